// Stand-in for the app-wall SDK's image preloader (the app-wall server can't be reached): nothing
// to preload.
package x4;

public class ImageLoader {
    public static void preload(String url) {
    }
}
