package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;

import com.prisario.lock.activity.base.BaseLockActivity;

/**
 * Custom themes screen; like the other theme-setting screens it has no layout of its own. The
 * lock monitor recognises it by its simple name.
 */
public class CustomThemesActivity extends BaseLockActivity {

  public static void start(Context context) {
    context.startActivity(new Intent(context, CustomThemesActivity.class));
  }

  @Override
  protected int getLayoutId() {
    return 0;
  }
}
