/*
 * Drives the custom-theme screen end to end under Robolectric, with ThemeScreen.serve called on
 * null. The main screen opens the custom-theme list, and create adds a theme from a gallery photo
 * through the crop screen, done twice. The test then checks which number-lock item id is stored
 * and how the lock screen draws it. After a restart it checks that the id and both rows survive,
 * then selects both rows and confirms deletion. State is shared through LockPasswordManager and
 * the app's storage, so the steps must run in this order, and each wait polls the UI before the
 * next click.
 */
package com.prisario.lock.activity;

import static com.prisario.lock.activity.ALPasswordActivityTest.find;
import static com.prisario.lock.activity.ALPasswordActivityTest.next;
import static com.prisario.lock.activity.ALPasswordActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.fragment.MainScreen;
import app.fragment.ThemeScreen;
import app.lock.guide.LockPasswordManager;
import lockview.BaseNumberKeyView;
import tool.app.safe.applocker.R;

/** Custom themes: made from a photo, applied, kept after a new start, several selected and deleted. */
@RunWith(RobolectricTestRunner.class)
public class CustomThemesActivityTest {

    /** "Create" picks the photo from the gallery (the host hands one back) and the crop's "apply" makes the theme. */
    static void create(Activity customThemes) {
        // The operate button starts the gallery pick. Its intent is read from the shadow so the
        // test can answer it itself in place of a real picker.
        customThemes.findViewById(R.id.operate).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(customThemes).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The photo handed back is the file pattern/0003.png under ThemeScreen.serverFolder().
        // receiveResult delivers it with RESULT_OK as if the user had chosen it.
        Uri photo = Uri.fromFile(new File(ThemeScreen.serverFolder(), "pattern/0003.png"));
        shadowOf(customThemes).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // next reads the intent the result led to, and it is built as the crop screen.
        Activity crop = open(CustomWallpaperEditActivity.class, next(customThemes));
        View apply = crop.findViewById(R.id.save);
        // Save is clicked only once it is enabled. The crop must then be finishing before the
        // caller looks at the grid.
        ThemeScreen.waitFor(apply::isEnabled);
        apply.performClick();
        ThemeScreen.waitFor(crop::isFinishing);
    }

    /**
     * The custom-theme list, whose child count is how the test counts stored themes.
     */
    static RecyclerView grid(Activity customThemes) {
        return customThemes.findViewById(R.id.recycler_view);
    }

    @Test
    public void madeFromPhotosAppliedKeptAfterANewStartThenSeveralDeleted() throws Exception {
        ThemeScreen.serve(null);
        MainActivity main = ThemeScreen.open();
        main.findViewById(R.id.custom_themes_iv).performClick();
        Activity customThemes = open(CustomThemesActivity.class, next(main));
        create(customThemes);
        // The wait is on the row count, not a fixed pause, because the row appears only once the
        // crop screen's work is done. A count of 1 means exactly one theme is listed.
        ThemeScreen.waitFor(() -> grid(customThemes).getChildCount() == 1);
        // The item id stored right after the first creation is kept, so a later row click can be
        // shown to select that theme.
        String first = LockPasswordManager.getNumberItemId();
        // idle lets pending work run before the second creation starts.
        MainScreen.idle(1000);
        create(customThemes);
        ThemeScreen.waitFor(() -> grid(customThemes).getChildCount() == 2);
        // Clicking row 1 must store the first theme's id, so the first-made theme sits at row 1
        // and the newer one at row 0.
        grid(customThemes).getChildAt(1).findViewById(R.id.custom_themes_wallpaper).performClick();
        assertEquals(first, LockPasswordManager.getNumberItemId());
        Activity lock = open(LockActivity.class, new Intent());
        // Under the custom theme, the lock screen's key at NUMBER_KEY_IDS[5] shows an empty label.
        assertEquals("", ((TextView) lock.findViewById(BaseNumberKeyView.NUMBER_KEY_IDS[5])).getText().toString());

        // A new start: the lock screen still draws the custom theme, and both are still listed.
        MainActivity again = MainScreen.restart();
        lock = open(LockActivity.class, next(again));
        assertEquals(first, LockPasswordManager.getNumberItemId());
        assertEquals("", ((TextView) lock.findViewById(BaseNumberKeyView.NUMBER_KEY_IDS[5])).getText().toString());
        ThemeScreen.tab(again).findViewById(R.id.custom_themes_iv).performClick();
        Activity kept = open(CustomThemesActivity.class, next(again));
        // Two rows after the restart show both themes were stored, not only held in memory.
        ThemeScreen.waitFor(() -> grid(kept).getChildCount() == 2);

        // A long press on row 0 starts selection. After 300 ms of idle, a plain click on row 1
        // adds it, so operate now acts on both.
        grid(kept).getChildAt(0).findViewById(R.id.custom_themes_wallpaper).performLongClick();
        MainScreen.idle(300);
        grid(kept).getChildAt(1).findViewById(R.id.custom_themes_wallpaper).performClick();
        kept.findViewById(R.id.operate).performClick();
        // The dialog's view tree is searched for a TextView whose text is the confirm string, and
        // that view is clicked.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof TextView && kept.getString(R.string.confirm).contentEquals(((TextView) v).getText())).performClick();
        ThemeScreen.waitFor(() -> grid(kept).getChildCount() == 0);
        assertTrue(kept.findViewById(R.id.empty_layout).isShown());
        // With every custom theme deleted, the stored number item falls back to
        // LockPasswordManager.numberTypeId.
        assertEquals(LockPasswordManager.numberTypeId, LockPasswordManager.getNumberItemId());
    }
}
