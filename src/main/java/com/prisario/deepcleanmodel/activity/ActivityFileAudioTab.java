/*
 * Shows a list of items handed over in memory in a single file tab, backed by a scan task of type
 * 5. start stores the list under "key_data" and onPreCreate reads it back, finishing early when it
 * is empty. A CleanEvent of type 5 removes cleaned entries from that same list in place.
 */
package com.prisario.deepcleanmodel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.greenrobot.eventbus.Subscribe;

import res.ResourceIds;

import com.prisario.deepcleanmodel.model.entity.AppInfo;

import app.clean.AppInfoHelper;
import app.clean.ScanTask;
import app.clean.ScanTaskFactory;

import filelist.FileBaseFragment;

import java.util.ArrayList;
import java.util.List;

import event.CleanEvent;

import util.CollectionUtils;
import util.IntentDataHelper;

public class ActivityFileAudioTab extends ActivityFileBaseTab {

    private ArrayList<AppInfo> audioList;

    public static void start(Activity activity, List<AppInfo> infos) {
        Intent intent = new Intent(activity, ActivityFileAudioTab.class);
        // Passed through IntentDataHelper rather than the Intent, and read back under the same key
        // in onPreCreate.
        IntentDataHelper.put("key_data", infos);
        activity.startActivity(intent);
    }

    @Override
    public ScanTask createPresenter() {
        // Type 5 task; the same type number is matched in onEvent.
        return ScanTaskFactory.createTask(5);
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.titleAudio;
    }

    @Override
    protected void setupTabs(List<FileBaseFragment> fragments) {
        addFragment("FileAudio", fragments, audioList);
        addTabItem(getResources().getString(ResourceIds.tabTitle));
    }

    @Override
    protected void onInitView(View contentView, Bundle savedInstanceState) {
        super.onInitView(contentView, savedInstanceState);
        secondaryActionView.setVisibility(View.GONE);
    }

    @Subscribe
    public void onEvent(CleanEvent event) {
        // The null check covers events that arrive before the list has been read.
        if (event.getType() == 5 && audioList != null) {
            AppInfoHelper.removeInfos(audioList, event.getItems());
        }
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // A list of size 0 finishes the screen and returns true without running super's setup.
        audioList = (ArrayList<AppInfo>) IntentDataHelper.get("key_data", true);
        if (CollectionUtils.size(audioList) == 0) {
            finish();
            return true;
        }
        return super.onPreCreate(savedInstanceState);
    }
}
