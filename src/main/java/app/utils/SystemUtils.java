/*
 * Static Android helpers: file-name and path checks, MIME-type tests, URL and intent launching,
 * themed dialog and menu settings, and download-progress notifications. Theme-dependent helpers
 * read the ThemeManager singleton on each call, so their results follow the current night mode and
 * theme color. For notifications, showDownloadNotification checks canPostNotifications and keeps
 * one NotificationState per task tag in the caller's map. It then calls fillProgressNotification
 * to fill the builder before posting. The launch helpers catch any exception from starting an
 * activity and report it by returning false, or nothing, instead of throwing.
 */
package app.utils;

import res.IconRes;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import permission.PermissionUtil;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.download.DownloadManager;
import app.theme.ThemeManager;

import ranking.ScoredItem;

import app.notification.NotificationChannelBuilder;
import notify.NotificationState;


import java.io.File;
import java.net.URI;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import util.AppContext;
import util.CollectionUtils;
import util.ColorStates;
import util.Logger;

import task.DownloadTask;

import alert.AlertBuilder;
import dialog.PickerKit;

public class SystemUtils {
    // 检查指定路径下是否存在指定文件
    public static boolean fileExists(String dir, String name) {
        // Resolves name as a child of dir and is true when anything, file or directory, exists at
        // that path.
        return new File(dir, name).exists();
    }

    // 根据夜间模式获取图标
    public static int getIconRes() {
        // Read on every call, so the icon follows night mode when it is switched at runtime.
        if (ThemeManager.getInstance().isNightMode()) {
            return IconRes.nightIcon;
        } else {
            return IconRes.dayIcon;
        }
    }

