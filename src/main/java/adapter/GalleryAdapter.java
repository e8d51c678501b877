/*
 * Shows the vault's albums at the top of the list and, below them, the files that belong to no
 * album, by day. It reuses the grid, select mode and day headers of ImageGroupAdapter. Albums keep
 * their own selection in groupSelection, while files use the inherited SelectionHelper. Entering
 * or leaving select mode switches both together, and selectAll fills or empties both. New content
 * must come in through setData, which stores the album list before setGroups lays out the rows
 * from it.
 */
package adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.List;

import gallery.glide.GalleryImages;
import model.GroupSelectionModel;
import model.ImageSelection;
import tool.app.safe.applocker.R;

/**
 * The vault's list: its albums, then the files in no album by day. A tap opens an album, or the
 * default album of a file; in select mode taps pick albums and files alike.
 */
public class GalleryAdapter extends ImageGroupAdapter {

    /**
     * Which albums are picked in select mode; files are picked in the inherited selection, so the
     * overrides below keep the two in step.
     */
    private final GroupSelectionModel groupSelection = new GroupSelectionModel();

    public GalleryAdapter(BaseGalleryActivity activity) {
        super(activity, new GroupEntity(100, activity.getString(R.string.privacy)));
        // Hands the selection the adapter's own images list, the same list object that setGroups
        // clears and refills, so the selection works on the files currently listed.
        selection.setOperableImages(images);
    }

    public void setSlidingSelectLayout(SlidingSelectLayout layout) {
    }

    public void attachItemTouch(RecyclerView recyclerView, ItemTouchHelper helper) {
    }

    public ImageSelection getImageSelection() {
        return selection;
    }

    public GroupSelectionModel getSelectionModel() {
        return groupSelection;
    }

    public List<GroupEntity> getGroupList() {
        return groups;
    }

    /** The files listed (those in no album). */
    public List<ImageEntity> getUngroupedImages() {
        return images;
    }

    public boolean isImageItem(int position) {
        // The range is checked first because getItemViewType reads items.get(position), which
        // throws for a position outside the list.
        return position >= 0 && position < items.size() && getItemViewType(position) == TYPE_IMAGE;
    }

    public boolean isHeaderItem(int position) {
        return isHeader(position);
    }

    public void setData(List<GroupEntity> groups, List<ImageGroupEntity> imageGroups) {
        // The albums must be stored before setGroups, which copies this.groups into the head of
        // items; retainAll drops picked albums that are not in the new list.
        this.groups = groups;
        groupSelection.getSelectedGroups().retainAll(groups);
        setGroups(imageGroups);
    }

    public int indexOfImage(ImageEntity image) {
        return indexOf(image);
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void refreshColumns() {
        notifyDataSetChanged();
    }

    @Override
    public void enterSelectMode() {
        if (!selection.isSelectMode()) {
            selection.setSelectMode(true);
            groupSelection.setSelectMode(true);
        }
        notifyDataSetChanged();
    }

    @Override
    public void exitSelectMode() {
        if (selection.isSelectMode()) {
            groupSelection.setSelectMode(false);
            selection.setSelectMode(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public void selectAll(boolean all) {
        // Picks every album or none, then lets the base class do the same for files and redraw.
        groupSelection.setAll(all ? groups : new java.util.ArrayList<>());
        super.selectAll(all);
    }

    @Override
    protected void onBindAlbum(View view, GroupEntity album) {
        GalleryImages.loadGroupCover(activity, album, (ImageView) view.findViewById(R.id.thumb));
        ((TextView) view.findViewById(R.id.name)).setText(album.getBucketName());
        ((TextView) view.findViewById(R.id.count)).setText(String.valueOf(album.getCount()));
        View check = view.findViewById(R.id.check);
        check.setVisibility(selection.isSelectMode() ? View.VISIBLE : View.GONE);
        check.setSelected(groupSelection.isSelected(album));
        // In select mode a tap toggles the album and redraws the whole list so every check mark
        // follows; outside it the tap opens the album.
        view.setOnClickListener(v -> {
            if (selection.isSelectMode()) {
                groupSelection.toggle(album);
                notifyDataSetChanged();
            } else {
                AlbumPrivacyActivity.open(activity, album);
            }
        });
        // A long press outside select mode turns select mode on and picks this album; returning
        // true consumes the press so no tap follows.
        view.setOnLongClickListener(v -> {
            if (!selection.isSelectMode()) {
                enterSelectMode();
                groupSelection.toggle(album);
            }
            return true;
        });
    }

    @Override
    protected void onImageClick(ImageEntity image) {
        // Every file tap opens the group given to the constructor, whichever file was tapped.
        AlbumPrivacyActivity.open(activity, group);
    }
}
