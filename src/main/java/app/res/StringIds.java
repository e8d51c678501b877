/*
 * Maps short names to the gallery's string resource ids, so callers can write StringIds.x instead
 * of R.string.y. Several names share one resource, and some names differ from the resource they
 * point at. The private constructor keeps the class from being instantiated.
 */
package app.res;

import tool.app.safe.applocker.R;

/**
 * String resources of the private gallery.
 */
public final class StringIds {

    public static final int cameraPermissionMessage = R.string.gallery_camera_permission_message;
    public static final int permissionRationale = R.string.gallery_permission_rationale;
    public static final int privacyNameHint = R.string.gallery_privacy_name_hint;
    public static final int privacyNameExists = R.string.gallery_privacy_name_exists;
    public static final int defaultFolderName = R.string.gallery_default_folder_name;
    public static final int newPrivacyFolder = R.string.gallery_new_privacy_folder;
    public static final int moveToAlbum = R.string.gallery_move_to_album;
    /**
     * Points at move_to_folder, which is a different resource from the gallery_move_to_album
     * behind moveToAlbum.
     */
    public static final int move_to_album = R.string.move_to_folder;
    public static final int add = R.string.gallery_add;
    public static final int addToSecret = R.string.gallery_add_to_secret;
    public static final int removeFromSecret = R.string.gallery_remove_from_secret;
    public static final int album_info = R.string.gallery_album_info;
    public static final int copyToAlbum = R.string.gallery_copy_to_album;
    /**
     * Uses new_privacy_folder, not the gallery_new_privacy_folder resource behind
     * newPrivacyFolder.
     */
    public static final int createAlbum = R.string.new_privacy_folder;
    public static final int delete_all = R.string.gallery_delete_all;
    public static final int details = R.string.gallery_details;
    /**
     * Resolves to display_columns.
     */
    public static final int display_mode = R.string.display_columns;
    public static final int emptyTrash = R.string.gallery_empty_trash;
    /**
     * Uses gallery_file_count, a different resource from gallery_item_count below.
     */
    public static final int file_count = R.string.gallery_file_count;
    public static final int help = R.string.gallery_help;
    /**
     * itemCount and item_count hold the same id.
     */
    public static final int itemCount = R.string.gallery_item_count;
    public static final int item_count = R.string.gallery_item_count;
    public static final int title_count = R.string.gallery_title_count;
    public static final int selectedCount = R.string.selected_count;
    /**
     * menuSort and sortBy both resolve to sort_by.
     */
    public static final int menuSort = R.string.sort_by;
    public static final int sortBy = R.string.sort_by;
    /**
     * Three names share view_as.
     */
    public static final int menuViewMode = R.string.view_as;
    public static final int viewAs = R.string.view_as;
    public static final int view_as = R.string.view_as;
    /**
     * menuManage and settings are one resource, gallery_settings.
     */
    public static final int menuManage = R.string.gallery_settings;
    public static final int settings = R.string.gallery_settings;
    public static final int menuPrivacy = R.string.gallery_privacy_mode;
    public static final int menuMore = R.string.gallery_more;
    public static final int moveAll = R.string.gallery_move_all;
    /**
     * Resolves to gallery_hide, not a resource named after moving.
     */
    public static final int moveImages = R.string.gallery_hide;
    /**
     * noItems and no_files share gallery_no_items.
     */
    public static final int noItems = R.string.gallery_no_items;
    public static final int no_files = R.string.gallery_no_items;
    /**
     * Three names resolve to selected_picture.
     */
    public static final int noneSelected = R.string.selected_picture;
    public static final int nothing_selected = R.string.selected_picture;
    public static final int selectItemFirst = R.string.selected_picture;
    /**
     * preview_all and slideshow share play_slide_show.
     */
    public static final int preview_all = R.string.play_slide_show;
    public static final int slideshow = R.string.play_slide_show;
    public static final int resolution_format = R.string.gallery_resolution_format;
    /**
     * restore and restoreLabel are the same id.
     */
    public static final int restore = R.string.gallery_restore;
    public static final int restoreLabel = R.string.gallery_restore;
    /**
     * The restore confirmation text comes from gallery_trash_off_message.
     */
    public static final int restoreConfirmMessage = R.string.gallery_trash_off_message;
    public static final int restore_success = R.string.gallery_restore_success;
    public static final int restore_success_plural = R.string.gallery_restore_success_plural;
    public static final int security_settings = R.string.security_settings;
    public static final int select = R.string.select;
    /**
     * Resolves to set_up_photos.
     */
    public static final int set_as = R.string.set_up_photos;
    public static final int share = R.string.main_share;
    public static final int trashCountTip = R.string.gallery_trash_tip;
    public static final int trashTitle = R.string.trash;
    /**
     * videoTitle and videos share gallery_videos.
     */
    public static final int videoTitle = R.string.gallery_videos;
    public static final int videos = R.string.gallery_videos;

    private StringIds() {
    }
}
