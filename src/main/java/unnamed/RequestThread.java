/*
 * Runs at background thread priority and has FeedManager apply the user photo for one Colleague;
 * getInstance is called before the static applyUserPhoto.
 */
package unnamed;

final class RequestThread extends Thread
{
    final PushHandler owner;
    final Colleague request;
    
    RequestThread(final PushHandler owner, final Colleague request) {
        this.owner = owner;
        this.request = request;
    }
    
    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        FeedManager.getInstance();
        FeedManager.applyUserPhoto(this.request);
    }
}
