package unnamed;

import com.ms.engage.Engage;

import java.util.Comparator;

/**
 * Puts types 3, 4 and 6 ahead of other types, then orders contacts by label with case ignored.
 */
final class ParticipantNameComparator implements Comparator {

	ParticipantNameComparator(ChatDataManager owner) {
		this.owner = owner;
	}

	final ChatDataManager owner;

	@Override
	public final int compare(Object o1, Object o2) {
		Contact contact1 = (Contact)o1;
		Contact contact2 = (Contact)o2;
		byte type1 = contact1.kind;
        byte type2 = contact2.kind;
        
        String name1 = contact1.label;
        String name2 = contact2.label;
		// When pendingIntentData has kind 2 and names the self user, type is ignored and only
		// names decide.
		if(Engage.pendingIntentData != null && Engage.pendingIntentData.name.equalsIgnoreCase(Engage.selfJid)
				&& Engage.pendingIntentData.kind == 2) {
			return name1.toLowerCase().compareTo(name2.toLowerCase());
		}

		// Both names are lower-cased first, so "alice" and "Alice" compare as 0.
		if(type1 == type2)
        	return name1.toLowerCase().compareTo(name2.toLowerCase());

        // other types rank together and are ordered by name alone
        if (type1 != 3 && type1 != 4 && type1 != 6
                && type2 != 3 && type2 != 4 && type2 != 6)
            return name1.toLowerCase().compareTo(name2.toLowerCase());

        // types 3, 4 and 6 sort first, in that order
        if (type1 != 3 && type1 != 4 && type1 != 6
                || (type1 == 4 && type2 == 3)
                || (type1 == 6 && type2 == 4)
                || (type1 == 6 && type2 == 3)) {
            return 1;
        } else {
            return -1;
        }
	}

	/**
	 * Same rules as compare, written as separate checks.
	 */
	private static int compareContacts(Contact contact1, Contact contact2) {
		byte type1 = contact1.kind;
		byte type2 = contact2.kind;

		String name1 = contact1.label;
		String name2 = contact2.label;
		if(Engage.pendingIntentData != null && Engage.pendingIntentData.name.equalsIgnoreCase(Engage.selfJid)
				&& Engage.pendingIntentData.kind == 2) {
			return name1.toLowerCase().compareTo(name2.toLowerCase());
		}

		if(type1 == type2)
			return name1.toLowerCase().compareTo(name2.toLowerCase());

		if(type1 != 3 && type1 != 4 && type1 != 6)
			return 1;
		if(type1 == 4 && type2 == 3)
			return 1;
		if(type1 == 6 && type2 == 4)
			return 1;
		if(type1 == 6 && type2 == 3)
			return 1;
		return -1;
	}
}
