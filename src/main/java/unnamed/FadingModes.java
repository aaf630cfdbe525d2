/*
 * Holds three int constants, 1 to 3; values returns a fresh copy, so callers cannot change the
 * stored array.
 */
package unnamed;

public final class FadingModes {
    public static final int FIRST_VALUE = 0x1;
    public static final int SECOND_VALUE = 0x2;
    public static final int THIRD_VALUE = 0x3;
    private static final int[] VALUES = {FIRST_VALUE, SECOND_VALUE, THIRD_VALUE};

    private FadingModes(String string, int n) {
    }

    public static int[] values() {
        return VALUES.clone();
    }
}
