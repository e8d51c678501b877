/*
 * Reacts to any broadcast it receives without checking the action: it logs the action when
 * Logger.DEBUG is on and asks LockServiceStarter to post its boot task.
 */
package com.prisario.lock.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.lock.guide.LockServiceStarter;
import util.Logger;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Logger.DEBUG) {
            Logger.debug("AppLockLog", "Boot Completed: " + intent.getAction());
        }
        LockServiceStarter.postBootTask();
    }
}
