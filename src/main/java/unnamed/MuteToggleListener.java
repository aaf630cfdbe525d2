/*
 * Click handler for the mute button that flips the row player's volume between 0 and 1 and keeps
 * the button icon in step.
 */
package unnamed;

import android.view.View;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.widget.TextAwesome;

final class MuteToggleListener implements View.OnClickListener
    {
        final VideoViewHolder owner;

        MuteToggleListener(VideoViewHolder vh)
        {
            super();
            owner = vh;
        }

        @Override
        public final void onClick(View vuew)
        {
            if(owner.playerView.getPlayer() != null)
            {
                // The view tag holds the unmuted flag: only an explicit false unmutes, while a
                // null or true tag mutes, so a click before any tag is set mutes.
                if(owner.playerView.getTag() != null && !(boolean)owner.playerView.getTag())
                {
                    owner.playerView.getPlayer().setVolume(1.0f);
                    owner.playerView.setTag(true);
                    ((TextAwesome)owner.playerView.findViewById(ViewIds2.mute_button)).setText(StringIds.volume_on_icon);
                }
                else
                {
                    owner.playerView.getPlayer().setVolume(0.0f);
                    owner.playerView.setTag(false);
                    ((TextAwesome)owner.playerView.findViewById(ViewIds2.mute_button)).setText(StringIds.volume_off_icon);
                }
            }
        }
    }
