/*
 * Single-method callback that passes one ChatMessage to handleEvent, declared public.
 */
package unnamed;

public interface ModelCallback {

    public void handleEvent(ChatMessage message);
}
