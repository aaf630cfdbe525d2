package unnamed;

import com.ms.engage.Engage;

import java.util.Comparator;

/**
 * Orders messages by numeric timestamp. When Engage.sortOrder is "OTN", ignoring case, older
 * messages come first; otherwise newer ones do. Equal times give 0.
 */
public final class MessageTimeComparator2 implements Comparator {

	public MessageTimeComparator2(ChatDataManager owner) {
		this.owner = owner;
	}

	final ChatDataManager owner;

	@Override
	public final int compare(Object o1, Object o2) {
		Message2 feedMesg_j = (Message2)o1;
		Message2 feedMesg_k = (Message2)o2;
		// Timestamps are decimal strings; a null or non-numeric one throws NumberFormatException.
		long timeA = Long.parseLong(feedMesg_j.timestamp);
		long timeB = Long.parseLong(feedMesg_k.timestamp);

		if(timeA == timeB){
			return 0;
		}

		if(Engage.sortOrder.equalsIgnoreCase("OTN")){
			if(timeA <= timeB){
				return -1;
			}
		}else if(timeA > timeB){
			return -1;
		}
		
		return 1;
	}

	private static int compareMessages(Message2 message1, Message2 message2) {
		long timeA = Long.parseLong(message1.timestamp);
		long timeB = Long.parseLong(message2.timestamp);

		if(timeA == timeB){
			return 0;
		}

		if(Engage.sortOrder.equalsIgnoreCase("OTN")){
			if(timeA <= timeB){
				return -1;
			}
		}else if(timeA > timeB){
			return -1;
		}

		return 1;
	}
}
