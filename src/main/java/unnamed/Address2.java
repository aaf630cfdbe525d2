package unnamed;

import java.io.Serializable;

/**
 * A postal or web address of a colleague with its type (HOME, WORK ...).
 */
public class Address2 implements Serializable {

    public String address;
    public String addressType;

    public Address2(String address, String addressType) {
        this.address = address;
        this.addressType = addressType;
    }
}
