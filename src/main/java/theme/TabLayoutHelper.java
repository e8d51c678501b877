package theme;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import app.lock.guide.ThemeHelper;

/**
 * Paints a TabLayout in the app's theme colour: the indicator, and the selected tab's title
 * (plain titles and the "title" view of custom tab views).
 */
public class TabLayoutHelper {

    private static final int NORMAL_COLOR = 0xFF8A8F99;

    public static void applyTheme(TabLayout tabLayout) {
        if (tabLayout == null) {
            return;
        }
        int color = ThemeHelper.getPrimaryColor();
        tabLayout.setSelectedTabIndicatorColor(color);
        tabLayout.setTabTextColors(NORMAL_COLOR, color);
        android.content.res.ColorStateList colors = tabLayout.getTabTextColors();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View custom = tab == null ? null : tab.getCustomView();
            if (custom != null) {
                View title = custom.findViewById(tool.app.safe.applocker.R.id.title);
                if (title instanceof TextView) {
                    ((TextView) title).setTextColor(colors);
                }
            }
        }
    }
}
