package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.LayoutIds;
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
import unnamed.ActivityContext;
import unnamed.ChildNode;
import unnamed.Contact;
import unnamed.DirectFeed;
import unnamed.Feed;
import unnamed.FeedCache;
import unnamed.FeedDocument;
import unnamed.FeedItem;
import unnamed.FilterSelectionListener;
import unnamed.LabelSettings;
import unnamed.MediaItemGroup;
import unnamed.PushListener;
import unnamed.UpdateCallback;
import unnamed.UploadQueueManager;

/**
 * Compose screen for direct messages, wall posts, group or favorites posts, and comments on an
 * existing conversation. Each publish path writes a local entry into FeedCache, then either sends
 * it right away or hands it to the upload queue when files are attached.
 */
@SuppressLint("ResourceAsColor") public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, UpdateCallback, PushListener, FilterSelectionListener
{
    ChildNode group;
    private Contact currentFeed;

    private final ArrayList<FeedItem> oldList5 = new ArrayList<FeedItem>();
    private final ArrayList<FeedItem> oldList6 = new ArrayList<FeedItem>();
    private ArrayList<Contact> selectedRecipients;
    private ArrayList<FeedItem> addedRecipients = new ArrayList<FeedItem>();
    private ArrayList<FeedItem> attachments = new ArrayList<FeedItem>();
    private final ArrayList<FeedItem> mAttachmentList = new ArrayList<FeedItem>();
    private String feedId = "";
    private String tempId = "";
    /**
     * Index of the preselected notification option. It starts at 1, so the second choice is
     * checked the first time the dialog opens.
     */
    int checkState = 1;

    String pendingText = null;

    private Feed feed;
    private LinearLayout contentLayout;
    MentionMultiAutoCompleteTextView composeText;
    LinearLayout optionsLayout;
    RelativeLayout headerLayout;
    private Feed draft;
    private MediaItemGroup attachmentSession;
    private FeedDocument pendingComment;
    TextView actionLabel;
    private Bundle extras;
    /**
     * Dialogs, intents and requests get their context through this reference rather than through
     * this directly.
     */
    WeakReference<ShareScreen> activityRef;
    boolean isPosting = false;
    boolean isEdited = false;
    boolean isShared = false;

     /**
      * Replies into an existing conversation when pendingText is set and labels are not ready yet.
      * Otherwise it falls through to publishing a new direct message. isClose only affects the
      * publishMessage path.
      */
     private void saveDraft(boolean isClose){
         if(pendingText != null && !LabelSettings.labelsReady){
             feedId = pendingText;
             extras.putString("feedId", pendingText);
             // Pre-decrement, so every call takes a new, lower id from the shared counter. For
             // example, a counter of 5 becomes 4 and tempId is "4".
             tempId = String.valueOf(--PrefKeys.nextTempId);
             new RequestFactory();
             pendingComment = RequestFactory.createRequest(tempId, "", Engage.currentUserId, "Android", String.valueOf(System.currentTimeMillis()),
                     Utility.getUserName(activityRef.get()), getLoggedInUserId());

             FeedCache.getInstance();
             // If the conversation is not cached yet, a list entry is created and the lookup is
             // repeated. The second lookup can still return null, which the next check allows for.
             Feed feedEntry = FeedCache.getFeed(feedId);
             if(feedEntry == null){
                 ArrayList<Contact> list = selectedRecipients;
                 addListEntry(feedId, Engage.currentUserId, "", Utility.getUserName(activityRef.get()), String.valueOf(System.currentTimeMillis()), "", getLoggedInUserId(), joinItemNames(list));
                 FeedCache.getInstance();
                 feedEntry = FeedCache.getFeed(feedId);
             }
             if(feedEntry != null){
                 feedEntry.comments.add(pendingComment);
             }

             // The comment carries exactly one tag: the first attachment's id, or "" when there
             // are no attachments.
             pendingComment.tags.clear();
             pendingComment.tags.add(getSenderId());

             // The list is created when missing and always emptied, so it is rebuilt from scratch
             // on every call.
             if(pendingComment.attachmentList == null)
                 pendingComment.attachmentList = new ArrayList<>();
             pendingComment.attachmentList.clear();

             if(addedRecipients.size() > 0){
                 for(int i = 0; i < addedRecipients.size(); i++){
                     FeedItem added = addedRecipients.get(i);
                     // Skips attachments already on the comment. Items added from the session
                     // below are not checked for duplicates.
                     if(!pendingComment.attachmentList.contains(added.attachment)){
                         pendingComment.attachmentList.add(added.attachment);
                     }
                 }
             }
             if(attachmentSession != null){
                 attachmentSession.item = pendingComment;
                 attachmentSession.type = "comment";
                 attachmentSession.key = pendingComment.title;
                 attachmentSession.feedId = feedId;
                 if(attachmentSession.items != null && !attachmentSession.items.isEmpty()){
                     for(FeedItem item:attachmentSession.items){
                         // Each queued file is tagged with the temporary comment id and the feed
                         // id, so uploads attach to this comment before it gets a server id.
                         item.attachment.commentId = tempId;
                         item.attachment.feedId = feedId;
                         pendingComment.attachmentList.add(item.attachment);
                     }
                 }
             }
             sendPost(0);
         } else {
             publishMessage(isClose);
         }
     }

    private void showNotificationOptions(TextView header) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get(), EngageResourceIdsPrimary.notificationDialogTheme);
        builder.setTitle("Notification Options");
        builder.setIcon(0);

        String[] notiOptions = { getString(StringIds.notifyOptionFirst),getString(StringIds.notifyOptionSecond)};

        // The listener receives the option labels and the header view so it can update the header
        // with the chosen option.
        builder.setSingleChoiceItems(notiOptions, checkState, new NotificationOptionListener(this, header, notiOptions)).create().show();
    }

    private void showAudienceDialog() {
        String[] items = getResources().getStringArray(LayoutIds.audienceOptions);
        // The first entry of the resource array is replaced with the prefix followed by the
        // lowercased noun.
        items[0] = getString(StringIds.audiencePrefix)+" "+getString(StringIds.audienceNoun).toLowerCase();
        int checked = 0;
        TextView optionView = (TextView) optionsLayout.findViewById(ViewIds2.audienceOptionText);
        String currentOption = optionView.getText().toString();
        // Preselects index 1 only when the shown text matches the second option, ignoring case.
        // Any other text preselects index 0.
        if(currentOption.equalsIgnoreCase(getString(StringIds.audienceSecondOption)))
            checked = 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get(), EngageResourceIdsPrimary.choiceDialogTheme);
        builder.setIcon(0);
        builder.setTitle(getString(StringIds.audienceDialogTitle));
        builder.setSingleChoiceItems(items, checked, new ShareOptionDialogListener(this, items));
        AlertDialog alertDialog  = builder.show();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnDismissListener(new ShareScreenDismissListener(this));
    }

    private void showPollChoicesDialog() {
        String[] items = getResources().getStringArray(LayoutIds.pollChoices);
        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get(), EngageResourceIdsPrimary.choiceDialogTheme);
        builder.setIcon(0);
        builder.setTitle("Poll choices");

        TextView currentMode = (TextView) headerLayout.findViewById(ViewIds2.pollChoiceText);
        int checked = 0;

        String currentOption = currentMode.getText().toString();
        // Same rule as the audience dialog: index 1 only on a case-insensitive match with the
        // second choice.
        if(currentOption.equalsIgnoreCase(getString(StringIds.pollSecondChoice)))
            checked = 1;

        builder.setSingleChoiceItems(items, checked, new ShareModeDialogListener(this, items));
        // create alert dialog
        AlertDialog alertDialog = builder.show();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnDismissListener(new ShareScreenDismissCallback(this));
    }

    private Dialog progressDialog;



    private void dismissDialog() {
        // Does nothing when no progress dialog exists or it is already hidden.
        if (progressDialog == null || !progressDialog.isShowing())
            return;
        progressDialog.dismiss();
    }

    private void openAddCoworker() {
        // Set before leaving for the picker screen.
        autoLoginPending = true;
        Intent intent = new Intent(activityRef.get(), AddCoworkerScreen.class);
        // Preselected ids and list extras are sent only when recipients exist. The direct-message
        // flags are always sent.
        if(selectedRecipients != null) {
            intent.putExtra("action",1);
            intent.putExtra("list_type", 0);
            intent.putExtra("list_title", getString(StringIds.colleagueListTitlePrefix)+" "+LabelSettings.colleaguePlural);
            intent.putStringArrayListExtra("colleague_id_list", getSelectedIds());
        }
        
        intent.putExtra("isDirectMessage",true);
        intent.putExtra("canServerSearch", true);
        // Both coworker pickers use request code 42. They differ in list_type (0 here, 2 for a
        // feed).
        startActivityForResult(intent,42);
    }

    private void openAddCoworkerForFeed() {
        autoLoginPending = true;
        Intent intent = new Intent(activityRef.get(), AddCoworkerScreen.class);
        if(selectedRecipients != null) {
            // Reads feed.title, so feed must be set whenever recipients are.
            intent.putExtra("feedId",feed.title);
            intent.putExtra("action",1);
            intent.putExtra("list_type",2);
            intent.putExtra("list_title", getString(StringIds.colleagueListTitlePrefix)+" "+LabelSettings.colleaguePlural);
            intent.putStringArrayListExtra("colleague_id_list", getSelectedIds());
        }
        intent.putExtra("isDirectMessage",true);
        intent.putExtra("canServerSearch", true);
        startActivityForResult(intent,42);
    }

    // Publish new Messages
    private void publishMessage(boolean isClose) {
        ArrayList<Contact> list = selectedRecipients;
        // With no recipients, nothing is written or sent. Only a toast is shown.
        if(list == null || list.size() == 0){
            Toast.makeText(activityRef.get(), getString(StringIds.noRecipientsError),Toast.LENGTH_SHORT).show();
            return;
        }
        if(addedRecipients.size() > 0){
            for(int i = 0; i < addedRecipients.size(); i++){
                FeedItem added = addedRecipients.get(i);
                if(!draft.attachments.contains(added.attachment)){
                    draft.attachments.add(added.attachment);
                }
            }
        }
        String mentionText = UiUtils.toPlainMentionText(composeText.getText());
        String subject = "";
        // The subject is read only when the content area is visible. Otherwise it stays "".
        // Whitespace is trimmed and the text normalized.
        if(contentLayout.getVisibility() == View.VISIBLE){
            subject = ((EditText) findViewById(ViewIds2.subjectInput)).getText().toString().trim();
            subject = Utility.normalizeText(subject);
        }
        // Whitespace-only text counts as empty here because the check trims first.
        if(mentionText != null && mentionText.trim().length() > 0){
            lastText = mentionText;
            // Takes the attachment path when either old list or addedRecipients holds items.
            // Otherwise it takes the text-only path at the outer else.
            if(oldList5.size() > 0 || oldList6.size() > 0 || addedRecipients.size() > 0){
                // With no upload session, getAttachmentInfo returns the attachment JSON in ret[0]
                // and an attachment list in ret[1].
                if(attachmentSession == null){
                    draft.attachmentStatus = 1;
                    Object[] ret = Utility.getAttachmentInfo((Object) draft);
                    ArrayList attachmentList = (ArrayList) ret[1];
                    String jsn = Utility.buildMessageJson("", "", Engage.currentUserId,
                            Utility.getUserName(activityRef.get()), "", "LST", "Android", "", "", mentionText, "");
                    addListEntry(feedId, Engage.currentUserId, mentionText, Utility.getUserName(activityRef.get()),
                            String.valueOf(System.currentTimeMillis()), jsn,
                            getLoggedInUserId(), joinItemNames(list));

                    FeedCache.getInstance();
                    DirectFeed dFeed =  (DirectFeed) FeedCache.getFeed(feedId);
                    dFeed.setRecipientKeys(joinItemKeys(list));

                    // A non-empty list goes through the upload queue. Otherwise ret[0] is sent
                    // with the message at once.
                    if (attachmentList != null && attachmentList.size() > 0) {
                        if(mAttachmentList.size() > 0) {
                            // Add selected files to attachment session
                            addAttachments((Collection) mAttachmentList);
                            // Update upload queue manager
                            UploadQueueManager.getInstance();
                            MediaItemGroup session = UploadQueueManager.findGroup(attachmentSession.key);
                            // Update display name
                            ((Feed) session.item).displayName = mentionText;
                            ((DirectFeed)draft).archived2 = isClose;
                            session.updated = true;
                        }
                    } else {
                        RequestUtility.sendDirectMessage((String) ret[0], mentionText, list, feedId, getSenderId(), subject, isClose, activityRef.get());
                    }
                    finishWithResult();

                } else {
                    String jsn = Utility.buildMessageJson("", "", Engage.currentUserId,
                            Utility.getUserName(activityRef.get()), "", "LST", "Android", "", "", mentionText, "");
                    addListEntry(feedId, Engage.currentUserId, mentionText, Utility.getUserName(activityRef.get()),
                            String.valueOf(System.currentTimeMillis()), jsn,
                            getLoggedInUserId(), joinItemNames(list));
                    FeedCache.getInstance();
                    // The local entry was just written by addListEntry, so the draft is replaced
                    // with that cached feed before its fields are set.
                    draft = FeedCache.getFeed(feedId);
                    ((DirectFeed) draft).label = subject;
                    draft.tags2.clear();
                    draft.tags2.add(getSenderId());
                    draft.attachmentStatus = 1;

                    ((DirectFeed) draft).setRecipientKeys(joinItemKeys(list));
                    ((DirectFeed) draft).archived2 = isClose;
                    // Update upload queue manager
                    UploadQueueManager.getInstance();
                    // The session's display name is updated and the session marked as updated
                    // before the draft is enqueued.
                    MediaItemGroup session = UploadQueueManager.findGroup(attachmentSession.key);
                    // Update display name
                    ((Feed) session.item).displayName = mentionText;
                    session.updated = true;

                    UploadQueueManager.getInstance().enqueue(draft);

                    // isClose selects updateFeed over insertFeed for the cached conversation. The
                    // same flag is stored as archived2 above.
                    if(!isClose){
                        FeedCache.getInstance();
                        FeedCache.getInstance();
                        FeedCache.insertFeed((DirectFeed) FeedCache.getFeed(feedId));
                    }else{
                        FeedCache.getInstance();
                        FeedCache.getInstance();
                        FeedCache.updateFeed((DirectFeed) FeedCache.getFeed(feedId));
                    }
                    finishWithResult();
                }
            } else {
                String jsn = Utility.buildMessageJson("", "", Engage.currentUserId,
                        Utility.getUserName(activityRef.get()), "", "LST", "Android", "", "", mentionText, "");
                addListEntry(feedId, Engage.currentUserId, mentionText, Utility.getUserName(activityRef.get()),
                        String.valueOf(System.currentTimeMillis()), jsn,
                        getLoggedInUserId(), joinItemNames(list));

                FeedCache.getInstance();
                DirectFeed dFeed = (DirectFeed) FeedCache.getFeed(feedId);
                dFeed.setRecipientKeys(joinItemKeys(list));


                if(!isClose){
                    FeedCache.getInstance();
                    FeedCache.getInstance();
                    FeedCache.insertFeed((DirectFeed) FeedCache.getFeed(feedId));
                }else{
                    FeedCache.getInstance();
                    FeedCache.getInstance();
                    FeedCache.updateFeed((DirectFeed) FeedCache.getFeed(feedId));
                }
                // "[]" stands in for the attachment JSON when nothing is attached.
                RequestUtility.sendDirectMessage("[]",mentionText,list,feedId,getSenderId(),subject,isClose,activityRef.get());
                finishWithResult();

            }


        } else {
            String string = getString(StringIds.emptyMessageError);
            Utility.showAlert((Context) activityRef.get(), string);
        }
    }

    /**
     * Returns the first attachment's id, or "" when there are none.
     */
    private String getSenderId(){
        if(attachments.isEmpty()){
            return "";
        }
        return attachments.get(0).id;
    }

    /**
     * The wall post needs a target contact and non-empty text. Unlike messages, the text is not
     * trimmed, so whitespace-only text is accepted.
     */
    private void publishWallPost() {
        String mentionText = UiUtils.toPlainMentionText(composeText.getText());
        if(currentFeed != null){
            if(mentionText != null && mentionText.length() > 0){
                lastText = mentionText;
                // addedRecipients is not part of this condition, unlike publishMessage.
                if(oldList5.size() > 0 || oldList6.size() > 0){
                    if(attachmentSession == null){
                        draft.attachmentStatus = 1;
                        Object[] ret = Utility.getAttachmentInfo((Object) draft);
                        ArrayList attachmentList = (ArrayList) ret[1];
                        if(attachmentList != null && attachmentList.size() > 0){
                            if(mAttachmentList.size() > 0){
                                addAttachments((Collection) mAttachmentList);
                                String jsn = Utility.buildMessageJson(currentFeed.userId, currentFeed.title,
                                        Engage.currentUserId, Utility.getUserName(activityRef.get()), "", "WAL", "Android", "","",mentionText,"");
                                addMessageItem(feedId, "WAL", Engage.currentUserId, mentionText, "",
                                        "", Utility.getUserName(activityRef.get()), currentFeed.title, String.valueOf(System.currentTimeMillis()), "", "",
                                        jsn, getLoggedInUserId(), "", "", 0, "false");
                                UploadQueueManager.getInstance();
                                MediaItemGroup session = UploadQueueManager.findGroup(attachmentSession.key);
                                // Update display name
                                ((Feed) session.item).displayName = mentionText;
                                session.updated = true;
                            }
                        } else {
                            RequestUtility.sendWallPost((String) ret[0], mentionText, currentFeed.title, feedId, getSenderId(), (ActivityContext) activityRef.get());
                        }
                        finishWithResult();
                    } else {
                        String jsn = Utility.buildMessageJson(currentFeed.userId, currentFeed.title,
                                Engage.currentUserId, Utility.getUserName(activityRef.get()), "", "WAL", "Android", "","",mentionText,"");
                        addMessageItem(feedId, "WAL", Engage.currentUserId, mentionText, "",
                                "", Utility.getUserName(activityRef.get()), currentFeed.title, String.valueOf(System.currentTimeMillis()), "", "",
                                jsn, getLoggedInUserId(), "", "", 0, "false");
                        draft.attachmentStatus = 1;
                        UploadQueueManager.getInstance();
                        MediaItemGroup session = UploadQueueManager.findGroup(attachmentSession.key);
                        // Update display name
                        ((Feed) session.item).displayName = mentionText;
                        session.updated = true;

                        UploadQueueManager.getInstance().enqueue(draft);

                        // Saves, updates and notifies in this order. The text-only path below
                        // notifies before it updates.
                        FeedCache.getInstance(); FeedCache.saveFeed(draft, true);
                        FeedCache.getInstance(); FeedCache.updateFeed(draft);
                        FeedCache.getInstance(); FeedCache.notifyFeedChanged(draft);

                        finishWithResult();
                    }
                } else {
                    String jsn = Utility.buildMessageJson(currentFeed.userId, currentFeed.title,
                            Engage.currentUserId, Utility.getUserName(activityRef.get()), "", "WAL", "Android", "","",mentionText,"");
                    addMessageItem(feedId, "WAL", Engage.currentUserId, mentionText, "",
                            "", Utility.getUserName(activityRef.get()), currentFeed.title, String.valueOf(System.currentTimeMillis()), "", "",
                            jsn, getLoggedInUserId(), "", "", 0, "false");

                    FeedCache.getInstance(); FeedCache.saveFeed(draft, true);
                    FeedCache.getInstance(); FeedCache.notifyFeedChanged(draft);
                    FeedCache.getInstance(); FeedCache.updateFeed(draft);
                    RequestUtility.sendWallPost("[]", mentionText, currentFeed.title,feedId,getSenderId(),(ActivityContext) activityRef.get());
                    finishWithResult();
                }

            } else {
                String string = getString(StringIds.emptyTextPrefix)+" "+getString(StringIds.wallPostNoun);
                Utility.showAlert((Context) activityRef.get(), string);
            }
        } else {
            String string = getString(StringIds.noFeedError);
            Utility.showAlert((Context) activityRef.get(), string);

        }
    }

    /**
     * Returns "" when no pending intent data or user id exists.
     */
    private static String getLoggedInUserId() {
        if (Engage.pendingIntentData != null && Engage.pendingIntentData.userId != null)
            return Engage.pendingIntentData.userId;
        else return "";
    }
    ArrayList<String> selectedIds = new ArrayList<String>();

    private String lastText;
    private void handleFeedSend(){
        String mentionText = UiUtils.toPlainMentionText(composeText.getText());
        int id = Utility.getTextResId(actionLabel);
        // Only the groups and favorites labels publish. Any other label makes the send do nothing.
        if(id == StringIds.groupsLabel){
            // For groups, at least one selected id is required; otherwise only an alert is shown.
            if(selectedIds == null || selectedIds.isEmpty()){
                Utility.showAlert((Context) activityRef.get(), getString(StringIds.noGroupSelectedError));
            } else {
                publishGroupPost(mentionText, true);
            }
        } else {
            if(id == StringIds.favoritesLabel){
                publishGroupPost(mentionText, false);
            }
        }
    }

    private void publishGroupPost(String mentionText, boolean isAdd) {
        if(mentionText != null && mentionText.length() > 0){
            lastText = mentionText;
            // Appended without clearing, so each call adds another sender tag. The message paths
            // clear the tags first.
            draft.tags2.add(getSenderId());
            if(oldList5.size() > 0 || oldList6.size() > 0){
                if(attachmentSession == null){
                    int id = Utility.getTextResId(actionLabel);

                    draft.attachmentStatus = 1;
                    Object[] ret = Utility.getAttachmentInfo((Object) draft);
                    ArrayList attachmentList = (ArrayList) ret[1];
                    if(attachmentList != null && attachmentList.size() > 0){
                        if(mAttachmentList.size() > 0){
                            addAttachments((Collection) mAttachmentList);
                            if(isAdd){
                                String jsn = Utility.buildMessageJson("", "", Engage.currentUserId,
                                        Utility.getUserName(activityRef.get()), "Q", "GRP",
                                        "Android", group.name, "", mentionText, group.title);

                                addMessageItem(feedId, "GRP", Engage.currentUserId, mentionText, group.title,
                                        group.name, Utility.getUserName(activityRef.get()), "", String.valueOf(System.currentTimeMillis()),
                                        String.valueOf(group.memberCount), "Q", jsn, getLoggedInUserId(), "",
                                        "", 0, "false");

                                // Group posts take their visibility from the group. Favorites
                                // posts use "".
                                draft.visibility = resolveAudience(group);
                            } else {
                                String jsn = Utility.buildMessageJson("", "", Engage.currentUserId,
                                        Utility.getUserName(activityRef.get()), "Q", "FAV", "Android",
                                        "", "", mentionText, "");

                                addMessageItem(feedId, "GRP", Engage.currentUserId, mentionText, "",
                                        "", Utility.getUserName(activityRef.get()), "", String.valueOf(System.currentTimeMillis()), "",
                                        "Q", jsn, getLoggedInUserId(), "", "", 0, "false");

                                draft.visibility = "";
                            }
                            // Update upload queue manager
                            UploadQueueManager.getInstance();
                            MediaItemGroup session = UploadQueueManager.findGroup(attachmentSession.key);
                            // Update display name
                            ((Feed) session.item).displayName = mentionText;
                            ((Feed) session.item).groupIds = selectedIds;
                            session.updated = true;
                        }
                    } else {
                        if(isAdd)
                            draft.visibility = resolveAudience(group);
                        else draft.visibility = "";
                        // Visibility is set before the request because its value is sent with it.
                        RequestUtility.sendGroupPost((String) ret[0], mentionText, id, selectedIds, draft.visibility, feedId, getSenderId(), activityRef.get());
                    }
                    finishWithResult();
                } else {
                    if(isAdd) {
                        String jsn = Utility.buildMessageJson("", "", Engage.currentUserId,
                                Utility.getUserName(activityRef.get()), "Q", "GRP",
                                "Android", group.name, "", mentionText, group.title);
                        addMessageItem(feedId, "GRP", Engage.currentUserId, mentionText, group.title,
                                group.name, Utility.getUserName(activityRef.get()), "", String.valueOf(System.currentTimeMillis()),
                                String.valueOf(group.memberCount), "Q", jsn, getLoggedInUserId(), "",
                                "", 0, "false");
                        draft.visibility = resolveAudience(group);
                    } else {
                        String jsn = Utility.buildMessageJson("", "", Engage.currentUserId,
                                Utility.getUserName(activityRef.get()), "Q", "FAV", "Android",
                                "", "", mentionText, "");
                        addMessageItem(feedId, "GRP", Engage.currentUserId, mentionText, "",
                                "", Utility.getUserName(activityRef.get()), "", String.valueOf(System.currentTimeMillis()), "",
                                "Q", jsn, getLoggedInUserId(), "", "", 0, "false");

                        draft.visibility = "";
                    }
                    draft.attachmentStatus = 1;

                    // Update upload queue manager
                    UploadQueueManager.getInstance();
                    MediaItemGroup session = UploadQueueManager.findGroup(attachmentSession.key);
                    // Update display name
                    ((Feed) session.item).displayName = mentionText;
                    ((Feed) session.item).groupIds = selectedIds;
                    session.updated = true;

                    UploadQueueManager.getInstance().enqueue(draft);

                    FeedCache.getInstance(); FeedCache.updateFeed(draft);
                    FeedCache.getInstance(); FeedCache.notifyFeedChanged(draft);
                    // The team feed is refreshed only when loadAppType returns 7.
                    if(EngageApp.loadAppType() == 7) {
                        FeedCache.getInstance(); FeedCache.refreshTeamFeed(draft);
                    }
                    finishWithResult();

                }
            } else {

                int id = Utility.getTextResId(actionLabel);

                if(isAdd){
                    String jsn = Utility.buildMessageJson("", "", Engage.currentUserId,
                            Utility.getUserName(activityRef.get()), "Q", "GRP",
                            "Android", group.name, "", mentionText, group.title);

                    addMessageItem(feedId, "GRP", Engage.currentUserId, mentionText, group.title,
                            group.name, Utility.getUserName(activityRef.get()), "", String.valueOf(System.currentTimeMillis()),
                            String.valueOf(group.memberCount), "Q", jsn, getLoggedInUserId(), "",
                            "", 0, "false");

                    draft.visibility = resolveAudience(group);
                } else {
                    String jsn = Utility.buildMessageJson("", "", Engage.currentUserId,
                            Utility.getUserName(activityRef.get()), "Q", "FAV", "Android",
                            "", "", mentionText, "");

                    addMessageItem(feedId, "GRP", Engage.currentUserId, mentionText, "",
                            "", Utility.getUserName(activityRef.get()), "", String.valueOf(System.currentTimeMillis()), "",
                            "Q", jsn, getLoggedInUserId(), "", "", 0, "false");

                    draft.visibility = "";
                }

                FeedCache.getInstance(); FeedCache.updateFeed(draft);
                FeedCache.getInstance(); FeedCache.notifyFeedChanged(draft);
                if(EngageApp.loadAppType() == 7) {
                    FeedCache.getInstance(); FeedCache.refreshTeamFeed(draft);
                }
                // "[]" is the attachment JSON when nothing is attached.
                RequestUtility.sendGroupPost("[]", mentionText, id, selectedIds, draft.visibility, feedId, getSenderId(), activityRef.get());
                finishWithResult();

            }

        } else {
            String string = getString(StringIds.emptyTextPrefix)+" "+getString(StringIds.groupPostNoun);
            Utility.showAlert((Context) activityRef.get(), string);
        }
    }

    /**
     * Same label gating as handleFeedSend, but it routes to shareTo.
     */
    private void handleGroupSend(){
        String mentionText = UiUtils.toPlainMentionText(composeText.getText());
        int id = Utility.getTextResId(actionLabel);
        if(id == StringIds.groupsLabel){
            if(selectedIds == null || selectedIds.isEmpty()){
                Utility.showAlert((Context) activityRef.get(), getString(StringIds.noGroupSelectedError));
            } else {
                shareTo(mentionText, true);
            }
        } else {
            if(id == StringIds.favoritesLabel){
                shareTo(mentionText, false);
            }
        }
    }

    LinearLayout attachmentContainer;
}
