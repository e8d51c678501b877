package callback;

import android.view.View;

/**
 * A value edited in a picker: the value shown first and the value chosen.
 */
public interface EditCallback {

    String getCurrentValue();

    void onValueSelected(View view, String value);
}
