/*
 * Runs eight file scans at once through a CompositeScanTask and shows each result on its own card,
 * with a running total size, a progress color and a storage usage line in the header. onInitView
 * binds the cards, sets the scan path in ScanCache from the mounted volumes and then starts the
 * scans. The ScanListener callbacks feed taskProgress and taskSizes, which drive the header, and
 * each finished scan fills its card through updateItemSummary. CleanEvent results remove cleaned
 * items from the affected cards and summarise them again. Tapping a card opens its list screen,
 * and onDestroy cancels the scans and resets the shared ScanCache.
 */
package com.prisario.deepcleanmodel.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.greenrobot.eventbus.Subscribe;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.ResourceIds;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.deepcleanmodel.base.BaseActivity;
import com.prisario.deepcleanmodel.model.entity.AppInfo;
import com.prisario.deepcleanmodel.model.entity.AppInfoGroup;
import com.prisario.deepcleanmodel.view.AnimationSizeView;
import com.prisario.deepcleanmodel.view.BallTranslateView;
import com.prisario.deepcleanmodel.view.SelmeVioItemView;
import com.prisario.deepcleanmodel.view.SelmeVioProgressBase;

import java.util.List;

import app.clean.AppInfoHelper;
import app.clean.CompositeScanTask;
import app.clean.ScanCache;
import app.clean.ScanListener;
import app.clean.ScanTaskFactory;

import dialog.ScanDialogs;

import event.CleanEvent;

import app.clean2.AppVariantResolver;
import app.clean2.CleanActivityLauncher;
import app.clean2.ColorUtils;
import app.clean2.StorageInfo;
import app.clean2.StorageUtils;
import helper.TaskHelper;
import app.clean2.ViewUtils;

public class ActivitySelmeVio extends BaseActivity implements View.OnClickListener, ScanListener {

    private BallTranslateView ballView;
    private AnimationSizeView sizeView, toolbarSizeView;
    private TextView sizeText, toolbarTitle, percentText;
    private CompositeScanTask scanTask;
    private String summaryPrefix;
    private SelmeVioProgressBase progressBar;
    private AppBarLayout appBarLayout;
    private View titleView;
    /**
     * One card per scan type, each named after the type number it shows; itemTotal is the extra
     * card shown only when a second volume is mounted.
     */
    private SelmeVioItemView itemSix, itemFive, itemSeven, itemTwelve, itemThirteen, itemFifteen, itemFourteen, itemEight, itemTotal;
    /**
     * Latest file size reported per scan type; put replaces a type's earlier value, so the sum in
     * onScanProgress counts each type once.
     */
    private final SparseArray<Long> taskSizes = new SparseArray<>();
    /**
     * Latest progress per scan type, from 0 to 100; a type enters only through onScanStart or
     * onScanProgress, and the map is cleared before the scans start.
     */
    private final SparseIntArray taskProgress = new SparseIntArray();
    /**
     * Counts the updateItemSummary calls that filled a card; at 8 the total card is refreshed and
     * the count restarts from 0.
     */
    private int finishedCount;

    public static void start(AppCompatActivity activity) {
        Intent intent = new Intent(activity, ActivitySelmeVio.class);
        activity.startActivity(intent);
    }

    /**
     * Removes cleaned items from this card's flat list in place, then summarises the card again;
     * the other updateItem methods do the same, using removeInfosFromGroups for cards that hold
     * groups.
     */
    private void updateItemFive(List<AppInfo> items) {
        AppInfoHelper.removeInfos((List) itemFive.getData(), items);
        updateItemSummary(5, itemFive.getData());
    }

    private void updateItemFourteen(List<AppInfo> items) {
        AppInfoHelper.removeInfosFromGroups((List) itemFourteen.getData(), items);
        updateItemSummary(14, itemFourteen.getData());
    }

    private void updateItemTwelve(List<AppInfo> items) {
        AppInfoHelper.removeInfosFromGroups((List) itemTwelve.getData(), items);
        updateItemSummary(12, itemTwelve.getData());
    }

    private void updateItemSeven(List<AppInfo> items) {
        AppInfoHelper.removeInfos((List) itemSeven.getData(), items);
        updateItemSummary(7, itemSeven.getData());
    }

    private void updateItemEight(List<AppInfo> items) {
        AppInfoHelper.removeInfos((List) itemEight.getData(), items);
        updateItemSummary(8, itemEight.getData());
    }

    private void updateItemFifteen(List<AppInfo> items) {
        AppInfoHelper.removeInfosFromGroups((List) itemFifteen.getData(), items);
        updateItemSummary(15, itemFifteen.getData());
    }

