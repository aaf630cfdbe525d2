/*
 * Shows one video attachment in a scrolling list and plays it as a Toro player. bind loads the
 * Fresco thumbnail and, from playStage, fallbackLoaded and the attachment's urls, stores the
 * source uri that attachPlayer builds an ExoPlayerViewHelper from. ExoPlayer callbacks then swap
 * the spinner, thumbnail and status text for the video, while onPlayerError moves playStage on and
 * may start status polling or a redirect request whose answer parse stores as a new streaming url.
 * releasePlayer saves the position on the attachment for resumePlayback, and the full-screen
 * launch in onClick ends by releasing the row's player.
 */
package unnamed;

import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.HttpRequestThread;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.ColleagueProfileView;
import com.ms.engage.ui.ProjectWallScreen;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.exoplyer2.StreamingView;

import im.ene.toro.ToroPlayer;
import im.ene.toro.exoplayer.ExoPlayerViewHelper;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

import java.util.HashMap;

/**
 * One list row holding a video attachment. It shows a thumbnail first, then plays through a chain
 * of sources, and each player error moves the row's stage on to the next source.
 */
public final class VideoViewHolder extends BaseViewHolder implements Player.EventListener, View.OnClickListener, ResponseHandler, ToroPlayer {

    public static final int ResourceID = ResourceIds.video_item;

    /**
     * The Attachment last passed to bind; bind compares it by reference to decide whether to reset
     * the playback stage.
     */
    Attachment mediaItem;

    /**
     * Package-private: ImageSizeListener, MuteToggleListener and StatusCheckTask read these views
     * directly through their owner field.
     */
    SimpleExoPlayerView playerView;
    SimpleDraweeView thumbnailView;
    TextView statusText;

    /**
     * Spinner container; shown during bind, attach and buffering, hidden once the player reports
     * state 3 or 4 or when the play error is shown.
     */
    private View progressContainer;
    /**
     * Side length used for both player and thumbnail layout sizes when isSized is true.
     */
    private int boxSize;
    /**
     * Chooses between the boxSize layout with ImageSizeListener and the placeholder-only thumbnail
     * load.
     */
    private boolean isSized;
    /**
     * Null until attachPlayer finds a non-empty pendingUri; releasePlayer sets it back to null so
     * the next attach builds a fresh helper from the current pendingUri.
     */
    private ExoPlayerViewHelper streamController;
    /**
     * Set once status polling has started for the bound item; a later bind then takes the playable
     * branch even with no streaming url, and onPlayerError uses it to start polling only once.
     */
    private boolean fallbackLoaded;

    /**
     * Source the next player build uses; Uri.EMPTY means nothing to play, and attachPlayer then
     * returns without a player.
     */
    private Uri pendingUri;
    /**
     * Each holder keeps its own stage. An error in one row changes which source the next bind of
     * that row picks.
     */
    private int playStage;

    /**
     * The stages playStage moves through after 0: the streaming url, the m3u8 url, then the
     * status requests.
     */
    static final class PlayStage {
        static final int STREAMING = 1;
        static final int M3U8 = 2;
        static final int STATUS = 3;
        /**
         * Last stage: an error here either restarts polling from stage 0 or shows the play error.
         */
        static final int STATUS_LAST = 4;
    }

    /**
     * Applied to both thumbnail and player when the attachment has a fixedLayout.
     */
    private RelativeLayout.LayoutParams defaultLayoutParams;

