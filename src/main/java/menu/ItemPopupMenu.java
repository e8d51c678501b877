/*
 * Lists the host activity's getTimelineItems and sends each click to whichever listener the chosen
 * constructor stored; the other listener field stays null.
 */
package menu;

import android.view.View;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

/**
 * The host screen's function menu (its getTimelineItems).
 */
public class ItemPopupMenu extends AppItemActions {

    private final BaseItemMenu.OnItemClickListener clickListener;
    private final ItemActionListener actionListener;

    public ItemPopupMenu(BaseActivity activity, BaseItemMenu.OnItemClickListener listener) {
        super(activity);
        clickListener = listener;
        actionListener = null;
    }

    public ItemPopupMenu(BaseActivity activity, ItemActionListener listener) {
        super(activity);
        clickListener = null;
        actionListener = listener;
    }

    @Override
    protected List<AppItem> getItems() {
        return activity.getTimelineItems();
    }

    @Override
    protected void onItemClick(AppItem item, View anchor) {
        // The click listener goes first; otherwise the action listener's onMenuItemClick runs,
        // which by default forwards to onItemAction.
        if (clickListener != null) {
            clickListener.onItemClick(item, anchor);
        } else {
            actionListener.onMenuItemClick(item, anchor);
        }
    }
}
