/*
 * Receives text or files that another app shares, lets the user pick one colleague or team in a
 * two-tab pager, then sends the text as a chat message or hands the files to
 * AttachmentPreviewActivity. The screen is built by setupPopup, either straight from onCreate or
 * later from onServiceStartCompleted2, and the incoming intent decides between text mode (Send
 * button) and file mode (Next button). The current pick lives in selectedTarget and in the static
 * ChatDataManager.textMapA and textMapB, which is why these maps are cleared on setup and after
 * use. Server replies arrive in handleServerResponse and push events in onParams and onModel; both
 * post uiHandler messages that handleMessage routes to the tab fragments, shows as toasts, or
 * turns into closing the screen.
 */
package com.ms.engage.ui;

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
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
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
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.AnalyticsTracker;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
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
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import unnamed.ActivityContext;
import unnamed.ChatDataManager;
import unnamed.ConversationCache;
import unnamed.Node;
import unnamed.ChatMessage;
import unnamed.Folder;
import unnamed.Colleague;
import unnamed.Conversation;
import unnamed.DatabaseHelper2;
import unnamed.ErrorLogger;
import unnamed.FeedItem;
import unnamed.MessageTable;
import unnamed.ConversationTable;
import unnamed.ModelListener;
import unnamed.PushListener;
import unnamed.ReadyListener;
import unnamed.RequestCallback;
import unnamed.HttpRequest2;
import unnamed.Response2;

/**
 * Activity that handles content (text or files) shared from other Android
 * apps into Engage. The user picks a colleague or team from a two-tab pager;
 * shared text is sent as a chat message, while shared files are passed on to
 * the attachment preview screen.
 *
 * Handles three incoming intent flows: plain text share, single file share, and
 * multi-file share.
 */
public class MAColleagueTeamShare extends EngageBaseActivity implements View.OnClickListener, ReadyListener, ModelListener, PushListener {

	private static final String TAG = "MAColleagueTeamShare";
	private static final String CONVERSATION_TAB_KEY = "conversationTab";

	/**
	 * Weak self-reference that is handed to dialogs, listeners and static managers; onCreate sets
	 * it before anything else, so every later get() in this class returns this activity.
	 */
	protected WeakReference<MAColleagueTeamShare> activityRef;
	protected EditText messageEditText;
	ViewPager viewPager;
	TeamSharePagerAdapter pagerAdapter;
	private Vector<Node> selectedItems;
	private Vector<Node> recentItems;
	private ContactListAdapter2 shareHelper;
	private ToolbarManager toolbarView;
	/**
	 * Current recipient: level 0 is cast to Colleague and level 1 to Folder throughout onClick. It
	 * is null until something is tapped and again after a selected item is tapped a second time.
	 */
	private Node selectedTarget;
	String headerName;
	SharingProgressDialog progressDialog;
	/**
	 * Set only for ACTION_SEND of text/plain that carries EXTRA_TEXT; sendSharedText does nothing
	 * while it is null.
	 */
	private String sharedText;
	/**
	 * Conversation the shared text goes into; onClick and the 261 response set it, and
	 * sendSharedText, handleMessage, handleServerResponse and onModel read it.
	 */
	Folder conversation;
	private Vector<Vector<Node>> itemGroups = new Vector<>();
	/**
	 * Files to preview. A "capturedList" intent extra replaces it in setupPopup, and a result
	 * carrying "captured_list" replaces it in onActivityResult.
	 */
	ArrayList<FeedItem> capturedList = new ArrayList<>();
	int defaultTab = 0;
	int tabOne = 1;
	int tabTwo = 2;
	int tabThree = 3;
	boolean sharePending = false;
	/**
	 * While true, handleServerResponse leaves the progress dialog open on both failures and
	 * successes.
	 */
	boolean dialogSuppressed = false;
	/**
	 * Chooses the Send header button over Next; onClick branches on that button's tag.
	 */
	private boolean isTextShare = false;

	/**
	 * Compared with the result code in onActivityResult; 2 is also the request code used when the
	 * preview screen is started.
	 */
	private int requestCodePreview = 2;
	private int requestCodeCaptured = 3;
	/**
	 * Cleared by onReadyNow and by any response with id 256.
	 */
	boolean isSending = false;
	/**
	 * Search watcher that resetInputField detaches and reattaches around clearing the field.
	 */
	public final TextWatcher textWatcher = new TeamShareSearchWatcher(this);

