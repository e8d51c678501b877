/*
 * Lays out a RecyclerView of mixed rows kept in one items list: album rows first, then for each
 * day group an optional title row followed by its files. setGroups rebuilds both items and the
 * flat images list and prunes the selection to files still present. getItemViewType picks the row
 * kind from the Java type of each entry, and onBindViewHolder binds by the same test. Selection
 * state lives in SelectionHelper and is read at bind time, so every change to it is followed by a
 * notify. Subclasses fill in album rows through onBindAlbum and change what a tap on a file does
 * through onImageClick.
 */
package adapter;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.FastScrollTextProvider;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

import gallery.glide.GalleryImages;
import selection.SelectionHelper;
import tool.app.safe.applocker.R;

/**
 * Files grouped by day: a header (when the group has a title) and then the day's files. A tap
 * opens a file in the screen's preview (or, where there is none, picks it); a long press starts
 * select mode, in which taps pick files.
 */
public class ImageGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScrollTextProvider {

    /**
     * Row kinds returned by getItemViewType and used by onCreateViewHolder to choose a layout.
     */
    protected static final int TYPE_ALBUM = 0;
    protected static final int TYPE_HEADER = 1;
    protected static final int TYPE_IMAGE = 2;

    protected final BaseGalleryActivity activity;
    protected final GroupEntity group;
    protected final SelectionHelper selection = new SelectionHelper();
    /** Albums (GroupEntity), header titles (String) and files (ImageEntity), in list order. */
    protected final List<Object> items = new ArrayList<>();
    /**
     * Every file in list order, without albums or headers; preview indices and select-all use this
     * list, not items.
     */
    protected final List<ImageEntity> images = new ArrayList<>();
    /**
     * Albums placed at the head of items on the next setGroups; it starts empty, so a plain day
     * grid has no album rows.
     */
    protected List<GroupEntity> groups = new ArrayList<>();
    private boolean listMode;

    public ImageGroupAdapter(BaseGalleryActivity activity, GroupEntity group) {
        this.activity = activity;
        this.group = group;
    }

    /** One row per file, with its name and size, instead of the grid. */
    public void setListMode(boolean listMode) {
        // This only chooses the layout of file rows in onCreateViewHolder and sends no notify, so
        // the caller redraws for it to show.
        this.listMode = listMode;
    }

    public void bindSlidingSelect(SlidingSelectLayout layout, GalleryRecyclerView recyclerView) {
        selection.setOperableImages(images);
    }

    public SelectionHelper getSelectionHelper() {
        return selection;
    }

    public void setGroups(List<ImageGroupEntity> imageGroups) {
        // For groups [A] and day groups {"Today": x, y} and {untitled: z}, items becomes [A,
        // "Today", x, y, z] and images becomes [x, y, z]; a group with a null title adds no header
        // row.
        items.clear();
        images.clear();
        items.addAll(groups);
        for (ImageGroupEntity imageGroup : imageGroups) {
            if (imageGroup.getTitle() != null) {
                items.add(imageGroup.getTitle());
            }
            items.addAll(imageGroup.getImages());
            images.addAll(imageGroup.getImages());
        }
        // Picked files missing from the new data are dropped, so select-all and actions see only
        // listed files.
        selection.getSelected().retainAll(images);
        notifyDataSetChanged();
        selection.notifyChanged();
    }

    public List<ImageEntity> getImages() {
        return images;
    }

    public int getImageCount() {
        return images.size();
    }

    public boolean isHeader(int position) {
        // Like getItemViewType, this throws for a position outside items.
        return getItemViewType(position) == TYPE_HEADER;
    }

    public int indexOf(ImageEntity image) {
        return items.indexOf(image);
    }

    public void enterSelectMode() {
        selection.setSelectMode(true);
        notifyDataSetChanged();
    }

    public void exitSelectMode() {
        selection.setSelectMode(false);
        notifyDataSetChanged();
    }

    /** Leaves select mode and redraws the list. */
    public void refresh() {
        exitSelectMode();
    }

    public void selectAll(boolean all) {
        selection.selectAll(images, all);
        notifyDataSetChanged();
    }

    public void onColumnsChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Anything that is neither an album nor a String is taken as a file, which
        // onBindViewHolder then casts to ImageEntity.
        return item instanceof GroupEntity ? TYPE_ALBUM : item instanceof String ? TYPE_HEADER : TYPE_IMAGE;
    }

    @Override
    public String getFastScrollText(int position) {
        // Walks back from the position, clamped to the last row, to the nearest header. With items
        // [A, "Today", x, y], position 3 gives "Today" and position 0 gives the empty string. An
        // empty list also gives the empty string, because the loop starts at -1.
        for (int i = Math.min(position, items.size() - 1); i >= 0; i--) {
            if (items.get(i) instanceof String) {
                return (String) items.get(i);
            }
        }
        return "";
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // listMode affects only file rows; albums and headers keep their own layouts.
        int layout = viewType == TYPE_ALBUM ? R.layout.item_gallery_album : viewType == TYPE_HEADER
                ? R.layout.item_gallery_header : listMode ? R.layout.item_gallery_list : R.layout.item_gallery_image;
        // An anonymous holder is enough because binding looks views up by id on itemView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        Object item = items.get(position);
        if (item instanceof String) {
            ((TextView) view.findViewById(R.id.title)).setText((String) item);
            return;
        }
        if (item instanceof GroupEntity) {
            onBindAlbum(view, (GroupEntity) item);
            return;
        }
        ImageEntity image = (ImageEntity) item;
        GalleryImages.loadThumbnail(activity, image, (ImageView) view.findViewById(R.id.thumb));
        view.findViewById(R.id.video_mark).setVisibility(image.isVideo() ? View.VISIBLE : View.GONE);
        TextView name = view.findViewById(R.id.name);
        // Name and size are filled only when the inflated file layout has a name view.
        if (name != null) {
            name.setText(new java.io.File(image.getPath()).getName());
            ((TextView) view.findViewById(R.id.size)).setText(Formatter.formatFileSize(activity, image.getSize()));
        }
        View check = view.findViewById(R.id.check);
        check.setVisibility(selection.isSelectMode() ? View.VISIBLE : View.GONE);
        check.setSelected(selection.isSelected(image));
        view.setOnClickListener(v -> {
            if (selection.isSelectMode()) {
                selection.toggle(image);
                // The holder's adapter position is read at tap time rather than the bound
                // position, since rows may have moved since binding.
                notifyItemChanged(holder.getAdapterPosition());
            } else {
                onImageClick(image);
            }
        });
        // Returning true consumes the long press, so the click listener does not also fire and
        // toggle the file back.
        view.setOnLongClickListener(v -> {
            if (!selection.isSelectMode()) {
                enterSelectMode();
                selection.toggle(image);
            }
            return true;
        });
    }

    protected void onBindAlbum(View view, GroupEntity album) {
    }

    /** Opens the file in the screen's preview; a screen without one picks it. */
    protected void onImageClick(ImageEntity image) {
        if (activity instanceof BasePreviewActivity) {
            ((BasePreviewActivity) activity).showPreviewWithGroup(images, images.indexOf(image), group);
        } else {
            // A screen with no preview treats a tap as the start of select mode with this file
            // picked.
            enterSelectMode();
            selection.toggle(image);
        }
    }
}
