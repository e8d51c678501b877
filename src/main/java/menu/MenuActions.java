package menu;

import com.lb.library.AndroidUtil;
import com.prisario.gallery.activity.SecuritySettingActivity;
import com.prisario.gallery.base.BaseActivity;

/**
 * The "more" entry of the gallery's menus: the vault's settings.
 */
public final class MenuActions {

    private MenuActions() {
    }

    public static void openMore(BaseActivity activity) {
        AndroidUtil.start(activity, SecuritySettingActivity.class);
    }
}
