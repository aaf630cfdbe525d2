/*
 * Shows a screen, opened from a chat notification, where the user can reply to a conversation or
 * open the app. The layout is built only once PushService is running, either straight from
 * onCreate or later from onServiceStartCompleted2. populateMessageList then passes the launching
 * intent to onNewIntent, which looks up the conversation in ConversationCache, labels the views
 * and cancels the notification. A reply adds a local ChatMessage to the conversation, queues an
 * HttpRequest on TransactionQManager and closes the screen.
 * ChatDataManager.replyingFromNotification is set true when a reply is sent and reset in
 * onDestroy.
 */
package com.ms.engage.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.Engage;
import com.ms.engage.communication.EngageCommunicator;
import com.ms.engage.communication.PushService;
import com.ms.engage.communication.RequestDataBuilder;
import com.ms.engage.utils.Utility;

import java.lang.ref.WeakReference;

import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.ConversationCache;
import unnamed.Folder;
import unnamed.HttpRequest;
import unnamed.RequestCallback;
import unnamed.TransactionQManager;

public class CustomNotification extends EngageBaseActivity implements View.OnClickListener {
	
	private static final String TAG9 = CustomNotification.class.getSimpleName();

	/** The reply button. */
	Button replyButton;

	/** The reply edit text. */
	private EditText replyEditText;

	/** The context. */
	protected WeakReference<CustomNotification> activityRef;

	private ChatMessage pendingRequest;

	/** The conversation. */
	private Folder conversation;

	private String messageId;

	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and before populateMessageList sets the content view,
		// because a window feature can only be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		activityRef = new WeakReference<>(this);

		prefs = getSharedPreferences(com.ms.engage.utils.PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);

