/*
 * Shows app entries grouped under collapsible headers, built on SectionedAdapter's flat position
 * mapping with view type 1 for headers and 2 for children. Header rows toggle expansion and select
 * a whole group. Child rows select one entry, or open the action menu through AppActionHelper when
 * tapped. Selection and expansion are stored on the shared AppInfoGroup and AppInfo objects. Each
 * change is written there first, then the position cache is cleared and a narrow notify is sent;
 * payload notifies take the cheaper updateSelectState path in bindGroup and bindChild. After a
 * selection change the listener receives the summed selected size.
 */
package app.selmevio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.deepcleanmodel.model.entity.AppInfo;
import com.prisario.deepcleanmodel.model.entity.AppInfoGroup;
import com.prisario.deepcleanmodel.view.SelectBox;
import com.prisario.deepcleanmodel.view.loadingview.LoadingView;

import java.util.List;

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

public class AppGroupAdapter extends SectionedAdapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied. Groups the caller adds or removes show up on the next
     * recount, and expansion and selection flags are written straight into these objects.
     */
    private final List<AppInfoGroup> groups;  // 分组列表
    private final Activity activity;
    /**
     * Optional; when null, notifySelectionChanged skips the size sum entirely.
     */
    private SelectionListener listener;            // 选择状态监听
    private final LayoutInflater inflater;         // 布局加载器

    /**
     * 应用分组标题 ViewHolder
     * 功能包括：展开/收起、全选、加载状态显示
     */
    private class AppGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SelectBox.OnSelectChangedListener {
        /**
         * Index into groups, not an adapter position; refreshGroup and updateGroupChildren turn it
         * into a row position with getGroupStart.
         */
        private int groupPosition; // 分组在列表中的位置
        private final ImageView icon;      // 分组图标（用于表示展开/收起状态）
        private final TextView name;       // 分组名称
        private final TextView size;       // 分组大小
        private final LoadingView loading; // 加载动画视图
        private final SelectBox checkBox;  // 多选模式下的复选框
        private AppInfoGroup group;    // 当前绑定的分组数据

        public AppGroupViewHolder(View view) {
            super(view);
            this.icon = view.findViewById(IdRes.expand_icon);
            this.name = (TextView)view.findViewById(IdRes.name);
            this.size = (TextView)view.findViewById(IdRes.size);
            this.loading = (LoadingView)view.findViewById(IdRes.loading);
            this.checkBox = (SelectBox)view.findViewById(IdRes.select_box);
            view.setOnClickListener(this);
            this.checkBox.setOnSelectChangedListener(this);
        }

        /**
         * Full bind, used when there is no payload. It also records the group and index, so the
         * listeners below act on the group shown after the holder is recycled.
         */
        public void bind(AppInfoGroup group, int position) {
            this.group = group;
            this.groupPosition = position;
            // 设置展开状态（图标选中状态）
            this.icon.setSelected(group.isExpanded());

            // 设置分组名称
            this.name.setText(group.getName());
            this.name.setTextColor(AppGroupAdapter.this.activity.getResources().getColor(ColorRes.text_primary));

            // 设置分组大小
            this.size.setText(StorageUtils.formatSize(group.getSize()));
            this.size.setTextColor(AppGroupAdapter.this.activity.getResources().getColor(ColorRes.text_secondary));

            this.checkBox.setImageResource(DrawableRes.select_box_image);

            // 根据是否正在加载显示不同UI
            if (group.isLoading()) {
                // While the group is loading, the spinner takes the place of the select box and
                // the size text.
                this.loading.setVisibility(View.VISIBLE);
                this.checkBox.setVisibility(View.GONE);
                this.size.setVisibility(View.GONE);
            } else {
                this.loading.setVisibility(View.GONE);
                this.checkBox.setVisibility(View.VISIBLE);
                this.size.setVisibility(View.VISIBLE);
            }

            // Gets the group's state object rather than a boolean, unlike child rows, which use
            // setSelected.
            this.checkBox.setSelectState(group.getSelectState());

            // A group with no items disables both the row click and its select box;
            // updateGroupChildren would send no notify for it anyway.
            boolean hasItems = group.getItemCount() > 0;
            this.itemView.setEnabled(hasItems);
            this.checkBox.setEnabled(hasItems);
        }

        /**
         * Payload path: re-reads only the select state from the bound group, leaving text, colors
         * and visibility as last bound. It does nothing before the first full bind.
         */
        public void updateSelectState() {
            if (this.group != null) {
                this.checkBox.setSelectState(this.group.getSelectState());
            }
        }

        @Override
        public void onSelectChanged(SelectBox box, boolean isLongPress, boolean isSelected) {
            // Reacts only when the flag named isLongPress is true; other callbacks leave the group
            // and the list untouched.
            if (isLongPress) {
                this.group.setSelected(isSelected);
                // A detail refresh covers the header and its visible children, so every child row
                // re-reads its selection through the payload path.
                AppGroupAdapter.this.refreshGroup(this.groupPosition, true);
                AppGroupAdapter.this.notifySelectionChanged();
            }
        }

        @Override
        public void onClick(View v) {
            // The flag flips before updateGroupChildren. That method clears the cache, and the
            // recomputed item count must already include or exclude the inserted or removed
            // children, or RecyclerView sees a count that disagrees with the notify.
            this.group.setExpanded(!this.group.isExpanded());
            this.icon.setSelected(this.group.isExpanded());
            AppGroupAdapter.this.updateGroupChildren(this.groupPosition, this.group.isExpanded());
        }
    }

    /**
     * 应用分组子项 ViewHolder
     * 用于展示分组中的具体应用项，支持单选
     */
    private class AppChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SelectBox.OnSelectChangedListener {
        private int groupPosition;     // 分组在列表中的位置
        private int childIndex;        // 子项在分组中的索引
        private final ImageView icon;      // 应用或文件图标
        private final TextView name;       // 应用名称或文件夹名称
        private final TextView size;       // 大小
        private final TextView date;
        private final SelectBox checkBox;  // 多选模式下的复选框
        private AppInfoGroup group;    // 父分组数据
        private AppInfo info;          // 当前绑定的子项数据

        public AppChildViewHolder(View view) {
            super(view);
            this.icon = (ImageView)view.findViewById(IdRes.icon);
            this.name = (TextView)view.findViewById(IdRes.name);
            this.size = (TextView)view.findViewById(IdRes.size);
            this.date = (TextView)view.findViewById(IdRes.extra);
            this.checkBox = (SelectBox)view.findViewById(IdRes.select_box);
            view.setOnClickListener(this);
            this.checkBox.setOnSelectChangedListener(this);
        }

        /**
         * Stores the group and indices for later callbacks. The date view shows the entry's title
         * text, not a formatted time.
         */
        public void bind(AppInfoGroup group, AppInfo info, int position, int index) {
            this.groupPosition = position;
            this.childIndex = index;
            this.group = group;
            this.info = info;

            // 加载应用图标
            ImageLoader.display(this.icon, info);

            // 设置应用名称
            this.name.setText(info.getName());
            this.name.setTextColor(AppGroupAdapter.this.activity.getResources().getColor(ColorRes.text_primary));

            this.date.setText(info.getTitle());
            this.date.setTextColor(AppGroupAdapter.this.activity.getResources().getColor(ColorRes.text_secondary));

            this.checkBox.setImageResource(DrawableRes.select_box_image);
            // Uses the entity's isFullySelected flag, so a reused holder shows this entry's state
            // and not the previous row's.
            this.checkBox.setSelected(info.isFullySelected());

            // 设置应用大小
            this.size.setText(StorageUtils.formatSize(info.getSize()));
            this.size.setTextColor(AppGroupAdapter.this.activity.getResources().getColor(ColorRes.text_secondary));
        }

        /**
         * Payload path: only the checkbox is redrawn from the bound entry.
         */
        public void updateSelectState() {
            if (this.info != null) {
                this.checkBox.setSelected(this.info.isFullySelected());
            }
        }

        @Override
        public void onClick(View v) {
            // Tapping the row opens the action sheet; selection changes only through the select
            // box.
            AppActionHelper.showActions(AppGroupAdapter.this.activity, this.info, this);
        }

        @Override
        public void onSelectChanged(SelectBox box, boolean isLongPress, boolean isSelected) {
            if (isLongPress) {
                // Order matters. The entry changes first, then the group recomputes its own state,
                // then only the header is re-notified, and it reads that recomputed state through
                // the payload path.
                this.info.setSelected(isSelected);
                this.group.updateSelectState();
                this.checkBox.setSelected(this.info.isFullySelected());
                AppGroupAdapter.this.refreshGroup(this.groupPosition, false);
                AppGroupAdapter.this.notifySelectionChanged();
            }
        }
    }

    public AppGroupAdapter(Activity activity, List<AppInfoGroup> groups) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.groups = groups;
    }

    /**
     * Clears cached positions, then notifies with the "Update" payload so the bind methods take
     * the select-state-only path. With a detail update the header and its visible child rows after
     * it are refreshed: a header at 4 with 3 shown children covers positions 4 to 7. Otherwise only
     * the header is refreshed.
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
     * Announces the rows that appear or vanish when a group is toggled. Children start right after
     * the header: with the header at 4 and 3 items, expanding inserts positions 5 to 7 and
     * collapsing removes them. The full item count is used, not getChildCount, because
     * getChildCount already reflects the new state and would be 0 on collapse.
     */
    private void updateGroupChildren(int groupIndex, boolean isExpanding) {
        this.clearCache();
        int childrenCount = this.groups.get(groupIndex).getItemCount();
        // An empty group adds or removes no rows, so nothing is notified.
        if (childrenCount > 0) {
            int firstChildIndex = this.getGroupStart(groupIndex) + 1;
            if (isExpanding) {
                this.notifyItemRangeInserted(firstChildIndex, childrenCount);
            } else {
                this.notifyItemRangeRemoved(firstChildIndex, childrenCount);
            }
        }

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

    /**
     * Null gives false, but an empty list gives true because the loop never runs. Every group is
     * visited even after one misses.
     */
    public boolean isAllSelected() {
        if (this.groups == null) {
            return false;
        } else {
            boolean allSelected = true;
            for (AppInfoGroup group : this.groups) {
                if (!group.isFullySelected()) {
                    allSelected = false;
                }
            }

            return allSelected;
        }
    }

    public void notifySelectionChanged() {
        if (this.listener != null) {
            // The sum covers all groups, including collapsed ones, not just the visible rows.
            long size = AppInfoHelper.sumSelectedSize(this.groups, false);
            this.listener.onSizeChanged(size);
        }

    }

    /**
     * Marks every group, then does a full refresh because any visible row may change, and reports
     * the new total once.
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

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindChild(RecyclerView.ViewHolder holder, int groupPosition, int childIndex, List<Object> payloads) {
        AppGroupAdapter.AppChildViewHolder childHolder = (AppGroupAdapter.AppChildViewHolder) holder;
        AppInfoGroup group = this.groups.get(groupPosition);
        // Any payload, such as the Update sent by refreshGroup, refreshes only the checkbox.
        if (CollectionUtils.size(payloads) > 0) {
            childHolder.updateSelectState();
        } else {
            childHolder.bind(group, group.getItem(childIndex), groupPosition, childIndex);
        }
    }

    @Override
    public void bindGroup(RecyclerView.ViewHolder holder, int groupPosition, List<Object> payloads) {
        AppGroupAdapter.AppGroupViewHolder groupHolder = (AppGroupAdapter.AppGroupViewHolder) holder;
        if (CollectionUtils.size(payloads) > 0) {
            groupHolder.updateSelectState();
        } else {
            groupHolder.bind(this.groups.get(groupPosition), groupPosition);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates unchanged: SectionedAdapter returns 1 for headers and 2 for children.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder createChildViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent still
        // supplies the layout params.
        return new AppChildViewHolder(this.inflater.inflate(LayoutRes.item_app_child, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        return new AppGroupViewHolder(this.inflater.inflate(LayoutRes.item_app_group, parent, false));
    }
}
