package model;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The selection of a list of files: whether select mode is on, the files picked, and the files an
 * action may work on. The listener hears of every change.
 */
public class ImageSelection {

    public interface SelectListener {
        void selectAll();

        void onSelectionChanged(int count);

        void onSelectModeChanged(boolean selectMode);
    }

    private final List<ImageEntity> selected = new ArrayList<>();
    private List<ImageEntity> operable = new ArrayList<>();
    private boolean selectMode;
    private SelectListener listener;

    public void setSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public boolean isSelecting() {
        return selectMode;
    }

    public List<ImageEntity> getSelectedImages() {
        return selected;
    }

    public List<ImageEntity> getSelected() {
        return selected;
    }

    public List<ImageEntity> getSelectedItems() {
        return selected;
    }

    public boolean isSelected(ImageEntity image) {
        return selected.contains(image);
    }

    public void setSelectedImages(List<ImageEntity> images) {
        selected.clear();
        selected.addAll(images);
    }

    /** The files an action works on (the files of selected albums included). */
    public List<ImageEntity> getOperableImages() {
        return operable;
    }

    public void setOperableImages(List<ImageEntity> images) {
        operable = images;
    }

    public void setSelectMode(boolean selectMode) {
        if (this.selectMode != selectMode) {
            this.selectMode = selectMode;
            selected.clear();
            if (listener != null) {
                listener.onSelectModeChanged(selectMode);
            }
        }
    }

    /** Picks or drops image; the first pick turns select mode on. */
    public void toggle(ImageEntity image) {
        setSelectMode(true);
        if (!selected.remove(image)) {
            selected.add(image);
        }
        notifyChanged();
    }

    /** Picks all of images, or none. */
    public void selectAll(List<ImageEntity> images, boolean all) {
        selected.clear();
        if (all) {
            selected.addAll(images);
        }
        if (listener != null) {
            listener.selectAll();
        }
        notifyChanged();
    }

    public void notifyChanged() {
        if (listener != null) {
            listener.onSelectionChanged(selected.size());
        }
    }
}
