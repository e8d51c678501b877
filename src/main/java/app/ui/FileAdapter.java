/*
 * Lists AnonymousAccessEntity records as rows with a thumbnail, app icon, name and modification
 * time, and supports a multi-select mode. A long press outside the mode selects that row and turns
 * the mode on. In the mode each tap toggles a row; outside it, a tap is reported to the listener
 * as an item click. selectedFiles holds the selection: bind reads it to restore check marks on
 * recycled rows, and leaving the mode clears it.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.module.theme.view.ColorImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.locker.model.AnonymousAccessEntity;
import app.lock.guide.GlideImageLoader;

import util.CollectionUtils;

import tool.app.safe.applocker.R;

public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Formats as month/day/year followed by 24-hour hours and minutes in the default locale; one
     * instance is shared by all rows.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.getDefault());
    /**
     * Held by reference and replaced only by setFiles, which does not notify, so the caller must
     * refresh the list afterwards.
     */
    private List<AnonymousAccessEntity> files;
    private boolean selectionMode = false;
    /**
     * Live selection list: getSelectedFiles returns this same object. Entries are matched with
     * contains and remove, so they follow the entity's equals.
     */
    private final List<AnonymousAccessEntity> selectedFiles = new ArrayList<>();
    private final FileActionListener listener;

    public interface FileActionListener {
        void onItemClicked(int position);

        void onSelectionChanged(List<AnonymousAccessEntity> selectedFiles);

        void onSelectionModeChanged(boolean selectionMode);
    }

    public FileAdapter(Context context, FileActionListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(files);
    }

    public List<AnonymousAccessEntity> getSelectedFiles() {
        return selectedFiles;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FileViewHolder) {
            ((FileViewHolder) holder).bind(files.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_anonymous_file_rv, parent, false);
        return new FileViewHolder(view);
    }

    public void setSelectionMode(boolean selectionMode) {
        // Turning the mode off drops the whole selection. Either way the listener is told, and
        // every row rebinds to show or hide its check box.
        this.selectionMode = selectionMode;
        if (!selectionMode) {
            selectedFiles.clear();
        }
        listener.onSelectionModeChanged(selectionMode);
        notifyDataSetChanged();
    }

    public void setFiles(List<AnonymousAccessEntity> files) {
        this.files = files;
    }

    public final class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final ImageView thumbnail;
        private final TextView timeView;
        private final TextView nameView;
        private final AppCompatImageView icon;
        private final AppCompatImageView checkBackground;
        private final ColorImageView checkBox;
        private AnonymousAccessEntity file;

        public FileViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            icon = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.name);
            timeView = itemView.findViewById(R.id.time);
            checkBackground = itemView.findViewById(R.id.check_bg);
            checkBox = itemView.findViewById(R.id.check);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        private void toggleSelection() {
            // The check box state is flipped first and then decides whether the entity joins or
            // leaves selectedFiles, which keeps the two in step.
            checkBox.setSelected(!checkBox.isSelected());
            if (checkBox.isSelected()) {
                selectedFiles.add(file);
            } else {
                selectedFiles.remove(file);
            }
            if (listener != null) {
                listener.onSelectionChanged(selectedFiles);
            }
            // The highlight background shows only for a checked row while the mode is on.
            checkBackground.setVisibility(selectionMode && checkBox.isSelected() ? View.VISIBLE : View.GONE);
        }

        public void bind(AnonymousAccessEntity file) {
            this.file = file;
            GlideImageLoader.loadAppIcon(context, file, icon);
            nameView.setText(file.getDisplayName());
            // A file that does not exist yields a lastModified of 0, so the time shown is the
            // epoch.
            timeView.setText(dateFormat.format(new Date(new File(file.getImagePath()).lastModified())));
            com.bumptech.glide.Glide.with(context).load(file.getImagePath()).into(thumbnail);
            checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            // Check marks come from selectedFiles rather than from the view, so recycled rows show
            // the right state after scrolling.
            checkBox.setSelected(selectedFiles.contains(file));
            checkBackground.setVisibility(selectionMode && checkBox.isSelected() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (selectionMode) {
                toggleSelection();
            } else {
                // getAdapterPosition can be RecyclerView.NO_POSITION while the row is being
                // removed or before a pending layout; the listener receives that value as is.
                listener.onItemClicked(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (selectionMode) {
                toggleSelection();
            } else {
                // The pressed file is added before the mode changes, so the full rebind triggered
                // by setSelectionMode already shows it checked.
                selectedFiles.add(file);
                if (listener != null) {
                    listener.onSelectionChanged(selectedFiles);
                }
                setSelectionMode(true);
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }

}
