/*
 * Number-pad lock view styled from a resource entity. The constructor applies the colors and click
 * type, and the skin's shape picks the layout. When the skin is a NumberResourceEntity, the
 * drawable getters build images from its URLs; otherwise they defer to the base view. The
 * indicators are base drawables tinted with the indicator color.
 */
package app.skin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

import app.locker.model.BaseResourceEntity;
import app.locker.model.NumberResourceEntity;

import tool.app.safe.applocker.R;

import lockview.BaseNumberKeyView;

public class NumberSkinView extends BaseNumberKeyView {


    private final NumberResourceEntity imageSkin;
    private final BaseResourceEntity skin;

    public NumberSkinView(Context context, BaseResourceEntity skin) {
        super(context);
        this.skin = skin;
        // Null unless the skin is a NumberResourceEntity. Each image getter then falls back to
        // super.
        this.imageSkin = (skin instanceof NumberResourceEntity ? ((NumberResourceEntity) skin) : null);
        setWallpaperColorDepth(skin.getWallpaperColorDepth());
        setKeyTextColor(Color.parseColor(skin.getTextColor()));
        setClickType(skin.getClick());
    }

    @Override
    public Drawable getFilledIndicator() {
        Drawable indicator = loadResDrawable(R.drawable.pu_ic_pwd_insert_color);

        // Color.parseColor throws IllegalArgumentException if the indicator color string can't be
        // parsed.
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
    public int getLayoutId() {
        // "heart" and "triangle" each get their own layout. Any other shape uses the default
        // layout, in its zero-on-left form when zeroOnLeft is set. getShape() must not return
        // null.
        if (skin.getShape().equals("heart")) {
            return R.layout.pu_nubmer_lock_view_006;
        } else if (skin.getShape().equals("triangle")) {
            return R.layout.pu_nubmer_lock_view_010;
        } else {
            return zeroOnLeft ? R.layout.pu_nubmer_lock_view_001_left_zero : R.layout.pu_nubmer_lock_view_001;
        }
    }

    /**
     * 数字键背景.
     */
    @Override
    public Drawable getNumberKeyBackground() {
        if (imageSkin != null) {
            return createSelector(loadDrawable(imageSkin.getNumberNormalUrl(true)), loadDrawable(imageSkin.getNumberPressedUrl(true)));
        } else {
            return super.getNumberKeyBackground();
        }
    }

    /**
     * 删除键背景.
     */
    @Override
    public Drawable getDeleteKeyBackground() {
        if (imageSkin != null) {
            return createSelector(loadDrawable(imageSkin.getDeleteNormalUrl(true)), loadDrawable(imageSkin.getDeletePressedUrl(true)));
        } else {
            return super.getDeleteKeyBackground();
        }
    }

    /**
     * 删除键图标.
     */
    @Override
    public Drawable getDeleteIconDrawable() {
        if (imageSkin != null) {
            // "image" and "alpha" both give the delete icon an alpha selector, since no pressed
            // icon is loaded. Other types use the plain image.
            if (imageSkin.getClick().equals("image") || imageSkin.getClick().equals("alpha")) {
                return createAlphaSelector(loadDrawable(imageSkin.getNumberDeleteUrl(true, false)));
            } else {
                return loadDrawable(imageSkin.getNumberDeleteUrl(true, false));
            }
        } else {
            return super.getDeleteIconDrawable();
        }
    }

    @Override
    public int getKeyTextColor() {
        // -1 is 0xFFFFFFFF as an ARGB int, which is opaque white. It is returned whatever color
        // the constructor set.
        return -1;
    }

    /**
     * 指定数字键的图片.
     */
    @Override
    public Drawable getNumberKeyDrawable(int number) {
        if (imageSkin != null) {
            // "image" pairs the normal and pressed number URLs (last argument false, then true) in
            // a selector. "alpha" wraps the normal image in an alpha selector. Any other type uses
            // the normal image alone.
            if (imageSkin.getClick().equals("image")) {
                return createSelector(loadDrawable(imageSkin.getNumberUrl(number, true, false)), loadDrawable(imageSkin.getNumberUrl(number, true, true)));
            } else if (imageSkin.getClick().equals("alpha")) {
                return createAlphaSelector(loadDrawable(imageSkin.getNumberUrl(number, true, false)));
            } else {
                return loadDrawable(imageSkin.getNumberUrl(number, true, false));
            }
        } else {
            return super.getNumberKeyDrawable(number);
        }
    }

    public Drawable loadDrawable(String url) {
        if (skin.getType().equals("assets")) {
            try (InputStream in = context.getResources().getAssets().open(url.replace("file:///android_asset/", ""))) {
                return Drawable.createFromStream(in, null);
            } catch (Exception ex) {
            }

        }
        return Drawable.createFromPath(url);
    }

}
