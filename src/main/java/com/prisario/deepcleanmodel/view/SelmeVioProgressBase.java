/*
 * Abstract view type that declares the progress ring's contract: setting progress against a total
 * with an optional forced redraw, setting the stroke width, and a visibility setter that
 * implementations may adjust based on the current progress.
 */
package com.prisario.deepcleanmodel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class SelmeVioProgressBase extends View {
    public SelmeVioProgressBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelmeVioProgressBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setProgress(long progress, long total, boolean force);

    public abstract void setLineSize(int lineSize);

    public abstract void setVisibilityEx(int visibility);
}
