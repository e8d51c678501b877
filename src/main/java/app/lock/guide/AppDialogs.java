/*
 * Builds and shows the app's dialogs and popups on top of AlertBuilder, PickerKit,
 * ReLockSettingsPopup and TimePickerDialog. createBaseDialog and createActivityDialog produce
 * themed builders, and each show method fills one in with text or an inflated layout plus
 * listeners before showing it. The relock dialogs share one convention. List positions 0 to 4
 * stand for delays of 30, 60, 180, 300 and 600, which match labels of 30 seconds and 1, 3, 5 and
 * 10 minutes, so delays are in seconds. Lock types 0, 1 and 2 map to the three relock entries, and
 * after each change the delay read back from AppLockManager is copied to
 * AppLockPreferences.setCustomTimes.
 */
package app.lock.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.prisario.lock.activity.ALPasswordActivity;

import core.MarketUtils;
import alert.ActionLogger;
import alert.AlertBuilder;
import dialog.PickerKit;
import app.lock.core.AppLockManager;
import app.lock.core.DeviceAdminManager;
import app.lock.core.LockScreenManager;
import app.dialog.ReLockSettingsPopup;
import app.dialog.TimePickerDialog;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;
import java.util.List;

import tool.app.safe.applocker.R;

public class AppDialogs {
    // true when the build flavor is 2
    public static final boolean isSecondVariant = BuildFlavor.getFlavor() == 2;

    /**
     * Shared look for plain dialogs: popup background plus theme-colored positive and negative
     * buttons. Title, message and neutral colors are not set here.
     */
    public static AlertBuilder.AlertDialogBuilder createBaseDialog(Context context) {
        AlertBuilder.AlertDialogBuilder builder = AlertBuilder.AlertDialogBuilder.create(context);
        builder.background = AppCompatResources.getDrawable(context, R.drawable.bg_popup_window);
        builder.positiveTextColor = builder.negativeTextColor = context.getResources().getColor(R.color.theme_color);
        return builder;
    }

