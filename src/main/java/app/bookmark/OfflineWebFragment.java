/*
 * Shows the offline web page archives held by OfflinePageCache in a RecyclerView, with sorting, a
 * find bar (FindOnPageBar) and a selection mode for renaming, sharing and deleting several
 * archives at once. The selectedFiles list is shared state: item taps, long presses and bottom-bar
 * actions change it, and refreshAdapter pushes it to the adapter along with the selectMode flag.
 * Opening an archive posts a holder object through EventDispatcher and then goes back or finishes
 * the activity. After a share starts in selection mode, TaskWatchHandler polls the running tasks
 * and leaves selection mode once a different app comes to the front. initView must run first,
 * because it creates every view field, the adapter and the presenter that the other methods use.
 */
package app.bookmark;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.adapter.OfflineFileAdapter;
import alert.AlertBuilder;
import util.DensityUtils;
import util.ToastUtils;
import bus.EventDispatcher;
import sort.SortDialog;
import app.download.OfflinePageCache;
import common.ClipboardHelper;
import util.IntentDataHelper;
import listener.ItemClickListener;
import app.model.NameHolder;
import app.model.UrlHolder;
import app.model.ValueHolder;
import app.browser.ui.MenuPopupWindow;
import app.browser.ui2.FindOnPageBar;
import tabs.BaseAdFragment;
import app.theme.ThemeManager;
import app.browser.ui3.AppPreferences;
import app.browser.ui3.BookmarkDialogs;
import app.browser.ui3.BrowserUtils;
import app.browser.viewholder.FileViewHolder;

import tool.app.safe.applocker.R;

/**
 * Acts as its own click listener for the selection bar and bottom bar, its toolbar menu listener,
 * and the adapter's item listener.
 */
public class OfflineWebFragment extends BaseAdFragment implements View.OnClickListener, Toolbar.OnMenuItemClickListener, ItemClickListener {

    private TextView titleText;
    private Toolbar toolbar;
    private TextView selectCountText;
    private TextView selectAllText;
    private AppCompatImageView selectAllIcon;
    private OfflineFileAdapter adapter;
    /**
     * Recomputed by updateSelectionCount; the select_all click reads it to choose between
     * selecting every file and clearing the selection.
     */
    private boolean allSelected;
    private LinearLayout selectLayout;
    private ImageView selectCloseIcon;
    private View renameButton, deleteButton, moreButton, emptyView, bottomBarLayout;
    /**
     * True while batch selection is active; saved to the Bundle under checkModuleKey and restored
     * in initView.
     */
    private boolean selectMode;
    /**
     * Key for passing the selected files through IntentDataHelper rather than the Bundle.
     */
    private final String selectFileKey = "KEY_SELECT_FILE";
    private final String checkModuleKey = "KEY_CHECK_MODULE";
    /**
     * Current selection. It is handed to the adapter in initView and again on every
     * refreshAdapter, and it is mutated in place by clicks, select-all, delete and exitSelectMode.
     */
    private final ArrayList<File> selectedFiles = new ArrayList<>();
    /**
     * Set when a share starts in selection mode and cleared in onActivityResult or when the share
     * fails; while true, TaskWatchHandler keeps re-polling.
     */
    private boolean sharePending = false;
    /**
     * Filled on the first poll while empty and then kept, so later polls compare the top task
     * against it.
     */
    private String topPackageName = null;
    private ActivityManager activityManager;
    /**
     * Find bar controller, created in initView before the first reloadData, which calls its
     * reloadFiles.
     */
    private FindOnPageBar presenter;

