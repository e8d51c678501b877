package helper;

import java.util.HashSet;
import java.util.Set;

import db.BasePreferences;

/**
 * The photo vault's settings, kept in the preferences file "gallery". Setters also update the
 * values GalleryConfig holds for the screens.
 */
public class SettingsManager extends BasePreferences {

    private static final SettingsManager INSTANCE = new SettingsManager();

    private SettingsManager() {
        super("gallery");
    }

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    /** How an album's files show: GalleryConfig.VIEW_GRID or VIEW_LIST. */
    public int getPrivacyViewMode() {
        return getInt("privacy_view_mode", GalleryConfig.VIEW_GRID);
    }

    public void setPrivacyViewMode(int mode) {
        putInt("privacy_view_mode", mode);
    }

    /** How the vault orders its albums: 1 by name, 2 by the time they were made. */
    public int getPrivacySort() {
        return getInt("privacy_sort", 1);
    }

    public void setPrivacySort(int sort) {
        putInt("privacy_sort", sort);
    }

    /** Files per row in the vault's list (2 to 5). */
    public int getLayoutType() {
        return getInt("group_mode", 3);
    }

    public void setLayoutType(int type) {
        putInt("group_mode", type);
        GalleryConfig.groupMode = type;
    }

    public void setGroupMode(int mode) {
        setLayoutType(mode);
    }

    /** Albums per row in the vault's list (GalleryConfig.viewModeOn) or one a row (viewModeOff). */
    public int getViewMode() {
        return getInt("view_mode", GalleryConfig.viewModeOn);
    }

    public void setViewMode(int mode) {
        putInt("view_mode", mode);
        GalleryConfig.columns = mode == GalleryConfig.viewModeOn ? 4 : 1;
    }

    /** Files per row in an album's grid. */
    public int getGridColumns() {
        return getInt("grid_columns", 4);
    }

    public void setGridColumns(int columns) {
        putInt("grid_columns", columns);
        GalleryConfig.gridColumns = columns;
    }

    /** The order of an album's files: 0 newest first, 1 oldest first. */
    public int getSortType() {
        return getInt("sort_type", 0);
    }

    public void setSortType(int type) {
        putInt("sort_type", type);
        GalleryConfig.sortType = type;
        GalleryConfig.reverseOrder = GalleryConfig.scrollToEnd = GalleryConfig.reverseSort = type == 1;
    }

    /** How many times the security tip was closed; it stops showing after three. */
    public int getSecurityTipCount() {
        return getInt("security_tip_count", 0);
    }

    public void setSecurityTipCount(int count) {
        putInt("security_tip_count", count);
    }

    /** Whether the vault locks again when the app comes back from the background. */
    public boolean isLockEnabled() {
        return getBoolean("lock_enabled", true);
    }

    public void setLockEnabled(boolean enabled) {
        putBoolean("lock_enabled", enabled);
    }

    /** Whether the vault asks for the password each time it is opened. */
    public boolean isLockRequired() {
        return getBoolean("lock_required", false);
    }

    public void setLockRequired(boolean required) {
        putBoolean("lock_required", required);
    }

    /** Whether the video album shows the grid (true) or the plain list. */
    public boolean isPrivacyMode() {
        return getBoolean("privacy_mode", true);
    }

    public void setPrivacyMode(boolean privacyMode) {
        putBoolean("privacy_mode", privacyMode);
    }

    /** Days the trash keeps a file (-1: until emptied; 0: no trash). */
    public int getTrashDays() {
        return getInt("trash_days", -1);
    }

    public void setTrashDays(int days) {
        putInt("trash_days", days);
        GalleryConfig.trashDays = days;
    }

    public boolean isSecret(String path) {
        return getSharedPreferences().getStringSet("secret", new HashSet<>()).contains(path);
    }

    public void setSecret(String path, boolean secret) {
        Set<String> paths = new HashSet<>(getSharedPreferences().getStringSet("secret", new HashSet<>()));
        if (secret) {
            paths.add(path);
        } else {
            paths.remove(path);
        }
        getSharedPreferences().edit().putStringSet("secret", paths).apply();
    }
}
