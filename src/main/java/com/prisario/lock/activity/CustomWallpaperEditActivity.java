package com.prisario.lock.activity;

import com.prisario.lock.activity.base.BaseLockActivity;

/**
 * Wallpaper editor of the custom themes; like the other theme-setting screens it has no layout
 * of its own. The lock monitor recognises it by its simple name.
 */
public class CustomWallpaperEditActivity extends BaseLockActivity {

  @Override
  protected int getLayoutId() {
    return 0;
  }
}
