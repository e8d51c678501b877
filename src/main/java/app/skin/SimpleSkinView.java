/*
 * Plain key view styled from a resource entity. The constructor applies wallpaper depth, text
 * color and click type. The filled and empty indicators are base drawables tinted with the skin's
 * indicator color.
 */
package app.skin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import app.locker.model.BaseResourceEntity;

import tool.app.safe.applocker.R;

import lockview.BaseKeyView;

public class SimpleSkinView extends BaseKeyView {

    private final BaseResourceEntity skin;

    public SimpleSkinView(Context context, BaseResourceEntity skin) {
        super(context);
        this.skin = skin;
        setWallpaperColorDepth(skin.getWallpaperColorDepth());
        setKeyTextColor(Color.parseColor(skin.getTextColor()));
        setClickType(skin.getClick());
    }

    @Override
    public Drawable getFilledIndicator() {
        // Color.parseColor throws IllegalArgumentException if the indicator color string can't be
        // parsed.
        Drawable indicator = loadResDrawable(R.drawable.pu_ic_pwd_insert_color);

        androidx.core.graphics.drawable.DrawableCompat.setTint(indicator, Color.parseColor(skin.getIndicatorColor()));

        return indicator;

    }

    @Override
    public Drawable getEmptyIndicator() {
        Drawable emptyIndicator = loadResDrawable(R.drawable.pu_ic_pwd_empty_color);

        androidx.core.graphics.drawable.DrawableCompat.setTint(emptyIndicator, Color.parseColor(skin.getIndicatorColor()));

        return emptyIndicator;

    }

    @Override
    public int getKeyTextColor() {
        // -1 is 0xFFFFFFFF as an ARGB int, which is opaque white. It is returned whatever the
        // constructor set.
        return -1;
    }

}
