/*
 * Team model kept as a Node and labeled by its team id, holding team details, permission flags,
 * projects, announcements, ideas and member conversations. copyFrom refreshes it from a newer copy
 * of the same team, and addConversation either appends a member conversation or updates the stored
 * one in place.
 */
package unnamed;

import java.util.ArrayList;

public final class TeamConversation extends Node {
    public int count;
    public String subject;
    public String category;
    public String location;
    public String note;
    public String status;
    public String owner;
    public String region;
    public String footer;
    public ArrayList<String> menuOrder = new ArrayList<>();
    public int teamType;
    public String defaultTab;
    public int commentCount;
    public String creatorName;
    public String projectId;
    public int defaultTabIndex;
    public ArrayList<Announcement> announcements = new ArrayList<>();
    public String campaignId;
    public int ideaCount;
    public String projectName;
    public boolean hasFeeds;
    public boolean hasFiles;
    public String createdAt;
    public String startDate;
    public String endDate;
    public String feedId;
    public String ownerId;
    public boolean isMember;
    public boolean canInvite;
    public boolean isOpenTeam;
    public boolean isArchived;
    public boolean hasTasks;
    public boolean canManage;
    public ArrayList<Announcement> pinnedAnnouncements = new ArrayList<>();
    public int totalIdeas;
    public KeyedVector<CoworkerConversation> ideas = new KeyedVector<CoworkerConversation>();
    public boolean canShare;
    public boolean isModerator;
    public boolean hasEvents;
    public boolean hasPolls;
    public boolean hasIdeas;
    public boolean defaultTabSet;
    public String creatorImageUrl;
    public String title;
    public int limit;
    public String logo;
    public String description;
    /**
     * Created by the constructor and, after copyFrom, the very Vector of the source team.
     */
    public java.util.Vector<Link> members;
    /** The team's (or campaign's) attachments. */
    public ArrayList<Attachment> attachments = new ArrayList<>();
    /** The team's projects, all and by status (1 open, 2 closed). */
    public ArrayList<Project> projects = new ArrayList<Project>();
    public ArrayList<Project> openProjects = new ArrayList<Project>();
    public ArrayList<Project> closedProjects = new ArrayList<Project>();
    /** Every team's projects by project id. */
    public static java.util.HashMap<String, Project> projectMap = new java.util.HashMap<String, Project>();
    public KeyedVector<CoworkerConversation> memberConversations;
    public String teamId;
    public String logoUrl;
    public String tag;

    /**
     * The label is teamId, the constructor's second argument.
     */
    @Override
    public final String getLabel() {
        return this.teamId;
    }

    /**
     * str becomes the Node name and str2 the teamId; members and memberConversations start empty,
     * and the other lists come from their field initializers.
     */
    public TeamConversation(String str, String str2) {
        super(str);
        this.members = new java.util.Vector<>();
        this.memberConversations = new KeyedVector<>();
        this.teamId = str2;
    }

    /**
     * Only the fields assigned here change; projects, announcements, ideas, memberConversations,
     * the flags and the dates keep this team's values. Returns true on every path.
     */
    public final boolean copyFrom(TeamConversation teamConversation) {
        super.copyFrom(teamConversation);
        this.teamId = teamConversation.teamId;
        this.title = teamConversation.title;
        this.subject = teamConversation.subject;
        this.id = teamConversation.id;
        this.description = teamConversation.description;
        this.teamId = teamConversation.teamId;
        this.count = teamConversation.count;
        this.limit = teamConversation.limit;
        this.note = teamConversation.note;
        this.location = teamConversation.location;
        this.category = teamConversation.category;
        this.status = teamConversation.status;
        this.owner = teamConversation.owner;
        // Takes the source's Vector itself, so both teams then share one members list.
        this.members = teamConversation.members;
        this.footer = teamConversation.footer;
        this.tag = teamConversation.tag;
        this.region = teamConversation.region;
        // logo and logoUrl are replaced together only when the source logo is non-empty; a null or
        // "" logo keeps both as they were.
        if (teamConversation.logo != null && !teamConversation.logo.isEmpty()) {
            this.logoUrl = teamConversation.logoUrl;
            this.logo = teamConversation.logo;
            return true;
        }
        return true;
    }

    /**
     * When contains reports the conversation present, the stored entry under its name is updated
     * with copyFrom, so anyone holding that stored object sees the new values; otherwise the
     * argument itself is appended.
     */
    public final void addConversation(CoworkerConversation coworkerConversationVar) {
        if (!this.memberConversations.contains(coworkerConversationVar)) {
            this.memberConversations.add(coworkerConversationVar);
        } else {
            ((CoworkerConversation) this.memberConversations.findByKey(coworkerConversationVar.name)).copyFrom(coworkerConversationVar);
        }
    }
}
