package unnamed;

/**
 * Selection flag and display type for one MessageItem; owner is fixed.
 */
public final class MessageState {
	public boolean selected;
	public int index;
	public int maxLines;
	public boolean showComments;
	final MessageItem owner;

	public MessageState(MessageItem item) {
		owner = item;
	}
}
