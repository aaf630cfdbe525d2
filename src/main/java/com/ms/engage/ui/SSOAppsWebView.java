/*
 * Runs a single sign-on login inside a WebView. onCreate wipes the web history, cache and cookies,
 * then starts SsoWebLoadTask. handleSessionIntent takes an intent that carries either an access
 * error, which it shows, or a user session. From the session it fills Engage's static login
 * fields, clears cached tables, sets up push registration and sends the login request. Server
 * replies go through handleServerResponse, which posts messages to handleMessage, where what 1
 * shows errors and what 2 drives the progress dialog. The activity ends with result 2222 on
 * success or 1111 on back or access error, or it passes on the result of GAppsLoginView.
 */
package com.ms.engage.ui;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.communication.ResponseConstants;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.AlertMessageDialog;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.menudrawer.MenuDrawer;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import unnamed.ChatDataManager;
import unnamed.DocumentCache;
import unnamed.AdvancedDownloadDocumentTable;
import unnamed.DelegatedTasksTable;
import unnamed.ProjectTable;
import unnamed.TasksTable;
import unnamed.UsersTable;
import unnamed.PulseDatabaseHelper;
import unnamed.RequestProcessor;
import unnamed.Response2;
import unnamed.HttpRequest2;

/**
 * Implements OnDismissListener so that closing an access-error dialog restarts the sign-on load,
 * and OnClickListener for the go_back view.
 */
public class SSOAppsWebView extends BaseActivity implements DialogInterface.OnDismissListener, View.OnClickListener {

	WebView webView;
	ProgressDialog progressDialog;
	ProgressBar progressBar;
	String className = SSOAppsWebView.class.getSimpleName();
	SharedPreferences prefs;
	String domainUrl = "";
	/**
	 * When true, back from the first page finishes with result 1111, unless the
	 * skip_sso_back_result resource is true.
	 */
	boolean landOnSSOView = false;
	private boolean loginSuccess = true;
	boolean fromProviderUrl = false;
	/**
	 * Holds the text of the last plain error dialog; the arg2 3 branch of handleMessage shows it
	 * again as a toast.
	 */
	private String errorMessage = "";
    private ToolbarManager toolbarHelper;
	/**
	 * Set once an access error has been reported; while true, back no longer steps through WebView
	 * history and goes straight to the landOnSSOView check.
	 */
	boolean accessErrorShown = false;

	/**
	 * Static weak reference to the current instance, so the static clearCookies and the dialogs
	 * can reach it without keeping it alive; closeActivity sets it to null, and the handleMessage
	 * checks then skip their dialogs.
	 */
	static WeakReference<SSOAppsWebView> weakActivity;

	/**
	 * A null url counts as a callback, as does any url ending in "/mangosso"; a url ending in
	 * "/mangosso/" does not.
	 */
	private static boolean isSsoCallbackUrl(String url) {
		if (url == null) {
			return true;
		}
		if (url.endsWith("/mangosso")) {
			return true;
		} 
		return false;
	}

