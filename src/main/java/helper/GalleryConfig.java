package helper;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * The vault's display settings as the screens read them, loaded from SettingsManager.
 */
public final class GalleryConfig {

    /** Media filter: images and videos. */
    public static final int MEDIA_ALL = 0;
    public static final int VIEW_GRID = 0;
    public static final int VIEW_LIST = 1;
    /** View modes of the vault's albums: several a row, or one a row. */
    public static final int viewModeOn = 1;
    public static final int viewModeOff = 0;

    public static boolean securityTipEnabled = SettingsManager.getInstance().getSecurityTipCount() < 3;
    /** Albums per row in the vault. */
    public static int columns = SettingsManager.getInstance().getViewMode() == viewModeOn ? 4 : 1;
    /** Files per row in the vault. */
    public static int groupMode = SettingsManager.getInstance().getLayoutType();
    public static int layoutType = groupMode;
    /** Files per row in an album, the video album and the trash. */
    public static int gridColumns = SettingsManager.getInstance().getGridColumns();
    public static int sortType = SettingsManager.getInstance().getSortType();
    /** Oldest first: lists open at their end. */
    public static boolean reverseOrder = sortType == 1;
    public static boolean scrollToEnd = reverseOrder;
    public static boolean reverseSort = reverseOrder;
    /** Days the trash keeps a file; -1 hides the trash's tip. */
    public static int trashDays = SettingsManager.getInstance().getTrashDays();
    /** The locale writes right to left: the lock list's scroll-to-top arrow is turned round. */
    public static boolean isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;

    private GalleryConfig() {
    }
}
