/*
 * Copies or moves the passed public-gallery files into a folder the user picks. The folders
 * offered are the distinct parent directories of the media returned by LockAppManager.query(0). A
 * tap runs MediaFileManager.copyToMediaStore for each file and, in move mode, deletes the source
 * only if its copy succeeded. Afterwards it clears FileRecordManager, posts DataChangeEvent.of(0)
 * and returns RESULT_OK for request 6.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import app.res.StringIds;
import bus.EventDispatcher;
import event.DataChangeEvent;
import manager.FileRecordManager;
import mediastore.LockAppManager;
import mediastore.MediaFileManager;
import tool.app.safe.applocker.R;
import util.ToastUtils;

/**
 * Copies or moves files of the public gallery into another of its folders: the folders that hold
 * media are listed; picking one does it, tells the media store, and ends the screen with RESULT_OK
 * (request code 6).
 */
public class MoveToAlbumActivity extends BaseGalleryActivity {

    private static final String EXTRA_IMAGES = "images";
    private static final String EXTRA_COPY = "copy";

    /**
     * An empty list shows a toast and opens nothing. The list travels as a parcelable ArrayList,
     * so the screen works on its own unparceled copies.
     */
    public static void open(BaseActivity activity, List<ImageEntity> images, boolean copy) {
        if (images.isEmpty()) {
            ToastUtils.show(activity, StringIds.nothing_selected);
            return;
        }
        activity.startActivityForResult(new Intent(activity, MoveToAlbumActivity.class)
                .putParcelableArrayListExtra(EXTRA_IMAGES, new ArrayList<>(images)).putExtra(EXTRA_COPY, copy), 6);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_list;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        // A missing extra defaults to copy, which keeps the originals.
        boolean copy = getIntent().getBooleanExtra(EXTRA_COPY, true);
        List<ImageEntity> images = getIntent().getParcelableArrayListExtra(EXTRA_IMAGES);
        ((TextView) findViewById(R.id.title)).setText(copy ? StringIds.copyToAlbum : StringIds.moveToAlbum);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        // The TreeSet removes duplicate folders and sorts them: files in /a, /a and /b give the
        // rows [/a, /b].
        TreeSet<String> folders = new TreeSet<>();
        for (ImageEntity image : LockAppManager.getInstance().query(0)) {
            folders.add(new File(image.getPath()).getParent());
        }
        // An indexed list, so a clicked position maps back to the same folder the adapter shows.
        List<String> paths = new ArrayList<>(folders);
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        list.setOnItemClickListener((parent, item, position, id) -> {
            for (ImageEntity image : images) {
                File source = new File(image.getPath());
                // A separate entity holding only the source path. The image itself is passed into
                // copyToMediaStore, and this one is what deleteOriginal receives.
                ImageEntity original = new ImageEntity();
                original.setPath(image.getPath());
                // A move deletes the source only when its copy reports success; a failed copy
                // leaves the file where it was.
                if (MediaFileManager.getInstance().copyToMediaStore(source, new File(paths.get(position), source.getName()), image) && !copy) {
                    MediaFileManager.getInstance().deleteOriginal(original);
                }
            }
            // These steps run once after the loop, whether or not any single file failed.
            FileRecordManager.getInstance().clear();
            EventDispatcher.getInstance().post(DataChangeEvent.of(0));
            setResult(RESULT_OK);
            finish();
        });
    }
}
