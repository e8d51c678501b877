/*
 * Handles long-press context menus for the web view and carries out the actions chosen from them.
 * handleMessage receives a Message whose what is a WebView.HitTestResult type, whose obj is the
 * hit result and whose Bundle may hold a "url" key. From these it starts a background
 * content-length probe and shows the matching menu listener, which is given this handler. The
 * public action methods all take that same Bundle and hit result and resolve a URL through
 * extractLinkUrl or extractImageUrl. Background work (saving, wallpaper, size probe) runs through
 * AsyncTaskBuilder with a worker and a result listener. The download dialog, contentLength and the
 * request counter are shared so a late size probe can fill in the dialog's size label.
 */
package com.android.webviewlib;

import nightmode.NightModeManager;
import common.StringIds;
import res.ViewIds;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.TextView;

import app.download.DownloadDialogFactory;
import app.download.DownloadManager;

import contextmenu.ExtendedImageMenuListener;
import contextmenu.ImageMenuListener;
import contextmenu.LinkMenuListener;
import contextmenu.MinimalLinkMenuListener;

import app.utils.SystemUtils;

import common.ClipboardHelper;

import task.AsyncTaskBuilder;
import task.AsyncTaskProgress;
import task.AsyncTaskResultListener;
import task.AsyncTaskWorker;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import app.clean2.FileUtils;
import util.Logger;
import util.ToastUtils;

import alert.AlertBuilder;

/**
 * Extending Handler means handleMessage runs on the looper this handler was built with.
 */
public class WebViewMenuHandler extends Handler {
    /**
     * Computed once when the class loads; saveImage creates this directory when it is missing.
     */
    public static final String downloadDir = FileUtils.getDownloadDirectory();

    /**
     * Held weakly so the handler does not keep the TabManager alive; handleMessage and the size
     * update return early once it has been collected.
     */
    private final WeakReference<TabManager> hostRef;
    /**
     * Only downloadImage assigns this; the content-length result listener reads it to fill in the
     * size label.
     */
    private AlertBuilder dialog;
    private ActionListener listener;
    /**
     * -1 means unknown; reset at the start of every fetchContentLength call.
     */
    private long contentLength = -1;
    /**
     * Generation counter for size probes: each fetch bumps it, and a result is applied only if its
     * captured number still matches.
     */
    private int contentLengthRequest;

    WebViewMenuHandler(TabManager host) {
        this.hostRef = new WeakReference<>(host);
    }

    /**
     * Prefers the hit result's extra and falls back to the bundle's "url"; extractLinkUrl uses the
     * opposite order. Either may return null when both sources are empty.
     */
    public static String extractImageUrl(Bundle data, WebView.HitTestResult result) {
        String url = result.getExtra();
        if (TextUtils.isEmpty(url)) {
            url = (String) data.get("url");
        }
        return url;
    }

    public String extractLinkUrl(Bundle data, WebView.HitTestResult result) {
        String url = (String) data.get("url");
        if (TextUtils.isEmpty(url)) {
            url = result.getExtra();
        }
        return url;
    }

