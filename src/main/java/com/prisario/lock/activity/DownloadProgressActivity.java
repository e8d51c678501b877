/*
 * Shows a download screen for one resource entity: a thumbnail, a progress bar and a status line.
 * A tap on the download area either opens the style preview at once for bundled assets or starts a
 * download through ResourceHelper, with this activity as the TaskListener. Progress and result
 * callbacks pass through ResourceHelper.matchesPath, so only the URL of the entity shown here
 * moves the bar. A result state of 0 opens the preview, finishes and posts DownloadCompleteEvent;
 * state 1 returns the screen to its idle look; state 2 shows an update dialog.
 */
package com.prisario.lock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import bus.EventDispatcher;

import com.prisario.lock.activity.base.BaseLockResourceEntityActivity;
import com.prisario.lock.view.ALCustomToolbarLayout;

import util.ToastUtils;

import task.TaskListener;

import event.DownloadCompleteEvent;

import app.lock.guide.AppDialogs;
import app.lock.guide.GlideImageLoader;

import app.locker.model.BaseResourceEntity;

import app.resource.ResourceHelper;

import tool.app.safe.applocker.R;

public class DownloadProgressActivity extends BaseLockResourceEntityActivity implements View.OnClickListener, TaskListener {

    /**
     * The view fields are assigned in onInitView and read by showDownloaded and updateProgress, so
     * neither method may run before onInitView.
     */
    private View downloadIcon;
    private TextView downloadMessage;
    private ProgressBar progressBar;
    private String downloadingText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_progress;
    }

    /**
     * Puts the entity under "keyResourceEntity". From an Activity it starts for a result with
     * request code 20240832; any other context gets a plain startActivity, since
     * startActivityForResult exists only on Activity.
     */
    public static void start(Context context, BaseResourceEntity resourceEntity) {
        Intent intent = new Intent(context, DownloadProgressActivity.class);
        intent.putExtra("keyResourceEntity", resourceEntity);
        if (context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, 20240832);
        else {
            context.startActivity(intent);
        }
    }

    /**
     * Idle look shared by the first display and a failed download: the bar is full, the icon is
     * visible and the message is reset to the download label.
     */
    private void showDownloaded() {
        progressBar.setProgress(100);
        downloadIcon.setVisibility(View.VISIBLE);
        downloadMessage.setText(R.string.download);
    }

    /**
     * Multiplies before dividing so integer division keeps whole percents: current 512 of total
     * 2048 gives 51200 / 2048 = 25, shown as the downloading text followed by "(25%)". total must
     * be nonzero or the long division throws ArithmeticException.
     */
    private void updateProgress(long current, long total) {
        int progressCurrent = (int) (current * 100 / total);
        progressBar.setProgress(progressCurrent);
        downloadMessage.setText(downloadingText + "(" + progressCurrent + "%)");
    }

    protected void openStylePreview() {
        StylePreviewActivity.start(this, resourceEntity, "");
    }

    @Override
    public void onProgress(String url, long current, long total) {
        if (ResourceHelper.matchesPath(resourceEntity, url)) {
            updateProgress(current, total);
        }
    }

    @Override
    public void onComplete(String url) {

    }

    @Override
    public void onError(String url, int state) {
        // Values of state other than 0, 1 and 2 match no case and have no effect.
        if (ResourceHelper.matchesPath(resourceEntity, url)) {
            // state 0 means the download succeeded, 1 that it failed
            switch (state) {
                case 0:
                    ToastUtils.show(this, R.string.download_succeed);
                    openStylePreview();
                    finish();
                    EventDispatcher.getDefault().post(new DownloadCompleteEvent());
                    break;
                case 1:
                    ToastUtils.show(this, R.string.download_failed);
                    showDownloaded();
                    break;
                case 2:
                    AppDialogs.showUpdateDialog(this);
                    break;
            }
        }
    }

    @Override
    protected void onInitView(View contentView, Bundle savedInstanceState) {
        super.onInitView(contentView, savedInstanceState);
        ((ALCustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setup(this, R.string.download);
        // Read here because updateProgress concatenates it on every progress callback.
        downloadingText = getString(R.string.downloading);
        AppCompatImageView thumbImage = findViewById(R.id.thumb);
        GlideImageLoader.loadThumbnail(this, resourceEntity.buildThumbUrl(), thumbImage);

        findViewById(R.id.download_layout).setOnClickListener(this);
        progressBar = findViewById(R.id.progress_bar);
        downloadIcon = findViewById(R.id.download_icon);
        downloadMessage = findViewById(R.id.download_message);
        // Runs only after the views are found, because it writes to all three.
        showDownloaded();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.download_layout) {
            // Entities bundled in assets need no download, so the bar is filled and the preview
            // opened at once.
            if (ResourceHelper.isAssets(resourceEntity)) {
                updateProgress(100, 100);
                openStylePreview();
                return;
            }
            int fileState = ResourceHelper.getFileState(resourceEntity);
            // Only file state 0 starts a download; any other state leaves the screen unchanged.
            // Hiding the icon and zeroing the bar gives feedback before the first onProgress
            // arrives.
            if (fileState == 0) {
                downloadIcon.setVisibility(View.GONE);
                updateProgress(0, 100);
                ResourceHelper.downloadItem(resourceEntity, this);
            }
        }
    }
}
