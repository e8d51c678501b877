package gallery.page;

import android.view.View;
import android.view.ViewGroup;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import executor.BackgroundExecutor;
import menu.AppItem;

/**
 * A page of a gallery screen: its view, placed in a container by onCreateView (or onStart), and
 * its data, read off the main thread by queryData (or loadData) and shown by applyPageData (or
 * onDataLoaded). Each pair is one step under the two names the pages use; the menu getters and
 * click handlers pair up the same way.
 */
public abstract class BasePage implements View.OnClickListener {

    protected final BaseGalleryActivity activity;
    /** The page's view and its select-mode title bar (also named contentView and selectBarView). */
    protected View pageView;
    protected View titleView;
    protected View contentView;
    protected View selectBarView;
    private boolean destroyed;

    public BasePage(BaseGalleryActivity activity) {
        this.activity = activity;
    }

    private View getView() {
        return pageView != null ? pageView : contentView;
    }

    /** Puts the page's view into parent and loads its data. */
    public void onCreateView(ViewGroup parent) {
        View view = getView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.removeAllViews();
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshPage();
    }

    public void onStart(ViewGroup parent) {
        onCreateView(parent);
    }

    public void onDestroy() {
        destroyed = true;
    }

    public void onStop() {
        onDestroy();
    }

    /** Reads the page's data in the background and shows it. */
    public void refreshPage() {
        BackgroundExecutor.execute(() -> {
            Object data = queryData();
            activity.runOnUiThread(() -> {
                if (!destroyed && !activity.isFinishing()) {
                    applyPageData(data);
                }
            });
        });
    }

    public void reload() {
        refreshPage();
    }

    protected void reloadData() {
        refreshPage();
    }

    /** Pull to refresh. */
    public void onRefresh() {
        refreshPage();
    }

    protected Object queryData() {
        return loadData();
    }

    protected Object loadData() {
        return null;
    }

    protected void applyPageData(Object data) {
        onDataLoaded(data);
    }

    protected void onDataLoaded(Object data) {
    }

    public List<AppItem> getTopMenus() {
        return getTopActions();
    }

    public List<AppItem> getSelectionMenus() {
        return getBottomActions();
    }

    public List<AppItem> getTopActions() {
        return null;
    }

    public List<AppItem> getBottomActions() {
        return null;
    }

    public List<AppItem> getPrivateActions() {
        return null;
    }

    public List<AppItem> getSearchActions() {
        return null;
    }

    public void onMenuItemSelected(AppItem item, View view) {
        onActionClick(item, view);
    }

    public void onActionClick(AppItem item, View view) {
    }

    /** The select-mode title bar. */
    public View createView() {
        return titleView != null ? titleView : selectBarView;
    }

    @Override
    public void onClick(View view) {
    }

    public boolean onBackPressed() {
        return false;
    }

    /** Scrolls to image; its position, or -1. */
    public int scrollToImage(ImageEntity image) {
        return -1;
    }
}
