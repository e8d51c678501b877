/*
 * Shows image groups for compression in a four-column grid with a size banner, a collapsing
 * toolbar and a preview button. onPreCreate takes the groups from IntentDataHelper under
 * "KEY_GROUP_COMPRESS", and onInitView builds the adapter on them, which reports selected sizes
 * back through onSizeChanged. The action button hands the groups to ActivityCompressImageProgress
 * once something is selected. A type 12 CleanEndEvent removes processed items, refreshes the size
 * displays and closes the screen when no groups remain.
 */
package com.prisario.deepcleanmodel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import app.clean.AppInfoHelper;
import app.clean2.SelectionListener;
import app.clean2.StorageUtils;
import app.selmevio.adapter.PhotoGroupAdapter;
import dialog.PreviewLauncher;
import event.CleanEndEvent;

import java.util.List;

import util.DensityUtils;
import util.ToastUtils;
import util.IntentDataHelper;

import gallery.view.SpacingDecoration;

public class ActivityCompressImage
        extends BaseActivity
        implements View.OnClickListener, SelectionListener {
    private RecyclerView recyclerView;
    private AnimationSizeView bannerSizeView;
    private AnimationSizeView toolbarSizeView;
    private TextView sizeText;
    private TextView compressHint;
    private TextView compressButton;
    private View collapseView;
    private TextView toolbarTitle;
    private AppBarLayout appBarLayout;
    private PhotoGroupAdapter adapter;
    private List<AppInfoGroup> groups;
    /**
     * Static, so only the first instance in the process opens the preview automatically; later
     * instances do not.
     */
    private static boolean firstResume = true;

    /**
     * Returns the first item of the first non-empty group; for groups sized 0 and 3 it is item 0
     * of the second group, and null when groups is null or every group is empty.
     */
    private AppInfo firstAppInfo() {
        if (this.groups != null) {
            for (AppInfoGroup group : this.groups) {
                if (group.getItemCount() > 0) {
                    return group.getItem(0);
                }
            }
        }
        return null;
    }

    public static void start(Activity activity, List<AppInfoGroup> data) {
        Intent intent = new Intent(activity, ActivityCompressImage.class);
        IntentDataHelper.put("KEY_GROUP_COMPRESS", data);
        activity.startActivity(intent);
    }

    private void showPreview() {
        PreviewLauncher.show(this, firstAppInfo());
    }

    /**
     * A positive size enables the button and shows the compress label with the formatted size in
     * parentheses; zero or less disables it with the bare label.
     */
    private void updateCompressButton(long compressSize) {
        if (compressSize > 0L) {
            this.compressButton.setEnabled(true);
            String str = StorageUtils.formatSize(compressSize);

            StringBuffer sb = new StringBuffer();
            sb.append(getResources().getString(ResourceIds.compressLabel)).append(" (").append(str).append(")");

            this.compressButton.setText(sb.toString());
        } else {
            this.compressButton.setEnabled(false);
            this.compressButton.setText(ResourceIds.compressLabel);
        }
    }

    /**
     * Called by the adapter through SelectionListener; unlike the small-image screen there is no
     * select-all control to update.
     */
    @Override
    public void onSizeChanged(long compressSize) {
        this.sizeText.setText(getString(ResourceIds.selectedSizeFormat, StorageUtils.formatSize(compressSize)));

        this.toolbarSizeView.setSize(compressSize);
        updateCompressButton(compressSize);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(DrawableRes.navigationBack);
        toolbar.setNavigationOnClickListener(this);
        View toolbarLayout = getLayoutInflater().inflate(LayoutRes.toolbarCompressImage, null);

        this.toolbarTitle = ((TextView) toolbarLayout.findViewById(IdRes.toolbarTitle));
        this.toolbarTitle.setText(ResourceIds.compressLabel);

        this.compressHint = ((TextView) findViewById(IdRes.compressHint));

        // Shrink the title text once if it does not fit the available width.
        this.toolbarTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ActivityCompressImage.this.toolbarTitle.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
                ActivityCompressImage.this.toolbarTitle.getHeight();
                double textWidth = ActivityCompressImage.this.toolbarTitle.getWidth();

                float txtWidth = ActivityCompressImage.this.toolbarTitle.getPaint().measureText(ActivityCompressImage.this.toolbarTitle.getText().toString());
                if (txtWidth >= textWidth) {
                    ActivityCompressImage.this.toolbarTitle.setTextSize(18.0F);
                }
            }
        });
        toolbar.addView(toolbarLayout, new Toolbar.LayoutParams(-1, -2));

        // The preview button is routed through onClick like the other views.
        toolbarLayout.findViewById(IdRes.previewButton).setOnClickListener(this);

        this.sizeText = ((TextView) view.findViewById(IdRes.selectedSizeText));

        this.recyclerView = ((RecyclerView) view.findViewById(IdRes.compressList));
        // A 2dp gap, converted to pixels for this device, separates the grid cells.
        this.recyclerView.addItemDecoration(new SpacingDecoration(DensityUtils.dpToPx(this, 2.0F)));

        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        // Items of view type 1 take the whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = ActivityCompressImage.this.adapter.getItemViewType(position);
                return type == 1 ? layoutManager.getSpanCount() : 1;
            }
        });
        this.recyclerView.setLayoutManager(layoutManager);

        this.adapter = new PhotoGroupAdapter(this, this.groups);
        this.adapter.setSelectionListener(this);
        this.recyclerView.setAdapter(this.adapter);

        this.bannerSizeView = ((AnimationSizeView) view.findViewById(IdRes.bannerSize));
        this.toolbarSizeView = ((AnimationSizeView) toolbarLayout.findViewById(IdRes.toolbarSize));
        this.collapseView = findViewById(IdRes.collapseLayout);

        this.compressButton = ((TextView) findViewById(IdRes.actionButton));
        this.compressButton.setOnClickListener(this);
        this.compressButton.setEnabled(false);

        this.appBarLayout = ((AppBarLayout) view.findViewById(IdRes.appBar));
        this.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout,
                                        int verticalOffset) {
                // Example: range 300 and offset -150 give 0.5, so the banner and toolbar size are
                // both half visible; a zero range leaves 0 and skips the division.
                float scrollRange = appBarLayout.getTotalScrollRange();
                float offset = 0.0F;
                if (scrollRange > 0.0F) {
                    offset = Math.abs(verticalOffset) / scrollRange;
                }
                ActivityCompressImage.this.collapseView.setAlpha(1.0F - offset);
                ActivityCompressImage.this.toolbarSizeView.setAlpha(offset);
                // Only when fully collapsed does the size replace the title in the toolbar.
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    ActivityCompressImage.this.toolbarSizeView.setVisibility(View.VISIBLE);
                    ActivityCompressImage.this.toolbarTitle.setVisibility(View.GONE);
                } else {
                    ActivityCompressImage.this.toolbarSizeView.setVisibility(View.GONE);
                    ActivityCompressImage.this.toolbarTitle.setVisibility(View.VISIBLE);
                }
            }
        });
        this.appBarLayout.setBackgroundColor(getResources().getColor(ColorRes.appBarBackground));

        // Syncs the adapter's selection so onSizeChanged sets the text and button before any user
        // action.
        this.adapter.notifySelectionChanged();
        long sizeTotal = AppInfoHelper.sumSelectedSize(this.groups, true);
        this.bannerSizeView.animateSize((float) sizeTotal);
        // The hint shows only when the total is positive.
        this.compressHint.setVisibility(sizeTotal > 0L ? View.VISIBLE : View.GONE);
        // The hint shows three quarters of the total size.
        this.compressHint.setText(getResources().getString(ResourceIds.compressSaveHint, StorageUtils.formatSize((long) ((float) sizeTotal * 0.75F))));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Subscribe
    public void onCleanEnd(CleanEndEvent event) {
        // Only type 12 results concern this screen.
        if (event.getType() != 12) {
            return;
        }
        if ((this.groups == null) || (this.adapter == null)) {
            return;
        }
        AppInfoHelper.removeInfosFromGroups(this.groups, event.getInfos());
        this.adapter.refresh();
        // The text, toolbar and button use the false-flag sum while the banner uses the true-flag
        // sum, the same split as in onInitView.
        long totalSize = AppInfoHelper.sumSelectedSize(this.groups, false);

        this.sizeText.setText(getString(ResourceIds.selectedSizeFormat, StorageUtils.formatSize(totalSize)));
        this.toolbarSizeView.setSize(totalSize);
        this.bannerSizeView.setSize(AppInfoHelper.sumSelectedSize(this.groups, true));

        updateCompressButton(totalSize);
        // Once every group is gone there is nothing left to compress, so the screen closes.
        if (this.groups.isEmpty()) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.previewButton) {
            showPreview();
        } else if (v.getId() == IdRes.actionButton) {
            int count = AppInfoHelper.countSelected(this.groups, false);
            if (count == 0) {
                // With nothing selected only a hint shows; otherwise the whole group list goes to
                // the progress screen.
                ToastUtils.show(this, ResourceIds.selectImageHint);
            } else {
                ActivityCompressImageProgress.start(this, this.groups);
            }
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the static flag before showing keeps the preview from reopening on later
        // resumes.
        if (firstResume) {
            firstResume = false;
            showPreview();
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activityCompressImage;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // There is no empty check here; firstAppInfo copes with a null list.
        this.groups = ((List) IntentDataHelper.get("KEY_GROUP_COMPRESS", true));
        return super.onPreCreate(savedInstanceState);
    }
}
