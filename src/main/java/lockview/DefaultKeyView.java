package lockview;

import android.content.Context;

/**
 * The default keypad: keys without outline that light up while pressed.
 */
public class DefaultKeyView extends BaseNumberKeyView {

    public DefaultKeyView(Context context) {
        super(context);
    }
}
