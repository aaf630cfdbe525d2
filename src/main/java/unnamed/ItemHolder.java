/*
 * Holds a list of menu nodes that starts empty.
 */
package unnamed;

import java.util.ArrayList;

public final class ItemHolder {

    public ArrayList<MenuNode> items = new ArrayList();

}
