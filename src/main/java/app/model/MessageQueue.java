/*
 * Collects strings in insertion order; getItems returns the live backing list, so callers' edits
 * change it.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class MessageQueue {
    private final List<String> items = new ArrayList<>();

    public void add(String str) {
        items.add(str);
    }

    public List<String> getItems() {
        return items;
    }
}
