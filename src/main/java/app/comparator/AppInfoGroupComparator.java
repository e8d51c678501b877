/*
 * Compares AppInfoGroup objects by getSize alone, so groups of equal size tie.
 */
package app.comparator;

import com.prisario.deepcleanmodel.model.entity.AppInfoGroup;

import java.util.Comparator;

/**
 * Orders groups by their size, largest first.
 */
public class AppInfoGroupComparator implements Comparator<AppInfoGroup> {
    @Override
    public int compare(AppInfoGroup lhs, AppInfoGroup rhs) {
        // The arguments are swapped to get descending order. Long.compare avoids the overflow that
        // subtracting two sizes could cause.
        return Long.compare(rhs.getSize(), lhs.getSize());
    }
}
