package unnamed;

/**
 * The screen a request reports back to, under the name the feed and section screens use.
 */
public interface HttpListener extends ActivityContext {
}
