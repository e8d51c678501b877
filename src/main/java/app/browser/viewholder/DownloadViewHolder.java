/*
 * Binds one DownloadTask row. The row shows a thumbnail chosen by MIME type, a dot for finished
 * but unopened files, a title with optional keyword highlighting, and speed, size, progress and
 * date views set by the task's status. Selection mode and the selected list take effect at the
 * next bind, while setKeyword redraws the title at once through updateTitle. setItemVisible
 * collapses the row to zero size so filtered-out downloads take no space. The row, the progress
 * bar and the more-menu all report clicks to one ItemClickListener, which tells them apart by the
 * view passed in.
 */
package app.browser.viewholder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.browser.view.DownloadProgress;
import com.lzy.okserver.model.ProgressExtra1;

import java.util.ArrayList;

import util.Logger;

import app.browser.ui3.AdResources;
import app.browser.ui3.BrowserUtils;
import app.browser.ui3.FileDrawables;
import app.browser.ui3.FileTypeHelper;
import app.browser.ui3.SpeedFormatter;
import app.theme.ThemeManager;

import task.DownloadTask;

import listener.ItemClickListener;

import tool.app.safe.applocker.R;

public class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private final Activity activity;
    private final ItemClickListener listener;
    public final AppCompatCheckBox checkBox;
    public final ImageView icon;
    public final View dot;
    public final TextView title;
    public final TextView speed;
    public final View line;
    public final TextView totalSize;
    public final DownloadProgress progressBar;
    public final AppCompatImageView moreMenu;
    public final TextView date;

    /**
     * Set by bind. updateTitle reads it, so setKeyword must only be called after a bind has set
     * it.
     */
    public DownloadTask progress;
    private boolean selectionMode = false;
    private ArrayList<DownloadTask> selectedItems = null;
    private String keyword;
    private String mimeFilter;

    public DownloadViewHolder(Activity activity, View itemView, ItemClickListener listener) {
        super(itemView);
        this.activity = activity;
        this.listener = listener;
        checkBox = itemView.findViewById(R.id.item_check);
        icon = itemView.findViewById(R.id.item_icon);
        dot = itemView.findViewById(R.id.item_dot);
        title = itemView.findViewById(R.id.item_title);
        speed = itemView.findViewById(R.id.item_speed);
        line = itemView.findViewById(R.id.item_line);
        totalSize = itemView.findViewById(R.id.item_total_size);
        progressBar = itemView.findViewById(R.id.item_progress);
        moreMenu = itemView.findViewById(R.id.item_menu_more);
        date = itemView.findViewById(R.id.item_date);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        progressBar.setOnClickListener(this);
        moreMenu.setOnClickListener(this);
        // Menu tint, checkbox style and theme are applied once here, not on each bind.
        moreMenu.setColorFilter(ThemeManager.getInstance().isNightMode() ? Color.WHITE : Color.BLACK, PorterDuff.Mode.SRC_IN);
        FileDrawables.setCircleCheckBoxStyle(activity, checkBox, false);
        ThemeManager.getInstance().applyDefaultTheme(itemView);
    }

    @SuppressLint("SetTextI18n")
    public void bind(DownloadTask progress) {
        this.progress = progress;
        checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        // The checked state is only refreshed in selection mode with a list present. Lookup uses
        // DownloadTask's equals.
        if (selectionMode && selectedItems != null) {
            checkBox.setChecked(selectedItems.contains(progress));
        }

        Logger.log("JaneDoeLog", "Progress.hashCode = " + progress.hashCode() + " Progress.fileName = " + progress.fileName  + " Progress.status = " + progress.status
        + " Progress.extra1 = " + progress.extra1);

        // This wildcard type is used when extra1 is not a ProgressExtra1, which includes when it
        // is null, because instanceof is false for null.
        String mime = "*/*";
        if (progress.extra1 instanceof ProgressExtra1) {
            ProgressExtra1 extra1 = (ProgressExtra1) progress.extra1;
            mime = extra1.mMimeType;
        }
        // Finished tasks (status 5) get their thumbnail from the local file path; every other
        // status uses the download URL.
        FileTypeHelper.loadThumbnail(activity, icon, mime,
                progress.status == 5 ? progress.filePath : progress.url);

        // marks finished files that have not been opened yet
        if (progress.extra1 instanceof ProgressExtra1) {
            ProgressExtra1 extra1 = (ProgressExtra1) progress.extra1;
            // The dot needs both conditions: status 5 and isOpenedFile equal to 0. Without a
            // ProgressExtra1 there is no opened flag, so the dot stays hidden.
            dot.setVisibility(progress.status == 5 && extra1.isOpenedFile == 0 ? View.VISIBLE : View.GONE);
        } else {
            dot.setVisibility(View.GONE);
        }

        updateTitle();

        // Both sizes are formatted up front for the branches that use them. Paused and downloading
        // rows show "current/total", and finished rows show only the total.
        String formatDownload = Formatter.formatFileSize(activity, progress.currentSize);
        String formatTotal = Formatter.formatFileSize(activity, progress.totalSize);
        // The date is hidden by default and shown only in the finished branch, so a recycled row
        // never keeps an old date. A status matching no case leaves speed, size and progress as
        // the previous bind set them.
        date.setVisibility(View.GONE);
        switch (progress.status) {
            case 4: // error
                // For an error, the speed view shows the error text in a fixed color. The size and
                // the separator line are hidden because the sizes may not be meaningful.
                speed.setTextColor(0xffde2424);
                speed.setVisibility(View.VISIBLE);
                speed.setText(R.string.error);
                line.setVisibility(View.GONE);
                totalSize.setVisibility(View.GONE);
                progressBar.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
                progressBar.setState(4);
                break;

            case 3: // paused
            // Status 0 shares the paused display, and both set progress state 3 below.
            case 0:
                speed.setTextColor(ThemeManager.getInstance().getTextColorMinor());
                speed.setVisibility(View.VISIBLE);
                speed.setText(R.string.paused);
                line.setVisibility(View.VISIBLE);
                totalSize.setVisibility(View.VISIBLE);
                totalSize.setText(formatDownload + "/" + formatTotal);
                // The progress bar is hidden in selection mode, where the checkbox takes its
                // place.
                progressBar.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
                progressBar.setState(3);
                break;

            case 1: // waiting
                speed.setTextColor(ThemeManager.getInstance().getTextColorMinor());
                speed.setVisibility(View.VISIBLE);
                speed.setText(R.string.waiting_to_download);
                line.setVisibility(View.GONE);
                totalSize.setVisibility(View.GONE);
                progressBar.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
                progressBar.setState(1);
                break;

            case 2: // downloading
                // This is the only branch that shows a live speed and pushes the current fraction
                // into the progress bar.
                speed.setTextColor(0xff4a8ff8);
                speed.setVisibility(View.VISIBLE);
                speed.setText(SpeedFormatter.formatSpeed(progress.speed));
                line.setVisibility(View.VISIBLE);
                totalSize.setVisibility(View.VISIBLE);
                totalSize.setText(formatDownload + "/" + formatTotal);
                progressBar.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
                progressBar.setState(2);
                progressBar.setProgress(progress.fraction);
                break;

            case 5: // finished
                // A finished row drops speed, separator and progress bar, even outside selection
                // mode, and shows the total size with the completion date.
                speed.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                totalSize.setVisibility(View.VISIBLE);
                totalSize.setText(formatTotal);
                progressBar.setVisibility(View.GONE);
                progressBar.setState(5);
                date.setVisibility(View.VISIBLE);
                date.setText(BrowserUtils.formatDate(progress.date));
                break;
        }
        // The more-menu is hidden in selection mode for every status.
        moreMenu.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * A null or empty keyword shows the plain file name; any other keyword highlights matches in
     * it.
     */
    public void updateTitle() {
        if (TextUtils.isEmpty(keyword)) {
            title.setText(progress.fileName);
        } else {
            title.setText(AdResources.highlight(progress.fileName, keyword));
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        updateTitle();
    }

    public void setSelectedItems(ArrayList<DownloadTask> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public void setMimeFilter(String mimeFilter) {
        this.mimeFilter = mimeFilter;
    }

    public void setItemVisible(boolean visible) {
        // The cast assumes the row's layout params are RecyclerView.LayoutParams, which holds once
        // the RecyclerView has attached the row.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (visible) {
            layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            // GONE alone still leaves the item's slot in the list, so the size is also zeroed. The
            // visible branch restores wrap-content height and match-parent width.
            itemView.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;
        }
        // Setting the params again is what makes the view lay out with the changed size.
        itemView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The view argument tells the listener whether the row, the progress bar or the
            // more-menu was clicked.
            listener.onItemClick(this, v, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return listener != null && listener.onItemLongClick(this, v, getAdapterPosition());
    }
}
