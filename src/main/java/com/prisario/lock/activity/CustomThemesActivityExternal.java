package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;

import app.lock.core.LockScreenManager;
import task.DelayedTaskHelper;

/**
 * Custom themes screen opened from the lock overlay; it suppresses the lock check and hides the
 * overlay while it is showing, like the other external screens.
 */
public class CustomThemesActivityExternal extends CustomThemesActivity {

  public static void start(Context context) {
    Intent intent = new Intent(context, CustomThemesActivityExternal.class);
    if (!(context instanceof android.app.Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  @Override
  public void checkLockOnResume() {
  }

  @Override
  protected void onResume() {
    super.onResume();
    DelayedTaskHelper.postDelayed("HideOverlayView", new Runnable() {
      @Override
      public void run() {
        LockScreenManager.getInstance().hideLockScreen();
      }
    }, 150L);
  }
}
