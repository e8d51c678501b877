package lockview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Keypad with filled, half transparent round keys; image skins override the key images.
 */
public class BaseImageKeyView extends BaseNumberKeyView {

    public BaseImageKeyView(Context context) {
        super(context);
    }

    @Override
    public Drawable getNumberKeyBackground() {
        int fill = isDarkWallpaper() ? 0x1AFFFFFF : 0x1A000000;
        return createSelector(createOval(fill, 0), createOval(pressedColor(), 0));
    }
}
