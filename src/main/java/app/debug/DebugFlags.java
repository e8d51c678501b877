package app.debug;

/**
 * Whether debug logging is on; off in this build.
 */
public class DebugFlags {
    public static boolean isDebug() {
        return false;
    }
}
