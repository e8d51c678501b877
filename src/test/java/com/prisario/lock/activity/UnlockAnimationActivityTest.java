/*
 * Tests that the unlock animation saved in the settings screen is the one the lock screen plays
 * when the right PIN is entered. open reaches the animation screen through the settings row, and
 * unlock builds a lock screen, enters PIN 1234 and waits for the animation to end. The tests then
 * read the final alpha and translation of the lock layout's root view. The second test keeps its
 * animation screen open across two unlocks and switches the animation off between them.
 */
package com.prisario.lock.activity;

import static app.fragment.MainScreen.idle;
import static com.prisario.lock.activity.ALPasswordActivityTest.PREFS;
import static com.prisario.lock.activity.ALPasswordActivityTest.pin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tool.app.safe.applocker.R;

/** The unlock animation chosen in the settings is the one the lock screen plays. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class UnlockAnimationActivityTest {

    /** Opens the animation screen from the settings. */
    static UnlockAnimationActivity open() {
        SettingActivity settings = SettingActivityTest.open();
        settings.findViewById(R.id.unlock_animation_layout).performClick();
        // The screen is built from the intent the settings row started, so it gets the same extras
        // it would get on a device.
        return Robolectric.buildActivity(UnlockAnimationActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /** Unlocks the lock screen with the PIN and lets its animation run out. */
    static LockActivity unlock() {
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, new Intent()).setup().get();
        // A short idle lets work posted at start run before the PIN is entered.
        idle(10);
        pin(lock, "1234");
        // 600 ms covers the animation; the lock must be finishing afterwards, otherwise the final
        // view values would be read mid-animation.
        idle(600);
        assertTrue(lock.isFinishing());
        return lock;
    }

    static View lockView(LockActivity lock) {
        // The content frame's first child is the root of the layout the activity set, which is the
        // view the animation moves or fades.
        return ((android.view.ViewGroup) lock.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void chosenAnimationPlaysWhenTheLockOpens() {
        UnlockAnimationActivity screen = open();
        RecyclerView styles = screen.findViewById(R.id.recycler_view);
        View fadeOut = null;
        for (int i = 0; i < styles.getChildCount(); i++) {
            // The row is found by its title text and not by position; getText returns a
            // CharSequence, hence contentEquals. If no title matches, fadeOut stays null and the
            // click below throws.
            if (screen.getString(R.string.fade_out).contentEquals(((TextView) styles.getChildAt(i).findViewById(R.id.title)).getText())) {
                fadeOut = styles.getChildAt(i);
            }
        }
        fadeOut.performClick();
        assertTrue(fadeOut.findViewById(R.id.check_icon).isShown());
        screen.findViewById(R.id.save).performClick();
        assertTrue(screen.isFinishing());
        // Fade out is stored as index 4 in the preferences; 0 is the default when nothing is
        // saved.
        assertEquals(4, PREFS.getInt("unlock_animation_style_index", 0));

        // Faded out where it stood.
        View view = lockView(unlock());
        // Alpha 0 with no translation means the view faded in place and did not slide.
        assertEquals(0f, view.getAlpha(), 0f);
        assertEquals(0f, view.getTranslationY(), 0f);
    }

    @Test
    public void defaultSlidesUpAndSwitchedOffTheLockJustCloses() {
        UnlockAnimationActivity screen = open();
        // Nothing saved: the first style (slide up) is the one in force.
        View view = lockView(unlock());
        // A translation of minus the view's own height means the view slid up by its full height
        // while staying opaque.
        assertEquals(-view.getHeight(), view.getTranslationY(), 0f);
        assertEquals(1f, view.getAlpha(), 0f);
        screen.findViewById(R.id.unlock_animation_layout).performClick();
        // With the animation switched off, the style list and the save button are hidden.
        assertFalse(screen.findViewById(R.id.recycler_view).isShown());
        assertFalse(screen.findViewById(R.id.save).isShown());
        view = lockView(unlock());
        // No translation and still visible: the lock closed without moving its view.
        assertEquals(0f, view.getTranslationY(), 0f);
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
