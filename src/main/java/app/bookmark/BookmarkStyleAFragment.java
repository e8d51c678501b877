/*
 * Shows one level of the bookmark tree as a list of folders and bookmarks. The folder-id stack
 * tabHistory decides which level loadInBackground queries, and onDataLoaded feeds the result to
 * the adapter. Tapping a folder pushes its id and reloads, navigateUp pops it, and tapping a
 * bookmark closes the host and loads its URL. A long press or the edit menu enters a select mode
 * held in selectMode and selectedItems, which the adapter, toolbar menu, select-all control and
 * bottom bar all read, so each selection change is followed by the update methods that redraw
 * them. Deletes run on BackgroundExecutor, then refresh on the UI thread and post a change event,
 * while only the select-mode flag goes into the Bundle and the lists are parked in
 * IntentDataHelper.
 */
package app.bookmark;

import android.app.ActivityManager;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import alert.AlertBuilder;

import app.adapter.BookmarkAdapter;
import app.browser.ui.MenuPopupWindow;
import app.browser.ui2.BookmarkSearch;
import app.browser.ui2.WebViewManager;
import app.browser.ui3.AppPreferences;
import app.browser.ui3.BookmarkDialogs;
import app.browser.ui3.BrowserUtils;
import app.browser.ui3.DragSwipeCallback;
import app.browser.ui3.FragmentNavigator;
import app.browser.viewholder.BookmarkViewHolder;
import app.model.MessageLog;
import app.model.MessageQueue;
import app.model.TitleHolder;
import app.model.UrlHolder;
import app.model.ValueHolder;
import app.theme.ThemeManager;

import com.android.webviewlib.entity.BookmarkItem;

import util.DensityUtils;
import util.Logger;
import util.ToastUtils;

import bus.EventDispatcher;

import data.BookmarkManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import listener.ItemClickListener;

import sort.SortDialog;

import tabs.TabHistoryFragment;

import tool.app.safe.applocker.R;

import common.ClipboardHelper;
import util.IntentDataHelper;
import executor.BackgroundExecutor;

/**
 * Implements three listener interfaces so that view clicks, toolbar menu items and adapter row
 * events (tap, long press, touch) all arrive in this fragment; initView wires the adapter and
 * toolbar to it.
 */
public class BookmarkStyleAFragment extends TabHistoryFragment implements View.OnClickListener, Toolbar.OnMenuItemClickListener, ItemClickListener {
    /**
     * Also used as the IntentDataHelper key for the adapter's items across instance-state saves, so it
     * must match in onSaveInstanceState and onViewCreated.
     */
    private final String tag = "activity.fragment.BookmarkStyleAFragment";
    /**
     * IntentDataHelper key for the selection. It is read back only when selectMode is true after a
     * reload.
     */
    private final String selectDataKey = "activity.fragment.BookmarkStyleAFragment.SELECT_DATA_KEY";
    /**
     * True while the multi-select UI is showing. It starts false in initView and can be restored
     * from the Bundle on recreation. When it is true at the end of a load, onDataLoaded and
     * applyBookmarks re-enter select mode with the saved selection.
     */
    private boolean selectMode;
    public BookmarkAdapter adapter;
    public BookmarkSearch helper;
    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;
    public Toolbar toolbar;
    private LinearLayout selectLayout;
    private TextView titleText, selectCount;
    private View emptyView;

    private View bottomBarLayout;
    private View shareButton, deleteButton, moveButton, moreButton;
    private AppCompatImageView selectAllIcon;
    private TextView selectAllText;
    /**
     * Cached result of updateSelectAllState. The select-all click reads it to choose between
     * clearing and filling the selection, so it has to be recomputed after every selection change.
     */
    private boolean allSelected;
    //多选
    private ArrayList<BookmarkItem> selectedItems = new ArrayList<>();
    /**
     * Set when a share chooser is started in select mode and cleared when the chooser returns with
     * request code 700; TaskCheckHandler reschedules its poll only while this is true.
     */
    private boolean shareInProgress = false;
    private ActivityManager activityManager;
    /**
     * Package of the top task, recorded on the first poll where it is still empty; the handler
     * treats this package, like the app's own, as not having left the app.
     */
    private String topPackageName = null;

    /*分享期间轮询前台任务，离开应用时退出多选*/
    public static class TaskCheckHandler extends Handler {

        /**
         * Weak so that a queued poll does not keep the fragment reachable; once it is gone,
         * pending messages are ignored.
         */
        private final WeakReference<BookmarkStyleAFragment> fragmentRef;

