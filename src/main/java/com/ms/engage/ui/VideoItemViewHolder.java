/*
 * Plays a chat message's video inline in its row. As a ToroPlayer it builds, plays, pauses and
 * releases an ExoPlayerViewHelper for videoUri, and as a player listener and ResponseHandler it
 * reacts to state changes, errors and a refreshed attachment link. The constructor hands the
 * player view, spinner, cover and thumbnail to bindPlayerViews, whose fields the callbacks read.
 * Errors step the adapter's mediaType from M3U8 to MP4 to STATUS_LAST, each step changing videoUri
 * or requesting a new link for parse to store. A new videoUri takes effect only when
 * initializePlayer next finds player null.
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
import com.google.android.exoplayer2.text.CueGroup;
import unnamed.ModelParser;
import unnamed.ResponseHandler;
import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Timeline;
import unnamed.Response2;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import im.ene.toro.exoplayer.ExoPlayerViewHelper;
import unnamed.VisibilityUtils;

/** ViewHolder for video items that play inline in the list. */
public final class VideoItemViewHolder extends RecyclerView.ViewHolder implements com.google.android.exoplayer2.Player.EventListener, ResponseHandler, ToroPlayer {
    /**
     * Must be set before playback callbacks run: the M3U8 fallback, onPlaybackAction's loading
     * branch, resumePlayback, releasePlayer and parse all read item.attachment without a null
     * check.
     */
    ChatMessage item;
    /**
     * Null until initializePlayer builds it from a non-empty videoUri, and null again after
     * releasePlayer. The other methods test it before use.
     */
    ExoPlayerViewHelper player;
    CustomImageView coverView;
    LinearLayout layoutC;
    LinearLayout layoutD;
    LinearLayout layoutE;
    LinearLayout layoutF;
    SimpleExoPlayerView playerView;
    TextView imageView2;
    TextView titleView;
    TextView subtitleView;
    TextView timeView;
    TextView detailView;
    ProgressBar loadingBar;
    ImageView imageView;
    ImageView thumbImageView;
    ImageView thumbView;
    RecyclerView.ViewHolder holder;
    View rootView;
    LinearLayout layoutA;
    LinearLayout layoutB;
    final ChatMessageAdapter2 adapter;
    View dividerView;
    ProgressBar progressBar;
    CustomImageView customImageView;
    Uri videoUri;
    CheckBox checkBox;
    CardView cardView;
    TextView textView;

    /**
     * Same object as playerView, assigned in bindPlayerViews. The callbacks and
     * PlayButtonClickListener drive this reference, and getPlayer() on it returns null while no
     * player is attached.
     */
    SimpleExoPlayerView activePlayerView;

    @NonNull
    @Override public View getPlayerView() {
        return activePlayerView;
    }

    @Override public void onTimelineChanged(Timeline timeline, Object manifest) {
        if (activePlayerView.getPlayer() != null)
            Log.e("", "onTimelineChanged: " + timeline.getCount());
    }

    @Override public void onSeekProcessed() {}

    LinearLayout thumbnailLayout;
    View processingView;
    TextView processingText;

    public VideoItemViewHolder(ChatMessageAdapter2 adapter, View view) {
        super(view);
        this.adapter = adapter;
        rootView = view;
        titleView = (TextView) rootView.findViewById(ViewIds2.video_title);
        subtitleView = (TextView) rootView.findViewById(ViewIds2.video_subtitle);
        detailView = (TextView) rootView.findViewById(ViewIds2.video_detail);
        timeView = (TextView) rootView.findViewById(ViewIds2.video_time);
        layoutA = (LinearLayout) rootView.findViewById(ViewIds2.video_layout_a);
        layoutB = (LinearLayout) rootView.findViewById(ViewIds2.video_layout_b);
        layoutC = (LinearLayout) rootView.findViewById(ViewIds2.video_layout_c);
        imageView = (ImageView) rootView.findViewById(ViewIds2.video_image);
        dividerView = rootView.findViewById(ViewIds2.video_divider);
        layoutD = (LinearLayout) rootView.findViewById(ViewIds2.video_layout_d);
        thumbView = (ImageView) rootView.findViewById(ViewIds2.video_thumb);
        layoutE = (LinearLayout) rootView.findViewById(ViewIds2.video_layout_e);
        progressBar = (ProgressBar) rootView.findViewById(ViewIds2.video_progress);
        customImageView = (CustomImageView) rootView.findViewById(ViewIds2.video_cover);
        playerView = (SimpleExoPlayerView) rootView.findViewById(ViewIds2.video_player);
        checkBox = (CheckBox) rootView.findViewById(ViewIds2.video_checkbox);
        cardView = (CardView) rootView.findViewById(ViewIds2.video_card);
        // Rows start by showing the cover with the player view gone. resumePlayback later makes
        // the player view visible, and state 3 in onPlaybackAction hides the cover.
        customImageView.setVisibility(View.VISIBLE);
        playerView.setVisibility(View.GONE);

        // Must run before any player callback, because it fills activePlayerView, loadingBar,
        // coverView and thumbImageView and shows the spinner until state 3 hides it.
        bindPlayerViews(playerView, progressBar, view, customImageView, thumbView, this);

        playerView.setControllerShowTimeoutMs(5000);
        playerView.findViewById(ViewIds2.player_action_button).setVisibility(View.VISIBLE);
        playerView.findViewById(ViewIds2.player_action_button).setOnClickListener(adapter.clickListener);
        playerView.findViewById(ViewIds2.player_mute_button).setVisibility(View.VISIBLE);

        imageView2 = (TextView) rootView.findViewById(ViewIds2.video_image_2);
        layoutF = (LinearLayout) rootView.findViewById(ViewIds2.video_layout_f);
        textView = (TextView) rootView.findViewById(ViewIds2.video_text);
        thumbnailLayout = (LinearLayout) rootView.findViewById(ViewIds2.video_item_thumbnail_layout);
        processingView = (View) rootView.findViewById(ViewIds2.video_item_processing_view);
        processingText = (TextView) rootView.findViewById(ViewIds2.video_item_processing_text);

        // Mute taps toggle volume through PlayButtonClickListener, which reads the same
        // activePlayerView tag that onPlaybackAction sets.
        playerView.findViewById(ViewIds2.player_mute_button).setOnClickListener(new PlayButtonClickListener(this, adapter));
    }

