/*
 * Flattens groups with varying child counts into one RecyclerView position range, where each group
 * takes one header row followed by getChildCount rows. Subclasses supply the counts, holders and
 * bind methods. This class maps positions to group and child indices, picks view type 1 for
 * headers and 2 for children, and routes binds to bindGroup or bindChild. Both the total count and
 * each position's mapping are memoized in one SparseArray, so subclasses must call clearCache or
 * refresh before any notify that follows a change to groups or expansion.
 */
package app.selmevio.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class SectionedAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Cache key for the total row count. It is negative, so it cannot collide with an adapter
     * position.
     */
    private static final int KEY_TOTAL = -10;
    // Maps an adapter position to {groupIndex, childIndex}; childIndex -1 marks a group header
    private final SparseArray<int[]> cache = new SparseArray<>();

    public abstract VH createChildViewHolder(ViewGroup viewGroup, int i);

    public abstract VH createGroupViewHolder(ViewGroup viewGroup, int i);

    /**
     * Rows shown under group i; a collapsed group should report 0.
     */
    public abstract int getChildCount(int i);

    public abstract int getGroupCount();

    public abstract void bindChild(VH vh, int i, int i2, List<Object> list);

    public abstract void bindGroup(VH vh, int i, List<Object> list);

    @Override
    public int getItemCount() {
        // The total sits in slot 0 of the cached array. Example: child counts 2, 0 and 3 give 3 +
        // 1 + 4 = 8 rows.
        int[] value = this.cache.get(KEY_TOTAL);
        if (value == null) {
            int total = 0;
            int groups = getGroupCount();

            for(int i = 0; i < groups; ++i) {
                total += 1 + this.getChildCount(i);
            }

            int[] counts = new int[2];
            counts[0] = total;
            this.cache.put(KEY_TOTAL, counts);
            return total;
        } else {
            return value[0];
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int[] flat = this.locate(position);
        // The holder's own view type decides header or child; header binds get no child index.
        if (holder.getItemViewType() == 1) {
            this.bindGroup(holder, flat[0], null);
        } else {
            // Binds without payloads pass null as the payload list.
            this.bindChild(holder, flat[0], flat[1], null);
        }

    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        int[] flat = this.locate(position);
        if (holder.getItemViewType() == 1) {
            this.bindGroup(holder, flat[0], payloads);
        } else {
            this.bindChild(holder, flat[0], flat[1], payloads);
        }

    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 builds a header holder; any other type builds a child holder.
        return viewType == 1 ? this.createGroupViewHolder(parent, viewType) : this.createChildViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        int[] flat = this.locate(position);
        // A child index of -1 marks a header, which gets type 1; everything else gets type 2.
        return flat[1] == -1 ? 1 : 2;
    }

    protected void clearCache() {
        this.cache.clear();
    }

    /**
     * Walks the groups while cursor holds each header's position. With child counts 2, 0, 3 and
     * position 6: group 0 has its header at 0, child index 5 is not below 2, and cursor moves to
     * 3. Group 1 has its header at 3, child index 2 is not below 0, and cursor moves to 4. For
     * group 2, child index 1 is below 3, giving {2, 1}. The result stays cached under that
     * position until clearCache.
     */
    public int[] locate(int position) {
        int[] cached = this.cache.get(position);
        if (cached == null) {
            cached = new int[2];
            int groupCount = this.getGroupCount();
            int cursor = 0;

            for(int index = 0; index < groupCount; ++index) {
                if (position == cursor) {
                    cached[0] = index;
                    cached[1] = -1;
                    break;
                }

                int childCount = this.getChildCount(index);
                int childIndex = position - cursor - 1;
                if (childIndex < childCount) {
                    cached[0] = index;
                    cached[1] = childIndex;
                    break;
                }

                cursor += childCount + 1;
            }

            this.cache.put(position, cached);
        }

        return cached;
    }

    /**
     * Sums 1 + getChildCount over every group before the target. With counts 2, 0, 3, group 2
     * starts at 3 + 1 = 4. The result is not cached, so it reflects the current expansion.
     */
    protected int getGroupStart(int targetGroup) {
        int startPosition = 0;
        int groupCount = this.getGroupCount();

        for(int i = 0; i < groupCount; ++i) {
            if (i < targetGroup) {
                startPosition += 1 + this.getChildCount(i);
            }
        }

        return startPosition;
    }

    public void refresh() {
        // The memoized mapping is cleared before the full notify so the recount and rebinds use
        // current data.
        this.clearCache();
        this.notifyDataSetChanged();
    }
}
