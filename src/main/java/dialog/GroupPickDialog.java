/*
 * Builds the album list once in the constructor, and show and dismiss reuse that dialog. A tap on
 * an album's entry hands that GroupEntity to the callback, while the extra last entry asks it for
 * a new album.
 */
package dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.prisario.gallery.entity.GroupEntity;

import java.util.List;

import app.res.StringIds;

/**
 * Lists the private albums to move into, with "new album" as the last entry.
 */
public class GroupPickDialog {

    public interface Callback {
        void onCreateNewGroup();

        void onGroupSelected(GroupEntity group);
    }

    private final AlertDialog dialog;

    public GroupPickDialog(Activity activity, List<GroupEntity> groups, Callback callback) {
        // One slot more than there are albums: with two albums, items 0 and 1 are their names and
        // item 2 is the new-album label.
        String[] items = new String[groups.size() + 1];
        for (int i = 0; i < groups.size(); i++) {
            items[i] = groups.get(i).getBucketName();
        }
        items[groups.size()] = activity.getString(StringIds.newPrivacyFolder);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(StringIds.moveToAlbum)
                .setItems(items, (d, which) -> {
                    // groups is read again at tap time, so its order must still match the labels
                    // built here.
                    if (which == groups.size()) {
                        callback.onCreateNewGroup();
                    } else {
                        callback.onGroupSelected(groups.get(which));
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
