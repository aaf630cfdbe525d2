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
import im.ene.toro.ToroPlayer;
import unnamed.ResultCallback;
import unnamed.ShowListener;
import unnamed.TickListener;
import unnamed.UpdateCallback;
import unnamed.SelectListener;
import unnamed.EndListener;
import unnamed.ItemClickListener;
import unnamed.Conversation;
import unnamed.Link;
import unnamed.PushListener;
import unnamed.MessageCallback;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import com.ms.engage.AttrIds;
import com.ms.engage.ColorIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StyleIds;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import unnamed.Folder;
import unnamed.ListRequest;
import unnamed.MapReadyListener;
import unnamed.RunListener;
import android.util.TypedValue;
import com.airbnb.lottie.LottieAnimationView;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.ResourceIdsQuaternary;
import com.ms.engage.utils.AnalyticsTracker;
import java.util.Collections;
import java.util.Objects;
import unnamed.MessageTimeComparator;
import unnamed.ModelCallback;
import android.os.Handler;
import com.ms.engage.postreader.Postreader;
import com.ms.engage.utils.DateTimeUtils;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import unnamed.TransactionQManager;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import java.util.HashMap;
import unnamed.Response2;
import unnamed.ContactInfo;
import unnamed.DocumentCache;
import unnamed.FollowColleaguesTable;
import unnamed.HttpRequest2;
import unnamed.PulseDatabaseHelper;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import com.facebook.drawee.view.SimpleDraweeView;
import java.util.Enumeration;
import java.util.Hashtable;
import unnamed.Link;
import unnamed.PresenceInfo2;
import im.ene.toro.PlayerSelector;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import com.ms.engage.R;
import com.ms.engage.widget.ViewPressEffects;
import java.util.List;
import unnamed.ConversationCache2;
import android.app.NotificationManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.Chronometer;
import android.widget.SeekBar;
import com.ms.engage.utils.ConnectivityHelper;
import com.ms.engage.widget.ExpandAnimation;
import com.ms.engage.widget.WaveFormView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import unnamed.Contact;
import unnamed.FileItem;
import unnamed.RequestProcessor;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import com.ms.engage.DrawableIds;
import unnamed.Attachment;
import unnamed.HttpRequest;
import android.view.Gravity;
import com.ms.engage.utils.Constants;
import unnamed.ChatSync;
import unnamed.ConversationTable;
import unnamed.ProjectTable;
import unnamed.RequestListener;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.ImageButton;
import com.ms.engage.invitecontacts.SelectColleaguesScreen;
import com.ms.engage.widget.DeepLinkHandler;
import unnamed.MenuItem2;
import unnamed.RequestCallback;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import com.ms.engage.utils.PermissionUtils;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import com.ms.engage.utils.DisplayUtil;
import com.ms.engage.utils.MessageRequestUtil;
import unnamed.RequestMode;

/**
 * Chat compose screen. It routes push payloads and chat events to its handler as message 2, with a
 * negative code in arg1.
 */

/**
 * Many of these callbacks only forward to uiHandler, which keeps view changes off the callers'
 * threads.
 */

/**
 * Activity behind a single conversation; it receives upload, model and result callbacks and turns
 * them into message state changes and uiHandler messages.
 */

/**
 * Chat screen for one conversation; UI updates arrive through handleMessage, keyed first on what
 * (1 or 2), then on arg1, with arg2 choosing between paths 3 and 4 where both exist.
 */

/**
 * main screen for message composition
 */

