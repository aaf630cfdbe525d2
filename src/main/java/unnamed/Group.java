package unnamed;

import java.util.HashMap;

/**
 * A group as the server lists it: one map of strings per group, keyed by the field names.
 */
public final class Group {
    public String id;
    public String jid;
    public String name;
    public String description;
    public String ownerId;
    public String category;
    public int memberCount;
    public int unreadCount;
    public String photoUrl;
    public String createdAt;
    public String updatedAt;
    public String status;

    public Group(HashMap<String, String> map) {
        id = map.get("id");
        jid = map.get("jid");
        name = map.get("name");
        description = map.get("description");
        ownerId = map.get("ownerId");
        category = map.get("category");
        memberCount = parseCount(map.get("memberCount"));
        unreadCount = parseCount(map.get("unreadCount"));
        photoUrl = map.get("photoUrl");
        createdAt = map.get("createdAt");
        updatedAt = map.get("updatedAt");
        status = map.get("status");
    }

    // A missing or non-numeric count is 0.
    private static int parseCount(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
