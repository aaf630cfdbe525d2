package unnamed;

/**
 * Told when a colleague's profile has been fetched.
 */
public interface ProfileListener {
}
