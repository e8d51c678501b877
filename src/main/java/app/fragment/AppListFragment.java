/*
 * Displays apps in a vertical list through AppInfoAdapter, with an empty-state image shown when
 * the adapter has no rows. Subclasses narrow the rows by overriding getAppList, whose result
 * refreshList hands to the adapter. When locking an app needs permissions, the adapter keeps a
 * pending app and position for updateSelectedItem to finish later.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.fragment.BaseFragment;
import app.ui.AppInfoAdapter;
import app.locker.model.AppInfo2;
import app.lock.core.AppListManager;
import app.lock.core.AppLockManager;
import app.lock.guide.AppPermissions;
import util.CollectionUtils;

import tool.app.safe.applocker.R;

public class AppListFragment extends BaseFragment {
    protected AppInfoAdapter adapter;
    protected AppCompatImageView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_child;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        RecyclerView recyclerView = rootView.findViewById(R.id.app_info_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter = new AppInfoAdapter(activity, inflater));
        emptyView = rootView.findViewById(R.id.app_info_empty);
        // Fills the list only when AppListManager already has apps. This checks the full list, so
        // subclasses also wait on it rather than on their own getAppList.
        if (CollectionUtils.size(AppListManager.getInstance().getApps()) != 0) {
            refreshList();
        }
    }

    public List<AppInfo2> getAppList() {
        return AppListManager.getInstance().getApps();
    }

    public void updateSelectedItem() {
        // Locks the adapter's pending app once every permission is granted and redraws its row; it
        // does nothing if no app is pending.
        if (AppPermissions.getInstance().hasAllPermissions()) {
            AppInfo2 pendingApp = adapter.getPendingApp();
            if (pendingApp != null) {
                AppLockManager.getInstance().addLockedApp(pendingApp);
                adapter.notifyItemChanged(adapter.getPendingPosition());
            }
        }
    }

    public void refreshList() {
        // Before initViews the adapter is null and nothing is refreshed.
        if (adapter != null) {
            adapter.setApps(getAppList());
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
