package unnamed;

import java.util.Comparator;

/**
 * Orders conversations newest first by createdAt, a decimal time in milliseconds; a null or
 * non-numeric createdAt throws NumberFormatException.
 */
final class ConversationTimeComparator implements Comparator {

	ConversationTimeComparator(ChatDataManager owner) {
		this.owner = owner;
	}

	final ChatDataManager owner;

	@Override
	public final int compare(Object o1, Object o2) {
		long time1 = Long.parseLong(((Conversation) o1).createdAt);
		long time2 = Long.parseLong(((Conversation) o2).createdAt);
		if (time1 == time2) {
			return 0;
		}
		return time1 > time2 ? -1 : 1;
	}
}
