package unnamed;

/** A feed list of its own, such as the default (-1) and secondary (-2) feeds. */
public class CustomFeed extends BaseFeed {

    public CustomFeed(String id) {
        super(id);
    }
}
