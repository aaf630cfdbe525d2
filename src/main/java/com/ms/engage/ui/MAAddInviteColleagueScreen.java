/*
 * Runs the screen where the user picks recipients in a chip-style input and then either sends them
 * invitations or adds them to an existing conversation. Setup waits for the push service:
 * onCreate, or onServiceStartCompleted2 later, calls setupPopup, which reads the intent flags,
 * builds the toolbar and starts InviteLoadTask when cached contacts are missing. The task fills
 * the static ColleagueCache lists off the UI thread, then populateContacts or populateAddMembers
 * hands a merged list to the input's adapter. The send button routes recipients to sendGroupInvite
 * when a conversation id was passed, otherwise to a LinkedIn mailbox request and a createUser
 * request. handleServerResponse turns replies into handler messages, and handleMessage shows
 * toasts, rebuilds lists, refetches members, logs out or finishes with a result code, using the
 * static weak reference to the current instance as context and listener.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.HttpRequestThread;
import com.ms.engage.communication.JsonRequestBuilder;
import com.ms.engage.communication.PushService;
import com.ms.engage.invitecontacts.SelectColleaguesScreen;
import com.ms.engage.utils.AnalyticsTracker;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MACustomMultiAutoCompleteTextView;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import unnamed.HttpRequest2;
import unnamed.ApiRequest;
import unnamed.Response2;
import unnamed.ConversationCache;
import unnamed.ChatDataManager;
import unnamed.Node;
import unnamed.ChatMessage;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.KeyedVector;
import unnamed.Conversation;
import unnamed.Folder;
import unnamed.Link;
import unnamed.ConversationCache2;
import unnamed.MessageCallback;
import unnamed.RequestCallback;
import unnamed.RequestManager;
import unnamed.ResponseHandler;

/**
 * Acts as the click listener for its own buttons, as the ResponseHandler for the requests it
 * queues, and as the MessageCallback for IMs pushed while it is resumed.
 */
