/*
 * Gathers string resource ids from the app's R class as named int constants, so menu and result
 * code refers to them by these names rather than through R directly; the class holds only
 * constants and its private constructor allows no instances.
 */
package common;

import tool.app.safe.applocker.R;

/**
 * Strings of the web page long-press menus and their results.
 */
public final class StringIds {
    /**
     * Each value is an R.string id, not text; it becomes text only where used, for example through
     * Context.getString.
     */
    public static final int copied = R.string.menu_copy_succeed;
    public static final int share = R.string.ac_share;
    public static final int wallpaperSet = R.string.wallpaper_set;
    public static final int open = R.string.open;
    public static final int openInBackground = R.string.open_in_background;
    public static final int openTraceless = R.string.open_in_incognito_tab;
    public static final int copyLinkUrl = R.string.copy_link;
    public static final int downloadLink = R.string.download_link;
    public static final int shareLink = R.string.share_link;
    public static final int openImage = R.string.open_image;
    public static final int downloadImage = R.string.download_image;
    public static final int shareImage = R.string.share_image;
    public static final int setWallpaper = R.string.set_wallpaper;
    public static final int copyImageUrl = R.string.copy_image_url;
    public static final int saveAllImages = R.string.save_all_images;
    public static final int openLinkTemplate = R.string.open_link_template;
    public static final int fileProviderAuthority = R.string.file_provider_authorities;

    private StringIds() {
    }
}
