/*
 * Presents a four-column grid of sixteen wallpaper thumbnails and reports the tapped thumbnail's
 * name to an EditCallback. The dialog itself implements EditCallback and sits between the caller
 * and the grid. Each view holder asks the dialog for the current value to decide whether to mark
 * its thumbnail. A tap reaches the dialog, which forwards the name to the caller and closes. The
 * close button also dismisses the dialog, and show widens the window to 90 percent of the screen
 * width each time it runs.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.EditCallback;

import app.screen.ScreenUtils;

import tool.app.safe.applocker.R;

public class WallpaperPickerDialog implements View.OnClickListener, EditCallback {

    /**
     * Drawable ids in display order. Position i pairs with THUMB_NAMES[i]: the adapter takes its
     * item count from this array and indexes the names array with the same position, so the two
     * arrays must stay the same length.
     */
    public static final int[] THUMB_RES_IDS = new int[]{
            R.drawable.wallpaper_thumb_0001,
            R.drawable.wallpaper_thumb_0002,
            R.drawable.wallpaper_thumb_0003,
            R.drawable.wallpaper_thumb_0004,
            R.drawable.wallpaper_thumb_0005,
            R.drawable.wallpaper_thumb_0006,
            R.drawable.wallpaper_thumb_0007,
            R.drawable.wallpaper_thumb_0008,
            R.drawable.wallpaper_thumb_0009,
            R.drawable.wallpaper_thumb_0010,
            R.drawable.wallpaper_thumb_0011,
            R.drawable.wallpaper_thumb_0012,
            R.drawable.wallpaper_thumb_0013,
            R.drawable.wallpaper_thumb_0014,
            R.drawable.wallpaper_thumb_0015,
            R.drawable.wallpaper_thumb_0016
    };
    /**
     * The name reported to the callback and compared with its current value. It is index-aligned
     * with THUMB_RES_IDS.
     */
    public static final String[] THUMB_NAMES = new String[]{
            "0001",
            "0002",
            "0003",
            "0004",
            "0005",
            "0006",
            "0007",
            "0008",
            "0009",
            "0010",
            "0011",
            "0012",
            "0013",
            "0014",
            "0015",
            "0016"
    };

    private final Activity activity;
    private final AlertDialog dialog;
    /**
     * May be null. In that case getCurrentValue returns an empty string, and a selection only
     * closes the dialog.
     */
    private final EditCallback listener;

    @SuppressLint("InflateParams")
    public WallpaperPickerDialog(Activity activity, EditCallback listener) {
        this.activity = activity;
        this.listener = listener;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(createContentView());
        dialog = builder.create();
        dialog.setOnDismissListener(dialog -> {
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }

    @SuppressLint("InflateParams")
    private View createContentView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_color_background, null);
        view.findViewById(R.id.close).setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // Four thumbnails per row, so the sixteen entries fill four rows.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        ThumbAdapter adapter = new ThumbAdapter(activity, THUMB_RES_IDS, THUMB_NAMES);
        // The adapter is given this dialog rather than the caller, so every tap passes through
        // onValueSelected and closes the dialog.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public String getCurrentValue() {
        // An empty string equals none of the thumbnail names, so no mark is shown when there is no
        // listener.
        return listener != null ? listener.getCurrentValue() : "";
    }

    @Override
    public void onValueSelected(View view, String color) {
        if (listener != null) {
            listener.onValueSelected(view, color);
        }
        // Closes after every selection, whether or not a listener is set.
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        // Width is set only after show, for example 972 px on a 1080 px screen; the constructor
        // sets only gravity.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.9f);
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close button is registered with this listener.
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    public static class ThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int[] thumbIds;
        private final String[] thumbNames;
        private final Context context;
        private EditCallback listener;

        public ThumbAdapter(Context context, int[] resIds, String[] names) {
            this.thumbIds = resIds;
            this.thumbNames = names;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // The count comes from the id array; the names array is read at the same positions.
            return thumbIds.length;
        }

        public void setListener(EditCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ThumbViewHolder) {
                ((ThumbViewHolder)holder).bind(thumbIds[position], thumbNames[position]);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(context).inflate(R.layout.item_color_background, parent, false);
            ThumbViewHolder holder = new ThumbViewHolder(mView);
            // The listener is copied into each holder when the holder is created. setListener must
            // therefore run before the RecyclerView creates holders, as it does in
            // createContentView; a later change reaches only holders created afterwards.
            holder.setListener(listener);
            return holder;
        }
    }

    public static class ThumbViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final AppCompatImageView thumbImage;
        private final View selectedMark;
        private EditCallback listener;
        private String selectedName;

        public ThumbViewHolder(@NonNull View view) {
            super(view);
            view.setOnClickListener(this);
            thumbImage = view.findViewById(R.id.image);
            selectedMark = view.findViewById(R.id.selected);
        }

        public void bind(int resId, String name) {
            // Holders are recycled, so the name and the mark are reset on every bind.
            selectedName = name;
            thumbImage.setImageResource(resId);
            // The mark is visible only when this name equals the callback's current value. For
            // example, with a current value of 0003, only the 0003 thumbnail shows it.
            selectedMark.setVisibility(selectedName.equals(getSelectedName()) ? View.VISIBLE : View.GONE);
        }

        public String getSelectedName() {
            return listener != null ? listener.getCurrentValue() : "";
        }

        public void setListener(EditCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the name from the most recent bind; with no listener, a tap does
                // nothing.
                listener.onValueSelected(v, selectedName);
            }
        }
    }


}
