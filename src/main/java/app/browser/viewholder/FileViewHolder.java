/*
 * Binds a local File row that shows its name, plus its size and last-modified date separated by
 * two spaces. In selection mode the row shows a checkbox whose state comes from the caller's
 * selected list, and the more-menu is hidden. The setters only store values that the next bind
 * reads. Row clicks, menu clicks and long clicks go to one ItemClickListener with the adapter
 * position.
 */
package app.browser.viewholder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import util.DateUtils;

import app.browser.ui3.FileDrawables;
import app.theme.ThemeManager;

import listener.ItemClickListener;

import tool.app.safe.applocker.R;

public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private final Activity activity;
    private final ItemClickListener listener;
    public final AppCompatCheckBox checkBox;
    public final TextView title;
    public final TextView description;
    public final AppCompatImageView moreMenu;

    private boolean selectionMode = false;
    private ArrayList<File> selectedFiles = null;

    public File file;

    public FileViewHolder(Activity activity, View itemView, ItemClickListener listener) {
        super(itemView);
        this.activity = activity;
        this.listener = listener;
        checkBox = itemView.findViewById(R.id.item_check);
        title = itemView.findViewById(R.id.item_title);
        description = itemView.findViewById(R.id.item_des);
        moreMenu = itemView.findViewById(R.id.item_menu_more);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        moreMenu.setOnClickListener(this);
        // Checkbox style, menu tint and theme are applied once per holder here, not on each bind.
        FileDrawables.setCircleCheckBoxStyle(activity, checkBox, false);
        moreMenu.setColorFilter(ThemeManager.getInstance().isNightMode() ? Color.WHITE : Color.BLACK, PorterDuff.Mode.SRC_IN);
        ThemeManager.getInstance().applyDefaultTheme(itemView);
    }

    @SuppressLint("SetTextI18n")
    public void bind(File file) {
        this.file = file;
        checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        // File.equals compares abstract paths, so a selected entry matches when it names the same
        // path, even if it is a different File instance.
        if (selectionMode && selectedFiles != null) {
            checkBox.setChecked(selectedFiles.contains(file));
        }
        title.setText(file.getName());
        // For a file that does not exist, length() returns 0. lastModified() also returns 0, so
        // the date is formatted from epoch 0.
        description.setText(Formatter.formatFileSize(activity, file.length()) + "  " + DateUtils.formatDate(file.lastModified(), null));
        // The menu and checkbox alternate: selection mode hides the menu and shows the checkbox.
        moreMenu.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Only stored here; the row changes at the next bind.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * The list reference itself is kept, so the caller's later changes to it show at the next
     * bind.
     */
    public void setSelectedFiles(ArrayList<File> selectedFiles) {
        this.selectedFiles = selectedFiles;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) listener.onItemClick(this, v, getAdapterPosition());
    }

    @Override
    public boolean onLongClick(View v) {
        return listener != null && listener.onItemLongClick(this, v, getAdapterPosition());
    }
}
