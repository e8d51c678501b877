/*
 * Shows the same PermissionDialog view as a floating dialog managed by the fragment manager. The
 * dialog is tagged with the class's simple name, which is how findDialog locates a shown instance.
 * createContentView places the view in a padded FrameLayout that fills its parent, and the
 * fragment dismisses itself once every permission is granted.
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
import androidx.fragment.app.Fragment;

import com.prisario.lock.activity.base.BaseLockActivity;

import fragment.BaseDialogFragment;

import util.DensityUtils;

import tool.app.safe.applocker.R;

import app.lock.guide.PermissionDialog;

public class LockDialogFragment extends BaseDialogFragment<BaseLockActivity> {
    protected PermissionDialog lockView;

    public static Fragment findDialog(AppCompatActivity activity) {
        // Returns null when no fragment with this tag is in the activity's support fragment
        // manager.
        return activity.getSupportFragmentManager().findFragmentByTag(LockDialogFragment.class.getSimpleName());
    }

    public static void showDialog(AppCompatActivity activity) {
        // Each call adds a new instance under the shared tag; callers can use findDialog first to
        // see whether one is already present.
        LockDialogFragment dialogFragment = new LockDialogFragment();
        dialogFragment.setArguments(new Bundle());
        dialogFragment.show(activity.getSupportFragmentManager(), LockDialogFragment.class.getSimpleName());
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        FrameLayout container = new FrameLayout(activity);
        int padding = DensityUtils.dp2px(activity, 24.0f);
        container.setPadding(padding, padding, padding, padding);
        // -1 is MATCH_PARENT for both width and height.
        container.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        this.lockView = createLockView(activity);
        lockView.setListener(new PermissionDialog.OnAllGrantedListener() {
            @Override
            public void onAllGranted() {
                LockDialogFragment.this.dismiss();
            }
        });
        // Refreshes the states once when the view is built; reset later calls syncChecks instead.
        lockView.refreshStates();
        container.addView(lockView.getRootView());
        return container;
    }

    protected PermissionDialog createLockView(BaseLockActivity baseLockActivity) {
        return new PermissionDialog(baseLockActivity);
    }

    public void reset() {
        // lockView is assigned in createContentView, so this must not be called before the content
        // view has been created.
        lockView.syncChecks();
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // Uses the second popup background drawable, where LockDialog uses the first.
        return ResourcesCompat.getDrawable(activity.getResources(), R.drawable.bg_popup_window_2, activity.getTheme());
    }

    @Override
    public boolean isFloatingStyle() {
        return true;
    }
}
