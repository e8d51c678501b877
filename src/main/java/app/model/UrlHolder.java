/*
 * Mutable wrapper for a single public url string, set at construction.
 */
package app.model;

public class UrlHolder {
    public String url;

    public UrlHolder(String str) {
        this.url = str;
    }
}
