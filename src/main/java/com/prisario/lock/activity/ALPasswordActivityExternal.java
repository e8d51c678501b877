package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;

import app.lock.core.LockScreenManager;
import task.DelayedTaskHelper;

/**
 * Password screen opened from outside an activity (the lock overlay's "forgot password"); it
 * hides the lock overlay while it is showing.
 */
public class ALPasswordActivityExternal extends ALPasswordActivity {

    public static void start(Context context, String operation) {
        Intent intent = new Intent(context, ALPasswordActivityExternal.class);
        intent.putExtra(KEY_OPERATION, operation);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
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

    @Override
    public void onBackPressed() {
        // The pending hide is cancelled first, or it could hide the overlay shown next.
        DelayedTaskHelper.cancel("HideOverlayView");
        LockScreenManager.getInstance().showLockScreen();
        super.onBackPressed();
    }
}
