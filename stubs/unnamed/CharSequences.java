// Stand-in for the Kotlin standard library's CharSequence helpers (kotlin.text.StringsKt, renamed
// `unnamed.CharSequences` by the first commit); only the member the project calls.
package unnamed;

import java.util.NoSuchElementException;

public final class CharSequences {

    private CharSequences() {
    }

    /** Iterates over the chars of the sequence, first to last. */
    public static CharIterator iterator(final CharSequence sequence) {
        return new CharIterator() {
            private int index;

            @Override
            public char nextChar() {
                if (index >= sequence.length()) {
                    throw new NoSuchElementException();
                }
                return sequence.charAt(index++);
            }

            @Override
            public boolean hasNext() {
                return index < sequence.length();
            }
        };
    }
}
