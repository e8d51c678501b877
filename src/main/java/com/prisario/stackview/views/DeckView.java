/*
 * Shows the callback's items as a vertical stack of overlapping cards inside a ScrollView, laid
 * out by the inner CardStack. notifyDataSetChanged throws every card away, telling the callback to
 * unload each, then makes one DeckChildView per item and hands it to loadViewData. The height this
 * view is measured with sets each card's height (three quarters) and the step between card tops
 * (one quarter). Cards call back into onChildClick and onChildDismiss, which forward to the
 * callback.
 */
package com.prisario.stackview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A scrolling stack of overlapping cards, one per item of the callback's data, each later card
 * lying over the one before. The callback binds each card; a tap on a card picks its item, the
 * card's close button dismisses it.
 */
public class DeckView<T> extends FrameLayout {

    /** Cards made while this is set get the dark look. */
    public boolean nightMode;

    private final ScrollView scrollView;
    private final CardStack cardStack;
    /**
     * Keyed by item through equals and hashCode; for equal items only the last card is kept here,
     * though every card stays in the stack.
     */
    private final HashMap<T, DeckChildView<T>> taskViewMap = new HashMap<>();
    private Callback<T> callback;
    /**
     * Zero until the first onMeasure, which makes card height and step zero until then.
     */
    private int deckHeight;

    public DeckView(Context context) {
        this(context, null);
    }

    public DeckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        cardStack = new CardStack(context);
        scrollView.addView(cardStack, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The cards shown, by item. */
    public HashMap<T, DeckChildView<T>> getTaskViewMap() {
        return taskViewMap;
    }

    public void setCallback(Callback<T> callback) {
        this.callback = callback;
        notifyDataSetChanged();
    }

    /** Makes the cards anew from the callback's data. */
    public void notifyDataSetChanged() {
        if (callback != null) {
            // Old cards are unloaded through the current callback; on setCallback that is already
            // the new one.
            for (T item : taskViewMap.keySet()) {
                callback.unloadViewData(taskViewMap.get(item), item);
            }
        }
        taskViewMap.clear();
        cardStack.removeAllViews();
        if (callback == null) {
            return;
        }
        ArrayList<T> data = callback.getData();
        // The cards are already gone here, so an empty or null list leaves an empty stack before
        // onEmpty is told.
        if (data == null || data.isEmpty()) {
            callback.onEmpty();
            return;
        }
        for (T item : data) {
            DeckChildView<T> child = new DeckChildView<>(getContext(), this, item, nightMode);
            cardStack.addView(child);
            taskViewMap.put(item, child);
            // The card is passed weakly, so a loader still holding it does not keep alive a card
            // that a later rebuild removed.
            callback.loadViewData(new WeakReference<>(child), item);
        }
    }

    /** Scrolls so that the card at index comes into view. */
    public void scrollToChildIndex(final int index) {
        post(new Runnable() {
            @Override
            public void run() {
                // Posted, so the step is read when it runs; height 800 gives step 200, so index 3
                // scrolls to 600, and a negative index goes to the top.
                scrollView.smoothScrollTo(0, Math.max(0, index) * cardStack.getStep());
            }
        });
    }

    void onChildClick(DeckChildView<T> child) {
        if (callback != null && child.getItem() != null) {
            callback.onItemClick(child.getItem());
        }
    }

    /** Takes the card away, then tells the callback the item's index in its data. */
    void onChildDismiss(DeckChildView<T> child) {
        T item = child.getItem();
        if (callback == null || item == null) {
            return;
        }
        // The index is taken while the callback's data still holds the item; it is -1 if the item
        // is not there.
        int index = callback.getData().indexOf(item);
        taskViewMap.remove(item);
        cardStack.removeView(child);
        callback.unloadViewData(child, item);
        callback.onItemDismissed(item, index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size is kept, whatever the spec mode; CardStack derives card height and step
        // from it.
        deckHeight = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Lays the cards one under another, each overlapping most of the one before. */
    private class CardStack extends ViewGroup {

        CardStack(Context context) {
            super(context);
        }

        int getCardHeight() {
            return deckHeight * 3 / 4;
        }

        int getStep() {
            return deckHeight / 4;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int count = getChildCount();
            int padding = getPaddingHorizontal();
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width - 2 * padding, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getCardHeight(), MeasureSpec.EXACTLY));
            }
            // Height 800, density 2 (padding 32), three cards: 2·200 + 600 + 32 = 1032, the last
            // card's bottom; the stack is never shorter than the deck.
            int height = count == 0 ? 0 : (count - 1) * getStep() + getCardHeight() + padding;
            setMeasuredDimension(width, Math.max(height, deckHeight));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int padding = getPaddingHorizontal();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Card i starts i steps below the first: with step 200 and padding 32 the tops are
                // 32, 232, 432.
                int top = padding + i * getStep();
                child.layout(padding, top, padding + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }

        private int getPaddingHorizontal() {
            return (int) (16 * getResources().getDisplayMetrics().density);
        }
    }

    public interface Callback<T> {
        ArrayList<T> getData();

        void onEmpty();

        void loadViewData(WeakReference<DeckChildView<T>> taskView, T item);

        void unloadViewData(DeckChildView<T> taskView, T item);

        void onItemClick(T item);

        void onItemDismissed(T item, int index);
    }
}
