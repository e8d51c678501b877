/*
 * Moves hidden files into another private album chosen from a list. The list shows every group
 * from GroupManager.getAllGroups, then a "no album" row, then a "new album" row. The clicked row's
 * position picks the target: an album row gives that album's bucket name, the "no album" row gives
 * an empty name, and the "new album" row opens an input dialog that validates a fresh name first.
 * Every path ends in moveTo, which finishes the screen and sets RESULT_OK for request 6 only when
 * the move reports success.
 */
package com.prisario.gallery.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import app.res.StringIds;
import data.GroupManager;
import dialog.InputDialog;
import manager.ImageOperations;
import tool.app.safe.applocker.R;
import util.ToastUtils;

/**
 * Moves hidden files to another private album: the albums, "no album" and "new album" are listed;
 * picking one moves the files and ends the screen with RESULT_OK (request code 6).
 */
public class MoveToPrivacyAlbumActivity extends BaseGalleryActivity {

    private static final String EXTRA_IMAGES = "images";

    /**
     * Filled in onInitView and read later by the click handler and the dialog.
     */
    private List<ImageEntity> images;
    /**
     * Its order matches the list rows, so any position below groups.size() indexes straight into
     * it.
     */
    private List<GroupEntity> groups;

    /**
     * A null or empty list shows a toast and opens nothing.
     */
    public static void open(BaseActivity activity, List<ImageEntity> images) {
        if (images == null || images.isEmpty()) {
            ToastUtils.show(activity, StringIds.nothing_selected);
            return;
        }
        activity.startActivityForResult(new Intent(activity, MoveToPrivacyAlbumActivity.class)
                .putParcelableArrayListExtra(EXTRA_IMAGES, new ArrayList<>(images)), 6);
    }

    /**
     * Same as open.
     */
    public static void start(BaseActivity activity, List<ImageEntity> images) {
        open(activity, images);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_list;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        images = getIntent().getParcelableArrayListExtra(EXTRA_IMAGES);
        ((TextView) findViewById(R.id.title)).setText(R.string.move_to);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        groups = GroupManager.getAllGroups();
        List<String> names = new ArrayList<>();
        for (GroupEntity group : groups) {
            names.add(group.getBucketName());
        }
        // The two fixed rows follow the albums. With 3 albums, row 3 is "no album" and row 4 is
        // "new album", which is what the position checks below rely on.
        names.add(getString(R.string.gallery_no_album));
        names.add(getString(R.string.new_privacy_folder));
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, item, position, id) -> {
            if (position < groups.size()) {
                moveTo(groups.get(position).getBucketName());
            } else if (position == groups.size()) {
                // An empty name is the target used for "no album".
                moveTo("");
            } else {
                askName();
            }
        });
    }

    private void askName() {
        new InputDialog(this, 2, new InputDialog.InputListener() {
            @Override
            public void setupInput(EditText edit) {
                // The field is prefilled with a default name derived from the existing groups, and
                // all of it is selected on focus, so typing replaces it.
                edit.setText(GroupManager.getDefaultName(MoveToPrivacyAlbumActivity.this, groups));
                edit.setSelectAllOnFocus(true);
                edit.setHint(StringIds.privacyNameHint);
            }

            @Override
            public void onConfirm(Dialog dialog, String input) {
                // Surrounding spaces are dropped: "  Trip " becomes "Trip", and that is the name
                // checked and used.
                String name = input.trim();
                // A blank name shows the hint as a toast and leaves the dialog open.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(MoveToPrivacyAlbumActivity.this, StringIds.privacyNameHint);
                } else if (GroupManager.containsName(name, groups)) {
                    ToastUtils.show(MoveToPrivacyAlbumActivity.this, StringIds.privacyNameExists);
                } else {
                    // The dialog is dismissed only once the name is valid.
                    dialog.dismiss();
                    moveTo(name);
                }
            }
        }).show();
    }

    private void moveTo(String name) {
        // On false, no result is set, so the caller receives the default RESULT_CANCELED; the
        // screen finishes either way.
        if (ImageOperations.moveToAlbum(images, name)) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
