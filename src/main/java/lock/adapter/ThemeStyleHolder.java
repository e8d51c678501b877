/*
 * Shows one theme in a grid row and sends taps to preview, wallpaper editing, download or
 * selection. bind stores the theme and the edit-mode flag, then draws the thumbnail, the name, the
 * download layout and the selected marker. Every click handler reads the theme that bind stored.
 * Selection state lives in the ThemeSelectionListener, which the holder asks and updates but never
 * stores itself. As a TaskListener only onError reacts: it reports download results for the
 * matching theme and opens the preview on code 0.
 */
package lock.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.lock.activity.DownloadProgressActivity;
import com.prisario.lock.activity.DownloadProgressActivityExternal;
import com.prisario.lock.activity.StylePreviewActivity;
import com.prisario.lock.activity.StylePreviewActivityExternal;

import app.locker.model.BaseResourceEntity;
import app.locker.model.OriginalResourceEntity;

import app.config.AppConfig;

import app.dialog.WallpaperPickerDialog;

import callback.EditCallback;
import listener.ThemeSelectionListener;

import util.AppState;
import util.ToastUtils;

import app.resource.ResourceHelper;

import app.lock.guide.AppDialogs;
import app.lock.guide.BuildFlavor;
import app.lock.guide.GlideImageLoader;
import app.lock.guide.LockPasswordManager;
import app.lock.guide.WallpaperHelper;

import task.TaskListener;

import tool.app.safe.applocker.R;

public class ThemeStyleHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, TaskListener {
    private final AppCompatImageView background;
    private final AppCompatImageView thumb;
    private final View foreground;
    private final View selectedView;
    private final View downloadLayout;
    private final TextView nameView;
    private final View editButton;
    private final AppCompatImageView selectedIcon;
    /**
     * Picks the external variants of the preview and download activities; it is set through
     * setExternalStyle.
     */
    private boolean externalStyle = false;
    private final Activity activity;
    /**
     * Compared with 0 and 1 in matchesFilter, and passed as styleType == 0 to WallpaperHelper when
     * editing.
     */
    private final int styleType;

    private BaseResourceEntity theme;
    private boolean selectionMode; // Whether in selection mode
    private ThemeSelectionListener selectionListener;