	/**
	 * The UI is built here only when PushService.running is true and the "last_logged_in"
	 * preference is false (it defaults to true); otherwise setupPopup runs from
	 * onServiceStartCompleted2.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activityRef = new WeakReference<>(this);
		// Needs activityRef from the line above, because the dialog is given activityRef.get().
		progressDialog = new SharingProgressDialog(activityRef.get(), ResourceIds.progress_dialog);
		boolean isServiceRunning = PushService.running;
		if (isServiceRunning && !getSharedPreferences(PrefKeys.SHARED_PREFS_NAME, Context.MODE_PRIVATE).getBoolean("last_logged_in", true)) {
			setupPopup();
		}
	}

	/**
	 * Builds the layout, the tabs, the search field and the header, then reads the intent to pick
	 * text or file mode.
	 */
	private void setupPopup() {
		setContentView(ResourceIds.colleague_team_share);

		// The selection maps are static, so a pick left from an earlier share would otherwise show
		// as already selected.
		ChatDataManager.textMapA.clear();
		ChatDataManager.textMapB.clear();
		Utility.applyAutoDestructSetting(activityRef.get());
		viewPager = (ViewPager) findViewById(ViewIds2.view_pager);
		// A limit of 2 keeps both tab fragments alive while the user switches tabs.
		viewPager.setOffscreenPageLimit(2);
		TabLayout tabLayout = (TabLayout) findViewById(ViewIds2.tab_layout);
		tabLayout.setupWithViewPager(viewPager);
		pagerAdapter = new TeamSharePagerAdapter(this, getSupportFragmentManager());
		// One empty Bundle is shared as the arguments of both fragments.
		Bundle args1 = new Bundle();
		TeamListFragment teamFragment = TeamListFragment.getInstance();
		teamFragment.setArguments(args1);
		// The order of addFragment calls fixes the indexes handleMessage relies on: the team list
		// fragment is item 0 and the colleague fragment is item 1.
		pagerAdapter.addFragment(teamFragment, getString(StringIds.first_tab_title));
		ColleagueTeamFragment collFragment = ColleagueTeamFragment.getInstance();
		collFragment.setArguments(args1);
		pagerAdapter.addFragment(collFragment, getString(StringIds.second_tab_title));
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new TeamSharePageListener(this));
		resetModes();

		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		// A "capturedList" extra wins over the share action. ACTION_SEND with text/plain takes
		// text mode only when EXTRA_TEXT is present, and without it loads EXTRA_STREAM like any
		// other type. ACTION_SEND_MULTIPLE loads up to 10 URIs; for example, 11 URIs show the
		// too-many toast and close the screen, while a null list does nothing.
		if (intent.getSerializableExtra("capturedList") != null) {
			capturedList = (ArrayList) getIntent().getSerializableExtra("capturedList");
		} else if (Intent.ACTION_SEND.equals(action) && type.equalsIgnoreCase("text/plain")) {
			sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
			if (sharedText != null) {
				isTextShare = true;
			} else {
				Uri selectedUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				TeamShareLoadTask old = new TeamShareLoadTask(this, null, action, selectedUri, type);
				old.execute();
			}
		} else if (Intent.ACTION_SEND.equals(action) && type != null) {
			Uri selectedUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			TeamShareLoadTask old = new TeamShareLoadTask(this, null, action, selectedUri, type);
			old.execute();
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
			ArrayList<Uri> multiUri = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			if (multiUri != null) {
				if (multiUri.size() > 10) {
					Utility.showToast(activityRef.get(), getString(StringIds.too_many_files), Toast.LENGTH_LONG);
					checkTermsOfService();
				} else {
					TeamShareLoadTask old = new TeamShareLoadTask(this, multiUri, action, null, type);
					old.execute();
				}
			}
		}
		// The tag passed here (send or next) is what onClick reads to choose its branch.
		if (isTextShare) {
			addHeaderRow(getString(StringIds.share_header_title), StringIds.send, getString(StringIds.send));
		} else {
			addHeaderRow(getString(StringIds.share_header_title), StringIds.next, getString(StringIds.next));
		}

	}

	/**
	 * Inflates the share header into header_container. The back button and the action label both
	 * click into onClick, and the label's tag holds the string resource id that onClick compares
	 * with send and next.
	 */
	private void addHeaderRow(String title, int senderTag, String senderLabel) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View header = inflater.inflate(ResourceIds.share_header, null);
		ImageButton senderButton = (ImageButton) header.findViewById(ViewIds2.header_back_button);
		TextView addLabel = (TextView) header.findViewById(ViewIds2.header_action_text);
		senderButton.setOnClickListener(activityRef.get());
		senderButton.setVisibility(View.VISIBLE);
		senderButton.setBackgroundResource(UiUtils.getDefaultIconRes());
		senderButton.setImageResource(ViewIds.ic_back);
		ViewPressEffects.attach(senderButton);
		addLabel.setVisibility(View.VISIBLE);
		addLabel.setTextColor(ContextCompat.getColor(activityRef.get(), ColorIds.header_text));
		addLabel.setText(senderLabel);
		addLabel.setOnClickListener(activityRef.get());
		addLabel.setTag(Integer.valueOf(senderTag));
		ViewPressEffects.attach(addLabel);
		TextView nameLabel = (TextView) header.findViewById(ViewIds2.header_title);
		nameLabel.setText(title);
		((TextView) header.findViewById(ViewIds2.header_title)).setTextColor(ContextCompat.getColor(activityRef.get(), ColorIds.header_text));
		// Logo, menu, search and divider are hidden so only back, title, subtitle and the action
		// label remain.
		header.findViewById(ViewIds2.header_logo).setVisibility(View.GONE);
		header.findViewById(ViewIds2.header_menu).setVisibility(View.GONE);
		TextView statusLabel = (TextView) header.findViewById(ViewIds2.header_subtitle);
		statusLabel.setVisibility(View.VISIBLE);
		statusLabel.setTextColor(ContextCompat.getColor(activityRef.get(), ColorIds.header_text));
		statusLabel.setText(getResources().getString(StringIds.share_header_subtitle));
		statusLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		header.findViewById(ViewIds2.header_search).setVisibility(View.GONE);
		header.findViewById(ViewIds2.header_divider).setVisibility(View.GONE);
		LinearLayout container = (LinearLayout) findViewById(ViewIds2.header_container);
		container.addView(header);
	}

	/**
	 * Finds the search field and makes its hint a search icon followed by the hint text.
	 */
	private void resetModes() {
		messageEditText = (EditText) findViewById(ViewIds2.search_edit_text);
		messageEditText.setHint(getString(StringIds.search_hint));
		// The three leading spaces give the span room; the icon replaces only the first one. Its
		// size is 1.25 times the text size cut to an int, so 14 px text gives a 17 px icon.
		SpannableString content = new SpannableString("   " + messageEditText.getHint());
		Drawable d = getResources().getDrawable(ViewIds.ic_search);
		int dim = (int) (messageEditText.getTextSize() * 1.25);
		d.setBounds(0, 0, dim, dim);
		ImageSpan span = new ImageSpan(d);
		content.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		messageEditText.setHint(content);
		Utility.addEmojiFilter(messageEditText);
	}

	private void setupToolbar(String title, int btnId, String btnLabel) {
		Toolbar tb = (Toolbar) findViewById(ViewIds2.toolbar);
		toolbarView = new ToolbarManager(activityRef.get(), tb);
		Utility.setupActionBar(toolbarView, title, (AppCompatActivity) activityRef.get());
		toolbarView.addStyledButton(btnId, btnLabel, activityRef.get(), UiUtils.getDefaultIconRes(), getResources().getColor(ColorIds.toolbar_button_text));
	}

	/**
	 * Detaches the IM listener and the ready listener so the push service and ChatDataManager stop
	 * reporting here while paused; onResume registers the ready listener again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		PushService pushSvc = PushService.getInstance();
		if (pushSvc != null) {
			pushSvc.setGotImListener(null);
		}
		ChatDataManager.clearReadyListener();
	}

	/**
	 * Posts what 1, arg1 256, arg2 3, which handleMessage passes to the team list fragment at
	 * pager index 0.
	 */
	@Override
	public final void onReadyNow() {
		isSending = false;
		Message reply = uiHandler.obtainMessage(1, 256, 3);
		uiHandler.sendMessage(reply);
	}

	/**
	 * Toggles a single selection across both tabs. Picking a colleague clears the team map and
	 * picking a team clears the colleague map. If the item's key is already in its map, this is a
	 * second tap and the pick is cleared. For example, tap colleague A to select it, tap A again
	 * to clear it, then tap team T to select T. A null target, or one whose level is neither 0 nor
	 * 1, changes nothing.
	 */
	public final void setSelectedTarget(Node target) {
		if (target != null) {
			if (target.level == 0) {
				ChatDataManager.textMapB.clear();
				Colleague colEntry = (Colleague) target;
				if (ChatDataManager.textMapA.get(colEntry.fax) == null) {
					selectedTarget = target;
					ChatDataManager.textMapA.clear();
					ChatDataManager.textMapA.put(colEntry.fax, colEntry.userName);
				} else {
					ChatDataManager.textMapA.clear();
					selectedTarget = null;
				}
			} else if (target.level == 1) {
				ChatDataManager.textMapA.clear();
				Folder teamEntry = (Folder) target;
				if (ChatDataManager.textMapB.get(teamEntry.name) == null) {
					ChatDataManager.textMapB.clear();
					ChatDataManager.textMapB.put(teamEntry.name, teamEntry.displayName);
					selectedTarget = target;
				} else {
					ChatDataManager.textMapB.clear();
					selectedTarget = null;
				}
			}
		}
	}

	/**
	 * Compares the authority with the platform downloads documents provider; a null authority
	 * gives false because equals is called on the literal.
	 */
	public static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	private void populateNotificationList() {
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		if (intent.getSerializableExtra("capturedList") != null) {
			capturedList = (ArrayList) getIntent().getSerializableExtra("capturedList");
		} else if (Intent.ACTION_SEND.equals(action) && type.equalsIgnoreCase("text/plain")) {
			sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
			if (sharedText != null) {
				isTextShare = true;
			} else {
				Uri selectedUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				TeamShareLoadTask old = new TeamShareLoadTask(this, null, action, selectedUri, type);
				old.execute();
			}
		} else if (Intent.ACTION_SEND.equals(action) && type != null) {
			Uri selectedUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			TeamShareLoadTask old = new TeamShareLoadTask(this, null, action, selectedUri, type);
			old.execute();
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
			ArrayList<Uri> multiUri = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			if (multiUri != null) {
				if (multiUri.size() > 10) {
					Utility.showToast(activityRef.get(), getString(StringIds.too_many_files), Toast.LENGTH_LONG);
					checkTermsOfService();
				} else {
					TeamShareLoadTask old = new TeamShareLoadTask(this, multiUri, action, null, type);
					old.execute();
				}
			}
		}
	}

	private void populateMessageList() {
		viewPager = (ViewPager) findViewById(ViewIds2.view_pager);
		viewPager.setOffscreenPageLimit(2);
		TabLayout tabLayout = (TabLayout) findViewById(ViewIds2.tab_layout);
		tabLayout.setupWithViewPager(viewPager);
		pagerAdapter = new TeamSharePagerAdapter(this, getSupportFragmentManager());
		Bundle args1 = new Bundle();
		TeamListFragment teamFragment = TeamListFragment.getInstance();
		teamFragment.setArguments(args1);
		pagerAdapter.addFragment(teamFragment, getString(StringIds.first_tab_title));
		ColleagueTeamFragment collFragment = ColleagueTeamFragment.getInstance();
		collFragment.setArguments(args1);
		pagerAdapter.addFragment(collFragment, getString(StringIds.second_tab_title));
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new TeamSharePageListener(this));
	}

	private void populateChatList() {
		pagerAdapter = new TeamSharePagerAdapter(this, getSupportFragmentManager());
		Bundle args1 = new Bundle();
		TeamListFragment teamFragment = TeamListFragment.getInstance();
		teamFragment.setArguments(args1);
		pagerAdapter.addFragment(teamFragment, getString(StringIds.first_tab_title));
		ColleagueTeamFragment collFragment = ColleagueTeamFragment.getInstance();
		collFragment.setArguments(args1);
		pagerAdapter.addFragment(collFragment, getString(StringIds.second_tab_title));
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new TeamSharePageListener(this));

	}

	/**
	 * Guarded by UiUtils.isActivityAlive so the dialog is not shown for an activity that is no
	 * longer alive.
	 */
	@Override
	public final void showProgress() {
		if (UiUtils.isActivityAlive(activityRef.get())) {
			progressDialog.show();
		}
	}

	/**
	 * Builds a FeedItem for a shared file whose decoded path is meta. It returns null when meta is
	 * null or empty, and also when any step throws; the exception is logged.
	 */
	FeedItem buildAttachment(Uri fileUri, String mediaType, String meta) {
		try {
			FeedItem file = new FeedItem();
			String extension;
			// Content URIs get their extension from the resolver's MIME type. Other schemes take
			// it from the file path, through Utility.getFileUri on API levels above M and through
			// Uri.fromFile otherwise.
			if (fileUri.getScheme().equals("content")) {
				MimeTypeMap mime = MimeTypeMap.getSingleton();
				extension = mime.getExtensionFromMimeType(getContentResolver().getType(fileUri));
			} else {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
					extension = MimeTypeMap.getFileExtensionFromUrl(Utility.getFileUri(activityRef.get(), new File(fileUri.getPath())).toString());
				} else {
					extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(fileUri.getPath())).toString());
				}
			}
			// A MIME type with no known extension leaves extension null, so this call throws and
			// the catch makes the method return null.
			extension = extension.toLowerCase();
			file.key = "" + System.currentTimeMillis();
			if (meta == null || meta.length() == 0) {
				return null;
			}
			file.title = Uri.decode(meta);
			File temp = new File(file.title);
			file.summary = mediaType;
			// key and timestamp are each written twice. The final key is the path's hash, and the
			// final timestamp is the file's last-modified time, which File reports as 0 for a
			// missing file, as it does for length.
			file.key = "" + temp.hashCode();
			file.timestamp = System.currentTimeMillis();
			file.detail = temp.getName();
			file.extra = extension;
			file.isNew = false;
			file.body = "" + temp.length();
			file.timestamp = temp.lastModified();
			// For audio, the duration in milliseconds becomes mm:ss in ownerId; "125000" gives 125
			// s, which is "02:05". The retriever is released in the finally block even when
			// reading fails.
			if (mediaType.equals("Audio")) {
				MediaMetadataRetriever mmr = new MediaMetadataRetriever();
				try {
					mmr.setDataSource(file.title);
					String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
					if (duration != null && duration.length() != 0) {
						long span = TimeUnit.SECONDS.convert(Long.parseLong(duration), TimeUnit.MILLISECONDS);
						file.ownerId = String.format("%02d:%02d", span / 60, (span % 60));
					}
				} finally {
					mmr.release();
				}
			}
			return file;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return null;
	}

	/**
	 * A substring test, so any authority containing the literal prefix matches.
	 */
	public static boolean isGooglePhotosUri(Uri uri) {
		return uri.getAuthority().contains("com.google.android.apps");
	}

	/**
	 * Reads the "_data" column of the first row. It returns null when the query gives no cursor,
	 * when the cursor is empty (getString then throws and the error is logged) or on any other
	 * exception; the cursor is closed in every case where it was opened.
	 */
	public final String getDataPath(Uri contentUri) {
		String path = null;
		try {
			String[] projection = {"_data"};
			Cursor cursor = getContentResolver().query(contentUri, projection, null, null, null);
			if (cursor != null) {
				try {
					int columnIndex = cursor.getColumnIndexOrThrow("_data");
					cursor.moveToFirst();
					path = cursor.getString(columnIndex);
				} finally {
					cursor.close();
				}
			} else {
				path = null;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return path;
	}

	/** Dispatches toolbar and button clicks for the share screen. */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Any of the three back or cancel ids closes the share screen after hiding the keyboard.
		if (id == ViewIds2.back_button || id == ViewIds2.cancel_button || id == ViewIds2.header_back_button) {

			Utility.hideKeyboard(activityRef.get());
			checkTermsOfService();
		} else if (id == ViewIds2.header_action_text) {
			ChatDataManager.selfStatusCode = 0;
			int btnTag = Utility.getViewTagInt(view);
			// Next (file mode) needs a target and at least one captured file; with an empty list
			// the screen simply closes.
			if (btnTag == StringIds.next) {
				if (selectedTarget != null) {
					if (capturedList == null || capturedList.size() == 0) {
						checkTermsOfService();
					} else {
						Intent previewIntent = new Intent(activityRef.get(), AttachmentPreviewActivity.class);
						previewIntent.putExtra("headerName", headerName);
						previewIntent.putExtra("captured_list", capturedList);
						previewIntent.putExtra("fromShare", true);
						previewIntent.putExtra("fromGallery", true);
						
						// Colleague: the preview gets the colleague's name under the colleague id
						// key, plus alias, user name and isGroup false. isMinimized is set first
						// because onActivityResult reads it.
						if (selectedTarget.level == 0) {
							Colleague colEntry = (Colleague) selectedTarget;
							if (colEntry != null) {
								previewIntent.putExtra("colleague_felix_id", colEntry.name);
								previewIntent.putExtra("convId", colEntry.alias);
								previewIntent.putExtra("userName", colEntry.userName);
								previewIntent.putExtra("isGroup", false);
							}
							isMinimized = true;
							startActivityForResult(previewIntent, requestCodePreview);
						}
						else if (selectedTarget.level == 1) {
							// Team access: a folder with a non-empty accessLevel is judged by its
							// own fields, and it is allowed for a system user, an open team, or a
							// restricted team where the user is the owner or allowMembers is set.
							// Otherwise the conversation is looked up in the cache, then in the
							// database. An unknown conversation is allowed; a known one is allowed
							// for a system user, when open, or when restricted with the user as
							// owner.
							boolean hasAccess=true;
							Folder teamEntry = (Folder) selectedTarget;
							teamEntry.isGroup = true;
							if(teamEntry.accessLevel.length() != 0){
								boolean isOwner = teamEntry.ownerId != null && teamEntry.ownerId.equals(Utility.getFelixId(activityRef.get()));
								hasAccess = (Utility.isSystemUser(activityRef.get())) || teamEntry.accessLevel.equalsIgnoreCase(PrefKeys.ACCESS_OPEN) || (teamEntry.accessLevel.equalsIgnoreCase(PrefKeys.ACCESS_RESTRICTED) && (isOwner || teamEntry.allowMembers));
							}else{
								ConversationCache chatCache = ConversationCache.getInstance();
								conversation = chatCache.getConversation(teamEntry.name);
								if (conversation == null) {
									SQLiteDatabase db = null;
									try {
										// The database is opened read-only and closed in finally;
										// a failed load is logged and treated as not found.
										DatabaseHelper2 oh = new DatabaseHelper2(activityRef.get());
										db = oh.getReadableDatabase();
										conversation = ConversationTable.loadConversation(db, activityRef.get(), teamEntry.name);
									} catch (Exception e) {
										ErrorLogger.log(e);
									} finally {
										if (db != null) {
											db.close();
										}
									}
								}
								
								if (conversation == null) {
									hasAccess = true;
								} else {
									boolean isOwner = conversation.ownerId != null && conversation.ownerId.equals(Utility.getFelixId(activityRef.get()));
									hasAccess = (Utility.isSystemUser(activityRef.get())) || conversation.accessLevel.equalsIgnoreCase(PrefKeys.ACCESS_OPEN) || (conversation.accessLevel.equalsIgnoreCase(PrefKeys.ACCESS_RESTRICTED) && (isOwner));
								}
							}
							if (hasAccess) {
								previewIntent.putExtra("convId", teamEntry.name);
								previewIntent.putExtra("userName", teamEntry.displayName);
								previewIntent.putExtra("isGroup", true);
								isMinimized = true;
								startActivityForResult(previewIntent, requestCodePreview);
							} else {
								// The denial toast's wording depends on the selected team's own
								// accessLevel (restricted or private), not on the loaded
								// conversation.
								if(teamEntry.accessLevel.equalsIgnoreCase(PrefKeys.ACCESS_RESTRICTED)){
									Toast.makeText(activityRef.get(), String.format(getString(StringIds.no_access_format),getString(StringIds.restricted_team)), Toast.LENGTH_LONG).show();
								}else{
									Toast.makeText(activityRef.get(), String.format(getString(StringIds.no_access_format),getString(StringIds.private_team)), Toast.LENGTH_LONG).show();
								}
							}
						}
						// The selection maps are cleared whether the preview opened or access was
						// denied, but selectedTarget keeps its value.
						ChatDataManager.textMapA.clear();
						ChatDataManager.textMapB.clear();
					}
				} else {
					// With no target, the prompt follows the file count: exactly 1 file gives the
					// singular message, and any other count the plural one.
					if (capturedList.size() == 1) {
						Utility.showToast(activityRef.get(), getString(StringIds.select_target_for_file), Toast.LENGTH_LONG);
					} else {
						Utility.showToast(activityRef.get(), getString(StringIds.select_target_for_files), Toast.LENGTH_LONG);
					}
				}
			} else {
				// Send (text mode): airplane mode with no connection posts what -1, a plain lack
				// of connection posts what 2, and both return before anything is sent.
				if (btnTag == StringIds.send) {
					boolean hasConnectivity = Utility.isNetworkConnected2(getApplicationContext());
					if (Utility.isAirplaneModeOn(getApplicationContext()) && !hasConnectivity) {
						String warnMsg = getString(StringIds.airplane_mode_on) + " " + getString(StringIds.turn_off_airplane_mode);
						Message warnMsgObj = uiHandler.obtainMessage(-1, -162, 1, warnMsg);
						uiHandler.sendMessage(warnMsgObj);
						return;
					}
					if (!hasConnectivity) {
						Message warnMsgObj = uiHandler.obtainMessage(2, -168, -168);
						uiHandler.sendMessage(warnMsgObj);
						return;
					}
					// When selectedTarget is null, nothing happens and no message is shown.
					if (selectedTarget != null) {
						if (selectedTarget.level == 0) {
							Colleague colEntry = (Colleague) selectedTarget;
							String convName = colEntry.alias;
							// A colleague without an alias has no conversation yet, so only a
							// create request is made here. Text is sent from
							// handleServerResponse's 261 branch when a response carries a Folder.
							if (convName == null) {
								String colleagueId = colEntry.name;
								showProgress();
								RequestUtility.createConversation(activityRef.get(), colleagueId, "", "", "", 1, "", "", "", ChatDataManager.engageComm);
							} else {
								showProgress();
								ConversationCache chatCache = ConversationCache.getInstance();
								conversation = chatCache.getConversation(convName);
								if (conversation == null) {
									// A one-to-one chat is created in the cache with the
									// colleague's and the current user's ids and marked as not a
									// group.
									conversation = chatCache.addChat2(convName, new String[] { colEntry.name, Engage.CURRENT_USER_ID }, getApplicationContext(), true, true, colEntry != null ? colEntry.userName : "");
									conversation.isGroup = false;
								}
								sendSharedText(sharedText, convName, false);
							}
						} else if (selectedTarget.level == 1) {
							boolean hasAccess=true;
							Folder teamEntry = (Folder) selectedTarget;
							String convName = teamEntry.name;
							// When accessLevel is set, the team folder itself becomes the
							// conversation, and allowMembers is not considered in this check.
							if(teamEntry.accessLevel.length() != 0){
								conversation = teamEntry;
								boolean isOwner = teamEntry.ownerId != null && teamEntry.ownerId.equals(Utility.getFelixId(activityRef.get()));
								hasAccess = (Utility.isSystemUser(activityRef.get())) || teamEntry.accessLevel.equalsIgnoreCase(PrefKeys.ACCESS_OPEN) || (teamEntry.accessLevel.equalsIgnoreCase(PrefKeys.ACCESS_RESTRICTED) && (isOwner));	
							}else{
								ConversationCache chatCache = ConversationCache.getInstance();
								conversation = chatCache.getConversation(convName);
								if (conversation == null) {
									SQLiteDatabase db = null;
									try {
										DatabaseHelper2 oh = new DatabaseHelper2(activityRef.get());
										db = oh.getReadableDatabase();
										conversation = ConversationTable.loadConversation(db, activityRef.get(), teamEntry.name);
									} catch (Exception e) {
										ErrorLogger.log(e);
									} finally {
										if (db != null) {
											db.close();
										}
									}
								}
								
								// An unknown team conversation is cached from the selected folder,
								// marked as a group and allowed.
								if (conversation == null) {
									conversation = (Folder) selectedTarget;
									conversation.isGroup = true;
									ConversationCache chatCache1 = ConversationCache.getInstance();
									chatCache1.putConversation(conversation, activityRef.get(), false);
									hasAccess = true;
								} else {
									boolean isOwner = conversation.ownerId != null && conversation.ownerId.equals(Utility.getFelixId(activityRef.get()));
									hasAccess = (Utility.isSystemUser(activityRef.get())) || conversation.accessLevel.equalsIgnoreCase(PrefKeys.ACCESS_OPEN) || (conversation.accessLevel.equalsIgnoreCase(PrefKeys.ACCESS_RESTRICTED) && (isOwner));
								}
							}
							if (hasAccess) {
								showProgress();
								sendSharedText(sharedText, convName, true);
							} else {
								if(teamEntry.accessLevel.equalsIgnoreCase(PrefKeys.ACCESS_RESTRICTED)){
									Toast.makeText(activityRef.get(), String.format(getString(StringIds.no_access_format),getString(StringIds.restricted_team)), Toast.LENGTH_LONG).show();
								}else{
									Toast.makeText(activityRef.get(), String.format(getString(StringIds.no_access_format),getString(StringIds.private_team)), Toast.LENGTH_LONG).show();
								}
							}
						} else {
							// Reached only for a target whose level is neither 0 nor 1.
							Utility.showToast(activityRef.get(), getString(StringIds.invalid_target), Toast.LENGTH_LONG);
						}
					}
				}
			}
		}
	}

	/**
	 * Closes the share screen: clears isMinimized, finishes and applies the exit transition. Back,
	 * home, errors and completion all end here.
	 */
	final void checkTermsOfService() {
		isMinimized = false;
		finish();
		UiUtils.applyExitTransition(activityRef.get());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen, and the item is still passed on to the superclass.
		if (item.getItemId() == android.R.id.home) {
			checkTermsOfService();
		}
		return super.onOptionsItemSelected(item);
	}

	private Intent createPreviewIntent() {
		return new Intent(activityRef.get(), AttachmentPreviewActivity.class);
	}

	@Override
	protected final RequestCallback getRequestCallback() {
		return ChatDataManager.engageComm;
	}

	/**
	 * Cached responses are ignored. On failure the dialog is dismissed unless suppressed: id 256
	 * goes to the team list with arg2 4 and the body, and id 12 rolls back the pending message and
	 * toasts the body. On success, 256 and 12 post arg2 3, 261 starts the delayed one-to-one send,
	 * and 423 and 424 forward the request tag to the tabs.
	 */
	@Override
	public final Response2 handleServerResponse(HttpRequest2 apiCall) {
		Response2 svrResult = super.handleServerResponse(apiCall);
		// apiCall.requestCode holds the request id that the branches below compare.
		int originalRequestId = apiCall.requestCode;
		if (!svrResult.fromCache) {
			if (svrResult.failed) {
				if (progressDialog != null && !dialogSuppressed) {
					progressDialog.dismiss();
				}
				String respBody = svrResult.body;
				if (originalRequestId == 256) {
					isSending = false;
					Message msg = uiHandler.obtainMessage(1, originalRequestId, 4, respBody);
					uiHandler.sendMessage(msg);
				} else if (originalRequestId == 12) {
					// Rolls back the failed message carried in the request tag: marks it deleted,
					// removes it by name from the conversation, points cover at the last remaining
					// item and syncs the change on ShareSyncThread2.
					ChatMessage pendingMsg = (ChatMessage) apiCall.tag;
					if (conversation != null) {
						pendingMsg.isDeleted = true;
						conversation.items.remove(pendingMsg.name);
						if (conversation.items.size() > 0) {
							conversation.cover = conversation.items.get(conversation.items.size() - 1);
						}
						ShareSyncThread2 sTh = new ShareSyncThread2(this, pendingMsg);
						sTh.start();
					}
					Message msg = uiHandler.obtainMessage(1, originalRequestId, 4, respBody);
					uiHandler.sendMessage(msg);
				}
			} else {
				if (originalRequestId == 256) {
					isSending = false;
					if (progressDialog != null && !dialogSuppressed) {
						progressDialog.dismiss();
					}
					Message msg = uiHandler.obtainMessage(1, originalRequestId, 3);
					uiHandler.sendMessage(msg);
				} else if (originalRequestId == 12) {
					if (progressDialog != null && !dialogSuppressed) {
						progressDialog.dismiss();
					}
					Message errMsg = uiHandler.obtainMessage(1, originalRequestId, 3, "");
					uiHandler.sendMessage(errMsg);
				} else {
					switch (originalRequestId) {
						case 261:
							// Only a Folder tag with a non-empty name is accepted. It becomes the
							// conversation, and sharedText is sent as a one-to-one chat.
							if (apiCall.tag != null && apiCall.tag instanceof Folder) {
								String convName = ((Folder) apiCall.tag).name;
								if (convName != null && convName.length() != 0) {
									conversation = ((Folder) apiCall.tag);

									Message msg = uiHandler.obtainMessage(1, originalRequestId, 3);
									uiHandler.sendMessage(msg);
									showProgress();
									sendSharedText(sharedText, convName, false);
									new StringBuilder("gotResponse START_CONVERSATION 2").append(convName).append(conversation);
								}
							}
							break;
						case 423:
						case 424:
							Message msg = uiHandler.obtainMessage(1, originalRequestId, 3, apiCall.tag);
							uiHandler.sendMessage(msg);
							new StringBuilder("gotResponse START_CONVERSATION 2").append(svrResult.headers);
							break;
						default:
							break;
					}
				}
			}
		}
		return apiCall.response;
	}

	/**
	 * Routes uiHandler messages. For what 1, arg1 256 and 423 go to the team list fragment (index
	 * 0) and 424 to the colleague fragment (index 1). For arg1 12, arg2 4 only toasts, while arg2
	 * 3 makes sure the conversation is cached, toasts and closes the screen. Other what 1 values
	 * are dropped; what 2 with arg1 4 toasts msg.obj.
	 */
	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			if (msg.arg1 == 256) {
				TeamListFragment listFrag = (TeamListFragment) pagerAdapter.getItem(0);
				if (listFrag != null) {
					listFrag.handleMessage(msg);
				}
			} else if (msg.arg1 == 423) {
				TeamListFragment listFrag = (TeamListFragment) pagerAdapter.getItem(0);
				if (listFrag != null) {
					listFrag.handleMessage(msg);
				}
			} else if (msg.arg1 == 424) {
				ColleagueTeamFragment collFrag = (ColleagueTeamFragment) pagerAdapter.getItem(1);
				if (collFrag != null) {
					collFrag.onTeamUpdate(msg);
				}
			} else if (msg.arg1 == 12) {
				if (msg.arg2 == 4) {
					String msgStr = (String) msg.obj;
					if (msgStr != null && msgStr.trim().length() > 0) {
						Toast.makeText(activityRef.get(), msgStr, Toast.LENGTH_LONG).show();
					}
				} else if (msg.arg2 == 3) {
					// The conversation is added to the cache only when its name is set and the
					// cache holds no entry under that name.
					if (conversation != null) {
						if (conversation.name != null) {
							ConversationCache chatCache1 = ConversationCache.getInstance();
							Folder existingChat = chatCache1.getConversation(conversation.name);
							if (existingChat == null) {
								ConversationCache chatCache = ConversationCache.getInstance();
								chatCache.putConversation(conversation, activityRef.get(), true);
							}
						}
					}
					String msgStr = (String) msg.obj;
					if (msgStr != null && msgStr.trim().length() > 0) {
						Toast.makeText(activityRef.get(), msgStr, Toast.LENGTH_LONG).show();
					}
					checkTermsOfService();
				} else {
					super.handleMessage(msg);
				}
			}
		} else if (msg.what == 2) {
			if (msg.arg1 == 4) {
				String connMsg = (String) msg.obj;
				Utility.showToast(activityRef.get(), connMsg, Toast.LENGTH_LONG);
			} else {
				super.handleMessage(msg);
			}
		} else {
			super.handleMessage(msg);
		}
	}

	/**
	 * Builds the screen once the service is up, then registers the conversation listeners and the
	 * ready listener.
	 */
	@Override
	public final void onServiceStartCompleted2() {
		super.onServiceStartCompleted2();
		setupPopup();
		registerConversationListener();
		registerPushListener();
	}

	private File getCacheFile(String meta) {
		File cacheDir = new File(getResources().getString(StringIds.temp_folder_path));
		File cacheFile = new File(cacheDir, meta);
		if (!isInsideFolder(cacheDir, cacheFile)) {
			return null;
		}
		if (!cacheFile.exists()) {
			cacheFile.mkdirs();
		}
		return cacheFile;
	}

	/**
	 * Copies the content at sourceUri into the temp folder under filename and returns the absolute
	 * path. It returns "" when the name resolves outside that folder or when any step throws.
	 */
	public final String copyUriToFile(Uri sourceUri, String filename) {
		try {
			// copy to tmp
			File tempFolder = new File(getResources().getString(StringIds.temp_folder_path));
			File targetFile = new File(tempFolder, filename);
			if (!isInsideFolder(tempFolder, targetFile)) {
				return "";
			}

			// mkdirs followed by delete leaves the parent folders created and the target path
			// free; an existing file with that name is removed before the copy.
			if (!targetFile.exists()) {
				targetFile.mkdirs();
			}

			if (targetFile.exists()) {
				targetFile.delete();
			}
			InputStream inputStream = null;
			OutputStream outputStream = null;
			try {
				inputStream = getContentResolver().openInputStream(sourceUri);
				int nextCount;
				int bufSize = inputStream.available();

				outputStream = new FileOutputStream(targetFile, false);
				// available() may report 0; an empty buffer would never reach end of stream
				byte[] buffer = new byte[bufSize > 0 ? bufSize : 8192];

				while ((nextCount = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, nextCount);
				}
				outputStream.flush();
			} finally {
				try {
					if (outputStream != null) {
						outputStream.close();
					}
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
				}
			}
			return targetFile.getAbsolutePath();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return "";
	}

	/**
	 * Canonical paths resolve ".." and links before the prefix test. With folder /data/tmp, the
	 * name "../x" becomes /data/x and fails the test. The prefix ends in a separator, so
	 * /data/tmpx/y is rejected and the folder itself never matches. An empty folder path means the
	 * root, and an IOException gives false.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			File base = folder.getPath().length() == 0 ? new File(File.separator) : folder;
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return filePath.startsWith(prefix);
		} catch (IOException e) {
			ErrorLogger.log(e);
			return false;
		}
	}

	private String getUriExtension(Uri fileUri) {
		String extension;
		if (fileUri.getScheme().equals("content")) {
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			extension = mime.getExtensionFromMimeType(getContentResolver().getType(fileUri));
		} else {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
				extension = MimeTypeMap.getFileExtensionFromUrl(Utility.getFileUri(activityRef.get(), new File(fileUri.getPath())).toString());
			} else {
				extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(fileUri.getPath())).toString());
			}
		}
		return extension.toLowerCase();
	}

	/**
	 * Maps a URL's extension, lowercased, to a MIME type, so ".../clip.MP4" gives "video/mp4". It
	 * returns null when no type is known.
	 */
	public static String onPlaybackAction(String url) {
		String fileExt = MimeTypeMap.getFileExtensionFromUrl(url);
		if (fileExt != null) {
			return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt.toLowerCase());
		}
		return null;

	}

	@Override
	protected void onDestroy() {
		// Clears the captured files and dismisses the dialog before the superclass tears the
		// activity down.
		capturedList.clear();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Listeners are registered only while PushService.running is true; onStop removes them
		// again.
		if (PushService.running) {
			registerConversationListener();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		ChatDataManager.setModelListener(null);
		PushService pushSvc = PushService.getInstance();
		if (pushSvc != null) {
			pushSvc.removeImListener(activityRef.get());
		}
	}

	/**
	 * Finds the field if needed. The watcher is removed while the text is cleared so that the
	 * clearing does not reach it. Input is left disabled, and a touch listener is installed last.
	 */
	final void resetInputField() {
		if (messageEditText == null) {
			resetModes();
		}
		messageEditText.removeTextChangedListener(textWatcher);
		messageEditText.setText("");
		messageEditText.addTextChangedListener(textWatcher);
		setInputEnabled(false);
		messageEditText.setOnTouchListener(new TeamShareTouchListener(this));
	}

	/**
	 * Cursor and both focus flags always move together; nothing happens before the field is found.
	 */
	public final void setInputEnabled(boolean isEnabled) {
		if (messageEditText != null) {
			messageEditText.setCursorVisible(isEnabled);
			messageEditText.setFocusable(isEnabled);
			messageEditText.setFocusableInTouchMode(isEnabled);
		}
	}

	private void sendToCurrentFragment(String searchQuery) {
		Fragment currentFrag = pagerAdapter.getItem(viewPager.getCurrentItem());
		if (currentFrag instanceof TeamListFragment) {
			((TeamListFragment) currentFrag).filterItems(searchQuery);
		} else {
			((ColleagueTeamFragment) currentFrag).filterList(searchQuery);
		}
	}

	/**
	 * Sends text as a chat message to convName and does nothing for null text. The message id is
	 * the current time in milliseconds, and the body is the text's bytes in the platform default
	 * charset.
	 */
	private void sendSharedText(String text, String convName, boolean isGroup) {
		if (text != null) {
			long ts = System.currentTimeMillis();
			ChatMessage msgObj = new ChatMessage(Engage.CURRENT_USER_ID, String.valueOf(ts), text.getBytes(), (byte) 0, (byte) 1, ts, Engage.APP_ID);
			msgObj.formattedTime = DateTimeUtils.getRelativeTime(msgObj.timestamp);
			AnalyticsTracker.trackEvent("share_user/group_list", "conversation", "messages_stats", "shared_from_other_app");
			if (msgObj.messageType != 0) {
				msgObj.isMedia = true;
			}
			// The message is added to the conversation locally only when SYNC_ENABLED is false,
			// but cover is updated either way.
			if (conversation != null) {
				msgObj.conversation = conversation;
				if (!Engage.SYNC_ENABLED) {
					conversation.addMessage(msgObj);
				}
				conversation.cover = msgObj;
			}
			// Only "&" is escaped before sending; "a & b" becomes "a &amp; b".
			text = text.replaceAll("&", "&amp;");
			// Message types 1, 3 and 5 map to the letters T, D and R with the control flag true;
			// every other type gets an empty letter and false.
			String peerName;
			boolean chatCtrlPresent;
			if (msgObj.messageType == 1) {
				peerName = "T";
				chatCtrlPresent = true;
			} else if (msgObj.messageType == 3) {
				peerName = "D";
				chatCtrlPresent = true;
			} else if (msgObj.messageType != 5) {
				peerName = "";
				chatCtrlPresent = false;
			} else {
				peerName = "R";
				chatCtrlPresent = true;
			}
			if (msgObj.messageType != 0) {
				msgObj.isMedia = true;
			}

			// The attribute order is fixed: message type, conversation, sender, "groupchat" or
			// "chat", message id, app id, escaped text, control flag, letter, and attachment name
			// or "". msgObj was built before escaping, so the local copy keeps the raw "&".
			String[] attrs = {
					Engage.MESSAGE_TYPE,
					convName,
					Engage.CURRENT_USER_ID,
					isGroup?"groupchat":"chat",
					msgObj.name,
					Engage.APP_ID,
					text,
					(chatCtrlPresent ? "true" : "false"),
				peerName,msgObj.attachment != null?msgObj.attachment.name:""};
			new StringBuilder("sendMessage() msgObj.id ").append(msgObj.name);

			Utility.sendChatMessage(attrs, msgObj, (ActivityContext) activityRef.get());
		}
	}

	private void sendMessageObject(String text, ChatMessage message, String convName, boolean isGroup) {
		String peerName;
		boolean chatCtrlPresent;
		if (message.messageType == 1) {
			peerName = "T";
			chatCtrlPresent = true;
		} else if (message.messageType == 3) {
			peerName = "D";
			chatCtrlPresent = true;
		} else if (message.messageType != 5) {
			peerName = "";
			chatCtrlPresent = false;
		} else {
			peerName = "R";
			chatCtrlPresent = true;
		}
		if (message.messageType != 0) {
			message.isMedia = true;
		}
		String[] attrs = {
				Engage.MESSAGE_TYPE,
				convName,
				Engage.CURRENT_USER_ID,
				isGroup?"groupchat":"chat",
				message.name,
				Engage.APP_ID,
				text,
				(chatCtrlPresent ? "true" : "false"),
				peerName,(message.attachment != null?message.attachment.name:"")};
		new StringBuilder("sendMessage() msgObj.id ").append(message.name);
		Utility.sendChatMessage(attrs, message, (ActivityContext) activityRef.get());
	}

	@Override
	protected void onResume() {
		// Listener and field setup run only when a PushService instance exists.
		super.onResume();
		PushService pushSvc = PushService.getInstance();
		if (pushSvc != null) {
			registerPushListener();
			resetInputField();
		}
	}

	private void registerPushListener() {
		// Paired with onPause, which clears the ready listener.
		ChatDataManager.setReadyListener(activityRef.get());
	}

	private void registerConversationListener() {
		PushService pushSvc = PushService.getInstance();
		if (pushSvc != null) {
			// Sets both the push IM listener and the model listener; onStop undoes both.
			pushSvc.imListener = activityRef.get();
			ChatDataManager.setModelListener(activityRef.get());
		}
	}

	/**
	 * For a message in the current conversation: marks it deleted, removes it, moves cover to the
	 * last remaining item, syncs on ShareSyncBackupThread, then posts 12/4 so handleMessage only
	 * toasts the message_sent text. Messages for other conversations are ignored.
	 */
	@Override
	public final void onModel(ChatMessage msgObj) {
		if (msgObj != null) {
			if (msgObj.conversation != null) {
				if (msgObj.conversation.name != null) {
					if (conversation != null && conversation.name != null && msgObj.conversation.name.equals(conversation.name)) {
						if (conversation != null) {
							msgObj.isDeleted = true;
							conversation.items.remove(msgObj.name);
							if (conversation.items.size() > 0) {
								conversation.cover = conversation.items.get(conversation.items.size() - 1);
							}
							ShareSyncBackupThread sTh = new ShareSyncBackupThread(this, msgObj);
							sTh.start();
						}
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						Message msg = uiHandler.obtainMessage(1, 12, 4, getResources().getString(StringIds.message_sent));
						uiHandler.sendMessage(msg);
					}
				}
			}
		}
	}

	@Override
	public final void onParams(HashMap params) {
		try {
			new StringBuilder("gotPush() BEGIN ").append(params);
			getSharedPreferences(PrefKeys.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
			if (params != null) {
				if (params.containsKey("pushType")) {
					int pushType = (Integer) params.get("pushType");
					// Push type 9 posts 12/3, which caches the conversation, toasts and closes.
					// Type -1 with code CONV_003 for a cached conversation named in "from" posts
					// 256/4 to the team list. Any cast or lookup failure is logged.
					switch (pushType) {
						case 9: {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							Message msg = uiHandler.obtainMessage(1, 12, 3, getResources().getString(StringIds.push_notice));
							uiHandler.sendMessage(msg);
							break;
						}
						case -1: {
							if (params.containsKey("code")) {
								String code = (String) params.get("code");
								if (code.equalsIgnoreCase("CONV_003")) {
									String to = (String) params.get("from");
									ConversationCache chatCache3 = ConversationCache.getInstance();
									Folder conv = chatCache3.getConversation(to);
									if (conv != null) {
										if (progressDialog != null) {
											progressDialog.dismiss();
										}
										Message msg = uiHandler.obtainMessage(1, 256, 4, getString(StringIds.conversation_error));
										uiHandler.sendMessage(msg);
									}
								}
							}
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 2 closes the screen and stores the opposite of isMinimized; when it was false, it
		// also resets the passcode flag and may start a sync thread. It then returns without
		// calling the superclass.
		if (resultCode == requestCodePreview) {
			checkTermsOfService();
			SharedPreferences prefs = getSharedPreferences(PrefKeys.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			if (isMinimized) {
				new StringBuilder("onPause()  : storing min val as false.... for ").append(this);
				editor.putBoolean("isMinimized", false);
			} else {
				new StringBuilder("onPause()  : storing min val as true.... for ").append(this);
				editor.putBoolean("isMinimized", true);
				editor.putBoolean("isPasscodeScreenShown", false);
				if (Engage.SYNC_ENABLED) {
					Utility.startSyncThread(contextRef.get());
				}
			}
			isMinimized = false;
			editor.commit();
			return;
		} else if (resultCode == requestCodeCaptured) {
			capturedList.clear();
			capturedList.addAll((ArrayList) data.getSerializableExtra("captured_list"));
			if (capturedList.size() <= 0) {
				checkTermsOfService();
				SharedPreferences prefs = getSharedPreferences(PrefKeys.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				if (isMinimized) {
					new StringBuilder("onPause()  : storing min val as false.... for ").append(this);
					editor.putBoolean("isMinimized", false);
				} else {
					new StringBuilder("onPause()  : storing min val as true.... for ").append(this);
					editor.putBoolean("isMinimized", true);
					editor.putBoolean("isPasscodeScreenShown", false);
					if (Engage.SYNC_ENABLED) {
						Utility.startSyncThread(contextRef.get());
					}
				}
				editor.commit();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Uses the last path segment, or the whole string when there is no "/". A name without a dot
	 * becomes a timestamp plus the MIME subtype, so ".../images/42" with "image/jpeg" gets a
	 * timestamped name ending ".jpeg".
	 */
	static String buildFileName(String fileUri, String mimeType) {
		// adding filename with content type
		String fileName = fileUri.substring(fileUri.lastIndexOf("/") + 1);
		if (fileName.indexOf(".") == -1) {
			String type = mimeType.substring(mimeType.indexOf("/") + 1);
			long ts = System.currentTimeMillis();
			fileName = DateTimeUtils.formatUnderscoreTimeMillis(ts) + "." + type;
		}
		return fileName;
	}
}
