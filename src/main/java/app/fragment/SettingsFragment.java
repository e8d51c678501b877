/*
 * Drives a settings screen: each row has a click handler, and the screen's check marks and
 * switches are kept in step with stored preferences and the lock, update and device-admin
 * managers. initViews finds the views, registers activity-result launchers, sets up the toggles
 * and restores the scroll offset. onResume re-reads the passcode, sub-passcode, lock-timing,
 * permission, accessibility, admin and biometric state, because many rows hand off to other
 * activities or dialogs that change that state elsewhere. To switch the main or sub passcode to a
 * type that already has a stored password, the user must first pass a verify screen run through a
 * launcher. Only a successful result stores the new type and redraws the checks. The scroll offset
 * is saved under "ScrollTo", and onDestroyView releases the launchers and the device-admin
 * listener.
 */
package app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatImageView;

import app.dialog.BatterySaverDialog;
import app.dialog.BiometricDialog;
import app.dialog.DefaultLockDialogHelper;
import app.dialog.FingerprintSetupDialog;
import app.dialog.LockDialog;

import app.lock.core.AppLockManager;
import app.lock.core.DeviceAdminManager;

import app.lock.guide.AppDialogs;
import app.lock.guide.AppHelper;
import app.lock.guide.AppLockPreferences;
import common.CompatChecker;
import app.lock.guide.LockPasswordManager;
import app.lock.guide.AppPermissions;
import app.lock.guide.PermissionNotifier;
import app.lock.guide.PowerSettingsHelper;
import app.lock.guide.ThemeHelper;

import com.prisario.lock.activity.ALPasswordActivity;
import com.prisario.lock.activity.AlertInIncorrectActivity;
import com.prisario.lock.activity.HideAppLockActivity;
import com.prisario.lock.activity.NotificationActivity;
import com.prisario.lock.activity.PasswordHintActivity;
import com.prisario.lock.activity.PermissionEnableGuideActivity;
import com.prisario.lock.activity.UnlockAnimationActivity;
import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.module.service.CustomAccessibilityService;
import com.prisario.lock.view.KevinScrollView;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.view.button.SwitchButton;

import appwall.AppWallManager;
import app.fragment.BaseFragment;
import biometric.AdManager;
import fingerprint.FeatureFlags;
import locale.LocaleUtils;
import alert.ActionLogger;
import privacy.PrivacyPolicyParams;
import rate.RateManager;
import update.UpdateManager;
import update.UpdateState;

import app.screen.ScreenUtils;
import util.ToastUtils;

import tool.app.safe.applocker.R;

