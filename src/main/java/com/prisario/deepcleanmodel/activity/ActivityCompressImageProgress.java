/*
 * Runs compression of the passed image groups and shows its progress and result. onPreCreate reads
 * the groups under "KEY_GROUP" and finishes at once if there are none; onInitView gives them to a
 * new ImageFileLoader through updateData. After that the screen only reacts to type 12 events: a
 * toast on start, a percentage while running, and a done icon, saved size and count message at the
 * end. Back is refused with a dialog while the loader scans or is busy, and onDestroy cancels it.
 */
package com.prisario.deepcleanmodel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;

import res.IdRes;
import res.LayoutRes;
import res.ResourceIds;

import com.prisario.deepcleanmodel.base.BaseActivity;
import com.prisario.deepcleanmodel.model.entity.AppInfoGroup;
import com.prisario.deepcleanmodel.view.CustomToolbarLayout;
import com.prisario.deepcleanmodel.view.WaveView;

import java.util.List;

import app.clean.ScanTask;
import app.clean2.StorageUtils;
import app.scan.ImageFileLoader;
import util.ToastUtils;
import dialog.ScanDialogs;
import event.CleanEndEvent;
import event.CleanProgressEvent;
import event.CleanStartEvent;
import util.CollectionUtils;
import util.IntentDataHelper;

public class ActivityCompressImageProgress
        extends BaseActivity {
    private ImageView animatedIcon;
    private ImageView doneIcon;
    private ImageView cancelIcon;
    private TextView statusText;
    private TextView sizeText;
    private WaveView waveView;
    private List<AppInfoGroup> groups;
    private ScanTask cleaner;

    public static void start(Activity activity, List<AppInfoGroup> data) {
        Intent intent = new Intent(activity, ActivityCompressImageProgress.class);
        IntentDataHelper.put("KEY_GROUP", data);
        activity.startActivity(intent);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        CustomToolbarLayout titleBar = (CustomToolbarLayout) view.findViewById(IdRes.customToolbar);
        titleBar.setTitleRes(this, ResourceIds.compressTitle);

        this.waveView = ((WaveView) view.findViewById(IdRes.waveView));
        this.doneIcon = ((ImageView) view.findViewById(IdRes.doneIcon));
        this.cancelIcon = ((ImageView) view.findViewById(IdRes.cancelIcon));
        this.animatedIcon = ((ImageView) view.findViewById(IdRes.animatedIcon));
        this.statusText = ((TextView) view.findViewById(IdRes.statusText));
        this.sizeText = ((TextView) view.findViewById(IdRes.savedSizeText));

        // The loader is created and handed the groups only after every view is bound, so events it
        // posts find the views ready.
        this.cleaner = new ImageFileLoader();
        this.cleaner.updateData(this.groups);
    }

    @Override
    public void onBackPressed() {
        if (this.cleaner.isScanning()) {
            ScanDialogs.showScanningDialog(this);
        } else if (this.cleaner.isBusy()) {
            ScanDialogs.showBusyDialog(this);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Stops the spinning icon and shows the done state; the message depends on how many infos were
     * processed and how many were compressed.
     */
    @Subscribe
    public void onCleanEnd(CleanEndEvent event) {
        if (event.getType() == 12) {
            this.animatedIcon.clearAnimation();
            this.animatedIcon.setVisibility(View.GONE);
            this.cancelIcon.setVisibility(View.GONE);
            this.doneIcon.setVisibility(View.VISIBLE);
            this.waveView.setVisibility(View.VISIBLE);
            this.sizeText.setText(getString(ResourceIds.savedSizePrefix) + StorageUtils.formatSize(event.getSize()));
            // With more than one info, a positive count shows the count format, e.g. 3 of 5 gives
            // the message with "3"; with one or none, a positive count shows the plain done text,
            // and zero always shows the "none" text.
            if (event.getInfos().size() > 1) {
                if (event.getCount() > 0) {
                    this.statusText.setText(getString(ResourceIds.compressedCountFormat, event.getCount() + ""));
                } else {
                    this.statusText.setText(ResourceIds.compressNone);
                }
            } else if (event.getCount() > 0) {
                this.statusText.setText(ResourceIds.compressDone);
            } else {
                this.statusText.setText(ResourceIds.compressNone);
            }
        }
    }

    @Subscribe
    public void onCleanProgress(CleanProgressEvent progress) {
        if (progress.getType() != 12) {
            return;
        }
        // A percent of 40 shows the prefix followed by "40%...".
        this.statusText.setText(getString(ResourceIds.compressProgressPrefix) + progress.getPercent() + "%...");
    }

    @Subscribe
    public void onCleanStart(CleanStartEvent event) {
        if (event.getType() == 12) {
            ToastUtils.show(this, getString(ResourceIds.compressStarting));
        }
    }

    @Override
    protected void onDestroy() {
        // Closes any open scan dialogs and cancels the loader so it does not run after the screen
        // is gone.
        ScanDialogs.dismissAll();
        if (this.cleaner != null) {
            this.cleaner.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activityCompressProgress;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        this.groups = ((List) IntentDataHelper.get("KEY_GROUP", true));
        // An empty list closes the screen and returns before the base setup runs.
        if (CollectionUtils.size(this.groups) == 0) {
            finish();
            return true;
        }
        return super.onPreCreate(savedInstanceState);
    }
}
