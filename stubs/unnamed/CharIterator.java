// Stand-in for the Kotlin standard library's iterator over chars (kotlin.collections.CharIterator,
// renamed `unnamed.CharIterator` by the first commit).
package unnamed;

import java.util.Iterator;

public abstract class CharIterator implements Iterator<Character> {

    public abstract char nextChar();

    @Override
    public final Character next() {
        return nextChar();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
