/*
 * Twelve public int constants named as resource ids; being static final primitives set from
 * literals, Java inlines them into every class that reads them, so changing a value needs those
 * classes recompiled.
 */
package unnamed;

public final class ResourceIds2
{

    public static final int resourceId1 = 2131231547;
    public static final int resourceId2 = 2131231548;
    public static final int resourceId3 = 2131231550;
    public static final int resourceId4 = 2131231551;
    public static final int resourceId5 = 2131231552;
    public static final int resourceId6 = 2131231553;
    public static final int resourceId7 = 2131231554;
    public static final int resourceId8 = 2131231555;
    public static final int resourceId9 = 2131231556;
    public static final int resourceId10 = 2131231557;
    public static final int resourceId11 = 2131231558;
    public static final int resourceId12 = 2131231559;
}
