/*
 * Finds and creates the main dispatcher once, while the class initializes. Providers come from a
 * fast loader or, when the system property turns that off, from java.util.ServiceLoader. The
 * provider with the highest priority creates the dispatcher and receives the full provider list.
 * No provider, a null dispatcher or any throwable during loading yields a placeholder dispatcher
 * instead of an exception.
 */
package prilerio;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

import coroutines.MainDispatcher;
import sequences.SequenceUtils;

public final class MainDispatcherLoader {
    /**
     * Defaults to true when the property is not set.
     */
    private static final boolean FAST_SERVICE_LOADER = SystemProps.getBoolean("kotlinx.coroutines.fast.service.loader", true);
    public static final MainDispatcherLoader INSTANCE = new MainDispatcherLoader();
    /**
     * Declared after INSTANCE and FAST_SERVICE_LOADER, so both are set when static initialization
     * runs the loader. Placed above them, it would find INSTANCE still null.
     */
    public static final MainDispatcher MAIN_DISPATCHER = INSTANCE.loadMainDispatcher();

    private MainDispatcherLoader() {
    }

    private final MainDispatcher loadMainDispatcher() {
        MainDispatcher dispatcher;
        try {
            List<MainDispatcherProvider> factories;
            if (FAST_SERVICE_LOADER) {
                factories = FastServiceLoader.INSTANCE.loadMainDispatcherProviders();
            } else {
                factories = SequenceUtils.toList(SequenceUtils.asSequence(ServiceLoader.load(MainDispatcherProvider.class, MainDispatcherProvider.class.getClassLoader()).iterator()));
            }
            // Pick the factory with the highest priority
            Iterator<MainDispatcherProvider> it = factories.iterator();
            MainDispatcherProvider factory;
            if (!it.hasNext()) {
                factory = null;
            } else {
                factory = it.next();
                // Only a strictly higher priority replaces the current choice, so on a tie the
                // earlier provider stays. For example, priorities 1, 3, 3 pick the first 3.
                if (it.hasNext()) {
                    int maxPriority = factory.getPriority();
                    do {
                        MainDispatcherProvider next = it.next();
                        int priority = next.getPriority();
                        if (maxPriority < priority) {
                            factory = next;
                            maxPriority = priority;
                        }
                    } while (it.hasNext());
                }
            }
            if (factory != null) {
                dispatcher = MainDispatcherFactory.tryCreateDispatcher(factory, factories);
                if (dispatcher != null) {
                    return dispatcher;
                }
            }
            // Reached when there is no provider or the provider returned null. The placeholder
            // then carries no cause and no hint.
            dispatcher = MainDispatcherFactory.createMissingDispatcher(null, null);
        } catch (Throwable th) {
            dispatcher = MainDispatcherFactory.createMissingDispatcher(th, null);
        }
        return dispatcher;
    }
}
