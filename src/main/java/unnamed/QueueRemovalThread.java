/*
 * Scans the download queue on its own background thread for the entry whose request carries a
 * given chat message, and hands that message's sender to the task manager's async execution. The
 * scan holds ChatDataManager.lockS, so it runs one at a time with other code that takes that lock,
 * and it stops at the first match.
 */
package unnamed;

/**
 * The Class QueueRemovalThread
 */
final class QueueRemovalThread extends Thread {

    /** The owner. */
    final TransactionQManager owner;

    /** The message. */
    final ChatMessage message;

    /**
     * Instantiates a new queue removal thread.
     *
     * @param owner the owner
     * @param message the message
     */
    QueueRemovalThread(TransactionQManager owner, ChatMessage message) {
        this.owner = owner;
        this.message = message;
    }

    /**
     * run()
     *
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run() {
        // Background priority keeps this scan from competing with foreground work.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        synchronized (ChatDataManager.lockS) {
            try {
                if (TransactionQManager.downloadQueue != null && TransactionQManager.downloadQueue.size() > 0) {
                    for (int i = 0; i < TransactionQManager.downloadQueue.size(); i++) {
                        RequestEnvelope requestEnvelope = TransactionQManager.downloadQueue.modelAt(i);
                        if (requestEnvelope != null) {
                            HttpRequest httpObj = requestEnvelope.getHttpRequest();
                            if (httpObj != null) {
                                // Chat-message downloads carry an Object[] tag with the message at
                                // index 0, as addDownloadAttachment queues them; any exception
                                // here, a cast failure from a tag of another shape included, is
                                // logged below and ends the scan.
                                ChatMessage msg = (ChatMessage) ((Object[])httpObj.tag)[0];
                                if (msg != null && message.equals(msg)) {
                                    TransactionQManager.getBridge().executeAsyncTask(message.sender);
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

}
