/*
 * Tabbed large-file screen built on ActivityFileBaseTab. start stores the groups under key_data,
 * and onPreCreate reads them back or finishes when there are none. setupTabs turns the groups into
 * an all-files tab followed by one tab per group. A LargeFileLoader serves as the presenter, and
 * CleanEvents of type 14 remove cleaned items from the stored groups.
 */
package com.prisario.deepcleanmodel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.greenrobot.eventbus.Subscribe;

import res.StringRes;

import com.prisario.deepcleanmodel.model.entity.AppInfo;
import com.prisario.deepcleanmodel.model.entity.AppInfoGroup;

import filelist.FileBaseFragment;

import analytics.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

import event.CleanEvent;

import app.clean.AppInfoHelper;
import app.clean.ScanTask;

import app.scan.LargeFileLoader;

import util.CollectionUtils;
import util.IntentDataHelper;

/**
 * 大文件Tab页面
 */
public class ActivityFileBigTab extends ActivityFileBaseTab {
    
    private List<AppInfoGroup> groups;

    /**
     * Concatenates the items of every group in list order for the all-files tab; an empty group
     * adds nothing.
     */
    private ArrayList<AppInfo> flattenAppInfos(List<AppInfoGroup> groups) {
        ArrayList<AppInfo> list = new ArrayList<>();
        for (AppInfoGroup group : groups) {
            list.addAll(group.getItems());
        }
        return list;
    }

    public static void start(Activity context, List<AppInfoGroup> list) {
        Intent intent = new Intent(context, ActivityFileBigTab.class);
        IntentDataHelper.put("key_data", list);
        context.startActivity(intent);

    }

    @Override
    public ScanTask createPresenter() {
        return new LargeFileLoader();
    }

    @Override
    protected void setupTabs(List<FileBaseFragment> fragments) {
        
        // The all-files tab comes first at index 0, followed by one tab per group in list order.
        // Each fragment is added just before its tab, so the indexes match. Group keys are built
        // from hashCode, and getItems must return an ArrayList for the cast to succeed.
        addFragment("FileBigAll", fragments, flattenAppInfos(groups));
        addTabItem(getResources().getString(StringRes.all_file));
        for (AppInfoGroup appInfoGroup : groups) {
            addFragment("FileBig" + appInfoGroup.hashCode(), fragments, (ArrayList<AppInfo>) appInfoGroup.getItems());
            addTabItem(appInfoGroup.getName());
        }
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        AnalyticsHelper.record(this);
    }

    @Subscribe
    public void onEvent(CleanEvent event) {
        // Only events of this screen's type (14, big files) are handled. Items are removed from the
        // groups read in onPreCreate.
        if (event.getType() == 14) {
            if (groups != null)
                AppInfoHelper.removeInfosFromGroups(groups, event.getItems());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // setupTabs relies on the groups set here. A missing or empty list finishes the activity
        // and returns true without calling super.
        groups = (List<AppInfoGroup>)IntentDataHelper.get("key_data", true);
        if (CollectionUtils.size(groups) == 0) {
            finish();
            return true;
        }
        return super.onPreCreate(savedInstanceState);
    }
}
