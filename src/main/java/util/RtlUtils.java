/*
 * Helpers for checking right-to-left layout and for setting a view's background or an EditText's
 * cursor drawable; the setters do nothing on a null view.
 */
package util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

/** Layout-direction checks and view drawable setters. */
public class RtlUtils {

    /**
     * Reads the direction from the context's configuration, so it follows the locale rather than
     * any override on a single view.
     */
    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Uses the view's resolved direction, which can differ from the context's when the view or a
     * parent overrides it.
     */
    public static boolean isRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    /** Sets the text cursor drawable (API 29+; earlier the theme's cursor stays). */
    public static void setEditTextDrawable(EditText editText, Drawable drawable) {
        if (editText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            editText.setTextCursorDrawable(drawable);
        }
    }
}
