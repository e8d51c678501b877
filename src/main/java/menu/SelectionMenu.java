/*
 * Shows the vault page's getSelectionMenus as popup entries and hands each click, with its anchor,
 * back to the page's onMenuItemSelected.
 */
package menu;

import android.view.View;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

import gallery.page.PrivacyPage;

/**
 * The vault page's menu for the albums and files picked.
 */
public class SelectionMenu extends AppItemActions {

    private final PrivacyPage page;

    public SelectionMenu(BaseActivity activity, PrivacyPage page) {
        super(activity);
        this.page = page;
    }

    @Override
    protected List<AppItem> getItems() {
        return page.getSelectionMenus();
    }

    @Override
    protected void onItemClick(AppItem item, View anchor) {
        page.onMenuItemSelected(item, anchor);
    }
}
