/*
 * Launcher screen that routes the user once the push service is up. onCreate resumes the stored
 * session, starting PushService with this activity as listener when it is not running, and
 * onServiceStartCompleted2 then calls onDone. onDone turns the stored last_logged_in flag into a
 * handler message. handleServiceMessage either opens the login screen or reads stored preferences
 * to choose the password, photo or landing screen. Each launched screen reports back through
 * onActivityResult, which re-runs the routing, moves on to the app tour or landing page, or
 * finishes this activity. The class also holds the app's shared static session, user and feature
 * fields.
 */
package com.ms.engage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.ms.engage.communication.PushService;
import com.ms.engage.tour.AppIntroAnimation;
import com.ms.engage.tour.TourTracker;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.CompanyInfoActivity;
import com.ms.engage.ui.DashboardWebView;
import com.ms.engage.ui.LoginView;
import com.ms.engage.ui.MAChangePhotoScreen;
import com.ms.engage.ui.ServiceStartListener;
import com.ms.engage.ui.SetPasswordScreen;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.menudrawer.MenuDrawer;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ContactRecord;
import unnamed.DoneListener;
import unnamed.ImageLoader;
import unnamed.LabelStrings;
import unnamed.MessageItem;
import unnamed.RequestCallback;

public class Engage extends BaseActivity implements DoneListener {

    /**
     * Used as a case label in onActivityResult, which Java allows only because this is a final
     * field with a constant initializer; a computed value would stop that switch from compiling.
     */
    public final int activityRequestCode = 7;

    public static String emptyValue = "";

    /**
     * Rebuilt on every startLandingPage call and left set afterwards; null until the first call.
     */
    public static Intent landingIntent;
    /**
     * Set in onCreate, nulled in onDestroy and rebuilt by ensureInstance. Being a SoftReference,
     * its get() can return null once the collector clears it, even while the activity is alive.
     */
    public static SoftReference<Engage> instance;
    public static String appHost;
    public static String serverUrl;
    public static boolean debugMode;
    public static boolean offlineMode;
    public static boolean expiredFlag;
    public static String cachedAppName;
    public static String lastSearch = "";
    public static boolean networkReady;
    public static boolean flagI;
    public static boolean flagJ = true;
    public static boolean flagK;
    public static boolean flagL;
    public static boolean flagM = true;
    public static String dateFormat = "EEE MMM dd, yyyy";
    public static String timeFormat = "h:mm a";
    public static String timeFormat2 = "h:mm a";
    public static String flagQ = "";
    public static String defaultPackageName = PrefKeys.DEFAULT_PACKAGE_NAME;
    public static String flagR = "NTO";
    public static boolean firstLogin;
    public static boolean userAlreadyLoggedIn;
    public static boolean flagU;
    public static String flagV = "U";
    public static boolean flagW;
    public static String flagX = "U";
    public static int flagY = -1;
    public static boolean flagZ = true;
    public static String flagD;
    public static String flagEStr = "";
    /**
     * Default until onCreate replaces it with Utility.getPackageNameOrDefault.
     */
    public static String packageName = "com.ms.engage";
    public static String dateFormatLong = "YYYY/MM/DD";
    public static String timeFormatLong = "hh:mm A";
    public static boolean flagAe;
    public static boolean flagAf = true;

    public static boolean flagAg = true;

    public static boolean flagAh = true;

    public static boolean flagAi = true;

    public static boolean flagAj = true;

    public static String flagCStr;

    public static String flagF;

    public static String flagG;

    public static String flagH;

    public static String flagJStr;

    public static String flagKStr;

    public static String flagL2;

    public static int flagM2;

    public static String flagN;

    public static int flagO;

    public static String flagP;

    public static int flagQ2;

    public static  ArrayList<MessageItem> activeSessions = new ArrayList<>();

    public static int flagR2;

    public static ContactRecord contactRecord;

    public static boolean flagU2;

    public static boolean flagV2 = true;

    public static boolean flagX2;

    public static String flagY2;

    public static String flagZ2;

