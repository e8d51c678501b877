/*
 * Tab page listing the apps AppListManager returns for type 3, with display inherited from
 * AppListFragment.
 */
package app.fragment;

import app.lock.core.AppListManager;
import app.locker.model.AppInfo2;

import java.util.List;

/** 社交应用 Fragment，对应 tab 类型 3。 */
public class SocialAppFragment extends AppListFragment {
    @Override
    public List<AppInfo2> getAppList() {
        return AppListManager.getInstance().getAppsByType(3);
    }
}
