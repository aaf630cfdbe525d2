package com.ms.engage;

/**
 * View ids, each pointing at the resource of its name; names the task details screen (AdvancedTaskDetails)
 * gives one of its views in several places point at that view.
 */
public final class Ids {
    public static final int actionEditIcon = R.id.actionEditIcon;
    public static final int assigneeEditIcon = R.id.assigneeEditIcon;
    public static final int assigneeNames = R.id.assigneeNames;
    public static final int attachmentRow = R.id.privacy_row;
    public static final int categoryButton = R.id.status_row;
    public static final int categoryColor = R.id.categoryColor;
    public static final int categoryName = R.id.categoryName;
    public static final int commentRow = R.id.comment_count_row;
    public static final int dueDateButton = R.id.dueDateButton;
    public static final int dueDateInput = R.id.dueDateInput;
    public static final int dueDateText = R.id.taskDateText;
    public static final int dueRowIcon = R.id.dueRowIcon;
    public static final int linkRow = R.id.approval_count_row;
    public static final int password_hint = R.id.password_hint;
    public static final int password_match = R.id.password_match;
    public static final int priorityRow = R.id.priority_row;
    public static final int privacyText = R.id.privacy_text;
    public static final int projectSelector = R.id.projectSelector;
    public static final int reminderButton = R.id.approval_count_row;
    public static final int reviewCountLabel = R.id.reviewCountLabel;
    public static final int reviewCountText = R.id.reviewCountText;
    public static final int reviewerEditIcon = R.id.reviewerEditIcon;
    public static final int reviewerNames = R.id.reviewerNames;
    public static final int summaryButton = R.id.privacy_row;
    public static final int taskCountLabel = R.id.taskCountLabel;
    public static final int taskCountText = R.id.taskCountText;
    public static final int taskTypeRow = R.id.status_row;
    public static final int titleInput = R.id.titleInput;
    public static final int typeIcon = R.id.typeIcon;
    public static final int typeName = R.id.typeName;
    public static final int voiceNoteButton = R.id.comment_count_row;
}
