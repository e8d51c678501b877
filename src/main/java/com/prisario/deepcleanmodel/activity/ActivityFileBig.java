/*
 * Shows large files grouped in a list, lets the user select them, and deletes the selection after
 * confirmation. start stores the groups in IntentDataHelper, onPreCreate takes them back
 * (finishing when there are none), and onInitView builds the toolbar, the list adapter and the
 * collapsing header. The adapter reports selection changes to onSizeChanged, which refreshes the
 * size texts, the select label and the clean button; confirming the dialog passes the groups to a
 * LargeFileLoader. A CleanEvent of type 14 removes the cleaned items and recomputes the sizes, and
 * back presses are held while the loader is scanning or busy.
 */
package com.prisario.deepcleanmodel.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import com.google.android.material.appbar.AppBarLayout;
import com.prisario.deepcleanmodel.base.BaseActivity;
import com.prisario.deepcleanmodel.model.entity.AppInfoGroup;
import com.prisario.deepcleanmodel.view.AnimationSizeView;

import analytics.AnalyticsHelper;
import dialog.DialogBuilders;
import dialog.ScanDialogs;

import app.selmevio.adapter.AppGroupAdapter;

import java.util.List;

import event.CleanEvent;

import app.clean.AppInfoHelper;
import app.clean.ScanTask;

import app.scan.LargeFileLoader;

import helper.ItemDecorations;
import helper.TaskHelper;
import app.clean2.SelectionListener;
import app.clean2.StorageUtils;

import util.CollectionUtils;
import util.IntentDataHelper;
import util.ToastUtils;

import alert.ActionLogger;
import alert.AlertBuilder;

public class ActivityFileBig extends BaseActivity implements View.OnClickListener, SelectionListener {

    private ScanTask presenter;

    private List<AppInfoGroup> groups;
    private AppGroupAdapter adapter;
    private AnimationSizeView totalSizeView;
    private AnimationSizeView toolbarSizeView;
    private View expandedTitleView;
    private RecyclerView recyclerView;
    private AppBarLayout appBarLayout;
    private TextView totalSizeText;
    private TextView selectStatusText;
    private TextView deleteButton;
    private TextView toolbarTitle;

    /**
     * Passes the groups through IntentDataHelper under KEY_GROUP rather than through intent
     * extras; onPreCreate reads that key back.
     */
    public static void start(Activity context, List<AppInfoGroup> files) {
        Intent intent = new Intent(context, ActivityFileBig.class);
        IntentDataHelper.put("KEY_GROUP", files);
        context.startActivity(intent);
    }

