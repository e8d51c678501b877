/*
 * Static helpers for an app-lock UI: they check and open the usage-access and
 * notification-listener settings, turn package names into labels and icons, convert and darken
 * bitmaps, format elapsed time and folder sizes, and show the unlock confirmation dialog and the
 * unlock animation. The class keeps no state of its own; shared data comes from singletons such as
 * AppContext, AppListManager, AppLockManager and AppLockPreferences. Icons flow from
 * PackageManager or the cached app list into AppInfo2 or PasswordOperationView. Most lookups catch
 * exceptions and return null, false or zero instead of throwing.
 */
package app.lock.guide;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.res.ResourcesCompat;

import com.prisario.lock.activity.PermissionEnableGuideActivity;
import com.prisario.lock.view.PasswordOperationView;

import app.locker.model.AppInfo2;
import app.locker.model.SliderConfig;
import androidx.appcompat.content.res.AppCompatResources;
import image.AppIconLoader;
import app.lock.core.AppListManager;
import app.lock.core.AppLockManager;
import util.AppContext;
import common.CompatChecker;
import util.DensityUtils;
import util.Logger;
import util.StringUtils;
import util.ToastUtils;
import alert.AlertBuilder;
import alert.ActionLogger;
import zc.PinyinConverter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;

import tool.app.safe.applocker.R;

public class AppHelper
{
    /**
     * PNG is lossless, so the quality argument 100 has no effect on the output; the whole encoded
     * image is held in memory and returned as one array.
     */
    public static byte[] toPngBytes(final Bitmap bitmap) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
    
