package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.RequestFactory;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import unnamed.ActivityContext;
import unnamed.ApiRequest;
import unnamed.AppCache;
import unnamed.ChildNode;
import unnamed.ColleagueManager;
import unnamed.Contact;
import unnamed.DirectFeed;
import unnamed.Feed;
import unnamed.FeedCache;
import unnamed.FeedDocument;
import unnamed.FeedItem;
import unnamed.ConversationStore;
import unnamed.FilterSelectionListener;
import unnamed.MediaItemGroup;
import unnamed.PushListener;
import unnamed.TransactionQManager;
import unnamed.UpdateCallback;
import unnamed.UploadQueueManager;

/**
 * One screen for writing and editing posts, comments, replies, polls and direct-message invites.
 * Each submit path checks its input, updates the local caches and then closes through
 * finishWithResult.
 */
@SuppressLint("ResourceAsColor")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, UpdateCallback, PushListener, FilterSelectionListener {

    private Bundle extras;
    private String incomingFeedId = null;
    private Feed feed;
    String projectId;
    long expiryTime;
    private boolean isProject;
    private String lastText;
    private Feed draft;
    private MediaItemGroup attachmentSession;
    private LinearLayout optionsLayout2;
    private FeedDocument comment;
    private boolean isColleague;
    private boolean dateEnabled;
    private boolean allowAttach;
    private boolean allowComments;
    private boolean allowReshare;
    private String captureMode;
    private String captureOption;
    private String captureStringOne;
    String pendingText = null;
    
    private final Vector<Contact> attachedItems = new Vector<>();
    private ArrayList<Contact> selectedRecipients;
    private FeedDocument pendingComment;
    boolean isEditing = false;
    WeakReference<ShareScreen> activityRef;
    
    TextView audienceText;
    ChildNode group;
    ArrayList<String> selectedIds = new ArrayList<>();
    LinearLayout optionsLayout;
    RelativeLayout headerLayout;
    private final ArrayList<FeedItem> selectedItems = new ArrayList<>();
    private final ArrayList<FeedItem> attachments2 = new ArrayList<>();
    private final ArrayList<FeedItem> selectedGroups = new ArrayList<>();
    MentionMultiAutoCompleteTextView messageInput;
    private String feedId = "";
    private String tempId ="";
    LinearLayout attachmentContainer;
    private String draftSubject;
    TextView actionLabel;
    
    private boolean isEditingFlag = false;
    
    /**
     * Sends a new comment (kind 0) or reply (kind 1). It goes through the upload queue when there
     * are attachments, and otherwise posts directly to the feed or document.
     */
    private void sendPost(int kind) {
        String plain = UiUtils.toPlainMentionText(messageInput.getText());

        if ((plain == null || plain.length() <= 0)) {
            String hint = getString(StringIds.empty_input_prefix) + " "
                    + getString(kind == 1 ? StringIds.reply_label : StringIds.comment_label);
            Utility.showToast((Context) activityRef.get(), hint);
            return;
        }

        lastText = plain;

        String senderId = getSenderId();

        if (attachments2.size() > 0 || selectedGroups.size() > 0) {

            new RequestFactory();
            RequestFactory.createMergedRequest(tempId, plain, Engage.currentUserName, "Android",
                    String.valueOf(new Date().getTime()), Utility.getFelixId(this.activityRef.get()),
                    getLoggedInUserId(), pendingComment);

            // typeCode 1 marks a reply. Only replies get a formattedBody built from the sender and
            // feed.
            pendingComment.typeCode = kind;
            if (kind == 1)
                pendingComment.formattedBody = UiUtils.buildCommentLabel(pendingComment,
                        pendingComment.senderName, pendingComment.feedId);

            // Recipients are reset so the comment goes to at most the sender ID, never to earlier
            // entries.
            pendingComment.recipientIds.clear();
            if (!senderId.isEmpty()) {
                pendingComment.recipientIds.add(senderId);
            }

            UploadQueueManager.getInstance();
            MediaItemGroup session = UploadQueueManager.findModelByTag(attachmentSession.type);
            // The upload session may not exist. Its text is set only when the lookup finds one.
            if (session != null) {
                ((FeedDocument) session.source).formattedText = plain;
                session.expanded = true;
            }

            UploadQueueManager.getInstance().uploadBatch(pendingComment, feedId);
        } else {
            new RequestFactory();
            RequestFactory.createMergedRequest(tempId, plain, Engage.currentUserName, "Android",
                    String.valueOf(new Date().getTime()), Utility.getFelixId(this.activityRef.get()),
                    getLoggedInUserId(), pendingComment);

            pendingComment.typeCode = kind;
            if (kind == 1)
                pendingComment.formattedBody = UiUtils.buildCommentLabel(pendingComment,
                        pendingComment.senderName, pendingComment.feedId);

            pendingComment.recipientIds.clear();
            if (!senderId.isEmpty()) {
                pendingComment.recipientIds.add(senderId);
            }

            // A feedId takes precedence over a docId. If neither is set, no request is made, yet
            // the screen still finishes below.
            if (!(this.extras.getString("feedId") == null || this.extras.getString("feedId").isEmpty())) {
                RequestUtility.postComment("[]", plain, feedId, pendingComment, activityRef.get());
            } else if (!(this.extras.getString("docId") == null || this.extras.getString("docId").isEmpty())) {
                RequestUtility.postFileComment((ActivityContext) activityRef.get(), this.extras.getString("docId"),
                        plain, null, pendingComment, null, activityRef.get());
            }
        }

        finishWithResult();

        if (feed != null) {
            // Runs after finishWithResult, so the feed's state text is refreshed even though the
            // screen is closing.
            feed.state2.text = UiUtils.isVisibleItem(feed);
        }
    }

    /**
     * Sends an edited post to the server and writes the new text into the cache that holds this
     * feed.
     */
    private void updateFeed() {

        String plain = UiUtils.toPlainMentionText(messageInput.getText());

        if ((plain == null || plain.length() <= 0)) {
            String hint = getString(StringIds.empty_input_prefix) + " " + getString(StringIds.message_label);
            Utility.showToast((Context) activityRef.get(), hint);
            return;
        }

        lastText =  plain;
        // Only the local copy gets the HTML-encoded text. The request body below still sends the
        // unencoded plain text.
        lastText = Utility.encodeForHtml(lastText);
        
        String senderId = getSenderId();
        // When offline, nothing is sent, no message is shown and the screen stays open.
        if (Utility.isNetworkConnected2(this.activityRef.get())) {
            // Captured before displayName and tags2 are overwritten, so the tag carries the values
            // from before the edit.
            String previousDisplayName = feed.displayName;
            boolean previousStarState = feed.starred;
        
            feed.tags2.clear();
            if(!senderId.isEmpty()){
                feed.tags2.add(senderId);
            }
            
            Feed capturedFeed =  feed;
            
            String isDirectFeed =  (feed instanceof DirectFeed) ? "true" : "false";
            String isGroup =  (isProject) ? "true" :  "false";
            String groupId = projectId;
            String isColleagueFeed =  (isColleague ) ? "true" :  "false";
            
            String tags = "";
            if (capturedFeed.tags2 != null) {
            // tags2 was just reset to hold at most the sender ID, so this is that ID or an empty
            // string.
            tags =  (capturedFeed.tags2.isEmpty()) ? ""  : capturedFeed.tags2.get(0);
            }
            
            // The values go as a plain array, so each one is identified only by its position. Keep
            // this order.
            String[] contentValues = new String[] {plain, isDirectFeed, isGroup, groupId, isColleagueFeed, tags };
            
            final ActivityContext context = this.activityRef.get();
            
            HashMap<String,Object>  hashMap = new HashMap<String, Object>();
            
            String url = PrefKeys.apiBaseUrl + PrefKeys.feedsPath + capturedFeed.itemId +".json";
            ApiRequest request = new ApiRequest(1, "PUT", url, Utility.getSessionCookie(), 216, 
                        contentValues, AppCache.requestHandler, context, null, 1);
            
            hashMap.put("feed", capturedFeed);
            hashMap.put("oldMessage", previousDisplayName);
            hashMap.put("isEdited", previousStarState);
            request.tag = hashMap;
            TransactionQManager.getInstance().addToSecondaryQueue(request);
            
            // Direct feeds and other feeds are kept in different caches, so each kind is updated
            // through its own call.
            if (feed instanceof DirectFeed) {
            feed.displayName =  lastText;
            FeedCache.getInstance();
            FeedCache.updateItemState((DirectFeed)feed, true, feed.displayName);
            }else{
                feed.displayName = lastText;
                
                if (isProject) {
                    FeedCache.getInstance();
                    FeedCache.updateFeedDetails(feed, true,feed.displayName);
                    
                    ConversationStore.findConversation(projectId);
                    
                    ChildNode.updateCachedPage(feed, true,feed.displayName);
                }
                else if(isColleague){
                    FeedCache.getInstance();
                    
                    if (capturedFeed.profileId.equals(ColleagueProfileView.profileUserId)) {
                         FeedCache.updateFeedState(capturedFeed, true,feed.displayName);
                    }else{
                        FeedCache.updateFeedState(capturedFeed, true,feed.displayName);
                    }
                }
                else{
                    FeedCache.getInstance();
                    FeedCache.updateFeedDetails(feed, true,feed.displayName);
                    
                    // The recent-feed cache is updated only for the current user's own wall feed.
                    if (feed.type.equals("WAL") && feed.profileId.equals(Engage.currentUserId)) {
                        FeedCache.getInstance();
                        FeedCache.updateRecentFeed(feed, true,feed.displayName);
                    }
                }
                    
            }
           
            finishWithResult();
        }
    }

    /**
     * Sends an edited poll's question, expiry, comment switch and, when dateEnabled is set, its
     * options.
     */
    private void updatePoll() {
        String plain = UiUtils.toPlainMentionText(messageInput.getText());

        if ((plain == null || plain.length() <= 0)) {
            String hint = getString(StringIds.empty_input_prefix) + " " + getString(StringIds.poll_question_label);
            Utility.showToast((Context) activityRef.get(), hint);
            return;
        }

        lastText =  plain;
        lastText = Utility.encodeForHtml(lastText);

        // Offline returns silently and leaves the screen open, as in updateFeed.
        if (!Utility.isNetworkConnected2(this.activityRef.get())) {
            return;
        }

        // These are read before the feed is changed below, so the request tag keeps the values
        // from before the edit.
        String previousMessage =  feed.displayName;
        String previousPriority = feed.priority;
        String previousCached = (feed.cached) ? "YES" : "NO";
        String question = lastText;
        
        feed.displayName          = question;
        
        // Integer division by 1000 drops the last three digits, so 90500 becomes "90". A zero
        // expiryTime sends an empty string instead of "0".
        feed.priority = (expiryTime != 0) ? (expiryTime / 1000) + "" : "";  
        
        SwitchCompat check = (SwitchCompat) optionsLayout2.findViewById(ViewIds2.allow_comments_switch);
        
        if (check.isChecked()) {
            feed.cached = true; //comments          
        } else {
            feed.cached = false; //comments
        }
        
        String optionValues = null;
        
        if (dateEnabled) {
            optionValues = getCheckState();
            feed.checkState = optionValues;
        }
        
        Feed capturedFeed  = feed;
        String displayName = lastText;
        String cachedFlagStr = (feed.cached) ? "YES" : "NO";
        String pollExpiry = feed.priority;
        final ActivityContext context = this.activityRef.get();
        
        // Positional like the other requests. optionValues stays null unless dateEnabled is set.
        String[] contentValues = new String[] { cachedFlagStr, displayName, pollExpiry, optionValues};
        String url = PrefKeys.apiBaseUrl + PrefKeys.feedsPath + "poll/"+ capturedFeed.itemId + ".json";
        
        HashMap<String,Object> hashMap =  new HashMap<>();
        hashMap.put("feed", capturedFeed);
        hashMap.put("prevMessage", previousMessage);
        hashMap.put("prevTime", previousPriority);
        hashMap.put("prevAllowComment", previousCached);
        
        ApiRequest request =  new ApiRequest(1, "PUT", url, Utility.getSessionCookie(), 332 , contentValues, AppCache.requestHandler , context, hashMap,1);
        TransactionQManager.getInstance().addToSecondaryQueue(request);
        
        FeedCache.getInstance();
        FeedCache.updateFeedDetails(feed, true,feed.displayName);
        
        finishWithResult();
    }
    
     private static boolean isShareable(String displayText, Bundle extras1) {
        // Bundle.getBoolean gives false for a missing "fromReader", so only non-empty text without
        // that flag counts as shareable.
        return !(displayText == null || displayText.isEmpty()) && !extras1.getBoolean("fromReader");
    }
    
    /**
     * Sends an edited comment or reply and copies the new text into the matching cached entry.
     */
    private void updateComment() {

        String plain = UiUtils.toPlainMentionText(messageInput.getText());
        String senderId = getSenderId();
        if ((plain == null || plain.length() <= 0)) {
            String label = getString(comment.typeCode == 1 ? StringIds.reply_label : StringIds.comment_label);
            String hint =  getString(StringIds.empty_input_prefix) + " " + label;
            Utility.showToast((Context) activityRef.get(), hint);
            return;
        }

        lastText =  plain;
        lastText = Utility.encodeForHtml(lastText);

        // Offline returns silently, after the empty-text check has passed.
        if (!Utility.isNetworkConnected2(activityRef.get())) {
            return;
        }

        String oldMessage = comment.messageText;
        boolean oldArchived = comment.isArchived;

        comment.recipientIds.clear();
        if (!senderId.isEmpty()) {
            comment.recipientIds.add(senderId);
        }

        FeedDocument capturedComment = comment;
        String feedId = incomingFeedId;
        final ActivityContext context = this.activityRef.get();
        // Gives an empty string when the recipient list is empty. That list was just reset to hold
        // at most the sender ID.
        String recipient = (capturedComment.recipientIds != null && capturedComment.recipientIds.isEmpty())
                ? "" : capturedComment.recipientIds.get(0);

        String[] contentValues = new String[] { plain, feedId, recipient };
        String url = PrefKeys.apiBaseUrl + PrefKeys.commentsPath + capturedComment.commentId + ".json";

        HashMap<String, Object> hashMap = new HashMap<>();
        ApiRequest request = new ApiRequest(1, "PUT", url,
                Utility.getSessionCookie(), 219, contentValues, AppCache.requestHandler, context, null, 1);
        hashMap.put("comment", capturedComment);
        hashMap.put("oldMessage", oldMessage);
        hashMap.put("isEdited", oldArchived);
        request.tag = hashMap;
        TransactionQManager.getInstance().addToSecondaryQueue(request);
        comment.messageText = lastText;

        // A parentId of "-1" marks a top-level comment. Any other value is a reply, which is
        // updated inside its parent's replies list.
        if (!comment.parentId.equals("-1")) { //not parent comment
            
            if (feed != null) {
                FeedDocument parentComment = feed.findCommentById(comment.parentId);
                // indexOf relies on equals. If the edited comment is not in the parent's list, the
                // cached reply is left unchanged.
                int index = parentComment.replies.indexOf(comment);
                if (index !=-1) {
                    parentComment.replies.get(index).messageText = comment.messageText;
                    parentComment.replies.get(index).formattedText = FeedDocument.wrapHighlight(comment.messageText);
                    parentComment.replies.get(index).isArchived = true;
                }
            }else{
                FeedDocument parentComment2 = (FeedDocument)AppCache.chatSorter.findById(comment.parentId);
                int index2 = parentComment2.replies.indexOf(comment);
                if (index2 !=-1) {
                    parentComment2.replies.get(index2).messageText = comment.messageText;
                    parentComment2.replies.get(index2).formattedText = FeedDocument.wrapHighlight(comment.messageText);
                    parentComment2.replies.get(index2).isArchived = true;
                }
            }
            
        } else {//parent comment
            if (feed != null) {
                feed.updateComment(comment, true,comment.messageText);
            }else{
                int index = AppCache.chatSorter.indexOf(comment);
                if (index !=-1) {
                    AppCache.chatSorter.get(index).messageText = comment.messageText;
                    AppCache.chatSorter.get(index).formattedText = FeedDocument.wrapHighlight(comment.messageText);
                    AppCache.chatSorter.get(index).isArchived = true;
                }
            }
            
            // finishWithResult runs only for top-level comments. Both paths then close through
            // closeRequested and finish().
            finishWithResult();
        }
        
        this.closeRequested = true;
        this.finish();

    }
    
    /**
     * Routes a submit by the action label's state to a group post or a favorites/all post.
     */
    private void onSubmitClicked() {
        String plain = messageInput.getText().toString().trim();

        int state = Utility.getViewTagInt(actionLabel);
        // The action label's tag holds a string resource ID that selects the post target. Any
        // other value does nothing.
        if (state == StringIds.post_to_group_action) {

            // Posting to a group needs a chosen group. Without one, only a prompt is shown.
            if (group != null)
                createPost(plain, true);
            else {
                String hint = getString(StringIds.select_group_prompt);
                Utility.showToast((Context) activityRef.get(), hint);
            }

        } else if ((state == StringIds.post_to_all_action) || (state == StringIds.post_to_favorites_action)) {
            createPost(plain, false);
        }
    }

    /**
     * Creates a post with a subject. existingFeed true posts to the chosen group, and false posts
     * with an empty visibility.
     */
    private void createPost(String plain, boolean existingFeed) {

        String subject = (((EditText) findViewById(ViewIds2.subject_input)).getText().toString());

        // The subject is checked before the message, and whitespace alone counts as empty.
        if ((subject.trim().length() == 0)) {
            String hint = getString(StringIds.enter_subject_prompt);
            Utility.showToast((Context) activityRef.get(), hint);
            return;
        }

        if ((plain == null || plain.length() <= 0)) {
            Utility.showToast((Context) activityRef.get(), getString(StringIds.empty_message_prompt));
            return;
        }

        lastText =  plain;
        // Editing takes precedence over project. Otherwise -1 is stored.
        AppCache.shareResultMessageId = isEditingFlag ? StringIds.editing_share_message
                : isProject ? StringIds.project_share_message : -1;

        if (attachments2.size() > 0 || selectedGroups.size() > 0) {
            if (attachmentSession == null) {

                int postType = Utility.getViewTagInt(actionLabel);
                draft.uploadMode = 1;

                draft.senderName = subject;
                applyPostSettings();

                Object[] refs = Utility.buildJsonArrayParts((Object) draft);
                // refs[0] is passed to sharePost as the attachment payload, and refs[1] holds the
                // image URLs.
                ArrayList imageUrls = (ArrayList) refs[1];

                if (imageUrls != null && imageUrls.size() > 0) {
                    if (selectedItems.size() > 0) {
                        addAttachments((Collection) selectedItems);
                        
                        if (existingFeed) {
                            String activityMessage = Utility.buildActivityMessage("", "", Engage.currentUserName,
                                    Utility.getFelixId(activityRef.get()), "P", "GRP", "Android", group.groupId,
                                    "has created a post", subject.trim(), group.groupName);
                            addMessageItem(feedId, "GRP", Engage.currentUserName, plain, group.groupName,
                                    group.groupId, Utility.getFelixId(activityRef.get()), "",
                                    String.valueOf(System.currentTimeMillis()), String.valueOf(group.groupCount), "P",
                                    activityMessage, getLoggedInUserId(), "", "", 0, "false");
                            draft.visibility = resolveAudience(group);

                        } else {
                            String activityMessage = Utility.buildActivityMessage("", "", Engage.currentUserName,
                                    Utility.getFelixId(activityRef.get()), "P", "FAV", "Android", "",
                                    "has created a post", subject.trim(), "");
                            addMessageItem(feedId, "GRP", Engage.currentUserName, plain, "", "",
                                    Utility.getFelixId(activityRef.get()), "",
                                    String.valueOf(System.currentTimeMillis()), "", "P", activityMessage,
                                    getLoggedInUserId(), "", "", 0, "false");
                            // Posts not aimed at a group send an empty visibility.
                            draft.visibility = "";
                        }
                        UploadQueueManager.getInstance();
                        MediaItemGroup session = UploadQueueManager.findModelByTag(attachmentSession.type);
                        ((Feed) session.source).displayName = lastText;
                        session.expanded = true;
                    }
                } else {
                    // With no image URLs, the post is shared at once instead of going through the
                    // upload queue.
                    if (existingFeed) {
                        draft.visibility = resolveAudience(group);
                    } else {
                        draft.visibility = "";
                    }
                    RequestUtility.sharePost((String) refs[0], plain, postType, group,
                            draft.visibility, feedId, subject, allowAttach ? "Y" : "N",
                            allowComments ? "Y" : "N", captureStringOne, allowReshare ? "Y" : "N", captureMode,
                            captureOption, activityRef.get());
                }
               
                finishWithResult();
            } else {
                if (existingFeed) {
                    String activityMessage = Utility.buildActivityMessage("", "", Engage.currentUserName,
                            Utility.getFelixId(activityRef.get()), "P", "GRP", "Android", group.groupId,
                            "has created a post", subject.trim(), group.groupName);
                    addMessageItem(feedId, "GRP", Engage.currentUserName, plain, group.groupName, group.groupId,
                            Utility.getFelixId(activityRef.get()), "", String.valueOf(System.currentTimeMillis()),
                            String.valueOf(group.groupCount), "P", activityMessage, getLoggedInUserId(), "", "", 0,
                            "false");
                    draft.visibility = resolveAudience(group);

                } else {
                    String activityMessage = Utility.buildActivityMessage("", "", Engage.currentUserName,
                            Utility.getFelixId(activityRef.get()), "P", "FAV", "Android", "", "has created a post",
                            subject.trim(), "");
                    addMessageItem(feedId, "GRP", Engage.currentUserName, plain, "", "",
                            Utility.getFelixId(activityRef.get()), "", String.valueOf(System.currentTimeMillis()),
                            "", "P", activityMessage, getLoggedInUserId(), "", "", 0, "false");
                    draft.visibility = "";
                }
                
                draft.uploadMode = 1;

                draft.senderName = subject;

                final UploadQueueManager uploadManager = UploadQueueManager.getInstance();
                MediaItemGroup session = UploadQueueManager.findModelByTag(attachmentSession.type);
                ((Feed) session.source).displayName = lastText;
                session.expanded = true;
                
                applyPostSettings();
                uploadManager.uploadRequest(this.draft);
                
                finishWithResult();
            }
        } else if (existingFeed) {
            
            int postType = Utility.getViewTagInt(actionLabel);
            applyPostSettings();
            String activityMessage = Utility.buildActivityMessage("", "", Engage.currentUserName,
                    Utility.getFelixId(activityRef.get()), "P", "GRP", "Android", group.groupId,
                    "has created a post", subject.trim(), group.groupName);
            addMessageItem(feedId, "GRP", Engage.currentUserName, plain, group.groupName, group.groupId,
                    Utility.getFelixId(activityRef.get()), "", String.valueOf(System.currentTimeMillis()),
                    String.valueOf(group.groupCount), "P", activityMessage, getLoggedInUserId(), "", "", 0,
                    "false");
            
            draft.visibility = resolveAudience(group);
            draft.senderName = subject;
            
            // "[]" means the post is shared with no attachments.
            RequestUtility.sharePost("[]", plain, postType, group,
                    draft.visibility, feedId, subject, allowAttach ? "Y" : "N",
                    allowComments ? "Y" : "N", captureStringOne, allowReshare ? "Y" : "N", captureMode,
                    captureOption, activityRef.get());

            finishWithResult();
            
        } else {
            int postType = Utility.getViewTagInt(actionLabel);
            applyPostSettings();
            String activityMessage = Utility.buildActivityMessage("", "", Engage.currentUserName,
                    Utility.getFelixId(activityRef.get()), "P", "FAV", "Android", "", "has created a post",
                    subject.trim(), "");
            addMessageItem(feedId, "GRP", Engage.currentUserName, plain, "", "", Utility.getFelixId(activityRef.get()),
                    "", String.valueOf(System.currentTimeMillis()), "", "P",
                    activityMessage, getLoggedInUserId(), "", "", 0, "false");

            draft.visibility = "";
            draft.senderName = subject;
            RequestUtility.sharePost("[]", plain, postType, group, draft.visibility,
                    feedId, subject, allowAttach ? "Y" : "N", allowComments ? "Y" : "N", captureStringOne,
                    allowReshare ? "Y" : "N", captureMode, captureOption, activityRef.get());

            finishWithResult();
        }
        
    }

    // Copies the chosen post options onto the draft feed.
    private void applyPostSettings() {
        draft.enabled = allowAttach;
        draft.archived = allowComments;
        draft.mailboxId = captureStringOne;
        // The reshare choice sets both muted and locked.
        draft.muted = allowReshare;
        draft.locked = allowReshare;
        draft.groupName = captureMode;
        draft.sourceId =captureOption;
    }

    /**
     * Returns the selected recipients whose userId is not among members. selectedRecipients must
     * not be null. Entries without a userName are never reported.
     */
    private Vector<Contact> getMissingMembers(Vector<Contact> members) {
        Vector<Contact> missing = new Vector<>();
        if (members == null || members.size() == 0)
            return missing;

        int count = selectedRecipients.size();
        for (int index = 0; index < count; index++) {
            Contact contact = selectedRecipients.get(index);
            Contact match = findMember(members, contact.userId);
            if (match != null) {
            } else if (contact != null && contact.userName != null) {
                missing.add(contact);
            }
        }
        return missing;
    }

    /**
     * Linear scan that returns the first member whose userId matches, or null. Every member must
     * have a non-null userId.
     */
    private static Contact findMember(Vector<Contact> members, String userId) {
        final int count = members.size();
        for (int index = 0; index < count; index++) {
            if (members.get(index).userId.equals(userId)) {
                return members.get(index);
            }
        }
        return null;
    }

    /**
     * Replies directly when no one new is addressed. Otherwise it invites the missing recipients
     * to the direct message together with the text.
     */
    private void submitShare() {
        final Vector<Contact> attachedItems = this.attachedItems;
        final Vector<Contact> missing = getMissingMembers(attachedItems);
        // When every selected recipient is already a member, or the member list is null or empty,
        // this is an ordinary reply (kind 0) and no one is invited.
        if (missing.isEmpty()) {
            sendPost(0);

        } else {
            StringBuilder idBuilder = new StringBuilder();

            for (int i = 0; i < missing.size(); i++) {
                // The signed-in user is never put in the invite list, even when listed as missing.
                if(!missing.get(i).userId.equals(Engage.currentUserId))
                {
                    idBuilder.append(missing.get(i).userId);
                    idBuilder.append(",");
                }
            }

            String addedUsers = idBuilder.toString();

            if (!(addedUsers.isEmpty())) {
                // Drops the comma left after the last ID. For example, IDs "12" and "34" build
                // "12,34," and become "12,34". An empty builder is left as is, so an empty string
                // goes on.
                addedUsers = addedUsers.substring(0, addedUsers.length() - 1);
            }

            String plain = UiUtils.toPlainMentionText(messageInput.getText());
            if ((plain == null || plain.length() <= 0)) {
                String hint = getString(StringIds.empty_input_prefix) + " " + getString(StringIds.direct_message_label);
                Utility.showToast((Context) activityRef.get(), hint);
                return;
            }

            lastText =  plain;

            if (attachments2.size() > 0 || selectedGroups.size() > 0) {
                new RequestFactory();
                RequestFactory.createMergedRequest(tempId, plain, Engage.currentUserName, "Android",
                        String.valueOf(new Date().getTime()), Utility.getFelixId(this.activityRef.get()),
                        getLoggedInUserId(), pendingComment);

                final UploadQueueManager uploadManager = UploadQueueManager.getInstance();
                MediaItemGroup session = UploadQueueManager.findModelByTag(attachmentSession.type);
                ((FeedDocument) session.source).formattedText = plain;
                session.expanded = true;
                
                // The session keeps the comma-separated IDs of the invited users.
                session.mimeType = addedUsers;

                uploadManager.uploadTaggedBatch(addedUsers, pendingComment, feed);

                addRecipients(addedUsers);
                // -1 is Activity.RESULT_OK.
                setResult(-1);
                finishWithResult();
            } else {
                new RequestFactory();
                RequestFactory.createMergedRequest(tempId, plain, Engage.currentUserName, "Android",
                        String.valueOf(new Date().getTime()), Utility.getFelixId(this.activityRef.get()),
                        getLoggedInUserId(), pendingComment);
                RequestUtility.inviteToDirectMessage("[]", addedUsers, plain, feed,
                        pendingComment, (ActivityContext) activityRef.get());

                addRecipients(addedUsers);
                setResult(-1);
                finishWithResult();
            }

            if (feed != null) {
                feed.state2.text = UiUtils.isVisibleItem(feed);

                if (feed instanceof DirectFeed) {
                    feed.archivedFeeds = UiUtils
                            .buildTargetLabel(feed, "", false);
                }
            }
        }
    }

    private void addRecipients(String addedUsers) {
        // The feed must be a DirectFeed here, or this cast throws ClassCastException.
        DirectFeed directFeed = (DirectFeed) feed;
        Vector items =  Utility.splitBy(addedUsers, ",");

        for (int index = 0; index < items.size(); index++) {
            ColleagueManager manager = ColleagueManager.getInstance();

            Contact contact = manager.getColleague(items.get(index).toString());
            if (contact != null) {

                directFeed.findAttachment(contact.userName);
            } else {
                // A user ID with no known colleague is represented by the fallback name string.
                directFeed.findAttachment(EngageApp.instance
                        .get().getApplicationContext().getResources()
                        .getString(StringIds.fallback_user_name));
            }
        }

        directFeed.removeAttachment(addedUsers);

        // The sharer's ID and name are removed from the feed's user lists after the new recipients
        // are added.
        if (directFeed.sharedUserId != null) {
            directFeed.removeUserIds(directFeed.sharedUserId);

            ColleagueManager manager = ColleagueManager.getInstance();

            Contact userName = manager
                    .getColleague(directFeed.sharedUserId);
            if (userName != null)
                directFeed.removeUser(userName.userName);
        }
    }

    private String resolveAudience(ChildNode grp) {
        TextView label = (TextView) optionsLayout.findViewById(ViewIds2.audience_label);
        String visibility = label.getText().toString();

        // With exactly one selected ID, the chosen label counts only for an editable group. With
        // several, it counts only while editing. Every other case gives "DEFAULT".
        if (selectedIds.size() == 1) {
            String visibility2 = null;
            if (grp.isGroupEditable) {
                if (visibility.equalsIgnoreCase(getString(StringIds.employees_only_label))) {
                    visibility2 = "EMPLOYEE_ONLY";
                } else {
                    visibility2 = "DEFAULT";
                }
            } else {
                visibility2 = "DEFAULT";
            }

            return visibility2;
        } else {
            if (isEditing) {
                String visibility2 = null;
                if (visibility.equalsIgnoreCase(getString(StringIds.employees_only_label))) {
                    visibility2 = "EMPLOYEE_ONLY";
                } else {
                    visibility2 = "DEFAULT";
                }
                
                return visibility2;
                
            } else {
                return "DEFAULT";
            }
        }
    }

    // True when the header label is present and shows something other than the default text.
    private boolean isLabelVisible() {
        if (headerLayout.findViewById(ViewIds2.header_label) != null) {
            TextView tv = ((TextView) headerLayout.findViewById(ViewIds2.header_label));
            String text = tv.getText().toString();
            if (text.equalsIgnoreCase(getString(StringIds.no_selection_label)))
                return false;
            else
                return true;
        }
        return false;
    }

}
