/*
 * Binds the entity to the view at once, then queues a SubtitleFinder on a shared background
 * executor. The parsed result arrives through EventDispatcher, not through this call.
 */
package subtitle;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.view.SubtitleView;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SubtitleLoader {
    /**
     * Core size 0 and maximum 1 with an unbounded queue give one worker thread that runs tasks in
     * submission order and ends after 100 ms idle.
     */
    public static final Executor executor = new ThreadPoolExecutor(0, 1, 100L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<>());

    public static void load(ImageEntity entity, SubtitleView subtitleView) {
        subtitleView.bindEntity(entity);
        executor.execute(new SubtitleFinder(entity));
    }
}
