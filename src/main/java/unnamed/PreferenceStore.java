package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ms.engage.Engage;
import com.ms.engage.StringRes;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

/**
 * Singleton over one private SharedPreferences file. loadSettings copies the stored values into
 * static fields on other classes.
 */
public class PreferenceStore {

    /**
     * Set once by initialize and never reset, so the first context passed in is kept for the life
     * of the process.
     */
    private static PreferenceStore instance;
    private final Context context;
    public final SharedPreferences prefs;
    private final long defaultId = -1;
    public final String tag = PreferenceStore.class.getSimpleName();


    /**
     * The context is kept for string resource lookups used as defaults in loadSettings.
     */
    private PreferenceStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * First call wins. Later calls with a different context are ignored.
     */
    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
    }

    /**
     * Throws until initialize or getOrCreateInstance has run at least once.
     */
    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            throw new IllegalStateException(PreferenceStore.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }


    /**
     * Both methods lock the class monitor, which is reentrant, so calling initialize from here
     * cannot deadlock.
     */
    public static synchronized PreferenceStore getOrCreateInstance(Context context) {
        if (instance == null) {
            initialize(context);
        }
        return instance;
    }

    /**
     * apply updates the in-memory map at once and writes to disk asynchronously.
     */
    private void remove2(String key) {
        prefs.edit().remove(key).apply();
    }

    private void clear2() {
        prefs.edit().clear().apply();
    }
    
    /**
     * Each setter opens and applies its own editor, so a run of setters queues one disk write per
     * call.
     */
    public final void setInt(String key, int value) {
        new StringBuilder("setValue: key ").append(key).append(" ").append(value);
        prefs.edit().putInt(key, value).apply();
    }

    private void setLong(String key, long value) {
        new StringBuilder("setValue: key ").append(key).append(" ").append(value);
        prefs.edit().putLong(key, value).apply();
    }

    public final void setBoolean(String key, boolean value) {
        new StringBuilder("setValue: key ").append(key).append(" ").append(value);
        prefs.edit().putBoolean(key, value).apply();
    }

    public final void setString(String key, String value) {
        new StringBuilder("setValue: key ").append(key).append(" ").append(value);
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Every missing key resets its field to the fixed default given here. Calling this again
     * therefore overwrites in-memory values that were never persisted.
     */
    public final void loadSettings()
    {
        Engage.isSynchedDomain = prefs.getBoolean("ISD",false);
        Engage.isSynchedDomain = prefs.getBoolean("is_synched_domain", false);
        Engage.invitationPrivacy = prefs.getString("invitation_privacy", "");
        Engage.canInviteWithoutCompanyEmail = prefs.getBoolean("can_invite_without_company_email",false);
        Engage.enableNewsFeedFilter=prefs.getBoolean("enable_news_feed_filter", false);
        Engage.isGifEnabled = prefs.getBoolean("is_gif_enabled", false);
        // the typing helpers of chats and of team conversations (MAComposeScreen) are company settings
        com.ms.engage.EngageApp.isChatInputHelperEnabled = prefs.getBoolean("enable_chat_typing", false);
        com.ms.engage.EngageApp.isTeamInputHelperEnabled = prefs.getBoolean("enable_team_chat_typing", false);
        Engage.locationFilterEnabled=prefs.getBoolean("enable_office_location", false);
        ModuleSettings.enableTasksModule = prefs.getBoolean("enable_tasks_module", false);
        ModuleSettings.enableProjectModule = prefs.getBoolean("enable_project_module", false);
        ModuleSettings.enableGroupModule = prefs.getBoolean("enable_group_module", false);
        ModuleSettings.enableIdeaModule = prefs.getBoolean("enable_idea_module", false);
        ModuleSettings.enableCompanyNews = prefs.getBoolean("enable_company_news", false);
        ModuleSettings.enableCompanyInfo = prefs.getBoolean("enable_company_info", false);
        ModuleSettings.enableDepartmentModule = prefs.getBoolean("enable_department_module", false);
        ModuleSettings.enableWikiModule = prefs.getBoolean("enable_wiki_module", false);
        ModuleSettings.enableDocumentModule = prefs.getBoolean("enable_document_module", false);
        ModuleSettings.enableCompanyModule = prefs.getBoolean("enable_company_module", false);
        ModuleSettings.enableGamification = prefs.getBoolean("enable_gamification", false);
        ModuleSettings.enableQuestionApp = prefs.getBoolean("enable_question_app", false);
        ModuleSettings.enablePollApp = prefs.getBoolean("enable_poll_app", false);
        ModuleSettings.enableMessages = prefs.getBoolean("enable_messages", false);
        ModuleSettings.enableDashboard = prefs.getBoolean("enable_dashboard", false);
        ModuleSettings.enablePeople = prefs.getBoolean("enable_people", false);
        ModuleSettings.enableWorkSchedules = prefs.getBoolean("enable_work_schedules", false);
        ModuleSettings.enableEventsApp = prefs.getBoolean("enable_events_app", false);
        ModuleSettings.canCreateProject = prefs.getBoolean("can_create_project", false);
        ModuleSettings.canCreateGroup = prefs.getBoolean("can_create_group", false);
        ModuleSettings.canCreateDepartment = prefs.getBoolean("can_create_department", false);
        Engage.canCreateSecretGroup = prefs.getBoolean("can_create_secret_group", false);
        Engage.canCreateSecretProject = prefs.getBoolean("can_create_secret_project", false);
        Engage.canCreatePublicEvent = prefs.getBoolean("can_create_public_event", false);
        Engage.canCreatePrivateEvent = prefs.getBoolean("can_create_private_event", false);
        ModuleSettings.enableChat = prefs.getBoolean("enable_chat", false);
        Engage.emailProfileSubfieldEnabled = prefs.getBoolean("email_profile_subfield_enabled", false);


        // An absent or empty stored label leaves messageAction with whatever value it already had.
        if(!prefs.getString("message_action_label", "").isEmpty()) {
            LabelStrings.messageActionName = prefs.getString("message_action_label", "");
        }
        Engage.dateFormat = prefs.getString("date_format", "EEE MMM dd, yyyy");
        // When nothing is stored, the label comes from string resources and so follows the device
        // locale.
        LabelStrings.companyNewsLabel = prefs.getString("company_news_label", context.getString(StringRes.companyNewsLabel));
        LabelStrings.companyInfoLabel = prefs.getString("company_info_label", context.getString(StringRes.companyInfoLabel));
        // The default pattern renders a time such as "9:05 PM".
        Engage.timeFormat = prefs.getString("time_format", "h:mm a");
        ChatDataManager.unreadFeedsCount = prefs.getInt("whats_new_count", 0);
        ChatDataManager.unreadFeedsCount = prefs.getInt("unread_feeds_count", 0);
        ChatDataManager.unreadCountD = prefs.getInt("primary_unread_count", 0);
        ChatDataManager.unreadCountE = prefs.getInt("secondary_unread_count", 0);
        ChatDataManager.unreadCountC = prefs.getInt("mention_count", 0);
        ChatDataManager.sessionCounter = prefs.getInt("unread_notification_count", 0);
        ConversationCache.counter = prefs.getInt("convUnreadCount", 0);
        ChatDataManager.unreadDirectMessageCount = prefs.getInt("dirMsgFeedCount", 0);
        LabelStrings.statusPrompt = prefs.getString("default_message_prompt", context.getResources().getString(StringRes.defaultMessagePrompt));
        LabelStrings.supportEmail = prefs.getString("domain_cust_support_email", LabelStrings.supportEmail);
        LabelStrings.inboxSingular = prefs.getString("inbox_label", context.getString(StringRes.inboxLabel));
        LabelStrings.quizSingular= prefs.getString("quiz_label_singular", context.getString(StringRes.quizLabelSingular));
        LabelStrings.quizPluralName= prefs.getString("quiz_label_plural", context.getString(StringRes.quizLabelPlural));
        LabelStrings.surveySingular= prefs.getString("survey_label_singular", context.getString(StringRes.surveyLabelSingular));
        LabelStrings.surveyPluralName= prefs.getString("survey_label_plural", context.getString(StringRes.surveyLabelPlural));
        Engage.commentsOrder=prefs.getString("comments_order","NTO");
        LabelStrings.dashboardLabel = prefs.getString("dashboard_label", "Dashboard");
        DomainSettings.intranetConversationId = prefs.getString("intranet_conversation_id", "");
        DomainSettings.enableStatusUpdate = prefs.getBoolean("enable_status_update", false);
        TaskSettings.count=prefs.getInt("todo_settings",0);

        // The chained assignment gives both milestone fields the same string, which is empty when
        // the key is absent.
        AppConstants.milestonePluralLabel=AppConstants.milestonesLabel=prefs.getString("label_for_milestone_plural","");
        AppConstants.pluralName=prefs.getString("label_for_task_plural","");
        AppConstants.taskLabel=prefs.getString("label_for_task","");
        LabelStrings.personalProjectEnabled=LabelStrings.allowTaskWithoutProject=DomainSettings.enablePersonalTasks=prefs.getBoolean("enable_personal_tasks",false);
        // An empty string or any parse failure leaves AppConstants.taskTypeMap at its previous value.
        try {
            String taskTypeListStr = prefs.getString("taskTypeList", "");
            if (!taskTypeListStr.isEmpty()) {
                Type type = new TaskTypeListToken(this).getType();
                //noinspection unchecked
                AppConstants.taskTypeMap=(LinkedHashMap<String, String[]>) Utility.dataStore.fromJson(taskTypeListStr, type);
            }
        } catch (Exception ignore) {
        }
        // Same rule as the task type list. Bad or empty JSON keeps the previous priorities.
        try {
            String taskPriorityListStr = prefs.getString("taskPriorityList", "");
            if (!taskPriorityListStr.isEmpty()) {
                Type type = new TaskPriorityListToken(this).getType();
                //noinspection unchecked
                AppConstants.priorityMap=(LinkedHashMap<String, String[]>) Utility.dataStore.fromJson(taskPriorityListStr, type);
            }
        } catch (Exception ignore) {
        }
        // Runs last, and falls back to the fields' current values rather than fixed defaults.
        loadExtraSettings();
    }

    /**
     * Each default is the field's current value, so an absent key leaves that field untouched.
     */
    public final void loadExtraSettings() {
        DomainSettings.firstExtraFlag = prefs.getBoolean(PrefKeys.FIRST_EXTRA_FLAG_KEY, DomainSettings.firstExtraFlag);
        DomainSettings.secondExtraFlag = prefs.getBoolean(PrefKeys.SECOND_EXTRA_FLAG_KEY, DomainSettings.secondExtraFlag);
        DomainSettings.thirdExtraFlag = prefs.getBoolean(PrefKeys.THIRD_EXTRA_FLAG_KEY, DomainSettings.thirdExtraFlag);
        // Only a key that is present can hold a value of the wrong type. getInt throws
        // ClassCastException in that case.
        if (prefs.contains(PrefKeys.EXTRA_INT_SETTING_KEY)) {
            try {
                DomainSettings.extraIntSetting = prefs.getInt(PrefKeys.EXTRA_INT_SETTING_KEY, DomainSettings.extraIntSetting);
            } catch (Exception ignore) {
                // the stored value has another type; drop it
                prefs.edit().remove(PrefKeys.EXTRA_INT_SETTING_KEY).apply();
            }
        }
    }

    /**
     * The modules the domain turns on and the teams the user may create, as loadSettings last
     * read them.
     */
    public static final class ModuleSettings {
        public static boolean enableTasksModule;
        public static boolean enableProjectModule;
        public static boolean enableGroupModule;
        public static boolean enableIdeaModule;
        public static boolean enableCompanyNews;
        public static boolean enableCompanyInfo;
        public static boolean enableDepartmentModule;
        public static boolean enableWikiModule;
        public static boolean enableDocumentModule;
        public static boolean enableCompanyModule;
        public static boolean enableGamification;
        public static boolean enableQuestionApp;
        public static boolean enablePollApp;
        public static boolean enableMessages;
        public static boolean enableDashboard;
        public static boolean enablePeople;
        public static boolean enableWorkSchedules;
        public static boolean enableEventsApp;
        public static boolean canCreateProject;
        public static boolean canCreateGroup;
        public static boolean canCreateDepartment;
        public static boolean enableChat;
    }

    /**
     * Domain-wide settings loadSettings reads beside the labels of LabelStrings.
     */
    public static final class DomainSettings {
        public static String intranetConversationId;
        public static boolean enableStatusUpdate;
        public static boolean enablePersonalTasks;
        public static boolean firstExtraFlag;
        public static boolean secondExtraFlag;
        public static boolean thirdExtraFlag;
        public static int extraIntSetting;
    }

    /**
     * The stored to-do settings value.
     */
    public static final class TaskSettings {
        public static int count;
    }
}
