/*
 * Reports a fixed flavor of 0, so isFlavorDefault returns true and isFlavorOne false.
 */
package app.lock.guide;

public class BuildFlavor {
    public static int getFlavor() {
        return 0;
    }

    public static boolean isFlavorDefault() {
        return getFlavor() ==0;
    }

    public static boolean isFlavorOne() {
        return getFlavor() ==1;
    }
}
