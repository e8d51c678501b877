package filebase;

/**
 * Settings of the file list (downloads and saved files): what is shown, how it is sorted and laid
 * out, which file actions are allowed, and the folder files are saved to.
 */
public class BaseStorageConfig {
    public boolean showHidden;
    /** 0: by name. */
    public int sortMode;
    public int maxSelection;
    public boolean showThumbnails;
    /** 0: list. */
    public int viewMode;
    public boolean showSize;
    public boolean showDate;
    public boolean allowDelete;
    public boolean allowRename;
    public boolean allowShare;
    /** A folder name under external storage, e.g. Environment.DIRECTORY_DOWNLOADS. */
    public String saveDirectory;
    public boolean allowCopy;
    public boolean allowMove;
    public boolean allowCompress;
    public boolean allowEncrypt;
    public int themeIndex;
    public boolean darkMode;
    public int columnCount;
    public boolean multiSelect;
}
