/*
 * Static helpers that treat a null collection as empty, so size checks, emptiness and index
 * checks, filtering and sorting need no null check first.
 */
package util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/** Null-safe collection helpers. */
public class CollectionUtils {

    /** Decides whether an element is removed by {@link #removeIf}. */
    public interface Filter<T> {
        boolean accept(T t);
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isInvalidIndex(List<?> list, int index) {
        // Because it goes through size, a null list makes every index invalid; for a list of
        // three, only 0 to 2 pass.
        return index < 0 || index >= size(list);
    }

    /** Removes the elements the filter accepts. */
    public static <T> void removeIf(List<T> list, Filter<T> filter) {
        if (list == null) {
            return;
        }
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (filter.accept(iterator.next())) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // calling list.remove inside this loop would raise.
                iterator.remove();
            }
        }
    }

    /** A modifiable list holding the one element. */
    public static <T> List<T> singletonList(T t) {
        List<T> list = new ArrayList<>(1);
        list.add(t);
        return list;
    }

    public static <T> void sort(List<T> list, Comparator<? super T> comparator) {
        // Null, empty and single-element lists are left as they are, and the comparator is not
        // called for them.
        if (size(list) > 1) {
            Collections.sort(list, comparator);
        }
    }
}
