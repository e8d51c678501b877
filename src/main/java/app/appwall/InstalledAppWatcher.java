/*
 * Tracks the sum of installed and pending counts reported by AppContext and uses its moves between
 * zero and non-zero to switch package monitoring on and off. On the rise from zero, it asks the
 * gift data source for an update and registers a receiver for package added and removed
 * broadcasts. On the fall to zero, it unregisters that receiver. The receiver turns each broadcast
 * into an install-state change on the data source. One shared instance holds all of this state.
 */
package app.appwall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import app.debug.DebugFlags;
import util.AppContext;
import app.base.ReceiverUtils;
import appwall.AppWallManager;

public class InstalledAppWatcher implements AppContext.InstallChangeListener {

    public static final InstalledAppWatcher INSTANCE = new InstalledAppWatcher();

    private boolean firstRun = true;

    /**
     * The last sum that was seen. It starts at 0, so the first non-zero event counts as a rise and
     * registers the receiver.
     */
    private int installedCount;

    private PackageChangeReceiver receiver;

    /**
     * The application context taken from the first rise is kept, so registering and unregistering
     * always use the same context.
     */
    private Context context;

    @Override
    public void onInstalledCountChanged(AppContext.InstallChangeEvent event) {
        // Example: installed 2 plus pending 1 gives 3. Going from 0 to 3 registers the receiver.
        // Going from 3 to 5 only stores 5. Going from 5 to 0 unregisters it.
        int installedCount = event.getInstalledCount() + event.getPendingCount();
        if (this.installedCount == installedCount) {
            return;
        }
        String logPrefix = "AppInstalledListener";
        if (this.installedCount == 0 && installedCount > 0) {
            if (DebugFlags.isDebug()) {
                Log.e(logPrefix, "checkUpdate");
            }
            GiftDataSource dataSource = AppWallManager.getInstance().getDataSource();
            dataSource.checkUpdate();
            if (receiver == null) {
                receiver = new PackageChangeReceiver();
            }
            if (this.context == null) {
                this.context = event.getContext().getApplicationContext();
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addDataScheme("package");
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            ReceiverUtils.registerReceiver(this.context, receiver, intentFilter, true);
//首次注册时不检查安装状态，之后每次注册时同步应用的安装状态
            if (firstRun) {
                firstRun = false;
            } else {
                dataSource.checkInstallState();
            }
            if (DebugFlags.isDebug()) {
                Log.e(logPrefix, "registerReceiver");
            }
        } else if (this.installedCount > 0 && installedCount == 0) {
            if (receiver != null && context != null) {
                context.unregisterReceiver(receiver);
                if (DebugFlags.isDebug()) {
                    Log.e(logPrefix, "unregisterReceiver");
                }
            }
        }
        // The sum is stored after the branches, so each branch compares against the previous
        // value.
        this.installedCount = installedCount;
    }

    private InstalledAppWatcher() {
    }

    private static class PackageChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String dataString = intent.getDataString();
            if (dataString == null) {
                return;
            }
            String packageName;
            if (dataString.startsWith("package:")) {
                packageName = dataString.substring("package:".length());
            } else {
                packageName = dataString;
            }
            AppWallManager.getInstance().getDataSource().onGiftInstallStateChanged(packageName, Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()));
        }
    }


}
