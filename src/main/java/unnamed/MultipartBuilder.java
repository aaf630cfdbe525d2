package unnamed;

/**
 * Builds the non-JSON (stanza) body of a request from its code and positional parameters.
 */
public abstract class MultipartBuilder extends StringResolver {
}
