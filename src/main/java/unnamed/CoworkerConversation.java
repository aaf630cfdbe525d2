/*
 * Conversation model kept as a Node and labeled by its owner id, with participants, vote counts
 * and message preview fields. copyFrom refreshes an existing object from a newer copy: it
 * overwrites a fixed set of fields, merges and then adopts the source's participant list, and
 * keeps the old thumbnail unless the source has one.
 */
package unnamed;

import com.ms.engage.utils.Utility;

import java.util.ArrayList;

public final class CoworkerConversation extends Node {
    public ArrayList<Attachment> participants;
    public String title;
    public String status;
    public String creatorName;
    /**
     * Starts as an empty list, and copyFrom leaves it untouched.
     */
    public ArrayList<Attachment> attachments = new ArrayList<>();
    public String secondaryInfo;
    public String assignee;
    public int commentCount;
    public String feedId;
    public String content;
    public boolean isYesVoted;
    public boolean isNoVoted;
    public boolean isVotingClosed;
    public int yesVoteCount;
    public int noVoteCount;
    public String avatar;
    public String creatorImageUrl;
    public String lastSender;
    public String lastMessage;
    public String subject;
    public int unreadCount;
    public boolean muted;
    public int priority;
    public boolean pinned;
    public String avatarUrl;
    public String summary;
    public int rank;
    public String preview;
    public boolean archived;
    public String color;
    public String thumbnail;
    public String thumbnailUrl;
    public String ownerId;
    public String draft;
    public String topic;
    public long createdTime;

    /**
     * The label is ownerId, the constructor's second argument, not the Node name.
     */
    @Override
    public final String getLabel() {
        return this.ownerId;
    }

    public final long getCreatedTime() {
        return this.createdTime;
    }

    /**
     * str becomes the Node name and str2 the ownerId; participants starts empty so copyFrom has a
     * list to merge into.
     */
    public CoworkerConversation(String str, String str2) {
        super(str);
        this.participants = new ArrayList<>();
        this.ownerId = str2;
    }

    /**
     * Fields not assigned here, such as status, creatorName, commentCount, the vote fields and
     * createdTime, keep this object's values. Returns true on every path.
     */
    public final boolean copyFrom(CoworkerConversation coworkerConversationVar) {
        super.copyFrom(coworkerConversationVar);
        this.ownerId = coworkerConversationVar.ownerId;
        this.title = coworkerConversationVar.title;
        this.lastSender = coworkerConversationVar.lastSender;
        this.lastMessage = coworkerConversationVar.lastMessage;
        this.id = coworkerConversationVar.id;
        this.subject = coworkerConversationVar.subject;
        this.ownerId = coworkerConversationVar.ownerId;
        this.unreadCount = coworkerConversationVar.unreadCount;
        this.muted = coworkerConversationVar.muted;
        this.priority = coworkerConversationVar.priority;
        this.pinned = coworkerConversationVar.pinned;
        this.topic = coworkerConversationVar.topic;
        this.draft = coworkerConversationVar.draft;
        this.avatarUrl = coworkerConversationVar.avatarUrl;
        this.summary = coworkerConversationVar.summary;
        this.rank = coworkerConversationVar.rank;
        this.preview = coworkerConversationVar.preview;
        // After the merge this object takes the source's list itself, so both objects then share
        // one participants list and a change made through either shows in both.
        Utility.mergeColleagues(this.participants, coworkerConversationVar.participants);
        this.participants = coworkerConversationVar.participants;
        this.archived = coworkerConversationVar.archived;
        this.color = coworkerConversationVar.color;
        // Example: a source whose thumbnail is null or "" leaves thumbnail and thumbnailUrl as
        // they were; a non-empty thumbnail replaces both, even when the source's thumbnailUrl is
        // null.
        if (coworkerConversationVar.thumbnail != null && !coworkerConversationVar.thumbnail.isEmpty()) {
            this.thumbnailUrl = coworkerConversationVar.thumbnailUrl;
            this.thumbnail = coworkerConversationVar.thumbnail;
            return true;
        }
        return true;
    }
}
