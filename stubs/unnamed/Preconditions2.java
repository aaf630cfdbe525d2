// Stand-in for the Kotlin runtime's null checks (kotlin.jvm.internal.Intrinsics, renamed
// `unnamed.Preconditions2` by the first commit).
package unnamed;

public final class Preconditions2 {

    private Preconditions2() {
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void checkNotNull(Object value, String name) {
        if (value == null)
            throw new NullPointerException(name + " must not be null");
    }

    public static void checkParameterIsNotNull(Object value, String paramName) {
        if (value == null)
            throw new IllegalArgumentException("Parameter specified as non-null is null: parameter " + paramName);
    }

    public static void checkExpressionValueIsNotNull(Object value, String expression) {
        if (value == null)
            throw new IllegalStateException(expression + " must not be null");
    }

    public static void throwNpe() {
        throw new NullPointerException();
    }
}
