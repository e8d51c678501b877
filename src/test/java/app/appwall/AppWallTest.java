/*
 * Robolectric tests of the app wall. Before each test, a gift config listing three apps is written
 * to a temporary file, and its path is passed through GiftUpdater.CONFIG_PATH_SETTING. One of the
 * three apps is installed, and the static AppWallManager instance is cleared. wallRows checks that
 * an AppWallActivity was started, builds it from that intent and reads each row of its ListView as
 * text. The tests open the wall from the main screen entry, the settings row and the browser home
 * shortcut, and check that the count is hidden when no apps are configured.
 */
package app.appwall;

import static app.fragment.MainScreen.find;
import static app.fragment.MainScreen.idle;
import static app.fragment.MainScreen.install;
import static app.fragment.MainScreen.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.browser.activity.WebBrowserActivity;
import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.SettingActivity;
import com.prisario.lock.view.AppWallView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.gift.update.GiftUpdater;
import appwall.AppWallActivity;
import appwall.AppWallManager;
import tool.app.safe.applocker.R;

/** The app wall ("hot apps"): its list from the local config, installed apps marked, opened from the main screen, the settings and the browser home. */
@RunWith(RobolectricTestRunner.class)
public class AppWallTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void localConfig() throws Exception {
        File config = folder.newFile("gift.json");
        Files.write(config.toPath(), ("{\"version\":\"3\",\"gifts\":["
                + "{\"package\":\"org.example.notes\",\"title\":\"Notes\",\"link\":\"market://details?id=org.example.notes\"},"
                + "{\"package\":\"org.example.weather\",\"title\":\"Weather\",\"link\":\"market://details?id=org.example.weather\"},"
                + "{\"package\":\"org.example.radio\",\"title\":\"Radio\",\"link\":\"market://details?id=org.example.radio\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty(GiftUpdater.CONFIG_PATH_SETTING, config.getPath());
        // Installing only Notes makes it the one row marked as installed, and leaves two apps that
        // are not installed.
        install("org.example.notes", "Notes", false);
        Field instance = AppWallManager.class.getDeclaredField("instance"); // a new process
        instance.setAccessible(true);
        // Setting the static instance to null drops any manager built by an earlier test, so this
        // test's config is read afresh.
        instance.set(null, null);
    }

    @After
    public void clearSetting() {
        // Cleared so later tests do not read this test's temporary config path.
        System.clearProperty(GiftUpdater.CONFIG_PATH_SETTING);
    }

    /** The wall screen that the activity started, and the rows it shows. */
    private static List<String> wallRows(Activity from) {
        // The returned intent is consumed, so each call checks the start made by the latest click.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(AppWallActivity.class.getName(), started.getComponent().getClassName());
        // setup drives the activity through create, start and resume, so its list and adapter
        // exist before the rows are read.
        AppWallActivity wall = Robolectric.buildActivity(AppWallActivity.class, started).setup().get();
        List<String> rows = new ArrayList<>();
        ListView shown = (ListView) find(wall.getWindow().getDecorView(), v -> v instanceof ListView);
        for (int i = 0; i < shown.getAdapter().getCount(); i++) {
            // The String.valueOf form of each adapter item is what the expected lists compare
            // against, such as "Notes · Installed".
            rows.add(String.valueOf(shown.getAdapter().getItem(i)));
        }
        return rows;
    }

    @Test
    public void mainScreenAndSettingsOpenTheWallWithTheConfiguredAppsInstalledOnesMarked() {
        List<String> expected = Arrays.asList("Notes · Installed", "Weather", "Radio");
        MainActivity main = open();
        View entry = find(main.getWindow().getDecorView(), v -> v instanceof AppWallView);
        // Three configured apps with Notes installed give a count of 2.
        assertEquals("2", ((TextView) entry.findViewById(R.id.main_gift_count)).getText().toString());
        entry.performClick();
        assertEquals(expected, wallRows(main));

        idle(600);
        main.findViewById(R.id.main_setting).performClick();
        // The settings screen is built from the intent that the settings click started, and its
        // hot apps row must open a wall with the same rows.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.hot_app_rl).performClick();
        assertEquals(expected, wallRows(settings));
    }

    @Test
    public void withNoAppsConfiguredTheMainScreenShowsNoCount() throws Exception {
        // Overwrites the config from the @Before step with an empty gift list before the screen
        // opens; the entry then hides its whole count layout.
        Files.write(new File(System.getProperty(GiftUpdater.CONFIG_PATH_SETTING)).toPath(),
                "{\"version\":\"3\",\"gifts\":[]}".getBytes(StandardCharsets.UTF_8));
        View entry = find(open().getWindow().getDecorView(), v -> v instanceof AppWallView);
        assertEquals(View.GONE, entry.findViewById(R.id.main_gift_count_layout).getVisibility());
    }

    @Test
    public void browserHomeOpensTheWall() {
        MainActivity main = open();
        main.findViewById(R.id.layout_browser).performClick();
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle(600);
        // The home's shortcuts laid out in a screen-sized list (the home layout leaves it no height here).
        RecyclerView shortcuts = browser.findViewById(R.id.home_page_recycler_view);
        // Exact specs of 320 by 480 pixels give the list room to bind its first child; without
        // this layout pass it has no children, and getChildAt(0) would return null.
        shortcuts.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        shortcuts.layout(0, 0, 320, 480);
        View item = shortcuts.getChildAt(0);
        // The first shortcut on the home page is the Hot apps entry, and clicking it opens the
        // same three rows.
        assertEquals("Hot apps", ((TextView) item.findViewById(R.id.games_ad_item_name)).getText().toString());
        item.performClick();
        assertEquals(Arrays.asList("Notes · Installed", "Weather", "Radio"), wallRows(browser));
    }
}
