/*
 * Keeps the session's chats, colleagues, teams, feeds, tasks, requests, selections and listener
 * slots in static fields that other classes read and write directly; collections declared without
 * a value are filled by the static initializer as the class loads. Incoming data flows through
 * parsers such as the pushed-message handler, the profile parser and the colleague parsers. These
 * resolve people through ColleagueCache and store results in the conversation vector, the
 * latest-message list, the feed maps and the task and request maps. Lookups walk those collections
 * linearly by id, slug, mention or email and give null or -1 when nothing matches. Listener fields
 * have their own setter and clear methods, and resetData empties or replaces a large part of the
 * state. A lazily made instance is handed to the comparators used by the sort helpers.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ms.engage.ColorIds;
import com.ms.engage.DimenIds;
import com.ms.engage.DrawableIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.callback.OnFilterTextChange;
import com.ms.engage.communication.CommunicationManager;
import com.ms.engage.model.OfficeLocationModel;
import com.ms.engage.search.SearchIndex;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.ColleaguesListView;
import com.ms.engage.ui.FeedListFragment2;
import com.ms.engage.ui.MAColleagueListForShare;
import com.ms.engage.ui.MAComposeScreen;
import com.ms.engage.ui.MAConversationScreen;
import com.ms.engage.ui.NotificationFeedList;
import com.ms.engage.ui.DirectMessagesListView;
import com.ms.engage.ui.FeedsList;
import com.ms.engage.ui.MediaBucket;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.TextDrawable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

// Shared in-memory store for chats, colleagues, teams and feeds.
public final class ChatDataManager {
    /**
     * The three states start at -1. handleRequestError sets levelState to 3 for request code 24,
     * and resetData puts all three back to -1.
     */
    public static int levelState = -1;
    public static int teamState = -1;
    public static int projectState = -1;
    /**
     * Null until resetChatRooms or clearChatRooms assigns a fresh vector. resetChatRooms leaves it
     * alone when the layout mode is 1, and findActiveRoom reads it without a null check, so one of
     * them must have run first.
     */
    public static Vector<ChatRoom> chatRooms;
    public static boolean rosterLoaded;
    /**
     * Set by initPresenceStatuses to 0 for the Online entry or 1 for the Busy entry, and used as
     * an index into presenceStatuses.
     */
    public static int selectedPresenceIndex;
    public static boolean chatHistoryError;
    public static long maxCacheSize = 3145728L; // 3 MB
    public static HashMap<String, Object> sessionProperties;
    public static boolean peopleLoaded;
    public static boolean groupsLoaded;
    public static boolean groupsLoading;
    public static boolean channelsLoaded;
    public static boolean channelsLoading;
    public static boolean roomsLoaded;
    public static boolean peopleLoading;
    public static String lastFeedId;
    /**
     * Null until addContactsToCache or refreshColleagues assigns a list. refreshColleagues also
     * makes cachedColleagues the same object.
     */
    public static Vector<Colleague> colleagues;
    public static Vector<Colleague> onlineColleagues;
    public static Vector<TeamConversation> teams;
    public static int unreadChatCount;
    public static final long MAX_CACHE_BYTES = 1048576L; // 1 MB
    public static String lastSearchQuery;
    /**
     * Starts at -1 and resetData returns it to -1. selectedTaskIndex, selectedSurveyIndex and
     * selectedFeedPosition follow the same pattern.
     */
    public static int selectedChatIndex = -1;
    public static ProfileListener profileListener;
    public static boolean chatListLoaded;
    public static boolean chatListLoading;
    public static RefreshListener refreshListener;
    public static boolean appInForeground;
    public static boolean appLaunched;
    /**
     * Rebuilt by buildTeamMenu and buildLegacyTeamMenu. After buildTeamMenu it holds only the
     * permitted items that the team's menuOrder did not name, because matched ids are moved into
     * orderedActionIds. After buildLegacyTeamMenu it mirrors orderedActionIds.
     */
    public static Vector<Integer> actionIds;
    public static boolean directoryLoaded;
    /**
     * directoryCursor, taskCursor and requestCursor start as empty strings. resetData returns them
     * to empty, together with clearing directoryEnd and requestsEnd.
     */
    public static String directoryCursor = "";
    public static boolean directoryEnd;
    public static int unreadFeedCount;
    public static int unreadMessageCount;
    public static int unreadTeamCount;
    public static int unreadProjectCount;
    public static int unreadNotificationCount;
    public static String lastStatus = "";
    public static boolean messagesLoaded;
    public static SyncListener syncListener;
    public static boolean moreMessagesAvailable;
    public static int conversationCount;
    public static boolean messagesLoading;
    public static StatusListener statusListener;
    public static String currentChatId;
    public static boolean tasksLoaded;
    public static OnColleagueUpdateListener cpoHandler;
    public static int taskPage;
    public static boolean tasksLoading;
    public static int selectedTaskIndex = -1;
    public static String taskCursor = "";
    public static String requestCursor = "";
    public static int selectedRequestIndex = -1;
    public static boolean requestsLoaded;
    public static boolean requestsLoading;
    public static boolean requestsEnd;
    public static long lastSyncTime;
    public static boolean teamsLoaded;
    public static boolean teamsLoading;
    public static boolean teamsEnd;
    public static boolean teamsRefreshing;
    public static boolean feedsLoaded;
    public static boolean feedsLoading;
    public static boolean filesLoaded;
    public static boolean filesLoading;
    /**
     * Built lazily by initSelfAvatar or getSelfAvatar as a 140x140 letter bitmap and then reused.
     * resetData does not clear it.
     */
    public static Bitmap selfAvatar;
    public static boolean surveysLoaded;
    public static boolean surveysLoading;
    public static int selectedSurveyIndex = -1;
    public static PairCallback pairCallback;
    public static FeedActionListener feedActionListener;
    public static int selectedFeedPosition = -1;
    /**
     * lastPresenceId starts at "0" and resetData sets it back to "0". resetData also empties
     * searchText and selectedCategory, but not selectedSubCategory.
     */
    public static String lastPresenceId = "0";
    public static String searchText = "";
    public static String selectedCategory = "";
    public static String selectedSubCategory = "";
    public static int chatTabIndex;
    public static boolean chatTabVisible;
    public static ItemPicker selectedPicker;
    private static final int MAX_RECENT_CHATS = 10;
    /**
     * Created on the first getInstance call and kept afterwards. The sort helpers pass it to their
     * comparator constructors through Objects.requireNonNull.
     */
    private static ChatDataManager instance;
    /**
     * Read and written through two accessor pairs, isUpdating/setUpdating and
     * isUpdatingState/setUpdatingState, which share this one flag. resetData clears it.
     */
    private static boolean updating;
    private static MessageListener messageListener;
    public static String selectedTeamId = "";
    public static boolean chatConnected;
    public static ReadyListener readyListener;
    public static SelectListener selectListener;
    public static ChangeListener listener;
    public static LevelListener levelListener;
    public static ProgressListener progressListener;
    public static InitListener initListener;
    public static LoadedListener loadedListener;
    public static SizeListener sizeListener;
    public static int chatState = -1;
    public static int feedState = -1;
    /**
     * recentChats and recentFeeds are emptied in place by resetData, so anything holding these
     * list objects sees them empty.
     */
    public static ArrayList<PresenceInfo> recentChats = new ArrayList<>();
    public static ArrayList<Folder> recentFeeds = new ArrayList<>();
    /**
     * The static initializer assigns this communication manager.
     */
    public static CommunicationManager engageComm;

    /* Session state kept by the screens, the sync threads and the push service. */
    public static Object dbLock = new Object();
    /**
     * lock, lockS, lockT and downloadLock are final monitor objects, while dbLock can be
     * reassigned. No code in this class synchronizes on any of them.
     */
    public static final Object lock = new Object();
    public static final Object lockS = new Object();
    public static final Object lockT = new Object();
    public static boolean connected;
    public static boolean socketError;
    public static boolean isPushSubscribed;
    public static boolean isHttpSubscribed;
    public static boolean isHttpFallback;
    public static boolean httpFallback;
    public static boolean isReconnecting;
    public static boolean isRequestPending;
    public static boolean requestPending;
    public static boolean requestInProgress;
    public static boolean isLoading;
    public static boolean loadingFlag;
    public static boolean backgroundMode;
    public static boolean sessionActive;
    public static boolean pushReceived;
    public static boolean restartPending;
    public static boolean restartRequested;
    public static boolean settingsSyncStarted;
    public static boolean preferencesOpen;
    public static boolean passcodeScreenVisible;
    public static boolean replyingFromNotification;
    public static boolean presenceLocked;
    public static boolean colleaguesCached;
    public static boolean colleaguesLoaded;
    public static boolean conversationsLoaded;
    public static boolean refreshConversations;
    public static boolean primaryFeedsRequested;
    public static boolean secondaryFeedsRequested;
    public static boolean mentionFeedsRequested;
    public static boolean ideaCampaignsLoaded;
    public static boolean hasWhatsNew;
    public static boolean whatsNewLoaded;
    public static boolean allowAnyTask;
    public static boolean notificationFeedsLoaded;
    public static boolean stopAllRefresh;
    public static boolean stopMyRefresh;
    public static boolean flagBC;
    public static boolean flagCG;
    public static boolean flagI;
    public static boolean flagR;
    public static boolean unreadWatchedLoaded;
    public static boolean importantWatchedLoaded;
    public static boolean followedWatchedLoaded;
    public static boolean readWatchedLoaded;
    public static boolean pendingFlagQ;
    public static boolean pendingFlagR;

    public static int selfStatusCode;
    public static int presenceMode;
    public static int loginState;
    public static int loginStatus;
    public static int loadState = -1;
    public static int listMode;
    public static int indexY;
    public static int indexZ = -1;
    public static int activeIndex;
    public static int sessionCounter;
    public static int counterBI;
    public static int chatCounter;
    public static int badgeCount;
    public static int mentionCount;
    public static int whatsNewCount;
    public static int dirMsgFeedCount;
    public static int attachmentCount;
    public static int attachedFileCount;
    public static int unreadCount;
    public static int unreadFeedsCount;
    public static int unreadDirectMessageCount;
    public static int unreadCountC;
    public static int unreadCountD;
    public static int unreadCountE;
    public static int primaryUnreadCount;
    public static int secondaryUnreadCount;
    public static int conversationRequestState;
    public static int followingRequestState;
    public static int projectsRequestResponse;
    public static int teamFetchStatus;
    public static int storeAppStateStatus;
    public static int selectedBucketId;
    public static long memAvailable;
    public static String currentJid = "";
    public static String currentProjectId;
    /**
     * This takes the value selectedTeamId has when the class loads, which is "" because
     * selectedTeamId is declared earlier. Reassigning selectedTeamId later does not change
     * currentTeamId.
     */
    public static String currentTeamId = selectedTeamId;
    public static String currentSearchText;
    public static String pendingProjectName;
    public static String linkUrlKey;

    public static HashMap<String, String> textMapA = new HashMap<String, String>();
    /**
     * textMapB is also reachable as selectedTeams, declared below as the same map object, so a put
     * through either name shows through both.
     */
    public static HashMap<String, String> textMapB = new HashMap<String, String>();
    public static HashMap<String, String> textMapD = new HashMap<String, String>();
    public static HashMap<String, String> textMapE = new HashMap<String, String>();
    public static HashMap<String, String> linkUrlMap = new HashMap<String, String>();
    public static HashMap<String, String> selectedRecipients = new HashMap<String, String>();
    public static HashMap<String, String> selectedUsers = new HashMap<String, String>();
    /** The teams picked on SelectProjects: the picker's chips keep them as textMapB, by team id. */
    public static HashMap<String, String> selectedTeams = textMapB;
    public static Hashtable<Integer, String> idToNameMap = new Hashtable<Integer, String>();
    public static HashMap<String, ChatMessage> queuedMessages = new HashMap<String, ChatMessage>();
    public static HashMap<String, ChatMessage> queuedMessagesCopy = new HashMap<String, ChatMessage>();
    public static HashMap<String, Announcement> memberMap = new HashMap<String, Announcement>();
    public static HashMap<String, Announcement> memberMapAll = new HashMap<String, Announcement>();
    public static HashMap<String, Announcement> conversationStore = new HashMap<String, Announcement>();
    public static HashMap<Integer, MediaBucket> bucketMap = new HashMap<Integer, MediaBucket>();
    public static HashMap<String, TeamConversation> channelMap = new HashMap<String, TeamConversation>();
    public static HashMap<String, CoworkerConversation> roomMap = new HashMap<String, CoworkerConversation>();
    public static HashMap<String, FavoriteItem> roomsByJid = new HashMap<String, FavoriteItem>();
    public static HashMap<String, MenuItem3> extraMembers = new HashMap<String, MenuItem3>();
    public static HashMap<String, StringTriple> stringTriplesById = new HashMap<String, StringTriple>();
    public static HashMap<String, StringTriple> integrationUsers = new HashMap<String, StringTriple>();
    public static HashMap<String, Folder> selectedFolders = new HashMap<String, Folder>();
    public static Hashtable<String, MentionUser> mentionUserMap = new Hashtable<String, MentionUser>();
    public static HashMap<String, Object> integrationMap = new HashMap<String, Object>();
    public static HashMap<String, Object> cmqMap = new HashMap<String, Object>();

    public static Vector<Colleague> contactsVector = new Vector<Colleague>();
    public static Vector<Colleague> cachedColleagues = new Vector<Colleague>();
    public static Vector<Colleague> chatList = new Vector<Colleague>();
    public static Vector<Colleague> chatListCopy = new Vector<Colleague>();
    public static Vector<PageItem> teamList = new Vector<PageItem>();
    public static KeyedVector<Message2> chatSorter = new KeyedVector<Message2>();
    public static KeyedVector<Message2> commentCache = new KeyedVector<Message2>();
    public static ArrayList<MediaBucket> bucketList = new ArrayList<MediaBucket>();
    public static ArrayList<AttachmentEntry> accessHistoryList = new ArrayList<AttachmentEntry>();
    public static ArrayList<Attachment> downloadedAttachments = new ArrayList<Attachment>();
    public static ArrayList<FavoriteItem> downloadedDocuments = new ArrayList<FavoriteItem>();
    public static ArrayList<FavoriteItem> roomList = new ArrayList<FavoriteItem>();
    public static ArrayList<Reminder> reminderList = new ArrayList<Reminder>();
    public static ArrayList<Reminder> fetchedReminders = new ArrayList<Reminder>();
    public static Vector<LabelTag> statusList = new Vector<LabelTag>();
    /**
     * labelTagList, and customStatusList on the next line, name the same Vector as statusList.
     * Adding or removing through any of the three names changes all of them.
     */
    public static Vector<LabelTag> labelTagList = statusList;
    public static Vector<LabelTag> customStatusList = statusList;
    public static ArrayList<AccountInfo> moduleList = new ArrayList<AccountInfo>();
    public static ArrayList<ContactInfo> channelsList = new ArrayList<ContactInfo>();
    public static ArrayList<ContactInfo> channelsCache = new ArrayList<ContactInfo>();
    public static ArrayList<Colleague> quizAudienceList = new ArrayList<Colleague>();
    public static ArrayList<ContactInfo> quizAudienceCache = new ArrayList<ContactInfo>();
    public static ArrayList<Milestone> milestones = new ArrayList<Milestone>();
    public static ArrayList<ThumbnailItem> thumbnailItems = new ArrayList<ThumbnailItem>();
    public static ArrayList<MenuItem2> thumbnails = new ArrayList<MenuItem2>();
    public static ArrayList<MenuItem2> thumbnailCache = new ArrayList<MenuItem2>();
    public static ArrayList<MenuItem2> selectedThumbnails = new ArrayList<MenuItem2>();
    public static ArrayList<NameValuePair2> cachedGifs = new ArrayList<NameValuePair2>();
    public static ArrayList<NameValuePair2> gifList = new ArrayList<NameValuePair2>();
    public static ArrayList<Announcement> teamMembersA = new ArrayList<Announcement>();
    public static ArrayList<Announcement> teamMembersB = new ArrayList<Announcement>();
    public static ArrayList<Announcement> teamMembersC = new ArrayList<Announcement>();
    public static ArrayList<Announcement> teamMembersD = new ArrayList<Announcement>();
    public static ArrayList<Integer> selectedIds = new ArrayList<Integer>();
    public static ArrayList<String> selectedFeedIds = new ArrayList<String>();
    public static ArrayList<String> crdMap = new ArrayList<String>();
    public static ArrayList<String> cdSet = new ArrayList<String>();
    public static ArrayList<String> conversationIds = new ArrayList<String>();
    public static ArrayList<String> likeUserIds = new ArrayList<String>();
    public static ArrayList<String> selectedMemberIds = new ArrayList<String>();
    public static ArrayList<String> teamMembers = new ArrayList<String>();
    public static ArrayList<String> groupMembers = new ArrayList<String>();
    public static ArrayList<Object> likeUserList = new ArrayList<Object>();
    public static ArrayList<Object> likedMembers = new ArrayList<Object>();
    public static ArrayList<Object> reactedMembers = new ArrayList<Object>();
    public static ArrayList<Object> notificationsList = new ArrayList<Object>();
    public static ArrayList<Object> selectedItems = new ArrayList<Object>();
    public static ArrayList<Object> selectedMembers = new ArrayList<Object>();
    public static ArrayList<Object> selectionList = new ArrayList<Object>();
    public static ArrayList<Object> shareSelection = new ArrayList<Object>();
    public static ArrayList<Object> groupSelection = new ArrayList<Object>();
    public static ArrayList<Object> cachedItems = new ArrayList<Object>();
    public static ArrayList<Object> capturedList = new ArrayList<Object>();
    public static ArrayList<Object> statuses = new ArrayList<Object>();
    public static ArrayList<Object> hiddenChannels = new ArrayList<Object>();
    public static Set<String> recentSelectedTeams = new LinkedHashSet<String>();
    public static KeyedVector<TeamConversation> ideaCampaigns = new KeyedVector<TeamConversation>();
    public static KeyedVector<TeamConversation> ideaCampaignSearchResults = new KeyedVector<TeamConversation>();
    public static KeyedVector<TeamConversation> channelSet = new KeyedVector<TeamConversation>();
    public static KeyedVector<CoworkerConversation> roomSet = new KeyedVector<CoworkerConversation>();
    public static Message2 selectedComment;
    public static ImageLoader sessionHandler = new ImageLoader();
    /** The colleague list's handler; the launcher drops it when the app closes. */
    public static android.os.Handler colHandler;
    public static Vector<Folder> conversations;
    public static Vector<PresenceStatus> presenceStatuses;
    public static Vector<String> unreadConversationIds;
    public static ArrayList<Group> groups;
    public static CustomFeed defaultFeed;
    public static CustomFeed secondaryFeed;
    public static Hashtable<String, CustomFeed> customFeeds;
    public static HashMap<String, Group> groupMap;
    public static Vector<ChatRoom> joinedRooms;
    public static Vector<ChatChannel> channels;
    public static ArrayList<Group> cachedGroups;
    public static Object feedLock;
    public static Object chatLock;
    public static Object teamLock;
    public static HashMap<String, ChatMessage> pushedMessages;
    public static HashMap<String, ChatMessage> sentMessages;
    public static Hashtable<String, ChatMessage> pendingMessages;
    public static ArrayList<ChatMessage> latestMessages;
    public static Object messageLock;
    public static Vector<Colleague> teamColleagues;
    public static LinkedHashMap<String, List<Colleague>> contactsByLetter;
    public static ArrayList<ContactInfo> selectedContacts;
    public static ArrayList<ContactInfo> contacts;
    public static HashMap<String, ContactInfo> contactMap;
    public static ArrayList<ContactInfo> invitedContacts;
    public static ArrayList<String> removedContactIds;
    public static ArrayList<ContactInfo> recentContacts;
    public static ArrayList<ChatRoom> roomSearchResults;
    public static ArrayList<Announcement> teamFeeds;
    public static ArrayList<Announcement> companyFeeds;
    public static ArrayList<Announcement> moreTeamFeeds;
    public static ArrayList<Announcement> moreCompanyFeeds;
    public static SyncState syncState;
    public static HashMap<String, String> displayNames;
    public static HashMap<String, String> photoUrls;
    public static HashMap<String, OfficeLocationModelLite> locationMap;
    public static Vector<FeedItem> feedItems;
    public static Hashtable<Integer, String> tabTitles;
    public static Vector<Integer> orderedActionIds;
    public static HashMap<String, BaseFeed> otherFeeds;
    public static KeyedVector<ItemPicker> pickers;
    /**
     * Bitmaps keyed by Integer. Key 0 holds the decoded default avatar and key 1 its rounded copy;
     * getCachedBitmap stores placeholder drawables under their resource ids. Nothing in this class
     * removes entries, resetData included.
     */
    public static Hashtable<Integer, Bitmap> avatarCache; // Shared avatar cache
    public static Vector<MenuItem2> menuItems;
    public static ArrayList<Survey> surveys;
    public static HashMap<String, Poll> polls;
    public static Hashtable<String, MentionEntry> mentions;
    public static HashMap<String, Task> taskMap;
    public static KeyedVector<Task> tasks;
    public static HashMap<String, ServiceRequest> requestMap;
    public static KeyedVector<ServiceRequest> requests;
    public static KeyedVector<ServiceRequest> assignedRequests;
    public static KeyedVector<ServiceRequest> searchedRequests;
    public static HashMap<String, String> taskFilters;
    public static HashMap<String, String> requestFilters;
    public static ArrayList<MediaBucket> mediaBuckets;
    public static HashMap<Integer, MediaBucket> mediaBucketMap;
    public static HashMap<Integer, ApiRequest> apiRequests;
    public static ArrayList<AttachmentEntry> attachmentEntries;
    public static Hashtable<String, Announcement> feedMap;
    public static Hashtable<String, Announcement> teamFeedMap;
    public static ArrayList<Colleague> selectedColleagues;
    public static HashMap<String, String> customFields;
    public static ArrayList<NameValuePair2> nameValuePairs;
    public static ArrayList<Reminder> reminders;
    public static Set<String> seenIds;
    public static ArrayList<AccountInfo> accounts;
    public static Class feedsClass;
    public static ArrayList<ProviderInfo> providerInfoList;
    public static Hashtable<String, Node> chatEntryMap;
    public static ArrayList<Node> chatEntries;
    public static ArrayList<Node> archivedChatEntries;
    public static ArrayList<Project> projectResults;
    public static ArrayList<Project> archivedProjectResults;
    public static Hashtable<String, OfficeLocationModelLite> officeLocationMasterLite;
    public static ArrayList<OfficeLocationModelLite> officeLocationListsLite;
    public static ArrayList<OfficeLocationModelLite> searchOfficeLocationListsLite;
    public static HashMap<String, OfficeLocationModelLite> selectedLocation;
    public static HashMap<String, OfficeLocationModel> officeLocationMaster;
    public static OnFilterTextChange locationFilterListener;
    public static ArrayList<OfficeLocationModelLite> selectedLocationChips;
    public static ArrayList<Node> pinnedChatEntries;

    /* Flags, counters and maps the screens, the push handler and the upload queue share. */
    public static boolean chatEnabled;
    public static boolean feedsReset;
    public static boolean flagAo;
    public static boolean hasNewFeeds;
    public static boolean httpMessagingFlag;
    public static boolean loginInProgress;
    public static boolean presenceSynced;
    public static boolean projectListFetched;
    public static boolean refreshPending;
    public static boolean registrationPending;
    public static boolean taskMemberListsEnabled;
    public static boolean unreadPollingEnabled;
    public static int teamsFetchState;
    public static int primaryCount;
    public static int secondaryCount;
    public static int privateMessageCount;
    public static int selectedCount;
    public static int shareResultMessageId;
    public static String lastFolderId = "0";
    public static String lastShortLinkId;
    public static String notificationSound;
    public static String selfPresenceText;
    public static final Object downloadLock = new Object();
    /** The company info list's roots (CompanyInfoActivity.getCompanyListId: "-1", and "-2" when temporary). */
    public static MenuItem3 sentinelOne = new MenuItem3("-1");
    public static MenuItem3 sentinelTwo = new MenuItem3("-2");
    /** The team's info pages (sentinelTwo, the temporary list its Info module fills), cleared as its page closes. */
    public static MenuItem3 rootMenuItem = sentinelTwo;
    public static ArrayList<String> allowedConversationIds = new ArrayList<String>();
    public static ArrayList<Attachment> attachments = new ArrayList<Attachment>();
    public static ArrayList<DocumentItem> clsList = new ArrayList<DocumentItem>();
    public static ArrayList<Milestone> milestoneList = new ArrayList<Milestone>();
    public static ArrayList<Object> pendingSelections = new ArrayList<Object>();
    public static ArrayList<Object> selectedGroups = new ArrayList<Object>();
    public static Vector<Colleague> colleagueList = new Vector<Colleague>();
    public static KeyedVector<TeamConversation> projectCache = new KeyedVector<TeamConversation>();
    public static HashMap<String, String> composeTextMap = new HashMap<String, String>();
    public static HashMap<String, String> textMapC = new HashMap<String, String>();
    public static HashMap<String, String> resolvedLinkMapping = new HashMap<String, String>();
    public static HashMap<String, String> streamingUrlMap = new HashMap<String, String>();
    public static HashMap<Integer, HttpRequest> crbMap = new HashMap<Integer, HttpRequest>();

    /* The screens and helpers that want to hear of changes; each sets itself and clears itself. */
    public static RunListener presenceHandler;
    public static RunListener cogHandler;
    public static RequestCallback transactionListener;
    public static NotificationFeedList codHandler;
    public static ColleaguesListView cofHandler;
    public static MAConversationScreen conversationListener;
    public static MAColleagueListForShare currentActivity;
    public static FeedListFragment2 feedRequestListener;
    public static MAComposeScreen activeChatListener;
    public static ChatListener chatListener;
    public static ChangeHandler cocHandler;
    public static ModelListener modelListener;
    public static EndListener endListener;
    public static QueueHandler queueHandler;

    /** Hears of a message's upload result (the map holds the message under "data"). */
    public interface ChatListener {
        void onUpdate(HashMap<String, Object> data);
    }

    /** Hears of each change a task transaction reports, with its transaction id. */
    public interface ChangeHandler {
        void handleChange(Hashtable table, String transactionId);
    }

    /** Hears when the queue of pending messages is empty. */
    public interface QueueHandler {
        void onQueueEmpty();
    }
    /**
     * Unlike the rest of the state these are instance fields, so they live on the object
     * getInstance returns.
     */
    public LayoutListener layoutListener;
    public int instanceState = 0;

    static {
        // engageComm has no initializer, so it is null here when the class loads and a new manager
        // is always made.
        if (engageComm == null) {
            engageComm = new CommunicationManager();
        }
        // The following lines create the collections whose declarations have no value. Until this
        // block has run, those fields are null.
        conversations = new Vector<>();
        presenceStatuses = new Vector<>();
        unreadConversationIds = new Vector<>();
        groups = new ArrayList<>();
        // defaultFeed gets id "-1" and secondaryFeed "-2". resetData later clears only
        // defaultFeed's items and keeps both objects.
        defaultFeed = new CustomFeed("-1");
        secondaryFeed = new CustomFeed("-2");
        customFeeds = new Hashtable<>();
        groupMap = new HashMap<>();
        joinedRooms = new Vector<>();
        channels = new Vector<>();
        cachedGroups = new ArrayList<>();
        feedLock = new Object();
        chatLock = new Object();
        teamLock = new Object();
        pushedMessages = new HashMap<>();
        sentMessages = new HashMap<>();
        pendingMessages = new Hashtable<>();
        latestMessages = new ArrayList<>();
        messageLock = new Object();
        teamColleagues = new Vector<>();
        contactsByLetter = new LinkedHashMap<>();
        selectedContacts = new ArrayList<>();
        contacts = new ArrayList<>();
        contactMap = new HashMap<>();
        invitedContacts = new ArrayList<>();
        removedContactIds = new ArrayList<>();
        recentContacts = new ArrayList<>();
        roomSearchResults = new ArrayList<>();
        teamFeeds = new ArrayList<>();
        companyFeeds = new ArrayList<>();
        moreTeamFeeds = new ArrayList<>();
        moreCompanyFeeds = new ArrayList<>();
        syncState = new SyncState();
        displayNames = new HashMap<>();
        photoUrls = new HashMap<>();
        locationMap = new HashMap<>();
        feedItems = new Vector<>();
        tabTitles = new Hashtable<>();
        orderedActionIds = new Vector<>();
        otherFeeds = new HashMap<>();
        pickers = new KeyedVector<>();
        avatarCache = new Hashtable<>();
        menuItems = new Vector<>();
        surveys = new ArrayList<>();
        polls = new HashMap<>();
        mentions = new Hashtable<>();
        taskMap = new HashMap<>();
        tasks = new KeyedVector<>();
        requestMap = new HashMap<>();
        requests = new KeyedVector<>();
        assignedRequests = new KeyedVector<>();
        searchedRequests = new KeyedVector<>();
        taskFilters = new HashMap<>();
        requestFilters = new HashMap<>();
        mediaBuckets = new ArrayList<>();
        mediaBucketMap = new HashMap<>();
        apiRequests = new HashMap<>();
        attachmentEntries = new ArrayList<>();
        feedMap = new Hashtable<>();
        teamFeedMap = new Hashtable<>();
        selectedColleagues = new ArrayList<>();
        customFields = new HashMap<>();
        nameValuePairs = new ArrayList<>();
        reminders = new ArrayList<>();
        // A LinkedHashSet, so iteration follows insertion order. resetData clears it in place.
        seenIds = new LinkedHashSet<>();
        accounts = new ArrayList<>();
        // resetData puts FeedsList.class back into feedsClass.
        feedsClass = FeedsList.class;
        providerInfoList = new ArrayList<>();
        chatEntryMap = new Hashtable<>();
        chatEntries = new ArrayList<>();
        archivedChatEntries = new ArrayList<>();
        projectResults = new ArrayList<>();
        archivedProjectResults = new ArrayList<>();
        officeLocationMasterLite = new Hashtable<>();
        officeLocationListsLite = new ArrayList<>();
        searchOfficeLocationListsLite = new ArrayList<>();
        // This assigns the map itself, not a copy, so selectedLocation and locationMap are one
        // HashMap. resetData clears locationMap and points selectedLocation at it again.
        selectedLocation = locationMap; // the picked locations are the chips the location field holds
        officeLocationMaster = new HashMap<>();
        selectedLocationChips = new ArrayList<>();
        pinnedChatEntries = new ArrayList<>();
    }

    /**
     * Builds a direct conversation. A Folder named "chat" gets one link per member through
     * addMembers, which renames it after the first member who is not the signed-in user. On
     * success the folder is marked direct and pushed to the front of conversations, dropping the
     * tenth entry when the list is full. Null comes back when any member id is unknown. Example:
     * ids {myId, "42"} with colleague 42 cached give a folder named after 42, and 42's
     * conversationId becomes the new id.
     */
    public static Folder createConversation(String conversationId, String[] memberIds) {
        Folder conversation = addMembers(new Folder(conversationId, "chat"), memberIds);
        if (conversation != null) {
            conversation.isDirect = true;
            addRecentConversation(conversation);
        }
        return conversation;
    }

    /**
     * Works like createConversation on an existing Folder, except that isDirect is left as it is.
     * A null result is not stored.
     */
    private static Folder addMembersAndStore(Folder conversation, String[] memberIds) {
        Folder result = addMembers(conversation, memberIds);
        if (result != null) {
            addRecentConversation(result);
        }
        return result;
    }

    /**
     * Both accessor pairs read and write the single updating flag, so either pair can be used.
     */
    public static boolean isUpdating() {
        return updating;
    }

    static void setUpdating(boolean isUpdating) {
        updating = isUpdating;
    }

    public static boolean isUpdatingState() {
        return updating;
    }

    public static void setUpdatingState(boolean isUpdating) {
        updating = isUpdating;
    }

    // Adds a participant per member id; returns null when any member is unknown.
    private static Folder addMembers(Folder conversation, String[] memberIds) {
        // A null memberIds array leaves the folder unchanged and returns it. Each id is looked up
        // in ColleagueCache; for the signed-in user's own id, Engage.myUser is used when the cache
        // lacks it. Links are keyed by position as text, "0", "1" and so on. Links added before an
        // unknown id stay on the folder even though null is returned.
        if (memberIds != null) {
            Colleague colleague = null;
            int selfCount = 0;
            for (int index = 0; index < memberIds.length; index++) {
                ColleagueCache.getInstance();
                colleague = ColleagueCache.getColleague(memberIds[index]);
                if (colleague == null && memberIds[index] != null && memberIds[index].equals(Engage.myId)) {
                    colleague = Engage.myUser;
                }
                if (colleague == null) {
                    return null;
                }
                // A colleague other than the user gets this conversation id and, while the folder
                // is still named "chat", gives the folder its name. The signed-in user, matched
                // ignoring case, only raises selfCount.
                if (colleague != null && !colleague.id.equalsIgnoreCase(Engage.myId)) {
                    colleague.conversationId = conversation.id;
                    if (conversation.name.equalsIgnoreCase("chat")) {
                        conversation.name = colleague.name;
                    }
                } else {
                    selfCount++;
                }
                conversation.addLink(new Link(String.valueOf(index), colleague, ""));
            }
            // With {myId, myId}, both ids resolve to the user and selfCount reaches 2. The last
            // colleague, the user, then receives the conversation id that the loop skipped.
            if (selfCount == 2 && colleague != null) {
                colleague.conversationId = conversation.id;
            }
        }
        return conversation;
    }

    // Keeps at most ten conversations, newest first.
    public static void addRecentConversation(Folder conversation) {
        // There is no duplicate check, so adding a folder already in the list gives it a second
        // entry. Example: with ten entries, the one at index 9 is dropped and the new folder
        // becomes index 0, leaving ten.
        if (conversations.size() >= 10) {
            conversations.remove(conversations.size() - 1);
        }
        conversations.insertElementAt(conversation, 0);
    }

    /**
     * The instance is passed to comparators and is the receiver for the instance methods
     * moveChannelToHidden and removeChannel.
     */
    public static ChatDataManager getInstance() {
        if (instance == null) {
            instance = new ChatDataManager();
        }
        return instance;
    }

    /**
     * Turns one pushed chat payload into a ChatMessage and files it. Subtypes UFO and COF give a
     * message from userId with type byte 1, and UFO also attaches a document. USC, UUP, VEG or a
     * huddle type return null, and USC first asks the current activity to refresh. Any other
     * subtype leaves the message null. Without msgSubType, a plain message with type byte 0 is
     * built. A message id seen before updates the stored copy instead of being filed again.
     */
    private ChatMessage addPushedMessageToConversation(HashMap map, Context context) {
        String to = (String) map.get("to");
        String from = (String) map.get("from");
        ChatMessage message;
        if (map.containsKey("msgSubType")) {
            if (!((String) map.get("msgSubType")).equalsIgnoreCase("UFO")
                    && !((String) map.get("msgSubType")).equalsIgnoreCase("COF")) {
                if (((String) map.get("msgSubType")).equalsIgnoreCase("USC")
                        || ((String) map.get("msgSubType")).equalsIgnoreCase("UUP")
                        || ((String) map.get("type")).equalsIgnoreCase("huddle")
                        || ((String) map.get("msgSubType")).equalsIgnoreCase("VEG")) {
                    // Both the holder and its target are checked before the refresh. A refresh
                    // failure is only logged.
                    if (((String) map.get("msgSubType")).equalsIgnoreCase("USC") && BaseActivity.currentActivity != null
                            && BaseActivity.currentActivity.get() != null) {
                        try {
                            BaseActivity.currentActivity.get().refreshUi();
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                    return null;
                }
                message = null;
            } else {
                from = (String) map.get("userId");
                // For these subtypes the platform byte is -1, and the sender name comes from
                // userName.
                message = new ChatMessage(from, (String) map.get("msgID"), ((String) map.get("body")).getBytes(), (byte) 1,
                        Byte.parseByte("-1"), System.currentTimeMillis(), (String) map.get("userName"));
                if (((String) map.get("msgSubType")).equalsIgnoreCase("UFO")) {
                    message.messageType = 16;
                    message.link = (String) map.get("mlink");
                    String attachmentId = (String) map.get("attachmentId");
                    String previewUrl = (String) map.get("preview_medium");
                    String size = (String) map.get("size");
                    String contentType = (String) map.get("contentType");
                    String downloadUrl = (String) map.get("download_url");
                    String attachmentName = (String) map.get("attachmentName");
                    // An attachment already in DocumentCache under attachmentId is reused as it
                    // is. Only an unknown id builds a new DocumentItem from the payload and caches
                    // it, so payload fields are ignored for known ids.
                    DocumentItem attachment = (DocumentItem) DocumentCache.itemsById.get(attachmentId);
                    if (attachment == null) {
                        attachment = new DocumentItem(attachmentId, attachmentName, "", downloadUrl, previewUrl,
                                "" + message.timestamp, size, "", "" + message.platform, contentType,
                                message.senderName, "", "", "", "N", "N", "N", "", "");
                        if (map.containsKey("videoURLMobile")) {
                            // Concatenating with "" turns an absent or null videoURLMobile into
                            // the text "null". That is why this literal is rejected along with the
                            // empty string.
                            String videoUrl = "" + map.get("videoURLMobile");
                            if (videoUrl.length() != 0 && !videoUrl.equalsIgnoreCase("null")) {
                                attachment.videoUrl = videoUrl;
                            }
                        }
                        DocumentCache.itemsById.put(attachment.id, attachment);
                    }
                    message.attachment = attachment;
                    message.displayBody = attachment.name;
                    // Content types starting with image or video give attachmentKind 1, and
                    // anything else gives 2. Example: "image/png" gives 1 and "application/pdf"
                    // gives 2.
                    if (!message.attachment.contentType.startsWith("image")
                            && !message.attachment.contentType.startsWith("video")) {
                        message.attachmentKind = 2;
                    } else {
                        message.attachmentKind = 1;
                    }
                }
            }
        } else {
            // A missing platform becomes "-1". The value must parse as a byte, -128 to 127, or
            // Byte.parseByte throws NumberFormatException, which nothing here catches.
            String platform = map.get("platform") != null ? (String) map.get("platform") : "-1";
            message = new ChatMessage(from, (String) map.get("msgID"), ((String) map.get("body")).getBytes(), (byte) 0,
                    Byte.parseByte(platform), System.currentTimeMillis(), (String) map.get("userName"));
        }
        // The conversation is looked up by the to field before the null check, so a null message
        // returns next without changing any state.
        Folder conversation = getConversation(to);
        if (message == null) {
            return message;
        }
        // pushedMessages is keyed by message id. A first arrival files the message in this block;
        // a repeat skips it and only refreshes the stored copy below.
        if (!pushedMessages.containsKey(message.id)) {
            pushedMessages.put(message.id, message);
            new StringBuilder("addPushedMessageToConversation :: conv :: ").append(conversation);
            // When the conversation list lacks the id, the fallbacks are tried in this order.
            // First a team from ConversationCache2, then a placeholder group named "Unknown" for
            // groupchat payloads. Then a direct conversation with the team member whose
            // conversationId matches. Last, a colleague built from the payload's sender.
            if (conversation == null) {
                ConversationCache2.getInstance();
                conversation = ConversationCache2.getTeamById(to);
                new StringBuilder("addPushedMessageToConversation :: project :: ").append(conversation);
                if (conversation != null) {
                    addRecentConversation(conversation);
                } else if (((String) map.get("type")).equalsIgnoreCase("groupchat")) {
                    conversation = new Folder(to, "Unknown");
                    conversation.isGroup = true;
                    addRecentConversation(conversation);
                    Utility.saveConversation(conversation, context);
                } else {
                    Colleague colleague = findColleagueByConversation(to);
                    new StringBuilder("addPushedMessageToConversation :: user :: ").append(colleague);
                    if (colleague != null) {
                        conversation = createConversation(to, new String[]{Engage.myId, colleague.id});
                        new StringBuilder("addPushedMessageToConversation :: from me conv :: ").append(conversation);
                    } else {
                        // The sender is built with presence 1 and an empty presence text, cached
                        // and saved. A direct conversation is then created for it, and
                        // getConversation reads it back from the front of the list, giving null if
                        // creation failed.
                        Colleague sender = new Colleague(from, ((String) map.get("userName")).trim());
                        sender.conversationId = to;
                        sender.presence = 1;
                        sender.presenceText = "";
                        ColleagueCache.getInstance();
                        ColleagueCache.colleagueMap.put(sender.id, sender);
                        Utility.saveColleague(sender);
                        getInstance();
                        createConversation(to, new String[]{Engage.myId, sender.id});
                        conversation = getConversation(to);
                        new StringBuilder("addPushedMessageToConversation :: from other colleague conv :: ")
                                .append(conversation);
                    }
                }
            }
            if (conversation != null) {
                conversation.addMessage(message);
                // An id is marked unread only when its conversation is not visible and not already
                // marked, so repeated messages add it once.
                if (!conversation.visible && !isUnreadConversation(conversation.id)) {
                    addUnreadConversation(conversation.id);
                }
                // latestMessages holds one message per sender. An existing entry for this sender
                // is replaced at its position; otherwise the message is appended.
                if (findLatestMessage(message.senderId) != null) {
                    replaceLatestMessage(message);
                } else {
                    latestMessages.add(message);
                }
            }
            return message;
        }
        // On a repeat delivery, the stored message takes the new fields through copyFrom and keeps
        // its identity, so anything holding it sees the update. The conversation does not receive
        // the message again.
        ChatMessage existing = pushedMessages.get(message.id);
        existing.copyFrom(message);
        if (findLatestMessage(existing.senderId) != null) {
            replaceLatestMessage(existing);
        } else {
            latestMessages.add(existing);
        }
        return existing;
    }

    /**
     * Adds history to the conversation whose id is under OI. The message list is under
     * CHAT_MESSAGE_LIST inside the data map, which must be present. Without prepend, each message
     * goes through conversation.addMessage. With prepend, they are inserted as one block at index
     * 0 in their given order, bypassing addMessage. An unknown conversation or an absent list
     * changes nothing.
     */
    public static void addChatHistory(HashMap map, boolean prepend) {
        Folder conversation = getConversation((String) map.get("OI"));
        ArrayList messages = (ArrayList) ((HashMap) map.get("data")).get("CHAT_MESSAGE_LIST");
        ArrayList olderMessages = new ArrayList<>();
        if (conversation != null) {
            if (messages != null) {
                for (int i = 0; i < messages.size(); i++) {
                    ChatMessage message = (ChatMessage) messages.get(i);
                    if (prepend) {
                        olderMessages.add(message);
                    } else {
                        conversation.addMessage(message);
                    }
                }
            }
            if (prepend) {
                conversation.messages.addAll(0, olderMessages);
            }
        }
    }

    /**
     * Returns the first index whose id equals channelId, or -1. A null id gives -1 without
     * scanning.
     */
    private static int indexOfChannel(ArrayList<ChatChannel> list, String channelId) {
        if (channelId != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).id.equals(channelId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Scans every message of every conversation in list order, matching ids ignoring case. The
     * first hit wins, and null means none matched.
     */
    private static ChatMessage findMessage(String messageId) {
        getInstance();
        int size = conversations.size();
        for (int i = 0; i < size; i++) {
            getInstance();
            Folder conversation = conversations.get(i);
            int messageCount = conversation.messages.size();
            for (int j = 0; j < messageCount; j++) {
                ChatMessage message = conversation.messages.get(j);
                if (message.id.equalsIgnoreCase(messageId)) {
                    return message;
                }
            }
        }
        return null;
    }

    /**
     * Walks ColleagueCache.teamMembers for the first colleague whose conversationId equals the id
     * exactly. Returns null when none does, including for an empty list.
     */
    public static Colleague findColleagueByConversation(String conversationId) {
        int index = 0;
        while (true) {
            ColleagueCache.getInstance();
            if (index >= ColleagueCache.teamMembers.size()) {
                return null;
            }
            ColleagueCache.getInstance();
            Colleague colleague = ColleagueCache.teamMembers.get(index);
            if (colleague != null && colleague.conversationId != null && colleague.conversationId.equals(conversationId)) {
                return colleague;
            }
            index++;
        }
    }

    /**
     * Fills Engage.myUser from a profile map, taking it from ColleagueCache or creating a new
     * Colleague when unset. Phones, faxes and addresses are appended to the user's lists without
     * clearing them, so parsing the same profile twice doubles them. Follower and following counts
     * default to "0", giving "0 Followers, ". A blank or absent ZV means presence 1; otherwise ZV
     * must be numeric or parseInt throws. The method ends by calling initPresenceStatuses with
     * that presence.
     */
    private static void parseMyProfile(HashMap map) {
        String name = map.get("ME") != null ? ((String) map.get("ME")).trim() : "";
        String userId = (String) map.get("FD");
        String photoUrl = (String) map.get("UU");
        String website = (String) map.get("FW");
        String memberType = (String) map.get("IC");
        String fullName = (String) map.get("NM");
        String followers = (String) map.get("FH");
        String following = (String) map.get("FK");
        if (followers == null) {
            followers = "0";
        }
        if (following == null) {
            following = "0";
        }
        String extension = (String) map.get("EP");
        String jobTitle = (String) map.get("JT");
        ArrayList phoneList = (ArrayList) map.get("PHONE_LIST");
        ArrayList faxList = (ArrayList) map.get("FAX_LIST");
        ArrayList addressList = (ArrayList) map.get("ADDRESS_LIST");
        String department = (String) map.get("ND");
        String email = (String) map.get("EI");
        String branch = (String) map.get("BM");
        String presenceText = (String) map.get("ZT");
        String presenceValue = (String) map.get("ZV");
        int presence;
        if (presenceValue != null && presenceValue.trim().length() > 0) {
            presence = Integer.parseInt(presenceValue);
        } else {
            presence = 1;
        }
        if (Engage.myUser == null) {
            ColleagueCache.getInstance();
            Engage.myUser = ColleagueCache.getColleague(userId);
        }
        if (Engage.myUser == null) {
            Engage.myUser = new Colleague(userId, name);
        }
        if (phoneList != null) {
            for (int i = 0; i < phoneList.size(); i++) {
                String number = (String) ((HashMap) phoneList.get(i)).get("FN");
                String type = (String) ((HashMap) phoneList.get(i)).get("YE");
                Attribute phoneNumber = new Attribute(number, type);
                Engage.myUser.phones.add(phoneNumber);
                new StringBuilder("phoneCache ").append(phoneNumber);
            }
        }
        if (faxList != null) {
            for (int i = 0; i < faxList.size(); i++) {
                String number = (String) ((HashMap) faxList.get(i)).get("XN");
                String type = (String) ((HashMap) faxList.get(i)).get("YX");
                EmailEntry faxNumber = new EmailEntry(number, type);
                Engage.myUser.faxes.add(faxNumber);
            }
        }
        if (addressList != null) {
            for (int i = 0; i < addressList.size(); i++) {
                String street = Utility.decodeHtml((String) ((HashMap) addressList.get(i)).get("OS"));
                String type = (String) ((HashMap) addressList.get(i)).get("DP");
                Address2 address = new Address2(street, type);
                Engage.myUser.addresses.add(address);
            }
        }
        // A photo URL that is present goes through Utility.resolveUrl; an absent one stays null.
        if (photoUrl != null) {
            Engage.myUser.photoUrl = Utility.resolveUrl(photoUrl);
        } else {
            Engage.myUser.photoUrl = photoUrl;
        }
        // statusMessage is set to this fixed text on every parse, whatever the map holds.
        Engage.myUser.statusMessage = "Active from Android";
        Engage.myUser.fullName = fullName;
        Engage.myUser.followersText = followers + " Followers, ";
        Engage.myUser.followingText = following + " Following ";
        Engage.myUser.presenceText = presenceText;
        Engage.myUser.presence = (byte) presence;
        Engage.myUser.conversationId = (String) map.get("OI");
        Engage.myUser.memberType = memberType;
        Engage.myUser.department = department;
        Engage.myUser.email = email;
        Engage.myUser.branch = branch;
        Engage.myUser.website = website;
        Engage.myUser.jobTitle = jobTitle;
        Engage.myUser.extension = extension;
        Engage.myUser.isSelf = true;
        // A UT value equal to "S", ignoring case, sets Engage.isSuperUser. Nothing here clears the
        // flag for other values.
        if (map.containsKey("UT")) {
            Engage.myUser.userType = (String) map.get("UT");
            if (Engage.myUser.userType.equalsIgnoreCase("S")) {
                Engage.isSuperUser = true;
            }
        }
        // A non-blank UM becomes the mention with an "@" prefix, so "abc" gives "@abc". A blank
        // one leaves the previous mention in place.
        if (map.containsKey("UM")) {
            String mention = (String) map.get("UM");
            if (mention != null && mention.trim().length() != 0) {
                Engage.myUser.mention = "@" + mention;
            }
        }
        new StringBuilder("my user ").append(Engage.myUser);
        initPresenceStatuses(presence);
    }

    /**
     * Only seeds an empty list, so later calls never change the selection. Online is index 0 and
     * Busy index 1. Presence 4 selects Busy and sets selectedPresenceIndex to 1; any other value
     * selects Online.
     */
    private static void initPresenceStatuses(int presence) {
        if (presenceStatuses.size() == 0) {
            PresenceStatus online = new PresenceStatus("Online");
            presenceStatuses.add(online);
            PresenceStatus busy = new PresenceStatus("Busy");
            presenceStatuses.add(busy);
            if (presence == 4) {
                presenceStatuses.get(1).selected = true;
                selectedPresenceIndex = 1;
                return;
            }
            presenceStatuses.get(0).selected = true;
            selectedPresenceIndex = 0;
        }
    }

    /**
     * Acts only when userId matches the signed-in user's id ignoring case and Engage.myUser
     * exists. The presence byte and its label are stored on the user. The same label is written
     * under self_presence and, through saveLastKnownPresence, under last_known_presence_status.
     * commit writes synchronously.
     */
    public static void updateSelfPresenceStatus(String userId, int presence, Context context) {
        if (Engage.myId.equalsIgnoreCase(userId) && Engage.myUser != null) {
            Engage.myUser.presence = (byte) presence;
            Engage.myUser.presenceText = Utility.getPresenceLabel(Engage.myUser.presence);
            new StringBuilder("updateSelfPresenceStatus():: presence ").append(Engage.myUser.presence)
                    .append(" presenceString ").append(Engage.myUser.presenceText);
            SharedPreferences.Editor editor = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putString("self_presence", Engage.myUser.presenceText);
            getInstance();
            saveLastKnownPresence(editor, Engage.myUser.presenceText);
            editor.commit();
        }
    }

    /**
     * Reads the entry at index in a server list. An absent or non-numeric presence_option_id means
     * presence 2. presence_string is used as the text when present, otherwise
     * Utility.getPresenceText. Presence 2 always ends with the text Offline, so an id "x" with
     * presence_string "Away" still shows Offline.
     */
    public static void applyPresence(ArrayList list, Colleague colleague, int index) {
        boolean parsed = false;
        if (((HashMap) list.get(index)).get("presence_option_id") != null) {
            String presenceId = (String) ((HashMap) list.get(index)).get("presence_option_id");
            try {
                colleague.presence = (byte) Integer.parseInt(presenceId);
                parsed = true;
            } catch (NumberFormatException e) {
                // falls back to offline below
            }
        }
        if (!parsed) {
            colleague.presence = 2;
        }
        if (((HashMap) list.get(index)).get("presence_string") != null) {
            colleague.presenceText = (String) ((HashMap) list.get(index)).get("presence_string");
        } else {
            colleague.presenceText = Utility.getPresenceText(colleague.presence);
        }
        if (colleague.presence == 2) {
            colleague.presenceText = "Offline";
        }
    }

    /**
     * Fills ColleagueCache's directory only when it is null or empty. A non-empty directory makes
     * this return without adding anything.
     */
    private static void populateDirectory(ArrayList list) {
        ColleagueCache.getInstance();
        if (ColleagueCache.directory != null) {
            ColleagueCache.getInstance();
            if (ColleagueCache.directory.size() != 0) {
                return;
            }
        }
        for (int i = 0; i < list.size(); i++) {
            ColleagueCache.getInstance();
            ColleagueCache.addColleague((Colleague) list.get(i));
        }
    }

    /**
     * Keeps the rebuilt colleague directory as the one the screens list, each colleague in the
     * colleague cache, where the new-chat picker, colleague suggestions and share lists read them.
     */
    public static void addContactsToCache(KeyedVector<Colleague> list) {
        colleagues = list;
        cacheColleagues(list);
    }

    /** Each colleague of the list kept in the colleague cache; one already there keeps its instance. */
    private static void cacheColleagues(Vector<Colleague> list) {
        for (int i = 0; i < list.size(); i++) {
            Colleague known = ColleagueCache.getColleague(list.get(i).id);
            ColleagueCache.addToCache(known != null ? known : list.get(i));
        }
    }

    /**
     * Sorts contacts by their label, case ignored, as sortColleagues does.
     */
    public static void sortContactsByName(Vector vector) {
        // A comparator failure is logged rather than thrown, and the vector keeps whatever order
        // the sort had reached.
        try {
            Collections.sort(vector, new NameIgnoreCaseComparator(Objects.requireNonNull(getInstance())));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Takes a freshly loaded colleague list as the one the screens show, each colleague kept in
     * the colleague cache as addContactsToCache does.
     */
    public static void refreshColleagues(Vector<Colleague> vector) {
        // the list last loaded is the one a profile opened from it looks its colleague up in
        cachedColleagues = colleagues = vector;
        // colleaguesLoaded becomes true even for an empty vector.
        colleaguesLoaded = true;
        cacheColleagues(vector);
    }

    /** Leaves the signed-in user out of a list of colleagues to share with. */
    public static void filterColleagues(KeyedVector<Colleague> list) {
        // Iterating from the end keeps the indices of unvisited entries stable as entries are
        // removed, so every matching entry is dropped.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (Engage.felixId.equals(list.get(i).felixId)) {
                list.remove(i);
            }
        }
    }

    /**
     * Sorts with NameIgnoreCaseComparator, the same comparator sortContactsByName uses. A failure
     * is logged and the sort abandoned.
     */
    public static void sortColleagues(Vector<Colleague> vector) {
        try {
            Collections.sort(vector, new NameIgnoreCaseComparator(Objects.requireNonNull(getInstance())));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Sorts with ParticipantNameComparator. A failure is logged and the vector left partly sorted.
     */
    public static void sortColleaguesByPresence(Vector<Colleague> vector) {
        try {
            Collections.sort(vector, new ParticipantNameComparator(Objects.requireNonNull(getInstance())));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Sorts pickers with PickerComparator. A failure is logged.
     */
    public static void sortPickers(KeyedVector<ItemPicker> list) {
        try {
            Collections.sort(list, new PickerComparator(Objects.requireNonNull(getInstance())));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Sorts with KeyedItemDescComparator. A failure is logged.
     */
    private static void sortConversations(Vector vector) {
        try {
            Collections.sort(vector, new KeyedItemDescComparator(Objects.requireNonNull(getInstance())));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Sorts with ArchivedItemOrderComparator. A failure is logged.
     */
    public static void sortAlerts(Vector<ContactInfo> vector) {
        try {
            Collections.sort(vector, new ArchivedItemOrderComparator(Objects.requireNonNull(getInstance())));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Applies one presence payload to a colleague list. from names the user, and show holds the
     * numeric presence, which must parse or parseInt throws. A status of the literal "null" is
     * replaced by Utility.getPresenceText. A matching colleague in the vector gets the status text
     * and the presence byte.
     */
    private static void updatePresence(Vector<Colleague> vector, HashMap map, Context context) {
        String from = (String) map.get("from");
        int index = indexOfColleague(vector, from);
        String status = (String) map.get("status");
        int presence = Integer.parseInt((String) map.get("show"));
        if (status != null && status.equalsIgnoreCase("null")) {
            status = Utility.getPresenceText(presence);
        }
        if (from.equalsIgnoreCase(Engage.myId) && presence == 2 && presence == 6) {
            index = -1;
        }
        if (index != -1) {
            vector.get(index).presenceText = status;
            vector.get(index).presence = (byte) presence;
        }
        // For the signed-in user's own payload with a presence other than 2 or 6, the change is
        // also saved through updateSelfPresenceStatus. Example: show "4" from myId updates
        // Engage.myUser and both saved labels.
        if (Engage.myUser != null && Engage.myUser.id.equalsIgnoreCase(from) && presence != 2 && presence != 6) {
            updateSelfPresenceStatus(from, presence, context);
        }
    }

    /**
     * Returns the first index whose id equals colleagueId exactly, or -1. A null id gives -1.
     */
    private static int indexOfColleague(Vector<Colleague> vector, String colleagueId) {
        if (colleagueId != null) {
            for (int i = 0; i < vector.size(); i++) {
                if (vector.get(i).id.equals(colleagueId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static ServiceRequest findRequestByNumber(String number) {
        if (taskMap == null && taskMap.size() == 0) {
            return null;
        }
        // Scans requestMap's values for a number equal ignoring case. HashMap order is
        // unspecified, so when two requests share a number either may be returned.
        for (Map.Entry<String, ServiceRequest> entry : requestMap.entrySet()) {
            ServiceRequest value = entry.getValue();
            if (value.number.equalsIgnoreCase(number)) {
                return value;
            }
        }
        return null;
    }

    /**
     * A feed id already in the map is updated in place through copyFrom, keeping the stored object
     * so anything holding it sees the change. A new id stores the given object.
     */
    public static void addFeed(Announcement feed) {
        if (feedMap.containsKey(feed.id)) {
            feedMap.get(feed.id).copyFrom(feed);
            feedMap.get(feed.id);
            return;
        }
        feedMap.put(feed.id, feed);
    }

    /**
     * Merges into teamFeedMap as addFeed does, then carries on with the stored instance. For an id
     * new to feedMap, feedMap receives that same object; otherwise its fields are copied into
     * feedMap's existing object. Example: a feed f1 new to both maps ends up as one object in
     * both.
     */
    public static void addTeamFeed(Announcement feed) {
        if (teamFeedMap.containsKey(feed.id)) {
            teamFeedMap.get(feed.id).copyFrom(feed);
            feed = teamFeedMap.get(feed.id);
        } else {
            teamFeedMap.put(feed.id, feed);
        }
        if (feedMap.containsKey(feed.id)) {
            feedMap.get(feed.id).copyFrom(feed);
            feedMap.get(feed.id);
            return;
        }
        feedMap.put(feed.id, feed);
    }

    /**
     * Merges into contactMap by uniqueId. The contact joins contacts unless removedContactIds
     * holds its uniqueId, as recorded by removeInvitedContact, or contacts already holds an equal
     * entry. The given object is what gets added, not the merged map entry.
     */
    public static void addContact(ContactInfo contact) {
        if (contactMap != null && !contactMap.isEmpty() && contactMap.containsKey(contact.uniqueId)) {
            contactMap.get(contact.uniqueId).copyFrom(contact);
        } else {
            contactMap.put(contact.uniqueId, contact);
        }
        if ((removedContactIds == null || removedContactIds.size() <= 0 || !removedContactIds.contains(contact.uniqueId))
                && !contacts.contains(contact)) {
            contacts.add(contact);
        }
    }

    /**
     * Linear search by exact id. Null entries and entries without an id are skipped, and a null id
     * finds nothing.
     */
    public static Folder getConversation(String conversationId) {
        for (int i = 0; i < conversations.size(); i++) {
            Folder conversation = conversations.get(i);
            if (conversation != null && conversation.id != null && conversation.id.equals(conversationId)) {
                return conversation;
            }
        }
        return null;
    }

    // Clears all cached session data, e.g. on logout.
    public static void resetData() {
        // clearConversationMessages runs before conversations.clear, so Folder objects still held
        // elsewhere also lose their messages. Collections cleared in place are emptied for every
        // holder. Fields given new objects leave old references pointing at the old data.
        pendingMessages.clear();
        ConversationCache.reset();
        TeamCache.getInstance();
        TeamCache.clear();
        unreadConversationIds.clear();
        // With presenceStatuses emptied, initPresenceStatuses seeds it again on the next profile
        // parse.
        presenceStatuses.clear();
        channels.clear();
        conversationCount = 0;
        joinedRooms.clear();
        groups.clear();
        lastStatus = "";
        DocumentCache.itemsById.clear();
        rosterLoaded = false;
        feedState = -1;
        levelState = -1;
        teamState = -1;
        chatState = -1;
        projectState = -1;
        peopleLoaded = false;
        peopleLoading = false;
        teamsLoading = false;
        teamsEnd = false;
        teamsRefreshing = false;
        // With Engage.myUser null, the next parseMyProfile builds the user again from
        // ColleagueCache or the map.
        Engage.myUser = null;
        Engage.requestQueue.clear();
        FeatureCache.reset();
        SearchIndex.clear();
        ProjectCache.getInstance();
        ProjectCache.loaded = false;
        DirectMessagesListView.loaded = false;
        ProjectCache.myProjects = new ArrayList<>();
        ProjectCache.archivedProjects = new ArrayList<>();
        ProjectCache.followedProjects = new ArrayList<>();
        ProjectCache.publicProjects = new ArrayList<>();
        ProjectCache.privateProjects = new ArrayList<>();
        ProjectCache.searchResults = new ArrayList<>();
        ProjectCache.loadingMore = false;
        ProjectCache.pendingProjects = new ArrayList<>();
        ProjectCache.invitedProjects = new ArrayList<>();
        ProjectCache.requestedProjects = new ArrayList<>();
        ProjectCache.hiddenProjects = new ArrayList<>();
        ProjectCache.sharedProjects = new ArrayList<>();
        ProjectCache.favoriteProjects = new ArrayList<>();
        ProjectCache.suggestedProjects = new ArrayList<>();
        ProjectCache.featuredProjects = new ArrayList<>();
        ProjectCache.projectMembers.clear();
        ProjectCache.projectAdmins.clear();
        ProjectCache.projectRequests.clear();
        ProjectCache.projectCategories.clear();
        ProjectCache.resetState();
        clearConversationMessages();
        conversations.clear();
        updating = false;
        unreadChatCount = 0;
        unreadFeedCount = 0;
        unreadMessageCount = 0;
        unreadTeamCount = 0;
        unreadProjectCount = 0;
        unreadNotificationCount = 0;
        menuItems.clear();
        messagesLoaded = false;
        messagesLoading = false;
        latestMessages.clear();
        pushedMessages.clear();
        sentMessages.clear();
        moreMessagesAvailable = false;
        chatListLoading = false;
        chatListLoaded = false;
        teamsLoaded = false;
        teamsFetchState = 0;
        teamColleagues.clear();
        currentChatId = "";
        selectedContacts = new ArrayList<>();
        recentContacts = new ArrayList<>();
        ProjectCache.projectStates = new HashMap<>();
        // roomSearchResults becomes null rather than an empty list, so code reading it after a
        // reset must allow null.
        roomSearchResults = null;
        teamFeeds.clear();
        companyFeeds.clear();
        chatHistoryError = false;
        ColleagueCache.getInstance();
        ColleagueCache.clear();
        // and the teams and colleagues fetched for the pickers: the next user's are asked for anew
        ConversationCache2.clearCache();
        colleaguesCached = false;
        indexY = 0;
        selectedChatIndex = -1;
        // feedItems gets a new vector, while defaultFeed keeps its object and only loses its
        // items.
        feedItems = new Vector<>();
        defaultFeed.items.clear();
        directoryLoaded = false;
        groupsLoaded = false;
        groupsLoading = false;
        channelsLoaded = false;
        channelsLoading = false;
        roomsLoaded = false;
        feedsLoaded = false;
        feedsLoading = false;
        directoryCursor = "";
        directoryEnd = false;
        lastSyncTime = 0L;
        otherFeeds.clear();
        pickers.clear();
        customFeeds.clear();
        filesLoaded = false;
        surveysLoaded = false;
        surveysLoading = false;
        selectedSurveyIndex = -1;
        selectedFeedPosition = -1;
        surveys = new ArrayList<>();
        invitedContacts = new ArrayList<>();
        removedContactIds = new ArrayList<>();
        mentions = new Hashtable<>();
        searchText = "";
        lastPresenceId = "0";
        taskMap = new HashMap<>();
        tasks = new KeyedVector<>();
        requestMap = new HashMap<>();
        requests = new KeyedVector<>();
        searchedRequests = new KeyedVector<>();
        taskFilters = new HashMap<>();
        requestFilters = new HashMap<>();
        tasksLoaded = false;
        taskPage = 0;
        selectedTaskIndex = -1;
        tasksLoading = false;
        taskCursor = "";
        requestCursor = "";
        mediaBuckets.clear();
        mediaBucketMap.clear();
        attachmentEntries.clear();
        recentChats.clear();
        feedMap.clear();
        recentFeeds.clear();
        teamFeedMap.clear();
        selectedColleagues.clear();
        requestsEnd = false;
        requestsLoaded = false;
        requestsLoading = false;
        requestsLoading = false;
        customFields.clear();
        nameValuePairs.clear();
        selectedCategory = "";
        assignedRequests = new KeyedVector<>();
        reminders = new ArrayList<>();
        contactMap.clear();
        contacts.clear();
        BaseActivity.pendingData = null;
        seenIds.clear();
        accounts.clear();
        DraftCache.drafts.clear();
        chatTabVisible = false;
        feedsClass = FeedsList.class;
        selectedPicker = null;
        chatEntries = new ArrayList<>();
        archivedChatEntries = new ArrayList<>();
        chatEntryMap = new Hashtable<>();
        locationMap.clear();
        officeLocationMasterLite = new Hashtable<>();
        officeLocationListsLite = new ArrayList<>();
        searchOfficeLocationListsLite = new ArrayList<>();
        selectedLocation = locationMap; // the picked locations are the chips the location field holds (emptied above)
        officeLocationMaster = new HashMap<>();
        selectedLocationChips = new ArrayList<>();
        pinnedChatEntries = new ArrayList<>();
    }

    /**
     * Empties each conversation's message list but keeps the conversations. resetData calls it
     * before clearing the vector, and clearCache calls nothing else.
     */
    private static void clearConversationMessages() {
        for (int i = 0; i < conversations.size(); i++) {
            Folder conversation = conversations.get(i);
            if (conversation != null && conversation.messages != null) {
                conversation.messages.clear();
            }
        }
    }

    /**
     * Appends without a duplicate check. The pushed-message handler calls isUnreadConversation
     * first.
     */
    private static void addUnreadConversation(String conversationId) {
        unreadConversationIds.add(conversationId);
    }

    /**
     * Compares ids exactly with equals, so letter case must agree.
     */
    public static void removeUnreadConversation(String conversationId) {
        for (int i = 0; i < unreadConversationIds.size(); i++) {
            if (unreadConversationIds.get(i).equals(conversationId)) {
                unreadConversationIds.remove(i);
            }
        }
    }

    /**
     * Returns true at the first project in ProjectCache.recentProjects with hasUpdates set. An
     * empty list gives false.
     */
    private static boolean hasRecentProjectUpdates() {
        for (int i = 0; i < ProjectCache.recentProjects.size(); i++) {
            if (ProjectCache.recentProjects.get(i).hasUpdates) {
                return true;
            }
        }
        return false;
    }

    // 1 when an updated project has priority "H", 2 for any other update, 0 for none.
    private static int getMyProjectsUpdateState() {
        // Returns at the first project with updates, in list order, so only that project's
        // priority counts. Example: updated projects with priorities [L, H] give 2, and [H, L]
        // give 1.
        for (int i = 0; i < ProjectCache.myProjects.size(); i++) {
            Project project = ProjectCache.myProjects.get(i);
            if (project.hasUpdates && project.priority != null && project.priority.equals("H")) {
                return 1;
            }
            if (project.hasUpdates) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Returns true at the first followed project with hasUpdates set, otherwise false.
     */
    private static boolean hasFollowedProjectUpdates() {
        for (int i = 0; i < ProjectCache.followedProjects.size(); i++) {
            if (ProjectCache.followedProjects.get(i).hasUpdates) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares each unread id with equals and stops at the first match.
     */
    private static boolean isUnreadConversation(String conversationId) {
        for (int i = 0; i < unreadConversationIds.size(); i++) {
            if (unreadConversationIds.get(i).equals(conversationId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds a team's members from a server list. Each entry's BI value keys a Link to the
     * colleague found in ColleagueCache by FD. Unknown users are built from FD and the trimmed BN,
     * given memberType "N" and added to the cache. team.members is replaced only when the list is
     * non-null; a null list keeps the old members.
     */
    private static void parseTeamMembers(ArrayList list, TeamConversation team) {
        // Initial capacity 1, growing by 100 elements at a time.
        Vector<Link> members = new Vector<>(1, 100);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                String userId = (String) ((HashMap) list.get(i)).get("FD");
                String name = ((HashMap) list.get(i)).get("BN") != null
                        ? ((String) ((HashMap) list.get(i)).get("BN")).trim() : "";
                String memberId = (String) ((HashMap) list.get(i)).get("BI");
                String presenceValue = (String) ((HashMap) list.get(i)).get("ZV");
                ((HashMap) list.get(i)).get("ZT");
                if (presenceValue != null && presenceValue.trim().length() > 0) {
                    Integer.parseInt(presenceValue);
                }
                ColleagueCache.getInstance();
                Colleague colleague = ColleagueCache.getColleague(userId);
                if (colleague != null) {
                    members.add(new Link(memberId, colleague, ""));
                } else {
                    Colleague member = new Colleague(userId, name);
                    member.memberType = "N";
                    members.add(new Link(memberId, member, ""));
                    ColleagueCache.getInstance();
                    ColleagueCache.addColleague(member);
                }
            }
            team.members = members;
        }
    }

    /**
     * Appends without looking for an existing channel with that id. getChannel then returns the
     * first one added.
     */
    public static void addChannel(ChatChannel channel) {
        channels.add(channel);
    }

    /**
     * Returns the first channel whose id equals the given one, in insertion order, or null.
     */
    public static ChatChannel getChannel(String channelId) {
        for (int i = 0; i < channels.size(); i++) {
            ChatChannel channel = channels.get(i);
            if (channel.id.equals(channelId)) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Returns the first cached group whose id equals groupId, or null.
     */
    private static Group getCachedGroup(String groupId) {
        for (int i = 0; i < cachedGroups.size(); i++) {
            Group group = cachedGroups.get(i);
            if (group.id.equals(groupId)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Appends without a duplicate check, so getCachedGroup returns the earliest group with a given
     * id.
     */
    public static void addCachedGroup(Group group) {
        cachedGroups.add(group);
    }

    /**
     * Puts the folder at the front without the ten-entry limit that addRecentConversation keeps.
     */
    private static void insertConversation(Folder conversation) {
        conversations.insertElementAt(conversation, 0);
    }

    /**
     * Removes a project from a team's lists. The project comes from TeamConversation.projectMap,
     * else ProjectCache, and an unknown id changes nothing. Status 1 targets openProjects and
     * status 2 closedProjects. Any other status targets a throwaway empty list, so only
     * team.projects is touched. In team.projects only the first matching entry is removed.
     */
    public static void removeProject(TeamConversation team, String projectId) {
        if (team != null) {
            Project project = TeamConversation.projectMap.get(projectId);
            if (project == null) {
                ProjectCache.getInstance();
                project = ProjectCache.getProject(projectId);
            }
            if (project == null) {
                return;
            }
            ArrayList<Project> list = new ArrayList<>();
            if (project.status == 1) {
                list = team.openProjects;
            } else if (project.status == 2) {
                list = team.closedProjects;
            }
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).id.equals(projectId)) {
                    list.remove(i);
                }
            }
            for (int i = 0; i < team.projects.size(); i++) {
                if (team.projects.get(i).id.equals(projectId)) {
                    team.projects.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Returns the first group whose jid equals the given one exactly, or null.
     */
    private static Group findGroupByJid(String jid) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).jid.equals(jid)) {
                return groups.get(i);
            }
        }
        return null;
    }

    /**
     * Keeps groups and groupMap in step. A second group with the same id adds a list entry and
     * replaces the map value.
     */
    private static void addGroup(Group group) {
        groups.add(group);
        groupMap.put(group.id, group);
    }

    /**
     * Parses each map into a Group, updates groupMap and inserts a GroupTable row. groups changes
     * only after every row is written, by swapping in the parsed groups. A null list leaves groups
     * and the table untouched. Ids left out of a new list keep their groupMap entries.
     */
    private static void saveGroups(ArrayList<HashMap<String, String>> list, SQLiteDatabase database) {
        Vector<Group> parsedGroups = new Vector<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                HashMap<String, String> map = list.get(i);
                Group group = new Group(map);
                parsedGroups.add(group);
                groupMap.put(group.id, group);
                GroupTable.insert(database, group.name, group.description, group.ownerId, group.category,
                        "" + group.memberCount, "" + group.unreadCount, group.photoUrl, group.createdAt,
                        group.updatedAt, group.id, group.status);
            }
            groups.clear();
            groups.addAll(parsedGroups);
            parsedGroups.clear();
        }
    }

    /**
     * Every colleague in the vector gets presence 2 and the text Offline.
     */
    public static void markAllOffline(Vector<Colleague> vector) {
        for (int i = 0; i < vector.size(); i++) {
            Colleague colleague = vector.get(i);
            colleague.presence = 2;
            colleague.presenceText = "Offline";
        }
    }

    /**
     * In layout mode 1 the current vector is kept, and it stays null if nothing has assigned it
     * yet.
     */
    public static void resetChatRooms() {
        if (EngageApp.getLayoutMode() != 1) {
            chatRooms = new Vector<>();
        }
    }

    private static void clearChatRooms() {
        chatRooms = new Vector<>();
    }

    /**
     * Casts each member link's target to Colleague and collects them in a new vector. A null team
     * gives null rather than an empty vector.
     */
    public static Vector<Colleague> getTeamMembers(Folder team) {
        if (team != null) {
            Vector<Colleague> vector = new Vector<>();
            for (int i = 0; i < team.members.size(); i++) {
                vector.add((Colleague) team.members.get(i).target);
            }
            return vector;
        }
        return null;
    }

    // The modules of a team's tabs, in the order they show: wall, info and members for everyone,
    // files, tasks and ideas for its owner and members, chat and calendar when the team has them on.
    public static void buildTeamOptions(Context context, PageItem project) {
        // The list is cleared first, so it reflects only the last project built. Example: a
        // project the user neither owns nor belongs to, with chat on and calendar off, gives wall,
        // info, members, chat.
        selectedIds.clear();
        selectedIds.add(PrefKeys.MODULE_WALL);
        selectedIds.add(PrefKeys.MODULE_INFO);
        selectedIds.add(PrefKeys.MODULE_MEMBERS);
        if (project.isOwner || project.isMember) {
            selectedIds.add(PrefKeys.MODULE_DOCS);
            selectedIds.add(PrefKeys.MODULE_TASKS);
            selectedIds.add(PrefKeys.MODULE_IDEAS);
            // the team's wikis, which the team menu opens (ProjectDetailsView's MODULE_WIKIS row)
            selectedIds.add(PrefKeys.MODULE_WIKIS);
        }
        if (project.chatEnabled) {
            selectedIds.add(PrefKeys.MODULE_CHAT);
        }
        if (project.calendarEnabled) {
            selectedIds.add(PrefKeys.MODULE_CALENDAR);
        }
    }

    // Builds the team menu from the permissions of the team and orders it by the team's saved order.
    public static void buildTeamMenu(Context context, TeamConversation team) {
        // Picks the base menu by role. Limited conversations give the owner's or the member's
        // limited menu, and an empty one to anyone else. Otherwise the owner gets MENU_OWNER_GROUP
        // with more than one member, else MENU_OWNER_SINGLE. A member gets MENU_MEMBER_PROJECT
        // when TeamCache knows the team, else MENU_MEMBER. Anyone else gets MENU_GUEST_PROJECT
        // only for a cached team, and nothing otherwise.
        String ownerId = team.ownerId;
        boolean isMember = team.isMember;
        int[] menu = new int[0];
        if (Utility.isLimitedConversation(team)) {
            if (ownerId != null && ownerId.equals(Engage.myId)) {
                menu = PrefKeys.MENU_LIMITED_OWNER;
            } else if (isMember) {
                menu = PrefKeys.MENU_LIMITED_MEMBER;
            }
        } else if (ownerId != null && ownerId.equals(Engage.myId)) {
            if (team.members.size() > 1) {
                menu = PrefKeys.MENU_OWNER_GROUP;
            } else {
                menu = PrefKeys.MENU_OWNER_SINGLE;
            }
        } else if (isMember) {
            TeamCache.getInstance();
            if (TeamCache.getTeam(team.id) != null) {
                menu = PrefKeys.MENU_MEMBER_PROJECT;
            } else {
                menu = PrefKeys.MENU_MEMBER;
            }
        } else {
            TeamCache.getInstance();
            if (TeamCache.getTeam(team.id) != null) {
                menu = PrefKeys.MENU_GUEST_PROJECT;
            }
        }
        actionIds = new Vector<>();
        int length = menu.length;
        for (int i = 0; i < length; i++) {
            int item = menu[i];
            // Drops items the team does not allow. Invite needs canInvite. Join is hidden for team
            // types 2 and 3, and for type 1 unless the team is open. Post and chat are hidden when
            // archived. Feeds, files and tasks need their flags. Share needs canShare and, when
            // Engage.restrictedSharing is on, moderator rights. Wiki and edit need canManage.
            if ((item != PrefKeys.ITEM_INVITE || team.canInvite) && (item != PrefKeys.ITEM_JOIN || team.teamType != 2)
                    && (item != PrefKeys.ITEM_JOIN || team.teamType != 1 || team.isOpenTeam)
                    && (!team.isArchived || item != PrefKeys.ITEM_POST && item != PrefKeys.ITEM_CHAT)
                    && (item != PrefKeys.ITEM_JOIN || team.teamType != 3) && (item != PrefKeys.ITEM_FEEDS || team.hasFeeds)
                    && (item != PrefKeys.ITEM_FILES || team.hasFiles) && (item != PrefKeys.ITEM_TASKS || team.hasTasks)
                    && (item != PrefKeys.ITEM_SHARE || team.canShare && (!Engage.restrictedSharing || team.isModerator))
                    && (item != PrefKeys.ITEM_WIKI && item != PrefKeys.ITEM_EDIT || team.canManage)) {
                // The settings item passes this second stage unconditionally. Events, polls and
                // ideas need their team flags, and polls also need FeatureCache.pollsEnabled.
                if (item == PrefKeys.ITEM_SETTINGS) {
                    actionIds.add(Integer.valueOf(item));
                } else if ((item != PrefKeys.ITEM_EVENTS || team.hasEvents)
                        && (item != PrefKeys.ITEM_POLLS || FeatureCache.pollsEnabled && team.hasPolls)
                        && (item != PrefKeys.ITEM_IDEAS || team.hasIdeas)) {
                    actionIds.add(Integer.valueOf(item));
                }
            }
        }
        // An empty menuOrder is filled with the titles of DEFAULT_MENU_ORDER and kept on the team,
        // so later builds reuse it.
        if (team.menuOrder.size() == 0) {
            for (int id : PrefKeys.DEFAULT_MENU_ORDER) {
                team.menuOrder.add(Utility.getString(context, id));
            }
        }
        // Orders items by title. For each title in menuOrder, the first remaining item whose
        // string matches moves to orderedActionIds. Items whose titles are not in menuOrder stay
        // in actionIds and never reach orderedActionIds. Example: menuOrder [Feeds, Files] with
        // items [Files, Settings, Feeds] gives [Feeds, Files] and leaves [Settings].
        if (team.menuOrder.size() > 0 && team.menuOrder != null) {
            orderedActionIds.clear();
            for (int i = 0; i < team.menuOrder.size(); i++) {
                for (int j = 0; j < actionIds.size(); j++) {
                    String title = Utility.getString(context, actionIds.get(j).intValue());
                    if (team.menuOrder.get(i).equals(title)) {
                        orderedActionIds.add(actionIds.get(j));
                        actionIds.remove(j);
                        break;
                    }
                }
            }
        }
        String defaultTitle = "";
        // Without a saved default, feeds win over files, and the choice is written to
        // team.defaultTab. With a saved one, only the feeds and wiki tabs produce a title. No
        // title means index 0.
        if (!team.defaultTabSet) {
            if (team.hasFeeds) {
                defaultTitle = Utility.getString(context, PrefKeys.ITEM_FEEDS);
                team.defaultTab = PrefKeys.TAB_FEEDS;
            } else if (team.hasFiles) {
                defaultTitle = Utility.getString(context, PrefKeys.ITEM_FILES);
                team.defaultTab = PrefKeys.TAB_FILES;
            }
        } else if (team.defaultTab != null) {
            if (team.defaultTab.equals(PrefKeys.TAB_FEEDS)) {
                defaultTitle = Utility.getString(context, PrefKeys.ITEM_FEEDS);
            } else if (team.defaultTab.equals(PrefKeys.TAB_WIKI)) {
                defaultTitle = Utility.getString(context, PrefKeys.ITEM_WIKI);
            }
        }
        // The index is the position of the default title in the ordered menu. When the title is
        // absent, -1 becomes 0, but any other earlier index is kept.
        if (defaultTitle != null && !defaultTitle.isEmpty()) {
            for (int i = 0; i < orderedActionIds.size(); i++) {
                if (Utility.getString(context, orderedActionIds.get(i).intValue()).equals(defaultTitle)) {
                    team.defaultTabIndex = i;
                    break;
                }
            }
            if (team.defaultTabIndex == -1) {
                team.defaultTabIndex = 0;
            }
        } else {
            team.defaultTabIndex = 0;
        }
        // Team type 4 gets an empty ordered menu, after defaultTabIndex was already computed from
        // the full list.
        if (team.teamType == 4) {
            orderedActionIds.clear();
        }
        // Called once orderedActionIds and the default tab are final.
        Utility.refreshTeamMenu(context);
    }

    /**
     * Variant of buildTeamMenu with no limited-conversation branch and fewer item rules: no share,
     * wiki, edit, events, polls or ideas checks. Titles come from resources, and LEGACY_MENU_ORDER
     * is the default order.
     */
    private static void buildLegacyTeamMenu(Context context, TeamConversation team) {
        String ownerId = team.ownerId;
        boolean isMember = team.isMember;
        int[] menu = new int[0];
        if (ownerId != null && ownerId.equals(Engage.myId)) {
            if (team.members.size() > 1) {
                menu = PrefKeys.LEGACY_MENU_OWNER_GROUP;
            } else {
                menu = PrefKeys.LEGACY_MENU_OWNER_SINGLE;
            }
        } else if (isMember) {
            TeamCache.getInstance();
            if (TeamCache.getTeam(team.id) != null) {
                menu = PrefKeys.LEGACY_MENU_MEMBER_PROJECT;
            } else {
                menu = PrefKeys.LEGACY_MENU_MEMBER;
            }
        } else {
            TeamCache.getInstance();
            if (TeamCache.getTeam(team.id) != null) {
                menu = PrefKeys.LEGACY_MENU_GUEST_PROJECT;
            }
        }
        actionIds = new Vector<>();
        int length = menu.length;
        for (int i = 0; i < length; i++) {
            int item = menu[i];
            if ((item != PrefKeys.ITEM_INVITE || team.canInvite) && (item != PrefKeys.ITEM_JOIN || team.teamType != 2)
                    && (item != PrefKeys.ITEM_JOIN || team.teamType != 1 || team.isOpenTeam)
                    && (!team.isArchived || item != PrefKeys.ITEM_POST && item != PrefKeys.ITEM_CHAT)
                    && (item != PrefKeys.ITEM_JOIN || team.teamType != 3) && (item != PrefKeys.ITEM_FEEDS || team.hasFeeds)
                    && (item != PrefKeys.ITEM_FILES || team.hasFiles) && (item != PrefKeys.ITEM_TASKS || team.hasTasks)) {
                actionIds.add(Integer.valueOf(item));
            }
        }
        if (team.menuOrder.size() == 0) {
            for (int id : PrefKeys.LEGACY_MENU_ORDER) {
                team.menuOrder.add(context.getResources().getString(id));
            }
        }
        if (team.menuOrder.size() > 0 && team.menuOrder != null) {
            orderedActionIds.clear();
            for (int i = 0; i < team.menuOrder.size(); i++) {
                for (int j = 0; j < actionIds.size(); j++) {
                    String title = context.getResources().getString(actionIds.get(j).intValue());
                    if (team.menuOrder.get(i).equals(title)) {
                        orderedActionIds.add(actionIds.get(j));
                        actionIds.remove(j);
                        break;
                    }
                    // Without manage rights, the settings title is removed from actionIds while
                    // the items are compared.
                    if (!team.canManage && title.equals(context.getResources().getString(PrefKeys.ITEM_SETTINGS))) {
                        actionIds.remove(j);
                    }
                }
            }
            // Unlike buildTeamMenu, unmatched items are appended after the ordered ones, and
            // actionIds is reset to mirror the final order. Example: order [Feeds] with items
            // [Files, Feeds] gives [Feeds, Files].
            orderedActionIds.addAll(actionIds);
            actionIds.clear();
            actionIds.addAll(orderedActionIds);
        }
    }

    /**
     * Returns the first joined room whose jid equals the given one exactly, or null.
     */
    private static ChatRoom findJoinedRoom(String jid) {
        for (int i = 0; i < joinedRooms.size(); i++) {
            ChatRoom room = joinedRooms.get(i);
            if (room.jid.equals(jid)) {
                return room;
            }
        }
        return null;
    }

    /**
     * Returns the first room in chatRooms whose type is 3, or null.
     */
    public static ChatRoom findActiveRoom() {
        for (int i = 0; i < chatRooms.size(); i++) {
            ChatRoom room = chatRooms.get(i);
            if (room.type == 3) {
                return room;
            }
        }
        return null;
    }

    // Marks the states affected by a failed request with 3 and notifies the listeners.
    public static void handleRequestError(int requestCode) {
        // Request code 14 marks chat history as failed without calling a listener. Codes 31 and 55
        // set feedState to 3 and notify progressListener. Code 24 does the same and also sets
        // levelState to 3 and notifies levelListener. Any other code changes nothing.
        if (requestCode == 14) {
            chatState = 3;
            chatHistoryError = true;
            return;
        }
        if (requestCode != 31 && requestCode != 55) {
            if (requestCode == 24) {
                feedState = 3;
                if (progressListener != null) {
                    progressListener.setProgress(3);
                }
                levelState = 3;
                if (levelListener != null) {
                    levelListener.onLevel(3);
                }
            }
        } else {
            feedState = 3;
            if (progressListener != null) {
                progressListener.setProgress(3);
            }
        }
    }

    /**
     * Removes only the first conversation with the id, comparing ids exactly.
     */
    private static void removeConversation(String conversationId) {
        for (int i = 0; i < conversations.size(); i++) {
            if (conversations.get(i).id.equals(conversationId)) {
                conversations.remove(i);
                return;
            }
        }
    }

    /**
     * Clears the team's members, then rebuilds ColleagueCache.teamMembers from a snapshot taken
     * with toArray. Colleagues with memberType "N" are dropped unless they are the signed-in user.
     * The snapshot is what allows the cache list to be cleared before re-adding.
     */
    private static void removeTeamMembers(TeamConversation team) {
        if (team != null) {
            team.members.clear();
            ColleagueCache.getInstance();
            Object[] members = ColleagueCache.teamMembers.toArray();
            ColleagueCache.getInstance();
            ColleagueCache.teamMembers.clear();
            int length = members.length;
            for (int i = 0; i < length; i++) {
                Colleague colleague = (Colleague) members[i];
                if (colleague != null && colleague.memberType != null && colleague.memberType.equals("N")
                        && !colleague.isSelf) {
                    new StringBuilder("removeTeamMembers :: removed ").append(colleague);
                } else {
                    ColleagueCache.getInstance();
                    ColleagueCache.addTeamMember(colleague);
                }
            }
        }
    }

    /**
     * Parses member detail maps into Links appended to team.members, without clearing it first.
     * Each entry's id, made text with "", and its decoded, trimmed name form a Colleague whose
     * memberType is null. A cached colleague with that id is updated from it; otherwise the parsed
     * one joins the directory. Links are keyed by user id.
     */
    private static void parseTeamMemberDetails(ArrayList list, TeamConversation team) {
        for (int i = 0; i < list.size(); i++) {
            String userId = "" + ((HashMap) list.get(i)).get("id");
            String name = Utility.decodeHtml((String) ((HashMap) list.get(i)).get("name")).trim();
            ColleagueCache.getInstance();
            Colleague colleague = ColleagueCache.getColleague(userId);
            Colleague parsed = new Colleague(userId, name);
            parsed.memberType = null;
            parsed.photoUrl = (String) ((HashMap) list.get(i)).get("photo");
            if (parsed.photoUrl != null) {
                parsed.photoUrl = Utility.resolveUrl(parsed.photoUrl);
            }
            parsed.email = (String) ((HashMap) list.get(i)).get("email");
            parsed.userType = (String) ((HashMap) list.get(i)).get("user_type");
            parsed.mention = "@" + ((HashMap) list.get(i)).get("user_mention");
            // human_mention falls back to user_mention when it is absent or the literal "null".
            parsed.humanMention = (String) ((HashMap) list.get(i)).get("human_mention");
            if (parsed.humanMention == null || parsed.humanMention.equals("null")) {
                parsed.humanMention = (String) ((HashMap) list.get(i)).get("user_mention");
            }
            if (name != null) {
                parsed.name = name;
            } else {
                parsed.name = "";
            }
            String presenceText = "Offline";
            String presenceId = (String) ((HashMap) list.get(i)).get("presence_option_id");
            // presence stays 1 when presence_option_id is absent or not a number, since parseInt
            // of null also throws NumberFormatException.
            int presence = 1;
            try {
                presence = Integer.parseInt(presenceId);
            } catch (NumberFormatException e) {
                // keeps the default presence
            }
            // presence_string wins over the code table. Without it, codes 2 to 6 map to Offline,
            // Online, Busy, Invisible and Idle, 1 maps to an empty text, and other codes keep
            // Offline. Presence 2 is then forced to Offline regardless of presence_string.
            if (((HashMap) list.get(i)).get("presence_string") != null) {
                presenceText = (String) ((HashMap) list.get(i)).get("presence_string");
            } else if (presence == 2) {
                presenceText = "Offline";
            } else if (presence == 3) {
                presenceText = "Online";
            } else if (presence == 4) {
                presenceText = "Busy";
            } else if (presence == 5) {
                presenceText = "Invisible";
            } else if (presence == 6) {
                presenceText = "Idle";
            } else if (presence == 1) {
                presenceText = "";
            }
            parsed.presence = (byte) presence;
            parsed.presenceText = presenceText;
            if (parsed.presence == 2) {
                parsed.presenceText = "Offline";
            }
            // photoKey is derived only when there is a non-empty photo URL.
            if (parsed.photoUrl != null && parsed.photoUrl.length() > 0) {
                parsed.photoKey = Utility.getPhotoKey(parsed.photoUrl);
            }
            // colleague.update copies the parsed values into the cached object, so existing
            // references see them. An unknown id joins ColleagueCache's directory.
            if (colleague == null) {
                ColleagueCache.getInstance();
                ColleagueCache.addToDirectory(parsed);
                colleague = parsed;
            } else {
                colleague.update(parsed);
            }
            if (colleague.mention != null && colleague.humanMention != null && colleague.mention.length() > 0
                    && colleague.humanMention.length() > 0 && mentions != null && !mentions.contains(colleague.mention)) {
                UiUtils.addMention(colleague.mention, colleague.humanMention, colleague.id, true);
            }
            Link participant = new Link(userId, colleague, "");
            team.members.add(participant);
        }
    }

    /**
     * Returns the first entry for the sender, compared exactly. latestMessages keeps one entry per
     * sender.
     */
    private static ChatMessage findLatestMessage(String senderId) {
        int size = latestMessages.size();
        for (int i = 0; i < size; i++) {
            if (latestMessages.get(i).senderId.equals(senderId)) {
                return latestMessages.get(i);
            }
        }
        return null;
    }

    /**
     * Removes the sender's entry and puts the new message at the same index, so the order of
     * senders is unchanged. When the sender has no entry the message is not added, which is why
     * callers test findLatestMessage first.
     */
    private static void replaceLatestMessage(ChatMessage message) {
        String senderId = message.senderId;
        int size = latestMessages.size();
        int index = 0;
        while (true) {
            if (index >= size) {
                index = -1;
                break;
            }
            if (latestMessages.get(index).senderId.equals(senderId)) {
                latestMessages.remove(index);
                break;
            }
            index++;
        }
        if (index != -1) {
            latestMessages.add(index, message);
        }
    }

    /**
     * Returns the index the sender's entry had, or -1.
     */
    private static int removeLatestMessage(String senderId) {
        int size = latestMessages.size();
        for (int i = 0; i < size; i++) {
            if (latestMessages.get(i).senderId.equals(senderId)) {
                latestMessages.remove(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Same entry parsing as parseTeamMemberDetails, except memberType is "N" and results go to
     * teamColleagues. A colleague already cached keeps its own presence, labelled by
     * Utility.getPresenceLabel, and is not updated; the cached object is what gets appended. Only
     * unknown ids take presence from the response and join the directory.
     */
    private static void parseColleagues(ArrayList list) {
        for (int i = 0; i < list.size(); i++) {
            String userId = "" + ((HashMap) list.get(i)).get("id");
            String name = Utility.decodeHtml((String) ((HashMap) list.get(i)).get("name")).trim();
            ColleagueCache.getInstance();
            Colleague colleague = ColleagueCache.getColleague(userId);
            Colleague parsed = new Colleague(userId, name);
            parsed.memberType = "N";
            parsed.photoUrl = (String) ((HashMap) list.get(i)).get("photo");
            if (parsed.photoUrl != null) {
                parsed.photoUrl = Utility.resolveUrl(parsed.photoUrl);
            }
            parsed.email = (String) ((HashMap) list.get(i)).get("email");
            parsed.userType = (String) ((HashMap) list.get(i)).get("user_type");
            parsed.mention = "@" + ((HashMap) list.get(i)).get("user_mention");
            parsed.humanMention = (String) ((HashMap) list.get(i)).get("human_mention");
            if (parsed.humanMention == null || parsed.humanMention.equals("null")) {
                parsed.humanMention = (String) ((HashMap) list.get(i)).get("user_mention");
            }
            if (name != null) {
                parsed.name = name;
            } else {
                parsed.name = "";
            }
            String presenceText = "Offline";
            String presenceId = (String) ((HashMap) list.get(i)).get("presence_option_id");
            int presence = 1;
            try {
                presence = Integer.parseInt(presenceId);
            } catch (NumberFormatException e) {
                // keeps the default presence
            }
            if (((HashMap) list.get(i)).get("presence_string") != null) {
                presenceText = (String) ((HashMap) list.get(i)).get("presence_string");
            } else if (presence == 2) {
                presenceText = "Offline";
            } else if (presence == 3) {
                presenceText = "Online";
            } else if (presence == 4) {
                presenceText = "Busy";
            } else if (presence == 5) {
                presenceText = "Invisible";
            } else if (presence == 6) {
                presenceText = "Idle";
            } else if (presence == 1) {
                presenceText = "";
            }
            // Example: a cached colleague at presence 4 in a response that says 2 gives a parsed
            // copy at 4, so the response's presence does not apply to known people.
            if (colleague == null) {
                parsed.presence = (byte) presence;
                parsed.presenceText = presenceText;
            } else {
                parsed.presence = colleague.presence;
                parsed.presenceText = Utility.getPresenceLabel(colleague.presence);
            }
            if (parsed.presence == 2) {
                parsed.presenceText = "Offline";
            }
            // Unlike parseTeamMemberDetails, photoKey is computed even when photoUrl is null.
            parsed.photoKey = Utility.getPhotoKey(parsed.photoUrl);
            if (colleague == null) {
                ColleagueCache.getInstance();
                ColleagueCache.addToDirectory(parsed);
                colleague = parsed;
            }
            if (colleague.mention != null && colleague.humanMention != null && colleague.mention.length() > 0
                    && colleague.humanMention.length() > 0 && mentions != null && !mentions.contains(colleague.mention)) {
                UiUtils.addMention(colleague.mention, colleague.humanMention, colleague.id, true);
            }
            Link participant = new Link(userId, colleague, "");
            teamColleagues.add((Colleague) participant.target);
        }
    }

    /**
     * Same parsing and caching as parseColleagues, but the colleagues are returned in a new list,
     * in response order, instead of being appended to teamColleagues.
     */
    private static ArrayList<Colleague> parseColleagueList(ArrayList list) {
        ArrayList<Colleague> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String userId = "" + ((HashMap) list.get(i)).get("id");
            String name = Utility.decodeHtml((String) ((HashMap) list.get(i)).get("name")).trim();
            ColleagueCache.getInstance();
            Colleague colleague = ColleagueCache.getColleague(userId);
            Colleague parsed = new Colleague(userId, name);
            parsed.memberType = "N";
            parsed.photoUrl = (String) ((HashMap) list.get(i)).get("photo");
            if (parsed.photoUrl != null) {
                parsed.photoUrl = Utility.resolveUrl(parsed.photoUrl);
            }
            parsed.email = (String) ((HashMap) list.get(i)).get("email");
            parsed.userType = (String) ((HashMap) list.get(i)).get("user_type");
            parsed.mention = "@" + ((HashMap) list.get(i)).get("user_mention");
            parsed.humanMention = (String) ((HashMap) list.get(i)).get("human_mention");
            if (parsed.humanMention == null || parsed.humanMention.equals("null")) {
                parsed.humanMention = (String) ((HashMap) list.get(i)).get("user_mention");
            }
            if (name != null) {
                parsed.name = name;
            } else {
                parsed.name = "";
            }
            String presenceText = "Offline";
            String presenceId = (String) ((HashMap) list.get(i)).get("presence_option_id");
            int presence = 1;
            try {
                presence = Integer.parseInt(presenceId);
            } catch (NumberFormatException e) {
                // keeps the default presence
            }
            if (((HashMap) list.get(i)).get("presence_string") != null) {
                presenceText = (String) ((HashMap) list.get(i)).get("presence_string");
            } else if (presence == 2) {
                presenceText = "Offline";
            } else if (presence == 3) {
                presenceText = "Online";
            } else if (presence == 4) {
                presenceText = "Busy";
            } else if (presence == 5) {
                presenceText = "Invisible";
            } else if (presence == 6) {
                presenceText = "Idle";
            } else if (presence == 1) {
                presenceText = "";
            }
            if (colleague == null) {
                parsed.presence = (byte) presence;
                parsed.presenceText = presenceText;
            } else {
                parsed.presence = colleague.presence;
                parsed.presenceText = Utility.getPresenceLabel(colleague.presence);
            }
            if (parsed.presence == 2) {
                parsed.presenceText = "Offline";
            }
            parsed.photoKey = Utility.getPhotoKey(parsed.photoUrl);
            if (colleague == null) {
                ColleagueCache.getInstance();
                ColleagueCache.addToDirectory(parsed);
                colleague = parsed;
            }
            if (colleague.mention != null && colleague.humanMention != null && colleague.mention.length() > 0
                    && colleague.humanMention.length() > 0 && mentions != null && !mentions.contains(colleague.mention)) {
                UiUtils.addMention(colleague.mention, colleague.humanMention, colleague.id, true);
            }
            result.add((Colleague) new Link(userId, colleague, "").target);
        }
        return result;
    }

    /**
     * Lighter parse with no user type, mentions or response presence. A cached colleague lends its
     * presence, while a new one keeps the presence its Colleague constructor set; presence 2 from
     * either source shows Offline. Cached colleagues are not updated, and results go to
     * teamColleagues.
     */
    private static void parseBasicColleagues(ArrayList list) {
        for (int i = 0; i < list.size(); i++) {
            String userId = "" + ((HashMap) list.get(i)).get("id");
            String name = Utility.decodeHtml((String) ((HashMap) list.get(i)).get("name")).trim();
            ColleagueCache.getInstance();
            Colleague colleague = ColleagueCache.getColleague(userId);
            Colleague parsed = new Colleague(userId, name);
            parsed.memberType = "N";
            parsed.photoUrl = (String) ((HashMap) list.get(i)).get("photo");
            if (parsed.photoUrl != null) {
                parsed.photoUrl = Utility.resolveUrl(parsed.photoUrl);
            }
            parsed.email = (String) ((HashMap) list.get(i)).get("email");
            if (name != null) {
                parsed.name = name;
            } else {
                parsed.name = "";
            }
            if (colleague != null) {
                parsed.presence = colleague.presence;
                parsed.presenceText = Utility.getPresenceLabel(colleague.presence);
            }
            if (parsed.presence == 2) {
                parsed.presenceText = "Offline";
            }
            parsed.photoKey = Utility.getPhotoKey(parsed.photoUrl);
            if (colleague == null) {
                ColleagueCache.getInstance();
                ColleagueCache.addToDirectory(parsed);
                colleague = parsed;
            }
            Link participant = new Link(userId, colleague, "");
            teamColleagues.add((Colleague) participant.target);
        }
    }

    public static String resolveFelixId(String mention, Vector<Colleague> vector) {
        for (int i = 0; i < vector.size(); i++) {
            if (vector.get(i) != null && vector.get(i).mention != null && vector.get(i).mention.equals(mention)) {
                return vector.get(i).felixId;
            }
        }
        return null;
    }

    /**
     * Same search as resolveFelixId, but returns the colleague's id.
     */
    public static String findIdByMention(String mention, Vector<Colleague> vector) {
        for (int i = 0; i < vector.size(); i++) {
            if (vector != null && vector.get(i) != null && vector.get(i).mention != null
                    && vector.get(i).mention.equals(mention)) {
                return vector.get(i).id;
            }
        }
        return null;
    }

    /**
     * Inserts at the front only when the list holds no equal contact.
     */
    public static void addContactToList(ContactInfo contact, ArrayList<ContactInfo> list) {
        if (!list.contains(contact)) {
            list.add(0, contact);
        }
    }

    /**
     * Appends only when no equal contact is already selected.
     */
    public static void selectContact(ContactInfo contact) {
        if (!selectedContacts.contains(contact)) {
            selectedContacts.add(contact);
        }
    }

    /**
     * Removes the first selected contact equal to the given one.
     */
    public static void deselectContact(ContactInfo contact) {
        int size = selectedContacts.size();
        for (int i = 0; i < size; i++) {
            if (selectedContacts.get(i).equals(contact)) {
                selectedContacts.remove(i);
                return;
            }
        }
    }

    /**
     * Removing an invited contact also records its uniqueId in removedContactIds, so a later
     * addContact with that id does not put it back into contacts. The contact is removed from
     * contacts here as well.
     */
    public static void removeInvitedContact(ContactInfo contact) {
        int size = invitedContacts.size();
        for (int i = 0; i < size; i++) {
            ContactInfo invited = invitedContacts.get(i);
            if (invited.equals(contact)) {
                removedContactIds.add(invited.uniqueId);
                invitedContacts.remove(i);
                contacts.remove(invited);
                return;
            }
        }
    }

    /**
     * Works like deselectContact but matches by uniqueId.
     */
    private static void deselectContactByKey(String key) {
        int size = selectedContacts.size();
        for (int i = 0; i < size; i++) {
            if (selectedContacts.get(i).uniqueId.equals(key)) {
                selectedContacts.remove(i);
                return;
            }
        }
    }

    private static void clearSelectedContacts() {
        selectedContacts.clear();
    }

    /**
     * Inserts at the front, skipping a contact already present; addRecentContact appends instead.
     */
    public static void addRecentContactFirst(ContactInfo contact) {
        if (!recentContacts.contains(contact)) {
            recentContacts.add(0, contact);
        }
    }

    public static void addRecentContact(ContactInfo contact) {
        if (!recentContacts.contains(contact)) {
            recentContacts.add(contact);
        }
    }

    /**
     * Removes the first recent contact with the same uniqueId, whether or not equals would match.
     */
    private static void removeRecentContact(ContactInfo contact) {
        int size = recentContacts.size();
        for (int i = 0; i < size; i++) {
            if (recentContacts.get(i).uniqueId.equals(contact.uniqueId)) {
                recentContacts.remove(i);
                return;
            }
        }
    }

    private static void removeRecentContactByKey(String key) {
        int size = recentContacts.size();
        for (int i = 0; i < size; i++) {
            if (recentContacts.get(i).uniqueId.equals(key)) {
                recentContacts.remove(i);
                return;
            }
        }
    }

    private static void clearRecentContacts() {
        recentContacts.clear();
    }

    /**
     * Only puts the value. The caller owns the editor and must commit or apply it.
     */
    public static void saveLastKnownPresence(SharedPreferences.Editor editor, String presenceText) {
        editor.putString("last_known_presence_status", presenceText);
    }

    /**
     * Each listener setter fills one static slot, replacing any earlier listener. Each clear sets
     * its slot to null, whoever registered.
     */
    public static void setFilterTextChangeListener(OnFilterTextChange listener) {
        ChatDataManager.locationFilterListener = listener;
    }

    public static void clearFilterTextChangeListener() {
        locationFilterListener = null;
    }

    public static void setStatusListener(StatusListener listener) {
        ChatDataManager.statusListener = listener;
    }

    public static void clearStatusListener() {
        statusListener = null;
    }

    public static void setSelectListener(SelectListener listener) {
        ChatDataManager.selectListener = listener;
    }

    public static void clearSelectListener() {
        selectListener = null;
    }

    public static void setReadyListener(ReadyListener listener) {
        ChatDataManager.readyListener = listener;
    }

    public static void clearReadyListener() {
        readyListener = null;
    }

    public static void setLevelListener(LevelListener listener) {
        ChatDataManager.levelListener = listener;
    }

    public static void clearLevelListener() {
        levelListener = null;
    }

    /**
     * Matches email ignoring case; entries with no email are skipped.
     */
    private static Colleague findColleagueByEmail(Vector<Colleague> vector, String email) {
        for (int i = 0; i < vector.size(); i++) {
            if (vector != null && vector.get(i) != null && vector.get(i).email != null
                    && vector.get(i).email.equalsIgnoreCase(email)) {
                return vector.get(i);
            }
        }
        return null;
    }

    /**
     * Removes the first colleague whose email matches ignoring case.
     */
    private static void removeColleagueByEmail(Vector<Colleague> vector, String email) {
        for (int i = 0; i < vector.size(); i++) {
            if (vector != null && vector.get(i) != null && vector.get(i).email.equalsIgnoreCase(email)) {
                vector.remove(i);
                return;
            }
        }
    }

    public static void setProfileListener(ProfileListener listener) {
        ChatDataManager.profileListener = listener;
    }

    public static void clearProfileListener() {
        profileListener = null;
    }

    /**
     * setColleagueUpdateListener and registerColleagueListener fill the same cpoHandler slot, and
     * both clear methods empty it.
     */
    public static void setColleagueUpdateListener(OnColleagueUpdateListener listener) {
        ChatDataManager.cpoHandler = listener;
    }

    public static void clearColleagueUpdateListener() {
        cpoHandler = null;
    }

    public static void registerColleagueListener(OnColleagueUpdateListener listener) {
        setColleagueUpdateListener(listener);
    }

    public static void clearColleagueListener() {
        clearColleagueUpdateListener();
    }

    /**
     * Sorts with ListEntryComparator. A failure is logged.
     */
    public static void sortListEntries(ArrayList<ListEntry> list) {
        try {
            Collections.sort(list, new ListEntryComparator(Objects.requireNonNull(getInstance())));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * The size defaults to 150.
     */
    public static TextDrawable getAvatar(Context context, Colleague colleague) {
        return getAvatar(context, colleague, 150);
    }

    /**
     * avatarColor is chosen once and stored on the colleague, so its placeholder keeps one colour.
     * The text size is size / 2.5, which gives 60.0 for 150. The initial comes from displayName
     * through Utility.getInitial.
     */
    public static TextDrawable getAvatar(Context context, Colleague colleague, int size) {
        if (colleague.avatarColor == 0) {
            colleague.avatarColor = UiUtils.randomColor();
        }
        double textSize = size / 2.5;
        return TextDrawable.createSized(context, Utility.getInitial(colleague.displayName), textSize, colleague.avatarColor, size);
    }

    public static TextDrawable getAvatar(Context context, String text) {
        return getAvatar(context, text, 150);
    }

    /**
     * Draws the first character of the uppercased text, or nothing for an empty string. The colour
     * is random on each call and not stored, so the same text can get different colours.
     */
    public static TextDrawable getAvatar(Context context, String text, int size) {
        return TextDrawable.createSized(context, !text.isEmpty() ? String.valueOf(text.toUpperCase().charAt(0)) : "",
                size / 2.5, UiUtils.randomColor(), size);
    }

    public static TextDrawable getAvatar(Context context, Conversation conversation) {
        return getAvatar(context, conversation, 150);
    }

    /**
     * Stores a random colour on first use and writes "Unknown" into an empty displayName, so the
     * model itself changes. Uses TextDrawable.create, which takes no size.
     */
    public static TextDrawable getDefaultAvatar(Context context, Colleague colleague) {
        if (colleague.avatarColor == 0) {
            colleague.avatarColor = UiUtils.randomColor();
        }
        if (colleague.displayName == null || colleague.displayName.isEmpty()) {
            colleague.displayName = "Unknown";
        }
        return TextDrawable.create(context, Utility.getInitial(colleague.displayName), colleague.avatarColor);
    }

    /**
     * Same colour rule as the colleague overload. An empty name is replaced by "Unknown" on the
     * conversation itself, and the first uppercased character is drawn, so "team" gives T.
     */
    public static TextDrawable getAvatar(Context context, Conversation conversation, int size) {
        if (conversation.avatarColor == 0) {
            conversation.avatarColor = UiUtils.randomColor();
        }
        if (conversation.name == null || conversation.name.isEmpty()) {
            conversation.name = "Unknown";
        }
        double textSize = size / 2.5;
        return TextDrawable.createSized(context, String.valueOf(conversation.name.toUpperCase().charAt(0)), textSize,
                conversation.avatarColor, size);
    }

    /* The lists' placeholders while a photo loads: the initial on the person's or the chat's colour. */
    public static TextDrawable avatarForContact(Context context, Colleague colleague) {
        // The Colleague and Conversation overloads keep a stored colour. The Contact, String and
        // Folder overloads go through getAvatar(Context, String) and get a new random colour each
        // time.
        return getAvatar(context, colleague);
    }

    public static TextDrawable avatarForContact(Context context, Contact contact) {
        // Utility.getInitial takes the initial first, and getAvatar then draws that text's first
        // character.
        return getAvatar(context, Utility.getInitial(contact.displayName()));
    }

    public static TextDrawable avatarForContact(Context context, String name) {
        return getAvatar(context, name);
    }

    public static TextDrawable avatarForContactDefault(Context context, Colleague colleague) {
        return getDefaultAvatar(context, colleague);
    }

    public static TextDrawable avatarForContactDefault(Context context, Contact contact) {
        return getAvatar(context, Utility.getInitial(contact.displayName()));
    }

    public static TextDrawable avatarForContactSized(Context context, Colleague colleague, int size) {
        return getAvatar(context, colleague, size);
    }

    public static TextDrawable avatarForContactSized(Context context, Contact contact, int size) {
        return getAvatar(context, Utility.getInitial(contact.displayName()), size);
    }

    public static TextDrawable avatarForConversation(Context context, Folder folder) {
        return getAvatar(context, Utility.getInitial(folder.displayName()));
    }

    public static TextDrawable avatarForConversationSized(Context context, Conversation conversation, int size) {
        return getAvatar(context, conversation, size);
    }

    public static TextDrawable avatarForConversationSized(Context context, Folder folder, int size) {
        return getAvatar(context, Utility.getInitial(folder.displayName()), size);
    }

    public static TextDrawable avatarForInitial(Context context, String name) {
        return getAvatar(context, name);
    }

    public static TextDrawable avatarForInitialSized(Context context, String name, int size) {
        return getAvatar(context, name, size);
    }

    /**
     * A thumbnail's placeholder is drawn as a conversation's, from the initial of its displayName.
     */
    public static TextDrawable avatarForThumbnail(Context context, ThumbnailItem item) {
        return avatarForConversation(context, item);
    }

    public static TextDrawable getAvatarDrawable(Context context, Colleague colleague) {
        return getAvatar(context, colleague);
    }

    public static TextDrawable getPlaceholderDrawable(Context context, Colleague colleague) {
        return getAvatar(context, colleague);
    }

    public static TextDrawable getPlaceholderDrawable(Context context, Colleague colleague, int size) {
        return getAvatar(context, colleague, size);
    }

    public static TextDrawable getPlaceholderDrawable(Context context, PageItem item, int size) {
        // Uses the item's name2 text.
        return getAvatar(context, item.name2, size);
    }

    public static TextDrawable getDefaultDrawable(Context context, Folder folder) {
        return avatarForConversation(context, folder);
    }

    /* Placeholder pictures of the chat rows, decoded once and kept in the avatar cache by resource id. */
    public static Bitmap getDefaultFileBitmap(Context context) {
        // Each placeholder bitmap is decoded on first request and served from avatarCache
        // afterwards.
        return getCachedBitmap(context, com.ms.engage.R.drawable.alias_file_placeholder);
    }

    public static Bitmap getImagePlaceholder(Context context) {
        return getCachedBitmap(context, com.ms.engage.R.drawable.alias_image_placeholder);
    }

    public static Bitmap getLinkPlaceholder(Context context) {
        return getCachedBitmap(context, com.ms.engage.R.drawable.alias_link_icon);
    }

    public static Bitmap getDefaultVideoThumbnail(Context context) {
        return getCachedBitmap(context, com.ms.engage.R.drawable.alias_video_placeholder);
    }

    public static Bitmap getLogo(Context context) {
        return getCachedBitmap(context, com.ms.engage.R.drawable.attunelogo);
    }

    private static Bitmap getCachedBitmap(Context context, int resId) {
        // A failed decode returns null and is not cached, so the next call tries again.
        Bitmap bitmap = avatarCache.get(resId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            if (bitmap != null) {
                avatarCache.put(resId, bitmap);
            }
        }
        return bitmap;
    }

    /** The push service prepares the default avatars and the own avatar when it starts. */
    public static void prepareAvatars(Context context) {
        initDefaultAvatars(context);
    }

    public static void ensureLogo(Context context) {
        // Prepares selfAvatar through initSelfAvatar.
        initSelfAvatar(context);
    }

    public static void setChangeListener(ChangeListener changeListener) {
        listener = changeListener;
    }

    public static void clearChangeListener() {
        listener = null;
    }

    /**
     * setCop and setCof reuse the level and ready listener slots, and clearPending clears the
     * ready listener.
     */
    public static void setCop(LevelListener listener) {
        setLevelListener(listener);
    }

    public static void clearCop() {
        clearLevelListener();
    }

    public static void setCof(ReadyListener listener) {
        setReadyListener(listener);
    }

    public static void clearPending() {
        clearReadyListener();
    }

    /**
     * setCox and setModelListener fill the same modelListener slot.
     */
    public static void setCox(ModelListener listener) {
        modelListener = listener;
    }

    public static void setModelListener(ModelListener listener) {
        modelListener = listener;
    }

    public static void setEndListener(EndListener listener) {
        endListener = listener;
    }

    public static void clearListeners() {
        modelListener = null;
        endListener = null;
    }

    /** Drops the model listener only when it is the given one. */
    public static void removeListener(ModelListener listener) {
        // Compares by identity, so a screen clearing itself does not drop a listener that another
        // screen set since.
        if (modelListener == listener) {
            modelListener = null;
        }
    }

    public static void clearCache() {
        // Drops conversation messages only; every other cache stays.
        clearConversationMessages();
    }

    /**
     * This method and the ones after it down to updateColleagueList forward to the methods they
     * call, with the same arguments.
     */
    public static void sortContactsByPresence(Vector<Colleague> vector) {
        sortColleaguesByPresence(vector);
    }

    public static void saveLastPresence(SharedPreferences.Editor editor, String presenceText) {
        saveLastKnownPresence(editor, presenceText);
    }

    public static String getCurrentSearchText() {
        return currentSearchText;
    }

    public static void updateFromResponse(ArrayList list, Colleague colleague, int index) {
        applyPresence(list, colleague, index);
    }

    public static void updateSelfPresence(String userId, int presence, Context context) {
        updateSelfPresenceStatus(userId, presence, context);
    }

    public static void updateColleagueList(Vector vector) {
        refreshColleagues(vector);
    }

    public static void noOp() {
        // Calling any static method of this class first loads it and runs the static initializer;
        // initialize itself is empty.
        initialize();
    }

    /** The feed maps are made when the class loads; calling this makes sure it has. */
    public static void initFeedsIfNeeded() {
        initialize();
    }

    public static TeamConversation getTeamConversation(String teamId) {
        // getTeamConversation and findTeam both look the id up in TeamCache.
        return TeamCache.getTeam(teamId);
    }

    public static TeamConversation findTeam(String teamId) {
        return TeamCache.getTeam(teamId);
    }

    public static TeamConversation findProject(String projectId) {
        // findById's result is cast to TeamConversation.
        return (TeamConversation) projectCache.findById(projectId);
    }

    public static CoworkerConversation getCoworkerConversation(String id) {
        return (CoworkerConversation) roomSet.findById(id);
    }

    /** A company, team or other feed by id, or null. */
    public static Conversation getGroupConversation(String feedId) {
        return findFeedById(feedId);
    }

    /** A wiki page by id, or null. */
    public static Conversation getDirectConversation(String id) {
        return memberMap.get(id);
    }

    /** A feed of the team (or campaign) chatId, or null. */
    public static Conversation getConversationInChat(String feedId, String chatId) {
        return findFeed(feedId, 2, chatId);
    }

    public static KeyedVector<TeamConversation> getTeams() {
        // Returns channelSet itself, so changes made through the result change the shared set.
        return channelSet;
    }

    /** The teams that are not archived, in the order of the team set. */
    public static KeyedVector<TeamConversation> getActiveTeams() {
        // Builds a new list on each call, in the set's order.
        KeyedVector<TeamConversation> active = new KeyedVector<TeamConversation>();
        for (int i = 0; i < channelSet.size(); i++) {
            if (!channelSet.get(i).isArchived) {
                active.add(channelSet.get(i));
            }
        }
        return active;
    }

    public static void addDownloadedDocument(FavoriteItem item) {
        downloadedDocuments.add(item);
    }

    /** Records a downloaded attachment. */
    public static void addAttachments(Attachment attachment) {
        downloadedAttachments.add(attachment);
    }

    /** A downloaded attachment by its attachment id, or null. */
    public static Attachment findAttachment(String attachmentId) {
        // Returns the first attachment with an exactly matching attachmentId; entries without an
        // id are skipped.
        for (int i = 0; i < downloadedAttachments.size(); i++) {
            Attachment attachment = downloadedAttachments.get(i);
            if (attachment.attachmentId != null && attachment.attachmentId.equals(attachmentId)) {
                return attachment;
            }
        }
        return null;
    }

    /** A cached colleague by user id, or null. */
    public static Colleague findContactByUserId(String userId) {
        // Matches the colleague's userId field, not id, in contactsVector.
        for (int i = 0; i < contactsVector.size(); i++) {
            Colleague colleague = contactsVector.get(i);
            if (colleague.userId != null && colleague.userId.equals(userId)) {
                return colleague;
            }
        }
        return null;
    }

    /** A hidden channel leaves the channel list for the hidden ones. */
    public void moveChannelToHidden(ContactInfo channel) {
        // An instance method, called on getInstance(). List.remove uses equals and removes the
        // first match only, and the channel is appended to hiddenChannels even when it was not in
        // channelsList.
        channelsList.remove(channel);
        hiddenChannels.add(channel);
    }

    public void removeChannel(ContactInfo channel) {
        channelsList.remove(channel);
    }

    public static void removeJid(String conversationId) {
        // Drops the first conversation with the id and its unread ids.
        removeConversation(conversationId);
        removeUnreadConversation(conversationId);
    }

    public static Folder findConversation(String conversationId) {
        // Searches ConversationCache, not this class's conversations vector.
        return ConversationCache.findConversation(conversationId);
    }

    public static void sortItemList(ArrayList<FeedItem> list) {
        // Uses the natural order of FeedItem. Unlike most sort helpers here, exceptions are not
        // caught.
        Collections.sort(list);
    }

    public static void sortItemList(KeyedVector<Message2> list) {
        // Sorts with MessageTimeComparator2, and exceptions propagate to the caller.
        Collections.sort(list, new MessageTimeComparator2(Objects.requireNonNull(getInstance())));
    }

    public static void setRefreshListener(RefreshListener listener) {
        ChatDataManager.refreshListener = listener;
    }

    public static void setMessageListener(MessageListener listener) {
        ChatDataManager.messageListener = listener;
    }

    public static MessageListener getMessageListener() {
        return messageListener;
    }

    public static void initSelfAvatar(Context context) {
        // Draws the letter S on the selfAvatarBackground colour, once.
        if (selfAvatar == null) {
            selfAvatar = createLetterBitmap("S", context.getResources().getColor(ColorIds.selfAvatarBackground));
        }
    }

    public static Bitmap getSelfAvatar(Context context) {
        // Returns the same bitmap as initSelfAvatar, building it here if it does not exist yet.
        if (selfAvatar != null) {
            return selfAvatar;
        }
        return selfAvatar = createLetterBitmap("S", context.getResources().getColor(ColorIds.selfAvatarBackground));
    }

    // Draws the text centred in white on a 140x140 square of the given colour.
    private static Bitmap createLetterBitmap(String text, int color) {
        // The text size is height / 2.5, which is 56 for 140 pixels. The baseline is the centre
        // minus half of descent plus ascent. Ascent is negative, so this moves the text down by
        // half its glyph height, centring it vertically.
        Bitmap bitmap = Bitmap.createBitmap(140, 140, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint paint = new Paint();
        paint.setColor(-1);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(false);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        paint.setTextSize((float) (height / 2.5));
        canvas.drawText(text.toUpperCase(), width / 2, height / 2 - (paint.descent() + paint.ascent()) / 2.0F, paint);
        return bitmap;
    }

    public static void initDefaultAvatars(Context context) {
        // Decodes the default avatar at the avatarSize dimension into key 0 unless it is already
        // there, and stores a rounded copy under key 1 unless that is already there.
        int size = (int) context.getResources().getDimension(DimenIds.avatarSize);
        Bitmap bitmap;
        if (avatarCache.get(0) != null) {
            bitmap = avatarCache.get(0);
        } else {
            bitmap = MediaFileUtils.decodeResource(context.getResources(), DrawableIds.defaultAvatar, size, size);
            avatarCache.put(0, bitmap);
        }
        if (avatarCache.get(1) != null) {
            avatarCache.get(1);
        } else {
            Bitmap rounded = MediaFileUtils.getRoundedBitmap(bitmap, size, size);
            avatarCache.put(1, rounded);
        }
        bitmap.recycle();
    }

    public static Bitmap getRoundedDefaultAvatar(Context context) {
        // Returns key 1 when it is cached. Otherwise it rounds key 0, decoding key 0 first if
        // needed, and caches each result.
        if (avatarCache != null) {
            if (avatarCache.get(1) != null) {
                return avatarCache.get(1);
            }
            int size = (int) context.getResources().getDimension(DimenIds.avatarSize);
            if (avatarCache.get(0) != null) {
                Bitmap rounded = MediaFileUtils.getRoundedBitmap(avatarCache.get(Integer.valueOf(0)), size, size);
                avatarCache.put(1, rounded);
                return rounded;
            }
            Bitmap bitmap = MediaFileUtils.decodeResource(context.getResources(), DrawableIds.defaultAvatar, size, size);
            avatarCache.put(0, bitmap);
            Bitmap rounded = MediaFileUtils.getRoundedBitmap(bitmap, size, size);
            avatarCache.put(1, rounded);
            return rounded;
        }
        return null;
    }

    public static BaseFeed findFeed(String feedId, int feedType, String teamId) {
        BaseFeed feed;
        // First pass, run only with a non-empty teamId. Type 3 reads teamFeedMap and type 2 the
        // team's announcements, both only when TeamCache knows the team. Type 4 reads customFeeds
        // whatever the team.
        if (teamId != null && !teamId.isEmpty()) {
            TeamCache.getInstance();
            TeamConversation team = TeamCache.getTeam(teamId);
            if (feedType == 3) {
                if (team != null && teamFeedMap != null) {
                    feed = teamFeedMap.get(feedId);
                } else {
                    feed = null;
                }
            } else if (feedType == 2) {
                if (team != null && team.announcements != null) {
                    feed = findAnnouncement(feedId, team.announcements);
                } else {
                    feed = null;
                }
            } else if (feedType == 4 && !customFeeds.isEmpty()) {
                feed = customFeeds.get(feedId);
            } else {
                feed = null;
            }
        } else {
            feed = null;
        }
        // Second pass, after a miss. Type 3 tries feedMap, then moreCompanyFeeds. Type 2 tries
        // teamFeeds, then moreTeamFeeds. Type 4 tries customFeeds, and other types find nothing
        // here. Example: findFeed("f1", 2, "") skips the first pass and finds f1 in teamFeeds.
        if (feed == null) {
            Announcement announcement;
            if (feedType == 3) {
                if (feedMap != null) {
                    announcement = feedMap.get(feedId);
                    if (announcement == null) {
                        announcement = findAnnouncement(feedId, moreCompanyFeeds);
                    }
                    feed = announcement;
                }
            } else if (feedType != 2) {
                if (feedType == 4 && !customFeeds.isEmpty()) {
                    feed = customFeeds.get(feedId);
                }
            } else if (teamFeeds != null) {
                announcement = findAnnouncement(feedId, teamFeeds);
                if (announcement == null) {
                    announcement = findAnnouncement(feedId, moreTeamFeeds);
                }
                feed = announcement;
            }
        }
        // A miss of any type finally tries otherFeeds by id.
        return feed == null && !otherFeeds.isEmpty() ? otherFeeds.get(feedId) : feed;
    }

    /**
     * Search order: companyFeeds, moreCompanyFeeds, teamFeeds, moreTeamFeeds, customFeeds, then
     * otherFeeds. feedMap and teamFeedMap are not consulted.
     */
    public static BaseFeed findFeedById(String feedId) {
        BaseFeed feed;
        if (companyFeeds != null) {
            feed = findAnnouncement(feedId, companyFeeds);
            if (feed == null) {
                feed = findAnnouncement(feedId, moreCompanyFeeds);
            }
        } else {
            feed = null;
        }
        if (teamFeeds != null && feed == null) {
            feed = findAnnouncement(feedId, teamFeeds);
            if (feed == null) {
                feed = findAnnouncement(feedId, moreTeamFeeds);
            }
        }
        if (!customFeeds.isEmpty() && feed == null) {
            feed = customFeeds.get(feedId);
        }
        return feed == null && !otherFeeds.isEmpty() ? otherFeeds.get(feedId) : feed;
    }

    /**
     * Exact id match, first hit in list order.
     */
    private static Announcement findAnnouncement(String feedId, ArrayList<Announcement> list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Announcement announcement = list.get(i);
            if (announcement.id.equals(feedId)) {
                return announcement;
            }
        }
        return null;
    }

    /**
     * Same order as findFeedById, matching by slug and returning the first hit.
     */
    public static BaseFeed findFeedBySlug(String slug) {
        if (companyFeeds != null) {
            Announcement announcement = findAnnouncementBySlug(slug, companyFeeds);
            if (announcement == null) {
                announcement = findAnnouncementBySlug(slug, moreCompanyFeeds);
            }
            if (announcement != null) {
                return announcement;
            }
        }
        if (teamFeeds != null) {
            Announcement announcement = findAnnouncementBySlug(slug, teamFeeds);
            if (announcement == null) {
                announcement = findAnnouncementBySlug(slug, moreTeamFeeds);
            }
            if (announcement != null) {
                return announcement;
            }
        }
        if (!customFeeds.isEmpty()) {
            CustomFeed customFeed = findCustomFeedBySlug(slug, customFeeds);
            if (customFeed != null) {
                return customFeed;
            }
        }
        if (!otherFeeds.isEmpty()) {
            BaseFeed feed = findFeedBySlugIn(slug, otherFeeds);
            if (feed != null) {
                return feed;
            }
        }
        return null;
    }

    /**
     * For a cached team, its pinned announcements are searched before its other announcements. The
     * search then falls back to the whole-app order of findFeedBySlug.
     */
    public static BaseFeed findTeamFeedBySlug(String slug, String teamId) {
        if (teamId != null && !teamId.isEmpty()) {
            TeamCache.getInstance();
            TeamConversation team = TeamCache.getTeam(teamId);
            if (team != null && team.pinnedAnnouncements != null) {
                Announcement announcement = findAnnouncementBySlug(slug, team.pinnedAnnouncements);
                if (announcement != null) {
                    return announcement;
                }
            }
            if (team != null && team.announcements != null) {
                Announcement announcement = findAnnouncementBySlug(slug, team.announcements);
                if (announcement != null) {
                    return announcement;
                }
            }
        }
        return findFeedBySlug(slug);
    }

    /**
     * A null or empty slug returns null. HashMap order is unspecified, so when slugs repeat,
     * either feed may be returned.
     */
    private static BaseFeed findFeedBySlugIn(String slug, HashMap map) {
        if (slug != null && slug.length() != 0) {
            for (BaseFeed feed : (Collection<BaseFeed>) map.values()) {
                if (feed != null && feed.slug != null && feed.slug.equals(slug)) {
                    return feed;
                }
            }
        }
        return null;
    }

    /**
     * Same rule as findFeedBySlugIn, over a Hashtable of custom feeds.
     */
    private static CustomFeed findCustomFeedBySlug(String slug, Hashtable hashtable) {
        if (slug != null && slug.length() != 0) {
            for (CustomFeed feed : (Collection<CustomFeed>) hashtable.values()) {
                if (feed != null && feed.slug != null && feed.slug.equals(slug)) {
                    return feed;
                }
            }
        }
        return null;
    }

    /**
     * A null slug matches nothing, because entries with null slugs are skipped and equals(null) is
     * false.
     */
    private static Announcement findAnnouncementBySlug(String slug, ArrayList<Announcement> list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Announcement announcement = list.get(i);
            if (announcement.slug != null && announcement.slug.equals(slug)) {
                return announcement;
            }
        }
        return null;
    }

    public static String getLastStatus() {
        return lastStatus;
    }

    /**
     * A task id already mapped is updated in place through updateFrom, and the stored instance is
     * returned. The task joins the tasks list unless skipList is set or the list already contains
     * it.
     */
    public static Task addTask(Task task, boolean skipList) {
        if (taskMap.containsKey(task.id)) {
            taskMap.get(task.id).updateFrom(task);
            task = taskMap.get(task.id);
        } else {
            taskMap.put(task.id, task);
        }
        if (!tasks.contains(task) && !skipList) {
            tasks.add(task);
        }
        return task;
    }

    /**
     * Returns null for a null id, a null map or an empty map.
     */
    public static Task getTask(String taskId) {
        return taskId != null && taskMap != null && taskMap.size() > 0 ? taskMap.get(taskId) : null;
    }

    public static ServiceRequest getRequest(String requestId) {
        return requestId != null && requestMap != null && requestMap.size() > 0 ? requestMap.get(requestId) : null;
    }

    /**
     * Returns null while searchedRequests is null or empty; otherwise it uses findById.
     */
    public static ServiceRequest findSearchedRequest(String requestId) {
        return searchedRequests != null && searchedRequests.size() > 0
                ? (ServiceRequest) searchedRequests.findById(requestId) : null;
    }

    /**
     * Same merge as addTask, using update. The stored request is returned and appended to requests
     * unless skipList is set or it is already there.
     */
    public static ServiceRequest addRequest(ServiceRequest request, boolean skipList) {
        if (requestMap.containsKey(request.id)) {
            requestMap.get(request.id).update(request);
            request = requestMap.get(request.id);
        } else {
            requestMap.put(request.id, request);
        }
        if (!requests.contains(request) && !skipList) {
            requests.add(request);
        }
        return request;
    }

    /**
     * Keeps the assigned requests whose status is anything but closed, compared ignoring case, in
     * a new list on each call.
     */
    public static KeyedVector<ServiceRequest> getOpenRequests() {
        KeyedVector<ServiceRequest> openRequests = new KeyedVector<>();
        for (ServiceRequest request : assignedRequests) {
            if (!request.status.equalsIgnoreCase("closed")) {
                openRequests.add(request);
            }
        }
        return openRequests;
    }

    /**
     * Removes the first reminder whose id equals the given one's.
     */
    private static void removeReminder(Reminder reminder) {
        int size = reminders.size();
        for (int i = 0; i < size; i++) {
            if (reminders.get(i).id.equals(reminder.id)) {
                reminders.remove(i);
                return;
            }
        }
    }

    /**
     * initialize and refresh do nothing. Calling initialize only makes sure the class has been
     * loaded.
     */
    public static void initialize() {}

    public static void refresh() {}
}
