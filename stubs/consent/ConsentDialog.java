// Stand-in for the consent SDK's ad-consent dialog. No ads are served, so there is nothing to
// consent to: no dialog shows and the result is "go on" (0), unless a test's own call makes it
// answer as a user who refuses (1).
package consent;

import android.app.Activity;

public class ConsentDialog {

    private static int answer;

    private ConsentDialog() {
    }

    /** Only a test calls this: the answer the dialog gives from then on. */
    public static void answerForTest(int result) {
        answer = result;
    }

    public static void show(Activity activity, DialogFactory2 factory) {
        if (factory.getCallback() != null) {
            factory.getCallback().onResult(answer);
        }
    }
}
