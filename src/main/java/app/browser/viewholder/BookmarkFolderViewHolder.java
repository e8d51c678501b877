/*
 * Binds one bookmark folder row in a RecyclerView list. The row is indented by the folder's
 * nesting level, shows the folder title, and swaps the folder icon for a tinted check when the
 * folder's id equals the top of TabHistoryFragment.tabHistory. Clicks and long clicks on the
 * parent layout go to the shared ItemClickListener with the current adapter position. With no
 * listener, clicks do nothing and long clicks report the event as unhandled.
 */
package app.browser.viewholder;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.entity.BookmarkItem;

import util.DensityUtils;

import tabs.TabHistoryFragment;

import listener.ItemClickListener;

import tool.app.safe.applocker.R;

public class BookmarkFolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {

    private final Activity activity;
    private final ItemClickListener listener;
    public final LinearLayout parentLayout;
    public final AppCompatImageView folderIcon;
    public final TextView folderTitle;
    private final Drawable defaultFolderIcon;

    public BookmarkItem item;

    public BookmarkFolderViewHolder(Activity activity, View itemView, ItemClickListener listener) {
        super(itemView);
        this.activity = activity;
        this.listener = listener;
        parentLayout = itemView.findViewById(R.id.parent_layout);
        parentLayout.setOnClickListener(this);
        parentLayout.setOnLongClickListener(this);
        folderIcon = itemView.findViewById(R.id.item_folder_icon);
        // The layout's own drawable is saved here so bind can put it back when a recycled holder
        // that showed the check icon is rebound to another folder.
        defaultFolderIcon = folderIcon.getDrawable();
        folderTitle = itemView.findViewById(R.id.item_folder_title);
    }

    public void bind(BookmarkItem item) {
        this.item = item;
        //Level, capped at 4
        int padMul = item.getLevel();
        if (padMul > 4) padMul = 4;

        //Space
        Space space = new Space(activity);
        // Width is 40dp per level plus 40dp. For example, level 0 gives 40dp, level 2 gives 120dp,
        // and level 7 is capped to 4 and gives 200dp.
        space.setMinimumWidth(DensityUtils.dp2px(activity, 40 * (padMul + 1)));
        space.setMinimumHeight(DensityUtils.dp2px(activity, 40f));

        // A recycled holder still carries the spacer from its previous bind. Removing it first
        // keeps a single spacer at index 0, so the indentation does not grow on each rebind.
        if (parentLayout.getChildAt(0) instanceof Space) parentLayout.removeViewAt(0);
        parentLayout.addView(space, 0);

        //Name folder
        folderTitle.setText(item.getTitle());

        //Check icon
        if(item.getId() == TabHistoryFragment.tabHistory.peek()) {
            // This runs when the folder's id equals the top of tabHistory; peek only reads that
            // value. The fixed tint set here is cleared in the other branch so recycled rows lose
            // it.
            folderIcon.setImageResource(R.drawable.ic_check_circle_24);
            folderIcon.setColorFilter(0xff4888ff);
        } else {
            folderIcon.setImageDrawable(defaultFolderIcon);
            folderIcon.clearColorFilter();
        }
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
        // With a listener, the touch is forwarded and its result is returned. Without one, the
        // view's click is performed instead and that result is returned.
        return listener != null ? listener.onItemTouch(this, v, getAdapterPosition(), event) : v.performClick();
    }
}
