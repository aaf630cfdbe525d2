package unnamed;

/**
 * The feed list a team wall keeps as its callback (ProjectWallScreen.setCallback); a tab clears it
 * when it releases its references.
 */
public interface ProjectWallCallback extends FeedRequestListener {
}
