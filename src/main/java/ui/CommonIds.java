package ui;

import tool.app.safe.applocker.R;

/**
 * View ids of the shared empty-list view (layout dc_layout_empty, inflated from a ViewStub).
 */
public final class CommonIds {

    public static final int emptyText = R.id.empty_text;
    public static final int emptyImage = R.id.empty_image;

    private CommonIds() {
    }
}
