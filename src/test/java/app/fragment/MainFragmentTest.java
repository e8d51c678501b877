package app.fragment;

import static app.fragment.MainScreen.install;
import static app.fragment.MainScreen.names;
import static app.fragment.MainScreen.newProcess;
import static app.fragment.MainScreen.open;
import static app.fragment.MainScreen.tab;
import static org.junit.Assert.assertEquals;

import com.prisario.lock.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.lock.core.AppLockManager;
import app.locker.model.AppInfo2;

/** The home screen: the installed apps in its tabs, each with its lock state. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @Test
    public void tabsListTheInstalledAppsByKindLockedFirst() {
        install("com.whatsapp", "WhatsApp", false);
        install("com.supercell.clashofclans", "Clash of Clans", false);
        install("com.android.settings", "Settings", true);
        install("org.example.notes", "Notes", false);
        newProcess();
        AppLockManager.getInstance().addLockedApp(new AppInfo2("WhatsApp", "com.whatsapp", null));
        MainActivity main = open();
        assertEquals(Arrays.asList("WhatsApp*", "Clash of Clans", "Notes", "Settings"), names(tab(main, 0)));
        assertEquals(Arrays.asList("Settings"), names(tab(main, 2)));
        assertEquals(Arrays.asList("WhatsApp*"), names(tab(main, 3)));
        assertEquals(Arrays.asList("Settings"), names(tab(main, 4)));
        assertEquals(Arrays.asList("Clash of Clans"), names(tab(main, 5)));
    }
}
