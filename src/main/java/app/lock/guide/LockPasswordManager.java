/*
 * Chooses and remembers the lock-screen style for number and pattern input and builds the matching
 * views. The mode and both selected style ids are read from AppLockPreferences once, when the
 * class loads. After that the setters keep memory and preferences in step and post
 * ThemeUpdatedEvent on a real change. The find methods turn a stored id into a resource entity by
 * searching three sources in turn, falling back to a default id that they also store. createView,
 * createRenderer and loadIcon then map an entity to a keypad view, a renderer or an image.
 */
package app.lock.guide;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

import app.locker.model.BaseResourceEntity;
import app.locker.model.NumberResourceEntity;
import app.resource.ResourceLoader;
import app.skin.ImageOverlaySkinView;
import app.skin.ImageSkinView;
import app.skin.NumberSkinView;
import app.skin.OverlayRoundSkinView;
import app.skin.OverlaySkinView;
import app.skin.RoundSkinView;
import app.skin.SimpleSkinView;
import app.skin.SolidOverlaySkinView;
import app.skin.SolidSkinView;
import app.store.SkinStore;
import util.AppContext;
import common.CompatChecker;
import bus.EventDispatcher;
import event.ThemeUpdatedEvent;
import fingerprint.FeatureFlags;
import lockview.BaseImageKeyView;
import lockview.BaseKeyView;
import lockview.BaseNumberKeyView;
import lockview.DefaultKeyView;
import lockview.LockStyle;

public class LockPasswordManager {
    /**
     * With getFlavor returning 0 this is "0002"; only flavor 2 would give "9999". Pattern styles
     * share the same default id.
     */
    public static final String numberTypeId = BuildFlavor.getFlavor() == 2 ? "9999" : "0002";
    public static final String patternTypeId = numberTypeId;
    /**
     * Read once when the class loads; after that only setMode and the id setters change these
     * values.
     */
    private static int mode = AppLockPreferences.getInstance().getPasswordModel();
    private static String numberItemId = AppLockPreferences.getInstance().getNumberStyle();
    private static String patternItemId = AppLockPreferences.getInstance().getPatternStyle();

    /**
     * A type of 2000 selects the pattern style and every other value the number style; 2000 is
     * also the value isPatternMode tests for.
     */
    public static BaseResourceEntity findByType(int type) {
        return type == 2000 ? getPatternDefaultItem() : getDefaultItem();
    }

    public static BaseResourceEntity getDefaultItem() {
        return findNumberById(numberItemId);
    }

    /**
     * name must be non-null because equals is called on it. The first matching name wins, so
     * ResourceLoader items shadow same-named ResourceManager primary items, which in turn shadow
     * SkinStore items.
     */
    public static BaseResourceEntity findNumberById(String name) {
        for (BaseResourceEntity item : ResourceLoader.getInstance().getItems()) {
            if (name.equals(item.getName())) {
                return item;
            }
        }
        for (BaseResourceEntity item : ResourceManager.getInstance().getPrimaryItems()) {
            if (name.equals(item.getName())) {
                return item;
            }
        }
        for (BaseResourceEntity item : SkinStore.getInstance().getItems()) {
            if (name.equals(item.getName())) {
                return item;
            }
        }
        // Not found anywhere: reset the stored style to the default one
        setNumberItemId(numberTypeId);
        // The default id has now been stored, with ThemeUpdatedEvent posted only if it differed,
        // so the next lookup can succeed directly; the default itself is searched for among
        // ResourceLoader items only.
        for (BaseResourceEntity item : ResourceLoader.getInstance().getItems()) {
            if (numberTypeId.equals(item.getName())) {
                return item;
            }
        }
        // When even the default is not among the loaded items, a bare asset entity with the
        // default name and number style is built on every such call; it is not cached.
        BaseResourceEntity resourceEntity = new NumberResourceEntity();
        resourceEntity.setName(numberTypeId);
        resourceEntity.setType("assets");
        resourceEntity.setStyle("number");
        return resourceEntity;
    }


    public static String getNumberItemId() {
        return numberItemId;
    }

