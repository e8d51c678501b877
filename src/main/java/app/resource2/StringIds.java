/*
 * Holds three string resource identifiers as integer constants.
 */
package app.resource2;

public final class StringIds {
    public static final int STRING_1 = 2131558861;
    public static final int STRING_2 = 2131558862;
    public static final int STRING_3 = 2131558869;
}
