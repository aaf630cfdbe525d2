package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide labels kept in static fields. The initial values apply until loadLabels reads stored
 * ones, and publishLabels stores the current ones.
 */
public final class LabelStrings {
	//Inbox Item labels

	public static String inboxLabel = "News Feed";
	public static String inboxSingular = "News Feed";
	public static String inboxPluralName = "News Feeds";

	public static String messagesLabel = "Messages";
	public static String messageSingularName = "Message";
	public static String messagePluralName = "Messages";
	public static String messageActionName = "Message";

	public static String companySingular = "Company";
	public static String companyPluralName = "Companies";


	public static String companyNewsLabel = "Company News";
	public static String companyInfoLabel = "Company";

	public static String projectLabel = "Projects";
	public static String projectSingular = "Project";
	public static String projectPlural = "Projects";

	public static String groupLabel = "Groups";
	public static String groupSingular = "Group";
	public static String groupPlural = "Groups";

	public static String departmentsLabel = "Departments";
	public static String departmentSingular = "Department";
	public static String departmentPlural = "Departments";

	public static String colleaguesLabel = "People";
	public static String colleagueSingular = "Person";
	public static String colleaguePlural = "People";


	/**
	 * loadLabels later sets this to the plural name, "Schedules" by default.
	 */
	public static String scheduleLabel = "Schedule";
	public static String workSchedulesSingularName = "Schedules";
	public static String workSchedulesPluralName = "Schedules";

	public static String calendarLabel = "Calendar";
	public static String calendarSingularName = "Calendars";
	public static String calendarPluralName = "Calendars";

	public static String todoLabel = "To-Dos";
	public static String toDoSingularName = "To-Do";
	public static String toDoPluralName = "To-Dos";


	public static String chatsLabel = "Chats";
	public static String chatSingularName = "Chat";
	public static String chatPluralName = "Chats";

	public static String dashboardLabel = "Dashboard";

	public static String quizSingular = "Quiz";
	public static String quizPluralName = "Quizzes";
	public static String surveySingular = "Survey";
	public static String surveyPluralName = "Surveys";
	/**
	 * loadLabels later sets this to the plural name, "Ideas" by default.
	 */
	public static String ideaLabel = "Idea";
	public static String ideaSingularName = "Idea";
	public static String ideaPluralName = "Ideas";

	/**
	 * The flags, support details and indices below are neither stored by publishLabels nor read by
	 * loadLabels.
	 */
	public static boolean showInviteOption;
	public static String inviteColleaguesLabel = "Invite Colleagues";
	public static String supportEmail = "support@vendor.example";
	public static String supportPhone = "";
	public static boolean showSupportEmail = true;
	public static boolean showSupportPhone;
	public static boolean showFeedback = true;
	public static int defaultTabIndex = -1;


	public static String statusPrompt = "What are you working on right now?";
	public static int selectedTabIndex = -1;
	public static boolean hideStatusUpdate;
	public static boolean hideCompanyInfo;

	public static String customHeaderText = "";
	public static String customFooterText ="";
	public static boolean showPeople = true;
	public static boolean showSchedules = false;
	public static boolean showCalendar = false;
	public static boolean showToDos = true;
	public static boolean showChats = true;
	public static boolean showDashboard = true;
	public static boolean showQuizzes = true;
	public static boolean showSurveys = true;

	public static boolean showIdeas = true;
	public static boolean showGroups = false;
	public static boolean showSupportOptions = false;
	public static boolean showDepartments = false;
	public static int defaultModuleIndex= -1;
	public static int selectedIndex = -1;
	public static int activeIndex = -1;
	public static int labelSetId = -1;
	public static int iconTheme = -1;

	public static String displayLabel = "";
	public static String shareHint = "";
	public static boolean personalProjectEnabled;
	public static boolean allowTaskWithoutProject;
	public static boolean hideOptionalSection;
	public static boolean altExitEnabled;
	public static boolean useDefaultTeams;
	public static boolean isSuppressed;
	public static boolean hideGuestsInTasks;
	public static boolean taskLabelEnabled;
	public static boolean projectDeleteEnabled;
	public static boolean groupDeleteEnabled;
	public static boolean departmentDeleteEnabled;

	/**
	 * Notification choices the settings screens show and save.
	 */
	public static boolean firstFeedOption;
	public static boolean secondFeedOption;
	public static boolean thirdFeedOption;
	public static boolean fourthFeedOption;
	public static boolean fifthFeedOption;
	public static boolean sixthFeedOption;
	public static boolean fragmentFirstOption;
	public static boolean fragmentSecondOption;
	public static boolean firstSubOption;
	public static boolean secondSubOption;
	public static boolean thirdSubOption;
	public static boolean fourthSubOption;

	/**
	 * Defaults for the stored terms of service and the email-editing permission.
	 */
	public static final boolean DEFAULT_ALLOW_EDITING_EMAIL = false;
	public static final String DEFAULT_TERMS_TITLE = "Terms of Service";
	public static final String TERMS_CONTENT = "";

