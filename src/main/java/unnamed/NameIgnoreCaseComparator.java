package unnamed;

import java.util.Comparator;

/**
 * Orders contacts alphabetically by label, case ignored by lower-casing both; a null label
 * throws.
 */
final class NameIgnoreCaseComparator implements Comparator {

	NameIgnoreCaseComparator(ChatDataManager owner) {
		this.owner = owner;
	}

	final ChatDataManager owner;

	@Override
	public final int compare(Object o1, Object o2) {
		Contact name_1 = (Contact)o1;
		Contact name_2 = (Contact)o2;
		String name1 = name_1.label;
		String name2 = name_2.label;
		return name1.toLowerCase().compareTo(name2.toLowerCase());
	}

	private static int compareContacts(Contact contact1, Contact contact2) {
		String name1 = contact1.label;
		String name2 = contact2.label;
		return name1.toLowerCase().compareTo(name2.toLowerCase());
	}
}
