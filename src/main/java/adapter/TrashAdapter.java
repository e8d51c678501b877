/*
 * Lists the trash's files as one untitled group on top of ImageGroupAdapter, so neither day
 * headers nor album rows appear, and it exposes selection and deletion to the trash screen.
 */
package adapter;

import com.prisario.gallery.activity.TrashActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import manager.ImageOperations;
import model.ImageSelection;
import tool.app.safe.applocker.R;

/**
 * The trash's grid: the deleted files, with no date headers. A tap picks a file.
 */
public class TrashAdapter extends ImageGroupAdapter {

    public TrashAdapter(TrashActivity activity) {
        super(activity, new GroupEntity(13, activity.getString(R.string.trash)));
    }

    public void bind(SlidingSelectLayout layout, GalleryRecyclerView recyclerView) {
        bindSlidingSelect(layout, recyclerView);
    }

    public ImageSelection getSelection() {
        return selection;
    }

    public void clearSelection() {
        exitSelectMode();
    }

    public List<ImageEntity> getAllItems() {
        return images;
    }

    public void setAllSelected(boolean all) {
        // Changes the selection without redrawing; selectAll() is the redraw that follows.
        selection.selectAll(images, all);
    }

    /** The selection changed as a whole: redraw. */
    public void selectAll() {
        notifyDataSetChanged();
    }

    /** Deletes every file of the trash for good. */
    public void emptyTrash() {
        // Passes a copy, so the deletion works on the files listed now even if images is refilled
        // meanwhile.
        ImageOperations.deleteForever(new ArrayList<>(images));
    }

    public void setData(List<ImageEntity> items) {
        // The null title keeps setGroups from adding a header row; a null list shows an empty
        // trash.
        ImageGroupEntity all = new ImageGroupEntity(null);
        all.getImages().addAll(items == null ? Collections.<ImageEntity>emptyList() : items);
        setGroups(Collections.singletonList(all));
    }
}
