package app.config;

import java.io.File;

import app.resource.ConfigResourceUpdater;

/**
 * The local directory that downloaded theme resources (wallpapers, number skins) are stored in;
 * the same directory the resource downloads are mapped to.
 */
public class AssetConfig {
    public static final String resourceDir = ConfigResourceUpdater.RESOURCE_DIR;

    private static final AssetConfig INSTANCE = new AssetConfig();

    public static AssetConfig getInstance() {
        return INSTANCE;
    }

    /** Makes sure the resource directory exists before downloads are written into it. */
    public void update() {
        File dir = new File(resourceDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
