/*
 * Shows one chat message at the top of the screen and, below it, a sectioned list of the
 * conversation members who have acknowledged that message and those who have not. onCreate reads
 * the message and conversation ids from the intent, finds the conversation in up to three caches
 * and draws the message bubble according to its type and subtype. It then either builds the member
 * lists locally from the conversation's links or queues a request for the acknowledgement report.
 * handleServerResponse parses the report into memberLists and posts message 2 to uiHandler, and
 * handleMessage then calls checkTermsOfService to build the sectioned adapter. memberLists keeps
 * acknowledged members at index 0 and pending members at index 1, and every exit from the screen
 * sets isClosing before finishing.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ms.engage.ColorIds;
import com.ms.engage.DrawableIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.LayoutIds;
import com.ms.engage.StringIds;
import com.ms.engage.StyleIds;
import com.ms.engage.ViewIds;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CheckedListAdapter;
import com.ms.engage.widget.CustomImageView;
import com.ms.engage.widget.RoundedPhotoView;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ConversationCache;
import unnamed.ConversationCache2;
import unnamed.ErrorLogger;
import unnamed.Folder;
import unnamed.HttpRequest;
import unnamed.HttpRequest2;
import unnamed.Link;
import unnamed.RequestProcessor;
import unnamed.Response2;
import unnamed.TransactionQManager;

/**
 * The activity is its own click listener for the toolbar buttons and its own item-click listener
 * for the member list, which checkTermsOfService registers through activityRef.
 */
public class MessageAckMembersList extends EngageBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener{
    /**
     * Soft reference to this same activity, assigned near the top of onCreate. Every later use of
     * it as a Context, RequestProcessor or listener depends on that assignment having already
     * happened.
     */
    SoftReference<MessageAckMembersList> activityRef;

    private ListView listView;
    /**
     * Taken from the "msgId" extra. It is null when the extras bundle exists but lacks the key.
     */
    private String messageId;
    /**
     * Taken from the "convId" extra. It is the key for all three conversation lookups and is sent
     * along with the report request.
     */
    private String conversationId;

    /**
     * The message being reported on, resolved from the conversation. If it stays null, onCreate
     * skips drawing the bubble and asks the server for the report instead.
     */
    ChatMessage message;
    String tag = "MessageAckMembersList";
    /**
     * Set by the cache lookup chain. handleServerResponse also writes the member total into its
     * rank field.
     */
    private Folder conversation ;
    private ToolbarManager toolbarHelper;

    /**
     * Index 0 holds acknowledged members and index 1 holds pending members. Each code path adds
     * both lists as a pair, because checkTermsOfService reads indices 0 and 1 as soon as the outer
     * list is non-empty.
     */
    private ArrayList<ArrayList<AckMember>> memberLists = new ArrayList<ArrayList<AckMember>>();
    /**
     * Rebuilt from scratch each time checkTermsOfService runs; it feeds the members ListView.
     */
    private CheckedListAdapter sectionAdapter;
    private SoftReference<RoundedPhotoView> photoRef;

