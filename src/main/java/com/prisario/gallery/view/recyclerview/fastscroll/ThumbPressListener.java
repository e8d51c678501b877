package com.prisario.gallery.view.recyclerview.fastscroll;

/**
 * Told when the fast-scroll thumb is pressed and let go.
 */
public interface ThumbPressListener {
    void onThumbPressed(boolean pressed);
}
