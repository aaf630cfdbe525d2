/*
 * A Throwable that carries a list of MenuNode fields, starting empty.
 */
package unnamed;

import java.util.ArrayList;

public final class FieldException extends Throwable {
    public ArrayList<MenuNode> fields = new ArrayList<MenuNode>();
}
