/*
 * Lists hidden files from every album except the target, in a grid that opens directly in select
 * mode, and moves the checked files into the target album when "add" is tapped. Files come from
 * HiddenImageDao.getImages(true) and are filtered by bucket name. GroupManager.buildImageGroups
 * then groups them before they reach the adapter. The target album's id and name come from the
 * launch intent.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import adapter.ImageGroupAdapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.db.HiddenImageDao;
import app.res.StringIds;
import data.GroupManager;
import helper.GalleryConfig;
import manager.ImageOperations;
import tool.app.safe.applocker.R;
import util.ToastUtils;

/**
 * Adds hidden files of other albums to an album: they are shown to be picked, and "add" moves the
 * picked ones.
 */
public class AddSelectPrivacyActivity extends BaseGalleryActivity {

    private static final String EXTRA_ID = "group_id";
    private static final String EXTRA_NAME = "bucket_name";

    /**
     * Kept as a field so the add click can read the adapter's selection.
     */
    private ImageGroupAdapter adapter;

    public static void open(BaseActivity activity, int groupId, String bucketName) {
        activity.startActivity(new Intent(activity, AddSelectPrivacyActivity.class)
                .putExtra(EXTRA_ID, groupId).putExtra(EXTRA_NAME, bucketName));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_select;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        String name = getIntent().getStringExtra(EXTRA_NAME);
        ((TextView) findViewById(R.id.title)).setText(name);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        List<ImageEntity> others = new ArrayList<>();
        for (ImageEntity image : HiddenImageDao.getInstance().getImages(true)) {
            // String.valueOf maps null to "null", so neither side throws. A null target name
            // therefore also excludes files whose bucket name is null, since both sides become
            // "null".
            if (!String.valueOf(name).equals(String.valueOf(image.getBucketName()))) {
                others.add(image);
            }
        }
        GalleryRecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, GalleryConfig.gridColumns));
        // A missing id extra falls back to 0.
        adapter = new ImageGroupAdapter(this, new GroupEntity(getIntent().getIntExtra(EXTRA_ID, 0), name));
        recyclerView.setAdapter(adapter);
        adapter.setGroups(GroupManager.buildImageGroups(others));
        adapter.enterSelectMode();
        // The selection is read at click time, not when the screen is built.
        findViewById(R.id.add).setOnClickListener(v -> {
            List<ImageEntity> picked = adapter.getSelectionHelper().getSelected();
            // With nothing checked, a toast is shown and the screen stays open.
            if (picked.isEmpty()) {
                ToastUtils.show(this, StringIds.nothing_selected);
            } else {
                // The selection is copied into a new list before the move. moveToAlbum's result is
                // not checked, and the screen closes either way.
                ImageOperations.moveToAlbum(new ArrayList<>(picked), name);
                finish();
            }
        });
    }
}
