/*
 * Hosts TabManagerFragment in the container, and on every theme change turns off the light status
 * bar style.
 */
package com.prisario.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prisario.browser.activity.base.WebBaseActivity;

import fragment.TabManagerFragment;

import tool.app.safe.applocker.R;

import util.StatusBarUtils;

public class TabManagerActivity extends WebBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, TabManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_manager;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // replace() keeps at most one tab manager fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new TabManagerFragment(), "TabManagerFragment").commit();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Runs after the base handler so that this status bar setting is the one that remains.
        StatusBarUtils.setLightStatusBar(this, false);
    }
}
