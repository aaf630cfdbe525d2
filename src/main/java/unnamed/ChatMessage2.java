package unnamed;

import java.util.ArrayList;

public final class ChatMessage2 extends Node {
    public boolean read;
    public ArrayList<MessageInfo> messageInfoList;
    public String body;
    public String subject;
    public String conversationId;
    public String description;
    public boolean edited;
    public int priority;
    public boolean pinned;
    public int flags2;
    public int repeatCount;
    public int count;
    public boolean hidden;
    public String from;

    /**
     * A new message starts queued, with zero counters and time. messageInfoList stays null until
     * assigned.
     */
    public long dateTime = 0;
    public int retryCount = 0;
    public int sendAttempts = 0;
    public boolean queued = true;

    /**
     * The label is the message body, so it is null until body is set.
     */
    @Override
    public final String getLabel() {
        return this.body;
    }

    public ChatMessage2(String str) {
        super(str);
    }
}
