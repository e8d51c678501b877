package com.prisario.lock.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prisario.lock.activity.FingerprintTransparentActivity;

/**
 * Starts the lock's transparent fingerprint screen again from a broadcast, for MIUI, which may drop
 * a start made from the background.
 */
public class AdsReceiver extends BroadcastReceiver {

    public static void prepare(Context context) {
        context.sendBroadcast(new Intent(context, AdsReceiver.class));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent start = new Intent(context, FingerprintTransparentActivity.class);
        start.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(start);
    }
}
