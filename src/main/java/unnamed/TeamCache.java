package unnamed;

/**
 * The teams of the session by id. The teams are the ones ChatDataManager keeps in channelSet, so
 * a team the lists show is found here and emptying the cache empties that set.
 */
public final class TeamCache {
    private static TeamCache instance;

    public static TeamCache getInstance() {
        if (instance == null) {
            instance = new TeamCache();
        }
        return instance;
    }

    public static TeamConversation getTeam(String teamId) {
        return (TeamConversation) ChatDataManager.channelSet.findById(teamId);
    }

    public static void clear() {
        ChatDataManager.channelSet.clear();
    }
}
