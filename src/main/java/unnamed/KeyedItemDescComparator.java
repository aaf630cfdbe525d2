package unnamed;

import java.util.Comparator;

/**
 * Sorts folder data in decreasing order of summary.
 */
public final class KeyedItemDescComparator implements Comparator {

	public KeyedItemDescComparator(ChatDataManager owner) {
		this.owner = owner;
	}

	final ChatDataManager owner;

	@Override
	public final int compare(Object o1, Object o2) {
		Folder communityMessage1 = (Folder)o1;
		Folder communityMessage2 = (Folder)o2;

		// summary must hold a decimal long; anything else throws NumberFormatException.
		long timeStamp1 = Long.parseLong(communityMessage1.summary);
		long timeStamp2 = Long.parseLong(communityMessage2.summary);

		// Larger value first: 20 sorts before 5; equal values give 0.
		if(timeStamp1 == timeStamp2){
			return 0;
		}else if(timeStamp1 > timeStamp2){
			return -1;
		}
		return 1;
	}

	private static int compareFolders(Folder folder1, Folder folder2) {
		long timeStamp1 = Long.parseLong(folder1.summary);
		long timeStamp2 = Long.parseLong(folder2.summary);

		if(timeStamp1 == timeStamp2){
			return 0;
		}else if(timeStamp1 > timeStamp2){
			return -1;
		}
		return 1;
	}
}
