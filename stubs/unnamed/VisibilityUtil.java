// Stand-in for the list-video library's visibility helper (toro's ToroUtil, renamed
// `unnamed.VisibilityUtil` where VideoItemViewHolder uses it).
package unnamed;

import android.view.ViewParent;

public final class VisibilityUtil {

    private VisibilityUtil() {
    }

    public static float visibleFraction(Playable player, ViewParent parent) {
        return VisibilityUtils.visibleFraction(player, parent);
    }
}
