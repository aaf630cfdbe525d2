/*
 * Turns parsed push payloads into changes to the app's chat, feed, colleague and counter caches,
 * and notifies listeners. A PushHandler built from a ChatNode runs as a task. Its run() splits the
 * raw text at a null character, queues any trailing IM data as a new ChatNode, parses the leading
 * payload into a map and passes that map to handlePush on the shared instance. handlePush first
 * handles 'code' results (conversation state changes or re-login), then pushes carrying
 * 'pushType', which dispatchByType routes to one handler per type, and finally bare counter
 * updates. A handler's boolean result decides whether handlePush forwards the map to PushService's
 * listeners. Most state lives in static fields of ChatDataManager, FeedManager, ConversationCache
 * and ColleagueCache, which these methods read and change in place.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.StringIds;
import com.ms.engage.communication.PushService;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.ColleagueProfileView;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.ms.engage.communication.PushMessageParser;
import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;


/**
 * Serves two roles: getInstance() gives the shared dispatcher whose handlePush does the work,
 * while an instance built with the ChatNode constructor is a Runnable that carries one raw
 * message. The two roles meet in run(), which always dispatches through the shared instance rather
 * than through the runnable itself.
 */
public final class PushHandler implements RequestProcessor, Runnable {

	/**
	 * Shared dispatcher, created on first use by getInstance() and passed as the RequestProcessor
	 * when handlePush starts a new login.
	 */
	protected static PushHandler instance;
	public static Object lock = new Object();
	/**
	 * Chat message callback. run() overwrites it on the shared instance before every dispatch, and
	 * processMessage puts it into the map and into the posted CallbackRunnable, so the listener of
	 * the most recent run() is the one used.
	 */
	public ModelCallback imListener;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static PushHandler getInstance() {
		if (instance == null)
			instance = (new PushHandler());
		return instance;
	}

