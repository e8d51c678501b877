/*
 * Shows groups of items handed over in memory as one file tab and leads into the compress flow.
 * start stores the groups under "key_data" before launching, and onPreCreate takes them back,
 * closing the screen when there are none. setupTabs flattens them into the single fragment's list.
 * The preview dialog opens with the first item, either on the first resume or from the compress
 * action, and updateAppInfos moves on to the progress screen with the same groups. A CleanEvent of
 * type 12 removes cleaned items from those shared groups in place.
 */
package com.prisario.deepcleanmodel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.greenrobot.eventbus.Subscribe;

import res.IdRes;
import res.ResourceIds;

import com.prisario.deepcleanmodel.model.entity.AppInfo;
import com.prisario.deepcleanmodel.model.entity.AppInfoGroup;

import app.clean.ScanTask;
import app.clean.AppInfoHelper;

import fragment.CompressImageFragment;

import filelist.FileBaseFragment;

import dialog.PreviewLauncher;

import java.util.ArrayList;
import java.util.List;

import event.CleanEvent;

import util.CollectionUtils;
import util.IntentDataHelper;

public class ActivityCompressImageTab extends ActivityFileBaseTab {

    /**
     * Filled in onPreCreate and trimmed in place by onEvent, so later flattening and the progress
     * screen see only items not yet cleaned.
     */
    private List<AppInfoGroup> groups;
    // The compress dialog opens by itself only on the first resume of the process
    private static boolean autoStart = true;

    public static void start(Activity activity, List<AppInfoGroup> infos) {
        Intent intent = new Intent(activity, ActivityCompressImageTab.class);
        // The list travels through IntentDataHelper, not as an Intent extra, and onPreCreate reads
        // it back under the same "key_data" key.
        IntentDataHelper.put("key_data", infos);
        activity.startActivity(intent);
    }

    @Override
    protected FileBaseFragment createFragment() {
        return new CompressImageFragment();
    }

    @Override
    public ScanTask createPresenter() {
        return null;
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.titleCompressImage;
    }

    @Override
    protected void setupTabs(List<FileBaseFragment> fragments) {
        // All groups become one flat list for the single tab, e.g. groups of 2 and 3 items give a
        // list of 5.
        addFragment("CompressImage", fragments, flattenApps(groups));
        addTabItem(getResources().getString(ResourceIds.tabTitle));
    }

    @Override
    protected void onInitView(View contentView, Bundle savedInstanceState) {
        super.onInitView(contentView, savedInstanceState);
        extraActionView.setVisibility(View.VISIBLE);
        secondaryActionView.setVisibility(View.GONE);
    }

    @Subscribe
    public void onEvent(CleanEvent event) {
        if (event.getType() == 12 && groups != null) {
            AppInfoHelper.removeInfosFromGroups(groups, event.getItems());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (autoStart) {
            autoStart = false;
            startClean();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.compressAction) {
            startClean();
            return;
        }
        super.onClick(v);
    }

    private void startClean() {
        PreviewLauncher.show(this, findFirstAppInfo());
    }

    @Override
    public void updateAppInfos(List<AppInfo> infos) {
        // The infos argument is not read; the progress screen gets the whole groups list.
        ActivityCompressImageProgress.start(this, groups);
    }

    /**
     * Returns item 0 of the first group that has items, e.g. groups of sizes 0 and 3 give the
     * second group's first item; null when groups is null or every group is empty.
     */
    private AppInfo findFirstAppInfo() {
        if (groups == null) {
            return null;
        }
        for (AppInfoGroup group : groups) {
            if (group.getItemCount() > 0) {
                return group.getItem(0);
            }
        }
        return null;
    }

    private ArrayList<AppInfo> flattenApps(List<AppInfoGroup> groups) {
        ArrayList<AppInfo> list = new ArrayList<>();
        for (AppInfoGroup group : groups) {
            list.addAll(group.getItems());
        }
        return list;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        groups = (List<AppInfoGroup>) IntentDataHelper.get("key_data", true);
        // With a size of 0 the screen finishes at once and returns true without calling super, so
        // the rest of the setup does not run.
        if (CollectionUtils.size(groups) == 0) {
            finish();
            return true;
        }
        return super.onPreCreate(savedInstanceState);
    }
}
