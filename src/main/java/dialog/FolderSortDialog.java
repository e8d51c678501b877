package dialog;

import android.app.Activity;

/**
 * The order of the vault's albums: by name or by the time they were made.
 */
public class FolderSortDialog extends SortDialog {

    public FolderSortDialog(Activity activity) {
        super(activity, 0);
    }
}
