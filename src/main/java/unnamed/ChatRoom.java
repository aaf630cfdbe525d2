package unnamed;

/**
 * A group chat room the user has joined, by its jid; type 3 marks the room that is open now.
 */
public final class ChatRoom {
    public String jid;
    public int type;
}
