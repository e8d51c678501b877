/*
 * Binds a bookmark or bookmark-folder row and switches it between normal mode and selection mode.
 * In selection mode the row shows a checkbox and a drag handle; in normal mode it shows the icon
 * and the more-menu. The setters only store selectionMode and selectedItems, and bind reads them,
 * so they must be called before bind for the row to match. Folders get their child count from
 * BookmarkManager on every bind; plain bookmarks get a loaded icon and their URL. Clicks, long
 * clicks and drag-handle touches all go to the one ItemClickListener, which tells them apart by
 * the view passed in.
 */
package app.browser.viewholder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.entity.BookmarkItem;

import java.util.ArrayList;

import app.browser.ui3.AdResources;
import app.browser.ui3.FileDrawables;
import app.theme.ThemeManager;

import data.BookmarkManager;

import listener.ItemClickListener;

import app.clean2.ImageLoader;

import tool.app.safe.applocker.R;

public class BookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {

    private final Activity activity;
    private final ItemClickListener listener;
    public final AppCompatCheckBox checkBox;
    public final AppCompatImageView icon;
    public final AppCompatImageView folderIcon;
    public final AppCompatImageView dragHandle;
    public final TextView title;
    public final TextView description;
    public final AppCompatImageView moreMenu;

    private boolean selectionMode = false;
    private ArrayList<BookmarkItem> selectedItems = null;

    public BookmarkItem item;

    @SuppressLint("ClickableViewAccessibility")
    public BookmarkViewHolder(Activity activity, View itemView, ItemClickListener listener) {
        super(itemView);
        this.activity = activity;
        this.listener = listener;
        checkBox = itemView.findViewById(R.id.item_check);
        icon = itemView.findViewById(R.id.item_icon);
        folderIcon = itemView.findViewById(R.id.item_folder_icon);
        dragHandle = itemView.findViewById(R.id.item_drag);
        title = itemView.findViewById(R.id.item_title);
        description = itemView.findViewById(R.id.item_des);
        moreMenu = itemView.findViewById(R.id.item_menu_more);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        dragHandle.setOnTouchListener(this);
        moreMenu.setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    public void bind(BookmarkItem item, String keyword) {
        // Theme, checkbox style and menu tint are reapplied on every bind, so a recycled row picks
        // up the current night-mode setting.
        ThemeManager.getInstance().applyDefaultTheme(itemView);
        FileDrawables.setCircleCheckBoxStyle(activity, checkBox, false);
        moreMenu.setColorFilter(ThemeManager.getInstance().isNightMode() ? Color.WHITE : Color.BLACK, PorterDuff.Mode.SRC_IN);

        this.item = item;
        // Selection mode shows the checkbox and drag handle and hides the icon and menu; normal
        // mode does the reverse. The folder branch below then overrides the icon visibility.
        icon.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
        checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        dragHandle.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        moreMenu.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
        // The checked state is only updated in selection mode with a list present. Otherwise the
        // hidden checkbox keeps its state from the previous bind. The lookup relies on
        // BookmarkItem's equals.
        if (selectionMode && selectedItems != null) {
            checkBox.setChecked(selectedItems.contains(item));
        }

        // folders show the folder icon and their item count instead of an icon and url
        if (item.getType() == 1) {
            // Folders never show the regular icon, even outside selection mode. The folder icon
            // stays hidden in selection mode so the checkbox takes its place.
            icon.setVisibility(View.GONE);
            folderIcon.setVisibility(selectionMode ? View.GONE : View.VISIBLE);

            ArrayList<BookmarkItem> items = new ArrayList<>();
            // The method's return value is used as the count, and the filled list is not used
            // further. For example, a return value of 3 shows "3 " followed by the bookmark
            // string.
            int folderCount = BookmarkManager.getInstance().loadChildren(items, item.getId());

            description.setText(folderCount + " " + activity.getText(R.string.bookmark));
        } else {
            // For a plain bookmark, the icon is loaded for the item and its URL becomes the
            // description.
            ImageLoader.loadIcon(icon, item);
            folderIcon.setVisibility(View.GONE);
            description.setText(item.getUrl());
        }

        // A null or empty keyword shows the plain title. Any other keyword passes the title
        // through the highlight helper.
        if (TextUtils.isEmpty(keyword)) {
            title.setText(item.getTitle());
        } else {
            title.setText(AdResources.highlight(item.getTitle(), keyword));
        }
    }

    /**
     * Only stored here; the visibility switch happens at the next bind.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * The list reference itself is kept, so changes the caller makes to it show up at the next
     * bind.
     */
    public void setSelectedItems(ArrayList<BookmarkItem> selectedItems) {
        this.selectedItems = selectedItems;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) listener.onItemClick(this, v, getAdapterPosition());
    }

    @Override
    public boolean onLongClick(View v) {
        return listener != null && listener.onItemLongClick(this, v, getAdapterPosition());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This is reached from drag-handle touches. Without a listener, the handle's click is
        // performed instead.
        return listener != null ? listener.onItemTouch(this, v, getAdapterPosition(), event) : v.performClick();
    }
}
