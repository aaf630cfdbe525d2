/*
 * Background watchdog for outgoing chat messages still in the pending queue. Every 15 seconds it
 * checks each pending request whose tag is a ChatMessage older than 15 seconds: status 0 or 4
 * becomes 1, is reported to the model listener, dropped from the queue and logged as an analytics
 * event, while status 2, or any status in a read-only conversation, is only dropped. The run flag
 * and thread are static, shared by every instance.
 */
package unnamed;

import com.ms.engage.utils.AnalyticsTracker;

public final class MessageStatusMonitor implements Runnable {
    private static boolean mRun;
    private static Thread mThread;

    /**
     * Starts its own thread at once; a second instance replaces mThread, so stopMonitor interrupts
     * only the newer thread, though the shared flag ends both loops.
     */
    public MessageStatusMonitor() {
        mRun = true;
        Thread thread = new Thread(this);
        mThread = thread;
        thread.start();
    }

    @Override
    public final void run() {
        while (mRun) {
            // Each request's tag must be null or a ChatMessage for the cast to hold.
            HttpRequest[] trans = (HttpRequest[]) PendingQueue.toTypedArray();
            new StringBuilder("trans.len : ").append(trans.length);
            for (int i = 0; i < trans.length; i++) {
                HttpRequest httpRequest = trans[i];
                ChatMessage chatMessage = (ChatMessage) httpRequest.tag;
                if (chatMessage != null) {
                    new StringBuilder("updateStatus() : msg -- ").append(chatMessage).append(" (System.currentTimeMillis() - msg.dateTime): ").append(System.currentTimeMillis() - chatMessage.dateTime);
                    // Example: a message stamped 16000 ms ago is handled now; one stamped 15000 ms
                    // ago waits for the next pass, so handling can come up to about 30 seconds
                    // after sending.
                    if (System.currentTimeMillis() - chatMessage.dateTime > 15000) {
                        new StringBuilder("updateStatus() : msg -- ").append(chatMessage).append(" - status: ").append(chatMessage.flags2);
                        // Other statuses are removed only when status is 2 or the conversation is
                        // read-only; status 3 in an ordinary conversation stays queued.
                        if (chatMessage.flags2 != 0 && chatMessage.flags2 != 4) {
                            if ((chatMessage.conversation != null && chatMessage.conversation.readOnly) || chatMessage.flags2 == 2) {
                                MessageQueueManager.removeByTransactionId(httpRequest.id);
                            }
                        } else {
                            chatMessage.flags2 = 1;
                            if (ChatDataManager.modelListener != null) {
                                ChatDataManager.modelListener.onModel(chatMessage);
                            }
                            MessageQueueManager.removeByTransactionId(httpRequest.id);
                            // The analytics category follows the conversation's readOnly flag; a
                            // message with no conversation counts as a coworker conversation.
                            if (chatMessage.conversation != null && chatMessage.conversation.readOnly) {
                                AnalyticsTracker.trackEvent("a_team_conversation", "conversation", "push_channel_failure", "send_msg_half_ack_not_received");
                            } else {
                                AnalyticsTracker.trackEvent("a_coworker_conversation", "conversation", "push_channel_failure", "send_msg_half_ack_not_received");
                            }
                        }
                    }
                }
            }
            // An interrupt from stopMonitor ends the sleep early; the loop then sees mRun false
            // and exits.
            try {
                Thread.sleep(15000L);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs one pass of the same check without sleeping.
     */
    private static void checkStuckMessages() {
        HttpRequest[] trans = (HttpRequest[]) PendingQueue.toTypedArray();
        new StringBuilder("trans.len : ").append(trans.length);
        for (int i = 0; i < trans.length; i++) {
            HttpRequest httpRequest = trans[i];
            ChatMessage chatMessage = (ChatMessage) httpRequest.tag;
            if (chatMessage != null) {
                new StringBuilder("updateStatus() : msg -- ").append(chatMessage).append(" (System.currentTimeMillis() - msg.dateTime): ").append(System.currentTimeMillis() - chatMessage.dateTime);
                if (System.currentTimeMillis() - chatMessage.dateTime > 15000) {
                    new StringBuilder("updateStatus() : msg -- ").append(chatMessage).append(" - status: ").append(chatMessage.flags2);
                    if (chatMessage.flags2 != 0 && chatMessage.flags2 != 4) {
                        if ((chatMessage.conversation != null && chatMessage.conversation.readOnly) || chatMessage.flags2 == 2) {
                            MessageQueueManager.removeByTransactionId(httpRequest.id);
                        }
                    } else {
                        chatMessage.flags2 = 1;
                        if (ChatDataManager.modelListener != null) {
                            ChatDataManager.modelListener.onModel(chatMessage);
                        }
                        MessageQueueManager.removeByTransactionId(httpRequest.id);
                        if (chatMessage.conversation != null && chatMessage.conversation.readOnly) {
                            AnalyticsTracker.trackEvent("a_team_conversation", "conversation", "push_channel_failure", "send_msg_half_ack_not_received");
                        } else {
                            AnalyticsTracker.trackEvent("a_coworker_conversation", "conversation", "push_channel_failure", "send_msg_half_ack_not_received");
                        }
                    }
                }
            }
        }
    }

    /**
     * Call once, after a monitor has started, since mThread is cleared here.
     */
    public static void stopMonitor() {
        mRun = false;
        mThread.interrupt();
        mThread = null;
    }
}
