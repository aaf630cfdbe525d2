/*
 * Fixed integer id constants for two layouts (dialog, cell) and four views (grid, swatch, cell,
 * check).
 */
package unnamed;

public final class ResourceIds4 {

    public static final int layoutDialog = 2131493233;

    public static final int layoutCell = 2131493234;

    public static final int idGrid = 2131493243;

    public static final int idSwatch = 2131493244;

    public static final int idCell = 2131493248;

    public static final int idCheck = 2131493249;
}
