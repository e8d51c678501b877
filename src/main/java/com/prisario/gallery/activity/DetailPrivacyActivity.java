/*
 * Opens the item detail screen for exactly one image inside the private area. It registers for
 * privacy handling, closes itself on a lock-cancel event and calls checkPrivacyRestart on a
 * private-lock event. Rendering is inherited from DetailActivity.
 */
package com.prisario.gallery.activity;

import android.content.Intent;

import org.greenrobot.eventbus.Subscribe;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import util.IntentDataHelper;
import event.CancelLockEvent;
import event.LockPrivateEvent;

public class DetailPrivacyActivity extends DetailActivity {

    /**
     * Launches the privacy detail screen for a single image entity.
     */
    public static void launchPrivacy(BaseActivity activity, ImageEntity imageEntity) {
        Intent intent = new Intent(activity, DetailPrivacyActivity.class);
        List<ImageEntity> imageEntities = new ArrayList<>();
        imageEntities.add(imageEntity);
        // A single item is passed through IntentDataHelper, so the single-item section is shown.
        IntentDataHelper.put("preview_detail", imageEntities);
        activity.startActivity(intent);
    }

    @Override
    protected boolean shouldRegisterPrivacy() {
        // Opts this screen into the base class's privacy registration.
        return true;
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        // Cancelling the lock closes this detail screen.
        finish();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        // On a private-lock event, control passes to the inherited checkPrivacyRestart.
        checkPrivacyRestart();
    }
}
