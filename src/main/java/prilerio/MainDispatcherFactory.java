/*
 * Creates the main dispatcher from a provider and falls back to a placeholder when creation fails.
 * tryCreateDispatcher catches any throwable and passes it, with the provider's hint, to
 * createMissingDispatcher.
 */
package prilerio;

import java.util.List;

import coroutines.MainDispatcher;
import runtime.NothingValueException;

public final class MainDispatcherFactory {
    /**
     * Always true, so createMissingDispatcher returns the placeholder and never reaches the
     * rethrow below it.
     */
    private static final boolean MISSING_DISPATCHER_ENABLED = true;

    static final MissingMainDispatcher createMissingDispatcher(Throwable th, String str) {
        if (MISSING_DISPATCHER_ENABLED) {
            return new MissingMainDispatcher(th, str);
        }
        if (th != null) {
            throw MainDispatcherFactory.<RuntimeException>sneakyThrow(th);
        }
        missingMainDispatcher();
        throw new NothingValueException();
    }

    public static final boolean isMissing(MainDispatcher dispatcher) {
        // Checked through getImmediate, so a dispatcher whose immediate form is the placeholder
        // counts as missing.
        return dispatcher.getImmediate() instanceof MissingMainDispatcher;
    }

    public static final Void missingMainDispatcher() {
        throw new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
    }

    public static final MainDispatcher tryCreateDispatcher(MainDispatcherProvider factory, List<? extends MainDispatcherProvider> list) {
        // Catching Throwable rather than Exception turns Errors into a placeholder too.
        try {
            return factory.createDispatcher(list);
        } catch (Throwable th) {
            return createMissingDispatcher(th, factory.getErrorHint());
        }
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets any throwable escape undeclared. Callers put throw before
        // the call only so the compiler sees the path end.
        throw (T) thrown;
    }
}