    // The signed-in user, the company domain, the server and the session. The values are loaded
    // from the stored sign-in by Utility.loadCredentials; names that several screens read
    // the same value under are all set there.
    public static String ACTION_LIKE = "";
    public static String APP_ID = "";
    public static String CURRENT_USER_ID = "";
    public static String MESSAGE_TYPE = "";
    public static String TAG2 = "";
    public static String USERID = "";
    public static String XSRF = "";
    public static String accessToken = "";
    public static String accountId = "";
    public static String accountName = "";
    public static String accountType = "";
    public static String activeEngageId = "";
    public static String appId = "";
    public static String appName = "";
    public static String appPackageName = "";
    public static String appVariant = "NTO";
    public static String attachId = "";
    public static String attachUrl = "";
    public static String baseDomain = "";
    public static String baseHost = "";
    public static String chatCapability = "";
    public static String chatDeletePermission = "";
    public static String chatDomain = "";
    public static String clientId = "";
    public static String colleagueId = "";
    public static String commentOrder = "NTO";
    public static String commentSortOrder = "NTO";
    public static String commentsOrder = "NTO";
    public static String companyDomain = "";
    public static String companyId = "";
    public static String companyName;
    public static String companySubdomain = "";
    public static String coworkerChatPermission = "";
    public static String currentPath = "";
    public static String currentUserFelixId = "";
    public static String currentUserId = "";
    public static String currentUserJid = "";
    public static String currentUserName = "";
    public static String customPackage = "";
    public static String dateFormatType = "";
    public static String defaultLabel = "";
    public static String defaultPushUrl = "";
    public static String defaultSource = "";
    public static String deviceId = "";
    public static String displayName = "";
    public static String domain = "";
    public static String domainName = "";
    public static String domainPrefix = "";
    public static String domainSuffix = "";
    public static String email = "";
    public static String encryptedPassword = "";
    public static String engageMode = "NTO";
    public static String engageTag = "";
    public static String felixId = "";
    public static String fullName = "";
    public static String hasMoreMembers = "";
    public static String host = "";
    public static String hostName = "";
    public static String invitationPrivacy = "";
    public static String leavingScreen = "";
    public static String loggedInUserId = "";
    public static String loginUserId = "";
    public static String messageTypePrefix = "";
    public static String myFelixId = "";
    public static String myId = "";
    public static String myName = "";
    public static String myStatus;
    public static String myUserId = "";
    public static String myUserName = "";
    public static String noneValue = "";
    public static String orgId = "";
    public static String orgType = "NTO";
    public static String pushHost = "";
    public static String pushKey = "";
    public static String pushServer = "";
    public static String pushToken = "";
    public static String pushUrl = "";
    public static String pushUser = "";
    public static String readOnlyLabel = "";
    public static String registrationId;
    public static String requestHeader = "";
    public static String requestToken = "";
    public static String resource = "";
    public static String selfFelixId = "";
    public static String selfId = "";
    public static String selfJid = "";
    public static String selfName = "";
    public static String serverDomain = "";
    public static String serverHost = "";
    public static String serverPath = "";
    public static String serverPrefix = "";
    public static String serviceUrl;
    public static String sessionId;
    public static String sessionKey = "";
    public static String signature = "";
    public static String sortOrder = "NTO";
    public static String subDomain = "";
    public static String subdomain = "";
    public static String teamChatPermission = "";
    public static String teamDeletePermission = "";
    public static String teamRole = "";
    public static String uploadDocumentUrl = "";
    public static String userDateFormat = "MMM dd, yyyy";
    public static String userId = "";
    public static String userJid = "";
    public static String userName = "";
    public static String userRole = "";
    public static String userType = "";
    public static int defaultPushPort;
    public static int errorToastCount;
    public static int pendingPushCount;
    public static int pendingPushType;
    public static int port;
    public static int pushCounter;
    public static int pushErrorCount;
    public static int pushPort;
    public static int pushSecure;
    public static int serverPort;
    public static int toastCounter;
    public static int unreadPushCount;
    public static Colleague currentMember;
    public static Colleague currentUser;
    public static Colleague myColleague;
    public static Colleague myProfile;
    public static Colleague myUser;
    public static Colleague ownColleague;
    public static Colleague pendingIntentData;
    public static Colleague self;
    public static Colleague selfColleague;

