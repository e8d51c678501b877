package com.prisario.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prisario.browser.activity.base.WebBaseActivity;

import app.bookmark.DownloadFragment;

import tool.app.safe.applocker.R;

/**
 * The download manager screen: hosts the download list fragment.
 */
public class DownloadActivity extends WebBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, DownloadActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_manager;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new DownloadFragment(), "DownloadFragment").commit();
        }
    }

    /** Shows how many downloads are selected in the screen title (the plain title when none). */
    public void updateSelectedCount(int count) {
        setTitle(count > 0 ? getString(R.string.selected_items, count) : getString(R.string.download));
    }
}
