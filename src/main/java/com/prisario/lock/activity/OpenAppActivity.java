/*
 * Lock activity that supplies no layout: getLayoutId returns 0.
 */
package com.prisario.lock.activity;

import com.prisario.lock.activity.base.BaseLockActivity;

public class OpenAppActivity extends BaseLockActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
