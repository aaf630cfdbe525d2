/*
 * Same work as PriorityWorkerThread: at background priority, the stored request goes to
 * FeedManager.applyUserPhoto once per start.
 */
package unnamed;

import android.os.Process;

final class PriorityWorkerThreadTwo extends Thread
{

     final ConversationCache parent;
     final Colleague request;

    PriorityWorkerThreadTwo(ConversationCache cacheManager, Colleague command)
    {
        super();
        parent = cacheManager;
        request = command;
    }

    @Override
    public final void run()
    {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // Only the static call receives the request; the instance fetched above is not kept.
        FeedManager.getInstance();
        FeedManager.applyUserPhoto(request);
    }
}