    private void bindPlayerViews(SimpleExoPlayerView playerView, ProgressBar progressBar, View view, CustomImageView coverView, ImageView thumbImageView, RecyclerView.ViewHolder holder) {
        this.holder = holder;
        this.rootView = view;
        this.loadingBar = progressBar;
        this.thumbImageView = thumbImageView;
        this.coverView = coverView;

        this.activePlayerView = playerView;

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override public final void onPlayerError(ExoPlaybackException error) {
        // mediaType is a field of the adapter, so a step taken by one holder is where the next
        // error on any holder of that adapter starts. For example, three errors in a row from M3U8
        // first switch to the MP4 URL, then move to STATUS_LAST and request a fresh link, and
        // finally show the toast.
        if (adapter.mediaType == VideoFormat.M3U8) {
            adapter.mediaType = VideoFormat.MP4;
            videoUri = Uri.parse(item.attachment.mp4Url);
            String tag = ChatMessageAdapter2.TAG;
        } else if (adapter.mediaType == VideoFormat.MP4) {
            adapter.mediaType = VideoFormat.STATUS_LAST;
            // With an item, the link request gets this holder as its ResponseHandler. Without one,
            // the adapter is asked to refresh.
            if (item != null)
                ChatMessageAdapter2.requestAttachmentLink(item, this);
            else adapter.scheduleRefresh();
        } else {
            // This is the last step of the chain: the user sees a toast, the adapter is asked to
            // refresh, and mediaType keeps its current value.
            Toast.makeText(adapter.context, "Sorry, this video cannot be played", Toast.LENGTH_LONG).show();
            ChatMessageAdapter2.doNothingStatic();
            adapter.scheduleRefresh();
            String tag = ChatMessageAdapter2.TAG;
        }
    }

    @Override public void onPlaybackAction(boolean ready, int state) {
        // Branches on the raw state value: 4 stops playback, 3 with a loading bar reveals the
        // video, and anything else shows the loading views.
        if (state == 4) {
            new StringBuilder().append(state);
            activePlayerView.getPlayer().setPlayWhenReady(false);
            // The failure display runs only for an item with deliveryStatus 3 sent by someone
            // other than Engage.currentUserId, and only when holder is a VideoItemHolder. It marks
            // the attachment uploadState 6 and shows the retry icon with the send_failed text.
            if (item != null && item.deliveryStatus == 3 && !item.senderId.equals(Engage.currentUserId) && this.holder instanceof VideoItemHolder) {
                item.attachment.uploadState = 6;
                VideoItemHolder dholder = (VideoItemHolder) this.holder;
                ChatMessageAdapter2.access$2800(adapter, dholder.statusView, item, rootView, adapter.lastPosition2);
                dholder.statusView.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.ic_retry, 0, 0);
                dholder.statusView.setVisibility(View.VISIBLE);
                dholder.durationView.setText(adapter.context.getString(StringIds.send_failed));
                dholder.durationView.setVisibility(View.VISIBLE);
                dholder.statusView.setSelected(false);
                dholder.statusView.setVisibility(View.VISIBLE);
                ChatMessageAdapter2.doNothing();
                return;
            }

        } else if (loadingBar != null && state == 3) {
            activePlayerView.getVideoSurfaceView().setVisibility(View.VISIBLE);
            thumbImageView.setVisibility(View.GONE);
            coverView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);

            if (activePlayerView.getPlayer() != null) {
                // Each time state 3 arrives, the player is muted again and the tag is reset to
                // false. So a user who unmuted, then hit state 2 and came back to state 3, hears
                // silence until the next tap.
                activePlayerView.setTag(false);
                activePlayerView.getPlayer().setVolume(0f);
                ((TextAwesome) activePlayerView.findViewById(ViewIds2.player_mute_button)).setText(StringIds.icon_volume_off);
            }
            activePlayerView.showController();
        } else {
            // Any state other than 2 that reaches here, including 3 when loadingBar is null, puts
            // the cover back with the attachment's preview drawable if one exists and shows the
            // spinner.
            if (state != 2) {
                if (item.attachment.previewDrawable != null)
                    coverView.setImageDrawable(item.attachment.previewDrawable);
                coverView.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.VISIBLE);
            } else if (state == 2)
                loadingBar.setVisibility(View.VISIBLE);
            else loadingBar.setVisibility(View.GONE);