		// While the service is not running the screen stays empty, until onServiceStartCompleted2
		// calls populateMessageList.
		if (PushService.running) {
			populateMessageList();
		}
	}
	
	/** The app id. */
	private String appId;

	/** The sender id. */
	private String senderId;

	/** The conv id. */
	private String convId;

	/**
	 * Reads the same extras as onNewIntent. Unlike onNewIntent, it returns right after finish()
	 * when the conversation is missing and never cancels the notification. replyButton must
	 * already be found, since the last line dereferences it.
	 */
	private void readIntent(Intent intent) {
		messageId = intent.getStringExtra("messageId");
		convId = intent.getStringExtra("convId");
		ConversationCache.getInstance();
		conversation = ConversationCache.getConversation(convId);
		appId = intent.getStringExtra("appId");
		senderId = intent.getStringExtra("senderId");
		notifyId = intent.getIntExtra("notifyId", 0);

		if (conversation == null) {
			finish();
			return;
		}

		((TextView) findViewById(com.ms.engage.ViewIds2.conversation_name)).setText(" " + conversation.name2);

		findViewById(com.ms.engage.ViewIds2.open_app_button).setOnClickListener(this);

		if (!appId.equalsIgnoreCase("OfficeChat"))
			((TextView) findViewById(com.ms.engage.ViewIds2.open_app_button))
					.setText(getString(com.ms.engage.StringIds.open_text) + " " + getString(com.ms.engage.StringIds.app_name));

		replyButton.setOnClickListener(this);
	}

	private int notifyId=0;
	
	/**
	 * Cancels the notification whose id came in the notifyId extra; when that extra is absent the
	 * id is 0.
	 */
	private void populateNotificationList(){
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notifyId);
	}
	
	/** The target package. */
	private String targetPackage="";

	@Override
	public void onClick(View v) {
		if (v.getId() == com.ms.engage.ViewIds2.reply_button) {
			boolean networkConnected = Utility.isNetworkConnected2(getApplicationContext());
			String txt = replyEditText.getText().toString().trim();
			
			if (networkConnected) {
				// The flag stays true until onDestroy clears it.
				ChatDataManager.replyingFromNotification = true;
				
				String [] message;
				// Both branches send an eight-field array that differs only in its second field:
				// "0" for a read-only conversation and senderId otherwise. The reply text is not
				// in this array; it travels in the queued request below.
				if (conversation.readOnly) {
				message = new String[] {
						Engage.felixId,
						"0",
						"", "F", "",

						conversation.id, "", "false" };
				com.ms.engage.utils.RequestUtility.sendHttpsMessageNoContext(
						message, ChatDataManager.engageComm);
				}else {
				message = new String[] { Engage.felixId,
						senderId,
						"", "F", "", conversation.id, "", "false" };
			
			com.ms.engage.utils.RequestUtility.sendHttpsMessageNoContext(
					message, ChatDataManager.engageComm);
				}

				// A single clock reading supplies both the id string and the timestamp, so if date
				// is 1234 the message gets "1234" and 1234L.
				long date = System.currentTimeMillis();
				ChatMessage lastMessage = new ChatMessage(Engage.userName,
						String.valueOf(date), txt.getBytes(),
						(byte) 0, (byte) 1, Long.parseLong(String
								.valueOf(date)), Engage.domain);
				lastMessage.formattedTime = com.ms.engage.utils.DateTimeUtils
						.getRelativeTime(lastMessage.timestamp);
				
				lastMessage.conversation = conversation;

				// The message becomes the cover, is added and sets the last activity before the
				// request is even queued, so the conversation shows the reply at once.
				conversation.cover = lastMessage;
				conversation.addMessage(lastMessage);

				conversation.updateLastActivity(lastMessage.timestamp);
				// Index 1 (convId) and index 4 (the message id) are reused in the HttpRequest
				// below. Only "&" is escaped: "a&b" becomes "a&amp;b".
				String[] requestParams = new String[] {
						Engage.felixId,
						convId,
						Engage.userName,
						conversation != null && !conversation.readOnly ? "chat" : "groupchat",
								lastMessage.id,
								Engage.domain,
								txt.replaceAll("&", "&amp;"),
								"false",
								"",
								"",
								"true" };

				com.ms.engage.utils.AnalyticsTracker.logEvent("NA",
						"conversation", "messages_stats",
						"replied_from_notif");

				ChatMessage msg2 = pendingRequest;
				EngageCommunicator callback = ChatDataManager.engageComm;
				String HOST_URL = com.ms.engage.utils.PrefKeys.SERVER_URL;
				
				// The URL is SERVER_URL with "httpsMessaging" appended. RequestDataBuilder builds
				// the body from requestParams with code -210, where the type is "chat" for a
				// conversation that is not read-only and "groupchat" otherwise.
				String HOST_URL1 = HOST_URL + "httpsMessaging";
				String requestData = RequestDataBuilder.getInstance().build(-210, requestParams);
				// Besides the two reused fields, the request carries the user name, felixId and
				// the built body, and its responses go to ChatDataManager.engageComm.
				HttpRequest item = new HttpRequest(1, "POST", HOST_URL1, Utility.getSessionCookie(), 12, new String[]{Engage.userName, Engage.felixId, requestData, requestParams[1], requestParams[4]}, callback, null, msg2, 1);
				TransactionQManager.getInstance().addToPrimaryQueue(item);
			// The screen closes right after queuing and never waits for the response.
			finish();
			}
			else {
				// Without a network the typed text is dropped and the screen closes after the
				// toast.
				Toast.makeText(this,
						getString(com.ms.engage.StringIds.no_network_connection), Toast.LENGTH_LONG).show();
				finish();
			}
		}else if (v.getId() == com.ms.engage.ViewIds2.open_app_button) {
			// OfficeChat, in any case, targets the com.ms.officechat package; any other appId
			// launches this app's own package.
			if(appId.equalsIgnoreCase("OfficeChat"))
				targetPackage = "com.ms.officechat";
			else
				targetPackage = getPackageName();
			
			finish();
			Intent launchIntent = getPackageManager().getLaunchIntentForPackage(targetPackage);
			// If the target package has no launch intent, nothing starts, and the screen has
			// already finished.
			if (launchIntent != null) {
				// NEW_TASK together with CLEAR_TASK starts the target in a fresh task and clears
				// any activities already in that task.
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(launchIntent);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		ChatDataManager.replyingFromNotification = false;
	}

	protected final RequestCallback getSession() {
		return ChatDataManager.engageComm;
	}

	/**
	 * This writes false, but onResume runs right after and writes true, so while the screen is in
	 * the foreground the stored isMinimized is true.
	 */
	@Override
	protected void onStart() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isMinimized", false);
		editor.commit();
		super.onStart();
	}
	
	/**
	 * Finds the reply views.
	 */
	private void initReplyViews() {
		
		replyEditText = (EditText) findViewById(com.ms.engage.ViewIds2.reply_edit_text);
		replyButton = (Button) findViewById(com.ms.engage.ViewIds2.reply_button);
	}
	
	/**
	 * Performs the same steps as the end of populateMessageList. The button starts disabled with
	 * the disabled background, and the NotificationTextWatcher, given this activity, reacts to
	 * text changes. initReplyViews must run first.
	 */
	private void initReplyButton() {
		
		replyButton.setEnabled(false);
		replyButton.setBackgroundResource(com.ms.engage.ViewIds.reply_button_disabled);

		replyEditText.addTextChangedListener(new NotificationTextWatcher(this));

	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isMinimized", true);
		editor.commit();
	}
	
	private void populateMessageList() {

		// Order matters here: the layout must exist and replyButton must be found before
		// onNewIntent sets listeners and labels on them.
		setContentView(com.ms.engage.ResourceIds.custom_notification);
		replyEditText = (EditText) findViewById(com.ms.engage.ViewIds2.reply_edit_text);
		replyButton = (Button) findViewById(com.ms.engage.ViewIds2.reply_button);

		// Handles the intent that started the activity through the same path as a notification
		// delivered to a running instance.
		onNewIntent(getIntent());
		
		// Each call inflates a fresh layout. If both onCreate and onServiceStartCompleted2 reach
		// this method, the second run adds a watcher to a new EditText.
		replyButton.setEnabled(false);
		replyButton.setBackgroundResource(com.ms.engage.ViewIds.reply_button_disabled);
		replyEditText.addTextChangedListener(new NotificationTextWatcher(this));
	}

	@Override
	public final void onServiceStartCompleted2() {
		super.onServiceStartCompleted2();
		populateMessageList();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		
		messageId = intent.getStringExtra("messageId");
		convId = intent.getStringExtra("convId");
		ConversationCache.getInstance();
		conversation = ConversationCache.getConversation(convId);
		appId = intent.getStringExtra("appId");
		senderId = intent.getStringExtra("senderId");
		notifyId = intent.getIntExtra("notifyId", 0);

		// When no conversation is cached the screen finishes, but the notification below is still
		// cancelled.
		if (conversation == null) {
			finish();
		} else {
			((TextView) findViewById(com.ms.engage.ViewIds2.conversation_name)).setText(" " + conversation.name2);

			findViewById(com.ms.engage.ViewIds2.open_app_button).setOnClickListener(this);
			// For any appId other than OfficeChat, compared ignoring case, the button label
			// becomes the open text plus the app name; for OfficeChat the layout's own label is
			// kept.
			if (!appId.equalsIgnoreCase("OfficeChat"))
				((TextView) findViewById(com.ms.engage.ViewIds2.open_app_button))
						.setText(getString(com.ms.engage.StringIds.open_text) + " " + getString(com.ms.engage.StringIds.app_name));

			replyButton.setOnClickListener(this);
		}
		
		populateNotificationList();
	}
}
