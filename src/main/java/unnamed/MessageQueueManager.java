/*
 * Static front for the pending queue of outgoing chat requests, each HttpRequest tagged with its
 * ChatMessage. init sets a listener that is told when a request is added (onDelete) or handed over
 * (onModel); before init those calls are skipped. Acknowledgements update the tagged message by
 * message id or by conversation. Removals by message id or transaction id call
 * ChatDataManager.queueHandler.onQueueEmpty when the queue becomes empty. The reset helpers also
 * clear PushQProcessor's current transaction and running flag.
 */
package unnamed;

import java.util.Vector;

public final class MessageQueueManager
{
    /**
     * Queue operations go through PendingQueue's static methods; this field is only created and
     * null-checked.
     */
    private static PendingQueue queue;
    private static EditListener listener;
    
    public static void init(final EditListener listener) {
        MessageQueueManager.queue = new PendingQueue();
        MessageQueueManager.listener = listener;
    }
    
    public static void addTransaction(final HttpRequest obj) {
        // The tag is read only for a log line, so a request without a message is still queued.
        if (obj.tag != null) {
            new StringBuilder("add() : ").append(((ChatMessage)obj.tag).id);
        }
        PendingQueue.add(obj);
        if (MessageQueueManager.listener != null) {
            MessageQueueManager.listener.onDelete();
        }
    }
    
    private static void dispatchNext() {
        // Takes the head and passes whatever pollFirst returns to onModel.
        final HttpRequest pollFirst = PendingQueue.pollFirst();
        if (MessageQueueManager.listener != null) {
            MessageQueueManager.listener.onModel(pollFirst);
        }
    }
    
    public static void offerTransaction(final HttpRequest httpRequest) {
        // The request is handed on only when removeItem reports it was present in the queue.
        final boolean b = PendingQueue.removeItem(httpRequest);
        if (MessageQueueManager.listener != null && b) {
            MessageQueueManager.listener.onModel(httpRequest);
        }
    }
    
    private static HttpRequest peekNext() {
        return PendingQueue.first();
    }
    
    public static HttpRequest[] getTransactions() {
        return (HttpRequest[])PendingQueue.toTypedArray();
    }
    
    private static void setTransactions(final Vector<HttpRequest> vector) {
        // Creates the holder if init has not run, then appends every given request.
        if (MessageQueueManager.queue == null) {
            MessageQueueManager.queue = new PendingQueue();
        }
        PendingQueue.addAll(vector);
    }
    
    private static void clearQueue() {
        PendingQueue.clear();
    }
    
    /**
     * Clears the queue and resets the processor state; resetAckState resets the processor without
     * touching the queue.
     */
    private static void resetState() {
        if (MessageQueueManager.queue != null) {
            PendingQueue.clear();
        }
        PushQProcessor.currentTransaction = null;
        PushQProcessor.running = false;
    }
    
    private static void resetAckState() {
        PushQProcessor.currentTransaction = null;
        PushQProcessor.running = false;
    }
    
    /**
     * Updates only the first request whose message id matches either argument, ignoring case. With
     * flags2 == 2 the id (and the name the chat finds it by) becomes s2, which must parse as a long. The ack time is stored in
     * seconds, so 1234567 ms gives "1234".
     */
    public static HttpRequest updateAckByMessageId(final String s, final int flags2, final String s2) {
        new StringBuilder("updateAckTranscationWithMessageId(): queue size : ").append(PendingQueue.size());
        // Walks the live queue by index and stops at the first match; returns null when no message
        // matches.
        for (int i = 0; i < PendingQueue.size(); ++i) {
            final HttpRequest httpRequest = PendingQueue.get(i);
            if (httpRequest != null) {
                final ChatMessage chatMessage = (ChatMessage)httpRequest.tag;
                if (chatMessage != null && (chatMessage.id.equalsIgnoreCase(s) || chatMessage.id.equalsIgnoreCase(s2))) {
                    chatMessage.flags2 = flags2;
                    // Stores the ack time as seconds since the epoch, in string form.
                    chatMessage.ackTimestamp = "" + System.currentTimeMillis() / 1000L;
                    if (flags2 == 2) {
                        chatMessage.id = chatMessage.name = s2;
                        chatMessage.serverId = Long.parseLong(s2);
                    }
                    return httpRequest;
                }
            }
        }
        return null;
    }
    
