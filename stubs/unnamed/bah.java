// Stand-in for the media player library's buffer allocator (ExoPlayer 2's DefaultAllocator under its obfuscated name, renamed `unnamed.bah` by the
// first commit; not served).
package unnamed;

public class bah {
    private final boolean trimOnReset;

    public bah(boolean trimOnReset) {
        this.trimOnReset = trimOnReset;
    }
}
