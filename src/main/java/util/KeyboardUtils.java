/*
 * Static helpers that hide or show the soft input through the platform InputMethodManager. Hiding
 * works from a window token, and showing works from a focused EditText. Both return quietly on a
 * null activity, context or field, and neither keeps any state.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Shows and hides the soft keyboard. */
public class KeyboardUtils {

    /** Hides the keyboard of the view, or of the activity's focused view when view is null. */
    public static void hideKeyboard(View view, Activity activity) {
        if (activity == null) {
            return;
        }
        // With no view given, the focused view supplies the window token; if nothing has focus,
        // the decor view still belongs to the same window and gives a usable token.
        if (view == null) {
            view = activity.getCurrentFocus();
        }
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(EditText editText, Context context) {
        if (editText == null || context == null) {
            return;
        }
        // Focus is requested first because showSoftInput acts on the view that holds input focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
