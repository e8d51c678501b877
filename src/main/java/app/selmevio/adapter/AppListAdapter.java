/*
 * Shows a selectable list of apps with icon, name, title and formatted size. Each row's select box
 * toggles its app's selection, and tapping the row hands the app to AppActionHelper.showActions.
 * Selection changes, from a single row or from selectAll, end in updateTotalSize, which reports
 * the sum of selected sizes to the registered SelectionListener. The adapter keeps the caller's
 * Activity, uses it for the inflater and colors, and keeps the caller's list; setApps swaps that
 * list and redraws every row.
 */
package app.selmevio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.deepcleanmodel.model.entity.AppInfo;
import com.prisario.deepcleanmodel.view.SelectBox;

import java.util.List;

import app.clean.AppInfoHelper;
import app.clean2.ImageLoader;
import app.clean2.SelectionListener;
import app.clean2.StorageUtils;

import helper.AppActionHelper;

import util.CollectionUtils;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AppInfo> apps;
    private LayoutInflater inflater;
    private SelectionListener listener;
    private Activity activity;

    public AppListAdapter(Activity activity, List<AppInfo> apps) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        this.apps = apps;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(apps);
    }

    /**
     * Returns false for an empty list; otherwise true only if every app reports isFullySelected.
     * For three apps where one is only partly selected, the result is false. The loop does not
     * stop at the first miss, but that does not change the answer.
     */
    public boolean isAllSelected(){
        if(CollectionUtils.isEmpty(apps)){
            return false;
        }
        boolean selected = true;
        for(AppInfo info : apps){
            if(!info.isFullySelected()){
                selected = false;
            }
        }
        return selected;
    }

    /**
     * Does nothing until setSizeListener has been called; the sum is computed by AppInfoHelper
     * over the current list.
     */
    public void updateTotalSize() {
        if (listener != null) {
            final long totalSize = AppInfoHelper.sumSelectedSize(apps, false);
            listener.onSizeChanged(totalSize);
        }
    }

    /**
     * Marks every app, redraws all rows so the select boxes match, then reports the new total.
     * With a null list it still redraws and reports.
     */
    public void selectAll(boolean select){
        if(apps != null){
            for (AppInfo info : apps){
                info.setSelected(select);
            }
        }
        notifyDataSetChanged();
        updateTotalSize();
    }

    /**
     * Swaps the list and redraws all rows, but does not report a new total to the listener.
     */
    public void setApps(List<AppInfo> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    public void setSizeListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        AppViewHolder holder = (AppViewHolder) viewHolder;
        holder.bind(apps.get(i));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new AppViewHolder(inflater.inflate(LayoutRes.item_app_list, viewGroup, false));
    }

    private class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SelectBox.OnSelectChangedListener {
        private ImageView icon;
        private TextView nameView;
        private TextView sizeView;
        private TextView detailView;
        private SelectBox selectBox;
        private AppInfo item;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(IdRes.app_icon);
            nameView = itemView.findViewById(IdRes.app_name);
            sizeView = itemView.findViewById(IdRes.app_size);
            detailView = itemView.findViewById(IdRes.app_detail);
            selectBox = itemView.findViewById(IdRes.app_select);
            itemView.setOnClickListener(this);
            selectBox.setOnSelectChangedListener(this);
        }

        @Override
        public void onSelectChanged(SelectBox selectBox, boolean isClick, boolean selected) {
            if (isClick) {
                item.setSelected(selected);
                this.selectBox.setSelected(item.isFullySelected());
                updateTotalSize();
            }
        }

        public void bind(AppInfo info) {
            // The holder keeps the app last bound to it, so the click and select handlers act on
            // the current item after the holder is reused.
            this.item = info;
            ImageLoader.loadAppIcon(this.icon, info);
            nameView.setText(info.getName());
            nameView.setTextColor(activity.getResources().getColor(ColorRes.primary_text));
            detailView.setText(info.getTitle());
            detailView.setTextColor(activity.getResources().getColor(ColorRes.secondary_text));
            selectBox.setImageResource(DrawableRes.select_box);
            selectBox.setSelected(info.isFullySelected());
            sizeView.setText(StorageUtils.formatSize(info.getSize()));
            sizeView.setTextColor(activity.getResources().getColor(ColorRes.secondary_text));
        }

        @Override
        public void onClick(View v) {
            // Passes the activity, the bound app and this holder to AppActionHelper.
            AppActionHelper.showActions(activity, item, this);
        }
    }
}
