/*
 * Base of the dialog fragments. Subclasses supply the content view and override the hooks.
 * onCreateDialog applies the no-title and cancel rules when the dialog is built, and onStart sets
 * the background, size and position of the window each time the dialog starts. The host activity
 * is cast to T on attach.
 */
package fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialog fragments: the content comes from {@link #createContentView}, the
 * window from the hooks (background, width, floating, cancel rules). The host activity is kept in
 * {@link #activity}.
 */
public abstract class BaseDialogFragment<T extends AppCompatActivity> extends DialogFragment {

    /**
     * Set in onAttach; null before the fragment is attached.
     */
    protected T activity;

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** The window background; null keeps a transparent one. */
    protected Drawable getBackgroundDrawable() {
        return null;
    }

    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    protected boolean isCancelableOnBackPress() {
        return true;
    }

    /** Floating: wrap-content window centred on the screen; else it fills the width at the bottom. */
    protected boolean isFloatingStyle() {
        return false;
    }

    protected boolean isMatchParentWidth() {
        return false;
    }

    /** Whether a dialog restored after the activity was recreated closes at once. */
    protected boolean isAutoDismiss() {
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast to the erased T is unchecked, so a host of another type is not caught here but
        // only where activity is used as T.
        activity = (T) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is non-null only when the fragment is being restored; the state-loss
        // variant closes it without the saved-state check that a plain dismiss makes.
        if (savedInstanceState != null && isAutoDismiss()) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AppCompatDialog dialog = new AppCompatDialog(requireContext());
        // No title bar, so the content view fills the dialog.
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        // Set on the fragment, which applies it to its dialog; when false, neither back nor an
        // outside touch cancels.
        setCancelable(isCancelableOnBackPress());
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        Drawable background = getBackgroundDrawable();
        // Transparent by default, so only the content view's own background shows.
        window.setBackgroundDrawable(background != null ? background : new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        // Floating without match-parent gives a wrap-content, centred window; match-parent gives a
        // full-width, centred window; neither gives a full-width window at the bottom.
        params.width = isMatchParentWidth() || !isFloatingStyle() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = isFloatingStyle() || isMatchParentWidth() ? Gravity.CENTER : Gravity.BOTTOM;
        // The changed attributes take effect only once they are set back on the window.
        window.setAttributes(params);
    }
}
