package menu;

/**
 * One entry of the gallery's popup menus. The id is the entry's title string resource, so it is
 * also what a click handler compares; a group entry opens a sub-menu.
 */
public class AppItem {

    private final int id;
    private final boolean group;
    private boolean enabled = true;

    private AppItem(int id, boolean group) {
        this.id = id;
        this.group = group;
    }

    public static AppItem create(int titleRes) {
        return new AppItem(titleRes, false);
    }

    public static AppItem createGroup(int titleRes) {
        return new AppItem(titleRes, true);
    }

    /** The title string resource. */
    public int getId() {
        return id;
    }

    /** The title shown: the string resource, or the number itself for a small id (a column count). */
    public String getTitle(android.content.Context context) {
        return id < 0x01000000 ? String.valueOf(id) : context.getString(id);
    }

    public boolean isGroup() {
        return group;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
