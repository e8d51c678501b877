/*
 * Clickable image with three select states: a click toggles between selected and unselected, and
 * setSelectState can also set a partial state shown at half opacity. Every state change is
 * reported to the listener.
 */
package com.prisario.deepcleanmodel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class SelectBox extends AppCompatImageView implements View.OnClickListener{
    // 0 = unselected, 1 = selected, 2 = partly selected (drawn half transparent)
    private int selectState;
    private OnSelectChangedListener listener;

    public SelectBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * Only state 1 counts as selected here, while the view's drawable state is selected for both 1
     * and 2. A click from the partial state therefore moves to fully selected.
     */
    @Override
    public boolean isSelected() {
        return selectState == 1;
    }

    @Override
    public void onClick(View v) {
        // setSelected already notifies the listener with byManual false, so each click reports
        // twice: first with false, then with true.
        setSelected(!isSelected());
        if (listener != null) {
            listener.onSelectChanged(this, true, isSelected());
        }
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    public void setSelectState(int state) {
        this.selectState = state;
        super.setSelected(selectState != 0);
        setAlpha(state == 2 ? 0.5f : 1.0f);
        if (listener != null) {
            listener.onSelectChanged(this, false, isSelected());
        }
    }

    @Override
    public void setSelected(boolean selected) {
        setSelectState(selected ? 1 : 0);
    }

    public interface OnSelectChangedListener {
        void onSelectChanged(SelectBox selectBox, boolean byManual, boolean selected);
    }
}