    /**
     * Builds the intent for the compose screen. openComposeFor fills in its extras.
     */
    private static Intent createComposeIntent(Context c) {
        return new Intent(c, MAComposeScreen.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated first, because every findViewById call below depends on it.
        setContentView(LayoutIds.message_ack_members_list);
        // Assigned before any other line calls activityRef.get().
        activityRef= new SoftReference<>(this);
        Bundle extras = getIntent().getExtras();
        // When there are no extras the else branch at the bottom marks the screen as closing and
        // finishes it at once, so nothing below runs.
        if (extras!=null){
            messageId =extras.getString("msgId");
            conversationId = extras.getString("convId");

            // Toolbar setup: app type 6 goes through Utility.setupActionBar, and every other type
            // gets a cleared toolbar with a back-arrow title in the toolbar title colour.
            Toolbar toolbar =findViewById(ViewIds.toolbar);
            toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
            String title=getString(StringIds.ack_members_title);
            if (EngageApp.loadAppType() == 6) {
                Utility.setupActionBar(toolbarHelper, title, activityRef.get());
            } else {
                toolbarHelper.clearActions();
                toolbarHelper.setTitleWithBack(title, activityRef.get(), true);
                toolbarHelper.setTitleColor(ColorIds.toolbar_title);
            }

            // Lookup chain: findRecent first, then getConversation, then
            // ConversationCache2.findConversation. The first non-null result wins; if all three
            // return null, conversation stays null and no bubble is drawn.
            conversation = ConversationCache.getInstance().findRecent(
                    conversationId);
            if(conversation == null){
                conversation = ConversationCache.getInstance().getConversation(
                        conversationId);
                if(conversation== null){
                    conversation = ConversationCache2.findConversation(
                            conversationId);
                }
            }
            if (conversation != null) {
                // The item found under messageId is cast to ChatMessage; if it is absent, message
                // stays null and the bubble area is left as inflated.
                message = (ChatMessage) conversation.findItem(messageId);
                if (message != null) {
                    // Type 3 uses the sent-message layout with the acknowledgement status icon;
                    // type 1 uses the received layout; type 5 uses the sent layout with the icon
                    // always hidden. Other types draw nothing.
                    if (message.msgType == 3) {
                        findViewById(ViewIds.sent_message_layout).setVisibility(View.VISIBLE);
                        findViewById(ViewIds.received_message_layout).setVisibility(View.GONE);

                        // Icon rule: in a read-only conversation the icon shows only when every
                        // member has acknowledged, for example ackCount 4 with rank 4 shows it and
                        // 3 with rank 4 hides it. Otherwise a single acknowledgement is enough to
                        // show it.
                        if (conversation.readOnly) {
                            if (message.ackCount == conversation.rank) {
                                findViewById(ViewIds.ack_status_icon).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(ViewIds.ack_status_icon).setVisibility(View.GONE);
                            }
                        } else {
                            if (message.ackCount != 0) {
                                findViewById(ViewIds.ack_status_icon).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(ViewIds.ack_status_icon).setVisibility(View.GONE);
                            }
                        }

                        // Subtypes 9 and 18 use the media sub-layout, 14 and 16 use the attachment
                        // sub-layout, and any other subtype uses the text sub-layout. Each branch
                        // makes its own sub-layout visible and hides the other two.
                        if(message.subType == 9 || message.subType == 18)
                        {
                            View myMsg = findViewById(ViewIds.sent_media_layout);
                            findViewById(ViewIds.sent_attachment_layout).setVisibility(View.GONE);
                            findViewById(ViewIds.sent_text_layout).setVisibility(View.GONE);
                            myMsg.setVisibility(View.VISIBLE);
                            CustomImageView msg_img = myMsg.findViewById(ViewIds.message_image);


                            // The placeholder drawable is built in advance but shown only when a
                            // non-video attachment has no thumbnail.
                            BitmapDrawable pic_bitMapDrawable = new BitmapDrawable(activityRef.get().getResources(), ChatDataManager.getImagePlaceholder(activityRef.get()));

                            myMsg.findViewById(ViewIds.video_play_icon).setVisibility(View.GONE);
                            msg_img.setVisibility(View.VISIBLE);
                            ((TextView) myMsg.findViewById(ViewIds.message_time)).setText(DateTimeUtils.getRelativeOrDate(message.time));
                            String msg = Utility.unescapeHtml2(message.toString());

                            // Status 2 shows the unescaped text as a caption and status 16 blanks
                            // the caption. Any other status leaves the caption view as it was
                            // inflated.
                            if (message.status == 2) {
                                ((TextView) myMsg.findViewById(ViewIds.message_text)).setText(msg);
                            } else if (message.status == 16) {
                                ((TextView) myMsg.findViewById(ViewIds.message_text)).setText("");
                            }

                            // Video attachments: a non-empty local filePath shows the play icon,
                            // and an empty one shows the progress indicator instead. The thumbnail
                            // is set even when it is null.
                            if(message.attachment.mimeType!=null&&message.attachment.mimeType.startsWith("video"))
                            {
                                if (message.attachment.filePath.length() != 0) {
                                    myMsg.findViewById(ViewIds.video_progress).setVisibility(View.GONE);
                                    myMsg.findViewById(ViewIds.video_play_icon).setVisibility(View.VISIBLE);
                                } else {
                                    myMsg.findViewById(ViewIds.video_progress).setVisibility(View.VISIBLE);
                                    myMsg.findViewById(ViewIds.video_play_icon).setVisibility(View.GONE);
                                }
                                msg_img.setImageDrawable(message.attachment.thumbnail);
                            }
                            else
                            {
                                // Non-video media never shows the play or progress views, and
                                // falls back to the placeholder when there is no thumbnail.
                                myMsg.findViewById(ViewIds.video_play_icon).setVisibility(View.GONE);
                                myMsg.findViewById(ViewIds.video_progress).setVisibility(View.GONE);
                                if(message.attachment.thumbnail != null){
                                    msg_img.setImageDrawable(message.attachment.thumbnail);
                                }
                                else{
                                    msg_img.setImageDrawable(pic_bitMapDrawable);
                                }
                            }
                        }
                        else if(message.subType == 14 || message.subType == 16){
                            View emailMsg =findViewById(ViewIds.sent_attachment_layout);
                            findViewById(ViewIds.sent_media_layout).setVisibility(View.GONE);
                            findViewById(ViewIds.sent_text_layout).setVisibility(View.GONE);
                            emailMsg.setVisibility(View.VISIBLE);
                            String msg = Utility.unescapeHtml2(message.toString());

                            if (message.status == 2) {
                                ((TextView) emailMsg.findViewById(ViewIds.message_text)).setText(msg);
                            } else if (message.status == 16) {
                                ((TextView) emailMsg.findViewById(ViewIds.message_text)).setText("");
                            }

                            ((TextView)emailMsg.findViewById(ViewIds.message_time)).setText(DateTimeUtils.getRelativeOrDate(message.time));
                            CustomImageView msg_img=emailMsg.findViewById(ViewIds.message_image);

                            // Audio attachments get the fixed audio image at 50 by 180 dp with no
                            // padding and the audio row. Every other attachment gets the file info
                            // row and an icon chosen by file type.
                            if( message.attachment!=null && message.attachment.mimeType!=null && message.attachment.mimeType.contains("audio"))
                            {
                                msg_img.setImageResource(DrawableIds.audio_message);
                                msg_img.getLayoutParams().height = UiUtils.dpToPixels(activityRef.get(),50);
                                msg_img.getLayoutParams().width = UiUtils.dpToPixels(activityRef.get(),180);
                                emailMsg.findViewById(ViewIds.audio_layout).setVisibility(View.VISIBLE);
                                emailMsg.findViewById(ViewIds.file_info_layout).setVisibility(View.GONE);
                                msg_img.setPadding(0, 0, 0, 0);
                            }
                            else
                            {
                                // The size is formatted by MediaFileUtils and wrapped in
                                // parentheses for display, giving "(" + fileSize + ")".
                                String fileSize = MediaFileUtils.formatFileSize(message.attachment.fileSize);

                                String fName = message.attachment.fileName;
                                ((TextView) emailMsg.findViewById(ViewIds.file_name)).setText(fName);
                                ((TextView) emailMsg.findViewById(ViewIds.file_size)).setText("(" + fileSize + ")");
                                emailMsg.findViewById(ViewIds.file_info_layout).setVisibility(View.VISIBLE);
                                // Wrap-content lets the file-type icon take its own size. This
                                // undoes the fixed audio dimensions in case the view held them.
                                msg_img.getLayoutParams().height = ActionBar.LayoutParams.WRAP_CONTENT;
                                msg_img.getLayoutParams().width = ActionBar.LayoutParams.WRAP_CONTENT;
                                msg_img.setPadding(60, 0, 60, 0);
                                emailMsg.findViewById(ViewIds.audio_layout).setVisibility(View.GONE);
                                // If the resource id from getFileTypeLabelRes has no drawable, the
                                // NotFoundException is logged and the image keeps whatever it
                                // showed before.
                                try {
                                    msg_img.setImageDrawable(getResources().getDrawable(MediaFileUtils.getFileTypeLabelRes(message.attachment.fileName)));
                                } catch (Resources.NotFoundException e) {
                                    ErrorLogger.log(e);
                                }
                            }
                        }
                        else{
                            // Text messages are rendered as HTML, after the same unescaping as the
                            // captions, so markup in the body becomes styled text.
                            View myMsg = findViewById(ViewIds.sent_text_layout);
                            findViewById(ViewIds.sent_attachment_layout).setVisibility(View.GONE);
                            findViewById(ViewIds.sent_media_layout).setVisibility(View.GONE);
                            myMsg.setVisibility(View.VISIBLE);
                            String msg = Utility.unescapeHtml2(message.toString());

                            TextView textshared = (TextView) findViewById(ViewIds.shared_file_name);
                            ((TextView) myMsg.findViewById(ViewIds.message_text)).setText(Html
                                    .fromHtml(msg));
                            ((TextView) myMsg.findViewById(ViewIds.message_time))
                                    .setText(DateTimeUtils.getRelativeOrDate(message.time));
                        }
                    } else if (message.msgType == 1) {
                        // Received message: the avatar is replaced only for avatarType 3 (default)
                        // and 2 (shared); any other type keeps the layout's image.
                        findViewById(ViewIds.sent_message_layout).setVisibility(View.GONE);
                        findViewById(ViewIds.received_message_layout).setVisibility(View.VISIBLE);

                        String msg = Utility.unescapeHtml2(message.toString());
                        ImageView userImage = (ImageView) findViewById(ViewIds.sender_image);
                        if (message.avatarType == 3) {
                            userImage.setImageDrawable(activityRef.get().getResources()
                                    .getDrawable(DrawableIds.avatar_default));
                        } else if (message.avatarType == 2) {
                            userImage.setImageDrawable(activityRef.get().getResources()
                                    .getDrawable(DrawableIds.avatar_shared));
                        }
                        TextView msgView = (TextView) findViewById(ViewIds.received_message_text);
                        TextView textshared = (TextView) findViewById(ViewIds.shared_file_name);
                        // Statuses 2 and 16 show the shared file name with the attachment icon and
                        // make the whole received bubble clickable. Other statuses hide the file
                        // row and turn URLs, e-mail addresses and similar text into links.
                        if (message.status == 2||message.status == 16)
                        {
                            textshared.setText(message.attachment.fileName);
                            textshared.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.attachment_icon, 0, 0, 0);
                            textshared.setVisibility(View.VISIBLE);
                            findViewById(ViewIds.received_message_layout).setOnClickListener(new AckMembersClickListener(this));
                            msgView.setText(Html.fromHtml(msg));
                        }
                        else{
                            msgView.setText(Html.fromHtml(msg));
                            textshared.setVisibility(View.GONE);
                            Linkify.addLinks(msgView, Linkify.ALL);
                        }
                        ((TextView) findViewById(ViewIds.received_message_time))
                                .setText(DateTimeUtils.getRelativeOrDate(message.time));
                    }
                    else if(message.msgType == 5){
                        // Type 5 draws the same three sent sub-layouts as type 3, but the
                        // acknowledgement icon stays hidden whatever the counts are.
                        findViewById(ViewIds.sent_message_layout).setVisibility(View.VISIBLE);
                        findViewById(ViewIds.received_message_layout).setVisibility(View.GONE);
                        findViewById(ViewIds.ack_status_icon).setVisibility(View.GONE);

                        if(message.subType == 9 || message.subType == 18)
                        {
                            View myMsg = findViewById(ViewIds.sent_media_layout);
                            findViewById(ViewIds.sent_attachment_layout).setVisibility(View.GONE);
                            findViewById(ViewIds.sent_text_layout).setVisibility(View.GONE);
                            myMsg.setVisibility(View.VISIBLE);
                            CustomImageView msg_img = myMsg.findViewById(ViewIds.message_image);


                            BitmapDrawable pic_bitMapDrawable = new BitmapDrawable(activityRef.get().getResources(), ChatDataManager.getImagePlaceholder(activityRef.get()));

                            myMsg.findViewById(ViewIds.video_play_icon).setVisibility(View.GONE);
                            msg_img.setVisibility(View.VISIBLE);
                            ((TextView) myMsg.findViewById(ViewIds.message_time)).setText(DateTimeUtils.getRelativeOrDate(message.time));
                            String msg = Utility.unescapeHtml2(message.toString());

                            if (message.status == 2) {
                                ((TextView) myMsg.findViewById(ViewIds.message_text)).setText(msg);
                            } else if (message.status == 16) {
                                ((TextView) myMsg.findViewById(ViewIds.message_text)).setText("");
                            }

                            if(message.attachment.mimeType!=null&&message.attachment.mimeType.startsWith("video"))
                            {
                                if (message.attachment.filePath.length() != 0) {
                                    myMsg.findViewById(ViewIds.video_progress).setVisibility(View.GONE);
                                    myMsg.findViewById(ViewIds.video_play_icon).setVisibility(View.VISIBLE);
                                } else {
                                    myMsg.findViewById(ViewIds.video_progress).setVisibility(View.VISIBLE);
                                    myMsg.findViewById(ViewIds.video_play_icon).setVisibility(View.GONE);
                                }
                                msg_img.setImageDrawable(message.attachment.thumbnail);
                            }
                            else
                            {
                                myMsg.findViewById(ViewIds.video_play_icon).setVisibility(View.GONE);
                                myMsg.findViewById(ViewIds.video_progress).setVisibility(View.GONE);
                                if(message.attachment.thumbnail != null){
                                    msg_img.setImageDrawable(message.attachment.thumbnail);
                                }
                                else{
                                    msg_img.setImageDrawable(pic_bitMapDrawable);
                                }
                            }
                        }
                        else if(message.subType == 14 || message.subType == 16){
                            View emailMsg =findViewById(ViewIds.sent_attachment_layout);
                            findViewById(ViewIds.sent_media_layout).setVisibility(View.GONE);
                            findViewById(ViewIds.sent_text_layout).setVisibility(View.GONE);
                            emailMsg.setVisibility(View.VISIBLE);
                            String msg = Utility.unescapeHtml2(message.toString());

                            if (message.status == 2) {
                                ((TextView) emailMsg.findViewById(ViewIds.message_text)).setText(msg);
                            } else if (message.status == 16) {
                                ((TextView) emailMsg.findViewById(ViewIds.message_text)).setText("");
                            }

                            ((TextView)emailMsg.findViewById(ViewIds.message_time)).setText(DateTimeUtils.getRelativeOrDate(message.time));
                            CustomImageView msg_img=emailMsg.findViewById(ViewIds.message_image);

                            if( message.attachment!=null && message.attachment.mimeType!=null && message.attachment.mimeType.contains("audio"))
                            {
                                msg_img.setImageResource(DrawableIds.audio_message);
                                msg_img.getLayoutParams().height = UiUtils.dpToPixels(activityRef.get(),50);
                                msg_img.getLayoutParams().width = UiUtils.dpToPixels(activityRef.get(),180);
                                emailMsg.findViewById(ViewIds.audio_layout).setVisibility(View.VISIBLE);
                                emailMsg.findViewById(ViewIds.file_info_layout).setVisibility(View.GONE);
                                msg_img.setPadding(0, 0, 0, 0);
                            }
                            else
                            {
                                String fileSize = MediaFileUtils.formatFileSize(message.attachment.fileSize);

                                String fName = message.attachment.fileName;
                                ((TextView) emailMsg.findViewById(ViewIds.file_name)).setText(fName);
                                ((TextView) emailMsg.findViewById(ViewIds.file_size)).setText("(" + fileSize + ")");
                                emailMsg.findViewById(ViewIds.file_info_layout).setVisibility(View.VISIBLE);
                                msg_img.getLayoutParams().height = ActionBar.LayoutParams.WRAP_CONTENT;
                                msg_img.getLayoutParams().width = ActionBar.LayoutParams.WRAP_CONTENT;
                                msg_img.setPadding(60, 0, 60, 0);
                                emailMsg.findViewById(ViewIds.audio_layout).setVisibility(View.GONE);
                                try {
                                    msg_img.setImageDrawable(getResources().getDrawable(MediaFileUtils.getFileTypeLabelRes(message.attachment.fileName)));
                                } catch (Resources.NotFoundException e) {
                                    ErrorLogger.log(e);
                                }
                            }
                        }
                        else{
                            View myMsg = findViewById(ViewIds.sent_text_layout);
                            findViewById(ViewIds.sent_attachment_layout).setVisibility(View.GONE);
                            findViewById(ViewIds.sent_media_layout).setVisibility(View.GONE);
                            myMsg.setVisibility(View.VISIBLE);
                            String msg = Utility.unescapeHtml2(message.toString());

                            TextView textshared = (TextView) findViewById(ViewIds.shared_file_name);
                            ((TextView) myMsg.findViewById(ViewIds.message_text)).setText(Html
                                    .fromHtml(msg));
                            ((TextView) myMsg.findViewById(ViewIds.message_time))
                                    .setText(DateTimeUtils.getRelativeOrDate(message.time));
                        }
                    }
                }
            }
            // Second phase, choosing where the member lists come from. Only type 3 messages can be
            // built from local data; every other case, including a null message, goes to
            // populateChatList for the server report.
            if (message != null && message.msgType == 3) {

                conversation = ConversationCache.getInstance().findRecent(
                        conversationId);
                if(conversation == null){
                    conversation = ConversationCache.getInstance().getConversation(
                            conversationId);
                    if(conversation== null){
                        conversation = ConversationCache2.findConversation(
                                conversationId);
                    }
                }
                if (conversation != null) {
                    if (message == null) {
                        message = (ChatMessage) conversation.findItem(messageId);
                    }
                    if (message != null) {
                        // Read-only: once everyone has acknowledged (ackCount == rank), resetModes
                        // lists the other members from the links; otherwise the report is fetched.
                        // Not read-only: any acknowledgement means the single other participant,
                        // and zero acknowledgements means the report is fetched.
                        if (conversation.readOnly) {
                            if (message.ackCount == conversation.rank) {
                                resetModes();
                            } else {
                                populateChatList();
                            }
                        } else {
                            if (message.ackCount != 0) {

                                if (conversation.links != null) {
                                    if (!conversation.links.isEmpty()
                                            && conversation.links.size() >= 2) {
                                        Link link = conversation.links.get(0);
                                        Colleague colleague = null;

                                        // use the other participant, not the current user
                                        if (((Colleague) link.target).felixId
                                                .equals(Engage.felixId)) {
                                            link = conversation.links.get(1);
                                            colleague = (Colleague) link.target;
                                        } else {
                                            colleague = (Colleague) link.target;
                                        }
                                        // Locally built members carry " " in the third slot and 0
                                        // as the acknowledgement time, because no report data
                                        // exists for them.
                                        AckMember member = new AckMember(
                                                colleague.felixId, colleague.name,
                                                " ", colleague.photoUrl, 0);
                                        ArrayList<AckMember> acknowledged = new ArrayList<AckMember>();
                                        acknowledged.add(member);
                                        // The empty pending list is still added so that index 1
                                        // exists for checkTermsOfService.
                                        memberLists.add(acknowledged);
                                        memberLists.add(new ArrayList<AckMember>());
                                    }
                                }
                            } else {
                                populateChatList();
                            }

                        }
                    }
                }
            }
            else{
                populateChatList();
            }
            // If the lists were filled locally, the section list is built right away. If a request
            // was queued, memberLists is still empty here, so this returns early and runs again
            // from handleMessage when the reply arrives.
            checkTermsOfService();
        }
        else{
            // isClosing is set before finish, as on every other exit path in this activity.
            isClosing = true;
            finish();
        }
    }

