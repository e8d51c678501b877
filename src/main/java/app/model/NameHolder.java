/*
 * Mutable wrapper for a single public name string, set at construction.
 */
package app.model;

public class NameHolder {
    public String name;

    public NameHolder(String str) {
        this.name = str;
    }
}
