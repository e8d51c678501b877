package recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager adapter that keeps the pages it takes down and binds them again for new positions,
 * in the manner of a RecyclerView adapter.
 */
public abstract class BaseRecyclerAdapter extends PagerAdapter {
    private final List<ViewHolder> recycled = new ArrayList<>();

    public abstract int getItemCount();

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(ViewHolder holder);

    /**
     * Asked when a page still has transient state as it is taken down; true lets it be reused
     * anyway.
     */
    public abstract boolean onFailedToRecycleView(ViewHolder holder);

    @Override
    public int getCount() {
        return getItemCount();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ViewHolder holder = recycled.isEmpty() ? onCreateViewHolder(container, 0) : recycled.remove(recycled.size() - 1);
        holder.position = position;
        onBindViewHolder(holder);
        container.addView(holder.view);
        return holder;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ViewHolder holder = (ViewHolder) object;
        container.removeView(holder.view);
        if (!holder.view.hasTransientState() || onFailedToRecycleView(holder)) {
            recycled.add(holder);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((ViewHolder) object).view == view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are rebound on every data change.
        return POSITION_NONE;
    }

    public static class ViewHolder {
        public final View view;
        private int position;

        public ViewHolder(View view) {
            this.view = view;
        }

        public int getPosition() {
            return position;
        }
    }
}
