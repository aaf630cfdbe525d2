package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the comments of an answer, maps with the keys the comment model reads, into comments.
 */
public final class CommentParser {

    public static ArrayList<Message2> parseComments(ArrayList comments) {
        ArrayList<Message2> list = new ArrayList<Message2>();
        for (int i = 0; i < comments.size(); i++) {
            list.add(new Message2((HashMap) comments.get(i)));
        }
        return list;
    }
}
