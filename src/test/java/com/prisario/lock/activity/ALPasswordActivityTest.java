/*
 * Robolectric tests of ALPasswordActivity, each built through open with an operation string that
 * picks the job: first setup, verification, changing the password, lock type or sub-password, the
 * security question and the forgotten-password reset. Input reaches the screen as a user's would:
 * pin clicks keypad keys by digit, pattern sends synthetic touches across the 3x3 grid, and answer
 * fills the first shown edit field and taps the first shown button. After every input the main
 * looper is run for 300 ms so posted work settles. Results are read back from the shared
 * AppLockPreferences, LockScreenManager and LockPasswordManager, which are set before an activity
 * opens when a test needs a stored password or mode.
 */
package com.prisario.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import app.lock.core.LockScreenManager;
import app.lock.guide.AppLockPreferences;
import app.lock.guide.LockPasswordManager;
import lockview.BaseNumberKeyView;
import tool.app.safe.applocker.R;

/** The password screen's jobs, driven through its keypad, pattern grid and security question. */
@RunWith(RobolectricTestRunner.class)
public class ALPasswordActivityTest {

    static final AppLockPreferences PREFS = AppLockPreferences.getInstance();

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // An external storage dir is registered before the activity is built.
        ShadowEnvironment.addExternalDir("sdcard");
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Activity open(String operation) {
        return open(ALPasswordActivity.class, ALPasswordActivity.createIntent(RuntimeEnvironment.getApplication(), operation));
    }

