package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * A feed of the "all" kind, sent to a list of people: their names, their ids and the cached
 * colleagues among them.
 */
public final class AllTypeFeed extends MessageItem {

    public ArrayList<String> recipientNames = new ArrayList<String>();
    public ArrayList<String> recipientIds = new ArrayList<String>();
    public ArrayList<Contact> members = new ArrayList<Contact>();
    public String headerHtml;
    public String imageUrl;

    /**
     * The arguments of ChatThread's constructor; userNamesList is the comma-separated list of the
     * recipients' names.
     */
    public AllTypeFeed(String sender, String type, String path, String fq, String mx,
                       String displayname, String lastmessage, String counterdata,
                       String summary, String lastmessageid, String lastmessagetime,
                       String displayNameOfSender, String fedId, String stop1, String stop2,
                       String stop4, String someticid, boolean israpidmessage,
                       String lastactivitytime, String pushmessagecount, String invitation,
                       String status, String userNamesList, int counter, String securityQuestion) {
        super(sender, type, path, fq, mx, displayname, lastmessage, counterdata, summary, lastmessageid,
                lastmessagetime, displayNameOfSender, fedId, stop1, stop2, stop4, someticid, israpidmessage,
                lastactivitytime, pushmessagecount, invitation, status, counter, securityQuestion);
        setRecipientIds(userNamesList);
        imageUrl = someticid;
    }

    /** A poll read from a feed answer (see MessageItem(HashMap)). */
    public AllTypeFeed(java.util.HashMap response) {
        super(response);
    }

    /**
     * Adds each comma-separated name to recipientNames. A null list changes nothing.
     */
    public final void setRecipientIds(String names) {
        if (names != null) {
            StringTokenizer st = new StringTokenizer(names, ",");
            while (st.hasMoreTokens()) {
                recipientNames.add(st.nextToken());
            }
        }
    }

    /**
     * Adds each comma-separated id to recipientIds, and its cached colleague to members. A null
     * list changes nothing.
     */
    public final void setUserIdList(String ids) {
        if (ids != null) {
            StringTokenizer st = new StringTokenizer(ids, ",");
            while (st.hasMoreTokens()) {
                String uid = st.nextToken();
                recipientIds.add(uid);
                Colleague member = ColleagueCache.getColleague(uid);
                if (member != null) {
                    members.add(member);
                }
            }
        }
    }
}
