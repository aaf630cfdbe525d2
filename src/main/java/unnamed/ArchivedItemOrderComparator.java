package unnamed;

import java.util.Comparator;

/**
 * Sorts ContactInfo data in decreasing numeric order of avatarPath.
 */
public final class ArchivedItemOrderComparator implements Comparator {

	public ArchivedItemOrderComparator(ChatDataManager owner) {
		this.owner = owner;
	}

	final ChatDataManager owner;

	@Override
	public final int compare(Object o1, Object o2) {
		ContactInfo basicProfileInfo1 = (ContactInfo)o1;
		ContactInfo basicProfileInfo2 = (ContactInfo)o2;

		// avatarPath is read as a number here; a null or non-numeric value throws
		// NumberFormatException.
		long version1 = Long.parseLong(basicProfileInfo1.avatarPath);
		long version2 = Long.parseLong(basicProfileInfo2.avatarPath);

		// Larger value first: 7 sorts before 3; equal values give 0.
		if(version1 == version2){
			return 0;
		}else if(version1 > version2){
			return -1;
		}
		return 1;
	}

	private static int compareContactInfos(ContactInfo contactInfo1, ContactInfo contactInfo2) {
		long version1 = Long.parseLong(contactInfo1.avatarPath);
		long version2 = Long.parseLong(contactInfo2.avatarPath);

		if(version1 == version2){
			return 0;
		}else if(version1 > version2){
			return -1;
		}
		return 1;
	}
}