    /**
     * 状态视图控制
     */
    private void updateViewState() {
        // The placeholder stays hidden while a search is active, even with zero items, so an empty
        // search result does not show the empty-list view.
        updateToolbarMenu();
        emptyView.setVisibility(isSearching() || adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        // If the last file is gone, selection mode is left, so the toolbar and bottom bar never
        // stay in selection state over an empty list.
        if (adapter.getItemCount() <= 0) {
            exitSelectMode();
        }
    }

    /**
     * When isFolder is true, rename and delete are hidden; both calls in this class pass false.
     */
    private void enterSelectMode(boolean isFolder) {
        if (!selectMode) {
            selectMode = true;
            selectLayout.setVisibility(View.VISIBLE);
            bottomBarLayout.setVisibility(View.VISIBLE);
            // Removes the back arrow and clears the title, so the select layout owns the bar while
            // selecting.
            toolbar.setNavigationIcon(null);
            titleText.setText(null);
            updateToolbarMenu();
            renameButton.setVisibility(isFolder ? View.GONE : View.VISIBLE);
            deleteButton.setVisibility(isFolder ? View.GONE : View.VISIBLE);
            // Despite its name, this updates only the select-all icon and label; callers run
            // updateSelectionState separately for the count and button states.
            updateSelectionCount();
            refreshAdapter();
            // While a search is active, the find bar's restoreToolbar runs through showLoading.
            if (isSearching()) showLoading();
        }
    }

    /**
     * Maps the stored sort string to the SortDialog index: fileName→0, totalSize→1, date→2,
     * type→3, and any other value falls back to 2. For example, a stored "totalSize" gives 1, so
     * Size is preselected.
     */
    private int getSortMode(String key) {
        String sortBy = AppPreferences.getInstance().getString(key, "date");
        if ("date".equals(sortBy)) {
            return 2;
        } else if ("fileName".equals(sortBy)) {
            return 0;
        } else if ("totalSize".equals(sortBy)) {
            return 1;
        } else if ("type".equals(sortBy)) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * Reads the sort preference ("date" if unset), asks OfflinePageCache for the archives in that
     * order, redraws the list, then lets the find bar reload its file set.
     */
    private void reloadData() {
        String sortBy = AppPreferences.getInstance().getString("prisario_offline_web_sort_by", "date");
        adapter.setFiles(OfflinePageCache.getInstance().listArchives(sortBy));
        refreshAdapter();
        presenter.reloadFiles();
    }


    /**
     * Null-guarded because the adapter exists only after initView; each call re-sends the mode and
     * selection before a full redraw.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.setSelectionMode(selectMode);
            adapter.setSelectedFiles(selectedFiles);
            adapter.notifyDataSetChanged();
        }
    }

    private void updateSelectionCount() {
        // Compares counts only. With 3 items and 3 selected this is true and the button offers
        // deselect; with 0 items and 0 selected it is also true.
        allSelected = selectedFiles.size() == adapter.getItemCount();
        selectAllIcon.setImageResource(allSelected ? R.drawable.ic_deselect_all : R.drawable.ic_select_all);
        selectAllText.setText(allSelected ? R.string.deselect_all : R.string.select_all);
    }

    /**
     * 刷新Tool Bar Menu
     */
    private void updateToolbarMenu() {
        // In selection mode, search, edit and sort are hidden; otherwise they appear only when
        // there is at least one file.
        if (isSelectMode()) {
            toolbar.getMenu().findItem(R.id.menu_search).setVisible(false);
            toolbar.getMenu().findItem(R.id.menu_edit).setVisible(false);
            toolbar.getMenu().findItem(R.id.menu_sort_by).setVisible(false);
        } else {
            toolbar.getMenu().findItem(R.id.menu_search).setVisible(adapter.getItemCount() != 0);
            toolbar.getMenu().findItem(R.id.menu_edit).setVisible(adapter.getItemCount() != 0);
            toolbar.getMenu().findItem(R.id.menu_sort_by).setVisible(adapter.getItemCount() != 0);
        }
        // The appwall_space area shows when the list is empty or selection mode is on.
        rootView.findViewById(R.id.appwall_space).setVisibility(adapter.getItemCount() == 0 || isSelectMode() ? View.VISIBLE : View.GONE);
    }

    private void updateSelectionState() {
        int size = selectedFiles.size();
        // Both branches format the same string; a size of 0 yields the same text as the second
        // branch.
        selectCountText.setText(size != 0 ? String.format(getString(R.string.selected_items), size) : String.format(getString(R.string.selected_items), 0));
        // Rename needs exactly one file; share and delete need at least one. ThemeManager gives
        // each button its enabled or disabled look.
        renameButton.setEnabled(size == 1);
        ThemeManager.getInstance().applyThemeToView(renameButton, size == 1);
        rootView.findViewById(R.id.share).setEnabled(size > 0);
        ThemeManager.getInstance().applyThemeToView(rootView.findViewById(R.id.share), size > 0);

        deleteButton.setEnabled(size > 0);
        ThemeManager.getInstance().applyThemeToView(deleteButton, size > 0);
    }

    /**
     * Wraps a single file in a list so the multi-file share path handles it; the list is cleared
     * once the intent has been started.
     */
    private void shareFile(File bookmark) {
        List<File> files = new ArrayList<>();
        files.add(bookmark);
        shareFiles(files);
        files.clear();
    }

    private void shareFiles(List<File> files) {
        try {
            ArrayList<Uri> uriList = new ArrayList<>(files.size());
            for (File file : files) {
                Uri uri;
                // From API 24 a content URI is built through FileProvider with the app's authority
                // string; older versions use a plain file URI.
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider_authorities), file);
                } else {
                    uri = Uri.fromFile(file);
                }
                uriList.add(uri);
            }
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("*/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
            // Request code 1000 is matched in onActivityResult to clear sharePending.
            startActivityForResult(intent, 1000);
            // Polling starts only in selection mode. removeMessages drops any earlier pending
            // poll, so two quick shares do not run two polling chains.
            if (isSelectMode()) {
                sharePending = true;
                taskHandler.removeMessages(0);
                taskHandler.sendEmptyMessageDelayed(0, 300);
            }
        } catch (Exception e) {
            // Any failure while building URIs or starting the activity clears the flag, so no
            // polling continues for a share that never began.
            sharePending = false;
            e.printStackTrace();
        }
    }

