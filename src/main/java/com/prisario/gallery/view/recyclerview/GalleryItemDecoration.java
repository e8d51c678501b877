package com.prisario.gallery.view.recyclerview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import adapter.GalleryAdapter;
import util.DensityUtils;

/**
 * Space above each date header of the list, so a day's files stand apart from the row before.
 */
public class GalleryItemDecoration extends RecyclerView.ItemDecoration {

    private final GalleryAdapter adapter;
    private final int headerSpace;

    public GalleryItemDecoration(Activity activity, GalleryAdapter adapter) {
        this.adapter = adapter;
        headerSpace = DensityUtils.dp2px(activity, 8f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position > 0 && adapter.isHeaderItem(position)) {
            outRect.top = headerSpace;
        }
    }
}
