/*
 * Searches installed apps by name from the home screen and locks one from the results. Three apps
 * are installed and both permissions granted before the main screen opens. Its search icon starts
 * SearchActivity, which is built from that intent. Typed queries are then checked against the
 * result list, and returning shows the lock on the main list.
 */
package com.prisario.lock.activity;

import static app.fragment.MainScreen.grantOverlay;
import static app.fragment.MainScreen.grantUsageAccess;
import static app.fragment.MainScreen.idle;
import static app.fragment.MainScreen.install;
import static app.fragment.MainScreen.list;
import static app.fragment.MainScreen.names;
import static app.fragment.MainScreen.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import app.lock.core.AppLockManager;
import tool.app.safe.applocker.R;

/** Searching apps by name from the home screen and locking one from the results. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void findsAppsByAnyPartOfTheNameAndLocksFromTheResults() {
        install("com.whatsapp", "WhatsApp", false);
        install("org.example.notes", "Notes", false);
        install("org.example.notepad", "My Notepad", false);
        grantUsageAccess(true);
        grantOverlay(true);
        MainActivity main = open();
        main.findViewById(R.id.search_iv_id).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView results = search.findViewById(R.id.search_info_rv);
        EditText query = search.findViewById(R.id.search_et);
        // Matching ignores case and finds the text anywhere in the name: "NOTE" matches both
        // "Notes" and "My Notepad", listed in the order asserted below.
        query.setText("NOTE");
        idle(10);
        assertEquals(Arrays.asList("My Notepad", "Notes"), names(results));
        query.setText("mail");
        idle(10);
        assertEquals(Collections.emptyList(), names(results));
        // A query with no match leaves the list empty and shows the empty-state view.
        assertTrue(search.findViewById(R.id.visible_iv).isShown());
        query.setText("app");
        idle(10);
        // "app" matches only WhatsApp, so the first child is its row, and tapping it locks the
        // package.
        results.getChildAt(0).performClick();
        assertTrue(AppLockManager.getInstance().isLocked("com.whatsapp"));
        search.findViewById(R.id.return_ib).performClick();
        idle(300);
        // Back on the main screen the locked app comes first, marked as names marks a locked app.
        assertEquals(Arrays.asList("WhatsApp*", "My Notepad", "Notes"), names(list(main)));
    }
}
