package theme;

/**
 * Receives the current colour theme from {@link ModuleRegistry}: on registration changes of the
 * theme are delivered to every registered receiver.
 */
public interface DialogFactory {

    void onAppEvent(ColorTheme colorTheme);
}
