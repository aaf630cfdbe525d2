package unnamed;

/**
 * The push connection's state shared between the socket reader and the service: whether the
 * socket is connected, and which unsubscribe request (5, or 293 at logout) was written last.
 */
public class Cache {
    public static boolean isTCPConnected;
    public static boolean unsubRequestSent;
    public static int unsubRequestType;
}
