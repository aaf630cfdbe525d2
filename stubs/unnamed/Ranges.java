// Stand-in for the Kotlin standard library's range helpers (kotlin.ranges.RangesKt, renamed
// `unnamed.Ranges` by the first commit); only the member the project calls.
package unnamed;

public final class Ranges {

    private Ranges() {
    }

    /** The value, or maximumValue when the value is greater. */
    public static int coerceAtMost(int value, int maximumValue) {
        return value > maximumValue ? maximumValue : value;
    }
}
