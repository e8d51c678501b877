/*
 * Single-method hook that rewrites a URL before use.
 */
package task;

public interface UrlMapper {
    String resolve(String url);
}
