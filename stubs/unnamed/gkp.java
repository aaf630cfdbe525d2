// Stand-in for the Kotlin runtime's reflection factory (kotlin.jvm.internal.Reflection under its
// obfuscated name `unnamed.gkp`): a gives the owner of a property reference, by its class.
package unnamed;

public final class gkp {

    private gkp() {
    }

    public static gmx a(Class<?> jClass) {
        return new Owner(jClass);
    }

    private static final class Owner implements gmx {
        private final Class<?> jClass;

        Owner(Class<?> jClass) {
            this.jClass = jClass;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Owner && ((Owner) other).jClass == jClass;
        }

        @Override
        public int hashCode() {
            return jClass.hashCode();
        }
    }
}