    // Feature and role flags of the user and the domain.
    public static boolean SYNC_ENABLED;
    public static boolean accountActive;
    public static boolean allowExternalRecipients;
    public static boolean appConfigFlag;
    public static boolean appFeatureEnabled;
    public static boolean autoDestructEnabled;
    public static boolean campaignsDisabled;
    public static boolean canCreatePrivateEvent;
    public static boolean canCreatePublicEvent;
    public static boolean canCreateSecretGroup;
    public static boolean canCreateSecretProject;
    public static boolean canInviteWithoutCompanyEmail;
    public static boolean canRemoveMembers;
    public static boolean clearCacheEnabled;
    public static boolean conversationFilterEnabled;
    public static boolean customContentEnabled;
    public static boolean customLayout;
    public static boolean disableProfileView;
    public static boolean displayMode;
    public static boolean effectsEnabled;
    public static boolean emailManaged;
    public static boolean emailProfileSubfieldEnabled;
    public static boolean enableNewsFeedFilter;
    public static boolean enableOfficeLocation;
    public static boolean engageFlag;
    public static boolean featureRestricted;
    public static boolean featuredOnly;
    public static boolean filterByConversation;
    public static boolean gifEnabled;
    public static boolean groupChatEnabled;
    public static boolean hasFullAccess;
    public static boolean hasShareAccess;
    public static boolean hideMessagePreview;
    public static boolean hidePostExpiry;
    public static boolean imageDownloadFailed;
    public static boolean isAdmin;
    /**
     * Kept as a string defaulting to "N", not a boolean like its neighbours;
     * isTeamEndAnnouncementEnabled below is the same.
     */
    public static String isCoWorkerEndGroupConversationEnabled = "N";
    public static boolean isDrawerEnabled;
    public static boolean isExiting;
    public static boolean isExternalUser;
    public static boolean isFeatureActionEnabled;
    public static boolean isFirstLogin;
    public static boolean isGifEnabled;
    public static boolean isGuest;
    public static boolean isGuestMode;
    public static boolean isGuestUser;
    public static boolean isImportantLabelEnabled;
    public static boolean isIntranetAdmin;
    public static boolean isInviteDisabled;
    public static boolean isLimitedAccess;
    public static boolean isMessageEditEnabled;
    public static boolean isNetworkAdmin;
    public static boolean isNewLayout;
    public static boolean isOffline;
    public static boolean isPlanFeatureEnabled;
    public static boolean isProfileDisabled;
    public static boolean isProfileViewDisabled;
    public static boolean isPublicMode;
    public static boolean isReadOnly;
    public static boolean isReadOnlyMode;
    public static boolean isRestricted;
    public static boolean isRestrictedMode;
    public static boolean isRestrictedUser;
    public static boolean isSingleTeamMode;
    public static boolean isSpecialOptionEnabled;
    public static boolean isSplitLayout;
    public static boolean isSuperUser;
    public static boolean isSynchedDomain;
    public static boolean isSystemUser;
    /**
     * Read from a boolean resource in onCreate; false until then.
     */
    public static boolean isTablet;
    public static String isTeamEndAnnouncementEnabled = "N";
    public static boolean isUserTypeS;
    public static boolean limitedAccess;
    public static boolean limitedMode;
    public static boolean limitedUser;
    public static boolean localOnly;
    public static boolean localSearchOnly;
    public static boolean locationFilterEnabled;
    public static boolean members;
    public static boolean messageEffectsEnabled;
    public static boolean networkError;
    public static boolean notifSwitchHidden;
    public static boolean presenceEnabled = true;
    public static boolean privateSharingAllowed;
    public static boolean privateSharingEnabled;
    public static boolean profileLinksDisabled;
    public static boolean profileLocked;
    public static boolean profileViewDisabled;
    public static boolean profilesDisabled;
    public static boolean projectMandatory;
    public static boolean readReceiptSuppressed;
    public static boolean recentSelectedTeamEnabled;
    public static boolean restrictedMode;
    public static boolean restrictedSharing;
    public static boolean secretGroupsEnabled;
    public static boolean secretProjectsEnabled;
    public static boolean secureMode;
    public static boolean showAllColleagues;
    public static boolean showAllContacts;
    public static boolean sideNavigation;
    public static boolean startupFlag;
    public static boolean startupInProgress;
    public static boolean taskCreationDisabled;
    public static boolean tasksDisabled;
    public static boolean teamsOnlyMode;
    public static boolean useAlternateLayout;
    public static boolean useBaseLayout;
    public static boolean useDrawerLayout;
    public static boolean useRootLayout;
    public static boolean useSideNavigation;
    public static boolean useTabletLayout;
    public static Context appContext;
    public static RequestCallback commListener;
    public static ArrayList<Object> requestQueue = new ArrayList<>();
    public static Object sessionInfo;

