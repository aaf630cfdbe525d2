/*
 * Keeps a chat thread's participants as parallel lists of names, ids and cached colleague records.
 * From these it derives a summary line, plus a single contact for one-to-one threads. The
 * constructors fill names from a comma-separated string or a ready list. removeAttachment and
 * removeUserIds add or remove ids, then recompute the summary through resetCounters and
 * resolveViewIndex. copyFrom carries the participant state over from another thread.
 */
package unnamed;

import com.ms.engage.Engage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public final class ChatThread extends MessageItem {

    public String summary2;
    public Colleague contact;
    /**
     * resolveViewIndex pairs these lists by index, so the name at position i is treated as
     * belonging to the id at position i.
     */
    public ArrayList<String> userNames;
    public ArrayList<String> userIds;
    public ArrayList<Colleague> contacts;
    public String displayName2;
    public String mEngagedId;
    public String sharedUserId;
    public boolean muted2;
    public boolean pinned2;
    public String label;
    public boolean archived2;

    public ChatThread(String sender, String type, String path, String fq, String mx,
                      String displayname, String lastmessage, String counterdata,
                      String summary, String lastmessageid, String lastmessagetime,
                      String displayNameOfSender, String fedId, String stop1, String stop2,
                      String stop4, String someticid, boolean israpidmessage,
                      String lastactivitytime, String pushmessagecount, String invitation,
                      String status, String userNamesList, int counter, String securityQuestion) {
        super(sender, type, path, fq, mx, displayname, lastmessage, counterdata, summary, lastmessageid, lastmessagetime, displayNameOfSender, fedId, stop1, stop2, stop4, someticid, israpidmessage, lastactivitytime, pushmessagecount, invitation, status, counter, securityQuestion);
        userNames = new ArrayList<String>();
        userIds = new ArrayList<String>();
        contacts = new ArrayList<Colleague>();
        displayName2 = "";
        summary2 = "";
        label = "";

        // StringTokenizer skips empty tokens, so "Ann,,Bob," adds only Ann and Bob. A null list
        // leaves userNames empty.
        if (userNamesList != null) {
            // we need to populate the text-lables
            StringTokenizer st = new StringTokenizer(userNamesList, ",");
            while (st.hasMoreTokens()) {
                String s = st.nextToken();
                userNames.add(s);
            }
        }
    }

    /**
     * Reads participants from the map, preferring the "to_users_list" comma string over the "TU"
     * list. Names the colleague cache cannot resolve stay in userNames but get no contacts entry.
     * A non-empty "HK" sets displayName2, and a non-empty "SC" replaces title.
     */
    public ChatThread(HashMap hashmap) {
        super(hashmap);
        userNames = new ArrayList<String>();
        userIds = new ArrayList<String>();
        contacts = new ArrayList<Colleague>();
        displayName2 = "";
        summary2 = "";
        label = "";
        if (hashmap.containsKey("to_users_list")) {
            String names = (String) hashmap.get("to_users_list");
            StringTokenizer st = new StringTokenizer(names, ",");
            while (st.hasMoreTokens()) {
                String s = st.nextToken();
                userNames.add(s);
                Colleague tuser = ColleagueCache.getInstance().getColleague(s);
                if (tuser != null) {
                    contacts.add(tuser);
                }
            }
        } else if (hashmap.containsKey("TU")) {
            // The map's list object is used directly rather than copied, so later changes to
            // userNames also appear in the map's list.
            userNames = (ArrayList<String>) hashmap.get("TU");
            for (int i = 0; i < userNames.size(); i++) {
                Colleague tuser = ColleagueCache.getInstance().getColleague(userNames.get(i));
                if (tuser != null) {
                    contacts.add(tuser);
                }
            }
        }
        String name = (String) hashmap.get("HK");
        if (name != null && name.length() != 0) {
            displayName2 = name;
        }
        name = (String) hashmap.get("SC");
        if (name != null && name.length() != 0) {
            title = name;
        }
    }

    /**
     * Appends each comma-separated id to userIds, and its cached colleague, if found, to contacts.
     * It then recomputes summary2 and contact. Repeated ids are added again without a check.
     */
    public final void removeAttachment(String ids) {
        if (ids != null) {
            StringTokenizer st = new StringTokenizer(ids, ",");
            while (st.hasMoreTokens()) {
                String uid = st.nextToken();
                userIds.add(uid);
                Colleague tuser = ColleagueCache.getInstance().getColleague(uid);
                if (tuser != null)
                    contacts.add(tuser);
            }
            resetCounters();
        }
    }

    /**
     * Adds each comma-separated name to userNames. A null list changes nothing.
     */
    public final void setRecipientNames(String names) {
        if (names != null) {
            StringTokenizer st = new StringTokenizer(names, ",");
            while (st.hasMoreTokens()) {
                userNames.add(st.nextToken());
            }
        }
    }

    /**
     * Appends s to userNames without checking for a repeat.
     */
    public final void findAttachment(String s) {
        userNames.add(s);
    }

    public final void setDisplayName(String name) {
        displayName2 = name;
    }

    /**
     * For each comma-separated id, removes the first matching entry from userIds and its cached
     * colleague from contacts, then recomputes the summary. Ids that are not present are ignored.
     */
    public final void removeUserIds(String ids) {

        if (ids != null) {
            StringTokenizer st = new StringTokenizer(ids, ",");
            while (st.hasMoreTokens()) {
                String uid = st.nextToken();
                userIds.remove(uid);
                Colleague tuser = ColleagueCache.getInstance().getColleague(uid);
                if (tuser != null) {
                    contacts.remove(tuser);
                }
            }
            resetCounters();
        }
    }

    /**
     * Removes only the first entry equal to s.
     */
    public final void removeUser(String s) {
        userNames.remove(s);
    }

    /**
     * With exactly one id equal to the current user, the summary is mEngagedId and the contact
     * comes from memberId. Any other single id gives the built summary and that id's colleague.
     * Zero or several ids give the built summary and no contact.
     */
    private void resetCounters() {
        if (userIds.size() == 1) {
            if (userIds.get(0).equals(Engage.currentUserId)) {
                summary2 = mEngagedId.trim();
                contact = ColleagueCache.getColleague(memberId);
            } else {
                summary2 = resolveViewIndex().trim();
                contact = ColleagueCache.getColleague(userIds.get(0));
            }
        } else {
            summary2 = resolveViewIndex().trim();
            contact = null;
        }
    }

    // builds the display text from the first participant's name and the participant count
    private String resolveViewIndex() {

        // Reads userNames by userIds index; a missing name is resolved from the id through the
        // cache. With more than one id only the first name is used. Example: userIds [a],
        // userNames ["Ann"] gives " Ann, ", which becomes " Ann" and is trimmed by the caller to
        // "Ann".
        String result = "Unknown";
        int count = 0;
        if (userNames != null) {

            int mUSize = userIds.size();
            if (mUSize > 0) {
                String phrase = " ";
                int nPasses = mUSize;
                if (mUSize > 1) {
                    nPasses = 1;
                }

                for (int index = 0; index < nPasses; index++) {
                    final String name = index < userNames.size() ? userNames.get(index) : null;
                    if (name == null || name.equalsIgnoreCase("Unknown")) {
                        final Colleague tuser = ColleagueCache.getColleague(userIds.get(index));
                        if (tuser == null) {
                            count++;
                        } else {
                            phrase = phrase + tuser.displayName + ", ";
                        }
                    } else {
                        //name is present
                        phrase = phrase + name + ", ";
                    }
                }//end for for names

                // Cutting at the last comma drops the trailing separator. A phrase of blanks
                // alone, left when no name resolved, is kept as it is.
                if (phrase.trim().length() > 0 && phrase.lastIndexOf(",") >= 0)
                    phrase = phrase.substring(0, phrase.lastIndexOf(","));
                result = phrase;
            } else {
                result = "Unknown";
            }
        }

        // With several ids the loop ran once, so count is 0 or 1 and the result is always
        // mEngagedId plus the id count. Example: mEngagedId "Design" with three ids gives "Design,
        // +3". With no ids the result is "Unknown".
        if (userIds != null) {
            if (count == 0 && userIds.size() == 0) {
                result = "Unknown";
            } else if (userIds.size() == 1) {
                if (count == 1) {
                    result = result + ", +" + String.valueOf(userIds.size() - 1);
                }
            } else if (userIds.size() > 1) {
                if (count == 0) {
                    result = mEngagedId + ", +" + String.valueOf(userIds.size());
                } else if (count == 1) {
                    result = mEngagedId + ", +" + String.valueOf(userIds.size());
                }
            }
        }
        return result;
    }

    /**
     * Takes the participant lists by reference, so afterward this thread and node share the same
     * userNames, userIds and contacts objects. A node of any other type copies only the base
     * fields. Always returns true.
     */
    @Override
    public final boolean copyFrom(Node node) {
        super.copyFrom(node);
        if (node instanceof ChatThread) {
            ChatThread thread = (ChatThread) node;
            summary2 = thread.summary2;
            contact = thread.contact;
            userNames = thread.userNames;
            userIds = thread.userIds;
            contacts = thread.contacts;
            muted2 = thread.muted2;
            pinned2 = thread.pinned2;
            label = thread.label;
            archived2 = thread.archived2;
        }
        return true;
    }

}
