package unnamed;

import java.util.Comparator;

/**
 * Sorts announcements in decreasing order of sequence number.
 */
public final class OrderedItemDescComparator implements Comparator {

	public OrderedItemDescComparator(ChatDataManager owner) {
		this.owner = owner;
	}

	final ChatDataManager owner;

	@Override
	public final int compare(Object o1, Object o2) {
		Announcement store_1 = (Announcement)o1;
		Announcement store_2 = (Announcement)o2;

		// sequence is the announcement's position number from the server.
		long seqNo1 = store_1.sequence;
		long seqNo2 = store_2.sequence;

		// Larger sequence first: 12 sorts before 9; equal values give 0.
		if(seqNo1 == seqNo2){
			return 0;
		}else if(seqNo1 > seqNo2){
			return -1;
		}
		return 1;
	}

	private static int compareAnnouncements(Announcement announcement1, Announcement announcement2) {
		long seqNo1 = announcement1.sequence;
		long seqNo2 = announcement2.sequence;

		if(seqNo1 == seqNo2){
			return 0;
		}else if(seqNo1 > seqNo2){
			return -1;
		}
		return 1;
	}
}
