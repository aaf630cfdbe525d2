package unnamed;

import java.util.Comparator;

/**
 * Orders list entries by their position, lowest first.
 */
final class ListEntryComparator implements Comparator {

	ListEntryComparator(ChatDataManager owner) {
		this.owner = owner;
	}

	final ChatDataManager owner;

	@Override
	public final int compare(Object o1, Object o2) {
		return Integer.compare(((ListEntry) o1).position, ((ListEntry) o2).position);
	}
}
