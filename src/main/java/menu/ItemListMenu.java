/*
 * Lists the host activity's getSelectedItems as popup entries and passes each click, with its
 * anchor, to the listener given at construction.
 */
package menu;

import android.view.View;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

/**
 * The host screen's menu for the files picked (its getSelectedItems).
 */
public class ItemListMenu extends AppItemActions {

    private final BaseItemMenu.OnItemClickListener listener;

    public ItemListMenu(BaseActivity activity, BaseItemMenu.OnItemClickListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected List<AppItem> getItems() {
        return activity.getSelectedItems();
    }

    @Override
    protected void onItemClick(AppItem item, View anchor) {
        listener.onItemClick(item, anchor);
    }
}
