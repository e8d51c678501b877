package com.prisario.gallery.view.recyclerview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import adapter.ImageGroupAdapter;
import util.DensityUtils;

/**
 * Space above each date header of the list, so a day's files stand apart from the row before.
 */
public class GroupItemDecoration extends RecyclerView.ItemDecoration {

    private final ImageGroupAdapter adapter;
    private final int headerSpace;

    public GroupItemDecoration(Activity activity, ImageGroupAdapter adapter) {
        this.adapter = adapter;
        headerSpace = DensityUtils.dp2px(activity, 8f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position > 0 && adapter.isHeader(position)) {
            outRect.top = headerSpace;
        }
    }
}
