package unnamed;

/**
 * Which modules and actions the company has switched on for the signed-in user. The modules are on
 * until told otherwise; the option flags and feedsChanged start off.
 */
public final class FeatureFlags {

    public static boolean enabled = true;
    public static boolean chatEnabled = true;
    public static boolean gamificationEnabled = true;
    public static boolean messagingEnabled = true;
    public static boolean isColleagueTeamShareEnabled = true;
    public static boolean isChatEnabled = true;
    public static boolean presenceEnabled = true;
    public static boolean showPresence = true;
    public static boolean projectsEnabled = true;
    public static boolean groupsEnabled = true;
    public static boolean departmentsEnabled = true;
    public static boolean opportunitiesEnabled = true;
    public static boolean taskEnabled = true;
    public static boolean taskModuleEnabled = true;
    public static boolean remindersEnabled = true;
    public static boolean docsDownloadEnabled = true;
    public static boolean iconsEnabled = true;
    public static boolean secondaryBadgeEnabled = true;
    public static boolean teamSharingEnabled = true;
    public static boolean projectSharingEnabled = true;
    public static boolean groupSharingEnabled = true;
    public static boolean canCreateProject = true;
    public static boolean canCreateGroup = true;
    public static boolean canChangeProject = true;
    public static boolean canAddIdeas = true;
    public static boolean canPostIdea = true;
    public static boolean optionE;
    public static boolean optionJ;
    public static boolean optionL;
    public static boolean feedsChanged;

    private FeatureFlags() {
    }
}
