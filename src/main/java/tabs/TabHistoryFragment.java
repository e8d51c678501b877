/*
 * Starts each view with a fresh tab history stack holding -1, and reloads through startLoading on
 * refresh.
 */
package tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Stack;

public abstract class TabHistoryFragment extends BaseAdFragment {
    /**
     * Static, so every instance shares one stack and each initView replaces it.
     */
    public static Stack<Integer> tabHistory;

    @Override
    protected void initView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        tabHistory = new Stack<>();
        tabHistory.push(-1);
    }

    /** Reads the list again after a change. */
    public void refresh() {
        startLoading();
    }
}
