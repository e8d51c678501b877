/*
 * Wraps each subclass layout in a FrameLayout with a PreviewLayout stacked on top, so any screen
 * can show a full-screen preview. The show methods do nothing unless isPreviewEnabled is true and
 * the layout exists. A visible preview holding at most 1000 images is saved to the instance state
 * and reopened in onInitView. Activity results are also passed on to the preview.
 */
package com.prisario.gallery.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;

import data.AlbumInfo;

import java.util.List;

/**
 * Base activity that adds a preview overlay layout for viewing images
 * in full screen from any context, with state save/restore on rotation.
 */
public abstract class BasePreviewActivity extends BaseGalleryActivity {

    /**
     * Created in getContentView, which must run before onInitView uses it without a null check.
     */
    public PreviewLayout previewLayout;

    /**
     * Shows a preview of images starting at the given position, displaying the given group.
     */
    public void showPreviewWithGroup(List<ImageEntity> images, int position, GroupEntity group) {
        // Each show method does nothing if previews are disabled or the layout has not been
        // created yet.
        if (isPreviewEnabled() && previewLayout != null) {
            previewLayout.showWithGroup(this, images, position, group);
        }
    }

    public void showPreviewWithAlbum(List<ImageEntity> images, int position, AlbumInfo album) {
        if (isPreviewEnabled() && previewLayout != null) {
            previewLayout.showWithAlbum(this, images, position, album);
        }
    }

    /**
     * Shows a preview of the given images for the given group.
     */
    public void showPreviewAtPosition(List<ImageEntity> images, GroupEntity group) {
        if (isPreviewEnabled() && previewLayout != null) {
            // Starts a slideshow over the list rather than opening at a given position.
            previewLayout.startSlideshow(this, images, group);
        }
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        List<ImageEntity> savedImages;
        GroupEntity savedGroup;
        int savedPosition;
        // No saved state, a missing list or an empty list hides the preview. Otherwise the saved
        // group and position reopen it.
        if (savedInstanceState == null || (savedImages = savedInstanceState.getParcelableArrayList("out_state_preview_images")) == null || savedImages.isEmpty()) {
            previewLayout.setVisibility(View.GONE);
        } else {
            savedGroup = savedInstanceState.getParcelable("out_state_preview_album");
            savedPosition = savedInstanceState.getInt("out_state_preview_position");
            previewLayout.showWithGroup(this, savedImages, savedPosition, savedGroup);
        }
        // Applied on every view init, whether or not a preview was restored.
        getWindow().setSoftInputMode(48);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (previewLayout != null) {
            // Only the request code reaches the preview, not the result code or the data.
            previewLayout.onActivityResult(requestCode);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A visible preview with 1000 images is saved, but one with 1001 is not and is not
        // reopened after recreation.
        if (previewLayout != null && previewLayout.getVisibility() == View.VISIBLE
                && previewLayout.getImageList().size() <= 1000) {
            outState.putParcelableArrayList("out_state_preview_images", previewLayout.getImageList());
            outState.putParcelable("out_state_preview_album", previewLayout.getGroupEntity());
            outState.putInt("out_state_preview_position", previewLayout.getCurrentPosition());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected View getContentView() {
        FrameLayout container = new FrameLayout(this);
        // Inflated without a parent. Adding the preview second places it above the content in the
        // frame.
        container.addView(getLayoutInflater().inflate(getLayoutId(), null));
        previewLayout = new PreviewLayout(this);
        container.addView(previewLayout);
        return container;
    }

    public boolean isPreviewEnabled() {
        // Subclasses can return false to turn off all three show methods.
        return true;
    }
}
