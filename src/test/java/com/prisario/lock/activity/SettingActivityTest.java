/*
 * Exercises each row of the settings screen against what it stores and how the lock screen then
 * behaves. The static helpers are shared with other tests. open resets singletons, opens the main
 * screen and builds the settings from the intent the main screen started. It keeps the
 * ActivityController in a static field, which resume and checked use afterwards, so open must come
 * first. Other helpers type on the PIN keypad, answer or drain screens started for a result,
 * enable the accessibility service in the shadow manager, and draw on the pattern grid. Stored
 * values are read back through ALPasswordActivityTest's PREFS.
 */
package com.prisario.lock.activity;

import static app.fragment.MainScreen.idle;
import static com.prisario.lock.activity.ALPasswordActivityTest.PREFS;
import static com.prisario.lock.activity.ALPasswordActivityTest.pattern;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.prisario.lock.module.service.CustomAccessibilityService;
import com.prisario.view.button.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.fragment.MainScreen;
import app.lock.core.AppLockManager;
import app.lock.core.DeviceAdminManager;
import app.lock.core.VibrationManager;
import app.lock.guide.LockPasswordManager;
import fingerprint.FeatureFlags;
import lockview.BaseNumberKeyView;
import tool.app.safe.applocker.R;

/** The settings screen, opened from the main screen: each row reads what it names and changes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActivityTest {

    /**
     * Holds the current settings controller. After recreate, controller.get() returns the new
     * instance while a reference taken earlier still points at the destroyed one, which is why the
     * tests re-read it.
     */
    static ActivityController<SettingActivity> controller;

    /** The app starts with the PIN 1234 and the settings icon on the main screen is tapped. */
    static SettingActivity open() {
        // Runs before the main screen opens, so these managers are rebuilt fresh for the new test.
        newProcess();
        return open(MainScreen.open());
    }

    /** The settings icon on the main screen is tapped. */
    static SettingActivity open(MainActivity main) {
        main.findViewById(R.id.main_setting).performClick();
        // setup() takes the settings through create, start and resume before anything is clicked.
        controller = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        idle(300);
        return controller.get();
    }

    /** What MainScreen.newProcess does, for the singletons that the settings use besides. */
    static void newProcess() {
        // Each class must declare a static field named instance. Setting it to null drops the
        // cached singleton, and a missing field fails the test through the AssertionError below.
        for (Class<?> type : new Class<?>[]{DeviceAdminManager.class, VibrationManager.class}) {
            try {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The settings come back to the front after another screen. */
    static void resume() {
        // A pause followed by resume runs the settings' resume path again, so rows refresh from
        // the stored state.
        controller.pause().resume();
        idle(300);
    }

    /**
     * Reads through the controller, so the result reflects the live activity even after recreate.
     */
    static boolean checked(int switchId) {
        return ((SwitchButton) controller.get().findViewById(switchId)).isChecked();
    }

    /** The digits shown on the keypad, key by key. */
    static String keys(Activity activity) {
        StringBuilder keys = new StringBuilder();
        // Keys are read in NUMBER_KEY_IDS order, so "0123456789" means the keypad is not shuffled.
        for (int id : BaseNumberKeyView.NUMBER_KEY_IDS) {
            keys.append(((TextView) activity.findViewById(id)).getText());
        }
        return keys.toString();
    }

    /** Types the digits on the keys that show them. */
    static void type(Activity activity, String digits) {
        // For each digit, every key is scanned and the one showing that digit is clicked, so this
        // also works on a shuffled keypad. A digit no key shows clicks nothing, and a digit shown
        // on two keys clicks both.
        for (char digit : digits.toCharArray()) {
            for (int id : BaseNumberKeyView.NUMBER_KEY_IDS) {
                TextView key = activity.findViewById(id);
                if (key.getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                }
            }
        }
        idle(600);
    }

    /** Verifies the stored password on the screen the row started for a result, then hands the result back. */
    static void verify(Activity settings, String operation, int resultCode) {
        // Takes the next screen started for a result; the test fails if none was started. The
        // row's operation extra must match before the result code is handed back with no data.
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(operation, started.intent.getStringExtra("key_operation"));
        shadowOf(settings).receiveResult(started.intent, resultCode, null);
        idle(10);
    }

    /** The screens started for a result since the last look, oldest first: the request code (when the app chose one) and the action or class. */
    static List<String> startedForResult(Activity activity) {
        List<String> started = new ArrayList<>();
        // Drains every recorded start. Starts with request code -1 were not made for a result and
        // are skipped. Inserting at index 0 reverses the order the shadow hands them out in. Codes
        // of 0xFFFF and above are not printed, so a row reads like "102 " followed by the overlay
        // action, or just the class name.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (next.requestCode != -1) {
                // An explicit intent has no action, so the target class name is used instead.
                String what = next.intent.getAction() != null ? next.intent.getAction() : next.intent.getComponent().getClassName();
                started.add(0, (next.requestCode < 0xFFFF ? next.requestCode + " " : "") + what);
            }
        }
        return started;
    }

    /** The user turns the app's accessibility service on in the system's settings. */
    static void enableAccessibilityService() {
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // The component must name the app's CustomAccessibilityService, so that the settings see
        // that service as enabled.
        info.setComponentName(new ComponentName(RuntimeEnvironment.getApplication(), CustomAccessibilityService.class));
        AccessibilityManager manager = (AccessibilityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(manager).setEnabledAccessibilityServiceList(Collections.singletonList(info));
    }

    /** Opens the lock screen, draws 1-2-3 without lifting, and tells whether the line between 1 and 2 shows. */
    static boolean linePainted() {
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, new Intent()).setup().get();
        idle(300);
        View grid = ALPasswordActivityTest.find(lock.getWindow().getDecorView(), v -> v.getClass().getSimpleName().equals("PatternView"));
        // Assumes the grid's three cells share 85% of its shorter side and are centred. For
        // example, a 600×600 grid gives cells of 170, an offset of 45, a touch-down at (130,130)
        // and a move to (470,130), passing through cell 2.
        float size = Math.min(grid.getWidth(), grid.getHeight()) * 0.85f / 3f;
        float left = (grid.getWidth() - size * 3) / 2;
        float top = (grid.getHeight() - size * 3) / 2;
        long time = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, left + size / 2, top + size / 2, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, left + size * 2.5f, top + size / 2, 0));
        Bitmap bitmap = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(bitmap));
        // The pixel checked sits on the 1–2 border at the line's height. An undrawn ARGB_8888
        // pixel is 0, and the class's NATIVE graphics mode makes draw write real pixels.
        return bitmap.getPixel((int) (left + size), (int) (top + size / 2)) != 0;
    }

    @Test
    public void rowsChangeHowTheLockScreenAsks() {
        SettingActivity settings = open();
        Vibrator vibrator = (Vibrator) settings.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, new Intent()).setup().get();
        assertEquals("0123456789", keys(lock));
        assertTrue(lock.findViewById(R.id.toolbar_image_layout).isShown());
        lock.findViewById(BaseNumberKeyView.NUMBER_KEY_IDS[1]).performClick();
        // Before the row is changed, a key press vibrates.
        assertTrue(shadowOf(vibrator).isVibrating());
        idle(300);
        // These three clicks flip the shuffled keypad, the toolbar icon and key vibration, and a
        // fresh lock screen shows all three.
        settings.findViewById(R.id.random_keyword).performClick();
        settings.findViewById(R.id.display_app_locke_on_unlock_layout).performClick();
        settings.findViewById(R.id.vibration_when_layout).performClick();
        lock = Robolectric.buildActivity(LockActivity.class, new Intent()).setup().get();
        assertNotEquals("0123456789", keys(lock));
        assertFalse(lock.findViewById(R.id.toolbar_image_layout).isShown());
        lock.findViewById(BaseNumberKeyView.NUMBER_KEY_IDS[1]).performClick();
        assertFalse(shadowOf(vibrator).isVibrating());
        // Deletes the digit pressed above, so only 1234 is entered; the screen finishing means the
        // PIN was accepted.
        lock.findViewById(R.id.pu_number_delete).performClick();
        type(lock, "1234");
        assertTrue(lock.isFinishing());

        // No pattern is stored: the pattern row sets one up, and the lock screen then asks for it.
        settings.findViewById(R.id.pattern_passcode_layout).performClick();
        Intent setup = shadowOf(settings).getNextStartedActivity();
        assertEquals("setting_pattern", setup.getStringExtra("key_operation"));
        Activity patternSetup = Robolectric.buildActivity(ALPasswordActivity.class, setup).setup().get();
        // Drawn twice: once to enter the pattern and once to confirm it.
        pattern(patternSetup, 1, 2, 3, 6);
        pattern(patternSetup, 1, 2, 3, 6);
        // The settings must come back to the front to show the pattern as the selected lock type.
        resume();
        assertTrue(settings.findViewById(R.id.pattern_passcode_cb).isSelected());
        assertFalse(settings.findViewById(R.id.pin4_passcode_cb).isSelected());
        assertTrue(linePainted());
        settings.findViewById(R.id.hide_pattern_layout).performClick();
        assertFalse(linePainted());
    }

    @Test
    public void lockTypeRowsAskForTheStoredPasswordAndTheSecondOneMustBeOfTheOtherKind() {
        // A pattern is stored beforehand, so the pattern row only verifies it rather than starting
        // a setup.
        PREFS.setPatternPassword("1236");
        SettingActivity settings = open();
        assertTrue(settings.findViewById(R.id.pin4_passcode_cb).isSelected());
        assertTrue(settings.findViewById(R.id.none_passcode_sub_cb).isSelected());
        // A numeric main password leaves only the pattern as a second password.
        assertFalse(settings.findViewById(R.id.pin4_passcode_sub_layout).isEnabled());
        assertFalse(settings.findViewById(R.id.pin_passcode_sub_layout).isEnabled());
        settings.findViewById(R.id.pattern_passcode_layout).performClick();
        verify(settings, "verify_pattern_password", Activity.RESULT_CANCELED);
        // A cancelled verification leaves the mode at 1000; only RESULT_OK switches it to 2000.
        assertEquals(1000, LockPasswordManager.getMode());
        settings.findViewById(R.id.pattern_passcode_layout).performClick();
        verify(settings, "verify_pattern_password", Activity.RESULT_OK);
        assertEquals(2000, LockPasswordManager.getMode());
        assertTrue(settings.findViewById(R.id.pattern_passcode_cb).isSelected());
        // Once the pattern is the main password, the pattern can no longer be the second one.
        assertFalse(settings.findViewById(R.id.pattern_passcode_sub_layout).isEnabled());
        settings.findViewById(R.id.pin4_passcode_sub_layout).performClick();
        verify(settings, "verify_number_4_password", Activity.RESULT_OK);
        assertEquals(1000, PREFS.getSubPasswordType());
        assertTrue(settings.findViewById(R.id.pin4_passcode_sub_cb).isSelected());
        // No 6-digit PIN is stored: that row sets one up first.
        settings.findViewById(R.id.pin_passcode_sub_layout).performClick();
        // This row uses a plain start rather than a start for a result, so it is read from the
        // started-activity queue.
        assertEquals("setting_number_6_sub", shadowOf(settings).getNextStartedActivity().getStringExtra("key_operation"));
        settings.findViewById(R.id.none_passcode_sub_layout).performClick();
        assertEquals(0, PREFS.getSubPasswordType());
        assertTrue(settings.findViewById(R.id.none_passcode_sub_cb).isSelected());
    }

    @Test
    public void switchRowsStoreWhatTheyShowAndShowItAgain() {
        // Granting POST_NOTIFICATIONS lets the app post the "lock off" notification checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        SettingActivity settings = open();
        int[] rows = {R.id.hide_pattern_layout, R.id.vibration_when_layout, R.id.random_keyword, R.id.new_app_layout,
                R.id.display_app_locke_on_unlock_layout, R.id.app_lock_enable_layout, R.id.hide_update_reminder};
        int[] switches = {R.id.hide_pattern_cb, R.id.vibration_when_cb, R.id.random_keyword_cb, R.id.new_app_cb,
                R.id.display_app_locke_on_unlock_cb, R.id.app_lock_enable_cb, R.id.hide_update_reminder_cb};
        List<Boolean> before = new ArrayList<>();
        // Each click must flip its switch. The value before the click is kept so the state can be
        // compared again after recreate.
        for (int i = 0; i < rows.length; i++) {
            before.add(checked(switches[i]));
            settings.findViewById(rows[i]).performClick();
            assertNotEquals(before.get(i), checked(switches[i]));
        }
        // Each default passed is the opposite of the value expected, so a missing key cannot pass
        // the check.
        assertTrue(PREFS.getBoolean("save_hide_line", false));
        assertFalse(PREFS.getBoolean("save_open_vibration", true));
        assertTrue(PREFS.getBoolean("random_keyboard", false));
        assertFalse(PREFS.getBoolean("save_new_app_lock", true));
        assertFalse(PREFS.isDisplayAppLockerOnUnlock());
        assertFalse(AppLockManager.getInstance().isEnabled());
        // With the lock off the app says so in a notification, which opens the main screen.
        Notification stopped = shadowOf((NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(40122);
        assertTrue(shadowOf(stopped.contentIntent).getSavedIntent().getBooleanExtra("show_app_locker_enable_notification", false));
        // Recreating rebuilds the screen from stored state, so every switch must still show its
        // flipped value.
        controller.recreate();
        idle(300);
        for (int i = 0; i < rows.length; i++) {
            assertNotEquals(before.get(i), checked(switches[i]));
        }
        // Auto-locking new apps comes back on only through its dialog.
        controller.get().findViewById(R.id.new_app_layout).performClick();
        // A click alone leaves the switch off until the dialog is confirmed.
        assertFalse(checked(R.id.new_app_cb));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_bt).performClick();
        idle(10);
        assertTrue(checked(R.id.new_app_cb));
        assertTrue(PREFS.getBoolean("save_new_app_lock", false));
        controller.get().findViewById(R.id.app_lock_enable_layout).performClick();
        assertTrue(AppLockManager.getInstance().isEnabled());
        // Turning the lock back on cancels the notification.
        assertEquals(null, shadowOf((NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(40122));
    }

    @Test
    public void passwordRowsChangeThePasswordAndSetThenChangeTheSecurityQuestion() {
        SettingActivity settings = open();
        settings.findViewById(R.id.change_password_rl).performClick();
        Activity change = Robolectric.buildActivity(ALPasswordActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // Entered twice, once to enter and once to confirm; only then is the new PIN stored.
        ALPasswordActivityTest.pin(change, "5678");
        ALPasswordActivityTest.pin(change, "5678");
        assertEquals("5678", PREFS.getNumberPassword());
        settings.findViewById(R.id.security_question_rl).performClick();
        Activity question = Robolectric.buildActivity(ALPasswordActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ALPasswordActivityTest.answer(question, "Rex");
        assertEquals("Rex", PREFS.getString("save_secret_answer", ""));
        // With a question stored, the row changes it instead.
        settings.findViewById(R.id.security_question_rl).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals("change_secret_guard", next.getStringExtra("key_operation"));
        question = Robolectric.buildActivity(ALPasswordActivity.class, next).setup().get();
        ALPasswordActivityTest.answer(question, "Max");
        assertEquals("Max", PREFS.getString("save_secret_answer", ""));
        settings.findViewById(R.id.password_hint).performClick();
        assertEquals(PasswordHintActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void relockRowsAndTheCustomDelay() {
        SettingActivity settings = open();
        // With nothing set, relocking after quitting is the selected row.
        assertTrue(settings.findViewById(R.id.lock_after_quiting_cb).isSelected());
        settings.findViewById(R.id.lock_after_screen_layout).performClick();
        assertEquals(1, AppLockManager.getInstance().getLockType());
        assertTrue(settings.findViewById(R.id.lock_after_screen_cb).isSelected());
        settings.findViewById(R.id.custom_time_layout).performClick();
        ListView delays = (ListView) MainScreen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
        // Picks the delay list's third entry (position 2), which stores 180 and switches the lock
        // type to 2. The dialog closes after the choice.
        delays.performItemClick(delays.getChildAt(2), 2, 2);
        assertEquals(2, AppLockManager.getInstance().getLockType());
        assertEquals(180, PREFS.getCustomTimes());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        controller.recreate();
        idle(300);
        // After recreate the custom delay row is selected, and the screen-off row no longer is.
        assertTrue(controller.get().findViewById(R.id.custom_time_cb).isSelected());
        assertFalse(controller.get().findViewById(R.id.lock_after_screen_cb).isSelected());
    }

    @Test
    public void fingerprintAndFaceUnlockRows() {
        // The feature flag, the detected hardware and a BiometricManager that can authenticate
        // make both rows usable. No finger is enrolled yet.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        FingerprintManager fingerprints = RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class);
        ShadowFingerprintManager fingerprint = Shadow.extract(fingerprints);
        fingerprint.setIsHardwareDetected(true);
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        SettingActivity settings = open();
        // No finger enrolled: the setup dialog leads to the system's fingerprint settings.
        settings.findViewById(R.id.finger_print_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.open_fingerprint_bt).performClick();
        assertEquals("com.android.settings", shadowOf(settings).getNextStartedActivity().getComponent().getPackageName());
        // Opening the system settings does not turn the switch on.
        assertFalse(checked(R.id.finger_print_cb));
        // One enrolled finger makes the next click switch fingerprint unlock on directly; a second
        // click turns it off.
        fingerprint.setDefaultFingerprints(1);
        resume();
        settings.findViewById(R.id.finger_print_layout).performClick();
        assertTrue(checked(R.id.finger_print_cb));
        assertTrue(FeatureFlags.getInstance().isFingerprintEnabled());
        settings.findViewById(R.id.finger_print_layout).performClick();
        assertFalse(FeatureFlags.getInstance().isFingerprintEnabled());

        settings.findViewById(R.id.biometric_layout).performClick();
        // Face unlock turns on only after its dialog's right button is pressed; turning it off
        // needs just the row.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        idle(10);
        assertTrue(checked(R.id.biometric_cb));
        assertTrue(PREFS.isBiometricEnabled());
        settings.findViewById(R.id.biometric_layout).performClick();
        assertFalse(checked(R.id.biometric_cb));
        assertFalse(PREFS.isBiometricEnabled());
    }

    @Test
    public void englishRowSwitchesTheLanguageAndTheScrollPositionStays() {
        SettingActivity settings = open();
        ScrollView scroll = settings.findViewById(R.id.kev_scroll_view);
        // The offset is set before the switch so that the offset can be checked on the activity
        // that controller.get() gives afterwards.
        scroll.scrollTo(0, 400);
        settings.findViewById(R.id.use_english_layout).performClick();
        idle(300);
        assertTrue(PREFS.getBoolean("save_use_english", false));
        // The locale is read from the live activity's configuration, which must now be English.
        assertEquals(Locale.ENGLISH, controller.get().getResources().getConfiguration().getLocales().get(0));
        assertTrue(checked(R.id.use_english_cb));
        assertEquals(400, ((ScrollView) controller.get().findViewById(R.id.kev_scroll_view)).getScrollY());
    }

    @Test
    public void batterySaverAndSpecialPermissionsLeadToTheSystemSettingsAndTheGuide() {
        SettingActivity settings = open();
        String guide = PermissionEnableGuideActivity.class.getName();
        settings.findViewById(R.id.battery_saver_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.activate).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        idle(300);
        // The guide is put up twice, the second time in case the settings screen came up over it.
        assertEquals(Arrays.asList(Settings.ACTION_ACCESSIBILITY_SETTINGS, guide, guide), startedForResult(settings));
        // Built without an intent, the guide title must still name the app in the find-and-open
        // text.
        Activity guideScreen = Robolectric.buildActivity(PermissionEnableGuideActivity.class).setup().get();
        assertEquals(settings.getString(R.string.find_and_open_it, settings.getString(R.string.app_locker_name)),
                ((TextView) guideScreen.findViewById(R.id.title)).getText().toString());
        guideScreen.findViewById(R.id.ok).performClick();
        assertTrue(guideScreen.isFinishing());

        // Special permissions: overlay, then the vendor's auto-start screen, then the accessibility service.
        // The row shows until the app is exempt from battery optimisation.
        assertTrue(settings.findViewById(R.id.special_permission_layout).isShown());
        settings.findViewById(R.id.special_permission_layout).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.set_permission).performClick();
        // The overlay screen is started for a result with request code 102.
        assertEquals(Arrays.asList("102 " + Settings.ACTION_MANAGE_OVERLAY_PERMISSION), startedForResult(settings));
        MainScreen.grantOverlay(true);
        shadowOf(settings.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(settings.getPackageName(), true);
        // The result intent must match the overlay intent that was started, action and data, so
        // that the shadow can find its request code.
        shadowOf(settings).receiveResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + settings.getPackageName())), Activity.RESULT_OK, null);
        // The long idle gives the dialog and the row time to refresh. The overlay is now granted,
        // and the battery exemption hides the row.
        idle(1600);
        assertTrue(((CheckBox) dialog.findViewById(R.id.permission_check_box_1)).isChecked());
        assertFalse(settings.findViewById(R.id.special_permission_layout).isShown());
        dialog.findViewById(R.id.set_permission).performClick();
        // The second step opens the app's details screen with request code 4000. The third opens
        // the accessibility settings with 101, plus the guide.
        assertEquals(Arrays.asList("4000 " + Settings.ACTION_APPLICATION_DETAILS_SETTINGS), startedForResult(settings));
        dialog.findViewById(R.id.set_permission).performClick();
        assertEquals(Arrays.asList("101 " + Settings.ACTION_ACCESSIBILITY_SETTINGS, guide), startedForResult(settings));
        enableAccessibilityService();
        shadowOf(settings).receiveResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), Activity.RESULT_OK, null);
        // Once the service is enabled and the result has come back, the dialog closes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        resume();
        assertTrue(checked(R.id.battery_saver_cb));
        // With the service on, the row goes to the accessibility settings at once.
        settings.findViewById(R.id.battery_saver_layout).performClick();
        // With the service already on, the row starts the accessibility settings at once, with no
        // dialog.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(settings).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void privacyPolicyRateAndUpdateRowsOpenWhatTheyCall() {
        SettingActivity settings = open();
        assertFalse(settings.findViewById(R.id.hot_app_rl).isShown());
        assertFalse(settings.findViewById(R.id.app_update_new_flag).isShown());
        // Rating and update both open the store page for this package. The rate row asks first
        // through a dialog's positive button.
        String store = "market://details?id=" + settings.getPackageName();
        settings.findViewById(R.id.rate_for_us_rl).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals(store, shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.app_update_new).performClick();
        assertEquals(store, shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.privacy_policy_rl).performClick();
        Activity policy = Robolectric.buildActivity(com.prisario.privacy.PrivacyPolicyActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The policy screen is built from the started intent; some text view in its layout must
        // contain the quoted phrase.
        assertTrue(MainScreen.find(policy.getWindow().getDecorView(), v -> v instanceof TextView
                && ((TextView) v).getText().toString().contains("does not send them anywhere")) != null);
    }
}
