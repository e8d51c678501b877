/*
 * Theme resource that consists only of a wallpaper image, so its download list holds one URL and
 * its display color is always 0. The wallpaper sits at style/original/name plus an extension, not
 * inside a per-theme folder.
 */
package app.locker.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.config.AssetConfig;

import app.config.AppConfig;

public class OriginalResourceEntity extends BaseResourceEntity {

    @Override
    public int getDisplayColor() {
        return 0;
    }

    @Override
    public String getThumbUrl() {
        return buildThumbUrl();
    }

    @Override
    public List<String> getResourceUrls() {
        List<String> result = new ArrayList<>();
        result.add(getWallpaperUrl(false));
        return result;
    }

    /**
     * Uses the same fallback order as the number theme, except that the patch directory comes from
     * AssetConfig.resourceDir.
     */
    @Override
    public String getBasePath(boolean patchAssetDirectory) {
        if (TextUtils.isEmpty(basePath)) {
            if (isAssetType()) {
                return "file:///android_asset/resource/";
            }
            return patchAssetDirectory ? AssetConfig.resourceDir : AppConfig.getInstance().getResourceConfig().getBaseUrl();
        }
        return basePath;
    }

    @Override
    public String getWallpaperUrl(boolean patchAssets) {
        return getBasePath(patchAssets) + getStyle() + "/original/" + getName() + extensionOf(getWallpaperFormat());
    }

}
