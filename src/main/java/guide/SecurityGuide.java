package guide;

import com.lb.library.AndroidUtil;
import com.prisario.gallery.activity.SecuritySettingActivity;
import com.prisario.gallery.base.BaseActivity;

/**
 * The vault's security tip leads to its security settings.
 */
public final class SecurityGuide {

    private SecurityGuide() {
    }

    public static void show(BaseActivity activity) {
        AndroidUtil.start(activity, SecuritySettingActivity.class);
    }
}
