package decoration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A decoration that adds space to one row only; the fast-scroll list takes its height and top
 * into account when it measures the content.
 */
public abstract class SpecialDecoration extends RecyclerView.ItemDecoration {

    public abstract int getSpecialHeight();

    public abstract int getSpecialTop();
}