    /**
     * Returns true without querying anything when CompatChecker says no check is needed. Otherwise
     * only an app-op mode of 0 (AppOpsManager.MODE_ALLOWED) counts as granted. Any reflection
     * failure, such as the method being absent on a device, yields false rather than an exception.
     */
    public static boolean isUsageAccessGranted(final Context context) {
        if (!CompatChecker.needsPermissionCheck()) {
            return true;
        }
        final AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // Queries app op 10021 through the hidden checkOpNoThrow method
            final Method method = appOpsManager.getClass().getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            final Integer mode = (Integer)method.invoke(appOpsManager, 10021, Process.myUid(), context.getPackageName());
            // A null result or any mode other than 0 (ignored, errored, default) is treated as not
            // granted.
            return mode != null && mode == 0;
        }
        catch (Exception ex) {
            return false;
        }
    }
    
    /**
     * Each character in the CJK range is replaced by the first reading PinyinConverter returns, so
     * a character with several readings always takes its first one. Any other character, or a CJK
     * character with no readings, is copied unchanged. For example, "A" followed by one CJK
     * character becomes "A" plus that character's first reading. Null or empty input gives "".
     */
    public static String toPinyin(final String s) {
        if (StringUtils.isEmpty(s)) {
            return "";
        }
        final StringBuilder sb = new StringBuilder();
        for (final char c : s.toCharArray()) {
            final String[] pinyins;
            // Only CJK unified ideographs are converted
            if (c >= '\u4e00' && c <= '\u9fa5' && (pinyins = PinyinConverter.getPinyinArray(c)).length >= 1) {
                sb.append(pinyins[0]);
            }
            else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * Copies the six slider fields from the second argument into the first, so the first is
     * overwritten and the second left untouched. The progress is copied last, after the range
     * fields it sits within.
     */
    public static void copyAppInfo(final SliderConfig sliderConfig, final SliderConfig sliderConfig2) {
        sliderConfig.setTitle(sliderConfig2.getTitle());
        sliderConfig.setSummary(sliderConfig2.getSummary());
        sliderConfig.setMinValue(sliderConfig2.getMinValue());
        sliderConfig.setMaxValue(sliderConfig2.getMaxValue());
        sliderConfig.setMaxProgress(sliderConfig2.getMaxProgress());
        sliderConfig.setProgress(sliderConfig2.getProgress());
    }
    
    /**
     * Darkens a bitmap by drawing an opaque black layer over it with the given alpha: 0 leaves the
     * image as it was, 255 makes it fully black, and 128 gives roughly half-darkened pixels. The
     * result is a new ARGB_8888 bitmap and the source is not recycled. Returns null for a null or
     * already recycled source.
     */
    public static Bitmap blendOverBlack(final Bitmap bitmap, final int alpha) {
        if (bitmap != null && !bitmap.isRecycled()) {
            final Bitmap bitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap2);
            final Paint paint = new Paint(1);
            // -16777216 is the ARGB int for opaque black; bitmap2 is a solid black layer the same
            // size as the source.
            paint.setColor(-16777216);
            paint.setAlpha(255);
            canvas.drawRect(0.0f, 0.0f, (float)bitmap.getWidth(), (float)bitmap.getHeight(), paint);
            final Bitmap bitmap3 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas2 = new Canvas(bitmap3);
            paint.setAlpha(255);
            canvas2.drawBitmap(bitmap, 0.0f, 0.0f, paint);
            // Only the second draw uses the caller's alpha, so the source itself is always drawn
            // fully opaque underneath.
            paint.setAlpha(alpha);
            canvas2.drawBitmap(bitmap2, 0.0f, 0.0f, paint);
            return bitmap3;
        }
        return null;
    }
    
    /**
     * A BitmapDrawable hands back its own backing bitmap rather than a copy, so callers must not
     * recycle it while the drawable is in use. Every other drawable is rendered into a new square
     * bitmap.
     */
    public static Bitmap drawableToBitmap(final Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable)drawable).getBitmap();
        }
        // The intrinsic width is used for both sides, so a non-square drawable is stretched into a
        // square. Drawables with no intrinsic size, such as plain colors (width -1), fall back to
        // 196 x 196.
        int intrinsicWidth = drawable.getIntrinsicWidth();
        if (intrinsicWidth <= 0) {
            intrinsicWidth = 196;
        }
        final Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicWidth, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // setBounds changes the caller's drawable, which keeps these bounds after this call.
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicWidth);
        drawable.draw(canvas);
        // Detaching the canvas leaves the bitmap free of any reference from the temporary canvas.
        canvas.setBitmap((Bitmap)null);
        return bitmap;
    }
    
    public static Drawable getAppIcon(final Context context, final String packageName) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            // Returns null when the package is not installed or the lookup throws, so callers must
            // null-check.
            return packageManager.getApplicationIcon(packageManager.getApplicationInfo(packageName, 128));
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    /**
     * Sums file lengths recursively through subdirectories; a plain file returns its own length. A
     * null or missing path, or a directory that cannot be listed, gives 0.
     */
    public static long getFolderSize(final File file) {
        if (file == null) {
            return 0L;
        }
        long size = 0L;
        if (file.exists()) {
            if (file.isFile()) {
                return file.length();
            }
            try {
                final File[] listFiles = file.listFiles();
                if (listFiles == null) {
                    return 0L;
                }
                for (int length = listFiles.length, i = 0; i < length; ++i) {
                    final File child = listFiles[i];
                    if (child.isDirectory()) {
                        size += getFolderSize(child);
                    }
                    else {
                        size += child.length();
                    }
                }
            }
            catch (Exception ex) {}
        }
        return size;
    }
    
    /**
     * Picks the largest fitting unit: for an elapsed time of 2 days 5 hours it returns "2" plus
     * the day string, and for 45 days it returns "1" plus the month string (45 / 30). For 90
     * minutes it returns "1" plus the hour string. Under one minute it returns the moment string.
     */
    public static String formatTimeAgo(final long timeMillis) {
        final Context context = AppContext.getInstance().getContext();
        final long elapsed = System.currentTimeMillis() - timeMillis;
        final long days = elapsed / 86400000L;
        // Hours and minutes are remainders within the day and the hour, so they only matter when
        // all larger units are zero.
        final long hours = elapsed % 86400000L / 3600000L;
        final long minutes = elapsed % 3600000L / 60000L;
        if (days > 0L && days < 30L) {
            return days + context.getResources().getString(R.string.day);
        }
        if (days >= 30L) {
            return days / 30L + context.getResources().getString(R.string.month);
        }
        if (hours > 0L) {
            return hours + context.getResources().getString(R.string.hour);
        }
        if (minutes == 0L) {
            return context.getResources().getString(R.string.moment);
        }
        return minutes + context.getResources().getString(R.string.minutes);
    }
    
    /**
     * Builds an AppInfo2 from the installed package's label, name and icon. Returns null when the
     * package cannot be resolved.
     */
    public static AppInfo2 createAppItem(final Context context, final String s) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(s, 128);
            return new AppInfo2(packageManager.getApplicationLabel(applicationInfo).toString(), s, packageManager.getApplicationIcon(applicationInfo));
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    /**
     * True only when this app's own package is among the packages the system lists as enabled
     * notification listeners.
     */
    public static boolean isNotificationAccessEnabled(final Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
    
    /**
     * Opens the system notification-access screen and reports back to onActivityResult with
     * requestCode. If no activity handles the intent, the failure is dropped and the caller gets
     * no signal.
     */
    public static void openNotificationListenerSettings(final Activity activity, final int requestCode) {
        try {
            activity.startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), requestCode);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Opens the usage-access settings with request code 100, then starts the guide activity on top
     * of them. First it targets this package through a package: data URI; if that launch throws,
     * it retries the plain settings action. Returns false, after logging and showing a toast, only
     * when both launches fail.
     */
    public static boolean openUsageAccessSettings(final Activity activity) {
        try {
            final Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 100);
            PermissionEnableGuideActivity.start(activity);
            return true;
        }
        catch (Exception ex) {
            try {
                activity.startActivityForResult(new Intent("android.settings.USAGE_ACCESS_SETTINGS"), 100);
                PermissionEnableGuideActivity.start(activity);
                return true;
            }
            catch (Exception ex2) {
                Logger.debug("WanKaiLog", ex2);
                ToastUtils.show(activity, R.string.open_permission_failed);
                return false;
            }
        }
    }
    
    /**
     * Built-in pseudo-package names map to bundled drawables, and the lock-hint value from
     * AppLockManager maps to the prevent-uninstall icon. Any other name is matched against the
     * cached app list, and the first matching entry sets the icon. If nothing matches, the view's
     * icon is left as it was. A null view is ignored.
     */
    public static void setPackageIcon(final PasswordOperationView passwordOperationView, final String s) {
        if (passwordOperationView == null) {
            return;
        }
        final Context context = passwordOperationView.getContext();
        if ("tool.app.safe.applocker".equals(s)) {
            passwordOperationView.setAppIcon(ResourcesCompat.getDrawable(context.getResources(), R.mipmap.ic_launcher_app_locker, context.getTheme()));
            return;
        }
        if ("com.prisario.alg.recent".equals(s)) {
            passwordOperationView.setAppIcon(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_recent, context.getTheme()));
            return;
        }
        if ("com.prisario.alg.sync".equals(s)) {
            passwordOperationView.setAppIcon(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_auto_sync, context.getTheme()));
            return;
        }
        if ("com.prisario.alg.bluetooth".equals(s)) {
            passwordOperationView.setAppIcon(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_bluetooth, context.getTheme()));
            return;
        }
        if (AppLockManager.getInstance().getLockHint().equals(s)) {
            passwordOperationView.setAppIcon(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_prevent_uninstall, context.getTheme()));
            return;
        }
        if ("com.prisario.alg.AppInfoPage".equals(s)) {
            passwordOperationView.setAppIcon(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_app_info_page, context.getTheme()));
            return;
        }
        if ("com.prisario.alg.UsbConnection".equals(s)) {
            passwordOperationView.setAppIcon(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_usb_connection, context.getTheme()));
            return;
        }
        if ("com.prisario.alg.NewAppAutoLock".equals(s)) {
            passwordOperationView.setAppIcon(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_new_app_auto_lock, context.getTheme()));
            return;
        }
        for (final AppInfo2 appInfo2 : AppListManager.getInstance().getApps()) {
            if (appInfo2.getPackageName().equals(s)) {
                passwordOperationView.setAppIcon(appInfo2);
                break;
            }
        }
    }
    
    /**
     * Makes the navigation bar transparent and lets content lay out behind it.
     */
    public static void makeNavigationBarTransparent(final Window window) {
        // From API 29 the system may draw a contrast scrim behind a transparent bar, so that is
        // turned off first.
        if (Build.VERSION.SDK_INT >= 29) {
            window.setNavigationBarContrastEnforced(false);
        }
        window.setNavigationBarColor(0);
        final View decorView = window.getDecorView();
        // Layout stable, hide-navigation and fullscreen layout flags
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 0x700);
    }
    
    /**
     * Shows a bottom-anchored confirmation dialog with the app's icon and name. Cancel closes
     * dialogs through ActionLogger.dismissAll, while confirm runs only the caller's listener, so
     * any dismissal on confirm is up to that listener.
     */
    public static void showUnlockConfirmDialog(final Activity activity, final AppInfo2 appInfo2, final View.OnClickListener onClickListener) {
        final AlertBuilder.AlertDialogBuilder baseDialog = AppDialogs.createBaseDialog(activity);
        baseDialog.background = AppCompatResources.getDrawable(activity, R.drawable.bg_popup_window_2);
        baseDialog.contentView = View.inflate(activity, R.layout.dialog_confirm_to_unlock, null);
        AppIconLoader.loadIcon(baseDialog.contentView.findViewById(R.id.icon), appInfo2);
        ((TextView)baseDialog.contentView.findViewById(R.id.title)).setText(appInfo2.getName());
        baseDialog.contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ActionLogger.dismissAll();
            }
        });
        baseDialog.contentView.findViewById(R.id.confirm).setOnClickListener(onClickListener);
        final AlertBuilder alertBuilder = new AlertBuilder(activity, baseDialog);
        // The 12dp bottom margin applies only when the content view already carries LinearLayout
        // params at this point; otherwise the margin step is skipped.
        final ViewGroup.LayoutParams layoutParams = baseDialog.contentView.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            final LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)layoutParams;
            layoutParams2.bottomMargin = DensityUtils.dpToPx(activity, 12.0f);
            baseDialog.contentView.setLayoutParams(layoutParams2);
        }
        // Window attributes are changed after show(), giving a full-width dialog pinned to the
        // bottom.
        alertBuilder.show();
        final Window window = alertBuilder.getWindow();
        if (window != null) {
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
        }
    }
    
    /**
     * Plays the unlock animation chosen in preferences, or, when the feature is switched off,
     * calls the listener at once with null so the caller's unlock flow still goes on. A null
     * listener is only skipped in the off case and is otherwise passed to UnlockAnimator.
     */
    public static void playUnlockAnimation(final View view, final UnlockAnimator.AnimationEndListener listener) {
        final AppLockPreferences instance = AppLockPreferences.getInstance();
        if (instance.getBoolean("unlock_animation_style_enable", true)) {
            // Index mapping: 1 SwipeDown, 2 SwipeRight, 3 SwipeLeft, 4 FadeOut, 5 Random; 0, the
            // default and any other value give SwipeTop.
            final int d = AppLockPreferences.getInstance().getInt("unlock_animation_style_index", 0);
            UnlockAnimator.AnimationType animationType;
            if (d != 1) {
                if (d != 2) {
                    if (d != 3) {
                        if (d != 4) {
                            if (d != 5) {
                                animationType = UnlockAnimator.AnimationType.SwipeTop;
                            }
                            else {
                                animationType = UnlockAnimator.AnimationType.Random;
                            }
                        }
                        else {
                            animationType = UnlockAnimator.AnimationType.FadeOut;
                        }
                    }
                    else {
                        animationType = UnlockAnimator.AnimationType.SwipeLeft;
                    }
                }
                else {
                    animationType = UnlockAnimator.AnimationType.SwipeRight;
                }
            }
            else {
                animationType = UnlockAnimator.AnimationType.SwipeDown;
            }
            final UnlockAnimator swipeAnimator = new UnlockAnimator(view, animationType);
            swipeAnimator.setListener(listener);
            swipeAnimator.start();
        }
        else {
            if (listener != null) {
                listener.onAnimationEnd(null);
                return;
            }
            return;
        }
    }
}
