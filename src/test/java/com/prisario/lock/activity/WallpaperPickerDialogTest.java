/*
 * Tests that a preset wallpaper picked from a theme tile's edit button becomes the lock screen
 * background. The tile's edit button opens a picker dialog, and clicking a wallpaper in it closes
 * the dialog. The test then checks the drawable the lock screen loads.
 */
package com.prisario.lock.activity;

import static com.prisario.lock.activity.ALPasswordActivityTest.open;
import static com.prisario.lock.activity.StylePreviewActivityTest.wallpaper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.fragment.MainScreen;
import app.fragment.ThemeScreen;
import tool.app.safe.applocker.R;

/** A preset wallpaper picked for a theme from its tile shows on the lock screen; a server theme brings its own. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperPickerDialogTest {

    @Test
    public void pickedWallpaperShowsOnTheLockScreen() throws Exception {
        ThemeScreen.serve(null);
        MainActivity main = ThemeScreen.open();
        // Tile 2 on page 0 shows no edit button, while tile 0 clicked below has one.
        assertFalse(ThemeScreen.shown(ThemeScreen.page(main, 0), 2, R.id.theme_style_edit));
        ThemeScreen.page(main, 0).getChildAt(0).findViewById(R.id.theme_style_edit).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's list is laid out only after this idle; before it, child 14 might not exist.
        MainScreen.idle(300);
        ((RecyclerView) picker.findViewById(R.id.recycler_view)).getChildAt(14).performClick();
        assertFalse(picker.isShowing());
        // The child at index 14 in the picker's list gives wallpaper_background_0015 on a newly
        // opened lock screen.
        assertEquals(R.drawable.wallpaper_background_0015, wallpaper(open(LockActivity.class, new Intent())));
    }
}
