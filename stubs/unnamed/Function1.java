// Stand-in for the Kotlin runtime's one-argument function type (kotlin.jvm.functions.Function1,
// renamed `unnamed.Function1` by the first commit).
package unnamed;

public interface Function1 {
    Object invoke(Object argument);
}
