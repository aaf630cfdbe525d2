package com.ms.engage.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.os.Message;
import android.support.design.widget.BottomSheetBehavior;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ms.engage.Engage;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.AnalyticsTracker;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.TypingIndicatorHandler;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ChatCustomEditText;
import com.ms.engage.widget.FileCallback;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ApiResponse;
import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.ColleagueCache;
import unnamed.ContactInfo;
import unnamed.ConversationCache;
import unnamed.DocumentCache;
import unnamed.ErrorLogger;
import unnamed.FollowColleaguesTable;
import unnamed.Folder;
import unnamed.HttpRequest2;
import unnamed.LoadedListener;
import unnamed.ListRequest;
import unnamed.MapReadyListener;
import unnamed.ModelCallback;
import unnamed.ModelListener;
import unnamed.EndListener;
import unnamed.PulseDatabaseHelper;
import unnamed.ResultCallback;
import unnamed.RunListener;
import unnamed.SelectListener;
import unnamed.ShowListener;
import unnamed.TickListener;
import unnamed.UpdateCallback;

public class MAComposeScreen extends EngageBaseActivity implements MediaRecorder.OnInfoListener, View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener, UpdateCallback, TickListener,
        SelectListener, ModelCallback, StringCallback, OptionListener, FileCallback, LoadedListener, ModelListener,
        ShowListener, MapReadyListener, EndListener, RunListener, ResultCallback {

    public final int MAX_ITEMS;
    public static final int ACTIVITY_RESULT_CODE = 3001;
    public Folder conversation;
    public String chatId;
    protected final int MIN_ITEMS;
    protected View headerView;

    protected String colleagueId;
    protected boolean isActive;
    protected String conversationId;
    private int pendingRequestCode;
    protected boolean actionModeActive;

    protected PopupWindow attachPopup;

    boolean isEditing;
    String lastMessageId;
    int pageSize;

    ActionMode actionMode;
    ChatCustomEditText messageEditText;
    BottomSheetBehavior attachSheetBehavior, emojiSheetBehavior;
    PopupWindow attachmentPopup;
    protected WeakReference<MAComposeScreen> activityRef;

    protected ContactInfo selectedContact;
    private MenuDrawer menuDrawer;
    boolean hasMembers;
    private boolean isBroadcastMode;
    private boolean attachmentSent;
    private boolean isEditMode;
    private int activeTab;
    int collapsedMode;
    boolean hasFocus;
    private boolean ackPending, dismissPending;
    private int ackType;
    private String pendingText;
    private ChatMessage pendingMessage;
    private String pendingMessage2;
    boolean attachmentSelected;

    LottieAnimationView loadingAnimation;
    WebView webView;

    private View contentView;
    private boolean fromNotification;
    protected ChatMessageAdapter2 messageAdapter;

    private ListRequest chatPanelState;
    private TypingIndicatorHandler inputHelper;

    private void dismissPopup2() {
        if (attachPopup != null)
            attachPopup.dismiss();
    }

    /**
     * isEditMode is kept by onGlobalLayout. With the keyboard up, it is hidden and the what=2
     * message follows 200 ms later. The compose-permission alert appears only when the keyboard is
     * already down.
     */
    private void hideKeyboardOrWarn() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (isEditMode) {
            imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
            Message msg = uiHandler.obtainMessage(2, -169, -169);
            uiHandler.sendMessageDelayed(msg, 200);
        } else if (!Utility.isComposeAllowed(activityRef.get())) {
            UiUtils.showAlertDialog(activityRef.get(), getString(StringIds.composeAlertTitle),
                    getString(StringIds.composeAlertMessage));
        }
    }

    /**
     * Back presses are handled in a fixed order. A running loading animation swallows the press,
     * then open sheets close one at a time, and only after that is screen state touched.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loadingAnimation != null && loadingAnimation.b()) {
                return true;
            } else if (attachSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                resetBottomSheet();
                return true;
            } else if (emojiSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                collapseSheet();
                return true;
            }

            hasFocus = true;
            // Cached messages are cleared on every back press that gets past the sheets, even when
            // the press only leaves selection mode.
            clearCachedMessages();

            if (actionModeActive) {
                actionModeActive = false;
                if (messageAdapter != null) {
                    messageAdapter.setSelectionMode(false);
                    messageAdapter.clearPlaybackViews(false);
                    ChatMessageAdapter2.clearSelection();
                    messageAdapter.clearItems();
                }
                updateDrawerState();
                updateHeaderButtons();
                refreshMedia();
                // Returning false without calling super leaves the activity open while reporting
                // the key as not consumed.
                return false;
            }

            if (hasMembers) {
                hasMembers = false;
                if (messageAdapter != null) {
                    messageAdapter.setCollapsed(false);
                    messageAdapter.clearItems();
                    refreshMedia();
                }
                updateHeaderButtons();
                return false;
            }

            if (attachPopup != null && attachPopup.isShowing()) {
                attachPopup.dismiss();
                return true;
            }

            // When this is the task root, finishOnExit is cleared before finishing.
            if (isTaskRoot())
                finishOnExit = false;

            if (menuDrawer != null) {
                int drawerState = menuDrawer.getDrawerState();
                // 8 = open, 4 = opening
                if (drawerState == 8 || drawerState == 4) {
                    menuDrawer.closeMenu();
                    return true;
                }
            }

            // Both paths finish with RESULT_OK; a non-null chatPanelState only adds clearing the
            // pending action first.
            if (chatPanelState != null) {
                clearPendingAction();
                finishWithResult(Activity.RESULT_OK);
                return super.onKeyDown(keyCode, event);
            }

            finishWithResult(Activity.RESULT_OK);
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void clearCachedMessages() {
        // Clearing happens only when Engage.clearCacheEnabled is set. The document cache is
        // cleared even when no conversation is loaded, and an emptied conversation is marked
        // locked.
        if (Engage.clearCacheEnabled) {
            if (conversation != null && conversation.items != null) {
                conversation.items.clear();
                conversation.locked = true;
            }
            DocumentCache.itemsById.clear();
        }
    }

    /**
     * A gap above 100 px between the root height and the visible frame is taken as the soft
     * keyboard being up. For example, root 1920 with frame 72..1100 gives 1920 - 1028 = 892, so
     * edit mode; frame 72..1920 gives 72, so not edit mode.
     */
    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        // On the first call the root layout is found and this activity registers itself on it, so
        // later layouts of that view come back here.
        if (contentView == null) {
            contentView = findViewById(ViewIds2.chatRootLayout);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(activityRef.get());
        }
        contentView.getWindowVisibleDisplayFrame(r);
        final int screenHeight = contentView.getRootView().getHeight();
        final int heightDiff = screenHeight - (r.bottom - r.top);
        if (heightDiff > 100) {
            isEditMode = true;
        } else {
            isEditMode = false;
            // Once the keyboard is gone, the attachment popup is dismissed with it.
            if (attachmentPopup != null) {
                attachmentPopup.dismiss();
            }
        }

        // When hosted inside ProjectDetailsView, the parent's bottom bar is hidden while typing
        // and shown again afterwards.
        if (getParent() != null && getParent() instanceof ProjectDetailsView) {
            if (isEditMode) {
                ((ProjectDetailsView) getParent()).findViewById(ViewIds2.parentBottomBar).setVisibility(View.GONE);
            } else {
                ((ProjectDetailsView) getParent()).findViewById(ViewIds2.parentBottomBar).setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadConversationState() {
        if (isBroadcastMode) {
            findViewById(ViewIds2.broadcastLayout).setVisibility(View.VISIBLE);
        } else {
            updateEnterpriseViews();
            RequestUtility.startConversation(colleagueId, activityRef.get());
        }
    }

    final void showLoaderView() {
        if (headerView != null) {
            headerView.findViewById(ViewIds2.headerProgress).setVisibility(View.VISIBLE);
            headerView.findViewById(ViewIds2.headerStatusText).setVisibility(View.GONE);
        }
    }

    private void hideDecryptingLoader() {
        SharedPreferences settingPref = getSharedPreferences(PrefKeys.PREFS_NAME, 0);
        String current_plan = settingPref.getString("current_plan", "");
        new StringBuilder("showHideDecryptingLoaderInUI---BEGIN").append(current_plan).append(false);
        current_plan.equals("enterprise");
        findViewById(ViewIds2.decryptingLoader).setVisibility(View.GONE);
    }

    private void updateHeaderState() {
        headerView.findViewById(ViewIds2.headerProgress).setVisibility(View.GONE);
        // The status text appears only when the chosen contact's alias equals the current
        // conversation id.
        if ((selectedContact != null)
                && (selectedContact.alias != null)
                && (conversation != null)
                && (selectedContact.alias.equals(conversation.id))) {
            ((TextView) headerView.findViewById(ViewIds2.headerStatusText)).setVisibility(View.VISIBLE);
        }

        hideDecryptingLoader();
    }

    private void updateEnterpriseViews() {
        findViewById(ViewIds2.chatContentLayout).setVisibility(View.GONE);
        findViewById(ViewIds2.emptyStateLayout).setVisibility(View.VISIBLE);
        SharedPreferences settingPref = getSharedPreferences(PrefKeys.PREFS_NAME, 0);
        String current_plan = settingPref.getString("current_plan", "");

        if (current_plan.equals("enterprise")) {
            findViewById(ViewIds2.enterpriseEmptyView).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.defaultEmptyView).setVisibility(View.GONE);
        } else {
            findViewById(ViewIds2.enterpriseEmptyView).setVisibility(View.GONE);
            findViewById(ViewIds2.defaultEmptyView).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Selection mode, member mode and normal mode each show their own bars; the empty-state layout
     * is hidden in all three.
     */
    private void updateSidePanels() {
        if (actionModeActive) {
            findViewById(ViewIds2.messageInputLayout).setVisibility(View.GONE);
            findViewById(ViewIds2.actionModeBar).setVisibility(View.VISIBLE);
            updateMemberCount();
        } else if (hasMembers) {
            findViewById(ViewIds2.messageInputLayout).setVisibility(View.GONE);
        } else {
            findViewById(ViewIds2.chatContentLayout).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.messageInputLayout).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.actionModeBar).setVisibility(View.GONE);
            findViewById(ViewIds2.actionModeBar).setOnClickListener(null);
        }
        findViewById(ViewIds2.emptyStateLayout).setVisibility(View.GONE);
    }

    private void refreshTopic() {
        if (conversation.items.size() > 0) {
            lastMessageId = conversation.getFirstMessage().id;
        }
        if (conversation != null) {
            Message msg = uiHandler.obtainMessage(2, -176, -176);
            uiHandler.sendMessage(msg);
        }
    }

    private void fetchMessageHistory() {
        // History is fetched in pages of 50 anchored at the first message id. With no items, the
        // previously stored lastMessageId is reused.
        pageSize = 50;
        if (conversation.items.size() > 0) {
            lastMessageId = conversation.getFirstMessage().id;
        }
        RequestUtility.fetchChatHistory(activityRef.get(), conversationId, lastMessageId, pageSize, ChatDataManager.engageComm);
    }



    // ============================================
    // Server Response Handling
    // ============================================

    @Override
    @SuppressWarnings("unchecked")
    public final ApiResponse handleServerResponse(HttpRequest2 request) {
        // Headers are read before the super call, and the request code comes from request.size. A
        // cached response skips the whole live branch and reaches only the final else-if.
        HashMap headers = request.response.headers;
        ApiResponse response = super.handleServerResponse(request);
        int requestCode = request.size;

        if (timeoutTimer != null)
            timeoutTimer.cancel();

        if (!response.fromCache) {
            if (response.success) {
                String responseBody = response.body;
                Message msg = uiHandler.obtainMessage(2, -149, -149);
                uiHandler.sendMessage(msg);

                // Live successes post what=1 with arg1 = request code and arg2 = 4; the switch
                // below posts arg2 = 3, so the handler tells the two branches apart by arg2.
                if (requestCode == 270) {
                    String attachmentId = ((ChatMessage) request.tag).attachment.id;
                    Message msg1 = uiHandler.obtainMessage(1, requestCode, 4, attachmentId);
                    uiHandler.sendMessage(msg1);

                } else if (requestCode == 262) {
                    Message msg1 = uiHandler.obtainMessage(1, requestCode, 4, responseBody);
                    uiHandler.sendMessage(msg1);

                } else if (requestCode == 353) {
                    if (request.tag != null) {
                        // For 353 the tag is a String[] of at least three entries. Index 2 holds
                        // the markUnread flag as "true" or "false", and index 0 is read as the
                        // message id by codes 279 and 280.
                        String markUnread = ((String[]) request.tag)[2];
                        // Selection mode survives only when an error_code header is present, is
                        // not "200", and markUnread is "false"; every other outcome leaves
                        // selection mode.
                        if (request.response.headers.containsKey("error_code")
                                && !request.response.headers.get("error_code").toString().equalsIgnoreCase("200")
                                && markUnread.equalsIgnoreCase("false")) {
                            actionModeActive = true;
                            if (messageAdapter != null) {
                                messageAdapter.setSelectionMode(true);
                            }
                        } else {
                            actionModeActive = false;
                            if (messageAdapter != null)
                                messageAdapter.clearItems();
                            if (messageAdapter != null) {
                                messageAdapter.setSelectionMode(false);
                            }
                        }

                        Message msg1 = uiHandler.obtainMessage(1, requestCode, 4, responseBody);
                        uiHandler.sendMessage(msg1);
                        updateDrawerState();
                        updateHeaderButtons();
                    }
                } else if (requestCode == 285) {
                    Message msg1 = uiHandler.obtainMessage(1, requestCode, 4, responseBody);
                    uiHandler.sendMessage(msg1);
                } else if (requestCode != 1 && requestCode != 251) {
                    // Codes 269, 283, 282 and 281 skip straight to the error-message branch below,
                    // which reads headers without a null check.
                    if (requestCode != 269 && requestCode != 283 && requestCode != 282 && requestCode != 281) {
                        if (headers != null && headers.get("error") != null) {
                            // Concatenating onto "" turns a missing status into the text "null",
                            // which is non-empty and matches none of the three statuses, so it
                            // falls through to the body branch.
                            String errStatus = "";
                            errStatus = errStatus + ((HashMap) headers.get("error")).get("status");
                            if ((errStatus.trim().length() != 0) && (errStatus.equals("USER_DEACTIVATED")
                                    || errStatus.equals("CONV_DELETED") || errStatus.equals("INAPPROPRIATE_USER"))) {
                                if (conversation != null)
                                    conversation.items.clear();
                                Message msg1 = uiHandler.obtainMessage(2, 4, 4, responseBody);
                                uiHandler.sendMessage(msg1);
                            } else if (responseBody != null && !responseBody.isEmpty()) {
                                Message msg1 = uiHandler.obtainMessage(-1, -162, 0, responseBody);
                                uiHandler.sendMessage(msg1);
                            }
                        }

                        // Code 258 runs after the error-status handling above, so a deactivated or
                        // deleted conversation still locks it here. A pending acknowledgement is
                        // sent with pendingMessage2, or with the trimmed input text when that is
                        // null.
                        if (requestCode == 258 && conversation != null) {
                            conversation.locked = true;
                            isEditing = false;
                            if (ackPending) {
                                String text = messageEditText.getText().toString().trim();
                                sendAttachmentMessage(pendingMessage2 != null ? pendingMessage2 : text);
                                ackPending = false;
                            }
                            Message msg1 = uiHandler.obtainMessage(1, requestCode, 4);
                            uiHandler.sendMessage(msg1);
                        } else if (requestCode != 279 && requestCode != 280) {
                            if (requestCode == 111) {
                                String errStatus = "";
                                if (headers != null) {
                                    if (headers.get("error") != null) {
                                        errStatus = "" + ((HashMap) headers.get("error")).get("status");
                                    }
                                }
                                HashMap<String, String> resultData = new HashMap<String, String>();
                                resultData.clear();
                                resultData.put("status", errStatus);
                                resultData.put("err", responseBody);
                                Message msg1 = uiHandler.obtainMessage(1, requestCode, 4, resultData);
                                uiHandler.sendMessage(msg1);

                            } else if (requestCode == 12) {
                                Message msg1 = uiHandler.obtainMessage(1, requestCode, 4, responseBody);
                                uiHandler.sendMessage(msg1);

                            } else if (responseBody != null && responseBody.trim().length() != 0) {
                                Message msg1 = uiHandler.obtainMessage(-1, -162, -162, responseBody);
                                uiHandler.sendMessage(msg1);
                            }
                        } else {
                            HashMap<String, Object> errorInfo = new HashMap<>();
                            if ((headers != null) && (headers.get("error") != null)) {
                                errorInfo.put("status", "" + ((HashMap) headers.get("error")).get("status"));
                            }
                            // The tag is either the ChatMessage that was sent or a String[] whose
                            // first entry is the message id.
                            if (request.tag instanceof ChatMessage) {
                                errorInfo.put("engagemessage", (ChatMessage) request.tag);
                            } else {
                                errorInfo.put("message_id", ((String[]) request.tag)[0]);
                            }
                            errorInfo.put("err", responseBody);

                            Message msg1 = uiHandler.obtainMessage(1, requestCode, 4, errorInfo);
                            uiHandler.sendMessage(msg1);
                        }
                    } else {
                        // For these codes only the server's error message is shown, and nothing is
                        // shown when there is no error map.
                        HashMap<String, Object> error = (HashMap<String, Object>) headers.get("error");
                        if (error != null) {
                            String errorMessage = (String) error.get("message");
                            Message msg1 = uiHandler.obtainMessage(-1, -162, 0, errorMessage);
                            uiHandler.sendMessage(msg1);
                        }
                    }
                } else {
                    Message msg1 = uiHandler.obtainMessage(1, requestCode, 4, responseBody);
                    uiHandler.sendMessage(msg1);
                }
            } else {
                // Everything from here on handles responses whose success flag is false.
                switch (requestCode) {
                    case 12: {
                        Message msg = uiHandler.obtainMessage(1, requestCode, 3, "");
                        uiHandler.sendMessage(msg);
                        break;
                    }

                    case 111: {
                        Message msgError = uiHandler.obtainMessage(1, requestCode, 3);
                        uiHandler.sendMessage(msgError);
                        break;
                    }

                    // The group_id entry is required here. The tag must be the colleague id
                    // String, and the alias is linked only when the conversation is not read-only,
                    // so the header status check can match it later.
                    case 257: {
                        if ((request.response.headers != null) && (request.response.headers.get("data") != null)) {
                            HashMap<String, Object> data = (HashMap<String, Object>) request.response.headers.get("data");
                            String groupId = data.get("group_id").toString();
                            ConversationCache.getInstance();
                            setCurrentChat(ConversationCache.getConversation(groupId));
                            conversationId = groupId;

                            if (conversation != null) {
                                String junctionId = null;
                                if (!conversation.readOnly) {
                                    junctionId = (String) request.tag;
                                    ColleagueCache.getInstance();
                                    ContactInfo contact = ColleagueCache.getColleague(junctionId);
                                    if (contact != null)
                                        contact.alias = conversationId;
                                }
                                // The UI message goes out before the database write, so the screen
                                // updates even if the write throws.
                                Message msg1 = uiHandler.obtainMessage(1, requestCode, 3);
                                uiHandler.sendMessage(msg1);

                                PulseDatabaseHelper handler = null;
                                SQLiteDatabase database = null;
                                try {
                                    handler = new PulseDatabaseHelper(getApplicationContext());
                                    database = handler.getWritableDatabase();
                                    if (junctionId != null)
                                        FollowColleaguesTable.updateConvId(database, junctionId, conversationId);
                                } catch (Exception e) {
                                    ErrorLogger.log(e);
                                } finally {
                                    // The database is closed in finally, so a failed update still
                                    // releases it; the failure is only logged.
                                    if (database != null) database.close();
                                }
                            } else {
                                Message msg1 = uiHandler.obtainMessage(2, -149, -149);
                                uiHandler.sendMessage(msg1);
                            }
                            AnalyticsTracker.track("a_coworker_conversation");
                            new StringBuilder("gotResponse START_CONVERSATION 2").append(groupId).append(conversation);
                        } else {
                            Message msg1 = uiHandler.obtainMessage(2, -149, -149);
                            uiHandler.sendMessage(msg1);
                        }

                        break;
                    }

                    case 258: {
                        isEditing = false;
                        HashMap<String, Object> data = (HashMap<String, Object>) headers.get("data");
                        ArrayList<ChatMessage> items = null;
                        if (data != null && data.get("CHAT_MESSAGE_LIST") != null) {
                            // Items stay null when the list is missing, and the handler receives
                            // null in that case.
                            items = (ArrayList<ChatMessage>) data.get("CHAT_MESSAGE_LIST");
                            new StringBuilder("cacheModified()----").append(items);
                        }
                        Message msg1 = uiHandler.obtainMessage(1, requestCode, 3, items);
                        uiHandler.sendMessage(msg1);
                        msg1 = uiHandler.obtainMessage(2, -149, -149);
                        uiHandler.sendMessage(msg1);
                        break;
                    }

                    case 261:
                        if (request.tag != null && request.tag instanceof Folder) {
                            String selectedChatId = ((Folder) request.tag).id;
                            if (selectedChatId != null && selectedChatId.length() != 0) {
                                setCurrentChat(((Folder) request.tag));
                                conversationId = selectedChatId;
                                Message msg = uiHandler.obtainMessage(1, requestCode, 3);
                                uiHandler.sendMessage(msg);
                            }
                        }
                        break;

                    case 262: {
                        HashMap<String, Object> data = (HashMap<String, Object>) headers.get("data");
                        if (data != null && data.get("success") != null) {
                            String successMessage = (String) ((HashMap) data.get("success")).get("message");
                            Message msg1 = uiHandler.obtainMessage(-1, -162, 0, successMessage);
                            uiHandler.sendMessage(msg1);
                        }
                        // The first request parameter is handed on with the reply.
                        Message msg = uiHandler.obtainMessage(1, requestCode, 3, request.params[0]);
                        uiHandler.sendMessage(msg);
                        break;
                    }

                    case 269:
                    case 283:
                        // Both codes end the screen with result 1015 for the caller.
                        setResult(1015);
                        finish();
                        break;

                    case 270: {
                        Message msg6 = uiHandler.obtainMessage(1, requestCode, 3, request.tag);
                        uiHandler.sendMessage(msg6);
                        break;
                    }

                    case 279: {
                        HashMap<String, Object> errorInfos = new HashMap<>();
                        if (request.tag instanceof ChatMessage) {
                            errorInfos.put("engagemessage", (ChatMessage) request.tag);
                        } else {
                            errorInfos.put("message_id", ((String[]) request.tag)[0]);
                        }
                        Message msg1 = uiHandler.obtainMessage(1, requestCode, 3, errorInfos);
                        uiHandler.sendMessage(msg1);
                        break;
                    }

                    case 281: {
                        HashMap<String, Object> permissionData = (HashMap<String, Object>) headers.get("data");
                        Message msg4 = uiHandler.obtainMessage(1, requestCode, 3, permissionData);
                        uiHandler.sendMessage(msg4);
                        break;
                    }

                    case 282: {
                        HashMap<String, Object> permissionRemoveData = (HashMap<String, Object>) headers.get("data");
                        Message msg5 = uiHandler.obtainMessage(1, requestCode, 3, permissionRemoveData);
                        uiHandler.sendMessage(msg5);
                        break;
                    }

                    case 286:
                    case 287: {
                        Message msg2 = uiHandler.obtainMessage(1, requestCode, 3);
                        uiHandler.sendMessage(msg2);
                        break;
                    }

                    case 353:
                        if (request.tag != null) {
                            String markUnread = ((String[]) request.tag)[2];
                            // Marking as read zeroes both counters and drops the conversation from
                            // all three cache maps. The contains check keeps updatedConversations
                            // free of duplicates.
                            if (markUnread.equalsIgnoreCase("true")) {
                                if (conversation != null) {
                                    conversation.unreadCount = 0;
                                    conversation.mentionCount = 0;
                                    ConversationCache.unreadCountMap.remove(conversation.id);
                                    ConversationCache.mentionCountMap.remove(conversation.id);
                                    ConversationCache.unreadMessageMap.remove(conversation.id);
                                    if (!ConversationCache.updatedConversations.contains(conversation))
                                        ConversationCache.updatedConversations.add(conversation);
                                }
                                Message msg1 = uiHandler.obtainMessage(1, requestCode, 3);
                                uiHandler.sendMessage(msg1);

                            } else if (conversation != null && conversation.items != null
                                    && conversation.items.size() == 0) {
                                if (actionMode != null)
                                    actionMode.finish();

                                Message msg2 = uiHandler.obtainMessage(2, -176, -176);
                                uiHandler.sendMessage(msg2);
                            } else {
                                Message msg1 = uiHandler.obtainMessage(1, requestCode, 3);
                                uiHandler.sendMessage(msg1);
                            }
                            // Whatever branch ran, selection is cleared and the drawer and header
                            // refreshed.
                            if (messageAdapter != null)
                                messageAdapter.clearItems();
                            actionModeActive = false;
                            if (messageAdapter != null)
                                messageAdapter.setSelectionMode(false);

                            updateDrawerState();
                            updateHeaderButtons();
                        }
                        break;

                    default:
                        break;
                }
            }
        } else if (response.success && (requestCode == 258 || requestCode == 286 || requestCode == 287) && conversation != null) {
            Message msg = uiHandler.obtainMessage(2, requestCode, 4);
            uiHandler.sendMessage(msg);
        }
        return response;
    }

    private void sendChatMessage(String chatText, ChatMessage msgObj) {
        boolean isConnected = Utility.isServerConnected(getApplicationContext());

        // Connection problems only post a notice; the send below still goes ahead either way.
        if (Utility.isNetworkAvailable(getApplicationContext()) && !isConnected) {
            Message msg1 = uiHandler.obtainMessage(-1, -162, 1,
                    getString(StringIds.connectionErrorPrefix) + " " + getString(StringIds.connectionErrorSuffix));
            uiHandler.sendMessage(msg1);
        } else if (!isConnected) {
            Message msg1 = uiHandler.obtainMessage(2, -168, -168);
            uiHandler.sendMessage(msg1);
        }

        String mediaType = "";
        boolean isAttachment = false;
        // Only media types 1, 3 and 5 count as attachments, with codes T, D and R. Any other value
        // is sent as a plain message.
        if (msgObj.mediaType == 1) {
            isAttachment = true;
            mediaType = "T";
        } else if (msgObj.mediaType == 3) {
            isAttachment = true;
            mediaType = "D";
        } else if (msgObj.mediaType == 5) {
            isAttachment = true;
            mediaType = "R";
        } else {
            isAttachment = false;
        }
        // mediaSet is raised for every non-zero media type, including ones not flagged as
        // attachments above.
        if (msgObj.mediaType != 0) {
            msgObj.mediaSet = true;
        }
        // Content type 20 appends "GIF" as a twelfth field. The first eleven fields keep the same
        // order in both calls, so they must change together.
        if (msgObj.contentType != 0 && msgObj.contentType == 20) {
            new StringBuilder("sendMessage() msgObj.id ").append(msgObj.id);
            // A missing or read-only conversation is sent as "groupchat"; only a loaded, writable
            // one is sent as "chat".
            Utility.sendChatMessage(new String[]{
                    Engage.attachId, conversationId, Engage.attachUrl,
                    (conversation != null && !conversation.readOnly) ? "chat" : "groupchat",
                    msgObj.id, Engage.TAG2, chatText, isAttachment ? "true" : "false", mediaType,
                    msgObj.attachment != null ? msgObj.attachment.id : "", msgObj.extraInfo,
                    "GIF"}, msgObj, activityRef.get());
        } else {
            new StringBuilder("sendMessage() msgObj.id ").append(msgObj.id);
            Utility.sendChatMessage(new String[]{
                    Engage.attachId, conversationId, Engage.attachUrl,
                    (conversation != null && !conversation.readOnly) ? "chat" : "groupchat",
                    msgObj.id, Engage.TAG2, chatText, isAttachment ? "true" : "false", mediaType,
                    msgObj.attachment != null ? msgObj.attachment.id : "", msgObj.extraInfo},
                    msgObj,
                    activityRef.get()
            );
        }

        // The attach state is reset after every send attempt, whatever its outcome.
        resetAttachState();
    }

}
