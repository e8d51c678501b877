/*
 * Aliases the R.id values that screens look up with findViewById, grouped by the screen they
 * belong to. An id is shared by every layout that declares it, so one field serves any layout that
 * has that view.
 */
package res;

import tool.app.safe.applocker.R;

/**
 * View ids the gallery's base screens look for in any layout (each optional).
 */
public final class ViewIds {

    /** A view sized to the status bar's height. */
    public static final int statusBarSpace = R.id.status_bar_space;
    /** The top bar, coloured by whether the system bars show. */
    public static final int barBackground = R.id.bar_background;
    /** The size text of the browser's download dialog. */
    public static final int fileSizeText = R.id.file_size;

    /** The views of the download notification's layouts. */
    public static final int titleId = R.id.download_notify_title;
    /**
     * findViewById returns null when the inflated view tree has no view with the id, so any of
     * these may be absent from a given layout.
     */
    public static final int progressId = R.id.download_notify_progress;
    public static final int statusId = R.id.download_notify_status;
    public static final int actionId = R.id.download_notify_action;

    /** The views of the vault's album and detail screens. */
    public static final int add = R.id.add;
    /**
     * Many detail values come in pairs of a value id and a _row id, such as address and
     * address_row or iso and iso_row; each is a distinct id.
     */
    public static final int address = R.id.address;
    public static final int address_row = R.id.address_row;
    public static final int aperture = R.id.aperture;
    public static final int aperture_row = R.id.aperture_row;
    public static final int back = R.id.back;
    public static final int bottom_extra = R.id.bottom_extra;
    public static final int bottom_more = R.id.bottom_more;
    public static final int camera = R.id.camera;
    public static final int content_container = R.id.content_container;
    /**
     * count, count_text, file_count and selected_count are four different ids, so each layout must
     * use the one its screen looks up.
     */
    public static final int count = R.id.count;
    public static final int count_text = R.id.count_text;
    public static final int delete = R.id.delete;
    public static final int device = R.id.device;
    public static final int device_row = R.id.device_row;
    public static final int duration = R.id.duration;
    public static final int duration_row = R.id.duration_row;
    public static final int exposure_time = R.id.exposure_time;
    public static final int exposure_time_row = R.id.exposure_time_row;
    public static final int file_count = R.id.file_count;
    public static final int flash = R.id.flash;
    public static final int flash_row = R.id.flash_row;
    public static final int focal_length = R.id.focal_length;
    public static final int focal_length_row = R.id.focal_length_row;
    public static final int iso = R.id.iso;
    public static final int iso_row = R.id.iso_row;
    public static final int modified_time = R.id.modified_time;
    public static final int more = R.id.more;
    public static final int move = R.id.move;
    /**
     * multiple_info and single_info are separate ids, one for each info block.
     */
    public static final int multiple_info = R.id.multiple_info;
    public static final int name = R.id.name;
    public static final int path = R.id.path;
    public static final int path_label = R.id.path_label;
    public static final int resolution = R.id.resolution;
    public static final int resolution_row = R.id.resolution_row;
    /**
     * select_all here is R.id.select_all, a view id. StringRes.select_all has the same name but is
     * a string id, so the two are not interchangeable.
     */
    public static final int select_all = R.id.select_all;
    public static final int select_all_background = R.id.select_all_background;
    public static final int selected_count = R.id.selected_count;
    public static final int single_info = R.id.single_info;
    public static final int size = R.id.size;
    public static final int taken_time = R.id.taken_time;
    /**
     * title and toolbar_title are distinct ids, as are size and total_size.
     */
    public static final int title = R.id.title;
    public static final int toolbar = R.id.toolbar;
    public static final int toolbar_title = R.id.toolbar_title;
    public static final int total_size = R.id.total_size;
    public static final int view_flipper = R.id.view_flipper;
    public static final int white_balance = R.id.white_balance;
    public static final int white_balance_row = R.id.white_balance_row;

    /**
     * Private so the holder is never created; only its static fields are read.
     */
    private ViewIds() {
    }
}
