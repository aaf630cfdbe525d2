/*
 * Wraps one result list of posts, comments, notes or errors, chosen by flags.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ResultSet implements Listable {

	public ArrayList<MenuNode> posts = new ArrayList<MenuNode>();
	public ArrayList<ItemHolder> comments = new ArrayList<ItemHolder>();
	public ArrayList<FieldException> notes = new ArrayList<FieldException>();
	public ArrayList<ItemListException> errors = new ArrayList<ItemListException>();

	public  String id;
	public  String subtitle;
	public  String title;
	public  int resultCount;

	public boolean isNoteList;
	public boolean isCommentList;
	public boolean isErrorList;

	public final List<?> getItems() {
		// Flags are checked in the order comment, note, error, so if several are true the first
		// wins; with none set the posts list is returned.
		if (isCommentList) {
			return comments;
		} else if (isNoteList) {
			return notes;
		} else if (isErrorList) {
			return errors;
		}

		return posts;
	}

	public final boolean isValid() {
		// Returns true for every instance.
		return true;
	}
}
