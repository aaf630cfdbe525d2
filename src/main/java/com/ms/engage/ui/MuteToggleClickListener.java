/*
 * Toggles the shared static player between full volume and silence. The current state is kept as a
 * Boolean tag on the clicked view, and the volume icon inside the holder's player view is updated
 * to match.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.widget.TextAwesome;

final class MuteToggleClickListener implements View.OnClickListener
{
    final AttachmentAdapter2 host;
    final PlayerViewHolder holder;
    MuteToggleClickListener(AttachmentAdapter2 h, PlayerViewHolder viewHolder) {
        host = h;
        holder = viewHolder;
    }

    @Override
    public final void onClick(View v)
    {
        // When no player exists, the click changes nothing, including the tag.
        if (AttachmentAdapter2.player != null)
        {
            // A null tag and a true tag both take the mute branch, so the first click on an
            // untagged view mutes; only an explicit false tag unmutes.
            if (v.getTag() != null && !(boolean)v.getTag())
            {
                AttachmentAdapter2.player.setVolume(1.0f);
                v.setTag(true);
                final TextAwesome tvVolume = (TextAwesome) holder.playerView.findViewById(ViewIds2.volumeIcon);
                tvVolume.setText(StringIds.volumeOnIcon);
            }
            else
                {
                AttachmentAdapter2.player.setVolume(0.0f);
                v.setTag(false);
                final TextAwesome tvVolume = (TextAwesome) holder.playerView.findViewById(ViewIds2.volumeIcon);
                tvVolume.setText(StringIds.volumeOffIcon);
            }
        }
    }
}
