package unnamed;

import java.io.Serializable;

/**
 * A phone number of a colleague with its type (WORK, HOME, MOBILE_WORK, MOBILE_HOME ...).
 */
public class Attribute implements Serializable {

    public String phoneNumber;
    public String phoneType;

    public Attribute(String phoneNumber, String phoneType) {
        this.phoneNumber = phoneNumber;
        this.phoneType = phoneType;
    }
}
