/*
 * Runs one request on its own thread: the thread lowers itself to background priority, then passes
 * the stored request to FeedManager.applyUserPhoto.
 */
package unnamed;

import android.os.Process;

/**
 * Background-priority worker thread that hands the given request to FeedManager.
 */
final class PriorityWorkerThread extends Thread {

     final ConversationCache parent;
     final Colleague request;

    PriorityWorkerThread(ConversationCache cacheManager, Colleague command) {
        super();
        parent = cacheManager;
        request = command;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // The returned instance is discarded.
        FeedManager.getInstance();
        FeedManager.applyUserPhoto(request);
    }
}
