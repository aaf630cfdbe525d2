package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.utils.AnalyticsTracker;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CameraPreview;
import com.ms.engage.widget.ChatCustomEditText;
import com.ms.engage.widget.FileCallback;
import com.ms.engage.widget.MACustomMultiAutoCompleteTextView;
import com.ms.engage.widget.ViewPressEffects;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ConversationCache;
import unnamed.ConversationStore;
import unnamed.UpdateCallback;
import unnamed.TickListener;
import unnamed.SelectListener;
import unnamed.ModelCallback;
import unnamed.LoadedListener;
import unnamed.ModelListener;
import unnamed.ShowListener;
import unnamed.MapReadyListener;
import unnamed.EndListener;
import unnamed.RunListener;
import unnamed.VideoPlayerSelector;
import unnamed.ResultCallback;
import unnamed.Folder;

public class MAComposeScreen extends EngageBaseActivity implements MediaRecorder.OnInfoListener,
		View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener,
		UpdateCallback, TickListener, SelectListener,
		ModelCallback, StringCallback,
		OptionListener, FileCallback, LoadedListener, ModelListener, ShowListener, MapReadyListener
        , EndListener, RunListener, ResultCallback {

    public static final int ACTIVITY_RESULT_CODE = 3001;
    private boolean isBroadcastMode;
    protected boolean finishOnBack;
    private boolean fromNotification;
    private boolean dismissPending;
    private boolean ackPending;
    private String pendingMessage;
    private int ackType;
    private String attachmentPath;
    private String attachmentName;
    private String tempFileSize;
    private String tempFileDate;
    CameraPreview cameraPreview;
    
    EmptyRecyclerView messageList;
    protected LinearLayoutManager layoutManager;
    ImageView attachButtonIcon;
    public Folder conversation;
    private com.ms.engage.utils.TypingIndicatorHandler inputHelper;

    private RecyclerView mediaRecyclerView;
    public String chatId;
    protected String conversationId;
    protected String colleagueFelixId;
    protected boolean isActive;
    Toolbar toolbar;
    protected Colleague selectedContact;


    private View contentView;
    boolean hasFocus;
    protected WeakReference<MAComposeScreen> activityRef;
    LottieAnimationView loadingAnimation;


    public final int MAX_ITEMS;
    MACustomMultiAutoCompleteTextView recipientInput;
    ChatCustomEditText messageEditText;
    LinearLayout attachmentContainer;

    View bottomSheetView;
    LinearLayout bottomSheetContainer;

    BottomSheetBehavior attachSheetBehavior;
    BottomSheetBehavior emojiSheetBehavior;
    private Intent galleryIntent;

	OptionsAdapter attachmentAdapter;
	
	int currentSheet;
	int currentStep;
	
	int collapsedMode;
	
	boolean attachmentSelected;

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
            setLayoutId(R.layout.activity_compose);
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
        messageList.setPlayerSelector(VideoPlayerSelector.DEFAULT);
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
                    ConversationStore.getInstance();
                    setCurrentChat(ConversationStore.getConversation(conversationId));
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

        if (extras != null && (Object) extras.get("message") != null) {
            pendingMessage = (String) extras.get("message");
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
                sendAttachmentMessage(pendingMessage);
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
        boolean importantLabelShown = Utility.isImportantLabelShown(activityRef.get());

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
        // This is a plain String comparison. "12.8" and "13.0" pass; "0.0" and "12.7" do not.
        if ((currentEngageVersion.compareTo("12.8")) >= 0) {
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

}
