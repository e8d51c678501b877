package theme;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import modules.ApplicationModule;

/**
 * Holds the app's theme module and the screens that follow its colour theme. Screens register in
 * onViewReady and unregister in onDestroy; a {@link DialogFactory} among them gets each new theme.
 */
public class ModuleRegistry {

    private static final ModuleRegistry INSTANCE = new ModuleRegistry();

    private final List<Object> receivers = new CopyOnWriteArrayList<>();
    private ColorTheme colorTheme;

    private ModuleRegistry() {
    }

    public static ModuleRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the colour theme of module as the current one; with notify the registered
     * receivers are told of the new theme.
     */
    public void register(ApplicationModule module, boolean notify) {
        this.colorTheme = module.getColorTheme();
        if (notify) {
            for (Object receiver : receivers) {
                if (receiver instanceof DialogFactory) {
                    ((DialogFactory) receiver).onAppEvent(colorTheme);
                }
            }
        }
    }

    public void register(Object receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregister(Object receiver) {
        receivers.remove(receiver);
    }

    public ColorTheme getColorTheme() {
        return colorTheme;
    }
}
