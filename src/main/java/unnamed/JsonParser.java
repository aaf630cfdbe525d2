package unnamed;

/**
 * The JSON answer parser under the name the request tasks hold it by.
 */
public abstract class JsonParser extends JsonResponseParser {
}
