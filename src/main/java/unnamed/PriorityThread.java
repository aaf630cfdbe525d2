/*
 * Thread that drops to background priority, makes sure FeedManager's instance exists, then applies
 * the target colleague's photo.
 */
package unnamed;

final class PriorityThread extends Thread {
	final FeedManager owner;
	final Colleague target;

	PriorityThread(FeedManager fm, Colleague c) {
		owner = fm;
		target = c;
	}

	@Override
	public final void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		FeedManager.getInstance();
		FeedManager.applyUserPhoto(target);
	}
}
