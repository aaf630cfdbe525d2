// Stand-in for the Kotlin runtime's bound mutable property reference
// (kotlin.jvm.internal.MutablePropertyReference0 under its obfuscated name `unnamed.gjq`): field a
// is the receiver; d() reads, a(Object) writes, a() names the property, b() gives its signature and
// c() its owner.
package unnamed;

public abstract class gjq {

    protected final Object a;

    protected gjq(Object receiver) {
        this.a = receiver;
    }

    public abstract Object d();

    public abstract void a(Object value);

    public abstract String a();

    public abstract String b();

    public abstract gmx c();
}
