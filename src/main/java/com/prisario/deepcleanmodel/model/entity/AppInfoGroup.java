/*
 * Collects AppInfo children under a header entry that is itself an AppInfo, tracking expansion,
 * loading and a three-way selection state derived from the children. addItem appends and
 * recomputes that state, setSelected pushes a choice down to each child, and getSelectedItems and
 * countSelected scan the children by isFullySelected.
 */
package com.prisario.deepcleanmodel.model.entity;

import java.util.ArrayList;
import java.util.List;

import util.CollectionUtils;

/**
 * 应用信息 分组
 */

public class AppInfoGroup extends AppInfo {

    /**
     * Null until the first addItem; getItemCount and the scans handle null, getItem does not.
     */
    private List<AppInfo> children; //应用集合
    private boolean expanded = true;//展开状态
    private boolean loading;//加载中
    /**
     * Kept apart from the parent's private selectState, which the group never changes.
     */
    private int selectState2;
    /**
     * Reused: getSelectedItems clears and refills it on each call, so a list returned earlier
     * changes with the next call.
     */
    private List<AppInfo> selectedItems; // 选中集合
    private int selectedCount;//选中数量

    public int getSelectState() {
        return selectState2;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    // 0: 未选, 1: 全选, 2: 部分选中
    public void updateSelectState() {
        // With 3 children of which 2 are fully selected this gives 2, with all 3 it gives 1; with
        // no children the count is 0, giving 0.
        int selectCount = countSelected();
        selectState2 = selectCount == 0 ? 0
                : selectCount == CollectionUtils.size(children) ? 1 : 2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Besides packageName and path, compares expansion, loading, selection state, count and
        // child lists; getSelectedItems rebuilds both groups' selection lists during the
        // comparison.
        if (!super.equals(o)) return false;

        AppInfoGroup that = (AppInfoGroup) o;

        if (isExpanded() != that.isExpanded()) return false;
        if (isLoading() != that.isLoading()) return false;
        if (getSelectState() != that.getSelectState()) return false;
        if (getSelectedCount() != that.getSelectedCount()) return false;
        if (getItems() != null ? !getItems().equals(that.getItems()) : that.getItems() != null)
            return false;
        return getSelectedItems() != null ? getSelectedItems().equals(that.getSelectedItems()) : that.getSelectedItems() == null;
    }

    @Override
    public boolean isFullySelected() {
        return selectState2 == 1;
    }

    @Override
    public void setSelected(boolean selected) {
        if (children != null) {
            for (AppInfo appInfo : children) {
                appInfo.setSelected(selected);
            }
        }
        // Set directly rather than recounted, so with no children the state is 1 although
        // countSelected returns 0.
        selectState2 = selected ? 1 : 0;
    }

    @Override
    public String toString() {
        return "AppInfoGroup{" +
                "items=" + children +
                ", isExpanded=" + expanded +
                ", loading=" + loading +
                ", selectState=" + selectState2 +
                '}';
    }

    public void addItem(AppInfo item) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(item);
        // Adding an unselected child to a fully selected group drops the state from 1 to 2.
        updateSelectState();
    }

    public AppInfo getItem(int index) {
        return children.get(index);
    }

    public int getItemCount() {
        return CollectionUtils.size(children);
    }

    public List<AppInfo> getItems() {
        return children;
    }

    public int countSelected() {
        int count = 0;
        if (children != null) {
            for (AppInfo item : children) {
                if (item.isFullySelected()) {
                    count ++;
                }
            }
        }
        return count;
    }

    public List<AppInfo> getSelectedItems() {
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        selectedItems.clear();
        if (children != null) {
            for (AppInfo item : children) {
                if (item.isFullySelected()) {
                    selectedItems.add(item);
                }
            }
        }
        return selectedItems;
    }
}
