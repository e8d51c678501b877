/*
 * Holds the look of the lock view's number keypad and builds it. Settings such as wallpaper depth,
 * key text color and zero-on-left are set first. createKeypad then inflates the chosen layout,
 * asks the getters for each key's background, image and text color, and wires the clicks to an
 * OnKeyListener. Subclasses change the look by overriding the getters, which build their drawables
 * with createOval, createSelector, tint and loadResDrawable. The wallpaper depth picks the pressed
 * color.
 */
package lockview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tool.app.safe.applocker.R;

/**
 * Look of the number keypad of the lock view: its layout, key backgrounds and images, text color
 * and the password indicators. Skins override the getters; the lock view asks them when it builds
 * the keypad with {@link #createKeypad}.
 */
public class BaseNumberKeyView {

    /** Ids of the digit keys 0..9 in the keypad layouts. */
    public static final int[] NUMBER_KEY_IDS = {R.id.pu_number_0, R.id.pu_number_1, R.id.pu_number_2,
            R.id.pu_number_3, R.id.pu_number_4, R.id.pu_number_5, R.id.pu_number_6, R.id.pu_number_7,
            R.id.pu_number_8, R.id.pu_number_9};

    public interface OnKeyListener {
        void onNumberKey(int number);

        void onDeleteKey();
    }

    protected final Context context;
    /**
     * Chooses which of the two keypad layouts getLayoutId returns. It is protected so that
     * subclasses can read it.
     */
    protected boolean zeroOnLeft;
    private boolean featureEnabled;
    /**
     * Only the value "light" counts as light. Any other string, null included, makes
     * isDarkWallpaper true.
     */
    private String wallpaperColorDepth = "dark";
    private int keyTextColor = Color.WHITE;
    private String clickType = "";

    public BaseNumberKeyView(Context context) {
        this.context = context;
    }

    public void setFeatureEnabled(boolean featureEnabled) {
        this.featureEnabled = featureEnabled;
    }

    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    public void setWallpaperColorDepth(String wallpaperColorDepth) {
        this.wallpaperColorDepth = wallpaperColorDepth;
    }

    public String getWallpaperColorDepth() {
        return wallpaperColorDepth;
    }

    /** True unless the wallpaper is marked "light". */
    public boolean isDarkWallpaper() {
        return !"light".equals(wallpaperColorDepth);
    }

    public void setKeyTextColor(int keyTextColor) {
        this.keyTextColor = keyTextColor;
    }

    public int getKeyTextColor() {
        return keyTextColor;
    }

    public void setClickType(String clickType) {
        this.clickType = clickType;
    }

    public String getClickType() {
        return clickType;
    }

    public void setZeroOnLeft(boolean zeroOnLeft) {
        this.zeroOnLeft = zeroOnLeft;
    }

    public int getLayoutId() {
        return zeroOnLeft ? R.layout.pu_nubmer_lock_view_001_left_zero : R.layout.pu_nubmer_lock_view_001;
    }

    /**
     * The indicators take the key text color when they are fetched, so setKeyTextColor must come
     * first.
     */
    public Drawable getFilledIndicator() {
        return tint(loadResDrawable(R.drawable.pu_ic_pwd_insert_color), getKeyTextColor());
    }

    public Drawable getEmptyIndicator() {
        return tint(loadResDrawable(R.drawable.pu_ic_pwd_empty_color), getKeyTextColor());
    }

    /**
     * By default a key has no normal background. The selector holds only the pressed circle, so
     * keys are bare until touched.
     */
    public Drawable getNumberKeyBackground() {
        return createSelector(null, createOval(pressedColor(), 0));
    }

    public Drawable getDeleteKeyBackground() {
        return createSelector(null, createOval(pressedColor(), 0));
    }

    public Drawable getDeleteIconDrawable() {
        return tint(loadResDrawable(android.R.drawable.ic_input_delete), getKeyTextColor());
    }

    /** Image of a digit key; null shows the digit as text. */
    public Drawable getNumberKeyDrawable(int number) {
        return null;
    }

    public Drawable loadResDrawable(int resId) {
        Drawable drawable = AppCompatResources.getDrawable(context, resId);
        // mutate gives this drawable its own state, so tint or alpha set on it does not reach
        // other users of the same resource. A missing resource gives null.
        return drawable == null ? null : drawable.mutate();
    }

