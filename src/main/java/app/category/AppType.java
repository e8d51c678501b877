package app.category;

/**
 * Category of an app list entry.
 */
public enum AppType {
    DEFAULT
}