    /**
     * Every branch passes isSuitablePro to setFeatureEnabled, so the returned view knows whether
     * fingerprint is both enabled and supported. Example: a custom entity that is neither custom
     * content nor wallpaper style gets a NumberSkinView, unless it is named "9999", which gets a
     * plain BaseKeyView.
     */
    public static BaseNumberKeyView createView(BaseResourceEntity entity, boolean isCustom) {
        BaseNumberKeyView baseNumberKeyView;
        boolean isSuitable = FeatureFlags.getInstance().isFingerprintEnabled();
        boolean isSuitablePro = isSuitable && CompatChecker.isSupported();
        if (isCustom) {
            if (entity.isCustomContent()) {
                baseNumberKeyView = new ImageSkinView(AppContext.getInstance().getContext(), entity);
                baseNumberKeyView.setFeatureEnabled(isSuitablePro);
                return baseNumberKeyView;
            } else if (entity.isWallpaperStyle()) {
                baseNumberKeyView = new SimpleSkinView(AppContext.getInstance().getContext(), entity);
                baseNumberKeyView.setFeatureEnabled(isSuitablePro);
                return baseNumberKeyView;
            } else {
                if (!entity.getName().equals("9999")) {
                    baseNumberKeyView = new NumberSkinView(AppContext.getInstance().getContext(), entity);
                    baseNumberKeyView.setFeatureEnabled(isSuitablePro);
                    return baseNumberKeyView;
                }
                baseNumberKeyView = new BaseKeyView(AppContext.getInstance().getContext());
            }
        } else {
            // Non-custom views depend only on the flavor: 1 gives BaseImageKeyView, 2 gives
            // BaseKeyView, and anything else, including the current 0, gives DefaultKeyView.
            switch (BuildFlavor.getFlavor()) {
                case 1:
                    baseNumberKeyView = new BaseImageKeyView(AppContext.getInstance().getContext());
                    break;
                case 2:
                    baseNumberKeyView = new BaseKeyView(AppContext.getInstance().getContext());
                    break;
                default:
                    baseNumberKeyView = new DefaultKeyView(AppContext.getInstance().getContext());
                    break;
            }
        }
        baseNumberKeyView.setFeatureEnabled(isSuitablePro);
        return baseNumberKeyView;
    }

    public static BaseNumberKeyView createDefaultView(boolean isCustom) {
        return createView(getDefaultItem(), isCustom);
    }

    public static int getMode() {
        return mode;
    }

    public static BaseResourceEntity getPatternDefaultItem() {
        return findPatternById(patternItemId);
    }

    /**
     * Mirrors findNumberById, but searches wallpaper items and the secondary list, and the
     * fallback entity gets the pattern style.
     */
    public static BaseResourceEntity findPatternById(String name) {
        for (BaseResourceEntity item : ResourceLoader.getInstance().getWallpaperItems()) {
            if (name.equals(item.getName())) {
                return item;
            }
        }
        for (BaseResourceEntity item : ResourceManager.getInstance().getSecondaryItems()) {
            if (name.equals(item.getName())) {
                return item;
            }
        }
        for (BaseResourceEntity item : SkinStore.getInstance().getItems()) {
            if (name.equals(item.getName())) {
                return item;
            }
        }
        // Not found anywhere: reset the stored style to the default one
        setPatternItemId(patternTypeId);
        // The pattern id has been reset to the default, posting ThemeUpdatedEvent only on a
        // change; the default is looked up among wallpaper items only.
        for (BaseResourceEntity item : ResourceLoader.getInstance().getWallpaperItems()) {
            if (patternTypeId.equals(item.getName())) {
                return item;
            }
        }
        BaseResourceEntity resourceEntity = new NumberResourceEntity();
        resourceEntity.setName(patternTypeId);
        resourceEntity.setType("assets");
        resourceEntity.setStyle("pattern");
        return resourceEntity;
    }

    public static String getPatternItemId() {
        return patternItemId;
    }

