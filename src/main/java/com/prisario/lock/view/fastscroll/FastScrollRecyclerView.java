/*
 * Extends RecyclerView with a draggable fast-scroll thumb drawn by FastScroller, a scroll-to-top
 * button and a label lookup for the position being dragged to. When the adapter implements
 * PositionOffsetProvider, scroll distances are summed item by item (row by row in a grid) and kept
 * in two caches, one of cumulative distance per position and one of item height per view type;
 * otherwise every row is taken to be as tall as a visible child. draw() maps the current scroll
 * onto the thumb through updateScrollBarPosition(), and scrollToFractionAndGetLabel() maps a thumb
 * fraction back to a position and offset. A new adapter, any data change and a configuration
 * change empty both caches.
 */
package com.prisario.lock.view.fastscroll;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.view.recyclerview.FastScrollTextProvider;

import app.styles.StyleableAttrs;
import decoration.SpecialDecoration;
import helper.GalleryConfig;
import util.RtlUtils;

public class FastScrollRecyclerView extends RecyclerView {
    /**
     * Measured height per view type, not per position; a stored 0 reads as missing, so zero
     * heights are measured again on every lookup.
     */
    private final SparseIntArray itemHeightCache;
    private boolean fastScrollEnabled;
    private boolean autoReverse;
    /**
     * Cumulative scroll distance from the top of item 0 to the top of each position, filled as a
     * prefix by calculateScrollDistanceToPosition().
     */
    private final SparseIntArray scrollDistanceCache;
    private final FastScroller fastScroller;
    private final AdapterChangeObserver adapterObserver;
    private int fastScrollPaddingTop;
    private int fastScrollPaddingBottom;
    /**
     * Set from an ACTION_DOWN on the scroll-top button until that gesture's UP or CANCEL; while
     * set, onTouchEvent() consumes every event.
     */
    private boolean dragging = false;

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by index from StyleableAttrs.fastScrollRecyclerView, with fast
        // scroll and auto-reverse defaulting on and both fast-scroll paddings to 0; recycle() sits
        // in finally so the TypedArray is released even if a read throws.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.fastScrollRecyclerView, defStyle, 0);
        try {
            fastScrollEnabled = a.getBoolean(5, true);
            autoReverse = a.getBoolean(2, true);
            fastScrollPaddingTop = a.getInt(4, 0);
            fastScrollPaddingBottom = a.getInt(3, 0);
        } finally {
            a.recycle();
        }
        fastScroller = new FastScroller(context, this, attrs);
        // Must run after fastScroller is built, because it forwards the flag to the scroller's
        // rotation.
        setAutoReverse(autoReverse);
        adapterObserver = new AdapterChangeObserver();
        scrollDistanceCache = new SparseIntArray();
        itemHeightCache = new SparseIntArray();
        // Hides the platform scrollbar so only the fast-scroll thumb shows.
        setVerticalScrollBarEnabled(false);
    }

    private int computeTotalScrollDistance() {
        // Distance to one past the last item, which is the whole content height; this call also
        // fills the distance cache for every position.
        return calculateScrollDistanceToPosition(getAdapter().getItemCount());
    }

    private int calculateScrollDistanceToPosition(int position) {
        if (!(getAdapter() instanceof PositionOffsetProvider)) {
            throw new IllegalStateException("calculateScrollDistanceToPosition() should only be called where the RecyclerView.Adapter is an instance of ItemHeightGetter");
        }
        // indexOfKey is used instead of a plain get so that a real distance of 0, as for position
        // 0, still counts as cached.
        if (scrollDistanceCache.indexOfKey(position) >= 0) {
            return scrollDistanceCache.get(position);
        }

        PositionOffsetProvider adapter = (PositionOffsetProvider) getAdapter();
        int totalScrollHeight = 0;

        // 是不是 网格数据
        GridLayoutManager layoutManager;
        int spanCount, spanSize, groupSpanTotalSize, nextItemSpanSize, itemHeight;
        if (getLayoutManager() instanceof GridLayoutManager) {
            layoutManager = (GridLayoutManager) getLayoutManager();
            spanCount = layoutManager.getSpanCount();
            groupSpanTotalSize = 0;
        } else {
            layoutManager = null;
            spanCount = 1;
            groupSpanTotalSize = 0;
        }
        itemHeight = 0;

        // Each pass first records the distance reached so far as item i's top, so one call caches
        // the top of every position below the requested one.
        for (int viewType, i = 0; i < position; i++) {
            // 添加到缓存
            scrollDistanceCache.put(i, totalScrollHeight);
            // 获取viewType
            viewType = getAdapter().getItemViewType(i);
            // In a grid, span sizes accumulate until the row is full or the next item would
            // overflow it, and only then is one item's height added, so each row counts once;
            // example with 3 spans of size 1: items 0 and 1 add nothing, item 2 fills the row and
            // adds its height.
            if (layoutManager != null) {
                spanSize = layoutManager.getSpanSizeLookup().getSpanSize(i);
                if (i != getAdapter().getItemCount() - 1) {
                    nextItemSpanSize = layoutManager.getSpanSizeLookup().getSpanSize(i + 1);
                    groupSpanTotalSize += spanSize;
                    // 一行填满时累加该行高度
                    if (groupSpanTotalSize == spanCount || nextItemSpanSize + groupSpanTotalSize > spanCount) {
                        totalScrollHeight += measureItemHeight(adapter, findViewHolderForAdapterPosition(i), viewType);
                        groupSpanTotalSize = 0;
                    }
                } else {
                    // The final adapter item always adds its own height because there is no next
                    // item to test the row against; itemHeight stays 0 for earlier grid items, so
                    // the shared addition below adds nothing for them.
                    itemHeight = measureItemHeight(adapter, findViewHolderForAdapterPosition(i), viewType);
                }
            } else {
                itemHeight = measureItemHeight(adapter, findViewHolderForAdapterPosition(i), viewType);
            }
            totalScrollHeight += itemHeight;
        }

        scrollDistanceCache.put(position, totalScrollHeight);
        return totalScrollHeight;
    }

    /**
     * Returns the item whose stretch of scroll distance contains the given fraction of the content
     * height, the last item including its bottom edge so that fraction 1 still matches; example:
     * content 4000 and fraction 0.5 target 2000, matched to the item whose top ≤ 2000 < bottom.
     * With no match, or an adapter that reports no heights, it falls back to itemCount × fraction,
     * and to the fraction itself when there is no adapter.
     */
    private float findPositionForFraction(float fraction) {
        if (getAdapter() instanceof PositionOffsetProvider) {
            PositionOffsetProvider adapter = (PositionOffsetProvider) getAdapter();
            int targetScrollDistance = (int) (computeTotalScrollDistance() * fraction);
            for (int i = 0; i < getAdapter().getItemCount(); i++) {
                int itemTopY = calculateScrollDistanceToPosition(i);
                int itemBottomY = itemTopY + measureItemHeight(adapter, findViewHolderForAdapterPosition(i), getAdapter().getItemViewType(i));
                if (i == getAdapter().getItemCount() - 1) {
                    if (targetScrollDistance >= itemTopY && targetScrollDistance <= itemBottomY) {
                        return i;
                    }
                } else if (targetScrollDistance >= itemTopY && targetScrollDistance < itemBottomY) {
                    return i;
                }
            }
            return getAdapter().getItemCount() * fraction;
        } else if (getAdapter() == null) {
            return fraction;
        } else {
            return getAdapter().getItemCount() * fraction;
        }
    }

    /**
     * Same scan as findPositionForFraction() but for an absolute distance; returns 0 when no item
     * covers it, for example a negative distance.
     */
    private int findPositionForDistance(int distance) {
        if (!(getAdapter() instanceof PositionOffsetProvider)) {
            throw new IllegalStateException("findMeasureAdapterFirstVisiblePosition() should only be called where the RecyclerView.Adapter is an instance of ItemHeightGetter");
        }
        PositionOffsetProvider adapter = (PositionOffsetProvider) getAdapter();
        for (int i = 0; i < getAdapter().getItemCount(); i++) {
            int itemTopY = calculateScrollDistanceToPosition(i);
            int itemBottomY = itemTopY + measureItemHeight(adapter, findViewHolderForAdapterPosition(i), getAdapter().getItemViewType(i));
            if (i == getAdapter().getItemCount() - 1) {
                if (distance >= itemTopY && distance <= itemBottomY) {
                    return i;
                }
            } else if (distance >= itemTopY && distance < itemBottomY) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Looks in the per-type cache first; an item with no attached holder is asked from the adapter
     * by view type, while an attached one uses its view height plus its top and bottom
     * decorations, falling back to the adapter when that sum is not positive.
     */
    private int measureItemHeight(PositionOffsetProvider adapter, ViewHolder holder, int key) {
        int cachedHeight = itemHeightCache.get(key);
        if (cachedHeight > 0) {
            return cachedHeight;
        }

        if (holder == null) {
            cachedHeight = adapter.getPositionOffset(this, key);
            itemHeightCache.put(key, cachedHeight);
            return cachedHeight;
        } else {
            int itemHeight = 0;
            if (getLayoutManager() != null) {
                itemHeight = getLayoutManager().getTopDecorationHeight(holder.itemView) + getLayoutManager().getBottomDecorationHeight(holder.itemView);
            }
            int specialSingleDecorationHeight = getSpecialSingleDecorationHeight();
            // The special decorations' height is taken off only when the item's decorations exceed
            // it; example: decorations 40 and special 16 count 24, while decorations 10 and
            // special 16 keep 10.
            if (itemHeight > specialSingleDecorationHeight) {
                itemHeight = itemHeight - specialSingleDecorationHeight;
            }
            itemHeight += holder.itemView.getHeight();
            if (itemHeight <= 0) {
                itemHeight = adapter.getPositionOffset(this, key);
            }

            itemHeightCache.put(key, itemHeight);
            return itemHeight;
        }
    }

    private void clearCaches() {
        scrollDistanceCache.clear();
        itemHeightCache.clear();
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        if (fastScrollEnabled) {
            // The thumb is positioned and drawn only while the list moves, the thumb is held, or
            // the scroller is still visible from a fade.
            if (getScrollState() != SCROLL_STATE_IDLE || fastScroller.isDragging() || fastScroller.getAlpha() > 0) {
                updateScrollBarPosition();
                fastScroller.draw(c);
            }
        }
    }

    /**
     * Maximum scroll distance: content plus vertical padding and the special decorations' height,
     * minus the view height; example: content 5000, paddings 20 and 20, height 1000 and no special
     * decoration give 4040, and zero or less means the content fits.
     */
    protected int computeFastScrollOffset(int totalScroll) {
        int height = getHeight();
        return getPaddingTop() + totalScroll + getPaddingBottom() - height + getSpecialSingleDecorationHeight();
    }

    /**
     * Track length the thumb's top can travel: the view height less both paddings, both
     * fast-scroll paddings and the thumb itself.
     */
    protected int getAvailableScrollBarHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom() - fastScrollPaddingTop - fastScrollPaddingBottom - fastScroller.getThumbHeight();
    }

    public int getFastScrollBarBottom() {
        return getHeight() - getPaddingBottom() - fastScrollPaddingBottom;
    }

    public int getFastScrollBarTop() {
        return getPaddingTop() + fastScrollPaddingTop;
    }

    public int getScrollBarThumbHeight() {
        return fastScroller.getThumbHeight();
    }

    public int getScrollBarWidth() {
        return fastScroller.getThumbWidth();
    }

    protected int getSpecialSingleDecorationHeight() {
        int height = 0;
        int decorationCount = getItemDecorationCount();
        for (int i = 0; i < decorationCount; i++) {
            ItemDecoration itemDecorationAt = getItemDecorationAt(i);
            if (itemDecorationAt instanceof SpecialDecoration) {
                height += ((SpecialDecoration) itemDecorationAt).getSpecialHeight();
            }
        }
        return height;
    }

    protected int getSpecialSingleDecorationTop() {
        int top = 0;
        int decorationCount = getItemDecorationCount();
        for (int i = 0; i < decorationCount; i++) {
            ItemDecoration itemDecorationAt = getItemDecorationAt(i);
            if (itemDecorationAt instanceof SpecialDecoration) {
                top += ((SpecialDecoration) itemDecorationAt).getSpecialTop();
            }
        }
        return top;
    }

    protected boolean isReverseLayout() {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) getLayoutManager()).getReverseLayout();
        }
        return false;
    }

    /**
     * Scrolls so that the given fraction (0 to 1) of the maximum scroll is covered, then returns
     * the adapter's label for the matching item, or an empty string when there are no items or the
     * adapter is not a FastScrollTextProvider.
     */
    public String scrollToFractionAndGetLabel(float fraction) {
        /*
            如果没数据 不执行
         */
        if (getAdapter() == null || getAdapter().getItemCount() == 0) {
            return "";
        }
        // Stops any fling first so it cannot carry the list away from the position jumped to.
        stopScroll();
        float targetPos;
        int totalScroll = 0;
        int offset;
        int position;
        if (getAdapter() instanceof PositionOffsetProvider) {
            targetPos = findPositionForFraction(fraction);
            int totalScrollDistance = computeTotalScrollDistance();
            // The target is a fraction of the maximum scroll; the item covering it becomes the
            // anchor, and the offset is the item's top minus the target, zero or negative, so the
            // item is pulled up by the part already scrolled past.
            int currentScrollDistance = (int) (computeFastScrollOffset(totalScrollDistance) * fraction);
            int targetPosition = findPositionForDistance(currentScrollDistance);
            int itemScrollDistance = calculateScrollDistanceToPosition(targetPosition);
            position = targetPosition;
            offset = itemScrollDistance - currentScrollDistance;
        } else {
            // Without reported heights the first child's decorated height stands for every row,
            // and in a grid the item count becomes a row count; example: row 200, 3 spans and
            // scroll 1050 give position 3 × 1050 / 200 = 15 and offset −50.
            View child = getChildAt(0);
            int heightWithDecorations = 0;
            if (getLayoutManager() != null)
                heightWithDecorations = getLayoutManager().getTopDecorationHeight(child) + getLayoutManager().getBottomDecorationHeight(child);
            heightWithDecorations += child.getHeight();
            int totalItems = getAdapter().getItemCount();
            int spanCount;
            if (getLayoutManager() instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) getLayoutManager()).getSpanCount();
                totalItems = (int) Math.ceil((double) totalItems / spanCount);
            } else {
                spanCount = 1;
            }
            targetPos = findPositionForFraction(fraction);
            totalScroll = (int) (computeFastScrollOffset(totalItems * heightWithDecorations) * fraction);
            position = spanCount * totalScroll / heightWithDecorations;
            offset = -(totalScroll % heightWithDecorations);
        }

        // GridLayoutManager extends LinearLayoutManager, so grids and lists both scroll through
        // this cast.
        LinearLayoutManager llm = (LinearLayoutManager) getLayoutManager();
        if (llm != null) {
            llm.scrollToPositionWithOffset(position, offset);
        }

        // 判断是否可以顶部标签样式
        if (!(getAdapter() instanceof FastScrollTextProvider)) {
            return "";
        }

        // At fraction 1 the label is forced to the last item; otherwise targetPos is truncated to
        // an index.
        int adapterPosition = (int) (fraction == 1f ? getAdapter().getItemCount() - 1 : targetPos);
        return ((FastScrollTextProvider) getAdapter()).getFastScrollText(adapterPosition);
    }

    /**
     * Maps the current scroll onto a thumb position. With reported heights it uses the cached
     * distance to the first visible item minus how far that item's top sits off screen; otherwise
     * it takes a middle child's decorated height as the row height, turns positions into rows in a
     * grid and adds the special decorations' top once past the first row.
     */
    protected void updateScrollBarPosition() {
        int currentFirstVisible;
        int currentVisibleScroll;
        int fullScrollDistance;
        int totalScrollDistance;
        View child = getChildAt(0);
        if (getAdapter() != null && getLayoutManager() != null && child != null) {
            int top = getLayoutManager().getDecoratedTop(child);
            currentFirstVisible = getChildAdapterPosition(child);
            if (getAdapter() instanceof PositionOffsetProvider) {
                fullScrollDistance = computeFastScrollOffset(computeTotalScrollDistance());
                currentVisibleScroll = calculateScrollDistanceToPosition(currentFirstVisible) - top + getPaddingTop();
            } else {
                child = getChildAt(getChildCount() / 2);
                int decorationOffset = getLayoutManager().getTopDecorationHeight(child);
                int heightWithDecorations = getLayoutManager().getBottomDecorationHeight(child) + child.getHeight() + decorationOffset;
                int totalItems = getAdapter().getItemCount();
                if (getLayoutManager() instanceof GridLayoutManager) {
                    int spanCount = ((GridLayoutManager) getLayoutManager()).getSpanCount();
                    currentFirstVisible /= spanCount;
                    totalItems = (int) Math.ceil((double) totalItems / spanCount);
                }
                fullScrollDistance = computeFastScrollOffset(totalItems * heightWithDecorations);
                currentVisibleScroll = getPaddingTop() + (heightWithDecorations * currentFirstVisible - top);
                if (currentFirstVisible > 0) {
                    currentVisibleScroll = getSpecialSingleDecorationTop() + currentVisibleScroll;
                }
            }

            // Content that fits in the view hides the thumb and moves it off the track.
            if (fullScrollDistance <= 0) {
                fastScroller.setAlpha(0);
                fastScroller.setThumbPosition(-1, -1);
            } else {
                int availableScrollbarSpace = getAvailableScrollBarHeight();
                // The product is computed in long so a long list cannot overflow int, then clamped
                // to the track; example: scroll 2020 of 4040 on an 800 px track with no paddings
                // places the thumb top at 400.
                long scrollY = (long) currentVisibleScroll * availableScrollbarSpace / fullScrollDistance + fastScrollPaddingTop + getPaddingTop();
                totalScrollDistance = (int) Math.max(0L, Math.min(availableScrollbarSpace + fastScrollPaddingTop + getPaddingTop(), scrollY));
                // currentFirstVisible and totalScrollDistance are reused here as the thumb's x and
                // y: x is the right edge minus the thumb width left to right, and 0 right to left.
                currentFirstVisible = 0;
                if (!RtlUtils.isRtl(this)) {
                    currentFirstVisible = getWidth() - fastScroller.getThumbWidth();
                }
                fastScroller.setThumbPosition(currentFirstVisible, totalScrollDistance);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Cached heights and distances were measured under the previous configuration.
        clearCaches();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A press on the scroll-top button jumps to the last item when auto-reverse and the
            // gallery's reverse order are both on, otherwise to position 0, and returning true
            // routes the rest of the gesture to onTouchEvent().
            if (fastScroller.isScrollTopHit((int) ev.getX(), (int) ev.getY())) {
                dragging = true;
                if (autoReverse && GalleryConfig.reverseOrder) {
                    scrollToPosition(getAdapter().getItemCount() - 1);
                } else {
                    scrollToPosition(0);
                }
                return true;
            }
            // A press on the thumb is handed to the scroller so it can start dragging, while
            // interception itself is still left to the superclass.
            if (fastScroller.isThumbHit((int) ev.getX(), (int) ev.getY())) {
                fastScroller.onTouchEvent(ev);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (fastScroller.isDragging()) {
                fastScroller.onTouchEvent(ev);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Keeps the scroll-top button placed against the latest measured size.
        fastScroller.updateScrollTopPosition(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes the scroll-top gesture until it ends so the list does not scroll under it as
        // well.
        if (dragging) {
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                dragging = false;
            }
            return true;
        }
        // While the thumb is held, every event goes to the scroller instead of the list.
        if (fastScroller.isDragging()) {
            fastScroller.onTouchEvent(ev);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves to the new adapter and both caches are emptied before the switch,
        // since they describe the old adapter's items.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(adapterObserver);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
        clearCaches();
        super.setAdapter(adapter);
    }

    public void setAutoHideDelay(int ms) {
        fastScroller.setHideDelay(ms);
    }

    public void setAutoHideEnabled(boolean autoHide) {
        fastScroller.setAutoHide(autoHide);
    }

    public void setAutoReverse(boolean autoReverse) {
        this.autoReverse = autoReverse;
        fastScroller.setRtlRotation(autoReverse);
    }

    public void setFastScrollEnabled(boolean enabled) {
        fastScrollEnabled = enabled;
    }

    public void setFastScrollPaddingBottom(int padding) {
        fastScrollPaddingBottom = padding;
        // The bottom padding also shifts the scroll-top button by the same amount.
        fastScroller.setTopButtonOffset(fastScrollPaddingBottom);
    }

    public void setFastScrollPaddingTop(int padding) {
        fastScrollPaddingTop = padding;
    }

    public void setFastToppingDrawable(Drawable drawable) {
        fastScroller.setScrollTopDrawable(drawable);
    }

    public void setFastToppingEnable(boolean enable) {
        fastScroller.setScrollTopEnabled(enable);
    }

    public void setFastToppingSize(int size) {
        fastScroller.setScrollTopSize(size);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // A horizontal linear layout turns fast scroll off, and nothing here turns it back on when
        // another layout manager is set later.
        if (layout instanceof LinearLayoutManager && ((LinearLayoutManager) layout).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            setFastScrollEnabled(false);
        }
        super.setLayoutManager(layout);
    }

    public void setThumbPressListener(FastScrollListener listener) {
        fastScroller.setListener(listener);
    }

    public void setToastBgColor(int color) {
        fastScroller.setToastColor(color);
    }

    public void setToastPosition(int position) {
        fastScroller.setToastPosition(position);
    }

    public void setToastTextColor(int color) {
        fastScroller.setToastTextColor(color);
    }

    public void setToastTextSize(float textSize) {
        fastScroller.setToastTextSize(textSize);
    }

    public void setToastTypeface(Typeface typeface) {
        fastScroller.setToastTypeface(typeface);
    }

    public void setToppingBottomPadding(int padding) {
        fastScroller.setTopButtonOffset(padding);
    }

    public void setToppingClickListener(FastScrollMarker listener) {
    }


    /**
     * Every data change empties both caches, since a position's cumulative distance depends on
     * every item before it and positions or view types may have moved.
     */
    private class AdapterChangeObserver extends AdapterDataObserver {

        @Override
        public void onChanged() {
            clearCaches();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            clearCaches();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            clearCaches();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            clearCaches();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            clearCaches();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            clearCaches();
        }
    }
}
