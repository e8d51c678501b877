package webclient;

/**
 * Told the URL of the tab shown, each time it changes.
 */
public interface UrlChangeListener {

    void onUrlChanged(String url);
}
