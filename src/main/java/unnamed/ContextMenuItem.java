package unnamed;

import android.os.Bundle;

/**
 * An entry of the side menu: a module of the app, opened through its target screen with its
 * extras. It shows its label (or the text of labelResId) with an icon drawable (iconResId) or an
 * icon glyph (iconText, in Font Awesome when textIcon is set); a toggle entry keeps its checked
 * state and the drawable showing it (titleRes).
 */
public class ContextMenuItem extends ItemInfo {

    public String key;
    public String label;
    public int labelResId;
    public int iconResId;
    public String iconText;
    public boolean textIcon;
    public Bundle extras = new Bundle();
    public boolean checked;
    public int titleRes;

    public ContextMenuItem(String key, String label) {
        super(label);
        this.key = key;
        this.label = label;
    }
}