	/**
	 * Handles a push payload: subscription result codes, typed pushes and counter updates.
	 */
	@SuppressWarnings("rawtypes")
	public final void handlePush(final HashMap hm, final Context context,
			final NavigationListener navListener, final MapReadyListener mreadylistener) {
		// Every failure in the branches below, including class casts and number parsing of missing
		// keys, is caught once at the end and logged, so a bad payload ends the handling without
		// reaching the caller.
		try {
			// A null or empty map is ignored. The three top-level cases are checked in order and
			// each one returns: 'code' first, then 'pushType', then the bare 'notifyOnMobileCount'
			// update, so a map carrying several of these keys is handled only by the first that
			// matches.
			if (hm != null && hm.size() > 0) {
				SharedPreferences prefs = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
				// signedOut holds the stored 'last_logged_in' flag, which is true when it was
				// never written; the re-login, connection and presence steps below run only when
				// it is false.
				boolean signedOut = prefs.getBoolean("last_logged_in", true);

				if (hm.containsKey("code")) {
					String code = (String) hm.get("code");
					// Codes other than the four listed here never reach the re-login path. Only
					// CONV_003 and CONV_004 change state, and every other such code simply
					// returns; the re-login path below is kept for the four listed codes.
					if (!code.equals("MSSUB_001") && !code.equals("MSSUB_002") && !code.equals("ERR_001")
							&& !code.equals("ERR_002")) {
						// For CONV_003 the message 'id' in the conversation named by 'from' gets
						// flags2 = 1. A description that is neither active nor inactive is
						// switched to active, which also reloads the watched feeds through the
						// current activity and hands the map to the map-ready listener.
						if (code.equalsIgnoreCase("CONV_003")) {
							String conversationId = (String) hm.get("from");
							String msgGUID = (String) hm.get("id");
							ConversationCache.getInstance();
							Folder c = ConversationCache.getConversation(conversationId);
							if (c != null) {
								ChatMessage m = (ChatMessage) c.findItem(msgGUID);
								if (m != null) m.flags2 = 1;
								if (!c.description.equalsIgnoreCase(PrefKeys.STATE_ACTIVE)
										&& !c.description.equalsIgnoreCase(PrefKeys.STATE_INACTIVE)) {
									c.description = PrefKeys.STATE_ACTIVE;

									// load watch list
									if (BaseActivity.activityRef != null && BaseActivity.activityRef.get() != null) {
										RequestProcessor processor = BaseActivity.activityRef.get();
										BaseActivity.activityRef.get();
										// The live activity receives the result, and the request
										// uses the arguments 0 and "0" together with the current
										// filter.
										RequestUtility.fetchWatchedFeeds(processor, 0, "0", Utility.getCurrentFilter());
									}

									if (mreadylistener != null) mreadylistener.onParams(hm);
								}
							}
							return;
						}
						// CONV_004 follows the same steps as CONV_003 but reads and sets the
						// conversation's group field instead of its description.
						if (code.equalsIgnoreCase("CONV_004")) {
							String conversationId = (String) hm.get("from");
							String msgGUID = (String) hm.get("id");
							ConversationCache.getInstance();
							Folder c = ConversationCache.getConversation(conversationId);
							if (c != null) {
								ChatMessage m = (ChatMessage) c.findItem(msgGUID);
								if (m != null) m.flags2 = 1;
								if (!c.group.equalsIgnoreCase(PrefKeys.STATE_ACTIVE)
										&& !c.group.equalsIgnoreCase(PrefKeys.STATE_INACTIVE)) {
									c.group = PrefKeys.STATE_ACTIVE;

									// load watch list
									if (BaseActivity.activityRef != null && BaseActivity.activityRef.get() != null) {
										RequestProcessor processor = BaseActivity.activityRef.get();
										BaseActivity.activityRef.get();
										RequestUtility.fetchWatchedFeeds(processor, 0, "0", Utility.getCurrentFilter());
									}
									if (mreadylistener != null) mreadylistener.onParams(hm);
								}
							}
						}
						return;
					}
					// subscriptions failed ...
					hm.get("text");

					// Re-login happens only when signedOut is false. If implicit login is disabled
					// or the stored is_google_login flag is set, the tracked activity is sent to
					// the login screen instead. Otherwise loginInProgress is cleared, the
					// navigation listener steps back, and Utility.reLogin starts a new login.
					if (signedOut == false) {
						boolean login_google = prefs.getBoolean("is_google_login", false);
						if (!prefs.getBoolean("can_implicit_login", true) || login_google) {
							try {
								if (BaseActivity.activityRef != null && BaseActivity.activityRef.get() != null) {
									// The tracked activity is cast to Activity. Any failure here
									// is logged, and the method still returns.
									Utility.redirectToLogin((Activity) BaseActivity.activityRef.get());
								}
							}
							catch (Exception e) {
								ErrorLogger.log(e);
							}
							return;
						}
						// loginInProgress is cleared before reLogin runs. The shared instance is
						// passed as processor, and its handleServerResponse forwards the replies
						// to PushService.
						ChatDataManager.loginInProgress = false;
						if (navListener != null) navListener.onPrevious();
						Utility.reLogin(context, (RequestProcessor) PushHandler.instance, (FragmentActivity) null);
					}
					return;
				}

				if (hm.containsKey("pushType")) {
					// pushType must be stored as an Integer, the same way run() reads it; any
					// other type throws ClassCastException and ends in the outer catch.
					int tp = (Integer) hm.get("pushType");
					boolean handled;
					// -1 means "connection established"
					if (tp != -1 || signedOut || !PushService.getInstance().isSubscribed) {
						handled = this.dispatchByType(hm, context);
					}
					else {
						if (PushService.getInstance().connectThread.getState() == Thread.State.NEW) {
							PushService.getInstance().connectThread.start();
						}
						handled = false;
					}

					// When signedOut is false, two types also refresh the stored presence: -1
					// restores the last known presence and may move the push server, and 8 stores
					// the user's own presence.
					if (signedOut == false) {
						// logged out: only handle messages related to the login process
						if (tp == -1) {
							SharedPreferences prefs2 = context.getSharedPreferences(PrefKeys.PREFS_NAME,
									Context.MODE_PRIVATE);
							// The last known status, "Online" when absent, is put back as
							// self_presence. The editor is committed only after the optional host
							// and port change, so those values go out in the same commit.
							String last_presence = prefs2.getString("last_known_presence_status", "Online");
							new StringBuilder("gotPush() - TYPE : ").append(tp)
									.append(" .. Set LAST_KNOWN_PRESENCE_STATUS ...").append(last_presence);

							SharedPreferences.Editor editor = prefs2.edit();
							editor.putString("self_presence", last_presence);

							String uriEnc = (String) hm.get("connect_uri");
							// A non-blank connect_uri without "Https" (a case-sensitive check) is
							// split into host and port. When the second element is null or blank
							// the port falls back to 8089, otherwise it is parsed, e.g. "9000"
							// gives pushPort 9000. Both values are stored in the preferences for
							// later connections.
							if (uriEnc != null && uriEnc.trim().length() > 0) {
								if (!uriEnc.contains("Https")) {
									Vector v = Utility.splitHostPort(uriEnc);
									Engage.pushHost = (String) v.elementAt(0);
									String port = (String) v.elementAt(1);
									if (port != null && port.trim().length() > 0) {
										Engage.pushPort = Integer.parseInt(port);
									}
									else {
										Engage.pushPort = Integer.parseInt("8089");
									}
									editor.putInt("push_port", Engage.pushPort);
									editor.putString("push_url", Engage.pushHost);
								}
								// Custom presence is applied whenever connect_uri is non-blank,
								// including secure URIs that skip the host change.
								PushHandler.applyCustomPresence(hm);
							}
							editor.commit();

							SharedPreferences prefs3 = context.getSharedPreferences(PrefKeys.PREFS_NAME,
									Context.MODE_PRIVATE);
							String saved_presence = prefs3.getString("self_presence", "Online");
							if (!prefs3.getString("self_presence", "Offline").equals("Offline")
									&& BaseActivity.activityRef != null) {
								BaseActivity.activityRef.get();
							}

							// Marks presence as synced for this connection. The saved presence is
							// re-sent only while loginInProgress is true and socketError is false,
							// using the application context and no processor.
							ChatDataManager.presenceSynced = true;
							Log.w("PH", "gotPush() fromsocketerror:" + ChatDataManager.socketError
									+ ChatDataManager.loginInProgress);
							if (ChatDataManager.loginInProgress && !ChatDataManager.socketError) {
								Utility.sendPresence(saved_presence, (RequestProcessor) null,
										EngageApp.instance.get().getApplicationContext());
							}

							if (BaseActivity.activityRef != null && BaseActivity.activityRef.get() != null) {
								BaseActivity.activityRef.get().getApplicationContext()
										.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
								// PushService.syncAfterConnect runs only after a finished login
								// (loginInProgress false) and while a tracked activity exists.
								if (ChatDataManager.loginInProgress == false) {
									PushService.getInstance();
									PushService.syncAfterConnect();
								}
							}
						}
						else if (tp == 8) {
							// 8 means presence from the server
							SharedPreferences prefs2 = context.getSharedPreferences(PrefKeys.PREFS_NAME,
									Context.MODE_PRIVATE);
							String from = (String) hm.get("from");
							// 'show' must be a numeric string. Only the current user's own
							// presence is stored, and codes 2 and 6 are never written.
							// presenceToString gives the stored text, which is saved as
							// self_presence and as last known presence in one commit.
							int p = Integer.parseInt((String) hm.get("show"));
							if (Engage.currentUserJid.equalsIgnoreCase(from) && p != 2 && p != 6) {
								String presence = Utility.presenceToString(p);
								new StringBuilder("gotPush() - TYPE : ").append(tp)
										.append(" .. Set presence from server presence status ...").append(presence)
										.append(" presence ").append(p);

								SharedPreferences.Editor editor = prefs2.edit();
								editor.putString("self_presence", presence);
								ChatDataManager.getInstance();
								ChatDataManager.saveLastKnownPresence(editor, presence);
								editor.commit();
							}
						}
					}

					// With a map-ready listener, types 1 and 3 reach the listener and the service
					// only when their handler reported success. Every other type reaches the
					// listener unless it carries the user's own presence with show 2 or 6, and it
					// is forwarded to the service only if handled.
					if (mreadylistener != null) {
						if (tp == 1 || tp == 3) {
							if (handled) {
								if (BaseActivity.activityRef != null && BaseActivity.activityRef.get() != null) {
									mreadylistener.onParams(hm);
								}
								PushHandler.forwardToService(hm);
							}
							return;
						}

						if (hm.containsKey("show")) {
							String from = (String) hm.get("from");
							int p = Integer.parseInt((String) hm.get("show"));
							// Operator precedence groups this as !self || (p != 2 && p != 6): a
							// presence from someone else always passes, and the user's own
							// presence passes unless its code is 2 or 6.
							if (!Engage.currentUserJid.equalsIgnoreCase(from) || p != 2 && p != 6) {
								mreadylistener.onParams(hm);
							}
						}
						else
							mreadylistener.onParams(hm);

						if (!handled) return;
					}
					else {
						// Without a listener, unhandled pushes stop here. A handled type 1 or 3
						// push whose fromUser is the current user is not forwarded: type 1 from
						// self returns, while type 1 from a colleague reaches forwardToService.
						if (!handled) return;

						if (tp == 1 || tp == 3) {
							if (hm.get("fromUser") != null
									&& ((String) hm.get("fromUser")).equalsIgnoreCase(Engage.currentUserJid)) {
								return;
							}
						}
					}

					PushHandler.forwardToService(hm);
					return;
				}

				if (hm.containsKey("notifyOnMobileCount")) {
					// A bare counter push overwrites sessionCounter with the parsed value and,
					// when a presence handler exists, asks it to redraw the counters; a
					// non-numeric value throws and is logged by the outer catch.
					Integer cnt = Integer.parseInt((String) hm.get("notifyOnMobileCount"));
					if (cnt != null) {
						new StringBuilder("notifyOnMobileCount::").append(cnt);
						ChatDataManager.sessionCounter = cnt;
						if (ChatDataManager.presenceHandler != null) {
							ChatDataManager.presenceHandler.refreshCounters();
						}
					}
				}
			}
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Hands the map to PushService.notifyListeners; does nothing when no service instance exists.
	 */
	@SuppressWarnings("rawtypes")
	private static void forwardToService(final HashMap hm) {
		if (PushService.getInstance() != null) {
			PushService.getInstance().notifyListeners(hm);
		}
	}

	/**
	 * Applies the presence sent with a connect push to the user's own colleague entry and to
	 * pendingIntentData. 'presence_id' must be numeric whenever 'custom_presence' is present. A
	 * null or empty custom text is replaced by the text for the code, and the code is narrowed to
	 * a byte, so 300 becomes 44. The contacts are then resorted, and self_presence is committed as
	 * "Online" at once, before handlePush commits its own editor.
	 */
	@SuppressWarnings("rawtypes")
	private static void applyCustomPresence(final HashMap hm) {
		if (hm.containsKey("custom_presence")) {
			String customPresence = (String) hm.get("custom_presence");
			int presenceCode = Integer.parseInt((String) hm.get("presence_id"));
			ColleagueCache.getInstance();
			Colleague co = ColleagueCache.getColleague(Engage.currentUserJid);

			if (customPresence == null || customPresence.isEmpty()) {
				customPresence = Utility.presenceToString(presenceCode);
			}
			if (co != null) {
				co.presenceCode = (byte) presenceCode;
				co.presenceText = customPresence;
			}
			if (Engage.pendingIntentData != null) {
				Engage.pendingIntentData.presenceCode = (byte) presenceCode;
				Engage.pendingIntentData.presenceText = customPresence;
			}
			ColleagueCache.getInstance();
			ChatDataManager.sortContactsByName((Vector) ColleagueCache.allColleagues);
			SharedPreferences.Editor edt1 = PushService.getInstance()
					.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit();
			edt1.putString("self_presence", "Online");
			edt1.commit();
		}
	}

	/**
	 * Handles the push by its "pushType"; returns false when it should not be forwarded further.
	 */
	@SuppressWarnings("rawtypes")
	private boolean dispatchByType(final HashMap hm, final Context context) {
		if (hm != null && hm.size() > 0 && hm.containsKey("pushType")) {
			int tp = (Integer) hm.get("pushType");

			// Every case that breaks ends at the final return true, and unknown types return true
			// as well, so only the handlers for types 1, 3, 7, 11 and 12 can tell handlePush not
			// to forward the map.
			switch (tp) {
			case 1:
				return this.handleFeedMessage(hm, context);

			case 2:
				PushHandler.handleCategoryMessage(hm);
				break;

			case 3:
				return this.handleCommentMessage(hm, context);

			case 4:
				PushHandler.removeFeedComment(hm);
				break;

			case 5:
				PushHandler.applyReaction(hm);
				break;

			case 7:
			case 11:
				return this.processMessage(hm, tp);

			case 8: {
				// The user's own presence is skipped when show is 2 or 6, or when it is 3 with
				// status "On Mobile"; && binds tighter than ||, so the status check applies only
				// to code 3, and 'status' must be present in that case.
				String from = (String) hm.get("from");
				int p = Integer.parseInt((String) hm.get("show"));
				String status = (String) hm.get("status");
				if (Engage.currentUserJid.equalsIgnoreCase(from)
						&& (p == 2 || p == 6 || p == 3 && status.equalsIgnoreCase("On Mobile"))) {
					break;
				}
				PushHandler.handlePresenceStatus(hm);
				break;
			}

			case 9: {
				String id = (String) hm.get("id");
				String statusName = (String) hm.get("type");
				String messageId = (String) hm.get("message_id");
				// statusToCode turns the 'type' text into the numeric status used in every
				// comparison below.
				int statusType = ChatMessage.statusToCode(statusName);
				String conversationId;
				if (hm.containsKey("conversation_id")) {
					conversationId = (String) hm.get("conversation_id");
				}
				else {
					conversationId = null;
				}
				HttpRequest request = null;
				if (!ChatDataManager.loginInProgress) {
					// A message counts as addressable when its id is non-blank, is not "0" and the
					// status is not 3, or when message_id is non-blank and not "0". For example,
					// id "42" with status 3 and message_id "0" is not addressable and falls
					// through to the conversation-wide update.
					if (id != null && id.trim().length() > 0 && !id.equalsIgnoreCase("0") && statusType != 3
							|| messageId != null && messageId.trim().length() > 0
							&& !messageId.equalsIgnoreCase("0")) {
						// Outside a login the queued request is updated. With read receipts on,
						// the cached message is looked up by id and then by message_id, and it is
						// marked read unless receipts are suppressed.
						request = MessageQueueManager.updateAckByMessageId(id, statusType, messageId);
						if (Utility.isReadReceiptEnabled(context) && conversationId != null) {
							ConversationCache.getInstance();
							Folder c = ConversationCache.getConversation(conversationId);
							if (c != null) {
								ChatMessage m = (ChatMessage) c.findItem(id);
								if (m == null) {
									m = (ChatMessage) c.findItem(messageId);
								}
								if (m != null && !Engage.readReceiptSuppressed) {
									Utility.markMessageRead(m, conversationId, context);
								}
							}
						}
					}
					else if (conversationId != null && conversationId.trim().length() > 0
							&& !conversationId.equals("-1")) {
						// Without an addressable message, a conversation id that is neither blank
						// nor "-1" updates the acks by conversation id instead.
						MessageQueueManager.updateAckByConversationId(conversationId, statusType);
					}
				}
				else if (id != null && id.trim().length() > 0 && !id.equalsIgnoreCase("0") && statusType != 3
						|| messageId != null && messageId.trim().length() > 0 && !messageId.equalsIgnoreCase("0")) {
					// During a login, addressable updates are queued in ConversationCache instead
					// of the queue manager, so request stays null and the status is also applied
					// locally below.
					ConversationCache.getInstance();
					ConversationCache.queueStatusUpdate(id, statusType, conversationId, messageId);
				}
				// A request that was sent with status 1 or 3, or with status 2 in a group
				// conversation, is confirmed instead of applied locally. request.tag
				// must hold a ChatMessage for the group check.
				if (request != null && (statusType == 1 || statusType == 3
						|| statusType == 2 && ((ChatMessage) request.tag).conversation.isGroup)) {
					MessageQueueManager.removeByMessageId(id, messageId);
					break;
				}
				// Every case not confirmed above applies the status through applyMessageStatus;
				// this includes every update made during a login.
				ConversationCache.getInstance();
				ConversationCache.applyMessageStatus(id, messageId, statusType, conversationId);
				break;
			}

			case 10:
				PushHandler.markAsRead(hm);
				break;

			case 12:
				return PushHandler.handleMessageAck(hm, context);

			case 13:
				PushHandler.handleFeedUpdate(hm);
				break;

			case 14:
				PushHandler.handleFeedPresence(hm);
				break;

			default:
				break;
			}
		}
		return true;
	}

	/**
	 * Updates a feed from the push, refreshes the counters, then recomputes the feed's flags. A
	 * feed with viewState 1, 2 or 3 keeps that state as its primary, secondary or private flag.
	 * With viewState 0 the flags come from "Y" values in the push, where a missing key reads as
	 * the text "null" and so counts as false; e.g. isPrimary "Y" with no isSecondary gives primary
	 * true and secondary false.
	 */
	@SuppressWarnings("rawtypes")
	private static void handleFeedUpdate(final HashMap hm) {
		String feedId = (String) hm.get("feedId");
		FeedManager.getInstance();
		FeedManager.updateFeedFromMap(feedId, hm);
		PushHandler.updateCounters(hm);
		if (ChatDataManager.presenceHandler != null) {
			ChatDataManager.presenceHandler.refreshCounters();
		}
		if (feedId != null) {
			FeedManager.getInstance();
			MessageItem feed = FeedManager.findFeed(feedId);
			if (feed != null) {
				int viewState = feed.viewState;
				boolean isPrim = false;
				boolean isSec = false;
				boolean isPrmIM = false;
				if (viewState != 0) {
					if (feed.viewState == 1) {
						isPrim = true;
					}
					else if (feed.viewState == 2) {
						isSec = true;
					}
					else if (feed.viewState == 3) {
						isPrmIM = true;
					}
				}
				else {
					if (hm.containsKey("isPrimary") || hm.containsKey("isSecondary")
							|| hm.containsKey("isPrivateMessage")) {
						isPrim = (("" + hm.get("isPrimary")).equals("Y") ? true : false);
						isSec = (("" + hm.get("isSecondary")).equals("Y") ? true : false);
						isPrmIM = (("" + hm.get("isPrivateMessage")).equals("Y") ? true
								: false);
					}
				}

				// Only the text "Y" counts as a mention; an absent key gives false.
				boolean isMention = (hm.containsKey("isMention") ? (("" + hm.get("isMention"))
						.equals("Y")) : false);

				Utility.updateFeedFlags(feedId, isPrim, isSec, isMention, isPrmIM);
			}
		}
	}

	/**
	 * Applies prior-feed data and refreshes the counters. When isPrimary, isSecondary or isMention
	 * is present, the feed tabs are refreshed, with each flag true only for "Y"; absent keys read
	 * as "null" and give false.
	 */
	@SuppressWarnings("rawtypes")
	private static void handleFeedPresence(final HashMap hm) {
		FeedManager.getInstance();
		FeedManager.applyPriorFeeds(hm);
		PushHandler.updateCounters(hm);
		if (ChatDataManager.presenceHandler != null) {
			ChatDataManager.presenceHandler.refreshCounters();
		}
		if (hm.containsKey("isPrimary") || hm.containsKey("isSecondary")
				|| hm.containsKey("isMention")) {
			Utility.refreshFeedTabs(
					("" + hm.get("isPrimary")).equals("Y") ? true : false,
					("" + hm.get("isSecondary")).equals("Y") ? true : false,
					("" + hm.get("isMention")).equals("Y") ? true : false);
		}
	}

	/**
	 * Copies the server counters of a feed push into ChatDataManager. 'notifyOnMobileCount',
	 * 'privateMessageCount', 'mentionCount', 'primaryCount' and 'secondaryCount' must be numeric
	 * strings. A missing or non-numeric one throws NumberFormatException to the caller and leaves
	 * the counters after it unchanged.
	 */
	@SuppressWarnings("rawtypes")
	private static void updateCounters(final HashMap hm) {
		if (hm != null && !hm.isEmpty()) {
			Integer cnt = Integer.parseInt((String) hm.get("notifyOnMobileCount"));
			if (cnt != null) {
				new StringBuilder("setFeedCounter whts new cnt:: ").append(cnt);
				ChatDataManager.sessionCounter = cnt;
			}

			// unread_feeds_count is used only when present and not the text "null", and a zero
			// value keeps the stored count. hasNewFeeds turns on when the count grows: with 3
			// stored, a push of 5 sets the flag and stores 5, while a push of 2 only stores 2.
			if (hm.containsKey("unread_feeds_count") && hm.get("unread_feeds_count") != null
					&& !((String) hm.get("unread_feeds_count")).equals("null")) {
				Integer unReadcnt = Integer.parseInt((String) hm.get("unread_feeds_count"));
				if (unReadcnt.intValue() != 0) {
					if (ChatDataManager.unreadFeedCount < unReadcnt.intValue()) {
						ChatDataManager.hasNewFeeds = true;
					}
					new StringBuilder("setFeedCounter unread feed cnt:: ").append(unReadcnt);
					ChatDataManager.unreadFeedCount = unReadcnt;
				}
			}
			else {
				// Without that key, the session counter stands in as the unread count, with the
				// same growth rule for hasNewFeeds.
				if (ChatDataManager.unreadFeedCount < ChatDataManager.sessionCounter) {
					ChatDataManager.hasNewFeeds = true;
				}
				ChatDataManager.unreadFeedCount = ChatDataManager.sessionCounter;
			}

			// Each remaining counter is replaced only by a non-zero value, so a push can raise or
			// lower these counters but never sets them to zero.
			Integer dirmsgCnt = Integer.parseInt((String) hm.get("privateMessageCount"));
			if (dirmsgCnt.intValue() != 0) {
				new StringBuilder("setFeedCounter dir msg cnt:: ").append(dirmsgCnt);
				ChatDataManager.privateMessageCount = dirmsgCnt;
			}
			Integer mentionCnt = Integer.parseInt((String) hm.get("mentionCount"));
			if (mentionCnt.intValue() != 0) {
				new StringBuilder("setFeedCounter mention cnt:: ").append(mentionCnt);
				ChatDataManager.mentionCount = mentionCnt;
			}
			Integer prioritymsgCnt = Integer.parseInt((String) hm.get("primaryCount"));
			if (prioritymsgCnt.intValue() != 0) {
				new StringBuilder("setFeedCounter primary msg cnt:: ").append(prioritymsgCnt);
				ChatDataManager.primaryCount = prioritymsgCnt;
			}
			Integer scndrymsgCnt = Integer.parseInt((String) hm.get("secondaryCount"));
			if (scndrymsgCnt.intValue() != 0) {
				new StringBuilder("setFeedCounter secondary cnt:: ").append(scndrymsgCnt);
				ChatDataManager.secondaryCount = scndrymsgCnt;
			}
		}
	}

	/**
	 * Records an acknowledgement for a chat message and returns true only when the message was
	 * found in the cached conversation and the push carried a count. 'to' names the conversation,
	 * 'from' the acknowledging user and 'msgID' the message. 'count' becomes the participant count
	 * and must be numeric, since it is parsed both for the cached message and for the stored
	 * values.
	 */
	@SuppressWarnings("rawtypes")
	private static boolean handleMessageAck(final HashMap hm, final Context context) {
		String conversationId = "" + hm.get("to");
		String senderName = (String) hm.get("from");
		String msgGuid = (String) hm.get("msgID");
		String count = ("" + hm.get("count")).trim();
		ContentValues ackValues = new ContentValues();
		boolean chatmessage_ack = false;
		if (conversationId != null && conversationId.length() != 0) {
			ConversationCache.getInstance();
			Folder c = ConversationCache.getConversation(conversationId);
			ChatMessage originalMsg;
			if (c != null) {
				originalMsg = (ChatMessage) c.findItem(msgGuid);
				if (originalMsg != null && count != null && count.length() != 0) {
					originalMsg.participantsCount = Integer.parseInt(count);
					originalMsg.sentTime = System.currentTimeMillis() / 1000L;
					// For the user's own ack, the message is marked acked and its body is replaced
					// by the pushed body. A message in ackState 1 is counted once per messageId,
					// because queuedMessagesCopy records it. When lastPos drops to 0 or below,
					// firstPos resets and the conversation moves from the unread and archived
					// lists to the recent list. Example: lastPos 1 with a first ack becomes 0 and
					// the conversation moves; a second ack for the same messageId changes nothing.
					if (senderName.equals(Engage.currentUserJid)) {
						originalMsg.acked = true;
						originalMsg.body = ("" + hm.get("body")).trim();
						if (originalMsg.ackState == 1
								&& !ChatDataManager.queuedMessagesCopy.containsKey(originalMsg.messageId)) {
							Log.e("Push Handler", "count reduce");
							ChatDataManager.queuedMessagesCopy.put(originalMsg.messageId, originalMsg);
							c.lastPos--;
							if (c.lastPos <= 0) {
								c.firstPos = 0;
								ConversationCache.unreadList.remove(c.name);
								ConversationCache.archivedList.remove(c.name);
								if (!ConversationCache.recentList.contains(c)) {
									ConversationCache.recentList.add(c);
								}
							}
						}
					}
					// force a reselect of styles, linkification
					UiUtils.classifyAttachment(originalMsg);
					UiUtils.classifyMessage(originalMsg);
					chatmessage_ack = true;
				}
			}
			else {
				originalMsg = null;
			}
			// For an own ack, have_i_acked is 1 and the body is stored in 'data', encrypted by
			// AesCipher as Base64; the participant count is always added. An own ack of a message
			// in ackState 3 calls updateAckReceived, other own acks call updateAckSent, and acks
			// by others write the collected values through updateAckValues. Failures here are
			// logged and do not change the return value.
			try {
				if (senderName.equals(Engage.currentUserJid)) {
					ackValues.put("have_i_acked", Integer.valueOf(1));
					ackValues.put("data", new AesCipher(context).encryptToBase64(
							("" + hm.get("body")).trim().getBytes()));
				}
				ackValues.put("workflow_participants_count", Integer.valueOf(Integer.parseInt(count)));
				if (senderName.equals(Engage.currentUserJid) && originalMsg != null && originalMsg.acked
						&& originalMsg.ackState != 0 && originalMsg.ackState == 3) {
					Utility.updateAckReceived(conversationId, context, msgGuid);
				}
				else if (senderName.equals(Engage.currentUserJid)) {
					Utility.updateAckSent(conversationId, context, msgGuid);
				}
				else {
					Utility.updateAckValues(conversationId, context, msgGuid, ackValues);
				}
			}
			catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
		return chatmessage_ack;
	}

	/**
	 * Passes the whole map to ColleagueCache.applyPresence.
	 */
	@SuppressWarnings("rawtypes")
	private static void handlePresenceStatus(final HashMap hm) {
		ColleagueCache.getInstance();
		ColleagueCache.applyPresence(hm);
	}

	/**
	 * The details sit in the nested 'mark-as-read' map. A cached conversation named by its 'to' is
	 * flagged unsynced and dropped from the flagged and archived lists. The nested 'count' becomes
	 * ConversationCache.counter, the app badge is updated and the counters are redrawn. Without
	 * the nested map or a numeric count, an exception ends the handling in handlePush's catch.
	 */
	@SuppressWarnings("rawtypes")
	private static void markAsRead(final HashMap hm) {
		String filterCode = "";
		if (hm.get("mark-as-read") != null) {
			filterCode = "" + ((HashMap) hm.get("mark-as-read")).get("to");
		}
		if (filterCode != null && filterCode.length() != 0) {
			ConversationCache.getInstance();
			Folder c = ConversationCache.getConversation(filterCode);
			if (c != null) {
				c.synced = false;
				ConversationCache.getInstance();
				ConversationCache.flaggedList.remove(filterCode);
				ConversationCache.getInstance();
				ConversationCache.archivedList.remove(filterCode);
			}
		}

		String countString = "" + ((HashMap) hm.get("mark-as-read")).get("count");
		if (countString != null && countString.length() != 0) {
			Integer cnt = Integer.parseInt(countString);
			ConversationCache.getInstance();
			ConversationCache.counter = cnt;
			Utility.updateBadgeCount(EngageApp.instance.get().getApplicationContext());

			if (ChatDataManager.presenceHandler != null) {
				ChatDataManager.presenceHandler.refreshCounters();
			}
		}
	}

	/**
	 * Processes a chat message (type 7) or a changeset (type 11) and posts it to the IM listener.
	 */
	@SuppressWarnings("rawtypes")
	private boolean processMessage(final HashMap hm, final int tp) {
		ChatMessage m = null;

		// Type 7 adds the pushed message to the conversation cache and applies its count and video
		// extras, while type 11 applies a changeset. Either way, a resulting message is stored in
		// the map under "message" and the current imListener under "listener".
		if (tp != 11) {
			ChatMessage msg = PushHandler.buildMessage(hm);
			new StringBuilder("run() : processing msg : ").append(msg);
			PushHandler.applyMessageExtras(hm, msg);

			// A null message is still stored when the push carries 'iq', so the UI callback below
			// can receive a null message.
			if (msg != null || hm.containsKey("iq")) {
				// Messages in state 3 skip the receipt, cover and service steps but are still
				// handed to the UI.
				if (msg != null && msg.state != 3) {
					if (msg.conversation != null) {
						// An entry for the sender in the conversation's properties is removed, and
						// extraText cleared, once a message from that sender arrives.
						if (msg.conversation.properties.containsKey(msg.senderName)) {
							msg.conversation.properties.remove(msg.senderName);
							msg.conversation.extraText = null;
						}
						// skip notification for minimized IM
						boolean IMMinimize = PushService.getInstance().getApplicationContext()
								.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE)
								.getBoolean("isMinimized", false);
						Log.w("PH", "min-- " + IMMinimize);
						// No delivery receipt is sent while the isMinimized preference is set.
						// Otherwise the receipt uses "F" for hidden conversations and "D" for all
						// others, with "0" for a missing sender and empty strings for a missing
						// id, guid or msgID.
						if (!IMMinimize) {
							new StringBuilder("doInBackground : msg.sender : ").append(msg.senderName);
							if (msg.conversation.hidden) {
								new StringBuilder("doInBackground : hm : ").append(hm);
								Utility.sendDeliveryReceipt(msg.senderName != null ? msg.senderName : "0",
										hm.containsKey("id") ? (String) hm.get("id") : "", "F",
										hm.containsKey("guid") ? (String) hm.get("guid") : "",
										msg.conversation.name,
										hm.containsKey("msgID") ? (String) hm.get("msgID") : "");
							}
							else {
								new StringBuilder("doInBackground : hm : ").append(hm);
								Utility.sendDeliveryReceipt(msg.senderName != null ? msg.senderName : "0",
										hm.containsKey("id") ? (String) hm.get("id") : "", "D",
										hm.containsKey("guid") ? (String) hm.get("guid") : "",
										msg.conversation.name,
										hm.containsKey("msgID") ? (String) hm.get("msgID") : "");
							}
						}
					}
					// The message becomes the parent's cover only when the parent already has a
					// cover or items and the message's type code is none of 13, 18 or 19.
					if (msg.parent != null
							&& (msg.parent.cover != null || !msg.parent.items.isEmpty())
							&& msg.typeCode != 13 && msg.typeCode != 19 && msg.typeCode != 18) {
						msg.parent.cover = msg;
					}
					// The service is notified here directly, and the false returned below keeps
					// handlePush from forwarding the same map a second time.
					PushHandler.notifyService(hm);
				}
				hm.put("message", msg);
				hm.put("listener", this.imListener);
			}
		}
		else {
			m = PushHandler.applyChangeset(hm);
			new StringBuilder("run() : processing msg : ").append(m);
			if (m != null) {
				hm.put("message", m);
				hm.put("listener", this.imListener);
			}
		}

		new StringBuilder("run() : hm.containsKey(message) : ").append(hm.containsKey("message"));
		// The callback is posted to the activity's UI handler only while the tracked activity
		// exists and is alive; otherwise no UI callback happens for this message.
		if (hm.containsKey("message")) {
			ChatMessage msg = (ChatMessage) hm.get("message");
			Object obj = hm.get("listener");
			new StringBuilder("run() : hm.get(listener) ").append(hm.get("listener"));
			if (BaseActivity.activityRef != null && BaseActivity.activityRef.get() != null
					&& UiUtils.isActivityAlive(BaseActivity.activityRef.get())) {
				BaseActivity.activityRef.get().uiHandler.post(new CallbackRunnable(this, obj, msg));
			}
		}

		return false;
	}

	/**
	 * Same delegation as forwardToService: hands the map to PushService.notifyListeners when the
	 * service exists.
	 */
	@SuppressWarnings("rawtypes")
	private static void notifyService(final HashMap hm) {
		if (PushService.getInstance() != null) {
			PushService.getInstance().notifyListeners(hm);
		}
	}

	/**
	 * Applies side data of a chat push. A 'count' replaces ConversationCache.counter and updates
	 * the badge and counters, and it must be numeric. For the "VCC" sub type sent to a cached
	 * conversation, the message attachment gets its preview URL, plus its mobile video URL when
	 * that value is neither empty nor "null". Values read through "" + value turn a missing entry
	 * into "null", which is why that text is checked.
	 */
	@SuppressWarnings("rawtypes")
	private static void applyMessageExtras(final HashMap hm, final ChatMessage m) {
		if (hm.containsKey("count")) {
			Integer cnt = Integer.parseInt("" + hm.get("count"));
			if (cnt != null) {
				ConversationCache.getInstance();
				ConversationCache.counter = cnt;
				Utility.updateBadgeCount(EngageApp.instance.get().getApplicationContext());

				if (ChatDataManager.presenceHandler != null) {
					ChatDataManager.presenceHandler.refreshCounters();
				}
			}
		}

		if (hm.containsKey("msgSubType") && ((String) hm.get("msgSubType")).equalsIgnoreCase("VCC")) {
			String to = "" + hm.get("to");
			if (to.length() != 0 && !to.equalsIgnoreCase("null")) {
				ConversationCache.getInstance();
				// ignore when the conversation is not active
				if (ConversationCache.getConversation(to) != null) {
					new StringBuilder().append(hm.get("msgID"));
					if (m != null && m.attachment != null) {
						String strUrl = "" + hm.get("preview_medium");
						m.attachment.previewUrl = strUrl;
						if (hm.containsKey("videoURLMobile")) {
							String videoUrl = "" + hm.get("videoURLMobile");
							if (videoUrl.length() != 0 && !videoUrl.equalsIgnoreCase("null")) {
								m.attachment.videoUrlMobile = videoUrl;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Lets ConversationCache build and store the chat message from the map, with PushService
	 * passed in; processMessage copes with a null result.
	 */
	@SuppressWarnings("rawtypes")
	private static ChatMessage buildMessage(final HashMap hm) {
		return ConversationCache.getInstance().addPushedMessage(hm, PushService.getInstance());
	}

	/**
	 * Applies a type 11 changeset through ConversationCache and returns the changed message, or
	 * null when no PushService instance exists.
	 */
	@SuppressWarnings("rawtypes")
	private static ChatMessage applyChangeset(final HashMap hm) {
		if (PushService.getInstance() != null) {
			ConversationCache.getInstance();
			PushService.getInstance().getApplicationContext();
			return ConversationCache.applyChangeset(hm);
		}
		return null;
	}

	/**
	 * Applies a comment to a feed only once. tagMap keeps, per feed id, the comment ids already
	 * seen, and only a new id is applied. Poll replies (category "O") update the poll response
	 * together with whether the current user answered; any other comment becomes a reply under the
	 * sender's name, or "Unknown" when that is blank. Example: with seen ids [a, b], a push for b
	 * returns false, and one for c records c and returns true.
	 */
	@SuppressWarnings("rawtypes")
	private static boolean addFeedComment(final HashMap hm) {
		String id = (String) hm.get("id");
		String feedId = (String) hm.get("feedId");
		FeedManager.getInstance();
		FeedManager.findFeed(feedId);
		Vector<String> feedVec = FeedManager.tagMap.get(feedId);
		if (feedVec == null) feedVec = new Vector<>();

		boolean contains = false;
		for (int i = 0; i < feedVec.size(); i++) {
			if (feedVec.get(i).equals(id)) {
				contains = true;
				break;
			}
		}
		if (!contains) {
			feedVec.add(id);
			FeedManager.tagMap.put(feedId, feedVec);
			String fromName = (String) hm.get("from_user_name");
			if (fromName == null || fromName.trim().length() == 0) {
				fromName = "Unknown";
			}
			if (hm.get("category") != null && ((String) hm.get("category")).trim().equals("O")) {
				FeedManager.getInstance();
				FeedManager.applyPollResponse(feedId, (String) hm.get("response"),
						Engage.currentUserJid.equals((String) hm.get("fromUser")));
			}
			else
				FeedManager.getInstance().addReplyFromMap(hm, fromName);
		}
		return !contains;
	}

	/**
	 * For task feeds (category "T"), queues a GET of the task's JSON on the secondary queue with
	 * PushService as callback. It then creates an empty comment-id list for the feed if none
	 * exists and returns true only in that case, so a second call for the same feed returns false.
	 */
	@SuppressWarnings("rawtypes")
	private static boolean initFeedEntry(final HashMap hm) {
		if (hm.get("category") != null && "T".equals((String) hm.get("category"))) {
			hm.get("to");
			if (hm.containsKey("conversationId")) {
				hm.get("conversationId");
			}
			// make task request
			String taskId = (String) hm.get("task_id");
			HttpRequest request = new HttpRequest("GET", PrefKeys.TASK_URL_PREFIX + taskId + ".json",
					Utility.getAuthHeaders(), new String[1], (RequestCallback) PushService.getInstance());
			TransactionQManager.getInstance().addToSecondaryQueue(request);
		}

		if (!FeedManager.tagMap.containsKey((String) hm.get("feedId"))) {
			FeedManager.tagMap.put((String) hm.get("feedId"), new Vector<>());
			return true;
		}
		return false;
	}

	/**
	 * Builds a new feed entry from the push and adds it to the feed lists.
	 */
	@SuppressWarnings("rawtypes")
	private boolean handleFeedMessage(final HashMap hm, final Context context) {
		// While conversation filtering is on and the allow list is not empty, a push from an
		// unlisted conversation is dropped before any attachment work and reported as not handled.
		// A missing conversationId reads as "null", which is not empty, so such pushes are dropped
		// as well.
		if (hm != null && Engage.filterByConversation) {
			String conversationId = "" + hm.get("conversationId");
			if (!conversationId.isEmpty() && !ChatDataManager.allowedConversationIds.isEmpty()
					&& !ChatDataManager.allowedConversationIds.contains(conversationId)) {
				return false;
			}
		}
		if (FeedManager.tagMap.containsKey((String) hm.get("feedId")) && hm.get("category") != null) {
			((String) hm.get("category")).trim().equals("V");
		}

		// attachmap holds the first attachment entry, or null when the list is absent or empty;
		// only this first entry's action decides whether the feed entry is built.
		ArrayList attlist = (ArrayList) hm.get("attachmentsList");
		HashMap attachmap;
		if (attlist != null && attlist.size() > 0) {
			attachmap = (HashMap) attlist.get(0);
		}
		else {
			attachmap = null;
		}

		String conversationId = "";
		String strFolderName = "";
		String channelPhoto = "";
		ArrayList images = new ArrayList<>();
		// Any exception while building the entry is logged; the attachments are still applied and
		// true is returned.
		try {
			// attachment pushes other than "add" only update attachments
			if (attachmap == null || "add".equalsIgnoreCase((String) attachmap.get("action"))) {
				String type = (String) hm.get("type");
				PageItem parentPage;
				// For group, all and list types, the folder name is taken from, in order: the
				// cached page's group name; the pushed FolderName, which is read only when
				// attachments exist; the company info label for the intranet conversation; and
				// otherwise "Unknown", while group details are requested.
				if ((String) hm.get("conversationId") != null) {
					conversationId = (String) hm.get("conversationId");
					ConversationCache2.getInstance();
					parentPage = ConversationCache2.findConversation(conversationId);
					if (attachmap != null) {
						strFolderName = (String) hm.get("FolderName");
					}
					if (("GRP".equalsIgnoreCase(type) || "ALL".equalsIgnoreCase(type) || "LST".equalsIgnoreCase(type))
							&& conversationId != null) {
						String groupName;
						if (parentPage != null) {
							groupName = parentPage.groupName;
						}
						else {
							groupName = null;
						}
						if (groupName != null) {
							strFolderName = groupName;
						}
						else if (strFolderName == null || strFolderName.length() == 0) {
							if (conversationId.equals(PreferenceStore.DomainSettings.intranetConversationId)) {
								strFolderName = LabelStrings.companyInfoLabel;
							}
							else {
								if (PushService.getInstance() != null) {
									PageItem page = new PageItem(conversationId, "Unknown");
									RequestUtility.fetchGroupDetails(PushService.getInstance(), page,
											PushService.getInstance(), false);
								}
								strFolderName = "Unknown";
							}
						}
					}
				}
				else {
					parentPage = null;
				}
				String category = (String) hm.get("category");

				// A non-blank sender photo is resolved to a full URL and kept as channelPhoto.
				if (hm.get("from_user_photo_medium") != null
						&& ((String) hm.get("from_user_photo_medium")).trim().length() > 0) {
					channelPhoto = (String) hm.get("from_user_photo_medium");
					if (channelPhoto != null && channelPhoto.trim().length() != 0) {
						channelPhoto = Utility.resolveUrl(channelPhoto);
					}
				}

				ColleagueCache.getInstance();
				// The sender's colleague entry keeps the photo URL in its email field. When the
				// pushed photo differs, that field is updated, the cached photo is cleared and a
				// ColleaguePhotoThread is started for the colleague.
				Colleague from_colleague = ColleagueCache.getColleague((String) hm.get("fromUser"));
				// don't update for edit profile image
				if ((category == null || !category.equals("Z")) && from_colleague != null
						&& (from_colleague.email == null || !from_colleague.email.equals(channelPhoto))) {
					from_colleague.email = channelPhoto;
					from_colleague.photo = null;
					new ColleaguePhotoThread(this, from_colleague).start();
				}

				String senderName;
				String senderID;
				// Own posts use the stored own name and jid. Other posts use the decoded pushed
				// name, then the cached full name, and finally "Unknown".
				if (from_colleague != null && from_colleague.jid.equals(Engage.currentUserJid)) {
					senderName = Engage.currentUserName;
					senderID = from_colleague.jid;
				}
				else {
					senderName = Utility.decodeHtml((String) hm.get("from_user_name"));
					if (from_colleague != null && (senderName == null || senderName.isEmpty()))
						senderName = from_colleague.fullName;
					senderID = (String) hm.get("from");
				}

				boolean isfrom_me;
				// isfrom_me is false when the sender is the current user and true otherwise; each
				// entry stores it as markedNew.
				if (senderID != null && Engage.currentUserJid.equalsIgnoreCase(senderID)) {
					isfrom_me = false;
				}
				else {
					isfrom_me = true;
				}

				if (senderName == null || senderName.trim().length() == 0) senderName = "Unknown";

				String showInAll;
				// showInAll is "Y" for private posts, which are also retyped as "WAL", and for
				// special groups; every other type, and a missing type, gives "N".
				if (type != null && type.trim().length() > 0) {
					if (type.equalsIgnoreCase("PRV")) {
						showInAll = "Y";
						type = "WAL";
					}
					else if (type.equalsIgnoreCase("GRP") && conversationId.trim().length() > 0 && parentPage != null
							&& parentPage.isSpecial) {
						// special groups are shown in the all view
						showInAll = "Y";
					}
					else {
						showInAll = "N";
					}
				}
				else {
					showInAll = "N";
				}

				String recipient;
				String toID;
				// The recipient name is the decoded pushed name, the own name when the recipient
				// is the current user, the placeholder when blank, and null when the target id is
				// "-1". A non-blank name also overwrites the cached colleague's full name. An
				// unknown recipient shown with the placeholder is cached and its details are
				// requested.
				if (hm.get("to") != null && ((String) hm.get("to")).trim().length() > 0) {
					toID = (String) hm.get("to");
					ColleagueCache.getInstance();
					Colleague to = ColleagueCache.getColleague(toID);
					recipient = Utility.decodeHtml((String) hm.get("to_user_name"));
					if (to != null && to.jid.equals(Engage.currentUserJid)) {
						recipient = Engage.currentUserName;
					}
					if (recipient != null && recipient.trim().length() != 0) {
						if (to != null) {
							to.fullName = Utility.decodeHtml(recipient);
						}
					}
					else {
						recipient = context.getString(StringIds.colleague_placeholder_name);
					}
					if (toID.equalsIgnoreCase("-1")) recipient = null;

					if (to == null && recipient != null
							&& recipient.equalsIgnoreCase(context.getString(StringIds.colleague_placeholder_name))) {
						Colleague to1 = new Colleague(toID, recipient);
						ColleagueCache.addToCache(to1);
						Utility.requestColleagueDetails(to1);
					}
				}
				else {
					recipient = "";
					toID = "";
				}

				String msgTitle;
				if (hm.get("msgText") != null && ((String) hm.get("msgText")).trim().length() > 0) {
					msgTitle = Utility.cleanText((String) hm.get("msgText"));
				}
				else {
					msgTitle = "";
				}

				String photo;
				if (hm.get("imageUrl") != null && ((String) hm.get("imageUrl")).trim().length() > 0) {
					photo = (String) hm.get("imageUrl");
					if (photo != null && photo.trim().length() != 0) {
						photo = Utility.resolveUrl(photo);
					}
				}
				else {
					photo = "";
				}

				String content;
				// Newlines in the description become <br> before HTML decoding, so the line breaks
				// carry into the feed text.
				if (hm.get("description") != null && ((String) hm.get("description")).trim().length() > 0) {
					String description = ((String) hm.get("description")).trim();
					if (description.contains("\n")) {
						description = description.replaceAll("\n", "<br>");
					}
					content = Utility.decodeHtml(description);
				}
				else {
					content = "";
				}

				// forwardable is true only for posts by the current user. For another user's post
				// that requires an acknowledgement, the content is replaced by a placeholder text.
				boolean forwardable;
				if (hm.get("fromUser") != null && Engage.currentUserJid.equalsIgnoreCase((String) hm.get("fromUser"))) {
					forwardable = true;
				}
				else {
					forwardable = false;
				}

				boolean isFeedReciptRequired;
				if (hm.containsKey("is_post_ack_required")) {
					isFeedReciptRequired = ("" + hm.get("is_post_ack_required")).equals("true");
				}
				else {
					isFeedReciptRequired = false;
				}
				if (!forwardable && isFeedReciptRequired) {
					content = context.getString(StringIds.ack_required_placeholder);
				}

				// Events (category "E") put the event prefix into the summary. With label2, the
				// summary is the prefix plus label2 and tempContent keeps the title; without it,
				// the title goes into the summary and tempContent becomes the content. All other
				// categories use the title as summary and the content as tempContent.
				String tempContent = Utility.cleanText(Utility.decodeHtml((String) hm.get("title")));
				String summary;
				if (category != null && category.equals("E")) {
					if (hm.containsKey("label2") && hm.get("label2") != null) {
						summary = context.getString(StringIds.event_title_prefix) + " " + hm.get("label2");
					}
					else {
						summary = context.getString(StringIds.event_title_prefix) + " " + tempContent;
						tempContent = content;
					}
				}
				else {
					summary = tempContent;
					tempContent = content;
				}

				String body = Utility.buildFeedBody(recipient, toID, senderName, senderID, (String) hm.get("category"),
						type, (String) hm.get("platform"), strFolderName, summary, msgTitle, conversationId);

				// When tempContent is not empty, text depends on category: "GM" joins a bold title
				// and grey content; "E" joins content and title; "W", "P", "G", "TR", "D" and "M"
				// use the content; "C" uses the title; "V" uses the title, else the content; "I",
				// "S", "SU" and "QZ" use the title, and tempContent gets <br> breaks; any other
				// category gives title, a blank line, then content. Newlines become <br> in each
				// case. An empty tempContent leaves only the title, and on the non-empty path
				// category must not be null.
				String text;
				if (tempContent.length() > 0) {
					if (category.equals("GM")) {
						text = "<font color='3355443'><b>" + msgTitle + "</b></font>\n<font color='8421504'>"
								+ tempContent + "</font>";
						if (text.contains("\n")) {
							text = text.replaceAll("\n", "<br>");
						}
					}
					else if (category.equalsIgnoreCase("E")) {
						if (tempContent == null || tempContent.isEmpty()) {
							text = msgTitle;
						}
						else if (msgTitle != null && !msgTitle.isEmpty()) {
							text = tempContent + "\n" + msgTitle;
							if (text.contains("\n")) {
								text = text.replaceAll("\n", "<br>");
							}
						}
						else {
							text = tempContent;
						}
					}
					else if (category.equals("W") || category.equalsIgnoreCase("P")
							|| category.equalsIgnoreCase("C") || category.equalsIgnoreCase("G")
							|| category.equalsIgnoreCase("TR") || category.equalsIgnoreCase("D")
							|| category.equalsIgnoreCase("M")) {
						if (!category.equalsIgnoreCase("C")) {
							text = tempContent;
						}
						else
							text = msgTitle;
						if (text.contains("\n")) {
							text = text.replaceAll("\n", "<br>");
						}
					}
					else if (!category.equalsIgnoreCase("V")) {
						if (!category.equalsIgnoreCase("I") && !category.equalsIgnoreCase("S")
								&& !category.equals("SU") && !category.equalsIgnoreCase("QZ")) {
							text = msgTitle + "\n\n" + tempContent;
							if (text.contains("\n")) {
								text = text.replaceAll("\n", "<br>");
							}
						}
						else {
							if (msgTitle.contains("\n")) {
								text = msgTitle.replaceAll("\n", "<br>");
							}
							else {
								text = msgTitle;
							}
							if (tempContent.contains("\n")) {
								tempContent = tempContent.replaceAll("\n", "<br>");
							}
						}
					}
					else if (msgTitle != null && !msgTitle.isEmpty()) {
						text = msgTitle;
					}
					else if (tempContent.contains("\n")) {
						text = tempContent.replaceAll("\n", "<br>");
					}
					else {
						text = tempContent;
					}
				}
				else if (msgTitle.contains("\n")) {
					text = msgTitle.replaceAll("\n", "<br>");
				}
				else {
					text = msgTitle;
				}

				// A GIF URL from the push is collected as an image of the entry.
				if (hm.get("feed_gif_url") != null && ((String) hm.get("feed_gif_url")).trim().length() > 0) {
					images.add("" + hm.get("feed_gif_url"));
				}

				// strToUserList collects the jids, strToUserIds the display names
				StringBuffer strToUserIds;
				StringBuffer strToUserList;
				// Each kept jid of to_users_list is appended to strToUserList, and its name to
				// strToUserIds: the cached full name, the own name, or the placeholder, with
				// unknown colleagues cached and their details requested. Type "ALL" keeps every
				// jid. Otherwise, a two-entry list naming only the sender is kept once and ends
				// the loop. The sender is left out of longer lists unless the post is a survey or
				// a quiz with sub category "T", and every other jid is kept.
				if (hm.containsKey("to_users_list")) {
					Vector audienceList = Utility.tokenize((String) hm.get("to_users_list"), ",");
					strToUserList = new StringBuffer();
					strToUserIds = new StringBuffer();
					for (int i = 0; i < audienceList.size(); i++) {
						String _jid = (String) audienceList.get(i);
						if (type.equalsIgnoreCase("ALL")) {
							strToUserList.append(_jid);
							ColleagueCache.getInstance();
							Colleague to = ColleagueCache.getColleague(_jid);
							if (to != null) {
								strToUserIds.append(to.fullName);
							}
							else if (_jid.equals(Engage.currentUserJid)) {
								strToUserIds.append(Engage.currentUserName);
							}
							else {
								strToUserIds.append(context.getString(StringIds.colleague_placeholder_name));
							}
							// Inside the loop i is always below the size, so every entry gets a
							// trailing comma; e.g. "u1,u2" of type "GRP" from sender u1 in
							// category "W" gives the jids "u2," and u2's name followed by a comma.
							if (i < audienceList.size()) {
								strToUserIds.append(",");
								strToUserList.append(",");
							}
							if (to == null) {
								Colleague to1 = new Colleague(_jid,
										context.getString(StringIds.colleague_placeholder_name));
								ColleagueCache.addToCache(to1);
								Utility.requestColleagueDetails(to1);
							}
						}
						else {
							if (audienceList.size() == 2 && ((String) audienceList.get(0)).equals(senderID)
									&& ((String) audienceList.get(1)).equals(senderID)) {
								strToUserList.append(_jid);
								ColleagueCache.getInstance();
								Colleague to = ColleagueCache.getColleague(_jid);
								if (to != null) {
									strToUserIds.append(to.fullName);
								}
								else if (_jid.equals(Engage.currentUserJid)) {
									strToUserIds.append(Engage.currentUserName);
								}
								else {
									strToUserIds.append(context.getString(StringIds.colleague_placeholder_name));
								}
								if (i < audienceList.size()) {
									strToUserIds.append(",");
									strToUserList.append(",");
								}
								if (to == null) {
									Colleague to1 = new Colleague(_jid,
											context.getString(StringIds.colleague_placeholder_name));
									ColleagueCache.addToCache(to1);
									Utility.requestColleagueDetails(to1);
								}
								break;
							}
							if (audienceList.size() > 1 && _jid.equals(senderID)) {
								String sub_category = (String) hm.get("sub_category");
								if (category != null && (category.equals("QZ") && sub_category != null
										&& sub_category.equals("T") || category.equals("SU"))) {
									strToUserList.append(_jid);
									ColleagueCache.getInstance();
									Colleague to = ColleagueCache.getColleague(_jid);
									if (to != null) {
										strToUserIds.append(to.fullName);
									}
									else if (_jid.equals(Engage.currentUserJid)) {
										strToUserIds.append(Engage.currentUserName);
									}
									else {
										strToUserIds.append(context.getString(StringIds.colleague_placeholder_name));
									}
									if (i < audienceList.size()) {
										strToUserIds.append(",");
										strToUserList.append(",");
									}
								}
							}
							else {
								strToUserList.append(_jid);
								ColleagueCache.getInstance();
								Colleague to = ColleagueCache.getColleague(_jid);
								if (to != null) {
									strToUserIds.append(to.fullName);
								}
								else if (_jid.equals(Engage.currentUserJid)) {
									strToUserIds.append(Engage.currentUserName);
								}
								else {
									strToUserIds.append(context.getString(StringIds.colleague_placeholder_name));
								}
								if (i < audienceList.size()) {
									strToUserIds.append(",");
									strToUserList.append(",");
								}
								if (to == null) {
									Colleague to1 = new Colleague(_jid,
											context.getString(StringIds.colleague_placeholder_name));
									ColleagueCache.addToCache(to1);
									// Quiz and survey audience members are cached without a
									// details request.
									if (!category.equalsIgnoreCase("QZ") && !category.equals("SU")) {
										Utility.requestColleagueDetails(to1);
									}
								}
							}
						}
					}
				}
				else {
					strToUserList = null;
					strToUserIds = null;
				}

				// quiz and survey bodies list the remaining audience
				if (strToUserIds != null && strToUserIds.length() != 0 && ("QZ".equals(category) || category.equals("SU"))) {
					// The comma lists are split back into names and ids. String.split drops the
					// trailing empty entry left by the final comma, so both lists hold one element
					// per kept member, and the body is rebuilt with the remaining audience in
					// place of the recipient.
					ArrayList names = new ArrayList<>(Arrays.asList(strToUserIds.toString().split(",")));
					ArrayList ids = new ArrayList<>(Arrays.asList(strToUserList.toString().split(",")));
					if (!names.isEmpty()) {
						body = Utility.buildFeedBody(Utility.buildRemainingAudience((String) hm.get("feedId"),
								"" + hm.get("quiz_survey_remaining_audience"), names, ids, context), toID, senderName,
								senderID, (String) hm.get("category"), type, (String) hm.get("platform"), strFolderName,
								summary, text, conversationId);
					}
				}

				// Each mention has the form @[a][b](c), and in each '|'-separated part only the
				// first match is used. Its a, "@" plus b, and c go to UiUtils.cacheEntryIfAbsent.
				// Example: "@[u1][Ann](x)|@[u2][Bob](y)" caches entries for u1 and u2, and text
				// without a match caches nothing.
				if (hm.containsKey("mention_tag") && hm.get("mention_tag") != null) {
					String strMentions = (String) hm.get("mention_tag");
					// adds the mentions to the cache
					Pattern p = Pattern.compile("@\\[([^\\]]+)\\]\\[([^\\]]+)\\]\\(([^ \\)]+)\\)");
					if (strMentions.contains("|")) {
						String[] t = strMentions.split("\\|");
						for (String str : t) {
							Matcher mat1 = p.matcher(str);
							if (mat1.find()) {
								UiUtils.cacheEntryIfAbsent(mat1.group(1), "@" + mat1.group(2), mat1.group(3));
							}
						}
					}
					else {
						Matcher mat1 = p.matcher(strMentions);
						if (mat1.find()) {
							UiUtils.cacheEntryIfAbsent(mat1.group(1), "@" + mat1.group(2), mat1.group(3));
						}
					}
				}

				// Three entry kinds follow: a list post with an empty category becomes a
				// ChatThread, type "ALL" an AllTypeFeed, and everything else a MessageItem. Here
				// type and category must be non-null. Each entry is added to FeedManager, to the
				// mention lists when it names the user, and to the sent map or the unread list
				// depending on 'from'.
				if (type.equals("LST") && category.trim().length() == 0) {
					// discussion
					ChatThread thread = new ChatThread((String) hm.get("feedId"), type, senderName, text,
							conversationId, strFolderName, (String) hm.get("fromUser"), (String) hm.get("to"),
							(String) hm.get("platform"), "" + System.currentTimeMillis(), showInAll, category,
							(String) hm.get("label1"), (String) hm.get("label2"), (String) hm.get("label3"), body,
							channelPhoto, isfrom_me, (String) hm.get("your_vote"), "Y", "N", (String) hm.get("mlink"),
							strToUserIds != null ? strToUserIds.toString() : "", 0, "N");
					// The recipient jid list is passed to removeAttachment, and parentId is taken
					// from trimmedText; the huddle session, sub category and mobile details URL
					// are copied when present.
					thread.removeAttachment(strToUserList != null ? strToUserList.toString() : "");
					thread.parentId = thread.trimmedText;
					String huddleSessionId = (String) hm.get("huddle_session_id");
					if (huddleSessionId != null && huddleSessionId.length() != 0) {
						thread.setDisplayName(huddleSessionId);
					}
					String strText = (String) hm.get("sub_category");
					if (strText != null && strText.length() != 0) {
						thread.title = strText;
					}
					if (hm.get("full_details_mobile_url") != null) {
						thread.mobileUrl = UiUtils.stripQuery("" + hm.get("full_details_mobile_url"));
					}
					thread.markedNew = isfrom_me;
					PushHandler.updateCounters(hm);
					FeedManager.getInstance();
					FeedManager.addThread(thread);
					// add mentions
					if (Utility.containsSelfMention(thread.displayName)) {
						FeedManager.mentionFeeds.add(0, thread);
						FeedManager.mentionSet.add(0, thread);
					}
					// A thread from the current user goes into the sent map under its item id; any
					// other thread is added to the unread threads.
					if (hm.get("from") != null && ((String) hm.get("from")).equals(Engage.currentUserJid)) {
						FeedManager.getSentFeeds().put(thread.itemId, thread);
					}
					else {
						FeedManager.getInstance();
						FeedManager.addUnreadThread(thread);
						new StringBuilder("-------- ").append(thread);
					}
					if (ChatDataManager.presenceHandler != null) {
						ChatDataManager.presenceHandler.refreshCounters();
					}
					// isSystem "Y" pins the entry and is_ack "true" sets notified. The display
					// HTML is built with false as the last argument, where the AllTypeFeed branch
					// passes true.
					if (hm.containsKey("isSystem")) {
						thread.pinned = ((String) hm.get("isSystem")).equalsIgnoreCase("Y");
					}
					if (hm.get("is_ack") != null) {
						thread.notified = ("" + hm.get("is_ack")).equals("true");
					}
					thread.summary = summary;
					thread.displayHtml = UiUtils.buildTargetLabel(thread, strFolderName, false);
					thread.displayText = UiUtils.formatTextHtml(msgTitle);
					thread.isLocked();
				}
				else if (hm.get("type") != null && hm.get("type").equals("ALL")) {
					AllTypeFeed feed = new AllTypeFeed((String) hm.get("feedId"), type, senderName, text,
							conversationId, strFolderName, (String) hm.get("fromUser"), (String) hm.get("to"),
							(String) hm.get("platform"), "" + System.currentTimeMillis(), showInAll, category,
							(String) hm.get("label1"), (String) hm.get("label2"), (String) hm.get("label3"), body,
							channelPhoto, isfrom_me, (String) hm.get("your_vote"), "Y", "N", (String) hm.get("mlink"),
							strToUserIds != null ? strToUserIds.toString() : "", 0, "N");
					feed.setRecipientIds(strToUserList != null ? strToUserList.toString() : "");
					// For categories "E", "B" and "K", the recipients are appended to headerHtml.
					// Cached colleagues become links followed by ", ", unknown ones the bold
					// placeholder followed by a comma, and everything from the last comma on is
					// cut and a space prefixed. Example: a known A and an unknown B give " linkA,
					// <b>placeholder</b>". A folder name adds "in" and a project link, and an
					// event with a folder but no recipients gets only the project link.
					if (category != null && (category.equals("E") || category.equals("B") || category.equals("K"))) {
						if (strToUserList != null) {
							String toUsers = strToUserList.toString();
							if (toUsers != null && !toUsers.isEmpty()) {
								Vector vector = Utility.tokenize(toUsers, ",");
								String toPerson;
								if (vector.size() > 0) {
									toPerson = "";
									for (int i = 0; i < vector.size(); i++) {
										String _jid1 = (String) vector.get(i);
										ColleagueCache.getInstance();
										Colleague to1 = ColleagueCache.getColleague(_jid1);
										if (to1 == null) {
											toPerson = toPerson + "<b>"
													+ context.getString(StringIds.colleague_placeholder_name) + "</b>,";
										}
										else {
											toPerson = toPerson + UiUtils.wrapRecipientLink(to1.jid, to1.fullName) + ", ";
										}
									}
									if (toPerson.trim().length() > 0) {
										toPerson = " " + toPerson.substring(0, toPerson.lastIndexOf(","));
									}
								}
								else {
									toPerson = "<b>" + context.getString(StringIds.colleague_placeholder_name) + "</b>";
								}
								String coloredPerson = "<font color='3355443'>" + toPerson + "</font>";
								String header = strFolderName != null && strFolderName.trim().length() > 0
										? coloredPerson + " <font color='0'>in</font> <font color='3355443'><b>"
										+ UiUtils.wrapProjectLink(conversationId, strFolderName) + "</b></font> "
										: coloredPerson;
								feed.headerHtml = feed.headerHtml + header;
							}
						}
						else if (category.equals("E") && strFolderName != null && strFolderName.trim().length() > 0) {
							feed.headerHtml = feed.headerHtml + "<font color='3355443'><b>"
									+ UiUtils.wrapProjectLink(conversationId, strFolderName) + "</b></font>";
						}
					}
					feed.editedBy = tempContent;
					feed.imageUrl = photo;
					feed.parentId = feed.trimmedText;
					if (hm.get("full_details_mobile_url") != null) {
						feed.mobileUrl = UiUtils.stripQuery("" + hm.get("full_details_mobile_url"));
					}
					feed.markedNew = isfrom_me;
					PushHandler.updateCounters(hm);
					// isPrimary must be present here, since equalsIgnoreCase is called on it. "Y"
					// gives viewState 1, otherwise isSecondary "Y" gives 2, otherwise viewState
					// stays as constructed.
					String isPrimary = (String) hm.get("isPrimary");
					String isSecondary = (String) hm.get("isSecondary");
					if (isPrimary.equalsIgnoreCase("Y")) {
						feed.viewState = 1;
					}
					else if (isSecondary.equalsIgnoreCase("Y")) {
						feed.viewState = 2;
					}
					FeedManager.getInstance();
					FeedManager.addFeed(feed);
					// add mentions
					if (Utility.containsSelfMention(feed.displayName)) {
						FeedManager.mentionFeeds.add(0, feed);
						FeedManager.mentionSet.add(0, feed);
					}
					if (hm.get("from") != null && ((String) hm.get("from")).equals(Engage.currentUserJid)) {
						FeedManager.getSentFeeds().put(feed.itemId, feed);
					}
					else {
						FeedManager.getInstance();
						FeedManager.addUnreadFeed(feed);
						new StringBuilder("-------- ").append(feed);
					}
					if (ChatDataManager.presenceHandler != null) {
						ChatDataManager.presenceHandler.refreshCounters();
					}
					if (hm.containsKey("isSystem")) {
						feed.pinned = ((String) hm.get("isSystem")).equalsIgnoreCase("Y");
					}
					if (hm.get("is_ack") != null) {
						feed.notified = ("" + hm.get("is_ack")).equals("true");
					}
					feed.summary = summary;
					feed.displayHtml = UiUtils.buildTargetLabel(feed, strFolderName, true);
					feed.displayText = UiUtils.formatTextHtml(msgTitle);
					feed.isLocked();
				}
				else {
					MessageItem dICspan;
					// Categories "I" and "S" use the other MessageItem constructor, which takes
					// tempContent as the text and the chosen text as an extra argument, with 1
					// instead of 0 in the numeric slot.
					if (!category.equalsIgnoreCase("I") && !category.equalsIgnoreCase("S")) {
						dICspan = new MessageItem((String) hm.get("feedId"), type, senderName, text,
								conversationId, strFolderName, (String) hm.get("fromUser"),
								(String) hm.get("to"), (String) hm.get("platform"),
								"" + System.currentTimeMillis(), showInAll, category, (String) hm.get("label1"),
								(String) hm.get("label2"), (String) hm.get("label3"), body,
								channelPhoto, isfrom_me, (String) hm.get("your_vote"), "Y", "N",
								(String) hm.get("mlink"), 0, "N");
					}
					else {
						dICspan = new MessageItem((String) hm.get("feedId"), type, senderName, tempContent,
								conversationId, strFolderName, (String) hm.get("fromUser"),
								(String) hm.get("to"), (String) hm.get("platform"),
								"" + System.currentTimeMillis(), showInAll, category, (String) hm.get("label1"),
								(String) hm.get("label2"), (String) hm.get("label3"), body,
								channelPhoto, isfrom_me, (String) hm.get("your_vote"), "Y", "N",
								(String) hm.get("mlink"), 1, "N", text, "");
					}

					// The sender and recipient names here come straight from the decoded pushed
					// names rather than from the resolved senderName and recipient.
					dICspan.senderName = Utility.decodeHtml((String) hm.get("from_user_name"));
					dICspan.recipientName = Utility.decodeHtml((String) hm.get("to_user_name"));
					dICspan.markedNew = isfrom_me;
					dICspan.parentId = dICspan.trimmedText;
					if (hm.get("full_details_mobile_url") != null) {
						dICspan.mobileUrl = UiUtils.stripQuery("" + hm.get("full_details_mobile_url"));
					}
					String isPrimary = (String) hm.get("isPrimary");
					String isSecondary = (String) hm.get("isSecondary");
					if (isPrimary.equalsIgnoreCase("Y")) {
						dICspan.viewState = 1;
					}
					else if (isSecondary.equalsIgnoreCase("Y")) {
						dICspan.viewState = 2;
					}

					String vis = (String) hm.get("visibility");
					if (vis != null && vis.length() != 0) {
						dICspan.visibility = vis;
					}
					// additionalInfoUrl, without its query, is kept in folderName, and mobileUrl
					// is that same URL with its last path part URL-encoded; e.g. "/docs/report
					// 1.pdf" gives "/docs/" plus the encoded "report 1.pdf".
					if (hm.containsKey("additionalInfoUrl") && hm.get("additionalInfoUrl") != null) {
						dICspan.folderName = UiUtils.stripQuery("" + hm.get("additionalInfoUrl"));
						String enc = Utility.encodeUrl(
								dICspan.folderName.substring(dICspan.folderName.lastIndexOf("/") + 1));
						dICspan.mobileUrl = dICspan.folderName.substring(0, dICspan.folderName.lastIndexOf("/"))
								+ "/" + enc;
					}
					// When a page is cached for the conversation, readOnly follows the page's
					// special flag and isSystem its shared-set flag.
					if (type != null && conversationId != null) {
						ConversationCache2.getInstance();
						PageItem page = ConversationCache2.findConversation(conversationId);
						if (page != null) {
							dICspan.readOnly = page.isSpecial;
							dICspan.isSystem = page.isSharedSet;
						}
					}

					// Wall entries also get a coloured display title built from the unescaped
					// text.
					if (dICspan.type != null && "WAL".equalsIgnoreCase(dICspan.type)) {
						dICspan.displayTitle = UiUtils.wrapInColor(Utility.unescape(text));
					}

					// For polls, custom choices are unescaped and split at commas, each with a
					// zero vote count per index; e.g. "Red,Blue" gives the choices [Red, Blue] and
					// the counts {0:0, 1:0}. An empty split leaves the poll without choices.
					// Without custom choices the list is an empty first slot plus "Yes", "No" and
					// "Maybe", with four zero counts, and synced is false. Close time,
					// multiple-vote and comment flags are copied when present.
					if (category != null && category.equals("O")) {
						HashMap votesData = new HashMap<>();
						ArrayList pool;
						// poll choices come as comma separated text
						if (hm.containsKey("custom_poll_choices")) {
							dICspan.synced = true;
							Vector vCategory = Utility.tokenize(Utility.unescape("" + hm.get("custom_poll_choices")), ",");
							if (!vCategory.isEmpty()) {
								int catCount = vCategory.size();
								pool = new ArrayList<>();
								for (int i = 0; i < catCount; i++) {
									votesData.put(i, 0);
								}
								pool.addAll(vCategory);
							}
							else {
								pool = null;
							}
						}
						else {
							dICspan.synced = false;
							pool = new ArrayList<>(4);
							pool.add(0, "");
							votesData.put(0, 0);
							pool.add(1, "Yes");
							pool.add(2, "No");
							pool.add(3, "Maybe");
							votesData.put(1, 0);
							votesData.put(2, 0);
							votesData.put(3, 0);
						}

						if (pool != null) {
							dICspan.mentions.addAll(pool);
							dICspan.voteCounts.putAll(votesData);
							if (hm.containsKey("poll_close_time") && hm.get("poll_close_time") != null) {
								dICspan.forwardedFrom = "" + hm.get("poll_close_time");
							}
							if (hm.containsKey("poll_multiple_vote_allowed")) {
								dICspan.shared = ("" + hm.get("poll_multiple_vote_allowed")).equalsIgnoreCase("true");
							}
							if (hm.containsKey("allow_poll_comment")) {
								dICspan.cached = ("" + hm.get("allow_poll_comment")).equalsIgnoreCase("true");
							}
						}
					}

					// For view types "P", "G", "W" and "C", enabled follows allow_poll_comment; a
					// missing key reads as "null" and gives false.
					if (dICspan.viewType.equals("P") || dICspan.viewType.equals("G")
							|| dICspan.viewType.equals("W") || dICspan.viewType.equals("C")) {
						dICspan.enabled = ("" + hm.get("allow_poll_comment")).equalsIgnoreCase("true");
					}

					// For view type "V", an already cached feed with the same id replaces the new
					// object, so the event fields below update the existing entry.
					if (dICspan.viewType.equals("V")) {
						FeedManager.getInstance();
						if (FeedManager.findFeed(dICspan.feedId) != null) {
							FeedManager.getInstance();
							dICspan = FeedManager.findFeed(dICspan.feedId);
						}

						// A non-blank reply whose fromUser is the current user is stored in
						// errorCode; a blank reply whose 'from' is the current user stores "Y".
						String eventReply = (String) hm.get("event_rsvp");
						if (eventReply != null) {
							if (Engage.currentUserJid.equalsIgnoreCase((String) hm.get("fromUser"))
									&& eventReply.trim().length() != 0) {
								dICspan.errorCode = eventReply.trim();
							}
							if (eventReply.trim().length() == 0
									&& Engage.currentUserJid.equalsIgnoreCase((String) hm.get("from"))) {
								dICspan.errorCode = "Y";
							}
						}

						// dates of 10 digits are seconds, stored as milliseconds
						String startDate = (String) hm.get("event_start_date");
						if (startDate != null) {
							dICspan.expiryStart = startDate;
							if (dICspan.expiryStart.length() == 10) {
								dICspan.expiryStart = dICspan.expiryStart + "000";
							}
						}

						String endDate = (String) hm.get("event_end_date");
						if (endDate != null) {
							dICspan.expiryDate = endDate;
							if (dICspan.expiryDate.length() == 10) {
								dICspan.expiryDate = dICspan.expiryDate + "000";
							}
						}

						String eventTitle = (String) hm.get("event_title");
						if (eventTitle != null) {
							dICspan.expiryTime = eventTitle;
						}

						String eventLocation = (String) hm.get("event_location");
						if (eventLocation != null) {
							dICspan.extraLabel = eventLocation;
						}

						String eventId = (String) hm.get("event_id");
						if (eventId != null) {
							dICspan.eventId = eventId;
						}

						// answered is true only when is_past is "true".
						String tempAns = (String) hm.get("is_past");
						if (tempAns != null) {
							dICspan.answered = tempAns.equals("true");
						}
						else
							dICspan.answered = false;

						FeedManager.getInstance();
						FeedManager.updateEventDetails(hm, dICspan, senderName);
						String isReccur = (String) hm.get("is_recurring_event");
						if (isReccur != null) {
							dICspan.approved = isReccur.equals("true");
						}

						String reccurStart = (String) hm.get("recurrence_start_date");
						if (reccurStart != null && !reccurStart.equalsIgnoreCase("")) {
							dICspan.approver = reccurStart;
							if (dICspan.approver.length() == 10) {
								dICspan.approver = dICspan.approver + "000";
							}
						}

						String reccurLast = (String) hm.get("last_recurrence_on");
						if (reccurLast != null && !reccurLast.equalsIgnoreCase("")) {
							dICspan.approvalNote = reccurLast;
							if (dICspan.approvalNote.length() == 10) {
								dICspan.approvalNote = dICspan.approvalNote + "000";
							}
						}

						String reccurNext = (String) hm.get("next_recurrence_on");
						if (reccurNext != null && !reccurNext.equalsIgnoreCase("")) {
							dICspan.reviewer = reccurNext;
							if (dICspan.reviewer.length() == 10) {
								dICspan.reviewer = dICspan.reviewer + "000";
							}
						}

						String reccurEnd = (String) hm.get("recurring_end_date");
						if (reccurEnd != null && !reccurEnd.equalsIgnoreCase("")) {
							dICspan.reviewNote = reccurEnd;
							if (dICspan.reviewNote.length() == 10) {
								dICspan.reviewNote = dICspan.reviewNote + "000";
							}
						}
					}

					if (hm.containsKey("isSystem")) {
						dICspan.pinned = ((String) hm.get("isSystem")).equalsIgnoreCase("Y");
					}
					if (hm.get("is_ack") != null) {
						dICspan.notified = ("" + hm.get("is_ack")).equals("true");
					}

					// add_feed decides whether the final addFeed call runs. A wall post on the
					// user's own profile is added with flag false and prepended to the recent
					// list, and add_feed is then cleared so the post is not added twice. A wall
					// post for the profile in ColleagueProfileView.felixId is added with flag true
					// and still goes through the final addFeed.
					boolean add_feed = true;
					if (dICspan.type.equals("WAL")) {
						if (dICspan.profileId.equals(Engage.currentUserJid)) {
							// real time entry, insert into head
							FeedManager.getInstance();
							FeedManager.addFeedWithFlag(dICspan, false);
							FeedManager.getInstance();
							FeedManager.prependToRecent(dICspan);
							add_feed = false;
						}
						else {
							if (dICspan.profileId.equals(ColleagueProfileView.felixId)) {
								// the open profile view shows this wall
								FeedManager.getInstance();
								FeedManager.addFeedWithFlag(dICspan, true);
							}
						}
					}

					// Entries of a cached channel are deduplicated through PageItem.entryCache. An
					// existing entry with the same feed id copies the new data and is used from
					// here on; otherwise the new entry is cached.
					if (dICspan.channelId != null) {
						ConversationCache2.getInstance();
						PageItem conv = ConversationCache2.findConversation(dICspan.channelId);
						if (conv != null) {
							if (PageItem.entryCache.containsKey(dICspan.feedId)) {
								PageItem.entryCache.get(dICspan.feedId).copyFrom(dICspan);
								dICspan = PageItem.entryCache.get(dICspan.feedId);
							}
							else
								PageItem.entryCache.put(dICspan.feedId, dICspan);

							// Primary entries go into primaryTeamfeeds, and secondary entries into
							// secondaryTeamfeeds only when that list is already loaded. Mentions go to
							// mentionTeamfeeds under the same rule.
							if (dICspan.viewState != 0 || hm.containsKey("isPrimary")) {
								if (dICspan.viewState == 1 && !conv.primaryTeamfeeds.isEmpty()) {
									// primary goes below a deleted first entry
									if (conv.primaryTeamfeeds.get(0).deleted) {
										conv.primaryTeamfeeds.add(1, dICspan);
									}
									else {
										conv.primaryTeamfeeds.add(0, dICspan);
									}
								}
								else if (!conv.secondaryTeamfeeds.isEmpty()
										&& (dICspan.viewState == 2 || hm.containsKey("isSecondary"))) {
									conv.secondaryTeamfeeds.add(0, dICspan);
								}
							}

							if (!conv.mentionTeamfeeds.isEmpty() && hm.containsKey("isMention")
									&& ("" + hm.get("isMention")).equals("Y")) {
								conv.mentionTeamfeeds.add(0, dICspan);
							}
							// parentId, taken from trimmedText, must parse as a long, and it
							// becomes the channel's timestamp.
							if (dICspan.parentId != null) {
								conv.setTimestamp(Long.parseLong(dICspan.parentId));
							}
						}
					}

					// quiz
					if (strToUserIds != null && strToUserIds.length() != 0 && ("QZ".equals(category) || category.equals("SU"))) {
						ArrayList names = new ArrayList<>(Arrays.asList(strToUserIds.toString().split(",")));
						ArrayList ids = new ArrayList<>(Arrays.asList(strToUserList.toString().split(",")));
						if (!names.isEmpty()) {
							Utility.buildFeedBody(Utility.buildRemainingAudience(dICspan.itemId,
									"" + hm.get("quiz_survey_remaining_audience"), names, ids, context), toID, senderName,
									senderID, (String) hm.get("category"), type, (String) hm.get("platform"),
									strFolderName, summary, text, conversationId);
						}
					}

					String strText = (String) hm.get("sub_category");
					if (strText != null && strText.length() != 0) {
						dICspan.title = strText;
					}

					// Quiz and survey entries copy their settings. The flags compare the raw value
					// with "true", the end date gets the same 10-digit rule,
					// 'quiz_survey_questions' must be numeric, and enabled follows
					// Utility.isQuizOpen.
					if ("QZ".equals(category) || category.equals("SU")) {
						dICspan.editedBy = tempContent;
						dICspan.replyToIndex = -1;
						dICspan.location = "0";
						if (hm.containsKey("quiz_survey_id")) {
							dICspan.quoteText = (String) hm.get("quiz_survey_id");
						}
						if (hm.containsKey("quiz_survey_enabled")) {
							dICspan.quoted = ((String) hm.get("quiz_survey_enabled")).equals("true");
						}
						if (hm.containsKey("quiz_survey_end_date")) {
							dICspan.sourceId = (String) hm.get("quiz_survey_end_date");
							if (dICspan.sourceId.length() == 10) {
								dICspan.sourceId = dICspan.sourceId + "000";
							}
						}
						if (hm.containsKey("quiz_survey_end_date_enabled")) {
							dICspan.liked = hm.get("quiz_survey_end_date_enabled").equals("true");
						}
						if (hm.containsKey("quiz_survey_mandatory")) {
							dICspan.reported = hm.get("quiz_survey_mandatory").equals("true");
						}
						if (hm.containsKey("quiz_survey_anonymous")) {
							dICspan.sticky = hm.get("quiz_survey_anonymous").equals("true");
						}
						if (hm.containsKey("quiz_survey_questions")) {
							dICspan.likeCount = Integer.parseInt((String) hm.get("quiz_survey_questions"));
						}
						if (hm.containsKey("quiz_survey_remaining_audience")) {
							dICspan.status = "" + hm.get("quiz_survey_remaining_audience");
						}
						if (Utility.isQuizOpen(dICspan)) {
							dICspan.enabled = true;
						}
						else {
							dICspan.enabled = false;
						}
					}

					// The summary is stored and also used as the label of the display HTML, which
					// is built from recipient, profile, sender and view type.
					String label = dICspan.summary = summary;
					dICspan.displayHtml = UiUtils.buildActivityLabel(dICspan.recipientName, dICspan.profileId,
							dICspan.senderName, dICspan.senderId, dICspan.viewType, dICspan.participants,
							label, dICspan.type);
					dICspan.displayText = UiUtils.formatTextHtml(msgTitle);
					dICspan.isLocked();
					dICspan.markedNew = isfrom_me;
					// allowReply mirrors whether an acknowledgement is required. For categories
					// "P" and "G" the photo URL also goes into draftText.
					dICspan.allowReply = isFeedReciptRequired;
					dICspan.forwardable = forwardable;
					dICspan.images = images;
					if (photo != null && category != null
							&& (category.equalsIgnoreCase("P") || category.equalsIgnoreCase("G"))) {
						dICspan.draftText = photo;
					}
					if (add_feed) {
						FeedManager.getInstance();
						FeedManager.addFeed(dICspan);
					}

					// Counters are updated after the entry is added. The entry then joins the
					// mention lists when its display name mentions the user, and either the sent
					// map or the unread feeds.
					PushHandler.updateCounters(hm);
					if (Utility.containsSelfMention(dICspan.displayName)) {
						FeedManager.mentionFeeds.add(0, dICspan);
						FeedManager.mentionSet.add(0, dICspan);
					}
					if (hm.get("from") != null && ((String) hm.get("from")).equals(Engage.currentUserJid)) {
						FeedManager.getSentFeeds().put(dICspan.itemId, dICspan);
					}
					else {
						FeedManager.getInstance();
						FeedManager.addUnreadFeed(dICspan);
						new StringBuilder("-------- ").append(dICspan);
					}

					if (ChatDataManager.presenceHandler != null) {
						ChatDataManager.presenceHandler.refreshCounters();
					}
				}
			}
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}

		// Attachments are processed even when the entry step was skipped or failed; "-1" ties them
		// to the feed itself.
		PushHandler.handleAttachments(hm, (String) hm.get("feedId"), "-1");
		return true;
	}

	/**
	 * Calls FeedManager.removeFeedEverywhere for the pushed feed id; the task category check reads
	 * task_id and changes nothing else.
	 */
	@SuppressWarnings("rawtypes")
	private static void handleCategoryMessage(final HashMap hm) {
		FeedManager.getInstance();
		FeedManager.removeFeedEverywhere((String) hm.get("feedId"));
		String category = (String) hm.get("category");
		if (category != null && category.equals("T")) {
			hm.get("task_id");
		}
	}

	/**
	 * Adds a comment push to its feed; returns false when the push should not be forwarded.
	 */
	@SuppressWarnings("rawtypes")
	private boolean handleCommentMessage(final HashMap hm, final Context context) {
		ArrayList attlist = (ArrayList) hm.get("attachmentsList");
		MessageItem feed = null;
		HashMap attachmap;
		if (attlist != null && attlist.size() > 0) {
			attachmap = (HashMap) attlist.get(0);
		}
		else {
			attachmap = null;
		}
		// While filtering is on, pushes from conversations outside a non-empty allow list are
		// dropped; a missing conversationId reads as "null" and is dropped too.
		if (hm != null && !ChatDataManager.allowedConversationIds.contains("" + hm.get("conversationId"))
				&& Engage.filterByConversation && !ChatDataManager.allowedConversationIds.isEmpty()
				&& !ChatDataManager.allowedConversationIds.isEmpty()) {
			return false;
		}
		String feedId = (String) hm.get("feedId");
		String commentId = (String) hm.get("id");
		boolean skip = false;
		// For a real feed id (not "-1"), a pending entry for the feed is cleared. Primary and
		// secondary flags from the push set its viewState, and secondary wins when both are "Y".
		// The comment id is recorded in tagMap if it is new, and a repeated id does not stop the
		// handling below.
		if (!"-1".equals(feedId)) {
			if (FeedManager.pendingCommentFeeds.containsKey(feedId)) {
				FeedManager.pendingCommentFeeds.remove(feedId);
			}
			FeedManager.getInstance();
			feed = FeedManager.findFeed(feedId);
			if (feed != null && (hm.containsKey("isPrimary") || hm.containsKey("isSecondary"))) {
				boolean isPrimary = ("" + hm.get("isPrimary")).equals("Y");
				boolean isSecondary = ("" + hm.get("isSecondary")).equals("Y");
				if (isPrimary) {
					feed.viewState = 1;
				}
				if (isSecondary) {
					feed.viewState = 2;
				}
			}
			Vector<String> comments = FeedManager.tagMap.get(feedId);
			if (comments == null) {
				comments = new Vector<>();
			}
			boolean contains = false;
			for (int i = 0; i < comments.size(); i++) {
				if (comments.get(i).equals(commentId)) {
					contains = true;
					break;
				}
			}
			if (!contains) {
				comments.add(commentId);
				FeedManager.tagMap.put(feedId, comments);
			}
		}

		try {
			// Comment mentions use the same @[a][b](c) format and the same caching as feed posts.
			if (hm.containsKey("comment_mention_tag") && hm.get("comment_mention_tag") != null) {
				String strMentions = (String) hm.get("comment_mention_tag");
				Pattern p = Pattern.compile("@\\[([^\\]]+)\\]\\[([^\\]]+)\\]\\(([^ \\)]+)\\)");
				if (strMentions.contains("|")) {
					String[] t = strMentions.split("\\|");
					for (String str : t) {
						Matcher mat1 = p.matcher(str);
						if (mat1.find()) {
							UiUtils.cacheEntryIfAbsent(mat1.group(1), "@" + mat1.group(2), mat1.group(3));
						}
					}
				}
				else {
					Matcher mat1 = p.matcher(strMentions);
					if (mat1.find()) {
						UiUtils.cacheEntryIfAbsent(mat1.group(1), "@" + mat1.group(2), mat1.group(3));
					}
				}
			}
			// As with feeds, only pushes without attachments, or whose first attachment is an add,
			// update the comment data.
			if (attachmap == null || attachmap != null && "add".equalsIgnoreCase((String) attachmap.get("action"))) {
				String fromName = (String) hm.get("from_user_name");
				if (fromName == null || fromName.trim().length() == 0) {
					fromName = "Unknown";
				}
				// Poll answers update the poll response and add the reply right here; the general
				// path below skips category "O", so the reply is not added twice.
				if (hm.get("category") != null && ((String) hm.get("category")).trim().equals("O")) {
					FeedManager.getInstance();
					FeedManager.applyPollResponse(feedId, (String) hm.get("response"),
							Engage.currentUserJid.equals((String) hm.get("fromUser")));
					FeedManager.getInstance().addReplyFromMap(hm, fromName);
				}
				// For quiz and survey replies, another user's reply marked isSystem "Y" puts the
				// sender's name first among the respondents. The reply is shown only while the
				// quiz is open, and the feed counters are updated. A reply by the current user
				// returns true here, which skips the unread flags, the hasNewFeeds updates and the
				// attachments below.
				if (feed != null && hm.get("category") != null && hm.get("fromUser") != null
						&& (((String) hm.get("category")).trim().equals("QZ")
						|| ((String) hm.get("category")).trim().equals("SU"))) {
					String fromUser = "" + hm.get("fromUser");
					if (!fromUser.equalsIgnoreCase("0") && !fromUser.equalsIgnoreCase(Engage.currentUserJid)
							&& (hm.containsKey("isSystem") ? ((String) hm.get("isSystem")).equalsIgnoreCase("Y") : false)) {
						feed.respondents.add(0, fromName);
					}
					if (Utility.isQuizOpen(feed)) {
						FeedManager.getInstance().addReplyFromMap(hm, fromName);
					}
					PushHandler.updateFeedCount(hm);
					if (fromUser.equalsIgnoreCase(Engage.currentUserJid)) {
						return true;
					}
				}
				else {
					// A to_users_list rebuilds the thread's recipients. Duplicates are skipped,
					// the thread sender is left out when the list has more than one entry, and
					// unknown colleagues are cached as "Unknown" with a details request. The feed
					// must be a ChatThread; any other type throws ClassCastException, which is
					// logged and makes the method return false.
					if (hm.containsKey("to_users_list")) {
						FeedManager.getInstance();
						ChatThread thread = (ChatThread) FeedManager.findFeed(feedId);
						if (thread != null) {
							Vector audienceList = Utility.tokenize((String) hm.get("to_users_list"), ",");
							ArrayList added = new ArrayList<>();
							StringBuffer strToUserList = new StringBuffer();
							StringBuffer strToUserIds = new StringBuffer();
							for (int i = 0; i < audienceList.size(); i++) {
								String _jid = (String) audienceList.get(i);
								if ((audienceList.size() <= 1 || !_jid.equals(thread.senderId)) && !added.contains(_jid)) {
									added.add(_jid);
									strToUserList.append(_jid);
									ColleagueCache.getInstance();
									Colleague to = ColleagueCache.getColleague(_jid);
									if (to != null) {
										strToUserIds.append(to.fullName);
									}
									else if (_jid.equals(Engage.currentUserJid)) {
										strToUserIds.append(Engage.currentUserName);
									}
									else {
										strToUserIds.append("Unknown");
									}
									if (i < audienceList.size()) {
										strToUserIds.append(",");
										strToUserList.append(",");
									}
									if (to == null) {
										Colleague to1 = new Colleague(_jid, "Unknown");
										ColleagueCache.addToCache(to1);
										Utility.requestColleagueDetails(to1);
									}
								}
							}
							added.clear();
							if (strToUserIds.length() > 0) {
								thread.setRecipientNames(strToUserIds.toString());
							}
							if (strToUserList.length() > 0) {
								thread.removeAttachment(strToUserList.toString());
							}
						}
					}
					if (hm.get("category") == null || !((String) hm.get("category")).trim().equals("O"))
						FeedManager.getInstance().addReplyFromMap(hm, fromName);
					PushHandler.updateFeedCount(hm);
				}
				// The feed shown in the open details view stays read and leaves the pending
				// comment list; any other feed is marked unread, with the flag first cleared and
				// then set.
				if (context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("in_details_view", false)
						&& feedId.equals(Utility.getOpenFeedId())) {
					FeedManager.pendingCommentFeeds.remove(feedId);
					FeedManager.getInstance();
					FeedManager.setUnreadFlag(feedId, false);
					FeedManager.getInstance();
					FeedManager.setUnreadFlag(feedId, false);
				}
				else {
					FeedManager.getInstance();
					FeedManager.setUnreadFlag(feedId, false);
					FeedManager.getInstance();
					FeedManager.setUnreadFlag(feedId, true);
				}
			}
		}
		catch (Exception e) {
			// A failure anywhere above is logged and makes the push count as not handled.
			ErrorLogger.log(e);
			skip = true;
		}
		FeedManager.getInstance();
		// A comment for a feed that is not cached marks that new feeds exist and is not forwarded.
		// A comment by the current user clears hasNewFeeds afterwards, even in that case.
		if (FeedManager.findFeed((String) hm.get("feedId")) == null) {
			ChatDataManager.hasNewFeeds = true;
			skip = true;
		}
		if (Engage.currentUserJid.equals((String) hm.get("fromUser"))) {
			ChatDataManager.hasNewFeeds = false;
		}
		// Comment attachments are tied to the comment id, and the result is false whenever skip
		// was set.
		PushHandler.handleAttachments(hm, (String) hm.get("feedId"), (String) hm.get("id"));
		return !skip;
	}

	/**
	 * Marks a feed unread after a comment by someone else, but only if it is not unread yet, so an
	 * already unread feed does not copy the counters again. Threads and other feeds use separate
	 * unread lists, and in the unread case the counter keys that updateCounters needs must be
	 * present.
	 */
	@SuppressWarnings("rawtypes")
	private static void updateFeedCount(final HashMap hm) {
		FeedManager.getInstance();
		MessageItem feed = FeedManager.findFeed((String) hm.get("feedId"));
		if (feed != null) {
			new StringBuilder("handleFeedCountForAdd - feed").append(feed.feedId);
			if (feed instanceof ChatThread) {
				FeedManager.getInstance();
				if (!FeedManager.isUnreadThread(feed.itemId)
						&& !Engage.currentUserJid.equals((String) hm.get("fromUser"))) {
					PushHandler.updateCounters(hm);
					FeedManager.getInstance();
					FeedManager.addUnreadThread((ChatThread) feed);
				}
			}
			else {
				FeedManager.getInstance();
				if (!FeedManager.isUnreadFeed(feed.itemId)
						&& !Engage.currentUserJid.equals((String) hm.get("fromUser"))) {
					PushHandler.updateCounters(hm);
					FeedManager.getInstance();
					FeedManager.addUnreadFeed(feed);
				}
			}
			new StringBuilder("handleFeedCountForAdd - whats new count ").append(ChatDataManager.unreadFeedCount);
			if (ChatDataManager.presenceHandler != null) {
				ChatDataManager.presenceHandler.refreshCounters();
			}
		}
	}

	/**
	 * Removes a deleted comment. With a 'parent_id' other than "-1" it is removed from that parent
	 * comment's replies, otherwise from the feed through FeedManager.removeCommentById. Errors are
	 * logged and end the removal.
	 */
	@SuppressWarnings("rawtypes")
	private static void removeFeedComment(final HashMap hm) {
		try {
			String feedId = (String) hm.get("feedId");
			String cmnt_id = (String) hm.get("id");
			String parent_id = "-1";
			if (hm.get("parent_id") != null) parent_id = "" + hm.get("parent_id");
			FeedManager.getInstance();
			MessageItem mi = FeedManager.findFeed(feedId);
			if (!parent_id.equals("-1")) {
				Message2 mi_parent = mi.findCommentById(parent_id);
				if (mi_parent != null) {
					mi_parent.replies.remove(cmnt_id);
				}
			}
			else {
				FeedManager.getInstance();
				FeedManager.removeCommentById(mi, cmnt_id);
			}
			PushHandler.removeFeedItem(mi);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Once a feed no longer mentions the user, as Utility.hasMentionLeft reports, it leaves the
	 * pinned feeds and mentionCount drops by one while it is non-zero, so 0 stays 0. A null feed
	 * is ignored.
	 */
	private static void removeFeedItem(final MessageItem feedItem) {
		if (feedItem != null && !Utility.hasMentionLeft(feedItem)) {
			FeedManager.getInstance();
			FeedManager.removePinnedFeed(feedItem);
			if (ChatDataManager.mentionCount != 0) {
				ChatDataManager.mentionCount--;
			}
			if (ChatDataManager.presenceHandler != null) {
				ChatDataManager.presenceHandler.refreshCounters();
			}
		}
	}

	/**
	 * Applies the reaction type sent by 'fromUser' to the feed; failures are only logged.
	 */
	@SuppressWarnings("rawtypes")
	private static void applyReaction(final HashMap hm) {
		hm.get("feedId");
		try {
			FeedManager.getInstance();
			FeedManager.applyReaction((String) hm.get("feedId"), (String) hm.get("fromUser"),
					(String) hm.get("reaction_type"));
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * For task category pushes, queues a GET of the task's JSON on the secondary queue, passing
	 * ChatDataManager.engageComm and the shared instance to the request.
	 */
	@SuppressWarnings("rawtypes")
	private static void fetchTaskDetails(final HashMap hm) {
		String category = (String) hm.get("category");
		hm.get("to");
		if (hm.containsKey("conversationId")) {
			hm.get("conversationId");
		}
		if (category != null && category.equals("T")) {
			// make task request
			String taskId = (String) hm.get("task_id");
			HttpRequest request = new HttpRequest("GET", PrefKeys.TASK_URL_PREFIX + taskId + ".json",
					Utility.getAuthHeaders(), 107, new String[1], ChatDataManager.engageComm, instance, null);
			TransactionQManager.getInstance().addToSecondaryQueue(request);
		}
	}

	/**
	 * Adds or deletes the attachments listed in the push; messageId "-1" means the feed itself.
	 */
	@SuppressWarnings("rawtypes")
	private static void handleAttachments(final HashMap hm, final String feedId, final String messageId) {
		new StringBuilder("addDeleteAttachments - begin -").append(hm);
		if (hm != null && hm.get("attachmentsList") != null) {
			ArrayList attachmentList = (ArrayList) hm.get("attachmentsList");
			int len = attachmentList.size();
			// Entries are handled in list order, and the first exception is logged and returns, so
			// later entries are skipped; e.g. with three entries and a non-numeric 'size' in the
			// second, only the first is applied.
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					try {
						HashMap map = (HashMap) attachmentList.get(i);
						if (map != null) {
							String action = (String) map.get("action");
							// A missing size counts as 0.
							int attachSize = map.containsKey("size") ? Integer.parseInt((String) map.get("size")) : 0;
							if ("add".equalsIgnoreCase(action)) {
								Attachment item = new Attachment((String) map.get("id"), feedId, messageId,
										Utility.decodeHtml((String) map.get("fileName")), attachSize,
										(String) map.get("shortUrl"), System.currentTimeMillis());

								// The thumbnail prefers previewURL2 over previewURL, while
								// previewUrl always comes from previewURL.
								if (map.containsKey("previewURL2")) {
									item.thumbnailUrl = Utility.resolveUrl((String) map.get("previewURL2"));
								}
								else if (map.containsKey("previewURL")) {
									item.thumbnailUrl = Utility.resolveUrl((String) map.get("previewURL"));
								}
								if (map.containsKey("previewURL")) {
									item.previewUrl = Utility.resolveUrl((String) map.get("previewURL"));
								}
								// An empty repositoryType becomes null. The thumbnail then comes
								// from the short URL when that is neither empty nor "null". When
								// the app's repository type matches the one checked here and mlink
								// contains "/mlink/file", the file name becomes the URL-encoded
								// last path part of mlink.
								if (map.containsKey("repositoryType")) {
									item.repositoryType = (String) map.get("repositoryType");
									if (item.repositoryType != null && item.repositoryType.length() == 0) {
										item.repositoryType = null;
										if (map.containsKey("shortUrl")) {
											String strUrl = "" + map.get("shortUrl");
											if (strUrl.length() != 0 && !strUrl.equalsIgnoreCase("null")) {
												item.thumbnailUrl = Utility.resolveUrl(strUrl);
											}
										}
										if (EngageApp.instance != null && EngageApp.instance.get() != null
												&& Utility.getRepositoryType(EngageApp.instance.get()).equals("Box")
												&& map.containsKey("mlink")) {
											String shortUrl = "" + map.get("mlink");
											if (shortUrl != null && !shortUrl.equalsIgnoreCase("null")
													&& shortUrl.contains("/mlink/file")) {
												item.fileName = Utility.encodeUrl(shortUrl.substring(
														shortUrl.lastIndexOf('/') + 1, shortUrl.length()));
											}
										}
									}
								}

								if (map.containsKey("videoURLMobile")) {
									item.videoUrl = (String) map.get("videoURLMobile");
								}
								if (map.containsKey("contentType")) {
									item.contentType = (String) map.get("contentType");
								}
								// messageId "-1" attaches the item to the feed; any other value
								// attaches it to that comment.
								if (messageId.equals("-1")) {
									FeedManager.getInstance();
									FeedManager.addFeedTag(item, feedId);
								}
								else {
									FeedManager.getInstance();
									FeedManager.addCommentTag(item, feedId, messageId);
								}
							}
							else if ("delete".equalsIgnoreCase(action)) {
								FeedManager.getInstance();
								FeedManager.removeTaggedComment(feedId, messageId, (String) map.get("id"));
							}
						}
					}
					catch (Exception e) {
						ErrorLogger.log(e);
						return;
					}
				}
			}
		}
	}

	/**
	 * Drops a cached task through AppConstants.removeTask and from taskMap, then tells
	 * PushService's task listener when one is set; an unknown id changes nothing.
	 */
	private static void removeFeedCache(final String taskId) {
		Task task = AppConstants.taskMap.get(taskId);
		if (task != null) {
			AppConstants.removeTask(task);
			AppConstants.taskMap.remove(taskId);
			if (PushService.getInstance() != null && PushService.getInstance().taskListener != null) {
				PushService.getInstance().taskListener.onTaskRemoved();
			}
		}
	}

	/**
	 * Replies to requests made with this class as processor, such as the re-login in handlePush,
	 * are handled by PushService; returns null when no service exists.
	 */
	@Override
	public final Response2 handleServerResponse(final HttpRequest2 request) {
		if (PushService.getInstance() != null) {
			return PushService.getInstance().handleServerResponse(request);
		}
		return null;
	}

	/**
	 * Replaces the chat message listener that processMessage reads.
	 */
	private void setImListener(final ModelCallback gotImListener) {
		new StringBuilder("setGotIMListener()gotImListener ").append(gotImListener);
		this.imListener = gotImListener;
		new StringBuilder("setGotIMListener()this.gotImListener ").append(this.imListener);
	}

	/**
	 * Starts a new login with the shared instance as processor and no activity.
	 */
	private static void reloadUser(final Context context) {
		Utility.reLogin(context, (RequestProcessor) instance, (FragmentActivity) null);
	}

	/**
	 * Returns ChatDataManager.engageComm as the callback for push requests.
	 */
	private static RequestCallback getPushListener() {
		return ChatDataManager.engageComm;
	}

	/**
	 * Always reports false.
	 */
	private static boolean isDisabled() {
		return false;
	}


	protected static String sharedMessage;
	/**
	 * Raw push text of one ChatNode, set by the node constructor and split by run().
	 */
	protected  String message;
	/**
	 * Listener of that node; run() copies it to the shared instance and into any queued IM node.
	 */
	protected  ModelCallback listener;
	/**
	 * Receives the running thread and progress codes from run(). It is set only by the node
	 * constructor, so run() needs an instance built that way.
	 */
	ImageTarget target;
	
	private static final String TAG = "crx";
	private static final String DEFAULT_TAG = "CRR";
	/**
	 * Log tag shared by all instances; each node constructor resets it through
	 * Utility.valueIfDebuggable, which chooses between TAG and DEFAULT_TAG.
	 */
	private static  String logTag = DEFAULT_TAG; //Default

	/**
	 * Form used by getInstance(); message, listener and target stay unset.
	 */
	public PushHandler() {
	}

	/**
	 * Wraps one node for run(): the node's label is the raw text and its listener the chat
	 * callback. EngageApp.instance must hold a live application here.
	 */
	public PushHandler(final ChatNode node, final ImageTarget target) {
		message = node.label;
		listener = node.listener;		
		this.target = target;
		logTag = Utility.valueIfDebuggable(EngageApp.instance.get().getApplicationContext(),TAG,DEFAULT_TAG);
	}

	public void run()
	{
		// Any exception is logged and reported as progress 10. The method always ends with a 50 ms
		// pause, and an interrupt during that pause is ignored.
		try{
			String payload = null;
			// The target learns the running thread first and gets progress 11 before any parsing
			// starts.
			target.setThread(Thread.currentThread());
			String body = message;
			target.onProgress(target, 11);
			
			PushHandler pushDispatcher = PushHandler.getInstance();
			// The node's listener becomes the shared instance's imListener, which processMessage
			// reads during the dispatch below; every run writes this one field.
			pushDispatcher.imListener = listener;
			
			//We need to separate the push message data from associated IM data (if it
			//exists) using a null character as a delimiter
			int idx = body.indexOf('\0');
			// Example: "a=1\0hello" gives the payload "a=1" and the IM "hello", which is queued as
			// a ChatNode with id "-1". IM text of two or fewer non-blank characters is not queued.
			// Text without a null character leaves the payload null and reports progress 10.
			if (idx != -1)
			{
				payload = body.substring(0, idx);
				String im = body.substring(idx + 1);

				if (im.trim().length() > 2){
					body = im;

					//Pass the IM data to the transaction queue as a chat message
					ChatNode fakeNode = new ChatNode("-1", body, listener);
					TransactionQManager.getInstance().addToGeneralQueue(fakeNode);
				}
			}
			else
			{
				Log.w(logTag, "Didn't find null character!! Something went WRONG!!!");
			}

			//If the payload is intact
			if (payload != null)
			{
				//Create a byte stream from the string 
				ByteArrayInputStream os = new ByteArrayInputStream(payload.getBytes(Charset.defaultCharset()));

				//Convert this to a string/value pair map
				HashMap<String, Object> values = PushMessageParser.parse(os);
				// Chat pushes (7 and 11) are dispatched without a map-ready listener, so
				// handlePush skips its listener step for them and only processMessage posts them
				// to the UI. Every other push, including one without pushType, goes with
				// PushService's imListener as map-ready listener, and each call passes
				// PushService's pushListener as navigation listener.
				if(values.containsKey("pushType")){
					int pushCode = ((Integer)values.get("pushType")).intValue();
					if(pushCode==11||pushCode==7){
						PushHandler.getInstance().handlePush(values, PushService.getInstance().getApplicationContext(), 
								PushService.getInstance().pushListener, null);
					}else{
						PushHandler.getInstance().handlePush(values, PushService.getInstance().getApplicationContext(), 
								PushService.getInstance().pushListener, PushService.getInstance().imListener);					}
				}else{
					PushHandler.getInstance().handlePush(values, PushService.getInstance().getApplicationContext(), 
							PushService.getInstance().pushListener, PushService.getInstance().imListener);

				}
				// Progress 12 is reported once handlePush returns; handlePush catches its own
				// exceptions, so a failed dispatch is reported here too.
				os.close();
				target.onProgress(target, 12);
			}
			else
			{
				target.onProgress(target, 10);
			}
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
			target.onProgress(target, 10);
		}
		try{Thread.sleep(50L);} catch(Exception ee){}
	}


	/**
	 * Returns the shared dispatcher.
	 */
	private static PushHandler getCpuInstance() {
		return PushHandler.getInstance();
	}

	/**
	 * Sets the user's own presence from custom_presence: "Busy" in any letter case gives code 4
	 * and any other text code 3, with the text from Utility.getPresenceText. The own colleague
	 * entry and pendingIntentData are both updated and the contacts resorted; without the key
	 * nothing changes.
	 */
	private static void setPresence(HashMap<String, Object> data) {		
		if(data.containsKey("custom_presence"))
		{
			String custom_pres = (String)data.get("custom_presence");
			byte presenceCode = (byte)3;
			if(custom_pres.equalsIgnoreCase("Busy"))
			{
				presenceCode = (byte)4;
			}
			Colleague lColleague =ColleagueCache.getInstance().getColleague(Engage.currentUserJid);
			String presenceString = Utility.getPresenceText(presenceCode);
			if(lColleague!=null)
			{
				lColleague.presenceCode=presenceCode;
				lColleague.presenceText=presenceString;
			}
			if(Engage.pendingIntentData!=null)
			{
				Engage.pendingIntentData.presenceCode=presenceCode;
				Engage.pendingIntentData.presenceText = presenceString;
			}
			ChatDataManager.sortContactsByName(ColleagueCache.getInstance().allColleagues);
		}

	}

	/**
	 * Starts an implicit login with PushService as processor and no activity.
	 */
	private static void refreshContext(Context aContext) {
		Utility.performImplicitLogin(aContext, PushService.getInstance(), (FragmentActivity) null);
	}

	/**
	 * Adds the pushed values to the conversation cache
	 * 
	 * @param map the parsed push values
	 * 
	 * @return the resulting chat message
	 */

	private static ChatMessage createMessage(HashMap<String, Object> map) {

		ChatMessage message = null;
		
		ConversationCache convCache = ConversationCache.getInstance();
		// Same call as buildMessage: ConversationCache creates and stores the message, with
		// PushService passed in.
		message = convCache.addPushedMessage(map, PushService.getInstance());

		return message;
	}
	
	/**
	 * Hands the values to the push service for a notification
	 */
	private static void dispatchMessage(HashMap<String, Object> values) {
		// Nothing is shown when no PushService instance exists.
		if (PushService.getInstance() != null){
			PushService.getInstance().showNotification2(values);
		}
	}

	private static void initialize(){ //Intentionally empty
	}
}
