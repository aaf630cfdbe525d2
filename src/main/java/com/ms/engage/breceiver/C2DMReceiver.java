/*
 * Handles push broadcasts: registration results and incoming messages. They become server device
 * updates, in-memory chat and feed state, unread counters and system notifications. onReceive
 * routes registration intents to handleRegistration and, for a signed-in session, received pushes
 * to handleMessage. While PushService is running, chat pushes are merged into ConversationCache
 * folders through createPushedMessage and handed to the service, and other pushes update the
 * static ChatDataManager counters and may notify through the service. Otherwise the extras are
 * parked in pendingExtras, the service may be started, and a notification is built here; the
 * onWaitEnd callback later replays the parked extras through dispatchPendingMessage.
 */
package com.ms.engage.breceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Html;
import android.util.Log;

import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.communication.PushService;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.BaseFeedListActivity;
import com.ms.engage.ui.CompanyInfoActivity;
import com.ms.engage.ui.DashboardWebView;
import com.ms.engage.ui.MAComposeScreen;
import com.ms.engage.utils.LogEmailTask;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.util.Vector;

import unnamed.AesCipher;
import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ConversationCache;
import unnamed.ConversationCache2;
import unnamed.DocumentCache;
import unnamed.DocumentItem;
import unnamed.ErrorLogger;
import unnamed.FeedManager;
import unnamed.Folder;
import unnamed.HttpRequest;
import unnamed.LabelStrings;
import unnamed.ModelCallback;
import unnamed.NetworkListener;
import unnamed.PageItem;
import unnamed.RequestCallback;
import unnamed.StringQuad;
import unnamed.StringTriple;
import unnamed.TransactionQManager;

/**
 * Instance fields keep the context and extras of the last handled push so the NetworkListener
 * callback onWaitEnd can finish it later. Static fields are shared by every instance in the
 * process, as are the static caches in ConversationCache, FeedManager and ChatDataManager that
 * this class changes.
 */
public class C2DMReceiver extends BroadcastReceiver implements NetworkListener {
    /**
     * Set to true before each startService call in this class, so later pushes in the same process
     * skip the start in handleMessage. Nothing in this class sets it back to false.
     */
    protected static boolean serviceStarted = false;
    private static final String CLASS_TAG = "C2DMReceiver";
    private static final String DEFAULT_TAG = "OCC2DM";
    /**
     * Static, so the tag chosen by Utility.valueIfDebuggable on the latest onReceive is also used
     * by helper methods such as createPushedMessage.
     */
    private static String logTag = DEFAULT_TAG;
    /**
     * Context of the latest handleMessage call. dispatchPendingMessage does nothing while this is
     * still null.
     */
    private Context context;
    /**
     * Extras of the latest push that arrived while PushService was not running, replayed by
     * dispatchPendingMessage. They are not cleared after replay, so a second replay of the same
     * push is stopped only by the queuedMessages check.
     */
    private Bundle pendingExtras = null;
    /**
     * Localized text for the last registration error. It starts as the generic message and is
     * replaced only for a recognized error code.
     */
    private String errorMessage = "";

    /**
     * Sender colleague resolved by the latest createPushedMessage call that found or created one.
     * onWaitEnd saves it again.
     */
    Colleague tempUser = null;


    /**
     * Only the two push actions are handled; a null or any other action is logged and ignored.
     * Received pushes are processed only for a signed-in session. On devices without notification
     * channels, the receiver first tries to get PushService running and registers itself as its
     * presence listener.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        logTag = Utility.valueIfDebuggable(context, CLASS_TAG, DEFAULT_TAG);
        Log.w(logTag, String.valueOf(intent));
        if (intent.getAction() != null && intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
            handleRegistration(context, intent);
        } else if (intent.getAction() != null && intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
            SharedPreferences preferences_session = context.getSharedPreferences(PrefKeys.SESSION_PREFS, Context.MODE_PRIVATE);

            SharedPreferences preferences = context.getSharedPreferences(PrefKeys.SETTINGS_PREFS, Context.MODE_PRIVATE);
            // last_logged_in defaults to true, so a missing key counts as signed out. A push is
            // processed only when the flag is stored as false.
            boolean isLoggedOut = preferences_session.getBoolean("last_logged_in", true);
            preferences.getBoolean("push_pref", true);

            if (!isLoggedOut) {

                if (!Utility.supportsNotificationChannels(context)) {

                    // The thread starts only when the service is not yet running but an instance
                    // already exists. Registering as presence listener first lets NetworkListener
                    // callbacks such as onWaitEnd reach this receiver.
                    if (!PushService.running) {

                        if (PushService.getInstance() != null) {
                            PushService.getInstance();
                            PushService.setPresenceListener(this);
                            new StartServiceThread(this, context).start();
                        }
                    }
                }
                // handleMessage runs straight after the thread starts, so PushService.running can
                // still be false here. The push then takes the pending branch, which parks it in
                // pendingExtras for dispatchPendingMessage.
                handleMessage(context, intent);
            }
        }
    }

    /**
     * Exactly one of three cases runs, checked in this order: an error extra, an unregistered
     * extra, then a registration id. An intent that carries both an error and an id therefore
     * never stores the id.
     */
    private void handleRegistration(Context context, Intent intent) {
        String registrationID = intent.getStringExtra("registration_id");
        if (intent.getStringExtra("error") != null) {

            // Error codes are matched ignoring case, and any code not listed keeps the generic
            // text. Example: "service_not_available" selects the service-not-available string.
            errorMessage = context.getString(StringIds.c2dmErrorGeneric);
            String error = intent.getStringExtra("error");
            if (error.equalsIgnoreCase("SERVICE_NOT_AVAILABLE")) {
                errorMessage = context.getString(StringIds.c2dmServiceNotAvailable);
            } else if (error.equalsIgnoreCase("ACCOUNT_MISSING")) {
                errorMessage = context.getString(StringIds.c2dmAccountMissing);
            } else if (error.equalsIgnoreCase("AUTHENTICATION_FAILED")) {
                errorMessage = context.getString(StringIds.c2dmAuthenticationFailed);
            } else if (error.equalsIgnoreCase("TOO_MANY_REGISTRATIONS")) {
                errorMessage = context.getString(StringIds.c2dmTooManyRegistrations);
            } else if (error.equalsIgnoreCase("PHONE_REGISTRATION_ERROR")) {
                errorMessage = context.getString(StringIds.c2dmPhoneRegistrationError);
            }
            // The prefixed error text goes as the message object to the foreground BaseActivity's
            // uiHandler. With no live activity, the text is only kept in errorMessage.
            if (BaseActivity.instanceRef != null && BaseActivity.instanceRef.get() != null) {
                Message message = BaseActivity.instanceRef.get().uiHandler.obtainMessage(-1, -162, -162, context.getResources().getString(StringIds.registrationErrorPrefix) + errorMessage);
                BaseActivity.instanceRef.get().uiHandler.sendMessage(message);
            }
            SharedPreferences preferences_session = context.getSharedPreferences(PrefKeys.SESSION_PREFS, Context.MODE_PRIVATE);
            // If the user had pressed login, login is retried with the stored credentials even
            // though registration failed. Both values are read before clearCredentialsAndLogin
            // blanks them in prefs, so the retry still uses the old values.
            boolean loginClicked = preferences_session.getBoolean("login_clicked", false);
            if (loginClicked && (BaseActivity.instanceRef != null && BaseActivity.instanceRef.get() != null)) {
                SharedPreferences preferences = context.getSharedPreferences(PrefKeys.SESSION_PREFS, Context.MODE_PRIVATE);
                String login_id = preferences.getString("login_id", "");
                String pwd = preferences.getString("pwd", "");
                clearCredentialsAndLogin(preferences, login_id, pwd);
            }

        } else if (intent.getStringExtra("unregistered") != null) {

            Utility.handleUnregistered(context);
        } else if (registrationID != null) {

            // The id is stored whether or not a session is signed in. The server is told about the
            // device only while last_logged_in is stored as false.
            Utility.storeRegistrationId(context, registrationID);
            SharedPreferences preferences = context.getSharedPreferences(PrefKeys.SESSION_PREFS, Context.MODE_PRIVATE);
            boolean signedOut = preferences.getBoolean("last_logged_in", true);
            if (!signedOut) {
                String addres = PrefKeys.BASE_URL + "users/update_mobile_device.json";
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                boolean areNotificationsEnabled = notificationManager.areNotificationsEnabled();
                String enabled = null;
                // From KITKAT on, the enabled flag follows the system's per-app notification
                // setting. On older versions it follows push_notification_pref, which defaults to
                // true. Either way the flag is sent as the text "true" or "false".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (areNotificationsEnabled) {
                        enabled = "true";
                    } else {
                        enabled = "false";
                    }
                } else {
                    SharedPreferences preferences_settings1 = context.getSharedPreferences(PrefKeys.SETTINGS_PREFS, Context.MODE_PRIVATE);
                    boolean option1 = preferences_settings1.getBoolean("push_notification_pref", true);
                    if (option1) {
                        enabled = "true";
                    } else {
                        enabled = "false";
                    }
                }
                String application = "MangoMobile";
                // App type 6 reports a different application name to the server; every other type
                // sends the default name.
                if (EngageApp.loadAppType() == 6) {
                    application = "OfficeChat";
                }
                // Parameter order: application, device token, device id, app version, platform,
                // enabled flag, OS version. sendDeviceUpdate builds the same array in the same
                // order.
                String[] params = new String[]{application, Utility.getDeviceToken(context), Utility.getDeviceId(context), Utility.getAppVersion(context), "android", enabled, Utility.getOsVersion()};
                final HttpRequest httpRequest = new HttpRequest(1, "PUT", addres, Utility.getRequestHeaders(), 303,
                        params, Utility.getRequestListener(), null, null, 1);

                // The PUT is queued on TransactionQManager's secondary queue rather than sent
                // inside this broadcast.
                TransactionQManager.getInstance().addToSecondaryQueue(httpRequest);
            }

