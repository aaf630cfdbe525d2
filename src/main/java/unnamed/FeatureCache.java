package unnamed;

/**
 * The optional features the company has switched on, as the team menus ask for them; reset on
 * sign-out.
 */
public final class FeatureCache {
    public static boolean pollsEnabled;

    public static void reset() {
        pollsEnabled = false;
    }
}
