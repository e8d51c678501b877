package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.entity.BookmarkItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.browser.ui3.MoveChecker;
import app.browser.viewholder.BookmarkViewHolder;
import listener.ItemClickListener;

import tool.app.safe.applocker.R;

/**
 * The rows of one bookmark folder: its folders first, then its bookmarks, each group in the order of
 * the sort key ("title", "createTime", "lastOpenTime", or "sort" for the custom order: the order
 * of adding, which dragging rows in select mode changes until the next load). Selection state is pushed into every holder when it binds.
 */
public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkViewHolder> implements MoveChecker {

    private final Activity activity;
    private final LayoutInflater inflater;
    private List<BookmarkItem> items = new ArrayList<>();
    private ItemClickListener listener;
    private boolean selectMode;
    private ArrayList<BookmarkItem> selectedItems;
    private String searchText;
    private String sortKey = "sort";

    public BookmarkAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_bookmark, parent, false);
        return new BookmarkViewHolder(activity, itemView, listener);
    }

    @Override
    public void onBindViewHolder(BookmarkViewHolder holder, int position) {
        holder.setSelectionMode(selectMode);
        holder.setSelectedItems(selectedItems);
        holder.bind(items.get(position), searchText);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setSelectedItems(ArrayList<BookmarkItem> selectedItems) {
        this.selectedItems = selectedItems;
    }

    /** The rows shown; no notify is sent. */
    public void setItems(List<BookmarkItem> items) {
        this.items = items != null ? items : new ArrayList<BookmarkItem>();
    }

    public List<BookmarkItem> getItems() {
        return items;
    }

    /** The rows shown by the in-list search; no notify is sent. */
    public void setBookmarks(List<BookmarkItem> bookmarks) {
        setItems(bookmarks);
    }

    public List<BookmarkItem> getBookmarks() {
        return items;
    }

    /** The search text to highlight in the titles; no notify is sent. */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    /** A folder's content: its folders, then its bookmarks, sorted by the current key. */
    public void setData(List<BookmarkItem> folders, List<BookmarkItem> bookmarks) {
        List<BookmarkItem> list = new ArrayList<>();
        if (folders != null) {
            list.addAll(folders);
        }
        if (bookmarks != null) {
            list.addAll(bookmarks);
        }
        items = list;
        sort();
    }

    /** Sorts the rows by this key; the caller refreshes the list. */
    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
        sort();
    }

    /** Shows the rows in the custom order. */
    public void sortByCustom() {
        sortKey = "sort";
        sort();
        notifyDataSetChanged();
    }

    private void sort() {
        Collections.sort(items, new Comparator<BookmarkItem>() {
            @Override
            public int compare(BookmarkItem o1, BookmarkItem o2) {
                if (o1.getType() != o2.getType()) {
                    return o2.getType() - o1.getType();
                }
                if ("title".equals(sortKey)) {
                    String t1 = o1.getTitle() == null ? "" : o1.getTitle();
                    String t2 = o2.getTitle() == null ? "" : o2.getTitle();
                    return t1.compareToIgnoreCase(t2);
                } else if ("lastOpenTime".equals(sortKey)) {
                    return Long.compare(o2.getLastOpenTime(), o1.getLastOpenTime());
                } else if ("sort".equals(sortKey)) {
                    // The custom order: the order of adding, until rows are dragged.
                    return o1.getId() - o2.getId();
                }
                return Long.compare(o2.getCreateTime(), o1.getCreateTime());
            }
        });
    }

    /** A dragged row moves among the rows of its own kind (folders or bookmarks). */
    @Override
    public boolean canMove(int fromPosition, int toPosition) {
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= items.size() || toPosition >= items.size()
                || items.get(fromPosition).getType() != items.get(toPosition).getType()) {
            return false;
        }
        Collections.swap(items, fromPosition, toPosition);
        return true;
    }
}
