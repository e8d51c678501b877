/*
 * Static factory that returns a new, empty ItemBuilder on each call.
 */
package gallery.model;

public class ItemBuilder {

    public static ItemBuilder create() {
        ItemBuilder builder = new ItemBuilder();

        return builder;
    }

}
