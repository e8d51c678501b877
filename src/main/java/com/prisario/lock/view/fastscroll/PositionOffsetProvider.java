/*
 * Declares one method that returns an int offset for a RecyclerView and a first visible item
 * position.
 */
package com.prisario.lock.view.fastscroll;

import androidx.recyclerview.widget.RecyclerView;

public interface PositionOffsetProvider {
    int getPositionOffset(RecyclerView recyclerView, int firstVisibleItem);
}
