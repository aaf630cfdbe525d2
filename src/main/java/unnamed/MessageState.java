package unnamed;

/**
 * Selection flag and display type for one MessageItem; owner is fixed.
 */
public final class MessageState {
	public boolean selected;
	public int index;
	/** Lines of the text a feed row shows before "Read more", as the app's other truncated texts. */
	public int maxLines = 4;
	public boolean showComments;
	final MessageItem owner;

	public MessageState(MessageItem item) {
		owner = item;
	}
}
