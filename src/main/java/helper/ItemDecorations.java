/*
 * Draws a divider of a set color and thickness below each visible row of a RecyclerView. The
 * Builder collects the color and width, and build turns them into a Divider. The Divider reserves
 * that many pixels under every row in getItemOffsets, then paints a rectangle into that gap in
 * onDraw, spanning the list's width between its paddings.
 */
package helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider line under each row of a vertical list.
 */
public final class ItemDecorations {

    private ItemDecorations() {
    }

    public static class Builder {
        private final Context context;
        private int color;
        /**
         * One pixel unless width is called. The color stays 0 unless set, and 0 is a fully
         * transparent color.
         */
        private int width = 1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        /** The line's thickness in pixels. */
        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public RecyclerView.ItemDecoration build() {
            return new Divider(color, width);
        }
    }

    private static class Divider extends RecyclerView.ItemDecoration {
        private final Paint paint = new Paint();
        private final int size;

        Divider(int color, int size) {
            paint.setColor(color);
            this.size = size;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.set(0, 0, 0, size);
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                // The rectangle starts at the child's layout bottom, inside the gap reserved
                // above. getBottom ignores translation, so the line of a row being animated stays
                // at the row's layout place.
                int top = child.getBottom();
                c.drawRect(left, top, right, top + size, paint);
            }
        }
    }
}
