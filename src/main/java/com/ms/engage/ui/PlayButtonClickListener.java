/*
 * Toggles sound on one VideoItemViewHolder's inline player when its mute button is tapped, keeping
 * the mute state in the player view's tag.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.widget.TextAwesome;

final class PlayButtonClickListener implements View.OnClickListener {
    final VideoItemViewHolder holder;
    final ChatMessageAdapter2 adapter;

    PlayButtonClickListener(VideoItemViewHolder holder, ChatMessageAdapter2 adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override public final void onClick(View view) {
        // Taps do nothing while no player is attached to the view.
        if (holder.activePlayerView.getPlayer() != null) {
            // Only a tag of false unmutes, while a null or true tag mutes. onPlaybackAction sets
            // the tag to false on state 3, so the next tap after that turns sound on.
            if (holder.activePlayerView.getTag() != null && !(boolean) holder.activePlayerView.getTag()) {
                holder.activePlayerView.getPlayer().setVolume(1f);
                holder.activePlayerView.setTag(true);
                ((TextAwesome) holder.activePlayerView.findViewById(ViewIds2.player_mute_button)).setText(StringIds.icon_volume_on);
            } else {
                holder.activePlayerView.getPlayer().setVolume(0f);
                holder.activePlayerView.setTag(false);
                ((TextAwesome) holder.activePlayerView.findViewById(ViewIds2.player_mute_button)).setText(StringIds.icon_volume_off);
            }
        }
    }
}
