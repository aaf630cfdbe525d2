/*
 * A throwable whose only content is a list of menu nodes, empty at construction.
 */
package unnamed;

import java.util.ArrayList;

public final class ItemListException extends Throwable {
	
	public ArrayList<MenuNode> items = new ArrayList<MenuNode>();

}
