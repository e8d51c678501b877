package common;

import android.view.View;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

import app.res.StringIds;
import dialog.SortDialog;
import menu.AppItem;

/**
 * The menu items an album screen shares: its function menu and its menu for the files picked;
 * it handles the shared ones (sort).
 */
public final class ItemFactory {

    private ItemFactory() {
    }

    public static void addTimelineItems(BaseActivity activity, List<AppItem> items) {
        items.add(AppItem.create(StringIds.add));
        items.add(AppItem.create(StringIds.select));
        items.add(AppItem.create(StringIds.menuSort));
        items.add(AppItem.create(StringIds.view_as));
        items.add(AppItem.create(StringIds.display_mode));
        items.add(AppItem.create(StringIds.album_info));
        items.add(AppItem.create(StringIds.preview_all));
        items.add(AppItem.create(StringIds.delete_all));
        items.add(AppItem.create(StringIds.security_settings));
        items.add(AppItem.create(StringIds.help));
    }

    public static void addSelectionItems(List<AppItem> items) {
        items.add(AppItem.create(StringIds.restore));
        items.add(AppItem.create(StringIds.move_to_album));
        items.add(AppItem.create(StringIds.share));
    }

    /** Handles item if it is a shared one; false leaves it to the screen. */
    public static boolean handleItem(BaseActivity activity, AppItem item, View view) {
        if (item.getId() == StringIds.menuSort) {
            new SortDialog(activity, 1).show();
            return true;
        }
        return false;
    }
}
