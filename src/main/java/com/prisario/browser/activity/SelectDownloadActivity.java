/*
 * Shows the downloadable files passed in the launching intent as a 4-column grid. The user toggles
 * single files or selects or clears all, then the chosen files are queued with DownloadManager and
 * the screen closes. selectedFiles is shared by the activity's click handlers and every
 * DownloadHolder. The toolbar title shows its size, and updateSelectAllState compares that size to
 * the adapter count. initView creates selectedFiles before the adapter binds any row, since bind
 * reads it.
 */
package com.prisario.browser.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ijoysoftlib.base.BaseActivity;
import com.android.webviewlib.entity.DownloadFile;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.prisario.browser.activity.base.WebBaseActivity;

import decoration.GridSpacingDecoration;

import app.download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

import app.theme.ThemeManager;

import tool.app.safe.applocker.R;

import app.browser.ui3.FileDrawables;

import util.CollectionUtils;
import util.DensityUtils;

public class SelectDownloadActivity extends WebBaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private LinearLayout selectAllLayout;
    private AppCompatImageView selectAllIcon;
    private TextView selectAllText;
    private LinearLayout downloadLayout;
    private DownloadAdapter adapter;
    /**
     * Membership checks with contains and remove rely on DownloadFile equality.
     */
    public List<DownloadFile> selectedFiles;

    private void initDownloadList() {
        Intent intent = getIntent();
        if (intent != null) {
            // setFiles copies the list only when CollectionUtils.size reports entries; otherwise
            // the adapter stays empty.
            adapter.setFiles(intent.getParcelableArrayListExtra("key_download_image_list"));
        }
    }

    private void updateSelectAllState() {
        // Only sizes are compared. With no files and nothing selected, 0 == 0, so the deselect
        // label is shown.
        boolean isSelectAll = selectedFiles.size() == adapter.getItemCount();
        selectAllIcon.setImageResource(isSelectAll ? R.drawable.ic_deselect_all : R.drawable.ic_select_all);
        selectAllText.setText(isSelectAll ? R.string.deselect_all : R.string.select_all);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_download;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_all) {
            // If everything is selected the set is cleared, otherwise it is cleared and refilled
            // with every file, so no file is added twice.
            if (selectedFiles.size() == adapter.getItemCount()) {
                selectedFiles.clear();
            } else {
                selectedFiles.clear();
                selectedFiles.addAll(adapter.getFiles());
            }
            toolbar.setTitle(String.format(getString(R.string.selected_items), selectedFiles.size()));
            updateSelectAllState();
            // A full refresh makes every row redraw its check state from selectedFiles.
            adapter.notifyDataSetChanged();
        } else if (id == R.id.download) {
            // Downloads are queued on a new thread that loops over selectedFiles while the
            // activity finishes right after.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (DownloadFile file : selectedFiles) {
                        DownloadManager.getInstance().download(file.getUrl(), file.getFileName(), file.getMimeType());
                    }
                }
            }).start();
            finish();
        }
    }

    @Override
    protected void initView(Bundle bundle) {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.setTitle(String.format(getString(R.string.selected_items), 0));

        selectAllLayout = findViewById(R.id.select_all);
        selectAllLayout.setOnClickListener(this);
        selectAllIcon = findViewById(R.id.select_all_icon);
        selectAllText = findViewById(R.id.select_all_text);
        downloadLayout = findViewById(R.id.download);
        downloadLayout.setOnClickListener(this);

        selectedFiles = new ArrayList<>();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        // Adds 4dp of spacing, converted to pixels, between cells.
        recyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtils.dp2px(this, 4f)));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DownloadAdapter(this);
        recyclerView.setAdapter(adapter);
        initDownloadList();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        ThemeManager.getInstance().applyToolbarTheme(toolbar);
    }

    private class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Final list whose contents setFiles replaces, so getFiles always returns this same
         * object.
         */
        private final List<DownloadFile> files;
        private final Activity activity;

        public DownloadAdapter(Activity activity) {
            this.activity = activity;
            this.files = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        public List<DownloadFile> getFiles() {
            return files;
        }

        public void setFiles(List<DownloadFile> files) {
            this.files.clear();
            if (CollectionUtils.size(files) > 0) {
                this.files.addAll(files);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binds only DownloadHolders at positions inside the list.
            if (holder instanceof DownloadHolder && position >= 0 && position < CollectionUtils.size(files)) {
                ((DownloadHolder) holder).bind(files.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DownloadHolder(activity, activity.getLayoutInflater().inflate(R.layout.item_select_download, parent, false));
        }
    }

    private class DownloadHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final Activity activity;
        private final AppCompatImageView image;
        private final AppCompatCheckBox checkBox;
        private final FrameLayout checkLayout;
        private DownloadFile file;

        public DownloadHolder(Activity activity, View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.activity = activity;
            image = itemView.findViewById(R.id.image);
            checkBox = itemView.findViewById(R.id.check_box);
            checkLayout = itemView.findViewById(R.id.check_layout);
        }

        public void bind(DownloadFile file) {
            this.file = file;
            // The checkbox style is reset on every bind because holders are recycled.
            FileDrawables.setCircleCheckBoxStyleBlack(activity, checkBox, false);
            if (selectedFiles.contains(this.file)) {
                checkBox.setChecked(true);
                checkLayout.setVisibility(View.VISIBLE);
            } else {
                checkBox.setChecked(false);
                checkLayout.setVisibility(View.GONE);
            }
            // Glide loads only while the activity is not destroyed; the same wallpaper image
            // serves as placeholder and error image.
            if (activity instanceof BaseActivity && !((BaseActivity) activity).isDestroyed()) {
                Glide.with(activity).load(file.getUrl())
                        .placeholder(R.drawable.prisario_wallpaper)
                        .error(R.drawable.prisario_wallpaper)
                        .priority(Priority.HIGH)
                        .centerCrop()
                        .dontAnimate().into(image);
            }
        }

        @Override
        public void onClick(View v) {
            // Toggles membership and updates this row's checkbox directly without notifying the
            // adapter, then refreshes the select-all state and the count in the title.
            if (selectedFiles.contains(file)) {
                checkBox.setChecked(false);
                checkLayout.setVisibility(View.GONE);
                selectedFiles.remove(file);
            } else {
                checkBox.setChecked(true);
                checkLayout.setVisibility(View.VISIBLE);
                selectedFiles.add(file);
            }
            updateSelectAllState();
            toolbar.setTitle(String.format(getString(R.string.selected_items), selectedFiles.size()));
        }
    }
}
