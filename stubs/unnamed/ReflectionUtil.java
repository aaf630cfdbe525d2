// Stand-in for the Kotlin runtime's reflection factory (kotlin.jvm.internal.Reflection, renamed
// `unnamed.ReflectionUtil` where the property references use owner()).
package unnamed;

public final class ReflectionUtil {

    private ReflectionUtil() {
    }

    public static OwnerType ownerOf(Class<?> jClass) {
        return new KotlinReflection.ClassReference(jClass);
    }
}
