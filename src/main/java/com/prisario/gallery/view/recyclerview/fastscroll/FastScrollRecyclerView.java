/*
 * A vertical RecyclerView that draws and drives a draggable fast-scroll bar, a jump-to-top area
 * and the text shown while dragging, all held by a FastScroller that calls back into this view. On
 * each draw while the list moves or the bar is visible, the thumb position is derived from the
 * scrolled pixel offset against the total scrollable range. Dragging goes the other way: a
 * fraction of the track becomes an adapter position plus a pixel offset for the layout manager,
 * and the adapter may supply the label text. When the adapter implements ItemHeightGetter,
 * distances come from per-position and per-view-type height caches, which adapter changes, adapter
 * swaps and configuration changes clear; otherwise every row is assumed to share one sampled
 * height.
 */
package com.prisario.gallery.view.recyclerview.fastscroll;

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

import app.res.StyleableAttrs;

import com.prisario.gallery.view.recyclerview.FastScrollTextProvider;

import helper.GalleryConfig;

import util.RtlUtils;

import decoration.SpecialDecoration;

/**
 * A {@link RecyclerView} which allows fast scrolling by a draggable scroll-bar.
 * Also works for {@link RecyclerView}'s containing items with varying heights.
 * Caches item heights and scroll distances per position.
 */
public class FastScrollRecyclerView extends RecyclerView {
    /**
     * Whether a tap on the topping area jumps to the last item instead of the first when
     * GalleryConfig.reverseSort is set; also pushed to the FastScroller.
     */
    private boolean autoReverse;
    private boolean fastScrollEnabled;
    private int fastScrollPaddingBottom;
    private int fastScrollPaddingTop;
    private final FastScroller fastScroller;

    private final DataChangeObserver adapterDataObserver;
    /**
     * Maps an adapter position to the pixel distance from the top of the content to that item's
     * top, filled as a side effect of calculateScrollDistanceToPosition2.
     */
    private final SparseIntArray scrollPositionCache;
    /**
     * Keyed by view type, not by position: the first height found for a type is reused for every
     * item of that type until the caches are cleared.
     */
    private final SparseIntArray itemHeightCache;