        TaskCheckHandler(BookmarkStyleAFragment helper) {
            fragmentRef = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BookmarkStyleAFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Message 0 is the only one handled. Each pass asks ActivityManager for a single
            // running task and takes get(0) as the foreground one.
            if (msg.what == 0) {
                ActivityManager.RunningTaskInfo topTask = fragment.activityManager.getRunningTasks(1).get(0);
                if (TextUtils.isEmpty(fragment.topPackageName)) {
                    fragment.topPackageName = topTask.topActivity.getPackageName();
                }
                String packageName = topTask.topActivity.getPackageName();
                // Example: the app's package is A and the first poll recorded the chooser's
                // package C. A later top package B exits select mode and stops polling, while A or
                // C schedules another check in 30 ms as long as shareInProgress is still true.
                if (!packageName.equals(fragment.activity.getPackageName()) && !packageName.equals(fragment.topPackageName)) {
                    fragment.exitSelectMode();
                } else if (fragment.shareInProgress) {
                    sendEmptyMessageDelayed(0, 30);
                }
            }
        }
    }

    /**
     * Created with the fragment. shareItems removes any pending message 0 before scheduling the
     * first check 300 ms out, so only one polling chain runs at a time.
     */
    private final TaskCheckHandler taskHandler = new TaskCheckHandler(this);

    /**
     * Switches the screen into multi-select by hiding the navigation icon and titles, hiding the
     * toolbar's search, edit, new-folder and sort items, and pushing the mode and selection into
     * the adapter. When above is true the delete and more buttons are hidden; every caller here
     * passes false. An active search has its bar hidden rather than stopped.
     */
    private void enterSelectMode(boolean above) {
        selectMode = true;
        selectLayout.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(null);
        toolbar.setTitle(null);
        titleText.setText(null);
        updateMenuVisibility();
        deleteButton.setVisibility(above ? View.GONE : View.VISIBLE);
        moreButton.setVisibility(above ? View.GONE : View.VISIBLE);
        updateSelectAllState();
        refreshAdapter();
        if (isSearching()) {
            startHelper();
        }
    }

    //无痕标签打开
    private void openSelectedInBackground(MessageQueue messageQueue) {
        // A bookmark (type 0) contributes its own URL. Any other item is treated as a folder and
        // contributes every bookmark BookmarkManager collects under its id, in collection order.
        // The URLs go into the MessageQueue that the more menu posts.
        for (BookmarkItem item : selectedItems) {
            // 类型 0 为书签，其余为文件夹
            if (item.getType() == 0) {
                messageQueue.add(item.getUrl());
            } else {
                List<BookmarkItem> items = new ArrayList<>();
                BookmarkManager.getInstance().collectBookmarks(items, item.getId());
                for (BookmarkItem tp : items) {
                    messageQueue.add(tp.getUrl());
                }
            }
        }
    }

    //新标签打开
    private void openSelectedInNewTab(MessageLog messageLog) {
        // Same walk as openSelectedInBackground, but into a MessageLog; the more menu posts it as
        // the open-in-new-tab batch.
        for (BookmarkItem item : selectedItems) {
            if (item.getType() == 0) {
                messageLog.add(item.getUrl());
            } else {
                List<BookmarkItem> items = new ArrayList<>();
                BookmarkManager.getInstance().collectBookmarks(items, item.getId());
                for (BookmarkItem tp : items) {
                    messageLog.add(tp.getUrl());
                }
            }
        }
    }

    /**
     * Builds share text as a title line and a URL line per item, then removes the final newline.
     * Example: two items give T1, U1, T2, U2 on four lines with no trailing newline. Callers pass
     * at least one item: shareItem passes exactly one, and the share button returns early on an
     * empty selection.
     */
    private String joinBookmarkText(List<BookmarkItem> items) {
        StringBuilder sb = new StringBuilder();
        for (BookmarkItem bookmarkItem : items) {
            sb.append(bookmarkItem.getTitle()).append("\n");
            sb.append(bookmarkItem.getUrl()).append("\n");
        }
        sb.deleteCharAt(sb.lastIndexOf("\n"));
        return String.valueOf(sb);
    }

