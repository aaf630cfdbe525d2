package unnamed;

/** A feed the app can open by id or by its slug: announcements and custom feeds. */
public class BaseFeed extends Conversation {

    public String slug;

    public BaseFeed(String id) {
        super(id);
    }
}