            thumbImageView.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override public final PlaybackInfo createMediaState() {
        if (player != null)
            return player.getPlaybackState();
        else return new PlaybackInfo();

    }

    @Override public final void initializePlayer(@NonNull Container container, @Nullable PlaybackInfo state) {
        // Records this row's view on the adapter, which keeps a single field and so holds only the
        // most recently initialized row.
        adapter.itemView = rootView;
        Log.e("", "initialize: initialize" + videoUri);
        if (player == null) {
            // With no URI the method returns before creating a helper or showing the spinner.
            // player then stays null, so play, pause and release do nothing.
            if (videoUri == null || videoUri.toString().isEmpty())
                return;
            player = new ExoPlayerViewHelper(container, this, videoUri);
            activePlayerView.setResizeMode(2);
            player.addListener(this);
        }

        // A null state leaves the helper created but not initialized, with only the spinner
        // visible.
        if (state != null) {
            loadingBar.setVisibility(View.VISIBLE);
            try {
                activePlayerView.getVideoSurfaceView().setVisibility(View.VISIBLE);
                activePlayerView.setResizeMode(2);
                player.initialize(state);
            } catch (Exception e) {
                loadingBar.setVisibility(View.VISIBLE);
            }
        } else loadingBar.setVisibility(View.VISIBLE);

    }

    @Override public final void resumePlayback() {
        if (player != null) player.play();

        // Seek back to the position saved on release, then start muted
        if (activePlayerView.getPlayer() != null && item.attachment.playbackPosition > 1000) {
            activePlayerView.getPlayer().seekTo(item.attachment.playbackPosition);
            item.attachment.playbackPosition = 0;
            activePlayerView.getPlayer().setVolume(0f);
        }
        activePlayerView.setVisibility(View.VISIBLE);
        activePlayerView.getVideoSurfaceView().setVisibility(View.VISIBLE);

    }

    @Override public final void pausePlayback() {
        if (player != null)
            player.pause();
    }

    @Override public final boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override public final void releasePlayer() {
        if (player != null) {
            if (activePlayerView.getPlayer() != null) {
                // Saves one second before the current position, so resume restarts slightly
                // earlier than where playback stopped. A release within the first second stores a
                // negative value, which resume ignores.
                item.attachment.playbackPosition = activePlayerView.getPlayer().getCurrentPosition() - 1000;
                new StringBuilder().append(item.attachment.playbackPosition);
            }
            player.release();
            player = null;
            coverView.setVisibility(View.VISIBLE);
            thumbImageView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        }

    }

    @Override public final boolean wantsToPlay() {
        // The row is eligible to play once VisibilityUtils reports a visible fraction of at least
        // 0.55 within its parent: 0.6 qualifies and 0.5 does not.
        return VisibilityUtils.visibleFraction(this, rootView.getParent()) >= 0.55;
    }

    @Override public final int currentPosition() {
        return getAdapterPosition();
    }

    @Override public final void onLoadingChanged(boolean x) {}

    @Override public final void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}

    @Override public final void onRepeatModeChanged(int state) {}

    @Override public void onCuesChanged(CueGroup cueGroup) {}

    @Override public void onRenderedFirstFrame() {}

    @Override public Response2 parse(HashMap hashMap) {
        // Only a map with a "200" entry is used. Anything else leaves videoUri unchanged, and the
        // method returns null in every case.
        if (hashMap.containsKey("200")) {
            String code = hashMap.get("response_code") + "";
            String status = MediaFileUtils.getUploadStatus(code);
            if (status.equals("304")) {
                MediaFileUtils.getJsonValue(code, "info");
            } else {
                String url = hashMap.get("200") + "";
                if (url != null && url.length() != 0) {
                    item.attachment.playbackUrl = hashMap.get("200") + "";
                    videoUri = Uri.parse(item.attachment.playbackUrl);
                }
            }
        }
        return null;
    }
}