    /**
     * Set when a gesture starts in the topping area, so onTouchEvent swallows the rest of that
     * gesture until up or cancel.
     */
    private boolean thumbPressed = false;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.FastScrollRecyclerView, defStyle, 0);
        try {
            fastScrollEnabled = typedArray.getBoolean(StyleableAttrs.fastScrollEnabled, true);
            autoReverse = typedArray.getBoolean(StyleableAttrs.autoReverse, true);
            // Both paddings are read with getInt, so the attribute values are used directly as
            // pixels.
            fastScrollPaddingTop = typedArray.getInt(StyleableAttrs.fastScrollPaddingTop, 0);
            fastScrollPaddingBottom = typedArray.getInt(StyleableAttrs.fastScrollPaddingBottom, 0);
        } finally {
            typedArray.recycle();
        }

        fastScroller = new FastScroller(context, this, attrs);
        // Runs after the FastScroller exists so the flag read above reaches it too.
        setAutoReverse(autoReverse);
        adapterDataObserver = new DataChangeObserver();
        scrollPositionCache = new SparseIntArray();
        itemHeightCache = new SparseIntArray();

        // Hides the platform scroll bar so only the fast-scroll bar is drawn.
        setVerticalScrollBarEnabled(false);
    }

    private int getTotalScrollDistance() {
        // Distance to the position one past the last item, i.e. the full content height.
        return calculateScrollDistanceToPosition2(getAdapter().getItemCount());
    }

    /**
     * Sums heights from position 0 up to toPosition and returns the pixel offset of that
     * position's top, caching every intermediate offset along the way. For a grid, a row's height
     * is added once, when the row fills up or the next item would not fit; e.g. span count 3 with
     * span sizes 1,1,1 adds the height only at the third item.
     */
    private int calculateScrollDistanceToPosition2(int toPosition) {
        if (!(getAdapter() instanceof ItemHeightGetter)) {
            throw new IllegalStateException(
                    "calculateScrollDistanceToPosition() should only be called where the " +
                            "RecyclerView.Adapter is an instance of ItemHeightGetter");
        }

        // A cached value for this exact position skips the walk; the caches are cleared on any
        // adapter change, so entries never outlive the data they were built from.
        if (scrollPositionCache.indexOfKey(toPosition) >= 0) {
            return scrollPositionCache.get(toPosition);
        }
        ItemHeightGetter itemHeightGetter = (ItemHeightGetter) getAdapter();
        int total = 0;

        int itemHeight = 0;
        int position = 0;
        GridLayoutManager glm;
        int spanCount = 1;
        if (getLayoutManager() instanceof GridLayoutManager) {
            glm = ((GridLayoutManager) getLayoutManager());
            spanCount = glm.getSpanCount();
        } else {
            glm = null;
        }
        for (int i = 0; i < toPosition; i++) {
            // Stores the offset of item i before its own height is added, so the entry is the
            // item's top edge.
            scrollPositionCache.put(i, total);
            int viewType = getAdapter().getItemViewType(i);
            if (glm != null) {
                int spanSize = glm.getSpanSizeLookup().getSpanSize(i);
                // The last item has no next span size to look at, so its height is always added.
                if (i == getAdapter().getItemCount() - 1) {
                    itemHeight = getItemHeight(itemHeightGetter, findViewHolderForAdapterPosition(i), viewType);
                } else {
                    int spanNextSize = glm.getSpanSizeLookup().getSpanSize(i + 1);
                    position += spanSize;
                    // A row is complete: add its height once
                    if (position == spanCount || spanNextSize + position > spanCount) {
                        total += getItemHeight(itemHeightGetter, findViewHolderForAdapterPosition(i), viewType);
                        position = 0;
                    }
                }
            } else {
                itemHeight = getItemHeight(itemHeightGetter, findViewHolderForAdapterPosition(i), viewType);
            }
            // In the grid branch itemHeight stays 0 until the last item, so this line only adds
            // for linear layouts and for the final grid item.
            total += itemHeight;
        }
        scrollPositionCache.put(toPosition, total);
        return total;
    }

    /**
     * Turns a 0..1 fraction of the track into a fractional adapter position used to choose the
     * label text. With ItemHeightGetter it finds the item whose pixel span holds that fraction of
     * the total height: total 1000, fraction 0.25 and 100 px items give 250, which falls in item 2
     * (200 to 300). If no span matches, or without ItemHeightGetter, it scales the item count
     * linearly.
     */
    private float calculateScrollPositionForFraction(float scrollFraction) {
        if (getAdapter() instanceof ItemHeightGetter) {
            ItemHeightGetter itemHeightGetter = (ItemHeightGetter) getAdapter();
            int totalDistance = (int) (getTotalScrollDistance() * scrollFraction);
            for (int i = 0; i < getAdapter().getItemCount(); i++) {
                int start = calculateScrollDistanceToPosition2(i);
                int end = start + getItemHeight(itemHeightGetter, findViewHolderForAdapterPosition(i), getAdapter().getItemViewType(i));
                if (i == getAdapter().getItemCount() - 1) {
                    // Only the last item includes its end edge, so a fraction of exactly 1 still
                    // lands on an item.
                    if (totalDistance >= start && totalDistance <= end) {
                        return i;
                    }
                } else if (totalDistance >= start && totalDistance < end) {
                    return i;
                }
            }
            return scrollFraction * getAdapter().getItemCount();
        }
        if (getAdapter() == null)
            return scrollFraction;
        else
            return getAdapter().getItemCount() * scrollFraction;
    }

    /**
     * Finds the adapter position whose pixel span [top, bottom) contains the given scroll
     * distance, closing the range at the end for the last item. Returns 0 when nothing matches,
     * such as for a negative distance.
     */
    private int findMeasureAdapterFirstVisiblePosition2(int verticalScrollDistance) {
        if (!(getAdapter() instanceof ItemHeightGetter)) {
            throw new IllegalStateException(
                    "findMeasureAdapterFirstVisiblePosition() should only be called where the " +
                            "RecyclerView.Adapter is an instance of ItemHeightGetter");
        }

        ItemHeightGetter itemHeightGetter = (ItemHeightGetter) getAdapter();
        for (int i = 0; i < getAdapter().getItemCount(); i++) {
            int start = calculateScrollDistanceToPosition2(i);
            int end = start + getItemHeight(itemHeightGetter, findViewHolderForAdapterPosition(i), getAdapter().getItemViewType(i));
            if (i == getAdapter().getItemCount() - 1) {
                if (verticalScrollDistance >= start && verticalScrollDistance <= end) {
                    return i;
                }
            } else if (verticalScrollDistance >= start && verticalScrollDistance < end) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns a cached height for the view type when positive. Otherwise it measures the bound
     * view with its decorations, or asks the ItemHeightGetter when the item is not laid out or
     * measures 0 or less. A returned 0 is cached but fails the positive check, so it is looked up
     * again next time.
     */
    private int getItemHeight(ItemHeightGetter heightGetter, ViewHolder viewHolder, int viewType) {
        int height = itemHeightCache.get(viewType);
        if (height > 0) {
            return height;
        }
        if (viewHolder == null) {
            height = heightGetter.getItemHeight(this, viewType);
            itemHeightCache.put(viewType, height);
            return height;
        }
        int topAndBottomDecoration = (getLayoutManager() != null) ? getLayoutManager().getTopDecorationHeight(viewHolder.itemView) +
                getLayoutManager().getBottomDecorationHeight(viewHolder.itemView) : 0;

        int specialSingleDecorationHeight = getSpecialSingleDecorationHeight();
        // Special decoration height is taken out of the per-item decoration once and added back to
        // the whole range in getScrollBarOffset, so it is not counted for every item.
        if (topAndBottomDecoration > specialSingleDecorationHeight) {
            topAndBottomDecoration -= specialSingleDecorationHeight;
        }

        height = viewHolder.itemView.getHeight() + topAndBottomDecoration;
        if (height <= 0) {
            height = heightGetter.getItemHeight(this, viewType);
        }
        itemHeightCache.put(viewType, height);
        return height;
    }

    private void clearCaches() {
        scrollPositionCache.clear();
        itemHeightCache.clear();
    }

    /**
     * 画出Recyclerview fastScroller
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!fastScrollEnabled) {
            return;
        }

        // The thumb is repositioned and drawn only while scrolling, while the thumb is held or
        // while it is still fading out, so an idle hidden bar costs no extra work.
        if (getScrollState() != SCROLL_STATE_IDLE || fastScroller.isThumbPressed()
                || fastScroller.getAlpha() > 0) {
            updateScrollBarPosition();
            fastScroller.draw(canvas);
        }
    }

    /**
     * Measure Recyclerview的真正大小
     *
     * @param offset getTotalScrollDistance,滚动够的总大小
     */
    protected int getScrollBarOffset(int offset) {
        // Scrollable range: content height minus the visible height inside the padding, plus
        // special decoration height. Content of 3000 px in a 1000 px view with no padding gives
        // 2000; 0 or less means everything fits.
        int fullHeight = getHeight();
        return offset + getPaddingTop() + getPaddingBottom() - fullHeight + getSpecialSingleDecorationHeight();
    }

    /**
     * Measure scrollbar的长度
     */
    protected int getAvailableScrollBarHeight() {
        // Distance the thumb's top can travel: the track between both sets of padding, minus the
        // thumb height so the thumb never runs past the bottom.
        int availableScrollBarHeight = getHeight() - getPaddingTop() - getPaddingBottom() -
                fastScrollPaddingTop - fastScrollPaddingBottom;
        availableScrollBarHeight -= fastScroller.getThumbHeight();
        return availableScrollBarHeight;
    }

    public int getFastScrollBarBottom() {
        return getHeight() - getPaddingBottom() - fastScrollPaddingBottom;
    }

    public int getFastScrollBarTop() {
        return fastScrollPaddingTop + getPaddingTop();
    }

    public int getScrollBarThumbHeight() {
        return fastScroller.getThumbHeight();
    }

    public int getScrollBarWidth() {
        return fastScroller.getScrollBarWidth();
    }

    protected int getSpecialSingleDecorationHeight() {
        // Sums getSpecialHeight over every SpecialDecoration currently attached.
        int height = 0;
        int itemDecorationCount = getItemDecorationCount();
        for (int i = 0; i < itemDecorationCount; i++) {
            ItemDecoration decoration = getItemDecorationAt(i);
            if (decoration instanceof SpecialDecoration) {
                height += ((SpecialDecoration) decoration).getSpecialHeight();
            }
        }
        return height;
    }

    protected int getSpecialSingleDecorationTop() {
        // Sums getSpecialTop over every SpecialDecoration; used to shift the uniform-height offset
        // once past the first row.
        int top = 0;
        int itemDecorationCount = getItemDecorationCount();
        for (int i = 0; i < itemDecorationCount; i++) {
            ItemDecoration decoration = getItemDecorationAt(i);
            if (decoration instanceof SpecialDecoration) {
                top += ((SpecialDecoration) decoration).getSpecialTop();
            }
        }
        return top;
    }

    protected boolean isReverseLayout() {
        LayoutManager lm = getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids are covered too; any other
        // manager counts as not reversed.
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).getReverseLayout();
        }
        return false;
    }

    public boolean isThumbPress() {
        // Null-checked because this can be called before the scroller field is assigned.
        return fastScroller != null && fastScroller.isThumbPressed();
    }

    /**
     * Jumps the list to the given fraction of the track and returns the label text for it, or an
     * empty string when there are no items or the adapter gives no text.
     */
    public String scrollToFractionAndGetText(float scrollFraction) {
        if (getAdapter() == null || getAdapter().getItemCount() == 0) {
            return "";
        }
        // Stops any fling first so it cannot move the list after the jump.
        stopScroll();
        int offsetY;
        int verticalScrollBarPosition;
        float textPosition;
        if (getAdapter() instanceof ItemHeightGetter) {
            textPosition = calculateScrollPositionForFraction(scrollFraction);
            // The scrollable range, not the full content height, is scaled so a fraction of 1
            // lands with the last item at the bottom edge.
            verticalScrollBarPosition = (int) (getScrollBarOffset(getTotalScrollDistance()) * scrollFraction);
            int adapterPosition = findMeasureAdapterFirstVisiblePosition2(verticalScrollBarPosition);
            // Start of the found item minus the target is 0 or negative, so the item is placed
            // that many pixels above the top. With 100 px items and a target of 250: item 2, start
            // 200, offset -50.
            offsetY = calculateScrollDistanceToPosition2(adapterPosition) - verticalScrollBarPosition;
            verticalScrollBarPosition = adapterPosition;
        } else {
            // Without height data every row is assumed as tall as the first child plus its
            // decorations.
            View view = getChildAt(0);
            int singleViewHeight = 0;
            if (getLayoutManager() != null) {
                int top = getLayoutManager().getTopDecorationHeight(view);
                int bottom = getLayoutManager().getBottomDecorationHeight(view);
                singleViewHeight = top + bottom;
            }
            singleViewHeight += view.getHeight();
            int itemCount = getAdapter().getItemCount();
            int spanSize = 1;
            if (getLayoutManager() instanceof GridLayoutManager) {
                spanSize = ((GridLayoutManager) getLayoutManager()).getSpanCount();
                // Grid items are counted in rows, rounded up: 10 items over 3 spans give 4 rows.
                itemCount = (int) Math.ceil(((double) itemCount) / spanSize);
            }
            int totalHeight = singleViewHeight * itemCount;
            textPosition = calculateScrollPositionForFraction(scrollFraction);
            totalHeight = getScrollBarOffset(totalHeight);
            verticalScrollBarPosition = (int) (totalHeight * scrollFraction);
            // With 100 px rows, a span of 1 and a target of 250 px, this gives an offset of -50
            // and the next line gives position 2.
            offsetY = -verticalScrollBarPosition % singleViewHeight;
            verticalScrollBarPosition = spanSize * verticalScrollBarPosition / singleViewHeight;
        }

        // The cast holds for LinearLayoutManager and GridLayoutManager; other managers reaching
        // this line would throw.
        LinearLayoutManager llm = (LinearLayoutManager) getLayoutManager();
        if (llm != null) {
            llm.scrollToPositionWithOffset(verticalScrollBarPosition, offsetY);
        }
        if (!(getAdapter() instanceof FastScrollTextProvider)) {
            return "";
        }
        int position;
        // A fraction of exactly 1 always labels the last item rather than a truncated fractional
        // position.
        if (scrollFraction == 1f) {
            position = getAdapter().getItemCount() - 1;
        } else {
            position = (int) textPosition;
        }
        String fastScrollText = ((FastScrollTextProvider) getAdapter()).getFastScrollText(position);
        return fastScrollText;
    }

    /**
     * Computes how far the content is scrolled, maps it onto the track and hands the thumb's x and
     * y to the FastScroller. Returns early when there is no adapter, no layout manager or no child
     * laid out.
     */
    protected void updateScrollBarPosition() {
        final View view = getChildAt(0);
        if (getAdapter() == null || getLayoutManager() == null  || view == null ) {
            return;
        }
        int position = 0;
        int offset = 0;
        int top = getLayoutManager().getDecoratedTop(view);
        position = getChildAdapterPosition(view);

        int offsetY = 0;
        int totalHeight = 0;
        if (getAdapter() instanceof ItemHeightGetter) {
            totalHeight = getTotalScrollDistance();
            totalHeight = getScrollBarOffset(totalHeight);
            offsetY = calculateScrollDistanceToPosition2(position);
            // Offset of the first visible item's top within the content, adjusted by how far that
            // item sits above the padding edge.
            offset = offsetY - top + getPaddingTop();
        } else {
            // The middle child serves as the sample row height, as in scrollToFractionAndGetText
            // but with a different child.
            final View middleView = getChildAt((getChildCount() / 2));
            int middleViewTop = getLayoutManager().getTopDecorationHeight(middleView);
            int middleViewBottom = getLayoutManager().getBottomDecorationHeight(middleView);

            int singleViewHeight = middleView.getHeight() + middleViewTop + middleViewBottom;

            int itemCount = getAdapter().getItemCount();
            int spanSize = 1;
            if (getLayoutManager() instanceof GridLayoutManager) {
                spanSize = ((GridLayoutManager) getLayoutManager()).getSpanCount();
                // Turns the adapter position into a row index, matching the row count computed
                // below.
                position = position / spanSize;
                itemCount = (int) Math.ceil(((double) itemCount) / spanSize);
            }
            totalHeight = singleViewHeight * itemCount;
            totalHeight = getScrollBarOffset(totalHeight);
            offset = getPaddingTop() + (position * singleViewHeight - top);
            if (position > 0) {
                offset += getSpecialSingleDecorationTop();
            }
        }
        // Content that fits in the view has no scroll range, so the thumb is hidden and given a
        // negative position.
        if (totalHeight <= 0) {
            fastScroller.setAlpha(0);
            fastScroller.setThumbPosition(-1, -1);
            return;
        }

        int availableScrollHeight = getAvailableScrollBarHeight();
        // Multiplied as long so large offsets times the track length cannot overflow int before
        // the division.
        long offsetRatio = ((long) offset) * availableScrollHeight;

        // Scales the offset onto the track: offset 1000, track 800 and range 2000 give 400, plus
        // both top paddings.
        long thumbOffsetY = offsetRatio / totalHeight + fastScrollPaddingTop + getPaddingTop();
        int minThumbOffset = 0;
        int maxThumbOffset = getFastScrollBarTop() + availableScrollHeight;
        // Clamped so overscroll or stale caches cannot push the thumb above 0 or past the track's
        // end.
        int thumbPos = (int) Math.max(minThumbOffset, Math.min(maxThumbOffset, thumbOffsetY));

        // The bar sits at the left edge in right-to-left layouts and at the right edge otherwise.
        int thumbOffset = RtlUtils.isRtl(this) ? 0 : (getWidth() - fastScroller.getScrollBarWidth());
        fastScroller.setThumbPosition(thumbOffset, thumbPos);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Size or orientation changes can change item heights, so both caches are rebuilt on
        // demand.
        clearCaches();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            if (fastScroller.isInToppingArea((int) event.getX(), (int) event.getY())) {
                thumbPressed = true;
                // Jumps to the end instead of the start only when both auto-reverse and the global
                // reverse sort are on.
                int position = autoReverse && GalleryConfig.reverseSort ? getAdapter().getItemCount() - 1 : 0;
                scrollToPosition(position);
                // Returning true takes the whole gesture; the remaining events reach onTouchEvent,
                // which consumes them through thumbPressed.
                return true;
            } else if (fastScroller.isNearThumb((int) event.getX(), (int) event.getY())) {
                // A down near the thumb is forwarded without intercepting; the FastScroller may
                // mark the thumb pressed, after which onTouchEvent routes moves to it.
                fastScroller.handleTouchEvent(event);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (fastScroller.isThumbPressed()) {
                fastScroller.handleTouchEvent(event);
            }
        }
        // Apart from the topping tap, normal RecyclerView interception still decides.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Measured size is passed after every layout so the FastScroller's hit areas follow the
        // view's size.
        fastScroller.updateContainerSize(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (thumbPressed) {
            // The flag is reset only at the end of the gesture, so every event up to then is
            // swallowed.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                thumbPressed = false;
            }
            return true;
        } else if (fastScroller.isThumbPressed()) {
            fastScroller.handleTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves from the old adapter to the new one, and caches built from the old
        // data are dropped before the swap.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(adapterDataObserver);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterDataObserver);
        }
        clearCaches();
        super.setAdapter(adapter);
    }

    public void setAutoHideDelay(int milliSeconds) {
        fastScroller.setAutoHideDelay(milliSeconds);
    }

    public void setAutoHideEnabled(boolean autoHideEnabled) {
        fastScroller.setAutoHideEnabled(autoHideEnabled);
    }

    public void setAutoReverse(boolean autoReverse) {
        this.autoReverse = autoReverse;
        fastScroller.setAutoReverse(autoReverse);
    }

    public void setFastScrollEnabled(boolean enabled) {
        fastScrollEnabled = enabled;
    }

    public void setFastScrollPaddingBottom(int padding) {
        fastScrollPaddingBottom = padding;
        fastScroller.setToppingBottomPadding(padding);
    }

    public void setFastScrollPaddingTop(int padding) {
        fastScrollPaddingTop = padding;
    }

    public void setFastToppingDrawable(Drawable backgroundDrawable) {
        fastScroller.setToppingDrawable(backgroundDrawable);
    }

    public void setFastToppingEnable(boolean enable) {
        fastScroller.setToppingEnabled(enable);
    }

    public void setFastToppingSize(int size) {
        fastScroller.setToppingSize(size);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // Only horizontal LinearLayoutManager instances (including grids) disable fast scrolling;
        // the flag is not turned back on here for a vertical manager.
        if (layout instanceof LinearLayoutManager) {
            if (((LinearLayoutManager) layout).getOrientation() == HORIZONTAL) {
                setFastScrollEnabled(false);
            }
        }
        super.setLayoutManager(layout);
    }

    public void setThumbPressListener(ThumbPressListener listener) {
        fastScroller.setThumbPressListener(listener);
    }

    public void setToastBgColor(int color) {
        fastScroller.setToastBgColor(color);
    }

    public void setToastPosition(int position) {
        fastScroller.setToastPosition(position);
    }

    public void setToastTextColor(int color) {
        fastScroller.setToastTextColor(color);
    }

    public void setToastTextSize(float size) {
        fastScroller.setToastTextSize(size);
    }

    public void setToastTypeface(Typeface typeface) {
        fastScroller.setToastTypeface(typeface);
    }

    public void setToppingBottomPadding(int padding) {
        fastScroller.setToppingBottomPadding(padding);
    }

    public void setToppingClickListener(ToppingClickListener toppingClickListener) {

    }

    /**
     * Clears both caches on any adapter change, since inserts, removals, moves or content changes
     * can shift every later position's offset.
     */
    private class DataChangeObserver extends AdapterDataObserver {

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
