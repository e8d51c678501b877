/*
 * Gives the cleaner's layout resources short names. Each public field holds the id of one layout
 * from the app's generated R class, which is the int that LayoutInflater.inflate and
 * Activity.setContentView take. The class has no state or logic beyond these constants.
 */
package res;

import tool.app.safe.applocker.R;

/**
 * Layouts of the cleaner's screens and views.
 */
public final class LayoutRes {

    /**
     * Every right-hand side names a layout file by its R.layout name, so renaming or deleting that
     * file breaks the build here until the alias is changed to match.
     */
    public static final int activityCompressImage = R.layout.dc_activity_compress_image;
    public static final int activityCompressProgress = R.layout.dc_activity_compress_progress;
    public static final int activityFileClean = R.layout.dc_activity_file_clean;
    public static final int activityFileCleanSdcard = R.layout.dc_activity_file_clean_sdcard;
    public static final int activitySelmeVio = R.layout.dc_activity_selme_vio;
    public static final int activitySelmeVioProgress = R.layout.dc_activity_selme_vio_progress;
    public static final int activitySmallImage = R.layout.dc_activity_small_image;
    public static final int activitySmallImageVariant = R.layout.dc_activity_small_image_variant;
    public static final int fileCleanTab = R.layout.dc_file_clean_tab;
    public static final int itemLayout = R.layout.dc_item_layout;
    public static final int itemTabLayout = R.layout.dc_item_tab_layout;
    /**
     * Toolbar layouts come in the same plain and variant pairs as the small-image activities
     * above.
     */
    public static final int layoutToolbar = R.layout.dc_layout_toolbar;
    public static final int photoPreview = R.layout.dc_photo_preview;
    public static final int toolbarCompressImage = R.layout.dc_toolbar_compress_image;
    public static final int toolbarCustomView = R.layout.dc_toolbar_custom_view;
    public static final int toolbarSmallImage = R.layout.dc_toolbar_small_image;
    public static final int toolbarSmallImageVariant = R.layout.dc_toolbar_small_image_variant;
    public static final int toolbarTitleSelect = R.layout.dc_toolbar_title_select;
    public static final int toolbarTitleSize = R.layout.dc_toolbar_title_size;
    /**
     * From here the field names keep the layout file's own snake-case name with the dc_ prefix
     * dropped, unlike the camelCase names above.
     */
    public static final int activity_file_base = R.layout.dc_activity_file_base;
    public static final int activity_file_large = R.layout.dc_activity_file_large;
    public static final int item_tab_file_base = R.layout.dc_item_tab_file_base;
    public static final int layout_file_large = R.layout.dc_layout_file_large;
    public static final int layout_file_select = R.layout.dc_layout_file_select;

    // the cleaner engine's adapters and scanners (area C2)
    public static final int item_app_child = R.layout.dc_item_app_child;
    /**
     * Each name in this block is its layout file's name without dc_, so item_app resolves to
     * R.layout.dc_item_app.
     */
    public static final int item_app_group = R.layout.dc_item_app_group;
    public static final int item_app_icon = R.layout.dc_item_app_icon;
    public static final int item_app_list = R.layout.dc_item_app_list;
    public static final int item_app = R.layout.dc_item_app;
    public static final int item_media = R.layout.dc_item_media;
    public static final int item_photo_child = R.layout.dc_item_photo_child;
    public static final int item_photo_group = R.layout.dc_item_photo_group;
    public static final int item_section_child = R.layout.dc_item_section_child;
    public static final int item_section_header = R.layout.dc_item_section_header;
    public static final int item_section_summary = R.layout.dc_item_section_summary;

    /**
     * Private so the holder is never instantiated; it is only read through its static fields.
     */
    private LayoutRes() {
    }
}
