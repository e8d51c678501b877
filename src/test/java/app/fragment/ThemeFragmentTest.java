/*
 * Tests the theme tab through ThemeScreen: each test first chooses a theme server (none, or the
 * bundled test folder), then opens the app on a fresh install with a PIN set and reads the PIN
 * grid (page 0) and the pattern grid (page 1). Without a server the grids hold three themes each;
 * with the served folder an update raises the PIN grid to four.
 */
package app.fragment;

import static app.fragment.ThemeScreen.open;
import static app.fragment.ThemeScreen.page;
import static app.fragment.ThemeScreen.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.lock.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.lock.guide.AppLockPreferences;
import tool.app.safe.applocker.R;

/** The theme tab: the PIN and pattern themes of the config, the current one marked. */
@RunWith(RobolectricTestRunner.class)
public class ThemeFragmentTest {

    @Test
    public void themeTabListsTheConfigThemesWithTheCurrentMarked() throws Exception {
        // Stops any server left by an earlier test and clears the URL setting, so the app has only
        // its local themes.
        ThemeScreen.serve(null);
        MainActivity main = open();
        RecyclerView pins = page(main, 0);
        assertEquals(3, pins.getAdapter().getItemCount());
        // On a fresh install the first PIN theme carries the selected mark and the second does
        // not.
        assertTrue(shown(pins, 0, R.id.theme_style_selected));
        assertFalse(shown(pins, 1, R.id.theme_style_selected));
        // The download layout shows on the third PIN theme but not on the first.
        assertTrue(shown(pins, 2, R.id.theme_style_download_layout));
        assertFalse(shown(pins, 0, R.id.theme_style_download_layout));
        RecyclerView patterns = page(main, 1);
        assertEquals(3, patterns.getAdapter().getItemCount());
        assertFalse(shown(patterns, 0, R.id.theme_style_selected));
    }

    @Test
    public void configUpdateFromTheServerBringsItsNewThemeIntoTheTab() throws Exception {
        ThemeScreen.serve(ThemeScreen.serverFolder());
        RecyclerView pins = page(open(), 0);
        // waitFor idles the looper in 20 ms steps, at most 500 times, until the grid grows from
        // three items to four, and throws "timed out" otherwise.
        ThemeScreen.waitFor(() -> pins.getAdapter().getItemCount() == 4);
        // The update stores the served resource version; the empty default would mean none was
        // stored.
        assertEquals("2", AppLockPreferences.getInstance().getString("resources_version_code", ""));
    }
}
