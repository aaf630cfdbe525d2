package unnamed;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads a non-JSON (stanza) answer into the map that the request's response keeps.
 */
public abstract class MultipartParser {
    public abstract HashMap readMap(InputStream inputStream, int requestType);
}
