/*
 * Orders entries by ascending position and, when positions are equal, puts the larger getId()
 * first; both arguments are cast to ListEntry.
 */
package unnamed;

import java.util.Comparator;

public final class PositionComparator implements Comparator {
    private static int compareItems(ListEntry n1, ListEntry nm2) {
        if (n1.position > nm2.position) {
            return 1;
        }
        if (n1.position != nm2.position)
            return -1;
        // With equal positions and ids 7 and 3, the entry with id 7 sorts first.
        if (n1.getId() > nm2.getId()) {
            return -1;
        }
        if (n1.getId() < nm2.getId()) {
            return 1;
        }
        return 0;
    }

    public final int compare(Object obj, Object obj2) {
        return compareItems((ListEntry) obj, (ListEntry) obj2);
    }
}
