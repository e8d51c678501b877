/*
 * Lists the home page shortcuts stored in HistoryDatabase so the user can reorder, edit or delete
 * them, and sets RESULT_OK whenever one of those changes is made. initView wires a vertical
 * RecyclerView to ItemAdapter and an ItemTouchHelper with swiping turned off, then loadItems reads
 * the items on a background executor and refreshItems hands them to the adapter on the main
 * thread. ItemAdapter.canMove reorders the list and writes every item back, while each
 * ItemHolder's edit and delete buttons open dialogs that change one item. The adapter's list is
 * the state these paths share.
 */
package com.prisario.browser.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.HomeAdapter;

import com.prisario.browser.activity.base.WebBaseActivity;

import common.ClipboardHelper;
import executor.BackgroundExecutor;

import database.HistoryDatabase;

import alert.AlertBuilder;

import app.clean2.ImageLoader;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.load.engine.GlideException;

import home.model.HomePageItem;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.request.target.Target;

import app.theme.ThemeManager;

import tool.app.safe.applocker.R;

import app.browser.ui3.BrowserUtils;
import app.browser.ui3.DragSwipeCallback;
import app.browser.ui3.FileDrawables;
import app.browser.ui3.MoveChecker;

import util.KeyboardUtils;
import util.MainHandler;
import util.RtlUtils;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeItemEditActivity extends WebBaseActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ItemAdapter adapter;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Posts to the main handler because loadItems calls this from a background thread. The null
     * check skips the update if no adapter exists yet.
     */
    private void refreshItems(List<HomePageItem> items) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.setItems(items);
                }
            }
        });
    }

    /**
     * Reads the database off the main thread. The adapter then keeps the returned list itself,
     * since setItems stores the reference.
     */
    public void loadItems() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                refreshItems(HistoryDatabase.getInstance().getHomePageItems());
            }
        });
    }

    /**
     * The dialog content is inflated with a null root because the dialog supplies its parent. The
     * edited item is changed in place, so the adapter's list sees the new title and URL without
     * being reloaded.
     */
    @SuppressLint("InflateParams")
    public void showEditDialog(ItemHolder itemHolder, HomePageItem item) {
        AlertBuilder.AlertDialogBuilder builder = BrowserUtils.createDialogBuilder(this);
        builder.title = getString(R.string.edit);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveText = getString(R.string.confirm);
        builder.contentView = getLayoutInflater().inflate(R.layout.dialog_update_item_title_url, null);
        final AppCompatEditText titleEdit = builder.contentView.findViewById(R.id.edit_title);
        final AppCompatEditText addressEdit = builder.contentView.findViewById(R.id.edit_address);

        RtlUtils.setEditTextDrawable(titleEdit, FileDrawables.createCheckBoxDrawable(getResources()));
        RtlUtils.setEditTextDrawable(addressEdit, FileDrawables.createCheckBoxDrawable(getResources()));

        titleEdit.setText(item.getTitle());
        // Puts the cursor after the last character of the title.
        titleEdit.setSelection(item.getTitle().length());
        KeyboardUtils.showKeyboard(titleEdit, this);
        addressEdit.setText(item.getUrl());

        // Hides the keyboard on every dismissal, whether by cancel or by confirm.
        builder.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtils.hideKeyboard(titleEdit, HomeItemEditActivity.this);
            }
        };

        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String title = ClipboardHelper.getText(titleEdit);
                // An empty title or address shows a toast and returns before dismiss(), so nothing
                // is saved.
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.show(HomeItemEditActivity.this, R.string.title_invalid);
                    return;
                }
                String url = ClipboardHelper.getText(addressEdit);
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.show(HomeItemEditActivity.this, R.string.address_invalid);
                    return;
                }
                dialog.dismiss();
                // The item is the same object the adapter list holds, so refreshing the row at the
                // holder's current position is enough to show the change.
                item.setTitle(title);
                item.setUrl(url);
                HistoryDatabase.getInstance().updateHomeItem(item);
                adapter.notifyItemChanged(itemHolder.getAdapterPosition());
                setResult(Activity.RESULT_OK);
            }
        };
        // The theme is applied to the content view before the dialog is shown.
        ThemeManager.getInstance().applyDefaultTheme(builder.contentView);
        AlertBuilder.show(this, builder);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_item_edit;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ItemAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        // Swiping is disabled so rows can only be dragged. Drags start from ItemHolder.onTouch on
        // the drag handle.
        DragSwipeCallback callback = new DragSwipeCallback(null, false);
        callback.setSwipeEnabled(false);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Runs after the adapter is set, so refreshItems finds it non-null.
        loadItems();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        ThemeManager.getInstance().applyToolbarTheme(toolbar);
    }

    /**
     * Holds the list of HomePageItems and also acts as the MoveChecker that applies reorders and
     * persists them.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ItemHolder> implements MoveChecker {

        private LayoutInflater inflater;
        /**
         * setItems replaces this list wholesale and may set it to null, which is why getItemCount
         * and canMove check for null.
         */
        private List<HomePageItem> items;

        ItemAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            items = new ArrayList<>();
        }

        /**
         * Acts only when both positions lie in 0..count-1, yet returns true in every case. It
         * swaps just the two entries and then sets each sort value to its index. For example,
         * A,B,C moved 0→1 becomes B,A,C with sorts 0,1,2, while a single call 0→2 gives C,B,A. The
         * whole list is then saved.
         */
        @Override
        public boolean canMove(int fromPosition, int toPosition) {
            if (items != null && fromPosition < getItemCount() && toPosition < getItemCount() && fromPosition > -1 && toPosition > -1) {
                Collections.swap(items, fromPosition, toPosition);
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setSort(i);
                }
                HistoryDatabase.getInstance().updateHomeItems(items);
                setResult(Activity.RESULT_OK);
            }
            return true;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Returns the live list; the delete path removes items from it directly.
         */
        public List<HomePageItem> getItems() {
            return items;
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout = inflater.inflate(R.layout.home_item_edit_layout, parent, false);
            // The theme is applied once per newly inflated row, not on each bind.
            ThemeManager.getInstance().applyDefaultTheme(layout);
            return new ItemHolder(layout);
        }

        /**
         * Keeps the given reference without copying it and redraws every row.
         */
        public void setItems(List<HomePageItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * One row: a drag handle, an icon with a letter fallback, the title, the URL, and edit and
     * delete buttons. It is also the Glide listener for its own icon load.
     */
    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnTouchListener, View.OnClickListener, RequestListener<Drawable> {

        private AppCompatImageView dragHandle;
        private ImageView icon;
        private final TextView titleSimplify;
        private TextView title;
        private TextView description;
        private AppCompatImageView editButton;
        private AppCompatImageView deleteButton;
        /**
         * Set by bind and read by the click and Glide callbacks. It stays null until the first
         * bind.
         */
        private HomePageItem item;


        @SuppressLint("ClickableViewAccessibility")
        ItemHolder(View itemView) {
            super(itemView);
            dragHandle = itemView.findViewById(R.id.item_drag);
            icon = itemView.findViewById(R.id.item_icon);
            titleSimplify = itemView.findViewById(R.id.item_title_simplify);
            title = itemView.findViewById(R.id.item_title);
            description = itemView.findViewById(R.id.item_des);
            editButton = itemView.findViewById(R.id.item_edit);
            deleteButton = itemView.findViewById(R.id.item_delete);
            dragHandle.setOnTouchListener(this);
            editButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }

        @Override
        public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
            // Without an icon, show the first letter of the title on a color picked from the item.
            titleSimplify.setText(item != null ? item.getTitle().substring(0, 1) : "");
            // The color index is the combined length modulo the palette size. For example, title
            // "News" with a 20-character image URL gives 24 % N for a palette of N colors. A null
            // image URL adds the four characters "null".
            int key = (item.getTitle() + item.getImageUrl()).length() % HomeAdapter.placeholderColors.length;
            icon.setBackgroundColor(HomeAdapter.placeholderColors[key]);
            // Returning false lets Glide carry on with its normal failure handling.
            return false;
        }

        /**
         * Picks the icon URL from the item's image URL and page URL. It passes this holder as the
         * listener, so the letter and color fallback is set or cleared to match each load.
         */
        public void bind(HomePageItem item) {
            this.item = item;
            String imageUrl = ImageLoader.getBestIconUrl(item.getImageUrl(), this.item.getUrl());
            ImageLoader.loadIcon(icon, imageUrl, this);
            title.setText(this.item.getTitle());
            description.setText(this.item.getUrl());
        }

        @Override
        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // Holders are recycled, so a successful load clears any letter and background color
            // left from an earlier failed item.
            titleSimplify.setText("");
            icon.setBackgroundColor(0);
            return false;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.item_edit) {
                showEditDialog(this, item);
            } else if (id == R.id.item_delete) {
                AlertBuilder.AlertDialogBuilder builder = BrowserUtils.createDialogBuilder(HomeItemEditActivity.this);
                builder.title = getString(R.string.delete);
                // Inserts the item's title into the confirmation message.
                builder.message = String.format(getString(R.string.delete_home_item), item.getTitle());
                builder.negativeText = getString(R.string.cancel);
                builder.positiveText = getString(R.string.confirm);
                builder.positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The database delete runs in the background while the list and screen
                        // update at once on the main thread.
                        BackgroundExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                HistoryDatabase.getInstance().deleteHomeItem(item);
                            }
                        });
                        // Removes the item by object match from the adapter's live list, then
                        // redraws all rows.
                        adapter.getItems().remove(item);
                        adapter.notifyDataSetChanged();
                        setResult(Activity.RESULT_OK);
                        // Closes the screen once the last item is gone. RESULT_OK has already been
                        // set just before.
                        if (adapter.getItems().size() == 0) {
                            finish();
                        }
                    }
                };
                AlertBuilder.show(HomeItemEditActivity.this, builder);
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Start dragging on touch down unless the list is laying out or animating.
            if (!recyclerView.isComputingLayout() && (recyclerView.getItemAnimator() == null || !recyclerView.getItemAnimator().isRunning()) && event.getAction() == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startDrag(this);
                // Consuming ACTION_DOWN sends the gesture to the drag. Every other event returns
                // false and is left to the view.
                return true;
            }
            return false;
        }
    }
}
