package theme;

/**
 * The colours of the current app theme, as handed out by {@link ModuleRegistry}.
 */
public abstract class ColorTheme {

    public abstract int getStatusBarColor();

    /** Tint of toolbar icons (navigation, overflow). */
    public abstract int getIconColor();
}
