/*
 * Shows the attachments of a feed item or a message as RecyclerView rows, drawing a Fresco
 * thumbnail, a file-type icon or a cloud icon for each, and plays a tapped video inline with
 * ExoPlayer. A tap either opens a viewer activity or starts the player in that row. The player,
 * the url that should be playing and the row hosting it are static, so every adapter instance
 * shares them and at most one player exists at a time. When playback fails, onPlayerError steps
 * playerState through the streaming URL, a file cached through AttachmentCache, the item's
 * fallback URL and a redirect lookup whose answer comes back in parse. The bind methods restart
 * playback in a row only when its url equals currentUrl and ChatDataManager.textMapE holds a path
 * for it.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.HttpRequestThread;
import com.ms.engage.utils.AttachmentCache;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomImageView;
import com.ms.engage.widget.RecyclerViewTouchEventBlocker;
import com.ms.engage.widget.exoplyer2.PlayerActionListener;
import com.ms.engage.widget.exoplyer2.VideoPlayerController;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import unnamed.Attachment;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.SimpleExoPlayer;
import unnamed.SpinnerDrawable;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import unnamed.ChatDataManager;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import unnamed.Message2;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import unnamed.ModelParser;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import unnamed.Response2;
import unnamed.ResponseHandler;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/**
 * The overriding methods stopVideo, clearCurrentUrl, refreshItemSize and parse come from the
 * implemented interfaces, and Player.EventListener lets the shared player report its state changes
 * and errors to this adapter.
 */
public class AttachmentAdapter2 extends RecyclerView.Adapter implements Player.EventListener, PlayerActionListener, ResponseHandler{
    private static final int searchHandled = 0x00010000;


    private static final String TAG = "cl";
    /**
     * Static, so one meter serves every adapter instance; it is given to the adaptive track
     * selection and, through createSessionManager(true), to the data source factory, so both work
     * from the same bandwidth estimate.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

    /**
     * Rows map one to one onto this list, and updateItems replaces it. Methods index it by adapter
     * position and by selectedPosition with no bounds check.
     */
    protected ArrayList<Attachment> items;
    protected SoftReference<CustomImageView> imageRef;
    /**
     * Held weakly so the adapter does not keep the Activity alive. Every use calls get() without a
     * null check, so the methods assume the Activity still exists.
     */
    protected WeakReference<Activity> activityRef = null;
    /**
     * Empty by default and set through setFeedId. onItemClick does nothing when it is null, and
     * for sources other than Message2 it is parsed as the viewer's id.
     */
    protected String feedId = "";
    SpinnerDrawable progressDrawable;
    /**
     * Filled through getLocalVisibleRect with the on-screen part of the player view or the clicked
     * view whenever playback starts.
     */
    final Rect visibleRect = new Rect();
    /**
     * Pixel width given to a lone attachment's image and player. The constructor, updateItems and
     * refreshItemSize replace the 300 default with the screen width, minus 20 dp when the list is
     * a RecyclerViewTouchEventBlocker.
     */
    int itemSize = 300;
    boolean muted = false;
    /**
     * Null when nothing plays. startPlayback creates it, and releasePlayer, onPlayerError, parse
     * and the bind methods release it and set it to null.
     */
    static SimpleExoPlayer player;
    private RecyclerView recyclerView;
    /**
     * Both listener objects are built around this adapter and are public so the screen can attach
     * them to its scrolling containers.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerRecyclerScrollListenerHolder(this);
    public NestedScrollView.OnScrollChangeListener nestedScrollListener =new NestedScrollListener(this);
    /**
     * Holds 0 or one of the PlayerState values. onItemClick sets it to STREAMING or M3U8, and each
     * call to onPlayerError moves it one step on.
     */
    int playerState ;

    /** The sources onPlayerError moves through after 0: streaming, M3U8, fallback url, redirect. */
    static final class PlayerState {
        static final int STREAMING = 1;
        static final int M3U8 = 2;
        static final int FALLBACK = 3;
        static final int LAST = 4;
    }
    /**
     * Url of the attachment whose video should be playing, or empty. When a video row is bound and
     * its url matches this, ignoring case, playback restarts in that row. parse can overwrite it
     * with a redirect result.
     */
    static String currentUrl = "";
    /**
     * Row that hosts the player. startPlayback, the state callbacks and releasePlayer change its
     * views, and releasePlayer sets it back to null.
     */
    static PlayerViewHolder currentHolder;
    /**
     * Adapter position of the tapped video, or -1 for none. onPlayerError and parse use it to find
     * the item whose next source to try, and they rebind every row when it is -1.
     */
    int selectedPosition=-1;
    /**
     * Despite its name, this holds the DefaultTrackSelector of the current player. releasePlayer
     * clears it.
     */
    private DefaultTrackSelector dataSourceFactory;
    /**
     * Created for each new player around its track selector. It receives renderer events, and
     * media-source events through playerHandler.
     */
    private VideoPlayerController eventListener;
    /**
     * Data source factory that carries the bandwidth meter. It is rebuilt at the start of each
     * startPlayback, and createMediaSource reads it for media loading.
     */
    private DataSource.Factory sessionManager;
    /**
     * A new Handler is created on each startPlayback. Media sources deliver their events to
     * eventListener through it.
     */
    private Handler playerHandler;
    protected Handler handler;

    private boolean autoPlay;
    /**
     * One 50 by 50 dp LayoutParams object is set on every file or cloud thumbnail, so all such
     * rows share this same instance.
     */
    private RelativeLayout.LayoutParams thumbLayoutParams;


    /**
     * Owner of the attachments. A Message2 source makes the image viewer open with the message id;
     * any other source uses feedId. It is also passed on to Utility.openAttachment.
     */
    private Object source;

    /**
     * Constuctor
     *
     * @param items    List of Attachment items
     * @param activity parent Activity
     */
    public AttachmentAdapter2(ArrayList<Attachment> items, Activity activity, Handler handler, Object source, RecyclerView recyclerView) {
        this.items = items;

        this.activityRef = new WeakReference<>(activity);
        // File and cloud icons use a fixed 50 dp square, converted to pixels for this Activity.
        thumbLayoutParams = new RelativeLayout.LayoutParams(Utility.dpToPx(this.activityRef.get(), 50),
                Utility.dpToPx(this.activityRef.get(), 50));
        this.handler = handler;
        this.source = source;
        // The recycler view has to be stored before itemSize is computed, because the 20 dp margin
        // depends on its type. For example, if 20 dp comes to 60 px on a 1080 px wide screen,
        // itemSize is 1020; a plain RecyclerView gives 1080.
        this.recyclerView = recyclerView;

        //noinspection ConstantConditions
        itemSize = UiUtils.getScreenWidth(this.activityRef.get()) - (this.recyclerView instanceof RecyclerViewTouchEventBlocker ? UiUtils.dpToPixels(this.activityRef.get(), 20.0F) : 0);
        // Fresco controllers autoplay animated images only in these detail screens. Everywhere
        // else autoPlay stays false.
        if(activity instanceof FeedDetailsView || activity instanceof NewReaderPostDetailActivity || activity instanceof  IdeaDetailView || activity instanceof IdeaCampaignDetailActivity)
            autoPlay = true;

        // Shared spinner that applyProgressTint installs as the loading indicator when the package
        // name matches.
        progressDrawable = new SpinnerDrawable();
    }

