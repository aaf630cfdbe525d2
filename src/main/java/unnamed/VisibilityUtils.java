package unnamed;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

import im.ene.toro.ToroPlayer;

/**
 * How much of a list video's player is on screen, for deciding which video plays.
 */
public final class VisibilityUtils {

    private VisibilityUtils() {
    }

    /** The share (0 to 1) of the player view's area that is visible; 0 when it is not shown. */
    public static float visibleFraction(ToroPlayer player, ViewParent container) {
        View playerView = player.getPlayerView();
        if (playerView == null) {
            return 0f;
        }
        Rect drawRect = new Rect();
        playerView.getDrawingRect(drawRect);
        int drawArea = drawRect.width() * drawRect.height();
        Rect visibleRect = new Rect();
        boolean visible = playerView.getGlobalVisibleRect(visibleRect, new Point());
        if (visible && drawArea > 0) {
            return visibleRect.width() * visibleRect.height() / (float) drawArea;
        }
        return 0f;
    }
}
