package unnamed;

/**
 * A picker screen that ChatDataManager keeps (cpoHandler) to hear of its list filter: a cleared
 * search, and a change of the filtered colleagues.
 */
public interface OnColleagueUpdateListener {
    default void onSearchCleared() {}

    default void refreshAfterChange() {}

    /** The filters call the change by this name. */
    default void update() { refreshAfterChange(); }
}