    /**
     * One folder (type 1) anywhere in the selection is enough for updateSelectionBar to disable
     * the share button.
     */
    private boolean hasFolderSelected() {
        for (BookmarkItem item : selectedItems) {
            if (item.getType() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pushes the current mode and selection list into the adapter and redraws every row. Before
     * initView creates the adapter, it does nothing.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.setSelectMode(selectMode);
            adapter.setSelectedItems(selectedItems);
            adapter.notifyDataSetChanged();
        }
    }

    private void updateSelectAllState() {
        // Compares counts only. Example: 5 rows with 5 selected gives true. An empty level with
        // nothing selected also gives true, so the control then offers deselect.
        allSelected = selectedItems.size() == adapter.getItemCount();
        selectAllIcon.setImageResource(allSelected ? R.drawable.ic_deselect_all : R.drawable.ic_select_all);
        selectAllText.setText(allSelected ? R.string.deselect_all : R.string.select_all);
    }

    /**
     * Outside select mode, search, edit and sort appear only when the current level has rows,
     * while new folder is always offered. In select mode all four are hidden.
     */
    private void updateMenuVisibility() {
        if (isSelectMode()) {
            toolbar.getMenu().findItem(R.id.menu_search).setVisible(false);
            toolbar.getMenu().findItem(R.id.menu_edit).setVisible(false);
            toolbar.getMenu().findItem(R.id.menu_new_folder).setVisible(false);
            toolbar.getMenu().findItem(R.id.menu_sort_by).setVisible(false);
        } else {
            toolbar.getMenu().findItem(R.id.menu_search).setVisible(adapter.getItemCount() != 0);
            toolbar.getMenu().findItem(R.id.menu_edit).setVisible(adapter.getItemCount() != 0);
            toolbar.getMenu().findItem(R.id.menu_new_folder).setVisible(true);
            toolbar.getMenu().findItem(R.id.menu_sort_by).setVisible(adapter.getItemCount() != 0);
        }
    }

    /*更新多选状态*/
    private void updateSelectionBar() {
        // Shows the count and makes the bottom bar visible once anything is selected; the bar is
        // not hidden here at zero, only in exitSelectMode. Share needs a non-empty selection
        // without folders, delete and move need only a non-empty one, and each button's theme
        // follows its enabled state.
        int size = selectedItems.size();
        if (size != 0) {
            selectCount.setText(String.format(getString(R.string.selected_items), size));
            bottomBarLayout.setVisibility(View.VISIBLE);
        } else {
            selectCount.setText(String.format(getString(R.string.selected_items), 0));
        }
        shareButton.setEnabled(size > 0 && !hasFolderSelected());
        ThemeManager.getInstance().applyThemeToView(shareButton, size > 0 && !hasFolderSelected());
        deleteButton.setEnabled(size > 0);
        ThemeManager.getInstance().applyThemeToView(deleteButton, size > 0);
        moveButton.setEnabled(size > 0);
        ThemeManager.getInstance().applyThemeToView(moveButton, size > 0);
    }

    private void updateTitle() {
        // -1 为根目录
        if (tabHistory.peek().intValue() == -1) {
            titleText.setText(R.string.bookmark);
        } else {
            // Looks the current folder up by id. The title changes only when exactly one item
            // matches; otherwise the previous title stays.
            List<BookmarkItem> items = BookmarkManager.getInstance().getById(tabHistory.peek().intValue());
            if (items.size() == 1) {
                titleText.setText(items.get(0).getTitle());
            }
        }
    }

    /**
     * Wraps one item in a temporary list so that a row-menu share goes through the same chooser
     * path as a multi-select share.
     */
    private void shareItem(BookmarkItem item) {
        List<BookmarkItem> items = new ArrayList<>();
        items.add(item);
        shareItems(items);
        items.clear();
    }

    private void shareItems(List<BookmarkItem> items) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.ac_share));
        intent.putExtra(Intent.EXTRA_TEXT, joinBookmarkText(items));
        // Request code 700 is what onActivityResult matches to clear shareInProgress.
        startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.share_web_page)), 700);
        // Polling starts only in select mode, so leaving the app from the chooser ends
        // multi-select. Single-item shares from a row menu outside select mode do not poll.
        if (isSelectMode()) {
            shareInProgress = true;
            taskHandler.removeMessages(0);
            taskHandler.sendEmptyMessageDelayed(0, 300);
        }
    }

    private void toggleItemSelection(BookmarkViewHolder holder) {
        // The checkbox is flipped first and its new state decides add or remove, which keeps the
        // list and the row in step. Removal goes through List.remove, which drops the first equal
        // element.
        holder.checkBox.setChecked(!holder.checkBox.isChecked());
        if (holder.checkBox.isChecked()) {
            selectedItems.add(holder.item);
        } else {
            selectedItems.remove(holder.item);
        }
        updateSelectionBar();
        updateMenuVisibility();
        updateSelectAllState();
    }

    /**
     * Pops the current folder id first, so both updateTitle and the reload started by refresh see
     * the parent level.
     */
    public void navigateUp() {
        tabHistory.pop();
        updateTitle();
        refresh();
    }

    /*开始搜索*/
    public void startSearch() {
        // Search and select mode are kept apart: the selection is dropped before the search UI
        // opens.
        if (selectMode) {
            exitSelectMode();
        }
        if (helper != null) {
            helper.startSearch();
        }
    }

    /**
     * Resets the toolbar and adapter and hides the bottom bar, and only after that empties
     * selectedItems. Whether or not select mode was on, it ends by either restoring the search bar
     * or reloading the current level.
     */
    public void exitSelectMode() {
        if (selectMode) {
            selectMode = false;
            selectLayout.setVisibility(View.GONE);
            toolbar.setNavigationIcon(R.drawable.ic_back_24dp);
            updateTitle();
            ThemeManager.getInstance().applyToolbarTheme(toolbar);
            updateMenuVisibility();
            updateSelectAllState();
            refreshAdapter();
            bottomBarLayout.setVisibility(View.GONE);
            selectedItems.clear();
        }
        if (isSearching()) {
            showSearchBar();
        } else {
            refresh();
        }
    }

    /**
     * Ends any search first, then shows the empty placeholder only when the adapter exists and has
     * no rows.
     */
    public void updateEmptyView() {
        if (helper != null) {
            helper.stopSearch();
        }
        updateMenuVisibility();
        emptyView.setVisibility(adapter != null && adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public void finishHost() {
        activity.finish();
    }

    /**
     * Gives the default name for a new folder: the localized base name with k appended, bumped
     * until no row at this level has that title. Example: with rows titled base plus 1 and base
     * plus 2, newFolderName(1) finds the first taken, recurses with 2, finds that taken too, and
     * returns base plus 3. Only titles in the adapter are checked, which means only the current
     * level.
     */
    public String newFolderName(int k) {
        String targetName = activity.getString(R.string.bookmark_new_folder) + k;
        for (BookmarkItem item : adapter.getItems()) {
            if (targetName.equals(item.getTitle())) {
                targetName = newFolderName(++k);
            }
        }
        return targetName;
    }

    /**
     * Hides the search bar without ending the search; enterSelectMode calls it while a search is
     * active.
     */
    public void startHelper() {
        if (helper != null) {
            helper.hideSearchBar();
        }
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public boolean isSearching() {
        if (helper != null) {
            return helper.isSearching();
        }
        return false;
    }

    /**
     * Fills the adapter from an already-loaded list, used on instance restore in place of a load.
     * It mirrors onDataLoaded by restoring the saved selection when select mode is on and then
     * setting the empty view and menu. It applies no sort key.
     */
    public void applyBookmarks(List<BookmarkItem> items) {
        if (adapter != null) {
            adapter.setItems(items);
            helper.refresh();
            if (selectMode) {
                // The saved selection replaces selectedItems only when one was stored. Otherwise
                // the current list is kept, and select mode is re-entered with it.
                ArrayList<BookmarkItem> bookmarkItems = (ArrayList<BookmarkItem>) IntentDataHelper.get(selectDataKey, true);
                if (bookmarkItems != null) {
                    selectedItems = bookmarkItems;
                }
                enterSelectMode(false);
                updateSelectionBar();
            }
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            updateMenuVisibility();
            refreshAdapter();
        }
    }

    /**
     * Handles both the row's more button and a plain tap on the row. The more button opens a popup
     * whose menu ids are positions in the label array given to MenuPopupWindow. A plain tap opens
     * a folder or bookmark outside select mode and toggles the row's selection inside it.
     */
    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
        if (!(viewHolder instanceof BookmarkViewHolder)) {
            return;
        }
        BookmarkViewHolder holder = (BookmarkViewHolder) viewHolder;
        if (view.getId() == R.id.item_menu_more) {
            MenuPopupWindow menuPopupWindow;
            int offsetY = 0;
            // Folders (type 1) get a three-entry menu: 0 rename, 1 move, 2 delete.
            if (holder.item.getType() == 1) {
                menuPopupWindow = new MenuPopupWindow(activity, new int[]{R.string.rename, R.string.move, R.string.delete}, true);
                menuPopupWindow.setOnDismissListener(new MenuPopupWindow.OnMenuDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
                menuPopupWindow.setOnItemClickListener(new MenuPopupWindow.OnMenuItemClickListener() {
                    @Override
                    public void onItemSelected(int id) {
                        switch (id) {
                            case 0://重命名
                                renameBookmark(holder.item);
                                break;
                            case 1://移动
                                List<BookmarkItem> items = new ArrayList<>();
                                items.add(holder.item);
                                FragmentNavigator.replaceFragment((AppCompatActivity) activity, new BookmarkFolderTreeFragment(BookmarkStyleAFragment.this, items),
                                        "BookmarkFolderTreeFragment", R.anim.right_in, R.anim.right_out);
                                break;
                            case 2://删除
                                BookmarkDialogs.showDeleteDialog(activity, new BookmarkDialogs.DialogCallback() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onComplete() {
                                        // The folder is deleted off the UI thread. Refresh is
                                        // queued back to the UI thread, and the change event is
                                        // posted from the background thread after that.
                                        BackgroundExecutor.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                BookmarkManager.getInstance().deleteFolder(holder.item);
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        refresh();
                                                    }
                                                });
                                                notifyBookmarkChanged();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                }, getString(R.string.confirm_file_delete));
                                break;
                        }
                    }
                });
                // The popup's vertical offset is the tapped button's y position on screen, so the
                // menu opens at the row's height.
                int[] startPos = new int[2];
                view.getLocationOnScreen(startPos);
                offsetY = startPos[1];
            } else {
                // Bookmarks get seven entries, indexed 0 to 6 in this order. The switch below has
                // to stay in step with this array.
                menuPopupWindow = new MenuPopupWindow(activity, new int[]{R.string.open_in_new_tab, R.string.open_in_background, R.string.copy_link, R.string.rename, R.string.move, R.string.ac_share, R.string.delete}, true);
                menuPopupWindow.setOnDismissListener(new MenuPopupWindow.OnMenuDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
                menuPopupWindow.setOnItemClickListener(new MenuPopupWindow.OnMenuItemClickListener() {
                    @Override
                    public void onItemSelected(int id) {
                        switch (id) {
                            case 0://新标签页打开
                                // Open in a new tab posts a UrlHolder, records and saves the open
                                // time, and closes the host. Open in background (case 1) posts a
                                // TitleHolder and leaves this screen open.
                                EventDispatcher.getInstance().post(new UrlHolder(holder.item.getUrl()));
                                holder.item.setLastOpenTime(System.currentTimeMillis());
                                BookmarkManager.getInstance().updateBookmark(holder.item);
                                finishHost();
                                break;
                            case 1://后台打开
                                EventDispatcher.getInstance().post(new TitleHolder(holder.item.getUrl()));
                                holder.item.setLastOpenTime(System.currentTimeMillis());
                                BookmarkManager.getInstance().updateBookmark(holder.item);
                                break;
                            case 2://复制链接
                                ClipboardHelper.copyText(activity, holder.item.getUrl());
                                ToastUtils.show(activity, R.string.menu_copy_succeed);
                                exitSelectMode();
                                break;
                            case 3://重命名
                                editBookmark(holder.item);
                                break;
                            case 4://移动
                                List<BookmarkItem> items = new ArrayList<>();
                                items.add(holder.item);
                                FragmentNavigator.replaceFragment((AppCompatActivity) activity, new BookmarkFolderTreeFragment(BookmarkStyleAFragment.this, items),
                                        "BookmarkFolderTreeFragment", R.anim.right_in, R.anim.right_out);
                                break;
                            case 5://分享
                                shareItem(holder.item);
                                break;
                            case 6://删除
                                BookmarkDialogs.showDeleteDialog(activity, new BookmarkDialogs.DialogCallback() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onComplete() {
                                        BackgroundExecutor.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                BookmarkManager.getInstance().deleteBookmark(holder.item);
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        refresh();
                                                    }
                                                });
                                                notifyBookmarkChanged();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                }, getString(R.string.confirm_file_delete));
                                break;
                        }
                    }
                });
                int[] startPos = new int[2];
                view.getLocationOnScreen(startPos);
                offsetY = startPos[1];
            }
            menuPopupWindow.showAt(view, Gravity.TOP | Gravity.END, 0, offsetY);
        } else {
            // In select mode both folders and bookmarks fall through to toggleItemSelection at the
            // end. Outside it, each branch returns after opening the item.
            if (holder.item.getType() == 1) {
                if (!selectMode) {
                    if (isSearching()) {
                        updateEmptyView();
                    }
                    // The folder id is pushed before refresh, because loadInBackground reads
                    // tabHistory.peek().
                    tabHistory.push(holder.item.getId());
                    titleText.setText(holder.item.getTitle());
                    refresh();
                    holder.item.setLastOpenTime(System.currentTimeMillis());
                    BookmarkManager.getInstance().updateBookmark(holder.item);
                    return;
                }
            } else {
                List<BookmarkItem> list = adapter.getItems();
                if (!selectMode) {
                    // The bookmark to open is read from the adapter list at the holder's current
                    // adapter position, while the open time is written to holder.item.
                    BookmarkItem value = list.get(holder.getAdapterPosition());
                    // The host activity is finished before the URL is handed to WebViewManager.
                    finishHost();
                    WebViewManager.getInstance().loadUrl(value.getUrl(), false);
                    updateSelectAllState();
                    holder.item.setLastOpenTime(System.currentTimeMillis());
                    BookmarkManager.getInstance().updateBookmark(holder.item);
                    if (isSearching()) {
                        updateEmptyView();
                    }
                    return;
                }
            }
            toggleItemSelection(holder);
        }
    }

    /**
     * Shows the edit dialog for one bookmark. On completion it leaves select mode and reloads;
     * cancel and dismiss do nothing.
     */
    public void editBookmark(BookmarkItem item) {
        BookmarkDialogs.showEditBookmarkDialog(activity, BookmarkStyleAFragment.this, item,
                new BookmarkDialogs.DialogCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onComplete() {
                        exitSelectMode();
                        refresh();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    /**
     * Same flow as editBookmark but with the rename dialog, which the folder menu uses.
     */
    public void renameBookmark(BookmarkItem item) {
        BookmarkDialogs.showRenameBookmarkDialog(activity, BookmarkStyleAFragment.this, item,
                new BookmarkDialogs.DialogCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onComplete() {
                        exitSelectMode();
                        refresh();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    public void showSearchBar() {
        if (helper != null) {
            helper.showSearchBar();
        }
    }

    @Override
    public boolean onItemLongClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
        if (viewHolder instanceof BookmarkViewHolder) {
            BookmarkViewHolder holder = (BookmarkViewHolder) viewHolder;
            // The first long press seeds the selection with the pressed row before entering select
            // mode; later long presses toggle like a tap. Returning true consumes the event.
            if (!selectMode) {
                selectedItems.add(holder.item);
                enterSelectMode(false);
                updateSelectionBar();
            } else {
                toggleItemSelection(holder);
            }
        }
        return true;
    }

    @Override
    public boolean onItemTouch(RecyclerView.ViewHolder viewHolder, View view, int position, MotionEvent event) {
        if (view.getId() == R.id.item_drag) {
            // A drag starts only on ACTION_DOWN on the drag handle, and only when the RecyclerView
            // is not computing a layout and no item animation is running. Returning false leaves
            // the touch for other handlers.
            if (!recyclerView.isComputingLayout() && !recyclerView.getItemAnimator().isRunning()
                    && event.getAction() == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startDrag(viewHolder);
            }
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bookmark_style_a;
    }

    @Override
    protected void initView(View root, LayoutInflater inflater, Bundle savedInstanceState) {
        super.initView(root, inflater, savedInstanceState);
        // TaskCheckHandler uses this ActivityManager to read the top task while a share is in
        // progress.
        activityManager = (ActivityManager) activity.getSystemService(Service.ACTIVITY_SERVICE);
        selectLayout = root.findViewById(R.id.select_layout);
        root.findViewById(R.id.select_close).setOnClickListener(this);
        selectCount = root.findViewById(R.id.select_count);
        root.findViewById(R.id.select_all).setOnClickListener(this);
        selectAllIcon = root.findViewById(R.id.select_all_icon);
        selectAllText = root.findViewById(R.id.select_all_text);
        toolbar = root.findViewById(R.id.bm_bookmark_toolbar);
        titleText = root.findViewById(R.id.tool_bar_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.bookmark_style_a_menu);
        toolbar.setOnMenuItemClickListener(this);

        // Select mode always starts off here. A restore may turn it back on from the Bundle below
        // before the list is applied.
        selectMode = false;
        recyclerView = root.findViewById(R.id.bookmark_recycler);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BookmarkAdapter(activity);
        adapter.setSelectMode(selectMode);
        adapter.setSelectedItems(selectedItems);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Swipe is disabled, so the ItemTouchHelper only serves the drags started from
        // onItemTouch.
        DragSwipeCallback dragSwipeCallback = new DragSwipeCallback(null, false);
        dragSwipeCallback.setSwipeEnabled(false);
        itemTouchHelper = new ItemTouchHelper(dragSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        emptyView = root.findViewById(R.id.bookmark_empty);
        bottomBarLayout = root.findViewById(R.id.bottom_bar_layout);
        shareButton = root.findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        deleteButton = root.findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        moveButton = root.findViewById(R.id.move_bookmark);
        moveButton.setOnClickListener(this);
        moreButton = root.findViewById(R.id.more);
        moreButton.setOnClickListener(this);
        // The search helper has to exist before any load path below, because applyBookmarks and
        // onDataLoaded call it without a null check.
        helper = new BookmarkSearch(this, root, root);
        helper.resetSearch();
        try {
            // A fresh start loads from the database. A restore reuses the items saved in
            // IntentDataHelper, sorted by type descending so folders (1) come before bookmarks (0). Any
            // failure, including a missing saved list, falls back to a normal load.
            if (savedInstanceState == null) {
                refresh();
            } else {
                // onSaveInstanceState writes the IS_CHECK_MODULE flag. When the flag is missing,
                // the false set above is kept.
                selectMode = savedInstanceState.getBoolean("IS_CHECK_MODULE", selectMode);
                List<BookmarkItem> list = (List<BookmarkItem>) IntentDataHelper.get(tag, true);
                Collections.sort(list, new Comparator<BookmarkItem>() {
                    @Override
                    public int compare(BookmarkItem o1, BookmarkItem o2) {
                        return o2.getType() - o1.getType();
                    }
                });
                applyBookmarks(list);
            }
        } catch (Exception e) {
            Logger.log(e.getMessage());
            refresh();
        }
    }

    /**
     * Queries the level on top of tabHistory twice, with 1 and then 0, and returns both lists in
     * one array that onDataLoaded hands to the adapter in that order.
     */
    @Override
    protected Object loadInBackground() {
        return new List[]{BookmarkManager.getInstance().getChildren(tabHistory.peek().intValue(), 1),
                BookmarkManager.getInstance().getChildren(tabHistory.peek().intValue(), 0)};
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the share chooser uses request code 700; its return stops the foreground polling.
        if (requestCode == 700) {
            shareInProgress = false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_close) {
            exitSelectMode();
        } else if (id == R.id.select_all) {
            selectedItems.clear();
            if (!allSelected) {
                selectedItems.addAll(adapter.getItems());
            }
            updateSelectionBar();
            updateSelectAllState();
            refreshAdapter();
            updateMenuVisibility();
        } else if (id == R.id.select_all_btn) {
        } else if (id == R.id.share) {
            // Sharing and deleting need at least one selected item. Otherwise a toast is shown and
            // nothing else happens.
            if (selectedItems == null || selectedItems.size() == 0) {
                ToastUtils.show(activity, R.string.select_empty);
                return;
            }
            shareItems(selectedItems);
        } else if (id == R.id.delete) {
            if (selectedItems == null || selectedItems.size() == 0) {
                ToastUtils.show(activity, R.string.select_empty);
                return;
            }
            // Deletion asks for confirmation first, and nothing is removed until the positive
            // button is pressed.
            AlertBuilder.AlertDialogBuilder params = BrowserUtils.createDialogBuilder(activity);
            params.title = activity.getString(R.string.delete);
            params.message = activity.getString(R.string.clear_data_warning);
            params.negativeText = activity.getString(R.string.cancel);
            params.positiveText = activity.getString(R.string.confirm);
            params.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // deleteBookmarks gets a copy of selectedItems taken on the UI thread. exitSelectMode,
                    // which clears the live list, is queued to the UI thread only after the delete returns.
                    final ArrayList<BookmarkItem> itemsToDelete = new ArrayList<>(selectedItems);
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            BookmarkManager.getInstance().deleteBookmarks(itemsToDelete);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refresh();
                                    exitSelectMode();
                                    updateSelectAllState();
                                }
                            });
                            // The change event is posted from the background thread once the
                            // delete has returned.
                            notifyBookmarkChanged();
                        }
                    });
                    dialog.dismiss();
                }
            };
            AlertBuilder.show(activity, params);
        } else if (id == R.id.edit_bookmark) {
            if (selectedItems.size() != 0) {
                editBookmark(selectedItems.get(0));
            }
        } else if (id == R.id.move_bookmark) {
            // Move hands the selection to BookmarkFolderTreeFragment only when something is
            // selected. Select mode is left in either case.
            if (selectedItems.size() != 0) {
                FragmentNavigator.replaceFragment((AppCompatActivity) activity, new BookmarkFolderTreeFragment(BookmarkStyleAFragment.this, selectedItems),
                        "BookmarkFolderTreeFragment", R.anim.right_in, R.anim.right_out);
            }
            exitSelectMode();
        } else if (id == R.id.more) {
            // Bulk open offers two entries. Entry 0 opens every selected bookmark, including those
            // inside selected folders, through a MessageLog. Entry 1 does the same through a
            // MessageQueue.
            int[] items = new int[]{R.string.open_in_new_tab, R.string.open_in_incognito_tab};
            MenuPopupWindow menuPopupWindow = new MenuPopupWindow(activity, items, true);
            menuPopupWindow.setOnDismissListener(new MenuPopupWindow.OnMenuDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
            menuPopupWindow.setOnItemClickListener(new MenuPopupWindow.OnMenuItemClickListener() {
                @Override
                public void onItemSelected(int id) {
                    // Holds whichever batch type the choice produced, and any other id returns
                    // before posting. The batch is posted as an event, and then the host activity
                    // is closed.
                    Object messageQueue;
                    switch (id) {
                        case 0:
                            messageQueue = new MessageLog();
                            openSelectedInNewTab((MessageLog) messageQueue);
                            break;
                        case 1:
                            messageQueue = new MessageQueue();
                            openSelectedInBackground((MessageQueue) messageQueue);
                            break;
                        default:
                            return;
                    }
                    EventDispatcher.getInstance().post(messageQueue);
                    finishHost();
                }
            });
            int[] startPos = new int[2];
            bottomBarLayout.getLocationOnScreen(startPos);
            // Places the popup above the bottom bar: the bar's screen y minus two menu rows and 19
            // more pixels. Example: a bar at y 1800 with 144-pixel rows gives 1800 - 288 - 19 =
            // 1493.
            menuPopupWindow.showAt(v, Gravity.TOP | Gravity.END, 0, startPos[1] - getResources().getDimensionPixelSize(R.dimen.main_menu_item_height) * 2 - 19);
        }
    }

    /**
     * Returns false for every item, whichever branch runs.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item1) {
        int itemCount = adapter.getItemCount();
        int itemId = item1.getItemId();
        if (itemId == R.id.menu_search) {//搜索
            startSearch();
        } else if (itemId == R.id.menu_edit) {//编辑
            // Edit enters select mode only when the level has rows. With exactly one row, that row
            // is preselected; otherwise the selection is whatever selectedItems already holds.
            if (itemCount != 0) {
                if (itemCount == 1) {
                    selectedItems.addAll(adapter.getItems());
                }
                enterSelectMode(false);
                updateSelectionBar();
                bottomBarLayout.setVisibility(View.VISIBLE);
            }
        } else if (itemId == R.id.menu_new_folder) {//新建文件夹
            // The dialog is seeded with the first free default name, with the suffix starting at
            // 1.
            BookmarkDialogs.showCreateFolderDialog(activity, BookmarkStyleAFragment.this, newFolderName(1));
        } else if (itemId == R.id.menu_sort_by) {//排序
            // The stored sort choice defaults to 1 and marks the current entry in the dialog. The
            // dialog's entries follow the 0 to 3 order that onDataLoaded maps to sort keys.
            int sort = AppPreferences.getInstance().getInt("prisario_markdown_sort_by", 1);
            List<Integer> list = new ArrayList<>();
            list.add(R.string.name);
            list.add(R.string.added_time);
            list.add(R.string.last_open_time);
            list.add(R.string.custom);
            new SortDialog(activity, new SortDialog.SortSelectListener() {
                @Override
                public void onSortSelected(int position) {
                    if (position == 0) {
                        AppPreferences.getInstance().putInt2("prisario_markdown_sort_by", 0);
                    } else if (position == 1) {
                        AppPreferences.getInstance().putInt2("prisario_markdown_sort_by", 1);
                    } else if (position == 2) {
                        AppPreferences.getInstance().putInt2("prisario_markdown_sort_by", 2);
                    } else {
                        // The custom order (3) is applied directly by the adapter and skips the
                        // reload. Choices 0 to 2 are saved and then picked up through onDataLoaded
                        // by the refresh below.
                        if (position == 3) {
                            AppPreferences.getInstance().putInt2("prisario_markdown_sort_by", 3);
                            adapter.sortByCustom();
                        }
                        return;
                    }
                    refresh();
                }
            }, DensityUtils.dpToPx(activity, 196f), sort, list).show(activity.findViewById(R.id.bm_bookmark_toolbar), Gravity.TOP | Gravity.END);
        } else if (itemId == R.id.menu_edit_bookmark) {
            if (selectedItems.size() != 0) {
                editBookmark(selectedItems.get(0));
            }
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Only the flag goes into the Bundle. The item lists are kept in IntentDataHelper as live
        // objects, not parcelled.
        bundle.putBoolean("IS_CHECK_MODULE", selectMode);
        // initView reads back the tag entry, and applyBookmarks and onDataLoaded read back the
        // selectDataKey entry.
        IntentDataHelper.put(tag, adapter.getItems());
        IntentDataHelper.put(selectDataKey, selectedItems);
    }

    @Override
    public void onDataLoaded(Object data) {
        // The data is the two-list array built by loadInBackground.
        List<BookmarkItem>[] arrays = (List<BookmarkItem>[]) data;
        if (adapter != null) {
            adapter.setData(arrays[0], arrays[1]);
            helper.refresh();
            if (selectMode) {
                ArrayList<BookmarkItem> bookmarkItems = (ArrayList<BookmarkItem>) IntentDataHelper.get(selectDataKey, true);
                if (bookmarkItems != null) {
                    selectedItems = bookmarkItems;
                }
                enterSelectMode(false);
                updateSelectionBar();
            }
            // While searching, the empty placeholder stays hidden and the sort key is left
            // unchanged.
            if (isSearching()) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
            updateMenuVisibility();
            if (!isSearching()) {
                // 0 名称，1 添加时间，2 最后打开时间，3 自定义
                int sort = AppPreferences.getInstance().getInt("prisario_markdown_sort_by", 1);
                // A stored value outside 0 to 3 leaves the previous sortKey in place.
                if (sort == 0) {
                    sortKey = "title";
                } else if (1 == sort) {
                    sortKey = "createTime";
                } else if (2 == sort) {
                    sortKey = "lastOpenTime";
                } else if (3 == sort) {
                    sortKey = "sort";
                }
                adapter.setSortKey(sortKey);
                refreshAdapter();
            }
        }
    }

    /**
     * Sort key handed to the adapter. It starts as the custom order and is overwritten from
     * preferences on each load that is not a search.
     */
    private String sortKey = "sort";

    @Override
    public void reloadSettings() {
        super.reloadSettings();
        ThemeManager.getInstance().applyToolbarTheme(toolbar);
        titleText.setTextColor(ThemeManager.getInstance().getTitleColor());
        MenuItem searchItem = toolbar.getMenu().findItem(R.id.menu_search);
        // The search icon is rebuilt from the vector on each call and tinted with a
        // LightingColorFilter. The filter multiplies each colour channel by the theme's title
        // colour and adds 1, so the icon follows theme changes.
        VectorDrawableCompat drawableCompat = VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_search_24dp, activity.getTheme());
        if (drawableCompat != null) {
            drawableCompat.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getTextColorTitle(), 1));
            searchItem.setIcon(drawableCompat);
        }
        helper.updateBackground();
    }

    /**
     * Posts a ValueHolder with a null value and index 107 on the event bus. Every caller here
     * invokes it from the background thread after a delete.
     */
    private static void notifyBookmarkChanged() {
        ValueHolder message = new ValueHolder();
        message.setValueAndIndex(null, 107);
        EventDispatcher.getInstance().post(message);
    }
}
