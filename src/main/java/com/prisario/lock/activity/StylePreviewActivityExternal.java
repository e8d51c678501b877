/*
 * Opens a style preview screen for a resource entity and a color background name, and hides the
 * lock screen shortly after the screen resumes. start always goes through startForResult with a
 * fixed request code, and the delayed hide is posted under the "HideOverlayView" tag that
 * ThemeActivityExternal cancels on back.
 */
package com.prisario.lock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.lock.core.LockScreenManager;
import app.locker.model.BaseResourceEntity;

import task.DelayedTaskHelper;

public class StylePreviewActivityExternal extends StylePreviewActivity {

  public static void start(
      Context context,
      BaseResourceEntity baseResourceEntity,
      String keyIntentColorBackgroundName) {
    startForResult(
        context,
        baseResourceEntity,
        keyIntentColorBackgroundName,
        20240828);
  }

  public static void startForResult(
      Context context,
      BaseResourceEntity item,
      String keyIntentColorBackgroundName,
      int requestCode) {
    Intent intent = new Intent(context, StylePreviewActivityExternal.class);
    intent.putExtra("keyResourceEntity", item);
    intent.putExtra("KeyColorBackgroundName", keyIntentColorBackgroundName);
    // Only an Activity context can get a result back; any other context gets a plain launch and no
    // result.
    if (context instanceof Activity) {
      ((Activity) context).startActivityForResult(intent, requestCode);
    } else {
      context.startActivity(intent);
    }
  }

  @Override
  public void checkLockOnResume() {

  }

  @Override
  protected void onResume() {
    super.onResume();
    // Hides the lock screen 150 ms after each resume, under a tag that other code can cancel
    // before it fires.
    DelayedTaskHelper.postDelayed("HideOverlayView", new Runnable() {
      @Override
      public void run() {
        LockScreenManager.getInstance().hideLockScreen();
      }
    }, 150L);
  }
}