    private void updateItemThirteen(List<AppInfo> items) {
        AppInfoHelper.removeInfosFromGroups((List) itemThirteen.getData(), items);
        updateItemSummary(13, itemThirteen.getData());
    }

    private void updateItemSix(List<AppInfo> items) {
        AppInfoHelper.removeInfos((List) itemSix.getData(), items);
        updateItemSummary(6, itemSix.getData());
    }

    /**
     * Counts the items and sums their sizes through AppInfoHelper, formats the size once, and
     * writes the results to the card for fileType; an unmatched type changes no card but is still
     * checked against the total below.
     */
    private void updateItemSummary(int fileType, List<? extends AppInfo> items) {
        int totalItemCount = AppInfoHelper.countSelected(items, true);
        long totalFileSize = AppInfoHelper.sumSelectedSize(items, true);
        String totalFileSizeString = StorageUtils.formatSize(totalFileSize);
        switch (fileType) {
            case 5:
                itemFive.setShowLoading(false);
                itemFive.setData(fileType, items);
                itemFive.setSummery(getString(ResourceIds.summaryFive, totalItemCount, totalFileSizeString));
                itemFive.setSummeryCount(getString(ResourceIds.countFive, totalItemCount));
                itemFive.setSummerySize(totalFileSizeString);
                finishedCount++;
                break;
            case 6:
                itemSix.setShowLoading(false);
                itemSix.setData(fileType, items);
                itemSix.setSummery(getString(ResourceIds.summarySix, totalItemCount, totalFileSizeString));
                itemSix.setSummeryCount(getString(ResourceIds.countSix, totalItemCount));
                itemSix.setSummerySize(totalFileSizeString);
                finishedCount++;
                break;
            case 7:
                itemSeven.setShowLoading(false);
                itemSeven.setData(fileType, items);
                itemSeven.setSummery(getString(ResourceIds.summarySeven, totalItemCount, totalFileSizeString));
                itemSeven.setSummeryCount(getString(ResourceIds.countSeven, totalItemCount));
                itemSeven.setSummerySize(totalFileSizeString);
                finishedCount++;
                break;
            case 8:
                itemEight.setShowLoading(false);
                itemEight.setData(fileType, items);
                // This card's summary takes only the size, while cards 5, 6, 7, 14 and 15 take
                // both count and size; cards 12 and 13 follow this form too.
                itemEight.setSummery(getString(ResourceIds.summaryEight, totalFileSizeString));
                itemEight.setSummeryCount(getString(ResourceIds.countEight, totalItemCount));
                itemEight.setSummerySize(totalFileSizeString);
                finishedCount++;
                break;
            case 13:
                itemThirteen.setShowLoading(false);
                itemThirteen.setData(fileType, items);
                itemThirteen.setSummery(getString(ResourceIds.summaryThirteen, totalFileSizeString));
                itemThirteen.setSummeryCount(getString(ResourceIds.countThirteen, totalItemCount));
                itemThirteen.setSummerySize(totalFileSizeString);
                finishedCount++;
                break;
            case 12:
                itemTwelve.setShowLoading(false);
                itemTwelve.setData(fileType, items);
                itemTwelve.setSummery(getString(ResourceIds.summaryTwelve, totalFileSizeString));
                itemTwelve.setSummeryCount(getString(ResourceIds.countTwelve, totalItemCount));
                itemTwelve.setSummerySize(totalFileSizeString);
                finishedCount++;
                break;
            case 14:
                itemFourteen.setShowLoading(false);
                itemFourteen.setData(fileType, items);
                itemFourteen.setSummery(getString(ResourceIds.summaryFourteen, totalItemCount, totalFileSizeString));
                itemFourteen.setSummeryCount(getString(ResourceIds.countFourteen, totalItemCount));
                itemFourteen.setSummerySize(totalFileSizeString);
                finishedCount++;
                break;
            case 15:
                itemFifteen.setShowLoading(false);
                itemFifteen.setData(fileType, items);
                itemFifteen.setSummery(getString(ResourceIds.summaryFifteen, totalItemCount, totalFileSizeString));
                itemFifteen.setSummeryCount(getString(ResourceIds.countFifteen, totalItemCount));
                itemFifteen.setSummerySize(totalFileSizeString);
                finishedCount++;
                break;
            default:
                break;
        }
        // All eight cards are filled: show the total card
        if (finishedCount == 8) {
            itemTotal.setShowLoading(false);
            // The total is read from ScanCache, which onInitView resets before the scans start.
            String totalSizeString = StorageUtils.formatSize(ScanCache.getInstance().getTotalSize());
            itemTotal.setSummery(getString(ResourceIds.summaryTotal, totalSizeString));
            itemTotal.setSummeryCount("");
            itemTotal.setSummerySize(totalSizeString);
            // Reset so that the next eight updates, whether from scans or from clean events,
            // refresh the total again.
            finishedCount = 0;
        }
    }

