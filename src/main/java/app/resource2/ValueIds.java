/*
 * Holds one value resource identifier as an integer constant.
 */
package app.resource2;

public final class ValueIds {
    public static final int VALUE_1 = 2131887801;
}
