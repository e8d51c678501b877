/*
 * Overlay lock view styled from a NumberResourceEntity. Text color, wallpaper depth, line color
 * and both pattern images come from the skin, and the images are loaded once in the constructor.
 */
package app.skin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

import app.locker.model.NumberResourceEntity;

import lockview.BaseImageOverlayView;

public class ImageOverlaySkinView extends BaseImageOverlayView {
    private final NumberResourceEntity imageSkin;

    public ImageOverlaySkinView(Context context, NumberResourceEntity skin) {
        super(context);
        this.imageSkin = skin;
        setWallpaperColorDepth(skin.getWallpaperColorDepth());
        setKeyTextColor(Color.parseColor(skin.getTextColor()));

        normalDrawable = loadDrawable(skin.getPatternNormalUrl(true));
        selectedDrawable = loadDrawable(skin.getPatternSelectedUrl(true));
    }

    @Override
    public int getLineColor() {
        return Color.parseColor(imageSkin.getLineColor());
    }

    public Drawable loadDrawable(String url) {
        if (imageSkin.getType().equals("assets")) {
            try (InputStream in = context.getResources().getAssets().open(url.replace("file:///android_asset/", ""))) {
                return Drawable.createFromStream(in, null);
            } catch (Exception ex) {
            }

        }
        return Drawable.createFromPath(url);
    }

}
