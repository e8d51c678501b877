/*
 * Shows an eight-row summary screen for file cleaning, where each row view displays the selected
 * count and total size of one category list kept by the base activity. refreshAllSummaries pushes
 * every list through bindCategory, which picks the row by a numeric category code, and onClick
 * sends the same codes to openCategory when a row is tapped. Summaries are recomputed after the
 * base regroups data, after a delete callback, and after a clean result. In the last case the
 * cleaned entries are first stripped from all eight lists.
 */
package com.prisario.deepcleanmodel.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.greenrobot.eventbus.Subscribe;

import app.clean.AppInfoHelper;

import com.prisario.deepcleanmodel.model.entity.AppInfo;
import com.prisario.deepcleanmodel.view.SelmeVioItemView;

import event.DeleteCallbackEvent;
import event.CleanResultEvent;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.ResourceIds;

import app.clean2.StorageUtils;

public class ActivityFileCleanSDCardTab extends ActivityFileCleanSDCardBase {


    /**
     * One row per category. All stay null until onInitViews looks them up and wires them to
     * onClick, so bindCategory cannot run before that.
     */
    private SelmeVioItemView downloadItemView, appItemView, videoItemView, photoItemView, audioItemView, documentItemView, archiveItemView, otherItemView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityFileCleanSDCardTab.class));
    }

    /**
     * Rebinds every row. Each code pairs one list with one row in bindCategory: for example, 14
     * feeds largeFileGroups to appItemView and 5 feeds audioList to photoItemView.
     */
    private void refreshAllSummaries() {
        bindCategory(14, largeFileGroups);
        bindCategory(6, videoList);
        bindCategory(5, audioList);
        bindCategory(7, docList);
        bindCategory(12, duplicateGroups);
        bindCategory(13, oldFileGroups);
        bindCategory(15, similarGroups);
        bindCategory(8, downloadList);
    }

    /**
     * Computes the list's selected count and selected size once, then hands the list and the
     * formatted size to the row chosen by type. The archive, audio and download summaries are
     * formatted from the size alone, while the other five also take the count. A code with no case
     * leaves every row untouched.
     */
    private void bindCategory(int type, List<? extends AppInfo> list) {
        int selectedFileCount = AppInfoHelper.countSelected(list, true);
        long selectedFileSize = AppInfoHelper.sumSelectedSize(list, true);
        String sizeString = StorageUtils.formatSize(selectedFileSize);
        switch (type) {
            case 14:
                appItemView.setData(type, list);
                appItemView.setSummery(getString(ResourceIds.appSummary, selectedFileCount, sizeString));
                appItemView.setSummeryCount(getString(ResourceIds.appCount, selectedFileCount));
                appItemView.setSummerySize(sizeString);
                break;
            case 6:
                videoItemView.setData(type, list);
                videoItemView.setSummery(getString(ResourceIds.videoSummary, selectedFileCount, sizeString));
                videoItemView.setSummeryCount(getString(ResourceIds.videoCount, selectedFileCount));
                videoItemView.setSummerySize(sizeString);
                break;
            case 5:
                photoItemView.setData(type, list);
                photoItemView.setSummery(getString(ResourceIds.photoSummary, selectedFileCount, sizeString));
                photoItemView.setSummeryCount(getString(ResourceIds.photoCount, selectedFileCount));
                photoItemView.setSummerySize(sizeString);
                break;
            case 7:
                documentItemView.setData(type, list);
                documentItemView.setSummery(getString(ResourceIds.documentSummary, selectedFileCount, sizeString));
                documentItemView.setSummeryCount(getString(ResourceIds.documentCount, selectedFileCount));
                documentItemView.setSummerySize(sizeString);
                break;
            case 12:
                archiveItemView.setData(type, list);
                archiveItemView.setSummery(getString(ResourceIds.archiveSummary, sizeString));
                archiveItemView.setSummeryCount(getString(ResourceIds.archiveCount, selectedFileCount));
                archiveItemView.setSummerySize(sizeString);
                break;
            case 13:
                audioItemView.setData(type, list);
                audioItemView.setSummery(getString(ResourceIds.audioSummary, sizeString));
                audioItemView.setSummeryCount(getString(ResourceIds.audioCount, selectedFileCount));
                audioItemView.setSummerySize(sizeString);
                break;
            case 15:
                otherItemView.setData(type, list);
                otherItemView.setSummery(getString(ResourceIds.otherSummary, selectedFileCount, sizeString));
                otherItemView.setSummeryCount(getString(ResourceIds.otherCount, selectedFileCount));
                otherItemView.setSummerySize(sizeString);
                break;
            case 8:
                downloadItemView.setData(type, list);
                downloadItemView.setSummery(getString(ResourceIds.downloadSummary, sizeString));
                downloadItemView.setSummeryCount(getString(ResourceIds.downloadCount, selectedFileCount));
                downloadItemView.setSummerySize(sizeString);
                break;
        }
    }

    @Override
    protected void onInitViews() {
        // Base views are set up first. The row views are then found and given this activity as
        // their click listener.
        super.onInitViews();
        appItemView = findViewById(IdRes.appId);
        videoItemView = findViewById(IdRes.videoId);
        photoItemView = findViewById(IdRes.photoId);
        documentItemView = findViewById(IdRes.documentId);
        archiveItemView = findViewById(IdRes.archiveId);
        audioItemView = findViewById(IdRes.audioId);
        otherItemView = findViewById(IdRes.otherId);
        downloadItemView = findViewById(IdRes.downloadId);
        appItemView.setOnClickListener(this);
        videoItemView.setOnClickListener(this);
        photoItemView.setOnClickListener(this);
        documentItemView.setOnClickListener(this);
        archiveItemView.setOnClickListener(this);
        audioItemView.setOnClickListener(this);
        otherItemView.setOnClickListener(this);
        downloadItemView.setOnClickListener(this);
    }

    @Override
    protected void regroupData() {
        // Summaries are refreshed after the base regroup so they read the lists as that call left
        // them.
        super.regroupData();
        refreshAllSummaries();
    }

    @Override
    public void onClick(final View v) {
        // Each row id maps to the same code that bindCategory used to fill that row, so a tap
        // opens the category whose totals the row shows.
        int id = v.getId();
        if (id == IdRes.appId) {
            openCategory(14);
        } else if (id == IdRes.videoId) {
            openCategory(6);
        } else if (id == IdRes.photoId) {
            openCategory(5);
        } else if (id == IdRes.documentId) {
            openCategory(7);
        } else if (id == IdRes.archiveId) {
            openCategory(12);
        } else if (id == IdRes.audioId) {
            openCategory(13);
        } else if (id == IdRes.otherId) {
            openCategory(15);
        } else if (id == IdRes.downloadId) {
            openCategory(8);
        }
    }

    @Override
    @Subscribe
    public void onEventDeleteCallback(DeleteCallbackEvent event) {
        // The base handles the deletion first, and the refresh then recounts selections from the
        // current lists.
        super.onEventDeleteCallback(event);
        refreshAllSummaries();
    }

    @Override
    @Subscribe
    public void onEventResult(CleanResultEvent event) {
        super.onEventResult(event);
        // The cleaned entries are removed from the four grouped lists and the four flat lists
        // before refreshing, so the rows no longer count files that were just cleaned.
        AppInfoHelper.removeInfosFromGroups(largeFileGroups, event.getList());
        AppInfoHelper.removeInfosFromGroups(oldFileGroups, event.getList());
        AppInfoHelper.removeInfosFromGroups(duplicateGroups, event.getList());
        AppInfoHelper.removeInfosFromGroups(similarGroups, event.getList());
        AppInfoHelper.removeInfos(downloadList, event.getList());
        AppInfoHelper.removeInfos(videoList, event.getList());
        AppInfoHelper.removeInfos(docList, event.getList());
        AppInfoHelper.removeInfos(audioList, event.getList());
        refreshAllSummaries();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fileCleanTab;
    }
}
