// Stand-in for the list-video library's visibility helper (toro's ToroUtil, renamed
// `unnamed.VisibilityUtils` by the first commit; not served): how much of a player's view shows
// inside its parent, from 0 to 1.
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

public final class VisibilityUtils {

    private VisibilityUtils() {
    }

    public static float visibleFraction(Playable player, ViewParent parent) {
        View playerView = player.getPlayerView();
        if (playerView == null || parent == null) return 0f;
        Rect drawing = new Rect();
        playerView.getDrawingRect(drawing);
        int area = drawing.width() * drawing.height();
        if (area <= 0) return 0f;
        Rect visible = new Rect();
        if (!playerView.getGlobalVisibleRect(visible)) return 0f;
        return (float) (visible.width() * visible.height()) / area;
    }

    /** visibleFraction under the name unnamed.VideoViewHolder calls it by. */
    public static float computeVisibleFraction(Playable player, ViewParent parent) {
        return visibleFraction(player, parent);
    }
}
