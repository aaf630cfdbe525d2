package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.communication.RequestFactory;
import com.ms.engage.datetimepicker.DateTimePickerListener;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.ToolbarManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;
import unnamed.AppConstants;
import unnamed.Attachment;
import unnamed.ChatDataManager;
import unnamed.Contact;
import unnamed.FeedItem;
import unnamed.FeedManager;
import unnamed.ItemPickerListener;
import unnamed.MapReadyListener;
import unnamed.MediaItemGroup;
import unnamed.MessageItem;
import unnamed.PageItem;
import unnamed.UpdateCallback;
import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ColorIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import unnamed.ErrorLogger;
import unnamed.TransactionQManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import com.ms.engage.utils.PrefKeys;
import unnamed.ChatDataManager;
import unnamed.DocumentCache;
import unnamed.Folder;
import unnamed.ColleagueCache;
import unnamed.ContactInfo;
import unnamed.ConversationCache2;
import unnamed.ChatThread;
import unnamed.MessageItem;
import unnamed.FeedManager;
import unnamed.Message2;
import unnamed.FolderItem;
import unnamed.LabelSettings;
import unnamed.PushListener;
import android.widget.Toast;
import com.ms.engage.EngageApp;
import unnamed.ChatThread;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ConversationCache2;
import unnamed.LabelStrings;
import unnamed.Message2;
import android.support.v7.widget.SwitchCompat;
import unnamed.FeatureFlags;
import unnamed.TeamConversation;
import unnamed.KeyedVector;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.widget.ExpandAnimation;
import unnamed.KeyedVector;
import android.os.Environment;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.datetimepicker.DatePickerBuilder;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import unnamed.HttpRequest;
import unnamed.RequestProcessor;
import unnamed.UploadQueueManager;
import com.ms.engage.LayoutIds;
import unnamed.ActivityContext;
import unnamed.ApiRequest;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.os.Build;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import unnamed.HttpRequest2;
import unnamed.Response2;
import android.view.KeyEvent;
import android.view.Window;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import java.util.Arrays;
import com.ms.engage.utils.StringConstants;
import unnamed.Colleague;
import android.text.InputFilter;
import com.ms.engage.widget.EllipsizeTextView;
import java.util.TreeSet;
import unnamed.DocumentCache;
import unnamed.FolderItem;
import unnamed.ResponseListener;
import android.widget.AdapterView;
import com.ms.engage.utils.RequestHelper;
import unnamed.ChatDataManager;

/**
 * Activity for composing content with attachments. The toolbar title and the request code decide
 * the label of the action button.
 */

/**
 * Compose screen for messages, comments, replies, shares and upload descriptions.
 * handleIncomingIntent picks one layout from the action value in the extras and shows or hides
 * sections to match.
 */

/**
 * Screen that switches between several composing states: recipient picking, composing a post,
 * comment or message, list messaging, and project linking. Each show* method hides the panels it
 * does not use before showing its own, so any state can follow any other.
 */

/**
 *  Class to Create Conversation in Message Stream or to share feed...
 */

/**
 * Compose and share screen. One click handler drives posts, updates, edits, comments, polls and
 * attachment picking. Each flow is chosen by string-id tags set on its views.
 */

/**
 * Compose screen for direct messages, wall posts, group or favorites posts, and comments on an
 * existing conversation. Each publish path writes a local entry into FeedCache, then either sends
 * it right away or hands it to the upload queue when files are attached.
 */

/**
 * Activity that posts the text in shareInput in one of three forms: a plain share (shareTo), a
 * share with answer options and vote counts (shareWithOptions), or a link share with a comment
 * (shareText). It sends to a group when recipients are selected, otherwise without one. Each path
 * records a local draft, then either hands it to an upload session or sends the request directly,
 * and closes with finishWithResult.
 */

/**
 * One screen for writing and editing posts, comments, replies, polls and direct-message invites.
 * Each submit path checks its input, updates the local caches and then closes through
 * finishWithResult.
 */

/**
 * Screen for composing a share: it gathers attachments, recipients, a project and capture options
 * from the screens it launches, then reacts to the server's replies to those requests.
 */

/**
 * The Class ShareScreen.
 */

/**
 * Compose and share screen for update, direct message, post, team post, campaign and publish
 * modes. It acts as its own click, update, map-ready and item-picker listener, so views and
 * requests are pointed back at activityRef.get().
 */

/**
 * This screen composes a share, comment or direct message. Which one depends on the request code
 * and the extras it is started with.
 */
@SuppressLint("ResourceAsColor")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener,UpdateCallback ,MapReadyListener,ItemPickerListener, PushListener, ResponseListener {


    private static final String ONE_VALUE = "1";
    private static final int MAX_VISIBLE_ITEMS = 8;
    /** The requestCode. */
    private int				requestCode;
    private boolean			isProject;
    private boolean			isIdeaCamp;
    private boolean			isDirectMessage;
    private boolean			isColleague;
    private Bundle 			extras;
    // State
    String 					filterString;
    long 					expiryTime;
    private static final int ITEM_LIMIT = 9;
    private boolean isFiltering;

    static final  String SHARE_KEY                = "ShareScreen";
    static final  String QUESTION_COMMENT         = "QuestionComment";
    static String TAG_DISCARD                     = "TAG_Discard";
    static String TAG_DISCARD_DM_DRAFT            = "TAG_DISCARD_DM_DRAFT";
    static String TAG_UPLOAD_CANCEL               = "TAG_UPLOAD_CANCEL";
    // Weak activity reference

    /**
     * Used as the context for dialogs, the keyboard and PushService listener removal.
     * Dialogs, intents and requests get their context through this reference rather than through
     * this directly.
	 * Every method dereferences this reference for context and listeners without a null check, so
	 * it must point at this activity while the screen is in use.
     * Supplies the click listener for the add and description buttons and the Activity for showing
     * the keyboard.
     */
    WeakReference<ShareScreen> activityRef;
    ToolbarManager loader;
    private TextView 		headerTitle;
    // Layout containers
    private LinearLayout 	contentLayout;
    TextView 				actionLabel;
    private LinearLayout 	addButtonLayout;
    LinearLayout 		inviteLayout;
    TextView 				audienceText;
    /** The attachment container. */
    LinearLayout 		attachmentContainer;
    LinearLayout 		optionsLayout;
    private LinearLayout 	attachmentLayout;
    RelativeLayout			headerLayout;
    LinearLayout 		contentLayout2;
    private LinearLayout 	optionsLayout2;
    EditText 				titleInput;
    private LinearLayout 	bottomLayout;
    LinearLayout 		footerLayout;
    RelativeLayout			bottomBar;
    LinearLayout 		campaignLayout;
    private RelativeLayout	notifyLayout;
    private ImageView		iconView;
    MentionMultiAutoCompleteTextView composeInput;
    MentionListAdapter		adapter;

    private String 			category;
    private String 			description;
    private String			currentPageId;
    private String			oldFolderId;
    String					contactName;
    private String			felixId;
    String					projectId;
	/**
	 * Holds the text of the last share that passed the empty check. Rejected input never
	 * overwrites it.
	 */
    private String    lastText;
    private String    selectedDate;
    private Colleague currentFeed;
    private File tempFile;
    private File tempFileHolder = null;
    boolean allowMention;

    Dialog					progressDialog;
    private Dialog			confirmDialog;
    private Dialog			optionsDialog;
    /** The discard dialog. */
    private Dialog			discardDialog;
    private Dialog			uploadDialog;
    Dialog					actionDialog;
    private AlertDialog		alertDialog;

    private ArrayList<Colleague> selectedRecipients;
    private ArrayList<String> recipientIds;
    private MessageItem		originalFeed;
    /** The draft. */
    private MessageItem		draft;
    /** The pending comment. */
    private Message2 pendingComment;
    private Message2 comment;
    /** The choices. */
    private String[]		choices;
    private MediaItemGroup	mediaGroup;
    private ImageLoader	imageLoader;
    PageItem				pageItem;

    private boolean			isEditing;
    private String			shareTitle;
    private boolean			isPosting;
    private String			shareLink;
    private String			shareType;
    private Intent			resultIntent;
    private boolean			dateEnabled;
    private boolean			isMessagingEnabled;

    /**
     * -1 means no position is selected.
     */
    int selectedPosition = -1;
    private final ArrayList<FeedItem> pendingItems = new ArrayList<>();
    private final ArrayList<FeedItem> uploadedItems = new ArrayList<>();
    /**
     * Merged into selectedItems alongside the attachments.
     */
    private ArrayList<FeedItem> addedRecipients = new ArrayList<>();
    private ArrayList<FeedItem> removedItems = new ArrayList<>();
	/**
     * Sorted union shown to the user. A non-empty list makes Back ask before leaving.
	 * Attachments are added to the draft from this list only when getAttachmentInfo also reports
	 * ids.
	 * Gallery views refer to these items by position, so the gallery must be rebuilt after any
	 * change to this list.
	 */
    private final ArrayList<FeedItem> selectedItems = new ArrayList<>();
    /**
     * feedId starts empty, but incomingFeedId stays null until a comment share reads it from the
     * extras.
     */
	
    /** The feed id. */
	private String commentText="", feedId="";
    /**
     * Key for "Comment" sessions and passed to every attachment created here.
     */
    private String tempId = "";
    private String incomingFeedId = null;
    Bundle savedExtras = null;
    private boolean fromNotification = false;
    private String savedTitle = "";
    private String savedDescription = "";
    private String savedLink = "";
    boolean isUploading = false;
    boolean isCancelled = false;
    private boolean isLocked = false;
    private boolean hideTeam = false;
    private boolean isSending = false;
    /**
     * Paging starts at 1.
     */
    int pageNumber = 1;
    /**
     * Starts as true; team post takes its project and team branches only while this holds.
     */
    private boolean isAtLeast115 = true;
    String selectedTag = null;
    /**
     * When false, any subject stored on the draft is ignored by getIdeaId and
     * showSelectedRecipients.
     */
    boolean dirty = false;
    private final Vector<Contact> mentionedContacts = new Vector<>();
    boolean isKeyboardShown = false;
    boolean isMentionShown = false;
    private boolean isDiscarded = false;
    private final DateTimePickerListener dateTimeListener = new ShareDatePickerListener(this);
    private String lastQuery = "";
	/**
     * Rebuilt on each mode switch; it starts with only the preset project, if there is one.
	 * Recipient ids for group shares. The first id is also used by shareText to look up the page
	 * shown in the activity line.
	 */
    ArrayList<String> selectedIds = new ArrayList<>();
    ArrayList<String> removedIds = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Listeners and contexts in this class are taken from this weak reference, so they do not
        // hold a strong reference to the activity.
        activityRef = new WeakReference<ShareScreen>(this);
        SharedPreferences mPrefs = getSharedPreferences(Constants.PREFS_NAME, 0);
        setContentView(R.layout.msgs_create_feed);
        SharedPreferences settings = getSharedPreferences(Constants.PREFS_NAME, 0);
        // The stored flag defaults to true, so a missing key also takes this path: the user is
        // shown the logged-out message and the screen closes before any view or extra is read.
        if(settings.getBoolean("last_logged_in", true)){
            Message loggedOutMsg = uiHandler.obtainMessage(-1, 1, 1, getString(R.string.logged_out_message)+ " "+Utility.getAppName(this));
            uiHandler.sendMessage(loggedOutMsg);
            finish();
            return;
        }
        boolean importDocFlow = mPrefs.getBoolean("isImportDocumentFlow", false);
        // Mentions are allowed only when the setting is exactly 1.
        allowMention = Utility.getMentionSetting(activityRef.get())==1;

        String currentVersion = settings.getString("mangoapps_current_version","0.0");
        // The default "0.0" sorts below every threshold here, so without a stored version both
        // features stay off. The check compares the parts as numbers.
        dateEnabled = Utility.compareVersions(currentVersion, "12.91")>=0;
        isMessagingEnabled= Utility.compareVersions(currentVersion, "12.92")>=0;
        isAtLeast115 = Utility.compareVersions(getSharedPreferences(Constants.PREFS_NAME, 0).getString("mangoapps_current_version","0.0"), "11.5")>=0;
        selectedRecipients = new ArrayList<Colleague>();
        extras = getIntent().getExtras();
        // Everything below reads extras, so a launch without them closes at once; finishRequested
        // is set before finish() is called.
        if(extras==null){
            finishRequested = true;
            finish();
            return;
        }
        isDirectMessage = extras.getBoolean("isDirectMessage");
        isProject = extras.getBoolean("isProject");
        isColleague = extras.getBoolean("isColleague");
        requestCode = extras.getInt(getString(R.string.request_code_key));
        if(extras.containsKey("projectId")) {
            projectId = extras.getString("projectId");
            this.selectedIds.add(projectId);
        }
        if(extras.containsKey("felixId"))
            felixId = extras.getString("felixId");
        if(extras.containsKey("ideaCampId"))
            contactName = extras.getString("ideaCampId");
        if(extras.containsKey("isIdeaCamp")){
            isIdeaCamp = extras.getBoolean("isIdeaCamp");
        }
        if(extras.containsKey("isDraft")){
            dirty = extras.getBoolean("isDraft");
        }

        String to = extras.getString(Intent.EXTRA_TEXT);
        Engage.isSystemUser = Utility.isSystemUser(activityRef.get());
        Engage.isIntranetAdmin = Utility.isIntranetAdmin(activityRef.get());
        fromNotification = extras.getBoolean("fromNotification");
        // These request codes get the plain "Share" toolbar and never build the tab choices.
        // populateChatList repeats this list, so both must change together.
        if(!(requestCode==207 || requestCode == 213 || requestCode == 217 || requestCode == 218 || requestCode==224 || requestCode ==229 || requestCode==203 || requestCode ==230)){
            checkTermsOfService();
            setupToolbar(getString(R.string.share_title),true);
        }else{
            setupToolbar("Share",false);
        }
        View[] views = {findViewById(R.id.share_container)};
        UiUtils.applyViewBackground((Context) activityRef.get(), views);
        addButtonLayout =(LinearLayout)findViewById(R.id.add_button_layout);
        headerTitle=(TextView)findViewById(R.id.header_title);
        inviteLayout =(LinearLayout)findViewById(R.id.invite_layout);
        audienceText=(TextView)findViewById(R.id.audience_text);
        audienceText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(activityRef.get(), R.drawable.ic_info_primary), null);
        audienceText.setCompoundDrawablePadding(7);
        inviteLayout.setOnClickListener(activityRef.get());
        attachmentContainer =(LinearLayout)findViewById(R.id.attachment_container);
        actionLabel=(TextView)findViewById(R.id.action_label);
        actionLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(activityRef.get(), R.drawable.ic_info_primary), null);
        actionLabel.setCompoundDrawablePadding(7);

        if(isAnyModeEnabled())
            attachmentContainer.setOnClickListener(activityRef.get());
        contentLayout=(LinearLayout)findViewById(R.id.content_layout);
        iconView =(ImageView)findViewById(R.id.icon_view);
        iconView.setOnClickListener(activityRef.get());
        optionsLayout =(LinearLayout)findViewById(R.id.options_layout);
        optionsLayout.setOnClickListener(activityRef.get());
        bottomBar=(RelativeLayout)findViewById(R.id.bottom_bar);
        bottomBar.setOnClickListener(activityRef.get());
        attachmentLayout = (LinearLayout)findViewById(R.id.attachment_layout);
        headerLayout = (RelativeLayout)findViewById(R.id.header_layout);
        headerLayout.setOnClickListener(activityRef.get());
        contentLayout2 = (LinearLayout)findViewById(R.id.content_layout2);
        titleInput = (EditText)findViewById(R.id.title_input);
        bottomLayout = (LinearLayout)findViewById(R.id.bottom_layout);
        campaignLayout = (LinearLayout)findViewById(R.id.campaign_layout);
        optionsLayout2 = (LinearLayout)findViewById(R.id.options_layout2);
        footerLayout = (LinearLayout)findViewById(R.id.footer_layout);
        notifyLayout = (RelativeLayout)findViewById(R.id.notify_layout);
        findViewById(R.id.attach_button).setOnClickListener(activityRef.get());
        findViewById(R.id.send_button).setOnClickListener(activityRef.get());
        findViewById(R.id.location_button).setOnClickListener(activityRef.get());
        findViewById(R.id.camera_button).setOnClickListener(activityRef.get());
        findViewById(ViewIds2.galleryButton).setOnClickListener(activityRef.get());
        setSendOptionVisible(false);

        composeText = composeInput = mentionInput = recipientInput = shareInput = mentionTextView = messageInput = commentEditText = (MentionMultiAutoCompleteTextView)findViewById(R.id.compose_input);
        composeInput.requestFocus();
        composeInput.setComposeView(true);
        ArrayList<Colleague> recipients = new ArrayList<Colleague>(); 
        MentionListAdapter adapter = new MentionListAdapter(this, recipients,R.layout.msgs_mention_row, composeInput, activityRef.get(), composeInput.getClickListener());
        this.adapter =adapter;
        // The mention adapter is kept in the field but not attached yet, so no suggestions appear
        // until it is set elsewhere.
        composeInput.setAdapter(null);
        composeInput.setOnTouchListener(new ShareScreenTouchListener(this));
        // Request code 230 skips this, so no draft feed, temporary id or comment request is
        // created for it.
        if(requestCode != 230)
            loadFeedAttachments(extras);

        // An explicit FILTER_STRING takes precedence. Only without it are the incoming intent and
        // any shared text handled.
        if(extras.containsKey("FILTER_STRING")){
            filterString = extras.getString("FILTER_STRING");
        }else{
            handleIncomingIntent(extras);
            if(to !=null){
                filterString = getString(R.string.shared_text_filter); 
                if(to!=null){
                    composeInput.setText(to);
                }
            }
        }
        // -1 means no action was passed. Codes 215 and 211 both open the camera, 212 opens the
        // audio recorder, and other values are ignored.
        if(extras.getInt("action",-1) != -1){
            int action = extras.getInt("action",-1);
            switch (action) {
                case 215:
                    openCamera();
                    break;
                case 211:
                    openCamera();
                    break;
                case 212:
                    openAudioRecorder();
                    break;

                default:
                    break;
            }
        }

        // showTeam true locks the team choice and false hides it. When the key is absent, both
        // flags stay false.
        if(extras.containsKey("showTeam")){
            if(extras.getBoolean("showTeam")){
                isLocked = true;
            }else{
                hideTeam = true;
            }
        }
        // When this launch is not importing a document, leftover import values are cleared so a
        // later launch does not pick up a stale path. This relies on importDocFlow being read
        // earlier, before the clear; commit() writes synchronously.
        if(!importDocFlow) {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putString("temp_import_doc_path", null);
            editor.putBoolean("isImportDocumentFlow", false);
            editor.putString("temp_import_doc_mime_type", null);
            editor.commit();
        }


        // The session keys are copied into a list, so later changes to sessionProperties do not
        // affect the list passed on.
        if(isDirectMessage && ChatDataManager.sessionProperties!=null && !ChatDataManager.sessionProperties.isEmpty()){
            ArrayList<String> sessionId = new ArrayList<String>(ChatDataManager.sessionProperties.keySet());
            checkAppendMessages(sessionId);
        }

        if(filterString!=null && !filterString.isEmpty()){
            onTextSelected(filterString);
        }
        importCapturedItems();
        // This runs after loadFeedAttachments, so any count it set from a draft's attachments is
        // put back to 0 here.
        ChatDataManager.attachmentCount = 0;

        ImageView cameraImg = (ImageView)findViewById(R.id.camera_image);
        applyIconStates(cameraImg, R.drawable.ic_header_camera_click, R.drawable.ic_header_camera);

        ImageView locationImg = (ImageView)findViewById(R.id.location_image);
        applyIconStates(locationImg, R.drawable.ic_location_click, R.drawable.ic_location_response);

        ImageView attachImg = (ImageView)findViewById(R.id.attach_image);
        applyIconStates(attachImg, R.drawable.feed_attachment, R.drawable.feed_attachment_click);

        ImageView btnSend = (ImageView)findViewById(R.id.send_image);
        applyIconStates(btnSend, R.drawable.ic_send_click, R.drawable.ic_send);

        ImageView conferenceImg = (ImageView)findViewById(R.id.voice_image);
        applyIconStates(conferenceImg, R.drawable.ic_voice_click, R.drawable.ic_voice);


    }
    /**
     * This repeats the icon setup done at the end of onCreate and must use the same drawable
     * pairs.
     */
    private void populateMessageList(){
        ImageView cameraImg = (ImageView)findViewById(R.id.camera_image);
        applyIconStates(cameraImg, R.drawable.ic_header_camera_click, R.drawable.ic_header_camera);

        ImageView locationImg = (ImageView)findViewById(R.id.location_image);
        applyIconStates(locationImg, R.drawable.ic_location_click, R.drawable.ic_location_response);

        ImageView attachImg = (ImageView)findViewById(R.id.attach_image);
        applyIconStates(attachImg, R.drawable.feed_attachment, R.drawable.feed_attachment_click);

        ImageView btnSend = (ImageView)findViewById(R.id.send_image);
        applyIconStates(btnSend, R.drawable.ic_send_click, R.drawable.ic_send);

        ImageView conferenceImg = (ImageView)findViewById(R.id.voice_image);
        applyIconStates(conferenceImg, R.drawable.ic_voice_click, R.drawable.ic_voice);

    }

    /**
     * This builds a two-state icon: pressedRes while touched and idleRes otherwise. Both are
     * tinted with the theme color using SRC_IN, which keeps each image's alpha but replaces its
     * color.
     */
    private void applyIconStates(ImageView view, int pressedRes, int idleRes) {
        Drawable pressedDrawable = getResources().getDrawable(pressedRes);
        Drawable idleDrawable = getResources().getDrawable(idleRes);

        boolean isDarkTheme = getResources().getBoolean(R.bool.is_dark_theme);
        if (isDarkTheme) {
            pressedDrawable.setColorFilter(getResources().getColor(R.color.icon_tint_dark), PorterDuff.Mode.SRC_IN);
            pressedDrawable.setColorFilter(getResources().getColor(R.color.icon_tint_dark), PorterDuff.Mode.SRC_IN);
            idleDrawable.setColorFilter(getResources().getColor(R.color.icon_tint_dark), PorterDuff.Mode.SRC_IN);
        } else {
            pressedDrawable.setColorFilter(getResources().getColor(R.color.icon_tint_light), PorterDuff.Mode.SRC_IN);
            pressedDrawable.setColorFilter(getResources().getColor(R.color.icon_tint_light), PorterDuff.Mode.SRC_IN);
            idleDrawable.setColorFilter(getResources().getColor(R.color.icon_tint_light), PorterDuff.Mode.SRC_IN);
        }

        StateListDrawable selector = new StateListDrawable();
        // The pressed image fades out over 200 ms when the touch ends.
        selector.setExitFadeDuration(200);
        // A StateListDrawable uses the first state that matches. The pressed entry has to come
        // before the empty catch-all state, or the pressed image would never show.
        selector.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
        selector.addState(new int[] {}, idleDrawable);

        view.setImageDrawable(selector);
    }


    /**
     * The request code decides the path: a new comment request for 207, 224 and 229; no change for
     * 217 and 218; otherwise a draft feed, either rebuilt from an existing feed or newly made.
     */
    private void loadFeedAttachments(Bundle extras){
        if(requestCode == 207 || requestCode == 224 || requestCode == 229){
            // a fresh temporary id for the new comment
            tempId = String.valueOf(--Constants.TEMP_ID_COUNTER);
            new RequestFactory();
            comment = RequestFactory.createRequest( tempId, "", Engage.currentUserName,"Android",String.valueOf(System.currentTimeMillis()),Utility.getUserImageUrl(activityRef.get()),getLoggedInUserId());
        }
        else if(!(requestCode==218 || requestCode==217)){
            incomingFeedId = extras.getString("feedId");
            if(incomingFeedId != null){
                feedId = incomingFeedId;
                draft = FeedManager.getInstance().findFeed(feedId);
                if(draft !=null) {
                    ArrayList<Attachment> list = draft.attachments;
                    if(list != null && list.size() > 0){
                        for(Attachment data : list){
                            File file = new File(data.folder,data.fileName);
                            FeedItem item = new FeedItem();
                            // This marks the stored Attachment itself with status 1, not a copy,
                            // so the draft held by FeedManager changes as well.
                            data.status = 1;
                            item.title = data.displayName;
                            item.name = data.fileName;
                            item.size = String.valueOf(data.size);
                            item.folder = data.folder;
                            item.mimeType = MediaFileUtils.getMimeType(file.getAbsolutePath());
                            item.timestamp = data.downloadedAt;
                            item.isAttached = true;
                            item.attachment = data;
                            addedRecipients.add(item);
                        }

                    }
                    findViewById(R.id.attachment_list_layout).setVisibility(View.VISIBLE);
                    // The list is cleared before it is refilled, so loading the same draft twice
                    // does not duplicate its attachments.
                    selectedItems.clear();
                    selectedItems.addAll(addedRecipients);
                    setAttachmentFromList(draft.tags2);
                    ChatDataManager.attachmentCount  =selectedItems.size();

                }
                else {
                    // The id came from the caller but no feed is known under it. A new FAV item is
                    // built that keeps this id.
                    String tags = Utility.buildFeedData("","",Engage.currentUserName,Utility.getUserImageUrl(activityRef.get()),"","FAV",
                            "Android","","","","");
                    draft = createFavoriteItem(feedId,Engage.currentUserName,
                            Utility.getUserImageUrl(activityRef.get()),String.valueOf(System.currentTimeMillis()),tags,getLoggedInUserId());
                }
            }else {
                // a fresh temporary id for the new feed
                feedId = String.valueOf(--Constants.TEMP_ID_COUNTER);

                String tags = Utility.buildFeedData("","",Engage.currentUserName,Utility.getUserImageUrl(activityRef.get()),"","FAV",
                        "Android","","","","");
                draft = createFavoriteItem(feedId,Engage.currentUserName,
                        Utility.getUserImageUrl(activityRef.get()),String.valueOf(System.currentTimeMillis()),tags,getLoggedInUserId());
            }
            // This registers the draft under feedId, whether it was found, rebuilt or newly built.
            FeedManager.getInstance().putFeed(draft);
        }}



    /**
     * This repeats the toolbar and view binding from onCreate. Both must match the ids in the
     * msgs_create_feed layout.
     */
    private void populateChatList(){
        if(!(requestCode==207 || requestCode == 213 || requestCode == 217 || requestCode == 218 || requestCode==224 || requestCode ==229 || requestCode==203 || requestCode ==230)){
            checkTermsOfService();
            setupToolbar(getString(R.string.share_title),true);
        }else{
            setupToolbar("Share",false);
        }
        View[] views = {findViewById(R.id.share_container)};
        UiUtils.applyViewBackground((Context) activityRef.get(), views);

        addButtonLayout =(LinearLayout)findViewById(R.id.add_button_layout);
        headerTitle=(TextView)findViewById(R.id.header_title);
        inviteLayout =(LinearLayout)findViewById(R.id.invite_layout);
        audienceText=(TextView)findViewById(R.id.audience_text);
        audienceText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(activityRef.get(), R.drawable.ic_info_primary), null);
        audienceText.setCompoundDrawablePadding(7);
        inviteLayout.setOnClickListener(activityRef.get());
        attachmentContainer =(LinearLayout)findViewById(R.id.attachment_container);
        actionLabel=(TextView)findViewById(R.id.action_label);
        actionLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(activityRef.get(), R.drawable.ic_info_primary), null);
        actionLabel.setCompoundDrawablePadding(7);

        if(isAnyModeEnabled())
            attachmentContainer.setOnClickListener(activityRef.get());
        contentLayout=(LinearLayout)findViewById(R.id.content_layout);
        iconView =(ImageView)findViewById(R.id.icon_view);
        iconView.setOnClickListener(activityRef.get());
        optionsLayout =(LinearLayout)findViewById(R.id.options_layout);
        optionsLayout.setOnClickListener(activityRef.get());
        bottomBar=(RelativeLayout)findViewById(R.id.bottom_bar);
        bottomBar.setOnClickListener(activityRef.get());
        attachmentLayout = (LinearLayout)findViewById(R.id.attachment_layout);
        headerLayout = (RelativeLayout)findViewById(R.id.header_layout);
        headerLayout.setOnClickListener(activityRef.get());
        contentLayout2 = (LinearLayout)findViewById(R.id.content_layout2);
        titleInput = (EditText)findViewById(R.id.title_input);
        bottomLayout = (LinearLayout)findViewById(R.id.bottom_layout);
        campaignLayout = (LinearLayout)findViewById(R.id.campaign_layout);
        optionsLayout2 = (LinearLayout)findViewById(R.id.options_layout2);
        footerLayout = (LinearLayout)findViewById(R.id.footer_layout);
        notifyLayout = (RelativeLayout)findViewById(R.id.notify_layout);
        findViewById(R.id.attach_button).setOnClickListener(activityRef.get());
        findViewById(R.id.send_button).setOnClickListener(activityRef.get());
        findViewById(R.id.location_button).setOnClickListener(activityRef.get());
        findViewById(R.id.camera_button).setOnClickListener(activityRef.get());
        findViewById(ViewIds2.galleryButton).setOnClickListener(activityRef.get());
        setSendOptionVisible(false);

        composeText = composeInput = mentionInput = recipientInput = shareInput = mentionTextView = messageInput = commentEditText = (MentionMultiAutoCompleteTextView)findViewById(R.id.compose_input);
        composeInput.requestFocus();
        composeInput.setComposeView(true);
        ArrayList<Colleague> recipients = new ArrayList<Colleague>(); 
        MentionListAdapter adapter = new MentionListAdapter(this, recipients,R.layout.msgs_mention_row, composeInput, activityRef.get(), composeInput.getClickListener());
        this.adapter =adapter;
        composeInput.setAdapter(null);
        composeInput.setOnTouchListener(new ShareScreenTouchListener(this));

    }

    /**
     * Builds the list of tab names, leaving out the excluded ones, and stores it in the `choices` array.
     */
    private void checkTermsOfService(){
        choices = Utility.getTabNames(getApplicationContext());
        ArrayList<String> filteredList = new ArrayList<>();
        for (String tabName : choices) {
            // Keep the tab name only if it does not contain the excluded fragment
            if (!tabName.contains(AppConstants.EXCLUDED_FRAGMENT)) {
                filteredList.add(tabName);
            }
        }
        // remove(Object) drops only the first exact match. If the name is not in the list, nothing
        // happens.
        filteredList.remove(getString(R.string.first_hidden_tab));
        filteredList.remove(getString(R.string.second_hidden_tab));
        // Convert the filtered list to an array and store it in the `choices` array
        choices = filteredList.toArray(new String[filteredList.size()]);
    }


    /**
     * SHOW_IMPLICIT only asks for the keyboard, and the input method may decline. Nothing happens
     * if the activity reference has been cleared.
     */
    final void onScreenTouched() {
        if(activityRef != null && activityRef.get() != null){
            InputMethodManager inputManager  = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            if(inputManager!=null){
                inputManager.showSoftInput(composeInput, InputMethodManager.SHOW_IMPLICIT);
                composeInput.setCursorVisible(true);
            }
        }
    }
    /**
     * Always replaced as a whole by setAttachmentFromList, so it holds at most one entry built
     * there.
     */
    
    /** The attachments. */
    private ArrayList<FeedItem> attachments = new ArrayList<>();
	private ImageLoader presenter;

    String pendingText = null;
	Dialog dialog;
	private String descriptionText = "";

	
	private void refreshGallery() {
		HorizontalScrollView hscroll = (HorizontalScrollView) findViewById(ViewIds2.galleryScrollView);
		hscroll.isSmoothScrollingEnabled();

		LinearLayout horizontalGalleryList = (LinearLayout) findViewById(ViewIds2.galleryList);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// The strip is rebuilt from scratch on every call. Without this clear, each refresh would
		// append duplicate thumbnails.
		horizontalGalleryList.removeAllViews();

		// Hidden only when both lists are empty. One item in either list keeps the gallery
		// visible.
		if(selectedItems.isEmpty() && this.attachments.isEmpty())
			findViewById(ViewIds2.galleryContainer).setVisibility(View.GONE);
		else
			findViewById(ViewIds2.galleryContainer).setVisibility(View.VISIBLE);

		for (FeedItem f : attachments) {
			View legView = inflater.inflate(ResourceIds.galleryItem, null);
			SimpleDraweeView imageThumb = (SimpleDraweeView) legView.findViewById(ViewIds2.thumbnailImage);
			legView.setPadding(15, 15, 0, 15);
			legView.findViewById(ViewIds2.itemOptionalView).setVisibility(View.GONE);
			legView.findViewById(ViewIds2.attachmentIndicator).setVisibility(View.VISIBLE);
			imageThumb.setVisibility(View.VISIBLE);

			ImageView deleteButton = (ImageView) legView.findViewById(ViewIds2.deleteButton);
			// A keyed tag carries the item itself, unlike the entries of selectedItems below,
			// which carry only their index.
			deleteButton.setTag(ViewIds2.deleteButton, f);

			deleteButton.setOnClickListener(this);

			GenericDraweeHierarchy draweeHierarchy = imageThumb.getHierarchy();
			draweeHierarchy.setProgressBarImage(ViewIds.progressDrawable);

			AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
					.setUri(f.uri)
					.setAutoPlayAnimations(true).build();


			imageThumb.setHierarchy(draweeHierarchy);
			imageThumb.setController(controller);

			horizontalGalleryList.addView(legView);

			imageThumb.setOnClickListener(new FileItemClickListener(this, f));
		}
		for (int i = 0; i < selectedItems.size(); i++) {
			
			View legView = inflater.inflate(ResourceIds.galleryItem, null);
			legView.setPadding(15, 15, 0, 15);

			SimpleDraweeView imageThumb = (SimpleDraweeView) legView.findViewById(ViewIds2.thumbnailImage);
			ImageView attachVideo = (ImageView) legView.findViewById(ViewIds2.videoIcon);
			ImageView deleteButton = (ImageView) legView.findViewById(ViewIds2.deleteButton);
			TextView txt = (TextView) legView.findViewById(ViewIds2.fileNameText);
			ImageView editButton = (ImageView) legView.findViewById(ViewIds2.editButton);
			legView.findViewById(ViewIds2.itemOptionalView).setVisibility(View.GONE);

			horizontalGalleryList.addView(legView);

			// The thumbnail, delete and edit tags hold the position i at build time. A click after
			// the list changes without a refresh would point at the wrong item.
			imageThumb.setTag(i);



				imageThumb.setOnClickListener(this);

				deleteButton.setTag(i);
				deleteButton.setOnClickListener(this);


			// A failure on one item is logged and the loop goes on. Its view, added above, stays
			// in the strip partly set up.
			try {

				String type = selectedItems.get(i).summary;
				if (type != null) {
					// This matches both "video/mp4" and "VIDEO".
					if (type.startsWith("video") || type.equalsIgnoreCase("video")) {
						attachVideo.setVisibility(View.VISIBLE);
					} else {
						attachVideo.setVisibility(View.GONE);
					}
					if (type.startsWith("video") || type.startsWith("image") || type.equalsIgnoreCase("image")) {
						txt.setVisibility(View.GONE);
					} else {     // For file new UI Condition
						txt.setVisibility(View.GONE);
						txt.setText(selectedItems.get(i).detail);
					}

				}

				Attachment attachment = selectedItems.get(i).attachment;

				if(attachment!=null){
					// Only attachment types 2 and 3 get an edit button.
					if (attachment.status == 2 ||
							attachment.status == 3) {
						editButton.setVisibility(View.VISIBLE);
						editButton.setTag(i);
						editButton.setOnClickListener(this);
					} else {
						editButton.setVisibility(View.GONE);

					}
				}else{
					editButton.setVisibility(View.GONE);
				}

				LinearLayout progressLayout = (LinearLayout) legView.findViewById(ViewIds2.progressLayout);

				if(attachment!=null){
					// Types 1 to 3 show no progress. Every other type has its layout tagged with
					// progressTag and its upload state drawn by TransactionQManager.
					if (attachment.status == 1
							|| attachment.status == 2
							|| attachment.status == 3
							) {
						progressLayout.setVisibility(View.GONE);
					} else {
						progressLayout.setTag(attachment.progressTag);
						TransactionQManager transactionQManager = TransactionQManager.getInstance();
						transactionQManager.updateUploadView(attachment,attachment.imageRequest,progressLayout);
						progressLayout.setVisibility(View.VISIBLE);
					}
				}else{
					progressLayout.setVisibility(View.GONE);
				}
				if(attachment!=null) legView.setTag(attachment.viewTag);


				imageThumb.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.VISIBLE);
				if (type != null && (type.startsWith("video") || type.startsWith("image") || type.equalsIgnoreCase("image")|| type.equalsIgnoreCase("video"))) {

					if (selectedItems.get(i).title.startsWith("http")) {
						imageThumb.setImageURI(selectedItems.get(i).title);
					} else {
						imageThumb.setImageURI(Uri.parse("file://" + selectedItems.get(i).title));
					}
				}else{
					String fileType = com.ms.engage.utils.MediaFileUtils.getFileExtension(
							selectedItems.get(i).detail);
					int iconRes = com.ms.engage.utils.MediaFileUtils.getFileIconRes(fileType);
					imageThumb.getHierarchy().setPlaceholderImage(getResources().getDrawable(iconRes));
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}

    /**
     * Opens the given item's file in the image viewer.
     * 
     * @param f The FeedItem whose file is opened
     */
    final void openAttachment(FeedItem f) {
		// The item's title is the path or URL handed to the viewer.
		Utility.openImageViewer(activityRef.get(),f.title);
    }

    /**
     * Routes the given request code to the matching media handler.
     * 
     * @param requestCode The request code identifying the requested media type
     */
    private void handleRequest(int requestCode) {
        switch (requestCode) {
            // Codes 215 and 211 both open the camera. Codes not listed here do nothing.
            case 215:
            case 211:
                openCamera();
                break;
            case 212:
                openAudioRecorder();
                break;
        }
    }
    private void setupToolbar(String title, boolean hasChoiceToSet) {
        // The manager is created once and reused on later calls.
        if (loader == null) {
            Toolbar myToolbar = (Toolbar) findViewById(ViewIds2.toolbar);
            loader = new ToolbarManager(activityRef.get(),myToolbar);
        }
        // Clearing first keeps repeated calls from stacking action buttons.
        loader.clearActions();
        // To load Title in toolbar.
        if(dirty){
            loader.setTitleWithBack(getString(StringIds.editRequestScreenTitle),activityRef.get(),true);
        }else {
            if (hasChoiceToSet) {
                loader.setTitleWithBack("", activityRef.get(),true);
                loader.setupTitleDropdown(choices, title, activityRef.get());
            } else {
                if (title.equalsIgnoreCase(getString(StringIds.createPostTitle))) {
                    // The reassigned title is what the button matching below compares against.
                    title = Utility.getAppTitle(activityRef.get());
                }
                loader.setTitleWithBack(title,activityRef.get(),true);
                loader.hideTitleDropdown();
            }
        }
        // The first match wins. The request codes 217 and 218 only apply when the title is neither
        // the wall-post title nor the status title.
        if (title.equals(getString(StringIds.userWallPostTitle))) {
            loader.addButton(StringIds.actionPost, getString(StringIds.postOnWallLabel), activityRef.get());
        }
        else if (title.equals(getString(StringIds.userStatusScreenTitle))) {
            loader.addButton(StringIds.actionPost, getString(StringIds.SET_TXT), activityRef.get());
        }
        else if (requestCode == 217 || requestCode == 218){
            loader.addButton(StringIds.actionPost, getString(StringIds.post_ID), activityRef.get());
        }
        else if (title.equals(getString(StringIds.commentLabel))) {
            loader.addButton(StringIds.actionPost, getString(StringIds.commentPostLabel), activityRef.get());
        }
        else if (title.equals(getString(StringIds.sendMessageScreenTitle))) {
            loader.addButton(StringIds.actionPost, getString(StringIds.sendMessageLabel), activityRef.get());
        }
        else if (title.equals(getString(StringIds.contactUsLabel))) {
            loader.addButton(StringIds.actionPost, getString(StringIds.SEND), activityRef.get());
        }else if (title.equals(getString(StringIds.alternateScreenTitle))) {
            loader.addButton(StringIds.actionPost, getString(StringIds.alternateActionLabel), activityRef.get());
        }else if (title.equals(getString(StringIds.createPageTitle))) {
            loader.addButton(StringIds.actionPost, getString(StringIds.createLabel), activityRef.get());
        } else {
            loader.addButton(StringIds.actionPost, getString(StringIds.defaultActionLabel), activityRef.get());
        }

        Button action = loader.getActionButton();
        if (action != null) {
            // Creating a page needs a page id, a description and at least one selected item. A
            // null or empty value counts as missing and disables the button.
            if(title.equals(getString(StringIds.createPageTitle)) && (currentPageId == null || currentPageId.isEmpty() || descriptionText == null || descriptionText.isEmpty() || selectedItems.isEmpty())){
                action.setEnabled(false);
            }else {
                action.setEnabled(true);
            }
            action.setTextColor(getResources().getColorStateList(ColorIds.actionButtonTextColor));
        }
    }
    MentionMultiAutoCompleteTextView messageInput;
    private String colleagueId;

    private boolean isLinkMode = false;
    boolean canMention = false;

    /**
     * Reads the action value stored under the action_key string and sets up that mode. Modes whose
     * target feed or comment cannot be loaded call finish() and return, so nothing after them
     * touches the missing object.
     */
    private void handleIncomingIntent (Bundle source) {
        int mode = source.getInt(getString(StringIds.action_key));
        // The import flow preference takes precedence over any folderId extra. While it is set,
        // the target folder always comes from the cached root.
        boolean importDocumentFlow = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("isImportDocumentFlow", false);
        switch (mode) {
            case 230:

                if (importDocumentFlow) {
                    // The root sits under id "0". Its parents are scanned in list order and the
                    // first match wins, so a "My Drive" listed before a CLOUD folder is chosen
                    // over it. If nothing matches, currentPageId and descriptionText keep their
                    // earlier values.
                    FolderItem av = (FolderItem)DocumentCache.itemsById.get("0");
                    if (av != null && av.parents != null && av.parents.size() > 0) {
                        // Use the first root folder that is a cloud folder, My Drive or Network Drive
                        for (FolderItem doc : av.parents) {
                            if (doc.label.equals("CLOUD")) {
                                descriptionText = doc.folderName;
                                currentPageId = doc.name;
                                break;
                            } else if (doc.folderName.equalsIgnoreCase("My Drive")) {
                                currentPageId = doc.name;
                                descriptionText = "My Drive";
                                break;
                            } else if (doc.folderName.equalsIgnoreCase("Network Drive")) {
                                currentPageId = doc.name;
                                descriptionText = "Network Drive";
                                break;
                            }
                        }
                    }
                } else if (source.get("folderId") != null) {
                    // oldFolderId records the folder the caller started in. The cache-derived
                    // paths below set it to "0" instead.
                    currentPageId = source.getString("folderId", "");
                    oldFolderId = currentPageId;
                    descriptionText = source.getString("docFolderPath", "");
                } else {
                    // A last presence id of "0" is the root itself, so the same root scan as the
                    // import flow runs here.
                    if (ChatDataManager.lastPresenceId.equals("0")) {

                        FolderItem av = (FolderItem)DocumentCache.itemsById.get("0");
                        if (av != null && av.parents != null && av.parents.size() > 0) {
                            // Use the first root folder that is a cloud folder, My Drive or Network Drive
                            for (FolderItem doc : av.parents) {
                                if (doc.label.equals("CLOUD")) {
                                    descriptionText = doc.folderName;
                                    currentPageId = doc.name;
                                    break;
                                } else if (doc.folderName.equalsIgnoreCase("My Drive")) {
                                    currentPageId = doc.name;
                                    descriptionText = "My Drive";
                                    break;
                                } else if (doc.folderName.equalsIgnoreCase("Network Drive")) {
                                    currentPageId = doc.name;
                                    descriptionText = "Network Drive";
                                    break;
                                }
                            }
                        }
                    } else {
                        currentPageId = ChatDataManager.lastPresenceId;

                        // If the remembered folder is no longer cached, the description stays as
                        // it was and only the id is used.
                        FolderItem tempFolderDb3 = (FolderItem)DocumentCache.itemsById.get(currentPageId);
                        if (tempFolderDb3 != null) {
                            descriptionText = tempFolderDb3.folderName;
                        }
                    }
                    oldFolderId = "0";
                }

                // Only the first captured item is queued; any further items in the list are
                // ignored.
                if (source.get("captured_list") != null) {
                    ArrayList<FeedItem> attachmentList = (ArrayList<FeedItem>)source.get("captured_list");
                    queueAttachment(attachmentList.get(0));
                }

                setupToolbar(getString(StringIds.title_upload), false);
                contentLayout.setVisibility(View.GONE);
                inviteLayout.setVisibility(View.GONE);
                attachmentContainer.setVisibility(View.GONE);
                addButtonLayout.setVisibility(View.GONE);
                optionsLayout.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                attachmentLayout.setVisibility(View.GONE);
                contentLayout2.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                findViewById(ViewIds2.privacy_section).setVisibility(View.GONE);
                findViewById(ViewIds2.message_section).setVisibility(View.VISIBLE);

                messageInput.setHint("Enter description");

                findViewById(ViewIds2.description_section).setVisibility(View.VISIBLE);
                findViewById(ViewIds2.description_button).setOnClickListener(activityRef.get());
                messageInput.setTag(StringIds.tag_upload_description);
                findViewById(ViewIds2.description_button).setTag("Description");
                updateDescriptionView();

                // Mentions are turned off in the adapter and the adapter is detached, so the
                // description field offers no mention suggestions.
                if (adapter != null) {
                    adapter.setMentionEnabled(false);
                }
                messageInput.setAdapter(null);

                break;
            case 224:
                if (!loadFeed(source.getString("feedId"))) {
                    finish();
                    return;
                }

                String message = source.getString("data");
                if (message != null) {
                    // Only &gt; and &lt; are unescaped; other entities stay as they are. For
                    // example "a &lt;b&gt;" becomes "a <b>". replaceAll takes a regex, but these
                    // patterns have no special characters.
                    if (message.contains("&gt;") || message.contains("&lt;")) {
                        message = message.replaceAll("&gt;", ">").replaceAll("&lt;", "<");
                    }
                }

                showListSelection(null, message);
                break;
            case 229:
                if (!loadFeed(source.getString("feedId"))) {
                    finish();
                    return;
                }

                ArrayList<String> userIdList = source.getStringArrayList("userIDList");
                String sData = source.getString("data");
                if (sData != null) {
                    if (sData.contains("&gt;") || sData.contains("&lt;")) {
                        sData = sData.replaceAll("&gt;", ">").replaceAll("&lt;", "<");
                    }
                }

                // The list selection is filled from the given ids before the coworker picker
                // opens, so the picker starts from that selection.
                showListSelection(userIdList, sData);
                openAddCoworkerForFeed();

                break;
            case 203:
                colleagueId = source.getString("felixId");
                currentFeed = null;
                setupToolbar(getString(StringIds.title_message_colleague), false);

                contentLayout.setVisibility(View.GONE);
                optionsLayout.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                attachmentLayout.setVisibility(View.GONE);
                contentLayout2.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                inviteLayout.setVisibility(View.GONE);

                attachmentContainer.setVisibility(View.GONE);
                findViewById(ViewIds2.message_section).setVisibility(View.VISIBLE);
                findViewById(ViewIds2.description_section).setVisibility(View.GONE);
                findViewById(ViewIds2.privacy_section).setVisibility(View.GONE);
                messageInput.setTag(StringIds.tag_message_colleague);

                setSendOptionVisible(false);

                headerTitle.setText(getString(StringIds.label_select) + " " + LabelSettings.colleagueSingular);
                addButtonLayout.setVisibility(View.VISIBLE);
                addButtonLayout.setOnClickListener(activityRef.get());

                if (colleagueId != null) {
                    loadRecipient(colleagueId);
                    // containsRecipient stops the same colleague from being added twice when this
                    // mode is set up again.
                    if (!containsRecipient(currentFeed)) {
                        selectedRecipients.add(currentFeed);
                    }
                } else {
                    messageInput.setHint(String.format(getString(StringIds.hint_message_colleague) + LabelSettings.colleagueSingular));
                }

                // Draft text is restored only when non-empty, so an empty draft leaves the hint
                // visible.
                if (draft != null) {
                    if (draft.displayName != null && draft.displayName.length() > 0) {
                        messageInput.setText(draft.displayName);
                    }
                }

                if (adapter != null) {
                    adapter.setMentionEnabled(true);
                }
                messageInput.setAdapter(adapter);

                break;
            case 213:
                setupToolbar("Doc Comment", false);

                contentLayout.setVisibility(View.GONE);
                inviteLayout.setVisibility(View.GONE);
                attachmentContainer.setVisibility(View.GONE);
                addButtonLayout.setVisibility(View.GONE);
                optionsLayout.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                findViewById(ViewIds2.privacy_section).setVisibility(View.GONE);
                findViewById(ViewIds2.message_section).setVisibility(View.VISIBLE);
                findViewById(ViewIds2.description_section).setVisibility(View.GONE);
                messageInput.setTag(StringIds.hint_add_comment);

                messageInput.setHint(StringIds.hint_add_comment);

                inviteLayout.setTag(StringIds.hint_add_comment);
                if (adapter != null) {
                    adapter.setMentionEnabled(true);
                }
                messageInput.setAdapter(adapter);

                break;
            case 207:
                feedId = source.getString("feedId");

                String commentId2 = source.getString("commentId");

                // When the feed fails to load, the screen closes only if isShareable returns true.
                // Otherwise setup continues with feed possibly null, and the feed != null checks
                // below cover that case.
                if (commentId2 == null && !loadFeed(feedId)) {
                    if (isShareable(feedId, source)) {
                        finish();
                        return;
                    }
                }
                // A commentId extra turns this into a reply, so the comment is loaded instead of
                // the feed.
                if (commentId2 != null && !loadComment(feedId, commentId2)) {
                    finish();
                    return;
                }

                String msgData2 = source.getString("data");
                setupToolbar(getString(StringIds.title_add_comment), false);

                contentLayout.setVisibility(View.GONE);
                inviteLayout.setVisibility(View.GONE);
                attachmentContainer.setVisibility(View.GONE);
                addButtonLayout.setVisibility(View.GONE);
                optionsLayout.setVisibility(View.GONE);
                findViewById(ViewIds2.privacy_section).setVisibility(View.GONE);
                if (extras.getString("docId") != null) {
                    showPrimaryPanel();
                }

                // The group notice bar appears only outside restricted mode and when mentions are
                // allowed. In every other case it stays hidden.
                if (!Engage.restrictedMode && allowMention) {

                    // A hidden feed with DEFAULT or no visibility shows the notice with the feed's
                    // group members, or the default group label when that list is empty.
                    if (feed != null && feed.hidden && (feed.visibility == null || feed.visibility.equals("DEFAULT"))) {
                        bottomBar.setVisibility(View.VISIBLE);
                        findViewById(ViewIds2.group_notice_icon).setVisibility(View.GONE);
                        String groupMembers = getString(StringIds.label_default_group);
                        if (feed != null && feed.groupMembers != null && !feed.groupMembers.isEmpty()) {
                            groupMembers = feed.groupMembers;
                        }
                        TextView mailTxt = (TextView) bottomBar.findViewById(ViewIds2.group_notice_text);
                        mailTxt.setText(String.format(getString(StringIds.format_group_notice), groupMembers));
                    } else {
                        ConversationCache2.getInstance();
                        // Pending conversations are searched when no stored one matches projectId.
                        // Only a read-only conversation shows the notice.
                        Folder tempNode = ConversationCache2.findConversation(projectId);
                        if (tempNode == null) {
                            tempNode = ConversationCache2.getPendingById(projectId);
                        }

                        if (tempNode != null && tempNode.isReadOnly) {
                            bottomBar.setVisibility(View.VISIBLE);
                            findViewById(ViewIds2.group_notice_icon).setVisibility(View.GONE);
                            String groupMembers = getString(StringIds.label_default_group);
                            if (tempNode.displayLabel != null && !tempNode.displayLabel.isEmpty()) {
                                groupMembers = tempNode.displayLabel;
                            }
                            TextView mailTxt = (TextView) bottomBar.findViewById(ViewIds2.group_notice_text);
                            mailTxt.setText(String.format(getString(StringIds.format_group_notice), groupMembers));
                        } else {
                            bottomBar.setVisibility(View.GONE);
                        }

                    }
                } else {
                    bottomBar.setVisibility(View.GONE);
                }

                attachmentLayout.setVisibility(View.GONE);
                contentLayout2.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);

                findViewById(ViewIds2.message_section).setVisibility(View.VISIBLE);
                findViewById(ViewIds2.description_section).setVisibility(View.GONE);
                messageInput.setTag(StringIds.tag_add_comment);
                inviteLayout.setTag(StringIds.tag_add_comment);
                // Three states follow. With a comment this is a reply; with a feed it is an
                // answer, a direct reply or a comment. Otherwise only the text or hint is set.
                if (feed != null || extras.getBoolean("fromReader") || comment != null) {

                    if (comment != null) {
                        if (msgData2 != null && msgData2.length() > 0) {
                            messageInput.setText(msgData2);
                            messageInput.setSelection(msgData2.length());
                            // The keyboard opens only when prefilled text is present. The caret
                            // goes to the end of that text first.
                            Utility.showKeyboard(messageInput, (Activity) activityRef.get(), true, false);
                        } else {
                            messageInput.setHint(StringIds.hint_reply);
                        }
                        setupToolbar(getString(StringIds.title_reply), false);
                        messageInput.setTag(StringIds.tag_reply);
                        inviteLayout.setTag(StringIds.tag_reply);
                        findViewById(ViewIds2.share_options).setVisibility(View.GONE);
                        showPrimaryPanel();
                        findViewById(ViewIds2.reply_section).setVisibility(View.VISIBLE);
                    } else {
                        // viewType "Q" switches the title, tags and hint to the answer wording.
                        if (feed != null && feed.viewType.equals("Q")) {
                            setupToolbar(getString(StringIds.title_answer), false);
                            messageInput.setTag(StringIds.tag_answer);
                            inviteLayout.setTag(StringIds.tag_answer);

                            if (msgData2 != null && msgData2.length() > 0) {
                                messageInput.setText(msgData2);
                            } else {
                                messageInput.setHint(StringIds.hint_answer);
                            }
                        } else if (feed != null && feed instanceof ChatThread) {

                            if (msgData2 != null && msgData2.length() > 0) {
                                messageInput.setText(msgData2);
                                messageInput.setSelection(msgData2.length());
                            } else {
                                messageInput.setHint(StringIds.hint_reply);
                            }
                        } else {
                            if (msgData2 != null && msgData2.length() > 0) {
                                messageInput.setText(msgData2);
                                messageInput.setSelection(msgData2.length());
                                Utility.showKeyboard(messageInput, (Activity) activityRef.get(), true, false);
                            } else {
                                messageInput.setHint(StringIds.hint_add_comment);
                            }
                        }

                        // pendingComment is inserted into the feed's own comment list, so it
                        // appears where the list is shown.
                        if (feed != null) {
                            // Under NTO (newest first) the pending comment goes on top, except
                            // that an expanded first comment keeps index 0. For example, [A
                            // expanded, B] becomes [A, pending, B], while [A, B] becomes [pending,
                            // A, B]. Any other order appends at the end.
                            if (Engage.commentSortOrder.equalsIgnoreCase("NTO")) {
                                // Newest first: insert at the top, keeping an expanded first comment in place
                                if (!feed.comments.isEmpty() && feed.comments.get(0).isExpanded) {
                                    feed.comments.add(1, pendingComment);
                                } else {
                                    feed.comments.add(0, pendingComment);
                                }
                            } else {
                                feed.comments.add(pendingComment);
                            }
                            feedId = feed.itemId;
                        }
                    }
                } else {
                    if (msgData2 != null && msgData2.length() > 0) {
                        messageInput.setText(msgData2);
                        messageInput.setSelection(msgData2.length());
                        Utility.showKeyboard(messageInput, (Activity) activityRef.get(), true, false);
                    } else {
                        messageInput.setHint(StringIds.hint_add_comment);
                    }
                }

                // Comments started from the reader are also added to chatSorter, since there may
                // be no feed list to hold them.
                if (extras.getBoolean("fromReader")) {
                    ChatDataManager.chatSorter.add(pendingComment);
                }
                if (adapter != null) {
                    adapter.setMentionEnabled(true);
                }
                messageInput.setAdapter(adapter);

                break;
            case 217:
                if (!loadFeed(source.getString("feedId"))) {
                    finish();
                    return;
                }
                // projectId is read only for project feeds; otherwise it keeps its earlier value.
                if (isProject) {
                    projectId = source.getString("projectId");
                }
                String shareUrl = source.getString("data");
                if (shareUrl != null) {
                    if (shareUrl.contains("&gt;") || shareUrl.contains("&lt;")) {
                        shareUrl = shareUrl.replaceAll("&gt;", ">").replaceAll("&lt;", "<");
                    }
                }

                // viewType "O" selects the share_update_other label; any other or null type uses
                // share_update.
                if (feed.viewType != null && feed.viewType.equalsIgnoreCase("O")) {
                    showModeState(shareUrl, StringIds.share_update_other);
                } else {
                    showModeState(shareUrl, StringIds.share_update);
                }
                onPlaybackAction(feed.tags2.isEmpty() ? null : feed.tags2.get(0));
                break;
            case 218:
                incomingFeedId = source.getString("feedId");
                final String shareCommentId = source.getString("commentId");
                final String shareParentCommentId = source.getString("parentCommentId");
                // A reply cannot be looked up directly. The parent comment is found first, and the
                // reply is then found in its replies. The feed comes from the cache by id, falling
                // back to FeedCache.currentFeed.
                if (shareParentCommentId != null) {
                    final String sharedFeedId = incomingFeedId;
                    final String repliedCommentId = shareParentCommentId;
                    FeedManager.getInstance();
                    feed = FeedManager.findFeed(sharedFeedId);
                    if (feed == null) {
                        FeedManager.getInstance();
                        feed = FeedManager.currentFeed;
                    }
                    Message2 tempFeed = null;
                    if (feed != null) {
                        if (repliedCommentId != null) {
                            tempFeed = feed.findCommentById(repliedCommentId);
                        }
                    } else if (repliedCommentId != null) {
                        tempFeed = (Message2)ChatDataManager.chatSorter.findById(repliedCommentId);
                    }
                    if (tempFeed != null) {
                        comment = (Message2) tempFeed.replies.findById(shareCommentId);
                    }
                    new StringBuilder("storeCommentFromId()").append(feed).append(" , ").append(comment);
                    if (comment == null) {
                        if (isShareable(incomingFeedId, source)) {
                            finish();
                            return;
                        }
                    }
                } else {
                    if (!loadComment(incomingFeedId, shareCommentId)) {
                        if (isShareable(incomingFeedId, source)) {
                            finish();
                            return;
                        }
                    }
                }

                String shareText = source.getString("data");
                if (shareText != null) {
                    if (shareText.contains("&gt;") || shareText.contains("&lt;")) {
                        shareText = shareText.replaceAll("&gt;", ">").replaceAll("&lt;", "<");
                    }
                }

                if (comment != null) {
                    // A parentId other than null or "-1" marks a reply. Top-level comments choose
                    // their label by typeCode, with 1 selecting share_comment_primary.
                    if (comment.parentId != null && !comment.parentId.equals("-1")) {
                        showModeState(shareText, StringIds.share_reply);
                    } else {
                        if (comment.typeCode == 1) {
                            showModeState(shareText, StringIds.share_comment_primary);
                        } else {
                            showModeState(shareText, StringIds.share_comment);
                        }

                    }
                }

                onPlaybackAction(comment.recipientIds.isEmpty() ? null : comment.recipientIds.get(0));

                break;
            default:
                break;
        }
    }

    /**
     * Replaces all attachments with at most one item built from the first entry. A null or blank
     * first entry, or an empty list, leaves attachments empty, and later entries are ignored.
     */
    private void setAttachmentFromList(ArrayList<String> selList) {
        attachments.clear();
        if (!selList.isEmpty()) {
            FeedItem at = new FeedItem();

            if (selList.get(0) != null && !selList.get(0).trim().isEmpty()) {
                // The same string serves as key, note and title.
                at.key = selList.get(0) + "";
                at.timestamp = System.currentTimeMillis();
                at.note = selList.get(0);
                at.title = selList.get(0);

                attachments.add(at);
            }
        }

    }

    /**
     * Wraps each Attachment in a new FeedItem marked isNew. It also sets each source item's state
     * to 1 in place, so callers see that change on their own objects. An empty input gives an
     * empty list.
     */
    private static ArrayList<FeedItem> toAttachments (ArrayList<Attachment> items) {
        final ArrayList<FeedItem> validated = new ArrayList<>();
        for (Attachment item : items) {
            FeedItem at = new FeedItem();
            item.status = 1;
            at.attachment = item;
            at.timestamp = item.downloadedAt;
            at.key = item.name;
            at.detail = item.detail;
            at.title = item.title;
            at.summary = item.summary;
            at.isNew = true;
            validated.add(at);
        }
        return validated;
    }

    /**
     * Returns the draft's label only for a dirty DirectFeed draft with a non-empty label, and ""
     * otherwise.
     */
    private String getIdeaId () {

        String ideaId = "";

        if (dirty && draft instanceof ChatThread && !(((ChatThread) draft).label).isEmpty())
            ideaId = ((ChatThread) draft).label;

        return ideaId;
    }

    /**
     * Sets up the new-message layout. A non-null id selects exactly that colleague and takes
     * precedence over list. From list, the current user and ids with no cached colleague are
     * skipped.
     */
    private void showSelectedRecipients (String id, ArrayList<String> list) {

        currentFeed = null;
        // Selections left from an earlier picker session are dropped before this screen fills its
        // own.
        ChatDataManager.pendingSelections.clear();
        setupToolbar(getString(StringIds.title_new_message), true);

        EditText labelEdt = null;

        String ideaSubject = "";
        if (dirty && draft instanceof ChatThread && !(((ChatThread) draft).label).isEmpty())
            ideaSubject = ((ChatThread) draft).label;

        // The subject field shows when labels are enabled, or when a dirty draft carries a
        // subject, so that subject is never hidden.
        if (LabelSettings.labelEnabled || !ideaSubject.isEmpty()) {
            contentLayout.setVisibility(View.VISIBLE);
            labelEdt = (EditText) findViewById(ViewIds2.subject_input);
            labelEdt.setHint(StringIds.hint_subject);
            labelEdt.setText(ideaSubject);
            findViewById(ViewIds2.subject_label).setVisibility(View.VISIBLE);
            ((TextView) findViewById(ViewIds2.subject_label)).setText(getString(StringIds.label_subject) + ":");
        } else {
            contentLayout.setVisibility(View.GONE);
        }

        iconView.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        attachmentLayout.setVisibility(View.GONE);
        contentLayout2.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        inviteLayout.setVisibility(View.GONE);

        findViewById(ViewIds2.attachment_bar).setVisibility(View.GONE);
        findViewById(ViewIds2.privacy_section).setVisibility(View.GONE);

        String val = getString(StringIds.privacy_notice) + " " + getString(StringIds.privacy_link);
        ((TextView) findViewById(ViewIds2.privacy_text)).setText(Html.fromHtml(val));
        // The span starts after the notice and its separating space and runs to the end. For
        // example, an 8-character notice puts the link at offsets 9 to val.length(). The offsets
        // are measured on the raw val, the same text the SpannableString is built from.
        int start = getString(StringIds.privacy_notice).length() + 1;
        int end = val.length();
        SpannableString spanStr = new SpannableString(val);
        spanStr.setSpan(new FeedLinkSpan(ShareScreen.this), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(ViewIds2.privacy_text)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) findViewById(ViewIds2.privacy_text)).setText(spanStr);

        attachmentContainer.setVisibility(View.GONE);
        findViewById(ViewIds2.message_section).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.description_section).setVisibility(View.GONE);
        setSendOptionVisible(false);
        messageInput.setHint(StringIds.hint_new_message);
        messageInput.setTag(StringIds.title_new_message);

        headerTitle.setText(getString(StringIds.label_to) + " " + LabelSettings.colleaguePlural);
        addButtonLayout.setVisibility(View.VISIBLE);
        addButtonLayout.setOnClickListener(activityRef.get());

        if (id != null) {
            selectedRecipients.clear();
            ColleagueCache.getInstance();
            Colleague selColleague = ColleagueCache.getColleague(id);
            selectedRecipients.add(selColleague);
        } else if (list != null) {
            selectedRecipients.clear();
            for (int s = 0; s < list.size(); s++) {
                if (!list.get(s).equals(Engage.currentUserId)) {
                    ColleagueCache.getInstance();
                    Colleague selColleague = ColleagueCache.getColleague(list.get(s));
                    if (selColleague != null)
                        selectedRecipients.add(selColleague);
                }
            }
        }

        // The header is recomputed only when an id or list was given. Otherwise it keeps the "To"
        // label set above.
        if (id != null || list != null) {
            final int size = selectedRecipients.size();

            if (size > 0) {
                // One recipient shows its label, or the unnamed placeholder when the label is
                // empty. Several show a count, e.g. size 3 is formatted into
                // format_recipient_count as "3".
                if (size == 1) {
                    Colleague recipient = selectedRecipients.get(0);
                    String subject = recipient.label;
                    if (recipient.label.isEmpty()) {
                        subject = getString(StringIds.label_unnamed_recipient);
                    }
                    headerTitle.setText(subject);
                } else {
                    headerTitle.setText(String.format(getString(StringIds.format_recipient_count), String.valueOf(size)));
                }
            } else {
                headerTitle.setText(getString(StringIds.label_select) + " " + LabelSettings.colleaguePlural);
            }
        }

        if (draft != null) {
            if (draft.displayName != null && draft.displayName.length() > 0) {
                messageInput.setText(draft.displayName);
            }
        }

        if (adapter != null) {
            adapter.setMentionEnabled(true);
        }
        messageInput.setAdapter(adapter);

    }

    /**
     * Same link setup as in showSelectedRecipients. The span must start one past the notice length
     * to skip the space joining the two strings.
     */
    private void setPrivacyLinkText () {
        String val = getString(StringIds.privacy_notice) + " " + getString(StringIds.privacy_link);
        ((TextView) findViewById(ViewIds2.privacy_text)).setText(Html.fromHtml(val));
        int start = getString(StringIds.privacy_notice).length() + 1;
        int end = val.length();
        SpannableString spanStr = new SpannableString(val);
        spanStr.setSpan(new FeedLinkSpan(ShareScreen.this), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(ViewIds2.privacy_text)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) findViewById(ViewIds2.privacy_text)).setText(spanStr);

    }

    private void openProjectPicker (int value3) {
        // Flag is set before launching so the base activity can tell the pause comes from its own
        // child screen.
        isChildActivityLaunched = true;
        Intent myIntent = new Intent(this.getApplicationContext(), SelectProjects.class);
        myIntent.putExtra("action", value3);
        myIntent.putExtra("whichTeam", "TEAM");
        // Existing selections are passed only when there are any, so the picker opens empty
        // otherwise.
        if (selectedIds != null && selectedIds.size() > 0) {
            myIntent.putExtra("projectId", selectedIds);
        }
        if (isLinkMode) {
            myIntent.putExtra("shareInIdea", true);
        }
        // The result returns under request code 225, which the result handler must match.
        startActivityForResult(myIntent, 225);
    }

    /** The later screen modes' name for openProjectPicker. */
    private void selectItems(int action) {
        openProjectPicker(action);
    }

    /** The later screen modes' name for setupToolbar. */
    private void configurePrimaryButton(String title, boolean hasChoiceToSet) {
        setupToolbar(title, hasChoiceToSet);
    }

    /**
     * Rebuilds the toolbar title drop-down after an audience choice, keeping the screen's current
     * title selected.
     */
    final void initializeDropDown() {
        if (loader != null && choices != null) {
            loader.setupTitleDropdown(choices, filterString, activityRef.get());
        }
    }

    /**
     * A shared feed or comment: the header names what is shared (labelId) and the text it
     * carries is put in the message for the user to add to.
     */
    private void showModeState(String text, int labelId) {
        ((TextView) headerLayout.findViewById(ViewIds2.header_title)).setText(getString(labelId));
        if (text != null) {
            messageInput.setText(text);
            messageInput.setSelection(text.length());
        }
    }

    private void openCampaignPicker () {

        isChildActivityLaunched = true;
        Intent myIntent = new Intent(this.getApplicationContext(), SelectIdeaCampaign.class);
        if (contactName != null && !contactName.isEmpty()) {
            myIntent.putExtra("selected_id", contactName);
        }
        if (projectId != null && !projectId.isEmpty()) {
            myIntent.putExtra("projectID", projectId);
        }
        // textMapC is cleared before the campaign picker opens, so it starts without earlier
        // entries. The result returns under request code 231.
        ChatDataManager.textMapC.clear();
        startActivityForResult(myIntent, 231);
    }

    private MessageItem feed;
    private RelativeLayout rootLayout;
    MentionMultiAutoCompleteTextView composeView;
    String conversationId;
    /**
     * -1 until an audience option has been chosen.
     * -1 means nothing chosen. onTextSelected resets it on every mode switch, and the modes set 0
     * or 1 for a preset project or the default audience.
     * -1 means no selection has been made yet.
	 * -1 means no audience chosen. It is passed as the checked item of the choice dialog, where -1
	 * shows nothing checked.
     * -1 means no project row is chosen. The project-filter paths set it to 0 when a filter value
     * other than "-1" is passed in.
     */
    int selectedIndex = -1;
    /** Tag set on the exit dialog buttons when discarding. */
    static String discardTag = "discard";
    /**
     * Receives the thread's contacts in showListSelection. addAll is used there, so contacts
     * already present are added again.
     */
    private final Vector<Colleague> attachedItems = new Vector<>();
    private ArrayList<String> pendingPaths;

    /**
     * Puts the screen into recipient-picking mode. When s is non-null, it also pre-selects that
     * colleague.
     */
    private void onPlaybackAction(final String s) {

        // Reset first so that, when s is null, no recipient from an earlier state stays in
        // currentFeed.
        currentFeed = null;

        setupToolbar(getString(StringIds.titleRecipientPicker), false);
        contentLayout.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        attachmentLayout.setVisibility(View.GONE);
        contentLayout2.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        inviteLayout.setVisibility(View.GONE);
        attachmentContainer.setVisibility(View.GONE);

        findViewById(ViewIds2.emptyStateView).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.progressView).setVisibility(View.GONE);
        findViewById(ViewIds2.dividerView).setVisibility(View.GONE);

        composeView.setTag(StringIds.tagRecipientPicker);

        setSendOptionVisible(false);

        headerTitle.setText(getString(StringIds.labelRecipients) + " " + LabelStrings.colleagueSingular);
        addButtonLayout.setVisibility(View.VISIBLE);
        // The activity implements View.OnClickListener, so taps on the add button reach its own
        // onClick.
        addButtonLayout.setOnClickListener(activityRef.get());
        if (s != null) {
            loadRecipient(s);
            // Adds the colleague only if no selected recipient has the same jid. containsRecipient
            // reads item.jid, so currentFeed must be non-null here.
            if (!containsRecipient(currentFeed)) {
                selectedRecipients.add(currentFeed);
            }
        } else {
            composeView.setHint(String.format(getString(StringIds.hintAddRecipient), LabelStrings.colleagueSingular));
        }

        // A saved draft replaces the compose text only when it is non-empty.
        if (draft != null && draft.text != null && draft.text.length() > 0) {
            composeView.setText(draft.text);
        }
        if (adapter != null)
            adapter.setMentionEnabled(true);
        composeView.setAdapter(adapter);
    }

    /**
     * Header text for the picked recipients. For example, count 1 shows that colleague's label,
     * count 3 shows labelSelectedCount filled with "3", and count 0 falls back to the plural
     * "Recipients" label.
     */
    private void showSelectedCount(final ArrayList<Colleague> list, final int count) {
        if (count > 0) {
            if (count == 1) {
                // An empty displayLabel shows labelNone rather than a blank header.
                headerTitle.setText(list.get(0).displayLabel.isEmpty() ? getString(StringIds.labelNone) : list.get(0).displayLabel);
            } else {
                headerTitle.setText(String.format(getString(StringIds.labelSelectedCount), String.valueOf(count)));
            }
        } else {
            headerTitle.setText(getString(StringIds.labelRecipients) + " " + LabelStrings.colleaguePlural);
        }
    }

    /**
     * Same header rules as showSelectedCount, but resolved from colleague ids through the cache.
     */
    private void updateRecipientLabel(final ArrayList<String> ids) {
        if (ids.size() > 0) {
            if (ids.size() == 1) {
                String coId = ids.get(0);

                // Result of getInstance is not used; the lookup below is static.
                ColleagueCache.getInstance();
                Colleague co = ColleagueCache.getColleague(coId);
                // An id the cache does not know leaves the header text unchanged.
                if (co != null) {
                    headerTitle.setText(co.displayLabel);
                }
            } else {
                headerTitle.setText(String.format(getString(StringIds.labelSelectedCount), String.valueOf(ids.size())));
            }
        } else {
            headerTitle.setText(getString(StringIds.labelRecipients) + " " + LabelStrings.colleaguePlural);
        }

        // Messages are checked for appending only in the group filter and only while the screen is
        // not dirty.
        if (filterString != null && filterString.equals(getString(StringIds.titleGroup)) && !dirty) {
            checkAppendMessages(ids);
        }
    }

    /**
     * Recipients are matched by jid, not by object identity. A null or empty list always gives
     * false.
     */
    private boolean containsRecipient(final Colleague item) {
        if (selectedRecipients != null) {
            if (selectedRecipients.isEmpty()) {
                return false;
            }

            int size = selectedRecipients.size();
            for (int i = 0; i < size; i++) {
                if (item.jid.equals(selectedRecipients.get(i).jid)) {
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * Both branches set the same hint. Only the header differs: the colleague's label when found,
     * otherwise the generic singular label.
     */
    private void loadRecipient(final String colleagueId) {
        ColleagueCache.getInstance();
        currentFeed = ColleagueCache.getColleague(colleagueId);

        if (currentFeed != null) {
            headerTitle.setText(currentFeed.displayLabel);
            composeView.setHint(String.format(getString(StringIds.hintAddRecipient), LabelStrings.colleagueSingular));
        } else {
            headerTitle.setText(getString(StringIds.labelRecipients) + " " + LabelStrings.colleagueSingular);
            composeView.setHint(String.format(getString(StringIds.hintAddRecipient), LabelStrings.colleagueSingular));
        }
    }


    /**
     * The picker opens only once the cache holds a colleague list. Otherwise a toast is shown
     * instead.
     */
    private void openCoworkerPicker() {
        ColleagueCache.getInstance();
        if (ColleagueCache.allColleagues != null) {

            coworkerPickerOpen = true;
            Intent intent = new Intent(getApplicationContext(), AddCoworkerScreen.class);
            intent.putExtra("action", 0);
            intent.putExtra("list_type", 3);
            // The ids chosen so far go to the picker with the request.
            intent.putStringArrayListExtra("colleague_id_list", getSelectedIds());
            // The picker's result comes back tagged with request code 203.
            startActivityForResult(intent, 203);
        } else {
            Toast.makeText(getApplicationContext(), getString(StringIds.toastNoContacts), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compose state. The branch taken below depends on which of feed, comment and the "fromReader"
     * extra are set.
     */
    private void showComposeScreen(final String text) {

        setupToolbar(getString(StringIds.titleCompose), false);

        contentLayout.setVisibility(View.GONE);
        inviteLayout.setVisibility(View.GONE);
        attachmentContainer.setVisibility(View.GONE);
        addButtonLayout.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.GONE);
        findViewById(ViewIds2.dividerView).setVisibility(View.GONE);

        // The primary panel is shown only when the launching intent carried a "docId".
        if (extras.getString("docId") != null) {
            showPrimaryPanel();
        }

        // The audience note is shown only when online and mentions are allowed. Every other case
        // hides the bottom bar.
        if (!Engage.offlineMode && allowMention) {
            // A null audienceType is treated the same as "DEFAULT".
            if (feed != null && feed.showAudienceNote && (feed.audienceType == null || feed.audienceType.equals("DEFAULT"))) {
                bottomBar.setVisibility(View.VISIBLE);
                findViewById(ViewIds2.audienceNoteView).setVisibility(View.GONE);
                String overall = getString(StringIds.defaultAudienceName);
                // A null or empty audience name falls back to the default audience name.
                String audience = (feed != null && feed.audienceName != null && !feed.audienceName.isEmpty()) ? feed.audienceName : overall;
                TextView noteText = (TextView) bottomBar.findViewById(ViewIds2.audienceNoteText);
                noteText.setText(String.format(getString(StringIds.audienceHintFormat), audience));
            } else {
                ConversationCache2.getInstance();
                // Looked up among known conversations first, then among pending ones.
                PageItem conv = ConversationCache2.findConversation(conversationId);
                if (conv == null) {
                    conv = ConversationCache2.getPendingById(conversationId);
                }

                // Read-only conversations show the audience note, labelled with the conversation
                // name or the default name.
                if (conv != null && conv.isReadOnly) {
                    bottomBar.setVisibility(View.VISIBLE);
                    findViewById(ViewIds2.audienceNoteView).setVisibility(View.GONE);
                    String overall = getString(StringIds.defaultAudienceName);
                    String audience = (conv.displayLabel != null && !conv.displayLabel.isEmpty()) ? conv.displayLabel : overall;
                    TextView noteText = (TextView) bottomBar.findViewById(ViewIds2.audienceNoteText);
                    noteText.setText(String.format(getString(StringIds.audienceHintFormat), audience));
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
            }
        } else {
            bottomBar.setVisibility(View.GONE);
        }

        attachmentLayout.setVisibility(View.GONE);
        contentLayout2.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        findViewById(ViewIds2.emptyStateView).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.progressView).setVisibility(View.GONE);

        composeView.setTag(StringIds.tagCompose);
        inviteLayout.setTag(StringIds.tagCompose);

        // Order matters: a fresh post with no feed, comment or reader origin comes first. Next is
        // a comment, and only then a feed-based compose.
        if (feed == null && !extras.getBoolean("fromReader") && comment == null) {
            if (text != null && text.length() > 0) {
                composeView.setText(text);
                // Puts the cursor after the restored text.
                composeView.setSelection(text.length());
                Utility.applyMentionLinks(composeView, (Activity) activityRef.get(), true, false);
            } else {
                composeView.setHint(StringIds.hintCompose);
            }
        } else if (comment != null) {

            if (text != null && text.length() > 0) {
                composeView.setText(text);
                composeView.setSelection(text.length());
                Utility.applyMentionLinks(composeView, (Activity) activityRef.get(), true, false);
            } else {
                composeView.setHint(StringIds.hintMessage);
            }

            setupToolbar(getString(StringIds.titleNewMessage), false);

            composeView.setTag(StringIds.tagNewMessage);
            inviteLayout.setTag(StringIds.tagNewMessage);
            findViewById(ViewIds2.pendingView).setVisibility(View.GONE);

            showPrimaryPanel();
            findViewById(ViewIds2.noticeView).setVisibility(View.VISIBLE);

        } else {
            // feed is non-null here, but feedType must also be non-null for this check.
            if (feed != null && feed.feedType.equals("Q")) {

                setupToolbar(getString(StringIds.titleQuestion), false);

                composeView.setTag(StringIds.tagQuestion);
                inviteLayout.setTag(StringIds.tagQuestion);
                if (text != null && text.length() > 0) {

                    composeView.setText(text);
                } else {
                    composeView.setHint(StringIds.hintQuestion);
                }

            } else if (feed != null && feed instanceof ChatThread) {
                if (text != null && text.length() > 0) {
                    composeView.setText(text);
                    composeView.setSelection(text.length());
                } else {
                    composeView.setHint(StringIds.hintMessage);
                }

            } else {
                if (text != null && text.length() > 0) {
                    composeView.setText(text);
                    composeView.setSelection(text.length());
                    Utility.applyMentionLinks(composeView, (Activity) activityRef.get(), true, false);
                } else {
                    composeView.setHint(StringIds.hintCompose);
                }
            }

            // pendingComment is inserted into the feed's own comment list, so the feed now holds
            // it.
            if (feed != null) {
                // NTO organisations show the newest comment first, after an expanded first one
                if (Engage.orgType.equalsIgnoreCase("NTO")) {
                    // An empty list takes the pending comment at index 0, since add(1, ...) on an
                    // empty list would throw.
                    if (!feed.comments.isEmpty() && feed.comments.get(0).isExpanded) {
                        feed.comments.add(1, pendingComment);
                    } else {
                        feed.comments.add(0, pendingComment);
                    }
                } else {
                    feed.comments.add(pendingComment);
                }
                feedId = feed.itemId;
            }
        }

        // Reader-origin composes also register the pending comment with the chat sorter.
        if (extras.getBoolean("fromReader")) {
            ChatDataManager.chatSorter.add(pendingComment);
        }

        if (adapter != null)
            adapter.setMentionEnabled(true);
        composeView.setAdapter(adapter);
    }

    /** Starts the audience row on the default audience: the first of the given labels. */
    private void applyRecipients(final ArrayList<String> audiences) {
        inviteLayout.setVisibility(View.GONE);
        actionLabel.setText(audiences.get(0));
    }

    /**
     * List-message state. It uses feed as a ChatThread, so feed must be a non-null ChatThread when
     * this runs.
     */
    private void showListSelection(final ArrayList<String> listItems, final String text) {

        currentFeed = null;
        // Cleared before the screen is rebuilt for the new list.
        ChatDataManager.textMapA.clear();

        setupToolbar(getString(StringIds.titleNewMessage), false);

        contentLayout.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        attachmentLayout.setVisibility(View.GONE);
        contentLayout2.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        inviteLayout.setVisibility(View.GONE);

        attachmentContainer.setVisibility(View.GONE);
        setSendOptionVisible(false);

        findViewById(ViewIds2.dividerView).setVisibility(View.GONE);

        findViewById(ViewIds2.emptyStateView).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.progressView).setVisibility(View.GONE);
        if (text != null && text.length() > 0) {
            composeView.setText(text);
            composeView.setSelection(text.length());
        } else {
            composeView.setHint(StringIds.hintMessage);
        }

        composeView.setTag(StringIds.tagListCompose);
        inviteLayout.setTag(StringIds.tagListCompose);

        // Only request code 229 offers adding recipients. Other codes hide the add button.
        if (requestCode == 229) {
            addButtonLayout.setVisibility(View.VISIBLE);
            addButtonLayout.setOnClickListener(activityRef.get());
            if (listItems != null) {
                // A separate copy is kept, so later changes to listItems do not reach
                // pendingPaths.
                pendingPaths = new ArrayList<String>();
                pendingPaths.addAll(listItems);
                updateRecipientLabel(listItems);
            } else {
                // A null list still gets a header, the "no recipients" label.
                headerTitle.setText(getString(StringIds.labelNoRecipients) + " " + LabelStrings.colleaguePlural);
            }

            findViewById(ViewIds2.contentDivider).setVisibility(View.GONE);
        } else {
            addButtonLayout.setVisibility(View.GONE);
        }


        // Unlike showComposeScreen, NTO always inserts at index 0 here, with no check for an
        // expanded first comment.
        if (Engage.orgType.equalsIgnoreCase("NTO")) {
            feed.comments.add(0, pendingComment);
        } else {
            feed.comments.add(pendingComment);
        }
        feedId = feed.itemId;

        if (((ChatThread) feed).contacts != null && ((ChatThread) feed).contacts.size() > 0) {
            // Appends the thread's contacts to attachedItems without removing earlier entries.
            attachedItems.addAll(((ChatThread) feed).contacts);
        }

        if (adapter != null)
            adapter.setMentionEnabled(true);
        composeView.setAdapter(adapter);
    }

    /**
     * Project-link state. filterValue null means no filter, "-1" means a filter with nothing
     * chosen yet, and any other value is the project to select.
     */
    private void showGroupState(final String filterValue) {

        setupToolbar(getString(StringIds.titleLinkPrompt), true);

        addButtonLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        attachmentLayout.setVisibility(View.GONE);
        contentLayout2.setVisibility(View.GONE);

        findViewById(ViewIds2.dividerView).setVisibility(View.GONE);

        setSendOptionVisible(false);

        bottomLayout.setVisibility(View.GONE);
        attachmentContainer.setVisibility(View.VISIBLE);
        findViewById(ViewIds2.extraRowView).setVisibility(View.GONE);
        findViewById(ViewIds2.emptyStateView).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.progressView).setVisibility(View.GONE);

        composeView.setHint(getString(StringIds.hintSearch));
        composeView.setTag(StringIds.titleLinkPrompt);

        if (filterValue != null) {
            // With "-1" and either offline mode or app type 7, the picker opens at once with code
            // 100 and the attachment container is hidden.
            if (filterValue.equals("-1")) {

                inviteLayout.setVisibility(View.VISIBLE);

                optionsLayout.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);

                audienceText.setTag(StringIds.tagLinkCard);

                actionLabel.setTag(StringIds.tagLinkCard);
                actionLabel.setText(getString(StringIds.labelAddPrefix) + " " + getString(StringIds.labelMemberSuffix));
                audienceText.setText(getString(StringIds.labelRecipients) + " " + getString(StringIds.labelMemberSuffix));

                // The other "-1" case leaves the attachment container visible for the user to pick
                // from.
                if (Engage.offlineMode || EngageApp.loadAppType() == 7) {
                    attachmentContainer.setVisibility(View.GONE);

                    openProjectPicker(100);
                }

                if (adapter != null)
                    adapter.setMentionEnabled(true);
            } else {

                // A concrete filter value marks the first row as selected before selectProject
                // runs.
                selectedIndex = 0;
                if (Engage.offlineMode || EngageApp.loadAppType() == 7) {
                    attachmentContainer.setVisibility(View.GONE);
                    actionLabel.setTag(StringIds.tagLinkCard);
                } else {
                    actionLabel.setTag(StringIds.tagLinkCard);
                    actionLabel.setText(getString(StringIds.labelAddPrefix) + " " + getString(StringIds.labelMemberSuffix));
                }

                inviteLayout.setVisibility(View.VISIBLE);
                audienceText.setText(getString(StringIds.labelRecipients) + " " + getString(StringIds.labelMemberSuffix));

                updateRecipientLabel(filterValue);

                audienceText.setTag(StringIds.tagLinkCard);

                if (adapter != null)
                    adapter.setMentionEnabled(true);
            }
        } else {
            // With no filter, offline mode forces the picker. Online mode hides the invite row.
            if (Engage.offlineMode) {

                attachmentContainer.setVisibility(View.GONE);

                inviteLayout.setVisibility(View.VISIBLE);

                audienceText.setTag(StringIds.tagLinkCard);
                actionLabel.setTag(StringIds.tagLinkCard);

                optionsLayout.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                audienceText.setText(getString(StringIds.labelRecipients) + " " + getString(StringIds.labelMemberSuffix));
                actionLabel.setText(getString(StringIds.labelAddPrefix) + " " + getString(StringIds.labelMemberSuffix));

                openProjectPicker(100);

                inviteLayout.setVisibility(View.VISIBLE);

                if (adapter != null)
                    adapter.setMentionEnabled(true);

            } else {

                actionLabel.setTag(StringIds.labelDefaultAction);
                actionLabel.setText(StringIds.labelDefaultAction);
                inviteLayout.setVisibility(View.GONE);

                // Mentions are turned off only in the online, unfiltered state.
                if (adapter != null)
                    adapter.setMentionEnabled(false);
            }
        }

        // A non-empty draft overrides the search hint text set above.
        if (draft != null && draft.text != null && draft.text.length() > 0) {
            composeView.setText(draft.text);
        }
        composeView.setAdapter(adapter);

    }

    /**
     * Same flow as showGroupState, but with a caller-given title and a different compose tag and
     * hints.
     */
    private void showStateWithHint(final String title, final String filterValue) {

        setupToolbar(title, true);

        addButtonLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        attachmentLayout.setVisibility(View.GONE);
        contentLayout2.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        setSendOptionVisible(false);

        findViewById(ViewIds2.dividerView).setVisibility(View.GONE);

        attachmentContainer.setVisibility(View.VISIBLE);
        findViewById(ViewIds2.emptyStateView).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.progressView).setVisibility(View.GONE);
        findViewById(ViewIds2.extraRowView).setVisibility(View.GONE);

        composeView.setTag(StringIds.tagBaseCompose);
        composeView.setHint(LabelStrings.statusPrompt);

        if (filterValue != null) {
            if (filterValue.equals("-1")) {

                inviteLayout.setVisibility(View.VISIBLE);

                optionsLayout.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);

                audienceText.setTag(StringIds.tagLinkCard);

                actionLabel.setTag(StringIds.tagLinkCard);
                actionLabel.setText(getString(StringIds.labelAddPrefix) + " " + getString(StringIds.labelMemberSuffix));
                audienceText.setText(getString(StringIds.labelRecipients) + " " + getString(StringIds.labelMemberSuffix));
                // The hint is hintPrefixInput, a space, and the member suffix in lower case.
                composeView.setHint(getString(StringIds.hintPrefixInput) + " " + getString(StringIds.labelMemberSuffix).toLowerCase());

                if (Engage.offlineMode || EngageApp.loadAppType() == 7) {
                    attachmentContainer.setVisibility(View.GONE);
                    openProjectPicker(100);
                }

                if (adapter != null)
                    adapter.setMentionEnabled(true);
            } else {

                selectedIndex = 0;
                if (Engage.offlineMode || EngageApp.loadAppType() == 7) {
                    attachmentContainer.setVisibility(View.GONE);
                    actionLabel.setTag(StringIds.tagLinkCard);
                } else {
                    actionLabel.setTag(StringIds.tagLinkCard);
                    actionLabel.setText(getString(StringIds.labelAddPrefix) + " " + getString(StringIds.labelMemberSuffix));
                }

                inviteLayout.setVisibility(View.VISIBLE);
                audienceText.setText(getString(StringIds.labelRecipients) + " " + getString(StringIds.labelMemberSuffix));
                composeView.setHint(getString(StringIds.hintPrefixInput) + " " + getString(StringIds.labelMemberSuffix).toLowerCase());

                updateRecipientLabel(filterValue);

                audienceText.setTag(StringIds.tagLinkCard);

                if (adapter != null)
                    adapter.setMentionEnabled(true);
            }
        } else {
            if (Engage.offlineMode) {

                attachmentContainer.setVisibility(View.GONE);

                inviteLayout.setVisibility(View.VISIBLE);

                audienceText.setTag(StringIds.tagLinkCard);
                actionLabel.setTag(StringIds.tagLinkCard);

                optionsLayout.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                actionLabel.setText(getString(StringIds.labelAddPrefix) + " " + getString(StringIds.labelMemberSuffix));
                audienceText.setText(getString(StringIds.labelRecipients) + " " + getString(StringIds.labelMemberSuffix));
                composeView.setHint(getString(StringIds.hintPrefixInput) + " " + getString(StringIds.labelMemberSuffix).toLowerCase());

                openProjectPicker(100);

                inviteLayout.setVisibility(View.VISIBLE);

                if (adapter != null)
                    adapter.setMentionEnabled(true);

            } else {

                actionLabel.setTag(StringIds.labelDefaultAction);
                actionLabel.setText(StringIds.labelDefaultAction);
                inviteLayout.setVisibility(View.GONE);

                if (adapter != null)
                    adapter.setMentionEnabled(false);
            }
        }

        if (draft != null && draft.text != null && draft.text.length() > 0) {
            composeView.setText(draft.text);
        }
        composeView.setAdapter(adapter);

    }
	private AlertDialog activeDialog;
	private boolean allowAttach;
	private boolean allowComments;
	private String captureStringOne;
	private String captureMode;
	private String captureOption;
	private boolean priorityEnabled;
	Bundle savedState = null;
	boolean hasItems = false;
	boolean hasLoadedRecipients = false;
	/**
	 * Default 1. getCheckState maps 1 to "1" and every other value to "0".
     * Index of the preselected notification option. It starts at 1, so the second choice is
     * checked the first time the dialog opens.
	 * Defaults to 1 until a scheduled post supplies a numeric priority.
	 */
	int checkState = 1;
	String pendingValue = null;

	/** A new compose state starts with no mentions picked and the mention list closed. */
	private void resetThreadAndMentionTracking() {
		mentionedContacts.clear();
		isMentionShown = false;
	}

	/**
	 * Configures the share screen. A null argument picks the audience from teams-only mode. "-1"
	 * means a team must still be picked. Any other value is treated as a channel and labels the
	 * recipient.
	 */
	private void setupShareModeUI(String channelDetails) {
		configurePrimaryButton(getString(com.ms.engage.R.string.share_title), true);
		this.addButtonLayout.setVisibility(View.GONE);
		this.contentLayout.setVisibility(View.GONE);
		this.optionsLayout.setVisibility(View.GONE);
		
		bottomBar.setVisibility(View.GONE);
		findViewById(com.ms.engage.R.id.extra_panel).setVisibility(View.GONE);
		this.attachmentLayout.setVisibility(View.VISIBLE);

		this.contentLayout2.setVisibility(View.GONE);
		this.bottomLayout.setVisibility(View.VISIBLE);
		this.footerLayout.setVisibility(View.GONE);
		optionsLayout2.setOnClickListener(activityRef.get());
		footerLayout.setOnClickListener(activityRef.get());
		findViewById(com.ms.engage.R.id.campaign_picker).setVisibility(View.GONE);

		resetThreadAndMentionTracking();
		// Mode 0 is MODE_PRIVATE.
		SharedPreferences sp = activityRef.get().getSharedPreferences(PrefKeys.SETTINGS_PREFS, 0);

		// Defaults to "0.0" when the key is missing, so the version branch below cannot match on a
		// fresh store.
		String versionCode = sp.getString("mangoapps_current_version", "0.0");
		// The priority permission takes precedence. The notify row is hidden whenever the priority
		// button is shown.
		if(Utility.canSetPriority(activityRef.get())){
			findViewById(com.ms.engage.R.id.priority_row).setVisibility(View.VISIBLE);
			findViewById(com.ms.engage.R.id.priority_button).setVisibility(View.VISIBLE);
			notifyLayout.setVisibility(View.GONE);
			findViewById(com.ms.engage.R.id.priority_button).setOnClickListener(activityRef.get());
			((TextView)findViewById(com.ms.engage.R.id.priority_label)).setText(com.ms.engage.R.string.priority_high);
		}else if(versionCode.equalsIgnoreCase("11.3.5")){
			// Reached only without priority rights and with an exact stored-version match. The
			// notify row replaces the priority button.
			findViewById(com.ms.engage.R.id.priority_row).setVisibility(View.VISIBLE);
			findViewById(com.ms.engage.R.id.priority_button).setVisibility(View.GONE);
			notifyLayout.setVisibility(View.VISIBLE);
			notifyLayout.setOnClickListener(activityRef.get());
		}else{
			// notifyLayout keeps whatever visibility it had before.
			findViewById(com.ms.engage.R.id.priority_row).setVisibility(View.GONE);
			findViewById(com.ms.engage.R.id.priority_button).setVisibility(View.GONE);
		}


		this.campaignLayout.setOnClickListener(activityRef.get());
		attachmentContainer.setVisibility(View.VISIBLE);
		findViewById(com.ms.engage.R.id.compose_container).setVisibility(View.VISIBLE);
		findViewById(com.ms.engage.R.id.preview_container).setVisibility(View.GONE);
		this.messageInput.setHint(getString(com.ms.engage.R.string.share_hint));
		this.messageInput.setTag(com.ms.engage.R.string.share_title);

		if (channelDetails != null) {
			if (channelDetails.equals("-1")) {
				this.inviteLayout.setVisibility(View.VISIBLE);
				optionsLayout.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
				audienceText.setTag(com.ms.engage.R.string.audience_team);
				actionLabel.setText(getString(com.ms.engage.R.string.option_specific) + " " +getString(com.ms.engage.R.string.teams_label));
				actionLabel.setTag(com.ms.engage.R.string.audience_team);
				audienceText.setText(getString(com.ms.engage.R.string.select_label) + " " + getString(com.ms.engage.R.string.teams_label));

				// When teams are the only possible audience, the picker opens at once instead of
				// waiting for a tap.
				if(Engage.teamsOnlyMode || EngageApp.loadAppType() == 7)
				{
					attachmentContainer.setVisibility(View.GONE);
					openProjectPicker(100);
				}
				if (this.adapter != null)
					adapter.setMentionEnabled(true);
			} else {
				// A preselected channel marks entry 0 in the audience dialog. The compose path
				// uses 1 for the same case.
				this.selectedIndex = 0;

				if (Engage.teamsOnlyMode || EngageApp.loadAppType() == 7) {
					attachmentContainer.setVisibility(View.GONE);
					actionLabel.setTag(com.ms.engage.R.string.audience_team);
				} else {
					actionLabel.setTag(com.ms.engage.R.string.audience_team);
					actionLabel.setText(getString(com.ms.engage.R.string.option_specific) + " " + getString(com.ms.engage.R.string.teams_label));
				}

				this.inviteLayout.setVisibility(View.VISIBLE);
				audienceText.setText(getString(com.ms.engage.R.string.select_label) + " "
						+ getString(com.ms.engage.R.string.teams_label));
				updateRecipientLabel(channelDetails);
				audienceText.setTag(com.ms.engage.R.string.audience_team);

				if (this.adapter != null)
					adapter.setMentionEnabled(true);
			}
		} else {
			if (Engage.teamsOnlyMode) {
				attachmentContainer.setVisibility(View.GONE);
				inviteLayout.setVisibility(View.VISIBLE);
				optionsLayout.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
				audienceText.setTag(com.ms.engage.R.string.audience_team);
				actionLabel.setTag(com.ms.engage.R.string.audience_team);
				actionLabel.setText(getString(com.ms.engage.R.string.option_specific) + " "
						+ getString(com.ms.engage.R.string.teams_label));
				audienceText.setText(getString(com.ms.engage.R.string.select_label) + " "+ getString(com.ms.engage.R.string.teams_label));
				openProjectPicker(100);
				inviteLayout.setVisibility(View.VISIBLE);
				if (this.adapter != null)
					adapter.setMentionEnabled(true);
			} else {
				// Without a channel and outside teams-only mode, the audience is everyone and
				// mentions are off.
				actionLabel.setTag(com.ms.engage.R.string.audience_everyone);
				actionLabel.setText(com.ms.engage.R.string.audience_everyone);
				inviteLayout.setVisibility(View.GONE);
				if (adapter != null) {
					adapter.setMentionEnabled(false);
				}
			}
		}

		((TextView)headerLayout.findViewById(com.ms.engage.R.id.header_title)).setText(getString(com.ms.engage.R.string.share_header));

		// A draft restores only a non-empty body.
		if(draft != null)
			if(draft.displayName != null && draft.displayName.length() > 0)
				messageInput.setText(draft.displayName);

		// The adapter is attached after the mention flag is set, so suggestions follow the chosen
		// audience.
		messageInput.setAdapter(adapter);
	}

	/**
	 * Configures compose and campaign mode. Mentions are always off here and the title field gets
	 * focus.
	 */
	private void setupComposeOrCampaignPickerUI(String channelPickerType) {
		configurePrimaryButton(getString(com.ms.engage.R.string.compose_title), true);

		this.addButtonLayout.setVisibility(View.GONE);
		this.optionsLayout.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		this.attachmentLayout.setVisibility(View.GONE);
		this.contentLayout2.setVisibility(View.GONE);
		this.bottomLayout.setVisibility(View.GONE);
		this.attachmentContainer.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.VISIBLE);
		iconView.setVisibility(View.VISIBLE);
		findViewById(com.ms.engage.R.id.extra_panel).setVisibility(View.GONE);
		findViewById(com.ms.engage.R.id.compose_container).setVisibility(View.VISIBLE);
		findViewById(com.ms.engage.R.id.preview_container).setVisibility(View.GONE);

		resetThreadAndMentionTracking();

		findViewById(com.ms.engage.R.id.campaign_picker).setVisibility(View.GONE);
		messageInput.setHint(com.ms.engage.R.string.compose_hint);
		messageInput.setTag(com.ms.engage.R.string.compose_title);
		EditText titleEt = ((EditText) findViewById(com.ms.engage.R.id.title_input));
		findViewById(com.ms.engage.R.id.title_options).setVisibility(View.GONE);
		titleEt.setHint(com.ms.engage.R.string.title_hint);
		Utility.applyInputStyle(titleEt);
		Utility.applyInputStyle(messageInput);
		titleEt.requestFocus();

		if (channelPickerType != null)
		{
			if (channelPickerType.equals("-1"))
			{
				if(!Engage.teamsOnlyMode)
				{
					// selectedIndex of 0 or the initial -1 means no team has been chosen. The
					// label then depends on app type and private-sharing flags.
					if(this.selectedIndex <= 0)
					{
						actionLabel.setTag(com.ms.engage.R.string.audience_limited);
						if(EngageApp.loadAppType() == 7)
							actionLabel.setText(com.ms.engage.R.string.audience_limited);
						else if(EngageApp.loadAppType() == 9 && (Engage.privateSharingEnabled || Engage.privateSharingAllowed))
							actionLabel.setText(com.ms.engage.R.string.audience_limited);
						else
							actionLabel.setText(com.ms.engage.R.string.audience_everyone);
						this.inviteLayout.setVisibility(View.GONE);
					}
					else
					{
						this.inviteLayout.setVisibility(View.VISIBLE);
						optionsLayout.setVisibility(View.GONE);
						bottomBar.setVisibility(View.GONE);
						audienceText.setTag(com.ms.engage.R.string.audience_team);
						actionLabel.setTag(com.ms.engage.R.string.audience_team);
						actionLabel.setText(getString(com.ms.engage.R.string.option_specific) + " " +getString(com.ms.engage.R.string.teams_label));
						audienceText.setText(getString(com.ms.engage.R.string.select_label) + " " + getString(com.ms.engage.R.string.teams_label));

						if(Engage.teamsOnlyMode)
						{
							attachmentContainer.setVisibility(View.GONE);
							openProjectPicker(10);
						}
					}
				}
				else
				{
					this.inviteLayout.setVisibility(View.VISIBLE);
					optionsLayout.setVisibility(View.GONE);
					bottomBar.setVisibility(View.GONE);
					audienceText.setTag(com.ms.engage.R.string.audience_team);
					actionLabel.setTag(com.ms.engage.R.string.audience_team);
					actionLabel.setText(getString(com.ms.engage.R.string.option_specific) + " " +getString(com.ms.engage.R.string.teams_label));
					audienceText.setText(getString(com.ms.engage.R.string.select_label) + " " + getString(com.ms.engage.R.string.teams_label));

					if(Engage.teamsOnlyMode)
					{
						attachmentContainer.setVisibility(View.GONE);
						openProjectPicker(10);
					}
				}
			}
			else
			{
				this.selectedIndex=1;

				if(Engage.teamsOnlyMode)
				{
					attachmentContainer.setVisibility(View.GONE);
					actionLabel.setTag(com.ms.engage.R.string.audience_team);
				}
				else
				{
					actionLabel.setTag(com.ms.engage.R.string.audience_team);
					actionLabel.setText(getString(com.ms.engage.R.string.option_specific) + " " +getString(com.ms.engage.R.string.teams_label));
				}

				this.inviteLayout.setVisibility(View.VISIBLE);
				audienceText.setText(getString(com.ms.engage.R.string.select_label) + " " +getString(com.ms.engage.R.string.teams_label));
				updateRecipientLabel(channelPickerType);
				audienceText.setTag(com.ms.engage.R.string.audience_team);
			}
		} else {
			if (Engage.teamsOnlyMode) {
				attachmentContainer.setVisibility(View.GONE);
				inviteLayout.setVisibility(View.VISIBLE);
				audienceText.setTag(com.ms.engage.R.string.audience_team);
				actionLabel.setTag(com.ms.engage.R.string.audience_team);
				optionsLayout.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
				audienceText.setText(getString(com.ms.engage.R.string.select_label) + " "
						+ getString(com.ms.engage.R.string.teams_label));
				actionLabel.setText(getString(com.ms.engage.R.string.option_specific) + " "
						+ getString(com.ms.engage.R.string.teams_label));
				openProjectPicker(10);
				inviteLayout.setVisibility(View.VISIBLE);
			} else {
				actionLabel.setTag(com.ms.engage.R.string.audience_limited);

				if (EngageApp.loadAppType() == 7)
				{
					actionLabel.setText(com.ms.engage.R.string.audience_limited);
				}
				else if (EngageApp.loadAppType() == 9 && (Engage.privateSharingEnabled || Engage.privateSharingAllowed))
				{
					actionLabel.setText(com.ms.engage.R.string.audience_limited);
				}
				else
				{
					actionLabel.setText(com.ms.engage.R.string.audience_everyone);
				}
				inviteLayout.setVisibility(View.GONE);
			}
		}

		// The title is cleared when there is no draft title, so text from an earlier mode does not
		// carry over.
		if(draft != null)
		{
			if(draft.senderName != null && draft.senderName.length() > 0)
				titleEt.setText(draft.senderName);
			else
				titleEt.setText("");
		}
		else
		{
			titleEt.setText("");
		}

		// Draft options are restored only together with a non-empty body. Otherwise fixed defaults
		// apply: attach allowed, comments off, "STD", "N", "NEVER".
		if(draft != null && draft.displayName != null && draft.displayName.length() > 0)
		{
			messageInput.setText(draft.displayName);
			allowAttach = draft.enabled;
			allowComments = draft.archived;
			captureStringOne = draft.mailboxId;
			dateEnabled = draft.muted;
			captureMode = draft.groupName;
			captureOption = draft.sourceId;
		}
		else
		{
			allowAttach = true;
			allowComments = false;
			captureStringOne = "STD";
			dateEnabled = false;
			captureMode = "N";
			captureOption = "NEVER";
		}

		if (this.adapter != null)
			adapter.setMentionEnabled(false);
		// The adapter is detached so the body shows no mention suggestions.
		messageInput.setAdapter(null);
	}

	/**
	 * Shows the audience choices with the current selectedIndex checked. Tapping applies the
	 * choice through the selection listener.
	 */
	private void showShareChoicePicker(final String[] choices)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get(), com.ms.engage.R.style.ChoiceDialogTheme);

		builder.setIcon(0);
		builder.setTitle(getString(com.ms.engage.R.string.audience_dialog_title));

		builder.setSingleChoiceItems(choices,selectedIndex, new ShareScreenSelectionListener(this, choices));

		AlertDialog alertDialog = builder.show();
		// Outside taps cancel the dialog. The dismiss handler below runs for cancel as well as
		// selection.
		alertDialog.setCanceledOnTouchOutside(true);

		alertDialog.setOnDismissListener(new ShareScreenDismissHandler(this));
	}

	/**
	 * The choice is matched by its displayed label text, so the choices array must be built from
	 * the same resource strings. An unmatched label changes nothing except selectedIndex.
	 */
	final void saveMode(final String[] choices, final int which) {
		// Any saved picker state is dropped once the audience changes.
		savedState = null;

		// The specific-teams option is only honoured when at least one team, group or project
		// sharing flag is on. Otherwise it falls through to the label comparisons below.
		if((FeatureFlags.teamSharingEnabled || FeatureFlags.groupSharingEnabled || FeatureFlags.projectSharingEnabled)
				&& choices[which].equals(getString(com.ms.engage.R.string.option_specific) + " " + getString(com.ms.engage.R.string.teams_label)))
		{
			this.inviteLayout.setVisibility(View.VISIBLE);
			audienceText.setTag(com.ms.engage.R.string.audience_team);
			actionLabel.setTag(com.ms.engage.R.string.audience_team);
			optionsLayout.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			audienceText.setText(getString(com.ms.engage.R.string.select_label) + " " + getString(com.ms.engage.R.string.teams_label));
			// Compose and campaign open the picker with 10 and keep mentions off. Every other
			// filter uses 100 with mentions on, matching the setup methods.
			if(filterString != null && (filterString.equals(getString(com.ms.engage.R.string.compose_title)) || filterString.equals(getString(com.ms.engage.R.string.campaign_title))))
			{
				openProjectPicker(10);
				if (this.adapter != null)
				{
					adapter.setMentionEnabled(false);
				}

				if(filterString.equals(getString(com.ms.engage.R.string.campaign_title)))
				{
					findViewById(com.ms.engage.R.id.campaign_picker).setVisibility(View.VISIBLE);
					((TextView)findViewById(com.ms.engage.R.id.campaign_picker_label)).setText(getString(com.ms.engage.R.string.select_label) + " " + getString(com.ms.engage.R.string.campaigns_label));
				}
			}
			else
			{
				openProjectPicker(100);
				if (this.adapter != null)
				{
					adapter.setMentionEnabled(true);
				}
			}
		}
		else if (choices[which].equals(getString(com.ms.engage.R.string.audience_everyone)))
		{
			this.inviteLayout.setVisibility(View.GONE);
			audienceText.setTag(com.ms.engage.R.string.audience_everyone);
			actionLabel.setTag(com.ms.engage.R.string.audience_everyone);

			optionsLayout.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);

			// Leaving team mode discards the previous selection, both the shared static textMapB
			// and the local id list.
			ChatDataManager.textMapB.clear();
			selectedIds = new ArrayList<>();

			if(filterString != null && filterString.equals(getString(com.ms.engage.R.string.share_title)))
				refreshCommentVisibility();
			projectId = null;
			if (this.adapter != null)
				adapter.setMentionEnabled(false);
			int currentTag = Utility.getIntTag(messageInput);
			// The campaign picker appears only when mentions are allowed and the message box is
			// tagged as a campaign.
			if(allowMention && currentTag == com.ms.engage.R.string.campaign_title)
			{
				findViewById(com.ms.engage.R.id.campaign_picker).setVisibility(View.VISIBLE);
				findViewById(com.ms.engage.R.id.campaign_picker).setOnClickListener(activityRef.get());
				hasItems = true;
				if (contactName != null)
				{
					this.updateHeaderTitle(contactName);
					findViewById(com.ms.engage.R.id.campaign_picker_label).setTag(com.ms.engage.R.string.campaign_title);
				}
				else
				{
					final KeyedVector<TeamConversation> conversations = ChatDataManager.getActiveTeams();

					// On the first pass, conversations are not reused. The loaded flag is set and
					// a minimal campaign fetch is started. Later passes fill the suggestion bar
					// from the cached conversations.
					if(hasLoadedRecipients && ChatDataManager.conversationsLoaded)
					{
						hasItems = true;
						findViewById(com.ms.engage.R.id.campaign_picker_label).setTag(com.ms.engage.R.string.campaign_title);
						this.updateSuggestionBar(conversations, false);
					}
					else
					{
						hasLoadedRecipients = true;

						if(conversations.isEmpty())
							hasItems = false;
						else
							hasItems = true;
						((TextView)findViewById(com.ms.engage.R.id.campaign_picker_label)).setText(getString(com.ms.engage.R.string.select_label) + " " + getString(com.ms.engage.R.string.campaigns_label));
						findViewById(com.ms.engage.R.id.campaign_picker_label).setTag(com.ms.engage.R.string.campaign_title);
						// The page size is at least 20. For example, 5 channels requests 20, while
						// 35 channels requests 35.
						int size = ChatDataManager.channelSet.size();
						if(size < 20)
							size = 20;
						if(projectId == null || projectId.isEmpty())
						{
							loader.showProgress();
							com.ms.engage.utils.RequestUtility.fetchCampaignsMinimal(activityRef.get(), 0, size, true, projectId);
						}
					}
				}
			}
			else
			{
				findViewById(com.ms.engage.R.id.campaign_picker).setVisibility(View.GONE);
				findViewById(com.ms.engage.R.id.campaign_picker).setOnClickListener(null);
			}
		}
		else if (choices[which].equals(getString(com.ms.engage.R.string.audience_limited)))
		{
			this.inviteLayout.setVisibility(View.GONE);
			attachmentContainer.setVisibility(View.VISIBLE);
			actionLabel.setTag(com.ms.engage.R.string.audience_limited);
			optionsLayout.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);

			selectedIds = new ArrayList<>();
			ChatDataManager.textMapB.clear();
			projectId=null;
			if (this.adapter != null)
			{
				adapter.setMentionEnabled(false);
			}
		}
		// selectedIndex is stored even when no branch above matched, so the dialog reopens on the
		// tapped entry.
		this.selectedIndex = which;
		// On the status screen, index 1 shows statusPrompt and index 0 shows the teams prompt.
		// Other indexes keep the current hint.
		if(filterString != null && filterString.equals(getString(com.ms.engage.R.string.status_title)))
		{
			if(this.selectedIndex == 1)
			{
				messageInput.setHint(LabelStrings.statusPrompt);
			}
			else if(this.selectedIndex == 0)
			{
				messageInput.setHint(getString(com.ms.engage.R.string.status_hint_prefix) + " " + getString(com.ms.engage.R.string.teams_label).toLowerCase());
			}
		}
	}

	/**
	 * Sets up a board document comment. Mentions are enabled and the comment hint doubles as the
	 * tag on both views.
	 */
	private void showBoardCommentComposeState() {
		configurePrimaryButton("Doc Comment", false);
		contentLayout.setVisibility(View.GONE);
		inviteLayout.setVisibility(View.GONE);
		attachmentContainer.setVisibility(View.GONE);
		addButtonLayout.setVisibility(View.GONE);
		optionsLayout.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);

		findViewById(com.ms.engage.R.id.extra_panel).setVisibility(View.GONE);
		findViewById(com.ms.engage.R.id.compose_container).setVisibility(View.VISIBLE);
		findViewById(com.ms.engage.R.id.preview_container).setVisibility(View.GONE);

		messageInput.setTag(com.ms.engage.R.string.comment_hint);
		messageInput.setHint(com.ms.engage.R.string.comment_hint);
		inviteLayout.setTag(com.ms.engage.R.string.comment_hint);
		if (this.adapter != null)
		{
			adapter.setMentionEnabled(true);
		}
		messageInput.setAdapter(adapter);
	}

	private void showComposeMessageUI(final String filter, final Object filterObj) {
		if(filterObj.equals(com.ms.engage.R.string.post_type_update))
		{
			configurePrimaryButton(getString(com.ms.engage.R.string.post_type_update), false);
		}
		else if(filterObj.equals(com.ms.engage.R.string.post_type_reply))
		{
			configurePrimaryButton(getString(com.ms.engage.R.string.post_type_reply), false);
		}
		else if(filterObj.equals(com.ms.engage.R.string.post_type_forward))
		{
			configurePrimaryButton(getString(com.ms.engage.R.string.post_type_forward), false);
		}
		else if(filterObj.equals(com.ms.engage.R.string.post_type_scheduled))
		{
			configurePrimaryButton(getString(com.ms.engage.R.string.post_type_scheduled), false);
		}
		else
		{
			configurePrimaryButton(getString(com.ms.engage.R.string.post_type_default), false);
		}

		contentLayout.setVisibility(View.GONE);
		inviteLayout.setVisibility(View.GONE);
		attachmentContainer.setVisibility(View.GONE);
		addButtonLayout.setVisibility(View.GONE);
		optionsLayout.setVisibility(View.GONE);
		findViewById(com.ms.engage.R.id.extra_panel).setVisibility(View.GONE);
		// The read-only notice is never shown in teams-only mode or when mentions are not allowed.
		// A hidden feed with null or "DEFAULT" visibility takes precedence over the channel
		// lookup.
		if(Engage.teamsOnlyMode || !allowMention)
			bottomBar.setVisibility(View.GONE);
		else if(feed != null && feed.hidden && (feed.visibility == null || feed.visibility.equals("DEFAULT")))
		{
			bottomBar.setVisibility(View.VISIBLE);
			findViewById(com.ms.engage.R.id.read_only_icon).setVisibility(View.GONE);
			final String channelname = getString(com.ms.engage.R.string.default_channel_name);
			final String name = feed == null || feed.groupMembers == null || feed.groupMembers.isEmpty() ? channelname : feed.groupMembers;
			((TextView) bottomBar.findViewById(com.ms.engage.R.id.read_only_text)).setText(String.format(getString(com.ms.engage.R.string.read_only_channel_format), name));
		}
		else
		{
			// The live cache is checked first, then pending conversations, so a channel that is
			// not yet confirmed still reports read-only.
			PageItem conversation = ConversationCache2.getInstance().findConversation(projectId);
			if(conversation == null)
				conversation = ConversationCache2.getPendingById(projectId);
			if(conversation != null && conversation.isReadOnly)
			{
				bottomBar.setVisibility(View.VISIBLE);
				findViewById(com.ms.engage.R.id.read_only_icon).setVisibility(View.GONE);
				final String channelname = getString(com.ms.engage.R.string.default_channel_name);
				final String name = conversation.title == null || conversation.title.isEmpty() ? channelname : conversation.title;
				((TextView) bottomBar.findViewById(com.ms.engage.R.id.read_only_text)).setText(String.format(getString(com.ms.engage.R.string.read_only_channel_format), name));
			}
			else
				bottomBar.setVisibility(View.GONE);
		}
		this.attachmentLayout.setVisibility(View.GONE);
		this.contentLayout2.setVisibility(View.GONE);
		this.bottomLayout.setVisibility(View.GONE);
		findViewById(com.ms.engage.R.id.priority_row).setVisibility(View.GONE);

		findViewById(com.ms.engage.R.id.options_bar).setVisibility(View.GONE);
		findViewById(com.ms.engage.R.id.send_bar).setVisibility(View.VISIBLE);
		findViewById(com.ms.engage.R.id.compose_container).setVisibility(View.VISIBLE);
		findViewById(com.ms.engage.R.id.preview_container).setVisibility(View.GONE);

		// The same tag is set on inviteLayout below, so both views report the post type.
		messageInput.setTag(filterObj);
		if (filterObj.equals(com.ms.engage.R.string.post_type_update))
		{
			messageInput.setHint(com.ms.engage.R.string.update_hint);
			showPrimaryPanel();
		}
		else if (filterObj.equals(com.ms.engage.R.string.post_type_reply))
		{
			messageInput.setHint(com.ms.engage.R.string.reply_hint);
			showPrimaryPanel();
		}
		else if(filterObj.equals(com.ms.engage.R.string.post_type_forward))
		{
			messageInput.setHint(com.ms.engage.R.string.forward_hint);
			showPrimaryPanel();
		}
		else
		{
			messageInput.setHint(com.ms.engage.R.string.comment_hint);
			showPrimaryPanel();
		}
		inviteLayout.setTag(filterObj);
		// Stored text uses <br> for line breaks. These become newlines before the text is placed
		// in the box, and the cursor is put at the end.
		if (filter != null && filter.length() > 0)
		{
			String filText = filter;
			if(filText.contains("<br>"))
				filText = filText.replaceAll("<br>", "\n");
			messageInput.setText(filText);
			messageInput.setSelection(filText.length());
			Utility.showKeyboard(messageInput, activityRef.get(), true, false);
		}
		if (filterObj.equals(com.ms.engage.R.string.post_type_scheduled))
		{
			// For scheduled posts, forwardedFrom carries the expiry timestamp. Only a 10-digit
			// value is converted from seconds, e.g. "1700000000" becomes 1700000000000 ms. Any
			// other length leaves expiryTime as it was before formatting. This block also requires
			// feed to be non-null.
			if(feed.forwardedFrom != null && feed.forwardedFrom.length() >0)
			{
				// A 10-digit value is in seconds
				if(feed.forwardedFrom.length() == 10)
					expiryTime = Long.parseLong(feed.forwardedFrom) * 1000;
				((TextView) campaignLayout.findViewById(com.ms.engage.R.id.expiry_date_text)).setText(com.ms.engage.utils.DateTimeUtils.formatDayOfWeekHour(expiryTime));
			}
			else
			{
				expiryTime = 0L;
				((TextView) campaignLayout.findViewById(com.ms.engage.R.id.expiry_date_text)).setText("");
			}

			bottomLayout.setVisibility(View.VISIBLE);

			campaignLayout.setVisibility(View.VISIBLE);
			campaignLayout.setOnClickListener(activityRef.get());
			notifyLayout.setVisibility(View.GONE);

			// Shared items hide the notify option. Otherwise the switch mirrors feed.cached.
			if(feed.shared)
				optionsLayout2.setVisibility(View.GONE);
			else
			{
				optionsLayout2.setVisibility(View.VISIBLE);
				optionsLayout2.setOnClickListener(activityRef.get());
				((SwitchCompat)optionsLayout2.findViewById(com.ms.engage.R.id.notify_switch)).setChecked(feed.cached);
			}

			// canMention is reset here and used as the priority permission. Priority admins always
			// get it. Otherwise the channel's priorityAllowed decides, and a null channelId leaves
			// it false.
			if(priorityEnabled)
			{
				this.canMention = false;
				if(Utility.isPriorityAdmin(activityRef.get()))
					canMention = true;
				else if(feed.channelId != null)
				{
					PageItem conversation = ConversationCache2.getInstance().findConversation(feed.channelId);
					if(conversation == null)
						conversation = ConversationCache2.getInstance().getPendingById(feed.channelId);
					if(conversation != null && conversation.priorityAllowed)
						canMention = true;
					else
						canMention = false;
				}

				if(canMention)
				{
					findViewById(com.ms.engage.R.id.priority_row).setVisibility(View.VISIBLE);
					findViewById(com.ms.engage.R.id.priority_button).setVisibility(View.VISIBLE);
					findViewById(com.ms.engage.R.id.priority_button).setOnClickListener(activityRef.get());
					((TextView)findViewById(com.ms.engage.R.id.priority_label)).setText("1".equals(feed.priority) ? com.ms.engage.R.string.priority_high : com.ms.engage.R.string.priority_normal);
				}

				// The literal string "null" is skipped as well as null and empty. Any other
				// non-numeric priority makes Integer.parseInt throw NumberFormatException.
				if(feed.priority != null && !feed.priority.isEmpty() && !feed.priority.equals("null"))
					checkState = Integer.parseInt(feed.priority);
			}
		}

		// Every post type in this method ends with mentions enabled and the adapter attached.
		if (this.adapter != null)
			adapter.setMentionEnabled(true);

		messageInput.setAdapter(adapter);
	}

    static final String TAG = "ShareScreen";
    private static final int LOAD_USERS = 10;
    /**
     * Camera and audio use different request codes so their results can be told apart.
     */
    private static final int REQUEST_CAMERA = 8;

    private static final int REQUEST_AUDIO = 6;

    private static final int REQCODE_ADD_ATTACHMENT = 230;

    Dialog previewDialog;
    private String pendingDocPath;
    private LinearLayout attachmentRow;
    private Intent pendingIntent;
    private LinearLayout content;
    LinearLayout leadTeam;
	PageItem group;
    private String draftSubject;
    private String draftFile;
    /**
     * Merged first into selectedItems and released with the session items.
     */
    private final ArrayList<FeedItem> attachments2 = new ArrayList<FeedItem>();


    private void showPrimaryPanel() {
        findViewById(ViewIds2.primary_action_bar).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.attach_camera_option).setVisibility(View.GONE);
        findViewById(ViewIds2.attach_audio_option).setVisibility(View.GONE);
        findViewById(ViewIds2.attach_gallery_option).setVisibility(View.GONE);
        findViewById(ViewIds2.attach_file_option).setVisibility(View.GONE);
        // The send option comes back, and the attachment options are hidden.
        setSendOptionVisible(true);
    }

    /**
     * Shows the colleague picker row when colleagues are cached; with none it is collapsed, by an
     * animation when asked.
     */
    private void showColleagues(Vector<Colleague> colleagues, boolean animate) {
        if (colleagues.isEmpty()) {
            if (animate) {
                findViewById(com.ms.engage.R.id.colleague_picker).startAnimation(new ExpandAnimation(
                        findViewById(com.ms.engage.R.id.colleague_picker), getResources().getInteger(
                        android.R.integer.config_longAnimTime), 1, activityRef.get()));
            } else
                findViewById(com.ms.engage.R.id.colleague_picker).setVisibility(View.GONE);
        } else {
            findViewById(com.ms.engage.R.id.colleague_picker).setVisibility(View.VISIBLE);
            ((TextView) findViewById(com.ms.engage.R.id.colleague_picker_label)).setText(getString(com.ms.engage.R.string.select_label)
                    + " " + getString(com.ms.engage.R.string.colleagues_title));
        }
    }

    /**
     * Shows or hides the team selector row based on available teams.
     */
    private void updateSuggestionBar(KeyedVector<TeamConversation> teams,
                                     boolean requestFocus) {
        // This only acts while the team label is tagged as new message. In any other mode the row
        // is left as it is.
        if (Utility.getViewTagInt(findViewById(ViewIds2.team_selector_label)) == StringIds.new_message) {
            if (teams.isEmpty()) {
                // With no teams, the row is collapsed by an animation of the platform's long
                // duration when requested. Otherwise it is hidden at once.
                if (requestFocus) {
                    ExpandAnimation expandAnimation = new ExpandAnimation(
                            findViewById(ViewIds2.team_selector_row), getResources().getInteger(
                            android.R.integer.config_longAnimTime), 1, activityRef.get());
                    findViewById(ViewIds2.team_selector_row).startAnimation(expandAnimation);
                } else
                    findViewById(ViewIds2.team_selector_row).setVisibility(View.GONE);
            } else {
                findViewById(ViewIds2.team_selector_row).setVisibility(View.VISIBLE);
                ((TextView) findViewById(ViewIds2.team_selector_label)).setText(getString(StringIds.select_prefix) + " " + getString(StringIds.team_label));
                audienceText.setTag(Integer.valueOf(StringIds.new_message));
            }
        }
    }

    /**
     * Prepares the compose screen for a new message and sets up the audience
     * and team rows when required.
     */
    private void setupComposeView(String string) {
        setupToolbar(getString(StringIds.new_message), true);

        content.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        attachmentRow.setVisibility(View.GONE);
        contentLayout2.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        leadTeam.setVisibility(View.VISIBLE);
        addButtonLayout.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.GONE);
        findViewById(ViewIds2.shared_content_container).setVisibility(View.GONE);
        findViewById(ViewIds2.subject_container).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.feed_options_row).setVisibility(View.GONE);
        composeInput.setHint(StringIds.message_hint);
        composeInput.setTag(Integer.valueOf(StringIds.new_message));
        EditText sub = (EditText) findViewById(ViewIds2.subject_input);
        findViewById(ViewIds2.title_options_row).setVisibility(View.GONE);
        sub.setHint(StringIds.subject_hint);
        Utility.addEmojiFilter(sub);
        Utility.addEmojiFilter(composeInput);
        sub.requestFocus();

        refreshGallery();

        if (isAtLeast115) {
            if (projectId != null) {
                // "-1" is handled as no concrete project. The recipient row then depends on
                // whether a selection index has already been set.
                if (projectId.equals("-1")) {
                    // selectedIndex starts at -1, so the invite row appears only after an earlier
                    // selection.
                    if (selectedIndex > 0) {
                        inviteLayout.setVisibility(View.VISIBLE);
                        optionsLayout.setVisibility(View.GONE);
                        audienceText.setTag(Integer.valueOf(StringIds.recipients_mode));
                        actionLabel.setTag(Integer.valueOf(StringIds.recipients_mode));
                        actionLabel.setText(getString(StringIds.add_prefix) + " "
                                + getString(StringIds.recipients_label));
                        audienceText.setText(getString(StringIds.select_prefix) + " "
                                + getString(StringIds.recipients_label));
                    } else {
                        actionLabel.setTag(Integer.valueOf(StringIds.recipients_mode));
                        actionLabel.setText(getString(StringIds.add_prefix) + " "
                                + getString(StringIds.recipients_label));
                        inviteLayout.setVisibility(View.GONE);
                    }

                } else {
                    // A concrete project id forces the recipients mode and fills the audience
                    // label from that id.
                    selectedIndex = 1;
                    actionLabel.setTag(Integer.valueOf(StringIds.recipients_mode));
                    actionLabel.setText(getString(StringIds.add_prefix) + " "
                            + getString(StringIds.recipients_label));
                    inviteLayout.setVisibility(View.VISIBLE);
                    audienceText.setText(getString(StringIds.select_prefix) + " "
                            + getString(StringIds.recipients_label));
                    updateRecipientLabel(projectId);
                    audienceText.setTag(Integer.valueOf(StringIds.recipients_mode));
                    if (Engage.isSingleTeamMode) {
                        leadTeam.setVisibility(View.GONE);
                    }
                }
            } else {
                if (Engage.isSingleTeamMode) {
                    selectedIndex = 1;
                    actionLabel.setTag(Integer.valueOf(StringIds.recipients_mode));
                    actionLabel.setText(getString(StringIds.add_prefix) + " "
                            + getString(StringIds.recipients_label));
                    inviteLayout.setVisibility(View.VISIBLE);
                    leadTeam.setVisibility(View.GONE);
                    audienceText.setText(getString(StringIds.select_prefix) + " "
                            + getString(StringIds.recipients_label));
                    // projectId is always null in this branch, so an empty id is passed instead.
                    updateRecipientLabel(projectId == null ? "" : projectId);
                    audienceText.setTag(Integer.valueOf(StringIds.recipients_mode));
                    // With a single team and no project given, the picker opens straight away to
                    // load users.
                    openProjectPicker(LOAD_USERS);
                } else {
                    actionLabel.setTag(Integer.valueOf(StringIds.everyone_label));
                    actionLabel.setText(StringIds.everyone_label);

                    inviteLayout.setVisibility(View.GONE);

                    if (adapter != null)
                        adapter.setMentionEnabled(false);

                }
            }
        } else {
            leadTeam.setVisibility(View.GONE);
            inviteLayout.setVisibility(View.GONE);

        }

        if (allowMention) {
            findViewById(ViewIds2.team_selector_row).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.team_selector_row).setOnClickListener(activityRef.get());

            hasItems = true;
            if (!Engage.isSingleTeamMode) {
                if (string != null) {
                    updateHeaderTitle(string);
                    findViewById(ViewIds2.team_selector_label).setTag(Integer.valueOf(StringIds.new_message));

                } else {
                    KeyedVector<TeamConversation> teams = ChatDataManager.getTeams();

                    // Once recipients have loaded and teams are cached, the cached list is reused
                    // without a new request.
                    if (hasLoadedRecipients && ChatDataManager.teamsLoaded) {
                        hasItems = true;
                        findViewById(ViewIds2.team_selector_label).setTag(Integer.valueOf(StringIds.new_message));
                        findViewById(ViewIds2.team_selector_row).setVisibility(View.VISIBLE);

                        // The suggestion bar is refreshed only while the audience is not in
                        // recipients mode.
                        if (!findViewById(ViewIds2.audience_label).getTag().equals(StringIds.recipients_mode))
                            updateSuggestionBar(teams, false);
                    } else {
                        // Setting this first sends the next call down the cached path above.
                        hasLoadedRecipients = true;
                        if (teams.isEmpty())
                            hasItems = false;
                        else
                            hasItems = true;
                        ((TextView) findViewById(ViewIds2.team_selector_label)).setText(getString(StringIds.select_prefix) + " " + getString(StringIds.team_label));
                        findViewById(ViewIds2.team_selector_label).setTag(Integer.valueOf(StringIds.new_message));
                        // The page size is at least 20, or the number of teams already cached if
                        // that is larger, so a reload covers every cached team. For example, 35
                        // cached teams request 35, while 5 cached teams request 20.
                        int l = Math.max(20, ChatDataManager.teamList.size());
                        if (projectId == null || projectId.isEmpty()) {
                            loader.showProgress();
                            // The request starts at offset 0, and the progress indicator is shown
                            // before it.
                            RequestUtility.requestTeams(activityRef.get(), 0, l, true, projectId);
                        } else
                            hasItems = true;
                    }
                }

            } else {
                updateHeaderTitle(string == null ? "" : string);
                hasItems = true;
                findViewById(ViewIds2.team_selector_label).setTag(Integer.valueOf(StringIds.new_message));
            }
        } else {
            findViewById(ViewIds2.team_selector_row).setVisibility(View.GONE);
            findViewById(ViewIds2.team_selector_row).setOnClickListener(null);
        }

        if (draft != null && draft.displayName != null
                && draft.displayName.length() > 0) {
            composeInput.setText(draft.displayName);

        }

        // The subject is cleared when the draft has none, so text from an earlier state does not
        // remain.
        if (draft != null && draft.senderName != null
                && draft.senderName.length() > 0) {
            sub.setText(draft.senderName);
        } else {
            sub.setText("");
        }
        if (adapter != null)
            adapter.setMentionEnabled(false);

        // No suggestion list is attached to the message field in this mode.
        composeInput.setAdapter(null);


    }

    /**
     * Updates audience information for the selected team id.
     */
    final void updateRecipientLabel(String teamId) {
        String _recipientsReadOnly = "";
        String recipients = "";

        // isEditing is reset on every call, so it only reflects the groups resolved in this call.
        isEditing = false;
        group = ConversationCache2.teamMap.get(teamId);

        if (group != null) {
            recipients = group.name2;

            if (group.isReadOnly && !Engage.isSingleTeamMode && allowMention) {
                _recipientsReadOnly = String.format(getString(StringIds.read_only_format), group.name2);
            }
            if (group.isGroupEditable) {
                isEditing = true;
            }
        }
        // With more than one selected id, the label lists all of them and replaces the single
        // group name. Ids that are neither a team nor a project are skipped. Any editable entry
        // turns isEditing on.
        if (selectedIds != null && selectedIds.size() > 1) {
            ArrayList<String> recipientNames = new ArrayList<>();
            ArrayList<String> recipientNamesReadOnly = new ArrayList<>();
            Folder colleague;
            for (String id : selectedIds) {
                ConversationCache2.getInstance();
                colleague = ConversationCache2.findTeam(id);
                if (colleague == null) {
                    ConversationCache2.getInstance();
                    colleague = ConversationCache2.findProject(id);
                }

                if (colleague != null) {
                    recipientNames.add(colleague.name2);
                    if (colleague.isReadOnly && !Engage.isSingleTeamMode && allowMention) {
                        recipientNamesReadOnly.add(colleague.name2);
                    }
                    if (colleague.isGroupEditable) {
                        isEditing = true;
                    }
                }
            }
            // Names are joined in selection order. For example, "Design" and "Sales" give "Design,
            // Sales".
            recipients = TextUtils.join(", ", recipientNames);
            if (!(recipientNamesReadOnly.size() == 0))
                _recipientsReadOnly = String.format(getString(StringIds.read_only_format), TextUtils.join(", ", recipientNamesReadOnly));
        }

        // Only a resolved teamId shows names here. If teamId is unknown, even a multi-selection
        // falls to the else branch and shows the select prompt.
        if (group != null) {
            audienceText.setText(recipients);
            int type = Utility.getViewTagInt(composeInput);
            // In direct-message and new-message mode, the resolved group becomes the target
            // project. In single-team mode, savedState is also dropped.
            if (type == StringIds.direct_message_mode || type == StringIds.new_message) {
                optionsLayout.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                updateHeaderTitle("");

                projectId = group.id;
                if (Engage.isSingleTeamMode)
                    savedState = null;
            } else if (type == StringIds.poll_mode) {
                refreshCommentVisibility();
            } else {
                if (isEditing && !Engage.isSingleTeamMode) {
                    optionsLayout.setVisibility(View.VISIBLE);
                    optionsLayout.setTag(Integer.valueOf(StringIds.recipients_label));
                } else {
                    optionsLayout.setVisibility(View.GONE);
                }
            }
            // The read-only notice shows only when the option type label reads exactly the prefix
            // and suffix strings joined by a space. Any other label hides the bar.
            if (!_recipientsReadOnly.isEmpty() && !Engage.isSingleTeamMode && allowMention) {
                CharSequence typeName = ((TextView) optionsLayout.findViewById(ViewIds2.option_type_label)).getText();
                if (typeName.equals(getString(StringIds.option_type_prefix) + " " + getString(StringIds.option_type_suffix))) {
                    ((TextView) bottomBar.findViewById(ViewIds2.read_only_message)).setText(_recipientsReadOnly);
                    bottomBar.setVisibility(View.VISIBLE);
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
            } else {
                bottomBar.setVisibility(View.GONE);
            }

        } else {
            audienceText.setText(getString(StringIds.select_prefix) + " " + getString(StringIds.recipients_label));
            bottomBar.setVisibility(View.GONE);
        }

        // This runs last on purpose. With no selected ids, both the read-only bar and the options
        // row end hidden, whatever the branches above decided.
        if (selectedIds == null || selectedIds.size() == 0) {
            bottomBar.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Re-evaluates whether the comment option should be displayed based on
     * selected team members.
     */
    final boolean refreshCommentVisibility() {
        canMention = false;
        // When poll comments are allowed, the option shows without checking teams. Otherwise every
        // selected team or project must allow it; the first one that does not stops the loop. An
        // empty selection leaves canMention false.
        if (!Utility.isPollCommentAllowed(activityRef.get())) {
            for (String id : selectedIds) {
                ConversationCache2.getInstance();
                Folder c = ConversationCache2.findTeam(id);
                if (c == null) {
                    ConversationCache2.getInstance();
                    c = ConversationCache2.findProject(id);
                }

                if (c.showCommentOptionInPoll) {
                    canMention = true;
                } else {
                    canMention = false;
                    break;
                }
            }
        } else {
            canMention = true;
        }
        Log.e(TAG, "createTeamObj:  isShowCommentOptionInPoll " + canMention);
        if (canMention) {
            findViewById(ViewIds2.poll_comment_option).setVisibility(View.VISIBLE);
        } else {
            findViewById(ViewIds2.poll_comment_option).setVisibility(View.GONE);
        }

        return canMention;
    }

    /**
     * Update header title with receiver name
     */
    final void updateHeaderTitle(String viewName) {
        // Lookup order is teams, projects, the project cache, then the group cache, and the first
        // match wins. "-1" always shows the select prompt, even if something matches it.
        TeamConversation group =  ChatDataManager.findTeam(viewName);
        if (group == null)
            group = ChatDataManager.findProject(viewName);
        if (group == null)
            group = (TeamConversation) ChatDataManager.projectCache.findById(viewName);
        if (group == null)
            group = (TeamConversation) ChatDataManager.ideaCampaigns.findById(viewName);
        if (group == null)
            group = ChatDataManager.channelMap.get(viewName);
        if (group != null && !viewName.equals("-1")) {
            ((TextView) findViewById(ViewIds2.team_selector_label)).setText(group.teamId);
        } else {
            ((TextView) findViewById(ViewIds2.team_selector_label)).setText(getString(StringIds.select_prefix) + " " + getString(StringIds.team_label));
        }
    }



    /** The header as it is before anything is picked: "-1" shows the select prompt. */
    final void setDefaultHeaderTitle() {
        updateHeaderTitle("-1");
    }

    private void showFilePreview(final FeedItem attachment) {

        previewDialog = new Dialog(activityRef.get());
        previewDialog.setTitle(getString(StringIds.file_preview_title));
        previewDialog.setContentView(ResourceIds.file_preview_dialog);
        // This strips only the last extension. For example, "report.final.pdf" gives
        // "report.final", a name with no dot stays whole, and ".bashrc" gives an empty caption.
        String caption = attachment.detail.substring(0,
                attachment.detail.lastIndexOf(".") == -1 ? attachment.detail.length() : attachment.detail.lastIndexOf("."));
        ((TextView) previewDialog.findViewById(ViewIds2.file_name_input)).setText(caption);

        previewDialog.findViewById(ViewIds2.file_detail_row).setVisibility(View.GONE);
        ((TextView) previewDialog.findViewById(ViewIds2.file_info_text)).setText(MediaFileUtils.getFileUrl(attachment));
        ((ImageView) previewDialog.findViewById(ViewIds2.file_icon)).setImageResource(MediaFileUtils.getFileIconRes(attachment.title));
        previewDialog.findViewById(ViewIds2.save_button).setOnClickListener(new ExternalStorageSaveListener(this,attachment));
        previewDialog.findViewById(ViewIds2.open_button).setOnClickListener(new ExternalStorageOpenListener(this,attachment));
        previewDialog.findViewById(ViewIds2.rename_button).setOnClickListener(new FileRenameListener(this,attachment));
        previewDialog.show();

        previewDialog.findViewById(ViewIds2.file_name_input).setOnFocusChangeListener(
                new ShareScreenFocusListener(this));
    }

    /**
     * Shows the keyboard for the preview dialog when its name field gains focus.
     */
    final void setInputModeResize(boolean hasFocus) {

        // Only gaining focus changes the input mode. Losing focus leaves the mode as it was.
        if (hasFocus)
            previewDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }


    /**
     * This pairs with showPrimaryPanel: attachment options become clickable and the send option is
     * hidden.
     */
    private void initClickListeners() {
        findViewById(ViewIds2.attach_camera_option).setOnClickListener(activityRef.get());
        findViewById(ViewIds2.attach_audio_option).setOnClickListener(activityRef.get());
        findViewById(ViewIds2.attach_gallery_option).setOnClickListener(activityRef.get());
        findViewById(ViewIds2.attach_file_option).setOnClickListener(activityRef.get());
        setSendOptionVisible(false);
    }

    private void openCamera() {

        Intent intent = new Intent(activityRef.get(), CameraActivity.class);
        intent.putExtra("fromCompose", true);
        finishing = true;
        startActivityForResult(intent, REQUEST_CAMERA);

    }

    private void openAudioRecorder() {
        Intent intent = new Intent(activityRef.get(), AudioRecordingForAttachment.class);
        intent.putExtra("convId", "");
        intent.putExtra("isChat", false);
        intent.putExtra("defaultMessage", "");
        intent.putExtra("fromCompose", true);
        finishing = true;
        startActivityForResult(intent, REQUEST_AUDIO);
    }

    private void clearPendingData() {
        description = null;
        draftSubject = null;
        draftFile = null;
        category = null;
    }

    @Override
    public final void onServiceStartCompleted2() {

        super.onServiceStartCompleted2();

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            Bundle result = intent.getExtras();
            if (result == null) {
                finishing = true;
                finish();
                return;
            }
            isDirectMessage = result.getBoolean("isDirectMessage");
            isProject = result.getBoolean("isProject");
            isColleague = result.getBoolean("isColleague");
            // The request code is read with a key taken from a string resource. A missing key
            // gives 0.
            requestCode = result.getInt(getString(StringIds.request_code_key));

            if (result.containsKey("FILTER_STRING")) {
                // A filter request skips incoming-intent handling completely.
                filterString = result.getString("FILTER_STRING");
            } else {
                handleIncomingIntent(result);
            }
            // The filter is applied only when it is non-empty.
            if (filterString != null && !filterString.isEmpty()) {
                onTextSelected(filterString);
            }

        }
    }

    @Override
    protected void onStart() {

        super.onStart();

        // A pending result is handled only for the add-attachment request. It is either one
        // captured item or a list update.
        if (requestCode == REQCODE_ADD_ATTACHMENT) {
            if (pendingIntent != null) {
                if (pendingIntent.hasExtra("captured_item")) {
                    queueAttachment((FeedItem) pendingIntent.getSerializableExtra("captured_item"));


                } else {
                    handleUpdatedAttachments(pendingIntent);
                }
            }
        }
        // This is cleared on every start, so a pending result is handled at most once.
        pendingIntent = null;
    }

    @Override
    protected void onResume() {

        super.onResume();
        PushService service = PushService.getInstance();
        // This screen receives message events only while the push service exists.
        if (service != null)
            service.imListener = activityRef.get();

        refreshGallery();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    /**
     * Import captured items that originate from capture or gallery flows.
     */
    private void importCapturedItems() {
        if (getIntent() != null && getIntent().getSerializableExtra("capturedList") != null) {
            ArrayList<FeedItem> list = (ArrayList<FeedItem>) getIntent().getSerializableExtra("capturedList");
            // Items are queued in the order of the captured list.
            for (FeedItem item : list)
                queueAttachment(item);
        }
    }

    /**
     * Clears import document metadata from shared preferences after handling an attachment item.
     */
    private void clearImportDocPrefs(FeedItem item) {
        // Preferences are cleared only when the handled item is the pending imported document,
        // matched by its title.
        if (pendingDocPath != null && pendingDocPath.trim().length() > 0 && pendingDocPath.equals(item.title)) {
            SharedPreferences.Editor editor = getSharedPreferences(PrefKeys.PREFS_NAME, 0).edit();
            // A null value removes the key from the preferences. commit() writes the change
            // synchronously.
            editor.putString("temp_import_doc_path", null);
            editor.putBoolean("isImportDocumentFlow", false);
            editor.putString("temp_import_doc_mime_type", null);
            editor.commit();
        }
    }

    /**
     * Looks up the feed with the given id, falling back to the current feed.
     */
    private boolean loadFeed(String id) {
        FeedManager.getInstance();
        feed = FeedManager.getFeed(id);

        new StringBuilder("storeFeedFromId()").append(feed);
        // If the feed is not cached, the current feed is used instead. The result reports whether
        // either was found.
        if (feed == null) {
            FeedManager.getInstance();
            feed = FeedManager.currentFeed;
        }
        return feed != null;
    }

    /**
     * Loads a {@link FeedDocument} of the given feed, falling back to the
     * cached comments.
     *
     * @param id       the feed identifier
     * @param parentId the comment identifier
     * @return {@code true} if a comment could be resolved and stored
     */
    private boolean loadComment(String id, String parentId) {
        FeedManager.getInstance();
        feed = FeedManager.getFeed(id);
        if (feed == null) {
            FeedManager.getInstance();
            feed = FeedManager.currentFeed;
        }
        if (feed != null)
            comment = feed.findCommentById(parentId);

        // The shared comment cache is consulted only when the feed gave no match and the cache has
        // entries.
        if (comment == null && ChatDataManager.commentCache.isEmpty() == false) {
            comment = (Message2) ChatDataManager.commentCache.findById(parentId);
        }

        new StringBuilder("storeCommentFromId()").append(feed).append(" , ").append(comment);
        return comment != null;
    }

    /**
     * Loads a nested {@link FeedDocument} contained within another comment.
     *
     * @param id              the parent feed identifier
     * @param commentId       the comment id to load
     * @param parentCommentId optional parent comment id containing the nested comment
     * @return {@code true} if the comment could be resolved and stored
     */
    private boolean loadCommentInFeed(String id, String commentId, String parentCommentId) {
        FeedManager.getInstance();
        feed = FeedManager.getFeed(id);
        if (feed == null) {
            FeedManager.getInstance();
            feed = FeedManager.currentFeed;
        }
        Message2 parentComment = null;
        // The parent comment comes from the resolved feed if there is one, otherwise from the
        // comment cache. The nested comment is then looked up in the parent's replies.
        if (feed != null) {
            if (parentCommentId != null)
                parentComment = feed.findCommentById(parentCommentId);
        } else {
            if (parentCommentId != null)
                parentComment = (Message2) ChatDataManager.commentCache.findById(parentCommentId);
        }

        if (parentComment != null)
            comment = (Message2) parentComment.replies.findById(commentId);

        new StringBuilder("storeCommentFromId()").append(feed).append(" , ").append(comment);
        return comment != null;
    }

    /**
     * Return Id's of selected team
     */
    private ArrayList<String> getSelectedIds() {

        ArrayList<String> selected = new ArrayList<String>();
        // Ids keep the order of the selected recipients, which must not be null here.
        for (int i = 0; i < selectedRecipients.size(); i++) {
            selected.add(selectedRecipients.get(i).id);
        }
        return selected;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Utility.hideKeyboard(activityRef.get());
            // This applies only when no search is active. Any other case falls through to the
            // default handling.
            if (progressDialog == null) {
                String text = composeInput.getText().toString();
                // Pending attachments, non-blank text or a dirty flag ask for confirmation first.
                // Text that is only whitespace counts as empty.
                if (selectedItems.size() > 0 || !text.trim().isEmpty() || dirty) {
                    showExitDialog();
                    return true;
                } else {
                    releaseModels();
                    finishing = true;
                    savedState = null;
                    finish();
                    return true;
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }
    /** Tag set on the exit dialog buttons when confirming. */
	static String confirmTag = "confirm";
	static String shareTag;
	MentionMultiAutoCompleteTextView mentionInput;
	/**
     * Created lazily by the first attachment, and its type stays fixed for the life of the screen.
	 * Upload session for media already picked. When it is set, text and recipients go into the
	 * session's message and the draft is enqueued, rather than sent with a direct request.
	 */
	private MediaItemGroup attachmentSession;
	private String editMessageId;
	/**
     * Attachments grouped by kind, in the order queueAttachment rebuilds.
	 * Together with attachments2, a non-empty list sends a share down the attachment path instead
	 * of the plain "[]" request.
	 */
	private final ArrayList<FeedItem> selectedGroups = new ArrayList<>();
	private String parentFeedId = "";
	private String pendingUploadName = null;
	boolean saveState = false;
	private final DateTimePickerListener dateListener = new ShareDatePickerListener(
			this);

	/**
	 * Dispatches on the clicked view's id. For the send button and the toolbar's Post, the action
	 * comes from the string-id tag on mentionInput and the audience from the tag on actionLabel.
	 */
	@Override
	public void onClick(View v) {
		// Read once up front; only the file-chooser row uses this copy.
		final String storageState = Environment.getExternalStorageState();
		int id = v.getId();
		// Each send action below returns after it is handled. Empty text gets a toast only in the
		// update, edit, comment and poll flows.
		if (id == ViewIds2.send_button || id == ViewIds2.actionButton) {
			isFiltering = true;
			Utility.hideKeyboard((Activity) activityRef.get());
			int currentLabelId = Utility.getViewTagInt((View) mentionInput);
			if (currentLabelId == StringIds.mode_campaign) {
				shareText();
				return;
			} else if (currentLabelId == StringIds.actionPost) {
				// checkRecipientsAllowed runs only when attachments or groups are selected. A
				// text-only post skips it.
				if (attachments2.size() > 0 || selectedGroups.size() > 0) {
					if (!checkRecipientsAllowed()) {
						return;
					}
				}
				String postContent = UiUtils.toPlainMentionText(mentionInput.getText());
				int audienceLabelId = Utility.getTextTagInt(actionLabel);
				if (audienceLabelId == StringIds.actionTeam) {
					// A team audience here needs at least one id in selectedIds. The Next and
					// Audience flows instead require a picked group.
					if (selectedIds == null || selectedIds.isEmpty()) {
						Utility.showToast((Context) activityRef.get(), getString(StringIds.errorNoTeam));
						return;

					} else {
						shareTo(postContent, true);
						return;
					}
				} else if (audienceLabelId == StringIds.actionEveryone) {
					shareTo(postContent, false);
					return;
				} else
					return;
			} else if (currentLabelId == StringIds.actionSave) {
				saveDraft(false);
				return;
			} else if (currentLabelId == StringIds.actionUpdate) {
				String updateContent = UiUtils.toPlainMentionText(mentionInput.getText());
				if (currentFeed != null) {
					if (updateContent == null || updateContent.length() <= 0) {
						String errorMsg = getString(StringIds.errorPrefix) + " " + getString(StringIds.errorEmpty);
						Utility.showToast((Context) activityRef.get(), errorMsg);
						return;
					} else {
						lastText = updateContent;
						if (attachments2.size() > 0 || selectedGroups.size() > 0) {
							if (attachmentSession == null) {
								draft.layoutMode = 1;
								// prepared[0] is the JSON part passed to postWallUpdate, and
								// prepared[1] the file list. With no files the update is posted at
								// once.
								Object[] prepared = Utility.buildJsonArrayParts((Object) draft);
								ArrayList<FeedItem> files = (ArrayList<FeedItem>) prepared[1];
								if (files != null && files.size() > 0) {
									if (selectedItems.size() > 0) {
										addAttachments((Collection) selectedItems);
										final String activityMsg = Utility.buildActivityMessage(
												currentFeed.name, currentFeed.feedKey,
												Engage.userName, Utility.getFelixId(activityRef.get()),
												"", "WAL", "Android", "", "", updateContent, "");
										addMessageItem(feedId, "WAL", Engage.userName,
												updateContent, "", "", Utility.getFelixId(activityRef.get()),
												currentFeed.feedKey,
												String.valueOf(System.currentTimeMillis()),
												"", "", activityMsg, getLoggedInUserId(),
												"", "", 0, "false");
										MediaItemGroup session = UploadQueueManager
												.getInstance().findModelByTag(
														attachmentSession.type);
										((MessageItem) session.source).displayName = updateContent;
										session.expanded = true;
									}
								} else {
									RequestUtility.postWallUpdate((String) prepared[0], updateContent, currentFeed.feedKey, feedId, getSenderId(), (RequestProcessor) activityRef.get());
								}
								finishWithResult();
								return;
							} else {
								final String activityMsg = Utility.buildActivityMessage(
										currentFeed.name, currentFeed.feedKey,
										Engage.userName, Utility.getFelixId(activityRef.get()),
										"", "WAL", "Android", "", "", updateContent, "");
								addMessageItem(feedId, "WAL", Engage.userName,
										updateContent, "", "", Utility.getFelixId(activityRef.get()),
										currentFeed.feedKey,
										String.valueOf(System.currentTimeMillis()),
										"", "", activityMsg,
										getLoggedInUserId(), "", "", 0,
										"false");
								// The layout mode is set before the draft is queued for upload and
								// prepended to the feed lists.
								draft.layoutMode = 1;
								MediaItemGroup session = UploadQueueManager
										.getInstance().findModelByTag(
												attachmentSession.type);
								((MessageItem) session.source).displayName = updateContent;
								session.expanded = true;
								UploadQueueManager.getInstance().uploadRequest(
										draft);
								FeedManager.getInstance().addFeedWithFlag(draft, true);
								FeedManager.getInstance().prependFeed(draft);
								FeedManager.getInstance().prependToRecent(draft);
								finishWithResult();
								return;
							}
						} else {
							final String activityMsg = Utility.buildActivityMessage(
									currentFeed.name, currentFeed.feedKey,
									Engage.userName, Utility.getFelixId(activityRef.get()),
									"", "WAL", "Android", "", "", updateContent, "");
							addMessageItem(feedId, "WAL", Engage.userName, updateContent,
									"", "", Utility.getFelixId(activityRef.get()),
									currentFeed.feedKey,
									String.valueOf(System.currentTimeMillis()),
									"", "", activityMsg, getLoggedInUserId(), "",
									"", 0, "false");
							// The draft is added to the feed lists before the request is sent, so
							// it shows at once.
							FeedManager.getInstance().addFeedWithFlag(draft, true);
							FeedManager.getInstance().prependToRecent(draft);
							FeedManager.getInstance().prependFeed(draft);
							// "[]" is sent as the attachment list since this branch has no
							// attachments or groups.
							RequestUtility.postWallUpdate("[]", updateContent, currentFeed.feedKey, feedId, getSenderId(), (RequestProcessor) activityRef.get());
							finishWithResult();
							return;
						}
					}
				} else {
					String errorMsg = getString(StringIds.errorNoAccess);
					Utility.showToast((Context) activityRef.get(), errorMsg);
					return;
				}

			} else if (currentLabelId == StringIds.actionPublish) {
				if (attachments2.size() > 0 || selectedGroups.size() > 0) {
					if (!checkRecipientsAllowed()) {
						return;
					}
				}
				String eventTitle = UiUtils.toPlainMentionText(mentionInput.getText());
				int audienceLabelId = Utility.getTextTagInt(actionLabel);
				if (audienceLabelId == StringIds.actionTeam) {
					if (selectedIds == null || selectedIds.isEmpty()) {
						Utility.showToast((Context) activityRef.get(), getString(StringIds.errorNoTeam));
						return;
					} else {
						publishGroupPost(eventTitle, true);
						return;
					}
				} else if (audienceLabelId == StringIds.actionEveryone) {
					publishGroupPost(eventTitle, false);
					return;
				} else
					return;
			} else if (currentLabelId == StringIds.actionNext) {
				// When isAtLeast115 is false, submitShare runs without any audience check.
				if (isAtLeast115) {
					int audienceLabelId = Utility.getTextTagInt(actionLabel);
					if (audienceLabelId == StringIds.actionTeam) {
						if (group != null) {
							submitShare();
							return;
						} else {
							Utility.showToast((Context) activityRef.get(), getString(StringIds.errorNoTeam));
							return;

						}
					} else if (audienceLabelId == StringIds.actionEveryone) {
						submitShare();
					} else {
						return;
					}
				} else {
					submitShare();
					return;
				}

			} else if (currentLabelId == StringIds.actionBack) {
				sendPost(0);
				return;
			} else if (currentLabelId == StringIds.actionEdit) {
				String editContent = UiUtils.toPlainMentionText(mentionInput.getText());
				if (editContent != null && editContent.length() > 0) {
					lastText = editContent;
					// Only the locally shown text is HTML-encoded. The request below sends the raw
					// editContent.
					lastText = Utility.encodeForHtml(lastText);
					String currentUserId = getSenderId();
					if (Utility.isNetworkConnected2(activityRef.get())) {
						// The old text and flag are read before displayName is overwritten below.
						// Once it is, only the new text remains, so they travel with the request
						// in its extras.
						String prevMessage = feed.displayName;
						boolean prevStarred = feed.starred;
						feed.tags2.clear();
						if (!currentUserId.isEmpty())
							feed.tags2.add(currentUserId);
						String isChat = feed instanceof ChatThread ? "true"
								: "false";
						String isProjectFlag = isProject ? "true" : "false";
						String projectIdValue = projectId;
						String isColleagueFlag = isColleague ? "true"
								: "false";
						RequestProcessor processor = activityRef.get();
						// This request map shadows the extras Bundle field for the rest of the
						// block.
						HashMap<String, Object> extras = new HashMap<>();
						// The argument order is text, chat flag, project flag, project id,
						// colleague flag, then the first tag. That tag is the sender id just
						// added, or "" when there is none.
						String[] modelArgs = { editContent, isChat, isProjectFlag,
								projectIdValue, isColleagueFlag,
								feed.tags2 != null && feed.tags2.isEmpty() ? ""
										: feed.tags2.get(0) };
						String url = PrefKeys.BASE_URL + PrefKeys.API_PATH
								+ feed.itemId + ".json";
						HttpRequest modelRequest1 = new HttpRequest(
								1,
								"PUT", url,
								Utility.getSessionCookie(),
								216,
								modelArgs,
								ChatDataManager.engageComm, processor, null, 1);
						extras.put("feed", feed);
						extras.put("oldMessage", prevMessage);
						extras.put("isEdited", Boolean.valueOf(prevStarred));
						modelRequest1.tag = extras;
						TransactionQManager.getInstance().addToSecondaryQueue(modelRequest1);

						if (feed instanceof ChatThread) {
							feed.displayName = lastText;
							FeedManager.getInstance().updateItemState((ChatThread) feed, true, feed.displayName);
						} else {
							feed.displayName = lastText;
							if (isProject) {
								FeedManager.getInstance().updateFeedDetails(feed, true,
										feed.displayName);
								ConversationCache2.findConversation(projectId);
								PageItem.updateCachedPage(feed, true, feed.displayName);
							} else if (isColleague) {
								feed.profileId
										.equals(ColleagueProfileView.felixId);
								FeedManager.getInstance().updateFeedState(feed,
										true, feed.displayName);
							} else {
								FeedManager.getInstance().updateFeedDetails(feed,
										true, feed.displayName);
								if (feed.type.equals("WAL")) {
									if (feed.profileId
											.equals(Engage.userId)) {
										FeedManager.getInstance().updateRecentFeed(feed, true, feed.displayName);
									}
								}
							}
						}
					} else {
						// With no network the screen stays open and nothing is shown to the user.
						return;
					}
					finishWithResult();
					return;
				} else {
					String errorMsg = getString(StringIds.errorPrefix) + " " + getString(StringIds.errorEmpty);
					Utility.showToast((Context) activityRef.get(), errorMsg);
					return;
				}
			} else if (currentLabelId == StringIds.actionOne
					|| currentLabelId == StringIds.actionTwo
					|| currentLabelId == StringIds.actionThree) {
				String message = UiUtils.toPlainMentionText(mentionInput.getText());
				String userId = getSenderId();
				if (message != null && message.length() > 0) {
					lastText = message;
					lastText = Utility.encodeForHtml(lastText);
					if (Utility.isNetworkConnected2(activityRef.get())) {
						// The old text and flag are captured before messageText is replaced. Only
						// the raw message goes in the request; lastText, encoded, is used locally.
						String oldContent = comment.messageText;
						boolean oldForward = comment.isArchived;
						comment.recipientIds.clear();
						if (!userId.isEmpty())
							comment.recipientIds.add(userId);
						RequestProcessor processor = activityRef.get();
						HashMap<String, Object> extras = new HashMap<>();
						String readStatus = pendingUploadName;
						String[] modelArgs = { message,
								readStatus,
								comment.recipientIds != null
										&& comment.recipientIds.isEmpty() ? ""
										: comment.recipientIds.get(0) };
						String url = PrefKeys.BASE_URL
								+ PrefKeys.COMMENT_PATH + comment.feedKey
								+ ".json";
						HttpRequest modelRequest1 = new HttpRequest(
								1,
								"PUT", url,
								Utility.getSessionCookie(),
								219,
								modelArgs,
								ChatDataManager.engageComm, processor, null, 1);
						extras.put("comment", comment);
						extras.put("oldMessage", oldContent);
						extras.put("isEdited", Boolean.valueOf(oldForward));
						modelRequest1.tag = extras;

						TransactionQManager.getInstance().addToSecondaryQueue(modelRequest1);

						comment.messageText = lastText;
						// A parentId of "-1" means the comment has no parent. Any other value is
						// looked up as the parent whose replies list holds this comment.
						if (comment.parentId.equals("-1")) {
							if (feed != null)
								feed.updateComment(comment, true, comment.messageText);
							else {
								// Without a feed, the comment is found in the shared chatSorter.
								// An index of -1 leaves the cached copy untouched.
								int index = ChatDataManager.chatSorter.indexOf(comment);
								if (index != -1) {
									ChatDataManager.chatSorter.get(index).messageText = comment.messageText;
									ChatDataManager.chatSorter.get(index).formattedText = Message2.wrapHighlight(comment.messageText);
									ChatDataManager.chatSorter.get(index).isArchived = true;
								}
							}
							finishWithResult();
						} else if (feed != null) {
							Message2 parent = feed.findCommentById(comment.parentId);
							final int index = parent.replies
									.indexOf(comment);
							if (index != -1) {
								parent.replies.get(index).messageText = comment.messageText;
								parent.replies.get(index).formattedText = Message2
										.wrapHighlight(comment.messageText);
								parent.replies.get(index).isArchived = true;

							}
						} else {
							final Message2 msg2 = (Message2) ChatDataManager.chatSorter
									.findById(comment.parentId);
							final int index = msg2.replies.indexOf(comment);
							if (index != -1) {
								msg2.replies.get(index).messageText = comment.messageText;
								msg2.replies.get(index).formattedText = Message2.wrapHighlight(comment.messageText);
								msg2.replies.get(index).isArchived = true;

							}
						}
						launchingOther = true;
						finish();
					} else {
						return;
					}
				} else {
					String errorMsg = getString(StringIds.errorPrefix) + " " + getString(comment.typeCode == 1 ? StringIds.hintComment : StringIds.hintAnswer);
					Utility.showToast((Context) activityRef.get(), errorMsg);
				}
				return;
			} else if (currentLabelId == StringIds.actionAddCoworker) {
				submitShare();
				return;
			} else if (currentLabelId == StringIds.actionQuestion) {
				dialog = UiUtils.createTextDialogRes((Activity) activityRef.get(), (View.OnClickListener) activityRef.get(),
						StringIds.questionTitle, StringIds.dialogOk);
				dialog.setCancelable(true);

				dialog.findViewById(ViewIds2.dialogPositive).setTag(
						"QuestionComment");
				((TextView) dialog.findViewById(ViewIds2.dialogPositive))
						.setText(StringIds.hintComment);

				dialog.findViewById(ViewIds2.dialogNegative).setTag(
						"QuestionComment");
				((TextView) dialog.findViewById(ViewIds2.dialogNegative))
						.setText(StringIds.hintReply);
				dialog.show();
				return;
			} else if (currentLabelId == StringIds.actionComment) {
				final String commentText = UiUtils.toPlainMentionText(mentionInput.getText());
				if (commentText != null && commentText.length() > 0) {
					new RequestFactory();
					pendingComment = RequestFactory.createMergedRequest(
							parentFeedId, commentText, Engage.userName,
							"Android", String
									.valueOf(new Date().getTime()),
							Utility.getFelixId(activityRef.get()),
							getLoggedInUserId(), pendingComment);
					pendingComment.typeCode = 0;
					pendingComment.parentId = comment.feedKey;
					pendingComment.formattedBody = UiUtils
							.buildCommentLabel(
									pendingComment,
									pendingComment.senderName,
									pendingComment.feedId);
					// The new reply goes in at index 0 before any request is queued, so it shows
					// first straight away.
					comment.replies.add(0, pendingComment);
					String currentUserId = getSenderId();
					if (pendingComment.recipientIds == null) {
						pendingComment.recipientIds = new ArrayList<>();
					}
					pendingComment.recipientIds.clear();
					if (!currentUserId.isEmpty())
						pendingComment.recipientIds.add(currentUserId);
					// The reply goes to the feed endpoint when the Bundle has a non-empty feedId,
					// else to the file endpoint when it has a non-empty docId. With neither, the
					// reply is only inserted locally.
					if (extras.getString("feedId") != null
							&& !extras.getString("feedId")
									.isEmpty()) {
						String bcFeedId;
						if (feed != null) {
							// The opened feed's key is preferred; the feedId field is the fallback
							// when no feed was passed.
							bcFeedId = feed.feedKey;
						} else {
							bcFeedId = feedId;
						}
						Message2 bcComment = pendingComment;
						Message2 prevComment = comment;
						RequestProcessor processor = activityRef.get();
						String[] modelArgs = {
								"[]",
								commentText,
								bcComment.parentId,
								bcComment.recipientIds.isEmpty() ? ""
										: bcComment.recipientIds.get(0) };

						String url = PrefKeys.BASE_URL
								+ PrefKeys.API_PATH + bcFeedId + PrefKeys.COMMENT_SUFFIX;
						HttpRequest modelRequest1 = new HttpRequest(
								1,
								"POST", url,
								Utility.getSessionCookie(),
								323,
								modelArgs,
								ChatDataManager.engageComm, processor, null, 1);
						// This map shadows the activity's extras Bundle inside the block. The
						// feedId/docId conditions above read the Bundle, and everything below
						// reads the request map.
						HashMap<String, Object> extras = new HashMap<>();
						extras.put("feedId", bcFeedId);
						extras.put("myMsg", commentText);
						extras.put("dummyComment", bcComment);
						extras.put("parentComment", prevComment);
						modelRequest1.tag = extras;
						TransactionQManager.getInstance()
								.addToSecondaryQueue(modelRequest1);

					} else if (extras.getString("docId") != null
							&& !extras.getString("docId")
									.isEmpty()) {
						RequestUtility.postFileComment(
								(RequestProcessor) activityRef.get(), extras
										.getString("docId"),
								commentText, pendingComment.parentId,
								pendingComment, comment, activityRef.get());

					}

					launchingOther = true;
					finish();
				} else {
					String errorMsg = getString(StringIds.errorPrefix) + " " + getString(StringIds.actionComment);
					Utility.showToast((Context) activityRef.get(), errorMsg);
					return;
				}
				return;
			} else if (currentLabelId == StringIds.actionMessage) {
				if (attachments2.size() > 0 || selectedGroups.size() > 0) {
					if (!checkRecipientsAllowed()) {
						return;
					}
				}
				String messageBody = UiUtils.toPlainMentionText(mentionInput.getText());
				int audienceLabelId = Utility.getTextTagInt(actionLabel);
				if (audienceLabelId == StringIds.actionTeam) {
					if (selectedIds == null || selectedIds.isEmpty()) {
						Utility.showToast((Context) activityRef.get(), getString(StringIds.errorNoTeam));
						return;

					} else {
						createPost(messageBody, true);
						return;
					}
				} else if (audienceLabelId == StringIds.actionEveryone) {
					createPost(messageBody, false);
					return;
				} else
					return;
			} else if (currentLabelId == StringIds.actionPoll) {
				String messageBody = UiUtils.toPlainMentionText(mentionInput.getText());
				if (messageBody != null && messageBody.length() > 0) {
					lastText = messageBody;
					lastText = Utility.encodeForHtml(lastText);
					if (Utility.isNetworkConnected2(activityRef.get())) {
						String prevMessage = feed.displayName;
						String prevTime = feed.forwardedFrom;
						String prevAllowComment = feed.cached ? "YES" : "NO";
						feed.displayName = lastText;
						// expiryTime is in milliseconds and the request carries seconds: 90000 ms
						// is sent as "90". An expiry of 0 is sent as an empty string.
						feed.forwardedFrom = expiryTime != 0L ? "" + (expiryTime / 1000L) : "";

						SwitchCompat notifySwitch = (SwitchCompat) optionsLayout2
								.findViewById(ViewIds2.everyoneSwitch);
						feed.cached = notifySwitch.isChecked();
						String priority = null;
						// The priority is sent as null unless dateEnabled is set; it is then also
						// stored on the feed.
						if (dateEnabled)
							feed.priority = priority = getCheckState();
						RequestProcessor processor = activityRef.get();
						HashMap<String, Object> extras = new HashMap<>();
						String isPrivate = feed.cached ? "YES" : "NO";
						String[] modelArgs = { isPrivate, lastText,
								feed.forwardedFrom, priority };
						String url = PrefKeys.BASE_URL
								+ PrefKeys.API_PATH + "poll/"
								+ feed.itemId + ".json";
						extras.put("feed", feed);
						extras.put("prevMessage", prevMessage);
						extras.put("prevTime", prevTime);
						extras.put("prevAllowComment", prevAllowComment);

						// Unlike the other edits, the extras map is handed to the constructor
						// rather than assigned afterwards.
						HttpRequest modelRequest1 = new HttpRequest(
								1,
								"PUT", url,
								Utility.getSessionCookie(),
								332,
								modelArgs,
								ChatDataManager.engageComm, processor, extras, 1);
						TransactionQManager.getInstance().addToSecondaryQueue(modelRequest1);

						FeedManager.getInstance().updateFeedDetails(feed, true, feed.displayName);
						finishWithResult();
					} else {
						return;
					}
				} else {
					String errorMsg = getString(StringIds.errorPrefix) + " " + getString(StringIds.errorNoContent);
					Utility.showToast((Context) activityRef.get(), errorMsg);
				}
				return;
			} else if (currentLabelId == StringIds.actionAudience) {
				if (attachments2.size() > 0 || selectedGroups.size() > 0) {
					if (!checkRecipientsAllowed()) {
						return;
					}
				}
				String title = mentionInput.getText().toString()
						.trim();
				int audienceLabelId = Utility.getTextTagInt(actionLabel);
				if (audienceLabelId == StringIds.actionTeam) {
					if (group != null) {
						shareWithOptions(title, true);
						return;
					} else {
						Utility.showToast((Context) activityRef.get(), getString(StringIds.errorNoTeam));
						return;
					}
				} else if (audienceLabelId == StringIds.actionEveryoneAlt
						|| audienceLabelId == StringIds.actionEveryone) {
					shareWithOptions(title, false);
					return;
				} else
					return;
			}

		} else if (id == ViewIds2.dialogPositive) {// Positive button- Yes
			if (discardDialog != null) {
				discardDialog.dismiss();
			}
			// Tags are compared by reference, so the button must carry the very confirmTag or
			// discardTag object, not just an equal string.
			if (v.getTag() == confirmTag) {
				// saveState is set before the checks below. A failed title or recipient check
				// still leaves it true, so a later discard keeps the models.
				saveState = true;

				final ArrayList<Colleague> selected = selectedRecipients;
				String title = UiUtils.toPlainMentionText(mentionInput.getText());
				// Only blank text is rejected here; a null title passes on to the recipient check.
				if (title != null && title.trim().isEmpty()) {
					Utility.showToast((Context) activityRef.get(), getString(StringIds.errorEmptyTitle));
					return;
				}
				if (selected == null || selected.size() == 0) {
					Toast.makeText(activityRef.get(), getString(StringIds.errorNoRecipients), Toast.LENGTH_SHORT).show();
					return;
				}
				saveDraft(true);
				launchingOther = true;
				savedState = null;
				finish();
				return;
			} else if (v.getTag() == discardTag) {
				// Models are kept when a save has already run, or when the screen was started with
				// request code 217 or 218. textMapB is cleared in every case.
				if (!saveState && requestCode != 217
						&& requestCode != 218) {
					releaseModels();
				}
				// textMapB is cleared whether or not the models are released.
				ChatDataManager.textMapB.clear();
				if (uploadDialog != null) {
					uploadDialog.dismiss();
				}
				launchingOther = true;
				savedState = null;
				finish();
				return;
			} else if (v.getTag() == "QuestionComment") {
				sendPost(1);
				if (dialog != null) {
					dialog.dismiss();
				}
				return;
			}
		} else if (id == ViewIds2.dialogNegative) {// negative button- NO
			if (discardDialog != null) {
				discardDialog.dismiss();
			}
			if (v.getTag() == confirmTag) {
				// A draft is released only when isPositiveId rejects its key; otherwise it is left
				// in place.
				if (draft != null && !FeedManager.isPositiveId(draft.feedKey)) {
					releaseModels();
				}

				launchingOther = true;
				savedState = null;
				finish();
				return;
			} else if (v.getTag() != null) {
				if (v.getTag().equals(shareTag)) {
					// This local feedId shadows the field. It holds the tag text, which is equal
					// to shareTag.
					String feedId = (String) v.getTag();
					String docTitle = UiUtils.toPlainMentionText(mentionInput.getText());

					if (docTitle == null) {
						docTitle = "";
					}
					String docComment = "";
					// the docs row tag tells whether the text is a comment or a title
					if (findViewById(ViewIds2.docsRow).getTag()
							.equals("Comment")) {
						docComment = docTitle;
						docTitle = "";
					}
					DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(StringIds.messageSending),
							true, "1");
					RequestUtility.assignFileMetadata(currentPageId,
							feedId, docTitle, docComment, activityRef.get());
					return;
				} else if (v.getTag() == "QuestionComment") {
					if (dialog != null) {
						dialog.dismiss();
					}
					sendPost(0);
					return;
				}
			}
		} else if (id == ViewIds2.galleryRow || id == ViewIds2.closeButton) {
			Utility.hideKeyboard((Activity) activityRef.get());
			// While a busy indicator is showing, this click only dismisses it and the screen stays
			// open.
			if (progressDialog != null) {
				progressDialog.dismiss();
				return;
			}
			final String mentionText = mentionInput
					.getText().toString();
			// The exit dialog appears only when there is selected content or typed text. An empty
			// screen is released and closed right away.
			if (selectedItems.size() > 0 || mentionText.length() > 0) {
				showExitDialog();
			} else {
				releaseModels();
				launchingOther = true;
				savedState = null;
				finish();
			}
			return;
		} else if (id == ViewIds2.removeItemButton) {
			// A tag under the removeItemButton key means clear every attachment. Otherwise the
			// plain tag is an index into selectedItems.
			if (v.getTag(ViewIds2.removeItemButton) != null) {
				attachments.clear();
				refreshGallery();
			} else {
				removeSelectedItem(selectedItems.get(((Integer) v.getTag())));
			}
		} else if (id == ViewIds2.removeAttachmentButton) {
			FeedItem selected = selectedItems.get((Integer) v
					.getTag());
			// The attachment's type code is set to -1 before its row is reset and it is removed.
			selected.attachment.status = -1;
			Utility.resetAttachmentRow(selected,
					(LinearLayout) findViewById(ViewIds2.attachmentsContainer));
			removeAttachments(Arrays.asList(selected));
		} else if (id == ViewIds2.editItemButton) {
			showFilePreview(selectedItems.get((Integer) v.getTag()));
			return;
		} else if (id == ViewIds2.addCoworkerButton) {
			int checkId = Utility.getViewTagInt((View) mentionInput);
			if (checkId == StringIds.actionSave) {
				openAddCoworker();
			} else if (checkId == StringIds.actionUpdate) {
				ColleagueCache.getInstance();
				if (ColleagueCache.allColleagues == null) {
					Toast.makeText(getApplicationContext(), getString(StringIds.errorNoColleague), Toast.LENGTH_SHORT).show();
					return;
				}

				launchingOther = true;
				Intent i = new Intent(getApplicationContext(), AddCoworkerScreen.class);
				i.putExtra("action", 0);
				i.putExtra("list_type", 3);
				i.putStringArrayListExtra("colleague_id_list", getSelectedIds());
				startActivityForResult(i, 203);
			} else if (checkId == StringIds.actionAddCoworker) {
				openAddCoworkerForFeed();
			}

		} else if (id == ViewIds2.headerActionButton) {
			int flag = Utility.getViewTagInt((View) mentionInput);
			// Publish, message and post open the project picker with code 100, and only for a team
			// audience. Audience uses code 10. Next opens with 10 whatever the audience.
			if (flag == StringIds.actionPublish) {
				int textId = Utility.getTextTagInt(audienceText);
				if (textId == StringIds.actionTeam) {
					openProjectPicker(100);
					return;
				}
			} else if (flag == StringIds.actionMessage) {
				int textId = Utility.getTextTagInt(audienceText);
				if (textId == StringIds.actionTeam) {
					openProjectPicker(100);
					return;
				}
			} else if (flag == StringIds.actionPost) {
				int textId = Utility.getTextTagInt(audienceText);
				if (textId == StringIds.actionTeam) {
					openProjectPicker(100);
					return;
				}
			} else if (flag == StringIds.actionAudience) {
				int textId = Utility.getTextTagInt(audienceText);
				if (textId == StringIds.actionTeam) {
					openProjectPicker(10);
					return;
				}
			} else if (flag == StringIds.actionNext) {
				openProjectPicker(10);
				return;
			}
			return;
		} else if (id == ViewIds2.dateRowButton) {
			if (Utility.getViewTagInt(v) == StringIds.audienceLabel) {
				showAudienceDialog();
			}
			return;
		} else if (id == ViewIds2.descriptionRow) {
			if (isEditing) {
				int flag = Utility.getViewTagInt((View) findViewById(ViewIds2.titleLayoutId));
				if (flag == StringIds.actionNext) {
					showDescriptionMode();
					return;
				}
			}
			return;
		} else if (id == ViewIds2.noAction) {
			return;
		}

		else if (id == ViewIds2.audienceRow) {
			int flag = Utility.getViewTagInt((View) mentionInput);
			String sendLabel = getString(StringIds.audiencePrefix) + " "
					+ getString(StringIds.audienceLabel);
			// selectedIndex is 0 when the label matches "audiencePrefix audienceLabel", ignoring
			// case, else 1.
			if (sendLabel.equalsIgnoreCase("" + actionLabel.getText())) {
				selectedIndex = 0;
			} else {
				selectedIndex = 1;
			}
			if (flag == StringIds.actionAudience) {
				ArrayList<String> values = Utility.getAttachmentActions(
						(Context) activityRef.get(), true);
				setAttachmentFromList(values);
			} else {
				ArrayList<String> values = Utility.getAttachmentActions(
						(Context) activityRef.get(), false);
				setAttachmentFromList(values);
			}
			return;
		}

		else if (id == ViewIds2.uploadRow) {
			openCoworkerPicker();
			return;
		}
		else if (id == ViewIds2.choiceRowA) {
			// A row with no tag keeps the key at -1 and the click does nothing.
			int key = -1;
			if (v.getTag() != null) {
				key = (int) v.getTag();
			}
			if (key != -1) {
				launchingOther = true;
				dismissDialog();
				if (key == StringIds.mediaItemA
						|| key == StringIds.mediaItemB) {
					openCamera();
				} else if (key == StringIds.mediaItemC) {
					openAudioRecorder();
				}
			}
			return;
		} else if (id == ViewIds2.choiceRowB) {

			int key = -1;
			if (v.getTag() != null) {
				key = (int) v.getTag();
			}
			if (key != -1) {
				launchingOther = true;
				clearPendingData();
				dismissDialog();
				if (key == StringIds.imageChoice) {
					// With storage not mounted, the image and video choices do nothing and show no
					// message.
					if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
						final ArrayList<FeedItem> imageFile = new ArrayList<>();
						// keep only the images among the current attachments
						if (attachments2.size() > 0)
							for (FeedItem clt : attachments2) {
								// Attachments are split by the MIME-type prefix held in summary.
								if (clt.summary.startsWith("image")) {
									imageFile.add(clt);
								}
							}
						Intent i = new Intent(activityRef.get(), CustomGalleryActivity.class);
						i.putExtra("mediatType", "image");
						i.putExtra("selected_list",
								imageFile);
						launchingOther = true;
						startActivityForResult(i, 8);
						return;
					}

				} else if (key == StringIds.videoChoice) {
					if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
						ArrayList<FeedItem> videoFile = new ArrayList<>();
						// keep only the videos among the current attachments
						if (attachments2.size() > 0)
							for (FeedItem clt : attachments2) {
								if (clt.summary.startsWith("video")) {
									videoFile.add(clt);
								}
							}
						Intent i = new Intent(activityRef.get(), CustomGalleryActivity.class);
						i.putExtra("mediatType", "video");
						i.putExtra("selected_list",
								videoFile);
						launchingOther = true;
						startActivityForResult(i, 8);
						return;
					}

				} else if (key == StringIds.audioChoice) {

					// The audio choice opens the gallery without the storage check used for images
					// and videos.
					ArrayList<FeedItem> audioFile = new ArrayList<>();
					// keep only audio and documents among the current attachments
					if (attachments2.size() > 0)
						for (FeedItem clt : attachments2) {
							if (clt.summary.startsWith("audio")
									|| clt.summary.startsWith("application")) {
								audioFile.add(clt);
							}
						}
					Intent i = new Intent(activityRef.get(), CustomGalleryActivity.class);
					i.putExtra("mediatType", "audio");
					i.putExtra("selected_list", audioFile);
					launchingOther = true;
					startActivityForResult(i, 8);
				}
			}
			return;
		}
		else if (id == ViewIds2.cameraRow) {
			dismissDialog();

			return;
		} else if (id == ViewIds2.galleryPickerRow) {
			if (!checkRecipientsAllowed()) {
				return;
			}
			if (storageState.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
				clearPendingData();
				openFileChooser();
			} else {
				Toast.makeText(activityRef.get(), getString(StringIds.errorStorage), Toast.LENGTH_LONG).show();
			}

			return;
		}

		else if (id == ViewIds2.audioRow || id == R.id.camera_button) {
			if (!checkRecipientsAllowed()) {
				return;
			}
			openCamera();

			return;
		} else if (id == ViewIds2.galleryButton) {
			if (!checkRecipientsAllowed()) {
				return;
			}

			if (Environment.getExternalStorageState()
					.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {

				Intent i = new Intent(activityRef.get(), CustomGalleryActivity.class);
				i.putExtra("mediatType", "gallery");
				i.putExtra("fromCompose", true);
				i.putExtra("selected_list", attachments2);
				launchingOther = true;
				startActivityForResult(i, 8);
			}

			return;
		} else if (id == ViewIds2.videoRow) {
			if (!checkRecipientsAllowed()) {
				return;
			}
			openAudioRecorder();

			return;
		} else if (id == ViewIds2.gifRow) {
			if (!Engage.isGifEnabled) {
				return;
			}
			final Intent i = new Intent(activityRef.get(), GifListActivity.class);
			i.putExtra("fromShare", true);
			launchingOther = true;
			startActivityForResult(i, 10);

		} else if (id == ViewIds2.notifySwitchRow) {
			SwitchCompat notifySwitch = (SwitchCompat) optionsLayout2
					.findViewById(ViewIds2.everyoneSwitch);
			final boolean state = notifySwitch.isChecked();
			SwitchCompat rSwitch = (SwitchCompat) optionsLayout2
					.findViewById(ViewIds2.everyoneSwitch);
			rSwitch.setChecked(!state);
			// The two switches exclude each other. Turning this one on turns the protected switch
			// off; turning it off leaves the other as it is.
			if (!state) {
				final SwitchCompat sSwitch = (SwitchCompat) footerLayout
						.findViewById(ViewIds2.protectedSwitch);
				sSwitch.setChecked(false);
			}
		} else if (id == ViewIds2.protectedSwitchRow) {
			SwitchCompat notifySwitch = (SwitchCompat) footerLayout
					.findViewById(ViewIds2.protectedSwitch);
			final boolean state = notifySwitch.isChecked();
			notifySwitch = (SwitchCompat) footerLayout
					.findViewById(ViewIds2.protectedSwitch);
			notifySwitch.setChecked(!state);
			// Turning the protected switch on turns the everyone switch off.
			if (!state) {
				final SwitchCompat sSwitch = (SwitchCompat) optionsLayout2
						.findViewById(ViewIds2.everyoneSwitch);
				sSwitch.setChecked(false);
			}
		} else if (id == ViewIds2.toggleRow) {
			// Hidden rows ignore clicks.
			if (v.getVisibility() != View.VISIBLE) {
				return;
			}
			final SwitchCompat sSwitch = (SwitchCompat) notifyLayout
					.findViewById(ViewIds2.toggleSwitch);
			final boolean state = sSwitch.isChecked();
			final SwitchCompat notifySwitch = (SwitchCompat) notifyLayout
					.findViewById(ViewIds2.toggleSwitch);
			notifySwitch.setChecked(!state);
		} else if (id == ViewIds2.notifyOptionsRow) {
			if (v.getVisibility() != View.VISIBLE) {
				return;
			}
			final TextView text = (TextView) findViewById(ViewIds2.notifyOptionsText);
			final AlertDialog.Builder alert = new AlertDialog.Builder(
					activityRef.get(), EngageResourceIdsPrimary.alertDialogTheme);
			alert.setTitle("Notification Options");
			alert.setIcon(0);
			final String[] arr = { getString(StringIds.notifyOptionA),
					getString(StringIds.notifyOptionB) };
			// checkState is the index preselected in the two-item list. It starts at 1, the second
			// option.
			alert.setSingleChoiceItems(arr, checkState,
					new TextOptionClickListener(this, text, arr))
					.create().show();

		} else if (id == ViewIds2.expiryRow) {
			// The expiry counts as set only when expiryTime is non-zero.
			boolean expiry = (expiryTime != 0L);
			String date = "";
			if (draft != null) {
				date = draft.createdTime;
			} else if (feed != null) {
				date = feed.createdTime;
			}
			// seconds to milliseconds
			if (date.length() == 10) {
				// A 10-digit seconds value gets three zeros and becomes the 13-digit millisecond
				// form that Long.parseLong feeds to setMinDate.
				date = date + "000";
			}
			// default expiry: three days from now, cut down to the hour
			long defExp = System.currentTimeMillis() + 259200000L;
			try {
				Date myDate = new Date(defExp);
				// The pattern has no minutes or seconds, so formatting and parsing back drops
				// them: a default of 14:37:12 comes back as 14:00:00. The "hh a" pair keeps the
				// hour unambiguous across noon.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"dd MMMM yyyy hh a");
				final String dateServerConsistent = formatter.format(myDate);
				myDate = formatter.parse(dateServerConsistent);
				defExp = myDate.getTime();
			} catch (final Exception e) {
				// If the round trip fails, the default is still three days ahead but not cut to
				// the hour.
				defExp = System.currentTimeMillis() + 259200000L;
			}
			// The picker opens on the current expiry if one is set, else on the rounded default.
			// It cannot go earlier than the item's creation time. Clearing is offered only when an
			// expiry already exists.
			new DatePickerBuilder(
					getSupportFragmentManager())
					.setListener(dateListener)
					.setInitialDate(new Date(expiryTime != 0L ? expiryTime : defExp))
					.setMinDate(Long.parseLong(date)).setClearable(expiry).build().show();
			return;
		} else if (id == ViewIds2.blogSettingsRow) {
			launchingOther = true;
			Intent i = new Intent(activityRef.get(), BlogSettingActivity.class);
			// Settings already saved from an earlier visit are sent back to the settings screen.
			if (savedState != null) {
				i.putExtras(savedState);
			}
			// toEveryone is set to true only for actionEveryoneAlt. For any other label besides
			// actionTeam the extra is left out.
			int id2 = Utility.getTextTagInt(actionLabel);
			if (id2 == StringIds.actionTeam) {
				i.putExtra("toEveryone", false);
				if (group != null) {
					i.putExtra("isTeamAdmin", group.isTeamAdmin);
				}
			} else if (id2 == StringIds.actionEveryoneAlt) {
				i.putExtra("toEveryone", true);
			}
			startActivityForResult(i, 9);
		}
		else if (id == R.id.campaign_picker) {
			openCampaignPicker();
		}
		else if (id == ViewIds2.docsRow) {
			Intent i = new Intent(activityRef.get(), DocsListActivity.class);
			i.putExtra("isShareFlow", true);
			// The docs list is opened in share mode with "0" as its doc id.
			i.putExtra("intentDocId", "0");
			launchingOther = true;
			startActivityForResult(i, 100);
		}

	}

    private final ArrayList<FeedItem> oldList5 = new ArrayList<FeedItem>();
    private final ArrayList<FeedItem> oldList6 = new ArrayList<FeedItem>();
    private final ArrayList<FeedItem> mAttachmentList = new ArrayList<FeedItem>();
    MentionMultiAutoCompleteTextView composeText;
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

             FeedManager.getInstance();
             // If the conversation is not cached yet, a list entry is created and the lookup is
             // repeated. The second lookup can still return null, which the next check allows for.
             MessageItem feedEntry = FeedManager.getFeed(feedId);
             if(feedEntry == null){
                 ArrayList<Colleague> list = selectedRecipients;
                 addListEntry(feedId, Engage.currentUserId, "", Utility.getUserName(activityRef.get()), String.valueOf(System.currentTimeMillis()), "", getLoggedInUserId(), joinItemNames(list));
                 FeedManager.getInstance();
                 feedEntry = FeedManager.getFeed(feedId);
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
                 attachmentSession.source = pendingComment;
                 attachmentSession.type = "comment";
                 attachmentSession.key = pendingComment.title;
                 attachmentSession.url = feedId;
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
        ArrayList<Colleague> list = selectedRecipients;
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

                    FeedManager.getInstance();
                    ChatThread dFeed =  (ChatThread) FeedManager.getFeed(feedId);
                    dFeed.removeAttachment(joinItemKeys(list));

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
                            ((MessageItem) session.source).displayName = mentionText;
                            ((ChatThread)draft).archived2 = isClose;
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
                    FeedManager.getInstance();
                    // The local entry was just written by addListEntry, so the draft is replaced
                    // with that cached feed before its fields are set.
                    draft = FeedManager.getFeed(feedId);
                    ((ChatThread) draft).label = subject;
                    draft.tags2.clear();
                    draft.tags2.add(getSenderId());
                    draft.attachmentStatus = 1;

                    ((ChatThread) draft).removeAttachment(joinItemKeys(list));
                    ((ChatThread) draft).archived2 = isClose;
                    // Update upload queue manager
                    UploadQueueManager.getInstance();
                    // The session's display name is updated and the session marked as updated
                    // before the draft is enqueued.
                    MediaItemGroup session = UploadQueueManager.findGroup(attachmentSession.key);
                    // Update display name
                    ((MessageItem) session.source).displayName = mentionText;
                    session.updated = true;

                    UploadQueueManager.getInstance().enqueue(draft);

                    // isClose selects updateFeed over insertFeed for the cached conversation. The
                    // same flag is stored as archived2 above.
                    if(!isClose){
                        FeedManager.getInstance();
                        FeedManager.getInstance();
                        FeedManager.putItem((ChatThread) FeedManager.getFeed(feedId));
                    }else{
                        FeedManager.getInstance();
                        FeedManager.getInstance();
                        FeedManager.updateItemInList((ChatThread) FeedManager.getFeed(feedId));
                    }
                    finishWithResult();
                }
            } else {
                String jsn = Utility.buildMessageJson("", "", Engage.currentUserId,
                        Utility.getUserName(activityRef.get()), "", "LST", "Android", "", "", mentionText, "");
                addListEntry(feedId, Engage.currentUserId, mentionText, Utility.getUserName(activityRef.get()),
                        String.valueOf(System.currentTimeMillis()), jsn,
                        getLoggedInUserId(), joinItemNames(list));

                FeedManager.getInstance();
                ChatThread dFeed = (ChatThread) FeedManager.getFeed(feedId);
                dFeed.removeAttachment(joinItemKeys(list));


                if(!isClose){
                    FeedManager.getInstance();
                    FeedManager.getInstance();
                    FeedManager.putItem((ChatThread) FeedManager.getFeed(feedId));
                }else{
                    FeedManager.getInstance();
                    FeedManager.getInstance();
                    FeedManager.updateItemInList((ChatThread) FeedManager.getFeed(feedId));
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
                                ((MessageItem) session.source).displayName = mentionText;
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
                        ((MessageItem) session.source).displayName = mentionText;
                        session.updated = true;

                        UploadQueueManager.getInstance().enqueue(draft);

                        // Saves, updates and notifies in this order. The text-only path below
                        // notifies before it updates.
                        FeedManager.getInstance(); FeedManager.addFeedWithFlag(draft, true);
                        FeedManager.getInstance(); FeedManager.updateFeed(draft);
                        FeedManager.getInstance(); FeedManager.notifyFeedChanged(draft);

                        finishWithResult();
                    }
                } else {
                    String jsn = Utility.buildMessageJson(currentFeed.userId, currentFeed.title,
                            Engage.currentUserId, Utility.getUserName(activityRef.get()), "", "WAL", "Android", "","",mentionText,"");
                    addMessageItem(feedId, "WAL", Engage.currentUserId, mentionText, "",
                            "", Utility.getUserName(activityRef.get()), currentFeed.title, String.valueOf(System.currentTimeMillis()), "", "",
                            jsn, getLoggedInUserId(), "", "", 0, "false");

                    FeedManager.getInstance(); FeedManager.addFeedWithFlag(draft, true);
                    FeedManager.getInstance(); FeedManager.notifyFeedChanged(draft);
                    FeedManager.getInstance(); FeedManager.updateFeed(draft);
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
                            ((MessageItem) session.source).displayName = mentionText;
                            ((MessageItem) session.source).groupIds = selectedIds;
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
                    ((MessageItem) session.source).displayName = mentionText;
                    ((MessageItem) session.source).groupIds = selectedIds;
                    session.updated = true;

                    UploadQueueManager.getInstance().enqueue(draft);

                    FeedManager.getInstance(); FeedManager.updateFeed(draft);
                    FeedManager.getInstance(); FeedManager.notifyFeedChanged(draft);
                    // The team feed is refreshed only when loadAppType returns 7.
                    if(EngageApp.loadAppType() == 7) {
                        FeedManager.getInstance(); FeedManager.refreshTeamFeed(draft);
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

                FeedManager.getInstance(); FeedManager.updateFeed(draft);
                FeedManager.getInstance(); FeedManager.notifyFeedChanged(draft);
                if(EngageApp.loadAppType() == 7) {
                    FeedManager.getInstance(); FeedManager.refreshTeamFeed(draft);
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
	MentionMultiAutoCompleteTextView shareInput;

	/**
	 * Plain share. Empty or null text only shows a toast, so nothing is recorded or sent. With
	 * isGroup the activity is tagged "GRP" with the group's name, id and type, and requestType 202
	 * is used. Otherwise it is tagged "FAV" with empty group fields.
	 */
	private void shareTo(String shareweb,boolean isGroup) 
	{
		if(shareweb==null||shareweb.length()<=0)
		{
			String msg = getString(R.string.str_share_empty) + " " + getString(R.string.str_share_hint);
			Utility.showToast((Context) activityRef.get(),msg);
			return;
		}
		lastText = shareweb;
		if(isGroup)
		{
			if(attachments2.size()>0 ||  selectedGroups.size()>0)
			{
				// No upload session exists here. getAttachmentInfo returns the attachment payload
				// string in data[0] and a list of ids in data[1]. With no ids, the payload from
				// data[0] is sent directly.
				if(attachmentSession==null)
				{
					draft.attachmentStatus=1;
					Object data[]=Utility.getAttachmentInfo((Object) draft);
					ArrayList<String> ids=(ArrayList<String>) data[1];
					if(ids!=null&&ids.size()>0)
					{
						if(selectedItems.size()>0)
						{
							addAttachments(selectedItems);
							String dstring = Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),
										  "","GRP","Android",group.name,"",shareweb,group.id);
							addMessageItem(feedId,"GRP",Engage.displayName,shareweb,group.id,group.name,Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),String.valueOf(group.type),"",dstring,getLoggedInUserId(),"","",0,"false");
							
							draft.groupIcon=group.iconUrl;
							draft.visibility = resolveAudience(group);
							draft.sortMode=202;
							String aa=getSenderId();
							draft.tags2.add(aa);
							UploadQueueManager uq=UploadQueueManager.getInstance();
							// The session message gets its text and recipients before ready is
							// set, so it is never marked ready with stale fields.
							MediaItemGroup message=uq.getSession(attachmentSession.serialId);
							((MessageItem) message.source).text=shareweb;
							((MessageItem) message.source).groupIds=selectedIds;
							message.expanded=true;
						}
					}else{
						
						com.ms.engage.utils.RequestUtility.sendGroupShare((String)data[0],shareweb,202,selectedIds,feedId, resolveAudience(group),getSenderId(),activityRef.get());
					}
					
					finishWithResult();
					return;
				}
				
				
				String dstring = Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),
									  "","GRP","Android",group.name,"",shareweb,group.id);
				addMessageItem(feedId,"GRP",Engage.displayName,shareweb,group.id,group.name,Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),String.valueOf(group.type),"",dstring,getLoggedInUserId(),"","",0,"false");
				
				draft.attachmentStatus=1;
				draft.groupIcon=group.iconUrl;
				draft.visibility = resolveAudience(group);
				draft.sortMode=202;
				String aa=getSenderId();
				draft.tags2.add(aa);
				
				UploadQueueManager uq=UploadQueueManager.getInstance();
				MediaItemGroup message=uq.getSession(attachmentSession.serialId);
				((MessageItem) message.source).text=shareweb;
				((MessageItem) message.source).groupIds=selectedIds;
				message.expanded=true;
				// The draft is added to the feed and the conversation after it is enqueued. App
				// type 7 also puts it in the team feed.
				uq=UploadQueueManager.getInstance();
				uq.enqueue(draft);
				
				FeedManager.getInstance().addFeed(draft);
				FeedManager.getInstance().addToConversation(draft);
				if(EngageApp.getAppType() == 7)
					FeedManager.getInstance().addToTeamFeed(draft);
				
				finishWithResult();
				
				return;
			}else{
				
				String dstring = Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),
											  "","GRP","Android",group.name,"",shareweb,group.id);
				
				addMessageItem(feedId,"GRP",Engage.displayName,shareweb,group.id,group.name,Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),String.valueOf(group.type),"",dstring,getLoggedInUserId(),"","",0,"false");
			
				draft.groupIcon=group.iconUrl;
				draft.visibility = resolveAudience(group);
				draft.sortMode=202;
				String aa=getSenderId();
				draft.tags2.add(aa); 
				new StringBuilder("retTRY request ==> CATEGORY === null  projectId = ").append(group.id)
						.append("  Request TYpe = 202");
				
				FeedManager.getInstance().addFeed(draft);
				FeedManager.getInstance().addToConversation(draft);
				if(EngageApp.getAppType() == 7)
					FeedManager.getInstance().addToTeamFeed(draft);
				// "[]" stands in for the attachment payload when nothing is attached.
				com.ms.engage.utils.RequestUtility.sendGroupShare("[]",shareweb,202,selectedIds, feedId,resolveAudience(group),getSenderId(),activityRef.get());
				finishWithResult();
				return;
			}
		}
		else 
		{	
			if(attachments2.size()>0 ||  selectedGroups.size()>0)
			{
				if(attachmentSession==null)
				{
					draft.attachmentStatus=1;
					Object data[]=Utility.getAttachmentInfo((Object) draft);
					ArrayList<String> ids=(ArrayList<String>) data[1];
					if(ids!=null&&ids.size()>0)
					{
						if(selectedItems.size()>0)
						{
							addAttachments(selectedItems);
							String dstring = Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),
									  "","FAV","Android","","",shareweb,"");
							addMessageItem(feedId,"FAV",Engage.displayName,shareweb,"","",Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),"","",dstring,getLoggedInUserId(),"","",0,"false");
							
							UploadQueueManager uq=UploadQueueManager.getInstance();
							MediaItemGroup message=uq.getSession(attachmentSession.serialId);
							((MessageItem) message.source).text=shareweb;
							message.expanded=true;

							String aa=getSenderId();
							draft.tags2.add(aa); 
						}
					}else{
						// Non-group shares send no recipient list and no audience, only the text,
						// feed id and sender.
						com.ms.engage.utils.RequestUtility.sendShare((String)data[0], shareweb, feedId,getSenderId(),activityRef.get());
					}
				
					finishWithResult();
					return;
				}
				String dstring = Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),"","FAV","Android","","",shareweb,"");
				addMessageItem(feedId,"FAV",Engage.displayName,shareweb,"","",Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),"","",dstring,getLoggedInUserId(),"","",0,"false");
				
				draft.attachmentStatus=1;
				UploadQueueManager uq=UploadQueueManager.getInstance();
				MediaItemGroup message=uq.getSession(attachmentSession.serialId);
				if(message!=null)
				{
					((MessageItem) message.source).text=shareweb;
					message.expanded=true;
				}
				uq=UploadQueueManager.getInstance();
				uq.enqueue(draft);
				FeedManager.getInstance().addFeed(draft);
				FeedManager.getInstance().addToConversation(draft);
				if(EngageApp.getAppType() == 7)
					FeedManager.getInstance().addToTeamFeed(draft);
				draft.tags2.add(getSenderId());
				finishWithResult();
				return;
			}
			
			String dstring = Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),
					  "","FAV","Android","","",shareweb,"");
			
			addMessageItem(feedId,"FAV",Engage.displayName,shareweb,"","",Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),"","",dstring,getLoggedInUserId(),"","",0,"false");	
			
			draft.attachmentStatus=1;
			FeedManager.getInstance().addFeed(draft);
			FeedManager.getInstance().addToConversation(draft);
			if(EngageApp.getAppType() == 7)
				FeedManager.getInstance().addToTeamFeed(draft);
			com.ms.engage.utils.RequestUtility.sendShare("[]", shareweb, feedId,getSenderId(),activityRef.get());
			
			finishWithResult();
		}
	}
	
	/**
	 * The action label's text resource selects the mode. "Submit to" needs at least one selected
	 * id, or it only shows a toast. "Submit" shares without a group. Any other label does nothing.
	 */
	private void onShareClick() 
	{ 
		String  shareweb=UiUtils.toPlainMentionText(shareInput.getText()); 
		int status=Utility.getTextResourceId(actionLabel);
		if(status==R.string.str_share_submit_to)
		{
			if(selectedIds==null||selectedIds.isEmpty())
			{
				Utility.showToast((Context) activityRef.get(),getString(R.string.str_share_p_group));
			}else{ 
				shareWithOptions(shareweb, true);
			}
		}else if(status==R.string.str_share_submit) 
		{
			shareWithOptions(shareweb, false);
		}
		
	}
	
	/**
	 * Share with answer options. The steps match shareTo, but the activity type is "O" and the
	 * location, verifiable, notify and expiry settings travel with the request. When the label
	 * field is visible, its text goes through validateOptions. A non-empty result is an error
	 * message shown as a toast, and the share stops.
	 */
	private void shareWithOptions(String msg,boolean isGroup)
	{
		if(msg==null||msg.length()<=0)
		{
			String s1 = getString(R.string.str_share_empty) + " " + getString(R.string.str_share_question_hint);
			Utility.showToast((Context) activityRef.get(),s1);
			return;
		}
		lastText=msg;
		if(isGroup)
		{
			 
			if(attachments2.size()>0 || selectedGroups.size()>0)
			{
				 
				if(attachmentSession==null)
				{
					String label="",error="";
					if(isLabelVisible())
					{
						label=titleInput.getText().toString().trim();
						error=UiUtils.validateMentionTokens(label, (Activity) activityRef.get());
					}
					if(error.length()==0)
					{
						int type=Utility.getTextResourceId(actionLabel);
						
						// The switches are sent as the strings "YES"/"NO". answer is "YES" exactly
						// when custom options are shown.
						String location=((SwitchCompat) attachmentContainer.findViewById(R.id.switch_location)).isChecked()?"YES":"NO";
						String answer= isLabelVisible()?"YES":"NO";
						String verifiable=((SwitchCompat) optionsLayout2.findViewById(R.id.switch_verifiable)).isChecked()?"YES":"NO";
						String notify;
						
						// The notify switch wins when its row is visible. Otherwise the
						// check-state value is used, which may be "".
						if(notifyLayout.getVisibility() == View.VISIBLE)
							notify = ((SwitchCompat) notifyLayout.findViewById(R.id.switch_notify)).isChecked()?"YES":"NO";
						else
							notify = getCheckState();  
						
						draft.attachmentStatus=1;
						Object data[]=Utility.getAttachmentInfo((Object)draft);
						ArrayList<String> ids=(ArrayList<String>) data[1];
					
						if(ids!=null&&ids.size()>0)
						{
							if(selectedItems.size()>0)
							{
								addAttachments(selectedItems);
								String dstring=Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),
												"O","GRP","Android",group.name,"",msg,group.id);
								
								addMessageItem(feedId,"GRP",Engage.displayName,msg,group.id,group.name,Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),String.valueOf(group.type),"O",dstring,getLoggedInUserId(),"","",0,"false");
								
								draft.visibility = resolveAudience(group);
								
								fillRequestOptions();
								UploadQueueManager uq=UploadQueueManager.getInstance();
								MediaItemGroup message=uq.getSession(attachmentSession.serialId);
								
								((MessageItem) message.source).text=msg;
								((MessageItem) message.source).groupIds=selectedIds;
								message.expanded=true;						
							}
						}else{
							if(isGroup)
								draft.visibility = resolveAudience(group);
							else 
								draft.visibility="";
							fillRequestOptions();
							// expiryTime is sent in whole seconds by integer division: 90500
							// becomes "90", and 0 becomes "" (no expiry).
							com.ms.engage.utils.RequestUtility.sendOptionShare(msg,selectedIds,draft.visibility,location,expiryTime!=0?expiryTime/1000+"":"",label,answer,verifiable,(String)data[0],type,feedId,activityRef.get(), notify);
						}
						
						
						finishWithResult();
						
						return;
					}
					else
					{
						Utility.showToast((Context) activityRef.get(),error);
						return;
					}
				} 
				// On this path title holds the validation error, not the label text. An empty
				// string means the options are valid.
				String title="";
				if(isLabelVisible())
				{
					title=UiUtils.validateMentionTokens(titleInput.getText().toString().trim(), (Activity) activityRef.get());
				}
				if(title.length()==0)
				{
					String dstring=Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),
										 "O","GRP","Android",group.name,"",msg,group.id);				
					
					addMessageItem(feedId,"GRP",Engage.displayName,msg,group.id,group.name,Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),String.valueOf(group.type),"O",dstring,getLoggedInUserId(),"","",0,"false");
					
					draft.visibility = resolveAudience(group);
					draft.attachmentStatus=1;
					
					fillRequestOptions();
													
					UploadQueueManager uq=UploadQueueManager.getInstance();
					MediaItemGroup message=uq.getSession(attachmentSession.serialId);
					((MessageItem) message.source).text=msg;
					((MessageItem) message.source).groupIds=selectedIds;
					message.expanded=true;
					uq.enqueue(draft);
					
					FeedManager.getInstance().addFeed(draft);
					FeedManager.getInstance().addToConversation(draft);
					if(EngageApp.getAppType() == 7)
						FeedManager.getInstance().addToTeamFeed(draft);
					finishWithResult();
					
					return;
				}else 
				{
					Utility.showToast((Context) activityRef.get(),title);
					return;
				}			
			}
			else
			{
				String label="",error="";
				if(isLabelVisible())
				{
					label=titleInput.getText().toString().trim();
					error=UiUtils.validateMentionTokens(label, (Activity) activityRef.get());
				}
				if(error.length()==0)
				{
					int type=Utility.getTextResourceId(actionLabel);
			
					String location=((SwitchCompat) attachmentContainer.findViewById(R.id.switch_location)).isChecked()?"YES":"NO";
					String answer= isLabelVisible()?"YES":"NO";
					String verifiable=((SwitchCompat) optionsLayout2.findViewById(R.id.switch_verifiable)).isChecked()?"YES":"NO";
					String dstring=Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),
							 "O","GRP","Android",group.name,"",msg,group.id);				
					
					addMessageItem(feedId,"GRP",Engage.displayName,msg,group.id,group.name,Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),String.valueOf(group.type),"O",dstring,getLoggedInUserId(),"","",0,"false");
					draft.visibility = resolveAudience(group);
					
					String notify;
					if(notifyLayout.getVisibility() == View.VISIBLE)
						notify = ((SwitchCompat) notifyLayout.findViewById(R.id.switch_notify)).isChecked()?"YES":"NO"; 
					else
						notify = getCheckState();  
																						
					// fillRequestOptions runs before the draft reaches the feed, so the local copy
					// already carries its options and vote counts.
					fillRequestOptions();
					FeedManager.getInstance().addFeed(draft);
					FeedManager.getInstance().addToConversation(draft);
					if(EngageApp.getAppType() == 7)
						FeedManager.getInstance().addToTeamFeed(draft);
					
					com.ms.engage.utils.RequestUtility.sendOptionShare(msg,selectedIds,draft.visibility,location,expiryTime!=0?expiryTime/1000+"":"",label,answer,verifiable,"[]",type,feedId,activityRef.get(),notify);
					finishWithResult();
					
					return;					
				}
				else
				{
					Utility.showToast((Context) activityRef.get(),error);
					return;
				}
				
			}
		}
		else
		{
			if(attachments2.size()>0  || selectedGroups.size()>0)
			{
			
			
				if(attachmentSession==null)
				{
					String label="",error="";
					if(isLabelVisible())
					{
						label=titleInput.getText().toString().trim();
						error=UiUtils.validateMentionTokens(label, (Activity) activityRef.get());
					}
					if(error.length()==0)
					{
						int  type=Utility.getTextResourceId(actionLabel);
						
						String location=((SwitchCompat) attachmentContainer.findViewById(R.id.switch_location)).isChecked()?"YES":"NO";
						String answer= isLabelVisible()?"YES":"NO";
						String verifiable=((SwitchCompat) optionsLayout2.findViewById(R.id.switch_verifiable)).isChecked()?"YES":"NO";
						
						String notify;
						if(notifyLayout.getVisibility() == View.VISIBLE)
							notify = ((SwitchCompat) notifyLayout.findViewById(R.id.switch_notify)).isChecked()?"YES":"NO";
						else
							notify = getCheckState();						
						
						draft.attachmentStatus=1;
						Object data[]=Utility.getAttachmentInfo((Object)draft);
						ArrayList<String> ids=(ArrayList<String>) data[1];
					
						if(ids!=null&&ids.size()>0)
						{
							if(selectedItems.size()>0)
							{
								addAttachments(selectedItems);
								
								if(isGroup)
								{
									String dstring=Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),
														"O","GRP","Android",group.name,"",msg,group.id); 
									
									addMessageItem(feedId,"GRP",Engage.displayName,msg,group.id,group.name,Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),String.valueOf(group.type),"O",dstring,getLoggedInUserId(),"","",0,"false");
									draft.visibility = resolveAudience(group);
								}
								else
								{
									String dstring=Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),
											"O","FAV","Android","","",msg,"");
									addMessageItem(feedId,"GRP",Engage.displayName,msg,"","",Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),"","O",dstring,getLoggedInUserId(),"","",0,"false"); 
									
									draft.visibility = "";
								}
									
									
								fillRequestOptions(); 
						
								UploadQueueManager uq=UploadQueueManager.getInstance();
								MediaItemGroup message=uq.getSession(attachmentSession.serialId);
								((MessageItem) message.source).text=msg;
								((MessageItem) message.source).groupIds=selectedIds;
								message.expanded=true;
								
							}
						}else{
							if(isGroup)
								draft.visibility = resolveAudience(group);
							else
								draft.visibility = "";
							fillRequestOptions();
							com.ms.engage.utils.RequestUtility.sendOptionShare(msg,selectedIds,draft.visibility,location,expiryTime!=0?expiryTime/1000+"":"",label,answer,verifiable,(String)data[0],type,feedId,activityRef.get(), notify);
						}
				
				
						finishWithResult();
						
						return;
					}
					else
					{
						Utility.showToast((Context) activityRef.get(),error);
						return;
					}
				} 
				String title="";
				if(isLabelVisible())
				{
					title=UiUtils.validateMentionTokens(titleInput.getText().toString().trim(), (Activity) activityRef.get());
				}
				if(title.length()==0)
				{
					if(isGroup)
					{
						String dstring=Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),
											"O","GRP","Android",group.name,"",msg,group.id);
						
						addMessageItem(feedId,"GRP",Engage.displayName,msg,group.id,group.name,Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),String.valueOf(group.type),"O",dstring,getLoggedInUserId(),"","",0,"false");
						draft.visibility = resolveAudience(group);
					}else{
						String dstring=Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),
								"O","FAV","Android","","",msg,"");
						addMessageItem(feedId,"GRP",Engage.displayName,msg,"","",Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),"","O",dstring,getLoggedInUserId(),"","",0,"false");
						draft.visibility = "";
					}
					draft.attachmentStatus=1;
					fillRequestOptions();													
					
					UploadQueueManager uq=UploadQueueManager.getInstance();
					MediaItemGroup message=uq.getSession(attachmentSession.serialId);
					((MessageItem) message.source).text=msg;
					((MessageItem) message.source).groupIds=selectedIds;
					message.expanded=true;
					uq.enqueue(draft);
					
					FeedManager.getInstance().addFeed(draft);
					FeedManager.getInstance().addToConversation(draft);
					if(EngageApp.getAppType() == 7)
						FeedManager.getInstance().addToTeamFeed(draft);
					finishWithResult();
					return;
				}else
				{
					Utility.showToast((Context) activityRef.get(),title);
					return;
				}
			}
			else
			{
				String label="",error="";
				if(isLabelVisible())
				{
					label=titleInput.getText().toString().trim();
					error=UiUtils.validateMentionTokens(label, (Activity) activityRef.get());
				}
				if(error.length()==0)
				{
					int  type=Utility.getTextResourceId(actionLabel);
			
					String location=((SwitchCompat) attachmentContainer.findViewById(R.id.switch_location)).isChecked()?"YES":"NO";
					String answer= isLabelVisible()?"YES":"NO";
					String verifiable=((SwitchCompat) optionsLayout2.findViewById(R.id.switch_verifiable)).isChecked()?"YES":"NO";
					
					if(isGroup)
					{
						String dstring=Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),
										"O","GRP","Android",group.name,"",msg,group.id);
																														
						addMessageItem(feedId,"GRP",Engage.displayName,msg,group.id,group.name,Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),String.valueOf(group.type),"O",dstring,getLoggedInUserId(),"","",0,"false");
						draft.visibility = resolveAudience(group);
					}else{
						String dstring=Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),
											"O","FAV","Android","","",msg,"");
												addMessageItem(feedId,"GRP",Engage.displayName,msg,"","",Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),"","O",dstring,getLoggedInUserId(),"","",0,"false");
						draft.visibility = "";
					}
						
					String notify;
					if(notifyLayout.getVisibility() == View.VISIBLE)
						notify = ((SwitchCompat) notifyLayout.findViewById(R.id.switch_notify)).isChecked()?"YES":"NO";
					else
						notify = getCheckState(); 
					
					
					fillRequestOptions();
					FeedManager.getInstance().addFeed(draft);
					FeedManager.getInstance().addToConversation(draft);
					if(EngageApp.getAppType() == 7)
						FeedManager.getInstance().addToTeamFeed(draft);
					
					com.ms.engage.utils.RequestUtility.sendOptionShare(msg,selectedIds,draft.visibility,location,expiryTime!=0?expiryTime/1000+"":"",label,answer,verifiable,"[]",type,feedId,activityRef.get(),notify);
					finishWithResult();
					 
					return;					
				}
				else
				{
					Utility.showToast((Context) activityRef.get(),error);
					return;
				}
				
			}
		} 
		
	}
	
	// Copies the option switches and the answer choices into the draft message.
	private void fillRequestOptions()
	{
		// Same conversion as the request: 90500 becomes "90", and 0 gives "".
		draft.expiry=expiryTime!=0?expiryTime/1000+"":"";
		draft.verifiable=((SwitchCompat) optionsLayout2.findViewById(R.id.switch_verifiable)).isChecked();
		draft.locationEnabled=((SwitchCompat) attachmentContainer.findViewById(R.id.switch_location)).isChecked();
		// Same rule as in shareWithOptions: the visible notify switch gives "YES"/"NO", otherwise
		// getCheckState.
		draft.notify = notifyLayout.getVisibility() == View.VISIBLE? (((SwitchCompat) notifyLayout.findViewById(R.id.switch_notify)).isChecked()?"YES":"NO") : getCheckState();  
		ArrayList<String> ques=new ArrayList<String>();
		
		// Vote counts keyed by option index, all starting at 0.
		HashMap<Integer,Integer>	list=new HashMap<Integer, Integer>();
		draft.hasOptions= isLabelVisible();
		if(draft.hasOptions)
		{
			// Custom answers are entered comma separated in the title field
			Vector<String> filterTo = Utility.split(Utility.cleanText(titleInput.getText().toString().trim()), ",");
			int size=filterTo.size();
			ques=new ArrayList<String>();
			for (int i = 0; i < size; i++) 
			{
				// One zero-vote entry per index, so indexes 0..size-1 line up with the options
				// added below. For example, two pieces give {0:0, 1:0}.
				list.put(i, 0);
			}
			ques.addAll(filterTo);
		}
		else
		{
			// Without custom answers the options are "", "Yes", "No", "Maybe" at indexes 0 to 3.
			// Index 0 is an empty entry that still gets a vote slot.
			ques= new ArrayList<String>(4);
			ques.add(0, "");
			list.put(0, 0);
			ques.add(1, "Yes");
			ques.add(2, "No");
			ques.add(3, "Maybe");
			list.put(1, 0);
			list.put(2, 0);
			list.put(3, 0);
		}
		// Appended to whatever the draft's lists already hold, not a replacement.
		draft.options.addAll(ques);
		draft.optionVotes.putAll(list);
	}
	
	/**
	 * Returns "" when the check-state row is hidden, so the request carries no check value. When
	 * it is visible, it returns "1" for checkState 1 and "0" for anything else.
	 */
	private String getCheckState() 
	{
		View v = findViewById(R.id.check_state_layout);
		if(v.getVisibility() == View.VISIBLE)
		{
			String state = null;
			switch(checkState)
			{
				case 0:
					state =  "0";
					break;
				case 1:
					state =  "1";
					break;
				default:
					state =  "0";
					break;
			}
			return state;
		}
		else
			return "";
	} 
	
	/**
	 * Link share with a comment. A blank comment is rejected before the shared text is checked. An
	 * empty shared text then shows the R.string.type toast.
	 */
	private void shareText()
	{
		commentText = ((EditText) findViewById(R.id.comment_text)).getText().toString();
		PageItem pgItem = null;
		
		// The page comes from the first selected id only. The page cache is the fallback when
		// getPage returns null.
		if(selectedIds.size()>0)
		{
			pgItem = ConversationCache2.getPage(selectedIds.get(0));
			
			if(pgItem==null)
			{
				pgItem=((PageItem) ConversationCache2.pageCache.get(selectedIds.get(0)));
			}
		} 
		
		String  shareweb=UiUtils.toPlainMentionText(shareInput.getText());
		if( commentText!= null && commentText.trim().length()==0)
		{
			Utility.showToast((Context) activityRef.get(), getString(R.string.str_share_comment));
			return;
		}
		if(shareweb!=null &&shareweb.length()>0)
		{
			lastText=shareweb; 
			
			if(attachments2.size()>0 || selectedGroups.size()>0)
			{
				if(attachmentSession==null)
				{
					draft.attachmentStatus=1;
					Object data[]=Utility.getAttachmentInfo((Object) draft);
					ArrayList<String> ids=(ArrayList<String>) data[1];
				
					// HTML activity line. The "in <page>" link is added only when a page was found
					// and its name is not empty, and the shared-at-level wording is chosen by the
					// same test.
					String map = "<font color='3355443'><b>"+Engage.displayName+"</b></font> <font color='3355443"+"'>";
					map += getString(pgItem != null && !pgItem.name.isEmpty()?R.string.str_hasSharedAtSpecificLevel:R.string.str_hasShared);
					map += pgItem != null && !pgItem.name.isEmpty()?"  in <font color='3355443'><b>"+UiUtils.projectLink(pgItem.id, pgItem.name)+"</b></font> </font>":"";
					
					if(ids!=null&&ids.size()>0)
					{
						if(selectedItems.size()>0)
						{
							addAttachments(selectedItems);
							// The shown text is converted with toDisplayText, while the request
							// uses toRequestText.
							addMessageItem(feedId,"GRP",Engage.displayName,Utility.toDisplayText(shareweb),"","",Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),"N","I",map,getLoggedInUserId(),"Y","Y",1,"Y");
							draft.comment = commentText;
							draft.contactName = contactName;
							if(pgItem != null)
							{
								draft.pageId = pgItem.id;
							}
							UploadQueueManager uq=UploadQueueManager.getInstance();
							MediaItemGroup message=uq.getSession(attachmentSession.serialId);
							((MessageItem) message.source).text=shareweb;
							message.expanded=true;
						}
					} 
					else
					{ 
						// The page id is passed only when a page was resolved, otherwise null.
						com.ms.engage.utils.RequestUtility.sendLinkShare((String)data[0], Utility.toRequestText(shareweb),commentText ,"false",  feedId, (RequestProcessor) activityRef.get(),contactName, pgItem!=null ? pgItem.id : null); 	
					}
					
					finishWithResult();
					return;
				}
				
				String map = "<font color='3355443'><b>"+Engage.displayName+"</b></font> <font color='3355443"+"'>";
				map += getString(pgItem != null && !pgItem.name.isEmpty()?R.string.str_hasSharedAtSpecificLevel:R.string.str_hasShared);
				map += pgItem != null && !pgItem.name.isEmpty()?"  in <font color='3355443'><b>"+UiUtils.projectLink(pgItem.id, pgItem.name)+"</b></font> </font>":"";
				
				addMessageItem(feedId,"GRP",Engage.displayName,Utility.toDisplayText(shareweb),"","",Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),"N","I",map,getLoggedInUserId(),"Y","Y",1,"Y");
				draft.comment = commentText;
				draft.contactName = contactName;
				draft.attachmentStatus=1;
				if(pgItem != null)
				{
					draft.pageId = pgItem.id;
				}
				UploadQueueManager uq=UploadQueueManager.getInstance();
				MediaItemGroup message=uq.getSession(attachmentSession.serialId);
				
				// The session message is updated only if the session still exists. The draft is
				// enqueued either way.
				if(message!=null)
				{
					((MessageItem) message.source).text=shareweb;
					message.expanded=true;
				}
				uq=UploadQueueManager.getInstance();
				uq.enqueue(draft);
				// Link shares are never added to the team feed, unlike the other share paths.
				FeedManager.getInstance().addFeed(draft);
				FeedManager.getInstance().addToConversation(draft);
				finishWithResult();
				return;
			}
			String map = "<font color='3355443'><b>"+Engage.displayName+"</b></font> <font color='3355443"+"'>";
			map += getString(pgItem != null && !pgItem.name.isEmpty()?R.string.str_hasSharedAtSpecificLevel:R.string.str_hasShared);
			map += pgItem != null && !pgItem.name.isEmpty()?"  in <font color='3355443'><b>"+UiUtils.projectLink(pgItem.id, pgItem.name)+"</b></font> </font>":"";
			addMessageItem(feedId,"GRP",Engage.displayName,Utility.toDisplayText(shareweb),"","",Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),"N","I",map,getLoggedInUserId(),"Y","Y",1,"Y");
			if(pgItem != null)
			{
				draft.pageId = pgItem.id;
			}
			FeedManager.getInstance().addFeed(draft);
			FeedManager.getInstance().addToConversation(draft);
			
			// "[]" is the empty attachment payload. The comment and contact name go with the
			// request.
			com.ms.engage.utils.RequestUtility.sendLinkShare("[]", Utility.toRequestText(shareweb),commentText ,"false", feedId, (RequestProcessor) activityRef.get(), contactName,pgItem!=null ? pgItem.id : null);

			finishWithResult();
		
		}
		else 
		{
			Utility.showToast((Context) activityRef.get(),getString(R.string.type));
   		    return; 
		}
		
	}
    private boolean allowReshare;
    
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
                ((Message2) session.source).formattedText = plain;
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
            feed.state2.selected = UiUtils.isVisibleItem(feed);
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
            
            MessageItem capturedFeed =  feed;
            
            String isDirectFeed =  (feed instanceof ChatThread) ? "true" : "false";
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
                        contentValues, ChatDataManager.engageComm, context, null, 1);
            
            hashMap.put("feed", capturedFeed);
            hashMap.put("oldMessage", previousDisplayName);
            hashMap.put("isEdited", previousStarState);
            request.tag = hashMap;
            TransactionQManager.getInstance().addToSecondaryQueue(request);
            
            // Direct feeds and other feeds are kept in different caches, so each kind is updated
            // through its own call.
            if (feed instanceof ChatThread) {
            feed.displayName =  lastText;
            FeedManager.getInstance();
            FeedManager.updateItemState((ChatThread)feed, true, feed.displayName);
            }else{
                feed.displayName = lastText;
                
                if (isProject) {
                    FeedManager.getInstance();
                    FeedManager.updateFeedDetails(feed, true,feed.displayName);
                    
                    ConversationCache2.findConversation(projectId);
                    
                    PageItem.updateCachedPage(feed, true,feed.displayName);
                }
                else if(isColleague){
                    FeedManager.getInstance();
                    
                    if (capturedFeed.profileId.equals(ColleagueProfileView.felixId)) {
                         FeedManager.updateFeedState(capturedFeed, true,feed.displayName);
                    }else{
                        FeedManager.updateFeedState(capturedFeed, true,feed.displayName);
                    }
                }
                else{
                    FeedManager.getInstance();
                    FeedManager.updateFeedDetails(feed, true,feed.displayName);
                    
                    // The recent-feed cache is updated only for the current user's own wall feed.
                    if (feed.type.equals("WAL") && feed.profileId.equals(Engage.currentUserId)) {
                        FeedManager.getInstance();
                        FeedManager.updateRecentFeed(feed, true,feed.displayName);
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
        
        MessageItem capturedFeed  = feed;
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
        
        ApiRequest request =  new ApiRequest(1, "PUT", url, Utility.getSessionCookie(), 332 , contentValues, ChatDataManager.engageComm , context, hashMap,1);
        TransactionQManager.getInstance().addToSecondaryQueue(request);
        
        FeedManager.getInstance();
        FeedManager.updateFeedDetails(feed, true,feed.displayName);
        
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

        Message2 capturedComment = comment;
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
                Utility.getSessionCookie(), 219, contentValues, ChatDataManager.engageComm, context, null, 1);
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
                Message2 parentComment = feed.findCommentById(comment.parentId);
                // indexOf relies on equals. If the edited comment is not in the parent's list, the
                // cached reply is left unchanged.
                int index = parentComment.replies.indexOf(comment);
                if (index !=-1) {
                    parentComment.replies.get(index).messageText = comment.messageText;
                    parentComment.replies.get(index).formattedText = Message2.wrapHighlight(comment.messageText);
                    parentComment.replies.get(index).isArchived = true;
                }
            }else{
                Message2 parentComment2 = (Message2)ChatDataManager.chatSorter.findById(comment.parentId);
                int index2 = parentComment2.replies.indexOf(comment);
                if (index2 !=-1) {
                    parentComment2.replies.get(index2).messageText = comment.messageText;
                    parentComment2.replies.get(index2).formattedText = Message2.wrapHighlight(comment.messageText);
                    parentComment2.replies.get(index2).isArchived = true;
                }
            }
            
        } else {//parent comment
            if (feed != null) {
                feed.updateComment(comment, true,comment.messageText);
            }else{
                int index = ChatDataManager.chatSorter.indexOf(comment);
                if (index !=-1) {
                    ChatDataManager.chatSorter.get(index).messageText = comment.messageText;
                    ChatDataManager.chatSorter.get(index).formattedText = Message2.wrapHighlight(comment.messageText);
                    ChatDataManager.chatSorter.get(index).isArchived = true;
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
        ChatDataManager.shareResultMessageId = isEditingFlag ? StringIds.editing_share_message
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
                        ((MessageItem) session.source).displayName = lastText;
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
                ((MessageItem) session.source).displayName = lastText;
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
        final Vector<Contact> attachedItems = new Vector<Contact>(this.attachedItems);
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
                ((Message2) session.source).formattedText = plain;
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
                feed.state2.selected = UiUtils.isVisibleItem(feed);

                if (feed instanceof ChatThread) {
                    feed.archivedFeeds = UiUtils
                            .buildTargetLabel(feed, "", false);
                }
            }
        }
    }

    private void addRecipients(String addedUsers) {
        // The feed must be a DirectFeed here, or this cast throws ClassCastException.
        ChatThread directFeed = (ChatThread) feed;
        Vector items =  Utility.splitBy(addedUsers, ",");

        for (int index = 0; index < items.size(); index++) {
            ColleagueCache manager = ColleagueCache.getInstance();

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

            ColleagueCache manager = ColleagueCache.getInstance();

            Contact userName = manager
                    .getColleague(directFeed.sharedUserId);
            if (userName != null)
                directFeed.removeUser(userName.userName);
        }
    }

    private String resolveAudience(Folder grp) {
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


    private int launchRequestCode;
    private File cameraFile = null;                            // In case of camera, need temp variable
    private String recipientId;
    private String docFolderPath = "";
    boolean isUpdated = false;
    MentionMultiAutoCompleteTextView mentionTextView;

    @Override
    public final Response2 handleServerResponse(HttpRequest2 entity) {
        HashMap<String, Object> response = entity.response.headers;
        Response2 serverResponse = super.handleServerResponse(entity);
        serverResponse.toString();
        if(!serverResponse.fromCache) {
            int requestID = entity.requestType;
            if(serverResponse.failed) {
                DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");
                String alert = serverResponse.errorMessage;
                // Blank or whitespace-only error texts are dropped, so the handler gets message -1
                // only when there is text to show.
                if(alert != null && alert.trim().length() > 0)
                {
                    Message message = handler.obtainMessage(-1, 0, 0,alert);
                    handler.sendMessage(message);
                }
            }
            else {
                // Request 290 is a mention search. Its result is posted only if the search string
                // still equals (ignoring case) the adapter's current filter constraint, so a reply
                // for an older query changes nothing. It returns before the switch.
                if (requestID == 290) {
                    String searchString = (String) ((HashMap<String, Object>) entity.tag).get("searchString");
                    if (mentionTextView != null && mentionTextView.getAdapter() != null) {
                        if (((MentionListAdapter) mentionTextView.getAdapter()).filter != null) {
                            CharSequence arg = ((MentionListAdapter) mentionTextView.getAdapter()).filter.mentionQuery;
                            if (arg != null && searchString.equalsIgnoreCase(arg.toString())) {

                                    Message message = handler.obtainMessage(1, requestID, 3);
                                    handler.sendMessage(message);
                            }
                        }
                    }
                    return serverResponse;
                }

                switch (requestID) {
                    case 406:
                    case 407:
                        hasItems = true;
                        loader.hideProgress();

                        // Replies 406 and 407 stop the loader and refill the suggestion bar from
                        // the active teams list.
                        KeyedVector<TeamConversation> received = ChatDataManager.getActiveTeams();

                        if (requestID == 405) {
                            ChatDataManager.currentTeamId = projectId;
                            received.clear();
                            received.addAll(ChatDataManager.ideaCampaigns);
                        }

                        updateSuggestionBar(received, true);

                        break;
                    case 422:
                        {
                            // The feed id from the reply's data map goes to pendingText, or null
                            // when the map or the key is absent. It is then posted to the handler
                            // as what=1, arg1=request id, arg2=3.
                            HashMap<String, Object> shareResponse = (HashMap<String, Object>) response.get("data");
                            if (shareResponse != null && shareResponse.get("feed_id") != null) {
                                pendingText = (String) shareResponse.get("feed_id");
                            } else
                                pendingText = null;
                            Message message = handler.obtainMessage(1, requestID, 3, pendingText);
                            handler.sendMessage(message);
                        }
                        break;
                    case 352:
                        {
                            DialogFragmentHelper.removeDialogFragment(activityRef.get(), "1");
                            HashMap<String, Object> msgResponse = (HashMap<String, Object>) response.get("data");
                            String messageStr = msgResponse.get("status_message") + "";
                            // The default success text is used only when the server's
                            // status_message comes back as an empty string.
                            if (messageStr.isEmpty())
                                messageStr = getString(StringIds.share_success_message);
                            Toast.makeText(activityRef.get(), messageStr, Toast.LENGTH_SHORT).show();

                            Intent i = new Intent();
                            i.putExtra("folderId", currentPageId);
                            // The caller receives result 102 with the chosen folder id.
                            // finishRequested is set before finish().
                            ChatDataManager.lastPresenceId = currentPageId;
                            setResult(102, i);

                            finishRequested = true;
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return serverResponse;
    }

    /**
     * Result 102 is set only when pendingDocPath is set. Otherwise the activity finishes with
     * whatever result was set earlier.
     */
    private void finishWithResult() {
        if(pendingDocPath != null)
            setResult(102);
        finishRequested = true;
        finish();
    }

    /**
     * Copies the colleagues held in the shared sessionProperties map that containsRecipient does
     * not already report. The map is then cleared and set to null so it is read only once. Callers
     * must check that it is non-null first.
     */
    private void collectSelectedItems() {
        Iterator mIterator = ChatDataManager.sessionProperties.values().iterator();
        selectedRecipients = new ArrayList<>();
        while (mIterator.hasNext()) {
            Colleague recipient = (Colleague) mIterator.next();

            if(!containsRecipient(recipient))
                selectedRecipients.add(recipient);
        }
        ChatDataManager.sessionProperties.clear();
        ChatDataManager.sessionProperties = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared on every result. Only request 8, when launched with 230, stores it again.
        pendingIntent = null;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {


                case 6:
                    if (data != null) {
                        ArrayList<FeedItem> currentList = new ArrayList<>();
                        currentList.addAll((ArrayList<FeedItem>) data.getSerializableExtra("updated_list"));

                        findViewById(ViewIds.attachment_layout).setVisibility(View.VISIBLE);
                        // Only the first entry of updated_list is queued, so an empty list would
                        // throw here.
                        queueAttachment(currentList.get(0));
                    }
                    break;
                case 10: {

                    if (data != null) {

                        final ArrayList<FeedItem> existingList = new ArrayList<>();
                        existingList.addAll((ArrayList<FeedItem>) data.getSerializableExtra("captured_list"));

                        // Only the first captured file is passed to the media scanner. The whole
                        // list then replaces attachments before the gallery refresh.
                        Utility.scanFile(activityRef.get(), existingList.get(0).path, existingList.get(0).mimeType);

                        attachments = existingList;
                        refreshGallery();

                        existingList.toString();
                    }

                    break;
                }
                case 8:

                    if(resultCode == Activity.RESULT_OK) {
                        // When this screen was launched with 230, the picker's intent is kept in
                        // pendingIntent and not processed here.
                        if (launchRequestCode == 230) {
                            pendingIntent = data;
                        } else {
                            if (data != null) {
                                // A single captured item is queued on its own. Otherwise the full
                                // updated list is merged by handleUpdatedAttachments.
                                if(data.hasExtra("captured_item"))
                                {

                                    queueAttachment((FeedItem) data.getSerializableExtra("captured_item"));
                                }
                                else
                                    handleUpdatedAttachments(data);

                                return;
                            }
                        }
                    }
                    break;


                case 9:

                    if(data != null && data.getExtras() != null) {
                        Bundle bundle = data.getExtras();
                        savedState = bundle;
                        allowAttach= bundle.getBoolean(PrefKeys.ALLOW_ATTACH);
                        allowComments = bundle.getBoolean(PrefKeys.ALLOW_COMMENTS);
                        captureStringOne = bundle.getString(PrefKeys.CAPTURE_STRING);
                        allowReshare = bundle.getBoolean(PrefKeys.ALLOW_RESHARE);
                        captureOption = bundle.getString(PrefKeys.CAPTURE_OPTION);
                        // Capture mode is "C" for any non-empty capture option other than "NEVER"
                        // (ignoring case), and "N" otherwise, including when the option is
                        // missing.
                        if(captureOption != null && captureOption.length() > 0 && !captureOption.equalsIgnoreCase("NEVER"))
                            captureMode = "C";
                        else
                            captureMode = "N";
                    }
                    break;
                case 203: {
                		// Expects data with extras. Only the first returned id is used as the
                		// recipient, and an empty or missing list gives null.
                		ArrayList<String> ids = data.getExtras().getStringArrayList("data");
                		if(ids != null && ids.size() >0)
                		recipientId = ids.get(0);
                    	else
                    	recipientId = null;

                        loadRecipient(recipientId);

                    	if(ChatDataManager.sessionProperties != null)
                            collectSelectedItems();
                    break;
                }

                case 42: {
                    final ArrayList<String> selectedOptions = data.getExtras().getStringArrayList("data");
                    // The previous recipients are dropped first, so a null id list leaves the
                    // selection empty.
                    selectedRecipients.clear();
                    if (selectedOptions == null) {
                        break;
                    }

                    for (String colleagueID : selectedOptions) {
                        ColleagueCache.getInstance();
                        Colleague colleagueInfo = ColleagueCache.getColleague(colleagueID);
                        selectedRecipients.add(colleagueInfo);

                    }

                    // keep the pending entries when the screen was opened for request 229
                    if (launchRequestCode == 229) {
                        if (pendingPaths != null && pendingPaths.size() > 0) {
                            selectedOptions.addAll(pendingPaths);
                        }
                    }

                    updateRecipientLabel(selectedOptions);
                    break;
                }

                case 225: {
                    selectedIds = data.getExtras().getStringArrayList("data");
                    String selectedProject = "";
                    if (selectedIds != null && selectedIds.size() > 0) {
                        selectedProject = selectedIds.get(0);
                        // projectId survives only when exactly one project comes back and it
                        // equals the current one, ignoring case. For current "p1", ["P1"] keeps
                        // it, while ["p1","p2"] or an empty list clears it.
                        if (!selectedProject.equalsIgnoreCase(projectId) || selectedIds.size() > 1) {
                            projectId = null;
                        }
                    } else {
                        projectId = null;
                    }

                    updateRecipientLabel(selectedProject);

                    // Choosing projects always resets contactName and blanks the header title.
                    contactName = null;
                    updateHeaderTitle("");
                    break;
                }

                case 231:

                    if (data != null && data.getExtras() != null) {
                        Bundle bundle1 = data.getExtras();
                        if (bundle1.get("ideaCampId") != null) {
                            contactName = (String) bundle1.get("ideaCampId");
                        }

                        // The header is refreshed even if ideaCampId was missing, and then it
                        // shows the previous contactName.
                        updateHeaderTitle(contactName);
                    }
                    break;

                case 206:

                    if (resultCode == Activity.RESULT_OK) {
                        if (tempFile != null) {
                            // the camera app may have saved the video elsewhere; copy it into the temp file
                            if (tempFile.length() == 0) {

                                try {
                                    String videoPath = MediaFileUtils.getLastVideoPath(activityRef.get());
                                    if (videoPath.length() != 0) {
                                        // Above API 23 the URI comes from Utility.getFileUri, and
                                        // on older versions it is a plain file URI.
                                        Uri videoUri    =  Build.VERSION.SDK_INT > 23 ? Utility.getFileUri(activityRef.get(), new File(videoPath)) : Uri.fromFile(new File(videoPath));
                                        AssetFileDescriptor videoAsset  = getContentResolver().openAssetFileDescriptor(videoUri, "r");
                                        if(videoAsset != null)
                                        {
                                            FileInputStream in              = videoAsset.createInputStream();
                                            FileOutputStream out            = new FileOutputStream(tempFile);

                                            FileChannel inChannel = in.getChannel();
                                            FileChannel outChannel = out.getChannel();
                                            inChannel.transferTo(0, inChannel.size(), outChannel);

                                            in.close();
                                            out.close();
                                            videoAsset.close();
                                        }

                                        Uri videoUri1    =  Build.VERSION.SDK_INT > 23 ? Utility.getFileUri(activityRef.get(), new File(videoPath)) : Uri.fromFile(new File(videoPath));
                                        getContentResolver().delete(videoUri1, null, null);



                                    }
                                } catch (Exception e) {
                                    // Failures are only logged. The item below is still queued
                                    // with whatever length the temp file has.
                                    ErrorLogger.log(e);
                                }
                            }
                            draftSubject = tempFile.getName();
                            description = tempFile.getPath();
                            // Both timestamp ids come from System.currentTimeMillis() at the
                            // moment of capture.
                            draftFile = "" + System.currentTimeMillis();
                            category = tempFile.length() + "";

                            findViewById(ViewIds.attachment_layout).setVisibility(View.VISIBLE);

                            FeedItem feedItem = new FeedItem();
                            feedItem.id = System.currentTimeMillis() + "";
                            feedItem.name = tempFile.getName();
                            feedItem.size = tempFile.length() + "";
                            feedItem.path = tempFile.getPath();
                            feedItem.type = "video";
                            feedItem.timestamp = System.currentTimeMillis();
                            feedItem.isCaptured = true;

                            queueAttachment(feedItem);
                        }
                    }
                    // Returns straight away, unlike the other cases that break.
                    return;
                case 205:

                    if (cameraFile != null) {

                        // Only the first decoded bitmap is used. If decoding yields nothing, no
                        // attachment is queued.
                        ArrayList<Bitmap> bitmaps = MediaFileUtils.decodeBitmaps(cameraFile.getAbsolutePath());

                        if (bitmaps.size() > 0) {
                            Bitmap compressedBitmap = bitmaps.get(0);

                            try {
                                // The original photo file is overwritten with a JPEG at quality
                                // 100. Name, path and size are read only after this, so they
                                // describe the re-encoded file.
                                FileOutputStream fOut = new FileOutputStream(cameraFile);
                                compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                                fOut.flush();
                                fOut.close();
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                            draftSubject = cameraFile.getName();
                            description = cameraFile.getPath();
                            draftFile = "" + System.currentTimeMillis();
                            category = cameraFile.length() + "";

                            findViewById(ViewIds.attachment_layout).setVisibility(View.VISIBLE);

                            FeedItem feedItem = new FeedItem();
                            feedItem.id = System.currentTimeMillis() + "";
                            feedItem.name = cameraFile.getName();
                            feedItem.size = cameraFile.length() + "";
                            feedItem.path = cameraFile.getPath();
                            feedItem.type = "image";
                            feedItem.timestamp = System.currentTimeMillis();
                            feedItem.isCaptured = true;
                            queueAttachment(feedItem);
                        }

                    }
                    break;

                default:
                    break;
            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled result closes the screen only when it was opened with an "action" extra.
            if (getIntent().hasExtra("action"))
                finish();
        }
        else if (resultCode == 501) {
            // Result 501 counts only for request 100. It takes the chosen folder path and id and
            // then refreshes the description and item statuses.
            if (requestCode == 100) {
                if(data != null) {
                    docFolderPath = data.getStringExtra("docFolderPath");
                    currentPageId = data.getStringExtra("folderId");
                    updateDescriptionView();
                    syncItemStatuses();
                }
            }
        }
        else if (resultCode == Activity.RESULT_CANCELED) {

            setResult(Activity.RESULT_CANCELED);
            finishRequested = true;
            finish();
        }
    }

    /**
     * Merges a picker result into the current attachments. The new picks replace the existing
     * items of the same kind, picks over the size limits are reported instead of added, and items
     * no longer picked are removed.
     */
    private void handleUpdatedAttachments(final Intent data) {

        final ArrayList<FeedItem> audioList = new ArrayList<>();
        final ArrayList<FeedItem> videoList = new ArrayList<>();
        final ArrayList<FeedItem> photoList = new ArrayList<>();
        final ArrayList<FeedItem> imageVideoList = new ArrayList<>();
        final ArrayList<FeedItem> fileList = new ArrayList<>();


        final ArrayList<FeedItem> previousList = new ArrayList<>();
        final ArrayList<FeedItem> finalList = new ArrayList<>();

        ArrayList<FeedItem> currentList = (ArrayList<FeedItem>) data.getSerializableExtra("updated_list");
        // A missing mimetype becomes the text "null", which matches none of the type branches.
        String type = data.getStringExtra("mimetype") + "";

        // For single-type picks, the existing attachments are first split into per-type buckets.
        // Items over the size limit are left out of every bucket and named in an alert.
        if (!type.equalsIgnoreCase("image/video") &&  attachments2.size() > 0) {

            boolean showAlert = false;String fileNames = "";

            for (FeedItem item : attachments2) {

                if (MediaFileUtils.exceedsSizeLimit(item.size, 50)) {
                    fileNames = fileNames + item.name + ",";
                    showAlert = true;
                }
                else if (item.type.startsWith("video")) {
                    videoList.add(item);
                }
                else if (item.type.startsWith("image")) {
                    photoList.add(item);
                }
                else if (item.type.startsWith("audio") || item.type.startsWith("application")){
                    audioList.add(item);
                }
                else if (item.type.startsWith("file") || item.type.startsWith("text")) {
                    fileList.add(item);
                }
            }
            if (showAlert) {
                // Strips the trailing comma. For example, "a.mp4,b.mp4," becomes "a.mp4,b.mp4"
                // followed by the limit message.
                fileNames = fileNames.substring(0, fileNames.length() - 1);
                fileNames = fileNames + " " + getString(StringIds.file_size_limit_message);
                Message message = handler.obtainMessage(-1, 1, 1, fileNames);
                handler.sendMessage(message);

            }
        }


        // Mixed image and video picks are added to selectedGroups. No previous items are diffed or
        // removed for them.
        if (type.equalsIgnoreCase("image/video")) {
            boolean showAlert = false;String fileNames = "";
            for (FeedItem feedItem : currentList) {
                if (MediaFileUtils.exceedsSizeLimit(feedItem.size, 50)) {
                    fileNames = fileNames + feedItem.name + ",";
                    showAlert = true;
                }
                else {
                    feedItem.attachment = Utility.createAttachment(feedItem, System.currentTimeMillis() + "", tempId, feedId);
                    imageVideoList.add(feedItem);
                    try {
                        // The 2 ms pause makes each System.currentTimeMillis() differ, so upload
                        // keys built from it are not repeated within one batch.
                        Thread.sleep(2);
                    }
                    catch (Exception ignored)
                    {

                    }
                }
            }
            if (showAlert) {
                fileNames = fileNames.substring(0, fileNames.length() - 1);
                fileNames = fileNames + " " + getString(StringIds.file_size_limit_message);
                Message message = handler.obtainMessage(-1, 1, 1, fileNames);
                handler.sendMessage(message);

            }
        }
        else if (type.startsWith("video")) {

            // The old videos go to previousList, and the bucket is refilled with only the new
            // picks that fit.
            previousList.addAll(videoList);

            videoList.clear();
            boolean showAlert = false;String fileNames = "";
            for (FeedItem feedItem : currentList) {
                if (MediaFileUtils.exceedsSizeLimit(feedItem.size, 50)) {
                    fileNames = fileNames + feedItem.name + ",";
                    showAlert = true;
                }
                else {
                    feedItem.attachment = Utility.createAttachment(feedItem, System.currentTimeMillis() + "", tempId, feedId);
                    videoList.add(feedItem);
                    try {
                        Thread.sleep(2);
                    }
                    catch (Exception ignored)
                    {

                    }
                }
            }
            if (showAlert) {
                fileNames = fileNames.substring(0, fileNames.length() - 1);
                fileNames = fileNames + " " + getString(StringIds.file_size_limit_message);
                Message message = handler.obtainMessage(-1, 1, 1, fileNames);
                handler.sendMessage(message);

            }
            // If every picked video was over the limit, nothing changes and the existing
            // attachments stay as they were.
            if (videoList.isEmpty())
                return;

            }

        else if (type.startsWith("image")) {

            previousList.addAll(photoList);

            photoList.clear();
            for (FeedItem feedItem : currentList) {
                feedItem.attachment = Utility.createAttachment(feedItem, System.currentTimeMillis() + "", tempId, feedId);
                // Picked images have no size check. Items flagged isMediaItem go to selectedGroups
                // instead of the photo bucket.
                if (feedItem.isMediaItem)
                    selectedGroups.add(feedItem);
                else
                    photoList.add(feedItem);
                try {
                    Thread.sleep(2);
                }
                catch (Exception ignored)
                {

                }
            }

        }
        else if (type.startsWith("audio") || type.startsWith("application")){
            previousList.addAll(audioList);

            audioList.clear();
            for (FeedItem feedItem : currentList) {
                feedItem.attachment = Utility.createAttachment(feedItem, System.currentTimeMillis() + "", tempId, feedId);
                audioList.add(feedItem);
                try {
                    Thread.sleep(2);
                }
                catch (Exception ignored)
                {

                }
            }

        }
        else if (type.startsWith("file") || type.startsWith("text")) {
            previousList.addAll(fileList);

            fileList.clear();
            boolean showAlert = false;String fileNames = "";
            boolean showAlert1 = false;String fileNames1 = "";
            for (FeedItem feedItem : currentList) {
                // Files with a media extension are checked against the 50 limit, and all others
                // against the document size limit. Each kind gets its own alert text, and the
                // first one ends with a newline.
                if (MediaFileUtils.isMediaExtension(MediaFileUtils.getFileExtension(feedItem.path))) {
                    if (MediaFileUtils.exceedsSizeLimit(feedItem.size, 50)) {
                        fileNames = fileNames + feedItem.name + ",";
                        showAlert = true;
                    }
                    else {
                    feedItem.attachment = Utility.createAttachment(feedItem, System.currentTimeMillis() + "", tempId, feedId);
                    fileList.add(feedItem);
                    try {
                        Thread.sleep(2);
                    }
                    catch (Exception ignored)
                    {

                    }
                }
                }
                else {
                    if (MediaFileUtils.exceedsDocumentSize(feedItem.size)) {
                        fileNames1 = fileNames1 + feedItem.name + ",";
                        showAlert1 = true;
                    }
                    else {

                    feedItem.attachment = Utility.createAttachment(feedItem, System.currentTimeMillis() + "", tempId, feedId);
                    fileList.add(feedItem);
                    try {
                        Thread.sleep(2);
                    } catch (Exception ignored) {

                    }
                }
                }
            }
            if (showAlert || showAlert1) {

                if (showAlert) {
                    fileNames = fileNames.substring(0, fileNames.length() - 1);
                    fileNames = fileNames + " " + getString(StringIds.file_size_limit_message) + "\n";
                }

                 if (showAlert1) {
                    fileNames1 = fileNames1.substring(0, fileNames1.length() - 1);
                    fileNames1 = fileNames1 + " " + getString(StringIds.document_size_limit_message);
                }
                Message message = handler.obtainMessage(-1, 1, 1, fileNames + fileNames1);
                handler.sendMessage(message);


            }
            // Nothing changes when every picked file was rejected.
            if (fileList.isEmpty())
                return;


        }

        if (type.equalsIgnoreCase("image/video")) {
            if (imageVideoList.size() > 0) {
                selectedGroups.addAll(imageVideoList);
            }
        }
        else {

            // items picked again keep their upload key; the others are collected for removal
            if (type.startsWith("video")) {

                // A previous item that was picked again (same id) passes its upload key to the new
                // entry, so its key stays the same. Previous items not picked again are collected
                // in finalList for removal.
                for (int i = 0; i < previousList.size(); i++) {
                    boolean matchFound = false;

                    for (int j = 0; j < videoList.size(); j++) {

                        if (previousList.get(i).id.equals(videoList.get(j).id)) {
                            matchFound = true;
                            videoList.get(j).attachment = previousList.get(i).attachment;
                            break;
                        }

                    }
                    if (!matchFound)
                        finalList.add(previousList.get(i));
                }

            } else if (type.startsWith("image")) {

                for (int i = 0; i < previousList.size(); i++) {
                    boolean matchFound = false;

                    for (int j = 0; j < photoList.size(); j++) {
                        if (previousList.get(i).id.equals(photoList.get(j).id)) {
                            matchFound = true;
                            photoList.get(j).attachment = previousList.get(i).attachment;
                            break;
                        }

                    }
                    if (!matchFound)
                        finalList.add(previousList.get(i));
                }
            } else if (type.startsWith("audio") || type.startsWith("application")){

                for (int i = 0; i < previousList.size(); i++) {
                    boolean matchFound = false;

                    for (int j = 0; j < audioList.size(); j++) {
                        if (previousList.get(i).id.equals(audioList.get(j).id)) {
                            matchFound = true;
                            audioList.get(j).attachment = previousList.get(i).attachment;
                            break;
                        }

                    }
                    if (!matchFound)
                        finalList.add(previousList.get(i));
                }
            } else if (type.startsWith("file") || type.startsWith("text")) {

                for (int i = 0; i < previousList.size(); i++) {
                    boolean matchFound = false;

                    for (int j = 0; j < fileList.size(); j++) {
                        if (previousList.get(i).id.equals(fileList.get(j).id)) {
                            matchFound = true;
                            fileList.get(j).attachment = previousList.get(i).attachment;
                            break;
                        }

                    }
                    if (!matchFound)
                        finalList.add(previousList.get(i));
                }

            }

            // Rebuilt in a fixed order: videos, photos, audio and application files, then other
            // files.
            attachments2.clear();

            if (videoList.size() > 0)
                attachments2.addAll(videoList);

            if (photoList.size() > 0)
                attachments2.addAll(photoList);

            if (audioList.size() > 0)
                attachments2.addAll(audioList);

            if (fileList.size() > 0)
                attachments2.addAll(fileList);
        }

        // selectedItems is the sorted union of group items, added recipients and attachments, and
        // attachmentCount is set from its size.
        ArrayList<FeedItem> storeRecipientList = new ArrayList<>();

        if (selectedGroups.size() > 0)
            storeRecipientList.addAll(selectedGroups);

        if (addedRecipients.size() > 0)
            storeRecipientList.addAll(addedRecipients);

        storeRecipientList.addAll(attachments2);
        ChatDataManager.getInstance().sortItemList(storeRecipientList);

        selectedItems.clear();
        selectedItems.addAll(storeRecipientList);

        // Only the bucket of the picked type is passed to addAttachments.
        if (type.equalsIgnoreCase("image/video")) {

           addAttachments(selectedGroups);
        }
        else if (type.startsWith("video")) {

            addAttachments(videoList);
        }
        else if (type.startsWith("image")) {

            addAttachments(photoList);
        }
        else if (type.startsWith("audio") || type.startsWith("application")){

            addAttachments(audioList);
        }
        else if (type.startsWith("file")) {

            addAttachments(fileList);
        }

        ChatDataManager.attachmentCount = selectedItems.size();


        // Items that were dropped are removed last, after the new ones are added.
        if (finalList.size() > 0) {
            removeAttachments(finalList);

        }

    }

    MentionMultiAutoCompleteTextView commentEditText;

    boolean statusFlag = false;

    boolean modeFlag = false;

    private void addAttachments(final Collection<? extends FeedItem> collection) {
        if (collection == null || collection.size() <= 0) {
            return;
        }

        if (attachmentSession == null) {

            if(requestCode == 207
                    || requestCode == 224
                    || requestCode == 229){
                attachmentSession = new MediaItemGroup(pendingComment, collection, tempId, "Comment", feedId);
            }
            else if(requestCode == 230){
                attachmentSession = new MediaItemGroup(null, collection, "", "File", "");
            }
            else{
                attachmentSession = new MediaItemGroup(draft, collection, feedId, "Feed", feedId);
            }

            UploadQueueManager.getInstance().onSessionCreated(attachmentSession);

            // Reset the attachments before adding them again
            if(attachmentSession.title.equals("Feed")) {
                draft.attachments.clear();
            }
            else if(attachmentSession.title.equals("Comment")){
                pendingComment.attachments.clear();
            }

            for(final FeedItem feedItem : collection){

                final Attachment attachment = feedItem.attachment;

                // An upload status of 2 becomes -1 as the item is attached. Any other status is
                // kept.
                if(feedItem.attachment.uploadStatus == 2){
                    attachment.uploadStatus = -1;
                }
                else{
                    attachment.uploadStatus = feedItem.attachment.uploadStatus;
                }

                if(attachmentSession.title.equals("Feed")) {
                    draft.attachments.add(attachment);
                }
                else if(attachmentSession.title.equals("Comment")){
                    pendingComment.attachments.add(attachment);
                }
            }

            // A new session already holds the whole collection, so addItems is not called again
            // for this batch.
            return;
        }

        attachmentSession.mergeItems(collection);

        // The upload queue hears about added items only while the session's uploadState is 0.
        if(attachmentSession.state == 0) {
            UploadQueueManager.getInstance().onSessionItemsAdded(attachmentSession);
        }

        if(attachmentSession.title.equals("Feed")) {

            // Duplicates are found by url against a snapshot taken before the loop, so only items
            // already on the draft are skipped. For example, existing urls [a] and incoming [a, b]
            // give [a, b]. Two equal urls inside one incoming batch are both added.
            if(draft.attachments != null && draft.attachments.size() > 0) {
                // Work on a copy of the current attachments
                final ArrayList<Attachment> tempAttachmentCopy = new ArrayList<>();
                tempAttachmentCopy.addAll(draft.attachments);

                new StringBuilder("createNewUploadModel:: before newTempFeed.attachments.size(): ")
                        .append(draft.attachments.size());

                for (final FeedItem feedItem : collection) {
                    boolean alreadyExists = false;
                    for (int index = 0; index < tempAttachmentCopy.size(); index++) {

                        final Attachment tempAttachment = tempAttachmentCopy.get(index);
                        if (tempAttachment.url.equals(feedItem.attachment.url)) {
                            alreadyExists = true;
                            break;
                        }
                    }
                    if (!alreadyExists) {
                        final Attachment attachment = feedItem.attachment;
                        if (feedItem.attachment.uploadStatus == 2) {
                            attachment.uploadStatus = -1;
                        } else {
                            attachment.uploadStatus = feedItem.attachment.uploadStatus;
                        }

                        draft.attachments.add(attachment);
                    }
                }

                new StringBuilder("createNewUploadModel:: after newTempFeed.attachments.size(): ")
                        .append(draft.attachments.size());
                tempAttachmentCopy.clear();
            }
            else{
                if(draft.attachments != null){
                    draft.attachments.clear();
                }

                for (final FeedItem feedItem : collection) {
                    final Attachment attachment = feedItem.attachment;
                    attachment.uploadStatus = feedItem.attachment.uploadStatus;
                    draft.attachments.add(attachment);
                }
            }
        }
        else if(attachmentSession.title.equals("Comment")){

            if(pendingComment.attachments != null && pendingComment.attachments.size() > 0) {

                // Work on a copy of the current attachments
                final ArrayList<Attachment> tempAttachmentCopy2 = new ArrayList<>();
                tempAttachmentCopy2.addAll(pendingComment.attachments);

                new StringBuilder("createNewUploadModel:: before newTempFeed.attachments.size(): ")
                        .append(pendingComment.attachments.size());

                for (final FeedItem feedItem : collection) {
                    boolean alreadyExists2 = false;
                    for (int index = 0; index < tempAttachmentCopy2.size(); index++) {

                        final Attachment tempAttachment = tempAttachmentCopy2.get(index);
                        if (tempAttachment.url.equals(feedItem.attachment.url)) {
                            alreadyExists2 = true;
                            break;
                        }
                    }
                    if (!alreadyExists2) {
                        final Attachment attachment = feedItem.attachment;
                        if (feedItem.attachment.uploadStatus == 2) {
                            attachment.uploadStatus = -1;
                        } else {
                            attachment.uploadStatus = feedItem.attachment.uploadStatus;
                        }

                        pendingComment.attachments.add(attachment);
                    }
                }

                new StringBuilder("createNewUploadModel:: after newTempFeed.attachments.size(): ")
                        .append(pendingComment.attachments.size());
                tempAttachmentCopy2.clear();
            }
            else{
                if(pendingComment != null && pendingComment.attachments != null){
                    pendingComment.attachments.clear();
                }

                for (final FeedItem feedItem : collection) {
                    final Attachment attachment = feedItem.attachment;
                    if(feedItem.attachment.uploadStatus == 2){
                        attachment.uploadStatus = -1;
                    }
                    else{
                        attachment.uploadStatus = feedItem.attachment.uploadStatus;
                    }

                    pendingComment.attachments.add(attachment);
                }
            }
        }
    }

    /**
     * The collection must be non-null because its size is read first. Nothing is removed when no
     * session exists. Attachments are removed from the owner's list by object equality, and the
     * import-doc preferences are cleared for every item.
     */
    private void removeAttachments(final Collection<? extends FeedItem> collection) {
        if (collection.size() > 0) {
            if(attachmentSession != null) {
                attachmentSession.retireItems(collection);

                if (attachmentSession.state == 0) {
                    UploadQueueManager.getInstance().onSessionItemsRemoved(attachmentSession);
                }

                for (final FeedItem feedItem : collection) {

                    if (attachmentSession.title.equals("Feed")) {

                        new StringBuilder("removeAttachmentFromModel() before newTempFeed.attachments.size(): ")
                                .append(draft.attachments.size());

                        draft.attachments.remove(feedItem.attachment);

                        new StringBuilder("removeAttachmentFromModel() after remove newTempFeed.attachments.size(): ")
                                .append(draft.attachments.size());
                    } else if (attachmentSession.title.equals("Comment")) {

                        new StringBuilder("removeAttachmentFromModel() before newTempComment.attachments.size(): ")
                                .append(pendingComment.attachments.size());

                        pendingComment.attachments.remove(feedItem.attachment);

                        new StringBuilder("removeAttachmentFromModel() after remove newTempComment.attachments.size(): ")
                                .append(pendingComment.attachments.size());
                    }
                    clearImportDocPrefs(feedItem);
                }
            }
        }
    }

    /**
     * Rebuilds selectedGroups in the fixed order videos, images, audio/application, then
     * file/text. An existing group item whose mime type matches none of these is dropped by the
     * rebuild.
     */
    private void queueAttachment(final FeedItem feedItem) {

        final ArrayList<FeedItem> videos = new ArrayList<>();

        final ArrayList<FeedItem> images = new ArrayList<>();

        final ArrayList<FeedItem> audios = new ArrayList<>();

        final ArrayList<FeedItem> files = new ArrayList<>();

        if(selectedGroups.size() > 0){

            for (final FeedItem item : selectedGroups) {

                if (item.mimeType.startsWith("video") || item.mimeType.equalsIgnoreCase("video")) {
                    videos.add(item);
                }
                else if (item.mimeType.startsWith("image") || item.mimeType.equalsIgnoreCase("image")) {
                    images.add(item);
                }
                else if (item.mimeType.startsWith("audio") || item.mimeType.equalsIgnoreCase("audio")
                        || item.mimeType.startsWith("application")){
                    audios.add(item);
                }
                else if (item.mimeType.startsWith("file") || item.mimeType.equalsIgnoreCase("file")
                        || item.mimeType.startsWith("text") || item.mimeType.equalsIgnoreCase("text")){
                    files.add(item);
                }
            }
        }

        // Let's sort and add to selectedItems
        if (feedItem.mimeType.startsWith("video")) {
            // The second argument is the current time in milliseconds as a string.
            feedItem.attachment = Utility.createAttachment(
                    feedItem,
                    "" + System.currentTimeMillis(),
                    tempId,
                    feedId);

            videos.add(feedItem);
        }
        else if (feedItem.mimeType.startsWith("image")) {
            feedItem.attachment = Utility.createAttachment(
                    feedItem,
                    "" + System.currentTimeMillis(),
                    tempId,
                    feedId);

            images.add(feedItem);
        }
        else if (feedItem.mimeType.startsWith("audio") || feedItem.mimeType.startsWith("application")){

            feedItem.attachment = Utility.createAttachment(
                    feedItem,
                    "" + System.currentTimeMillis(),
                    tempId,
                    feedId);

            audios.add(feedItem);
        }
        else if (feedItem.mimeType.startsWith("file") || feedItem.mimeType.startsWith("text")){

            feedItem.attachment = Utility.createAttachment(
                    feedItem,
                    "" + System.currentTimeMillis(),
                    tempId,
                    feedId);

            files.add(feedItem);
        }
        else if (!feedItem.mimeType.equalsIgnoreCase("dummy")) {

            feedItem.attachment = Utility.createAttachment(
                    feedItem,
                    "" + System.currentTimeMillis(),
                    tempId,
                    feedId);

            files.add(feedItem);
        }

        // We got everything
        selectedGroups.clear();

        if(videos.size() > 0){
            selectedGroups.addAll(videos);
        }

        if(images.size() > 0){
            selectedGroups.addAll(images);
        }

        if(audios.size() > 0){
            selectedGroups.addAll(audios);
        }

        if(files.size() > 0){
            selectedGroups.addAll(files);
        }

        final ArrayList<FeedItem> tempSwipyList = new ArrayList<>();

        // Add the attachments and addedRecipients lists to the selectedItems list
        if(this.attachments2.size() > 0){
            tempSwipyList.addAll(this.attachments2);
        }

        if(addedRecipients.size() > 0){
            tempSwipyList.addAll(addedRecipients);
        }

        // selectedItems is rebuilt from attachments2, addedRecipients and selectedGroups, then
        // sorted. Its size becomes the shared attachmentCount.
        tempSwipyList.addAll(selectedGroups);

        // Sort the combined list
        ChatDataManager.getInstance();
        ChatDataManager.sortItemList(tempSwipyList);

        selectedItems.clear();
        selectedItems.addAll(tempSwipyList);

        ChatDataManager.attachmentCount = selectedItems.size();

        // Attachments whose url starts with "http" are only listed. Only other urls are handed to
        // the upload session.
        if(!feedItem.attachment.url.startsWith("http")) {
            updateAttachmentModel(feedItem);
        }
    }

    /**
     * Chooses the session kind by the same requestCode rule as addAttachments. For "Feed", an
     * attachment with a matching id is overwritten in place through copyFrom, or appended
     * otherwise. For "Comment" it is always appended.
     */
    private void updateAttachmentModel(final FeedItem feedItem){
        if(attachmentSession == null) {

            if (requestCode == 207
                    || requestCode == 224
                    || requestCode == 229) {
                attachmentSession = new MediaItemGroup(pendingComment, feedItem, tempId, "Comment", feedId);
            } else if (requestCode == 230) {
                attachmentSession = new MediaItemGroup(null, feedItem, "", "File", "");
            } else {
                attachmentSession = new MediaItemGroup(draft, feedItem, feedId, "Feed", feedId);
            }
            UploadQueueManager.getInstance().onSessionCreated(attachmentSession);
            // A "File" session has no draft or comment, so no attachment list is updated.
            if(!attachmentSession.title.equals("File"))
            {
                final Attachment attachment = feedItem.attachment;

                if(attachmentSession.title.equals("Feed") && draft != null) {
                    // Before adding the attachment, see whether it replaces an existing one
                    boolean replacedAttachment = false;
                    for (Attachment atch : draft.attachments) {
                        if (atch.id.equals(attachment.id)) {
                            atch.copyFrom(attachment);
                            replacedAttachment = true;
                            break;
                        }
                    }
                    if (!replacedAttachment) {
                        draft.attachments.add(attachment);
                    }
                }
                else if(attachmentSession.title.equals("Comment") && pendingComment != null){
                    pendingComment.attachments.add(attachment);
                }
            }

        }
        else {

            attachmentSession.addItem(feedItem);

            if(attachmentSession.state == 0) {
                UploadQueueManager.getInstance().onSessionItemsAdded(attachmentSession);
            }

            if(!attachmentSession.title.equals("File"))
            {
                final Attachment attachment = feedItem.attachment;

                if(attachmentSession.title.equals("Feed")) {
                    // Before adding the attachment, see whether it replaces an existing one
                    boolean replacedAttachment = false;
                    for (Attachment atch : draft.attachments) {
                        if (atch.id.equals(attachment.id)) {
                            atch.copyFrom(attachment);
                            replacedAttachment = true;
                            break;
                        }
                    }
                    if (!replacedAttachment) {
                        draft.attachments.add(attachment);
                    }
                }
                else if(attachmentSession.title.equals("Comment")){
                    pendingComment.attachments.add(attachment);
                }
            }
        }
    }

    @Override
    protected void onPause() {

        // The keyboard is hidden before the pause proceeds. The IM listener is removed only when a
        // PushService instance exists.
        Utility.hideKeyboard(activityRef.get());

        super.onPause();

        final PushService pushservice = PushService.getInstance();
        if (pushservice == null) {
            return;
        }
        pushservice.removeImListener(activityRef.get());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        clearPendingData();
        // queueAttachment writes this shared count, so it is reset when the screen goes away.
        ChatDataManager.attachmentCount = 0;

        if (discardDialog != null && discardDialog.isShowing()) {
            discardDialog.dismiss();
        }

    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if(menuDrawer != null){
                final int actionCode = menuDrawer.getDrawerState();
                // Drawer state 8 or 4 makes Back close the menu and nothing else.
                if(actionCode == 8 || actionCode == 4){
                    menuDrawer.closeMenu();
                    return true;
                }
                else{

                    // When the screen was opened from the side navigation, the saved landing page
                    // index is restored before leaving.
                    if(getIntent().hasExtra("from_side_navigation")){
                        final SharedPreferences prefs = getSharedPreferences(Constants.PREFERENCES_NAME, 0);
                        MenuDrawer.setSelectedIndex(prefs.getInt("landing_page_index", Constants.DEFAULT_LANDING_PAGE_INDEX));

                        activityRef.get();
                        Utility.onStartup();
                    }

                    final String commentText = commentEditText.getText().toString();

                    // Any selected item or typed text asks for confirmation. Otherwise the screen
                    // releases its models and closes. The Back key is always consumed here.
                    if(selectedItems.size() > 0 || commentText.length() > 0){
                        showExitDialog();
                    }
                    else {
                        releaseModels();
                        savedState = null;
                        exitRequested = true;
                        finish();
                    }
                    return true;
                }
            }
            else{
                final String commentText = commentEditText.getText().toString();

                if (selectedItems.size() > 0 || commentText.length() > 0) {
                    showExitDialog();
                } else {
                    releaseModels();
                    exitRequested = true;
                    savedState = null;
                    finish();

                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog(){
        boolean showSendToInboxButton = false;

        // The alternative buttons appear only when altExitEnabled or dirty is set, requestCode is
        // 0, and filterString equals the exit filter label. Every other case falls back to the
        // plain discard dialog.
        if (LabelStrings.altExitEnabled || dirty) {
            showSendToInboxButton = true;
        }
        if(showSendToInboxButton && requestCode == 0 && filterString != null && filterString.equals(getString(StringIds.exitFilterLabel))) {
            showSendToInboxButton = true;

        }
        else
        {
            showSendToInboxButton=false;

        }

        int label=StringIds.exitDialogMessage;
        // Requests 217 and 218 always use the request message, and with it the alternative title
        // is never used.
        if(requestCode==217|| requestCode==218)
        {
            label=StringIds.exitDialogRequestMessage;
        }
        else
        {
            if(showSendToInboxButton) {
                label=StringIds.exitDialogAltMessage;

            }
            else {
                label=StringIds.exitDialogMessage;
            }
        }

        // onClick dismisses it as discardDialog
        discardDialog = uploadDialog = UiUtils.createTextDialogRes(
                activityRef.get(),
                null,
                showSendToInboxButton ? StringIds.exitDialogAltTitle : StringIds.exitDialogTitle,
                label);
        // the leave question names what is composed (its kind, filterString), as QuizActivity names the quiz
        ((TextView) uploadDialog.findViewById(ViewIds2.dialog_message)).setText(String.format(getString(label), filterString, filterString));

        // Both buttons carry the same tag, so the click handler can tell confirm mode from discard
        // mode by the tag alone.
        if (showSendToInboxButton) {
            uploadDialog.findViewById(ViewIds2.dialogPositive).setTag(confirmTag);
            uploadDialog.findViewById(ViewIds2.dialogNegative).setTag(confirmTag);
        } else {
            uploadDialog.findViewById(ViewIds2.dialogPositive).setTag(discardTag);
            uploadDialog.findViewById(ViewIds2.dialogNegative).setTag(discardTag);
        }
        // onClick tells the buttons apart by dialogPositive and dialogNegative
        uploadDialog.findViewById(ViewIds2.dialogPositive).setOnClickListener(activityRef.get());
        uploadDialog.findViewById(ViewIds2.dialogNegative).setOnClickListener(activityRef.get());

        uploadDialog.show();
    }

    /**
     * Undoes what this screen added: session items, the draft in FeedManager and every feed list
     * that may hold it, and the pending comment's id in its feed and in chatSorter.
     */
    private void releaseModels() {

        final ArrayList<FeedItem> tempAttachmentList = new ArrayList<>();

        if(attachments2.size() > 0){
            tempAttachmentList.addAll(attachments2);
        }

        if(selectedGroups.size() > 0){
            tempAttachmentList.addAll(selectedGroups);
        }

        if(tempAttachmentList.size() > 0){
            removeAttachments(tempAttachmentList);
        }

        if(draft != null){

            FeedManager.getInstance();
            final MessageItem tempDraft = FeedManager.findFeed(draft.id);

            // draft is cleared and set to null only when FeedManager still knows its id. Otherwise
            // draft is kept as it is.
            if(tempDraft != null){

                // Remove the newly added draft
                FeedManager.getInstance();
                FeedManager.removeFeed(tempDraft);

                // A direct-message draft is held in itemList. Any other draft may sit in the
                // type-one, type-two, recent, group-page and group feed lists, so each is checked.
                if(isDirectMessage){
                    if(FeedManager.itemList.contains(tempDraft)){
                        FeedManager.itemList.remove(tempDraft);
                    }
                }
                else{
                    if(FeedManager.typeOneFeeds.contains(tempDraft)){
                        FeedManager.typeOneFeeds.remove(tempDraft);
                    }
                    if(FeedManager.typeTwoFeeds.contains(tempDraft)){
                        FeedManager.typeTwoFeeds.remove(tempDraft);
                    }
                    if(FeedManager.recentFeeds.contains(tempDraft)){
                        FeedManager.recentFeeds.remove(tempDraft);
                    }

                    if(group != null){
                        if(PageItem.entryCache != null) {
                            if (PageItem.entryCache.contains(tempDraft)) {
                                PageItem.entryCache.remove(tempDraft);
                            }
                        }
                    }
                    if(FeedManager.groupFeeds != null) {
                        if (FeedManager.groupFeeds.contains(tempDraft)) {
                            FeedManager.groupFeeds.remove(tempDraft);
                        }
                    }
                }
                if(draft.attachments != null && draft.attachments.size() > 0){
                    draft.attachments.clear();
                }
                draft = null;
            }
        }

        if(pendingComment != null){

            if(feed != null) {
                feed.commentIds.remove(pendingComment.id);

                feed.isLocked();
            }

            if(!ChatDataManager.chatSorter.isEmpty())
            {ChatDataManager.chatSorter.remove(pendingComment.id);}

            if(pendingComment.attachments != null && pendingComment.attachments.size() > 0){
                pendingComment.attachments.clear();
            }

            pendingComment = null;
        }

        // For request 230 the caller gets RESULT_CANCELED together with the old folder id.
        if(requestCode==230)
        {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("oldFolderId",oldFolderId);
            setResult(RESULT_CANCELED,returnIntent);
        }
    }

    /**
     * Shows choices as a single-choice list with text preselected. When text is not among them,
     * indexOf gives -1 and no item is checked. choices must be non-null.
     */
    public final void onTextEntered(final String text) {

        final AlertDialog.Builder builder=new AlertDialog.Builder(activityRef.get(), EngageResourceIdsPrimary.dialogTheme);
        builder.setIcon(0);
        // Terms of service are checked before the choice dialog is built.
        checkTermsOfService();

        final int selectionIndex = new ArrayList<>(Arrays.asList(choices)).indexOf(text);
        final AlertDialog dialog1 = builder.setSingleChoiceItems(choices, selectionIndex, new ShareScreenChoiceListener(this, selectionIndex, text)).create();
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog1.show();
    }
    private String chatUserId;
    MentionMultiAutoCompleteTextView recipientInput;
    private boolean optionFlag;
    boolean isTeamPickerEnabled;
    String captureString = null;

    @Override
    public final void onTextSelected(String text) {

        // selectedIds is rebuilt on every switch and starts with only the preset project. A
        // non-empty projectId therefore stays selected whichever mode is chosen, and an empty
        // string counts as no project.
        selectedIds.clear();
        if(projectId!=null && !projectId.isEmpty()) {
            selectedIds.add(projectId);
        }
        ArrayList<String> ids = null;
        // These resets run for every label, including one that matches no mode. A branch that
        // never assigns selectedIndex leaves it at -1.
        group = null;
        isLinkMode = false;
        selectedIndex = -1;
        filterString = text;
        if(text.equals(getString(StringIds.mode_update)) || text.equals(getString(StringIds.mode_update_alt))){

            ChatDataManager.textMapB.clear();

            // No target for an incoming feed, otherwise the project or "-1"
            String curUserId = null;
            // The incoming feed only matters when no project is preset; projectId wins otherwise.
            // Post, campaign and publish repeat the same three-way choice.
            if (incomingFeedId != null && projectId == null) {
                curUserId = null;
            } else if (projectId != null) {
                curUserId = projectId;
            } else {
                curUserId = "-1";
            }
            setupToolbar(text, true);
            addButtonLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            attachmentLayout.setVisibility(View.GONE);
            contentLayout2.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            setSendOptionVisible(false);
            findViewById(ViewIds2.extra_panel).setVisibility(View.GONE);
            attachmentContainer.setVisibility(View.VISIBLE);
            findViewById(ViewIds2.team_selector).setVisibility(View.GONE);
            findViewById(ViewIds2.compose_panel).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.preview_panel).setVisibility(View.GONE);
            recipientInput.setTag(StringIds.mode_update);
            recipientInput.setHint(LabelStrings.shareHint);

            // Three cases follow: the "-1" sentinel, a concrete project id, and null for an
            // incoming feed.
            if (curUserId != null) {
                if (curUserId.equals("-1")) {
                    inviteLayout.setVisibility(View.VISIBLE);
                    optionsLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    audienceText.setTag(StringIds.tag_audience_selected);
                    actionLabel.setTag(StringIds.tag_audience_selected);
                    actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                    audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));
                    recipientInput.setHint(getString(StringIds.hint_update_prefix) + " " + getString(StringIds.label_group).toLowerCase());

                    // Restricted mode and app type 7 hide the attachment options and call
                    // selectItems(100) instead.
                    if (Engage.isRestrictedMode || EngageApp.loadAppType() == 7) {
                        attachmentContainer.setVisibility(View.GONE);
                        selectItems(100);
                    }

                    if (adapter != null)
                        adapter.setMentionEnabled(true);
                } else {
                    // selectedIndex 0 marks a concrete project in update, post and campaign. Team
                    // post and publish use 1 for the same case.
                    selectedIndex = 0;
                    if (!Engage.isRestrictedMode && EngageApp.loadAppType() != 7) {
                        actionLabel.setTag(StringIds.tag_audience_selected);
                        actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                    } else {
                        attachmentContainer.setVisibility(View.GONE);
                        actionLabel.setTag(StringIds.tag_audience_selected);
                    }

                    inviteLayout.setVisibility(View.VISIBLE);
                    audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));
                    recipientInput.setHint(getString(StringIds.hint_update_prefix) + " " + getString(StringIds.label_group).toLowerCase());
                    updateRecipientLabel(curUserId);
                    audienceText.setTag(StringIds.tag_audience_selected);

                    if (adapter != null)
                        adapter.setMentionEnabled(true);
                }
            } else {
                // With an incoming feed, restricted mode still shows the group audience. Otherwise
                // the default audience label is shown and mentions are turned off.
                if (Engage.isRestrictedMode) {
                    attachmentContainer.setVisibility(View.GONE);
                    inviteLayout.setVisibility(View.VISIBLE);
                    audienceText.setTag(StringIds.tag_audience_selected);
                    actionLabel.setTag(StringIds.tag_audience_selected);
                    optionsLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                    audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));
                    recipientInput.setHint(getString(StringIds.hint_update_prefix) + " " + getString(StringIds.label_group).toLowerCase());
                    selectItems(100);
                    inviteLayout.setVisibility(View.VISIBLE);
                    if (adapter != null)
                        adapter.setMentionEnabled(true);
                } else {
                    actionLabel.setTag(StringIds.label_default_audience);
                    actionLabel.setText(StringIds.label_default_audience);
                    inviteLayout.setVisibility(View.GONE);
                    if (adapter != null)
                        adapter.setMentionEnabled(false);
                }

            }

            // A draft's recipient text is restored only when it is non-empty; otherwise the field
            // keeps its current content.
            if (draft != null && draft.recipientText != null && draft.recipientText.length() > 0)
                recipientInput.setText(draft.recipientText);
            recipientInput.setAdapter(adapter);

            // This runs after the target block and can override its labels. It applies only with
            // no project, outside restricted mode and outside app type 7.
            if (projectId == null && !Engage.isRestrictedMode && EngageApp.loadAppType() != 7) {
                // isLocked and hideTeam are consulted only in update mode; post and campaign do
                // not check them here.
                if (isAnyModeEnabled() && !isLocked) {
                    if (LabelStrings.useDefaultTeams && !hideTeam) {
                        applyRecipients(
                                Utility.getAttachmentActions((Context) activityRef.get(), false));
                    } else {
                        attachmentContainer.setVisibility(View.GONE);
                        selectItems(100);
                    }
                } else {
                    // When no mode is enabled, the default audience is forced and selectedIndex
                    // becomes 1. With useDefaultTeams false, nothing changes here.
                    if (LabelStrings.useDefaultTeams) {
                        actionLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        inviteLayout.setVisibility(View.GONE);
                        audienceText.setTag(StringIds.label_default_audience);
                        actionLabel.setTag(StringIds.label_default_audience);
                        actionLabel.setText(StringIds.label_default_audience);
                        optionsLayout.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                        selectedIndex = 1;

                        // selectedIndex was just set to 1, so the primary update label always gets
                        // shareHint here. The alternate update label keeps the hint set earlier.
                        if(text.equals(getString(StringIds.mode_update))) {
                            if (selectedIndex == 1)
                                recipientInput.setHint(LabelStrings.shareHint);
                            else if (selectedIndex == 0)
                                recipientInput.setHint(getString(StringIds.hint_update_prefix) + " "
                                        + getString(StringIds.label_group).toLowerCase());
                        }
                    }
                }
            }
        }else if(text.equals(getString(StringIds.mode_direct_message))){
            // Clearing projectId lasts beyond this mode. On the next switch, the top of this
            // method no longer seeds selectedIds. The other modes then derive their target as null
            // when incomingFeedId is set, and as "-1" otherwise.
            this.projectId = null;

            this.isDirectMessage = true;
            // Direct messages start from an empty selection and clear the shared text map and
            // session properties. sessionProperties may be null.
            selectedRecipients.clear();
            ChatDataManager.textMapA.clear();
            if (ChatDataManager.sessionProperties != null) {
                ChatDataManager.sessionProperties.clear();
            }
            // extras must be non-null here. The userIDList entry is optional, and ids stays null
            // when it is absent.
            if (extras.containsKey("userIDList")) {
                ids = extras.getStringArrayList("userIDList");
            }

            showSelectedRecipients(chatUserId, ids);
            // With neither a chat user nor an id list there is nothing to show, so the coworker
            // picker opens.
            if(chatUserId==null && ids==null){
                openAddCoworker();
            }
        }else if(text.equals(getString(StringIds.mode_post))){
            ChatDataManager.textMapB.clear();

            String curUserId = null;
            if (incomingFeedId != null && projectId == null) {
                curUserId = null;
            } else if (projectId != null) {
                curUserId = projectId;
            } else {
                curUserId = "-1";
            }
            setupToolbar(getString(StringIds.mode_post), true);
            addButtonLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            attachmentLayout.setVisibility(View.GONE);
            contentLayout2.setVisibility(View.GONE);
            findViewById(ViewIds2.extra_panel).setVisibility(View.GONE);
            setSendOptionVisible(false);
            bottomLayout.setVisibility(View.GONE);
            attachmentContainer.setVisibility(View.VISIBLE);
            findViewById(ViewIds2.team_selector).setVisibility(View.GONE);
            findViewById(ViewIds2.compose_panel).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.preview_panel).setVisibility(View.GONE);
            recipientInput.setHint(getString(StringIds.hint_post));
            recipientInput.setTag(StringIds.mode_post);

            if (curUserId != null) {
                if (curUserId.equals("-1")) {
                    inviteLayout.setVisibility(View.VISIBLE);
                    optionsLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    audienceText.setTag(StringIds.tag_audience_selected);
                    actionLabel.setTag(StringIds.tag_audience_selected);
                    actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                    audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));

                    if (Engage.isRestrictedMode || EngageApp.loadAppType() == 7) {
                        attachmentContainer.setVisibility(View.GONE);
                        selectItems(100);
                    }

                    if (adapter != null)
                        adapter.setMentionEnabled(true);
                } else {
                    selectedIndex = 0;
                    if (!Engage.isRestrictedMode && EngageApp.loadAppType() != 7) {
                        actionLabel.setTag(StringIds.tag_audience_selected);
                        actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                    } else {
                        attachmentContainer.setVisibility(View.GONE);
                        actionLabel.setTag(StringIds.tag_audience_selected);
                    }

                    inviteLayout.setVisibility(View.VISIBLE);
                    audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));
                    updateRecipientLabel(curUserId);
                    audienceText.setTag(StringIds.tag_audience_selected);

                    if (adapter != null)
                        adapter.setMentionEnabled(true);
                }
            } else {
                if (Engage.isRestrictedMode) {
                    attachmentContainer.setVisibility(View.GONE);
                    inviteLayout.setVisibility(View.VISIBLE);
                    audienceText.setTag(StringIds.tag_audience_selected);
                    actionLabel.setTag(StringIds.tag_audience_selected);
                    optionsLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));
                    actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));

                    selectItems(100);
                    inviteLayout.setVisibility(View.VISIBLE);
                    if (adapter != null)
                        adapter.setMentionEnabled(true);
                } else {
                    actionLabel.setTag(StringIds.label_default_audience);
                    actionLabel.setText(StringIds.label_default_audience);
                    inviteLayout.setVisibility(View.GONE);
                    if (adapter != null)
                        adapter.setMentionEnabled(false);
                }

            }

            if (draft != null && draft.recipientText != null && draft.recipientText.length() > 0)
                recipientInput.setText(draft.recipientText);
            recipientInput.setAdapter(adapter);

            if (projectId == null && !Engage.isRestrictedMode && EngageApp.loadAppType() != 7) {
                if (isAnyModeEnabled()) {
                    if (LabelStrings.useDefaultTeams) {
                        applyRecipients(
                                Utility.getAttachmentActions((Context) activityRef.get(), false));
                    } else {
                        attachmentContainer.setVisibility(View.GONE);
                        selectItems(100);
                    }
                } else {
                    if (LabelStrings.useDefaultTeams) {
                        actionLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        inviteLayout.setVisibility(View.GONE);
                        audienceText.setTag(StringIds.label_default_audience);
                        actionLabel.setTag(StringIds.label_default_audience);
                        actionLabel.setText(StringIds.label_default_audience);
                        optionsLayout.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                        selectedIndex = 1;
                    }
                }
            }
        }else if(text.equals(getString(StringIds.mode_team_post))){
            // The attachment container hidden here, and in the branches below, is made visible
            // again further down. Only the later restricted-mode and isAtLeast115 branches leave
            // it hidden.
            if(Engage.isRestrictedMode){
                attachmentContainer.setVisibility(View.GONE);
                hasItems=true;
            }
            // isAtLeast115 starts as true and is not assigned anywhere in this method.
            if (isAtLeast115) {
                if (!isIdeaCamp) {
                    if (!Engage.isRestrictedMode) {
                        // A preset project survives team post only when the conversation cache has
                        // it and it is pinned, and a pinned one skips applyRecipients entirely. An
                        // unpinned one is dropped and default recipients are applied. A project
                        // missing from the cache keeps projectId but still gets the default
                        // recipients.
                        if (projectId != null && !projectId.isEmpty()
                                && ConversationCache2.findConversation(projectId) != null) {
                            if (!ConversationCache2.findConversation(projectId).isPinned) {
                                projectId = null;
                                applyRecipients(
                                        Utility.getAttachmentActions(
                                                (Context) activityRef.get(), false));

                            }
                        } else {
                            applyRecipients(
                                    Utility.getAttachmentActions((Context) activityRef.get(), false));
                        }
                    } else {
                        attachmentContainer.setVisibility(View.GONE);
                        hasItems = true;
                    }
                }
            } else {
                // This path undoes the seeding at the top of the method, so with isAtLeast115
                // false team post never carries a project.
                attachmentContainer.setVisibility(View.GONE);
                projectId = null;
                selectedIds.clear();
            }

            // Only team post sets isLinkMode; every switch resets it to false first.
            isLinkMode = true;

            // Team post builds its header from contactName, not from the project.
            String curUserId = contactName;
            setupToolbar(getString(StringIds.mode_team_post), true);

            addButtonLayout.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            attachmentLayout.setVisibility(View.GONE);
            contentLayout2.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            attachmentContainer.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
            findViewById(ViewIds2.extra_panel).setVisibility(View.GONE);
            findViewById(ViewIds2.compose_panel).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.preview_panel).setVisibility(View.GONE);
            recipientInput.setHint(StringIds.hint_team_post);

            recipientInput.setTag(StringIds.mode_team_post);
            // Team post and publish share this title field. Each mode resets its hint and emoji
            // filter and gives it focus in place of the body field.
            EditText textInput = findViewById(ViewIds2.title_input);
            findViewById(ViewIds2.title_hint_panel).setVisibility(View.GONE);
            textInput.setHint(StringIds.hint_title);
            Utility.addEmojiFilter(textInput);
            Utility.addEmojiFilter(recipientInput);
            textInput.requestFocus();

            clearPendingSelections();

            // This reads projectId after the pinned check above may have cleared it, so an
            // unpinned project ends up in the no-project branch.
            if (isAtLeast115) {
                if (projectId != null) {
                    if (projectId.equals("-1")) {
                        if (selectedIndex > 0) {
                            inviteLayout.setVisibility(View.VISIBLE);
                            optionsLayout.setVisibility(View.GONE);
                            audienceText.setTag(StringIds.tag_audience_selected);
                            actionLabel.setTag(StringIds.tag_audience_selected);
                            actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                            audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));
                        } else {
                            actionLabel.setTag(StringIds.tag_audience_selected);
                            actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                            inviteLayout.setVisibility(View.GONE);
                        }
                    } else {
                        selectedIndex = 1;
                        actionLabel.setTag(StringIds.tag_audience_selected);
                        actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                        inviteLayout.setVisibility(View.VISIBLE);
                        audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));
                        updateRecipientLabel(projectId);
                        audienceText.setTag(StringIds.tag_audience_selected);

                        if (Engage.isRestrictedMode) {
                            attachmentContainer.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (Engage.isRestrictedMode) {
                        selectedIndex = 1;
                        actionLabel.setTag(StringIds.tag_audience_selected);
                        actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                        inviteLayout.setVisibility(View.VISIBLE);
                        attachmentContainer.setVisibility(View.GONE);
                        audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));
                        // projectId is null in this branch, so the label is always updated with an
                        // empty string.
                        updateRecipientLabel(projectId == null ? "" : projectId);
                        audienceText.setTag(StringIds.tag_audience_selected);
                        // Team post and publish call selectItems with 10; the other modes use 100.
                        selectItems(10);
                    } else {
                        actionLabel.setTag(StringIds.label_default_audience);
                        actionLabel.setText(StringIds.label_default_audience);
                        inviteLayout.setVisibility(View.GONE);
                        if (adapter != null)
                            adapter.setMentionEnabled(false);
                    }

                }
            } else {
                attachmentContainer.setVisibility(View.GONE);
                inviteLayout.setVisibility(View.GONE);
            }

            // The team selector is shown only when the picker is enabled. Otherwise its click
            // listener is removed as well as the view being hidden.
            if (isTeamPickerEnabled) {
                findViewById(ViewIds2.team_selector).setVisibility(View.VISIBLE);
                findViewById(ViewIds2.team_selector).setOnClickListener(activityRef.get());
                hasItems = true;
                if (!Engage.isRestrictedMode) {
                    // With a contact name, the header uses it and no team list is loaded.
                    if (curUserId != null) {
                        updateHeaderTitle(curUserId);
                        findViewById(ViewIds2.team_label).setTag(StringIds.mode_team_post);
                    } else {
                        KeyedVector<TeamConversation> teams = ChatDataManager.getActiveTeams();
                        // Teams already requested from this screen, and reported loaded by the
                        // data manager, are reused. The suggestion bar is refreshed only while no
                        // audience has been chosen.
                        if (hasLoadedRecipients && ChatDataManager.teamsLoaded) {
                            hasItems = true;
                            findViewById(ViewIds2.team_label).setTag(StringIds.mode_team_post);
                            findViewById(ViewIds2.team_selector).setVisibility(View.VISIBLE);
                            if(!findViewById(ViewIds2.audience_label).getTag().equals(StringIds.tag_audience_selected))
                                updateSuggestionBar(teams, false);
                        } else {
                            // The flag is set before the request, so a later switch back to team
                            // post takes the cached path once the data manager reports teams
                            // loaded.
                            hasLoadedRecipients = true;
                            // hasItems reflects the teams already in memory. It is set to true
                            // again below when a project is preset.
                            if (teams.isEmpty()) {
                                hasItems = false;
                            } else
                                hasItems = true;
                            ((TextView)findViewById(ViewIds2.team_label)).setText(
                                    getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_team));

                            findViewById(ViewIds2.team_label).setTag(StringIds.mode_team_post);
                            // Load at least 20 teams
                            int limit = ChatDataManager.channelSet.size();
                            // For example, 7 known channels request 20 teams and 35 request 35.
                            if (limit < 20)
                                limit = 20;


                            // A preset project skips the fetch. Otherwise progress is shown first
                            // and the teams are requested with the computed limit.
                            if (projectId != null && !projectId.isEmpty()) {
                                hasItems = true;
                            } else {
                                loader.showProgress();
                                RequestUtility.fetchCampaignsMinimal(activityRef.get(), 0, limit, true, projectId);
                            }
                        }
                    }
                } else {
                    // Restricted mode never fetches teams. The header falls back to an empty
                    // string when there is no contact name.
                    updateHeaderTitle(curUserId == null ? "" : curUserId);

                    hasItems = true;
                    findViewById(ViewIds2.team_label).setTag(StringIds.mode_team_post);
                }

            } else {
                findViewById(ViewIds2.team_selector).setVisibility(View.GONE);
                findViewById(ViewIds2.team_selector).setOnClickListener(null);

            }
            if (draft != null && draft.recipientText != null && draft.recipientText.length() > 0)
                recipientInput.setText(draft.recipientText);

            // The title is cleared when the draft has no body, so text from a previous mode does
            // not carry over.
            if (draft != null && draft.bodyText != null && draft.bodyText.length() > 0)
                textInput.setText(draft.bodyText);
            else
                textInput.setText("");

            // Team post turns mentions off and detaches the adapter. Update, post and campaign
            // attach it again when chosen later.
            if (adapter != null)
                adapter.setMentionEnabled(false);
            recipientInput.setAdapter(null);
        }else if(text.equals(getString(StringIds.mode_campaign))){
            ChatDataManager.textMapB.clear();

            String curUserId = null;
            if (incomingFeedId != null && projectId == null) {
                curUserId = null;
            } else if (projectId != null) {
                curUserId = projectId;
            } else {
                curUserId = "-1";
            }
            setupToolbar(getString(StringIds.mode_campaign), true);
            addButtonLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            findViewById(ViewIds2.extra_panel).setVisibility(View.GONE);
            attachmentLayout.setVisibility(View.VISIBLE);
            contentLayout2.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.GONE);
            // Campaign points its click listeners at activityRef.get(), so the reference must
            // still hold this activity.
            optionsLayout2.setOnClickListener(activityRef.get());
            footerLayout.setOnClickListener(activityRef.get());
            findViewById(ViewIds2.team_selector).setVisibility(View.GONE);
            clearPendingSelections();

            // The stored version reads as "0.0" when none has been saved.
            SharedPreferences prefs = activityRef.get().getSharedPreferences(
                    StringConstants.PREFS_NAME, Context.MODE_PRIVATE);
            String existingversion = prefs.getString("mangoapps_current_version", "0.0");
            // A new version takes precedence. Otherwise the notify layout shows only for the
            // stored version "11.3.5", compared ignoring case, and the version panel is hidden for
            // any other value.
            if (Utility.isNewVersion(activityRef.get())) {
                findViewById(ViewIds2.version_panel).setVisibility(View.VISIBLE);
                findViewById(ViewIds2.version_button).setVisibility(View.VISIBLE);
                notifyLayout.setVisibility(View.GONE);
                findViewById(ViewIds2.version_button).setOnClickListener(activityRef.get());
                ((TextView) findViewById(ViewIds2.version_text)).setText(StringIds.label_new_version);
            } else {

                if (existingversion.equalsIgnoreCase("11.3.5")) {
                    findViewById(ViewIds2.version_panel).setVisibility(View.VISIBLE);
                    findViewById(ViewIds2.version_button).setVisibility(View.GONE);
                    notifyLayout.setVisibility(View.VISIBLE);
                    notifyLayout.setOnClickListener(activityRef.get());
                } else {
                    findViewById(ViewIds2.version_panel).setVisibility(View.GONE);
                    findViewById(ViewIds2.version_button).setVisibility(View.GONE);
                }
            }
            campaignLayout.setOnClickListener(activityRef.get());
            attachmentContainer.setVisibility(View.VISIBLE);
            findViewById(ViewIds2.compose_panel).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.preview_panel).setVisibility(View.GONE);
            recipientInput.setHint(getString(StringIds.hint_campaign));
            recipientInput.setTag(StringIds.mode_campaign);
            // the idea's title (shareText reads it) and the campaign it goes into (openCampaignPicker)
            ((EditText) findViewById(R.id.comment_text)).setHint(StringIds.hint_title);
            findViewById(R.id.comment_text).setVisibility(View.VISIBLE);
            findViewById(R.id.campaign_picker).setVisibility(View.VISIBLE);
            findViewById(R.id.campaign_picker).setOnClickListener(activityRef.get());
            if (contactName != null)
                updateHeaderTitle(contactName);

            if (curUserId != null) {
                if (curUserId.equals("-1")) {
                    inviteLayout.setVisibility(View.VISIBLE);
                    optionsLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    audienceText.setTag(StringIds.tag_audience_selected);
                    actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                    actionLabel.setTag(StringIds.tag_audience_selected);
                    audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));

                    if (Engage.isRestrictedMode || EngageApp.loadAppType() == 7) {
                        attachmentContainer.setVisibility(View.GONE);
                        selectItems(100);
                    }

                    if (adapter != null)
                        adapter.setMentionEnabled(true);
                } else {
                    selectedIndex = 0;

                    if (!Engage.isRestrictedMode && EngageApp.loadAppType() != 7) {
                        actionLabel.setTag(StringIds.tag_audience_selected);
                        actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                    } else {
                        attachmentContainer.setVisibility(View.GONE);
                        actionLabel.setTag(StringIds.tag_audience_selected);
                    }
                    inviteLayout.setVisibility(View.VISIBLE);
                    audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));
                    updateRecipientLabel(curUserId);
                    audienceText.setTag(StringIds.tag_audience_selected);
                    if (adapter != null)
                        adapter.setMentionEnabled(true);

                }
            } else {
                if (Engage.isRestrictedMode) {
                    attachmentContainer.setVisibility(View.GONE);
                    inviteLayout.setVisibility(View.VISIBLE);
                    optionsLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    audienceText.setTag(StringIds.tag_audience_selected);
                    actionLabel.setTag(StringIds.tag_audience_selected);

                    actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                    audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));
                    selectItems(100);

                    inviteLayout.setVisibility(View.VISIBLE);

                    if (adapter != null)
                        adapter.setMentionEnabled(true);
                } else {
                    actionLabel.setTag(StringIds.label_default_audience);
                    actionLabel.setText(StringIds.label_default_audience);
                    inviteLayout.setVisibility(View.GONE);
                    if (adapter != null)
                        adapter.setMentionEnabled(false);
                }

            }
            ((TextView)headerLayout.findViewById(ViewIds2.header_title))
                    .setText(getString(StringIds.label_campaign_header));
            if (draft != null && draft.recipientText != null && draft.recipientText.length() > 0)
                recipientInput.setText(draft.recipientText);
            recipientInput.setAdapter(adapter);
            if (projectId == null && !Engage.isRestrictedMode && EngageApp.loadAppType() != 7) {
                if (isAnyModeEnabled()) {
                    if (LabelStrings.useDefaultTeams) {
                        applyRecipients(
                                Utility.getAttachmentActions((Context) activityRef.get(), false));
                    } else {
                        attachmentContainer.setVisibility(View.GONE);
                        selectItems(100);
                    }
                } else {
                    if (LabelStrings.useDefaultTeams) {
                        actionLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        inviteLayout.setVisibility(View.GONE);
                        audienceText.setTag(StringIds.label_default_audience);
                        actionLabel.setTag(StringIds.label_default_audience);
                        actionLabel.setText(StringIds.label_default_audience);
                        optionsLayout.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                        selectedIndex = 1;
                    }
                }
            }
        }else if(text.equals(getString(StringIds.mode_publish))){
            ChatDataManager.textMapB.clear();

            String curUserId = null;
            if (incomingFeedId != null && projectId == null) {
                curUserId = null;
            } else if (projectId != null) {
                curUserId = projectId;
            } else {
                curUserId = "-1";
            }
            setupToolbar(getString(StringIds.mode_publish), true);

            addButtonLayout.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            attachmentLayout.setVisibility(View.GONE);
            contentLayout2.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            attachmentContainer.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            // Publish shows the icon that team post hides.
            iconView.setVisibility(View.VISIBLE);
            findViewById(ViewIds2.extra_panel).setVisibility(View.GONE);
            findViewById(ViewIds2.compose_panel).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.preview_panel).setVisibility(View.GONE);
            clearPendingSelections();
            findViewById(ViewIds2.team_selector).setVisibility(View.GONE);
            recipientInput.setHint(StringIds.hint_publish);
            recipientInput.setTag(StringIds.mode_publish);

            EditText et = findViewById(ViewIds2.title_input);
            findViewById(ViewIds2.title_hint_panel).setVisibility(View.GONE);
            et.setHint(StringIds.hint_publish_title);
            Utility.addEmojiFilter(et);
            Utility.addEmojiFilter(recipientInput);
            et.requestFocus();

            if (curUserId != null) {
                if (curUserId.equals("-1")) {
                    if (!Engage.isRestrictedMode) {
                        if (selectedIndex > 0) {
                            inviteLayout.setVisibility(View.VISIBLE);
                            optionsLayout.setVisibility(View.GONE);
                            bottomBar.setVisibility(View.GONE);
                            audienceText.setTag(StringIds.tag_audience_selected);
                            actionLabel.setTag(StringIds.tag_audience_selected);
                            actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                            audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));

                            if (Engage.isRestrictedMode) {
                                attachmentContainer.setVisibility(View.GONE);
                                selectItems(10);
                            }

                        } else {
                            // The tag is always the alternate default label. The text uses the
                            // alternate label for app type 7, or type 9 with full or share access,
                            // and the plain default label otherwise.
                            actionLabel.setTag(StringIds.label_default_audience_alt);
                            if (EngageApp.loadAppType() == 7) {
                                actionLabel.setText(StringIds.label_default_audience_alt);
                            } else if (EngageApp.loadAppType() == 9 &&
                                    (Engage.hasFullAccess || Engage.hasShareAccess)) {
                                actionLabel.setText(StringIds.label_default_audience_alt);
                            } else {
                                actionLabel.setText(StringIds.label_default_audience);
                            }
                            inviteLayout.setVisibility(View.GONE);
                        }
                    } else {
                        inviteLayout.setVisibility(View.VISIBLE);
                        optionsLayout.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                        audienceText.setTag(StringIds.tag_audience_selected);
                        actionLabel.setTag(StringIds.tag_audience_selected);
                        actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                        audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));

                        if (Engage.isRestrictedMode) {
                            attachmentContainer.setVisibility(View.GONE);
                            selectItems(10);
                        }
                    }

                } else {
                    // In publish, a concrete project sets selectedIndex to 1 rather than 0.
                    selectedIndex = 1;
                    if (Engage.isRestrictedMode) {
                        attachmentContainer.setVisibility(View.GONE);
                        actionLabel.setTag(StringIds.tag_audience_selected);
                    } else {

                        actionLabel.setTag(StringIds.tag_audience_selected);
                        actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                    }
                    inviteLayout.setVisibility(View.VISIBLE);
                    audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));
                    updateRecipientLabel(curUserId);
                    audienceText.setTag(StringIds.tag_audience_selected);
                }
            } else {
                if (Engage.isRestrictedMode) {
                    attachmentContainer.setVisibility(View.GONE);
                    inviteLayout.setVisibility(View.VISIBLE);
                    audienceText.setTag(StringIds.tag_audience_selected);
                    actionLabel.setTag(StringIds.tag_audience_selected);
                    optionsLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    audienceText.setText(getString(StringIds.label_audience_prefix) + " " + getString(StringIds.label_group));

                    actionLabel.setText(getString(StringIds.label_share_prefix) + " " + getString(StringIds.label_group));
                    selectItems(10);
                    inviteLayout.setVisibility(View.VISIBLE);
                } else {
                    actionLabel.setTag(StringIds.label_default_audience_alt);
                    if (EngageApp.loadAppType() == 7) {
                        actionLabel.setText(StringIds.label_default_audience_alt);
                    } else if (EngageApp.loadAppType() == 9 && (Engage.hasFullAccess || Engage.hasShareAccess)) {
                        actionLabel.setText(StringIds.label_default_audience_alt);
                    } else {
                        actionLabel.setText(StringIds.label_default_audience);
                    }
                    inviteLayout.setVisibility(View.GONE);
                }

            }

            if (draft != null && draft.bodyText != null && draft.bodyText.length() > 0)
                et.setText(draft.bodyText);
            else
                et.setText("");

            // Draft options are restored only together with non-empty recipient text. Otherwise
            // the defaults apply: attach on, comments and reshare off, "STD", "N" and "NEVER".
            // Both paths replace any values left by an earlier publish draft.
            if (draft != null && draft.recipientText != null && draft.recipientText.length() > 0) {
                recipientInput.setText(draft.recipientText);
                allowAttach = draft.enabled;
                allowComments = draft.archived;
                captureStringOne = draft.mailboxId;
                allowReshare = draft.muted;
                captureMode = draft.groupName;
                captureOption = draft.sourceId;
            } else {
                allowAttach = true;
                allowComments = false;
                captureStringOne = "STD";
                allowReshare = false;
                captureMode = "N";
                captureOption = "NEVER";
            }
            if (adapter != null)
                adapter.setMentionEnabled(false);
            recipientInput.setAdapter(null);
            // Unlike the other modes, publish does not exclude app type 7 or check useDefaultTeams
            // here, and it passes true to getAttachmentActions.
            if (projectId == null && !Engage.isRestrictedMode) {
                if (isAnyModeEnabled()) {
                    applyRecipients(
                            Utility.getAttachmentActions((Context) activityRef.get(), true));
                } else {
                    // With no mode enabled, publish forces the alternate default audience and sets
                    // selectedIndex to 1.
                    actionLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    inviteLayout.setVisibility(View.GONE);
                    audienceText.setTag(StringIds.label_default_audience_alt);
                    actionLabel.setTag(StringIds.label_default_audience_alt);
                    actionLabel.setText(StringIds.label_default_audience_alt);
                    optionsLayout.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    selectedIndex = 1;
                }
            }
        }
    }
    boolean isForward = false;
    ArrayList<String> lastRecipientIds = new ArrayList<>();

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1) {
            // Code 290 replaces the mention suggestions with the pending colleagues. The adapter
            // filter is switched off first so the new list is not filtered by the typed text.
            if (message.arg1 == 290) {
                if (adapter == null) {
                    return;
                }
                if (adapter.filter != null) {
                    adapter.filter.hasPublished = false;
                }
                ArrayList<Colleague> result = new ArrayList<>();
                result.addAll(ColleagueCache.getInstance().pendingColleagues);
                adapter.updateItems(result);
                return;
            } else if (message.arg1 == 422) {
                if (loader != null) {
                    loader.hideProgress();
                }
                findViewById(ViewIds2.loadingView).setVisibility(View.GONE);
            }
        } else {
            int what = message.what;
        }
    }

    private void openFileChooser() {
        launchingActivity = true;
        Intent intent = new Intent(activityRef.get(), FileChooserView.class);
        ArrayList<FeedItem> files = new ArrayList<>();
        if (this.selectedItems.size() > 0) {
            for (FeedItem item : this.selectedItems) {
                // Only selected items whose summary starts with "file" are passed back to the
                // chooser, so other attachment kinds are not shown as preselected.
                if (item.summary != null && item.summary.startsWith("file")) {
                    files.add(item);
                }
            }
        }
        intent.putExtra("selected_list", files);
        intent.putExtra("isMultipleSelection", true);
        intent.putExtra("fromCompose", true);
        // Request code 8 identifies the file chooser result. Code 10 does the same for the GIF
        // list.
        startActivityForResult(intent, 8);
    }

    private void setSoftInputAdjustResize() {
        // 5 is the platform value SOFT_INPUT_STATE_ALWAYS_VISIBLE. It replaces the window's whole
        // soft-input mode.
        getWindow().setSoftInputMode(5);
    }

    private static MessageItem createFavoriteItem(String favsId, String summary, String url, String userId, String recipientId, String recipientName) {
        MessageItem favData = new MessageItem(favsId, "FAV", summary, "", "", "", url, "", "Android", userId, "", "", "", "", "", recipientId, recipientName, false, "", "", "", "", 0, "false");
        favData.summary = "";
        Colleague userColleague = ColleagueCache.getInstance().getColleague("");
        favData.displayHtml = UiUtils.buildActivityLabel(userColleague != null ? userColleague.userId : "", "", summary, url, "", "", favData.summary, "FAV");
        favData.displayText = UiUtils.formatTextHtml("");
        return favData;
    }

    private void addMessageItem(String msgId, String feedType, String message, String rawText, String actionType, String groupId, String groupType, String fromUserId, String conversationId, String status, String messageType, String deliveredTime, String deliveryStatus, String readTime, String readStatus, int unreadCount, String latestTime) {
        MessageItem newMsg;
        // Messages of type "I" use the longer constructor, which adds the host taken from
        // commentText and the contact name. draft must be non-null because its attachments and
        // tags are copied.
        if (messageType.equals("I")) {
            newMsg = new MessageItem(msgId, feedType, message, rawText, actionType, groupId, groupType, fromUserId, "Android", conversationId, status, messageType, "", "", "", deliveredTime, deliveryStatus, false, "", readTime, readStatus, "", unreadCount, latestTime, Utility.getHost(commentText), contactName);
        } else {
            newMsg = new MessageItem(msgId, feedType, message, rawText, actionType, groupId, groupType, fromUserId, "Android", conversationId, status, messageType, "", "", "", deliveredTime, deliveryStatus, false, "", readTime, readStatus, "", unreadCount, latestTime);
        }
        newMsg.summary = "";
        Colleague userColleague = ColleagueCache.getInstance().getColleague(fromUserId);
        newMsg.displayHtml = UiUtils.buildActivityLabel(userColleague != null ? userColleague.userId : "", fromUserId, message, groupType, messageType, groupId, newMsg.summary, feedType);
        newMsg.displayText = UiUtils.formatTextHtml(rawText);
        newMsg.attachments = this.draft.attachments;
        newMsg.tags2 = this.draft.tags2;
        FeedManager.putFeed(newMsg);
        if (!this.draft.attachments.isEmpty()) {
            Utility.classifyAttachments(this.draft);
        }
    }

    private void addListEntry(String listId, String channelId, String notificationId, String recipientId, String recipientName, String recipientEmail, String listName, String senderId) {
        ChatThread feedItem = new ChatThread(listId, "LST", channelId, notificationId, "", "", recipientId, "", "Android", recipientName, "", "", "", "", "", recipientEmail, listName, false, "", "", "", "", senderId, 0, "false");
        feedItem.summary = "";
        feedItem.sourceId = feedItem.profileKey;
        // The archived flag mirrors the screen's dirty state at the time of the call.
        feedItem.archived2 = this.dirty;
        feedItem.displayHtml = UiUtils.buildChatLabel(feedItem, "", false);
        feedItem.displayText = UiUtils.formatTextHtml(notificationId);
        feedItem.attachments = this.draft.attachments;
        if (!feedItem.attachments.isEmpty()) {
            Utility.classifyAttachments(feedItem);
        }
        // Stored under the screen's feedId and then refreshed in the feed list, so an existing
        // entry with that id is replaced.
        FeedManager.getFeedMap().put(this.feedId, feedItem);
        FeedManager.getInstance().updateItemInList(feedItem);
    }

    private static String joinItemNames(ArrayList<Colleague> colleagues) {
        String ids = "";
        for (Colleague colleague : colleagues) {
            // The current user's entry is left out only when there is more than one colleague, so
            // a lone self entry is kept.
            if (colleagues.size() <= 1 || !colleague.jid.equals(Engage.currentUserId)) {
                ids = ids + "," + colleague.userId;
            }
        }
        // Drops the leading comma, for example ",u1,u2" becomes "u1,u2".
        return ids.length() > 2 ? ids.substring(1, ids.length()) : ids;
    }

    private static String joinItemKeys(ArrayList<Colleague> colleagues) {
        String ids = "";
        for (Colleague colleague : colleagues) {
            if (colleagues.size() <= 1 || !colleague.jid.equals(Engage.currentUserId)) {
                ids = ids + "," + colleague.jid;
            }
        }
        return ids.length() > 2 ? ids.substring(1, ids.length()) : ids;
    }

    private boolean checkRecipientsAllowed() {
        // Storage readiness is checked before any recipient, so no per-conversation alert can
        // appear while storage is unavailable.
        if (!Utility.isStorageReady(this.activityRef.get())) {
            UiUtils.showAlertDialog(this.activityRef.get(), getString(StringIds.unavailableTitle), getString(StringIds.unavailableMessage));
            return false;
        }
        Iterator<String> it = this.selectedIds.iterator();
        boolean canSend = true;
        boolean noneRestricted = true;
        while (true) {
            if (!it.hasNext()) {
                // This is reached only when no conversation ended the scan. Sending is then
                // refused if any known conversation was restricted. Ids found in neither cache are
                // skipped, so an empty or all-unknown selection is allowed.
                canSend = noneRestricted;
                break;
            }
            String cid = it.next();
            PageItem pageItem = ConversationCache2.getInstance().findConversation(cid);
            if (pageItem == null) {
                pageItem = ConversationCache2.getInstance().getPendingById(cid);
            }
            if (pageItem == null) {
                continue;
            }
            // The first conversation that is not restricted ends the scan and leaves sending
            // allowed, whatever came before it. A conversation counts as restricted when its
            // status is 1, the user is not its owner or a system user, and it is not flagged.
            if (pageItem.status != 1 || (Engage.currentUserId != null && Engage.currentUserId.equals(pageItem.ownerId)) || Utility.isSystemUser(this.activityRef.get()) || pageItem.isFlagged) {
                break;
            }
            noneRestricted = false;
        }
        if (!canSend) {
            UiUtils.showAlertDialog(this.activityRef.get(), getString(StringIds.sendNotAllowedMessage), "");
        }
        return canSend;
    }

    private static boolean isAnyModeEnabled() {
        return FeatureFlags.optionL || FeatureFlags.optionJ || FeatureFlags.optionE;
    }

    private void setComposeText(String action) {
        if (action != null) {
            this.composeInput.setText(action);
        }
    }

    public final void showNoticeItem(Attachment attachment) {
        Utility.bindAttachmentView(attachment, (LinearLayout) findViewById(ViewIds2.attachmentRowContainer), activityRef.get());
    }

    public final void setEmptyText(String text, int status) {
        Utility.updateRowState(text, status, (LinearLayout) findViewById(ViewIds2.attachmentRowContainer), activityRef.get());
    }

    private void showSelectedItem(FeedItem item) {
        Utility.resetAttachmentRow(item, (LinearLayout) findViewById(ViewIds2.attachmentRowContainer));
    }

    private void removeSelectedItem(FeedItem item) {
        if (this.attachments2.size() > 0 && this.attachments2.contains(item)) {
            this.attachments2.remove(item);
        }
        if (this.selectedGroups.size() > 0 && this.selectedGroups.contains(item)) {
            this.selectedGroups.remove(item);
        }
        if (this.addedRecipients.size() > 0 && this.addedRecipients.contains(item)) {
            this.addedRecipients.remove(item);
        }
        clearImportDocPrefs(item);
        // selectedItems is rebuilt from the three source lists after the removal and then sorted.
        // Any item held only in selectedItems is dropped here.
        ArrayList<FeedItem> merged = new ArrayList<>();
        if (this.selectedGroups.size() > 0) {
            merged.addAll(this.selectedGroups);
        }
        if (this.attachments2.size() > 0) {
            merged.addAll(this.attachments2);
        }
        if (this.addedRecipients.size() > 0) {
            merged.addAll(this.addedRecipients);
        }
        ChatDataManager.getInstance().sortItemList(merged);
        this.selectedItems.clear();
        this.selectedItems.addAll(merged);
        if (this.attachmentSession != null) {
            this.attachmentSession.removeItem(item);
            // The upload queue is notified only when the session's index is back at 0 after the
            // removal.
            if (this.attachmentSession.state == 0) {
                UploadQueueManager.getInstance().notifyEvent(item);
            }
        }
        // A draft takes precedence. The pending comment's attachments are touched only when there
        // is no draft.
        if (this.draft != null) {
            this.draft.attachments.remove(item.attachment);
        } else if (this.pendingComment != null) {
            this.pendingComment.attachments.remove(item.attachment);
        }
        if (merged.size() <= 0) {
            findViewById(ViewIds2.attachmentPanel).setVisibility(View.GONE);
        }
        refreshGallery();
        setPopupMode(false, false);
        // Keeps the shared selection count equal to what remains selected.
        ChatDataManager.selectedCount = selectedItems.size();
    }

    private void showDescriptionMode() {
        setupToolbar(getString(StringIds.descriptionScreenTitle), false);
        this.contentLayout.setVisibility(View.GONE);
        this.inviteLayout.setVisibility(View.GONE);
        this.attachmentContainer.setVisibility(View.GONE);
        this.addButtonLayout.setVisibility(View.GONE);
        this.optionsLayout.setVisibility(View.GONE);
        this.bottomBar.setVisibility(View.GONE);
        this.attachmentLayout.setVisibility(View.GONE);
        this.contentLayout2.setVisibility(View.GONE);
        this.bottomLayout.setVisibility(View.GONE);
        findViewById(ViewIds2.loadingView).setVisibility(View.GONE);
        findViewById(ViewIds2.descriptionPanel).setVisibility(View.VISIBLE);
        this.composeInput.setHint("Enter description");
        findViewById(ViewIds2.descriptionHeader).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.folderPathView).setOnClickListener(activityRef.get());
        this.composeInput.setTag(StringIds.descriptionInputTag);
        findViewById(ViewIds2.folderPathView).setTag("Description");
        updateDescriptionView();
        if (this.adapter != null) {
            this.adapter.setMentionEnabled(false);
        }
        this.composeInput.setAdapter(null);
    }

    private void updateDescriptionView() {
        FolderItem folder = (FolderItem) DocumentCache.itemsById.get(currentPageId);
        // Folders with no parent always get the description hint and a 10000-character cap. The
        // path view shows the saved description, or the default folder label when it is blank.
        if (folder == null || folder.parentId == null || folder.parentId.isEmpty()) {
            if (this.descriptionText == null || this.descriptionText.trim().length() <= 0) {
                this.composeInput.setHint(StringIds.descriptionHint);
                applyLengthFilter(10000);
                findViewById(ViewIds2.folderPathView).setTag("Description");
                ((EllipsizeTextView) findViewById(ViewIds2.folderPathView)).setText(getString(StringIds.defaultFolderLabel));
                return;
            }
            this.composeInput.setHint(StringIds.descriptionHint);
            applyLengthFilter(10000);
            findViewById(ViewIds2.folderPathView).setTag("Description");
            ((EllipsizeTextView) findViewById(ViewIds2.folderPathView)).setText(this.descriptionText);
            return;
        }
        ArrayList<String> pathParts = buildBreadcrumb(folder, new ArrayList<>());
        ((EllipsizeTextView) findViewById(ViewIds2.folderPathView)).setText(TextUtils.join(" > ", pathParts));
        // A folder with a parent and no folderType stays in description mode unless this is a
        // project. Every other case switches to a comment with a 250-character cap.
        if ((folder.folderType == null || folder.folderType.isEmpty()) && !this.isProject) {
            this.composeInput.setHint(StringIds.descriptionHint);
            applyLengthFilter(10000);
            findViewById(ViewIds2.folderPathView).setTag("Description");
            return;
        }
        this.composeInput.setHint(StringIds.commentHint);
        findViewById(ViewIds2.folderPathView).setTag("Comment");
        applyLengthFilter(250);
    }

    private void applyLengthFilter(int maxLen) {
        // Clearing the filters first means a previous length cap never stacks with the new one.
        // For example, a 250 cap is not kept after a switch to 10000.
        this.composeInput.setFilters(new InputFilter[0]);
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(maxLen);
        InputFilter[] existing = this.composeInput.getFilters();
        if (existing != null && existing.length == 0) {
            this.composeInput.setFilters(new InputFilter[]{filter});
            return;
        }
        this.composeInput.setFilters(Utility.appendFilter(existing, filter));
    }

    private ArrayList<String> buildBreadcrumb(FolderItem folder, ArrayList<String> path) {
        // Names are prepended while walking up the tree, so the list reads from root to leaf, for
        // example "Root > Docs > Q1". A parentId of "0" adds the root label, and a parent missing
        // from the cache ends the walk.
        path.add(0, folder.name);
        if (folder.parentId != null && !folder.parentId.isEmpty()) {
            if (folder.parentId.equals("0")) {
                path.add(0, getString(StringIds.rootFolderName));
            } else {
                FolderItem parentFolder = (FolderItem) DocumentCache.itemsById.get(folder.parentId);
                if (parentFolder != null) {
                    path = buildBreadcrumb(parentFolder, path);
                }
            }
        }
        return path;
    }

    private void showUploadDialog(String title) {
        this.uploadDialog = UiUtils.createTextDialog(this.activityRef.get(), this.activityRef.get(), "Upload", title);
        // Both buttons carry shareTag so the click handler can tell this dialog's buttons apart
        // from the others.
        this.uploadDialog.findViewById(ViewIds2.dialogPositiveButton).setTag(shareTag);
        this.uploadDialog.findViewById(ViewIds2.dialogNegativeButton).setTag(shareTag);
    }

    @Override
    public final void onUpdate(Object source, Object data) {
        // Passing requestStatus disables the done button while an update is in flight.
        setPopupMode(false, true);
    }

    @Override
    public final void onStatus(String status) {
        uiHandler.sendMessage(uiHandler.obtainMessage(-1, 0, 0, status));
    }

    @Override
    public final void onChange(Object arg1, Object arg2) {
        syncItemStatuses();
    }

    private void syncItemStatuses() {
        if (this.selectedItems.size() > 0) {
            int total = this.selectedItems.size();
            int failedCount = 0;
            int doneCount = 0;
            for (int idx = 0; idx < this.selectedItems.size(); idx++) {
                FeedItem fi = this.selectedItems.get(idx);
                if (!(fi == null || fi.attachment == null)) {
                    if (fi.attachment.status == 1) {
                        failedCount++;
                        setEmptyText(fi.attachment.fileName, fi.attachment.status);
                    } else if (fi.attachment.status == 2) {
                        doneCount++;
                        setEmptyText(fi.attachment.fileName, fi.attachment.status);
                    }
                }
            }
            // The done button is enabled only when every selected item has reached type 1 or type
            // 2. Items with no attachment still count toward the total but never toward either
            // count.
            if (failedCount == total || doneCount == total || failedCount + doneCount == total) {
                setPopupMode(true, false);
            }
        }
    }

    private void setPopupMode(boolean result, boolean requestStatus) {
        // The done button is managed only when the screen was opened with request code 230.
        // Otherwise every call is a no-op.
        if (this.requestCode == 230) {
            Button doneBtn = this.loader.getActionButton();
            if (doneBtn == null) {
                return;
            }
            // result enables the button if something is selected, and requestStatus disables it
            // outright. With neither flag set, the button is disabled only once the selection is
            // empty.
            if (result) {
                if (!this.selectedItems.isEmpty() && !doneBtn.isEnabled()) {
                    doneBtn.setEnabled(true);
                }
            } else if (requestStatus) {
                if (doneBtn.isEnabled()) {
                    doneBtn.setEnabled(false);
                }
            } else if (this.selectedItems.isEmpty() && doneBtn.isEnabled()) {
                doneBtn.setEnabled(false);
            }
        }
    }

    private void updateRecipientSection() {
        int tag = Utility.getViewTagInt(this.composeInput);
        if (this.allowMention && tag == StringIds.recipientModeTag) {
            findViewById(ViewIds2.recipientSelector).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.recipientSelector).setOnClickListener(this.activityRef.get());
            this.hasItems = true;
            // A known contact fixes the header title and skips loading the conversation list
            // entirely.
            if (this.contactName != null) {
                updateHeaderTitle(this.contactName);
                findViewById(ViewIds2.recipientLabel).setTag(StringIds.recipientModeTag);
                return;
            }
            KeyedVector<TeamConversation> activeRooms = ChatDataManager.getActiveTeams();
            // The conversation list is fetched on the first call, or again while conversations are
            // not yet loaded. After that, the cached rooms feed the suggestion bar.
            if (!this.hasLoadedRecipients || !ChatDataManager.conversationsLoaded) {
                this.hasLoadedRecipients = true;
                if (activeRooms.isEmpty()) {
                    this.hasItems = false;
                } else {
                    this.hasItems = true;
                }
                ((TextView) findViewById(ViewIds2.recipientLabel)).setText(getString(StringIds.recipientLabelPrefix) + " " + getString(StringIds.recipientLabelSuffix));
                findViewById(ViewIds2.recipientLabel).setTag(StringIds.recipientModeTag);
                // Asks for at least 20 campaigns. For example, 7 known channels still fetch 20,
                // and 35 fetch 35.
                int lim = ChatDataManager.channelSet.size();
                if (lim < 20) {
                    lim = 20;
                }
                // The fetch and its progress indicator run only without a projectId. With a
                // project, nothing is requested here.
                if (this.projectId == null || this.projectId.isEmpty()) {
                    this.loader.showProgress();
                    RequestUtility.fetchCampaignsMinimal(this.activityRef.get(), 0, lim, true, this.projectId);
                    return;
                }
                return;
            }
            this.hasItems = true;
            findViewById(ViewIds2.recipientLabel).setTag(StringIds.recipientModeTag);
            updateSuggestionBar(activeRooms, false);
            return;
        }
        findViewById(ViewIds2.recipientSelector).setVisibility(View.GONE);
        findViewById(ViewIds2.recipientSelector).setOnClickListener(null);
    }

    private boolean isVersionSupported() {
        // The parts are compared as numbers. A missing preference defaults to "0.0", which
        // compares below "11.5".
        return Utility.compareVersions(this.getSharedPreferences(PrefKeys.prefsName, 0).getString("mangoapps_current_version", "0.0"), "11.5") >= 0;
    }

    private void checkAppendMessages(ArrayList<String> messages) {
        boolean hasChanged;
        // Only a change in the recipient set sends the check. Comparing TreeSets ignores order and
        // duplicates, so [b, a, a] equals [a, b]. An empty list never triggers a request and
        // leaves the stored ids unchanged.
        if (lastRecipientIds.size() == 0 && messages.size() != 0) {
            lastRecipientIds.clear();
            lastRecipientIds.addAll(messages);
            hasChanged = true;
        } else if (messages.size() <= 0 || new TreeSet<>(lastRecipientIds).equals(new TreeSet<>(messages))) {
            hasChanged = false;
        } else {
            lastRecipientIds.clear();
            lastRecipientIds.addAll(messages);
            hasChanged = true;
        }
        // pendingText is cleared on every path, whether or not the request goes out.
        if (!hasChanged || LabelStrings.isSuppressed) {
            this.pendingText = null;
            return;
        }
        this.pendingText = null;
        String[] items = new String[messages.size()];
        messages.toArray(items);
        if (this.loader != null) {
            this.loader.showProgress();
        }
        ResponseListener listener = activityRef.get();
        String endUrl = PrefKeys.baseUrl + "feeds/direct_messages/check_append_msg.json";
        // Request code 422 is the value handleMessage waits for to hide the toolbar progress and
        // the loading view shown here.
        TransactionQManager.getInstance().addToSecondaryQueue(new HttpRequest(1, "POST", endUrl, Utility.getSessionCookie(), 422, items, ChatDataManager.engageComm, listener, items, 1));
    }

    private boolean updateUserSet(ArrayList<String> newUsers) {
        // Same change rule as checkAppendMessages. It returns true on the first non-empty set or
        // on an order-insensitive change, and updates lastRecipientIds only in those cases.
        if (lastRecipientIds.size() == 0 && newUsers.size() != 0) {
            lastRecipientIds.clear();
            lastRecipientIds.addAll(newUsers);
            return true;
        } else if (newUsers.size() <= 0 || new TreeSet<>(lastRecipientIds).equals(new TreeSet<>(newUsers))) {
            return false;
        } else {
            lastRecipientIds.clear();
            lastRecipientIds.addAll(newUsers);
            return true;
        }
    }

    private void openGifList() {
        Intent gifIntent = new Intent(activityRef.get(), GifListActivity.class);
        gifIntent.putExtra("fromShare", true);
        launchingActivity = true;
        startActivityForResult(gifIntent, 10);
    }

    private void setSendOptionVisible(boolean isSend) {
        if (Engage.appFeatureEnabled && this.isMessagingEnabled) {
            findViewById(ViewIds2.sendOptionButton).setVisibility(View.VISIBLE);
            findViewById(ViewIds2.sendOptionButton).setOnClickListener(this.activityRef.get());
            findViewById(ViewIds2.sendOptionSeparator).setVisibility(View.VISIBLE);
            return;
        }
        findViewById(ViewIds2.sendOptionButton).setVisibility(View.GONE);
        // The separator is hidden only when isSend is true. Otherwise it keeps its current
        // visibility.
        if (isSend) {
            findViewById(ViewIds2.sendOptionSeparator).setVisibility(View.GONE);
        }
    }

    private void clearPendingSelections() {
        findViewById(ViewIds2.sendOptionButton).setVisibility(View.GONE);
        this.attachments.clear();
        refreshGallery();
    }

    // Shows the soft keyboard for the compose field while the screen is still alive.
    static void showSoftKeyboard(ShareScreen screen) {
        if (screen.activityRef != null && screen.activityRef.get() != null) {
            InputMethodManager inputManager = (InputMethodManager) screen.getSystemService("input_method");
            if (inputManager != null) {
                // Flag 1 is SHOW_IMPLICIT, a request the input method may decline.
                inputManager.showSoftInput(screen.composeInput, 1);
                screen.composeInput.setCursorVisible(true);
            }
        }
    }
    MentionMultiAutoCompleteTextView composeField;
    int currentPage = 1;
    boolean pendingShare = false;
    boolean shareDone = false;

    /** Applies the audience option chosen at the given index and updates the views to match. */
    static void onAudienceOptionSelected(ShareScreen screen, String[] options, int index) {
        // index must be within options and options[index] non-null. Any earlier saved state is
        // dropped on every selection, whatever option is picked.
        screen.savedState = null;
        // Operator precedence groups this as (no team, project or department feature) OR (option
        // is not "<qualifier> <group>"). The group branch below is therefore taken only when at
        // least one of those features is on and the option matches that exact two-word label.
        if (!FeatureFlags.teamSharingEnabled && !FeatureFlags.projectSharingEnabled
                && !FeatureFlags.groupSharingEnabled
                || !options[index].equals(screen.getString(com.ms.engage.R.string.option_qualifier) + " "
                        + screen.getString(com.ms.engage.R.string.group_label))) {
            if (options[index].equals(screen.getString(com.ms.engage.R.string.colleagues_option))) {
                // 8 is View.GONE and 0 is View.VISIBLE.
                screen.inviteLayout.setVisibility(8);
                screen.actionLabel.setTag(Integer.valueOf(com.ms.engage.R.string.colleagues_option));
                screen.audienceText.setTag(Integer.valueOf(com.ms.engage.R.string.colleagues_option));
                screen.attachmentContainer.setVisibility(8);
                screen.bottomBar.setVisibility(8);
                ChatDataManager.selectedRecipients.clear();
                // A new list is assigned rather than the old one being cleared, so anything still
                // holding the old list keeps its contents.
                screen.selectedIds = new ArrayList<>();
                if (screen.shareType != null
                        && screen.shareType.equals(screen.getString(com.ms.engage.R.string.share_mode_direct))) {
                    // Recipients are reset only in direct share mode; other modes keep theirs.
                    screen.refreshCommentVisibility();
                }
                screen.filterString = null;
                if (screen.adapter != null) {
                    screen.adapter.setMentionEnabled(false);
                }
                int tagId = Utility.getTagId((View) screen.composeField);
                // The colleague picker appears only when mentions are allowed and the compose
                // field is tagged with the colleagues share mode. Otherwise it is hidden and its
                // click listener removed.
                if (screen.allowMention && tagId == com.ms.engage.R.string.share_mode_colleagues) {
                    screen.findViewById(com.ms.engage.R.id.colleague_picker).setVisibility(0);
                    screen.findViewById(com.ms.engage.R.id.colleague_picker).setOnClickListener(screen.activityRef.get());
                    screen.dirty = true;
                    // With a project, its members are loaded instead of the global colleague
                    // cache.
                    if (screen.projectId != null) {
                        screen.updateHeaderTitle(screen.projectId);
                        screen.findViewById(com.ms.engage.R.id.colleague_picker_label)
                                .setTag(Integer.valueOf(com.ms.engage.R.string.share_mode_colleagues));
                    } else {
                        Vector<Colleague> colleagues = ChatDataManager.colleagueList;
                        // Cached colleagues are reused only on a repeat pass after a load has
                        // finished. Otherwise the screen marks itself as editing and fetches, so
                        // the next selection can take the cached path.
                        if (screen.isEditing && ChatDataManager.colleaguesLoaded) {
                            screen.dirty = true;
                            screen.findViewById(com.ms.engage.R.id.colleague_picker_label)
                                    .setTag(Integer.valueOf(com.ms.engage.R.string.share_mode_colleagues));
                            screen.showColleagues(colleagues, false);
                        } else {
                            screen.isEditing = true;
                            // Here dirty only records whether the cache already holds any
                            // colleagues.
                            if (colleagues.isEmpty()) {
                                screen.dirty = false;
                            } else {
                                screen.dirty = true;
                            }
                            ((TextView) screen.findViewById(com.ms.engage.R.id.colleague_picker_label))
                                    .setText(screen.getString(com.ms.engage.R.string.select_label) + " "
                                    + screen.getString(com.ms.engage.R.string.colleagues_title));
                            screen.findViewById(com.ms.engage.R.id.colleague_picker_label)
                                    .setTag(Integer.valueOf(com.ms.engage.R.string.share_mode_colleagues));
                            // Requests at least 20 colleagues; for example, 5 cached gives 20,
                            // while 35 cached gives 35.
                            int size = ChatDataManager.colleagueList.size();
                            if (size < 20) {
                                size = 20;
                            }
                            // filterString was set to null above, so this normally requests an
                            // unfiltered first page starting at offset 0.
                            if (screen.filterString == null || screen.filterString.isEmpty()) {
                                screen.loader.showProgress();
                                RequestHelper.fetchColleagues(screen.activityRef.get(), 0, size, true, screen.filterString);
                            }
                        }
                    }
                } else {
                    screen.findViewById(com.ms.engage.R.id.colleague_picker).setVisibility(8);
                    screen.findViewById(com.ms.engage.R.id.colleague_picker).setOnClickListener(null);
                }
            } else if (options[index].equals(screen.getString(com.ms.engage.R.string.everyone_option))) {
                screen.inviteLayout.setVisibility(8);
                screen.optionsLayout.setVisibility(0);
                screen.audienceText.setTag(Integer.valueOf(com.ms.engage.R.string.everyone_option));
                screen.attachmentContainer.setVisibility(8);
                screen.bottomBar.setVisibility(8);
                screen.selectedIds = new ArrayList<>();
                ChatDataManager.selectedRecipients.clear();
                screen.filterString = null;
                if (screen.adapter != null) {
                    screen.adapter.setMentionEnabled(false);
                }
            }
        } else {
            screen.inviteLayout.setVisibility(0);
            screen.actionLabel.setTag(Integer.valueOf(com.ms.engage.R.string.group_option));
            screen.audienceText.setTag(Integer.valueOf(com.ms.engage.R.string.group_option));
            screen.attachmentContainer.setVisibility(8);
            screen.bottomBar.setVisibility(8);
            screen.actionLabel.setText(screen.getString(com.ms.engage.R.string.select_label) + " "
                    + screen.getString(com.ms.engage.R.string.group_label));
            if (screen.shareType != null && (screen.shareType.equals(screen.getString(com.ms.engage.R.string.share_mode_group))
                    || screen.shareType.equals(screen.getString(com.ms.engage.R.string.share_mode_colleagues)))) {
                // Group and colleague share modes cap recipients at 10 and turn adapter selection
                // off. Every other mode allows 100 with selection on.
                screen.openProjectPicker(10);
                if (screen.adapter != null) {
                    screen.adapter.setMentionEnabled(false);
                }
                if (screen.shareType.equals(screen.getString(com.ms.engage.R.string.share_mode_colleagues))) {
                    screen.findViewById(com.ms.engage.R.id.colleague_picker).setVisibility(0);
                    ((TextView) screen.findViewById(com.ms.engage.R.id.colleague_picker_label))
                            .setText(screen.getString(com.ms.engage.R.string.select_label) + " "
                            + screen.getString(com.ms.engage.R.string.colleagues_title));
                }
            } else {
                screen.openProjectPicker(100);
                if (screen.adapter != null) {
                    screen.adapter.setMentionEnabled(true);
                }
            }
        }
        // The index is recorded even when the option matches no branch. In that case the only
        // other change is the cleared savedState.
        screen.selectedIndex = index;
        if (screen.shareType != null && screen.shareType.equals(screen.getString(com.ms.engage.R.string.share_mode_post))) {
            // In post mode the hint depends only on the index. 1 shows the project hint and 0
            // shows the group hint; any other index leaves the hint unchanged.
            if (screen.selectedIndex == 1) {
                screen.composeField.setHint(LabelStrings.statusPrompt);
                return;
            }
            if (screen.selectedIndex == 0) {
                screen.composeField.setHint(screen.getString(com.ms.engage.R.string.share_with_hint) + " "
                        + screen.getString(com.ms.engage.R.string.group_label).toLowerCase());
            }
        }
    }

    private static void resetState() {
    }

    private static void clearPending() {
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
    }

    @Override
    public final void onParams(HashMap params) {
    }

    @Override
    public final void onIndexChanged(int newIndex) {
    }

    @Override
    public final void resetModes() {
    }

    @Override
    public final void setupPopup() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

}
