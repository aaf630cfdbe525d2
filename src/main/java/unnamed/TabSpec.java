/*
 * A TabSpec is an ItemInfo with tab display fields. Every constructor sets selectedIndex to -1,
 * state to 0 and checked to false, and the one that takes a Bundle also stores it as extras.
 * GridController hands a Vector of these to its adapter.
 */
package unnamed;

import android.os.Bundle;

public final class TabSpec extends ItemInfo
{
    public int selectedIndex;
    public int titleRes;
    public int iconRes;
    public int count;
    public int order;
    public int state;
    public int flags;
    public int color;
    public boolean checked;
    public Bundle extras;
    public String menuIcon;
    public String label;
    public int isDefault;

    public TabSpec(final String s) {
        super(s);
        this.selectedIndex = -1;
        this.state = 0;
        this.checked = false;
    }

    private TabSpec(final String s, final int requestCode, final Class clazz) {
        super(s, requestCode, clazz);
        this.selectedIndex = -1;
        this.state = 0;
        this.checked = false;
    }

    private TabSpec(final String s, final int requestCode, final Class clazz, final Bundle extras) {
        super(s, requestCode, clazz);
        this.selectedIndex = -1;
        this.state = 0;
        this.checked = false;
        this.extras = extras;
    }
}
