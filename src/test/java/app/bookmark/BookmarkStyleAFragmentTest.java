/*
 * A Robolectric walkthrough of the browser bookmarks that uses the Browser test helpers. bookmark
 * visits a page and adds it through the add dialog, first checking that an empty title is refused.
 * openBookmarks reaches BookmarkActivity through the more menu, and menu fires a toolbar item and
 * then settles. The single test adds three pages, then sorts, searches, selects two and moves them
 * into a new folder. Inside the folder it renames and deletes entries and checks that a blank
 * folder name is refused. Finally it opens a bookmark, which closes the screen and loads its
 * address in the current tab.
 */
package app.bookmark;

import static com.prisario.browser.activity.Browser.next;
import static com.prisario.browser.activity.Browser.settle;
import static com.prisario.browser.activity.Browser.tab;
import static com.prisario.browser.activity.Browser.tapDialog;
import static com.prisario.browser.activity.Browser.tapPopup;
import static com.prisario.browser.activity.Browser.texts;
import static com.prisario.browser.activity.Browser.visit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.browser.activity.BookmarkActivity;
import com.prisario.browser.activity.Browser;
import com.prisario.browser.activity.WebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import tool.app.safe.applocker.R;

/** The bookmarks: pages added from the browser, then opened, filed, edited, deleted, sorted, searched and picked together. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkStyleAFragmentTest {

    private static void bookmark(WebBrowserActivity browser, String address, String title) {
        visit(browser, address, title);
        browser.findViewById(R.id.bookmark_add_menu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty title is refused: the dialog stays open with the address.
        ((EditText) dialog.findViewById(R.id.edit_title)).setText("");
        tapDialog(browser.getString(R.string.confirm));
        assertTrue(dialog.isShowing());
        assertEquals(browser.getString(R.string.title_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals("http://" + address + "/", ((EditText) dialog.findViewById(R.id.edit_address)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edit_title)).setText(title);
        tapDialog(browser.getString(R.string.confirm));
        assertFalse(dialog.isShowing());
    }

    private static BookmarkActivity openBookmarks(WebBrowserActivity browser) {
        browser.findViewById(R.id.main_title_more).performClick();
        tapDialog(browser.getString(R.string.bookmark));
        return next(browser, BookmarkActivity.class);
    }

    private static void menu(BookmarkActivity bookmarks, int item) {
        ((Toolbar) bookmarks.findViewById(R.id.bm_bookmark_toolbar)).getMenu().performIdentifierAction(item, 0);
        settle();
    }

    @Test
    public void bookmarksAreAddedFiledEditedDeletedSortedSearchedAndOpened() {
        WebBrowserActivity browser = Browser.open();
        bookmark(browser, "z.example.com", "Zoo");
        bookmark(browser, "a.example.com", "Apple");
        bookmark(browser, "m.example.com", "Mango");
        BookmarkActivity bookmarks = openBookmarks(browser);
        RecyclerView list = bookmarks.findViewById(R.id.bookmark_recycler);
        // The default order is newest first: Mango was added last and Zoo first.
        assertEquals(Arrays.asList("Mango", "Apple", "Zoo"), texts(list, R.id.item_title));
        menu(bookmarks, R.id.menu_sort_by);
        tapPopup(bookmarks.getString(R.string.name));
        // Sorting by name gives alphabetical order, which is the order the later row positions
        // rely on.
        assertEquals(Arrays.asList("Apple", "Mango", "Zoo"), texts(list, R.id.item_title));

        menu(bookmarks, R.id.menu_search);
        ((EditText) bookmarks.findViewById(R.id.find_on_page_input)).setText("an");
        settle();
        // The query "an" matches only Mango; Apple and Zoo do not contain it.
        assertEquals(Arrays.asList("Mango"), texts(list, R.id.item_title));
        bookmarks.findViewById(R.id.find_on_page_close).performClick();
        settle();

        // The long click starts selection on Apple, the first row in name order, and the plain
        // click adds Mango, so two items are selected.
        list.getChildAt(0).performLongClick();
        list.getChildAt(1).performClick();
        settle();
        assertEquals(bookmarks.getString(R.string.selected_items, 2), ((TextView) bookmarks.findViewById(R.id.select_count)).getText().toString());
        bookmarks.findViewById(R.id.move_bookmark).performClick();
        settle();
        bookmarks.findViewById(R.id.create_new_folder).performClick();
        settle();
        ((EditText) bookmarks.findViewById(R.id.edit_folder_name)).setText("Fruit");
        bookmarks.findViewById(R.id.save_image).performClick();
        settle();
        // Both selected bookmarks moved into the new folder Fruit, which is listed before the
        // remaining bookmark Zoo.
        assertEquals(Arrays.asList("Fruit", "Zoo"), texts(list, R.id.item_title));

        // Opening the folder lists its contents, Apple and Mango, still in name order.
        list.getChildAt(0).performClick();
        settle();
        assertEquals(Arrays.asList("Apple", "Mango"), texts(list, R.id.item_title));
        // The second row, Mango, is renamed; after that, the first row, Apple, is deleted once the
        // deletion is confirmed.
        list.getChildAt(1).findViewById(R.id.item_menu_more).performClick();
        tapPopup(bookmarks.getString(R.string.rename));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_title)).setText("Mango tree");
        tapDialog(bookmarks.getString(R.string.confirm));
        list.getChildAt(0).findViewById(R.id.item_menu_more).performClick();
        tapPopup(bookmarks.getString(R.string.delete));
        tapDialog(bookmarks.getString(R.string.confirm));
        assertEquals(Arrays.asList("Mango tree"), texts(list, R.id.item_title));
        menu(bookmarks, R.id.menu_new_folder);
        Dialog folder = ShadowDialog.getLatestDialog();
        ((EditText) folder.findViewById(R.id.edit_folder_name)).setText(" ");
        tapDialog(bookmarks.getString(R.string.confirm));
        assertTrue(folder.isShowing());
        ((EditText) folder.findViewById(R.id.edit_folder_name)).setText("Seeds");
        tapDialog(bookmarks.getString(R.string.confirm));
        assertFalse(folder.isShowing());
        settle();
        // The new folder Seeds is created inside Fruit and listed before the bookmark Mango tree.
        assertEquals(Arrays.asList("Seeds", "Mango tree"), texts(list, R.id.item_title));

        // Tapping the bookmark finishes the bookmark screen and loads it in the current tab; the
        // rename changed only the title, so the address is still m.example.com.
        list.getChildAt(1).performClick();
        settle();
        assertTrue(bookmarks.isFinishing());
        assertEquals("http://m.example.com/", shadowOf(tab()).getLastLoadedUrl());
    }
}