    static void idle() {
        // Runs main-looper tasks due within the next 300 ms, letting delayed feedback and screen
        // switches happen before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static void pin(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            // Each digit indexes the key id table: '7' - '0' gives index 7. Only the characters 0
            // to 9 are valid here.
            activity.findViewById(BaseNumberKeyView.NUMBER_KEY_IDS[digit - '0']).performClick();
        }
        idle();
    }

    /** Draws through the cells (1..9, row by row) of the 3x3 grid. */
    static void pattern(Activity activity, int... cells) {
        idle(); // lets a grid just put up be laid out
        // The grid is matched by simple class name among shown views.
        View grid = find(activity.getWindow().getDecorView(), v -> v.getClass().getSimpleName().equals("PatternView"));
        // Cells are 85% of the grid's smaller side split in three, and the 3x3 block is centred;
        // on a 600x600 grid each cell is 170 px, the margin is (600 - 510) / 2 = 45, so cell 1's
        // centre is at (130, 130).
        float size = Math.min(grid.getWidth(), grid.getHeight()) * 0.85f / 3f;
        long time = SystemClock.uptimeMillis();
        // The loop runs cells.length + 1 times: DOWN on the first cell, MOVE through the others,
        // and a final UP that the Math.min clamp places on the last cell again. At least one cell
        // must be given.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)] - 1;
            // Cell numbers are 1-based row by row: cell 6 becomes index 5, column 5 % 3 = 2, row 5
            // / 3 = 1.
            float x = (grid.getWidth() - size * 3) / 2 + size * (cell % 3 + 0.5f);
            float y = (grid.getHeight() - size * 3) / 2 + size * (cell / 3 + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            grid.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
        }
        idle();
    }

    static View find(View view, java.util.function.Predicate<View> test) {
        // Depth-first and parent before children; a view that is not shown never matches, and
        // neither do its children, since they are not shown either.
        if (view.isShown() && test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown text view with the string resource's text, or null. */
    static TextView text(Activity activity, int stringRes) {
        String text = activity.getString(stringRes);
        // contentEquals compares the view's CharSequence directly, so styled text still matches
        // the plain resource string.
        return (TextView) find(activity.getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    static void answer(Activity activity, String answer) {
        ((EditText) find(activity.getWindow().getDecorView(), v -> v instanceof EditText)).setText(answer);
        find(activity.getWindow().getDecorView(), v -> v instanceof Button).performClick();
        idle();
    }

    static Intent next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // An intent with no component stands in for none started, so callers never receive null.
        return next == null ? new Intent() : next;
    }

    @Test
    public void firstRunPatternMustBeLongEnoughAndMatchThenOpensTheApp() {
        Activity activity = open("init_password");
        // Three cells are refused as too short, while four are accepted.
        pattern(activity, 1, 2, 3);
        assertTrue(text(activity, R.string.pu_pattern_too_short) != null);
        pattern(activity, 1, 2, 3, 6);
        pattern(activity, 1, 2, 3, 5);
        // A confirmation that differs stores nothing, and the next pattern is taken as a fresh
        // first entry, hence two more draws.
        assertTrue(text(activity, R.string.pu_password_not_match) != null);
        assertFalse(LockScreenManager.hasPassword());
        pattern(activity, 1, 2, 3, 6);
        pattern(activity, 1, 2, 3, 6);
        // The pattern is stored as its cell numbers in drawing order.
        assertEquals("1236", PREFS.getPatternPassword());
        assertEquals(2000, PREFS.getPasswordModel());
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void firstRunSwitchedToAPinRefusesAMismatch() {
        Activity activity = open("init_password");
        ((View) text(activity, R.string.pu_number_lock_style).getParent()).performClick();
        pin(activity, "1234");
        pin(activity, "4321");
        assertTrue(text(activity, R.string.pu_password_not_match) != null);
        // After the mismatch the number password stays empty.
        assertEquals("", PREFS.getNumberPassword());
        pin(activity, "1234");
        pin(activity, "1234");
        assertEquals("1234", PREFS.getNumberPassword());
        assertEquals(1000, PREFS.getPasswordModel());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void verifyRefusesAWrongPinKeepingTheCountAndPassesTheRightOne() {
        PREFS.setNumber4Password("1234");
        LockScreenManager.getInstance().setErrorCount(0);
        Activity activity = open("verify_number_4_password");
        pin(activity, "1111");
        assertTrue(text(activity, R.string.pu_failed_verification_try_again) != null);
        // A wrong PIN raises the error count to 1 and keeps the screen open.
        assertEquals(1, LockScreenManager.getInstance().getErrorCount());
        assertFalse(activity.isFinishing());
        pin(activity, "1234");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // The right PIN returns RESULT_OK, finishes and resets the error count to 0.
        assertEquals(0, LockScreenManager.getInstance().getErrorCount());
    }

    @Test
    public void settingsChangeThePasswordTheLockTypeAndTheSubPassword() {
        PREFS.setNumber6Password("123456");
        LockPasswordManager.setMode(3000);
        Activity activity = open("modify_password");
        pin(activity, "654321");
        pin(activity, "654321");
        assertEquals("654321", PREFS.getNumberPassword6());
        assertTrue(activity.isFinishing());

        activity = open("setting_number_4");
        pin(activity, "4321");
        pin(activity, "4321");
        assertEquals("4321", PREFS.getNumberPassword());
        // Setting a 4-digit PIN also changes the mode to 1000.
        assertEquals(1000, LockPasswordManager.getMode());

        activity = open("setting_pattern_sub");
        pattern(activity, 7, 8, 9, 6);
        pattern(activity, 7, 8, 9, 6);
        assertEquals("7896", PREFS.getPatternPassword());
        assertEquals(2000, PREFS.getSubPasswordType());
        // Setting the pattern sub-password records its type as 2000 but leaves the mode as the
        // previous step set it.
        assertEquals(1000, LockPasswordManager.getMode());
    }

    @Test
    public void securityQuestionNeedsAnAnswerAndCanBeChanged() {
        Activity activity = open("setting_secret_guard");
        answer(activity, " ");
        // An answer of a single space counts as empty, so nothing is saved.
        assertTrue(text(activity, R.string.pu_secret_empty_answer) != null);
        assertEquals("", PREFS.getString("save_secret_answer", ""));
        answer(activity, "Rex");
        // The saved question is entry 0 of the question array, the one used when the test chose
        // none.
        String question = activity.getResources().getStringArray(R.array.pu_secret_questions)[0];
        assertEquals(question, PREFS.getString("save_secret_question", ""));
        assertEquals("Rex", PREFS.getString("save_secret_answer", ""));
        assertTrue(activity.isFinishing());

        activity = open("change_secret_guard");
        answer(activity, "Max");
        // Changing the guard keeps the question and replaces only the answer.
        assertEquals(question, PREFS.getString("save_secret_question", ""));
        assertEquals("Max", PREFS.getString("save_secret_answer", ""));
    }

    @Test
    public void forgottenPasswordIsResetAfterTheRightAnswer() {
        PREFS.setNumber4Password("1234");
        PREFS.putString("save_secret_question", "Pet?");
        PREFS.putString("save_secret_answer", "Rex");
        LockPasswordManager.setMode(1000);
        Activity activity = open("forget_password");
        answer(activity, "Max");
        assertTrue(text(activity, R.string.pu_secret_wrong_answer) != null);
        // After a wrong answer the keypad is absent or hidden, so no new PIN can be typed.
        assertTrue(activity.findViewById(R.id.pu_number_1) == null || !activity.findViewById(R.id.pu_number_1).isShown());
        // "rex" matches the stored "Rex", so the answer check ignores case; the keypad then takes
        // the new PIN twice.
        answer(activity, "rex");
        pin(activity, "9999");
        pin(activity, "9999");
        assertEquals("9999", PREFS.getNumberPassword());
        assertTrue(activity.isFinishing());
    }
}
