/*
 * Overlay key view with a fixed key color and the skin's line color. It calls neither
 * setWallpaperColorDepth nor setKeyTextColor.
 */
package app.skin;

import android.content.Context;
import android.graphics.Color;

import app.locker.model.BaseResourceEntity;

import lockview.BaseOverlayKeyView;

public class OverlaySkinView extends BaseOverlayKeyView {

    private final BaseResourceEntity skin;

    public OverlaySkinView(Context context, BaseResourceEntity skin) {
        super(context);
        this.skin = skin;
    }

    @Override
    public int getKeyColor() {
        // The int subtraction wraps around to 0x80FFFFFF.
        return 0xffffff - 0x80000000;
    }

    @Override
    public int getLineColor() {
        return Color.parseColor(skin.getLineColor());
    }

}
