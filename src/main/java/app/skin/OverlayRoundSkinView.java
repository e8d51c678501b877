/*
 * Overlay key view that takes wallpaper depth, text color and line color from the skin and uses a
 * fixed key color.
 */
package app.skin;

import android.content.Context;
import android.graphics.Color;

import app.locker.model.BaseResourceEntity;

import lockview.BaseOverlayKeyView;

public class OverlayRoundSkinView extends BaseOverlayKeyView {

    private final BaseResourceEntity skin;

    public OverlayRoundSkinView(Context context, BaseResourceEntity skin) {
        super(context);
        this.skin = skin;
        setWallpaperColorDepth(skin.getWallpaperColorDepth());
        setKeyTextColor(Color.parseColor(skin.getTextColor()));
    }

    @Override
    public int getKeyColor() {
        // The int subtraction wraps around: 0xFFFFFF minus 0x80000000 gives 0x80FFFFFF.
        return 0xffffff - 0x80000000;
    }

    @Override
    public int getLineColor() {
        return Color.parseColor(skin.getLineColor());
    }

}
