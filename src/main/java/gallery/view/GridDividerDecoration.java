/*
 * Item decoration for a sectioned grid. It adds space around header and footer rows and draws a
 * thick light-grey line above each header except the one at position 0. getItemOffsets asks the
 * section adapter given to setSectionHelper which rows are headers or footers and records them in
 * headerOffsets. For each grid item it stores the latest header value in rowStarts. Both layout
 * and drawing query that adapter, so setSectionHelper must be called before the first layout.
 */
package gallery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.selmevio.adapter.CleanSectionAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

import util.DensityUtils;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    private Context context;
    private int spacing;

    private int columns = 0;

    private boolean includeEdge = false;
    private boolean showBorder = false;
    /**
     * Refreshed from the layout manager on each getItemOffsets call and read by the width helpers.
     */
    int spanCount = 0;
    private Paint paint;
    private Path linePath = null;
    /**
     * Keyed by header or footer position, with a value of position plus one (the first position
     * after that row). Insertion order is kept, so the last entry is the one seen most recently.
     */
    LinkedHashMap<Integer, Integer> headerOffsets = new LinkedHashMap<Integer, Integer>();
    /**
     * Maps each grid item position to the header value current when that item was first offset; a
     * stored entry is never replaced.
     */
    LinkedHashMap<Integer, Integer> rowStarts = new LinkedHashMap<Integer, Integer>();


    private CleanSectionAdapter sectionHelper;

    public GridDividerDecoration(Context context, int spacing, boolean includeEdge) {
        this(context, spacing, 0, includeEdge, false);
    }

    public GridDividerDecoration(Context context, int spacing, int columns, boolean includeEdge, boolean showBorder) {
        this(context, spacing, columns, includeEdge, showBorder, Color.GRAY);
    }

    public GridDividerDecoration(Context context, int spacing, int columns, boolean includeEdge, boolean showBorder, int color) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.context = context;
        this.showBorder = showBorder;
        this.columns = columns;

        // The paint strokes a 6dp line in a fixed light grey.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#F1F1F1"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dp2px(context, 6.0f));

        linePath = new Path();
    }


    /**
     * 画分组头部上方的横线
     */
    private void drawHeaderLines(Canvas c, RecyclerView parent) {


        // Takes the shorter display side, so a 1080x2340 screen gives 1080 in either orientation.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels > context.getResources().getDisplayMetrics().heightPixels ? context.getResources().getDisplayMetrics().heightPixels : context.getResources().getDisplayMetrics().widthPixels;
        getSpanCount(parent);

        paint.setColor(Color.parseColor("#F1F1F1"));
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int position = params.getViewAdapterPosition();


            getSpanSize(position, parent);

            // item is a header (not the first one), draw a line above it

            if (sectionHelper.isHeader(position) && position != 0) {
                linePath.reset();
                linePath.moveTo(-5, child.getTop() - DensityUtils.dp2px(context, 10.0f));
                linePath.lineTo(screenWidth - spacing + 5, child.getTop() - DensityUtils.dp2px(context, 10.0f));
                c.drawPath(linePath, paint);
            }
        }
    }

    private int computeColumnWidth() {

        int columnWidth = 0;
        try {

            int screenWidth = context.getResources().getDisplayMetrics().widthPixels > context.getResources().getDisplayMetrics().heightPixels ? context.getResources().getDisplayMetrics().heightPixels : context.getResources().getDisplayMetrics().widthPixels;

            // For a 1080px side, 4 spans and 8dp = 24px at density 3, this gives 1080/4 - 24 =
            // 246. A spanCount of 0 throws ArithmeticException, which is caught and yields 0.
            columnWidth = screenWidth / spanCount - DensityUtils.dp2px(context, 8.0f);
        } catch (Exception e) {
            e.printStackTrace();
            columnWidth = 0;
        }
        return columnWidth;
    }

    private int getRemainingWidth(View view) {
        int viewWidth = view.getLayoutParams().width;
        int viewHeight = view.getLayoutParams().height;

        int remainingWidth = 0;

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels > context.getResources().getDisplayMetrics().heightPixels ? context.getResources().getDisplayMetrics().heightPixels : context.getResources().getDisplayMetrics().widthPixels;
        if (includeEdge) {
            remainingWidth = screenWidth - viewWidth * spanCount;
        } else {
            remainingWidth = screenWidth - viewWidth * spanCount;
        }

        // Negative params such as MATCH_PARENT or WRAP_CONTENT, or too little room for the gaps
        // when includeEdge is set, replace the view's width with the computed column width. For
        // example, 246 x 4 = 984 leaves 96 of 1080.
        if (viewHeight < 0 || viewWidth < 0 || (includeEdge && remainingWidth <= (spanCount - 1) * spacing)) {
            view.getLayoutParams().width = computeColumnWidth();
            remainingWidth = screenWidth - (view.getLayoutParams().width * spanCount);
        }

        return remainingWidth;

    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        // -1 for a manager that is neither grid type.
        return -1;
    }

    private int getSpanSize(int pos, RecyclerView parent) {
        int spanSize = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanSize = ((GridLayoutManager) layoutManager).getSpanSizeLookup().getSpanSize(pos);
        }
        return spanSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition(); // item position
        spanCount = getSpanCount(parent);
        getSpanSize(position, parent);

        if (sectionHelper.isHeader(position)) {
            int headerBottom = DensityUtils.dp2px(context, 10.0f);
            // Headers and footers both get 20dp above and 10dp below.
            int headerTop = DensityUtils.dp2px(context, 10.0f) * 2;

            boolean is_headerTop_exist = headerOffsets.containsKey(position);

            // Only the first sighting is stored, so a header that is rebound keeps its place in
            // insertion order.
            if (!is_headerTop_exist)
                headerOffsets.put(position, position + 1);

            outRect.set(0, headerTop, 0, headerBottom);
        } else if (sectionHelper.isFooter(position)) {
            int footerBottom = DensityUtils.dp2px(context, 10.0f);
            int footerTop = DensityUtils.dp2px(context, 10.0f) * 2;


            // Footers go into the same map as headers, so they also set the row start for items
            // laid out after them.
            boolean is_footerTop_exist = headerOffsets.containsKey(position);
            if (!is_footerTop_exist)
                headerOffsets.put(position, position + 1);

            outRect.set(0, footerTop, 0, footerBottom);
        } else {
            if (!rowStarts.containsKey(position)) {
                // With no header seen yet the start is 0; otherwise it is the last recorded value,
                // so a header at 5 stores 6 and item 8 records 6.
                int headerOffset = headerOffsets.size() == 0 ? 0 : getLastEntry(headerOffsets).getValue();
                rowStarts.put(position, headerOffset);
            }

            int availableRemainingX = getRemainingWidth(view);
            int itemSpacingX = includeEdge ? spacing : 0;

            int eachItemWidth = availableRemainingX / spanCount;
            int spSlicingX = (availableRemainingX - 2 * itemSpacingX) / (spanCount - 1);

            int column = (position - rowStarts.get(position)) % spanCount;
            int column2 = (position - rowStarts.get(position)) % spanCount;

            // grid items get no offsets
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * Walks the whole map to reach its final insertion-order entry, and returns null for an empty
     * map, which the caller avoids by checking size first.
     */
    private Map.Entry<Integer, Integer> getLastEntry(LinkedHashMap<Integer, Integer> input) {
        Map.Entry<Integer, Integer> lastEntry = null;
        for (Map.Entry<Integer, Integer> i : input.entrySet()) {
            lastEntry = i;
        }
        return lastEntry;
    }


    public void setSectionHelper(CleanSectionAdapter sectionHelper) {
        this.sectionHelper = sectionHelper;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // onDraw runs before the children are drawn, so the lines sit beneath the item views.
        drawHeaderLines(c, parent);
    }

}
