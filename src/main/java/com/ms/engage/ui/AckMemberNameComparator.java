/*
 * Sorts acknowledgement members alphabetically by name, ignoring case by lowercasing both names
 * before comparing.
 */
package com.ms.engage.ui;

import java.util.Comparator;

public final class AckMemberNameComparator implements Comparator
{
	public AckMemberNameComparator(final MessageAckMembersList membersList) {
		this.membersList = membersList;
	}

	final MessageAckMembersList membersList;
	public final int compare(final Object object1, final Object object2)
	{
		AckMember contact1, contact2;
		contact1 = (AckMember) object1;
		contact2 = (AckMember) object2;
		// Lowercasing first means "bob" and "Alice" compare as "bob" and "alice", so Alice sorts
		// first.
		return contact1.name.toLowerCase().compareTo(contact2.name.toLowerCase());
	}
}
