package unnamed;

import java.util.Comparator;

/**
 * Orders messages oldest first by modifiedAt, the time the message was sent.
 */
public final class MessageTimeComparator implements Comparator {

	public MessageTimeComparator(ChatDataManager owner) {
		this.owner = owner;
	}

	final ChatDataManager owner;

	@Override
	public final int compare(Object o1, Object o2) {
		return Long.compare(((FileItem) o1).modifiedAt, ((FileItem) o2).modifiedAt);
	}
}
