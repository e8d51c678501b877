package com.prisario.gallery.view.recyclerview;

/**
 * An adapter that gives the fast-scroll bubble a text for the row at a position.
 */
public interface FastScrollTextProvider {
    String getFastScrollText(int position);
}
