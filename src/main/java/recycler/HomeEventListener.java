package recycler;

/**
 * Receives taps on the rows of a home adapter.
 */
public interface HomeEventListener {
    void onItemClick(BaseViewHolder holder, int position);

    boolean onItemLongClick(BaseViewHolder holder, int position);
}
