/*
 * Shows one category of scanned files as a selectable list, sorted by cache size from largest
 * down, and deletes the selection after a confirm dialog. The list either comes from the caller
 * through IntentDataHelper or, when none is passed, from a ScanTask of the given type. That task's
 * callbacks show a loading view and later fill the adapter. Selection changes flow from the
 * adapter into onSizeChanged, which keeps the size labels, the select-all label and the clean
 * button in step. After the confirm the task receives the list, and a CleanResultEvent received
 * through EventBus removes the cleaned items and closes the screen once nothing is left.
 */
package com.prisario.deepcleanmodel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.selmevio.adapter.AppListAdapter;

import alert.ActionLogger;
import alert.AlertBuilder;

import org.greenrobot.eventbus.Subscribe;

import com.google.android.material.appbar.AppBarLayout;
import com.prisario.deepcleanmodel.base.BaseActivity;
import com.prisario.deepcleanmodel.model.entity.AppInfo;
import com.prisario.deepcleanmodel.view.AnimationSizeView;
import com.prisario.deepcleanmodel.view.loadingview.LoadingView;
import com.prisario.deepcleanmodel.view.recyclerview.VideoRecyclerView;

import dialog.DialogBuilders;
import dialog.ScanDialogs;

import event.CleanResultEvent;

import helper.ItemDecorations;
import app.clean2.SelectionListener;
import app.clean2.StorageUtils;
import helper.TaskHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.ResourceIds;

import app.clean.AppInfoHelper;
import app.clean.ScanListener;
import app.clean.ScanTask;
import app.clean.ScanTaskFactory;

import util.CollectionUtils;
import util.IntentDataHelper;
import util.ToastUtils;

import gallery.view.EmptyViewController;

public class ActivityFileClean extends BaseActivity implements View.OnClickListener, SelectionListener, ScanListener {

    private int type;
    private String title;
    private List<AppInfo> appInfos;
    private VideoRecyclerView recyclerView;
    private AppListAdapter adapter;
    private TextView sizeText;
    private ScanTask cleanTask;
    private TextView cleanButton;
    private EmptyViewController emptyView;
    private AnimationSizeView sizeView, toolbarSizeView;
    private LoadingView loadingView;
    private View titleBarView;
    private TextView toolbarTitle;
    private AppBarLayout appBarLayout;
    /**
     * True when no list was passed in, which makes onInitView start a scan instead of showing the
     * passed items.
     */
    private boolean noData;
    private TextView selectAllText;

    /**
     * The type and title travel as Intent extras, but the list is stored in IntentDataHelper under
     * KEY_GROUP_FILE, the key that onPreCreate reads back.
     */
    public static void start(Activity activity, int type, String title, List<AppInfo> appInfoList) {
        Intent intent = new Intent(activity, ActivityFileClean.class);
        intent.putExtra("KEY_TITLE_FILE", title);
        intent.putExtra("KEY_TYPE_FILE", type);
        IntentDataHelper.put("KEY_GROUP_FILE", appInfoList);
        activity.startActivity(intent);
    }

    /**
     * With a positive total the button is enabled and shows the clean label followed by the
     * formatted size in parentheses. With zero or a negative total it is disabled and shows the
     * bare label.
     */
    private void updateCleanButton(long total) {
        String totalText;
        if (total > 0) {
            cleanButton.setEnabled(true);
            totalText = StorageUtils.formatSize(total);
            StringBuffer sb = new StringBuffer();
            sb.append(getResources().getString(ResourceIds.clean)).append(" (")
                    .append(totalText).append(")");
            cleanButton.setText(sb.toString());
        } else {
            cleanButton.setEnabled(false);
            totalText = getResources().getString(ResourceIds.clean);
            cleanButton.setText(totalText);
        }
    }

