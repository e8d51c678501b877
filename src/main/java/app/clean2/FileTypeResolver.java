package app.clean2;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * The kind of a file, told from its extension: a category number and the MIME type used to open it.
 */
public class FileTypeResolver {

    /** Category and MIME type of one file. */
    public static class FileType {
        /** 1 image, 2 audio, 3 video, 5 text, 6 APK, 7 other document, 0 anything else. */
        public final int type;
        /** The MIME type; the wildcard type when the extension is unknown. */
        public final String name;

        FileType(int type, String name) {
            this.type = type;
            this.name = name;
        }
    }

    private static final String APK_MIME = "application/vnd.android.package-archive";

    public static FileType resolve(String path) {
        String extension = FileUtils.getExtension(path, false).toLowerCase(Locale.ROOT);
        String mimeType = "apk".equals(extension) ? APK_MIME
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            return new FileType(0, "*/*");
        }
        int type = 0;
        if (mimeType.startsWith("image/")) {
            type = 1;
        } else if (mimeType.startsWith("audio/")) {
            type = 2;
        } else if (mimeType.startsWith("video/")) {
            type = 3;
        } else if (mimeType.startsWith("text/")) {
            type = 5;
        } else if (APK_MIME.equals(mimeType)) {
            type = 6;
        } else if (mimeType.contains("pdf") || mimeType.contains("msword") || mimeType.contains("ms-excel")
                || mimeType.contains("ms-powerpoint") || mimeType.contains("officedocument")) {
            type = 7;
        }
        return new FileType(type, mimeType);
    }
}
