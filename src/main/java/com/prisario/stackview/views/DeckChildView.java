/*
 * Builds a card's whole view tree in code: a vertical layout holding a 40 dp header row, with the
 * title stretched across and a close button at its end, above a thumbnail that fills the rest.
 * Taps go back to the owning DeckView: the close button to onChildDismiss, and any other tap on
 * the card to onChildClick, which reads the card's current item. bindData can rebind the card to
 * another item, and setThumbnail ignores thumbnails meant for an item the card no longer holds.
 */
package com.prisario.stackview.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One card of a DeckView: its first child is the card itself, a title bar (title and close
 * button) over the item's thumbnail.
 */
@SuppressLint("ViewConstructor")
public class DeckChildView<T> extends FrameLayout {

    private final TextView titleView;
    private final LinearLayout header;
    private final ImageView thumbnailView;
    /**
     * Not final: bindData replaces it, and the click handlers and setThumbnail read whichever item
     * is current.
     */
    private T item;

    DeckChildView(Context context, final DeckView<T> deckView, T item, boolean nightMode) {
        super(context);
        this.item = item;
        // Sizes below are dp times this density, so at density 2 the 40 dp header is 80 pixels
        // high.
        float density = getResources().getDisplayMetrics().density;
        setElevation(4 * density);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        // Dark in night mode, else white; seen where the thumbnail has no image yet.
        card.setBackgroundColor(nightMode ? 0xff2b2b2b : 0xffffffff);
        addView(card, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        card.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density)));

        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(0xffffffff);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setPadding((int) (12 * density), 0, 0, 0);
        // Width 0 with weight 1 gives the title all of the row that the close button leaves.
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        ImageView closeView = new ImageView(context);
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deckView.onChildDismiss(DeckChildView.this);
            }
        });
        header.addView(closeView, new LinearLayout.LayoutParams((int) (40 * density), ViewGroup.LayoutParams.MATCH_PARENT));

        thumbnailView = new ImageView(context);
        thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Height 0 with weight 1 lets the thumbnail take the card's height less the header's.
        card.addView(thumbnailView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deckView.onChildClick(DeckChildView.this);
            }
        });
    }

    T getItem() {
        return item;
    }

    /** Shows the item's title on a title bar of the given colour, and its thumbnail when given. */
    public void bindData(T item, Bitmap thumbnail, String title, int color) {
        this.item = item;
        titleView.setText(title);
        header.setBackgroundColor(color);
        // A null or recycled bitmap is skipped, so the previous thumbnail stays in place.
        if (thumbnail != null && !thumbnail.isRecycled()) {
            thumbnailView.setImageBitmap(thumbnail);
        }
    }

    /** Shows the thumbnail when this card still shows the item. */
    public void setThumbnail(T item, Bitmap thumbnail) {
        // Items are compared with equals, so a late thumbnail for an item this card no longer
        // shows is dropped.
        if (item != null && item.equals(this.item) && thumbnail != null && !thumbnail.isRecycled()) {
            thumbnailView.setImageBitmap(thumbnail);
        }
    }
}
