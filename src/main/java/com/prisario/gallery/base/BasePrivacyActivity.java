/*
 * Relaunches the privacy screen when a locked app comes back after a real stop. onStop records the
 * time only while the lock is enabled or required, and onRestart acts only if more than 500 ms
 * have passed. The relaunch also needs privacy to be ready and the top activity to be this one or
 * one of three album activities.
 */
package com.prisario.gallery.base;

import android.app.Activity;
import android.os.SystemClock;

import com.prisario.gallery.activity.AddressAlbumActivity;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;

import manager.ImageOperations;
import helper.SettingsManager;

import privacy.PrivacyLauncher;

import util.AppContext;

/**
 * Base activity for privacy images with app-lock activity tracking and
 * re-launch on restart.
 */
public abstract class BasePrivacyActivity extends BasePreviewActivity {

    /**
     * Stays 0 until the first recorded stop, and 0 blocks any relaunch.
     */
    private long lastStopTime;

    @Override
    protected void onRestart() {
        super.onRestart();
        if (SettingsManager.getInstance().isLockEnabled()
                || SettingsManager.getInstance().isLockRequired()) {
            long now = SystemClock.elapsedRealtime();
            // A stop at 10,000 ms followed by a restart at 10,400 ms does nothing, while a restart
            // at 10,600 ms goes on to the top-activity check.
            if (lastStopTime > 0L && now - lastStopTime > 500L) {
                Activity topActivity = AppContext.getInstance().getTopActivity();
                // Compares the top activity's class by its toString text containing each album
                // class's text.
                if ((topActivity == this
                        || topActivity.getClass().toString().contains(AlbumImageActivity.class.toString())
                        || topActivity.getClass().toString().contains(AddressAlbumActivity.class.toString())
                        || topActivity.getClass().toString().contains(VideoAlbumActivity.class.toString()))
                        && ImageOperations.isPrivacyReady()) {
                    PrivacyLauncher.launch(this);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (SettingsManager.getInstance().isLockEnabled()
                || SettingsManager.getInstance().isLockRequired()) {
            lastStopTime = SystemClock.elapsedRealtime();
        }
    }
}
