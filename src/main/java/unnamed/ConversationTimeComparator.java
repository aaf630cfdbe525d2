package unnamed;

import java.util.Comparator;

/**
 * Orders conversations newest first by updatedAt, the time of their last change in milliseconds.
 */
final class ConversationTimeComparator implements Comparator {

	ConversationTimeComparator(ChatDataManager owner) {
		this.owner = owner;
	}

	final ChatDataManager owner;

	@Override
	public final int compare(Object o1, Object o2) {
		long time1 = ((Folder) o1).updatedAt;
		long time2 = ((Folder) o2).updatedAt;
		if (time1 == time2) {
			return 0;
		}
		return time1 > time2 ? -1 : 1;
	}
}
