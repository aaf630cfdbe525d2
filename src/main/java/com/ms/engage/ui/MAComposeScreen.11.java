package com.ms.engage.ui;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Message;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.ms.engage.ColorIds;
import com.ms.engage.DrawableIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.TypingIndicatorHandler;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CameraPreview;
import com.ms.engage.widget.ChatCustomEditText;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.WidgetListener;
import com.ms.engage.widget.menudrawer.MenuDrawer;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.ChatSync;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ConversationCache;
import unnamed.ConversationTable;
import unnamed.EndListener;
import unnamed.ErrorLogger;
import unnamed.Folder;
import unnamed.HttpRequest;
import unnamed.ListRequest;
import unnamed.LoadedListener;
import unnamed.MapReadyListener;
import unnamed.ModelCallback;
import unnamed.ModelListener;
import unnamed.ProjectTable;
import unnamed.PulseDatabaseHelper;
import unnamed.RequestListener;
import unnamed.ResultCallback;
import unnamed.RunListener;
import unnamed.SelectListener;
import unnamed.ShowListener;
import unnamed.TickListener;
import unnamed.TransactionQManager;
import unnamed.UpdateCallback;

/**
 * Chat screen for one conversation; UI updates arrive through handleMessage, keyed first on what
 * (1 or 2), then on arg1, with arg2 choosing between paths 3 and 4 where both exist.
 */
