// Stand-in for the media player library's bandwidth meter (renamed `unnamed.EmptyHolderFactory` by
// the first commit; not served): the listener that data sources and track selection share.
package unnamed;

public class EmptyHolderFactory {
}
