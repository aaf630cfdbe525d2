/*
 * Full-screen media player activity that works out a playable address from its launch intent and
 * then builds and prepares an ExoPlayer instance in resetModes. Depending on the extras, it either
 * plays a given stream at once or first asks the server for a video status or a redirect. The
 * answers arrive in handleServerResponse or parse, which store the new url and post a message
 * whose handler calls resetModes. When playback fails, onPlayerError moves sourceType through a
 * chain of fallback sources before closing. The saved window, position and play-when-ready flag
 * carry playback across player rebuilds, and lifecycle methods send start and stop foreground
 * commands to AudioService as the app leaves or returns to the front.
 */
package com.ms.engage.widget.exoplyer2;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.ms.engage.EngageApp;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.communication.HttpRequestThread;
import com.ms.engage.service.AudioService;
import com.ms.engage.service.PlaybackCallback;
import com.ms.engage.ui.EngageBaseActivity;
import com.ms.engage.utils.AnalyticsTracker;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.TextAwesome;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.SimpleExoPlayer;
import unnamed.Manifest;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import unnamed.ErrorLogger;
import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.ConversationCache;
import unnamed.ModelParser;
import unnamed.ResponseHandler;
import unnamed.SpinnerDrawable;
import unnamed.Response2;
import unnamed.HttpRequest2;
import unnamed.Conversation;
import unnamed.Folder;

public class StreamingView extends EngageBaseActivity implements Player.EventListener,PlaybackControlView.VisibilityListener, PlaybackCallback, ResponseHandler {

    /**
     * Static weak reference to the live instance, read through get() by request helpers and
     * response code; being weak, it does not keep a finished activity alive.
     */
    public static WeakReference<StreamingView> activityRef;
    private boolean isAudio;
    /**
     * Address actually handed to the player; server responses and fallbacks replace it, while
     * originalUrl keeps the intent's address for status and redirect requests.
     */
    private String url = "";
    private String originalUrl = "";
    private String contentType = "";
    private String fileName = "";
    private String previewUrl = "";

    private Handler handler;
    private RelativeLayout loadingLayout;

    private String imageUrl = null;
    private String videoUrl = null;
    private String streamingUrl = null;
    private String attachmentId = null;

    private RelativeLayout errorLayout;
    private ProgressBar progressBar;
    SimpleExoPlayer player;
    /**
     * Current stage of the fallback chain in onPlayerError: STATUS_M3U8 plays the stream,
     * STATUS_MP4 the videoURL extra, and STATUS_LAST waits on a redirect request.
     */
    private int sourceType;
    private ChatMessage attachmentMessage = null;
    private SpinnerDrawable spinnerDrawable = new SpinnerDrawable();
    private DefaultTrackSelector trackSelector;
    private VideoPlayerController playerListener;
    /**
     * Set by a playback error so that resetModes prepares a fresh media source on the existing
     * player; cleared after each prepare.
     */
    private boolean needsReload;
    private TrackGroupArray currentTracks;
    private boolean playWhenReady;
    /**
     * Resume point: seekWindow -1 together with ExoPlayer's unset time means start from the
     * beginning, and populateMessageList fills both from the player before it is released.
     */
    private int seekWindow;
    private long seekPosition;

    AudioService audioService;
    SimpleExoPlayerView playerView;

    private static final String TAG = StreamingView.class.getSimpleName();
    /**
     * Shared by all instances and handed both to the adaptive track selector and to the data
     * source factory built with useBandwidthMeter true.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private static final int BUFFER_SIZE = 64 * 1024; // 64 Kb
    private boolean isGroup;

    private AnalyticsListener analyticsListener;
    private com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory;

    /**
     * Guards unbindService in onDestroy and the stopforeground command in onResume.
     */
    boolean bound;
    private ServiceConnection serviceConnection = new ConnectionListener(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stored first so that requests started later in this method through activityRef.get()
        // reach this instance.
        activityRef = new WeakReference<>(this);
        super.onCreate(savedInstanceState);
        // Defaults: play automatically and keep no resume point, unless seek extras read below
        // override them.
        playWhenReady = true;
        populateChatList();
        // Metered factory, used for HLS and extractor sources and for DASH and SmoothStreaming
        // chunks; manifests of those two use an unmetered factory.
        dataSourceFactory = createDataSourceFactory(true);
        handler = new Handler();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.streaming_view);
        playerView = (SimpleExoPlayerView) findViewById(ViewIds2.player_view);
        playerView.setControllerVisibilityListener(this);
        playerView.requestFocus();