    // 获取tint图标
    public static Drawable getTintedIcon(Resources res) {
        Drawable create = ResourcesCompat.getDrawable(res, IconRes.baseIcon, null);
        // A drawable that failed to load ends the method with null before any tint is built.
        if (create == null) {
            return null;
        }
        int i = android.R.attr.state_enabled;
        int themeColor = ThemeManager.getInstance().getThemeColor();
        int i2 = android.R.attr.state_focused;
        int isNightMode = 452984831;
        if (!ThemeManager.getInstance().isNightMode()) {
            isNightMode = 687865856;
        }
        // ColorStateList uses the first entry whose state set matches, so the focused-and-enabled
        // entry must come first to get the theme color; otherwise the ColorStates.defaultState
        // entry gives the fixed value picked above by night mode.
        ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{i2, i}, ColorStates.defaultState}, new int[]{themeColor, isNightMode});
        Drawable wrapped = DrawableCompat.wrap(create);
        DrawableCompat.setTintList(wrapped, colorStateList);
        // The tint goes on the wrapped drawable, which is the one returned, and its state starts
        // at ColorStates.defaultState so the tint resolves before any view changes the state.
        wrapped.setState(ColorStates.defaultState);
        return wrapped;
    }

    // 获取文件目录的路径
    public static String getFilesDirPath(Context ctx) {
        File filesDir = ctx.getFilesDir();
        // Prefers the platform files directory. If getFilesDir gives null, it builds a path from
        // the package name and creates it when missing, and returns an empty string only if that
        // directory neither exists nor can be made.
        if (filesDir != null) {
            return filesDir.getAbsolutePath();
        }
        File f = new File("/data/data/" + ctx.getPackageName() + "/files");
        if (!f.exists() && !f.mkdirs()) {
            return "";
        }
        return f.getPath();
    }

    /* 处理WebView无法找到资源问题 */
    public static Context ensureWebViewContext(Context context) {
        // Below API 23 the caller gets a new context built from an empty Configuration; from API
        // 23 on, the given context is returned unchanged.
        if (Build.VERSION.SDK_INT < 23) {
            Logger.info("TraceTag", "修复WebView资源找不到");
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }

    // 获取唯一文件名
    public static String uniqueFileName(String dir, String name) {
        try {
            // The split is at the last dot, so the counter goes before the final extension: with
            // a.txt and a(1).txt present, the loop tries a(1).txt, then a(2).txt, and returns
            // a(2).txt. Likewise x.tar.gz becomes x.tar(1).gz, and a name without a dot, such as
            // readme, becomes readme(1).
            int lastIndexOf = name.lastIndexOf(".");
            String endWith;
            String str;
            if (lastIndexOf != -1) {
                String startWith = name.substring(0, lastIndexOf);
                endWith = name.substring(lastIndexOf);
                str = startWith;
            } else {
                endWith = "";
                str = name;
            }
            int i = 1;
            while (fileExists(dir, name)) {
                name = str + "(" + i + ")" + endWith;
                i++;
            }
        } catch (Exception e) {
            
        }
        // If an exception interrupts the loop, the last candidate name is returned as it stood.
        return name;
    }

    // 获取源地址
    public static String getOrigin(String url) {
        try {
            // Keeps only scheme and host, so a path, query and port are dropped, and http is used
            // when no scheme is present. A string that URI.create rejects is returned unchanged.
            URI create = URI.create(url);
            String scheme = create.getScheme();
            if (scheme == null) {
                scheme = "http";
            }
            return scheme + "://" + create.getHost();
        } catch (Exception e) {
            return url;
        }
    }

    // 解析RESOLVE ACTIVITY
    public static ResolveInfo resolveViewActivity(PackageManager pm, String str) {
        // Returns the first activity that can handle ACTION_VIEW for this data, or null when pm is
        // null or the query yields no match.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(str));
        if (pm != null) {
            List<ResolveInfo> queryIntentActivities = pm.queryIntentActivities(intent, 0);
            if (CollectionUtils.size(queryIntentActivities) > 0) {
                return queryIntentActivities.get(0);
            }
        }
        return null;
    }

    // 是否可以发送通知
    public static boolean canPostNotifications(Context context) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so on API 32 and below the
        // answer is true without a check.
        if (Build.VERSION.SDK_INT <= 32) {
            return true;
        }
        return PermissionUtil.isGranted(context, "android.permission.POST_NOTIFICATIONS");
    }

    /**
     * 判断APP是否有写权限
     */
    public static boolean hasStoragePermission(Context ctx) {
        // When both the app's target SDK and the device are API 33 or later, no check is made.
        // Otherwise the result is true below API 23, where permissions come with install, or when
        // WRITE_EXTERNAL_STORAGE has been granted.
        if (AppContext.getInstance().getApplication().getApplicationInfo().targetSdkVersion >= 33 && Build.VERSION.SDK_INT >= 33) {
            return true;
        }
        if (Build.VERSION.SDK_INT < 23 || PermissionUtil.isGranted(ctx, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            return true;
        }
        return false;
    }

    // 判断是否是音频MIME类型
    public static boolean isAudioMime(String type) {
        // type must be non-null here. Prefix matching means a value with parameters appended, such
        // as audio/mpeg followed by a charset, still counts.
        return (type.startsWith("audio/mp3") || type.startsWith("audio/mpeg") || type.startsWith("audio/wav") || type.startsWith("audio/x-mei-aac") || type.startsWith("application/ogg") || type.startsWith("audio/ogg") || type.startsWith("video/ogg") || type.startsWith("application/vnd.americandynamic") || type.startsWith("audio/webm"));
    }

    // 判断是否是文档MIME类型
    public static boolean isDocumentMime(String type) {
        // type must be non-null; like the audio test, this is a plain prefix match against a fixed
        // list that includes APK, torrent and plain text.
        return (type.startsWith("application/pdf") || type.startsWith("application/msword") || type.startsWith("application/vnd.android.package-archive") || type.startsWith("application/x-bittorrent") || type.startsWith("application/vnd.ms-powerpoint") || type.startsWith("application/x-ppt") || type.startsWith("application/x-msdownload") || type.startsWith("application/vnd.ms-excel") || type.startsWith("application/x-xls") || type.startsWith("text/plain"));
    }

    // 判断是否是图片MIME类型
    public static boolean isImageMime(String type) {
        // The only MIME test that accepts null, returning false for it; any image subtype matches.
        return type != null && type.startsWith("image/");
    }

    // 判断是否是视频MIME类型
    public static boolean isVideoMime(String type) {
        // type must be non-null. Some audio and application RealMedia types are counted as video
        // here as well.
        return (type.startsWith("video/mp4") || type.startsWith("video/avi") || type.startsWith("application/vnd.rn-realmedia-vbr") || type.startsWith("application/vnd.rn-realmedia") || type.startsWith("video/x-ms-wmv") || type.startsWith("video/x-matroska") || type.startsWith("video/quicktime") || type.startsWith("video/3gpp") || type.startsWith("video/mpg") || type.startsWith("video/x-mpeg") || type.startsWith("video/mpeg") || type.startsWith("application/x-pds") || type.startsWith("video/mp2t") || type.startsWith("video/x-m4v") || type.startsWith("video/mpeg4") || type.startsWith("video/x-sgi-movie") || type.startsWith("audio/x-pn-realaudio") || type.startsWith("audio/x-pn-realaudio-plugin") || type.startsWith("video/x-ms-asf") || type.startsWith("video/x-ivf") || type.startsWith("video/x-mpg") || type.startsWith("video/vnd.rn-realvideo") || type.startsWith("video/x-ms-wm") || type.startsWith("video/x-ms-wmx") || type.startsWith("video/x-ms-wvx") || type.startsWith("video/webm"));
    }

    // 解码Base64编码的图片
    public static byte[] decodeBase64Image(String base64) {
        // Removes only the JPEG and PNG data-URL prefixes; a bare Base64 string passes through
        // unchanged before decoding.
        return Base64.decode(base64.replace("data:image/jpeg;base64,", "").replace("data:image/png;base64,", ""), 0);
    }

    // 创建带主题颜色的对话框配置
    public static AlertBuilder.AlertDialogBuilder createImageOptions(Activity activity) {
        AlertBuilder.AlertDialogBuilder with = AlertBuilder.AlertDialogBuilder.create(activity);
        // Title and message share the title text color, and all three buttons use the theme color,
        // so dialogs match the current theme.
        with.messageTextColor = with.titleTextColor = ThemeManager.getInstance().getTextColorTitle();
        with.icon = ResourcesCompat.getDrawable(activity.getResources(), getIconRes(), activity.getTheme());
        int themeColor = ThemeManager.getInstance().getThemeColor();
        with.neutralTextColor = themeColor;
        with.negativeTextColor = themeColor;
        with.positiveTextColor = themeColor;
        return with;
    }

    // 创建Picker选项配置
    public static PickerKit.MenuConfig createMenuConfig(Activity activity) {
        PickerKit.MenuConfig menuConfig = PickerKit.MenuConfig.create(activity, null);
        menuConfig.columns = 0;
        menuConfig.itemTextColor = ThemeManager.getInstance().getTextColorTitle();
        menuConfig.checkedPosition = -1;
        // Checked and highlight colors share the theme color, while item and title text share the
        // title text color.
        menuConfig.checkedColor = menuConfig.highlightColor = ThemeManager.getInstance().getThemeColor();
        menuConfig.titleTextColor = ThemeManager.getInstance().getTextColorTitle();
        menuConfig.icon = ResourcesCompat.getDrawable(activity.getResources(), getIconRes(), activity.getTheme());
        return menuConfig;
    }

    // 通过URL跳转到其他应用
    public static boolean openAppWithUrl(Context context, String packageName, String url) {
        try {
            // Sends a plain VIEW intent for url. NEW_TASK is set because context may not be an
            // activity, and true means only that startActivity did not throw.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
        	Logger.info("TraceTag", "跳转应用失败");
            Logger.error("TraceTag", e);
            return false;
        }
    }

    // 打开拨号界面
    public static boolean openDialer(Context context, String tel) {
        try {
            // tel is parsed as the full URI, so it must already carry its scheme; DIAL opens the
            // dialer without placing a call.
            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(tel));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            if (Logger.DEBUG) {
                Log.e("Utils", "openDial error--->" + tel + "\n" + e.getMessage());
            }
            return false;
        }
    }

    // 发送邮件
    public static boolean openEmail(Context context, String url) {
        try {
            // MailTo.parse throws for a non-mailto string, which ends up as false. Recipient,
            // body, subject and CC from the URI become SEND extras, and the message/rfc822 type
            // limits handlers to email-style apps.
            MailTo parse = MailTo.parse(url);
            Intent intent = new Intent("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.EMAIL", new String[]{parse.getTo()});
            intent.putExtra("android.intent.extra.TEXT", parse.getBody());
            intent.putExtra("android.intent.extra.SUBJECT", parse.getSubject());
            intent.putExtra("android.intent.extra.CC", parse.getCc());
            intent.setType("message/rfc822");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            if(Logger.DEBUG){
                Log.e("Utils", "openEmail error--->" + url + "\n" + e.getMessage());
            }
            return false;
        }
    }

    // 解析Uri
    public static boolean openIntentUri(Context context, String url) {
        try {
            // After parsing, the code adds the BROWSABLE category and clears component and
            // selector. Resolution then picks among browsable activities instead of a target named
            // in the string. setFlags replaces any flags from the URI with NEW_TASK alone.
            Intent parseUri = Intent.parseUri(url, 1);
            parseUri.addCategory("android.intent.category.BROWSABLE");
            parseUri.setComponent(null);
            parseUri.setSelector(null);
            parseUri.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(parseUri);
            return true;
        } catch (Exception e) {
            if(Logger.DEBUG){
                Log.e("Utils", "openIntent error--->" + url + "\n" + e.getMessage());
            }
            return false;
        }
    }

    // 根据uri跳转
    public static void viewUri(Context context, String url) {
        try {
            // Same VIEW launch as openAppWithUrl but gives no result; failures are logged only in
            // debug builds.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            if(Logger.DEBUG){
                Log.e("Utils", "openIntent error--->" + url + "\n" + e.getMessage());
            }
        }
    }

    // 申请通知权限
    public static void requestNotificationPermission(Activity activty){
        if (canPostNotifications(activty)) {
            return;
        }
        if (Build.VERSION.SDK_INT <= 32) {
            return;
        }
        // Reached only on API 33 or later when the permission is missing; the answer arrives in
        // the activity's permission-result callback with this request code.
        activty.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 31226);
    }

    // 填充进度通知
    public static void fillProgressNotification(Context context, NotificationCompat.Builder builder, DownloadTask task) {
        // A failed task (status 4), or one whose progress has reached 1, gets a text line only:
        // failed for status 4 and finished otherwise.
        if (task.status == 4 || task.fraction >= 1.0f) {
        	builder.setContentText(context.getResources().getString(task.status == 4 ? StringIds.stringFailed : StringIds.stringFinished));
        } else {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), LayoutIds.notificationLayout);
            RemoteViews remoteViews2 = new RemoteViews(context.getPackageName(), LayoutIds.notificationLayoutExpanded);
            remoteViews.setTextViewText(ViewIds.titleId, task.fileName);
            remoteViews2.setTextViewText(ViewIds.titleId, task.fileName);
            // Progress is scaled to a 0–1000 bar for finer steps: a fraction of 0.456 becomes 456
            // of 1000.
            int i = (int) (task.fraction * 1000.0f);
            String formatFileSize = Formatter.formatFileSize(context, task.currentSize);
            // An unknown total (zero or less) drops the "/total" part, so the line shows only the
            // downloaded size, a bullet, and the speed or the paused label.
            String formatFileSize2 = task.totalSize <= 0 ? "" : "/" + Formatter.formatFileSize(context, task.totalSize);
            String format = Formatter.formatFileSize(context, task.speed) + "/s";
            String str = formatFileSize + formatFileSize2 + " • " + (task.status == 3 ? context.getResources().getString(StringIds.stringPause) : format);
            remoteViews.setProgressBar(ViewIds.progressId, 1000, i, false);
            remoteViews2.setProgressBar(ViewIds.progressId, 1000, i, false);
            remoteViews2.setTextViewText(ViewIds.statusId, str);
            PendingIntent actionIntent;
            // Status 3 (paused) shows resume with the continue intent; every other status shows
            // pause with the cancel intent.
            if (task.status == 3) {
                remoteViews2.setTextViewText(ViewIds.actionId, context.getResources().getString(StringIds.stringResume));
                actionIntent = DownloadManager.getInstance().getIntentProvider().getContinueIntent(task.tag);
            } else {
                remoteViews2.setTextViewText(ViewIds.actionId, context.getResources().getString(StringIds.stringPause));
                actionIntent = DownloadManager.getInstance().getIntentProvider().getCancelIntent(task.tag);
            }
            remoteViews2.setOnClickPendingIntent(ViewIds.actionId, actionIntent);
            builder.setCustomContentView(remoteViews);
            builder.setCustomBigContentView(remoteViews2);
        }
    }

    /**
     * 显示下载进度通知
     */
    public static void showDownloadNotification(Context context, NotificationManager mNotificationManager, HashMap<String, NotificationState> notifications, DownloadTask task) {
        if (canPostNotifications(context)) {
            NotificationState notificationState = notifications.get(task.tag);
            if (notificationState == null) {
                // Each task tag gets its own builder on the download channel, so repeated calls
                // update the same notification instead of rebuilding it.
                notificationState = new NotificationState(NotificationChannelBuilder.with(context).setChannelId("DownloadNotificationId").setChannelName("DownloadNotificationName").createBuilder());
                // A task that is already finished on its first call is posted once but never
                // stored in the map.
                if (task.fraction < 1.0f) {
                    notifications.put(task.tag, notificationState);
                }
            } else if (task.fraction >= 1.0f) {
                // A finished task leaves the map but still falls through, so its final state is
                // posted.
                notifications.remove(task.tag);
            } else if (task.status == 2 && System.currentTimeMillis() - notificationState.getLastUpdate() < 1000) {
                return;
            }
            // The timestamp is set before building, so the next throttle check measures from this
            // post.
            notificationState.setLastUpdate(System.currentTimeMillis());
            NotificationCompat.Builder builder = notificationState.getBuilder();
            builder.setContentTitle(task.fileName);
            builder.setSmallIcon(DownloadManager.getInstance().getTaskLimit());
            builder.setContentIntent(DownloadManager.getInstance().getIntentProvider().getOpenIntent(task.tag));
            fillProgressNotification(context, builder, task);
            if (Build.VERSION.SDK_INT >= 24) {
                // On API 24 and later this style draws the system header and frame around the
                // custom content views.
                builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            }
            Notification notification = builder.build();
            notification.flags = 16;
            // The notification id comes from the tag's hash, so every post for one task replaces
            // the same notification.
            mNotificationManager.notify(task.tag.hashCode(), notification);
        }
    }
    
    /**
     * 根据评分降序排列
     */
    public static void sortDescending(List<ScoredItem> list) {
        // An empty list returns early without sorting.
        if (CollectionUtils.size(list) <= 0){
        	return;
        }
        
        Collections.sort(list, new Comparator<ScoredItem>() {
            @Override
            public int compare(ScoredItem first, ScoredItem second) {
                // Reversing the operands orders by descending score: scores 3, 7, 5 become 7, 5,
                // 3. Collections.sort is stable, so items with equal scores keep their relative
                // order.
                return second.getScore() - first.getScore();
            }
        });
    }
}
