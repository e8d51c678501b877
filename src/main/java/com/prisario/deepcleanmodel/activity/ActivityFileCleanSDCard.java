/*
 * Lays the scanned SD-card categories out in a four-column grid with section headers and footers,
 * backed by the base class's appMap and sizeMap. Each time the base rebuilds or edits those maps,
 * the adapter is handed them again: after regrouping, a delete callback or a clean result. Tapping
 * a header opens that category's screen; tapping an item opens the file or an image preview.
 */
package com.prisario.deepcleanmodel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.selmevio.adapter.CleanSectionAdapter;

import org.greenrobot.eventbus.Subscribe;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.deepcleanmodel.model.entity.AppInfo;
import com.prisario.deepcleanmodel.view.AnimationSizeView;

import event.CleanResultEvent;
import event.DeleteCallbackEvent;

import app.clean2.FileUtils;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

import app.clean.ScanCache;

import util.CollectionUtils;

import gallery.view.GridDividerDecoration;

public class ActivityFileCleanSDCard extends ActivityFileCleanSDCardBase {

    private CleanSectionAdapter adapter;
    private View headerView;

    /**
     * Needs no extras, since the data is read from ScanCache when the view is built.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityFileCleanSDCard.class));
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activityFileCleanSdcard;
    }

    /**
     * The base onInitView calls this before regroupData, so the adapter created here already
     * exists when the overridden regroupData updates it.
     */
    @Override
    protected void onInitViews() {
        super.onInitViews();
        ((AnimationSizeView) findViewById(IdRes.headerSizeView)).setSize(ScanCache.getInstance().getTotalSize());
        headerView = findViewById(IdRes.headerLayout);
        CollapsingToolbarLayout collapsingToolbar = findViewById(IdRes.collapsingToolbar);
        collapsingToolbar.setContentScrimColor(Color.TRANSPARENT);
        AppBarLayout appBarLayout = findViewById(IdRes.appBarLayout);
        // The header layout fades out while the toolbar size view fades in. At full collapse the
        // size view replaces the title text, the same rule ActivityFileClean applies to its own
        // title bar.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                float alphaRate = 0;
                float fullDistance = appBarLayout.getTotalScrollRange();
                if (fullDistance > 0) {
                    alphaRate = Math.abs((float) i) / fullDistance;
                }
                headerView.setAlpha(1 - alphaRate);
                sizeView.setAlpha(alphaRate);
                if (Math.abs(i) >= (appBarLayout.getTotalScrollRange())) {
                    sizeView.setVisibility(View.VISIBLE);
                    titleText.setVisibility(View.GONE);
                } else {
                    sizeView.setVisibility(View.GONE);
                    titleText.setVisibility(View.VISIBLE);
                }
            }
        });
        appBarLayout.setBackgroundColor(getResources().getColor(ColorRes.appBarBackground));
        RecyclerView recyclerView = findViewById(IdRes.categoryList);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        adapter = new CleanSectionAdapter(this, appMap, sizeMap);
        // Headers and footers take all four spans, so each section starts on a new row, while
        // ordinary items take one cell each.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.isHeader(position)) {
                    return 4;
                } else if (adapter.isFooter(position)) {
                    return 4;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        GridDividerDecoration decoration = new GridDividerDecoration(this, 0, true);
        decoration.setSectionHelper(adapter);
        recyclerView.addItemDecoration(decoration);
        adapter.setListener(new CleanSectionAdapter.SectionListener() {

            @Override
            public void onHeaderClick(int type) {
                openCategory(type);
            }

            @Override
            public void onItemClick(int type, AppInfo appInfo) {
                // Only image media opens in the photo preview; every other media type, video
                // included, goes to FileUtils.openFile.
                if (appInfo.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO || appInfo.getMediaType() != MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                    FileUtils.openFile(ActivityFileCleanSDCard.this, appInfo);
                } else {
                    ActivityPhotoPreview.start(ActivityFileCleanSDCard.this, CollectionUtils.singletonList(appInfo), 0);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * The base fills appMap and the per-type lists first; the adapter then receives the refreshed
     * maps.
     */
    @Override
    protected void regroupData() {
        super.regroupData();
        adapter.updateData(appMap, sizeMap);
    }

    @Override
    @Subscribe
    public void onEventDeleteCallback(DeleteCallbackEvent event) {
        super.onEventDeleteCallback(event);
        adapter.updateData(appMap, sizeMap);
    }

    /**
     * The base removes the cleaned items and lowers that type's size before the adapter is
     * refreshed.
     */
    @Override
    @Subscribe
    public void onEventResult(CleanResultEvent event) {
        super.onEventResult(event);
        adapter.updateData(appMap, sizeMap);
    }
}
