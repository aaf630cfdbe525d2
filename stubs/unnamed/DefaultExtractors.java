// Stand-in for the media player library's default extractors factory (DefaultExtractorsFactory, renamed
// `unnamed.DefaultExtractors` by the first commit; not served).
package unnamed;

public final class DefaultExtractors {
    public DefaultExtractors() {
    }
}
