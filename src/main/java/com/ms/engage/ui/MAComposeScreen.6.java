package com.ms.engage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.TypingIndicatorHandler;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.FileCallback;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.Conversation;
import unnamed.ConversationCache;
import unnamed.EndListener;
import unnamed.ErrorLogger;
import unnamed.LoadedListener;
import unnamed.Link;
import unnamed.MapReadyListener;
import unnamed.MessageCallback;
import unnamed.ModelListener;
import unnamed.PresenceInfo2;
import unnamed.ResultCallback;
import unnamed.RunListener;
import unnamed.SelectListener;
import unnamed.ShowListener;
import unnamed.TickListener;
import unnamed.UpdateCallback;
import unnamed.dbd;

/**
 * Chat compose screen. It routes push payloads and chat events to its handler as message 2, with a
 * negative code in arg1.
 */
public class MAComposeScreen extends EngageBaseActivity implements MediaRecorder.OnInfoListener, View.OnClickListener,
		ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener, UpdateCallback, TickListener, SelectListener, MessageCallback
		,StringCallback,OptionListener,FileCallback,LoadedListener, ModelListener, ShowListener, MapReadyListener, EndListener, RunListener,ResultCallback {
	protected static final int ACTIVITY_MODE = 1;
	public static final int ACTIVITY_RESULT_CODE = 3001;
	EmptyRecyclerView messageList;
	private RecyclerView mediaRecyclerView;
	private ListView optionsList;
	private boolean dismissPending;
	private boolean isBroadcastMode;
	private boolean isMediaPicking;
	public Conversation conversation;
	public Colleague chatItem;
	protected ChatMessageAdapter2 messageAdapter;
	private TextView drawerTitle;
	private SimpleDraweeView avatarView;
	private TextView statusText;
	private MenuDrawer menuDrawer;
	Dialog activeDialog;
	/**
	 * Listeners and contexts are passed as activityRef.get(), which is null once the activity has
	 * been collected.
	 */
	protected WeakReference<MAComposeScreen> activityRef;
	protected String conversationId;
	protected String peerColleagueId;
	protected Colleague selectedContact;
	protected boolean isActive;
	protected LinearLayoutManager layoutManager;
	public final int MAX_ITEMS;
	protected final int MIN_ITEMS;
	protected boolean actionModeActive;
	int scrollPosition;
	private TypingIndicatorHandler inputHelper;
	boolean hasMembers;
	boolean autoPlayVideo;

	private int scrollOffset;
	private int lastTextLength;


	private void showConversation() {
		isBroadcastMode = false;
		setupHeaderView();
		findViewById(ViewIds2.compose_bar).setVisibility(View.VISIBLE);
		// readOnly conversations get the conversation header. The others get the peer's contact
		// header and are marked hidden.
		findViewById(ViewIds2.property_layout).setVisibility(View.VISIBLE);

		if (conversation.readOnly) {
			renderConversationHeader(conversation);
		} else {
			selectPeer(conversation);
			conversation.hidden = true;
		}

	}

	/**
	 * Needs at least two links. Only the first two are looked at: the first one is taken unless it
	 * is the current user, and then the second is taken.
	 */
	private void selectPeer(Conversation conv) {

		if ((conv != null) && (conv.links != null) && !conv.links.isEmpty()
				&& (conv.links.size() >= 2)) {

			// Pick the member that is not the current user
			Link link = conv.links.get(0);
			if (link.target.name.equals(Engage.currentUserId)) {
				link = conv.links.get(1);
			}
			selectedContact = ColleagueCache.colleaguesById.get(link.target.name);
			renderContactHeader(selectedContact);
			renderContactHeader(selectedContact);
			// peerColleagueId is set even when the cache has no colleague for that id, so
			// selectedContact can be null here.
			peerColleagueId = link.target.name;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			// The raw touch coordinates are recorded on every event, whatever view receives it.
			scrollOffset = (int) ev.getX();
			lastTextLength = (int) ev.getY();

			View v = getCurrentFocus();
			// Focus is read before dispatch, so the cursor is restored on the input that was
			// focused when the touch arrived.
			boolean ret = super.dispatchTouchEvent(ev);

			if (v instanceof EditText && v.getId() == ViewIds2.message_input) {
				EditText w = (EditText) v;
				w.setCursorVisible(true);

			}
			return ret;
		} catch (Exception e) {
			return false;
		}
	}


	/**
	 * The list and adapter are created once. Later calls only rebind the conversation to the
	 * existing adapter.
	 */
	private void setupMessageList() {
		if (messageList == null) {
			messageList = findViewById(ViewIds2.message_list);
			layoutManager = new SafeLinearLayoutManager(this,activityRef.get());
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			messageList.setLayoutManager(layoutManager);
			messageList.setItemAnimator(null);
			messageList.setPlayerSelector(dbd.b);
			messageList.setEmptyView(findViewById(ViewIds2.empty_view));

		}
		messageList.setVisibility(View.VISIBLE);
		if (messageAdapter == null) {

			messageAdapter = new ChatMessageAdapter2(messageList, activityRef.get(), conversation, activityRef.get(), activityRef.get(), handler, inputHelper, activityRef.get());


			messageAdapter.setHeaderShown(false);
			messageList.setAdapter(messageAdapter);
		} else {
			messageAdapter.setConversation(conversation);
		}

		messageAdapter.setLoading(autoPlayVideo);


		if(conversation != null) {
			// For a conversation with no items, the empty view is hidden first and then registered
			// again with the list.
			if((conversation.items != null) && (conversation.items.size() == 0)) {

				findViewById(ViewIds2.empty_view).setVisibility(View.GONE);
				messageList.setEmptyView(findViewById(ViewIds2.empty_view));

			}
		}
		updateAutoDestructBanner();
		if ((conversation != null) && (conversation.properties != null) && (conversation.properties.size() > 0)) {
			updateMemberAvatars();
		} else {
			View rcvPropertyLayout = findViewById(ViewIds2.property_layout);
			rcvPropertyLayout.setVisibility(View.GONE);
		}
		if (dismissPending) {
			Message message = handler.obtainMessage(2, -137, -137);
			handler.sendMessage(message);
		}
	}

	/**
	 * This is the same setup without the empty-view handling. An existing adapter keeps its
	 * current conversation.
	 */
	private void setupMessageListNoEmpty() {
		if (messageList == null) {
			messageList = findViewById(ViewIds2.message_list);
			layoutManager = new SafeLinearLayoutManager(this, activityRef.get());
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			messageList.setLayoutManager(layoutManager);
			messageList.setItemAnimator(null);
			messageList.setEmptyView(findViewById(ViewIds2.empty_view));
			messageList.setPlayerSelector(dbd.b);
		}
		messageList.setVisibility(View.VISIBLE);
		if (messageAdapter == null) {

			messageAdapter = new ChatMessageAdapter2(messageList, activityRef.get(), conversation, activityRef.get(), activityRef.get(), handler, inputHelper, activityRef.get());

			messageAdapter.setHeaderShown(false);
			messageList.setAdapter(messageAdapter);
		}
		messageAdapter.setLoading(autoPlayVideo);
		updateAutoDestructBanner();
		if ((conversation != null) && (conversation.properties != null) && (conversation.properties.size() > 0)) {
			updateMemberAvatars();
		} else {
			View rcvPropertyLayout = findViewById(ViewIds2.property_layout);
			rcvPropertyLayout.setVisibility(View.GONE);
		}
		if (dismissPending) {
			Message message = handler.obtainMessage(2, -137, -137);
			handler.sendMessage(message);
		}
	}

	private void hideEmptyState() {
		if(conversation != null) {
			if((conversation.items != null) && (conversation.items.size() == 0)) {
				findViewById(ViewIds2.empty_view).setVisibility(View.GONE);
				messageList.setEmptyView(findViewById(ViewIds2.empty_view));

			}
		}

	}


	private void updateAutoDestructBanner() {
		if (Engage.autoDestructEnabled && Utility.isAutoDestruction(activityRef.get())) {

			findViewById(ViewIds2.auto_destruct_layout).setVisibility(View.VISIBLE);
			findViewById(ViewIds2.auto_destruct_button).setOnClickListener(activityRef.get());
			SharedPreferences sharedPreferences = getSharedPreferences(PrefKeys.PREFS_NAME, 0);
			String autoDestructTimer = sharedPreferences.getString("auto_destruct_value", "n");
			TextView autoDestructMsg = findViewById(ViewIds2.auto_destruct_text);

			// "r" means destruct on read, otherwise the value is a number of hours
			if (autoDestructTimer.equalsIgnoreCase("r")) {
				autoDestructMsg.setText(getString(StringIds.auto_destruct_on_read));
			} else {
				// The stored value is a count of hours, and integer division truncates it to whole
				// days. For example, "5" gives 0 days and shows "5 hours", "36" gives 1 and shows
				// one day, "47" also shows one day, and "72" shows 3 days.
				int days = Integer.parseInt(autoDestructTimer) / 24;
				if (days <= 0) {
					if (autoDestructTimer.equalsIgnoreCase(("1"))) {
						autoDestructMsg.setText(String.format(getString(StringIds.auto_destruct_format), getString(StringIds.one_hour)));
					} else {
						autoDestructMsg.setText(String.format(getString(StringIds.auto_destruct_format), autoDestructTimer + " " + getString(StringIds.hours)));
					}
				} else if (days == 1) {
					autoDestructMsg.setText(String.format(getString(StringIds.auto_destruct_format), getString(StringIds.one_day)));
				} else {
					autoDestructMsg.setText(String.format(getString(StringIds.auto_destruct_format), days + " " + getString(StringIds.days)));
				}

			}
		} else {
			findViewById(ViewIds2.auto_destruct_layout).setVisibility(View.GONE);
		}
	}

	private void updateMemberAvatars() {


		// The strip is shown only if the conversation has properties, or is not read-only and has
		// non-blank extra text. It also stays hidden while the overlay is visible.
		if((conversation != null) && ((conversation.properties != null && conversation.properties.size() > 0 )
				|| (!conversation.readOnly && (conversation.extraText != null && conversation.extraText.trim().length() > 0)))
				&& (findViewById(ViewIds2.overlay_view).getVisibility() != View.VISIBLE)) {
			View rcvPropertyLayout = findViewById(ViewIds2.property_layout);
			rcvPropertyLayout.setVisibility(View.VISIBLE);


			Hashtable<String, PresenceInfo2> userProperty = conversation.properties;
			View root =null;
			Activity activity = activityRef.get();
			if ((userProperty != null) && (userProperty.size() > 0)) {
				LinearLayout ll = findViewById(ViewIds2.member_avatars_layout);
				// The avatar row is rebuilt from scratch on each call. Hashtable key order is
				// unspecified, so the order of avatars can change between calls.
				ll.removeAllViews();
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

				for (Enumeration<String> e = conversation.properties.keys(); e.hasMoreElements(); ) {

					String uid = e.nextElement();
					PresenceInfo2 presenceInfo = conversation.properties.get(uid);
					root = layoutInflater.inflate(ResourceIds.member_avatar_item, null);
					SimpleDraweeView img = root.findViewById(ViewIds2.member_avatar);
					ImageView presence = root.findViewById(ViewIds2.member_presence);
					presence.setVisibility(View.VISIBLE);
					ColleagueCache.getInstance();
					Colleague contact = ColleagueCache.getColleague(uid);
					img.setVisibility(View.VISIBLE);
					img.getHierarchy().setPlaceholderImage(contact!=null?ChatDataManager.avatarForContact(activity, contact):activity.getResources().getDrawable(ViewIds.default_avatar));

					if(contact!=null) {
						if(!contact.isDeleted) {
							if (presenceInfo != null) {
								if (presenceInfo.userId != null) {
									// The space escaping is written back into presenceInfo. Later
									// calls find no spaces, so repeating it has no further effect.
									presenceInfo.userId=presenceInfo.userId.replaceAll(" ", "%20");
									img.setImageURI(Uri.parse(presenceInfo.userId));
								} else {
									img.setImageURI(Uri.EMPTY);
								}
							}  else if(contact.email!=null){
								img.setImageURI(Uri.parse(contact.email.replaceAll(" ", "%20")));
							} else {
								img.setImageURI(Uri.EMPTY);
							}
						} else {
							img.setImageURI(Uri.EMPTY);
						}
					}else{
						img.setImageURI(Uri.EMPTY);
					}

					if((presenceInfo != null) && (presenceInfo.status == 10001)) {
						presence.setBackgroundResource(ViewIds.typing_animation);
						AnimationDrawable frameAnimation = (AnimationDrawable) presence.getBackground();
						// The animation is started in a posted runnable rather than at once, so it
						// starts only after the view has been laid out.
						presence.post(new AnimationStartRunnable(this, frameAnimation));
					}

					// Status 10002 stops the animation and dims the avatar to half opacity. Any
					// other status restores full opacity.
					if ((presenceInfo != null) && (presenceInfo.status == 10002)) {

						presence.setBackgroundResource(ViewIds.typing_animation);
						AnimationDrawable frameAnimation = (AnimationDrawable) presence.getBackground();
						if (frameAnimation != null)
							frameAnimation.stop();
						if (img.getVisibility() == View.VISIBLE) {
							img.setAlpha(0.5F);
						}

					} else {
						if (img.getVisibility() == View.VISIBLE) {
							img.setAlpha((float) 1.0);
						}
					}
					ll.addView(root);

				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					((View) ll.getParent()).setBackground(new BitmapDrawable());
				} else {
					((View) ll.getParent()).setBackgroundDrawable(new BitmapDrawable());
				}

				((View) ll.getParent()).getBackground().setAlpha(240);
				findViewById(ViewIds2.member_strip).setVisibility(View.VISIBLE);


				// For a pinned, non-read-only conversation, extra text replaces the typing header.
				// Without extra text the whole strip is cleared and hidden.
				if (!conversation.readOnly && conversation.pinned){
					if(conversation.extraText != null && conversation.extraText.length()>0){
						findViewById(ViewIds2.typing_header).setVisibility(View.GONE);
						TextView pinnedText = findViewById(ViewIds2.pinned_text);
						pinnedText.setVisibility(View.VISIBLE);
						findViewById(ViewIds2.pinned_layout).setVisibility(View.VISIBLE);
						pinnedText.setText(conversation.extraText);
						findViewById(ViewIds2.member_strip).setVisibility(View.VISIBLE);

					}else{
						findViewById(ViewIds2.typing_header).setVisibility(View.GONE);
						findViewById(ViewIds2.pinned_layout).setVisibility(View.GONE);
						((LinearLayout) findViewById(ViewIds2.member_avatars_layout)).removeAllViews();
						findViewById(ViewIds2.member_strip).setVisibility(View.GONE);
					}

				}
			}else{

				LinearLayout ll = findViewById(ViewIds2.member_avatars_layout);
				ll.removeAllViews();
				findViewById(ViewIds2.member_strip).setVisibility(View.GONE);

			}
		} else {
			View rcvPropertyLayout = findViewById(ViewIds2.property_layout);
			rcvPropertyLayout.setVisibility(View.GONE);

			findViewById(ViewIds2.pinned_layout).setVisibility(View.GONE);
		}

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Menu entries are matched by their tag text against localized strings, so every entry
		// needs a non-null tag.
		String msg = view.getTag().toString();
		if (msg.equals(getString(StringIds.view_members))) {
			Intent intent = new Intent(getApplicationContext(), ProjectMembersScreen.class);
			intent.putExtra("projectId", conversation.name);
			intent.putExtra("FROM_LINK", false);
			intent.putExtra("showHeader", true);
			// The flag is set before launching, so the base screen can tell this navigation from
			// leaving the app.
			launchingScreen = true;
			startActivityForResult(intent, 1);
			UiUtils.applyEnterTransition(activityRef.get());
		}else if(msg.equals(getString(StringIds.group_settings))){
			// Group settings open only for read-only conversations. Other taps on this entry do
			// nothing.
			if(conversation != null && conversation.readOnly){
				launchingScreen = true;
				Intent intent = new Intent(getApplicationContext(),
						MAGroupSettingsScreen.class);
				intent.putExtra("projectId", conversation.name);
				intent.putExtra("canInvite", conversation.notifyOnChange);
				startActivityForResult(intent, 1);
				UiUtils.applyEnterTransition(activityRef.get());
			}
		}
	}

	private void openProjectMembers() {
		Intent intent = new Intent(getApplicationContext(), ProjectMembersScreen.class);
		intent.putExtra("projectId", conversation.name);
		intent.putExtra("FROM_LINK", false);
		intent.putExtra("showHeader", true);
		launchingScreen = true;
		startActivityForResult(intent, 1);
		UiUtils.applyEnterTransition(activityRef.get());
	}


	@Override
	public final void onSelectIndex(int index){

		// Routed through the handler so the selection is processed on the handler's thread.
		Message message = handler.obtainMessage(2, -164, -164, Integer.valueOf(index));
		handler.sendMessage(message);

	}

	@Override
	public final void onLoaded(final HashMap result){
		if(result.containsKey("data")){
			ChatMessage eventMsg = (ChatMessage)result.get("data");


			// The match is by object identity with the open conversation, not by name.
			if((eventMsg != null) && (eventMsg.conversation != null ) && (eventMsg.conversation == conversation)){

				// The conversation is reset to the default state and refreshed only when it is in
				// neither the default nor the final state, so a repeated event does nothing.
				if(!(conversation.description.equalsIgnoreCase(PrefKeys.DEFAULT_STATE) || conversation.description.equalsIgnoreCase(PrefKeys.FINAL_STATE))) {

					eventMsg.conversation.description = PrefKeys.DEFAULT_STATE;

					Message message = handler.obtainMessage(2, -3, -3, "CONV_004");
					handler.sendMessage(message);

					RequestUtility.fetchWatchedFeeds(activityRef.get(), 0, "0", ChatDataManager.engageComm);
				}
			}else{
				// A message for another conversation only raises a notice naming that
				// conversation.
				if(eventMsg.conversation != null ) {
					Message message = handler.obtainMessage(-1, -162, 1, getString(StringIds.conversation_notice, eventMsg.conversation.name2.toString()));
					handler.sendMessage(message);
				}
			}


		}

	}


	@Override
	public final void onParams(final HashMap result){

		try{
			new StringBuilder("gotPush() BEGIN ").append(result);
			if(result != null && result.containsKey("pushType")){

				int pushType = (Integer) result.get("pushType");

				if(pushType != -1){

					if(pushType != 8){
						if(pushType == 12){
							String to = "" + result.get("to");
							if(conversationId != null && to.equals(conversationId)){
								String msgID = (String)result.get("msgID");
								if(msgID != null){
									Message message = handler.obtainMessage(2, -214, -214, (ChatMessage)conversation.findItem(msgID));
									handler.sendMessage(message);
								}
							}
						}
					}else{
						// Presence update of the selected contact in this conversation
						String uid = (String)result.get("from");
						// Forwarded only when the push says presence was pushed, comes from the
						// selected contact's jid, and that contact's alias is this conversation's
						// name.
						if(result.containsKey("presence_pushed") && (Boolean)result.get("presence_pushed") && (selectedContact != null)
								&& uid.equals(selectedContact.jid) && ((selectedContact.alias != null) && selectedContact.alias.equals(conversation.name))){
							Message message = handler.obtainMessage(2, -139, -139, selectedContact);
							handler.sendMessage(message);
						}
					}
				}else if(result.containsKey("code")){

					String code = (String)result.get("code");
					if(code.equalsIgnoreCase("CONV_003")){
						String uid = (String)result.get("from");
						ConversationCache.getInstance();
						final Conversation conv= ConversationCache.getConversation(uid);
						if((conv != null) && (conv == conversation)){
							Message message = handler.obtainMessage(2, -3, -3, code);
							handler.sendMessage(message);

						}else{
							if (conv != null){
								Message message = handler.obtainMessage(-1, -162, 1, getString(StringIds.conversation_notice, conv.name2.toString()));
								handler.sendMessage(message);
							}

						}
					}

					// This check is separate from the CONV_003 check above, so a CONV_003 code
					// also reaches the else branch and resets presence and the reconnect flag.
					if(code.equalsIgnoreCase("CONV_004")){
						String uid = (String)result.get("from");
						ConversationCache.getInstance();
						final Conversation conv= ConversationCache.getConversation(uid);
						if((conv != null) && (conv == conversation)){
							Message message = handler.obtainMessage(2, -3, -3, code);
							handler.sendMessage(message);
						}
					}else{
						final SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFS_NAME, 0);
						SharedPreferences.Editor prefEditor = prefs.edit();
						String presenceText = prefs.getString("self_presence", "Offline");
						// "Busy" maps to presence 4. Anything else, including the "Offline"
						// default, maps to 3.
						setPresence(presenceText.equalsIgnoreCase("Busy") ? 4 : 3);
						prefEditor.putBoolean("isReconnect", false);
						prefEditor.commit();
						Message message = handler.obtainMessage(2, -1, -1);
						handler.sendMessage(message);

					}
				} else {
					final SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFS_NAME, 0);
					final SharedPreferences.Editor prefEditor = prefs.edit();
					String presenceText = prefs.getString("self_presence", "Offline");
					setPresence(presenceText.equalsIgnoreCase("Busy") ? 4 : 3);
					prefEditor.putBoolean("isReconnect", false);
					prefEditor.commit();
					Message message = handler.obtainMessage(2, -1, -1);
					handler.sendMessage(message);

				}
				// Push type 9 passes through the branches above without a match, so it is handled
				// only here. It looks up the message by "message_id" rather than "msgID".
				if(pushType == 9){
					String msgID = (String)result.get("message_id");
					Message message = handler.obtainMessage(2, -214, -214, (ChatMessage)conversation.findItem(msgID));
					handler.sendMessage(message);
				}
			}else if((result != null) && result.containsKey("preview_medium") && (messageAdapter != null)){
				messageAdapter.setConversation(conversation);
			}
			// This runs for every payload, whatever its push type.
			if(result != null && result.containsKey("msgSubType") && ((String)result.get("msgSubType")).equalsIgnoreCase("UUP")){
				Message message = handler.obtainMessage(2, -197, -197);
				handler.sendMessage(message);
			}
		}catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}


	/**
	 * Saves the presence text, updates the current user's cached colleague if present, and then
	 * mirrors the value into the pending intent data.
	 */
	private void setPresence(int value) {

		String presenceText = Utility.getPresenceText(value);

		ColleagueCache.getInstance();
		Colleague contact = ColleagueCache.getColleague(Engage.currentUserId);
		SharedPreferences.Editor prefEditor = getSharedPreferences(PrefKeys.PREFS_NAME, 0).edit();
		prefEditor.putString("self_presence", presenceText);
		prefEditor.commit();
		if (contact != null) {
			contact.presence = (byte) value;
			contact.presenceText = presenceText;
		}

		if(Engage.pendingIntentData != null) {
			Engage.pendingIntentData.presence = (byte) value;
			Engage.pendingIntentData.presenceText = Utility.getPresenceText(value);
			Message message = handler.obtainMessage(2, -167, -167);
			handler.sendMessage(message);
		}
	}

	@Override
	public final void onPauseScreen(){

		super.onPauseScreen();

	}

	@Override
	public final void onResumeScreen(){

		super.onResumeScreen();

	}

	@Override
	public final void handleEvent(final ChatMessage message) {

		final ChatMessage eventMsg = message;

		// This runs for every event before the message type is checked.
		ChatDataManager.removeJid(conversationId);

		if(eventMsg.messageType == 5){
			super.handleEvent(message);
		}else if(eventMsg.messageType == 12) {
			if (eventMsg.conversation != null && conversationId != null && eventMsg.conversation.name.equals(
					conversationId)) {
				super.handleEvent(message);
			} else {
				finishIfConversationMatches(message);
			}
		} else if(eventMsg.messageType == 13){
			if (eventMsg.conversation != null && conversationId != null && eventMsg.conversation.name.equals(conversationId)){
				Message hanlderMessage = handler.obtainMessage(2, -214, -214, message);
				handler.sendMessage(hanlderMessage);
				return;
			}

		}else if((eventMsg.messageType == 18) || (eventMsg.messageType == 19 ) ){

				if(eventMsg.conversation != null && conversationId != null && eventMsg.conversation.name.equals(conversationId)){
					messageAdapter.setConversation(conversation);

					Message hanlderMessage = handler.obtainMessage(2, -213, eventMsg.messageType);
					handler.sendMessage(hanlderMessage);
					return;
				}

		}else if(eventMsg.messageType == 15){
			if (eventMsg.conversation != null && conversationId != null && eventMsg.conversation.name.equals(conversationId)){
				Message hanlderMessage = handler.obtainMessage(2, -202, -202);
				handler.sendMessage(hanlderMessage);
				return;
			}

		}
		else if(eventMsg.senderId != null && eventMsg.senderId.equals(Engage.currentUserId) && eventMsg.messageType == 11){

			if (eventMsg.conversation != null && conversationId != null && eventMsg.conversation.name.equals(conversationId)){
				finishIfConversationMatches(message);
			}

		}
		else if((eventMsg.conversation == null) || ((eventMsg.conversation != null) && (conversation != null) && eventMsg.conversation.name.equalsIgnoreCase(conversation.name)) ) {
			updateUnreadBadge();
			if(messageAdapter != null) {
				messageList.setVisibility(View.VISIBLE);
				// The refresh is posted so the adapter never changes during a layout pass. If a
				// layout is still being computed when the runnable runs, that refresh is skipped.
				messageList.post(() -> {
					if (messageAdapter != null) {
						if (!messageList.isComputingLayout()) {
							messageAdapter.refreshConversation(conversation);
							messageAdapter.notifyItemInserted(messageAdapter.getItemCount());
						}
					}
				});
			}


			if (conversation != null) {
				if(conversation.readOnly){
					renderConversationHeader(conversation);
				}else{
					selectPeer(conversation);
				}
			}

			// Avatars are rebuilt unless action mode is on. When hasMembers is false they are
			// rebuilt regardless.
			if(((conversation != null) && !actionModeActive) || !hasMembers){
				updateMemberAvatars();
			}else {
				View rcvPropertyLayout = findViewById(ViewIds2.property_layout);
				rcvPropertyLayout.setVisibility(View.GONE);
			}
			if(messageList != null) {
				layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
				int pastVisibleItems = layoutManager.findLastCompletelyVisibleItemPosition();
				if (messageList.getAdapter() != null) {
					int totalItemCount = messageList.getAdapter().getItemCount();
					messageList.post(new ShowButtonRunnable(this, eventMsg));
					// Only auto-scroll when the user is already near the bottom
					if ((totalItemCount - pastVisibleItems) <= 2) {
						layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
						if (scrollPosition == 0 || scrollPosition == -1) {

							layoutManager.scrollToPosition(messageList.getAdapter().getItemCount() - 1);
						}

					}
				}
			}
	}
	}

	@Override
	protected final void finishIfConversationMatches(ChatMessage msg) {
		super.finishIfConversationMatches(msg);
		// Expects msg.conversation to be non-null. The screen closes with result 1015 only when
		// the name matches ignoring case.
		if((conversationId != null) && msg.conversation.name.equalsIgnoreCase(conversationId)){
			setResult(1015);
			finish();
		}
	}
}
