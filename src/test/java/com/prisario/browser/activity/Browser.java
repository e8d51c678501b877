package com.prisario.browser.activity;

import static app.fragment.MainScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.webviewlib.CustomWebView;
import com.prisario.lock.activity.MainActivity;
import com.prisario.stackview.views.DeckView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import app.browser.ui2.WebViewManager;
import app.fragment.MainScreen;
import data.BookmarkManager;
import database.HistoryDatabase;
import executor.BackgroundExecutor;
import executor.SharedExecutor;
import nightmode.NightModeManager;
import prefs.PreferenceStore;
import tool.app.safe.applocker.R;

/** Drives the private browser as a person does: the browser tile on the main screen, then its screens. */
public final class Browser {

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

    private Browser() {
    }

    /**
     * The app starts, and the browser tile on the main screen opens the browser. The browser's
     * singletons are made again, as in a new process (Robolectric keeps statics between tests).
     */
    public static WebBrowserActivity open() {
        MainActivity main = MainScreen.open();
        for (Class<?> type : new Class<?>[]{HistoryDatabase.class, BookmarkManager.class, PreferenceStore.class}) {
            try {
                Field field = type.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        NightModeManager.getInstance().setEnabled(false);
        CONTROLLERS.clear();
        main.findViewById(R.id.layout_browser).performClick();
        WebBrowserActivity browser = next(main, WebBrowserActivity.class);
        settle();
        return browser;
    }

    /** The screen the activity started last comes up. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + ", not " + type.getSimpleName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    /** The screen the activity started for a result comes up. */
    public static <T extends Activity> T nextForResult(Activity from, Class<T> type, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, started.intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    /** The screen finishes, and its result comes back to the screen that asked for it. */
    public static void returnResult(Activity screen, Activity to) {
        screen.finish();
        shadowOf(to).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        close(screen);
    }

    /** A finishing screen goes away as Android ends it. */
    public static void close(Activity activity) {
        assertTrue(activity.isFinishing());
        CONTROLLERS.remove(activity).pause().stop().destroy();
        settle();
    }

    /** Background work (the database's worker threads) ends, then the main looper runs; eight rounds. */
    public static void settle() {
        for (int i = 0; i < 8; i++) {
            awaitWorkers();
            idle(300);
        }
        awaitWorkers();
    }

    /** Waits until the app's worker pools have had nothing queued or running twice in a row. */
    public static void awaitWorkers() {
        for (int quiet = 0, i = 0; quiet < 2; i++) {
            if (i == 2000) {
                throw new AssertionError("background work never ended");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            quiet = busy(SharedExecutor.getExecutor()) || busy(BackgroundExecutor.getDefault()) ? 0 : quiet + 1;
        }
    }

    private static boolean busy(Executor executor) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }

    /** The search box of the home page, or the address bar over a page, opens the search screen. */
    public static SearchActivity openSearch(WebBrowserActivity browser) {
        browser.findViewById(tab().isHomePage() ? R.id.home_page_search_text : R.id.main_title_url).performClick();
        return next(browser, SearchActivity.class);
    }

    /** Types into the search screen and taps go: the screen closes. */
    public static void type(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.search_title_url)).setText(text);
        search.findViewById(R.id.main_icon_go).performClick();
        settle();
        assertTrue(search.isFinishing());
    }

    /** Goes to the address through the search screen, and the page comes with its title. */
    public static void visit(WebBrowserActivity browser, String address, String title) {
        type(openSearch(browser), address);
        loaded(tab(), title);
    }

    /** The pages the history holds, each with its title, by address. */
    public static Map<String, String> history() {
        Map<String, String> pages = new TreeMap<>();
        String path = RuntimeEnvironment.getApplication().getDatabasePath("browser_history.db").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT url, title FROM history", null)) {
            while (cursor.moveToNext()) {
                pages.put(cursor.getString(0), cursor.getString(1));
            }
        }
        return pages;
    }

    /** The tabs button opens the tab switcher. */
    public static TabManagerActivity openTabs(WebBrowserActivity browser) {
        browser.findViewById(R.id.navigation_tabs).performClick();
        return next(browser, TabManagerActivity.class);
    }

    /** Picks the tab's card in the switcher (shown as a stack): the browser shows that tab. */
    public static void switchTo(WebBrowserActivity browser, CustomWebView tab) {
        TabManagerActivity tabs = openTabs(browser);
        DeckView<CustomWebView> deck = tabs.findViewById(R.id.deck_view);
        deck.getTaskViewMap().get(tab).performClick();
        settle();
        assertTrue(tabs.isFinishing());
        assertEquals(tab, tab());
    }

    /** The tab shown. */
    public static CustomWebView tab() {
        return WebViewManager.getInstance().getActiveWebView();
    }

    /** The web engine loads the page the tab asked for: it enters the tab's history, starts, gets its title, finishes. */
    public static void loaded(WebView tab, String title) {
        ShadowWebView engine = shadowOf(tab);
        String url = engine.getLastLoadedUrl();
        engine.pushEntryToHistory(url);
        engine.getWebViewClient().onPageStarted(tab, url, null);
        engine.getWebChromeClient().onReceivedTitle(tab, title);
        engine.getWebViewClient().onPageFinished(tab, url);
        settle();
    }

    /** The tab's back/forward moved: the engine reports the page it shows. */
    public static void moved(WebView tab) {
        shadowOf(tab).getWebViewClient().doUpdateVisitedHistory(tab, tab.getUrl(), false);
        settle();
    }

    /** Taps the shown view whose text is the given one. */
    public static void tap(View root, String text) {
        View view = MainScreen.find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        view.performClick();
        settle();
    }

    /** Taps the button of the dialog on top. */
    public static void tapDialog(String text) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Taps an item of the popup menu shown last. */
    public static void tapPopup(String text) {
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
    }

    /** Long-presses the page where the web engine finds a link or an image of the type, at the address. */
    public static void longPress(WebView tab, int type, String url) {
        shadowOf(tab).setHitTestResult(ShadowWebView.createHitTestResult(type, url));
        shadowOf(tab).getOnLongClickListener().onLongClick(tab);
        settle();
    }

    /** Taps an entry of the list dialog on top. */
    public static void tapList(String text) {
        ListView list = (ListView) MainScreen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" listed");
    }

    /** The texts of the shown views with the id under the root, top to bottom. */
    public static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        collect(root, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, texts);
        }
    }
}
