/*
 * Message model kept as a Node: public fields hold the text, addressing, counters and display
 * flags, and the Node label is the body. Only the constructor's string reaches Node; callers set
 * every other field directly.
 */
package unnamed;

import java.util.ArrayList;

public final class ChatMessage2 extends Node {
    public boolean read;
    public ArrayList<MessageInfo> attachments;
    public String body;
    public String subject;
    public String conversationId;
    public String description;
    public boolean edited;
    public int priority;
    public boolean pinned;
    public int flags2;
    public int repeatCount;
    public int questionCount;
    public boolean hidden;
    public String from;
    public String recipient;
    public int width;
    public int lastIndex;
    public boolean showHeader;

    /**
     * A new message starts queued, with zero counters and time. attachments stays null until
     * assigned.
     */
    public long sentAt = 0;
    public int retryCount = 0;
    public int sendAttempts = 0;
    public boolean queued = true;

    /**
     * Reports body as the label, so it is null until body is assigned.
     */
    @Override
    public final String getLabel() {
        return this.body;
    }

    public ChatMessage2(String str) {
        super(str);
    }
}
