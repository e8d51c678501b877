/*
 * Shows photos grouped under collapsible headers, using SectionedAdapter's flat position mapping
 * with headers as type 1 and thumbnail children as type 2. Headers toggle expansion and select a
 * whole group. They display the helper's selected-size sum for that group's items, recomputed on
 * every payload bind. Children carry only an image and a select box; tapping one opens a preview
 * over the selected photos from all groups. Selection and expansion are stored on the AppInfoGroup
 * and AppInfo objects, and each change clears the position cache, sends a narrow Update notify and
 * reports the summed selected size to the listener.
 */
package app.selmevio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.deepcleanmodel.activity.ActivityPhotoPreview;
import com.prisario.deepcleanmodel.model.entity.AppInfo;
import com.prisario.deepcleanmodel.model.entity.AppInfoGroup;
import com.prisario.deepcleanmodel.view.SelectBox;
import com.prisario.deepcleanmodel.view.loadingview.LoadingView;

import java.util.ArrayList;
import java.util.List;

import app.clean.AppInfoHelper;
import util.CollectionUtils;
import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import app.clean2.ImageLoader;
import app.clean2.SelectionListener;
import app.clean2.StorageUtils;

public class PhotoGroupAdapter extends SectionedAdapter<RecyclerView.ViewHolder> {
    /**
     * Read by reference and replaced whole by setGroups. Expansion and selection flags are written
     * into these objects.
     */
    private List<AppInfoGroup> groups;  // 分组列表
    private final Activity activity;
    private SelectionListener listener;       // 选择状态监听
    private final LayoutInflater inflater;    // 布局加载器

