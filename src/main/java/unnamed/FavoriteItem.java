/*
 * Builds a favorite entry on the message-item base, typed "FAV". It becomes "GRP" when its name
 * matches a cached conversation, and then takes that conversation's members.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

public final class FavoriteItem extends MessageItem {

    public int count;
    public String title2;
    public String owner;
    public int position;
    public Drawable icon2;
    public boolean isNotified;
    public boolean isFavorite;
    public boolean isPinned;
    public String note;
    public int sortOrder;


    public FavoriteItem(String itemName, String fq, String mx, String author, String title
            , String message, String time, String counter, String name, String someticid, String flag, String lang) {
        super(itemName, "FAV", fq, mx, name, "", someticid, flag, "", message, "N", "", null, null, null, null, title, false, null, null, "N", lang, 0, "N");
        title2 = itemName;
        Folder tConversation = ConversationCache2.getInstance().findConversation(name);
        if (tConversation != null) {
            groupMembers = tConversation.name2;
            type = "GRP";
        }
        // Integer.valueOf throws NumberFormatException for a null or non-numeric counter. position
        // is parsed only from a non-blank time.
        count = Integer.valueOf(counter);
        if (time != null && time.trim().length() > 0) {
            position = Integer.valueOf(time);
        }
        owner = author;
    }

    /**
     * Maps the short keys onto the main constructor's parameters, for example "SZ" to time and
     * "AID" to flag, then loads comments from the same map.
     */
    public FavoriteItem(HashMap hashmap) {
        this((String) hashmap.get("IN"), (String) hashmap.get("FQ"), (String) hashmap.get("MX"), (String) hashmap.get("AU"), (String) hashmap.get("SL"), (String) hashmap.get("SB"), (String) hashmap.get("SZ"), (String) hashmap.get("OU"), (String) hashmap.get("OI"), (String) hashmap.get("FD"), (String) hashmap.get("AID"), (String) hashmap.get("URL"));
        loadComments(hashmap);
    }
}
