package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ms.engage.communication.PushService;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * All state is static. The single instance is passed to NameComparator and to DatabaseWriteThread.
 */
public final class ConversationCache2 {
    public static final String DB_TAG = "MATeamsCache";
    protected static ConversationCache2 instance = null;
    public static PageItem selectedConversation = null;

    // Conversations by id
    public static Hashtable<String,PageItem> conversationsById = new Hashtable<>();
    /** The same map by id, under the names the screens use; clearCache() points them anew. */
    public static Hashtable<String,PageItem> conversationMap = conversationsById;
    public static Hashtable<String,PageItem> pageCache = conversationsById;
    /**
     * conversations and conversationsById are meant to hold the same PageItem objects, keyed by
     * name.
     */
    public static KeyedVector<PageItem> conversations = new KeyedVector<>();
    // Active conversations
    public static KeyedVector<PageItem> activeConversations = new KeyedVector<>();
    public static KeyedVector<PageItem> projects = new KeyedVector<>();
    public static KeyedVector<PageItem> groups = new KeyedVector<>();
    public static KeyedVector<PageItem> opportunities = new KeyedVector<>();
    public static KeyedVector<PageItem> depts = new KeyedVector<>();
    public static KeyedVector<PageItem> projectList = new KeyedVector<>();
    public static KeyedVector<PageItem> groupList = new KeyedVector<>();
    public static KeyedVector<PageItem> opportunityList = new KeyedVector<>();
    public static KeyedVector<PageItem> deptList = new KeyedVector<>();
    // Conversations that are in pending state.
    public static KeyedVector<PageItem> pendingConversations = new KeyedVector<>();
    public static KeyedVector<PageItem> pendingOthers = new KeyedVector<>();
    public static KeyedVector<PageItem> singleUsers = new KeyedVector<>();
    /** The teams read from the teams table or the server, sorted by name once loaded. */
    public static KeyedVector<PageItem> teams = new KeyedVector<>();

    /**
     * Create and retrieve object from the current instance
     * @return calling class object
     */
    public static ConversationCache2 getInstance() {
        // Created on the first call and reused afterwards.
        if (null == instance) {
            instance = new ConversationCache2();
        }
        return instance;
    }

    /**
     * Utility method to check if item needs to be added to all conversations list
     *
     * @param convObject conversation object
     */
    public static void addConversation(PageItem convObject) {
        // An entry already cached under this id is updated in place rather than replaced, so every
        // list holding that object sees the change. Only this method also copies subtitle, and
        // readOnly is forced to true on every merge.
        if (conversationsById.containsKey(convObject.name)) {
            PageItem pageItem = conversationsById.get(convObject.name);
            pageItem.copyFrom(convObject);
            pageItem.name2 = convObject.name2;
            pageItem.subtitle = convObject.subtitle;
            pageItem.readOnly = true;
            if (!conversations.contains(pageItem)) {
                conversations.add(pageItem);
            }
            return;
        }
        // An id known to the ConversationCache instance reuses that object after copying the new
        // data into it, so both caches hold the same object for this id.
        if(ConversationCache.getInstance().conversationsById.containsKey(convObject.name)) {
            ConversationCache.getInstance().conversationsById.get(convObject.name).copyFrom(convObject);
            convObject = (PageItem) ConversationCache.getInstance().conversationsById.get(convObject.name);
        }
        if(!conversations.contains(convObject)) {
            conversations.add(convObject);
        }
        conversationsById.put(convObject.name,convObject);
    }

    /**
     * Utility method to check if item needs to be added to active conversations list
     * Store into cache
     *
     * @param convObject conversation object
     */
    public static void addActiveConversation(PageItem convObject) {
        if (conversationsById.containsKey(convObject.name)) {
            PageItem pageItem = conversationsById.get(convObject.name);
            pageItem.copyFrom(convObject);
            pageItem.name2 = convObject.name2;
            pageItem.readOnly = true;
            if (!activeConversations.contains(pageItem)) {
                activeConversations.add(pageItem);
            }
            return;
        }
        if(ConversationCache.getInstance().conversationsById.containsKey(convObject.name)) {
            ConversationCache.getInstance().conversationsById.get(convObject.name).copyFrom(convObject);
            // ThumbnailItem entries keep the passed object
            if(!(ConversationCache.getInstance().conversationsById.get(convObject.name) instanceof ThumbnailItem)) {
                convObject = (PageItem) ConversationCache.getInstance().conversationsById.get(convObject.name);
            }
        }
        // The new-entry path adds without a contains check. refresh clears activeConversations
        // before calling this method.
        activeConversations.add(convObject);
        conversationsById.put(convObject.name, convObject);
    }

