/*
 * Shows groups of small images in a four-column grid, lets the user select them, and passes the
 * selection to a ScanTask after a confirmation dialog. onInitView reads groups, empty, type and
 * titleRes, which onPreCreate takes from IntentDataHelper under the keys that start writes. When
 * no groups arrived, onInitView starts the task and onScanFinished fills the adapter; otherwise
 * the passed groups are shown directly. The adapter reports selected sizes through onSizeChanged,
 * which keeps the size text, the select-all control and the action button in step. A CleanEndEvent
 * of the same type prunes the processed items and recomputes every size display.
 */
package com.prisario.deepcleanmodel.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import org.greenrobot.eventbus.Subscribe;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.ResourceIds;

import com.google.android.material.appbar.AppBarLayout;
import com.prisario.deepcleanmodel.base.BaseActivity;
import com.prisario.deepcleanmodel.model.entity.AppInfo;
import com.prisario.deepcleanmodel.model.entity.AppInfoGroup;
import com.prisario.deepcleanmodel.view.AnimationSizeView;
import com.prisario.deepcleanmodel.view.SelectBox;
import com.prisario.deepcleanmodel.view.loadingview.LoadingView;
import com.prisario.deepcleanmodel.view.recyclerview.VideoRecyclerView;

import app.clean.AppInfoHelper;
import app.clean.ScanListener;
import app.clean.ScanTask;
import app.clean.ScanTaskFactory;
import app.clean2.AppVariantResolver;
import helper.TaskHelper;
import app.clean2.SelectionListener;
import app.clean2.StorageUtils;
import app.clean2.ViewUtils;
import app.selmevio.adapter.PhotoGroupAdapter;
import gallery.view.EmptyViewController;
import dialog.DialogBuilders;
import dialog.ScanDialogs;
import event.CleanEndEvent;
import event.DataChangedEvent;
import util.CollectionUtils;
import util.IntentDataHelper;
import util.ToastUtils;
import alert.ActionLogger;
import alert.AlertBuilder;

import java.util.ArrayList;
import java.util.List;

