package unnamed;

import java.util.ArrayList;
import java.util.Vector;

/**
 * A task or to-do: who it is assigned to, its due bucket, status, priority and project, with its
 * attachments. The node name is the task's id, so keyed lists find a task by id.
 */
public class Task extends Node {

    public String id;
    public String assignedTo;
    public ArrayList<Attachment> attachments = new ArrayList<>();
    public String dueDate;
    public String propertyPriorityId;
    public ArrayList<Attachment> attachedFiles = new ArrayList<>();
    public boolean isFlagged;
    public boolean isProjectTask;
    public ArrayList<String> actions = new ArrayList<>();
    public String bucket;
    public String projectId;
    public Vector<KeyValuePair> reviewers = new Vector<>();
    public int priority;
    public String summary;
    public String creatorId;
    public String status;
    public String ownerId;
    public boolean isPrioritized;
    public String dueOn;
    public int profilePosition;
    public int projectPosition;
    public String updatedAt;
    public int projectPriority;
    public int dueType;
    public String title;
    public String commentUnit;
    public String approvalUnit;
    public String assigneeId;
    public String taskCountStatus;
    public String reviewCountStatus;
    public String body;
    public String description;
    public String assigneeName;
    public String type;
    public String linkedItemName;
    public Vector<Colleague> memberList = new Vector<>();
    public String milestoneId;
    public ArrayList<Attachment> attachmentList = new ArrayList<>();
    public String detail;
    public Vector<Colleague> assignees = new Vector<>();
    public boolean isPrivate;
    public int dueDateType;
    public String category;
    public int estimateValue;
    public String acceptanceStatus;
    public int estimate;
    public int timeSpent;
    public String parentId;
    public Attachment attachment;
    public int due;
    public ArrayList<String> nextActions = new ArrayList<>();
    public String milestoneName;
    public String taskIdentifier;
    public int commentCount;
    public int approvalCount;
    public int taskCount;
    public int reviewCount;
    public int dueDateOption;
    public String taskId;
    public String link;
    public String linkedItemId;
    public String projectName;
    public boolean isOpen;
    public String reviewerPermission;
    public String responsiblePermission;
    public String taskType;
    public String privacy;
    public String channelId;
    public boolean editRestricted;
    public String itemId;
    public String remoteId;
    public String project;
    public String assignedToImage;
    public String statusTitle;
    public Vector<PageItem> projects = new Vector<>();
    public String projectColour;
    public String projectOwnerId;
    public String adminEngageId;
    public String projectViewPermission;
    public String subject;
    public String startDate;
    public String creator;
    public String assignee;
    public String flags;
    public String rank;
    public String sortKey;
    public boolean isVisible;
    public boolean isPublic;
    public String sortKey2;
    public String propertyTypeId;
    public String conversationName;
    public String assignedToName;
    public String creatorName;
    public int worstCase;
    public String worstCaseUnit;
    public int bestCase;
    public String bestCaseUnit;
    public String createdAt;
    public String mlink;
    public String tags;
    public String colorKey;
    public String displayId;
    public String shareUrl;

    public Task(String id, boolean isPrivate, boolean isProjectTask, int dueType, String status,
                String assignedTo, String description, String dueOn, String title, String creatorId,
                String personalPriority) {
        super(id);
        this.id = id;
        this.isPrivate = isPrivate;
        this.isProjectTask = isProjectTask;
        this.dueType = dueType;
        this.status = status;
        this.assignedTo = assignedTo;
        this.description = description;
        // the due date (epoch seconds) is read as dueOn by the lists and as dueDate by the details
        this.dueOn = this.dueDate = dueOn;
        this.title = title;
        this.creatorId = creatorId;
        // A missing or empty priority is -1; a non-numeric one throws NumberFormatException.
        this.priority = personalPriority != null && personalPriority.length() > 0
                ? Integer.parseInt(personalPriority) : -1;
    }

    /**
     * Takes the values of a newer copy of the same task, so that the cached object, which the
     * lists hold, shows them.
     */
    public final void updateFrom(final Task task) {
        isPrivate = task.isPrivate;
        isProjectTask = task.isProjectTask;
        dueType = task.dueType;
        status = task.status;
        assignedTo = task.assignedTo;
        description = task.description;
        dueOn = task.dueOn;
        dueDate = task.dueDate;
        title = task.title;
        creatorId = task.creatorId;
        priority = task.priority;
        propertyTypeId = task.propertyTypeId;
        propertyPriorityId = task.propertyPriorityId;
        bucket = task.bucket;
        projectId = task.projectId;
        conversationName = task.conversationName;
        assignedToName = task.assignedToName;
        creatorName = task.creatorName;
        isPrioritized = task.isPrioritized;
        isFlagged = task.isFlagged;
        updatedAt = task.updatedAt;
        mlink = task.mlink;
        attachments = task.attachments;
        actions = task.actions;
    }

    @Override
    public String displayName() {
        return title;
    }
}