    /**
     * Confirmation dialog for cleaning. Only the positive button gets a listener, and it hands the
     * whole group list to the presenter.
     */
    private void showDeleteDialog() {
        AlertBuilder.AlertDialogBuilder builder = DialogBuilders.create(this);
        builder.title = getString(StringRes.clean);
        builder.message = getString(StringRes.delete_file_tip);
        builder.positiveText = getString(StringRes.ok);
        builder.negativeText = getString(StringRes.cancel);
        builder.positiveTextColor = getResources().getColor(ColorRes.colorPrimary);
        builder.negativeTextColor = getResources().getColor(ColorRes.colorPrimary);

        builder.icon = getResources().getDrawable(DrawableRes.icon_dialog);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.updateData(groups);
            }
        };
        AlertBuilder.show(this, builder);
    }

    /**
     * A positive size enables the button and shows the clean label followed by a space and the
     * formatted size in parentheses. A size of zero or less disables the button and shows the
     * plain label.
     */
    private void updateDeleteButton(long totalSize) {
        if (totalSize > 0) {
            deleteButton.setEnabled(true);
            String text = StorageUtils.formatSize(totalSize);
            StringBuffer sb = new StringBuffer();
            sb.append(getResources().getString(StringRes.clean));
            sb.append(" ");
            sb.append("(" + text + ")");
            deleteButton.setText(sb.toString());
        } else {
            deleteButton.setEnabled(false);
            deleteButton.setText(StringRes.clean);
        }
    }

    @Override
    public void onSizeChanged(long size) {
        totalSizeText.setText(getString(StringRes.selected_size, StorageUtils.formatSize(size)));
        toolbarSizeView.setSize(size);
        selectStatusText.setText(adapter.isAllSelected() ? StringRes.select_all : StringRes.select_none);
        updateDeleteButton(size);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(DrawableRes.icon_bar_back);
        toolbar.setNavigationOnClickListener(this);

        View layout = getLayoutInflater().inflate(LayoutRes.layout_file_large, null);
        toolbarTitle = layout.findViewById(IdRes.id_title);
        toolbarTitle.setText(StringRes.large_file);
        // Shrink the title when it does not fit its width
        toolbarTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                toolbarTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                toolbarTitle.getHeight();
                double mMaxWidth = toolbarTitle.getWidth();
                Paint paint = toolbarTitle.getPaint();
                double mWidth = paint.measureText(toolbarTitle.getText().toString());
                if (mWidth >= mMaxWidth) {
                    toolbarTitle.setTextSize(18);
                }
            }
        });
        toolbar.addView(layout, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT));
        selectStatusText = layout.findViewById(IdRes.id_select_status);
        selectStatusText.setOnClickListener(this);

        totalSizeText = view.findViewById(IdRes.section_size);
        recyclerView = view.findViewById(IdRes.app_junk_list);
        recyclerView.addItemDecoration(new ItemDecorations.Builder(this)
                .color(getResources().getColor(ColorRes.divide_line_bg))
                .width(1).build());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter shares the groups list read in onPreCreate; onCleanEnd edits that same list
        // and then calls adapter.refresh.
        adapter = new AppGroupAdapter(this, groups);
        adapter.setSelectionListener(this);
        recyclerView.setAdapter(adapter);
        totalSizeView = view.findViewById(IdRes.total_size_text);
        toolbarSizeView = layout.findViewById(IdRes.toolbar_size_text);

        expandedTitleView = findViewById(IdRes.expanded_title);

        deleteButton = findViewById(IdRes.id_clean);
        deleteButton.setOnClickListener(this);
        deleteButton.setEnabled(false);

        appBarLayout = view.findViewById(IdRes.app_bar_layout);
        // Cross-fade the expanded title and the toolbar size while collapsing
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout_, int i) {
                // i is the vertical offset: 0 when fully expanded and down to minus the scroll
                // range when collapsed. For example, with a range of 400 and i = -100, f = 0.25,
                // so the expanded title sits at 0.75 alpha and the toolbar size at 0.25. The max >
                // 0 check keeps f at 0 when there is nothing to scroll.
                float max = appBarLayout_.getTotalScrollRange();
                float f = max > 0 ? Math.abs(i) / max : 0.0f;
                expandedTitleView.setAlpha(1 - f);
                toolbarSizeView.setAlpha(f);
                // The toolbar swaps its title for the size view only at full collapse; at any
                // other offset the title shows.
                if (Math.abs(i) >= appBarLayout_.getTotalScrollRange()) {
                    toolbarSizeView.setVisibility(View.VISIBLE);
                    toolbarTitle.setVisibility(View.GONE);
                } else {
                    toolbarSizeView.setVisibility(View.GONE);
                    toolbarTitle.setVisibility(View.VISIBLE);
                }
            }
        });
        appBarLayout.setBackgroundColor(getResources().getColor(ColorRes.toolbar_background));
        presenter = new LargeFileLoader();
        // Called after the selection listener and every view used by onSizeChanged are bound, so a
        // callback from here finds no null fields.
        adapter.notifySelectionChanged();
        // The large header animates the sum taken with the true flag; onCleanEnd resets it the
        // same way.
        long totalSize = AppInfoHelper.sumSelectedSize(groups, true);
        totalSizeView.animateSize(totalSize);
        AnalyticsHelper.record(this);
    }

    @Override
    public void onBackPressed() {
        // Scanning is checked before busy, so a scanning loader shows only the scanning dialog.
        // The screen closes only when neither state holds.
        if (presenter.isScanning()) {
            ScanDialogs.showScanningDialog(this);
        } else if (presenter.isBusy()) {
            ScanDialogs.showBusyDialog(this);
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void onCleanEnd(CleanEvent event) {
        if (event.getType() == 14) {
            ActionLogger.dismissAll();
            if (groups != null)
                AppInfoHelper.removeInfosFromGroups(groups, event.getItems());
            adapter.refresh();
            totalSizeView.setSize(AppInfoHelper.sumSelectedSize(groups,true));
            onSizeChanged(AppInfoHelper.sumSelectedSize(groups, false));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.id_select_status) {
            // Toggles against the current state: if everything is selected it is all deselected,
            // otherwise everything is selected.
            adapter.selectAll(!adapter.isAllSelected());
        } else if (v.getId() == IdRes.id_clean) {
            // With nothing selected, a toast is shown and no dialog opens.
            if (AppInfoHelper.countSelected(groups, false) == 0) {
                ToastUtils.show(this, StringRes.select_junk_tip);
                return;
            }
            showDeleteDialog();
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        ScanDialogs.dismissAll();
        ActionLogger.dismissAll();
        // Dialogs are dismissed and the loader is passed to TaskHelper.cancelTask before the base
        // teardown runs.
        TaskHelper.cancelTask(presenter);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_file_large;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // Reads back the list stored by start. With no groups the activity finishes and returns
        // true without calling super.
        groups = (List<AppInfoGroup>) IntentDataHelper.get("KEY_GROUP", true);
        if (CollectionUtils.size(groups) == 0) {
            finish();
            return true;
        }
        return super.onPreCreate(savedInstanceState);
    }
}
