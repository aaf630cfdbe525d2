/*
 * Runs as a started Android service that owns the push connection, its helper queues and the
 * notifications that push traffic produces. onCreate stores a soft reference to the service first,
 * because most static helpers reach the service through instanceRef. onStartCommand either
 * reconnects, when the intent carries RECONNECT_ACTION, or builds the processors and the
 * one-second poll timer. It then reads the stored login, presence and minimized flags to choose
 * between a connect thread and GCM registration with a delayed background job. Incoming push maps,
 * chat messages and queued server responses come back through the callbacks, which update caches,
 * call the listener fields that screens register, and post a system notification under a single
 * shared id.
 */
package com.ms.engage.communication;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.EngageResourceIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.BaseFeedListActivity;
import com.ms.engage.ui.CompanyInfoActivity;
import com.ms.engage.ui.DashboardWebView;
import com.ms.engage.ui.FeedDetailsView;
import com.ms.engage.ui.MAComposeScreen;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.StartupLoader;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import unnamed.ActivityContext;
import unnamed.BackgroundJobTask;
import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.ChatNode;
import unnamed.ColleagueCache;
import unnamed.Colleague;
import unnamed.ConversationCache;
import unnamed.ConversationCache2;
import unnamed.EntryListener;
import unnamed.ErrorLogger;
import unnamed.MessageItem;
import unnamed.FeedManager;
import unnamed.Folder;
import unnamed.GestureListener;
import unnamed.HeartbeatProcessor;
import unnamed.HttpRequest;
import unnamed.HttpRequest2;
import unnamed.LabelStrings;
import unnamed.LifecycleListener;
import unnamed.MapReadyListener;
import unnamed.MessageQueueManager;
import unnamed.MessageStatusMonitor;
import unnamed.ModelCallback;
import unnamed.NavigationListener;
import unnamed.NetworkListener;
import unnamed.PageItem;
import unnamed.PendingMessageSender;
import unnamed.PushHandler;
import unnamed.PushQProcessor;
import unnamed.RequestCallback;
import unnamed.RequestProcessor;
import unnamed.Response2;
import unnamed.ShowListener;
import unnamed.StaleEntryCleaner;
import unnamed.TaskListener;
import unnamed.TickListener;
import unnamed.TransactionQManager;

public class PushService extends Service implements EntryListener, RequestProcessor, ActivityContext
{
    /**
     * Whether the service is currently running.
     */
    public static boolean               running;

    /**
     * TAG is used for debuggable builds and DEFAULT_TAG otherwise, as chosen in onCreate.
     */
    private static final String         TAG           = "PushService";
    private static final String         DEFAULT_TAG   = "PS";
    /**
     * Static so that the static helpers can log with it. It stays "PS" until onCreate replaces it
     * with the value Utility.valueIfDebuggable returns.
     */
    static String                       logTag        = DEFAULT_TAG;

    /**
     * Holds the URL from the last startPushListener2, startPushListenerWithParams or
     * startPushListenerWithOptions call in this process. reconnect and onNetworkStateChanged2
     * reuse it, so it is null until one of those start methods has run.
     */
    protected static String             pushUrl;

    /**
     * Filled from the "deviceReboot" intent extra in onStartCommand and written to the default
     * prefs. Before onStartCommand returns, it is reset to false and written again, so the stored
     * true lasts only for that single start.
     */
    public boolean                      deviceRebooted;

    /**
     * Set to true by subscribePushAsync, which returns it.
     */
    public boolean                      isSubscribed;

    /**
     * Only one notifier is held. registerNetworkChangeNotifier2 replaces any earlier one, and
     * onNetworkStateChanged2 calls onStarted or onStopped on it.
     */
    private LifecycleListener           networkNotifier;

    /**
     * Stored by subscribePush and subscribePushAsync. onParams passes it to PushHandler, and
     * handleServerResponse calls onNext on it after responses of request type 1, 2 or 251.
     */
    public NavigationListener                  pushListener;

    public TaskListener                 taskListener;

    /**
     * Set and cleared by screens through setImListener and removeImListener. Several paths do
     * nothing while it is null: chat callbacks in onMessageReceived, typing status, onEntry, and
     * the open-conversation check in showNotification2.
     */
    public MapReadyListener                 imListener;

    /**
     * Called with onTick after the colleague data of request type 111 is merged and after data
     * arrives for request type 121.
     */
    public TickListener                 cacheListener;

    /**
     * Set through setGotImListener. It receives each incoming ChatMessage in onMessageReceived,
     * but only while imListener is also set, and it is attached to every ChatNode that
     * onPlaybackAction queues.
     */
    public ModelCallback                   gotImListener;

    /**
     * Because a SoftReference is used, get() can return null. Code that calls instanceRef.get()
     * directly, including the notification and alarm helpers, needs onCreate to have run in this
     * process; otherwise instanceRef itself is still null.
     */
    protected static SoftReference<PushService> instanceRef   = null;

    /**
     * Static, so it survives across service instances. onStartCommand calls onWaitEnd on it once
     * the startup branches are done.
     */
    private static NetworkListener             presenceListener;
    
    /**
     * Created only on the non-reconnect path of onStartCommand. It is passed to
     * MessageQueueManager.init and then to PushListener.initialize, so a listener started before
     * that path has run receives null here.
     */
    public PushQProcessor               eventProcessor;

    /**
     * At most one monitor exists: startMessageStatusChecking creates it only when this field is
     * null, and stopMessageStatusChecking clears it.
     */
    public static MessageStatusMonitor       messageStatusChecker;
    
    protected String                    pendingText   = "";

    /**
     * This initial DatabaseThread is replaced inside startConnectThread before any start() call,
     * so the thread that actually runs depends on the login flag at that moment.
     */
    public Thread                       connectThread = new DatabaseThread(this);

    Thread                              startThread   = new ContextRefreshThread(this);

    /**
     * The StaleEntryCleaner task that pollTaskTimer runs once a second; onDestroy cancels it.
     */
    public StaleEntryCleaner                   pollTask;

    /**
     * Non-null while a PendingMessageSender is active. The start and stop methods use it as a
     * guard, so only one sender is created until it is stopped.
     */
    PendingMessageSender           pollStatusChecker;

    /**
     * Action of the intent that the alarm in scheduleReconnect sends to this service.
     * cancelReconnect must build an intent with the same action and class, or the alarm would not
     * match and would not be cancelled.
     */
    public static final String          RECONNECT_ACTION = "com.ms.pulse.RECONNECT";
    
    /**
     * Keeps the timer from the last onStartCommand, so that a repeated start can cancel it before
     * scheduling a new one and onDestroy can stop it.
     */
    private Timer                   pollTaskTimer;

    /**
     * Both fields null means no background job is scheduled. startBackgroundJob schedules only in
     * that state, and stopBackgroundJob nulls both so a later start can schedule again.
     */
    BackgroundJobTask               bgJobTask;
    Timer bgTimer;    

    /**
     * Returning null means a bind yields no interface. Callers start the service and reach it
     * through getInstance instead.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        intent.getBooleanExtra("deviceReboot", false);
        return null;
    }
    
    /**
     * Gets the current instance of the Service. May be null!
     * 
     * @return PushService instance or null.
     */
    public static PushService getInstance()
    {
        // Returns null when onCreate has not run in this process or when the soft reference has
        // been cleared, so callers must check the result.
        if (instanceRef != null) { return instanceRef.get(); }

        return null;
    }
    
    /**
     * instanceRef is assigned first, because the next two lines pass instanceRef.get() as the
     * Context.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        instanceRef = new SoftReference<PushService>(this);
        logTag = Utility.valueIfDebuggable(instanceRef.get(), TAG, DEFAULT_TAG);
        loadSettings(getSharedPreferences(PrefKeys.DEFAULT_PREFS, Context.MODE_PRIVATE), instanceRef.get());
    }

    /**
     * Runs Utility's fingerprint detection and credential loading with the given prefs and
     * Context, then copies a boolean resource into Engage.appConfigFlag. The resource lookup uses
     * this service's own getResources(), whatever Context is passed in.
     */
    protected final void loadSettings(SharedPreferences prefs, Context ctx)
    {
        Utility.detectFingerprintSupport(ctx);
        Utility.loadCredentials(prefs, ctx);
        Engage.appConfigFlag = getResources().getBoolean(EngageResourceIds.appConfigFlag);
    }

    /**
     * Initialises the TransactionQManager bridge. onStartCommand calls this on every start, the
     * reconnect starts included.
     */
    private static void resetPushState()
    {
        TransactionQManager.getInstance();
        TransactionQManager.initBridge();
    }

