// Stand-in for the privacy-policy library's screen: a title bar and the policy text read from an
// asset (the Chinese one for a Chinese locale), coloured as the caller's PrivacyPolicyParams say.
package com.prisario.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import privacy.PrivacyPolicyParams;

public class PrivacyPolicyActivity extends Activity {

    private static PrivacyPolicyParams pendingParams;

    public static void start(Context context, PrivacyPolicyParams params) {
        pendingParams = params;
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrivacyPolicyParams params = pendingParams != null ? pendingParams : new PrivacyPolicyParams();
        int padding = dp(16);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (params.getBackgroundDrawable() != null) {
            root.setBackground(params.getBackgroundDrawable());
        } else {
            root.setBackgroundColor(0xFFFFFFFF);
        }

        TextView titleView = new TextView(this);
        titleView.setText(params.getTitle());
        titleView.setTextColor(params.getTitleColor());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setPadding(padding, padding, padding, padding);
        if (params.getToolbarDrawable() != null) {
            titleView.setBackground(params.getToolbarDrawable());
        } else {
            titleView.setBackgroundColor(params.getToolbarColor());
        }
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView textView = new TextView(this);
        textView.setTextColor(params.getTextColor());
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(Html.fromHtml(readAsset(params.getFileForLocale()), Html.FROM_HTML_MODE_LEGACY));
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        if (params.getStatusBarColor() != 0) {
            getWindow().setStatusBarColor(params.getStatusBarColor());
        }
        setContentView(root);
    }

    private String readAsset(String name) {
        if (name == null) {
            return "";
        }
        try (InputStream in = getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
