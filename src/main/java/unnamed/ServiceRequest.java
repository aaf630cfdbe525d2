package unnamed;

/**
 * A service request the user can look up by its number.
 */
public class ServiceRequest {
    public String number;
}