public class MAComposeScreen extends EngageBaseActivity
		implements MediaRecorder.OnInfoListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener,
		AdapterView.OnItemClickListener, UpdateCallback, TickListener, SelectListener, ModelCallback,
		StringCallback, OptionListener, WidgetListener, LoadedListener, ModelListener, ShowListener, MapReadyListener,
		EndListener, RunListener, ResultCallback {
	public static final int ACTIVITY_RESULT_CODE = 3001;
	protected static final int ACTIVITY_MODE = 1;
	ActionMode actionMode;
	ChatCustomEditText messageEditText;
	private TypingIndicatorHandler inputHelper;
	private boolean dismissPending;
	private boolean ackPending;
	private ChatMessage pendingMessage;
	private String pendingText;
	private int activeTab;
	PopupWindow attachmentPopup;
	private ToolbarManager headerBarController;
	CameraPreview cameraPreview;
	Camera camera;
	EmptyRecyclerView messageList;
	Drawable placeholderDrawable;
	private Dialog confirmDialog;
	private ListRequest chatPanelState;
	private String pendingInputText;
	private MenuDrawer menuDrawer;
	private ListView optionsList;
	private TextView drawerTitle;
	private TextView statusText;
	LinearLayout bottomSheetContainer;
	BottomSheetBehavior attachSheetBehavior;
	private RecyclerView mediaRecyclerView;
	TextView durationText;
	public Folder conversation;
	public String chatId;
	public Colleague chatItem;
	protected WeakReference<MAComposeScreen> activityRef;
	protected String conversationId;
	protected ChatMessageAdapter2 messageAdapter;
	protected String colleagueFelixId;
	protected Colleague selectedContact;
	protected View headerView;
	protected boolean finishOnBack;
	protected boolean isActive;
	protected int firstVisiblePosition;
	protected LinearLayoutManager layoutManager;
	/**
	 * Vector so ids can be added and removed from more than one thread; handleMessage removes an
	 * id on either outcome so it never stays pending.
	 */
	public final Vector<String> pendingMessageIds = new Vector<>();
	public final int maxItems;
	protected final int minItems;
	public boolean isAtBottom;
	Animation.AnimationListener animationListener;
	String lastMessageId;
	private int selectedPosition;
	private boolean attachmentSent;
	private int ackType;
	boolean hasMembers;
	private boolean isMediaPicking;
	boolean hasFocus;
	int collapsedMode;
	boolean isLoaded;
	int scrollPosition;
	boolean attachmentSelected;

	@Override
	public final void handleMessage(Message message) {
		if (message.what == 1) {
			if (message.arg1 == 286) {
				if (message.arg2 == 3) {
					updateHeaderState();
					headerView.findViewById(ViewIds.archivedBanner).setVisibility(View.VISIBLE);
					headerView.findViewById(ViewIds.archivedBanner).setOnClickListener(activityRef.get());
					Utility.showToast(activityRef.get(), getResources().getString(StringIds.conversation_archived), Toast.LENGTH_SHORT);
				}
			} else if (message.arg1 == 111) {
				if (message.arg2 == 4) {
					HashMap<String, Object> hashMap = (HashMap<String, Object>) message.obj;
					String status = (String) hashMap.get("status");
					String err = (String) hashMap.get("err");
					// The last clause needs status to be null, so the toast shows only when no
					// status came back and err is non-blank; any status, including the three
					// listed, suppresses it.
					if ((status == null || status.trim().length() == 0
							|| !status.equals("USER_DEACTIVATED") && !status.equals("CONV_DELETED")
							&& !status.equals("INAPPROPRIATE_USER"))
							&& (err != null && err.trim().length() > 0 && status == null)) {
						Utility.showToast(activityRef.get(), err, Toast.LENGTH_SHORT);
					}
					// Both paths of this code reset chatItem to the selected contact.
					if (message.arg1 == 111) {
						chatItem = selectedContact;
					}
				} else if (message.arg2 == 3) {
					chatItem = selectedContact;
				}
			} else if (message.arg1 == 287) {
				if (message.arg2 == 3) {
					updateHeaderState();
					headerView.findViewById(ViewIds.archivedBanner).setVisibility(View.GONE);
					conversation.locked = true;
					isActive = false;
					refreshTopic();
					Utility.showToast(activityRef.get(), getResources().getString(StringIds.conversation_unarchived), Toast.LENGTH_SHORT);
				}
			} else if (message.arg1 == 270) {
				if (message.arg2 == 4) {
					String messageId = (String) message.obj;
					// indexOf returns -1 when the id was never queued or was already removed, so
					// repeated results are harmless.
					int idx = Utility.indexOf(pendingMessageIds, messageId);
					if (idx != -1) {
						pendingMessageIds.remove(idx);
					}
				} else if (message.arg2 == 3) {
					ChatMessage chatMessageAdd = (ChatMessage) message.obj;
					if (chatMessageAdd.conversation != null) {
						String addedConversationId = chatMessageAdd.conversation.name;
						// Scrolls only for messages of this conversation that have an attachment
						// type and whose progress is not 1; others still clear their pending id
						// below.
						if (conversation != null && conversation.name.equalsIgnoreCase(addedConversationId)
								&& chatMessageAdd.attachment.type != null && chatMessageAdd.attachment.type.length() != 0
								&& chatMessageAdd.progress != 1) {
							messageAdapter.setConversation(conversation);
							messageAdapter.scrollToMessage(chatMessageAdd);
						}
					}
					// Pending ids for attachments are keyed by attachment name, not message name.
					String name = chatMessageAdd.attachment.name;
					int idx = Utility.indexOf(pendingMessageIds, name);
					if (idx != -1) {
						pendingMessageIds.remove(idx);
					}
				}
			} else if (message.arg1 == 262) {
				if (message.arg2 == 4) {
					String msg = (String) message.obj;
					if (msg != null && msg.trim().length() > 0) {
						Utility.showToast(activityRef.get(), msg, Toast.LENGTH_SHORT);
					}
					renderConversationHeader(conversation);
				} else if (message.arg2 == 3) {
					String msg = (String) message.obj;
					Utility.hideKeyboard(activityRef.get());

					// Writes under ChatDataManager.lockS; the database is opened for this write
					// and closed in finally even when an update throws.
					synchronized (ChatDataManager.lockS) {
						SQLiteDatabase pulseDB = null;
						try {
							pulseDB = new PulseDatabaseHelper(getApplicationContext()).getWritableDatabase();
							if (msg != null) {
								int projectsUpdated = ProjectTable.updateProject(pulseDB, conversation);
								int conversationsUpdated = ConversationTable.updateName(pulseDB, conversation);
								new StringBuilder("team renamed updated in team table and saved ")
										.append(projectsUpdated).append("::").append(conversationsUpdated);
							}
						} catch (Exception ex) {
							ErrorLogger.logError(ex);
						} finally {
							if (pulseDB != null) {
								pulseDB.close();
							}
						}
					}
				}
			} else if (message.arg1 == 285) {
				if (message.arg2 == 4) {
					String msg = (String) message.obj;
					if (msg != null && msg.trim().length() > 0) {
						Utility.showToast(activityRef.get(), msg, Toast.LENGTH_LONG);
					}
					refreshMedia();
					messageList.setLayoutTransition(null);
				}
			} else if (message.arg1 == 353) {
				if (actionMode != null) {
					actionMode.finish();
				}
				if (message.arg2 == 4) {
					String msg = (String) message.obj;
					if (msg != null && msg.trim().length() > 0) {
						Utility.showToast(activityRef.get(), msg, Toast.LENGTH_LONG);
					}
					refreshMedia();
				} else if (message.arg2 == 3) {
					updateSidePanels();
					updateHeaderState();
					conversation.locked = true;
					isActive = false;
					updateUnreadBadge();
					setupMessageList();
					messageList.setLayoutTransition(null);
				}
			} else if (message.arg1 == 251 || message.arg1 == 1) {
				if (message.arg2 == 4) {
					String msg = (String) message.obj;
					if (msg != null && msg.trim().length() > 0) {
						Utility.showToast(activityRef.get(), msg, Toast.LENGTH_SHORT);
					}
					// Clears the engageComm preference before finishing. setResult comes before
					// finish so the caller receives 1020.
					Utility.setPreference(activityRef.get(), ChatDataManager.engageComm, "");
					setResult(1020);
					finish();
					cleanupOnStop();
				}
			} else if (message.arg1 == 258) {
				if (message.arg2 == 4) {
					updateUnreadBadge();
					setupMessageList();
					updateEmptyView();
					isAtBottom = true;
					layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
					if (messageAdapter != null && layoutManager.findFirstVisibleItemPosition() == 0) {
						messageAdapter.notifyItemChanged(0);
					}
				} else if (message.arg2 == 3) {
					updateActionButtons();
					updateUnreadBadge();
					ArrayList loadedMessages = (ArrayList) message.obj;
					if (loadedMessages != null && loadedMessages.size() > 0) {
						int size = loadedMessages.size();
						synchronized (ChatDataManager.lockS) {
							if (messageList != null) {
								layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
								// Adds the page size so the index keeps pointing at the same
								// message once the new items sit above it: first visible 3 with 10
								// loaded gives 13.
								firstVisiblePosition = layoutManager.findFirstVisibleItemPosition() + size;
							}
							// "0" marks a load from the newest end, the id every fresh fetch below
							// starts from; any other id means a further page.
							if (!lastMessageId.equals("0")) {
								messageList.post(new RestoreScrollRunnable(this));
								setupMessageList();
								if (layoutManager.findFirstVisibleItemPosition() == 0) {
									// Automatic scrolling happens only while scrollPosition is 0
									// or -1; any other value leaves the list where the user put
									// it. The same rule applies throughout.
									if (scrollPosition == 0 || scrollPosition == -1) {
										messageList.post(new ScrollByCountRunnable(this, size));
									}
								} else if (scrollPosition == 0 || scrollPosition == -1) {
									messageList.post(new KeepScrollRunnable(this));
								}
							} else {
								setupMessageList();
								if (hasFocus) {
									hasFocus = false;
								}
								// Any exception from measuring is only logged; the scroll to the
								// bottom below still runs.
								try {
									RecyclerView list = messageList;
									// A full first page that does not fill the screen: load more at once
									boolean fitsScreen = list.computeHorizontalScrollRange() <= list.getWidth()
											&& list.computeVerticalScrollRange() <= list.getHeight();
									// 10 is the count passed to fetchChatMessages, so only a full
									// first page can trigger the immediate extra load; a shorter
									// one never does.
									if (fitsScreen && lastMessageId.equals("0") && size == 10) {
										messageList.post(new LoadMoreRunnable(this));
									}
								} catch (Exception e) {
									ErrorLogger.logError(e);
								}
								if (scrollPosition == 0 || scrollPosition == -1) {
									messageList.post(new ScrollToBottomRunnable(this));
								}
							}
							if (conversation.isGroup) {
								renderConversationHeader(conversation);
							} else {
								selectPeer(conversation);
								if (lastMessageId.equals("0") && !isMediaPicking) {
									updateContactHeader();
								}
							}
							// True whenever lastMessageId is "0", whatever isMediaPicking is.
							if (lastMessageId.equals("0") && isMediaPicking || lastMessageId.equals("0")) {
								// Send read receipts for delivered messages from others
								for (int i = conversation.items.size() - 1; i >= 0; i--) {
									ChatMessage item = (ChatMessage) conversation.items.get(i);
									if (!item.senderId.equals(Engage.felixId) && item.flags2 == 2) {
										Utility.sendReadReceipt(item.senderId != null ? item.senderId : "0", "", "F", "",
												conversation.name, item.name);
										item.flags2 = 3;
									}
								}
							}
						}
					} else {
						// RecyclerView throws if notified during a layout pass, so the load-more
						// row is cleared only when no layout is being computed.
						if (messageAdapter != null && messageList != null && !messageList.isComputingLayout()) {
							messageAdapter.setLoadingMore(false);
							messageAdapter.notifyItemRemoved(0);
							messageAdapter.notifyItemChanged(0);
						}
						// An empty page still counts as loaded, so the list is rebuilt without a
						// loader.
						isLoaded = true;
						setupMessageList();
					}
					// Sends the attachment held back until the list loaded, preferring
					// pendingInputText over the current box text; clearing ackPending makes it a
					// one-time send.
					if (ackPending && message.arg1 == 258) {
						String text = messageEditText.getText().toString().trim();
						sendAttachmentMessage(pendingInputText != null ? pendingInputText : text);
						ackPending = false;
					}
					updateEmptyView();
				}
			} else if (message.arg1 == 279 || message.arg1 == 280) {
				updateUnreadBadge();
				HashMap<String, Object> map = (HashMap<String, Object>) message.obj;

				ChatMessage modifiedMessage = null;
				if (message.arg2 == 4) {
					String status = "";
					// status stays "" when the key is absent; a present but null value is handled
					// by the null check below.
					if (map.containsKey("status")) {
						status = (String) map.get("status");
					}
					String msg = (String) map.get("err");
					// Only 279 acts on the error; 280 just updates the unread badge.
					if (messageAdapter != null && message.arg1 == 279) {
						if (status != null && status.trim().length() != 0) {
							if (status.equals("MSG_DELETED")) {
								Utility.showToast(activityRef.get(), msg, Toast.LENGTH_SHORT);
							} else if (status.equals("INVALID_MESSAGE")) {
								setEmptyText(getString(StringIds.invalid_message), message.arg1);
							}
						} else if (msg != null && msg.trim().length() != 0) {
							Utility.showToast(activityRef.get(), msg, Toast.LENGTH_SHORT);
						}

						setupMessageListNoEmpty();
						if (map.containsKey("engagemessage") && map.get("engagemessage") instanceof ChatMessage) {
							modifiedMessage = (ChatMessage) map.get("engagemessage");
							// Drops the adapter's cached entry for this message name so the
							// changed message is not shown from stale data.
							messageAdapter.cache.remove(modifiedMessage.name);
						} else if (map.containsKey("message_id")) {
							String id = (String) map.get("message_id");
							modifiedMessage = (ChatMessage) conversation.findItem(id);
						}
						if (modifiedMessage != null) {
							messageAdapter.setConversation(conversation);
							hideEmptyState();
							messageAdapter.scrollToMessage(modifiedMessage);
						}
					}
				} else if (message.arg2 == 3 && message.arg1 == 279) {
					setupMessageListNoEmpty();
					if (map.containsKey("engagemessage") && map.get("engagemessage") instanceof ChatMessage) {
						modifiedMessage = (ChatMessage) map.get("engagemessage");
						messageAdapter.cache.remove(modifiedMessage.name);
					} else if (map.containsKey("message_id")) {
						String id = (String) map.get("message_id");
						modifiedMessage = (ChatMessage) conversation.findItem(id);
					}
					if (modifiedMessage != null) {
						messageAdapter.setConversation(conversation);
						hideEmptyState();
						messageAdapter.scrollToMessage(modifiedMessage);
					}
				}
			} else if (message.arg1 == 257) {
				updateActionButtons();
				// The activity may be finishing when the result arrives; views are touched only
				// while it is alive.
				if (message.arg2 == 3 && UiUtils.isActivityAlive(activityRef.get())) {
					conversation.locked = true;
					if (conversation.isGroup) {
						renderConversationHeader(conversation);
					} else {
						selectPeer(conversation);
						if (lastMessageId.equals("0") && !isMediaPicking) {
							updateContactHeader();
						}
					}
					refreshTopic();
				}
			} else if (message.arg1 == 261) {
				messageEditText.setText("");
				showConversation();
				ConversationCache.getInstance();
				// Moves this conversation to the front of the cache after the input box is
				// cleared.
				ConversationCache.putConversationFirst(conversation, activityRef.get(), true);
				if (UiUtils.isActivityAlive(activityRef.get())) {
					conversation.locked = true;
					refreshTopic();
				}
			} else if (message.arg1 == 12) {
				refreshMedia();
			} else if (message.arg1 == 282 || message.arg1 == 281) {
				if (message.arg2 == 3) {
					HashMap data = (HashMap) message.obj;
					// The text sits in a nested map under "success" then "message"; without it
					// only the file refresh runs.
					if (data != null && data.get("success") != null) {
						String status = (String) ((HashMap) data.get("success")).get("message");
						Utility.showToast(activityRef.get(), status, Toast.LENGTH_SHORT);
					}
					refreshFromFile();
				}
			}
		} else if (message.what == 2) {
			if (message.arg1 == -202) {
				if (conversation != null) {
					headerView.findViewById(ViewIds.archivedBanner).setVisibility(View.GONE);
					conversation.locked = true;
					isActive = false;
					refreshTopic();
				}
			} else if (message.arg1 == -168) {
				reloadConversation();
			} else if (message.arg1 == -169) {
				if (!Utility.isConnected(activityRef.get())) {
					UiUtils.showAlertDialog(activityRef.get(), getString(StringIds.no_connection_title),
							getString(StringIds.no_connection_message));
				}
			} else if (message.arg1 == -149) {
				updateSidePanels();
				updateHeaderState();
			} else if (message.arg1 == 4) {
				setEmptyText((String) message.obj, message.arg1);
			} else if (message.arg1 == 258) {
				if (message.arg2 == 4) {
					updateUnreadBadge();
					updateSidePanels();
					updateHeaderState();
					conversation.locked = true;
					isActive = false;
					if (ackPending && message.arg1 == 258) {
						sendAttachmentMessage(messageEditText.getText().toString().trim());
						ackPending = false;
					}
					setupMessageList();
				}
			} else if (message.arg1 == -137) {
				if (messageAdapter != null) {
					layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
				}
				dismissPending = false;
			} else if (message.arg1 == -132) {
				refreshMedia();
				if (!conversation.isGroup) {
					selectPeer(conversation);
					hideStatusPopup();
					if (headerView != null) {
						headerView.findViewById(ViewIds.headerActionView).setVisibility(View.GONE);
						headerView.findViewById(ViewIds.headerStatusText).setVisibility(View.VISIBLE);
					}
				}
			} else if (message.arg1 == -197) {
				updateUnreadBadge();
				refreshMedia();
			} else if (message.arg1 == -214) {
				updateUnreadBadge();
				if (messageAdapter != null) {
					ChatMessage modifiedMessage = (ChatMessage) message.obj;
					if (modifiedMessage != null) {
						messageAdapter.scrollToMessage(modifiedMessage);
					} else {
						refreshMedia();
					}
				}
			} else if (message.arg1 == -213) {
				if (messageAdapter != null) {
					refreshMedia();
					// arg2 19 rebuilds the list and returns, so the empty-conversation reload
					// below is skipped.
					if (message.arg2 == 19) {
						updateSidePanels();
						updateHeaderState();
						conversation.locked = true;
						isActive = false;
						setupMessageList();
						messageList.setLayoutTransition(null);
						return;
					}
					// An empty conversation restarts paging: lastMessageId goes back to "0" and
					// locked to false before the first 10 messages are requested.
					if (conversation != null && conversation.items != null && conversation.items.size() == 0) {
						showLoaderView();
						lastMessageId = "0";
						conversation.locked = false;
						findViewById(ViewIds.loadMoreView).setVisibility(View.GONE);
						RequestUtility.fetchChatMessages(activityRef.get(), conversationId, "0", 10, ChatDataManager.engageComm);
					}
				}
			} else if (message.arg1 == -212) {
				updateEnterpriseViews();
				setupMessageList();
				updateSidePanels();
			} else if (message.arg1 == 287 || message.arg1 == 286) {
				if (message.arg2 == 4) {
					updateHeaderState();
				}
			} else if (message.arg1 == -170) {
				isActive = false;
				if (headerView != null) {
					TextView tv = (TextView) headerView.findViewById(ViewIds.headerStatusText);
					if (tv != null && tv.getVisibility() == View.VISIBLE) {
						Drawable d = getResources().getDrawable(DrawableIds.status_icon);
						d = Utility.scaleDrawable(d, (int) getResources().getDimension(ResourceIdsPrimary.status_icon_size),
								(int) getResources().getDimension(ResourceIdsPrimary.status_icon_size));
						tv.setCompoundDrawables(d, null, null, null);
						tv.setText(getString(StringIds.offline_status));
						tv.setTextColor(getResources().getColor(ColorIds.status_text_color));
					}
				}
				// The header is updated here first, then the base class still gets the message.
				super.handleMessage(message);
			} else if (message.arg1 == -172) {
				if (selectedContact != null && selectedContact.presence == 3
						&& !selectedContact.presenceText.equalsIgnoreCase("On Mobile")) {
					hideStatusPopup();
				}
			} else if (message.arg1 == -171) {
				if (selectedContact == null && colleagueFelixId != null) {
					ColleagueCache.getInstance();
					selectedContact = ColleagueCache.getColleague(colleagueFelixId);
					renderContactHeader(selectedContact);
				}
				if (conversation != null) {
					conversation.locked = true;
					isActive = false;
				}
				super.handleMessage(message);
			} else if (message.arg1 == -166) {
				if (conversation != null) {
					if (conversation.isGroup) {
						renderConversationHeader(conversation);
					} else {
						selectPeer(conversation);
						updateContactHeader();
					}
				}
			} else if (message.arg1 == -173) {
				handleExtraInfo((Hashtable) message.obj);
			} else if (message.arg1 == -174) {
				ChatMessage obj = (ChatMessage) message.obj;
				if (messageAdapter != null) {
					String currentConversationId = conversation.name;
					String messageId = obj.name;
					RequestListener listener = activityRef.get();
					if (Constants.apiBaseUrl != null) {
						String[] args = {messageId, currentConversationId};
						String url = Constants.apiBaseUrl + "conversations/" + currentConversationId + "/delete_conv_msg.json";
						HttpRequest pack = new HttpRequest(1, "POST", url, Utility.getHeaders(), 285,
								args, Utility.getRequestTimeout(), listener, args, 1);
						TransactionQManager.getInstance().addToSecondaryQueue(pack);
					}
					obj.isDeleted = true;
					refreshMedia();
				}
			} else if (message.arg1 == -175) {
				refreshMessages();
			} else if (message.arg1 == -176) {
				// A locked, inactive conversation is reloaded from the newest page; the return
				// skips restoring the old scroll position, which no longer applies.
				if (conversation.locked && !isActive) {
					if (conversation.items.size() > 0 && !isMediaPicking) {
						setupMessageList();
						layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
						showLoaderView();
						if (hasFocus) {
							if (scrollPosition == 0 || scrollPosition == -1) {
								layoutManager.scrollToPosition(messageAdapter.getItemCount() - 1);
							}
							hasFocus = false;
						}
					} else if (!isMediaPicking) {
						showEmptyView();
					} else {
						showLoaderView();
					}

					lastMessageId = "0";
					conversation.locked = false;
					findViewById(ViewIds.loadMoreView).setVisibility(View.GONE);
					RequestUtility.fetchChatMessages(activityRef.get(), conversationId, "0", 10, ChatDataManager.engageComm);
					return;
				}
				setupMessageList();
				layoutManager = (LinearLayoutManager) messageList.getLayoutManager();

				if (!hasFocus) {
					if (scrollPosition == 0 || scrollPosition == -1) {
						Log.e("scroll to pos1", "" + firstVisiblePosition);
						layoutManager.scrollToPosition(firstVisiblePosition);
					}
				} else {
					hasFocus = false;
					if (scrollPosition == 0 || scrollPosition == -1) {
						layoutManager.scrollToPosition(messageAdapter.getItemCount() - 1);
					}
				}
				if (finishOnBack) {
					return;
				}
			} else if (message.arg1 == -177) {
				ChatMessage obj = (ChatMessage) message.obj;
				synchronized (ChatSync.LOCK) {
					// Takes the conversation from ConversationCache again under ChatSync.LOCK so
					// the new item goes into the shared instance.
					conversation = ConversationCache.conversations.get(conversationId);
					conversation.addItem(obj);
					inputHelper.clear();
					messageList.setVisibility(View.VISIBLE);
					if (messageAdapter != null) {
						// Posted so the adapter changes after the current layout pass; if a layout
						// is still running, the notify is skipped.
						messageList.post(() -> {
							if (!messageList.isComputingLayout()) {
								messageAdapter.setConversation(conversation);
								messageAdapter.notifyItemInserted(messageAdapter.getItemCount());
							}
						});
					} else {
						setupMessageList();
					}
					layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
					if ((scrollPosition == 0 || scrollPosition == -1) && messageList.getAdapter() != null) {
						layoutManager.scrollToPosition(messageAdapter.getItemCount() - 1);
					}
				}
			} else if (message.arg1 == -178) {
				synchronized (ChatSync.LOCK) {
					pendingText = pendingMessage.attachment.data;
					pendingMessage.attachment.checksum = -1;
					// Only local paths are uploaded; data starting with "http" or "www" is resent
					// only when flags2 is 1.
					if (!pendingText.startsWith("http") && !pendingText.startsWith("www")) {
						try {
							// Text after the last '/', e.g. "/sdcard/Pictures/a.jpg" gives
							// "a.jpg"; with no '/' the index is -1 + 1 = 0 and the whole string is
							// used.
							String fileName = pendingMessage.attachment.data.substring(pendingText.lastIndexOf("/") + 1);
							String chunk = "";
							// conversation_id is added to the upload URL only when the message
							// carries no attachmentData.
							if (pendingMessage.attachmentData == null || pendingMessage.attachmentData.length == 0) {
								chunk = "&conversation_id=" + conversation.name;
							}
							// user_name is URL-encoded as UTF-8; URLEncoder.encode with a charset
							// name can throw, which the catch logs.
							String serverUrl = "https://" + Engage.serverPrefix + "." + Engage.serverDomain
									+ "/fu?attachment_type=IM&felix_id=" + Engage.felixId + "&user_name="
									+ URLEncoder.encode(Engage.userName, "UTF-8") + "&upload_type=UFO&get_response=Y" + chunk;

							// Argument order is URL, local path, the fixed third value, file name;
							// ListRequest reads them by position.
							String[] args = {serverUrl, pendingText, "DEADBEEF", fileName};
							ListRequest pack = new ListRequest(args, messageAdapter, pendingMessage);
							TransactionQManager.getInstance().addUploadAttachment(pack);
							messageAdapter.scrollToMessage(pendingMessage);
							pendingMessage.flags2 = 0;
						} catch (Exception ex) {
							ErrorLogger.logError(ex);
						}
					} else if (pendingMessage.flags2 == 1) {
						resendMessage(pendingMessage);
					}
				}
			} else if (message.arg1 == -179) {
				ChatMessage obj = (ChatMessage) message.obj;
				synchronized (ChatSync.LOCK) {
					pendingText = obj.attachment.data;
					try {
						String fileName = pendingText.substring(pendingText.lastIndexOf("/") + 1);
						String serverUrl = "https://" + Engage.serverPrefix + "." + Engage.serverDomain
								+ "/fu?attachment_type=IM&felix_id=" + Engage.felixId + "&user_name="
								+ URLEncoder.encode(Engage.userName, "UTF-8") + "&upload_type=UFO&get_response=Y";

						String[] args = {serverUrl, pendingText, "DEADBEEF", fileName};
						ListRequest pack = new ListRequest(args, messageAdapter, obj);
						TransactionQManager.getInstance().addUploadAttachment(pack);
					} catch (Exception e) {
						ErrorLogger.logError(e);
					}
					// Links the message to this conversation and makes it the cover, with the
					// conversation's updated time taken from it, before the list is refreshed.
					obj.conversation = conversation;
					conversation.addItem(obj);
					conversation.cover = obj;
					conversation.setUpdatedAt(obj.timestamp);
					inputHelper.clear();
					messageList.setVisibility(View.VISIBLE);
					if (messageAdapter != null) {
						messageAdapter.updateConversation(conversation);
					}
					layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
					if (scrollPosition == 0 || scrollPosition == -1) {
						layoutManager.scrollToPosition(messageAdapter.getItemCount() - 1);
					}
					showAttachmentOptions();
					loadConversationState();
					clearAttachment();

					// Reset after the attachment is queued so the next compose starts with no
					// pending text.
					pendingText = null;
					attachmentSent = false;
				}
			} else if (message.arg1 == -180) {
				ChatMessage obj = (ChatMessage) message.obj;
				synchronized (ChatSync.LOCK) {
					String data = obj.attachment.data;
					try {
						String fileName = data.substring(data.lastIndexOf("/") + 1);
						String ackParams = "";
						// ackType 1, 3 and 5 add "&is_ack_required=true&ack_type=" with T, D or R,
						// e.g. 3 gives "&is_ack_required=true&ack_type=D". Other non-zero values
						// set ackRequired but add nothing to the URL.
						if (obj.ackType == 1) {
							ackParams = new StringBuilder("&is_ack_required=true").append("&ack_type=T").toString();
						} else if (obj.ackType == 3) {
							ackParams = new StringBuilder("&is_ack_required=true").append("&ack_type=D").toString();
						} else if (obj.ackType == 5) {
							ackParams = new StringBuilder("&is_ack_required=true").append("&ack_type=R").toString();
						}
						if (obj.ackType != 0) {
							obj.ackRequired = true;
						}
						String url;
						// The ack parameters and conversation_id go only into the URL used when
						// attachmentData is empty.
						if (obj.attachmentData != null && obj.attachmentData.length != 0) {
							url = "https://" + Engage.serverPrefix + "." + Engage.serverDomain
									+ "/fu?attachment_type=IM&felix_id=" + Engage.felixId + "&user_name="
									+ URLEncoder.encode(Engage.userName, "UTF-8") + "&upload_type=UFO&get_response=Y";
						} else {
							url = "https://" + Engage.serverPrefix + "." + Engage.serverDomain
									+ "/fu?attachment_type=IM&felix_id=" + Engage.felixId + "&user_name="
									+ URLEncoder.encode(Engage.userName, "UTF-8")
									+ "&upload_type=UFO&get_response=Y&conversation_id=" + conversation.name + ackParams;
						}
						String[] args = {url, data, "DEADBEEF", fileName};

						// Here the activity is the upload listener, while the -178 and -179 paths
						// pass the adapter.
						ListRequest pack = new ListRequest(args, activityRef.get(), obj);
						TransactionQManager.getInstance().addUploadAttachment(pack);
						if (messageAdapter != null) {
							messageList.post(new UploadProgressRunnable(this));
						}
					} catch (Exception e) {
						ErrorLogger.logError(e);
					}
				}
			} else if (message.arg1 == -181) {
				Folder obj = (Folder) message.obj;
				synchronized (ChatSync.LOCK) {
					pendingMessage.conversation = obj;
					pendingMessage.ackType = ackType;
					if (pendingMessage.ackType != 0) {
						pendingMessage.ackRequired = true;
					}
					obj.addItem(pendingMessage);
					conversation.cover = pendingMessage;
					conversation.setUpdatedAt(pendingMessage.timestamp);

					String ackValue;
					boolean ackRequired;
					// This mapping differs from -180: 1 gives "T", 2 gives "S", and every other
					// value sends no ack.
					if (ackType == 1) {
						ackValue = "T";
						ackRequired = true;
					} else if (ackType != 2) {
						ackValue = "";
						ackRequired = false;
					} else {
						ackValue = "S";
						ackRequired = true;
					}

					// With checksum 2 the message goes out through sendChatMessage with
					// attachmentData as its body; otherwise any pending chatPanelState reports to
					// the adapter.
					if (pendingMessage.attachment.checksum == 2) {
						pendingMessage.ackType = ackType;
						// Ten values in a fixed order; the fourth is "chat" for a one-to-one
						// conversation and "groupchat" for a group or a missing conversation.
						String[] params = {Engage.companyId, conversation.name, Engage.felixId,
								pendingMessage.conversation != null && !pendingMessage.conversation.isGroup ? "chat" : "groupchat",
								pendingMessage.name, Engage.userName, new String(pendingMessage.attachmentData),
								ackRequired ? "true" : "false", ackValue, pendingMessage.attachment.name};
						inputHelper.clear();
						Utility.sendChatMessage(params, pendingMessage, activityRef.get());
					} else if (chatPanelState != null) {
						chatPanelState.listener = messageAdapter;
					}

					messageList.setVisibility(View.VISIBLE);
					if (messageAdapter != null) {
						messageAdapter.updateConversation(conversation);
					}

					showAttachmentOptions();
					loadConversationState();
					clearAttachment();

					// Reset after the send so the next attachment starts clean.
					chatPanelState = null;
					pendingText = null;
					attachmentSent = false;
				}
			} else if (message.arg1 == -139) {
				renderContactHeader((Colleague) message.obj);
				updateContactHeader();
				if (selectedContact != null && selectedContact.presence != 3) {
					findViewById(ViewIds.statusPopup).setVisibility(View.VISIBLE);
					findViewById(ViewIds.headerDetails).setVisibility(View.GONE);
					updateStatusBarColor();

					TextView statusTextView = (TextView) findViewById(ViewIds.statusPopupText);

					if (EngageApp.loadAppType() == 6) {
						if (selectedContact.statusUpdatedAt == -1L) {
							statusTextView.setCompoundDrawables(null, null, null, null);
							String firstWord = Utility.firstWordOf(selectedContact.statusMessage);
							SpannableString modifiedText = new SpannableString(getStatusText(selectedContact));
							// The span ends at the first word's length, so the status text must
							// begin with that word; a span past the end of the text throws.
							modifiedText.setSpan(new StyleSpan(Typeface.BOLD), 0, firstWord.length(), 0);
							statusTextView.setText(modifiedText);
						} else {
							statusTextView.setMaxLines(2);
							statusTextView.setText(getStatusText(selectedContact));
						}
					} else {
						statusTextView.setMaxLines(2);
						statusTextView.setText(getStatusText(selectedContact));
					}
					setStatusIcon(selectedContact, (ImageView) findViewById(ViewIds.statusPopupIcon));

					findViewById(ViewIds.statusPopupEdit).setOnClickListener(new StatusEditClickListener(this));
					findViewById(ViewIds.statusPopup).setOnClickListener(new StatusPopupClickListener(this));

					// getCompoundDrawables returns left, top, right, bottom; index 2 is the
					// right-hand drawable, with the edit icon as fallback.
					placeholderDrawable = statusTextView.getCompoundDrawables()[2];
					if (placeholderDrawable == null) {
						placeholderDrawable = getResources().getDrawable(DrawableIds.ic_edit_status);
					}
					findViewById(ViewIds.statusPopupText).setOnTouchListener(new StatusTouchListener(this, statusTextView));

					// Hide the status popup after five seconds
					Message hideMessage = uiHandler.obtainMessage(2, -172, -172);
					uiHandler.sendMessageDelayed(hideMessage, 5000L);
					return;
				}
				// Re-arms the same five-second hide when the popup is already showing; the -172
				// path hides it only for presence 3 when presenceText is not "On Mobile".
				if (findViewById(ViewIds.statusPopup).getVisibility() == View.VISIBLE) {
					Message hideMessage = uiHandler.obtainMessage(2, -172, -172);
					uiHandler.sendMessageDelayed(hideMessage, 5000L);
				}
			} else if (message.arg1 == -207) {
				showLoaderView();
			} else if (message.arg1 == -182) {
				if (EngageApp.loadAppType() == 6) {
					if (selectedContact != null) {
						if (selectedContact.externalId != null && selectedContact.externalId.length() > 0
								|| selectedContact.felixId.equals(Engage.felixId)) {
							return;
						}
						return;
					}
					return;
				}
			} else if (message.arg1 == -211) {
				if (!hasMembers) {
					updateMemberCount();
				}
			} else if (message.arg1 == -3) {
				Utility.hideKeyboard(activityRef.get());
				refreshMedia();
				// "CONV_003" disables the composer and closes the attachment sheet; "CONV_004"
				// only refreshes buttons and the badge.
				if (message.obj != null && ((String) message.obj).equalsIgnoreCase("CONV_003")) {
					if (UiUtils.isActivityAlive(activityRef.get())) {
						UiUtils.showAlertDialog(activityRef.get(), getString(StringIds.conversation_removed_message),
								getString(StringIds.alert_title));
					}
					disableComposer();
					if (attachSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
						hideBottomSheet();
					}
				} else if (message.obj != null && ((String) message.obj).equalsIgnoreCase("CONV_004")) {
					if (UiUtils.isActivityAlive(activityRef.get())) {
						UiUtils.showAlertDialog(activityRef.get(), getString(StringIds.conversation_access_removed),
								getString(StringIds.alert_title));
					}
					updateActionButtons();
					updateUnreadBadge();
				}
				// Runs for every -3 result, so this screen gets no further data updates after any
				// of them.
				ChatDataManager.removeListener(activityRef.get());
			} else if (message.arg1 == -164) {
				// The cache is cleared before the composer is disabled.
				ChatDataManager.clearCache();
				disableComposer();
			} else {
				super.handleMessage(message);
			}
		}
	}
}
