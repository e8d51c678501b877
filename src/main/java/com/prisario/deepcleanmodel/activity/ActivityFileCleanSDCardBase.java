/*
 * Base for the SD-card cleanup screens. It loads scan results from ScanCache, splits them by type
 * into flat item lists and grouped lists, and opens the category screen for a tapped type. On view
 * creation it reads the cache, runs the subclass hook onInitViews, then has regroupData fill
 * appMap and the per-type fields; a finished scan repeats the read and regroup. A delete callback
 * starts a full rescan, while a clean result only trims appMap and sizeMap and sets needRefresh
 * for the next onResume.
 */
package com.prisario.deepcleanmodel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.collection.LongSparseArray;

import com.prisario.deepcleanmodel.base.BaseActivity;
import com.prisario.deepcleanmodel.model.entity.AppInfo;
import com.prisario.deepcleanmodel.model.entity.AppInfoGroup;
import com.prisario.deepcleanmodel.view.AnimationSizeView;

import event.CleanResultEvent;
import event.DeleteCallbackEvent;

import app.clean2.CleanActivityLauncher;
import helper.TaskHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.ResourceIds;

import app.clean.AppInfoHelper;
import app.clean.CompositeScanTask;
import app.clean.ScanCache;
import app.clean.ScanListener;
import app.clean.ScanTaskFactory;

public abstract class ActivityFileCleanSDCardBase extends BaseActivity implements View.OnClickListener, ScanListener {
    protected CompositeScanTask cleanTask;
    protected AnimationSizeView sizeView;
    /**
     * Set by onEventResult and cleared in onResume after onResumeRefresh runs.
     */
    protected boolean needRefresh;
    /**
     * Maps each type to its raw result list as read from ScanCache; the whole map is replaced on
     * each read.
     */
    protected HashMap<Integer, List<? extends AppInfo>> groupMap = new HashMap<>();
    /**
     * Maps each type to a flat item list: the same list object for types 5 to 8, and a newly
     * flattened copy for grouped types.
     */
    protected final HashMap<Integer, List<AppInfo>> appMap = new HashMap<>();
    /**
     * Per-type total size keyed by the type as a long; onEventResult lowers an entry after a
     * clean.
     */
    protected LongSparseArray<Long> sizeMap = new LongSparseArray<>();

    protected TextView titleText;
    protected List<AppInfoGroup> largeFileGroups = new ArrayList<>();
    protected List<AppInfoGroup> oldFileGroups = new ArrayList<>();
    protected List<AppInfoGroup> duplicateGroups = new ArrayList<>();
    protected List<AppInfoGroup> similarGroups = new ArrayList<>();
    protected List<AppInfo> audioList = new ArrayList<>();
    protected List<AppInfo> videoList = new ArrayList<>();
    protected List<AppInfo> docList = new ArrayList<>();
    protected List<AppInfo> downloadList = new ArrayList<>();

    protected void onInitViews() {
    }

