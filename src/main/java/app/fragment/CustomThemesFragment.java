/*
 * Shows the user's custom themes in a three-column grid and lets the user apply one, create one,
 * or select several and delete them. The grid reads the themes list, which only the
 * ThemesChangedEvent handler refills from ResourceManager's primary items. selectedThemes collects
 * picks while the adapter is in edit mode and is cleared whenever edit mode is turned off. Title
 * bar, operate button and add button are refreshed through small update methods called after each
 * selection or mode change. Creating or applying a theme is delegated to the hosting
 * CustomThemesActivity or ThemeSettingActivity.
 */
package app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.lock.activity.CustomThemesActivity;
import com.prisario.lock.activity.ThemeSettingActivity;

import java.util.ArrayList;
import java.util.List;

import theme.ThemeBaseFragment;
import util.CollectionUtils;
import util.DensityUtils;
import app.locker.model.BaseResourceEntity;
import app.lock.guide.AppDialogs;
import app.lock.guide.GlideImageLoader;
import app.lock.guide.LockPasswordManager;
import app.lock.guide.ResourceManager;
import app.lock.guide.ViewUtils;
import app.lock.guide.BuildFlavor;
import alert.ActionLogger;
import alert.AlertBuilder;
import decoration.GridSpacingDecoration;
import event.ThemesChangedEvent;
import event.EditModeEvent;
import event.ThemeUpdatedEvent;

import tool.app.safe.applocker.R;

public class CustomThemesFragment extends ThemeBaseFragment implements View.OnClickListener {
    /**
     * Storage read and write permission names, kept as a public constant.
     */
    public static final String[] PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private final List<BaseResourceEntity> themes = new ArrayList<>();
    /**
     * Themes picked in edit mode. Entries are the same objects held in themes and are matched by
     * equals in contains and remove.
     */
    private final List<BaseResourceEntity> selectedThemes = new ArrayList<>();
    private RecyclerView recyclerView;
    private ThemeAdapter adapter;
    private View emptyLayout;
    private TextView operateButton;
    private View addButton;
    private boolean shouldReload = true;

