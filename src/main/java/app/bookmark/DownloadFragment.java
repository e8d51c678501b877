/*
 * Shows the download list: it loads unfinished and completed tasks from DownloadDao in the stored
 * sort order, hands them to DownloadAdapter, and builds a horizontal row of MIME-category chips
 * whose counts are kept in typeCounts. Item clicks start or pause downloads, open finished files,
 * show a per-item menu, or toggle entries in selectedFiles while select mode is on. Select mode
 * swaps the toolbar title for a selection bar and shows bottom actions (rename, share, delete,
 * more). After each change, selectMode, selectedFiles and filterType are pushed to the adapter
 * through refreshAdapter or setFilterType. A package broadcast receiver and a foreground-polling
 * handler react to events from outside the app: an install of the last opened APK, and the end of
 * a share.
 */
package app.bookmark;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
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

import com.prisario.browser.activity.DownloadActivity;
import com.lzy.okserver.model.ProgressExtra1;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import util.CollectionUtils;
import util.DensityUtils;
import util.Logger;
import util.ToastUtils;

import tool.app.safe.applocker.R;

import app.adapter.DownloadAdapter;
import app.adapter.FileTypeAdapter;
import app.browser.ui.MenuPopupWindow;
import app.browser.ui2.DownloadSearch;
import app.browser.ui3.AppPreferences;
import app.browser.ui3.BookmarkDialogs;
import app.browser.ui3.BrowserUtils;
import app.browser.ui3.FileTypeHelper;
import app.browser.viewholder.DownloadViewHolder;
import app.download.DownloadDao;
import app.download.DownloadManager;
import app.theme.ThemeManager;
import common.ClipboardHelper;
import util.IntentDataHelper;
import listener.ItemClickListener;
import tabs.BaseAdFragment;
import task.DownloadTask;
import alert.AlertBuilder;
import sort.SortDialog;
import com.lzy.okserver.OkDownload;

public class DownloadFragment extends BaseAdFragment implements View.OnClickListener, Toolbar.OnMenuItemClickListener, ItemClickListener {
    private TextView titleView;
    private RecyclerView fileTypeRecycler;
    private DownloadSearch presenter;
    private Toolbar toolbar;
    private LinearLayout selectLayout;
    private TextView selectCountView;
    private AppCompatImageView selectAllIcon;
    private TextView selectAllText;
    private View bottomBar;
    private View renameButton;
    private View deleteButton;
    private View emptyView;
    private ActivityManager activityManager;
    /**
     * Either "all" or a category string from FileTypeHelper.getMimeCategory; the adapter filters
     * its rows by it, and it is reset to "all" when the last file of the filtered category is
     * removed.
     */
    public String filterType;
    /**
     * Key under which onSaveInstanceState stores selectedFiles in IntentDataHelper; initView reads
     * the list back with the same key.
     */
    private final String selectFileKey;
    private final String checkModuleKey;
    private final ForegroundHandler handler;
    /**
     * This same list instance is passed to the adapter through setSelectedTasks, so adding or
     * removing entries here changes what the adapter sees as checked.
     */
    private final ArrayList<DownloadTask> selectedFiles;
    private boolean selectMode;
    private FileTypeAdapter fileTypeAdapter;
    private DownloadAdapter adapter;
    /**
     * Cached by updateSelectAll; the select_all button reads it to decide whether to fill or empty
     * the selection.
     */
    private boolean allSelected;
    /**
     * Number of loaded files per MIME category. updateFileTypes rebuilds it, and removeFileRecord
     * and deleteFiles decrement it, so a category reaching its last file can trigger a chip
     * rebuild.
     */
    private HashMap<String, Integer> typeCounts;
    /**
     * Guards onDestroyView so unregisterReceiver runs only after a successful registration in
     * onCreate.
     */
    private boolean receiverRegistered;
    private final BroadcastReceiver packageReceiver;
    /**
     * Set by openFile before the viewer is launched, so the package receiver can compare a later
     * install against this file's APK.
     */
    private DownloadTask lastOpenedFile;
    /**
     * True from a share started in select mode until onActivityResult sees request code 900; while
     * it is true, ForegroundHandler keeps re-polling.
     */
    private boolean waitingResult;
    /**
     * Package of the first foreground task seen by ForegroundHandler after a share; later polls
     * exit select mode only when the top package differs from both this one and the app's own
     * package.
     */
    private String firstTopPackageName;

