package unnamed;

import java.io.Serializable;

/**
 * One entry of a file's access history: who (title), what they did (subtitle) and when.
 */
public class AttachmentEntry implements Serializable {

    public String title;
    public String subtitle;
    public String timestamp;
}
