package unnamed;

/**
 * The name the company gives its custom module, as the menu rows show it: the plural title and
 * the singular name.
 */
public final class ModuleLabels {
    public static String moduleTitle = "Modules";
    public static String moduleName = "Module";

    private ModuleLabels() {
    }
}
