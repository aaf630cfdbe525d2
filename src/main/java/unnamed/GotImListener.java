package unnamed;

/**
 * A screen that takes the chat messages PushService receives: the same role as ModelCallback,
 * under the name the wall screens use.
 */
public interface GotImListener extends ModelCallback {
}
