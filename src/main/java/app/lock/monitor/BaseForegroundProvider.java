/*
 * Base for foreground providers: it holds the context and one reusable two-slot package/class
 * array, and create() always returns the usage-stats provider.
 */
package app.lock.monitor;

import android.content.Context;

public abstract class BaseForegroundProvider implements ForegroundProvider {

    protected Context context;
    protected final String[] foregroundApp;

    public static ForegroundProvider create(Context context) {
        return new UsageStatsForegroundProvider(context);
    }

    public BaseForegroundProvider(Context context) {
        this.context = context;
        foregroundApp = new String[2];
    }

}
