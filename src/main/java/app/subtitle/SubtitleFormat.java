package app.subtitle;

import caption.ImageInfoProvider;

/**
 * A subtitle file format: reads a file into a track (null when nothing could be read).
 */
public interface SubtitleFormat {
    ImageInfoProvider parse(String path, String charset);
}