            boolean loginClicked = context.getSharedPreferences(PrefKeys.SESSION_PREFS, Context.MODE_PRIVATE).getBoolean("login_clicked", false);
            // A pending login click takes precedence: credentials are blanked and login is
            // retried, but only while a BaseActivity is alive. Here preferences is the session
            // file read above, which also holds login_clicked. Without a click, a signed-in user
            // with push enabled gets a full feed refresh instead.
            if (loginClicked) {

                if (BaseActivity.instanceRef != null) {

                    if (BaseActivity.instanceRef.get() != null) {
                        String login_id = preferences.getString("login_id", "");
                        String pwd = preferences.getString("pwd", "");
                        clearCredentialsAndLogin(preferences, login_id, pwd);
                    }
                }
            } else {

                boolean isPushPref = context.getSharedPreferences(PrefKeys.SETTINGS_PREFS, Context.MODE_PRIVATE).getBoolean("push_notification_pref", true);
                boolean isLoggedOut = context.getSharedPreferences(PrefKeys.SESSION_PREFS, Context.MODE_PRIVATE).getBoolean("last_logged_in", true);
                if (isPushPref && !isLoggedOut) {
                    refreshDevice();

                }
            }
            Log.w(logTag, "Device token received");
        }
    }

    /**
     * A refresh after a new token just fetches all feeds, with no callback.
     */
    private static void refreshDevice() {
        RequestUtility.fetchAllFeeds(null);
    }

    /**
     * Blanks the stored id and password with a synchronous commit, then calls login with the
     * values passed in, so callers must read the credentials first. BaseActivity.instanceRef.get()
     * must be non-null on entry; both callers check this before calling.
     */
    private static void clearCredentialsAndLogin(SharedPreferences preferences, String login_id, String pwd) {

        SharedPreferences.Editor prefs_editor = preferences.edit();
        prefs_editor.putString("login_id", "");
        prefs_editor.putString("pwd", "");
        prefs_editor.commit();

        RequestUtility.login(BaseActivity.instanceRef.get(), BaseActivity.instanceRef.get().getApplicationContext(), login_id, pwd);
    }

    /**
     * Does the same blanking as clearCredentialsAndLogin, without starting a login.
     */
    private static void clearStoredCredentials(SharedPreferences preferences) {
        SharedPreferences.Editor prefs_editor = preferences.edit();
        prefs_editor.putString("login_id", "");
        prefs_editor.putString("pwd", "");
        prefs_editor.commit();
    }


    /**
     * Parses push extras and routes them by content. A chat id (CI) means a chat message, a
     * conversation id (HI) drives FeedManager tag handling, and neither means a general alert. The
     * first split is whether PushService is running; if not, the extras are parked and a system
     * notification is built here. The method also sets this.context, which dispatchPendingMessage
     * needs later.
     */
    private void handleMessage(Context context, Intent intent) {
        this.context = context;
        Bundle extras = intent.getExtras();
        boolean needAlert = true;

        String payload = Utility.decodeText(extras.getString("payload"));
        String conversationID = extras.getString("HI");
        String chat_id = extras.getString("CI");
        String unread_count = extras.getString("collapse_key");
        String unreadFeedsCount = extras.getString("unread_feeds_count");

        // Concatenating with "" turns a missing extra into the text "null", so ask, dmCount and
        // pushType are never null. A missing IA gives "null", which fails the equals("true") tests
        // below, and the equals("null") tests catch a missing dm_count.
        String ask = "" + extras.getString("IA");
        String dmCount = "" + extras.getString("dm_count");
        String pushType = "" + extras.getString("ST");


        // Only non-chat payloads go through UiUtils.formatPayload; the chat branches re-read the
        // raw payload from the extras where they need it.
        if (chat_id == null) {
            payload = UiUtils.formatPayload(payload);
        }
        // When collapse_key is absent, the unread count is taken from the UC extra instead.
        if (unread_count == null) {

            try {
                unread_count = extras.getString("UC");
            } catch (Exception e) {
            }
        }
        // decrypted_payload is the text for service-shown notifications in the HI and general
        // branches; the chat paths never use it.
        String decrypted_payload = Utility.decryptPayload(payload);
        Log.w(logTag, "handleMessage " + conversationID + " : " + chat_id + " : ::" + unread_count + " ::: " + dmCount);

        // pushType is never null here. WP and DP go to Utility handlers with the shared engageComm
        // callback. DL starts a LogEmailTask and clears needAlert, which suppresses the
        // general-alert notification further down. All three matches ignore case.
        if (pushType != null) {
            if (pushType.equalsIgnoreCase("WP")) {
                Utility.handleWpPush(context, ChatDataManager.engageComm, "WP");
            } else if (pushType.equalsIgnoreCase("DP")) {

                Utility.handleDpPush(context, ChatDataManager.engageComm, "DP");
            } else if (pushType.equalsIgnoreCase("DL")) {


                new LogEmailTask(context).execute();
                needAlert = false;
            }

        }

        if (PushService.running) {
            if (chat_id != null){
                String messageID = extras.getString("MI");
                String userId = extras.getString("UI", "");
                String msg = Utility.decodeText(extras.getString("payload"));
                String pushMessageType = extras.getString("ST");
                // ST is read again without the "" prefix, so a missing ST is null and skips this
                // test. VCC pushes only set an attachment's preview URL, on the cached message if
                // one exists and in stored attachment values. They create no message and change no
                // counters.
                if((pushMessageType != null && pushMessageType.equals("VCC"))){
                    if ((chat_id != null) && (chat_id.length() != 0) && (messageID != null)) {
                        Folder folder = ConversationCache.getInstance().getConversation(chat_id);
                        String previewUrl = extras.getString("DU");
                        if(folder != null){
                            ChatMessage chatMessage = (ChatMessage) folder.getMessage(messageID);
                            if((chatMessage != null) && (chatMessage.attachment != null) && (previewUrl != null)){
                                chatMessage.attachment.summary = previewUrl;
                            }
                        }
                        ContentValues values = new ContentValues();
                        values.put("preview_url", previewUrl);
                        // The preview URL is written to storage even when no folder or message is
                        // cached; a missing DU writes null.
                        Utility.updateAttachmentValues(chat_id, context,messageID,values);
                    }

                }else
                if ((messageID != null) && (!(ChatDataManager.queuedMessages.containsKey(messageID)))) {   //check if message is already queued
                    // Ids already in ChatDataManager.queuedMessages go to the else branch further
                    // down, so a message id is built into a new ChatMessage only while it is not
                    // queued.
                    if (PushService.running) {
                        // With IA equal to "true", the push updates an existing message rather
                        // than adding one. Only app type 6 acts on it; other types drop such
                        // pushes here.
                        if ((chat_id != null) && (chat_id.length() != 0) && (ask != null) && (ask.equals("true"))) {
                            final Folder folder = ConversationCache.getInstance().getConversation(chat_id);
                            if (EngageApp.loadAppType() == 6) {
                                ChatMessage pushed_msg = null;
                                if(folder != null){
                                    pushed_msg = (ChatMessage) folder.getMessage(messageID);
                                    // For a cached message, the unread-count extra becomes the
                                    // participant count, and updatedAt is set to the current Unix
                                    // time in seconds.
                                    if((pushed_msg != null) && (unread_count != null) && (unread_count.trim().length() != 0)){
                                        try {
                                            pushed_msg.participantsCount = Integer.parseInt(unread_count);
                                            String sid = userId;
                                            pushed_msg.updatedAt = System.currentTimeMillis() / 1000L;
                                            // When UI equals Engage.felixId, the message is marked
                                            // acknowledged. For workflowType 1 the folder's unread
                                            // count drops by one, and queuedMessagesCopy records
                                            // the id so a repeated push cannot decrement twice.
                                            // Example: unreadCount 1 becomes 0, so the folder
                                            // leaves the unread and archived lists and joins
                                            // recent.
                                            if (sid.equals(Engage.felixId)) {
                                                pushed_msg.acknowledged = true;
                                                if ((pushed_msg.workflowType==1)&&(!ChatDataManager.queuedMessagesCopy.containsKey(pushed_msg.id))) {
                                                    ChatDataManager.queuedMessagesCopy.put(pushed_msg.id, pushed_msg);
                                                    folder.unreadCount-=1;
                                                    if(folder.unreadCount <= 0){
                                                        folder.unreadState  = 0;
                                                        ConversationCache.unreadList.remove(folder.id);
                                                        ConversationCache.archivedList.remove(folder.id);
                                                        if(!ConversationCache.recentList.contains(folder)){
                                                            ConversationCache.recentList.add(folder);
                                                        }
                                                    }
                                                }
                                                // For the current user's own pushes, the trimmed
                                                // payload text replaces the cached message data.
                                                if ((msg!=null)&&(msg.length()!= 0)) {
                                                    msg = msg.trim();
                                                    pushed_msg.data = msg.trim().getBytes();
                                                }
                                            }
                                            // Cache and store run for every matched message,
                                            // acknowledged or not. Any exception, including a
                                            // non-numeric count, is logged and skips the rest of
                                            // this block.
                                            UiUtils.cacheMessage(pushed_msg);
                                            UiUtils.storeMessage(pushed_msg);
                                            if (getPushService() != null){
                                                getPushService().sendTypingStatus(chat_id);
                                            }
                                        } catch (Exception e) {
                                            ErrorLogger.log(e);
                                        }
                                    }
                                }
                                // Exactly one of three store calls runs. An own acknowledgement of
                                // a workflowType 3 message marks it read, and any other own push
                                // marks it acknowledged. Only pushes from others write the
                                // collected values, which then hold just the participant count.
                                ContentValues values = new ContentValues();
                                boolean mine = userId.equals(Engage.felixId);
                                if (mine) {
                                    values.put("have_i_acked", 1);
                                    if ((msg!= null)&&( msg.length()!= 0)) {
                                        values.put("data", msg);
                                    }
                                }
                                if ((unread_count != null) && (unread_count.trim().length() != 0)) {
                                    values.put("workflow_participants_count", Integer.parseInt(unread_count));
                                }

                                if (((userId.equals(Engage.felixId)) && (pushed_msg!=null) && (pushed_msg.acknowledged) &&
                                        (pushed_msg.workflowType!=0)&&(pushed_msg.workflowType==3))) {
                                    Utility.markMessageAsRead(chat_id, context, messageID);
                                }else if (((userId.equals(Engage.felixId)))){
                                    Utility.markMessageAsAcked(chat_id, context, messageID);
                                }else{
                                    Utility.updateMessageValues(chat_id, context, messageID, values);
                                }
                            }
                        } else {
                            // New-message path: createPushedMessage builds the message, adds a
                            // copy to the folder and may create that folder. That is why the
                            // lookup is retried after it.
                            Folder folder_receiver = ConversationCache.getInstance().getConversation(chat_id);
                            final ChatMessage pushedMessage = createPushedMessage(extras, context);   //add message to folder

                            // now try one more time
                            if(folder_receiver == null){
                                folder_receiver = ConversationCache.getInstance().getConversation(chat_id);
                            }
                            // Recording the id in queuedMessages marks it as handled, so a repeat
                            // of the same push takes the already-queued branch.
                            ChatDataManager.queuedMessages.put(messageID,pushedMessage);
                            notifyComposeScreen(pushedMessage);
                            // unreadState 1 puts the folder in the archived and unread lists and
                            // removes it from flagged and recent; unreadState 0 below does the
                            // reverse. Outside app type 6 the conversation counter is bumped
                            // locally, while app type 6 takes the server count further down.
                            if((folder_receiver!=null) && (folder_receiver.unreadState==1)){
                                if(!ConversationCache.archivedList.contains(folder_receiver)) {
                                    ConversationCache.archivedList.add(folder_receiver);
                                }
                                if(!ConversationCache.unreadList.contains(folder_receiver)){
                                    ConversationCache.unreadList.add(folder_receiver);
                                }
                                ConversationCache.flaggedList.remove(folder_receiver.id);
                                ConversationCache.recentList.remove(folder_receiver.id);
                                if(EngageApp.loadAppType() != 6) {
                                    ConversationCache.getInstance().counter++;
                                    if(ChatDataManager.presenceHandler != null){
                                        ChatDataManager.presenceHandler.refresh();
                                    }
                                }

                            }
                            if((folder_receiver!=null) && (folder_receiver.unreadState==0)){
                                if(!ConversationCache.flaggedList.contains(folder_receiver)){
                                    ConversationCache.flaggedList.add(folder_receiver);
                                }
                                ConversationCache.archivedList.remove(folder_receiver.id);
                                ConversationCache.unreadList.remove(folder_receiver.id);
                                if(!ConversationCache.recentList.contains(folder_receiver)){
                                    ConversationCache.recentList.add(folder_receiver);
                                }

                                // The local counter is incremented for each new message in either
                                // state. For app type 6 it is left alone here and overwritten from
                                // the push below.
                                if(EngageApp.loadAppType() != 6) {
                                    ConversationCache.getInstance().counter++;
                                    if(ChatDataManager.presenceHandler != null){
                                        ChatDataManager.presenceHandler.refresh();
                                    }
                                }
                            }
                            // Handing the message to the service needs a count in the push and a
                            // folder. pushMsg is looked up from the folder, so it is the copy
                            // createPushedMessage added there, not pushedMessage itself.
                            if ((getPushService() != null) && (unread_count != null) && (unread_count.trim().length() != 0) && folder_receiver != null){
                                final SharedPreferences preferences = context.getSharedPreferences(PrefKeys.SETTINGS_PREFS, Context.MODE_PRIVATE);
                                boolean isToasterPref = preferences.getBoolean("show_toaster", true);
                                ChatMessage pushMsg = (ChatMessage) folder_receiver.getMessage(messageID);
                                // App type 6 replaces the conversation counter with the pushed
                                // count and updates the app badge. A non-numeric count leaves the
                                // counter as it was, silently.
                                if(EngageApp.loadAppType() == 6){
                                    try {
                                        ConversationCache.getInstance().counter = Integer.parseInt(unread_count);
                                        Utility.updateBadgeCount(context);
                                    } catch (Exception localException3) {
                                    }
                                    if(ChatDataManager.presenceHandler != null){
                                        ChatDataManager.presenceHandler.refresh();
                                    }
                                    // With no presence handler and the app in the background,
                                    // nothing is passed to the service; otherwise
                                    // onMessageReceived gets the folder copy.
                                    if((ChatDataManager.presenceHandler == null) && (Utility.isAppInBackground(context))){
                                        Utility.isAppInBackground(context);
                                    }else if(getPushService() != null && (pushMsg!=null)){
                                        getPushService().onMessageReceived(pushMsg);
                                    }

                                }else{
                                    // This arm runs only when the app type is not 6, so the empty
                                    // first branch cannot match, and onMessageReceived runs
                                    // whenever pushMsg was found.
                                    if (!(isToasterPref) && (EngageApp.loadAppType() == 6) && ((pushMsg == null) || (pushMsg.origin!=1))) {
                                    } else if (getPushService() != null && (pushMsg!=null) ) {
                                        getPushService().onMessageReceived(pushMsg);
                                    }
                                }

                            }
                        }
                    }
                }else{
                    // For already-queued ids, only app type 6 acknowledgement pushes do anything.
                    // The logic matches the IA branch above, except that the stored values are
                    // written again after the selected call.
                    if((messageID != null) && (ask != null) && (ask.equals("true")) && (EngageApp.loadAppType() == 6)){
                        if ((chat_id != null) && (chat_id.length() != 0)){
                            final Folder folder = ConversationCache.getInstance().getConversation(chat_id);
                            ChatMessage pushed_msg = null;
                            if(folder != null){
                                pushed_msg = (ChatMessage) folder.getMessage(messageID);
                                if((pushed_msg != null) && (unread_count != null) && (unread_count.trim().length() != 0)){
                                    try {
                                        pushed_msg.participantsCount = Integer.parseInt(unread_count);
                                        String sid = userId;
                                        pushed_msg.updatedAt = System.currentTimeMillis() / 1000L;
                                        if (sid.equals(Engage.felixId)) {
                                            pushed_msg.acknowledged = true;
                                            if ((pushed_msg.workflowType==1)&&(!ChatDataManager.queuedMessagesCopy.containsKey(pushed_msg.id))) {
                                                Log.e("c2dm1", "count reduce");
                                                ChatDataManager.queuedMessagesCopy.put(pushed_msg.id, pushed_msg);
                                                folder.unreadCount-=1;
                                                if(folder.unreadCount <= 0){
                                                    folder.unreadState  = 0;
                                                    ConversationCache.unreadList.remove(folder.id);
                                                    ConversationCache.archivedList.remove(folder.id);
                                                    if(!ConversationCache.recentList.contains(folder)){
                                                        ConversationCache.recentList.add(folder);
                                                    }
                                                }
                                            }

                                            if ((msg!=null)&(msg.length()!= 0)) {
                                                msg = msg.trim();
                                                pushed_msg.data = msg.trim().getBytes();
                                            }
                                        }
                                        UiUtils.cacheMessage(pushed_msg);
                                        UiUtils.storeMessage(pushed_msg);
                                        if (getPushService() != null){
                                            getPushService().sendTypingStatus(chat_id);
                                        }
                                    } catch (Exception e) {
                                        ErrorLogger.log(e);
                                    }
                                }
                            }

                            try {
                                ContentValues values = new ContentValues();
                                boolean mine = userId.equals(Engage.felixId);

                                if (mine) {

                                    values.put("have_i_acked", 1);
                                    if ((msg!= null)&( msg.length()!= 0)) {
                                        // The cached copy keeps plain bytes, but the stored text
                                        // is encrypted with AesCipher and Base64-encoded.
                                        values.put("data", new AesCipher(context).encryptToBase64(msg.trim().getBytes()));
                                    }


                                }
                                if ((unread_count != null) && (unread_count.trim().length() != 0)) {
                                    values.put("workflow_participants_count", Integer.parseInt(unread_count));
                                }
                                if (((userId.equals(Engage.felixId)) && (pushed_msg!=null) && (pushed_msg.acknowledged) &&
                                        (pushed_msg.workflowType!=0)&&(pushed_msg.workflowType==3))) {
                                    Utility.markMessageAsRead(chat_id, context, messageID);
                                }else if (((userId.equals(Engage.felixId)))){
                                    Utility.markMessageAsAcked(chat_id, context, messageID);
                                }else{
                                    Utility.updateMessageValues(chat_id, context, messageID, values);
                                }

                                // The collected values are written again after any of the three
                                // calls above. So in this branch, own acknowledgements also store
                                // have_i_acked, the encrypted text and the count.
                                Utility.updateMessageValues(chat_id, context, messageID, values);
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                        }
                    }else if((messageID == null) && (EngageApp.loadAppType() == 6)){
                        if(PushService.running){
                            if (getPushService() != null) {
                                if ((unread_count != null) && (unread_count.trim().length() != 0)) {
                                    int count = Integer.parseInt(unread_count);
                                    if(count != ConversationCache.getInstance().counter){
                                        try {
                                            ConversationCache.getInstance().counter = Integer.parseInt(unread_count);
                                            Utility.updateBadgeCount(context);
                                        } catch (Exception localException4) {
                                            ErrorLogger.log(localException4);
                                        }
                                        if(EngageApp.loadAppType() == 6){
                                            final Folder folder = ConversationCache.getInstance().getConversation(chat_id);
                                            if((folder != null) && (ConversationCache.flaggedList != null) && (ConversationCache.flaggedList.contains(folder))){
                                                ConversationCache.flaggedList.remove(chat_id);
                                            }
                                            if((folder != null) && (ConversationCache.archivedList != null) && (ConversationCache.archivedList.contains(folder))){
                                                ConversationCache.archivedList.remove(chat_id);
                                            }
                                        }
                                        if(ChatDataManager.presenceHandler != null){
                                            ChatDataManager.presenceHandler.refresh();
                                        }else{
                                            final Folder folder = ConversationCache.getInstance().getConversation(chat_id);
                                            if ((folder != null) && (messageID != null)){
                                                ChatMessage pushed_msg = (ChatMessage) folder.getMessage(messageID);
                                                context.getSharedPreferences(PrefKeys.SETTINGS_PREFS, Context.MODE_PRIVATE);
                                                if(pushed_msg != null){
                                                    Utility.isAppInBackground(context);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // A push carrying HI updates the counters here and returns before the shared counter
            // block below, so they are not applied twice.
            if (conversationID != null) {
                // isFirstLogin is refreshed from session prefs on every such push; while it is
                // true, no notification is shown for it.
                Engage.isFirstLogin = context.getSharedPreferences(PrefKeys.SESSION_PREFS, Context.MODE_PRIVATE).getBoolean("first_login", false);
                String tag = extras.getString("RI");
                // sessionCounter takes the unread count. unreadFeedsCount takes unread_feeds_count
                // when present and non-zero, or sessionCounter when absent. dm_count changes the
                // direct-message count only when non-zero. Example: collapse_key 5,
                // unread_feeds_count missing and dm_count 0 give session 5 and feeds 5, and leave
                // the direct count unchanged.
                if (unread_count != null && unread_count.trim().length() != 0) {
                    try {
                        ChatDataManager.sessionCounter = Integer.parseInt(unread_count);
                        if ((unreadFeedsCount != null) && (!unreadFeedsCount.equals("null")) && (unreadFeedsCount.trim().length() > 0)) {
                            int unreadCount1 = Integer.parseInt(unreadFeedsCount);
                            if (unreadCount1 != 0) {
                                ChatDataManager.unreadFeedsCount = unreadCount1;
                            }
                        } else {
                            ChatDataManager.unreadFeedsCount = ChatDataManager.sessionCounter;
                        }
                        //dm count
                        if ((dmCount != null) && (!dmCount.equals("null")) && (dmCount.trim().length() != 0)) {
                            int count = Integer.parseInt(dmCount);
                            if (count != 0) {
                                ChatDataManager.unreadDirectMessageCount = count;
                            }
                        }

                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                    if (ChatDataManager.presenceHandler != null) {
                        ChatDataManager.presenceHandler.refresh();
                    }
                }
                // FeedManager.tagMap dedupes notifications per HI value by the RI tag. The first
                // push for an HI creates its tag list and notifies only when it has no RI, and
                // later untagged pushes for that HI stay silent. Example: HI 42 with RI a notifies
                // once through the block below; a second push with HI 42 and RI a finds a listed
                // and stays silent.
                if (!FeedManager.tagMap.containsKey(conversationID)) {
                    FeedManager.tagMap.put(conversationID, new Vector<String>());
                    if ((tag == null) && (getPushService() != null) && (decrypted_payload != null) && (decrypted_payload.trim().length() != 0)) {
                        // pushReceived is set whenever a notification is due, even when
                        // isFirstLogin then suppresses it.
                        ChatDataManager.pushReceived = true;
                        if (!Engage.isFirstLogin) {
                            getPushService().showPushNotification(decrypted_payload, conversationID, "c2dm");
                            if (ChatDataManager.codHandler != null) {
                                ChatDataManager.codHandler.fetchLatestFeeds();
                            }
                        }
                    }
                }
                // A missing tag list is replaced by a fresh one, which is stored back in tagMap
                // once the new tag is added.
                if (tag != null) {
                    boolean isContain = false;
                    Vector<String> vector = FeedManager.tagMap.get(conversationID);
                    if (vector == null) {
                        vector = new Vector<String>();
                    }
                    for (int i = 0; i < vector.size(); i++) {
                        if (vector.get(i).equals(tag)) {
                            isContain = true;
                            break;
                        }
                    }
                    if (!isContain) {
                        vector.add(tag);
                        // A newly seen tag also drops any FeedManager.extras entry for this HI.
                        if(FeedManager.extras.containsKey(conversationID)) {
                            FeedManager.extras.remove(conversationID);
                        }
                        FeedManager.tagMap.put(conversationID, vector);
                        if ((getPushService() != null) && (decrypted_payload != null) && (decrypted_payload.trim().length() != 0)) {
                            ChatDataManager.pushReceived = true;
                            if (!Engage.isFirstLogin) {
                                getPushService().showPushNotification(decrypted_payload, conversationID, "c2dm");
                                if (ChatDataManager.codHandler != null) {
                                    ChatDataManager.codHandler.fetchLatestFeeds();
                                }
                            }
                        }
                    }
                }
                return;
            } else if (chat_id == null) {
                if ((getPushService() != null) && (decrypted_payload != null) && (decrypted_payload.trim().length() != 0)) {
                    ChatDataManager.pushReceived = true;
                    if (!Engage.isFirstLogin) {
                        if (needAlert) {
                            getPushService().showPushNotification(decrypted_payload, conversationID, "c2dm");
                            if (ChatDataManager.codHandler != null) {
                                ChatDataManager.codHandler.fetchLatestFeeds();
                            }
                        }

                    }
                }
            }
            // Shared counter update for chat and general pushes; it also sets pushReceived. For a
            // chat push, a missing unread_feeds_count leaves unreadFeedsCount as it was, since
            // only non-chat pushes copy sessionCounter into it.
            if ((unread_count != null) && (unread_count.trim().length() != 0)) {
                try {
                    ChatDataManager.pushReceived = true;
                    ChatDataManager.sessionCounter = Integer.parseInt(unread_count);

                    if ((unreadFeedsCount != null) && (!unreadFeedsCount.equals("null")) && (unreadFeedsCount.trim().length() > 0)) {
                        int unreadCount1 = Integer.parseInt(unreadFeedsCount);
                        if (unreadCount1 != 0) {
                            ChatDataManager.unreadFeedsCount = unreadCount1;
                        }
                    } else if (chat_id == null){
                        ChatDataManager.unreadFeedsCount = ChatDataManager.sessionCounter;
                    }
                    //dm count
                    if ((dmCount != null) && (!dmCount.equals("null")) && (dmCount.trim().length() != 0)) {
                        int count = Integer.parseInt(dmCount);
                        if (count != 0) {
                            ChatDataManager.unreadDirectMessageCount = count;
                        }
                    }

                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                if (ChatDataManager.presenceHandler != null) {
                    ChatDataManager.presenceHandler.refresh();
                }
            }
        } else {
            // Service not running: the extras are parked for dispatchPendingMessage. On devices
            // without notification channels, the service is started here only while serviceStarted
            // is still false.
            pendingExtras = extras;

            if(!Utility.supportsNotificationChannels(context)) {
                if (!serviceStarted) {
                    try {
                        serviceStarted = true;
                        context.startService(new Intent(context, PushService.class));
                    } catch (Throwable th) {
                        ErrorLogger.log(th);
                    }
                }
            }
            // If the service is still not running, the notification is built directly from the
            // parked extras. It mirrors showConversationNotification for chat pushes and
            // showFeedNotification for the rest.
            if(!PushService.running){
                Bundle pushmessage = pendingExtras;
                pushmessage.getString("HI");
                String chatID = pushmessage.getString("CI");
                if (chatID != null) {
                    // MI defaults to an empty text here, so the id step below tests isEmpty
                    // instead of null.
                    String messageID = pushmessage.getString("MI", "");
                    String userId = pushmessage.getString("UI", "");
                    String msg = Utility.decodeText(pushmessage.getString("payload"));
                    chatID = pushmessage.getString("CI");
                    String unreadCounts = pushmessage.getString("collapse_key");
                    String unreadfeeds = pushmessage.getString("unread_feeds_count");
                    String otmFlag = "" + pushmessage.getString("IA");
                    String dmCounts = "" + pushmessage.getString("dm_count");
                    String type = "" + pushmessage.getString("ST");

                    try {
                        final Context cxt = context;
                        int id = 0;
                        long time = 0;
                        // The notification id is the message id cast to int, so only its low 32
                        // bits count. Example: message id 4294967297 gives id 1, and an empty id
                        // gives 0. A non-numeric id throws, is logged by the catch, and nothing is
                        // shown.
                        if (!messageID.isEmpty()) {
                            time = Long.parseLong(messageID);
                            id = (int) time;
                        }
                        String mDomainLaunch = cxt.getSharedPreferences(PrefKeys.SESSION_PREFS, Context.MODE_PRIVATE).getString("domain_landing_page", "D");
                        Intent originalIntent = null;
                        if (mDomainLaunch.equalsIgnoreCase("I")) {
                            originalIntent = new Intent(cxt, CompanyInfoActivity.class);
                            originalIntent.putExtra("from_side_navigation", true);
                        } else if (mDomainLaunch.equalsIgnoreCase("O")) {
                            originalIntent = new Intent(cxt, DashboardWebView.class);
                            originalIntent.putExtra("from_side_navigation", true);
                            String url = "https://" + Utility.getDomain(cxt) + "/mobile/pages/dashboard";
                            originalIntent.putExtra("url", ChatDataManager.textMapD.containsKey("HOME_URL") ? ChatDataManager.textMapD.get("HOME_URL") : url);
                            originalIntent.putExtra("headertitle", LabelStrings.dashboardLabel);
                        } else {
                            if (mDomainLaunch.equalsIgnoreCase("D")) {
                                originalIntent = new Intent(cxt, BaseFeedListActivity.class);
                            } else {
                                originalIntent = Utility.getHomeIntent(cxt);
                            }
                        }

                        // setFlags replaces every flag already on the intent, including any set by
                        // Utility.getHomeIntent, with FLAG_ACTIVITY_CLEAR_TASK alone.
                        originalIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        originalIntent.putExtra("FROM_NOTIFICATION", true);
                        originalIntent.putExtra("isRedirect", true);
                        // The raw unread count and chat id travel as extras to the opened screen.
                        // The chat id is also recorded as ConversationCache2's pending
                        // conversation.
                        originalIntent.putExtra("unread_count", unreadCounts);
                        originalIntent.putExtra("conv_id", chatID);
                        ConversationCache2.getInstance();
                        ConversationCache2.setPendingConversation(chatID);
                        originalIntent.putExtra("colleague_felix_id", userId);

                        // The action separates chat intents from feed intents, which use dummy2.
                        // PendingIntent matching ignores extras, so with request code 0 and
                        // FLAG_UPDATE_CURRENT, each new chat notification rewrites the extras of
                        // the PendingIntent held by earlier ones with the same target.
                        originalIntent.setAction("dummy1");

                        PendingIntent contentintent = PendingIntent.getActivity(cxt,
                                0, originalIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        SharedPreferences preferences_settings = cxt.getSharedPreferences(PrefKeys.SETTINGS_PREFS, Context.MODE_PRIVATE);
                        // currentSearchText receives the colleague_sound setting. It is NONE when
                        // the key exists but reads back null, and otherwise the stored value, or
                        // null when the key is absent.
                        if ((preferences_settings.contains("colleague_sound")) && (preferences_settings.getString("colleague_sound", null) == null)) {
                            ChatDataManager.currentSearchText = "NONE";
                        } else {
                            ChatDataManager.currentSearchText = preferences_settings.getString("colleague_sound", null);
                        }

                        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        NotificationCompat.Builder builder = null;
                        // With notification channels, the channels are created first and the
                        // builder uses channel getChannelId(1) with default vibration. Otherwise
                        // the legacy builder without a channel is used.
                        if(Utility.supportsNotificationChannels(context)) {
                            Utility.createNotificationChannels(context, nm);
                            builder = new NotificationCompat.Builder(context,Utility.getChannelId(1))
                                    .setSmallIcon(Utility.getNotificationIcon())
                                    .setAutoCancel(true)
                                    .setContentTitle(Utility.getAppName(context))
                                    .setDefaults(Notification.DEFAULT_VIBRATE)
                                    .setContentIntent(contentintent)
                                    .setPriority(NotificationCompat.PRIORITY_HIGH);
                        }else{
                            builder = new NotificationCompat.Builder(cxt)
                                    .setSmallIcon(Utility.getNotificationIcon())
                                    .setAutoCancel(true)
                                    .setContentTitle(Utility.getAppName(cxt))
                                    .setContentIntent(contentintent)
                                    .setPriority(NotificationCompat.PRIORITY_HIGH);
                        }
                        // The decoded payload serves as both the short and the expanded
                        // notification text.
                        builder.setContentText(msg);
                        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
                        Notification push_notification = builder.build();
                        // Each message id gets its own notification, so separate chat messages
                        // stack instead of replacing each other, unless two ids match in their low
                        // 32 bits.
                        nm.notify(id, push_notification);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                } else {
                    pushmessage.getString("MI");
                    String userId = pushmessage.getString("UI", "");
                    String text = Utility.decodeText(pushmessage.getString("payload", ""));
                    String feedId = pushmessage.getString("HI");
                    final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    ChatDataManager.currentSearchText = null;

                    final Context cxt = context;
                    String mDomainLaunch = cxt.getSharedPreferences(PrefKeys.SESSION_PREFS, Context.MODE_PRIVATE).getString("domain_landing_page", "D");
                    Intent originalIntent = null;
                    if (mDomainLaunch.equalsIgnoreCase("I")) {
                        originalIntent = new Intent(cxt, CompanyInfoActivity.class);
                        originalIntent.putExtra("from_side_navigation", true);
                    } else if (mDomainLaunch.equalsIgnoreCase("O")) {
                        originalIntent = new Intent(cxt, DashboardWebView.class);
                        originalIntent.putExtra("from_side_navigation", true);
                        String url = "https://" + Utility.getDomain(cxt) + "/mobile/pages/dashboard";
                        originalIntent.putExtra("url", ChatDataManager.textMapD.containsKey("HOME_URL") ? ChatDataManager.textMapD.get("HOME_URL") : url);
                        originalIntent.putExtra("headertitle", LabelStrings.dashboardLabel);
                    } else {
                        if (mDomainLaunch.equalsIgnoreCase("D")) {
                            originalIntent = new Intent(cxt, BaseFeedListActivity.class);
                        } else {
                            originalIntent = Utility.getHomeIntent(cxt);
                        }
                    }
                    originalIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    originalIntent.putExtra("FROM_NOTIFICATION", true);
                    originalIntent.putExtra("feedId", feedId);
                    originalIntent.putExtra("from", userId);
                    originalIntent.setAction("dummy2");
                    if (feedId != null) {
                        FeedManager.getInstance();
                        FeedManager.getInstance();
                        FeedManager.updateFeed(feedId, FeedManager.getFeed(feedId));
                    }
                    PendingIntent contentintent = PendingIntent.getActivity(cxt, 0,
                            originalIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    if (!text.trim().isEmpty()) {
                        // The payload is decoded, stripped of HTML by Html.fromHtml, then decoded
                        // once more.
                        text = Utility.decodeText(Html.fromHtml(text).toString());
                        NotificationCompat.Builder builder = null;
                        if(Utility.supportsNotificationChannels(context)) {
                            Utility.createNotificationChannels(context, nm);
                        }

                        // The builder always names channel getChannelId(0); NotificationCompat
                        // ignores the channel id on versions without channels.
                        builder = new NotificationCompat.Builder(context,Utility.getChannelId(0));
                        builder.setContentTitle(Utility.getAppName(context));
                        builder.setContentText(text);
                        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
                        builder.setSmallIcon(Utility.getNotificationIcon());
                        builder.setContentIntent(contentintent);
                        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

                        Notification notification = builder.build();

                        // Without channels, a sound and a green light blinking 300 ms on and 1000
                        // ms off are set on the built notification itself.
                        if(!Utility.supportsNotificationChannels(context)) {
                            Utility.applyNotificationSound(context, notification);
                            notification.ledARGB = Color.GREEN;
                            notification.ledOnMS = 300;
                            notification.ledOffMS = 1000;
                            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                        }

                        // All feed notifications share ResourceIds.feedNotificationId, so each
                        // replaces the last. idToNameMap records which feed id that notification
                        // currently shows.
                        nm.notify(ResourceIds.feedNotificationId, notification);
                        if (feedId != null) {
                            ChatDataManager.idToNameMap.put(ResourceIds.feedNotificationId, feedId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Chat-push handling for a running service. It follows the same steps as the chat branch of
     * handleMessage, but uses early returns instead of nested else branches. The IA flag, chat id
     * and count are passed in already read, and VCC pushes return right after the preview URL is
     * updated.
     */
    private void processMessage(String otmFlag, Context cxt, String chatID, String unreadCounts, Bundle pushmessage) {

        String messageID = pushmessage.getString("MI");
        String userId = pushmessage.getString("UI", "");
        String msg = Utility.decodeText(pushmessage.getString("payload"));
        String type = pushmessage.getString("ST");


        if((type != null && type.equals("VCC"))){
            if ((chatID != null) && (chatID.length() != 0) && (messageID != null)) {
                Folder folder = ConversationCache.getInstance().getConversation(chatID);
                String previewUrl = pushmessage.getString("DU");
                if(folder != null){
                    ChatMessage chatMessage = (ChatMessage) folder.getMessage(messageID);
                    if((chatMessage != null) && (chatMessage.attachment != null) && (previewUrl != null)){
                        chatMessage.attachment.summary = previewUrl;
                    }
                }
                ContentValues values = new ContentValues();
                values.put("preview_url", previewUrl);
                Utility.updateAttachmentValues(chatID, cxt,messageID,values);
            }
            return;
        }
        if ((messageID != null) && (!(ChatDataManager.queuedMessages.containsKey(messageID)))) {   //check if message is already queued
            if (PushService.running) {
                if ((chatID != null) && (chatID.length() != 0) && (otmFlag != null) && (otmFlag.equals("true"))) {
                    final Folder folder = ConversationCache.getInstance().getConversation(chatID);
                    if (EngageApp.loadAppType() == 6) {
                        ChatMessage pushed_msg = null;
                        if(folder != null){
                            pushed_msg = (ChatMessage) folder.getMessage(messageID);
                            if((pushed_msg != null) && (unreadCounts != null) && (unreadCounts.trim().length() != 0)){
                                try {
                                    pushed_msg.participantsCount = Integer.parseInt(unreadCounts);
                                    pushed_msg.updatedAt = System.currentTimeMillis() / 1000L;
                                    String sid = userId;
                                    if (sid.equals(Engage.felixId)) {
                                        pushed_msg.acknowledged = true;
                                        if ((pushed_msg.workflowType==1)&&(!ChatDataManager.queuedMessagesCopy.containsKey(pushed_msg.id))) {
                                            ChatDataManager.queuedMessagesCopy.put(pushed_msg.id, pushed_msg);
                                            folder.unreadCount-=1;
                                            if(folder.unreadCount <= 0){
                                                folder.unreadState  = 0;
                                                ConversationCache.unreadList.remove(folder.id);
                                                ConversationCache.archivedList.remove(folder.id);
                                                if(!ConversationCache.recentList.contains(folder)){
                                                    ConversationCache.recentList.add(folder);
                                                }
                                            }
                                        }
                                        if ((msg!=null)&&(msg.length()!= 0)) {
                                            msg = msg.trim();
                                            pushed_msg.data = msg.trim().getBytes();
                                        }
                                    }
                                    UiUtils.cacheMessage(pushed_msg);
                                    UiUtils.storeMessage(pushed_msg);
                                    if (getPushService() != null){
                                        getPushService().sendTypingStatus(chatID);
                                    }
                                } catch (Exception e) {
                                    ErrorLogger.log(e);
                                }
                            }
                        }
                        ContentValues values = new ContentValues();
                        boolean mine = userId.equals(Engage.felixId);
                        if (mine) {
                            values.put("have_i_acked", 1);
                            if ((msg!= null)&&( msg.length()!= 0)) {
                                values.put("data", msg);
                            }
                        }
                        values.put("workflow_participants_count", Integer.parseInt(unreadCounts));
                        // After the one selected store call the method returns, so the collected
                        // values are written only for pushes from others.
                        if (((userId.equals(Engage.felixId)) && (pushed_msg!=null) && (pushed_msg.acknowledged) &&
                                (pushed_msg.workflowType!=0)&&(pushed_msg.workflowType==3))) {
                            Utility.markMessageAsRead(chatID, cxt, messageID);
                            return;
                        }
                        if (userId.equals(Engage.felixId)) {
                            Utility.markMessageAsAcked(chatID, cxt, messageID);
                            return;
                        }
                        Utility.updateMessageValues(chatID, cxt, messageID, values);
                    }
                    return;
                }
                // Pushes without IA "true", or with an empty chat id, become new messages here,
                // with the same folder list moves as in handleMessage.
                Folder folder_receiver = ConversationCache.getInstance().getConversation(chatID);
                final ChatMessage pushedMessage = createPushedMessage(pushmessage, cxt);   //add message to folder
                // now try one more time
                if(folder_receiver == null){
                    folder_receiver = ConversationCache.getInstance().getConversation(chatID);
                }

                ChatDataManager.queuedMessages.put(messageID,pushedMessage);
                notifyComposeScreen(pushedMessage);
                if((folder_receiver!=null) && (folder_receiver.unreadState==1)){
                    if(!ConversationCache.archivedList.contains(folder_receiver)){
                        ConversationCache.archivedList.add(folder_receiver);
                    }
                    if(!ConversationCache.unreadList.contains(folder_receiver)){
                        ConversationCache.unreadList.add(folder_receiver);
                    }
                    ConversationCache.flaggedList.remove(folder_receiver.id);
                    ConversationCache.recentList.remove(folder_receiver.id);
                    int pushNotificationType = EngageApp.loadAppType();
                    if(pushNotificationType  != 6) {
                        ConversationCache.getInstance().counter++;
                        if(ChatDataManager.presenceHandler != null){
                            ChatDataManager.presenceHandler.refresh();
                        }
                    }

                }
                if((folder_receiver!=null) && (folder_receiver.unreadState==0)){
                    if(!ConversationCache.flaggedList.contains(folder_receiver)){
                        ConversationCache.flaggedList.add(folder_receiver);
                    }
                    ConversationCache.archivedList.remove(folder_receiver.id);
                    ConversationCache.unreadList.remove(folder_receiver.id);
                    if(!ConversationCache.recentList.contains(folder_receiver)){
                        ConversationCache.recentList.add(folder_receiver);
                    }
                    int pushNotificationType = EngageApp.loadAppType();
                    if(pushNotificationType  != 6) {
                        ConversationCache.getInstance().counter++;
                        if(ChatDataManager.presenceHandler != null){
                            ChatDataManager.presenceHandler.refresh();
                        }
                    }
                }

                // The hand-off to the service works as in handleMessage. For app type 6 with no
                // presence handler and the app in the background, the method returns without
                // calling the service.
                if ((getPushService() != null) && (unreadCounts != null) && (unreadCounts.trim().length() != 0) && folder_receiver != null){
                    final SharedPreferences preferences = cxt.getSharedPreferences(PrefKeys.SETTINGS_PREFS, Context.MODE_PRIVATE);
                    boolean isToasterPref = preferences.getBoolean("show_toaster", true);
                    ChatMessage pushMsg = (ChatMessage) folder_receiver.getMessage(messageID);
                    if(EngageApp.loadAppType() == 6){
                        try {
                            // A non-numeric count leaves the counter unchanged and the error is
                            // dropped without logging.
                            ConversationCache.getInstance().counter = Integer.parseInt(unreadCounts);
                            Utility.updateBadgeCount(cxt);
                        } catch (Exception localException3) {
                        }
                        if(ChatDataManager.presenceHandler != null){
                            ChatDataManager.presenceHandler.refresh();
                        }
                        if((ChatDataManager.presenceHandler == null) && (Utility.isAppInBackground(cxt))){
                            if (Utility.isAppInBackground(cxt) && (pushMsg != null)) {
                                return;
                            }
                        }else if(getPushService() != null && (pushMsg!=null)){
                            getPushService().onMessageReceived(pushMsg);
                            return;
                        }
                    } else if ((isToasterPref || (EngageApp.loadAppType() != 6) || ((pushMsg != null) && (pushMsg.origin == 1)))
                            && getPushService() != null && (pushMsg!=null)) {
                        getPushService().onMessageReceived(pushMsg);
                    }
                }
                return;
            }
        }else{
            // For already-queued ids, this matches handleMessage's already-queued branch. It
            // returns after the store calls whether or not they succeed.
            if((messageID != null) && (otmFlag != null) && (otmFlag.equals("true")) && (EngageApp.loadAppType() == 6)){
                if ((chatID != null) && (chatID.length() != 0)){
                    final Folder folder = ConversationCache.getInstance().getConversation(chatID);
                    ChatMessage pushed_msg = null;
                    if(folder != null){
                        pushed_msg = (ChatMessage) folder.getMessage(messageID);
                        if((pushed_msg != null) && (unreadCounts != null) && (unreadCounts.trim().length() != 0)){
                            try {
                                pushed_msg.participantsCount = Integer.parseInt(unreadCounts);
                                pushed_msg.updatedAt = System.currentTimeMillis() / 1000L;
                                String sid = userId;
                                if (sid.equals(Engage.felixId)) {
                                    pushed_msg.acknowledged = true;
                                    if ((pushed_msg.workflowType==1)&&(!ChatDataManager.queuedMessagesCopy.containsKey(pushed_msg.id))) {
                                        Log.e("c2dm1", "count reduce");
                                        ChatDataManager.queuedMessagesCopy.put(pushed_msg.id, pushed_msg);
                                        folder.unreadCount-=1;
                                        if(folder.unreadCount <= 0){
                                            folder.unreadState  = 0;
                                            ConversationCache.unreadList.remove(folder.id);
                                            ConversationCache.archivedList.remove(folder.id);
                                            if(!ConversationCache.recentList.contains(folder)){
                                                ConversationCache.recentList.add(folder);
                                            }
                                        }
                                    }
                                    if ((msg!=null)&(msg.length()!= 0)) {
                                        msg = msg.trim();
                                        pushed_msg.data = msg.trim().getBytes();
                                    }
                                }
                                UiUtils.cacheMessage(pushed_msg);
                                UiUtils.storeMessage(pushed_msg);
                                if (getPushService() != null){
                                    getPushService().sendTypingStatus(chatID);
                                }
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                        }
                    }
                    try {
                        ContentValues values = new ContentValues();
                        boolean mine = userId.equals(Engage.felixId);
                        if (mine) {
                            values.put("have_i_acked", 1);
                            if ((msg!= null)&( msg.length()!= 0)) {
                                values.put("data", new AesCipher(cxt).encryptToBase64(msg.trim().getBytes()));
                            }
                        }
                        values.put("workflow_participants_count", Integer.parseInt(unreadCounts));
                        if (((userId.equals(Engage.felixId)) && (pushed_msg!=null) && (pushed_msg.acknowledged) &&
                                (pushed_msg.workflowType!=0)&&(pushed_msg.workflowType==3))) {
                            Utility.markMessageAsRead(chatID, cxt, messageID);
                        }else if (((userId.equals(Engage.felixId)))){
                            Utility.markMessageAsAcked(chatID, cxt, messageID);
                        }else{
                            Utility.updateMessageValues(chatID, cxt, messageID, values);
                        }
                        Utility.updateMessageValues(chatID, cxt, messageID, values);
                        return;
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                        return;
                    }
                }
                return;
            }
            // Count-only sync for app type 6, with handleMessage's nested conditions folded into
            // one test.
            if ((messageID == null) && (EngageApp.loadAppType() == 6) && PushService.running && (getPushService() != null)
                    && (unreadCounts != null) && (unreadCounts.trim().length() != 0)) {
                int count = Integer.parseInt(unreadCounts);
                if(count != ConversationCache.getInstance().counter){
                    try {
                        ConversationCache.getInstance().counter = Integer.parseInt(unreadCounts);
                        Utility.updateBadgeCount(cxt);
                    } catch (Exception localException4) {
                        ErrorLogger.log(localException4);
                    }
                    if(EngageApp.loadAppType() == 6){
                        final Folder folder = ConversationCache.getInstance().getConversation(chatID);
                        if((folder != null) && (ConversationCache.flaggedList != null) && (ConversationCache.flaggedList.contains(folder))){
                            ConversationCache.flaggedList.remove(chatID);
                        }
                        if((folder != null) && (ConversationCache.archivedList != null) && (ConversationCache.archivedList.contains(folder))){
                            ConversationCache.archivedList.remove(chatID);
                        }
                    }
                    if(ChatDataManager.presenceHandler != null){
                        ChatDataManager.presenceHandler.refresh();
                        return;
                    }
                    final Folder folder = ConversationCache.getInstance().getConversation(chatID);
                    if ((folder != null) && (messageID != null)){
                        ChatMessage pushed_msg = (ChatMessage) folder.getMessage(messageID);
                        cxt.getSharedPreferences(PrefKeys.SETTINGS_PREFS, Context.MODE_PRIVATE);
                        if(pushed_msg != null){
                            Utility.isAppInBackground(cxt);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads PushService's static running flag.
     */
    private static boolean isPushServiceRunning() {
        return PushService.running;
    }

    /**
     * Builds the ChatMessage for a chat push and wires it into conversation state. MI must parse
     * as a long, since it is both the message id and the timestamp. The message is typed from ST
     * and linked to a folder found in ConversationCache or ConversationCache2, or newly created. A
     * copy then goes into that folder with unread flags, receipts and an optional notification.
     * DCM deletion pushes return right after their deletions.
     */
    private ChatMessage createPushedMessage(Bundle pushmessage, Context cxt) {
        ChatMessage pushed_msg=null;
        String chatID = pushmessage.getString("CI");
        String userId = pushmessage.getString("UI", "");
        String messageID = pushmessage.getString("MI");
        String msg = Utility.decodeText(pushmessage.getString("payload"));
        String type = pushmessage.getString("ST", "");
        String notificationType = pushmessage.getString("ANIM");

        // When Utility.extractMessageBody finds no body, the message starts with empty data. The
        // type byte is 0 for ST of S or T and 1 otherwise; type is never null because ST has a
        // default here.
        if(Utility.extractMessageBody(msg) != null)
            pushed_msg = new ChatMessage(userId, messageID, Utility.extractMessageBody(msg).getBytes(), (type == null) || (type.equals("S")) || (type.equals("T")) ? (byte)0 : (byte)1,
                    Byte.parseByte("8"), Long.parseLong(messageID), "");
        else
            pushed_msg = new ChatMessage(userId, messageID, new byte[0], (type == null) || (type.equals("S")) || (type.equals("T")) ? (byte)0 : (byte)1,
                    Byte.parseByte("8"), Long.parseLong(messageID), "");
        ConversationCache.getInstance();
        // The folder is looked up directly in the static conversationMap; it is also the folder
        // the DCM branch clears.
        Folder folder = ConversationCache.conversationMap.get(chatID);
        // unreadCounted stops the unread block near the end from counting a message that an
        // earlier branch already counted.
        boolean unreadCounted = false;
        if(notificationType != null){
            pushed_msg.animation = notificationType;
        }
        // Workflow pushes set workflowType: S gives 2, T gives 1, D gives 3 and R gives 5. They
        // start unacknowledged and are acknowledged at once when the sender is Engage.felixId.
        if (type != null) {
            if ((type.equals("S"))||(type.equals("T"))||(type.equals("D")) || (type.equals("R"))) {
                if(type.equals("S")){
                    pushed_msg.workflowType = 2;
                }else if(type.equals("T")){
                    pushed_msg.workflowType = 1;
                }else if(type.equals("D")){
                    pushed_msg.workflowType = 3;
                }else if(type.equals("R")){
                    pushed_msg.workflowType  =5;
                }
                pushed_msg.contentType = 0;
                pushed_msg.acknowledged = false;
                if (userId.equals(Engage.felixId)) {
                    pushed_msg.acknowledged = true;
                }
            }
            // An MT of u forces content type 0 whatever ST was.
            if(pushmessage.containsKey("MT")){
                String type1 = pushmessage.getString("MT", "");
                if(type1.equalsIgnoreCase("u")) {
                    pushed_msg.contentType = 0;
                }
            }
            // Control pushes set content type 1 with a subType: UDC 12, LEC 11 (only from the
            // current user), UTP 10, UMC 16, UUC 15. GIF and AVC keep content type 0 with subTypes
            // 20 and 21, and GIF also gets media type 3. UDC also reloads the conversation while
            // the chat screen is visible.
            if (type.equals("UDC")) {
                pushed_msg.contentType = 1;
                pushed_msg.subType = 12;

                if (Utility.isChatScreenVisible(cxt)) {
                    Utility.refreshConversation(cxt, chatID);
                }
            } else if ((type.equals("LEC")) && (userId.equals(Engage.felixId))) {
                pushed_msg.contentType = 1;
                pushed_msg.subType = 11;
            } else if (type.equals("UTP")) {
                pushed_msg.contentType = 1;
                pushed_msg.subType = 10;
            } else if (type.equals("UMC")) {
                pushed_msg.contentType = 1;
                pushed_msg.subType = 16;
            }else if (type.equals("UUC")) {
                pushed_msg.contentType = 1;
                pushed_msg.subType = 15;
            } else if (type.equals("GIF")) {
                pushed_msg.mediaType = 3;
                pushed_msg.contentType = 0;
                pushed_msg.subType = 20;
                pushed_msg.mediaType = 3;
            } else if (type.equals("AVC")) {
                pushed_msg.contentType = 0;
                pushed_msg.subType = 21;
            } else if(type.equalsIgnoreCase("EIM")) {
                pushed_msg.subType=17;
                StringQuad udata = new StringQuad();
                if(pushmessage.containsKey("EI"))	{ udata.fourth =""+pushmessage.get("EI"); }
                if(pushmessage.containsKey("VD"))	{ udata.first =""+pushmessage.get("VD"); }
                StringTriple existing_triple = ChatDataManager.stringTriplesById.get(udata.fourth);
                if(existing_triple != null){
                    udata.second = existing_triple.third;
                    udata.third = existing_triple.second;
                }
                pushed_msg.extraInfo = udata;
            }else if(type.equalsIgnoreCase("DCM")) {
                String messages = pushmessage.getString("ID");

                if ((messages == null) || (messages.length() == 0)) {
                    pushed_msg.subType = 19;
                    Utility.deleteAllMessages(chatID,cxt);

                    if(folder != null){
                        pushed_msg.conversation = folder;
                        folder.messages.clear();
                        folder.lastMessage = null;
                        folder.hasUnread = false;
                    }
                }else{
                    pushed_msg.subType = 18;
                    String data[] = messages.split(",");
                    Utility.deleteMessages(chatID,cxt,messages);
                    if(folder != null){
                        pushed_msg.conversation = folder;
                        int no_of_messages = data.length;
                        for(int j= 0; j < no_of_messages; j++){
                            ChatMessage msg22 = (ChatMessage) folder.getMessage(data[j]);
                            if(msg22!= null){
                                msg22.deleted = true;
                                folder.messages.remove(msg22.id);
                            }
                        }

                        // lastMessage moves to the last remaining message only when one was set
                        // and messages remain; if none remain, the old lastMessage stays.
                        if((folder.lastMessage != null) && (folder.messages.size() > 0)){
                            folder.lastMessage = folder.messages.get(folder.messages.size() - 1);
                        }
                    }
                }


                return pushed_msg;
            }
            // AI marks an attachment: MT s gives content type 16, anything else 2. A DocumentItem
            // built from DU, CT and AN is registered in DocumentCache.itemsById and attached.
            // Video content types also use DU as the share link.
            String attachmentID = pushmessage.getString("AI");
            if (attachmentID != null) {
                String url = pushmessage.getString("DU");
                String ct = pushmessage.getString("CT", "");
                String fileName = pushmessage.getString("AN");
                String type1 = pushmessage.getString("MT", "");

                if(type1.equalsIgnoreCase("s")){
                    pushed_msg.contentType = 16;
                }else{
                    pushed_msg.contentType = 2;
                }

                DocumentItem item = new DocumentItem(attachmentID, fileName,"",url,"","" + pushed_msg.rank,"","","" + pushed_msg.timestamp, ct, pushed_msg.senderName, "","","","N","N","N","","");
                if(ct.startsWith("video")){
                    item.shareLink = url;
                }
                DocumentCache.itemsById.put(item.id, item);
                pushed_msg.attachment = item;


                UiUtils.cacheMessage(pushed_msg);
            }
            // COF sets content type 2 with media type 1, overriding any attachment content type
            // set above.
            if (type.equals("COF")) {
                pushed_msg.contentType = 2;
                pushed_msg.mediaType = 1;

            }
        }
        UiUtils.storeMessage(pushed_msg);

        // Engage.felixId is restored from the felix_id session pref when unset, because the sender
        // checks below compare UI against it. If both are empty, every sender counts as someone
        // else.
        if (Engage.felixId == null) {
            SharedPreferences preferences = cxt.getSharedPreferences(PrefKeys.SESSION_PREFS, Context.MODE_PRIVATE);
            String username = preferences.getString("felix_id","");
            if (username.length() != 0) {
                Engage.felixId = username;
            }
        }
        // The folder is not in conversationMap, so ConversationCache2 is tried next. A hit is put
        // back into ConversationCache once its sender and unread state are set.
        if(folder == null){
            ConversationCache2.getInstance();
            folder = ConversationCache2.getFolder(chatID);
            if (folder!=null){
                Colleague user = ColleagueCache.getInstance().getColleague(userId);
                if (user != null ){
                    if (userId.equals(Engage.felixId)) {
                        pushed_msg.senderName = Engage.userName;
                    }else {
                        pushed_msg.senderName = user.name;
                    }
                }
                // A sender missing from ColleagueCache, the current user included, gets a
                // Colleague named from the payload text before the colon. That Colleague is cached
                // and saved.
                if ((user == null) && (userId.equals(Engage.felixId))) {
                    pushed_msg.senderName = Engage.userName;
                }if(user == null){
                    user = new Colleague(userId, parseUserName(Utility.decodeText(msg)));

                    user.conversationId = chatID;
                    user.status=1;
                    user.statusMessage = "";
                    user.presenceText = "";
                    ColleagueCache.getInstance().addToCache(user);

                    saveUser(user);
                } if(pushed_msg.workflowType==1){
                    unreadCounted = true;


                    folder.unreadState = 1;
                    if(folder.unreadCount == -1){
                        folder.unreadCount = 1;
                    }else{
                        folder.unreadCount++;
                    }

                }
                ConversationCache.getInstance().putConversation(folder, cxt, true);
                tempUser = user;
            }else{

                // Not cached anywhere, so TP decides the kind. Any TP other than G builds a
                // one-to-one chat between Engage.felixId and the conversation's colleague,
                // creating that colleague from the payload if needed. G builds a new group item.
                // With no TP, folder stays null and the message is returned without being added to
                // any folder.
                String folderType = pushmessage.getString("TP");
                if (folderType != null) {
                    if (!folderType.equalsIgnoreCase("G")) {
                        Colleague user = ColleagueCache.getColleagueByConversation(chatID);


                        if (user != null) {

                            // addChat2 gets the member ids of the current user and the colleague
                            // plus the colleague's name. A created folder is flagged modified.
                            folder = ConversationCache.getInstance().addChat2(chatID, new String[]{Engage.felixId, user.id}, cxt, true, true, user.name);

                            if (folder != null) {
                                folder.modified =  true;
                            }
                        }else{

                            user = new Colleague(userId, parseUserName(Utility.decodeText(msg)));
                            user.conversationId = chatID;
                            user.status=1;
                            user.statusMessage = "";
                            user.presenceText = "";
                            ColleagueCache.getInstance().putByJid(user);


                            saveUser(user);
                            folder =ConversationCache.getInstance().addChat2(chatID, new String[]{Engage.felixId, user.id}, cxt, true, true, user.name);
                            if(folder!=null){
                                folder.modified=true;
                            }
                        }

                        tempUser = user;
                        if (tempUser != null) {
                            if (userId.equals(Engage.felixId)) {
                                pushed_msg.senderName = Engage.userName;
                            } else {

                                pushed_msg.senderName = user.name;

                                // origin 2 is set only for messages from others in this path.
                                pushed_msg.origin = 2;
                            }
                        } else if (userId.equals(Engage.felixId)) {
                            pushed_msg.senderName = Engage.userName;
                        }

                    } else {
                        // The group is named New_Conversation, marked unread for workflowType 1,
                        // registered through putGroupConversation and saved.
                        PageItem group = new PageItem(chatID, "New_Conversation");
                        group.isGroup = true;

                        if(pushed_msg.workflowType==1){

                            group.unreadState = 1;
                            unreadCounted = true;
                            if(group.unreadCount == -1){
                                group.unreadCount = 1;
                            }else{
                                group.unreadCount++;
                            }
                        }
                        folder = ConversationCache.getInstance().putGroupConversation(group, cxt, true);


                        saveFolder(folder,cxt);
                    }
                }

            }
        }else{

            // The folder is already cached, so the sender is looked up in ColleagueCache, then
            // among the folder's members; a matching member's target is reused as the colleague. A
            // Colleague is made from the payload only when the folder has no member list. With a
            // member list but no match, user stays null while origin is still set to 2.
            Colleague user = ColleagueCache.getInstance().getColleague(userId);
            if (user != null) {

                if (userId.equals(Engage.felixId)) {
                    pushed_msg.senderName = Engage.userName;
                } else {
                    pushed_msg.senderName = user.name;
                    pushed_msg.origin = 2;
                }


            }
            if ((user == null) && (userId.equals(Engage.felixId))) {
                pushed_msg.senderName = Engage.userName;
            }else if(user == null && (folder.members != null)){
                for(int j1=0;j1<folder.members.size();j1++){
                    if (userId.equalsIgnoreCase(folder.members.elementAt(j1).target.id)) {
                        pushed_msg.senderName = folder.members.elementAt(j1).target.name;
                        user=(Colleague)folder.members.elementAt(j1).target;
                        user.conversationId = chatID;
                        user.presenceText = "";
                        break;
                    }
                }
                pushed_msg.origin = 2;
            }else if(user == null){
                user = new Colleague(userId, parseUserName(Utility.decodeText(msg)));
                user.conversationId = chatID;
                user.status=1;
                user.statusMessage = "";
                user.presenceText = "";
                pushed_msg.senderName = user.name;
                ColleagueCache.getInstance().putByJid(user);
                saveUser(user);
            }
            tempUser = user;
        }
        // A blank sender name, and any EIM push, falls back to the payload text before the first
        // colon, or Unknown.
        if ((pushed_msg.senderName == null) || (pushed_msg.senderName.trim().length() == 0) || ((type != null) && ((type.equalsIgnoreCase("EIM"))))) {
            pushed_msg.senderName = parseUserName(Utility.decodeText(msg));
        }

        int from = 1;

        if (folder != null) {

            // Unread accounting for workflowType 1. Example: a ConversationCache2 folder with
            // unreadCount 3 was raised to 4 above and unreadCounted set, so it stays 4 here. A
            // folder found in ConversationCache with 3 goes to 4 here. hasUnread decides whether
            // the folder also joins the archived list.
            if(pushed_msg.workflowType==from){

                folder.unreadState = 1;
                if(folder.unreadCount == -1){
                    folder.unreadCount = 1;
                }else if(!unreadCounted){
                    folder.unreadCount++;
                }
                if(folder.hasUnread){
                    if(!ConversationCache.archivedList.contains(folder)){
                        ConversationCache.archivedList.add(folder);
                    }
                    if(!ConversationCache.unreadList.contains(folder)){
                        ConversationCache.unreadList.add(folder);
                    }
                    ConversationCache.flaggedList.remove(folder.id);
                    ConversationCache.recentList.remove(folder.id);
                } else{
                    if(!ConversationCache.unreadList.contains(folder))
                        ConversationCache.unreadList.add(folder);
                    ConversationCache.recentList.remove(folder.id);
                    ConversationCache.flaggedList.remove(folder.id);

                }
            }
            pushed_msg.conversation = folder;

            // The folder copy gets the text after the first colon, cut at the last > for groups.
            // Example: "Bo: see you>Team" becomes "see you" in a group and "see you>Team"
            // otherwise.
            String chatContent = extractMessageText(Utility.decodeText(msg), folder);

            // A second ChatMessage is built with the extracted text and the fields set above. This
            // copy, not pushed_msg, goes into the folder and becomes lastMessage, so later folder
            // lookups by id return it.
            ChatMessage message = new ChatMessage(userId, messageID, chatContent.getBytes(), pushed_msg.type,Byte.parseByte("8"),
                    Long.parseLong(messageID),"");
            message.senderName = Utility.decodeText(pushed_msg.senderName);

            message.workflowType = pushed_msg.workflowType;
            message.acknowledged = pushed_msg.acknowledged;
            message.subType = pushed_msg.subType;
            message.extraInfo = pushed_msg.extraInfo;
            message.origin = pushed_msg.origin;
            message.mediaType = pushed_msg.mediaType;
            message.attachment = pushed_msg.attachment;
            message.animation = pushed_msg.animation;
            String sid123 = userId;

            // Any workflow message from the current user is acknowledged in the copy.
            if((message.workflowType != 0)&&(sid123.equals(Engage.felixId))){

                message.acknowledged = true;
            }
            message.conversation = pushed_msg.conversation;

            // A new group stops counting as new once a message arrives.
            if ((folder.isGroup)&&(folder.isNew)) {

                folder.isNew = false;

            }

            folder.addMessage(message);
            folder.setLastActivity(pushed_msg.rank);

            // isMinimized is read through PushService's application context, so
            // PushService.getInstance() must be non-null here. When not minimized, an open folder
            // gets receipt F, and a closed one gets receipt D and hasUnread. When minimized, no
            // receipt is sent and hasUnread is set.
            boolean isMinimized = PushService.getInstance().getApplicationContext().getSharedPreferences(PrefKeys.SESSION_PREFS, Context.MODE_PRIVATE).getBoolean("isMinimized", false);

            Log.w(logTag, "min " + isMinimized);
            if(!isMinimized) {
                if(folder.isOpen){
                    Utility.sendReceipt(userId, "", "F", "", folder.id, messageID);
                }else{
                    folder.hasUnread = true;
                    Utility.sendReceipt(userId, "", "D", "", folder.id, messageID);
                }
            }else{
                folder.hasUnread = true;
            }
            folder.modified = true;
            folder.lastMessage = message;
            // A notification is shown only for closed folders and types other than UTP and UDC;
            // notified records that it was shown.
            if((!folder.isOpen) && isNotTransient(type)){
                Utility.showMessageNotification(message, cxt, folder);
                folder.notified = true;
            }
        }
        // The caller gets pushed_msg, carrying the full message body, not the folder copy.
        return pushed_msg;
    }

    private static void saveUser(Colleague user) {
        Utility.saveColleague(user);
    }

    private static void saveFolder(Folder folder,Context cxt) {
        Utility.saveConversation(folder,cxt);
    }

    /**
     * UTP and UDC pushes never raise a message notification; null or any other type does.
     */
    private static boolean isNotTransient(String type) {
        if ((type != null) && ((type.equals("UTP")) || (type.equals("UDC")))) {
            return false;
        }
        return true;
    }

    /**
     * NetworkListener callback: saves the last resolved sender again, then replays any parked
     * push.
     */
    @Override
    public final void onWaitEnd() {
        if (tempUser != null) {
            Utility.saveColleague(tempUser);
        }
        dispatchPendingMessage();
    }

    /**
     * No work is done when the wait starts or the network changes.
     */
    @Override
    public final void onWaitStart() {
    }

    @Override
    public final void onNetworkChange() {
    }


    /**
     * Replays pendingExtras only when the service runs and the id is not yet queued; a push
     * without MI is never replayed. Delete results (subType 18 or 19) go to the open compose
     * screen, and all other messages go to the service's onMessageReceived.
     */
    private void dispatchPendingMessage() {
        Bundle pushmessage = pendingExtras;
        if ((pushmessage != null) && (this.context != null)) {
            String messageID = pushmessage.getString("MI");
            if ((messageID != null) && (!(ChatDataManager.queuedMessages.containsKey(messageID)))) {
                if (PushService.running) {
                    ChatMessage pushedMessage = createPushedMessage(pushmessage, this.context);
                    ChatDataManager.queuedMessages.put(messageID,pushedMessage);
                    if((pushedMessage.subType != 0) && ((pushedMessage.subType == 19) || pushedMessage.subType == 18)){
                        notifyComposeScreen(pushedMessage);
                    }else{
                        if (getPushService() != null) {
                            getPushService().onMessageReceived(pushedMessage);
                        }
                    }
                }
            }
        }
    }


    /**
     * Expects the decoded payload. With no colon the whole text is kept, since indexOf gives -1
     * and substring(0) copies it.
     */
    private static String extractMessageText(String msg, Folder folder) {
        String chatContent = msg.substring(msg.indexOf(":") + 1).trim();
        if(folder.isGroup){
            final int index = chatContent.lastIndexOf(">");
            if(index != -1){
                chatContent = chatContent.substring(0,index);
            }
        }
        return chatContent;
    }

    // The sender's name is the text before the first colon of the payload.
    private static String parseUserName(String chatContent) {
        // Without a colon the default "Unknown" is kept. The result is trimmed, so "  Ann : hi"
        // gives "Ann".
        String userName = "Unknown";
        final int colon = chatContent.indexOf(":");
        if (colon != -1) {
            userName = chatContent.substring(0, colon);
        }
        return userName.trim();
    }

    /**
     * Returns the shared ChatDataManager.engageComm callback.
     */
    private static RequestCallback getDefaultAccount() {
        return ChatDataManager.engageComm;
    }


    /**
     * Builds a PendingIntent that brings the app's launcher activity to the front without creating
     * a new copy. It uses request code 0 and updates the extras of a matching existing intent.
     */
    private static PendingIntent buildLaunchIntent(final Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns the PushService singleton, or null when none exists yet.
     */
    private static PushService getPushService(){
        if (PushService.getInstance() != null) {
            return PushService.getInstance();
        }
        return null;
    }

    /**
     * Only delete results (subType 19 or 18) are forwarded, and only when the foreground activity
     * is an MAComposeScreen showing the same conversation id. The event goes to PushService's
     * gotImListener if one is set.
     */
    private static void notifyComposeScreen(ChatMessage message) {
        if ((message.subType != 0)&&((message.subType == 19) || message.subType == 18)) {

            if((message.conversation != null) && (BaseActivity.getActivityRef()!= null) && (BaseActivity.getActivityRef().get()!= null)){
                if(BaseActivity.getActivityRef().get() instanceof MAComposeScreen){
                    Folder temp = message.conversation;
                    if((temp != null) && ( ((MAComposeScreen)BaseActivity.getActivityRef().get()).conversation != null ) && (temp.id.equals(((MAComposeScreen)BaseActivity.getActivityRef().get()).conversation.id)) ){
                        ModelCallback listener = getPushService().gotImListener;
                        if (listener != null) {
                            listener.handleEvent(message);
                        }
                    }

                }
            }

        }
    }

    /**
     * Builds a system notification straight from push extras. A chat push (CI) gets a per-message
     * notification that opens the landing screen with the chat as pending conversation; anything
     * else gets the single shared feed notification. It mirrors the pending branch of
     * handleMessage.
     */
    private static void showNotification(Bundle pushmessage, Context context) {
        pushmessage.getString("HI");
        String chatID = pushmessage.getString("CI");
        if (chatID != null) {
            String messageID = pushmessage.getString("MI", "");
            String userId = pushmessage.getString("UI", "");
            String msg = Utility.decodeText(pushmessage.getString("payload"));
            chatID = pushmessage.getString("CI");
            String unreadCounts = pushmessage.getString("collapse_key");
            String unreadfeeds = pushmessage.getString("unread_feeds_count");
            String otmFlag = "" + pushmessage.getString("IA");
            String dmCounts = "" + pushmessage.getString("dm_count");
            String type = "" + pushmessage.getString("ST");

            try {
                final Context cxt = context;
                int id = 0;
                long time = 0;
                // The id is the message id truncated to int, or 0 when MI is empty.
                if (!messageID.isEmpty()) {
                    time = Long.parseLong(messageID);
                    id = (int) time;
                }
                String mDomainLaunch = cxt.getSharedPreferences(PrefKeys.SESSION_PREFS, Context.MODE_PRIVATE).getString("domain_landing_page", "D");
                Intent originalIntent = null;
                if (mDomainLaunch.equalsIgnoreCase("I")) {
                    originalIntent = new Intent(cxt, CompanyInfoActivity.class);
                    originalIntent.putExtra("from_side_navigation", true);
                } else if (mDomainLaunch.equalsIgnoreCase("O")) {
                    originalIntent = new Intent(cxt, DashboardWebView.class);
                    originalIntent.putExtra("from_side_navigation", true);
                    String url = "https://" + Utility.getDomain(cxt) + "/mobile/pages/dashboard";
                    originalIntent.putExtra("url", ChatDataManager.textMapD.containsKey("HOME_URL") ? ChatDataManager.textMapD.get("HOME_URL") : url);
                    originalIntent.putExtra("headertitle", LabelStrings.dashboardLabel);
                } else {
                    if (mDomainLaunch.equalsIgnoreCase("D")) {
                        originalIntent = new Intent(cxt, BaseFeedListActivity.class);
                    } else {
                        originalIntent = Utility.getHomeIntent(cxt);
                    }
                }

                originalIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                originalIntent.putExtra("FROM_NOTIFICATION", true);
                originalIntent.putExtra("isRedirect", true);
                originalIntent.putExtra("unread_count", unreadCounts);
                originalIntent.putExtra("conv_id", chatID);
                ConversationCache2.getInstance();
                ConversationCache2.setPendingConversation(chatID);
                originalIntent.putExtra("colleague_felix_id", userId);

                originalIntent.setAction("dummy1");

                PendingIntent contentintent = PendingIntent.getActivity(cxt,
                        0, originalIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                SharedPreferences preferences_settings = cxt.getSharedPreferences(PrefKeys.SETTINGS_PREFS, Context.MODE_PRIVATE);
                if ((preferences_settings.contains("colleague_sound")) && (preferences_settings.getString("colleague_sound", null) == null)) {
                    ChatDataManager.currentSearchText = "NONE";
                } else {
                    ChatDataManager.currentSearchText = preferences_settings.getString("colleague_sound", null);
                }

                final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder builder = null;
                if(Utility.supportsNotificationChannels(context)) {
                    Utility.createNotificationChannels(context, nm);
                    builder = new NotificationCompat.Builder(context,Utility.getChannelId(1))
                            .setSmallIcon(Utility.getNotificationIcon())
                            .setAutoCancel(true)
                            .setContentTitle(Utility.getAppName(context))
                            .setDefaults(Notification.DEFAULT_VIBRATE)
                            .setContentIntent(contentintent)
                            .setPriority(NotificationCompat.PRIORITY_HIGH);
                }else{
                    builder = new NotificationCompat.Builder(cxt)
                            .setSmallIcon(Utility.getNotificationIcon())
                            .setAutoCancel(true)
                            .setContentTitle(Utility.getAppName(cxt))
                            .setContentIntent(contentintent)
                            .setPriority(NotificationCompat.PRIORITY_HIGH);
                }
                builder.setContentText(msg);
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
                Notification push_notification = builder.build();
                nm.notify(id, push_notification);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        } else {
            pushmessage.getString("MI");
            String userId = pushmessage.getString("UI", "");
            // payload defaults to an empty text here, so the blank test below needs no null check.
            String text = Utility.decodeText(pushmessage.getString("payload", ""));
            String feedId = pushmessage.getString("HI");

            final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            ChatDataManager.currentSearchText = null;

            final Context cxt = context;
            String mDomainLaunch = cxt.getSharedPreferences(PrefKeys.SESSION_PREFS, Context.MODE_PRIVATE).getString("domain_landing_page", "D");
            Intent originalIntent = null;
            if (mDomainLaunch.equalsIgnoreCase("I")) {
                originalIntent = new Intent(cxt, CompanyInfoActivity.class);
                originalIntent.putExtra("from_side_navigation", true);
            } else if (mDomainLaunch.equalsIgnoreCase("O")) {
                originalIntent = new Intent(cxt, DashboardWebView.class);
                originalIntent.putExtra("from_side_navigation", true);
                String url = "https://" + Utility.getDomain(cxt) + "/mobile/pages/dashboard";
                originalIntent.putExtra("url", ChatDataManager.textMapD.containsKey("HOME_URL") ? ChatDataManager.textMapD.get("HOME_URL") : url);
                originalIntent.putExtra("headertitle", LabelStrings.dashboardLabel);
            } else {
                if (mDomainLaunch.equalsIgnoreCase("D")) {
                    originalIntent = new Intent(cxt, BaseFeedListActivity.class);
                } else {
                    originalIntent = Utility.getHomeIntent(cxt);
                }
            }
            originalIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            originalIntent.putExtra("FROM_NOTIFICATION", true);
            originalIntent.putExtra("feedId", feedId);
            originalIntent.putExtra("from", userId);
            originalIntent.setAction("dummy2");
            if (feedId != null) {
                FeedManager.getInstance();
                FeedManager.getInstance();
                FeedManager.updateFeed(feedId, FeedManager.getFeed(feedId));
            }
            PendingIntent contentintent = PendingIntent.getActivity(cxt, 0,
                    originalIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Blank text after trimming posts nothing, though the feed refresh above has already
            // run.
            if (!text.trim().isEmpty()) {
                text = Utility.decodeText(Html.fromHtml(text).toString());
                NotificationCompat.Builder builder = null;

                if(Utility.supportsNotificationChannels(context)) {
                    Utility.createNotificationChannels(context, nm);
                }
                builder = new NotificationCompat.Builder(context,Utility.getChannelId(0));
                builder.setContentTitle(Utility.getAppName(context));
                builder.setContentText(text);
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
                builder.setSmallIcon(Utility.getNotificationIcon());
                builder.setContentIntent(contentintent);
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);

                Notification notification = builder.build();

                if(!Utility.supportsNotificationChannels(context)) {
                    Utility.applyNotificationSound(context, notification);
                    builder.setLights(Color.GREEN, 300, 1000);
                    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                }
                nm.notify(ResourceIds.feedNotificationId, notification);

                if (feedId != null) {
                    ChatDataManager.idToNameMap.put(
                            ResourceIds.feedNotificationId, feedId);
                }
            }
        }
    }

    /**
     * Feed half of showNotification: refreshes the cached feed for HI, then shows the shared feed
     * notification unless the payload is blank.
     */
    private static void showFeedNotification(Bundle pushmessage, Context context) {
        pushmessage.getString("MI");
        String userId = pushmessage.getString("UI", "");
        String text = Utility.decodeText(pushmessage.getString("payload", ""));
        String feedId = pushmessage.getString("HI");

        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ChatDataManager.currentSearchText = null;

        final Context cxt = context;
        String mDomainLaunch = cxt.getSharedPreferences(PrefKeys.SESSION_PREFS, Context.MODE_PRIVATE).getString("domain_landing_page", "D");
        Intent originalIntent = null;
        if (mDomainLaunch.equalsIgnoreCase("I")) {
            originalIntent = new Intent(cxt, CompanyInfoActivity.class);
            originalIntent.putExtra("from_side_navigation", true);
        } else if (mDomainLaunch.equalsIgnoreCase("O")) {
            originalIntent = new Intent(cxt, DashboardWebView.class);
            originalIntent.putExtra("from_side_navigation", true);
            String url = "https://" + Utility.getDomain(cxt) + "/mobile/pages/dashboard";
            originalIntent.putExtra("url", ChatDataManager.textMapD.containsKey("HOME_URL") ? ChatDataManager.textMapD.get("HOME_URL") : url);
            originalIntent.putExtra("headertitle", LabelStrings.dashboardLabel);
        } else {
            if (mDomainLaunch.equalsIgnoreCase("D")) {
                originalIntent = new Intent(cxt, BaseFeedListActivity.class);
            } else {
                originalIntent = Utility.getHomeIntent(cxt);
            }
        }
        originalIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        originalIntent.putExtra("FROM_NOTIFICATION", true);
        originalIntent.putExtra("feedId", feedId);
        originalIntent.putExtra("from", userId);
        originalIntent.setAction("dummy2");
        // The feed is refreshed before the text check, so even a blank push updates FeedManager.
        if (feedId != null) {
            FeedManager.getInstance();
            FeedManager.getInstance();
            FeedManager.updateFeed(feedId, FeedManager.getFeed(feedId));
        }
        PendingIntent contentintent = PendingIntent.getActivity(cxt, 0,
                originalIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (!text.trim().isEmpty()) {
            text = Utility.decodeText(Html.fromHtml(text).toString());
            NotificationCompat.Builder builder = null;
            if(Utility.supportsNotificationChannels(context)) {
                Utility.createNotificationChannels(context, nm);
            }
            builder = new NotificationCompat.Builder(context,Utility.getChannelId(0));
            builder.setContentTitle(Utility.getAppName(context));
            builder.setContentText(text);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
            builder.setSmallIcon(Utility.getNotificationIcon());
            builder.setContentIntent(contentintent);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);

            Notification notification = builder.build();

            if(!Utility.supportsNotificationChannels(context)) {
                Utility.applyNotificationSound(context, notification);
                builder.setLights(Color.GREEN, 300, 1000);
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            }
            nm.notify(ResourceIds.feedNotificationId, notification);

            if (feedId != null) {
                ChatDataManager.idToNameMap.put(
                        ResourceIds.feedNotificationId, feedId);
            }
        }
    }

    /**
     * Chat half of showNotification: opens the landing screen, records the chat as pending, and
     * posts a notification whose id is the message id cast to int.
     */
    private static void showConversationNotification(Bundle pushmessage, Context context) {
        String messageID = pushmessage.getString("MI", "");
        String userId = pushmessage.getString("UI", "");
        String msg = Utility.decodeText(pushmessage.getString("payload"));
        String chatID = pushmessage.getString("CI");
        String unreadCounts = pushmessage.getString("collapse_key");
        String unreadfeeds = pushmessage.getString("unread_feeds_count");
        String otmFlag = "" + pushmessage.getString("IA");
        String dmCounts = "" + pushmessage.getString("dm_count");
        String type = "" + pushmessage.getString("ST");

        try {
            final Context cxt = context;
            int id = 0;
            long time = 0;
            // An empty MI gives id 0; a non-numeric one throws into the catch and nothing is
            // shown.
            if (!messageID.isEmpty()) {
                time = Long.parseLong(messageID);
                id = (int) time;
            }
            String mDomainLaunch = cxt.getSharedPreferences(PrefKeys.SESSION_PREFS, Context.MODE_PRIVATE).getString("domain_landing_page", "D");
            Intent originalIntent = null;
            if (mDomainLaunch.equalsIgnoreCase("I")) {
                originalIntent = new Intent(cxt, CompanyInfoActivity.class);
                originalIntent.putExtra("from_side_navigation", true);
            } else if (mDomainLaunch.equalsIgnoreCase("O")) {
                originalIntent = new Intent(cxt, DashboardWebView.class);
                originalIntent.putExtra("from_side_navigation", true);
                String url = "https://" + Utility.getDomain(cxt) + "/mobile/pages/dashboard";
                originalIntent.putExtra("url", ChatDataManager.textMapD.containsKey("HOME_URL") ? ChatDataManager.textMapD.get("HOME_URL") : url);
                originalIntent.putExtra("headertitle", LabelStrings.dashboardLabel);
            } else {
                if (mDomainLaunch.equalsIgnoreCase("D")) {
                    originalIntent = new Intent(cxt, BaseFeedListActivity.class);
                } else {
                    originalIntent = Utility.getHomeIntent(cxt);
                }
            }

            originalIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            originalIntent.putExtra("FROM_NOTIFICATION", true);
            originalIntent.putExtra("isRedirect", true);
            originalIntent.putExtra("unread_count", unreadCounts);
            originalIntent.putExtra("conv_id", chatID);
            ConversationCache2.getInstance();
            ConversationCache2.setPendingConversation(chatID);
            originalIntent.putExtra("colleague_felix_id", userId);

            originalIntent.setAction("dummy1");

            PendingIntent contentintent = PendingIntent.getActivity(cxt,
                    0, originalIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            SharedPreferences preferences_settings = cxt.getSharedPreferences(PrefKeys.SETTINGS_PREFS, Context.MODE_PRIVATE);
            if ((preferences_settings.contains("colleague_sound")) && (preferences_settings.getString("colleague_sound", null) == null)) {
                ChatDataManager.currentSearchText = "NONE";
            } else {
                ChatDataManager.currentSearchText = preferences_settings.getString("colleague_sound", null);
            }

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = null;
            if(Utility.supportsNotificationChannels(context)) {
                Utility.createNotificationChannels(context, nm);
                builder = new NotificationCompat.Builder(context,Utility.getChannelId(1))
                        .setSmallIcon(Utility.getNotificationIcon())
                        .setAutoCancel(true)
                        .setContentTitle(Utility.getAppName(context))
                        .setDefaults(Notification.DEFAULT_VIBRATE)
                        .setContentIntent(contentintent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);
            }else{
                builder = new NotificationCompat.Builder(cxt)
                        .setSmallIcon(Utility.getNotificationIcon())
                        .setAutoCancel(true)
                        .setContentTitle(Utility.getAppName(cxt))
                        .setContentIntent(contentintent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);
            }
            builder.setContentText(msg);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
            Notification push_notification = builder.build();
            nm.notify(id, push_notification);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }


    /**
     * Queues the same device-update PUT that handleRegistration sends after storing a new
     * registration id. The enabled flag comes from the system setting from KITKAT on, or from
     * push_notification_pref before that.
     */
    private static void sendDeviceUpdate(Context context){

        String addres = PrefKeys.BASE_URL + "users/update_mobile_device.json";
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        boolean areNotificationsEnabled = notificationManager.areNotificationsEnabled();
        String enabled = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(areNotificationsEnabled) {
                enabled = "true";
            }else{
                enabled = "false";
            }
        } else {
            SharedPreferences preferences_settings1 = context.getSharedPreferences(PrefKeys.SETTINGS_PREFS, Context.MODE_PRIVATE);
            boolean option1 = preferences_settings1.getBoolean("push_notification_pref", true);
            if(option1) {
                enabled = "true";
            }else{
                enabled = "false";
            }
        }
        String application = "MangoMobile";
        if (EngageApp.loadAppType() == 6) {
            application = "OfficeChat";
        }
        // Same parameter order as the device update in handleRegistration.
        String[] params = new String[]{application, Utility.getDeviceToken(context), Utility.getDeviceId(context), Utility.getAppVersion(context), "android", enabled, Utility.getOsVersion()};
        final HttpRequest httpRequest = new HttpRequest(1, "PUT", addres, Utility.getRequestHeaders(), 303,
                params, Utility.getRequestListener(), null, null, 1);

        TransactionQManager.getInstance().addToSecondaryQueue(httpRequest);
    }

    /**
     * Sets serviceStarted before starting, so a failed start still leaves the flag true and
     * handleMessage will not try again; any Throwable is logged.
     */
    private static void startPushService(Context context) {
        try {
            serviceStarted = true;
            context.startService(new Intent(context, PushService.class));
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Same steps as startPushService.
     */
    private static void startPushServiceAndFlag(Context context) {
        try {
            serviceStarted = true;
            context.startService(new Intent(context, PushService.class));

        } catch (Throwable e) {
            ErrorLogger.log(e);
        }

    }

    private static void releaseResources() {

    }

    private static void resetState() {

    }


}
