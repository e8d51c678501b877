/*
 * Lists only the apps AppListManager returns for type code 4, reusing the AppListFragment screen.
 */
package app.fragment;

import java.util.List;

import app.locker.model.AppInfo2;
import app.lock.core.AppListManager;

public class LockedAppsFragment extends AppListFragment {
    @Override
    public List<AppInfo2> getAppList() {
        return AppListManager.getInstance().getAppsByType(4);
    }
}
