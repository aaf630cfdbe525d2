package com.ms.engage.ui;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Message;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.ConnectivityHelper;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.TypingIndicatorHandler;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CameraPreview;
import com.ms.engage.widget.ChatCustomEditText;
import com.ms.engage.widget.ExpandAnimation;
import com.ms.engage.widget.FileCallback;
import com.ms.engage.widget.HeaderBar;
import com.ms.engage.widget.MACustomMultiAutoCompleteTextView;
import com.ms.engage.widget.WaveFormView;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.ColleagueCache;
import unnamed.ConversationCache;
import unnamed.Contact;
import unnamed.EndListener;
import unnamed.Folder;
import unnamed.FileItem;
import unnamed.Link;
import unnamed.LoadedListener;
import unnamed.MapReadyListener;
import unnamed.ModelCallback;
import unnamed.ModelListener;
import unnamed.RequestProcessor;
import unnamed.ResultCallback;
import unnamed.RunListener;
import unnamed.SelectListener;
import unnamed.ShowListener;
import unnamed.TickListener;
import unnamed.UpdateCallback;

public class MAComposeScreen extends EngageBaseActivity
		implements
			MediaRecorder.OnInfoListener,
			View.OnClickListener,
			ViewTreeObserver.OnGlobalLayoutListener,
			AdapterView.OnItemClickListener,
			UpdateCallback,
			TickListener,
			SelectListener,
			ModelCallback,
			StringCallback,
			OptionListener,
			FileCallback,
			LoadedListener,
			ModelListener,
			ShowListener ,
			MapReadyListener,
			EndListener ,
			RunListener ,
			ResultCallback {

	// --- Constants and current chat ---
	public static final int ACTIVITY_RESULT_CODE = 3001;
	public Folder conversation;
	public String chatId;
	public Contact chatItem;
	public final int MAX_ITEMS;
	protected final int MIN_ITEMS;
	protected static final int ACTIVITY_MODE = 1;

	// --- Runtime state ---
	protected WeakReference<MAComposeScreen> activityRef;
	protected boolean isActive;
	boolean hasFocus;
	protected boolean finishOnBack;
	protected boolean actionModeActive;
	boolean autoPlayVideo;
	private boolean ackPending;

	// --- Conversation / chat ---
	protected String conversationId;
	protected String colleagueFelixId;
	protected Contact selectedContact;
	protected ChatMessageAdapter2 messageAdapter;

	// --- Message selection ---
	ArrayList<Integer> selectedPositions;
	ArrayList<Integer> pendingPositions;
	ActionMode actionMode;

	// --- Print ---
	ArrayList<PrintJob> printJobs;

	// --- Members / Media panels ---
	MACustomMultiAutoCompleteTextView recipientInput;
	String searchQuery;
	boolean isLoaded;

	// --- Pending send state ---
	private String pendingMessage2;
	private int pendingAckType;

	// --- Attachment ---
	MediaRecorder mediaRecorder;
	File audioFile;
	EmptyRecyclerView messageList;
	ChatCustomEditText messageEditText;
	OptionsAdapter attachmentAdapter;
	ImageView attachButtonIcon;
	LottieAnimationView loadingAnimation;
	WebView webView;
	Camera camera;
	CameraPreview cameraPreview;
	Chronometer recordTimer;
	Drawable placeholderDrawable;
	private String attachmentName;
	private String attachmentPath;
	private String tempFileSize;
	private String tempFileDate;
	SeekBar playbackSeekBar;
	WaveFormView waveFormView;
	boolean isRecording;
	TextView durationText;

	// --- Drawer / UI ---
	private HeaderBar headerBarController;
	private MenuDrawer menuDrawer;
	private ListView optionsList;
	private TextView drawerTitle;
	private SimpleDraweeView avatarView;
	private TextView statusText;
	int scrollPosition;

	// --- Internal state ---
	private Dialog confirmDialog;
	private TypingIndicatorHandler inputHelper;
	private View contentView;
	private boolean isBroadcastMode;
	private int activeTab;

	@Override
	protected final void setDrawerContentView(int layoutResId) {
		menuDrawer = MenuDrawer.attach(activityRef.get(), 1, com.ms.engage.widget.menudrawer.Position.c);
		menuDrawer.setContentView(layoutResId);
		View drawerView = getLayoutInflater().inflate(ResourceIds.compose_drawer_menu, null);
		drawerTitle = (TextView) drawerView.findViewById(ViewIds2.drawer_title);
		avatarView = (SimpleDraweeView) drawerView.findViewById(ViewIds2.drawer_avatar);
		statusText = (TextView) drawerView.findViewById(ViewIds2.drawer_status);
		menuDrawer.setMenuView(drawerView);
		menuDrawer.setOnDrawerStateChangeListener(new DrawerStateListener(this));
		optionsList = (ListView) menuDrawer.findViewById(ViewIds2.drawer_options_list);
		optionsList.setOnItemClickListener(activityRef.get());
	}

	@android.support.annotation.RequiresApi(api = 19)
	private void setupPrintView() {
		WebView printView = new WebView(this);
		printView.setWebViewClient(new PrintWebViewClient(this));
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

	private void printWebView(WebView webView) {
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
		messageEditText.addTextChangedListener(new MessageTextWatcher(this));

		messageEditText.setOnClickListener(new MessageClickListener(this));

		messageEditText.setOnFocusChangeListener(new MessageFocusListener(this));

		messageEditText.setOnTouchListener(new MessageTouchListener(this));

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
							String other = Utility.firstWordOf(selectedContact.name);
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
					findViewById(ViewIds2.status_header_action).setOnClickListener(new VisibleStatusHeaderActionClickListener(this));
					findViewById(ViewIds2.status_header).setOnClickListener(new VisibleStatusHeaderClickListener(this));
					placeholderDrawable = vs2.getCompoundDrawables()[2];
					if (placeholderDrawable == null) {
						placeholderDrawable = getResources().getDrawable(ViewIds.ic_status_header_end);
					}
					findViewById(ViewIds2.status_header_text).setOnTouchListener(new VisibleStatusHeaderTouchListener(this, vs2));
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
					String other = Utility.firstWordOf(selectedContact.name);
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
			findViewById(ViewIds2.status_header_action).setOnClickListener(new StatusHeaderActionClickListener(this));
			findViewById(ViewIds2.status_header).setOnClickListener(new StatusHeaderClickListener(this));
			placeholderDrawable = vs.getCompoundDrawables()[2];
			if (placeholderDrawable == null) {
				placeholderDrawable = getResources().getDrawable(ViewIds.ic_status_header_end);
			}
			findViewById(ViewIds2.status_header_text).setOnTouchListener(new StatusHeaderTouchListener(this, vs));
		}

	}

	final void animateHeaderHide() {
		ExpandAnimation anim;
		anim = new ExpandAnimation(findViewById(ViewIds2.status_header),
				getResources().getInteger(android.R.integer.config_longAnimTime),
				1, activityRef.get());
		findViewById(ViewIds2.status_header).startAnimation(anim);
	}

	private Contact getOtherContact() {
		Contact result = null;
		if (conversation.members != null && !conversation.members.isEmpty()
				&& conversation.members.size() >= 2) {
			Link link = conversation.members.get(0);
			if (link.user.id.equals(Engage.currentUserId)) {
				link = conversation.members.get(1);
			}
			if (link.user != null) {
				ColleagueCache.getInstance();
				result = ColleagueCache.colleaguesById.get(link.user.id);
			}
		}
		return result;
	}

	private String getStatusText(Contact contact) {
		byte statusCode = contact.status;
		String statusMessage = contact.statusMessage;
		String firstName = Utility.firstWordOf(contact.name);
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

	private void setStatusIcon(Contact contact, ImageView imageView) {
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
					String other = Utility.firstWordOf(selectedContact.name);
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
			findViewById(ViewIds2.status_header_action).setOnClickListener(new ShownStatusHeaderActionClickListener(this));
			findViewById(ViewIds2.status_header).setOnClickListener(new ShownStatusHeaderClickListener(this));
			placeholderDrawable = vs.getCompoundDrawables()[2];
			if (placeholderDrawable == null) {
				placeholderDrawable = getResources().getDrawable(ViewIds.ic_status_header_end);
			}
			findViewById(ViewIds2.status_header_text).setOnTouchListener(new ShownStatusHeaderTouchListener(this, vs));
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
				showLoadingView();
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

	@Override
	public final void onServiceStartCompleted2() {
		super.onServiceStartCompleted2();
		initializeScreen();
		initChatScreen();
		onResumeWork();
	}

	// --- Selection / action mode helpers ---

	private void resetChatState() {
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
}
