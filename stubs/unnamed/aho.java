// Stand-in for the media player library's default extractors factory (ExoPlayer 2's DefaultExtractorsFactory under its obfuscated name, renamed `unnamed.aho` by the
// first commit; not served).
package unnamed;

public final class aho {
    public aho() {
    }
}
