/*
 * Holds the albums picked in a list and tells every registered listener the new count after each
 * toggle or setAll. Two albums count as the same when their ids match and their bucket names
 * compare equal as strings, so a fresh entity for a picked album is found. Changing select mode
 * empties the picks and tells listeners the mode, but not the new count.
 */
package model;

import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The albums picked in the vault's list; select mode is shared with the file selection.
 */
public class GroupSelectionModel {

    public interface SelectListener {
        void onSelectionChanged(int count);

        void onSelectModeChanged(boolean selectMode);
    }

    private final List<GroupEntity> selected = new ArrayList<>();
    private final List<SelectListener> listeners = new ArrayList<>();

    public void addListener(SelectListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<GroupEntity> getSelectedGroups() {
        return selected;
    }

    public boolean isSelected(GroupEntity group) {
        for (GroupEntity g : selected) {
            if (g.getId() == group.getId() && String.valueOf(g.getBucketName()).equals(group.getBucketName())) {
                return true;
            }
        }
        return false;
    }

    public void toggle(GroupEntity group) {
        if (isSelected(group)) {
            // Walks backwards so that a removal does not shift indexes still to be visited, and
            // drops every matching entry.
            for (int i = selected.size() - 1; i >= 0; i--) {
                if (selected.get(i).getId() == group.getId() && String.valueOf(selected.get(i).getBucketName()).equals(group.getBucketName())) {
                    selected.remove(i);
                }
            }
        } else {
            selected.add(group);
        }
        notifyChanged();
    }

    public void setAll(List<GroupEntity> groups) {
        selected.clear();
        selected.addAll(groups);
        notifyChanged();
    }

    public void setSelectMode(boolean selectMode) {
        selected.clear();
        for (SelectListener listener : listeners) {
            listener.onSelectModeChanged(selectMode);
        }
    }

    private void notifyChanged() {
        for (SelectListener listener : listeners) {
            listener.onSelectionChanged(selected.size());
        }
    }
}