    public void updateTotalSize(long currentScanSize) {
        // The header size is set directly, while the collapsed-toolbar copy animates to the same
        // value.
        ViewUtils.setSize(sizeView, currentScanSize);
        toolbarSizeView.animateSize(currentScanSize);
    }

    @Override
    protected void onInitView(View contentView, Bundle savedInstanceState) {
        // Cleared first so the total read later starts from zero for this run.
        ScanCache.getInstance().resetTotalSize();
        summaryPrefix = getString(ResourceIds.scanningPrefix);
        Toolbar toolbar = findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(DrawableRes.backIcon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View customToolbar = View.inflate(this, LayoutRes.toolbarCustomView, null);
        toolbarTitle = customToolbar.findViewById(IdRes.toolbarTitle);
        toolbarTitle.setText(ResourceIds.selmeVioTitle);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the custom view spans the toolbar width.
        toolbar.addView(customToolbar, new Toolbar.LayoutParams(-1, -2));

        ballView = contentView.findViewById(IdRes.ballView);
        sizeView = contentView.findViewById(IdRes.sizeView);
        sizeText = contentView.findViewById(IdRes.sizeText);
        progressBar = contentView.findViewById(IdRes.progressBar);
        percentText = contentView.findViewById(IdRes.percentText);
        toolbarSizeView = customToolbar.findViewById(IdRes.toolbarSizeView);
        toolbarSizeView.setDescriptionText(ResourceIds.sizeDescription);
        titleView = findViewById(IdRes.titleView);
        ViewUtils.setContentScrimColor((CollapsingToolbarLayout) findViewById(IdRes.collapsingToolbar), Color.TRANSPARENT);
        appBarLayout = contentView.findViewById(IdRes.appBarLayout);
        ViewUtils.setOffsetListener(appBarLayout, new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // scale runs from 0 when expanded to 1 when fully collapsed: with a range of 200
                // and an offset of -50 it is 0.25, so the title fades to 0.75 and the toolbar size
                // to 0.25. A range of 0 keeps scale at 0 and avoids dividing by zero.
                float scale = 0;
                if (appBarLayout.getTotalScrollRange() > 0) {
                    scale = Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange();
                }
                ViewUtils.setAlpha(titleView, 1 - scale);
                toolbarSizeView.setAlpha(scale);
                // Only a fully collapsed bar swaps the toolbar title for the size view; any other
                // offset shows the title.
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    toolbarSizeView.setVisibility(View.VISIBLE);
                    toolbarTitle.setVisibility(View.GONE);
                } else {
                    toolbarSizeView.setVisibility(View.GONE);
                    toolbarTitle.setVisibility(View.VISIBLE);
                }
            }
        });
        bindItemViews();
        // With more than one mounted volume the second becomes the current path and the total card
        // shows; otherwise completed is set false and the card is hidden.
        List<String> mountedVolumes = StorageUtils.getMountedVolumes(this);
        if (mountedVolumes.size() > 1) {
            ScanCache.getInstance().setCompleted(true);
            ScanCache.getInstance().setCurrentPath(mountedVolumes.get(1));
            itemTotal.setVisibility(View.VISIBLE);
        } else {
            ScanCache.getInstance().setCompleted(false);
            itemTotal.setVisibility(View.GONE);
        }
        // The scans read the current path for each row, so they start once it is set.
        initScanTasks();
    }

    @Override
    public void onBackPressed() {
        // Leaving is held back with a dialog while the composite task scans or is busy.
        if (scanTask.isScanning()) {
            ScanDialogs.showScanningDialog(this);
        } else if (scanTask.isBusy()) {
            ScanDialogs.showBusyDialog(this);
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void onCleanEnd(CleanEvent event) {
        // Empty events are ignored, so no card is summarised again for nothing.
        if (event.getItems().isEmpty()) {
            return;
        }
        // Each type updates card fourteen and its own card, while 8 and 14 update every card
        // except eight here; every matched type then updates card eight. Example: a type 6 event
        // runs updateItemFourteen, updateItemSix and updateItemEight, adding 3 to finishedCount.
        // Unknown types return before card eight.
        switch (event.getType()) {
            case 6:
                updateItemFourteen(event.getItems());
                updateItemSix(event.getItems());
                break;
            case 5:
                updateItemFourteen(event.getItems());
                updateItemFive(event.getItems());
                break;
            case 13:
                updateItemFourteen(event.getItems());
                updateItemThirteen(event.getItems());
                break;
            case 8:
            case 14:
                updateItemFourteen(event.getItems());
                updateItemSix(event.getItems());
                updateItemFive(event.getItems());
                updateItemSeven(event.getItems());
                updateItemTwelve(event.getItems());
                updateItemThirteen(event.getItems());
                updateItemFifteen(event.getItems());
                break;
            case 7:
                updateItemFourteen(event.getItems());
                updateItemSeven(event.getItems());
                break;
            case 12:
                updateItemFourteen(event.getItems());
                updateItemTwelve(event.getItems());
                break;
            case 15:
                updateItemFourteen(event.getItems());
                updateItemFifteen(event.getItems());
                break;
            default:
                return;
        }
        updateItemEight(event.getItems());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each list card clears the selection of all its items before opening, so the next screen
        // starts with nothing selected.
        if (id == IdRes.itemFourteen) {
            AppInfoHelper.setAllSelected(itemFourteen.getData(), false);
            CleanActivityLauncher.openBigFiles(this, (List) itemFourteen.getData());
        } else if (id == IdRes.itemSix) {
            AppInfoHelper.setAllSelected(itemSix.getData(), false);
            CleanActivityLauncher.openVideos(this, (List) itemSix.getData());
        } else if (id == IdRes.itemFive) {
            AppInfoHelper.setAllSelected(itemFive.getData(), false);
            CleanActivityLauncher.openAudioFiles(this, (List) itemFive.getData());
        } else if (id == IdRes.itemSeven) {
            AppInfoHelper.setAllSelected(itemSeven.getData(), false);
            CleanActivityLauncher.openDocuments(this, (List) itemSeven.getData());
        } else if (id == IdRes.itemTwelve) {
            AppInfoHelper.setAllSelected(itemTwelve.getData(), false);
            CleanActivityLauncher.openCompressImages(this, (List) itemTwelve.getData());
        } else if (id == IdRes.itemThirteen) {
            AppInfoHelper.setAllSelected(itemThirteen.getData(), false);
            CleanActivityLauncher.openSmallImages(this, (List) itemThirteen.getData());
        } else if (id == IdRes.itemFifteen) {
            List groups = itemFifteen.getData();
            if (groups != null) {
                // Keep the first item of each group, select the rest
                for (AppInfoGroup group : (List<AppInfoGroup>) groups) {
                    for (int i = 0; i < group.getItemCount(); i++) {
                        group.getItem(i).setSelected(i != 0);
                    }
                    group.updateSelectState();
                }
            }
            CleanActivityLauncher.openSimilarImages(this, groups);
        } else if (id == IdRes.itemEight) {
            AppInfoHelper.setAllSelected(itemEight.getData(), false);
            CleanActivityLauncher.openDownloads(this, (List) itemEight.getData());
        } else if (id == IdRes.itemTotal) {
            // The total card opens its screen without passing any data.
            CleanActivityLauncher.openSdCardClean(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the composite and each of its tasks, then resets the singleton ScanCache so no
        // path or total carries into a later use.
        if (scanTask != null) {
            scanTask.cancel();
            TaskHelper.cancelAll(scanTask.getTasks());
        }
        ScanCache.getInstance().reset();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshed on every start, so storage usage that changed while the screen was hidden is
        // current on return.
        updateSizeText();
    }

    private void bindItemViews() {
        itemFourteen = findViewById(IdRes.itemFourteen);
        itemFourteen.setOnClickListener(this);
        itemSix = findViewById(IdRes.itemSix);
        itemSix.setOnClickListener(this);
        itemFive = findViewById(IdRes.itemFive);
        itemFive.setOnClickListener(this);
        itemSeven = findViewById(IdRes.itemSeven);
        itemSeven.setOnClickListener(this);
        itemTwelve = findViewById(IdRes.itemTwelve);
        itemTwelve.setOnClickListener(this);
        itemThirteen = findViewById(IdRes.itemThirteen);
        itemThirteen.setOnClickListener(this);
        itemFifteen = findViewById(IdRes.itemFifteen);
        itemFifteen.setOnClickListener(this);
        itemEight = findViewById(IdRes.itemEight);
        itemEight.setOnClickListener(this);
        itemTotal = findViewById(IdRes.itemTotal);
        itemTotal.setOnClickListener(this);
    }

    /**
     * Eight tasks are added, which matches the divisor in onScanProgress and the count checked in
     * updateItemSummary. The listener is set and both maps cleared before start, so the first
     * onScanStart sees an empty taskProgress.
     */
    private void initScanTasks() {
        scanTask = new CompositeScanTask();
        scanTask.addTask(ScanTaskFactory.createTask(14));
        scanTask.addTask(ScanTaskFactory.createTask(6));
        scanTask.addTask(ScanTaskFactory.createTask(5));
        scanTask.addTask(ScanTaskFactory.createTask(7));
        scanTask.addTask(ScanTaskFactory.createTask(12));
        scanTask.addTask(ScanTaskFactory.createTask(13));
        scanTask.addTask(ScanTaskFactory.createTask(15));
        scanTask.addTask(ScanTaskFactory.createTask(8));
        scanTask.setListener(this);
        taskProgress.clear();
        taskSizes.clear();
        scanTask.start();
    }

    private void updateSizeText() {
        StorageInfo info = StorageUtils.getStorageInfo(this);
        String textSize;
        // Variant 2 shows used/total plus a progress bar and percent; other variants show a label
        // followed by used/total. Example: a total of 64 GB with 16 GB free gives 48 GB used and
        // 48*100/64 = 75%, with the long division truncating.
        if (AppVariantResolver.getVariant(this) != 2) {
            textSize = getString(ResourceIds.storageLabel) + StorageUtils.formatSize(info.total - info.free) + "/" + StorageUtils.formatSize(info.total);
        } else {
            textSize = StorageUtils.formatSize(info.total - info.free) + "/" + StorageUtils.formatSize(info.total);
            ViewUtils.setProgressValues(progressBar, info.total - info.free, info.total, true);
            ViewUtils.setText(percentText, (info.total - info.free) * 100L / info.total + "%");
        }
        sizeText.setText(textSize);
    }

    @Override
    protected int getLayoutId() {
        // Variant 2 gets the layout holding the progress bar and percent views that updateSizeText
        // fills.
        if (AppVariantResolver.getVariant(this) != 2) {
            return LayoutRes.activitySelmeVio;
        } else {
            return LayoutRes.activitySelmeVioProgress;
        }
    }

    @Override
    public void onScanStart(int type) {
        // An empty map means no task has started yet, so the first start shows the ball and starts
        // its animation.
        if (taskProgress.size() == 0) {
            ViewUtils.setVisibility(ballView, View.VISIBLE);
            ViewUtils.startBallAnimation(ballView);
        }
        taskProgress.put(type, 0);
    }

    @Override
    public void onScanFinished(int type, List<? extends AppInfo> items) {
        updateItemSummary(type, items);
        taskProgress.put(type, 100);
        // Counts as finished only if every type present in taskProgress is at 100; the ball then
        // stops and the header takes the color for 100.
        boolean finished = true;
        for (int i = 0; i < taskProgress.size(); i++) {
            int progress = taskProgress.valueAt(i);
            if (progress < 100) {
                finished = false;
                break;
            }
        }
        if (finished) {
            ViewUtils.clearBallAnimation(ballView);
            ViewUtils.setVisibility(ballView, View.GONE);
            updateProgressColor(100);
        }
    }

    private void updateProgressColor(int progress) {
        // The ratio progress/100 runs from 0 at 0% to 1 at 100%, e.g. 50 gives 0.5, halfway
        // between the two colors.
        int color = ColorUtils.blendColors(0xFF2F6CD6, 0xFFFE503B, progress / 100F);
        ViewUtils.setBackgroundColor(appBarLayout, color);
    }

    @Override
    public void onScanProgress(int type, long fileSize, int progress, String path) {
        // Only type 15 shows its live percent on its card, after the scanning prefix.
        if (type == 15) {
            itemFifteen.setSummery(summaryPrefix + progress + "%");
        }
        taskSizes.put(type, fileSize);
        taskProgress.put(type, progress);
        int totalProgress = 0;
        for (int i = 0; i < taskProgress.size(); i++) {
            totalProgress += taskProgress.valueAt(i);
        }
        // Averaged over all eight tasks, not only those that reported: with two types at 100 and
        // 50 and six silent, 150 / 8 gives 18 in integer math.
        totalProgress /= 8;
        // Sums each type's latest size, e.g. 30 MB and 20 MB reported give 50 MB shown.
        long totalSize = 0;
        for (int i = 0; i < taskSizes.size(); i++) {
            totalSize += taskSizes.valueAt(i);
        }
        updateTotalSize(totalSize);
        updateProgressColor(totalProgress);
    }

}
