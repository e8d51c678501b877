/*
 * Creates tinted drawables and checkbox button styles from ThemeManager colours, and maps MIME
 * types to file icon resources. The tint builders wrap a resource with DrawableCompat, attach a
 * two-entry ColorStateList and set the default state so the default colour shows first. The
 * checkbox styles put themed vector circles into a StateListDrawable. Theme values are read at
 * call time, so a drawable made before a theme or night-mode switch keeps the old colours.
 */
package app.browser.ui3;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.theme.ThemeManager;
import util.ColorStates;

import tool.app.safe.applocker.R;

public class FileDrawables {
    /**
     * activeColor applies in ColorStates.activeState and defaultColor otherwise; ColorStateList
     * uses the first matching entry, so the active state is listed first.
     */
    public static Drawable createTintedDrawable(Resources resources, int drawableRes, int activeColor, int defaultColor) {
        Drawable drawable = resources.getDrawable(drawableRes);
        int[] defaultState = ColorStates.defaultState;
        int[][] states = {ColorStates.activeState, defaultState};
        ColorStateList colorStateList = new ColorStateList(states, new int[]{activeColor, defaultColor});
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrapped, colorStateList);
        wrapped.setState(defaultState);
        return wrapped;
    }

    public static int getFileIconRes(String mimeType) {
        // Checks run in order and mostly use prefixes: "image/png" gives the image icon,
        // "application/x-pdf" gives the pdf icon by containment, and "text/pdf" gives the text
        // icon because the text check comes first. Null, empty or unmatched types give the generic
        // icon.
        if (!TextUtils.isEmpty(mimeType)) {
            if (mimeType.startsWith("audio")) {
                return R.drawable.file_audio_new;
            }
            if (mimeType.startsWith("image")) {
                return R.drawable.file_image_new;
            }
            if (mimeType.startsWith("text")) {
                return R.drawable.file_txt_new;
            }
            if (mimeType.startsWith("video")) {
                return R.drawable.file_video_new;
            }
            if (mimeType.equals("application/vnd.android.package-archive")) {
                return R.drawable.file_apk_new;
            }
            if (mimeType.contains("pdf")) {
                return R.drawable.file_pdf_new;
            }
        }
        return R.drawable.file_other_new;
    }

    public static Drawable createCheckBoxDrawable(Resources resources) {
        int unfocusedColor;
        // Tinted with the theme colour while focused and enabled, and otherwise with one of two
        // fixed colours chosen by night mode.
        Drawable drawable = resources.getDrawable(2131231050);
        int[] defaultState = ColorStates.defaultState;
        // focused + enabled, then the default state
        int[][] states = {new int[]{16842908, 16842910}, defaultState};
        int[] colors = new int[2];
        colors[0] = ThemeManager.getInstance().getThemeColor();
        if (ThemeManager.getInstance().isNightMode()) {
            unfocusedColor = 452984831;
        } else {
            unfocusedColor = 687865856;
        }
        colors[1] = unfocusedColor;
        ColorStateList colorStateList = new ColorStateList(states, colors);
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrapped, colorStateList);
        wrapped.setState(defaultState);
        return wrapped;
    }

    /**
     * transparent gives 0, a fully transparent colour int; otherwise the night-mode primary colour
     * or a fixed day colour.
     */
    public static int getCheckBoxTint(boolean transparent) {
        if (transparent) {
            return 0;
        }
        if (ThemeManager.getInstance().isNightMode()) {
            return ThemeManager.primaryColor;
        }
        return -921101;
    }

    /**
     * With titleTint both circles use the title text colour; otherwise the checked circle uses the
     * theme colour and the unchecked one the tertiary text colour. If either vector fails to load,
     * the checkbox keeps its current button.
     */
    public static void setCircleCheckBoxStyle(Activity activity, AppCompatCheckBox appCompatCheckBox, boolean titleTint) {
        VectorDrawableCompat checkedDrawable = VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_circle_checked_24dp, activity.getTheme());
        VectorDrawableCompat uncheckedDrawable = VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_circle_unchecked_24dp, activity.getTheme());
        if (checkedDrawable != null && uncheckedDrawable != null) {
            checkedDrawable.setTint(titleTint ? ThemeManager.getInstance().getTextColorTitle() : ThemeManager.getInstance().getThemeColor());
            if (titleTint) {
                uncheckedDrawable.setTint(ThemeManager.getInstance().getTextColorTitle());
            } else {
                uncheckedDrawable.setTint(ThemeManager.getInstance().getTextColorTertiary());
            }
            StateListDrawable stateListDrawable = new StateListDrawable();
            // Order matters: StateListDrawable uses the first matching entry, so the checked
            // circle is added before the fallback entry.
            stateListDrawable.addState(new int[]{16842912}, checkedDrawable);
            stateListDrawable.addState(new int[]{0}, uncheckedDrawable);
            // Switching between the two circles cross-fades over 250 ms each way.
            stateListDrawable.setExitFadeDuration(250);
            stateListDrawable.setEnterFadeDuration(250);
            appCompatCheckBox.setButtonDrawable(stateListDrawable);
        }
    }

    /**
     * Like setCircleCheckBoxStyle, but the unchecked circle comes from a separate resource and
     * keeps its own colours; only the checked circle is tinted.
     */
    public static void setCircleCheckBoxStyleBlack(Activity activity, AppCompatCheckBox appCompatCheckBox, boolean titleTint) {
        VectorDrawableCompat checkedDrawable = VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_circle_checked_24dp, activity.getTheme());
        VectorDrawableCompat uncheckedDrawable = VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_circle_unchecked_black, activity.getTheme());
        if (checkedDrawable != null && uncheckedDrawable != null) {
            if (titleTint) {
                checkedDrawable.setTint(ThemeManager.getInstance().getTextColorTitle());
            } else {
                checkedDrawable.setTint(ThemeManager.getInstance().getThemeColor());
            }
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{16842912}, checkedDrawable);
            stateListDrawable.addState(new int[]{0}, uncheckedDrawable);
            stateListDrawable.setExitFadeDuration(250);
            stateListDrawable.setEnterFadeDuration(250);
            appCompatCheckBox.setButtonDrawable(stateListDrawable);
        }
    }
}
