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
	public static String inboxSingularName = "News Feed";
	public static String inboxPluralName = "News Feeds";

	public static String messagesLabel = "Messages";
	public static String messageSingularName = "Message";
	public static String messagePluralName = "Messages";
	public static String messageActionName = "Message";

	public static String companySingularName = "Company";
	public static String companyPluralName = "Companies";


	public static String companyNewsLabelName = "Company News";
	public static String companyInfoLabelName = "Company";

	public static String projectsLabel = "Projects";
	public static String projectSingularName = "Project";
	public static String projectPluralName = "Projects";

	public static String groupsLabel = "Groups";
	public static String groupSingularName = "Group";
	public static String groupPluralName = "Groups";

	public static String departmentsLabel = "Departments";
	public static String departmentSingularName = "Department";
	public static String departmentPluralName = "Departments";

	public static String colleaguesLabel = "People";
	public static String colleagueSingularName = "Person";
	public static String colleaguePluralName = "People";


	/**
	 * loadLabels later sets this to the plural name, "Schedules" by default.
	 */
	public static String schedulesLabel = "Schedule";
	public static String workSchedulesSingularName = "Schedules";
	public static String workSchedulesPluralName = "Schedules";

	public static String calendarLabel = "Calendar";
	public static String calendarSingularName = "Calendars";
	public static String calendarPluralName = "Calendars";

	public static String toDosLabel = "To-Dos";
	public static String toDoSingularName = "To-Do";
	public static String toDoPluralName = "To-Dos";


	public static String chatsLabel = "Chats";
	public static String chatSingularName = "Chat";
	public static String chatPluralName = "Chats";

	public static String dashboardLabel = "Dashboard";

	public static String quizSingularName = "Quiz";
	public static String quizPluralName = "Quizzes";
	public static String surveySingularName = "Survey";
	public static String surveyPluralName = "Surveys";
	/**
	 * loadLabels later sets this to the plural name, "Ideas" by default.
	 */
	public static String ideasLabel = "Idea";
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

	/**
	 * Writes only the singular, plural and action names plus DashboardLabel. The derived *Label
	 * fields are not stored, because loadLabels rebuilds them from the names.
	 */
	public static void publishLabels(Context context)
	{
		// initialize must run before getInstance, here and in loadLabels.
		PrefsManager.initialize(context);
		PrefsManager prefsManager = PrefsManager.getInstance();
		prefsManager.setString("InboxSingularName", inboxSingularName);
		prefsManager.setString("InboxPluralName", inboxPluralName);
		prefsManager.setString("MessageSingularName", messageSingularName);
		prefsManager.setString("MessagePluralName", messagePluralName);
		prefsManager.setString("MessageActionName", messageActionName);
		prefsManager.setString("CompanySingularName", companySingularName);
		prefsManager.setString("CompanyPluralName", companyPluralName);
		prefsManager.setString("CompanyNewsLabelName", companyNewsLabelName);
		prefsManager.setString("CompanyInfoLabelName", companyInfoLabelName);
		prefsManager.setString("ProjectSingularName", projectSingularName);
		prefsManager.setString("ProjectPluralName", projectPluralName);
		prefsManager.setString("GroupSingularName", groupSingularName);
		prefsManager.setString("GroupPluralName", groupPluralName);
		prefsManager.setString("DepartmentSingularName", departmentSingularName);
		prefsManager.setString("DepartmentPluralName", departmentPluralName);
		prefsManager.setString("ColleagueSingularName", colleagueSingularName);
		prefsManager.setString("ColleaguePluralName", colleaguePluralName);
		prefsManager.setString("WorkSchedulesSingularName", workSchedulesSingularName);
		prefsManager.setString("WorkSchedulesPluralName", workSchedulesPluralName);
		prefsManager.setString("CalendarSingularName", calendarSingularName);
		prefsManager.setString("CalendarPluralName", calendarPluralName);
		prefsManager.setString("ToDoSingularName",toDoSingularName);
		prefsManager.setString("ToDoPluralName",toDoPluralName);
		prefsManager.setString("ChatSingularName",chatSingularName);
		prefsManager.setString("ChatPluralName",chatPluralName);
		prefsManager.setString("DashboardLabel",dashboardLabel);
		prefsManager.setString("QuizSingularName",quizSingularName);
		prefsManager.setString("QuizPluralName",quizPluralName);
		prefsManager.setString("SurveySingularName",surveySingularName);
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
		PrefsManager.initialize(context);
		SharedPreferences prefs = PrefsManager.getInstance().prefs;
		// inboxLabel follows the singular name, so both change together.
		inboxSingularName = inboxLabel = prefs.getString("InboxSingularName", "News Feed");
		inboxPluralName = prefs.getString("InboxPluralName", "News Feeds");
		messagePluralName = messagesLabel = prefs.getString("MESSAGE_LABEL_PLURAL", "Messages");
		messageSingularName = prefs.getString("MessageSingularName", "Message");
		messageActionName = prefs.getString("MessageActionName", "Message");
		companySingularName = prefs.getString("CompanySingularName", "Company");
		companyPluralName = prefs.getString("CompanyPluralName", "Companies");
		companyNewsLabelName = prefs.getString("CompanyNewsLabelName", "Company News");
		companyInfoLabelName = prefs.getString("CompanyInfoLabelName", "Company");
		projectSingularName = prefs.getString("ProjectSingularName", "Project");
		projectPluralName = prefs.getString("ProjectPluralName", "Projects");
		projectsLabel = projectSingularName;
		groupSingularName = prefs.getString("GroupSingularName", "Group");
		groupPluralName = prefs.getString("GroupPluralName", "Groups");
		groupsLabel = groupSingularName;
		departmentSingularName = prefs.getString("DepartmentSingularName", "Department");
		departmentsLabel = departmentPluralName = prefs.getString("DepartmentPluralName", "Departments");
		// With nothing stored, the singular becomes "People", not the initial "Person".
		colleagueSingularName = prefs.getString("ColleagueSingularName", "People");
		colleaguesLabel = colleaguePluralName = prefs.getString("ColleaguePluralName", "People");
		workSchedulesSingularName = prefs.getString("WorkSchedulesSingularName", "Schedules");
		schedulesLabel = workSchedulesPluralName = prefs.getString("WorkSchedulesPluralName", "Schedules");
		calendarSingularName = prefs.getString("CalendarSingularName", "Calendars");
		calendarLabel = calendarPluralName = prefs.getString("CalendarPluralName", "Calendars");
		toDoSingularName = prefs.getString("ToDoSingularName", "To-Do");
		toDoPluralName = prefs.getString("ToDoPluralName", "To-Dos");
		toDosLabel = toDoSingularName;
		chatSingularName = prefs.getString("ChatSingularName", "Chat");
		chatsLabel = chatPluralName = prefs.getString("ChatPluralName", "Chats");
		dashboardLabel = prefs.getString("DashboardLabel", "Dashboard");
		ideaSingularName = prefs.getString("IdeaSingularName", "Idea");
		ideasLabel = ideaPluralName = prefs.getString("IdeaPluralName", "Ideas");
		// Quizzes and surveys have no derived label field.
		quizSingularName = prefs.getString("QuizSingularName", "Quiz");
		quizPluralName = prefs.getString("QuizPluralName", "Quizzes");
		surveySingularName = prefs.getString("SurveySingularName", "Survey");
		surveyPluralName = prefs.getString("SurveyPluralName", "Surveys");
	}

}
