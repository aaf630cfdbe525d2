package unnamed;

/**
 * The screen a request reports back to, under the name the task, like and share screens use.
 */
public interface ResponseListener extends ActivityContext {
}
