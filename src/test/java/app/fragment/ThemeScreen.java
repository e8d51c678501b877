package app.fragment;

import static app.fragment.MainScreen.idle;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.lock.activity.MainActivity;


import java.io.File;
import java.util.function.BooleanSupplier;

import app.clean2.FileUtils;
import app.config.AppConfig;
import app.lock.guide.ResourceManager;
import app.resource.ConfigResourceUpdater;
import app.resource.ResourceLoader;
import server.FileServer;
import tool.app.safe.applocker.R;

/** Drives the theme tab as a person does, with the theme server as a folder served on this machine. */
public final class ThemeScreen {

    private static FileServer server;

    private ThemeScreen() {
    }

    /** A fresh install: no downloaded or custom themes (MainScreen.open makes the theme singletons again). */
    public static void newInstall() {
        FileUtils.delete(new File(ConfigResourceUpdater.RESOURCE_DIR));
        FileUtils.delete(new File(ResourceManager.resourceDir));
    }

    /** Serves the folder as the theme server, and the setting points the app at it (null: no server). */
    public static void serve(File folder) throws Exception {
        if (server != null) {
            server.stop();
            server = null;
        }
        System.clearProperty(AppConfig.RESOURCE_URL_SETTING);
        if (folder != null) {
            server = new FileServer(folder);
            System.setProperty(AppConfig.RESOURCE_URL_SETTING, server.start());
        }
    }

    /** The test copy of the theme server's files. */
    public static File serverFolder() {
        return new File(ThemeScreen.class.getResource("/themeserver/config.xml").getPath()).getParentFile();
    }

    /** The app starts with a PIN set, Android starts its lock service (MainScreen.open), and the theme tab is tapped. */
    public static MainActivity open() {
        newInstall();
        MainActivity main = MainScreen.open();
        waitFor(() -> !ResourceLoader.getInstance().getItems().isEmpty());
        return tab(main);
    }

    /** Taps the theme tab of the main screen. */
    public static MainActivity tab(MainActivity main) {
        main.findViewById(R.id.main_tab_theme).performClick();
        idle(600);
        return main;
    }

    /** The theme grid of the tab: 0 PIN, 1 pattern. */
    public static RecyclerView page(MainActivity main, int index) {
        ViewPager pager = main.getSupportFragmentManager().findFragmentByTag("ThemeFragment").getView().findViewById(R.id.theme_vp);
        return (RecyclerView) pager.getChildAt(index);
    }

    public static boolean shown(RecyclerView list, int position, int viewId) {
        return list.getChildAt(position).findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(20);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
