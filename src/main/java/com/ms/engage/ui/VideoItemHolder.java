/*
 * Binds a video chat message to an ExoPlayer view that Toro's Container starts and stops as the
 * row scrolls. The constructor finds the row's views, shows the thumbnail, hides the player and
 * aliases the player, progress bar and thumbnail into the fields the playback code uses. The
 * Container then calls initializePlayer to build an ExoPlayerViewHelper from videoUri, and calls
 * resumePlayback and pausePlayback while wantsToPlay holds. releasePlayer saves the position for
 * the next resume. Player events swap the thumbnail for the video surface. Errors step the
 * adapter-wide mediaType from M3U8 to MP4 to a fresh link request, which parse turns into a new
 * videoUri.
 */
package com.ms.engage.ui;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.ms.engage.Engage;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.widget.CustomImageView;
import com.ms.engage.widget.TextAwesome;

import im.ene.toro.widget.Container;

import java.util.HashMap;

import unnamed.ChatMessage;
import unnamed.ModelParser;
import unnamed.ResponseHandler;
import im.ene.toro.ToroPlayer;
import com.google.android.exoplayer2.ExoPlaybackException;
import im.ene.toro.media.PlaybackInfo;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.Timeline;
import unnamed.Response2;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import im.ene.toro.exoplayer.ExoPlayerViewHelper;
import unnamed.VisibilityUtils;

public final class VideoItemHolder extends RecyclerView.ViewHolder implements Player.EventListener, ResponseHandler, ToroPlayer {
    /**
     * Null until initializePlayer(Container, ...) runs with a non-empty videoUri, and set back to
     * null by releasePlayer; every playback method checks it first.
     */
    ExoPlayerViewHelper playerHelper;

    /**
     * Set to this holder by the constructor; onPlayerStateChanged casts it to reach the status and
     * duration views.
     */
    RecyclerView.ViewHolder holder;
    final ChatMessageAdapter2 owner;
    View rootView;
    SimpleExoPlayerView playerView;

    TextView captionView;
    CheckBox selectCheckBox;

    ImageView badgeView;

    LinearLayout rightRow;
    ChatMessage item;
    SimpleDraweeView avatarView;
    LinearLayout menuRow;
    View divider;
    ImageView thumbIconView2;
    TextView statusView;
    LinearLayout overlayRow;
    CustomImageView thumbnailView2;
    /**
     * Same view as playerView once the constructor runs. Its tag holds a Boolean, with false
     * meaning muted, and is shared with PlayPauseClickListener.
     */
    SimpleExoPlayerView playerViewAlt;
    ImageView thumbIconView;
    CardView cardView;
    LinearLayout bottomRow;
    ProgressBar loadingBar2;
    LinearLayout headerRow;
    ProgressBar loadingBar;
    ProgressBar progressBar;
    TextView durationView;
    TextView titleView;
    CustomImageView thumbnailView;
    LinearLayout leftRow;
    TextView dateView;
    /**
     * Source for a new helper. parse and onPlayerError replace it, and initializePlayer builds
     * nothing while it is null or empty.
     */
    Uri videoUri;
    LinearLayout contentRow;