public class MAAddInviteColleagueScreen extends EngageBaseActivity implements
		View.OnClickListener, ResponseHandler, MessageCallback {
	private final String logTag = MAAddInviteColleagueScreen.class.getSimpleName();
	/**
	 * Recipients last read from the input field; onClick, the recipient builders and
	 * sendGroupInvite each re-read it, and onActivityResult replaces it with colleagues looked up
	 * from the returned ids.
	 */
	private ArrayList<Colleague> selectedContacts;
	protected MACustomMultiAutoCompleteTextView inputField;
	/**
	 * Container of the recipient input; it is hidden while contacts load and shown again by the
	 * populate methods and by what-2 error messages.
	 */
	View listContainer2;
	/**
	 * Send button; populateContacts replaces it with the button returned by
	 * UiUtils.setButtonIconAndText.
	 */
	Button actionButton;
	private ContactsAdapter adapter;
	private java.util.Timer pendingTask;
	private Bundle intentExtras;
	/**
	 * The activity weak instance.
	 */
	protected static WeakReference<MAAddInviteColleagueScreen> instanceRef;
	/**
	 * Id of the conversation being extended; when non-null, sending goes through sendGroupInvite
	 * instead of the invitation paths, and an IM for this conversation ends the screen.
	 */
	String conversationId;
	private boolean isInviteMode = false;
	/**
	 * isAddColleague picks the add-members list and title; isInviteColleague limits suggestions to
	 * the address book, skips the Gmail and conversation steps in ensureContacts, and skips the
	 * colleague refresh after a 134 reply.
	 */
	boolean isAddColleague;
	boolean isInviteColleague;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reads the add-mode flag early so it is set even when setupPopup is deferred; setupPopup
		// reads it again together with the other extras.
		intentExtras = this.getIntent().getExtras();
		if (intentExtras != null) {
			this.isAddColleague = intentExtras.getBoolean("is_add_coll");
		}
		// Each new instance replaces the shared static reference, which the rest of the class
		// passes as context and listener.
		instanceRef = new WeakReference<MAAddInviteColleagueScreen>(this);
		setContentView(ResourceIds.add_invite_colleague_screen);

		// Views are wired only when the push service already runs; otherwise
		// onServiceStartCompleted2 calls setupPopup and loadContacts later, and until then
		// inputField stays null, which onStart and the load task check.
		if (PushService.running) {
			setupPopup();
		}
	}

	private void setupPopup() {
		inputField = (MACustomMultiAutoCompleteTextView) this
				.findViewById(ViewIds2.invite_recipients_input);
		listContainer2 = this.findViewById(ViewIds2.invite_recipients_layout);
		actionButton = (Button) findViewById(ViewIds2.send_invite_button);
		actionButton.setOnClickListener(instanceRef.get());
		ChatDataManager.textMapA.clear();
		if (intentExtras != null) {
			isInviteMode = intentExtras.getBoolean("extra_info");
			conversationId = intentExtras.getString("conv_id");
			isAddColleague = intentExtras.getBoolean("is_add_coll");
			isInviteColleague = intentExtras.getBoolean("invite_coll");
		}
		// Add mode sets the input's ignoreSelection and pendingFlag and turns off its next action;
		// invite mode keeps selection handling and the next action.
		if (this.isAddColleague) {
			inputField.ignoreSelection = true;
			inputField.setNextAction(false);
			inputField.pendingFlag = true;
		} else {
			inputField.ignoreSelection = false;
			inputField.setNextAction(true);
		}

		Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
		ToolbarManager toolbarManager = new ToolbarManager(instanceRef.get(),toolbar);
		String title = isAddColleague ? getString(StringIds.add_colleagues)
				: getString(StringIds.invite_colleagues);

		// App type 6 uses the shared action-bar setup and hides the select-colleagues button for
		// unrestricted "D" users, and in add mode for "M" users; onClick ignores that button while
		// it is invisible. Other app types get a title with a back arrow. Both add the
		// add_colleague_icon trailing button.
		if (EngageApp.loadAppType() == 6) {
			Utility.setupActionBar(toolbarManager, title, instanceRef.get());
			toolbarManager.addTrailingImageButton(ViewIds.add_colleague_icon, ViewIds.add_colleague_icon, instanceRef.get());

			if (!Engage.isRestricted && Engage.userType .equalsIgnoreCase("D")) {
				findViewById(ViewIds2.select_colleagues_button).setVisibility(View.INVISIBLE);
			} else if (isAddColleague && Engage.userType .equalsIgnoreCase("M")) {
				findViewById(ViewIds2.select_colleagues_button).setVisibility(View.INVISIBLE);
			}
		} else {
			toolbarManager.clearActions();
			toolbarManager.setTitleWithBack(title,instanceRef.get(), true);
			toolbarManager.setTitleColor(ColorIds.toolbar_title_color);
			toolbarManager.addTrailingImageButton(ViewIds.add_colleague_icon, ViewIds.add_colleague_icon, instanceRef.get());
		}

		// Decides whether InviteLoadTask runs: with a conversation id, only when contactList is
		// empty; in invite-colleague mode, when contactList is null or empty; otherwise when
		// contactList is empty, or when the Gmail preference (default true here) is on and the
		// Gmail contacts list is empty.
		if (conversationId != null) {
			ColleagueCache.getInstance();
			if (ColleagueCache.contactList.isEmpty() )
				loadContacts();
			((EditText) this.findViewById(ViewIds2.invite_recipients_input)).setHint(getString(StringIds.add_colleague_hint));
			AnalyticsTracker.trackEvent("a_add_coworker_to_team");
		} else {
			AnalyticsTracker.trackEvent("a_invite");
			if (isInviteColleague) {
				ColleagueCache.getInstance();
				if (ColleagueCache.contactList != null
						&& !ColleagueCache.contactList.isEmpty()) {
				} else {
					loadContacts();
				}
			} else {
				SharedPreferences sharedPrefrence = this.getSharedPreferences(
						PrefKeys.SETTINGS_PREFS, MODE_PRIVATE);
				boolean isGmailContactsSettings = sharedPrefrence.getBoolean(
						"gmail_contacts_pref_key", true);
				ColleagueCache.getInstance();
				if (!ColleagueCache.contactList.isEmpty()) {
					if (isGmailContactsSettings) {
						ColleagueCache.getInstance();
						if (ColleagueCache.contacts.isEmpty())
							loadContacts();
					}
				} else {
					loadContacts();
				}
			}
		}

		// Attached only after inputField is assigned above, since each listener works on
		// inputField directly.
		inputField.setOnFocusChangeListener(new InviteFocusChangeListener());
		inputField.setOnTouchListener(new InviteTouchListener());
		inputField.setOnEditorActionListener(new InviteEditorActionListener());
	}
	
	/**
	 * On gaining focus the input asks for the soft keyboard through resetModes.
	 */
	class InviteFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
            	resetModes();
            }
        }
	}

	/**
	 * A touch-down shows the cursor and opens the suggestion dropdown; returning false lets the
	 * view still handle the touch itself.
	 */
	class InviteTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				inputField.setCursorVisible(true);
				inputField.showDropDown();
			}
			return false;
		}
	}

	/**
	 * Does nothing once the static reference is null or its instance collected, so a late call
	 * does not request the keyboard.
	 */
	final void resetModes() {
		if (instanceRef != null && instanceRef.get() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.showSoftInput(inputField,
						InputMethodManager.SHOW_IMPLICIT);

				inputField.setCursorVisible(true);
			}
		}

	}

	/**
	 * The keyboard Done action presses the send button when at least one recipient is chosen, and
	 * is consumed in either case; other actions fall through to the default handling.
	 */
	class InviteEditorActionListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int action_id, KeyEvent event) {

			if (action_id == EditorInfo.IME_ACTION_DONE) {
				selectedContacts = inputField.getRecipients();
				if (selectedContacts != null && selectedContacts.size() > 0) {
					actionButton.performClick();
				} 
				return true;
			}

			return false;
		}
	}

	private void populateNotificationList() {
		Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
		ToolbarManager toolbarManager = new ToolbarManager(instanceRef.get(),toolbar);
		String title = this.isAddColleague ? this.getString(StringIds.add_colleagues)
				: this.getString(StringIds.invite_colleagues);

		if (EngageApp.loadAppType() == 6) {
			Utility.setupActionBar(toolbarManager, title, instanceRef.get());
			toolbarManager.addTrailingImageButton(ViewIds.add_colleague_icon, ViewIds.add_colleague_icon, instanceRef.get());

			if (!Engage.isRestricted && Engage.userType .equalsIgnoreCase("D")) {
				findViewById(ViewIds2.select_colleagues_button).setVisibility(View.INVISIBLE);
			} else if (isAddColleague && Engage.userType .equalsIgnoreCase("M")) {
				findViewById(ViewIds2.select_colleagues_button).setVisibility(View.INVISIBLE);
			}
		} else {
			toolbarManager.clearActions();
			toolbarManager.setTitleWithBack(title,instanceRef.get(), true);
			toolbarManager.setTitleColor(ColorIds.toolbar_title_color);
			toolbarManager.addTrailingImageButton(ViewIds.add_colleague_icon, ViewIds.add_colleague_icon, instanceRef.get());
		}
	}

	/**
	 * Returns the colleagues of ColleagueCache.changedList that are not yet members, comparing
	 * every link target id of the cached conversation with each colleague id. For example, if the
	 * links target ids "4" and "9", colleagues "4" and "9" are skipped and the rest returned; with
	 * no conversation id, no cached conversation or no links, all of changedList is returned.
	 */
	private ArrayList<Colleague> populateMessageList() {
		Vector<Link> linkedByList = new Vector<Link>();
		if (conversationId != null) {
			ConversationCache.getInstance();
			if (ConversationCache.conversationsById.containsKey(conversationId)) {
				ConversationCache.getInstance();
				Vector<Link> links = ConversationCache.conversationsById.get(conversationId).links;
				// Members may not have been fetched yet
				if (links != null)
					linkedByList = links;
			}
		}
		ArrayList<Colleague> colleagues = new ArrayList<Colleague>();
		ColleagueCache.getInstance();
		for (Colleague colleague : ColleagueCache.changedList) {
			boolean add = true;
			for (int count = 0; count < linkedByList.size(); count++) {
				if (linkedByList.get(count).target.id
						.equals(colleague.id)) {
					add = false;
					break;
				}
			}
			if (add) {
				colleagues.add(colleague);
			}
		}
		return colleagues;
	}

	private static Iterator<Colleague> populateChatList() {
		ColleagueCache.getInstance();
		return ColleagueCache.changedList.iterator();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.pendingTask != null) {
			this.pendingTask.cancel();
			this.pendingTask = null;
		}
		// Nulling inputField here makes a still-running InviteLoadTask skip populating when it
		// finishes.
		this.inputField = null;
		this.selectedContacts = null;
		this.listContainer2 = null;
		this.actionButton = null;
		this.adapter = null;
	}

	private void checkTermsOfService() {

		this.inputField = null;
		this.selectedContacts = null;
		this.listContainer2 = null;
		this.actionButton = null;
		this.adapter = null;

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Stores the domain name that populateContacts compares against contact fax values when
		// not all colleagues are shown.
		ChatDataManager.lastStatus = Utility
				.getDomainName(MAAddInviteColleagueScreen.instanceRef.get());
		// Repopulates only when setupPopup has already run; the keyboard is toggled so the user
		// can type at once.
		if (inputField != null) {
			populateContacts();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				inputField.setCursorVisible(true);
			}
		}
	}

	/**
	 * Loads contacts.
	 */
	private void loadContacts() {
		// Each call starts a new task; when setupPopup also starts one, onServiceStartCompleted2
		// runs two loads, which AsyncTask's default serial executor runs one after another.
		new InviteLoadTask()
				.execute(new Void[0]);
	}

	/**
	 * Loads the contacts in the background and then fills the recipient list.
	 */
	private class InviteLoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Requires setupPopup to have run, since listContainer2 and actionButton are
			// dereferenced here.
			showEmptyView();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread, so the address-book read and the request calls in
			// ensureContacts stay off the UI thread.
			ensureContacts();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (inputField != null) {
				populateContacts();
			}
		}
	}

	/**
	 * Hides the input views and shows the progress view.
	 */
	void showEmptyView() {
		listContainer2.setVisibility(View.GONE);
		actionButton.setVisibility(View.GONE);
		findViewById(ViewIds2.invite_content_layout).setVisibility(View.GONE);
		findViewById(ViewIds2.progress_layout).setVisibility(View.VISIBLE);
	}

	void ensureContacts() {
		ColleagueCache.getInstance();
		// The device address book is read only when the static contactList is null or empty, so an
		// earlier load is reused across screens.
		if (ColleagueCache.contactList == null || ColleagueCache.contactList.isEmpty() )
			ColleagueCache.contactList = Utility
					.loadAddressBookContacts(instanceRef.get()
							.getApplicationContext());
		
		// Outside invite-colleague mode, Utility.clearGoogleContacts runs when the Gmail
		// preference (default false here) is on and the Gmail list is empty.
		if (!isInviteColleague) {
			SharedPreferences sharedPrefrence = this.getSharedPreferences(
					PrefKeys.SETTINGS_PREFS, MODE_PRIVATE);
			boolean isGmailContactsSettings = sharedPrefrence.getBoolean(
					"gmail_contacts_pref_key", false);
			
			if (isGmailContactsSettings) {
				ColleagueCache.getInstance();
				if (ColleagueCache.contacts.isEmpty()) {
					Utility.clearGoogleContacts(instanceRef.get());
				}
			}
			
			// For a conversation, members are requested once feeds are loaded; otherwise team
			// colleagues are fetched unless ChatDataManager.indexY is 1.
			if (this.conversationId != null) {
				if (ChatDataManager.feedsLoaded) {
						this.fetchConversation();
				} else if (ChatDataManager.indexY  != 1) {
					
					RequestUtility.fetchTeamsColleagues(instanceRef.get(), ChatDataManager.engageComm,
							0);

				}
			}
		}
	}

	/**
	 * Requests members only for a cached conversation that has no links yet. It runs again when a
	 * successful 256 response arrives.
	 */
	final void fetchConversation() {
		if (this.conversationId != null) {
			ConversationCache.getInstance();
			if (ConversationCache.conversationsById.containsKey(this.conversationId)) {
				ConversationCache.getInstance();
				Folder conversation = ConversationCache.conversationsById.get(conversationId);
				if (conversation.links == null || conversation.links.size() == 0) {
					RequestUtility.fetchConversationMembers(instanceRef.get(), conversation,ChatDataManager.engageComm);
				}
			}
		}
	}

	/**
	 * In invite mode, shows the list and the send button, binding the button's listener again if
	 * the field is null, then builds the suggestion list and hides the progress view; add mode is
	 * delegated to populateAddMembers.
	 */
	final void populateContacts() {
		inputField.setMovementMethod(new ScrollingMovementMethod());
		if (this.isAddColleague) {
			populateAddMembers();
		} else {
			listContainer2.setVisibility(View.VISIBLE);
			if (actionButton == null) {
				actionButton = (Button) findViewById(ViewIds2.send_invite_button);
				actionButton.setOnClickListener(instanceRef.get());
			}
			actionButton.setVisibility(View.VISIBLE);
			actionButton = UiUtils.setButtonIconAndText(instanceRef.get(), ViewIds2.send_invite_button, StringIds.send, ViewIds.send_icon);
			
			ArrayList<Colleague> contacts = new ArrayList<Colleague>();
			// Invite-colleague mode offers only address-book contacts: all of them when
			// Engage.showAllColleagues is set, otherwise those whose fax contains
			// ChatDataManager.lastStatus. For example, with lastStatus "ab" a contact whose fax is
			// "x-ab-1" is kept and one with "x-cd-1" is dropped.
			if (isInviteColleague) {
				if (Engage.showAllColleagues) {
					ColleagueCache.getInstance();
					contacts.addAll(ColleagueCache.contactList);
				} else {
					ColleagueCache.getInstance();
					for (Colleague contact : ColleagueCache.contactList) {
						if (contact.fax.contains(ChatDataManager.lastStatus)) {
							contacts.add(contact);
						}
					}
				}
			} else {
				// Otherwise the list is the address book plus the Gmail list and
				// externalColleagues, each of the last two added unless its "_int_pref_key"
				// preference is off; both default to true.
				ColleagueCache.getInstance();
				contacts.addAll(ColleagueCache.contactList);
				SharedPreferences sharedPrefrence = this.getSharedPreferences(
						PrefKeys.SETTINGS_PREFS, MODE_PRIVATE);
				boolean isGmailContactsSettings = sharedPrefrence.getBoolean(
						"gmail_contacts_int_pref_key", true);
				if (isGmailContactsSettings) {
					ColleagueCache.getInstance();
					contacts.addAll(ColleagueCache.contacts);
				}
				boolean isLinkedinContactsSettings = sharedPrefrence
						.getBoolean("linkedin_contacts_int_pref_key", true);
				if (isLinkedinContactsSettings) {
					ColleagueCache.getInstance();
					contacts.addAll(ColleagueCache.externalColleagues);
				}
			}
			adapter = new ContactsAdapter(this, contacts,
					ResourceIds.contact_list_item);
			// The adapter and the same list are handed to the input, then suggestions are
			// refreshed so the dropdown reflects the new list.
			inputField.setAdapter(adapter, contacts);
			inputField.refreshSuggestions();
			if (this.isAddColleague) {
				adapter.filtering = true;
			}
			inputField.requestFocus();
			findViewById(ViewIds2.progress_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the add-members suggestions from the whole address book, the Gmail list when not in
	 * invite-colleague mode and its preference is on, and the changed colleagues that
	 * populateMessageList finds are not yet members. The send button is relabelled for adding, and
	 * filtering is switched on in the adapter.
	 */
	private void populateAddMembers() {
		listContainer2.setVisibility(View.VISIBLE);
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setText(this.getString(StringIds.add_colleagues));
		ColleagueCache.getInstance();
		KeyedVector contacts = ColleagueCache.contactList ;
		// The ArrayList constructor copies the cached vector, so the additions below leave
		// ColleagueCache.contactList unchanged.
		ArrayList<Colleague> foundContacts = new ArrayList<Colleague>(contacts);
		
		if (!isInviteColleague) {
			SharedPreferences sharedPrefrence = this.getSharedPreferences(
					PrefKeys.SETTINGS_PREFS, MODE_PRIVATE);
			boolean isGmailContactsSettings = sharedPrefrence.getBoolean(
					"gmail_contacts_int_pref_key", true);
			if (isGmailContactsSettings) {
				ColleagueCache.getInstance();
				foundContacts.addAll(ColleagueCache.contacts);
			}
		}
		foundContacts.addAll(this.populateMessageList());
		int resource = ResourceIds.contact_list_item;
		adapter = new ContactsAdapter(this, foundContacts,
				resource);
		this.inputField.setAdapter(adapter, foundContacts);
		inputField.requestFocus();
		if (this.isAddColleague) {
			adapter.filtering = true;
		}
		findViewById(ViewIds2.progress_layout).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Opens SelectColleaguesScreen with request code 1, passing the current recipients' ids as
		// "user_id_list" and either the conversation id with the add flag or an "INVITE" marker;
		// the chosen ids come back through onActivityResult.
		if (v.getId() == ViewIds2.select_colleagues_button) {
			if (findViewById(ViewIds2.select_colleagues_button).getVisibility() == View.VISIBLE) {
				Intent intent = createSelectColleaguesIntent();
				if (conversationId != null) {
					intent.putExtra("is_add_coll", true);
					intent.putExtra("conv_id", conversationId);
				} else {
					intent.putExtra("extra_info", "INVITE");
				}
				this.selectedContacts = this.inputField.getRecipients();

				if (this.selectedContacts != null) {
					ArrayList<String> list = new ArrayList<String>();

					for (int count = 0; count < this.selectedContacts.size(); count++) {
						list.add(this.selectedContacts.get(count).id);
					}
					intent.putStringArrayListExtra("user_id_list", list);
				}
				this.finishRequested = true;
				startActivityForResult(intent, 1);
				UiUtils.applyEnterTransition(instanceRef.get());
			}
		} else if (v.getId() == ViewIds2.send_invite_button) {
			Utility.hideKeyboard(instanceRef.get());
			this.selectedContacts = this.inputField.getRecipients();
			if (this.selectedContacts == null
					|| this.selectedContacts.size() == 0) {
				Message msg = handler.obtainMessage(
						-1,
						-162, 0,
						getString(StringIds.select_recipient_error));
				handler.sendMessage(msg);
				this.resetModes();
				return;
			}
			if (!Utility.isNetworkConnected2(instanceRef.get())) {
				UiUtils.showConfirmDialog(this);
				return;
			}
			// A conversation id means adding members, which sendGroupInvite handles alone; the
			// invitation paths below are skipped.
			if (conversationId != null) {
				this.sendGroupInvite();
				return;
			}
			/** linked in contacts */
			String linkedinRecipients = this.getLinkedinRecipients();
			// LinkedIn recipients get a JSON message with subject, body and a "values" array of
			// person paths, posted to the LinkedIn mailbox endpoint with the stored access token;
			// this runs in addition to the request below, not in place of it.
			if ((linkedinRecipients != null && linkedinRecipients.length() != 0)) {
				StringBuffer sBuf = new StringBuffer();
				sBuf.append("{\"subject\":");
				sBuf.append(JsonRequestBuilder.quoteJson(getInviteSubject()));
				sBuf.append(",\"body\":");
				sBuf.append(JsonRequestBuilder.quoteJson(this.getInviteBody()));
				sBuf.append(",\"recipients\":{");
				sBuf.append("\"values\":[");
				sBuf.append(linkedinRecipients);
				sBuf.append("]}}");
				new StringBuilder("send_invite_btn()").append(sBuf.toString());
				SharedPreferences sharedPrefrence = instanceRef.get()
						.getSharedPreferences(PrefKeys.LINKEDIN_PREFS, MODE_PRIVATE);
				String accessToken = sharedPrefrence.getString(
						"access_token",
						"");
				new HttpRequestThread().sendRequest( "https://api.linkedin.com/v1/people/~/mailbox?oauth2_access_token="+accessToken,
						instanceRef.get(), new String[0], sBuf.toString());

			}
			/** email contacts */
			String emailRecipients = this.getEmailRecipients();

			// For app type 6, unrestricted "D" users who are inviting rather than adding: when the
			// last recipient matches a known colleague or conversation, the input's confirm dialog
			// opens with the chip text length and the full text length, and nothing more is sent
			// from here.
			if (EngageApp.loadAppType() == 6 && !Engage.isRestricted && !isAddColleague && Engage.userType.equalsIgnoreCase("D")) {
				if (this.isLastSelectionValid()) {
					int diff =inputField.getText().toString().length();
					this.inputField.showConfirmDialog(this.inputField.spanTextLength, diff);
					return;
				}
			}
			// Otherwise a progress dialog is shown and the joined fax values of the non-LinkedIn
			// recipients go to RequestUtility.createUser; that value is null when every recipient
			// is from LinkedIn.
			this.showProgressDialog();
			RequestUtility.createUser(instanceRef.get(), "",emailRecipients, ChatDataManager.engageComm);

		} else if (v.getId() == ViewIds2.back_button
				|| v.getId() == ViewIds2.cancel_button) {

			// Back and cancel both hide the keyboard before closing.
			Utility.hideKeyboard(instanceRef.get());
			this.closeScreen();
		}
	}

	/**
	 * Builds the invitation message body.
	 */
	private String getInviteBody() {
		// Joins the body string, the HTML-stripped details, a thank-you line, Engage.signature,
		// the signature label and the HTML-stripped app link; the line breaks are written as a
		// literal backslash followed by n, not as newline characters.
		return getString(StringIds.invite_body) + " \\n \\n"
				+ Html.fromHtml(getString(StringIds.invite_body_details))
				+ "\\nThanks!\\n" + Engage.signature + "\\n"
				+ getString(StringIds.invite_signature_label) + " "
				+ Html.fromHtml(getString(StringIds.invite_app_link));
	}

	/**
	 * Builds the invitation subject.
	 */
	private String getInviteSubject() {
		// The subject reads as the subject string, a space, then companyName, a dot and
		// domainSuffix.
		return this.getString(StringIds.invite_subject) + " "
				+ Engage.companyName + "."
				+ Engage.domainSuffix;

	}

	/**
	 * Returns the colon separated e-mail addresses of the non-LinkedIn recipients, or null if there are none.
	 */
	private String getEmailRecipients() {
		// Recipients with no source are skipped along with the LinkedIn ones. Example: fax values
		// "a" and "b" build "a:b:", the trailing colon is cut, and "a:b" is returned.
		StringBuffer sBuffer = new StringBuffer();

		this.selectedContacts = this.inputField.getRecipients();
		if (this.selectedContacts != null) {
			for (int count = 0; count < this.selectedContacts.size(); count++) {
				Colleague colleague = this.selectedContacts.get(count);
				if (colleague != null && colleague.source != null
						&& !colleague.source.equals("linkedin")) {
					sBuffer.append(colleague.fax);
					sBuffer.append(":");
				}
			}
		}
		String emailRecipients = sBuffer.toString();
		if (!emailRecipients.isEmpty()) {
			int length = emailRecipients.length();
			return emailRecipients.substring(0, length - 1);
		}
		return null;
	}

	/**
	 * Returns the JSON recipient entries of the LinkedIn recipients.
	 */
	private String getLinkedinRecipients() {
		// Returns an empty string, not null, when no LinkedIn recipient is chosen. Example: ids
		// "x1" and "x2" give two {"person":{"_path":"/people/x1"}} style entries joined by a
		// comma, with the trailing comma removed.
		StringBuffer sBuffer = new StringBuffer();
		this.selectedContacts = this.inputField.getRecipients();
		if (this.selectedContacts != null) {
			for (int count = 0; count < this.selectedContacts.size(); count++) {
				Colleague colleague = this.selectedContacts.get(count);
				if (colleague.source != null
						&& colleague.source.equals("linkedin")) {
					sBuffer.append("{\"person\":{");
					sBuffer.append("\"_path\":");
					sBuffer.append("\"/people/");
					sBuffer.append(colleague.id);
					sBuffer.append("\"}}");
					sBuffer.append(",");
				}
			}
		}
		String linkedinRecipients = sBuffer.toString();
		if (!linkedinRecipients.isEmpty()) {
			int len = linkedinRecipients.length();
			linkedinRecipients = linkedinRecipients.substring(0, len - 1);
		}
		return linkedinRecipients;
	}

	/**
	 * Splits the recipients: those found in ColleagueCache.allColleagues contribute their id and
	 * the rest their fax, each list colon-joined with the trailing colon removed. For example,
	 * colleague "12" and an outside entry with fax "q" give uIds "12" and email "q". The pair goes
	 * out as request params in that order, and a 267 reply with a non-empty second param triggers
	 * a colleague refresh.
	 */
	private void sendGroupInvite() {
		StringBuffer userIds = new StringBuffer();
		StringBuffer emails = new StringBuffer();
		this.selectedContacts = this.inputField.getRecipients();
		// selectedContacts is non-empty here because onClick checks it before calling.
		for (int count = 0; count < this.selectedContacts.size(); count++) {
			ColleagueCache.getInstance();
			if(ColleagueCache.allColleagues.contains(selectedContacts.get(count))){
				userIds.append(this.selectedContacts.get(count).id);
				userIds.append(":");
			}else{
				emails.append(this.selectedContacts.get(count).fax);
				emails.append(":");
			}
		}
		String uIds = userIds.toString();
		
		if (uIds != null && !uIds.isEmpty()) {
			uIds = uIds.substring(0, uIds.length() - 1);
		}
		String email = emails.toString();
		if (email != null && !email.isEmpty()) {
			email = email.substring(0, email.length() - 1);
		}

		// In add mode, for unrestricted users other than "A", a last recipient that matches no
		// known colleague or conversation opens the confirm dialog instead of sending the request.
		boolean validMembership = true;
		if (isAddColleague) {
			if (!Engage.isRestricted
					&& !Engage.userType
							.equalsIgnoreCase("A")) {
				validMembership = isLastSelectionValid();
			}
		}

		if (!validMembership) {
			int diff =inputField.getText().toString().length();
			this.inputField.showConfirmDialog(inputField.spanTextLength, diff);
		} else {
			ConversationCache.getInstance();
			Folder conversation = ConversationCache.conversationsById
					.get(this.conversationId);

			// Posts to the conversation's manage endpoint on the secondary queue with request type
			// 267, which handleServerResponse handles by closing the screen with RESULT_OK.
			String url = PrefKeys.SERVER_URL + "conversations/"
					+ conversation.id
					+ "/manage.json?send_member_list=false";

			ApiRequest request = new ApiRequest(1, "POST", url,
					Utility.getSessionCookie(), 267,
					new String[] { uIds, email },
					ChatDataManager.engageComm,
					MAAddInviteColleagueScreen.instanceRef.get(),
					conversation, 1);
			RequestManager.getInstance().addToSecondaryQueue(request);
			this.showProgressDialog();
		}
	}

	/**
	 * Checks only the last recipient: level 0 is looked up by id in allColleagues, any other level
	 * in ConversationCache2.conversations. A missing match returns false, and so does any
	 * exception, such as the one raised by an empty or null list.
	 */
	private boolean isLastSelectionValid() {
		try {
			Node chipSpan = this.selectedContacts
					.get(this.selectedContacts.size() - 1);
			if (chipSpan.level == 0) {
				ColleagueCache.getInstance();
				if (ColleagueCache.findInVector(
						ColleagueCache.allColleagues, chipSpan.id) == null)
					return false;
			} else {
				ConversationCache2.getInstance();
				if (ConversationCache2.findInListById(
						ConversationCache2.conversations, chipSpan.id) == null)
					return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the picker launched from onClick. The input text is cleared and
		// rebuilt from the returned ids, each resolved through ColleagueCache.getColleague, so the
		// earlier recipients are replaced.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			if (data != null) {
				if (data.getStringArrayListExtra("data") != null) {
					ArrayList<String> userIdList = data
							.getStringArrayListExtra("data");
					this.selectedContacts = new ArrayList<Colleague>();
					inputField.setText("");
					for (int indexJ = 0; indexJ < userIdList.size(); indexJ++) {
						ColleagueCache.getInstance();
						Colleague colleague = ColleagueCache
								.getColleague( userIdList.get(indexJ));
						this.selectedContacts.add(colleague);
					}
					insertSelectedSpans();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	private void setSelectedUsers(ArrayList<String> selectedUers) {
		this.selectedContacts = new ArrayList<Colleague>();
		inputField.setText("");
		for (int indexJ = 0; indexJ < selectedUers.size(); indexJ++) {
			ColleagueCache.getInstance();
			Colleague colleague = ColleagueCache.getColleague(selectedUers.get(indexJ));
			this.selectedContacts.add(colleague);
		}
		insertSelectedSpans();
	}

	/**
	 * For each colleague, the display name and a space are appended to the current text, the
	 * cursor moves to the end and the input flags are reset, and only then is the colleague
	 * registered through appendRecipient, after its text is in place.
	 */
	private void insertSelectedSpans( ) {
		int size = this.selectedContacts.size();
		for (int contactIndex = 0; contactIndex < size; contactIndex++) {
			Colleague colleague = this.selectedContacts.get(contactIndex);
			SpannableStringBuilder sb = new SpannableStringBuilder(inputField.getText());
		    sb.append(colleague.displayName).append(" ");
		    inputField.setText(sb, TextView.BufferType.SPANNABLE);
		    inputField.setCursorVisible(true);
			inputField.resetFlags();
			inputField.setSelection(inputField.getText().toString().length());
			inputField.appendRecipient("", colleague);
		}
	}
	
	private void insertContact( Colleague colleague) {
		SpannableStringBuilder sb = new SpannableStringBuilder(inputField.getText());
		sb.append(colleague.displayName).append(" ");
		inputField.setText(sb, TextView.BufferType.SPANNABLE);
		inputField.setCursorVisible(true);
		inputField.resetFlags();
		inputField.setSelection(inputField.getText().toString().length());
		inputField.appendRecipient("", colleague);
	}


	@Override
	public final Response2 handleServerResponse(HttpRequest2 requester) {
		if (this.pendingTask != null) {
			this.pendingTask.cancel();
		}

		// The request type is carried in requester.requestCode. Responses with no error_code header
		// produce no message and are only returned.
		int requestType = requester.requestCode;

		// Replies become handler messages: what 1 carries the request type in arg1 and a status in
		// arg2 (4 for an error, 3 for success), while what 2 carries status 4 in arg1 and the
		// request type in arg2. A reply without an error_code header posts nothing.
		if (requester.response.headers != null
				&& requester.response.headers.containsKey("error_code")) {
			String error_code = (String) requester.response.headers
					.get("error_code");
			// An error_code of "200" can still carry an "error" map, whose message is shown; code
			// 251 uses what 1, so handleMessage logs the user out.
			if (error_code.equals("200")) {
				if (requester.response.headers.containsKey("error")) {
					HashMap<String, String> error = (HashMap) requester.response.headers
							.get("error");
					String messageFromserver = error.get("message");

					if (requester.requestCode == 251) {
						Message msg = handler.obtainMessage(
								1, requester.requestCode,
								4, messageFromserver);
						handler.sendMessage(msg);

					} else {
						Message msg = handler.obtainMessage(
								2,
								4, requestType,
								messageFromserver);
						handler.sendMessage(msg);
					}
				} else {
					HashMap<String, Object> dataMap = (HashMap) requester.response.headers
							.get("data");

					// A 134 reply with CO equal to INVALID_SESSION reports a server error and
					// keeps the screen open. Otherwise the screen finishes with RESULT_CANCELED
					// after posting the data map's message, or the invite_sent default, replaced
					// by invite_request_sent for "M" users outside app type 6; no message is
					// posted when the data map is absent.
					if (requestType == 134) {

						boolean sessionExpired = false;
						if (requester.response.headers
								.containsKey("CO")
								&& requester.response.headers.get("CO").equals("INVALID_SESSION")) {
							sessionExpired = true;
						}
						if (sessionExpired) {
							String message = getString(StringIds.server_error);
							Message msg = handler.obtainMessage(
									1, requestType,
									4, message);
							handler.sendMessage(msg);
						} else {
							if (!isInviteColleague) {
								RequestUtility.fetchAllColleagues(instanceRef.get(), 
										ChatDataManager.engageComm);
							}
							if (dataMap != null) {
								String defaultdisplaymessage = getString(StringIds.invite_sent);
								String message = dataMap.containsKey("message") ? (String) dataMap
										.get("message") : defaultdisplaymessage;
								if (EngageApp.loadAppType() != 6) {
									if (Engage.userType
											.equalsIgnoreCase("M")) {
										message = getString(StringIds.invite_request_sent);
									}
								}

								Message msg = handler.obtainMessage(
										1,
										requestType,
										3, message);
								handler.sendMessage(msg);
							}
							this.finishRequested = true;
							this.setResult(Activity.RESULT_CANCELED);
							this.finish();	
						}
					} else if (requestType == 267) {
						boolean sessionExpired = false;
						if (requester.response.headers
								.containsKey("CO")
								&& requester.response.headers.get("CO").equals("INVALID_SESSION"))
							sessionExpired = true;

						if (sessionExpired) {
							String defaultdisplaymessage = getString(StringIds.server_error);
							Message msg = handler.obtainMessage(
									1, requestType,
									4, defaultdisplaymessage);
							handler.sendMessage(msg);

						} else {
							String[] params = requester.params;
							if (params[1] != null && !params[1].isEmpty()) {
								RequestUtility.fetchAllColleagues(
										instanceRef.get(), ChatDataManager.engageComm);
							}
							Message msg = handler
									.obtainMessage(
											-1,
											-162,
											0,
											this.getString(StringIds.colleagues_added));
							handler.sendMessage(msg);
							this.setResult(Activity.RESULT_OK);
							this.finishRequested = true;
							this.finish();
						}
					} else if (requestType == 268) {
						Message msg = handler.obtainMessage(
								1,
								requestType,
								3);
						handler.sendMessage(msg);
					} else if (requestType == 256) {
						Message msg = handler.obtainMessage(
								1,
								requestType,
								3);
						handler.sendMessage(msg);
					}
				}
			} else {
				// Any error_code other than "200" becomes the generic server-error message with
				// status 4.
				String errorMsg = getString(StringIds.server_error);
				Message msg = handler.obtainMessage(
						1, requestType,
						4, errorMsg);
				handler.sendMessage(msg);
			}
		}
		return requester.response;
	}

	@Override
	public final void onServiceStartCompleted2() {
		super.onServiceStartCompleted2();
		// Restores the shared reference if it was cleared, then runs the setup that onCreate
		// skipped and starts a contact load.
		if (MAAddInviteColleagueScreen.instanceRef == null
				|| MAAddInviteColleagueScreen.instanceRef.get() == null) {
			MAAddInviteColleagueScreen.instanceRef = new WeakReference<MAAddInviteColleagueScreen>(
					this);
		}
		this.setupPopup();
		loadContacts();
	}

	@Override
	public final Response2 parse(HashMap dataMap) {

		new StringBuilder("table ").append(dataMap);
		// Only type 276 is handled: a non-blank reply other than "success" posts a server-error
		// message; every path returns null.
		int requestType = dataMap.get("requestType") != null ? (Integer) dataMap
				.get("requestType") : -1;
		if (requestType == 276) {
			String gotResponse = (String) dataMap.get("gotResponse");
			if (gotResponse != null && gotResponse.trim().length() > 0
					&& !gotResponse.equals("success")) {
				Message msg = handler.obtainMessage(
						-1, 0, 0,
						instanceRef.get().getString(StringIds.server_error));
				handler.sendMessage(msg);
			}
		} 
		return null;
	}

	@Override
	public final void handleMessage(Message msg) {
		// For what 1 with status 4, 268 and 256 rebuild their lists, while 251 and 1 log out, set
		// result 1020 and finish the whole task affinity; any non-blank text is then shown as a
		// toast and the send button made clickable again.
		if (msg.what == 1) {
			if (msg.arg2 == 4) {
				if (msg.arg1 == 268) {
					populateAddMembers();
				} else if (msg.arg1 == 256) {
					populateContacts();
				} else if (msg.arg1 == 251 || msg.arg1 == 1) {
					Utility.logout(instanceRef.get(), ChatDataManager.engageComm, "");
					this.setResult(1020);
					this.finish();
					this.finishAffinity();
				}
				String message = (String) msg.obj;
				if (message != null && message.trim().length() > 0) {
					this.findViewById(ViewIds2.send_invite_button).setClickable(true);
					Utility.showToast(instanceRef.get(),message,Toast.LENGTH_LONG);
				}
				return;
			}
			// Only status 3 is handled below; other what-1 messages go to the base handler.
			if (msg.arg2 != 3) {
				super.handleMessage(msg);
				return;
			}
			// A 256 success calls fetchConversation, which requests members again only while the
			// cached conversation still has no links.
			if (msg.arg1 == 268) {
				populateAddMembers();
			} else if (msg.arg1 == 256) {
				this.fetchConversation();
			} else if (msg.arg1 == 134) {
				String message = (String) msg.obj;
				Utility.showToast(instanceRef.get(),message,Toast.LENGTH_LONG);
				this.finishRequested = true;
				this.setResult(Activity.RESULT_CANCELED);
				this.finish();
			}
		} else if (msg.what == 2) {
			// For what 2, arg1 holds the status and arg2 the request type. The error is shown, the
			// list and send button are enabled again, and on app type 6 a failed 134 for a "D"
			// user closes the screen.
			if (msg.arg1 == 4) {
				String message = (String) msg.obj;
				this.findViewById(ViewIds2.send_invite_button).setClickable(true);
				listContainer2.setVisibility(View.VISIBLE);
				Utility.showToast(instanceRef.get(),message,Toast.LENGTH_LONG);

				if (EngageApp.loadAppType() == 6) {
					if (msg.arg2 == 134
							&& Engage.userType
									.equalsIgnoreCase("D")) {
						this.closeScreen();
					}
				}

			} else {
				super.handleMessage(msg);
			}
		} else {
			super.handleMessage(msg);
		}
	}

	@Override
	protected final RequestCallback getRequestCallback() {
		// Requests made for this screen report through the shared ChatDataManager.engageComm
		// callback.
		return ChatDataManager.engageComm;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the exit transition, and the key event still goes to the
		// base class afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.closeScreen();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * finishRequested is set before finish, as on every finishing path in this class; the exit
	 * transition is applied after finish through the shared reference.
	 */
	private void closeScreen() {
		this.finishRequested = true;
		this.finish();	
		UiUtils.applyExitTransition(instanceRef.get());
	}

	private static Intent createSelectColleaguesIntent() {
		return new Intent(instanceRef.get(), SelectColleaguesScreen.class );
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The toolbar home button closes the screen like back; the item still goes to the base
		// class.
		if (item.getItemId() == android.R.id.home) {
			this.closeScreen();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The IM listener is cleared on pause and set again in onResume only while the push
		// service runs, so handleEvent fires only while the screen is in the foreground.
		PushService service = PushService.getInstance();
		if (service != null) {
			service.setGotImListener((MessageCallback) null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (PushService.running) {
			PushService service = PushService.getInstance();
			if (service != null) {
				service.setGotImListener((MessageCallback) instanceRef.get());

			}
		}
	}
	
	/** An IM from the push service while this screen is shown. */
	@Override
	public final void handleEvent(ChatMessage event) {
		finishIfConversationMatches(event);
	}

	/**
	 * After the base handling, an IM whose conversation id matches the one being extended,
	 * ignoring case, ends the screen with result 1015.
	 */
	@Override
	protected final void finishIfConversationMatches(ChatMessage event) {
		super.finishIfConversationMatches(event);
		if (this.conversationId != null
				&& event.conversation.id.equalsIgnoreCase(this.conversationId)) {
			this.setResult(1015);
			this.finishRequested = true;
			this.finish();
		}
	}
}
