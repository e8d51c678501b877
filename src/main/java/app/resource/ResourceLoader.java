/*
 * Holds parsed resource items in two shared lists and fills them off the main thread with
 * DefaultResourceParser. refresh skips work when both lists already have items. Otherwise it
 * parses, then either asks ConfigResourceUpdater to download the config if a list is still empty
 * or posts a ThemeChangedEvent on the main thread. reload always re-parses and posts the event.
 * The parser clears and refills the lists in place.
 */
package app.resource;

import java.util.ArrayList;
import java.util.List;

import bus.EventDispatcher;
import event.ThemeChangedEvent;
import executor.BackgroundExecutor;
import app.locker.model.BaseResourceEntity;
import util.CollectionUtils;
import util.MainHandler;

/**
* 资源加载器（单例，异步解析，结果分发）
*/
public class ResourceLoader {

    private static volatile ResourceLoader instance;

    // 解析结果
    private final List<BaseResourceEntity> items = new ArrayList<>();
    private final List<BaseResourceEntity> wallpaperItems = new ArrayList<>();

    // 解析器
    private final DefaultResourceParser parser = new DefaultResourceParser();
    private volatile boolean loading = false;

    private ResourceLoader() {
    }

    public static ResourceLoader getInstance() {
        if (instance == null) {
            synchronized (ResourceLoader.class) {
                if (instance == null) {
                    instance = new ResourceLoader();
                }
            }
        }
        return instance;
    }


    /**
     * Returns the live list, not a copy; its contents change whenever a background parse runs.
     */
    public List<BaseResourceEntity> getItems() {
        return items;
    }

    public List<BaseResourceEntity> getWallpaperItems() {
        return wallpaperItems;
    }


    public void refresh() {
        if (CollectionUtils.size(items) > 0
                && CollectionUtils.size(wallpaperItems) > 0) {
            return;
        }

        if (loading) {
            return;
        }
        // Set before scheduling, so a second refresh arriving while the parse is queued returns
        // early.
        loading = true;

        BackgroundExecutor.getDefault().execute(new Runnable() {
            @Override
            public void run() {
                parser.load(ConfigResourceUpdater.RESOURCE_DIR, items, wallpaperItems);
                loading = false;
                // A config with only "number" items leaves wallpaperItems empty and triggers a
                // download; downloadConfig stops after two attempts, and a successful download
                // calls reload through onResourcesUpdated.
                if (CollectionUtils.size(items) == 0
                        || CollectionUtils.size(wallpaperItems) == 0) {
                    ConfigResourceUpdater.getInstance().downloadConfig();
                } else {
                    // Posted through MainHandler so subscribers receive the event on the main
                    // thread.
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            EventDispatcher.getInstance().post(new ThemeChangedEvent());
                        }
                    });
                }
            }
        });
    }


    /**
     * Unlike refresh, this parses unconditionally and posts the event even when the lists come out
     * empty; ConfigResourceUpdater calls it after installing a new config.
     */
    public void reload() {
        BackgroundExecutor.getDefault().execute(new Runnable() {
            @Override
            public void run() {
                parser.load(ConfigResourceUpdater.RESOURCE_DIR, items, wallpaperItems);
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        EventDispatcher.getInstance().post(new ThemeChangedEvent());
                    }
                });
            }
        });
    }
}
