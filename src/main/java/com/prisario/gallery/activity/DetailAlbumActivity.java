/*
 * Shows an album's name, last-modified time, size and item count, and optionally its folder path.
 * launchAlbumDetail packs the group and a path flag into the intent, and onInitView unpacks them
 * and fills the views. A GestureDetector is fed every touch from dispatchTouchEvent and closes the
 * screen on a long downward fling. The current color theme is applied at the end of setup.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.CustomToolbarLayout;

import app.res.AnimIds;
import app.res.LayoutIds;
import app.res.StringIds;
import res.ViewIds;

import theme.ModuleRegistry;

import util.DateUtils;
import app.screen.ScreenUtils;

import java.io.File;

public class DetailAlbumActivity extends BaseActivity {

    /** Detector for swipe-down gesture to finish the screen. */
    public GestureDetector gestureDetector;

    /**
     * Populates album information fields with data from {@link GroupEntity}.
     */
    private void fillAlbumDetails(GroupEntity groupEntity, boolean hasPath) {
        // A null group leaves every field as the layout defines it.
        if (groupEntity == null) {
            return;
        }
        // The size is formatted but not upper-cased, unlike the item detail screen.
        String fileSize = Formatter.formatFileSize(this, groupEntity.getSize());
        ((TextView) findViewById(ViewIds.name)).setText(groupEntity.getBucketName());
        ((TextView) findViewById(ViewIds.modified_time)).setText(DateUtils.formatDate(groupEntity.getLastModify(),
                "yyyy-MM-dd HH:mm:ss"));
        ((TextView) findViewById(ViewIds.size)).setText(fileSize);
        ((TextView) findViewById(ViewIds.count)).setText(getString(StringIds.item_count, groupEntity.getCount()));
        // The shown path is the parent directory of the group's path, so /a/b/c.jpg is displayed
        // as /a/b.
        if (hasPath) {
            File file = new File(groupEntity.getPath());
            file = file.getParentFile();
            ((TextView) findViewById(ViewIds.path)).setText(file.getAbsolutePath());
        } else {
            // Both the label and the value are hidden, so no empty path row remains.
            findViewById(ViewIds.path_label).setVisibility(View.GONE);
            findViewById(ViewIds.path).setVisibility(View.GONE);
        }
    }

    /**
     * Launches the album detail screen with the given {@link GroupEntity}.
     */
    public static void launchAlbumDetail(BaseActivity activity, GroupEntity groupEntity, boolean hasPath) {
        Intent intent = new Intent(activity, DetailAlbumActivity.class);
        // onInitView reads the group under "preview_detail" and the flag under "hasPath_detail".
        intent.putExtra("preview_detail", groupEntity);
        intent.putExtra("hasPath_detail", hasPath);
        activity.startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(AnimIds.enter, AnimIds.exit);
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(ViewIds.toolbar)).setup(this, StringIds.details);
        overridePendingTransition(AnimIds.enter, AnimIds.exit);
        GroupEntity groupEntity = getIntent().getParcelableExtra("preview_detail");
        // The path is shown by default when the flag is missing.
        boolean hasPath = getIntent().getBooleanExtra("hasPath_detail", true);
        fillAlbumDetails(groupEntity, hasPath);

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
                // The same rule as the item detail screen: a downward fling of at least 20% of the
                // screen height closes the screen.
                if (Math.round(event1.getRawY() - event.getRawY()) >= ScreenUtils.getScreenHeight(DetailAlbumActivity.this) * 0.2) {
                    finish();
                }
                return false;
            }
        });

        // Applies the color theme currently held by ModuleRegistry to this screen.
        onAppEvent(ModuleRegistry.getInstance().getColorTheme());
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_detail_album;
    }
}
