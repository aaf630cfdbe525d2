/*
 * Lets the user pick colleagues or groups as targets for three kinds of content: text shared from
 * another app, files handed on to a preview screen, and chat messages forwarded from inside the
 * app. setupPopup builds the screen. It reads the launching intent, fills an expandable list with
 * a groups section and a colleagues section, and picks the header action (Send, Forward or Next)
 * that onClick later acts on. Text goes out through sendTextMessage and sendMessageToServer.
 * Forwards go through checkTermsOfService and then forwardMessages, which may hand the remainder
 * to ConversationSyncTask. Server replies and push callbacks arrive in handleServerResponse,
 * onModel and onParams, which post what/arg1/arg2 messages to activityRef2 that handleMessage
 * turns into list reloads, toasts or finishing. State shared across these steps includes
 * selectedItem, selectedTargets, currentConversation, pendingCount and the static ChatDataManager
 * selections.
 */
package com.ms.engage.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.postreader.Postreader;
import com.ms.engage.utils.AnalyticsTracker;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ExpandableAdapterWrapper;
import com.ms.engage.widget.PinnedHeaderExpandableListView;
import com.ms.engage.widget.SharingProgressDialog;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.ViewPressEffects;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ConversationCache;
import unnamed.ConversationCache2;
import unnamed.ConversationSyncTask;
import unnamed.ConversationTable;
import unnamed.DocumentItem;
import unnamed.EngageCommunicator;
import unnamed.ErrorLogger;
import unnamed.FeedItem;
import unnamed.Folder;
import unnamed.HttpRequest2;
import unnamed.KeyedVector;
import unnamed.MapReadyListener;
import unnamed.ModelListener;
import unnamed.NameComparator;
import unnamed.Node;
import unnamed.PageItem;
import unnamed.PulseDatabaseHelper;
import unnamed.ReadyListener;
import unnamed.ReportSink;
import unnamed.Response2;
import unnamed.RunListener;

