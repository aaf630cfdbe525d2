package unnamed;

/**
 * The screen a request reports back to: the same role as RequestProcessor, under the name the
 * request helpers and screens use for it.
 */
public interface ActivityContext extends RequestProcessor {
}
