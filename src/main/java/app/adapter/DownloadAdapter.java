/*
 * Keeps two task lists, unfinished and finished, and flattens them into rows, with a header
 * Integer before each section that has at least one task passing the file type filter. buildRows
 * is the one place rows are rebuilt, and every change of lists or filter ends in it. While the
 * list is attached, a DownloadListener is registered on the OkDownload runner of each unfinished
 * task. Progress updates then redraw a single row, and a finished task moves to the top of the
 * finished section. Registration is undone before the task lists are replaced or cleared, and when
 * the RecyclerView leaves its window or the adapter.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.model.ProgressExtra1;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.browser.ui3.FileTypeHelper;
import app.browser.viewholder.DownloadViewHolder;
import app.browser.viewholder.HeaderViewHolder;
import listener.ItemClickListener;
import task.DownloadTask;

import tool.app.safe.applocker.R;

/**
 * The download list: a "downloading" header with the unfinished tasks, then a "downloaded" header
 * with the finished ones, each header shown only over rows. Only the tasks of the file type
 * filter ("all" or a category of FileTypeHelper.getMimeCategory) are shown. Rows of unfinished
 * tasks follow their download's progress.
 */
public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The header types are stored in rows as Integers and returned unchanged as view types, so
     * they must differ from TYPE_TASK.
     */
    private static final int TYPE_HEADER_DOWNLOADING = 0;
    private static final int TYPE_HEADER_DOWNLOADED = 1;
    private static final int TYPE_TASK = 2;
    private static final String LISTENER_TAG = "DownloadAdapter";

    private final Activity activity;
    private final LayoutInflater inflater;
    private List<DownloadTask> downloading = new ArrayList<>();
    private List<DownloadTask> completed = new ArrayList<>();
    /** The rows shown: Integer header types and DownloadTasks. */
    private final List<Object> rows = new ArrayList<>();
    private ItemClickListener listener;
    private boolean selectMode;
    private ArrayList<DownloadTask> selectedTasks;
    private String filterType = "all";
    private String searchText;

    /**
     * The download runners this adapter registers on call it; the task passed in is looked up in
     * downloading by equals.
     */
    private final DownloadListener progressListener = new DownloadListener(LISTENER_TAG) {
        @Override
        public void onStart(DownloadTask progress) {
            update(progress);
        }

        @Override
        public void onProgress(DownloadTask progress) {
            update(progress);
        }

        @Override
        public void onError(DownloadTask progress) {
            update(progress);
        }

        @Override
        public void onFinish(File file, DownloadTask progress) {
            // Only a task still listed as unfinished moves; it goes to the head of the finished
            // list, so the newest finish shows first.
            int index = downloading.indexOf(progress);
            if (index >= 0) {
                downloading.remove(index);
                completed.add(0, progress);
                buildRows();
            }
        }

        @Override
        public void onRemove(DownloadTask progress) {
            // The non-short-circuit | removes the task from both lists even when the first removal
            // succeeds.
            if (downloading.remove(progress) | completed.remove(progress)) {
                buildRows();
            }
        }
    };

    /**
     * Follows the RecyclerView's window: listeners are registered while it is on screen and
     * dropped when it leaves, so a hidden list takes no progress callbacks.
     */
    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            registerProgress(true);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            registerProgress(false);
        }
    };

    public DownloadAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setSelectedTasks(ArrayList<DownloadTask> selectedTasks) {
        this.selectedTasks = selectedTasks;
    }

    /** Shows only the tasks of this category ("all" for every task) and redraws. */
    public void setFilterType(String filterType) {
        this.filterType = filterType;
        buildRows();
    }

    /** The search text to highlight in the names; no redraw. */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    /** Shows these unfinished and finished tasks. */
    public void setTasks(List<DownloadTask> unfinished, List<DownloadTask> finished) {
        // Unregisters from the old tasks before the lists are swapped; after the swap only the new
        // lists could be reached.
        registerProgress(false);
        // The given lists are kept as they are, not copied, so later removals change the caller's
        // lists too.
        downloading = unfinished != null ? unfinished : new ArrayList<DownloadTask>();
        completed = finished != null ? finished : new ArrayList<DownloadTask>();
        registerProgress(true);
        buildRows();
    }

    /** The rows of the in-list search, shown in place of the loaded lists. */
    public void setDownloads(List<DownloadTask> unfinished, List<DownloadTask> finished) {
        setTasks(unfinished, finished);
    }

    public List<DownloadTask> getDownloadingTasks() {
        return downloading;
    }

    public List<DownloadTask> getCompletedTasks() {
        return completed;
    }

    /** Every task, unfinished first. */
    public List<DownloadTask> getAllDownloads() {
        List<DownloadTask> all = new ArrayList<>(downloading);
        all.addAll(completed);
        return all;
    }

    public List<DownloadTask> getFiles() {
        return getAllDownloads();
    }

    public int getFileCount() {
        return downloading.size() + completed.size();
    }

    public void removeTask(DownloadTask task) {
        downloading.remove(task);
        completed.remove(task);
        buildRows();
    }

    public void removeTasks(ArrayList<DownloadTask> tasks) {
        downloading.removeAll(tasks);
        completed.removeAll(tasks);
        buildRows();
    }

    public void clearTasks() {
        // Listeners are dropped before clearing, while the tasks can still be reached.
        registerProgress(false);
        downloading.clear();
        completed.clear();
        buildRows();
    }

    private void registerProgress(boolean register) {
        // Registering covers only unfinished tasks, but unregistering walks every task, since a
        // task may have finished and moved to completed after it was registered.
        for (DownloadTask task : register ? downloading : getAllDownloads()) {
            com.lzy.okserver.download.DownloadTask runner = OkDownload.getInstance().getTask(task.tag);
            // A task with no runner in OkDownload is skipped.
            if (runner != null) {
                if (register) {
                    runner.register(progressListener);
                } else {
                    runner.unRegister(progressListener);
                }
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The attach listener handles later window changes; registering here as well covers a
        // RecyclerView that is already on screen, for which no attach event follows.
        recyclerView.addOnAttachStateChangeListener(attachListener);
        registerProgress(true);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnAttachStateChangeListener(attachListener);
        registerProgress(false);
    }

    private void update(DownloadTask progress) {
        int index = downloading.indexOf(progress);
        if (index < 0) {
            return;
        }
        // The incoming object replaces the stored one, so later binds show its latest progress.
        downloading.set(index, progress);
        // A task hidden by the filter has no row, and then nothing is redrawn.
        int row = rows.indexOf(progress);
        if (row >= 0) {
            rows.set(row, progress);
            notifyItemChanged(row);
        }
    }

    private boolean matches(DownloadTask task) {
        if ("all".equals(filterType)) {
            return true;
        }
        // The MIME type comes from extra1 only when it is a ProgressExtra1; otherwise null is
        // passed to getMimeCategory.
        String mime = task.extra1 instanceof ProgressExtra1 ? ((ProgressExtra1) task.extra1).mMimeType : null;
        return filterType.equals(FileTypeHelper.getMimeCategory(mime));
    }

    private void buildRows() {
        rows.clear();
        addSection(TYPE_HEADER_DOWNLOADING, downloading);
        addSection(TYPE_HEADER_DOWNLOADED, completed);
        notifyDataSetChanged();
    }

    private void addSection(int header, List<DownloadTask> tasks) {
        // The header is added just before the first matching task, so a section with no task, or
        // none passing the filter, shows no header. With downloading [a, b] where only b matches,
        // rows get [TYPE_HEADER_DOWNLOADING, b].
        boolean headerAdded = false;
        for (DownloadTask task : tasks) {
            if (matches(task)) {
                if (!headerAdded) {
                    rows.add(header);
                    headerAdded = true;
                }
                rows.add(task);
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        // An Integer row is a header, and its value is its view type.
        return row instanceof Integer ? (Integer) row : TYPE_TASK;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TASK) {
            View itemView = inflater.inflate(R.layout.item_download, parent, false);
            return new DownloadViewHolder(activity, itemView, listener);
        }
        View itemView = inflater.inflate(R.layout.item_download_header, parent, false);
        // The header holder receives the view type, the one thing that separates the two header
        // kinds.
        return new HeaderViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers are told apart here by holder class rather than by view type.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindTitle();
            return;
        }
        DownloadViewHolder downloadHolder = (DownloadViewHolder) holder;
        // Selection mode and the shared selected list are pushed into the holder at each bind, and
        // the search keyword after the task.
        downloadHolder.setSelectionMode(selectMode);
        downloadHolder.setSelectedItems(selectedTasks);
        downloadHolder.bind((DownloadTask) rows.get(position));
        downloadHolder.setKeyword(searchText);
    }
}
