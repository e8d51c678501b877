/*
 * Handles the sync connection status broadcast only while the "com.prisario.alg.sync" entry is
 * locked. If LockState is not yet running, the broadcast just marks it running. Otherwise it
 * toggles master sync, pauses the state and shows the lock screen for that entry.
 */
package com.prisario.lock.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.lock.core.AppLockManager;
import app.lock.core.LockScreenManager;
import app.lock.core.LockState;

public class CoreReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts without an action are ignored.
        if (action == null) {
            return;
        }
        if (action.equals("com.android.sync.SYNC_CONN_STATUS_CHANGED") && AppLockManager.getInstance().isLocked("com.prisario.alg.sync")) {
            if (LockState.getInstance().isRunning()) {
                LockState.getInstance().toggleMasterSync();
                LockState.getInstance().setPaused(true);
                LockScreenManager.getInstance().showLockForPackage("com.prisario.alg.sync");
            } else {
                LockState.getInstance().setRunning(true);
            }

        }
    }
}
