/*
 * Settings screen that sets the unlock_settings toolbar title and places an EmptyFragment in
 * fragment_container, tagged with its class's simple name.
 */
package com.prisario.lock.activity;

import android.os.Bundle;
import android.view.View;

import app.fragment.EmptyFragment;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.ALCustomToolbarLayout;

import tool.app.safe.applocker.R;

public class UnlockSettingActivity extends BaseLockActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onInitView(View view, Bundle bundle) {
        super.onInitView(view, bundle);
        ((ALCustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setup(this, R.string.unlock_settings);
        EmptyFragment fragment = new EmptyFragment();
        // replace removes whatever fragment already occupies the container; commit applies the
        // change asynchronously.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, EmptyFragment.class.getSimpleName())
                .commit();
    }
}
