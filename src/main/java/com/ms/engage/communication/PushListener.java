/*
 * Keeps one long-lived TCP connection to a push server, over TLS or plain, sends a subscription
 * request and passes each block of received text to a message handler. initialize stores the
 * connection settings in static fields and, when no listener exists, creates one whose constructor
 * starts a low-priority thread that runs connect. connect loops over connection attempts, retrying
 * after I/O failures while the network is up and reporting each state change through
 * socketStateListener or the current activity. Other threads write over the shared outputStream
 * through sendBytes, sendRequest2 and updatePresence2, and closeConnection2 sends an unsubscribe
 * request and tears the socket down.
 */
package com.ms.engage.communication;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.utils.AnalyticsTracker;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import unnamed.Cache;
import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.EntryListener;
import unnamed.ErrorLogger;
import unnamed.GestureListener;
import unnamed.HeartbeatProcessor;
import unnamed.HttpRequest;

/**
 * Only connect is synchronized on the instance; the send and close methods run on callers' threads
 * and use the same socket and outputStream fields without that lock.
 */
public final class PushListener implements Runnable{
	private static final String TAG = "PushListener";
	private static final String SHORT_TAG = "PL";
	private static String logTag = SHORT_TAG;

	/**
	 * The current listener. closeConnection2 clears it unconditionally, while the end of connect
	 * clears it only if it still refers to that same listener.
	 */
	private static PushListener instance;

	/**
	 * Held softly, so the garbage collector can reclaim the handler if nothing else references it.
	 */
	private static SoftReference<EntryListener> messageHandlerRef;
	/**
	 * initialize overwrites these on every call, even when a listener is already running, so its
	 * next connection attempt uses the newest values; switchToUnsecure also replaces serverUrl and
	 * serverPort.
	 */
	private static String sessionId,appKey,userId,serverUrl;
	private static int serverPort;

	private static SoftReference<PushService> contextRef;
	public static GestureListener socketStateListener;
	/**
	 * Controls both the outer reconnect loop and the inner read loop in connect, so clearing it
	 * ends the listener after the current pass.
	 */
	boolean keepReading = true;
	private Socket socket = null;
	private OutputStream outputStream;

	String subRequest;
	private static final int MAX_RETRIES=2;
	/**
	 * Counts connection attempts since the last successful connect. It rises before each attempt
	 * and drops to 0 once reading starts, on close, and through resetRetryCount; the finally block
	 * of connect checks it against 2.
	 */
	private static int retryCount=0;
	/**
	 * Set true only by the IOException handler when the network is up; the finally block keeps the
	 * loop running only while it is true.
	 */
	private boolean retryPending;
	private static boolean secureMode = false;
	/**
	 * Static and shared with ChatDataManager.connected; it becomes true only after the socket is
	 * open and the subscription is written.
	 */
	private static boolean connected;
	public HeartbeatProcessor heartbeat;

	/**
	 * Synchronized on the class, like the block at the end of connect. It always replaces the
	 * stored settings but builds a listener, and so starts a thread, only when instance is null.
	 */
	public static synchronized PushListener initialize(EntryListener messageHandler, String sessionId, String appKey, String userId, String serverUrl, int serverPort, SoftReference<PushService> ref, GestureListener socketStateChangedListener){
		PushListener.messageHandlerRef = new SoftReference<EntryListener>(messageHandler);
		PushListener.sessionId = sessionId;
		PushListener.appKey = appKey;
		PushListener.userId = userId;
		PushListener.contextRef = ref;
		PushListener.serverUrl = serverUrl;
		PushListener.serverPort = serverPort;
		PushListener.socketStateListener = socketStateChangedListener;
		// Singleton: only one push connection is kept at a time
		new StringBuilder("_instance ").append(instance);
		if(instance == null) {
			PushListener.socketStateListener = socketStateChangedListener;
			instance = new PushListener();
		}
		return instance;
	}

