/*
 * Tests the uninstall protection that the settings row and the vault's protection screen give by
 * making the app a device admin. acceptAdminRequest stands in for the system's admin screen: it
 * checks the request and the manifest's receiver, then marks the admin active before it delivers
 * the result. The settings test turns protection on and then off again. The vault test checks that
 * the protection screen finishes once the admin is active. The 1400dp-tall screen qualifier
 * applies to every test.
 */
package com.prisario.lock.activity;

import static app.fragment.MainScreen.idle;
import static com.prisario.lock.activity.SettingActivityTest.checked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.prisario.gallery.Vault;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.lock.core.DeviceAdminManager;
import tool.app.safe.applocker.R;

/** Uninstall protection: the app becomes a device admin, and stops being one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class UninstallProtectionActivityTest {

    /** The system's "activate device admin" screen, which takes only an admin that the manifest declares, is accepted. */
    static void acceptAdminRequest(Activity activity) throws Exception {
        // The request must have been started for a result; a plain startActivity would leave
        // nothing here and fail on the next line.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        // 30607 is the request code the app gives this request; the result below is delivered with
        // the same request intent.
        assertEquals(30607, request.requestCode);
        ComponentName admin = request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        // getReceiverInfo throws NameNotFoundException when the manifest does not declare the
        // receiver, which is why the helper declares throws Exception.
        ActivityInfo receiver = activity.getPackageManager().getReceiverInfo(admin, PackageManager.GET_META_DATA);
        assertEquals("android.permission.BIND_DEVICE_ADMIN", receiver.permission);
        // For meta-data given as a resource, getInt returns that resource's id, here the policy
        // XML.
        assertEquals(R.xml.device_admin, receiver.metaData.getInt(DeviceAdminReceiver.DEVICE_ADMIN_META_DATA));
        // The admin is marked active before the result arrives, so a check made while the result
        // is handled already sees it active; in the other order that check would see no admin.
        shadowOf((DevicePolicyManager) activity.getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void settingsRowTurnsDeviceAdminOnAndOff() throws Exception {
        SettingActivity settings = SettingActivityTest.open();
        assertFalse(checked(R.id.uninstall_protection_cb));
        settings.findViewById(R.id.uninstall_protection_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_bt).performClick();
        // The confirmation dialog's sure button is what sends the admin request that is accepted
        // here.
        acceptAdminRequest(settings);
        // The checkbox is only checked after resume, so the state appears to be refreshed on
        // resume and not when the result arrives.
        SettingActivityTest.resume();
        assertTrue(checked(R.id.uninstall_protection_cb));
        assertTrue(DeviceAdminManager.getInstance().isAdminActive());

        settings.findViewById(R.id.uninstall_protection_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_bt).performClick();
        // Turning protection off needs no system screen, only the dialog; the 300 ms of looper
        // time lets posted work run before the admin and the checkbox are checked.
        idle(300);
        assertFalse(DeviceAdminManager.getInstance().isAdminActive());
        assertFalse(checked(R.id.uninstall_protection_cb));
    }

    @Test
    public void protectionScreenFromTheVaultAsksForDeviceAdminAndClosesOnceActive() throws Exception {
        // Starts from a fresh process state, so nothing from an earlier test makes the admin look
        // active.
        SettingActivityTest.newProcess();
        VaultActivity vault = Vault.open();
        vault.findViewById(R.id.uninstall_describe).performClick();
        Intent started = shadowOf(vault).getNextStartedActivity();
        assertEquals(UninstallProtectionActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<UninstallProtectionActivity> controller = Robolectric.buildActivity(UninstallProtectionActivity.class, started).setup();
        UninstallProtectionActivity screen = controller.get();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.enable).performClick();
        acceptAdminRequest(screen);
        // The screen finishes only after the pause and resume cycle, not on the result itself.
        controller.pause().resume();
        assertTrue(screen.isFinishing());
    }
}
