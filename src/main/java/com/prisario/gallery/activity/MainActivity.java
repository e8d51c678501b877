/*
 * An activity with a layout id of 0 and an empty view setup, so it adds nothing beyond
 * BaseActivity.
 */
package com.prisario.gallery.activity;

import android.os.Bundle;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;

public class MainActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
    }
}
