/*
 * Opens a screen that shows the bookmark list by placing a single bookmark fragment in its
 * container.
 */
package com.prisario.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prisario.browser.activity.base.WebBaseActivity;

import app.bookmark.BookmarkStyleAFragment;

import tool.app.safe.applocker.R;

/**
 * The bookmark manager screen: hosts the bookmark list fragment.
 */
public class BookmarkActivity extends WebBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, BookmarkActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only on a first start: after recreation the fragment manager restores the fragment
        // itself, and replacing it would throw away the restored one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new BookmarkStyleAFragment(), "BookmarkStyleAFragment").commit();
        }
    }
}