    public PhotoGroupAdapter(Activity activity, List<AppInfoGroup> groups) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.groups = groups;
    }

    /**
     * Clears cached positions, then notifies with the Update payload. A detail update covers the
     * header plus its shown children: a header at 0 with 5 expanded children covers positions 0 to
     * 5. A collapsed group has 0 shown children, so only its header is covered. Without a detail
     * update, only the header is notified.
     */
    private void refreshGroup(int groupIndex, boolean shouldDetailUpdate) {
        this.clearCache();
        int itemCount = this.getChildCount(groupIndex);
        int startPosition = this.getGroupStart(groupIndex);
        if (shouldDetailUpdate) {
            ++itemCount;
            this.notifyItemRangeChanged(startPosition, itemCount, "Update");
        } else {
            this.notifyItemChanged(startPosition, "Update");
        }

    }

    /**
     * Called after the group's expanded flag has flipped. With the header at 6 and 4 items,
     * positions 7 to 10 are inserted or removed. The item count is used rather than getChildCount,
     * which would already be 0 after a collapse.
     */
    private void updateGroupChildren(int groupIndex, boolean isExpanding) {
        this.clearCache();
        int childrenCount = this.groups.get(groupIndex).getItemCount();
        if (childrenCount > 0) {
            // Empty groups are skipped, since they add or remove no rows.
            int firstChildIndex = this.getGroupStart(groupIndex) + 1;
            if (isExpanding) {
                this.notifyItemRangeInserted(firstChildIndex, childrenCount);
            } else {
                this.notifyItemRangeRemoved(firstChildIndex, childrenCount);
            }
        }

    }

    /**
     * Every group changes, so a full refresh replaces targeted notifies, and the listener is told
     * once.
     */
    public void selectAll(boolean isSelected) {
        if (this.groups != null) {
            for (AppInfoGroup group : this.groups) {
                group.setSelected(isSelected);
            }
        }

        this.refresh();
        this.notifySelectionChanged();
    }

    /**
     * A new list shifts every position, so a full refresh is needed; the listener then gets the
     * total for the new groups.
     */
    public void setGroups(List<AppInfoGroup> groups) {
        this.groups = groups;
        this.refresh();
        this.notifySelectionChanged();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getChildCount(int groupIndex) {
        // A collapsed group contributes only its header row.
        return this.groups.get(groupIndex).isExpanded() ? this.groups.get(groupIndex).getItemCount() : 0;
    }

    @Override
    public int getGroupCount() {
        return CollectionUtils.size(this.groups);
    }

    public boolean isAllSelected() {
        // Null or empty gives false. Each group is checked even after one fails.
        if (this.groups != null && !this.groups.isEmpty()) {
            boolean allSelected = true;
            for (AppInfoGroup group : this.groups) {
                if (!group.isFullySelected()) {
                    allSelected = false;
                }
            }

            return allSelected;
        } else {
            return false;
        }
    }

    public void notifySelectionChanged() {
        if (this.listener != null) {
            // The sum covers every group, expanded or not.
            long size = AppInfoHelper.sumSelectedSize(this.groups, false);
            this.listener.onSizeChanged(size);
        }

    }

    @Override
    public void bindChild(RecyclerView.ViewHolder holder, int groupPosition, int childIndex, List<Object> payloads) {
        PhotoGroupAdapter.PhotoChildViewHolder childHolder = (PhotoGroupAdapter.PhotoChildViewHolder)holder;
        AppInfoGroup group = this.groups.get(groupPosition);
        // Any payload updates only the checkbox; an empty payload list means a full bind.
        if (CollectionUtils.size(payloads) > 0) {
            childHolder.updateSelectState();
        } else {
            childHolder.bind(group, group.getItem(childIndex), groupPosition, childIndex);
        }

    }

    @Override
    public void bindGroup(RecyclerView.ViewHolder holder, int groupPosition, List<Object> payloads) {
        PhotoGroupAdapter.PhotoGroupViewHolder groupHolder = (PhotoGroupAdapter.PhotoGroupViewHolder)holder;
        // The payload path also recomputes the header's size text, through updateSelectState.
        if (CollectionUtils.size(payloads) > 0) {
            groupHolder.updateSelectState();
        } else {
            groupHolder.bind(this.groups.get(groupPosition), groupPosition);
        }

    }

    @Override
    public RecyclerView.ViewHolder createChildViewHolder(ViewGroup parent, int viewType) {
        return new PhotoGroupAdapter.PhotoChildViewHolder(this.inflater.inflate(LayoutRes.item_photo_child, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        return new PhotoGroupAdapter.PhotoGroupViewHolder(this.inflater.inflate(LayoutRes.item_photo_group, parent, false));
    }


    private class PhotoGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SelectBox.OnSelectChangedListener {
        private int groupPosition;  // 分组在列表中的位置
        private ImageView icon;     // 分组图标（用于表示展开/收起状态）
        private TextView name;      // 分组名称
        private TextView size;      // 分组大小
        private LoadingView loading;// 加载动画视图
        private SelectBox checkBox; // 多选模式下的复选框
        private AppInfoGroup group; // 当前绑定的分组数据

        public PhotoGroupViewHolder(View view) {
            super(view);
            this.icon = (ImageView)view.findViewById(IdRes.expand_icon);
            this.name = (TextView)view.findViewById(IdRes.name);
            this.size = (TextView)view.findViewById(IdRes.size);
            this.loading = (LoadingView)view.findViewById(IdRes.loading);
            this.checkBox = (SelectBox)view.findViewById(IdRes.select_box);
            view.setOnClickListener(this);
            this.checkBox.setOnSelectChangedListener(this);
        }

        public void bind(AppInfoGroup group, int position) {
            this.group = group;
            this.groupPosition = position;
            this.icon.setSelected(group.isExpanded());
            this.name.setText(group.getName());
            this.name.setTextColor(PhotoGroupAdapter.this.activity.getResources().getColor(ColorRes.text_primary));
            this.size.setTextColor(PhotoGroupAdapter.this.activity.getResources().getColor(ColorRes.text_secondary));
            this.checkBox.setImageResource(DrawableRes.select_box_image);
            if (group.isLoading()) {
                this.loading.setVisibility(View.VISIBLE);
                this.checkBox.setVisibility(View.GONE);
                this.size.setVisibility(View.GONE);
            } else {
                this.loading.setVisibility(View.GONE);
                this.checkBox.setVisibility(View.VISIBLE);
                this.size.setVisibility(View.VISIBLE);
            }

            // Groups without items disable the row click and the select box.
            boolean hasItems = group.getItemCount() > 0;
            this.itemView.setEnabled(hasItems);
            this.checkBox.setEnabled(hasItems);
            // Ends with updateSelectState, so the size text is set only there, the same place the
            // payload path uses.
            this.updateSelectState();
        }

        public void updateSelectState() {
            if (this.group != null) {
                this.checkBox.setSelectState(this.group.getSelectState());
                // Shows the helper's selected-size sum for this group's items rather than the
                // group's total size, so the text changes with each selection.
                this.size.setText(StorageUtils.formatSize(AppInfoHelper.sumSelectedSize(this.group.getItems(), false)));
            }

        }

        @Override
        public void onSelectChanged(SelectBox box, boolean isLongPress, boolean isSelected) {
            // Acts only when the flag named isLongPress is true. The header and its shown children
            // are then refreshed through the payload path.
            if (isLongPress) {
                this.group.setSelected(isSelected);
                PhotoGroupAdapter.this.refreshGroup(this.groupPosition, true);
                PhotoGroupAdapter.this.notifySelectionChanged();
            }

        }

        @Override
        public void onClick(View v) {
            // The expanded flag flips first: updateGroupChildren clears the cache, and the
            // recomputed item count must already match the inserted or removed rows.
            this.group.setExpanded(!this.group.isExpanded());
            this.icon.setSelected(this.group.isExpanded());
            PhotoGroupAdapter.this.updateGroupChildren(this.groupPosition, this.group.isExpanded());
        }
    }


    private class PhotoChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SelectBox.OnSelectChangedListener {
        private int groupPosition;      // 分组在列表中的位置
        private int childIndex;         // 子项在分组中的索引
        private ImageView icon;         // 应用或文件图标
        private SelectBox checkBox;     // 多选模式下的复选框
        private AppInfoGroup group;     // 父分组数据
        private AppInfo info;           // 当前绑定的子项数据

        public PhotoChildViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(IdRes.icon);
            this.checkBox = (SelectBox) view.findViewById(IdRes.select_box);
            view.setOnClickListener(this);
            this.checkBox.setOnSelectChangedListener(this);
        }

        public void bind(AppInfoGroup group, AppInfo info, int groupPosition, int childIndex) {
            this.groupPosition = groupPosition;
            this.childIndex = childIndex;
            this.group = group;
            this.info = info;
            ImageLoader.display(this.icon, info);
            // Checked state comes from the entity flag, so a recycled holder shows this photo's
            // state.
            this.checkBox.setSelected(info.isFullySelected());
        }

        public void updateSelectState() {
            if (this.info != null) {
                this.checkBox.setSelected(this.info.isFullySelected());
            }

        }

        @Override
        public void onClick(View v) {
            // The preview gets the selected photos collected across all groups and the index of
            // the tapped one; indexOf returns -1 when the tapped photo is not among them.
            List<AppInfo> fullSelected = new ArrayList<>();
            AppInfoHelper.collectSelected(PhotoGroupAdapter.this.groups, fullSelected, true);
            ActivityPhotoPreview.start(PhotoGroupAdapter.this.activity, fullSelected, fullSelected.indexOf(this.info));
        }

        @Override
        public void onSelectChanged(SelectBox box, boolean isLongPress, boolean isSelected) {
            if (isLongPress) {
                // The entity changes first, then the group recomputes its state, then only the
                // header is re-notified, so its box and size text read the new values.
                this.info.setSelected(isSelected);
                this.group.updateSelectState();
                this.checkBox.setSelected(this.info.isFullySelected());
                PhotoGroupAdapter.this.refreshGroup(this.groupPosition, false);
                PhotoGroupAdapter.this.notifySelectionChanged();
            }

        }
    }
}
