/*
 * Maps the running package name to a variant number: 0 and 2 for the two listed package names, and
 * 1 for any other package.
 */
package app.lock.guide;

import android.content.Context;

public class AppVariant {
    public static int getAppVariant(Context context) {
        switch (context.getPackageName()) {
            case "tool.app.safe.applocker":
                return 0;

            case "applocker.password.safe.fingerprint.locker":
                return 2;

            default:
                return 1;
        }
    }
}
