package unnamed;

import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads the JSON answer to a request into the map that the request's response keeps.
 */
public abstract class JsonResponseParser {
    /**
     * @param inputStream the answer's body
     * @param requestType the request's code, which says what the answer holds
     * @param tag         the request's tag
     * @return the parsed values
     */
    public abstract HashMap parse(InputStream inputStream, int requestType, Object tag) throws IOException, JSONException;
}
