/*
 * Hosts a LockView and a SecretGuardView and, depending on the operation string given to
 * setOperation, lets the user set, verify, change or recover an app-lock password or security
 * question. loadSettings reads the stored passwords, the lock mode and the sub type from
 * AppLockPreferences and LockPasswordManager into fields, and applyOperationStyle uses those
 * fields to configure the child views for the operation. LockView and the guard view report back
 * through the listener methods implemented here. These write new passwords and error counts to
 * shared singletons and then forward each event to the OperationCallback owner. Nothing is laid
 * out for an operation until setOperation runs; setPasswordType and refreshLayout lay it out again
 * afterwards.
 */
package com.prisario.lock.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.passwordui.LockView;
import com.android.passwordui.SecretGuardView;
import com.prisario.lock.activity.base.BaseLockActivity;

import app.locker.model.AppInfo2;
import app.locker.model.BaseResourceEntity;

import app.lock.core.LockScreenManager;
import app.lock.core.VibrationManager;

import app.lock.guide.AppLockPreferences;
import app.lock.guide.BuildFlavor;
import app.lock.guide.LockPasswordManager;

import app.styles.StyleableAttrs;

import image.AppIconLoader;

import event.FingerprintEvent;

import bus.EventDispatcher;

import fingerprint.FeatureFlags;

import util.MainHandler;
import util.StringUtils;

import settings.SettingsManager;

import tool.app.safe.applocker.R;

import listener.ForgetPasswordListener;
import listener.OnBannerListener;
import listener.OnQuestionOperationListener;
import listener.OnStyleOperationListener;
import listener.OnVerifyCompleteListener;
import listener.PasswordInputListener;

import lockview.BaseNumberKeyView;
import lockview.LockStyle;

import fingerprint.FingerprintHelper;

/**
 * Acts as its own click, verify-complete, question, fingerprint and banner listener. initViews
 * wires the child views to this instance, and registerListener adds it to FingerprintHelper.
 */
public class PasswordOperationView extends LinearLayout implements View.OnClickListener, OnVerifyCompleteListener, OnQuestionOperationListener, FingerprintHelper.Callback, OnBannerListener {

    private TextView toolbarTitle;
    private TextView skipButton;
    private View toolbarImageLayout;
    private AppCompatImageView toolbarIcon;
    private AppCompatImageView toolbarImageTitle;
    private AppCompatImageView toolbarCloseIcon;
    private AppCompatImageView styleSwitchIcon;
    private AppCompatImageView skinIcon;
    private AppCompatImageView reLockIcon;
    private AppCompatImageView fingerprintIcon;
    private LockView lockView;
    private SecretGuardView secretGuardView;

    private String patternPassword;
    private String fourDigitPassword;
    private String sixDigitPassword;
    private String secretQuestion;
    private String secretAnswer;

    /**
     * Sub password type from getSubPasswordType. updateKeyIcon and restorePasswordType treat 0 as
     * having no alternate type: the switch icon is hidden and the main mode is kept.
     */
    private int savedPasswordType = 0;

    /**
     * Lock mode from LockPasswordManager.getMode at the last loadSettings. It is compared with
     * passwordType to tell whether the main mode or the alternate is on screen.
     */
    private int currentPasswordType;

    /**
     * Type currently displayed. It starts equal to currentPasswordType and changes through
     * setPasswordType. Per hasPasswordForType, 2000 pairs with patternPassword, 1000 with
     * fourDigitPassword and 3000 with sixDigitPassword.
     */
    private int passwordType;

    /**
     * Set by setOperation. applyOperationStyle, onPasswordSet and onPasswordInput switch on it,
     * and a switch on a null String throws NullPointerException, so it has to be set before those
     * run.
     */
    private String operation;
    private OperationCallback operationCallback;

    private boolean vibrationEnabled;
    private boolean fingerprintEnabled;
    /**
     * Read from the first styleable attribute, defaulting to false. It gates addBannerAd.
     */
    private final boolean bannerEnabled;
    /**
     * Pixel offset from the second styleable attribute; 0 leaves LockView's bottom content margin
     * untouched.
     */
    private final int bottomMargin;
    /**
     * False only for build flavor 2. In that case the style switch goes from pattern to a 4-digit
     * PIN and back, skipping the 6-digit PIN.
     */
    private final boolean numberStyleAllowed;
    /**
     * Set by setShowFingerprint. Fingerprint is offered only when this and fingerprintEnabled are
     * both true.
     */
    private boolean fingerprintShown = false;
    /**
     * Set by setNeedStyle and passed to every renderer and key view factory call. When false, the
     * background is cleared and the tints fall back to white instead of the style's status color.
     */
    private boolean styleEnabled = true;

    public PasswordOperationView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    /**
     * Both final attributes are read before initViews because initViews uses bottomMargin.
     * loadSettings then fills the password fields, but the views get no operation layout until
     * setOperation.
     */
    public PasswordOperationView(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
        // A TypedArray has to be recycled after reading, which happens right after the two reads.
        TypedArray typedArray = context.obtainStyledAttributes(attr, StyleableAttrs.PasswordOperationView);
        bannerEnabled = typedArray.getBoolean(0, false);
        bottomMargin = typedArray.getDimensionPixelOffset(1, 0);
        typedArray.recycle();
        numberStyleAllowed = BuildFlavor.getFlavor() != 2;

        initViews();
        loadSettings();
    }