    public VideoItemHolder(ChatMessageAdapter2 adapter, View itemView) {
        super(itemView);
        owner = adapter;
        rootView = itemView;
        titleView = (TextView) itemView.findViewById(ViewIds2.videoTitle);
        dateView = (TextView) itemView.findViewById(ViewIds2.videoDate);
        durationView = (TextView) itemView.findViewById(ViewIds2.videoDuration);
        statusView = (TextView) itemView.findViewById(ViewIds2.videoStatus);
        headerRow = (LinearLayout) itemView.findViewById(ViewIds2.videoHeaderRow);
        contentRow = (LinearLayout) itemView.findViewById(ViewIds2.videoContentRow);
        divider = itemView.findViewById(ViewIds2.videoDivider);
        menuRow = (LinearLayout) itemView.findViewById(ViewIds2.videoMenuRow);
        thumbIconView = (ImageView) itemView.findViewById(ViewIds2.videoThumbIcon);
        overlayRow = (LinearLayout) itemView.findViewById(ViewIds2.videoOverlayRow);
        progressBar = (ProgressBar) itemView.findViewById(ViewIds2.videoProgress);
        thumbnailView = (CustomImageView) itemView.findViewById(ViewIds2.videoThumbnail);
        playerView = (SimpleExoPlayerView) itemView.findViewById(ViewIds2.videoPlayer);
        avatarView = (SimpleDraweeView) itemView.findViewById(ViewIds2.videoAvatar);
        captionView = (TextView) itemView.findViewById(ViewIds2.videoCaption);
        selectCheckBox = (CheckBox) itemView.findViewById(ViewIds2.videoSelect);
        cardView = (CardView) itemView.findViewById(ViewIds2.videoCard);
        badgeView = (ImageView) itemView.findViewById(ViewIds2.videoBadge);
        leftRow = (LinearLayout) itemView.findViewById(ViewIds2.videoLeftRow);
        // The thumbnail shows and the player stays hidden until resumePlayback makes the player
        // visible.
        thumbnailView.setVisibility(View.VISIBLE);
        playerView.setVisibility(View.GONE);
        // Passes this holder as the owner of the aliased views; the progress bar is made visible
        // there.
        initializePlayer(playerView, progressBar, itemView, thumbnailView, thumbIconView, this);
        playerView.setControllerShowTimeoutMs(5000);
        playerView.findViewById(ViewIds2.playerActionButton).setVisibility(View.VISIBLE);
        playerView.findViewById(ViewIds2.playerActionButton).setOnClickListener(adapter.clickListener);
        playerView.findViewById(ViewIds2.playerVolumeButton).setVisibility(View.VISIBLE);
        rightRow = (LinearLayout) itemView.findViewById(ViewIds2.videoRightRow);
        bottomRow = (LinearLayout) itemView.findViewById(ViewIds2.videoBottomRow);
        loadingBar2 = (ProgressBar) itemView.findViewById(ViewIds2.videoLoadingProgress);
        // The volume button toggles mute through PlayPauseClickListener, while the action button
        // above shares the adapter's clickListener.
        playerView.findViewById(ViewIds2.playerVolumeButton).setOnClickListener(new PlayPauseClickListener(this, adapter));
    }




    @Override
    public final Response2 parse(HashMap hashMap) {
        if (!hashMap.containsKey("200")) {
            return null;
        }
        if (MediaFileUtils.getUploadStatus("" + hashMap.get("response_code")).equals("304")) {
            MediaFileUtils.getJsonValue("" + hashMap.get("response_code"), "info");
        } else {
            // Checked before concatenating because "" + null would give the text "null", which
            // would then be parsed as a URI.
            String str = hashMap.get("200") == null ? null : "" + hashMap.get("200");
            if (str != null && str.length() != 0) {
                this.item.attachment.videoUrl = "" + hashMap.get("200");

                this.videoUri = Uri.parse(this.item.attachment.videoUrl);
            }
        }
        return null;
    }

    @Override
    @NonNull
    public final View getPlayerView2() {
        return playerViewAlt;
    }


