/*
 * Lets the user pick colleagues, teams and address-book or Google contacts, then opens a chat with
 * them or creates a team conversation from them. The lists come from ColleagueCache and
 * ConversationCache2 and are grouped into sections for an expandable list. A chip search field
 * above the list holds the picks. Its pick count enables the toolbar action button through
 * onVisible. Server replies arrive in handleServerResponse, which posts a Message to uiHandler;
 * handleMessage then opens the new conversation or refreshes the list on the UI side. The
 * lifecycle methods register this screen as the chat and push listener in onResume and drop it
 * again in onPause and onStop.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.ms.engage.ColorIds;
import com.ms.engage.AttrIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.invitecontacts.AccountMangerForGoogle;
import com.ms.engage.invitecontacts.GoogleContactsTask;
import com.ms.engage.utils.AnalyticsTracker;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PermissionUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ExpandableAdapterWrapper;
import com.ms.engage.widget.OCCustomMultiAutoCompleteTextView;
import com.ms.engage.widget.PinnedHeaderExpandableListView;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.ViewPressEffects;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Objects;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChatDataManager;
import unnamed.Contact;
import unnamed.ChatEventListener;
import unnamed.Colleague;
import unnamed.RequestCallback;
import unnamed.ColleagueCache;
import unnamed.ConversationCache;
import unnamed.ConversationCache2;
import unnamed.ErrorLogger;
import unnamed.FeedItem;
import unnamed.Folder;
import unnamed.HttpRequest2;
import unnamed.KeyedVector;
import unnamed.Link;
import unnamed.MapReadyListener;
import unnamed.NameComparator;
import unnamed.Node;
import unnamed.PairCallback;
import unnamed.RequestProcessor;
import unnamed.Response2;
import unnamed.Folder;
import unnamed.VisibilityListener;

public class MAConversationScreen extends EngageBaseActivity
		implements View.OnClickListener, ChatEventListener, PairCallback, MapReadyListener, VisibilityListener {
	private static final String TAG2 = "MAConversationScreen";
	private static final String ACTION_PROFILE = "conversationTab";
	/**
	 * Request code for the Google account picker started from the footer's connect button;
	 * onActivityResult checks for it.
	 */
	private static final int ACCOUNT_PICKER_REQUEST = 100;
	/**
	 * Weak reference to this activity, passed to helpers, listeners and requests in place of a
	 * plain this.
	 */
	protected WeakReference<MAConversationScreen> activityRef;
	protected OCCustomMultiAutoCompleteTextView searchView;
	/**
	 * Chips read from the search field when Open or Create is tapped; openSelection and
	 * createTeamConversation each overwrite it.
	 */
	protected ArrayList<Node> selectedItems;
	private ToolbarManager toolbarManager;
	// views
	private PinnedHeaderExpandableListView listView;

	/**
	 * Rebuilt by buildConversationList, which onStart calls before it tests colleagueItems, so it
	 * is non-null by the time that test runs.
	 */
	private Vector<Node> colleagueItems, groupItems;
	/**
	 * contactItems is replaced with a new, possibly empty vector before each list build;
	 * gmailContacts stays null until the Google contacts preference is on.
	 */
	private Vector<Node> contactItems, gmailContacts;
	/**
	 * Recreated on every buildConversationList call, and null before the first one, so callbacks
	 * check it for null.
	 */
	private ContactListAdapter2 adapter;

	/**
	 * Footer holding the Google connect button; it is null whenever it is not attached to the
	 * list.
	 */
	private View footerView;
	/**
	 * The last section refresh button tapped; its tag holds the section title so the matching
	 * reply can stop its spin.
	 */
	private View pressedView;
	/**
	 * Mirrors the "gmail_contacts_pref_key" preference; it is read in onStart and written after
	 * the account picker returns.
	 */
	private boolean gmailContactsEnabled;
	protected View headerView;
	/**
	 * Name of a team picture still being uploaded; while it is non-null, createTeamConversation
	 * sends nothing.
	 */
	private String pendingUploadName;
	/**
	 * One vector of nodes per visible section, kept index-aligned with the titles list built next
	 * to it.
	 */
	private Vector<Vector<Node>> sections = new Vector<>();
	/**
	 * Id and URL of the team picture, filled from the intent extras or from the upload result, and
	 * sent with the team creation request.
	 */
	String attachId = "", attachUrl = "";
	private String teamName = "";
	public boolean fromCreateTeam = false;
	/**
	 * Set when Create is tapped, so an upload result that arrives later goes on to create the
	 * team.
	 */
	private boolean uploadRequested = false;

	/**
	 * The action button starts disabled; onVisible enables it once enough chips are picked. When
	 * the activity runs inside a parent, the action bar is hidden.
	 */
	private void setupToolbar(String title, int actionlblResId, String alert) {
		Toolbar toolbar = findViewById(ViewIds2.toolbar);
		toolbarManager = new ToolbarManager(activityRef.get(), toolbar);
		Utility.setupActionBar(toolbarManager, title, (AppCompatActivity) activityRef.get());
		if (getParent() != null) {
			getSupportActionBar().hide();
		}
		toolbarManager.addStyledButton(actionlblResId, alert, activityRef.get(), UiUtils.getDefaultIconRes(),
				getResources().getColor(ColorIds.toolbar_action_text));

		// Enable/disable the add button based on results from adapter.
		Button addButton = toolbarManager.getActionButton();
		if (addButton != null) {
			addButton.setEnabled(false);
			addButton.setTextColor(getResources().getColorStateList(ColorIds.toolbar_action_text_selector));
		}
		ViewPressEffects.attach(addButton);
	}

	/**
	 * Reads the launch extras to choose between team-creation mode (Create button) and chat mode
	 * (Open button), then wires up the chip search field. The lists are built later, in onStart.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityRef = new WeakReference<>(this);
		setContentView(ResourceIds.activity_new_conversation);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			// Extras without the fromCreateTeam key fall to the plain chat toolbar, and any
			// uploadItem in them is ignored.
			if (b.containsKey("fromCreateTeam")) {
				fromCreateTeam = b.getBoolean("fromCreateTeam");
				teamName = b.getString("teamName");
				if (fromCreateTeam) {
					setupToolbar(getString(StringIds.create_team_title), StringIds.create_label,
							getString(StringIds.create_label));
				} else {
					setupToolbar(getString(StringIds.new_chat_title), StringIds.open_label,
							getString(StringIds.open_label));
				}
				// An upload item means a team picture came with the request. A real attachId such
				// as "42" means the picture is already stored, so the pending name is cleared. An
				// id of "-1" or a blank id keeps it pending until onPair reports the upload.
				if (b.containsKey("uploadItem")) {
					FeedItem item = (FeedItem) b.getSerializable("uploadItem");
					if (item != null) {
						pendingUploadName = item.name;
						attachId = b.getString("attachId");
						attachUrl = b.getString("attachUrl");

						if ((attachId.trim().length() != 0) && !(attachId.equals("-1")))
							pendingUploadName = null;
					}

				}

			} else {
				setupToolbar(getString(StringIds.new_chat_title), StringIds.open_label,
						getString(StringIds.open_label));

			}

		} else {
			fromCreateTeam = false;
			setupToolbar(getString(StringIds.new_chat_title), StringIds.open_label, getString(StringIds.open_label));
		}

		searchView = findViewById(ViewIds2.search_text);
		searchView.keepCommas = true;
		searchView.keepSpaces = true;
		searchView.setEditingChip(true);
		searchView.setOnEditorActionListener(new ConversationEditorActionListener(this));
		findViewById(ViewIds2.search_layout).setVisibility(View.VISIBLE);
		listView = findViewById(ViewIds2.contact_list);
		listView.setVisibility(View.VISIBLE);

		searchView.setMovementMethod(ScrollingMovementMethod.getInstance());
		searchView.setOnFocusChangeListener(new ConversationFocusListener(this));
		searchView.setOnTouchListener(new ConversationTouchListener(this));
		// Both selection maps are emptied, so the pick count that onVisible sums starts at zero
		// for this screen.
		ChatDataManager.textMapA.clear();
		ChatDataManager.textMapB.clear();
		// Resizing the window keeps the list and its footer visible above the soft keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * Repeats the onCreate setup from a saved-state bundle, using the same keys as the launch
	 * extras.
	 */
	private void restoreFromBundle(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("fromCreateTeam")) {
				fromCreateTeam = savedInstanceState.getBoolean("fromCreateTeam");
				teamName = savedInstanceState.getString("teamName");
				if (fromCreateTeam) {
					setupToolbar(getString(StringIds.create_team_title), StringIds.create_label,
							getString(StringIds.create_label));
				} else {
					setupToolbar(getString(StringIds.new_chat_title), StringIds.open_label,
							getString(StringIds.open_label));

				}
				if (savedInstanceState.containsKey("uploadItem")) {
					FeedItem item = (FeedItem) savedInstanceState.getSerializable("uploadItem");
					if (item != null) {
						pendingUploadName = item.name;
						attachId = savedInstanceState.getString("attachId");
						attachUrl = savedInstanceState.getString("attachUrl");

						if ((attachId.trim().length() != 0) && !(attachId.equals("-1")))
							pendingUploadName = null;
					}

				}

			} else {
				setupToolbar(getString(StringIds.new_chat_title), StringIds.open_label,
						getString(StringIds.open_label));

			}

		} else {
			fromCreateTeam = false;
			setupToolbar(getString(StringIds.new_chat_title), StringIds.open_label, getString(StringIds.open_label));
		}

		searchView = findViewById(ViewIds2.search_text);
		searchView.keepCommas = true;
		searchView.keepSpaces = true;
		searchView.setEditingChip(true);
		searchView.setOnEditorActionListener(new ConversationEditorActionListener(this));
		findViewById(ViewIds2.search_layout).setVisibility(View.VISIBLE);
		listView = findViewById(ViewIds2.contact_list);
		listView.setVisibility(View.VISIBLE);

		searchView.setMovementMethod(ScrollingMovementMethod.getInstance());
		searchView.setOnFocusChangeListener(new ConversationFocusListener(this));
		searchView.setOnTouchListener(new ConversationTouchListener(this));
		ChatDataManager.textMapA.clear();
		ChatDataManager.textMapB.clear();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * Removing the footer before adding it again keeps a single copy, placed last; a new footer is
	 * inflated and wired to onClick only when none is held.
	 */
	private void addLoadMoreFooter() {
		if (footerView != null) {
			listView.removeFooterView(footerView);
			listView.addFooterView(footerView);
		} else {
			footerView = getLayoutInflater().inflate(ResourceIds.gmail_contacts_footer, listView, false);
			footerView.findViewById(ViewIds2.gmail_connect_button).setVisibility(View.VISIBLE);
			footerView.findViewById(ViewIds2.gmail_connect_button).setOnClickListener(activityRef.get());

			listView.addFooterView(footerView);
		}
	}

	/**
	 * Clearing footerView lets the next add inflate a fresh footer.
	 */
	private void removeFooter() {
		if (footerView != null) {
			listView.removeFooterView(footerView);
			footerView = null;
		}
	}

	/**
	 * Fills contactItems from the address-book cache, loading the cache first if it is empty.
	 * Contacts are sorted by presence each time.
	 */
	private void populateContacts() {
		contactItems = new Vector<>();
		// When the package name contains this substring, no phone contacts are shown, and
		// contactItems stays empty rather than null.
		if (getPackageName().contains("watsonline"))
			return;
		if (ColleagueCache.getInstance().contactList.isEmpty()) {
			ColleagueCache.getInstance().contactList = Utility.loadAddressBookContacts(activityRef.get());
			ChatDataManager.sortContactsByPresence(ColleagueCache.getInstance().contactList);
			contactItems.addAll(ColleagueCache.getInstance().contactList);
		} else {
			ChatDataManager.sortContactsByPresence(ColleagueCache.getInstance().contactList);
			contactItems.addAll(ColleagueCache.getInstance().contactList);
		}
	}

	/**
	 * Google contacts apply only to app type 6 outside team creation. With the preference on, the
	 * cached contacts are shown and the connect footer is removed. With it off, the footer is
	 * shown so the user can connect an account.
	 */
	private void loadGmailContacts() {
		if (!fromCreateTeam && EngageApp.loadAppType() == 6) {
			SharedPreferences sharedPref = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
			gmailContactsEnabled = sharedPref.getBoolean("gmail_contacts_pref_key", false);
			if (gmailContactsEnabled) {
				gmailContacts = new Vector<>();
				removeFooter();

				// An empty cache triggers Utility.clearGoogleContacts before the sort and copy.
				if (ColleagueCache.getInstance().contacts.isEmpty()) {
					Utility.clearGoogleContacts(activityRef.get());
					ChatDataManager.sortContactsByPresence(ColleagueCache.getInstance().contacts);
					gmailContacts.addAll(ColleagueCache.getInstance().contacts);
				} else {
					ChatDataManager.sortContactsByPresence(ColleagueCache.getInstance().contacts);
					gmailContacts.addAll(ColleagueCache.getInstance().contacts);
				}
			} else {
				if (footerView != null) {
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
				} else {
					footerView = getLayoutInflater().inflate(ResourceIds.gmail_contacts_footer, listView, false);
					footerView.findViewById(ViewIds2.gmail_connect_button).setVisibility(View.VISIBLE);
					footerView.findViewById(ViewIds2.gmail_connect_button).setOnClickListener(activityRef.get());
					listView.addFooterView(footerView);
				}
			}
		} else {
			removeFooter();
		}
	}

	/**
	 * Does nothing once the activity has been released; the cursor is shown only when an input
	 * method manager exists.
	 */
	protected final void showKeyboard() {
		if (activityRef == null || activityRef.get() == null)
			return;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(searchView, 1/* InputMethodManager.SHOW_IMPLICIT */);
			searchView.setCursorVisible(true);
		}
	}

	/**
	 * Asks for the contacts permission unless the package is excluded, then fills phone and Google
	 * contacts, builds the sections and may fetch colleagues. The order matters:
	 * buildConversationList reads contactItems and sets colleagueItems, and the fetch test below
	 * reads colleagueItems.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (!getPackageName().contains("watsonline")
				&& !PermissionUtils.isPermissionGranted((Context) activityRef.get()))
			PermissionUtils.requestPermission(activityRef.get());
		// A new vector is set here even for the excluded package, because buildConversationList
		// adds contactItems without a null check.
		contactItems = new Vector<>();
		if (!getPackageName().contains("watsonline"))
			if (ColleagueCache.getInstance().contactList.isEmpty()) {
				ColleagueCache.getInstance().contactList = Utility.loadAddressBookContacts(activityRef.get());
				ChatDataManager.sortContactsByPresence(ColleagueCache.getInstance().contactList);
				contactItems.addAll(ColleagueCache.getInstance().contactList);
			} else {
				ChatDataManager.sortContactsByPresence(ColleagueCache.getInstance().contactList);
				contactItems.addAll(ColleagueCache.getInstance().contactList);
			}

		if (!fromCreateTeam && EngageApp.loadAppType() == 6) {
			SharedPreferences sharedPref = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
			gmailContactsEnabled = sharedPref.getBoolean("gmail_contacts_pref_key", false);
			if (gmailContactsEnabled) {
				gmailContacts = new Vector<>();
				removeFooter();

				if (ColleagueCache.getInstance().contacts.isEmpty()) {
					Utility.clearGoogleContacts(activityRef.get());
					ChatDataManager.sortContactsByPresence(ColleagueCache.getInstance().contacts);
					gmailContacts.addAll(ColleagueCache.getInstance().contacts);
				} else {
					ChatDataManager.sortContactsByPresence(ColleagueCache.getInstance().contacts);
					gmailContacts.addAll(ColleagueCache.getInstance().contacts);
				}
			} else {
				if (footerView != null) {
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
				} else {
					footerView = getLayoutInflater().inflate(ResourceIds.gmail_contacts_footer, listView, false);
					footerView.findViewById(ViewIds2.gmail_connect_button).setVisibility(View.VISIBLE);
					footerView.findViewById(ViewIds2.gmail_connect_button).setOnClickListener(activityRef.get());
					listView.addFooterView(footerView);
				}
			}
		} else {
			removeFooter();
		}

		// Must run before the test below, since colleagueItems is only assigned inside it.
		buildConversationList();
		// a picker opened before the user's colleagues were loaded (an empty cache, or only those
		// that feeds showed) asks for them (256)
		if (colleagueItems.isEmpty() || ChatDataManager.indexY != 2) {
			loadPage(activityRef.get(), 0);
		}
	}

	/**
	 * Runs the same contact loading and list build as onStart, without the colleague fetch.
	 */
	private void reloadContacts() {
		if (!getPackageName().contains("watsonline")
				&& !PermissionUtils.isPermissionGranted((Context) activityRef.get()))
			PermissionUtils.requestPermission(activityRef.get());
		contactItems = new Vector<>();
		if (!getPackageName().contains("watsonline"))
			if (ColleagueCache.getInstance().contactList.isEmpty()) {
				ColleagueCache.getInstance().contactList = Utility.loadAddressBookContacts(activityRef.get());
				ChatDataManager.sortContactsByPresence(ColleagueCache.getInstance().contactList);
				contactItems.addAll(ColleagueCache.getInstance().contactList);
			} else {
				ChatDataManager.sortContactsByPresence(ColleagueCache.getInstance().contactList);
				contactItems.addAll(ColleagueCache.getInstance().contactList);
			}

		if (!fromCreateTeam && EngageApp.loadAppType() == 6) {
			SharedPreferences sharedPref = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
			gmailContactsEnabled = sharedPref.getBoolean("gmail_contacts_pref_key", false);
			if (gmailContactsEnabled) {
				gmailContacts = new Vector<>();
				removeFooter();

				if (ColleagueCache.getInstance().contacts.isEmpty()) {
					Utility.clearGoogleContacts(activityRef.get());
					ChatDataManager.sortContactsByPresence(ColleagueCache.getInstance().contacts);
					gmailContacts.addAll(ColleagueCache.getInstance().contacts);
				} else {
					ChatDataManager.sortContactsByPresence(ColleagueCache.getInstance().contacts);
					gmailContacts.addAll(ColleagueCache.getInstance().contacts);
				}
			} else {
				if (footerView != null) {
					listView.removeFooterView(footerView);
					listView.addFooterView(footerView);
				} else {
					footerView = getLayoutInflater().inflate(ResourceIds.gmail_contacts_footer, listView, false);
					footerView.findViewById(ViewIds2.gmail_connect_button).setVisibility(View.VISIBLE);
					footerView.findViewById(ViewIds2.gmail_connect_button).setOnClickListener(activityRef.get());
					listView.addFooterView(footerView);
				}
			}
		} else {
			removeFooter();
		}

		buildConversationList();
	}

	/**
	 * Each time the screen returns to the front it takes over push IM events and conversation
	 * events. onPause and onStop release them.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (PushService.getInstance() != null)
			PushService.getInstance().imListener = activityRef.get();
		ChatDataManager.conversationListener = activityRef.get();
	}

	/**
	 * The same registration as onResume, as a separate helper.
	 */
	private void registerListeners() {
		if (PushService.getInstance() != null)
			PushService.getInstance().imListener = activityRef.get();
		ChatDataManager.conversationListener = activityRef.get();
	}

	/**
	 * Dispatches by view id: back and cancel close the screen, the toolbar button opens or
	 * creates, section refresh buttons reload one section, and the footer button starts the
	 * account picker.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == ViewIds2.back_button || viewId == ViewIds2.cancel_button) {
			Utility.hideKeyboard((Activity) activityRef.get());
			finishScreen(false, -1);
		} else if (viewId == ViewIds2.toolbar_action_button) {
			// The toolbar button carries its label resource as a tag; setupToolbar set it to
			// open_label or create_label according to the mode.
			int labelRes = Utility.getViewTagInt(v);
			if (labelRes == StringIds.open_label) {// Open
				openSelection();
			} else if (labelRes == StringIds.create_label) {// Create
				// Marks Create as tapped so that a pending picture upload, when it ends, creates
				// the team without a second tap.
				uploadRequested = true;
				createTeamConversation(attachId, attachUrl, true);
			}

		} else if (viewId == ViewIds2.section_refresh_button) {
			// The tag is the section title. Titles are upper-cased in buildConversationList, so
			// they are compared ignoring case. The button spins once and is remembered in
			// pressedView until the reload reports back.
			if (v.getTag() != null) {
				String title = (String) v.getTag();
				if (title != null && title.length() > 0) {
					if (title.equalsIgnoreCase(getString(StringIds.colleagues_header))) {
						Animation anim = AnimationUtils.loadAnimation(this, AttrIds.refresh_rotate);
						anim.setRepeatCount(0);
						v.startAnimation(anim);
						pressedView = v;
						pressedView.setTag(title);
						// Group index 0 fetches colleagues; the 256 reply with tag 0 stops this
						// spin.
						loadPage(activityRef.get(), 0);
					} else if (title.equalsIgnoreCase(getString(StringIds.teams_header))) {
						Animation anim = AnimationUtils.loadAnimation(this, AttrIds.refresh_rotate);
						anim.setRepeatCount(0);
						v.startAnimation(anim);
						pressedView = v;
						pressedView.setTag(title);
						// Group index 1 fetches teams; the 256 reply with tag 1 stops this spin.
						loadPage(activityRef.get(), 1);
					} else if (title.equalsIgnoreCase(getString(StringIds.phone_contacts_header))) {
						Animation anim = AnimationUtils.loadAnimation(this, AttrIds.refresh_rotate);
						anim.setRepeatCount(0);
						v.startAnimation(anim);
						pressedView = v;
						pressedView.setTag(title);
						// Reloads the address book into the cache, then rebuilds the whole list at
						// once, because no server reply is involved.
						ColleagueCache.getInstance().contactList = Utility.loadAddressBookContacts(activityRef.get());
						populateContacts();
						buildConversationList();
					} else if (title.equalsIgnoreCase(getString(StringIds.gmail_contacts_header))) {
						Animation anim = AnimationUtils.loadAnimation(this, AttrIds.refresh_rotate);
						anim.setRepeatCount(0);
						v.startAnimation(anim);
						pressedView = v;
						pressedView.setTag(title);
						// The task reports to this activity, and onDataChanged stops the spin.
						GoogleContactsTask task = new GoogleContactsTask(activityRef.get());
						task.setListener(activityRef.get());
						task.execute();
					}
				}
			}
		} else if (viewId == ViewIds2.gmail_connect_button) {
			// Without a network the picker is not started and only a toast is shown.
			if (Utility.isNetworkConnected2(activityRef.get())) {
				Intent i = new Intent(activityRef.get(), AccountMangerForGoogle.class);
				isNavigating = true;
				this.startActivityForResult(i, ACCOUNT_PICKER_REQUEST);
			} else {
				Utility.showToast((Context) activityRef.get(),
						getResources().getString(StringIds.no_network_message), Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Open action. One colleague with a known alias opens that chat at once. One colleague without
	 * an alias asks the server to create a direct chat. One team opens its conversation. Two or
	 * more picks go to NameConvScreen for naming.
	 */
	private void openSelection() {
		selectedItems = searchView.getSelectedChips();
		if (selectedItems == null || selectedItems.isEmpty()) {
			Utility.showToast((Context) activityRef.get(), getString(StringIds.no_selection_message),
					Toast.LENGTH_SHORT);
		} else {
			Utility.hideKeyboard((Activity) activityRef.get());
			// Chips carry a level: 0 is cast to Colleague and 1 to Folder. Any other level does
			// nothing.
			if (selectedItems.size() == 1) {
				Node colleague = selectedItems.get(0);
				if (colleague != null) {
					if (colleague.level == 0) {
						Colleague cNode = (Colleague) colleague;
						// A non-empty alias is used as the conversation id, and the colleague's
						// name as the peer id.
						if (cNode.alias != null && cNode.alias.length() != 0) {
							openConversation(cNode.alias, cNode.name);
						} else {
							if (Utility.isNetworkConnected2(getApplicationContext())) {
								showProgressDialog();
								// A name such as "1234" parses to a positive id and is sent as the
								// user id. A name such as "abc", an empty name or "0" gives 0.
								// Such a name is still sent as an id if allColleagues holds it.
								// Otherwise the colleague's fax field is sent as the email.
								long lID = 0;
								try {
									if (cNode.name != null && !cNode.name.isEmpty()) {
										lID = Long.parseLong(cNode.name);
									} else
										lID = 0;
								} catch (Exception err) {
									lID = 0;
								}
								String id = "", email = "";
								if (lID <= 0) {
									if (ColleagueCache.getInstance().findInVector(
											ColleagueCache.getInstance().allColleagues, cNode.name) == null)
										email = cNode.fax;
									else
										id = cNode.name;
								} else {
									id = cNode.name;
								}

								// The reply returns through handleServerResponse, which posts the
								// created conversation for handleMessage to open.
								RequestUtility.createConversation(activityRef.get(),
										id, email, "", "", 1, "", "", "",
										getSupportedOrNull());

							} else {
								handleNoNetwork();
							}
						}
					} else if (colleague.level == 1) {
						Folder team = (Folder) colleague;
						openConversation(team.name, null);
					}
				}
			} else {
				// Builds three colon-joined lists: user ids, emails for people not in
				// allColleagues, and team ids. For example, users "12" and "34" plus an unknown
				// contact give userIds "12:34" and emailIds set to that contact's fax value.
				String peerStr = "";
				StringBuffer sb = new StringBuffer();
				StringBuffer sbEmailId = new StringBuffer();
				StringBuffer sbGroupId = new StringBuffer();
				for (Node node : selectedItems) {
					if (node.level == 0) {
						long lID = 0;
						try {
							if (node.name != null && !node.name.isEmpty())
								lID = Long.parseLong(node.name);
						} catch (Exception err) {
							lID = 0;
						}
						if (lID <= 0) {
							if (ColleagueCache.getInstance().findInVector(
									ColleagueCache.getInstance().allColleagues, node.name) == null) {

								sbEmailId.append(((Colleague) node).fax + ":");
							} else
								sb.append(node.name + ":");
						} else
							sb.append(node.name + ":");
					} else if (node.level == 1) {
						// A team is kept only when the current app type's conversation list holds
						// it. Any other team is left out without notice, though totalSize still
						// counts it.
						if (EngageApp.loadAppType() == 6) {
							if (ConversationCache2.getInstance().findInListById(
									ConversationCache2.getInstance().conversations, node.name) != null)
								sbGroupId.append(node.name + ":");
						} else {
							if (ConversationCache2.getInstance().findInListById(
									ConversationCache2.getInstance().activeConversations, node.name) != null)
								sbGroupId.append(node.name + ":");
						}
					}
				}
				peerStr = sb.toString();
				// Drops the trailing colon from each non-empty list; empty lists stay empty.
				peerStr = !peerStr.isEmpty() ? peerStr.substring(0, peerStr.length() - 1) : peerStr;

				String emailPeerStr = sbEmailId.toString();
				emailPeerStr = !emailPeerStr.isEmpty() ? emailPeerStr.substring(0, emailPeerStr.length() - 1)
						: emailPeerStr;
				String groupPeerStr = sbGroupId.toString();
				groupPeerStr = !groupPeerStr.isEmpty() ? groupPeerStr.substring(0, groupPeerStr.length() - 1)
						: groupPeerStr;
				Intent intent = new Intent(activityRef.get(), NameConvScreen.class);
				intent.putExtra("userIds", peerStr);
				intent.putExtra("emailIds", emailPeerStr);
				intent.putExtra("groupIds", groupPeerStr);
				intent.putExtra("totalSize", selectedItems.size());
				// The default name is the first pick plus the count of the others; three picks
				// starting with Ann give "Ann +2".
				intent.putExtra("convName",
						selectedItems.get(0).displayName() + " +" + (selectedItems.size() - 1));
				isNavigating = true;
				// Request code 1; a 1015 result from that screen also closes this one in
				// onActivityResult.
				startActivityForResult(intent, 1);
				UiUtils.applyEnterTransition(activityRef.get());
			}
		}
	}

	/**
	 * Sends the team creation request with two or more picks, the team name and the picture
	 * fields. allowValidation is true only on the tap, so the upload callback's second call adds
	 * no new progress dialog. While pendingUploadName is set, nothing is sent, and the upload
	 * result calls back here.
	 */
	private void createTeamConversation(String attachId, String attachUrl, boolean allowValidation) {
		if (Utility.isNetworkConnected2(getApplicationContext())) {
			if (allowValidation) {
				showProgressDialog();
			}
			if (pendingUploadName == null) {
				selectedItems = searchView.getSelectedChips();
				if (selectedItems == null || selectedItems.isEmpty()) {
					Utility.showToast((Context) activityRef.get(), getString(StringIds.no_selection_message),
							Toast.LENGTH_SHORT);
				} else {
					Utility.hideKeyboard((Activity) activityRef.get());
					// At least two picks are needed; this matches onVisible, which enables Create
					// only above one pick.
					if (selectedItems.size() == 1) {
						Utility.showToast((Context) activityRef.get(),
								"Please select atleast 2 colleagues/team/combination of both", Toast.LENGTH_SHORT);
					} else {
						String peerStr = "";
						StringBuffer sb = new StringBuffer();
						StringBuffer sbEmailId = new StringBuffer();
						StringBuffer sbGroupId = new StringBuffer();
						for (Node node : selectedItems) {
							if (node.level == 0) {
								long lID = 0;
								try {
									if (node.name != null && !node.name.isEmpty())
										lID = Long.parseLong(node.name);
								} catch (Exception err) {
									lID = 0;
								}
								if (lID <= 0) {
									if (ColleagueCache.getInstance().findInVector(
											ColleagueCache.getInstance().allColleagues, node.name) == null) {

										sbEmailId.append(((Colleague) node).fax + ":");
									} else
										sb.append(node.name + ":");
								} else
									sb.append(node.name + ":");
							} else if (node.level == 1) {
								if (EngageApp.loadAppType() == 6) {
									if (ConversationCache2.getInstance().findInListById(
											ConversationCache2.getInstance().conversations, node.name) != null)
										sbGroupId.append(node.name + ":");
								} else {
									if (ConversationCache2.getInstance().findInListById(
											ConversationCache2.getInstance().activeConversations, node.name) != null)
										sbGroupId.append(node.name + ":");
								}
							}
						}
						peerStr = sb.toString();
						peerStr = !peerStr.isEmpty() ? peerStr.substring(0, peerStr.length() - 1) : peerStr;

						String emailPeerStr = sbEmailId.toString();
						emailPeerStr = !emailPeerStr.isEmpty() ? emailPeerStr.substring(0, emailPeerStr.length() - 1)
								: emailPeerStr;
						String groupPeerStr = sbGroupId.toString();
						groupPeerStr = !groupPeerStr.isEmpty() ? groupPeerStr.substring(0, groupPeerStr.length() - 1)
								: groupPeerStr;

						// Uses the same colon-joined lists as openSelection; the reply comes back
						// through handleServerResponse.
						RequestUtility.createConversationWithOptions(activityRef.get(),
								peerStr, emailPeerStr,
								groupPeerStr, "", attachId, selectedItems.size(),
								teamName, attachUrl, "",
								getSupportedOrNull());

					}
				}
			}
		} else {
			handleNoNetwork();
		}
	}

	/** The callback that the screen's requests report to. */
	private RequestCallback getSupportedOrNull() {
		return ChatDataManager.engageComm;
	}

	/** Tells the user that the network is not available; nothing is sent. */
	private void handleNoNetwork() {
		Utility.showToast((Context) activityRef.get(), getResources().getString(StringIds.no_network_message),
				Toast.LENGTH_SHORT);
	}

	/**
	 * Starts the Google contacts task with this activity as its listener, as the section refresh
	 * branch of onClick does.
	 */
	private void syncGoogleContacts() {
		GoogleContactsTask task = new GoogleContactsTask(activityRef.get());
		task.setListener(activityRef.get());
		task.execute();
	}

	/**
	 * groupIndex 0 asks for colleagues and 1 for teams. The reply, request 256 with that index as
	 * its tag, is handled in handleServerResponse.
	 */
	private void loadPage(RequestProcessor context, int groupIndex) {
		Context c = getApplicationContext();
		RequestUtility.fetchTeamsColleagues(context,
				ChatDataManager.engageComm, groupIndex);
	}

	/**
	 * Only stops the spin on the Google contacts refresh button; it does not rebuild the list.
	 */
	@Override
	public final void onDataChanged() {
		if (pressedView != null && pressedView.getTag() != null) {
			if (pressedView.getTag().toString().equalsIgnoreCase(getString(StringIds.gmail_contacts_header))) {
				pressedView.clearAnimation();
			}
		}
	}

	/**
	 * Opens the compose screen for a conversation id and closes this one. In team mode it returns
	 * result 1015 to the caller.
	 */
	private void openConversation(String convId, String colleagueId) {
		Intent intent = new Intent(activityRef.get(), MAComposeScreen.class);
		intent.putExtra("isNewConversation", false);

		intent.putExtra("fromInfo", false);
		intent.putExtra("conv_id", convId);
		// A blank or null colleague id is left out of the intent.
		if (colleagueId != null && colleagueId.trim().length() != 0)
			intent.putExtra("colleague_felix_id", colleagueId);
		// Only a cached conversation that is not locked gets the FROM_NOTIFICATION extra.
		// handleMessage sets locked on the folders it opens.
		Folder folder = findConversationById(convId);
		if (folder != null) {
			if (!folder.locked) {
				intent.putExtra("FROM_NOTIFICATION", true);
			}
		}
		isNavigating = true;
		startActivity(intent);
		UiUtils.applyEnterTransition(activityRef.get());
		if (fromCreateTeam) {
			finishScreen(true, 1015);
		} else {
			finishScreen(false, -1);
		}
		finish();
	}

	/**
	 * Looks up the conversation in ConversationCache by id.
	 */
	private static Folder findConversationById(String pId) {
		return ConversationCache.getInstance().getConversation(pId);
	}

	/**
	 * After the account picker, the choice is saved to the preference. On success a
	 * ConversationThread is started and the footer is removed. Request 1 with result 1015 closes
	 * this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ACCOUNT_PICKER_REQUEST) {
			SharedPreferences sharedPref = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sharedPref.edit();
			if (resultCode == Activity.RESULT_OK) {
				gmailContactsEnabled = true;

				new ConversationThread(this).start();
				removeFooter();
			} else
				gmailContactsEnabled = false;

			ed.putBoolean("gmail_contacts_pref_key", gmailContactsEnabled);
			// commit writes the preference before returning, so the next onStart reads the new
			// value.
			ed.commit();
			if (gmailContactsEnabled && adapter != null)
				adapter.notifyDataSetChanged();

		} else if (requestCode == 1) {
			if (resultCode == 1015) {
				finish();
			}
		} else if (requestCode == ACCOUNT_PICKER_REQUEST) {
			if (resultCode == Activity.RESULT_OK) {
				finishScreen(false, -1);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Rebuilds every section and a new adapter from the caches. Section order is teams,
	 * colleagues, then phone and Google contacts together. Empty sections are skipped, so with 3
	 * teams, 0 colleagues and 5 contacts the titles are TEAMS and CONTACTS and two groups are
	 * shown.
	 */
	private void buildConversationList() {
		sections.clear();
		colleagueItems = new Vector<>();
		groupItems = new Vector<>();
		ArrayList<String> titles = new ArrayList<>();
		if (EngageApp.loadAppType() == 6) {
			// For app type 6, teams are shown only in the group chat package, or in the direct
			// chat package when group chat is on.
			if (Engage.appPackageName.equalsIgnoreCase(PrefKeys.GROUP_CHAT_PACKAGE)
					|| (Engage.groupChatEnabled && (Engage.appPackageName.equalsIgnoreCase(PrefKeys.DIRECT_CHAT_PACKAGE)))) {
				KeyedVector convList = ConversationCache2.getInstance().conversations;
				try {
					// This sorts the cache's own conversations list in place, so other readers see
					// it in name order too. If the sort throws, the error is logged and the list
					// is used as it stands.
					Collections.sort(convList,
							new NameComparator(Objects.requireNonNull(ConversationCache2.getInstance())));
				} catch (Exception exp) {
					ErrorLogger.log(exp);
				}

				groupItems.addAll(convList);
				if (groupItems != null && groupItems.size() > 0) {
					titles.add(getString(StringIds.teams_header).toUpperCase());
					sections.add(groupItems);
				}
			}

			// Colleagues come from allColleagues for app type 6 and from changedList otherwise;
			// the current user is excluded in both cases.
			KeyedVector<Colleague> colleagueList = ColleagueCache.getInstance()
					.excludeSelf(ColleagueCache.getInstance().allColleagues);
			ChatDataManager.sortContactsByPresence(colleagueList);
			colleagueItems.addAll(colleagueList);
		} else {
			// Outside app type 6, only unarchived active conversations appear as teams.
			KeyedVector convList = ConversationCache2.filterUnarchived(ConversationCache2.getInstance().activeConversations);
			try {
				Collections.sort(convList,
						new NameComparator(Objects.requireNonNull(ConversationCache2.getInstance())));
			} catch (Exception exp) {
				ErrorLogger.log(exp);
			}
			groupItems.addAll(convList);
			KeyedVector<Colleague> colleagueList = ColleagueCache.getInstance()
					.excludeSelf(ColleagueCache.getInstance().changedList);
			if (groupItems != null && groupItems.size() > 0) {
				titles.add(getString(StringIds.teams_header).toUpperCase());
				sections.add(groupItems);
			}
			ChatDataManager.sortContactsByPresence(colleagueList);
			colleagueItems.addAll(colleagueList);
		}
		if (colleagueItems != null && colleagueItems.size() > 0) {
			titles.add(getString(StringIds.colleagues_header).toUpperCase());
			sections.add(colleagueItems);
		}

		// Phone and Google contacts share one section, with phone contacts first.
		Vector<Node> contects = new Vector<>();
		contects.addAll(contactItems);
		if (gmailContacts != null)
			contects.addAll(gmailContacts);
		if (contects.size() > 0) {
			titles.add(getString(StringIds.contacts_header).toUpperCase());
			sections.add(contects);
		}
		if (titles.size() == 0 && sections.size() != 0)
			return;
		// The adapter gets the sections and titles by position, so both lists must stay the same
		// length and in the same order.
		adapter = new ContactListAdapter2(activityRef.get(), getApplicationContext(),
				ResourceIds.contact_list_item, sections, titles, ACTION_PROFILE);
		adapter.dataChanged = true;
		ExpandableAdapterWrapper wrapper = new ExpandableAdapterWrapper(adapter);
		listView.setAdapter(wrapper);
		adapter.setListView(listView);
		adapter.setListener(activityRef.get());
		// The search field is reset to an empty selection; handleMessage rebuilds only when no
		// chip is picked and otherwise only refreshes the adapter.
		ArrayList<Node> selectedItems = new ArrayList<>();
		searchView.setData(adapter, selectedItems);
		// to refresh the count txtView in the title bar
		searchView.setCountChangeListener(activityRef.get());
		searchView.requestFocus();

		// Every section is expanded after each rebuild.
		int count = adapter.getGroupCount();
		for (int position = 0; position < count; position++) {
			listView.expandGroup(position);
		}
		listView.setOnChildClickListener(new ConversationChildClickListener(this));

	}

	/**
	 * Opens a conversation by id; it passes straight through to openConversation.
	 */
	private void launchConversation(String convID, String colleagueId) {
		openConversation(convID, colleagueId);
	}

	/**
	 * Same id-or-email choice as the single-colleague path in openSelection: a positive numeric
	 * name or a cached colleague sends an id, and anything else sends the fax value as the email.
	 */
	private void openDirectChat(Colleague colleague) {
		if (Utility.isNetworkConnected2(getApplicationContext())) {
			showProgressDialog();
			long lID = 0;
			try {
				if (colleague.name != null && !colleague.name.isEmpty()) {
					lID = Long.parseLong(colleague.name);
				} else
					lID = 0;
			} catch (Exception err) {
				lID = 0;
			}
			String id = "", email = "";
			if (lID <= 0) {
				if (ColleagueCache.getInstance().findInVector(ColleagueCache.getInstance().allColleagues,
						colleague.name) == null)
					email = colleague.fax;
				else
					id = colleague.name;
			} else {
				id = colleague.name;
			}

			RequestUtility.createConversation(activityRef.get(),
					id, email, "", "", 1, "", "", "",
					getSupportedOrNull());
		} else {
			handleNoNetwork();
		}
	}

	/**
	 * Lets the base class build the response, then acts only on replies that came from the
	 * network, not from cache. Every result is routed by request code. Failures cancel the
	 * progress dialog and post an error message. Successes post the new conversation or a refresh
	 * to uiHandler.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public final Response2 handleServerResponse(HttpRequest2 h) {
		HashMap headers = h.response.headers;
		Response2 response = super.handleServerResponse(h);
		// The request id is carried in h.requestCode, and every branch below dispatches on it.
		int requestId = h.requestCode;
		if (!response.fromCache) {
			if (response.failed) {
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				String result = response.errorMessage;
				// Failures of requests 1 and 251 go to handleMessage as what 1 with arg2 4. There
				// they show a toast, refresh the session and close the screen.
				if ((requestId == 1) || (requestId == 251)) {
					Message message = this.uiHandler.obtainMessage(1, requestId, 4, result);// error
					this.uiHandler.sendMessage(message);
				} else {
					if (headers != null && headers.get("error") != null) {
						HashMap objStatus = (HashMap) headers.get("error");
						// Concatenating with "" turns a missing status into the text "null". That
						// text is neither empty nor one of the three ignored statuses, so it is
						// posted as an error.
						String status = "" + objStatus.get("status");
						if (status == null || status.trim().length() == 0) {
							Message message = this.uiHandler.obtainMessage(-1, -162, -162, result);
							this.uiHandler.sendMessage(message);
						} else if (status.equals("USER_DEACTIVATED") || status.equals("CONV_DELETED")
								|| status.equals("INAPPROPRIATE_USER")) {
							// these statuses are not reported
						} else {
							Message message = this.uiHandler.obtainMessage(-1, -162, -162, result);
							this.uiHandler.sendMessage(message);
						}
					} else {
						// With no error header, a message is posted only when the error text is
						// not blank.
						if (result != null && result.trim().length() != 0) {
							Message message = this.uiHandler.obtainMessage(-1, -162, -162, result);
							this.uiHandler.sendMessage(message);
						}
					}
				}
			} else {
				// Requests 261 and 335 carry the new conversation as the tag. A folder with an
				// empty name is not opened, but it is still counted for analytics.
				if (requestId == 261) {
					if (h.tag != null && h.tag instanceof Folder) {
						// A non-empty second request parameter makes the screen fetch all
						// colleagues again.
						if (h.params[1] != null && !h.params[1].isEmpty()) {
							RequestUtility.fetchAllColleagues(activityRef.get(), getSupportedOrNull());
						}
						Folder folder = (Folder) h.tag;
						String convID = folder.name;
						if (convID == null || convID.length() == 0) {
						} else {
							Message message = this.uiHandler.obtainMessage(1, requestId, 3, folder);
							this.uiHandler.sendMessage(message);
						}
						trackNewChat(folder.readOnly);
					}
				} else if (requestId == 256) {
					// The tag is the group index given to loadPage; it picks which refresh button
					// stops spinning. The list refresh message is posted in both cases.
					int reqType = (Integer) h.tag;
					if (reqType == 0) {
						if (pressedView != null && pressedView.getTag() != null) {
							if (pressedView.getTag().toString().equalsIgnoreCase(getString(StringIds.colleagues_header))) {
								pressedView.clearAnimation();
							}
						}
					} else if (reqType == 1) {
						if (pressedView != null && pressedView.getTag() != null) {
							if (pressedView.getTag().toString().equalsIgnoreCase(getString(StringIds.teams_header))) {
								pressedView.clearAnimation();
							}
						}
					}
					Message message = this.uiHandler.obtainMessage(1, requestId, 3);
					this.uiHandler.sendMessage(message);
				} else if (requestId == 335) {

					if (h.tag != null && h.tag instanceof Folder) {
						if (h.params[1] != null && !h.params[1].isEmpty()) {
							RequestUtility.fetchAllColleagues(activityRef.get(), getSupportedOrNull());
						}
						Folder folder = (Folder) h.tag;
						String convID = folder.name;
						if (convID == null || convID.length() == 0) {
						} else {
							Message message = this.uiHandler.obtainMessage(1, requestId, 3, folder);
							this.uiHandler.sendMessage(message);
						}
						trackNewChat(folder.readOnly);
					}
				} else if (requestId == 290) {
					// Only the reply for the query the filter last ran is applied. If "an" was
					// typed and then "ann", a late reply for "an" is dropped.
					HashMap params = (HashMap) h.tag;
					String searchString = (String) params.get("searchString");
					if (searchView == null || adapter == null || adapter.nameFilter == null
							|| adapter.nameFilter.lastQuery == null)
						return response;
					CharSequence lastKey = adapter.nameFilter.lastQuery;
					if (searchString.equalsIgnoreCase(lastKey.toString())) {
						Message message = this.uiHandler.obtainMessage(1, requestId, 3);
						this.uiHandler.sendMessage(message);
					}

				}
			}
		}
		return response;
	}

	/**
	 * Stops receiving conversation events while the screen is paused; onResume registers again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		ChatDataManager.conversationListener = null;
	}

	/**
	 * Removes this screen from the push service's IM listeners on stop.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (PushService.getInstance() != null)
			PushService.getInstance().removeImListener((MapReadyListener) activityRef.get());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A push with pushType 8 only refreshes the adapter, posted as what 2 with arg1 -132. Params
	 * without that key leave type at 0, and nothing happens.
	 */
	@Override
	public final void onParams(HashMap params) {
		int type = 0;
		if (params != null) {
			if (params.containsKey("pushType")) {
				type = (Integer) params.get("pushType");
				if (type == 8) {
					Message message = this.uiHandler.obtainMessage(2, -132, -132);
					this.uiHandler.sendMessage(message);
				}
			}
		}
	}

	/**
	 * Runs the UI side of the messages that handleServerResponse and onParams post. arg1 carries
	 * the request code, and arg2 3 marks a success.
	 */
	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			// Puts ColleagueCache.pendingColleagues in place of the adapter's second group.
			if (msg.arg1 == 290) {
				if (adapter != null) {
					ArrayList<Contact> searchColleagues = new ArrayList<>();
					searchColleagues.addAll(ColleagueCache.getInstance().pendingColleagues);
					adapter.replaceSecondGroup(searchColleagues);

				}
			} else if (msg.arg1 == 261) {
				if (msg.arg2 == 3) {
					if (progressDialog != null) {
						progressDialog.cancel();
					}
					Folder folder = (Folder) msg.obj;
					String convID = folder.name;
					// Read-only conversations get no peer; for others the peer's name is passed as
					// the colleague id, or "" when no peer is found.
					Colleague peer = folder.readOnly ? null : findPeer(folder);
					// The new conversation goes to the front of the cache before it is opened. It
					// is opened only while this activity is still alive.
					ConversationCache.getInstance().putConversationFirst(folder, activityRef.get(), true);
					if (UiUtils.isActivityAlive(activityRef.get())) {
						// Setting locked means openConversation adds no FROM_NOTIFICATION extra
						// for this folder.
						folder.locked = true;
						launchConversation(convID, peer != null ? peer.name : "");
					}
				}
			} else if (msg.arg1 == 335) {
				if (msg.arg2 == 3) {
					if (progressDialog != null) {
						progressDialog.cancel();
					}
					Folder folder = (Folder) msg.obj;
					String convID = folder.name;
					ConversationCache.getInstance().putConversationFirst(folder, activityRef.get(), true);
					if (UiUtils.isActivityAlive(activityRef.get())) {
						folder.locked = true;
						launchConversation(convID, "");
						AnalyticsTracker.trackEvent("a_new_conversation");
					}
				}
			} else if (msg.arg1 == 1 || msg.arg1 == 251) {
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				String packet = (String) msg.obj;
				if (packet != null && packet.trim().length() > 0) {
					Utility.showToast((Context) activityRef.get(), packet,
							Toast.LENGTH_SHORT);
				}
				// After the error toast, the session is refreshed and the screen closes with
				// result 1020, in that order. Finally ChatDataManager.handleRequestError gets the
				// request code.
				Utility.refreshSession((Context) activityRef.get(), ChatDataManager.engageComm, "");
				finishScreen(true, 1020);
				ChatDataManager.handleRequestError(msg.arg1);
			} else if (msg.arg1 == 256) {
				if (msg.arg2 == 3) {
					// colleagues read before any is picked make the list's sections anew
					if (searchView.getSelectedChips() == null || searchView.getSelectedChips().isEmpty()) {
						buildConversationList();
					} else if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		} else if (msg.what == 2) {
			if (msg.arg1 == -132) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Returns the first linked member that is not the current user, looked up again in
	 * ColleagueCache by name. That lookup can give null when the cache lacks the colleague.
	 */
	private static Colleague findPeer(Folder conversation) {
		Colleague peer = null;
		if ((conversation.links != null) && !conversation.links.isEmpty()) {
			int peerState = 0;
			for (int i = 0; i < conversation.links.size(); i++) {
				Link link = conversation.links.get(i);
				if (link != null && (link.target != null) && !link.target.name.equals(Engage.currentUserId)) {
					peer = (Colleague) link.target;
					peerState = 1;
					break;
				}
			}
			if (peer != null) {
				peer = ColleagueCache.getInstance().getColleague(peer.name);
			}
			if (peer == null && peerState == 2)
				peer = Engage.pendingIntentData;
		}
		return peer;
	}

	/**
	 * The flag passed in is the folder's readOnly value; true records the team chat event and
	 * false the plain chat event.
	 */
	private void trackNewChat(boolean createTeam) {
		if (createTeam)
			AnalyticsTracker.trackCustomEvent("CustomAppEventNewTeamChat", activityRef.get());
		else
			AnalyticsTracker.trackCustomEvent("CustomAppEventNewChat", activityRef.get());
	}

	/**
	 * Back closes the screen through finishScreen, so the exit transition runs, and the key is
	 * consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishScreen(false, -1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Home also closes the screen; the item still goes on to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finishScreen(false, -1);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sets a result only on success, so a cancel returns none to the caller. The exit transition
	 * is applied after finish.
	 */
	private void finishScreen(boolean success, int resultCode) {
		isNavigating = true;
		if (success) {
			setResult(resultCode);
		}
		finish();
		UiUtils.applyExitTransition(activityRef.get());
	}

	/**
	 * Updates the action button from the pick count, the sum of both selection maps. In the direct
	 * chat package with group chat off, one pick opens that chat at once. In team mode the button
	 * needs at least two picks, so one pick leaves it disabled; otherwise one pick is enough.
	 */
	@Override
	public final void onVisible() {
		if (toolbarManager != null) {
			Button addButton = toolbarManager.getActionButton();
			if (addButton != null) {

				int selectedcount = ChatDataManager.textMapA.size() + ChatDataManager.textMapB.size();
				if (EngageApp.loadAppType() == 6 && Engage.appPackageName.equalsIgnoreCase(PrefKeys.DIRECT_CHAT_PACKAGE)
						&& selectedcount == 1 && !Engage.groupChatEnabled) {
					openSelection();
				} else if (fromCreateTeam) {
					if (selectedcount > 1) {
						addButton.setEnabled(true);
					} else {
						addButton.setEnabled(false);
					}
				} else {
					if (selectedcount > 0) {
						addButton.setEnabled(true);
					} else {
						addButton.setEnabled(false);
					}
				}
			}
		}
	}

	/**
	 * Handles a team picture upload result. On success it takes the image URL and CONTENT_ID, and
	 * on failure it drops the picture. Either way the pending name is cleared and, if Create was
	 * tapped, the team is created now. When the image value equals the empty marker, nothing here
	 * changes.
	 */
	private void handleExtraInfo(Hashtable<String, String> result) {
		String extraInfo = result.get("extra_info");
		if (extraInfo != null && extraInfo.trim().length() > 0) {
			String status = MediaFileUtils.getUploadStatus(extraInfo);
			// getUploadStatus must report "200" or "true"; any other status counts as a failed
			// upload.
			if (status.equals("200") || status.equals("true")) {
				JSONObject json = null;
				try {
					json = new JSONObject(extraInfo);
					// getString throws JSONException when a key is missing, so a reply without the
					// image key or CONTENT_ID takes the catch path.
					if (json.getString(getString(StringIds.profile_image_key)) != null
							&& !(json.getString(getString(StringIds.profile_image_key))
									.equalsIgnoreCase(getString(StringIds.empty_image_value)))) {
						attachUrl = json.getString(getString(StringIds.profile_image_key));
						if (json.getString("CONTENT_ID") != null) {
							attachId = "" + json.getString("CONTENT_ID");
						}
						pendingUploadName = null;
						trackTeamPictureUpload();
						if (uploadRequested)
							createTeamConversation(attachId, attachUrl, false);
					}

				} catch (JSONException e) {
					// A malformed reply still lets the team be created, without a picture.
					pendingUploadName = null;
					if (uploadRequested)
						createTeamConversation(attachId, attachUrl, false);
					ErrorLogger.log(e);
				}
			} else {// image upload failed
				pendingUploadName = null;
				if (uploadRequested)
					createTeamConversation(attachId, attachUrl, false);
			}
		} else {// image upload failed
			pendingUploadName = null;
			if (uploadRequested)
				createTeamConversation(attachId, attachUrl, false);
		}
	}

	private void trackTeamPictureUpload() {
		AnalyticsTracker.trackCustomEvent("CustomAppEventTeamPictureUpload", activityRef.get());
	}

	/**
	 * Cancels the progress dialog and posts the text as what -1 with arg1 -162, the same codes
	 * handleServerResponse uses for errors.
	 */
	private void postErrorMessage(String message) {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		Message msg = uiHandler.obtainMessage(-1, -162, 0, message);
		uiHandler.sendMessage(msg);

	}

	/**
	 * Receives the picture upload result. Only a "hashtable" data type is read, and its extra_info
	 * goes through the same steps as handleExtraInfo.
	 */
	@Override
	public final void onPair(Object returnResult, Object dataType) {
		String contentType = (String) dataType;
		// Any other data type is ignored.
		if (contentType != null && contentType.equalsIgnoreCase("hashtable")) {
			Hashtable result = (Hashtable) returnResult;
			String extraInfo = (String) result.get("extra_info");
			if (extraInfo != null && extraInfo.trim().length() > 0) {
				String status = MediaFileUtils.getUploadStatus(extraInfo);
				if (status.equals("200") || status.equals("true")) {
					JSONObject json = null;
					try {
						json = new JSONObject(extraInfo);
						if (json.getString(getString(StringIds.profile_image_key)) != null
								&& !(json.getString(getString(StringIds.profile_image_key))
										.equalsIgnoreCase(getString(StringIds.empty_image_value)))) {
							attachUrl = json.getString(getString(StringIds.profile_image_key));
							if (json.getString("CONTENT_ID") != null) {
								attachId = "" + json.getString("CONTENT_ID");
							}
							pendingUploadName = null;
							AnalyticsTracker.trackCustomEvent("CustomAppEventTeamPictureUpload", activityRef.get());
							if (uploadRequested)
								createTeamConversation(attachId, attachUrl, false);
						}

					} catch (JSONException e) {
						pendingUploadName = null;
						if (uploadRequested)
							createTeamConversation(attachId, attachUrl, false);
						ErrorLogger.log(e);
					}
				} else {// image upload failed
					pendingUploadName = null;
					if (uploadRequested)
						createTeamConversation(attachId, attachUrl, false);
				}
			} else {// image upload failed
				pendingUploadName = null;
				if (uploadRequested)
					createTeamConversation(attachId, attachUrl, false);
			}
		}
	}

	/**
	 * For request 1000, only the first permission is checked. When Android will not show a
	 * rationale for it and it is still denied, PermissionUtils handles the denial. The result is
	 * then passed to the base class.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] pours, int[] grantResults) {
		if (requestCode == 1000) {
			if (pours.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, pours[0])) {
				if (ActivityCompat.checkSelfPermission(this, pours[0]) != PackageManager.PERMISSION_GRANTED) {
					PermissionUtils.handleDeniedPermission(activityRef.get(), pours[0], false);
				}
			}
		}
		super.onRequestPermissionsResult(requestCode, pours, grantResults);
	}
}
