package com.prisario.gallery.view.recyclerview;

import gallery.view.SpacingDecoration;

/**
 * Equal spacing (in pixels) around each item of a gallery grid.
 */
public class GridSpaceDecoration extends SpacingDecoration {

    public GridSpaceDecoration(int spacing) {
        super(spacing);
    }
}
