package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.browser.ui.ViewAsDialog;
import tabs.TabListFragment;
import tool.app.safe.applocker.R;

/**
 * The tab switcher screen (TabManagerActivity): the browser's open tabs as a deck of cards, a
 * list or a grid (setting "key_tab_view_as", chosen in its ViewAsDialog), with thumbnails.
 * Picking a tab makes it the browser's current tab and goes back to the browser; so does closing
 * the last tab.
 */
public class TabManagerFragment extends TabListFragment {

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        super.initView(view, inflater, savedInstanceState);
        webViews.clear();
        for (int i = 0; i < tabController.getWebViewCount(); i++) {
            webViews.add(tabController.getWebViewAt(i));
        }
        tabsAdapter.notifyDataSetChanged();
        updateThumbnails();
        view.findViewById(R.id.view_as).setOnClickListener(v -> new ViewAsDialog(activity, this::setupTabView).show());
    }

    /**
     * With no tab left there is nothing to switch to: back to the browser. Before initView has
     * found the views (its first call) there is nothing to do.
     */
    @Override
    public void showEmptyState() {
        if (deckView != null && webViews.isEmpty()) {
            activity.finish();
        }
    }

    /**
     * Called before a picked tab is made current. The browser's TabManager always keeps a tab
     * open, so the switcher has none to open first.
     */
    @Override
    public void createNewTab() {
    }

    /**
     * Back to the browser, which shows its current tab: the one picked (visible), or the home tab
     * its TabManager opened after the last tab was closed.
     */
    @Override
    public void setTabsVisible(boolean visible) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