    /**
     * Static and holding only a WeakReference, so queued messages do not keep the fragment alive;
     * if it has been collected, the message is ignored.
     */
    static public class TaskWatchHandler extends Handler {
        private final WeakReference<OfflineWebFragment> reference;

        TaskWatchHandler(OfflineWebFragment fragment) {
            reference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OfflineWebFragment fragment = reference.get();
            if (fragment == null) {
                return;
            }
            if (msg.what == 0) {
                // Reads the package of the top activity in the most recent task.
                ActivityManager.RunningTaskInfo info = fragment.activityManager.getRunningTasks(1).get(0);
                // On the first poll, about 300 ms after the share starts, the package on top is
                // remembered as the share's foreground package.
                if (TextUtils.isEmpty(fragment.topPackageName)) {
                    fragment.topPackageName = info.topActivity.getPackageName();
                }
                String packageName = info.topActivity.getPackageName();
                // Example: if the first poll records package P, later polls keep waiting while the
                // top is this app or P. As soon as a third package Q is on top, selection mode
                // ends. Otherwise, while sharePending stays true, the next poll follows 30 ms
                // later.
                if (!packageName.equals(fragment.activity.getPackageName()) && !packageName.equals(fragment.topPackageName)) {
                    fragment.exitSelectMode();
                } else if (fragment.sharePending) {
                    sendEmptyMessageDelayed(0, 30);
                }
            }
        }
    }

