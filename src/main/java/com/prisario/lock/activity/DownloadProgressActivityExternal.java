/*
 * Reuses the download screen but opens StylePreviewActivityExternal instead of the in-app preview.
 * After each resume it hides the lock screen 150 ms later through a delayed task keyed
 * "HideOverlayView". checkLockOnResume is overridden with an empty body, so the parent's resume
 * check does not run here.
 */
package com.prisario.lock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.lock.core.LockScreenManager;

import app.locker.model.BaseResourceEntity;

import task.DelayedTaskHelper;

public class DownloadProgressActivityExternal extends DownloadProgressActivity {

    /**
     * Same as the parent launcher but targets this subclass, so the overridden preview and resume
     * behaviour apply.
     */
    public static void start(Context context, BaseResourceEntity resourceEntity) {
        Intent intent = new Intent(context, DownloadProgressActivityExternal.class);
        intent.putExtra("keyResourceEntity", resourceEntity);
        if (context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, 20240832);
        else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void openStylePreview() {
        StylePreviewActivityExternal.start(this, resourceEntity, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        DelayedTaskHelper.postDelayed("HideOverlayView", new Runnable() {
            @Override
            public void run() {
                LockScreenManager.getInstance().hideLockScreen();
            }
        }, 150);
    }

    @Override
    public void checkLockOnResume() {
    }
}
