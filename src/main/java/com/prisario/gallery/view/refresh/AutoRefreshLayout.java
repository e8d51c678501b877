/*
 * Keeps a list reference and a refreshing flag that select mode overrides: entering select mode
 * clears the flag, and while select mode stays on, setRefreshing always stores false.
 */
package com.prisario.gallery.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The frame of a gallery list that shows when the list reloads; reloading is off in select mode.
 */
public class AutoRefreshLayout extends FrameLayout {

    private RecyclerView targetView;
    private boolean selectMode;
    private boolean refreshing;

    public AutoRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both setters write the same field, so whichever runs last decides the target list.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        targetView = recyclerView;
    }

    public void setTargetView(RecyclerView recyclerView) {
        targetView = recyclerView;
    }

    public void setSelectModel(boolean selectMode) {
        this.selectMode = selectMode;
        if (selectMode) {
            refreshing = false;
        }
    }

    /**
     * Example: with selectMode true, setRefreshing(true) stores false; after setSelectModel(false)
     * a new setRefreshing(true) call is needed to turn it on.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing && !selectMode;
    }
}
