/*
 * Shows the open browser tabs as rows, one per CustomWebView in the given list, and marks the one
 * the TabManager reports as current. layoutStyle picks the row layout when a holder is created: 0
 * gives the list-style row and any other value the normal tab row. setViewMode and
 * setOnItemClickListener only affect holders created after the call, because both values are read
 * in onCreateViewHolder and the adapter reports a single view type.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.viewholder.TabViewHolder;

import com.android.webviewlib.CustomWebView;
import com.android.webviewlib.TabManager;

import java.util.ArrayList;

import util.CollectionUtils;

import listener.ItemClickListener;

import tool.app.safe.applocker.R;

public class TabListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is used by reference, so adds and removals made elsewhere show up in the count and
     * rows.
     */
    private final ArrayList<CustomWebView> tabs;
    private final Activity activity;
    private final TabManager manager;

    private ItemClickListener listener;

    private int layoutStyle = 0;

    public TabListAdapter(ArrayList<CustomWebView> tabs, Activity activity, TabManager manager) {
        this.tabs = tabs;
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(tabs);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setViewMode(int style) {
        this.layoutStyle = style;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Positions outside the list are skipped, so an out-of-date position after tabs are
        // removed does not read past the end.
        if (position >= 0 && position < getItemCount()) {
            // The current tab is found by comparing references with the manager's current view,
            // not by comparing contents.
            if (holder instanceof TabViewHolder) {
                ((TabViewHolder) holder).bind(tabs.get(position), tabs.get(position) == manager.getCurrentWebView());
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Setting the style does not notify, and the view type stays the same, so existing holders
        // keep their old layout until new views are created.
        View itemView = LayoutInflater.from(activity).inflate(layoutStyle == 0 ? R.layout.item_list_tab : R.layout.item_normal_tab, parent, false);
        return new TabViewHolder(itemView, listener);
    }

}