	@Override
	public void onCreate(Bundle savedinstancestate) {
		super.onCreate(savedinstancestate);
        // Must be set before ToolbarManager, showStatus and clearCookies read it further down.
        weakActivity = new WeakReference<SSOAppsWebView>(this);
		setContentView(R.layout.sso_apps_ui);
		Utility.initialize(getBaseContext());
		webView = (WebView)findViewById(R.id.webview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarContainer);
        toolbarHelper = new ToolbarManager(weakActivity.get(), toolbar);
		
		prefs = getSharedPreferences(PrefKeys.APP_PREFS,MODE_PRIVATE);
		// Wiping history, form data, cache and cookies makes the provider page start without any
		// earlier session's state.
		webView.clearHistory();
		webView.clearFormData();
		webView.clearCache(true);
		clearCookies();
		accessErrorShown = false;
		progressBar = findViewById(R.id.progressbar);
		progressBar.setVisibility(View.VISIBLE);

		Intent ssoLoginIntent = getIntent();
		// Extras are optional; without them domainUrl stays empty and both flags stay false.
		if(ssoLoginIntent.getExtras() != null){
			domainUrl = ssoLoginIntent.getExtras().getString("DomainURL","");
			landOnSSOView = ssoLoginIntent.getExtras().getBoolean("landOnSSOView", false);
			fromProviderUrl = ssoLoginIntent.getExtras().getBoolean("fromProviderUrl", false);
		}

		if(landOnSSOView) {
			// Passing null counts as the callback case, so a plain title may be used.
			showStatus(null);
		} else
			toolbarHelper.setTitleWithBack(getString(R.string.Sign_InGoogle), weakActivity.get(), true);

		isNavigating = true;

		// The thread pool executor lets the load run alongside other AsyncTasks instead of waiting
		// on the serial default executor.
		new SsoWebLoadTask(this, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Uses the plain title only when Utility allows it and the url is null or ends with /mangosso,
	 * the same test as isSsoCallbackUrl; otherwise the title is clickable.
	 */
	private void showStatus(String url) {

		toolbarHelper.clearActions();
		boolean backBtnPressed = url == null || url.endsWith("/mangosso");
		if (Utility.isPlainTitleAllowed(weakActivity.get()) && backBtnPressed) {
			toolbarHelper.setCustomTitle(getString(R.string.Sign_InGoogle));
		}
		else{
			toolbarHelper.setTitleClickable(getString(R.string.Sign_InGoogle), weakActivity.get());
		}
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing a showing dialog before the window goes away avoids leaking it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	private void setResultOk(Intent data){
		setResult(RESULT_OK, data);
	}

	/**
	 * Clearing the static reference makes later handler messages find no live activity, so they
	 * show nothing.
	 */
	public final void closeActivity(){
		isNavigating = true;
		SSOAppsWebView.weakActivity = null;
		finish();
	}
	

	/**
	 * Hands the login to GAppsLoginView with request code 10 and from set to byte 2;
	 * onActivityResult passes its result on for code 10 and finishes.
	 */
	void handleLoadError() {
		webView.stopLoading();
		Intent intent = new Intent(SSOAppsWebView.weakActivity.get(),GAppsLoginView.class);
		intent.putExtra("DomainURL",domainUrl);
		intent.putExtra("from",(byte)2);
		isNavigating = true;
		startActivityForResult(intent, 10);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through WebView history unless an access error was shown; next, with
		// landOnSSOView, it finishes with 1111 unless the resource says to skip; otherwise the
		// default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				if (!accessErrorShown) {
					webView.goBack();
						isNavigating = true;
					return true;
				}
			}
			if(landOnSSOView) {
				isNavigating = true;
				if(!getResources().getBoolean(R.bool.skip_sso_back_result)) setResult(1111);
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home goes back in the WebView if it can, otherwise it finishes without setting a result
		// here; every item returns true, so it counts as handled.
		if (item.getItemId() == android.R.id.home) {
			if (webView.canGoBack()) {
				webView.goBack();
        	    isNavigating = true;
			} else {
        		isNavigating = true;
        		finish();
			}
		}
		return true;
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		webView.clearHistory();
		webView.clearFormData();
		webView.clearCache(true);
		clearCookies();
		new SsoWebLoadTask(this, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public final Response2 handleServerResponse(HttpRequest2 requestContainer) {
		// Headers are read before the base handling runs; error_code is kept as a fallback code.
		HashMap responseMap = requestContainer.response.headers;
		String errorCode = (String) responseMap.get("error_code");
		Response2 response = super.handleServerResponse(requestContainer);
		int requestType = requestContainer.requestType;
		if (response.failed) {
			hideProgressMessage();
			String error = response.errorMessage;
			// Picks the text: CO of DOMAIN_NOT_FOUND gives a fixed message; another CO with
			// gotResponse equal to RESPONSE_RECEIVED gives the server's errorMessage; without CO,
			// response.errorMessage stays.
			if (responseMap.containsKey("CO")) {
				if (responseMap.get("CO").equals("DOMAIN_NOT_FOUND")) {
					error = "Entered domain URL is incorrect. Please try again. If you are unsure what to enter here please read our login help section.";
				} else if (responseMap.containsKey("gotResponse") && responseMap.get("gotResponse").equals(ResponseConstants.RESPONSE_RECEIVED)) {
					error = (String) responseMap.get("errorMessage");
				}
			}
			HashMap<String, Object> map = new HashMap<>();
			map.put("errorString", error);
			// The code from CO wins over errorCode. An empty errorCode is left out.
			if (responseMap.containsKey("CO")) {
				map.put("code", responseMap.get("CO"));
			} else if (errorCode != null && !errorCode.isEmpty()) {
				map.put("code", errorCode);
			}
			// Login errors (type 1) go out with arg1 1 and arg2 4, so handleMessage can show the
			// access-status text. Other errors use arg1 0 and a plain dialog.
			if (requestType == 1) {
				HashMap<String, Object> loginErrorMap = new HashMap<>();
				loginErrorMap.put("errorString", error);
				if (responseMap.containsKey("CO")) {
					loginErrorMap.put("code", responseMap.get("CO"));
				} else if (errorCode != null && !errorCode.isEmpty()) {
					loginErrorMap.put("code", errorCode);
				}
				// The status from the nested access map later picks the waiting or denied text in
				// handleMessage.
				if (responseMap.containsKey("access") && ((HashMap) responseMap.get("access")).containsKey("status")) {
					loginErrorMap.put("status", ((HashMap) responseMap.get("access")).get("status"));
				}
				Message message = uiHandler.obtainMessage(1, requestType, 4, loginErrorMap);
				uiHandler.sendMessage(message);
			} else {
				Message message = uiHandler.obtainMessage(1, map);
				uiHandler.sendMessage(message);
			}
		} else if (requestType != 1) {
			if (requestType == 135) {
				Utility.processResponse(getApplicationContext(), responseMap, (RequestProcessor) weakActivity.get(), requestContainer.tag);
				MenuDrawer.setSelectedIndex(prefs.getInt("landing_page_index", PrefKeys.DEFAULT_LANDING_PAGE_INDEX));
				Utility.resetLoginState();
				finishWithSuccess();
			}
		} else {
			// A successful login request (type 1) is judged by handleLoginResponse.
			handleLoginResponse(responseMap);
		}
		return response;
	}

	/**
	 * Resets an Offline presence to Online. An isLoginSuccess of true is accepted as it stands;
	 * false or missing defers to Utility.processLoginResponse. A failure posts what 1, arg1 1,
	 * arg2 3, which toasts the errorMessage field (set only by the plain dialog path, not from
	 * this map) and hides the progress.
	 */
	private void handleLoginResponse(HashMap map) {
		if (prefs.getString("self_presence", "Online").equalsIgnoreCase("Offline")) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("self_presence", "Online");
			editor.commit();
		}
		if (map.containsKey("isLoginSuccess")) {
			loginSuccess = (Boolean) map.get("isLoginSuccess");
			if (!loginSuccess) {
				loginSuccess = Utility.processLoginResponse(getApplicationContext(), map, (RequestProcessor) weakActivity.get());
			}
		} else {
			loginSuccess = Utility.processLoginResponse(getApplicationContext(), map, (RequestProcessor) weakActivity.get());
		}
		if (!loginSuccess) {
			Message message = uiHandler.obtainMessage(1, 1, 3, map);
			uiHandler.sendMessage(message);
		}
	}

	private void finishWithSuccess() {
		isNavigating = true;
		// 2222 is the success result; back and access errors use 1111.
		setResult(2222);
		finish();
		hideProgressMessage();
	}

	/**
	 * Clears login_clicked and registers for push when c2dm_id, which defaults to the sender id,
	 * is not blank; handleSessionIntent repeats these same steps inline.
	 */
	private void subscribePush() {
		getSharedPreferences(PrefKeys.SETTINGS_PREFS, MODE_PRIVATE).getBoolean("push_notification_pref", true);
		if (prefs.getString("c2dm_id", "YOUR_GCM_SENDER_ID").trim().length() > 0) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("login_clicked", false);
			editor.commit();
			Utility.registerForPush(weakActivity.get(), "YOUR_GCM_SENDER_ID");
		}
	}

	// what 1 shows errors, what 2 updates the progress dialog or starts the login
	@Override
	public final void handleMessage(Message message) {
		if (message.what == 1) {
			// Any arg1 other than 1 shows a plain dialog from errorString and keeps the text in
			// errorMessage.
			if (message.arg1 != 1) {
				HashMap obj = (HashMap) message.obj;
				errorMessage = "" + obj.get("errorString");
				if (errorMessage != null && errorMessage.length() > 0 && weakActivity != null && weakActivity.get() != null
						&& UiUtils.isActivityAlive(weakActivity.get())) {
					AlertMessageDialog dialog = new AlertMessageDialog(weakActivity.get());
					dialog.showMessage(errorMessage);
					// Only closeScreen maps make dismissal call onDismiss, which restarts the
					// load.
					if (obj.containsKey("closeScreen")) {
						dialog.getActiveDialog().setOnDismissListener(weakActivity.get());
					}
				}
				return;
			}
			// Status D or DP gives the denied text, WO or WP the waiting text, and any other
			// status keeps the server text; the match ignores case, so "wp" also waits.
			if (message.arg2 == 4) {
				HashMap obj = (HashMap) message.obj;
				String error = (String) obj.get("errorString");
				String status = "";
				if (obj.containsKey("status")) {
					status = (String) obj.get("status");
				}
				if (error != null && error.trim().length() > 0 && weakActivity != null && weakActivity.get() != null
						&& UiUtils.isActivityAlive(weakActivity.get())) {
					AlertMessageDialog dialog = new AlertMessageDialog(weakActivity.get());
					if (!status.equalsIgnoreCase("D") && !status.equalsIgnoreCase("DP")) {
						if (status.equalsIgnoreCase("WO") || status.equalsIgnoreCase("WP")) {
							error = String.format(getString(R.string.access_status_waiting), Utility.getAppName(weakActivity.get()));
						}
					} else {
						error = String.format(getString(R.string.access_status_denied), Utility.getAppName(weakActivity.get()));
					}
					dialog.showMessage(error);
				}
			}
			if (message.arg2 == 3) {
				if (errorMessage != null && errorMessage.trim().length() > 0) {
					Toast.makeText(weakActivity.get(), errorMessage, Toast.LENGTH_SHORT).show();
				}
				hideProgressMessage();
				return;
			}
		} else if (message.what == 2) {
			// The first -148 builds a dialog that cannot be cancelled and shows it; later -148
			// messages only replace its message; if the activity is not alive, nothing happens.
			if (message.arg1 == -148) {
				if (weakActivity != null && weakActivity.get() != null && UiUtils.isActivityAlive(weakActivity.get())) {
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(this, R.style.ProgressDialogStyle);
						progressDialog.setMessage("" + message.obj);
						progressDialog.setIndeterminate(true);
						progressDialog.setCancelable(false);
						progressDialog.show();
						return;
					}
					progressDialog.setMessage("" + message.obj);
					return;
				}
			} else if (message.arg1 == -149) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = null;
				return;
			} else if (message.arg1 == -200 && weakActivity != null && weakActivity.get() != null
					&& UiUtils.isActivityAlive(weakActivity.get())) {
				Utility.login(getApplicationContext(), (RequestProcessor) activityRef.get(), (FragmentActivity) activityRef.get());
				return;
			}
		} else {
			super.handleMessage(message);
		}
	}

