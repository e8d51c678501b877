// Stand-in for the app-wall SDK's poster cache (the app-wall server can't be reached): nothing to
// preload.
package app.gift.poster;

public class GiftPosterLoader {
    public static void preload(String url) {
    }
}
