/*
 * Sets fixed values on the fields inherited from BaseStorageConfig: one column, thumbnails and
 * sizes on, dates and hidden entries off, up to 100 selections, and delete, rename, copy and move
 * allowed while share, compress and encrypt are not.
 */
package app.wallpaper;

import android.os.Environment;

import filebase.BaseStorageConfig;

public class StorageConfig extends BaseStorageConfig {

    public StorageConfig() {
        this.showHidden = false;
        this.sortMode = 0;
        this.maxSelection = 100;
        this.showThumbnails = true;
        this.viewMode = 0;
        this.showSize = true;
        this.showDate = false;
        this.allowDelete = true;
        this.allowRename = true;
        this.allowShare = false;
        // DIRECTORY_DOWNLOADS is a folder name, not a full path.
        this.saveDirectory = Environment.DIRECTORY_DOWNLOADS;
        this.allowCopy = true;
        this.allowMove = true;
        this.allowCompress = false;
        this.allowEncrypt = false;
        this.themeIndex = 0;
        this.darkMode = false;
        this.columnCount = 1;
        this.multiSelect = false;
    }
}