    private final TaskWatchHandler taskHandler = new TaskWatchHandler(this);

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, View root, int position) {
        if (holder instanceof FileViewHolder) {
            FileViewHolder viewHolder = (FileViewHolder) holder;
            if (root.getId() == R.id.item_menu_more) {
                // Array order fixes the switch indices below: 0 new tab, 1 incognito tab, 2 copy
                // link, 3 rename, 4 share, 5 delete.
                int[] menuArray = {R.string.open_in_new_tab, R.string.open_in_incognito_tab, R.string.copy_link, R.string.rename, R.string.ac_share, R.string.delete};
                MenuPopupWindow popupWindow = new MenuPopupWindow(activity, menuArray, true);
                popupWindow.setOnDismissListener(() -> {
                });
                popupWindow.setOnItemClickListener(index -> {
                    switch (index) {
                        case 0: {
                            // Posts the file URI wrapped in UrlHolder, then finishes the activity;
                            // case 1 does the same with NameHolder.
                            EventDispatcher.getInstance().post(new UrlHolder(Uri.fromFile(viewHolder.file).toString()));
                            closeActivity();
                            break;
                        }
                        case 1: {
                            EventDispatcher.getInstance().post(new NameHolder(Uri.fromFile(viewHolder.file).toString()));
                            closeActivity();
                            break;
                        }
                        case 2: {
                            ClipboardHelper.copyText(activity, Uri.fromFile(viewHolder.file).toString());
                            ToastUtils.show(activity, R.string.menu_copy_succeed);
                            // exitSelectMode is guarded, so outside selection mode this call does
                            // nothing.
                            exitSelectMode();
                            break;
                        }
                        case 3:
                            BookmarkDialogs.showRenameMhtFileDialog(activity, viewHolder.file, new BookmarkDialogs.DialogCallback() {
                                @Override
                                public void onComplete() {
                                    reloadData();
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onDismiss() {
                                }

                            });
                            break;
                        case 4: {
                            shareFile(viewHolder.file);
                            break;
                        }
                        case 5: {
                            BookmarkDialogs.showDeleteDialog(activity, new BookmarkDialogs.DialogCallback() {
                                @Override
                                public void onComplete() {
                                    // The list is refreshed only when File.delete reports success;
                                    // on failure the row stays and nothing is shown.
                                    if (viewHolder.file.delete()) {
                                        reloadData();
                                        updateViewState();
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            }, getString(R.string.confirm_file_delete));
                            break;
                        }
                    }
                });
                int[] location = new int[2];
                root.getLocationOnScreen(location);
                // Anchors the popup at the row's screen y, aligned to the end and top.
                popupWindow.showAt(root, Gravity.END | Gravity.TOP, 0, location[1]);
            } else if (selectMode) {
                toggleItemSelection(viewHolder);
            } else {
                try {
                    ValueHolder valueHolder = new ValueHolder();
                    // Wraps the file URI with index 107 for the event bus, then goes back. Any
                    // exception shows the open_failed toast instead.
                    valueHolder.setValueAndIndex(Uri.fromFile(viewHolder.file).toString(), 107);
                    EventDispatcher.getInstance().post(valueHolder);
                    activity.onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(activity, R.string.open_failed);
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(RecyclerView.ViewHolder holder, View root, int position) {
        if (holder instanceof FileViewHolder) {
            FileViewHolder viewHolder = (FileViewHolder) holder;
            if (selectMode) {
                toggleItemSelection(viewHolder);
            } else {
                selectedFiles.add(viewHolder.file);
                enterSelectMode(false);
                updateSelectionState();
            }
        }
        return true;
    }

    @Override
    public boolean onItemTouch(RecyclerView.ViewHolder holder, View root, int position, MotionEvent event) {
        // Touch events are not consumed, so normal click and scroll handling proceeds.
        return false;
    }


    private void toggleItemSelection(FileViewHolder viewHolder) {
        // The checkbox is flipped directly so the row updates without a full adapter redraw; the
        // list mirrors the new state.
        boolean checkState = !viewHolder.checkBox.isChecked();
        viewHolder.checkBox.setChecked(checkState);
        if (checkState) {
            selectedFiles.add(viewHolder.file);
        } else {
            // ArrayList.remove uses equals, and File equality compares paths, so a different File
            // object for the same path is also removed.
            selectedFiles.remove(viewHolder.file);
        }
        updateSelectionState();
        updateSelectionCount();
    }

    public void onSearchClick() {
        // Selection is cleared before the find bar opens, because the two modes share the toolbar.
        if (selectMode) {
            exitSelectMode();
        }
        if (presenter != null) {
            presenter.showFindBar();
        }
    }

    /**
     * The guard makes repeated calls harmless, and the handler, the menus and the delete paths all
     * call it.
     */
    public void exitSelectMode() {
        if (selectMode) {
            selectMode = false;
            selectLayout.setVisibility(View.GONE);
            toolbar.setNavigationIcon(R.drawable.ic_back_24dp);
            titleText.setText(R.string.offline_page);
            ThemeManager.getInstance().applyToolbarTheme(toolbar);
            updateToolbarMenu();
            bottomBarLayout.setVisibility(View.GONE);
            // Cleared before updateSelectionCount and refreshAdapter, so the label and the adapter
            // both see an empty selection.
            selectedFiles.clear();
            updateSelectionCount();
            refreshAdapter();
            // While searching, the find bar input is focused again through hideLoading.
            if (isSearching()) hideLoading();
        }
    }

    /**
     * 内容改变时调用, 更新FindToolBar的状态, 更新Tool Bar Menu和空视图
     */
    public void onContentChanged() {
        if (presenter != null) {
            presenter.reloadFiles();
        }
        updateToolbarMenu();
        // Unlike updateViewState, this shows the empty view whenever the count is 0, even during a
        // search, and it does not leave selection mode.
        emptyView.setVisibility(adapter != null && adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public void closeActivity() {
        activity.finish();
    }

    public OfflineFileAdapter getAdapter() {
        return adapter;
    }

    public void showLoading() {
        if (presenter != null) {
            presenter.restoreToolbar();
        }
    }

    /**
     * 是否处于编辑模式
     *
     * @return true：处于编辑模式
     */
    public boolean isSelectMode() {
        return selectMode;
    }

    public boolean isSearching() {
        return presenter != null && presenter.isSearching();
    }


    public void hideLoading() {
        if (presenter != null) {
            presenter.focusInput();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_offline_style_a;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {

        if (null != savedInstanceState) {
            // The selected files come back from IntentDataHelper under the same key written in
            // onSaveInstanceState. Only the select-mode flag goes into the Bundle. Both are
            // restored before the adapter is built, so it starts with this state.
            List<File> files = (List<File>) IntentDataHelper.get(selectFileKey, true);
            // A null result leaves the selection empty, while selectMode may still be restored as
            // true.
            if (files != null) {
                selectedFiles.addAll(files);
            }
            selectMode = savedInstanceState.getBoolean(checkModuleKey, false);
        }
        // Used only by TaskWatchHandler to read the running tasks.
        activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        selectLayout = view.findViewById(R.id.select_layout);
        selectCloseIcon = view.findViewById(R.id.select_close);
        selectCloseIcon.setOnClickListener(this);
        selectCountText = view.findViewById(R.id.select_count);
        view.findViewById(R.id.select_all).setOnClickListener(this);
        selectAllIcon = view.findViewById(R.id.select_all_icon);
        selectAllText = view.findViewById(R.id.select_all_text);

        toolbar = view.findViewById(R.id.bm_offline_toolbar);
        titleText = view.findViewById(R.id.tool_bar_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        // The menu must be inflated before updateToolbarMenu runs, because that method calls
        // setVisible directly on the items it finds.
        toolbar.inflateMenu(R.menu.offline_web_style_a_menu);
        toolbar.setOnMenuItemClickListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.offline_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        adapter = new OfflineFileAdapter(activity);
        // The adapter starts with the restored mode and selection, so a rotation keeps the checked
        // rows.
        adapter.setSelectionMode(selectMode);
        adapter.setSelectedFiles(selectedFiles);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        bottomBarLayout = view.findViewById(R.id.bottom_bar_layout);
        renameButton = view.findViewById(R.id.rename);
        renameButton.setOnClickListener(this);
        view.findViewById(R.id.share).setOnClickListener(this);
        deleteButton = view.findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        moreButton = view.findViewById(R.id.more);
        moreButton.setOnClickListener(this);

        emptyView = view.findViewById(R.id.offline_empty);
        // Created before reloadData, which calls presenter.reloadFiles and would fail if the
        // presenter were still null.
        presenter = new FindOnPageBar(this, view);
        presenter.clearInput();
        reloadData();
        // Runs after the first load so the menu, the empty view and the appwall_space area reflect
        // the real item count.
        updateViewState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the share request; clearing the flag lets the watch handler's polling chain end
        // at its next tick without leaving selection mode.
        if (requestCode == 1000) {
            sharePending = false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_close) {
            exitSelectMode();
        } else if (id == R.id.select_all) {
            // Acts as a toggle. Example: with 5 files and 2 selected, allSelected is false, so all
            // 5 become selected; the next tap finds allSelected true and leaves the list empty.
            selectedFiles.clear();
            if (!allSelected) {
                selectedFiles.addAll(adapter.getFiles());
            }
            updateSelectionState();
            updateSelectionCount();
            refreshAdapter();
            updateToolbarMenu();
        } else if (id == R.id.rename) {
            // The rename button is enabled only for exactly one file, and this check covers the
            // same rule.
            if (selectedFiles.size() == 1) {
                File file = selectedFiles.get(0);
                BookmarkDialogs.showRenameMhtFileDialog(activity, file, new BookmarkDialogs.DialogCallback() {
                    @Override
                    public void onComplete() {
                        exitSelectMode();
                        reloadData();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDismiss() {
                    }

                });
            }
        } else if (id == R.id.share) {
            if (selectedFiles.size() == 0) {
                ToastUtils.show(activity, R.string.select_empty);
            } else {
                shareFiles(selectedFiles);
            }
        } else if (id == R.id.delete) {
            if (selectedFiles.isEmpty()) {
                ToastUtils.show(activity, R.string.select_empty);
            } else {
                AlertBuilder.AlertDialogBuilder builder = BrowserUtils.createDialogBuilder(activity);
                builder.title = activity.getString(R.string.delete);
                builder.message = activity.getString(R.string.delete_download_tip);
                builder.negativeText = activity.getString(R.string.cancel);
                builder.positiveText = activity.getString(R.string.confirm);
                builder.positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Files are removed from the adapter's list before exitSelectMode clears
                        // selectedFiles; in the opposite order removeAll would get an empty list
                        // and no rows would go.
                        OfflinePageCache.getInstance().deleteFiles(selectedFiles);
                        adapter.getFiles().removeAll(selectedFiles);
                        exitSelectMode();
                        // Recomputes the menu and the empty view for the shorter list.
                        updateViewState();
                        dialog.dismiss();
                    }
                };
                AlertBuilder.show(activity, builder);
            }
        } else if (id == R.id.more) {
            if (selectedFiles.size() == 1) {
                // Same first three entries as the per-row menu, but opening here only posts the
                // event and does not finish the activity.
                int[] menuArray = {R.string.open_in_new_tab, R.string.open_in_incognito_tab, R.string.copy_link};
                MenuPopupWindow popupWindow = new MenuPopupWindow(activity, menuArray, true);
                popupWindow.setOnDismissListener(() -> {
                });
                popupWindow.setOnItemClickListener(index -> {
                    switch (index) {
                        case 0: {
                            EventDispatcher.getInstance().post(new UrlHolder(Uri.fromFile(selectedFiles.get(0)).toString()));
                            break;
                        }
                        case 1: {
                            EventDispatcher.getInstance().post(new NameHolder(Uri.fromFile(selectedFiles.get(0)).toString()));
                            break;
                        }
                        case 2: {
                            ClipboardHelper.copyText(activity, Uri.fromFile(selectedFiles.get(0)).toString());
                            ToastUtils.show(activity, R.string.menu_copy_succeed);
                            exitSelectMode();
                            break;
                        }
                    }
                });
                int[] location = new int[2];
                bottomBarLayout.getLocationOnScreen(location);
                // Places the three-row popup above the bottom bar. Example: bar top at y=1800 with
                // a 144 px item height gives 1800 − 432 − 19 = 1349.
                popupWindow.showAt(v, Gravity.END | Gravity.TOP, 0, location[1] - getResources().getDimensionPixelSize(R.dimen.main_menu_item_height) * 3 - 19);
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int fileCount = adapter.getItemCount();
        int id = item.getItemId();
        if (id == R.id.menu_search) {
            onSearchClick();
        } else if (id == R.id.menu_edit) {
            if (fileCount == 0) {
                return false;
            }
            // With exactly one file, it is preselected so the rename and share buttons are usable
            // at once.
            if (fileCount == 1) {
                selectedFiles.addAll(adapter.getFiles());
            }
            enterSelectMode(false);
            updateSelectionState();
        } else if (id == R.id.menu_sort_by) {
            if (fileCount <= 0) {
                return true;
            }
            // The current sort choice is passed to the dialog as its preselected index.
            final int sortBy = getSortMode("prisario_offline_web_sort_by");
            List<Integer> list = new ArrayList<>();
            list.add(R.string.name);
            list.add(R.string.size);
            list.add(R.string.download_sort_most_recent);
            new SortDialog(activity, new SortDialog.SortSelectListener() {
                @Override
                public void onSortSelected(int which) {
                    // Writes back the inverse of getSortMode's mapping; "type" has no entry in
                    // this three-option dialog.
                    if (which == 0) {
                        AppPreferences.getInstance().putString2("prisario_offline_web_sort_by", "fileName");
                    } else if (which == 1) {
                        AppPreferences.getInstance().putString2("prisario_offline_web_sort_by", "totalSize");
                    } else if (which == 2) {
                        AppPreferences.getInstance().putString2("prisario_offline_web_sort_by", "date");
                    }
                    reloadData();
                }
            }, DensityUtils.dp2px(activity, 196f), sortBy, list).show(toolbar, Gravity.RIGHT | Gravity.TOP);
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The selection goes to IntentDataHelper under selectFileKey, while only the mode flag
        // goes into the Bundle; initView reads both back.
        IntentDataHelper.put(selectFileKey, selectedFiles);
        outState.putBoolean(checkModuleKey, selectMode);
    }

    @Override
    public void reloadSettings() {
        super.reloadSettings();
        // Uses toolbar, titleText and presenter, so it depends on initView having already run.
        ThemeManager.getInstance().applyToolbarTheme(toolbar);
        titleText.setTextColor(ThemeManager.getInstance().getTitleColor());
        MenuItem item = toolbar.getMenu().findItem(R.id.menu_search);
        VectorDrawableCompat drawable = VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_search_24dp, activity.getTheme());
        if (drawable != null) {
            // LightingColorFilter multiplies the icon's colors by the theme icon color, which
            // tints the search icon to match the toolbar.
            drawable.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getIconColor(), 1));
            item.setIcon(drawable);
        }
        presenter.applyTheme();
    }
}
