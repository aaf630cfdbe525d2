package unnamed;

/**
 * A screen that takes the chat messages PushService receives (PushService.setGotImListener): the
 * same role as ModelCallback, under the name the screens use.
 */
public interface MessageCallback extends ModelCallback {
}
