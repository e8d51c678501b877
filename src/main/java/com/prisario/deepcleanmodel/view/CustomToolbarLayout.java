/*
 * Vertical layout that inflates a status-bar spacer and a Toolbar into itself, then offers helpers
 * to set the toolbar title, navigation icon and subtitle. onFinishInflate picks up the two
 * inflated children. setupToolbar sizes the spacer to the status bar height and, unless
 * replaceActionBar was cleared beforehand, installs the toolbar as the activity's action bar.
 * After that, title and subtitle changes go through that ActionBar rather than the Toolbar.
 */
package com.prisario.deepcleanmodel.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import res.DrawableRes;
import res.LayoutRes;
import res.StyleIds;

import com.prisario.deepcleanmodel.base.BaseActivity;

import util.DensityUtils;

public class CustomToolbarLayout extends LinearLayout {
    private Space statusBarSpace;
    private Toolbar toolbar;
    private boolean replaceActionBar = true;
    private ActionBar actionBar;

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        // Inflating here, before any children declared in XML are added, is what puts the spacer
        // and toolbar at indexes 0 and 1 for onFinishInflate.
        inflate(getContext(), LayoutRes.layoutToolbar, this);
    }

    private static int getStatusBarHeight(Context activity) {
        int resourceId;
        Resources resources = activity.getResources();
        // Looks up the platform's own status bar dimension. An id of 0 means it was not found, and
        // the height then falls back to DensityUtils.dpToPx for 25.
        resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return DensityUtils.dpToPx(activity, 25);
    }


    public static void applyStatusBarHeight(View statusBarSpace, boolean needFit) {
        LayoutParams layoutParams;
        // needFit false collapses the spacer to zero height. LayoutParams here resolves to
        // LinearLayout.LayoutParams.
        layoutParams = needFit ? new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(statusBarSpace.getContext())) : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        if (statusBarSpace != null)
            statusBarSpace.setLayoutParams(layoutParams);
    }

    public void setTitleRes(final BaseActivity activity, int titleRes) {
        setTitleWithBack(activity, activity.getString(titleRes));
    }

    public void setTitleWithBack(final BaseActivity activity, String title) {
        setupToolbar(activity, title, DrawableRes.backIcon, v -> activity.onBackPressed());
    }

    /**
     * Depends on onFinishInflate having run, because statusBarSpace and toolbar are set only
     * there. A navigationIcon of 0 leaves the navigation icon and its listener untouched.
     */
    public void setupToolbar(final BaseActivity activity, String title, int navigationIcon, OnClickListener navigationOnClickListener) {
        applyStatusBarHeight(statusBarSpace, true);
        toolbar.setTitle(title);
        // replaceActionBar must be changed before this call. When it is false, actionBar stays
        // null, and setTitle and setSubTitle then write to the toolbar directly.
        if (replaceActionBar) {
            activity.setActionBarToolbar(toolbar);
            actionBar = activity.getActionBarCompat();
        }
        if (navigationIcon != 0) {
            toolbar.setNavigationIcon(navigationIcon);
            toolbar.setNavigationOnClickListener(navigationOnClickListener);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The casts assume the toolbar layout's first two children are a Space and a Toolbar, in
        // that order.
        statusBarSpace = (Space) getChildAt(0);
        toolbar = (Toolbar) getChildAt(1);
        toolbar.setTitleTextAppearance(getContext(), StyleIds.toolbarTitleStyle);
    }

    public void setReplaceActionBar(boolean replaceActionBar) {
        this.replaceActionBar = replaceActionBar;
    }

    public void setSubTitle(String text) {
        if (actionBar != null) {
            actionBar.setSubtitle(text);
        } else {
            toolbar.setSubtitle(text);
        }
    }

    public void setTitle(String text) {
        if (actionBar != null) {
            actionBar.setTitle(text);
        } else {
            toolbar.setTitle(text);
        }
    }
}
