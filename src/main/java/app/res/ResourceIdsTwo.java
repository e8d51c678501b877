/*
 * Declares three compile-time int constants; code that refers to them compiles their values
 * inline.
 */
package app.res;

public final class ResourceIdsTwo {

    public static final int resLowerA = 2131165302;
    public static final int resLowerB = 2131165772;
    public static final int resLowerC = 2131165774;
}
