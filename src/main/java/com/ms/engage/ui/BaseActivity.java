package com.ms.engage.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ms.engage.utils.PrefKeys;
import com.ms.engage.widget.menudrawer.MenuDrawer;

import java.lang.ref.WeakReference;

import unnamed.ActivityContext;
import unnamed.DoneListener;
import unnamed.DoneNotifier;
import unnamed.HttpRequest2;
import unnamed.Response2;

/**
 * Base of the app's screens. It keeps the reference to the screen in front, the handler that the
 * push service, uploads and request threads post to (messages go to handleMessage, service
 * messages to handleServiceMessage), the progress dialog, and the app-lock check on resume: when
 * the app comes back from the background and a passcode is set, the passcode screen is shown.
 */
public class BaseActivity extends AppCompatActivity implements ActivityContext, View.OnTouchListener {

    public static final String TAG = "BaseActivity";

    /** Request code of the passcode screen started by the lock check. */
    public static final int PASSCODE_REQUEST = 1011;

    /**
     * The screen in front. The other names are the ones the app's classes read it under; all are
     * set together in onCreate and onResume.
     */
    public static WeakReference<BaseActivity> activityRef, currentActivity, processorRef, currentActivityRef,
            baseIntsance, activityReference, instanceRef, activeActivityRef, activityContextRef, activityHolder,
            contextRef, baseActivityRef;

    /** Class and module title of the screen in front, for the side menu's selection. */
    public static Class<?> currentClass;
    public static String currentModuleName;

    /** The presence poll reposted by PresencePollThread; null when polling is stopped. */
    public static Runnable presenceRunnable;

    public static boolean useAlternateIcons;
    /** The screen in front shows its home button without the up arrow. */
    public static boolean hideHomeAsUp;
    public static Object pendingData;

    /** Set before a screen of the app starts from a notification; the next resume skips the lock. */
    public static boolean skipResumeCheck;

    /** Number of started screens (the passcode screen too); zero means the app is in the background. */
    static int startedCount;
    /** Set when the app went to the background; the next resume asks for the passcode. */
    static boolean lockPending = true;

    /**
     * Handler on the main thread: every message goes to handleMessage. handler, mainHandler and
     * serviceHandler are the same handler under the names its users post to.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseActivity.this.handleMessage(msg);
        }
    };
    public Handler handler = uiHandler, mainHandler = uiHandler, serviceHandler = uiHandler, activityRef2 = uiHandler,
            attachmentHandler = uiHandler, messageHandler = uiHandler, mHandler = uiHandler;

    public ProgressDialog progressDialog;

    /** The side menu of this screen, when it has one; the names are the ones its users read. */
    public MenuDrawer menuDrawer, drawer, drawerController, actionHandler;

    /** The entries' adapter of the side menu, set when the menu is filled. */
    public android.widget.BaseAdapter drawerAdapter;

    /** Notified when the background database work (restore, store, clean) is done. */
    public DoneNotifier backgroundDbProcessNotifier;

    public boolean autoLoginPending;
    /** The push connection as this screen last heard of it: "connected" or "disconnected". */
    public String currentState;
    public int layoutId;
    public View scrollOverlayView;
    public boolean contactsSyncDone;

    /**
     * Set before this screen starts another screen of the app, an outside app or a picker, or
     * before it closes itself; the app then does not count as sent to the background when this
     * screen stops. Each name is the one its users set. All are cleared on resume.
     */
    public boolean leavingScreen, isNavigating, isNavigatingAway, finishRequested, isActivityPerformed,
            closedByUser, navigating, navigatingWithinApp, startingActivity, finishing, exitRequested,
            navigatingAway, internalNavigation, inAppNavigation, closeRequested, isNavigatingInApp,
            childActivityLaunched, isChildActivityStarted, launchingChildActivity, isStartingActivity,
            launchingActivity, openedFromMenu, fromNotification, isChildScreenOpened, childActivityStarted,
            isExternalLaunch, isLaunchingExternal, streamingViewOpened, permissionRequested, isInternalNavigation,
            launchedExternalApp, launchedExternalActivity, passcodeCancelled,
            launchingOther, isChildActivityLaunched, isMinimized, isClosing, isActivityClosing, activityLaunched, launchingScreen, launchedForResult, skipRefresh, coworkerPickerOpen, leaving, isTransitioning, completed, launchingExternal, itemSelected,
            skipResumeFlag, isNavigatingInternally, isFinishRequested, externalActivityLaunched, resultPending, launchedChild, isActivityClosed;

    /** Set to leave the passcode check out on the next resume (media viewers, outside apps). */
    public boolean skipPasscode, skipAutoLock, skipLockCheck, skipPasscodeCheck;

    /** Set by screens whose data changed elsewhere; they reload on the next resume. */
    public boolean refreshOnResume;

    public boolean isForeground;

    /** Set by the React screen's module once its page has loaded. */
    public boolean isReactPageLoaded;

    /** Set by a screen whose list UiUtils.refreshCurrentActivity renews (the feed list). */
    public UiHelper uiHelper;

