/*
 * readMap returns null for any stream and number.
 */
package unnamed;

import java.io.InputStream;
import java.util.HashMap;

public class MapReader
{
    public HashMap readMap(final InputStream inputStream, final int n) {
        return null;
    }
}
