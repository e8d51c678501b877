/*
 * Shows theme entries in a RecyclerView with a horizontal or vertical item layout, and keeps a
 * selection for an editing mode. Holders report selection through the shared selectionListener. It
 * changes selectedThemes only while canEdit is true and turns editing on with the first selection.
 * setEditing rebinds every row with the editing flag, and clears the selection when editing ends.
 */
package app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.locker.model.BaseResourceEntity;

import lock.adapter.ThemeStyleHolder;

import listener.ThemeSelectionListener;

import util.CollectionUtils;

import tool.app.safe.applocker.R;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final List<BaseResourceEntity> themes;
    private final List<BaseResourceEntity> selectedThemes;
    /**
     * Passed to each ThemeStyleHolder when it is created.
     */
    private final int width;
    /**
     * 0 selects the horizontal item layout; any other value selects the vertical one.
     */
    private final int layoutType;
    private boolean canEdit;
    private boolean editing;
    /**
     * Read only when a holder is created, so it must be set before rows are first built to reach
     * every row.
     */
    private boolean showOverlay = false;

    private final ThemeSelectionListener selectionListener = new ThemeSelectionListener() {
        @Override
        public boolean isSelected(BaseResourceEntity theme) {
            return selectedThemes.contains(theme);
        }

        @Override
        public void onSelect(BaseResourceEntity theme) {
            // Ignored unless canEdit is true. A theme that is already selected is not added twice,
            // and the first selection starts editing.
            if (canEdit) {
                if (isSelected(theme)) {
                    return;
                }
                selectedThemes.add(theme);
                if (!editing)
                    setEditing(true);
            }
        }

        @Override
        public void onDeselect(BaseResourceEntity theme) {
            // Also ignored unless canEdit is true, and removing an unselected theme does nothing.
            if (canEdit) {
                if (isSelected(theme)) {
                    selectedThemes.remove(theme);
                }
            }
        }
    };

    public ThemeAdapter(Activity activity, int width, int layoutType) {
        themes = new ArrayList<>();
        selectedThemes = new ArrayList<>();
        this.activity = activity;
        this.width = width;
        this.layoutType = layoutType;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(themes);
    }

    public void setEditing(boolean editing) {
        // Does nothing unless canEdit is true; in that case both the editing flag and the
        // selection stay unchanged.
        if (canEdit) {
            this.editing = editing;
            if (!editing) {
                selectedThemes.clear();
            }
            notifyDataSetChanged();
        }
    }

    public void setShowOverlay(boolean overlay) {
        this.showOverlay = overlay;
    }

    public void setThemes(List<BaseResourceEntity> themes) {
        updateThemes(themes, true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ThemeStyleHolder) {
            ((ThemeStyleHolder) holder).bind(themes.get(position), editing);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int rId = layoutType == 0 ? R.layout.item_theme_info_horizontal : R.layout.item_theme_info_vertical;
        View view = LayoutInflater.from(activity).inflate(rId, parent, false);
        ThemeStyleHolder holder = new ThemeStyleHolder(activity, view, width);
        holder.setSelectionListener(selectionListener);
        holder.setExternalStyle(showOverlay);
        return holder;
    }

    public void updateThemes(List<BaseResourceEntity> themes, boolean refresh) {
        // Copies into the owned list, so a null or empty argument empties it. Passing refresh as
        // false leaves the rebinding to the caller.
        this.themes.clear();
        if (CollectionUtils.size(themes) > 0) {
            this.themes.addAll(themes);
        }
        if (refresh)
            notifyDataSetChanged();
    }
}
