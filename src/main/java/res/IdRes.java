/*
 * Repeats view id values from R.id under fields of this class; a view answers only to the exact id
 * its layout assigns, so picking a field picks the R entry it copies, and names here that differ
 * by small details are separate ids.
 */
package res;

import tool.app.safe.applocker.R;

/**
 * View ids of the cleaner's screens and views.
 */
public final class IdRes {

    /**
     * Each field in this first group holds the R.id value of the same name, so IdRes.x and R.id.x
     * are the same number and interchangeable in findViewById.
     */
    public static final int actionButton = R.id.actionButton;
    public static final int actionId = R.id.actionId;
    public static final int animatedIcon = R.id.animatedIcon;
    /**
     * appBar, appBarLayout and app_bar_layout are three distinct ids; findViewById with one will
     * not find a view whose layout used another.
     */
    public static final int appBar = R.id.appBar;
    public static final int appBarLayout = R.id.appBarLayout;
    public static final int appId = R.id.appId;
    public static final int app_bar_layout = R.id.app_bar_layout;
    public static final int app_junk_list = R.id.app_junk_list;
    public static final int archiveId = R.id.archiveId;
    public static final int audioId = R.id.audioId;
    public static final int backId = R.id.backId;
    public static final int ballView = R.id.ballView;
    /**
     * bannerSize, headerSizeView, toolbarSize, toolbarSizeView and toolbar_size_text are five
     * separate ids.
     */
    public static final int bannerSize = R.id.bannerSize;
    public static final int cancelIcon = R.id.cancelIcon;
    public static final int categoryList = R.id.categoryList;
    public static final int cleanButton = R.id.cleanButton;
    /**
     * collapseLayout and collapsingToolbar are separate ids too, as are customToolbar and toolbar
     * further down.
     */
    public static final int collapseLayout = R.id.collapseLayout;
    public static final int collapsingToolbar = R.id.collapsingToolbar;
    public static final int compressAction = R.id.compressAction;
    public static final int compressHint = R.id.compressHint;
    public static final int compressList = R.id.compressList;
    public static final int countId = R.id.countId;
    public static final int customToolbar = R.id.customToolbar;
    public static final int documentId = R.id.documentId;
    public static final int doneIcon = R.id.doneIcon;
    public static final int downloadId = R.id.downloadId;
    /**
     * emptyStub and emptyViewStub are distinct; each layout's stub answers only to its own.
     */
    public static final int emptyStub = R.id.emptyStub;
    public static final int emptyViewStub = R.id.emptyViewStub;
    public static final int expanded_title = R.id.expanded_title;
    public static final int headerLayout = R.id.headerLayout;
    public static final int headerSizeView = R.id.headerSizeView;
    public static final int iconId = R.id.iconId;
    public static final int id_clean = R.id.id_clean;
    public static final int id_select_box = R.id.id_select_box;
    public static final int id_select_layout = R.id.id_select_layout;
    public static final int id_select_status = R.id.id_select_status;
    public static final int id_tab_layout = R.id.id_tab_layout;
    public static final int id_tab_title = R.id.id_tab_title;
    /**
     * id_title, titleId, titleView and titleBar differ from each other and from header_title
     * below.
     */
    public static final int id_title = R.id.id_title;
    public static final int id_view_pager = R.id.id_view_pager;
    public static final int imageList = R.id.imageList;
    /**
     * itemEight through itemTwelve and itemTotal are plain ids; nothing in the code links a
     * field's number to the word in its name.
     */
    public static final int itemEight = R.id.itemEight;
    public static final int itemFifteen = R.id.itemFifteen;
    public static final int itemFive = R.id.itemFive;
    public static final int itemFourteen = R.id.itemFourteen;
    public static final int itemSeven = R.id.itemSeven;
    public static final int itemSix = R.id.itemSix;
    public static final int itemThirteen = R.id.itemThirteen;
    public static final int itemTotal = R.id.itemTotal;
    public static final int itemTwelve = R.id.itemTwelve;
    /**
     * loadingId and loadingView are separate from the second group's loading, which is
     * R.id.dc_loading.
     */
    public static final int loadingId = R.id.loadingId;
    public static final int loadingView = R.id.loadingView;
    public static final int otherId = R.id.otherId;
    public static final int percentText = R.id.percentText;
    public static final int photoId = R.id.photoId;
    public static final int previewButton = R.id.previewButton;
    public static final int progressBar = R.id.progressBar;
    public static final int recyclerView = R.id.recyclerView;
    public static final int savedSizeText = R.id.savedSizeText;
    public static final int section_size = R.id.section_size;
    /**
     * selectAction, selectAll, selectAllBox and selectAllText are separate ids, likewise
     * id_select_box, id_select_layout and id_select_status above.
     */
    public static final int selectAction = R.id.selectAction;
    public static final int selectAll = R.id.selectAll;
    public static final int selectAllBox = R.id.selectAllBox;
    public static final int selectAllText = R.id.selectAllText;
    public static final int selectedSize = R.id.selectedSize;
    public static final int selectedSizeText = R.id.selectedSizeText;
    /**
     * sizeId, sizeText and sizeView differ from each other and from the second group's size, which
     * is R.id.dc_size.
     */
    public static final int sizeId = R.id.sizeId;
    public static final int sizeText = R.id.sizeText;
    public static final int sizeView = R.id.sizeView;
    public static final int statusText = R.id.statusText;
    public static final int summeryCountId = R.id.summeryCountId;
    public static final int summeryId = R.id.summeryId;
    public static final int summerySizeId = R.id.summerySizeId;
    public static final int titleBar = R.id.titleBar;
    public static final int titleId = R.id.titleId;
    public static final int titleView = R.id.titleView;
    public static final int toolbar = R.id.toolbar;
    public static final int toolbarSize = R.id.toolbarSize;
    public static final int toolbarSizeView = R.id.toolbarSizeView;
    public static final int toolbarTitle = R.id.toolbarTitle;
    public static final int toolbar_size_text = R.id.toolbar_size_text;
    public static final int total_size_text = R.id.total_size_text;
    public static final int videoId = R.id.videoId;
    public static final int viewPagerId = R.id.viewPagerId;
    public static final int waveView = R.id.waveView;

