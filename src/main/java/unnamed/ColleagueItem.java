package unnamed;

import java.io.Serializable;

/**
 * A badge shown on a colleague's profile: its name, hint, when it was given and its image.
 */
public class ColleagueItem implements Serializable {

    public String name;
    public String description;
    public String createdAt;
    public String imageUrl;

    public ColleagueItem(String name, String description, String createdAt, String imageUrl) {
        this.name = name;
        this.description = description;
        this.createdAt = createdAt;
        this.imageUrl = imageUrl;
    }
}
