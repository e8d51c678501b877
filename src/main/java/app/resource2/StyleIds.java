/*
 * Holds three style resource identifiers as integer constants.
 */
package app.resource2;

public final class StyleIds {
    public static final int STYLE_1 = 2130968642;
    public static final int STYLE_2 = 2130969239;
    public static final int STYLE_3 = 2130969459;
}
