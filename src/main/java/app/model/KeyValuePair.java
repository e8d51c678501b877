/*
 * Mutable pair of two public strings, a key and its value, set once at construction.
 */
package app.model;

public class KeyValuePair {
    public String key;
    public String value;

    public KeyValuePair(String str, String str2) {
        this.key = str;
        this.value = str2;
    }
}
