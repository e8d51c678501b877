/*
 * Checks that a page served by the test host can be saved offline from the browser's bottom menu,
 * then opened, renamed, shared and deleted from the offline list. The bottomMenu and openList
 * helpers reach the list. The browser only records the OfflineWebActivity start, so openList
 * builds that activity from the recorded intent. The names, row and rowMenu helpers read and drive
 * the list's laid-out rows by title. Tapping a row finishes the list, so the test builds a fresh
 * list before renaming.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.CustomWebView;
import com.prisario.browser.activity.OfflineWebActivity;
import com.prisario.browser.activity.WebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.browser.ui.MainMenuDialog2;
import app.browser.ui2.WebViewManager;
import app.fragment.MainScreen;
import tool.app.safe.applocker.R;

/**
 * Job 4: a page is saved offline; the offline list opens it again, renames, shares and deletes it.
 * Only build flavor 2 reaches these (see bottomMenu); this build is flavor 0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserHost.WebEngine.class)
public class OfflinePagesTest {

    /**
     * The browser's bottom-bar menu (MainMenuDialog2), the only way to save a page offline and to the
     * offline list. Only build flavor 2 shows its button (NavigationBar); this build is flavor 0,
     * where no path reaches it, so the test opens the menu as that button does.
     */
    private static void bottomMenu(WebBrowserActivity browser, int entry) {
        // The dialog is only constructed here; the click below finds it as the latest dialog
        // Robolectric recorded, so nothing else may open a dialog in between.
        new MainMenuDialog2(browser);
        // Idling between steps lets work posted by the dialog and by the click run before the next
        // lookup.
        MainScreen.idle(100);
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        MainScreen.idle(100);
    }

    /**
     * Reads only the rows the RecyclerView currently has as child views, in layout order, so an
     * item scrolled out of view would be missing; this test's list holds at most one row.
     */
    private static List<String> names(OfflineWebActivity offline) {
        MainScreen.idle(50);
        RecyclerView list = offline.findViewById(R.id.offline_recycler);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_title)).getText().toString());
        }
        return names;
    }

    /**
     * The first row whose title equals the name exactly wins; a missing row throws AssertionError
     * so the test fails naming it.
     */
    private static View row(OfflineWebActivity offline, String name) {
        RecyclerView list = offline.findViewById(R.id.offline_recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.item_title)).getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Opens the row's overflow button, then passes the entry's label, resolved from the string
     * resource, to BrowserHost.popup.
     */
    private static void rowMenu(OfflineWebActivity offline, String name, int entry) {
        row(offline, name).findViewById(R.id.item_menu_more).performClick();
        MainScreen.idle(50);
        BrowserHost.popup(offline.getString(entry));
    }

    /**
     * getNextStartedActivity also removes the intent from the browser's record, so each call
     * builds the list from the most recent start.
     */
    private static OfflineWebActivity openList(WebBrowserActivity browser) {
        bottomMenu(browser, R.id.offline_page);
        OfflineWebActivity offline = Robolectric.buildActivity(OfflineWebActivity.class,
                shadowOf(browser).getNextStartedActivity()).setup().get();
        MainScreen.idle(100);
        return offline;
    }

    @Test
    public void aSavedPageOpensAgainAndIsRenamedSharedAndDeleted() {
        String html = "<html><body>Recipe</body></html>";
        String url = BrowserHost.serve("/recipe.html", "text/html", html);
        // The page's name is its host (Robolectric's engine gives no title).
        String name = Uri.parse(url).getAuthority() + ".mht";
        WebBrowserActivity browser = BrowserHost.openBrowser();
        CustomWebView page = BrowserHost.load(browser, url);
        // The save confirmation is not a dialog: it is the newest view added through the window
        // manager, which is why the test reads the window list.
        bottomMenu(browser, R.id.save_offline_page);
        MainScreen.idle(100);
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        // The last view in the list is the most recently added window.
        View saved = windows.getViews().get(windows.getViews().size() - 1);
        assertTrue(BrowserHost.texts(saved).contains(name));

        OfflineWebActivity offline = openList(browser);
        assertEquals(Arrays.asList(name), names(offline));
        // get(0) relies on there being exactly one archive, matching the single row asserted just
        // before.
        File archive = OfflinePageCache.getInstance().listArchives("date").get(0);
        // Only the end of the stored bytes is checked against the page source; whatever precedes
        // it is not asserted.
        assertTrue(new String(BrowserHost.read(archive), StandardCharsets.UTF_8).endsWith(html));

        // Tapping the saved page loads it in the browser's tab and closes the list.
        row(offline, name).performClick();
        assertTrue(offline.isFinishing());
        // The tab loads the archive through its file URI, not the original page URL.
        assertEquals(Uri.fromFile(archive).toString(), shadowOf(page).getLastLoadedUrl());

        // The row tap finished the previous list, so a new one is built before renaming.
        offline = openList(browser);
        rowMenu(offline, name, R.string.rename);
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.input);
        // The typed name has no extension; the list then shows "recipe.mht", so ".mht" is added on
        // rename.
        input.setText("recipe");
        BrowserHost.tap(ShadowDialog.getLatestDialog(), offline.getString(R.string.confirm));
        assertEquals(Arrays.asList("recipe.mht"), names(offline));
        // The renamed archive stays in the same folder as the original.
        File renamed = new File(archive.getParentFile(), "recipe.mht");
        assertTrue(renamed.exists());

        rowMenu(offline, "recipe.mht", R.string.ac_share);
        // Sharing is started for a result, so it appears in the for-result record rather than the
        // plain started list.
        Intent share = shadowOf(offline).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // The share uses the multiple-send action even for one file, carrying exactly one stream.
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        rowMenu(offline, "recipe.mht", R.string.delete);
        // Deleting asks for confirmation; only after the confirm tap are the row and the file
        // gone.
        BrowserHost.tap(ShadowDialog.getLatestDialog(), offline.getString(R.string.confirm));
        assertTrue(names(offline).isEmpty());
        assertFalse(renamed.exists());
        // With no rows left, the list shows its empty-state view.
        assertEquals(View.VISIBLE, offline.findViewById(R.id.offline_empty).getVisibility());
    }
}
