/*
 * Lists sniffed downloadable resources in a bottom dialog, where the user can play one, download
 * one, or pick several for a batch download. The given files list is held as passed; selectedFiles
 * holds the picks, and the header and every row read the selectionMode flag. setSelectionMode is
 * the one refresh path: it rewrites the header and rebinds all rows. Downloads skip URLs that
 * already have a download task, and stop to ask for storage permission when it is missing. The
 * constructor only creates the dialog; show displays it.
 */
package app.browser.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.ui3.FileDrawables;
import app.browser.ui3.StoragePermissionHelper;
import app.download.DownloadManager;
import app.download.DownloadOpener;
import app.theme.ThemeManager;

import com.android.webviewlib.entity.DownloadFile;
import com.prisario.browser.activity.VideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

import util.ToastUtils;

import task.DownloadTask;

import tool.app.safe.applocker.R;

public class ResourceSnifferDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private final Context context;
    private final AlertDialog dialog;
    private final Window window;
    private final List<DownloadFile> files;
    private final List<DownloadFile> selectedFiles;
    private final LayoutInflater inflater;

    private View contentView;
    private TextView titleText;
    private AppCompatImageView backupIcon;
    private TextView batchDownloadButton;
    private TextView selectAllText;
    private LinearLayout cancelLayout;
    private TextView cancelText;

    private FileAdapter adapter;

    private boolean selectionMode = false;

    public ResourceSnifferDialog(Context context, List<DownloadFile> files) {
        this.context = context;
        this.files = files;
        this.selectedFiles = new ArrayList<>();
        // The context must be an Activity; the cast here, the permission requests and the checkbox
        // styling all depend on it.
        this.inflater = ((Activity) context).getLayoutInflater();

        // 创建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(createView());
        dialog = builder.create();
        dialog.setOnDismissListener(this);

        // 设置窗口样式
        window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.56f);
            if (ThemeManager.getInstance().isNightMode()) {
                window.setBackgroundDrawableResource(R.drawable.sniffer_dialog_bg_night);
            } else {
                window.setBackgroundDrawableResource(R.drawable.sniffer_dialog_bg_day);
            }
            window.setWindowAnimations(R.style.WindowBottomAnimation);
        }
    }

    @SuppressLint("InflateParams")
    private View createView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_resource_sniffer, null);

        bindViews(contentView);

        applyTheme();
        return contentView;
    }

    private void bindViews(View view) {
        // 列表
        RecyclerView recyclerView = view.findViewById(R.id.url_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter = new FileAdapter();
        recyclerView.setAdapter(adapter);

        // 共计
        titleText = view.findViewById(R.id.dialog_title);
        // Shows the total number of sniffed files through the title format string, for example 5
        // files puts 5 into its placeholder.
        titleText.setText(String.format(context.getString(R.string.resource_sniffer_dialog_title), files.size()));

        // Backup按钮
        backupIcon = view.findViewById(R.id.backup);
        backupIcon.setOnClickListener(this);
        // selectionMode starts false, so the back icon and select-all are hidden, and the bottom
        // button is a plain grey cancel button.
        backupIcon.setVisibility(selectionMode ? View.VISIBLE : View.GONE);

        // 批量下载
        batchDownloadButton = view.findViewById(R.id.batch_download);
        batchDownloadButton.setOnClickListener(this);
        // Batch download is offered only when there are at least two files; with zero or one it is
        // hidden.
        batchDownloadButton.setVisibility(files.size() > 1 ? View.VISIBLE : View.GONE);

        // 全选
        selectAllText = view.findViewById(R.id.select_all);
        selectAllText.setOnClickListener(this);
        selectAllText.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        // The label compares counts only: when the picked count equals the file count it reads
        // deselect. With no files and nothing picked, 0 == 0, so it shows deselect all.
        selectAllText.setText(selectedFiles.size() == files.size() ? R.string.deselect_all : R.string.select_all_item);

        // 取消下载
        cancelLayout = view.findViewById(R.id.cancel);
        cancelLayout.setOnClickListener(this);
        cancelLayout.setBackgroundResource(selectionMode ? R.drawable.blue_button_selector : 0);

        cancelText = view.findViewById(R.id.cancel_text);
        cancelText.setTextColor(selectionMode ? Color.WHITE : Color.GRAY);

    }

    /**
     * Must be forwarded by the owner on orientation change; the dialog does not resize itself
     * otherwise.
     */
    public void onConfigurationChanged(Configuration configuration) {
        updateLayout(configuration);
    }

    public void applyTheme() {
        ThemeManager.getInstance().applyDefaultTheme(contentView);
    }

    /**
     * Both orientations centre the dialog at the bottom. Landscape uses the menu's landscape width
     * resource and a margin of 3.5% of the height; portrait is full width with no margin.
     */
    public void updateLayout(Configuration configuration) {
        if (this.window != null) {
            WindowManager.LayoutParams params = this.window.getAttributes();
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = context.getResources().getDimensionPixelOffset(R.dimen.dialog_main_menu_land_width);
                params.verticalMargin = 0.035f;
            } else {
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.verticalMargin = 0f;
            }
            this.window.setAttributes(params);
        }
    }

    /**
     * Called after every selection change, even when the mode is already on, so the select-all
     * label, the summed size and all row checkboxes are recomputed from selectedFiles.
     */
    public void setSelectionMode(boolean enable) {
        this.selectionMode = enable;

        // 标题
        titleText.setVisibility(this.selectionMode ? View.GONE : View.VISIBLE);

        // 备份按钮
        backupIcon.setVisibility(this.selectionMode ? View.VISIBLE : View.GONE);

        // 批量下载按钮
        batchDownloadButton.setVisibility(this.selectionMode ? View.GONE : View.VISIBLE);

        // 全选
        selectAllText.setVisibility(this.selectionMode ? View.VISIBLE : View.GONE);
        selectAllText.setText(selectedFiles.size() == files.size() ? R.string.deselect_all : R.string.select_all_item);

        // 取消下载
        String downloardText;
        // Only positive sizes are added, so files with unknown (negative) size leave the total
        // unchanged. Example: 2 MB, unknown and 3 MB picked gives "Download(" plus about 5 MB plus
        // ")".
        if (this.selectionMode && selectedFiles.size() > 0) {
            long total = 0;
            for (DownloadFile file : selectedFiles) {
                if (file.getFileSize() > 0) {
                    total += file.getFileSize();
                }
            }
            downloardText = context.getString(R.string.download) + "(" + Formatter.formatFileSize(context, total) + ")";
        } else {
            downloardText = context.getString(R.string.download);
        }
        cancelLayout.setBackgroundResource(this.selectionMode ? R.drawable.blue_button_selector : 0);
        // The same bottom button means cancel outside selection mode and download inside it; the
        // blue background and white text mark the download role.
        cancelText.setText(!this.selectionMode ? context.getString(R.string.cancel) : downloardText);
        cancelText.setTextColor(this.selectionMode ? Color.WHITE : Color.GRAY);

        // Rebinds every row so checkbox visibility and the per-row download label follow the new
        // mode.
        adapter.notifyDataSetChanged();
    }

    public void show() {
        // Repeated calls do nothing while the dialog is showing; the layout is applied after show,
        // on the live window.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            updateLayout(context.getResources().getConfiguration());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.batch_download) {
            setSelectionMode(true);
        } else if (id == R.id.select_all) {
            // Toggles between all and none: when not every file is picked, the list is cleared and
            // refilled with all files, which avoids duplicate entries; when every file is picked,
            // it is cleared.
            if (selectedFiles.size() != files.size()) {
                selectedFiles.clear();
                selectedFiles.addAll(files);
            } else {
                selectedFiles.clear();
            }
            setSelectionMode(true);
        } else if (id == R.id.cancel) {
            // In selection mode this button downloads. An empty selection shows a toast and keeps
            // the dialog open. Missing permission is requested through the custom intent provider
            // when one is set, or directly with code 999 otherwise, and the method returns without
            // dismissing or downloading.
            if (selectionMode) {
                if (selectedFiles.size() <= 0) {
                    ToastUtils.show(context, R.string.no_data_download);
                    return;
                }
                if (!StoragePermissionHelper.hasStoragePermission((Activity) context, "")) {
                    if (DownloadManager.getInstance().getCustomIntentProvider() == null) {
                        ((Activity) context).requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 999);
                    } else {
                        DownloadManager.getInstance().getCustomIntentProvider().requestPermission();
                    }
                    return;
                }
                // Starts a download for each picked file that has no task for its URL yet, so
                // pressing it again does not start duplicates. Outside selection mode the button
                // only dismisses.
                for (int i = 0; i < selectedFiles.size(); i++) {
                    DownloadTask task = DownloadManager.getInstance().findTaskByUrl(selectedFiles.get(i).getUrl());
                    if (task == null) {
                        DownloadManager.getInstance().download(selectedFiles.get(i).getUrl(), selectedFiles.get(i).getFileName(), selectedFiles.get(i).getMimeType());
                    }
                }
            }
            dialog.dismiss();
        } else if (id == R.id.backup) {
            // Leaves selection mode but keeps selectedFiles, so going back in shows the earlier
            // picks and total.
            setSelectionMode(false);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    /**
     * Binds rows from the outer files list and hands every holder the same selectedFiles
     * reference, so a row toggle changes the dialog's selection directly.
     */
    class FileAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FileViewHolder viewHolder = (FileViewHolder) holder;
            viewHolder.setSelectedList(selectedFiles);
            viewHolder.bind(files.get(position));
        }

        @Override
        public int getItemCount() {
            return files == null ? 0 : files.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = inflater.inflate(R.layout.dialog_resource_sniffer_item, parent, false);
            // The theme is applied only when a row view is created; rebinding changes content and
            // visibility, not colours.
            ThemeManager.getInstance().applyDefaultTheme(inflate);
            return new FileViewHolder(inflate);
        }
    }

    /**
     * Row tap, play icon and download label all go to one onClick. A tap on the row body toggles
     * selection only while selection mode is on.
     */
    class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameText;
        private TextView sizeText;
        private ImageView playIcon;
        private TextView downloadText;
        private AppCompatCheckBox checkBox;

        private DownloadFile file;

        private List<DownloadFile> selectedList;

        public void bind(DownloadFile file) {
            String mimeType = file.getMimeType();
            // Prefix matching means a type with parameters, such as video/mp4 followed by a codecs
            // part, still shows the play icon. Longer entries like the -vbr realmedia type are
            // already covered by shorter prefixes.
            if (mimeType.startsWith("video/mp4")
                    || mimeType.startsWith("video/avi")
                    || mimeType.startsWith("application/vnd.rn-realmedia-vbr")
                    || mimeType.startsWith("application/vnd.rn-realmedia")
                    || mimeType.startsWith("video/x-ms-wmv")//wmv
                    || mimeType.startsWith("video/x-matroska")
                    || mimeType.startsWith("video/quicktime")
                    || mimeType.startsWith("video/3gpp")
                    || mimeType.startsWith("video/mpg")
                    || mimeType.startsWith("video/x-mpeg")
                    || mimeType.startsWith("video/mpeg")
                    || mimeType.startsWith("application/x-pds") //pds
                    || mimeType.startsWith("video/mp2t") //ts
                    || mimeType.startsWith("video/x-m4v") //m4v
                    || mimeType.startsWith("video/mpeg4") //mpeg4
                    || mimeType.startsWith("video/x-sgi-movie") //movie
                    || mimeType.startsWith("audio/x-pn-realaudio") //ram
                    || mimeType.startsWith("audio/x-pn-realaudio-plugin") //rpm
                    || mimeType.startsWith("video/x-ms-asf") //asf
                    || mimeType.startsWith("video/x-ivf") //ivf
                    || mimeType.startsWith("video/x-mpg")
                    || mimeType.startsWith("video/vnd.rn-realvideo")
                    || mimeType.startsWith("video/x-ms-wm") //wm
                    || mimeType.startsWith("video/x-ms-wmx") //wmx
                    || mimeType.startsWith("video/x-ms-wvx") //wvx
                    || mimeType.startsWith("video/webm")) { //webm
                playIcon.setVisibility(View.VISIBLE);
            } else {
                playIcon.setVisibility(View.GONE);
            }
            
            this.file = file;
            this.nameText.setText(file.getFileName());
            
            long total = file.getFileSize();
            // A negative size means unknown and shows the unknown string; zero is formatted like
            // any other size.
            this.sizeText.setText(total < 0 ? context.getString(R.string.unknown) : Formatter.formatFileSize(context, total));

            this.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            // The checkbox state is set only in selection mode; outside it the box is hidden, so
            // any leftover state is not seen.
            if (selectionMode && selectedList != null) {
                checkBox.setChecked(selectedList.contains(file));
            }

            this.downloadText.setVisibility(selectionMode ? View.GONE: View.VISIBLE);
        }

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            nameText = itemView.findViewById(R.id.file_name);
            sizeText = itemView.findViewById(R.id.file_size);

            playIcon = itemView.findViewById(R.id.play_video);
            playIcon.setOnClickListener(this);

            downloadText = itemView.findViewById(R.id.download);
            downloadText.setOnClickListener(this);

            checkBox = itemView.findViewById(R.id.item_check);
            FileDrawables.setCircleCheckBoxStyle((Activity) context, checkBox, false);
        }

        public void setSelectedList(List<DownloadFile> selectedList) {
            this.selectedList = selectedList;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Opens the video player on the file's URL and closes the dialog.
            if (id == R.id.play_video) {
                VideoPlayActivity.start(context, file.getUrl());
                dialog.dismiss();
            } else if (id == R.id.download) {
                // The dialog closes first. A file with an existing task is opened through
                // DownloadOpener. Otherwise a missing permission is requested, through the custom
                // intent provider when one is set or directly with code 999, and nothing is
                // downloaded on this tap.
                dialog.dismiss();
                DownloadTask task = DownloadManager.getInstance().findTaskByUrl(file.getUrl());
                if (task != null) {
                    DownloadOpener.open((Activity) context, file.getUrl(), file.getFileName(), file.getMimeType(), task);
                } else {
                    if (!StoragePermissionHelper.hasStoragePermission((Activity) context, "")) {
                        if (DownloadManager.getInstance().getCustomIntentProvider() == null) {
                            ((Activity) context).requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 999);
                        } else {
                            DownloadManager.getInstance().getCustomIntentProvider().requestPermission();
                        }
                        return;
                    }
                    DownloadManager.getInstance().download(file.getUrl(), file.getFileName(), file.getMimeType());
                }
            } else if (selectionMode) {
                // Flips the checkbox and keeps selectedList in step, adding or removing this file,
                // then setSelectionMode(true) refreshes the total and rebinds every row.
                checkBox.setChecked(!checkBox.isChecked());
                if (checkBox.isChecked()) {
                    selectedList.add(file);
                } else {
                    selectedList.remove(file);
                }
                setSelectionMode(true);
            }
        }
    }
}
