package com.ms.engage;

/**
 * View ids, each pointing at the resource of its name.
 */
public final class EngageViewIds {
    public static final int cancelButton = R.id.cancelButton;
    public static final int commentInput = R.id.commentInput;
    public static final int commentOptionsLayout = R.id.commentOptionsLayout;
    public static final int feedLink = R.id.feedLink;
    public static final int postButton = R.id.postButton;
    public static final int replyHeader = R.id.replyHeader;
    public static final int replyToText = R.id.replyToText;
    public static final int rsvpComment = R.id.rsvpComment;
}
