package unnamed;

/**
 * Holds the status computed by the owner's isLocked(): 5, 9 or 14.
 */
public final class MessageViewState {

	final Message2 owner;
    public int status;
    public MessageViewState(Message2 owner){
    	this.owner = owner;
    }
}
