/*
 * Adds album-level menus and actions to the private-media page. The top menu offers a new private
 * folder and selection. The selection menu offers rename, move and share, with rename disabled for
 * some selections. Sort and group-mode choices are saved through SettingsManager and broadcast as
 * events, which PrivacyPhotoPage reacts to by refreshing or resizing its grid. Clicks and menu
 * items not handled here go on to PrivacyPage.
 */
package gallery.page;

import android.view.View;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.TrashActivityEx;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.lock.activity.VaultActivity;

import event.AlbumColumnsChangeEvent;
import bus.EventDispatcher;
import event.PrivacySortChangeEvent;

import helper.GalleryConfig;
import helper.SettingsManager;

import java.util.ArrayList;
import java.util.List;

import menu.AppItem;

import tool.app.safe.applocker.R;

import util.ToastUtils;

public abstract class PrivacyAlbumPage extends PrivacyPage {

    public PrivacyAlbumPage(BaseGalleryActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    public List<AppItem> getTopMenus() {
        final List<AppItem> arrayList = new ArrayList<>();
        arrayList.add(AppItem.create(R.string.new_privacy_folder));
        arrayList.add(AppItem.create(R.string.select));
        return arrayList;
    }

    @Override
    public List<AppItem> getSelectionMenus() {
        final List<AppItem> arrayList = new ArrayList<>();
        AppItem rename = AppItem.create(R.string.main_rename);
        // A lone selected group whose id is 100 counts as the default album. PrivacyPhotoPage also
        // gives that id its own image query.
        boolean isDefaultAlbum = getSelectionModel().getSelectedGroups().size() == 1 && getSelectionModel().getSelectedGroups().get(0).getId() == 100;
        // Rename stays enabled only with at most one group selected, that group not being id 100,
        // and no single images selected. For example, one group with id 7 enables it, while two
        // groups, or one group plus one image, disable it.
        if (getSelectionModel().getSelectedGroups().size() > 1 || isDefaultAlbum || getImageSelection().getSelectedImages().size() > 0) {
            rename.setEnabled(false);
        }
        arrayList.add(rename);
        arrayList.add(AppItem.create(R.string.move_to));
        arrayList.add(AppItem.create(R.string.main_share));
        return arrayList;
    }

    @Override
    public void onClick(View view) {
        // Both ids are handled entirely here, so the parent's fast-click guard and its own
        // add-privacy branch are never reached for them.
        if (view.getId() == R.id.add_privacy_view || view.getId() == R.id.import_privacy_button) {
            // The add flow continues only when requestGalleryPermission returns false; otherwise
            // this click does nothing more.
            if (!BaseGalleryActivity.requestGalleryPermission(activity)) {
                if (((VaultActivity) activity).countLockedApps() < 1) {
                    ToastUtils.show(activity, R.string.not_play_slide);
                } else {
                    AddPrivacyActivity.start(activity, "");
                }
            }
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onMenuItemSelected(AppItem item, View viewFrom) {
        if (item.getId() == R.string.sort_by_album) {
            // The sort value is written and the event posted only on an actual change, so picking
            // the current sort again triggers no refresh.
            if (SettingsManager.getInstance().getPrivacySort() != 1) {
                SettingsManager.getInstance().setPrivacySort(1);
                EventDispatcher.getInstance().post(PrivacySortChangeEvent.create());
            }
        } else if (item.getId() == R.string.sort_by_privacy_time) {
            if (SettingsManager.getInstance().getPrivacySort() != 2) {
                SettingsManager.getInstance().setPrivacySort(2);
                EventDispatcher.getInstance().post(PrivacySortChangeEvent.create());
            }
        } else if (item.getId() == 2) {
            if (GalleryConfig.groupMode != 2) {
                SettingsManager.getInstance().setGroupMode(2);
                EventDispatcher.getInstance().post(new AlbumColumnsChangeEvent());
            }
        } else if (item.getId() == 3) {
            if (GalleryConfig.groupMode != 3) {
                SettingsManager.getInstance().setGroupMode(3);
                EventDispatcher.getInstance().post(new AlbumColumnsChangeEvent());
            }
        } else if (item.getId() == 4) {
            if (GalleryConfig.groupMode != 4) {
                SettingsManager.getInstance().setGroupMode(4);
                EventDispatcher.getInstance().post(new AlbumColumnsChangeEvent());
            }
        } else if (item.getId() == 5) {
            if (GalleryConfig.groupMode != 5) {
                SettingsManager.getInstance().setGroupMode(5);
                EventDispatcher.getInstance().post(new AlbumColumnsChangeEvent());
            }
        } else if (item.getId() == R.string.move_to) {
            // This opens the same screen as the parent's move_to_folder item, with the same
            // operable images.
            MoveToPrivacyAlbumActivity.start(activity, getOperableImages());
        } else {
            // After opening the trash screen, the item is still passed to the parent handler.
            if (item.getId() == R.string.trash) {
                TrashActivityEx.start(activity);
            }
            super.onMenuItemSelected(item, viewFrom);
        }
    }
}
