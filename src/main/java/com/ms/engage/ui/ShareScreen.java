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
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;
import unnamed.AppConstants;
import unnamed.Attachment;
import unnamed.ChatDataManager;
import unnamed.Comment;
import unnamed.Contact;
import unnamed.FeedItem;
import unnamed.FeedManager;
import unnamed.ImageLoader2;
import unnamed.ItemPickerListener;
import unnamed.MapReadyListener;
import unnamed.MediaItemGroup;
import unnamed.MessageItem;
import unnamed.PageItem;
import unnamed.UpdateCallback;

/**
 * This screen composes a share, comment or direct message. Which one depends on the request code
 * and the extras it is started with.
 */
@SuppressLint("ResourceAsColor")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener,UpdateCallback ,MapReadyListener,ItemPickerListener {


    private static final String ONE_VALUE = "1";
    private static final int MAX_VISIBLE_ITEMS = 8;
    private int				requestCode;
    private boolean			isProject;
    private boolean			isIdeaCamp;
    private boolean			isDirectMessage;
    private boolean			isColleague;
    private Bundle 			extras;
    String 					filterString;
    long 					expiryTime;
    private static final int ITEM_LIMIT = 9;
    private boolean isFiltering;

    static final  String SHARE_KEY                = "ShareScreen";
    static final  String QUESTION_COMMENT         = "QuestionComment";
    static String TAG_DISCARD                     = "TAG_Discard";
    static String TAG_DISCARD_DM_DRAFT            = "TAG_DISCARD_DM_DRAFT";
    static String TAG_UPLOAD_CANCEL               = "TAG_UPLOAD_CANCEL";

    WeakReference<ShareScreen> activityRef;
    ToolbarManager loader;
    private TextView 		headerTitle;
    private LinearLayout 	contentLayout;
    TextView 				actionLabel;
    private LinearLayout 	addButtonLayout;
    LinearLayout 		inviteLayout;
    TextView 				audienceText;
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
    private String    lastText;
    private String    selectedDate;
    private Contact currentFeed;
    private File tempFile;
    private File tempFileHolder = null;
    boolean allowMention;

    Dialog					progressDialog;
    private Dialog			confirmDialog;
    private Dialog			optionsDialog;
    private Dialog			discardDialog;
    private Dialog			uploadDialog;
    Dialog					actionDialog;
    private AlertDialog		alertDialog;

    private ArrayList<Contact> selectedRecipients;
    private ArrayList<String> recipientIds;
    private MessageItem		originalFeed;
    private MessageItem		draft;
    private Comment			pendingComment;
    private Comment			comment;
    private String[]		choices;
    private MediaItemGroup	mediaGroup;
    private ImageLoader2	imageLoader;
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
    private ArrayList<FeedItem> addedRecipients = new ArrayList<>();
    private ArrayList<FeedItem> removedItems = new ArrayList<>();
    private final ArrayList<FeedItem> selectedItems = new ArrayList<>();
    private String feedId = "";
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
    private boolean isAtLeast115 = true;
    String selectedTag = null;
    boolean dirty = false;
    private final Vector<Contact> mentionedContacts = new Vector<>();
    boolean isKeyboardShown = false;
    boolean isMentionShown = false;
    private boolean isDiscarded = false;
    private final DateTimePickerListener dateTimeListener = new ShareDateTimeListener(this);
    private String lastQuery = "";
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
        // features stay off. The check compares strings, not numbers.
        dateEnabled = currentVersion.compareTo("12.91")>=0;
        isMessagingEnabled= currentVersion.compareTo("12.92")>=0;
        isAtLeast115 = getSharedPreferences(Constants.PREFS_NAME, 0).getString("mangoapps_current_version","0.0").compareTo("11.5")>=0;
        selectedRecipients = new ArrayList<Contact>();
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
        setSendOptionVisible(false);

        composeInput = (MentionMultiAutoCompleteTextView)findViewById(R.id.compose_input);
        composeInput.requestFocus();
        composeInput.setComposeView(true);
        ArrayList<Contact> recipients = new ArrayList<Contact>(); 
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
            applyFilterString(filterString);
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
                            item.displayName = data.displayName;
                            item.fileName = data.fileName;
                            item.size = String.valueOf(data.size);
                            item.folder = data.folder;
                            item.mimeType = MediaFileUtils.getMimeType(file.getAbsolutePath());
                            item.timestamp = data.timestamp;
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
        setSendOptionVisible(false);

        composeInput = (MentionMultiAutoCompleteTextView)findViewById(R.id.compose_input);
        composeInput.requestFocus();
        composeInput.setComposeView(true);
        ArrayList<Contact> recipients = new ArrayList<Contact>(); 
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
    private void showKeyboard() {
        if(activityRef != null && activityRef.get() != null){
            InputMethodManager inputManager  = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            if(inputManager!=null){
                inputManager.showSoftInput(composeInput, InputMethodManager.SHOW_IMPLICIT);
                composeInput.setCursorVisible(true);
            }
        }
    }

}