    /**
     * Acts only on messages whose what is 2. The arg1 codes come from onDone: -198 when
     * last_logged_in is false and -199 when it is true, while -206 is forwarded to the base class.
     * Any other what or arg1 is dropped without reaching super.
     */
    @Override
    final public void handleServiceMessage(Message msg) {
        if (msg.what == 2) {
            // -198: the user is still logged in, -199: a new login is needed
            if (msg.arg1 == -198) {
                // The soft reference may have been cleared or nulled by onDestroy, and the intents
                // below are built from instance.get().
                ensureInstance();
                stopBackgroundJob();
                // getBoolean returns false for a missing isMinimized extra, so a launch with
                // extras but without that key counts as not minimized.
                Intent activityIntent = this.getIntent();
                if (activityIntent != null) {
                    if (activityIntent.getExtras() != null) {

                        if (!activityIntent.getExtras().getBoolean("isMinimized")) {
                            autoLoginPending = true;
                        }
                    }
                }
                SharedPreferences sharedPreferences = this.getSharedPreferences(
                        PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences sharedPreferences2 = this.getSharedPreferences(
                        PrefKeys.SETTINGS_PREFS_NAME, Context.MODE_PRIVATE);

                // Net effect of these steps: autoLoginPending ends false only when pin_required is
                // true and no passcode is stored. With pin_required false it is true, and with any
                // non-empty passcode it is true and the app is marked locked.
                boolean pinStored = sharedPreferences.getBoolean(
                        "pin_required", false);
                String prevPasscode;
                prevPasscode = sharedPreferences2.getString("passcode_lock_string", "");
                if (pinStored) {
                    if (prevPasscode.isEmpty()) {
                        autoLoginPending = false;
                    } else {
                        autoLoginPending = true;
                    }
                } else {
                    autoLoginPending = true;
                }

                if (!prevPasscode.isEmpty()) {
                    autoLoginPending = true;
                    Utility.setAppUnlocked(false, getApplicationContext());
                }

                sharedPreferences.getString("self_presence", "Offline");

                // Copies self_presence into last_known_presence_status before any screen opens.
                this.updatePresence();

                // Both flags default to false, so with neither stored the route is the photo
                // screen under activityRequestCode. first_login true wins over everything else,
                // and user_already_logged_in true with first_login false goes straight to the
                // landing page.
                firstLogin = sharedPreferences.getBoolean("first_login", false);
                userAlreadyLoggedIn = sharedPreferences.getBoolean("user_already_logged_in", false);
                if (firstLogin) {
                    // Request code 1 sends the password screen's result to case 1 of
                    // onActivityResult. The photo screen below uses activityRequestCode instead,
                    // so its result leads to the tour check.
                    final Intent intent = new Intent(instance.get(), SetPasswordScreen.class);
                    autoLoginPending = true;
                    startActivityForResult(intent, 1);
                } else {
                    if (!userAlreadyLoggedIn) {
                        final Intent intent = new Intent(instance.get(), MAChangePhotoScreen.class);
                        autoLoginPending = true;
                        startActivityForResult(intent, activityRequestCode);
                    } else {

                        startLandingPage();
                    }
                }
            } else if (msg.arg1 == -199) {
                // Same steps as showLoginScreen2 plus ensureInstance: the login screen opens with
                // isAutoLogin set and reports to case 1 of onActivityResult.
                ensureInstance();
                stopBackgroundJob();
                autoLoginPending = true;
                final Intent intent = new Intent(instance.get(), LoginView.class);
                intent.putExtra("isAutoLogin", true);
                startActivityForResult(intent, 1);
            } else if (msg.arg1 == -206) {
                // Only this code is forwarded to BaseActivity's handler.
                super.handleServiceMessage(msg);
            }
        }
    }

    /**
     * Empty hook called from onCreate right after the content view is set, which subclasses can
     * override to bind their views.
     */
    protected void setupViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the restart check, so instance points at this activity even when this launch
        // finishes at once.
        instance = new SoftReference<Engage>(this);
        // The flag is cleared before finishing, so the next launch of this screen goes through the
        // normal start-up.
        if (ChatDataManager.restartPending) {
            ChatDataManager.restartPending = false;
            finish();
            return;
        }

        this.setContentView(ResourceIds.engage);
        packageName = Utility.getPackageNameOrDefault();

        setCurrentActivity(instance.get());

        this.setupViews();

        // freeMemory is the number of bytes free in the heap right now, not the heap's maximum, so
        // the value depends on how busy the process is at launch.
        ChatDataManager.maxCacheSize = Runtime.getRuntime().freeMemory();
        // While ChatDataManager reports an update in progress, the session is not resumed here and
        // handlePendingUpdate runs instead.
        if (!ChatDataManager.isUpdating()) {
            SharedPreferences preferences = this.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
            resumeSession(preferences);
        } else {
            handlePendingUpdate();
        }

        // Read after the session start, so code run synchronously from resumeSession during
        // onCreate still sees the earlier isTablet value.
        isTablet = this.getResources().getBoolean(EngageResourceIds.isTablet);
        Utility.applyConfiguration(getBaseContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resources are released before the soft reference is dropped, then the session handler's
        // cache is emptied; sessionHandler must be non-null here, since clearAll is called without
        // a check.
        releaseResources();
        ChatDataManager.sessionHandler.clearAll();
        // With instance nulled, getInstance returns null and ensureInstance builds a new reference
        // on the next service message.
        instance = null;
    }

    /**
     * Opens the login screen with isAutoLogin set and request code 1, after stopping any
     * background job. These are the steps of the -199 branch of handleServiceMessage, without
     * ensureInstance.
     */
    private void showLoginScreen2() {
        stopBackgroundJob();

        autoLoginPending = true;
        final Intent intent = new Intent(instance.get(), LoginView.class);
        intent.putExtra("isAutoLogin", true);
        startActivityForResult(intent, 1);
    }

    /**
     * Picks the first screen: password setup, photo change or the landing page,
     * based on the stored preferences.
     */
    private void checkLaunchState() {

        // Stops the background job before any screen opens; the rest of this method repeats the
        // -198 branch of handleServiceMessage step by step.
        stopBackgroundJob();

        Intent activityIntent = this.getIntent();
        if (activityIntent != null) {
            if (activityIntent.getExtras() != null) {

                if (!activityIntent.getExtras().getBoolean("isMinimized")) {
                    this.autoLoginPending = true;
                }
            }
        }

        SharedPreferences sharedPreferences = this.getSharedPreferences(
                PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences sharedPreferences2 = this.getSharedPreferences(
                PrefKeys.SETTINGS_PREFS_NAME, Context.MODE_PRIVATE);


        // pin_required with no stored passcode is the only case that leaves autoLoginPending
        // false.
        boolean pinStored = sharedPreferences.getBoolean("pin_required", false);
        String prevPasscode = sharedPreferences2.getString("passcode_lock_string", "");
        if (pinStored) {
            if (prevPasscode.isEmpty()) {
                this.autoLoginPending = false;
            } else {
                this.autoLoginPending = true;
            }
        } else {
            this.autoLoginPending = true;
        }

        // A stored passcode forces autoLoginPending true and marks the app locked, whatever
        // pin_required says.
        if (!prevPasscode.isEmpty()) {
            this.autoLoginPending = true;
            Utility.setAppUnlocked(false, getApplicationContext());
        }


        sharedPreferences.getString("self_presence", "Offline");
        this.updatePresence();


        // If a screen returns RESULT_OK while first_login is still true, this reopens the password
        // screen, since case 1 of onActivityResult calls back here.
        firstLogin = sharedPreferences.getBoolean("first_login", false);
        userAlreadyLoggedIn = sharedPreferences.getBoolean(
                "user_already_logged_in", false);
        if (firstLogin) {
            final Intent intent = new Intent(instance.get(),
                    SetPasswordScreen.class);
            this.autoLoginPending = true;

            startActivityForResult(intent, 1);
        } else {
            if (!userAlreadyLoggedIn) {
                final Intent intent = new Intent(instance.get(), MAChangePhotoScreen.class);
                this.autoLoginPending = true;
                startActivityForResult(intent, activityRequestCode);
            } else {
                startLandingPage();
            }
        }
    }

    /**
     * Chooses the landing screen from domain_landing_page (default "D", compared ignoring case),
     * selects the stored menu index and launches the screen with request code 1, so a cancel
     * result there finishes this activity.
     */
    private void startLandingPage() {
        SharedPreferences recipents = this.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        // The menu drawer index defaults to PrefKeys.DEFAULT_LANDING_PAGE_INDEX and is applied
        // below whichever screen is chosen.
        int index = recipents.getInt("landing_page_index", PrefKeys.DEFAULT_LANDING_PAGE_INDEX);
        String landingScreen = recipents.getString("domain_landing_page", "D");

        if(landingScreen.equalsIgnoreCase("I")) {
            landingIntent = new Intent(instance.get(), CompanyInfoActivity.class);
            landingIntent.putExtra("from_side_navigation", true);
        } else if(landingScreen.equalsIgnoreCase("O")) {
            landingIntent = new Intent(instance.get(), DashboardWebView.class);
            landingIntent.putExtra("from_side_navigation", true);
            String dashboardURL = "https://" + Utility.getDomain(instance.get()) + "/mobile/pages/dashboard";
            if(ChatDataManager.textMapD.containsKey("HOME_URL")) {
                dashboardURL = ChatDataManager.textMapD.get("HOME_URL");
            }

            landingIntent.putExtra("url", dashboardURL);
            landingIntent.putExtra("headertitle", LabelStrings.dashboardLabel);
        } else if(landingScreen.equalsIgnoreCase("D")) {
            // "D" opens the home activity class chosen by Utility, marked as coming from login and
            // with the app list dialog turned off.
            Class<?> lClass = Utility.getHomeActivityClass();
            landingIntent = new Intent(instance.get(), lClass);
            landingIntent.putExtra("FromLogin", true);
            landingIntent.putExtra("fromFilter", true);
            landingIntent.putExtra("showAppListDialog", false);
        } else {
            // Any value other than I, O or D is left to Utility.getLandingIntent.
            landingIntent = Utility.getLandingIntent(instance.get());
        }

        MenuDrawer.setSelectedIndex(index);

        getApplicationContext();
        Utility.prepareLandingPage();
        // With FLAG_ACTIVITY_CLEAR_TOP, when the target activity is already in the task, the
        // activities above it are closed rather than a new copy being stacked on top.
        landingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(landingIntent, 1);
    }

    /**
     * Returns null both when instance is unset and when the soft reference has been cleared.
     */
    private static Engage getInstance() {
        if (instance != null) {
            return instance.get();
        } else {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1: login and landing screens, 6: app tour, activityRequestCode: profile photo screen
        switch (requestCode) {
            case 1:
                // RESULT_CANCELED and the custom result 1020 both end the flow: resources are
                // released, colHandler and restartPending are cleared, and this activity finishes.
                // Any result other than these and RESULT_OK does nothing.
                if (resultCode == RESULT_CANCELED || resultCode == 1020) {
                    releaseResources();
                    ChatDataManager.colHandler = null;
                    ChatDataManager.restartPending = false;
                    finish();
                    return;
                }
                // signed in: the password, photo or landing screen, as a stored sign-in routes
                if (resultCode == RESULT_OK) {
                    checkLaunchState();
                }
                break;

            // The profile photo screen's result: RESULT_OK leads to the app tour or the landing
            // page, cancel or 1020 finish as in case 1, and anything else is ignored.
            case activityRequestCode:
                if (resultCode == RESULT_OK) {
                    // The tour counts as given once its tracker state is anything other than
                    // TOUR_PENDING.
                    boolean isTourGiven = new TourTracker(instance.get(), "app_tour").getState() != PrefKeys.TOUR_PENDING;

                    // The tour is offered only when the app's package name equals com.ms.engage;
                    // any other package goes straight to the landing page. This is the same
                    // decision startAppTour makes.
                    if (!isTourGiven && getPackageName().equals("com.ms.engage")) {
                        final Intent intent = new Intent(instance.get(), AppIntroAnimation.class);
                        intent.putExtra("from_login", true);
                        this.autoLoginPending = true;
                        startActivityForResult(intent, 6);

                    } else {
                        startLandingPage();
                    }
                } else if (resultCode == RESULT_CANCELED || resultCode == 1020) {
                    releaseResources();
                    ChatDataManager.colHandler = null;
                    ChatDataManager.restartPending = false;
                    finish();
                    return;
                }
                break;
            case 6:
                // The tour's result, OK or cancelled, leads to the landing page either way; any
                // other result code leaves the user here.
                if (resultCode == RESULT_CANCELED || resultCode == RESULT_OK) {
                    startLandingPage();
                }
                break;
        }

    }

    /**
     * Shows the intro tour with request code 6 when it is still pending and the package matches,
     * otherwise opens the landing page.
     */
    private void startAppTour() {
        boolean isTourGiven = new TourTracker(instance.get(), "app_tour").getState() != PrefKeys.TOUR_PENDING;
        if (!isTourGiven && getPackageName().equals("com.ms.engage")) {
            final Intent intent = new Intent(instance.get(), AppIntroAnimation.class);
            intent.putExtra("from_login", true);
            this.autoLoginPending = true;
            startActivityForResult(intent, 6);

        } else {
            startLandingPage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Marks the user signed out and blanks the stored session fields, so the next onDone sends
     * -199 and the login screen opens.
     */
    private void clearSessionPrefs() {
        SharedPreferences preferences = this.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();

        preferencesEditor.putBoolean("last_logged_in", true);

        preferencesEditor.putString("session_id", "");
        preferencesEditor.putString("felix_id", "");
        preferencesEditor.putString("my_name", "");
        preferencesEditor.putBoolean("skip_dialog", false);
        // commit writes synchronously, so the cleared values are stored before the method returns.
        preferencesEditor.commit();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Replaces the session handler with a fresh ImageLoader only when one already exists; a null
     * handler stays null.
     */
    @Override
    public final void onSessionReset() {
        super.onSessionReset();
        SharedPreferences preferences = this.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        preferences.getBoolean("last_logged_in", true);
        if (ChatDataManager.sessionHandler != null) {
            ChatDataManager.sessionHandler.clearAll();
            ChatDataManager.sessionHandler = new ImageLoader();
        }
    }

    /**
     * The stored session resumes once the push service runs: a launcher started without it starts
     * it, and onServiceStartCompleted2 brings the session on when the service has started.
     */
    @Override
    public void resumeSession(SharedPreferences prefs) {
        // The listener is registered before startService, so it is in place when the service
        // reports that it has started.
        if (!PushService.running) {
            PushService.setPresenceListener(new ServiceStartListener(this));
            startService(new Intent(getApplicationContext(), PushService.class));
        }
        super.resumeSession(prefs);
    }

    /**
     * Runs the base class's handling first, then onDone, which posts the routing message.
     */
    @Override
    public void onServiceStartCompleted2() {
        super.onServiceStartCompleted2();
        onDone();
    }

    /**
     * Does nothing unless PushService.running is true; when it is, last_logged_in picks the
     * message. The flag defaults to true, so with nothing stored the result is -199 and the login
     * screen. arg2 repeats arg1, and handleServiceMessage reads only arg1.
     */
    @Override
    public final void onDone() {
        if (PushService.running) {
            SharedPreferences preferences = this.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
            if (!preferences.getBoolean("last_logged_in", true)) {
                Message msg = serviceHandler.obtainMessage(2, -198, -198);
                serviceHandler.sendMessage(msg);
            } else {
                Message msg = serviceHandler.obtainMessage(2, -199, -199);
                serviceHandler.sendMessage(msg);
            }
        }
    }

    /**
     * With a live service the job is stopped through it; with none, only the isBGJobTriggered flag
     * is cleared in preferences.
     */
    private void stopBackgroundJob() {
        if (PushService.getInstance() != null) {
            PushService.getInstance().stopBackgroundJob();
        } else {
            SharedPreferences preferences = this.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
            preferences.edit().putBoolean("isBGJobTriggered", false).commit();
        }
    }

    /**
     * The presence the user last chose ("self_presence") becomes the last known presence, which
     * the push service reads when it connects.
     */
    private void updatePresence() {
        SharedPreferences preferences = this.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        // commit is synchronous, so the presence is stored before routing continues.
        preferences.edit().putString("last_known_presence_status", preferences.getString("self_presence", "Offline")).commit();
    }

    /**
     * Creates a new reference when instance is null or cleared; an existing live reference, even
     * one to another Engage, is kept.
     */
    private void ensureInstance() {
        if (instance == null || instance.get() == null) {
            instance = new SoftReference<>(this);
        }
    }
}
