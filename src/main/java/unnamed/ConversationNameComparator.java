package unnamed;

import java.util.Comparator;

/**
 * Orders conversations alphabetically by title, case ignored; a null title throws.
 */
final class ConversationNameComparator implements Comparator {

	ConversationNameComparator(ChatDataManager owner) {
		this.owner = owner;
	}

	final ChatDataManager owner;

	@Override
	public final int compare(Object o1, Object o2) {
		Conversation conversation1 = (Conversation) o1;
		Conversation conversation2 = (Conversation) o2;
		return conversation1.title.toLowerCase().compareTo(conversation2.title.toLowerCase());
	}
}