public class MAColleagueListForShare extends EngageBaseActivity implements View.OnClickListener, ReportSink, ReadyListener,
		ModelListener, MapReadyListener, RunListener {

	//**************************************************************************************
	//* Member Variables
	//**************************************************************************************
	
	private static final String logTag = MAColleagueListForShare.class.getSimpleName();
	/**
	 * Tab name handed to ContactListAdapter2 each time loadConversations builds the adapter.
	 */
	private static final String conversationTabName = "conversationTab";

	/**
	 * Set by handleShareIntent when the intent carries isInternalShare. It selects the Forward
	 * header, hides the subtitle, changes which replies dismiss the progress dialog, and makes
	 * finishShare mark the activity as performed.
	 */
	boolean isInternalShare;
	/**
	 * Ids of the messages to forward, all looked up in the conversation convId. forwardMessages
	 * narrows it to the ids it could not send directly.
	 */
	private ArrayList<String> msgIds;
	private String convId;
	/**
	 * Created in onCreate. Every context, listener and owner argument in this class is taken from
	 * it.
	 */
	protected WeakReference<MAColleagueListForShare> activityRef;
	private PinnedHeaderExpandableListView listView;
	/**
	 * Colleague nodes for the colleagues section, rebuilt on every loadConversations call.
	 */
	private Vector<Node> conversations;
	/**
	 * Group nodes before posting-permission filtering. Only the filtered copy becomes a section.
	 */
	private Vector<Node> groups;
	/**
	 * The visible sections in display order (groups first, then colleagues). Its entries line up
	 * with the headers list passed to the adapter.
	 */
	private Vector<Vector<Node>> sections = new Vector<>();

	ContactListAdapter2 adapter;
	private ToolbarManager toolbarHelper;
	/**
	 * The single target for Send and Next. Level 0 is cast to Colleague and level 1 to PageItem,
	 * so nodes of other levels are ignored by both actions.
	 */
	Node selectedItem;
	/**
	 * Passed unchanged to the preview screen as the headerName extra.
	 */
	String headerName;
	private EditText searchBox;
	SharingProgressDialog progressDialog;
    private String sharedText;
    /**
     * The conversation currently being sent into. Its isGroupChat value picks "chat" or
     * "groupchat" in the parameters sent to the server, and when it is null "groupchat" is used.
     * Failure handlers remove the failed message from its messages.
     */
    Folder currentConversation;

	/**
	 * Filled from the capturedList extra or from the list returned by the capture screen. If it is
	 * non-empty, Next opens the preview screen instead of finishing.
	 */
	ArrayList<FeedItem> capturedFiles = new ArrayList<>();

	/**
	 * Targets chosen for a forward. Level 0 entries are colleagues, whose conversationId is used,
	 * and level 1 entries are groups, whose own id is used.
	 */
	Vector<Node> selectedTargets = new Vector<>();

	int modeNone = 0;
	int modeSingle = 1;
	int modeMulti = 2;
	int modeGroup = 3;

	boolean hasSent = false;
	/**
	 * While true, the reply handlers in handleServerResponse leave the progress dialog showing.
	 */
	boolean progressPinned = false;
	private boolean hasSharedText = false;
	/**
	 * onActivityResult compares the returned result code against these two values.
	 */
	private int previewRequestCode = 2;
	private int capturedRequestCode = 3;

	/**
	 * True while the colleague fetch started by loadColleagues is outstanding. It is cleared by
	 * that request's reply and by onReadyNow.
	 */
	boolean isSending = false;
	/**
	 * Number of colleague conversations being created on the server for a forward. forwardMessages
	 * runs only once it returns to zero.
	 */
	private int pendingCount = 0;
	/**
	 * Number of messages in the current forward, as reported in the analytics events.
	 */
	private int totalCount = 0;

	/**
	 * Copies made for a forward, keyed by target conversation id and handed to
	 * ConversationSyncTask.
	 */
	Hashtable<String, ArrayList<ChatMessage>> forwardedMessages = new Hashtable<>();

	/**
	 * Attached to the search box in resetSearch.
	 */
	public final TextWatcher searchWatcher = new ShareSearchTextWatcher(this);

	//**************************************************************************************
	//* Overriding Methods
	//**************************************************************************************
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform requires window features to be requested before any content view is set, so
		// this comes before setupPopup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activityRef = new WeakReference<>(this);

		// The dialog is created even when the screen is not built yet, because later callbacks
		// dismiss it without checking setup.
		progressDialog = new SharingProgressDialog(activityRef.get(), ResourceIds.progress_dialog);

		// The screen is built here only when PushService is running and the stored last_logged_in
		// flag is false. Otherwise nothing is shown until onLoginResumed calls setupPopup.
		if(PushService.running){
			SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
			if(!prefs.getBoolean("last_logged_in", true)) {
				setupPopup();
			}
		}
	}

    private void setupPopup() {
		setContentView(ResourceIds.share_colleague_list);
		// These selections (the colleague and the team picked, which the list's clicks toggle) are
		// static and shared with the other pickers. They are cleared on every setup because
		// setupPopup can run both from onCreate and from onSessionRestored.
		ChatDataManager.textMapA.clear();
		ChatDataManager.textMapB.clear();

		// Screen setup happens before setupListView, so the list and the search box found next
		// belong to the content view set above.
		Utility.setupScreen(activityRef.get());

		setupListView();

		searchBox = findViewById(ViewIds2.search_box);

		searchBox.setHint(getString(StringIds.search_hint));

		// The hint is prefixed with three spaces, and the first one is replaced by the search icon
		// (span range 0 to 1). The icon is 1.25 times the text size, so a 16 px text gives a 20 px
		// square icon.
		Spannable wordtoSpan = new SpannableString("   "+searchBox.getHint());
		Drawable searchDrawable = getResources().getDrawable(ViewIds.search_icon);
		int size = (int) (searchBox.getTextSize() * 1.25);
		searchDrawable.setBounds(0, 0, size, size);
		ImageSpan span = new ImageSpan(searchDrawable);
		wordtoSpan.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		searchBox.setHint(wordtoSpan); 

		Utility.styleSearchBox(searchBox);

		// Must run before the header is chosen, because it sets hasSharedText and isInternalShare,
		// which pick the title and action.
		handleShareIntent();

		// Builds the list now when the login state allows, or starts a colleague fetch whose reply
		// rebuilds it.
		loadColleagues();

		// Text from another app gets Send, an internal forward gets Forward, and anything else
		// (files) gets Next. The string id passed as textId becomes the view tag that onClick
		// switches on.
		if (hasSharedText) {			
			addShareHeader(getString(StringIds.share_title), StringIds.send, getString(StringIds.send));
		} else {
			if (isInternalShare) {
				addShareHeader(getString(StringIds.forward_title), StringIds.forward, getString(StringIds.forward));
			}
			else {
				addShareHeader(getString(StringIds.share_title), StringIds.next, getString(StringIds.next));
			}
		}
	}

	/**
	 * Inflates the custom header and adds it to the header container. The back button and the
	 * action text both report to onClick, which tells them apart by view id and by the action's
	 * tag.
	 */
	private void addShareHeader(String actionBarTitle, int textId, String buttonName) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerView = inflater.inflate(ResourceIds.share_header, null);
		ImageButton optionsbar = headerView.findViewById(ViewIds2.back_button);
		TextView headerTxtVw = headerView.findViewById(ViewIds2.header_action);
		
		optionsbar.setOnClickListener(activityRef.get());
		optionsbar.setVisibility(View.VISIBLE);
		optionsbar.setBackgroundResource(UiUtils.getDefaultIconRes());
		optionsbar.setImageResource(ViewIds.back_arrow);
		ViewPressEffects.attach(optionsbar);

		headerTxtVw.setVisibility(View.VISIBLE);
		// The title and action colours come from header_text unless the package name contains the
		// checked substring. In that case the title uses header_text_alt and the action keeps its
		// layout colour.
		if(!getPackageName().contains("officechat")){
			headerTxtVw.setTextColor(ContextCompat.getColor(activityRef.get(), ColorIds.header_text));
		}
		headerTxtVw.setText(buttonName);
		headerTxtVw.setOnClickListener(activityRef.get());
		headerTxtVw.setTag(textId);
		ViewPressEffects.attach(headerTxtVw);
			
		((TextView) headerView.findViewById(ViewIds2.header_title)).setText(actionBarTitle);
		if(!getPackageName().contains("officechat")){
			((TextView) headerView.findViewById(ViewIds2.header_title)).setTextColor(ContextCompat.getColor(activityRef.get(), ColorIds.header_text));
		}else{
			((TextView) headerView.findViewById(ViewIds2.header_title)).setTextColor(getResources().getColor(ColorIds.header_text_alt));
		}
		headerView.findViewById(ViewIds2.header_image).setVisibility(View.GONE);
		headerView.findViewById(ViewIds2.header_badge).setVisibility(View.GONE);
		// The subtitle line appears only for shares from outside the app, with its compound
		// drawables cleared.
		if (!isInternalShare) {
			TextView llMessageHeaderBtn = headerView.findViewById(ViewIds2.header_subtitle);
	        llMessageHeaderBtn.setVisibility(View.VISIBLE);
	        llMessageHeaderBtn.setText(getResources().getString(StringIds.share_subtitle));
	        llMessageHeaderBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	        llMessageHeaderBtn.setTextColor(getResources().getColor(ColorIds.subtitle_text));
		}else{
			headerView.findViewById(ViewIds2.header_subtitle).setVisibility(View.GONE);
		}
		headerView.findViewById(ViewIds2.header_menu).setVisibility(View.GONE);
		headerView.findViewById(ViewIds2.header_search).setVisibility(View.GONE);
		LinearLayout header = findViewById(ViewIds2.header_container);
		header.addView(headerView);
	}

	/**
	 * Re-applies the same icon-in-hint styling that setupPopup gives the search box, looking the
	 * box up again first.
	 */
	private void resetModes() {
		searchBox = findViewById(ViewIds2.search_box);
		searchBox.setHint(getString(StringIds.search_hint));
		Spannable wordtoSpan = new SpannableString("   "+searchBox.getHint());
		Drawable searchDrawable = getResources().getDrawable(ViewIds.search_icon);
		int size = (int) (searchBox.getTextSize()*1.25);
		searchDrawable.setBounds( 0, 0, size, size );
		ImageSpan span = new ImageSpan( searchDrawable );
		wordtoSpan.setSpan( span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
		searchBox.setHint(wordtoSpan);

		Utility.styleSearchBox(searchBox);
	}

	/**
	 * Builds a ToolbarManager on the toolbar view, sets the title and adds one styled button
	 * labelled buttonName with textId.
	 */
	private void setupToolbar(String actionTitle, int textId, String buttonName) {
		Toolbar toolbar = findViewById(ViewIds2.toolbar);
		toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
		Utility.setupToolbar(toolbarHelper, actionTitle, activityRef.get());
		toolbarHelper.addStyledButton(textId, buttonName, activityRef.get(), UiUtils.getDefaultIconRes(), getResources().getColor(ColorIds.toolbar_text));
	}

	@Override
	protected void onPause() {
		// The pending state and the static currentActivity are cleared while paused, so
		// ChatDataManager stops pointing at this activity. onResume sets currentActivity again
		// through registerActivity.
		super.onPause();
		if (PushService.getInstance() != null) 
			PushService.getInstance().setGotImListener(null);
		ChatDataManager.clearPending();
		ChatDataManager.currentActivity =null;
	}

	// ReadyListener
	@Override
    public final void onReadyNow() {
		// Posts the same what 1, arg1 256, arg2 3 message that a successful colleague fetch posts,
		// so handleMessage reloads the list with refresh set.
		isSending = false;
		Message msg=activityRef2.obtainMessage(1,256,3);
		activityRef2.sendMessage(msg);
	}

	// ReportSink implementation
	@Override
	public final void reset() {
		// Sends every forwarded message of layout type 6, 7, 11 or 12 to every selected target and
		// then finishes. Each message is looked up in convId's cached conversation, so that
		// conversation and each message must be present. Types 11 and 12 are sent with the GIF
		// flag, which sendTextMessage turns into layout 12 and subType 20.
		AnalyticsTracker.logEvent("a_chat_share", "conversation",  this.totalCount + "_message", "forward_chat");
		for (int i= 0; i<=msgIds.size()-1; i++) {
			ChatMessage m = (ChatMessage) ConversationCache.getInstance().findConversation(convId).findMessage(msgIds.get(i));
			if (m.layoutType == 6 || m.layoutType == 7 || m.layoutType == 11 || m.layoutType == 12) {
				for(int j= 0; j < selectedTargets.size(); j++) {
					// A colleague target sends into its conversationId's cached conversation. A
					// group target sends to its own id.
					if (selectedTargets.get(j).level == 0) {
						Colleague c = (Colleague)selectedTargets.get(j);
						Folder chat = ConversationCache.getInstance().findConversation(c.conversationId);
						if (m.layoutType != 11 && m.layoutType != 12) {
							Utility.storeMessage(m, chat.id, activityRef.get());
							sendTextMessage(m.toString(), chat.id, chat, false);
						} else {
							Utility.storeMessage(m, chat.id, activityRef.get());
							sendTextMessage(m.toString(), chat.id, chat, true);
						}
						if(chat!=null) {
							if (ConversationCache.getInstance().findConversation(chat.id) == null) {
								ConversationCache.getInstance().putConversation(chat, activityRef.get(), true);
							}
						}
					}
					else if (selectedTargets.get(j).level == 1) {
						PageItem gc = (PageItem)selectedTargets.get(j);
						if (m.layoutType != 11 && m.layoutType != 12) {
							Utility.storeMessage(m, gc.id, activityRef.get());
							sendTextMessage(m.toString(), gc.id, gc, false);
						} else {
							Utility.storeMessage(m, gc.id, activityRef.get());
							sendTextMessage(m.toString(), gc.id, gc, true);
						}
						if(gc!=null) {
							if (ConversationCache.getInstance().findConversation(gc.id) == null) {
								ConversationCache.getInstance().putConversation(gc, activityRef.get(), true);
							}
						}
					}
				}
			}
		}

		if (progressDialog != null && progressDialog.isShowing()) 
			progressDialog.dismiss();
		ConversationCache.getInstance().sortRecent();
		// With exactly one target the activity returns RESULT_OK with that target's conversation
		// id as convID. Otherwise it closes through finishShare.
		if (selectedTargets.size() == 1) {
			Intent intent = new Intent();
			if(selectedTargets.get(0).level == 0){
				Colleague c = (Colleague)selectedTargets.get(0);
				intent.putExtra("convID", c.conversationId);
			}else{
				intent.putExtra("convID", selectedTargets.get(0).id);
			}
			setResult(RESULT_OK, intent);
			isActivityPerformed=true;
			finish();
		}
		else
			finishShare(); 							
	}

	// ReportSink implementation
	@Override
	public final void appendSummary(Hashtable<String, ArrayList<ChatMessage>> shareResults, StringBuffer skippedItems) {
		// Logs 'forward message/s' action.
		AnalyticsTracker.logEvent("a_chat_forward", "conversation", totalCount + "_message", "forward_chat");
		// A non-empty list of skipped items is reported with the forward_failed text. The message
		// uses what -1, so handleMessage passes it to the base class.
		if (skippedItems != null && skippedItems.length() != 0) {
			Message msg =activityRef2.obtainMessage(-1,-162,1,getString(StringIds.forward_failed, skippedItems.toString()));
			activityRef2.sendMessage(msg);
		}
		// One readable database is opened for fallback lookups across all entries and closed in
		// the finally block. If opening fails, the database fallback is skipped.
		SQLiteDatabase database = null;
		try {
			database = new PulseDatabaseHelper(activityRef.get()).getReadableDatabase();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		String cID=null;
		try{
			for (Map.Entry<String, ArrayList<ChatMessage>> me : shareResults.entrySet()) {
				cID = me.getKey();
				// Each conversation id is looked up first in the memory cache, then in the
				// database, then in ConversationCache2. Ids found nowhere are skipped.
				Folder chat = ConversationCache.getInstance().findConversation(cID);

				if (chat == null && database != null) {
					chat = ConversationTable.loadConversation(database, activityRef.get(), cID);
				}

				if (chat == null){
					chat = ConversationCache2.getConversation(cID);
				}

				if (chat != null) {
					ArrayList<ChatMessage> messages= me.getValue();
					int cnt= messages.size();
					for (int j= 0; j< cnt; j++) {
						boolean connected;
						ChatMessage msgObj= messages.get(j);
						// Only messages that the target conversation does not already hold are
						// added or sent.
						if (chat.findMessage(msgObj.id) == null) {
							// Layout types 6, 7, 11 and 12 are sent as text through
							// sendMessageToServer. All other messages are stored locally and sent
							// with Utility.sendChatMessage using the message's own conversation
							// id.
							if (msgObj.layoutType == 6 || msgObj.layoutType == 7 || msgObj.layoutType == 11 || msgObj.layoutType == 12) {
								sendMessageToServer(msgObj.toString(), msgObj, chat.id);
								if(chat!=null){
									chat.addItem(msgObj);
									chat.lastMessage=msgObj;
									chat.removeLinkByName(String.valueOf(chat.lastMessage.timestamp));
								}
							}
							else {
								chat.addItem(msgObj);

								chat.lastMessage = msgObj;

								chat.removeLinkByName(String.valueOf(msgObj.timestamp));
								Utility.storeMessage(msgObj, chat.id, activityRef.get());

								connected = Utility.isNetworkAvailable(getApplicationContext());
								// If the network is restricted and offline, an error with a
								// try-again hint is posted. If it is only offline, a what 2
								// message is posted instead. In both cases the send below still
								// runs.
								if (Utility.isRestrictedNetwork(getApplicationContext()) && !connected) {
									Message msg = activityRef2.obtainMessage(-1,-162,1,getString(StringIds.network_error)+" "+getString(StringIds.try_again));
									activityRef2.sendMessage(msg);
								}
								else if (!connected){
									Message msg = activityRef2.obtainMessage(2,-168,-168);
									activityRef2.sendMessage(msg);
								}
								boolean flag =false;
								String param ="";
								// Attachment kinds 1, 3 and 5 set the flag to true with param T, D
								// or R. Any other kind sends flag false and an empty param. Any
								// non-zero kind also marks the message tagged.
								if (msgObj.attachmentKind == 1) {
									param = "T";
									flag=true;
								}
								else if (msgObj.attachmentKind == 3) {
									param = "D";
									flag=true;
								}
								else if (msgObj.attachmentKind == 5) {
									param = "R";
									flag=true;
								}
								if(msgObj.attachmentKind!=0)
									msgObj.isTagged=true;

								// Build array with parameters to pass to a server.
								final String[] params = {
									Engage.chatDomain,
									msgObj.conversation.id,
									Engage.felixId,
										currentConversation != null && !currentConversation.isGroupChat ? "chat" : "groupchat",
									msgObj.id,
									Engage.resource,
									new String(msgObj.data),
									String.valueOf(flag),
									param,
									msgObj.attachment != null ? msgObj.attachment.id : ""
								};
								Utility.sendChatMessage(params, msgObj, activityRef.get());
							}
						}
					}
				}
			}
		} catch (Exception e){
			ErrorLogger.log(e);
		} finally {
			if (database != null) database.close();
		}
		if (progressDialog != null && progressDialog.isShowing()) 
			progressDialog.dismiss();
		ConversationCache.getInstance().sortRecent();
		// With one result conversation, cID still holds that only key after the loop and is
		// returned as convID. With several, finishShare closes without a result intent.
		if (shareResults.size() == 1) {
			Intent intent = new Intent();
			intent.putExtra("convID", cID);
			setResult(RESULT_OK, intent);
			isActivityPerformed=true;
			finish();
		}
		else
			finishShare();							
	}

	/**
	 * Sends one prepared message with the same network warnings and parameter layout as
	 * appendSummary's non-text branch. msgObj.conversation must be set, because its id is the
	 * destination.
	 */
	private void dispatchMessage(ChatMessage msgObj) {
		boolean connected;
		connected = Utility.isNetworkAvailable(getApplicationContext());
		if (Utility.isRestrictedNetwork(getApplicationContext()) && !connected) {
			Message msg = activityRef2.obtainMessage(-1,-162,1,getString(StringIds.network_error)+" "+getString(StringIds.try_again));
			activityRef2.sendMessage(msg);
		}
		else if (!connected){
			Message msg = activityRef2.obtainMessage(2,-168,-168);
			activityRef2.sendMessage(msg);
		}
		boolean flag =false;
		String param ="";
		if (msgObj.attachmentKind == 1) {
			param = "T";
			flag=true;
		}
		else if (msgObj.attachmentKind == 3) {
			param = "D";
			flag=true;
		}
		else if (msgObj.attachmentKind == 5) {
			param = "R";
			flag=true;
		}
		if(msgObj.attachmentKind!=0)
			msgObj.isTagged=true;

		// Build array with parameters to pass to a server.
		final String[] params = {
			Engage.chatDomain,
			msgObj.conversation.id,
			Engage.felixId,
				currentConversation != null && !currentConversation.isGroupChat ? "chat" : "groupchat",
			msgObj.id,
			Engage.resource,
			new String(msgObj.data),
			String.valueOf(flag),
			param,
			msgObj.attachment != null ? msgObj.attachment.id : ""
		};
		Utility.sendChatMessage(params, msgObj, activityRef.get());
	}

	/**
	 * True only when the Uri's authority is exactly the platform downloads documents provider.
	 */
	public static boolean isLocalStorageFile(Uri _uri){
		return "com.android.providers.downloads.documents".equals(_uri.getAuthority());
	}

	@SuppressWarnings("unchecked")
	private void handleShareIntent() {
		// The checks run in a fixed order and the first match returns: captured list, internal
		// forward, text/plain send, any other typed send, then multi-send. An intent matching none
		// of them leaves every share field unset.
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		if (intent.getSerializableExtra("capturedList") != null) {
			capturedFiles = (ArrayList<FeedItem>) getIntent().getSerializableExtra("capturedList");
			return;
		}
		if (intent.getBooleanExtra("isInternalShare", false)) {
			isInternalShare = true;
			msgIds = intent.getStringArrayListExtra("msgIds");
			convId = intent.getStringExtra("convId");
			return;
		}
		// A plain-text send with EXTRA_TEXT only sets hasSharedText, and the text is sent later
		// from onClick. Without text, the stream Uri is handed to ColleagueListShareTask like any
		// other single file.
		if ("android.intent.action.SEND".equals(action) && type.equalsIgnoreCase("text/plain")) {
			sharedText = intent.getStringExtra("android.intent.extra.TEXT");
			if (sharedText != null) {
				hasSharedText = true;
				return;
			}
			Uri shareUri = intent.getParcelableExtra("android.intent.extra.STREAM");
			new ColleagueListShareTask(this, null, action, shareUri, type).execute(new String[0]);
			return;
		}
		if ("android.intent.action.SEND".equals(action) && type != null) {
			Uri shareUri = intent.getParcelableExtra("android.intent.extra.STREAM");
			new ColleagueListShareTask(this, null, action, shareUri, type).execute(new String[0]);
			return;
		}
		if ("android.intent.action.SEND_MULTIPLE".equals(action) && type != null) {
			ArrayList<Uri> uriList = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
			if (uriList != null) {
				// More than 10 Uris are rejected with a toast and the screen closes. For example,
				// 11 files are refused and 10 are accepted. A null list is ignored.
				if (uriList.size() > 10) {
					Utility.showToast(activityRef.get(), getString(StringIds.share_limit_reached), Toast.LENGTH_LONG);
					finishShare();
					return;
				}
				new ColleagueListShareTask(this, uriList, action, null, type).execute(new String[0]);
			}
		}
	}

	private void setupListView() {
		listView = findViewById(ViewIds2.colleague_list);
		listView.setVisibility(View.VISIBLE);
	}

	private void loadColleagues() {
		// Unless loginState is 1 or 2, colleagues are fetched from the server with the progress
		// dialog shown and isSending set. The list is then built when the reply's message reaches
		// handleMessage. Otherwise the list is built from the cache right away.
		if (ChatDataManager.loginState != 1 && ChatDataManager.loginState != 2) {
			showProgress();
			isSending = true;
			RequestUtility.fetchColleagues(activityRef.get(), ChatDataManager.engageComm, 0);
			return;
		}
		loadConversations(false);
	}

	@Override
	public final void showProgress() {
		if (UiUtils.isActivityAlive(activityRef.get())) {
			progressDialog.show();
		}
	}

	@SuppressWarnings("unchecked")
	private void loadConversations(boolean refresh) {
		// Rebuilds both sections from the caches each time. With refresh set, and an app type
		// other than 6, groupList is used; otherwise groups is used.
		sections.clear();
		conversations = new Vector<>();
		groups = new Vector<>();
		KeyedVector<Colleague> colleagueList = ColleagueCache.getInstance().getSortedColleagues(ColleagueCache.getInstance().colleagues);
		ChatDataManager.filterColleagues(colleagueList);
		conversations.addAll(colleagueList);
		if (EngageApp.getAppType() != 6 && refresh) {
			KeyedVector groupList = ConversationCache2.getInstance().groupList;
			try {
				// Sort failures are logged and the group list is used in whatever order it already
				// had.
				Collections.sort(groupList, new NameComparator(Objects.requireNonNull(ConversationCache2.getInstance())));
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
			groups.addAll(groupList);
		} else {
			KeyedVector groupList = ConversationCache2.getInstance().groups;
			try {
				Collections.sort(groupList, new NameComparator(Objects.requireNonNull(ConversationCache2.getInstance())));
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
			groups.addAll(groupList);
		}
		ArrayList<String> headers = new ArrayList<>();
		// Removal works on a copy, so the loop can keep indexing groups while groupSection
		// shrinks.
		Vector<Node> groupSection = new Vector<>(groups);
		for (int i = 0; i < groups.size(); i++) {
			PageItem gc = (PageItem) groups.get(i);
			// A non-admin keeps a group only if its postingRole is user, or poster combined with
			// being the owner or a moderator. For example, a poster-role group where the user is
			// neither owner nor moderator is dropped, and so is a group with any other role.
			boolean isOwner = gc.ownerId != null && gc.ownerId.equals(Utility.getUserId(activityRef.get()));
			// Groups the user cannot post to are not offered as share targets.
			if (!Utility.isAdmin(activityRef.get()) && !gc.postingRole.equalsIgnoreCase(PrefKeys.ROLE_USER)
					&& (!gc.postingRole.equalsIgnoreCase(PrefKeys.ROLE_POSTER) || !isOwner && !gc.isModerator)) {
				groupSection.remove(gc);
			}
		}
		// Headers are added alongside sections, so header i names section i: groups first, then
		// colleagues, each only when non-empty.
		if (groupSection.size() > 0) {
			headers.add(getString(StringIds.groups).toUpperCase());
			sections.add(groupSection);
		}
		if (conversations != null && conversations.size() > 0) {
			headers.add(getString(StringIds.colleagues).toUpperCase());
			sections.add(conversations);
		}
		// With both sections empty no adapter is set and resetSearch is skipped, so the search box
		// gets no watcher and filterList does nothing.
		if (headers.size() == 0) {
			return;
		}
		adapter = new ContactListAdapter2(activityRef.get(), getApplicationContext(), ResourceIds.share_list_item, sections, headers, conversationTabName);
		ExpandableAdapterWrapper wrapper = new ExpandableAdapterWrapper(adapter);
		listView.setAdapter(wrapper);
		adapter.setListView(listView);
		int groupCount = adapter.getGroupCount();
		// Every section starts expanded.
		for (int i = 0; i < groupCount; i++) {
			listView.expandGroup(i);
		}
		listView.setOnChildClickListener(new ShareChildClickListener(this));
		resetSearch();
	}

	/**
	 * Builds a FeedItem from a shared file path.
	 */
	FeedItem buildAttachment(Uri filePath, String multimediaMimetype, String castPath) {
		// Returns null when castPath is null or empty, or when any step throws. Otherwise size and
		// updatedTime come from the file on disk, where File gives 0 for a missing file.
		try {
			FeedItem fileObj = new FeedItem();
			String fileExtension = getUriExtension(filePath); // Fetch extension for a file.
			fileObj.id = "" + System.currentTimeMillis();
			if (castPath == null || castPath.length() == 0) 
				return null;
			fileObj.path = Uri.decode(castPath);
			File f = new File(fileObj.path);
			fileObj.category = multimediaMimetype;
			// The provisional time-based id is replaced by the path's File hash code, so the same
			// path always yields the same id.
			fileObj.id = String.valueOf(f.hashCode());
			fileObj.updatedTime = System.currentTimeMillis();
			fileObj.name = f.getName();
			fileObj.extension = fileExtension;
			fileObj.uploaded = false;
			fileObj.size = ""+ f.length();
			fileObj.updatedTime = f.lastModified();

			// For audio files, MediaMetadataRetriever is used to fetch the duration.
			if (multimediaMimetype.equals("Audio")) {
				MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
				try {
				metadataRetriever.setDataSource(fileObj.path);
				String millisDuration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				if (millisDuration != null && millisDuration.length() != 0) {
					// Milliseconds become whole seconds and then mm:ss. For example, 125000 ms
					// gives 125 s, which is 2 min and 5 s, formatted as "02:05".
					long dur = TimeUnit.SECONDS.convert(Long.parseLong(millisDuration), TimeUnit.MILLISECONDS);
					long min = dur / 60;
					dur = dur % 60;
					String durationString = String.format("%02d:%02d", min, dur);
					fileObj.duration = durationString;
				}
				} finally {
					// The retriever is released even if reading the metadata throws.
					metadataRetriever.release();
				}
			}
			return fileObj;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return null;
	}

	public static boolean isGoogleAppsUri(Uri _uri){
		// True when the authority contains the checked package prefix.
		return _uri.getAuthority().contains("com.google.android.apps");
	}

	/**
	 * Returns the DATA column of the first row for the Uri, or null when the query gives no
	 * cursor. An empty result makes getString throw, and that is logged here and also leaves null.
	 */
	public final String getDataColumn(Uri contentUri) {
		String path = null;
		try {
			String[] proj = { MediaStore.Files.FileColumns.DATA };
			Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
			if(cursor != null) {
				try {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
					cursor.moveToFirst();
					path = cursor.getString(column_index);
				} finally {
					cursor.close();
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return path;
	}
	
	//OnClickListener methods

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Any of the three dismiss buttons hides the keyboard and closes without sending.
		if (viewId == ViewIds2.cancel_button || viewId == ViewIds2.close_button || viewId == ViewIds2.back_button) {
			Utility.hideKeyboard(activityRef.get());
			finishShare();
			return;
		}
		// Past this point only the header action text is handled. Its tag, set in addShareHeader,
		// holds the string id of the chosen action.
		if (viewId != ViewIds2.header_action) {
			return;
		}
		// Reset before any send: copyMessage reads this as the attachment kind, and
		// sendTextMessage allows effects only when it is 0.
		ChatDataManager.selfStatusCode = 0;
		int stringId = Utility.getTagId(v);
		// Next needs a selected target. With captured files it opens the preview screen for a
		// result, and with none it just closes.
		if (stringId == StringIds.next) {							
			if (selectedItem != null) {
				if (capturedFiles != null && capturedFiles.size() != 0) {
					Intent intent = createPreviewIntent();
					intent.putExtra("headerName", headerName);
					intent.putExtra("captured_list", capturedFiles);
					intent.putExtra("fromShare", true);
					intent.putExtra("fromGallery", true);
					if(selectedItem.level == 0){
						Colleague colleague = (Colleague)selectedItem;
						if (colleague != null) {
							intent.putExtra("colleague_felix_id", colleague.id);
							intent.putExtra("convId", colleague.conversationId);
							intent.putExtra("userName", colleague.name);
							intent.putExtra("isGroup", false);
						}
						isActivityPerformed=true;
						startActivityForResult(intent, previewRequestCode);
					}
					else if(selectedItem.level == 1){
						PageItem gc = (PageItem)selectedItem;
						gc.isGroupChat = true;
						boolean canPost;
						// When the group item carries a postingRole, permission is decided from
						// it. Otherwise the stored conversation is loaded from the cache or the
						// database and decided from that. If none is found, posting is allowed.
						if (gc.postingRole.length() != 0) {
							boolean isOwner = gc.ownerId != null && gc.ownerId.equals(Utility.getUserId(activityRef.get()));
							canPost = Utility.isAdmin(activityRef.get()) || gc.postingRole.equalsIgnoreCase(PrefKeys.ROLE_USER)
									|| (gc.postingRole.equalsIgnoreCase(PrefKeys.ROLE_POSTER) && (isOwner || gc.isModerator));
						}
						else {
							currentConversation = ConversationCache.getInstance().findConversation(gc.id);
							if (currentConversation == null) {
								SQLiteDatabase database = null;
								try {
									database = new PulseDatabaseHelper(activityRef.get()).getReadableDatabase();
									currentConversation = ConversationTable.loadConversation(database, activityRef.get(), gc.id);
								} catch (Exception ex) {
									ErrorLogger.log(ex);
								} finally {
									if (database != null) database.close();
								}
							}
							if (currentConversation == null) {
								canPost = true;
							} else {
								boolean isOwner = currentConversation.ownerId != null
										&& currentConversation.ownerId.equals(Utility.getUserId(activityRef.get()));
								canPost = Utility.isAdmin(activityRef.get())
										|| currentConversation.postingRole.equalsIgnoreCase(PrefKeys.ROLE_USER)
										|| (currentConversation.postingRole.equalsIgnoreCase(PrefKeys.ROLE_POSTER)
										&& (isOwner || currentConversation.isModerator));
							}
						}
						if (canPost) {
							intent.putExtra("convId", gc.id);
							intent.putExtra("userName", gc.name);
							intent.putExtra("isGroup", true);
							isActivityPerformed=true;
							startActivityForResult(intent, previewRequestCode);
						} else {
							// The refusal toast names the poster role when the group's role is
							// poster, and the member role otherwise.
							if(gc.postingRole.equalsIgnoreCase(PrefKeys.ROLE_POSTER))
								Toast.makeText(activityRef.get(), String.format(getString(StringIds.post_not_allowed),getString(StringIds.role_poster)), Toast.LENGTH_LONG).show();
							else
								Toast.makeText(activityRef.get(), String.format(getString(StringIds.post_not_allowed),getString(StringIds.role_member)), Toast.LENGTH_LONG).show();
						}
					}
				} else {
					finishShare();
				}
			}
			else {
				// With no target selected, the prompt is worded for one file when exactly one was
				// captured, and for several otherwise (including none).
				if (capturedFiles.size() == 1) {
					Utility.showToast(activityRef.get(), getString(StringIds.select_recipient_single), Toast.LENGTH_LONG);
				}
				else {
					Utility.showToast(activityRef.get(), getString(StringIds.select_recipient_multiple), Toast.LENGTH_LONG);
				}
			}
		}
		else if (stringId == StringIds.send) {
			// Send warns and stops when offline. Only when connected does it use selectedItem, and
			// when nothing is selected it prompts for a recipient.
			boolean connected;
		    connected = Utility.isNetworkAvailable(getApplicationContext());
			if (Utility.isRestrictedNetwork(getApplicationContext()) && !connected) {
				Message msg = activityRef2.obtainMessage(-1,-162,1,getString(StringIds.network_error)+" "+getString(StringIds.try_again));
				activityRef2.sendMessage(msg);
			}
			else if (!connected){
				Message msg = activityRef2.obtainMessage(2,-168,-168);
				activityRef2.sendMessage(msg);
			}
			else if (selectedItem != null) {
				String cID=null;
				if (selectedItem.level == 0) {
					Colleague c = (Colleague)this.selectedItem;
					cID = c.conversationId;
					// A colleague without a conversation gets one created on the server. The text
					// is sent later, when the reply with code 261 brings back a Folder and
					// handleServerResponse calls sendTextMessage.
					if (cID == null) {
						String felixID = c.id;
						showProgress();
						RequestUtility.createConversation(activityRef.get(), felixID, "", "", "", 1, "", "", "",
								ChatDataManager.engageComm );
					}
					else {
						showProgress();
						currentConversation = ConversationCache.getInstance().findConversation(cID);
						// A conversation missing from the cache is added through addChat2 with the
						// colleague and the current user. It is marked as not a group chat, so
						// sendMessageToServer labels it "chat".
						if (currentConversation == null) {
							currentConversation = ConversationCache.getInstance().addChat2(cID,
							new String[] {c.id, Engage.felixId}, getApplicationContext(), true, true, c != null ? c.name : "");
							currentConversation.isGroupChat = false;
						}
						sendTextMessage(sharedText, cID, currentConversation,false);
					}
				}
				else if (selectedItem.level == 1) {
					PageItem gc = (PageItem)this.selectedItem;
					cID = gc.id;
					boolean canPost;
					// When the group carries a postingRole, the group item itself becomes
					// currentConversation, and its moderator flag feeds the check.
					if (gc.postingRole.length() != 0) {
						currentConversation = gc;
						boolean isOwner = gc.ownerId != null && gc.ownerId.equals(Utility.getUserId(activityRef.get()));
						canPost = Utility.isAdmin(activityRef.get()) || gc.postingRole.equalsIgnoreCase(PrefKeys.ROLE_USER)
								|| (gc.postingRole.equalsIgnoreCase(PrefKeys.ROLE_POSTER) && (isOwner || currentConversation.isModerator));
					}
					else {
						currentConversation = ConversationCache.getInstance().findConversation(cID);
						if (currentConversation == null) {
							SQLiteDatabase database = null;
							try {
								database = new PulseDatabaseHelper(activityRef.get()).getReadableDatabase();
								currentConversation = ConversationTable.loadConversation(database, activityRef.get(), gc.id);
							} catch (Exception ex) {
								ErrorLogger.log(ex);
							} finally {
								if (database != null) database.close();
							}
						}
						// If no stored conversation exists, the selected group item is cached as a
						// group chat and posting is allowed.
						if (currentConversation == null) {
							currentConversation = (Folder)this.selectedItem;
							currentConversation.isGroupChat = true;
							ConversationCache.getInstance().putConversation(currentConversation, activityRef.get(), false);
							canPost = true;
						} else {
							boolean isOwner = currentConversation.ownerId != null
									&& currentConversation.ownerId.equals(Utility.getUserId(activityRef.get()));
							canPost = Utility.isAdmin(activityRef.get())
									|| currentConversation.postingRole.equalsIgnoreCase(PrefKeys.ROLE_USER)
									|| (currentConversation.postingRole.equalsIgnoreCase(PrefKeys.ROLE_POSTER)
									&& (isOwner || currentConversation.isModerator));
						}
					}
					if (canPost) {
						showProgress();
						sendTextMessage(sharedText, cID, currentConversation,false);
					} else {
						if(gc.postingRole.equalsIgnoreCase(PrefKeys.ROLE_POSTER))
							Toast.makeText(activityRef.get(), String.format(getString(StringIds.post_not_allowed),getString(StringIds.role_poster)), Toast.LENGTH_LONG).show();
						else
							Toast.makeText(activityRef.get(), String.format(getString(StringIds.post_not_allowed),getString(StringIds.role_member)), Toast.LENGTH_LONG).show();
					}
				}
			} else {
				Utility.showToast(activityRef.get(), getString(StringIds.select_recipient_text), Toast.LENGTH_LONG);
			}
		}
		else if (stringId == StringIds.forward) {
			// Forward needs at least one target. The conversation check that follows may hold the
			// forward until servers reply.
			if (selectedTargets.size() != 0) {
				checkTermsOfService();
			}
			else {
				Utility.showToast(activityRef.get(), getString(StringIds.select_recipient_forward), Toast.LENGTH_LONG);
			}
		}
	}// onClick END

	/**
	 * Makes sure every colleague target has a conversation before forwarding. Cached ids missing
	 * from ConversationCache are added through addChat2. Colleagues with no conversation id are
	 * created on the server and counted in pendingCount. Group targets are left as they are.
	 */
	private void checkTermsOfService() {
		Colleague c;
		for (int i = 0; i < selectedTargets.size(); i++) {
			if(selectedTargets.get(i).level == 0) {
				c = (Colleague)selectedTargets.get(i);
				if (c.conversationId != null) {
					if (ConversationCache.getInstance().findConversation(c.conversationId) == null) {
						currentConversation = ConversationCache.getInstance().addChat2(c.conversationId,
								new String[] {c.id, Engage.felixId}, getApplicationContext(), true, true, c != null ? c.name : "");
						currentConversation.isGroupChat = false;
					}
				}
				else {
					Log.e(logTag, "Conversation does not exist");
					showProgress();
					RequestUtility.createConversation(activityRef.get(), c.id, "", "", "", 1, "", "", "",
							ChatDataManager.engageComm);
					pendingCount++;
				}
			}
		}
		// With nothing pending the forward starts at once. Otherwise each reply with code 261 in
		// handleServerResponse lowers pendingCount and starts it at zero.
		if (pendingCount == 0)
			forwardMessages();
	}

	/**
	 * Sends in two phases. First it walks msgIds in order, sending each message of layout 6, 7, 11
	 * or 12 directly to every target, and stops at the first message of another type. Any messages
	 * left are copied per target and handed to ConversationSyncTask. For example, with [text,
	 * file, text], the first text is sent directly, and [file, text] both go to the task.
	 */
	private void forwardMessages() {
		Folder conversation = null;
		totalCount = msgIds.size();
		conversation = ConversationCache.getInstance().findConversation(convId);
		ArrayList<String> remainingList = new ArrayList<>(msgIds);

		// The dialog is shown only if it is not already up, so an earlier showProgress from
		// checkTermsOfService is reused.
		if (!progressDialog.isShowing() && this.msgIds != null && this.msgIds.size() > 0)
			showProgress();
		for (int i= 0; i<=msgIds.size()-1; i++) {
			ChatMessage m = (ChatMessage) conversation.findMessage(msgIds.get(i));
			if (m.layoutType != 6 && m.layoutType != 7 && m.layoutType != 11 && m.layoutType != 12) {
				break;
			}
			for(int j= 0; j < selectedTargets.size(); j++) {
				if (selectedTargets.get(j).level == 0) {
					Colleague c = (Colleague)selectedTargets.get(j);
					Folder chat = ConversationCache.getInstance().findConversation(c.conversationId);

					if (m.layoutType != 11 && m.layoutType != 12)
						sendTextMessage(m.toString(), chat.id, chat, false);
					else
						sendTextMessage(m.toString(), chat.id, chat, true);
					if(chat!=null) {
						if (ConversationCache.getInstance().findConversation(chat.id) == null) {
							ConversationCache.getInstance().putConversation(chat, activityRef.get(), true);
						}
					}
				}
				else if (selectedTargets.get(j).level == 1) {
					PageItem gc = (PageItem)selectedTargets.get(j);

					if (m.layoutType != 11 && m.layoutType != 12)
						sendTextMessage(m.toString(), gc.id, gc, false);
					else
						sendTextMessage(m.toString(), gc.id, gc, true);
					if(gc!=null) {
						if (ConversationCache.getInstance().findConversation(gc.id) == null) {
							ConversationCache.getInstance().putConversation(gc, activityRef.get(), true);
						}
					}
				}
			}
			// Only messages sent in the first phase leave remainingList. Everything from the first
			// other-type message onward stays.
			remainingList.remove(msgIds.get(i));
		}
		// When every message was sent directly, the screen finishes the same way reset does: it
		// returns convID for a single target, or calls finishShare.
		if (remainingList.size() == 0) {
			AnalyticsTracker.logEvent("a_chat_forward", "conversation",  this.totalCount + "_message", "forward_chat");
			if (progressDialog != null && progressDialog.isShowing()) 
				progressDialog.dismiss();
			ConversationCache.getInstance().sortRecent();

			if (selectedTargets.size() == 1) {
				Intent intent = new Intent();
				if(selectedTargets.get(0).level == 0){
					Colleague c = (Colleague)selectedTargets.get(0);
					intent.putExtra("convID", c.conversationId);
				}else{
					intent.putExtra("convID", selectedTargets.get(0).id);
				}
				setResult(RESULT_OK, intent);
				isActivityPerformed=true;
				finish();
			}
			else
				finishShare(); 							
		}
		else {
			// msgIds now holds only the unsent ids, and the loops below read their count from it.
			this.msgIds= remainingList;

			StringBuffer entityID = new StringBuffer();

			int count = this.selectedTargets.size();

			for (int j= 0; j< count; j++) {
				ArrayList<ChatMessage> ar =new ArrayList<>();
				if(selectedTargets.get(j).level == 0){
					Colleague c = (Colleague)this.selectedTargets.get(j);
					Folder chat = ConversationCache.getInstance().findConversation(c.conversationId);
					// cnt is the last index, so the loop covers every remaining id in order.
					int cnt= this.msgIds.size() -1;
					for (int k=0; k<=cnt; k++) {
						ChatMessage msgObj= (ChatMessage) conversation.findMessage(remainingList.get(k));
						ChatMessage obj=null;
						// Text-type messages get a fresh copy through createTextMessage, and
						// nothing is sent here. Attachment messages are copied through copyMessage
						// and add one JSON entry for the sync request.
						if (msgObj.layoutType == 6 || msgObj.layoutType == 7 || msgObj.layoutType == 11 || msgObj.layoutType == 12){
							if (msgObj.layoutType != 11 && msgObj.layoutType != 12)
								obj=createTextMessage(msgObj.toString(), chat, false);
							else
								obj=createTextMessage(msgObj.toString(), chat, true);
							if(chat!=null) {
								if (ConversationCache.getInstance().findConversation(chat.id) == null) {
									ConversationCache.getInstance().putConversation(chat, activityRef.get(), true);
								}
							}
						}
						else {
							String isText;
							if (msgObj.toString().length() == 0)
								isText = "false";
							else
								isText = "true";
							String attachIDs = null;
							if (msgObj.attachment != null)
								attachIDs = msgObj.attachment.id;
							obj=copyMessage(msgObj, chat);
							// Entries are joined with commas: the first is appended bare and each
							// later one is prefixed with a comma, giving {...},{...}. entityID is
							// shared across targets, so it lists the attachments for every target.
							if (entityID.length() == 0 || k == remainingList.size())
								entityID.append(buildMessageJson(attachIDs,isText,chat.id,obj.id));
							else {
								entityID.append(",");
								entityID.append(buildMessageJson(attachIDs,isText,chat.id,obj.id));
							}
						}
						ar.add(obj);
					}
					if(chat!=null){
						if(ConversationCache.getInstance().findConversation(chat.id) == null){
							ConversationCache.getInstance().putConversation(chat, activityRef.get(), true);
						}
					}
					// The copies made for this target are stored under its conversation id and
					// replace any earlier list for that id.
					this.forwardedMessages.put(chat.id, ar);
				}
				else if(selectedTargets.get(j).level == 1){
					PageItem gc = (PageItem)this.selectedTargets.get(j);
					int cnt= this.msgIds.size() -1;
					for (int k=0; k<=cnt; k++) {
						ChatMessage msgObj= (ChatMessage) conversation.findMessage(remainingList.get(k));
						ChatMessage obj= null;
						if (msgObj.layoutType == 6 || msgObj.layoutType == 7 || msgObj.layoutType == 11 || msgObj.layoutType == 12){
							if (msgObj.layoutType != 11 && msgObj.layoutType != 12)
								obj=createTextMessage(msgObj.toString(), gc, false);
							else
								obj=createTextMessage(msgObj.toString(), gc, true);
						}
						else {
							String isText;
							if (msgObj.toString().length() == 0)
								isText = "false";
							else
								isText = "true";
							String attachIDs = null;
							if (msgObj.attachment != null)
								attachIDs = msgObj.attachment.id;
							obj=copyMessage(msgObj, gc);
							if (entityID.length() == 0 || k == remainingList.size())
								entityID.append(buildMessageJson(attachIDs,isText,gc.id,obj.id));
							else {
								entityID.append(",");
								entityID.append(buildMessageJson(attachIDs,isText,gc.id,obj.id));
							}

							if(gc!=null){
								if(ConversationCache.getInstance().findConversation(gc.id) == null){
									ConversationCache.getInstance().putConversation(gc, activityRef.get(), true);
								}
							}
						}
						ar.add(obj);
					}
					if(gc!=null){
						if(ConversationCache.getInstance().findConversation(gc.id) == null){
							ConversationCache.getInstance().putConversation(gc, activityRef.get(), true);
						}
					}
					this.forwardedMessages.put(gc.id, ar);
				}
			}
			Log.e("string is", entityID.toString());
			String[] str= {entityID.toString()};
			// The request address is built from the domain and server URL, with the IM attachment
			// type and the user's felixId as query values.
			final String param= "https://" + Engage.domain + "." + Engage.serverUrl
					+ "/cp?attachment_type=IM&felix_id=" + Engage.felixId;
			// The task gets the comma-joined JSON as its only request string, together with the
			// targets, the remaining ids, the source conversation id, the copies and activityRef2.
			new ConversationSyncTask(activityRef.get(), param, str, selectedTargets,remainingList, this.convId, this.forwardedMessages, activityRef2).execute(new String[0]);
		}
	}
		
	/**
	 * origMsg.attachment is dereferenced unconditionally, so it must be non-null. The copy gets a
	 * fresh millisecond id and takes its attachment kind from selfStatusCode.
	 */
	private static ChatMessage copyMessage(ChatMessage origMsg, Folder chat) {
		ChatMessage obj= null;
		long l= System.currentTimeMillis();
		obj= new ChatMessage(Engage.felixId, String.valueOf(l),
		origMsg.toString().getBytes(), origMsg.type, (byte)1,
		Long.parseLong(String.valueOf(l)), Engage.resource);
		obj.attachmentKind=ChatDataManager.selfStatusCode;
			
		// The document gets its own millisecond id, while its name, URLs, size, MIME type,
		// duration and file type come from the original attachment. fileUrl ends up holding the
		// attachment's url, because that assignment comes last.
		DocumentItem docItem = new DocumentItem(""+System.currentTimeMillis(),
		origMsg.attachment.name, "", origMsg.attachment.url, origMsg.attachment.thumbnailUrl, "" + origMsg.attachment.size, origMsg.attachment.mimeType, "", ""
		+ origMsg.size, "", origMsg.fileName, "", "0", "", "N", "N", "N", "", "");
		docItem.previewUrl = origMsg.attachment.previewUrl;
		docItem.downloadUrl = origMsg.attachment.downloadUrl;
		docItem.fileUrl = origMsg.attachment.fileUrl;
		docItem.fileType = origMsg.attachment.fileType;
		docItem.fileUrl = origMsg.attachment.url;
		docItem.duration = origMsg.attachment.duration;
		docItem.fileType = origMsg.attachment.fileType;
		// Layout types 9 and 10 become 9, 15 and 16 become 16, 17 and 18 become 18, and every
		// other type becomes 14.
		if (origMsg.layoutType == 9 || origMsg.layoutType == 10)
			obj.layoutType = 9;
		else if (origMsg.layoutType == 16 || origMsg.layoutType == 15)
			obj.layoutType = 16;
		else if (origMsg.layoutType == 18 || origMsg.layoutType == 17)
			obj.layoutType =18;
		else
			obj.layoutType = 14;
		obj.attachment = docItem;
		if (chat != null) {
			obj.conversation = chat;
			// The copy is added to the target conversation and made its last message only when
			// obj.toString() is null or empty.
			if(obj.toString() == null || obj.toString().length() == 0){
				chat.addItem(obj);
				chat.lastMessage = obj;
				chat.removeLinkByName(String.valueOf(obj.timestamp));
			}
		}
		return obj;
	}
		
	private static String buildMessageJson(String mediaInfo, String hasMessageBody, String conversationId2, String id2) {
		// Values are inserted exactly as given, and a null value becomes the text null. For
		// example, ("a1","true","c9","123") gives
		// {"id":"a1","isText":"true","conversationId":"c9","clientMsgId":"123"}.
		String json = "{\"id\":\"" + mediaInfo + "\","
		+ "\"isText\":\"" + hasMessageBody + "\","
		+ "\"conversationId\":\"" + conversationId2 + "\","
		+ "\"clientMsgId\":\"" + id2 + "\"}";
		return json;
	}
		
	final void finishShare() {
		// isActivityPerformed ends up true for internal forwards and false for shares from other
		// apps. onActivityResult reads it to decide the stored isMinimized flag.
		if(isInternalShare){
			isActivityPerformed=true;
		}
		else{
			isActivityPerformed=false;
		}
		finish();
		// The exit transition is applied right after finish so that it replaces the default
		// animation.
		UiUtils.applyExitTransition(activityRef.get());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar home button closes the screen like the back button, and the item still goes
		// on to the base class.
		case android.R.id.home:
			finishShare();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private Intent createPreviewIntent() {
		return new Intent(activityRef.get(), AttachmentPreviewActivity.class);
	}

	@Override
	protected final EngageCommunicator getRequestCallback() {
		return ChatDataManager.engageComm;
	}

	@Override
	public final Response2 handleServerResponse(HttpRequest2 request) {
		// The base class handles the reply first. Replies served from the cache are ignored, and
		// the request's own response is returned either way.
		Response2 response = super.handleServerResponse(request);
		int tag = request.requestCode;
		if (!response.fromCache) {
			if (response.failed) {
				// On failure the dialog is dismissed unless progressPinned is set.
				if (progressDialog != null && !progressPinned) progressDialog.dismiss();
				String output = response.body;
				// A failed colleague fetch clears isSending and posts the body as a 1/256/4
				// message, which shows it and reloads the list.
				if (tag == 256) {
					isSending = false;
					Message msg = activityRef2.obtainMessage(1, tag, 4, output);
					activityRef2.sendMessage(msg);
				}
				else if (tag == 261) {
					// For a failed conversation creation during a forward, the first target whose
					// id equals the first request parameter is dropped and pendingCount is
					// lowered. The forward can then run for the remaining targets once the count
					// reaches zero.
					if (isInternalShare && request.params != null && request.params[0] != null) {
						String entity = request.params[0];
						for (int i= 0; i< selectedTargets.size(); i++) {
							if (entity.equals(selectedTargets.get(i).id)) {
								pendingCount--;
								this.selectedTargets.remove(i);
								break;
							}
						}
						if (pendingCount == 0) forwardMessages();
					}
				}
				else if (tag == 12) {
					// For a failed send, the request tag is the sent ChatMessage. It is marked
					// removed and taken out of currentConversation, the new final message becomes
					// lastMessage, and ShareSyncThread is started. The body is then posted as a
					// 1/12/4 message.
					ChatMessage msg1= (ChatMessage)request.tag;
					if(currentConversation!=null)
					{ msg1.removed = true;
					currentConversation.messages.remove(msg1.id);

					if (currentConversation.messages.size() > 0)
					currentConversation.lastMessage = currentConversation.messages.get(currentConversation.messages.size() -1);
					ShareSyncThread worker = new ShareSyncThread(this,msg1);
					worker.start();
					}
					
					Message msg = activityRef2.obtainMessage(1, tag, 4, output);
					activityRef2.sendMessage(msg);
				}
			} else {
				// A successful colleague fetch clears isSending and posts 1/256/3, which reloads
				// the list with refresh set.
				if (tag == 256) {
					isSending = false;
					if (progressDialog != null && !progressPinned) progressDialog.dismiss();
					Message msg = activityRef2.obtainMessage(1, tag, 3);
					activityRef2.sendMessage(msg);
				}
				else if (tag == 12) {
					// A successful send dismisses the dialog only for shares from other apps. It
					// then posts 1/12/3, which handleMessage turns into caching the conversation
					// and finishing.
					if(!isInternalShare && progressDialog != null && !progressPinned) progressDialog.dismiss();
					Message msg = activityRef2.obtainMessage(1, tag, 3, "");
					activityRef2.sendMessage(msg);
				}
				else if (tag == 261 && request.tag != null && request.tag instanceof Folder) {
					String cID = ((Folder)request.tag).id;
					if (cID != null && cID.length() != 0) {
						if (isInternalShare) {
							pendingCount--;
							if (pendingCount == 0)
								forwardMessages();
						}
						else {
							currentConversation = (Folder)request.tag;
							Message msg = activityRef2.obtainMessage(1, tag, 3);
							activityRef2.sendMessage(msg);
							showProgress();
							sendTextMessage(sharedText, cID, currentConversation,false);
						}
					}
				}
			} // outer else - END
		}
		return request.response;
	}

	@Override
	public final void handleMessage(Message message) {
		// Handles the combinations this class posts: arg2 4 carries failure text in obj, and arg2
		// 3 marks success. Any other combination goes to the base class.
		if (message.what == 1) {
			if (message.arg1 == 256) {
				if (message.arg2 == 4) {
					String output = (String)message.obj;
					// A failure message with blank text neither shows a toast nor reloads the
					// list.
					if (output != null && output.trim().length() > 0) {
						Utility.showToast(activityRef.get(), output, Toast.LENGTH_LONG);
						loadConversations(true);
					}
				}
				else if (message.arg2 == 3) loadConversations(true);
			}
			else if (message.arg1 == 12) {			
				// A send failure with text only shows a toast. The list and the screen stay as
				// they are.
				if (message.arg2 == 4) {
					String output = (String)message.obj;
					if (output != null && output.trim().length() > 0)
						Toast.makeText(activityRef.get(), output, Toast.LENGTH_LONG).show();
				}
				else if (message.arg2 != 3) {
					super.handleMessage(message);
				}
				else if (!isInternalShare) {
					if(currentConversation!=null) {
						if (ConversationCache.getInstance().findConversation(currentConversation.id) == null) {
							ConversationCache.getInstance().putConversation(currentConversation, activityRef.get(), true);
						}
					}
					String output = (String)message.obj;
					if (output != null && output.trim().length() > 0)
						Toast.makeText(activityRef.get(), output, Toast.LENGTH_LONG).show();
					finishShare();
				}
			}
		} else if (message.what == 2) {
			// A what 2 message with arg1 4 shows obj as a toast, and the offline notice (arg1
			// -168) goes to the base class.
			if (message.arg1 == 4) {
				String str = (String)message.obj;
				Utility.showToast(activityRef.get(), str, Toast.LENGTH_LONG);
			}			
			else {
				super.handleMessage(message);
			}
		}
		else {
			super.handleMessage(message);
		}
	}

	@Override
	public final void onLoginResumed() {
		// This path builds the screen when onCreate did not. It then registers the push listener
		// and marks this activity as current in ChatDataManager.
		super.onLoginResumed();
		setupPopup();
		registerPushListener();
		registerActivity();		
	}

	/**
	 * Returns a folder under the share directory named by the string resource, creating it and any
	 * missing parents first.
	 */
	private File getShareDir(String dirName) {
		File dir = new File(getResources().getString(StringIds.share_directory), dirName);

		if (!dir.exists())
			dir.mkdirs();

		return dir;
	}
	
	// Copies a content Uri to a file under the share directory
	public final String copyUriToFile(Uri contentUri, String filePath) {
		// Returns the absolute path of the written copy. It returns an empty string when the
		// target would fall outside the share directory, or when any step throws.
		String outPath="";
		try {
			File shareDir = new File(getResources().getString(StringIds.share_directory));
			File out= new File(shareDir, filePath);
			// The check compares canonical paths, so a filePath such as "../x" that resolves
			// outside the share directory is refused before anything is written.
			if (!isInsideDir(shareDir, out))
				return outPath;
			// Together with the delete below, this creates any missing parent folders and then
			// removes the target itself, so the stream can create a new file there.
			if (!out.exists())
				out.mkdirs();
			if (out.exists())
				out.delete();
			InputStream in = getContentResolver().openInputStream(contentUri);
			OutputStream outStream = null;
			try {
			int sz = in.available();
			outStream = new FileOutputStream(out, false);
			// The buffer is 8192 bytes, or larger when the stream reports more bytes available.
			byte[] buff = new byte[Math.max(sz, 8192)];
			while (true) {
				int n = in.read(buff);
				if (n == -1)
					break;
				outStream.write(buff, 0, n);
			}
			outStream.flush();
			} finally {
				// The output is closed before the input, and the input is still closed if closing
				// the output throws.
				try {
					if (outStream != null)
						outStream.close();
				} finally {
					if (in != null)
						in.close();
				}
			}
			outPath = out.getAbsolutePath();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return outPath;
	}

	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		// A separator is added before the prefix test, so a sibling such as /a/share2 does not
		// count as inside /a/share.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}
	
	private String getUriExtension(Uri shareUri) {
		String fileExtension;
		// For 'content' scheme, create extension from MimeTypeMap
		if (shareUri.getScheme().equals("content")) {
			ContentResolver contentResolver = getContentResolver();
			fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(shareUri)); // Get file extension.
		}
		else {
			Uri uri;
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
				uri = Utility.getFileUri(activityRef.get(), new File(shareUri.getPath()));
			else
				uri = Uri.fromFile(new File(shareUri.getPath()));
			fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString()); // Get file extension.
		}
		// An unknown extension becomes an empty string, and known ones are lowercased. For
		// example, a JPG file gives "jpg".
		fileExtension = fileExtension != null ? fileExtension.toLowerCase() : ""; // Convert file extension to lower case.
		return fileExtension;
	}

	public static String onPlaybackAction(String url) {
		String type = null;
		// Returns the MIME type for the URL's extension, or null when the extension is not
		// recognised.
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		if (extension != null)
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
		return type;
	}
	
	@Override
	protected void onDestroy() {
		// The captured list is emptied and the dialog dismissed before the base class tears down
		// the activity.
		capturedFiles.clear();
		if (progressDialog != null)
			progressDialog.dismiss();

		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The push listener is registered only while PushService is running.
		if (PushService.running)
			registerPushListener();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// On stop the shared reference is cleared while the service's IM listener is still set to
		// this activity.
		ChatDataManager.setCox(null);
		if(PushService.getInstance() != null){
			PushService.getInstance().setImListener(activityRef.get());
		}
	}

	private void resetSearch() {
		// Called at the end of every list build. It clears the search, attaches the watcher and
		// starts with the box unfocusable until setSearchEnabled(true) is called.
		searchBox.setText("");
		searchBox.addTextChangedListener(searchWatcher);
		setSearchEnabled(false);
		searchBox.setOnTouchListener(new ShareTouchListener(this));
	}

	/**
	 * Turns the cursor and focus of the search box on or off, and does nothing if the box has not
	 * been found yet.
	 */
	public final void setSearchEnabled(boolean enable) {
		if (searchBox != null) {
			searchBox.setCursorVisible(enable);
			searchBox.setFocusable(enable);
			searchBox.setFocusableInTouchMode(enable);
		}
	}

	public final void filterList(String constraint) {
		// Does nothing with a null constraint, or before an adapter exists, for example when both
		// sections were empty.
		if (constraint != null && adapter != null)
			adapter.getFilter().filter(constraint);
	}
	
	/**
	 * A null message sends nothing. The local copy keeps the raw bytes, while only the transmitted
	 * body gets "&" escaped; for example, "A&B" goes out as "A&amp;B".
	 */
	private void sendTextMessage(String message, String colleagueId, Folder chat,boolean isGifMessage) {
		if (message != null) {
			long l = System.currentTimeMillis();
			// The message id and its timestamp come from the same millisecond reading.
			ChatMessage obj = new ChatMessage(Engage.felixId, String.valueOf(l), message.getBytes(), (byte)0, (byte)1, l, Engage.resource);
			obj.dateText = DateTimeUtils.epochToDateString(obj.timestamp);
			if (!this.isInternalShare) {
				AnalyticsTracker.logEvent("share_user/group_list",
						"conversation", "messages_stats", "shared_from_other_app");
			}
			if(obj.attachmentKind != 0)
				obj.isTagged=true;
			if (chat != null) {
				obj.conversation = chat;
				// In secure mode the message is not added to the conversation, but it still
				// becomes its lastMessage.
				if (!Engage.secureMode)
					chat.addItem(obj);
				chat.lastMessage = obj;
				chat.removeLinkByName(String.valueOf(chat.lastMessage.timestamp));
			}
			// GIF messages get layout 12 and subType 20, which makes sendMessageToServer add the
			// GIF element. All others get layout 7.
			if (isGifMessage) {
				obj.layoutType = 12;
				obj.subType = 20;
			} else {
				obj.layoutType = 7;
			}
			// Effects apply only when they are enabled and selfStatusCode is 0. The keywords are
			// checked in order, balloons first, and both confetti keywords give the confetti
			// effect.
			if (Engage.messageEffectsEnabled && ChatDataManager.selfStatusCode == 0) {
				if (Postreader.containsKeyword(message, PrefKeys.EFFECT_BALLOONS))
					obj.effect = "effectBalloons";
				else if (Postreader.containsKeyword(message, PrefKeys.EFFECT_CONFETTI))
					obj.effect = "effectConfetti";
				else if (Postreader.containsKeyword(message, PrefKeys.EFFECT_CONFETTI_ALT))
					obj.effect = "effectConfetti";
				else
					obj.effect = "";
			} else {
				obj.effect = "";
			}
			sendMessageToServer(message.replaceAll("&", "&amp;"), obj, colleagueId);
		}
	}

	/**
	 * colleagueId is the destination conversation id given by the caller. Both parameter lists
	 * share the same first eleven entries, with the chat type again taken from
	 * currentConversation.
	 */
	private void sendMessageToServer(String message, ChatMessage msgObj, String colleagueId) {
		boolean flag =false;
		String param ="";
		if (msgObj.attachmentKind == 1) {
			param = "T";
			flag=true;
		}
		else if (msgObj.attachmentKind == 3) {
			param = "D";
			flag=true;
		}
		else if (msgObj.attachmentKind == 5) {
			param = "R";
			flag=true;
		}
		if(msgObj.attachmentKind != 0)
			msgObj.isTagged=true;
		// subType 20 adds a twelfth element, "GIF", and every other message sends the
		// eleven-element list.
		if (msgObj.subType != 0 && msgObj.subType == 20) {
			String[] params = {
					Engage.chatDomain,
					colleagueId,
					Engage.felixId,
					currentConversation != null && !currentConversation.isGroupChat ? "chat" : "groupchat",
					msgObj.id,
					Engage.resource,
					message,
					String.valueOf(flag),
					param,
					msgObj.attachment != null ? msgObj.attachment.id : "",
					msgObj.effect,
					"GIF"
				};
			Utility.sendChatMessage(params, msgObj, activityRef.get());	
		}else{
			final String[] params = {
					Engage.chatDomain,
					colleagueId,
					Engage.felixId,
					currentConversation != null && !currentConversation.isGroupChat ? "chat" : "groupchat",
					msgObj.id,
					Engage.resource,
					message,
					String.valueOf(flag),
					param,
					msgObj.attachment != null ? msgObj.attachment.id : "",
					msgObj.effect
				};
			Utility.sendChatMessage(params, msgObj, activityRef.get());
		}
	}
	
	/**
	 * Builds a message like sendTextMessage does, but sends nothing and does not add it to the
	 * conversation. A null message gives null.
	 */
	private ChatMessage createTextMessage(String message, Folder chat,boolean isGifObject) {
		if (message != null) {
			long l= System.currentTimeMillis();
			ChatMessage obj= new ChatMessage(Engage.felixId, String.valueOf(l),
			message.getBytes(), (byte)0, (byte) 1, l, Engage.resource);
			obj.dateText = DateTimeUtils.epochToDateString(obj.timestamp);
			if (!this.isInternalShare) {
				AnalyticsTracker.logEvent("share_user/group_list",
						"conversation", "messages_stats", "shared_from_other_app");
			}
			if(obj.attachmentKind != 0)
				obj.isTagged=true;
			if (chat != null) { obj.conversation = chat; }
			if (isGifObject) {
				obj.layoutType = 12;
				obj.subType = 20;
			}
			else {
				obj.layoutType = 7;
			}
			message.replaceAll("&", "&amp;");
			return obj;
		}
		return null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Marks this activity as current only when a PushService instance exists, undoing the
		// clearing done in onPause.
		if(PushService.getInstance() != null)
			registerActivity();			
	}
	
	private void registerActivity() {
		ChatDataManager.currentActivity = activityRef.get();
		ChatDataManager.setCof(activityRef.get());
	}
	
	private void registerPushListener() {
		if(PushService.getInstance() != null){
			PushService.getInstance().imListener = activityRef.get();
			ChatDataManager.setCox(activityRef.get());
		}
	}
	
	// ModelListener
	@Override
	public final void onModel(ChatMessage msgObject) {
		// Acts only on messages of currentConversation, compared by id. Such a message is marked
		// removed and taken out of the conversation, lastMessage is moved back, and
		// ShareUpdateThread is started. The message_failed text is then posted as a 1/12/4
		// message.
		if (msgObject != null && msgObject.conversation != null && msgObject.conversation.id != null && this.currentConversation != null && this.currentConversation.id != null) {
			if (msgObject.conversation.id.equals(this.currentConversation.id)) {
				if(currentConversation!=null)
				{ msgObject.removed = true;
				currentConversation.messages.remove(msgObject.id);
				
				if (currentConversation.messages.size() > 0)
				currentConversation.lastMessage = currentConversation.messages.get(currentConversation.messages.size() -1);
				ShareUpdateThread worker = new ShareUpdateThread(this,msgObject);
				worker.start();
				}

				if(!isInternalShare){
					if (progressDialog != null)
						progressDialog.dismiss();
				}
				Message msg = activityRef2.obtainMessage(1, 12, 4, getResources().getString(StringIds.message_failed));
				activityRef2.sendMessage(msg);
			}
		}
	}

	@Override
	public final void onParams(HashMap params) {
		try {
			getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);			
			if( params != null && params.containsKey("pushType") ) {
				int pushType = (Integer) params.get("pushType");
				// pushType 9 posts a 1/12/3 message with the push status text, which for a share
				// from another app caches the conversation and finishes.
				if (pushType == 9) {
					if(!isInternalShare){
						if (progressDialog != null)
							progressDialog.dismiss();
					}
					Message msg = activityRef2.obtainMessage(1, 12, 3, getResources().getString(StringIds.push_status_message));
					activityRef2.sendMessage(msg);
					return;
				}
				// pushType -1 with code CONV_003 reports a forward failure for the conversation
				// named in "from", but only if it is cached. The 1/256/4 message shows the text
				// and reloads the list.
				if( pushType == -1 && params.containsKey("code")
						&& ((String)params.get("code")).equalsIgnoreCase("CONV_003")) {
					String id = (String)params.get("from");
					Folder chat = ConversationCache.getInstance().findConversation(id);
					if(chat != null){
						if(!isInternalShare){
							if (progressDialog != null)
								progressDialog.dismiss();
						}
						Message msg = activityRef2.obtainMessage(1, 256, 4, getString(StringIds.forward_failed, chat.name.toString()));
						activityRef2.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code equal to previewRequestCode closes this screen. Because finishShare has
		// just set isActivityPerformed, internal forwards store isMinimized false, while other
		// shares store it true, clear the passcode flag and, in secure mode, report minimising.
		if(resultCode == previewRequestCode){
			finishShare();
			SharedPreferences.Editor editor = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit();
			if(isActivityPerformed){
				editor.putBoolean("isMinimized", false);			
			}
			else{
				editor.putBoolean("isMinimized", true);
				editor.putBoolean("isPasscodeScreenShown", false);
				if(Engage.secureMode)
					Utility.onMinimized(baseActivityRef.get());
			}
			isActivityPerformed=false;
			editor.commit();
			return;
		}
		// A result code equal to capturedRequestCode replaces the captured files with the returned
		// list. An empty list closes the screen and prepares the same isMinimized branch.
		if(resultCode == capturedRequestCode){
			capturedFiles.clear();
			capturedFiles.addAll((ArrayList<FeedItem>) data.getSerializableExtra("captured_list"));
			
			if (capturedFiles.size() <= 0) {
				finishShare();
				SharedPreferences.Editor editor = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit();
				if(isActivityPerformed){
					editor.putBoolean("isMinimized", false);			
				}
				else{
					editor.putBoolean("isMinimized", true);
					editor.putBoolean("isPasscodeScreenShown", false);
					if(Engage.secureMode)
						Utility.onMinimized(baseActivityRef.get());
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	static String buildFileName(String path, String type) {
		// Keeps the last path segment. If it has no dot, a timestamped name with the MIME subtype
		// as extension is used instead. For example, "/x/photo" with "image/jpeg" gives a
		// timestamp followed by ".jpeg", while "/x/a.png" stays "a.png".
		String fileName = path.substring(path.lastIndexOf("/") + 1);
		if (fileName.indexOf(".") == -1) {
			String extension = type.substring(type.indexOf("/") + 1);
			fileName = DateTimeUtils.formatUnderscoreTimeMillis(System.currentTimeMillis()) + "." + extension;
		}
		return fileName;
	}

	@Override
	public final void onRun() { }

	@Override
	public final void onHalt() { }

}
