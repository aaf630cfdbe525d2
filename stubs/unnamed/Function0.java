// Stand-in for the Kotlin runtime's no-argument function type (kotlin.jvm.functions.Function0,
// renamed `unnamed.Function0` by the first commit).
package unnamed;

public interface Function0 {
    Object invoke();
}
