/*
 * Orders acknowledgement members by their time field, newest first: a larger time sorts ahead, and
 * equal times compare as equal.
 */
package com.ms.engage.ui;

import java.util.Comparator;

public final class AckMemberDateComparator implements Comparator
{
	public AckMemberDateComparator(final MessageAckMembersList membersList) {
		this.membersList = membersList;
	}

	final MessageAckMembersList membersList;
	public final int compare(final Object object1, final Object object2)
	{
		AckMember ack1, ack2;
		ack1 = (AckMember) object1;
		ack2 = (AckMember) object2;
		if(ack1.time == ack2.time)
			return 0;
		
		// For example, times 200 and 100 give -1 here, so 200 comes first.
		if(ack1.time > ack2.time)
			return -1;
		
		return 1;
	}
	
	
}
