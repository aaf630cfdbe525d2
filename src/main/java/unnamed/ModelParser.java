/*
 * Turns a raw HashMap input into a Response2 through one parse method.
 */
package unnamed;

import java.util.HashMap;

public interface ModelParser {
    Response2 parse(HashMap input);
}
