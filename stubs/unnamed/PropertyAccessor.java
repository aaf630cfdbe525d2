// Stand-in for the Kotlin runtime's bound mutable property reference
// (kotlin.jvm.internal.MutablePropertyReference0, renamed `unnamed.PropertyAccessor` by the first
// commit, with name(), signature() and owner()).
package unnamed;

public abstract class PropertyAccessor {

    protected final Object receiver;

    protected PropertyAccessor(Object receiver) {
        this.receiver = receiver;
    }

    public abstract Object get();

    public abstract void set(Object value);

    public abstract String name();

    public abstract String signature();

    public abstract OwnerType owner();
}
