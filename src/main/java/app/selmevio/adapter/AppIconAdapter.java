/*
 * Adapts a list of AppInfo entries to a recycler of icon cells. Each cell inflates the
 * item_app_icon layout and loads the entry's path into it as an image, with a placeholder drawable
 * shown meanwhile. The list is kept as passed, so the item count and binding follow whatever it
 * holds.
 */
package app.selmevio.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prisario.deepcleanmodel.model.entity.AppInfo;

import java.util.List;

import app.clean2.ImageLoader;

import util.CollectionUtils;

import recycler.BaseRecyclerAdapter;

import res.DrawableRes;
import res.LayoutRes;

public class AppIconAdapter extends BaseRecyclerAdapter {
    private List<AppInfo> apps;
    private LayoutInflater inflater;

    public AppIconAdapter(LayoutInflater layoutInflater, List<AppInfo> apps) {
        this.inflater = layoutInflater;
        this.apps = apps;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(apps);
    }

    @Override
    public boolean onFailedToRecycleView(ViewHolder holder) {
        return false;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        AppInfo entity = apps.get(holder.getPosition());
        ImageLoader.loadImage((ImageView) holder.view, entity.getPath(), DrawableRes.image_placeholder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root view's layout parameters from XML are not
        // applied.
        return new ViewHolder(inflater.inflate(LayoutRes.item_app_icon, null));
    }

    public AppInfo getApp(int position){
        // Out-of-range positions, such as -1 or one past the end, give null instead of throwing.
        if (position >= 0 && position < getItemCount()){
            return apps.get(position);
        }
        return null;
    }
}