    public VideoViewHolder(View itemView, RelativeLayout.LayoutParams defaultLayoutParams, int boxSize, boolean isSized) {
        super(itemView);
        this.playerView = (SimpleExoPlayerView) itemView.findViewById(ViewIds2.player_view);
        // Playback controls hide after 5000 ms without interaction.
        this.playerView.setControllerShowTimeoutMs(5000);
        this.thumbnailView = (SimpleDraweeView) itemView.findViewById(ViewIds2.thumbnail);
        this.statusText = (TextView) itemView.findViewById(ViewIds2.status_text);
        this.progressContainer = itemView.findViewById(ViewIds2.progress_container);

        playerView.findViewById(ViewIds2.expand_button).setVisibility(View.VISIBLE);
        // Custom indeterminate spinner for the progress bar inside progressContainer.
        SpinnerDrawable spinner = new SpinnerDrawable();
        ((ProgressBar)this.progressContainer.findViewById(ViewIds2.progress_bar)).setIndeterminateDrawable(spinner);

        this.defaultLayoutParams = defaultLayoutParams;

        // The expand button opens the full-screen player through onClick below.
        playerView.findViewById(ViewIds2.expand_button).setOnClickListener(this);

        playerView.findViewById(ViewIds2.mute_button).setVisibility(View.VISIBLE);
        playerView.findViewById(ViewIds2.mute_button).setOnClickListener(new MuteToggleListener(this));

        this.boxSize = boxSize;
        this.isSized = isSized;
    }

