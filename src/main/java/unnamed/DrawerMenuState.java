package unnamed;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The entries of the side menu drawer: one per module of the tab layout (ScreenLayout), with its
 * target screen and extras. refresh builds them again after the modules change.
 */
public final class DrawerMenuState {

    public static ArrayList<ContextMenuItem> items = new ArrayList<ContextMenuItem>();

    public static void refresh() {
        ArrayList<ContextMenuItem> entries = new ArrayList<ContextMenuItem>();
        Vector<TabSpec> tabs = ScreenLayout.getAllItems();
        for (int i = 0; i < tabs.size(); i++) {
            TabSpec tab = tabs.get(i);
            ContextMenuItem entry = new ContextMenuItem(tab.title, tab.longTitle);
            entry.iconResId = tab.iconRes;
            entry.labelResId = tab.titleRes;
            entry.targetClass = tab.targetClass;
            entry.requestCode = tab.requestCode;
            if (tab.extras != null) {
                entry.extras.putAll(tab.extras);
            }
            entry.checked = tab.checked;
            entries.add(entry);
        }
        items = entries;
    }
}
