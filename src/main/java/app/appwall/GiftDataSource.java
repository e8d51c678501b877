/*
 * Keeps the in-memory gift list for the app wall and fills it from a GiftUpdater, which reports
 * back through the GiftLoadListener methods. onGiftLoadBegin and onGiftLoadEnd turn updater events
 * into loading and change notifications on the GiftCallback, and copy non-empty results into the
 * one shared GiftResult. The enabled flag gates queries and update requests: while it is off,
 * queries see an empty list and the update checks return early. Updates only take effect after
 * setEnabled(true), which starts the local load. Install-change handling and poster preloading
 * read the same list.
 */
package app.appwall;

import android.util.Log;

import gift.GiftInstallStateSync;
import gift.GiftNextFilter;
import gift.GiftSelector;

import com.prisario.appwall.GiftEntity;

import app.debug.DebugFlags;

import java.util.ArrayList;
import java.util.List;

import app.gift.GiftResult;
import executor.BackgroundExecutor;
import app.gift.poster.GiftPosterLoader;
import app.gift.update.GiftCallback;
import app.gift.update.GiftLoadListener;
import app.gift.update.GiftUpdatePolicy;
import app.gift.update.GiftUpdater;

public class GiftDataSource implements GiftLoadListener {
    private boolean enabled;
    /**
     * The list is created once and never replaced. Results are copied into it, and it is reset
     * when the source is disabled.
     */
    private final GiftResult gifts = new GiftResult();
    private final GiftCallback callback;
    private final GiftUpdater updater;

    public GiftDataSource(GiftCallback callback) {
        this.callback = callback;
        updater = new GiftUpdater(this);
    }

    /**
     * An empty result from source 0 calls checkUpdate, which requests a network update when the
     * list is empty or stale. An empty result from any other source leaves the list as it is.
     * Loading is hidden only for source 1, matching onGiftLoadBegin. That step runs even when the
     * source is disabled or the result is null, so a shown spinner is always dismissed.
     */
    @Override
    public void onGiftLoadEnd(int fromWhere, GiftResult giftResult) {
        if (DebugFlags.isDebug()) {
            Log.e("DataSource", "onGiftLoadEnd from:" + fromWhere + " giftResult:" + (giftResult == null ? "null" : giftResult.toString()));
        }
        if (enabled && giftResult != null) {
            if (giftResult.isEmpty()) {
                if (fromWhere == 0) {
                    checkUpdate();
                }
            } else {
                // openEntities runs on the incoming result before copyFrom, so the stored list
                // receives the result after that step.
                giftResult.openEntities();
                gifts.copyFrom(giftResult);
                callback.notifyChanged();
            }
        }
        if (fromWhere == 1) {
            callback.hideLoading();
        }
    }

    @Override
    public void onGiftLoadBegin(int fromWhere) {
        if (DebugFlags.isDebug()) {
            Log.e("DataSource", "onGiftLoadBegin:" + fromWhere);
        }
        if (fromWhere == 1) {
            callback.showLoading();
        }
    }

    /**
     * Runs the install check on the background executor. It is skipped entirely while a network
     * update runs, and it does not check the enabled flag.
     */
    public void checkInstallState() {
        if (DebugFlags.isDebug()) {
            Log.e("DataSource", "checkGiftInstallState isNetTaskRunning:" + isNetTaskRunning());
        }
//只有不是网络更新任务执行后才进行安装检查
        if (!isNetTaskRunning()) {
            // The copy is made on the calling thread, so the background task walks its own list
            // while gifts may be changed or reset.
            final List<GiftEntity> snapshot = new ArrayList<>(gifts.getGiftEntities());
            BackgroundExecutor.getDefault().execute(new Runnable() {
                @Override
                public void run() {
                    // notifyChanged is called on the executor thread, not the caller's, and only
                    // when the selector returns at least one entity.
                    if (!new GiftInstallStateSync().select(snapshot).isEmpty()) {
                        callback.notifyChanged();
                    }
                }
            });
        }
    }

