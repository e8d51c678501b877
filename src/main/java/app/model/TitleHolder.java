/*
 * Mutable wrapper for a single public title string, set at construction.
 */
package app.model;

public class TitleHolder {
    public String title;

    public TitleHolder(String str) {
        this.title = str;
    }
}