    private void setupPopup() {
        conversation = ConversationCache.getInstance().findRecent(
                conversationId);
        if(conversation == null){
            conversation = ConversationCache.getInstance().getConversation(
                    conversationId);
            if(conversation== null){
                conversation = ConversationCache2.findConversation(
                        conversationId);
            }
        }
        if (conversation != null) {
            if (message == null) {
                message = (ChatMessage) conversation.findItem(messageId);
            }
            if (message != null) {
                if (conversation.readOnly) {
                    if (message.ackCount == conversation.rank) {
                        if (conversation.links != null && !conversation.links.isEmpty()) {
                            Colleague colleague = null;
                            List<Link> linkList = new ArrayList<Link>(conversation.links);
                            ArrayList<AckMember> acknowledged = new ArrayList<AckMember>();
                            for (int i = 0; i < linkList.size(); i++) {
                                if (!((Colleague) linkList.get(i).target).felixId.equals(Engage.felixId)) {
                                    colleague = (Colleague) linkList.get(i).target;
                                    AckMember member = new AckMember(
                                            colleague.felixId, colleague.name,
                                            " ", colleague.photoUrl, 0);
                                    acknowledged.add(member);
                                }
                            }
                            memberLists.add(acknowledged);
                            memberLists.add(new ArrayList<AckMember>());
                        } else {
                            findViewById(ViewIds.progress_bar).setVisibility(View.VISIBLE);
                            findViewById(ViewIds.members_list).setVisibility(View.GONE);
                            RequestUtility.fetchConversationMembers(activityRef.get(),
                                    conversation, ChatDataManager.engageComm);
                        }
                    } else {
                        populateChatList();
                    }
                } else {
                    if (message.ackCount != 0) {
                        if (conversation.links != null) {
                            if (!conversation.links.isEmpty() && conversation.links.size() >= 2) {
                                Link link = conversation.links.get(0);
                                Colleague colleague = null;
                                if (((Colleague) link.target).felixId.equals(Engage.felixId)) {
                                    link = conversation.links.get(1);
                                    colleague = (Colleague) link.target;
                                } else {
                                    colleague = (Colleague) link.target;
                                }
                                AckMember member = new AckMember(
                                        colleague.felixId, colleague.name,
                                        " ", colleague.photoUrl, 0);
                                ArrayList<AckMember> acknowledged = new ArrayList<AckMember>();
                                acknowledged.add(member);
                                memberLists.add(acknowledged);
                                memberLists.add(new ArrayList<AckMember>());
                            }
                        }
                    } else {
                        populateChatList();
                    }

                }
            }

        }

    }