    /**
     * Each branch clears the selection of that type's data before launching its screen. Type 15 is
     * the exception: its loop then reselects items. Types without a case do nothing.
     */
    protected void openCategory(int type) {

        switch (type) {
            case 14:
                AppInfoHelper.setAllSelected(largeFileGroups, false);
                CleanActivityLauncher.openBigFiles(this, largeFileGroups);

                break;
            case 13:
                AppInfoHelper.setAllSelected(oldFileGroups, false);
                CleanActivityLauncher.openSmallImages(this, oldFileGroups);

                break;
            case 15:
                AppInfoHelper.setAllSelected(similarGroups, false);
                if (similarGroups != null) {
                    // keep the first item of each group, select the rest
                    for (AppInfoGroup appInfoGroup : similarGroups) {
                        for (int i = 0; i < appInfoGroup.getItemCount(); i++) {
                            appInfoGroup.getItem(i).setSelected(i != 0);
                        }
                        // Recomputes the group's own selection state from its items, which the
                        // loop has just changed.
                        appInfoGroup.updateSelectState();
                    }
                }
                CleanActivityLauncher.openSimilarImages(this, similarGroups);

                break;
            case 5:
                AppInfoHelper.setAllSelected(audioList, false);
                CleanActivityLauncher.openAudioFiles(this, audioList);

                break;
            case 6:
                AppInfoHelper.setAllSelected(videoList, false);
                CleanActivityLauncher.openVideos(this, videoList);

                break;
            case 7:
                AppInfoHelper.setAllSelected(docList, false);
                CleanActivityLauncher.openDocuments(this, docList);

                break;
            case 8:
                AppInfoHelper.setAllSelected(downloadList, false);
                CleanActivityLauncher.openDownloads(this, downloadList);

                break;
            case 12:
                AppInfoHelper.setAllSelected(duplicateGroups, false);
                CleanActivityLauncher.openCompressImages(this, duplicateGroups);

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Hook for subclasses; it runs on the next resume after a clean result, once per set of
     * needRefresh.
     */
    protected void onResumeRefresh() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            onResumeRefresh();
            needRefresh = false;
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activityFileCleanSdcard;
    }

    @Override
    public void onScanStart(int type) {

    }

    @Override
    public void onScanProgress(int type, long content, int size, String path) {

    }


    /**
     * Ignores its arguments and rereads the whole ScanCache, so every category is regrouped, not
     * only the type that finished.
     */
    @Override
    public void onScanFinished(int type, List<? extends AppInfo> appInfos) {

        groupMap = ScanCache.getInstance().getResultsByType();
        sizeMap = ScanCache.getInstance().getSizeByType();
        regroupData();

    }

    /**
     * The previous composite's tasks are cancelled before a new composite is built with scanners
     * for types 6, 5, 12, 13, 15 and 8, all reporting to this activity.
     */
    protected void startScan() {
        if (cleanTask != null) {
            TaskHelper.cancelAll(cleanTask.getTasks());
        }
        cleanTask = new CompositeScanTask();
        cleanTask.addTask(ScanTaskFactory.createTask(6));
        cleanTask.addTask(ScanTaskFactory.createTask(5));
        cleanTask.addTask(ScanTaskFactory.createTask(12));
        cleanTask.addTask(ScanTaskFactory.createTask(13));
        cleanTask.addTask(ScanTaskFactory.createTask(15));
        cleanTask.addTask(ScanTaskFactory.createTask(8));
        cleanTask.setListener(this);
        cleanTask.start();
    }

    /**
     * Order matters here: the cache maps are loaded before onInitViews runs, and onInitViews runs
     * before regroupData, so a subclass can create its adapter first.
     */
    @Override
    protected void onInitView(View contentView, Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(DrawableRes.navigationBack);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityFileCleanSDCardBase.this.onBackPressed();
            }
        });
        View toolbarView = View.inflate(this, LayoutRes.toolbarTitleSize, null);
        titleText = toolbarView.findViewById(IdRes.toolbarTitle);
        titleText.setText(ResourceIds.sdcardTitle);
        toolbar.addView(toolbarView, new Toolbar.LayoutParams(-1, -2));
        sizeView = toolbarView.findViewById(IdRes.toolbarSizeView);
        sizeView.setDescriptionText(ResourceIds.sizeDescription);
        sizeView.setSize(ScanCache.getInstance().getTotalSize());
        groupMap = ScanCache.getInstance().getResultsByType();
        sizeMap = ScanCache.getInstance().getSizeByType();
        onInitViews();
        regroupData();
    }

    /**
     * As an example, a type 12 entry holding two groups of 3 and 2 items becomes a 5-item list in
     * appMap, while duplicateGroups keeps the two groups. Types 5 to 8 are shared as-is between
     * appMap and their list field. appMap entries for types no longer in groupMap are left in
     * place.
     */
    protected void regroupData() {
        Iterator<Map.Entry<Integer, List<? extends AppInfo>>> iterator = groupMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, List<? extends AppInfo>> appInfoGroupEntry = iterator.next();
            int type = appInfoGroupEntry.getKey();
            // The raw List lets one variable hold either items or groups and be assigned to both
            // kinds of field without a cast.
            List groups = appInfoGroupEntry.getValue();
            // types 5-8 hold plain lists, the others hold groups
            if (type == 5 || type == 6 || type == 7 || type == 8) {
                appMap.put(type, groups);
                if (type == 5) {
                    audioList = groups;
                } else if (type == 6) {
                    videoList = groups;
                } else if (type == 7) {
                    docList = groups;
                } else if (type == 8) {
                    downloadList = groups;
                }
            } else {
                if (type == 14) {
                    largeFileGroups = groups;
                } else if (type == 13) {
                    oldFileGroups = groups;
                } else if (type == 12) {
                    duplicateGroups = groups;
                } else if (type == 15) {
                    similarGroups = groups;
                }
                List<AppInfo> appInfos = new ArrayList<>();
                for (int i = 0; i < groups.size(); i++) {
                    appInfos.addAll(((AppInfoGroup) groups.get(i)).getItems());
                }
                appMap.put(type, appInfos);
            }
        }
    }

    /**
     * Cancels the composite's tasks only when a scan was started from this screen.
     */
    @Override
    protected void onDestroy() {
        if (cleanTask != null) {
            TaskHelper.cancelAll(cleanTask.getTasks());
        }
        super.onDestroy();
    }

    /**
     * Any delete triggers a full rescan through startScan.
     */
    public void onEventDeleteCallback(DeleteCallbackEvent event) {
        startScan();
    }

    public void onEventResult(CleanResultEvent event) {
        int type = event.getType();
        long cleanSize = event.getCleanSize();
        List<AppInfo> cleanAppInfo = event.getAppInfos();
        List<AppInfo> appInfos = appMap.get(type);
        if (appInfos != null) {
            appInfos.removeAll(cleanAppInfo);
        }
        long size = sizeMap.get((long) type, 0L);
        sizeMap.put(type, size - cleanSize);
        needRefresh = true;
    }
}
