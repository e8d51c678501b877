/*
 * Extracts single frames from videos through one cached MediaMetadataRetriever, guarded by a
 * shared lock. getFrame asks open for a retriever, which reuses the cached one while the requested
 * path matches and otherwise replaces it. releaseRetriever frees it, after which the next getFrame
 * opens the file again.
 */
package video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.prisario.gallery.entity.ImageEntity;

import util.StringUtils;
import util.Logger;

public class VideoFrameParser {
    private MediaMetadataRetriever mVideoFrameRetriever;
    private String dataSourcePath;
    private final Object lock = new Object();

    /**
     * Returns null when setting the data source fails. dataSourcePath keeps the failed path, but
     * the null retriever makes the next call retry it.
     */
    private MediaMetadataRetriever open(ImageEntity imageEntity) {
        synchronized (lock) {
            if (mVideoFrameRetriever == null || !StringUtils.isEqual(imageEntity.getPath(), dataSourcePath)) {
                // close old connection
                releaseRetriever();
                try {
                    // 设置新链接
                    dataSourcePath = imageEntity.getPath();
                    mVideoFrameRetriever = new MediaMetadataRetriever();
                    mVideoFrameRetriever.setDataSource(dataSourcePath);
                } catch (Exception | OutOfMemoryError e) {
                    Logger.log("VideoFrameParser", e);
                    releaseRetriever();
                }
            }
            return mVideoFrameRetriever;
        }
    }

    public Bitmap getFrame(ImageEntity imageEntity, int timeInMs) {
        synchronized (lock) {
            MediaMetadataRetriever retriever = open(imageEntity);
            Bitmap img = null;
            // Milliseconds become microseconds plus one, so 1500 ms becomes 1,500,001 µs. The
            // chosen sync frame may lie before or after that time, and any failure returns null.
            if (retriever != null) {
                try {
                    // OPTION_CLOSEST_SYNC: the sync frame closest to the given time (in microseconds)
                    img = retriever.getFrameAtTime(timeInMs * 1000L + 1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } catch (Exception | OutOfMemoryError e) {
                    Logger.log("VideoFrameParser", e);
                }
            }

            return img;
        }
    }

    public void releaseRetriever() {
        synchronized (lock) {
            try {
                if (mVideoFrameRetriever != null) {
                    mVideoFrameRetriever.release();
                }
            } catch (Exception e) {
                Logger.log("VideoFrameParser", e);
            } finally {
                // The field is cleared even if release throws, so a later open always builds a new
                // retriever.
                mVideoFrameRetriever = null;
            }
        }
    }
}
