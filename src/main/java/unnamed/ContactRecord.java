package unnamed;

/**
 * A contact record the launcher keeps (Engage.contactRecord); the code reads no member of it.
 */
public class ContactRecord {
}