    /**
     * Paired with onScanFinished, which hides the same loading view again.
     */
    @Override
    public void onScanStart(int type) {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScanProgress(int type, long content, int size, String path) {

    }

    /**
     * Called by the adapter through setSizeListener with the selected size, and called directly
     * from onCleanEnd after a removal. It updates both size displays and switches the select-all
     * label to unselect-all when every item is selected. It then enables or disables the clean
     * button.
     */
    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
    @Override
    public void onSizeChanged(long size) {
        sizeText.setText(getString(ResourceIds.selectedSizeFormat, StorageUtils.formatSize(size)));
        toolbarSizeView.setSize(size);
        if (adapter.isAllSelected()) {
            selectAllText.setText(ResourceIds.unselectAll);
        } else {
            selectAllText.setText(ResourceIds.selectAll);
        }
        updateCleanButton(size);
    }

    /**
     * Reads the title and type before the view is built; a missing type extra yields 14.
     */
    @Override
    protected boolean onPreCreate(Bundle bundle) {
        if (getIntent() != null) {
            title = getIntent().getStringExtra("KEY_TITLE_FILE");
            type = getIntent().getIntExtra("KEY_TYPE_FILE", 14);
        }
        // An empty or missing list sets noData instead of being sorted, so the screen will scan
        // for its own data.
        appInfos = (List<AppInfo>) IntentDataHelper.get("KEY_GROUP_FILE", true);
        if (CollectionUtils.size(appInfos) == 0) {
            noData = true;
        } else {
            // Orders items by cache size, largest first: sizes 10, 30, 20 become 30, 20, 10. Equal
            // sizes compare as 0 and keep their relative order, since Collections.sort is stable.
            Collections.sort(appInfos, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo lhs, AppInfo rhs) {
                    if (lhs.getCacheSize() > rhs.getCacheSize()) {
                        return -1;
                    } else if (lhs.getCacheSize() < rhs.getCacheSize()) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
        return super.onPreCreate(bundle);
    }

    @Override
    protected void onInitView(View contentView, Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(DrawableRes.navigationBack);
        toolbar.setNavigationOnClickListener(this);
        View toolbarView = getLayoutInflater().inflate(LayoutRes.toolbarTitleSelect, null);
        toolbarTitle = (TextView) toolbarView.findViewById(IdRes.toolbarTitle);
        toolbarTitle.setText(title);
        // One-shot layout listener that removes itself on first layout. It then shrinks the title
        // to 18sp when the rendered text is at least as wide as the view.
        toolbarTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                toolbarTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int h = toolbarTitle.getHeight();
                double width = toolbarTitle.getWidth();
                float textWidth = toolbarTitle.getPaint().measureText(toolbarTitle.getText().toString());
                if (textWidth >= width) {
                    toolbarTitle.setTextSize(18);
                }
            }

        });
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the custom title view spans the
        // toolbar's width.
        toolbar.addView(toolbarView, new Toolbar.LayoutParams(-1, -2));
        selectAllText = toolbarView.findViewById(IdRes.selectAll);
        selectAllText.setOnClickListener(this);
        sizeText = contentView.findViewById(IdRes.selectedSize);
        loadingView = (LoadingView) contentView.findViewById(IdRes.loadingView);
        recyclerView = (VideoRecyclerView) contentView.findViewById(IdRes.recyclerView);
        recyclerView.addItemDecoration(new ItemDecorations.Builder(this)
                .color(getResources().getColor(ColorRes.divider))
                .width(1)
                .build());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter reports selection changes back through onSizeChanged.
        adapter = new AppListAdapter(this, appInfos);
        adapter.setSizeListener(this);
        emptyView = new EmptyViewController(recyclerView, (ViewStub) findViewById(IdRes.emptyViewStub));
        emptyView.setEmptyText(getResources().getString(ResourceIds.emptyFiles));
        recyclerView.setAdapter(adapter);
        sizeView = contentView.findViewById(IdRes.sizeView);
        toolbarSizeView = toolbarView.findViewById(IdRes.toolbarSizeView);
        titleBarView = findViewById(IdRes.titleBar);
        cleanButton = findViewById(IdRes.cleanButton);
        cleanButton.setOnClickListener(this);
        // Starts disabled until a positive selected size arrives through onSizeChanged.
        cleanButton.setEnabled(false);
        appBarLayout = contentView.findViewById(IdRes.appBarLayout);
        // Fades the expanded title bar out and the toolbar size view in as the app bar collapses.
        // With a scroll range of 200 and an offset of -50 the rate is 0.25, so the title bar has
        // alpha 0.75 and the size view 0.25. At offset -200 the size view is shown and the toolbar
        // title hidden. A range of 0 leaves the rate at 0 yet still passes the fully-collapsed
        // test.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout layout, int offset) {
                float alphaRate = 0;
                float fullDistance = layout.getTotalScrollRange();
                if (fullDistance > 0) {
                    alphaRate = Math.abs((float) offset) / fullDistance;
                }
                titleBarView.setAlpha(1 - alphaRate);
                toolbarSizeView.setAlpha(alphaRate);
                if (Math.abs(offset) >= (layout.getTotalScrollRange())) {
                    toolbarSizeView.setVisibility(View.VISIBLE);
                    toolbarTitle.setVisibility(View.GONE);
                } else {
                    toolbarSizeView.setVisibility(View.GONE);
                    toolbarTitle.setVisibility(View.VISIBLE);
                }
            }
        });
        appBarLayout.setBackgroundColor(getResources().getColor(ColorRes.appBarBackground));
        // The task is created in both cases, since onBackPressed, onDestroy, the confirm dialog
        // and onCleanEnd all use it.
        cleanTask = ScanTaskFactory.createTask(type);
        cleanTask.setListener(this);
        if (noData) {
            cleanTask.start();
        } else {
            // When items were passed in, no scan runs, so the totals are computed here from the
            // already sorted list.
            adapter.updateTotalSize();
            long total = AppInfoHelper.sumSelectedSize(appInfos, true);
            sizeView.animateSize(total);
        }

    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activityFileClean;
    }

    /**
     * The toolbar navigation icon also uses this listener; its view matches neither id, so it
     * falls through to onBackPressed.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.selectAll) {
            adapter.selectAll(!adapter.isAllSelected());
        } else if (v.getId() == IdRes.cleanButton) {
            // With nothing selected, a toast is shown and no dialog opens.
            if (AppInfoHelper.countSelected(appInfos, false) == 0) {
                ToastUtils.show(this, ResourceIds.noFileSelected);
                return;
            }

            AlertBuilder.AlertDialogBuilder b = DialogBuilders.create(this);
            b.title = getString(ResourceIds.clean);
            b.message = getString(ResourceIds.cleanConfirmMessage);
            b.negativeText = getString(ResourceIds.cancel);
            b.positiveText = getString(ResourceIds.confirm);
            b.positiveTextColor = getResources().getColor(ColorRes.dialogPositive);
            b.negativeTextColor = getResources().getColor(ColorRes.dialogNegative);
            b.icon = getResources().getDrawable(DrawableRes.dialogIcon);
            b.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The confirmed list goes to the task; the outcome comes back as a
                    // CleanResultEvent handled in onCleanEnd.
                    cleanTask.updateData(appInfos);
                }
            };
            AlertBuilder.show(this, b);
        } else {
            onBackPressed();
        }
    }

    /**
     * Back is blocked while the task is scanning or busy, and each of those cases shows its own
     * dialog instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (cleanTask.isScanning()) {
            ScanDialogs.showScanningDialog(this);
        } else if (cleanTask.isBusy()) {
            ScanDialogs.showBusyDialog(this);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Cancels the task and closes any scan or logger dialogs before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (cleanTask != null) {
            cleanTask.cancel();
        }
        ScanDialogs.dismissAll();
        ActionLogger.dismissAll();
        TaskHelper.cancelTask(cleanTask);
        super.onDestroy();
    }

    /**
     * Replaces the list with the scan result and sorts it in place, largest cache size first, so
     * the field and the adapter both see the sorted order. It then refreshes the totals and hides
     * the loading view. The empty view is shown only when the result is empty.
     */
    @Override
    public void onScanFinished(int type, List<? extends AppInfo> appInfos) {
        this.appInfos = (List<AppInfo>) appInfos;
        Collections.sort(appInfos, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo lhs, AppInfo rhs) {
                if (lhs.getCacheSize() > rhs.getCacheSize()) {
                    return -1;
                } else if (lhs.getCacheSize() < rhs.getCacheSize()) {
                    return 1;
                }
                return 0;
            }

        });
        adapter.setApps(this.appInfos);
        adapter.updateTotalSize();
        long total = AppInfoHelper.sumSelectedSize(this.appInfos, true);
        sizeView.animateSize(total);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (CollectionUtils.isEmpty(this.appInfos)) {
            emptyView.showEmptyView();
        } else {
            emptyView.hideEmptyView();
        }
    }

    /**
     * Ignores results for other task types and results that removed nothing. Otherwise the cleaned
     * items leave the list, the header size shows the remaining total, and onSizeChanged refreshes
     * the selection labels.
     */
    @Subscribe
    public void onCleanEnd(CleanResultEvent event) {
        if (event.getType() == this.cleanTask.getType()) {
            ActionLogger.dismissAll();
            if (!event.getAppInfos().isEmpty() && appInfos != null) {
                if (appInfos != null) {
                    appInfos.removeAll(event.getAppInfos());
                }
                adapter.notifyDataSetChanged();
                long selectedValidCacheSize = AppInfoHelper.sumSelectedSize(this.appInfos, true);
                sizeView.setSize(selectedValidCacheSize);
                onSizeChanged(AppInfoHelper.sumSelectedSize(this.appInfos, false));
                //判断是否后面还有数据
                if (appInfos.isEmpty() || AppInfoHelper.sumSize(this.appInfos, false) <= 0) {
                    finish();
                }
            }
        }
    }


}