    /**
     * Custom entities are matched in order: custom content, wallpaper style, then the fixed names
     * "0001", "0002" and "9999", then any NumberResourceEntity. An entity matching none of these
     * falls through to the flavor-based default at the end, as every non-custom call does.
     */
    public static LockStyle createRenderer(BaseResourceEntity entity, boolean isCustom) {
        if (isCustom) {
            if (entity.isCustomContent()) {
                return BuildFlavor.getFlavor() != 2 ? new RoundSkinView(AppContext.getInstance().getContext(), entity) : new OverlaySkinView(AppContext.getInstance().getContext(), entity);
            } else if (entity.isWallpaperStyle()) {
                return new OverlayRoundSkinView(AppContext.getInstance().getContext(), entity);
            } else {
                if (entity.getName().equals("0001")) {
                    return new SolidSkinView(AppContext.getInstance().getContext(), entity);
                }
                if (entity.getName().equals("0002")) {
                    return new SolidOverlaySkinView(AppContext.getInstance().getContext(), entity);
                }
                if (entity.getName().equals("9999")) {
                    return new OverlaySkinView(AppContext.getInstance().getContext(), entity);
                }
                if (entity instanceof NumberResourceEntity) {
                    return new ImageOverlaySkinView(AppContext.getInstance().getContext(), (NumberResourceEntity) entity);
                }
            }
        }
        return BuildFlavor.getFlavor() != 2 ? new SolidOverlaySkinView(AppContext.getInstance().getContext(), entity) : new OverlaySkinView(AppContext.getInstance().getContext(), entity);
    }

    public static LockStyle createDefaultRenderer(boolean isCustom) {
        return createRenderer(getPatternDefaultItem(), isCustom);
    }

    /**
     * True for modes 1000 and 3000; mode 2000 is the pattern mode, and any other value is neither.
     */
    public static boolean isAlternateMode() {
        return mode == 1000 || mode == 3000;
    }

    public static boolean isPatternMode() {
        return mode == 2000;
    }

    /**
     * The int is a drawable resource id. It is the entity's display color when no wallpaper name
     * is given, otherwise the id WallpaperHelper maps the name to. Zero means there is no local
     * resource, so the image is loaded through Glide, keyed by the wallpaper signature or, when
     * that is empty, by the entity name.
     */
    public static void loadIcon(Context context, AppCompatImageView imageView, BaseResourceEntity entity, String wallpaperName) {
        int drawable;
        if (TextUtils.isEmpty(wallpaperName)) {
            drawable = entity.getDisplayColor();
        } else {
            drawable = WallpaperHelper.getWallpaperDrawableRes(wallpaperName);
        }
        if (drawable != 0) {
            // Clearing first cancels any Glide request still bound to this view, so a late load
            // cannot replace the resource set next.
            Glide.with(context).clear(imageView);
            imageView.setImageResource(drawable);
            return;
        }
        GlideImageLoader.loadWallpaper(context, entity, imageView, TextUtils.isEmpty(entity.getWallpaperSignature()) ? entity.getName() : entity.getWallpaperSignature());
    }

    public static void loadDefaultIcon(Context context, AppCompatImageView imageView, boolean isCustom) {
        // Passes an empty wallpaper name so the entity's display color is used; true selects the
        // number style and false the pattern style.
        loadIcon(context, imageView, isCustom ? getDefaultItem() : getPatternDefaultItem(), "");
    }

    /**
     * Null and unchanged values are ignored, so repeated calls do no preference writes and post no
     * event.
     */
    public static void setNumberItemId(String newValue) {
        if (newValue != null && !newValue.equals(numberItemId)) {
            numberItemId = newValue;
            AppLockPreferences.getInstance().setNumberStyle(newValue);
            EventDispatcher.getDefault().post(new ThemeUpdatedEvent());
        }
    }

    /**
     * Unlike the id setters, this always writes to preferences and never posts ThemeUpdatedEvent.
     */
    public static void setMode(int newMode) {
        mode = newMode;
        AppLockPreferences.getInstance().setPasswordModel(mode);
    }

    public static void setPatternItemId(String newValue) {
        if (newValue != null && !newValue.equals(patternItemId)) {
            patternItemId = newValue;
            AppLockPreferences.getInstance().setPatternStyle(newValue);
            EventDispatcher.getDefault().post(new ThemeUpdatedEvent());
        }
    }
}
