/*
 * Holds one user's presence as a status code, starting at STATUS_OFFLINE, together with the time
 * it last changed. setStatus stores a new code and restamps updatedAt. Folder keeps these objects
 * in its properties table.
 */
package unnamed;

public final class PresenceInfo2
{
    public int status;
    public String statusText;
    public String userId;
    public long updatedAt;
    public String photoUrl;
    public static final int STATUS_OFFLINE = 10001;
    public static final int STATUS_BUSY = 10002;
    public static final int STATUS_ONLINE = 10003;

    public PresenceInfo2(final String userId) {
        this.status = 10001;
        this.userId = userId;
        this.updatedAt = System.currentTimeMillis();
    }

    public final void setStatus(final int status) {
        this.status = status;
        this.updatedAt = System.currentTimeMillis();
    }
}
