/*
 * Keeps the fragment's window in step with the app theme. It listens to ThemeManager from onCreate
 * until onDestroy, and applies the default theme to the activity's decor view when the theme is
 * set up. On each theme change it reapplies full-screen from the stored preference.
 */
package tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import base.BaseFragment;

import app.browser.ui3.AppPreferences;

import app.theme.ThemeManager;

public abstract class BaseAdFragment extends BaseFragment implements ThemeManager.Listener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeListener in onDestroy.
        ThemeManager.getInstance().addListener(this);
    }

    @Override
    protected void initView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops ThemeManager from calling back into a
        // destroyed fragment.
        ThemeManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void setupTheme() {
        applyTheme();
    }

    @Override
    public void onThemeChanged() {
        setFullScreen(activity, AppPreferences.getInstance().getBoolean("prisario_is_full_sceen", false));
    }

    public void applyTheme() {
        ThemeManager.getInstance().applyDefaultTheme(activity.getWindow().getDecorView());
    }
}
