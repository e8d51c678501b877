/*
 * Holds one drawable resource identifier as an integer constant.
 */
package app.resource2;

public final class DrawableIds {
    public static final int DRAWABLE_1 = 2131231517;
}