    public Drawable createSelector(Drawable normal, Drawable pressed) {
        StateListDrawable selector = new StateListDrawable();
        // The pressed entry goes in before the empty state set, because a StateListDrawable uses
        // the first entry that matches and the empty set matches every state. A null argument
        // leaves its state out.
        if (pressed != null) {
            selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        if (normal != null) {
            selector.addState(new int[]{}, normal);
        }
        return selector;
    }

    /** The drawable, drawn half transparent while pressed. */
    public Drawable createAlphaSelector(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The pressed copy comes from the constant state, so alpha 128 (about half) does not also
        // dim the normal drawable. Without a constant state, the same object is used for both
        // states.
        Drawable pressed = drawable.getConstantState() != null
                ? drawable.getConstantState().newDrawable().mutate() : drawable;
        pressed.setAlpha(128);
        return createSelector(drawable, pressed);
    }

    protected GradientDrawable createOval(int fillColor, int strokeColor) {
        GradientDrawable oval = new GradientDrawable();
        oval.setShape(GradientDrawable.OVAL);
        oval.setColor(fillColor);
        // A stroke color of 0 means no ring. The ring is one density-independent pixel, for
        // example 3 px at density 3.0. A fill of 0 is transparent.
        if (strokeColor != 0) {
            oval.setStroke(Math.round(context.getResources().getDisplayMetrics().density), strokeColor);
        }
        return oval;
    }

    protected int pressedColor() {
        return isDarkWallpaper() ? 0x33FFFFFF : 0x33000000;
    }

    protected static Drawable tint(Drawable drawable, int color) {
        if (drawable != null) {
            // The wrapped drawable is the one that carries the tint, so callers must use the
            // returned value, not their argument.
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTintList(drawable, ColorStateList.valueOf(color));
        }
        return drawable;
    }

    /**
     * Inflates {@link #getLayoutId()} into parent and styles its keys: digit keys
     * ({@link #NUMBER_KEY_IDS}, TextViews) and the delete key (pu_number_delete, an ImageView).
     * With random set, the digits are shuffled over the keys.
     */
    public View createKeypad(ViewGroup parent, boolean random, OnKeyListener listener) {
        View keypad = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        // digits.get(i) is the number shown and reported by the key with id NUMBER_KEY_IDS[i], so
        // unshuffled, key i is digit i. For example, if a shuffle starts with 7, the pu_number_0
        // key shows and sends 7.
        List<Integer> digits = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            digits.add(i);
        }
        if (random) {
            Collections.shuffle(digits);
        }
        for (int i = 0; i < NUMBER_KEY_IDS.length; i++) {
            View key = keypad.findViewById(NUMBER_KEY_IDS[i]);
            // A key the layout lacks is skipped, and its digit then appears on no key.
            if (key == null) {
                continue;
            }
            final int number = digits.get(i);
            // Each key gets a fresh background, since one Drawable should not back several views
            // at once.
            Drawable background = getNumberKeyBackground();
            Drawable image = getNumberKeyDrawable(number);
            if (image != null) {
                // A digit image is layered over the background, or used alone when there is no
                // background. The text is then left empty so the digit is not drawn twice.
                background = background == null ? image : new LayerDrawable(new Drawable[]{background, image});
            }
            key.setBackground(background);
            if (key instanceof TextView) {
                ((TextView) key).setText(image == null ? String.valueOf(number) : "");
                ((TextView) key).setTextColor(getKeyTextColor());
            }
            // number is captured per key, so the listener gets the digit shown, not the key's
            // position.
            key.setOnClickListener(v -> listener.onNumberKey(number));
        }
        // The delete key is optional, like the digit keys.
        View delete = keypad.findViewById(R.id.pu_number_delete);
        if (delete != null) {
            delete.setBackground(getDeleteKeyBackground());
            if (delete instanceof ImageView) {
                ((ImageView) delete).setImageDrawable(getDeleteIconDrawable());
            }
            delete.setOnClickListener(v -> listener.onDeleteKey());
        }
        return keypad;
    }
}