    /**
     * Same as checkUpdate but with the sub-update interval. For example, if the last update was 30
     * minutes ago and the sub interval is 20 minutes, the elapsed milliseconds exceed the interval
     * and an update is requested. An empty list always requests one.
     */
    public void checkSubUpdate() {
        if (!enabled) {
            return;
        }
        boolean requestUpdate = gifts.isEmpty();
        if (!requestUpdate) {
            long updateInterval = System.currentTimeMillis() - GiftUpdatePolicy.getLastUpdateTime();
            requestUpdate = updateInterval > GiftUpdatePolicy.getSubUpdateInterval();
        }
        if (DebugFlags.isDebug()) {
            Log.e("DataSource", "checkSubUpdate requestUpdate:" + requestUpdate);
        }
        if (requestUpdate) {
            updater.requestUpdate();
        }
    }

    /**
     * An update is requested when the list is empty or when the milliseconds since the last update
     * exceed the update interval. onGiftLoadEnd also calls this after an empty load from source 0.
     */
    public void checkUpdate() {
        if (!enabled) {
            return;
        }
        boolean requestUpdate = gifts.isEmpty();
        if (!requestUpdate) {
            long updateInterval = System.currentTimeMillis() - GiftUpdatePolicy.getLastUpdateTime();
            requestUpdate = updateInterval > GiftUpdatePolicy.getUpdateInterval();
        }
        if (DebugFlags.isDebug()) {
            Log.e("DataSource", "checkUpdate requestUpdate:" + requestUpdate);
        }
        if (requestUpdate) {
            updater.requestUpdate();
        }
    }

    /**
     * While disabled, the selector receives a new zero-capacity list. Otherwise it receives
     * whatever getGiftEntities returns.
     */
    public <T> T queryGifts(GiftSelector<T> selector) {
        return selector.select(enabled ? gifts.getGiftEntities() : new ArrayList<>(0));
    }

    public GiftCallback getCallback() {
        return callback;
    }

    /**
     * Counts through countActive rather than the list size. Because disabling resets the list, the
     * count is not checked against the enabled flag.
     */
    public int getGiftCount() {
        return gifts.countActive();
    }

    public boolean isNetTaskRunning() {
        return updater.isRunning();
    }

    /**
     * The package name is the lookup key. Listeners are notified only when setEnabledByKey reports
     * a change. This path is not gated by the enabled flag.
     */
    public void onGiftInstallStateChanged(String packageName, boolean installed) {
        if (DebugFlags.isDebug()) {
            Log.e("DataSource", "onGiftInstallStateChanged packageName:" + packageName + " installed:" + installed);
        }
        if (gifts.setEnabledByKey(packageName, installed)) {
            callback.notifyChanged();
        }
    }

    /**
     * Preloads the posters of the entities that GiftNextFilter picks relative to giftEntity. While
     * disabled, queryGifts yields no entities, so nothing is preloaded.
     */
    public void preloadNextGiftPoster(GiftEntity giftEntity, boolean containsSelf) {
        if (DebugFlags.isDebug()) {
            Log.v("DataSource", "preloadNextGiftPoster containsSelf:" + containsSelf);
        }
        for (GiftEntity entity : queryGifts(new GiftNextFilter(giftEntity, containsSelf))) {
            GiftPosterLoader.preload(entity.getPoster());
        }
    }

    /**
     * Setting the same value does nothing. Turning the source off resets the list and notifies at
     * once. Turning it on only starts a local load, whose result arrives later through
     * onGiftLoadEnd.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (!enabled) {
                gifts.reset();
                callback.notifyChanged();
            } else {
                if (DebugFlags.isDebug()) {
                    Log.e("DataSource", "setAppWallEnable loadFromLocal");
                }
                updater.loadFromLocal();
            }
        }
        this.enabled = enabled;
    }

    /**
     * Skips the interval checks and asks the updater to update now, but only while enabled.
     */
    public void forceUpdate() {
        if (!enabled) {
            return;
        }
        updater.updateNow();
    }


    public interface UpdateChecker {
        void checkUpdate();

        void checkSubUpdate();
    }

    public interface DataChangeListener {

        void onDataChanged();
    }

}
