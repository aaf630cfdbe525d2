/*
 * Delayed re-check posted by scheduleStatusCheck: while the status text is still shown it resets
 * statusState to -1, which lets requestVideoStatus send again.
 */
package unnamed;

import android.view.View;

final class StatusCheckTask implements Runnable
    {
        final VideoViewHolder owner;

        StatusCheckTask(VideoViewHolder vh)
        {
            super();
            owner = vh;
        }

        @Override
        public final void run()
        {
            if(owner.statusText.getVisibility() == View.VISIBLE)
            {
                owner.mediaItem.statusState = -1;
                owner.requestVideoStatus(true);
            }
        }
    }
