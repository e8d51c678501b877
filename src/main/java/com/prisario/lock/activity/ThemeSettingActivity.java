/*
 * Activity with layout id 0 whose refreshSettings, updateTitleBar and applyTheme have empty
 * bodies, so calling them does nothing.
 */
package com.prisario.lock.activity;

import com.prisario.lock.activity.base.BaseLockActivity;

public class ThemeSettingActivity extends BaseLockActivity {

  @Override
  protected int getLayoutId() {
    return 0;
  }

  public void refreshSettings() {
  }

  public void updateTitleBar() {
  }

  public void applyTheme(String groupName) {
  }
}