    /**
     * Window parameters for a full-screen, top-left, portrait overlay. Adding a view with an
     * overlay window type requires the app to hold the draw-over-other-apps permission.
     */
    public static WindowManager.LayoutParams createOverlayParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = 134546208; // 浮层的标志位
        params.x = 0; // 浮层的位置
        params.y = 0; // 浮层的位置
        // From Android O, apps can no longer add TYPE_SYSTEM_ALERT windows and must use
        // TYPE_APPLICATION_OVERLAY, so the type is picked by SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 浮层的类别
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
        params.height = WindowManager.LayoutParams.MATCH_PARENT;// 高度
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.gravity = Gravity.TOP | Gravity.START;
        // The cutout mode field exists only from Android P. Short-edges mode lets the overlay
        // extend into a display cutout on the screen's short edges, so it covers that area too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        params.format = 1;
        return params;
    }

    /**
     * Fuller variant of createBaseDialog for activity dialogs. It also colors title and message,
     * gives all three buttons the same color and their own button background drawable, and
     * resolves the popup background against the activity theme.
     */
    public static AlertBuilder.AlertDialogBuilder createActivityDialog(Activity activity) {
        AlertBuilder.AlertDialogBuilder builder = AlertBuilder.AlertDialogBuilder.create(activity);
        builder.messageTextColor = builder.titleTextColor = activity.getResources().getColor(R.color.dialog_title_color);
        builder.background = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.bg_popup_window, activity.getTheme());
        int color = activity.getResources().getColor(R.color.theme_color);
        builder.positiveTextColor = builder.negativeTextColor = builder.neutralTextColor = color;
        builder.positiveBackground = ContextCompat.getDrawable(activity, R.drawable.ku_btn_click_bg_rectangle);
        builder.negativeBackground = ContextCompat.getDrawable(activity, R.drawable.ku_btn_click_bg_rectangle);
        builder.neutralBackground = ContextCompat.getDrawable(activity, R.drawable.ku_btn_click_bg_rectangle);
        return builder;
    }

    /**
     * Neither back press nor an outside touch closes it, so it closes only through one of its two
     * buttons. The positive button opens the store page for this app's own package name.
     */
    public static void showUpdateDialog(Context context) {
        AlertBuilder.AlertDialogBuilder builder = createBaseDialog(context);
        builder.cancelable = false;
        builder.canceledOnTouchOutside = false;
        builder.title = context.getString(R.string.update);
        builder.message = context.getString(R.string.app_update_to_use_the_wallpaper);
        builder.negativeText = context.getString(R.string.cancel);
        builder.positiveText = context.getString(R.string.update_now);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MarketUtils.openLink(context, MarketUtils.getMarketLink(context.getPackageName()));
            }
        };
        builder.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        new AlertBuilder(context, builder).show();
    }

    @SuppressLint("InflateParams")
    public static void showCustomTimeDialog(final Activity activity) {
        List<String> menuList = new ArrayList<>();
        menuList.add(String.format(activity.getResources().getString(R.string.dialog_custom_second), 30));
        menuList.add(String.format(activity.getResources().getString(R.string.dialog_custom_minutes), 1));
        menuList.add(String.format(activity.getResources().getString(R.string.dialog_custom_minutes), 3));
        menuList.add(String.format(activity.getResources().getString(R.string.dialog_custom_minutes), 5));
        menuList.add(String.format(activity.getResources().getString(R.string.dialog_custom_minutes), 10));
        PickerKit.MenuConfig builder = PickerKit.MenuConfig.create(activity, menuList);
        builder.background = AppCompatResources.getDrawable(activity, R.drawable.bg_popup_window);
        builder.checkedColor = activity.getResources().getColor(R.color.theme_color);
        builder.choiceMode = 1;
        builder.checkMarkRes = R.drawable.setting_radio_selector;
        builder.title = activity.getResources().getString(R.string.dialog_custom_time);
        // For example, a stored delay of 180 checks the third entry, labelled 3 minutes.
        long times = AppLockManager.getInstance().getLockDelay();
        if (times == 30) {
            builder.checkedPosition = 0;
        } else if (times == 60) {
            builder.checkedPosition = 1;
        } else if (times == 180) {
            builder.checkedPosition = 2;
        } else if (times == 300) {
            builder.checkedPosition = 3;
        } else if (times == 600) {
            builder.checkedPosition = 4;
        }
        builder.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any other position leaves the delay unchanged, but the preference write and the
                // dismissal below still run.
                switch (position) {
                    case 0:
                        AppLockManager.getInstance().setLockDelay(30);
                        break;
                    case 1:
                        AppLockManager.getInstance().setLockDelay(60);
                        break;
                    case 2:
                        AppLockManager.getInstance().setLockDelay(180);
                        break;
                    case 3:
                        AppLockManager.getInstance().setLockDelay(300);
                        break;
                    case 4:
                        AppLockManager.getInstance().setLockDelay(600);
                        break;
                    default:
                        break;
                }
                // Stores the value that AppLockManager reports back rather than the chosen
                // constant, so the preference mirrors what the manager kept.
                AppLockPreferences.getInstance().setCustomTimes(AppLockManager.getInstance().getLockDelay());
                ActionLogger.dismissAll();
            }
        };
        PickerKit.showDialog(activity, builder);
    }

    /**
     * The cancel button closes every open dialog. Confirm only runs the caller's listener, so that
     * listener must close the dialog itself.
     */
    public static void showDeleteAllDataDialog(Activity activity, View.OnClickListener clickListener) {
        AlertBuilder.AlertDialogBuilder builder = createBaseDialog(activity);
        builder.contentView = View.inflate(activity, R.layout.dialog_delete_all_data, null);
        builder.contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogger.dismissAll();
            }
        });
        builder.contentView.findViewById(R.id.confirm).setOnClickListener(clickListener);
        AlertBuilder.show(activity, builder);
    }

    @SuppressLint("InflateParams")
    public static void showDeleteImageDialog(Activity activity, View.OnClickListener clickListener) {
        AlertBuilder.AlertDialogBuilder builder = createBaseDialog(activity);
        builder.contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_delete_image, null);
        builder.contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogger.dismissAll();
            }
        });
        builder.contentView.findViewById(R.id.confirm).setOnClickListener(clickListener);
        AlertBuilder.show(activity, builder);
    }

    @SuppressLint("InflateParams")
    public static void showNewAppAlertDialog(final Activity activity, DialogInterface.OnDismissListener dismissListener) {
        AlertBuilder.AlertDialogBuilder builder = createBaseDialog(activity);
        builder.contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_new_app_alter_remind, null);
        builder.contentView.findViewById(R.id.dialog_sure_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLockPreferences.getInstance().putBoolean("save_new_app_lock", true);
                ActionLogger.dismissAll();
            }
        });
        builder.dismissListener = dismissListener;
        AlertBuilder.show(activity, builder);
    }

    /**
     * Popup version of showCustomTimeDialog with the same five presets. A delay outside them shows
     * the first entry as selected, so a delay of 120 marks 30 seconds.
     */
    public static void showCustomTimePopup(Context context, View anchorView) {
        List<String> menuList = new ArrayList<>();
        menuList.add(String.format(context.getResources().getString(R.string.dialog_custom_second), 30));
        menuList.add(String.format(context.getResources().getString(R.string.dialog_custom_minutes), 1));
        menuList.add(String.format(context.getResources().getString(R.string.dialog_custom_minutes), 3));
        menuList.add(String.format(context.getResources().getString(R.string.dialog_custom_minutes), 5));
        menuList.add(String.format(context.getResources().getString(R.string.dialog_custom_minutes), 10));
        ReLockSettingsPopup popup = new ReLockSettingsPopup(context, menuList);
        popup.setSelectionProvider(new ReLockSettingsPopup.SelectionProvider() {
            @Override
            public int getSelectedPosition() {
                long times = AppLockManager.getInstance().getLockDelay();
                if (times == 30) {
                    return 0;
                } else if (times == 60) {
                    return 1;
                } else if (times == 180) {
                    return 2;
                } else if (times == 300) {
                    return 3;
                } else if (times == 600) {
                    return 4;
                } else {
                    return 0;
                }
            }
        });
        popup.setOnSelectListener(new ReLockSettingsPopup.OnSelectListener() {
            @Override
            public void onItemSelected(int position) {
                switch (position) {
                    case 0:
                        AppLockManager.getInstance().setLockDelay(30);
                        break;
                    case 1:
                        AppLockManager.getInstance().setLockDelay(60);
                        break;
                    case 2:
                        AppLockManager.getInstance().setLockDelay(180);
                        break;
                    case 3:
                        AppLockManager.getInstance().setLockDelay(300);
                        break;
                    case 4:
                        AppLockManager.getInstance().setLockDelay(600);
                        break;
                    default:
                        break;
                }
                // Shows the saved_successfully message through LockScreenManager, then copies the
                // delay into preferences.
                LockScreenManager.getInstance().playErrorEffect(R.string.saved_successfully);
                AppLockPreferences.getInstance().setCustomTimes(AppLockManager.getInstance().getLockDelay());
            }
        });
        popup.show(anchorView);
    }

    /**
     * Popup of the three relock modes, with each position equal to its lock type. An unknown
     * stored type displays as position 0.
     */
    public static void showReLockPopup(Context context, View anchorView) {
        List<String> menuList = new ArrayList<>();
        menuList.add(context.getResources().getString(R.string.setting_re_lock_after));
        menuList.add(context.getResources().getString(R.string.setting_re_lock_after_screen));
        menuList.add(context.getResources().getString(R.string.setting_custom_time));
        ReLockSettingsPopup popup = new ReLockSettingsPopup(context, menuList);
        popup.setSelectionProvider(new ReLockSettingsPopup.SelectionProvider() {
            @Override
            public int getSelectedPosition() {
                int type = AppLockManager.getInstance().getLockType();
                switch (type) {
                    case 0:
                    default:
                        return 0;
                    case 1:
                        return 1;
                    case 2:
                        return 2;
                }
            }
        });
        popup.setOnSelectListener(new ReLockSettingsPopup.OnSelectListener() {
            @Override
            public void onItemSelected(int position) {
                switch (position) {
                    case 0:
                        AppLockManager.getInstance().setLockType(0);
                        LockScreenManager.getInstance().playErrorEffect(R.string.saved_successfully);
                        break;
                    case 1:
                        AppLockManager.getInstance().setLockType(1);
                        LockScreenManager.getInstance().playErrorEffect(R.string.saved_successfully);
                        break;
                    case 2:
                        // In the picker branch the lock type changes only once a time has been
                        // set, so cancelling the picker keeps the previous type. In the preset
                        // branch type 2 is set at once, before any delay is chosen, and the preset
                        // popup then opens on the same anchor.
                        int flavor = BuildFlavor.getFlavor();
                        // flavors 1 and 2 pick any time, the others choose from the preset list
                        if (flavor == 1 || flavor == 2) {
                            TimePickerDialog dialog = new TimePickerDialog(context);
                            dialog.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(long times) {
                                    // The type is set before the delay, and the delay read back
                                    // from the manager is then stored as the custom time.
                                    AppLockManager.getInstance().setLockType(2);
                                    AppLockManager.getInstance().setLockDelay(times);
                                    AppLockPreferences.getInstance().setCustomTimes(AppLockManager.getInstance().getLockDelay());
                                }
                            });
                            dialog.show();
                        } else {
                            AppLockManager.getInstance().setLockType(2);
                            AppDialogs.showCustomTimePopup(context, anchorView);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        popup.show(anchorView);
    }

    @SuppressLint("InflateParams")
    public static void showSecurityQuestionDialog(final Activity activity, DialogInterface.OnDismissListener dismissListener) {
        if (TextUtils.isEmpty(AppLockPreferences.getInstance().getString("save_secret_question", ""))) {
            AlertBuilder.AlertDialogBuilder builder = createBaseDialog(activity);
            builder.contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_set_security_question, null);
            ((TextView) builder.contentView.findViewById(R.id.describe)).setText(TextResIds.getSecurityQuestionDescribeRes());
            builder.contentView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the password screen with the setting_secret_guard argument, then
                    // closes every open dialog.
                    ALPasswordActivity.start(activity, "setting_secret_guard");
                    ActionLogger.dismissAll();
                }
            });
            builder.contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionLogger.dismissAll();
                }
            });
            builder.dismissListener = dismissListener;
            AlertBuilder.show(activity, builder);
        }
    }

    /**
     * Reuses the new-app layout with its own icon and texts. With close true, it confirms turning
     * protection off and its button removes device admin. With close false, it asks the user to
     * turn protection on and its button starts the device admin request from this activity.
     */
    public static void showUninstallProtectionDialog(final Activity activity, final boolean close) {
        final AlertBuilder.AlertDialogBuilder builder = createBaseDialog(activity);
        builder.contentView = View.inflate(activity, R.layout.dialog_new_app_alter_remind, null);
        ((AppCompatImageView) builder.contentView.findViewById(R.id.app_alter_iv)).setImageResource(R.drawable.ic_dialog_uninstall_protection);
        TextView title = builder.contentView.findViewById(R.id.dialog_uninstall_title);
        title.setText(activity.getResources().getString(close ? R.string.dialog_uninstall_close_title : R.string.get_app_message_permission));
        TextView content = builder.contentView.findViewById(R.id.dialog_uninstall_content);
        String name = activity.getResources().getString(R.string.app_locker_name);
        // The open-content string takes the app name as its format argument.
        content.setText(close ? activity.getResources().getString(R.string.dialog_uninstall_close_content) : String.format(activity.getResources().getString(R.string.dialog_uninstall_open_content), name));
        TextView ok = builder.contentView.findViewById(R.id.dialog_sure_bt);
        ok.setText(activity.getResources().getString(close ? R.string.ok : R.string.set_now));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (close) {
                    DeviceAdminManager.getInstance().removeDeviceAdmin();
                } else {
                    DeviceAdminManager.getInstance().requestDeviceAdmin(activity);
                }
                // Closes only this dialog, identified by its builder, instead of every open
                // dialog. The builder is final so this listener can capture it.
                ActionLogger.dismiss(activity, builder);
            }
        });
        AlertBuilder.show(activity, builder);
    }
}