    /**
     * Only stores references and shows the progress bar if there is one; unlike the overload
     * below, it creates no player.
     */
    private void initializePlayer(SimpleExoPlayerView simpleExoPlayerView, ProgressBar progressBar, View view, CustomImageView customImageView, ImageView imageView, RecyclerView.ViewHolder viewHolder) {
        holder = viewHolder;
        rootView = view;
        loadingBar = progressBar;
        thumbIconView2 = imageView;
        thumbnailView2 = customImageView;
        playerViewAlt = simpleExoPlayerView;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public final void onPlayerError(ExoPlaybackException error) {
        // Falls back step by step, and because mediaType lives on the adapter, the step reached
        // carries over to other rows. Example: M3U8 fails, so the MP4 URL is tried. If that fails
        // too, mediaType becomes STATUS_LAST and a new link is requested. A third failure shows a
        // toast and refreshes the list.
        if (owner.mediaType == VideoFormat.M3U8) {
            owner.mediaType = VideoFormat.MP4;

            // A helper that already exists is released and built again with the new URI.
            this.videoUri = Uri.parse(item.attachment.mp4Url);
            // Rebuilt only when a helper exists and the row sits in a Toro Container.
            // releasePlayer saves the position and clears the helper, so initializePlayer creates
            // a new one from the MP4 URI.
            if (this.playerHelper != null && this.rootView.getParent() instanceof Container) {
                Container container = (Container) this.rootView.getParent();
                releasePlayer();
                initializePlayer(container, null);
                resumePlayback();
            }
            String tag = ChatMessageAdapter2.TAG;
        } else if (owner.mediaType == VideoFormat.MP4) {
            owner.mediaType = VideoFormat.STATUS_LAST;
            if (this.item != null) {
                // This holder is the ResponseHandler, so the reply arrives in parse and sets
                // videoUri. With no item, the list is just refreshed.
                ChatMessageAdapter2.requestAttachmentLink(this.item, this);
            } else {
                owner.scheduleRefresh();
            }
        } else {
            Toast.makeText(owner.context, "Sorry, this video cannot be played", Toast.LENGTH_LONG).show();
            ChatMessageAdapter2.doNothingStatic();
            owner.scheduleRefresh();
            String tag2 = ChatMessageAdapter2.TAG;
        }
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, Object obj) {
        // Logs only while a player is attached.
        if (this.playerViewAlt.getPlayer() != null) {
            Log.e("", "onTimelineChanged: " + timeline.getCount());
        }
    }

    @Override
    public final void onRenderedFirstFrame() {
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // playbackState uses ExoPlayer's constants: 2 buffering, 3 ready, 4 ended. Ready with a
        // progress bar hides the thumbnail and spinner, shows the video surface and controller,
        // and starts muted. Buffering only shows the progress bar. Any other non-end state shows
        // the thumbnail, using the attachment drawable when present, together with the progress
        // bar.
        if (!(playbackState == 4)) {
            if (this.loadingBar == null || !(playbackState == 3)) {
                if (playbackState != 2) {
                    if (this.item.attachment.thumbnail != null) {
                        this.thumbnailView2.setImageDrawable(this.item.attachment.thumbnail);
                    }
                    this.thumbnailView2.setVisibility(View.VISIBLE);
                    this.loadingBar.setVisibility(View.VISIBLE);
                } else if (playbackState == 2) {
                    this.loadingBar.setVisibility(View.VISIBLE);
                } else {
                    this.loadingBar.setVisibility(View.GONE);
                }
                this.thumbIconView2.setVisibility(View.GONE);
                return;
            }
            this.playerViewAlt.getVideoSurfaceView().setVisibility(View.VISIBLE);
            this.thumbIconView2.setVisibility(View.GONE);
            this.thumbnailView2.setVisibility(View.GONE);
            this.loadingBar.setVisibility(View.GONE);
            if (this.playerViewAlt.getPlayer() != null) {
                TextAwesome textAwesome = (TextAwesome) this.playerViewAlt.findViewById(ViewIds2.playerVolumeButton);
                this.playerViewAlt.setTag(false);
                // Each time the player reports ready, the volume is reset to muted and the tag and
                // icon are updated to match, overriding any earlier unmute.
                this.playerViewAlt.getPlayer().setVolume(0.0f);
                textAwesome.setText(StringIds.mutedIcon);
            }
            this.playerViewAlt.showController();

                return;

        } else if (playbackState == 4) {
            new StringBuilder().append(playbackState);

            this.playerViewAlt.getPlayer().setPlayWhenReady(false);

            // Only for a message with messageType 3 sent by someone other than
            // Engage.currentUserId. The attachment playState becomes 6, and the status and
            // duration views switch to the playback-ended icon and text.
            if (this.item != null && this.item.messageType == 3 && !this.item.senderId.equals(Engage.currentUserId) && (this.holder instanceof VideoItemHolder)) {
                this.item.attachment.playState = 6;
                VideoItemHolder videoItemHolder = (VideoItemHolder) this.holder;


                    ChatMessageAdapter2.access$2800(owner, videoItemHolder.statusView, this.item, this.rootView, owner.lastPosition2);

                videoItemHolder.statusView.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.playbackEndedIcon, 0, 0);
                videoItemHolder.statusView.setVisibility(View.VISIBLE);

                    videoItemHolder.durationView.setText(owner.context.getString(StringIds.playbackEndedText));

                videoItemHolder.durationView.setVisibility(View.VISIBLE);
                videoItemHolder.statusView.setSelected(false);

                    videoItemHolder.statusView.setVisibility(View.VISIBLE);


                    ChatMessageAdapter2.doNothing();

            }
        }
    }