    public ThemeStyleHolder(Activity activity, View itemView, int styleType) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        this.activity = activity;
        this.styleType = styleType;
        background = itemView.findViewById(R.id.theme_style_background);
        thumb = itemView.findViewById(R.id.theme_style_thumb);
        foreground = itemView.findViewById(R.id.theme_style_foreground);
        selectedView = itemView.findViewById(R.id.theme_style_selected);
        downloadLayout = itemView.findViewById(R.id.theme_style_download_layout);
        downloadLayout.setOnClickListener(this);
        nameView = itemView.findViewById(R.id.theme_style_name);
        editButton = itemView.findViewById(R.id.theme_style_edit);
        editButton.setOnClickListener(this);
        selectedIcon = itemView.findViewById(R.id.themes_edit_selected);
    }

    // Whether the theme is selected
    private boolean isThemeSelected() {
        return selectionListener != null && selectionListener.isSelected(theme);
    }

    private void openPreview() {
        if (externalStyle) {
            StylePreviewActivityExternal.start(activity, theme, getPreviewTitle());
        } else {
            StylePreviewActivity.start(activity, theme, getPreviewTitle());
        }
    }

    /**
     * Asset themes of the original entity type load their wallpaper URL, keyed by the wallpaper
     * signature, or by the theme name when the signature is empty. Every other theme loads its
     * built thumbnail URL under a fixed signature string.
     */
    private void updateThumbnail() {
        if (ResourceHelper.isAssets(theme) && theme instanceof OriginalResourceEntity) {
            String signature = TextUtils.isEmpty(theme.getWallpaperSignature())
                    ? theme.getName() : theme.getWallpaperSignature();
            GlideImageLoader.loadRandomPlaceholder(activity,
                    theme.getWallpaperUrl(true), thumb, true, signature);
        } else {
            GlideImageLoader.loadRandomPlaceholder(activity,
                    theme.buildThumbUrl(), thumb, true, "Acme");
        }
        background.setVisibility(View.VISIBLE);
        editButton.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
        // A display color of 0 hides both the background and the edit button. This overrides the
        // edit-button visibility chosen just above for selection mode.
        int backColor = theme.getDisplayColor();
        if (backColor != 0) {
            background.setImageResource(backColor);
        } else {
            background.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgress(String path, long current, long length) {
    }

    @Override
    public void onComplete(String path) {
    }

    @Override
    public void onError(String fileUrl, int errorCode) {
        // Callbacks for other themes' files are ignored, and codes other than 0, 1 and 2 have no
        // effect.
        if (ResourceHelper.matchesPath(theme, fileUrl)) {
            switch (errorCode) {
                case 0:
                    // Download successful, open preview page
                    ToastUtils.show(activity, R.string.download_succeed);
                    if (downloadLayout != null) {
                        downloadLayout.setVisibility(View.GONE);
                    }
                    openPreview();
                    break;
                case 1:
                    // Download failed
                    ToastUtils.show(activity, R.string.download_failed);
                    break;
                case 2:
                    // Code 2 shows the update dialog instead of a toast.
                    AppDialogs.showUpdateDialog(activity);
                    break;
            }
        }
    }

    public void bind(BaseResourceEntity theme, boolean editMode) {
        this.theme = theme;
        this.selectionMode = editMode;
        updateThumbnail();
        // The foreground overlay is shown only for flavors 1 and 2.
        int flavor = BuildFlavor.getFlavor();
        if (flavor == 1 || flavor == 2) {
            foreground.setVisibility(View.VISIBLE);
        } else {
            foreground.setVisibility(View.GONE);
        }
        // Refreshes the download layout and the selected marker; in edit mode the marker is always
        // hidden.
        updateState(selectionMode);

        // The showName setting is read on every bind, so a change shows up as rows rebind.
        if (AppConfig.getInstance().getSettings().showName) {
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(theme.getName());
        } else {
            nameView.setVisibility(View.GONE);
        }
        selectedIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Selection is read from the listener on each bind, so a recycled row does not keep the
        // previous theme's checked state.
        setSelectedState(isThemeSelected());
    }

    public String getPreviewTitle() {
        return WallpaperHelper.getWallpaperPath(theme.isNumberStyle(), theme.getName());
    }

    /**
     * Reports whether itemId equals the item id stored for the current lock mode. Mode 2 accepts
     * either the pattern id or the number id. Modes 1000 and 3000 accept the number id unless
     * styleType is 1. Mode 2000 accepts the pattern id unless styleType is 0. Any other mode
     * matches nothing. Example: mode 2000, styleType 1 and itemId equal to the pattern id returns
     * true.
     */
    public boolean matchesFilter(String itemId) {
        int filterMode = LockPasswordManager.getMode();
        switch (filterMode) {
            case 2:
                if (itemId.equals(LockPasswordManager.getPatternItemId())) {
                    return true;
                }
                if (itemId.equals(LockPasswordManager.getNumberItemId())) {
                    return true;
                }
                return false;
            case 1000:
            case 3000:
                if (styleType == 1) {
                    return false;
                }
                return itemId.equals(LockPasswordManager.getNumberItemId());
            case 2000:
                if (styleType == 0) {
                    return false;
                }
                return itemId.equals(LockPasswordManager.getPatternItemId());
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // In edit mode a tap on any view only toggles selection, and preview, editing and download
        // are skipped.
        if (selectionMode) {
            boolean selected = false;
            if (isThemeSelected()) {
                if (selectionListener == null) return;
                selectionListener.onDeselect(theme);
            } else {
                // isThemeSelected is false when there is no listener, so a tap without a listener
                // lands here and returns with the icon unchanged.
                if (selectionListener == null) return;
                selectionListener.onSelect(theme);
                selected = true;
            }
            setSelectedState(selected);
        } else if (id == R.id.theme_style_edit) {
            // The dialog reads and writes the wallpaper path keyed by styleType and theme name,
            // then redraws the thumbnail so the new wallpaper shows at once.
            new WallpaperPickerDialog(activity, new EditCallback() {
                @Override
                public String getCurrentValue() {
                    return WallpaperHelper.getWallpaperPath(styleType == 0, theme.getName());
                }

                @Override
                public void onValueSelected(View root, String content) {
                    WallpaperHelper.setWallpaperPath(styleType == 0, theme.getName(), content);
                    updateThumbnail();
                }

            }).show();
        } else if (id == R.id.theme_style_download_layout) {
            // Nothing happens unless AppState.isClickAllowed(). Asset themes preview directly, and
            // others start a download activity.
            if (AppState.isClickAllowed()) {
                if (ResourceHelper.isAssets(theme)) {
                    downloadLayout.setVisibility(View.GONE);
                    openPreview();
                } else {
                    // Need to download this theme
                    if (externalStyle) {
                        DownloadProgressActivityExternal.start(activity, theme);
                    } else {
                        DownloadProgressActivity.start(activity, theme);
                    }
                }
            }
        } else {
            // A tap on the row itself previews only asset themes; other themes go through the
            // download layout.
            if (ResourceHelper.isAssets(theme)) {
                openPreview();
            }
        }
    }

    /**
     * Toggles selection even outside edit mode, but redraws the selection icon only in edit mode.
     * Returning true consumes the press, so no click follows it.
     */
    @Override
    public boolean onLongClick(View v) {
        // Long press theme, toggle selected state
        if (isThemeSelected()) {
            if (selectionListener != null) {
                selectionListener.onDeselect(theme);
                if (selectionMode) {
                    setSelectedState(false);
                }
            }
        } else {
            if (selectionListener != null) {
                selectionListener.onSelect(theme);
                if (selectionMode) {
                    setSelectedState(true);
                }
            }
        }
        return true;
    }

    public void updateDownloadLayout() {
        // Asset themes need no download, so the layout is shown only for other themes.
        boolean available = ResourceHelper.isAssets(theme);
        downloadLayout.setVisibility(available ? View.GONE : View.VISIBLE);
    }

    public void setSelectedState(boolean selected) {
        selectedIcon.setSelected(selected);
    }

    public void setExternalStyle(boolean external) {
        externalStyle = external;
    }

    public void updateState(boolean selection) {
        updateDownloadLayout();
        // The marker is hidden in selection mode and for themes whose name is not the item id of
        // the current lock mode.
        selectedView.setVisibility(selection || !matchesFilter(theme.getName()) ? View.GONE : View.VISIBLE);
    }

    public void setSelectionListener(ThemeSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}
