/*
 * Names the large-file and tab screens' texts by their R.string ids; it holds only static
 * constants and is never instantiated.
 */
package res;

import tool.app.safe.applocker.R;

/**
 * Texts of the cleaner's large-file and tab screens.
 */
public final class StringRes {

    public static final int all_file = R.string.dc_t_all_file;
    /**
     * These ids point at the dc_t_ strings, so cancel, clean and select_all here are separate
     * resources from ResourceIds.cancel, ResourceIds.clean and ResourceIds.selectAll.
     */
    public static final int cancel = R.string.dc_t_cancel;
    public static final int clean = R.string.dc_t_clean;
    public static final int delete_file_tip = R.string.dc_t_delete_file_tip;
    public static final int file = R.string.dc_t_file;
    public static final int large_file = R.string.dc_t_large_file;
    public static final int ok = R.string.dc_t_ok;
    public static final int select_all = R.string.dc_t_select_all;
    public static final int select_junk_tip = R.string.dc_t_select_junk_tip;
    public static final int select_none = R.string.dc_t_select_none;
    public static final int selected_size = R.string.dc_t_selected_size;

    private StringRes() {
    }
}
