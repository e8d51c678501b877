/*
 * Activity subclass whose only member returns 0 as its layout id.
 */
package com.prisario.lock.activity;

import com.prisario.lock.activity.base.BaseLockActivity;

public class ThemeSettingChildColorActivity extends BaseLockActivity {

  @Override
  protected int getLayoutId() {
    return 0;
  }
}
