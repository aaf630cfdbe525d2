package com.ms.engage.ui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.ResourceIds;
import com.ms.engage.ResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.AnalyticsTracker;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.FileCallback;
import com.ms.engage.widget.ViewPressEffects;
import java.lang.ref.WeakReference;
import java.util.Hashtable;
import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.Folder;
import unnamed.LoadedListener;
import unnamed.MapReadyListener;
import unnamed.ModelCallback;
import unnamed.ModelListener;
import unnamed.RequestProcessor;
import unnamed.ResultCallback;
import unnamed.RunListener;
import unnamed.SelectListener;
import unnamed.ShowListener;
import unnamed.TickListener;
import unnamed.UpdateCallback;
import unnamed.EndListener;

/**
 * Activity behind a single conversation; it receives upload, model and result callbacks and turns
 * them into message state changes and uiHandler messages.
 */
public class MAComposeScreen extends EngageBaseActivity implements MediaRecorder.OnInfoListener, View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener, UpdateCallback, TickListener,
        SelectListener, ModelCallback, StringCallback, OptionListener, FileCallback, LoadedListener, ModelListener, ShowListener,
        MapReadyListener, EndListener, RunListener, ResultCallback {
    public static final int ACTIVITY_RESULT_CODE = 3001;
    protected static final int ACTIVITY_MODE = 1;
    public	Folder					conversation;
    PopupWindow attachmentPopup;
    protected String				conversationId;
    protected Colleague			    selectedContact;
    protected ChatMessageAdapter2	messageAdapter;
    boolean					actionModeActive;

    public Colleague chatItem;
    private int 			scrollOffset;
    private int 			lastTextLength;
    protected boolean		isActive;
    Handler timeoutHandler;
    Drawable placeholderDrawable;
    protected WeakReference<MAComposeScreen> activityRef;

    @Override
    @SuppressWarnings("unchecked")
    public final void onChange(Object dataItem, Object state) {
        String notificationState = (String)state;
        if(dataItem instanceof ChatMessage) {
            ChatMessage engageMessage = ((ChatMessage)dataItem);
            new StringBuilder().append("onUploadFileHandled() engageMessage: ").append(engageMessage);
            if (notificationState.equals("2")) {
                // An upload already at state 3 (the value set for notification "0") is marked
                // status 1 here and is never sent.
                if (engageMessage.attachment.uploadState == 3) {
                    engageMessage.status = 1;
                    engageMessage.attachment.uploadState = 3;
                    return;
                } else {
                    engageMessage.attachment.uploadState = 2;
                    engageMessage.sentTime = System.currentTimeMillis();
                    if (engageMessage.conversation != null) {
                        if (engageMessage.conversation.readOnly)
                            AnalyticsTracker.trackEvent("a_team_conversation", "attachment", "server_response_success", "attachment_upload_success");
                        else
                            AnalyticsTracker.trackEvent("a_coworker_conversation", "attachment", "server_response_success", "attachment_upload_success");

                        // Only messages with content are sent. Empty content gets status 2 and an
                        // adapter refresh, with no request.
                        if (engageMessage.content != null && engageMessage.content.length > 0) {
                            boolean connected = Utility.isConnected(getApplicationContext());

                            // The offline notice takes priority over the plain offline message.
                            // Neither branch returns, so the send is still attempted while
                            // disconnected.
                            if (Utility.isOfflineNoticeEnabled(getApplicationContext()) && connected == false) {
                                Message msg = uiHandler.obtainMessage(-1, -162, 1, getString(StringIds.offlineNoticeTitle) + " " + getString(StringIds.offlineNoticeText));
                                uiHandler.sendMessage(msg);
                            }	else	if (connected == false) {
                                Message msg = uiHandler.obtainMessage(2, -168, -168);
                                uiHandler.sendMessage(msg);
                            }
                            // Share type decides the attachment type key and whether the message is flagged as shared
                            String attachmentType;
                            boolean fileFlag;
                            // Share types map to attachment keys: 1 to "T", 3 to "D", 5 to "R".
                            // Any other type sends an empty key and "false".
                            if (engageMessage.shareType == 1) {
                                attachmentType = "T";
                                fileFlag = true;
                            } else if (engageMessage.shareType == 3) {
                                attachmentType = "D";
                                fileFlag = true;
                            } else if (engageMessage.shareType == 5) {
                                attachmentType = "R";
                                fileFlag = true;
                            } else {
                                attachmentType = "";
                                fileFlag = false;
                            }


                            String resourceId = "";
                            if (engageMessage.resourceId != null)
                                resourceId = engageMessage.resourceId;

                            // Every nonzero share type marks the message as shared, including
                            // types with no attachment key, such as 2.
                            if (engageMessage.shareType != 0)
                                engageMessage.shared = true;

                            // Utility.sendChatMessage reads these slots by position, so their
                            // order must be kept. For example, shareType 3 gives keys[7]="true"
                            // and keys[8]="D".
                            String[] keys = new String[11];
                            keys[0] = Engage.accountId;
                            keys[1] = conversationId;
                            keys[2] = Engage.userId;
                            // A null conversation is sent as "groupchat".
                            keys[3] = (conversation == null || conversation.readOnly)? "groupchat": "chat";
                            keys[4] = engageMessage.id;
                            keys[5] = Engage.clientId;
                            keys[6] = new String(engageMessage.content);
                            keys[7] = fileFlag ? "true" : "false";
                            keys[8] = attachmentType;
                            keys[9] = engageMessage.attachment != null ? engageMessage.attachment.id : "";
                            keys[10] = resourceId;
                            new StringBuilder().append("sendMessage() msgObj.id ").append(engageMessage.id);
                            Utility.sendChatMessage(keys, engageMessage, (RequestProcessor)activityRef.get());
                        }	else	{
                            engageMessage.status = 2;
                            if (messageAdapter != null) {
                                messageAdapter.refresh(conversation);
                                messageAdapter.updateMessage(engageMessage);
                            }
                        }
                        // Runs whether or not a request was sent. It reads this screen's
                        // conversation id, not the message's.
                        if (Utility.isChatSyncEnabled(activityRef.get()) && engageMessage.category == 16) {
                            Utility.syncChatMessage(engageMessage, conversation.id, activityRef.get());
                        }
                    }
                    return;
                }
            }	else if (notificationState.equals("0")) {
                // "0" sets upload state 3 and "3" sets 4. Any other state leaves uploadState as it
                // is, but still marks status 1 and logs a failure.
                engageMessage.attachment.uploadState = 3;
            } else if (notificationState.equals("3")) {
                engageMessage.attachment.uploadState = 4;
            }
            engageMessage.status = 1;
            if (messageAdapter != null) {
                messageAdapter.refresh(conversation);
                messageAdapter.updateMessage(engageMessage);
            }
            if (engageMessage.conversation != null) {
                if (engageMessage.conversation.readOnly)
                    AnalyticsTracker.trackEvent("a_team_conversation", "attachment", "server_response_failure", "attachment_upload_failure");
                else
                    AnalyticsTracker.trackEvent("a_coworker_conversation", "attachment", "server_response_failure", "attachment_upload_failure");
            }
            if (messageAdapter != null)
                messageAdapter.updateMessage(engageMessage);
            return;
        }
        // Items other than ChatMessage are handled only with state "hashtable", compared without
        // case; all other pairs are ignored.
        if(state != null && ((String)state).equalsIgnoreCase("hashtable")) {
            handleExtraInfo((Hashtable)dataItem);
        }
    }
    @Override
    protected final void onPauseScreen() {
        // Lock and inactive flag are set before refreshTopic runs.
        if(conversation != null) {
            conversation.locked = true;
            isActive = false;
            refreshTopic();
        }
        final PushService service = PushService.getInstance();
        if (service != null)
            service.stopMessagePollStatusChecking2();
        // Detaches this screen from ChatDataManager.engageComm while paused.
        RequestUtility.removeListener((RequestProcessor)activityRef.get(), ChatDataManager.engageComm);
    }

    /**
     * Builds the copy, select, delete and edit popup. It appears only if at least one option ends
     * up visible.
     */
    private void showMessageActions(View v, final ChatMessage chatMessage) {
        LayoutInflater inflater = (LayoutInflater) ((Activity)activityRef.get()).getLayoutInflater();
        View layout = inflater.inflate(ResourceIds.messageActionsPopup, null);
        attachmentPopup = new PopupWindow(layout);
        attachmentPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        boolean hasItems = false;
        final TextView blogpcopy = (TextView)attachmentPopup.getContentView().findViewById(ViewIds2.copyOption);
        final TextView textDelete = (TextView)attachmentPopup.getContentView().findViewById(ViewIds2.deleteOption);
        final TextView textSelect = (TextView)attachmentPopup.getContentView().findViewById(ViewIds2.selectOption);
        ViewPressEffects.attach(blogpcopy);
        ViewPressEffects.attach(textDelete);
        ViewPressEffects.attach(textSelect);

        // Three branches decide copy. A shared or own message with a nonzero share type and text
        // shows it. Restricted mode, category 1, jsonType 17, a nonzero share type or empty text
        // hides it. Anything left, such as share type 0 with text, shows it.
        if(!(Engage.restrictedMode || chatMessage.category == 1 || chatMessage.jsonType == 17 || chatMessage.shareType == 0) && (chatMessage.shared || (chatMessage.senderId.equals(Engage.userId))) && Utility.extractText(chatMessage.toString()) != null && Utility.extractText(chatMessage.toString()).length() != 0) {
            blogpcopy.setVisibility(View.VISIBLE);
            hasItems = true;
        }	else if(Engage.restrictedMode || chatMessage.category == 1 || chatMessage.jsonType == 17 || chatMessage.shareType != 0 || Utility.extractText(chatMessage.toString()) == null || Utility.extractText(chatMessage.toString()).length() == 0) {
            blogpcopy.setVisibility(View.GONE);
        }	else	{
            blogpcopy.setVisibility(View.VISIBLE);
            hasItems = true;
        }

        blogpcopy.setOnClickListener(new ComposeItemCopyClickListener(this,chatMessage));

        // Team conversations (readOnly) use the team permission instead of the coworker one.
        String chatModePermission = Engage.coworkerChatPermission;
        if(conversation.readOnly)
            chatModePermission = Engage.teamChatPermission;

        if(actionModeActive == false) {
            // "A" allows select for admins, the user matching note, or favorites, and only at
            // status 1, 2 or 3. "U" needs the same statuses plus team admin/note ownership or an
            // own message. Any other value hides select.
            if(chatModePermission.equals("A")) {
                if(Engage.isAdmin || (conversation.note != null && conversation.note.equals(Engage.userId)) || conversation.favorite) {
                    if(chatMessage.status == 2 || chatMessage.status == 3 || chatMessage.status == 1) {
                        textSelect.setVisibility(View.VISIBLE);
                        textSelect.setText(getString(StringIds.selectLabel));
                        // The divider shows only when copy sits above select.
                        if(blogpcopy.getVisibility() == View.VISIBLE)
                            attachmentPopup.getContentView().findViewById(ViewIds2.selectDivider).setVisibility(View.VISIBLE);
                        else
                            attachmentPopup.getContentView().findViewById(ViewIds2.selectDivider).setVisibility(View.GONE);
                        // Permission "A" attaches the select listener; permission "U" attaches
                        // ComposeItemAttachClickListener instead.
                        textSelect.setOnClickListener(new ComposeItemSelectClickListener(this,chatMessage));
                        hasItems = true;
                    }
                }	else	{
                    textSelect.setVisibility(View.GONE);
                }
            } else if(chatModePermission.equals("U")) {
                if(chatMessage.status == 2 || chatMessage.status == 3 || chatMessage.status == 1) {
                    if((conversation.readOnly && (Engage.isAdmin || (conversation.note != null && conversation.note.equals(Engage.userId)))) || (chatMessage.senderId.equals(Engage.userId)) || (chatMessage.senderId.equals(Engage.userId)) ) {

                        textSelect.setVisibility(View.VISIBLE);
                        textSelect.setText(getString(StringIds.selectLabel));
                        if(blogpcopy.getVisibility() == View.VISIBLE)
                            attachmentPopup.getContentView().findViewById(ViewIds2.selectDivider).setVisibility(View.VISIBLE);
                        else
                            attachmentPopup.getContentView().findViewById(ViewIds2.selectDivider).setVisibility(View.GONE);
                        textSelect.setOnClickListener(new ComposeItemAttachClickListener(this,chatMessage));
                        hasItems = true;
                    }
                }
            } else {
                textSelect.setVisibility(View.GONE);
            }
        } else	{
            textSelect.setVisibility(View.GONE);
        }

        // Delete needs no action mode, a nonzero share type, the user's own message and status 2
        // or 3.
        if(actionModeActive == false) {
            if(!(chatMessage.shareType == 0) && (chatMessage.senderId.equals(Engage.userId)) && (chatMessage.status == 2 || chatMessage.status == 3)&& (chatMessage.shared || (chatMessage.senderId.equals(Engage.userId)))) {
                textDelete.setVisibility(View.VISIBLE);
                if(blogpcopy.getVisibility() == View.VISIBLE || textSelect.getVisibility() == View.VISIBLE)
                    attachmentPopup.getContentView().findViewById(ViewIds2.deleteDivider).setVisibility(View.VISIBLE);
                else
                    attachmentPopup.getContentView().findViewById(ViewIds2.deleteDivider).setVisibility(View.GONE);
                attachmentPopup.getContentView().findViewById(ViewIds2.deleteOption).setOnClickListener(new ComposeItemDeleteClickListener(this,chatMessage));
                hasItems = true;
            } else{
                textDelete.setVisibility(View.GONE);
                attachmentPopup.getContentView().findViewById(ViewIds2.deleteDivider).setVisibility(View.GONE);
            }
        }

        // Edit exists only for app type 6: share type 0, or type 1 already shared, at status 2 or
        // 3.
        if(EngageApp.loadAppType() == 6) {
            if(!(Engage.restrictedMode || chatMessage.category == 1 || chatMessage.jsonType == 17 || chatMessage.shareType == 3 || (chatMessage.shareType == 1 && chatMessage.shared == false))) {
                if((chatMessage.shareType == 1 && chatMessage.shared) || chatMessage.shareType == 0) {
                    if(chatMessage.status == 2 || chatMessage.status == 3) {
                        TextView editText = (TextView)attachmentPopup.getContentView().findViewById(ViewIds2.editOption);
                        ViewPressEffects.attach(editText);
                        editText.setVisibility(View.VISIBLE);
                        if(blogpcopy.getVisibility() == View.VISIBLE || textSelect.getVisibility() == View.VISIBLE)
                            attachmentPopup.getContentView().findViewById(ViewIds2.editDivider).setVisibility(View.VISIBLE);
                        else
                            attachmentPopup.getContentView().findViewById(ViewIds2.selectDivider).setVisibility(View.GONE);
                        editText.setOnClickListener(new ComposeItemEditClickListener(this,chatMessage));
                        hasItems = true;
                    }
                }
            }
        }
        if(hasItems) {
            attachmentPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            attachmentPopup.setOutsideTouchable(true);
            // A background drawable is set so that, with outside touch enabled, a touch outside
            // the popup can dismiss it.
            attachmentPopup.setBackgroundDrawable(new BitmapDrawable());
            attachmentPopup.setTouchable(true);
            attachmentPopup.setTouchInterceptor(new ComposeTouchDismissListener(this));
            // The offset in pixels is taken off both coordinates and the result truncated. With
            // scrollOffset 300, lastTextLength 500 and an offset of 40.5px, the popup lands at
            // (259, 459).
            attachmentPopup.showAtLocation(v, Gravity.NO_GRAVITY, (int) (scrollOffset - getResources().getDimension(ResourceIdsPrimary.popupOffset)),(int) (lastTextLength - getResources().getDimension(ResourceIdsPrimary.popupOffset)));
        }
    }

    /**
     * The dialog cannot be cancelled. Only the OK button closes it, and that button's listener
     * gets sessionServiceHandlerId.
     */
    private void showConfirmDialog(String message,final int sessionServiceHandlerId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostRef.get(), EngageResourceIdsPrimary.alertDialogTheme);
        builder.setMessage(message);
        builder.setPositiveButton(getString(StringIds.okLabel), new ComposeDialogClickListener(this,sessionServiceHandlerId));
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void finishScreen() {
        if(conversation != null){
            Utility.closeConversation(hostRef.get(), conversation.id);
            // A colleague whose alias equals the conversation id is deleted from the database when
            // the screen closes.
            if(selectedContact != null && selectedContact.alias != null && selectedContact.alias.equals(conversation.id)) {
                ColleagueCache.getInstance();
                ColleagueCache.deleteFromDatabase(selectedContact.id, activityRef.get());
            }
        }
        // The result code is set before finish() so the caller receives 1015.
        setResult(1015);
        finishRequested = true;
        finish();
    }

    @Override
    public final void onModel(ChatMessage item) {
        // Ignores null items, items with a missing conversation or id, and messages for any other
        // conversation.
        if(item == null || item.conversation == null || item.conversation.id == null ||  conversation == null || conversation.id == null || !item.conversation.id.equals(conversation.id))
            return;

        Message msg = uiHandler.obtainMessage(2, -132, -132);
        uiHandler.sendMessage(msg);
    }
}
