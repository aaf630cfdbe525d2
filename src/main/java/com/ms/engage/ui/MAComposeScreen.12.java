package com.ms.engage.ui;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.ImageViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.ResourceIds;
import com.ms.engage.ResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.invitecontacts.SelectColleaguesScreen;
import com.ms.engage.utils.AnalyticsTracker;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.DeepLinkHandler;
import com.ms.engage.widget.MACustomMultiAutoCompleteTextView;
import com.ms.engage.widget.ViewPressEffects;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ErrorLogger;
import unnamed.ChatDataManager;
import unnamed.MenuItem2;
import unnamed.FeedItem;
import unnamed.ChatMessage;
import unnamed.Contact;
import unnamed.ConversationCache;
import unnamed.DocumentItem;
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
import unnamed.RequestCallback;
import unnamed.ResultCallback;
import unnamed.Conversation;

public class MAComposeScreen extends EngageBaseActivity implements MediaRecorder.OnInfoListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener, UpdateCallback, TickListener, SelectListener, ModelCallback, FileCallback, StringCallback, com.ms.engage.ui.OptionListener, LoadedListener, ModelListener, ShowListener, MapReadyListener, EndListener, RunListener, ResultCallback
{
	public static final int ACTIVITY_RESULT_CODE = 3001;

	private SimpleDraweeView avatarView;
	private TextView statusText;

	public Conversation conversation;
	public Contact chatItem;

	boolean hasMembers;
	private boolean fromNotification;
	private MenuDrawer menuDrawer;
	private ListView optionsList;
	private TextView drawerTitle;
	private View contentView;

	protected static final int ACTIVITY_MODE = 1;

	protected WeakReference<MAComposeScreen> activityRef;

	AttachmentAdapter attachmentAdapter;

	protected String conversationId;

	protected ChatMessageAdapter2 messageAdapter;
	protected View headerView;

	protected boolean isActive;

	protected boolean actionModeActive;

	private Dialog confirmDialog;
	private boolean isMediaPicking;
	private boolean attachmentSent;

	protected final int minItems;
	public final int maxItems;

    int collapsedMode;
    Handler timeoutHandler;

    View bottomSheetView;
    ImageView attachButtonIcon;
    MACustomMultiAutoCompleteTextView recipientInput;


    @Override
	public final void onCommand(final int commandID)
	{
		if (commandID == 4)
		{
			handleBack();
			return;
		}

		// Command 275 acts only with an editable topic, chat enabled and a network connection.
		// isActive and isMediaPicking are set before refreshTopic runs.
		if (commandID == 275 && conversation != null && conversation.topicEditable && ChatDataManager.chatEnabled && Utility.isNetworkConnected2(getApplicationContext()))
		{
			conversation.topicChanged = true;
			isActive = false;
			isMediaPicking = true;
			refreshTopic();
		}
	}

	@Override
	protected final RequestCallback getRequestCallback() {
		return ChatDataManager.engageComm;
	}

	@Override
	public final void onShow() {
		// Both arguments carry -207 as the code the handler switches on.
		Message msg = uiHandler.obtainMessage(2, -207, -207);
		uiHandler.sendMessage(msg);
	}

	@Override
	public final void onDismiss() {
		headerView.findViewById(ViewIds2.Gw).setVisibility(View.GONE);
		headerView.findViewById(ViewIds2.PD).setVisibility(View.VISIBLE);
		findViewById(ViewIds2.Fz).setVisibility(View.VISIBLE);
	}

