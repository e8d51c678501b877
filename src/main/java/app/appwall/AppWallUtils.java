/*
 * Two static helpers take a context and gift-page arguments; calling either of them has no effect.
 */
package app.appwall;

import android.content.Context;

public class AppWallUtils {

    public static void openGiftPage(Context context, String path, int code) {
    }

    public static void openGiftPageWithCode(Context context, int type, int value) {
    }

}