/**
 * Serves as the click listener for every settings row and as a device-admin refresh listener, so
 * changes to uninstall protection made elsewhere reach the switch through onRefresh.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener, DeviceAdminManager.RefreshListener {
    /**
     * Launchers for the verify screen of each main passcode type. initViews pairs each one with a
     * result handler that stores one mode value.
     */
    private ActivityResultLauncher<Intent> pin4Launcher;
    private ActivityResultLauncher<Intent> pinLauncher;
    private ActivityResultLauncher<Intent> patternLauncher;
    /**
     * Verify launchers for the sub passcode rows. Their handlers write the sub password type
     * instead of the main mode.
     */
    private ActivityResultLauncher<Intent> pin4SubLauncher;
    private ActivityResultLauncher<Intent> pinSubLauncher;
    private ActivityResultLauncher<Intent> patternSubLauncher;
    /**
     * The sub passcode rows are kept as fields so refreshSubPasscodeOptions can dim and disable
     * them according to the main mode.
     */
    private View pin4PasscodeSubLayout;
    private View pinPasscodeSubLayout;
    private View patternPasscodeSubLayout;
    private SwitchButton displayOnUnlockSwitch;
    private SwitchButton fingerPrintSwitch;
    private SwitchButton biometricSwitch;
    /**
     * Opens the system accessibility settings. Its result only clears the screen-off lock flag.
     */
    private ActivityResultLauncher<Intent> accessibilityLauncher;
    private View backgroundPermissionLayout;
    private SwitchButton useEnglishSwitch;
    private View specialPermissionLayout;
    private SwitchButton hideUpdateReminderSwitch;
    private AppCompatImageView appUpdateFlag;
    private SwitchButton vibrationWhenSwitch;
    private SwitchButton hidePatternSwitch;
    private KevinScrollView scrollView;
    /**
     * Kept so that onResume can dismiss the dialog if it is still showing when the user returns.
     */
    private FingerprintSetupDialog fingerprintDialog;
    /**
     * Kept so that a second tap can dismiss the previous dialog before a new one is created, and
     * so that dismissSpecialPermissionDialog can reset it.
     */
    private DefaultLockDialogHelper specialPermissionDialog;
    private SwitchButton appLockEnableSwitch;
    private SwitchButton randomKeywordSwitch;
    private SwitchButton newAppSwitch;

    /**
     * Handler for pin4Launcher. -1 is Activity.RESULT_OK, so only a passed verification sets the
     * main mode to 1000. Both check groups are then redrawn, because which sub rows are enabled
     * depends on the main mode. Any other result changes nothing.
     */
    private void onLockDelay1sResult(ActivityResult result) {
        if (result.getResultCode() == -1) {
            LockPasswordManager.setMode(1000);
            refreshPasscodeChecks();
            refreshSubPasscodeOptions();
        }
    }

    /**
     * Handler for pinLauncher: a passed verification sets main mode 3000 and redraws both groups.
     */
    private void onLockDelay3sResult(ActivityResult result) {
        if (result.getResultCode() == -1) {
            LockPasswordManager.setMode(3000);
            refreshPasscodeChecks();
            refreshSubPasscodeOptions();
        }
    }

    /**
     * Handler for patternLauncher: a passed verification sets main mode 2000 and redraws both
     * groups.
     */
    private void onLockDelay2sResult(ActivityResult result) {
        if (result.getResultCode() == -1) {
            LockPasswordManager.setMode(2000);
            refreshPasscodeChecks();
            refreshSubPasscodeOptions();
        }
    }

    /**
     * Handler for pin4SubLauncher: on RESULT_OK it stores 1000 as the sub password type. Only the
     * sub checks are redrawn, because the main mode is untouched.
     */
    private void onAutoLock1sResult(ActivityResult result) {
        if (result.getResultCode() == -1) {
            AppLockPreferences.getInstance().setSubPasswordType(1000);
            refreshSubPasscodeOptions();
        }
    }

    /**
     * Handler for pinSubLauncher: on RESULT_OK it stores sub type 3000.
     */
    private void onAutoLock3sResult(ActivityResult result) {
        if (result.getResultCode() == -1) {
            AppLockPreferences.getInstance().setSubPasswordType(3000);
            refreshSubPasscodeOptions();
        }
    }

    /**
     * Handler for patternSubLauncher: on RESULT_OK it stores sub type 2000.
     */
    private void onAutoLock2sResult(ActivityResult result) {
        if (result.getResultCode() == -1) {
            AppLockPreferences.getInstance().setSubPasswordType(2000);
            refreshSubPasscodeOptions();
        }
    }

    /**
     * Runs on return from the accessibility settings whatever the result code is, so the
     * screen-off lock flag is cleared even if the user just backs out.
     */
    private static void onAccessibilityResult(ActivityResult result) {
        AppLockManager.getInstance().setScreenOffLock(false);
    }

    /**
     * Callback from checkUpdate: shows the new-version badge only when the state reports a newer
     * version; otherwise the badge is removed from the layout.
     */
    private void onUpdateStateChanged(UpdateState state) {
        appUpdateFlag.setVisibility(state.hasNewVersion() ? View.VISIBLE : View.GONE);
    }

    /**
     * Dismiss listener of the fingerprint setup dialog. It resyncs the switch to the feature flag,
     * so the switch reads on only if fingerprint unlock became enabled while the dialog was open.
     */
    private void onFingerprintDismissed(DialogInterface di) {
        boolean enabled = FeatureFlags.getInstance().isFingerprintEnabled();
        fingerPrintSwitch.setChecked(enabled, true);
    }

    // Password types: 1000 = 4-digit PIN, 3000 = 6-digit PIN, 2000 = pattern
    private void refreshPasscodeChecks() {
        // Marks one main passcode row from the stored mode. For 1000 or 3000 the branches set the
        // two PIN checks and fall through to clear the pattern check. For 2000 all three checks
        // are set inside the branch, which returns early. Any other mode returns without touching
        // the checks, so they keep their previous state.
        int mode = LockPasswordManager.getMode();
        if (mode != 1000) {
            if (mode != 2000) {
                if (mode != 3000) {
                    return;
                }
                pin4PasscodeCheck.setSelected(false);
                pinPasscodeCheck.setSelected(true);
            } else {
                pin4PasscodeCheck.setSelected(false);
                pinPasscodeCheck.setSelected(false);
                patternPasscodeCheck.setSelected(true);
                return;
            }
        } else {
            pin4PasscodeCheck.setSelected(true);
            pinPasscodeCheck.setSelected(false);
        }
        patternPasscodeCheck.setSelected(false);
    }

    private void refreshSubPasscodeOptions() {
        // Every sub row is first re-enabled at full opacity, so a disable from an earlier main
        // mode does not persist after the mode changes. Only then are the rows of the main type
        // dimmed. Example: main mode 3000 disables both PIN sub rows at alpha 0.5 and leaves the
        // pattern row enabled.
        pin4PasscodeSubLayout.setEnabled(true);
        pin4PasscodeSubLayout.setAlpha(1.0F);
        pinPasscodeSubLayout.setEnabled(true);
        pinPasscodeSubLayout.setAlpha(1.0F);
        patternPasscodeSubLayout.setEnabled(true);
        patternPasscodeSubLayout.setAlpha(1.0F);
        int mode = LockPasswordManager.getMode();
        // The sub password cannot be of the same kind as the main password
        if (mode == 2000) {
            patternPasscodeSubLayout.setEnabled(false);
            patternPasscodeSubLayout.setAlpha(0.5F);
        } else if (mode == 1000 || mode == 3000) {
            pin4PasscodeSubLayout.setEnabled(false);
            pin4PasscodeSubLayout.setAlpha(0.5F);
            pinPasscodeSubLayout.setEnabled(false);
            pinPasscodeSubLayout.setAlpha(0.5F);
        }
        // Selects one sub check. The values 1000, 2000 and 3000 select their own row and fall
        // through to clear the none check. Any other value, including the 0 written by the none
        // row, selects none and returns early.
        int passcodeSub = AppLockPreferences.getInstance().getSubPasswordType();
        if (passcodeSub != 1000) {
            if (passcodeSub == 2000) {
                pin4PasscodeSubCheck.setSelected(false);
                pinPasscodeSubCheck.setSelected(false);
                patternPasscodeSubCheck.setSelected(true);
            } else {
                if (passcodeSub != 3000) {
                    pin4PasscodeSubCheck.setSelected(false);
                    pinPasscodeSubCheck.setSelected(false);
                    patternPasscodeSubCheck.setSelected(false);
                    nonePasscodeSubCheck.setSelected(true);
                    return;
                }
                pin4PasscodeSubCheck.setSelected(false);
                pinPasscodeSubCheck.setSelected(true);
                patternPasscodeSubCheck.setSelected(false);
            }
        } else {
            pin4PasscodeSubCheck.setSelected(true);
            pinPasscodeSubCheck.setSelected(false);
            patternPasscodeSubCheck.setSelected(false);
        }
        nonePasscodeSubCheck.setSelected(false);
    }

    /**
     * Current vertical scroll offset in pixels; onSaveInstanceState stores it under "ScrollTo".
     */
    public int getScrollPosition() {
        return scrollView.getScrollY();
    }

    /**
     * Loads each simple toggle from its source of truth without changing any stored value. When a
     * key has never been stored, vibration and new-app locking read as on and the other keys as
     * off. The new-app default of true matches the read in the new-app dialog's dismiss listener.
     */
    public void refreshSwitches() {
        fingerPrintSwitch.setChecked(FeatureFlags.getInstance().isFingerprintEnabled(), false);
        hidePatternSwitch.setChecked(AppLockPreferences.getInstance().getBoolean("save_hide_line", false), false);
        vibrationWhenSwitch.setChecked(AppLockPreferences.getInstance().getBoolean("save_open_vibration", true), false);
        appLockEnableSwitch.setChecked(AppLockManager.getInstance().isEnabled(), false);
        useEnglishSwitch.setChecked(AppLockPreferences.getInstance().getBoolean("save_use_english", false), false);
        hideUpdateReminderSwitch.setChecked(UpdateManager.getInstance().isReminderHidden(), false);
        randomKeywordSwitch.setChecked(AppLockPreferences.getInstance().getBoolean("random_keyboard", false), false);
        newAppSwitch.setChecked(AppLockPreferences.getInstance().getBoolean("save_new_app_lock", true), false);
    }

    /**
     * Resets the special permission dialog if one has been created. Before the first tap on that
     * row the field is null, and this call does nothing.
     */
    public void dismissSpecialPermissionDialog() {
        LockDialog specialDialog = specialPermissionDialog;
        if (specialDialog != null) {
            specialDialog.reset();
        }
    }

    public void refreshLockTypeChecks() {
        // Marks the lock-timing row from "save_lock_type", which defaults to 0 when never stored:
        // 0 selects the quitting row, 1 the screen row and 2 the custom time row. Values 0 and 1
        // fall through to clear the custom check. Any other value returns and leaves the checks as
        // they were.
        int lockType = AppLockPreferences.getInstance().getInt("save_lock_type", 0);
        if (lockType != 0) {
            if (lockType != 1) {
                if (lockType != 2) {
                    return;
                }
                lockAfterQuitingCheck.setSelected(false);
                lockAfterScreenCheck.setSelected(false);
                customTimeCheck.setSelected(true);
                return;
            }
            lockAfterQuitingCheck.setSelected(false);
            lockAfterScreenCheck.setSelected(true);
        } else {
            lockAfterQuitingCheck.setSelected(true);
            lockAfterScreenCheck.setSelected(false);
        }
        customTimeCheck.setSelected(false);
    }

    public void refreshSpecialPermissionVisibility() {
        // The row is hidden only when the device is not MIUI and the app already ignores battery
        // optimizations. On MIUI it is shown whatever the battery state.
        boolean hasPermission = !CompatChecker.isMiui() && PowerSettingsHelper.isIgnoringBatteryOptimizations(activity);
        specialPermissionLayout.setVisibility(hasPermission ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // Called by DeviceAdminManager and from onResume. This is the only place the uninstall
        // protection switch changes, because its row just opens a dialog.
        uninstallProtectionSwitch.setChecked(DeviceAdminManager.getInstance().isAdminActive(), false);
    }

    private SwitchButton uninstallProtectionSwitch;
    /**
     * Lock-timing check marks, driven by the "save_lock_type" value through refreshLockTypeChecks.
     */
    private AppCompatImageView lockAfterQuitingCheck;
    private AppCompatImageView lockAfterScreenCheck;
    private AppCompatImageView customTimeCheck;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    /**
     * Check marks of the three main passcode rows. For modes 1000, 2000 and 3000,
     * refreshPasscodeChecks leaves exactly one of them selected.
     */
    private AppCompatImageView pin4PasscodeCheck;

    private AppCompatImageView pinPasscodeCheck;

    private AppCompatImageView patternPasscodeCheck;

    /**
     * Check marks of the sub passcode rows. The none check is selected when the stored sub type is
     * not 1000, 2000 or 3000.
     */
    private AppCompatImageView pin4PasscodeSubCheck;

    private AppCompatImageView pinPasscodeSubCheck;

    private AppCompatImageView patternPasscodeSubCheck;

    private AppCompatImageView nonePasscodeSubCheck;

    /**
     * Shows whether the custom accessibility service is enabled. It is set in onResume, not in
     * refreshSwitches.
     */
    private SwitchButton batterySaverSwitch;

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Each launcher sends its result to one handler. The three main handlers set modes 1000,
        // 3000 and 2000, and the three sub handlers store the same values as the sub type. They
        // are registered here and unregistered in onDestroyView, which ties them to this view's
        // lifetime.
        pin4Launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                (ActivityResult result) -> onLockDelay1sResult(result));
        pinLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                (ActivityResult result) -> onLockDelay3sResult(result));
        patternLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                (ActivityResult result) -> onLockDelay2sResult(result));
        pin4SubLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                (ActivityResult result) -> onAutoLock1sResult(result));
        pinSubLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                (ActivityResult result) -> onAutoLock3sResult(result));
        patternSubLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                (ActivityResult result) -> onAutoLock2sResult(result));
        accessibilityLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                (ActivityResult result) -> onAccessibilityResult(result));
        scrollView = view.findViewById(R.id.kev_scroll_view);
        // A recreated SettingActivity hands the position over in the arguments of a new fragment.
        Bundle scrollState = savedInstanceState != null ? savedInstanceState : getArguments();
        // Saved state takes precedence over the arguments. If neither exists, the view stays at
        // its default top position.
        if (scrollState != null) {
            int scrollTo = scrollState.getInt("ScrollTo", -1);
            scrollView.scrollTo(0, scrollTo);
        }
        view.findViewById(R.id.change_password_rl).setOnClickListener(this);
        view.findViewById(R.id.security_question_rl).setOnClickListener(this);
        view.findViewById(R.id.password_hint).setOnClickListener(this);
        view.findViewById(R.id.hide_notification_rl).setOnClickListener(this);
        view.findViewById(R.id.unlock_animation_layout).setOnClickListener(this);
        view.findViewById(R.id.hide_app_lock_rl).setOnClickListener(this);
        view.findViewById(R.id.alert_in_incorrect).setOnClickListener(this);
        View hotAppView = view.findViewById(R.id.hot_app_rl);
        // The hot-app row is shown only when the app wall config is enabled, but its listener is
        // attached either way.
        boolean showWall = AppWallManager.getInstance().getConfig().isEnabled();
        hotAppView.setVisibility(showWall ? View.VISIBLE : View.GONE);
        hotAppView.setOnClickListener(this);
        view.findViewById(R.id.rate_for_us_rl).setOnClickListener(this);
        view.findViewById(R.id.privacy_policy_rl).setOnClickListener(this);
        view.findViewById(R.id.pin4_passcode_layout).setOnClickListener(this);
        pin4PasscodeCheck = view.findViewById(R.id.pin4_passcode_cb);
        view.findViewById(R.id.pin_passcode_layout).setOnClickListener(this);
        pinPasscodeCheck = view.findViewById(R.id.pin_passcode_cb);
        view.findViewById(R.id.pattern_passcode_layout).setOnClickListener(this);
        patternPasscodeCheck = view.findViewById(R.id.pattern_passcode_cb);
        pin4PasscodeSubLayout = view.findViewById(R.id.pin4_passcode_sub_layout);
        pin4PasscodeSubLayout.setOnClickListener(this);
        pin4PasscodeSubCheck = view.findViewById(R.id.pin4_passcode_sub_cb);
        pinPasscodeSubLayout = view.findViewById(R.id.pin_passcode_sub_layout);
        pinPasscodeSubLayout.setOnClickListener(this);
        pinPasscodeSubCheck = view.findViewById(R.id.pin_passcode_sub_cb);
        patternPasscodeSubLayout = view.findViewById(R.id.pattern_passcode_sub_layout);
        patternPasscodeSubLayout.setOnClickListener(this);
        patternPasscodeSubCheck = view.findViewById(R.id.pattern_passcode_sub_cb);
        view.findViewById(R.id.none_passcode_sub_layout).setOnClickListener(this);
        nonePasscodeSubCheck = view.findViewById(R.id.none_passcode_sub_cb);
        view.findViewById(R.id.lock_after_quiting_layout).setOnClickListener(this);
        lockAfterQuitingCheck = view.findViewById(R.id.lock_after_quiting_cb);
        view.findViewById(R.id.lock_after_screen_layout).setOnClickListener(this);
        lockAfterScreenCheck = view.findViewById(R.id.lock_after_screen_cb);
        view.findViewById(R.id.custom_time_layout).setOnClickListener(this);
        customTimeCheck = view.findViewById(R.id.custom_time_cb);
        View fingerPrintLayout = view.findViewById(R.id.finger_print_layout);
        // The fingerprint and biometric rows are hidden when the feature is not supported.
        fingerPrintLayout.setVisibility(FeatureFlags.getInstance().isFingerprintSupported() ? View.VISIBLE : View.GONE);
        fingerPrintLayout.setOnClickListener(this);
        fingerPrintSwitch = view.findViewById(R.id.finger_print_cb);
        // The switches inside rows are made non-clickable so taps land on the row itself. The
        // row's onClick case then flips or resyncs the switch and writes the preference. Every
        // switch below follows the same pattern.
        fingerPrintSwitch.setClickable(false);
        View biometricLayout = view.findViewById(R.id.biometric_layout);
        biometricLayout.setVisibility(AdManager.getInstance().isBiometricSupported() ? View.VISIBLE : View.GONE);
        biometricLayout.setOnClickListener(this);
        biometricSwitch = view.findViewById(R.id.biometric_cb);
        biometricSwitch.setClickable(false);
        view.findViewById(R.id.hide_pattern_layout).setOnClickListener(this);
        hidePatternSwitch = view.findViewById(R.id.hide_pattern_cb);
        hidePatternSwitch.setClickable(false);
        view.findViewById(R.id.vibration_when_layout).setOnClickListener(this);
        vibrationWhenSwitch = view.findViewById(R.id.vibration_when_cb);
        vibrationWhenSwitch.setClickable(false);
        View displayOnUnlockLayout = view.findViewById(R.id.display_app_locke_on_unlock_layout);
        displayOnUnlockLayout.setOnClickListener(this);
        // Hidden on narrow screens. The test is strictly greater than 330, so a width of 320dp
        // hides the row and 360dp shows it.
        displayOnUnlockLayout.setVisibility(
                ScreenUtils.getScreenWidthDp(activity) > 330 ? View.VISIBLE : View.GONE);
        displayOnUnlockSwitch = view.findViewById(R.id.display_app_locke_on_unlock_cb);
        displayOnUnlockSwitch.setClickable(false);
        view.findViewById(R.id.app_lock_enable_layout).setOnClickListener(this);
        appLockEnableSwitch = view.findViewById(R.id.app_lock_enable_cb);
        appLockEnableSwitch.setClickable(false);
        view.findViewById(R.id.random_keyword).setOnClickListener(this);
        randomKeywordSwitch = view.findViewById(R.id.random_keyword_cb);
        randomKeywordSwitch.setClickable(false);
        view.findViewById(R.id.new_app_layout).setOnClickListener(this);
        newAppSwitch = view.findViewById(R.id.new_app_cb);
        newAppSwitch.setClickable(false);
        view.findViewById(R.id.uninstall_protection_layout).setOnClickListener(this);
        uninstallProtectionSwitch = view.findViewById(R.id.uninstall_protection_cb);
        uninstallProtectionSwitch.setClickable(false);
        view.findViewById(R.id.battery_saver_layout).setOnClickListener(this);
        batterySaverSwitch = view.findViewById(R.id.battery_saver_cb);
        batterySaverSwitch.setClickable(false);
        view.findViewById(R.id.use_english_layout).setOnClickListener(this);
        useEnglishSwitch = view.findViewById(R.id.use_english_cb);
        useEnglishSwitch.setClickable(false);
        backgroundPermissionLayout = view.findViewById(R.id.background_start_permission_layout);
        backgroundPermissionLayout.setOnClickListener(this);
        specialPermissionLayout = view.findViewById(R.id.special_permission_layout);
        specialPermissionLayout.setOnClickListener(this);
        view.findViewById(R.id.hide_update_reminder).setOnClickListener(this);
        hideUpdateReminderSwitch = view.findViewById(R.id.hide_update_reminder_cb);
        hideUpdateReminderSwitch.setClickable(false);
        view.findViewById(R.id.app_update_new).setOnClickListener(this);
        appUpdateFlag = view.findViewById(R.id.app_update_new_flag);
        // Starts the update check; its callback shows or hides the new-version badge through
        // onUpdateStateChanged.
        UpdateManager.getInstance().checkUpdate(activity, (t) -> onUpdateStateChanged(t));
        TextView describeText = view.findViewById(R.id.app_lock_enable_describe);
        // Inserts the app name into the description format string.
        describeText.setText(
                String.format(getResources().getString(R.string.app_lock_describe),
                        getResources().getString(R.string.app_locker_name)));
        // Sets the initial state of the toggles. The check groups, the background permission row
        // and the accessibility, biometric and admin switches are refreshed in onResume instead.
        refreshSwitches();
        refreshSpecialPermissionVisibility();
        // Paired with removeListener in onDestroyView, so the manager does not call back into a
        // destroyed view.
        DeviceAdminManager.getInstance().addListener(this);
    }

    @Override
    public void onClick(View view) {
        // A single dispatcher for every row. The passcode, lock-timing and fingerprint cases
        // return early; the remaining cases form one else-if chain.
        int id = view.getId();
        if (id == R.id.pin4_passcode_layout) {
            // Tapping the type that is already selected does nothing.
            if (pin4PasscodeCheck.isSelected()) {
                return;
            }
            // With no stored 4-digit PIN, the setup screen starts without a launcher, so the mode
            // is not set here; onResume redraws the checks when the user comes back. With a PIN
            // stored, the user must verify it, and pin4Launcher's handler sets mode 1000 on
            // success.
            if (TextUtils.isEmpty(AppLockPreferences.getInstance().getNumberPassword())) {
                ALPasswordActivity.start(activity, "setting_number_4");
            } else {
                Intent intent = new Intent(activity, ALPasswordActivity.class);
                intent.putExtra("key_operation", "verify_number_4_password");
                pin4Launcher.launch(intent);
            }
            return;
        }
        if (id == R.id.pin_passcode_layout) {
            if (pinPasscodeCheck.isSelected()) {
                return;
            }
            // Same flow for the 6-digit PIN, ending in mode 3000.
            if (TextUtils.isEmpty(AppLockPreferences.getInstance().getNumberPassword6())) {
                ALPasswordActivity.start(activity, "setting_number_6");
            } else {
                Intent intent = new Intent(activity, ALPasswordActivity.class);
                intent.putExtra("key_operation", "verify_number_6_password");
                pinLauncher.launch(intent);
            }
            return;
        }
        if (id == R.id.pattern_passcode_layout) {
            if (patternPasscodeCheck.isSelected()) {
                return;
            }
            // Same flow for the pattern, ending in mode 2000.
            if (TextUtils.isEmpty(AppLockPreferences.getInstance().getPatternPassword())) {
                ALPasswordActivity.start(activity, "setting_pattern");
            } else {
                Intent intent = new Intent(activity, ALPasswordActivity.class);
                intent.putExtra("key_operation", "verify_pattern_password");
                patternLauncher.launch(intent);
            }
            return;
        }
        // The sub rows reuse the main passwords: this row checks and verifies the same stored
        // 4-digit PIN, but its launcher stores the choice as the sub type. A sub row disabled by
        // refreshSubPasscodeOptions delivers no click, so it never reaches this code.
        if (id == R.id.pin4_passcode_sub_layout) {
            if (pin4PasscodeSubCheck.isSelected()) {
                return;
            }
            if (TextUtils.isEmpty(AppLockPreferences.getInstance().getNumberPassword())) {
                ALPasswordActivity.start(activity, "setting_number_4_sub");
            } else {
                Intent intent = new Intent(activity, ALPasswordActivity.class);
                intent.putExtra("key_operation", "verify_number_4_password");
                pin4SubLauncher.launch(intent);
            }
            return;
        }
        if (id == R.id.pin_passcode_sub_layout) {
            if (pinPasscodeSubCheck.isSelected()) {
                return;
            }
            if (TextUtils.isEmpty(AppLockPreferences.getInstance().getNumberPassword6())) {
                ALPasswordActivity.start(activity, "setting_number_6_sub");
            } else {
                Intent intent = new Intent(activity, ALPasswordActivity.class);
                intent.putExtra("key_operation", "verify_number_6_password");
                pinSubLauncher.launch(intent);
            }
            return;
        }
        if (id == R.id.pattern_passcode_sub_layout) {
            if (patternPasscodeSubCheck.isSelected()) {
                return;
            }
            if (TextUtils.isEmpty(AppLockPreferences.getInstance().getPatternPassword())) {
                ALPasswordActivity.start(activity, "setting_pattern_sub");
            } else {
                Intent intent = new Intent(activity, ALPasswordActivity.class);
                intent.putExtra("key_operation", "verify_pattern_password");
                patternSubLauncher.launch(intent);
            }
            return;
        }
        if (id == R.id.none_passcode_sub_layout) {
            if (nonePasscodeSubCheck.isSelected()) {
                return;
            }
            // Choosing none needs no verification. It stores sub type 0, which
            // refreshSubPasscodeOptions displays as the none row.
            AppLockPreferences.getInstance().setSubPasswordType(0);
            refreshSubPasscodeOptions();
            return;
        }
        if (id == R.id.lock_after_quiting_layout) {
            if (lockAfterQuitingCheck.isSelected()) {
                return;
            }
            // The lock timing is written both to the preference read by refreshLockTypeChecks and
            // to AppLockManager, so the two stay in step.
            AppLockPreferences.getInstance().putInt("save_lock_type", 0);
            AppLockManager.getInstance().setLockType(0);
            refreshLockTypeChecks();
            return;
        }
        if (id == R.id.lock_after_screen_layout) {
            if (lockAfterScreenCheck.isSelected()) {
                return;
            }
            AppLockPreferences.getInstance().putInt("save_lock_type", 1);
            AppLockManager.getInstance().setLockType(1);
            refreshLockTypeChecks();
            return;
        }
        if (id == R.id.custom_time_layout) {
            // This case has no already-selected check, so every tap stores type 2 again and
            // reopens the custom time dialog.
            AppLockPreferences.getInstance().putInt("save_lock_type", 2);
            AppLockManager.getInstance().setLockType(2);
            refreshLockTypeChecks();
            AppDialogs.showCustomTimeDialog(activity);
            return;
        }
        if (id == R.id.change_password_rl) {
            ALPasswordActivity.start(activity, "modify_password");
            return;
        }
        if (id == R.id.security_question_rl) {
            // Chooses the setup operation when no secret question is stored, and the change
            // operation otherwise.
            ALPasswordActivity.start(activity, TextUtils.isEmpty(AppLockPreferences.getInstance().getString("save_secret_question", "")) ? "setting_secret_guard" : "change_secret_guard");
            return;
        }
        if (id == R.id.password_hint) {
            PasswordHintActivity.start(activity);
            return;
        }
        if (id == R.id.finger_print_layout) {
            // Requires API 23 or higher and hardware support; otherwise only a toast is shown. If
            // the switch is on, it turns off at once. If it is off and fingerprints are enrolled,
            // it turns on at once. If it is off with none enrolled, the setup dialog opens and its
            // dismiss listener sets the switch.
            if (Build.VERSION.SDK_INT >= 23 && FeatureFlags.getInstance().isFingerprintSupported()) {
                if (fingerPrintSwitch.isChecked()) {
                    AppLockPreferences.getInstance().putBoolean("save_fingerprint_model", false);
                    fingerPrintSwitch.setChecked(false, true);
                } else if (FeatureFlags.getInstance().hasEnrolledFingerprints()) {
                    AppLockPreferences.getInstance().putBoolean("save_fingerprint_model", true);
                    fingerPrintSwitch.setChecked(true, true);
                } else {
                    fingerprintDialog = new FingerprintSetupDialog(activity);
                    fingerprintDialog.setDismissListener((di) -> onFingerprintDismissed(di));
                    fingerprintDialog.show();
                }
            } else {
                ToastUtils.show(activity,
                        activity.getResources().getString(R.string.not_support_finger_remind));
            }
            return;
        }
        if (id == R.id.biometric_layout) {
            // Turning biometrics off happens at once. Turning them on goes through
            // BiometricDialog, and on dismiss the switch shows whatever AdManager then reports, so
            // cancelling the dialog leaves it off.
            if (biometricSwitch.isChecked()) {
                AppLockPreferences.getInstance().setBiometricEnabled(false);
                biometricSwitch.setChecked(false, true);
            } else {
                BiometricDialog biometricDialog = new BiometricDialog(activity);
                biometricDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        biometricSwitch.setChecked(AdManager.getInstance().isBiometricEnabled(), false);
                    }
                });
                biometricDialog.show();
            }
        } else if (id == R.id.hide_pattern_layout) {
            // This row and the vibration, display-on-unlock, random-keyboard, English and
            // update-reminder rows all flip the switch first and then store its new state, so the
            // stored value matches what is shown.
            hidePatternSwitch.setChecked(!hidePatternSwitch.isChecked(), true);
            AppLockPreferences.getInstance().putBoolean("save_hide_line", hidePatternSwitch.isChecked());
        } else if (id == R.id.vibration_when_layout) {
            vibrationWhenSwitch.setChecked(!vibrationWhenSwitch.isChecked(), true);
            AppLockPreferences.getInstance().putBoolean("save_open_vibration", vibrationWhenSwitch.isChecked());
        } else if (id == R.id.display_app_locke_on_unlock_layout) {
            displayOnUnlockSwitch.setChecked(!displayOnUnlockSwitch.isChecked(), true);
            AppLockPreferences.getInstance().setDisplayAppLockerOnUnlock(displayOnUnlockSwitch.isChecked());
        } else if (id == R.id.app_lock_enable_layout) {
            // After the toggle, the manager's state is read back instead of the switch. When
            // enabled, the reminder notification is cancelled. When disabled, the notification is
            // posted, or notification permission is requested first if it is missing.
            appLockEnableSwitch.setChecked(!appLockEnableSwitch.isChecked(), true);
            AppLockManager.getInstance().setEnabled(appLockEnableSwitch.isChecked());
            if (AppLockManager.getInstance().isEnabled()) {
                PermissionNotifier.cancelEnableNotification(activity);
            } else {
                if (AppPermissions.getInstance().hasNotificationPermission()) {
                    PermissionNotifier.showEnableNotification(activity);
                } else {
                    AppPermissions.getInstance().requestNotificationPermission(activity);
                }
            }
        } else if (id == R.id.hide_notification_rl) {
            NotificationActivity.start(activity);
        } else if (id == R.id.unlock_animation_layout) {
            UnlockAnimationActivity.start(activity);
        } else if (id == R.id.battery_saver_layout) {
            // The switch is on when the service is enabled, so the user goes straight to
            // accessibility settings. Otherwise a dialog is shown first, and its button also
            // starts the enable guide over the settings screen. In both cases onResume refreshes
            // the switch.
            if (batterySaverSwitch.isChecked()) {
                Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                accessibilityLauncher.launch(intent);
            } else {
                new BatterySaverDialog(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionLogger.dismissAll();
                        Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                        accessibilityLauncher.launch(intent);
                        // Uses the outer fragment's activity, because this code runs inside an
                        // anonymous listener.
                        PermissionEnableGuideActivity.start(SettingsFragment.this.activity);
                    }
                }).show();
            }
        } else if (id == R.id.random_keyword) {
            randomKeywordSwitch.setChecked(!randomKeywordSwitch.isChecked(), true);
            AppLockPreferences.getInstance().putBoolean("random_keyboard", randomKeywordSwitch.isChecked());
        } else if (id == R.id.new_app_layout) {
            // Turning new-app locking off happens at once. Turning it on shows an alert, and on
            // dismiss the switch reloads the preference, so it reads on only if the dialog stored
            // true.
            if (newAppSwitch.isChecked()) {
                newAppSwitch.setChecked(false, true);
                AppLockPreferences.getInstance().putBoolean("save_new_app_lock", false);
            } else {
                AppDialogs.showNewAppAlertDialog(activity, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        newAppSwitch.setChecked(AppLockPreferences.getInstance().getBoolean("save_new_app_lock", true), false);
                    }
                });
            }
        } else if (id == R.id.uninstall_protection_layout) {
            // Only passes the current state to the dialog. The switch changes later through
            // onRefresh, when the device admin state changes.
            AppDialogs.showUninstallProtectionDialog(activity, uninstallProtectionSwitch.isChecked());
        } else if (id == R.id.hide_app_lock_rl) {
            startActivity(new Intent(activity, HideAppLockActivity.class));
        } else if (id == R.id.alert_in_incorrect) {
            AlertInIncorrectActivity.start(activity);
        } else if (id == R.id.use_english_layout) {
            useEnglishSwitch.setChecked(!useEnglishSwitch.isChecked(), true);
            AppLockPreferences.getInstance().putBoolean("save_use_english", useEnglishSwitch.isChecked());
            AppLockManager.getInstance().setMonitorTarget("com.lbe.security.miui");
            LocaleUtils.applyLocale(activity);
        } else if (id == R.id.background_start_permission_layout) {
            try {
                // Opens the MIUI permission editor for this package through the activity with
                // request code 101, so any result goes to the activity, not this fragment. An
                // exception from starting it is caught and ignored, and the tap then does nothing.
                // onResume recomputes this row's visibility.
                Intent intent = new Intent();
                intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.putExtra("extra_pkgname", activity.getPackageName());
                activity.startActivityForResult(intent, 101);
            } catch (Exception e) {
            }
        } else if (id == R.id.special_permission_layout) {
            // An open dialog is dismissed before the field is replaced with a new one.
            if (specialPermissionDialog != null && specialPermissionDialog.isShowing()) {
                specialPermissionDialog.dismissIfShowing();
            }
            // The host activity must be a BaseLockActivity; any other host throws
            // ClassCastException at this cast.
            specialPermissionDialog = new DefaultLockDialogHelper((BaseLockActivity) activity) {
                @Override
                public boolean isForceShow() {
                    return true;
                }
            };
            specialPermissionDialog.show();
        } else if (id == R.id.hide_update_reminder) {
            hideUpdateReminderSwitch.setChecked(!hideUpdateReminderSwitch.isChecked(), true);
            UpdateManager.getInstance().setReminderHidden(hideUpdateReminderSwitch.isChecked());
        } else if (id == R.id.app_update_new) {
            UpdateManager.getInstance().showUpdate(activity);
        } else if (id == R.id.hot_app_rl) {
            AppWallManager.getInstance().showAppWall(activity);
        } else if (id == R.id.rate_for_us_rl) {
            RateManager.getInstance().showRateDialog(activity);
        } else if (id == R.id.privacy_policy_rl) {
            // The policy screen loads its HTML from asset files and takes the toolbar and status
            // bar colours from the theme's primary colour.
            PrivacyPolicyActivity.start(activity, new PrivacyPolicyParams()
                    .setAssetFile("AppPrivacy.html")
                    .setChineseAssetFile("AppPrivacy_cn.html")
                    .setToolbarColor(ThemeHelper.getPrimaryColor())
                    .setStatusBarColor(ThemeHelper.getPrimaryColor())
                    .setToolbarDrawable(null)
                    .setTitleColor(-1)
                    .setBackgroundDrawable(null)
                    .setTextColor(-570425344)
                    .setTitle(getString(R.string.setting_privacy_policy)));
        }
    }

    @Override
    public void onDestroyView() {
        // Everything registered in initViews is released here, so no pending result or admin
        // callback reaches views that are gone.
        pin4Launcher.unregister();
        pinLauncher.unregister();
        patternLauncher.unregister();
        pin4SubLauncher.unregister();
        pinSubLauncher.unregister();
        patternSubLauncher.unregister();
        accessibilityLauncher.unregister();
        DeviceAdminManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads state that other screens may have changed while this one was paused: the
        // passcode and sub passcode choices from the setup screens, the lock timing, the
        // background start permission, the accessibility service and device admin.
        refreshPasscodeChecks();
        refreshSubPasscodeOptions();
        refreshLockTypeChecks();
        backgroundPermissionLayout.setVisibility(AppPermissions.getInstance().canStartActivityFromBackground() ? View.GONE : View.VISIBLE);
        displayOnUnlockSwitch.setChecked(AppLockPreferences.getInstance().isDisplayAppLockerOnUnlock(), false);
        batterySaverSwitch.setChecked(CustomAccessibilityService.isAccessibilityServiceEnabled(activity), false);
        onRefresh();
        // A setup dialog still open when the user returns is dismissed. Its dismiss listener then
        // resyncs the fingerprint switch, for example after a fingerprint was enrolled in system
        // settings.
        if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
            fingerprintDialog.dismiss();
        }
        // Biometric state is reloaded because a BiometricDialog or another screen may have changed
        // it.
        biometricSwitch.setChecked(AdManager.getInstance().isBiometricEnabled(), false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that initViews reads, so the scroll offset survives recreation.
        outState.putInt("ScrollTo", getScrollPosition());
    }
}
