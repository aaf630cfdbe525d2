/*
 * Sorts MessageItem objects so that larger numeric parentId values come first; the FeedManager
 * passed in is only stored.
 */
package unnamed;

import java.util.Comparator;

/**
 * Compares MessageItems by their parsed parentId values in descending order.
 */
public final class ReverseIdComparator implements Comparator {

    final FeedManager taskManager;

    public ReverseIdComparator(FeedManager feedManager) {
        taskManager = feedManager;
    }

    @Override
    public final int compare(Object o, Object o1) {
        MessageItem messageitem=(MessageItem) o;
        MessageItem messageitem1=(MessageItem) o1;
        // Both ids must be decimal long strings; a null or non-numeric parentId makes parseLong
        // throw NumberFormatException, which aborts the sort.
        long id1 = Long.parseLong(messageitem.parentId);
        long id2 = Long.parseLong(messageitem1.parentId);

        if (id1 == id2)
            return 0;
        // Example: ids 5 and 9 give 1 here, so 9 sorts before 5.
        return ((id1 <= id2) ? 1 : -1);
    }

    private static int compareByIdDesc(MessageItem item1, MessageItem item2) {
        long id1 = Long.parseLong(item1.parentId);
        long id2 = Long.parseLong(item2.parentId);
        if(id1 == id2) return 0;
        return (id1 <= id2) ? 1 : -1;
    }
}
