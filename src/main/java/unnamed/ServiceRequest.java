package unnamed;

/**
 * A service request the user can look up by its number.
 */
public class ServiceRequest {
    public String number;
    public String id;
    /** "closed" once the request is done. */
    public String status;

    /** Takes the number and status of a newer copy of the same request. */
    public void update(ServiceRequest request) {
        number = request.number;
        status = request.status;
    }
}
