package com.prisario.gallery.view.recyclerview.fastscroll;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose items differ in height tells the fast-scroll list the height of each view type.
 */
public interface ItemHeightGetter {
    int getItemHeight(RecyclerView recyclerView, int viewType);
}
