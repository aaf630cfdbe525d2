package unnamed;

import com.ms.engage.utils.Utility;

/**
 * Carries a colleague's new photo, pushed by the server, into the cached feeds and comments and
 * stores the colleague, off the push handler's thread.
 */
public final class ColleaguePhotoThread extends Thread {

    private final Colleague colleague;

    public ColleaguePhotoThread(PushHandler handler, Colleague colleague) {
        this.colleague = colleague;
    }

    @Override
    public void run() {
        FeedManager.applyUserPhoto(colleague);
        Utility.saveColleague(colleague);
    }
}
