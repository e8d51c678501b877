package base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prisario.browser.activity.base.WebBaseActivity;

import executor.BackgroundExecutor;
import util.MainHandler;

/**
 * Base of the browser's list fragments: inflates getLayoutId() into rootView, hands it to
 * initView, applies the theme and settings, and loads data off the UI thread on request
 * (loadInBackground, then onDataLoaded on the UI thread).
 */
public abstract class BaseFragment extends Fragment {

    public Activity activity;
    /** The same activity (some fragments name it so). */
    protected Activity context;
    protected View rootView;

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView, LayoutInflater inflater, Bundle savedInstanceState);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        this.context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView, inflater, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTheme();
        onThemeChanged();
        reloadSettings();
    }

    protected void setupTheme() {
    }

    public void onThemeChanged() {
    }

    /** Re-applies the settings and colours to the views. */
    public void reloadSettings() {
    }

    /** Runs loadInBackground on a worker, then onDataLoaded on the UI thread while the view exists. */
    protected void startLoading() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Object data = loadInBackground();
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded() && getView() != null) {
                            onDataLoaded(data);
                        }
                    }
                });
            }
        });
    }

    protected Object loadInBackground() {
        return null;
    }

    protected void onDataLoaded(Object data) {
    }

    /** Full screen on the browser screens. */
    protected void setFullScreen(Activity activity, boolean fullScreen) {
        if (activity instanceof WebBaseActivity) {
            ((WebBaseActivity) activity).setFullScreen(fullScreen);
        }
    }
}
