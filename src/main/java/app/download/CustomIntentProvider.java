package app.download;

/**
 * Supplied by the browser screen: asks for what a download needs before it can start (the
 * storage permission).
 */
public interface CustomIntentProvider {
    void requestPermission();
}
