package unnamed;

/**
 * Run and halt notifications, both without arguments.
 */
public interface RunListener {
    void onRun();
    void onHalt();

    /** The push handler and the receivers call a run by these names. */
    default void refresh() { onRun(); }

    default void refreshCounters() { onRun(); }
}
