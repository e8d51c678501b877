/*
 * Builds the details screen for a list of media items. onInitView takes the list out of
 * IntentDataHelper, finishes when it is null or empty, and otherwise fills the layout's
 * multiple-item or single-item section through populateDetails. A GestureDetector is fed every
 * touch from dispatchTouchEvent and closes the screen on a long downward fling. Opening and
 * finishing both apply the same enter and exit animations.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ExifInfo;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;

import app.res.AnimIds;
import app.res.LayoutIds;
import app.res.StringIds;
import res.ViewIds;

import util.IntentDataHelper;
import util.DateUtils;

import app.clean2.FileUtils;
import app.screen.ScreenUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Shows file details for one item, or the count and summed size for several. The list arrives
 * through IntentDataHelper under "preview_detail", not in the intent.
 */
public class DetailActivity extends BaseGalleryActivity implements View.OnClickListener {



    /** Detects a downward fling that closes the screen. */
    public GestureDetector gestureDetector;

    /**
     * Toolbar title; onInitView sets it to the details string.
     */
    public TextView titleView;

    /**
     * Starts the detail screen for the given images, passing them through {@link IntentDataHelper}.
     *
     * @param activity    activity
     * @param imageEntities images
     */
    public static void launchDetail(BaseActivity activity, List<ImageEntity> imageEntities) {
        Intent intent = new Intent(activity, DetailActivity.class);
        // The list travels through IntentDataHelper, not the intent; onInitView reads it back
        // under the same key.
        IntentDataHelper.put("preview_detail", imageEntities);
        activity.startActivity(intent);
    }

