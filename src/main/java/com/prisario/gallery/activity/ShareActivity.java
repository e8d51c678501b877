/*
 * Shares files through the system share sheet. open picks the selection's operable images when
 * there are any, else its selected ones, and passes them as a parcelable list. onInitView turns
 * each path into a FileProvider content URI, chooses a MIME type from the mix of images and
 * videos, starts the chooser and finishes at once with RESULT_OK for request 8.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.FileProvider;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.res.StringIds;
import model.ImageSelection;
import tool.app.safe.applocker.R;
import util.ToastUtils;

/**
 * Shares files with another app: the selection's files (those an action works on, else those
 * picked) go to the system's share sheet as content URIs of the app's FileProvider. The screen
 * ends with RESULT_OK (request code 8).
 */
public class ShareActivity extends BaseGalleryActivity {

    private static final String EXTRA_IMAGES = "images";

    public static void open(BaseActivity activity, List<ImageEntity> images, ImageSelection selection) {
        // Operable images take priority: with 2 operable and 5 selected, only the 2 are shared.
        // The selected ones are used only when none are operable.
        List<ImageEntity> shared = !selection.getOperableImages().isEmpty() ? selection.getOperableImages() : selection.getSelected();
        if (shared.isEmpty()) {
            ToastUtils.show(activity, StringIds.nothing_selected);
            return;
        }
        activity.startActivityForResult(new Intent(activity, ShareActivity.class)
                .putParcelableArrayListExtra(EXTRA_IMAGES, new ArrayList<>(shared)), 8);
    }

    public static void start(BaseActivity activity, List<ImageEntity> images, ImageSelection selection) {
        open(activity, images, selection);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        List<ImageEntity> images = getIntent().getParcelableArrayListExtra(EXTRA_IMAGES);
        ArrayList<Uri> uris = new ArrayList<>();
        boolean video = false;
        boolean image = false;
        for (ImageEntity entity : images) {
            // getUriForFile throws IllegalArgumentException when a file lies outside the paths
            // configured for that provider authority.
            uris.add(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(entity.getPath())));
            // Both flags accumulate over the loop, so they end up telling whether any video and
            // any non-video were seen.
            video |= entity.isVideo();
            image |= !entity.isVideo();
        }
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE)
                .setType(video && image ? "*/*" : video ? "video/*" : "image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.main_share)));
        // RESULT_OK is set as soon as the chooser starts, not after the other app finishes
        // sharing.
        setResult(RESULT_OK);
        finish();
    }
}
