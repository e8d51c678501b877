/*
 * Opens a tabbed list of document files handed over by start, with an All tab followed by one tab
 * per file type that has at least one entry. The list travels through IntentDataHelper under
 * "key_data" rather than in the intent, and onPreCreate reads it back, closing the activity when
 * it holds no entries. setupTabs sorts the entries by lowercase path suffix. onEvent drops cleaned
 * entries from the full list when a clean result carries type 7, the same code used to create the
 * scan task.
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

public class ActivityFileDocumentTab extends ActivityFileBaseTab {
    private ArrayList<AppInfo> appList;

    /**
     * Stores the list in IntentDataHelper before launching, so onPreCreate of the new instance can
     * fetch it under the same key.
     */
    public static void start(Activity activity, List<AppInfo> list) {
        Intent intent = new Intent(activity, ActivityFileDocumentTab.class);
        IntentDataHelper.put("key_data", list);
        activity.startActivity(intent);
    }

    @Override
    public ScanTask createPresenter() {
        // Code 7 matches the type checked in onEvent.
        return ScanTaskFactory.createTask(7);
    }

    @Override
    protected int getTitleResId() {
        return ResourceIds.documentTitle;
    }

    @Override
    protected void setupTabs(List<FileBaseFragment> fragments) {
        // The All tab always comes first and holds the full list. Each addFragment is followed by
        // addTabItem, so fragments and tab labels stay in the same order.
        addFragment("FileDocumentAll", fragments, appList);
        addTabItem(getResources().getString(ResourceIds.allTitle));

        ArrayList<AppInfo> wordList = new ArrayList<>();
        ArrayList<AppInfo> excelList = new ArrayList<>();
        ArrayList<AppInfo> txtList = new ArrayList<>();
        ArrayList<AppInfo> pdfList = new ArrayList<>();
        ArrayList<AppInfo> pptList = new ArrayList<>();
        ArrayList<AppInfo> otherList = new ArrayList<>();
        // Suffix checks run in order and the first match wins. For example, "Notes/Plan.DOCX"
        // lowercases to "notes/plan.docx" and lands in wordList, while a ".pptx" path matches none
        // of the checks and lands in otherList.
        for (AppInfo app : appList) {
            String path = app.getPath().toLowerCase();
            if (path.endsWith(".doc") || path.endsWith(".docx")) {
                wordList.add(app);
            } else if (path.endsWith(".xls") || path.endsWith(".xlsx")) {
                excelList.add(app);
            } else if (path.endsWith(".txt")) {
                txtList.add(app);
            } else if (path.endsWith(".pdf")) {
                pdfList.add(app);
            } else if (path.endsWith(".ppt")) {
                pptList.add(app);
            } else {
                otherList.add(app);
            }
        }
        // Categories with no entries get neither a fragment nor a tab.
        if (CollectionUtils.size(wordList) > 0) {
            addFragment("FileDocumentWord", fragments, wordList);
            addTabItem(getResources().getString(ResourceIds.wordTitle));
        }
        if (CollectionUtils.size(excelList) > 0) {
            addFragment("FileDocumentExcel", fragments, excelList);
            addTabItem(getResources().getString(ResourceIds.excelTitle));
        }
        if (CollectionUtils.size(txtList) > 0) {
            addFragment("FileDocumentTxt", fragments, txtList);
            addTabItem(getResources().getString(ResourceIds.txtTitle));
        }
        if (CollectionUtils.size(pdfList) > 0) {
            addFragment("FileDocumentPdf", fragments, pdfList);
            addTabItem(getResources().getString(ResourceIds.pdfTitle));
        }
        if (CollectionUtils.size(pptList) > 0) {
            addFragment("FileDocumentPPT", fragments, pptList);
            addTabItem(getResources().getString(ResourceIds.pptTitle));
        }
        if (CollectionUtils.size(otherList) > 0) {
            addFragment("FileDocumentOther", fragments, otherList);
            addTabItem(getResources().getString(ResourceIds.otherTitle));
        }
    }

    @Subscribe
    public void onEvent(CleanResultEvent event) {
        if (event.getType() == 7) {
            if (null != appList) {
                AppInfoHelper.removeInfos(appList, event.getList());
            }
        }
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // When the handed-over list has no entries, the activity finishes and returns true right
        // away without running the base pre-create step.
        appList = (ArrayList<AppInfo>) IntentDataHelper.get("key_data", true);
        if (CollectionUtils.size(appList) == 0) {
            finish();
            return true;
        }
        return super.onPreCreate(savedInstanceState);
    }
}