    /**
     * Sets up the thumbnail, then picks the pending video source from playStage; the player itself
     * is only built in attachPlayer.
     */
    @Override
    public final void bind(Object data, int itemIndex) {
        // A different Attachment object, compared by reference, starts the source chain over;
        // rebinding the same object keeps playStage so the source advances after an error.
        if (this.mediaItem != data) {
            playStage = 0;
            fallbackLoaded = false;
            pendingUri = Uri.EMPTY;
        }
        this.mediaItem = (Attachment) data;

        if (mediaItem.fixedLayout == null) {
            // -1 marks no placeholder color yet; the chosen id is stored on the attachment so the
            // row keeps the same color on rebinds.
            if (mediaItem.placeholderId == -1) {
                mediaItem.placeholderId = Utility.nextColorId();
            }

            // Missing urls degrade: no lowResUrl gives Uri.EMPTY, and no previewUrl makes the main
            // request reuse the low-res uri.
            final Uri lowURI = mediaItem.lowResUrl != null ? Uri.parse(mediaItem.lowResUrl) : Uri.EMPTY;
            final Uri highURI = mediaItem.previewUrl != null ? Uri.parse(mediaItem.previewUrl) : lowURI;

            AbstractDraweeController controller;
            if (isSized) {
                String imageUrl = mediaItem.previewUrl != null ? mediaItem.previewUrl : "";

                Uri newUri = lowURI;
                if (imageUrl.startsWith("file://")) {
                    newUri = Uri.EMPTY;
                    imageUrl = mediaItem.sourceUrl != null ? mediaItem.sourceUrl : "";
                }
                // Width and height come from the url's query, e.g. ...?width=640&height=360 gives
                // an aspect ratio of 640/360, about 1.78; both must be present and non-empty, and
                // non-numeric values make Integer.parseInt throw.
                HashMap<String, String> qParams = Utility.parseQueryParams(imageUrl);
                String height = qParams.get("height");
                String width = qParams.get("width");

                playerView.getLayoutParams().width = boxSize;
                playerView.getLayoutParams().height = boxSize;

                if (height != null && !height.isEmpty() && width != null && !width.isEmpty()) {
                    int finalH = Integer.parseInt(height);
                    int finalW = Integer.parseInt(width);
                    this.thumbnailView.setAspectRatio((float) finalW / finalH);
                    ((ViewGroup) this.thumbnailView.getParent()).setPadding(0, 0, 0, 0);

                } else {
                    thumbnailView.getLayoutParams().height = boxSize;
                }

                // Both branches end with the thumbnail laid out as a boxSize square.
                thumbnailView.getLayoutParams().height = boxSize;
                thumbnailView.getLayoutParams().width = boxSize;

                ((ViewGroup) this.thumbnailView.getParent()).setPadding(0, 0, 0, 0);
                thumbnailView.getHierarchy().setRoundingParams(new RoundingParams().setCornersRadius(0.0f));

                // Updates the thumbnail's aspect ratio from each image Fresco delivers.
                ImageSizeListener ctrl = new ImageSizeListener(this);

                // Passing the old controller lets Fresco reuse it for a recycled row.
                controller = Fresco.newDraweeControllerBuilder()
                        .setLowResImageRequest(ImageRequest.fromUri(newUri))
                        .setImageRequest(ImageRequest.fromUri(highURI))
                        .setOldController(thumbnailView.getController())
                        .setControllerListener(ctrl)
                        .setAutoPlayAnimations(false)
                        .build();
            } else {
                thumbnailView.getHierarchy().setPlaceholderImage(mediaItem.placeholderId);
                controller = Fresco.newDraweeControllerBuilder()
                        .setLowResImageRequest(ImageRequest.fromUri(lowURI))
                        .setImageRequest(ImageRequest.fromUri(highURI))
                        .setOldController(thumbnailView.getController())
                        .setAutoPlayAnimations(false)
                        .build();
            }
            if (controller != null) {
                thumbnailView.setController(controller);
            }
            // The placeholder is stretched to fill; the real image is cropped around a point at
            // the horizontal center and top edge.
            thumbnailView.getHierarchy().setPlaceholderImage(mediaItem.placeholderId, ScalingUtils.ScaleType.FIT_XY);
            thumbnailView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
            thumbnailView.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0.0f));
        } else {
            thumbnailView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            thumbnailView.setLayoutParams(defaultLayoutParams);
            playerView.setLayoutParams(defaultLayoutParams);
        }

        // Every bind restores the loading look: thumbnail and spinner visible, status hidden but
        // preset to the processing text.
        this.thumbnailView.setVisibility(View.VISIBLE);
        this.statusText.setVisibility(View.GONE);
        this.statusText.setText(StringIds.video_processing_text);
        this.progressContainer.setVisibility(View.VISIBLE);

        // Playable when a streaming url is known, or when an earlier bind of this holder already
        // started polling; otherwise the else branch starts polling and shows the status.
        if ((mediaItem.streamingUrl != null && !mediaItem.streamingUrl.isEmpty())
                || fallbackLoaded) {
            playerView.setVisibility(View.VISIBLE);
            // Each playable bind moves the stage: 0 becomes STREAMING and STREAMING becomes
            // M3U8. Later stages are left as they are.
            if (playStage == 0) {
                playStage = PlayStage.STREAMING;
            } else if (playStage == PlayStage.STREAMING) {
                playStage = PlayStage.M3U8;
            }
            // This branch queues the m3u8 url in the M3U8 stage when one exists, else the
            // streaming url. A null one queues Uri.EMPTY, and attachPlayer refuses to start on that.
            Uri videoUri = playStage == PlayStage.M3U8 && mediaItem.m3u8Url != null && !mediaItem.m3u8Url.isEmpty()
                    ? Uri.parse(mediaItem.m3u8Url)
                    : mediaItem.streamingUrl != null ? Uri.parse(mediaItem.streamingUrl) : null;
            new StringBuilder("bind: ").append(mediaItem.streamingUrl);
            setPendingUri(videoUri != null ? videoUri : Uri.EMPTY);
        } else {
            // Not playable yet: the m3u8 url is still queued if the stage reached M3U8, then the
            // status poll starts and fallbackLoaded makes the next bind use the playable branch.
            if (playStage == PlayStage.M3U8) {
                Uri videoUri = mediaItem.m3u8Url != null ? Uri.parse(mediaItem.m3u8Url) : null;
                new StringBuilder("bind: ").append(mediaItem.m3u8Url);
                setPendingUri(videoUri != null ? videoUri : Uri.EMPTY);
            }
            scheduleStatusCheck();
            statusText.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.VISIBLE);
            fallbackLoaded = true;
        }
    }

    /**
     * A null uri is ignored and the previous pendingUri kept.
     */
    private void setPendingUri(Uri uri) {
        if (uri != null) {
            pendingUri = uri;
        }
    }

    @Override
    public final View getPlayerView() {
        return playerView;
    }

    /**
     * With no helper, returns a new default PlaybackInfo.
     */
    @Override
    public final @NonNull PlaybackInfo getPlaybackInfo() {
        return streamController != null ? streamController.getPlaybackState() : new PlaybackInfo();
    }

    /**
     * Builds the player helper only when none exists and pendingUri has text; an existing helper
     * is reused even if pendingUri has changed since. With neither a helper nor a uri the method
     * returns early and leaves the views untouched.
     */
    @Override
    public final void attachPlayer(@NonNull Container container, @Nullable PlaybackInfo state) {
        if (streamController == null) {
            if (pendingUri == null || pendingUri.toString().isEmpty()) {
                return;
            }

            streamController = new ExoPlayerViewHelper(container, this, pendingUri);
            playerView.setResizeMode(1);

            // Routes ExoPlayer events to this holder, so the state and error callbacks below drive
            // the row.
            streamController.addListener(this);
        }

        // Only a non-null state initializes playback; exceptions from initialize are caught and
        // dropped, leaving the spinner visible.
        if (state != null) {
            progressContainer.setVisibility(View.VISIBLE);
            try {
                streamController.initialize(state);
            } catch (Exception e) {

            }
        } else {
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the position one second early, e.g. 12,500 ms is stored as 11,500 ms, and positions
     * under 1000 ms give a negative value. The helper is then released and cleared, and the
     * thumbnail is hidden in every case.
     */
    @Override
    public final void releasePlayer() {
        if (streamController != null) {
            if(playerView.getPlayer() != null){
                mediaItem.seekPosition = playerView.getPlayer().getCurrentPosition() - 1000;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(mediaItem.seekPosition);
            }
            streamController.release();
            streamController = null;
        }
        thumbnailView.setVisibility(View.GONE);
    }

    /**
     * Seeks only when the stored position is above 1000 ms, e.g. 11,500 ms, then clears it to 0 so
     * a later resume does not seek again; a resume that seeks also leaves the player muted.
     */
    @Override
    public final void resumePlayback() {
        if (streamController != null) {
            streamController.play();
        }

        if(playerView.getPlayer() != null && mediaItem.seekPosition > 1000){

            playerView.getPlayer().seekTo(mediaItem.seekPosition);
            mediaItem.seekPosition = 0;
            playerView.getPlayer().setVolume(0.0f);
        }
    }

    @Override
    public final void pausePlayback() {
        if (streamController != null) {
            streamController.pause();
        }
    }

    @Override
    public final boolean isPlaying() {
        return streamController != null && streamController.isPlaying();
    }

    /**
     * Counts as visible enough when VisibilityUtils.visibleFraction returns 0.55 or more.
     */
    @Override
    public final boolean isVisibleEnough() {
        double vidFraction = VisibilityUtils.visibleFraction(this, itemView.getParent());
        return vidFraction >= 0.55;
    }

    @Override
    public final int getItemPosition() {
        return getAdapterPosition();
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, Object manifest) {
        if(playerView.getPlayer() != null){
            Log.e("", "onTimelineChanged: "+timeline.getCount());
        }
    }

    @Override
    public final void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // State 4 hides spinner, thumbnail and status text without touching the player.
        if (playbackState == 4) {
            progressContainer.setVisibility(View.GONE);
            thumbnailView.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        } else if (playbackState == 3) {
            progressContainer.setVisibility(View.GONE);
            thumbnailView.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            if(playerView.getPlayer() != null){
                playerView.setTag(false);
                playerView.getPlayer().setVolume(0.0f);
                ((TextAwesome)playerView.findViewById(ViewIds2.mute_button)).setText(StringIds.volume_off_icon);
            }
            playerView.showController();

        } else {
            // Any other state brings back the spinner, and the thumbnail too unless the state is
            // 2.
            progressContainer.setVisibility(View.VISIBLE);
            if (playbackState != 2) {
                thumbnailView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public final void onSeekProcessed() {

    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    /**
     * With fallbackLoaded false at the start, four failures in a row go from STREAMING to M3U8
     * with polling started, from M3U8 to STATUS, from STATUS to STATUS_LAST with a redirect
     * request sent, and then, since polling already set fallbackLoaded, the player is released and
     * the play error shown.
     */
    @Override
    public final void onPlayerError(ExoPlaybackException error) {
        // each failure moves on to the next source before the error is shown
        if (playStage == PlayStage.STREAMING) {
            // try m3u8 url now
            playStage = PlayStage.M3U8;
            // The status poll is started at most once per bound item, guarded by fallbackLoaded. No
            // branch restarts the player; the new stage takes effect on the next bind or attach.
            if (mediaItem != null && !fallbackLoaded) {
                scheduleStatusCheck();
                fallbackLoaded = true;
            }
            StringBuilder text = new StringBuilder();
            text.append("onPlayerError: STREAMING fail to play ");
            Log.e("", text.toString());
        } else if (playStage == PlayStage.M3U8) {
            playStage = PlayStage.STATUS;
            // A null m3u8Url is turned into "", which attachPlayer treats as no source.
            if (mediaItem.m3u8Url == null) {
                mediaItem.m3u8Url = "";
            }
            pendingUri = Uri.parse(mediaItem.m3u8Url);
            StringBuilder text = new StringBuilder();
            text.append("onPlayerError: M3U8 fail to play ");
            Log.e("", text.toString());
        } else if (playStage == PlayStage.STATUS) {
            // Asks the server for a redirect from requestUrl, or url when that is empty; the
            // answer reaches parse, which may store a new streaming url.
            playStage = PlayStage.STATUS_LAST;
            String url = mediaItem.requestUrl;
            if (url == null || url.isEmpty()) {
                url = mediaItem.url;
            }
            if (url != null && !url.isEmpty()) {
                HttpRequestThread server = new HttpRequestThread();
                server.sendRedirectRequest(mediaItem.fileName, mediaItem.contentType, url, this);
            }
        } else if (playStage == PlayStage.STATUS_LAST) {
            // Polling started earlier by bind or onPlayerError makes this the final failure;
            // otherwise the stage goes back to 0 and polling starts.
            if (!fallbackLoaded) {
                playStage = 0;
                scheduleStatusCheck();
                fallbackLoaded = true;
                StringBuilder text = new StringBuilder();
                text.append("onPlayerError: STATUS_LAST fail to play ");
                Log.e("", text.toString());
            } else {
                releasePlayer();
                thumbnailView.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(StringIds.video_play_error);
                progressContainer.setVisibility(View.GONE);
            }
        } else {
            // Stage 0, as left by parse or by the STATUS_LAST branch, has no next source: the
            // player is released and the play error shown.
            releasePlayer();
            thumbnailView.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(StringIds.video_play_error);
            progressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Same redirect request as the STATUS branch of onPlayerError: requestUrl is preferred, url is
     * the fallback, and nothing is sent when both are empty; the response comes back through
     * parse.
     */
    private void requestRedirect() {
        String url = mediaItem.requestUrl;
        if (url == null || url.isEmpty()) {
            url = mediaItem.url;
        }
        if (url != null && !url.isEmpty()) {
            HttpRequestThread server = new HttpRequestThread();
            server.sendRedirectRequest(mediaItem.fileName, mediaItem.contentType, url, this);
        }
    }

    /**
     * Repeats bind's thumbnail setup step for step without touching playStage, pendingUri or the
     * views' visibility.
     */
    private void loadThumbnail() {
        if (mediaItem.fixedLayout == null) {
            if (mediaItem.placeholderId == -1) {
                mediaItem.placeholderId = Utility.nextColorId();
            }

            final Uri lowURI = mediaItem.lowResUrl != null ? Uri.parse(mediaItem.lowResUrl) : Uri.EMPTY;
            final Uri highURI = mediaItem.previewUrl != null ? Uri.parse(mediaItem.previewUrl) : lowURI;

            AbstractDraweeController controller;
            if (isSized) {
                String imageUrl = mediaItem.previewUrl != null ? mediaItem.previewUrl : "";

                Uri newUri = lowURI;
                if (imageUrl.startsWith("file://")) {
                    newUri = Uri.EMPTY;
                    imageUrl = mediaItem.sourceUrl != null ? mediaItem.sourceUrl : "";
                }
                HashMap<String, String> qParams = Utility.parseQueryParams(imageUrl);
                String height = qParams.get("height");
                String width = qParams.get("width");

                playerView.getLayoutParams().width = boxSize;
                playerView.getLayoutParams().height = boxSize;

                if (height != null && !height.isEmpty() && width != null && !width.isEmpty()) {
                    int finalH = Integer.parseInt(height);
                    int finalW = Integer.parseInt(width);
                    this.thumbnailView.setAspectRatio((float) finalW / finalH);
                    ((ViewGroup) this.thumbnailView.getParent()).setPadding(0, 0, 0, 0);

                } else {
                    thumbnailView.getLayoutParams().height = boxSize;
                }

                thumbnailView.getLayoutParams().height = boxSize;
                thumbnailView.getLayoutParams().width = boxSize;

                ((ViewGroup) this.thumbnailView.getParent()).setPadding(0, 0, 0, 0);
                thumbnailView.getHierarchy().setRoundingParams(new RoundingParams().setCornersRadius(0.0f));

                ImageSizeListener ctrl = new ImageSizeListener(this);

                controller = Fresco.newDraweeControllerBuilder()
                        .setLowResImageRequest(ImageRequest.fromUri(newUri))
                        .setImageRequest(ImageRequest.fromUri(highURI))
                        .setOldController(thumbnailView.getController())
                        .setControllerListener(ctrl)
                        .setAutoPlayAnimations(false)
                        .build();
            } else {
                thumbnailView.getHierarchy().setPlaceholderImage(mediaItem.placeholderId);
                controller = Fresco.newDraweeControllerBuilder()
                        .setLowResImageRequest(ImageRequest.fromUri(lowURI))
                        .setImageRequest(ImageRequest.fromUri(highURI))
                        .setOldController(thumbnailView.getController())
                        .setAutoPlayAnimations(false)
                        .build();
            }
            if (controller != null) {
                thumbnailView.setController(controller);
            }
            thumbnailView.getHierarchy().setPlaceholderImage(mediaItem.placeholderId, ScalingUtils.ScaleType.FIT_XY);
            thumbnailView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
            thumbnailView.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0.0f));
        } else {
            thumbnailView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            thumbnailView.setLayoutParams(defaultLayoutParams);
            playerView.setLayoutParams(defaultLayoutParams);
        }
    }

    @Override
    public final void onPlayerReleased() {

    }

    /**
     * Sets width divided by height, e.g. 1280 by 720 gives about 1.78; a null ImageInfo leaves the
     * ratio unchanged.
     */
    static void applyAspectRatio(SimpleDraweeView imageViewer, @Nullable ImageInfo imageInfo) {
        if (imageInfo != null) {
            imageViewer.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
        }
    }

    /**
     * Opens StreamingView with the attachment's urls and, when a player exists, its window index
     * and position, then releases this row's player.
     */
    @Override
    public final void onClick(View v) {
        if (mediaItem == null) {
            return;
        }
        Intent i = new Intent(activity, StreamingView.class);
        i.putExtra("url", mediaItem.url);
        i.putExtra("content_type", mediaItem.contentType);
        i.putExtra("file_name", mediaItem.fileName);
        i.putExtra("previewURL", mediaItem.previewUrl);
        i.putExtra("streamingUrl", mediaItem.streamingUrl);

        if (playerView.getPlayer() != null) {
            int windowIndex = playerView.getPlayer().getCurrentWindowIndex();
            boolean haveTrackInfo = playerView.getPlayer().isCurrentWindowSeekable();
            // A non-seekable window sends the fixed constant below instead of a position; a
            // seekable one sends the position clamped to at least 0.
            long resumePosition = haveTrackInfo
                    ? Math.max(0, playerView.getPlayer().getCurrentPosition())
                    : -9223372036854775807L;

            i.putExtra("seekTo", resumePosition);
            i.putExtra("seekWindow", windowIndex);
            i.putExtra("image", mediaItem.previewUrl);
        }

        // Only the first matching activity type is prepared before the launch.
        if (activity instanceof ColleagueProfileView) {
            ((ColleagueProfileView) activity).launchedExternalActivity = true;
            ((ColleagueProfileView) activity).prepareForStreaming();
        } else if (activity instanceof ProjectWallScreen) {
            ((ProjectWallScreen) activity).setupPopup();
        } else if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).launchedExternalActivity = true;
        }
        activity.startActivityForResult(i, 4000);

        // Releasing after the launch saves the position on the attachment and drops the player.
        releasePlayer();
    }

    /**
     * Acts only on responses that contain key "200". If the upload status read from
     * "response_code" equals "304" nothing is stored; otherwise the "200" value becomes the
     * streaming url and playStage drops to 0, so the next bind starts again at STREAMING with that
     * url. Always returns null.
     */
    @Override
    public final Response2 parse(HashMap response) {
        if (response.containsKey("200")) {
            String responeString = "" + response.get("response_code");
            String status = MediaFileUtils.getUploadStatus(responeString);
            if (status.equals("304")) {
                MediaFileUtils.getJsonValue(responeString, "info");
            } else {
                mediaItem.streamingUrl = "" + response.get("200");
                playStage = 0;
            }
        }
        return null;
    }

    /**
     * Sends a status request when allowed; if none was sent and there is still no streaming url,
     * StatusCheckTask is posted on the player view to retry after 30,000 ms. For example,
     * statusState 1 makes requestVideoStatus return false, so the retry is scheduled. Any
     * exception is caught and dropped, which also skips the retry.
     */
    private void scheduleStatusCheck() {
        try {
            boolean requested = requestVideoStatus(false);

            if (mediaItem.streamingUrl == null || mediaItem.streamingUrl.isEmpty()) {
                StringBuilder text = new StringBuilder();
                text.append(":getStatusOfVideo").append(mediaItem.attachmentId).append("   ").append(mediaItem.statusState);
                if (!requested) {
                    // ask again later while no streaming url is known
                    playerView.postDelayed(new StatusCheckTask(this), 30 * 1000);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Returns true only after sending a request, and false without sending when a streaming url is
     * already known or statusState is 1 or 2. The file id is the last path segment of url with any
     * query cut off, e.g. .../files/abc?x=1 gives abc, then converted by Utility.parseHexLong and
     * turned back into text. statusState becomes 1 afterwards, so later calls skip until something
     * such as StatusCheckTask resets it.
     */
    final boolean requestVideoStatus(boolean force) {
        StringBuilder text = new StringBuilder();
        text.append(":sendVideoStatusRequest").append(mediaItem.attachmentId).append("   ").append(mediaItem.statusState).append("  ").append(force);

        if ((mediaItem.streamingUrl != null && !mediaItem.streamingUrl.isEmpty())
                || mediaItem.statusState == 1 || mediaItem.statusState == 2) {
            return false;
        }

        StringBuilder text2 = new StringBuilder();
        text2.append(":attID--").append(mediaItem.attachmentId);

        String fileId = mediaItem.url;
        fileId = fileId.substring(fileId.lastIndexOf("/") + 1, fileId.length());
        if (fileId.contains("?"))
            fileId = fileId.substring(0, fileId.indexOf("?"));

        fileId = "" + Utility.parseHexLong(fileId);
        RequestUtility.sendVideoStatusRequest(BaseActivity.activityRef.get(), fileId, mediaItem);
        mediaItem.statusState = 1;
        return true;
    }
}