        playerView.findViewById(ViewIds2.back_button).setVisibility(View.VISIBLE);
        ((TextAwesome) playerView.findViewById(ViewIds2.back_button)).setText(StringIds.back_icon);
        playerView.findViewById(ViewIds2.back_button).setOnClickListener(new BackClickListener(StreamingView.this));

        Intent intent = getIntent();
        if(intent.getExtras()!=null) {

            url = intent.getExtras().getString("url");
            contentType = intent.getExtras().getString("content_type");
            fileName = intent.getExtras().getString("file_name");
            isGroup = intent.getExtras().getBoolean("isGrp");
            previewUrl = intent.getExtras().getString("previewURL");
            streamingUrl = intent.getExtras().getString("streamingUrl");
            isAudio = intent.getExtras().getBoolean("isAudio");
            videoUrl = intent.getExtras().getString("videoURL");

            // When both ids are present, the cached conversation supplies the chat message; its
            // thumbnail is shown as artwork during loading, and a non-null attachmentMessage makes
            // resetModes show the preview loading layout.
            if(intent.getExtras().containsKey("messageId") && intent.getExtras().containsKey("convId")) {
                String convid = intent.getExtras().getString("convId");
                String messageId = intent.getExtras().getString("messageId");

                ConversationCache.getInstance();
                Folder conv = ConversationCache.getConversation(convid);

                if (conv != null) {
                    attachmentMessage = (ChatMessage)conv.findItem(messageId);
                    if(attachmentMessage != null && attachmentMessage.attachment.thumbnail != null) {
                        ((ImageView) playerView.findViewById(ViewIds2.artwork_view)).setScaleType(ImageView.ScaleType.FIT_CENTER);
                        ((ImageView) playerView.findViewById(ViewIds2.artwork_view)).setImageBitmap(Utility.drawableToBitmap(attachmentMessage.attachment.thumbnail));
                    }
                }
            }

            previewUrl = intent.getExtras().getString("previewURL");
        }