	/**
	 * Returns null before the first initialize and after any close has cleared instance.
	 */
	public static synchronized PushListener getInstance(){
		new StringBuilder("getInstance ").append(instance);
		return instance;
	}

	/**
	 * Runs inside initialize after the static fields are set; contextRef is dereferenced here, so
	 * it must not be null. The thread starts at once and runs connect.
	 */
	private PushListener(){
		logTag = Utility.valueIfDebuggable(contextRef.get(),TAG,SHORT_TAG);
		Thread thread = new Thread(this);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	/**
	 * Each pass of the outer loop is one attempt: build the subscription, open the socket, write
	 * the request, start the heartbeat, report the connection, then read until end of stream or an
	 * exception. The finally block decides whether another pass follows.
	 */
	private synchronized void connect(){
		new StringBuilder().append(instance).append(" socket connect() - begin").append(socketStateListener);
		if(socketStateListener != null)
		{
			socketStateListener.onMove(3,3);	// Socket trying to connect or connecting
			socketStateListener.onDrag();
			socketStateListener.onRelease();
		}

		// Cleared at the start of every pass, so only a fresh IOException with the network up can
		// arm another attempt.
		while(keepReading){
			retryPending = false;
			try{
				new StringBuilder().append(instance).append(" connect() - url :: ").append(serverUrl);
				new StringBuilder().append(instance).append(" connect() - pushPort :: ").append(serverPort);
				Log.w(logTag, "connect() Device ID:"+Utility.getDeviceId(PushService.getInstance()));
				Log.w(logTag, "connect() Device token:"+(Utility.getDeviceToken(PushService.getInstance()) != null ? "present" : "null"));
				Log.w(logTag, "pt"+serverPort);

				// A null or blank URL makes no attempt and throws nothing, so retryPending stays
				// false and the finally block ends the loop after this pass.
				if(serverUrl==null || serverUrl.trim().length()<=0){
					new StringBuilder().append(instance).append(" Empty URL");
					Log.w(logTag, "pu"+serverUrl);
				}else{
					// Built fresh on each attempt from the current static settings and device
					// values, and kept in subRequest so the fallback branch can pass it to
					// onLabel.
					subRequest = StanzaBuilder.getInstance().resolve(4, new String[]{userId,appKey,sessionId, Utility.getDeviceId(PushService.getInstance()),Utility.getDeviceToken(PushService.getInstance()),Utility.getPackageNameOrDefault(),String.valueOf(EngageApp.debugLogging),String.valueOf(EngageApp.analyticsEnabled),Utility.getAppVersionName(PushService.getInstance())});

					// Recomputed on every pass because switchToUnsecure may have replaced
					// serverPort after a failed TLS attempt.
					if(serverPort == 5223){
						secureMode = true;
					}else{
						secureMode = false;
					}
					// Counted before connecting. For example, a first failed attempt leaves the
					// count at 1, so the finally block reports a reconnect; a second failure
					// leaves 2, which ends the loop or takes the fallback.
					retryCount++;
					Log.w(logTag, "retry "+retryCount);

					if(secureMode){	// create secure connection
						// Null key and trust managers mean the platform defaults. An SSLSocket
						// does not check host names itself, so the session is checked against the
						// default HostnameVerifier after the handshake.
						SSLContext s = SSLContext.getInstance("TLS");
						s.init(null, null, new SecureRandom());
						socket = (SSLSocket)s.getSocketFactory().createSocket();
						// The connect timeout is 20000 ms. No read timeout is set, so the read
						// below blocks until data arrives, the stream ends or the socket fails.
						socket.connect(new InetSocketAddress(serverUrl,serverPort),20000);
						((SSLSocket)socket).startHandshake();
						if(!HttpsURLConnection.getDefaultHostnameVerifier().verify(serverUrl, ((SSLSocket)socket).getSession())){
							throw new SSLPeerUnverifiedException("Host name mismatch: " + serverUrl);
						}
					}else{	// create non-secure connection
						socket = new Socket();
						socket.connect(new InetSocketAddress(serverUrl,serverPort),20000);
					}
					socket.setKeepAlive(true);
					socket.setReceiveBufferSize(10240);
					outputStream = socket.getOutputStream();
					// getBytes with no argument encodes with the platform default charset, the
					// same one the read loop decodes with.
					outputStream.write(subRequest.getBytes());
					outputStream.flush();
					new StringBuilder().append(instance).append(" connect socket() - Written sub request to Socket. Now waiting for push !!!  ");
					new StringBuilder().append(instance).append(" connect socket () - keepReading 1 :: ").append(keepReading);

					// start heartbeat
					if(PushService.getInstance()!=null){
						heartbeat = PushService.getInstance().getSessionInfo();
						heartbeat.startHeartbeat();
					}

					new StringBuilder().append(instance).append(" connect socket() - keepReading 2 :: ").append(keepReading);

					new StringBuilder(" socket() connected - socketStateChangedListener:: ").append(socketStateListener);
					BaseActivity current = BaseActivity.getCurrentActivityRef() !=null ? BaseActivity.getCurrentActivityRef().get() : null;
					// A listener takes precedence and the activity's onSocketConnected runs only
					// when none is set, but refreshUi runs either way.
					if(socketStateListener != null)
					{
						socketStateListener.onTap();
					}else if(current!=null){
						current.onSocketConnected();	// Socket connection success
					}
					if(current!=null)
						current.refreshUi();
					ChatDataManager.isHttpFallback = false;
					Cache.isTCPConnected = true;

					PushService.getInstance();
					//input stream listener for push messages
					InputStream is = socket.getInputStream();
					// Resetting retryCount here means the next drop starts counting from zero, so
					// it gets the reconnect path rather than the give-up path.
					connected = ChatDataManager.connected = true;
					retryCount = 0;
					// A return of -1 (end of stream) breaks out of both loops. Because
					// retryPending stays false, the finally block then stops the outer loop as
					// well.
					readLoop:
					while(keepReading) {
						byte[] byteArray = new byte[10240];
						String messageReceived = "";
						ByteArrayOutputStream pending = new ByteArrayOutputStream();
						// Reads are appended to pending until a read ends with a zero byte, and
						// then everything gathered is delivered as one string that includes the
						// trailing zero. For example, reads of "<a>" and then "</a>\0" deliver
						// "<a></a>\0". A zero byte in the middle of a read is not treated as a
						// boundary.
						while(true) {
							int bytesRead = is.read(byteArray);
							if (bytesRead == -1) {
								break readLoop;
							}
							pending.write(byteArray, 0, bytesRead);
							// If input stream ends with null "\0" character, assume XML is complete. Send to Parser
							if(messageHandlerRef != null && byteArray[bytesRead-1] == 0) {
								messageReceived = new String(pending.toByteArray(),Charset.defaultCharset());
								pending.reset();
								messageHandlerRef.get().onPlaybackAction(messageReceived);
								messageReceived = "";
								byteArray = new byte[10240];
							}else{
								byteArray = new byte[10240];
							}
						}
					}
				}
			}
			catch(IOException ioe) {
				// With no network the listener stops. With the network up, it retries after 3
				// seconds. A TLS attempt that fails before ever connecting, with an error that is
				// not an SSLException (for example a refused connection or a timeout), switches
				// the next pass to a plain socket; SSL errors, including the host name mismatch
				// above, keep TLS.
				Log.e(logTag, "ioe");
				ErrorLogger.log(ioe);
				boolean networkAvail=isNetworkAvailable();

				if(!networkAvail)	{
					retryPending = false;
					Log.e(logTag, "No Network");
				}else{
					Log.e(logTag, "retry true");
					retryPending = true;
					if(secureMode && !connected && !(ioe instanceof javax.net.ssl.SSLException))
						switchToUnsecure();

					if(socketStateListener != null) {
						socketStateListener.onMove(3,-1);	// Socket trying to connect or connecting
						socketStateListener.onRelease();
					}

					// The 3000 ms pause runs on the reader thread before the next pass. An
					// interrupt is logged and the retry still goes ahead.
					try {
						Thread.sleep(3000L);
					} catch (InterruptedException hook) {
						ErrorLogger.log(hook);	// Catch interrupted exception
					}
					if(socketStateListener != null) {
						socketStateListener.onRelease();
					}
				}
			}catch(Throwable t) {
				Log.e(logTag, "thr");
				ErrorLogger.log(t);
				if(socketStateListener != null)
				{
					socketStateListener.onMove(-1,-1);
				}
			} finally {	// making sure we do reset all variables
				new StringBuilder().append(instance).append(" connect() -finally--- isRetryWithinThread = ").append(retryPending);
				if(PushService.getInstance()!=null)
					PushService.getInstance().stopMessageStatusChecking();

				if(!retryPending) {
					keepReading = false;
					// the flag is the current listener's: one closed since a new one connected leaves it
					if(Cache.isTCPConnected && instance == this){
						Cache.isTCPConnected=false;
					}
				}
				new StringBuilder().append(instance).append(" connect() -finally--- keepReading = ").append(keepReading);
				// Ensure the connection is closed so the reference to this socket is not lost while it keeps listening
				new StringBuilder("at instance ").append(instance);
				// The socket is closed even when a retry follows, so every attempt opens a new
				// one.
				if(socket != null) {
					try {
						socket.close();
						new StringBuilder().append(instance).append(" connect() - Socket Closed at instance ").append(instance);
						socket = null;
					} catch (Throwable our) {
						ErrorLogger.log(our);
					}
				}

				if(heartbeat!=null){
					heartbeat.stopHeartbeat();
					Log.e(logTag, "heartbeat stopped");
				}
				heartbeat=null;

				if(socketStateListener != null){
					new StringBuilder("socket finally DISCONNECTED ").append(socketStateListener).append("::").append(socket).append("::").append(instance).append(" ::").append(retryCount).append(secureMode);
					SharedPreferences sharedPreferences=EngageApp.instance.get().getSharedPreferences(PrefKeys.PREFS_NAME,
							Context.MODE_PRIVATE);
					// The background-job flag is read only while a current activity exists; when
					// it is true, no state is reported and the logout check is skipped.
					boolean isBGJobTriggered = BaseActivity.getCurrentActivityRef() !=null && BaseActivity.activityRef.get()!=null?sharedPreferences.getBoolean("isBGJobTriggered", false):false;
					if(!isBGJobTriggered){
						connected = false;
						new StringBuilder("retry ").append(retryCount).append(" isSecure ").append(secureMode).append(" Cache.isHTTPFallback ").append(ChatDataManager.isHttpFallback);
						// Fewer than 2 attempts reports a reconnect. At 2 or more, with app type 6
						// and a connected network, the subscription is handed to onLabel and the
						// loop is left. Otherwise a full disconnect is reported and the loop is
						// stopped.
						if(retryCount < 2){
							socketStateListener.onMove(3,-1);	// Socket trying to connect or connecting
							socketStateListener.onRelease();
						}else if(retryCount>=2 && com.ms.engage.EngageApp.loadAppType()==6 && com.ms.engage.utils.Utility.isNetworkConnected2(EngageApp.instance.get().getApplicationContext())){
							BaseActivity current = BaseActivity.getCurrentActivityRef() !=null ? BaseActivity.getCurrentActivityRef().get() : null;
							if(current!=null)
								current.onSocketConnected();
							connected = false;
							keepReading = false;
							retryPending = false;
							retryCount = 0;
							socketStateListener.onLabel(subRequest);
							// Leaves the outer while loop directly, skipping the device and logout
							// checks below and going straight to the class-lock block.
							break;
						}else{	// Socket completely disconnected
							connected = false;
							keepReading = false;
							retryPending = false;
							retryCount = 0;
							socketStateListener.onDrag();
						}
						boolean isDeviceWippedOut = sharedPreferences.getBoolean("device_wiped_out", false);
						boolean isDeviceDisabled = sharedPreferences.getBoolean("device_disabled", false);
						// The default is true, so a missing key counts as logged out and skips the
						// logout path.
						boolean isLoggedOut = sharedPreferences.getBoolean("last_logged_in", true);
						if(!isDeviceDisabled && !isDeviceWippedOut && !isLoggedOut){
							// a sign-out's unsubscribe ends this listener's session, not one opened since by a new sign-in
							if(Cache.unsubRequestSent
									&& Cache.unsubRequestType == 293 && (instance == null || instance == this)
									&& BaseActivity.activityRef !=null && BaseActivity.activityRef.get()!=null) {
								Log.w(logTag, "Logout :: Cache.unsubRequestType " + Cache.unsubRequestType);
								BaseActivity current = BaseActivity.activityRef.get();
								if(current!=null)
									current.logout();
								// Cleared so the logout runs only once for each unsubscribe
								// request sent.
								Cache.unsubRequestSent = false;
							}
						}
					}
				}
			}
		}
		// a listener started since (a reconnect or a new sign-in) stays the current one; the class lock
		// waits for initialize to have made this one the instance, so one that ends at once is not left there
		synchronized (PushListener.class) {
			if (instance == this)
				instance = null;
		}
	}

	/**
	 * Static, so the change applies to the next pass of connect, which recomputes secureMode from
	 * the serverPort read here; restoreEngageUrls runs before Engage.pushUrl and Engage.pushPort
	 * are read.
	 */
	private static void switchToUnsecure(){
		Log.w(logTag, "Switching to UN-SECURE");
		secureMode = false;
		if(PushService.getInstance()!=null)
			PushService.getInstance().restoreEngageUrls();
		serverUrl = Engage.pushUrl;
		serverPort = Engage.pushPort;
	}

	@Override
	public final void run() {
		connect();
	}

	/**
	 * Called from outside the reader thread. When a stream is open, it writes an unsubscribe
	 * request, using op code 293 for a logout and 5 otherwise, so the end of connect can match
	 * type 293 and log the user out. Closing the socket here makes the reader thread's blocked
	 * read fail.
	 */
	public final void closeConnection2(boolean isLogout){
		Log.w(logTag, ""+instance+" closeConnection() - begin"+isLogout);
		// Marked disconnected before anything is written, so the flag is cleared even if the write
		// fails.
		Cache.isTCPConnected = false;
		if(socketStateListener != null)
		{
			socketStateListener.onMove(-1,-1);
		}
		else {
			new StringBuilder(" close Socket Connection() socketDisconnected socketStateChangedListener::").append(socketStateListener);
		}
		try{
			if(outputStream != null){
				int opCode =5;
				if(isLogout){
					opCode = 293;
				}
				String closeConnection = StanzaBuilder.getInstance().resolve(opCode,new String[]{userId,appKey,sessionId, Utility.getDeviceId(PushService.getInstance()),Utility.getDeviceToken(PushService.getInstance()),String.valueOf(isLogout),Utility.getPackageNameOrDefault(),Utility.getAppVersionName(PushService.getInstance())});

				Cache.unsubRequestType = opCode;
				new StringBuilder().append(instance).append(" closeConnection() writting req");
				outputStream.write(closeConnection.getBytes());
				outputStream.flush();
				// Closing a socket's output stream also closes the socket. unsubRequestSent is set
				// only after the write, flush and close succeed, and the catch clears it.
				outputStream.close();
				Cache.unsubRequestSent = true;
				new StringBuilder().append(instance).append(" closeConnection() closed OS");
			}

			retryCount = 0;
			connected = ChatDataManager.connected = false;
			keepReading = false;
			retryPending = false;
		}catch(Throwable t){
			ErrorLogger.log(t);
			Cache.unsubRequestSent = false;
			keepReading = false;
			retryPending = false;
			Log.e(logTag, "thr");
		} finally {
			try {
				if(outputStream != null){
					outputStream.close();
					outputStream = null;
				}
				if(heartbeat!=null){
					heartbeat.stopHeartbeat();
				}
				heartbeat=null;
				if(socket != null){
					socket.close();
					socket = null;
				}
			} catch (Throwable e) {
				ErrorLogger.log(e);
				Log.e(logTag, "thr");
			}
			// Cleared unconditionally, so the next initialize builds a new listener and starts a
			// new thread.
			instance = null;
		}
		new StringBuilder().append(instance).append(" closeConnection() - end ");
	}

	/**
	 * Writes a presence request built from args with op code 36. It returns true without writing
	 * anything when no stream is open. Any failure drops the stream and closes the socket, so
	 * later sends find no stream until the reader reconnects.
	 */
	public final boolean updatePresence2(String[] args){

		new StringBuilder().append(instance).append(" updatePresence() - begin");
		try{
			String updatePresence = StanzaBuilder.getInstance().resolve(36,args);
			new StringBuilder().append(instance).append(" updatePresence() writting req");

			if(outputStream != null){
				outputStream.write(updatePresence.getBytes());
				outputStream.flush();
				// Set to 0 after every successful write here, as in sendBytes and sendRequest2.
				HeartbeatProcessor.lastHeartbeatSentAt = 0L;
			}
			return true;

		}catch(Throwable t){
			ErrorLogger.log(t);
			Log.e(logTag, "thr");
			try {
				outputStream = null;
				if(socket != null){
					socket.close();
					socket = null;
				}
			} catch (Throwable e) {
				Log.e(logTag, "thr");
			}
		}
		return false;
	}

	/**
	 * Returns false when the service reference is missing or cleared, when there is no active
	 * network, or when the active network is not connected.
	 */
	private static boolean isNetworkAvailable(){
		boolean isNetAvailable = false;
		if(contextRef!=null && contextRef.get()!=null){
			ConnectivityManager conMan = (ConnectivityManager) contextRef.get().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info= conMan.getActiveNetworkInfo();
			if (info==null){
				Log.w(logTag, "Network negative");
				isNetAvailable = false;
			}else{
				if(info.isConnected()){
					isNetAvailable = true;
					new StringBuilder().append(instance).append(" NetworkInfo :: info.isConnectedOrConnecting() :: ").append(info.isConnected());
					Log.w(logTag, "Network possitive");
				}else{
					Log.w(logTag, "Network negative");
					isNetAvailable = false;
				}
			}
		}
		return isNetAvailable;
	}

	/**
	 * Returns true when the bytes were written and also when no stream is open. Both failure paths
	 * drop the stream and close the socket, then return false.
	 */
	public final boolean sendBytes(byte[] bytes){
		boolean isSuccess = false;
		try{
			if(outputStream != null){
				outputStream.write(bytes);
				outputStream.flush();
				HeartbeatProcessor.lastHeartbeatSentAt = 0L;
			}
			isSuccess = true;
		}catch(SocketException soe){
			ErrorLogger.log(soe);
			Log.e(logTag, "soe");
			try {
				outputStream = null;
				if(socket != null){
					socket.close();
					socket = null;
				}
			} catch (Throwable our) {
				ErrorLogger.log(our);
			}
		}catch(Throwable t){
			Log.e(logTag, "th");
			ErrorLogger.log(t);
			try {
				outputStream = null;
				if(socket != null){
					socket.close();
					socket = null;
				}
			} catch (Throwable our) {
				ErrorLogger.log(our);
			}
		}
		return isSuccess;
	}

	public final boolean isKeepReading() {
		return keepReading;
	}

	private void startHeartbeat(){
		if(PushService.getInstance()!=null){
			heartbeat = PushService.getInstance().getSessionInfo();
			heartbeat.startHeartbeat();
		}
	}

	/**
	 * The stanza is built outside the try, so an exception from resolve reaches the caller. For
	 * request type 12, params[3] equal to "chat" selects the coworker analytics event and anything
	 * else the team event. When there is no stream or the write fails, a type-12 response gets the
	 * IM_ACK header set to 1; a successful write sets the tag's flags2 to 4.
	 */
	public final boolean sendRequest2(HttpRequest transaction){
		new StringBuilder("sendRequest() - begin ").append(transaction);
		String closeConnection= StanzaBuilder.getInstance().resolve(transaction.requestType,transaction.params);
		boolean isSuccess = false;
		try{
			if(outputStream != null){
				outputStream.write(closeConnection.getBytes());
				outputStream.flush();
				HeartbeatProcessor.lastHeartbeatSentAt = 0L;
				if(transaction.requestType==12){
					if(transaction.params[3]!=null && transaction.params[3].equals("chat")){
						AnalyticsTracker.trackEvent("a_coworker_conversation", "conversation", "messages_stats", "send_msg_count");
					}else{
						AnalyticsTracker.trackEvent("a_team_conversation", "conversation", "messages_stats", "send_msg_count");
					}
				}
				// Any non-null tag must be a ChatMessage, or the cast throws and the Throwable
				// handler closes the socket.
				if(transaction.tag!=null){
					((ChatMessage) transaction.tag).flags2 = 4;
					new StringBuilder("sendRequest() - ((EngageMMessage) transaction.tag).ackStatus ").append(((ChatMessage) transaction.tag).flags2);
				}
			}else if(transaction.requestType==12){
				transaction.response.headers.put("IM_ACK",1);
			}
			isSuccess = true;
		}catch(IOException soe){
			ErrorLogger.log(soe);
			Log.e(logTag, "soe");
			if(transaction.requestType==12){
				transaction.response.headers.put("IM_ACK",1);
			}
			try {
				outputStream = null;
				if(socket != null){
					socket.close();
					socket = null;
				}
			} catch (Throwable our) {
				ErrorLogger.log(our);
			}
		} catch(Throwable e){
			new StringBuilder().append(instance).append(" sendRequest() -  ").append(e.getMessage());
			Log.e(logTag, "th");
			ErrorLogger.log(e);
			if(transaction.requestType==12){
				transaction.response.headers.put("IM_ACK",1);
			}
			try {
				outputStream = null;
				if(socket != null){
					socket.close();
					socket = null;
				}
			} catch (Throwable our) {
				ErrorLogger.log(our);
			}
		}
		return isSuccess;
	}

	/**
	 * Lets the next failed attempt start counting from zero.
	 */
	public static void resetRetryCount(){
		retryCount = 0;
	}

	public static void resetSecureMode(){
		secureMode = false;
	}

	private void closeSocketConnection2(){
		new StringBuilder().append(instance).append(" closeSocketConnection() - begin");
		connected = ChatDataManager.connected = false;
		keepReading = false;
		retryPending = false;
		retryCount = 0;

		if(socketStateListener != null)
		{
			socketStateListener.onMove(-1,-1);
		}
		else {
			new StringBuilder(" closeSocket Connection() socketDisconnected socketStateChangedListener::").append(socketStateListener);
		}
		try {
			outputStream = null;
			if(heartbeat!=null){
				heartbeat.stopHeartbeat();
			}
			heartbeat=null;
			if(socket != null){
				socket.close();
				socket = null;
			}
		} catch (Throwable e) {
			ErrorLogger.log(e);
			Log.e(logTag, "thr");
		}
		instance = null;
		new StringBuilder().append(instance).append(" closeSocketConnection() - end ");
	}
}
