/*
 * Fragment version of the "more" battery-saver prompt, opened from BatterySaverFragment. It wraps
 * the layout in a FrameLayout padded by 24dp and spans the full width. Activate dismisses only
 * this fragment and posts the same BatterySaverActivateEvent as the first prompt, so subscribers
 * cannot tell which screen sent it. Cancel also closes just this fragment.
 */
package app.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.prisario.lock.activity.base.BaseLockActivity;

import fragment.BaseDialogFragment;

import bus.EventDispatcher;

import event.BatterySaverActivateEvent;

import util.DensityUtils;

import tool.app.safe.applocker.R;

public class BatterySaverMoreFragment extends BaseDialogFragment<BaseLockActivity> implements View.OnClickListener {

    public static void showDialog(AppCompatActivity activity) {
        BatterySaverMoreFragment fragment = new BatterySaverMoreFragment();
        fragment.setArguments(new Bundle());
        fragment.show(activity.getSupportFragmentManager(), BatterySaverMoreFragment.class.getSimpleName());
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        FrameLayout frameLayout = new FrameLayout(this.activity);
        // The 24dp padding matches BatterySaverFragment, so the two prompts line up when stacked.
        int a = DensityUtils.dp2px(this.activity, 24.0f);
        frameLayout.setPadding(a, a, a, a);
        // -1 means MATCH_PARENT for both dimensions.
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        View inflate = View.inflate(this.activity, R.layout.dialog_battery_saver_more, null);

        inflate.findViewById(R.id.cancel).setOnClickListener(this);

        inflate.findViewById(R.id.activate).setOnClickListener(this);
        frameLayout.addView(inflate);
        return frameLayout;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // Uses the activity's theme so any theme attributes in the drawable resolve.
        return ResourcesCompat.getDrawable(this.activity.getResources(), R.drawable.bg_popup_window_2, this.activity.getTheme());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel) {
            dismiss();
        } else if (id == R.id.activate) {
            // BatterySaverFragment stays open underneath after this dismissal.
            dismiss();
            EventDispatcher.getInstance().post(new BatterySaverActivateEvent());
        }
    }

    @Override
    public boolean isMatchParentWidth() {
        return true;
    }
}
