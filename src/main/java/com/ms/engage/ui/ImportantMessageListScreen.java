/*
 * Shows the messages that ConversationCache.pendingMessages holds for one conversation id, and
 * drops entries when deletion replies arrive. Setup runs from onCreate when PushService.running is
 * set, and otherwise from onServiceStartCompleted2. Both paths call resetModes first, so convId,
 * conversation, adapter and toolbar exist before a GET with request id 445 is queued.
 * handleServerResponse turns each reply into a handler Message with what 1, arg1 the request id
 * and arg2 3 or 4. handleMessage then updates the list or shows errors. Replies with request id
 * 279 carry a map naming one message, which removeMessageFromList takes out of the cached list.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.AnalyticsTracker;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.recycler.DividerItemDecoration;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.ConversationCache;
import unnamed.Folder;
import unnamed.HttpRequest;
import unnamed.HttpRequest2;
import unnamed.RequestCallback;
import unnamed.RequestProcessor;
import unnamed.Response2;
import unnamed.TransactionQManager;

/**
 * Displays The List of Important Messages in Conversation
 */
public class ImportantMessageListScreen extends EngageBaseActivity implements View.OnClickListener
{
	/**
	 * Built in resetModes over the conversation looked up there; handleMessage builds it again if
	 * it is still null when a 445 success arrives.
	 */
	private FeedAdapter2 adapter;
	private EmptyRecyclerView recyclerView;
	protected LinearLayoutManager layoutManager;

	/**
	 * Set in resetModes and, when empty, in onServiceStartCompleted2; the request processor,
	 * adapter, toolbar and toasts all take the activity from it.
	 */
	protected WeakReference<ImportantMessageListScreen> activityRef;
	private ToolbarManager toolbarHelper;

	private static final String logTag = "ImportantMessageList";
	/**
	 * Read from the "convId" extra in resetModes. It keys both ConversationCache lookups and goes
	 * into the request URL and params, so it must be set before any request is built.
	 */
	String convId;

	/**
	 * Cleared to an empty string on each server reply and set to the response body when that reply
	 * failed.
	 */
	private String errorMessage;

