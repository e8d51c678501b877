package app.styles;

import tool.app.safe.applocker.R;

/**
 * Styleable attribute arrays read by the app's custom views (the same as R.styleable).
 */
public final class StyleableAttrs {

    /** Index 0: banner (boolean), 1: bottom margin (dimension). */
    public static final int[] PasswordOperationView = R.styleable.PasswordOperationView;

    private StyleableAttrs() {
    }
}
