package com.prisario.gallery.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.module.theme.view.ColorTextView;

import app.screen.ScreenUtils;
import theme.ColorTheme;
import theme.ModuleRegistry;
import theme.ToolbarColorTheme;
import tool.app.safe.applocker.R;

/**
 * A screen's top bar: a space as tall as the status bar (child 0) above a Toolbar (child 1) that
 * holds the title (R.id.title_name) and a back button. It takes the app's colour theme when it is
 * attached.
 */
public class CustomToolbarLayout extends LinearLayout {

    private final Toolbar toolbar;
    private final ColorTextView titleView;

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        Space statusBarSpace = new Space(context);
        addView(statusBarSpace, 0, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(context)));
        toolbar = new Toolbar(context);
        titleView = new ColorTextView(context);
        titleView.setId(R.id.title_name);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        toolbar.addView(titleView, new Toolbar.LayoutParams(Gravity.CENTER_VERTICAL | Gravity.START));
        TypedValue size = new TypedValue();
        int height = context.getTheme().resolveAttribute(androidx.appcompat.R.attr.actionBarSize, size, true)
                ? TypedValue.complexToDimensionPixelSize(size.data, getResources().getDisplayMetrics()) : LayoutParams.WRAP_CONTENT;
        addView(toolbar, 1, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    /** Shows title and a back button that acts as the activity's Back. */
    public void setup(Activity activity, int title) {
        titleView.setText(title);
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
        applyColorTheme(ModuleRegistry.getInstance().getColorTheme());
    }

    /** Bar background and title colour of a toolbar theme; icons are tinted by subclasses. */
    public void applyColorTheme(ColorTheme theme) {
        if (theme instanceof ToolbarColorTheme) {
            setBackgroundColor(((ToolbarColorTheme) theme).getBackgroundColor());
            titleView.setTextColor(((ToolbarColorTheme) theme).getTextColor());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyColorTheme(ModuleRegistry.getInstance().getColorTheme());
    }
}
