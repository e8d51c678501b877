package com.prisario.gallery.view.recyclerview.fastscroll;

/**
 * Told when the jump-to-start area of the fast-scroll bar is tapped.
 */
public interface ToppingClickListener {
    void onToppingClick();
}
