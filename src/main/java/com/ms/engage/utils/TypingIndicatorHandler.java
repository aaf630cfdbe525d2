package com.ms.engage.utils;

import android.content.Context;
import android.widget.EditText;

import com.ms.engage.Engage;

import java.lang.ref.WeakReference;
import java.util.Timer;

import unnamed.Folder;

/**
 * Tells the other side of a conversation what the user does in the message field: the chat state
 * (composing, paused, active) and, when "hyper_real_time" is on, each edit of the text as it is
 * typed. RealTimeTextWatcher watches the field and fills the state kept here; DelayedStateTask
 * marks the user idle after a pause.
 *
 * Typing states: 10001 typing, 10002 idle, 10003 empty field. Edit events: 1000 none or sent,
 * 1001 insertion, 1002 deletion, 1003 replacement.
 */
public class TypingIndicatorHandler {

    /** Whether each edit is sent as it is typed ("hyper_real_time"). */
    static boolean sendInProgress;

    WeakReference<Context> contextRef = new WeakReference<>(null);
    /** The conversation typed in. */
    Folder recipient;

    Timer timer = new Timer(true);
    DelayedStateTask typingTask;
    int typingState = 10003;
    int charCount;

    int eventType = 1000;
    int sequenceNumber;
    int beforeStart;
    int beforeAfter;
    int beforeCount;
    int ticket;
    int lastIndex;
    int replacedCount;
    String extraData = "";
    boolean isEnabled;
    String lastSentText = "";
    String lastReceivedText = "";

    private RealTimeTextWatcher watcher;
    private boolean suppressed;

    /** Starts watching the field for the conversation. */
    public void attach(EditText editText, Context context, Folder conversation) {
        contextRef = new WeakReference<>(context);
        recipient = conversation;
        detachFrom(editText);
        watcher = new RealTimeTextWatcher(this);
        attachTo(editText);
    }

    /** Watches the field for another conversation, from its start. */
    public void bind(EditText editText, Context context, Folder conversation) {
        reset();
        attach(editText, context, conversation);
    }

    public void attachTo(EditText editText) {
        if (watcher != null) {
            editText.addTextChangedListener(watcher);
        }
    }

    public void detachFrom(EditText editText) {
        if (watcher != null) {
            editText.removeTextChangedListener(watcher);
        }
    }

    /** Nothing is sent while an acknowledgement type is being chosen. */
    public void setActive(boolean on) {
        suppressed = on;
    }

    public void setSuppressed(boolean on) {
        suppressed = on;
    }

    /** Tells the other side the user is in the conversation. */
    public void startTyping() {
        typingState = 10003;
        sendStatus2();
    }

    /** Back to an empty field with no edit pending. */
    public void reset() {
        cancelTask();
        typingState = 10003;
        charCount = 0;
        clear();
        sequenceNumber = 0;
    }

    /** The message was sent: no edit is pending. */
    public void clear() {
        eventType = 1000;
        extraData = "";
        lastSentText = "";
        lastReceivedText = "";
        isEnabled = false;
    }

    /** The user left the conversation: a typing user is marked idle and the timer stops (a new one serves the return). */
    public void stop() {
        cancelTask();
        if (typingState == 10001) {
            typingState = 10002;
            sendStatus2();
        }
        timer.cancel();
        timer = new Timer(true);
    }

    private void cancelTask() {
        if (typingTask != null) {
            typingTask.cancelled = true;
            typingTask.cancel();
            typingTask = null;
        }
    }

    private String chatType() {
        return recipient != null && recipient.readOnly ? "groupchat" : "chat";
    }

    /** Sends the typing state as a chat state (code 264): composing, paused or active. */
    void sendStatus2() {
        if (suppressed || recipient == null || recipient.typingEventsDisabled) {
            return;
        }
        String state = typingState == 10001 ? "composing" : (typingState == 10002 ? "paused" : "active");
        String[] headers = {Engage.felixId, String.valueOf(recipient.id), Engage.felixId, chatType(),
                Engage.userName, "", state};
        RequestUtility.sendPushMessage(null, headers);
    }

    /**
     * Sends the pending edit (code 274): its type and sequence number, the text inserted and the
     * range it covers; a deletion names the deleted range.
     */
    void sendIndicatorEvent() {
        if (suppressed || recipient == null || recipient.typingEventsDisabled) {
            return;
        }
        int from = Math.min(lastIndex, ticket);
        int to = Math.max(lastIndex, ticket);
        String[] headers = {String.valueOf(recipient.id), Engage.felixId, Engage.felixId, String.valueOf(eventType),
                String.valueOf(sequenceNumber), extraData, String.valueOf(from), String.valueOf(to),
                eventType == 1002 ? "Y" : "N"};
        lastSentText = lastReceivedText;
        RequestUtility.sendPushMessageFallback(null, headers);
    }
}