public class MAComposeScreen extends EngageBaseActivity implements
        MediaRecorder.OnInfoListener, SelectListener, MessageCallback,
        UpdateCallback, TickListener, FileCallback,
        LoadedListener, ModelListener, ShowListener,
        PushListener, EndListener, ItemClickListener, ResultCallback, View.OnClickListener,
            ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener, StringCallback, OptionListener, MapReadyListener, RunListener, ModelCallback, RequestListener{

	// --- Constants and current chat ---
    /**
     * Result code that carries a "selectedEffect" extra back to onActivityResult.
     */
    public static final int ACTIVITY_RESULT_CODE = 3001;
    protected static final int ACTIVITY_MODE = 1;
    private File cameraImageFile;
    private ArrayList<Colleague> selectedMembers;
    private TypingIndicatorHandler inputHelper;
    private ChatMessage pendingMessage;
    //~ Instance Fields
	// --- Members / Media panels ---
    MACustomMultiAutoCompleteTextView recipientInput;
    ChatCustomEditText messageEditText;
    LinearLayout attachmentContainer;
    EmptyRecyclerView messageList;
    private boolean attachmentSent;
	// Added for Attachment
    private String attachmentName;
    private String tempFileDate;
    private String tempFileSize;
    private String attachmentPath;
	// --- Drawer / UI ---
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
	 * Vector so ids can be added and removed from more than one thread; handleMessage removes an
	 * id on either outcome so it never stays pending.
     * Vector synchronises each call, so single adds and removes from other threads do not corrupt
     * the list; onDestroy empties it.
     */
    public final Vector<String> pendingMessageIds = new Vector<>();
    private int ackType;
    boolean hasMembers;
    private MenuDrawer menuDrawer;
    protected boolean finishOnBack;

    public Folder conversation;
	// Used for Screen participate
    public String chatId;
    public Colleague chatItem;
    protected int MIN_ITEMS;
    /**
     * onActivityResult treats -1 here together with a null chatId as having no pending state to
     * compare with the contact.
     */
    public byte attachMode;
    int scrollPosition;
    protected LinearLayoutManager layoutManager;
	// --- Runtime state ---
    /**
     * reference to compose screen activity or its sub classes
	 * Listeners and contexts are passed as activityRef.get(), which is null once the activity has
	 * been collected.
     * Every context lookup in the click handler goes through this reference. It must point to this
     * activity before any click arrives, because its result is never checked for null.
     */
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
            stopVideoRecording(false);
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
            instance.setGotImListener((ModelCallback) null);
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
            for (ToroPlayer playable : messageList.filterPlayers(im.ene.toro.widget.Container.Filter.PLAYING)) {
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

	// --- Conversation / chat ---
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
                        messageList.post(new ComposeScrollToBottomRunnable(this));
                        ArrayList<FeedItem> feedItems = new ArrayList<>();
                        feedItems.addAll((ArrayList<FeedItem>) data.getSerializableExtra("captured_list"));
                        ackType = 0;
                        sendTextMessage(feedItems.get(0).body, true);
                        Utility.storeRecentSelection(activityRef.get(), feedItems.get(0).body, feedItems.get(0).title);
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
                        // the gallery returns its picks as updated_list, the preview and the recorder as captured_list
                        feedItems.addAll((ArrayList<FeedItem>) data.getSerializableExtra(data.hasExtra("captured_list") ? "captured_list" : "updated_list"));
                        ackType = 0;
                        for (int i = 0; i < feedItems.size(); i++) {

                            sendAttachment(feedItems.get(i));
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

                            sendAttachment(feedItems.get(i));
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

                            sendAttachment(feedItems.get(i));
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

                                sendAttachment(feedItems.get(i));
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
        Folder conversation = ConversationCache.getConversation(convId);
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
                Link conversationMember = conversation.links.get(i);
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
        Folder conversation = ConversationCache.getConversation(conversationId);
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

	private void sendAttachment(FeedItem attachmentInfo)
	{
		// This flag is set before validation, so it stays true even when the file name is blank or
		// storage is not mounted and nothing is sent.
		attachmentSent = true;
		// a capture (camera, gallery, voice recorder) names its file in detail, its path in title,
		// its size in body and a recording's length in ownerId; a chosen file in name, path and size
		if (attachmentInfo.name == null) {
			attachmentInfo.name = attachmentInfo.detail;
			attachmentInfo.path = attachmentInfo.title;
			attachmentInfo.size = attachmentInfo.body;
			attachmentInfo.duration = attachmentInfo.ownerId;
		}
		if(attachmentInfo.name != null && attachmentInfo.name.trim().length() > 0 )
		{
			if(Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED))
			{
				// One timestamp serves as both the message id and its created time. A non-empty
				// caption makes the type 2; otherwise it stays 16.
				long msgId = System.currentTimeMillis();
				int msgType = 16;
				if(attachmentInfo.kind != null && attachmentInfo.kind.length() != 0)
				{
					msgType = 2;
				}

				byte[] body = attachmentInfo.kind != null ? attachmentInfo.kind.getBytes() : new byte[0];
				ChatMessage chatMsg = new ChatMessage(Engage.userId,String.valueOf(msgId),body,(byte)msgType,(byte)1,Long.parseLong(String.valueOf(msgId)),Engage.userName);

				chatMsg.classification=ChatDataManager.selfStatusCode;

				// chatMsg.conversation is only assigned further down in this method, so this check
				// sees whatever the constructor left there.
				if(chatMsg.classification == 3)
				{
					if(chatMsg.conversation != null && chatMsg.conversation.isGroup)
					{
						AnalyticsTracker.track("a_team_conversation", "conversation", "messages_stats", "time_bomb_attachment");
					}else
					{
						AnalyticsTracker.track("a_coworker_conversation", "conversation", "messages_stats", "time_bomb_attachment");
					}
				}

				DocumentItem attachmentInfoObj = new DocumentItem(""+System.currentTimeMillis(),attachmentInfo.name,"",attachmentInfo.path,"",attachmentInfo.size+"",attachmentInfo.mimeType,"",chatMsg.createdTime+"","",chatMsg.senderId,"","0","","N","N","N","","");
				String ext = MediaFileUtils.getFileExtension(attachmentInfo.path);
				if(MediaFileUtils.isImageExtension(ext))
				{
					try {

						new MenuItem2();
						// An index of -1 means no cached entry for this path, so a square
						// thumbnail is decoded and cropped to the aH dimension. Any other index is
						// read from ChatDataManager.clsList, so both lists must stay aligned.
						int index = MenuItem2.indexOfLabel(attachmentInfo.path);
						if(index == -1)
						{
							Bitmap bitmap = MediaFileUtils.decodeSampledFile(attachmentInfo.path, (int)getResources().getDimension(ResourceIdsPrimary.aH), (int)getResources().getDimension(ResourceIdsPrimary.aH));
							Bitmap bitmap1 = MediaFileUtils.centerCropBitmap(bitmap, (int)getResources().getDimension(ResourceIdsPrimary.aH), (int)getResources().getDimension(ResourceIdsPrimary.aH));
							attachmentInfoObj.thumbnail = new BitmapDrawable(getResources(), bitmap1);
							if (bitmap != null)
								bitmap.recycle();
						}else
						{
							attachmentInfoObj.thumbnail = ChatDataManager.clsList.get(index).thumbnail;
						}

					} catch (Exception e) {
						ErrorLogger.log(e);
					}
					attachmentInfoObj.mediaType = "image";
					attachmentInfoObj.localPath = attachmentInfo.path;
					chatMsg.messageType = 9;
				}
				else if(MediaFileUtils.isVideoExtension(ext))
				{

					new MenuItem2();
					int index = MenuItem2.indexOfLabel(attachmentInfo.path);
					if(index == -1)
						attachmentInfoObj.thumbnail = new BitmapDrawable(getResources(), ChatDataManager.getDefaultVideoThumbnail(activityRef.get()));
					else
					{
						attachmentInfoObj.thumbnail = ChatDataManager.clsList.get(index).thumbnail;
					}

					attachmentInfoObj.mediaType = "video";
					chatMsg.messageType = 18;
				}
				else if(MediaFileUtils.isAudioExtension(ext))
				{
					attachmentInfoObj.mediaType = attachmentInfoObj.rating = "audio";
					attachmentInfoObj.localPath = attachmentInfo.path;
					attachmentInfoObj.duration = attachmentInfo.duration;
					chatMsg.messageType = 16;
				}
				else
				{
					chatMsg.messageType = 14;
					attachmentInfoObj.thumbnail = (BitmapDrawable) getResources().getDrawable( MediaFileUtils.getFileTypeLabelRes(attachmentInfo.path));
				}

				chatMsg.attachment=attachmentInfoObj;
				attachmentInfoObj.data = attachmentInfo.path; // the local file its upload reads
				// the kind is also the row the chat shows it in, as the preview's own send sets it
				chatMsg.layoutType = chatMsg.messageType;

				// Only statuses 1, 3 and 5 repopulate the chat list and reset the attach button
				// and selection; resetBottomSheet runs for every status.
				if ( ChatDataManager.selfStatusCode == 1 || ChatDataManager.selfStatusCode == 3 || ChatDataManager.selfStatusCode == 5)
				{

					populateChatList();

                    attachButtonIcon.setImageResource(ViewIds.lm);
					ImageViewCompat.setImageTintList(attachButtonIcon, null);
                    bottomSheetView.findViewById(ViewIds2.SF).setSelected(false);
                    attachmentAdapter.clearSelection();
				}


				resetBottomSheet();

				// With no conversation the message is built but never stored or posted to the UI.
				if(conversation != null)
				{
					conversation.addMessage(chatMsg);
					conversation.lastMessage = chatMsg;
					conversation.updateLastActivity(chatMsg.lastActivityTime);
					chatMsg.conversation = conversation;
					chatMsg.conversation = conversation;
					AnalyticsTracker.track("attachment", "conversation", "messages_stats", attachmentInfo.source);
                    Message msg = uiHandler.obtainMessage(2, -180, -180,chatMsg);
					uiHandler.sendMessage(msg);

				}


			}else
			{
				Utility.showToast((Context) activityRef.get(), getString(StringIds.bga), 1);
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
            recipientInput.resetFlags();
            recipientInput.setSelection(recipientInput.getText().toString().length());
            recipientInput.appendRecipient("", colleague);
        }
    }

    private void insertRecipientSpan(Colleague colleague) {
        SpannableStringBuilder builder = new SpannableStringBuilder(recipientInput.getText());
        builder.append(colleague.displayName + " ");
        recipientInput.setText(builder, TextView.BufferType.SPANNABLE);
        recipientInput.setCursorVisible(true);
        recipientInput.resetFlags();
        recipientInput.setSelection(recipientInput.getText().toString().length());
        recipientInput.appendRecipient("", colleague);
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
    public int MAX_ITEMS;
    public boolean isAtBottom;
    protected int listPosition, firstVisiblePosition;

    private View containerView;

    private boolean isBroadcastMode;

    Camera camera;

    private Intent galleryIntent;

    private Dialog progressDialog;

	// --- Internal state ---
    private Dialog confirmDialog;
    private ListRequest chatPanelState;

    private Dialog attachDialog;
    private boolean dismissPending;
    private String pendingText;
    /**
     * Records which kind of attachment flow was last started. 1000 is image, 1001 is video, 1002
     * is audio, 1006 is file and 1007 is gallery. The open-attachment option maps these codes to a
     * MIME type, and any other code is passed on as an empty MIME string.
     */
    private int pendingRequestCode;
    LinearLayout bottomSheetContainer;
    BottomSheetBehavior mediaSheetBehavior;
    private RecyclerView mediaRecyclerView;

    boolean multiSelectMode;
    boolean isBackClicked;
    int bottomSheetState;
    boolean attachmentSelected;

    @Override
    public void onClick(View v) {
        // Routes every click by view id, and only the first matching branch runs. Most branches
        // that start another screen set isActivityPerformed first.
        int id = v.getId();
        if (id == ViewIds2.uJ || id == ViewIds2.uO || id == ViewIds2.vr || id == ViewIds2.vZ
                || id == ViewIds2.wG || id == ViewIds2.JC || id == ViewIds2.JJ
                || id == ViewIds2.Kj || id == ViewIds2.KQ || id == ViewIds2.Lt) {
            // Avatar taps do nothing while messages are being selected.
            if (!actionModeActive) {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                openUserProfile((String) v.getTag());
            }
        } else if (id == ViewIds2.CM) {
            // Clears the bottom flag before older messages load, so the refresh does not pin the
            // list to the newest row. The refresh is posted, so it runs after the current layout
            // pass.
            isAtBottom = false;
            messageList.post(new RefreshAdapterRunnable(this));
            new BackgroundLoadTask(this, (byte) 0).execute();
            showLoaderView();
        } else if (id == R.id.audio_action) {
            // the bottom bar's audio action records a voice message; its clip comes back as the
            // captured list (request 5) and is sent into this chat
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            Intent recording = newAudioRecordingIntent();
            recording.putExtra("isChat", true);
            recording.putExtra("convId", conversationId);
            isActivityPerformed = true;
            startActivityForResult(recording, 5);
        } else if (id == ViewIds2.sM) {
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            // Saves the first visible row before the important-messages screen opens with request
            // code 1024.
            Intent it = newImportantMessagesIntent();
            it.putExtra("convId", conversationId);
            isActivityPerformed = true;
            startActivityForResult(it, 1024);
        } else if (id == ViewIds2.tc || id == ViewIds2.lb) {
            // Header taps are ignored during selection or forwarding, so those modes cannot be
            // left by this route.
            if (actionModeActive || multiSelectMode) {
                return;
            }
            // App type 6 always shows the menu, whether or not a conversation is loaded or is a
            // group.
            if (EngageApp.loadAppType() == 6) {
                showMenu();
            } else {
                if (conversation != null) {
                    if (conversation.isGroup) {
                        // Group admins get the menu, and an empty or null member list is fetched
                        // first. The menu opens at once without waiting for that fetch.
                        if (Utility.isAdminOf(conversation)) {
                            if (conversation.members == null || conversation.members.size() == 0) {
                                RequestUtility.fetchConversationMembers(activityRef.get(), conversation, ChatDataManager.engageComm);
                            }
                            showMenu();
                        } else {
                            // When finishOnBack is set, a header tap closes this screen instead of
                            // opening a profile or project.
                            if (finishOnBack) {
                                isActivityPerformed = true;
                                finish();
                                return;
                            }
                            openProfileOrProject();
                        }
                    } else {
                        if (finishOnBack) {
                            isActivityPerformed = true;
                            finish();
                            return;
                        }
                        openProfileOrProject();
                    }
                }
            }
        } else if (id == ViewIds2.Bn) {
            // Both dialog buttons send their clicks back to this method, where they reach the Or
            // and Oq branches. The dialog appears only for conversations linked to a project.
            if (conversation != null && conversation.hasLinkedProject) {
                attachDialog = UiUtils.createTextDialogRes((Activity) activityRef.get(), (View.OnClickListener) activityRef.get(), StringIds.bzO, StringIds.bzP);
                Button leftButton = (Button) attachDialog.findViewById(ViewIds2.Or);
                Button rightButton = (Button) attachDialog.findViewById(ViewIds2.Oq);
                leftButton.setText(StringIds.bzO);
                rightButton.setText(StringIds.bV);

                View view = attachDialog.findViewById(ViewIds2.Or);
                view.setOnClickListener((View.OnClickListener) activityRef.get());
                view = attachDialog.findViewById(ViewIds2.Oq);

                view.setOnClickListener((View.OnClickListener) activityRef.get());
                attachDialog.show();
            }
        } else if (id == ViewIds2.qB) {
            // Each back tap undoes one level, in order: first action mode, then multi-select, and
            // only then leaving the screen. Cached messages are cleared on every back tap,
            // whichever level is undone.
            isBackClicked = true;
            clearCachedMessages();
            if (actionModeActive) {
                actionModeActive = false;
                if (messageAdapter != null) {
                    messageAdapter.setSelectionMode(false);
                    messageAdapter.setCollapsed(false);
                    messageAdapter.clearItems();
                    messageAdapter.notifyDataSetChanged();
                    refreshMedia();
                }
                updateDrawerState();
                updateHeaderButtons();
            } else if (multiSelectMode) {
                multiSelectMode = false;
                if (messageAdapter != null) {
                    messageAdapter.setCollapsed(false);
                    messageAdapter.notifyDataSetChanged();
                    refreshMedia();
                }
                updateHeaderButtons();
            } else {
                if (chatPanelState != null) {
                    clearPendingAction();
                }
                // Marks an in-app transition only when other activities sit below this one in the
                // task. When this is the task root, finishing leaves the app.
                isActivityPerformed = !isTaskRoot();
                Utility.hideKeyboard((Activity) activityRef.get());
                finishWithResult(RESULT_OK);
            }
        } else if (id == ViewIds2.Nl) {
            final String tag;
            // Any open sheet is closed before the tagged action runs, even when the tag is missing
            // and the method returns early.
            if (mediaSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                resetBottomSheet();
            }
            if (emojiSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                collapseSheet();
            }
            if (v.getTag() != null) {
                tag = (String) v.getTag();
            } else {
                return;
            }
            if (tag != null) {

                if (tag.equals("camera")) {
                    Intent it = newCameraIntent();
                    isActivityPerformed = true;
                    it.putExtra("convId", conversationId);
                    startActivityForResult(it, 2);
                    UiUtils.applyBackTransition(activityRef.get());
                    pendingRequestCode = 1000;
                } else if (tag.equals("send")) {
                    if (conversationId != null && conversationId.length() != 0) {
                        if (messageAdapter != null && messageAdapter.getItemCount() > 0) {
                            // Jumps to the newest message only when the stored scroll position is
                            // 0 or -1. Any other saved position keeps the list where the user left
                            // it.
                            if (scrollPosition == 0 || scrollPosition == -1) {
                                layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
                                layoutManager.scrollToPosition(messageAdapter.getItemCount() - 1);
                            }
                        }
                        // Blank or whitespace-only input sends nothing, and the text that is sent
                        // is trimmed. For status codes 1, 3 and 5, when the matching Utility check
                        // returns true, the dialog is shown instead of sending.
                        if (messageEditText.getText().toString().trim().length() != 0) {
                            if (ChatDataManager.selfStatusCode == 1 && Utility.isNeverShowImportantDialog(activityRef.get())) {
                                showAttachDialog2();
                            } else if (ChatDataManager.selfStatusCode == 3 && Utility.isNeverShowSelfDestructDialog(activityRef.get())) {
                                showAttachDialog2();
                            } else if (ChatDataManager.selfStatusCode == 5 && Utility.isReadReceiptNeverShow(activityRef.get())) {
                                showAttachDialog2();
                            } else {
                                String message = messageEditText.getText().toString().trim();
                                sendTextMessage(message, false);
                            }
                        }
                    } else {
                        // No conversation exists yet. In broadcast mode an empty body is sent.
                        // Otherwise a chat is created with the colleague first.
                        if (isBroadcastMode) {
                            Utility.hideKeyboard((Activity) activityRef.get());
                            sendMessage2("");
                        } else {
                            RequestUtility.createChat(colleagueFelixId, activityRef.get());
                        }
                    }
                    // The input helper is reset only for one-to-one conversations, and only when
                    // the conversation is loaded.
                    if (conversation != null && !conversation.isGroup) {
                        inputHelper.reset();
                    }
                }
            }
        } else if (id == ViewIds2.sq) {
            AlertDialog.Builder alertDialog = null;
            AlertDialog dialog = null;
            LayoutInflater inflater = LayoutInflater.from(activityRef.get());
            View view = inflater.inflate(ResourceIds.cM, null);

            switch (ChatDataManager.selfStatusCode) {
                case 1:
                    view.findViewById(ViewIds2.sP).setVisibility(View.VISIBLE);
                    view.findViewById(ViewIds2.Nj).setVisibility(View.GONE);
                    view.findViewById(ViewIds2.Iu).setVisibility(View.GONE);
                    TextView messageBody = (TextView) view.findViewById(ViewIds2.Lj);
                    if (messageEditText.getText().toString().isEmpty() || messageEditText.getText().toString().equals("")) {
                        messageBody.setText(getString(StringIds.bCd));
                    } else {
                        messageBody.setText(messageEditText.getText().toString());
                    }
                    break;
                case 3:
                    view.findViewById(ViewIds2.Nj).setVisibility(View.VISIBLE);
                    view.findViewById(ViewIds2.sP).setVisibility(View.GONE);
                    view.findViewById(ViewIds2.Iu).setVisibility(View.GONE);
                    break;
                case 5:
                    view.findViewById(ViewIds2.Nj).setVisibility(View.GONE);
                    view.findViewById(ViewIds2.sP).setVisibility(View.GONE);
                    view.findViewById(ViewIds2.Iu).setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            alertDialog = new AlertDialog.Builder(activityRef.get());
            alertDialog.setView(view);
            dialog = alertDialog.create();
            dialog.show();
            dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activityRef.get(), ViewIds.gN));
            view.findViewById(ViewIds2.jx).setOnClickListener(new ResetIconClickListener(this, dialog));
            view.findViewById(ViewIds2.jv).setOnClickListener(new DismissDialogClickListener7(this, dialog));
        } else if (id == ViewIds2.pH || id == R.id.attach_action) {
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            if (mediaSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                resetBottomSheet();
            }
            if (emojiSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                collapseSheet();
            }
            // Choosing gallery cancels status code 1 and hides its indicator. Other status codes
            // are kept.
            if (ChatDataManager.selfStatusCode == 1) {
                findViewById(ViewIds2.sq).setVisibility(View.GONE);
                ChatDataManager.selfStatusCode = 0;
            }
            if (checkSendPermission()) {
                galleryIntent = new Intent(activityRef.get(), CustomGalleryActivity.class);
                galleryIntent.putExtra("convId", conversationId);
                galleryIntent.putExtra("mediatType", "gallery");
                galleryIntent.putExtra("fromChat", true);
                galleryIntent.putExtra("defaultMessage", messageEditText.getText().toString().trim());
                galleryIntent.putExtra("selected_list", new ArrayList<String>());
                isActivityPerformed = true;
                startActivityForResult(galleryIntent, 0);
                UiUtils.applyBackTransition(activityRef.get());
                pendingRequestCode = 1007;
            }
        } else if (id == ViewIds2.aK || id == R.id.photo_action) {
            if (ChatDataManager.selfStatusCode == 1) {
                findViewById(ViewIds2.sq).setVisibility(View.GONE);
                ChatDataManager.selfStatusCode = 0;
            }
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            if (mediaSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                resetBottomSheet();
            }
            if (emojiSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                collapseSheet();
            }
            // The camera held by this activity is released before the camera screen starts,
            // because another client cannot open the camera while it is held.
            if (camera != null) {
                releaseCamera2();
            }
            if (checkSendPermission()) {
                Intent it = newCameraIntent();
                it.putExtra("defaultMessage", messageEditText.getText().toString().trim());
                it.putExtra("fromChat", true);
                it.putExtra("convId", conversationId);
                isActivityPerformed = true;
                this.startActivityForResult(it, 2);
                UiUtils.applyBackTransition(activityRef.get());
                pendingRequestCode = 1000;
            }
        } else if (id == ViewIds2.aO) {
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            if (mediaSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                resetBottomSheet();
            }
            if (emojiSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                collapseSheet();
            }
            // Unlike the gallery and camera branches, the indicator is hidden here whatever the
            // status code.
            findViewById(ViewIds2.sq).setVisibility(View.GONE);
            if (ChatDataManager.selfStatusCode == 1) {
                ChatDataManager.selfStatusCode = 0;
            }
            isActivityPerformed = true;
            // The file picker needs mounted external storage. Without it a toast is shown and
            // nothing else happens, although the activity flag above is already set.
            if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                Utility.showToast(activityRef.get(),
                        getString(StringIds.bga), Toast.LENGTH_LONG);
                return;
            } else {
                // Any earlier attachment is cleared before a new file is chosen.
                clearAttachment();
                if (checkSendPermission()) {
                    try {
                        Intent it = new Intent(activityRef.get(), FileChooserView.class);
                        it.putExtra("defaultMessage", messageEditText.getText().toString());
                        it.putExtra("isMultipleSelection", true);
                        it.putExtra("convId", conversationId);
                        it.putExtra("fromChat", true);
                        isActivityPerformed = true;
                        startActivityForResult(it, 8);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                    // The file code is recorded even when starting the picker throws. The
                    // exception is only logged.
                    pendingRequestCode = 1006;
                }
            }
        } else if (id == ViewIds2.ba) {
            Utility.hideKeyboard((Activity) activityRef.get());
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            if (messageAdapter != null) {
                messageAdapter.clearPlaybackViews(false);
            }
            showModeBanner();
            if (mediaSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                resetBottomSheet();
            }
            if (emojiSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                collapseSheet();
            }
            CardView leftButton = (CardView) findViewById(ViewIds2.eU);
            // Corner radius 20 is applied only from Lollipop on, and earlier releases get square
            // corners.
            if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT)
                leftButton.setRadius(20);
            else
                leftButton.setRadius(0);
            findViewById(ViewIds2.jV).setVisibility(View.GONE);
            // The long-click listeners below are attached to the buttons carrying these two tags.
            findViewById(ViewIds2.Po).setTag("audio");
            findViewById(ViewIds2.Pu).setTag("video");
            updateEffectButtonState(true);
            findViewById(ViewIds2.Po).setOnLongClickListener(new ComposeLongClickListener(MAComposeScreen.this, (byte) 0));
            findViewById(ViewIds2.Pu).setOnLongClickListener(new ComposeLongClickListener(MAComposeScreen.this, (byte) 0));
            mediaSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetView.findViewById(ViewIds2.ba).setBackgroundResource(ViewIds.uO);
            bottomSheetView.findViewById(ViewIds2.QC).setVisibility(View.VISIBLE);
            // Both measure specs are 0, which is UNSPECIFIED, so the sheet reports its natural
            // height even while it is not laid out. That height becomes the main layout's bottom
            // margin, which keeps the message area above the expanded sheet.
            bottomSheetView.measure(0, 0);
            findViewById(ViewIds2.lt).setVisibility(View.INVISIBLE);

            final RelativeLayout mainLayout = (RelativeLayout) findViewById(ViewIds2.QE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
            params.bottomMargin = bottomSheetView.getMeasuredHeight();
            mainLayout.setLayoutParams(params);
        } else if (id == ViewIds2.aY || id == R.id.options_button) {
            Utility.hideKeyboard((Activity) activityRef.get());
            if (mediaSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                resetBottomSheet();
            }
            // This button toggles the emoji sheet: if it is open it is collapsed, otherwise it is
            // set up and expanded.
            if (emojiSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                collapseSheet();
            } else {
                final RelativeLayout.LayoutParams emiParms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                emiParms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // Margins are 8dp left, 16dp top and 8dp right. The bottom margin is the Xn view's
                // height minus 2 pixels, so the list overlaps that view by 2 pixels.
                emiParms.setMargins(UiUtils.dpToPixels(activityRef.get(), 8), UiUtils.dpToPixels(activityRef.get(), 16), UiUtils.dpToPixels(activityRef.get(), 8), findViewById(ViewIds2.Xn).getHeight() - 2);
                mediaRecyclerView.setLayoutParams(emiParms);
                // The attach icon shows which of its two images applies, depending on whether an
                // attachment is selected, and both get the same tint.
                if (attachmentSelected) {
                    attachButtonIcon.setImageResource(ViewIds.ln);
                } else {
                    attachButtonIcon.setImageResource(ViewIds.lm);
                }
                ImageViewCompat.setImageTintList(attachButtonIcon,
                        ColorStateList.valueOf(ContextCompat.getColor(activityRef.get(), ColorIds.gY)));
                bottomSheetView.findViewById(ViewIds2.SF).setSelected(true);
                emojiSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        } else if (id == ViewIds2.aP) {
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            if (mediaSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                resetBottomSheet();
            }
            findViewById(ViewIds2.sq).setVisibility(View.GONE);
            if (ChatDataManager.selfStatusCode == 1) {
                ChatDataManager.selfStatusCode = 0;
            }
            Intent it = new Intent(activityRef.get(), GifListActivity.class);
            it.putExtra("convId", conversationId);
            it.putExtra("isChat", true);
            it.putExtra("fromChat", true);
            it.putExtra("defaultMessage", messageEditText.getText().toString().trim());
            isActivityPerformed = true;
            startActivityForResult(it, 10);
        } else if (id == ViewIds2.jI) {
            clearPendingAction();
            isActivityPerformed = true;
            Intent it = new Intent();
            it.putExtra("convId", conversationId);
            setResult(RESULT_CANCELED, it);
            finish();
        } else if (id == ViewIds2.Dh) {
            // The tag holds the string resource id of the chosen option. A missing tag counts as
            // -1, and nothing happens then.
            int selected = -1;
            if (v.getTag() == null) {
                selected = -1;
            } else {
                selected = (Integer) v.getTag();
            }
            if (selected != -1) {
                dismissProgressDialog();
                if (selected == StringIds.bCz) {
                    if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                        // The photo path is fixed before capture, so the result can be read from
                        // this file.
                        cameraImageFile = new File(MediaFileUtils.getDownloadDir(activityRef.get()), MediaFileUtils.getDefaultFileName(1));
                        Intent intent = Utility.createImageCaptureIntent(activityRef.get(), cameraImageFile);
                        isActivityPerformed = true;
                        startActivityForResult(intent, 2);
                    } else {
                        Utility.showToast(activityRef.get(), getString(StringIds.bga), Toast.LENGTH_LONG);
                    }
                    pendingRequestCode = 1000;
                } else if (selected == StringIds.bCA) {
                    if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                        attachmentFile = null;
                        File mediaFile = new File(MediaFileUtils.getDownloadDir(activityRef.get()),
                                MediaFileUtils.getDefaultFileName(2));
                        attachmentFile = mediaFile;

                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        // Limits the recording to 30 seconds.
                        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT > 23 ? Utility.getFileUri(activityRef.get(), mediaFile) : Uri.fromFile(mediaFile));
                        isActivityPerformed = true;
                        startActivityForResult(intent, 4);
                    } else {
                        Utility.showToast(activityRef.get(), getString(StringIds.bga), Toast.LENGTH_LONG);
                    }
                    pendingRequestCode = 1001;
                } else if (selected == StringIds.beT) {
                    pendingRequestCode = 1002;

                } else if (selected == StringIds.bFF) {
                    if (pendingRequestCode != -1) {
                        int requestType = pendingRequestCode;
                        if (attachmentPath != null) {
                            String mime = "";
                            if (requestType == 1000) {
                                mime = "image/*";
                            } else if (requestType == 1001) {
                                mime = "video/*";
                            } else if (requestType == 1002) {
                                mime = "audio/*";
                            } else if (requestType == 1006) {
                                mime = "*/*";
                            }

                            MediaFileUtils.openFileWithMime(attachmentPath, mime, activityRef.get(), uiHandler);
                        }
                    }
                } else if (selected == StringIds.gf) {
                    isActivityPerformed = true;
                    this.isActive = true;
                    // The ack screen opens when the premium preference is set or the app type is
                    // anything other than 6. For type 6 without the preference, the tap only sets
                    // the two flags above.
                    if (getSharedPreferences(PrefKeys.SHARED_PREF_NAME, MODE_PRIVATE).getBoolean("premium_subscribe_pref", false) || EngageApp.loadAppType() != 6) {
                        Intent intent = new Intent(activityRef.get(), CreateAckMsgScreen.class);
                        // Converts the stored ack type into a list index and keeps 0 from going
                        // negative. For example, ackType 0 gives 0, 1 gives 0 and 3 gives 2.
                        intent.putExtra("selectedIndex", ackType == 0 ? 0 : (ackType - 1));
                        startActivityForResult(intent, 1023);
                        UiUtils.applyBackTransition(activityRef.get());
                    }

                }
            }
        } else if (id == ViewIds2.Dk) {
            int selected = -1;
            if (v.getTag() == null) {
                selected = -1;
            } else {
                selected = (Integer) v.getTag();
            }
            if (selected != -1) {
                dismissProgressDialog();
                // Each picker reuses the gallery screen with a media type and an empty
                // preselection. Request codes are 3 for image, 5 for video and 7 for audio.
                if (selected == StringIds.cQ) {
                    galleryIntent = new Intent(activityRef.get(), CustomGalleryActivity.class);
                    galleryIntent.putExtra("mediatType", "image");
                    galleryIntent.putExtra("selected_list", new ArrayList<String>());
                    isActivityPerformed = true;
                    galleryIntent.setAction("mangoapps.ACTION_PICK");
                    startActivityForResult(galleryIntent, 3);
                    UiUtils.applyBackTransition(activityRef.get());
                    pendingRequestCode = 1000;
                } else if (selected == StringIds.cR) {
                    galleryIntent = new Intent(activityRef.get(), CustomGalleryActivity.class);
                    galleryIntent.putExtra("mediatType", "video");
                    galleryIntent.putExtra("selected_list", new ArrayList<String>());
                    isActivityPerformed = true;
                    galleryIntent.setAction("mangoapps.ACTION_PICK");
                    startActivityForResult(galleryIntent, 5);
                    UiUtils.applyBackTransition(activityRef.get());
                    pendingRequestCode = 1001;
                } else if (selected == StringIds.bgz) {

                    galleryIntent = new Intent(activityRef.get(), CustomGalleryActivity.class);
                    galleryIntent.putExtra("mediatType", "audio");
                    galleryIntent.putExtra("selected_list", new ArrayList<String>());
                    isActivityPerformed = true;
                    galleryIntent.setAction("mangoapps.ACTION_PICK");
                    startActivityForResult(galleryIntent, 7);
                    UiUtils.applyBackTransition(activityRef.get());
                    pendingRequestCode = 1002;

                } else if (selected == StringIds.bwa) {
                    // Clears the pending action before resetting the compose state.
                    clearPendingAction();
                    resetAttachState();
                } else if (selected == StringIds.eZ) {
                    openCreateAckScreen();
                }
            }
        } else if (id == ViewIds2.Dd) {
            dismissProgressDialog();
        } else if (id == ViewIds2.w) {
            Object obj = v.getTag();
            if (obj != null && obj instanceof ChatMessage) {
                pendingMessage = (ChatMessage) obj;

                // A flags2 of 1 marks a failed message. Types 2 and 16 are not resent from here.
                // Instead, message 2 with both arguments set to -178 is posted to the UI handler,
                // and the method returns.
                if (pendingMessage.flags2 == 1) {
                    if (pendingMessage.messageType == 2 || pendingMessage.messageType == 16) {
                        Message msg = uiHandler.obtainMessage(2, -178, -178);
                        uiHandler.sendMessage(msg);
                        return;
                    }
                    if (pendingMessage.flags2 == 1) {
                        resendMessage(pendingMessage);
                    }
                }
            }
        } else if (id == ViewIds2.nl || id == ViewIds2.JQ || id == ViewIds2.Kf || id == ViewIds2.Kq || id == ViewIds2.KG || id == ViewIds2.KX || id == ViewIds2.LA) {
            Object obj = v.getTag();
            if (obj != null && obj instanceof ChatMessage) {
                pendingMessage = (ChatMessage) obj;
                // The retry, delete and cancel listeners each receive the dialog. A touch outside
                // the dialog or the back key can also dismiss it, and the dismiss listener runs in
                // every case.
                if (pendingMessage.flags2 == 1) {
                    // options dialog for a message that failed to send
                    ChatMessage message = pendingMessage;
                    Dialog dialog = new Dialog(activityRef.get(), StyleIds.iF);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(ResourceIds.fJ);
                    // A transparent window background lets the layout's own shape show, and the
                    // window wraps its content instead of filling the width.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.setOnDismissListener(new FailedMessageDialogDismissListener(this));
                    TextView retryOption = (TextView) dialog.findViewById(ViewIds2.Ub);
                    TextView deleteOption = (TextView) dialog.findViewById(ViewIds2.Un);
                    TextView cancelOption = (TextView) dialog.findViewById(ViewIds2.TY);
                    ((TextView) dialog.findViewById(ViewIds2.UN))
                            .setText(String.format(getString(StringIds.bfI), getString(StringIds.aW)));
                    retryOption.setOnClickListener(new RetryFailedMessageListener(this, message, dialog));
                    deleteOption.setOnClickListener(new DeleteFailedMessageListener(this, message, dialog));
                    cancelOption.setOnClickListener(new CancelFailedMessageListener(this, dialog));
                    dialog.show();
                }
            }
        } else if (id == ViewIds2.CN) {
            showLoaderView();
            // Stores the top offset of the first visible child before older messages load, so the
            // view can be positioned again afterwards. With no children the offset is 0.
            View v1 = messageList.getChildAt(0);
            listPosition = (v1 == null) ? 0 : (v1.getTop());
            new BackgroundLoadTask(this, (byte) 0).execute();
            if (messageAdapter != null) {
                // The top-item runnable is posted only when an adapter exists, so it runs after
                // the current layout pass.
                messageList.post(new InsertTopItemRunnable(this));
            }
        } else if (id == ViewIds2.Or) {
            if (Utility.isNetworkAvailable(activityRef.get()) && conversation.hasLinkedProject) {
                showLoaderView();
                RequestUtility.sendProjectRequest(conversation.projectId, activityRef.get(), ChatDataManager.engageComm);
            }
            // Runs after the linked-project dialog from the Bn branch, which sets attachDialog.
            // The project request is sent only when the network is available.
            attachDialog.dismiss();
        } else if (id == ViewIds2.Oq) {
            // This button is shared by two dialogs, so whichever of them exists is dismissed.
            if (attachDialog != null) {
                attachDialog.dismiss();
            }
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
        } else if (v.getId() == ViewIds2.aL) {
            isActivityPerformed = true;
            openAddCoworker();
        } else if (v.getId() == ViewIds2.ld) {
            showSendDialog(true);
        } else if (v.getId() == ViewIds2.yD) {
            if (messageList != null) {
                // Scrolls only when the list has at least one item.
                int lastPosition = messageAdapter.getItemCount() - 1;
                if (lastPosition >= 0) {
                    messageList.smoothScrollToPosition(lastPosition);
                }
            }
            Animation animSlideDown = AnimationUtils.loadAnimation(activityRef.get(), AttrIds.u);
            // The slide-down animation lasts 700 ms. The container is set to GONE right after the
            // animation starts.
            animSlideDown.setDuration(700);
            bottomSheetContainer.startAnimation(animSlideDown);
            bottomSheetContainer.setVisibility(View.GONE);
        } else if (v.getId() == ViewIds2.da) {
            // Turns off the auto-destruction setting and hides its banner in the same step.
            Utility.setAutoDestruction(activityRef.get(), false);
            findViewById(ViewIds2.db).setVisibility(View.GONE);
        } else if(v.getId() == ViewIds2.sB){
            Intent intent = new Intent(activityRef.get(), MAWebView.class);
            intent.putExtra("url", activityRef.get().getString(StringIds.bqR));
            intent.putExtra("title", "");
            isActivityPerformed = true;
            startActivity(intent);
            overridePendingTransition(AttrIds.ah, AttrIds.ap);
        }
    }

    LottieAnimationView loadingAnimation;

    int cameraOrientation;

    /**
     * Status codes used in this screen: 0 no mode, 1 important, 3 self destruct, 5 read receipt.
     * Only 3 and 5 show a banner; 1 and 0 hide it.
     */
    private void showModeBanner() {
        TextView banner = findViewById(ViewIds2.modeStatusText);
        if (ChatDataManager.selfStatusCode == 3) {
            banner.setText("Self Destruct Enabled");
            banner.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activityRef.get(), ViewIds.selfDestructIcon), null, null, null);
            banner.setVisibility(View.VISIBLE);
        } else if (ChatDataManager.selfStatusCode == 5) {
            banner.setText("Read Receipt Enabled");
            banner.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activityRef.get(), ViewIds.readReceiptIcon), null, null, null);
            banner.setVisibility(View.VISIBLE);
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    private void showModeDialog() {
        View view = LayoutInflater.from(activityRef.get()).inflate(ResourceIds.messageModeDialog, null);
        int statusCode = ChatDataManager.selfStatusCode;
        // Codes 1, 3 and 5 each show one matching layout. Any other code leaves all three layouts
        // as inflated.
        if (statusCode != 1) {
            if (statusCode != 3) {
                //read receipt
                if (statusCode == 5) {
                    view.findViewById(ViewIds2.selfDestructLayout).setVisibility(View.GONE);
                    view.findViewById(ViewIds2.importantLayout).setVisibility(View.GONE);
                    view.findViewById(ViewIds2.readReceiptLayout).setVisibility(View.VISIBLE);
                }
            } else {
                //self destruct
                view.findViewById(ViewIds2.selfDestructLayout).setVisibility(View.VISIBLE);
                view.findViewById(ViewIds2.importantLayout).setVisibility(View.GONE);
                view.findViewById(ViewIds2.readReceiptLayout).setVisibility(View.GONE);
            }
        } else {
            //important
            view.findViewById(ViewIds2.importantLayout).setVisibility(View.VISIBLE);
            view.findViewById(ViewIds2.selfDestructLayout).setVisibility(View.GONE);
            view.findViewById(ViewIds2.readReceiptLayout).setVisibility(View.GONE);
            final TextView messageText = view.findViewById(ViewIds2.importantMessageText);
            // An empty compose box falls back to the default important message text.
            if (!messageEditText.getText().toString().isEmpty() && !messageEditText.getText().toString().equals("")) {
                messageText.setText(messageEditText.getText().toString());
            } else {
                messageText.setText(getString(StringIds.importantDefaultMessage));
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activityRef.get(), ViewIds.dialogBackground));
        view.findViewById(ViewIds2.resetModeButton).setOnClickListener(new ResetIconClickListener(this, dialog));
        view.findViewById(ViewIds2.dismissDialogButton).setOnClickListener(new DismissDialogClickListener7(this, dialog));
    }


    private void setupEffectPanel() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The bottom margin is the compose bar height less 2 px; a 120 px bar gives 118 px. Before
        // the bar is laid out getHeight() is 0 and the margin becomes -2.
        params.setMargins(UiUtils.dpToPixels(activityRef.get(), 8), UiUtils.dpToPixels(activityRef.get(), 16),
                UiUtils.dpToPixels(activityRef.get(), 8), (findViewById(ViewIds2.composeBarLayout).getHeight() - 2));
        mediaRecyclerView.setLayoutParams(params);
        if (attachmentSelected) {
            attachButtonIcon.setImageResource(ViewIds.messageOptionsActiveIcon);
        } else {
            attachButtonIcon.setImageResource(ViewIds.messageOptionsIcon);
        }
        ImageViewCompat.setImageTintList(attachButtonIcon, ColorStateList.valueOf(ContextCompat.getColor(activityRef.get(), ColorIds.themeColor)));
        bottomSheetView.findViewById(ViewIds2.messageOptionsButton).setSelected(true);
        emojiSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Moves the sheet to STATE_HIDDEN rather than collapsed, so the emoji sheet must be hideable.
     */
    final void collapseSheet() {
        emojiSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /** Hides the attach sheet the same way collapseSheet hides the emoji sheet. */
    final void hideAttachSheet() {
        attachSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void openShareComposer() {
        // An open Camera is held by one client at a time, so it is released before the camera
        // screen is launched.
        if (camera != null)
            releaseCamera2();
        if (checkSendPermission()) {
            Intent intent = newCameraIntent();
            intent.putExtra("defaultMessage", messageEditText.getText().toString().trim());
            intent.putExtra("fromChat", true);
            intent.putExtra("convId", conversationId);
            // The flag is raised before the launch, so it already holds when this screen pauses
            // for the next one.
            isMediaPicking = true;
            // The launch uses request code 2, while pendingRequestCode records 1000. The gallery
            // uses 0 and 1007.
            startActivityForResult(intent, 2);
            UiUtils.applyBackTransition(activityRef.get());
            pendingRequestCode = 1000;
        }
    }

    private void openGallery() {
        if (checkSendPermission()) {
            galleryIntent = new Intent(activityRef.get(), CustomGalleryActivity.class);
            galleryIntent.putExtra("convId", conversationId);
            // Extra keys, "mediatType" included, must match the receiving screen's spelling
            // exactly. The empty list means nothing is preselected.
            galleryIntent.putExtra("mediatType", "gallery");
            galleryIntent.putExtra("fromChat", true);
            galleryIntent.putExtra("defaultMessage", messageEditText.getText().toString().trim());
            galleryIntent.putExtra("selected_list", new ArrayList<>());
            isMediaPicking = true;
            startActivityForResult(galleryIntent, 0);
            UiUtils.applyBackTransition(activityRef.get());
            pendingRequestCode = 1007;
        }
    }

    private Intent newColleagueListIntent() {
        return new Intent(activityRef.get(), MAColleagueListForShare.class);
    }

    protected final void populateMessageList() {
        // The first visible row is saved before leaving for the share list.
        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        Intent intent = new Intent(activityRef.get(), MAColleagueListForShare.class);
        intent.putExtra("isInternalShare", true);
        ArrayList<String> msgIds = new ArrayList<>();
        ArrayList<ChatMessage> msgIdsLst = messageAdapter.getEngageMessages();
        // Requires a ChatDataManager instance; requireNonNull throws if there is none. Ids are
        // sent in comparator order, and an empty adapter sends an empty list.
        Collections.sort(msgIdsLst, new MessageTimeComparator(Objects.requireNonNull(ChatDataManager.getInstance())));
        for (int i = 0, msgIdsLstSize = msgIdsLst.size(); i <= msgIdsLstSize - 1; i++) {
            ChatMessage feedItemA = msgIdsLst.get(i);
            msgIds.add(feedItemA.id);
        }
        intent.putStringArrayListExtra("msgIds", msgIds);
        // Reads conversation.id, so conversation must be set here, unlike the conversationId used
        // by the other launches.
        intent.putExtra("convId", conversation.id);
        isMediaPicking = true;
        startActivityForResult(intent, 700);
    }

    private AlertDialog showShareConfirmDialog(int messageCount, String finalText, ArrayList<Uri> uris, boolean fileType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get(), EngageResourceIdsPrimary.alertDialogStyle);

        builder.setTitle(getString(StringIds.alertTitle));
        builder.setMessage(getString(StringIds.shareConfirmMessage));
        builder.setPositiveButton(getString(StringIds.shareConfirmButton), new ChoiceClickListener(this, messageCount, finalText, uris, fileType));

        AlertDialog dialog = builder.create();
        dialog.show();

        // The dialog title is found by its id name in the "android" package. getIdentifier gives 0
        // when that name is absent, and findViewById then returns null, hence the check. Both
        // lookups come after show(), because the dialog's content views do not exist before then.
        TextView tvMsg = dialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
        if (tvMsg != null) {
            tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }

        TextView textView = dialog.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        return dialog;
    }

    private void shareSelectedMessages() {
        if (messageAdapter != null) {
            ArrayList<ChatMessage> mitems = messageAdapter.getEngageMessages();
            int size = mitems.size();
            int count = 0;
            boolean fileType = false;
            String modifiedText = "";
            ArrayList<Uri> payloadUri = new ArrayList<>();
            ArrayList<String> payloadText = new ArrayList<>();
            // Example: "hi", "ok" and a downloaded image give the text "hi\nok", one Uri and a
            // count of 3. Without file paths it goes straight to sendShareIntent.
            for (int i = 0; i <= size - 1; i++) {
                ChatMessage itemAt = mitems.get(i);
                // Layout types 6, 7, 11 and 12 add only their text and are always counted. Types 9
                // and 10 also add a file Uri, but are counted only once the attachment is
                // downloaded. Types 13 to 16 count only with a non-empty file path and mark the
                // share as file type.
                if (itemAt.layoutType == 6 || itemAt.layoutType == 7
                        || itemAt.layoutType == 12
                        || itemAt.layoutType == 11) {
                    String customText = itemAt.toString();
                    if (customText != null && customText.length() != 0) {
                        if (modifiedText.length() == 0) {
                            modifiedText = itemAt.toString();
                        } else {
                            modifiedText = modifiedText + "\n" + itemAt.toString();
                        }
                    }
                    count++;
                } else if (itemAt.layoutType == 10 || itemAt.layoutType == 9) {
                    String customText = itemAt.toString();
                    if (customText != null && customText.length() != 0) {
                        if (modifiedText.length() == 0) {
                            modifiedText = itemAt.toString();
                        } else {
                            modifiedText = modifiedText + "\n" + itemAt.toString();
                        }
                    }
                    if (itemAt.attachment.isDownloaded) {
                        File imageFile = new File(itemAt.attachment.filePath);
                        Uri imageFileUri;

                        if (Build.VERSION.SDK_INT > 23)
                            imageFileUri = Utility.getFileUri(activityRef.get(), imageFile);
                        else
                            imageFileUri = Uri.fromFile(imageFile);

                        payloadUri.add(imageFileUri);
                        count++;
                    }
                } else if (itemAt.layoutType == 15 || itemAt.layoutType == 16
                        || itemAt.layoutType == 13 || itemAt.layoutType == 14) {
                    if (itemAt.attachment.filePath != null && itemAt.attachment.filePath.length() != 0) {

                        String customText = itemAt.toString();
                        if (customText != null && customText.length() != 0) {
                            if (modifiedText.length() == 0) {
                                modifiedText = itemAt.toString();
                            } else {
                                modifiedText = modifiedText + "\n" + itemAt.toString();
                            }
                        }
                        payloadText.add(itemAt.attachment.filePath);
                        count++;
                        fileType = true;
                    }
                }
            }
            if (payloadText.size() == 0) {
                sendShareIntent(count, modifiedText, payloadUri, fileType);
                return;
            }
            // The task receives the values by position: text, image Uris, file-type flag, file
            // paths, count. Any change to this order has to be made on the reading side as well.
            ArrayList<Object> finalTextList = new ArrayList<>();
            finalTextList.add(modifiedText);
            finalTextList.add(payloadUri);
            finalTextList.add(fileType);
            finalTextList.add(payloadText);
            finalTextList.add(count);
            new AttachmentUriTask(this).execute(finalTextList);
        }
    }

    final void sendShareIntent(int messageCount, String combinedText, ArrayList<Uri> fileUris, boolean isFileType) {
        // The event label carries the count, so 3 messages log "3_message".
        AnalyticsTracker.logEvent("a_chat_share", "conversation", messageCount + "_message", "share_chat");
        Intent shareIntent = new Intent();
        if (combinedText.length() != 0) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, combinedText);
        }
        // With no Uris and empty text, no chooser is started at all.
        if (fileUris == null || fileUris.size() == 0) {
            if (combinedText.length() != 0) {
                shareIntent.setType("text/plain");
                shareIntent.setAction(Intent.ACTION_SEND);
                startActivity(Intent.createChooser(shareIntent, getString(StringIds.shareVia)));
            }
        } else {
            if (isFileType)
                shareIntent.setType("*/*");
            else
                shareIntent.setType("image/*");
            // Several Uris need ACTION_SEND_MULTIPLE with a list extra. A single Uri goes as one
            // EXTRA_STREAM, and get(0) is reached only when the list is non-empty.
            if (fileUris.size() > 1) {
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
            } else {
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUris.get(0));
            }
            startActivity(Intent.createChooser(shareIntent, getString(StringIds.shareVia)));
        }
    }

    @Override
    public final void onPlaybackAction(String playbackSpeed) {
        int selectedMode = -1;
        attachmentSelected = true;
        // The strings, "read_recipt" included, must match the sender exactly. An unknown string
        // selects no mode, yet still marks the options button active and hides the sheet.
        switch (playbackSpeed) {
            case "important":
                selectedMode = 0;
                break;
            case "self_destroy":
                selectedMode = 1;
                break;
            case "special":
                selectedMode = 2;
                break;
            case "read_recipt":
                selectedMode = 3;
                break;
        }
        switch (selectedMode) {
            case 0:
                selectImportantMode();
                break;
            case 1:
                selectSelfDestruct();
                break;
            case 2:
                // Special effects open a preview instead of setting a mode, so the options button
                // stays unmarked.
                attachmentSelected = false;
                openSpecialEffectPreview();
                break;
            case 3:
                selectReadReceipt();
                break;
        }
        attachButtonIcon.setImageResource(ViewIds.messageOptionsActiveIcon);
        ImageViewCompat.setImageTintList(attachButtonIcon, ColorStateList.valueOf(ContextCompat.getColor(activityRef.get(), ColorIds.themeColor)));
        bottomSheetView.findViewById(ViewIds2.messageOptionsButton).setSelected(true);
        collapseSheet();
    }

    private void selectReadReceipt() {
        // Both sheets are closed before the mode icon is shown.
        if (attachSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
            resetBottomSheet();
        if (emojiSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
            collapseSheet();
        ImageView statusIcon = findViewById(ViewIds2.modeStatusIcon);
        statusIcon.setImageResource(ViewIds.readReceiptIcon);
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setOnClickListener(activityRef.get());
        ImageViewCompat.setImageTintList(statusIcon, ContextCompat.getColorStateList(activityRef.get(), ColorIds.themeColor));
        // A mode is stored with the conversation id it was chosen in. Here and in self destruct
        // the id is kept only when a conversation exists.
        ChatDataManager.selfStatusCode = 5;
        if (conversation != null)
            ChatDataManager.selfPresenceText = conversation.id;
    }

    private void selectSelfDestruct() {
        if (attachSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
            resetBottomSheet();
        if (emojiSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
            collapseSheet();
        ImageView statusIcon = findViewById(ViewIds2.modeStatusIcon);
        statusIcon.setImageResource(ViewIds.selfDestructIcon);
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setOnClickListener(activityRef.get());
        ImageViewCompat.setImageTintList(statusIcon, ContextCompat.getColorStateList(activityRef.get(), ColorIds.themeColor));
        ChatDataManager.selfStatusCode = 3;
        if (conversation != null)
            ChatDataManager.selfPresenceText = conversation.id;
        updateActionButtons();
    }

    private void openSpecialEffectPreview() {
        if (attachSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
            resetBottomSheet();
        if (emojiSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
            collapseSheet();
        String composeText = messageEditText.getText().toString().trim();
        isMediaPicking = true;
        SpecialEffectPreviewActivity.start((EngageBaseActivity) activityRef.get(), composeText);
    }

    private void selectImportantMode() {
        if (attachSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
            resetBottomSheet();
        if (emojiSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
            collapseSheet();
        ImageView statusIcon = findViewById(ViewIds2.modeStatusIcon);
        statusIcon.setImageResource(ViewIds.importantIcon);
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setOnClickListener(activityRef.get());
        ImageViewCompat.setImageTintList(statusIcon, ContextCompat.getColorStateList(activityRef.get(), ColorIds.themeColor));
        ChatDataManager.selfStatusCode = 1;
        // Unlike the other modes, this reads conversation.id without a check, so conversation must
        // be non-null.
        ChatDataManager.selfPresenceText = conversation.id;
        updateActionButtons();
    }

    @Override
    public final void populateChatList() {
        attachmentSelected = false;
        ChatDataManager.selfStatusCode = 0;
        updateActionButtons();
        attachButtonIcon.setImageResource(ViewIds.messageOptionsIcon);
        ImageViewCompat.setImageTintList(attachButtonIcon, null);
        bottomSheetView.findViewById(ViewIds2.messageOptionsButton).setSelected(false);
        findViewById(ViewIds2.modeStatusIcon).setVisibility(View.GONE);
        collapseSheet();
    }

    @Override
    public final void checkTermsOfService() {
        attachmentSelected = false;
        ChatDataManager.selfStatusCode = 0;
        updateActionButtons();
        attachButtonIcon.setImageResource(ViewIds.messageOptionsIcon);
        ImageViewCompat.setImageTintList(attachButtonIcon, null);
        bottomSheetView.findViewById(ViewIds2.messageOptionsButton).setSelected(false);
        findViewById(ViewIds2.modeStatusIcon).setVisibility(View.GONE);
    }

    @Override
    public final void onValue(String effect) {
        loadingAnimation = findViewById(ViewIds2.effectAnimationView);
        // An unknown effect name keeps whatever animation was set before, and that one is played.
        switch (effect) {
            case "effectBalloons":
                loadingAnimation.setAnimation(ResourceIdsQuaternary.balloons);
                break;
            case "effectConfetti":
                loadingAnimation.setAnimation(ResourceIdsQuaternary.confetti);
                break;
        }
        loadingAnimation.addAnimatorListener(new ToolbarAnimatorListener(this));
        loadingAnimation.playAnimation();
    }

    @Override
    public final void onFileSelected(File file) {
        String popupText = messageEditText.getText().toString();
        String mConversationId = this.conversationId;
        ArrayList<FeedItem> selectedMediaList = new ArrayList<>();
        FeedItem selectedMediaDM = new FeedItem();
        // The key is the current time in milliseconds as text. body holds the file length in bytes
        // as text, so 2048 bytes gives "2048".
        selectedMediaDM.key = "" + System.currentTimeMillis();
        selectedMediaDM.title = file.getPath();
        selectedMediaDM.detail = file.getName();
        selectedMediaDM.isNew = true;
        selectedMediaDM.body = String.valueOf(file.length());
        selectedMediaDM.summary = "file";
        selectedMediaDM.timestamp = file.lastModified();
        selectedMediaDM.extra = MediaFileUtils.getExtensionWithDot(selectedMediaDM.title);
        selectedMediaList.add(selectedMediaDM);
        Intent intent = new Intent(activityRef.get(), AttachmentPreviewActivity.class);
        intent.putExtra("headerName", "File");
        intent.putExtra("captured_list", selectedMediaList);
        intent.putExtra("convId", mConversationId);
        intent.putExtra("fromKeyboard", true);
        intent.putExtra("fromChat", true);
        if (popupText != null)
            intent.putExtra("defaultMessage", popupText);
        // Request code 0 is shared with the gallery launch.
        startActivityForResult(intent, 0);
    }

    private void updateEffectButtonState(boolean active) {
        if (active) {
            TextView viewById = bottomSheetView.findViewById(ViewIds2.effectOptionText);
            ImageViewCompat.setImageTintList((ImageView) bottomSheetView.findViewById(ViewIds2.effectOptionIcon), ContextCompat.getColorStateList(activityRef.get(), ColorIds.themeColor));
            viewById.setSelected(true);
        } else {
            ((TextView) bottomSheetView.findViewById(ViewIds2.effectOptionText)).setSelected(false);
            ImageViewCompat.setImageTintList((ImageView) bottomSheetView.findViewById(ViewIds2.effectOptionIcon), null);
        }
    }

    private void configureDragLayout() {
        // The current step is copied first, before the layout switches to drag mode.
        currentSheet = currentStep;
        // The drag container is fixed at 190 x 160 dp with a 40 dp top inset.
        findViewById(ViewIds2.dragContainer).getLayoutParams().width = (UiUtils.dpToPixels(activityRef.get(), 190));
        findViewById(ViewIds2.dragContainer).getLayoutParams().height = (UiUtils.dpToPixels(activityRef.get(), 160));
        findViewById(ViewIds2.dragContentLayout).setPadding(0, UiUtils.dpToPixels(activityRef.get(), 40),0,0);
        findViewById(ViewIds2.dragLayout).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.defaultLayout).setVisibility(View.GONE);
        findViewById(ViewIds2.pickerLayout).setVisibility(View.GONE);
        // Each drag target gets its own listener instance.
        findViewById(ViewIds2.dragTargetStart).setOnDragListener(new ComposeDragListener(this));
        findViewById(ViewIds2.dragTargetEnd).setOnDragListener(new ComposeDragListener(this));
        findViewById(ViewIds2.dragHintLayout).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.inputRowLayout).setVisibility(View.GONE);
        ((ImageView) findViewById(ViewIds2.dragIconView)).setImageResource(ViewIds.dragIcon);
        ImageView menuIcon = findViewById(ViewIds2.arrowIcon);
        menuIcon.setVisibility(View.VISIBLE);
        // The arrow is turned upside down and given 10 dp of bottom padding.
        menuIcon.setRotation(180);
        menuIcon.setPadding(0,0,0, UiUtils.dpToPixels(activityRef.get(), 10));
        findViewById(ViewIds2.hintText).setVisibility(View.GONE);
        findViewById(ViewIds2.modeStatusText).setVisibility(View.GONE);
        findViewById(ViewIds2.dragBackgroundLayout).setBackgroundColor(getResources().getColor(ColorIds.dragBackgroundColor));
        TextView rightTitle = findViewById(ViewIds2.rightTitleText);
        // Any pending animation on the title is cleared before it is recoloured.
        rightTitle.setAnimation(null);
        rightTitle.setTextColor(getResources().getColor(ColorIds.dragTitleColor));
        findViewById(ViewIds2.topHintText).setVisibility(View.GONE);
        findViewById(ViewIds2.bottomHintText).setVisibility(View.GONE);
    }
	LinearLayout typingContainer;
	private boolean ackPending;
	private int secondsElapsed;
	private boolean isMediaPicking;
	Runnable timerTick;

	/**
	 * Restores the full-size panel: the height wraps its content, drag targets are removed,
	 * long-click handlers are set again and the panel content is hidden until it is filled.
	 */
	final void resetLayout() {
		View compose = findViewById(ViewIds2.bottomPanel);
		compose.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
		currentSheet = -1;

		findViewById(ViewIds2.panelHeader).setVisibility(View.GONE);
		findViewById(ViewIds2.compactPanelHeader).setVisibility(View.GONE);

		findViewById(ViewIds2.dropZoneStart).setOnDragListener(null);
		findViewById(ViewIds2.dropZoneEnd).setOnDragListener(null);

		findViewById(ViewIds2.panelLeftButton).setOnLongClickListener(new ComposeLongClickListener(MAComposeScreen.this, (byte) 0));
		findViewById(ViewIds2.panelRightButton).setOnLongClickListener(new ComposeLongClickListener(MAComposeScreen.this, (byte) 0));

		findViewById(ViewIds2.panelLeftButton).setAlpha(1f);
		findViewById(ViewIds2.panelRightButton).setAlpha(1f);

		findViewById(ViewIds2.panelOverlay).setVisibility(View.GONE);
		findViewById(ViewIds2.audioPanel).setVisibility(View.GONE);
		findViewById(ViewIds2.compactPanelFooter).setVisibility(View.GONE);

		((ImageView)findViewById(ViewIds2.panelLeftButton)).setImageResource(ViewIds.icPanelLeft);
		((ImageView)findViewById(ViewIds2.panelRightButton)).setImageResource(ViewIds.icPanelRight);

		findViewById(ViewIds2.dragHandle).setVisibility(View.GONE);

		findViewById(ViewIds2.panelTitleBar).setVisibility(View.VISIBLE);
		showModeBanner();

		findViewById(ViewIds2.panelRightButton).setVisibility(View.VISIBLE);
		findViewById(ViewIds2.panelLeftButton).setVisibility(View.VISIBLE);
		findViewById(ViewIds2.panelContent).setVisibility(View.INVISIBLE);
		findViewById(ViewIds2.panelActionBar).setVisibility(View.INVISIBLE);

		findViewById(ViewIds2.timerLabel).setVisibility(View.GONE);
		findViewById(ViewIds2.timerIndicator).setVisibility(View.GONE);
		findViewById(ViewIds2.panelStatusText).setVisibility(View.VISIBLE);
		// Stops the timer updates so they do not keep running against the now-hidden timer label.
		uiHandler.removeCallbacks(timerTick);

	}

	/**
	 * Switches to the compact panel: sheet state becomes collapsedMode, the preview is fixed at
	 * 150x200 dp and both drop zones accept drags.
	 */
	private void applyCompactLayout() {
		currentSheet = collapsedMode;
		findViewById(ViewIds2.previewContainer).getLayoutParams().width= UiUtils.dpToPixels(activityRef.get(),150f);
		findViewById(ViewIds2.previewContainer).getLayoutParams().height=UiUtils.dpToPixels(activityRef.get(),200f);
		findViewById(ViewIds2.panelContent).setPadding(0,0,0,0);

		findViewById(ViewIds2.compactPanelHeader).setVisibility(View.VISIBLE);
		findViewById(ViewIds2.panelHeader).setVisibility(View.GONE);

		findViewById(ViewIds2.panelLeftButton).setVisibility(View.GONE);
		findViewById(ViewIds2.audioPanel).setVisibility(View.GONE);
		findViewById(ViewIds2.compactPanelFooter).setVisibility(View.VISIBLE);

		findViewById(ViewIds2.dropZoneStart).setOnDragListener(new ComposeDragListener(MAComposeScreen.this));
		findViewById(ViewIds2.dropZoneEnd).setOnDragListener(new ComposeDragListener(MAComposeScreen.this));

		((ImageView)findViewById(ViewIds2.panelRightButton)).setImageResource(ViewIds.icPanelRightCompact);

		ImageView drag = (ImageView) findViewById(ViewIds2.dragHandle);
		drag.setVisibility(View.VISIBLE);
		drag.setRotation(0f);
		drag.setPadding(0,UiUtils.dpToPixels(activityRef.get(),10f),0,0);

		findViewById(ViewIds2.panelTitleBar).setVisibility(View.GONE);
		findViewById(ViewIds2.panelSubtitle).setVisibility(View.GONE);

		findViewById(ViewIds2.panelContent).setVisibility(View.INVISIBLE);
		findViewById(ViewIds2.panelActionBar).setVisibility(View.INVISIBLE);

		findViewById(ViewIds2.bottomPanel).setBackgroundResource(ViewIds.bgCompactPanel);
		TextView view1 = (TextView) findViewById(ViewIds2.panelStatusText);
		view1.setTextColor(getResources().getColor(ColorIds.panelStatusTextColor));
		view1.setAnimation(null);

		findViewById(ViewIds2.timerLabel).setVisibility(View.GONE);
		findViewById(ViewIds2.timerIndicator).setVisibility(View.GONE);
	}

	/**
	 * Returns false only for a read-only conversation whose status is 1 when the user is not its
	 * note owner, not a system user and it is not marked favorite; a null or writable conversation
	 * always passes.
	 */
	private boolean checkSendPermission() {
		if(null != conversation) {
			if(conversation.readOnly) {
				PageItem tempBreak = (PageItem)conversation;

				if(tempBreak.status == 1) {
					// Each of these three conditions alone lets the user post, so the alert below
					// is shown only when all three fail.
					if((null != Engage.felixId && Engage.felixId.equals(conversation.note)) || Utility.isSystemUser(activityRef.get()) || tempBreak.favorite)
						return true;

					UiUtils.showAlertDialog(activityRef.get(), getString(StringIds.postNotAllowed),"");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Both dialog buttons report to this activity's onClick, which must tell them apart by view
	 * id.
	 */
	private void showAttachDialog() {
		attachDialog = UiUtils.createTextDialogRes(
				activityRef.get(),
				activityRef.get(),
				StringIds.confirmAction,StringIds.confirmActionMessage);
		((Button)attachDialog.findViewById(ViewIds2.dialogPositiveButton)).setText(StringIds.confirmAction);
		((Button)attachDialog.findViewById(ViewIds2.dialogNegativeButton)).setText(StringIds.cancel);
		attachDialog.findViewById(ViewIds2.dialogPositiveButton).setOnClickListener(activityRef.get());
		attachDialog.findViewById(ViewIds2.dialogNegativeButton).setOnClickListener(activityRef.get());

		attachDialog.show();
	}

	/**
	 * Does nothing without an attachment path. Codes 1000, 1001, 1002 and 1006 pick a MIME filter,
	 * and any other code passes an empty string.
	 */
	private void openMediaPicker(int mediaType) {
		if (null != attachmentPath) {
			String mime = "";
			if (mediaType == 1000) {
				mime = "image/*";
			} else if (mediaType == 1001) {
				mime = "video/*";
			} else if (mediaType == 1002) {
				mime = "audio/*";
			} else if (mediaType == 1006) {
				mime = "*/*";
			}
			MediaFileUtils.openFileWithMime(attachmentPath, mime, activityRef.get(), mainHandler);
		}
	}

	/**
	 * Request code 1000. finishOnBack is cleared so coming back from the member list does not
	 * close this screen.
	 */
	protected final void openAckMembers(String msgId) {
		launchedForResult = true;
		finishOnBack = false;
		isActive = true;
		Intent intent = new Intent(getApplicationContext(),MessageAckMembersList.class);
		intent.putExtra("msgId", msgId);
		intent.putExtra("convId",conversationId);
		startActivityForResult(intent, 1000);
		UiUtils.applyEnterTransition(activityRef.get());
	}

	private void openCreateAckScreen() {

		launchedForResult = true;
		isActive = true;
		// The screen opens only with the premium preference set or when the app type is not 6;
		// otherwise the call does nothing.
		if(getSharedPreferences(PrefKeys.PREFS_NAME,0).getBoolean("premium_subscribe_pref", false) || EngageApp.loadAppType() != 6) {
			Intent intent = new Intent(activityRef.get(), CreateAckMsgScreen.class);
			// ackType 0 and 1 both map to index 0, and higher values shift down by one, e.g. 3
			// gives 2.
			intent.putExtra("selectedIndex", ackType == 0 ? 0 : (ackType - 1));
			startActivityForResult(intent, 1023);
			UiUtils.applyBackTransition(activityRef.get());
		}
	}

	/**
	 * Passes the current draft text along and allows multiple selection. The result comes back
	 * under request code 8, and any failure is only logged.
	 */
	private void openFileChooser() {
		try {
			Intent intent = new Intent(activityRef.get(), FileChooserView.class);
			intent.putExtra("defaultMessage", messageEditText.getText().toString());
			intent.putExtra("isMultipleSelection", true);
			intent.putExtra("convId", conversationId);
			intent.putExtra("fromChat", true);
			launchedForResult = true;
			startActivityForResult(intent, 8);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Both the description and the group permission must allow the user; a system user passes
	 * both.
	 */
	final void resendMessage(ChatMessage message) {
		boolean isAdmin = conversation.note != null && conversation.note.equals(Utility.getFelixId(activityRef.get()));

		if (Utility.isSystemUser(activityRef.get()) || conversation.description.equalsIgnoreCase(PrefKeys.PERMISSION_EVERYONE) ||
				(conversation.description.equalsIgnoreCase(PrefKeys.PERMISSION_ADMINS) && (isAdmin || conversation.favorite))) {

			if (Utility.isSystemUser(activityRef.get()) || conversation.group.equalsIgnoreCase(PrefKeys.PERMISSION_EVERYONE) ||
					(conversation.group.equalsIgnoreCase(PrefKeys.PERMISSION_ADMINS) && (isAdmin || conversation.favorite))) {
				// flags2 is reset before the resend so the message no longer carries its earlier
				// state.
				message.flags2 = 0;
				if (messageAdapter != null) {
					messageAdapter.scrollToMessage(message);
				}
				sendChatMessage(new String(message.body), message);
			}
		}
	}

	/**
	 * Dismisses only a dialog that exists and is showing.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Validates recipients and text first, then reuses an existing one-to-one chat when possible,
	 * and only otherwise goes to the server to create a conversation.
	 */
	private void sendMessage2(String messageType) {

		selectedMembers = recipientInput.getRecipients();
		if (selectedMembers == null || selectedMembers.isEmpty())
		{
			Utility.showToast(activityRef.get(), getResources().getString(StringIds.noRecipients),0);
			return;
		}

		// if the message is empty or space hence don't let them send
		String message_Trim=messageEditText.getText().toString();
		// Whitespace-only text counts as empty, so "   " is rejected just like "".
		if (message_Trim.trim().length()<=0){
			Utility.showToast(activityRef.get(), getResources().getString(StringIds.emptyMessage),0);
			return;
		}

		// added because if it is one-to-one chat then b4 doing anything
		// check if the conversation already exists... if yes then send msg there else create a conv n post msg there.
		if (selectedMembers.size() == 1)
		{
			// search if colleague is found
			Colleague colleague = selectedMembers.get(0);
			ColleagueCache.getInstance();
			colleague = ColleagueCache.getColleague(colleague.felixId);
			if ((colleague != null) && (colleague.alias != null) && !colleague.alias.isEmpty())
			{
				// found a colleague... if user selected 1 contact then check if conversation exists and send msg
				startConversation(colleague,message_Trim);
				return;
			}
		} else if (selectedMembers.size() == 2) {
			String myemail = getSharedPreferences(PrefKeys.PREFS_NAME, 0).getString("my email", "");
			Colleague colleague = null;
			// if user selected 2 contacts then check if one of them is me
			if (selectedMembers.get(0).fax.equals(myemail)) {
				colleague = selectedMembers.get(1);
			} else if (selectedMembers.get(1).fax.equals(myemail)) {
				colleague = selectedMembers.get(0);
			} else {
				colleague = null;
			}

			// if found the colleague then no need to worry of
			// existing conversation... just send the msg
			// to this colleague
			if (colleague != null) {
				ColleagueCache.getInstance();
				colleague = ColleagueCache.getColleague(colleague.felixId);
			}

			if ((colleague != null) && (colleague.alias != null) && !colleague.alias.isEmpty()) {
				// found a colleague... check if conversation exists and send msg
				startConversation(colleague,message_Trim);
				return;
			}
		}


		// else maybe 1 of the users is not a colleague... or more than 1 users are selected ..
		// therefore create the new conversation by calling the API

		// below are the variables which will be populated by existing and (or) new contacts
		if (Utility.isNetworkConnected2(getApplicationContext())) {
			// A blank messageType starts a new conversation first.
			if (messageType.trim().length() == 0) {
				showProgressDialog();
			}

			if (null != attachmentPath) {

				if(null != attachmentName && attachmentName.trim().length()> 0 ){

					// The upload is queued only when external storage is mounted; otherwise
					// nothing is sent and no toast is shown.
					if(Environment.getExternalStorageState().equalsIgnoreCase(android.os.Environment.MEDIA_MOUNTED) ) {

						try {
							// The user name is URL-encoded as UTF-8, which Java always supports,
							// so the catch below only logs.
							String[] param = new String[]{
									"https://" + Engage.companyDomain + "." + Engage.baseDomain
											+ "/fu?attachment_type=IM&felix_id="
											+ Engage.felixId + "&user_name=" + URLEncoder.encode(Engage.userName, "UTF-8")
											+ "&upload_type=UFO&get_response=Y",
									attachmentPath, "DEADBEEF", attachmentName };
							ListRequest listRequest = new ListRequest(param, activityRef.get(), null);
							TransactionQManager.getInstance().addUploadAttachment(listRequest);
						} catch (UnsupportedEncodingException e) {
							ErrorLogger.log(e);
						}
					}

				} else {
					Utility.showToast(activityRef.get(), getString(StringIds.invalidAttachment), 1);
					return;
				}


			} else {
				StringBuffer str1=new StringBuffer();
				StringBuffer str2=new StringBuffer();

				for (int i=0;i<selectedMembers.size();++i) {
					// felixId must be empty or numeric; an empty or null id becomes 0 and is
					// checked against the cache below.
					long id = (selectedMembers.get(i).felixId != null && !selectedMembers.get(i).felixId.isEmpty()) ? Long.parseLong(selectedMembers.get(i).felixId) : 0;

					// if felix id is null then below value of id would be 0
					// else we would have the felix id as long value
					if (id > 0) {
						str1.append(selectedMembers.get(i).felixId+":");
					} else {
						// look the colleague up in the colleague cache
						ColleagueCache.getInstance();
						ColleagueCache.getInstance();
						// A zero-id member found in the cache still goes into the id list; any
						// other member is added by its fax value instead.
						Colleague colleagueTemp = ColleagueCache.findInVector(ColleagueCache.allColleagues, selectedMembers.get(i).felixId);
						if (colleagueTemp == null) {
							str2.append(selectedMembers.get(i).fax+":");
						} else {
							// all colleagues are stored in the cache, so
							// even though not fetched through the server api, we can just proceed...
							str1.append(selectedMembers.get(i).felixId+":");
						}
					}
				}

				String convUserFelixids = str1.toString();
				// Drops the trailing colon, e.g. "12:34:" becomes "12:34"; an empty list stays
				// empty.
				convUserFelixids = (convUserFelixids.isEmpty() ? convUserFelixids : convUserFelixids.substring(0, convUserFelixids.length() - 1));

				String convUserEmails = str2.toString();
				convUserEmails = (convUserEmails.isEmpty() ? convUserEmails : convUserEmails.substring(0, convUserEmails.length() - 1));

				String topicTrim= messageEditText.getText().toString();
				RequestUtility.createConversation(activityRef.get(), convUserFelixids, convUserEmails, topicTrim, messageType,
						selectedMembers.size(), "", "", "", ChatDataManager.engageComm);

			}

		} else {
			showNoNetworkMessage();
		}
	}

	/**
	 * The colleague's alias is used as the conversation id, so the caller must make sure it is
	 * non-empty.
	 */
	private void startConversation(Colleague colleague,String message) {
		conversationId = colleague.alias;
		selectedContact = colleague;
		colleagueFelixId = colleague.felixId;

		ConversationCache.getInstance();
		setCurrentChat(ConversationCache.getConversation(conversationId));
		if (conversation == null) {
			// A conversation created here is locked, so the message is held back (ackPending)
			// instead of being sent at once.
			setCurrentChat(ConversationCache.getInstance().addChat(conversationId, new String[]{colleagueFelixId, Engage.pendingIntentData.felixId}, getApplicationContext(), true, true, selectedContact.reapAt));
			if (conversation != null) {
				conversation.locked = true;
				isActive = false;
			}
		} else if (!conversation.locked && conversation.items.size() == 0) {
			conversation.locked = true;
			isActive = false;
		}
		showConversation();
		refreshTopic();
		// Sends right away only into a conversation that already has items and is unlocked; every
		// other case sets ackPending.
		if (conversation.items.size() != 0 && !conversation.locked) {
			sendAttachmentMessage(message);
			ackPending = false;
		} else {
			ackPending = true;
		}

	}

	// Added For Attachments
	private void sendAttachmentMessage(String messageType) {

		if (null != attachmentPath) {

			if (!Utility.isNetworkConnected2(getApplicationContext())) {
				showNoNetworkMessage();
				return;
			}

			String text = messageType;
			if (text == null || text.trim().length()<=0) {
				return;
			}

			// Set before the name and storage checks, so it is true even when the attachment is
			// rejected below.
			attachmentSent = true;

			if(null != attachmentName && attachmentName.trim().length()> 0 ){
				if(Environment.getExternalStorageState().equalsIgnoreCase(android.os.Environment.MEDIA_MOUNTED) ) {
					long currentTimeMillis = System.currentTimeMillis();
					// The current time in milliseconds is used both as the local id and as the
					// timestamp of the pending message.
					pendingMessage = new ChatMessage(Engage.felixId, String.valueOf(currentTimeMillis),
							"".getBytes(), (byte) 2, (byte) 1,
							Long.parseLong(String.valueOf(currentTimeMillis)),Engage.userName);
					DocumentItem docItem = new DocumentItem(System.currentTimeMillis()+"", attachmentName,	"", attachmentPath, "",
							tempFileDate, tempFileSize,
							"", "" + pendingMessage.localId, "",
							pendingMessage.senderName, "", "0", "",
							"N", "N",
							"N", "", "");

					String ext = MediaFileUtils.getFileExtension(attachmentPath);
					if(MediaFileUtils.isImageExtension(ext)) {
						try {

							// The image is decoded at reduced size, then center-cropped to a
							// thumbSize square. The decoded source is recycled only after the
							// cropped copy has been wrapped in a drawable.
							Bitmap bitmap = MediaFileUtils.decodeSampledFile(attachmentPath, (int)getResources().getDimension(ResourceIdsPrimary.attachmentThumbSize), (int)getResources().getDimension(ResourceIdsPrimary.attachmentThumbSize));
							Bitmap output = MediaFileUtils.centerCropBitmap(bitmap, (int)getResources().getDimension(ResourceIdsPrimary.attachmentThumbSize), (int)getResources().getDimension(ResourceIdsPrimary.attachmentThumbSize));

							docItem.icon = new BitmapDrawable(getResources(), output);
							// The catch logs the error and the item is still marked as an image,
							// just without an icon.
							if(null != bitmap) bitmap.recycle();
						} catch (Exception e) {
							ErrorLogger.log(e);
						}
						docItem.rating="image";
						pendingMessage.layoutType = 9;
					} else if(MediaFileUtils.isVideoExtension(ext)) {
						docItem.icon = new BitmapDrawable(getResources(), ChatDataManager.getDefaultVideoThumbnail(activityRef.get()));
						docItem.rating="video";
						pendingMessage.layoutType = 18;
					} else if (MediaFileUtils.isAudioExtension(ext)) {
						docItem.rating="audio";
						pendingMessage.layoutType = 16;
					} else {
						docItem.icon = getResources().getDrawable(MediaFileUtils.getFileIconRes(attachmentPath));
						pendingMessage.layoutType = 14;
					}

					pendingMessage.attachment = docItem;
					if(null != conversation) {
						// Posted only when a conversation is attached, so no pending item is shown
						// without one.
						Message msg = mainHandler.obtainMessage(2, -180, -180);
						mainHandler.sendMessage(msg);
					}
				} else {
					Utility.showToast(activityRef.get(), getString(StringIds.invalidAttachment), 1);
				}
			}

			// The typed text becomes the body of the attachment message.
			if (text.trim().length() != 0) {
				pendingMessage.body = text;
			}

			ConversationCache.getInstance();
			Folder cachedConversation = ConversationCache.getConversation(conversationId);
			if (cachedConversation != null) {
				Message msg = mainHandler.obtainMessage(2, -181, -181, cachedConversation);
				mainHandler.sendMessage(msg);
			}

		} else {
			sendTextMessage(messageType, false);
		}

	}

	/**
	 * Queues the same upload request as sendMessage2, and shows a toast only when the attachment
	 * name is blank.
	 */
	private void uploadAttachment() {

		if(null != attachmentName && attachmentName.trim().length()> 0 ){

			if(Environment.getExternalStorageState().equalsIgnoreCase(android.os.Environment.MEDIA_MOUNTED) ) {
				try {
					String[] param = new String[] { "https://" + Engage.companyDomain + "." + Engage.baseDomain
							+ "/fu?attachment_type=IM&felix_id=" +
							Engage.felixId + "&user_name=" + URLEncoder.encode(Engage.userName, "UTF-8") +
							"&upload_type=UFO&get_response=Y",
							attachmentPath, "DEADBEEF", attachmentName };
					ListRequest listRequest = new ListRequest(param, activityRef.get(), null);
					TransactionQManager.getInstance().addUploadAttachment(listRequest);
				} catch (UnsupportedEncodingException e) {
					ErrorLogger.log(e);
				}
			}

		} else {
			Utility.showToast(activityRef.get(), getString(StringIds.invalidAttachment), 1);
		}

	}


	/**
	 * A null message skips building and sending, but the status reset at the end still runs.
	 */
	private void sendTextMessage(String message, boolean isGiphy) {
		if (message != null) {

			long currentTimeMillis = System.currentTimeMillis();
			ChatMessage chatMessage = new ChatMessage(Engage.felixId, String.valueOf(currentTimeMillis),
					message.getBytes(), (byte) 0, (byte) 1,
					Long.parseLong(String.valueOf(currentTimeMillis)), Engage.userName);

			chatMessage.formattedTime = DateTimeUtils.getRelativeTime(chatMessage.timestamp);
			if (!isGiphy) {
				// 1: important, 3: time bomb, 5: read receipt
				chatMessage.mMsgstatusCode = ChatDataManager.selfStatusCode;
				if (chatMessage.mMsgstatusCode == 1) {

					if (chatMessage.conversation != null && chatMessage.conversation.readOnly) {
						AnalyticsTracker.trackEvent("a_team_conversation", "conversation", "messages_stats", "important_msg");
					} else {
						AnalyticsTracker.trackEvent("a_coworker_conversation", "conversation", "messages_stats", "important_msg");
					}

				} else if (chatMessage.mMsgstatusCode == 3) {
					if (chatMessage.conversation != null && chatMessage.conversation.readOnly) {
						AnalyticsTracker.trackEvent("a_team_conversation", "conversation", "messages_stats", "time_bomb_msg");
					} else {
						AnalyticsTracker.trackEvent("a_coworker_conversation", "conversation", "messages_stats", "time_bomb_msg");
					}
				} else if (chatMessage.mMsgstatusCode == 5) {
					if (chatMessage.conversation != null && chatMessage.conversation.readOnly) {
						AnalyticsTracker.trackEvent("a_team_conversation", "conversation", "messages_stats", "read_receipt_msg");
					} else {
						AnalyticsTracker.trackEvent("a_coworker_conversation", "conversation", "messages_stats", "read_receipt_msg");
					}
				}
			}

			// Any non-zero status code marks the message. On the Giphy path the code is never set
			// from selfStatusCode.
			if (chatMessage.mMsgstatusCode != 0) {
				chatMessage.hasStatusCode = true;
			}

			// Effects apply only when enabled and no status code is active. A non-empty
			// draftMessage always wins, and keyword detection runs only when it is empty.
			// draftMessage must not be null here.
			if (Engage.effectsEnabled && ChatDataManager.selfStatusCode == 0) {
				if (draftMessage.equals("")) {
					if (Postreader.containsKeyword(message, PrefKeys.BALLOON_KEYWORDS)) {
						chatMessage.effectName = "effectBalloons";
					} else if (Postreader.containsKeyword(message, PrefKeys.CONFETTI_KEYWORDS)) {
						chatMessage.effectName = "effectConfetti";
					} else if (Postreader.containsKeyword(message, PrefKeys.CELEBRATION_KEYWORDS)) {
						chatMessage.effectName = "effectConfetti";
					} else {
						chatMessage.effectName = draftMessage;
					}
				} else {
					chatMessage.effectName = draftMessage;
				}
			} else {
				chatMessage.effectName = "";
			}

			if (isGiphy) {
				if (chatMessage.conversation != null && chatMessage.conversation.readOnly) {
					AnalyticsTracker.trackEvent("a_team_conversation", "conversation", "messages_stats", "send_msg_gif");
				} else {
					AnalyticsTracker.trackEvent("a_coworker_conversation", "conversation", "messages_stats", "send_msg_gif");
				}
				chatMessage.layoutType = 12;
				chatMessage.subType = 20;
			} else {
				chatMessage.layoutType = 7;
			}

			if (null != conversation) {
				chatMessage.conversation = conversation;
				// The message is posted to the UI handler before it is sent, so it appears in the
				// list straight away.
				Message msg = mainHandler.obtainMessage(2, -177, -177, chatMessage);
				mainHandler.sendMessage(msg);
				// Only the outgoing text has "&" escaped to "&amp;". The local chatMessage keeps
				// the raw bytes.
				sendChatMessage(message.replaceAll("&", "&amp;"), chatMessage);
				// Makes this message the conversation's latest one and moves its timestamp
				// forward.
				conversation.cover = chatMessage;
				conversation.updateTimestamp(chatMessage.timestamp);
				if (!isGiphy) {
					focusMessageInput();
				}
				new StringBuilder("last message assigned ").append(conversation.cover);
			}
		}
		// After a status-coded send (1, 3 or 5), the attach button, the media tab selection and
		// the adapter selection are reset.
		if(ChatDataManager.selfStatusCode == 1 || ChatDataManager.selfStatusCode == 3 || ChatDataManager.selfStatusCode == 5) {
			populateChatList();
			attachButtonIcon.setImageResource(ViewIds.icAttachDefault);
			ImageViewCompat.setImageTintList(attachButtonIcon,null);
			bottomSheetView.findViewById(ViewIds2.mediaOptionTab).setSelected(false);
			attachmentAdapter.clearSelection();
		}
	}

	/**
	 * Clears the acknowledgement type and lets the typing helper run again.
	 */
	private void resetAttachState() {
		ackType = 0;
		if (inputHelper != null) inputHelper.setSuppressed(false);
	}
    protected View headerView;

    protected String colleagueId;

    boolean isEditing;
    /**
     * The id of the oldest loaded message, sent as the cursor when paging.
     */
    String lastMessageId = "0";
    int pageSize;

    ActionMode actionMode;
    private boolean isEditMode;
    private int activeTab;
	// --- Pending send state ---
    private String pendingMessage2;
    private boolean fromNotification;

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
            if (loadingAnimation != null && loadingAnimation.isAnimating()) {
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
                    messageAdapter.clearItems();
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
    public final Response2 handleServerResponse(HttpRequest2 request) {
        // Headers are read before the super call, and the request code comes from request.requestCode. A
        // cached response skips the whole live branch and reaches only the final else-if.
        HashMap headers = request.response.headers;
        Response2 response = super.handleServerResponse(request);
        int requestCode = request.requestCode;

        if (timeoutTimer != null)
            timeoutTimer.cancel();

        if (!response.fromCache) {
            if (response.failed) {
                String responseBody = response.body;
                Message msg = uiHandler.obtainMessage(2, -149, -149);
                uiHandler.sendMessage(msg);

                // Live failures post what=1 with arg1 = request code and arg2 = 4; the switch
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
                // Everything from here on handles responses whose failed flag is false.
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
                                    Colleague contact = ColleagueCache.getColleague(junctionId);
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
                            AnalyticsTracker.trackEvent("a_coworker_conversation");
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
        } else if (response.failed && (requestCode == 258 || requestCode == 286 || requestCode == 287) && conversation != null) {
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
        // Only the status codes 1, 3 and 5 (important, time bomb, read receipt) count as
        // attachments, with codes T (S for the acknowledgement kind 2 picked on
        // CreateAckMsgScreen, as the -181 send maps it), D and R. Any other value is sent as a
        // plain message.
        if (msgObj.mMsgstatusCode == 1) {
            isAttachment = true;
            mediaType = ackType == 2 ? "S" : "T";
        } else if (msgObj.mMsgstatusCode == 3) {
            isAttachment = true;
            mediaType = "D";
        } else if (msgObj.mMsgstatusCode == 5) {
            isAttachment = true;
            mediaType = "R";
        } else {
            isAttachment = false;
        }
        // mediaSet is raised for every non-zero status code, including ones not flagged as
        // attachments above.
        if (msgObj.mMsgstatusCode != 0) {
            msgObj.mediaSet = true;
        }
        // A GIF (sub type 20) appends "GIF" as a twelfth field. The first eleven fields keep the same
        // order in both calls, so they must change together.
        if (msgObj.subType != 0 && msgObj.subType == 20) {
            new StringBuilder("sendMessage() msgObj.id ").append(msgObj.id);
            // A missing or read-only conversation is sent as "groupchat"; only a loaded, writable
            // one is sent as "chat".
            Utility.sendChatMessage(new String[]{
                    Engage.attachId, conversationId, Engage.attachUrl,
                    (conversation != null && !conversation.readOnly) ? "chat" : "groupchat",
                    msgObj.id, Engage.TAG2, chatText, isAttachment ? "true" : "false", mediaType,
                    msgObj.attachment != null ? msgObj.attachment.id : "", msgObj.extraInfo != null ? msgObj.extraInfo.fourth : "",
                    "GIF"}, msgObj, activityRef.get());
        } else {
            new StringBuilder("sendMessage() msgObj.id ").append(msgObj.id);
            Utility.sendChatMessage(new String[]{
                    Engage.attachId, conversationId, Engage.attachUrl,
                    (conversation != null && !conversation.readOnly) ? "chat" : "groupchat",
                    msgObj.id, Engage.TAG2, chatText, isAttachment ? "true" : "false", mediaType,
                    msgObj.attachment != null ? msgObj.attachment.id : "", msgObj.extraInfo != null ? msgObj.extraInfo.fourth : ""},
                    msgObj,
                    activityRef.get()
            );
        }

        // The attach state is reset after every send attempt, whatever its outcome.
        resetAttachState();
    }
	private ListView optionsList;
	private TextView drawerTitle;
	private SimpleDraweeView avatarView;
	private TextView statusText;
	Dialog activeDialog;
	protected String peerColleagueId;
	boolean autoPlayVideo;

	private int scrollOffset;
	private int lastTextLength;


	private void showConversation() {
		isBroadcastMode = false;
		setupHeaderView();
		findViewById(ViewIds2.compose_bar).setVisibility(View.VISIBLE);
		// readOnly conversations get the conversation header. The others get the peer's contact
		// header and are marked hidden.
		findViewById(ViewIds2.property_layout).setVisibility(View.VISIBLE);

		if (conversation.readOnly) {
			renderConversationHeader(conversation);
		} else {
			selectPeer(conversation);
			conversation.hidden = true;
		}

	}

	/**
	 * Needs at least two links. Only the first two are looked at: the first one is taken unless it
	 * is the current user, and then the second is taken.
	 */
	private void selectPeer(Folder conv) {

		if ((conv != null) && (conv.links != null) && !conv.links.isEmpty()
				&& (conv.links.size() >= 2)) {

			// Pick the member that is not the current user
			Link link = conv.links.get(0);
			if (link.target.name.equals(Engage.currentUserId)) {
				link = conv.links.get(1);
			}
			selectedContact = ColleagueCache.colleaguesById.get(link.target.name);
			renderContactHeader(selectedContact);
			renderContactHeader(selectedContact);
			// peerColleagueId is set even when the cache has no colleague for that id, so
			// selectedContact can be null here.
			peerColleagueId = link.target.name;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			// The raw touch coordinates are recorded on every event, whatever view receives it.
			scrollOffset = (int) ev.getX();
			lastTextLength = (int) ev.getY();

			View v = getCurrentFocus();
			// Focus is read before dispatch, so the cursor is restored on the input that was
			// focused when the touch arrived.
			boolean ret = super.dispatchTouchEvent(ev);

			if (v instanceof EditText && v.getId() == ViewIds2.message_input) {
				EditText w = (EditText) v;
				w.setCursorVisible(true);

			}
			return ret;
		} catch (Exception e) {
			return false;
		}
	}


	/**
	 * The list and adapter are created once. Later calls only rebind the conversation to the
	 * existing adapter.
	 */
	private void setupMessageList() {
		if (messageList == null) {
			messageList = findViewById(ViewIds2.message_list);
			layoutManager = new SafeLinearLayoutManager(this,activityRef.get());
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			messageList.setLayoutManager(layoutManager);
			messageList.setItemAnimator(null);
			messageList.setPlayerSelector(PlayerSelector.DEFAULT);
			messageList.setEmptyView(findViewById(ViewIds2.empty_view));

		}
		messageList.setVisibility(View.VISIBLE);
		if (messageAdapter == null) {

			messageAdapter = new ChatMessageAdapter2(messageList, activityRef.get(), conversation, activityRef.get(), activityRef.get(), handler, inputHelper, activityRef.get());


			messageAdapter.setHeaderShown(false);
			messageList.setAdapter(messageAdapter);
		} else {
			messageAdapter.setConversation(conversation);
		}

		messageAdapter.setLoading(autoPlayVideo);


		if(conversation != null) {
			// For a conversation with no items, the empty view is hidden first and then registered
			// again with the list.
			if((conversation.items != null) && (conversation.items.size() == 0)) {

				findViewById(ViewIds2.empty_view).setVisibility(View.GONE);
				messageList.setEmptyView(findViewById(ViewIds2.empty_view));

			}
		}
		updateAutoDestructBanner();
		if ((conversation != null) && (conversation.properties != null) && (conversation.properties.size() > 0)) {
			updateMemberAvatars();
		} else {
			View rcvPropertyLayout = findViewById(ViewIds2.property_layout);
			rcvPropertyLayout.setVisibility(View.GONE);
		}
		if (dismissPending) {
			Message message = handler.obtainMessage(2, -137, -137);
			handler.sendMessage(message);
		}
	}

	/**
	 * This is the same setup without the empty-view handling. An existing adapter keeps its
	 * current conversation.
	 */
	private void setupMessageListNoEmpty() {
		if (messageList == null) {
			messageList = findViewById(ViewIds2.message_list);
			layoutManager = new SafeLinearLayoutManager(this, activityRef.get());
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			messageList.setLayoutManager(layoutManager);
			messageList.setItemAnimator(null);
			messageList.setEmptyView(findViewById(ViewIds2.empty_view));
			messageList.setPlayerSelector(PlayerSelector.DEFAULT);
		}
		messageList.setVisibility(View.VISIBLE);
		if (messageAdapter == null) {

			messageAdapter = new ChatMessageAdapter2(messageList, activityRef.get(), conversation, activityRef.get(), activityRef.get(), handler, inputHelper, activityRef.get());

			messageAdapter.setHeaderShown(false);
			messageList.setAdapter(messageAdapter);
		}
		messageAdapter.setLoading(autoPlayVideo);
		updateAutoDestructBanner();
		if ((conversation != null) && (conversation.properties != null) && (conversation.properties.size() > 0)) {
			updateMemberAvatars();
		} else {
			View rcvPropertyLayout = findViewById(ViewIds2.property_layout);
			rcvPropertyLayout.setVisibility(View.GONE);
		}
		if (dismissPending) {
			Message message = handler.obtainMessage(2, -137, -137);
			handler.sendMessage(message);
		}
	}

	private void hideEmptyState() {
		if(conversation != null) {
			if((conversation.items != null) && (conversation.items.size() == 0)) {
				findViewById(ViewIds2.empty_view).setVisibility(View.GONE);
				messageList.setEmptyView(findViewById(ViewIds2.empty_view));

			}
		}

	}


	private void updateAutoDestructBanner() {
		if (Engage.autoDestructEnabled && Utility.isAutoDestruction(activityRef.get())) {

			findViewById(ViewIds2.auto_destruct_layout).setVisibility(View.VISIBLE);
			findViewById(ViewIds2.auto_destruct_button).setOnClickListener(activityRef.get());
			SharedPreferences sharedPreferences = getSharedPreferences(PrefKeys.PREFS_NAME, 0);
			String autoDestructTimer = sharedPreferences.getString("auto_destruct_value", "n");
			TextView autoDestructMsg = findViewById(ViewIds2.auto_destruct_text);

			// "r" means destruct on read, otherwise the value is a number of hours
			if (autoDestructTimer.equalsIgnoreCase("r")) {
				autoDestructMsg.setText(getString(StringIds.auto_destruct_on_read));
			} else {
				// The stored value is a count of hours, and integer division truncates it to whole
				// days. For example, "5" gives 0 days and shows "5 hours", "36" gives 1 and shows
				// one day, "47" also shows one day, and "72" shows 3 days.
				int days = Integer.parseInt(autoDestructTimer) / 24;
				if (days <= 0) {
					if (autoDestructTimer.equalsIgnoreCase(("1"))) {
						autoDestructMsg.setText(String.format(getString(StringIds.auto_destruct_format), getString(StringIds.one_hour)));
					} else {
						autoDestructMsg.setText(String.format(getString(StringIds.auto_destruct_format), autoDestructTimer + " " + getString(StringIds.hours)));
					}
				} else if (days == 1) {
					autoDestructMsg.setText(String.format(getString(StringIds.auto_destruct_format), getString(StringIds.one_day)));
				} else {
					autoDestructMsg.setText(String.format(getString(StringIds.auto_destruct_format), days + " " + getString(StringIds.days)));
				}

			}
		} else {
			findViewById(ViewIds2.auto_destruct_layout).setVisibility(View.GONE);
		}
	}

	private void updateMemberAvatars() {


		// The strip is shown only if the conversation has properties, or is not read-only and has
		// non-blank extra text. It also stays hidden while the overlay is visible.
		if((conversation != null) && ((conversation.properties != null && conversation.properties.size() > 0 )
				|| (!conversation.readOnly && (conversation.extraText != null && conversation.extraText.trim().length() > 0)))
				&& (findViewById(ViewIds2.overlay_view).getVisibility() != View.VISIBLE)) {
			View rcvPropertyLayout = findViewById(ViewIds2.property_layout);
			rcvPropertyLayout.setVisibility(View.VISIBLE);


			Hashtable<String, PresenceInfo2> userProperty = conversation.properties;
			View root =null;
			Activity activity = activityRef.get();
			if ((userProperty != null) && (userProperty.size() > 0)) {
				LinearLayout ll = findViewById(ViewIds2.member_avatars_layout);
				// The avatar row is rebuilt from scratch on each call. Hashtable key order is
				// unspecified, so the order of avatars can change between calls.
				ll.removeAllViews();
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

				for (Enumeration<String> e = conversation.properties.keys(); e.hasMoreElements(); ) {

					String uid = e.nextElement();
					PresenceInfo2 presenceInfo = conversation.properties.get(uid);
					root = layoutInflater.inflate(ResourceIds.member_avatar_item, null);
					SimpleDraweeView img = root.findViewById(ViewIds2.member_avatar);
					ImageView presence = root.findViewById(ViewIds2.member_presence);
					presence.setVisibility(View.VISIBLE);
					ColleagueCache.getInstance();
					Colleague contact = ColleagueCache.getColleague(uid);
					img.setVisibility(View.VISIBLE);
					img.getHierarchy().setPlaceholderImage(contact!=null?ChatDataManager.avatarForContact(activity, contact):activity.getResources().getDrawable(ViewIds.default_avatar));

					if(contact!=null) {
						if(!contact.isDeleted) {
							if (presenceInfo != null) {
								if (presenceInfo.userId != null) {
									// The space escaping is written back into presenceInfo. Later
									// calls find no spaces, so repeating it has no further effect.
									presenceInfo.userId=presenceInfo.userId.replaceAll(" ", "%20");
									img.setImageURI(Uri.parse(presenceInfo.userId));
								} else {
									img.setImageURI(Uri.EMPTY);
								}
							}  else if(contact.email!=null){
								img.setImageURI(Uri.parse(contact.email.replaceAll(" ", "%20")));
							} else {
								img.setImageURI(Uri.EMPTY);
							}
						} else {
							img.setImageURI(Uri.EMPTY);
						}
					}else{
						img.setImageURI(Uri.EMPTY);
					}

					if((presenceInfo != null) && (presenceInfo.status == 10001)) {
						presence.setBackgroundResource(ViewIds.typing_animation);
						AnimationDrawable frameAnimation = (AnimationDrawable) presence.getBackground();
						// The animation is started in a posted runnable rather than at once, so it
						// starts only after the view has been laid out.
						presence.post(new AnimationStartRunnable(this, frameAnimation));
					}

					// Status 10002 stops the animation and dims the avatar to half opacity. Any
					// other status restores full opacity.
					if ((presenceInfo != null) && (presenceInfo.status == 10002)) {

						presence.setBackgroundResource(ViewIds.typing_animation);
						AnimationDrawable frameAnimation = (AnimationDrawable) presence.getBackground();
						if (frameAnimation != null)
							frameAnimation.stop();
						if (img.getVisibility() == View.VISIBLE) {
							img.setAlpha(0.5F);
						}

					} else {
						if (img.getVisibility() == View.VISIBLE) {
							img.setAlpha((float) 1.0);
						}
					}
					ll.addView(root);

				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					((View) ll.getParent()).setBackground(new BitmapDrawable());
				} else {
					((View) ll.getParent()).setBackgroundDrawable(new BitmapDrawable());
				}

				((View) ll.getParent()).getBackground().setAlpha(240);
				findViewById(ViewIds2.member_strip).setVisibility(View.VISIBLE);


				// For a pinned, non-read-only conversation, extra text replaces the typing header.
				// Without extra text the whole strip is cleared and hidden.
				if (!conversation.readOnly && conversation.pinned){
					if(conversation.extraText != null && conversation.extraText.length()>0){
						findViewById(ViewIds2.typing_header).setVisibility(View.GONE);
						TextView pinnedText = findViewById(ViewIds2.pinned_text);
						pinnedText.setVisibility(View.VISIBLE);
						findViewById(ViewIds2.pinned_layout).setVisibility(View.VISIBLE);
						pinnedText.setText(conversation.extraText);
						findViewById(ViewIds2.member_strip).setVisibility(View.VISIBLE);

					}else{
						findViewById(ViewIds2.typing_header).setVisibility(View.GONE);
						findViewById(ViewIds2.pinned_layout).setVisibility(View.GONE);
						((LinearLayout) findViewById(ViewIds2.member_avatars_layout)).removeAllViews();
						findViewById(ViewIds2.member_strip).setVisibility(View.GONE);
					}

				}
			}else{

				LinearLayout ll = findViewById(ViewIds2.member_avatars_layout);
				ll.removeAllViews();
				findViewById(ViewIds2.member_strip).setVisibility(View.GONE);

			}
		} else {
			View rcvPropertyLayout = findViewById(ViewIds2.property_layout);
			rcvPropertyLayout.setVisibility(View.GONE);

			findViewById(ViewIds2.pinned_layout).setVisibility(View.GONE);
		}

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Menu entries are matched by their tag text against localized strings, so every entry
		// needs a non-null tag.
		String msg = view.getTag().toString();
		if (msg.equals(getString(StringIds.view_members))) {
			Intent intent = new Intent(getApplicationContext(), ProjectMembersScreen.class);
			intent.putExtra("projectId", conversation.name);
			intent.putExtra("FROM_LINK", false);
			intent.putExtra("showHeader", true);
			// The flag is set before launching, so the base screen can tell this navigation from
			// leaving the app.
			launchingScreen = true;
			startActivityForResult(intent, 1);
			UiUtils.applyEnterTransition(activityRef.get());
		}else if(msg.equals(getString(StringIds.group_settings))){
			// Group settings open only for read-only conversations. Other taps on this entry do
			// nothing.
			if(conversation != null && conversation.readOnly){
				launchingScreen = true;
				Intent intent = new Intent(getApplicationContext(),
						MAGroupSettingsScreen.class);
				intent.putExtra("projectId", conversation.name);
				intent.putExtra("canInvite", conversation.notifyOnChange);
				startActivityForResult(intent, 1);
				UiUtils.applyEnterTransition(activityRef.get());
			}
		}
	}

	private void openProjectMembers() {
		Intent intent = new Intent(getApplicationContext(), ProjectMembersScreen.class);
		intent.putExtra("projectId", conversation.name);
		intent.putExtra("FROM_LINK", false);
		intent.putExtra("showHeader", true);
		launchingScreen = true;
		startActivityForResult(intent, 1);
		UiUtils.applyEnterTransition(activityRef.get());
	}


	@Override
	public final void onSelectIndex(int index){

		// Routed through the handler so the selection is processed on the handler's thread.
		Message message = handler.obtainMessage(2, -164, -164, Integer.valueOf(index));
		handler.sendMessage(message);

	}

	@Override
	public final void onLoaded(final HashMap result){
		if(result.containsKey("data")){
			ChatMessage eventMsg = (ChatMessage)result.get("data");


			// The match is by object identity with the open conversation, not by name.
			if((eventMsg != null) && (eventMsg.conversation != null ) && (eventMsg.conversation == conversation)){

				// The conversation is reset to the default state and refreshed only when it is in
				// neither the default nor the final state, so a repeated event does nothing.
				if(!(conversation.description.equalsIgnoreCase(PrefKeys.DEFAULT_STATE) || conversation.description.equalsIgnoreCase(PrefKeys.FINAL_STATE))) {

					eventMsg.conversation.description = PrefKeys.DEFAULT_STATE;

					Message message = handler.obtainMessage(2, -3, -3, "CONV_004");
					handler.sendMessage(message);

					RequestUtility.fetchWatchedFeeds(activityRef.get(), 0, "0", "");
				}
			}else{
				// A message for another conversation only raises a notice naming that
				// conversation.
				if(eventMsg.conversation != null ) {
					Message message = handler.obtainMessage(-1, -162, 1, getString(StringIds.conversation_notice, eventMsg.conversation.name2.toString()));
					handler.sendMessage(message);
				}
			}


		}

	}


	@Override
	public final void onParams(final HashMap result){

		try{
			new StringBuilder("gotPush() BEGIN ").append(result);
			if(result != null && result.containsKey("pushType")){

				int pushType = (Integer) result.get("pushType");

				if(pushType != -1){

					if(pushType != 8){
						if(pushType == 12){
							String to = "" + result.get("to");
							if(conversationId != null && to.equals(conversationId)){
								String msgID = (String)result.get("msgID");
								if(msgID != null){
									Message message = handler.obtainMessage(2, -214, -214, (ChatMessage)conversation.findItem(msgID));
									handler.sendMessage(message);
								}
							}
						}
					}else{
						// Presence update of the selected contact in this conversation
						String uid = (String)result.get("from");
						// Forwarded only when the push says presence was pushed, comes from the
						// selected contact's jid, and that contact's alias is this conversation's
						// name.
						if(result.containsKey("presence_pushed") && (Boolean)result.get("presence_pushed") && (selectedContact != null)
								&& uid.equals(selectedContact.jid) && ((selectedContact.alias != null) && selectedContact.alias.equals(conversation.name))){
							Message message = handler.obtainMessage(2, -139, -139, selectedContact);
							handler.sendMessage(message);
						}
					}
				}else if(result.containsKey("code")){

					String code = (String)result.get("code");
					if(code.equalsIgnoreCase("CONV_003")){
						String uid = (String)result.get("from");
						ConversationCache.getInstance();
						final Folder conv= ConversationCache.getConversation(uid);
						if((conv != null) && (conv == conversation)){
							Message message = handler.obtainMessage(2, -3, -3, code);
							handler.sendMessage(message);

						}else{
							if (conv != null){
								Message message = handler.obtainMessage(-1, -162, 1, getString(StringIds.conversation_notice, conv.name2.toString()));
								handler.sendMessage(message);
							}

						}
					}

					// This check is separate from the CONV_003 check above, so a CONV_003 code
					// also reaches the else branch and resets presence and the reconnect flag.
					if(code.equalsIgnoreCase("CONV_004")){
						String uid = (String)result.get("from");
						ConversationCache.getInstance();
						final Folder conv= ConversationCache.getConversation(uid);
						if((conv != null) && (conv == conversation)){
							Message message = handler.obtainMessage(2, -3, -3, code);
							handler.sendMessage(message);
						}
					}else{
						final SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFS_NAME, 0);
						SharedPreferences.Editor prefEditor = prefs.edit();
						String presenceText = prefs.getString("self_presence", "Offline");
						// "Busy" maps to presence 4. Anything else, including the "Offline"
						// default, maps to 3.
						setPresence(presenceText.equalsIgnoreCase("Busy") ? 4 : 3);
						prefEditor.putBoolean("isReconnect", false);
						prefEditor.commit();
						Message message = handler.obtainMessage(2, -1, -1);
						handler.sendMessage(message);

					}
				} else {
					final SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFS_NAME, 0);
					final SharedPreferences.Editor prefEditor = prefs.edit();
					String presenceText = prefs.getString("self_presence", "Offline");
					setPresence(presenceText.equalsIgnoreCase("Busy") ? 4 : 3);
					prefEditor.putBoolean("isReconnect", false);
					prefEditor.commit();
					Message message = handler.obtainMessage(2, -1, -1);
					handler.sendMessage(message);

				}
				// Push type 9 passes through the branches above without a match, so it is handled
				// only here. It looks up the message by "message_id" rather than "msgID".
				if(pushType == 9){
					String msgID = (String)result.get("message_id");
					Message message = handler.obtainMessage(2, -214, -214, (ChatMessage)conversation.findItem(msgID));
					handler.sendMessage(message);
				}
			}else if((result != null) && result.containsKey("preview_medium") && (messageAdapter != null)){
				messageAdapter.setConversation(conversation);
			}
			// This runs for every payload, whatever its push type.
			if(result != null && result.containsKey("msgSubType") && ((String)result.get("msgSubType")).equalsIgnoreCase("UUP")){
				Message message = handler.obtainMessage(2, -197, -197);
				handler.sendMessage(message);
			}
		}catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}


	/**
	 * Saves the presence text, updates the current user's cached colleague if present, and then
	 * mirrors the value into the pending intent data.
	 */
	private void setPresence(int value) {

		String presenceText = Utility.getPresenceText(value);

		ColleagueCache.getInstance();
		Colleague contact = ColleagueCache.getColleague(Engage.currentUserId);
		SharedPreferences.Editor prefEditor = getSharedPreferences(PrefKeys.PREFS_NAME, 0).edit();
		prefEditor.putString("self_presence", presenceText);
		prefEditor.commit();
		if (contact != null) {
			contact.presence = (byte) value;
			contact.presenceText = presenceText;
		}

		if(Engage.pendingIntentData != null) {
			Engage.pendingIntentData.presence = (byte) value;
			Engage.pendingIntentData.presenceText = Utility.getPresenceText(value);
			Message message = handler.obtainMessage(2, -167, -167);
			handler.sendMessage(message);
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

	@Override
	public final void onResumeScreen(){

		super.onResumeScreen();
		// Back in front after onPause cleared the chat listener and presenceHandler: set them again
		// (at creation onResumeWork has already run, or runs once the push service has started).
		if (PushService.running && ChatDataManager.presenceHandler != activityRef.get()) {
			onResumeWork();
		}

	}

	@Override
	public final void handleEvent(final ChatMessage message) {

		final ChatMessage eventMsg = message;

		// This runs for every event before the message type is checked.
		ChatDataManager.removeJid(conversationId);

		if(eventMsg.messageType == 5){
			super.handleEvent(message);
		}else if(eventMsg.messageType == 12) {
			if (eventMsg.conversation != null && conversationId != null && eventMsg.conversation.name.equals(
					conversationId)) {
				super.handleEvent(message);
			} else {
				finishIfConversationMatches(message);
			}
		} else if(eventMsg.messageType == 13){
			if (eventMsg.conversation != null && conversationId != null && eventMsg.conversation.name.equals(conversationId)){
				Message hanlderMessage = handler.obtainMessage(2, -214, -214, message);
				handler.sendMessage(hanlderMessage);
				return;
			}

		}else if((eventMsg.messageType == 18) || (eventMsg.messageType == 19 ) ){

				if(eventMsg.conversation != null && conversationId != null && eventMsg.conversation.name.equals(conversationId)){
					messageAdapter.setConversation(conversation);

					Message hanlderMessage = handler.obtainMessage(2, -213, eventMsg.messageType);
					handler.sendMessage(hanlderMessage);
					return;
				}

		}else if(eventMsg.messageType == 15){
			if (eventMsg.conversation != null && conversationId != null && eventMsg.conversation.name.equals(conversationId)){
				Message hanlderMessage = handler.obtainMessage(2, -202, -202);
				handler.sendMessage(hanlderMessage);
				return;
			}

		}
		else if(eventMsg.senderId != null && eventMsg.senderId.equals(Engage.currentUserId) && eventMsg.messageType == 11){

			if (eventMsg.conversation != null && conversationId != null && eventMsg.conversation.name.equals(conversationId)){
				finishIfConversationMatches(message);
			}

		}
		else if((eventMsg.conversation == null) || ((eventMsg.conversation != null) && (conversation != null) && eventMsg.conversation.name.equalsIgnoreCase(conversation.name)) ) {
			updateUnreadBadge();
			if(messageAdapter != null) {
				messageList.setVisibility(View.VISIBLE);
				// The refresh is posted so the adapter never changes during a layout pass. If a
				// layout is still being computed when the runnable runs, that refresh is skipped.
				messageList.post(() -> {
					if (messageAdapter != null) {
						if (!messageList.isComputingLayout()) {
							messageAdapter.updateConversation(conversation);
							messageAdapter.notifyItemInserted(messageAdapter.getItemCount() - 1);
						}
					}
				});
			}


			if (conversation != null) {
				if(conversation.readOnly){
					renderConversationHeader(conversation);
				}else{
					selectPeer(conversation);
				}
			}

			// Avatars are rebuilt unless action mode is on. When hasMembers is false they are
			// rebuilt regardless.
			if(((conversation != null) && !actionModeActive) || !hasMembers){
				updateMemberAvatars();
			}else {
				View rcvPropertyLayout = findViewById(ViewIds2.property_layout);
				rcvPropertyLayout.setVisibility(View.GONE);
			}
			if(messageList != null) {
				layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
				int pastVisibleItems = layoutManager.findLastCompletelyVisibleItemPosition();
				if (messageList.getAdapter() != null) {
					int totalItemCount = messageList.getAdapter().getItemCount();
					messageList.post(new ShowButtonRunnable(this, eventMsg));
					// Only auto-scroll when the user is already near the bottom
					if ((totalItemCount - pastVisibleItems) <= 2) {
						layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
						if (scrollPosition == 0 || scrollPosition == -1) {

							layoutManager.scrollToPosition(messageList.getAdapter().getItemCount() - 1);
						}

					}
				}
			}
	}
	}

	@Override
	protected final void finishIfConversationMatches(ChatMessage msg) {
		super.finishIfConversationMatches(msg);
		// Expects msg.conversation to be non-null. The screen closes with result 1015 only when
		// the name matches ignoring case.
		if((conversationId != null) && msg.conversation.name.equalsIgnoreCase(conversationId)){
			setResult(1015);
			finish();
		}
	}
    Toolbar toolbar;

	private void initializeScreen()
	{
		hasFocus = true;
		Bundle extras;
        galleryIntent = getIntent();
        extras = galleryIntent.getExtras();
        if (extras != null) {
            isBroadcastMode = extras.getBoolean("isNewConversation");
            finishOnBack = extras.getBoolean("fromInfo");
            fromNotification = extras.getBoolean("FROM_NOTIFICATION");
            conversationId = extras.getString("conv_id");
            colleagueFelixId = extras.getString("colleague_felix_id");
            dismissPending = extras.getBoolean("SCROLL_TO_END");
        }
        int screenLayoutId = R.layout.activity_compose;
        ConversationCache.getInstance();
        // The conversation is looked up before any layout is set because the readOnly and admin
        // check picks how the layout is applied.
        setCurrentChat(ConversationCache.getConversation(conversationId));
        if (conversation != null && conversation.readOnly && Utility.isAdminOf(conversation)) {
            setDrawerContentView(R.layout.activity_compose);
        } else {
            setContentView(screenLayoutId);
        }
        isActive = false;
        bottomSheetView = findViewById(R.id.compose_bottom_bar);
        bottomSheetContainer = (LinearLayout) findViewById(R.id.bottom_sheet_container);
        bottomSheetContainer.setVisibility(View.GONE);
        messageList = (EmptyRecyclerView) findViewById(R.id.message_list);
        messageList.setAnimation(null);
        // The layout manager is built with this activity and the activity from activityRef;
        // activityRef must already be set before this method runs.
        layoutManager = new SafeLinearLayoutManager(this, activityRef.get());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        messageList.setLayoutManager(layoutManager);
        messageList.setPlayerSelector(PlayerSelector.DEFAULT);
        messageList.setEmptyView(findViewById(R.id.empty_view));
        // Touches on the layer over the message list go to SheetTouchListener rather than straight
        // to the list.
        findViewById(R.id.list_touch_layer).setOnTouchListener(new SheetTouchListener(this));
        layoutManager = (LinearLayoutManager) messageList
                .getLayoutManager();
        messageList.addOnScrollListener(new ComposeScrollListener(this));
        contentView = findViewById(R.id.compose_root_layout);

        // This activity is the global layout listener for the root view, so it is called on every
        // layout pass of the screen.
        contentView.getViewTreeObserver()
                .addOnGlobalLayoutListener(activityRef.get());


        // The static compose text map is emptied each time this screen is set up, so entries from
        // an earlier screen do not carry over.
        ChatDataManager.composeTextMap.clear();
        
        recipientInput = (MACustomMultiAutoCompleteTextView) findViewById(R.id.recipient_input);

        // The sheet is reset before its callback is attached, so this initial hide is not
        // delivered to SheetStateCallback.
        attachSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.attach_bottom_sheet));
        mediaSheetBehavior = attachSheetBehavior;
        resetBottomSheet();
        attachSheetBehavior.setBottomSheetCallback(new SheetStateCallback(this));

        inputHelper = new com.ms.engage.utils.TypingIndicatorHandler();

        messageEditText = (ChatCustomEditText) findViewById(R.id.message_edit_text);
        messageEditText.setRichContentInstertedListener(MAComposeScreen.this);
        messageEditText.setOnEditorActionListener(new ComposeEditorActionListener(this));
        // The text is cleared only once a conversation is resolved. The typing helper is attached
        // only when the chat or team helper flag is on.
        if (messageEditText != null && conversation != null) {
            messageEditText.setText("");
            if (EngageApp.isChatInputHelperEnabled || EngageApp.isTeamInputHelperEnabled) {
                inputHelper.attach(
                        messageEditText, activityRef.get(), conversation);
            }
            
        }

        Utility.isMsgSettingsEnabled(activityRef.get());
        attachmentContainer = (LinearLayout) findViewById(R.id.send_button_layout);
        attachmentContainer.setOnClickListener(activityRef.get());
        // the GIF button of the bottom bar opens the GIF picker
        findViewById(ViewIds2.aP).setOnClickListener(activityRef.get());
        // the header's invite control adds colleagues to the chat
        findViewById(ViewIds2.aL).setOnClickListener(activityRef.get());
        
        attachmentContainer.setSelected(false);
        attachmentContainer.setTag("send");

        ViewPressEffects.attach(attachmentContainer);

        // Outside broadcast mode, the header and action rows are shown. The keyboard starts hidden
        // unless the screen was opened with "fromInfo".
        if (!isBroadcastMode) {
        	findViewById(R.id.conversation_header_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.conversation_actions_layout).setVisibility(View.VISIBLE);

            if (!finishOnBack) {
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } else {
            // In broadcast mode the recipient field scrolls and gets its own focus and touch
            // handling, and the conversation actions are removed.
            recipientInput.setMovementMethod(new ScrollingMovementMethod());
            recipientInput.setOnFocusChangeListener(new ComposeFocusListener(
                    this));
            recipientInput.setOnTouchListener(new ComposeTouchListener(this));
            findViewById(R.id.conversation_actions_layout).setVisibility(View.GONE);
            AnalyticsTracker.logEvent("a_new_conversation");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupHeaderView();
        
        // The conversation is resolved in order. First comes the cache. If that misses and a
        // colleague id is present, a new conversation is created for that colleague and
        // Engage.felixId. Failing that, the store is tried and a hit is moved to the front of the
        // cache. Conversations obtained by either fallback are marked locked.
        if (conversationId != null) {
            ConversationCache.getInstance();
            setCurrentChat(ConversationCache.getConversation(conversationId));
            if (colleagueFelixId != null) {
                ColleagueCache.getInstance();
                selectedContact = ColleagueCache.getColleague(colleagueFelixId);
            }
            if (conversation == null) {
                if (colleagueFelixId != null) {
                    setCurrentChat(
                            ConversationCache.getInstance().createConversation(
                                    conversationId, new String[]{colleagueFelixId,
                                            Engage.felixId},
                                    getApplicationContext(),
                                    true, true, (selectedContact != null ? selectedContact.name : "")
                            ));
                    conversation.locked = true;
                } else {
                    ConversationCache2.getInstance();
                    setCurrentChat(ConversationCache2.getConversation(conversationId));
                    if (conversation != null) {
                        ConversationCache.getInstance();
                        ConversationCache.putConversationFirst(conversation, getApplicationContext(), true);
                        conversation.locked = true;
                    }
                }

            }
        } else if (colleagueFelixId != null) {
            ColleagueCache.getInstance();
            selectedContact = ColleagueCache.getColleague(colleagueFelixId);
            if (selectedContact != null) {
                conversationId = selectedContact.conversationId;
                if (conversationId != null && conversation == null) {
                    ConversationCache.getInstance();
                    setCurrentChat(ConversationCache.getConversation(conversationId));
                    if (conversation == null) {
                        new StringBuilder("onServiceStartCompleted() :: Engage.myUser ").append(Engage.myUser);

                        setCurrentChat(
                                ConversationCache.getInstance().createConversation(
                                        conversationId, new String[]{colleagueFelixId,
                                                Engage.myUser.felixId},
                                        getApplicationContext(), true, true, (selectedContact != null ? selectedContact.name : "")
                                ));
                        if (conversation != null) {
                            conversation.locked = true;
                        }
                    }
                }
            }
        }
        ConversationCache.getInstance();
        Folder folderMessages = ConversationCache.getConversation(conversationId);
        // The history is reloaded when the cached folder is empty, marked dirty, or holds fewer
        // than 11 items. With 10 cached items a load starts; with 11 it does not. The dirty mark
        // is cleared right after the load is started.
        if (folderMessages != null && folderMessages.items != null && (folderMessages.items.size() == 0 || conversation.dirty ||
                folderMessages.items.size() < 11)) {
            startLoadingThread();
            folderMessages.dirty = false;
        }
        if (folderMessages != null && folderMessages.items != null) {
            folderMessages.items.isEmpty();
        }
        if (folderMessages != null) {

            if (folderMessages.readOnly) {
                AnalyticsTracker.logEvent("a_team_conversation");
            } else {
                AnalyticsTracker.logEvent("a_coworker_conversation");
            }
        }
        updateContactHeader();
        // the header's buttons (its tap opens the colleague's profile or the group's menu) once the conversation is known
        updateHeaderButtons();

        if (extras != null && (Object) extras.get("message") != null) {
            pendingMessage2 = (String) extras.get("message");
            ackType = (int) extras.get("ackType");
            if ((Object) extras.get("tempFilePath") != null) {
                attachmentPath = (String) extras.get("tempFilePath");
                attachmentName = (String) extras.get("tempFileName");
                tempFileSize = (String) extras.get("tempFileSize");
                tempFileDate = (String) extras.get("tempFileDate");
            }
            // A message handed in through the extras is not sent yet when the conversation has no
            // items or is still locked; ackPending records that it is waiting. Otherwise it is
            // sent at once.
            if (conversation.items.size() == 0 || conversation.locked) {
                ackPending = true;
            } else {
                sendAttachmentMessage(pendingMessage2);
                ackPending = false;
            }
        }
        // selfStatusCode is shared state in ChatDataManager. It survives only when this
        // conversation's id matches ChatDataManager.getCurrentSearchText(), compared ignoring
        // case. With no resolved conversation, or any other conversation, it is reset to 0 before
        // any UI reads it.
        if(conversation == null) {
            ChatDataManager.selfStatusCode = 0;
        } else {
            if (conversationId == null) {
                // Without an id from the intent, the conversation's name is used as its id from
                // here on.
                conversationId = conversation.name;
                if (!conversationId.equalsIgnoreCase(ChatDataManager.getCurrentSearchText())) {
                    ChatDataManager.selfStatusCode = 0;
                }
            } else if (!conversationId.equalsIgnoreCase(ChatDataManager.getCurrentSearchText())) {
                ChatDataManager.selfStatusCode = 0;
            } else {
                if (conversationId.equalsIgnoreCase(ChatDataManager.getCurrentSearchText())) {
                    String isReadOnly;
                    if (conversation.readOnly) {
                        isReadOnly = Engage.isTeamEndAnnouncementEnabled;
                    } else {
                        isReadOnly = Engage.isCoWorkerEndGroupConversationEnabled;
                    }
                    // A code of 3 is dropped when the end flag for this kind of conversation is
                    // "N". Read-only conversations use the team flag and the others use the
                    // co-worker flag.
                    if (isReadOnly.equalsIgnoreCase("N") && ChatDataManager.selfStatusCode == 3) {
                        ChatDataManager.selfStatusCode = 0;
                    }
                    // Codes 1, 3 and 5 each show the status icon with their own drawable and mark
                    // the options selector active. They also set attachmentSelected. Any other
                    // code leaves the icon and selector as the layout defines them.
                    if (ChatDataManager.selfStatusCode == 1) {
                        ImageView endButton = (ImageView) findViewById(R.id.conversation_status_icon);
                        endButton.setVisibility(View.VISIBLE);
                        endButton.setOnClickListener(activityRef.get());
                        endButton.setImageResource(R.drawable.novatar_56);
                        ImageViewCompat.setImageTintList(endButton, ContextCompat.getColorStateList(activityRef.get()
                                , R.color.status_tint));
                        ((ImageView) bottomSheetView.findViewById(R.id.options_icon)).setImageResource(R.drawable.options_icon_active);
                        ImageViewCompat.setImageTintList((ImageView) bottomSheetView.findViewById(R.id.options_icon),
                                ColorStateList.valueOf(ContextCompat.getColor(activityRef.get(), R.color.status_tint)));
                        bottomSheetView.findViewById(R.id.options_selector)
                                .setSelected(true);
                        attachmentSelected = true;
                    } else if (ChatDataManager.selfStatusCode == 3) {
                        ImageView endButton = (ImageView) findViewById(R.id.conversation_status_icon);
                        endButton.setVisibility(View.VISIBLE);
                        endButton.setImageResource(R.drawable.conversation_state_icon);
                        endButton.setOnClickListener(activityRef.get());
                        ImageViewCompat.setImageTintList(endButton, ContextCompat.getColorStateList(activityRef.get()
                                , R.color.status_tint));
                        ((ImageView) bottomSheetView.findViewById(R.id.options_icon)).setImageResource(R.drawable.options_icon_active);
                        ImageViewCompat.setImageTintList((ImageView) bottomSheetView.findViewById(R.id.options_icon),
                                ColorStateList.valueOf(ContextCompat.getColor(activityRef.get(), R.color.status_tint)));
                        bottomSheetView.findViewById(R.id.options_selector)
                                .setSelected(true);
                        attachmentSelected = true;
                    } else if (ChatDataManager.selfStatusCode == 5) {

                        ImageView endButton = (ImageView) findViewById(R.id.conversation_status_icon);
                        endButton.setVisibility(View.VISIBLE);
                        endButton.setImageResource(R.drawable.novatar_15);
                        endButton.setOnClickListener(activityRef.get());
                        ImageViewCompat.setImageTintList(endButton, ContextCompat.getColorStateList(activityRef.get()
                                , R.color.status_tint));
                        ((ImageView) bottomSheetView.findViewById(R.id.options_icon)).setImageResource(R.drawable.options_icon_active);
                        ImageViewCompat.setImageTintList((ImageView) bottomSheetView.findViewById(R.id.options_icon),
                                ColorStateList.valueOf(ContextCompat.getColor(activityRef.get(), R.color.status_tint)));
                        bottomSheetView.findViewById(R.id.options_selector)
                                .setSelected(true);
                        attachmentSelected = true;
                    }
                }
            }
        }
        // updateActionButtons reads selfStatusCode, so it must run after the adjustments above.
        // Otherwise a code left from another conversation would enable or dim the wrong buttons.
        updateActionButtons();
        updateUnreadBadge();
        SurfaceView pv = (SurfaceView) findViewById(R.id.camera_surface_view);
        cameraPreview = new CameraPreview(activityRef.get(), pv);
        ((FrameLayout) findViewById(R.id.camera_preview_container)).addView(cameraPreview);

        // Options appear in this order: important, read_recipt, self_destroy, special. Only
        // read_recipt is always present.
        List<String> options = new ArrayList<>();
        SharedPreferences sharedpreferences = getSharedPreferences(PrefKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
        String currentPlan = sharedpreferences.getString("current_plan", "");

        // Decide whether the "important" option is offered for this conversation
        boolean isImportantVisible = false;
        // Rules for offering "important". Any conversation that is not read-only always gets it.
        // For read-only ones, description ADMIN means admins only. Description MODERATOR or ALL
        // defers to group: ADMIN means admins only; MODERATOR means admins, the creator or
        // favorite conversations; ALL means everyone; any other group value hides it. Any other
        // description shows it.
        if (Engage.isImportantLabelEnabled && conversation != null) {
            if (conversation.readOnly) {
                boolean creator = false;
                // The current user counts as creator only when note equals Engage.felixId. A null
                // note means not the creator.
                if (conversation.note != null) {
                    creator = conversation.note.equals(Engage.felixId);
                }
                if (conversation.description.equalsIgnoreCase(PrefKeys.POST_PERMISSION_ADMIN)) {
                    if (Engage.isAdmin) {
                        isImportantVisible = true;
                    }
                } else if (conversation.description.equalsIgnoreCase(PrefKeys.POST_PERMISSION_MODERATOR)
                        || conversation.description.equalsIgnoreCase(PrefKeys.POST_PERMISSION_ALL)) {
                    if (conversation.group.equalsIgnoreCase(PrefKeys.POST_PERMISSION_ADMIN)) {
                        if (Engage.isAdmin) {
                            isImportantVisible = true;
                        }
                    } else if (conversation.group.equalsIgnoreCase(PrefKeys.POST_PERMISSION_MODERATOR)) {
                        if (Engage.isAdmin) {
                            isImportantVisible = true;
                        } else if (creator || conversation.favorite) {
                            isImportantVisible = true;
                        }
                    } else if (conversation.group.equalsIgnoreCase(PrefKeys.POST_PERMISSION_ALL)) {
                        isImportantVisible = true;
                    }
                } else {
                    isImportantVisible = true;
                }
            } else {
                isImportantVisible = true;
            }
        }
        if (isImportantVisible) {
            options.add("important");
        }
        // with it, the acknowledgement kind, which the Dk branch of onClick reads from the tag
        View ackKind = findViewById(ViewIds2.Dk);
        ackKind.setVisibility(isImportantVisible ? View.VISIBLE : View.GONE);
        ackKind.setTag(StringIds.eZ);
        ackKind.setOnClickListener(this);
        options.add("read_recipt");
        if (isEnableSelfDestructButton()) {
            options.add("self_destroy");
        }
        if(isSpecialEnabled()) {
            options.add("special");
        }

        attachButtonIcon = (ImageView) bottomSheetView.findViewById(R.id.options_icon);
        bottomSheetView.findViewById(R.id.options_button).setOnClickListener(this);
        mediaRecyclerView = (RecyclerView) findViewById(R.id.options_list);
        attachmentAdapter = new OptionsAdapter(options, this);
        mediaRecyclerView.setAdapter(attachmentAdapter);
        mediaRecyclerView.setLayoutManager(new LinearLayoutManager(activityRef.get()));
        emojiSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.options_bottom_sheet));
        emojiSheetBehavior.setBottomSheetCallback(new SheetStateListener(this));
        collapseSheet();
	}
	
	/**
	 * Only IME_ACTION_DONE is consumed. It hides the keyboard and returns true so the editor
	 * treats the action as handled; any other action returns false.
	 */
	final boolean onEditorDone(final int actionId)
	{
		boolean returnStatus = false;
		if (actionId == EditorInfo.IME_ACTION_DONE) 
		{
			Utility.hideKeyboard((Activity) (activityRef.get()));
            returnStatus = true;
        }
		return returnStatus;
	}

	/**
	 * This builds the same option list and sheet as the end of initializeScreen. The visibility
	 * rules in both places have to change together.
	 */
	private void setupOptionsSheet()
	{
		 List<String> options = new ArrayList<>();
	        SharedPreferences sharedpreferences = getSharedPreferences(PrefKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
	        String currentPlan = sharedpreferences.getString("current_plan", "");

	        // Decide whether the "important" option is offered for this conversation
	        boolean isImportantVisible = false;
	        if (Engage.isImportantLabelEnabled && conversation != null) {
	            if (conversation.readOnly) {
	                boolean creator = false;
	                if (conversation.note != null) {
	                    creator = conversation.note.equals(Engage.felixId);
	                }
	                if (conversation.description.equalsIgnoreCase(PrefKeys.POST_PERMISSION_ADMIN)) {
	                    if (Engage.isAdmin) {
	                        isImportantVisible = true;
	                    }
	                } else if (conversation.description.equalsIgnoreCase(PrefKeys.POST_PERMISSION_MODERATOR)
	                        || conversation.description.equalsIgnoreCase(PrefKeys.POST_PERMISSION_ALL)) {
	                    if (conversation.group.equalsIgnoreCase(PrefKeys.POST_PERMISSION_ADMIN)) {
	                        if (Engage.isAdmin) {
	                            isImportantVisible = true;
	                        }
	                    } else if (conversation.group.equalsIgnoreCase(PrefKeys.POST_PERMISSION_MODERATOR)) {
	                        if (Engage.isAdmin) {
	                            isImportantVisible = true;
	                        } else if (creator || conversation.favorite) {
	                            isImportantVisible = true;
	                        }
	                    } else if (conversation.group.equalsIgnoreCase(PrefKeys.POST_PERMISSION_ALL)) {
	                        isImportantVisible = true;
	                    }
	                } else {
	                    isImportantVisible = true;
	                }
	            } else {
	                isImportantVisible = true;
	            }
	        }
	        if (isImportantVisible) {
	            options.add("important");
	        }
	        options.add("read_recipt");
	        if (isEnableSelfDestructButton()) {
	            options.add("self_destroy");
	        }
	        if(isSpecialEnabled()) {
	            options.add("special");
	        }

	        attachButtonIcon = (ImageView) bottomSheetView.findViewById(R.id.options_icon);
	        bottomSheetView.findViewById(R.id.options_button).setOnClickListener(this);
	        mediaRecyclerView = (RecyclerView) findViewById(R.id.options_list);
	        attachmentAdapter = new OptionsAdapter(options, this);
	        mediaRecyclerView.setAdapter(attachmentAdapter);
	        mediaRecyclerView.setLayoutManager(new LinearLayoutManager(activityRef.get()));
	        emojiSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.options_bottom_sheet));
	        emojiSheetBehavior.setBottomSheetCallback(new SheetStateListener(this));
	        collapseSheet();
	}
	
	/**
	 * Mirrors Engage.isSpecialOptionEnabled at the time of the call.
	 */
	private static boolean isSpecialEnabled() {

		if(Engage.isSpecialOptionEnabled) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * There are three states. With code 3, attach, photo and audio are active, and the feature
	 * action is dimmed with no click handler; effect is left untouched. With code 1, all five
	 * actions lose their handlers and are dimmed to half opacity. In any other state all are
	 * active.
	 */
	private void updateActionButtons()
	{
		if(ChatDataManager.selfStatusCode == 3) {
            bottomSheetView.findViewById(R.id.attach_action).setAlpha(1.0f);
            bottomSheetView.findViewById(R.id.photo_action).setAlpha(1.0f);
            bottomSheetView.findViewById(R.id.audio_action).setAlpha(1.0f);
            bottomSheetView.findViewById(R.id.feature_action).setAlpha(0.5f);
            bottomSheetView.findViewById(R.id.attach_action).setOnClickListener(activityRef.get());
            bottomSheetView.findViewById(R.id.photo_action).setOnClickListener(activityRef.get());
            bottomSheetView.findViewById(R.id.audio_action).setOnClickListener(activityRef.get());
            // When the feature action flag is off, the button is removed from the layout instead
            // of dimmed.
            if (Engage.isFeatureActionEnabled) {
                bottomSheetView.findViewById(R.id.feature_action).setVisibility(View.VISIBLE);
                bottomSheetView.findViewById(R.id.feature_action).setOnClickListener(null);
            } else {
                bottomSheetView.findViewById(R.id.feature_action).setVisibility(View.GONE);
            }
        } else if (ChatDataManager.selfStatusCode == 1) {
            bottomSheetView.findViewById(R.id.attach_action).setOnClickListener(null);
            bottomSheetView.findViewById(R.id.photo_action).setOnClickListener(null);
            bottomSheetView.findViewById(R.id.audio_action).setOnClickListener(null);
            bottomSheetView.findViewById(R.id.effect_action).setOnClickListener(null);
            bottomSheetView.findViewById(R.id.feature_action).setOnClickListener(null);
            bottomSheetView.findViewById(R.id.attach_action).setAlpha(0.5f);
            bottomSheetView.findViewById(R.id.audio_action).setAlpha(0.5f);
            bottomSheetView.findViewById(R.id.photo_action).setAlpha(0.5f);
            bottomSheetView.findViewById(R.id.effect_action).setAlpha(0.5f);
            bottomSheetView.findViewById(R.id.feature_action).setAlpha(0.5f);
        } else {
            bottomSheetView.findViewById(R.id.attach_action).setOnClickListener(activityRef.get());
            bottomSheetView.findViewById(R.id.photo_action).setOnClickListener(activityRef.get());
            bottomSheetView.findViewById(R.id.audio_action).setOnClickListener(activityRef.get());
            bottomSheetView.findViewById(R.id.effect_action).setOnClickListener(activityRef.get());
            bottomSheetView.findViewById(R.id.attach_action).setAlpha(1.0f);
            bottomSheetView.findViewById(R.id.audio_action).setAlpha(1.0f);
            bottomSheetView.findViewById(R.id.photo_action).setAlpha(1.0f);
            bottomSheetView.findViewById(R.id.effect_action).setAlpha(1.0f);
            bottomSheetView.findViewById(R.id.feature_action).setAlpha(1.0f);
            if (Engage.isFeatureActionEnabled) {
                bottomSheetView.findViewById(R.id.feature_action).setVisibility(View.VISIBLE);
                bottomSheetView.findViewById(R.id.feature_action).setOnClickListener(activityRef.get());
            } else {
                bottomSheetView.findViewById(R.id.feature_action).setVisibility(View.GONE);
            }
        }

        boolean isReadOnly = false;
        if(conversation != null) {
            if (conversation.readOnly) {
                isReadOnly = Engage.isTeamEndAnnouncementEnabled.equals("N");
            } else {
                isReadOnly = Engage.isCoWorkerEndGroupConversationEnabled.equals("N");
            }
        }
        Engage.isImportantLabelEnabled = Utility.isImportantLabelShown(activityRef.get());

	}
	
	/**
	 * The end flag for the conversation kind decides the result. "N" gives false, "U" gives true,
	 * and "A" gives false whether or not the conversation is a favorite. Any other value gives
	 * true, as does having no conversation.
	 */
	private boolean isEnableSelfDestructButton() {
		String status;
		if(conversation != null) {
			if(conversation.readOnly) {
				status = Engage.isTeamEndAnnouncementEnabled;
			} else {
				status = Engage.isCoWorkerEndGroupConversationEnabled;
			}
			
			if(status.equals("N")) {
				return false;
			} else {
				if(status.equals("U")) {
					return true;
				} else if(status.equals("A")) {
					if(conversation.favorite == true) {
						return false;
					} else {
						return false;
					}
				} else {
					return true;
				}
			}
		} else {
			return true;
		}
	}
	
	/**
	 * The unread badge is supported for app type 6 or when the stored server version is at least
	 * "12.8". A missing version defaults to "0.0" and does not qualify.
	 */
	private void updateUnreadBadge() {
        boolean isGreaterThan128 = false;
        SharedPreferences sharedpreferences = getSharedPreferences(PrefKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
        String currentEngageVersion = sharedpreferences.getString("mangoapps_current_version", "0.0");
        // The parts are compared as numbers. "12.8" and "13.0" pass; "0.0" and "12.7" do not.
        if ((Utility.compareVersions(currentEngageVersion, "12.8")) >= 0) {
            isGreaterThan128 = true;
        }
        boolean isUnreadbadgeSupported = false;
        if ((EngageApp.loadAppType() == 6) || isGreaterThan128) {
            isUnreadbadgeSupported = true;
        }
        if (isUnreadbadgeSupported) {
            TextView text = (TextView) findViewById(R.id.unread_count_text);
            // The badge shows only when firstPos is 1. lastPos picks the text: 1 uses the single
            // form, 5 uses the multiple form with "5", and 0 or less uses the generic label.
            if (conversation != null && conversation.firstPos == 1) {
                findViewById(R.id.unread_count_layout).setVisibility(
                        View.VISIBLE);
                if (conversation != null) {
                    findViewById(R.id.unread_count_layout).setOnClickListener(activityRef.get());
                    if (conversation.lastPos == 1) {
                        text.setText(String.format(getString(R.string.unread_message_count_single), "" + conversation.lastPos));
                    } else if (conversation.lastPos > 1) {
                        text.setText(String.format(getString(R.string.unread_message_count_multiple), "" + conversation.lastPos));
                    } else {
                        text.setText(getString(R.string.unread_messages_label));
                    }
                }
            } else {
                findViewById(R.id.unread_count_layout).setOnClickListener(null);
                findViewById(R.id.unread_count_layout).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.unread_count_layout).setOnClickListener(null);
            findViewById(R.id.unread_count_layout).setVisibility(View.GONE);
        }
    }
	
	/**
	 * Each call adds one more CameraPreview to the container, so it repeats what initializeScreen
	 * already did.
	 */
	private void initCameraPreview() {
        SurfaceView pv = (SurfaceView) findViewById(R.id.camera_surface_view);
        cameraPreview = new CameraPreview(activityRef.get(), pv);
        ((FrameLayout) findViewById(R.id.camera_preview_container)).addView(cameraPreview);
    }
	 
	private void setInputBackground() 
	{
        messageEditText.setBackgroundResource(R.drawable.message_input_background);
	}
	
	/**
	 * Restores the plain input state. The input row and action row are visible, the effect panel
	 * is hidden, and the effect button has no background (0 means no resource). The attach sheet
	 * is hidden.
	 */
	final void resetBottomSheet() {
        findViewById(R.id.message_input_layout).setVisibility(View.VISIBLE);
        updateEffectButtonState(false);
        bottomSheetView.findViewById(R.id.effect_panel).setVisibility(View.GONE);
        bottomSheetView.findViewById(R.id.effect_action).setBackgroundResource(0);
        BottomSheetBehavior.from(findViewById(R.id.attach_bottom_sheet)).setState(BottomSheetBehavior.STATE_HIDDEN);
        findViewById(R.id.input_actions_layout).setVisibility(View.VISIBLE);
    }

	// --- Message selection ---
	ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
	ArrayList<Integer> pendingPositions;
    /**
     * Holds the jobs started by printWebView.
     */

	// --- Print ---
	ArrayList<PrintJob> printJobs;
	String searchQuery;
	boolean isLoaded;
	private int pendingAckType;

	// --- Attachment ---
	MediaRecorder mediaRecorder;
	File audioFile;
	Chronometer recordTimer;
	Drawable placeholderDrawable;
	SeekBar playbackSeekBar;
	WaveFormView waveFormView;
	TextView durationText;

	@Override
	protected final void setDrawerContentView(int layoutResId) {
		menuDrawer = MenuDrawer.attach(activityRef.get(), 1, com.ms.engage.widget.menudrawer.Position.RIGHT);
		menuDrawer.setContentView(layoutResId);
		View drawerView = getLayoutInflater().inflate(ResourceIds.compose_drawer_menu, null);
		drawerTitle = (TextView) drawerView.findViewById(ViewIds2.drawer_title);
		avatarView = (SimpleDraweeView) drawerView.findViewById(ViewIds2.drawer_avatar);
		statusText = (TextView) drawerView.findViewById(ViewIds2.drawer_status);
		menuDrawer.setMenuView(drawerView);
		menuDrawer.setOnDrawerStateChangeListener(new MenuDrawerListener(this));
		optionsList = (ListView) menuDrawer.findViewById(ViewIds2.drawer_options_list);
		optionsList.setOnItemClickListener(activityRef.get());
	}

	@android.support.annotation.RequiresApi(api = 19)
	private void setupPrintView() {
		WebView printView = new WebView(this);
		printView.setWebViewClient(new PageLoadClient(this));
		printView.loadDataWithBaseURL(null, buildChatHistoryHtml(), "text/HTML", "UTF-8", null);
		webView = printView;
	}

	private String buildChatHistoryHtml() {
		Date printDate = new Date(Calendar.getInstance().getTimeInMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, hh:mm aaa");
		StringBuffer buffer = new StringBuffer();
		buffer.append("<html><body>");
		buffer.append("<div style=\"font-size:25px;color:#585858;float:left;\">");
		buffer.append("Chat History");
		buffer.append(" ");
		buffer.append(conversation.isGroup ? "in" : "with");
		buffer.append(" ");
		buffer.append(conversation.name);
		buffer.append("</div>");
		buffer.append("<div style=\"clear:both;\"></div>");
		buffer.append("<div style=\"font-size:12px;color:#585858;margin-bottom:16px\">");
		buffer.append("Printed on ");
		buffer.append(dateFormat.format(printDate));
		buffer.append("</div>");
		buffer.append("<div style=\"clear:both;\"></div>");
		for (FileItem item : messageAdapter.items) {
			ChatMessage chatMessage = (ChatMessage) item;
			buffer.append("<div style=\"font-size:12px;display:inline-block;width:83.5%;word-wrap:break-word;\">");
			buffer.append("<span style=\"font-size:12;font-weight:bold;\">");
			buffer.append(chatMessage.title);
			buffer.append("</span>");
			buffer.append(" : ");
			buffer.append(chatMessage);
			buffer.append("</div>");
			buffer.append("<div style=\"font-size:10px;color:#595959;float:right;display:inline-block;width:15%;\">");
			buffer.append(dateFormat.format(new Date(chatMessage.modifiedAt)));
			buffer.append("</div>");
			buffer.append("<div style=\"clear:both;\"></div>");
		}
		buffer.append("</body></html>");
		return buffer.toString();
	}

	final void printWebView(WebView webView) {
		PrintManager printManager = (PrintManager) activityRef.get().getSystemService("print");
		PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
		PrintJob printJob = printManager.print(getString(StringIds.print_job_name) + " Document", printAdapter,
				new PrintAttributes.Builder().build());
		printJobs.add(printJob);
	}

	private void restoreFromBundle(Bundle savedState) {
		pendingMessage2 = (String) savedState.get("message");
		pendingAckType = (Integer) savedState.get("ackType");
		if (savedState.get("tempFilePath") != null) {
			attachmentPath = (String) savedState.get("tempFilePath");
			attachmentName = (String) savedState.get("tempFileName");
			tempFileSize = (String) savedState.get("tempFileSize");
			tempFileDate = (String) savedState.get("tempFileDate");
		}
		if (conversation.messages.size() != 0 && !conversation.syncRequested) {
			sendAttachmentMessage(pendingMessage2);
			ackPending = false;
		} else {
			ackPending = true;
		}
	}

	// --- Keyboard / chat state ---

	private void showKeyboard() {
		if (activityRef == null || activityRef.get() == null) { return; }
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(recipientInput, 1);
			recipientInput.setCursorVisible(true);
		}
	}

	private void setCurrentChat(Folder folder) {
		conversation = folder;
		if (messageEditText != null && conversation != null
				&& (EngageApp.analyticsEnabled || EngageApp.debugLogging)) {
			inputHelper.bind(messageEditText, activityRef.get(), conversation);
		}
		ackPending = false;
	}

	// --- Chat screen initialization ---

	private void initChatScreen() {
		isLoaded = false;

		// Decide whether to load more messages
		ConversationCache.getInstance();
		Folder cachedConv = ConversationCache.getConversation(conversationId);
		if (cachedConv != null && cachedConv.messages != null
				&& (cachedConv.messages.size() == 0
						|| (conversation != null && conversation.needsRefresh)
						|| cachedConv.messages.size() < 11)) {
			startLoadingThread();
			cachedConv.needsRefresh = false;
		}
		if (cachedConv != null && cachedConv.messages != null) {
			cachedConv.messages.isEmpty();
		}

		contentView = findViewById(ViewIds2.compose_root);
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(activityRef.get());

		PushService pushService = PushService.getInstance();
		if (pushService != null) {
			pushService.imListener = activityRef.get();
		}

		if (conversation != null) {
			conversation.hidden = true;
		}
		if (conversation != null && conversation.needsSync
				&& Utility.isNetworkConnected2(getApplicationContext())) {
			String recipientId = (!conversation.isGroup && colleagueFelixId != null)
					? colleagueFelixId
					: "0";
			conversation.syncRequested = true;
			Utility.sendMessagingRequest(recipientId, "", "F", "", conversation.id, "");
		}
		if (selectedContact != null) {
			renderContactHeader(selectedContact);
		} else if (conversation != null) {
			renderConversationHeader(conversation);
		}
		if (EngageApp.loadAppType() == 6) {
			refreshFromFile();
		}
		if (messageEditText != null && conversation != null) {
			inputHelper.startTyping();
		}

		// Message input listeners
		messageEditText.addTextChangedListener(new SendButtonWatcher(this));

		messageEditText.setOnClickListener(new ComposeClickListener(this));

		messageEditText.setOnFocusChangeListener(new RecyclerFocusListener(this));

		messageEditText.setOnTouchListener(new RecyclerTouchListener(this));

		// Clear notifications and register listeners
		NotificationManager notificationManager = (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(ResourceIds.chat_notification);
		ChatDataManager.setEndListener((EndListener) activityRef.get());

		if (recipientInput != null && isBroadcastMode) {
			ColleagueCache.getInstance();
			if (ColleagueCache.contactList.isEmpty()) {
				ColleagueCache.getInstance();
				ColleagueCache.contactList = Utility.loadAddressBookContacts(activityRef.get());
			}
			ColleagueCache.getInstance();
			ArrayList contactList = new ArrayList<>(
					ColleagueCache.contactList);
			SharedPreferences sharedPr = getSharedPreferences(PrefKeys.USER_SETTINGS_PREFS, Context.MODE_PRIVATE);
			if (sharedPr.getBoolean("gmail_contacts_int_pref_key", true)) {
				ColleagueCache.getInstance();
				contactList.addAll(ColleagueCache.contacts);
			}
			ColleagueCache.getInstance();
			contactList.addAll(ColleagueCache.allColleagues);
			ContactsAdapter adapterColleague = new ContactsAdapter(
					activityRef.get(), contactList, ResourceIds.contact_suggestion_item);
			recipientInput.setAdapter(adapterColleague, contactList);
			recipientInput.refreshSuggestions();
			recipientInput.requestFocus();
		} else if (finishOnBack && messageEditText != null && conversation != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				messageEditText.setCursorVisible(true);
			}
		}

		// Schedule unread message polling
		ChatDataManager.setModelListener((ModelListener) activityRef.get());
		if (ChatDataManager.unreadPollingEnabled && PushService.getInstance() != null) {
			PushService pushSvc = PushService.getInstance();
			SharedPreferences pollPrefs = getSharedPreferences(PrefKeys.POLL_PREFS, Context.MODE_PRIVATE);
			long lastPollTime = pollPrefs.getLong(
					"last_unread_poll_time", System.currentTimeMillis());
			long timeSinceLastPoll = System.currentTimeMillis() - lastPollTime;
			long startDelay;

			if (timeSinceLastPoll > 7500L && timeSinceLastPoll < 10000L) {
				startDelay = 0L;
			} else {
				startDelay = 7500L - timeSinceLastPoll;
				if (timeSinceLastPoll > 10000L) {
					startDelay = (lastPollTime + 15000L) - System.currentTimeMillis() + 7500L;
				}
			}
			pushSvc.startMessagePollStatusChecking2(startDelay, activityRef.get());
		}
		updateInputVisibility();

		// Auto-play setting
		SharedPreferences sharedPreferences = getSharedPreferences(
				PrefKeys.USER_SETTINGS_PREFS, Context.MODE_PRIVATE);
		int autoPlaySetting = sharedPreferences.getInt("is_auto_play_video", 1);
		if (autoPlaySetting == 0) {
			autoPlayVideo = true;
		} else if (autoPlaySetting == 1 && ConnectivityHelper.isConnected(activityRef.get())
				&& ConnectivityHelper.getWifiConnected()) {
			autoPlayVideo = true;
		}
		if (messageAdapter != null) {
			messageAdapter.setLoading(autoPlayVideo);
		}
	}

	private void loadAutoPlaySetting() {
		SharedPreferences prefs = getSharedPreferences(
				PrefKeys.USER_SETTINGS_PREFS, Context.MODE_PRIVATE);
		int setting = prefs.getInt("is_auto_play_video", 1);
		if (setting == 0) {
			autoPlayVideo = true;
		} else if (setting == 1 && ConnectivityHelper.isConnected(activityRef.get())
				&& ConnectivityHelper.getWifiConnected()) {
			autoPlayVideo = true;
		}
	}

	private void updateInputVisibility() {
		if (conversation != null && conversation.isGroup) {
			boolean shouldShowInput = false;
			if (conversation.ownerId != null
					&& conversation.ownerId.equals(Engage.currentUserId)) {
				shouldShowInput = true;
			}
			if (conversation.postingMode.equalsIgnoreCase(PrefKeys.POSTING_MODE_ADMINS)) {
				if (!Engage.isAdmin) {
					findViewById(
							ViewIds2.read_only_notice)
							.setVisibility(View.VISIBLE);
					findViewById(
							ViewIds2.compose_input_bar).setVisibility(View.GONE);
					TextView vs = (TextView) findViewById(
							ViewIds2.read_only_notice_text);
					vs.setText(Html.fromHtml(
							String.format(getString(
									StringIds.read_only_notice_format),
									getString(StringIds.posting_restricted_admins))));
					vs.setOnClickListener(
							activityRef.get());
				} else {
					findViewById(
							ViewIds2.read_only_notice)
							.setVisibility(View.GONE);
					findViewById(
							ViewIds2.compose_input_bar).setVisibility(View.VISIBLE);
				}
			} else if (conversation.postingMode.equalsIgnoreCase(PrefKeys.POSTING_MODE_MODERATORS)) {
				if (Engage.isAdmin || shouldShowInput || conversation.isModerator) {
					findViewById(
							ViewIds2.read_only_notice)
							.setVisibility(View.GONE);
					findViewById(
							ViewIds2.compose_input_bar).setVisibility(View.VISIBLE);
				} else {
					findViewById(
							ViewIds2.read_only_notice)
							.setVisibility(View.VISIBLE);
					findViewById(
							ViewIds2.compose_input_bar).setVisibility(View.GONE);
					TextView vs = (TextView) findViewById(
							ViewIds2.read_only_notice_text);
					vs.setText(Html.fromHtml(
							String.format(getString(
									StringIds.read_only_notice_format),
									getString(StringIds.posting_restricted_moderators))));
					vs.setOnClickListener(
							activityRef.get());
				}
			} else if (conversation.postingMode.equalsIgnoreCase(PrefKeys.POSTING_MODE_OPEN)) {
				findViewById(
						ViewIds2.read_only_notice)
						.setVisibility(View.GONE);
				findViewById(
						ViewIds2.compose_input_bar).setVisibility(View.VISIBLE);
			}
			return;
		}
		findViewById(
				ViewIds2.read_only_notice).setVisibility(View.GONE);
		findViewById(
				ViewIds2.compose_input_bar).setVisibility(View.VISIBLE);

	}

	private long getPollDelay() {
		SharedPreferences prefs = getSharedPreferences(PrefKeys.POLL_PREFS, Context.MODE_PRIVATE);
		long lastPollTime = prefs.getLong("last_unread_poll_time", System.currentTimeMillis());
		long elapsed = System.currentTimeMillis() - lastPollTime;
		long remaining = 7500L - elapsed;

		if (elapsed > 7500L && elapsed < 10000L) {
			return 0L;
		}
		if (elapsed > 10000L) {
			return (lastPollTime + 15000L) - System.currentTimeMillis() + 7500L;
		}
		return remaining;
	}

	// --- Contact header (status bar) ---

	private void updateContactHeader() {
		if (isBroadcastMode || ((conversation == null || conversation.isGroup)
				&& selectedContact == null)) {
			findViewById(ViewIds2.status_header).setVisibility(View.GONE);
			return;
		}
		if (selectedContact == null) {
			selectedContact = getOtherContact();
		}
		if (selectedContact == null || selectedContact.status == 3) {
			Log.w("MC", "col: " + selectedContact);
			if (selectedContact != null) {
				if (findViewById(ViewIds2.status_header).getVisibility() == View.VISIBLE) {
					updateStatusBarColor();
					TextView vs2 = (TextView) findViewById(ViewIds2.status_header_text);
					if (EngageApp.loadAppType() == 6) {
						if (selectedContact.lastSeen == -1L) {
							vs2.setCompoundDrawables(null, null, null, null);
							String other = Utility.firstWordOf(selectedContact.displayName());
							SpannableString span = new SpannableString(getStatusText(selectedContact));
							span.setSpan(new StyleSpan(Typeface.BOLD), 0, other.length(), 0);
							vs2.setText(span);
						} else {
							vs2.setMaxLines(2);
							vs2.setText(getStatusText(selectedContact));
						}
					} else {
						vs2.setMaxLines(2);
						vs2.setText(getStatusText(selectedContact));
					}
					setStatusIcon(selectedContact, (ImageView) findViewById(ViewIds2.status_header_icon));
					findViewById(ViewIds2.status_header_action).setOnClickListener(new ComposeCancelClickListener(this));
					findViewById(ViewIds2.status_header).setOnClickListener(new ComposeCloseClickListener(this));
					placeholderDrawable = vs2.getCompoundDrawables()[2];
					if (placeholderDrawable == null) {
						placeholderDrawable = getResources().getDrawable(ViewIds.ic_status_header_end);
					}
					findViewById(ViewIds2.status_header_text).setOnTouchListener(new PresenceIconTouchListenerA(this, vs2));
				} else {
					findViewById(ViewIds2.status_header).setVisibility(View.GONE);
				}
			} else {
				findViewById(ViewIds2.status_header).setVisibility(View.GONE);
			}
		} else {
			findViewById(ViewIds2.status_header_placeholder).setVisibility(View.GONE);
			if (((RelativeLayout) findViewById(ViewIds2.status_header)).getVisibility() != View.VISIBLE) {
				ExpandAnimation anim = new ExpandAnimation(
						findViewById(ViewIds2.status_header),
						getResources().getInteger(android.R.integer.config_longAnimTime),
						0, activityRef.get());
				findViewById(ViewIds2.status_header).startAnimation(anim);
			}
			updateStatusBarColor();
			TextView vs = (TextView) findViewById(ViewIds2.status_header_text);
			if (EngageApp.loadAppType() == 6) {
				if (selectedContact.lastSeen == -1L) {
					vs.setCompoundDrawables(null, null, null, null);
					String other = Utility.firstWordOf(selectedContact.displayName());
					SpannableString span = new SpannableString(getStatusText(selectedContact));
					span.setSpan(new StyleSpan(Typeface.BOLD), 0, other.length(), 0);
					vs.setText(span);
				} else {
					vs.setMaxLines(2);
					vs.setText(getStatusText(selectedContact));
				}
			} else {
				vs.setMaxLines(2);
				vs.setText(getStatusText(selectedContact));
			}
			setStatusIcon(selectedContact, (ImageView) findViewById(ViewIds2.status_header_icon));
			findViewById(ViewIds2.status_header_action).setOnClickListener(new ComposeHideClickListener(this));
			findViewById(ViewIds2.status_header).setOnClickListener(new ComposeDismissClickListener(this));
			placeholderDrawable = vs.getCompoundDrawables()[2];
			if (placeholderDrawable == null) {
				placeholderDrawable = getResources().getDrawable(ViewIds.ic_status_header_end);
			}
			findViewById(ViewIds2.status_header_text).setOnTouchListener(new PresenceIconTouchListenerB(this, vs));
		}

	}

	final void animateHeaderHide() {
		ExpandAnimation anim;
		anim = new ExpandAnimation(findViewById(ViewIds2.status_header),
				getResources().getInteger(android.R.integer.config_longAnimTime),
				1, activityRef.get());
		findViewById(ViewIds2.status_header).startAnimation(anim);
	}

	private Colleague getOtherContact() {
		Colleague result = null;
		if (conversation.members != null && !conversation.members.isEmpty()
				&& conversation.members.size() >= 2) {
			Link link = conversation.members.get(0);
			if (link.target.id.equals(Engage.currentUserId)) {
				link = conversation.members.get(1);
			}
			if (link.target != null) {
				ColleagueCache.getInstance();
				result = ColleagueCache.colleaguesById.get(link.target.id);
			}
		}
		return result;
	}

	private String getStatusText(Contact contact) {
		int statusCode = contact.status;
		String statusMessage = contact.statusMessage;
		String firstName = Utility.firstWordOf(contact.displayName());
		if (statusCode == 3) {
			if (statusMessage.length() != 0
					&& statusMessage.equalsIgnoreCase("On mobile")
					|| statusMessage.equalsIgnoreCase("Online on mobile")) {
				return String.format(getString(StringIds.status_online_mobile), firstName);
			}
			return String.format(getString(StringIds.status_online), firstName);
		}
		if (statusCode == 6) {
			return String.format(getString(StringIds.status_busy), firstName);
		}
		if (statusCode == 4) {
			return String.format(getString(StringIds.status_away), firstName);
		}
		if (EngageApp.loadAppType() == 6) {
			if (selectedContact.lastSeen == -1L) {
				return String.format(getString(StringIds.status_never_seen), firstName);
			}
			return String.format(getString(StringIds.status_offline), firstName);
		}
		return String.format(getString(StringIds.status_offline), firstName);
	}

	private void setStatusIcon(Colleague contact, ImageView imageView) {
		imageView.setImageResource(UiUtils.getStatusIconRes(contact));
		if (EngageApp.loadAppType() == 6
				&& selectedContact.status == 2) {
			if (selectedContact.lastSeen == -1L) {
				imageView.setVisibility(View.GONE);
			} else {
				imageView.setVisibility(View.VISIBLE);
			}
		} else {
			imageView.setVisibility(View.VISIBLE);
		}
	}

	/** The status header takes the presence colour of the other contact (online, away, busy or none). */
	private void updateStatusBarColor() {
		findViewById(ViewIds2.status_header).setBackgroundColor(
				UiUtils.getStatusDotColor(activityRef.get(), selectedContact.statusMessage, (byte) selectedContact.status));
	}

	private void showContactHeader() {
		if (selectedContact == null || selectedContact.status == 3) {
			if (findViewById(ViewIds2.status_header).getVisibility() == View.VISIBLE) {
				Message m = uiHandler.obtainMessage(2, -172, -172);
				uiHandler.sendMessageDelayed(m, 5000L);
			}
		} else {
			findViewById(ViewIds2.status_header).setVisibility(View.VISIBLE);
			findViewById(ViewIds2.status_header_placeholder).setVisibility(View.GONE);
			updateStatusBarColor();
			TextView vs = (TextView) findViewById(ViewIds2.status_header_text);
			if (EngageApp.loadAppType() == 6) {
				if (selectedContact.lastSeen == -1L) {
					vs.setCompoundDrawables(null, null, null, null);
					String other = Utility.firstWordOf(selectedContact.displayName());
					SpannableString span = new SpannableString(getStatusText(selectedContact));
					span.setSpan(new StyleSpan(Typeface.BOLD), 0, other.length(), 0);
					vs.setText(span);
				} else {
					vs.setMaxLines(2);
					vs.setText(getStatusText(selectedContact));
				}
			} else {
				vs.setMaxLines(2);
				vs.setText(getStatusText(selectedContact));
			}
			setStatusIcon(selectedContact, (ImageView) findViewById(ViewIds2.status_header_icon));
			findViewById(ViewIds2.status_header_action).setOnClickListener(new ComposeCancelClickListener(this));
			findViewById(ViewIds2.status_header).setOnClickListener(new ComposeCloseClickListener(this));
			placeholderDrawable = vs.getCompoundDrawables()[2];
			if (placeholderDrawable == null) {
				placeholderDrawable = getResources().getDrawable(ViewIds.ic_status_header_end);
			}
			findViewById(ViewIds2.status_header_text).setOnTouchListener(new PresenceIconTouchListenerA(this, vs));
			Message m = uiHandler.obtainMessage(2, -172, -172);
			uiHandler.sendMessageDelayed(m, 5000L);
		}

	}

	// --- Service lifecycle ---

	private void cancelNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(ResourceIds.chat_notification);
	}

	private void onResumeWork() {
		new StringBuilder("callOnResume() : PushService.getPushService() ").append(PushService.getInstance());
		if (PushService.getInstance() != null) {
			PushService.getInstance().setGotImListener((ModelCallback) activityRef.get());
		}
		if (PushService.getInstance() != null && activityRef != null) {
			PushService.getInstance().cacheListener = activityRef.get();
		}
		if (conversation != null) {
			refreshTopic();
		} else {
			if (!isBroadcastMode) {
				showLoaderView();
				String felixId = colleagueFelixId;
				getApplicationContext();
				RequestUtility.createChat(felixId, (RequestProcessor) activityRef.get());
			} else {
				findViewById(ViewIds2.recipient_container).setVisibility(View.VISIBLE);
			}
		}
		ChatDataManager.removeJid(conversationId);
		ChatDataManager.presenceHandler = activityRef.get();
	}

	/**
	 * The screen is set up once the push service runs (onServiceStartCompleted2); a screen opened
	 * without it starts it, as the launcher does.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityRef = new WeakReference<>(this);
		if (PushService.running) {
			onServiceStartCompleted2();
		} else {
			PushService.setPresenceListener(new ServiceStartListener(this));
			startService(new Intent(getApplicationContext(), PushService.class));
		}
	}

	@Override
	public final void onServiceStartCompleted2() {
		super.onServiceStartCompleted2();
		initializeScreen();
		initChatScreen();
		onResumeWork();
	}

	// --- Selection / action mode helpers ---

	void resetChatState() {
		selectedPositions.clear();
		pendingPositions.clear();
		actionMode = null;
		actionModeActive = false;
		messageAdapter.setSelectionMode(false);
		updateDrawerState();
		updateMemberCount();
		refreshMedia();
	}

	private boolean isReadOnly() {
		return conversation != null && conversation.isGroup
				&& (Engage.isAdmin
						|| (conversation.ownerId != null && conversation.ownerId.equals(Engage.currentUserId))
						|| conversation.isModerator);
	}
    protected static final int DEFAULT_STATE = 1;
    Menu actionMenu;
    private TextView textView;
    public Colleague colleague;
    protected int screenMode;
    boolean pendingRefresh;
    boolean finishOnExit, contextMenuShown;
    private ActionMode.Callback actionModeCallback = new ActionModeCallback(this);

    /**
     * Recomputes the actions allowed for one message and hides any shown item no longer allowed.
     * selectedPositions is left holding only the still-visible ids.
     */
    public final void updateMenuForItem(ChatMessage chatMessage)
    {
        updateMemberCount();
        pendingPositions.clear();
        if (canShowActions(chatMessage))
        {
            pendingPositions.add(ViewIds.action_delete);
            if (isReadOnly())
                pendingPositions.add(ViewIds.action_delete_for_all);
            if (!pendingPositions.contains(ViewIds.action_details))
                pendingPositions.add(ViewIds.action_details);
        }
        // Copy and edit are offered only when the adapter holds exactly one message. Edit also
        // requires that the current user sent it.
        if (messageAdapter != null && messageAdapter.getEngageMessages().size() == 1 && hasPlainText(chatMessage))
        {
            pendingPositions.add(ViewIds.action_copy);
            if (TextUtils.equals(chatMessage.fromId, Engage.myId))
                pendingPositions.add(ViewIds.action_edit);
        }
        // Reply needs exactly one message, flags2 of 2 or 3, and an actionable message. The
        // message must also be type 1 in a read-only conversation, or type 3 sent by the current
        // user.
        if (messageAdapter != null && messageAdapter.getEngageMessages().size() == 1 && ((conversation.readOnly && chatMessage.messageType == 1) || (chatMessage.messageType == 3 && chatMessage.fromId.equalsIgnoreCase(Engage.myId))) && (chatMessage.flags2 == 2 || chatMessage.flags2 == 3) && chatMessage.actionable)
            pendingPositions.add(ViewIds.action_reply);

        if (messageAdapter != null && messageAdapter.getEngageMessages().size() == 1)
            isPlanFeatureAllowed(chatMessage);

        if (isEditable(chatMessage))
            pendingPositions.add(ViewIds.action_share);

        if (canShowResend(chatMessage))
            pendingPositions.add(ViewIds.action_forward);

        // Copy first, then remove from the copy, so the loop over selectedPositions keeps its
        // indices stable. Because get(i) returns an Integer, remove() drops by value, not by
        // index. Unboxing it would remove the wrong element.
        ArrayList<Integer> newArryList = new ArrayList<Integer>(selectedPositions);

        for (int i = 0; i < selectedPositions.size(); i++)
        {
            if (!pendingPositions.contains(selectedPositions.get(i)))
            {
                // Every id kept in selectedPositions must exist in actionMenu, or findItem returns
                // null here.
                actionMenu.findItem(selectedPositions.get(i)).setVisible(false);
                newArryList.remove(selectedPositions.get(i));
            }
        }

        selectedPositions = newArryList;

        // The no-actions alert appears only when nothing is left and getScreenSize reports true.
        if (selectedPositions.size() == 0 && UiUtils.isActivityAlive(activityRef.get()))
        {
            UiUtils.showAlertDialog(((Activity) (activityRef.get())), getString(StringIds.no_actions_title), getString(StringIds.no_actions_message));
        }
    }

    private boolean canShowActions(ChatMessage chatMessage)
    {
        // Read-only conversations are checked against the team role, and all others against the
        // user role.
        String roleId = conversation.readOnly ? Engage.teamRole : Engage.userRole;
        // The "A" role needs admin rights, the note matching myId, or favorite. The "U" role gets
        // actions in a read-only conversation under the same admin or note test, or on its own
        // messages.
        if (roleId.equals("A") && (Engage.isAdmin || (null != conversation.note
                        && conversation.note.equals(Engage.myId))
                || conversation.favorite))
        {
            if (chatMessage.flags2 == 2
                    || chatMessage.flags2 == 3
                    || chatMessage.flags2 == 1)
                return true;
        }
        else if (roleId.equals("U"))
        {
            if (chatMessage.flags2 == 2
                    || chatMessage.flags2 == 3
                    || chatMessage.flags2 == 1)
            {
                if (conversation.readOnly &&
                        (Engage.isAdmin || (null != conversation.note
                                && conversation.note.equals(Engage.myId))))
                    return true;
                else if (chatMessage.senderId.equals(Engage.myId))
                    return true;
                else if (chatMessage.senderId.equals(Engage.myId))
                    return true;
            }
        }
        return false;
    }

    private static boolean hasPlainText(ChatMessage chatMessage)
    {
        // Together the two branches accept any message type except 3. The message needs non-empty
        // unescaped text, a non-guest user, and the excluded delivery states and template 17 ruled
        // out.
        if (!Engage.isGuestUser && chatMessage.deliveryState != 16 && chatMessage.deliveryState != 1 && chatMessage.templateType != 17 && chatMessage.messageType != 0 && chatMessage.messageType != 3 && Utility.unescapeHtml2(chatMessage.toString()) != null &&  Utility.unescapeHtml2(chatMessage.toString()).length() != 0)
        {
            return true;
        } else if (!Engage.isGuestUser && chatMessage.deliveryState != 16 && chatMessage.deliveryState != 1 && chatMessage.templateType != 17 && chatMessage.messageType == 0 && Utility.unescapeHtml2(chatMessage.toString()) != null &&  Utility.unescapeHtml2(chatMessage.toString()).length() != 0)
        {
            return true;
        }
        return false;
    }

    private static boolean isEditable(ChatMessage chatMessage)
    {
        // Sharing applies only for app type 6 with message editing enabled. The message must be
        // type 0, or type 1 and actionable, with flags2 of 2 or 3.
        if (EngageApp.loadAppType() == 6 && Engage.isMessageEditEnabled && !Engage.isGuestUser && chatMessage.deliveryState != 1 && chatMessage.templateType != 17 && chatMessage.messageType != 3)
        {
            if (chatMessage.messageType == 1 && chatMessage.actionable || chatMessage.messageType == 0)
            {
                if (chatMessage.flags2 == 2 || chatMessage.flags2 == 3)
                {
                    if (chatMessage.layoutType == 6 || chatMessage.layoutType == 7 || chatMessage.layoutType == 12 || chatMessage.layoutType == 11)
                        return true;

                    // Layouts 9 and 10 need a preview, and 13 to 16 need a non-empty previewUrl.
                    // Layouts 6, 7, 11 and 12 always qualify, and any other layout does not.
                    if (chatMessage.layoutType == 10 || chatMessage.layoutType == 9)
                    {
                        if (chatMessage.attachment.hasPreview)
                            return true;
                    }
                    else if (chatMessage.layoutType == 15 || chatMessage.layoutType == 16 || chatMessage.layoutType == 13 || chatMessage.layoutType == 14)
                    {
                        if (chatMessage.attachment.previewUrl != null && chatMessage.attachment.previewUrl.length() != 0)
                            return true;
                    }
                    else if (chatMessage.layoutType == 17 || chatMessage.layoutType == 18)
                        return false;
                }
            }
        }
        return false;
    }

    private boolean isPlanFeatureAllowed(ChatMessage chatMessage)
    {
        SharedPreferences plansPreference = getSharedPreferences(PrefKeys.PLANS_PREFS, 0);
        plansPreference.getString("current_plan", "");
        if (!Engage.isPlanFeatureEnabled || chatMessage.deliveryState == 16 || chatMessage.toString().length() == 0 || (chatMessage.messageType == 3 || (chatMessage.flags2 != 2 && chatMessage.flags2 != 3) || chatMessage.deliveryState == 1 || chatMessage.templateType == 17))
        {
            return false;
        }
        if (conversation == null)
            return false;

        // Conversations that are not read-only always allow the feature. Read-only ones go through
        // the description and group permission checks.
        if (!conversation.readOnly)
            return true;

        boolean isStidKnown = (conversation.note != null && conversation.note.equals(Engage.myId));
        if (conversation.description.equalsIgnoreCase(PrefKeys.PERMISSION_ADMINS))
        {
            if (Engage.isAdmin)
                return true;
        }
        else if (conversation.description.equalsIgnoreCase(PrefKeys.PERMISSION_MODERATORS))
        {
            // Under a moderators or all description, the group decides. Admins pass an admins
            // group. A moderators group also admits the note owner or a favorite, and an all group
            // admits everyone.
            if (conversation.group.equalsIgnoreCase(PrefKeys.PERMISSION_ADMINS) && Engage.isAdmin)
                return true;
            else if (conversation.group.equalsIgnoreCase(PrefKeys.PERMISSION_MODERATORS) && (Engage.isAdmin || (isStidKnown || conversation.favorite)))
                return true;
            else if (conversation.group.equalsIgnoreCase(PrefKeys.PERMISSION_ALL))
                return true;
        }
        else if (conversation.description.equalsIgnoreCase(PrefKeys.PERMISSION_ALL))
        {
            if (conversation.group.equalsIgnoreCase(PrefKeys.PERMISSION_ADMINS) && Engage.isAdmin)
                return true;
            else if (conversation.group.equalsIgnoreCase(PrefKeys.PERMISSION_MODERATORS) && (Engage.isAdmin || (isStidKnown || conversation.favorite)))
                return true;
            else if (conversation.group.equalsIgnoreCase(PrefKeys.PERMISSION_ALL))
                return true;
        }

        return false;
    }

    private boolean isPlanAllowed()
    {
        SharedPreferences plansPreference = getSharedPreferences(PrefKeys.PLANS_PREFS, 0);
        plansPreference.getString("current_plan", "");

        if (!Engage.isPlanFeatureEnabled)
            return false;

        if (conversation == null)
            return false;

        if (!conversation.readOnly)
            return true;

        boolean isStidKnown = (conversation.note != null && conversation.note.equals(Engage.myId));
        if (conversation.description.equalsIgnoreCase(PrefKeys.PERMISSION_ADMINS))
        {
            if (Engage.isAdmin)
                return true;
        }
        else if (conversation.description.equalsIgnoreCase(PrefKeys.PERMISSION_MODERATORS))
        {
            if (conversation.group.equalsIgnoreCase(PrefKeys.PERMISSION_ADMINS) && Engage.isAdmin)
                return true;
            else if (conversation.group.equalsIgnoreCase(PrefKeys.PERMISSION_MODERATORS) && (Engage.isAdmin || (isStidKnown || conversation.favorite)))
                return true;
            else if (conversation.group.equalsIgnoreCase(PrefKeys.PERMISSION_ALL))
                return true;
        }
        else if (conversation.description.equalsIgnoreCase(PrefKeys.PERMISSION_ALL))
        {
            if (conversation.group.equalsIgnoreCase(PrefKeys.PERMISSION_ADMINS) && Engage.isAdmin)
                return true;
            else if (conversation.group.equalsIgnoreCase(PrefKeys.PERMISSION_MODERATORS) && (Engage.isAdmin || (isStidKnown || conversation.favorite)))
                return true;
            else if (conversation.group.equalsIgnoreCase(PrefKeys.PERMISSION_ALL))
                return true;
        }
        else
            return true;

        return false;
    }

    private static boolean canShowResend(ChatMessage chatMessage)
    {
        // Forwarding excludes guests, type 3 messages, delivery state 1 and template 17. Only type
        // 0, or actionable type 1, with flags2 of 2 or 3 qualifies.
        if (!Engage.isGuestUser && chatMessage.deliveryState != 1 && chatMessage.templateType != 17 && chatMessage.messageType != 3 && (chatMessage.messageType == 1 && chatMessage.actionable || chatMessage.messageType == 0))
        {
            if ((chatMessage.flags2 == 2 || chatMessage.flags2 == 3))
                return true;
        }

        return false;
    }

    /**
     * Rebuilds the visible actions from every message the adapter holds. With none left, it leaves
     * selection mode entirely.
     */
    public final void updateMenuForSelection()
    {
        updateMemberCount();
        ArrayList<Integer> newList = new ArrayList<Integer>();
        ArrayList<ChatMessage> chatMessages = messageAdapter.getEngageMessages();
        int size = chatMessages.size();
        if (size != 0)
        {
            for (int i = 0; i < size; i++)
            {
                ChatMessage chatMessage = chatMessages.get(i);
                pendingPositions.clear();
                if (canShowActions(chatMessage))
                {
                    pendingPositions.add(ViewIds.action_delete);
                    if (isReadOnly())
                        pendingPositions.add(ViewIds.action_delete_for_all);
                    if (!pendingPositions.contains(ViewIds.action_details))
                        pendingPositions.add(ViewIds.action_details);
                }
                if (messageAdapter != null && messageAdapter.getEngageMessages().size() == 1 && hasPlainText(chatMessage))
                {
                    pendingPositions.add(ViewIds.action_copy);
                    if (TextUtils.equals(chatMessage.fromId, Engage.myId))
                        pendingPositions.add(ViewIds.action_edit);
                }
                if (messageAdapter != null && messageAdapter.getEngageMessages().size() == 1)
                    isPlanFeatureAllowed(chatMessage);

                if (messageAdapter != null && messageAdapter.getEngageMessages().size() == 1 && ((conversation.readOnly && chatMessage.messageType == 1) || (chatMessage.messageType == 3 && chatMessage.fromId.equalsIgnoreCase(Engage.myId))) && (chatMessage.flags2 == 2 || chatMessage.flags2 == 3) && chatMessage.actionable)
                    pendingPositions.add(ViewIds.action_reply);

                if (isEditable(chatMessage))
                    pendingPositions.add(ViewIds.action_share);

                if (canShowResend(chatMessage))
                    pendingPositions.add(ViewIds.action_forward);

                // Keep only the actions shared by all selected messages
                if (newList.size() == 0)
                    newList.addAll(pendingPositions);
                else
                {
                    int size1 = newList.size();
                    ArrayList<Integer> tempList;
                    tempList = new ArrayList<Integer>(newList);
                    for (int j = 0; j < size1; j++)
                    {
                        if (!pendingPositions.contains(newList.get(j)))
                            tempList.remove(newList.get(j));
                    }
                    newList = tempList;
                }
            }
            // This pass only makes items visible and never hides one. Hiding is done in
            // updateMenuForItem.
            for (int i = 0, len = newList.size(); i < len; i++)
            {
                actionMenu.findItem(newList.get(i)).setVisible(true);
            }
            selectedPositions = newList;
        }
        else
        {
                actionMode.finish();
                messageAdapter.clearItems();
                selectedPositions.clear();
                pendingPositions.clear();
                actionMode = null;
                actionModeActive = false;
                messageAdapter.setSelectionMode(false);
                updateDrawerState();
                updateMemberCount();
                refreshMedia();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // A long press on the attachment preview opens the confirm dialog instead of selecting a
        // message. updatePreviewButtons later labels that dialog.
        if (v.getId() == ViewIds.attachment_preview)
        {
            contextMenuShown = true;
            dismissPopup2();
            progressDialog = UiUtils.showConfirmDialog(((Activity) (activityRef.get())));
            return;
        }

        // A long press while an action mode is already running does nothing, so the current
        // selection is kept.
        if (actionMode != null)
            return;

        messageAdapter.clearItems();
        ChatMessage chatMessage = (ChatMessage) v.getTag();
        messageAdapter.selectMessage(chatMessage);
        pendingPositions = new ArrayList<Integer>();
        if (canShowActions(chatMessage))
        {
            pendingPositions.add(ViewIds.action_delete);
            if (isReadOnly())
                pendingPositions.add(ViewIds.action_delete_for_all);
            if (!pendingPositions.contains(ViewIds.action_details))
                pendingPositions.add(ViewIds.action_details);
        }
        if (messageAdapter != null && messageAdapter.getEngageMessages().size() == 1 && hasPlainText(chatMessage))
        {
            pendingPositions.add(ViewIds.action_copy);
            if (TextUtils.equals(chatMessage.fromId, Engage.myId))
                pendingPositions.add(ViewIds.action_edit);
        }
        if (messageAdapter != null && messageAdapter.getEngageMessages().size() == 1)
            isPlanFeatureAllowed(chatMessage);

        if (messageAdapter != null && messageAdapter.getEngageMessages().size() == 1 && ((conversation.readOnly && chatMessage.messageType == 1) || (chatMessage.messageType == 3 && chatMessage.fromId.equalsIgnoreCase(Engage.myId))) && (chatMessage.flags2 == 2 || chatMessage.flags2 == 3) && chatMessage.actionable)
            pendingPositions.add(ViewIds.action_reply);

        if (isEditable(chatMessage))
            pendingPositions.add(ViewIds.action_share);

        if (canShowResend(chatMessage))
            pendingPositions.add(ViewIds.action_forward);

        // selectedPositions is filled only when empty, so an existing set is not extended.
        if (selectedPositions.size() == 0)
            selectedPositions.addAll(pendingPositions);

        actionModeActive = true;
        messageAdapter.setSelectionMode(true);

        updateDrawerState();

        updateMemberCount();

       refreshMedia();
       // Inside a ProjectDetailsView host, the action mode is started on the parent activity so
       // that its bar appears in the host.
       if(getParent() != null && getParent() instanceof ProjectDetailsView)
       {
           actionMode = (getParent()).startActionMode(actionModeCallback);
       }
       else {
           actionMode = startActionMode(actionModeCallback);
       }

        if (selectedPositions.size() == 0 && UiUtils.isActivityAlive(activityRef.get()))
        {
            UiUtils.showAlertDialog(((Activity) (activityRef.get())), getString(StringIds.no_actions_title), getString(StringIds.no_actions_message));
        }
    }

    private void updatePreviewButtons()
    {
        // A pendingRequestCode of -1 means no attachment is pending, so the labels are left alone.
        if (progressDialog == null || pendingRequestCode == -1)
            return;
        Button button2 = (Button) progressDialog.findViewById(ViewIds.preview_button);
        Button button3 = (Button) progressDialog.findViewById(ViewIds.remove_button);
        String s1;
        String s2;
        s1 = "Preview";
        s2 = "Remove";
        // The code picks the noun. For example, 1001 gives "Preview Video" and "Remove Video",
        // while an unlisted code keeps the plain "Preview" and "Remove".
        if (pendingRequestCode == 1000)
        {
            s1 = new StringBuilder().append(s1).append(" ").append("Image").toString();
            s2 = new StringBuilder().append(s2).append(" ").append("Image").toString();
        }
        else
        {
            if (pendingRequestCode == 1001)
            {
                s1 = new StringBuilder().append(s1).append(" ").append("Video").toString();
                s2 = new StringBuilder().append(s2).append(" ").append("Video").toString();
            }
            else if (pendingRequestCode == 1002)
            {
                s1 = new StringBuilder().append(s1).append(" ").append("Audio").toString();
                s2 = new StringBuilder().append(s2).append(" ").append("Audio").toString();
            }
            else if (pendingRequestCode == 1006)
            {
                s1 = new StringBuilder().append(s1).append(" ").append("File").toString();
                s2 = new StringBuilder().append(s2).append(" ").append("File").toString();
            }
        }
        button2.setText(s1);
        button3.setText(s2);
    }

    private void showAttachmentThumbnails(Hashtable<String, PresenceInfo2> presenceMap, final Activity mActivity)
    {
        // A null or empty presenceMap clears and hides the typing panel. Otherwise one avatar is
        // built per key of conversation.properties.
        if (presenceMap == null || presenceMap.size() <= 0)
        {
            ((LinearLayout) findViewById(ViewIds.typing_avatars)).removeAllViews();
            findViewById(ViewIds.typing_panel).setVisibility(View.GONE);
            return;
        }

        LinearLayout linearlayout = (LinearLayout) findViewById(ViewIds.typing_avatars);
        linearlayout.removeAllViews();
        LayoutInflater layoutinflater = (LayoutInflater) getSystemService("layout_inflater");

        for (Enumeration<String> enumeration = conversation.properties.keys(); enumeration.hasMoreElements(); )
        {
            String s = (String) enumeration.nextElement();
            PresenceInfo2 presenceInfo = conversation.properties.get(s);
            View view = layoutinflater.inflate(ResourceIds.typing_avatar_item, null);
            SimpleDraweeView desicontimageview = (SimpleDraweeView) view.findViewById(ViewIds.typing_avatar);
            ImageView imageview = (ImageView) view.findViewById(ViewIds.typing_animation);
            imageview.setVisibility(View.VISIBLE);
            ColleagueCache.getInstance();
            Colleague contact = ColleagueCache.getColleague(s);
            desicontimageview.setVisibility(View.VISIBLE);
            desicontimageview.getHierarchy().setPlaceholderImage(contact != null ? ChatDataManager.getAvatarDrawable(mActivity, contact) : mActivity.getResources().getDrawable(DrawableIds.default_avatar));

            if (contact != null)
            {
                if(contact.isDefaultPhoto)
                    desicontimageview.setImageURI(Uri.EMPTY);
                else
                {
                    if (presenceInfo != null)
                    {
                        if (presenceInfo.photoUrl != null)
                        {
                            // Spaces become %20 before Uri.parse. The result is written back into
                            // presenceInfo, and repeating it is harmless because no spaces remain.
                            presenceInfo.photoUrl = presenceInfo.photoUrl.replaceAll(" ", "%20");
                            desicontimageview.setImageURI(Uri.parse(presenceInfo.photoUrl));
                        }
                        else
                        {
                            desicontimageview.setImageURI(Uri.EMPTY);
                        }
                    }
                    else
                    {
                        if (contact.photoUrl != null)
                        {
                            desicontimageview.setImageURI(Uri.parse(contact.photoUrl.replaceAll(" ", "%20")));
                        }
                        else
                        {
                            desicontimageview.setImageURI(Uri.EMPTY);
                        }
                    }
                }
            }
            else
                desicontimageview.setImageURI(Uri.EMPTY);


            if (presenceInfo != null && presenceInfo.status == 10001)
            {
                imageview.setBackgroundResource(DrawableIds.typing_animation);
                AnimationDrawable animation = (AnimationDrawable) imageview.getBackground();
                // The start is posted, so the animation begins once the view has been laid out
                // rather than during inflation.
                imageview.post(new AnimationStartRunnable(this,animation));
            }

            // When the state is 10002, the animation is stopped and the avatar is dimmed to half
            // opacity. Every other state gets full opacity.
            if (presenceInfo != null && presenceInfo.status == 10002)
            {
                imageview.setBackgroundResource(DrawableIds.typing_animation);
                AnimationDrawable animation = (AnimationDrawable) imageview.getBackground();
                if (animation != null)
                    animation.stop();
                if (desicontimageview.getVisibility() == View.VISIBLE)
                    desicontimageview.setAlpha(0.5f);
            }
            else
            {
                if (desicontimageview.getVisibility() == View.VISIBLE)
                    desicontimageview.setAlpha(1);
            }

            linearlayout.addView(view);
        }

        // setBackground needs API 16, so older releases fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16)
            ((View) linearlayout.getParent()).setBackground(new BitmapDrawable());
        else
            ((View) linearlayout.getParent()).setBackgroundDrawable(new BitmapDrawable());

        ((View) linearlayout.getParent()).getBackground().setAlpha(240);
        findViewById(ViewIds.typing_panel).setVisibility(View.VISIBLE);

        // Read-only or unpinned conversations keep the avatar panel just built.
        if (conversation.readOnly || !conversation.pinned)
        {
            return;
        }
        // For pinned conversations, a non-empty extraText replaces the avatars with text. Without
        // it, the whole panel is hidden.
        if (this.conversation.extraText != null && this.conversation.extraText.length() > 0)
        {
            findViewById(ViewIds.typing_avatars_container).setVisibility(View.GONE);
            TextView hintnow = (TextView) findViewById(ViewIds.typing_text);
            hintnow.setVisibility(View.VISIBLE);
            findViewById(ViewIds.typing_text_container).setVisibility(View.VISIBLE);
            hintnow.setText(this.conversation.extraText);
            findViewById(ViewIds.typing_panel).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(ViewIds.typing_avatars_container).setVisibility(View.GONE);
            findViewById(ViewIds.typing_text_container).setVisibility(View.GONE);
            ((LinearLayout) findViewById(ViewIds.typing_avatars)).removeAllViews();

            findViewById(ViewIds.typing_panel).setVisibility(View.GONE);
        }
    }

    private void handleExtraInfo(Hashtable<String, String> hashtable)
    {
        String s = hashtable.get("extra_info");
        // The attach state is reset first, so it is cleared on failure as well as on success.
        resetAttachState();
        if(s!=null && s.trim().length() > 0)
        {
        	String statusVal = MediaFileUtils.getUploadStatus(s);
        	// Only a status of "200" or "true" counts as success. Otherwise the server's "info"
        	// text is shown, or the generic upload-failed string if that text is blank.
        	if(!statusVal.equals("200") && !statusVal.equals("true"))
        	{
        		String info = MediaFileUtils.getJsonValue(s, "info");
        		if(info==null || info.trim().length()==0)
        			info = getString(StringIds.upload_failed);
        		showErrorMessage(info);
    			return;
        	}
        	Attachment finfo = Utility.parseFileInfo(s);
        	// The attachment is cleared before the message is sent with the parsed uploadId.
        	clearAttachment();
        	sendMessage2(finfo.uploadId);
        }
        else
        {
        	showErrorMessage(getString(StringIds.upload_failed));
        }
    }

    private void showErrorMessage(String message)
    {
        // Cancelling the timer stops further ticks from arriving after the error.
        if(timer!=null) timer.cancel();
        Message msgObj = uiHandler.obtainMessage(-1, -162, 0, message);
        uiHandler.sendMessage(msgObj);
    }

    @Override
    public final void onResult(Hashtable<String, String> dataValues, String pRecipientId)
    {
    	// Callbacks only post to uiHandler. The view work then runs on the handler's thread rather
    	// than the caller's.
    	Message msgObj = uiHandler.obtainMessage(2, -173, -173, dataValues);
    	uiHandler.sendMessage(msgObj);
    }

    @Override
    public final void onEndAll()
    {
    	Message msgObj = uiHandler.obtainMessage(2, -175, -175);
    	uiHandler.sendMessage(msgObj);
    }

    @Override
    public final void onTick()
    {
    	Message msgObj = uiHandler.obtainMessage(2, -166,-166);
    	uiHandler.sendMessage(msgObj);
    }

    private void startLoadingThread()
    {
        // Each call starts a new thread, and nothing here prevents two from running at once.
        new MessageLoadThread(this).start();
    }

    private void startRemoveThread()
    {
        new ComposeDraftSaveThread(this).start();
    }

    private void clearPendingAction()
    {
        TransactionQManager.getInstance();
        // The upload is cancelled before chatPanelState is cleared, since the cancel call needs
        // that reference.
        TransactionQManager.cancelUploadRequest(chatPanelState);
        pendingText = null;
        chatPanelState = null;
        attachmentSent = false;
    }

    @Override
    public final void onUpdate(Object obj, Object obj1)
    {
        com.ms.engage.communication.ImageRequest2 imageRequest = (com.ms.engage.communication.ImageRequest2) obj;
        HttpRequest httpRequest = imageRequest.transaction.getHttpRequest();
        if(httpRequest.tag!=null && httpRequest.tag instanceof ChatMessage)
        {
        	ChatMessage cMsg = (ChatMessage)httpRequest.tag;
        	// obj1 must be an Integer progress value and obj an ImageRequest2, or the casts throw.
        	// The instanceof check also rejects a null tag.
        	int progress = ((Integer)obj1).intValue();
        	cMsg.attachment.status = 1;
        	cMsg.mode = progress;
        	cMsg.sender = imageRequest;
        }
    }
    Handler timeoutHandler;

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

                        // Only messages with a caption (data) are sent. An empty one gets status 2, with
                        // no request; either way the list then shows the message.
                        if (engageMessage.data != null && engageMessage.data.length > 0) {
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
                            keys[6] = new String(engageMessage.data);
                            keys[7] = fileFlag ? "true" : "false";
                            keys[8] = attachmentType;
                            keys[9] = engageMessage.attachment != null ? engageMessage.attachment.id : "";
                            keys[10] = resourceId;
                            new StringBuilder().append("sendMessage() msgObj.id ").append(engageMessage.id);
                            Utility.sendChatMessage(keys, engageMessage, (RequestProcessor)activityRef.get());
                        }	else	{
                            engageMessage.status = 2;
                        }
                        if (messageAdapter != null) {
                            messageAdapter.updateConversation(conversation);
                            messageAdapter.refreshMessage(engageMessage);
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
                messageAdapter.updateConversation(conversation);
                messageAdapter.refreshMessage(engageMessage);
            }
            if (engageMessage.conversation != null) {
                if (engageMessage.conversation.readOnly)
                    AnalyticsTracker.trackEvent("a_team_conversation", "attachment", "server_response_failure", "attachment_upload_failure");
                else
                    AnalyticsTracker.trackEvent("a_coworker_conversation", "attachment", "server_response_failure", "attachment_upload_failure");
            }
            if (messageAdapter != null)
                messageAdapter.refreshMessage(engageMessage);
            return;
        }
        // Items other than ChatMessage are handled only with state "hashtable", compared without
        // case; all other pairs are ignored.
        if(state != null && ((String)state).equalsIgnoreCase("hashtable")) {
            handleExtraInfo((Hashtable)dataItem);
        }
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
        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get(), EngageResourceIdsPrimary.alertDialogTheme);
        builder.setMessage(message);
        builder.setPositiveButton(getString(StringIds.okLabel), new ComposeDialogClickListener(this,sessionServiceHandlerId));
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void finishScreen() {
        if(conversation != null){
            Utility.closeConversation(activityRef.get(), conversation.id);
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
	private String pendingInputText;
	public int maxItems;
	protected int minItems;
	Animation.AnimationListener animationListener;
	private int selectedPosition;

	@Override
	public final void handleMessage(Message message) {
		if (message.what == 1) {
			if (message.arg1 == 286) {
				if (message.arg2 == 3) {
					updateHeaderState();
					headerView.findViewById(ViewIds.archivedBanner).setVisibility(View.VISIBLE);
					headerView.findViewById(ViewIds.archivedBanner).setOnClickListener(activityRef.get());
					Utility.showToast(activityRef.get(), getResources().getString(StringIds.conversation_archived), Toast.LENGTH_SHORT);
				}
			} else if (message.arg1 == 111) {
				if (message.arg2 == 4) {
					HashMap<String, Object> hashMap = (HashMap<String, Object>) message.obj;
					String status = (String) hashMap.get("status");
					String err = (String) hashMap.get("err");
					// The last clause needs status to be null, so the toast shows only when no
					// status came back and err is non-blank; any status, including the three
					// listed, suppresses it.
					if ((status == null || status.trim().length() == 0
							|| !status.equals("USER_DEACTIVATED") && !status.equals("CONV_DELETED")
							&& !status.equals("INAPPROPRIATE_USER"))
							&& (err != null && err.trim().length() > 0 && status == null)) {
						Utility.showToast(activityRef.get(), err, Toast.LENGTH_SHORT);
					}
					// Both paths of this code reset chatItem to the selected contact.
					if (message.arg1 == 111) {
						chatItem = selectedContact;
					}
				} else if (message.arg2 == 3) {
					chatItem = selectedContact;
				}
			} else if (message.arg1 == 287) {
				if (message.arg2 == 3) {
					updateHeaderState();
					headerView.findViewById(ViewIds.archivedBanner).setVisibility(View.GONE);
					conversation.locked = true;
					isActive = false;
					refreshTopic();
					Utility.showToast(activityRef.get(), getResources().getString(StringIds.conversation_unarchived), Toast.LENGTH_SHORT);
				}
			} else if (message.arg1 == 270) {
				if (message.arg2 == 4) {
					String messageId = (String) message.obj;
					// indexOf returns -1 when the id was never queued or was already removed, so
					// repeated results are harmless.
					int idx = Utility.indexOf(pendingMessageIds, messageId);
					if (idx != -1) {
						pendingMessageIds.remove(idx);
					}
				} else if (message.arg2 == 3) {
					ChatMessage chatMessageAdd = (ChatMessage) message.obj;
					if (chatMessageAdd.conversation != null) {
						String addedConversationId = chatMessageAdd.conversation.name;
						// Scrolls only for messages of this conversation that have an attachment
						// type and whose progress is not 1; others still clear their pending id
						// below.
						if (conversation != null && conversation.name.equalsIgnoreCase(addedConversationId)
								&& chatMessageAdd.attachment.type != null && chatMessageAdd.attachment.type.length() != 0
								&& chatMessageAdd.progress != 1) {
							messageAdapter.setConversation(conversation);
							messageAdapter.scrollToMessage(chatMessageAdd);
						}
					}
					// Pending ids for attachments are keyed by attachment name, not message name.
					String name = chatMessageAdd.attachment.name;
					int idx = Utility.indexOf(pendingMessageIds, name);
					if (idx != -1) {
						pendingMessageIds.remove(idx);
					}
				}
			} else if (message.arg1 == 262) {
				if (message.arg2 == 4) {
					String msg = (String) message.obj;
					if (msg != null && msg.trim().length() > 0) {
						Utility.showToast(activityRef.get(), msg, Toast.LENGTH_SHORT);
					}
					renderConversationHeader(conversation);
				} else if (message.arg2 == 3) {
					String msg = (String) message.obj;
					Utility.hideKeyboard(activityRef.get());

					// Writes under ChatDataManager.lockS; the database is opened for this write
					// and closed in finally even when an update throws.
					synchronized (ChatDataManager.lockS) {
						SQLiteDatabase pulseDB = null;
						try {
							pulseDB = new PulseDatabaseHelper(getApplicationContext()).getWritableDatabase();
							if (msg != null) {
								int projectsUpdated = ProjectTable.updateProject(pulseDB, conversation);
								int conversationsUpdated = ConversationTable.updateName(pulseDB, conversation);
								new StringBuilder("team renamed updated in team table and saved ")
										.append(projectsUpdated).append("::").append(conversationsUpdated);
							}
						} catch (Exception ex) {
							ErrorLogger.logError(ex);
						} finally {
							if (pulseDB != null) {
								pulseDB.close();
							}
						}
					}
				}
			} else if (message.arg1 == 285) {
				if (message.arg2 == 4) {
					String msg = (String) message.obj;
					if (msg != null && msg.trim().length() > 0) {
						Utility.showToast(activityRef.get(), msg, Toast.LENGTH_LONG);
					}
					refreshMedia();
					messageList.setLayoutTransition(null);
				}
			} else if (message.arg1 == 353) {
				if (actionMode != null) {
					actionMode.finish();
				}
				if (message.arg2 == 4) {
					String msg = (String) message.obj;
					if (msg != null && msg.trim().length() > 0) {
						Utility.showToast(activityRef.get(), msg, Toast.LENGTH_LONG);
					}
					refreshMedia();
				} else if (message.arg2 == 3) {
					updateSidePanels();
					updateHeaderState();
					conversation.locked = true;
					isActive = false;
					updateUnreadBadge();
					setupMessageList();
					messageList.setLayoutTransition(null);
				}
			} else if (message.arg1 == 251 || message.arg1 == 1) {
				if (message.arg2 == 4) {
					String msg = (String) message.obj;
					if (msg != null && msg.trim().length() > 0) {
						Utility.showToast(activityRef.get(), msg, Toast.LENGTH_SHORT);
					}
					// Clears the engageComm preference before finishing. setResult comes before
					// finish so the caller receives 1020.
					Utility.setPreference(activityRef.get(), ChatDataManager.engageComm, "");
					setResult(1020);
					finish();
					cleanupOnStop();
				}
			} else if (message.arg1 == 258) {
				if (message.arg2 == 4) {
					updateUnreadBadge();
					setupMessageList();
					updateEmptyView();
					isAtBottom = true;
					layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
					if (messageAdapter != null && layoutManager.findFirstVisibleItemPosition() == 0) {
						messageAdapter.notifyItemChanged(0);
					}
				} else if (message.arg2 == 3) {
					updateActionButtons();
					updateUnreadBadge();
					ArrayList loadedMessages = (ArrayList) message.obj;
					if (loadedMessages != null && loadedMessages.size() > 0) {
						int size = loadedMessages.size();
						synchronized (ChatDataManager.lockS) {
							if (messageList != null) {
								layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
								// Adds the page size so the index keeps pointing at the same
								// message once the new items sit above it: first visible 3 with 10
								// loaded gives 13.
								firstVisiblePosition = layoutManager.findFirstVisibleItemPosition() + size;
							}
							// "0" marks a load from the newest end, the id every fresh fetch below
							// starts from; any other id means a further page.
							if (!lastMessageId.equals("0")) {
								messageList.post(new ComposeAdapterRefreshRunnable(this));
								setupMessageList();
								if (layoutManager.findFirstVisibleItemPosition() == 0) {
									// Automatic scrolling happens only while scrollPosition is 0
									// or -1; any other value leaves the list where the user put
									// it. The same rule applies throughout.
									if (scrollPosition == 0 || scrollPosition == -1) {
										messageList.post(new ComposeScrollToPositionRunnable(this, size));
									}
								} else if (scrollPosition == 0 || scrollPosition == -1) {
									messageList.post(new ComposeScrollToPreviousRunnable(this));
								}
							} else {
								setupMessageList();
								if (hasFocus) {
									hasFocus = false;
								}
								// Any exception from measuring is only logged; the scroll to the
								// bottom below still runs.
								try {
									RecyclerView list = messageList;
									// A full first page that does not fill the screen: load more at once
									boolean fitsScreen = list.computeHorizontalScrollRange() <= list.getWidth()
											&& list.computeVerticalScrollRange() <= list.getHeight();
									// 10 is the count passed to fetchChatMessages, so only a full
									// first page can trigger the immediate extra load; a shorter
									// one never does.
									if (fitsScreen && lastMessageId.equals("0") && size == 10) {
										messageList.post(new ComposeLoadMoreRunnable(this));
									}
								} catch (Exception e) {
									ErrorLogger.logError(e);
								}
								if (scrollPosition == 0 || scrollPosition == -1) {
									messageList.post(new ComposeScrollToBottomRunnable(this));
								}
							}
							if (conversation.isGroup) {
								renderConversationHeader(conversation);
							} else {
								selectPeer(conversation);
								if (lastMessageId.equals("0") && !isMediaPicking) {
									updateContactHeader();
								}
							}
							// True whenever lastMessageId is "0", whatever isMediaPicking is.
							if (lastMessageId.equals("0") && isMediaPicking || lastMessageId.equals("0")) {
								// Send read receipts for delivered messages from others
								for (int i = conversation.items.size() - 1; i >= 0; i--) {
									ChatMessage item = (ChatMessage) conversation.items.get(i);
									if (!item.senderId.equals(Engage.felixId) && item.flags2 == 2) {
										Utility.sendReadReceipt(item.senderId != null ? item.senderId : "0", "", "F", "",
												conversation.name, item.name);
										item.flags2 = 3;
									}
								}
							}
						}
					} else {
						// RecyclerView throws if notified during a layout pass, so the load-more
						// row is cleared only when no layout is being computed.
						if (messageAdapter != null && messageList != null && !messageList.isComputingLayout()) {
							messageAdapter.setHeaderShown(false);
							messageAdapter.notifyItemRemoved(0);
							messageAdapter.notifyItemChanged(0);
						}
						// An empty page still counts as loaded, so the list is rebuilt without a
						// loader.
						isLoaded = true;
						setupMessageList();
					}
					// Sends the attachment held back until the list loaded, preferring
					// pendingInputText over the current box text; clearing ackPending makes it a
					// one-time send.
					if (ackPending && message.arg1 == 258) {
						String text = messageEditText.getText().toString().trim();
						sendAttachmentMessage(pendingInputText != null ? pendingInputText : text);
						ackPending = false;
					}
					updateEmptyView();
				}
			} else if (message.arg1 == 279 || message.arg1 == 280) {
				updateUnreadBadge();
				HashMap<String, Object> map = (HashMap<String, Object>) message.obj;

				ChatMessage modifiedMessage = null;
				if (message.arg2 == 4) {
					String status = "";
					// status stays "" when the key is absent; a present but null value is handled
					// by the null check below.
					if (map.containsKey("status")) {
						status = (String) map.get("status");
					}
					String msg = (String) map.get("err");
					// Only 279 acts on the error; 280 just updates the unread badge.
					if (messageAdapter != null && message.arg1 == 279) {
						if (status != null && status.trim().length() != 0) {
							if (status.equals("MSG_DELETED")) {
								Utility.showToast(activityRef.get(), msg, Toast.LENGTH_SHORT);
							} else if (status.equals("INVALID_MESSAGE")) {
								setEmptyText(getString(StringIds.invalid_message), message.arg1);
							}
						} else if (msg != null && msg.trim().length() != 0) {
							Utility.showToast(activityRef.get(), msg, Toast.LENGTH_SHORT);
						}

						setupMessageListNoEmpty();
						if (map.containsKey("engagemessage") && map.get("engagemessage") instanceof ChatMessage) {
							modifiedMessage = (ChatMessage) map.get("engagemessage");
							// Drops the adapter's cached entry for this message name so the
							// changed message is not shown from stale data.
							messageAdapter.cache.remove(modifiedMessage.name);
						} else if (map.containsKey("message_id")) {
							String id = (String) map.get("message_id");
							modifiedMessage = (ChatMessage) conversation.findItem(id);
						}
						if (modifiedMessage != null) {
							messageAdapter.setConversation(conversation);
							hideEmptyState();
							messageAdapter.scrollToMessage(modifiedMessage);
						}
					}
				} else if (message.arg2 == 3 && message.arg1 == 279) {
					setupMessageListNoEmpty();
					if (map.containsKey("engagemessage") && map.get("engagemessage") instanceof ChatMessage) {
						modifiedMessage = (ChatMessage) map.get("engagemessage");
						messageAdapter.cache.remove(modifiedMessage.name);
					} else if (map.containsKey("message_id")) {
						String id = (String) map.get("message_id");
						modifiedMessage = (ChatMessage) conversation.findItem(id);
					}
					if (modifiedMessage != null) {
						messageAdapter.setConversation(conversation);
						hideEmptyState();
						messageAdapter.scrollToMessage(modifiedMessage);
					}
				}
			} else if (message.arg1 == 257) {
				updateActionButtons();
				// The activity may be finishing when the result arrives; views are touched only
				// while it is alive.
				if (message.arg2 == 3 && UiUtils.isActivityAlive(activityRef.get())) {
					conversation.locked = true;
					if (conversation.isGroup) {
						renderConversationHeader(conversation);
					} else {
						selectPeer(conversation);
						if (lastMessageId.equals("0") && !isMediaPicking) {
							updateContactHeader();
						}
					}
					refreshTopic();
				}
			} else if (message.arg1 == 261) {
				messageEditText.setText("");
				showConversation();
				ConversationCache.getInstance();
				// Moves this conversation to the front of the cache after the input box is
				// cleared.
				ConversationCache.putConversationFirst(conversation, activityRef.get(), true);
				if (UiUtils.isActivityAlive(activityRef.get())) {
					conversation.locked = true;
					refreshTopic();
				}
			} else if (message.arg1 == 12) {
				refreshMedia();
			} else if (message.arg1 == 282 || message.arg1 == 281) {
				if (message.arg2 == 3) {
					HashMap data = (HashMap) message.obj;
					// The text sits in a nested map under "success" then "message"; without it
					// only the file refresh runs.
					if (data != null && data.get("success") != null) {
						String status = (String) ((HashMap) data.get("success")).get("message");
						Utility.showToast(activityRef.get(), status, Toast.LENGTH_SHORT);
					}
					refreshFromFile();
				}
			}
		} else if (message.what == 2) {
			if (message.arg1 == -202) {
				if (conversation != null) {
					headerView.findViewById(ViewIds.archivedBanner).setVisibility(View.GONE);
					conversation.locked = true;
					isActive = false;
					refreshTopic();
				}
			} else if (message.arg1 == -168) {
				loadConversation();
			} else if (message.arg1 == -169) {
				if (!Utility.isConnected(activityRef.get())) {
					UiUtils.showAlertDialog(activityRef.get(), getString(StringIds.no_connection_title),
							getString(StringIds.no_connection_message));
				}
			} else if (message.arg1 == -149) {
				updateSidePanels();
				updateHeaderState();
			} else if (message.arg1 == 4) {
				setEmptyText((String) message.obj, message.arg1);
			} else if (message.arg1 == 258) {
				if (message.arg2 == 4) {
					updateUnreadBadge();
					updateSidePanels();
					updateHeaderState();
					conversation.locked = true;
					isActive = false;
					if (ackPending && message.arg1 == 258) {
						sendAttachmentMessage(messageEditText.getText().toString().trim());
						ackPending = false;
					}
					setupMessageList();
				}
			} else if (message.arg1 == -137) {
				if (messageAdapter != null) {
					layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
				}
				dismissPending = false;
			} else if (message.arg1 == -132) {
				refreshMedia();
				if (!conversation.isGroup) {
					selectPeer(conversation);
					animateHeaderHide();
					if (headerView != null) {
						headerView.findViewById(ViewIds.headerActionView).setVisibility(View.GONE);
						headerView.findViewById(ViewIds.headerStatusText).setVisibility(View.VISIBLE);
					}
				}
			} else if (message.arg1 == -197) {
				updateUnreadBadge();
				refreshMedia();
			} else if (message.arg1 == -214) {
				updateUnreadBadge();
				if (messageAdapter != null) {
					ChatMessage modifiedMessage = (ChatMessage) message.obj;
					if (modifiedMessage != null) {
						messageAdapter.scrollToMessage(modifiedMessage);
					} else {
						refreshMedia();
					}
				}
			} else if (message.arg1 == -213) {
				if (messageAdapter != null) {
					refreshMedia();
					// arg2 19 rebuilds the list and returns, so the empty-conversation reload
					// below is skipped.
					if (message.arg2 == 19) {
						updateSidePanels();
						updateHeaderState();
						conversation.locked = true;
						isActive = false;
						setupMessageList();
						messageList.setLayoutTransition(null);
						return;
					}
					// An empty conversation restarts paging: lastMessageId goes back to "0" and
					// locked to false before the first 10 messages are requested.
					if (conversation != null && conversation.items != null && conversation.items.size() == 0) {
						showLoaderView();
						lastMessageId = "0";
						conversation.locked = false;
						findViewById(ViewIds.loadMoreView).setVisibility(View.GONE);
						RequestUtility.fetchChatMessages(activityRef.get(), conversationId, "0", 10, ChatDataManager.engageComm);
					}
				}
			} else if (message.arg1 == -212) {
				updateEnterpriseViews();
				setupMessageList();
				updateSidePanels();
			} else if (message.arg1 == 287 || message.arg1 == 286) {
				if (message.arg2 == 4) {
					updateHeaderState();
				}
			} else if (message.arg1 == -170) {
				isActive = false;
				if (headerView != null) {
					TextView tv = (TextView) headerView.findViewById(ViewIds.headerStatusText);
					if (tv != null && tv.getVisibility() == View.VISIBLE) {
						Drawable d = getResources().getDrawable(DrawableIds.status_icon);
						d = Utility.scaleDrawable(d, (int) getResources().getDimension(ResourceIdsPrimary.status_icon_size),
								(int) getResources().getDimension(ResourceIdsPrimary.status_icon_size));
						tv.setCompoundDrawables(d, null, null, null);
						tv.setText(getString(StringIds.offline_status));
						tv.setTextColor(getResources().getColor(ColorIds.status_text_color));
					}
				}
				// The header is updated here first, then the base class still gets the message.
				super.handleMessage(message);
			} else if (message.arg1 == -172) {
				if (selectedContact != null && selectedContact.presence == 3
						&& !selectedContact.presenceText.equalsIgnoreCase("On Mobile")) {
					animateHeaderHide();
				}
			} else if (message.arg1 == -171) {
				if (selectedContact == null && colleagueFelixId != null) {
					ColleagueCache.getInstance();
					selectedContact = ColleagueCache.getColleague(colleagueFelixId);
					renderContactHeader(selectedContact);
				}
				if (conversation != null) {
					conversation.locked = true;
					isActive = false;
				}
				super.handleMessage(message);
			} else if (message.arg1 == -166) {
				if (conversation != null) {
					if (conversation.isGroup) {
						renderConversationHeader(conversation);
					} else {
						selectPeer(conversation);
						updateContactHeader();
					}
				}
			} else if (message.arg1 == -173) {
				handleExtraInfo((Hashtable) message.obj);
			} else if (message.arg1 == -174) {
				ChatMessage obj = (ChatMessage) message.obj;
				if (messageAdapter != null) {
					String currentConversationId = conversation.name;
					String messageId = obj.name;
					RequestListener listener = activityRef.get();
					if (Constants.apiBaseUrl != null) {
						String[] args = {messageId, currentConversationId};
						String url = Constants.apiBaseUrl + "conversations/" + currentConversationId + "/delete_conv_msg.json";
						HttpRequest pack = new HttpRequest(1, "POST", url, Utility.getHeaders(), 285,
								args, Utility.getRequestTimeout(), listener, args, 1);
						TransactionQManager.getInstance().addToSecondaryQueue(pack);
					}
					obj.isDeleted = true;
					refreshMedia();
				}
			} else if (message.arg1 == -175) {
				refreshMedia();
			} else if (message.arg1 == -176) {
				// A locked, inactive conversation is reloaded from the newest page; the return
				// skips restoring the old scroll position, which no longer applies.
				if (conversation.locked && !isActive) {
					if (conversation.items.size() > 0 && !isMediaPicking) {
						setupMessageList();
						layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
						showLoaderView();
						if (hasFocus) {
							if (scrollPosition == 0 || scrollPosition == -1) {
								layoutManager.scrollToPosition(messageAdapter.getItemCount() - 1);
							}
							hasFocus = false;
						}
					} else if (!isMediaPicking) {
						showEmptyView();
					} else {
						showLoaderView();
					}

					lastMessageId = "0";
					conversation.locked = false;
					findViewById(ViewIds.loadMoreView).setVisibility(View.GONE);
					RequestUtility.fetchChatMessages(activityRef.get(), conversationId, "0", 10, ChatDataManager.engageComm);
					return;
				}
				setupMessageList();
				layoutManager = (LinearLayoutManager) messageList.getLayoutManager();

				if (!hasFocus) {
					if (scrollPosition == 0 || scrollPosition == -1) {
						Log.e("scroll to pos1", "" + firstVisiblePosition);
						layoutManager.scrollToPosition(firstVisiblePosition);
					}
				} else {
					hasFocus = false;
					if (scrollPosition == 0 || scrollPosition == -1) {
						layoutManager.scrollToPosition(messageAdapter.getItemCount() - 1);
					}
				}
				if (finishOnBack) {
					return;
				}
			} else if (message.arg1 == -177) {
				ChatMessage obj = (ChatMessage) message.obj;
				synchronized (ChatSync.LOCK) {
					// Takes the conversation from ConversationCache again under ChatSync.LOCK so
					// the new item goes into the shared instance.
					conversation = ConversationCache.conversations.get(conversationId);
					conversation.addItem(obj);
					inputHelper.clear();
					messageList.setVisibility(View.VISIBLE);
					if (messageAdapter != null) {
						// The adapter takes the new row at once, so the scroll below reaches it; the
						// notify is posted after the current layout pass and skipped if a layout is
						// still running.
						messageAdapter.updateConversation(conversation);
						messageList.post(() -> {
							if (!messageList.isComputingLayout()) {
								messageAdapter.setConversation(conversation);
								messageAdapter.notifyItemInserted(messageAdapter.getItemCount() - 1);
							}
						});
					} else {
						setupMessageList();
					}
					layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
					if ((scrollPosition == 0 || scrollPosition == -1) && messageList.getAdapter() != null) {
						layoutManager.scrollToPosition(messageAdapter.getItemCount() - 1);
					}
				}
			} else if (message.arg1 == -178) {
				synchronized (ChatSync.LOCK) {
					pendingText = pendingMessage.attachment.data;
					pendingMessage.attachment.checksum = -1;
					// Only local paths are uploaded; data starting with "http" or "www" is resent
					// only when flags2 is 1.
					if (!pendingText.startsWith("http") && !pendingText.startsWith("www")) {
						try {
							// Text after the last '/', e.g. "/sdcard/Pictures/a.jpg" gives
							// "a.jpg"; with no '/' the index is -1 + 1 = 0 and the whole string is
							// used.
							String fileName = pendingMessage.attachment.data.substring(pendingText.lastIndexOf("/") + 1);
							String chunk = "";
							// conversation_id is added to the upload URL only when the message
							// carries no caption (data).
							if (pendingMessage.data == null || pendingMessage.data.length == 0) {
								chunk = "&conversation_id=" + conversation.name;
							}
							// user_name is URL-encoded as UTF-8; URLEncoder.encode with a charset
							// name can throw, which the catch logs.
							String serverUrl = "https://" + Engage.serverPrefix + "." + Engage.serverDomain
									+ "/fu?attachment_type=IM&felix_id=" + Engage.felixId + "&user_name="
									+ URLEncoder.encode(Engage.userName, "UTF-8") + "&upload_type=UFO&get_response=Y" + chunk;

							// Argument order is URL, local path, the fixed third value, file name;
							// ListRequest reads them by position.
							String[] args = {serverUrl, pendingText, "DEADBEEF", fileName};
							ListRequest pack = new ListRequest(args, messageAdapter, pendingMessage);
							TransactionQManager.getInstance().addUploadAttachment(pack);
							messageAdapter.scrollToMessage(pendingMessage);
							pendingMessage.flags2 = 0;
						} catch (Exception ex) {
							ErrorLogger.logError(ex);
						}
					} else if (pendingMessage.flags2 == 1) {
						resendMessage(pendingMessage);
					}
				}
			} else if (message.arg1 == -179) {
				ChatMessage obj = (ChatMessage) message.obj;
				synchronized (ChatSync.LOCK) {
					pendingText = obj.attachment.data;
					try {
						String fileName = pendingText.substring(pendingText.lastIndexOf("/") + 1);
						String serverUrl = "https://" + Engage.serverPrefix + "." + Engage.serverDomain
								+ "/fu?attachment_type=IM&felix_id=" + Engage.felixId + "&user_name="
								+ URLEncoder.encode(Engage.userName, "UTF-8") + "&upload_type=UFO&get_response=Y";

						String[] args = {serverUrl, pendingText, "DEADBEEF", fileName};
						ListRequest pack = new ListRequest(args, messageAdapter, obj);
						TransactionQManager.getInstance().addUploadAttachment(pack);
					} catch (Exception e) {
						ErrorLogger.logError(e);
					}
					// Links the message to this conversation and makes it the cover, with the
					// conversation's updated time taken from it, before the list is refreshed.
					obj.conversation = conversation;
					conversation.addItem(obj);
					conversation.cover = obj;
					conversation.setUpdatedAt(obj.timestamp);
					inputHelper.clear();
					messageList.setVisibility(View.VISIBLE);
					if (messageAdapter != null) {
						messageAdapter.updateConversation(conversation);
					}
					layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
					if (scrollPosition == 0 || scrollPosition == -1) {
						layoutManager.scrollToPosition(messageAdapter.getItemCount() - 1);
					}
					resetAttachState();
					loadConversationState();
					clearAttachment();

					// Reset after the attachment is queued so the next compose starts with no
					// pending text.
					pendingText = null;
					attachmentSent = false;
				}
			} else if (message.arg1 == -180) {
				ChatMessage obj = (ChatMessage) message.obj;
				synchronized (ChatSync.LOCK) {
					String data = obj.attachment.data;
					try {
						String fileName = data.substring(data.lastIndexOf("/") + 1);
						String ackParams = "";
						// ackType 1, 3 and 5 add "&is_ack_required=true&ack_type=" with T, D or R,
						// e.g. 3 gives "&is_ack_required=true&ack_type=D". Other non-zero values
						// set ackRequired but add nothing to the URL.
						if (obj.ackType == 1) {
							ackParams = new StringBuilder("&is_ack_required=true").append("&ack_type=T").toString();
						} else if (obj.ackType == 3) {
							ackParams = new StringBuilder("&is_ack_required=true").append("&ack_type=D").toString();
						} else if (obj.ackType == 5) {
							ackParams = new StringBuilder("&is_ack_required=true").append("&ack_type=R").toString();
						}
						if (obj.ackType != 0) {
							obj.ackRequired = true;
						}
						String url;
						// The ack parameters and conversation_id go only into the URL used when
						// its caption (data) is empty.
						if (obj.data != null && obj.data.length != 0) {
							url = "https://" + Engage.serverPrefix + "." + Engage.serverDomain
									+ "/fu?attachment_type=IM&felix_id=" + Engage.felixId + "&user_name="
									+ URLEncoder.encode(Engage.userName, "UTF-8") + "&upload_type=UFO&get_response=Y";
						} else {
							url = "https://" + Engage.serverPrefix + "." + Engage.serverDomain
									+ "/fu?attachment_type=IM&felix_id=" + Engage.felixId + "&user_name="
									+ URLEncoder.encode(Engage.userName, "UTF-8")
									+ "&upload_type=UFO&get_response=Y&conversation_id=" + conversation.name + ackParams;
						}
						String[] args = {url, data, "DEADBEEF", fileName};

						// Here the activity is the upload listener, while the -178 and -179 paths
						// pass the adapter.
						ListRequest pack = new ListRequest(args, activityRef.get(), obj);
						TransactionQManager.getInstance().addUploadAttachment(pack);
						if (messageAdapter != null) {
							messageAdapter.updateConversation(conversation);
							messageList.post(new ComposeScrollToBottomRunnable(this));
						}
					} catch (Exception e) {
						ErrorLogger.logError(e);
					}
				}
			} else if (message.arg1 == -181) {
				Folder obj = (Folder) message.obj;
				synchronized (ChatSync.LOCK) {
					pendingMessage.conversation = obj;
					pendingMessage.ackType = ackType;
					if (pendingMessage.ackType != 0) {
						pendingMessage.ackRequired = true;
					}
					obj.addItem(pendingMessage);
					conversation.cover = pendingMessage;
					conversation.setUpdatedAt(pendingMessage.timestamp);

					String ackValue;
					boolean ackRequired;
					// This mapping differs from -180: 1 gives "T", 2 gives "S", and every other
					// value sends no ack.
					if (ackType == 1) {
						ackValue = "T";
						ackRequired = true;
					} else if (ackType != 2) {
						ackValue = "";
						ackRequired = false;
					} else {
						ackValue = "S";
						ackRequired = true;
					}

					// With checksum 2 the message goes out through sendChatMessage with
					// its caption (data) as its body; otherwise any pending chatPanelState reports to
					// the adapter.
					if (pendingMessage.attachment.checksum == 2) {
						pendingMessage.ackType = ackType;
						// Ten values in a fixed order; the fourth is "chat" for a one-to-one
						// conversation and "groupchat" for a group or a missing conversation.
						String[] params = {Engage.companyId, conversation.name, Engage.felixId,
								pendingMessage.conversation != null && !pendingMessage.conversation.isGroup ? "chat" : "groupchat",
								pendingMessage.name, Engage.userName, new String(pendingMessage.data),
								ackRequired ? "true" : "false", ackValue, pendingMessage.attachment.name};
						inputHelper.clear();
						Utility.sendChatMessage(params, pendingMessage, activityRef.get());
					} else if (chatPanelState != null) {
						chatPanelState.listener = messageAdapter;
					}

					messageList.setVisibility(View.VISIBLE);
					if (messageAdapter != null) {
						messageAdapter.updateConversation(conversation);
					}

					resetAttachState();
					loadConversationState();
					clearAttachment();

					// Reset after the send so the next attachment starts clean.
					chatPanelState = null;
					pendingText = null;
					attachmentSent = false;
				}
			} else if (message.arg1 == -139) {
				renderContactHeader((Colleague) message.obj);
				updateContactHeader();
				if (selectedContact != null && selectedContact.presence != 3) {
					findViewById(ViewIds.statusPopup).setVisibility(View.VISIBLE);
					findViewById(ViewIds.headerDetails).setVisibility(View.GONE);
					updateStatusBarColor();

					TextView statusTextView = (TextView) findViewById(ViewIds.statusPopupText);

					if (EngageApp.loadAppType() == 6) {
						if (selectedContact.statusUpdatedAt == -1L) {
							statusTextView.setCompoundDrawables(null, null, null, null);
							String firstWord = Utility.firstWordOf(selectedContact.statusMessage);
							SpannableString modifiedText = new SpannableString(getStatusText(selectedContact));
							// The span ends at the first word's length, so the status text must
							// begin with that word; a span past the end of the text throws.
							modifiedText.setSpan(new StyleSpan(Typeface.BOLD), 0, firstWord.length(), 0);
							statusTextView.setText(modifiedText);
						} else {
							statusTextView.setMaxLines(2);
							statusTextView.setText(getStatusText(selectedContact));
						}
					} else {
						statusTextView.setMaxLines(2);
						statusTextView.setText(getStatusText(selectedContact));
					}
					setStatusIcon(selectedContact, (ImageView) findViewById(ViewIds.statusPopupIcon));

					findViewById(ViewIds.statusPopupEdit).setOnClickListener(new ComposeRefreshClickListener(this));
					findViewById(ViewIds.statusPopup).setOnClickListener(new ComposeRetryClickListener(this));

					// getCompoundDrawables returns left, top, right, bottom; index 2 is the
					// right-hand drawable, with the edit icon as fallback.
					placeholderDrawable = statusTextView.getCompoundDrawables()[2];
					if (placeholderDrawable == null) {
						placeholderDrawable = getResources().getDrawable(DrawableIds.ic_edit_status);
					}
					findViewById(ViewIds.statusPopupText).setOnTouchListener(new PresenceIconTouchListenerC(this, statusTextView));

					// Hide the status popup after five seconds
					Message hideMessage = uiHandler.obtainMessage(2, -172, -172);
					uiHandler.sendMessageDelayed(hideMessage, 5000L);
					return;
				}
				// Re-arms the same five-second hide when the popup is already showing; the -172
				// path hides it only for presence 3 when presenceText is not "On Mobile".
				if (findViewById(ViewIds.statusPopup).getVisibility() == View.VISIBLE) {
					Message hideMessage = uiHandler.obtainMessage(2, -172, -172);
					uiHandler.sendMessageDelayed(hideMessage, 5000L);
				}
			} else if (message.arg1 == -207) {
				showLoaderView();
			} else if (message.arg1 == -182) {
				if (EngageApp.loadAppType() == 6) {
					if (selectedContact != null) {
						if (selectedContact.externalId != null && selectedContact.externalId.length() > 0
								|| selectedContact.felixId.equals(Engage.felixId)) {
							return;
						}
						return;
					}
					return;
				}
			} else if (message.arg1 == -211) {
				if (!hasMembers) {
					updateMemberCount();
				}
			} else if (message.arg1 == -3) {
				Utility.hideKeyboard(activityRef.get());
				refreshMedia();
				// "CONV_003" disables the composer and closes the attachment sheet; "CONV_004"
				// only refreshes buttons and the badge.
				if (message.obj != null && ((String) message.obj).equalsIgnoreCase("CONV_003")) {
					if (UiUtils.isActivityAlive(activityRef.get())) {
						UiUtils.showAlertDialog(activityRef.get(), getString(StringIds.conversation_removed_message),
								getString(StringIds.alert_title));
					}
					disableComposer();
					if (attachSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
						hideAttachSheet();
					}
				} else if (message.obj != null && ((String) message.obj).equalsIgnoreCase("CONV_004")) {
					if (UiUtils.isActivityAlive(activityRef.get())) {
						UiUtils.showAlertDialog(activityRef.get(), getString(StringIds.conversation_access_removed),
								getString(StringIds.alert_title));
					}
					updateActionButtons();
					updateUnreadBadge();
				}
				// Runs for every -3 result, so this screen gets no further data updates after any
				// of them.
				ChatDataManager.removeListener(activityRef.get());
			} else if (message.arg1 == -164) {
				// The cache is cleared before the composer is disabled.
				ChatDataManager.clearCache();
				disableComposer();
			} else {
				super.handleMessage(message);
			}
		}
	}


    @Override
	public final void onCommand(final int commandID)
	{
		if (commandID == 4)
		{
			handleBack();
			return;
		}

		// Command 275 acts only with an editable topic, chat enabled and a network connection.
		// isActive and isMediaPicking are set before refreshTopic runs.
		if (commandID == 275 && conversation != null && conversation.topicEditable && ChatDataManager.chatEnabled && Utility.isNetworkConnected2(getApplicationContext()))
		{
			conversation.topicChanged = true;
			isActive = false;
			isMediaPicking = true;
			refreshTopic();
		}
	}

	@Override
	protected final RequestCallback getRequestCallback() {
		return ChatDataManager.engageComm;
	}

	@Override
	public final void onShow() {
		// Both arguments carry -207 as the code the handler switches on.
		Message msg = uiHandler.obtainMessage(2, -207, -207);
		uiHandler.sendMessage(msg);
	}

	@Override
	public final void onDismiss() {
		headerView.findViewById(ViewIds2.Gw).setVisibility(View.GONE);
		headerView.findViewById(ViewIds2.PD).setVisibility(View.VISIBLE);
		findViewById(ViewIds2.Fz).setVisibility(View.VISIBLE);
	}

	@Override
	public void startActivity(Intent intent) {
		boolean handled = false;
		// A VIEW intent whose browser application id equals this app's package is offered to
		// DeepLinkHandler first. The system is used only when the handler reports it unhandled.
		if(TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)){
			String something = intent.getStringExtra("com.android.browser.application_id");
			if (TextUtils.equals(getApplicationContext().getPackageName(),something)){
				DeepLinkHandler deepLinkHandler = new DeepLinkHandler(activityRef.get(),intent);
				handled = deepLinkHandler.handleLink();
			}
		}
		if(!handled)
			super.startActivity(intent);
	}

	private void initLayout(int chatResId)
	{
		ConversationCache.getInstance();
		setCurrentChat(ConversationCache.getConversation(conversationId));
		// An admin of a group conversation gets the restricted view, and chatResId is never set as
		// content.
		if (conversation != null && conversation.isGroup && Utility.isAdminOf(conversation))
		{
            setDrawerContentView(ResourceIds.cb);
            return;
		}

		setContentView(chatResId);
	}

	private void refreshFromFile()
	{
		setupMenuAdapter(conversation);
	}

	/**
	 * The placeholder is always set first. Only spaces are escaped before parsing, e.g. "a b.png"
	 * becomes "a%20b.png". In the non-placeholder path the click listener is left as it was.
	 */
	private void renderContactHeader(Contact command)
	{
		if (command != null)
		{
			if (avatarView == null)
			{
				View menuView = getLayoutInflater().inflate(ResourceIds.bY, null);
				avatarView = (SimpleDraweeView) menuView.findViewById(ViewIds2.FU);
			}

			avatarView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContactSized(activityRef.get(), command, (int)getResources().getDimension(ResourceIdsPrimary.dx)));

			String url = command.imageUrl;

			if ( !command.usePlaceholder )
			{
				if ( url!=null && url.length() != 0) {
					url = url.replaceAll(" ", "%20");
					avatarView.setImageURI(Uri.parse(url));
				}
				else
					avatarView.setImageURI(Uri.EMPTY);
				return;
			}

			avatarView.setImageURI(Uri.EMPTY);
			avatarView.setOnClickListener(null);

		}
		else
		{
			avatarView.getHierarchy().setPlaceholderImage(getResources().getDrawable(ViewIds.cX));
			avatarView.setImageURI(Uri.EMPTY);
			avatarView.setOnClickListener(null);
		}
	}

	/**
	 * This mirrors renderContactHeader, but for a conversation.
	 */
	private void renderConversationHeader(Folder command)
	{
		if (command != null)
		{
			if (avatarView == null)
			{
				View menuView = getLayoutInflater().inflate(ResourceIds.bY, null);
				avatarView = (SimpleDraweeView) menuView.findViewById(ViewIds2.FU);
			}

			avatarView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForConversationSized(activityRef.get(), command, (int)getResources().getDimension(ResourceIdsPrimary.dx)));

			String url = command.imageUrl;

			if ( !command.hasDefaultPhoto )
			{
				if ( url!=null && url.length() != 0) {
					url = url.replaceAll(" ", "%20");
					avatarView.setImageURI(Uri.parse(url));
				}
				else
					avatarView.setImageURI(Uri.EMPTY);
				return;
			}

			avatarView.setImageURI(Uri.EMPTY);
			avatarView.setOnClickListener(null);

		}
		else
		{
			avatarView.getHierarchy().setPlaceholderImage(getResources().getDrawable(ViewIds.cX));
			avatarView.setImageURI(Uri.EMPTY);
			avatarView.setOnClickListener(null);
		}
	}

	/**
	 * For groups of type "G", the first option appears only for an app admin, a group admin or the
	 * owner; other group types always get it. groupType and ownerId must be non-null for groups. A
	 * non-group conversation gets an empty adapter, and a null one leaves the list untouched.
	 */
	protected final void setupMenuAdapter(Folder chatItem)
	{
		ArrayList<String> menuData = new ArrayList<String>();
		ArrayList<Integer> iconData = new ArrayList<Integer>();

		if (chatItem != null)
		{
			if ( chatItem.isGroup )
			{
				if (chatItem.group.equalsIgnoreCase("G"))
				{
					if (Engage.isAdmin || chatItem.userIsAdmin || chatItem.ownerId.equalsIgnoreCase(Engage.userId))
					{
						menuData.add(getString(StringIds.bCt));
						iconData.add(Integer.valueOf(ViewIds.qR));
					}
				}
				else
				{
					menuData.add(getString(StringIds.bCt));
					iconData.add(Integer.valueOf(ViewIds.qR));
				}

				menuData.add(getString(StringIds.bht));
				iconData.add(Integer.valueOf(ViewIds.qU));
			}

			IconTextAdapter optionsAdapter = new IconTextAdapter(this, menuData, iconData);

			optionsList.setAdapter(optionsAdapter);
		}
	}

	private void setHeaderText(String text)
	{
		if (drawerTitle != null)
		{
			drawerTitle.setText(text);
		}
	}

	private void toggleMenu()
	{
		if (this.menuDrawer != null)
		{
			int menuState = this.menuDrawer.getDrawerState();

			// The drawer closes only from states 8 or 4; any other state is left alone.
			if (menuState == 8 || menuState == 4)
			{
				this.menuDrawer.closeMenu();
			}
		}
	}

	private void refreshIfMenuOpen()
	{
		if (this.menuDrawer != null)
		{
			// The adapter is rebuilt only while the drawer is in state 8.
			if(this.menuDrawer.getDrawerState() == 8)
			{
				setupMenuAdapter(conversation);
			}
		}
	}

	protected final void updateAddButton()
	{
		// statusText acts as the add-member control and routes clicks to this activity.
		if ( conversation != null && ( conversation.isGroup ) && ( conversation.canAddMembers ) )
		{
			statusText.setVisibility(View.VISIBLE);
			statusText.setOnClickListener(activityRef.get());
			return;
		}
		statusText.setVisibility(View.GONE);

	}

	private void openAddCoworker()
	{
		launchingScreen = true;
		Intent addcoworkerIntent = new Intent(activityRef.get(), AddCoworkerScreen.class);
		addcoworkerIntent.putExtra("projectId", conversation.id);
		addcoworkerIntent.putExtra("fromInvite", true);
		addcoworkerIntent.putExtra("action", 1);
		addcoworkerIntent.putExtra("list_type", 4);
		addcoworkerIntent.putExtra("isAdhoc", true);
		// Request code 100 identifies the add-coworker result.
		startActivityForResult(addcoworkerIntent,100);
		UiUtils.applyEnterTransition(activityRef.get());
	}

	private void openGroupSettings()
	{
		launchingScreen = true;
        Intent groupSettingsIntent = new Intent(getApplicationContext(), MAGroupSettingsScreen.class);
        groupSettingsIntent.putExtra("projectId", conversation.id);
        groupSettingsIntent.putExtra("canInvite", conversation.canInvite);
        // Request code 1 identifies the group settings result.
        startActivityForResult(groupSettingsIntent, 1);
        UiUtils.applyEnterTransition(activityRef.get());
	}

	private void showMenu()
	{
		if (menuDrawer != null)
			menuDrawer.openMenu();
	}

	private void collapseMenu()
	{
		if (this.menuDrawer != null)
		{
			int menuState = this.menuDrawer.getDrawerState();

			if (menuState == 8 || menuState == 4)
			{
				this.menuDrawer.closeMenu();
			}
		}
	}

	private void finishWithResult(int pResultCode)
	{
		// On RESULT_OK no result is set. A conversation with no loaded messages, no last message
		// and a count that is null or "0" is dropped from the cache, and its draft is deleted on a
		// background thread.
		if (pResultCode == RESULT_OK) {
			if (conversation != null && conversation.messages.size() == 0
					&& conversation.lastMessage == null
					&& (conversation.messageCount == null || conversation.messageCount.equals("0"))) {
				ConversationCache.getInstance();
				ConversationCache.removeConversation(conversationId);
				new ComposeDraftDeleteThread(this).start();
			}
		}
		else {
			// Any other result code returns the conversation id under "convId".
			Intent pIntentWithInfo = new Intent();
			pIntentWithInfo.putExtra("convId", conversationId);
			setResult(pResultCode, pIntentWithInfo);
		}

		// This unbraced if guards only the notification block below: app type 6 never restores the
		// landing page.
		if(EngageApp.loadAppType() != 6)
		if (fromNotification)
		{
			SharedPreferences launchPrefs = getSharedPreferences(PrefKeys.LAUNCH_PREFS, 0);
			MenuDrawer.setSelectedIndex(launchPrefs.getInt("landing_page_index", PrefKeys.DEFAULT_LANDING_PAGE_INDEX));
		}

		// finish() must come before the exit transition so the transition applies to this activity
		// closing.
		finish();
		UiUtils.applyExitTransition(activityRef.get());
	}

	private Intent createSelectColleaguesIntent()
	{
		Intent colleaguesIntent = new Intent(activityRef.get(), SelectColleaguesScreen.class);

		return colleaguesIntent;
	}

	/**
	 * Statuses 5, 3 and 1 choose the title and description. Any other status keeps the layout's
	 * own text.
	 */
	private void showAttachDialog2()
	{

		Dialog managerEntryDialog = new Dialog(activityRef.get(), EngageResourceIdsPrimary.iF);
		managerEntryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		managerEntryDialog.setContentView(ResourceIds.fK);
		managerEntryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		managerEntryDialog.setCanceledOnTouchOutside(true);
		managerEntryDialog.setCancelable(true);
		managerEntryDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);


		TextView titleTextView = (TextView) managerEntryDialog.findViewById(ViewIds2.Ux);
		TextView descriptionTextView = (TextView) managerEntryDialog.findViewById(ViewIds2.UT);



		switch (ChatDataManager.selfStatusCode)
		{
			case 5:
				titleTextView.setText(getString(StringIds.bwu));
				descriptionTextView.setText(getString(StringIds.brJ));
				break;

			case 3:
				titleTextView.setText(getString(StringIds.bxy));
				descriptionTextView.setText(getString(StringIds.bxx));

				break;

			case 1:
				titleTextView.setText(getString(StringIds.bqb));
				descriptionTextView.setText(getString(StringIds.bqj));
				break;

		}


		TextView okButton = (TextView) managerEntryDialog.findViewById(ViewIds2.UQ);
		TextView resetButton = (TextView) managerEntryDialog.findViewById(ViewIds2.Uv);

		CheckBox checkBox = (CheckBox) managerEntryDialog.findViewById(ViewIds2.fw);


		managerEntryDialog.setOnDismissListener(new ComposeDismissListener(this));
		resetButton.setOnClickListener(new ComposeResetIconClickListener(this, managerEntryDialog));
		okButton.setOnClickListener(new ComposeCheckBoxClickListener(this, managerEntryDialog, checkBox));
		managerEntryDialog.show();
	}

    private void showConversationOptions()
	{
		RequestUtility.sendConversationRequest(activityRef.get(), conversation, ChatDataManager.engageComm);
		return;
	}

	/**
	 * This uses the same emptiness test as finishWithResult; messageCount is a string, so only the
	 * exact text "0" counts as empty.
	 */
	private void deleteEmptyConversation()
	{
		if (conversation != null && conversation.messages.size() == 0
				&& conversation.lastMessage == null
				&& (conversation.messageCount == null || conversation.messageCount.equals("0"))) {
			ConversationCache.getInstance();
			ConversationCache.removeConversation(conversationId);
			new ComposeDraftDeleteThread(this).start();
		}
	}


	/**
	 * Action mode is checked before hasMembers. The app type 6 branch has no tc view, so only the
	 * other branch toggles it.
	 */
	final void updateHeaderButtons()
	{
		if(EngageApp.loadAppType() == 6)
		{
			if(actionModeActive)
			{
				if(conversation != null && conversation.isGroup && (Engage.isAdmin || (conversation.ownerId != null && conversation.ownerId.equals(Engage.userId)) || conversation.userIsAdmin))
				{
					headerView.findViewById(ViewIds2.lb).setVisibility(View.GONE);
					headerView.findViewById(ViewIds2.ld).setVisibility(View.VISIBLE);
					headerView.findViewById(ViewIds2.ld).setOnClickListener(activityRef.get());
				}else
				{
					headerView.findViewById(ViewIds2.lb).setVisibility(View.INVISIBLE);
					headerView.findViewById(ViewIds2.ld).setVisibility(View.GONE);
				}
				headerView.findViewById(ViewIds2.Bn).setVisibility(View.GONE);
			}else if(hasMembers)
			{
				headerView.findViewById(ViewIds2.lb).setVisibility(View.INVISIBLE);
				headerView.findViewById(ViewIds2.ld).setVisibility(View.GONE);
			}else
			{
				if(conversation != null && conversation.isGroup && conversation.hasHeaderAction){
					headerView.findViewById(ViewIds2.Bn).setVisibility(View.VISIBLE);
				}else{
					headerView.findViewById(ViewIds2.Bn).setVisibility(View.GONE);
				}

				ImageButton btn = (ImageButton) headerView.findViewById(ViewIds2.lb);
				headerView.findViewById(ViewIds2.ld).setVisibility(View.GONE);
				headerView.findViewById(ViewIds2.ld).setOnClickListener(null);
				btn.setVisibility(View.VISIBLE);
				ViewPressEffects.attach(btn);
				btn.setOnClickListener(activityRef.get());
			}
		}else
		{
			if(actionModeActive)
			{
				if(conversation != null && conversation.isGroup && (Engage.isAdmin || (conversation.ownerId != null && conversation.ownerId.equals(Engage.userId)) || conversation.userIsAdmin))
				{
					headerView.findViewById(ViewIds2.lb).setVisibility(View.GONE);
					headerView.findViewById(ViewIds2.ld).setVisibility(View.VISIBLE);
					headerView.findViewById(ViewIds2.ld).setOnClickListener(activityRef.get());
					headerView.findViewById(ViewIds2.tc).setVisibility(View.GONE);
				}else
				{
					headerView.findViewById(ViewIds2.lb).setVisibility(View.INVISIBLE);
					headerView.findViewById(ViewIds2.ld).setVisibility(View.GONE);
					headerView.findViewById(ViewIds2.tc).setVisibility(View.INVISIBLE);
				}
				headerView.findViewById(ViewIds2.Bn).setVisibility(View.GONE);
			}else if(hasMembers)
			{
				headerView.findViewById(ViewIds2.lb).setVisibility(View.INVISIBLE);
				headerView.findViewById(ViewIds2.ld).setVisibility(View.GONE);
				headerView.findViewById(ViewIds2.tc).setVisibility(View.INVISIBLE);
			}else
			{
				if(conversation != null && conversation.isGroup && conversation.hasHeaderAction){
					headerView.findViewById(ViewIds2.Bn).setVisibility(View.VISIBLE);
				}else{
					headerView.findViewById(ViewIds2.Bn).setVisibility(View.GONE);
				}
				headerView.findViewById(ViewIds2.lb).setVisibility(View.GONE);
				headerView.findViewById(ViewIds2.tc).setVisibility(View.VISIBLE);
				ViewPressEffects.attach(headerView.findViewById(ViewIds2.tc));
				headerView.findViewById(ViewIds2.tc).setOnClickListener(activityRef.get());
				ViewPressEffects.attach(headerView.findViewById(ViewIds2.tc));
				headerView.findViewById(ViewIds2.ld).setVisibility(View.GONE);
			}
		}
	}

	final void updateMemberCount()
	{
		((TextView) findViewById(ViewIds2.Ub)).setText("("+messageAdapter.getEngageMessages().size()+")"+getString(StringIds.bxu));
	}

	/**
	 * Touch mode 0 holds while action mode is active; 1 is restored afterwards.
	 */
	protected final void updateDrawerState()
	{
		if (actionModeActive)
		{

			if (menuDrawer != null)
				menuDrawer.setTouchMode(0);

			findViewById(ViewIds2.iZ).setVisibility(View.VISIBLE);
			findViewById(ViewIds2.Sd).setVisibility(View.GONE);

			findViewById(ViewIds2.iZ).setOnClickListener(activityRef.get());

			findViewById(ViewIds2.pE).setVisibility(View.GONE);
			findViewById(ViewIds2.Vo).setVisibility(View.GONE);

			if (menuDrawer != null)
				menuDrawer.setTouchMode(0);
		}
		else
		{
			ViewGroup backBtn = (ViewGroup) findViewById(ViewIds2.iZ);
			if (backBtn.getVisibility() == View.VISIBLE)
			{
				findViewById(ViewIds2.iZ).setVisibility(View.GONE);
				findViewById(ViewIds2.Sd).setVisibility(View.VISIBLE);
				backBtn .setOnClickListener(null);
			}

			// Sd is shown whenever action mode is off, whether or not the back button was visible.
			findViewById(ViewIds2.Sd).setVisibility(View.VISIBLE);

			if (menuDrawer != null)
				menuDrawer.setTouchMode(1);
		}

	}
    String videoPath;
    boolean stopRequested;
    private View mContentView;
    /**
     * Receives an empty message when a recording fails to start or is too short.
     */
    Handler delayHandler;
    private java.util.Timer pendingTimer;
    private java.util.Timer timeoutTimer;
    private java.util.Timer timer;

    //~ Methods

    void showSendDialog(boolean forOpenEvent) {

        // The dialog starts with the confirm message. It is kept when there is no adapter.
        alertDialog = UiUtils.createTextDialogRes(activityRef.get(), null,
                StringIds.dialogConfirm, StringIds.dialogConfirmMessage);

        alertDialog.findViewById(ViewIds2.dialogTitle).setVisibility(View.GONE);

        alertDialog.findViewById(ViewIds2.dialogMessage).setPadding(Utility.dpToPx(20, activityRef.get()),
                Utility.dpToPx(20, activityRef.get()),
                Utility.dpToPx(20, activityRef.get()),
                Utility.dpToPx(10, activityRef.get()));

        if (forOpenEvent) {
            ((TextView)alertDialog.findViewById(ViewIds2.dialogMessage)).setText(getString(StringIds.dialogConfirmMessage));
            ((Button)alertDialog.findViewById(ViewIds2.dialogPositiveButton)).setText(activityRef.get().getString(StringIds.dialogConfirm));
        } else {
            ((Button) alertDialog.findViewById(ViewIds2.dialogPositiveButton)).setText(activityRef.get().getString(StringIds.dialogDelete));
            // itemCount counts every message in the adapter. Zero or one message gives the
            // singular wording.
            if (messageAdapter != null) {
                final int itemCount = messageAdapter.getEngageMessages().size();

                // Writable conversations name the conversation in the message, which requires
                // conversation to be non-null.
                if (!conversation.readOnly) {
                    if (itemCount > 1) {
                        ((TextView) alertDialog.findViewById(ViewIds2.dialogMessage)).setText(String.format(getString(StringIds.deleteMessagesFromFormat), conversation.name2));
                    } else {
                        ((TextView)alertDialog.findViewById(ViewIds2.dialogMessage)).setText(String.format(getString(StringIds.deleteMessageFromFormat), conversation.name2));
                    }
                } else {
                    if (itemCount > 1) {
                        ((TextView)alertDialog.findViewById(ViewIds2.dialogMessage)).setText(getString(StringIds.deleteMessagesMessage));
                    } else {
                        ((TextView)alertDialog.findViewById(ViewIds2.dialogMessage)).setText(getString(StringIds.deleteMessageMessage));
                    }
                }
            }
        }

        alertDialog.setOnDismissListener(new ComposeCloseDismissListener(this));

        // Handle buttons
        (alertDialog.findViewById(ViewIds2.dialogNegativeButton)).setOnClickListener(new ComposeCloseClickListener2(this));
        (alertDialog.findViewById(ViewIds2.dialogPositiveButton)).setOnClickListener(new DeleteMessagesClickListener(this, forOpenEvent));
        alertDialog.show();

    }

    private Intent newGalleryIntent() { return new Intent(activityRef.get(), CustomGalleryActivity.class); }
    private Intent newFileChooserIntent() { return new Intent(activityRef.get(), FileChooserView.class); }
    private Intent newAudioRecordingIntent() { return new Intent(activityRef.get(), AudioRecordingForAttachment.class); }
    private Intent newGifListIntent() {  return new Intent(activityRef.get(), GifListActivity.class); }

    protected static Intent newImagePageIntent(Context context) {
        return new Intent(context, ImagePageViewerActivity.class);
    }

    private Intent newCameraIntent() { return new Intent(activityRef.get(), CameraActivity.class); }

    private void showAttachmentOptions(ChatMessage message) {

        // A transparent window background at wrap-content size leaves only the layout's own shape
        // visible. Back and outside touches dismiss it.
        final Dialog mybuilder = new Dialog(activityRef.get(), EngageResourceIdsPrimary.transparentDialog);
        mybuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mybuilder.setContentView(ResourceIds.messageOptionsDialog);
        mybuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mybuilder.setCanceledOnTouchOutside(true);
        mybuilder.setCancelable(true);

        mybuilder.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mybuilder.setOnDismissListener(new DialogDismissListener(this));

        TextView message_del = (TextView) mybuilder.findViewById(ViewIds2.messageDelete);
        TextView message_fwd = (TextView) mybuilder.findViewById(ViewIds2.messageForward);
        TextView message_reply = (TextView) mybuilder.findViewById(ViewIds2.messageReply);
        TextView dialog_title = (TextView) mybuilder.findViewById(ViewIds2.messageOptionsTitle);

        dialog_title.setText(String.format(getString(StringIds.messageOptionsTitleFormat), getString(StringIds.messageLabel)));

        message_del.setOnClickListener(new RemoveConversationClickListener(this, message, mybuilder));
        message_fwd.setOnClickListener(new ItemActionClickListener(this, message, mybuilder));
        message_reply.setOnClickListener(new DismissDialogClickListener(this, mybuilder));

        mybuilder.show();
    }

    private void dialPhone() {

        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (manager != null) {
            // Dial the first number of the contact, falling back to the second one
            Intent intent = new Intent(Intent.ACTION_DIAL);
            String phoneNumber;
            // The phone number is tried first and the mobile number only when it is null. With
            // neither, nothing happens.
            phoneNumber = (chatItem.getWorkValue());
            if (phoneNumber == null) {
                phoneNumber = (chatItem.getMobileWorkValue());
            }
            if (phoneNumber != null) {
                intent.setData(Uri.parse("tel:" + phoneNumber));
                // Without a matching dialer, startActivity would throw ActivityNotFoundException.
                // ACTION_DIAL only opens the dialer and needs no call permission.
                if (intent.resolveActivity(getPackageManager()) != null) {
                   startActivity(intent);
                }
            }
        }
    }

    private void sendEmail() {

        Intent intent2 = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL takes a String array. The rfc822 type narrows the chooser to mail apps.
        intent2.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{chatItem.email});
        intent2.setType("message/rfc822");
        intent2.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        intent2.putExtra(android.content.Intent.EXTRA_TEXT, getString(StringIds.emailBodyText) + " " + Utility.getAppLabel(activityRef.get()));
        startActivity(intent2);
        UiUtils.applyEnterTransition(activityRef.get());
    }

    final void startAudioRecording() {
        try {
            playbackSeekBar  = ((SeekBar) findViewById(ViewIds2.recordSeekBar));
            recordTimer = (Chronometer) findViewById(ViewIds2.recordChronometer);
            recordTimer.setVisibility(View.VISIBLE);
            // Stopping and rebasing makes the chronometer start from zero and sets the reference
            // point for the elapsed-time checks.
            recordTimer.stop();
            recordTimer.setBase(SystemClock.elapsedRealtime());
            currentSheet = currentStep;

            waveFormView = (WaveFormView) findViewById(ViewIds2.waveFormView);
            waveFormView.setBackgroundColor(getResources().getColor(ColorIds.waveFormBackground));
            durationText = ((TextView) findViewById(ViewIds2.recordDurationText));

            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(20);

            waveFormView.setVisibility(View.VISIBLE);

            playbackSeekBar.setVisibility(View.VISIBLE);
            durationText.setVisibility(View.VISIBLE);

            findViewById(ViewIds2.recordPanel).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.recordControls).setVisibility(View.VISIBLE);

            mediaRecorder = new MediaRecorder();
            mediaRecorder.reset();
            isRecording = true;
            // The recorder stops itself at 30 s and reports it to this activity through onInfo.
            mediaRecorder.setMaxDuration(30000);
            playbackSeekBar.setMax(26355);
            playbackSeekBar.setProgress(0);
            mediaRecorder.setOnInfoListener(activityRef.get());
            audioFile = new File(MediaFileUtils.getDownloadDir(activityRef.get()), MediaFileUtils.getDefaultFileName(3));
            Utility.configureAudioRecorder(audioFile, mediaRecorder);
            // prepare() must follow the configuration and precede start().
            mediaRecorder.prepare();

            recordTimer.setOnChronometerTickListener(new ShortRecordingTickListener(this));

            mediaRecorder.start();
            // The tick repeats through uiHandler. Every stop, pause and cancel path removes it.
            uiHandler.postDelayed(timerTick, 100);

            recordTimer.start();
        } catch (IllegalStateException ex) {
            ErrorLogger.log(ex);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    void stopAudioRecording(boolean saveAudioFile) {
        // Set first, so a stop is recorded even when no recorder exists.
        this.stopRequested = true;

        try {
            if (mediaRecorder != null) {

                isRecording = false;

                releaseMediaRecorder();
                uiHandler.removeCallbacks(timerTick);
                recordTimer.stop();

                // Milliseconds since the chronometer base, truncated to whole seconds. 999 ms
                // gives 0 and 1999 ms gives 1.
                long _time = SystemClock.elapsedRealtime() - recordTimer.getBase();
                _time = TimeUnit.MILLISECONDS.toSeconds(_time);
                // Saving requires a non-empty file. Any other outcome deletes the file and
                // animates the audio panel closed.
                if (saveAudioFile && audioFile != null && audioFile.length() != 0) {
                    // Recordings under one second are not attached. An empty message goes to
                    // delayHandler instead.
                    if (_time >= 1) {
                        attachAudioFile();
                    } else {
                        Message message = new Message();
                        delayHandler.sendMessage(message);
                    }
                } else {
                    if (audioFile.exists()) {
                        audioFile.delete();
                    }
                    audioFile = null;

                    animateRecordButton(true);
                }

            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    final void attachAudioFile() {

        FeedItem item = new FeedItem();
        item.title = audioFile.getPath();
        item.summary = "audio";
        // java.io.File derives its hash code from the path, so the same path always yields the
        // same key.
        item.key = String.valueOf(audioFile.hashCode());
        item.detail = audioFile.getName();
        // The body carries the file size in bytes, as text.
        item.body= String.valueOf(audioFile.length());
        item.timestamp = System.currentTimeMillis();
        item.isNew = false;
        item.extra = MediaFileUtils.getFileExtension(item.detail);
        sendAttachment(item);
    }

    final void attachVideoFile() {
        // Same truncation as for audio, but the video threshold is two seconds. 1999 ms counts as
        // 1 s and nothing is attached.
        long _time = SystemClock.elapsedRealtime() - recordTimer.getBase();
        _time = TimeUnit.MILLISECONDS.toSeconds(_time);
        if (_time < 2) {
            return;
        }

        if (videoPath != null && videoPath.length() > 0) {
            File file = new File(videoPath);
            // A zero-length output file means nothing was written, so no attachment is made.
            if (file.length() == 0) {
                return;
            }
            FeedItem item = new FeedItem();
            item.key = "" + System.currentTimeMillis();
            item.title = videoPath;
            item.summary = "video";
            item.timestamp = System.currentTimeMillis();
            // The name after the last '/'. With no '/', lastIndexOf gives -1 and the whole path is
            // used.
            item.detail = videoPath.substring(videoPath.lastIndexOf('/') + 1);
            item.extra = MediaFileUtils.getFileExtension(item.detail);
            file = new File(videoPath);
            if (!videoPath.startsWith("file://")) {
                videoPath ="file://"+ videoPath;
            }
            if (file.exists()) {
                item.body= "" + file.length();

            }
            new ThumbnailTask(this, (byte) 0).execute(ChatDataManager.attachments.size(), item);
            videoPath ="";
        }
    }

    /**
     * The recorder is released, not paused, so continuing requires a new recorder.
     */
    final void pauseAudioRecording() {
        stopRequested = true;
        try {
            if (mediaRecorder != null) {
                recordTimer.stop();
                recordTimer.setText(getString(StringIds.timerZero));

                uiHandler.removeCallbacks(timerTick);

                releaseMediaRecorder();

                waveFormView.pause();
                isRecording = false;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // Opens the camera and its preview for recording a video message
    final void startVideoRecording() {
        try {
            cameraPreview.setKeepScreenOn(true);
            cameraPreview.attachCallback();
            if (Utility.hasCamera(activityRef.get())) {
                isRecording = true;
                mediaRecorder = new MediaRecorder();

                findViewById(ViewIds2.recordPanel).setVisibility(View.VISIBLE);
                findViewById(ViewIds2.recordControls).setVisibility(View.VISIBLE);

                recordTimer = (Chronometer) findViewById(ViewIds2.recordChronometer);
                recordTimer.setVisibility(View.VISIBLE);
                recordTimer.stop();
                recordTimer.setBase(SystemClock.elapsedRealtime());

                playbackSeekBar = ((SeekBar) findViewById(ViewIds2.recordSeekBar));
                playbackSeekBar.setMax(30000);
                playbackSeekBar.setProgress(0);
                playbackSeekBar.setVisibility(View.VISIBLE);

                int cameraId = Utility.findFrontCameraId();
                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(20);

                recordTimer.setOnChronometerTickListener(new LongRecordingTickListener(this));

                // The camera is opened only once and reused across recordings. The error callback
                // is bound to the id it was opened with.
                if (camera == null) {
                    camera = Camera.open(cameraId);
                    camera.setErrorCallback(new CameraErrorCallback(this, cameraId));
                }
                if (camera != null) {
                    // The preview surface must be attached before startPreview.
                    camera.setPreviewDisplay(cameraPreview.surfaceHolder);
                    // The display orientation is stored for the recorder's orientation hint.
                    cameraOrientation = Utility.setCameraDisplayOrientation(activityRef.get(), cameraId, camera);
                    cameraPreview.setCamera(camera, activityRef.get(), cameraOrientation, false);
                    camera.startPreview();
                    camera.setPreviewCallback(new CameraPreviewCallback(this));

                }
            } else {
                Toast.makeText(activityRef.get(), StringIds.cameraUnavailable, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            mediaRecorder = null;
            Toast.makeText(activityRef.get(), StringIds.recordingFailed, Toast.LENGTH_LONG).show();
            Message message = new Message();
            delayHandler.sendMessage(message);
        }
    }

    private void prepareAndStartVideo() {
        try {
            // On success, the orientation work is posted to the UI thread.
            final boolean preparedSuccessfully = this.prepareMediaRecorder3();
            if (!preparedSuccessfully) {
                Toast.makeText(activityRef.get(), "Fail in prepareMediaRecorder()!\n - Ended -", Toast.LENGTH_LONG).show();
                return;
            } else {
               runOnUiThread(new OrientationRunnable(this));
            }
        } catch (Exception e) {
            Toast.makeText(activityRef.get(), StringIds.recordingFailed, Toast.LENGTH_LONG).show();
            releaseMediaRecorder();
            releaseCamera2();

            Message message = new Message();
            delayHandler.sendMessage(message);
        }
    }

    final boolean prepareMediaRecorder3() {

        try {
            if (mediaRecorder != null) {
                List<Camera.Size> mSupportedVideoSizes = null;

                if (camera.getParameters().getSupportedVideoSizes() != null) {
                    mSupportedVideoSizes = camera.getParameters().getSupportedVideoSizes();
                } else {
                    // Video sizes may be null, which indicates that all the supported
                    // preview sizes are supported for video recording.
                    mSupportedVideoSizes = camera.getParameters().getSupportedPreviewSizes();

                }

                // The camera must be unlocked before MediaRecorder can take it. The failure paths
                // below lock it again.
                camera.unlock();
                mediaRecorder.setCamera(camera);
                mediaRecorder.setOnInfoListener(activityRef.get());
                // MediaRecorder enforces this order: sources, then output format, then encoders,
                // size, rate and output file, then prepare(). Breaking it throws
                // IllegalStateException, which is handled below.
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

                // cameraOrientation is computed in startVideoRecording, so that method must run
                // before this one.
                mediaRecorder.setOrientationHint(cameraOrientation);

                // pick the recording size from the supported sizes

                Camera.Size optimalSize = Utility.getOptimalCameraSize(mSupportedVideoSizes, 1920, 720);

                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                } else {
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                }

                // 1,500,000 bit/s over the 30 s limit is about 45 Mbit, roughly 5.6 MB of video
                // stream before audio and container overhead.
                mediaRecorder.setVideoEncodingBitRate(1500000);
                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                mediaRecorder.setVideoSize(optimalSize.width, optimalSize.height);
                mediaRecorder.setVideoFrameRate(30);

                // Reaching this limit or the size limit is reported through the OnInfoListener set
                // above.
                mediaRecorder.setMaxDuration(30000);
                mediaRecorder.setMaxFileSize(PrefKeys.MAX_VIDEO_FILE_SIZE);

                File outputDir = MediaFileUtils.getCameraDir(activityRef.get(), 2);
                // The directory is created if absent so the output path below can be written.
                if (!outputDir.exists()) {
                    outputDir.mkdirs();
                }

                videoPath = outputDir.getAbsolutePath() + "/" + MediaFileUtils.getDefaultFileName(2);
                mediaRecorder.setOutputFile(videoPath);

                mediaRecorder.prepare();

            } else {
                mediaRecorder = null;
                Toast.makeText(activityRef.get(), StringIds.recordingFailed, Toast.LENGTH_LONG).show();
                Message message = new Message();
                delayHandler.sendMessage(message);
            }

            return true;

        } catch (IllegalStateException e) {
            Toast.makeText(activityRef.get(), StringIds.recordingFailed, Toast.LENGTH_LONG).show();
            releaseMediaRecorder();
            if (camera != null) {
                camera.lock();
            }
            Message message = new Message();
            delayHandler.sendMessage(message);
            return false;
        } catch (IOException e) {
            Toast.makeText(activityRef.get(), StringIds.recordingFailed, Toast.LENGTH_LONG).show();
            releaseMediaRecorder();
            if (camera != null) {
                camera.lock();
            }

            Message message = new Message();
            delayHandler.sendMessage(message);
            return false;
        }
    }

    /**
     * Listeners are cleared before reset/release so no callback reaches the activity afterwards.
     * Nulling the field makes repeated calls no-ops.
     */
    final void releaseMediaRecorder() {

        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

   void stopVideoRecording(boolean saveVideoFile) {
        if (mediaRecorder != null) {

            try {
                isRecording = false;

                recordTimer.stop();
                uiHandler.removeCallbacks(timerTick);
                releaseMediaRecorder();
                // The preview callback is removed before the preview stops. The camera is then
                // relocked after the unlock done for recording.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.lock();
                // On discard only the path is cleared; the file on disk is left as is.
                if (saveVideoFile) {
                    attachVideoFile();
                } else {

                    videoPath = "";

                    animateRecordButton(false);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Unlike releaseCamera2, this keeps the camera open and only stops the preview and relocks it.
     */
    final void cancelVideoRecording() {

        if (mediaRecorder != null) {
            try {
                recordTimer.stop();
                recordTimer.setText(getString(StringIds.timerZero));

                uiHandler.removeCallbacks(timerTick);

                isRecording = false;
                uiHandler.removeCallbacks(timerTick);
                releaseMediaRecorder();
                camera.stopPreview();
                camera.lock();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    private void lockScreenOrientation(int paramInt) {
        setRequestedOrientation(paramInt);
    }

    /**
     * The preview callback is detached first. Any exception while releasing is ignored, and camera
     * then keeps its reference because the nulling is skipped.
     */
    final void releaseCamera2() {
        if (cameraPreview != null) {
            cameraPreview.detachCallback();
        }
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);

                camera.stopPreview();
                camera.release();
                camera = null;
            } catch (Exception e) {
            }
        }
    }

    final void animateRecordButton(boolean isAudio) {

        final View viewer = findViewById(ViewIds2.recordPanel);

        // respective audio/video button

        final ImageView btn;

        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(false);
        set.setDuration(500);

        // shrink the panel towards the respective button

        ScaleAnimation scaleAnimation1;

        if (!isAudio) {
            // Pivots are relative to the panel. x is at 85% of the width for video and 25% for
            // audio, and y is at 123% of the height, below the panel's bottom edge.
            scaleAnimation1 = new ScaleAnimation(1, 0.05f, 1, 0.06f, Animation.RELATIVE_TO_SELF, 0.85f, Animation.RELATIVE_TO_SELF, 1.23f);
        } else {
            scaleAnimation1 = new ScaleAnimation(1, 0.045f, 1, 0.045f, Animation.RELATIVE_TO_SELF, 0.25f, Animation.RELATIVE_TO_SELF, 1.23f);
        }

        // fade the panel out

        AlphaAnimation alpha = new AlphaAnimation(1, 0.2f);
        alpha.setInterpolator(new AccelerateInterpolator());
        // The fade starts 400 ms into the shrink.
        alpha.setStartOffset(400);
        alpha.setDuration(400);

        set.addAnimation(scaleAnimation1);
        set.addAnimation(alpha);
        viewer.startAnimation(set);

        if (isAudio) {
            btn = ((ImageView) findViewById(ViewIds2.audioRecordButton));
            // A scaleX of -1 mirrors the audio button horizontally. The video button is shown
            // unmirrored.
            btn.setScaleX(-1);
        } else {
            btn = ((ImageView) findViewById(ViewIds2.videoRecordButton));
            btn.setScaleX(1);
        }
        btn.setImageResource(DrawableIds.recordButtonIcon);
        set.setAnimationListener(new ImageAnimationListener(this, isAudio, viewer));
    }

    /**
     * This is a single static slot, so only one listener is held at a time. Clearing it drops
     * whichever listener is set.
     */
    private static void setCameraListener(LoadedListener listener) {
        ChatDataManager.loadedListener = listener;
    }

    private static void clearCameraListener() {
        ChatDataManager.loadedListener = null;
    }

    private void pauseVisibleMedia() {
        if (messageList != null) {

            Collection<ToroPlayer> set = messageList.filterBy(im.ene.toro.widget.Container.Filter.PLAYING);
            Iterator<ToroPlayer> itr = set.iterator();
            ToroPlayer item;

            while (itr.hasNext()) {
                item = itr.next();
                item.pause();
            }
        }
    }

    final void refreshMedia() {
        if (messageList != null) {
            // Posting defers the refresh until the list's current message-queue work has run.
            messageList.post(new NotifyDataSetChangedRunnable(this));
        }
    }

    private static boolean canScroll(RecyclerView view) {
        // True when the content extends past the view in either direction.
        return view.computeHorizontalScrollRange() > view.getWidth() || view.computeVerticalScrollRange() > view.getHeight();
    }

    private Intent newImportantMessagesIntent() {  return new Intent(activityRef.get(), ImportantMessageListScreen.class);
    }

    private boolean isNewVersion() {

        SharedPreferences sp = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        // The parts are compared as numbers, so "12.10" is above "12.8" and "9.0" below it. The
        // "0.0" default for a missing key compares below "12.8".
        String prevVersion = sp.getString("mangoapps_current_version", "0.0");
        boolean isNewVersion = (Utility.compareVersions(prevVersion, "12.8") >= 0);
        // App type 6 always counts as the new version, whatever is stored.
        return (EngageApp.loadAppType() == 6) ? true : isNewVersion;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults)
    {
        // For request 1000, only the first permission that is denied and has no rationale to show
        // is handled; the loop then stops. super is called for every request code.
        if(  requestCode == 1000 ){
            for (int iHelper = 0; iHelper < permissions.length; iHelper++) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[iHelper]) &&
                        (ActivityCompat.checkSelfPermission(this, permissions[iHelper])) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.handlePermissionDenied(activityRef.get(), permissions[iHelper], false);
                    break;
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Requires both position lists and the adapter to be set. Selection state is cleared before
     * the adapter leaves selection mode and the views refresh.
     */
    static void resetSelection(MAComposeScreen screen) {
        screen.selectedPositions.clear();
        screen.pendingPositions.clear();
        screen.actionMode = null;
        screen.actionModeActive = false;
        screen.messageAdapter.setSelectionMode(false);
        screen.updateDrawerState();
        screen.updateMemberCount();
        screen.refreshMedia();
    }

    /** The check-box dialog's send: the text goes out as a plain (not giphy) message. */
    static void sendTextMessage(MAComposeScreen screen, String text) {
        screen.sendTextMessage(text, false);
    }

    static void showSoftKeyboard(MAComposeScreen screen) {
        // Skipped when the weak reference is missing or its activity is gone.
        if (screen.activityRef != null && screen.activityRef.get() != null) {
            InputMethodManager manager = (InputMethodManager) screen.getSystemService(INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.showSoftInput(screen.recipientInput, InputMethodManager.SHOW_IMPLICIT);
                screen.recipientInput.setCursorVisible(true);
            }
        }
    }

    private boolean keyboardVisible;

    int fetchCount;

    /**
     * current record mode, either audioRecordMode or videoRecordMode
     */
    int recordMode;
    int audioRecordMode;
    int videoRecordMode;

    String recordedVideoPath;

    /**
     * Posted once audio recording starts and removed when it stops.
     */
    Runnable recordProgressRunnable;

    /**
     * Clears the open conversation's stored data and finishes with result code 1015. With no
     * conversation the clean-up is skipped but the screen still finishes.
     */
    static void closeConversation(MAComposeScreen screen) {
        if (screen.conversation != null) {
            Utility.clearConversationData(currentActivityRef.get(), screen.conversation.id);
            // The cached contact is removed only when it belongs to this conversation. The null
            // checks come before equals() so a contact without a conversation id is left alone.
            if (screen.selectedContact != null && screen.selectedContact.conversationId != null
                    && screen.selectedContact.conversationId.equals(screen.conversation.id)) {
                ConversationCache.getInstance();
                ConversationCache.removeContact(screen.selectedContact.id, screen.activityRef.get());
            }
        }
        screen.setResult(1015);
        // The finished flag is set before finish() is called.
        screen.finishRequested = true;
        screen.finish();
    }

    /**
     * If the recorder cannot be prepared, a long toast is shown and nothing is released. On an
     * exception the recorder is released before the camera, and an empty message is sent to
     * delayHandler.
     */
    static void beginVideoCapture(MAComposeScreen screen) {
        try {
            if (!screen.prepareMediaRecorder3()) {
                Toast.makeText(screen.activityRef.get(), "Fail in prepareMediaRecorder()!\n - Ended -", 1).show();
                return;
            }
            // The start of recording is posted to the UI thread instead of running here.
            screen.runOnUiThread(new OrientationRunnable(screen));
            return;
        } catch (Exception e) {
            Toast.makeText(screen.activityRef.get(), R.string.recording_failed, 1).show();
            screen.releaseMediaRecorder();
            screen.releaseCamera2();
            Message message = new Message();
            screen.delayHandler.sendMessage(message);
            return;
        }
    }

    /**
     * Requests the next page of 50 messages. conversation must not be null.
     */
    static void loadMoreMessages(MAComposeScreen screen) {
        screen.fetchCount = 50;
        // With an empty message list, the previous lastMessageId is sent unchanged as the paging
        // cursor.
        if (screen.conversation.messages.size() > 0) {
            screen.lastMessageId = screen.conversation.getLastMessage().id;
        }
        BaseActivity activity = screen.activityRef.get();
        String conversationId = screen.conversationId;
        String lastMessageId = screen.lastMessageId;
        int fetchCount = screen.fetchCount;
        screen.activityRef.get();
        MessageRequestUtil.requestMessages(activity, conversationId, lastMessageId, fetchCount, RequestMode.DEFAULT);
    }

    /**
     * Switches the panel to audio layout: a 190x160 dp container, 40 dp top padding on the timer
     * row, and the drag arrow turned 180 degrees with 10 dp bottom padding. Visibility 0 is
     * VISIBLE and 8 is GONE.
     */
    static void showAudioRecordMode(MAComposeScreen screen) {
        screen.recordMode = screen.audioRecordMode;
        screen.findViewById(R.id.record_container).getLayoutParams().width = DisplayUtil.dpToPx((Context) screen.activityRef.get(),
                190.0F);
        screen.findViewById(R.id.record_container).getLayoutParams().height = DisplayUtil.dpToPx((Context) screen.activityRef.get(),
                160.0F);
        screen.findViewById(R.id.record_timer_layout)
                .setPadding(0, DisplayUtil.dpToPx((Context) screen.activityRef.get(), 40.0F), 0, 0);
        screen.findViewById(R.id.audio_record_options).setVisibility(0);
        screen.findViewById(R.id.video_record_options).setVisibility(8);
        screen.findViewById(R.id.video_record_button).setVisibility(8);
        // New drag listeners are attached to both drop zones on every call.
        screen.findViewById(R.id.drop_zone_left).setOnDragListener(new ComposeDragListener(screen));
        screen.findViewById(R.id.drop_zone_right).setOnDragListener(new ComposeDragListener(screen));
        screen.findViewById(R.id.audio_record_hint).setVisibility(0);
        screen.findViewById(R.id.video_record_hint).setVisibility(8);
        ((ImageView) screen.findViewById(R.id.audio_record_button)).setImageResource(R.drawable.ic_audio_record);
        ImageView arrowView = (ImageView) screen.findViewById(R.id.drag_arrow);
        arrowView.setVisibility(0);
        arrowView.setRotation(180.0F);
        arrowView.setPadding(0, 0, 0, DisplayUtil.dpToPx((Context) screen.activityRef.get(), 10.0F));
        screen.findViewById(R.id.record_info_text).setVisibility(8);
        screen.findViewById(R.id.record_info_subtext).setVisibility(8);
        screen.findViewById(R.id.record_panel).setBackgroundColor(screen.getResources().getColor(R.color.record_panel_color));
        TextView hintView = (TextView) screen.findViewById(R.id.slide_hint_text);
        hintView.setAnimation(null);
        hintView.setTextColor(screen.getResources().getColor(R.color.hint_text_color));
        screen.findViewById(R.id.tooltip_text).setVisibility(8);
        screen.findViewById(R.id.tooltip_arrow).setVisibility(8);
    }

    /**
     * Switches the panel to video layout: a 150x200 dp container, with the drag arrow unrotated
     * and given 10 dp top padding.
     */
    static void showVideoRecordMode(MAComposeScreen screen) {
        screen.recordMode = screen.videoRecordMode;
        screen.findViewById(R.id.record_container).getLayoutParams().width = DisplayUtil.dpToPx((Context) screen.activityRef.get(),
                150.0F);
        screen.findViewById(R.id.record_container).getLayoutParams().height = DisplayUtil.dpToPx((Context) screen.activityRef.get(),
                200.0F);
        screen.findViewById(R.id.record_timer_layout).setPadding(0, 0, 0, 0);
        screen.findViewById(R.id.video_record_options).setVisibility(0);
        screen.findViewById(R.id.audio_record_options).setVisibility(8);
        screen.findViewById(R.id.audio_record_button).setVisibility(8);
        screen.findViewById(R.id.audio_record_hint).setVisibility(8);
        screen.findViewById(R.id.video_record_hint).setVisibility(0);
        screen.findViewById(R.id.drop_zone_left).setOnDragListener(new ComposeDragListener(screen));
        screen.findViewById(R.id.drop_zone_right).setOnDragListener(new ComposeDragListener(screen));
        ((ImageView) screen.findViewById(R.id.video_record_button)).setImageResource(R.drawable.ic_video_record);
        ImageView arrowView = (ImageView) screen.findViewById(R.id.drag_arrow);
        arrowView.setVisibility(0);
        arrowView.setRotation(0.0F);
        arrowView.setPadding(0, DisplayUtil.dpToPx((Context) screen.activityRef.get(), 10.0F), 0, 0);
        screen.findViewById(R.id.record_info_text).setVisibility(8);
        screen.findViewById(R.id.record_info_subtext).setVisibility(8);
        // Visibility 4 is INVISIBLE, so the timer and cancel rows keep their space until recording
        // starts and shows them.
        screen.findViewById(R.id.record_timer_layout).setVisibility(4);
        screen.findViewById(R.id.record_cancel_layout).setVisibility(4);
        screen.findViewById(R.id.record_panel).setBackgroundResource(R.drawable.record_panel_background);
        TextView hintView = (TextView) screen.findViewById(R.id.slide_hint_text);
        hintView.setTextColor(screen.getResources().getColor(R.color.record_accent_color));
        hintView.setAnimation(null);
        screen.findViewById(R.id.tooltip_text).setVisibility(8);
        screen.findViewById(R.id.tooltip_arrow).setVisibility(8);
    }

    static final String TAG23 = "MAComposeScreen";

    /** Attaches the file captured for request 4, from the name, path, time and size just stored. */
    private void attachCapturedFile() {
        FeedItem item = new FeedItem();
        item.key = tempFileDate;
        item.title = attachmentPath;
        item.summary = "video";
        item.timestamp = Long.parseLong(tempFileDate);
        item.detail = attachmentName;
        item.body = tempFileSize;
        item.isNew = false;
        item.extra = MediaFileUtils.getFileExtension(attachmentName);
        sendAttachment(item);
    }

    /** An avatar tap opens the profile of the user whose id is the avatar's tag. */
    private void openUserProfile(String felixId) {
        if (Engage.isProfileViewDisabled) {
            return;
        }
        isActivityPerformed = true;
        Intent i = new Intent(this.activityRef.get(),
                felixId.equals(Engage.felixId) ? SelfProfileView.class : ColleagueProfileView.class);
        i.putExtra("fromChat", true);
        i.putExtra("felixId", felixId);
        i.putExtra("currentTabNumber", 1);
        this.activityRef.get().startActivity(i);
    }

    private void showNoNetworkMessage() {
        Utility.showToast(activityRef.get(), getString(StringIds.no_connection_message), 1);
    }

    /** Shows the empty view when the list has no messages, else hides it. */
    private void updateEmptyView() {
        if (messageAdapter == null || messageAdapter.getItemCount() == 0) {
            showEmptyView();
        } else {
            findViewById(ViewIds2.empty_view).setVisibility(View.GONE);
        }
    }

    /** The empty view replaces the header loader once loading has finished with no messages. */
    private void showEmptyView() {
        if (headerView != null) {
            headerView.findViewById(ViewIds2.headerProgress).setVisibility(View.GONE);
            headerView.findViewById(ViewIds2.headerStatusText).setVisibility(View.VISIBLE);
        }
        findViewById(ViewIds2.empty_view).setVisibility(View.VISIBLE);
    }

    /** Upload progress of an attachment (message arg1 4): the attachment row shows its state. */
    public final void setEmptyText(String text, int status) {
        Utility.updateRowState(text, status, (LinearLayout) findViewById(ViewIds2.attachmentRowContainer), activityRef.get());
    }

    /** A removed conversation takes no new messages: the input bar is hidden. */
    private void disableComposer() {
        Utility.hideKeyboard(activityRef.get());
        findViewById(ViewIds2.compose_input_bar).setVisibility(View.GONE);
    }

    /** The conversation header is the screen's toolbar: its status, progress and action views are found in it. */
    private void setupHeaderView() {
        headerView = findViewById(R.id.toolbar);
    }

    /** The toolbar's back command goes the same way as the back key. */
    private void handleBack() {
        onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Retry of a failed message from its options dialog. */
    static void processAttachmentClick(MAComposeScreen screen, ChatMessage message) {
        screen.resendMessage(message);
    }

    /** A captured video's thumbnail is cached; the video is then attached. */
    static void applyThumbnail(MAComposeScreen screen, FeedItem item) {
        screen.sendAttachment(item);
    }

    /** The first preview frame starts the recorder; later frames are not needed. */
    static void onPreviewFrameReceived(MAComposeScreen screen) {
        screen.camera.setPreviewCallback(null);
        screen.prepareAndStartVideo();
    }

    /** A message was inserted: the empty view follows the list. */
    static void onMessagesUpdated(MAComposeScreen screen) {
        screen.updateEmptyView();
    }

    protected static void resetRecorder() {
    }

    protected static void resetPlayer() {
    }

    /**
     * maps a value to (value + 10) / 10
     */
    public static float scaleByTenth(float value) {
        return (value + 10) * 1 / 10f;
    }

    private static void stopPlayback() {
    }

    private static void cancelPrintJobs() {
    }

    static void clearRecordState() {
    }

    private static void initActionMode() {
    }

    private static void startTimer() {
    }

    private static void resetUi() {
    }

    private static void dismissDialog() {
    }

    private static void clearPreview() {
    }

    private static void hideControls() {
    }

    private static void showControls() {
    }

    private static void dismissPopups() {
    }

    private static void updateLayout() {
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
    }

    @Override
    public final void onStatus(String statusText) {
    }

    @Override
    public final void setupPopup() {
    }

    @Override
    public final void resetModes() {
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
    }

    @Override
    public final void onRun() {
    }

    @Override
    public final void onHalt() {
    }

    /**
     * The unchecked cast lets a checked Throwable escape without being declared, because erased
     * generics do not check it at run time. The return type lets callers write "throw
     * sneakyThrow(e)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
