/*
 * Flattens sections into adapter positions: each section takes an optional header row, its child
 * rows, then one footer row. Subclasses give counts, holders and binding. getItemViewType and
 * onBindViewHolder map a position back through locate, which walks the sections from the start on
 * every call.
 */
package section;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list of sections, each laid out as an optional header row, its child rows and a summary row
 * at its end.
 */
public abstract class SectionedAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Negative so header and footer types never clash with child types, which must stay 0 or
     * above.
     */
    protected static final int TYPE_HEADER = -1;
    protected static final int TYPE_FOOTER = -2;
    protected static final int TYPE_CHILD = 0;

    protected abstract int getGroupCount();

    protected abstract int getChildCount(int section);

    protected abstract boolean hasGroupHeader(int section);

    protected abstract VH createGroupViewHolder(ViewGroup parent, int viewType);

    protected abstract VH createChildViewHolder(ViewGroup parent, int childType);

    /**
     * Footer holders must be SectionHolder, since onBindViewHolder casts to it.
     */
    protected abstract SectionHolder createSummaryHolder(ViewGroup parent, int viewType);

    protected abstract void bindGroup(VH holder, int section);

    protected abstract void bindChild(VH holder, int section, int position);

    protected abstract void bindSummary(SectionHolder holder, int section);

    /** The view type of a child row; 0 or more. */
    protected int getChildViewType(int section, int position) {
        return TYPE_CHILD;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        int groups = getGroupCount();
        for (int i = 0; i < groups; i++) {
            count += rowsOf(i);
        }
        return count;
    }

    public boolean isHeader(int position) {
        int[] at = locate(position);
        return at != null && at[1] == TYPE_HEADER;
    }

    public boolean isFooter(int position) {
        int[] at = locate(position);
        return at != null && at[1] == TYPE_FOOTER;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        // position must be below getItemCount; past the end, locate returns null and this line
        // throws.
        if (at[1] == TYPE_HEADER || at[1] == TYPE_FOOTER) {
            return at[1];
        }
        return getChildViewType(at[0], at[1]);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return createGroupViewHolder(parent, viewType);
        }
        if (viewType == TYPE_FOOTER) {
            return createSummaryHolder(parent, viewType);
        }
        return createChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] == TYPE_HEADER) {
            bindGroup((VH) holder, at[0]);
        } else if (at[1] == TYPE_FOOTER) {
            bindSummary((SectionHolder) holder, at[0]);
        } else {
            bindChild((VH) holder, at[0], at[1]);
        }
    }

    private int rowsOf(int section) {
        // Every section has a footer, so one with no header and 0 children still takes one row.
        // This count must match the one in locate.
        return (hasGroupHeader(section) ? 1 : 0) + getChildCount(section) + 1;
    }

    /**
     * Returns {section, row}, where row is TYPE_HEADER, TYPE_FOOTER or the child index; null past
     * the end.
     */
    private int[] locate(int position) {
        int start = 0;
        int groups = getGroupCount();
        for (int section = 0; section < groups; section++) {
            boolean header = hasGroupHeader(section);
            int children = getChildCount(section);
            int rows = (header ? 1 : 0) + children + 1;
            // Example: section 0, with a header and 2 children, holds positions 0 to 3; section 1,
            // with no header and 1 child, holds 4 and 5. Position 5 gives offset 1, which is not
            // below 1 child, so the result is {1, TYPE_FOOTER}. Position 2 gives offset 2, minus
            // the header, so it is child 1 of section 0.
            if (position < start + rows) {
                int offset = position - start;
                if (header) {
                    if (offset == 0) {
                        return new int[]{section, TYPE_HEADER};
                    }
                    // Drops the header so that offset counts children from 0.
                    offset--;
                }
                return new int[]{section, offset < children ? offset : TYPE_FOOTER};
            }
            start += rows;
        }
        // Reached only for a position at or past the end, which isHeader and isFooter treat as
        // neither.
        return null;
    }
}
