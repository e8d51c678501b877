/*
 * Builds an Android PopupMenu under an anchor view from the items a subclass supplies, and routes
 * each click back to the subclass's onItemClick with that anchor. Each top-level entry's menu id
 * and order are its list position; a group entry becomes a sub-menu filled from the activity's
 * album items. The last popup shown is kept so that onDismiss can close it.
 */
package menu;

import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.PopupMenu;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

/**
 * A popup of menu items below a view. A group item opens a sub-menu of the host screen's album
 * items (getAlbumItems).
 */
public abstract class BaseItemMenu {

    public interface OnItemClickListener {
        void onItemClick(AppItem item, View view);
    }

    protected final BaseActivity activity;
    private PopupMenu popup;

    protected BaseItemMenu(BaseActivity activity) {
        this.activity = activity;
    }

    /** The items to show. */
    protected abstract List<AppItem> getItems();

    protected abstract void onItemClick(AppItem item, View anchor);

    public void show(View anchor) {
        List<AppItem> items = getItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        popup = new PopupMenu(activity, anchor);
        for (int position = 0; position < items.size(); position++) {
            AppItem item = items.get(position);
            if (item.isGroup()) {
                // Sub-menu children are numbered from zero within the sub-menu, so their ids can
                // repeat top-level ids; clicks are told apart by the listener that add attaches,
                // not by id.
                SubMenu sub = popup.getMenu().addSubMenu(0, position, position, item.getTitle(activity));
                List<AppItem> children = activity.getAlbumItems();
                for (int i = 0; children != null && i < children.size(); i++) {
                    add(sub.add(0, i, i, children.get(i).getTitle(activity)), children.get(i), anchor);
                }
            } else {
                add(popup.getMenu().add(0, position, position, item.getTitle(activity)), item, anchor);
            }
        }
        popup.show();
    }

    private void add(MenuItem menuItem, AppItem item, View anchor) {
        menuItem.setEnabled(item.isEnabled());
        // Returning true marks the click as handled.
        menuItem.setOnMenuItemClickListener(m -> {
            onItemClick(item, anchor);
            return true;
        });
    }

    public void onDismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }
}
