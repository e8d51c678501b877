/*
 * Full-screen pager over a list of photo entries handed over by start, with a "position/total"
 * counter and the size of the current entry. The list and start position travel through
 * IntentDataHelper and are read in onPreCreate, which falls back to an empty list and position 0.
 * onInitView fills the labels for the first page by calling onPageSelected directly, then
 * registers the page listener so later swipes update them. onDestroy removes the listener.
 */
package com.prisario.deepcleanmodel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.selmevio.adapter.AppIconAdapter;

import com.prisario.deepcleanmodel.base.BaseActivity;
import com.prisario.deepcleanmodel.model.entity.AppInfo;

import java.util.ArrayList;
import java.util.List;

import res.IdRes;
import res.LayoutRes;

import app.clean2.StorageUtils;

import util.CollectionUtils;
import util.IntentDataHelper;

public class ActivityPhotoPreview extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private TextView sizeText, countText;
    private List<AppInfo> photoList;
    private int currentPosition;
    private AppIconAdapter photoAdapter;

    public static void start(Activity activity, List<AppInfo> list, int position) {
        Intent intent = new Intent(activity, ActivityPhotoPreview.class);
        IntentDataHelper.put("KEY_DATA_01", list);
        IntentDataHelper.put("KEY_POSITION_01", position);
        activity.startActivity(intent);
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // A missing list becomes empty and a missing position becomes 0, so onInitView always has
        // a non-null list to give the adapter.
        photoList = (List<AppInfo>) IntentDataHelper.get("KEY_DATA_01", true);
        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        Object position = IntentDataHelper.get("KEY_POSITION_01", true);
        currentPosition = position != null ? (int) position : 0;
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.photoPreview;
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        findViewById(IdRes.backId).setOnClickListener(this);
        countText = findViewById(IdRes.countId);
        sizeText = findViewById(IdRes.sizeId);
        viewPager = findViewById(IdRes.viewPagerId);
        photoAdapter = new AppIconAdapter(getLayoutInflater(), photoList);
        viewPager.setAdapter(photoAdapter);
        // An out-of-range start index is reset to 0 and the pager is left on its default page. A
        // valid index is jumped to without animation.
        if (photoList == null || CollectionUtils.isInvalidIndex(photoList, currentPosition)) {
            currentPosition = 0;
        } else {
            viewPager.setCurrentItem(currentPosition, false);
        }
        // The labels for the opening page are set by hand because the listener is only attached
        // below. With no photos, both labels are blanked instead.
        if (photoList == null || photoList.isEmpty()) {
            countText.setText("");
            sizeText.setText("");
        } else {
            onPageSelected(currentPosition);
        }
        viewPager.addOnPageChangeListener(this);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.backId) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity from the pager before the base teardown.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Shows a one-based index over the adapter count. For example, position 2 of 10 items
        // reads "3/10".
        countText.setText((position + 1) + "/" + photoAdapter.getCount());
        AppInfo app = photoAdapter.getApp(position);
        // If the adapter returns no entry for the index, the label shows the formatted size of 0.
        long size = 0;
        if (app != null) {
            size = app.getSize();
        }
        sizeText.setText(StorageUtils.formatSize(size));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
