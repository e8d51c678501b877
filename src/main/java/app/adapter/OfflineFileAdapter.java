/*
 * Lists files through FileViewHolder, and before each bind hands the holder the current selection
 * mode and the list of selected files. The setters only store values and never notify, so the
 * caller refreshes the list after setFiles, setSelectionMode or setSelectedFiles. The click
 * listener is passed to holders when they are created, so it has to be set before the list first
 * lays out.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.viewholder.FileViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import listener.ItemClickListener;

import tool.app.safe.applocker.R;

public class OfflineFileAdapter extends RecyclerView.Adapter<FileViewHolder> {

    private List<File> files;
    private final Activity activity;

    private ItemClickListener listener;

    private boolean selectionMode = false;

    /**
     * Null until setSelectedFiles is called; every holder receives this same reference when it
     * binds.
     */
    private ArrayList<File> selectedFiles = null;

    private final LayoutInflater inflater;

    public OfflineFileAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public int getItemCount() {
        // A null file list counts as empty, so the list can be attached before setFiles is called.
        return files == null ? 0 : files.size();
    }

    public List<File> getFiles() {
        return files;
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        // Mode and selection are set before bind so that bind sees the current state.
        holder.setSelectionMode(selectionMode);
        holder.setSelectedFiles(selectedFiles);
        holder.bind(files.get(position));
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_offline, parent, false);
        // The listener stored at this moment is fixed in the holder, so a later setListener does
        // not reach it.
        return new FileViewHolder(activity, itemView, listener);
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedFiles(ArrayList<File> selectedFiles) {
        this.selectedFiles = selectedFiles;
    }

}