    /**
     * Utility method to check if item needs to be added according to its category
     *
     * @param convObject conversation object
     * @param category category for conversation ['projects','groups','opportunities','depts']
     */
    private static void cacheWithCategory(PageItem convObject, final String category) {
        if (conversationsById.containsKey(convObject.name)) {
            PageItem pageItem = conversationsById.get(convObject.name);
            pageItem.copyFrom(convObject);
            pageItem.name2 = convObject.name2;
            pageItem.readOnly = true;
        } else {
            if(ConversationCache.getInstance().conversationsById.containsKey(convObject.name)) {
                ConversationCache.getInstance().conversationsById.get(convObject.name).copyFrom(convObject);
                // ThumbnailItem entries keep the passed object
                if(!(ConversationCache.getInstance().conversationsById.get(convObject.name) instanceof ThumbnailItem)) {
                    convObject = (PageItem) ConversationCache.getInstance().conversationsById.get(convObject.name);
                }
            }
            conversationsById.put(convObject.name, convObject);
        }
        // Category names are matched ignoring case. An unknown or empty category only updates
        // conversationsById, and an object already in its category vector is not added twice.
        if(null != category && category.length() > 0 && null != convObject) {
            if (category.equalsIgnoreCase("groups") && !groups.contains(convObject)) {
                groups.add(convObject);
            } else if (category.equalsIgnoreCase("depts") && !depts.contains(convObject)) {
                depts.add(convObject);
            } else if (category.equalsIgnoreCase("projects") && !projects.contains(convObject)) {
                projects.add(convObject);
            } else if (category.equalsIgnoreCase("opportunities") && !opportunities.contains(convObject)) {
                opportunities.add(convObject);
            }
        }
    }

    /**
     * Returns Visible Conversations Vector Requirements
     *
     * @return visible active conversation vector
     */
    public static Vector<PageItem> getVisibleConversations() {
        Vector<PageItem> convs = new Vector<>();
        convs.addAll(ConversationCache2.getProjectConversations());
        convs.addAll(ConversationCache2.getSingleUserConversations());
        convs.addAll(ConversationCache2.getWorkspaceConversations());
        convs.addAll(ConversationCache2.getUnarchivedProjects());
        Vector<PageItem> activeConversation=new Vector<>();
        for (int i = 0; i < convs.size(); i++) {
            PageItem item = convs.get(i);
            // Items from getWorkspaceConversations are all isOrderRestricted, so this filter drops
            // every one of them. An item matched by more than one getter is added once per match.
            if ((item.parentId != 4) && !item.isStarred && !item.isOrderRestricted) {
                activeConversation.add(item);
            }
        }
       return activeConversation;
    }

    /**
     * Get the Category Count
     *
     * @param category category for conversation
     * @return count of elements in that category
     */
    public static int getCategoryCount(final String category) {
        int result = 0;
        if(null != category && category.length() > 0) {
            if(category.equalsIgnoreCase("groups")) {
                result = groups.size();
            } else if(category.equalsIgnoreCase("depts")) {
                result = depts.size();
            } else if(category.equalsIgnoreCase("projects")) {
                result = projects.size();
            } else if(category.equalsIgnoreCase("opportunities")) {
                result = opportunities.size();
            }
        }
        return result;
    }

    /**
     * Get the Category List Count
     *
     * @param category category for conversation
     * @return count of elements in that category list
     */
    public static int getCategoryListCount(final String category) {
        int result = 0;
        if(null != category && category.length() > 0) {
            if(category.equalsIgnoreCase("groups")) {
                result = groupList.size();
            } else if(category.equalsIgnoreCase("depts")) {
                result = deptList.size();
            } else if(category.equalsIgnoreCase("projects")) {
                result = projectList.size();
            } else if(category.equalsIgnoreCase("opportunities")) {
                result = opportunityList.size();
            }
        }
        return result;
    }

    /**
     * Utility method to check if all items need to be added according to their category
     *
     * @param conversations conversations vector
     * @param category category for conversation ['projects','groups','opportunities','depts']
     */
    public static void addConversations(ArrayList<PageItem> conversations, final String category) {
        // Sorts the caller's list in place before merging, so category vectors receive items in
        // NameComparator order.
        Collections.sort(conversations, new NameComparator(getInstance()));
        int size = conversations.size();
        for (int i = 0; i < size; i++) {
            PageItem convObject = conversations.get(i);
            if (conversationsById.containsKey(convObject.name)) {
                PageItem pageItem = conversationsById.get(convObject.name);
                pageItem.copyFrom(convObject);
                pageItem.name2 = convObject.name2;
                pageItem.readOnly = true;
            } else {
                if(ConversationCache.getInstance().conversationsById.containsKey(convObject.name)) {
                    ConversationCache.getInstance().conversationsById.get(convObject.name).copyFrom(convObject);
                    // ThumbnailItem entries keep the passed object
                    if(!(ConversationCache.getInstance().conversationsById.get(convObject.name) instanceof ThumbnailItem)) {
                        convObject = (PageItem) ConversationCache.getInstance().conversationsById.get(convObject.name);
                    }
                }
                conversationsById.put(convObject.name, convObject);
            }
            if(null != category && category.length() > 0 && null != convObject) {
                if (category.equalsIgnoreCase("groups") && !groups.contains(convObject)) {
                    groups.add(convObject);
                } else if (category.equalsIgnoreCase("depts") && !depts.contains(convObject)) {
                    depts.add(convObject);
                } else if (category.equalsIgnoreCase("projects") && !projects.contains(convObject)) {
                    projects.add(convObject);
                } else if (category.equalsIgnoreCase("opportunities") && !opportunities.contains(convObject)) {
                    opportunities.add(convObject);
                }
            }
        }
    }