	/**
	 * Writes only the singular, plural and action names plus DashboardLabel. The derived *Label
	 * fields are not stored, because loadLabels rebuilds them from the names.
	 */
	public static void publishLabels(Context context)
	{
		// initialize must run before getInstance, here and in loadLabels.
		PreferenceStore.initialize(context);
		PreferenceStore prefsManager = PreferenceStore.getInstance();
		prefsManager.setString("InboxSingularName", inboxSingular);
		prefsManager.setString("InboxPluralName", inboxPluralName);
		prefsManager.setString("MessageSingularName", messageSingularName);
		prefsManager.setString("MessagePluralName", messagePluralName);
		prefsManager.setString("MessageActionName", messageActionName);
		prefsManager.setString("CompanySingularName", companySingular);
		prefsManager.setString("CompanyPluralName", companyPluralName);
		prefsManager.setString("CompanyNewsLabelName", companyNewsLabel);
		prefsManager.setString("CompanyInfoLabelName", companyInfoLabel);
		prefsManager.setString("ProjectSingularName", projectSingular);
		prefsManager.setString("ProjectPluralName", projectPlural);
		prefsManager.setString("GroupSingularName", groupSingular);
		prefsManager.setString("GroupPluralName", groupPlural);
		prefsManager.setString("DepartmentSingularName", departmentSingular);
		prefsManager.setString("DepartmentPluralName", departmentPlural);
		prefsManager.setString("ColleagueSingularName", colleagueSingular);
		prefsManager.setString("ColleaguePluralName", colleaguePlural);
		prefsManager.setString("WorkSchedulesSingularName", workSchedulesSingularName);
		prefsManager.setString("WorkSchedulesPluralName", workSchedulesPluralName);
		prefsManager.setString("CalendarSingularName", calendarSingularName);
		prefsManager.setString("CalendarPluralName", calendarPluralName);
		prefsManager.setString("ToDoSingularName",toDoSingularName);
		prefsManager.setString("ToDoPluralName",toDoPluralName);
		prefsManager.setString("ChatSingularName",chatSingularName);
		prefsManager.setString("ChatPluralName",chatPluralName);
		prefsManager.setString("DashboardLabel",dashboardLabel);
		prefsManager.setString("QuizSingularName",quizSingular);
		prefsManager.setString("QuizPluralName",quizPluralName);
		prefsManager.setString("SurveySingularName",surveySingular);
		prefsManager.setString("SurveyPluralName",surveyPluralName);
		prefsManager.setString("IdeaSingularName",ideaSingularName);
		prefsManager.setString("IdeaPluralName",ideaPluralName);
	}

	/**
	 * Overwrites every name from preferences, falling back to the literals given, then derives the
	 * matching *Label fields from those names.
	 */
	public static void loadLabels(Context context)
	{
		PreferenceStore.initialize(context);
		SharedPreferences prefs = PreferenceStore.getInstance().prefs;
		// inboxLabel follows the singular name, so both change together.
		inboxSingular = inboxLabel = prefs.getString("InboxSingularName", "News Feed");
		inboxPluralName = prefs.getString("InboxPluralName", "News Feeds");
		messagePluralName = messagesLabel = prefs.getString("MessagePluralName", "Messages");
		messageSingularName = prefs.getString("MessageSingularName", "Message");
		messageActionName = prefs.getString("MessageActionName", "Message");
		companySingular = prefs.getString("CompanySingularName", "Company");
		companyPluralName = prefs.getString("CompanyPluralName", "Companies");
		companyNewsLabel = prefs.getString("CompanyNewsLabelName", "Company News");
		companyInfoLabel = prefs.getString("CompanyInfoLabelName", "Company");
		projectSingular = prefs.getString("ProjectSingularName", "Project");
		projectPlural = prefs.getString("ProjectPluralName", "Projects");
		projectLabel = projectPlural;
		groupSingular = prefs.getString("GroupSingularName", "Group");
		groupPlural = prefs.getString("GroupPluralName", "Groups");
		groupLabel = groupPlural;
		departmentSingular = prefs.getString("DepartmentSingularName", "Department");
		departmentsLabel = departmentPlural = prefs.getString("DepartmentPluralName", "Departments");
		// With nothing stored, the singular becomes "People", not the initial "Person".
		colleagueSingular = prefs.getString("ColleagueSingularName", "People");
		colleaguesLabel = colleaguePlural = prefs.getString("ColleaguePluralName", "People");
		workSchedulesSingularName = prefs.getString("WorkSchedulesSingularName", "Schedules");
		scheduleLabel = workSchedulesPluralName = prefs.getString("WorkSchedulesPluralName", "Schedules");
		calendarSingularName = prefs.getString("CalendarSingularName", "Calendars");
		calendarLabel = calendarPluralName = prefs.getString("CalendarPluralName", "Calendars");
		toDoSingularName = prefs.getString("ToDoSingularName", "To-Do");
		toDoPluralName = prefs.getString("ToDoPluralName", "To-Dos");
		todoLabel = toDoPluralName;
		chatSingularName = prefs.getString("ChatSingularName", "Chat");
		chatsLabel = chatPluralName = prefs.getString("ChatPluralName", "Chats");
		dashboardLabel = prefs.getString("DashboardLabel", "Dashboard");
		ideaSingularName = prefs.getString("IdeaSingularName", "Idea");
		ideaLabel = ideaPluralName = prefs.getString("IdeaPluralName", "Ideas");
		// Quizzes and surveys have no derived label field.
		quizSingular = prefs.getString("QuizSingularName", "Quiz");
		quizPluralName = prefs.getString("QuizPluralName", "Quizzes");
		surveySingular = prefs.getString("SurveySingularName", "Survey");
		surveyPluralName = prefs.getString("SurveyPluralName", "Surveys");
	}

}
