/*
 * Shows the bookmark folder hierarchy as a list and acts on the folder the user taps, in one of
 * two modes chosen by the constructor. Built with a list of bookmarks, it moves them under the
 * tapped folder after a same-name check, refreshes the history tab and closes. Built with a
 * BookmarkNewFolderFragment, it only hands the tapped folder back as the new folder's parent.
 * loadInBackground gathers folders through BookmarkManager, and onDataLoaded puts a synthetic root
 * entry (id -1, level -1) at the top before filling the adapter.
 */
package app.bookmark;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.entity.BookmarkItem;

import java.util.ArrayList;
import java.util.List;

import app.adapter.FolderTreeAdapter;
import data.BookmarkManager;
import listener.ItemClickListener;
import tabs.BaseAdFragment;
import tabs.TabHistoryFragment;
import app.theme.ThemeManager;
import app.browser.ui3.FragmentNavigator;
import util.ToastUtils;
import app.browser.viewholder.BookmarkFolderViewHolder;

import tool.app.safe.applocker.R;

public class BookmarkFolderTreeFragment extends BaseAdFragment implements ItemClickListener, View.OnClickListener {

    private TextView titleView;
    public Toolbar toolbar;

    private FolderTreeAdapter adapter;

    /**
     * Bookmarks to move: a private copy in move mode, never null there; in pick mode the caller's
     * list as given, which may be null.
     */
    private final List<BookmarkItem> items;
    /**
     * Set only by the pick-mode constructor; receives the tapped folder in onItemClick.
     */
    private BookmarkNewFolderFragment newFolderFragment;
    /**
     * Told to refresh after a move; null is checked before use.
     */
    private final TabHistoryFragment listener;

    // "BookmarkNewFolderFragment" when opened only to pick a parent folder for a new folder
    private String tag = "";

    /**
     * Move mode: copies the given list into a new one, so later changes to the caller's list don't
     * alter it; a null list leaves items empty.
     */
    public BookmarkFolderTreeFragment(TabHistoryFragment listener,List<BookmarkItem> item) {
        this.listener = listener;
        items = new ArrayList<BookmarkItem>();
        if (item != null) {
            items.addAll(item);
        }
    }

    /**
     * Pick mode: keeps the list reference as is and sets tag, which makes initView hide the bottom
     * bar and create-folder row and retitle the toolbar.
     */
    public BookmarkFolderTreeFragment(TabHistoryFragment listener,BookmarkNewFolderFragment newFolderFragment, List<BookmarkItem> item) {
        this.listener = listener;
        this.newFolderFragment = newFolderFragment;
        this.items = item;
        tag = "BookmarkNewFolderFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bookmark_folder_tree;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        super.initView(view, inflater, savedInstanceState);
        toolbar = (Toolbar) view.findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        titleView = (TextView) view.findViewById(R.id.tool_bar_title);

        LinearLayout createNewFolderView = view.findViewById(R.id.create_new_folder);
        createNewFolderView.setOnClickListener(this);
        if("BookmarkNewFolderFragment".equals(tag)){
            view.findViewById(R.id.bottom_bar_layout).setVisibility(View.GONE);
            createNewFolderView.setVisibility(View.GONE);
            titleView.setText(R.string.choose_folder);

        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.bookmark_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        adapter = new FolderTreeAdapter(activity);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        startLoading();
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, View v, int position) {
        // Only folder rows carry the item needed below; taps on any other holder are ignored.
        if (!(viewHolder instanceof BookmarkFolderViewHolder)) {
            return;
        }
        BookmarkFolderViewHolder bookmarkViewHolder = (BookmarkFolderViewHolder) viewHolder;

        int parentId = bookmarkViewHolder.item.getId();
        // The target's level; moved items go one deeper, so items moved to the root entry (level
        // -1) get level 0.
        int order = bookmarkViewHolder.item.getLevel();

        // Pick mode, or nothing to move: only report the tapped folder; with no newFolderFragment
        // the screen simply closes.
        if("BookmarkNewFolderFragment".equals(tag)||items == null || items.isEmpty()){
            if(newFolderFragment!=null){
                newFolderFragment.setParentFolder(bookmarkViewHolder.item);
            }
        }else {
            // Folders already under the target, used for the name clash check.
            List<BookmarkItem> list = BookmarkManager.getInstance().getChildren(parentId, 1);
            for (BookmarkItem item : items) {
                for (BookmarkItem addItem : list) {
                    // Only moved folders (type 1) are compared; any clash aborts the whole move
                    // before anything is written and leaves this screen open.
                    if (item.getType() == 1 && item.getTitle().equals(addItem.getTitle())) {
                        ToastUtils.show(activity, R.string.file_same_name_exist);
                        return;
                    }
                }
            }
            // Every moved item becomes a child of the target, one level below it.
            for (BookmarkItem bookmark : items) {
                bookmark.setParentId(parentId);
                bookmark.setLevel(order + 1);
                BookmarkManager.getInstance().updateBookmark(bookmark);
                BookmarkManager.getInstance().updateChildren(bookmark);
            }

            if (listener != null) {
                listener.refresh();
            }
        }

        // Reached in both modes, except when the name check returned early.
        FragmentNavigator.removeFragment((AppCompatActivity) activity, this, R.anim.right_in, R.anim.right_out);
    }

    @Override
    public boolean onItemLongClick(RecyclerView.ViewHolder viewHolder, View v, int position) {
        return false;
    }

    @Override
    public boolean onItemTouch(RecyclerView.ViewHolder viewHolder, View v, int position, MotionEvent event) {
        return false;
    }

    @Override
    protected Object loadInBackground() {
        List<BookmarkItem> list = new ArrayList<>();
        // Starts from the root id -1, the same id given to the synthetic root in onDataLoaded;
        // items is passed along as well.
        BookmarkManager.getInstance().collectFolders(list, -1, items);

        return list;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.create_new_folder){
            // Passes the bookmarks being moved, so saving the new folder moves them into it.
            BookmarkNewFolderFragment newFolderFragment = new BookmarkNewFolderFragment(listener,items);
            FragmentNavigator.replaceFragment((AppCompatActivity) activity, newFolderFragment, "BookmarkNewFolderFragment",R.anim.right_in, R.anim.right_out);
        }
    }

    @Override
    protected void onDataLoaded(Object result) {
        List<BookmarkItem> list = (List<BookmarkItem>) result;
        // A null result gets no root entry and is handed to the adapter as is.
        if (list != null) {
            BookmarkItem root = new BookmarkItem();
            root.setId(-1);
            root.setLevel(-1);
            root.setTitle(activity.getString(R.string.root_directory));
            list.add(0, root);
        }

        // The adapter exists only once initView has run.
        if (adapter != null) {
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void reloadSettings() {
        super.reloadSettings();

        // Re-tints toolbar and title from the current theme; both views are set in initView, which
        // must have run first.
        ThemeManager.getInstance().applyToolbarTheme(toolbar);
        titleView.setTextColor(ThemeManager.getInstance().getTitleColor());
    }
}