    /**
     * Clear the cache.
     */
    public static void clearCache() {
        // Make sure the shared instance exists
        getInstance();
        // Most collections are replaced with new instances, so code holding the old vectors keeps
        // their old contents. The four *List vectors are cleared in place instead, so existing
        // references to them see them empty. pendingConversations and selectedConversation are
        // left untouched.
        conversationsById = new Hashtable<>();
        conversationMap = conversationsById;
        pageCache = conversationsById;
        teamMap = conversationsById;
        conversations = new KeyedVector<>();
        activeConversations = new KeyedVector<>();
        projects = new KeyedVector<>();
        groups = new KeyedVector<>();
        opportunities = new KeyedVector<>();
        depts = new KeyedVector<>();
        pendingOthers = new KeyedVector<>();
        opportunityList.clear();
        deptList.clear();
        projectList.clear();
        groupList.clear();

        singleUsers = new KeyedVector<>();
        teams = new KeyedVector<>();
    }

    /**
     * Builds conversations from the contact list team entries and adds them to the cache
     *
     * @param contactlistTeams listData
     */
    private static void syncConversations(ArrayList contactlistTeams) {
        // The stale check runs against the cached conversations before this response is merged in.
        // Any conversation the response no longer lists gets a contacts sync.
        removeStaleConversations(contactlistTeams);
        for (int i = 0; i < contactlistTeams.size(); i++) {
            // The id must be an Integer or absent, or the cast throws. An absent id becomes the
            // text "null", which the check further down skips, after the other fields have already
            // been read.
            String convId = "" + (Integer) ((HashMap) contactlistTeams.get(i)).get("id");
            String thumbnail = "" + ((HashMap) contactlistTeams.get(i)).get("photo");
            String convName = Utility.formatName("" + ((HashMap) contactlistTeams.get(i)).get("name"));
            String creatorId = "" + ((HashMap) contactlistTeams.get(i)).get("creator_id");
            // Values are read with "" +, so a missing key becomes the text "null" and counts as
            // false. has_default_photo must be exactly "true", while is_muted and the flags below
            // ignore case.
            boolean has_default_logo = (("" + ((HashMap) contactlistTeams.get(i)).get("has_default_photo")).equals("true"));
            String conv_sub_type = "" + ((HashMap) contactlistTeams.get(i)).get("conv_sub_type");
            boolean is_rest_conv = (("" + ((HashMap) contactlistTeams.get(i)).get("is_muted")).equalsIgnoreCase("true"));
            String muteEndTime = "0";
            if(((HashMap) contactlistTeams.get(i)).containsKey("mute_end_time")) {
                muteEndTime = "" + ((HashMap) contactlistTeams.get(i)).get("mute_end_time");
            }

            //Convert a timestamp in seconds to milliseconds
            if(muteEndTime.trim().length() != 0 && muteEndTime.trim().length() == 10){
                muteEndTime = muteEndTime + "000";
            }

            String is_order_restricted = "false";
            if(((HashMap) contactlistTeams.get(i)).containsKey("is_default")) {
                is_order_restricted = "" + ((HashMap) contactlistTeams.get(i)).get("is_default");
            }

            String enabled = "false";
            if(((HashMap) contactlistTeams.get(i)).containsKey("allow_members_to_invite")) {
                enabled = "" + ((HashMap) contactlistTeams.get(i)).get("allow_members_to_invite");
            }

            if (convId.length() == 0 || convId.equalsIgnoreCase("null")) {
                continue;
            }
            // The response fields go into these PageItem fields: photo into subtitle (through
            // getPhotoUrl), creator_id into note, conv_sub_type into iconUrl, is_muted into
            // offline, mute_end_time into ownerId, is_default into selected and
            // allow_members_to_invite into enabledFlag.
            PageItem pageItem = new PageItem(convId, convName);
            pageItem.readOnly = true;
            pageItem.subtitle = Utility.getPhotoUrl(thumbnail);
            pageItem.note = creatorId;
            pageItem.expanded = has_default_logo;
            pageItem.iconUrl = conv_sub_type;
            pageItem.sortOrder = UiUtils.nextColorResId();
            pageItem.offline = is_rest_conv;
            pageItem.ownerId = muteEndTime;
            // thumbnail comes from concatenation, so it is never null. A missing photo gives the
            // text "null", which is still passed to isDefaultPhoto, and its result replaces
            // has_default_photo.
            if (null != thumbnail && thumbnail.length() > 0) {
                pageItem.expanded = Utility.isDefaultPhoto(thumbnail);
            }

            pageItem.selected = is_order_restricted.equalsIgnoreCase("true");
            pageItem.enabledFlag = enabled.equalsIgnoreCase("true");
            // Keeps synced, sortOrder and rank from the entry already cached under this id, so a
            // resync does not reset them. Without this, sortOrder would keep the fresh color
            // picked just above on every sync.
            if(conversationsById.containsKey(convId)) {
                pageItem.synced = conversationsById.get(convId).synced;
                pageItem.sortOrder = conversationsById.get(convId).sortOrder;
                pageItem.rank = conversationsById.get(convId).rank;
            }
            addConversation(pageItem);
        }
    }