    /**
     * Every start returns START_STICKY. The system may therefore restart the service after killing
     * it and deliver a null intent, which is why the null-intent branch below repeats the login
     * and presence checks.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.w(logTag, "onStartCommand:BEGIN ");
 
        // Set before any other work, so code checking PushService.running during startup already
        // sees true.
        running = true;
                
        new StringBuilder("onStartCommand() intent ")
                .append(intent);
        
        new StringBuilder("onStartCommand() BEGIN flags val ")
                .append(flags & START_FLAG_REDELIVERY);
        
        new StringBuilder("onStartCommand() Cache.isHTTPFallback ")
                .append(ChatDataManager.isHttpFallback);
        
        ChatDataManager.getInstance();
        resetPushState();
        // An alarm start with RECONNECT_ACTION only reconnects with the stored pushUrl. It skips
        // the processor, timer, pref and notification setup of the other branch.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(PushService.RECONNECT_ACTION))
        {
            reconnect(PushService.pushUrl);
        }
        else
        {
            // Same setup as initializeProcessors. eventProcessor must exist before
            // MessageQueueManager.init receives it and before any PushListener.initialize call
            // uses it.
            Utility.initTaskUrls();
            Log.w(logTag, "initializeProcessors:BEGIN");
            eventProcessor = new PushQProcessor(getApplicationContext());
            MessageQueueManager.init(eventProcessor);
            TransactionQManager.getInstance();
            TransactionQManager.init(getApplicationContext());
            StartupLoader.getInstance().start(getApplicationContext());
            // Cancelling the previous timer keeps repeated starts from stacking several
            // once-a-second cleaners.
            if (pollTaskTimer != null)
            {
                pollTaskTimer.cancel();
            }
            pollTask = new StaleEntryCleaner();
            Timer pollTimer = new Timer();
            pollTaskTimer = pollTimer;
            try
            {
                // A first delay of 0 ms and a period of 1000 ms, so the cleaner runs at once and
                // then every second.
                pollTimer.schedule(pollTask, 0, 1000); // repeat
                                                       // task
                                                       // once
                                                       // a
                                                       // second
            }
            catch (Exception ex)
            {
                ErrorLogger.log(ex);
            }
            
            Log.w(logTag, "initializeProcessors:END");
            
            // The defaults decide what a fresh install does. isMinimized is false, the presence is
            // "Offline", and last_logged_in is true. In this class a true last_logged_in is read
            // as signed out, so with no stored prefs the service treats the user as signed out.
            SharedPreferences defaultSharedPreferences = PushService.instanceRef.get().getSharedPreferences(
                    PrefKeys.DEFAULT_PREFS, Context.MODE_PRIVATE);
            final boolean isMinimized = defaultSharedPreferences.getBoolean("isMinimized", false);
        	final String presenceStatus = defaultSharedPreferences.getString("last_known_presence_status", "Offline");
        	final boolean signedOut = defaultSharedPreferences.getBoolean("last_logged_in", true);
            
            if (intent != null)
            {
                // The extra is also written to prefs right away, so code that reads "deviceReboot"
                // from prefs while this start runs sees the same value.
                deviceRebooted = intent.getBooleanExtra("deviceReboot", false);
                new StringBuilder("from intent ")
                        .append(deviceRebooted);

                SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                editor.putBoolean("deviceReboot", deviceRebooted);
                editor.commit();
                                
                new StringBuilder("from intent ")
                        .append(deviceRebooted)
                        .append("loggedout---")
                        .append(signedOut);
                 
                // After a reboot with a user still signed in, a presence other than "Offline"
                // leads to GCM registration and the background job, but only when the app was
                // minimized. An "Offline" presence starts the connect thread. For example, a
                // reboot with presence "Away" and isMinimized false starts neither.
                if (deviceRebooted && !signedOut)
                {
                	if(!presenceStatus.equals("Offline"))
                	{
                		if(isMinimized)
                		{
                			Utility.registerGcm(getApplicationContext());
                			startBackgroundJob();
                		}
                	}
                	else 
                		startConnectThread();
                }
                else if (deviceRebooted)
                {
                    new StringBuilder("onStartCommand() deviceReboot :: ")
                            .append(deviceRebooted);
                }
                
                else if ((flags & Service.START_FLAG_REDELIVERY) == 0)
                {
                	// For a start that is not flagged as a redelivery, GCM registration and the
                	// background job need signed in, a presence other than "Offline" and
                	// minimized. recoverAfterCrash runs after that check in every case.
                	if (!signedOut
							&& !presenceStatus
									.equals("Offline")) {
						if (isMinimized) {
							Utility.registerGcm(getApplicationContext());
							startBackgroundJob();
						}
					}
                    recoverAfterCrash();
                }
            }
            else
            {
                // A null intent comes from a sticky restart. It uses the same checks as the
                // non-reboot intent case, since there is no reboot extra to read.
                if ((flags & Service.START_FLAG_REDELIVERY) == 0)
                {
                	if (!signedOut
							&& !presenceStatus
									.equals("Offline")) {
						if (isMinimized) {
							Utility.registerGcm(getApplicationContext());
							startBackgroundJob();
						}
					}
                	
                    recoverAfterCrash();
                }
            }
            new StringBuilder("onStartCommand() deviceReboot ---2 :: ").append(deviceRebooted);
            super.onStartCommand(intent, flags, startId);
            // Tells the presence listener, if one is registered, that the startup decisions above
            // are done.
            if (PushService.presenceListener != null)
            {
                PushService.presenceListener.onWaitEnd();
            }

            // Clears the stored reboot flag, so that a later start without the extra does not take
            // the reboot branch.
            SharedPreferences.Editor editor = defaultSharedPreferences.edit();
            deviceRebooted = false;
            editor.putBoolean("deviceReboot", deviceRebooted);
            editor.commit();
            
            // The crash tracker is installed, and the push connection checked, only for a logged-in session.
            if (!signedOut) 
			{
				// Runs only for a signed-in user. restoreContext calls
				// Utility.refreshPushConnection with this service and three null arguments.
				EngageApp.installCrashTracker();
				restoreContext();
			}
            
            // Runs on every non-reconnect start, whether or not a user is signed in.
            ChatDataManager.prepareAvatars(instanceRef.get());
            ChatDataManager.ensureLogo(instanceRef.get());
            
            Log.w(logTag, "onStartCommand:END ");
        }
        return Service.START_STICKY;
    }

    /**
     * Only starts the connect thread. Which thread runs is decided inside startConnectThread from
     * the login flag.
     */
    private void recoverAfterCrash()
    {
        Log.w(logTag, "recoverAfterCrash:BEGIN");
        startConnectThread();
        Log.w(logTag, "recoverAfterCrash:END");       
    }
    
    private static void resetUtility()
    {
        Utility.initTaskUrls();
    }
    
    /**
     * Passes instanceRef.get(), so it needs the service to have been created.
     */
    private static void restoreContext()
    {
        Utility.refreshPushConnection(instanceRef.get(), null, null,null);
    }
    
    /**
     * If last_logged_in is true (the signed-out reading, and the default), connectThread becomes a
     * bare Thread, whose start() runs nothing. Otherwise it is a new DatabaseThread bound to this
     * service, so each call replaces the field before starting it.
     */
    private void startConnectThread()
    {
        // a signed-in start (the process ended in the background) loads the state stored then
        connectThread = getSharedPreferences(PrefKeys.DEFAULT_PREFS, Context.MODE_PRIVATE).getBoolean("last_logged_in", true)
                ? new Thread() : new DatabaseThread(this);
        connectThread.start();
    }
    
