package unnamed;

/**
 * A screen that takes pushes from PushService while it is shown (onParams): the same role as
 * MapReadyListener, under the name the screens use.
 */
public interface PushListener extends MapReadyListener {
}
