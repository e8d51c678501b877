/*
 * Row view that inflates an item layout with title, summary, count, size, icon, loading and action
 * views, filled from custom attributes read in the constructor. The constructor reads the
 * attributes first and then calls initViews, which calls the overridable getLayoutId and
 * setIconColor, so a subclass override runs before the subclass's own fields are set. Callers then
 * drive the row through setData, which also shows or hides it, and through setters for text, title
 * resource and loading state.
 */
package com.prisario.deepcleanmodel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import res.AttrIds;
import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

import com.prisario.deepcleanmodel.model.entity.AppInfo;
import com.prisario.deepcleanmodel.model.entity.AppInfoGroup;

import res.ContextDrawables;

import java.util.Iterator;
import java.util.List;

import app.clean2.ViewUtils;

import util.CollectionUtils;

public class SelmeVioItemView extends ConstraintLayout {
    protected final String title;
    protected final String summery;
    protected final String actionText;
    protected final int iconResId;

    /**
     * Stays -1 until setTitle is called.
     */
    protected int titleResId = -1;
    protected TextView titleView;
    protected TextView summeryView;
    protected TextView summeryCountView;
    protected TextView summerySizeView;
    protected TextView actionView;
    protected AppCompatImageView iconView;
    protected AppCompatImageView loadingView;

    protected boolean showLoading;
    protected final int iconColor;
    protected List<? extends AppInfo> data;

    public SelmeVioItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Resources.obtainAttributes resolves only values written on the tag, without theme or
        // style defaults. Missing values give null strings, Color.RED for the icon color, false
        // for loading and -1 for the icon resource.
        TypedArray typedArray = getResources().obtainAttributes(attrs, AttrIds.itemAttrs);
        this.title = typedArray.getString(AttrIds.titleAttr);
        this.summery = typedArray.getString(AttrIds.summeryAttr);
        this.actionText = typedArray.getString(AttrIds.actionTextAttr);
        this.iconColor = typedArray.getColor(AttrIds.iconColorAttr, Color.RED);
        this.showLoading = typedArray.getBoolean(AttrIds.showLoadingAttr, false);
        this.iconResId = typedArray.getResourceId(AttrIds.iconResIdAttr, -1);
        typedArray.recycle();
        initViews(context);
    }

    protected void initViews(Context context) {
        inflate(context, getLayoutId(), this);
        titleView = findViewById(IdRes.titleId);
        summeryView = findViewById(IdRes.summeryId);
        summeryCountView = findViewById(IdRes.summeryCountId);
        summerySizeView = findViewById(IdRes.summerySizeId);
        iconView = findViewById(IdRes.iconId);
        loadingView = findViewById(IdRes.loadingId);
        actionView = findViewById(IdRes.actionId);
        // -1 means no icon attribute, leaving the layout's own icon drawable in place.
        if (iconResId != -1) {
            ViewUtils.setImageDrawable(iconView, ContextDrawables.getDrawable(context, iconResId));
        }
        setIconColor(iconColor);
        ViewUtils.setText(titleView, title);
        ViewUtils.setTextColor(titleView, ContextCompat.getColor(context, ColorRes.titleTextColor));
        ViewUtils.setText(actionView, actionText);
        // Goes through the same setter as later calls, so a loading flag from XML also disables
        // the row and swaps the loading and action views.
        setShowLoading(showLoading);
        setSummery(summery);
    }

    /**
     * For type 15 every element must be an AppInfoGroup, because each one is cast. Groups holding
     * exactly one item are removed from the caller's own list, so that list must support
     * Iterator.remove; groups with 3, 1 and 2 items leave only the 3 and 2 groups.
     */
    public void setData(int type, List<? extends AppInfo> data) {
        if (type == 15) {
            Iterator<? extends AppInfo> iterator = data.iterator();
            while (iterator.hasNext()){
                AppInfoGroup next = (AppInfoGroup) iterator.next();
                if (CollectionUtils.size(next.getItems())==1){
                    iterator.remove();
                }
            }
        }
        this.data = data;
        // The row is hidden when the list ends with no entries, for example after type 15 removed
        // every single-item group.
        setVisibility(CollectionUtils.size(data) > 0 ? VISIBLE : GONE);
    }

    public List<? extends AppInfo> getData() {
        return data;
    }

    protected int getLayoutId() {
        return LayoutRes.itemLayout;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public void setActionText(int actionTextId) {
        ViewUtils.setTextResource(actionView, actionTextId);
    }

    public void setIconBackground(int resId) {
        ViewUtils.setBackgroundColor(iconView, resId);
    }

    /**
     * In this class the value, a color taken from the iconColor attribute despite the parameter
     * name, becomes the icon view's background color.
     */
    protected void setIconColor(int resId) {
        ViewUtils.setBackgroundColor(iconView, resId);
    }

    public void setShowLoading(boolean showLoading) {
        // Loading disables the row and forces it visible. Turning loading off re-enables the row
        // but leaves its visibility as it was.
        this.showLoading = showLoading;
        setEnabled(!showLoading);
        if (showLoading) {
            setVisibility(VISIBLE);
            ViewUtils.setVisibility(loadingView, VISIBLE);
            ViewUtils.setVisibility(actionView, GONE);
        } else {
            ViewUtils.setVisibility(loadingView, GONE);
            ViewUtils.setVisibility(actionView, VISIBLE);
        }
    }

    public void setSummery(String summery) {
        ViewUtils.setText(summeryView, summery);
    }

    public void setSummeryCount(String sub_summery) {
        ViewUtils.setText(summeryCountView, sub_summery);
        // Empty or null text hides the count view so it takes no space.
        ViewUtils.setVisibility(summeryCountView, TextUtils.isEmpty(sub_summery) ? GONE : VISIBLE);
    }

    public void setSummerySize(String sub_summery) {
        ViewUtils.setText(summerySizeView, sub_summery);
    }

    public void setTitle(int titleResId) {
        this.titleResId = titleResId;
        ViewUtils.setTextResource(titleView, this.titleResId);
    }
}