    // the cleaner engine's adapters and scanners (area C2)
    public static final int app_detail = R.id.dc_app_detail;
    public static final int app_icon = R.id.dc_app_icon;
    public static final int app_name = R.id.dc_app_name;
    public static final int app_select = R.id.dc_app_select;
    public static final int app_size = R.id.dc_app_size;
    public static final int badge = R.id.dc_badge;
    public static final int container = R.id.dc_container;
    public static final int date = R.id.dc_date;
    /**
     * expand_icon, icon and item_icon are three separate dc_ ids.
     */
    public static final int expand_icon = R.id.dc_expand_icon;
    public static final int extra = R.id.dc_extra;
    public static final int header_container = R.id.dc_header_container;
    public static final int header_title = R.id.dc_header_title;
    public static final int icon = R.id.dc_icon;
    public static final int item_badge = R.id.dc_item_badge;
    public static final int item_frame = R.id.dc_item_frame;
    public static final int item_icon = R.id.dc_item_icon;
    public static final int loading = R.id.dc_loading;
    public static final int name = R.id.dc_name;
    /**
     * select_box is R.id.dc_select_box, a different id from id_select_box in the first group.
     */
    public static final int select_box = R.id.dc_select_box;
    public static final int size = R.id.dc_size;
    /**
     * summary_count, summary_size and summary_title are dc_ ids distinct from the first group's
     * summeryCountId, summerySizeId and summeryId.
     */
    public static final int summary_count = R.id.dc_summary_count;
    public static final int summary_size = R.id.dc_summary_size;
    public static final int summary_title = R.id.dc_summary_title;

    /**
     * Private constructor: the class holds constants only and is never instantiated.
     */
    private IdRes() {
    }
}
