/*
 * Shows a flat list of app or media entries with per-row select boxes, tracking selection in a
 * separate list of chosen entries kept beside the displayed items. The mode string given at
 * construction picks one row holder for all rows: media rows, or app rows that show a modification
 * date. Holders read their checked state from that selected list. Their select callbacks go
 * through select and deselect, which also set the entity's own flag and report the selected size
 * to the listener. setItems replaces the displayed rows, while setSelected hands in an outside
 * list that is then read and changed in place.
 */
package app.selmevio.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.deepcleanmodel.model.entity.AppInfo;
import com.prisario.deepcleanmodel.view.SelectBox;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.clean.AppInfoHelper;
import helper.AppActionHelper;
import util.CollectionUtils;
import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import app.clean2.ImageLoader;
import app.clean2.SelectionListener;
import app.clean2.StorageUtils;

public class AppSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * Compared with media in onCreateViewHolder; any other value, including null, yields app rows.
     */
    private final String mode;
    /**
     * The adapter's own copy, filled by setItems, so later changes to the caller's list do not
     * alter what is shown.
     */
    private final List<AppInfo> items = new ArrayList<>();
    /**
     * Membership is tested with contains, so AppInfo's equals decides which rows show as checked.
     * It can be replaced by setSelected and is returned as is by getSelected.
     */
    private List<AppInfo> selected = new ArrayList<>();
    /**
     * Locale.ENGLISH keeps the digits of the formatted date the same whatever the device locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private SelectionListener listener;

    private class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SelectBox.OnSelectChangedListener {
        private AppInfo info;
        private final AppCompatImageView icon;
        private final TextView name;
        private final SelectBox checkBox;
        private final TextView size;
        private final TextView extraLabel;
        private final AppCompatImageView badge;

        public MediaViewHolder(View view) {
            super(view);
            this.icon = (AppCompatImageView) view.findViewById(IdRes.icon);
            this.name = (TextView) view.findViewById(IdRes.name);
            this.checkBox = (SelectBox) view.findViewById(IdRes.select_box);
            this.size = (TextView) view.findViewById(IdRes.size);
            this.extraLabel = (TextView) view.findViewById(IdRes.extra);
            this.badge = (AppCompatImageView) view.findViewById(IdRes.badge);
            view.setOnClickListener(this);
            this.checkBox.setOnSelectChangedListener(this);
        }
        public void bind(AppInfo info) {
            this.info = info;
            ImageLoader.display(this.icon, info);
            this.name.setText(info.getName());
            this.updateSelectState();
            this.size.setText(StorageUtils.formatSize(info.getSize()));
            // Media type 3 shows the title line and the badge; every other type hides both.
            if (info.getMediaType() == 3) {
                this.extraLabel.setVisibility(View.VISIBLE);
                this.extraLabel.setText(info.getTitle());
                this.badge.setVisibility(View.VISIBLE);
            } else {
                this.extraLabel.setVisibility(View.GONE);
                this.badge.setVisibility(View.GONE);
            }
        }

        /**
         * 选择状态改变
         */
        @Override
        public void onSelectChanged(SelectBox box, boolean refreshLayout, boolean isSelected) {
            // Acts only when the flag named refreshLayout is true. The adapter list and the entity
            // are updated, and the listener notified, before the box is redrawn.
            if (refreshLayout) {
                if (isSelected) {
                    AppSelectAdapter.this.select(this.info, true);
                } else {
                    AppSelectAdapter.this.deselect(this.info, true);
                }
                this.checkBox.setSelected(isSelected);
            }
        }

        public void updateSelectState() {
            // A holder with no bound entry shows unchecked.
            checkBox.setSelected(info != null && AppSelectAdapter.this.selected.contains(info));
        }

        /**
         * 点击条目
         */
        @Override
        public void onClick(View view) {
            AppActionHelper.showActions(AppSelectAdapter.this.activity, info, this);
        }
    }

    private class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SelectBox.OnSelectChangedListener {
        private AppInfo info;
        private final ImageView icon;
        private final TextView name;
        private final TextView date;
        private final TextView size;
        private final TextView extraLabel;
        private final SelectBox checkBox;
        private final RelativeLayout container;

        public AppViewHolder(View view) {
            super(view);
            view.setClickable(true);
            view.setBackgroundResource(DrawableRes.item_selector);
            this.icon = (ImageView) view.findViewById(IdRes.icon);
            this.name = (TextView) view.findViewById(IdRes.name);
            this.date = (TextView) view.findViewById(IdRes.date);
            this.size = (TextView) view.findViewById(IdRes.size);
            this.extraLabel = (TextView) view.findViewById(IdRes.extra);
            this.checkBox = (SelectBox) view.findViewById(IdRes.select_box);
            this.container = (RelativeLayout) view.findViewById(IdRes.container);
            view.setOnClickListener(this);
            this.checkBox.setOnSelectChangedListener(this);
        }

        /**
         * 选择状态改变
         */
        @Override
        public void onSelectChanged(SelectBox box, boolean refreshLayout, boolean isSelected) {
            // Same flow as the media rows: the list, the entity and the listener are updated, then
            // the box.
            if (refreshLayout) {
                if (isSelected) {
                 AppSelectAdapter.this.select(this.info, true);
                } else {
                    AppSelectAdapter.this.deselect(this.info, true);
                }
                this.checkBox.setSelected(isSelected);
            }
        }

        public void bind(AppInfo info) {
            this.info = info;
            ImageLoader.display(this.icon, info);
            this.name.setText(info.getName());
            this.name.setTextColor(AppSelectAdapter.this.activity.getResources().getColor(ColorRes.text_primary));
            // The date is read from the file's modification time on disk at every bind.
            // File.lastModified returns 0 for a missing file, which formats as the epoch day.
            this.date.setText(AppSelectAdapter.this.dateFormat.format(Long.valueOf(new File(info.getPath()).lastModified())));
            this.size.setText(StorageUtils.formatSize(info.getSize()));
            // A null or empty title hides the extra line.
            this.extraLabel.setVisibility(TextUtils.isEmpty(info.getTitle()) ? View.GONE : View.VISIBLE);
            this.extraLabel.setText(info.getTitle());
            this.extraLabel.setTextColor(AppSelectAdapter.this.activity.getResources().getColor(ColorRes.text_secondary));
            this.checkBox.setImageResource(DrawableRes.select_box_image);
            // The checked state comes from the selected list, not from the entity flag.
            this.updateSelectState();
            this.container.setBackgroundColor(AppSelectAdapter.this.activity.getResources().getColor(ColorRes.item_background));
        }

        public void updateSelectState() {
            this.checkBox.setSelected(this.info != null && AppSelectAdapter.this.selected.contains(this.info));
        }

        /**
         * 点击条目
         */
        @Override
        public void onClick(View view) {
            AppActionHelper.showActions(AppSelectAdapter.this.activity, info, this);
        }
    }

    public AppSelectAdapter(Activity activity, String mode) {
        this.activity = activity;
        this.mode = mode;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(this.items);
    }

    /**
     * An empty list counts as not all selected, so toggleSelectAll on empty items selects nothing
     * yet still notifies.
     */
    public boolean isAllSelected() {
        if (CollectionUtils.size(this.items) == 0) {
            return false;
        } else {
            for (AppInfo data : this.items) {
                if (!this.selected.contains(data)) {
                    return false;
                }
            }

            return true;
        }
    }

    public void notifySelectionChanged() {
        if (this.listener != null) {
            this.listener.onSizeChanged(this.getSelectedSize());
        }

    }

    public List<AppInfo> getSelected() {
        // Returns the live list, not a copy; callers that change it change row state.
        return this.selected;
    }

    /**
     * Counts items that are in the selected list, matching the checkbox state.
     */
    public long getSelectedSize() {
        // Only entries still present in items count. Selected entries dropped by a later setItems
        // are left out of the total.
        List<AppInfo> fullSelected = new ArrayList<>();

        for (AppInfo item : this.items) {
            if (this.selected.contains(item)) {
                fullSelected.add(item);
            }
        }

        return AppInfoHelper.sumSelectedSize(fullSelected, true);
    }

    /**
     * Null is ignored. With layout false the listener is not called, which lets batch callers
     * notify once.
     */
    public void deselect(AppInfo data, boolean layout) {
        if (data != null) {
            data.setSelected(false);
            this.selected.remove(data);
            if (layout) {
                this.notifySelectionChanged();
            }

        }
    }

    public void select(AppInfo data, boolean layout) {
        // An entry already in the list is skipped, so select adds no duplicate and does not call
        // the listener again.
        if (!this.selected.contains(data)) {
            data.setSelected(true);
            this.selected.add(data);
            if (layout) {
                this.notifySelectionChanged();
            }

        }
    }

    public void toggleSelectAll() {
        // Example: with 3 items of which 2 are selected this is true, so the loop selects the
        // third and skips the other two. With all 3 selected, every item is deselected.
        boolean selectAll = !this.isAllSelected();

        for (AppInfo item : this.items) {
            if (selectAll) {
                this.select(item, false);
            } else {
                this.deselect(item, false);
            }
        }

        // One listener call and one full rebind after the batch, because the per-item calls pass
        // false.
        this.notifySelectionChanged();
        this.notifyDataSetChanged();
    }

    public void setItems(List<AppInfo> data) {
        // Null data leaves the list empty. Selection is not cleared, so previously selected
        // entries stay in the selected list.
        this.items.clear();
        if (data != null) {
            this.items.addAll(data);
        }

        this.notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class, because onCreateViewHolder picks the class from mode rather
        // than from viewType.
        if (holder instanceof AppViewHolder) {
            AppViewHolder viewHolder = (AppViewHolder) holder;
            viewHolder.bind(this.items.get(position));
        } else if (holder instanceof MediaViewHolder) {
            MediaViewHolder mediaHolder = (MediaViewHolder) holder;
            mediaHolder.bind(this.items.get(position));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row gets the same holder class; viewType is not consulted.
        if ("media".equals(this.mode)) {
            return new AppSelectAdapter.MediaViewHolder(this.inflater.inflate(LayoutRes.item_media, parent, false));
        } else {
            return new AppSelectAdapter.AppViewHolder(this.inflater.inflate(LayoutRes.item_app, parent, false));
        }
    }

    public void setSelected(List<AppInfo> selected) {
        // Null keeps the current list. A non-null list is stored by reference, so the caller and
        // the adapter share it.
        if (selected != null) {
            this.selected = selected;
        }

    }
}
