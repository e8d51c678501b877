package com.prisario.deepcleanmodel.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of the cleaner's file and image screens.
 */
public class VideoRecyclerView extends RecyclerView {

    public VideoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
