package media;

import android.net.Uri;

/**
 * A file shown in a list: its path and the URI of its icon or thumbnail.
 */
public interface MediaItem {

    /** The icon for the given size in pixels, or null when the item has none. */
    Uri getIconUri(int size);

    String getPath();
}