    public static HttpRequest updateAckByConversationId(final String s, final int flags2) {
        new StringBuilder("updateAckTranscationsWithConversationId(): ").append(PendingQueue.size());
        new Vector<HttpRequest>();
        // Iterates a snapshot array, so removals inside the loop do not shift the positions still
        // to visit.
        final Object[] array = PendingQueue.toArray();
        for (int i = 0; i < array.length; ++i) {
            final HttpRequest httpRequest = (HttpRequest)array[i];
            if (httpRequest != null) {
                final ChatMessage chatMessage = (ChatMessage)httpRequest.tag;
                if (chatMessage != null) {
                    new StringBuilder("updateAckTranscationsWithConversationId():  msg.id ").append(chatMessage.id);
                    // Every queued message in the conversation gets the new flags and ack time.
                    if (chatMessage.conversation.id.equalsIgnoreCase(s)) {
                        chatMessage.flags2 = flags2;
                        chatMessage.ackTimestamp = "" + System.currentTimeMillis() / 1000L;
                        // Removed when flags2 is 1 or 3, or 2 in a group conversation; with 2 in a
                        // one-to-one conversation the message stays queued.
                        if (httpRequest != null && (flags2 == 1 || flags2 == 3 || (flags2 == 2 && ((ChatMessage)httpRequest.tag).conversation.isGroup))) {
                            removeByMessageId(chatMessage.id, null);
                        }
                    }
                }
            }
        }
        // Whatever matched, the conversation is marked delivered in the cache and the method
        // returns null.
        ConversationCache.getInstance();
        ConversationCache.markDelivered(s);
        return null;
    }
    
    /**
     * Removes only the first request whose message id equals s or, when given, s2, ignoring case;
     * s2 may be null.
     */
    public static void removeByMessageId(final String s, final String s2) {
        for (int i = 0; i < PendingQueue.size(); ++i) {
            final HttpRequest httpRequest = PendingQueue.get(i);
            if (httpRequest != null) {
                final ChatMessage chatMessage = (ChatMessage)httpRequest.tag;
                if (chatMessage != null && chatMessage.id != null && (chatMessage.id.equalsIgnoreCase(s) || (s2 != null && chatMessage.id.equalsIgnoreCase(s2)))) {
                    PendingQueue.removeItem(httpRequest);
                    // Reports the now-empty queue to the queue handler when one is set.
                    if (PendingQueue.size() == 0 && ChatDataManager.queueHandler != null) {
                        ChatDataManager.queueHandler.onQueueEmpty();
                    }
                    return;
                }
            }
        }
    }
    
    /**
     * Removes the first request whose transaction id equals n, with the same empty-queue
     * notification.
     */
    public static void removeByTransactionId(final long n) {
        for (int i = 0; i < PendingQueue.size(); ++i) {
            final HttpRequest httpRequest = PendingQueue.get(i);
            if (httpRequest != null && httpRequest.id == n) {
                PendingQueue.removeItem(httpRequest);
                if (PendingQueue.size() == 0 && ChatDataManager.queueHandler != null) {
                    ChatDataManager.queueHandler.onQueueEmpty();
                }
                new StringBuilder("removeWithTransactionId() : removing t.id ").append(httpRequest.id);
                return;
            }
        }
    }
    
    private static int getQueueSize() {
        return PendingQueue.size();
    }
    
    private static HttpRequest getTransactionAt(final int n) {
        return PendingQueue.get(n);
    }
    
    private static void noOp() {
    }
    
    private static HttpRequest getNullTransaction() {
        return null;
    }
    
    private static boolean checkNothing() {
        return false;
    }
}
