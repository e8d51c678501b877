/*
 * Guide page that asks the user to find and open the app named by app_locker_name, laid out in a
 * square sized from the screen's smaller dimension. start launches it for result with the NEW_TASK
 * flag, then launches it again 200 ms later with the same request code through an ActivityTask
 * bound to the calling activity. The OK button closes the page the same way the back button would.
 */
package com.prisario.lock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import util.MainHandler;
import app.screen.ScreenUtils;

import tool.app.safe.applocker.R;

import task.ActivityTask;

public class PermissionEnableGuideActivity extends AppCompatActivity {

    public static void start(final Activity activity) {
        Intent intent = new Intent(activity, PermissionEnableGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The same request code is used for both launches, so results from either arrive under one
        // code.
        activity.startActivityForResult(intent, 20240831);
        MainHandler.getInstance().postDelayed(new ActivityTask<Activity, String>(activity, "") {
            @Override
            public void run(Activity task, String param) {
                super.run(task, param);
                Intent intent = new Intent(task, PermissionEnableGuideActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                task.startActivityForResult(intent, 20240831);
            }
        }, 200L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_enable_guide);
        View content = findViewById(R.id.content);
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        // The width comes from ScreenUtils.getScreenMinSize.
        layoutParams.width = ScreenUtils.getScreenMinSize(this);
        // Width and height take the same value from ScreenUtils.getScreenMinSize, so the content is
        // square.
        layoutParams.height = ScreenUtils.getScreenMinSize(this);
        content.setLayoutParams(layoutParams);
        TextView textView = findViewById(R.id.title);
        textView.setText(getResources().getString(R.string.find_and_open_it, getResources().getString(R.string.app_locker_name)));

        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so OK behaves exactly like pressing back.
                onBackPressed();
            }
        });
    }
}
