/*
 * Tests that applying a theme from its preview changes what the lock screen and the password
 * screens draw. Each test opens the theme tab, clicks a tile on one page, opens the preview from
 * the intent that the main activity started, and clicks Apply. A pattern theme first starts a
 * pattern setup, and the theme is stored only once that pattern is drawn. A PIN theme applied
 * while pattern mode is on starts nothing. Both tests end in keptAfterANewStart, which restarts
 * the app and checks that the theme is still in force and still marked.
 */
package com.prisario.lock.activity;

import static com.prisario.lock.activity.ALPasswordActivityTest.PREFS;
import static com.prisario.lock.activity.ALPasswordActivityTest.next;
import static com.prisario.lock.activity.ALPasswordActivityTest.open;
import static com.prisario.lock.activity.ALPasswordActivityTest.pattern;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fragment.MainScreen;
import app.fragment.ThemeScreen;
import app.lock.guide.LockPasswordManager;
import tool.app.safe.applocker.R;

/** Previewing a theme and applying it: the lock and the password screens then draw with it. */
@RunWith(RobolectricTestRunner.class)
public class StylePreviewActivityTest {

    /**
     * Gives the resource id that the lock screen's background drawable was loaded from, read
     * through Robolectric's drawable shadow; the cast fails if R.id.background is not an
     * ImageView.
     */
    static int wallpaper(Activity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.background)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void patternThemeAskedForAPatternFirstThenTheLockDrawsIt() throws Exception {
        ThemeScreen.serve(null);
        MainActivity main = ThemeScreen.open();
        // Page 1 holds the pattern themes here, and child 1 is its second tile; the same indices
        // come back in keptAfterANewStart as the tile that must be marked.
        ThemeScreen.page(main, 1).getChildAt(1).performClick();
        Activity preview = open(StylePreviewActivity.class, next(main));
        preview.findViewById(R.id.apply).performClick();
        // Apply does not store the theme yet: the next step is the password screen, asked to set a
        // pattern.
        Intent setup = next(preview);
        assertEquals("setting_pattern", setup.getStringExtra(ALPasswordActivity.KEY_OPERATION));
        Activity password = open(ALPasswordActivity.class, setup);
        // The same pattern is drawn twice, and only after the second drawing is the pattern theme
        // id checked.
        pattern(password, 1, 2, 3, 6);
        pattern(password, 1, 2, 3, 6);
        assertEquals("0001", LockPasswordManager.getPatternItemId());
        assertEquals(R.drawable.wallpaper_background_0003, wallpaper(open(LockActivity.class, new Intent())));
        // Passing the page and the pattern-side getter lets one restart check serve both the
        // pattern and the PIN tests.
        keptAfterANewStart(1, LockPasswordManager::getPatternItemId);
    }

    /** The app starts again: the lock screen still draws the applied theme (0001), and the tab's page still marks it. */
    static void keptAfterANewStart(int page, java.util.function.Supplier<String> applied) {
        // The tile on the given page must be marked from stored state alone, because nothing is
        // clicked after the restart.
        MainActivity main = MainScreen.restart();
        assertEquals(R.drawable.wallpaper_background_0003, wallpaper(open(LockActivity.class, next(main))));
        assertEquals("0001", applied.get());
        RecyclerView themes = ThemeScreen.page(ThemeScreen.tab(main), page);
        assertTrue(ThemeScreen.shown(themes, 1, R.id.theme_style_selected));
        assertFalse(ThemeScreen.shown(themes, 0, R.id.theme_style_selected));
    }

    @Test
    public void pinThemeFromPatternModeAppliesAtOnceBackInTheLastPinLength() throws Exception {
        // A 6-digit PIN is stored under mode 3000 and then a pattern under mode 2000, so pattern
        // mode is in force while the last PIN length is still 6.
        PREFS.setNumber6Password("123456");
        LockPasswordManager.setMode(3000);
        PREFS.setPatternPassword("1236");
        LockPasswordManager.setMode(2000);
        ThemeScreen.serve(null);
        MainActivity main = ThemeScreen.open();
        ThemeScreen.page(main, 0).getChildAt(1).performClick();
        Activity preview = open(StylePreviewActivity.class, next(main));
        preview.findViewById(R.id.apply).performClick();
        // No setup screen is started, because a PIN already exists; the mode goes back to 3000
        // instead of staying at the pattern's 2000.
        assertNull(shadowOf(preview).getNextStartedActivity());
        assertEquals(3000, LockPasswordManager.getMode());
        assertEquals("0001", LockPasswordManager.getNumberItemId());
        assertEquals(R.drawable.wallpaper_background_0003, wallpaper(open("modify_password")));
        keptAfterANewStart(0, LockPasswordManager::getNumberItemId);
    }
}