public class ActivityCleanSmallImage
        extends BaseActivity
        implements View.OnClickListener, SelectionListener, ScanListener {
    /**
     * Created in onInitView from type; onBackPressed checks its scanning and busy state, and
     * onDestroy cancels it.
     */
    private ScanTask cleanTask;
    private EmptyViewController emptyHelper;
    protected SelectBox selectBox;
    private TextView selectText;
    private AnimationSizeView bannerSizeView;
    private AnimationSizeView toolbarSizeView;
    private TextView sizeText;
    private TextView cleanButton;
    private View collapseView;
    private PhotoGroupAdapter adapter;
    /**
     * True when onPreCreate found no groups (null or empty list); onInitView then scans instead of
     * showing passed data.
     */
    private boolean empty;
    /**
     * onPreCreate repeats these three key strings as literals, so a change here must be made there
     * too.
     */
    private static final String KEY_GROUP = "KEY_GROUP_SMALL";
    private static final String KEY_TITLE = "KEY_TITLE_SMALL";
    private static final String KEY_TYPE = "KEY_TYPE_SMALL";
    /**
     * Default type, replaced by the value passed to start; also filters CleanEndEvent and scan
     * results and picks the hint in onClick.
     */
    private int type = 13;
    /**
     * The adapter is built on this same list, and removals in onCleanEnd act on it; onScanFinished
     * replaces it with the scan result.
     */
    private List<AppInfoGroup> groups = new ArrayList();
    private String title;
    private TextView toolbarTitle;
    private int titleRes = ResourceIds.smallImageTitle;
    private LoadingView loadingView;

    /**
     * The data travels through IntentDataHelper, not through intent extras, so only the keys tie
     * start to onPreCreate.
     */
    public static void start(Activity activity, int type, int titleRes,
                             List<AppInfoGroup> data) {
        Intent intent = new Intent(activity, ActivityCleanSmallImage.class);
        IntentDataHelper.put(KEY_GROUP, data);
        IntentDataHelper.put(KEY_TYPE, type);
        IntentDataHelper.put(KEY_TITLE, titleRes);
        activity.startActivity(intent);
    }

    /**
     * A positive size enables the button and appends the formatted size to the title, e.g. "Clean
     * (12 MB)"; zero or less disables it and shows the bare title.
     */
    private void updateCleanButton(long selectSize) {
        if (selectSize > 0L) {
            this.cleanButton.setEnabled(true);
            String cleanText = StorageUtils.formatSize(selectSize);
            this.cleanButton.setText(this.title + " (" + cleanText + ")");
        } else {
            this.cleanButton.setEnabled(false);
            this.cleanButton.setText(this.title);
        }
    }

    /**
     * Called by the adapter through SelectionListener and by onCleanEnd; the select-all text shows
     * "unselect all" only while every item is selected.
     */
    @Override
    public void onSizeChanged(long selectSize) {
        ViewUtils.setText(this.sizeText, getString(ResourceIds.selectedSizeFormat,
                StorageUtils.formatSize(selectSize)));
        this.toolbarSizeView.setSize(selectSize);
        if (this.adapter.isAllSelected()) {
            ViewUtils.setTextResource(this.selectText, ResourceIds.unselectAll);
            ViewUtils.setSelected(this.selectBox, true);
        } else {
            ViewUtils.setTextResource(this.selectText, ResourceIds.selectAll);
            ViewUtils.setSelected(this.selectBox, false);
        }
        updateCleanButton(selectSize);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        this.loadingView = ((LoadingView) view.findViewById(IdRes.loadingView));

        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(DrawableRes.navigationBack);
        toolbar.setNavigationOnClickListener(this);
        toolbar.setTitle("");

        int layoutId;
        // Variant 2 uses the delete label and its own toolbar layout; getLayoutId makes the same
        // test so the activity and toolbar layouts match.
        if (AppVariantResolver.getVariant(this) != 2) {
            this.title = getResources().getString(ResourceIds.cleanLabel);
            layoutId = LayoutRes.toolbarSmallImage;
        } else {
            this.title = getResources().getString(ResourceIds.deleteLabel);
            layoutId = LayoutRes.toolbarSmallImageVariant;
        }
        View toolbarLayout = View.inflate(this, layoutId, null);
        this.toolbarTitle = ((TextView) toolbarLayout.findViewById(IdRes.toolbarTitle));
        this.toolbarTitle.setText(this.titleRes);

        // Shrink the title text once if it does not fit the available width.
        this.toolbarTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the width check runs only on the first
                // layout pass.
                ActivityCleanSmallImage.this.toolbarTitle.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
                ActivityCleanSmallImage.this.toolbarTitle.getHeight();
                double textViewWidth = ActivityCleanSmallImage.this.toolbarTitle.getWidth();
                float txtWidth = ActivityCleanSmallImage.this.toolbarTitle.getPaint().measureText(ActivityCleanSmallImage.this.toolbarTitle.getText().toString());
                // When the measured text is at least as wide as the view, the size drops to 18sp;
                // it is never raised again.
                if (txtWidth >= textViewWidth) {
                    ActivityCleanSmallImage.this.toolbarTitle.setTextSize(18.0F);
                }
            }
        });
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the custom toolbar fills the width.
        toolbar.addView(toolbarLayout, new Toolbar.LayoutParams(-1, -2));

        this.selectText = ((TextView) toolbarLayout.findViewById(IdRes.selectAllText));
        ViewUtils.setOnClickListener(this.selectText, this);
        this.selectBox = ((SelectBox) toolbarLayout.findViewById(IdRes.selectAllBox));
        ViewUtils.setOnClickListener(this.selectBox, this);

        this.sizeText = ((TextView) view.findViewById(IdRes.selectedSizeText));

        VideoRecyclerView recyclerView = (VideoRecyclerView) view.findViewById(IdRes.imageList);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);

        // Items of view type 1 take the whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup reads the adapter field at layout time, so the adapter must be
                // assigned before the list first lays out, as it is below.
                int type = ActivityCleanSmallImage.this.adapter.getItemViewType(position);
                return type == 1 ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // The controller switches the list for the empty stub; onScanFinished decides which one
        // shows.
        this.emptyHelper = new EmptyViewController(recyclerView, (ViewStub) findViewById(IdRes.emptyStub));
        this.emptyHelper.setEmptyText(getResources().getString(ResourceIds.emptyText));

        this.adapter = new PhotoGroupAdapter(this, this.groups);
        this.adapter.setSelectionListener(this);
        recyclerView.setAdapter(this.adapter);

        this.bannerSizeView = ((AnimationSizeView) view.findViewById(IdRes.bannerSize));
        this.toolbarSizeView = ((AnimationSizeView) toolbarLayout.findViewById(IdRes.toolbarSize));
        this.collapseView = findViewById(IdRes.collapseLayout);

        this.cleanButton = ((TextView) findViewById(IdRes.actionButton));
        this.cleanButton.setOnClickListener(this);
        this.cleanButton.setEnabled(false);

        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(IdRes.appBar);
        ViewUtils.setOffsetListener(appBarLayout, new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout,
                                        int verticalOffset) {
                // Example: a scroll range of 200 and an offset of -50 give 0.25, so the banner
                // fades to 0.75 and the toolbar size shows at 0.25; a zero range keeps 0 and
                // avoids dividing by zero.
                float scrollRange = appBarLayout.getTotalScrollRange();
                float offset = 0.0F;
                if (scrollRange > 0.0F) {
                    offset = Math.abs(verticalOffset) / scrollRange;
                }
                ViewUtils.setAlpha(ActivityCleanSmallImage.this.collapseView, 1.0F - offset);
                ActivityCleanSmallImage.this.toolbarSizeView.setAlpha(offset);
                // Only when fully collapsed does the toolbar show the size in place of the title.
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    ActivityCleanSmallImage.this.toolbarSizeView.setVisibility(View.VISIBLE);
                    ActivityCleanSmallImage.this.toolbarTitle.setVisibility(View.GONE);
                } else {
                    ActivityCleanSmallImage.this.toolbarSizeView.setVisibility(View.GONE);
                    ActivityCleanSmallImage.this.toolbarTitle.setVisibility(View.VISIBLE);
                }
            }
        });
        ViewUtils.setBackgroundColor(appBarLayout, getResources().getColor(ColorRes.appBarBackground));

        this.cleanTask = ScanTaskFactory.createTask(this.type);
        this.cleanTask.setListener(this);
        // With no passed groups, the screen waits for scan results; otherwise it syncs the
        // selection and animates the banner to the total summed with the true flag.
        if (this.empty) {
            this.cleanTask.start();
        } else {
            this.adapter.notifySelectionChanged();
            long bannerSize = AppInfoHelper.sumSelectedSize(this.groups, true);
            ViewUtils.setAnimationProgress(this.bannerSizeView, bannerSize);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving is refused with a dialog while the task scans or is busy, so the task is not
        // abandoned mid-run.
        if (this.cleanTask.isScanning()) {
            ScanDialogs.showScanningDialog(this);
        } else if (this.cleanTask.isBusy()) {
            ScanDialogs.showBusyDialog(this);
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void onCleanEnd(CleanEndEvent event) {
        // Events of other types belong to other screens and are ignored.
        if (event.getType() != this.type) {
            return;
        }
        ActionLogger.dismissAll();
        if (this.groups != null) {
            // Removes the processed items, then the banner uses the true-flag sum and
            // onSizeChanged the false-flag sum, as in onInitView.
            AppInfoHelper.removeInfosFromGroups(this.groups, event.getInfos());
        }
        this.adapter.refresh();

        long bannerSize = AppInfoHelper.sumSelectedSize(this.groups, true);
        ViewUtils.setSize(this.bannerSizeView, bannerSize);
        onSizeChanged(AppInfoHelper.sumSelectedSize(this.groups, false));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both select-all views toggle: if all are selected, everything is deselected, otherwise
        // everything is selected.
        if ((id == IdRes.selectAllText) || (id == IdRes.selectAllBox)) {
            this.adapter.selectAll(!this.adapter.isAllSelected());
        } else if (id == IdRes.actionButton) {
            int count = AppInfoHelper.countSelected(this.groups, false);
            if (count == 0) {
                // Nothing selected gives a hint instead of the dialog; type 12 uses the image
                // hint, any other type the file hint.
                ToastUtils.show(this, this.type == 12 ?
                        ResourceIds.selectImageHint : ResourceIds.selectFileHint);
            } else {
                AlertBuilder.AlertDialogBuilder builder = DialogBuilders.create(this);
                builder.title = getString(ResourceIds.deleteLabel);
                builder.message = getString(ResourceIds.deleteConfirmMessage);
                builder.positiveText = getString(ResourceIds.dialogConfirm);
                builder.negativeText = getString(ResourceIds.dialogCancel);
                builder.positiveTextColor = getResources().getColor(ColorRes.dialogButton);
                builder.negativeTextColor = getResources().getColor(ColorRes.dialogButton);
                builder.icon = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(),
                        DrawableRes.dialogIcon, getTheme());
                builder.positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is dismissed before the task receives the whole group list.
                        ActivityCleanSmallImage.this.cleanTask.updateData(ActivityCleanSmallImage.this.groups);
                    }
                };
                AlertBuilder.show(this, builder);
            }
        } else {
            // Any other click, including the toolbar navigation icon, acts as back.
            onBackPressed();
        }
    }

    private AppInfo appInfo;

    @Subscribe
    public void onDataChanged(DataChangedEvent event) {
        // Returns early if an event arrives before onInitView has built the adapter.
        if ((this.groups == null) || (this.adapter == null)) {
            return;
        }
        AppInfoHelper.removeInfoFromGroups(this.groups, this.appInfo);
        this.adapter.refresh();
        this.appInfo = null;
    }

    @Override
    protected void onDestroy() {
        // Closes ActionLogger dialogs and cancels the task so it does not outlive the screen.
        ActionLogger.dismissAll();
        TaskHelper.cancelTask(this.cleanTask);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        if (AppVariantResolver.getVariant(this) != 2) {
            return LayoutRes.activitySmallImage;
        }
        return LayoutRes.activitySmallImageVariant;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // Each key is checked with the false flag and read with the true flag only when present,
        // so missing keys keep the field defaults.
        if (IntentDataHelper.get("KEY_GROUP_SMALL", false) != null) {
            this.groups = ((List) IntentDataHelper.get("KEY_GROUP_SMALL", true));
        }
        // Computed after the possible replacement, so a null or empty list both mark the screen
        // empty.
        this.empty = CollectionUtils.isEmpty(this.groups);
        if (IntentDataHelper.get("KEY_TITLE_SMALL", false) != null) {
            this.titleRes = ((Integer) IntentDataHelper.get("KEY_TITLE_SMALL", true));
        }
        if (IntentDataHelper.get("KEY_TYPE_SMALL", false) != null) {
            this.type = ((Integer) IntentDataHelper.get("KEY_TYPE_SMALL", true));
        }
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    public void onScanStart(int type) {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScanProgress(int type, long totalSize, int totalCount, String processPath) {
    }

    @Override
    public void onScanFinished(int type, List<? extends AppInfo> list) {
        // Results of this screen's own type (13 or 15, both yield AppInfoGroup elements) replace
        // the groups. Any other type only hides the loading view and updates the empty view.
        if (type == this.type) {
            // Both the field and the adapter switch to the scan result, so later sums and removals
            // act on what is shown.
            this.groups = ((List<AppInfoGroup>) list);
            this.adapter.setGroups((List<AppInfoGroup>) list);
            long bannerSize = AppInfoHelper.sumSelectedSize(this.groups, true);
            ViewUtils.setAnimationProgress(this.bannerSizeView, bannerSize);
        }
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }
        // The empty view is updated even when the result was of another type, using whatever
        // groups are current.
        if (CollectionUtils.isEmpty(this.groups)) {
            this.emptyHelper.showEmptyView();
        } else {
            this.emptyHelper.hideEmptyView();
        }
    }
}
