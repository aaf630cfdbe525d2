package com.ms.engage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.TypingIndicatorHandler;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CameraPreview;
import com.ms.engage.widget.ChatCustomEditText;
import com.ms.engage.widget.FileCallback;
import com.ms.engage.widget.MACustomMultiAutoCompleteTextView;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ConversationCache;
import unnamed.ChatMessage;
import unnamed.DocumentItem;
import unnamed.ErrorLogger;
import unnamed.FeedItem;
import unnamed.LoadedListener;
import unnamed.ModelListener;
import unnamed.PageItem;
import unnamed.Playable;
import unnamed.ResultCallback;
import unnamed.ShowListener;
import unnamed.TickListener;
import unnamed.UpdateCallback;
import unnamed.SelectListener;
import unnamed.EndListener;
import unnamed.ItemClickListener;
import unnamed.Conversation;
import unnamed.ConversationMember;
import unnamed.PushListener;
import unnamed.MessageCallback;

public class MAComposeScreen extends EngageBaseActivity implements
        MediaRecorder.OnInfoListener, SelectListener, MessageCallback,
        UpdateCallback, TickListener, Lifecycle, Observer, FileCallback,
        LoadedListener, ModelListener, ShowListener,
        PushListener, EndListener, ItemClickListener, ResultCallback, View.OnClickListener,
            ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener{

    /**
     * Result code that carries a "selectedEffect" extra back to onActivityResult.
     */
    public static final int ACTIVITY_RESULT_CODE = 3001;
    protected static final int ACTIVITY_MODE = 1;
    private File cameraImageFile;
    private ArrayList<Colleague> selectedMembers;
    private TypingIndicatorHandler inputHelper;
    private ChatMessage pendingMessage;
    MACustomMultiAutoCompleteTextView recipientInput;
    ChatCustomEditText messageEditText;
    LinearLayout attachmentContainer;
    EmptyRecyclerView messageList;
    private boolean attachmentSent;
    private String attachmentName;
    private String tempFileDate;
    private String tempFileSize;
    private String attachmentPath;
    private ToolbarManager headerBarController;
    private View contentView;
    CameraPreview cameraPreview;
    protected ChatMessageAdapter2 messageAdapter;
    protected boolean isActive;
    boolean hasFocus;
    WebView webView;
    private String draftMessage;
    private Uri attachmentUri;
    PopupWindow attachmentPopup;
    protected PopupWindow attachPopup;
    private Bitmap thumbnailBitmap;
    private File attachmentFile;
    /**
     * Vector synchronises each call, so single adds and removes from other threads do not corrupt
     * the list; onDestroy empties it.
     */
    public final Vector<String> pendingMessageIds = new Vector<>();
    private int ackType;
    boolean hasMembers;
    private MenuDrawer menuDrawer;
    protected boolean finishOnBack;
    public Conversation conversation;
    public String chatId;
    public Colleague chatItem;
    protected final int MIN_ITEMS;
    /**
     * onActivityResult treats -1 here together with a null chatId as having no pending state to
     * compare with the contact.
     */
    public byte attachMode;
    int scrollPosition;
    protected LinearLayoutManager layoutManager;
    protected WeakReference<MAComposeScreen> activityRef;
    ImageView attachButtonIcon;
    Dialog alertDialog;

    View bottomSheetView;
    OptionsAdapter attachmentAdapter;

    BottomSheetBehavior attachSheetBehavior;
    BottomSheetBehavior emojiSheetBehavior;
    boolean isRecording;

    int currentSheet;
    int currentStep;
    int collapsedMode;
    boolean attachmentSelected2;

    protected boolean actionModeActive;

    /**
     * Clears the static callbacks so ChatDataManager and PushService no longer reach this screen
     * while it is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        actionModeActive = false;
        hasMembers = false;
        ChatDataManager.activeChatListener = null;
        // Which recording stops depends on the open sheet. When currentSheet equals collapsedMode
        // the video recording is stopped. When it equals currentStep the audio recording is
        // paused. The video test comes first, so it wins if both values match. With no recording
        // running, the recorder is just released.
        if (isRecording && currentSheet == collapsedMode) {
            stopVideoRecording();
            resetLayout();
        } else if (isRecording && currentSheet == currentStep) {
            pauseAudioRecording();
            resetLayout();
        } else {
            releaseMediaRecorder();
        }
        ChatDataManager.selfPresenceText = conversationId;
        if (messageAdapter != null) {
            messageAdapter.setSelectionMode(false);
            messageAdapter.setCollapsed(false);
            messageAdapter.setHeaderShown(false);
            messageAdapter.clearPlaybackViews(false);
            ChatMessageAdapter2.doNothingStatic();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        PushService instance = PushService.getInstance();
        if (instance != null) {
            instance.setGotImListener((TickListener) null);
        }
        // While the "isMinimized" preference is true, hasFocus is forced on.
        if (getSharedPreferences(PrefKeys.preferencesName, Context.MODE_PRIVATE)
                .getBoolean("isMinimized", false)) {
            hasFocus = true;
        }
        ChatDataManager.presenceHandler = null;
    }

    /**
     * Teardown order matters. Players, sheets, recorder and camera are released before the
     * listeners are detached. The database write thread always starts, but the draft save thread
     * is skipped while the app is exiting.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (messageList != null) {
            for (Playable playable : messageList.filterPlayers(im.ene.toro.widget.g.a)) {
                playable.release();
            }
        }
        if (inputHelper != null) {
            inputHelper.stop();
        }
        // Both sheet behaviours are read without a null check, so they must be created before the
        // activity can stop.
        if (attachSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            hideAttachSheet();
        }
        if (emojiSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            collapseSheet();
        }
        releaseMediaRecorder();
        releaseCamera2();
        ChatDataManager.clearListeners();
        PushService instance = PushService.getInstance();
        if (instance != null) {
            instance.stopMessagePollStatusChecking2();
        }
        new DatabaseWriteThread(this).start();
        if (!Engage.isExiting) {
            new ComposeDraftSaveThread(this).start();
        }
        if (contentView != null) {
            // removeOnGlobalLayoutListener exists only from API 16. Older versions need the
            // deprecated removeGlobalOnLayoutListener. The instance passed is the one held in
            // activityRef.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this.activityRef.get());
            } else {
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this.activityRef.get());
            }
        }
        PushService instance2 = PushService.getInstance();
        if (instance2 != null) {
            instance2.removeImListener(this.activityRef.get());
            instance2.removeCacheListener(this.activityRef.get());
        }
        ChatDataManager.setModelListener((ModelListener) null);
        if (conversation != null) {
            conversation.hidden = false;
        }
    }

    /**
     * Runs the same steps as onStop, except for the player release and the super call.
     */
    private void cleanupOnStop() {
        if (inputHelper != null) {
            inputHelper.stop();
        }
        if (attachSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            hideAttachSheet();
        }
        if (emojiSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            collapseSheet();
        }
        releaseMediaRecorder();
        releaseCamera2();
        ChatDataManager.clearListeners();
        PushService pushService = PushService.getInstance();
        if (pushService != null) {
            pushService.stopMessagePollStatusChecking2();
        }
        new DatabaseWriteThread(this).start();
        if (!Engage.isExiting) {
            new ComposeDraftSaveThread(this).start();
        }
        if (contentView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(activityRef.get());
            } else {
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(activityRef.get());
            }
        }
        PushService service = PushService.getInstance();
        if (service != null) {
            service.removeImListener(activityRef.get());
            service.removeCacheListener(activityRef.get());
        }
        ChatDataManager.setModelListener((ModelListener) null);
        if (conversation != null) {
            conversation.hidden = false;
        }
    }

    private void removeLayoutListener() {
        if (contentView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(activityRef.get());
            } else {
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(activityRef.get());
            }
        }
    }

    /**
     * Adapter modes are reset before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        actionModeActive = false;
        hasMembers = false;
        if (messageAdapter != null) {
            messageAdapter.setHeaderShown(false);
            messageAdapter.setSelectionMode(false);
            messageAdapter.setCollapsed(false);
            messageAdapter.clearPlaybackViews(false);
        }
        super.onDestroy();
        if (conversation != null) {
            conversation.hidden = false;
        }
        // This must run before thumbnailBitmap is nulled below, since clearAttachment is what
        // recycles that bitmap.
        clearAttachment();
        ackType = 0;
        pendingMessageIds.clear();
        if (pendingTimer != null) {
            pendingTimer.cancel();
            pendingTimer = null;
        }
        // clsList is static in ChatDataManager, so clearing it here empties it for every other
        // user of that list.
        ChatDataManager.clsList.clear();
        attachPopup = null;
        recipientInput = null;
        contentView = null;
        cameraImageFile = null;
        attachmentUri = null;
        attachmentFile = null;
        messageAdapter = null;
        messageList = null;
        selectedContact = null;
        headerBarController = null;
        messageEditText = null;
        attachmentContainer = null;
        selectedMembers = null;
        thumbnailBitmap = null;
        inputHelper = null;
        pendingMessage = null;
        attachmentPopup= null;
    }

    private void clearFields() {
        attachPopup = null;
        recipientInput = null;
        contentView = null;
        cameraImageFile = null;
        attachmentUri = null;
        attachmentFile = null;
        messageAdapter = null;
        messageList = null;
        selectedContact = null;
        headerBarController = null;
        messageEditText = null;
        attachmentContainer = null;
        selectedMembers = null;
        thumbnailBitmap = null;
        inputHelper = null;
        pendingMessage = null;
        attachmentPopup = null;
    }

    protected String conversationId;
    protected String colleagueFelixId;
    protected Colleague selectedContact;

    /**
     * The 1023/1024 branch is independent of the result-code checks below, so those checks still
     * run for every request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        Message msg;
        // Request 1023 shows the context menu anchor. Result 0 sets ackType 1 and result 1 sets
        // ackType 2; any other result leaves both unchanged.
        if (requestCode == 1023) {
            if (resultCode == 0) {
                findViewById(ViewIds2.contextMenuAnchor).setVisibility(View.VISIBLE);
                registerForContextMenu(findViewById(ViewIds2.contextMenuAnchor));
                ackType = 1;
                if (inputHelper != null) {
                    inputHelper.setActive(true);
                }

                finishOnBack = true;
            } else if (resultCode == 1) {
                findViewById(ViewIds2.contextMenuAnchor).setVisibility(View.VISIBLE);
                registerForContextMenu(findViewById(ViewIds2.contextMenuAnchor));
                ackType = 2;
                if (inputHelper != null) {
                    inputHelper.setActive(true);
                }
                finishOnBack = true;
            }
        }

        else if (requestCode == 1024) {
            msg = uiHandler.obtainMessage(2, -197, -197);
            uiHandler.sendMessage(msg);
        }


        if (requestCode == 1000) {
            if (resultCode == 10) {
                if (data != null && data.getExtras().getString("error") != null) {
                    Utility.showToast(activityRef.get(), data.getExtras().getString("error"), Toast.LENGTH_SHORT);
                }
                setupMessageList();
            } else refreshMedia();
        }

        // The chosen effect is held in draftMessage only around this one send and is reset to an
        // empty string afterwards.
        if (resultCode == ACTIVITY_RESULT_CODE && data != null) {
            draftMessage = data.getStringExtra("selectedEffect");
            sendTextMessage(messageEditText.getText().toString().trim(), false);
            draftMessage = "";
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Only the first captured item is sent, as plain text, so the returned list must
                // be non-empty.
                case 10:
                    if (data != null) {
                        hasFocus = true;
                        messageList.post(new ScrollToBottomTask(this));
                        ArrayList<FeedItem> feedItems = new ArrayList<>();
                        feedItems.addAll((ArrayList<FeedItem>) data.getSerializableExtra("captured_list"));
                        ackType = 0;
                        sendTextMessage(feedItems.get(0).content, true);
                        Utility.storeRecentSelection(activityRef.get(), feedItems.get(0).content, feedItems.get(0).title);
                    }
                    break;
                case 100:
                    finishOnBack = true;
                    // Request 100 comes from the project details screen opened in
                    // openProfileOrProject.
                    if (selectedContact != null
                            && (attachMode != -1 || chatId != null)
                            && (attachMode != selectedContact.presence || !chatId.equals(selectedContact.statusMessage))) {
                        clearPendingAction();
                    }
                    refreshMedia();
                    break;
                case 300:
                    msg = uiHandler.obtainMessage(2, -182, -182);
                    uiHandler.sendMessage(msg);
                    break;
                case 700:
                    if (data != null && data.getExtras().containsKey("convID")) {
                        openConversationById((String) data.getExtras().get("convID"));
                    }
                    break;
                // Every captured item is sent in list order, after the input has been cleared.
                // ackType is reset to 0 so these sends carry no acknowledgement mode.
                case 0:
                case 3:
                case 5:
                case 7:
                    messageEditText.setText("");

                    new StringBuilder("onActivityResult() data ").append(data);
                    if (data != null) {
                        ArrayList<FeedItem> feedItems = new ArrayList<>();
                        feedItems.addAll((ArrayList<FeedItem>) data.getSerializableExtra("captured_list"));
                        ackType = 0;
                        for (int i = 0; i < feedItems.size(); i++) {

                            sendCapturedItem(feedItems.get(i));
                        }
                    }

                    break;
                // The selected recipients are rebuilt from the returned names, replacing any
                // earlier selection and the text of the recipient field.
                case 1:
                    if (data != null && (data.getStringArrayListExtra("data") != null)) {
                        ArrayList<String> selectedValues = data.getStringArrayListExtra("data");
                        selectedMembers = new ArrayList<>();
                        recipientInput.setText("");
                        for (int i = 0; i < selectedValues.size(); i++) {
                            ColleagueCache.getInstance();
                            Colleague colleague = ColleagueCache.getColleague(selectedValues.get(i));
                            selectedMembers.add(colleague);
                        }
                        insertRecipientSpans();
                    }
                    break;
                case 2:

                    new StringBuilder("onActivityResult() data ").append(data);
                    messageEditText.setText("");


                    if (data != null) {
                        ArrayList<FeedItem> feedItems = new ArrayList<>();
                        feedItems.addAll((ArrayList<FeedItem>) data.getSerializableExtra("captured_list"));
                        ackType = 0;
                        hasFocus = true;
                        layoutManager = (LinearLayoutManager) messageList.getLayoutManager();

                        // Auto-scroll happens only when the saved scroll position is 0 or -1. The
                        // item count check keeps an empty list from being scrolled.
                        if (scrollPosition == 0 || scrollPosition == -1) {
                            if (messageList != null
                                    && messageAdapter.getItemCount() - 1 >= 0) {
                                messageList.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
                            }
                        }
                        for (int i = 0; i < feedItems.size(); i++) {

                            sendCapturedItem(feedItems.get(i));
                        }
                    }
                    break;
                case 4:

                    // Capture result for request 4. The captured video ends up in attachmentFile,
                    // whose name, path, time and size feed attachCapturedFile; this runs only when
                    // attachmentFile was set before the capture started.
                    if (attachmentFile != null) {
                        // A zero-length target means the recorder left attachmentFile empty. The
                        // last video recorded on the device is then copied into it in 1024-byte
                        // chunks, and the source is deleted afterwards. Any failure is logged and
                        // the attach still goes ahead with whatever length the file has, so the
                        // size can be "0".
                        if (attachmentFile.length() == 0L) {
                            // the recorder left the target file empty: copy the last recorded video into it
                            try {

                                String lVideoPath = MediaFileUtils.getLastVideoPath(activityRef.get());
                                if (lVideoPath.length() != 0) {
                                    AssetFileDescriptor videoAsset;
                                    Uri videoPathUri;
                                    if (Build.VERSION.SDK_INT > 23)
                                        videoPathUri = Utility.getFileUri(activityRef.get(), new File(lVideoPath));
                                    else
                                        videoPathUri = Uri.fromFile(new File(lVideoPath));
                                    videoAsset = getContentResolver().openAssetFileDescriptor(videoPathUri, "r");
                                    FileInputStream fis = videoAsset.createInputStream();
                                    if (videoAsset != null) {
                                        FileOutputStream fos = new FileOutputStream(attachmentFile);
                                        byte[] buf = new byte[1024];
                                        int len;
                                        while ((len = fis.read(buf)) > 0) {
                                            fos.write(buf, 0, len);
                                        }
                                        fis.close();
                                        fos.close();
                                        videoAsset.close();
                                    }
                                    if (Build.VERSION.SDK_INT > 23)
                                        getContentResolver().delete(Utility.getFileUri(activityRef.get(), new File(lVideoPath)), null, null);
                                    else
                                        getContentResolver().delete(Uri.fromFile(new File(lVideoPath)), null, null);
                                }
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                        }

                        attachmentName = attachmentFile.getName();
                        attachmentPath = attachmentFile.getPath();
                        // Both values are stored as decimal strings. The time is milliseconds
                        // since the epoch, and the size is in bytes, e.g. a 52480-byte file gives
                        // "52480".
                        tempFileDate = System.currentTimeMillis() + "";
                        tempFileSize = attachmentFile.length() + "";
                        attachCapturedFile();
                    }
                    break;
                case 6:

                    new StringBuilder("onActivityResult() data ").append(data);
                    messageEditText.setText("");
                    if (data != null) {
                        ArrayList<FeedItem> feedItems = new ArrayList<>();
                        feedItems.addAll((ArrayList<FeedItem>) data.getSerializableExtra("captured_list"));
                        ackType = 0;
                        layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
                        if (scrollPosition == 0 || scrollPosition == -1) {
                            layoutManager.scrollToPosition(messageAdapter.getItemCount() - 1);
                        }
                        for (int i = 0; i < feedItems.size(); i++) {

                            sendCapturedItem(feedItems.get(i));
                        }
                        hasFocus = true;
                    }
                    break;
                case 8:
                    new StringBuilder("onActivityResult() data ").append(data);
                    if (data != null && data.getExtras() != null
                            && data.getExtras().containsKey("captured_list")) {
                        messageEditText.setText("");
                        if (data.getExtras().containsKey("captured_list")) {
                            ArrayList<FeedItem> feedItems = new ArrayList<>();
                            feedItems.addAll((ArrayList<FeedItem>) data.getSerializableExtra("captured_list"));
                            ackType = 0;
                            for (int i = 0; i < feedItems.size(); i++) {

                                sendCapturedItem(feedItems.get(i));
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 2:
                case 4:
                case 6:
                    clearAttachment();
                    break;
                // A cancelled request 8 resets the attach button icon, its tint and the option
                // selection.
                case 8:

                    populateChatList();
                    attachButtonIcon.setImageResource(ViewIds.attachIcon);
                    ImageViewCompat.setImageTintList(attachButtonIcon, null);
                    bottomSheetView.findViewById(ViewIds2.attachOption).setSelected(false);
                    attachmentAdapter.clearSelection();

                    break;
                case 100:
                    if (selectedContact != null
                            && (attachMode != -1 || chatId != null)
                            && (attachMode != selectedContact.presence || chatId.equals(selectedContact.statusMessage))) {
                        clearPendingAction();
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == 1015) {
            if (requestCode == 1) {
                isActivityPerformed = !isTaskRoot();
                Utility.hideKeyboard(activityRef.get());
            }
            finishWithResult(1015);
        } else if (resultCode == 1020) {
            setResult(1020);
            finish();
        } else if (requestCode == 1) {
            if (selectedContact != null && (attachMode != -1 || chatId != null)
                    && (attachMode != selectedContact.presence || chatId.equals(selectedContact.statusMessage))) {
                clearPendingAction();
            }
            refreshMedia();
        }
        // The superclass sees every result last, after all handling here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private static Intent createComposeIntent(Context context) {
        return new Intent(context, com.ms.engage.ui.MAComposeScreen.class);
    }

    /**
     * Opens another instance of this screen for a cached conversation. The conversation must be
     * present in ConversationCache, because its fields are read without a null check.
     */
    private void openConversationById(String convId) {
        ConversationCache.getInstance();
        Conversation conversation = ConversationCache.getConversation(convId);
        Context context = activityRef.get();
        Intent intent = new Intent(context, MAComposeScreen.class);
        intent.putExtra("isNewConversation", false);
        intent.putExtra("fromInfo", false);

        Colleague colleague = null;
        // For a one-to-one chat, the colleague is the first member whose name differs from
        // Engage.pendingIntentData.name. pendingIntentData must be set and such a member must
        // exist; otherwise colleague stays null when its name is read.
        if (!conversation.isGroup) {

            // the other member of a one-to-one conversation
            for (int i = 0; i < conversation.links.size(); i++) {
                ConversationMember conversationMember = conversation.links.get(i);
                if (conversationMember != null && conversationMember.target != null) {
                    if (conversationMember.target.name != null)
                        if (Engage.pendingIntentData != null) {
                            if (!conversationMember.target.name.equals(Engage.pendingIntentData.name)) {
                                colleague = (Colleague) conversationMember.target;
                                break;
                            }
                        }
                }
            }

            intent.putExtra("colleague_felix_id", colleague.name);
            intent.putExtra("conv_id", conversation.name);
            intent.putExtra("SCROLL_TO_END", true);

        } else {
            intent.putExtra("conv_id", conversation.name);
            if (!conversation.locked) {
                intent.putExtra("SCROLL_TO_END", true);

            }
            // The extra is put here unconditionally, so for groups SCROLL_TO_END is true whether
            // or not the conversation is locked.
            intent.putExtra("SCROLL_TO_END", true);
        }


        isActivityPerformed = true;
        startActivity(intent);
    }

    /**
     * Posts the cached conversation to the UI handler (what 2, arg -181). Nothing is posted when
     * the id is not cached.
     */
    private void loadConversation() {
        ConversationCache.getInstance();
        Conversation conversation = ConversationCache.getConversation(conversationId);
        if (conversation != null) {
            Message msg = uiHandler.obtainMessage(2, -181, -181, conversation);
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * The input field is looked up only on first use. inputHelper must already exist, because it
     * is used without a check. The helper is detached while the text is cleared and attached again
     * afterwards.
     */
    private void focusMessageInput() {
        if (messageEditText == null) {
            messageEditText = (ChatCustomEditText) findViewById(ViewIds2.messageInput);
            messageEditText.setBackgroundResource(ViewIds.messageInputBackground);
            if (messageEditText != null) {
                if (conversation != null) {
                    messageEditText.setText("");
                    // The helper is bound to the conversation only when analytics or debug logging
                    // is enabled.
                    if (EngageApp.analyticsEnabled || EngageApp.debugLogging)
                        inputHelper.bind(messageEditText, activityRef.get(), conversation);
                }
            }
        }
        inputHelper.detachFrom(messageEditText);
        messageEditText.setText("");
        inputHelper.attachTo(messageEditText);
    }

    /**
     * Builds a pending attachment message from the fields set by the last capture. attachmentSent
     * becomes true even when there is no attachment name and nothing is built.
     */
    private void sendAttachment() {
        attachmentSent = true;
        if (attachmentName != null
                && attachmentName.trim().length() > 0) {
            // Nothing is built unless external storage is mounted; otherwise the user sees a toast
            // and pendingMessage keeps its previous value.
            if (Environment.getExternalStorageState().equalsIgnoreCase(
                    Environment.MEDIA_MOUNTED)) {
                long messageTime = System.currentTimeMillis();
                // Message id and message time come from the same millisecond value, so both equal,
                // e.g. "12345" and 12345.
                pendingMessage = new ChatMessage(Engage.felixId, String.valueOf(messageTime),
                        "".getBytes(), (byte) 2, (byte) 1, Long.parseLong(String.valueOf(messageTime)), Engage.userName);
                DocumentItem attachment = new DocumentItem(System.currentTimeMillis() + "", attachmentName, "", attachmentPath, "", tempFileDate, tempFileSize, "", pendingMessage.messageTime + "", "", pendingMessage.senderName, "", "0", "", "N", "N", "N", "", "");
                // The message type follows the file extension: image 9, video 18, audio 16,
                // anything else 14. Only images get a decoded thumbnail; videos get the avatar as
                // icon and audio gets none.
                if (MediaFileUtils.isImageExtension(MediaFileUtils.getFileExtension(attachmentPath))){
                    try {
                        // Decoding is sampled to the thumbnail size and then centre-cropped to a
                        // square of that size. The sampled bitmap is recycled once the crop
                        // exists. A decode failure is logged and the message is still sent,
                        // without an icon.
                        Bitmap mBitmap = MediaFileUtils.decodeSampledFile(attachmentPath, (int) getResources().getDimension(ResourceIdsPrimary.thumbnailSize), (int) getResources().getDimension(ResourceIdsPrimary.thumbnailSize));
                        Bitmap croppedBitmap = MediaFileUtils.centerCropBitmap(mBitmap, (int) getResources().getDimension(ResourceIdsPrimary.thumbnailSize), (int) getResources().getDimension(ResourceIdsPrimary.thumbnailSize));
                        attachment.icon = new BitmapDrawable(this.getResources(), croppedBitmap);
                        if (mBitmap != null) mBitmap.recycle();
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                    attachment.rating = "image";
                    pendingMessage.type = 9;
                } else if (MediaFileUtils.isVideoExtension(MediaFileUtils.getFileExtension(attachmentPath))) {
                    attachment.icon = new BitmapDrawable(this.getResources(), ChatDataManager.getAvatar(activityRef.get()));
                    attachment.rating = "video";
                    pendingMessage.type = 18;
                } else if (MediaFileUtils.isAudioExtension(MediaFileUtils.getFileExtension(attachmentPath))) {
                    attachment.rating = "audio";
                    pendingMessage.type = 16;
                } else {
                    attachment.icon = getResources().getDrawable(MediaFileUtils.getFileIconRes(attachmentPath));
                    pendingMessage.type = 14;
                }
                pendingMessage.attachment = attachment;

                // The pending message is handed to the UI handler (what 2, arg -180) only when a
                // conversation is loaded. Without one it stays in pendingMessage.
                if (conversation != null) {

                    Message msg = uiHandler.obtainMessage(2, -180, -180);
                    uiHandler.sendMessage(msg);
                }
            } else {
                Utility.showToast(activityRef.get(), getString(StringIds.storageUnavailable), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Replaces the recipient field contents with one chip per name, looked up in ColleagueCache.
     */
    private void addRecipientsFromNames(ArrayList<String> names) {

        selectedMembers = new ArrayList<Colleague>();
        recipientInput.setText("");
        for (int i = 0; i < names.size(); i++) {
            ColleagueCache.getInstance();
            Colleague colleague = ColleagueCache.getColleague(names.get(i));
            selectedMembers.add(colleague);
        }
        insertRecipientSpans();
    }

    /**
     * Each member's display name plus a space is appended and turned into a chip, and the cursor
     * is kept at the end. Every entry must be non-null, since its displayName is read.
     */
    private void insertRecipientSpans() {

        int size = selectedMembers.size();
        for (int i = 0; i < size; i++) {
            Colleague colleague = selectedMembers.get(i);
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    recipientInput.getText());
            builder.append(colleague.displayName + " ");
            recipientInput.setText(builder, TextView.BufferType.SPANNABLE);
            recipientInput.setCursorVisible(true);
            recipientInput.refreshChips();
            recipientInput.setSelection(recipientInput.getText().toString().length());
            recipientInput.addChip("", colleague);
        }
    }

    private void insertRecipientSpan(Colleague colleague) {
        SpannableStringBuilder builder = new SpannableStringBuilder(recipientInput.getText());
        builder.append(colleague.displayName + " ");
        recipientInput.setText(builder, TextView.BufferType.SPANNABLE);
        recipientInput.setCursorVisible(true);
        recipientInput.refreshChips();
        recipientInput.setSelection(recipientInput.getText().toString().length());
        recipientInput.addChip("", colleague);
    }

    /**
     * The thumbnail bitmap is recycled but stays referenced; onDestroy nulls it afterwards.
     */
    private void clearAttachment() {
        attachmentName = null;
        attachmentPath = null;
        tempFileSize = null;
        tempFileDate = null;
        ImageView attachment = (ImageView) findViewById(ViewIds2.attachmentPreview);
        if (attachment != null) attachment.setImageResource(ViewIds.attachmentPlaceholder);
        if (thumbnailBitmap != null) {
            thumbnailBitmap.recycle();
        }
    }

    /**
     * isActivityPerformed is set even when no screen is started, e.g. while profile viewing is
     * disabled.
     */
    private void openProfileOrProject() {
        isActivityPerformed = true;
        if (conversation != null && conversation.isGroup) {
            // A group conversation is cast to PageItem, so group conversations must be PageItem
            // instances.
            PageItem page = (PageItem) conversation;
            Intent i = new Intent(this.activityRef.get(), ProjectDetailsView.class);
            if (Utility.isAdminOf(conversation)) {
                i.putExtra("isAdhoc", true);
            } else {
                i.putExtra("isAdhoc", false);
            }
            i.putExtra("fromChat", true);
            i.putExtra("projectId", page.name);
            // Started for result with request 100, which onActivityResult handles on both OK and
            // cancel.
            startActivityForResult(i, 100);
        } else if (colleagueFelixId != null) {
            ChatDataManager.getInstance();
            activityRef.get();
            ChatDataManager.initFeedsIfNeeded();
            Intent i = null;
            // The user's own id opens the self profile; any other id opens the colleague profile.
            if (colleagueFelixId.equals(Engage.felixId)) {
                if (!Engage.isProfileViewDisabled) i = new Intent(this.activityRef.get(), SelfProfileView.class);
            } else {
                if (!Engage.isProfileViewDisabled) i = new Intent(this.activityRef.get(), ColleagueProfileView.class);
            }
            if (i != null) {
                i.putExtra("fromChat", true);
                i.putExtra("felixId", colleagueFelixId);
                i.putExtra("currentTabNumber", 1);
                this.activityRef.get().startActivity(i);
            }
        }
    }

}