	/**
	 * API 22 and up uses removeAllCookies and flush; older versions sync through
	 * CookieSyncManager, which needs weakActivity already set.
	 */
	private static void clearCookies() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			CookieManager.getInstance().removeAllCookies(null);
			CookieManager.getInstance().flush();
			return;
		}
		CookieSyncManager syncManager = CookieSyncManager.createInstance(weakActivity.get());
		syncManager.startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		cookieManager.removeSessionCookie();
		syncManager.stopSync();
		syncManager.sync();
	}

	/**
	 * what 2 with arg1 -148 shows the progress dialog or updates its text.
	 */
	void sendProgressMessage(String msg) {
		Message message = uiHandler.obtainMessage(2, -148, 1, msg);
		uiHandler.sendMessage(message);
	}
	/**
	 * arg1 -149 dismisses the dialog and drops it; the other arguments are not read.
	 */
	private void hideProgressMessage(){
		Message message = uiHandler.obtainMessage(2, -149, -149, Integer.valueOf(1));
		uiHandler.sendMessage(message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.go_back:
				if (webView.canGoBack()) {
					if (!accessErrorShown) {
						webView.goBack();
						isNavigating = true;
						break;
					}
				}
				if(landOnSSOView) {
					isNavigating = true;
					if(!getResources().getBoolean(R.bool.skip_sso_back_result)) setResult(1111);
					finish();
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent intent) {
		switch (requestcode) {
			case 10:
				if (intent != null) setResult(resultcode, intent);
				isNavigating = true;
				finish();
				return;
		}
	}

	/**
	 * A null intent does nothing. Any throwable, such as a short or null User_Session, is rethrown
	 * unchanged.
	 */
	void handleSessionIntent(Intent dataIntent) {
		try{
			if (dataIntent != null) {
				String userSession = dataIntent.getStringExtra("User_Session");
				// An access error is queued as a closeScreen dialog, the result is set to 1111 and
				// accessErrorShown turns back handling away from WebView history.
				if(dataIntent.hasExtra("Access_Error")){
					String error = dataIntent.getStringExtra("Access_Error");
					if(error != null && error.length()>0){
						if(null != weakActivity && null != weakActivity.get() && UiUtils.isActivityAlive(weakActivity.get())) {
							HashMap<String,Object> map = new HashMap<>();
							map.put("errorString",error);
							map.put("isDomainShow",false);
							map.put("closeScreen",true);
							Message msg = uiHandler.obtainMessage(1, map);
							uiHandler.sendMessage(msg);
							setResult(1111);
							accessErrorShown = true;
						}
					}
				}else {
					// Shows the "Setting up" progress text before the session is parsed.
					final String message = getString(R.string.Setting_up_you);

					Message msg = uiHandler.obtainMessage(2, -148,
							1, message);
					uiHandler.sendMessage(msg);
					SharedPreferences pref = getSharedPreferences(PrefKeys.SETTINGS_PREFS, MODE_PRIVATE);
					pref.getBoolean("push_notification_pref", true);

					if (prefs.getString("c2dm_id", "YOUR_GCM_SENDER_ID").trim().length() > 0) {
						SharedPreferences.Editor e = prefs.edit();
						e.putBoolean("login_clicked", false);
						e.commit();
						Utility.registerForPush(weakActivity.get(), "YOUR_GCM_SENDER_ID");
					}

					// Turns %2C into colons and splits. Parts are user id, session id, encoded
					// domain, and expiry, where + becomes a space and %3A a colon. Fewer than four
					// parts throws at the index.
					String[] parts = userSession.replaceAll("%2C", ":").split(":");
					Engage.loginUserId = parts[0];
					Engage.sessionId=parts[1];
					Engage.domain = Utility.decodeValue(parts[2]);
					String expiryDate = parts[3].replaceAll("\\+", " ").replaceAll("\\%3A", ":");
					long expirytime = DateTimeUtils.parseToMillis(expiryDate);
					SharedPreferences.Editor e = prefs.edit();
					e.putLong("expire_time", expirytime);
					e.putBoolean("is_google_login", true);
					e.commit();

					Engage.imageDownloadFailed = false;

					Engage.subDomain = "";

					// A blank domain skips the cache wipe, push setup and login request. Example:
					// "sub.host.tld" gives subDomain "sub" and domain "host.tld"; "sub" with no
					// dot sets both to "sub".
					if(Engage.domain != null && Engage.domain.trim().length() > 0) {
						int index = Engage.domain.indexOf(".");
						if (index >= 0) {
							Engage.subDomain = Engage.domain.substring(0, index);
							Engage.domain = Engage.domain.substring(Engage.domain.indexOf(".") + 1);
						} else{
							Engage.subDomain = Engage.domain;
						}

						// Clear the previous user's cached data for the new session
						SQLiteDatabase database = null;
						try {
							// Clearing under ChatDataManager.lockS keeps other holders of that
							// lock from seeing half-cleared tables; exceptions are dropped and the
							// database is closed either way.
							synchronized (ChatDataManager.lockS) {
								database = new PulseDatabaseHelper(weakActivity.get()).getWritableDatabase();
								UsersTable.deleteAll(database);
								ProjectTable.deleteAll(database);
								TasksTable.clearTasks(database);
								DelegatedTasksTable.deleteAllTasks(database);
								AdvancedDownloadDocumentTable.clearDocuments(database);
                                DocumentCache.getInstance().reset();
							}
						}catch (Exception e1){
						}finally{
							if(database != null){
								database.close();
							}

						}


						String regid = Utility.getRegistrationId(weakActivity.get());

						// Registration only runs when no id is stored; otherwise it goes straight
						// to the login request at the end.
						if (regid.trim().isEmpty()) {
							// Below API 28 the C2DM intents are used; the branches that start the
							// registration service return without sending the login request here.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
								Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
								registrationIntent.setPackage("com.google.android.gsf");
								registrationIntent.putExtra("app", PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(), 0));
								// check for device already subscribed to updates or not...
								if (prefs.getString("c2dm_id", "YOUR_GCM_SENDER_ID").trim().length() <= 0) {
									registrationIntent.putExtra("sender", "YOUR_GCM_SENDER_ID");
									e.putString("c2dm_id", "YOUR_GCM_SENDER_ID");
									// to store info in preference for register.
									e.putBoolean("login_clicked", true); // user clicked login
									e.putString("login_id", "");
									e.putString("pwd", "");
									e.commit();
									startService(registrationIntent); // register into GCM
									return;
								}

								// A stored c2dm_id other than the sender id first unregisters,
								// when a registration id exists, and then registers again.
								if(!"YOUR_GCM_SENDER_ID".equalsIgnoreCase(prefs.getString("c2dm_id", "YOUR_GCM_SENDER_ID"))){
									// check registration id with sender id
									// unregister and register again
									if(Engage.registrationId != null && Engage.registrationId.trim().length() > 0){
										Intent unRegistrationIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
										unRegistrationIntent.putExtra("app", PendingIntent.getBroadcast(SSOAppsWebView.this, 0, new Intent(), 0));
										startService(unRegistrationIntent);
									}

									registrationIntent.putExtra("sender", "YOUR_GCM_SENDER_ID");
									e.putString("c2dm_id", "YOUR_GCM_SENDER_ID");
									// to store info in preference for register.
									e.putBoolean("login_clicked", true); // user clicked login
									e.putString("login_id", "");
									e.putString("pwd", "");
									e.commit();
									startService(registrationIntent);
									return;
								}
								// The stored c2dm_id already matches the sender id, so the login
								// request goes out directly.
								RequestUtility.sendLoginRequest(weakActivity.get(), getApplicationContext(), "", "");
								return;
							}
							// On API 28 and up, push registration goes through Utility, then the
							// login request below is sent.
							Utility.registerForPush(weakActivity.get(), "YOUR_GCM_SENDER_ID");
						}
						RequestUtility.sendLoginRequest(weakActivity.get(), getApplicationContext(), "", "");
					}
				}
			}
		}catch (Throwable throwable){
			throw rethrow(throwable);
		}
	}

	/**
	 * Because the generic cast is erased, the original throwable, checked or not, is thrown
	 * unchanged without being wrapped; the return type only lets callers write throw.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
