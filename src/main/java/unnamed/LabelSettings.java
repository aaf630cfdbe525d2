package unnamed;

/**
 * The company's label and feed settings: which feed lists are shown, what colleagues are called
 * and the company network's team id.
 */
public final class LabelSettings {

    public static boolean showPrimaryFeeds = true;
    public static boolean showSecondaryFeeds = true;
    public static boolean labelsReady;
    public static boolean labelEnabled;
    public static boolean manageFollowersEnabled;
    public static String companyNetworkId;
    public static String colleagueSingular = "Person";
    public static String colleaguePlural = "People";
    public static String appLabel;

    private LabelSettings() {
    }
}
