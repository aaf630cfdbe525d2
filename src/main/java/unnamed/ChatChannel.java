package unnamed;

/**
 * A chat channel of the session, found by its id.
 */
public final class ChatChannel {
    public String id;
}
