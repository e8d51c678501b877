/*
 * Keeps an EditText at or below a maximum length and shows the count as "length/max" in an
 * optional counter view. It reads the EditText it was given rather than the callback argument, so
 * it belongs on that same field.
 */
package app.lock.guide;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class MaxLengthWatcher
        implements TextWatcher {
    private final int maxLength;
    private final EditText editText;
    private final TextView counterView;

    public MaxLengthWatcher(int maxLength, EditText editText, TextView counterView) {
        this.maxLength = maxLength;
        this.editText = editText;
        this.counterView = counterView;
        if (counterView != null) {
            counterView.setText(editText.length() + "/" + maxLength);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable etd = this.editText.getText();
        if (etd == null) {
            return;
        }
        // Longer text is cut to the first maxLength characters and the cursor is moved to the end.
        // The setText call fires this watcher again, but the text then fits. Example: with a max
        // of 10, typing a 12th character leaves 10 characters and "10/10".
        if (etd.length() > this.maxLength) {
            String text = etd.toString();
            this.editText.setText(text.substring(0, this.maxLength));
            Selection.setSelection(this.editText.getText(), this.editText.length());
        }
        if (this.counterView != null) {
            String info = this.editText.length() + "/" + this.maxLength;
            this.counterView.setText(info);
        }
    }
}
