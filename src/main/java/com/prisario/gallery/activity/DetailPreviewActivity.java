/*
 * Opens the item detail screen for exactly one image and then applies ActivityStyleHelper after
 * the base setup. All detail rendering and gesture handling come from DetailActivity.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import util.IntentDataHelper;
import util.ActivityStyleHelper;

public class DetailPreviewActivity extends DetailActivity {

    /**
     * Launches the preview detail screen for a single image entity.
     */
    public static void launchPreview(BaseActivity activity, ImageEntity imageEntity) {
        Intent intent = new Intent(activity, DetailPreviewActivity.class);
        List<ImageEntity> imageEntities = new ArrayList<>();
        // A one-element list always leads DetailActivity to fill the single-item section.
        imageEntities.add(imageEntity);
        IntentDataHelper.put("preview_detail", imageEntities);
        activity.startActivity(intent);
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        super.onInitView(rootView, savedInstanceState);
        // Runs after the base view setup, so the styling applies to views that are already filled.
        ActivityStyleHelper.apply(this);
    }
}
