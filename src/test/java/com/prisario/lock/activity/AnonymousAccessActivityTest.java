/*
 * Robolectric tests of intruder selfies: before each test a chat app is installed, usage access
 * and the overlay are granted, and a front camera is registered. selfieAfter locks Chat, switches
 * the selfie on, walks through the camera permission request and picks the count of wrong tries.
 * chatInFront shows the lock overlay and fires its camera surface callbacks by hand, after which
 * wrong PINs are entered and photosAfterSaving polls the database for saved photo records. The
 * intruder screen is then opened again from the main screen to check that it lists, opens and
 * deletes a photo.
 */
package com.prisario.lock.activity;

import static app.fragment.MainScreen.grantOverlay;
import static app.fragment.MainScreen.grantUsageAccess;
import static app.fragment.MainScreen.idle;
import static app.fragment.MainScreen.install;
import static app.fragment.MainScreen.list;
import static app.fragment.MainScreen.open;
import static app.lock.core.LockOverlay.bringToFront;
import static app.lock.core.LockOverlay.pin;
import static app.lock.core.LockOverlay.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;

import app.fragment.MainScreen;
import app.locker.db.AppLockerDatabase;
import permission.PermissionChecker;
import tool.app.safe.applocker.R;

/** Intruder selfies: wrong tries up to the chosen count take a photo of the app's intruder, listed, opened and deleted. */
@RunWith(RobolectricTestRunner.class)
public class AnonymousAccessActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        install("org.example.chat", "Chat", false);
        grantUsageAccess(true);
        grantOverlay(true);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The camera is registered at id 1 as front-facing, the only camera the test device has.
        ShadowCamera.addCameraInfo(1, front);
    }

    /** The intruder screen opened from the main screen's tile. */
    private static AnonymousAccessActivity intruderScreen(MainActivity main) {
        main.findViewById(R.id.layout_intruder).performClick();
        return Robolectric.buildActivity(AnonymousAccessActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Chat comes to the front; the device creates the lock screen's camera preview surface. */
    private static void chatInFront() {
        bringToFront("org.example.chat");
        // Robolectric never creates real surfaces, so surfaceCreated is called on each callback of
        // the preview's fake holder; without this the lock screen's camera would never start.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) shown().findViewById(R.id.password_camera)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    private static int photosAfterSaving(int expected) {
        // Polls at most 100 times 20 ms, about 2 s of main-looper time, and returns the actual
        // count, so a smaller count than expected is reported rather than waited on forever.
        for (int i = 0; i < 100 && AppLockerDatabase.getInstance().queryAnonymousAccess().size() < expected; i++) {
            idle(20);
        }
        return AppLockerDatabase.getInstance().queryAnonymousAccess().size();
    }

    /** The intruder selfie switched on with its camera permission, set to the count of wrong tries. */
    private MainActivity selfieAfter(int tries) {
        MainActivity main = open();
        MainScreen.row(list(main), "Chat").performClick();
        AnonymousAccessActivity screen = intruderScreen(main);
        screen.findViewById(R.id.anonymous_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.continue_layout).performClick();
        // Switching on asks for the camera with REQUEST_CAMERA; the grant and its result are
        // delivered by hand, after which the switch shows selected.
        assertEquals(PermissionChecker.REQUEST_CAMERA, shadowOf(screen).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(PermissionChecker.REQUEST_CAMERA, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(screen.findViewById(R.id.anonymous_switch).isSelected());
        screen.findViewById(R.id.anonymous_times_layout).performClick();
        // Index 0 is a placeholder so tries of 1, 2 or 3 map straight to times_1, times_2 or
        // times_3.
        ShadowDialog.getLatestDialog().findViewById(new int[]{0, R.id.times_1, R.id.times_2, R.id.times_3}[tries]).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        return main;
    }

    @Test
    public void wrongTriesUpToTheChosenCountTakeAPhotoThatTheIntruderScreenListsOpensAndDeletes() {
        MainActivity main = selfieAfter(2);
        chatInFront();
        pin("1111");
        // One wrong PIN of the two chosen saves no photo even after the full wait.
        assertEquals(0, photosAfterSaving(1));
        pin("1111");
        assertEquals(1, photosAfterSaving(1));
        // The launcher in front dismisses the lock screen before the main screen is used again.
        bringToFront("com.android.launcher");
        AnonymousAccessActivity screen = intruderScreen(main);
        RecyclerView photos = screen.findViewById(R.id.recycler_view);
        // Each row names the app whose lock was failed.
        assertEquals("Chat", ((TextView) photos.getChildAt(0).findViewById(R.id.name)).getText().toString());
        photos.getChildAt(0).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        File photo = new File(AppLockerDatabase.getInstance().queryAnonymousAccess().get(0).getImagePath());
        assertTrue(photo.length() > 0);
        photos.getChildAt(0).performLongClick();
        screen.findViewById(R.id.delete).performClick();
        // Deleting the selected row removes its file and the row from the adapter.
        assertFalse(photo.exists());
        assertEquals(0, photos.getAdapter().getItemCount());
    }

    @Test
    public void wrongTriesCountOnWhenTheLockScreenComesBackAndStartAgainAfterTheRightPin() {
        selfieAfter(2);
        chatInFront();
        pin("1111");
        bringToFront("com.android.launcher");
        // The count carries over when the lock screen is shown again, so the second wrong PIN
        // after returning still triggers the photo.
        chatInFront();
        pin("1111");
        assertEquals(1, photosAfterSaving(1));
        // The right PIN restarts the count: one more wrong try stays below two, so waiting for a
        // second photo still finds one.
        pin("1234");
        bringToFront("com.android.launcher");
        chatInFront();
        pin("1111");
        assertEquals(1, photosAfterSaving(2));
    }
}
