/*
 * Holds a single integer layout resource id constant.
 */
package unnamed;

public final class ResourceIds3 {
    public static final int LAYOUT_ID = 2131427339;
}
