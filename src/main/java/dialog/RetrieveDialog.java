package dialog;

import android.app.Activity;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import app.db.HiddenImageDao;
import base.GalleryDialog;
import bus.EventDispatcher;
import event.AlbumChangeEvent;
import tool.app.safe.applocker.R;

/**
 * Offers to take back into the vault the files found in its folder that it had lost track of;
 * they come back outside any album.
 */
public class RetrieveDialog extends GalleryDialog {

    private final Runnable onRetrieved;

    public RetrieveDialog(Activity activity, Runnable onRetrieved) {
        super(activity);
        this.onRetrieved = onRetrieved;
    }

    public void retrieve(List<ImageEntity> images) {
        if (images == null || images.isEmpty()) {
            return;
        }
        List<ImageEntity> found = new ArrayList<>(images);
        confirm(activity.getString(R.string.gallery_retrieve), activity.getString(R.string.gallery_retrieve_message, found.size()), (d, which) -> {
            for (ImageEntity image : found) {
                HiddenImageDao.getInstance().insert(image);
            }
            EventDispatcher.getInstance().post(new AlbumChangeEvent());
            onRetrieved.run();
        });
        show();
    }
}