    // Saves an http(s) or base64 data URL image to the given file and runs onSaved on success
    public static void saveImage(String url, String filePath, Runnable onSaved) {
        // The worker returns 1 on success and -1 on any failure, and onSaved runs only for 1.
        AsyncTaskBuilder.create((Void) null)
            .withWorker(new AsyncTaskWorker<Void, String, Void, Integer>() {

                @Override
                public Integer doInBackground(
                    Void host,
                    AsyncTaskProgress<Void> progress,
                    String... params
                ) {
                    BufferedOutputStream bufferedOutput = null;
                    InputStream input = null;
                    FileOutputStream fileOutput = null;
                    HttpURLConnection connection = null;
                    try {
                        // Creates the target file when missing, creating downloadDir first if that
                        // directory does not exist; a false from createNewFile ends with -1.
                        File file = new File(filePath);
                        if (!file.exists()) {
                            File dir = new File(downloadDir);
                            if (dir.exists()) {
                                if (!file.createNewFile()) {
                                    return -1;
                                }
                            } else if (dir.mkdirs() && !file.createNewFile()) {
                                return -1;
                            }
                        }
                        // Only base64 JPEG and PNG data URLs are decoded locally, by substring
                        // match; everything else is fetched as a URL.
                        if (params[0].contains("data:image/jpeg;base64,")
                                || params[0].contains("data:image/png;base64,")) {
                            fileOutput = new FileOutputStream(file);
                            bufferedOutput = new BufferedOutputStream(fileOutput);
                            bufferedOutput.write(SystemUtils.decodeBase64Image(params[0]));
                        } else {
                            connection = (HttpURLConnection) new URL(params[0]).openConnection();
                            connection.connect();
                            input = connection.getInputStream();
                            fileOutput = new FileOutputStream(file);
                            // Copies in 1 KB chunks and stops at the first read returning 0 or
                            // less.
                            byte[] buffer = new byte[1024];
                            while (true) {
                                int read = input.read(buffer);
                                if (read <= 0) {
                                    break;
                                }
                                fileOutput.write(buffer, 0, read);
                            }
                        }
                        return 1;
                    } catch (IOException e) {
                        File partial = new File(filePath);
                        // The file is deleted if the output stream had been opened (possibly
                        // partial) or if it is empty, which also removes a file just created when
                        // the failure came before any write.
                        if (fileOutput != null || partial.length() == 0) {
                            partial.delete();
                        }
                        return -1;
                    } finally {
                        // The buffered stream is flushed before closing so decoded bytes still in
                        // its buffer reach the file; close errors are ignored so every later
                        // resource is still released.
                        if (bufferedOutput != null) {
                            try {
                                bufferedOutput.flush();
                                bufferedOutput.close();
                            } catch (Exception ignore) {
                            }
                        }
                        if (input != null) {
                            try {
                                input.close();
                            } catch (Exception ignore) {
                            }
                        }
                        if (fileOutput != null) {
                            try {
                                fileOutput.close();
                            } catch (Exception ignore) {
                            }
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            })
            .withResultListener(new AsyncTaskResultListener<Void, Integer>() {

                @Override
                public void onResult(Void host, Integer result) {
                    // Only the success code 1 triggers onSaved; -1 does nothing.
                    if (result.intValue() == 1) {
                        if (onSaved != null) {
                            onSaved.run();
                        }
                    }
                }
            })
            .execute(new String[]{url});
    }

    public ActionListener getListener() {
        return listener;
    }

    public void loadUrl(Bundle data, WebView.HitTestResult result, TabManager host,
                        boolean ignoreFlag) {
        // ignoreFlag goes to openUrl unchanged; toggleDesktopMode passes true.
        host.openUrl(extractLinkUrl(data, result), ignoreFlag);
    }

    public void openImageInPage(Bundle data, WebView.HitTestResult result, TabManager host) {
        host.openUrl(extractImageUrl(data, result), false);
    }

    public void copyLinkUrl(Bundle data, WebView.HitTestResult result, TabManager host) {
        ClipboardHelper.copyText(host.activity, extractLinkUrl(data, result));
        ToastUtils.show(host.activity, StringIds.copied);
    }

    public void copyImageUrl(Bundle data, WebView.HitTestResult result, TabManager host) {
        ClipboardHelper.copyText(host.activity, extractImageUrl(data, result));
        ToastUtils.show(host.activity, StringIds.copied);
    }

    public void downloadImage(Bundle data, WebView.HitTestResult result, TabManager host) {
        String url = extractImageUrl(data, result);
        if (url != null) {
            String decodedUrl;
            try {
                // If decoding fails, the raw URL is used.
                decodedUrl = URLDecoder.decode(url, "utf-8");
            } catch (Exception localException) {
                decodedUrl = url;
            }
            String[] arrayOfString = decodedUrl.split("\\.");

            String suffix = ".png";
            String mimeType = "image/png";
            String fileName;
            if (arrayOfString.length < 2) {
                fileName = System.currentTimeMillis() + suffix;
                // 提供默认后缀和Mime
            } else {
                // 从url中提取出文件名
                String suffixTmp = arrayOfString[(arrayOfString.length - 1)].split("([/\\-.?_])")[0];
                String[] imgName = arrayOfString[(arrayOfString.length - 2)].split("([/\\-.])");
                // 根据后缀名过滤出图片文件
                String mimeTypeTmp = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffixTmp);

                Logger.log("DevLog", "下载图片 suffix = " + suffixTmp + " mimeType = " + mimeTypeTmp);

                if (!TextUtils.isEmpty(mimeTypeTmp) && mimeTypeTmp.contains("image")) {
                    suffix = suffixTmp;
                    fileName = imgName[(imgName.length - 1)] + "." + suffix;
                    mimeType = mimeTypeTmp;
                } else {
                    fileName = System.currentTimeMillis() + suffix;
                    // 提供默认后缀和Mime
                }
            }
            // contentLength may still be -1 here if the probe started by handleMessage has not
            // finished; its result listener updates the dialog's size label later.
            dialog = DownloadDialogFactory.createDownloadDialog(host.activity, url, fileName, mimeType, contentLength);
        }
    }

    public void downloadLink(Bundle data, WebView.HitTestResult result, TabManager host) {
        String url = extractLinkUrl(data, result);
        if ((url != null) && (!TextUtils.isEmpty(url))) {
            try {
                String[] split = url.split("\\?")[0].split("/");
                String fileName = split.length > 1 ? split[(split.length - 1)] + ".html" : "DownloadLink.html";
                if (fileName.length() >= 30) {
                    fileName = "DownloadLink.html";
                }
                DownloadManager.getInstance().download(url, fileName, "text/html");
            }catch (Exception e){
            }
        }
    }

    public void setListener(ActionListener actionListener) {
        this.listener = actionListener;
    }

    public void shareLink(Bundle bundle, WebView.HitTestResult hitTestResult, TabManager tabManager) {
        // Shares the link URL as plain text, with the share string as both the subject and the
        // chooser title.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, tabManager.activity.getString(StringIds.share));
        intent.putExtra(Intent.EXTRA_TEXT, extractLinkUrl(bundle, hitTestResult));
        tabManager.activity.startActivity(Intent.createChooser(intent, tabManager.activity.getString(StringIds.share)));
    }

    public void setImageAsWallpaper(Bundle bundle, WebView.HitTestResult hitTestResult, TabManager tabManager) {
        // Downloads and decodes the image off the UI thread. The result is null on an IOException
        // or when BitmapFactory cannot decode the stream, and nothing is set then. A failing
        // setBitmap is ignored, and the toast appears only on success.
        AsyncTaskBuilder.create((Void) null)
            .withWorker(new AsyncTaskWorker<Void, String, Void, Bitmap>() {

                @Override
                public Bitmap doInBackground(
                    Void host,
                    AsyncTaskProgress<Void> progress,
                    String... params
                ) {
                    Bitmap bitmap = null;
                    HttpURLConnection connection = null;
                    try {
                        URL imageUrl = new URL(params[0]);
                        connection = (HttpURLConnection) imageUrl.openConnection();
                        connection.connect();
                        InputStream is = connection.getInputStream();
                        BufferedInputStream bis = new BufferedInputStream(is);
                        bitmap = BitmapFactory.decodeStream(bis);
                        is.close();
                    } catch (IOException e) {
                        return null;
                    } finally {
                        if (connection != null){
                            connection.disconnect();
                        }
                    }
                    return bitmap;
                }
            })
            .withResultListener(new AsyncTaskResultListener<Void, Bitmap>() {

                @Override
                public void onResult(Void host, Bitmap result) {
                    if (result != null) {
                        WallpaperManager manager = WallpaperManager.getInstance(tabManager.activity);
                        try {
                            manager.setBitmap(result);
                            ToastUtils.show(tabManager.activity, StringIds.wallpaperSet);
                        } catch (IOException e) {
                        }
                    }
                }
            })
            .execute(new String[]{extractImageUrl(bundle, hitTestResult)});
    }

    public void fetchContentLength(String url) {
        // The reset and the counter bump happen before the empty check, so even an empty URL makes
        // any older in-flight result stale.
        contentLength = -1;
        final int request = ++contentLengthRequest;

        if (TextUtils.isEmpty(url)) {
            return;
        }

        AsyncTaskBuilder.create(this)
            .withWorker(new AsyncTaskWorker<WebViewMenuHandler, String, Integer, Long>() {

                @Override
                public Long doInBackground(
                    WebViewMenuHandler host,
                    AsyncTaskProgress<Integer> progress,
                    String... params
                ) {
                    long length = -1;
                    HttpURLConnection connection = null;
                    // Opens a connection and reads the Content-Length header, as a long on API 24
                    // and up and as an int before that. length stays -1 when the header is absent
                    // or an IOException occurs.
                    try {
                        URL url = new URL(params[0]);
                        connection = (HttpURLConnection) url.openConnection();
                        connection.connect();
                        if (Build.VERSION.SDK_INT >= 24) {
                            length = connection.getContentLengthLong();
                        } else {
                            length = connection.getContentLength();
                        }
                    } catch (IOException ignore) {
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                    return length;
                }
            })
            .withResultListener(new AsyncTaskResultListener<WebViewMenuHandler, Long>() {

                // Writes the formatted size into the dialog's size view only when the handler and
                // TabManager are still alive, the dialog is showing and the length is positive.
                // Otherwise the label keeps whatever the dialog was created with.
                private void updateSize(WebViewMenuHandler host) {
                    if (host == null) {
                        return;
                    }
                    TabManager tabManager = hostRef.get();
                    if (tabManager == null) {
                        return;
                    }
                    if (dialog == null || !dialog.isShowing()) {
                        return;
                    }
                    if (contentLength > 0) {
                        View fileSizeText = dialog.findViewById(ViewIds.fileSizeText);
                        if (fileSizeText instanceof TextView) {
                            String sizeText = Formatter.formatFileSize(
                                tabManager.activity,
                                contentLength
                            );
                            ((TextView) fileSizeText).setText(sizeText);
                        }
                    }
                }

                @Override
                public void onResult(WebViewMenuHandler host, Long result) {
                    // Drops stale results. For example, a long press on A starts request 1 and a
                    // press on B starts request 2; A's late result carries 1, which no longer
                    // matches 2, so it is ignored.
                    if (host == null || request != host.contentLengthRequest) {
                        return;
                    }
                    host.contentLength = result;
                    updateSize(host);
                }
            })
            .execute(new String[]{url});
    }

    @Override
    public void handleMessage(Message msg) {
        // Does nothing once the TabManager is gone.
        TabManager tabManager = hostRef.get();
        if (tabManager == null) {
            return;
        }
        Bundle bundle = msg.getData();
        // Assumes obj is the HitTestResult and that what holds its type.
        WebView.HitTestResult hitTestResult = (WebView.HitTestResult) msg.obj;
        switch (msg.what) {
            // Link, image-link and image presses start a size probe for the hit result's extra
            // before the menu shows; the default case shows a minimal menu without a probe. Each
            // message builds a fresh menu listener.
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                String url = hitTestResult.getExtra();
                fetchContentLength(url);
                LinkMenuListener linkPressListener = new LinkMenuListener(tabManager, this);
                linkPressListener.setHitResult(bundle, hitTestResult);
                linkPressListener.show();
                break;
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                url = hitTestResult.getExtra();
                fetchContentLength(url);
                ExtendedImageMenuListener linkImageMenuListener = new ExtendedImageMenuListener(
                    tabManager,
                    this
                );
                linkImageMenuListener.setHitResult(bundle, hitTestResult);
                linkImageMenuListener.show();
                break;
            case WebView.HitTestResult.IMAGE_TYPE:
                url = hitTestResult.getExtra();
                fetchContentLength(url);
                // Image presses also switch the current tab into LONG_PRESS_MODE before the menu
                // appears.
                tabManager.getCurrentTab().setMode(CustomWebView.LONG_PRESS_MODE);
                ImageMenuListener imageMenuListener = new ImageMenuListener(tabManager, this);
                imageMenuListener.setHitResult(bundle, hitTestResult);
                imageMenuListener.show();
                break;
            default:
                MinimalLinkMenuListener unknownMenuListener = new MinimalLinkMenuListener(
                    tabManager,
                    this
                );
                unknownMenuListener.setHitResult(bundle, hitTestResult);
                unknownMenuListener.show();
                break;
        }
    }

    public void toggleDesktopMode(Bundle data, WebView.HitTestResult result, TabManager host,
                           boolean desktop) {
        // Sets the NightModeManager enabled state to match the desktop flag, only when it differs,
        // then reopens the link URL with ignoreFlag set to true.
        NightModeManager nightModeManager = NightModeManager.getInstance();
        if (nightModeManager.isEnabled() != desktop) {
            nightModeManager.setEnabled(desktop);
        }
        loadUrl(data, result, host, true);
    }

    /**
     * Stored by setListener and returned by getListener; it receives an action code with the URL,
     * bundle and hit result it applies to.
     */
    public interface ActionListener {

        void onAction(
            int action,
            String url,
            Bundle data,
            WebView.HitTestResult result
        );
    }
}
