package unnamed;

/**
 * Run and halt notifications, both without arguments.
 */
public interface RunListener {
    void onRun();
    void onHalt();
}
