/*
 * Covers the lock screen, with passwords stored and LockPasswordManager mode 1000 set through
 * ALPasswordActivityTest's helpers. MainActivity started with show_lock goes to LockActivity,
 * which shows the hint and finishes only on the right PIN. Wrong PINs are counted across two lock
 * screens until the forgot entry appears. A stored pattern sub-password unlocks after the style
 * switch.
 */
package com.prisario.lock.activity;

import static com.prisario.lock.activity.ALPasswordActivityTest.PREFS;
import static com.prisario.lock.activity.ALPasswordActivityTest.next;
import static com.prisario.lock.activity.ALPasswordActivityTest.open;
import static com.prisario.lock.activity.ALPasswordActivityTest.pattern;
import static com.prisario.lock.activity.ALPasswordActivityTest.pin;
import static com.prisario.lock.activity.ALPasswordActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.lock.core.LockScreenManager;
import app.lock.guide.LockPasswordManager;
import tool.app.safe.applocker.R;

/** The lock over the app: asked for on the next start, opened by the password or the second one. */
@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

    @Test
    public void nextStartIsLockedUntilTheRightPin() {
        PREFS.setNumber4Password("1234");
        PREFS.setPasswordHint("my dog");
        LockPasswordManager.setMode(1000);
        // The show_lock extra makes MainActivity start LockActivity as its next activity.
        Activity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("show_lock", true));
        Intent lock = next(main);
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        Activity activity = open(LockActivity.class, lock);
        // The hint is found by searching the whole view tree for a TextView with that exact text.
        assertTrue(ALPasswordActivityTest.find(activity.getWindow().getDecorView(),
                v -> v instanceof android.widget.TextView && "my dog".contentEquals(((android.widget.TextView) v).getText())) != null);
        pin(activity, "1111");
        assertFalse(activity.isFinishing());
        pin(activity, "1234");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forgotEntryAppearsAfterThreeWrongTriesOverTwoScreens() {
        PREFS.setNumber4Password("1234");
        PREFS.putString("save_secret_question", "Pet?");
        PREFS.putString("save_secret_answer", "Rex");
        LockPasswordManager.setMode(1000);
        // The error count lives in the LockScreenManager singleton and is reset to 0, so tries
        // from earlier work do not add up.
        LockScreenManager.getInstance().setErrorCount(0);
        Activity activity = open(LockActivity.class, new Intent());
        pin(activity, "1111");
        pin(activity, "1111");
        // After two wrong PINs the forgot entry is still absent. The count carries over to a new
        // LockActivity, so the third wrong try, on the second screen, brings it up.
        assertNull(text(activity, R.string.pu_forgot_password));
        activity = open(LockActivity.class, new Intent());
        pin(activity, "1111");
        text(activity, R.string.pu_forgot_password).performClick();
        // Clicking the forgot entry starts a screen with key_operation set to forget_password.
        assertEquals("forget_password", next(activity).getStringExtra("key_operation"));
    }

    @Test
    public void subPasswordAlsoUnlocks() {
        PREFS.setNumber4Password("1234");
        PREFS.setPatternPassword("1236");
        // Sub-password type 2000 goes with the stored pattern 1236. style_switch swaps to the
        // pattern pad, where drawing 1-2-3-6 finishes the lock.
        PREFS.setSubPasswordType(2000);
        LockPasswordManager.setMode(1000);
        Activity activity = open(LockActivity.class, new Intent());
        activity.findViewById(R.id.style_switch).performClick();
        pattern(activity, 1, 2, 3, 6);
        assertTrue(activity.isFinishing());
    }
}
