package unnamed;

/**
 * The lock that keeps changes to a conversation's messages from the compose screen and from the
 * push side apart.
 */
public final class ChatSync {
    public static final Object LOCK = new Object();
}
