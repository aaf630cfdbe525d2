/*
 * Holds the views of one attachment row in a RecyclerView. Each view is looked up once by id in
 * the constructor, so binding code can reach the Fresco thumbnail, title, type icon, overlay and
 * ExoPlayer view directly.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.ms.engage.ViewIds2;

final class PlayerViewHolder extends RecyclerView.ViewHolder
{
    SimpleDraweeView thumbnail ;
    TextView label;
    ImageView typeIcon;
    View overlay;
    SimpleExoPlayerView playerView;

    public PlayerViewHolder(View view)
    {
        super(view);
        thumbnail = (SimpleDraweeView) view.findViewById(ViewIds2.draweeThumbnail);
        label = (TextView) view.findViewById(ViewIds2.titleText);
        typeIcon = (ImageView) view.findViewById(ViewIds2.playIcon);
        overlay = view.findViewById(ViewIds2.overlay);
        playerView = (SimpleExoPlayerView) view.findViewById(ViewIds2.playerView);
    }
}
