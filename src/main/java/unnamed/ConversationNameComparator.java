package unnamed;

import java.util.Comparator;

/**
 * Orders conversations alphabetically by their title (name2), case ignored; a null title throws.
 */
final class ConversationNameComparator implements Comparator {

	ConversationNameComparator(ChatDataManager owner) {
		this.owner = owner;
	}

	final ChatDataManager owner;

	@Override
	public final int compare(Object o1, Object o2) {
		Folder conversation1 = (Folder) o1;
		Folder conversation2 = (Folder) o2;
		return conversation1.name2.toLowerCase().compareTo(conversation2.name2.toLowerCase());
	}
}
