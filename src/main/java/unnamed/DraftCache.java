package unnamed;

import java.util.HashMap;

/**
 * The unsent text of each conversation's compose box, by conversation id; emptied on sign-out.
 */
public final class DraftCache {
    public static HashMap<String, String> drafts = new HashMap<String, String>();
}
