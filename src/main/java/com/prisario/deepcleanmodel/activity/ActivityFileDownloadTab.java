/*
 * Opens a tabbed view of downloaded files handed over by start, with an All tab and then Other,
 * Videos, Image and Audio tabs, each shown only when it has entries. The list is passed through
 * IntentDataHelper under "key_data" and read back in onPreCreate, which finishes the activity when
 * the list holds no entries. Entries are split by their media type code. onEvent removes cleaned
 * entries from the full list when a clean result carries type 8, the code the scan task is created
 * with.
 */
package com.prisario.deepcleanmodel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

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

public class ActivityFileDownloadTab extends ActivityFileBaseTab {
    private ArrayList<AppInfo> appList;

    public static void start(Activity activity, List<AppInfo> list) {
        Intent intent = new Intent(activity, ActivityFileDownloadTab.class);
        IntentDataHelper.put("key_data", list);
        activity.startActivity(intent);
    }

    @Override
    public ScanTask createPresenter() {
        // Code 8 matches the type checked in onEvent.
        return ScanTaskFactory.createTask(8);
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.downloadTitle;
    }

    @Override
    protected void setupTabs(List<FileBaseFragment> fragments) {
        // The All tab holds the full list. The typed tabs follow in the order other, videos,
        // image, audio, which differs from the order of the switch cases.
        addFragment("FileDownloadAll", fragments, appList);
        addTabItem(getResources().getString(ResourceIds.allTitle));

        ArrayList<AppInfo> otherList = new ArrayList<>();
        ArrayList<AppInfo> videoList = new ArrayList<>();
        ArrayList<AppInfo> imageList = new ArrayList<>();
        ArrayList<AppInfo> audioList = new ArrayList<>();
        // media type codes: 1 image, 2 audio, 3 video
        for (AppInfo info : appList) {
            // Any code outside 1 to 3, including 0, falls to otherList.
            switch (info.getMediaType()) {
                case 2:
                    audioList.add(info);
                    break;
                case 1:
                    imageList.add(info);
                    break;
                case 3:
                    videoList.add(info);
                    break;
                default:
                    otherList.add(info);
                    break;
            }
        }
        // Empty lists add no fragment and no tab, so the two stay in step.
        if (CollectionUtils.size(otherList)>0) {
            addFragment("FileDownloadOther", fragments, otherList);
            addTabItem(getResources().getString(ResourceIds.otherTitle));
        }
        if (CollectionUtils.size(videoList)>0) {
            addFragment("FileDownloadVideos", fragments, videoList);
            addTabItem(getResources().getString(ResourceIds.videosTitle));
        }
        if (CollectionUtils.size(imageList)>0) {
            addFragment("FileDownloadImage", fragments, imageList);
            addTabItem(getResources().getString(ResourceIds.imageTitle));
        }
        if (CollectionUtils.size(audioList)>0) {
            addFragment("FileDownloadAudio", fragments, audioList);
            addTabItem(getResources().getString(ResourceIds.audioTitle));
        }
    }

    @Subscribe
    public void onEvent(CleanResultEvent event) {
        if (event.getType() == 8) {
            if (null != appList) {
                AppInfoHelper.removeInfos(appList, event.getList());
            }
        }
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // Same guard as the other tabs: no entries means finish and return true without the base
        // pre-create step.
        appList = (ArrayList<AppInfo>) IntentDataHelper.get("key_data", true);
        if (CollectionUtils.size(appList) == 0) {
            finish();
            return true;
        }
        return super.onPreCreate(savedInstanceState);
    }
}
