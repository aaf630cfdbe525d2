package unnamed;

import java.io.Serializable;

/**
 * An e-mail address of a colleague with its type.
 */
public class NoteEntry implements Serializable {

    public String emailId;
    public String emailType;

    public NoteEntry(String emailId, String emailType) {
        this.emailId = emailId;
        this.emailType = emailType;
    }
}
