/*
 * parse ignores its arguments and returns a new empty HashMap on each call. getInstance lazily
 * creates one shared instance, held in the protected field.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;

public class JsonMapParser
{
    protected static JsonMapParser instance;

    public HashMap<String, Object> parse(final InputStream inputStream, final int n, final Object o) throws IOException, JSONException {
        return new HashMap<String, Object>();
    }

    private static JsonMapParser getInstance() {
        if (JsonMapParser.instance == null)
            JsonMapParser.instance = new JsonMapParser();
        return JsonMapParser.instance;
    }
}