    /**
     * Treats every participant other than the current user as having acknowledged; links [self, A,
     * B], for example, give [A, B] at index 0 and an empty list at index 1. With no links loaded,
     * it shows the progress bar and asks the server for the members.
     */
    private void resetModes() {

        if (conversation.links != null && !conversation.links.isEmpty()) {
            Colleague colleague = null;
            // Iterates over a copy of the links, so the loop works on a fixed snapshot of the
            // list.
            List<Link> linkList = new ArrayList<Link>(conversation.links);
            ArrayList<AckMember> acknowledged = new ArrayList<AckMember>();
            for (int i = 0; i < linkList.size(); i++) {
                // Every link target is cast to Colleague and compared by felixId with
                // Engage.felixId to leave out the current user.
                if (!((Colleague) linkList.get(i).target).felixId.equals(Engage.felixId)) {
                    colleague = (Colleague) linkList.get(i).target;
                    AckMember member = new AckMember(
                            colleague.felixId, colleague.name,
                            " ", colleague.photoUrl, 0);
                    acknowledged.add(member);
                }
            }
            memberLists.add(acknowledged);
            memberLists.add(new ArrayList<AckMember>());
        } else {
            // members not loaded yet, fetch them from the server
            findViewById(ViewIds.progress_bar).setVisibility(View.VISIBLE);
            findViewById(ViewIds.members_list).setVisibility(View.GONE);
            RequestUtility.fetchConversationMembers(activityRef.get(),
                    conversation, ChatDataManager.engageComm);
        }
    }

