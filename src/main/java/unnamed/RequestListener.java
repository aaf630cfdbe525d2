package unnamed;

/**
 * The screen a request reports back to, under the name the compose screen and the connection
 * check use.
 */
public interface RequestListener extends ActivityContext {
}
