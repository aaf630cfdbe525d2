package unnamed;

import java.io.Serializable;

/**
 * A post as the reader shows it, with its reactions: how many of each kind, and which ones the
 * signed-in user gave.
 */
public class Post implements Serializable {

    public String feedId;
    public int likeCount;
    public int superLikeCount;
    public int hahaCount;
    public int yayCount;
    public int wowCount;
    public int sadCount;
    public boolean hasLiked;
    public boolean hasSuperLiked;
    public boolean hasHaha;
    public boolean hasYay;
    public boolean hasWow;
    public boolean hasSad;
}