    /**
     * Starts a contacts sync for cached conversations that are no longer in the contacts response
     *
     * @param contactlistTeams data from contacts response
     */
    public static void removeStaleConversations(ArrayList contactlistTeams) {
        int tl = contactlistTeams.size();
        // An empty response starts a contacts sync for every cached conversation, then returns
        // without merging anything.
        if(tl == 0) {
            for(int i=0;i<conversations.size();i++) {
                Folder team = conversations.get(i);
                Context context = PushService.getInstance().getApplicationContext();
                Utility.startContactsSync(context, team.name);
            }
            return;
        }
        // Identify pending changes in teams
        for(int i=0;i<conversations.size();i++) {
            Folder team=conversations.get(i);
            boolean found = false;
            for(int ix=0;ix<tl;ix++) {
                // The id is turned into text with "" + so that an Integer id such as 12 compares
                // equal to the cached name "12".
                String id1 = "" + ((HashMap) contactlistTeams.get(ix)).get("id");
                if(team.name.equals(id1)) {
                    found = true;
                    break;
                }
            }
            if(!found && team!=null) {
                // Team is no longer in the contact list, sync it
                Context context = PushService.getInstance().getApplicationContext();
                Utility.startContactsSync(context, team.name);
            }
        }
    }

    /**
     * Get a stored conversation from the cache.
     *
     * Note: won't find the conversation if it's not already syncd.
     *
     * @param id the id of the conversation to retrieve
     * @return the stored conversation, or null if not found.
     */
    public static PageItem getConversation(String id) {
        if(id != null) {
            return conversationsById.get(id);
        }
        return null;
    }

    public static void putConversation(PageItem conversation) {
        conversationsById.put(conversation.name, conversation);
    }


    /**
     * Replaces the stored teams in the database with the cached conversations
     */
    public static void saveConversations() {
        // Persist cached items to database
        SQLiteDatabase db = null;
        try {
            // Any exception, including one from opening the database, is logged and not rethrown.
            // The database is closed in every case once it has been opened.
            PulseDatabaseHelper dbHelper = new PulseDatabaseHelper(BaseActivity.activityRef.get());
            db = dbHelper.getWritableDatabase();

            // The teams table is emptied first, so after a run with no errors it holds exactly the
            // current conversations vector.
            TeamsTable.clearTeams(db);
            int size = conversations.size();
            for(int i=0;i<size;i++) {
                TeamsTable.insertTeam(db, conversations.get(i));
            }
        } catch(Exception ex) {
            ErrorLogger.log(ex);
        } finally {
            if(db!=null) {
                db.close();
            }
        }
    }

    /**
     * Persists a single conversation to the database
     *
     * @param conversation conversation object
     */
    private static void saveConversation(PageItem conversation) {
        // Persist cached items to database
        SQLiteDatabase db = null;
        try {
            PulseDatabaseHelper dbHelper = new PulseDatabaseHelper(BaseActivity.activityRef.get());
            db = dbHelper.getWritableDatabase();

            TeamsTable.insertTeam(db, conversation);
        } catch(Exception ex) {
            ErrorLogger.log(ex);
        } finally {
            if(db!=null) {
                db.close();
            }
        }
    }

