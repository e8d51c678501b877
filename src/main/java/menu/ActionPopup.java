/*
 * Fills the popup from the grid page's getBottomActions and hands each pick, with the view the
 * popup was shown under, back to the page's onActionClick.
 */
package menu;

import android.view.View;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

import gallery.page.ImageGridPage;

/**
 * The video album's menu for the videos picked.
 */
public class ActionPopup extends AppItemActions {

    private final ImageGridPage page;

    public ActionPopup(BaseActivity activity, ImageGridPage page) {
        super(activity);
        this.page = page;
    }

    @Override
    protected List<AppItem> getItems() {
        return page.getBottomActions();
    }

    @Override
    protected void onItemClick(AppItem item, View anchor) {
        page.onActionClick(item, anchor);
    }
}
