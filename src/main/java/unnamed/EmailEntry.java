package unnamed;

import java.io.Serializable;

/**
 * A fax number of a colleague with its type.
 */
public class EmailEntry implements Serializable {

    public String faxNumber;
    public String faxType;

    public EmailEntry(String faxNumber, String faxType) {
        this.faxNumber = faxNumber;
        this.faxType = faxType;
    }
}
