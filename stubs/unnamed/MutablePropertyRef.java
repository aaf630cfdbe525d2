// Stand-in for the Kotlin runtime's bound mutable property reference
// (kotlin.jvm.internal.MutablePropertyReference0, renamed `unnamed.MutablePropertyRef` by the first
// commit; its receiver is named activityRef there).
package unnamed;

public abstract class MutablePropertyRef {

    protected final Object activityRef;

    protected MutablePropertyRef(Object receiver) {
        this.activityRef = receiver;
    }

    public abstract Object get();

    public abstract void set(Object value);

    public abstract DeclarationContainer getOwner();

    public abstract String getName();

    public abstract String getSignature();
}
