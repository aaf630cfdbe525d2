/*
 * Orders PageItem objects alphabetically by name, ignoring letter case.
 */
package unnamed;

import java.util.Comparator;

public final class NameComparator implements Comparator {
    final ConversationCache2 cache;

    public NameComparator(ConversationCache2 cache) {
        this.cache = cache;
    }

    /**
     * Compares two items by name, ignoring case.
     */
    @Override
    public final int compare(Object left, Object right) {
        PageItem pageItem1 = (PageItem)left;
        PageItem pageItem2 = (PageItem)right;

        String string1 = pageItem1.name;
        String string2 = pageItem2.name;

        // Both arguments must be PageItem objects with non-null names. Lowercasing uses the
        // default locale, then compareTo orders by UTF-16 code units, so apple sorts before
        // Banana.
        string1 = string1.toLowerCase();
        string2 = string2.toLowerCase();

        return string1.compareTo(string2);
    }

    /**
     * Compares two items by name, ignoring case.
     */
    private static int compareByName(final PageItem pageItem1, final PageItem pageItem2) {

        String string1 = pageItem1.name;
        String string2 = pageItem2.name;

        string1 = string1.toLowerCase();
        string2 = string2.toLowerCase();

        return string1.compareTo(string2);
    }

}
