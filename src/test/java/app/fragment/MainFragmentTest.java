package app.fragment;

import static app.fragment.MainScreen.install;
import static app.fragment.MainScreen.names;
import static app.fragment.MainScreen.newProcess;
import static app.fragment.MainScreen.open;
import static app.fragment.MainScreen.tab;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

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

    @Test
    public void theListsThumbDragsToTheLastAppsAndTheRoundButtonBackToTheFirst() {
        for (char c = 'A'; c <= 'Z'; c++) {
            install("org.example." + c, c + " app", false);
        }
        RecyclerView list = tab(open(), 0);
        int right = list.getWidth() - 10, bottom = list.getHeight() - 5, middle = list.getWidth() / 2;
        // A pull at the list's top shows the thumb there; it is dragged to the bottom.
        touch(list, middle, 100, 140);
        // The host draws a frame, which places the thumb.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        touch(list, right, 10, bottom);
        assertEquals("Z app", names(list).get(names(list).size() - 1));
        // The round button over the list's bottom goes back to the first app.
        touch(list, middle, bottom - 20, bottom - 20);
        assertEquals("A app", names(list).get(0));
    }

    /** A finger down at (x, fromY), moved to toY in steps, and lifted. */
    private static void touch(RecyclerView list, int x, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 4, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, toY, 0));
        MainScreen.idle(50);
    }
}
