package unnamed;

/**
 * Settings of the to-do lists: isVisible is set once the shared to-dos have been asked for.
 */
public final class TodoSettings {

    public static boolean isVisible;
}
