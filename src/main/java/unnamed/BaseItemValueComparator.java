package unnamed;

import java.util.Comparator;

/**
 * Sorts nodes in decreasing order of id.
 */
public final class BaseItemValueComparator implements Comparator {

	public BaseItemValueComparator(ChatDataManager owner) {
		this.owner = owner;
	}

	final ChatDataManager owner;

	@Override
	public final int compare(Object o1, Object o2) {
		Node baseItem_1 = (Node)o1;
		Node baseItem_2 = (Node)o2;

		// Compared with == and > rather than by subtraction, so large ids cannot overflow the
		// result.
		long dburl1 = baseItem_1.getId();
		long dburl2 = baseItem_2.getId();

		// Larger id first; equal ids give 0.
		if(dburl1 == dburl2){
			return 0;
		}else if(dburl1 > dburl2){
			return -1;
		}
		return 1;
	}

	private static int compareNodes(Node node1, Node node2) {
		long dburl1 = node1.getId();
		long dburl2 = node2.getId();

		if(dburl1 == dburl2){
			return 0;
		}else if(dburl1 > dburl2){
			return -1;
		}
		return 1;
	}
}
