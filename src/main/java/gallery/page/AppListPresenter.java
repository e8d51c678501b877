package gallery.page;

import android.view.View;
import android.view.ViewGroup;

import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.base.BaseGalleryActivity;

import java.util.ArrayList;
import java.util.List;

import app.res.StringIds;
import menu.AppItem;
import tool.app.safe.applocker.R;

/**
 * The vault's list in its tab: the private album page, and the menus its tab offers (the function
 * menu, the files-per-row sub-menu and the selection menu).
 */
public class AppListPresenter extends PrivacyPhotoPage {

    public AppListPresenter(BaseGalleryActivity activity) {
        super(activity);
    }

    public void bind(ViewGroup parent) {
        onCreateView(parent);
    }

    /** The select-mode title bar. */
    public View getEditView() {
        return titleView;
    }

    public void onItemAction(AppItem item, View view) {
        if (item.getId() == StringIds.videos) {
            VideoAlbumActivity.launchWithPermission(activity);
        } else {
            onMenuItemSelected(item, view);
        }
    }

    /** The function menu. */
    public List<AppItem> getFunctionMenuItems() {
        List<AppItem> items = new ArrayList<>(getTopMenus());
        items.add(AppItem.create(R.string.sort_by_album));
        items.add(AppItem.create(R.string.sort_by_privacy_time));
        items.add(AppItem.createGroup(R.string.display_columns));
        items.add(AppItem.create(R.string.view_as));
        items.add(AppItem.create(StringIds.videos));
        items.add(AppItem.create(R.string.trash));
        items.add(AppItem.create(R.string.security_settings));
        return items;
    }

    /** The sub-menu of files per row. */
    public List<AppItem> getColumnMenuItems() {
        List<AppItem> items = new ArrayList<>();
        for (int columns = 2; columns <= 5; columns++) {
            items.add(AppItem.create(columns));
        }
        return items;
    }

    public List<AppItem> getHiddenApps() {
        return new ArrayList<>();
    }

    public List<AppItem> getPrivateApps() {
        return new ArrayList<>();
    }

    public List<AppItem> getCleanApps() {
        return new ArrayList<>();
    }

    /** The selection menu. */
    public List<AppItem> getSelectionMenuItems() {
        return getSelectionMenus();
    }

    public void refresh() {
        refreshPage();
    }

    /** Leaves select mode. */
    public void update() {
        reloadData();
    }
}