    private void populateNotificationList() {

        conversation = ConversationCache.getInstance().findRecent(
                conversationId);
        if(conversation == null){
            conversation = ConversationCache.getInstance().getConversation(
                    conversationId);
            if(conversation== null){
                conversation = ConversationCache2.findConversation(
                        conversationId);
            }
        }
        if (conversation != null) {
            message = (ChatMessage) conversation.findItem(messageId);
            if (message != null) {
                if (message.msgType == 3) {
                    findViewById(ViewIds.sent_message_layout).setVisibility(View.VISIBLE);
                    findViewById(ViewIds.received_message_layout).setVisibility(View.GONE);

                    if (conversation.readOnly) {
                        if (message.ackCount == conversation.rank) {
                            findViewById(ViewIds.ack_status_icon).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(ViewIds.ack_status_icon).setVisibility(View.GONE);
                        }
                    } else {
                        if (message.ackCount != 0) {
                            findViewById(ViewIds.ack_status_icon).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(ViewIds.ack_status_icon).setVisibility(View.GONE);
                        }
                    }

                    if(message.subType == 9 || message.subType == 18)
                    {
                        View myMsg = findViewById(ViewIds.sent_media_layout);
                        findViewById(ViewIds.sent_attachment_layout).setVisibility(View.GONE);
                        findViewById(ViewIds.sent_text_layout).setVisibility(View.GONE);
                        myMsg.setVisibility(View.VISIBLE);
                        CustomImageView msg_img = myMsg.findViewById(ViewIds.message_image);


                        BitmapDrawable pic_bitMapDrawable = new BitmapDrawable(activityRef.get().getResources(), ChatDataManager.getImagePlaceholder(activityRef.get()));

                        myMsg.findViewById(ViewIds.video_play_icon).setVisibility(View.GONE);
                        msg_img.setVisibility(View.VISIBLE);
                        ((TextView) myMsg.findViewById(ViewIds.message_time)).setText(DateTimeUtils.getRelativeOrDate(message.time));
                        String msg = Utility.unescapeHtml2(message.toString());

                        if (message.status == 2) {
                            ((TextView) myMsg.findViewById(ViewIds.message_text)).setText(msg);
                        } else if (message.status == 16) {
                            ((TextView) myMsg.findViewById(ViewIds.message_text)).setText("");
                        }

                        if(message.attachment.mimeType!=null&&message.attachment.mimeType.startsWith("video"))
                        {
                            if (message.attachment.filePath.length() != 0) {
                                myMsg.findViewById(ViewIds.video_progress).setVisibility(View.GONE);
                                myMsg.findViewById(ViewIds.video_play_icon).setVisibility(View.VISIBLE);
                            } else {
                                myMsg.findViewById(ViewIds.video_progress).setVisibility(View.VISIBLE);
                                myMsg.findViewById(ViewIds.video_play_icon).setVisibility(View.GONE);
                            }
                            msg_img.setImageDrawable(message.attachment.thumbnail);
                        }
                        else
                        {
                            myMsg.findViewById(ViewIds.video_play_icon).setVisibility(View.GONE);
                            myMsg.findViewById(ViewIds.video_progress).setVisibility(View.GONE);
                            if(message.attachment.thumbnail != null){
                                msg_img.setImageDrawable(message.attachment.thumbnail);
                            }
                            else{
                                msg_img.setImageDrawable(pic_bitMapDrawable);
                            }
                        }
                    }
                    else if(message.subType == 14 || message.subType == 16){
                        View emailMsg =findViewById(ViewIds.sent_attachment_layout);
                        findViewById(ViewIds.sent_media_layout).setVisibility(View.GONE);
                        findViewById(ViewIds.sent_text_layout).setVisibility(View.GONE);
                        emailMsg.setVisibility(View.VISIBLE);
                        String msg = Utility.unescapeHtml2(message.toString());

                        if (message.status == 2) {
                            ((TextView) emailMsg.findViewById(ViewIds.message_text)).setText(msg);
                        } else if (message.status == 16) {
                            ((TextView) emailMsg.findViewById(ViewIds.message_text)).setText("");
                        }

                        ((TextView)emailMsg.findViewById(ViewIds.message_time)).setText(DateTimeUtils.getRelativeOrDate(message.time));
                        CustomImageView msg_img=emailMsg.findViewById(ViewIds.message_image);

                        if( message.attachment!=null && message.attachment.mimeType!=null && message.attachment.mimeType.contains("audio"))
                        {
                            msg_img.setImageResource(DrawableIds.audio_message);
                            msg_img.getLayoutParams().height = UiUtils.dpToPixels(activityRef.get(),50);
                            msg_img.getLayoutParams().width = UiUtils.dpToPixels(activityRef.get(),180);
                            emailMsg.findViewById(ViewIds.audio_layout).setVisibility(View.VISIBLE);
                            emailMsg.findViewById(ViewIds.file_info_layout).setVisibility(View.GONE);
                            msg_img.setPadding(0, 0, 0, 0);
                        }
                        else
                        {
                            String fileSize = MediaFileUtils.formatFileSize(message.attachment.fileSize);

                            String fName = message.attachment.fileName;
                            ((TextView) emailMsg.findViewById(ViewIds.file_name)).setText(fName);
                            ((TextView) emailMsg.findViewById(ViewIds.file_size)).setText("(" + fileSize + ")");
                            emailMsg.findViewById(ViewIds.file_info_layout).setVisibility(View.VISIBLE);
                            msg_img.getLayoutParams().height = ActionBar.LayoutParams.WRAP_CONTENT;
                            msg_img.getLayoutParams().width = ActionBar.LayoutParams.WRAP_CONTENT;
                            msg_img.setPadding(60, 0, 60, 0);
                            emailMsg.findViewById(ViewIds.audio_layout).setVisibility(View.GONE);
                            try {
                                msg_img.setImageDrawable(getResources().getDrawable(MediaFileUtils.getFileTypeLabelRes(message.attachment.fileName)));
                            } catch (Resources.NotFoundException e) {
                                ErrorLogger.log(e);
                            }
                        }
                    }
                    else{
                        View myMsg = findViewById(ViewIds.sent_text_layout);
                        findViewById(ViewIds.sent_attachment_layout).setVisibility(View.GONE);
                        findViewById(ViewIds.sent_media_layout).setVisibility(View.GONE);
                        myMsg.setVisibility(View.VISIBLE);
                        String msg = Utility.unescapeHtml2(message.toString());

                        TextView textshared = (TextView) findViewById(ViewIds.shared_file_name);
                        ((TextView) myMsg.findViewById(ViewIds.message_text)).setText(Html
                                .fromHtml(msg));
                        ((TextView) myMsg.findViewById(ViewIds.message_time))
                                .setText(DateTimeUtils.getRelativeOrDate(message.time));
                    }
                } else if (message.msgType == 1) {
                    findViewById(ViewIds.sent_message_layout).setVisibility(View.GONE);
                    findViewById(ViewIds.received_message_layout).setVisibility(View.VISIBLE);

                    String msg = Utility.unescapeHtml2(message.toString());
                    ImageView userImage = (ImageView) findViewById(ViewIds.sender_image);
                    if (message.avatarType == 3) {
                        userImage.setImageDrawable(activityRef.get().getResources()
                                .getDrawable(DrawableIds.avatar_default));
                    } else if (message.avatarType == 2) {
                        userImage.setImageDrawable(activityRef.get().getResources()
                                .getDrawable(DrawableIds.avatar_shared));
                    }
                    TextView msgView = (TextView) findViewById(ViewIds.received_message_text);
                    TextView textshared = (TextView) findViewById(ViewIds.shared_file_name);
                    if (message.status == 2||message.status == 16)
                    {
                        textshared.setText(message.attachment.fileName);
                        textshared.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.attachment_icon, 0, 0, 0);
                        textshared.setVisibility(View.VISIBLE);
                        findViewById(ViewIds.received_message_layout).setOnClickListener(new AckMembersClickListener(this));
                        msgView.setText(Html.fromHtml(msg));
                    }
                    else{
                        msgView.setText(Html.fromHtml(msg));
                        textshared.setVisibility(View.GONE);
                        Linkify.addLinks(msgView, Linkify.ALL);
                    }
                    ((TextView) findViewById(ViewIds.received_message_time))
                            .setText(DateTimeUtils.getRelativeOrDate(message.time));
                }
                else if(message.msgType == 5){
                    findViewById(ViewIds.sent_message_layout).setVisibility(View.VISIBLE);
                    findViewById(ViewIds.received_message_layout).setVisibility(View.GONE);
                    findViewById(ViewIds.ack_status_icon).setVisibility(View.GONE);

                    if(message.subType == 9 || message.subType == 18)
                    {
                        View myMsg = findViewById(ViewIds.sent_media_layout);
                        findViewById(ViewIds.sent_attachment_layout).setVisibility(View.GONE);
                        findViewById(ViewIds.sent_text_layout).setVisibility(View.GONE);
                        myMsg.setVisibility(View.VISIBLE);
                        CustomImageView msg_img = myMsg.findViewById(ViewIds.message_image);


                        BitmapDrawable pic_bitMapDrawable = new BitmapDrawable(activityRef.get().getResources(), ChatDataManager.getImagePlaceholder(activityRef.get()));

                        myMsg.findViewById(ViewIds.video_play_icon).setVisibility(View.GONE);
                        msg_img.setVisibility(View.VISIBLE);
                        ((TextView) myMsg.findViewById(ViewIds.message_time)).setText(DateTimeUtils.getRelativeOrDate(message.time));
                        String msg = Utility.unescapeHtml2(message.toString());

                        if (message.status == 2) {
                            ((TextView) myMsg.findViewById(ViewIds.message_text)).setText(msg);
                        } else if (message.status == 16) {
                            ((TextView) myMsg.findViewById(ViewIds.message_text)).setText("");
                        }

                        if(message.attachment.mimeType!=null&&message.attachment.mimeType.startsWith("video"))
                        {
                            if (message.attachment.filePath.length() != 0) {
                                myMsg.findViewById(ViewIds.video_progress).setVisibility(View.GONE);
                                myMsg.findViewById(ViewIds.video_play_icon).setVisibility(View.VISIBLE);
                            } else {
                                myMsg.findViewById(ViewIds.video_progress).setVisibility(View.VISIBLE);
                                myMsg.findViewById(ViewIds.video_play_icon).setVisibility(View.GONE);
                            }
                            msg_img.setImageDrawable(message.attachment.thumbnail);
                        }
                        else
                        {
                            myMsg.findViewById(ViewIds.video_play_icon).setVisibility(View.GONE);
                            myMsg.findViewById(ViewIds.video_progress).setVisibility(View.GONE);
                            if(message.attachment.thumbnail != null){
                                msg_img.setImageDrawable(message.attachment.thumbnail);
                            }
                            else{
                                msg_img.setImageDrawable(pic_bitMapDrawable);
                            }
                        }
                    }
                    else if(message.subType == 14 || message.subType == 16){
                        View emailMsg =findViewById(ViewIds.sent_attachment_layout);
                        findViewById(ViewIds.sent_media_layout).setVisibility(View.GONE);
                        findViewById(ViewIds.sent_text_layout).setVisibility(View.GONE);
                        emailMsg.setVisibility(View.VISIBLE);
                        String msg = Utility.unescapeHtml2(message.toString());

                        if (message.status == 2) {
                            ((TextView) emailMsg.findViewById(ViewIds.message_text)).setText(msg);
                        } else if (message.status == 16) {
                            ((TextView) emailMsg.findViewById(ViewIds.message_text)).setText("");
                        }

                        ((TextView)emailMsg.findViewById(ViewIds.message_time)).setText(DateTimeUtils.getRelativeOrDate(message.time));
                        CustomImageView msg_img=emailMsg.findViewById(ViewIds.message_image);

                        if( message.attachment!=null && message.attachment.mimeType!=null && message.attachment.mimeType.contains("audio"))
                        {
                            msg_img.setImageResource(DrawableIds.audio_message);
                            msg_img.getLayoutParams().height = UiUtils.dpToPixels(activityRef.get(),50);
                            msg_img.getLayoutParams().width = UiUtils.dpToPixels(activityRef.get(),180);
                            emailMsg.findViewById(ViewIds.audio_layout).setVisibility(View.VISIBLE);
                            emailMsg.findViewById(ViewIds.file_info_layout).setVisibility(View.GONE);
                            msg_img.setPadding(0, 0, 0, 0);
                        }
                        else
                        {
                            String fileSize = MediaFileUtils.formatFileSize(message.attachment.fileSize);

                            String fName = message.attachment.fileName;
                            ((TextView) emailMsg.findViewById(ViewIds.file_name)).setText(fName);
                            ((TextView) emailMsg.findViewById(ViewIds.file_size)).setText("(" + fileSize + ")");
                            emailMsg.findViewById(ViewIds.file_info_layout).setVisibility(View.VISIBLE);
                            msg_img.getLayoutParams().height = ActionBar.LayoutParams.WRAP_CONTENT;
                            msg_img.getLayoutParams().width = ActionBar.LayoutParams.WRAP_CONTENT;
                            msg_img.setPadding(60, 0, 60, 0);
                            emailMsg.findViewById(ViewIds.audio_layout).setVisibility(View.GONE);
                            try {
                                msg_img.setImageDrawable(getResources().getDrawable(MediaFileUtils.getFileTypeLabelRes(message.attachment.fileName)));
                            } catch (Resources.NotFoundException e) {
                                ErrorLogger.log(e);
                            }
                        }
                    }
                    else{
                        View myMsg = findViewById(ViewIds.sent_text_layout);
                        findViewById(ViewIds.sent_attachment_layout).setVisibility(View.GONE);
                        findViewById(ViewIds.sent_media_layout).setVisibility(View.GONE);
                        myMsg.setVisibility(View.VISIBLE);
                        String msg = Utility.unescapeHtml2(message.toString());

                        TextView textshared = (TextView) findViewById(ViewIds.shared_file_name);
                        ((TextView) myMsg.findViewById(ViewIds.message_text)).setText(Html
                                .fromHtml(msg));
                        ((TextView) myMsg.findViewById(ViewIds.message_time))
                                .setText(DateTimeUtils.getRelativeOrDate(message.time));
                    }
                }


            }

        }

    }



    /**
     * Opens the URL with a VIEW intent, letting the system pick an app that handles it.
     */
    final void onCaptionClick(final String url) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }


    private void populateMessageList() {
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
        String title=getString(StringIds.ack_members_title);
        if (EngageApp.loadAppType() == 6) {
            Utility.setupActionBar(toolbarHelper, title, activityRef.get());
        } else {
            toolbarHelper.clearActions();
            toolbarHelper.setTitleWithBack(title, activityRef.get(), true);
            toolbarHelper.setTitleColor(ColorIds.toolbar_title);
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    private void populateChatList() {

        // The progress bar stays up and the list stays hidden until handleServerResponse swaps
        // them back for the reply.
        findViewById(ViewIds.progress_bar).setVisibility(View.VISIBLE);
        findViewById(ViewIds.members_list).setVisibility(View.GONE);

        String convId= conversationId;
        String msgId= messageId;
        // Passing this activity as the processor is what routes the reply to handleServerResponse
        // below.
        RequestProcessor processor= activityRef.get();
        // The 280 passed here is the same value handleServerResponse compares serverTrans.requestCode
        // against for acknowledgement reports. Change both together.
        HttpRequest request = new HttpRequest(1, "GET",  PrefKeys.apiBaseUrl +
                "workflows/get_acknowledge_report.json?conversation_msg_id=" + msgId,
                Utility.getRequestHeaders(), 280, new String[0], Utility.getRequestParams(), processor, new String[]{msgId, convId}, 1);
        // The request is only queued, so this returns before any data arrives and memberLists is
        // still unchanged.
        TransactionQManager.getInstance().addToSecondaryQueue(request);

    }

    @Override
    public void onClick(View v) {
        // isClosing is set for any click, but only the back and close buttons actually finish the
        // screen, and they set no result.
        isClosing = true;
        int id = v.getId();
        if (id == ViewIds.back_button || id == ViewIds.close_button) {
            finishWithResult(false, -1, null);
        }

    }


    /**
     * Builds the sectioned list from memberLists and returns early while the lists are empty. A
     * section is added only for a non-empty list, with its title chosen from that list's size.
     * Acknowledged members are sorted by date and pending members by name. Any exception is
     * logged, and the list may then stay hidden.
     */
    private void checkTermsOfService() {
        if (memberLists == null || memberLists.size() <= 0) {
            return;
        }

        listView = findViewById(ViewIds.members_list);

        try {
            String[] strTitles;
            // Title choice example: 3 acknowledged and 0 pending give one title, the plural
            // acknowledged string. With both lists empty the titles array is empty, no section is
            // added and an empty list is shown.
            if(memberLists.get(0).size()>0 && memberLists.get(1).size()>0){
                strTitles = new String[] {acknowledgedTitle(memberLists.get(0)), notAcknowledgedTitle(memberLists.get(1))};

            }
            else if(memberLists.get(0).size()>0&&memberLists.get(1).size()==0){
                strTitles = new String[] {acknowledgedTitle(memberLists.get(0))};
            }
            else if(memberLists.get(0).size()==0&&memberLists.get(1).size()>0){
                strTitles = new String[] {notAcknowledgedTitle(memberLists.get(1))};
            }
            else{
                strTitles = new String[] {};
            }


            // The adapter is created with the titles and then given one section per non-empty
            // list. Section ids 1 and 2 follow the order in which sections are added.
            sectionAdapter = new AckMembersSectionAdapter(this, strTitles);
            if(memberLists.get(0).size()>0 && memberLists.get(1).size()>0){
                sortAcknowledged(memberLists.get(0));
                sectionAdapter.addSection(
                        " " + strTitles[0],
                        new AckMembersAdapter(this, activityRef.get(), memberLists.get(0), sectionAdapter)
                        , 1);

                final ArrayList<AckMember> custList = memberLists.get(1);
                try {

                    // Sorts the pending list by name in place, the same sort as
                    // sortNotAcknowledged; a comparator failure is logged and leaves the list
                    // unsorted.
                    Collections.sort(custList, new AckMemberNameComparator(this));

                } catch (Exception E) {
                    ErrorLogger.log(E);
                }

                sectionAdapter.addSection(" " + strTitles[1], new AckMembersAdapter(
                        this, activityRef.get(), memberLists.get(1), sectionAdapter), 2);

            }
            else if(memberLists.get(0).size()>0&&memberLists.get(1).size()==0){
                sortAcknowledged(memberLists.get(0));
                sectionAdapter.addSection(" " + strTitles[0], new AckMembersAdapter(this, activityRef.get(), memberLists.get(0), sectionAdapter), 1);
            }
            else if(memberLists.get(0).size()==0&&memberLists.get(1).size()>0){
                // When only pending members exist, their title sits at strTitles[0] and the
                // section takes id 1.
                sortNotAcknowledged(memberLists.get(1));
                sectionAdapter.addSection(" " + strTitles[0], new AckMembersAdapter(this, activityRef.get(), memberLists.get(1), sectionAdapter), 1);
            }


            // Shows the list, attaches the adapter, and registers this activity for item clicks.
            findViewById(ViewIds.members_list).setVisibility(View.VISIBLE);
            listView.setAdapter(sectionAdapter);
            listView.setOnItemClickListener(activityRef.get());
        }
        catch (Exception E){
            ErrorLogger.log(E);
        }

    }


    @Override
    public final Response2 handleServerResponse(HttpRequest2 serverTrans) {

        // The base class handles the response first, and its result is what this method returns.
        final Response2 response = super.handleServerResponse(serverTrans);
        new StringBuilder().append("cacheModified() - transaction.mResponse.isHandled ").append(
                serverTrans.response.fromCache);
            // The progress bar is hidden and the list shown for every response, whether it is
            // cached, failed or successful.
            findViewById(ViewIds.progress_bar).setVisibility(View.GONE);
            findViewById(ViewIds.members_list).setVisibility(View.VISIBLE);

            // Cached responses are ignored past this point; only fresh replies change the lists or
            // show errors.
            if (!serverTrans.response.fromCache) {
                if (!serverTrans.response.failed) {
                    Message msg = null;
                    // Code 268 posts what 2 with arg1 268 and arg2 3, and handleMessage then
                    // rebuilds the acknowledged list from the conversation links.
                    if(serverTrans.requestCode == 268){
                        msg = uiHandler.obtainMessage(2,serverTrans.requestCode, 3);
                        uiHandler.sendMessage(msg);
                    }
                    else if(serverTrans.requestCode == 280){
                        // acknowledgement report: acknowledged and pending members
                        memberLists = new ArrayList<>();
                        HashMap<String, Object> memberdata = (HashMap<String, Object>) response.headers.get("data");
                        new StringBuilder().append("cacheModified() - data ").append(memberdata);

                        // The order of these two adds fixes index 0 as acknowledged and index 1 as
                        // pending. Each element must be a list of maps that toAckMembers can read.
                        memberLists.add(toAckMembers((ArrayList<?>) memberdata.get("acknowledge_users")));
                        memberLists.add(toAckMembers((ArrayList<?>) memberdata.get("not_acknowledge_users")));
                        if(message != null){
                            if(!memberLists.isEmpty()){
                                // Copies the report counts into the cached objects. For example, 3
                                // acknowledged and 2 pending set ackCount to 3 and rank to 5.
                                message.ackCount = memberLists.get(0).size();
                                if(conversation!= null){
                                    conversation.rank = message.ackCount + memberLists.get(1).size();
                                }
                            }
                        }
                        // Posted with arg1 0, so handleMessage skips the code-268 link rebuild and
                        // only builds the list from the report.
                        msg = uiHandler.obtainMessage(2);
                        uiHandler.sendMessage(msg);
                    }
                }
                else{
                    // Failures without an "error" header are ignored, and the screen stays open
                    // with the list visible.
                    if(response.headers!= null && response.headers.get("error")!= null){
                        if(serverTrans.requestCode == 268){
                            showErrorDialog(getString(StringIds.ack_report_error));
                        }
                        else if(serverTrans.requestCode == 280){
                            // The status is turned into text by string concatenation, so a missing
                            // status becomes "null", which matches neither case below and leads to
                            // no action.
                            String message = ""+((HashMap<String, Object>) response.headers.get("error")).get("status");
                            if (message == null || message.trim().length() == 0) {
                            } else if (message.equals("MSG_DELETED")) {
                                // A deleted message closes the screen, passing 10 as the result
                                // code and the response body under the "error" extra.
                                finishWithResult(true, 10, new Intent().putExtra("error",response.body));

                            }
                            else if(message.equals("INVALID_MESSAGE")){
                                showErrorDialog(getString(StringIds.ack_report_error));

                            }
                        }

                    }
                }


            }

        return response;
    }

    /** OK on the error dialog: the report could not be had, so the screen closes as on back. */
    final void onDialogConfirmed() {
        finishWithResult(false, -1, null);
    }

    /**
     * Shows a message dialog with one OK button. It cannot be cancelled, so back and outside
     * touches leave it open, and only the button's listener can close it.
     */
    private void showErrorDialog(String msg) {
        // currentActivityRef comes from the base activity and supplies the dialog's context.
        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivityRef.get(), StyleIds.dialog_theme);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(StringIds.ok),
                new AckMembersDialogClickListener(this));
        builder.setCancelable(false);
        final AlertDialog alert = builder.create();
        // The title bar is removed before show, while the dialog window is still being set up.
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.show();
    }


    @Override
    public final void handleMessage(Message msg) {

        // Only what 2 is handled. It comes from handleServerResponse, with arg1 268 for the
        // members reply and 0 for the report.
        switch (msg.what) {
            case 2:
                if(msg.arg1 == 268){
                    // With no links the 268 reply cannot be turned into members, so the error
                    // dialog is shown and the list build is skipped.
                    if(conversation.links.isEmpty()||conversation.links.size() == 0){
                        showErrorDialog(getString(StringIds.ack_report_error));
                        break;
                    }
                    else{
                        Colleague colleague = null;
                        List<Link> linkList = new ArrayList<Link>(conversation.links);
                        ArrayList<AckMember> acknowledged = new ArrayList<AckMember>();
                        for (int i = 0; i < linkList.size(); i++) {
                            // Same rule as resetModes: every link target except the current user
                            // goes into the acknowledged list.
                            if (!((Colleague) linkList.get(i).target).felixId.equals(Engage.felixId)) {
                                colleague = (Colleague) linkList.get(i).target;
                                AckMember member = new AckMember(
                                        colleague.felixId, colleague.name,
                                        " ", colleague.photoUrl, 0);
                                acknowledged.add(member);
                            }
                        }
                        // These are appended to memberLists, and the pending list is added with
                        // them so that index 1 exists.
                        memberLists.add(acknowledged);
                        memberLists.add(new ArrayList<AckMember>());
                    }
                }
                // Builds or rebuilds the section list from whatever memberLists now holds.
                checkTermsOfService();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and closes the screen through finishWithResult, without
        // setting a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(false, -1, null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets a result only when setResult is true, using requestCode as the result code with the
     * given intent, which may be null. It then finishes and applies the exit transition.
     */
    final void finishWithResult(boolean setResult, int requestCode,Intent intent) {
        isClosing = true;
        if(setResult){
            setResult(requestCode, intent);
        }
        finish();
        UiUtils.applyExitTransition(activityRef.get());
    }


    /**
     * The report's members as the list reads them: each {id, name, image_url, acknowledged_at}
     * (milliseconds, empty while pending) becomes an AckMember.
     */
    private ArrayList<AckMember> toAckMembers(ArrayList<?> members) {
        // Builds members from the report's maps; a missing id, name or image_url becomes the text
        // "null" through String.valueOf.
        ArrayList<AckMember> list = new ArrayList<>();
        for (Object item : members) {
            HashMap<?, ?> m = (HashMap<?, ?>) item;
            String at = String.valueOf(m.get("acknowledged_at"));
            // Only an all-digit acknowledged_at is parsed: "1500" becomes 1500, while "", "null"
            // or any other non-digit text becomes 0.
            long time = at.matches("\\d+") ? Long.parseLong(at) : 0;
            list.add(new AckMember(String.valueOf(m.get("id")), String.valueOf(m.get("name")),
                    " ", String.valueOf(m.get("image_url")), time));
        }
        return list;
    }

    /**
     * Sorts acknowledged members in place with the date comparator; a failure is logged and leaves
     * the list in its current order.
     */
    private void sortAcknowledged(ArrayList<AckMember> members) {
        try {

            Collections.sort(members, new AckMemberDateComparator(this));
        } catch (Exception E) {
            ErrorLogger.log(E);
        }


    }

    /**
     * Sorts pending members in place with the name comparator; a failure is logged and leaves the
     * order unchanged.
     */
    private void sortNotAcknowledged(ArrayList<AckMember> members) {
        try {

            Collections.sort(members, new AckMemberNameComparator(this));
        } catch (Exception E) {
            ErrorLogger.log(E);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            // The toolbar home button finishes directly, without a result and without the exit
            // transition that finishWithResult applies.
            case android.R.id.home:
                isClosing = true;
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Opens the compose screen for the chosen member. conv_id is added only when the colleague
     * cache knows the member and has an alias for them. FROM_NOTIFICATION is added only when the
     * current conversation exists and is not locked. The screen is started for result with request
     * code 100 and uses the enter transition.
     */
    public final void openComposeFor(AckMember member) {
        isClosing = true;
        Context c = activityRef.get();
        Intent intent = createComposeIntent(c);

        intent.putExtra("isNewConversation", false);
        intent.putExtra("fromInfo", false);
        intent.putExtra("colleague_felix_id", member.felixId);
        Colleague colleague =ColleagueCache.getInstance().
                getColleague(member.felixId);
        if (colleague!=null&&colleague.alias != null) {
            intent.putExtra("conv_id", colleague.alias);
        }
        if (conversation != null && !conversation.locked) {
            intent.putExtra("FROM_NOTIFICATION", true);
        }
        startActivityForResult(intent, 100);
        UiUtils.applyEnterTransition(activityRef.get());
    }



    /**
     * Returns the plural title for more than one member and the singular title for one.
     * checkTermsOfService calls it only for non-empty lists.
     */
    private String acknowledgedTitle(ArrayList<AckMember> members) {
        if(members.size()>1){
            return getResources().getString(StringIds.acknowledged_many);
        }
        return getResources().getString(StringIds.acknowledged_one);
    }

    /**
     * Same size rule as acknowledgedTitle, applied to the pending list: the plural string for two
     * or more members, the singular string otherwise.
     */
    private String notAcknowledgedTitle(ArrayList<AckMember> members) {
        if(members.size()>1){
            return getResources().getString(StringIds.not_acknowledged_many);
        }
        return getResources().getString(StringIds.not_acknowledged_one);

    }

}