	@Override
	public void startActivity(Intent intent) {
		boolean handled = false;
		// A VIEW intent whose browser application id equals this app's package is offered to
		// DeepLinkHandler first. The system is used only when the handler reports it unhandled.
		if(TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)){
			String something = intent.getStringExtra("com.android.browser.application_id");
			if (TextUtils.equals(getApplicationContext().getPackageName(),something)){
				DeepLinkHandler deepLinkHandler = new DeepLinkHandler(activityRef.get(),intent);
				handled = deepLinkHandler.handleLink();
			}
		}
		if(!handled)
			super.startActivity(intent);
	}

	private void initLayout(int chatResId)
	{
		ConversationCache.getInstance();
		setCurrentChat(ConversationCache.getConversation(conversationId));
		// An admin of a group conversation gets the restricted view, and chatResId is never set as
		// content.
		if (conversation != null && conversation.isGroup && Utility.isAdminOf(conversation))
		{
            showRestrictedView(ResourceIds.cb);
            return;
		}

		setContentView(chatResId);
	}

	private void refreshFromFile()
	{
		setupMenuAdapter(conversation);
	}

	/**
	 * The placeholder is always set first. Only spaces are escaped before parsing, e.g. "a b.png"
	 * becomes "a%20b.png". In the non-placeholder path the click listener is left as it was.
	 */
	private void setAvatarFromCmd(Contact command)
	{
		if (command != null)
		{
			if (avatarView == null)
			{
				View menuView = getLayoutInflater().inflate(ResourceIds.bY, null);
				avatarView = (SimpleDraweeView) menuView.findViewById(ViewIds2.FU);
			}

			avatarView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContactSized(activityRef.get(), command, (int)getResources().getDimension(ResourceIdsPrimary.dx)));

			String url = command.imageUrl;

			if ( !command.usePlaceholder )
			{
				if ( url!=null && url.length() != 0) {
					url = url.replaceAll(" ", "%20");
					avatarView.setImageURI(Uri.parse(url));
				}
				else
					avatarView.setImageURI(Uri.EMPTY);
				return;
			}

			avatarView.setImageURI(Uri.EMPTY);
			avatarView.setOnClickListener(null);

		}
		else
		{
			avatarView.getHierarchy().setPlaceholderImage(getResources().getDrawable(ViewIds.cX));
			avatarView.setImageURI(Uri.EMPTY);
			avatarView.setOnClickListener(null);
		}
	}

	/**
	 * This mirrors setAvatarFromCmd, but for a conversation.
	 */
	private void setAvatarFromConversation(Conversation command)
	{
		if (command != null)
		{
			if (avatarView == null)
			{
				View menuView = getLayoutInflater().inflate(ResourceIds.bY, null);
				avatarView = (SimpleDraweeView) menuView.findViewById(ViewIds2.FU);
			}

			avatarView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForConversationSized(activityRef.get(), command, (int)getResources().getDimension(ResourceIdsPrimary.dx)));

			String url = command.imageUrl;

			if ( !command.usePlaceholder )
			{
				if ( url!=null && url.length() != 0) {
					url = url.replaceAll(" ", "%20");
					avatarView.setImageURI(Uri.parse(url));
				}
				else
					avatarView.setImageURI(Uri.EMPTY);
				return;
			}

			avatarView.setImageURI(Uri.EMPTY);
			avatarView.setOnClickListener(null);

		}
		else
		{
			avatarView.getHierarchy().setPlaceholderImage(getResources().getDrawable(ViewIds.cX));
			avatarView.setImageURI(Uri.EMPTY);
			avatarView.setOnClickListener(null);
		}
	}

	/**
	 * For groups of type "G", the first option appears only for an app admin, a group admin or the
	 * owner; other group types always get it. groupType and ownerId must be non-null for groups. A
	 * non-group conversation gets an empty adapter, and a null one leaves the list untouched.
	 */
	protected final void setupMenuAdapter(Conversation chatItem)
	{
		ArrayList<String> menuData = new ArrayList<String>();
		ArrayList<Integer> iconData = new ArrayList<Integer>();

		if (chatItem != null)
		{
			if ( chatItem.isGroup )
			{
				if (chatItem.groupType.equalsIgnoreCase("G"))
				{
					if (Engage.isAdmin || chatItem.userIsAdmin || chatItem.ownerId.equalsIgnoreCase(Engage.userId))
					{
						menuData.add(getString(StringIds.bCt));
						iconData.add(Integer.valueOf(ViewIds.qR));
					}
				}
				else
				{
					menuData.add(getString(StringIds.bCt));
					iconData.add(Integer.valueOf(ViewIds.qR));
				}

				menuData.add(getString(StringIds.bht));
				iconData.add(Integer.valueOf(ViewIds.qU));
			}

			IconTextAdapter optionsAdapter = new IconTextAdapter(this, menuData, iconData);

			optionsList.setAdapter(optionsAdapter);
		}
	}

	private void setHeaderText(String text)
	{
		if (drawerTitle != null)
		{
			drawerTitle.setText(text);
		}
	}

	private void toggleMenu()
	{
		if (this.menuDrawer != null)
		{
			int menuState = this.menuDrawer.getDrawerState();

			// The drawer closes only from states 8 or 4; any other state is left alone.
			if (menuState == 8 || menuState == 4)
			{
				this.menuDrawer.closeMenu();
			}
		}
	}

	private void refreshIfMenuOpen()
	{
		if (this.menuDrawer != null)
		{
			// The adapter is rebuilt only while the drawer is in state 8.
			if(this.menuDrawer.getDrawerState() == 8)
			{
				setupMenuAdapter(conversation);
			}
		}
	}

	protected final void updateAddButton()
	{
		// statusText acts as the add-member control and routes clicks to this activity.
		if ( conversation != null && ( conversation.isGroup ) && ( conversation.canAddMembers ) )
		{
			statusText.setVisibility(View.VISIBLE);
			statusText.setOnClickListener(activityRef.get());
			return;
		}
		statusText.setVisibility(View.GONE);

	}

	private void openAddCoworker()
	{
		launchingScreen = true;
		Intent addcoworkerIntent = new Intent(activityRef.get(), AddCoworkerScreen.class);
		addcoworkerIntent.putExtra("projectId", conversation.id);
		addcoworkerIntent.putExtra("fromInvite", true);
		addcoworkerIntent.putExtra("action", 1);
		addcoworkerIntent.putExtra("list_type", 4);
		addcoworkerIntent.putExtra("isAdhoc", true);
		// Request code 100 identifies the add-coworker result.
		startActivityForResult(addcoworkerIntent,100);
		UiUtils.applyEnterTransition(activityRef.get());
	}

	private void openGroupSettings()
	{
		launchingScreen = true;
        Intent groupSettingsIntent = new Intent(getApplicationContext(), MAGroupSettingsScreen.class);
        groupSettingsIntent.putExtra("projectId", conversation.id);
        groupSettingsIntent.putExtra("canInvite", conversation.canInvite);
        // Request code 1 identifies the group settings result.
        startActivityForResult(groupSettingsIntent, 1);
        UiUtils.applyEnterTransition(activityRef.get());
	}

	private void showMenu()
	{
		if (menuDrawer != null)
			menuDrawer.openMenu();
	}

	private void collapseMenu()
	{
		if (this.menuDrawer != null)
		{
			int menuState = this.menuDrawer.getDrawerState();

			if (menuState == 8 || menuState == 4)
			{
				this.menuDrawer.closeMenu(true);
			}
		}
	}

	private void finishWithResult(int pResultCode)
	{
		// On RESULT_OK no result is set. A conversation with no loaded messages, no last message
		// and a count that is null or "0" is dropped from the cache, and its draft is deleted on a
		// background thread.
		if (pResultCode == RESULT_OK) {
			if (conversation != null && conversation.messages.size() == 0
					&& conversation.lastMessage == null
					&& (conversation.messageCount == null || conversation.messageCount.equals("0"))) {
				ConversationCache.getInstance();
				ConversationCache.removeConversation(conversationId);
				new ComposeDraftDeleteThread(this).start();
			}
		}
		else {
			// Any other result code returns the conversation id under "convId".
			Intent pIntentWithInfo = new Intent();
			pIntentWithInfo.putExtra("convId", conversationId);
			setResult(pResultCode, pIntentWithInfo);
		}

		// This unbraced if guards only the notification block below: app type 6 never restores the
		// landing page.
		if(EngageApp.loadAppType() != 6)
		if (fromNotification)
		{
			SharedPreferences launchPrefs = getSharedPreferences(PrefKeys.LAUNCH_PREFS, 0);
			MenuDrawer.setSelectedIndex(launchPrefs.getInt("landing_page_index", PrefKeys.DEFAULT_LANDING_PAGE_INDEX));
		}

		// finish() must come before the exit transition so the transition applies to this activity
		// closing.
		finish();
		UiUtils.applyExitTransition(activityRef.get());
	}

	private Intent createSelectColleaguesIntent()
	{
		Intent colleaguesIntent = new Intent(activityRef.get(), SelectColleaguesScreen.class);

		return colleaguesIntent;
	}

	private void sendChatMessage(ChatMessage msgObj){

		boolean connected = Utility.isNetworkConnected2(getApplicationContext());

		// An offline state only posts a notice to uiHandler; it never returns, so the message
		// below is still published.
		if(Utility.isAirplaneModeOn(getApplicationContext()) && !connected){
			Message msg = uiHandler.obtainMessage(-1, -162, 1, getString(StringIds.aWS) + " " + getString(StringIds.aW));
			uiHandler.sendMessage(msg);
		}else if(!connected){
			Message msg = uiHandler.obtainMessage(2, -168, -168);
			uiHandler.sendMessage(msg);
		}

		String typeVal;

		int isObj=0;

		// Only classifications 1, 3 and 5 map to a type code (T, D, R) and send "true" as the
		// object flag. Any other value sends an empty type and "false".
		if (msgObj.classification == 1){
			typeVal = "T";
			isObj = 1;
		}
		else if (msgObj.classification == 3){
			typeVal = "D";
			isObj = 1;
		}
		else if (msgObj.classification == 5){
			typeVal = "R";
			isObj = 1;
		}
		else {
			typeVal = "";
		}

		String headers = "";

		if(msgObj.headers != null){
			headers = msgObj.headers;
		}

		// Any nonzero classification marks the message classified, including values other than 1,
		// 3 and 5.
		if(msgObj.classification != 0){
			msgObj.isClassified = true;	
		}

		// The server reads these parameters by position, so keep the order. A null conversation is
		// sent as "groupchat"; only a known non-group conversation is sent as "chat".
		String publishMsgParam[] = new String[]{
				Engage.sessionId,conversationId,Engage.userId,(conversation != null  && !conversation.isGroup?"chat":"groupchat"),
				msgObj.id,Engage.userName,new String(msgObj.body),(isObj != 0?"true":"false"),typeVal,
				(msgObj.attachment != null) ? msgObj.attachment.id:"",headers
		};

		Utility.publishMessage(publishMsgParam, msgObj, activityRef.get());
	}

	private void sendAttachment(FeedItem attachmentInfo)
	{
		// This flag is set before validation, so it stays true even when the file name is blank or
		// storage is not mounted and nothing is sent.
		attachmentSent = true;
		if(attachmentInfo.fileName != null && attachmentInfo.fileName.trim().length() > 0 )
		{
			if(Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED))
			{
				// One timestamp serves as both the message id and its created time. A non-empty
				// caption makes the type 2; otherwise it stays 16.
				long msgId = System.currentTimeMillis();
				int msgType = 16;
				if(attachmentInfo.caption != null && attachmentInfo.caption.length() != 0)
				{
					msgType = 2;
				}

				byte[] body = attachmentInfo.caption != null ? attachmentInfo.caption.getBytes() : new byte[0];
				ChatMessage chatMsg = new ChatMessage(Engage.userId,String.valueOf(msgId),body,(byte)msgType,(byte)1,Long.parseLong(String.valueOf(msgId)),Engage.userName);

				chatMsg.classification=ChatDataManager.selfStatusCode;

				// chatMsg.conversation is only assigned further down in this method, so this check
				// sees whatever the constructor left there.
				if(chatMsg.classification == 3)
				{
					if(chatMsg.conversation != null && chatMsg.conversation.isGroup)
					{
						AnalyticsTracker.track("a_team_conversation", "conversation", "messages_stats", "time_bomb_attachment");
					}else
					{
						AnalyticsTracker.track("a_coworker_conversation", "conversation", "messages_stats", "time_bomb_attachment");
					}
				}

				DocumentItem attachmentInfoObj = new DocumentItem(""+System.currentTimeMillis(),attachmentInfo.fileName,"",attachmentInfo.filePath,"",attachmentInfo.fileSize+"",attachmentInfo.contentType,"",chatMsg.createdTime+"","",chatMsg.sender,"","0","","N","N","N","","");
				String ext = MediaFileUtils.getFileExtension(attachmentInfo.filePath);
				if(MediaFileUtils.isImageExtension(ext))
				{
					try {

						new MenuItem2();
						// An index of -1 means no cached entry for this path, so a square
						// thumbnail is decoded and cropped to the aH dimension. Any other index is
						// read from ChatDataManager.clsList, so both lists must stay aligned.
						int index = MenuItem2.indexOfLabel(attachmentInfo.filePath);
						if(index == -1)
						{
							Bitmap bitmap = MediaFileUtils.decodeSampledFile(attachmentInfo.filePath, (int)getResources().getDimension(ResourceIdsPrimary.aH), (int)getResources().getDimension(ResourceIdsPrimary.aH));
							Bitmap bitmap1 = MediaFileUtils.centerCropBitmap(bitmap, (int)getResources().getDimension(ResourceIdsPrimary.aH), (int)getResources().getDimension(ResourceIdsPrimary.aH));
							attachmentInfoObj.thumbnail = new BitmapDrawable(getResources(), bitmap1);
							if (bitmap != null)
								bitmap.recycle();
						}else
						{
							attachmentInfoObj.thumbnail = ChatDataManager.clsList.get(index).thumbnail;
						}

					} catch (Exception e) {
						ErrorLogger.log(e);
					}
					attachmentInfoObj.mediaType = "image";
					attachmentInfoObj.localPath = attachmentInfo.filePath;
					chatMsg.messageType = 9;
				}
				else if(MediaFileUtils.isVideoExtension(ext))
				{

					new MenuItem2();
					int index = MenuItem2.indexOfLabel(attachmentInfo.filePath);
					if(index == -1)
						attachmentInfoObj.thumbnail = new BitmapDrawable(getResources(), ChatDataManager.getAvatar(activityRef.get()));
					else
					{
						attachmentInfoObj.thumbnail = ChatDataManager.clsList.get(index).thumbnail;
					}

					attachmentInfoObj.mediaType = "video";
					chatMsg.messageType = 18;
				}
				else if(MediaFileUtils.isAudioExtension(ext))
				{
					attachmentInfoObj.mediaType = "audio";
					attachmentInfoObj.duration = attachmentInfo.duration;
					chatMsg.messageType = 16;
				}
				else
				{
					chatMsg.messageType = 14;
					attachmentInfoObj.thumbnail = getResources().getDrawable( MediaFileUtils.getFileTypeLabelRes(attachmentInfo.filePath));
				}

				chatMsg.attachment=attachmentInfoObj;

				// Only statuses 1, 3 and 5 repopulate the chat list and reset the attach button
				// and selection; resetBottomSheet runs for every status.
				if ( ChatDataManager.selfStatusCode == 1 || ChatDataManager.selfStatusCode == 3 || ChatDataManager.selfStatusCode == 5)
				{

					populateChatList();

                    attachButtonIcon.setImageResource(ViewIds.lm);
					ImageViewCompat.setImageTintList(attachButtonIcon, null);
                    bottomSheetView.findViewById(ViewIds2.SF).setSelected(false);
                    attachmentAdapter.clearSelection();
				}


				resetBottomSheet();

				// With no conversation the message is built but never stored or posted to the UI.
				if(conversation != null)
				{
					conversation.addMessage(chatMsg);
					conversation.lastMessage = chatMsg;
					conversation.updateLastActivity(chatMsg.lastActivityTime);
					chatMsg.conversation = conversation;
					chatMsg.conversation = conversation;
					AnalyticsTracker.track("attachment", "conversation", "messages_stats", attachmentInfo.source);
                    Message msg = uiHandler.obtainMessage(2, -180, -180,chatMsg);
					uiHandler.sendMessage(msg);

				}


			}else
			{
				Utility.showToast((Context) activityRef.get(), getString(StringIds.bga), 1);
			}
		}
	}

	/**
	 * Statuses 5, 3 and 1 choose the title and description. Any other status keeps the layout's
	 * own text.
	 */
	private void showAttachDialog2()
	{

		Dialog managerEntryDialog = new Dialog(activityRef.get(), EngageResourceIdsPrimary.iF);
		managerEntryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		managerEntryDialog.setContentView(ResourceIds.fK);
		managerEntryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		managerEntryDialog.setCanceledOnTouchOutside(true);
		managerEntryDialog.setCancelable(true);
		managerEntryDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);


		TextView titleTextView = (TextView) managerEntryDialog.findViewById(ViewIds2.Ux);
		TextView descriptionTextView = (TextView) managerEntryDialog.findViewById(ViewIds2.UT);



		switch (ChatDataManager.selfStatusCode)
		{
			case 5:
				titleTextView.setText(getString(StringIds.bwu));
				descriptionTextView.setText(getString(StringIds.brJ));
				break;

			case 3:
				titleTextView.setText(getString(StringIds.bxy));
				descriptionTextView.setText(getString(StringIds.bxx));

				break;

			case 1:
				titleTextView.setText(getString(StringIds.bqb));
				descriptionTextView.setText(getString(StringIds.bqj));
				break;

		}


		TextView okButton = (TextView) managerEntryDialog.findViewById(ViewIds2.UQ);
		TextView resetButton = (TextView) managerEntryDialog.findViewById(ViewIds2.Uv);

		CheckBox checkBox = (CheckBox) managerEntryDialog.findViewById(ViewIds2.fw);


		managerEntryDialog.setOnDismissListener(new ComposeDismissListener(this));
		resetButton.setOnClickListener(new ComposeResetIconClickListener(this, managerEntryDialog));
		okButton.setOnClickListener(new ComposeCheckBoxClickListener(this, managerEntryDialog, checkBox));
		managerEntryDialog.show();
	}

    private void showConversationOptions()
	{
		RequestUtility.sendConversationRequest(activityRef.get(), conversation, ChatDataManager.engageComm);
		return;
	}

	/**
	 * This uses the same emptiness test as finishWithResult; messageCount is a string, so only the
	 * exact text "0" counts as empty.
	 */
	private void deleteEmptyConversation()
	{
		if (conversation != null && conversation.messages.size() == 0
				&& conversation.lastMessage == null
				&& (conversation.messageCount == null || conversation.messageCount.equals("0"))) {
			ConversationCache.getInstance();
			ConversationCache.removeConversation(conversationId);
			new ComposeDraftDeleteThread(this).start();
		}
	}


	/**
	 * Action mode is checked before hasMembers. The app type 6 branch has no tc view, so only the
	 * other branch toggles it.
	 */
	final void updateHeaderButtons()
	{
		if(EngageApp.loadAppType() == 6)
		{
			if(actionModeActive)
			{
				if(conversation != null && conversation.isGroup && (Engage.isAdmin || (conversation.ownerId != null && conversation.ownerId.equals(Engage.userId)) || conversation.userIsAdmin))
				{
					headerView.findViewById(ViewIds2.lb).setVisibility(View.GONE);
					headerView.findViewById(ViewIds2.ld).setVisibility(View.VISIBLE);
					headerView.findViewById(ViewIds2.ld).setOnClickListener(activityRef.get());
				}else
				{
					headerView.findViewById(ViewIds2.lb).setVisibility(View.INVISIBLE);
					headerView.findViewById(ViewIds2.ld).setVisibility(View.GONE);
				}
				headerView.findViewById(ViewIds2.Bn).setVisibility(View.GONE);
			}else if(hasMembers)
			{
				headerView.findViewById(ViewIds2.lb).setVisibility(View.INVISIBLE);
				headerView.findViewById(ViewIds2.ld).setVisibility(View.GONE);
			}else
			{
				if(conversation != null && conversation.isGroup && conversation.hasHeaderAction){
					headerView.findViewById(ViewIds2.Bn).setVisibility(View.VISIBLE);
				}else{
					headerView.findViewById(ViewIds2.Bn).setVisibility(View.GONE);
				}

				ImageButton btn = (ImageButton) headerView.findViewById(ViewIds2.lb);
				headerView.findViewById(ViewIds2.ld).setVisibility(View.GONE);
				headerView.findViewById(ViewIds2.ld).setOnClickListener(null);
				btn.setVisibility(View.VISIBLE);
				ViewPressEffects.attach(btn);
				btn.setOnClickListener(activityRef.get());
			}
		}else
		{
			if(actionModeActive)
			{
				if(conversation != null && conversation.isGroup && (Engage.isAdmin || (conversation.ownerId != null && conversation.ownerId.equals(Engage.userId)) || conversation.userIsAdmin))
				{
					headerView.findViewById(ViewIds2.lb).setVisibility(View.GONE);
					headerView.findViewById(ViewIds2.ld).setVisibility(View.VISIBLE);
					headerView.findViewById(ViewIds2.ld).setOnClickListener(activityRef.get());
					headerView.findViewById(ViewIds2.tc).setVisibility(View.GONE);
				}else
				{
					headerView.findViewById(ViewIds2.lb).setVisibility(View.INVISIBLE);
					headerView.findViewById(ViewIds2.ld).setVisibility(View.GONE);
					headerView.findViewById(ViewIds2.tc).setVisibility(View.INVISIBLE);
				}
				headerView.findViewById(ViewIds2.Bn).setVisibility(View.GONE);
			}else if(hasMembers)
			{
				headerView.findViewById(ViewIds2.lb).setVisibility(View.INVISIBLE);
				headerView.findViewById(ViewIds2.ld).setVisibility(View.GONE);
				headerView.findViewById(ViewIds2.tc).setVisibility(View.INVISIBLE);
			}else
			{
				if(conversation != null && conversation.isGroup && conversation.hasHeaderAction){
					headerView.findViewById(ViewIds2.Bn).setVisibility(View.VISIBLE);
				}else{
					headerView.findViewById(ViewIds2.Bn).setVisibility(View.GONE);
				}
				headerView.findViewById(ViewIds2.lb).setVisibility(View.GONE);
				headerView.findViewById(ViewIds2.tc).setVisibility(View.VISIBLE);
				ViewPressEffects.attach(headerView.findViewById(ViewIds2.tc));
				headerView.findViewById(ViewIds2.tc).setOnClickListener(activityRef.get());
				ViewPressEffects.attach(headerView.findViewById(ViewIds2.tc));
				headerView.findViewById(ViewIds2.ld).setVisibility(View.GONE);
			}
		}
	}

	final void updateMemberCount()
	{
		((TextView) findViewById(ViewIds2.Ub)).setText("("+messageAdapter.getMembers().size()+")"+getString(StringIds.bxu));
	}

	/**
	 * Touch mode 0 holds while action mode is active; 1 is restored afterwards.
	 */
	protected final void updateDrawerState()
	{
		if (actionModeActive)
		{

			if (menuDrawer != null)
				menuDrawer.setTouchMode(0);

			findViewById(ViewIds2.iZ).setVisibility(View.VISIBLE);
			findViewById(ViewIds2.Sd).setVisibility(View.GONE);

			findViewById(ViewIds2.iZ).setOnClickListener(activityRef.get());

			findViewById(ViewIds2.pE).setVisibility(View.GONE);
			findViewById(ViewIds2.Vo).setVisibility(View.GONE);

			if (menuDrawer != null)
				menuDrawer.setTouchMode(0);
		}
		else
		{
			ViewGroup backBtn = (ViewGroup) findViewById(ViewIds2.iZ);
			if (backBtn.getVisibility() == View.VISIBLE)
			{
				findViewById(ViewIds2.iZ).setVisibility(View.GONE);
				findViewById(ViewIds2.Sd).setVisibility(View.VISIBLE);
				backBtn .setOnClickListener(null);
			}

			// Sd is shown whenever action mode is off, whether or not the back button was visible.
			findViewById(ViewIds2.Sd).setVisibility(View.VISIBLE);

			if (menuDrawer != null)
				menuDrawer.setTouchMode(1);
		}

	}

}
