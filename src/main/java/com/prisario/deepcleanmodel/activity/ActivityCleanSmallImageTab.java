/*
 * Shows the passed small-image groups as one flat list in a single SmallImageFragment, on top of
 * ActivityFileBaseTab. onPreCreate reads the groups stored under "key_data" by start and finishes
 * at once when there are none; setupTabs later flattens them into the fragment's data. The tab
 * strip is hidden because only one tab is added, and a type 13 task serves as presenter. Type 13
 * CleanEndEvents remove the processed items from the held groups.
 */
package com.prisario.deepcleanmodel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.greenrobot.eventbus.Subscribe;

import com.prisario.deepcleanmodel.model.entity.AppInfo;
import com.prisario.deepcleanmodel.model.entity.AppInfoGroup;

import res.ResourceIds;

import fragment.SmallImageFragment;

import filelist.FileBaseFragment;

import app.clean.AppInfoHelper;
import app.clean.ScanTask;
import app.clean.ScanTaskFactory;

import event.CleanEndEvent;

import util.CollectionUtils;
import util.IntentDataHelper;

import java.util.ArrayList;
import java.util.List;

public class ActivityCleanSmallImageTab extends ActivityFileBaseTab {
    private List<AppInfoGroup> groups;

    /**
     * Concatenates the items of every group in order; groups of 2 and 3 items give a list of 5.
     */
    private ArrayList<AppInfo> collectApps(List<AppInfoGroup> groups) {
        ArrayList<AppInfo> result = new ArrayList();
        for (AppInfoGroup group : groups) {
            result.addAll(group.getItems());
        }
        return result;
    }

    public static void start(Activity activity, List<AppInfoGroup> infoGroups) {
        Intent intent = new Intent(activity, ActivityCleanSmallImageTab.class);
        IntentDataHelper.put("key_data", infoGroups);
        activity.startActivity(intent);
    }

    @Override
    protected FileBaseFragment createFragment() {
        return new SmallImageFragment();
    }

    @Override
    public ScanTask createPresenter() {
        return ScanTaskFactory.createTask(13);
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.smallImageTitle;
    }

    @Override
    protected void setupTabs(List<FileBaseFragment> fragments) {
        // Uses the groups set in onPreCreate, which has already finished the activity if there
        // were none.
        addFragment("SmallImage", fragments, collectApps(this.groups));
        addTabItem(getResources().getString(ResourceIds.smallImageTab));
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // With a single tab the strip is hidden after the base class builds it.
        this.tabLayout.setVisibility(View.GONE);
    }

    @Subscribe
    public void onEvent(CleanEndEvent event) {
        if (event.getType() != 13) {
            return;
        }
        // Only the held groups are pruned; the fragment's list is not touched here.
        if (this.groups != null) {
            AppInfoHelper.removeInfosFromGroups(this.groups, event.getInfos());
        }
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        this.groups = ((List<AppInfoGroup>) IntentDataHelper.get("key_data", true));
        // An empty list finishes the activity and returns before the base setup runs.
        if (CollectionUtils.size(this.groups) == 0) {
            finish();
            return true;
        }
        return super.onPreCreate(savedInstanceState);
    }
}
