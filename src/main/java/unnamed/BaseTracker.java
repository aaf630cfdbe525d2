package unnamed;

/**
 * A tracker's life: state 0 before its first update, 1 while it runs, 2 when it is done.
 */
public abstract class BaseTracker {
    int state;

    /** Back to state 0. */
    public void reset() {
        state = 0;
    }

    /** A running tracker starts over from the beginning. */
    protected final void restart() {
        state = 0;
    }

    /** The tracker takes the new value and runs. */
    protected final void update() {
        state = 1;
    }
}
