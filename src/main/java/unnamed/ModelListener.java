/*
 * Single-method callback that passes one ChatMessage to its onModel implementation.
 */
package unnamed;

public interface ModelListener {
    void onModel(ChatMessage message);
}