    public DownloadFragment() {
        this.selectFileKey = DownloadFragment.class.getName() + ".KEY_SELECT_FILE";
        this.checkModuleKey = "KEY_CHECK_MODULE";
        this.filterType = "all";
        this.selectedFiles = new ArrayList<>();
        this.receiverRegistered = false;
        this.waitingResult = false;
        this.firstTopPackageName = null;
        this.handler = new ForegroundHandler(this);
        // Reacts to the package-added and package-replaced broadcasts registered in onCreate.
        this.packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Does nothing unless the auto-delete preference is on and a file has been opened
                // through openFile.
                if (!AppPreferences.getInstance().getBoolean("prisario_auto_delete_apk_after_installed", false) || DownloadFragment.this.lastOpenedFile == null) {
                    return;
                }
                String dataString = intent.getDataString();
                // Reads the package name from the APK on disk; the result is null when the file
                // cannot be parsed as a package archive, and the method then stops.
                PackageInfo packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(DownloadFragment.this.lastOpenedFile.filePath, PackageManager.GET_ACTIVITIES);
                if (packageArchiveInfo == null) {
                    return;
                }
                // Package broadcasts carry the data "package:<name>", so the record is removed
                // only when the installed package matches the opened APK. The list, filter and
                // empty view are then refreshed.
                if (dataString != null && dataString.equals("package:" + packageArchiveInfo.packageName)) {
                    DownloadFragment.this.removeFileRecord(DownloadFragment.this.lastOpenedFile);
                    DownloadFragment.this.refreshAdapter();
                    DownloadFragment.this.updateEmptyView();
                }
            }
        };
    }

    private void updateEmptyView() {
        updateToolbarMenu();
        // The empty placeholder shows only when no search is active and the adapter holds no
        // files. Reaching zero files also leaves select mode, because nothing remains to select.
        this.emptyView.setVisibility(!isPresenterActive() && this.adapter.getFileCount() <= 0 ? View.VISIBLE : View.GONE);
        if (this.adapter.getFileCount() <= 0) {
            exitSelectMode();
        }
    }

    /**
     * When z is true, rename and delete stay hidden. The guard makes repeated calls harmless,
     * which is why initView clears selectMode before calling this to rebuild a restored select
     * mode.
     */
    private void enterSelectMode(boolean z) {
        if (!this.selectMode) {
            this.selectMode = true;
            this.selectLayout.setVisibility(View.VISIBLE);
            // Removing the navigation icon and the title leaves the toolbar free for selectLayout;
            // exitSelectMode restores both.
            this.toolbar.setNavigationIcon(null);
            this.titleView.setText(null);
            updateToolbarMenu();
            this.bottomBar.setVisibility(View.VISIBLE);
            this.renameButton.setVisibility(z ? View.GONE : View.VISIBLE);
            this.deleteButton.setVisibility(z ? View.GONE : View.VISIBLE);
            updateSelectAll();
            refreshAdapter();
            // An open search bar is hidden while selecting; exitSelectMode shows it again if the
            // search is still active.
            if (this.isPresenterActive()) {
                this.hidePresenterSearch();
            }
        }
    }

    // Index of the stored sort key in the sort dialog's list
    private int getSortOrder() {
        String string = AppPreferences.getInstance().getString("prisario_download_sort_by", "date");

        // These indices follow the order in which onMenuItemClick adds labels to sortNames (name
        // 0, size 1, most recent 2, type 3). Any unknown stored key falls back to 2, the same as
        // "date".
        if ("date".equals(string)) {
            return 2;
        } else if ("fileName".equals(string)) {
            return 0;
        } else if ("totalSize".equals(string)) {
            return 1;
        } else if ("type".equals(string)) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * Rebuilds the category chips from the adapter's current files.
     */
    private void updateFileTypes() {
        try {
            List<DownloadTask> files = this.adapter.getFiles();
            List<String> list = new ArrayList<>();
            this.typeCounts = new HashMap<>();

            // Running the files through classifyAndSort first means categories are met in type
            // order, so the chip list is in that order too. For example, files image, image, video
            // give list [image category, video category] with counts 2 and 1.
            List<DownloadTask> globalList = this.classifyAndSort(files);
            for (DownloadTask t : globalList) {
                String category = FileTypeHelper.getMimeCategory(((ProgressExtra1) t.extra1).mMimeType);
                if (!this.typeCounts.containsKey(category)) {
                    list.add(category);
                    this.typeCounts.put(category, 1);
                } else {
                    this.typeCounts.put(category, this.typeCounts.get(category) + 1);
                }
            }
            this.fileTypeAdapter = new FileTypeAdapter(this.activity, list, this);
            this.fileTypeRecycler.setAdapter(this.fileTypeAdapter);
            this.fileTypeAdapter.notifyDataSetChanged();
            // With fewer than two categories the chip row is hidden, since choosing the only chip
            // would show the same list.
            this.fileTypeRecycler.setVisibility(list.size() < 2 ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
        }
    }

    private void sortByType() {
        // Both lists are fetched by date descending and then reordered by fileType.
        // Collections.sort is stable, so tasks of the same type keep their newest-first order.
        this.adapter.setTasks(this.classifyAndSort(DownloadDao.queryUnfinishedByDate(false)), this.classifyAndSort(DownloadDao.queryCompletedByDate(false)));
        this.presenter.refresh();
    }

    /**
     * Pushes select mode, selection and filter into the adapter; it does nothing before initView
     * has created the adapter.
     */
    private void refreshAdapter() {
        if (this.adapter != null) {
            this.adapter.setSelectMode(this.selectMode);
            this.adapter.setSelectedTasks(this.selectedFiles);
            this.adapter.setFilterType(this.filterType);
        }
    }

    private void updateSelectAll() {
        int selectedCount = CollectionUtils.size(selectedFiles);
        if (activity instanceof DownloadActivity) {
            ((DownloadActivity) activity).updateSelectedCount(selectedCount);
        }
        // With zero files and zero selected the counts are equal, so this counts as all selected
        // and the button offers "deselect all". With 2 of 3 selected it offers "select all".
        boolean allSelected = selectedCount == adapter.getFileCount();
        this.allSelected = allSelected;
        this.selectAllIcon.setImageResource(allSelected ? R.drawable.ic_deselect_all : R.drawable.ic_select_all);
        this.selectAllText.setText(this.allSelected ? R.string.deselect_all : R.string.select_all);
    }

    private void openFile(DownloadTask task) {
        // Recorded before launching, so an install started from this file can be matched by the
        // package receiver even if the launch then fails.
        lastOpenedFile = task;
        try {
            // Falls back to the wildcard type when the task carries no ProgressExtra1.
            String mime = "*/*";
            if (task.extra1 instanceof ProgressExtra1) {
                mime = ((ProgressExtra1) task.extra1).mMimeType;
            }
            startActivity(BrowserUtils.createOpenFileIntent(activity, task, mime));
            // Only after the viewer has started is the task marked as opened and saved. Reapplying
            // the filter redraws the rows with the new flag.
            if (task.extra1 instanceof ProgressExtra1) {
                ((ProgressExtra1) task.extra1).isOpenedFile = (1);
                DownloadDao.updateTask(task);
                adapter.setFilterType(filterType);
            }
        } catch (Exception e) {
            // If the typed intent cannot be started, a second intent from BrowserUtils.openFile is
            // tried; a failure there is only printed.
            try {
                startActivity(BrowserUtils.openFile(activity, task));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void clearAllDownloads() {
        // Cancels every task in the manager first; the adapter rows are cleared only when the
        // adapter exists.
        DownloadManager.getInstance().cancelAll();
        if (adapter != null)
            adapter.clearTasks();
    }

    /**
     * Removes one task with its file, then keeps typeCounts in step. When the last file of a category
     * goes, the chips are rebuilt, and an active filter on that category is reset to "all" so the
     * list is not left filtered to nothing.
     */
    private void removeFileRecord(DownloadTask task) {
        try {
            DownloadManager.getInstance().removeTask(task);
            if (adapter != null) {
                adapter.removeTask(task);
            }
            String category = FileTypeHelper.getMimeCategory(((ProgressExtra1) task.extra1).mMimeType);
            // The count is unboxed, so a category missing from typeCounts throws here. The catch
            // below swallows it after the task has already been removed.
            if (typeCounts.get(category) > 1) {
                this.typeCounts.put(category, this.typeCounts.get(category) - 1);
            } else {
                if (filterType.equals(category)) {
                    filterType = "all";
                }
                updateFileTypes();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the given tasks from the manager and the adapter, then walks them one by one to
     * update typeCounts.
     */
    private void deleteFiles(ArrayList<DownloadTask> files) {
        try {
            DownloadManager.getInstance().removeTasks(files);

            if (adapter != null) {
                adapter.removeTasks(files);
            }

            // When a category reaches its last file, updateFileTypes rebuilds typeCounts from the
            // adapter, which no longer holds any of the deleted tasks. Later files in the same
            // loop see the rebuilt counts. For example, deleting two videos with a video count of
            // 2: the first lowers it to 1, the second triggers the rebuild.
            for (DownloadTask f : files) {
                String category = FileTypeHelper.getMimeCategory(((ProgressExtra1) f.extra1).mMimeType);
                // The containsKey check lets a category dropped by an earlier rebuild in this loop
                // take the rebuild branch instead of failing on a null count.
                if (typeCounts.containsKey(category) && typeCounts.get(category) > 1) {
                    this.typeCounts.put(category, this.typeCounts.get(category) - 1);
                } else {
                    if (filterType.equals(category)) {
                        filterType = "all";
                    }
                    updateFileTypes();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateToolbarMenu() {
        // In select mode search, edit and sort are always hidden; otherwise they show only when
        // there is at least one file.
        if (isSelectMode()) {
            toolbar.getMenu().findItem(R.id.menu_search).setVisible(false);
            toolbar.getMenu().findItem(R.id.menu_edit).setVisible(false);
            toolbar.getMenu().findItem(R.id.menu_sort).setVisible(false);
        } else {
            toolbar.getMenu().findItem(R.id.menu_search).setVisible(adapter.getFileCount() != 0);
            toolbar.getMenu().findItem(R.id.menu_edit).setVisible(adapter.getFileCount() != 0);
            toolbar.getMenu().findItem(R.id.menu_sort).setVisible(adapter.getFileCount() != 0);
        }

        // 0 and 8 are View.VISIBLE and View.GONE. The appwall space is hidden only when files
        // exist and select mode is off.
        int visibility = 0;
        if (adapter.getFileCount() != 0 && !isSelectMode()) {
            visibility = 8;
        }
        rootView.findViewById(R.id.appwall_space).setVisibility(visibility);
    }

    private void updateSelectionBar() {
        int size = this.selectedFiles.size();
        // Both branches format the same string; the count is 0 when nothing is selected.
        this.selectCountView.setText(size != 0 ? String.format(getString(R.string.selected_items), size) : String.format(getString(R.string.selected_items), 0));
        // Rename needs exactly one selected file, while share and delete need at least one. Each
        // button is re-themed so its look matches its enabled state.
        this.renameButton.setEnabled(size == 1);
        ThemeManager.getInstance().applyThemeToView(this.renameButton, size == 1);
        rootView.findViewById(R.id.share).setEnabled(size > 0);
        ThemeManager.getInstance().applyThemeToView(rootView.findViewById(R.id.share), size > 0);
        this.deleteButton.setEnabled(size > 0);
        ThemeManager.getInstance().applyThemeToView(this.deleteButton, size > 0);
    }

    private void shareFiles(List<DownloadTask> tasks) {
        try {
            Uri uri = null;
            Intent intent;
            List<Uri> uri_list = new ArrayList<>(tasks.size());
            for (DownloadTask t : tasks) {
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider_authorities), new File(t.filePath));
                } else {
                    uri = Uri.fromFile(new File(t.filePath));
                }
                uri_list.add(uri);
            }
            if (tasks.size() == 1) {
                intent = new Intent("android.intent.action.SEND");
                intent.setType(tasks.get(0).extra1 instanceof ProgressExtra1 ? ((ProgressExtra1) tasks.get(0).extra1).mMimeType : "*/*");
                intent.putExtra("android.intent.extra.STREAM", uri_list.get(0));
            } else {
                intent = new Intent("android.intent.action.SEND_MULTIPLE");
                intent.setType("*/*");
                intent.putParcelableArrayListExtra("android.intent.extra.STREAM",
                        (ArrayList<? extends Parcelable>) uri_list);
            }
            // Request code 900 is what onActivityResult checks to clear waitingResult.
            startActivityForResult(intent, 900);
            // Only in select mode is the foreground poll started, 300 ms after launch. Pending
            // polls are removed first, so only one poll chain runs.
            if (this.isSelectMode()) {
                this.waitingResult = true;
                this.handler.removeMessages(0);
                this.handler.sendEmptyMessageDelayed(0, 300);
            }
        } catch (Exception e) {
            // If building or starting the intent fails, waitingResult is cleared so no poll keeps
            // rescheduling.
            this.waitingResult = false;
            Logger.debug("SampleLog", e);
        }
    }

    /**
     * Wraps a single task in a list so that sharing one file takes the ACTION_SEND branch of
     * shareFiles.
     */
    private void shareFile(DownloadTask task) {
        List<DownloadTask> temp = new ArrayList<>();
        temp.add(task);
        this.shareFiles(temp);
        temp.clear();
    }

    private void confirmDelete(DownloadViewHolder holder) {
        BookmarkDialogs.showDeleteDialog(activity, new BookmarkDialogs.DialogCallback() {
            public void onDismiss() {
            }

            // removeFileRecord may have reset filterType to "all", so the filter is reapplied
            // afterwards, and the empty view may then need to appear.
            public void onComplete() {
                DownloadFragment.this.removeFileRecord(holder.progress);
                DownloadFragment.this.adapter.setFilterType(DownloadFragment.this.filterType);
                DownloadFragment.this.updateEmptyView();
            }

            public void onCancel() {
            }
        }, getString(R.string.confirm_file_delete));
    }

    @Override
    public boolean onItemTouch(RecyclerView.ViewHolder viewHolder, View view, int position, MotionEvent motionEvent) {
        return false;
    }

    private void showItemMenu(DownloadViewHolder holder, View holderView, boolean isFileCompleted) {
        final int[] menuOps;
        // The order of each array fixes which position means which action in onItemSelected below;
        // the two must change together. Finished files get open, copy, rename, share and delete;
        // others only copy and delete.
        if (isFileCompleted) {
            menuOps = new int[]{R.string.open_with, R.string.copy_link,
                    R.string.rename, R.string.ac_share, R.string.delete};
        } else {
            menuOps = new int[]{R.string.copy_link, R.string.delete};
        }
        MenuPopupWindow popupWindow = new MenuPopupWindow(this.activity, menuOps, true);
        popupWindow.setOnDismissListener(new MenuPopupWindow.OnMenuDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        popupWindow.setOnItemClickListener(new MenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onItemSelected(int position) {
                if (isFileCompleted) {
                    if (position == 0) {
                        DownloadFragment.this.openFile(holder.progress);
                    } else if (position == 1) {
                        ClipboardHelper.copyText(DownloadFragment.this.activity, holder.progress.url);
                        ToastUtils.show(activity, R.string.menu_copy_succeed);
                    } else if (position == 2) {
                        BookmarkDialogs.showRenameFileDialog(DownloadFragment.this.activity, holder.progress, new BookmarkDialogs.DialogCallback() {
                            public void onComplete() {
                                // After a rename the row is rebound and the list reloaded in the
                                // stored order, because the new name may move the file. A
                                // "fileName" sort loads ascending, any other key except "type"
                                // descending.
                                holder.bind(holder.progress);
                                String sort = AppPreferences.getInstance().getString("prisario_download_sort_by", "date");
                                if ("type".equals(sort)) {
                                    DownloadFragment.this.sortByType();
                                } else if ("fileName".equals(sort)) {
                                    DownloadFragment.this.loadFiles(true, sort);
                                } else {
                                    DownloadFragment.this.loadFilesBy(sort);
                                }

                            }

                            public void onDismiss() {
                            }

                            public void onCancel() {
                            }
                        });
                    } else if (position == 3) {
                        DownloadFragment.this.shareFile(holder.progress);
                    } else if (position == 4) {
                        DownloadFragment.this.confirmDelete(holder);
                    }
                } else if (position == 0) {
                    ClipboardHelper.copyText(DownloadFragment.this.activity, holder.progress.url);
                    ToastUtils.show(activity, R.string.menu_copy_succeed);
                } else if (position == 1) {
                    DownloadFragment.this.confirmDelete(holder);
                }
            }
        });
        int[] location = new int[2];
        holderView.getLocationOnScreen(location);
        // The popup is anchored at the item's vertical position on screen, aligned top-end.
        popupWindow.showAt(holderView, Gravity.TOP | Gravity.END, 0, location[1]);
    }

    public void resetFilter() {
        // Called from the search menu item: leaves select mode and starts the search before
        // clearing the chip selection (-1) and returning the filter to "all".
        if (selectMode) {
            this.exitSelectMode();
        }
        if (this.presenter != null)
            this.presenter.startSearch();
        filterType = "all";
        fileTypeAdapter.toggleSelection(-1);
        adapter.setFilterType(filterType);
        fileTypeAdapter.notifyDataSetChanged();
    }

    public void exitSelectMode() {
        // Undoes enterSelectMode. The selection is cleared before updateSelectAll and
        // refreshAdapter, so both see an empty list. The search bar returns if a search is still
        // active.
        if (selectMode) {
            this.selectMode = false;
            selectLayout.setVisibility(View.GONE);
            toolbar.setNavigationIcon(R.drawable.ic_back_24dp);
            titleView.setText(R.string.download);
            ThemeManager.getInstance().applyToolbarTheme(toolbar);
            updateToolbarMenu();
            bottomBar.setVisibility(View.GONE);
            selectedFiles.clear();
            updateSelectAll();
            refreshAdapter();
            if (isPresenterActive()) {
                this.resetPresenter();
            }
        }
    }

    /**
     * Stops the search and sets the empty view from the file count alone, without the search check
     * used by updateEmptyView.
     */
    public void refreshState() {
        if (this.presenter != null) {
            this.presenter.stopSearch();
        }
        updateToolbarMenu();
        emptyView.setVisibility(adapter != null && adapter.getFileCount() == 0 ? View.VISIBLE
                : View.GONE);
    }

    public DownloadAdapter getAdapter() {
        return adapter;
    }

    public void hidePresenterSearch() {
        if (this.presenter != null) {
            this.presenter.hideSearchBar();
        }
    }

    public boolean isSelectMode() {
        return this.selectMode;
    }

    public boolean isPresenterActive() {
        if (this.presenter != null) {
            return this.presenter.isSearching();
        }
        return false;
    }

    /**
     * Loads both lists in descending order for the given sort key.
     */
    public void loadFilesBy(String type) {
        this.loadFiles(false, type);
    }

    /**
     * The same direction and key are used for the unfinished and completed queries; the presenter
     * is refreshed afterwards, so it must already exist.
     */
    public void loadFiles(boolean ascending, String type) {
        List<DownloadTask> unfinishedTasks = DownloadDao.queryUnfinishedSorted(ascending, type);
        List<DownloadTask> finishedTasks = DownloadDao.queryCompletedSorted(ascending, type);
        adapter.setTasks(unfinishedTasks, finishedTasks);
        presenter.refresh();
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
        if (viewHolder instanceof DownloadViewHolder) {
            DownloadViewHolder holder = (DownloadViewHolder) viewHolder;
            // In select mode any tap on a row only toggles its check state.
            if (this.selectMode) {
                this.toggleItemChecked(holder);
            } else {
                com.lzy.okserver.download.DownloadTask task = null;
                if (view.getId() == R.id.item_progress) {
                    Log.d("SampleLog", "mFile.status = " + holder.progress.status);
                    // The row's tag looks up the live OkDownload task; with no task for that tag
                    // the tap on the progress control does nothing.
                    task = OkDownload.getInstance().getTask(holder.progress.tag);
                    if (task != null) {
                        // Status 0, 3 or 4 starts the task and status 1 or 2 pauses it. Any other
                        // status is ignored here.
                        switch (holder.progress.status) {
                            case 0:
                            case 3:
                            case 4:
                                task.start();
                                break;
                            case 1:
                            case 2:
                                task.pause();
                        }
                    }
                } else if (view.getId() == R.id.item_menu_more) {
                    // Status 5 is treated as finished throughout this method: it selects the full
                    // item menu, and a tap elsewhere on the row opens the file.
                    showItemMenu(holder, view, holder.progress.status == 5);
                } else if (holder.progress.status == 5) {
                    openFile(holder.progress);
                }
            }
        }
        // A chip tap ends search and select mode, then toggles that chip. When the adapter then
        // reports no selection (-1), the filter becomes "all"; otherwise it becomes the chip's
        // type.
        if (viewHolder instanceof FileTypeAdapter.FileTypeViewHolder) {
            refreshState();
            exitSelectMode();
            fileTypeAdapter.toggleSelection(position);
            this.filterType = fileTypeAdapter.getSelectedPosition() == -1 ? "all" : ((FileTypeAdapter.FileTypeViewHolder) viewHolder).getType();
            adapter.setFilterType(filterType);
            fileTypeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemLongClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
        if (viewHolder instanceof DownloadViewHolder) {
            DownloadViewHolder holder = (DownloadViewHolder) viewHolder;
            if (this.selectMode) {
                this.toggleItemChecked(holder);
            } else {
                // A long press outside select mode makes the pressed row the first selection and
                // opens select mode with rename and delete visible. Returning true consumes the
                // event.
                this.selectedFiles.add(holder.progress);
                this.enterSelectMode(false);
                updateSelectionBar();
            }
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_style_a;
    }

    public void resetPresenter() {
        if (this.presenter != null) {
            this.presenter.showSearchBar();
        }
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Selection and select mode are restored before the adapter is created, so it starts in
        // the restored state. Selected tasks live in IntentDataHelper under selectFileKey; only the flag
        // is kept in the bundle.
        if (savedInstanceState != null) {
            Object obj = IntentDataHelper.get(this.selectFileKey, true);
            if (obj != null) {
                this.selectedFiles.addAll((List<DownloadTask>) (List<?>) obj);
            }
            this.selectMode = savedInstanceState.getBoolean("KEY_CHECK_MODULE", false);
        }
        // Used by ForegroundHandler to read the foreground task after a share.
        this.activityManager = (ActivityManager) this.activity.getSystemService(Context.ACTIVITY_SERVICE);
        this.selectLayout = (LinearLayout) view.findViewById(R.id.select_layout);
        ((ImageView) view.findViewById(R.id.select_close)).setOnClickListener(this);
        this.selectCountView = (TextView) view.findViewById(R.id.select_count);
        view.findViewById(R.id.select_all).setOnClickListener(this);
        this.selectAllIcon = (AppCompatImageView) view.findViewById(R.id.select_all_icon);
        this.selectAllText = (TextView) view.findViewById(R.id.select_all_text);
        this.toolbar = (Toolbar) view.findViewById(R.id.bm_download_toolbar);
        this.titleView = (TextView) view.findViewById(R.id.tool_bar_title);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DownloadFragment.this.activity.onBackPressed();
            }
        });
        this.toolbar.inflateMenu(R.menu.download_style_a_menu);
        this.toolbar.setOnMenuItemClickListener(this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.download_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false));
        // The adapter receives the restored selectMode and selectedFiles before it is attached, so
        // its first bind already shows the restored state.
        this.adapter = new DownloadAdapter(this.activity);
        this.adapter.setSelectMode(this.selectMode);
        this.adapter.setSelectedTasks(this.selectedFiles);
        this.adapter.setItemClickListener(this);
        recyclerView.setAdapter(this.adapter);

        this.bottomBar = view.findViewById(R.id.bottom_bar_layout);
        this.renameButton = view.findViewById(R.id.rename);
        this.renameButton.setOnClickListener(this);
        view.findViewById(R.id.share).setOnClickListener(this);
        this.deleteButton = view.findViewById(R.id.delete);
        this.deleteButton.setOnClickListener(this);
        view.findViewById(R.id.more).setOnClickListener(this);
        this.emptyView = view.findViewById(R.id.download_empty);
        // The presenter must exist before the load below, because loadFiles and sortByType call
        // presenter.refresh.
        this.presenter = new DownloadSearch(this, view);
        this.presenter.resetSearch();
        // The load path matches the one used after a rename: type sort, ascending by file name, or
        // descending for any other key.
        String sort = AppPreferences.getInstance().getString("prisario_download_sort_by", "date");
        if ("type".equals(sort)) {
            this.sortByType();
        } else if ("fileName".equals(sort)) {
            this.loadFiles(true, sort);
        } else {
            this.loadFilesBy(sort);
        }
        // The chip row is set up after the files are loaded, so updateFileTypes counts the loaded
        // list.
        this.fileTypeRecycler = (RecyclerView) view.findViewById(R.id.file_type_recyclerview);
        this.fileTypeRecycler
                .setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
        this.updateFileTypes();
        this.updateEmptyView();
        // enterSelectMode returns early when selectMode is already true. The restored flag is
        // cleared first so the selection bar, bottom bar and counts are actually built.
        if (this.selectMode) {
            this.selectMode = false;
            this.enterSelectMode(false);
            this.updateSelectionBar();
        }
    }

    // Assigns each task a type order from its MIME type and sorts the list by it
    public List<DownloadTask> classifyAndSort(List<DownloadTask> tasks_src) {
        // fileType is written onto each task: image 1, video 2, audio 3, pdf 4, APK 5, text 6,
        // everything else 7. Prefix checks run first, so "application/pdf" falls through to the
        // contains("pdf") test, and an empty or null MIME type gets 7.
        for (int i = 0; i < tasks_src.size(); i++) {
            String mimeType = "*/*";
            DownloadTask task = tasks_src.get(i);
            if (task.extra1 instanceof ProgressExtra1) {
                mimeType = ((ProgressExtra1) task.extra1).mMimeType;
            }
            if (!TextUtils.isEmpty(mimeType)) {
                if (mimeType.startsWith("audio")) {
                    task.fileType = 3;
                } else if (mimeType.startsWith("image")) {
                    task.fileType = 1;
                } else if (mimeType.startsWith("text")) {
                    task.fileType = 6;
                } else if (mimeType.startsWith("video")) {
                    task.fileType = 2;
                } else if (mimeType.equals("application/vnd.android.package-archive")) {
                    task.fileType = 5;
                } else if (mimeType.contains("pdf")) {
                    task.fileType = 4;
                } else {
                    task.fileType = 7;
                }
            } else {
                task.fileType = 7;
            }
        }
        // The list passed in is sorted in place and returned. Subtracting is safe here because
        // every fileType is in 1..7.
        Collections.sort(tasks_src, new Comparator<DownloadTask>() {
            public int compare(DownloadTask lhs, DownloadTask rhs) {
                return lhs.fileType - rhs.fileType;
            }
        });

        return tasks_src;
    }

    public void toggleItemChecked(DownloadViewHolder holder) {
        // Flips the checkbox and keeps selectedFiles in step with it. The select-all state and the
        // selection bar are then recomputed.
        boolean isChecked = !holder.checkBox.isChecked();
        holder.checkBox.setChecked(isChecked);
        if (isChecked) {
            this.selectedFiles.add(holder.progress);
        } else {
            this.selectedFiles.remove(holder.progress);
        }
        updateSelectAll();
        updateSelectionBar();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for the share request ends the wait, so ForegroundHandler stops rescheduling
        // its poll.
        if (requestCode == 900) {
            this.waitingResult = false;
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.select_close) {
            exitSelectMode();
        } else {
            if (id == R.id.select_all) {
                // The selection is always emptied first; it is filled with every adapter file only
                // when not everything was selected, which turns this button into a toggle.
                this.selectedFiles.clear();
                if (!this.allSelected) {
                    this.selectedFiles.addAll((List<DownloadTask>) this.adapter.getFiles());
                }
                this.updateSelectionBar();
                this.updateSelectAll();
                this.updateToolbarMenu();
                this.refreshAdapter();
                return;
            }

            if (id == R.id.rename) {
                // Rename acts only on a single selection. After it completes, select mode ends and
                // the list reloads in the stored sort order.
                if (this.selectedFiles.size() == 1) {
                    BookmarkDialogs.showRenameFileDialog(this.activity, this.selectedFiles.get(0), new BookmarkDialogs.DialogCallback() {
                        public void onComplete() {
                            DownloadFragment.this.exitSelectMode();
                            String sort = AppPreferences.getInstance().getString("prisario_download_sort_by", "date");
                            if ("type".equals(sort)) {
                                DownloadFragment.this.sortByType();
                            } else if ("fileName".equals(sort)) {
                                DownloadFragment.this.loadFiles(true, sort);
                            } else {
                                DownloadFragment.this.loadFilesBy(sort);
                            }

                        }

                        public void onDismiss() {
                        }

                        public void onCancel() {
                        }
                    });
                }
                return;
            }

            if (id == R.id.share) {
                if (this.selectedFiles.size() == 0) {
                    ToastUtils.show(this.activity, R.string.select_empty);
                } else {
                    this.shareFiles(selectedFiles);
                }

            } else {
                if (id == R.id.delete) {
                    if (this.selectedFiles.isEmpty()) {
                        ToastUtils.show(this.activity, R.string.select_empty);
                    } else {
                        AlertBuilder.AlertDialogBuilder builder = BrowserUtils.createDialogBuilder(this.activity);
                        builder.title = this.activity.getString(R.string.delete);
                        builder.message = this.activity.getString(R.string.delete_download_tip);
                        builder.negativeText = this.activity.getString(R.string.cancel);
                        builder.positiveText = this.activity.getString(R.string.confirm);
                        builder.positiveListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // deleteFiles reads selectedFiles before exitSelectMode clears
                                // that same list, so this order must be kept.
                                DownloadFragment.this.deleteFiles(DownloadFragment.this.selectedFiles);
                                DownloadFragment.this.exitSelectMode();
                                DownloadFragment.this.updateEmptyView();
                                dialogInterface.dismiss();
                            }
                        };
                        AlertBuilder.show(this.activity, builder);
                    }
                    return;
                }

                if (id == R.id.more) {
                    // The more menu appears only with exactly one file selected. Position 0 opens
                    // it and position 1 copies its URL, and both then leave select mode.
                    if (this.selectedFiles.size() == 1) {
                        int[] menuOps = new int[]{R.string.open_with, R.string.copy_link};
                        MenuPopupWindow popupWindow = new MenuPopupWindow(this.activity, menuOps, true);
                        popupWindow.setOnDismissListener(new MenuPopupWindow.OnMenuDismissListener() {
                            public void onDismiss() {
                            }
                        });
                        popupWindow.setOnItemClickListener(new MenuPopupWindow.OnMenuItemClickListener() {
                            public void onItemSelected(int position) {
                                if (position != 0) {
                                    if (position != 1) {
                                        return;
                                    }

                                    ClipboardHelper.copyText(DownloadFragment.this.activity, DownloadFragment.this.selectedFiles.get(0).url);
                                    ToastUtils.show(activity, R.string.menu_copy_succeed);
                                } else {
                                    DownloadFragment.this.openFile(DownloadFragment.this.selectedFiles.get(0));
                                }

                                DownloadFragment.this.exitSelectMode();
                            }
                        });
                        int[] location = new int[2];
                        this.bottomBar.getLocationOnScreen(location);
                        // The popup is placed above the bottom bar: its screen y minus two
                        // menu-item heights (one per entry) minus 19 pixels.
                        popupWindow.showAt(view, Gravity.TOP | Gravity.END, 0, location[1] - this.getResources().getDimensionPixelSize(R.dimen.main_menu_item_height) * 2 - 19);
                    }
                }
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.activity != null) {
            // Package broadcasts carry a package: data URI, so the filter needs the package data
            // scheme to match them. On API 33 and later the overload taking a flags value is used.
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_REPLACED");
            filter.addDataScheme("package");
            if (Build.VERSION.SDK_INT >= 33) {
                this.activity.registerReceiver(this.packageReceiver, filter, 2);
            } else {
                this.activity.registerReceiver(this.packageReceiver, filter);
            }

            this.receiverRegistered = true;
        }
    }

    public void onDestroyView() {
        if (this.activity != null) {
            // The flag ensures unregisterReceiver is called only for a registration that happened,
            // and only once.
            if (this.receiverRegistered) {
                this.activity.unregisterReceiver(this.packageReceiver);
                this.receiverRegistered = false;
            }
        }

        super.onDestroyView();
    }

    public boolean onMenuItemClick(MenuItem item) {
        final int count = this.adapter.getFileCount();
        int itemId = item.getItemId();

        if (itemId == R.id.menu_search) {
            this.resetFilter();
        } else if (itemId == R.id.menu_sort) {
            if (count == 0) {
                return true;
            }

            // The dialog opens with the current key's index highlighted. Each choice reloads the
            // list and stores its key, so getSortOrder and initView pick up the same order later.
            int sortOrder = this.getSortOrder();
            List<Integer> sortNames = new ArrayList();
            sortNames.add(R.string.name);
            sortNames.add(R.string.size);
            sortNames.add(R.string.download_sort_most_recent);
            sortNames.add(R.string.type);
            (new SortDialog(this.activity, new SortDialog.SortSelectListener() {
                public void onSortSelected(int which) {
                    if (which == 0) {
                        DownloadFragment.this.loadFiles(true, "fileName");
                        AppPreferences.getInstance().putString2("prisario_download_sort_by", "fileName");
                    } else if (which == 1) {
                        DownloadFragment.this.loadFilesBy("totalSize");
                        AppPreferences.getInstance().putString2("prisario_download_sort_by", "totalSize");
                    } else if (which == 2) {
                        DownloadFragment.this.loadFilesBy("date");
                        AppPreferences.getInstance().putString2("prisario_download_sort_by", "date");
                    } else if (which == 3) {
                        DownloadFragment.this.sortByType();
                        AppPreferences.getInstance().putString2("prisario_download_sort_by", "type");
                    }
                }
            }, DensityUtils.dp2px(this.activity, 196.0F), sortOrder, sortNames)).show(this.activity.findViewById(R.id.appwall), Gravity.TOP | Gravity.END);
        } else {
            if (itemId == R.id.menu_edit) {
                if (count == 0) {
                    return true;
                }

                // With exactly one file it is preselected; with more, select mode opens with an
                // empty selection.
                if (count == 1) {
                    List<DownloadTask> files = this.adapter.getFiles();
                    this.selectedFiles.addAll(files);
                }

                this.enterSelectMode(false);
                this.updateSelectionBar();
                return true;
            }

            if (itemId == R.id.menu_clear_download) {
                AlertBuilder.AlertDialogBuilder builder = BrowserUtils.createDialogBuilder(this.activity);
                builder.title = this.activity.getString(R.string.clear);
                builder.message = this.activity.getString(R.string.clear_download_tip);
                builder.negativeText = this.activity.getString(R.string.cancel);
                builder.positiveText = this.activity.getString(R.string.confirm);
                // After confirmation all tasks are cancelled and cleared, the adapter state is
                // refreshed, and updateEmptyView shows the placeholder and leaves select mode.
                builder.positiveListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        DownloadFragment.this.clearAllDownloads();
                        DownloadFragment.this.refreshAdapter();
                        DownloadFragment.this.updateEmptyView();
                        dialogInterface.dismiss();
                    }
                };
                AlertBuilder.show(this.activity, builder);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The selected tasks go into IntentDataHelper under selectFileKey rather than the bundle;
        // only the select-mode flag is written to outState.
        IntentDataHelper.put(this.selectFileKey, this.selectedFiles);
        outState.putBoolean("KEY_CHECK_MODULE", this.selectMode);
    }

    @Override
    public void reloadSettings() {
        super.reloadSettings();
        ThemeManager.getInstance().applyToolbarTheme(this.toolbar);
        this.titleView.setTextColor(ThemeManager.getInstance().getTitleColor());
        MenuItem searchItem = this.toolbar.getMenu().findItem(R.id.menu_search);
        Context context = this.activity;
        // The search icon is rebuilt from its vector and tinted with the title text color of the
        // current theme; if the drawable cannot be created, the old icon stays.
        VectorDrawableCompat searchIcon = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_search_24dp, context.getTheme());
        if (searchIcon != null) {
            searchIcon.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getTextColorTitle(), 1));
            searchItem.setIcon(searchIcon);
        }

        this.presenter.updateBackground();
    }

    // Leaves select mode once another app is in front after sharing
    public static class ForegroundHandler extends Handler {
        /**
         * A weak reference lets queued delayed messages outlive the fragment without holding it;
         * handleMessage returns once it has been collected.
         */
        private final WeakReference<DownloadFragment> fragmentRef;

        ForegroundHandler(DownloadFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DownloadFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (msg.what == 0) {
                // Reads the single topmost task to see which app is in front after a share.
                List<ActivityManager.RunningTaskInfo> runningTasks = fragment.activityManager.getRunningTasks(1);
                ActivityManager.RunningTaskInfo topTask = runningTasks.get(0);
                if (topTask.topActivity == null) {
                    return;
                }

                // The first poll that finds a top activity records its package; later polls
                // compare against it.
                if (TextUtils.isEmpty(fragment.firstTopPackageName)) {
                    fragment.firstTopPackageName = topTask.topActivity.getPackageName();
                }

                String topPackage = topTask.topActivity.getPackageName();
                // Select mode ends only when the front app is neither this app nor the first
                // recorded package. For example, if the first poll sees this app and a later one
                // sees another app, select mode exits. Otherwise, while waitingResult holds, the
                // check repeats every 30 ms.
                if (!topPackage.equals(fragment.activity.getPackageName()) && !topPackage.equals(fragment.firstTopPackageName)) {
                    fragment.exitSelectMode();
                } else if (fragment.waitingResult) {
                    this.sendEmptyMessageDelayed(0, 30);
                }
            }

        }
    }
}
