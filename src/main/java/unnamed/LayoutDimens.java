/*
 * Named int constants for icon, padding, margin, text and corner sizes. The values do not follow
 * size order, for instance paddingSmall is greater than paddingMedium, so nothing should rely on
 * their numeric order. As static final constants they are copied into calling code at compile
 * time, so changing one needs those callers rebuilt.
 */
package unnamed;

public final class LayoutDimens {
    public static final int iconSmall = 2131165276;
    public static final int paddingMedium = 2131165277;
    public static final int paddingLarge = 2131165278;
    public static final int paddingXLarge = 2131165279;
    public static final int paddingXXLarge = 2131165280;
    public static final int marginSmall = 2131165384;
    public static final int marginMedium = 2131165385;
    public static final int marginLarge = 2131165386;
    public static final int marginXLarge = 2131165387;
    public static final int textMedium = 2131165389;
    public static final int textLarge = 2131165390;
    public static final int textSmall = 2131165391;
    public static final int textXLarge = 2131165392;
    public static final int cornerSmall = 2131165397;
    public static final int cornerMedium = 2131165398;
    public static final int cornerLarge = 2131165399;
    public static final int paddingSmall = 2131165400;
    public static final int iconXLarge = 2131165401;
    public static final int iconLarge = 2131165402;
    public static final int iconMedium = 2131165403;
}