        // The start paths are tried in order: audio goes through a redirect request; a
        // streamingUrl or a mapped url plays at once; an rtmp url and any other non-empty url
        // first ask the server for the video status.
        if(isAudio && url != null && !url.isEmpty()) {
            originalUrl = new String(url);
            startAttachmentRequest();
        } else if(streamingUrl != null && !streamingUrl.isEmpty()) {
            originalUrl = new String(url);
            this.url= streamingUrl;

            sourceType = SourceType.STATUS_M3U8;

            // The seek extras default to window 0, so this path keeps a resume point; for example,
            // a seekTo of 5000 becomes a seek to 4000 in resetModes.
            seekPosition = intent.getExtras().getLong("seekTo", 0);
            seekWindow = intent.getExtras().getInt("seekWindow", 0);
            imageUrl = intent.getExtras().getString("image");
            resetModes();
            new StringBuilder().append("video url is  -- ").append(url).toString();
        } else if(url != null && !url.isEmpty() && ChatDataManager.textMapE.get(url) != null) {
            sourceType = SourceType.STATUS_M3U8;

            this.url = ChatDataManager.textMapE.get(url);
            seekPosition = intent.getExtras().getLong("seekTo", 0);
            seekWindow = intent.getExtras().getInt("seekWindow", 0);
            imageUrl = intent.getExtras().getString("image");

            resetModes();
            new StringBuilder().append("video url is  -- ").append(url).toString();

        } else if (url != null && url.startsWith("rtmp://")) {

            try {
                originalUrl = url;
                attachmentId = url.split("/attachments/")[1].split("/transcoder/")[0];
                findViewById(ViewIds2.loading_layout).setVisibility(View.VISIBLE);
                ((ProgressBar) findViewById(ViewIds2.progress_bar)).setIndeterminateDrawable(spinnerDrawable);
                sourceType = SourceType.STATUS_MP4;
            } catch (Exception e) {
                Log.e(TAG, "onCreate: " + e.getMessage());
                return;
            }

            try {
                // The status answer is handled in handleServerResponse, which sets url and posts
                // the reload message.
                RequestUtility.fetchVideoStatus(activityRef.get(),attachmentId,originalUrl);
            } catch (Exception ex) {

            }

        } else {
            // An empty url closes the activity at once, with closeRequested set before finish.
            if(url!=null && url.isEmpty()) {
                closeRequested=true;
                finish();
                return;
            }
            originalUrl = new String(url);
            sourceType = SourceType.STATUS_M3U8;
            // Here seekWindow stays -1, so the player later prepares from the start.
            checkTermsOfService();
        }
    }

    /**
     * Requests the video status for attachmentId; any exception is dropped without starting
     * playback.
     */
    private void setupPopup() {
        try {
            RequestUtility.fetchVideoStatus(activityRef.get(),attachmentId,originalUrl);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Clears the resume point and stores the new intent for later getIntent calls; the player
        // is not rebuilt here.
        playWhenReady = true;
        populateChatList();
        setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Util.sdkInt > 23) {
            if(url.equalsIgnoreCase(originalUrl)) {

            } else {

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning to the front asks the service to leave the foreground.
        if (bound) {
            sendServiceCommand("stopforeground",fileName);
        }

        // A rebuild needs a missing player, or a pending reload on API 23 and below, plus a url
        // that differs case-insensitively from originalUrl; a url still equal to originalUrl is
        // left to the response handlers.
        if ((Util.sdkInt <= 23 && needsReload) || player == null) {
            if(!url.equalsIgnoreCase(originalUrl)) {
                resetModes();
            }
        }

        // Swipe broadcasts are ignored while the activity is in front; onStop sets a listener
        // again when the app goes to the background.
        StreamingView$SwipeReceiver.setListener(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.sdkInt <= 23) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Only when the whole app is in the background does the service move to the foreground
        // with the file name, and swipe broadcasts are routed to a SwipeCallback for this
        // activity.
        if(isAppInBackground()) {
            sendServiceCommand("startforeground",fileName);
            StreamingView$SwipeReceiver.setListener(new SwipeCallback(StreamingView.this));
        }

        if (Util.sdkInt > 23) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (player != null) {
            // Saves the play flag and position before release, as populateNotificationList does,
            // then drops the player and the objects bound to it.
            playWhenReady = player.getPlayWhenReady();
            populateMessageList();
            player.release();
            player = null;
            trackSelector = null;
            playerListener = null;
        }

        if (bound) {
            unbindService(serviceConnection);
        }

        // Sent whether or not the service was bound, with an empty title.
        sendServiceCommand("stopforeground","");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked, and an empty result array counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            resetModes();

        } else {
            showMessageRes(StringIds.permission_denied);
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key press shows the controller before the event is dispatched.
        playerView.showController();

        // If the event was not handled then see if the player view can handle it as a media key event.
        return super.dispatchKeyEvent(event) || playerView.dispatchMediaKeyEvent(event);
    }

    /**
     * Shows a loading overlay, creates the player once, and prepares a media source for url
     * whenever the player is new or needsReload is set; with an existing player and no pending
     * reload, it only shows the overlay. The overlays are hidden again in onPlayerStateChanged
     * when the player is ready.
     */
    private void resetModes() {
        if(attachmentMessage != null)
            findViewById(ViewIds2.preview_loading_layout).setVisibility(View.VISIBLE);
        else {
            findViewById(ViewIds2.loading_layout).setVisibility(View.VISIBLE);
            ((ProgressBar)findViewById(ViewIds2.progress_bar)).setIndeterminateDrawable(spinnerDrawable);
        }

        Intent intent = getIntent();

        boolean needNewPlayer = player == null;

        if (needNewPlayer) {
            // Fixed buffering thresholds for the load control; the adaptive selector reads the
            // shared bandwidthMeter.
            DefaultAllocator mediaAllocator = new DefaultAllocator(false);
            DefaultLoadControl loadControl = new DefaultLoadControl(mediaAllocator, 30000,
                    45000, 1500L);

            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this, null,0);

            AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);
            currentTracks =  null;
            player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);

            player.addListener(this);

            // One VideoPlayerController takes the player, audio and video events and is also given
            // to each media source.
            playerListener = new VideoPlayerController(trackSelector);
            player.setEventListener(playerListener);
            player.setAudioEventListener(playerListener);
            player.setVideoRendererListener(playerListener);
            player.setVideoEventListener(playerListener);

            playerView.setPlayer(player);
            // Uses the saved flag, so a player rebuilt after playback ended (flag false) waits at
            // the start instead of playing.
            player.setPlayWhenReady(playWhenReady);
        }

        if (needNewPlayer || needsReload) {

            String action = intent.getAction();

            // Spaces are percent-encoded before parsing, so a/my clip.mp4 becomes a/my%20clip.mp4.
            url = url.replace(" ", "%20");

            Uri uri = Uri.parse(url);

            if (uri == null) {
                showToast(getString(StringIds.unexpected_intent_action, action));
                return;
            }

            if (Util.tryExternalPlayback(this, new Uri[]{uri})) {
                return;
            }

            // The type codes follow ExoPlayer's inferContentType: 0 DASH, 1 SmoothStreaming, 2
            // HLS, 3 any other container read by extractors; any other value throws.
            int type = Util.inferContentType(uri);

            MediaSource mediaSource;
            switch (type) {
                case 0:
                    mediaSource = new DashMediaSource(uri, createDataSourceFactory(false),
                            new DefaultDashChunkSource.Factory(dataSourceFactory), handler, playerListener);
                    break;
                case 1:
                    mediaSource = new SsMediaSource(uri, createDataSourceFactory(false),
                            new DefaultSsChunkSource.Factory(dataSourceFactory), handler, playerListener);
                    break;
                case 2:
                    mediaSource = new HlsMediaSource(uri, dataSourceFactory, handler, playerListener);
                    break;
                case 3:
                    mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(),
                            handler, playerListener);
                    break;
                default: {
                    throw new IllegalStateException("Unsupported type: " + type);
                }
            }
            // With a resume point, the seek goes one second before a saved time above 1000 ms
            // (5000 becomes 4000, 800 stays 800); without one, prepare resets the position.
            boolean haveResumePosition = seekWindow != -1;

            if (haveResumePosition) {
                if(seekPosition > 1000)
                    seekPosition = seekPosition - 1000;
                player.seekTo(seekWindow, seekPosition);
            }

            player.prepare(mediaSource, !haveResumePosition, false);

            needsReload = false;

            // Audio (a url ending in mp3, or the isAudio extra) keeps the controller always
            // visible over bundled artwork. Video with a chat message uses the message thumbnail,
            // or fetches imageUrl (an empty Uri when none) through Fresco if the thumbnail is
            // missing or converting it throws.
            if(url.endsWith("mp3") || isAudio) {
                playerView.setControllerShowTimeoutMs(-1);
                playerView.setControllerHideOnTouch(false);
                Bitmap photo = BitmapFactory.decodeResource(getResources(), ViewIds.audio_artwork);
                playerView.setDefaultArtwork(photo);
                ((ImageView) playerView.findViewById(ViewIds2.artwork_view)).setScaleType(ImageView.ScaleType.CENTER);
            } else if(attachmentMessage != null) {
                try {
                    if(attachmentMessage.attachment.thumbnail != null) {
                        playerView.setDefaultArtwork(Utility.drawableToBitmap(attachmentMessage.attachment.thumbnail));
                    } else {
                        loadArtwork(imageUrl != null?Uri.parse(imageUrl):Uri.EMPTY);
                    }
                } catch (Exception ex) {
                    loadArtwork(imageUrl != null?Uri.parse(imageUrl):Uri.EMPTY);
                }
            }

            updateTrackButtons();
        }

    }

    /**
     * Maps the content type to a source, as resetModes does, and returns it without preparing it;
     * an unknown type throws IllegalStateException.
     */
    private MediaSource createMediaSource(Uri uri) {
        MediaSource mediaSource;
        int type = Util.inferContentType(uri);
        switch (type) {
            case 0:
                mediaSource = new DashMediaSource(uri, createDataSourceFactory(false),
                        new DefaultDashChunkSource.Factory(dataSourceFactory), handler, playerListener);
                break;
            case 1:
                mediaSource = new SsMediaSource(uri, createDataSourceFactory(false),
                        new DefaultSsChunkSource.Factory(dataSourceFactory), handler, playerListener);
                break;
            case 2:
                mediaSource = new HlsMediaSource(uri, dataSourceFactory, handler, playerListener);
                break;
            case 3:
                mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(),
                        handler, playerListener);
                break;
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
        return mediaSource;
    }

    /**
     * Keeps the play flag and position, then releases the player and clears the selector and
     * listener, so the next resetModes builds new ones.
     */
    private void populateNotificationList() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            populateMessageList();
            player.release();
            player = null;
            trackSelector = null;
            playerListener = null;
        }
    }

    /**
     * Records the current window and position, with negative positions clamped to 0. A
     * non-seekable window stores ExoPlayer's unset time, which resetModes passes to seekTo
     * unchanged. The player must not be null.
     */
    private void populateMessageList() {
        seekWindow = player.getCurrentWindowIndex();
        seekPosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition())
                : -9223372036854775807L;
    }

    /**
     * Clears the resume point; with seekWindow -1, resetModes prepares from the start.
     */
    private void populateChatList() {
        seekWindow = -1;
        seekPosition = -9223372036854775807L;
    }

    /**
     * Passes the shared meter, or null, to the application's factory builder.
     */
    private com.google.android.exoplayer2.upstream.DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {
        return ((EngageApp) getApplication())
                .createImageRequestFactory(useBandwidthMeter ? bandwidthMeter : null);
    }



    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // State 4 is ExoPlayer's ended state: the player is released and rebuilt paused at window
        // 0, position 0, and the service is then told to pause.
        if (playbackState == 4) {

            seekPosition = 0L;
            seekWindow = 0;
            player.release();
            player = null;
            this.playWhenReady = false;
            resetModes();
        }
        // State 3 is the ready state: full volume is restored and both loading overlays are
        // hidden.
        if (playbackState == 3) {
            playerView.getPlayer().setVolume(1.0f);
            findViewById(ViewIds2.loading_layout).setVisibility(View.GONE);
            findViewById(ViewIds2.preview_loading_layout).setVisibility(View.GONE);
        }
        // Runs after the possible rebuild above, so it reads the new player's track info.
        updateTrackButtons();
        if (playbackState == 4) {

            sendServiceCommand("pause","");
        }
    }

    @Override
    public final void onPositionDiscontinuity() {
        // Only while a reload is pending is the position recorded, so the rebuild resumes from it.
        if (needsReload) {
            populateMessageList();
        }
    }


    @Override
    public final void onPlayerError(ExoPlaybackException e) {
        String errorString = null;
        // Type 1 is a renderer error; decoder failures get a specific message and close the
        // activity without trying other sources.
        if (e.type == 1) {
            Exception cause = e.getRendererException();
            if (cause instanceof DecoderInitializationException) {
                DecoderInitializationException sourceException = (DecoderInitializationException) cause;
                if (sourceException.decoderName == null) {
                    if(sourceException.getCause() instanceof DecoderQueryException) {
                        errorString = getString(StringIds.decoder_query_error);
                    } else {
                        if(sourceException.secureDecoderRequired) {
                            errorString = getString(StringIds.no_secure_decoder_error, sourceException.mimeType);
                        } else {
                            errorString = getString(StringIds.no_decoder_error, sourceException.mimeType);
                        }
                    }
                } else {
                    errorString = getString(StringIds.decoder_init_error, sourceException.decoderName);
                }
            }
        }

        if (errorString != null) {
            showToast(errorString);

            closeRequested=true;
            finish();
            return;
        }
        // Any other error marks a reload and picks the next step.
        needsReload = true;

        // After falling behind a live window, the same url is prepared again with no resume point.
        if (isBehindLiveWindowError(e)) {
            populateChatList();
            resetModes();
        } else {
            // Fallback order: the M3U8 stream, then the videoURL extra (an rtmp videoURL leaves
            // the stage unchanged), then a redirect request for originalUrl, then a status request
            // through checkTermsOfService with stage 0. Any other stage, or a null videoURL in the
            // M3U8 stage, closes the activity.
            if(sourceType == SourceType.STATUS_M3U8 && videoUrl != null) {

                if(!videoUrl.startsWith("rtmp://")) {
                    url = videoUrl;
                    sourceType = SourceType.STATUS_MP4;
                    resetModes();
                    Log.e(TAG,"onPlayerError: M3U8 fail to play ");
                }
            } else if(sourceType == SourceType.STATUS_MP4) {
                sourceType = SourceType.STATUS_LAST;
                startAttachmentRequest();
                Log.e(TAG,"onPlayerError: MP4 fail to play ");
            } else if(sourceType == SourceType.STATUS_LAST) {
                sourceType = 0;
                checkTermsOfService();
                Log.e(TAG,"onPlayerError: STATUS_LAST fail to play ");
            } else {
                closeRequested=true;
                finish();
                Log.e(TAG,"onPlayerError: fail in");
            }
        }

    }

    private void checkTermsOfService() {
        try {
            String urlpart = originalUrl.substring(originalUrl.lastIndexOf("/") + 1, originalUrl.length());
            if (urlpart.contains("?")) {
                urlpart = urlpart.substring(0, urlpart.indexOf("?"));
            }
            String videoId = "" + Utility.parseHexLong(urlpart);
            RequestUtility.fetchVideoStatus(activityRef.get(),videoId,originalUrl);
        } catch (Exception ex) {
            resetModes();
        }
        if(UiUtils.isActivityAlive(activityRef.get())) {
            if(attachmentMessage != null)
                findViewById(ViewIds2.preview_loading_layout).setVisibility(View.VISIBLE);
            else {
                findViewById(ViewIds2.loading_layout).setVisibility(View.VISIBLE);
                ((ProgressBar)findViewById(ViewIds2.progress_bar)).setIndeterminateDrawable(spinnerDrawable);
            }
        }
    }

    @Override
    public final void onTracksChanged(TrackGroupArray tracksGroups, TrackSelectionArray trackSelections) {
        updateTrackButtons();

        // The arrays are compared by identity, so the warnings appear once per new track group
        // array. Support value 1 is ExoPlayer's unsupported-tracks result, and track type 2 is
        // video and 1 is audio.
        if (tracksGroups != currentTracks) {
            MappedTrackInfo kk = trackSelector.getCurrentMappedTrackInfo();
            if (kk != null) {
                if (kk.getTrackTypeRendererSupport(2) == 1) {
                    showMessageRes(StringIds.unsupported_video_track);
                }
                if (kk.getTrackTypeRendererSupport(1) == 1) {
                    showMessageRes(StringIds.unsupported_audio_track);
                }
            }
            currentTracks = tracksGroups;
        }
    }

    /**
     * For each renderer that has tracks, builds a Button labeled by renderer type (1 audio, 2
     * video, 3 text) and tagged with the renderer index; other types are skipped. Returns early
     * when there is no player or the tracks are not yet mapped.
     */
    private void updateTrackButtons() {
        if (player == null) {
            return;
        }
        MappedTrackInfo trackSelections = trackSelector.getCurrentMappedTrackInfo();
        if (trackSelections == null) {
            return;
        }
        for (int i = 0; i < trackSelections.length; i++) {
            if (trackSelections.getTrackGroups(i).length != 0) {
                Button button = new Button(this);
                int label;
                switch (player.getRendererType(i)) {
                    case 1:
                        label = StringIds.audio_label;
                        break;
                    case 2:
                        label = StringIds.video_label;
                        break;
                    case 3:
                        label = StringIds.text_label;
                        break;
                    default:
                        continue;
                }
                button.setText(label);
                button.setTag(i);
            }
        }
    }

    private void showMessageRes(int messageResourceId) {
        showToast(getString(messageResourceId));
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }



    // Internal methods

    private static boolean isBehindLiveWindowError(ExoPlaybackException e) {

        // Only source errors (type 0) qualify, and the whole cause chain is walked so that a
        // wrapped BehindLiveWindowException is found.
        if (e.type != 0) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * This method is inherited from service request and on server response
     * call.
     *
     * @param apicall api call object.
     */
    @Override
    public final Response2 handleServerResponse(HttpRequest2 apicall) {
        Response2 apiResponse = apicall.response;
        @SuppressWarnings("unchecked")
        HashMap<String, Object> hashmap = (HashMap<String, Object>) (apiResponse.headers);
        apiResponse = apicall.response;
        // The request code, compared with HTTP_FORBIDDEN, selects the branch, and cached responses
        // are ignored.
        int statusCode = apicall.requestCode;

        if (!apiResponse.fromCache) {
            if (apiResponse.failed) {
                switch (statusCode) {
                    case HttpURLConnection.HTTP_FORBIDDEN:
                        // The error text travels as the message object with what -1.
                        Message msg = uiHandler.obtainMessage(-1, 0, 0, StreamingView.activityRef.get().getString(StringIds.generic_error));
                        uiHandler.sendMessage(msg);
                        break;
                    default:
                        break;
                }
            } else {
                switch (statusCode) {

                    case HttpURLConnection.HTTP_FORBIDDEN:
                        if (hashmap != null) {

                            @SuppressWarnings("unchecked")
                            HashMap<String, Object> data = (HashMap<String, Object>) (hashmap.get("data"));

                            // mobile_streaming_url takes precedence over streaming_url, and empty
                            // values are skipped. A url that differs from the previous one posts
                            // what 2 with arg1 3, which handleMessage turns into resetModes.
                            String previousUrl = url;
                            if(data.get("mobile_streaming_url") != null && !(""+data.get("mobile_streaming_url")).isEmpty()) {
                                url= ""+data.get("mobile_streaming_url");
                            } else if(data.get("streaming_url") != null && !(""+data.get("streaming_url")).isEmpty()) {
                                url= ""+data.get("streaming_url");
                            }
                            String status = ""+data.get("convertion_status");

                            if (!url.isEmpty() && !url.equalsIgnoreCase(previousUrl)) {
                                if (isGroup) {
                                    AnalyticsTracker.trackEvent("a_team_conversation", "attachment", "server_response_success",
                                            "attachment_download_success");
                                } else {
                                    AnalyticsTracker.trackEvent("a_coworker_conversation", "attachment", "server_response_success",
                                            "attachment_download_success");
                                }
                                Message msg2 = uiHandler.obtainMessage(2, 3, 3);
                                uiHandler.sendMessage(msg2);
                            } else {
                                if (status.equalsIgnoreCase("Q") || status.equalsIgnoreCase("I")) {
                                    Message msg = uiHandler.obtainMessage(-1, 0, 0, StreamingView.activityRef.get().getString(StringIds.video_still_processing));
                                    uiHandler.sendMessage(msg);
                                    closeRequested=true;
                                    finish();
                                } else {
                                    startAttachmentRequest();
                                }
                            }
                        } else {
                            // Without response headers, the code goes straight to the redirect
                            // request.
                            startAttachmentRequest();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        return null;
    }

    /**
     * Sends a redirect request for originalUrl with the file name and content type, passing the
     * instance from activityRef; a null or empty originalUrl sends nothing.
     */
    private void startAttachmentRequest() {
        if(originalUrl != null && !originalUrl.isEmpty()) {
            HttpRequestThread httpThread = new HttpRequestThread();
            httpThread.sendRedirectRequest(fileName, contentType, originalUrl, activityRef.get());
        }
    }


    @Override
    public final Response2 parse(HashMap response) {
        // The key 200 holds the resolved address. An upload status of 304 from response_code shows
        // the server's info text (or a generic error) and closes; otherwise the address becomes
        // url and a reload message is posted. A response without that key is recorded as a failure
        // and closes the activity.
        if (response.containsKey("200")) {
            String str = response.get("response_code") + "";
            String statusCode = MediaFileUtils.getUploadStatus(str);
            if (statusCode.equals("304")) {
                String msg = MediaFileUtils.getJsonValue(str, "info");
                if(msg!=null){
                    Message msg4 = uiHandler.obtainMessage(-1, 0, 0, msg);
                    uiHandler.sendMessage(msg4);
                }else{
                    Message msg4 = uiHandler.obtainMessage(-1, 0, 0, StreamingView.activityRef.get().getString(StringIds.generic_error));
                    uiHandler.sendMessage(msg4);
                }
                closeRequested=true;
                finish();
            } else {
                url= "" + response.get("200");

                if (isGroup) {
                    AnalyticsTracker.trackEvent("a_team_conversation", "attachment", "server_response_success",
                            "attachment_download_success");
                } else {
                    AnalyticsTracker.trackEvent("a_coworker_conversation", "attachment", "server_response_success",
                            "attachment_download_success");
                }
                Message msg = uiHandler.obtainMessage(2, 3, 3);
                uiHandler.sendMessage(msg);
            }
        } else {
            if (isGroup) {
                AnalyticsTracker.trackEvent("a_team_conversation", "attachment", "server_response_failure",
                        "attachment_download_failure");
            } else {
                AnalyticsTracker.trackEvent("a_coworker_conversation", "attachment", "server_response_failure",
                        "attachment_download_failure");
            }

            Message msg = uiHandler.obtainMessage(-1, 0, 0, StreamingView.activityRef.get().getString(StringIds.generic_error));
            uiHandler.sendMessage(msg);
            closeRequested=true;
            finish();
        }
        return null;
    }


    @Override
    public final void onTimelineChanged(Timeline timeline, Object manifest) {}

    public final void onManifestLoaded(Manifest manifest, Object o) {}

    @Override
    public final void onLoadingChanged(boolean b) {}

    @Override
    public final void onVisibilityChange(int i) {}


    @Override
    public final void handleMessage(Message currentMessage) {
        // Only what 2 with arg1 3 is acted on: the resolved url is loaded through resetModes, and
        // any exception is logged rather than thrown.
        switch (currentMessage.what) {
            case 2:
                switch (currentMessage.arg1){
                    case 3:
                        try {
                            resetModes();
                        } catch (Exception x) {
                            ErrorLogger.log(x);
                        }
                        break;
                }
                break;
        }
    }

    public final void onDismissed() {

    }


    //download image via fresco
    private void loadArtwork(Uri uri) {
        // Fetches and decodes uri through Fresco at high priority, allowing a full network fetch;
        // BitmapCallback gets the result on the delivering thread.
        DataSource<CloseableReference<CloseableImage>> dataSource
                = Fresco.getImagePipeline()
                .fetchDecodedImage(ImageRequestBuilder.newBuilderWithSource(uri)
                        .setRequestPriority(Priority.HIGH)
                        .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                        .build(), StreamingView.activityRef.get());
        try {
            dataSource.subscribe(new BitmapCallback(this), CallerThreadExecutor.getInstance());
        } finally {
            // The source is closed here only if it has already finished, so a pending fetch stays
            // open for its callback.
            if (dataSource != null && dataSource.isFinished()) {
                dataSource.close();
            }
        }

    }


    /**
     * Starts AudioService with the command as the intent action, plus the file name and, when a
     * player exists, its play-when-ready flag as state.
     */
    private void sendServiceCommand(String command, String title) {
        Intent i = new Intent(this, AudioService.class);
        i.setAction(command);
        if (player != null) {
            i.putExtra("state", player.getPlayWhenReady());
        }
        i.putExtra("file_name", title);

        startService(i);

        // The startforeground command also binds the service, creating it if needed.
        if(command.equalsIgnoreCase("startforeground")) {
            bindService(new Intent(this, AudioService.class),
                    serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public final void onPlaybackAction(String action) {
        // Maps the service's play and pause actions, case-insensitively, onto the player's
        // play-when-ready flag; other actions are ignored.
        if(action.equalsIgnoreCase("play")) {
            player.setPlayWhenReady(true);
        } else if(action.equalsIgnoreCase("pause")) {
            player.setPlayWhenReady(false);
        }
    }

    private static void noOp() {}
}