    /**
     * Inflates the attachment row layout without attaching it to parent. This gives the same
     * holder that onCreateViewHolder returns.
     */
    private PlayerViewHolder inflateViewHolder(ViewGroup parent) {
        return new PlayerViewHolder(LayoutInflater.from(this.activityRef.get()).inflate(ResourceIds.attachmentItem, parent, false));
    }

    /**
     * Every row uses the same layout and holder type regardless of viewType, which is why
     * onBindViewHolder can cast without a check.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlayerViewHolder(LayoutInflater.from(this.activityRef.get()).inflate(ResourceIds.attachmentItem, parent, false));
    }

    /**
     * Designate whether we should hear sound or be silent
     */
    public final void setMuted(boolean isMuted) {
        muted = isMuted;
    }

    /**
     * Binds one row by the same steps as onBindViewHolder. A cloud attachment gets a provider
     * icon. Any other attachment gets a placeholder, a play icon if it is a video, and then either
     * a Fresco image request or a file-type icon. A video whose url equals currentUrl restarts
     * playback in this row.
     */
    private void bindHolder(PlayerViewHolder holder, int position) {

        // isImage is judged from the extension of the name, with a null name treated as empty;
        // isVideo is decided from the attachment itself.
        Attachment item = items.get(position);
        // get file extension
        String fileName = (item.name != null ? item.name : "");
        String extension = MediaFileUtils.getFileExtension(fileName);

        boolean isImage = MediaFileUtils.isImageExtension(extension);
        boolean isVideo = MediaFileUtils.isVideoAttachment(item);

        // Only attachments without a cloudSource go through the thumbnail and playback logic;
        // cloud attachments get an icon further down.
        if (item.cloudSource == null) {
            SimpleDraweeView image = holder.thumbnail;
            ImageView typeIcon = holder.typeIcon;

            // attachment is the same element as item, and fileName2 ends up holding only its
            // extension.
            Attachment attachment = items.get(position);
            String fileName2 = attachment.name;
            fileName2 = MediaFileUtils.getFileExtension(fileName2);
            int placeholderImageResId =ViewIds.placeholderImage;
            boolean isVideo2 = MediaFileUtils.isVideoAttachment(attachment);
            if(isVideo2)
                typeIcon.setVisibility(View.VISIBLE);
            else
                typeIcon.setVisibility(View.GONE);
            // The generic placeholder is set before the type checks. The non-media branch below
            // replaces it with a file-type icon.
            image.getHierarchy().setPlaceholderImage(placeholderImageResId);


            // Any exception thrown inside this block leaves the row with an empty image URI
            // instead of failing the bind.
            try
            {
                if(MediaFileUtils.isImageExtension(fileName2) || isVideo2){

                    if(isVideo2) {
                        typeIcon.setVisibility(View.VISIBLE);

                        String url = attachment.url;
                        // textMapE maps an attachment url to a stored path. With no entry, the row
                        // shows only the thumbnail and play icon, and the player stays hidden.
                        String localPath = ChatDataManager.textMapE.get(url);
                        if(localPath == null){
                            typeIcon.setVisibility(View.VISIBLE);
                            image.setVisibility(View.VISIBLE);
                            holder.overlay.setVisibility(View.GONE);
                            holder.typeIcon.setVisibility(View.VISIBLE);
                            holder.playerView.setVisibility(View.GONE);
                        }else {
                            // This row is the one that should be playing, for example when
                            // notifyDataSetChanged rebinds rows after cacheItemFile has set
                            // currentUrl, so playback restarts here from the stored path.
                            if(currentUrl.equalsIgnoreCase(url))
                            {
                                currentHolder = holder;
                                holder.typeIcon.setVisibility(View.GONE);
                                holder.playerView.setVisibility(View.VISIBLE);
                                applyProgressTint(holder);
                                holder.thumbnail.setVisibility(View.GONE);

                                // startPlayback builds and prepares a player only when none
                                // exists; if one is present, it only stops and releases it. So any
                                // old player is released and nulled first.
                                if(player!=null) {
                                    player.release();
                                    player=null;
                                }
                                // Plays the path stored in textMapE, not the remote url.
                                startPlayback(holder.playerView,ChatDataManager.textMapE.get(url),true);
                                adjustItemSize(holder);

                                currentUrl = url;
                                holder.playerView.getLocalVisibleRect(visibleRect);
                                // The open-streaming button gets a listener for this position. The
                                // mute button is tagged false and the volume is set to 0, so a
                                // restarted row always begins silent.
                                holder.playerView.findViewById(ViewIds2.openStreamingButton).setVisibility(View.VISIBLE);
                                holder.playerView.findViewById(ViewIds2.openStreamingButton).setOnClickListener(new OpenStreamingClickListener(this, position));
                                holder.playerView.findViewById(ViewIds2.muteButton).setVisibility(View.VISIBLE);
                                holder.playerView.findViewById(ViewIds2.muteButton).setOnClickListener(new MuteToggleClickListener(this, holder));
                                holder.playerView.findViewById(ViewIds2.muteButton).setTag(false);
                                player.setVolume(0f); // Vol: 0 mute & 1 unmute
                            }
                            else
                            {
                                // Every other video row gets its thumbnail back and hides the
                                // player and its button, since a recycled holder may still have
                                // them showing.
                                holder.typeIcon.setVisibility(View.VISIBLE);
                                holder.thumbnail.setVisibility(View.VISIBLE);
                                holder.playerView.setVisibility(View.GONE);
                                holder.playerView.findViewById(ViewIds2.openStreamingButton).setVisibility(View.GONE);
                            }
                        }

                    }else
                    {
                        typeIcon.setVisibility(View.GONE);
                    }
                }
                else{
                    // A file that is neither an image nor a video shows an icon chosen from its
                    // name instead of a picture.
                    image.setImageURI(Uri.EMPTY);
                    image.getHierarchy().setPlaceholderImage(MediaFileUtils.getFileIconRes(attachment.name));
                }
            }catch(Exception e){
                image.setImageURI(Uri.EMPTY);
            }

            // Thumbnail loading uses the flags computed from item at the top, whatever happened in
            // the try block.
            if(isImage || isVideo)
            {

                // -1 means no placeholder has been chosen yet. The default is stored on the item
                // so later binds reuse it.
                if(item.placeholderRes == -1)
                    item.placeholderRes = Utility.getDefaultPlaceholderRes();

                // Missing URLs fall back step by step: with no thumbUrl the low-res request uses
                // Uri.EMPTY, and with no imageUrl the full request reuses the low-res URI. So
                // neither request is ever built from null.
                Uri lowResUri = null;
                if(item.thumbUrl != null)
                    lowResUri = Uri.parse(item.thumbUrl);

                Uri highResUri = null;
                if(item.imageUrl != null)
                    highResUri = Uri.parse(item.imageUrl);

                if(lowResUri == null)
                    lowResUri = Uri.EMPTY;
                if(highResUri == null)
                    highResUri = lowResUri;

                // A lone attachment spans the width of the list instead of keeping the layout's
                // default size.
                if(items.size() == 1){
                    String hightUrl = this.items.get(0).imageUrl != null ? this.items.get(0).imageUrl : "";

                    if(hightUrl.startsWith("file://"))
                    {
                        lowResUri = Uri.EMPTY;
                        hightUrl = attachment.remoteImageUrl != null ? attachment.remoteImageUrl : "";

                    }

                    HashMap<String, String> dimen = Utility.getImageDimensions(hightUrl);
                    // The map's height goes into width and its width into height. Since v comes
                    // from width and h from height, h/v below is still image width over image
                    // height. Example: width 800 and height 400 give v 400, h 800 and a ratio of
                    // 2.0.
                    String width = dimen.get("height");
                    String height = dimen.get("width");

                    //noinspection SuspiciousNameCombination
                    image.getLayoutParams().width = itemSize;

                    // An image with known dimensions gets wrap-content height (-2) plus an aspect
                    // ratio, so its height follows from itemSize: itemSize 1020 with ratio 2.0
                    // gives 510. Without dimensions, only the width changes. A video gets a square
                    // itemSize box.
                    if(isImage){
                        if(width != null && !width.isEmpty() && height!= null && !height.isEmpty()){
                            int v = Integer.parseInt(width);
                            int h = Integer.parseInt(height);

                            //noinspection SuspiciousNameCombination
                            image.getLayoutParams().height = -2;

                            image.setAspectRatio((float)h/v);
                        }
                    }else {
                        image.getLayoutParams().height = itemSize;
                    }

                    ((ViewGroup)image.getParent()).setPadding(0,0,0,0);
                    // Like the parent padding cleared just above, the corners are made square so
                    // the lone image runs edge to edge.
                    image.getHierarchy().setRoundingParams(new RoundingParams().setCornersRadius(0));


                    // Only this single-item path attaches ImageSetListener to the controller.
                    // setOldController lets Fresco reuse the controller the row already has.
                    ImageSetListener listener = new ImageSetListener(this,holder);
                    AbstractDraweeController mController = Fresco.newDraweeControllerBuilder()
                            .setLowResImageRequest(ImageRequest.fromUri(lowResUri))
                            .setImageRequest(ImageRequest.fromUri(highResUri))
                            .setOldController(image.getController())
                            .setControllerListener(listener)
                            .setAutoPlayAnimations(autoPlay)
                            .build();

                    // If build() returns null, the view keeps its previous controller.
                    if (mController != null)
                        image.setController(mController);

                }else{
                    image.getHierarchy().setPlaceholderImage(item.placeholderRes);

                    AbstractDraweeController mController = Fresco.newDraweeControllerBuilder()
                            .setLowResImageRequest(ImageRequest.fromUri(lowResUri))
                            .setImageRequest(ImageRequest.fromUri(highResUri))
                            .setOldController(image.getController())
                            .setAutoPlayAnimations(autoPlay)
                            .build();

                    if (mController != null)
                        image.setController(mController);

                }


                // These settings apply to both paths: the placeholder is stretched to fill, the
                // label is hidden, and the real image is cropped around a focus point at the
                // horizontal centre of the top edge, so the upper part of a tall image stays
                // visible.
                image.getHierarchy().setPlaceholderImage(item.placeholderRes, ScalingUtils.ScaleType.FIT_XY);
                holder.label.setVisibility(View.GONE);
                image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                image.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0.0f));
            }
            else
            {
                // Other files show their name label and shrink the thumbnail to the shared 50 dp
                // layout params.
                holder.label.setVisibility(View.VISIBLE);

                image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);