    private void populateDetails(List<ImageEntity> imageEntities) {
        // Any exception while filling the views is printed, and the remaining fields keep their
        // layout defaults.
        try {
            // More than one item fills multiple_info; exactly one fills single_info. onInitView
            // has already excluded an empty list.
            if (imageEntities.size() > 1) {
                findViewById(ViewIds.multiple_info).setVisibility(View.VISIBLE);
                long totalSize = 0;
                for (ImageEntity imageEntity : imageEntities) {
                    // The sizes are summed before formatting, so files of 1.5 MB and 2.5 MB show a
                    // single total of about 4 MB.
                    totalSize += imageEntity.getFileSize();
                }
                String fileSize = Formatter.formatFileSize(this, totalSize).toUpperCase();
                ((TextView) findViewById(ViewIds.file_count)).setText(getString(StringIds.file_count, imageEntities.size()));
                ((TextView) findViewById(ViewIds.total_size)).setText(fileSize);
            } else {
                findViewById(ViewIds.single_info).setVisibility(View.VISIBLE);
                ImageEntity imageEntity = imageEntities.get(0);
                String fileSize = Formatter.formatFileSize(this, imageEntity.getFileSize()).toUpperCase();

                String path = imageEntity.getFilePath();
                ((TextView) findViewById(ViewIds.name)).setText(FileUtils.getFileName(imageEntity.getFilePath(), true));
                ((TextView) findViewById(ViewIds.modified_time)).setText(DateUtils.formatDate(new File(imageEntity.getFilePath()).lastModified(), "yyyy-MM-dd HH:mm"));
                ((TextView) findViewById(ViewIds.taken_time)).setText(DateUtils.formatDate(imageEntity.getDateTaken(), "yyyy-MM-dd HH:mm"));

                // The address row is hidden when the address is empty or equals "unknow_address".
                if (!TextUtils.isEmpty(imageEntity.getLocationAddress()) && !imageEntity.getLocationAddress().equals("unknow_address")) {
                    ((TextView) findViewById(ViewIds.address)).setText(imageEntity.getLocationAddress());
                } else {
                    findViewById(ViewIds.address_row).setVisibility(View.GONE);
                }
                ((TextView) findViewById(ViewIds.size)).setText(fileSize);

                int width = imageEntity.getImageWidth();
                int height = imageEntity.getImageHeight();
                // The megapixel value is width times height divided by one million with one
                // decimal, so 4000 by 3000 gives "12.0".
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                ((TextView) findViewById(ViewIds.resolution)).setText(getString(StringIds.resolution_format,
                        decimalFormat.format(width * height / 1.0f / 1000 / 1000), width, height));
                // The text is set first, then the whole row is hidden if either dimension is zero.
                if (width == 0 || height == 0) {
                    findViewById(ViewIds.resolution_row).setVisibility(View.GONE);
                }

                ((TextView) findViewById(ViewIds.path)).setText(imageEntity.getFilePath());
                // A zero duration hides the duration row; otherwise the duration is formatted by
                // DateUtils.
                if (imageEntity.getMediaDuration() == 0) {
                    findViewById(ViewIds.duration_row).setVisibility(View.GONE);
                } else {
                    ((TextView) findViewById(ViewIds.duration)).setText(DateUtils.formatDuration(imageEntity.getMediaDuration()));
                }
                // EXIF is read from the file path. Device is hidden when empty; each other EXIF
                // row is hidden when its value is null.
                ExifInfo exifInfo = ExifInfo.from(path);
                if (!TextUtils.isEmpty(exifInfo.getDevice())) {
                    ((TextView) findViewById(ViewIds.device)).setText(exifInfo.getDevice());
                } else {
                    findViewById(ViewIds.device_row).setVisibility(View.GONE);
                }
                if (exifInfo.getAperture() != null) {
                    ((TextView) findViewById(ViewIds.aperture)).setText(exifInfo.getAperture());
                } else {
                    findViewById(ViewIds.aperture_row).setVisibility(View.GONE);
                }
                if (exifInfo.getExposureTime() != null) {
                    ((TextView) findViewById(ViewIds.exposure_time)).setText(exifInfo.getExposureTime());
                } else {
                    findViewById(ViewIds.exposure_time_row).setVisibility(View.GONE);
                }
                if (exifInfo.getIso() != null) {
                    ((TextView) findViewById(ViewIds.iso)).setText(exifInfo.getIso());
                } else {
                    findViewById(ViewIds.iso_row).setVisibility(View.GONE);
                }
                // Flash and white balance need a Context for their text and are fetched twice,
                // once for the check and once for the label.
                if (exifInfo.getFlash(this) != null) {
                    ((TextView) findViewById(ViewIds.flash)).setText(exifInfo.getFlash(this));
                } else {
                    findViewById(ViewIds.flash_row).setVisibility(View.GONE);
                }
                if (exifInfo.getWhiteBalance(this) != null) {
                    ((TextView) findViewById(ViewIds.white_balance)).setText(exifInfo.getWhiteBalance(this));
                } else {
                    findViewById(ViewIds.white_balance_row).setVisibility(View.GONE);
                }
                if (exifInfo.getFocalLength() != null) {
                    ((TextView) findViewById(ViewIds.focal_length)).setText(exifInfo.getFocalLength());
                } else {
                    findViewById(ViewIds.focal_length_row).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every touch before normal dispatch, and its result is ignored, so
        // child views still receive the events.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        // Applies the close animation after finishing.
        super.finish();
        overridePendingTransition(AnimIds.enter, AnimIds.exit);
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        // Applies the same animation pair as finish when the screen opens.
        overridePendingTransition(AnimIds.enter, AnimIds.exit);
        findViewById(ViewIds.back).setOnClickListener(this);
        titleView = findViewById(ViewIds.toolbar_title);
        titleView.setText(StringIds.details);
        @SuppressWarnings("unchecked")
        List<ImageEntity> imageEntities = (List<ImageEntity>) IntentDataHelper.get("preview_detail", false);
        // With no items there is nothing to show, so the screen closes before any view is filled.
        if (imageEntities == null || imageEntities.isEmpty()) {
            finish();
            return;
        }
        populateDetails(imageEntities);

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
                // A fling is treated as a close when it moves down by at least 20% of the screen
                // height, for example 400 px on a 2000 px screen. Returning false leaves the fling
                // unconsumed.
                if (Math.round(event1.getRawY() - event.getRawY()) >= ScreenUtils.getScreenHeight(DetailActivity.this) * 0.2) {
                    finish();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.back) {
            AndroidUtil.end(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_detail;
    }
}
