package app.browser;

import android.app.Activity;

import bus.EventDispatcher;

/**
 * The browser's and the screens' way onto the app's event bus: posts events and registers
 * subscribers (a screen registers itself with addActivity while it lives).
 */
public class BrowserController {

    private static final BrowserController INSTANCE = new BrowserController();

    private BrowserController() {
    }

    public static BrowserController getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        EventDispatcher.getInstance().post(event);
    }

    public void register(Object subscriber) {
        EventDispatcher.getInstance().register(subscriber);
    }

    public void unregister(Object subscriber) {
        EventDispatcher.getInstance().unregister(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return EventDispatcher.getInstance().isRegistered(subscriber);
    }

    public void addActivity(Activity activity) {
        register(activity);
    }

    public void removeActivity(Activity activity) {
        unregister(activity);
    }
}
