package unnamed;

/** A user that can be mentioned, kept by name in ChatDataManager.mentionUserMap. */
public class MentionUser {

    public String photo;
    public String id;
    public boolean flag;

    public MentionUser(String photo, String id, boolean flag) {
        this.photo = photo;
        this.id = id;
        this.flag = flag;
    }
}
