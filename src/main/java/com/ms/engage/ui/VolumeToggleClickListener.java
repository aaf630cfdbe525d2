/*
 * Switches the shared static player between full volume and mute. The state is stored as a Boolean
 * tag on the clicked view, and the volume icon in the holder's player view is updated to match.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.widget.TextAwesome;

final class VolumeToggleClickListener implements View.OnClickListener
{
    final AttachmentAdapter2 host;
    final PlayerViewHolder holder;
    VolumeToggleClickListener(AttachmentAdapter2 adapter, PlayerViewHolder viewHolder) {
        host = adapter;
        holder = viewHolder;
    }

    @Override
    public final void onClick(View v)
    {
        // Without a player the click is ignored and the tag stays unchanged.
        if (AttachmentAdapter2.player != null)
        {
            // Both a null and a true tag lead to muting, so an untagged view mutes on its first
            // click; only a false tag restores full volume.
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
