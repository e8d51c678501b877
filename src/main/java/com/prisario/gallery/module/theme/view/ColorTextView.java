package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import theme.ColorTheme;
import theme.ModuleRegistry;
import theme.ToolbarColorTheme;

/**
 * A text view that takes the text colour of the app's colour theme when it is attached, unless
 * that is switched off (setColorEnabled(false)) so the colour set on it stays.
 */
public class ColorTextView extends AppCompatTextView {

    private boolean colorEnabled = true;

    public ColorTextView(Context context) {
        super(context);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorEnabled(boolean colorEnabled) {
        this.colorEnabled = colorEnabled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ColorTheme theme = ModuleRegistry.getInstance().getColorTheme();
        if (colorEnabled && theme instanceof ToolbarColorTheme) {
            setTextColor(((ToolbarColorTheme) theme).getTextColor());
        }
    }
}
