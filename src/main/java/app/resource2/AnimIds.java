/*
 * Holds one animation resource identifier as an integer constant.
 */
package app.resource2;

public final class AnimIds {
    public static final int ANIM_1 = 2131427367;
}