    /**
     * Sort conversations method
     */
    public static void sortConversations() {
        try {
            // Sorting errors are logged and leave conversations in whatever order the sort
            // reached.
            Collections.sort(conversations,new NameComparator(getInstance()));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Method is used to remove particular conversation
     *
     * @param folder removes folder id
     */
    private static void removeFromConversations(final String folder) {
        conversations.remove(folder);
    }

    /** Teams chosen on the share screens, by id: the same map by id as conversationsById. */
    public static Hashtable<String, PageItem> teamMap = conversationsById;

    /** Same count as getCategoryCount. */
    public static int getCount(final String category) {
        return getCategoryCount(category);
    }

    /** Same count as getCategoryListCount. */
    public static int getListCount(final String category) {
        return getCategoryListCount(category);
    }

    /** A team is one of the cached conversations. */
    public static PageItem findTeam(final String id) {
        return findConversation(id);
    }

    /** A team missing from the conversations is looked for in the teams and the other lists. */
    public static PageItem findTeamInAllLists(final String id) {
        PageItem item = findInVectorById(teams, id);
        if (item == null) {
            item = findInVectorById(projects, id);
        }
        if (item == null) {
            item = findInVectorById(groups, id);
        }
        if (item == null) {
            item = findInVectorById(opportunities, id);
        }
        if (item == null) {
            item = findInVectorById(depts, id);
        }
        return item;
    }

    public static PageItem findProject(final String id) {
        return findInVectorById(getProjects(), id);
    }

    /**
     * Finds a conversation object in the cache
     *
     * @param id id of a conversation
     * @return conversation object
     */
    public static PageItem findConversation(final String id) {
        if(null != id) {
            return conversationsById.get(id);
        }
        return null;
    }

    /**
     * Returns the projects vector
     *
     * @return project conversations collection
     */
    /** A team already held (same name) is replaced; a new one is added at the end. */
    public static void addTeam(PageItem team) {
        PageItem held = (PageItem) teams.findByKey(team.name);
        if (held != null) {
            teams.set(teams.indexOf(held), team);
        } else {
            teams.add(team);
        }
    }

    /** The conversation that a notification opens becomes the selected one. */
    public static void setPendingConversation(String id) {
        selectedConversation = getConversation(id);
    }

    /** A pinned team moves to the top of the teams list. */
    public static void pinTeam(PageItem team) {
        teams.remove(team);
        teams.add(0, team);
    }

    /** An unpinned team moves below the others. */
    public static void unpinTeam(PageItem team) {
        teams.remove(team);
        teams.add(team);
    }

    public static void onTeamsLoaded() {
        Collections.sort(teams, new NameComparator(getInstance()));
    }

    public static Vector<PageItem> getTeams() {
        return new Vector<>(teams);
    }

    /** The teams the user is a member of. */
    public static Vector<PageItem> getMyTeams() {
        Vector<PageItem> result = new Vector<>();
        for (int i = 0; i < teams.size(); i++) {
            if (teams.get(i).isMember) {
                result.add(teams.get(i));
            }
        }
        return result;
    }

    /** The teams the user is not a member of. */
    public static Vector<PageItem> getOtherTeams() {
        Vector<PageItem> result = new Vector<>();
        for (int i = 0; i < teams.size(); i++) {
            if (!teams.get(i).isMember) {
                result.add(teams.get(i));
            }
        }
        return result;
    }

    /** The user's teams that take posts. */
    public static Vector<PageItem> getShareableTeams() {
        Vector<PageItem> result = new Vector<>();
        for (int i = 0; i < teams.size(); i++) {
            PageItem team = teams.get(i);
            if (team.isMember && team.canPost) {
                result.add(team);
            }
        }
        return result;
    }

    /** The user's teams that take files. */
    public static Vector<PageItem> getMediaShareableTeams() {
        Vector<PageItem> result = new Vector<>();
        for (int i = 0; i < teams.size(); i++) {
            PageItem team = teams.get(i);
            if (team.isMember && team.canShareFiles) {
                result.add(team);
            }
        }
        return result;
    }

    /** The user's teams that take ideas. */
    public static Vector<PageItem> getIdeaTeams() {
        Vector<PageItem> result = new Vector<>();
        for (int i = 0; i < teams.size(); i++) {
            PageItem team = teams.get(i);
            if (team.isMember && team.allowsIdeas) {
                result.add(team);
            }
        }
        return result;
    }

    public static Vector<PageItem> getEligibleTeams() {
        Vector<PageItem> result = new Vector<>();
        for (int i = 0; i < teams.size(); i++) {
            if (teams.get(i).isEligible) {
                result.add(teams.get(i));
            }
        }
        return result;
    }

    /** The projects the user is a member of and that are not archived. */
    public static Vector<PageItem> getSelectableProjects() {
        Vector<PageItem> result = new Vector<>();
        for (int i = 0; i < projects.size(); i++) {
            PageItem project = projects.get(i);
            if (project.isMember && !project.isArchived) {
                result.add(project);
            }
        }
        return result;
    }

    public static Vector<PageItem> getProjects() {
        // Returns the cached vector itself, so changes made by the caller alter the cache.
        return projects;
    }


    public static Vector<PageItem> getUnarchivedProjects(){
        Vector<PageItem> unArchivedProjectsVector = new Vector<>();
        for (int i =0;i<activeConversations.size();i++ ){
            PageItem item=activeConversations.get(i);
            if(item.parentId == 1 && !item.isStarred && item.isEditable) {
                unArchivedProjectsVector.add(item);
            }
        }
        return unArchivedProjectsVector;
    }


    /**
     * Gets sorted project list vector
     *
     * @return sorted conversation vector
     */
    public static Vector<PageItem> getSortedProjectList() {
        // Sorts the shared projectList in place and returns that same instance.
        Collections.sort(projectList,new NameComparator(getInstance()));
        return projectList;
    }

    /**
     * Returns the opportunities vector
     *
     * @return opportunity conversations collection
     */
    public static Vector<PageItem> getOpportunities() {
        return opportunities;
    }

    /**
     * Collects editable, unstarred workspace conversations from the active conversations
     */
    public static Vector<PageItem> getWorkspaceConversations(){
        Vector<PageItem> workspace = new Vector<>();
        for (int j=0;j<activeConversations.size();j++){
            PageItem item=activeConversations.get(j);
            if (item.isOrderRestricted && !item.isStarred && item.isEditable) {
                workspace.add(item);
            }
        }
        return workspace;
    }

    /**
     * Gets sorted opportunity list vector
     *
     * @return sorted conversation vector
     */
    public static Vector<PageItem> getSortedOpportunityList() {
        Collections.sort(opportunityList,new NameComparator(getInstance()));
        return opportunityList;
    }

    /**
     * Collects muted project conversations from the active conversations
     *
     * @return muted project conversations collection
     */
    public static Vector<PageItem> getMutedProjects() {
        Vector<PageItem> projectsVector = new Vector<>();
        for(int i =0;i<activeConversations.size();i++) {
            PageItem item=activeConversations.get(i);
            if(item.parentId == 1 && item.isTeamEditable && !item.isStarred) {
                projectsVector.add(item);
            }
        }
        return projectsVector;
    }

    /**
     * Returns the groups vector
     *
     * @return group conversations collection
     */
    public static Vector<PageItem> getGroups() {
        return groups;
    }

    /**
     * Collects single user conversations from the active conversations
     *
     * @return single users collection
     */
    public static Vector<PageItem> getSingleUserConversations() {
        Vector<PageItem> singleUsersVector = new Vector<>();
        for(int i =0;i<activeConversations.size();i++) {
            PageItem item=activeConversations.get(i);
            if(item.parentId == 2 && !item.isOrderRestricted && !item.isStarred && item.isEditable) {
                singleUsersVector.add(item);
            }
        }
        return singleUsersVector;
    }

    /**
     * Gets sorted group list vector
     *
     * @return sorted conversation vector
     */
    public static Vector<PageItem> getSortedGroupList() {
        Collections.sort(groupList,new NameComparator(getInstance()));
        return groupList;
    }

    /**
     * Returns the departments vector
     *
     * @return department conversations collection
     */
    public static Vector<PageItem> getDepts() {
        return depts;
    }

    public static Vector<PageItem> getDepartments() {
        return getDepts();
    }

    /* A team, project, page or folder is looked up by id in the one map of conversations. */
    public static PageItem getTeamById(String id) {
        return getConversation(id);
    }

    public static PageItem getPage(String id) {
        return getConversation(id);
    }

    public static PageItem getFolder(String id) {
        return getConversation(id);
    }

    /**
     * Collects editable, unstarred active conversations of type 3
     *
     * @return matching conversations
     */
    public static Vector<PageItem> getProjectConversations() {
        Vector<PageItem> projectsVector = new Vector<>();
        for(int i =0;i<activeConversations.size();i++) {
            PageItem item=activeConversations.get(i);
            if(item.parentId == 3 && !item.isStarred && item.isEditable) {
                projectsVector.add(item);
            }
        }
        return projectsVector;
    }

    /**
     * Gets sorted department list vector
     *
     * @return sorted department list
     */
    public static Vector<PageItem> getSortedDeptList() {
        Collections.sort(deptList,new NameComparator(getInstance()));
        return deptList;
    }

    /**
     * Refreshes the active conversations in memory and starts the write thread.
     * @param conversations
     *      ArrayList of PageItems for all active conversations.
     * @param context
     *      the Context of the application.
     */
    public final void refresh(ArrayList<PageItem> conversations, Context context) {
        // Only editable items go into activeConversations. The list is sorted again after merging
        // because the objects stored may be the cached ones rather than those passed in. The write
        // thread receives this instance.
        int size = conversations.size();
        Collections.sort(conversations, new NameComparator(getInstance()));
        activeConversations.clear();
        for (int i = 0; i < size; i++) {
            PageItem convObject = conversations.get(i);
            if(convObject.isEditable) {
                addActiveConversation(convObject);
            }
        }
        Collections.sort(activeConversations,new NameComparator(getInstance()));

        DatabaseWriteThread cst = new DatabaseWriteThread(this,context);
        cst.start();
    }

    /**
     * Marks a conversation as not editable and removes it from the conversation vectors
     * @param folder the name of the conversation on the server.
     */
    public static void deactivateConversation(final String folder) {
        // The entry stays in conversationsById with isEditable set to false, so findConversation
        // and getConversation still return it after it leaves both vectors.
        if(activeConversations != null){
            PageItem conversationObject = conversationsById.get(folder);
            if (conversationObject != null) {
                conversationObject.isEditable = false;
            }
            conversations.remove(folder);
            activeConversations.remove(folder);
        }
    }

    /**
     * Method is being used to remove folder from cache conversation
     *
     * @param folder conversation id
     */
    private static void removeFromCache(String folder){
        conversationsById.remove(folder);
    }

    /**
     * Utility is used to remove the conversation from the conversation vectors
     *
     * @param folder conversation folder
     */
    public static void removeConversation(final String folder) {
        if(null != folder) {
            conversations.remove(folder);
            activeConversations.remove(folder);
        }
    }

    /**
     * Utility is used to remove conversation from appropriate vector
     *
     * @param folder folder id
     * @param category category in which conversation is present
     */
    public static void removeFromCategory(final String folder, final int category) { // 1 projects , 2 groups , 3 depts
        if(null != folder) {
            if(category == 1) {
                projects.remove(folder);
                projectList.remove(folder);
            } else if(category == 2) {
                groups.remove(folder);
                groupList.remove(folder);
            } else if(category == 3) {
                depts.remove(folder);
                deptList.remove(folder);
            } else {
                projects.remove(folder);
                projectList.remove(folder);
                groups.remove(folder);
                groupList.remove(folder);
                depts.remove(folder);
                deptList.remove(folder);
            }
            conversationsById.remove(folder);
        }
    }

    /**
     * Method is used to find particular pageItem from vector using id
     *
     * @param vector vector list
     * @param id conversation id
     * @return conversation object
     */
    public static PageItem findInVectorById(Vector<PageItem> vector, String id) {
        int size = vector.size();
        for(int i=0;i<size;i++) {
            if(vector.get(i).name.equals(id)) {
                return vector.get(i);
            }
        }
        return null;
    }

    /**
     * Method is being used to clear specified category
     *
     * @param category list
     */
    public static void clearCategory(String category){
        if(null != category && !category.isEmpty()){
            if(category.equalsIgnoreCase("groups")){
              groups.clear();
            }else if(category.equalsIgnoreCase("depts")){
              depts.clear();
            }else if(category.equalsIgnoreCase("projects")){
              projects.clear();
            }else if(category.equalsIgnoreCase("opportunities")){
              opportunities.clear();
            }
        }
    }

    /**
     * Method is being used to clear specified category list
     *
     * @param category list
     */
    public static void clearCategoryList(String category){
        if(null != category && !category.isEmpty()){
            if(category.equalsIgnoreCase("groups")){
                groupList.clear();
            }else if(category.equalsIgnoreCase("depts")){
                deptList.clear();
            }else if(category.equalsIgnoreCase("projects")){
                projectList.clear();
            }else if(category.equalsIgnoreCase("opportunities")){
                opportunityList.clear();
            }
        }
    }

    public static void removeFromTypeList(PageItem conversation) {
        // Same numbering as removeFromCategory: 3 is deptList, 2 groupList, 1 projectList, and
        // every other parentId goes to opportunityList.
        if(conversation.parentId == 3) {
            removeFromList(conversation,deptList);
        } else if(conversation.parentId == 2){
            removeFromList(conversation,groupList);
        } else if(conversation.parentId == 1) {
            removeFromList(conversation,projectList);
        } else {
            removeFromList(conversation,opportunityList);
        }
    }

    /**
     * Removes only the first entry whose name matches. The loop stops right after remove(i), so
     * the shifted indices are never read.
     */
    private static void removeFromList(PageItem conversation, KeyedVector<PageItem> list) {
        int size = list.size();
        for(int i=0;i<size;i++) {
            if(list.get(i).name.equals(conversation.name)) {
                list.remove(i);
                break;
            }
        }
    }

    /**
     * No duplicate check; calling this twice for one conversation lists it twice.
     */
    public static void addToTypeList(PageItem conversation) {
        if(conversation.parentId == 3) {
            deptList.add(conversation);
        } else if(conversation.parentId == 2){
            groupList.add(conversation);
        } else if(conversation.parentId == 1) {
            projectList.add(conversation);
        } else {
            opportunityList.add(conversation);
        }
    }

    /**
     * Method is being used to collect active/inactive conversations into the given vector
     *
     * @param collection recently fetched conversations
     * @param vector temporary vector to update sorted order
     * @param onlyActive flag to identify active/inactive state
     */
    public static void collectConversations(ArrayList<PageItem> collection, Vector vector, boolean onlyActive) { // false - All , true - Active only
        int csize=collection.size();
        for(int i=0;i<csize;i++) {
            PageItem convObject1 = collection.get(i);
            String folder = convObject1.name;
            int state = 0;
            // sortOrder2 is used as the state and is 0 when unset. With onlyActive, only state 2
            // passes. An item already in activeConversations is taken from there; otherwise the
            // fetched item is used.
            if(convObject1.sortOrder2 != 0){
                state = convObject1.sortOrder2;
            }
            PageItem convObject = (PageItem) activeConversations.findByKey(folder);
            if(convObject == null ) {
                if(!onlyActive || state == 2) {
                    convObject = convObject1;
                }
            } else if(onlyActive && state != 2) {
                convObject = null;
            }
            if(convObject != null) {
                // isPinned always comes from the fetched item, even when the cached active object
                // is the one added.
                convObject.isPinned = convObject1.isPinned;
                vector.add(convObject);
            }
        }
        // Sorts the whole target vector, including anything it held before this call.
        sortVector(vector);
    }

    /**
     * Sort the conversations depending on comparator condition
     *
     * @param vector vector collection
     */
    public static void sortVector(Vector<PageItem> vector) {
        try {
            Collections.sort(vector,new NameComparator(getInstance()));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Finds a conversation object in the pending vector
     *
     * @return pending conversation, or null if not found
     */
    public static PageItem getPendingById(String convId) {
        // An empty or null pending vector returns null without a key lookup.
        if (pendingConversations == null || pendingConversations.size() <= 0)
            return null;

        return (PageItem) pendingConversations.findByKey(convId);
    }

    /**
     * Finds a conversation object from the conversation by query id
     *
     * @return Page item
     */
    public static  PageItem findByQueryId(String query_id) {
        // Linear scan over all cached items by sortKey. With several matches, the one returned
        // depends on Hashtable iteration order, which is not defined.
        if(query_id == null || query_id.length() == 0) return null;
        for(PageItem pageItem : conversationsById.values()) {
            if(pageItem != null && pageItem.sortKey != null && pageItem.sortKey.equals(query_id)) {
                return pageItem;
            }
        }
        return null;
    }

    /**
     * Finds a conversation object from the conversation by id
     *
     * @return Page item
     */
    public static PageItem findInListById(Vector<PageItem> teamsList, String id) {
        int size = teamsList.size();
        for(int i=0;i<size;i++) {
            PageItem conv = teamsList.get(i);
            // Unlike findInVectorById, this skips null entries and entries with a null name.
            if(null != conv && null != conv.name && conv.name.equals(id)) {
                return conv;
            }
        }
        return null;
    }

    /**
     * Get Active Conversations excluding favorite
     *
     * @return Vector active conversation
     */
    public static Vector<PageItem> getActiveConversations() {
        Vector<PageItem> allActiveConversationsVector = new Vector<PageItem>();
        for(int i =0;i<activeConversations.size();i++) {
            PageItem item = activeConversations.get(i);
            if((item.parentId != 4) && !item.isStarred && !item.isOrderRestricted){
                allActiveConversationsVector.add(item);
            }
        }
        return allActiveConversationsVector;
    }

    /**
     * Collects favorite conversations from the active conversations
     *
     * @return favorite conversations collection
     */
    public static Vector<PageItem> getFavoriteConversations() {
        Vector<PageItem> favoriteVector = new Vector<PageItem>();
        for(int i =0;i<activeConversations.size();i++) {
            PageItem item=activeConversations.get(i);
            if((item.parentId != 4) && !item.isStarred && !item.isOrderRestricted && item.isUpdated) {
                favoriteVector.add(item);
            }
        }
        return favoriteVector;
    }

    /**
     * Collects pinned conversations from the active conversations
     *
     * @return pinned conversations collection
     */
    public static Vector<PageItem> getPinnedConversations() {
        Vector<PageItem> pinnedVector = new Vector<PageItem>();
        for(int i =0;i<activeConversations.size();i++) {
            PageItem item=activeConversations.get(i);
            if((item.parentId != 4) && !item.isStarred && !item.isOrderRestricted && item.isDownloaded) {
                pinnedVector.add(item);
            }
        }
        return pinnedVector;
    }

    /**
     * Finds non hidden conversations
     *
     * @return non hidden conversations collection
     */
    public static Vector<PageItem> getNonHiddenConversations () {
        Vector<PageItem> teamsList = new Vector();
        Vector tempList = new Vector();
        tempList.addAll(ConversationCache2.getDepts());
        tempList.addAll(ConversationCache2.getGroups());
        tempList.addAll(ConversationCache2.getProjects());
        // Falls back to activeConversations only when the depts, groups and projects vectors are
        // all empty.
        if(tempList.size() == 0){
            tempList.addAll(ConversationCache2.activeConversations);
        }

        for(int i =0;i<tempList.size();i++) {
            PageItem pageItem=(PageItem)tempList.get(i);
            if(!pageItem.isSharedSet) {
                teamsList.add(pageItem);
            }
        }
        return teamsList;
    }

    /**
     * Collects flagged conversations from the active conversations
     *
     * @return flagged conversations collection
     */
    public static Vector<PageItem> getFlaggedConversations() {
        Vector<PageItem> flaggedVector = new Vector<PageItem>();
        for(int i =0;i<activeConversations.size();i++) {
            PageItem item=activeConversations.get(i);
            if(item.isPinned && !item.isStarred) {
                flaggedVector.add(item);
            }
        }
        return flaggedVector;
    }

    /**
     * Filters the vector to shared, unstarred conversations that are not of type 4
     *
     * @param vector vector
     * @return vector collection
     */
    public static KeyedVector<PageItem> filterUnarchived(KeyedVector<PageItem> vector) {
        // Builds a new vector; the input is not changed.
        KeyedVector<PageItem> outVector = new KeyedVector<PageItem>();
        int size = vector.size();
        for(int i=0;i<size;i++) {
            PageItem convObject = vector.get(i);
            if(convObject.parentId != 4 && convObject.isShared && !convObject.isStarred) {
                outVector.add(vector.get(i));
            }
        }
        return outVector;
    }

    /**
     * Collects marked conversations from the active conversations
     *
     * @return marked conversations collection
     */
    public static Vector<PageItem> getMarkedConversations() {
        Vector<PageItem> markedVector = new Vector<PageItem>();
        for(int i =0;i<activeConversations.size();i++) {
            PageItem item=activeConversations.get(i);
            if(item.isDirty && !item.isStarred) {
                markedVector.add(item);
            }
        }
        return markedVector;
    }
}