    @Override
    @NonNull
    public final PlaybackInfo createMediaState() {
        // Never null: with no helper a fresh PlaybackInfo is returned.
        return this.playerHelper != null ? this.playerHelper.getPlaybackState() : new PlaybackInfo();
    }


    @Override
    public final void initializePlayer(@NonNull Container container, @Nullable PlaybackInfo playbackState) {
        Log.e("", "initialize: initialize" + this.videoUri);
        if (this.playerHelper == null) {
            if (this.videoUri == null || this.videoUri.toString().isEmpty()) {
                return;
            }
            this.playerHelper = new ExoPlayerViewHelper(container, this, this.videoUri);
            this.playerViewAlt.setResizeMode(2);
            ExoPlayerViewHelper helper = this.playerHelper;
            helper.addEventListener(this);
            owner.itemView = this.rootView;
        }
        // A saved PlaybackInfo is handed to the helper. If that throws, the error is swallowed and
        // only the progress bar is shown, as when no state is given.
        if (playbackState != null) {
            this.loadingBar.setVisibility(View.VISIBLE);
            try {
                this.playerViewAlt.getVideoSurfaceView().setVisibility(View.VISIBLE);

                    this.playerViewAlt.setResizeMode(2);
                ExoPlayerViewHelper helper2 = this.playerHelper;
                helper2.setPlaybackState(playbackState);

                    return;

            } catch (Exception ignored) {
            }
        }
        this.loadingBar.setVisibility(View.VISIBLE);
    }


    @Override
    public final void onSeekProcessed() {
    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {
    }


    @Override
    public final void onRepeatModeChanged(int repeatMode) {
    }


    @Override
    public final void onCuesChanged(CueGroup cues) {
    }

    @Override
    public final void onTracksChanged(TrackGroupArray tracks, TrackSelectionArray selections) {
    }


    @Override
    public final void resumePlayback() {
        // Needs item to be set. A saved position over 1000 ms is sought to, then cleared, and the
        // player is muted. Example: a release at 5300 ms saves 4300, so resume seeks to 4300 and
        // resets it to 0. A release at 1800 saves 800, which is too small, so no seek happens.
        if (this.playerHelper != null) {
            this.playerHelper.play();
        }
        if (this.playerViewAlt.getPlayer() != null && this.item.attachment.resumePosition > 1000) {
            this.playerViewAlt.getPlayer().seekTo(this.item.attachment.resumePosition);
            this.item.attachment.resumePosition = 0;
            this.playerViewAlt.getPlayer().setVolume(0.0f);
        }
        this.playerViewAlt.setVisibility(View.VISIBLE);
        this.playerViewAlt.getVideoSurfaceView().setVisibility(View.VISIBLE);
    }

    @Override
    public final void pausePlayback() {
        if (this.playerHelper != null) {
            this.playerHelper.pause();
        }
    }

    @Override
    public final boolean isPlaying() {
        return (this.playerHelper == null || !this.playerHelper.isPlaying()) ? false : true;
    }

    @Override
    public final void releasePlayer() {
        // Saves the position one second back, so the next resume replays the last second. The
        // helper is then released and cleared, so initializePlayer will build a new one.
        if (this.playerHelper != null) {
            if (this.playerViewAlt.getPlayer() != null) {
                this.item.attachment.resumePosition = this.playerViewAlt.getPlayer().getCurrentPosition() - 1000;
                new StringBuilder().append(this.item.attachment.resumePosition);
            }
            this.playerHelper.release();
            this.playerHelper = null;
        }
    }


    @Override
    public final boolean wantsToPlay() {
        // Plays only when at least 55% of the row is visible in its parent. rootView's tag must be
        // a ChatMessage, or the cast in the log line throws.
        StringBuilder sb = new StringBuilder("wantsToPlay: wantsToPlay");
        View view = this.rootView;
        sb.append(VisibilityUtils.visibleFraction(this, view.getParent()));
        sb.append("dfndksj");
        sb.append(((ChatMessage) this.rootView.getTag()).id);
        Log.e("", sb.toString());
        return VisibilityUtils.visibleFraction(this, this.rootView.getParent()) >= 0.55d;
    }

    @Override
    public final int currentPosition() {
        // Can be RecyclerView.NO_POSITION when the holder is not bound to a position.
        return getAdapterPosition();
    }
}
