/*
 * Node that pairs a label string with a ModelCallback listener; its getLabel returns null whatever
 * the label field holds.
 */
package unnamed;

public final class ChatNode extends Node {
    public String label;
    public ModelCallback listener;

    @Override
    public final String getLabel() {
        return null;
    }

    private ChatNode(String str) {
        super(str);
    }

    public ChatNode(String str, String str2, ModelCallback modelCallback) {
        super(str);
        this.label = str2;
        this.listener = modelCallback;
    }
}
