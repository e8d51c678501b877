/*
 * Lazily created singleton around one DataWrapper. lookupValue forwards a key with the application
 * context from AppContext and returns the wrapper's result.
 */
package app.lock.core;

import com.prisario.jni.DataWrapper;

import util.AppContext;

public class NativeDataStore {
    private static volatile NativeDataStore instance;
    private final DataWrapper dataWrapper = new DataWrapper();

    private NativeDataStore() {
    }

    public static NativeDataStore getInstance() {
        if (instance == null) {
            synchronized (NativeDataStore.class) {
                if (instance == null) {
                    instance = new NativeDataStore();
                }
            }
        }
        return instance;
    }

    /**
     * Nothing is cached here; each call goes to the wrapper.
     */
    public String lookupValue(String str) {
        return this.dataWrapper.getValue(AppContext.getInstance().getContext(), str);
    }
}
