/*
 * Static helpers that tie a resource item to the task queue. The item's thumb URL is the task key,
 * and its resource URLs are rewritten from the configured base URL to the local resource
 * directory. Local paths are turned into display paths through CloudPathResolver, and both mapper
 * objects are shared by every call.
 */
package app.resource;

import app.config.AppConfig;
import app.lock.guide.CloudPathResolver;
import executor.BackgroundExecutor;
import app.locker.model.BaseResourceEntity;
import task.ListTask;
import task.PathMapper;
import task.TaskListener;
import task.TaskManager;
import task.UrlMapper;
import util.StringUtils;

/**
* 资源辅助工具类
*/
public class ResourceHelper {

    private static final UrlResolver urlResolver = new UrlResolver();
    private static final PathReplacer pathReplacer = new PathReplacer();

    public static int getFileState(BaseResourceEntity item) {
        // Returns whatever state code TaskManager.enqueue reports for the item's key and URLs;
        // isAssets counts state 3 the same as an "assets" type.
        return TaskManager.enqueue(item.getThumbUrl(), item.getResourceUrls(), pathReplacer);
    }

    public static boolean isAssets(BaseResourceEntity item) {
        // Short-circuits, so the task-state lookup only runs for items whose type is not "assets".
        return item.getType().equals("assets")
                || getFileState(item) == 3;
    }

    public static boolean matchesPath(BaseResourceEntity item, String path) {
        return StringUtils.isEqual(path, item.getThumbUrl());
    }


    public static void downloadItem(BaseResourceEntity item, TaskListener listener) {
        // The task key is the thumb URL, the same value matchesPath compares, and caching is
        // enabled on the download executor.
        ListTask task = new ListTask()
                .setKey(item.getThumbUrl())
                .setUrlMapper(pathReplacer)
                .setPathMapper(urlResolver)
                .setExecutor(BackgroundExecutor.getDownloadExecutor())
                .setListener(listener)
                .setCacheEnabled(true)
                .setTotalLabel(196, AppConfig.getInstance().getSettings().getTotalLabel())
                .setUrls(item.getResourceUrls());
        TaskManager.submit(task);
    }


    private static class UrlResolver implements PathMapper {
        @Override
        public String transform(String path) {
            return CloudPathResolver.getInstance().toDisplayPath(path);
        }
    }

    private static class PathReplacer implements UrlMapper {
        @Override
        public String resolve(String url) {
            // Replaces every occurrence of the base URL B, so B + "a/b.png" becomes RESOURCE_DIR +
            // "a/b.png"; a URL without B comes back unchanged.
            return url.replace(
                    AppConfig.getInstance().getSettings().getBaseUrl(),
                    ConfigResourceUpdater.RESOURCE_DIR
            );
        }
    }
}