    // Stores a newly set password: 100 is a pattern, 200 a 4- or 6-digit PIN.
    private void handlePasswordResult(int passwordType, String password) {
        // For a pattern, the sub operation records 2000 as the sub type while every other
        // operation changes the main mode. The pattern itself is stored and announced either way.
        if (passwordType == 100) {
            if ("setting_pattern_sub".equals(operation)) {
                AppLockPreferences.getInstance().setSubPasswordType(2000);
            } else {
                LockPasswordManager.setMode(2000);
            }
            AppLockPreferences.getInstance().setPatternPassword(password);
            SettingsManager.getInstance().onPatternPasswordChanged(password);
            return;
        }
        // Any type other than 100 or 200 is ignored.
        if (passwordType != 200) {
            return;
        }
        // The five listed operations change the main mode and are handled at the end. All others
        // update only the stored PINs, plus the sub type for the two sub operations.
        if (!"init_password".equals(operation)
                && !"forget_password".equals(operation)
                && !"modify_password".equals(operation)
                && !"setting_number_4".equals(operation)
                && !"setting_number_6".equals(operation)) {
            // For a sub operation, a six-character entry skips the 4-digit block, sets sub type
            // 3000 and falls through to store the six-digit PIN. A four-character entry sets sub
            // type 1000, stores the 4-digit PIN and returns at the else.
            if ("setting_number_4_sub".equals(operation) || "setting_number_6_sub".equals(operation)) {
                if (StringUtils.length(password) == 4) {
                    AppLockPreferences.getInstance().setSubPasswordType(1000);
                    AppLockPreferences.getInstance().setNumber4Password(password);
                    SettingsManager.getInstance().onNumberPasswordChanged(password);
                }
                if (StringUtils.length(password) == 6) {
                    AppLockPreferences.getInstance().setSubPasswordType(3000);
                } else {
                    return;
                }
            } else {
                // Other operations keep both mode and sub type unchanged. Lengths other than 4 or
                // 6 store nothing in any branch.
                if (StringUtils.length(password) == 4) {
                    AppLockPreferences.getInstance().setNumber4Password(password);
                    SettingsManager.getInstance().onNumberPasswordChanged(password);
                }
                if (StringUtils.length(password) != 6) {
                    return;
                }
            }
            AppLockPreferences.getInstance().setNumber6Password(password);
            SettingsManager.getInstance().onNumberPasswordChanged(password);
            return;
        }
        // On the main-mode path, a 4-digit PIN sets mode 1000 and a 6-digit PIN sets mode 3000.
        // Each is stored in its own preference and announced to SettingsManager.
        if (StringUtils.length(password) == 4) {
            LockPasswordManager.setMode(1000);
            AppLockPreferences.getInstance().setNumber4Password(password);
            SettingsManager.getInstance().onNumberPasswordChanged(password);
        }
        if (StringUtils.length(password) != 6) {
            return;
        } else {
            LockPasswordManager.setMode(3000);
        }
        AppLockPreferences.getInstance().setNumber6Password(password);
        SettingsManager.getInstance().onNumberPasswordChanged(password);
    }

    /**
     * Writes the pair under the same keys loadSettings reads, so a later refreshLayout picks them
     * up.
     */
    private void saveSecretGuard(String question, String answer) {
        AppLockPreferences.getInstance().putString("save_secret_question", question);
        AppLockPreferences.getInstance().putString("save_secret_answer", answer);
    }

    // Prepares the lock view for setting a new password in the current mode.
    private void setupLockInputs(LockStyle lockStyle, BaseNumberKeyView numberKeyView) {
        int passwordType;
        // Mode 2000 selects pattern input (100). Mode 3000 selects a 6-digit PIN, and any other
        // mode, including 1000, a 4-digit PIN; both PINs use style 200.
        int mode = LockPasswordManager.getMode();
        if (mode != 2000) {
            if (mode != 3000) {
                lockView.setNumberPasswordCount(4);
            } else {
                lockView.setNumberPasswordCount(6);
            }
            passwordType = 200;
        } else {
            passwordType = 100;
        }
        // Passes no stored password and 2000, matching the other setting cases in
        // applyOperationStyle; the verify cases pass the stored secret and 1000 instead.
        lockView.initPassword(null, passwordType, 2000, lockStyle, numberKeyView);

    }

