package app.res;

import tool.app.safe.applocker.R;

/**
 * String resources of the cleaner's scans: the path label and the titles of the file groups.
 */
public final class ResourceIds {

    public static final int pathPrefix = R.string.clean_path_prefix;
    public static final int titleVideoGroup = R.string.clean_group_video;
    public static final int titleAudioGroup = R.string.clean_group_audio;
    public static final int titleImageGroup = R.string.clean_group_image;
    public static final int titleOtherGroup = R.string.clean_group_other;

    private ResourceIds() {
    }
}
