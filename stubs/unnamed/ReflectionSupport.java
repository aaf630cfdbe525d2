// Stand-in for the Kotlin runtime's reflection factory (kotlin.jvm.internal.Reflection, renamed
// `unnamed.ReflectionSupport` by the first commit).
package unnamed;

public final class ReflectionSupport {

    private ReflectionSupport() {
    }

    public static DeclarationContainer getKotlinClass(Class<?> jClass) {
        return KotlinReflection.kotlinClass(jClass);
    }
}
