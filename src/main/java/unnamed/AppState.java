package unnamed;

/**
 * State shared by the screens: the database lock (the one ChatDataManager's writers hold) and the
 * list's edit mode.
 */
public final class AppState {

    public static final Object LOCK = ChatDataManager.dbLock;
    public static int editMode;
    /** The conversation whose message is being edited. */
    public static String editTargetId;

    private AppState() {
    }
}
