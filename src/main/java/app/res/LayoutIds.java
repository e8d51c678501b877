/*
 * Gives the photo vault's layout resources fixed names, each field copying one R.layout entry so
 * screens can refer to LayoutIds rather than R.
 */
package app.res;

import tool.app.safe.applocker.R;

/**
 * Layouts of the photo vault's screens and pages.
 */
public final class LayoutIds {

    public static final int activity_album_privacy = R.layout.activity_album_privacy;
    public static final int activity_detail = R.layout.activity_detail;
    public static final int activity_detail_album = R.layout.activity_detail_album;
    /**
     * Some field names differ from the layouts they hold; for example, recyclerPage is
     * layout_recycler_page.
     */
    public static final int recyclerPage = R.layout.layout_recycler_page;
    public static final int selectBar = R.layout.layout_select_bar;
    public static final int trashActivity = R.layout.activity_trash;
    public static final int videoAlbum = R.layout.activity_video_album;

    private LayoutIds() {
    }
}
