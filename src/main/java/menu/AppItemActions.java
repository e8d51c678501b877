package menu;

import android.view.View;

import com.prisario.gallery.base.BaseActivity;

/**
 * A popup menu that tells an ItemActionListener of the item picked.
 */
public abstract class AppItemActions extends BaseItemMenu {

    /** Told of the item picked (onMenuItemClick, which by default is onItemAction). */
    public interface ItemActionListener {
        default void onMenuItemClick(AppItem item, View view) {
            onItemAction(item, view);
        }

        default void onItemAction(AppItem item, View view) {
        }
    }

    protected AppItemActions(BaseActivity activity) {
        super(activity);
    }
}