    /**
     * Rebuilds the child views for the current operation and passwordType, then tints the toolbar
     * from the style resource for passwordType. It reruns from setOperation, setPasswordType and
     * refreshLayout, and no case resets views that another case changed. An operation matching no
     * case gets only the shared steps after the switch.
     */
    private void applyOperationStyle() {
        AppCompatImageView backgroundImage = findViewById(R.id.background);
        if (styleEnabled) {
            // The flag passed is true unless passwordType is 2000.
            LockPasswordManager.loadDefaultIcon(getContext(), backgroundImage, passwordType != 2000);
        } else {
            // Color 0 is fully transparent.
            backgroundImage.setBackgroundColor(0);
        }

        int textColor;
        BaseResourceEntity resourceEntity;
        switch (operation) {
            case "setting_secret_guard":
                toolbarTitle.setText(R.string.setting_security_question);
                lockView.setVisibility(View.GONE);
                secretGuardView.setVisibility(View.VISIBLE);
                // The fingerprint hint header is added only on devices that report fingerprint
                // support.
                if (FeatureFlags.getInstance().isFingerprintSupported()) {
                    View header = View.inflate(getContext(), R.layout.layout_forget_fingerprint_setting, null);
                    TextView describe = header.findViewById(R.id.describe);
                    describe.setText(String.format(getResources().getString(R.string.fingerprint_forgotten_password), getResources().getString(R.string.fingerprint_verification)));
                    secretGuardView.addHeaderView(header);
                }
                secretGuardView.setupQuestion(null, null, 1);
                // -1 is the ARGB int for opaque white, used for the title and tip text of the
                // night-mode guard view.
                secretGuardView.setSecurityTitleColor(-1);
                secretGuardView.setTipTextColor(-1);
                setNavigationIcon(true);
                break;
            case "setting_number_4":
            case "setting_number_4_sub":
                lockView.setNumberPasswordCount(4);
                // No stored password is passed. The style switcher is hidden, so the PIN length
                // stays at the 4 chosen here.
                lockView.initPassword(null, 200, 2000, LockPasswordManager.createDefaultRenderer(styleEnabled), LockPasswordManager.createDefaultView(styleEnabled));
                lockView.setStyleLayoutVisibility(View.INVISIBLE);
                lockView.setForgotLayoutVisibility(View.GONE);
                setNavigationIcon(false);
                break;
            case "setting_number_6":
            case "setting_number_6_sub":
                // Same as the 4-digit case, but with a 6-character PIN.
                lockView.setNumberPasswordCount(6);
                lockView.initPassword(null, 200, 2000, LockPasswordManager.createDefaultRenderer(styleEnabled), LockPasswordManager.createDefaultView(styleEnabled));
                lockView.setStyleLayoutVisibility(View.INVISIBLE);
                lockView.setForgotLayoutVisibility(View.GONE);
                setNavigationIcon(false);
                break;
            case "change_secret_guard":
                lockView.setVisibility(View.GONE);
                secretGuardView.setVisibility(View.VISIBLE);
                // Only the stored question is passed, without the answer, unlike forget_password.
                secretGuardView.setupQuestion(secretQuestion, null, 2);
                secretGuardView.setSecurityTitleColor(-1);
                secretGuardView.setTipTextColor(-1);
                setNavigationIcon(true);
                break;
            case "setting_pattern":
            case "setting_pattern_sub":
                // Pattern setting uses style 100 with the style switcher hidden, so the user
                // cannot change to a PIN here.
                LockStyle lockStyle = LockPasswordManager.createDefaultRenderer(styleEnabled);
                BaseNumberKeyView numberKeyView = LockPasswordManager.createDefaultView(styleEnabled);
                lockView.initPassword(null, 100, 2000, lockStyle, numberKeyView);
                lockView.setStyleLayoutVisibility(View.INVISIBLE);
                lockView.setForgotLayoutVisibility(View.GONE);
                setNavigationIcon(false);
                break;
            case "forget_password":
                toolbarTitle.setText(R.string.pu_number_reset_pwd);
                lockView.setVisibility(View.GONE);
                secretGuardView.setVisibility(View.VISIBLE);
                // The fingerprint verify header appears only when fingerprint recovery is turned
                // on and the device has enrolled fingerprints.
                if (AppLockPreferences.getInstance().isFingerprintRecoveryEnabled()) {
                    if (FeatureFlags.getInstance().hasEnrolledFingerprints()) {
                        View fingerprintView = View.inflate(getContext(), R.layout.layout_forget_fingerprint_verify, null);
                        secretGuardView.addHeaderView(fingerprintView);
                    }
                }
                secretGuardView.setupQuestion(secretQuestion, secretAnswer, 0);
                secretGuardView.setSecurityTitleColor(-1);
                secretGuardView.setQuestionColor(-1);
                secretGuardView.setTipTextColor(-1);
                setNavigationIcon(true);
                break;
            case "verify_password":
                String password;
                BaseNumberKeyView numberKeyView1;
                LockStyle lockStyle1;
                // Verifying the main password is the only case that shows the re-lock icon,
                // subject to the flavor rules in setReLockSettingVisibility.
                setReLockSettingVisibility(View.VISIBLE);

                lockView.setSubTitleString(AppLockPreferences.getInstance().getPasswordHint());
                // Picks the stored secret for the shown type: 2000 uses the pattern, 3000 the
                // 6-digit PIN and any other value the 4-digit PIN. For example, passwordType 3000
                // gives sixDigitPassword, count 6 and style 200.
                int currentType = this.passwordType;
                if (currentType != 2000) {
                    if (currentType != 3000) {
                        password = fourDigitPassword;
                        lockView.setNumberPasswordCount(4);
                    } else {
                        password = sixDigitPassword;
                        lockView.setNumberPasswordCount(6);
                    }
                } else {
                    password = patternPassword;
                }
                int passwordStyle;
                if (2000 == this.passwordType) {
                    passwordStyle = 100;
                } else {
                    passwordStyle = 200;
                }
                lockStyle1 = LockPasswordManager.createDefaultRenderer(styleEnabled);
                numberKeyView1 = LockPasswordManager.createDefaultView(styleEnabled);
                lockView.initPassword(password, passwordStyle, 1000, lockStyle1, numberKeyView1);
                lockView.setStyleLayoutVisibility(View.GONE);
                int forgotVisibility = View.INVISIBLE;
                // The forgot link stays invisible, keeping its space, until a recovery route
                // exists and the fingerprint flag is on. onErrorCountChanged turns the flag on at
                // the third failure.
                if (hasSavedSecretGuard() && LockScreenManager.getInstance().isFingerprintEnabled()) {
                    forgotVisibility = View.VISIBLE;
                }
                lockView.setForgotLayoutVisibility(forgotVisibility);
                break;
            case "verify_pattern_password":
                lockView.setTitleString(getResources().getString(R.string.pu_lock_confirm_pattern));
                lockStyle1 = LockPasswordManager.createDefaultRenderer(styleEnabled);
                numberKeyView1 = LockPasswordManager.createDefaultView(styleEnabled);
                lockView.initPassword(patternPassword, 100, 1000, lockStyle1, numberKeyView1);
                lockView.setStyleLayoutVisibility(View.GONE);
                lockView.setForgotLayoutVisibility(View.GONE);
                setNavigationIcon(true);
                break;
            case "verify_number_4_password":
                lockView.setTitleString(getResources().getString(R.string.pu_lock_confirm_password));
                lockView.setNumberPasswordCount(4);
                lockStyle1 = LockPasswordManager.createDefaultRenderer(styleEnabled);
                numberKeyView1 = LockPasswordManager.createDefaultView(styleEnabled);
                lockView.initPassword(fourDigitPassword, 200, 1000, lockStyle1, numberKeyView1);
                lockView.setStyleLayoutVisibility(View.GONE);
                lockView.setForgotLayoutVisibility(View.GONE);
                setNavigationIcon(true);
                break;
            case "verify_number_6_password":
                lockView.setTitleString(getResources().getString(R.string.pu_lock_confirm_password));
                lockView.setNumberPasswordCount(6);
                lockStyle1 = LockPasswordManager.createDefaultRenderer(styleEnabled);
                numberKeyView1 = LockPasswordManager.createDefaultView(styleEnabled);
                lockView.initPassword(sixDigitPassword, 200, 1000, lockStyle1, numberKeyView1);
                lockView.setStyleLayoutVisibility(View.GONE);
                lockView.setForgotLayoutVisibility(View.GONE);
                setNavigationIcon(true);
                break;
            case "init_password":
                // Flavor 1 starts with a 6-digit PIN. Other flavors start with a pattern, with the
                // PIN count preset to 4. The style layout stays visible so the user can switch.
                int passwordType;
                toolbarTitle.setVisibility(View.INVISIBLE);
                if (BuildFlavor.getFlavor() != 1) {
                    passwordType = 100;
                    lockView.setNumberPasswordCount(4);
                } else {
                    passwordType = 200;
                    lockView.setNumberPasswordCount(6);
                }
                lockStyle1 = LockPasswordManager.createDefaultRenderer(styleEnabled);
                numberKeyView1 = LockPasswordManager.createDefaultView(styleEnabled);
                lockView.initPassword(null, passwordType, 2000, lockStyle1, numberKeyView1);
                lockView.setStyleLayoutVisibility(View.VISIBLE);
                lockView.setForgotLayoutVisibility(View.GONE);
                break;
            case "modify_password":
                // Chooses the input from the stored mode through setupLockInputs, not from
                // passwordType.
                lockStyle = LockPasswordManager.createDefaultRenderer(styleEnabled);
                BaseNumberKeyView baseNumberKeyView = LockPasswordManager.createDefaultView(styleEnabled);
                setupLockInputs(lockStyle, baseNumberKeyView);
                lockView.setStyleLayoutVisibility(View.VISIBLE);
                lockView.setForgotLayoutVisibility(View.GONE);
                setNavigationIcon(false);
                break;
        }

        // Flavor 2 allows six wrong entries and every other flavor five. onErrorCountChanged
        // compares against this limit.
        if (BuildFlavor.getFlavor() != 2) {
            lockView.setMaxErrorCount(5);
        } else {
            lockView.setMaxErrorCount(6);
        }

        // The random-keyboard preference is read again on every restyle, so a changed preference
        // applies at the next layout.
        lockView.setRandomKeyboard(AppLockPreferences.getInstance().getBoolean("random_keyboard", false), true);
        updateKeyIcon();
        // The style resource is looked up by passwordType, so switching between pattern and PIN
        // can change the tint; with styleEnabled false everything is tinted white. The close icon
        // follows the resource's wallpaper depth in both cases: white on "dark", black otherwise.
        resourceEntity = LockPasswordManager.findByType(passwordType);
        if (styleEnabled) {
            textColor = Color.parseColor(resourceEntity.getStatusColor());
        } else {
            textColor = getResources().getColor(R.color.white);
        }
        toolbarImageTitle.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        int iconRes = resourceEntity.getWallpaperColorDepth().equals("dark") ? R.drawable.ic_close_title_white : R.drawable.ic_close_title_black;
        toolbarCloseIcon.setImageResource(iconRes);
        toolbarTitle.setTextColor(textColor);
        skipButton.setTextColor(textColor);
        styleSwitchIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        skinIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        reLockIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        fingerprintIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Inflates the layout into this view and wires each control to its handler. It runs once from
     * the constructor, before loadSettings, and reads none of the stored password fields.
     */
    private void initViews() {
        View.inflate(getContext(), R.layout.layout_password_operation, this);
        BaseLockActivity.applyTopMargin(getContext(), this);
        toolbarIcon = findViewById(R.id.toolbar_icon);
        // The navigation icon finishes through the callback. This is separate from onClick, which
        // handles the other toolbar controls.
        toolbarIcon.setOnClickListener(this::onToolbarIconClick);
        toolbarImageLayout = findViewById(R.id.toolbar_image_layout);
        toolbarImageTitle = findViewById(R.id.toolbar_image_title);
        toolbarCloseIcon = findViewById(R.id.toolbar_image_close);
        toolbarCloseIcon.setOnClickListener(this);
        toolbarTitle = findViewById(R.id.toolbar_title);
        skipButton = findViewById(R.id.skip);
        skipButton.setOnClickListener(this);
        styleSwitchIcon = findViewById(R.id.style_switch);
        styleSwitchIcon.setOnClickListener(this);
        skinIcon = findViewById(R.id.skin);
        skinIcon.setOnClickListener(this);
        reLockIcon = findViewById(R.id.re_lock_settings);
        reLockIcon.setOnClickListener(this);
        fingerprintIcon = findViewById(R.id.fingerprint);
        fingerprintIcon.setOnClickListener(this);
        lockView = findViewById(R.id.lock_view);
        // Restores the persisted error count, so a new instance of this view keeps counting toward
        // the same limit.
        lockView.setCurrentErrorCount(LockScreenManager.getInstance().getErrorCount());
        lockView.setHidePath(AppLockPreferences.getInstance().getBoolean("save_hide_line", false));
        lockView.setRandomKeyboard(AppLockPreferences.getInstance().getBoolean("random_keyboard", false), false);
        // A zero offset leaves LockView with its own margin.
        if (bottomMargin != 0) {
            lockView.setBottomContentMargin(bottomMargin);
        }
        lockView.setOnVerifyCompleteListener(this);
        lockView.setOnVibrateListener(this::vibrateIfEnabled);
        lockView.setOnStyleOperationListener(new OnStyleOperationListener() {
            // Labels the style that switchLockStyle moves to next. From a pattern it shows the
            // number style; from a 4-digit PIN it shows the number style when 6 digits are
            // allowed, otherwise the pattern style.
            @Override
            public int getStyleTitleRes() {
                if (lockView.getLockStyle() == 100) {
                    return R.string.pu_number_lock_style;
                }
                return numberStyleAllowed && lockView.getNumberPasswordCount() == 4 ? R.string.pu_number_lock_style : R.string.pu_pattern_lock_style;
            }

            // Icon for the next style in the same cycle. A pattern leads to the 4-digit icon, a
            // 4-digit PIN to the 6-digit icon when allowed, and anything else to the pattern icon.
            @Override
            public int getStyleIconRes() {
                if (lockView.getLockStyle() == 100) {
                    return R.drawable.ic_pin_passcode_4;
                }
                return numberStyleAllowed && lockView.getNumberPasswordCount() == 4 ? R.drawable.ic_pin_passcode_6 : R.drawable.ic_pattern_passcode;
            }

            // Cycles from a pattern to a 4-digit PIN, then to a 6-digit PIN, then back to a
            // pattern. With numberStyleAllowed false the 6-digit step is skipped, so a 4-digit PIN
            // goes straight back to a pattern.
            @Override
            public void switchLockStyle() {
                if (lockView.getLockStyle() == 100) {
                    lockView.setStyle(200);
                    lockView.setNumberPasswordCount(4);
                } else if (numberStyleAllowed && lockView.getNumberPasswordCount() == 4) {
                    lockView.setNumberPasswordCount(6);
                } else {
                    lockView.setStyle(100);
                }
            }
        });
        lockView.setOnBannerListener(this);
        secretGuardView = findViewById(R.id.secret_guard_view);
        secretGuardView.setNightMode(true);
        secretGuardView.setOnQuestionOperationListener(this);
    }

    /**
     * The white back arrow is used when LockView reports a dark background or the caller passes
     * true; otherwise the black arrow is used. The icon is made visible on each call and never
     * hidden here.
     */
    private void setNavigationIcon(boolean isDarkTitle) {
        toolbarIcon.setVisibility(View.VISIBLE);
        toolbarIcon.setImageResource((lockView.isDarkBackground() || isDarkTitle) ? R.drawable.vector_back_white : R.drawable.vector_back_black);
    }

    /**
     * True when both question and answer are saved, or when fingerprint recovery is enabled. &&
     * binds tighter than ||, so the fingerprint setting alone is enough.
     */
    private boolean hasSavedSecretGuard() {
        return !TextUtils.isEmpty(secretQuestion) && !TextUtils.isEmpty(secretAnswer) || AppLockPreferences.getInstance().isFingerprintRecoveryEnabled();
    }

    private void onToolbarIconClick(View view) {
        if (operationCallback != null) {
            operationCallback.finish();
        }
    }

    /**
     * Follows the preference read in loadSettings, which defaults to on, so a change takes effect
     * only after refreshLayout.
     */
    private void vibrateIfEnabled() {
        if (vibrationEnabled) {
            VibrationManager.getInstance().vibrateDefault();
        }
    }

    /**
     * Rereads each stored value. passwordType is reset to the current mode, so a type chosen with
     * setPasswordType is lost on every reload.
     */
    private void loadSettings() {
        currentPasswordType = LockPasswordManager.getMode();
        savedPasswordType = AppLockPreferences.getInstance().getSubPasswordType();
        passwordType = currentPasswordType;
        patternPassword = AppLockPreferences.getInstance().getPatternPassword();
        fourDigitPassword = AppLockPreferences.getInstance().getNumberPassword();
        sixDigitPassword = AppLockPreferences.getInstance().getNumberPassword6();
        secretQuestion = AppLockPreferences.getInstance().getString("save_secret_question", "");
        secretAnswer = AppLockPreferences.getInstance().getString("save_secret_answer", "");
        vibrationEnabled = AppLockPreferences.getInstance().getBoolean("save_open_vibration", true);
        fingerprintEnabled = FeatureFlags.getInstance().isFingerprintEnabled();
    }

    /**
     * Reloading has to come before restyling so the cases see fresh passwords; setOperation must
     * already have been called.
     */
    public void refreshLayout() {
        loadSettings();
        applyOperationStyle();
    }

    /**
     * Adds this view to FingerprintHelper's callbacks; unregisterListener removes it.
     */
    public void registerListener() {
        FingerprintHelper.getInstance().addCallback(this);
    }

    /**
     * Shows the style-switch icon only while verifying the main password with a saved sub type,
     * and it shows the type not on screen. With mode 2000, sub type 1000 and passwordType 2000 it
     * shows the 4-digit icon; after switching to 1000 it shows the pattern icon. An unknown type
     * returns early, leaving the icon visible with its previous image.
     */
    public void updateKeyIcon() {
        if (!"verify_password".equals(operation) || savedPasswordType == 0) {
            styleSwitchIcon.setVisibility(View.GONE);
            return;
        }
        styleSwitchIcon.setVisibility(View.VISIBLE);
        int referenceType = passwordType == currentPasswordType ? savedPasswordType : currentPasswordType;
        int iconRes;
        switch (referenceType) {
            case 1000:
                iconRes = R.drawable.ic_pin_passcode_4;
                break;
            case 2000:
                iconRes = R.drawable.ic_pattern_passcode;
                break;
            case 3000:
                iconRes = R.drawable.ic_pin_passcode_6;
                break;
            default:
                return;
        }
        styleSwitchIcon.setImageResource(iconRes);
    }

    /**
     * Toggles between main mode and sub type. If the main mode is shown and a sub type exists, it
     * switches to the sub type; otherwise it returns to the main mode. This is the same target
     * that updateKeyIcon advertises.
     */
    public void restorePasswordType() {
        int type;
        if (passwordType != currentPasswordType || savedPasswordType == 0) {
            type = currentPasswordType;
        } else {
            type = savedPasswordType;
        }
        setPasswordType(type);
    }

    /**
     * Passes success on to LockView's fingerprint handling and posts a FingerprintEvent with false
     * to the event bus.
     */
    @Override
    public void onVerifySuccess() {
        this.lockView.onFingerprintSuccess();
        EventDispatcher.getInstance().post(new FingerprintEvent(false));
    }

    /**
     * The question-setting operations and init_password save the pair and request finish before
     * the owner's onPasswordSet runs. Other operations only forward the pair.
     */
    @Override
    public void onPasswordSet(String first, String second) {
        switch (operation) {
            case "init_password":
            case "setting_secret_guard":
            case "change_secret_guard":
                saveSecretGuard(first, second);
                if (operationCallback != null) {
                    operationCallback.finish();
                }
                break;
        }

        if (operationCallback != null) {
            operationCallback.onPasswordSet(first, second);
        }
    }

    /**
     * Any exception from starting the lockout countdown is dropped, so this callback does not
     * throw.
     */
    @Override
    public void onLockoutTimeout(long timeMillis) {
        try {
            lockView.startLockoutCountdown(timeMillis);
        } catch (Exception ignored) {
        }
    }

    /**
     * The owner hears of each input first, before anything is stored. init_password disables
     * further input, then stores and finishes. The setting and reset operations cancel any
     * fingerprint scan before storing. Verify operations only forward.
     */
    @Override
    public void onPasswordInput(int passwordType, String password) {
        if (operationCallback != null) {
            operationCallback.onPasswordInput(passwordType, password);
        }

        switch (operation) {
            case "init_password":
                lockView.setEnabledPro(false);
                handlePasswordResult(passwordType, password);
                if (operationCallback != null) {
                    operationCallback.finish();
                    break;
                } else {
                    break;
                }
            case "setting_number_6":
            case "setting_number_4":
            case "forget_password":
            case "modify_password":
            case "setting_pattern":
            case "setting_pattern_sub":
            case "setting_number_4_sub":
            case "setting_number_6_sub":
                FingerprintHelper.getInstance().cancel();
                handlePasswordResult(passwordType, password);
                if (operationCallback != null) {
                    operationCallback.finish();
                    return;
                }
                return;
            default:
        }
    }

    /**
     * In forget_password the guard view gives way to the lock view, set up for the stored mode.
     * The style switcher is shown (0 is View.VISIBLE), the forgot link is removed (8 is View.GONE)
     * and the fingerprint flag is cleared. The owner is told in every operation.
     */
    @Override
    public void onForgetPassword() {
        if (this.operation.equals("forget_password")) {
            this.secretGuardView.setVisibility(View.GONE);
            this.lockView.setVisibility(View.VISIBLE);
            this.setupLockInputs(LockPasswordManager.createDefaultRenderer(styleEnabled), LockPasswordManager.createDefaultView(styleEnabled));
            this.lockView.setStyleLayoutVisibility(0);
            LockScreenManager.getInstance().setFingerprintEnabled(false);
            this.lockView.setForgotLayoutVisibility(8);
        }
        if (this.operationCallback != null) {
            this.operationCallback.onForgetPassword();
        }
    }

    /**
     * Clears the suspended state, the stored error count and the fingerprint flag before telling
     * the owner.
     */
    @Override
    public void onErrorReset() {
        LockScreenManager.getInstance().setSuspended(false);
        LockScreenManager.getInstance().setErrorCount(0);
        LockScreenManager.getInstance().setFingerprintEnabled(false);
        if (operationCallback != null) {
            operationCallback.onErrorReset();
        }
    }

    /**
     * The stored count wraps to 0 once it reaches the limit. With limit 5, counts 1 to 4 are
     * stored as given, while 5 is stored as 0 and also cancels FeatureFlags. On exactly the third
     * failure while verifying the main password, the fingerprint flag is set, which can reveal the
     * forgot link. The owner receives the unwrapped count.
     */
    @Override
    public void onErrorCountChanged(int count) {
        int currentCount = count;
        LockScreenManager.getInstance().setErrorCount(count >= lockView.getMaxErrorCount() ? 0 : count);
        if (currentCount == 3 && "verify_password".equals(operation)) {
            LockScreenManager.getInstance().setFingerprintEnabled(true);
            int fingerprintVisibility = View.INVISIBLE;
            if (hasSavedSecretGuard() && LockScreenManager.getInstance().isFingerprintEnabled()) {
                fingerprintVisibility = View.VISIBLE;
            }
            lockView.setForgotLayoutVisibility(fingerprintVisibility);
        }
        if (operationCallback != null) {
            operationCallback.onErrorCountChanged(currentCount);
        }
        if (currentCount >= this.lockView.getMaxErrorCount()) {
            FeatureFlags.getInstance().cancel();
        }
    }

    public int getMaxErrorCount() {
        return this.lockView.getMaxErrorCount();
    }

    public int getPasswordType() {
        return this.passwordType;
    }

    public View getToolbarImageLayout() {
        return this.toolbarImageLayout;
    }

    public TextView getToolbarTitle() {
        return this.toolbarTitle;
    }

    /**
     * Adds the banner layout to the group only when the banner attribute was set in XML; otherwise
     * the group is left as is.
     */
    @Override
    public void addBannerAd(ViewGroup group) {
        if (bannerEnabled) {
            group.addView(View.inflate(getContext(), R.layout.layout_banner_ad, null));
        }
    }

    public void unregisterListener() {
        FingerprintHelper.getInstance().removeCallback(this);
    }

    /**
     * The close button turns off the display-on-unlock preference and hides the image layout.
     * Every other click, such as skip, style switch, skin, re-lock or fingerprint, goes to the
     * owner if one is set.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.toolbar_image_close) {
            AppLockPreferences.getInstance().setDisplayAppLockerOnUnlock(false);
            toolbarImageLayout.setVisibility(View.GONE);
        } else if (operationCallback != null) {
            operationCallback.onOperationClick(view);
        }
    }

    /**
     * Both the caller's request and the feature flag read in loadSettings must be on.
     */
    public boolean isFingerprintAvailable() {
        return fingerprintShown && fingerprintEnabled;
    }

    /**
     * Reports whether a secret is stored for the shown type; any type other than 1000, 2000 or
     * 3000 gives false.
     */
    public boolean hasPasswordForType() {
        if (this.passwordType == 2000) {
            return !TextUtils.isEmpty(this.patternPassword);
        }
        if (this.passwordType == 1000) {
            return !TextUtils.isEmpty(this.fourDigitPassword);
        }
        if (this.passwordType == 3000) {
            return !TextUtils.isEmpty(this.sixDigitPassword);
        }
        return false;
    }

    public void setAppIcon(Drawable drawable) {
        this.lockView.setAppIcon(drawable);
    }

    /**
     * Does nothing if LockView has no app icon view; otherwise makes that view visible before
     * loading the icon.
     */
    public void setAppIcon(AppInfo2 entity) {
        AppCompatImageView iconView = this.lockView.getAppIconView();
        if (iconView != null) {
            iconView.setVisibility(View.VISIBLE);
            AppIconLoader.load(iconView, entity);
        }
    }

    public void setBottomSpaceHeight(int height) {
        lockView.setBottomSpaceHeight(height);
    }

    /**
     * Read by applyOperationStyle and showFingerprintError. It takes effect at the next restyle,
     * so set it before setOperation.
     */
    public void setNeedStyle(boolean style) {
        styleEnabled = style;
    }

    public void setOnForgetPasswordListener(ForgetPasswordListener callback) {
        this.lockView.setOnClickOperationListener(callback);
    }

    public void setOnInputPasswordListener(PasswordInputListener callback) {
        this.lockView.setOnInputPasswordListener(callback);
    }

    /**
     * Each call restyles immediately, so the fields the cases read, such as styleEnabled and the
     * stored passwords, have to be ready first.
     */
    public void setOperation(String operationType) {
        this.operation = operationType;
        applyOperationStyle();
    }

    public void setOperationCallback(OperationCallback callback) {
        this.operationCallback = callback;
    }

    /**
     * Before an operation is set, only the field changes. Afterwards, the key icon and the whole
     * layout are redone for the new type; applyOperationStyle calls updateKeyIcon again.
     */
    public void setPasswordType(int type) {
        passwordType = type;
        if (TextUtils.isEmpty(this.operation)) {
            return;
        }
        updateKeyIcon();
        applyOperationStyle();
    }

    /**
     * Flavor 0 always hides the re-lock icon, whatever is passed. Flavors 1 and 2 apply the given
     * visibility, and other flavors leave it unchanged.
     */
    public void setReLockSettingVisibility(int visibility) {
        int buildFlavor = BuildFlavor.getFlavor();
        if (buildFlavor != 0) {
            if (buildFlavor == 1 || buildFlavor == 2) {
                reLockIcon.setVisibility(visibility);
            }
        } else {
            reLockIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Updates LockView's fingerprint mode from the combined availability. Flavor 1 shows
     * LockView's own fingerprint area and always hides the toolbar icon. Other flavors show the
     * toolbar icon only when fingerprint is available.
     */
    public void setShowFingerprint(boolean shown) {
        fingerprintShown = shown;
        lockView.setFingerprintMode(isFingerprintAvailable());
        int buildFlavor = BuildFlavor.getFlavor();
        if (buildFlavor != 1) {
            fingerprintIcon.setVisibility(isFingerprintAvailable() ? View.VISIBLE : View.GONE);
        } else {
            lockView.setFingerprintLayoutVisibility(View.VISIBLE);
            this.fingerprintIcon.setVisibility(View.GONE);
        }
    }

    public void setSkinVisibility(int visibility) {
        skinIcon.setVisibility(visibility);
    }

    public boolean isLockEnabled() {
        return lockView.isEnabled();
    }

    /**
     * Tints both fingerprint icons with the error color and shows the retry tip at once, then
     * restores the normal tint after 1500 ms. The restore recomputes the color from passwordType
     * at that moment, so a type change in between gives the new style's color.
     */
    public void showFingerprintError() {
        int color = getResources().getColor(R.color.pu_error_color);
        fingerprintIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        lockView.setFingerprintIconColor(color);
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                int statusColor = styleEnabled ? Color.parseColor(LockPasswordManager.findByType(PasswordOperationView.this.passwordType).getStatusColor()) : getResources().getColor(R.color.white);
                fingerprintIcon.setColorFilter(statusColor, PorterDuff.Mode.SRC_IN);
                lockView.setFingerprintIconColor(statusColor);
            }
        }, 1500L);
        lockView.showErrorTip(getResources().getString(R.string.pu_failed_verification_try_again));
    }

    /**
     * Clears the suspended state and tints both icons with the theme color, not the status color
     * used elsewhere.
     */
    public void clearFingerprintError() {
        LockScreenManager.getInstance().setSuspended(false);
        int color = getResources().getColor(R.color.theme_color);
        fingerprintIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        lockView.setFingerprintIconColor(color);
    }

    /**
     * Implemented by the host. Each method is called from this view's LockView or guard callbacks
     * or its click handlers, and every call site checks for a null callback first.
     */
    public interface OperationCallback {
        void onPasswordSet(String newPassword, String confirmPassword);

        void onPasswordInput(int style, String password);

        void onForgetPassword();

        void onErrorReset();

        void finish();

        void onErrorCountChanged(int count);

        void onOperationClick(View view);
    }
}
