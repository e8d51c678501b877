/*
 * Hosts OfflineWebFragment in the container under a fixed tag. Back first leaves the fragment's
 * selection mode and only closes the screen when no selection is active.
 */
package com.prisario.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prisario.browser.activity.base.WebBaseActivity;

import app.bookmark.OfflineWebFragment;

import tool.app.safe.applocker.R;

public class OfflineWebActivity extends WebBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, OfflineWebActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download;
    }

    @Override
    public void onBackPressed() {
        // The tag must match the one used in initView, or the lookup returns null and back always
        // closes.
        OfflineWebFragment fragment = (OfflineWebFragment) getSupportFragmentManager().findFragmentByTag("OfflineWebStyleAFragment");
        if (fragment != null && fragment.isSelectMode()) {
            fragment.exitSelectMode();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // replace() keeps at most one fragment in the container if this runs again.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new OfflineWebFragment(), "OfflineWebStyleAFragment").commit();
    }
}
