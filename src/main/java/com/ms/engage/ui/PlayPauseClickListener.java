/*
 * Toggles mute on a video row's player when its volume button is clicked. The state is kept in the
 * player view's tag, and the icon is updated to match.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.widget.TextAwesome;

final class PlayPauseClickListener implements View.OnClickListener {

    final VideoItemHolder holder;
    final ChatMessageAdapter2 owner;

    PlayPauseClickListener(VideoItemHolder holder, ChatMessageAdapter2 owner) {
        this.holder = holder;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (this.holder.playerViewAlt.getPlayer() != null) {
            // A false tag means muted, so the volume goes to 1 and the tag to true. A null or true
            // tag falls through below and mutes with volume 0. With no player attached, nothing
            // changes.
            if (holder.playerViewAlt.getTag() != null && !((Boolean) holder.playerViewAlt.getTag()).booleanValue()) {
                TextAwesome textAwesome = ( TextAwesome) holder.playerViewAlt.findViewById(ViewIds2.playerVolumeButton);
                holder.playerViewAlt.getPlayer().setVolume(1.0f);
                holder.playerViewAlt.setTag(true);
                textAwesome.setText(StringIds.unmutedIcon);
                return;
            }
            TextAwesome textAwesome2 = ( TextAwesome) holder.playerViewAlt.findViewById(ViewIds2.playerVolumeButton);
            holder.playerViewAlt.getPlayer().setVolume(0.0f);
            holder.playerViewAlt.setTag(false);
            textAwesome2.setText(StringIds.mutedIcon);
        }
    }
}
