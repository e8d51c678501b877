/*
 * Shows a list of string options in a PopupWindow whose top edge sits at the anchor's bottom edge
 * and whose right edge sits against the right side of the screen. Each show() inflates a fresh
 * RecyclerView and adapter. Rows read the current choice from a SelectionProvider and report taps
 * to an OnSelectListener. The popup then closes itself 300 ms after any tap. A provider must be
 * set before rows are tapped, because the tap handler reads it whenever an adapter exists.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import task.DelayedTaskHelper;
import app.screen.ScreenUtils;

import tool.app.safe.applocker.R;

public class ReLockSettingsPopup {
    public interface OnSelectListener {
        void onItemSelected(int index);
    }

    public interface DismissCallback {
    }

    /**
     * Supplies the adapter position that is currently chosen; every bind compares it with the
     * row's own position to set the check mark.
     */
    public interface SelectionProvider {
        int getSelectedPosition();
    }

    /**
     * Creates one row per entry of the outer items list, inflating rows with the popup's context.
     */
    public class ReLockOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof ReLockOptionHolder) {
                ((ReLockOptionHolder) viewHolder).bind(items.get(position));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(
                    R.layout.item_re_lock_settings, viewGroup, false);
            return new ReLockOptionHolder(itemView);
        }
    }

    /**
     * Registers itself as the row's click listener, so a tap anywhere on the row selects it.
     */
    public class ReLockOptionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView titleView;
        private final AppCompatImageView checkView;

        public ReLockOptionHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            titleView = itemView.findViewById(R.id.title);
            checkView = itemView.findViewById(R.id.check);
        }

        public void bind(String title) {
            titleView.setText(title);
            // A row is checked only when a provider exists and its position matches this row, so
            // with no provider no row is checked.
            checkView.setSelected(selectionProvider != null
                    && selectionProvider.getSelectedPosition() == getAdapterPosition());
        }

        @Override
        public void onClick(View view) {
            if (adapter != null) {
                // The old position is read before the listener runs so both the old and new rows
                // can be redrawn; e.g. with row 0 chosen and row 2 tapped, rows 0 and 2 are
                // rebound, assuming the listener changes what the provider returns.
                int previousIndex = selectionProvider.getSelectedPosition();
                if (selectListener != null) {
                    selectListener.onItemSelected(getAdapterPosition());
                }
                adapter.notifyItemChanged(previousIndex);
                adapter.notifyItemChanged(getAdapterPosition());
            }
            // Closing is delayed 300 ms under the key "DismissReLockSettingsDialog" so the new
            // check mark can be seen first; this happens even when no adapter exists.
            DelayedTaskHelper.postDelayed("DismissReLockSettingsDialog", new Runnable() {
                @Override
                public void run() {
                    popup.dismiss();
                }
            }, 300L);
        }
    }

    private final PopupWindow popup;
    private final Context context;
    /**
     * Kept by reference; the adapter reads its size and entries on every layout and bind.
     */
    private final List<String> items;
    private ReLockOptionAdapter adapter;
    private OnSelectListener selectListener;
    private SelectionProvider selectionProvider;

    public ReLockSettingsPopup(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        popup = new PopupWindow(context);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Nothing to do on dismiss.
            }
        });
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // This later call replaces the earlier setFocusable(true), so the popup ends up not
        // focusable.
        popup.setFocusable(false);
    }

    @SuppressLint("InflateParams")
    private View createContentView() {
        // No parent is passed when inflating, which is why the lint warning about inflate
        // parameters is suppressed.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_re_lock_settings, null);
        RecyclerView view2 = view.findViewById(R.id.recycler_view);
        view2.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ReLockOptionAdapter();
        view2.setAdapter(adapter);
        return view;
    }

    public int getGravity() {
        return 8388659;
    }

    /**
     * Returns the anchor's bottom-right corner in screen coordinates; e.g. an anchor at (100, 200)
     * sized 50x40 gives (150, 240).
     */
    public int[] getAnchorLocation(View anchor) {
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        loc[0] += anchor.getWidth();
        loc[1] += anchor.getHeight();
        return loc;
    }

    public void setSelectionProvider(SelectionProvider provider) {
        this.selectionProvider = provider;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    public void show(View anchor) {
        View contentView = createContentView();
        contentView.setSystemUiVisibility(5894);
        popup.setContentView(contentView);
        int[] location = getAnchorLocation(anchor);
        // Measure first so the popup can be aligned to the right edge of the screen.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        // Laying out the content gives getWidth() the measured width before the popup is placed;
        // without this it would read 0.
        contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        // x pushes the popup flush to the right edge and y uses the anchor's bottom; e.g. a screen
        // 1080 wide and content 400 wide give x = 680.
        popup.showAtLocation(anchor, getGravity(), ScreenUtils.getScreenWidth(context) - contentView.getWidth(), location[1]);
    }
}
