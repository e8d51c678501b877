/*
 * Shows a single list of video files handed over by start, backed by a VideoFragment instead of
 * the base fragment type. The list arrives through IntentDataHelper under "key_data", and
 * onPreCreate finishes the activity when it holds no entries. onEvent removes cleaned entries when
 * a clean result carries type 6, the code the scan task is created with. Only one tab exists, so
 * the tab strip is hidden.
 */
package com.prisario.deepcleanmodel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.greenrobot.eventbus.Subscribe;

import app.clean.AppInfoHelper;
import app.clean.ScanTask;
import app.clean.ScanTaskFactory;

import com.prisario.deepcleanmodel.model.entity.AppInfo;

import event.CleanResultEvent;

import filelist.FileBaseFragment;

import java.util.ArrayList;
import java.util.List;

import res.ResourceIds;

import util.CollectionUtils;
import util.IntentDataHelper;

import videolist.VideoFragment;

public class ActivityFileVideoTab extends ActivityFileBaseTab {
    private ArrayList<AppInfo> appList;

    public static void start(Activity activity, List<AppInfo> list) {
        Intent intent = new Intent(activity, ActivityFileVideoTab.class);
        IntentDataHelper.put("key_data", list);
        activity.startActivity(intent);
    }


    @Override
    protected FileBaseFragment createFragment() {
        // Supplies VideoFragment as the fragment type for this screen.
        return new VideoFragment();
    }

    @Override
    public ScanTask createPresenter() {
        return ScanTaskFactory.createTask(6);
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.videoTitle;
    }

    @Override
    protected void setupTabs(List<FileBaseFragment> fragments) {
        addFragment("FileVideo", fragments, appList);
        addTabItem(getResources().getString(ResourceIds.allTitle));
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        super.onInitView(rootView, savedInstanceState);
        // Hidden because setupTabs adds a single All tab, so the strip would offer no choice.
        tabLayout.setVisibility(View.GONE);
    }

    @Subscribe
    public void onEvent(CleanResultEvent event) {
        if (event.getType() == 6) {
            if (null != appList) {
                AppInfoHelper.removeInfos(appList, event.getList());
            }
        }
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // No entries means finish and return true without the base pre-create step.
        appList = (ArrayList<AppInfo>) IntentDataHelper.get("key_data", true);
        if (CollectionUtils.size(appList) == 0) {
            finish();
            return true;
        }
        return super.onPreCreate(savedInstanceState);
    }
}
