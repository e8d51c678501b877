/*
 * Keypad skin whose digit keys are outlined circles. The ring is 60% white on a dark wallpaper and
 * 60% black on a light one, and pressing a key adds the faint pressed fill.
 */
package lockview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Keypad with outlined round keys.
 */
public class BaseKeyView extends BaseNumberKeyView {

    public BaseKeyView(Context context) {
        super(context);
    }

    @Override
    public Drawable getNumberKeyBackground() {
        return createSelector(createOval(0, outlineColor()), createOval(pressedColor(), outlineColor()));
    }

    protected int outlineColor() {
        return isDarkWallpaper() ? 0x99FFFFFF : 0x99000000;
    }
}
