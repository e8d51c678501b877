package bus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/** The app's one event bus, over greenrobot EventBus; subscribers mark methods with @Subscribe. */
public class EventDispatcher {

    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private final EventBus bus = EventBus.builder()
            .logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false)
            .build();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public static EventDispatcher getDefault() {
        return INSTANCE;
    }

    /** Registers the subscriber; an object without @Subscribe methods (e.g. a base class registering any subclass) is skipped. */
    public void register(Object subscriber) {
        if (bus.isRegistered(subscriber)) {
            return;
        }
        try {
            bus.register(subscriber);
        } catch (EventBusException e) {
            // An object with no @Subscribe methods has nothing to receive; other faults stand.
            if (String.valueOf(e.getMessage()).indexOf("no public methods") < 0) {
                throw e;
            }
        }
    }

    public void unregister(Object subscriber) {
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public boolean isRegistered(Object subscriber) {
        return bus.isRegistered(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
