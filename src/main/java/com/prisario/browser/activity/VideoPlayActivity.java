/*
 * Plays a video by loading the URL passed as the "video_url" extra into a CustomWebView, with a
 * toolbar whose navigation button acts as back. The start helper builds the intent that carries
 * this URL.
 */
package com.prisario.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.android.webviewlib.CustomWebView;
import com.prisario.browser.activity.base.WebBaseActivity;

import tool.app.safe.applocker.R;

import util.StatusBarUtils;

public class VideoPlayActivity extends WebBaseActivity {

    public static void start(Context context, String videoUrl) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        // The key must match the one read in initView.
        intent.putExtra("video_url", videoUrl);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wb_activity_video_play;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Turns off the light status bar style before the page loads.
        StatusBarUtils.setLightStatusBar(this, false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        CustomWebView webView = findViewById(R.id.web_view);
        // A missing extra yields null, which is passed on to loadUrl unchanged.
        String videoUrl = getIntent().getStringExtra("video_url");
        webView.loadUrl(videoUrl);
    }

    // No theme is applied to this screen.
    @Override
    public void onThemeChanged() {
    }
}
