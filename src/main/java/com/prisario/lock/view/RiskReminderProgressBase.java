/*
 * Abstract View shared by the circular and horizontal reminder bars, so callers can set progress,
 * stroke width and visibility without knowing which shape is in use.
 */
package com.prisario.lock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class RiskReminderProgressBase extends View {

    public RiskReminderProgressBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RiskReminderProgressBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setProgress(long position, long mDuration);

    public abstract void setLineSize(int lineSize);

    public abstract void setVisibilityEx(int visibilityEx);

}
