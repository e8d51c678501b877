/*
 * Maps the running package name to a variant: 0 and 2 for two fixed package names, and 1 for any
 * other package.
 */
package app.clean2;

import android.content.Context;

public class AppVariantResolver {
    public static int getVariant(Context context) {
        String packageName = context.getPackageName();
        if (!packageName.equals("tool.app.safe.applocker")) {
            if (!packageName.equals("applocker.password.safe.fingerprint.locker")) {
                return 1;
            }
            return 2;
        }
        return 0;
    }
}
