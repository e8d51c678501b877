package util;

import android.text.TextUtils;

import http.HttpResponse;

/** Helpers of file downloads. */
public class DownloadUtils {

    public static void runOnUiThread(Runnable runnable) {
        MainHandler.getInstance().post(runnable);
    }

    /** The file name the server gives (Content-Disposition), else the last part of the URL's path. */
    public static String getFileName(HttpResponse response, String url) {
        String disposition = response.getHeader("Content-Disposition");
        int index = disposition == null ? -1 : disposition.indexOf("filename=");
        if (index >= 0) {
            return disposition.substring(index + 9).replace("\"", "").trim();
        }
        String path = android.net.Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(path) ? "download" : path;
    }
}
