package unnamed;

/**
 * Receives the result map of a request run on its own thread (HttpRequestThread): the same role
 * as ModelParser, under the name the request threads and their screens use.
 */
public interface ResponseHandler extends ModelParser {
}
