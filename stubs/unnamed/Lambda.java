// Stand-in for the Kotlin runtime's lambda base class (kotlin.jvm.internal.Lambda, renamed
// `unnamed.Lambda` by the first commit): a function object that knows how many arguments it takes.
package unnamed;

public abstract class Lambda {

    private final int arity;

    protected Lambda(int arity) {
        this.arity = arity;
    }

    public int getArity() {
        return arity;
    }
}