	/**
	 * Cached conversation for convId; a successful 445 reply is forwarded to the handler only
	 * while this is non-null.
	 */
	private Folder conversation;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceIds.important_message_list);
		AnalyticsTracker.trackEvent("a_important_messaging_lis");
		// When the push service is not running yet, nothing is set up here.
		// onServiceStartCompleted2 builds the screen later and sends the important-messages request
		// from there.
		if(PushService.running){
			resetModes();
			// The dialog stays up until handleServerResponse hides it on a 445 reply that either
			// failed or succeeded with a non-null conversation.
			showProgressDialog();
			String[] params = {Engage.userId, convId};
			HttpRequest request;
			RequestProcessor proc = activityRef.get();
			String url = PrefKeys.apiBaseUrl+"conversations/"+convId+"/message/get_important_messages.json";
			// Request id 445 ties the reply to the branches in handleServerResponse and
			// handleMessage, and convId goes in as the request tag. Example: convId "c1" gives
			// apiBaseUrl + "conversations/c1/message/get_important_messages.json".
			request = new HttpRequest(1, "GET", url, Utility.getSessionCookie(), 445, params, getResponseCallback(), proc, convId, 1);
			TransactionQManager.getInstance().addToSecondaryQueue(request);
		}
	}
	/**
	 * Replies go through ChatDataManager.engageComm, the same callback InviteGuestUserActivity
	 * passes for its request.
	 */
	private RequestCallback getResponseCallback() {
		return ChatDataManager.engageComm;
	}

	/**
	 * Queues the same 445 request as onCreate. It relies on resetModes having set convId
	 * beforehand, as onServiceStartCompleted2 ensures.
	 */
	private void setupPopup()
	{
		showProgressDialog();
		String[] params = {Engage.userId, convId};
		HttpRequest request;
		RequestProcessor proc = activityRef.get();
		String url = PrefKeys.apiBaseUrl+"conversations/"+convId+"/message/get_important_messages.json";
		request = new HttpRequest(1, "GET", url, Utility.getSessionCookie(), 445, params, getResponseCallback(), proc, convId, 1);
		TransactionQManager.getInstance().addToSecondaryQueue(request);
	}
	private void resetModes()
	{
		activityRef = new WeakReference<>(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle == null){finish();}
		else {
			convId = bundle.getString("convId");
			conversation = ConversationCache.getInstance().getConversation(convId);
		}

		recyclerView = (EmptyRecyclerView) findViewById(ViewIds2.message_list);
		layoutManager		= new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setEmptyView(findViewById(ViewIds2.empty_list_view));
		recyclerView.addItemDecoration(new DividerItemDecoration(activityRef.get()));
		// The adapter is created before any items are known; the block below fills it from the
		// cache.
		adapter = new FeedAdapter2(activityRef.get(), recyclerView, conversation);
		recyclerView.setAdapter(adapter);
		recyclerView.setEmptyView(findViewById(ViewIds2.no_messages_view));

		// Whatever the cache already holds is shown at once, and a 445 success re-reads the same
		// entry later. A null or empty entry gives the adapter an empty list and shows
		// no_messages_view instead.
		ArrayList<ChatMessage> messages = ConversationCache.getInstance().pendingMessages.get(convId);

		if (messages == null || messages.size() == 0)
		{
			adapter.setItems(new ArrayList<ChatMessage>());
			recyclerView.setVisibility(View.GONE);
			findViewById(ViewIds2.no_messages_view).setVisibility(View.VISIBLE);
		}
		else 
		{
			adapter.setItems(messages);
			recyclerView.setVisibility(View.VISIBLE);
		}

		Toolbar toolbar = (Toolbar) findViewById(ViewIds2.header_toolbar);
		toolbarHelper = new ToolbarManager(activityRef.get(),toolbar);
		toolbar.setBackgroundColor(ContextCompat.getColor(activityRef.get(), ColorIds.header_bar_color));
		toolbar.setNavigationOnClickListener(new ImportantListRefreshListener(this));
		toolbarHelper.getActionBar().setDisplayHomeAsUpEnabled(true);
		toolbarHelper.getActionBar().setTitle(getString(StringIds.important_messages_title));
	}

	/**
	 * Repeats the toolbar setup done at the end of resetModes: header colour, navigation listener,
	 * up button and the important-messages title.
	 */
	private void populateNotificationList()
	{
		Toolbar toolbar = (Toolbar) findViewById(ViewIds2.header_toolbar);
		toolbarHelper = new ToolbarManager(activityRef.get(),toolbar);
		toolbar.setBackgroundColor(ContextCompat.getColor(activityRef.get(), ColorIds.header_bar_color));
		toolbar.setNavigationOnClickListener(new ImportantListRefreshListener(this));
		toolbarHelper.getActionBar().setDisplayHomeAsUpEnabled(true);
		toolbarHelper.getActionBar().setTitle(getString(StringIds.important_messages_title));
	}

	/**
	 * Reads the conversation id from the extras and looks up its conversation
	 */
	private void populateMessageList()
	{
		Bundle bundle = getIntent().getExtras();
		if (bundle == null)
		{
			finish();
			return;
		}

		convId = bundle.getString("convId");
		conversation = ConversationCache.getInstance().getConversation(convId);
	}

	@Override
	public void onClick(View view)
	{
		// The back button closes the screen through populateChatList, as the hardware back key and
		// the home item do.
		if (view.getId() == ViewIds2.back_button)
		{
			populateChatList();
		}
	}

	@Override
	public final Response2 handleServerResponse(HttpRequest2 result)
	{
		// Headers are read before the base handling; for a failed 279 they may carry an "error"
		// map whose "status" is forwarded.
		HashMap<?, ?> response2 = result.response.headers;
		Response2 httpResponse = super.handleServerResponse(result);
		int httpReqId = result.requestCode;
		errorMessage = "";
		// Cached replies return here, so neither the progress dialog nor the handler is touched
		// for them.
		if (httpResponse.fromCache) return httpResponse;

		if (httpResponse.failed)
		{
			// On failure errorMessage holds the response body. For 445 this
			// body is what handleMessage shows as a toast.
			errorMessage = httpResponse.body;
			if (httpReqId == 445)
			{
				hideProgressDialog();
				// arg1 carries the request id and arg2 the outcome: 4 for failure, 3 for success.
				// handleMessage branches on both.
				Message msg = handler.obtainMessage(1, 445, 4, errorMessage);
				handler.sendMessage(msg);
			}
			else if (httpReqId == 279)
			{
				HashMap<String, Object> map = new HashMap<>();
				if (response2 != null && response2.get("error") != null)
				{
					HashMap<?, ?> hash = (HashMap<?, ?>) response2.get("error");
					// The status is turned into text by concatenation, so a null status arrives in
					// handleMessage as the text "null".
					map.put("status", hash.get("status")+"");
				}
				// The tag is either the ChatMessage itself or a String array whose first element
				// is the message id; handleMessage accepts either key.
				if (result.tag instanceof ChatMessage)
					map.put("engagemessage", (ChatMessage)result.tag);
				else
					map.put("message_id", ((String[])result.tag)[0]);
				map.put("err", errorMessage);

				Message msg =handler.obtainMessage(1, 279, 4,map);
				handler.sendMessage(msg);
			}
		}
		else if ((httpReqId == 445) && conversation != null)
		{
			hideProgressDialog();
			Message msg = handler.obtainMessage(1, 445, 3);
			handler.sendMessage(msg);
		}
		else if (httpReqId == 279)
		{

			HashMap<String, Object> map = new HashMap<>();
			if (result.tag instanceof ChatMessage)
				map.put("engagemessage", (ChatMessage)result.tag);
			else
				map.put("message_id", ((String[])result.tag)[0]);
			Message msg =handler.obtainMessage(1, 279, 3,map);
			handler.sendMessage(msg);
		}
		return httpResponse;
	}
	@Override
	public final void onServiceStartCompleted2() {
		super.onServiceStartCompleted2();
		if(activityRef == null || activityRef.get() == null){
			activityRef = new WeakReference<>(this);
		}
		resetModes();
		// resetModes runs before setupPopup so that convId is read from the extras before it goes
		// into the request URL.
		setupPopup();
	}
	@Override
	public final void handleMessage(Message msg)
	{
		ArrayList<ChatMessage>list = null;
		String status = "";
		String mUserMsg = "";
		int msgId = msg.what;
		// Only what 1 is handled, and handleServerResponse posts every message with that value.
		if (msgId == 1)
		{
			int requestType = msg.arg1;
			
			if (requestType == 445)
			{
				if (msg.arg2 == 4)
				{
					 // On a failed 445 the response body is shown as a toast and the screen
					 // closes.
					 String errorMessage = (String) msg.obj;
					Utility.showToast((Context) activityRef.get(),errorMessage,Toast.LENGTH_LONG);
					populateChatList();
				}
				else if (msg.arg2 == 3)
				{
					if (adapter == null)
					{
						adapter = new FeedAdapter2(activityRef.get(), recyclerView, conversation);
						recyclerView.setAdapter(adapter);
					}
					ArrayList<ChatMessage> interactionList 	= ConversationCache.getInstance().pendingMessages.get(convId);
					if (interactionList == null || interactionList.size() == 0)
					{
						adapter.notifyDataSetChanged();
						findViewById(ViewIds2.no_messages_view).setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
					}
					else {
						recyclerView.setVisibility(View.VISIBLE);
					}
					// The visibility switch runs before setItems. Example: an entry of three
					// messages shows the list, while a null or empty entry shows no_messages_view.
					adapter.setItems(interactionList);
				}
			}
			else if (requestType == 279 || requestType == 280)
			{
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				// Ids 279 and 280 share the map payload, but only 279 leads to any action: a
				// failure shows a toast or dialog, and a success drops a message.
				int httpFlag = msg.arg2;

				if (httpFlag == 4)
				{
					if (map.containsKey("status"))
						status = (String) map.get("status");

					String userMsg = (String) map.get("err");
				
					if (adapter != null && requestType == 279)
					{
						// A blank status toasts the error body if there is one, MSG_DELETED toasts
						// the body, and INVALID_MESSAGE opens a modal alert. Any other status
						// shows nothing, but the adapter is still refreshed.
						if (status == null || status.trim().length() == 0)
						{
							if (userMsg != null && userMsg.trim().length() != 0)
								Utility.showToast((Context) activityRef.get(),userMsg,Toast.LENGTH_SHORT);
						}
						else if (status.equals("MSG_DELETED"))
							Utility.showToast((Context) activityRef.get(),userMsg,Toast.LENGTH_SHORT);
						else if (status.equals("INVALID_MESSAGE")){
							mUserMsg = getString(StringIds.invalid_message_alert);
							onPlaybackAction(mUserMsg);
						}
						adapter.notifyDataSetChanged();
					}
				}
				else if (httpFlag == 3 && requestType == 279)
				{
					ChatMessage message = null;

					if (map.containsKey("engagemessage") && map.get("engagemessage") instanceof ChatMessage)
					{
						message = (ChatMessage) map.get("engagemessage");
						list = removeMessageFromList(message.id);
					}
					else if (map.containsKey("message_id"))
					{
						String msgId1 = (String) map.get("message_id");
						list = removeMessageFromList(msgId1);
					}
					// Example: removing the only message leaves size 0, which hides the list and
					// shows no_messages_view.
					if (list.size() == 0)
					{
						findViewById(ViewIds2.no_messages_view).setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
					}
					else {
						recyclerView.setVisibility(View.VISIBLE);
					}
					adapter.setItems(list);
				}
			}
		}
		else
		{/* NO OP*/		}
	}
	
	private void onPlaybackAction(String message)
	{
		// Builds a non-cancelable alert on baseActivityRef with the primary dialog theme;
		// DismissDialogListener6 handles its OK button.
		AlertDialog.Builder builder = new AlertDialog.Builder(baseActivityRef.get(),EngageResourceIdsPrimary.alert_dialog_theme);
		builder.setMessage(message);
		builder.setPositiveButton(getString(StringIds.ok),new DismissDialogListener6(this));
		builder.setCancelable(false);
		builder.create().show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		// Back is consumed by returning true after closing, so the base class never receives it.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			populateChatList();
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}

	/**
	 * Closes this screen with the exit transition
	 * */
	final void populateChatList()
	{
		// closedByUser is set before finish, and the exit transition is applied after it.
		closedByUser = true;
		finish();
		UiUtils.applyExitTransition(activityRef.get());
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Home closes the screen, but the base class still receives the item because super is
		// called afterwards.
		if(item.getItemId() == android.R.id.home)
		{
			populateChatList();
		}
		return super.onOptionsItemSelected(item);
	}

	/* Remove message instance from the conversation and return the list */
	private ArrayList<ChatMessage> removeMessageFromList(String msgId)
	{
		// Looks up the cache entry for convId and removes the first entry whose id matches
		// ignoring case; for example, msgId "ab12" removes a message with id "AB12". Entries with
		// a null id are skipped, and the list is returned whether or not a match was found.
		ArrayList<ChatMessage> list = ConversationCache.getInstance().pendingMessages.get(convId);
		int count = list.size();
		for (int i = 0; i < count; i++)
		{
			ChatMessage msg = list.get(i);
			if (msg.id != null && msg.id.equalsIgnoreCase(msgId))
			{
				// Breaking right after the removal matters: count was taken before it, so going on
				// would read one index past the end of the shrunk list.
				list.remove(i);
				break;
			}
		}
		return list;
	}
}
