package unnamed;

public final class ValueTracker extends BaseTracker {

    /** Current value */
    float value = 0;

    @Override public final void reset() {
        super.reset();
        value = 0;
    }

    /**
     * Sets the value of this tracker; the tracker is updated when the value
     * changes or while it is in state 0.
     *
     * @param value the new value
     */
    public final void setValue(int value) {
        // value is a float, so large ints round: 16777217 is stored as 16777216.
        if (this.state == 0 || this.value != value) {
            this.value = value;
            // restart() runs only in state 1, and before update().
            if (this.state == 1) {
                restart();
            }
            update();
        }
    }

    /**
     * Moves the tracker to state 2.
     */
    public final void markDone() {
        this.state = 2;
    }
}
