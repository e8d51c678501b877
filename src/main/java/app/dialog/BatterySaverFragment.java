/*
 * DialogFragment version of the battery-saver prompt. It uses the same layout, wraps it in a
 * padded FrameLayout, spans the full width and can be cancelled by touching outside. Instead of a
 * caller listener, activate dismisses the fragment and posts a BatterySaverActivateEvent on
 * EventDispatcher for subscribers to act on. "More" opens BatterySaverMoreFragment and leaves this
 * one showing. Use showDialog, which tags the fragment with its class's simple name.
 */
package app.dialog;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.prisario.lock.activity.base.BaseLockActivity;

import fragment.BaseDialogFragment;

import bus.EventDispatcher;

import event.BatterySaverActivateEvent;

import util.DensityUtils;

import tool.app.safe.applocker.R;

public class BatterySaverFragment extends BaseDialogFragment<BaseLockActivity> implements View.OnClickListener {

    public static void showDialog(AppCompatActivity activity) {
        BatterySaverFragment fragment = new BatterySaverFragment();
        // An empty arguments bundle is attached because the fragment reads no arguments.
        fragment.setArguments(new Bundle());
        fragment.show(activity.getSupportFragmentManager(), BatterySaverFragment.class.getSimpleName());
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(this.activity);
        // 24dp converted to pixels pads all four sides, keeping the full-width content away from
        // the screen edges.
        int a = DensityUtils.dp2px(this.activity, 24.0f);
        frameLayout.setPadding(a, a, a, a);
        // -1 is MATCH_PARENT for both width and height.
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        View inflate = View.inflate(this.activity, R.layout.dialog_battery_saver, null);

        TextView textView = inflate.findViewById(R.id.more);
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textView.setOnClickListener(this);

        inflate.findViewById(R.id.cancel).setOnClickListener(this);

        inflate.findViewById(R.id.activate).setOnClickListener(this);
        frameLayout.addView(inflate);
        return frameLayout;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return ResourcesCompat.getDrawable(this.activity.getResources(), R.drawable.bg_popup_window_2, this.activity.getTheme());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.more) {
            // This fragment is not dismissed, so the "more" fragment opens on top of it.
            BatterySaverMoreFragment.showDialog(this.activity);
        } else if (id == R.id.cancel) {
            dismiss();
        } else if (id == R.id.activate) {
            // The fragment is dismissed first, then the event is posted. The event carries no
            // data.
            dismiss();
            EventDispatcher.getInstance().post(new BatterySaverActivateEvent());
        }
    }

    @Override
    public boolean isMatchParentWidth() {
        return true;
    }
}
