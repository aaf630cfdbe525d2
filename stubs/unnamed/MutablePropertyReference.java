// Stand-in for the Kotlin runtime's bound mutable property reference
// (kotlin.jvm.internal.MutablePropertyReference0, renamed `unnamed.MutablePropertyReference` by the
// first commit): reads and writes one property of the receiver it is bound to.
package unnamed;

public abstract class MutablePropertyReference {

    protected final Object receiver;

    protected MutablePropertyReference(Object receiver) {
        this.receiver = receiver;
    }

    public abstract Object get();

    public abstract void set(Object value);

    public abstract DeclarationContainer getOwner();

    public abstract String getName();

    public abstract String getSignature();
}
