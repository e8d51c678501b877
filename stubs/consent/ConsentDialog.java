// Stand-in for the consent SDK's ad-consent dialog. No ads are served, so there is nothing to
// consent to: no dialog shows and the result is "go on" (0).
package consent;

import android.app.Activity;

public class ConsentDialog {

    private ConsentDialog() {
    }

    public static void show(Activity activity, DialogFactory2 factory) {
        if (factory.getCallback() != null) {
            factory.getCallback().onResult(0);
        }
    }
}
