/*
 * Declares one compile-time int constant; code that refers to it compiles its value inline.
 */
package app.res;

public final class ResourceIdsOne {

    public static final int resId = 2130903050;
}