    /**
     * With nothing selected this just leaves edit mode. Otherwise it asks for confirmation, and
     * only the positive button deletes.
     */
    private void deleteSelected() {
        if (CollectionUtils.size(selectedThemes) == 0) {
            adapter.setEditMode(false);
            return;
        }

        AlertBuilder.AlertDialogBuilder builder = AppDialogs.createActivityDialog(activity);
        builder.title = getString(R.string.delete);
        builder.message = getString(R.string.al_confirm_delete);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveText = getString(R.string.confirm);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActionLogger.dismissAll();
                // Deletes a copy of the selection plus every secondary item whose name equals a
                // selected theme's name. Example: selecting themes A and B while secondary items A
                // and C exist deletes primary A, primary B and secondary A.
                List<BaseResourceEntity> deleteEntities = new ArrayList<>(selectedThemes);
                for (BaseResourceEntity theme : selectedThemes) {
                    for (BaseResourceEntity secondaryItem : ResourceManager.getInstance().getSecondaryItems()) {
                        if (theme.getName().equals(secondaryItem.getName())) {
                            deleteEntities.add(secondaryItem);
                        }
                    }
                }
                ResourceManager.getInstance().deleteItems(deleteEntities);
            }
        };
        AlertBuilder.show(activity, builder);
    }

    /**
     * Starts theme creation in CustomThemesActivity. Inside ThemeSettingActivity it calls
     * refreshSettings instead, and any other host gets no action.
     */
    public void openCreateTheme() {
        if (activity instanceof CustomThemesActivity) {
            ((CustomThemesActivity) activity).createCustomTheme();
        } else if (activity instanceof ThemeSettingActivity) {
            ((ThemeSettingActivity) activity).refreshSettings();
        }
    }

    /**
     * Applies the tapped theme by name through whichever of the two host activities is present.
     */
    protected void onThemeSelected(String theme) {
        if (activity instanceof CustomThemesActivity) {
            ((CustomThemesActivity) activity).applyTheme(theme);
        } else if (activity instanceof ThemeSettingActivity) {
            ((ThemeSettingActivity) activity).applyTheme(theme);
        }
    }

    public void updateTitleBar() {
        if (activity instanceof CustomThemesActivity) {
            ((CustomThemesActivity) activity).updateTitleBar();
        } else if (activity instanceof ThemeSettingActivity) {
            ((ThemeSettingActivity) activity).updateTitleBar();
        }
    }

    public void updateEmptyView() {
        // Visible exactly when themes has no entries.
        emptyLayout.setVisibility(CollectionUtils.size(themes) == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Outside edit mode the operate button stays enabled; in edit mode it is enabled only while at
     * least one theme is selected.
     */
    public void updateDeleteButton() {
        boolean selected = true;
        if (adapter.isEditMode()) {
            selected = CollectionUtils.size(selectedThemes) > 0;
        }
        operateButton.setEnabled(selected);
    }

    public void updateOperateText() {
        // Flavor values 0 and 1 keep the operate button, switch its label between create and
        // delete, and hide the add button. Flavor 2 hides the operate button outside edit mode and
        // shows the add button instead, then swaps them in edit mode. Other flavor values leave
        // both buttons untouched.
        int flavor = BuildFlavor.getFlavor();
        if (flavor == 0 || flavor == 1) {
            if (!adapter.isEditMode()) {
                operateButton.setText(R.string.create_custom_themes);
            } else {
                operateButton.setText(R.string.delete);
            }
            ViewUtils.setVisibilitySafe(addButton, View.GONE);
        } else if (flavor == 2) {
            if (!adapter.isEditMode()) {
                operateButton.setVisibility(View.GONE);
                operateButton.setText(R.string.create_custom_themes);
                ViewUtils.setVisibilitySafe(addButton, View.VISIBLE);
            } else {
                operateButton.setVisibility(View.VISIBLE);
                operateButton.setText(R.string.delete);
                ViewUtils.setVisibilitySafe(addButton, View.GONE);
            }
        }
    }

    /**
     * Same delegation as updateTitleBar; called after each selection change.
     */
    public void updateNavigation() {
        if (activity instanceof CustomThemesActivity) {
            ((CustomThemesActivity) activity).updateTitleBar();
        } else if (activity instanceof ThemeSettingActivity) {
            ((ThemeSettingActivity) activity).updateTitleBar();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallpaper_custom;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtils.dp2px(activity, 2f)));
        // The adapter must exist before the update calls below, since updateOperateText reads
        // adapter.isEditMode.
        recyclerView.setAdapter(adapter = new ThemeAdapter());

        emptyLayout = rootView.findViewById(R.id.empty_layout);
        TextView emptyText = rootView.findViewById(R.id.empty_text);
        // Flavor 2 uses a different empty-state text.
        emptyText.setText(BuildFlavor.getFlavor() != 2 ? R.string.custom_themes_empty : R.string.no_custom_themes_yet);

        operateButton = rootView.findViewById(R.id.operate);
        operateButton.setOnClickListener(this);
        ViewUtils.setClickListener(addButton = rootView.findViewById(R.id.operate_add), this);

        // This method itself leaves themes empty, so the grid and empty view show nothing until a
        // ThemesChangedEvent refills it.
        ResourceManager.getInstance().reloadItems();
        updateTitleBar();
        updateEmptyView();
        updateOperateText();
    }

    @Override
    public int getItemCount2() {
        return adapter.getItemCount();
    }

    @Override
    public void onClick(View v) {
        // The operate button deletes in edit mode and starts creation otherwise; the add button
        // always starts creation.
        int id = v.getId();
        if (id == R.id.operate) {
            if (adapter.isEditMode()) {
                deleteSelected();
            } else {
                openCreateTheme();
            }
        } else if (id == R.id.operate_add) {
            openCreateTheme();
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(ThemesChangedEvent event) {
        shouldReload = true;
        themes.clear();
        themes.addAll(ResourceManager.getInstance().getPrimaryItems());
        adapter.setEditMode(false);
        updateTitleBar();
        updateEmptyView();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(EditModeEvent event) {
        shouldReload = false;
        adapter.notifyDataSetChanged();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEvent(ThemeUpdatedEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isEditMode() {
        return adapter.isEditMode();
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public boolean isAllSelected() {
        return CollectionUtils.size(selectedThemes) == CollectionUtils.size(themes);
    }

    @Override
    public boolean handleBackPressed() {
        if (adapter != null && adapter.isEditMode()) {
            adapter.setEditMode(false);
            return true;
        }
        return false;
    }

    @Override
    public void onOperateAction(String action) {
        if (adapter != null) {
            if (adapter.isEditMode()) {
                deleteSelected();
            } else {
                adapter.setEditMode(true);
            }
        }
    }

    @Override
    public void toggleSelectAll() {
        if (isAllSelected()) {
            selectedThemes.clear();
        } else {
            selectedThemes.clear();
            selectedThemes.addAll(themes);
        }
        updateNavigation();
        updateDeleteButton();
        adapter.notifyDataSetChanged();
    }

    /**
     * Tile that starts theme creation when tapped; it has nothing to bind.
     */
    public class AddViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AddViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void bind() {

        }

        @Override
        public void onClick(View v) {
            openCreateTheme();
        }
    }

    /**
     * Grid adapter over the outer themes list with no header rows, so each position equals the
     * index into themes.
     */
    public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater inflater;
        private boolean editMode;

        public ThemeAdapter() {
            inflater = getLayoutInflater();
        }

        private int getHeaderCount() {
            return 0;
        }

        public int getItemCount() {
            int count = getHeaderCount();
            return count + CollectionUtils.size(themes);
        }

        /**
         * Reports 2000 for every position, so onCreateViewHolder takes its theme-tile branch.
         */
        public int getItemViewType(int position) {
            return 2000;
        }

        public boolean isEditMode() {
            return editMode;
        }

        /**
         * Turning edit mode off empties selectedThemes. Either way the buttons and title are
         * refreshed, and every tile rebinds so the check marks appear or disappear.
         */
        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
            if (!this.editMode) {
                selectedThemes.clear();
            }
            shouldReload = true;
            updateTitleBar();
            updateNavigation();
            updateOperateText();
            updateDeleteButton();
            notifyDataSetChanged();
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AddViewHolder) {
                ((AddViewHolder) holder).bind();
            } else {
                // Binds only when the position maps inside themes and the holder is a theme tile.
                if (position >= 0 && position - getHeaderCount() < CollectionUtils.size(themes) && holder instanceof ThemeViewHolder) {
                    BaseResourceEntity theme = themes.get(position - getHeaderCount());
                    ((ThemeViewHolder) holder).bind(theme, editMode);
                }
            }
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            RecyclerView.ViewHolder holder;
            // Type 1000 inflates the add tile; any other type, including the 2000 from
            // getItemViewType, inflates a theme tile.
            if (type == 1000) {
                View addView = inflater.inflate(R.layout.item_custom_themes_add, parent, false);
                holder = new AddViewHolder(addView);
            } else {
                View themeView = inflater.inflate(R.layout.item_custom_themes, parent, false);
                holder = new ThemeViewHolder(themeView);
            }
            return holder;
        }
    }

    /**
     * Theme tile with a wallpaper image that handles taps and long presses, a mark for the
     * currently applied theme, and a check mark for edit-mode selection.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final AppCompatImageView wallpaperView;
        private final AppCompatImageView selectedView;
        private final AppCompatImageView editSelectedView;
        private BaseResourceEntity theme;
        private boolean editMode;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            wallpaperView = itemView.findViewById(R.id.custom_themes_wallpaper);
            wallpaperView.setOnClickListener(this);
            wallpaperView.setOnLongClickListener(this);
            selectedView = itemView.findViewById(R.id.custom_themes_selected);
            editSelectedView = itemView.findViewById(R.id.custom_themes_edit_selected);
        }

        public void bind(BaseResourceEntity theme, boolean editMode) {
            this.theme = theme;
            this.editMode = editMode;
            // The placeholder key passed to GlideImageLoader is the wallpaper signature, or the
            // theme name when the signature is empty.
            String placeholderKey = TextUtils.isEmpty(this.theme.getWallpaperSignature()) ?
                    this.theme.getName() :
                    this.theme.getWallpaperSignature();

            GlideImageLoader.loadRandomPlaceholder(activity, this.theme.getWallpaperUrl(true), wallpaperView,
                    true, placeholderKey);
            updateSelectedMark();
            editSelectedView.setVisibility(this.editMode ? View.VISIBLE : View.GONE);
            updateEditSelected();
        }

        /**
         * Compares the theme name with the item id LockPasswordManager stores for the current
         * mode. Modes 1000 and 3000 both read the number item id and mode 2000 the pattern item
         * id; any other mode leaves it null, so the result is false. A null or empty theme name is
         * also false.
         */
        public boolean isCurrentTheme() {
            String currentTheme = null;
            if (theme == null || TextUtils.isEmpty(theme.getName())) {
                return false;
            }
            int mode = LockPasswordManager.getMode();
            if (mode == 1000) {
                currentTheme = LockPasswordManager.getNumberItemId();
            } else if (mode == 2000) {
                currentTheme = LockPasswordManager.getPatternItemId();
            } else if (mode == 3000) {
                currentTheme = LockPasswordManager.getNumberItemId();
            }
            return theme.getName().equals(currentTheme);
        }

        public void updateEditSelected() {
            // The check mark follows membership in selectedThemes.
            editSelectedView.setSelected(selectedThemes.contains(theme));
        }

        public void updateSelectedMark() {
            // The current-theme mark shows only outside edit mode and only for the applied theme.
            selectedView.setVisibility(editMode || !isCurrentTheme() ? View.GONE : View.VISIBLE);
        }

        /**
         * In edit mode a tap toggles this theme's selection and refreshes its own check mark plus
         * the shared navigation and delete button, without rebinding other tiles. Outside edit
         * mode it applies the theme.
         */
        public void onClick(View v) {
            if (editMode) {
                if (selectedThemes.contains(theme)) {
                    selectedThemes.remove(theme);
                } else {
                    selectedThemes.add(theme);
                }
                updateEditSelected();
                updateNavigation();
                updateDeleteButton();
            } else {
                onThemeSelected(theme.getName());
            }
        }

        /**
         * Outside edit mode the theme is added before setEditMode(true), so the rebind that call
         * triggers already shows this tile checked and the delete button enabled. Returning true
         * consumes the long press so no tap follows.
         */
        public boolean onLongClick(View v) {
            if (editMode) {
                if (selectedThemes.contains(theme)) {
                    selectedThemes.remove(theme);
                } else {
                    selectedThemes.add(theme);
                }
                updateEditSelected();
                updateNavigation();
                updateDeleteButton();
            } else {
                selectedThemes.add(theme);
                adapter.setEditMode(true);
            }
            return true;
        }
    }
}
