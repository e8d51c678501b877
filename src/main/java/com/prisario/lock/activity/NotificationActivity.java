/*
 * Lists the notifications held in NotificationStore.notifications and controls whether
 * notification hiding is enabled. The switch changes the stored preference only when notification
 * listener access is already granted; otherwise it opens the listener settings with request code
 * 100, and onActivityResult turns the switch on if access was granted there. Tapping an item
 * removes it from the store and opens its source through the item's PendingIntent, its stored
 * intent URI, or the package's launch intent. A NotificationChangedEvent refreshes the whole list
 * and the empty view.
 */
package com.prisario.lock.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.core.AppLockManager;

import app.lock.guide.AppHelper;
import app.lock.guide.AppLockPreferences;

import app.ui.NotificationAdapter;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.entity.NotificationInfo;
import com.prisario.lock.view.ALCustomToolbarLayout;
import com.prisario.view.button.SwitchButton;

import event.LockChangedEvent;
import event.NotificationChangedEvent;

import bus.EventDispatcher;

import lock.listener.ItemClickListener;

import util.CollectionUtils;
import util.MainHandler;

import notification.NotificationStore;

import tool.app.safe.applocker.R;

public class NotificationActivity extends BaseLockActivity implements View.OnClickListener, ItemClickListener {

    private SwitchButton switchButton;
    private NotificationAdapter adapter;
    private PackageManager packageManager;
    private View emptyView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NotificationActivity.class));
    }

    @Override
    protected boolean isHandleBackEnabled() {
        return true;
    }

    @Override
    protected void onInitView(View contentView, Bundle savedInstanceState) {
        super.onInitView(contentView, savedInstanceState);
        packageManager = getPackageManager();
        ALCustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, R.string.notification_protected);

        switchButton = findViewById(R.id.switch_button);
        // The switch starts from the stored preference.
        switchButton.setChecked(AppLockPreferences.getInstance().isHideNotificationEnabled(), false);
        switchButton.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NotificationAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        emptyView = findViewById(R.id.layout_empty);
        updateEmptyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification;
    }

    @Override
    protected boolean shouldRegisterPrivacy() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // The screen-off lock is turned off, and access is checked 1 s later; if it is still
            // not granted, the switch and preference stay unchanged.
            AppLockManager.getInstance().setScreenOffLock(false);
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppHelper.isNotificationAccessEnabled(NotificationActivity.this)) {
                        switchButton.setChecked(true, true);
                        AppLockPreferences.getInstance().setHideNotificationEnabled(true);
                    }
                }
            }, 1000L);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.switch_button) {
            if (AppHelper.isNotificationAccessEnabled(this)) {
                // Flips the switch and saves the new state; LockChangedEvent is posted only when
                // hiding is turned on, not off.
                switchButton.setChecked(!switchButton.isChecked(), true);
                AppLockPreferences.getInstance().setHideNotificationEnabled(switchButton.isChecked());
                if (switchButton.isChecked()) {
                    EventDispatcher.getInstance().post(new LockChangedEvent());
                }
            } else {
                AppHelper.openNotificationListenerSettings(this, 100);
            }
        }
    }

    private void updateEmptyView() {
        int size = CollectionUtils.size(NotificationStore.notifications);
        emptyView.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(View view, int position, NotificationInfo item) {
        if (item == null) {
            return;
        }
        // The index is taken before NotificationStore.remove, because after removal indexOf would
        // no longer find the item.
        adapter.notifyItemRemoved(NotificationStore.notifications.indexOf(item));
        NotificationStore.remove(item);
        updateEmptyView();
        try {
            // The package is recorded as the monitor target before its app is opened.
            AppLockManager.getInstance().setMonitorTarget(item.getPackageName());
            PendingIntent pendingIntent = item.getPendingIntent();
            if (pendingIntent != null) {
                pendingIntent.send();
            } else {
                String intentUri = item.getIntentUri();
                Intent intent;
                // Without a PendingIntent, a stored intent URI is parsed; otherwise the package's
                // launch intent is used.
                if (TextUtils.isEmpty(intentUri)) {
                    intent = packageManager.getLaunchIntentForPackage(item.getPackageName());
                } else {
                    intent = Intent.parseUri(intentUri, 0);
                }
                // A null launch intent throws here, and that is caught below, as are send and
                // URI-parse failures; in every case the item has already been removed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception ignored) {
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(NotificationChangedEvent event) {
        // Redraws the whole list, since the event does not say which entries changed.
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }
}