                image.setLayoutParams(thumbLayoutParams);
            }
        }
        else{
            // Cloud attachments never load an image. The URI is cleared and the icon is picked by
            // a case-insensitive match on cloudSource; two spellings share one icon, and any
            // unknown value gets defaultCloudIcon.
            holder.thumbnail.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);

            holder.thumbnail.setLayoutParams(thumbLayoutParams);
            holder.thumbnail.setImageURI(Uri.EMPTY);
            if(item.cloudSource.equalsIgnoreCase("Sharepoint"))
                holder.thumbnail.getHierarchy().setPlaceholderImage(ViewIds.sharepointIcon);
            else if(item.cloudSource.equalsIgnoreCase("GoogleDocs"))
                holder.thumbnail.getHierarchy().setPlaceholderImage(ViewIds.googleDocsIcon);
            else if(item.cloudSource.equalsIgnoreCase("Box.Net") || item.cloudSource.equalsIgnoreCase("Box"))
                holder.thumbnail.getHierarchy().setPlaceholderImage(ViewIds.boxIcon);
            else if(item.cloudSource.equalsIgnoreCase("DropBox"))
                holder.thumbnail.getHierarchy().setPlaceholderImage(ViewIds.dropboxIcon);
            else if(item.cloudSource.equalsIgnoreCase("SkyDrive"))
                holder.thumbnail.getHierarchy().setPlaceholderImage(ViewIds.skydriveIcon);
            else if(item.cloudSource.equalsIgnoreCase("Office365"))
                holder.thumbnail.getHierarchy().setPlaceholderImage(ViewIds.office365Icon);
            else
                holder.thumbnail.getHierarchy().setPlaceholderImage(ViewIds.defaultCloudIcon);
        }

        // The label text is set for every row, even when the branch above has hidden it.
        holder.label.setText(items.get(position).name);
        // A new click listener is created on each bind, capturing this position and holder, so
        // recycled rows do not keep a stale position.
        holder.itemView.setOnClickListener(new GuardedClickListener(this, position, holder));
    }

    /**
     * RecyclerView calls this for each row it shows. It casts the holder and performs the same
     * steps as bindHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PlayerViewHolder holder = (PlayerViewHolder)viewHolder;

        Attachment item = items.get(position);
        // get file extension
        String fileName = (item.name != null ? item.name : "");
        String extension = MediaFileUtils.getFileExtension(fileName);

        boolean isImage = MediaFileUtils.isImageExtension(extension);
        boolean isVideo = MediaFileUtils.isVideoAttachment(item);

        if (item.cloudSource == null) {
            SimpleDraweeView image = holder.thumbnail;
            ImageView typeIcon = holder.typeIcon;

            Attachment attachment = items.get(position);
            String fileName2 = attachment.name;
            fileName2 = MediaFileUtils.getFileExtension(fileName2);
            int placeholderImageResId =ViewIds.placeholderImage;
            boolean isVideo2 = MediaFileUtils.isVideoAttachment(attachment);
            if(isVideo2)
                typeIcon.setVisibility(View.VISIBLE);
            else
                typeIcon.setVisibility(View.GONE);
            image.getHierarchy().setPlaceholderImage(placeholderImageResId);


            try
            {
                if(MediaFileUtils.isImageExtension(fileName2) || isVideo2){

                    if(isVideo2) {
                        typeIcon.setVisibility(View.VISIBLE);

                        String url = attachment.url;
                        String localPath = ChatDataManager.textMapE.get(url);
                        if(localPath == null){
                            typeIcon.setVisibility(View.VISIBLE);
                            image.setVisibility(View.VISIBLE);
                            holder.overlay.setVisibility(View.GONE);
                            holder.typeIcon.setVisibility(View.VISIBLE);
                            holder.playerView.setVisibility(View.GONE);
                        }else {
                            if(currentUrl.equalsIgnoreCase(url))
                            {
                                // currentHolder is pointed at this row before startPlayback runs,
                                // because startPlayback shows the loading overlay of
                                // currentHolder.
                                currentHolder = holder;
                                holder.typeIcon.setVisibility(View.GONE);
                                holder.playerView.setVisibility(View.VISIBLE);
                                applyProgressTint(holder);
                                holder.thumbnail.setVisibility(View.GONE);

                                if(player!=null) {
                                    player.release();
                                    player=null;
                                }
                                startPlayback(holder.playerView,ChatDataManager.textMapE.get(url),true);
                                adjustItemSize(holder);

                                currentUrl = url;
                                holder.playerView.getLocalVisibleRect(visibleRect);
                                holder.playerView.findViewById(ViewIds2.openStreamingButton).setVisibility(View.VISIBLE);
                                holder.playerView.findViewById(ViewIds2.openStreamingButton).setOnClickListener(new OpenStreamingClickListener(this, position));
                                holder.playerView.findViewById(ViewIds2.muteButton).setVisibility(View.VISIBLE);
                                holder.playerView.findViewById(ViewIds2.muteButton).setOnClickListener(new MuteToggleClickListener(this, holder));
                                holder.playerView.findViewById(ViewIds2.muteButton).setTag(false);
                                // player is not null here, because the release above made
                                // startPlayback build a new one.
                                player.setVolume(0f); // Vol: 0 mute & 1 unmute
                            }
                            else
                            {
                                holder.typeIcon.setVisibility(View.VISIBLE);
                                holder.thumbnail.setVisibility(View.VISIBLE);
                                holder.playerView.setVisibility(View.GONE);
                                holder.playerView.findViewById(ViewIds2.openStreamingButton).setVisibility(View.GONE);
                            }
                        }

                    }else
                    {
                        typeIcon.setVisibility(View.GONE);
                    }
                }
                else{
                    image.setImageURI(Uri.EMPTY);
                    image.getHierarchy().setPlaceholderImage(MediaFileUtils.getFileIconRes(attachment.name));
                }
            }catch(Exception e){
                image.setImageURI(Uri.EMPTY);
            }

            if(isImage || isVideo)
            {

                if(item.placeholderRes == -1)
                    item.placeholderRes = Utility.getDefaultPlaceholderRes();

                Uri lowResUri = null;
                if(item.thumbUrl != null)
                    lowResUri = Uri.parse(item.thumbUrl);

                Uri highResUri = null;
                if(item.imageUrl != null)
                    highResUri = Uri.parse(item.imageUrl);

                if(lowResUri == null)
                    lowResUri = Uri.EMPTY;
                if(highResUri == null)
                    highResUri = lowResUri;

                if(items.size() == 1){
                    // In a one-item list only position 0 is bound, so items.get(0) is the
                    // attachment being bound.
                    String hightUrl = this.items.get(0).imageUrl != null ? this.items.get(0).imageUrl : "";

                    if(hightUrl.startsWith("file://"))
                    {
                        lowResUri = Uri.EMPTY;
                        hightUrl = attachment.remoteImageUrl != null ? attachment.remoteImageUrl : "";

                    }

                    HashMap<String, String> dimen = Utility.getImageDimensions(hightUrl);
                    String width = dimen.get("height");
                    String height = dimen.get("width");

                    //noinspection SuspiciousNameCombination
                    image.getLayoutParams().width = itemSize;

                    if(isImage){
                        if(width != null && !width.isEmpty() && height!= null && !height.isEmpty()){
                            int v = Integer.parseInt(width);
                            int h = Integer.parseInt(height);

                            //noinspection SuspiciousNameCombination
                            image.getLayoutParams().height = -2;

                            // The float cast keeps the fraction: an image 1000 wide and 750 high
                            // gives 1.333, where integer division would give 1.
                            image.setAspectRatio((float)h/v);
                        }
                    }else {
                        image.getLayoutParams().height = itemSize;
                    }

                    ((ViewGroup)image.getParent()).setPadding(0,0,0,0);
                    image.getHierarchy().setRoundingParams(new RoundingParams().setCornersRadius(0));


                    ImageSetListener listener = new ImageSetListener(this,holder);
                    AbstractDraweeController mController = Fresco.newDraweeControllerBuilder()
                            .setLowResImageRequest(ImageRequest.fromUri(lowResUri))
                            .setImageRequest(ImageRequest.fromUri(highResUri))
                            .setOldController(image.getController())
                            .setControllerListener(listener)
                            .setAutoPlayAnimations(autoPlay)
                            .build();

                    if (mController != null)
                        image.setController(mController);

                }else{
                    image.getHierarchy().setPlaceholderImage(item.placeholderRes);

                    AbstractDraweeController mController = Fresco.newDraweeControllerBuilder()
                            .setLowResImageRequest(ImageRequest.fromUri(lowResUri))
                            .setImageRequest(ImageRequest.fromUri(highResUri))
                            .setOldController(image.getController())
                            .setAutoPlayAnimations(autoPlay)
                            .build();

                    if (mController != null)
                        image.setController(mController);

                }


                image.getHierarchy().setPlaceholderImage(item.placeholderRes, ScalingUtils.ScaleType.FIT_XY);
                holder.label.setVisibility(View.GONE);
                image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                image.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0.0f));
            }
            else
            {
                holder.label.setVisibility(View.VISIBLE);

                image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);

                image.setLayoutParams(thumbLayoutParams);
            }
        }
        else{
            holder.thumbnail.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);

            holder.thumbnail.setLayoutParams(thumbLayoutParams);
            holder.thumbnail.setImageURI(Uri.EMPTY);
            if(item.cloudSource.equalsIgnoreCase("Sharepoint"))
                holder.thumbnail.getHierarchy().setPlaceholderImage(ViewIds.sharepointIcon);
            else if(item.cloudSource.equalsIgnoreCase("GoogleDocs"))
                holder.thumbnail.getHierarchy().setPlaceholderImage(ViewIds.googleDocsIcon);
            else if(item.cloudSource.equalsIgnoreCase("Box.Net") || item.cloudSource.equalsIgnoreCase("Box"))
                holder.thumbnail.getHierarchy().setPlaceholderImage(ViewIds.boxIcon);
            else if(item.cloudSource.equalsIgnoreCase("DropBox"))
                holder.thumbnail.getHierarchy().setPlaceholderImage(ViewIds.dropboxIcon);
            else if(item.cloudSource.equalsIgnoreCase("SkyDrive"))
                holder.thumbnail.getHierarchy().setPlaceholderImage(ViewIds.skydriveIcon);
            else if(item.cloudSource.equalsIgnoreCase("Office365"))
                holder.thumbnail.getHierarchy().setPlaceholderImage(ViewIds.office365Icon);
            else
                holder.thumbnail.getHierarchy().setPlaceholderImage(ViewIds.defaultCloudIcon);
        }

        holder.label.setText(items.get(position).name);
        holder.itemView.setOnClickListener(new GuardedClickListener(this, position, holder));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Sets the view's ratio to image width over image height once Fresco reports the decoded
     * image, so 1200 by 800 gives 1.5. Null info leaves the ratio unchanged.
     */
    static void applyImageAspectRatio(SimpleDraweeView photoDraweeView, @Nullable ImageInfo imageInfo) {
        if (imageInfo != null) {
            photoDraweeView.setAspectRatio((float) imageInfo.getWidth() / (float) imageInfo.getHeight());
        }
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, Object manifest) {
        // Only logs the number of windows in the new timeline.
        Log.e("Attachment", "onPlaybackParametersChanged: " + timeline.getWindowCount());
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // playback ended
        if (playbackState == 4){
            // The player is released and currentUrl cleared so that rebinding selectedPosition
            // shows the thumbnail instead of starting playback again.
            currentHolder.overlay.setVisibility(View.GONE);
            releasePlayer();
            currentUrl = "";
            notifyItemChanged(selectedPosition);
        }
        else if(currentHolder!=null)
        {
            // ready to play
            if(playbackState == 3) {
                // The overlay and thumbnail stay visible until the player reports ready, and then
                // both are hidden so the video shows.
                currentHolder.overlay.setVisibility(View.GONE);
                currentHolder.thumbnail.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onPlayerError(ExoPlaybackException error) {
        // Each failure moves on to the next source: streaming, M3U8, fallback url, redirect
        if(player != null && currentHolder!=null)
        {
            // Nothing happens when there is no player or no host row. After a streaming failure
            // the file goes to cacheItemFile, which also sets currentUrl, so a later bind of that
            // row plays the path textMapE holds for the url. With no selection, every row is
            // rebound instead.
            if(playerState == PlayerState.STREAMING) {
                playerState = PlayerState.M3U8;
                if(selectedPosition != -1)
                    cacheItemFile(items.get(selectedPosition));
                else
                    notifyDataSetChanged();
                Log.e(TAG, "onPlayerError: STREAMING fail to play ");
            }else if(playerState == PlayerState.M3U8){
                // Releasing and clearing player makes startPlayback build a fresh player for the
                // fallback URL. It would otherwise take its stop-and-release path.
                playerState = PlayerState.FALLBACK;
                player.release();
                player = null;
                if(selectedPosition != -1)
                {
                    // A missing fallback URL is stored on the item as empty and is still passed to
                    // startPlayback.
                    if(items.get(selectedPosition).fallbackUrl == null) {
                        items.get(selectedPosition).fallbackUrl = "";
                    }
                    startPlayback(currentHolder.playerView, items.get(selectedPosition).fallbackUrl,true);
                }
                else
                    notifyDataSetChanged();
                Log.e(TAG, "onPlayerError: M3U8 fail to play ");
            } else if (playerState == PlayerState.FALLBACK){
                // After the fallback fails, a redirect is requested. The answer arrives in parse,
                // which stores it as the item's streamingUrl.
                playerState = PlayerState.LAST;
                if (selectedPosition != -1){
                   requestRedirectUrl(items.get(selectedPosition));
                }
                else
                {
                    notifyDataSetChanged();
                }
            } else if (playerState == PlayerState.LAST){
                // If the redirect path also fails, the state drops to 0 and caching is tried once
                // more; the next error goes to the last branch.
                playerState = 0;

                if(selectedPosition != -1)
                    cacheItemFile(items.get(selectedPosition));
                else
                    notifyDataSetChanged();
                Log.e(TAG, "onPlayerError: STATUS_LAST fail to play ");
            } else {
                // Any other state, including 0, ends the attempts: the overlay is hidden, the
                // player released and currentUrl cleared, so rebinding shows the thumbnail.
                currentHolder.overlay.setVisibility(View.GONE);
                releasePlayer();
                currentUrl = "";
                notifyItemChanged(selectedPosition);
                Log.e(TAG, "onPlayerError: fail in all case ");
            }
        }
    }

    /**
     * Uses previewUrl, or url when previewUrl is null or empty. When both are missing no request
     * is sent and playerState stays at LAST. This adapter is passed as the response handler, so
     * the reply comes back through parse.
     */
    private void requestRedirectUrl(Attachment item) {
        String url = item.previewUrl;
        if (url == null || url.isEmpty())
            url = item.url;
        if (url != null && !url.isEmpty())
            new HttpRequestThread().sendRedirectRequest(item.name, item.contentType, url, this);
    }


    @Override
    public final void stopVideo() {
        releasePlayer();
        selectedPosition=-1;
    }

    @Override
    public final void clearCurrentUrl() {
        // Once this is empty, no bind method restarts playback in any row.
        currentUrl = "";
    }

    /**
     * Add/Remove image items within the adapter
     *
     * @param items updated list of Attachments/Images
     */
    public final void updateItems(ArrayList<Attachment> items, Object source, RecyclerView recyclerView) {
        this.items = items;
        this.source = source;
        this.recyclerView = recyclerView;
        // itemSize is recomputed because the new recycler view may or may not be a
        // RecyclerViewTouchEventBlocker; the full notify then rebinds every row with the new list.
        itemSize = UiUtils.getScreenWidth(this.activityRef.get()) - (this.recyclerView instanceof RecyclerViewTouchEventBlocker ? UiUtils.dpToPixels(this.activityRef.get(), 20.0F) : 0);

        notifyDataSetChanged();
    }

    /**
     * Only a lone attachment's player is resized: it gets a square itemSize box, and its parent's
     * padding is removed to match the single-video thumbnail.
     */
    private void adjustItemSize(PlayerViewHolder holder) {
        if(items.size() == 1)
        {
            holder.playerView.getLayoutParams().width = itemSize;
            holder.playerView.getLayoutParams().height = itemSize;
            ((ViewGroup)holder.playerView.getParent()).setPadding(0,0,0,0);
        }
    }

    private static void cacheItemFile(Attachment attachment) {
        try {
            String url = attachment.url;
            String fileName = url.substring(url.lastIndexOf("/")+1, url.length());
            if (fileName.contains("?"))
                fileName = fileName.substring(0, fileName.indexOf("?"));
            // Appending an empty string turns the hash into text.
            fileName = Utility.hashFileName(fileName) + "";
            AttachmentCache.cacheFile(BaseActivity.currentActivity.get(), fileName, attachment);
            currentUrl = url;
        } catch (Exception e) {
        }
    }

    /**
     * Runs the same video and icon logic as the try block in bindHolder, but with early returns. A
     * non-media file gets a file icon and stops there, and a video with no textMapE entry shows
     * its thumbnail and stops there.
     */
    private void bindItemAt(int position, SimpleDraweeView image, ImageView typeIcon, PlayerViewHolder holder) {
        Attachment attachment = items.get(position);
        String fileName = attachment.name;
        fileName = MediaFileUtils.getFileExtension(fileName);
        int placeholderImageResId =ViewIds.placeholderImage;
        boolean isVideo = MediaFileUtils.isVideoAttachment(attachment);
        if(isVideo)
            typeIcon.setVisibility(View.VISIBLE);
        else
            typeIcon.setVisibility(View.GONE);
        image.getHierarchy().setPlaceholderImage(placeholderImageResId);


        try
        {
            if(!MediaFileUtils.isImageExtension(fileName) && !isVideo){
                image.setImageURI(Uri.EMPTY);
                image.getHierarchy().setPlaceholderImage(MediaFileUtils.getFileIconRes(attachment.name));
                return;
            }

            if(isVideo) {
                typeIcon.setVisibility(View.VISIBLE);

                String url = attachment.url;
                String localPath = ChatDataManager.textMapE.get(url);
                if(localPath == null){
                    typeIcon.setVisibility(View.VISIBLE);
                    image.setVisibility(View.VISIBLE);
                    holder.overlay.setVisibility(View.GONE);
                    holder.typeIcon.setVisibility(View.VISIBLE);
                    holder.playerView.setVisibility(View.GONE);
                    return;
                }
                if(currentUrl.equalsIgnoreCase(url))
                {
                    currentHolder = holder;
                    holder.typeIcon.setVisibility(View.GONE);
                    holder.playerView.setVisibility(View.VISIBLE);
                    applyProgressTint(holder);
                    holder.thumbnail.setVisibility(View.GONE);

                    if(player!=null) {
                        player.release();
                        player=null;
                    }
                    startPlayback(holder.playerView,ChatDataManager.textMapE.get(url),true);
                    adjustItemSize(holder);

                    currentUrl = url;
                    holder.playerView.getLocalVisibleRect(visibleRect);
                    holder.playerView.findViewById(ViewIds2.openStreamingButton).setVisibility(View.VISIBLE);
                    holder.playerView.findViewById(ViewIds2.openStreamingButton).setOnClickListener(new OpenStreamingClickListener(this, position));
                    holder.playerView.findViewById(ViewIds2.muteButton).setVisibility(View.VISIBLE);
                    holder.playerView.findViewById(ViewIds2.muteButton).setOnClickListener(new MuteToggleClickListener(this, holder));
                    holder.playerView.findViewById(ViewIds2.muteButton).setTag(false);
                    player.setVolume(0f); // Vol: 0 mute & 1 unmute
                }
                else
                {
                    holder.typeIcon.setVisibility(View.VISIBLE);
                    image.setVisibility(View.VISIBLE);
                    holder.playerView.setVisibility(View.GONE);
                    holder.playerView.findViewById(ViewIds2.openStreamingButton).setVisibility(View.GONE);
                }
            }else
                typeIcon.setVisibility(View.GONE);
        }catch(Exception e){
            image.setImageURI(Uri.EMPTY);
        }
    }

    /**
     * If the running package name equals the literal in the check, the overlay's progress bar uses
     * the shared SpinnerDrawable. Otherwise the bar keeps its own drawable, tinted with themeColor
     * in SRC_IN mode, which recolours its opaque pixels.
     */
    private void applyProgressTint(PlayerViewHolder holder) {
        if(activityRef.get().getPackageName().equals("com.ms.engage")) {
            holder.overlay.<ProgressBar>findViewById(ViewIds2.progressBar).setIndeterminateDrawable(progressDrawable);
        } else {
            holder.overlay.<ProgressBar>findViewById(ViewIds2.progressBar).getIndeterminateDrawable().setColorFilter(this.activityRef.get().getResources().getColor(ColorIds.themeColor), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Handles attachment item click events
     *
     * @param v          The clicked view
     * @param position   index of item clicked
     * @param holder     view holder of the clicked item
     */
    public final void onItemClick(final View v, final int position, PlayerViewHolder holder) {
        
        // Nothing opens or plays without a network connection; an alert is shown instead.
        if(!Utility.isNetworkAvailable(this.activityRef.get())) {
            UiUtils.showAlert(this.activityRef.get(), this.activityRef.get().getString(StringIds.noNetworkTitle), this.activityRef.get().getString(StringIds.noNetworkMessage));
            return;
        }
            // A null feedId turns the whole click into a no-op.
            if (feedId != null) {
                boolean isVideo = MediaFileUtils.isVideoAttachment(items.get(position));
                // Before leaving, the host activity is flagged as having launched a child; a
                // profile screen is also marked as leaving.
                if (activityRef.get() instanceof ColleagueProfileView)
                {
                    ((ColleagueProfileView) activityRef.get()).launchedChild = true;
                    ((ColleagueProfileView) activityRef.get()).markLeaving();
                }
                else if (activityRef.get() instanceof BaseActivity)
                {
                        ((BaseActivity) activityRef.get()).launchedChild = true;
                }


                // When the activity sits inside a ProjectDetailsView, that parent is flagged too,
                // and the current activity is cast to ProjectWallScreen and marked as finishing.
                if(activityRef.get().getParent()!=null && activityRef.get().getParent() instanceof ProjectDetailsView)
                {
                    ((ProjectDetailsView) activityRef.get().getParent()).launchedChild = true;
                    ((ProjectWallScreen) activityRef.get()).finishing = true;
                }

                // With Utility.isBoxViewerEnabled true, every attachment, video or not, opens in
                // MAWebView. The box_viewer URL is built from two Engage fields and the item id,
                // and the activity starts as a new task from the application context.
                if (Utility.isBoxViewerEnabled(activityRef.get())) {
                    Attachment item = items.get(position);

                    if(item != null)
                    {
                        String url = "https://" + Engage.leavingScreen + "." + Engage.hasMoreMembers + "/mobile/files/box_viewer?file_id=" + item.id;

                        Intent extPluginIntent = new Intent(activityRef.get().getApplicationContext(), MAWebView.class);
                        extPluginIntent.putExtra("url", url);
                        extPluginIntent.putExtra("title", item.name);
                        extPluginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activityRef.get().getApplicationContext().startActivity(extPluginIntent);
                    }else
                    {
                        Toast.makeText(activityRef.get(), activityRef.get().getResources().getString(StringIds.errorMessage), Toast.LENGTH_LONG).show();
                    }
                } else if(isVideo) {

                    // A video plays inline only when Utility.isStreamingSupported accepts the
                    // item; otherwise Utility.openAttachment handles it.
                    if(Utility.isStreamingSupported(items.get(position)))
                    {
                        holder.overlay.setVisibility(View.VISIBLE);
                        applyProgressTint(holder);
                        holder.typeIcon.setVisibility(View.GONE);
                        String url = items.get(position).url;



                        // Without a streamingUrl, the file is cached and the state set to M3U8.
                        // The method then returns without starting a player, leaving playback to
                        // the bind path once currentUrl matches.
                        if(items.get(position).streamingUrl == null){
                            try {
                                playerState = PlayerState.M3U8;
                                cacheItemFile(items.get(position));
                                currentUrl = url;
                                this.selectedPosition = position;
                            }
                            catch(Exception e){

                            }
                            return;
                        }


                        // Any existing player, possibly in another row, is released first, so that
                        // startPlayback builds a new one instead of only tearing down the old one.
                        if(player!=null) {
                            releasePlayer();
                            this.selectedPosition = -1;
                        }

                        this.selectedPosition = position;



                        // This row's overlay is shown here, because when startPlayback runs
                        // currentHolder is either null or still points at the previous row.
                        holder.overlay.setVisibility(View.VISIBLE);
                        applyProgressTint(holder);
                        holder.typeIcon.setVisibility(View.GONE);
                        holder.playerView.setVisibility(View.VISIBLE);
                        // STREAMING is set before startPlayback, so an error raised right away
                        // starts the fallback chain from its first step.
                        playerState = PlayerState.STREAMING;
                        startPlayback(holder.playerView,items.get(position).streamingUrl, true);
                        adjustItemSize(holder);

                        currentHolder = holder;
                        currentUrl = url;
                        v.getLocalVisibleRect(visibleRect);
                        holder.playerView.findViewById(ViewIds2.openStreamingButton).setVisibility(View.VISIBLE);
                        // This path wires OpenStreamingAndResetListener and
                        // VolumeToggleClickListener instead of the listeners the bind path uses.
                        // The mute tag false goes with the volume of 0 set just after.
                        holder.playerView.findViewById(ViewIds2.openStreamingButton).setOnClickListener(new OpenStreamingAndResetListener(this, position));
                        holder.playerView.findViewById(ViewIds2.muteButton).setVisibility(View.VISIBLE);
                        holder.playerView.findViewById(ViewIds2.muteButton).setOnClickListener(new VolumeToggleClickListener(this, holder));
                        holder.playerView.findViewById(ViewIds2.muteButton).setTag(false);
                        player.setVolume(0f); // Vol: 0 mute & 1 unmute

                        return;
                    }

                    Utility.openAttachment(source, items.get(position), activityRef.get(), this.handler, feedId);
                }else
                {
                    // Images and other files open the page viewer. A Message2 source passes its id
                    // with type 2; any other source passes feedId with type 1. An id that is not
                    // positive cancels the click.
                    Intent myIntent = new Intent(activityRef.get().getApplicationContext(), ImagePageViewerActivity.class);
                    if (source instanceof Message2) {
                        String sessionId = ((Message2) source).id;
                        if (Integer.parseInt(sessionId) > 0) {
                            myIntent.putExtra("Id", sessionId);
                            myIntent.putExtra("type", 2);
                            myIntent.putExtra("feedId", feedId);
                        } else
                            return;
                    } else {
                        if (Integer.parseInt(feedId) > 0) {
                            myIntent.putExtra("feedId", feedId);
                            myIntent.putExtra("Id", feedId);
                            myIntent.putExtra("type", 1);
                        } else
                            return;
                    }
                    myIntent.putExtra("position", position);
                    myIntent.putExtra("attachmentId", items.get(position).id);

                    // A profile screen starts the viewer for a result with request code 13. Other
                    // hosts start it as a new task from the application context.
                    if (activityRef.get() instanceof ColleagueProfileView) {
                        this.activityRef.get().startActivityForResult(myIntent,13);
                    } else{
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.activityRef.get().getApplicationContext().startActivity(myIntent);
                    }
                }

            }

    }

    public final void setFeedId(String feedId){
        this.feedId = feedId;
    }


    @Override
    public final void refreshItemSize() {
        if(items.size() == 1){
                itemSize = UiUtils.getScreenWidth(this.activityRef.get()) - (this.recyclerView instanceof RecyclerViewTouchEventBlocker ? UiUtils.dpToPixels(this.activityRef.get(), 20.0F) : 0);
                notifyDataSetChanged();
            }

        }


        /**
         * When no player exists, builds an ExoPlayer on playerView with a track selector, load
         * control, renderer listeners and this adapter as event listener, then prepares a media
         * source for url. When a player already exists, it only stops and releases it and leaves
         * player null. The new player always starts playing as soon as it is ready.
         */
        void startPlayback(SimpleExoPlayerView playerView, String url, boolean playWhenReady){
        // sessionManager is rebuilt with the bandwidth meter before createMediaSource reads it.
        sessionManager = createSessionManager(true);

        // The host row's loading overlay stays visible until onPlayerStateChanged reports ready.
        if(currentHolder!=null) {
            currentHolder.overlay.setVisibility(View.VISIBLE);
            applyProgressTint(currentHolder);
        }

            boolean needNewPlayer = player == null;
            // new Handler() binds to the calling thread's Looper, so this has to run on a thread
            // that has one, such as the main thread. The handler must exist before
            // createMediaSource uses it.
            playerHandler = new Handler();
            if (needNewPlayer) {
            DefaultAllocator trackSelector =new DefaultAllocator(false);
                    DefaultLoadControl loadControl = new DefaultLoadControl(trackSelector,30000, 45000, 1500L);
                    // Renderers are built with no DRM session manager and with extension renderers
                    // turned off (mode 0).
                    DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this.activityRef.get(), null, 0);

                    AdaptiveTrackSelection.Factory selectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
                    dataSourceFactory = new DefaultTrackSelector(selectionFactory);
                    player = ExoPlayerFactory.newSimpleInstance(renderersFactory, dataSourceFactory, loadControl);
                    // VideoPlayerController wraps the track selector and is cast to each listener
                    // type, so it has to implement all four.
                    eventListener = new VideoPlayerController(dataSourceFactory);
                    player.setAudioListener((AudioRendererEventListener) eventListener);
                    player.setVideoListener((VideoRendererEventListener) eventListener);
                    player.setTextListener((TextOutput) eventListener);
                    player.setMetadataListener((MetadataOutput) eventListener);

                    // Resize mode 1 keeps the view's width fixed and derives the height from the
                    // video's aspect ratio.
                    playerView.setResizeMode(1);
                    player.addListener(this);
                    playerView.setPlayer(player);
                    player.setPlayWhenReady(true);
            }else
            {
                player.stop();
                releasePlayer();
            }
            // needNewPlayer is tested again because the else branch leaves player null. The source
            // is prepared without resetting position or state.
            if (needNewPlayer) {
            Uri uri = Uri.parse(url);
            MediaSource mediaSource = createMediaSource(uri);
                    player.prepare(mediaSource, false, false);
            }
            }

    /**
     * The row that was playing shows its thumbnail and type icon again in place of the player.
     */
    public final void cueThumbnail() {
        if (currentHolder != null) {
            currentHolder.playerView.setVisibility(View.GONE);
            currentHolder.thumbnail.setVisibility(View.VISIBLE);
            currentHolder.typeIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when there is no player. Otherwise it releases the player, drops the track
     * selector and event listener, puts the host row back to thumbnail and play icon with the
     * loading overlay hidden, and forgets the row. currentUrl and selectedPosition are left for
     * callers to reset.
     */
    public final void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            dataSourceFactory= null;
            eventListener = null;
            if(currentHolder!=null)
            {
                currentHolder.playerView.setVisibility(View.GONE);
                currentHolder.itemView.findViewById(ViewIds2.loadingOverlay).setVisibility(View.GONE);
                currentHolder.thumbnail.setVisibility(View.VISIBLE);
                currentHolder.typeIcon.setVisibility(View.VISIBLE);
            }
            currentHolder = null;
        }
    }

    /**
     * Chooses the source type from Util.inferContentType: 0 is DASH, 1 SmoothStreaming, 2 HLS and
     * 3 any other file read through extractors. DASH and SmoothStreaming load their manifest
     * through a factory without the bandwidth meter and their chunks through sessionManager, which
     * has it. sessionManager, playerHandler and eventListener must already be set by
     * startPlayback.
     */
    private MediaSource createMediaSource(Uri uri) {
        int type = Util.inferContentType(uri);
        switch (type) {
            case 0:
                return new DashMediaSource(uri, createSessionManager(false),
                        new DefaultDashChunkSource.Factory(sessionManager), playerHandler, eventListener);
            case 1:
                return new SsMediaSource(uri, createSessionManager(false),
                        new DefaultSsChunkSource.Factory(sessionManager), playerHandler, eventListener);
            case 2:
                return new HlsMediaSource(uri, sessionManager, playerHandler, eventListener);
            case 3:
                return new ExtractorMediaSource(uri, sessionManager,
                        new DefaultExtractorsFactory(), playerHandler, eventListener);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Gets a data source factory from the application object. With true the shared bandwidthMeter
     * is attached so loads update its estimate; with false no meter is attached.
     */
    private DataSource.Factory createSessionManager(boolean setBandwidthMeter) {
        return ((EngageApp) activityRef.get().getApplication())
                .createImageRequestFactory(setBandwidthMeter ? bandwidthMeter : null);
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Handles the reply to the redirect request and always returns null. When the status in
     * response_code maps to 304, the info value is read and nothing else changes. Otherwise the
     * URL under the 200 key becomes currentUrl and the selected item's streamingUrl, the player is
     * released, and PreviewRefreshRunnable is posted to the player view to run on the UI thread.
     */
    @Override
    public final Response2 parse(HashMap map) {
        if (map.containsKey("200")) {
            // String concatenation turns a missing response_code into the text null instead of
            // failing.
            String uploadStatus = "" + map.get("response_code");
            if (MediaFileUtils.getUploadStatus(uploadStatus).equals("304")) {
                MediaFileUtils.getJsonValue(uploadStatus, "info");
            } else {
                currentUrl = "" + map.get("200");
                if (selectedPosition != -1) {
                        items.get(selectedPosition).streamingUrl = currentUrl;
                        // Unlike releasePlayer, this clears only the player and leaves
                        // currentHolder and its views as they are.
                        if(player!=null) {
                            player.release();
                            player=null;
                        }
                }
                else
                    notifyDataSetChanged();
                if (currentHolder != null)
                    currentHolder.playerView.post(new PreviewRefreshRunnable(this));
            }
        }
        return null;
    }

    /**
     * The remaining event callbacks need no handling here.
     */
    @Override
    public final void onPositionDiscontinuity() {
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters parameters) {
    }

    @Override
    public final void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
    }
}
