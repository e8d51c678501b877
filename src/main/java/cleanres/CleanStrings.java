/*
 * Holds, as int constants, the R.string IDs for the cleaner's file category labels and its
 * open-failure message.
 */
package cleanres;

import tool.app.safe.applocker.R;

/**
 * String resources of the cleaner's file categories.
 */
public final class CleanStrings {

    public static final int audio = R.string.clean_audio;
    public static final int document = R.string.clean_document;
    public static final int download = R.string.download;
    public static final int video = R.string.clean_video;
    public static final int small_image = R.string.clean_small_image;
    public static final int similar_image = R.string.clean_similar_image;
    public static final int open_file_failed = R.string.clean_open_file_failed;

    /**
     * The class holds only constants and is never instantiated.
     */
    private CleanStrings() {
    }
}
