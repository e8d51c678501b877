/*
 * Checks that the password hint screen saves the typed hint, cut to 30 characters, and finishes on
 * confirm.
 */
package com.prisario.lock.activity;

import static com.prisario.lock.activity.ALPasswordActivityTest.PREFS;
import static com.prisario.lock.activity.ALPasswordActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tool.app.safe.applocker.R;

@RunWith(RobolectricTestRunner.class)
public class PasswordHintActivityTest {

    @Test
    public void hintIsCutTo30CharactersAndSaved() {
        Activity activity = open(PasswordHintActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.input)).setText("a very long hint about my first dog Rex");
        activity.findViewById(R.id.confirm_button_layout).performClick();
        // The 39-character input keeps only characters 0 to 29, so the saved hint ends in "firs".
        assertEquals("a very long hint about my firs", PREFS.getPasswordHint());
        assertTrue(activity.isFinishing());
    }
}