    /**
     * The order matters here: the PushQProcessor must exist before MessageQueueManager.init takes
     * it, and the queues before the StartupLoader starts.
     */
    private void initializeProcessors()
    {
        Log.w(logTag, "initializeProcessors:BEGIN");
        eventProcessor = new PushQProcessor(getApplicationContext());
        MessageQueueManager.init(eventProcessor);
        TransactionQManager.getInstance();
        TransactionQManager.init(getApplicationContext());
        StartupLoader.getInstance().start(getApplicationContext());
        pollTask = new StaleEntryCleaner();
        Timer pollTimer = new Timer();
        try
        {
            pollTimer.schedule(pollTask, 0, 1000); // repeat
                                                   // task
                                                   // once
                                                   // a
                                                   // second
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
        Log.w(logTag, "initializeProcessors:END");
    }

    /**
     * Creates a fresh StaleEntryCleaner and a Timer that runs it every 1000 ms from now, and
     * stores the task in pollTask.
     */
    private void startPollTimer()
    {       
        pollTask = new StaleEntryCleaner();
        Timer pollTimer = new Timer();
        try
        {
            pollTimer.schedule(pollTask, 0, 1000); // repeat
                                                   // task
                                                   // once
                                                   // a
                                                   // second
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * MessageStatusMonitor.stopMonitor is static and is called only while a monitor exists.
     * Nulling the field then lets startMessageStatusChecking create a new one.
     */
    public static void stopMessageStatusChecking()
    {
        Log.w(logTag, "stopMessageStatusChecking:BEGIN");
        if (messageStatusChecker != null)
        {
            MessageStatusMonitor.stopMonitor();
            messageStatusChecker = null;
        }
        Log.w(logTag, "stopMessageStatusChecking:END");
    }
    
    /**
     * Calling this again while a monitor exists does nothing, so at most one monitor runs.
     */
    public static void startMessageStatusChecking()
    {
        Log.w(logTag, "startMessageStatusChecking:BEGIN");
        if (messageStatusChecker == null)
        {           
            messageStatusChecker = new MessageStatusMonitor();
        }
        Log.w(logTag, "startMessageStatusChecking:END");
    }
    
    /**
     * While a sender exists, a call with a different interval or listener is ignored. Stop it
     * first to change either.
     */
    public final void startMessagePollStatusChecking2(long interval, ShowListener listener)
    {
        Log.w(logTag, "startMessagePollStatusChecking() : BEGIN");
        if (pollStatusChecker == null)
        {
            pollStatusChecker = new PendingMessageSender(interval, listener);
        }
        Log.w(logTag, "startMessagePollStatusChecking() : END");
    }

  /**
   * Stops through the static PendingMessageSender.stopSender and clears the field, so the next
   * start call creates a new sender.
   */
  public final void stopMessagePollStatusChecking2()
  {
    Log.w(logTag, "stopMessagePollStatusChecking() : BEGIN");
    if (pollStatusChecker != null)
    {
        PendingMessageSender.stopSender();
        pollStatusChecker = null;
    }
    Log.w(logTag, "stopMessagePollStatusChecking() : END");
  }    
        
    private static void setRunning(boolean isRunning)
    {
        PushService.running = isRunning;
    }
    
    /**
     * The transaction queues are cleared before the poll task and its timer are cancelled.
     */
    @Override
    public void onDestroy()
    {
        Log.w(logTag, "onDestroy:BEGIN");

        super.onDestroy();
        PushService.running = false;
        
        TransactionQManager.getInstance();
        TransactionQManager.clearAll();

        if (pollTask != null)
        {
            pollTask.cancel();
        }
        if (pollTaskTimer != null)
        {
            pollTaskTimer.cancel();
        }
        Log.w(logTag, "onDestroy:END:running:"+ PushService.running);
    }
    
    /**
     * Static slot: a new listener replaces the old one, and clearPresenceListener empties it.
     */
    public static void setPresenceListener(NetworkListener listener)
    {
        PushService.presenceListener = listener;
    }
    
    public static void clearPresenceListener()
    {
        PushService.presenceListener = null;
    }

    /**
     * Only the latest notifier is kept; onNetworkStateChanged2 uses it only when the user is
     * signed in and networkInfo is not null.
     */
    public final void registerNetworkChangeNotifier2(LifecycleListener networkNotifier2)
    {
        networkNotifier = networkNotifier2;
        new StringBuilder("registerNetworkChangeNotifier() :: ")
                .append(networkNotifier);
    }

    /**
     * Empties the notifier slot, so onNetworkStateChanged2 has nothing to call onStarted or
     * onStopped on.
     */
    private void unregisterNetworkChangeNotifier2()
    {
        networkNotifier = null;
        new StringBuilder("unregisterNetworkChangeNotifier() :: ")
                .append(networkNotifier);
    }
    
    /**
     * Without network nothing happens and pushUrl keeps its old value. With network a PushListener
     * is created only when none exists, while pushUrl is updated in both cases, so a later
     * reconnect uses the newest URL.
     */
    public final void startPushListener2(String url)
    {
        Log.w(logTag, "startPushListener:BEGIN:" + String.valueOf(instanceRef.get()) + ":"
                + PushListener.getInstance() + ":" + Utility.isNetworkConnected2(getApplicationContext()));
        if (Utility.isNetworkConnected2(getApplicationContext()))
        {
            if (PushListener.getInstance() == null)
            {
                new StringBuilder("startPushListener() - begin socket with url :: ")
                        .append(PushListener.getInstance())
                        .append(PushQProcessor.getSocketStatus());
                PushListener.initialize(instanceRef.get(), Engage.orgId, Engage.email, Engage.userId, url,
                        Engage.pushPort, instanceRef,eventProcessor);
            }
            PushService.pushUrl = url;
        }
        Log.w(logTag, "startPushListener:END");
    }

    /**
     * Unlike startPushListener2, this checks neither the network nor an existing instance and
     * always calls PushListener.initialize with the given values.
     */
    public final void startPushListenerWithParams(String url, int port, String orgID, String email, String userId)
    {
        Log.w(logTag, "startPushListener:BEGIN:" + String.valueOf(instanceRef.get()) + ":"
                + PushListener.getInstance() + ":" + Utility.isNetworkConnected2(getApplicationContext()));

        PushListener.initialize(instanceRef.get(), orgID, email, userId, url, port, instanceRef,eventProcessor);

        PushService.pushUrl = url;

        Log.w(logTag, "startPushListener:END");
    }
    
    /**
     * Same as startPushListenerWithParams, except that the given GestureListener goes to
     * PushListener.initialize where the other methods pass eventProcessor.
     */
    public final void startPushListenerWithOptions(String url, int port, String orgID, String email, String userId, GestureListener mListener)
    {
        Log.w(logTag, "startPushListener:BEGIN:" + String.valueOf(instanceRef.get()) + ":"
                + PushListener.getInstance() + ":" + Utility.isNetworkConnected2(getApplicationContext()));

        PushListener.initialize(instanceRef.get(), orgID, email, userId, url, port, instanceRef,mListener);

        PushService.pushUrl = url;

        Log.w(logTag, "startPushListener:END");
    }

    /**
     * The stop work runs on a PushActivityThread, so the caller does not wait for it.
     */
    public final void stopPushListener()
    {
        Log.w(logTag, "stopPushListener:BEGIN");
        new PushActivityThread(this).start();
    }

    /**
     * A disconnect thread starts only when a listener exists and keepReading is true. Otherwise
     * ChatDataManager.isReconnecting is cleared at once.
     */
    public final void reconnectPushListener()
    {
        if (PushListener.getInstance() != null && PushListener.getInstance().keepReading)
        {
            (new PushDisconnectThread(this)).start();
        }
        else
        {
            ChatDataManager.isReconnecting = false;
        }
    }

    /**
     * Returns false when no PushListener exists, and otherwise whatever updatePresence2 returns
     * for the given array.
     */
    private static boolean isSubscribed(String[] transactionThread)
    {
        boolean performTransaction = false;
        if (PushListener.getInstance() != null)
        {
            performTransaction = PushListener.getInstance().updatePresence2(transactionThread);
        }
        return performTransaction;
    }
    
    /**
     * The listener is stored before the instance check, so an existing connection reports to the
     * new listener too. Every path returns true; the connection uses the Engage values.
     */
    public final boolean subscribePush(NavigationListener listener)
    {
        pushListener = listener;
        new StringBuilder("subPush(): PushListener.getInstance() ")
                .append(PushListener.getInstance());
        if (PushListener.getInstance() != null)
        {
            return true;
        }

        startPushListenerWithParams(Engage.pushUrl, Engage.pushPort, Engage.orgId, Engage.email, Engage.userId);
        return true;
    }

    /**
     * Registration runs on a PushRegisterThread, and the true returned here means only that the
     * thread was started, not that registration has finished.
     */
    public final boolean subscribePushAsync(NavigationListener listener)
    {
        isSubscribed = true;
        pushListener = listener;
        new StringBuilder("subPush(): PushListener.getInstance() ")
                .append(PushListener.getInstance());
        Log.w(logTag, "subPush() Device ID:" + Utility.getDeviceId(PushService.getInstance()));
        Log.w(logTag, "subPush() Device token:" + Utility.getDeviceToken(PushService.getInstance()));
        (new PushRegisterThread(this)).start();
        return isSubscribed;
    }

    /**
     * The whole map goes to PushHandler along with the current pushListener and imListener, so
     * what the handler reaches depends on which screens have registered.
     */
    @Override
    public final void onParams(HashMap map)
    {
        new StringBuilder("gotPush() - begin - ")
                .append(map);
        PushHandler.getInstance().handlePush(map, getApplicationContext(), pushListener,imListener);
    }

    /**
     * A push the handler has processed is shown to the user as a notification.
     */
    public final void notifyListeners(HashMap hm)
    {
        // All the gating in showNotification2 (login state, push pref, first login, push type)
        // still applies to pushes routed here.
        showNotification2(hm);
    }

    /**
     * Once the push socket is up with no login running, the changes missed while it was down are
     * fetched: the online colleagues and the conversations.
     */
    public static void syncAfterConnect()
    {
        // Both calls use BaseActivity.activityRef.get() as the activity, so an activity reference
        // must be present when this runs.
        RequestUtility.fetchOnlineColleagues(BaseActivity.activityRef.get(), ChatDataManager.engageComm);
        RequestUtility.fetchConversations(BaseActivity.activityRef.get(), 0, "0", ChatDataManager.engageComm);
    }

    public final void setImListener(MapReadyListener listener)
    {
        this.imListener = listener;
    }

    /**
     * The listener is cleared only when the caller passes the one that is registered, so a closing
     * screen cannot remove a listener that a newer screen has set.
     */
    public final void removeImListener(MapReadyListener listener)
    {
        if (null != listener && listener.equals(imListener))
        {
            imListener = null;
        }
    }

    private void setCacheListener(TickListener listener)
    {
        this.cacheListener = listener;
    }

    /**
     * As with removeImListener, a listener other than the current one leaves the field untouched.
     */
    public final void removeCacheListener(TickListener listener)
    {
        if (null != listener && listener.equals(cacheListener))
        {
            cacheListener = null;
        }
    }

    /**
     * Chooses its output from the integer "pushType" in the map. Type 1 goes through
     * showPushNotification, type 7 through the chat notification helpers, and the generic builder
     * at the end runs only when showFlag is still true. A null map, an empty map or a map without
     * "pushType" leaves showFlag false, so nothing is posted.
     */
    public final void showNotification2(HashMap messageMap)
    {
        String from = null, messageNotify = "", contentText = "";
        int pushType = -1;
        boolean showFlag = false;
        String feedID = null;
        PendingIntent contentIntent = null;

        SharedPreferences defaultSharedPreferences = getSharedPreferences(PrefKeys.DEFAULT_PREFS, Context.MODE_PRIVATE);
        // Three gates apply to every push type: a signed-in user (last_logged_in false), the
        // "push_notification_pref" setting (default true), and first_login being false.
        // Engage.firstLogin is refreshed from prefs here as a side effect.
        final boolean signedOut = defaultSharedPreferences.getBoolean("last_logged_in", true);
        boolean isMinimized = defaultSharedPreferences.getBoolean("isMinimized", false);
        SharedPreferences sharedPreferences = getSharedPreferences(PrefKeys.SETTINGS_PREFS, Context.MODE_PRIVATE);
        boolean isPushNotificationEnabled = sharedPreferences.getBoolean("push_notification_pref", true);
        
        new StringBuilder("showNotification() - isMinimized: ")
                .append(isMinimized)
                .append(" , isPushNotificationEnabled: ")
                .append(isPushNotificationEnabled);
        
        Engage.firstLogin = defaultSharedPreferences.getBoolean("first_login", false);
        if (!signedOut && isPushNotificationEnabled &&	!Engage.firstLogin)
        {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (messageMap != null && messageMap.size() > 0 && messageMap.containsKey("pushType"))
            {
                // This cast runs outside the try below, so "pushType" must map to an Integer. A
                // null value fails when unboxed, and any other type fails the cast; both
                // exceptions leave the method.
                pushType = (Integer) messageMap.get("pushType");
                // Only chat pushes (type 7) keep a sound. Every other type clears
                // ChatDataManager.notificationSound, so the sound of an earlier chat is not
                // reused.
                if (pushType != 7)
                {
                    ChatDataManager.notificationSound = null;
                }
                // Only the first attachment in "attachmentsList" is looked at, and only its
                // "action" value is read.
                ArrayList arr = (ArrayList) messageMap.get("attachmentsList");
                HashMap hashMap = null;
                if (arr != null)
                {
                    if (arr.size() > 0)
                    {
                        hashMap = (HashMap) arr.get(0);
                    }
                }
                try
                {
                    switch (pushType)
                    {
                        // The text is notification + " - " + message. If an attachment exists,
                        // message is kept only when its action is "add" (any case). For example,
                        // "Ann posted" with message "hi" and no attachment gives "Ann posted -
                        // hi".
                        case 1:
                        {
                            feedID = (String) messageMap.get("feedId");
                            from = (String) messageMap.get("fromUser");
                            messageNotify = (String) messageMap.get("notification");
                            contentText = "";
                            contentText = (String) messageMap.get("message");
                            // no notification for own post
                            boolean notOwnPost = !(from != null && from.equals(Engage.userId));
                            try
                            {
                                // Showing attachment notifications...
                                if (hashMap != null)
                                {
                                    contentText = "";
                                    if ("add".equalsIgnoreCase((String) hashMap.get("action")))
                                    {
                                        contentText = (String) messageMap.get("message");
                                    }
                                }
                                else
                                {
                                    contentText = (String) messageMap.get("message");
                                }
                            }
                            catch (Exception ex)
                            {
                                ErrorLogger.log(ex);
                                showFlag = notOwnPost;
                                break;
                            }
                            try
                            {
                                // The text goes through removeAtMarkers, unescapeHtml2 and
                                // encodeForHtml here, and showPushNotification later turns it back
                                // into plain text with Html.fromHtml.
                                showPushNotification(Utility.encodeForHtml(Utility.unescapeHtml2(UiUtils.removeAtMarkers(messageNotify + " - " + contentText))), (String) messageMap.get("feedId"),"push");
                            }
                            catch (Exception ex)
                            {
                                // fall back to the plain notification below
                                ErrorLogger.log(ex);
                                // If the rich notification fails, showFlag makes the generic
                                // builder below post contentText instead.
                                showFlag = true;
                            }
                            break;
                        }
                        // These types set no text and leave showFlag false, so they never post a
                        // notification.
                        case 2:
                        case 4:
                            messageNotify = "";
                            feedID = null;
                            break;
                        case 3:
                        {
                            FeedManager.getInstance();
                            // A comment push for a feed that is not in FeedManager returns at
                            // once, and no notification is posted.
                            MessageItem feed = FeedManager.findFeed((String) messageMap.get("feedId"));
                            if (feed == null)
                            {
                                return;
                            }
                            feedID = feed.id;
                            from = (String) messageMap.get("fromUser");
                            messageNotify = (String) messageMap.get("notification");
                            contentText = "";
                            contentText = (String) messageMap.get("message");
                            if (hashMap != null)
                            {
                                contentText = "";
                                if ("add".equalsIgnoreCase((String) hashMap.get("action")))
                                {
                                    contentText = (String) messageMap.get("message");
                                }
                            }
                            else
                            {
                                contentText = (String) messageMap.get("message");
                            }
                            // no notification for own post
                            boolean notOwnPost = !(from != null && from.equals(Engage.userId));

                            // An exception in this activity check ends the case with showFlag set
                            // to notOwnPost, so the generic builder posts contentText only when
                            // the post is not the user's own.
                            try
                            {
                                if (BaseActivity.getCurrentActivityRef() != null)
                                {
                                    if (BaseActivity.getCurrentActivityRef().get() != null)
                                    {
                                        if (BaseActivity.getCurrentActivityRef().get() instanceof FeedDetailsView)
                                        {
                                            FeedDetailsView currentActivity = (FeedDetailsView) BaseActivity.getCurrentActivityRef().get();
                                            if (currentActivity.feed != null)
                                            {
                                                if (feed.id.equals(currentActivity.feed.id))
                                                {
                                                    BaseActivity.getCurrentActivityRef().get().isActivityPaused();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            catch (Exception ex)
                            {
                                ErrorLogger.log(ex);
                                showFlag = notOwnPost;
                                break;
                            }
                            try
                            {
                                showPushNotification(Utility.encodeForHtml(Utility.unescapeHtml2(UiUtils.removeAtMarkers(messageNotify + " - " + contentText))), feed.id,"push");
                            }
                            catch (Exception ex)
                            {
                                // fall back to the plain notification below
                                ErrorLogger.log(ex);
                                showFlag = true;
                            }
                            break;
                        }
                        case 5:
                        {
                            FeedManager.getInstance();
                            // As in type 3, the feed must be cached in FeedManager or the method
                            // returns.
                            if (FeedManager.findFeed((String) messageMap.get("feedId")) == null)
                            {
                                return;
                            }
                            // A blank or whitespace-only sender name falls back to the string
                            // resource StringIds.colleagueFallbackName.
                            String from_user_name = (String) messageMap.get("from_user_name");
                            if (from_user_name != null && from_user_name.trim().length() != 0)
                            {
                                messageNotify = from_user_name;
                            }
                            else
                            {
                                messageNotify = getString(StringIds.colleagueFallbackName);
                            }
                            contentText = "";
                            feedID = null;
                            break;
                        }
                        // showFlag starts true for messages from others and false for the user's
                        // own. The subtypes UUP, DCM and VCC turn it off, as do a conversation
                        // already open in MAComposeScreen and the per-type chat settings. An
                        // ack_type of "T" turns it back on, overriding all of these.
                        case 7:
                        {
                            // messageNotify ends with ": ", which later text joins depend on; the
                            // GIF case strips the colon again.
                            messageNotify = Utility.unescapeHtml2((String) messageMap.get("userName")) + ": ";
                            String conversationId = (String) messageMap.get("to");
                            ConversationCache.getInstance();
                            final Folder conversation = ConversationCache.getConversation(conversationId);
                            from = (String) messageMap.get("from");
                            if(from== null)
                                from = (String) messageMap.get("userId");
                            // For the user's own message, "from" becomes the colleague of this
                            // conversation when ColleagueCache finds one, so the notification
                            // intent points at the other person.
                            if(from!= null && from.equalsIgnoreCase(Engage.userId))
                            {
                                // own message: refer to the colleague of this conversation
                                ColleagueCache.getInstance();
                                Colleague colleague = ColleagueCache.findByConversation(conversationId);
                                if (colleague != null)
                                    from = colleague.id;
                                showFlag = false;
                            }
                            else
                                showFlag = true;
                            if(messageMap.containsKey("msgSubType"))
                            {
                                if(((String)messageMap.get("msgSubType")).equalsIgnoreCase("UUP") || ((String)messageMap.get("msgSubType")).equalsIgnoreCase("DCM") || ((String)messageMap.get("msgSubType")).equalsIgnoreCase("VCC"))
                                {
                                    showFlag = false;
                                }
                            }
                            if(conversation != null)
                            {
                                try {
                                    // The open-conversation check runs only while imListener is
                                    // set. With no listener registered, a message for the
                                    // conversation on screen can still be notified.
                                    if(imListener != null && BaseActivity.getCurrentActivityRef() != null)
                                        if(BaseActivity.getCurrentActivityRef().get() != null)
                                            if(BaseActivity.getCurrentActivityRef().get() instanceof MAComposeScreen)
                                            {
                                                MAComposeScreen currentActivity = (MAComposeScreen) BaseActivity.getCurrentActivityRef().get();
                                                if(currentActivity.conversation != null)
                                                {
                                                    // conversation is already open
                                                    if(conversation.id.equals(currentActivity.conversation.id))
                                                        showFlag = false;
                                                }
                                            }
                                } catch (Exception e1) {
                                    ErrorLogger.log(e1);
                                    break;
                                }

                            }
                            // A "chat" type reads one-to-one settings and "groupchat" reads team
                            // settings, and each also picks its own sound key. Any other type
                            // keeps showFlag and the sound as they are.
                            String type  = (String) messageMap.get("type");
                            if(type != null)
                            {
                                if(type.equalsIgnoreCase("chat"))
                                {
                                    if(!sharedPreferences.getBoolean("one_o_one_val_pref", true))
                                        showFlag = false;
                                    ChatDataManager.notificationSound = sharedPreferences.getString("colleague_sound", null);
                                }
                                else if(type.equalsIgnoreCase("groupchat"))
                                {
                                    if(!sharedPreferences.getBoolean("team_chats_val_pref", true))
                                        showFlag = false;
                                    ChatDataManager.notificationSound = sharedPreferences.getString("team_sound", null);
                                }
                            }
                            // An ack_type of "T" turns showFlag back on regardless of the checks
                            // above, own messages included.
                            String ackType  = (String) messageMap.get("ack_type");
                            if(ackType!= null && (ackType.equalsIgnoreCase("T")))
                            {
                                showFlag = true;
                            }
                            if(showFlag)
                            {
                                Intent intent = null;
                                // The landing page code selects the target: "I" opens
                                // CompanyInfoActivity, "O" a dashboard web view, "D" (the default)
                                // the feed list, and any other code uses
                                // Utility.getLandingPageIntent.
                                final String prefText1 = defaultSharedPreferences.getString(
                                        "domain_landing_page", "D");
                                if (prefText1.equalsIgnoreCase("I"))
                                {
                                    intent = new Intent(PushService.instanceRef.get(), CompanyInfoActivity.class);
                                    intent.putExtra("from_side_navigation", true);
                                }
                                else if (prefText1.equalsIgnoreCase("O"))
                                {
                                    intent = new Intent(PushService.instanceRef.get(), DashboardWebView.class);
                                    intent.putExtra("from_side_navigation", true);
                                    String landingUrl = "https://" + Utility.getDomainKey(PushService.instanceRef.get())+
                                        "/mobile/pages/dashboard";
                                    
                                    landingUrl = ChatDataManager.textMapD.containsKey("HOME_URL")?
                                    	ChatDataManager.textMapD.get("HOME_URL") : landingUrl; 
                                   intent.putExtra("url", landingUrl);
                                   intent.putExtra("headertitle",LabelStrings.dashboardLabel);                                           
                                }
                                else if (prefText1.equalsIgnoreCase("D"))
                                {
                                    intent = new Intent(PushService.instanceRef.get(), BaseFeedListActivity.class);
                                }
                                else
                                	intent = Utility.getLandingPageIntent(PushService.instanceRef.get()); 
                                // setFlags replaces all existing flags with
                                // FLAG_ACTIVITY_CLEAR_TASK, and the extras that follow tell the
                                // target screen which conversation it was opened for.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("FROM_NOTIFICATION", true);
                                intent.putExtra("conv_id", conversationId);
                                intent.putExtra("unread_count", ConversationCache.counter);
                                PageItem pageItem = null;
                                ConversationCache2.getInstance();
                                // A conversation found in ConversationCache2 gets "<title> -  " as
                                // a text prefix and no colleague id. Otherwise the colleague id is
                                // taken from the conversation's links, and when several links
                                // point to other users, the last one wins.
                                pageItem = ConversationCache2.findConversation(conversationId);
                                if(pageItem!= null)
                                {
                                    contentText = pageItem.title+" -  ";
                                    from = null;
                                }
                                else
                                {
                                    if(conversation != null)
                                    {
                                        for(int i=0;i<conversation.links.size();i++)
                                        {
                                            if(!conversation.links.get(i).target.id.equals(Engage.userId)) 
                                            {
                                                from = conversation.links.get(i).target.id;
                                            }
                                        }
                                    } 
                                }
                                // notifyStr starts from contentText, which is either the title
                                // prefix or the text set earlier in this case. For example, with
                                // no prefix and messageNotify "Ann: ", the body "hi" gives "Ann:
                                // hi", because a space is added after the colon.
                                String notifyStr = contentText;
								boolean hasAttachment = messageMap.containsKey("attachmentName");
								if(hasAttachment)
								{
									if(messageMap.containsKey("is_ack_required"))
									{
										if(messageMap.get("is_ack_required").toString().equalsIgnoreCase("TRUE"))
										{
											notifyStr += messageNotify+" ";
											notifyStr +=(String) messageMap.get("body");
										}
										else
											notifyStr +=(String) messageMap.get("body");
									}
									else
										notifyStr +=(String) messageMap.get("body");
								}
								else
								{
									// For EIM messages, a body that contains both "<a href" and
									// "target" is cut at the first "<a href". So "see <a href=...
									// target=...>" leaves "see ".
									if(messageMap.containsKey("msgSubType") && ((String)messageMap.get("msgSubType")).equalsIgnoreCase("EIM"))
									{
										notifyStr += messageNotify+" ";
										String string = (String) messageMap.get("body");
										if (string.contains("<a href") && string.contains("target"))
									    { 
									        string = string.substring(0,string.indexOf("<a href"));
										}
										notifyStr += string;
									}
									else if(messageMap.containsKey("msgSubType") && ((String)messageMap.get("msgSubType")).equalsIgnoreCase("GIF"))
									{
										// For GIF messages, no body is added; the colon is removed
										// and the GIF label string follows the name, e.g. "Ann: "
										// becomes "Ann " plus the label.
										notifyStr += messageNotify.replace(":", "")+getString(StringIds.gifMessageLabel);
									}
									else
									{
										notifyStr +=messageNotify+" ";
										notifyStr += (String) messageMap.get("body");
									}
								}
                                intent.putExtra("colleague_felix_id", from);
                                contentText = Utility.unescapeHtml2(notifyStr);
                                // PendingIntent matching compares the intent action, so "dummy1"
                                // keeps this PendingIntent apart from the "dummy2" one built in
                                // showPushNotification. With request code 0 and
                                // FLAG_UPDATE_CURRENT, each chat notification updates the extras
                                // of the same "dummy1" PendingIntent.
                                intent.setAction("dummy1");
                                contentIntent = PendingIntent.getActivity(PushService.instanceRef.get(), 0, intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                            }
                            else
                            {
                                contentText = "";
                                contentIntent = null;
                            }
                            
                            new StringBuilder("showNotification() - contentText")
                                    .append(messageNotify)
                                    .append(": ")
                                    .append(contentText);
                            if(showFlag)
                            {
                                ChatMessage message = null;
                                // If the map's "msgID" is found in the conversation, the
                                // message-specific notification is posted; otherwise a summary
                                // notification with contentText and the intent built above is
                                // posted.
                                if(conversation != null && messageMap != null && messageMap.size() > 0 && messageMap.containsKey("msgID"))
                                {
                                    message = (ChatMessage) conversation.findItem((String) messageMap.get("msgID"));
                                }
                                if(message != null)
                                {
                                    Utility.postMessageNotification(message, PushService.instanceRef.get(), true, conversationId, contentText, false);
                                }
                                else
                                {
                                    Utility.showSummaryNotification(PushService.instanceRef.get(), contentText, contentIntent);
                                }
                                // already shown, skip the plain notification below
                                showFlag = false;
                            }
                            break;
                        }
                        default:
                            feedID = null;
                            break;
                    }
                }
                catch (Exception e)
                {
                    ErrorLogger.log(e);
                }
            }

            if (messageNotify != null)
            {
                messageNotify.trim().length();
            }
            // After type 7 resets showFlag, this builder runs only for the fallback cases of types
            // 1 and 3.
            if (showFlag)
            {
                try
                {
                    // Channels are created before the builder uses the channel id from
                    // Utility.getChannelId(0).
                    if(Utility.supportsNotificationChannels(PushService.instanceRef.get()))
                    {
                        Utility.createNotificationChannels(PushService.instanceRef.get(), notificationManager);
                    }
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, Utility.getChannelId(0));

                    notificationBuilder.setContentTitle(Utility.getAppLabel(PushService.instanceRef.get()));

                    notificationBuilder.setContentText(Utility.unescapeHtml2(contentText));

                    notificationBuilder.setSmallIcon(Utility.getThemeStyleRes());

                    notificationBuilder.setContentIntent(contentIntent);

                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    // Feed notifications of types 1 and 3 are not auto-cancelled; any other type
                    // that reaches here is dismissed when tapped.
                    if (pushType != 1 && pushType != 3)
                    {
                        notificationBuilder.setAutoCancel(true);
					}
                    Notification notification = notificationBuilder.build();
					notification.defaults = 0;
                    if(!Utility.supportsNotificationChannels(PushService.instanceRef.get()))
                    {
                        Notification lnotification = notificationBuilder.build();
                        lnotification.flags |= Notification.FLAG_SHOW_LIGHTS;
                        notificationBuilder.setLights(0xff00ff00, 300, 1000);
                    }
                    
                    // The feed id is recorded under the same notification id that is posted below,
                    // so the id can be looked up from the notification later.
                    if(feedID != null)
                        ChatDataManager.idToNameMap.put(ResourceIds.notificationId, feedID);

                    // Every notification from this service shares ResourceIds.notificationId, so
                    // posting one replaces whatever was shown before.
                    notificationManager.notify(ResourceIds.notificationId, notificationBuilder.build());
                }
                catch (Exception e)
                {
                    ErrorLogger.log(e);
                }
            }
        }

    }

    /**
     * Only delegates to the superclass; the start logic is in onStartCommand.
     */
    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
    }

    private void reconnect(String url)
    {
        // For app type 6, the HTTP subscription is used in place of the socket listener, and
        // isHttpFallback is cleared before subscribing.
        if (EngageApp.loadAppType() == 6)
        {
            ChatDataManager.isHttpFallback = false;
            Utility.subscribeOverHttp();
        }
        else
            startPushListener2(url);
        SharedPreferences sharedPreferences = getSharedPreferences(PrefKeys.DEFAULT_PREFS, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        ChatDataManager.getInstance();
        // The last known presence is saved again. When the key is missing, "Online" is saved here,
        // where the rest of this class defaults to "Offline".
        ChatDataManager.saveLastKnownPresence(editor, sharedPreferences.getString("last_known_presence_status", "Online"));
        editor.commit();
    }
    
    /**
     * This returns false when no PushListener exists. For request type 12 it also stores IM_ACK=1
     * in the response data, which requires data.response.headers to be non-null.
     */
    public static boolean sendIm(HttpRequest data)
    {
        boolean status = false;
        new StringBuilder("Send IM : ")
                .append(data);
        if (PushListener.getInstance() != null)
        {
            status = PushListener.getInstance().sendRequest2(data);
        }
        else
        {
            if (data.requestType == 12)
            {
                data.response.headers.put("IM_ACK", 1);
            }
            status = false;
        }
        return status;
    }

  /**
   * The first block acts only for a signed-in user whose presence is not "Offline". A connection
   * reconnects with pushUrl unless the background job flag is set, and a lost network stops the
   * listener. The second block then sends onStarted or onStopped to the registered notifier.
   */
  public final void onNetworkStateChanged2(final NetworkInfo networkInfo)
    {
      Log.w(logTag, "onNetworkStateChanged:BEGIN:" + networkInfo);
      SharedPreferences defaultSharedPreferences = getSharedPreferences(PrefKeys.DEFAULT_PREFS, Context.MODE_PRIVATE);
      final String presenceStatus = defaultSharedPreferences.getString("last_known_presence_status", "Offline");
      final boolean isMinimized = defaultSharedPreferences.getBoolean("isMinimized", false);
      final boolean isBgJobTriggered = defaultSharedPreferences.getBoolean("isBGJobTriggered", false);
      
      Log.w(logTag, "onNetworkStateChanged:presence:"+ presenceStatus);
      Log.w(logTag, "onNetworkStateChanged:isAppMinimized:"+isMinimized);
      Log.w(logTag, "onNetworkStateChanged:isBgJobTriggered:"+isBgJobTriggered);
      
      final boolean signedOut = defaultSharedPreferences.getBoolean("last_logged_in", true);

      if (signedOut == false && !presenceStatus.equals("Offline")) {
        if (networkInfo != null) {
          // A connected network does not reconnect while "isBGJobTriggered" is true;
          // stopBackgroundJob clears that flag, after which a network change can reconnect.
          if (networkInfo.isConnected() && !isBgJobTriggered) {
            reconnect(PushService.pushUrl);
          }
          else if (!Utility.isNetworkConnected2(getApplicationContext())) {
            Log.w(logTag, "onNetworkStateChanged:No network available:Unsubscribe");
            stopPushListener();
            ChatDataManager.isHttpFallback = false;
            // On two specific device models, "isReconnect" is also stored as true after the socket
            // stops.
            if (Build.MODEL.equalsIgnoreCase("MB865") || Build.MODEL.equalsIgnoreCase("Galaxy Nexus")) {
              new StringBuilder("NetworkBroadcastHandler() : disconnect socket now for ")
                  .append(Build.MODEL);
              final SharedPreferences.Editor editor = defaultSharedPreferences.edit();
              editor.putBoolean("isReconnect", true);
              editor.commit();
            }
          }

        }
        else {
          // With no NetworkInfo, only the lost-network path can run; a reconnect needs a non-null
          // NetworkInfo that reports a connection.
          if (!Utility.isNetworkConnected2(getApplicationContext())) {
            Log.w(logTag, "onNetworkStateChanged:No network available:Unsubscribe");
            stopPushListener();
            ChatDataManager.isHttpFallback = false;
            if (Build.MODEL.equalsIgnoreCase("MB865") || Build.MODEL.equalsIgnoreCase("Galaxy Nexus")) {
              new StringBuilder("NetworkBroadcastHandler() : disconnect socket now for ")
                  .append(Build.MODEL);
              final SharedPreferences.Editor editor = defaultSharedPreferences.edit();
              editor.putBoolean("isReconnect", true);
              editor.commit();
            }
          }
        }
      }

		// Notifier callbacks need a signed-in user but not a particular presence, so they also
		// fire when the stored presence is "Offline".
		if (!signedOut && networkInfo != null) {
			if (networkInfo.isConnected()) {
				new StringBuilder("onNetworkStateChanged() Connected :: networkChangeNotifier ")
						.append(networkNotifier);
				if (networkNotifier != null) {
					networkNotifier.onStarted();
				}
			}
			else {
				new StringBuilder("onNetworkStateChanged() Disconnected :: networkChangeNotifier ")
						.append(networkNotifier);
				final SharedPreferences defaultprefs = getSharedPreferences(
						PrefKeys.DEFAULT_PREFS, Context.MODE_PRIVATE);
				final String presence = defaultprefs.getString(
						"self_presence", "Offline");
				final boolean loggedIn = !presence.equals("Offline");
				if (networkNotifier != null) {
					networkNotifier.onStopped();
				}
			}
		}
		Log.w(logTag, "onNetworkStateChanged:END");
	}

  /**
   * Both branches give a delay of 120000 ms (two minutes): Math.min(480000, 120000) is 120000. The
   * stored retry_interval is also written as 120000, so startTime does not change the schedule.
   */
  private void scheduleReconnect(final long startTime)
    {
        final SharedPreferences defaultPreferences = getSharedPreferences(PrefKeys.DEFAULT_PREFS, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = defaultPreferences.edit();
        long delay = defaultPreferences.getLong("retry_interval", 120000L);
        final long now = System.currentTimeMillis();
        final long elapsed = now - startTime;
        if (elapsed < 120000L)
        {
            delay = Math.min(480000L, 120000L);
        }
        else
        {
            delay = 120000L;
        }
        new StringBuilder("Rescheduling connection in ").append(delay)
                .append("ms.");
        editor.putLong("retry_interval", 120000L).commit();
        editor.commit();
        // The alarm's intent names this service class and RECONNECT_ACTION, which onStartCommand
        // sends to the reconnect branch.
        final Intent intent = new Intent();
        intent.setClass(PushService.instanceRef.get(), PushService.class);
        intent.setAction(PushService.RECONNECT_ACTION);
        final PendingIntent repeatIntent = PendingIntent.getService(PushService.instanceRef.get(), 0, intent, 0);
        final AlarmManager alarmMgr = (AlarmManager) PushService.getInstance().getSystemService(PushService.instanceRef.get().ALARM_SERVICE);

        // An RTC_WAKEUP alarm first fires at now + delay and then repeats every delay ms, waking
        // the device each time, until cancelReconnect cancels it.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, now + delay, delay, repeatIntent);
    }

    private static void cancelReconnect()
    {
        final Intent intent = new Intent();
        intent.setClass(PushService.instanceRef.get(), PushService.class);
        intent.setAction(PushService.RECONNECT_ACTION);
        // The intent, request code 0 and flags 0 match those in scheduleReconnect, so the same
        // PendingIntent is found and its alarm cancelled.
        final PendingIntent repeatIntent = PendingIntent.getService(PushService.instanceRef.get(), 0, intent, 0);
        final AlarmManager alarmMgr = (AlarmManager) PushService.getInstance().getSystemService(PushService.instanceRef.get().ALARM_SERVICE);

        alarmMgr.cancel(repeatIntent);
    }

    /**
     * Posts the rich feed notification for type 1 and type 3 pushes. Its tap intent carries
     * "feedId" and the requestType as "from", and it uses the same notification id as
     * showNotification2, so either replaces the other.
     */
    public final void showPushNotification(String message, String feedId, String requestType)
    {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        ChatDataManager.notificationSound = null;
        PendingIntent contentIntent = null;
        final SharedPreferences sharedPreferences = getSharedPreferences(PrefKeys.DEFAULT_PREFS, Context.MODE_PRIVATE);
        // The same landing page codes and defaults as in showNotification2 decide the target
        // activity.
        final String prefText = sharedPreferences.getString("domain_landing_page", "D");
        Intent intent = null;
        if (prefText.equalsIgnoreCase("I"))
        {
            intent = new Intent(PushService.instanceRef.get(), CompanyInfoActivity.class);
            intent.putExtra("from_side_navigation", true);
        }
        else if (prefText.equalsIgnoreCase("O"))
        {
            intent = new Intent(PushService.instanceRef.get(), DashboardWebView.class);
            intent.putExtra("from_side_navigation", true);
            String landingUrl = "https://" + Utility.getDomainKey(PushService.instanceRef.get()) + "/mobile/pages/dashboard";
            landingUrl = ChatDataManager.textMapD.containsKey("HOME_URL")?
                	ChatDataManager.textMapD.get("HOME_URL") : landingUrl; 
            intent.putExtra("url", landingUrl);
            intent.putExtra("headertitle",LabelStrings.dashboardLabel);      
        }
        else if (prefText.equalsIgnoreCase("D"))
        {
            intent = new Intent(PushService.instanceRef.get(), BaseFeedListActivity.class);
        }
        else
        	intent = Utility.getLandingPageIntent(PushService.instanceRef.get());
        
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        
        intent.putExtra("FROM_NOTIFICATION", true);
        intent.putExtra("feedId", feedId);
        intent.putExtra("from", requestType);
        // "dummy2" keeps this PendingIntent apart from the chat "dummy1" one, so the feed extras
        // do not overwrite the chat extras or the other way round.
        intent.setAction("dummy2");
        // When a feed id is given, FeedManager.setFeedHidden is called for it with the value of
        // FeedManager.isFeedFlagged for the same id.
        if (feedId != null)
        {
            FeedManager.getInstance();
            FeedManager.getInstance();
            FeedManager.setFeedHidden(feedId, FeedManager.isFeedFlagged(feedId));
        }
        contentIntent = PendingIntent.getActivity(PushService.instanceRef.get(), 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT);
        // Html.fromHtml turns the HTML-encoded message back into plain text, and unescapeHtml2 is
        // then applied to the result.
        String contentText = Utility.unescapeHtml2(Html.fromHtml(message).toString());
        if(Utility.supportsNotificationChannels(PushService.instanceRef.get()))
        {
            Utility.createNotificationChannels(PushService.instanceRef.get(), notificationManager);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, Utility.getChannelId(0));
        notificationBuilder.setContentTitle(Utility.getAppLabel(PushService.instanceRef.get()));
        notificationBuilder.setContentText(contentText);
        // BigTextStyle lets the expanded notification show the whole text, where setContentText
        // alone shows one line.
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(contentText));
        notificationBuilder.setSmallIcon(Utility.getThemeStyleRes());
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        final Notification notification = notificationBuilder.build();
        // Without channel support, ringer settings and LED colour and timing (300 ms on, 1000 ms
        // off) are set on the notification itself.
        if (!Utility.supportsNotificationChannels(this))
        {
            Utility.applyRingerSettings(this, notification);

            notification.ledARGB = 0xff00ff00;
            notification.ledOnMS = 300;
            notification.ledOffMS = 1000;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        }
        notificationManager.notify(ResourceIds.notificationId, notification);
        if(feedId != null)
            ChatDataManager.idToNameMap.put(ResourceIds.notificationId, feedId);
    }

  /**
   * The cleanup work runs on an IdleCheckThread, and this call returns at once.
   */
  public final void cleanupPush()
    {
        Log.w(logTag, "cleanupPush:BEGIN");
        (new IdleCheckThread(this)).start();
    }


    public final void onMessageReceived(ChatMessage im)
    {
        PendingIntent contentIntent = null;
        final SharedPreferences defaultprefs = getSharedPreferences(PrefKeys.DEFAULT_PREFS, Context.MODE_PRIVATE);
        // Nothing is shown and no listener is called while first_login is stored as true.
        Engage.firstLogin = defaultprefs.getBoolean("first_login", false);
				
		if (!Engage.firstLogin)
		{	
		  //show the notification for incoming chat messages
      String prefText1 = defaultprefs.getString("domain_landing_page", "D");
      Intent intent = null;
      if (prefText1.equalsIgnoreCase("I")) {
        intent = new Intent(PushService.instanceRef.get(), CompanyInfoActivity.class);
        intent.putExtra("from_side_navigation", true);
      }
      else if (prefText1.equalsIgnoreCase("O")) {
        intent = new Intent(PushService.instanceRef.get(), DashboardWebView.class);
        intent.putExtra("from_side_navigation", true);
        String landingUrl = "https://" + Utility.getDomainKey(PushService.instanceRef.get()) + "/mobile/pages/dashboard";
        landingUrl = ChatDataManager.textMapD.containsKey("HOME_URL")?
            	ChatDataManager.textMapD.get("HOME_URL") : landingUrl; 
        intent.putExtra("url", landingUrl);
        intent.putExtra("headertitle",LabelStrings.dashboardLabel);
      }
      else if (prefText1.equalsIgnoreCase("D")) {
        intent = new Intent(PushService.instanceRef.get(), BaseFeedListActivity.class);
      }
      else
          intent = Utility.getLandingPageIntent(PushService.instanceRef.get());
      
      // Locale errors are ignored so that a failure there cannot stop the notification.
      try {
        Utility.applyUserLocale(EngageApp.instance.get());
      }
      catch (Exception e) {}
      
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
      intent.putExtra("FROM_NOTIFICATION", true);
      intent.putExtra("unread_count", ConversationCache.counter);
      // "-1" is the conversation id used when the message has no conversation, both in the intent
      // and for notification calls.
      String id = "-1";
      if(im.conversation != null)
    	  id = im.conversation.id;
      String colleagueFelixId = null;
      int chatType = 1;
      intent.putExtra("conv_id", id);
      ConversationCache2.getInstance();
      // A conversation found in ConversationCache2 is treated as a team chat (chatType 2) and uses
      // the team sound. Otherwise, chatType 1 uses the colleague sound, and the id of the last
      // link that is not the user becomes the colleague id.
      PageItem pageItem = ConversationCache2.findConversation(id);
      if(pageItem!= null)
      {
    	  chatType = 2;
      }
      else
      {
	      if (im.conversation != null) 
	      {
	          for (int i = 0; i < im.conversation.links.size(); i++) 
	          {
	              if (!im.conversation.links.get(i).target.id.equals(Engage.userId)) 
	              {
	                  colleagueFelixId = im.conversation.links.get(i).target.id;
	              }
	          }
	      }
      }
      String notifyStr = "";
      notifyStr += new String(im.body);
      intent.putExtra("colleague_felix_id", colleagueFelixId);
      intent.setAction("dummy1");
      contentIntent = PendingIntent.getActivity(PushService.instanceRef.get(), 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
      notifyStr = Utility.unescapeHtml2(notifyStr);
      // No notification is posted only when all of these hold: the message has a conversation, the
      // current activity is an MAComposeScreen showing that same conversation, and that activity
      // is not paused. For example, a message for the conversation open on screen is only passed
      // to the listeners below.
      if ((im.conversation == null)
          || (BaseActivity.getCurrentActivityRef() == null) 
          || (BaseActivity.getCurrentActivityRef().get() == null) 
          ||(!(BaseActivity.getCurrentActivityRef().get() instanceof MAComposeScreen)) 
          || (((MAComposeScreen) BaseActivity.getCurrentActivityRef().get()).conversation == null) 
          || (!im.conversation.id.equals(((MAComposeScreen) BaseActivity.getCurrentActivityRef().get()).conversation.id))
          || BaseActivity.getCurrentActivityRef().get().isActivityPaused())
      {
    	  final SharedPreferences sharedPreferencesrs = getSharedPreferences(PrefKeys.SETTINGS_PREFS, Context.MODE_PRIVATE);
    	  
    	  if(chatType == 1)
    		  ChatDataManager.notificationSound = sharedPreferencesrs.getString("colleague_sound", null);
    	  else if(chatType == 2)
    		  ChatDataManager.notificationSound = sharedPreferencesrs.getString("team_sound", null);
    	  
    	  if(im!= null)
    	  {
    		  if(im.messageType != 0){		


    	  		// Messages of type 13 get no notification; every other type goes to
    	  		// Utility.showMessageNotification.
    	  		if(im.messageType != 13)
    	  			Utility.showMessageNotification(im, PushService.instanceRef.get(), id);

    		  }
    		  else //all other streams
    			  Utility.showMessageNotification(im, PushService.instanceRef.get(), id);
          }
    	  else 
        	  Utility.showSummaryNotification(PushService.instanceRef.get(), notifyStr, contentIntent);
      }
      // The listeners are called whether or not a notification was posted. imListener gets a map
      // with pushType 7, the value showNotification2 treats as chat, and gotImListener gets the
      // message only while imListener is set.
      if(imListener!= null)
      {
          HashMap callbackMap = new HashMap();
          callbackMap.put("pushType", 7);
          imListener.onParams(callbackMap);
          if(gotImListener!=null)
              gotImListener.handleEvent(im);
          
      }
		}

    }

    /**
     * Sends a map with pushType 12 and "to" set to the id to imListener; with no listener, nothing
     * happens.
     */
    public final void sendTypingStatus(String feedID)
    {
        if(imListener!= null) {
		HashMap map = new HashMap();
		map.put("pushType", 12);
		map.put("to", feedID);
		imListener.onParams(map);
	}
    }
    
    /**
     * Each of these helpers queues an HttpRequest through MessageQueueManager with empty strings,
     * its own request type, the id array, this service and an optional message. Type 12 here is
     * the same type that sendIm marks with IM_ACK when no listener exists.
     */
    public static void sendAckRequest(String[] idArray, ChatMessage msg)
    {
        MessageQueueManager.addTransaction(new HttpRequest("", "", "", 12, idArray, PushService.instanceRef.get(), msg));
    }

    public static void sendUpdateRequest(String[] idArray)
    {
        MessageQueueManager.addTransaction(new HttpRequest("", "", "", 66, idArray, PushService.instanceRef.get(), null));
    }

    public static void sendRequest264(String[] idArray, ChatMessage msg)
    {
        MessageQueueManager.addTransaction(new HttpRequest("", "", "", 264, idArray, PushService.instanceRef.get(), msg));
    }

    public static void sendRequest274(String[] idArray, ChatMessage msg)
    {
        MessageQueueManager.addTransaction(new HttpRequest("", "", "", 274, idArray, PushService.instanceRef.get(), msg));
    }


    public static void sendRequest214(String[] idArray)
    {
        MessageQueueManager.addTransaction(new HttpRequest("", "", "", 214, idArray, PushService.instanceRef.get(), null));
    }

    /**
     * Hands the whole response header map to imListener, the same callback onParams-style maps
     * reach, and does nothing without a listener.
     */
    @Override
    public final void onEntry(HttpRequest transaction)
    {
        if (imListener != null)
        {
            imListener.onParams(transaction.response.headers);
        }
    }

    /**
     * Failures are handled first: device-disabled and wipe-out results call the active activity,
     * and types 1 and 251 force a logout. Then the header map is routed by request type, and last,
     * pushListener.onNext runs for types 1, 2 and 251, whether or not the request failed. The same
     * response object is returned.
     */
    @Override
    public final Response2 handleServerResponse(HttpRequest2 thread)
  {
    new StringBuilder(" cacheModified transaction ")
        .append(thread);
    HashMap<String, Object> map = thread.response.headers;
    final Response2 resp = thread.response;
    int reqType = thread.requestType;
    // The "" + concatenation gives the string "null" when "CO" is missing, so the equals checks
    // below cannot throw.
    String errorCode = "" + thread.response.headers.get("CO");

    if (resp.failed) {
      String errorMessage = resp.errorMessage;
      if ("DEVICE_DISABLED".equals(errorMessage)) {
        // Each activity call is wrapped in try/catch, because activeActivityRef or its referent
        // may be null; the resulting exception is logged instead of stopping the response
        // handling.
        try {
          BaseActivity.activeActivityRef.get().onDeviceDisabled();
        }
        catch (Exception e) {
          ErrorLogger.log(e);
        }
      }
      else if ("WIPEOUT_DEVICE".equals(errorMessage)) {
        try {
          BaseActivity.activeActivityRef.get().onWipeoutDevice();
        }
        catch (Exception e) {
          ErrorLogger.log(e);
        }
      }
      else if (errorCode.equals("DEVICE_DISABLED") || errorCode.equals("WIPEOUT_DEVICE")) {
        try {
          BaseActivity.activeActivityRef.get().onForceLogout();
        }
        catch (Exception e) {
          ErrorLogger.log(e);
        }
      }
      // A failed type 1 or 251 request shows the error text, when it is not blank, as a toast and
      // then logs the user out.
      if (reqType == 1 || reqType == 251) {
        if (errorMessage != null && errorMessage.trim().length() > 0) {
          // new Handler() binds to the calling thread's Looper, so this line needs the caller to
          // run on a thread that has one.
          new Handler().post(new ToastRunnable(this, errorMessage));
        }
        Utility.logoutOnDeviceDisabled2(PushService.instanceRef.get(), ChatDataManager.engageComm, "");
        try {
          BaseActivity.activeActivityRef.get().onForceLogout();
        }
        catch (Exception e) {
          ErrorLogger.log(e);
        }
      }
    }
    if ((map != null) && (map.size() > 0)) {
      // A Service_Down value of "15" in the data map sends a uiHandler message with what 2 and
      // both args 15 to the active activity. This branch excludes all the request-type branches
      // below for that response.
      if ((map.get("data") != null) && ((HashMap) map.get("data")).containsKey("Service_Down")) {
        if (((String) ((HashMap) map.get("data")).get("Service_Down")).equals("15")) {
          if ((BaseActivity.activeActivityRef != null) && (BaseActivity.activeActivityRef.get() != null)) {
            Message message = BaseActivity.activeActivityRef.get().uiHandler.obtainMessage(2, 15, 15);
            BaseActivity.activeActivityRef.get().uiHandler.sendMessage(message);
          }
        }
      }
      else if (reqType == 14) {
        final boolean signedOut = getSharedPreferences(PrefKeys.DEFAULT_PREFS, MODE_PRIVATE).getBoolean("last_logged_in", true);
      }
      else if (reqType == 24) {
        final boolean signedOut = getSharedPreferences(PrefKeys.DEFAULT_PREFS, MODE_PRIVATE).getBoolean("last_logged_in", true);
      }
      else if (reqType != 31 && reqType != 142) {
        // Type 107 calls taskListener only when the data map has a non-null "task" entry.
        if (reqType == 107) {
          HashMap dataMap = (HashMap) thread.response.headers.get("data");
          if ((dataMap != null) && (dataMap.containsKey("task")) && (dataMap.get("task") != null)) {
            if (taskListener != null) {
              taskListener.onTaskReceived();
            }
          }
        }
        else if (reqType != 51) {
          // Type 111 merges the colleague data into the cached colleague, using the stored self
          // presence, and copies the display name to that colleague's conversation. Nothing
          // happens when the colleague is not cached.
          if (reqType == 111) {
            new StringBuilder(" cacheModified  _instance.get() ")
                .append(PushService.instanceRef.get());
            SharedPreferences defaultprefs = getSharedPreferences(PrefKeys.DEFAULT_PREFS, MODE_PRIVATE);
            final String presence = defaultprefs.getString("self_presence", "Offline");
            final HashMap data = (HashMap) thread.response.headers.get("data");
            if (null != data) {
              // The "" + concatenation turns a missing felixId into the string "null" instead of
              // throwing. tag must be a HashMap for type 111.
              String tempFelixID = "" + ((HashMap) thread.tag).get("felixId");
              ColleagueCache.getInstance();
              Colleague cachedColleague = ColleagueCache.getColleague(tempFelixID);
              if (null != cachedColleague) {
                HashMap objectMap = data;
                new StringBuilder("handleColleagueOfficeCardResponse()----")
                    .append(cachedColleague);
                ColleagueCache.getInstance();
                Colleague colleague = ColleagueCache.mergeColleagueModel2(objectMap, presence, cachedColleague, getApplicationContext());
                String feedID = colleague.conversationId;
                if (feedID != null) {
                  Folder conversation = ChatDataManager.findConversation(feedID);
                  if (conversation != null) {
                    conversation.name2 = colleague.displayName;
                    new StringBuilder("handleColleagueOfficeCardResponse()----")
                        .append(conversation.name2);
                  }
                }
                if (cacheListener != null) {
                  cacheListener.onTick();
                }
              }
            }
          }
          else if (reqType == 121 && (HashMap) thread.response.headers.get("data") != null) {
            // Type 121 with data ticks the cache listener. It refreshes cogHandler only when the
            // request tag is a HashMap whose "conv" entry is a non-null Folder.
            if (cacheListener != null) {
              cacheListener.onTick();
            }
            if (ChatDataManager.cogHandler != null) {
              HashMap reqMap = (HashMap) thread.tag;
              if ((reqMap.containsKey("conv")) && ((Folder) reqMap.get("conv") != null)) {
                ChatDataManager.cogHandler.refresh();
              }
            }
          }
        }
      }
    }
    // onNext runs for these types even after a failed response or an empty header map.
    if (((reqType == 2)
        || (reqType == 1)
        || (reqType == 251))
        && (pushListener != null)) {
      pushListener.onNext();
    }
    return resp;
  }

  /**
   * Does the same work as the type 111 branch of handleServerResponse for a single request. The
   * request tag must be a HashMap, and a missing felixId is looked up as the string "null".
   */
  void handleColleagueOfficeCard(HttpRequest2 request) {
    SharedPreferences defaultprefs = getSharedPreferences(PrefKeys.DEFAULT_PREFS, MODE_PRIVATE);
    final String presence = defaultprefs.getString("self_presence", "Offline");
    final HashMap data = (HashMap) request.response.headers.get("data");
    if (null != data) {
      String tempFelixID = "" + ((HashMap) request.tag).get("felixId");
      ColleagueCache.getInstance();
      Colleague cachedColleague = ColleagueCache.getColleague(tempFelixID);
      if (null != cachedColleague) {
        HashMap objectMap = data;
        new StringBuilder("handleColleagueOfficeCardResponse()----")
            .append(cachedColleague);
        ColleagueCache.getInstance();
        Colleague colleague = ColleagueCache.mergeColleagueModel2(objectMap, presence, cachedColleague, getApplicationContext());
        String feedID = colleague.conversationId;
        if (feedID != null) {
          Folder conversation = ChatDataManager.findConversation(feedID);
          if (conversation != null) {
            conversation.name2 = colleague.displayName;
            new StringBuilder("handleColleagueOfficeCardResponse()----")
                .append(conversation.name2);
          }
        }
        if (cacheListener != null) {
          cacheListener.onTick();
        }
      }
    }
  }

  @Override
  public final void onPlaybackAction(String body)
    {
        // Each body is queued as a ChatNode with id "-1" on the general queue, with the current
        // gotImListener attached.
        TransactionQManager.getInstance().addToGeneralQueue(new ChatNode("-1", body, gotImListener));
    }

    /**
     * The parameter shadows the imListener field, so only gotImListener is set here; the field
     * imListener is left as it was.
     */
    public final void setGotImListener(ModelCallback imListener)
    {
        new StringBuilder("setGotIMListener()gotImListener ")
                .append(imListener);
        this.gotImListener = imListener;
        new StringBuilder("setGotIMListener()this.gotImListener ")
                .append(gotImListener);
    }
    
    protected static HeartbeatProcessor getSessionInfo()
    {
        // The soft reference itself is passed, not the service, so HeartbeatProcessor sees the
        // same cleared-reference behaviour as getInstance.
        return HeartbeatProcessor.getInstance(instanceRef);
        
    }
    
    /**
     * Puts the Engage defaults back, so the next subscribePush that has to create a listener
     * connects to the default URL and port.
     */
    public static void restoreEngageUrls()
    {
        Engage.pushUrl = Engage.defaultPushUrl;
        Engage.pushPort = Engage.defaultPushPort;
    }

    /**
     * The retry count is reset through the static PushListener.resetRetryCount.
     */
    public static void resetSocket()
    {
        PushListener.getInstance();
        PushListener.resetRetryCount();
        
    }
    
    /**
     * An active HTTP fallback is unregistered and cleared even when the user is signed out. A
     * one-shot BackgroundJobTask is scheduled 2000 ms later only for a signed-in user with no job
     * pending; further calls do nothing until stopBackgroundJob runs.
     */
    public final void startBackgroundJob()
    {
        Log.w(logTag, "startBackgroundJob:BEGIN");
        final SharedPreferences defaultPrefs = getSharedPreferences(PrefKeys.DEFAULT_PREFS, Context.MODE_PRIVATE);
        final boolean signedOut = defaultPrefs.getBoolean("last_logged_in", true);
        
        if(ChatDataManager.isHttpFallback)
        {
            Log.w(logTag, "UNSUB over HTTP channel");
            if (PushService.getInstance() != null)
            {
                PushService.getInstance();
            }
            RequestUtility.unregisterDevice(PushService.getInstance());
            
            ChatDataManager.isHttpFallback = false;
        }
        
        if (!signedOut)
        {
            if(bgTimer == null && bgJobTask ==null)
            {
                bgTimer  = new Timer();
                
                bgJobTask = new BackgroundJobTask();
                
                // The one-argument-delay form of Timer.schedule runs the task once, not
                // repeatedly.
                bgTimer.schedule(bgJobTask, 2000L);
            }
        }
        Log.w(logTag, "startBackgroundJob:END");
    }
    
    /**
     * Clearing "isBGJobTriggered" lets onNetworkStateChanged2 reconnect on the next connected
     * network. The cancelled task and timer are nulled, because a cancelled Timer cannot schedule
     * again and startBackgroundJob needs both to be null.
     */
    public final void stopBackgroundJob()
    {
        Log.w(logTag, "stopBackgroundJob:BEGIN");
        final SharedPreferences defaultprefs = getSharedPreferences(PrefKeys.DEFAULT_PREFS, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = defaultprefs.edit();
        editor.putBoolean("isBGJobTriggered", false);
        editor.commit();
        if(bgJobTask!= null)
        {
            bgJobTask.cancel();
            bgJobTask = null;
        }
        
        if(bgTimer!= null)
        {
            // purge drops the cancelled task from the timer's queue, and cancel then ends the
            // timer thread.
            bgTimer.purge();
            bgTimer.cancel();
            bgTimer = null;
        }
        Log.w(logTag, "stopBackgroundJob:END");
    }

    /**
     * Gives callers the shared ChatDataManager.engageComm as a RequestCallback.
     */
    public static RequestCallback getCache()
    {
        return ChatDataManager.engageComm;
    }

    private static void logoutActiveActivity()
    {
        // A missing active activity shows up as an exception here and is logged instead of thrown.
        try
        {
            BaseActivity.activeActivityRef.get().onForceLogout();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    private static void noopM()
    {
    }

    private static void noopC()
    {
    }

    private static void noopL()
    {
    }

    private static void noopE()
    {
    }

    private static void noopP()
    {
    }

    private static void noopR()
    {
    }

    private static void noopZ()
    {
    }
}
