// Stand-in for the Kotlin runtime's null checks (kotlin.jvm.internal.Intrinsics under its
// obfuscated name `unnamed.gjh`): a checks an expression's value, b a parameter.
package unnamed;

public final class gjh {

    private gjh() {
    }

    public static void a(Object value, String expression) {
        if (value == null)
            throw new IllegalStateException(expression + " must not be null");
    }

    public static void b(Object value, String paramName) {
        if (value == null)
            throw new IllegalArgumentException("Parameter specified as non-null is null: parameter " + paramName);
    }
}
