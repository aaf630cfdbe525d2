package unnamed;

import java.util.Comparator;

/**
 * Function to sort feed list in decreasing order of time stamp.
 */
public final class FeedItemTimeComparator implements Comparator {

	public FeedItemTimeComparator(ChatDataManager owner) {
		this.owner = owner;
	}

	final ChatDataManager owner;

	@Override
	public final int compare(Object o1, Object o2) {
		FeedItem feedItem1 = (FeedItem)o1;
		FeedItem feedItem2 = (FeedItem)o2;

		// Timestamps are already longs, so nothing is parsed here.
		long timeStamp1 = feedItem1.timestamp;
		long timeStamp2 = feedItem2.timestamp;

		// Larger timestamp first: 200 sorts before 100; equal timestamps give 0.
		if(timeStamp1 == timeStamp2){
			return 0;
		}else if(timeStamp1 > timeStamp2){
			return -1;
		}
		
		return 1;
	}

	private static int compareFeedItems(FeedItem feedItem1, FeedItem feedItem2) {
		long timeStamp1 = feedItem1.timestamp;
		long timeStamp2 = feedItem2.timestamp;

		if(timeStamp1 == timeStamp2){
			return 0;
		}else if(timeStamp1 > timeStamp2){
			return -1;
		}

		return 1;
	}
}
