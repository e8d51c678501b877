/*
 * Opens SearchFragment in the container of the shared fragment layout.
 */
package com.prisario.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prisario.browser.activity.base.WebBaseActivity;

import app.bookmark.SearchFragment;

import tool.app.safe.applocker.R;

public class SearchActivity extends WebBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // Reuses the tab manager layout, which provides the fragment_container the transaction
        // below needs.
        return R.layout.activity_tab_manager;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SearchFragment(), "FragmentSearch").commit();
    }
}
