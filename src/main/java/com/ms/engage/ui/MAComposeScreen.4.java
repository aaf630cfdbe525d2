package com.ms.engage.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.ImageViewCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.postreader.Postreader;
import com.ms.engage.utils.AnalyticsTracker;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.TypingIndicatorHandler;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ChatCustomEditText;
import com.ms.engage.widget.FileCallback;
import com.ms.engage.widget.MACustomMultiAutoCompleteTextView;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ConversationCache;
import unnamed.Conversation;
import unnamed.DocumentItem;
import unnamed.EndListener;
import unnamed.ErrorLogger;
import unnamed.ListRequest;
import unnamed.LoadedListener;
import unnamed.MapReadyListener;
import unnamed.ModelCallback;
import unnamed.ModelListener;
import unnamed.PageItem;
import unnamed.ResultCallback;
import unnamed.RunListener;
import unnamed.SelectListener;
import unnamed.ShowListener;
import unnamed.TickListener;
import unnamed.TransactionQManager;
import unnamed.UpdateCallback;

public class MAComposeScreen extends EngageBaseActivity
		implements MediaRecorder.OnInfoListener, View.OnClickListener,
		ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener,
		UpdateCallback, TickListener, SelectListener, EndListener, StringCallback, OptionListener,
		FileCallback, ShowListener, ModelCallback, ModelListener, MapReadyListener,
		RunListener, ResultCallback, LoadedListener {

	public static final int ACTIVITY_RESULT_CODE = 3001;
	MACustomMultiAutoCompleteTextView recipientInput;
	ChatCustomEditText messageEditText;
	LinearLayout typingContainer;
	private ArrayList<Colleague> selectedMembers;
	private Dialog progressDialog;
	TypingIndicatorHandler inputHelper;
	private boolean ackPending;
	private ChatMessage pendingMessage;
	// Added for Attachment
	private String attachmentName;
	private String attachmentPath;
	private String tempFileDate;
	private String tempFileSize;
	OptionsAdapter attachmentAdapter;
	ImageView attachButtonIcon;
	private Dialog attachDialog;
	View bottomSheetView;
	public Conversation conversation;
	// Used for Screen participate
	public String chatId;
	public Colleague chatItem;
	protected WeakReference<MAComposeScreen> activityRef;
	protected String conversationId;
	protected ChatMessageAdapter2 messageAdapter;
	protected String colleagueFelixId;
	protected Colleague selectedContact;
	protected boolean finishOnBack;
	protected boolean isActive;
	public final int MAX_ITEMS;
	protected final int MIN_ITEMS;
	final Handler uiHandler;
	private Bitmap thumbnailBitmap;
	private int secondsElapsed;
	private boolean attachmentSent;
	private int ackType;
	private boolean isMediaPicking;
	int currentSheet;
	int collapsedMode;
	private String draftMessage;
	Runnable timerTick;

	/**
	 * Restores the full-size panel: the height wraps its content, drag targets are removed,
	 * long-click handlers are set again and the panel content is hidden until it is filled.
	 */
	final void resetLayout() {
		View compose = findViewById(ViewIds2.bottomPanel);
		compose.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
		currentSheet = -1;

		findViewById(ViewIds2.panelHeader).setVisibility(View.GONE);
		findViewById(ViewIds2.compactPanelHeader).setVisibility(View.GONE);

		findViewById(ViewIds2.dropZoneStart).setOnDragListener(null);
		findViewById(ViewIds2.dropZoneEnd).setOnDragListener(null);

		findViewById(ViewIds2.panelLeftButton).setOnLongClickListener(new ComposeLongClickListener());
		findViewById(ViewIds2.panelRightButton).setOnLongClickListener(new ComposeLongClickListener());

		findViewById(ViewIds2.panelLeftButton).setAlpha(1f);
		findViewById(ViewIds2.panelRightButton).setAlpha(1f);

		findViewById(ViewIds2.panelOverlay).setVisibility(View.GONE);
		findViewById(ViewIds2.audioPanel).setVisibility(View.GONE);
		findViewById(ViewIds2.compactPanelFooter).setVisibility(View.GONE);

		((ImageView)findViewById(ViewIds2.panelLeftButton)).setImageResource(ViewIds.icPanelLeft);
		((ImageView)findViewById(ViewIds2.panelRightButton)).setImageResource(ViewIds.icPanelRight);

		findViewById(ViewIds2.dragHandle).setVisibility(View.GONE);

		findViewById(ViewIds2.panelTitleBar).setVisibility(View.VISIBLE);
		showModeBanner();

		findViewById(ViewIds2.panelRightButton).setVisibility(View.VISIBLE);
		findViewById(ViewIds2.panelLeftButton).setVisibility(View.VISIBLE);
		findViewById(ViewIds2.panelContent).setVisibility(View.INVISIBLE);
		findViewById(ViewIds2.panelActionBar).setVisibility(View.INVISIBLE);

		findViewById(ViewIds2.timerLabel).setVisibility(View.GONE);
		findViewById(ViewIds2.timerIndicator).setVisibility(View.GONE);
		findViewById(ViewIds2.panelStatusText).setVisibility(View.VISIBLE);
		// Stops the timer updates so they do not keep running against the now-hidden timer label.
		uiHandler.removeCallbacks(timerTick);

	}

	/**
	 * Switches to the compact panel: sheet state becomes collapsedMode, the preview is fixed at
	 * 150x200 dp and both drop zones accept drags.
	 */
	private void applyCompactLayout() {
		currentSheet = collapsedMode;
		findViewById(ViewIds2.previewContainer).getLayoutParams().width= UiUtils.dpToPixels(activityRef.get(),150f);
		findViewById(ViewIds2.previewContainer).getLayoutParams().height=UiUtils.dpToPixels(activityRef.get(),200f);
		findViewById(ViewIds2.panelContent).setPadding(0,0,0,0);

		findViewById(ViewIds2.compactPanelHeader).setVisibility(View.VISIBLE);
		findViewById(ViewIds2.panelHeader).setVisibility(View.GONE);

		findViewById(ViewIds2.panelLeftButton).setVisibility(View.GONE);
		findViewById(ViewIds2.audioPanel).setVisibility(View.GONE);
		findViewById(ViewIds2.compactPanelFooter).setVisibility(View.VISIBLE);

		findViewById(ViewIds2.dropZoneStart).setOnDragListener(new ComposeDragListener());
		findViewById(ViewIds2.dropZoneEnd).setOnDragListener(new ComposeDragListener());

		((ImageView)findViewById(ViewIds2.panelRightButton)).setImageResource(ViewIds.icPanelRightCompact);

		ImageView drag = (ImageView) findViewById(ViewIds2.dragHandle);
		drag.setVisibility(View.VISIBLE);
		drag.setRotation(0f);
		drag.setPadding(0,UiUtils.dpToPixels(activityRef.get(),10f),0,0);

		findViewById(ViewIds2.panelTitleBar).setVisibility(View.GONE);
		findViewById(ViewIds2.panelSubtitle).setVisibility(View.GONE);

		findViewById(ViewIds2.panelContent).setVisibility(View.INVISIBLE);
		findViewById(ViewIds2.panelActionBar).setVisibility(View.INVISIBLE);

		findViewById(ViewIds2.bottomPanel).setBackgroundResource(ViewIds.bgCompactPanel);
		TextView view1 = (TextView) findViewById(ViewIds2.panelStatusText);
		view1.setTextColor(getResources().getColor(ColorIds.panelStatusTextColor));
		view1.setAnimation(null);

		findViewById(ViewIds2.timerLabel).setVisibility(View.GONE);
		findViewById(ViewIds2.timerIndicator).setVisibility(View.GONE);
	}

	/**
	 * Returns false only for a read-only conversation whose status is 1 when the user is not its
	 * note owner, not a system user and it is not marked favorite; a null or writable conversation
	 * always passes.
	 */
	private boolean checkSendPermission() {
		if(null != conversation) {
			if(conversation.readOnly) {
				PageItem tempBreak = (PageItem)conversation;

				if(tempBreak.status == 1) {
					// Each of these three conditions alone lets the user post, so the alert below
					// is shown only when all three fail.
					if((null != Engage.felixId && Engage.felixId.equals(conversation.note)) || Utility.isSystemUser(activityRef.get()) || tempBreak.favorite)
						return true;

					UiUtils.showAlertDialog(activityRef.get(), getString(StringIds.postNotAllowed),"");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Both dialog buttons report to this activity's onClick, which must tell them apart by view
	 * id.
	 */
	private void showAttachDialog() {
		attachDialog = UiUtils.createTextDialogRes(
				activityRef.get(),
				activityRef.get(),
				StringIds.confirmAction,StringIds.confirmActionMessage);
		((Button)attachDialog.findViewById(ViewIds2.dialogPositiveButton)).setText(StringIds.confirmAction);
		((Button)attachDialog.findViewById(ViewIds2.dialogNegativeButton)).setText(StringIds.cancel);
		attachDialog.findViewById(ViewIds2.dialogPositiveButton).setOnClickListener(activityRef.get());
		attachDialog.findViewById(ViewIds2.dialogNegativeButton).setOnClickListener(activityRef.get());

		attachDialog.show();
	}

	/**
	 * Does nothing without an attachment path. Codes 1000, 1001, 1002 and 1006 pick a MIME filter,
	 * and any other code passes an empty string.
	 */
	private void openMediaPicker(int mediaType) {
		if (null != attachmentPath) {
			String mime = "";
			if (mediaType == 1000) {
				mime = "image/*";
			} else if (mediaType == 1001) {
				mime = "video/*";
			} else if (mediaType == 1002) {
				mime = "audio/*";
			} else if (mediaType == 1006) {
				mime = "*/*";
			}
			MediaFileUtils.openFileWithMime(attachmentPath, mime, activityRef.get(), mainHandler);
		}
	}

	/**
	 * Request code 1000. finishOnBack is cleared so coming back from the member list does not
	 * close this screen.
	 */
	protected final void openAckMembers(String msgId) {
		launchedForResult = true;
		finishOnBack = false;
		isActive = true;
		Intent intent = new Intent(getApplicationContext(),MessageAckMembersList.class);
		intent.putExtra("msgId", msgId);
		intent.putExtra("convId",conversationId);
		startActivityForResult(intent, 1000);
		UiUtils.applyEnterTransition(activityRef.get());
	}

	private void openCreateAckScreen() {

		launchedForResult = true;
		isActive = true;
		// The screen opens only with the premium preference set or when the app type is not 6;
		// otherwise the call does nothing.
		if(getSharedPreferences(PrefKeys.PREFS_NAME,0).getBoolean("premium_subscribe_pref", false) || EngageApp.loadAppType() != 6) {
			Intent intent = new Intent(activityRef.get(), CreateAckMsgScreen.class);
			// ackType 0 and 1 both map to index 0, and higher values shift down by one, e.g. 3
			// gives 2.
			intent.putExtra("selectedIndex", ackType == 0 ? 0 : (ackType - 1));
			startActivityForResult(intent, 1023);
			UiUtils.applyBackTransition(activityRef.get());
		}
	}

	/**
	 * Passes the current draft text along and allows multiple selection. The result comes back
	 * under request code 8, and any failure is only logged.
	 */
	private void openFileChooser() {
		try {
			Intent intent = new Intent(activityRef.get(), FileChooserView.class);
			intent.putExtra("defaultMessage", messageEditText.getText().toString());
			intent.putExtra("isMultipleSelection", true);
			intent.putExtra("convId", conversationId);
			intent.putExtra("fromChat", true);
			launchedForResult = true;
			startActivityForResult(intent, 8);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Both the description and the group permission must allow the user; a system user passes
	 * both.
	 */
	private void resendMessage(ChatMessage message) {
		boolean isAdmin = conversation.note != null && conversation.note.equals(Utility.getFelixId(activityRef.get()));

		if (Utility.isSystemUser(activityRef.get()) || conversation.description.equalsIgnoreCase(PrefKeys.PERMISSION_EVERYONE) ||
				(conversation.description.equalsIgnoreCase(PrefKeys.PERMISSION_ADMINS) && (isAdmin || conversation.favorite))) {

			if (Utility.isSystemUser(activityRef.get()) || conversation.group.equalsIgnoreCase(PrefKeys.PERMISSION_EVERYONE) ||
					(conversation.group.equalsIgnoreCase(PrefKeys.PERMISSION_ADMINS) && (isAdmin || conversation.favorite))) {
				// flags2 is reset before the resend so the message no longer carries its earlier
				// state.
				message.flags2 = 0;
				if (messageAdapter != null) {
					messageAdapter.scrollToMessage(message);
				}
				sendChatMessage(new String(message.body), message);
			}
		}
	}

	/**
	 * Dismisses only a dialog that exists and is showing.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Validates recipients and text first, then reuses an existing one-to-one chat when possible,
	 * and only otherwise goes to the server to create a conversation.
	 */
	private void sendMessage2(String messageType) {

		selectedMembers = recipientInput.getRecipients();
		if (selectedMembers == null || selectedMembers.isEmpty())
		{
			Utility.showToast(activityRef.get(), getResources().getString(StringIds.noRecipients),0);
			return;
		}

		// if the message is empty or space hence don't let them send
		String message_Trim=messageEditText.getText().toString();
		// Whitespace-only text counts as empty, so "   " is rejected just like "".
		if (message_Trim.trim().length()<=0){
			Utility.showToast(activityRef.get(), getResources().getString(StringIds.emptyMessage),0);
			return;
		}

		// added because if it is one-to-one chat then b4 doing anything
		// check if the conversation already exists... if yes then send msg there else create a conv n post msg there.
		if (selectedMembers.size() == 1)
		{
			// search if colleague is found
			Colleague colleague = selectedMembers.get(0);
			ColleagueCache.getInstance();
			colleague = ColleagueCache.getColleague(colleague.felixId);
			if ((colleague != null) && (colleague.alias != null) && !colleague.alias.isEmpty())
			{
				// found a colleague... if user selected 1 contact then check if conversation exists and send msg
				startConversation(colleague,message_Trim);
				return;
			}
		} else if (selectedMembers.size() == 2) {
			String myemail = getSharedPreferences(PrefKeys.PREFS_NAME, 0).getString("my email", "");
			Colleague colleague = null;
			// if user selected 2 contacts then check if one of them is me
			if (selectedMembers.get(0).fax.equals(myemail)) {
				colleague = selectedMembers.get(1);
			} else if (selectedMembers.get(1).fax.equals(myemail)) {
				colleague = selectedMembers.get(0);
			} else {
				colleague = null;
			}

			// if found the colleague then no need to worry of
			// existing conversation... just send the msg
			// to this colleague
			if (colleague != null) {
				ColleagueCache.getInstance();
				colleague = ColleagueCache.getColleague(colleague.felixId);
			}

			if ((colleague != null) && (colleague.alias != null) && !colleague.alias.isEmpty()) {
				// found a colleague... check if conversation exists and send msg
				startConversation(colleague,message_Trim);
				return;
			}
		}


		// else maybe 1 of the users is not a colleague... or more than 1 users are selected ..
		// therefore create the new conversation by calling the API

		// below are the variables which will be populated by existing and (or) new contacts
		if (Utility.isNetworkConnected2(getApplicationContext())) {
			// A blank messageType starts a new conversation first.
			if (messageType.trim().length() == 0) {
				prepareNewConversation();
			}

			if (null != attachmentPath) {

				if(null != attachmentName && attachmentName.trim().length()> 0 ){

					// The upload is queued only when external storage is mounted; otherwise
					// nothing is sent and no toast is shown.
					if(Environment.getExternalStorageState().equalsIgnoreCase(android.os.Environment.MEDIA_MOUNTED) ) {

						try {
							// The user name is URL-encoded as UTF-8, which Java always supports,
							// so the catch below only logs.
							String[] param = new String[]{
									"https://" + Engage.companyDomain + "." + Engage.baseDomain
											+ "/fu?attachment_type=IM&felix_id="
											+ Engage.felixId + "&user_name=" + URLEncoder.encode(Engage.userName, "UTF-8")
											+ "&upload_type=UFO&get_response=Y",
									attachmentPath, "DEADBEEF", attachmentName };
							ListRequest listRequest = new ListRequest(param, activityRef.get(), null);
							TransactionQManager.getInstance().addUploadAttachment(listRequest);
						} catch (UnsupportedEncodingException e) {
							ErrorLogger.log(e);
						}
					}

				} else {
					Utility.showToast(activityRef.get(), getString(StringIds.invalidAttachment), 1);
					return;
				}


			} else {
				StringBuffer str1=new StringBuffer();
				StringBuffer str2=new StringBuffer();

				for (int i=0;i<selectedMembers.size();++i) {
					// felixId must be empty or numeric; an empty or null id becomes 0 and is
					// checked against the cache below.
					long id = (selectedMembers.get(i).felixId != null && !selectedMembers.get(i).felixId.isEmpty()) ? Long.parseLong(selectedMembers.get(i).felixId) : 0;

					// if felix id is null then below value of id would be 0
					// else we would have the felix id as long value
					if (id > 0) {
						str1.append(selectedMembers.get(i).felixId+":");
					} else {
						// look the colleague up in the colleague cache
						ColleagueCache.getInstance();
						ColleagueCache.getInstance();
						// A zero-id member found in the cache still goes into the id list; any
						// other member is added by its fax value instead.
						Colleague colleagueTemp = ColleagueCache.findInVector(ColleagueCache.allColleagues, selectedMembers.get(i).felixId);
						if (colleagueTemp == null) {
							str2.append(selectedMembers.get(i).fax+":");
						} else {
							// all colleagues are stored in the cache, so
							// even though not fetched through the server api, we can just proceed...
							str1.append(selectedMembers.get(i).felixId+":");
						}
					}
				}

				String convUserFelixids = str1.toString();
				// Drops the trailing colon, e.g. "12:34:" becomes "12:34"; an empty list stays
				// empty.
				convUserFelixids = (convUserFelixids.isEmpty() ? convUserFelixids : convUserFelixids.substring(0, convUserFelixids.length() - 1));

				String convUserEmails = str2.toString();
				convUserEmails = (convUserEmails.isEmpty() ? convUserEmails : convUserEmails.substring(0, convUserEmails.length() - 1));

				String topicTrim= messageEditText.getText().toString();
				RequestUtility.createConversation(activityRef.get(), convUserFelixids, convUserEmails, topicTrim, messageType,
						selectedMembers.size(), "", "", "", ChatDataManager.engageComm);

			}

		} else {
			showNoNetworkMessage();
		}
	}

	/**
	 * The colleague's alias is used as the conversation id, so the caller must make sure it is
	 * non-empty.
	 */
	private void startConversation(Colleague colleague,String message) {
		conversationId = colleague.alias;
		selectedContact = colleague;
		colleagueFelixId = colleague.felixId;

		ConversationCache.getInstance();
		setConversation(ConversationCache.getConversation(conversationId));
		if (conversation == null) {
			// A conversation created here is locked, so the message is held back (ackPending)
			// instead of being sent at once.
			setConversation(ConversationCache.getInstance().addChat(conversationId, new String[]{colleagueFelixId, Engage.pendingIntentData.felixId}, getApplicationContext(), true, true, selectedContact.reapAt));
			if (conversation != null) {
				conversation.locked = true;
				isActive = false;
			}
		} else if (!conversation.locked && conversation.items.size() == 0) {
			conversation.locked = true;
			isActive = false;
		}
		showConversation();
		refreshTopic();
		// Sends right away only into a conversation that already has items and is unlocked; every
		// other case sets ackPending.
		if (conversation.items.size() != 0 && !conversation.locked) {
			sendAttachmentMessage(message);
			ackPending = false;
		} else {
			ackPending = true;
		}

	}

	// Added For Attachments
	private void sendAttachmentMessage(String messageType) {

		if (null != attachmentPath) {

			if (!Utility.isNetworkConnected2(getApplicationContext())) {
				showNoNetworkMessage();
				return;
			}

			String text = messageType;
			if (text == null || text.trim().length()<=0) {
				return;
			}

			// Set before the name and storage checks, so it is true even when the attachment is
			// rejected below.
			attachmentSent = true;

			if(null != attachmentName && attachmentName.trim().length()> 0 ){
				if(Environment.getExternalStorageState().equalsIgnoreCase(android.os.Environment.MEDIA_MOUNTED) ) {
					long currentTimeMillis = System.currentTimeMillis();
					// The current time in milliseconds is used both as the local id and as the
					// timestamp of the pending message.
					pendingMessage = new ChatMessage(Engage.felixId, String.valueOf(currentTimeMillis),
							"".getBytes(), (byte) 2, (byte) 1,
							Long.parseLong(String.valueOf(currentTimeMillis)),Engage.userName);
					DocumentItem docItem = new DocumentItem(System.currentTimeMillis()+"", attachmentName,	"", attachmentPath, "",
							tempFileDate, tempFileSize,
							"", "" + pendingMessage.localId, "",
							pendingMessage.senderName, "", "0", "",
							"N", "N",
							"N", "", "");

					String ext = MediaFileUtils.getFileExtension(attachmentPath);
					if(MediaFileUtils.isImageExtension(ext)) {
						try {

							// The image is decoded at reduced size, then center-cropped to a
							// thumbSize square. The decoded source is recycled only after the
							// cropped copy has been wrapped in a drawable.
							Bitmap bitmap = MediaFileUtils.decodeSampledFile(attachmentPath, (int)getResources().getDimension(ResourceIdsPrimary.attachmentThumbSize), (int)getResources().getDimension(ResourceIdsPrimary.attachmentThumbSize));
							Bitmap output = MediaFileUtils.centerCropBitmap(bitmap, (int)getResources().getDimension(ResourceIdsPrimary.attachmentThumbSize), (int)getResources().getDimension(ResourceIdsPrimary.attachmentThumbSize));

							docItem.icon = new BitmapDrawable(getResources(), output);
							// The catch logs the error and the item is still marked as an image,
							// just without an icon.
							if(null != bitmap) bitmap.recycle();
						} catch (Exception e) {
							ErrorLogger.log(e);
						}
						docItem.rating="image";
						pendingMessage.layoutType = 9;
					} else if(MediaFileUtils.isVideoExtension(ext)) {
						docItem.icon = new BitmapDrawable(getResources(), ChatDataManager.getAvatar(activityRef.get()));
						docItem.rating="video";
						pendingMessage.layoutType = 18;
					} else if (MediaFileUtils.isAudioExtension(ext)) {
						docItem.rating="audio";
						pendingMessage.layoutType = 16;
					} else {
						docItem.icon = getResources().getDrawable(MediaFileUtils.getFileIconRes(attachmentPath));
						pendingMessage.layoutType = 14;
					}

					pendingMessage.attachment = docItem;
					if(null != conversation) {
						// Posted only when a conversation is attached, so no pending item is shown
						// without one.
						Message msg = mainHandler.obtainMessage(2, -180, -180);
						mainHandler.sendMessage(msg);
					}
				} else {
					Utility.showToast(activityRef.get(), getString(StringIds.invalidAttachment), 1);
				}
			}

			// The typed text becomes the body of the attachment message.
			if (text.trim().length() != 0) {
				pendingMessage.body = text.getBytes();
			}

			ConversationCache.getInstance();
			Conversation cachedConversation = ConversationCache.getConversation(conversationId);
			if (cachedConversation != null) {
				Message msg = mainHandler.obtainMessage(2, -181, -181, cachedConversation);
				mainHandler.sendMessage(msg);
			}

		} else {
			sendTextMessage(messageType, false);
		}

	}

	/**
	 * Queues the same upload request as sendMessage2, and shows a toast only when the attachment
	 * name is blank.
	 */
	private void uploadAttachment() {

		if(null != attachmentName && attachmentName.trim().length()> 0 ){

			if(Environment.getExternalStorageState().equalsIgnoreCase(android.os.Environment.MEDIA_MOUNTED) ) {
				try {
					String[] param = new String[] { "https://" + Engage.companyDomain + "." + Engage.baseDomain
							+ "/fu?attachment_type=IM&felix_id=" +
							Engage.felixId + "&user_name=" + URLEncoder.encode(Engage.userName, "UTF-8") +
							"&upload_type=UFO&get_response=Y",
							attachmentPath, "DEADBEEF", attachmentName };
					ListRequest listRequest = new ListRequest(param, activityRef.get(), null);
					TransactionQManager.getInstance().addUploadAttachment(listRequest);
				} catch (UnsupportedEncodingException e) {
					ErrorLogger.log(e);
				}
			}

		} else {
			Utility.showToast(activityRef.get(), getString(StringIds.invalidAttachment), 1);
		}

	}


	/**
	 * A null message skips building and sending, but the status reset at the end still runs.
	 */
	private void sendTextMessage(String message, boolean isGiphy) {
		if (message != null) {

			long currentTimeMillis = System.currentTimeMillis();
			ChatMessage chatMessage = new ChatMessage(Engage.felixId, String.valueOf(currentTimeMillis),
					message.getBytes(), (byte) 0, (byte) 1,
					Long.parseLong(String.valueOf(currentTimeMillis)), Engage.userName);

			chatMessage.formattedTime = DateTimeUtils.getRelativeTime(chatMessage.timestamp);
			if (!isGiphy) {
				// 1: important, 3: time bomb, 5: read receipt
				chatMessage.mMsgstatusCode = ChatDataManager.selfStatusCode;
				if (chatMessage.mMsgstatusCode == 1) {

					if (chatMessage.conversation != null && chatMessage.conversation.readOnly) {
						AnalyticsTracker.trackEvent("a_team_conversation", "conversation", "messages_stats", "important_msg");
					} else {
						AnalyticsTracker.trackEvent("a_coworker_conversation", "conversation", "messages_stats", "important_msg");
					}

				} else if (chatMessage.mMsgstatusCode == 3) {
					if (chatMessage.conversation != null && chatMessage.conversation.readOnly) {
						AnalyticsTracker.trackEvent("a_team_conversation", "conversation", "messages_stats", "time_bomb_msg");
					} else {
						AnalyticsTracker.trackEvent("a_coworker_conversation", "conversation", "messages_stats", "time_bomb_msg");
					}
				} else if (chatMessage.mMsgstatusCode == 5) {
					if (chatMessage.conversation != null && chatMessage.conversation.readOnly) {
						AnalyticsTracker.trackEvent("a_team_conversation", "conversation", "messages_stats", "read_receipt_msg");
					} else {
						AnalyticsTracker.trackEvent("a_coworker_conversation", "conversation", "messages_stats", "read_receipt_msg");
					}
				}
			}

			// Any non-zero status code marks the message. On the Giphy path the code is never set
			// from selfStatusCode.
			if (chatMessage.mMsgstatusCode != 0) {
				chatMessage.hasStatusCode = true;
			}

			// Effects apply only when enabled and no status code is active. A non-empty
			// draftMessage always wins, and keyword detection runs only when it is empty.
			// draftMessage must not be null here.
			if (Engage.effectsEnabled && ChatDataManager.selfStatusCode == 0) {
				if (draftMessage.equals("")) {
					if (Postreader.containsKeyword(message, PrefKeys.BALLOON_KEYWORDS)) {
						chatMessage.effectName = "effectBalloons";
					} else if (Postreader.containsKeyword(message, PrefKeys.CONFETTI_KEYWORDS)) {
						chatMessage.effectName = "effectConfetti";
					} else if (Postreader.containsKeyword(message, PrefKeys.CELEBRATION_KEYWORDS)) {
						chatMessage.effectName = "effectConfetti";
					} else {
						chatMessage.effectName = draftMessage;
					}
				} else {
					chatMessage.effectName = draftMessage;
				}
			} else {
				chatMessage.effectName = "";
			}

			if (isGiphy) {
				if (chatMessage.conversation != null && chatMessage.conversation.readOnly) {
					AnalyticsTracker.trackEvent("a_team_conversation", "conversation", "messages_stats", "send_msg_gif");
				} else {
					AnalyticsTracker.trackEvent("a_coworker_conversation", "conversation", "messages_stats", "send_msg_gif");
				}
				chatMessage.layoutType = 12;
				chatMessage.subType = 20;
			} else {
				chatMessage.layoutType = 7;
			}

			if (null != conversation) {
				chatMessage.conversation = conversation;
				// The message is posted to the UI handler before it is sent, so it appears in the
				// list straight away.
				Message msg = mainHandler.obtainMessage(2, -177, -177, chatMessage);
				mainHandler.sendMessage(msg);
				// Only the outgoing text has "&" escaped to "&amp;". The local chatMessage keeps
				// the raw bytes.
				sendChatMessage(message.replaceAll("&", "&amp;"), chatMessage);
				// Makes this message the conversation's latest one and moves its timestamp
				// forward.
				conversation.cover = chatMessage;
				conversation.updateTimestamp(chatMessage.timestamp);
				if (!isGiphy) {
					focusMessageInput();
				}
				new StringBuilder("last message assigned ").append(conversation.cover);
			}
		}
		// After a status-coded send (1, 3 or 5), the attach button, the media tab selection and
		// the adapter selection are reset.
		if(ChatDataManager.selfStatusCode == 1 || ChatDataManager.selfStatusCode == 3 || ChatDataManager.selfStatusCode == 5) {
			populateChatList();
			attachButtonIcon.setImageResource(ViewIds.icAttachDefault);
			ImageViewCompat.setImageTintList(attachButtonIcon,null);
			bottomSheetView.findViewById(ViewIds2.mediaOptionTab).setSelected(false);
			attachmentAdapter.clearSelection();
		}
	}

	/**
	 * Clears the acknowledgement type and lets the typing helper run again.
	 */
	private void resetAttachState() {
		ackType = 0;
		if (inputHelper != null) inputHelper.setSuppressed(false);
	}

}
