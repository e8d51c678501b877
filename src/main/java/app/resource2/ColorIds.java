/*
 * Holds one colour resource identifier as an integer constant.
 */
package app.resource2;

public final class ColorIds {
    public static final int COLOR_1 = 2131099979;
}
