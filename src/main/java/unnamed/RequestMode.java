package unnamed;

/**
 * How a page of messages is asked for: DEFAULT reads the page older than the cursor.
 */
public enum RequestMode {
    DEFAULT
}
