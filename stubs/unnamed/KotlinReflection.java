// Stand-in for the Kotlin runtime's reflection factory (kotlin.jvm.internal.Reflection, renamed
// `unnamed.KotlinReflection` by the first commit): the owner of a property reference, by its class.
package unnamed;

public final class KotlinReflection {

    private KotlinReflection() {
    }

    public static DeclarationContainer kotlinClass(Class<?> jClass) {
        return new ClassReference(jClass);
    }

    static final class ClassReference implements DeclarationContainer, OwnerType {
        private final Class<?> jClass;

        ClassReference(Class<?> jClass) {
            this.jClass = jClass;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof ClassReference && ((ClassReference) other).jClass == jClass;
        }

        @Override
        public int hashCode() {
            return jClass.hashCode();
        }

        @Override
        public String toString() {
            return jClass.toString() + " (Kotlin reflection is not available)";
        }
    }
}
