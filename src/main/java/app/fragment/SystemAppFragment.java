/*
 * Tab page listing AppListManager's system apps, with list display inherited from AppListFragment.
 */
package app.fragment;

import app.lock.core.AppListManager;
import app.locker.model.AppInfo2;

import java.util.List;

/** 系统应用 Fragment，对应 tab 类型 1。 */
public class SystemAppFragment extends AppListFragment {
    @Override
    public List<AppInfo2> getAppList() {
        return AppListManager.getInstance().getSystemApps();
    }
}
