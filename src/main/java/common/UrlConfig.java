package common;

/**
 * Setting keys of the browser's web addresses.
 */
public final class UrlConfig {
    /** Key of the stored link template ("PRISARIO_URL" stands for the long-pressed link). */
    public static final String linkTemplate = "prisario_link_template";

    private UrlConfig() {
    }
}
