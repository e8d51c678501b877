/*
 * Drives the browser's home page shortcuts end to end through the Browser helpers. Three pages are
 * visited, and each is added to home through the bookmark dialog. The first shortcut's edit
 * screen, opened for a result, then renames, drags and deletes rows, and the home page shows the
 * outcome once that screen returns. Each helper settles background work and the main looper, so
 * the assertions read views that are finished.
 */
package com.prisario.browser.activity;

import static com.prisario.browser.activity.Browser.loaded;
import static com.prisario.browser.activity.Browser.nextForResult;
import static com.prisario.browser.activity.Browser.returnResult;
import static com.prisario.browser.activity.Browser.settle;
import static com.prisario.browser.activity.Browser.tab;
import static com.prisario.browser.activity.Browser.tapDialog;
import static com.prisario.browser.activity.Browser.tapPopup;
import static com.prisario.browser.activity.Browser.texts;
import static com.prisario.browser.activity.Browser.visit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import tool.app.safe.applocker.R;

/** Home page shortcuts: added from a page, then renamed, reordered and deleted on their edit screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeItemEditActivityTest {

    /**
     * These are the addresses the shortcuts should get, as toUrl completes the hosts typed below.
     */
    private static final String A = "http://a.example.com/", B = "http://b.example.com/", C = "http://c.example.com/";

    /**
     * Taps the bookmark button and then the home button in the add dialog before confirming; the
     * shortcut lists checked later depend on this reaching the home page.
     */
    private static void addToHome(WebBrowserActivity browser) {
        browser.findViewById(R.id.bookmark_add_menu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_bookmark).performClick();
        dialog.findViewById(R.id.btn_home).performClick();
        tapDialog(browser.getString(R.string.confirm));
    }

    /** Drags the row by its handle onto the place of another row. */
    private static void drag(RecyclerView list, int from, int to) {
        View handle = list.getChildAt(from).findViewById(R.id.item_drag);
        // The touch starts at the centre of the handle in list coordinates, so the row's top is
        // added to the handle's offset within the row.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = list.getChildAt(from).getTop() + handle.getTop() + handle.getHeight() / 2f;
        // The target is 10 pixels past the centre of the target row, in the drag's direction; for
        // a drag from 0 to 2 that is the centre of row 2 plus 10.
        float toY = list.getChildAt(to).getTop() + list.getChildAt(to).getHeight() / 2f + (to > from ? 10 : -10);
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves cover one tenth of the distance each, settling after every one so the list
        // reacts step by step; at step 5 the finger is halfway between y and toY.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, y + (toY - y) * i / 10, 0));
            settle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x, toY, 0));
        settle();
    }

    @Test
    public void pagesAddedToHomeAreRenamedReorderedAndDeleted() {
        WebBrowserActivity browser = Browser.open();
        visit(browser, "a.example.com", "Page A");
        addToHome(browser);
        visit(browser, "b.example.com", "Page B");
        addToHome(browser);
        visit(browser, "c.example.com", "Page C");
        addToHome(browser);
        browser.findViewById(R.id.navigation_home).performClick();
        // The home button asks for the home page, and the engine must report it as loaded before
        // its list is read.
        loaded(tab(), "Home page");
        RecyclerView home = browser.findViewById(R.id.home_page_recycler_view);
        // The page's title as the web engine gives it (here its address) names the shortcut.
        assertEquals(Arrays.asList(A, B, C), texts(home, R.id.item_title));

        home.getChildAt(0).performLongClick();
        tapPopup(browser.getString(R.string.edit));
        // 205 is the request code that nextForResult checks the edit screen was started with.
        HomeItemEditActivity edit = nextForResult(browser, HomeItemEditActivity.class, 205);
        RecyclerView list = edit.findViewById(R.id.recycler_view);
        list.getChildAt(0).findViewById(R.id.item_edit).performClick();
        // Cancel closes the edit dialog, and it is opened again for the real edit.
        tapDialog(edit.getString(R.string.cancel));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        list.getChildAt(0).findViewById(R.id.item_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty title is refused: the dialog stays open with the address as typed.
        ((EditText) dialog.findViewById(R.id.edit_title)).setText("");
        ((EditText) dialog.findViewById(R.id.edit_address)).setText("http://news.example.com/");
        // Confirming with an empty title shows the title_invalid toast and keeps the dialog open
        // with its fields as typed.
        tapDialog(edit.getString(R.string.confirm));
        assertTrue(dialog.isShowing());
        assertEquals(edit.getString(R.string.title_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals("http://news.example.com/", ((EditText) dialog.findViewById(R.id.edit_address)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edit_title)).setText("News");
        tapDialog(edit.getString(R.string.confirm));
        assertFalse(dialog.isShowing());
        // The renamed first row moves to the end, so News, B, C becomes B, C, News.
        drag(list, 0, 2);
        assertEquals(Arrays.asList(B, C, "News"), texts(list, R.id.item_title));
        // Deleting row 0 asks for confirmation and then removes B.
        list.getChildAt(0).findViewById(R.id.item_delete).performClick();
        tapDialog(edit.getString(R.string.confirm));
        assertEquals(Arrays.asList(C, "News"), texts(list, R.id.item_title));

        // After the edit screen finishes and its result comes back to the browser, the home page
        // shows the same two shortcuts.
        returnResult(edit, browser);
        settle();
        assertEquals(Arrays.asList(C, "News"), texts(home, R.id.item_title));
    }
}