    /** The screen in front under the names its users call. */
    public static WeakReference<BaseActivity> getCurrentRef() {
        return activityRef;
    }

    public static WeakReference<BaseActivity> getCurrentActivityRef() {
        return activityRef;
    }

    public static WeakReference<BaseActivity> getActivityRef() {
        return activityRef;
    }

    public static WeakReference<BaseActivity> getForegroundActivity() {
        return activityRef;
    }

    public static WeakReference<BaseActivity> getCurrentActivity() {
        return activityRef;
    }

    public void setCurrentActivity(BaseActivity activity) {
        activityRef = currentActivity = processorRef = currentActivityRef = baseIntsance = activityReference
                = instanceRef = activeActivityRef = activityContextRef = activityHolder = contextRef = baseActivityRef
                = new WeakReference<>(activity);
        currentClass = activity.getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startedCount++;
        // The app comes to the front (its start, or back from the background): the state it stored
        // when it went to the background is restored, unless a passcode screen closing over it has
        // cleared "restoreAppState".
        if (lockPending && getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE).getBoolean("restoreAppState", false)) {
            new RestoreAppStateThread(this).start();
        } else {
            uiHandler.post(new BackgroundDbNotifyTask(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentActivity(this);
        isForeground = true;
        if (lockPending && !skipResumeCheck && !skipPasscode && !skipAutoLock && !skipLockCheck && !skipPasscodeCheck && isLockSet()) {
            // the launcher, which waits for the session, only routes: the screen it opens over itself asks
            if (this instanceof DoneListener) return;
            lockPending = false;
            // The passcode screen's own return is in-app navigation.
            isActivityPerformed = true;
            startActivityForResult(new Intent().setClassName(this, "com.ms.engage.ui.PasscodeScreen"), PASSCODE_REQUEST);
            return;
        }
        lockPending = false;
        skipResumeCheck = false;
        resetNavigationFlags();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    /** True while the screen is paused (between onPause and the next onResume). */
    public boolean isActivityPaused() {
        return !isForeground;
    }

    @Override
    protected void onStop() {
        super.onStop();
        startedCount--;
        // The last started screen stopped without moving to another screen of the app: the app
        // went to the background.
        if (startedCount <= 0 && !isInAppNavigation()) {
            lockPending = true;
            // the app's state is stored; its next return to the front restores it
            getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE).edit().putBoolean("restoreAppState", true).apply();
            new StoreAppStateThread(this).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiHandler.removeCallbacksAndMessages(null);
        hideProgressDialog();
        if (activityRef != null && activityRef.get() == this) {
            activityRef.clear();
        }
    }

    /** True while one of the navigation flags says the app stays in front. */
    protected boolean isInAppNavigation() {
        return leavingScreen || isNavigating || isNavigatingAway || finishRequested || isActivityPerformed
                || closedByUser || navigating || navigatingWithinApp || startingActivity || finishing
                || exitRequested || navigatingAway || internalNavigation || inAppNavigation || closeRequested
                || isNavigatingInApp || childActivityLaunched || isChildActivityStarted || launchingChildActivity
                || isStartingActivity || launchingActivity || openedFromMenu || fromNotification
                || isChildScreenOpened || childActivityStarted || isExternalLaunch || isLaunchingExternal
                || streamingViewOpened || permissionRequested || isInternalNavigation || launchedExternalApp
                || launchedExternalActivity || passcodeCancelled || skipPasscode || skipAutoLock || skipLockCheck || skipPasscodeCheck
                || launchingOther || isChildActivityLaunched || isMinimized || isClosing || isActivityClosing || activityLaunched || launchingScreen || launchedForResult || skipRefresh || coworkerPickerOpen || leaving || completed
                || launchingExternal || itemSelected || skipResumeFlag || isNavigatingInternally || isFinishRequested
                || externalActivityLaunched || resultPending || isActivityClosed;
    }

    private void resetNavigationFlags() {
        leavingScreen = isNavigating = isNavigatingAway = finishRequested = isActivityPerformed = closedByUser
                = navigating = navigatingWithinApp = startingActivity = finishing = exitRequested = navigatingAway
                = internalNavigation = inAppNavigation = closeRequested = isNavigatingInApp = childActivityLaunched
                = isChildActivityStarted = launchingChildActivity = isStartingActivity = launchingActivity
                = openedFromMenu = fromNotification = isChildScreenOpened = childActivityStarted = isExternalLaunch
                = isLaunchingExternal = streamingViewOpened = permissionRequested = isInternalNavigation
                = launchedExternalApp = launchedExternalActivity = passcodeCancelled = false;
        launchingOther = isChildActivityLaunched = isMinimized = isClosing = isActivityClosing = activityLaunched = launchingScreen = launchedForResult = skipRefresh = coworkerPickerOpen = leaving = completed = false;
        launchingExternal = itemSelected = skipResumeFlag = isNavigatingInternally = isFinishRequested
                = externalActivityLaunched = resultPending = isActivityClosed = false;
        skipPasscode = skipAutoLock = skipLockCheck = skipPasscodeCheck = false;
    }

    /** A passcode is set when its stored lock string is not empty. */
    private boolean isLockSet() {
        SharedPreferences prefs = getSharedPreferences(PrefKeys.PASSCODE_PREFS, MODE_PRIVATE);
        return prefs.getString("passcode_lock_string", "").length() > 0;
    }

    /** True while no screen of the app is started. */
    public static boolean isAppInBackground() {
        return startedCount <= 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the passcode screen with back closes the app.
        if (requestCode == PASSCODE_REQUEST && resultCode == RESULT_CANCELED) {
            lockPending = true;
            finishRequested = true;
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionRequested = false;
    }

    /**
     * Messages posted to uiHandler. what -1 carries a text to show; what 2 is a service message.
     */
    public void handleMessage(Message msg) {
        if (msg.what == -1) {
            if (msg.obj instanceof String && ((String) msg.obj).length() > 0) {
                Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        } else if (msg.what == 2) {
            handleServiceMessage(msg);
        }
    }

    /**
     * Service messages (what 2): -206 means the session was reset.
     */
    public void handleServiceMessage(Message msg) {
        if (msg.arg1 == -206) {
            onSessionReset();
        }
    }

    /** The stored session was reset: progress is dismissed. */
    public void onSessionReset() {
        hideProgressDialog();
    }

    /**
     * The response of a request this screen sent; subclasses read it after calling super. A
     * request without a response gets an empty one.
     */
    @Override
    public Response2 handleServerResponse(HttpRequest2 request) {
        if (request.response == null) {
            request.response = new Response2();
        }
        return request.response;
    }

    /** Called once the background database work is done, after the notifier. */
    public void onBackgroundDbProcessed() {
    }

    /** The session of the stored user resumes: the screen that waits for it is told. */
    public void resumeSession(SharedPreferences prefs) {
        if (this instanceof DoneListener) {
            ((DoneListener) this).onDone();
        }
    }

    /** The stored state is already in memory (the push service loaded it): the stored session resumes. */
    public void handlePendingUpdate() {
        resumeSession(getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE));
    }

    /** Drops what this screen holds: pending messages and the progress dialog. */
    public void releaseResources() {
        uiHandler.removeCallbacksAndMessages(null);
        hideProgressDialog();
    }

    /**
     * The push service finished starting; screens that wait for it set up their views here after
     * calling super.
     */
    public void onServiceStartCompleted2() {
        hideProgressDialog();
    }

    /** Opens the sign-in screen with these intent flags; this screen is left for it. */
    protected void startLoginActivity(int flags) {
        Intent intent = new Intent().setClassName(this, "com.ms.engage.ui.LoginView");
        intent.setFlags(flags);
        finishRequested = true;
        startActivity(intent);
    }

    /** The push socket connected. */
    public void onSocketConnected() {
        currentState = "connected";
    }

    /** The push connection was lost. */
    public void onPushDisconnected() {
        currentState = "disconnected";
    }

    /** Screens hand their views this touch listener; the touch goes on to the view. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * The push connection changed: the screen's menu, which may show it, is prepared again, on the screen's thread
     * (the push thread reports it, maybe while the screen is still setting its content up).
     */
    public void refreshUi() {
        runOnUiThread(this::supportInvalidateOptionsMenu);
    }

    /** The push connection is up (status 1) or down: kept, and the message shown on screen. */
    public void updateConnectionStatus(int status, String message) {
        currentState = status == 1 ? "connected" : "disconnected";
        if (isForeground && message != null) {
            // The push thread reports the change; the toast is shown on the screen's thread.
            runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
        }
    }

    /** Subscribing to push failed: the connection counts as lost. */
    public void onPushSubscribeFailed() {
        onPushDisconnected();
    }

    /** The stored session ended: the user signs in again. */
    public void logout() {
        signOut(false);
    }

    /** The server signed this device out. */
    public void onForceLogout() {
        signOut(false);
    }

    /** The server disabled this device: it is signed out. */
    public void onDeviceDisabled() {
        signOut(false);
    }

    /** The server asked to wipe this device: stored settings and databases are deleted. */
    public void onWipeoutDevice() {
        signOut(true);
    }

    /** The session expired: the user signs in again. */
    public void refreshSession() {
        signOut(false);
    }

    /**
     * Clears the stored session (or, wiping, all stored data) and restarts the app at its launcher,
     * which routes to sign-in.
     */
    private void signOut(boolean wipe) {
        SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
        if (wipe) {
            prefs.edit().clear().commit();
            for (String database : databaseList()) {
                deleteDatabase(database);
            }
        } else {
            prefs.edit().putBoolean("last_logged_in", true).putString("session_id", "").commit();
        }
        Intent launcher = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launcher != null) {
            launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(launcher);
        }
        finishRequested = true;
        finish();
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showProgress() {
        showProgressDialog();
    }

    public void hideProgress() {
        hideProgressDialog();
    }

    public void hideKeyboard() {
        View focused = getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
}
