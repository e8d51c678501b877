package app.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.webviewlib.CustomWebView;
import com.lzy.okserver.OkDownload;
import com.prisario.browser.activity.WebBrowserActivity;
import com.prisario.lock.activity.MainActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.browser.ui2.WebViewManager;
import app.fragment.MainScreen;
import tool.app.safe.applocker.R;

/**
 * The host's side of the browser tests: a web server on this machine (Range honoured), the web
 * engine's long press and page archive, and the way a user opens the browser from the main screen.
 */
public final class BrowserHost {
    private static HttpServer server;
    private static final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private static final Map<String, String> types = new ConcurrentHashMap<>();
    /** Range headers the server was sent, by path. */
    public static final Map<String, String> ranges = new ConcurrentHashMap<>();
    /** When set, a path of this name sends its first half, then waits for the latch. */
    public static volatile String heldPath;
    public static volatile CountDownLatch hold;

    private BrowserHost() {
    }

    /** Serves the body at the path; the address is http://127.0.0.1:port/path. */
    public static String serve(String path, String type, byte[] body) {
        start();
        bodies.put(path, body);
        types.put(path, type);
        return url(path);
    }

    public static String serve(String path, String type, String body) {
        return serve(path, type, body.getBytes(StandardCharsets.UTF_8));
    }

    public static String url(String path) {
        start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public static byte[] bytes(int size, int seed) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 31 + seed);
        }
        return data;
    }

    private static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        server.createContext("/", BrowserHost::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = bodies.get(path);
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            ranges.put(path, range);
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        exchange.getResponseHeaders().set("Content-Type", types.get(path));
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            CountDownLatch latch = hold;
            if (path.equals(heldPath) && from == 0 && latch != null) {
                out.write(body, 0, body.length / 2);
                out.flush();
                latch.await(20, TimeUnit.SECONDS);
                out.write(body, body.length / 2, body.length - body.length / 2);
            } else {
                out.write(body, from, body.length - from);
            }
        } catch (InterruptedException | IOException ignored) {
        }
        exchange.close();
    }

    /** A new process: the download singletons are made again (Robolectric keeps statics between tests). */
    public static void newProcess() {
        reset(app.download.DownloadManager.class, "instance");
        try {
            Field instance = com.lzy.okgo.db.DownloadManager.class.getDeclaredField("instance");
            Field helper = com.lzy.okgo.db.DownloadManager.class.getDeclaredField("helper");
            instance.setAccessible(true);
            helper.setAccessible(true);
            if (instance.get(null) != null) {
                ((android.database.sqlite.SQLiteOpenHelper) helper.get(instance.get(null))).close();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        reset(com.lzy.okgo.db.DownloadManager.class, "instance");
        reset(OfflinePageCache.class, "instance");
        // A new device too: no pages saved offline (their folder is fixed when the class loads).
        OfflinePageCache.getInstance().deleteFiles(OfflinePageCache.getInstance().listArchives("date"));
        try {
            Field tasks = OkDownload.class.getDeclaredField("taskMap");
            tasks.setAccessible(true);
            ((Map<?, ?>) tasks.get(OkDownload.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void reset(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The app starts, the user taps the browser tile on the main screen. */
    public static WebBrowserActivity openBrowser() {
        MainActivity main = MainScreen.open();
        newProcess();
        main.findViewById(R.id.layout_browser).performClick();
        MainScreen.idle(100);
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        MainScreen.idle(100);
        return browser;
    }

    /** The user types the page's address in the search screen; the engine reports the page loaded. */
    public static CustomWebView load(WebBrowserActivity browser, String url) {
        browser.findViewById(R.id.main_title_url).performClick();
        com.prisario.browser.activity.SearchActivity search = Robolectric.buildActivity(
                com.prisario.browser.activity.SearchActivity.class, shadowOf(browser).getNextStartedActivity()).setup().get();
        MainScreen.idle(100);
        ((TextView) search.findViewById(R.id.search_title_url)).setText(url);
        search.findViewById(R.id.main_icon_go).performClick();
        MainScreen.idle(100);
        CustomWebView page = WebViewManager.getInstance().getActiveWebView();
        ShadowWebView shadow = Shadow.extract(page);
        shadow.performSuccessfulPageLoadClientCallbacks();
        MainScreen.idle(100);
        return page;
    }

    /** The user long-presses a link or an image of the page; the engine names what is under the finger. */
    public static void longPress(CustomWebView page, int type, String url) {
        ShadowWebView shadow = Shadow.extract(page);
        shadow.setHitTestResult(ShadowWebView.createHitTestResult(type, url));
        // The engine hands the press to the view's long-click listener.
        shadow.getOnLongClickListener().onLongClick(page);
        MainScreen.idle(100);
    }

    /** The user taps a link to a file the engine does not show: the engine hands it to the app's download listener. */
    public static void tapFileLink(CustomWebView page, String url, String type) {
        ShadowWebView shadow = Shadow.extract(page);
        shadow.getDownloadListener().onDownloadStart(url, "Robolectric", null, type, -1);
        MainScreen.idle(50);
    }

    /** The browser's menu (the title bar's "more") and its entry. */
    public static void menu(WebBrowserActivity browser, int entry) {
        browser.findViewById(R.id.main_title_more).performClick();
        MainScreen.idle(100);
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        MainScreen.idle(100);
    }

    /** Taps the entry with this text in the pop-up menu shown last. */
    public static void popup(String entry) {
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View view = MainScreen.find(popup.getContentView(),
                v -> v instanceof TextView && entry.contentEquals(((TextView) v).getText()));
        if (view == null) {
            throw new AssertionError("no " + entry);
        }
        view.performClick();
        MainScreen.idle(100);
    }

    /** Taps the entry with this text in the list dialog shown last. */
    public static void pick(String entry) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) MainScreen.find(dialog.getWindow().getDecorView(), v -> v instanceof ListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                MainScreen.idle(100);
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    /** Taps the button with this text in the dialog. */
    public static void tap(Dialog dialog, String text) {
        View view = MainScreen.find(dialog.getWindow().getDecorView(),
                v -> v instanceof TextView && v.isClickable() && text.contentEquals(((TextView) v).getText()));
        if (view == null) {
            throw new AssertionError("no " + text);
        }
        view.performClick();
        MainScreen.idle(100);
    }

    /** Runs the main looper until the condition holds (downloads run on their own threads). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            MainScreen.idle(20);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    public static byte[] read(File file) {
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The web engine's part that Robolectric leaves out: the link a long press is on, and the page
     * archive (the page's HTML fetched again and wrapped as MHTML).
     */
    @Implements(WebView.class)
    public static class WebEngine extends ShadowWebView {

        @Implementation
        protected void requestFocusNodeHref(Message message) {
            WebView.HitTestResult hit = getHitTestResult();
            if (message != null && hit != null) {
                message.getData().putString("url", hit.getExtra());
                message.sendToTarget();
            }
        }

        @Implementation
        protected void saveWebArchive(String filename) {
            saveWebArchive(filename, false, null);
        }

        @Implementation
        protected void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
            try (InputStream in = new URL(getLastLoadedUrl()).openStream();
                 OutputStream out = new FileOutputStream(basename)) {
                out.write(("MIME-Version: 1.0\r\nSnapshot-Content-Location: " + getLastLoadedUrl()
                        + "\r\nContent-Type: text/html\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                basename = null;
            }
            if (callback != null) {
                callback.onReceiveValue(basename);
            }
        }
    }

    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
