/*
 * Turns a conversation's items into RecyclerView rows. Each entry is treated as a ChatMessage, its
 * layoutType picks a holder in onCreateViewHolder, and onBindViewHolder fills that holder either
 * inline or through a bind helper. Selection lives in engageMessages together with the
 * selectionMode and actionsEnabled flags, and shared helpers read these on each bind to choose row
 * listeners. Audio keeps one MediaPlayer and the playing row's views in fields, and
 * clearPlaybackViews tears them down before another row starts. Transfer and image callbacks
 * change message fields and then post a code to the host handler or a runnable to the list, so
 * redraws happen later.
 */
package com.ms.engage.ui;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.facebook.drawee.generic.RoundingParams;
import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.ResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.TypingIndicatorHandler;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomImageView;
import com.ms.engage.widget.WaveFormView;
import com.ms.engage.widget.exoplyer2.VideoPlayerController;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.Vector;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ConversationCache;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import unnamed.FileItem;
import unnamed.Folder;
import com.google.android.exoplayer2.SimpleExoPlayer;
import unnamed.ImageLoadCallback;
import unnamed.LoadCallback;
import unnamed.RequestProcessor;
import unnamed.UpdateCallback;
import android.graphics.Bitmap;
import android.widget.LinearLayout;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PermissionUtils;
import unnamed.DocumentCache;
import unnamed.DocumentItem;
import unnamed.ErrorLogger;
import unnamed.TransactionQManager;
import unnamed.TypedRequest;
import com.ms.engage.ViewIds;
import unnamed.DownloadCallback;
import com.ms.engage.utils.UiUtils;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.widget.exoplyer2.StreamingView;
import java.net.URL;
import unnamed.Contact;
import unnamed.ImageInfo2;
import com.google.android.exoplayer2.ExoPlayer;
import android.widget.Toast;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;
import java.io.File;
import unnamed.MessageTable;
import unnamed.PulseDatabaseHelper;
import android.os.Build;
import com.ms.engage.communication.ImageRequest2;
import unnamed.ThumbnailItem;
import android.media.AudioManager;
import android.text.Layout;
import android.text.util.Linkify;
import com.ms.engage.utils.AnalyticsTracker;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.media.audiofx.Visualizer;
import android.support.v4.content.ContextCompat;
import android.widget.CheckBox;
import com.ms.engage.communication.HttpRequestThread;
import com.ms.engage.utils.ActivityTransitionUtils;
import com.ms.engage.utils.MessageActionUtils;
import unnamed.ResponseHandler;





/*
 * Chat message list adapter: attaches row listeners, fills the video, list-item
 * and acknowledgement holders, and handles clicks that open attachments,
 * start playback or open the viewer.
 */



public class ChatMessageAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LoadCallback, UpdateCallback, ImageLoadCallback, DownloadCallback {
    /**
     * A shared ExoPlayer bandwidth meter, created once when the class loads and held for the life
     * of the process.
     */
    private static final DefaultBandwidthMeter sEmptyDataHolder = new DefaultBandwidthMeter();
    protected static final String TAG = "ahx";
    /**
     * Adapter position of the video row most recently switched to inline playback; bindVideoItem
     * and bindMediaHolder set it whenever they start a stream.
     */
    public int lastPosition2 = 0;
    /**
     * Created empty in the constructor as a raw HashMap.
     */
    public HashMap cache;
    public static int viewTypeCount = 0;
    boolean isLoading;
    /**
     * Runs VisualizerUpdateTask every 100 ms while audio plays. playAudio and clearPlaybackViews
     * purge and cancel it. A cancelled Timer cannot be scheduled again, so each visualizer start
     * builds a new Timer.
     */
    Timer playbackTimer;
    /**
     * Visible rectangle of itemView in its own coordinates. getVisiblePercentage fills it before
     * isTopHidden and isBottomHidden read it, so those two must not run on their own before the
     * first call.
     */
    Rect cachedBounds;
    /** Context for inflating layouts and accessing resources. */
    protected Context context;
    /** Metadata describing the parent conversation folder. */
    protected Folder conversation;
    /** Items backing the list. */
    /**
	 * Initial capacity 1, then growth by 100 slots at a time.
     * Starts with capacity 1 and grows by 100 elements at a time.
     * Starts with capacity 1 and grows in steps of 100 elements.
     * Starts with capacity 1 and grows by 100 slots at a time, so growth is rare once messages
     * start arriving.
     * Starts with capacity 1 and grows by 100 slots at a time.
     */
    protected Vector<FileItem> items = new Vector<FileItem>(1, 100);
    /** Callback invoked when the user taps an item. */
    protected View.OnClickListener clickListener;
    /** Hosting activity. */
    protected Activity activity;
    /**
     * Host handler that receives the codes posted by sendRefreshMessage, sendRefreshMessage2,
     * sendSelectMessage and the playback and download error paths. The host decides what each what
     * and arg value means.
     */
    protected Handler handler;
    /**
     * Pixel sizes read once in the constructor from ResourceIdsPrimary dimensions. avatarSize is
     * also the decode and crop size used by onImageError.
     */
    protected int thumbSize;
    /**
     * requestUrl and attachmentDir form the two-string array of every TypedRequest that
     * createRequest builds. attachmentDir is also where startCountdown looks for the file of an
     * expired message.
     */
    protected String requestUrl;
    protected String attachmentDir;
    protected float cornerRadius;
    protected float borderWidth;
    protected int avatarSize;
    /**
     * The host activity seen as a RequestProcessor. Streaming-URL, thumbnail, acknowledgement,
     * action and chat-send requests are given this object, so their replies reach the host rather
     * than the adapter.
     */
    protected RequestProcessor callback2;
    /**
     * Both this field and callback refer to this adapter. callback is handed to each TypedRequest,
     * so download results arrive back in onError and onResult.
     */
    protected UpdateCallback eventListener;
    protected LoadCallback callback;
    /**
     * Helper passed to the constructor and stored unchanged.
     */
    protected TypingIndicatorHandler downloadHelper;
	/**
	 * ArrayList<ChatMessage> to hold list of ChatMessage
	 */
    ArrayList<ChatMessage> engageMessages;
    /**
     * Last preview or description URL read by bindMixedView, bindMediaItem or bindVideoItem; each
     * of these binds overwrites it.
     */
    String currentUrl = "";
    /**
     * The message whose audio is playing. bindAudioControls and playAudio set it, and
     * clearPlaybackViews resets its progress to 0 unless told to keep it.
     */
    ChatMessage playingMessage;
    /** Placeholder drawable used while images are being fetched or missing. */
    Drawable placeholderDrawable = null;
    /**
     * The row measured by getVisiblePercentage. It must be assigned before that method runs,
     * because it is dereferenced there without a null check.
     */
    View itemView;
    /**
     * Set by bindTextAt to the text view bound at position 0 while that view has no layout yet.
     */
    TextView titleView;
    /**
     * Waveform of the playing audio row. playAudio shows it, and clearPlaybackViews hides it and
     * drops the reference.
     */
    WaveFormView waveFormView;
    /**
     * When either flag is true, bindClickListeners, bindTextAt, bindImageClicks, bindForwardAction
     * and the video-thumbnail tap use selection-mode behaviour. When both are false, those
     * listeners are cleared or skipped. The setters only store the value, so a row changes on its
     * next bind.
     */
    boolean selectionMode = false;
    boolean actionsEnabled = false;
    /** Soft reference to the media image view whose image is being fetched. */
    private SoftReference<CustomImageView> cachedImageView;
    /**
     * Soft reference to this adapter as an ImageLoadCallback. Its referent is passed to
     * CustomImageView.setImageURL as the listener for preview loads.
     */
    private SoftReference<ImageLoadCallback> cachedListener;
    /**
     * Receives effect and action strings through onValue from playAnimation, resendMessage,
     * requestDownload and onViewAttachedToWindow.
     */
    private StringCallback animationHelper;
    /**
     * Re-read from recyclerView each time a method needs visible positions, so a replaced layout
     * manager is picked up. It must be a LinearLayoutManager or the casts throw.
     */
    LinearLayoutManager layoutManager;
	/**
	 * Holds instance of EmptyRecyclerView
	 */
    EmptyRecyclerView recyclerView;
    /**
     * The single player for audio rows. The constructor creates it, and clearPlaybackViews
     * releases it and sets it to null. bindRightView and bindMixedView call playAudio only while
     * it is null, which is how a row marked as playing starts after a reset.
     */
    private MediaPlayer mediaPlayer;
    private VideoPlayerController videoPlayerView;
    private DefaultTrackSelector audioRecorder;
    /**
     * When true, adapter position 0 is the view-type-19 row and message i sits at position i + 1.
     * getItemCount, getItem, refreshMessage and onViewAttachedToWindow all apply that shift.
     */
    private boolean hasHeader = false;
    private boolean isEnabled = true;
    private LayoutInflater inflater;
    /**
     * Cover image of the playing audio row. It is hidden while the waveform shows and restored by
     * clearPlaybackViews.
     */
    private CustomImageView coverView;
    /**
     * Adapter position of the audio row last bound while its message had progress 1.
     */
    int lastPosition = 0;
    /**
     * Either Engage.readOnlyLabel or Engage.defaultLabel, chosen by updateLabelText from
     * conversation.readOnly.
     */
    private String labelText = "";
    /**
     * Stored by setLoading. When true, bindVideoItem starts inline playback for rows whose
     * progress is 0 once their stream URI is known.
     */
    private boolean autoPlayEnabled = false;
    private Map<View, String> viewSenderMap = new HashMap<>();
    /**
     * Id of the message whose effect onViewAttachedToWindow last played. The constructor resets it
     * to an empty string.
     */
    private String lastAnimatedMessageId = "";
    /**
     * Handler bound to this adapter when the instance is created.
     */
    Handler uiHandlerBackup = new LayoutPositionHandler(this);
    /** Indicates the UI is in a dimmed/disabled state. */
    private boolean dimmed;
    private DataSource.Factory audioWaveTask;
    private Handler uiHandler;
    /**
     * Holder of the playing audio row, set together with playingMessage.
     */
    RecyclerView.ViewHolder lastViewHolder;
    /**
     * Set to M3U8 whenever a video row is switched to play or toggled by a tap.
     */
    VideoFormat mediaType;
    /**
     * headerPosition holds the layoutType of the playing audio row. clearPlaybackViews restores
     * the cover without tint for 16 and with the tint for any other value.
     */
    int headerPosition, scrollPosition;
    boolean isExpanded = false;
    /**
     * Play or pause icon of the playing audio row; clearPlaybackViews sets it back to the play
     * icon.
     */
    private ImageView avatarView;
    /**
     * Rebuilt by bindSelectableGroup on every row bind, so it only describes the last row bound.
     */
    private LayoutTransition layoutTransition;


	/**
	 * Static player. When set, openStreamingView passes its current window and position to the
	 * full-screen player.
	 */
	static ExoPlayer mediaController;
    private static final int MODE_DEFAULT = 0x00010000;

    /**
     * Copies the folder's items into items, so later changes to pConversation.items appear only
     * after updateConversation or setConversation. host must implement RequestProcessor and, when
     * non-null, be a MAComposeScreen, or the casts throw ClassCastException. pConversation must be
     * non-null because its items and readOnly flag are read here.
     */
    ChatMessageAdapter2(final EmptyRecyclerView listView, Context pContext, Folder pConversation,
                        View.OnClickListener actionListener, Activity host, Handler handler,
                        TypingIndicatorHandler helper, StringCallback animationHelper) {
        context = pContext;
        // LayoutInflater taken from the given context; every holder in onCreateViewHolder is
        // inflated through it.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conversation = pConversation;
        this.animationHelper = animationHelper;
        items.addAll(pConversation.items);
        recyclerView = listView;
        clickListener = actionListener;
        activity = host;
        this.handler = handler;
        callback = this;
        eventListener = this;
        callback2 = (RequestProcessor) activity;
        // Resource strings and dimensions are read once, so a later configuration change does not
        // refresh them on this instance.
        requestUrl = pContext.getString(StringIds.request_url);
        attachmentDir = pContext.getString(StringIds.attachment_dir);
        avatarSize = (int) pContext.getResources().getDimension(ResourceIdsPrimary.avatar_size);
        thumbSize = (int) pContext.getResources().getDimension(ResourceIdsPrimary.thumb_size);
        cornerRadius = pContext.getResources().getDimension(ResourceIdsPrimary.corner_radius);
        borderWidth = pContext.getResources().getDimension(ResourceIdsPrimary.border_width);
        downloadHelper = helper;
        // Clearing the host's pendingMessageIds lets bindVideoItem and bindMediaHolder request
        // streaming URLs and thumbnails again for the messages of this list.
        if (activity != null) {
            MAComposeScreen host1 = (MAComposeScreen) activity;
            host1.pendingMessageIds.clear();
        }
        // The listener handed to CustomImageView.setImageURL is taken from this SoftReference.
        cachedListener = new SoftReference<ImageLoadCallback>(this);
        cache = new HashMap();
        engageMessages = new ArrayList<>();
        // Must come after the conversation assignment, because updateLabelText reads
        // conversation.readOnly.
        updateLabelText();
        // Because a player exists from the start, the audio binds that check for a null player do
        // not call playAudio until clearPlaybackViews has released this one.
        mediaPlayer = new MediaPlayer();
        lastAnimatedMessageId = "";
    }

    @Override
    public int getItemCount() {
        // With the header shown there is one extra row: 10 messages give 11 rows.
        return hasHeader ? items.size() + 1 : items.size();
    }

    public final boolean isHeaderShown() {
        return hasHeader;
    }

    public final void setHeaderShown(boolean value) {
        hasHeader = value;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is view type 19 while the header is shown. Other rows use the message's
        // layoutType, with 0 mapped to 7, so a message without a layout type is drawn by
        // ContactItemViewHolder.
        if (hasHeader && position == 0)
            return 19;
        return (getItem(position).layoutType == 0) ? 7 : getItem(position).layoutType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type maps to one layout and one holder class. A type with no branch gets null,
        // so every layoutType a message can carry, plus 7 and 19, needs a branch here.
        if (viewType == 5) {
            return new ListItemViewHolder(this, inflater.inflate(ResourceIds.layout_list_item_view, parent, false));
        } else if (viewType == 4) {
            return new ContactViewHolder(this, inflater.inflate(ResourceIds.layout_contact_view, parent, false));
        } else if (viewType == 7) {
            return new ContactItemViewHolder(this, inflater.inflate(ResourceIds.layout_contact_item_view, parent, false));
        } else if (viewType == 6) {
            return new ChatCompactViewHolder(this, inflater.inflate(ResourceIds.layout_chat_compact_view, parent, false));
        } else if (viewType == 8) {
            return new MessageViewHolder(this, inflater.inflate(ResourceIds.layout_message_view, parent, false));
        } else if (viewType == 9) {
            return new ThumbnailItemViewHolder(this, inflater.inflate(ResourceIds.layout_thumbnail_item_view, parent, false));
        } else if (viewType == 10) {
            return new ListItemHolder(this, inflater.inflate(ResourceIds.layout_list_item, parent, false));
        } else if (viewType == 11) {
            // GridItemHolder is built from the inflated view alone, without a reference to this
            // adapter.
            return new GridItemHolder(inflater.inflate(ResourceIds.layout_grid_item, parent, false));
        } else if (viewType == 12) {
            return new AvatarItemViewHolder(this, inflater.inflate(ResourceIds.layout_avatar_item_view, parent, false));
        } else if (viewType == 14) {
            return new GridItemViewHolder(this, inflater.inflate(ResourceIds.layout_grid_item_view, parent, false));
        } else if (viewType == 13) {
            return new FeedItemHolder(this, inflater.inflate(ResourceIds.layout_feed_item, parent, false));
        } else if (viewType == 16) {
            return new MediaItemViewHolder(this, inflater.inflate(ResourceIds.layout_media_item_view, parent, false));
        } else if (viewType == 15) {
            return new AudioViewHolder(this, inflater.inflate(ResourceIds.layout_audio_view, parent, false));
        } else if (viewType == 18) {
            return new VideoItemViewHolder(this, inflater.inflate(ResourceIds.layout_video_item_view, parent, false));
        } else if (viewType == 17) {
            return new VideoItemHolder(this, inflater.inflate(ResourceIds.layout_video_item, parent, false));
        } else if (viewType == 19) {
            return new FooterViewHolder(this, inflater.inflate(ResourceIds.layout_footer_view, parent, false));
        } else if (viewType == 20) {
            return new ChatViewHolder(this, inflater.inflate(ResourceIds.layout_chat_view, parent, false));
        } else if (viewType == 21) {
            return new ProfileItemViewHolder(this, inflater.inflate(ResourceIds.layout_profile_item_view, parent, false));
        } else {
            return null;
        }
    }

    /**
     * Fills a plain text row. The message's toString is shown as HTML, the time as
     * DateTimeUtils.getRelativeOrDate text, and the container gets the menu, touch and edit
     * listeners.
     */
    private void bindTextMessage(ListItemViewHolder holder, ChatMessage entry) {
        // Visibility is set explicitly because a recycled view may have been hidden by a previous
        // bind.
        holder.rootView.setVisibility(View.VISIBLE);
        bindSelectableGroup(entry, (ViewGroup) holder.rootView, holder.checkBox);
        holder.containerLayout.setVisibility(View.VISIBLE);
        if (entry.senderId != null) {
            if (entry.senderId.equals(Engage.currentUserId)) {
                Colleague item = Engage.currentUser;
            } else {
                ColleagueCache.getInstance();
                ColleagueCache.getColleague(entry.senderId);
            }
        }
        // The message is stored as the container's tag so the context menu and the listeners below
        // can find the message they act on.
        holder.containerLayout.setTag(entry);
        ((Activity) context).registerForContextMenu(holder.containerLayout);
        // Replaces the two-character text backslash-n, not a real newline, with an HTML line-break
        // tag before parsing, so the text "a", backslash-n, "b" renders on two lines.
        String html = entry.toString().replace("\\n", "<br>");
        holder.subtitleView.setText(Html.fromHtml(html));
        holder.titleView.setText(DateTimeUtils.getRelativeOrDate(entry.timestamp));
        // Long click opens the item menu, touch goes to the attachment touch handler and click
        // goes to the edit handler; all three read the message from the tag.
        holder.containerLayout.setOnLongClickListener(new ItemMenuLongClickHandler(this));
        holder.containerLayout.setOnTouchListener(new AttachmentTouchHandler(this));
        holder.containerLayout.setTag(entry);
        holder.containerLayout.setOnClickListener(new EditClickHandler(this));
    }

    /**
     * Refreshes only the text, time and listeners of a list row, leaving visibility, selection and
     * context-menu registration as they are.
     */
    private void bindTextMessageContent(ListItemViewHolder holder, ChatMessage entry) {
        String html = entry.toString().replace("\\n", "<br>");
        holder.subtitleView.setText(Html.fromHtml(html));
        holder.titleView.setText(DateTimeUtils.getRelativeOrDate(entry.timestamp));
        holder.containerLayout.setOnLongClickListener(new ItemMenuLongClickHandler(this));
        holder.containerLayout.setOnTouchListener(new AttachmentTouchHandler(this));
        holder.containerLayout.setTag(entry);
        holder.containerLayout.setOnClickListener(new EditClickHandler(this));
    }

    /**
     * Fills a ContactViewHolder row with its text, time, sender name, an avatar from quote.third,
     * and an attachment area when quote.first is set.
     */
    private void bindImageMessage(ContactViewHolder holder, ChatMessage entry) {
        // First cancels any download tied to the message that cancelButton was last tagged with,
        // so a recycled view does not keep the previous row's transfer running.
        cancelDownload(holder.cancelButton);
        holder.itemView.setVisibility(View.VISIBLE);
        bindSelectableGroup(entry, (ViewGroup) holder.itemView, holder.checkBox);
        holder.container.setVisibility(View.VISIBLE);
        if (entry.senderId != null) {
            if (entry.senderId.equals(Engage.currentUserId)) {
                Colleague item = Engage.currentUser;
            } else {
                ColleagueCache.getInstance();
                ColleagueCache.getColleague(entry.senderId);
            }
        }
        holder.itemView.setTag(entry);
        ((Activity) context).registerForContextMenu(holder.itemView);
        String html = entry.toString().replace("\\n", "<br>");
        holder.nameView.setText(Html.fromHtml(html));
        holder.timeText.setText(DateTimeUtils.getRelativeOrDate(entry.timestamp));
        bindSenderName(holder.senderNameView, entry);
        // When Utility.getPhotoShape returns 2, the avatar's existing rounding params are switched
        // to a circle. With no rounding params set, the avatar keeps its shape.
        if (Utility.getPhotoShape(context)==2) {
            RoundingParams roundingParams = holder.avatarView.getHierarchy().getRoundingParams();
            if (roundingParams != null) {
                roundingParams.setRoundAsCircle(true);
                holder.avatarView.getHierarchy().setRoundingParams(roundingParams);
            }
        }
        holder.avatarView.setVisibility(View.VISIBLE);
       // The logo bitmap from ChatDataManager becomes the placeholder shown while the quoted image
       // loads, or in its place when there is none.
       BitmapDrawable drawable = new BitmapDrawable(context.getResources(), ChatDataManager.getLogo(context));
        // quote.third is used only when non-empty. Its spaces are replaced by %20 in the message
        // itself, so "a b.png" becomes "a%20b.png" and later binds reuse the encoded value.
        if (entry.quote != null && entry.quote.third != null && entry.quote.third.length() != 0) {
            entry.quote.third = entry.quote.third.replaceAll(" ", "%20");
            holder.avatarView.getHierarchy().setPlaceholderImage(drawable);
            holder.avatarView.setImageURI(Uri.parse(entry.quote.third));

        } else {
            holder.avatarView.getHierarchy().setPlaceholderImage(drawable);
            // Uri.EMPTY clears any image a recycled view still holds, leaving only the
            // placeholder.
            holder.avatarView.setImageURI(Uri.EMPTY);
        }
        // The attachment area and its click, long-click and touch listeners are wired only when
        // quote.first is non-empty. Otherwise the area is hidden and the row click is cleared.
        if (entry.quote != null && entry.quote.first != null && entry.quote.first.length() != 0) {
            holder.attachmentLayout.setVisibility(View.VISIBLE);
            holder.attachButton.setTag(entry);
            holder.attachButton.setOnClickListener(new ItemSelectClickListener2(this));
            holder.nameView.setTag(entry);
            holder.nameView.setOnClickListener(new ItemSelectClickListener22(this));
            holder.nameView.setOnLongClickListener(new ItemLongPressFlagListener3(this));
            holder.nameView.setOnTouchListener(new ItemTouchFlagListener3(this));
            holder.attachButton.setOnLongClickListener(new ItemLongPressFlagListener4(this));
            holder.attachButton.setOnTouchListener(new RecyclerTouchListener22(this));
        } else {
            holder.attachmentLayout.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Same text, avatar and attachment wiring as bindImageMessage, without cancelling downloads
     * and without touching visibility, selection or the context menu.
     */
    private void bindImageMessageContent(ContactViewHolder holder, ChatMessage entry) {
        String html = entry.toString().replace("\\n", "<br>");
        holder.nameView.setText(Html.fromHtml(html));
        holder.timeText.setText(DateTimeUtils.getRelativeOrDate(entry.timestamp));
        bindSenderName(holder.senderNameView, entry);
        if (Utility.getPhotoShape(context)==2) {
            RoundingParams roundingParams = holder.avatarView.getHierarchy().getRoundingParams();
            if (roundingParams != null) {
                roundingParams.setRoundAsCircle(true);
                holder.avatarView.getHierarchy().setRoundingParams(roundingParams);
            }
        }
        holder.avatarView.setVisibility(View.VISIBLE);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), ChatDataManager.getLogo(context));
        if (entry.quote != null && entry.quote.third != null && entry.quote.third.length() != 0) {
            entry.quote.third = entry.quote.third.replaceAll(" ", "%20");
            holder.avatarView.getHierarchy().setPlaceholderImage(drawable);
            holder.avatarView.setImageURI(Uri.parse(entry.quote.third));

        } else {
            holder.avatarView.getHierarchy().setPlaceholderImage(drawable);
            holder.avatarView.setImageURI(Uri.EMPTY);
        }

        if (entry.quote != null && entry.quote.first != null && entry.quote.first.length() != 0) {
            holder.attachmentLayout.setVisibility(View.VISIBLE);
            holder.attachButton.setTag(entry);
            holder.attachButton.setOnClickListener(new ItemSelectClickListener2(this));
            holder.nameView.setTag(entry);
            holder.nameView.setOnClickListener(new ItemSelectClickListener22(this));
            holder.nameView.setOnLongClickListener(new ItemLongPressFlagListener3(this));
            holder.nameView.setOnTouchListener(new ItemTouchFlagListener3(this));
            holder.attachButton.setOnLongClickListener(new ItemLongPressFlagListener4(this));
            holder.attachButton.setOnTouchListener(new RecyclerTouchListener22(this));
        } else {
            holder.attachmentLayout.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Toggles the message in engageMessages only when flags2 is 1, 2 or 3; any other value leaves
     * the selection unchanged. The row is then redrawn by scrollToMessage, and the host is sent
     * the -211 refresh code.
     */
    final void pin2(ChatMessage entry) {
        if (entry.flags2 == 2 || entry.flags2 == 3 || entry.flags2 == 1) {
            if (engageMessages.contains(entry))
                engageMessages.remove(entry);
            else engageMessages.add(entry);
        }
        scrollToMessage(entry);
        sendRefreshMessage();
    }

    /**
     * Toggles the message in engageMessages and tells the host how to rebuild its menu:
     * updateMenuForSelection after a removal, updateMenuForItem after an addition. activity must
     * be a MAComposeScreen.
     */
    final void showHideActions2(ChatMessage entry) {
        if (engageMessages.contains(entry)) {
            engageMessages.remove(entry);
            MAComposeScreen host = (MAComposeScreen) activity;
            host.updateMenuForSelection();

        } else {
            engageMessages.add(entry);
            MAComposeScreen host = (MAComposeScreen) activity;
            host.updateMenuForItem(entry);
        }
        sendRefreshMessage();
    }

    final void sendRefreshMessage() {
        // Posts what 2 with both args -211 to the host handler; obtainMessage takes a Message from
        // the platform pool.
        Message obMessage = handler.obtainMessage(2, -211, -211);
        handler.sendMessage(obMessage);
    }

    /**
     * Shows the sender label only in readOnly conversations. Otherwise, or with no conversation,
     * the label is INVISIBLE, so it still takes up its space.
     */
    private void bindSenderName(TextView nameText, ChatMessage entry) {
        if (conversation != null) {
            if (conversation.readOnly) {
                nameText.setVisibility(View.VISIBLE);
                ConversationCache.getInstance();
                // The per-user colour from ConversationCache.colorsByUser is used when present;
                // otherwise the default sender colour is applied.
                if (ConversationCache.colorsByUser.containsKey(entry.senderId)) {
                    ConversationCache.getInstance();
                    nameText.setTextColor(ConversationCache.colorsByUser.get(entry.senderId));
                } else
                    nameText.setTextColor(context.getResources().getColor(ColorIds.sender_name_default));
                // For the current user, the fixed self text and self colour replace both the name
                // and the colour chosen above.
                if (entry.senderId != null && entry.senderId.equals(Engage.currentUserId)) {
                    nameText.setText(context.getString(StringIds.sender_self));
                    nameText.setTextColor(context.getResources().getColor(ColorIds.sender_name_self));
                } else {
                    // the sender's name (title) must be non-null. Only the first word is shown, so "Ann Lee"
                    // shows as "Ann". An empty name falls back to the platform's unknown-name
                    // string.
                    if (entry.title.length() > 0) {
                        int space = entry.title.indexOf(" ");
                        String name = entry.title;
                        nameText.setText((space != -1) ? entry.title.substring(0, space) : name);
                    } else
                        nameText.setText(context.getResources().getString(android.R.string.unknownName));
                }
            } else
                nameText.setVisibility(View.INVISIBLE);
        } else
            nameText.setVisibility(View.INVISIBLE);
    }

    /**
     * Opens quote.first in MAWebView with quote.fourth as the title and refresh off; item.quote
     * must be non-null. The current BaseActivity, when still referenced, is flagged as having
     * started a child activity.
     */
    public final void openLink(ChatMessage item) {
        Intent intent = new Intent(context, MAWebView.class);
        intent.putExtra("url", item.quote.first);
        intent.putExtra("title", item.quote.fourth);
        intent.putExtra("isRefresh", false);
        context.startActivity(intent);
        if ((BaseActivity.activityReference != null && BaseActivity.activityReference.get() != null))
            BaseActivity.activityReference.get().childActivityStarted = true;
    }

    /**
     * Every item is cast to ChatMessage, so items must hold only ChatMessage instances.
     */
    private ChatMessage getItem(int position) {
        // When the header row is shown it takes position 0.
        if (hasHeader) {
            // With the header shown, adapter position 1 maps to items[0]. Position 0 is the header
            // row and must not reach this method, since it would index -1.
            return (ChatMessage) items.get(position - 1);
        }

        return (ChatMessage) items.get(position);
    }

    private ChatMessage getLastItem() {
        // Throws when items is empty, so callers must check the size first.
        return (ChatMessage) items.get(items.size() - 1);
    }

    /** Binds a row according to its view type. */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 5 is filled inline and returns. Every other branch below also returns after filling
        // its holder, so at most one branch runs per bind.
        if (holder.getItemViewType() == 5) {
            ListItemViewHolder listHolder = (ListItemViewHolder) holder;
            ChatMessage message = getItem(position);
            listHolder.rootView.setVisibility(View.VISIBLE);
            bindSelectableGroup(message, (ViewGroup) listHolder.rootView, listHolder.checkBox);
            listHolder.containerLayout.setVisibility(View.VISIBLE);
            if (message.senderId != null) {
                if (message.senderId.equals(Engage.currentUserId)) {
                    Colleague sender = Engage.pendingIntentData;
                } else {
                    ColleagueCache.getInstance();
                    ColleagueCache.getColleague(message.senderId);
                }
            }
            listHolder.containerLayout.setTag(message);
            ((Activity) context).registerForContextMenu(listHolder.containerLayout);
            String html = message.toString().replace("\\n", "<br>");
            listHolder.subtitleView.setText(Html.fromHtml(html));
            // This path formats the time with DateTimeUtils.formatMessageTime, whereas
            // bindTextMessage uses getRelativeOrDate.
            listHolder.titleView.setText(DateTimeUtils.formatMessageTime(message.timestamp));
            listHolder.containerLayout.setOnLongClickListener(new ItemMenuLongClickHandler(this));
            listHolder.containerLayout.setOnTouchListener(new AttachmentTouchHandler(this));
            listHolder.containerLayout.setTag(message);
            listHolder.containerLayout.setOnClickListener(new EditClickHandler(this));
            return;
        }
        int itemViewType = holder.getItemViewType();
        Colleague colleague = null;
        // Type 4 uses ContactViewHolder like bindImageMessage, but applies the card radius, uses
        // the link placeholder image and lets Utility.getAvatarShape decide the circle.
        if (itemViewType == 4) {
            ContactViewHolder linkHolder = (ContactViewHolder) holder;
            ChatMessage message = getItem(position);
            applyCardRadius(linkHolder.cardView);
            linkHolder.itemView.setVisibility(View.VISIBLE);
            bindSelectableGroup(message, (ViewGroup) linkHolder.itemView, linkHolder.checkBox);
            linkHolder.container.setVisibility(View.VISIBLE);
            if (message.senderId != null) {
                if (message.senderId.equals(Engage.currentUserId)) {
                    Colleague sender = Engage.pendingIntentData;
                } else {
                    ColleagueCache.getInstance();
                    ColleagueCache.getColleague(message.senderId);
                }
            }
            linkHolder.itemView.setTag(message);
            ((Activity) context).registerForContextMenu(linkHolder.itemView);
            String html = message.toString().replace("\\n", "<br>");
            linkHolder.nameView.setText(Html.fromHtml(html));
            linkHolder.timeText.setText(DateTimeUtils.formatMessageTime(message.timestamp));
            bindSenderName(linkHolder.senderNameView, message);
            if (Utility.getAvatarShape(context) == 2) {
                RoundingParams roundingParams = linkHolder.avatarView.getHierarchy().getRoundingParams();
                if (roundingParams != null) {
                    roundingParams.setRoundAsCircle(true);
                    linkHolder.avatarView.getHierarchy().setRoundingParams(roundingParams);
                }
            }
            linkHolder.avatarView.setVisibility(View.VISIBLE);
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), ChatDataManager.getLinkPlaceholder(context));
            if (message.quote != null && message.quote.third != null
                    && message.quote.third.length() != 0) {
                message.quote.third = message.quote.third.replaceAll(" ", "%20");
                linkHolder.avatarView.getHierarchy().setPlaceholderImage(drawable);
                linkHolder.avatarView.setImageURI(Uri.parse(message.quote.third));
            } else {
                linkHolder.avatarView.getHierarchy().setPlaceholderImage(drawable);
                linkHolder.avatarView.setImageURI(Uri.EMPTY);
            }
            // With a non-empty quote.first, the attachment area is wired and the branch returns.
            // Otherwise the area is hidden and the row click is cleared.
            if (message.quote != null && message.quote.first != null
                    && message.quote.first.length() != 0) {
                linkHolder.attachmentLayout.setVisibility(View.VISIBLE);
                linkHolder.attachButton.setTag(message);
                linkHolder.attachButton.setOnClickListener(new ItemSelectClickListener2(this));
                linkHolder.nameView.setTag(message);
                linkHolder.nameView.setOnClickListener(new ItemSelectClickListener22(this));
                linkHolder.nameView.setOnLongClickListener(new ItemLongPressFlagListener3(this));
                linkHolder.nameView.setOnTouchListener(new ItemTouchFlagListener3(this));
                linkHolder.attachButton.setOnLongClickListener(new ItemLongPressFlagListener4(this));
                linkHolder.attachButton.setOnTouchListener(new RecyclerTouchListener22(this));
                return;
            }
            linkHolder.attachmentLayout.setVisibility(View.GONE);
            linkHolder.itemView.setOnClickListener(null);
            return;
        }
        // Type 7 row with a status block. layoutB shows only for a non-zero messageType with
        // flags2 2 or 3. Group conversations then show counts out of conversation.rank, and
        // one-to-one conversations show the other party's first name or a time.
        if (holder.getItemViewType() == 7) {
            ContactItemViewHolder rightHolder = (ContactItemViewHolder) holder;
            ChatMessage message = getItem(position);
            applyCardRadius(rightHolder.cardView);
            rightHolder.rootView.setVisibility(View.VISIBLE);
            rightHolder.rootView.setTag(message);
            bindSelectableGroup(message, (ViewGroup) rightHolder.rootView, rightHolder.checkBox);
            if (message.senderId != null) {
                Colleague sender = Engage.pendingIntentData;
            }
            // Reset first, so a branch below that sets no time does not leave the time of the
            // view's previous message.
            rightHolder.statusTimeView.setVisibility(View.GONE);
            // The button carries the messageId, so the shared clickListener can tell which
            // message's status was tapped.
            rightHolder.statusButton.setTag(message.messageId);
            // Only these two flags2 values, together with a non-zero messageType, open the status
            // block; everything else takes the else branch, which hides it.
            if (message.messageType != 0 && (message.flags2 == 2 || message.flags2 == 3)) {
                rightHolder.layoutB.setVisibility(View.VISIBLE);
                if (this.conversation.isGroup) {
                    rightHolder.statusButton.setOnClickListener(clickListener);
                    rightHolder.statusButton.setVisibility(View.VISIBLE);
                    rightHolder.statusView.setVisibility(View.VISIBLE);
                    // rank is compared with conversation.rank. Rank 5 of 5 gives the full icon,
                    // the all-responded text and the acknowledged label; 2 of 5 gives "2/5" with
                    // the partial icon; 0 of 5 gives "0/5" with the plain icon.
                    if (message.messageType == 3) {
                        rightHolder.statusTimeView.setVisibility(View.GONE);
                        rightHolder.layoutE.setVisibility(View.GONE);
                        rightHolder.layoutD.setVisibility(View.GONE);
                        if (message.rank == this.conversation.rank) {
                            rightHolder.statusView.setCompoundDrawablesWithIntrinsicBounds(0, com.ms.engage.DrawableIds.ackIcon, 0, 0);
                            rightHolder.statusView.setSelected(true);
                            rightHolder.statusView.setText(context.getString(com.ms.engage.StringIds.allRespondedLabel));
                            rightHolder.timeView.setText(context.getString(com.ms.engage.StringIds.acknowledgedLabel));
                            rightHolder.timeView.setVisibility(View.VISIBLE);
                        } else if (message.rank > 0) {
                            rightHolder.statusView.setCompoundDrawablesWithIntrinsicBounds(0, com.ms.engage.DrawableIds.ackPartialIcon, 0, 0);
                            rightHolder.statusView.setSelected(false);
                            rightHolder.statusView.setText(message.rank + "/" + this.conversation.rank);
                            rightHolder.timeView.setText(context.getString(com.ms.engage.StringIds.ackPendingLabel));
                        } else {
                            rightHolder.statusView.setCompoundDrawablesWithIntrinsicBounds(0, com.ms.engage.DrawableIds.ackIcon, 0, 0);
                            rightHolder.statusView.setSelected(false);
                            rightHolder.statusView.setText(message.rank + "/" + this.conversation.rank);
                            rightHolder.timeView.setText(context.getString(com.ms.engage.StringIds.ackPendingLabel));
                        }
                        rightHolder.timeView.setVisibility(View.VISIBLE);
                    } else if (message.messageType == 1) {
                        rightHolder.layoutE.setVisibility(View.VISIBLE);
                        rightHolder.layoutD.setVisibility(View.GONE);
                        // Width -1 is MATCH_PARENT, so the status block spans the bubble.
                        rightHolder.layoutB.getLayoutParams().width = -1;
                        rightHolder.statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        if (message.rank == this.conversation.rank) {
                            rightHolder.statusView.setVisibility(View.VISIBLE);
                            rightHolder.statusView.setText(context.getString(com.ms.engage.StringIds.allRespondedLabel));
                        } else if (message.rank > 0) {
                            rightHolder.statusView.setVisibility(View.VISIBLE);
                            rightHolder.statusView.setText(context.getString(com.ms.engage.StringIds.respondedByLabel) + "\n" + message.rank + "/" + this.conversation.rank);
                        } else if (message.timestamp != 0L) {
                            rightHolder.statusView.setVisibility(View.VISIBLE);
                            rightHolder.statusView.setText(context.getString(com.ms.engage.StringIds.sentAtLabel));
                            rightHolder.statusTimeView.setVisibility(View.VISIBLE);
                            rightHolder.statusTimeView.setText(DateTimeUtils.getRelativeOrDate(message.timestamp));
                        }
                        rightHolder.timeView.setVisibility(View.GONE);
                    } else if (message.messageType == 5) {
                        rightHolder.layoutE.setVisibility(View.GONE);
                        rightHolder.layoutD.setVisibility(View.GONE);
                        rightHolder.layoutB.getLayoutParams().width = -1;
                        rightHolder.statusView.setCompoundDrawablesWithIntrinsicBounds(0, com.ms.engage.DrawableIds.confirmIcon, 0, 0);
                        rightHolder.statusView.setSelected(true);
                        if (message.rank == this.conversation.rank) {
                            rightHolder.statusView.setVisibility(View.VISIBLE);
                            rightHolder.statusView.setText(context.getString(com.ms.engage.StringIds.allRespondedLabel));
                            rightHolder.statusView.setCompoundDrawablesWithIntrinsicBounds(0, com.ms.engage.DrawableIds.confirmDoneIcon, 0, 0);
                        } else if (message.rank > 0) {
                            rightHolder.statusView.setVisibility(View.VISIBLE);
                            rightHolder.statusView.setText(context.getString(com.ms.engage.StringIds.respondedByLabel) + "\n" + message.rank + "/" + this.conversation.rank);
                        } else if (message.timestamp != 0L) {
                            rightHolder.statusView.setVisibility(View.VISIBLE);
                            rightHolder.statusView.setText(context.getString(com.ms.engage.StringIds.sentAtLabel));
                            rightHolder.statusTimeView.setVisibility(View.VISIBLE);
                            rightHolder.statusTimeView.setText(DateTimeUtils.getRelativeOrDate(message.timestamp));
                        }
                        rightHolder.timeView.setVisibility(View.GONE);
                    }
                } else {
                    // One-to-one conversation: counts become the other party's name or a "0/1"
                    // figure.
                    rightHolder.statusButton.setVisibility(View.VISIBLE);
                    if (message.messageType == 3) {
                        rightHolder.statusButton.setOnClickListener(clickListener);
                        rightHolder.statusTimeView.setVisibility(View.GONE);
                        rightHolder.layoutD.setVisibility(View.GONE);
                        rightHolder.layoutE.setVisibility(View.GONE);
                        rightHolder.timeView.setVisibility(View.VISIBLE);
                        rightHolder.statusView.setVisibility(View.VISIBLE);
                        rightHolder.statusView.setCompoundDrawablesWithIntrinsicBounds(0, com.ms.engage.DrawableIds.ackIcon, 0, 0);
                        if (message.rank != 0) {
                            rightHolder.statusView.setSelected(true);
                            // A non-zero rank shows the responded-by text followed by the first
                            // word of conversation.name2 when the sender is the current user, or
                            // the other-user label otherwise. senderId must be non-null here.
                            rightHolder.statusView.setText(new StringBuilder().append(context.getString(com.ms.engage.StringIds.respondedByLabel))
                                    .append(message.senderId.equals(Engage.currentUserId) ? Utility.firstWordOf(this.conversation.name2)
                                    : context.getString(com.ms.engage.StringIds.otherUserLabel)).toString());
                            rightHolder.timeView.setText(context.getString(com.ms.engage.StringIds.acknowledgedLabel));
                            rightHolder.timeView.setVisibility(View.VISIBLE);
                        } else {
                            rightHolder.timeView.setText(context.getString(com.ms.engage.StringIds.ackRequestLabel));
                            rightHolder.statusView.setSelected(false);
                            rightHolder.timeView.setVisibility(View.VISIBLE);
                            rightHolder.statusView.setText(message.rank + "/1");
                        }
                    } else if (message.messageType == 1) {
                        rightHolder.statusButton.setOnClickListener(null);
                        rightHolder.layoutE.setVisibility(View.VISIBLE);
                        rightHolder.layoutD.setVisibility(View.GONE);
                        rightHolder.layoutB.getLayoutParams().width = -1;
                        rightHolder.timeView.setVisibility(View.GONE);
                        rightHolder.statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        // A response is shown only when rank and sentTime are both non-zero; a
                        // rank with sentTime 0 shows nothing in this branch.
                        if (message.rank != 0) {
                            if (message.sentTime != 0L) {
                                rightHolder.statusView.setVisibility(View.VISIBLE);
                                rightHolder.statusView.setText(context.getString(com.ms.engage.StringIds.respondedByLabel) + "\n" + Utility.firstWordOf(this.conversation.name2));
                                rightHolder.statusTimeView.setVisibility(View.VISIBLE);
                                rightHolder.statusTimeView.setText(DateTimeUtils.getRelativeOrDate(message.sentTime));
                            }
                        } else if (message.flags2 == 2) {
                            if (message.timestamp != 0L) {
                                rightHolder.statusView.setVisibility(View.VISIBLE);
                                rightHolder.statusView.setText(context.getString(com.ms.engage.StringIds.sentAtLabel));
                                rightHolder.statusTimeView.setVisibility(View.VISIBLE);
                                rightHolder.statusTimeView.setText(DateTimeUtils.getRelativeOrDate(message.timestamp));
                            }
                        } else if (message.expiresAt != null && message.expiresAt.length() != 0) {
                            rightHolder.statusView.setVisibility(View.VISIBLE);
                            rightHolder.statusView.setText(context.getString(com.ms.engage.StringIds.expiryLabel));
                            rightHolder.statusTimeView.setVisibility(View.VISIBLE);
                            rightHolder.statusTimeView.setText(DateTimeUtils.getRelativeOrDate(Long.parseLong(message.expiresAt)));
                        }
                    } else if (message.messageType == 5) {
                        rightHolder.statusButton.setOnClickListener(null);
                        rightHolder.layoutE.setVisibility(View.GONE);
                        rightHolder.layoutD.setVisibility(View.GONE);
                        rightHolder.layoutB.getLayoutParams().width = -1;
                        rightHolder.timeView.setVisibility(View.GONE);
                        rightHolder.statusView.setCompoundDrawablesWithIntrinsicBounds(0, com.ms.engage.DrawableIds.confirmIcon, 0, 0);
                        rightHolder.statusView.setSelected(true);
                        if (message.rank != 0) {
                            if (message.sentTime != 0L) {
                                rightHolder.statusView.setVisibility(View.VISIBLE);
                                rightHolder.statusView.setText(context.getString(com.ms.engage.StringIds.respondedByLabel) + "\n" + Utility.firstWordOf(this.conversation.name2));
                                rightHolder.statusView.setCompoundDrawablesWithIntrinsicBounds(0, com.ms.engage.DrawableIds.confirmDoneIcon, 0, 0);
                                rightHolder.statusTimeView.setVisibility(View.VISIBLE);
                                rightHolder.statusTimeView.setText(DateTimeUtils.getRelativeOrDate(message.sentTime));
                            }
                        } else if (message.flags2 == 2) {
                            if (message.timestamp != 0L) {
                                rightHolder.statusView.setVisibility(View.VISIBLE);
                                rightHolder.statusView.setText(context.getString(com.ms.engage.StringIds.sentAtLabel));
                                rightHolder.statusTimeView.setVisibility(View.VISIBLE);
                                rightHolder.statusTimeView.setText(DateTimeUtils.getRelativeOrDate(message.timestamp));
                            }
                        } else if (message.expiresAt != null && message.expiresAt.length() != 0) {
                            rightHolder.statusView.setVisibility(View.VISIBLE);
                            rightHolder.statusView.setText(context.getString(com.ms.engage.StringIds.expiryLabel));
                            rightHolder.statusTimeView.setVisibility(View.VISIBLE);
                            rightHolder.statusTimeView.setText(DateTimeUtils.getRelativeOrDate(Long.parseLong(message.expiresAt)));
                        }
                    }
                }
            } else {
                // No status block: layoutE stays visible only for messageType 1, and the status
                // button is hidden.
                rightHolder.statusTimeView.setVisibility(View.GONE);
                if (message.messageType == 1) {
                    rightHolder.layoutE.setVisibility(View.VISIBLE);
                } else {
                    rightHolder.layoutE.setVisibility(View.GONE);
                }
                rightHolder.layoutD.setVisibility(View.GONE);
                rightHolder.layoutB.getLayoutParams().width = -1;
                rightHolder.layoutB.setVisibility(View.GONE);
                rightHolder.statusButton.setVisibility(View.GONE);
            }
            // For messageType 3 outside layoutTypes 13 and 14, the state-3 caption logic runs on
            // layoutB before the general call below.
            if (message.messageType == 3 && message.layoutType != 14 && message.layoutType != 13) {
                updateTextVisibility(message, rightHolder.layoutB, rightHolder.titleView, rightHolder.timeView);
            }
            updateTextVisibility(message, rightHolder.layoutC, rightHolder.titleView, rightHolder.rootView);
            setFormattedTime(rightHolder.subtitleView, message.timestamp);
            bindMessageText(message, rightHolder.titleView);
            // updateTextVisibility capped the text at 2 or 3 lines; removing the cap here shows
            // the whole body in this row.
            rightHolder.titleView.setMaxLines(Integer.MAX_VALUE);
            // Sets the text's click behaviour from its line count, or defers that until the text
            // has a layout.
            bindTextAt(rightHolder.titleView, rightHolder.cardView, position);
            bindStatusIcon(message, rightHolder.imageView, rightHolder.layoutD, rightHolder.cardView);
            // These final settings override what the status branches above chose for timeView and
            // layoutB: both show only for messageType 3.
            if (message.messageType == 3) {
                rightHolder.timeView.setVisibility(View.VISIBLE);
                rightHolder.layoutB.setVisibility(View.VISIBLE);
            } else {
                rightHolder.timeView.setVisibility(View.GONE);
                rightHolder.layoutB.setVisibility(View.GONE);
            }
            // For messageType 1, the width of layoutE is chosen by measuring the title and
            // layoutC.
            if (message.messageType == 1) {
                fitLayoutWidth(rightHolder.layoutE, rightHolder.titleView, rightHolder.layoutC);
            }
            // A non-empty replyTo shows the count view, at half opacity while dimmed is set; null
            // or empty hides it.
            if (message.replyTo != null) {
                if (!message.replyTo.equals("")) {
                    rightHolder.countView.setVisibility(View.VISIBLE);
                    if (dimmed) {
                        rightHolder.countView.setAlpha(0.5F);
                    } else {
                        rightHolder.countView.setAlpha(1.0F);
                    }
                    rightHolder.countView.setOnClickListener(new ItemFirstActionListener(this, message));
                    return;
                }
                rightHolder.countView.setVisibility(View.GONE);
                return;
            }
            rightHolder.countView.setVisibility(View.GONE);
            return;
        }
        // Type 6 row. A hidden message collapses the whole row and returns before anything else is
        // bound.
        if (holder.getItemViewType() == 6) {
            ChatCompactViewHolder leftHolder = (ChatCompactViewHolder) holder;
            ChatMessage message = getItem(position);
            applyCardRadius(leftHolder.cardView);
            if (message.hidden) {
                leftHolder.itemView.setVisibility(View.GONE);
                return;
            }
            // The sender's Colleague, when found, supplies the avatar in loadImage.
            Colleague sender;
            if (message.senderId != null) {
                ColleagueCache.getInstance();
                sender = ColleagueCache.getColleague(message.senderId);
            } else {
                sender = null;
            }
            updateTextVisibility(message, leftHolder.messageLayout, leftHolder.titleView, leftHolder.itemView);
            setFormattedTime(leftHolder.senderView, message.timestamp);
            leftHolder.itemView.setVisibility(View.VISIBLE);
            leftHolder.itemView.setTag(message);
            bindSelectableGroup(message, (ViewGroup) leftHolder.itemView, leftHolder.selectCheckBox);
            loadImage(message, leftHolder.avatarView, sender);
            leftHolder.cardView.setAlpha(1.0F);
            // Status controls appear only for a non-zero messageType; zero hides every status view
            // in the else branch.
            if (message.messageType != 0) {
                leftHolder.statusLayout.setVisibility(View.VISIBLE);
                leftHolder.statusTimeView.setVisibility(View.GONE);
                leftHolder.statusButton.setVisibility(View.VISIBLE);
                leftHolder.statusButton.setTag(message.messageId);
                // Only messages whose sender is someone else reach the branches below. For the
                // user's own messages, the status layout keeps the visibility just set.
                if (message.senderId != null && !message.senderId.equals(Engage.currentUserId)) {
                    if (message.messageType == 3) {
                        leftHolder.pendingView.setVisibility(View.GONE);
                        // messageType 3 starts or resumes the countdown shown on ackButton for
                        // this row.
                        startCountdown(leftHolder.ackButton, message, leftHolder.itemView, position);
                        leftHolder.ackButton.setCompoundDrawablesWithIntrinsicBounds(0, com.ms.engage.DrawableIds.ackButtonIcon, 0, 0);
                        leftHolder.ackButton.setVisibility(View.VISIBLE);
                        leftHolder.statusText.setText(context.getString(com.ms.engage.StringIds.ackActionLabel));
                        leftHolder.statusText.setVisibility(View.VISIBLE);
                        updateTextVisibility(message, leftHolder.statusLayout, leftHolder.titleView, leftHolder.statusText);
                        leftHolder.ackButton.setSelected(false);
                        leftHolder.ackDoneView.setVisibility(View.GONE);
                        leftHolder.readLayout.setVisibility(View.GONE);
                        leftHolder.markReadButton.setVisibility(View.GONE);
                        leftHolder.statusButton.setOnClickListener(null);
                        leftHolder.statusView.setVisibility(View.GONE);
                    } else if (message.messageType == 1) {
                        leftHolder.ackButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        leftHolder.ackButton.setVisibility(View.GONE);
                        leftHolder.ackDoneView.setVisibility(View.GONE);
                        // An unread messageType 1 shows the mark-read button, tagged with the
                        // message and handled by MarkReadClickListener. A read one shows read
                        // status instead.
                        if (!message.read) {
                            leftHolder.statusButton.setOnClickListener(null);
                            leftHolder.pendingView.setVisibility(View.GONE);
                            leftHolder.markReadButton.setVisibility(View.VISIBLE);
                            leftHolder.markReadButton.setTag(message);
                            leftHolder.statusView.setVisibility(View.GONE);
                            leftHolder.markReadButton.setOnClickListener(new MarkReadClickListener(this, leftHolder));
                        } else {
                            leftHolder.statusView.setVisibility(View.VISIBLE);
                            leftHolder.ackButton.setVisibility(View.GONE);
                            leftHolder.markReadButton.setVisibility(View.GONE);
                            leftHolder.pendingView.setVisibility(View.GONE);
                            if (this.conversation.isGroup) {
                                leftHolder.statusButton.setOnClickListener(clickListener);
                                leftHolder.statusView.setVisibility(View.VISIBLE);
                                leftHolder.statusTimeView.setVisibility(View.GONE);
                                // In a group, rank equal to conversation.rank shows the
                                // all-responded text. Any rank of 0 or more shows the responded-by
                                // label, a line break and a figure such as 2/5. A negative rank
                                // only makes the view visible.
                                if (message.rank == this.conversation.rank) {
                                    leftHolder.statusView.setText(context.getString(com.ms.engage.StringIds.allRespondedLabel));
                                } else if (message.rank >= 0) {
                                    leftHolder.statusView.setText(context.getString(com.ms.engage.StringIds.respondedByLabel) + "\n" + message.rank + "/" + this.conversation.rank);
                                } else {
                                    leftHolder.statusView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                leftHolder.statusButton.setOnClickListener(null);
                                // In one-to-one chats, the read label and time show only when
                                // sentTime is non-zero.
                                if (message.sentTime != 0L) {
                                    leftHolder.statusView.setText(context.getString(com.ms.engage.StringIds.readLabel));
                                    leftHolder.statusTimeView.setVisibility(View.VISIBLE);
                                    leftHolder.statusTimeView.setText(DateTimeUtils.getRelativeOrDate(message.sentTime));
                                }
                            }
                        }
                        leftHolder.readLayout.setVisibility(View.VISIBLE);
                        // Measuring with 0, which is an UNSPECIFIED spec, gives each view its
                        // natural width. The wider of title and message, margins included, is
                        // compared with the read layout. Title 180, message 120, read 150 gives
                        // 180, above 150, so the read layout matches the parent. Title 100,
                        // message 90 gives 100, so it wraps (-2).
                        leftHolder.titleView.measure(0, 0);
                        leftHolder.messageLayout.measure(0, 0);
                        leftHolder.readLayout.measure(0, 0);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) leftHolder.titleView.getLayoutParams();
                        ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) leftHolder.readLayout.getLayoutParams();
                        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) leftHolder.messageLayout.getLayoutParams();
                        float titleWidth = leftHolder.titleView.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
                        float readWidth = leftHolder.readLayout.getMeasuredWidth() + layoutParams1.leftMargin + layoutParams1.rightMargin;
                        float messageWidth = leftHolder.messageLayout.getMeasuredWidth() + layoutParams2.leftMargin + layoutParams2.rightMargin;
                        if ((!(messageWidth < titleWidth) ? messageWidth : titleWidth) <= readWidth) {
                            leftHolder.readLayout.getLayoutParams().width = -2;
                        } else {
                            leftHolder.readLayout.getLayoutParams().width = -1;
                        }
                    } else {
                        leftHolder.statusLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                // messageType 0 hides every status view, so a recycled row shows none of them.
                leftHolder.pendingView.setVisibility(View.GONE);
                leftHolder.readLayout.setVisibility(View.GONE);
                leftHolder.statusLayout.setVisibility(View.GONE);
                leftHolder.statusView.setVisibility(View.GONE);
                leftHolder.statusButton.setVisibility(View.GONE);
                leftHolder.ackButton.setVisibility(View.GONE);
                leftHolder.ackDoneView.setVisibility(View.GONE);
                leftHolder.markReadButton.setVisibility(View.GONE);
            }
            leftHolder.itemView.setTag(message);
            bindMessageText(message, leftHolder.titleView);
            leftHolder.titleView.setMaxLines(Integer.MAX_VALUE);
            bindTextAt(leftHolder.titleView, leftHolder.bubbleView, position);
            // statusText is made visible, then hidden again for messageType 1.
            leftHolder.statusText.setVisibility(View.VISIBLE);
            if (message.messageType == 3) {
                leftHolder.statusText.setVisibility(View.VISIBLE);
            } else if (message.messageType == 1) {
                leftHolder.statusText.setVisibility(View.GONE);
            }
            new StringBuilder("processLeftMessageView: ").append(message.layoutType);
            // A non-empty replyTo shows the reply indicator, tagged with the replyTo value and
            // half transparent while dimmed.
            if (message.replyTo != null) {
                if (!message.replyTo.equals("")) {
                    leftHolder.replyIndicator.setVisibility(View.VISIBLE);
                    if (dimmed) {
                        leftHolder.replyIndicator.setAlpha(0.5F);
                    } else {
                        leftHolder.replyIndicator.setAlpha(1.0F);
                    }
                    leftHolder.replyIndicator.setTag(message.replyTo);
                    leftHolder.replyIndicator.setOnClickListener(new ItemSecondActionListener(this, message));
                } else {
                    leftHolder.replyIndicator.setVisibility(View.GONE);
                }
            } else {
                leftHolder.replyIndicator.setVisibility(View.GONE);
            }
            bindSenderName(leftHolder.senderNameView, message);
            return;
        }
        // Type 9 media row. Local uploads (pageIndex above 0 other than 2) show a thumbnail made
        // from the file and upload progress. Other media show the cached icon or a placeholder and
        // may queue an automatic download.
        if (holder.getItemViewType() == 9) {
            ThumbnailItemViewHolder mediaHolder = (ThumbnailItemViewHolder) holder;
            ChatMessage message = getItem(position);
            applyCardRadius(mediaHolder.cardView);
            mediaHolder.rootView.setVisibility(View.VISIBLE);
            bindSelectableGroup(message, (ViewGroup) mediaHolder.rootView, mediaHolder.checkBox);
            mediaHolder.progressView.setVisibility(View.GONE);
            // The placeholder is built once and then shared by every media row.
            if (placeholderDrawable == null) {
                placeholderDrawable = new BitmapDrawable(context.getResources(), ChatDataManager.getImagePlaceholder(context));
            }
            mediaHolder.rootView.setTag(message);
            if (message.senderId != null) {
                Colleague sender = Engage.pendingIntentData;
            }
            bindStatusIcon(message, mediaHolder.mediaLayout, mediaHolder.attachmentLayout, mediaHolder.cardView);
            LinearLayout statusLayout = mediaHolder.statusLayout;
            TextView statusTimeView = mediaHolder.statusTimeView;
            LinearLayout statusButtonLayout = mediaHolder.statusButtonLayout;
            TextView statusView = mediaHolder.statusView;
            TextView captionView = mediaHolder.captionView;
            ImageView statusIcon = mediaHolder.statusIcon;
            LinearLayout attachmentLayout = mediaHolder.attachmentLayout;
            bindCardLayout(message, statusLayout, statusTimeView, statusButtonLayout, statusView, captionView, mediaHolder.statusLabel);
            mediaHolder.statusLayout.setVisibility(View.VISIBLE);
            updateTextVisibility(message, mediaHolder.statusView, mediaHolder.captionView, mediaHolder.headerLayout);
            updateTextVisibility(message, mediaHolder.contentLayout, mediaHolder.captionView, mediaHolder.rootView);
            setFormattedTime(mediaHolder.timeView, message.timestamp);
            if (message.attachment != null && message.attachment.pageIndex > 0 && message.attachment.pageIndex != 2) {
                bindMessageText(message, mediaHolder.captionView);
                // The first thumbnail of the local file is scaled to the thumbnailSize dimension
                // and cached on attachment.icon for later binds.
                ArrayList list = MediaFileUtils.getThumbnails(message.attachment.filePath);
                BitmapDrawable drawable;
                if (list.size() > 0) {
                    Bitmap bitmap = MediaFileUtils.scaleBitmap(new BitmapDrawable(context.getResources(),
                            (Bitmap) list.get(0)).getBitmap(), (int) context.getResources().getDimension(com.ms.engage.ResourceIdsPrimary.thumbnailSize),
                            (int) context.getResources().getDimension(com.ms.engage.ResourceIdsPrimary.thumbnailSize));
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                    message.attachment.icon = drawable;
                } else {
                    drawable = null;
                }
                if (drawable != null) {
                    mediaHolder.mediaImage.setImageDrawable(drawable);
                }
                mediaHolder.mediaImage.setOnClickListener(null);
                int fileType = message.attachment.pageIndex;
                // && binds tighter than ||, so the upload overlay and progress show unless
                // pageIndex is 3, 1000 or 4 and flags2 is 1 at the same time. pageIndex 3 with
                // flags2 2 still shows progress.
                if (fileType != 3 && fileType != 1000 && fileType != 4 || message.flags2 != 1) {
                    mediaHolder.overlayLayout.setVisibility(View.VISIBLE);
                    mediaHolder.retryView.setVisibility(View.GONE);
                    // The progress view is tagged with uniqueId before
                    // TransactionQManager.updateUploadView receives it.
                    mediaHolder.progressView.setTag(Integer.valueOf(message.uniqueId));
                    TransactionQManager.getInstance();
                    TransactionQManager.updateUploadView(message, message.sender, mediaHolder.progressView);
                    mediaHolder.progressView.setVisibility(View.VISIBLE);
                } else {
                    if (message.attachment.icon != null) {
                        mediaHolder.mediaImage.setImageDrawable(message.attachment.icon);
                    }
                    mediaHolder.overlayLayout.setVisibility(View.INVISIBLE);
                    message.flags2 = 1;
                    mediaHolder.contentLayout.setVisibility(View.VISIBLE);
                    mediaHolder.mediaLayout.setVisibility(View.VISIBLE);
                    mediaHolder.mediaLayout.setTag(message);
                    mediaHolder.mediaLayout.setOnClickListener(clickListener);
                    // The retry view shows only for downloadState 4 when no thumbnail was made.
                    if (message.attachment.downloadState == 4 && drawable == null) {
                        mediaHolder.retryView.setVisibility(View.VISIBLE);
                    } else {
                        mediaHolder.retryView.setVisibility(View.GONE);
                    }
                }
                // The overlay gets a tap that cancels this message's upload.
                bindMediaOverlay(mediaHolder.overlayLayout, mediaHolder.mediaImage, message);
            } else {
                // Remote media path: text, long-press actions, and the cached icon or the
                // placeholder.
                bindMessageText(message, mediaHolder.captionView);
                bindTextAt(mediaHolder.captionView, mediaHolder.statusLayout, position);
                bindLongActions(mediaHolder.captionView);
                bindLongActions(mediaHolder.captionView);
                Drawable drawable = message.attachment.icon;
                String filePath = message.attachment.filePath;
                if (drawable != null) {
                    mediaHolder.mediaImage.setImageDrawable(drawable);
                    // With an icon already present, a pageIndex 2 attachment whose downloadState
                    // is -1 gets a click handler and may be queued for automatic download.
                    if (message.attachment.pageIndex == 2 && message.attachment.downloadState == -1) {
                        cachedImageView = new SoftReference<>(mediaHolder.mediaImage);
                        mediaHolder.mediaImage.setTag(message);
                        mediaHolder.mediaImage.setOnClickListener(new ItemClickHandler(this, message));
                        if (filePath != null && filePath.trim().length() != 0) {
                            try {
                                // DocumentCache keeps one DocumentItem per id. The first bind
                                // registers this message's attachment, and later binds of the same
                                // id read that shared entry's download state.
                                DocumentItem document = (DocumentItem) DocumentCache.itemsById.get(message.attachment.id);
                                if (document == null) {
                                    document = message.attachment;
                                    DocumentCache.itemsById.put(document.id, document);
                                }
                                // Automatic download needs a connection with data saver off, plus
                                // storage permission. On Wi-Fi it runs for state below 0 or 3
                                // without a previous failure. Off Wi-Fi it runs only for state
                                // below 0 on local items without a previous failure. Without
                                // permission nothing is queued and no permission is requested.
                                if (Utility.isConnected(context) && !Utility.isDataSaverOn(context)) {
                                    if (Utility.isOnWifi(context) && (document.downloadState < 0 || document.downloadState == 3) && !document.downloadFailed) {
                                        if (PermissionUtils.hasStoragePermission(context)) {
                                            TypedRequest request = createRequest(message, cachedImageView, true);
                                            TransactionQManager.getInstance().addDownloadAttachment(request, this.conversation);
                                        }
                                    } else if (!Utility.isOnWifi(context) && document.downloadState < 0 && document.isLocal && !document.downloadFailed
                                            && PermissionUtils.hasStoragePermission(context)) {
                                        TypedRequest request = createRequest(message, cachedImageView, true);
                                        TransactionQManager.getInstance().addDownloadAttachment(request, this.conversation);
                                    }
                                }
                            } catch (Exception ex) {
                                // Any failure is logged and the placeholder is shown instead.
                                ErrorLogger.log(ex);
                                mediaHolder.mediaImage.setImageDrawable(placeholderDrawable);
                            }
                        }
                    }
                } else {
                    // No icon yet: the placeholder is shown and the view is kept by soft
                    // reference, so a finished download can put its drawable there if the view
                    // still exists.
                    cachedImageView = new SoftReference<>(mediaHolder.mediaImage);
                    mediaHolder.mediaImage.setImageDrawable(null);
                    mediaHolder.mediaImage.setImageDrawable(placeholderDrawable);
                    mediaHolder.mediaImage.setVisibility(View.VISIBLE);
                    mediaHolder.mediaImage.setTag(message);
                    if (filePath != null && filePath.trim().length() != 0) {
                        try {
                            DocumentItem document = (DocumentItem) DocumentCache.itemsById.get(message.attachment.id);
                            if (document == null) {
                                document = message.attachment;
                                DocumentCache.itemsById.put(document.id, document);
                            }
                            if (Utility.isConnected(context) && !Utility.isDataSaverOn(context)) {
                                if (Utility.isOnWifi(context) && (document.downloadState < 0 || document.downloadState == 3) && !document.downloadFailed) {
                                    if (PermissionUtils.hasStoragePermission(context)) {
                                        TypedRequest request = createRequest(message, cachedImageView, true);
                                        TransactionQManager.getInstance().addDownloadAttachment(request, this.conversation);
                                    }
                                } else if (!Utility.isOnWifi(context) && document.isLocal && document.downloadState < 0 && !document.downloadFailed
                                        && PermissionUtils.hasStoragePermission(context)) {
                                    TypedRequest request = createRequest(message, cachedImageView, true);
                                    TransactionQManager.getInstance().addDownloadAttachment(request, this.conversation);
                                }
                            }
                        } catch (Exception ex) {
                            ErrorLogger.log(ex);
                            mediaHolder.mediaImage.setImageDrawable(placeholderDrawable);
                        }
                    }
                }
                // downloadState -1 hides overlay and progress. State 1 shows progress unless the
                // file is local or pageIndex is 2. Other states show the content, with a retry
                // view for state 4 without an icon.
                if (message.attachment.downloadState == -1) {
                    mediaHolder.overlayLayout.setVisibility(View.INVISIBLE);
                    mediaHolder.progressView.setVisibility(View.GONE);
                    attachListeners(mediaHolder.mediaImage, message);
                } else if (message.attachment.downloadState == 1) {
                    mediaHolder.retryView.setVisibility(View.GONE);
                    if (message.attachment.isLocal) {
                        mediaHolder.overlayLayout.setVisibility(View.INVISIBLE);
                        mediaHolder.progressView.setVisibility(View.GONE);
                        mediaHolder.contentLayout.setVisibility(View.VISIBLE);
                    } else if (message.attachment.pageIndex == 2) {
                        mediaHolder.overlayLayout.setVisibility(View.INVISIBLE);
                        mediaHolder.progressView.setVisibility(View.GONE);
                        mediaHolder.contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        mediaHolder.overlayLayout.setVisibility(View.VISIBLE);
                        mediaHolder.contentLayout.setVisibility(View.VISIBLE);
                        // The progress view is tagged with uniqueId before updateDownloadView
                        // receives it.
                        mediaHolder.progressView.setTag(Integer.valueOf(message.uniqueId));
                        TransactionQManager.getInstance();
                        TransactionQManager.updateDownloadView(message, message.sender, mediaHolder.progressView);
                        mediaHolder.progressView.setVisibility(View.VISIBLE);
                        bindImageView(message, mediaHolder.overlayLayout);
                    }
                    attachListeners(mediaHolder.mediaImage, message);
                } else {
                    if (message.attachment.downloadState == 4 && message.attachment.icon == null) {
                        mediaHolder.retryView.setVisibility(View.VISIBLE);
                    } else {
                        mediaHolder.retryView.setVisibility(View.GONE);
                    }
                    mediaHolder.overlayLayout.setVisibility(View.INVISIBLE);
                    mediaHolder.contentLayout.setVisibility(View.VISIBLE);
                    mediaHolder.mediaLayout.setVisibility(View.VISIBLE);
                    mediaHolder.mediaImage.setVisibility(View.VISIBLE);
                    mediaHolder.mediaImage.setTag(message);
                    attachListeners(mediaHolder.mediaImage, message);
                }
            }
            // The read indicator shows only for messageType 1.
            if (message.messageType == 1) {
                mediaHolder.readIndicator.setVisibility(View.VISIBLE);
                return;
            }
            mediaHolder.readIndicator.setVisibility(View.GONE);
            return;
        }
        // Type 12 row: Fresco loads the animated image at the message's text URI with auto-play
        // on, keeping the last image when a load fails.
        if (holder.getItemViewType() == 12) {
            AvatarItemViewHolder gifHolder = (AvatarItemViewHolder) holder;
            ChatMessage message = getItem(position);
            applyCardRadius(gifHolder.cardView);
            gifHolder.rootView.setVisibility(View.VISIBLE);
            gifHolder.rootView.setTag(message);
            bindSelectableGroup(message, (ViewGroup) gifHolder.rootView, gifHolder.checkBox);
            setFormattedTime(gifHolder.titleView, message.timestamp);
            bindStatusIcon(message, gifHolder.imageView, gifHolder.layoutA, gifHolder.cardView);
            gifHolder.textView.setText(Html.fromHtml(context.getString(com.ms.engage.StringIds.mediaCaptionHtml)));
            // A new controller is built only when the view's tag is not this very message object
            // (a reference comparison), so rebinding the same message keeps the running animation.
            // The tag must be a ChatMessage or null, or the cast throws.
            if (gifHolder.avatarView.getTag() == null || (ChatMessage) gifHolder.avatarView.getTag() != message) {
                GenericDraweeHierarchy hierarchy = gifHolder.avatarView.getHierarchy();
                hierarchy.setProgressBarImage(com.ms.engage.DrawableIds.loadingProgress);
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(message.toString())
                        .setAutoPlayAnimations(true).setRetainImageOnFailure(true).build();
                gifHolder.avatarView.setHierarchy(hierarchy);
                gifHolder.avatarView.setController(controller);
                gifHolder.avatarView.setTag(message);
                gifHolder.avatarView.setOnClickListener(new ItemSelectClickHandler(this, message));
            }
            gifHolder.avatarView.setOnLongClickListener(new ItemSelectLongClickHandler(this));
            gifHolder.avatarView.setOnTouchListener(new ItemSelectTouchHandler(this));
            gifHolder.avatarView.setVisibility(View.VISIBLE);
            return;
        }
        // Type 11 row: like type 12 but with the sender's avatar and name, and the reload check
        // compares text.
        if (holder.getItemViewType() == 11) {
            GridItemHolder gifHolder = (GridItemHolder) holder;
            ChatMessage message = getItem(position);
            applyCardRadius(gifHolder.cardView);
            gifHolder.rootView.setTag(message);
            gifHolder.rootView.setVisibility(View.VISIBLE);
            bindSelectableGroup(message, (ViewGroup) gifHolder.rootView, gifHolder.checkBox);
            if (message.senderId != null) {
                ColleagueCache.getInstance();
                colleague = ColleagueCache.getColleague(message.senderId);
            }
            loadImage(message, gifHolder.imageView2, colleague);
            bindSenderName(gifHolder.timeView, message);
            setFormattedTime(gifHolder.titleView, message.timestamp);
            gifHolder.subtitleView.setText(Html.fromHtml(context.getString(com.ms.engage.StringIds.mediaCaptionHtml)));
            // Reload happens when the tag is absent or its text differs, ignoring case, from the
            // message text.
            if (gifHolder.imageView1.getTag() == null || !gifHolder.imageView1.getTag().toString().equalsIgnoreCase(message.toString())) {
                GenericDraweeHierarchy hierarchy = gifHolder.imageView1.getHierarchy();
                hierarchy.setProgressBarImage(com.ms.engage.DrawableIds.loadingProgress);
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(message.toString())
                        .setAutoPlayAnimations(true).setRetainImageOnFailure(true).build();
                gifHolder.imageView1.setHierarchy(hierarchy);
                gifHolder.imageView1.setController(controller);
                // The second setTag wins, so the tag ends up as the message object; the check
                // above calls toString on it and therefore still compares message text.
                gifHolder.imageView1.setTag(message.toString());
                gifHolder.imageView1.setTag(message);
                gifHolder.imageView1.setOnClickListener(new ItemClickHandler(this, message));
            }
            gifHolder.imageView1.setOnLongClickListener(new ItemLongClickHandler(this));
            gifHolder.imageView1.setOnTouchListener(new ItemTouchHandler(this));
            gifHolder.imageView1.setVisibility(View.VISIBLE);
            return;
        }
        // Types 10, 14, 13, 15, 16, 18, 17, 20 and 21 are filled by their own helpers, each given
        // the message at this position.
        if (holder.getItemViewType() == 10) {
            bindContentHolder((ListItemHolder) holder, getItem(position), position);
            return;
        }
        // Type 8 row: sender, time and avatar, with the acknowledgement controls filled by
        // bindAckStatus.
        if (holder.getItemViewType() == 8) {
            MessageViewHolder attachmentHolder = (MessageViewHolder) holder;
            ChatMessage message = getItem(position);
            applyCardRadius(attachmentHolder.cardView);
            attachmentHolder.itemView.setVisibility(View.VISIBLE);
            attachmentHolder.itemView.setTag(message);
            bindSelectableGroup(message, (ViewGroup) attachmentHolder.itemView, attachmentHolder.checkBox);
            bindSenderName(attachmentHolder.senderView, message);
            setFormattedTime(attachmentHolder.timeView, message.timestamp);
            if (message.senderId != null) {
                ColleagueCache.getInstance();
                colleague = ColleagueCache.getColleague(message.senderId);
            }
            loadImage(message, attachmentHolder.avatarView, colleague);
            bindAckStatus(attachmentHolder, message);
            return;
        }
        if (holder.getItemViewType() == 14) {
            bindMediaItem((GridItemViewHolder) holder, getItem(position), position);
            return;
        }
        if (holder.getItemViewType() == 13) {
            bindFileView((FeedItemHolder) holder, getItem(position), position);
            return;
        }
        if (holder.getItemViewType() == 15) {
            bindRightView((AudioViewHolder) holder, getItem(position), position);
            return;
        }
        if (holder.getItemViewType() == 16) {
            bindMixedView((MediaItemViewHolder) holder, getItem(position), position);
            return;
        }
        if (holder.getItemViewType() == 18) {
            bindVideoItem((VideoItemViewHolder) holder, getItem(position), position);
            return;
        }
        if (holder.getItemViewType() == 17) {
            bindMediaHolder((VideoItemHolder) holder, getItem(position), position);
            return;
        }
        // Type 19 is the header row at position 0. When the host reports isAtBottom, it shows the
        // load-more text and sends taps to clickListener; otherwise it shows the loading text and
        // ignores taps.
        if (holder.getItemViewType() == 19) {
            FooterViewHolder loadMoreHolder = (FooterViewHolder) holder;
            loadMoreHolder.itemView.setVisibility(View.VISIBLE);
            loadMoreHolder.itemView.setVisibility(View.VISIBLE);
            loadMoreHolder.footerText.setVisibility(View.VISIBLE);
            if (((MAComposeScreen) this.activity).isAtBottom) {
                loadMoreHolder.footerText.setText(context.getString(com.ms.engage.StringIds.loadMoreLabel));
                loadMoreHolder.footerText.setOnClickListener(clickListener);
                return;
            }
            loadMoreHolder.footerText.setText(context.getString(com.ms.engage.StringIds.loadingLabel));
            loadMoreHolder.footerText.setOnClickListener(null);
            return;
        }
        if (holder.getItemViewType() == 20) {
            bindAttachmentHolder((ChatViewHolder) holder, getItem(position));
            return;
        }
        if (holder.getItemViewType() == 21) {
            bindTextHolder((ProfileItemViewHolder) holder, getItem(position));
        }
    }

	/**
	 * Makes the same load-more or loading choice as the type 19 branch, but shows footerLayout and
	 * uses its own string ids.
	 */
	private void bindLoadMoreHolder(FooterViewHolder vh) {
		vh.footerLayout.setVisibility(View.VISIBLE);
		vh.footerLayout.setVisibility(View.VISIBLE);
		vh.footerText.setVisibility(View.VISIBLE);

		if(((MAComposeScreen)activity).isAtBottom){
			vh.footerText.setText(context.getString(StringIds.aYj));
			vh.footerText.setOnClickListener(clickListener);
		}else{
			vh.footerText.setText(context.getString(StringIds.aYn));
			vh.footerText.setOnClickListener(null);
		}
	}


	//assign data to Image Type
	private void bindImageMessage(GridItemHolder vh, ChatMessage message){
		// Grid-holder overload of bindImageMessage: the same steps as the type 11 branch, except
		// that the sender is looked up by colleagueId.
		applyCardRadius(vh.cardView);

		vh.rootView.setTag(message);
		vh.rootView.setVisibility(View.VISIBLE);

		bindSelectableGroup(message, (ViewGroup) vh.rootView, vh.checkBox);

		// Null when colleagueId is null; loadImage then builds a Colleague from the sender fields.
		Colleague colleague = message.colleagueId != null ? ColleagueCache.getInstance().getColleague(message.colleagueId) : null;

		loadImage(message, vh.imageView2, colleague);

		bindSenderName(vh.timeView, message);

		setFormattedTime(vh.titleView, message.timestamp);
		vh.subtitleView.setText(Html.fromHtml(context.getString(StringIds.bAJ)));

		if (vh.imageView1.getTag() == null || !vh.imageView1.getTag().toString().equalsIgnoreCase(message.toString())){

			GenericDraweeHierarchy hierarchy = vh.imageView1.getHierarchy();
			hierarchy.setProgressBarImage(ViewIds.jp);
			hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);

			AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
					.setUri(message.toString())
					.setAutoPlayAnimations(true)
					.setRetainImageOnFailure( true )
					.build();
			vh.imageView1.setHierarchy(hierarchy);
			vh.imageView1.setController(controller);
			vh.imageView1.setTag(message.toString());
			vh.imageView1.setTag(message);
			vh.imageView1.setOnClickListener(new ItemClickHandler(ChatMessageAdapter2.this,message));
		}

		vh.imageView1.setOnLongClickListener(	new ItemLongClickHandler(ChatMessageAdapter2.this));

		vh.imageView1.setOnTouchListener(new ItemTouchHandler(ChatMessageAdapter2.this));

		vh.imageView1.setVisibility(View.VISIBLE);

	}


	/**
	 * Binds a message whose preview is loaded into the thumbnail view.
	 */
	private void bindVideoMessage(AvatarItemViewHolder vh, ChatMessage message){

		// Same steps as the type 12 branch of onBindViewHolder.
		applyCardRadius(vh.cardView);

		vh.rootView.setVisibility(View.VISIBLE);
		vh.rootView.setTag(message);
		
		bindSelectableGroup(message, (ViewGroup) vh.rootView, vh.checkBox);

		setFormattedTime(vh.titleView, message.timestamp);

		bindStatusIcon(message, vh.imageView, vh.layoutA, vh.cardView);
		vh.textView.setText(Html.fromHtml(context.getString(StringIds.bAJ)));


		// Reference comparison: only a different message object triggers a new Fresco controller.
		if(vh.avatarView.getTag() == null || (ChatMessage)vh.avatarView.getTag() != message){

			GenericDraweeHierarchy hierarchy = vh.avatarView.getHierarchy();
			hierarchy.setProgressBarImage(ViewIds.jp);
			hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);

			AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
					.setUri(message.toString())
					.setAutoPlayAnimations(true)
					.setRetainImageOnFailure( true )
					.build();
			vh.avatarView.setHierarchy(hierarchy);
			vh.avatarView.setController(controller);
			vh.avatarView.setTag(message);

			vh.avatarView.setOnClickListener(new ItemSelectClickHandler(this,message));
		}

		vh.avatarView.setOnLongClickListener(new ItemSelectLongClickHandler(ChatMessageAdapter2.this));

		vh.avatarView.setOnTouchListener(new ItemSelectTouchHandler(ChatMessageAdapter2.this));

		vh.avatarView.setVisibility(View.VISIBLE);

	}

	/**
	 * Records the host's first visible position, then opens the image page for the message's text
	 * URL with fromChat set, and flags the current BaseActivity as finishing.
	 */
	protected final void openImageViewer(ChatMessage msg) {
		if((recyclerView!=null)) {
			layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			((MAComposeScreen)activity).firstVisiblePosition=layoutManager.findFirstVisibleItemPosition();
		}

		// The intent comes from MAComposeScreen.newImagePageIntent; the name extra is left empty.
		Intent intent = MAComposeScreen.newImagePageIntent(context);
		intent.putExtra("name", "");
		intent.putExtra("image_url", msg.toString());
		intent.putExtra("fromChat", true);

		if (BaseActivity.activityRef != null && BaseActivity.activityRef.get() != null) {
			BaseActivity.activityRef.get().finishing = true;
		}
		context.startActivity(intent);
	}

	/**
	 * State 3 shows the caption with a fixed string and caps the text at 2 lines. The container
	 * shows only when the sanitized message link is non-empty and mediaKind is not 16. Any other
	 * state hides caption and container and caps the text at 3 lines.
	 */
	private void updateTextVisibility(ChatMessage message, TextView caption, TextView text,
			View container) {

		// The link is recomputed on each call by Utility.sanitizeUrl from the message text.
		String serverLink = Utility.sanitizeUrl(message.toString());

		if (message.state == 3) {
			caption.setVisibility(View.VISIBLE);
			caption.setText(context.getString(StringIds.bu));
			text.setMaxLines(2);

			if ((serverLink==null||serverLink.length()==0)||message.mediaKind==16) {
				container.setVisibility(View.GONE);
			}else{
				container.setVisibility(View.VISIBLE);
			}
		} else {
			caption.setVisibility(View.GONE);
			text.setMaxLines(3);
			container.setVisibility(View.GONE);
		}
	}

	/**
	 * LinearLayout overload with the same state-3 rule. For any other state, the container's
	 * visibility is not touched, whereas the TextView overload hides it.
	 */
	private void updateTextVisibility(ChatMessage message, LinearLayout caption, TextView text,
			View container) {
		String serverLink = Utility.sanitizeUrl(message.toString());
		caption.setVisibility(message.state == 3 ? View.VISIBLE : View.GONE);
		text.setMaxLines(message.state == 3 ? 2 : 3);
		// the container is what a link preview (state 3) shows or hides; the rows pass themselves,
		// and stay shown for every other message
		if (message.state == 3)
			container.setVisibility(serverLink != null && serverLink.length() != 0
					&& message.mediaKind != 16 ? View.VISIBLE : View.GONE);
	}


	/**
	 * With showDetails false or state 0, caption and image are hidden and the text gets 3 lines.
	 * State 3 shows the caption, fits the container width, and shows the image when a link exists
	 * and mediaKind is not 16. State 1 stretches the text container; other states fall back to 3
	 * lines.
	 */
	private void updateDocumentLayout(ChatMessage message, TextView caption, TextView text, View imageView, LinearLayout textContainer){
		String serverLink = Utility.sanitizeUrl(message.toString());

		if (!message.showDetails || message.state == 0) {
			caption.setVisibility(View.GONE);
			text.setMaxLines(3);
			imageView.setVisibility(View.GONE);
			return;
		}

		text.setMaxLines(2);
		if (message.state == 3) {
			caption.setVisibility(View.VISIBLE);
			caption.setText(context.getString(StringIds.bw));

			// fitTextWidth sets the text and caption sizes and chooses textContainer's width from
			// their measured widths.
			fitTextWidth(message, textContainer,
					text, caption);

			if ((serverLink==null||serverLink.length()==0)||message.mediaKind==16) {
				imageView.setVisibility(View.GONE);
			}else{
				imageView.setVisibility(View.VISIBLE);

			}
		} else if (message.state == 1) {
			textContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;

			caption.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
		} else {
			caption.setVisibility(View.GONE);
			text.setMaxLines(3);
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Acknowledgement control keyed on state: 3 gets the download handler, 1 the open handler and
	 * 5 the preview handler. Other states change neither the label nor the click handler. Long
	 * click and touch go to the context handlers in every case.
	 */
	private void bindAckStatus(MessageViewHolder vh,
			ChatMessage item) {

		// The progress view is stopped and made INVISIBLE first, so a recycled row does not keep
		// spinning.
		vh.progressView.stop();
		vh.progressView.setVisibility(View.INVISIBLE);
		vh.container.setTag(item);
		new StringBuilder("setAckReceivedMessageAndUpdateUI: ").append(item.state);
		new StringBuilder("setAckReceivedMessageAndUpdateUI: ").append(item.caption);
		if (item.state == 3 ){

			vh.ackIcon.setVisibility(View.GONE);
			vh.container.setOnClickListener(new ItemDownloadClickHandler(ChatMessageAdapter2.this, item, vh));
			vh.ackLabel.setText(context.getString(StringIds.bw));
		} else if(item.state == 1){
			vh.ackIcon.setVisibility(View.GONE);
				vh.container.setOnClickListener(new ItemOpenClickHandler(ChatMessageAdapter2.this, item, vh));
			vh.ackLabel.setText(context.getString(StringIds.bfB));
		}
		else if(item.state == 5){
			vh.ackIcon.setVisibility(View.GONE);
			vh.container.setOnClickListener(new ItemPreviewClickHandler(ChatMessageAdapter2.this, item, vh));
			vh.ackLabel.setText(context.getString(StringIds.bfB));
		}

		vh.container.setOnLongClickListener(new ItemContextLongClickHandler(ChatMessageAdapter2.this));

		vh.container.setOnTouchListener(new ItemContextTouchHandler(ChatMessageAdapter2.this));

	}

	/**
	 * ContactItemViewHolder variant keyed on state, chatType and position instead of messageType,
	 * flags2 and rank. Counts are still compared with conversation.rank.
	 */
	private void bindFullMessage(ContactItemViewHolder vh, ChatMessage message){
		applyCardRadius(vh.cardView);

		vh.rootView.setVisibility(View.VISIBLE);
		vh.rootView.setTag(message);
		
		bindSelectableGroup(message, (ViewGroup) vh.rootView, vh.checkBox);
		Colleague colleague= null;
		if (message.colleagueId != null) {
			colleague = Engage.pendingIntentData;
		}

		vh.countView.setVisibility(View.GONE);

		// layoutA carries the message name, which the shared clickListener reads when it is
		// tapped.
		vh.layoutA.setTag(message.name);
		// acknowledgement status block
		if( message.state == 0 || (message.chatType != 2 && message.chatType != 3)){

			// State 0, or a chatType other than 2 and 3, hides the status block; layoutE stays
			// visible only for state 1.
			vh.countView.setVisibility(View.GONE);

			if( message.state == 1){
				vh.layoutE.setVisibility(View.VISIBLE);
			}else{
				vh.layoutE.setVisibility(View.GONE);
			}
			vh.layoutD.setVisibility(View.GONE);
			vh.layoutB.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;

			vh.layoutB.setVisibility(View.GONE);
			vh.layoutA.setVisibility(View.GONE);

		}else{
			vh.layoutB.setVisibility(View.VISIBLE);

			// readOnly conversations show counts such as "3/5" out of conversation.rank; other
			// conversations show the other party's first name or a "0/1" figure.
			if(conversation.readOnly){
				vh.layoutA.setOnClickListener(clickListener);
				vh.layoutA.setVisibility(View.VISIBLE);
				vh.textView.setVisibility(View.VISIBLE);

				if( message.state == 3 ){
					vh.countView.setVisibility(View.GONE);
					vh.layoutE.setVisibility(View.GONE);
					vh.layoutD.setVisibility(View.GONE);

					// position equal to conversation.rank shows the all text. Above 0, for example
					// 2 of 5, it shows "2/5" with the partial icon; 0 shows "0/5".
					if(message.position == conversation.rank){
						vh.textView.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.ba, 0, 0);
						vh.textView.setSelected(true);
						vh.textView.setText(context.getString(StringIds.bvJ));
						vh.statusTimeView.setText(context.getString(StringIds.beV));
						vh.statusTimeView.setVisibility(View.VISIBLE);
					}else if(message.position > 0){
						vh.textView.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.lw, 0, 0);
						vh.textView.setSelected(false);
						vh.textView.setText(message.position+"/"+conversation.rank);
						vh.statusTimeView.setText(context.getString(StringIds.bu));
					}else{
						vh.textView.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.ba, 0, 0);
						vh.textView.setSelected(false);
						vh.textView.setText(message.position+"/"+conversation.rank);
						vh.statusTimeView.setText(context.getString(StringIds.bu));
					}
					vh.statusTimeView.setVisibility(View.VISIBLE);
				}else if( message.state == 1) {
					vh.layoutE.setVisibility(View.VISIBLE);
					vh.layoutD.setVisibility(View.GONE);
					vh.layoutB.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
					vh.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

					if(message.position == conversation.rank){
						vh.textView.setVisibility(View.VISIBLE);
						vh.textView.setText(context.getString(StringIds.bvJ));
					}else if (message.position > 0 ){
						vh.textView.setVisibility(View.VISIBLE);
						vh.textView.setText(context.getString(StringIds.bvI)+"\n"+message.position+"/"+conversation.rank);
					}else if (message.timestamp != 0){
						vh.textView.setVisibility(View.VISIBLE);
						vh.textView.setText(context.getString(StringIds.bxD));
						vh.countView.setVisibility(View.VISIBLE);
						vh.countView.setText(DateTimeUtils.formatTimeOrDate(message.timestamp));
					}
					vh.statusTimeView.setVisibility(View.GONE);
				}else if(message.state == 5){
					vh.layoutE.setVisibility(View.GONE);
					vh.layoutD.setVisibility(View.GONE);
					vh.layoutB.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
					vh.textView.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.kV, 0, 0);
					vh.textView.setSelected(true);
					if(message.position == conversation.rank){
						vh.textView.setVisibility(View.VISIBLE);
						vh.textView.setText(context.getString(StringIds.bvJ));
						vh.textView.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.kX, 0, 0);
					}else if (message.position > 0 ){
						vh.textView.setVisibility(View.VISIBLE);
						vh.textView.setText(context.getString(StringIds.bvI)+"\n"+message.position+"/"+conversation.rank);
					}
					else if (message.timestamp != 0){
						vh.textView.setVisibility(View.VISIBLE);
						vh.textView.setText(context.getString(StringIds.bxD));
						vh.countView.setVisibility(View.VISIBLE);
						vh.countView.setText(DateTimeUtils.formatTimeOrDate(message.timestamp));
					}
					vh.statusTimeView.setVisibility(View.GONE);
				}
			}else{
				vh.layoutA.setVisibility(View.VISIBLE);
				if( message.state == 3){
					vh.layoutA.setOnClickListener(clickListener);
					vh.countView.setVisibility(View.GONE);
					vh.layoutD.setVisibility(View.GONE);
					vh.layoutE.setVisibility(View.GONE);
					vh.statusTimeView.setVisibility(View.VISIBLE);
					vh.textView.setVisibility(View.VISIBLE);
					vh.textView.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.ba, 0, 0);

					if(message.position != 0){
						vh.textView.setSelected(true);
						// colleagueId must be non-null here. The current user's messages show the
						// first word of conversation.name2.
						vh.textView.setText(new StringBuilder().append(context.getString(StringIds.bvI)).append(message.colleagueId.equals(Engage.currentUserId)?Utility.firstWordOf(conversation.name2):context.getString(StringIds.bGB)).toString());
						vh.statusTimeView.setText(context.getString(StringIds.beV));
						vh.statusTimeView.setVisibility(View.VISIBLE);
					}else{
						vh.statusTimeView.setText(context.getString(StringIds.bx));
						vh.textView.setSelected(false);
						vh.statusTimeView.setVisibility(View.VISIBLE);
						vh.textView.setText(message.position+"/"+1);
					}
				}else if( message.state == 1){
					vh.layoutA.setOnClickListener(null);
					vh.layoutE.setVisibility(View.VISIBLE);
					vh.layoutD.setVisibility(View.GONE);
					vh.layoutB.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
					
					vh.statusTimeView.setVisibility(View.GONE);
					vh.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

					if(message.position!=0){
						if(message.sentTime != 0){
							vh.textView.setVisibility(View.VISIBLE);
							vh.textView.setText(context.getString(StringIds.bvI)+"\n"+Utility.firstWordOf(conversation.name2));
							vh.countView.setVisibility(View.VISIBLE);
							vh.countView.setText(DateTimeUtils.formatTimeOrDate(message.sentTime));
						}
					}else{
						// With position 0, chatType 2 shows the sent time, and other chat types
						// show dueDate, parsed as epoch milliseconds.
						if(message.chatType == 2){
							if(message.timestamp != 0){
								vh.textView.setVisibility(View.VISIBLE);
								vh.textView.setText(context.getString(StringIds.bxD));
								vh.countView.setVisibility(View.VISIBLE);
								vh.countView.setText(DateTimeUtils.formatTimeOrDate(message.timestamp));
							}
						}
						else if(message.dueDate != null && message.dueDate.length() != 0){
							vh.textView.setVisibility(View.VISIBLE);
							vh.textView.setText(context.getString(StringIds.bmD));
							vh.countView.setVisibility(View.VISIBLE);
							vh.countView.setText(DateTimeUtils.formatTimeOrDate(Long.parseLong(message.dueDate)));
						}
					}

				}else if(message.state == 5){
					vh.layoutA.setOnClickListener(null);
					vh.layoutE.setVisibility(View.GONE);
					vh.layoutD.setVisibility(View.GONE);
					vh.layoutB.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
					
					vh.statusTimeView.setVisibility(View.GONE);
					vh.textView.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.kV, 0, 0);
					vh.textView.setSelected(true);

					if(message.position!=0){

						if(message.sentTime != 0){
							vh.textView.setVisibility(View.VISIBLE);
							vh.textView.setText(context.getString(StringIds.bvI)+"\n"+Utility.firstWordOf(conversation.name2));
							vh.textView.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.kX, 0, 0);
							vh.countView.setVisibility(View.VISIBLE);
							vh.countView.setText(DateTimeUtils.formatTimeOrDate(message.sentTime));
						}
					}else{
						if(message.chatType == 2){
							if(message.timestamp != 0){
								vh.textView.setVisibility(View.VISIBLE);
								vh.textView.setText(context.getString(StringIds.bxD));
								vh.countView.setVisibility(View.VISIBLE);
								vh.countView.setText(DateTimeUtils.formatTimeOrDate(message.timestamp));
							}
						}
						else if(message.dueDate != null && message.dueDate.length() != 0){
							vh.textView.setVisibility(View.VISIBLE);
							vh.textView.setText(context.getString(StringIds.bmD));
							vh.countView.setVisibility(View.VISIBLE);
							vh.countView.setText(DateTimeUtils.formatTimeOrDate(Long.parseLong(message.dueDate)));
						}
					}
				}
			}
		}

		// For state 3 outside layoutTypes 13 and 14, the status block width is fitted to the body
		// and time text.
		if (message.state == 3
				&& (message.layoutType != 14
				&& message.layoutType != 13)) {
			fitTextWidth(message, vh.layoutB, vh.bodyView,
					vh.statusTimeView);
		}

		// Two updateTextVisibility calls. The LinearLayout overload leaves rootView alone except
		// for state 3, and the TextView overload hides layoutD unless a state-3 link is present.
		updateTextVisibility(message, vh.layoutC, vh.bodyView, vh.rootView);
		setFormattedTime(vh.subtitleView, message.timestamp);
		vh.bodyView.setMaxLines(Integer.MAX_VALUE);

		updateTextVisibility(message, vh.captionView, vh.bodyView, vh.layoutD);
		// This has the final say on statusTimeView and layoutB: both show only for state 3.
		if(message.state == 3){
			vh.statusTimeView.setVisibility(View.VISIBLE);
			vh.layoutB.setVisibility(View.VISIBLE);
		}else{
			vh.statusTimeView.setVisibility(View.GONE);
			vh.layoutB.setVisibility(View.GONE);
		}

		if(message.state == 1){
			fitLayoutWidth(vh.layoutE, vh.bodyView, vh.layoutC);
		}

		// A non-empty ackMembers shows the members view, half transparent while dimmed; tapping it
		// goes to ItemFirstActionListener with this message.
		if(message.ackMembers!=null){
			if(!message.ackMembers.equals("")){
				vh.ackMembersView.setVisibility(View.VISIBLE);
				if(dimmed)
					vh.ackMembersView.setAlpha(0.50f);
				else
					vh.ackMembersView.setAlpha(1.0f);
				vh.ackMembersView.setOnClickListener(new ItemFirstActionListener(ChatMessageAdapter2.this, message));
			}else{
				vh.ackMembersView.setVisibility(View.GONE);
			}
		}else{
			vh.ackMembersView.setVisibility(View.GONE);
		}
	}

	void resendMessage(ChatMessage message){
		// Hands the message's effect string to animationHelper.onValue; nothing is sent over the
		// network here.
		animationHelper.onValue(message.effect);
	}


    /**
     * Compact-row variant keyed on messageState, isDelivered, and readCount against memberCount.
     * Hidden messages collapse the container and return.
     */
    private void bindLeftView(ChatCompactViewHolder holder, ChatMessage message, int position) {
        // Any download tied to the previous message on contentLayout is cancelled before the view
        // is reused.
        cancelDownload(holder.contentLayout);
        if (message.hidden) {
            holder.container.setVisibility(View.GONE);
            return;
        }
        Colleague colleague;
        if (message.senderId != null) {
            ColleagueCache.getInstance();
            colleague = ColleagueCache.getColleague(message.senderId);
        } else {
            colleague = null;
        }
        updateTextVisibility(message, holder.senderName, holder.messageText, holder.container);
        setFormattedTime(holder.timeText, message.timestamp);

        holder.container.setVisibility(View.VISIBLE);
        holder.container.setTag(message);
        bindSelectableGroup(message, (ViewGroup) holder.container, holder.selectionView);
        loadImage(message, holder.profileImage, colleague);
        holder.contentLayout.setAlpha(1);
        // messageState 0 hides all status controls in the else branch below.
        if (message.messageState != 0) {
            holder.statusLayout.setVisibility(View.VISIBLE);
            holder.deliveredTime.setVisibility(View.GONE);
            holder.statusContainer.setVisibility(View.VISIBLE);
            holder.statusContainer.setTag(message.messageId);
            // Status details are shown only for messages from other users
            if (message.senderId != null && !message.senderId.equals(Engage.currentUserId)) {
                // messageState 3 starts or resumes the countdown on countdownText and hides the
                // other controls.
                if (message.messageState == 3) {
                    holder.progressView.setVisibility(View.GONE);
                    startCountdown(holder.countdownText, message, holder.container, position);
                    holder.countdownText.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.ic_timer, 0, 0);
                    holder.countdownText.setVisibility(View.VISIBLE);
                    holder.countdownLabel.setText(context.getString(StringIds.timer_label));
                    holder.countdownLabel.setVisibility(View.VISIBLE);
                    updateTextVisibility(message, holder.statusLayout, holder.messageText, holder.countdownLabel);
                    holder.countdownText.setSelected(false);
                    holder.actionLayout.setVisibility(View.GONE);
                    holder.commandLayout.setVisibility(View.GONE);
                    holder.retryButton.setVisibility(View.GONE);
                    holder.statusContainer.setOnClickListener(null);
                    holder.statusText.setVisibility(View.GONE);


                } else if (message.messageState == 1) {

                    holder.countdownText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.countdownText.setVisibility(View.GONE);
                    holder.actionLayout.setVisibility(View.GONE);
                    // Undelivered messages get a retry button handled by ProgressClickHandler;
                    // delivered ones show read status instead.
                    if (!message.isDelivered) {
                        holder.statusContainer.setOnClickListener(null);
                        holder.progressView.setVisibility(View.GONE);
                        holder.retryButton.setVisibility(View.VISIBLE);
                        holder.retryButton.setTag(message);
                        holder.statusText.setVisibility(View.GONE);
                        holder.retryButton.setOnClickListener(new ProgressClickHandler(this, holder));
                    } else {
                        holder.statusText.setVisibility(View.VISIBLE);
                        holder.countdownText.setVisibility(View.GONE);
                        holder.retryButton.setVisibility(View.GONE);
                        holder.progressView.setVisibility(View.GONE);

                        if (conversation.isGroup) {
                            holder.statusContainer.setOnClickListener(clickListener);
                            holder.statusText.setVisibility(View.VISIBLE);
                            holder.deliveredTime.setVisibility(View.GONE);
                            // Group read counts: readCount equal to memberCount shows the
                            // read-by-all text. 3 of 7 shows the read-by label, a line break and
                            // "3/7". A negative count only makes the view visible.
                            if (message.readCount == conversation.memberCount)
                                holder.statusText.setText(context.getString(StringIds.read_by_all));
                            else if (message.readCount >= 0)
                                holder.statusText.setText(context.getString(StringIds.read_by)
                                        + "\n" + message.readCount + "/" + conversation.memberCount);
                            else {
                                holder.statusText.setVisibility(View.VISIBLE);
                            }

                        } else {
                            holder.statusContainer.setOnClickListener(null);
                            // One-to-one: the delivered label and time appear only when sentTime
                            // is non-zero.
                            if (message.sentTime != 0) {
                                holder.statusText.setText(context.getString(StringIds.delivered));
                                holder.deliveredTime.setVisibility(View.VISIBLE);
                                holder.deliveredTime.setText(DateTimeUtils.formatTimeOrDate(message.sentTime));
                            }
                        }
                    }
                    holder.commandLayout.setVisibility(View.VISIBLE);
                    // The larger of message and sender-name widths is compared with
                    // commandLayout's measured width. Name 90, message 160, command 140 gives 160,
                    // above 140, so commandLayout matches the parent; otherwise it wraps.
                    holder.messageText.measure(0, 0);
                    holder.senderName.measure(0, 0);
                    holder.commandLayout.measure(0, 0);
                    ViewGroup.MarginLayoutParams paramschat = (ViewGroup.MarginLayoutParams) holder.messageText.getLayoutParams();
                    ViewGroup.MarginLayoutParams paramscmdLayout = (ViewGroup.MarginLayoutParams) holder.messageText.getLayoutParams();
                    ViewGroup.MarginLayoutParams paramssendername = (ViewGroup.MarginLayoutParams) holder.senderName.getLayoutParams();
                    float msgWidth = holder.messageText.getMeasuredWidth() + paramschat.leftMargin + paramschat.rightMargin;
                    float attachWidth = holder.commandLayout.getMeasuredWidth() + paramscmdLayout.leftMargin + paramscmdLayout.rightMargin;
                    float name = holder.senderName.getMeasuredWidth() + paramssendername.leftMargin + paramssendername.rightMargin;
                    float maxDate = name < msgWidth ? msgWidth : name;
                    if (maxDate > attachWidth) {
                        holder.commandLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    } else {
                        holder.commandLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                } else {
                    holder.statusLayout.setVisibility(View.GONE);
                }

            }
        } else {
            holder.progressView.setVisibility(View.GONE);
            holder.commandLayout.setVisibility(View.GONE);
            holder.statusLayout.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.GONE);
            holder.statusContainer.setVisibility(View.GONE);
            holder.countdownText.setVisibility(View.GONE);
            holder.actionLayout.setVisibility(View.GONE);
            holder.retryButton.setVisibility(View.GONE);

        }

        holder.container.setTag(message);
        holder.messageText.setMaxLines(Integer.MAX_VALUE);

        // countdownLabel is shown, then hidden again for messageState 1.
        holder.countdownLabel.setVisibility(View.VISIBLE);

        if (message.messageState == 3) {
            holder.countdownLabel.setVisibility(View.VISIBLE);
        } else if (message.messageState == 1)
            holder.countdownLabel.setVisibility(View.GONE);

        new StringBuilder("processLeftMessageView: ").append(message.layoutType);
        // A non-empty secondaryAction shows the second action button, tagged with that value, at
        // half opacity while dimmed.
        if (message.secondaryAction != null) {
            if (!message.secondaryAction.equals("")) {
                holder.secondActionButton.setVisibility(View.VISIBLE);
                if(dimmed){
                    holder.secondActionButton.setAlpha(0.5f);
                }
                else {
                    holder.secondActionButton.setAlpha(1.0f);
                }
                holder.secondActionButton.setTag(message.secondaryAction);
                holder.secondActionButton.setOnClickListener(new ItemSecondActionListener(this,message));
            }
            else {
                holder.secondActionButton.setVisibility(View.GONE);
            }
        }
        else {
            holder.secondActionButton.setVisibility(View.GONE);
        }
        // The bubble gets the message tag and the shared click, long-click and touch handlers.
        attachListeners(holder.bubbleView, message);
    }

    final void requestDownload(ChatMessage message) {
        // Passes secondaryAction to animationHelper.onValue; no download request is built here.
        animationHelper.onValue(message.secondaryAction);
    }

    /**
     * File row: status block, sender, time, read status and a file-type icon, then overlay and
     * progress chosen by downloadState. Hidden messages collapse and return.
     */
    private void bindFileView(FeedItemHolder holder, ChatMessage message, int position) {
        cancelDownload(holder.contentLayout);
        if (message.hidden) {
            holder.container.setVisibility(View.GONE);
            return;
        }
        holder.container.setVisibility(View.VISIBLE);
        bindSelectableGroup(message, (ViewGroup) holder.container, holder.selectionView);
        // bindMessageViews fills the countdown or cancel controls for messages from others, based
        // on messageType.
        bindMessageViews(message, position, holder.bubbleLayout, holder.headerLayout, holder.titleText, holder.subtitleText, holder.container, holder.messageText, holder.footerLayout, holder.replyLayout, holder.forwardedLabel, holder.editedLabel, holder.contentLayout);
        Colleague colleague = null;
        if (message.senderId != null) {
            ColleagueCache.getInstance();
            colleague = ColleagueCache.getColleague(message.senderId);
        }
        loadImage(message, holder.profileImage, colleague);
        setFormattedTime(holder.timeText, message.timestamp);
        bindSenderName(holder.senderName, message);
        updateTextVisibility(message, holder.statusLayout, holder.messageText, holder.container);
        bindMessageText(message, holder.messageText);
        // The read icon and read time appear only once the message has been read.
        bindReadStatus(message, holder.readStatusIcon, holder.readStatusText);
        // Only state 3 reshapes the layout through updateDocumentLayout.
        if (message.messageState == 3) {
            updateDocumentLayout(message, holder.subtitleText, holder.messageText, holder.fileNameText, holder.bubbleLayout);
        }
        holder.container.setTag(message);
        bindTextAt(holder.messageText, holder.bubbleLayout, position);
        bindLongActions(holder.messageText);
        holder.bubbleLayout.setVisibility(View.VISIBLE);
        // The file type icon is loaded once and kept on the attachment
        Drawable drawable = message.attachment.iconDrawable;
        if (drawable != null) {
            holder.fileIcon.setImageDrawable(drawable);
        } else {
            cachedImageView = new SoftReference<>(holder.fileIcon);
            // The icon resource is chosen by MediaFileUtils.getFileIconResource from the file name
            // and stored on the attachment, so later binds skip the lookup.
            message.attachment.iconDrawable = activity.getResources().getDrawable(MediaFileUtils.getFileIconResource(message.attachment.fileName));
            holder.fileIcon.setImageDrawable(message.attachment.iconDrawable);
        }
        // downloadState -1 hides overlay and progress. State 1 shows progress tagged with mode and
        // makes the overlay tappable. Any other value hides both.
        if (message.attachment.downloadState == -1) {
            holder.downloadOverlay.setVisibility(View.GONE);
            holder.downloadProgress.setVisibility(View.GONE);
            attachListeners(holder.fileIcon, message);
            attachListeners(holder.fileNameText, message);
            return;
        }
        if (message.attachment.downloadState == 1) {
            holder.downloadOverlay.setVisibility(View.VISIBLE);
            holder.downloadOverlay.setVisibility(View.VISIBLE);
            holder.statusLayout.setVisibility(View.VISIBLE);
            // The progress view is tagged with message.mode, the value that onResult and onUpdate
            // store, before updateDownloadView receives it.
            holder.downloadProgress.setTag(message.mode);
            TransactionQManager.getInstance();
            TransactionQManager.updateDownloadView(message, message.sender, holder.downloadProgress);
            holder.downloadProgress.setVisibility(View.VISIBLE);
            attachListeners(holder.fileIcon, message);
            attachListeners(holder.fileNameText, message);
            bindImageView(message, holder.downloadOverlay);
            return;
        }
        holder.downloadOverlay.setVisibility(View.GONE);
        holder.downloadProgress.setVisibility(View.GONE);
        holder.statusLayout.setVisibility(View.VISIBLE);
        attachListeners(holder.fileIcon, message);
        attachListeners(holder.fileNameText, message);
    }


    /**
     * Audio row: status block, sender and text, then either an automatic download or the play
     * controls, then progress chosen by downloadState.
     */
    private void bindRightView(AudioViewHolder holder, ChatMessage message, int position) {
        // Cancels any transfer tied to the card's previous message before the card is reused.
        cancelDownload(holder.cardView);

        if (message.hidden) {
            holder.container.setVisibility(View.GONE);

        } else {
            holder.container.setVisibility(View.VISIBLE);
            Colleague colleague = null;

            bindSelectableGroup(message, (ViewGroup) holder.container, holder.selectCheckBox);

            bindMessageViews(message, position, holder.bubbleLayout, holder.headerLayout, holder.titleText, holder.subtitleText, holder.container, holder.messageText, holder.footerContainer, holder.replyLayout, holder.forwardedLabel, holder.editedLabel, holder.cardView);

            if (message.senderId != null) {
                ColleagueCache.getInstance();
                colleague = ColleagueCache.getColleague(message.senderId);
            }

            loadImage(message, holder.thumbView, colleague);

            bindSenderName(holder.senderName, message);
            setFormattedTime(holder.timeText, message.timestamp);
            updateDocumentLayout(message, holder.subtitleText, holder.messageText, holder.captionText, holder.bubbleLayout);
            updateTextVisibility(message, holder.statusLayout, holder.messageText, holder.container);
            bindMessageText(message, holder.messageText);

            holder.container.setTag(message);

            bindTextAt(holder.messageText, holder.bubbleLayout, position);
            bindLongActions(holder.messageText);
            holder.bubbleLayout.setVisibility(View.VISIBLE);

            // messageState 3 gives the seek and play layouts 215 dp and other states 180 dp; the
            // bubble matches the parent either way.
            if (message.messageState == 3) {
                holder.seekLayout.getLayoutParams().width = UiUtils.dpToPixels(context, 215);
                holder.playLayout.getLayoutParams().width = UiUtils.dpToPixels(context, 215);
                holder.bubbleLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                holder.seekLayout.getLayoutParams().width = UiUtils.dpToPixels(context, 180);
                holder.playLayout.getLayoutParams().width = UiUtils.dpToPixels(context, 180);
                holder.bubbleLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            // Download automatically when allowed and the file is not stored locally yet
            if ((message.downloadType == 2 || message.downloadType == 3) && Utility.isNetworkConnected2(context)
                    && (message.attachment.downloadState < 0 || message.attachment.downloadState == 3)
                    && !message.attachment.downloadQueued
                    && (message.attachment.localPath == null || message.attachment.localPath.isEmpty())
                    ) {
                // Without storage permission nothing is queued, but the play layout is still
                // shown.
                if (PermissionUtils.hasStoragePermission(context)) {

                    // An automatic download passes no image reference.
                    TypedRequest req = createRequest(message, null, true);
                    TransactionQManager.getInstance().addDownloadAttachment(req, this.conversation);
                }
                holder.playLayout.setVisibility(View.VISIBLE);
                holder.seekLayout.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
            } else {
                // Play controls need a local path. progress 1 shows the pause icon and the seek
                // layout via bindAudioControls. progress 2 leaves the views as they are. Any other
                // value shows the play icon.
                if((message.attachment.localPath!=null && !message.attachment.localPath.isEmpty())){
                    holder.playButton.setVisibility(View.VISIBLE);
                    if(message.progress == 1){
                        holder.seekLayout.setVisibility(View.GONE);
                        holder.playButton.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.ic_pause, 0, 0);
                        if (PermissionUtils.hasStoragePermission(context)) {
                            // playAudio runs only when no player exists, which is the state right
                            // after clearPlaybackViews.
                            if (mediaPlayer == null)
                                playAudio(holder.waveForm, holder.avatarView, holder.pauseIcon, message, message.layoutType, holder);
                            bindAudioControls(holder.seekLayout, holder.playLayout, holder.playButton, message, message.layoutType, holder);
                        }
                        else {
                            // Without permission, context is cast to BaseActivity to ask for it.
                            PermissionUtils.requestStoragePermission((BaseActivity)context);
                        }


                        // Records the adapter position of the playing row.
                        lastPosition = position;
                    }else if(message.progress != 2){
                        holder.playButton.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.ic_play, 0, 0);
                        holder.playLayout.setVisibility(View.VISIBLE);
                        holder.seekLayout.setVisibility(View.GONE);
                    }
                }
            }
            // downloadState -1 hides overlay and progress. State 1 shows progress tagged with mode
            // and a tappable overlay. Other values hide both and show the status layout.
            if (message.attachment.downloadState == -1) {
                holder.downloadOverlay.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.INVISIBLE);

            } else if (message.attachment.downloadState == 1) {
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadProgress.setTag(message.mode);
                TransactionQManager.getInstance();
                TransactionQManager.updateDownloadView(message, message.sender, holder.downloadProgress);
                bindImageView(message, holder.downloadOverlay);

            } else {
                holder.downloadOverlay.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.INVISIBLE);
                holder.statusLayout.setVisibility(View.VISIBLE);
            }

            // seekLayout and playLayout both carry the message and the shared attachment
            // listeners.
            holder.seekLayout.setTag(message);
            attachListeners(holder.playLayout, message);
            attachListeners(holder.seekLayout, message);
        }
    }

    /**
     * Mixed media row. Local uploads show a thumbnail; other media follow the same download and
     * playback rules as bindRightView, with an image view as the play icon.
     */
    private void bindMixedView(MediaItemViewHolder holder, ChatMessage message, int position) {
        cancelDownload(holder.contentLayout);
        holder.container.setVisibility(View.VISIBLE);
        holder.container.setTag(message);
        bindSelectableGroup(message, (ViewGroup) holder.container, holder.checkBox);
        Colleague ownColleague = null;
        if (message.senderId != null) {
            ownColleague = Engage.ownColleague;
        }

        // The link layout and content visibility follow the state-3 rule of updateTextVisibility.
        updateTextVisibility(message, holder.linkLayout, holder.linkText, holder.contentLayout);

        // bindCardLayout fills the status block from kind, count and flags2.
        bindCardLayout(message, holder.bubbleLayout, holder.titleView, holder.headerLayout, holder.subtitleView, holder.messageText, holder.captionView);
        updateTextVisibility(message, holder.subtitleView, holder.messageText, holder.captionView);
        updateTextVisibility(message, holder.statusLayout, holder.messageText, holder.container);

        setFormattedTime(holder.timeText, message.timestamp);

        holder.bubbleLayout.setVisibility(View.VISIBLE);
        if (message.messageState == 3) {
            holder.seekLayout.getLayoutParams().width = UiUtils.dpToPixels(context, 215);
            holder.playLayout.getLayoutParams().width = UiUtils.dpToPixels(context, 215);
            holder.bubbleLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            holder.seekLayout.getLayoutParams().width = UiUtils.dpToPixels(context, 180);
            holder.playLayout.getLayoutParams().width = UiUtils.dpToPixels(context, 180);
            holder.bubbleLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // pageIndex above 0 and not 2 is the local-file branch: play controls are hidden, and the
        // thumbnail is shown once the attachment icon is loaded.
        if (message.attachment.pageIndex > 0 && message.attachment.pageIndex != 2) {


            bindMessageText(message, holder.messageText);
            holder.playLayout.setTag(message);
            holder.playLayout.setVisibility(View.VISIBLE);
            holder.thumbView.setVisibility(View.GONE);
            holder.playIconView.setVisibility(View.GONE);
            holder.seekLayout.setVisibility(View.GONE);
            holder.playLayout.setOnClickListener(null);
            // The preview URL is kept in currentUrl.
            currentUrl = message.attachment.previewUrl;
            int type = message.attachment.pageIndex;
            // pageIndex 3, 1000 or 4 with downloadType 1 shows the status layout and tags the link
            // layout with the message.
            if ((type == 3 || type == 1000 || type == 4) && message.downloadType == 1) {
                holder.downloadProgress.setVisibility(View.GONE);
                message.downloadType = 1;
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.linkLayout.setTag(message);
            } else {
                holder.thumbView.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.GONE);
            }
            bindThumbnail(holder.thumbView, holder.playLayout, message);

        } else {
            bindMessageText(message, holder.messageText);
            bindTextAt(holder.messageText, holder.bubbleLayout, position);
            bindLongActions(holder.messageText);
            // Download automatically when allowed and the file is not stored locally yet
            if ((message.downloadType == 2 || message.downloadType == 3) && Utility.isNetworkConnected2(context)
                    && (message.attachment.downloadState < 0 || message.attachment.downloadState == 3)
                    && !message.attachment.downloadQueued
                    && (message.attachment.localPath == null || message.attachment.localPath.isEmpty())
                    ) {
                // Same automatic download rule as bindRightView: downloadType 2 or 3, connected,
                // state below 0 or equal to 3, not already queued and no local path. Storage
                // permission is needed to queue.
                if (PermissionUtils.hasStoragePermission(context)) {

                    TypedRequest req = createRequest(message, null, true);
                    TransactionQManager.getInstance().addDownloadAttachment(req, this.conversation);
                }
                holder.playLayout.setVisibility(View.VISIBLE);
                holder.seekLayout.setVisibility(View.GONE);
                holder.playIconView.setVisibility(View.GONE);
            } else {

                if((message.attachment.localPath!=null && !message.attachment.localPath.isEmpty())){
                    holder.playIconView.setVisibility(View.VISIBLE);
                    // progress 1 shows the pause icon and seek controls, progress 2 keeps the
                    // views, and other values show the play icon.
                    if(message.progress == 1){
                        holder.seekLayout.setVisibility(View.GONE);
                        holder.playIconView.setImageResource(ViewIds.ic_pause);

                        if (PermissionUtils.hasStoragePermission(context)) {
                            if (mediaPlayer == null)
                                playAudio(holder.waveFormView, holder.mediaImageView, holder.playIconView, message, message.layoutType, holder);
                            bindAudioControls(holder.seekLayout, holder.playLayout, holder.playIconView, message, message.layoutType, holder);
                        }
                        else {
                            PermissionUtils.requestStoragePermission((BaseActivity)context);
                        }

                        lastPosition = position;
                    }else if(message.progress != 2) {
                        holder.playIconView.setImageResource(ViewIds.ic_play);
                        holder.playLayout.setVisibility(View.VISIBLE);
                        holder.seekLayout.setVisibility(View.GONE);
                    }

                }
            }

            // downloadState -1 hides thumbnail and progress. State 1 shows progress with a
            // tappable thumbnail. Others hide both.
            if (message.attachment.downloadState == -1) {
                holder.thumbView.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.GONE);

            } else if (message.attachment.downloadState == 1) {
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadProgress.setTag(message.mode);
                TransactionQManager.getInstance();
                TransactionQManager.updateDownloadView(message, message.sender, holder.downloadProgress);
                bindImageView(message, holder.thumbView);
            } else {
                holder.thumbView.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.GONE);
                holder.statusLayout.setVisibility(View.VISIBLE);
            }

            holder.seekLayout.setTag(message);
            attachListeners(holder.playLayout, message);
            attachListeners(holder.seekLayout, message);
        }
        // The sent indicator shows only for messageState 1.
        if(message.messageState == 1) {
            holder.sentIndicator.setVisibility(View.VISIBLE);
        }
        else {
            holder.sentIndicator.setVisibility(View.GONE);
        }
    }
	/**
	 * Stream format set by bindVideoItem when it starts inline playback.
	 */
	VideoFormat streamType;
	View anchorView;
	TextView anchorTextView;

	/**
	 * Grid document row: status block, file name and size, then icon and progress. Remote items
	 * show a file-type label icon and progress chosen by maxPage. Local uploads show upload
	 * progress until pageIndex is 3, 1000 or 4 with flags2 1.
	 */
	private void bindMediaItem(GridItemViewHolder holder, ChatMessage message,
                               int position) {
		applyCardRadius(holder.cardView);
		holder.rootView.setVisibility(View.VISIBLE);
        bindSelectableGroup(message, (ViewGroup) holder.rootView, holder.checkBox);
		holder.rootView.setTag(message);

		if (message.replyText != null) {
			Contact replyUser = Engage.pendingIntentData;
		}

		bindStatusIcon(message, holder.imageView, holder.layoutC, holder.cardView);
		bindCardLayout(message, holder.layoutE, holder.durationView, holder.layoutA, holder.detailView, holder.titleView, holder.imageView2);

		// viewType 3 fits the status card width to the text, the label and layoutF.
		if(message.viewType == 3) {
			fitCardWidth(message,holder.layoutE,holder.titleView,holder.detailView,holder.layoutF);
		}
		holder.layoutE.setVisibility(View.VISIBLE);

		updateTextVisibility(message,holder.detailView,holder.titleView,holder.dividerView);
		updateTextVisibility(message,holder.layoutB, holder.titleView, holder.rootView);

		setFormattedTime(holder.subtitleView, message.timestamp);
        // Shows the file label and the size in brackets; the size view hides when no size is
        // known.
        bindFileName(message, holder.textView, holder.textView2);

		// pageIndex below 1 or equal to 2 is the remote branch.
		if (message.attachment == null || message.attachment.pageIndex < 1
				|| message.attachment.pageIndex == 2) {
			bindLabel(message, holder.titleView);
			bindTextAt(holder.titleView,holder.layoutE,position);
            bindLongActions(holder.titleView);

			Drawable drawableObject = message.attachment.icon;
			if (drawableObject != null) {
				holder.customImageView.setImageDrawable(drawableObject);
			} else {
				cachedImageView = new SoftReference<CustomImageView>(holder.customImageView);
				// The label icon is picked from the file name and cached on attachment.icon.
				message.attachment.icon = activity.getResources().getDrawable(MediaFileUtils.getFileTypeLabelRes(message.attachment.fileName));
				holder.customImageView.setImageDrawable(message.attachment.icon);
			}

			// maxPage -1 hides thumbnail and progress. maxPage 1 shows download progress tagged
			// with mode. Any other value hides progress but shows layoutB.
			if (message.attachment.maxPage == -1) {
				holder.thumbView.setVisibility(View.GONE);
				holder.layoutD.setVisibility(View.GONE);
				attachListeners(holder.customImageView, message);
				attachListeners(holder.layoutF, message);

			} else {
				if (message.attachment.maxPage == 1) {

					holder.layoutB.setVisibility(View.VISIBLE);
					holder.layoutD.setTag(Integer.valueOf(message.mode));
					TransactionQManager.getInstance().updateDownloadView(
							message, message.sender, holder.layoutD);
					holder.layoutD.setVisibility(View.VISIBLE);

					attachListeners(holder.customImageView, message);
					attachListeners(holder.layoutF, message);
					bindImageView(message, holder.thumbView);
				} else {
					holder.thumbView.setVisibility(View.GONE);
					holder.layoutD.setVisibility(View.GONE);
					holder.layoutB.setVisibility(View.VISIBLE);
					attachListeners(holder.customImageView, message);
					attachListeners(holder.layoutF, message);

				}

			}

		} else {
			Drawable drawableObject = message.attachment.icon;
			bindLabel(message, holder.titleView);
			holder.customImageView.setTag(message);
			if (drawableObject != null) {
				holder.customImageView.setImageDrawable(drawableObject);
				holder.thumbView.setVisibility(View.INVISIBLE);
			}
			this.currentUrl = message.attachment.description;

			int status = message.attachment.pageIndex;
			// As in the type 9 branch, && binds tighter than ||: upload progress shows unless
			// pageIndex is 3, 1000 or 4 and flags2 is 1.
			if (status != 3 && status != 1000 && status != 4
					|| message.flags2 != 1) {
				holder.thumbView.setVisibility(View.VISIBLE);
				holder.layoutD.setTag(Integer.valueOf(message.mode));
				TransactionQManager.getInstance().updateUploadView(
						message, message.sender, holder.layoutD);
				holder.layoutD.setVisibility(View.VISIBLE);
			} else {
				holder.thumbView.setVisibility(View.INVISIBLE);
				holder.layoutD.setVisibility(View.GONE);

				message.flags2 = 1;

				holder.layoutB.setVisibility(View.VISIBLE);
				holder.imageView.setVisibility(View.VISIBLE);
				holder.imageView.setTag(message);
				holder.imageView.setOnClickListener(clickListener);
			}
			// thumbView opens through AdapterRootClickListener; the icon gets selection listeners
			// only in selection or action mode.
			bindImageClicks(holder.thumbView, holder.customImageView, message);
		}

		// layoutG shows only for viewType 1.
		if(message.viewType == 1) {
			holder.layoutG.setVisibility(View.VISIBLE);
		} else {
			holder.layoutG.setVisibility(View.GONE);
		}

	}

	/**
	 * Video row. Local uploads show a rotated, center-cropped frame from attachment.description.
	 * Remote videos show a processing view until attachment.timeZone holds the stream URI, request
	 * that URI once, and start inline playback depending on autoPlayEnabled or progress.
	 */
	private void bindVideoItem(VideoItemViewHolder holder, ChatMessage message,
                               int position) {
		applyCardRadius(holder.cardView);
		holder.rootView.setTag(message);
        bindSelectableGroup(message, (ViewGroup) holder.rootView, holder.checkBox);
		// Binding selection on the player view as well makes taps on the video surface follow
		// selection mode like the rest of the row.
		bindSelectableGroup(message, holder.playerView, holder.checkBox);

			if(message.replyText != null) {
				Contact replyUser = Engage.pendingIntentData;

			}
		bindStatusIcon(message, holder.imageView, holder.layoutC, holder.cardView);
		bindCardLayout(message, holder.layoutD, holder.timeView, holder.layoutA, holder.detailView, holder.titleView, holder.imageView2);
			holder.layoutD.setVisibility(View.VISIBLE);

		updateTextVisibility(message,holder.detailView,holder.titleView,holder.dividerView);
		updateTextVisibility(message,holder.layoutB, holder.titleView, holder.rootView);
		setFormattedTime(holder.subtitleView, message.timestamp);

		if (message.attachment.pageIndex > 0
				&& message.attachment.pageIndex != 2) {
			holder.videoUri = null;
			bindLabel(message, holder.titleView);
			holder.thumbnailLayout.setVisibility(View.VISIBLE);
			holder.processingView.setVisibility(View.GONE);
			holder.processingText.setVisibility(View.GONE);
			holder.customImageView.setTag(message);

			Drawable d1 = message.attachment.icon;

			// The rotation-corrected bitmap is center-cropped to an av_scaled_min_height square
			// and becomes attachment.icon; with no bitmap, the previous icon is kept.
			ArrayList localBitmap = MediaFileUtils
					.loadImageWithRotation(message.attachment.description);
			if (localBitmap.size() > 0) {
				BitmapDrawable bd = new BitmapDrawable(context.getResources(),
						(Bitmap) localBitmap.get(0));

				Bitmap b = MediaFileUtils.centerCropBitmap(bd.getBitmap(),
						(int) context.getResources().getDimension(R.dimen.av_scaled_min_height),
						(int) context.getResources().getDimension(R.dimen.av_scaled_min_height));

				d1 = new BitmapDrawable(context.getResources(), b);
			}
			message.attachment.icon = d1;

			if (d1 != null) {
				holder.customImageView.setImageDrawable(d1);
				holder.customImageView.setVisibility(View.VISIBLE);
			}
			this.currentUrl = message.attachment.description;

			int status = message.attachment.pageIndex;
			// Only pageIndex 3, 1000 or 4 with flags2 1 makes imageView tappable through
			// clickListener.
			if ((status == 3 || status == 1000 || status == 4)
					&& message.flags2 == 1) {
				message.flags2 = 1;
				holder.layoutB.setVisibility(View.VISIBLE);
				holder.imageView.setVisibility(View.VISIBLE);
				holder.imageView.setTag(message);
				holder.imageView.setOnClickListener(clickListener);
			}
		} else {
			cachedImageView = new SoftReference<CustomImageView>(
					holder.customImageView);
			bindLabel(message, holder.titleView);
			bindTextAt(holder.titleView,holder.layoutD,position);
            bindLongActions(holder.titleView);

			// A known stream URI, or isVideoProcessing false, shows the thumbnail. Otherwise the
			// processing views show and the holder forgets any URI.
			if (message.attachment.timeZone != null && message.attachment.timeZone.length() != 0
					|| !message.isVideoProcessing) {
				holder.processingView.setVisibility(View.GONE);
				holder.thumbnailLayout.setVisibility(View.VISIBLE);
				holder.processingText.setVisibility(View.GONE);
			} else {
				holder.videoUri = null;
				holder.processingView.setVisibility(View.VISIBLE);
				holder.thumbnailLayout.setVisibility(View.GONE);
				holder.processingText.setVisibility(View.VISIBLE);
			}

			String previewUrl = message.attachment.summary;
			String itemId = message.attachment.itemId;
			Drawable d = message.attachment.icon;
			if (d == null) {
				d = this.activity.getResources().getDrawable(R.drawable.video_thumbnail_placeholder);
			}

			// request the streaming url once per item while it is still missing
			if (Utility.indexOf(((MAComposeScreen) this.activity).pendingMessageIds, itemId) == -1
					&& (message.attachment.timeZone == null || message.attachment.timeZone.length() == 0)) {
				((MAComposeScreen) this.activity).pendingMessageIds.add(itemId);
				// The host's pendingMessageIds records which itemIds already have a request, so
				// later binds skip them; the constructor clears that list.
				RequestUtility.requestStreamingUrl(this.callback2, message);
			}

			// Both the icon and the placeholder must be BitmapDrawable instances, or these casts
			// throw.
			Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
			Bitmap placeholderBitmap = ((BitmapDrawable) this.activity.getResources()
					.getDrawable(R.drawable.video_thumbnail_placeholder)).getBitmap();
			// While the icon still holds the placeholder's bitmap and a preview URL exists, the
			// preview is fetched into the view with spaces encoded as %20. A malformed URL falls
			// back to placeholderDrawable.
			if (previewUrl != null && previewUrl.length() != 0 && bitmap != null && placeholderBitmap != null
					&& (bitmap.equals(placeholderBitmap) || bitmap == placeholderBitmap)) {
				holder.customImageView.setTag(message);
				ImageInfo2 imageInfo = new ImageInfo2(message.attachment.itemId);
				String url = previewUrl != null ? previewUrl.replaceAll(" ", "%20") : previewUrl;
				try {
					holder.customImageView.setImageURL(new URL(url), url, true, placeholderDrawable,
							cachedListener.get(), imageInfo, cachedImageView.get(), true, "");
					holder.customImageView.setVisibility(View.VISIBLE);
				} catch (Exception ex) {
					holder.customImageView.setImageDrawable(placeholderDrawable);
					holder.customImageView.setVisibility(View.VISIBLE);
				}
			} else if (d != null) {
				holder.customImageView.setImageDrawable(d);
				holder.customImageView.setVisibility(View.VISIBLE);
			}

			// With autoPlayEnabled, rows at progress 0 play once their stream URI is known;
			// without it, only rows at progress 1 play. Every other case hides the player and
			// shows the thumbnail.
			if (autoPlayEnabled) {
				if (message.progress == 0) {
					if (message.attachment.timeZone != null && message.attachment.timeZone.length() != 0) {
						this.lastPosition2 = position;
						// clearPlaybackViews(false) stops any audio and resets the playing audio
						// message before the video starts.
						clearPlaybackViews(false);
						Uri uri = Uri.parse(message.attachment.timeZone);
						streamType = VideoFormat.M3U8;
						holder.videoUri = uri;
						holder.item = message;
						holder.playerView.setVisibility(View.VISIBLE);
						holder.thumbnailLayout.setVisibility(View.GONE);
						showPlayerView(holder.playerView, message);
					} else {
						holder.videoUri = null;
						holder.playerView.setVisibility(View.GONE);
						holder.playerView.getVideoSurfaceView().setVisibility(View.GONE);
						holder.customImageView.setVisibility(View.VISIBLE);
						holder.thumbnailLayout.setVisibility(View.VISIBLE);
					}
				} else {
					holder.videoUri = null;
					holder.playerView.setVisibility(View.GONE);
					holder.playerView.getVideoSurfaceView().setVisibility(View.GONE);
					holder.customImageView.setVisibility(View.VISIBLE);
					holder.thumbnailLayout.setVisibility(View.VISIBLE);
				}
			} else if (message.progress == 1) {
				if (message.attachment.timeZone != null && message.attachment.timeZone.length() != 0) {
					message.progress = 1;
					this.lastPosition2 = position;
					clearPlaybackViews(false);
					Uri uri = Uri.parse(message.attachment.timeZone);
					streamType = VideoFormat.M3U8;
					holder.videoUri = uri;
					holder.item = message;
					holder.playerView.setVisibility(View.VISIBLE);
					holder.thumbnailLayout.setVisibility(View.GONE);
					showPlayerView(holder.playerView, message);
				} else {
					holder.playerView.setVisibility(View.GONE);
					holder.playerView.getVideoSurfaceView().setVisibility(View.GONE);
					holder.customImageView.setVisibility(View.VISIBLE);
					holder.thumbnailLayout.setVisibility(View.VISIBLE);
				}
			} else {
				holder.videoUri = null;
				holder.playerView.setVisibility(View.GONE);
				holder.playerView.getVideoSurfaceView().setVisibility(View.GONE);
				holder.customImageView.setVisibility(View.VISIBLE);
				holder.thumbnailLayout.setVisibility(View.VISIBLE);
			}
			// The thumbnail gets the shared tag and attachment listeners.
			attachListeners(holder.customImageView, message);
		}
		if(message.viewType == 1) {
			holder.layoutF.setVisibility(View.VISIBLE);
		} else {
			holder.layoutF.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the player, focuses it, and tags its action button with the message so
	 * ItemActionClickHandler knows which video to act on.
	 */
	private void showPlayerView(SimpleExoPlayerView playerView, ChatMessage message) {

		playerView.setVisibility(View.VISIBLE);
		playerView.requestFocus();
		playerView.findViewById(R.id.player_action_button).setVisibility(View.VISIBLE);
		playerView.findViewById(R.id.player_action_button).setTag(message);
		playerView.getVideoSurfaceView().setVisibility(View.VISIBLE);
		playerView.findViewById(R.id.player_action_button).setOnClickListener(new ItemActionClickHandler(this));
	}

	private void openStreamingView(ChatMessage message) {
		// progress goes back to 0, so on its next bind the row shows the thumbnail unless
		// auto-play applies.
		message.progress = 0;
		Intent mIntent = new Intent(activity.getApplicationContext(),
				StreamingView.class);
		// The extras carry region as videoURL, description as url, rating as content_type,
		// timeZone as streamingUrl and summary as previewURL, plus the conversation and message
		// ids.
		mIntent.putExtra("videoURL", message.attachment.region);
		mIntent.putExtra("url", message.attachment.description);
		mIntent.putExtra("content_type",
				message.attachment.rating);
		mIntent.putExtra("file_name", message.attachment.fileName);
		mIntent.putExtra("streamingUrl", message.attachment.timeZone);
		mIntent.putExtra("convId", conversation.id); // the chat it shows in (a received message has no conversation set)
		mIntent.putExtra("messageId", message.messageId);
		mIntent.putExtra("previewURL", message.attachment.summary);

		if (mediaController != null) {
			int lastIndex = mediaController.getCurrentWindowIndex();
			// A seekable window passes the current position, clamped to at least 0. Otherwise it
			// passes -9223372036854775807, which is Long.MIN_VALUE + 1, the value ExoPlayer uses
			// for an unset time.
			mIntent.putExtra("seekTo", mediaController.isCurrentWindowSeekable()
					? Math.max(0L, mediaController.getCurrentPosition())
					: -9223372036854775807L);
			mIntent.putExtra("seekWindow", lastIndex);
			mIntent.putExtra("image", message.attachment.summary);
		}

		if (BaseActivity.activityRef != null && BaseActivity.activityRef.get() != null) {
			BaseActivity.activityRef.get().finishing = true;
		}

		// Request code 4000 routes the player's result to the host's onActivityResult.
		activity.startActivityForResult(mIntent, 4000);
	}
	
	/**
	 * ThumbnailItemViewHolder variant keyed on maxPage and fileExists instead of downloadState and
	 * isLocal. Local uploads show a rotated, cropped frame and upload progress.
	 */
	private void bindImageItem(ThumbnailItemViewHolder holder, ChatMessage message,
                               int position) {
		applyCardRadius(holder.cardView);
		holder.rootView.setVisibility(View.VISIBLE);
        bindSelectableGroup(message, (ViewGroup) holder.rootView, holder.checkBox);
		holder.layoutD.setVisibility(View.GONE);

		// The placeholder is built once and then shared.
		if (placeholderDrawable == null) {
			placeholderDrawable = new BitmapDrawable(
					context.getResources(),
					ChatDataManager.getImagePlaceholder(context));
		}

		holder.rootView.setTag(message);

		if(message.replyText != null) {
			Contact replyUser = Engage.pendingIntentData;

		}

		bindStatusIcon(message, holder.imageView, holder.layoutC, holder.cardView);
		bindCardLayout(message, holder.layoutF, holder.timeView, holder.layoutA, holder.detailView, holder.titleView, holder.imageView3);
		holder.layoutF.setVisibility(View.VISIBLE);

		updateTextVisibility(message,holder.detailView,holder.titleView,holder.dividerView);
		updateTextVisibility(message,holder.layoutB, holder.titleView, holder.rootView);
		setFormattedTime(holder.subtitleView, message.timestamp);

		if (message.attachment != null && message.attachment.pageIndex > 0
				&& message.attachment.pageIndex != 2) {
			bindLabel(message, holder.titleView);

			ArrayList localBitmap = MediaFileUtils
					.loadImageWithRotation(message.attachment.description);
			BitmapDrawable loadedDrawable;
			if (localBitmap.size() > 0) {
				BitmapDrawable bd = new BitmapDrawable(context.getResources(),
						(Bitmap) localBitmap.get(0));
				Bitmap b = MediaFileUtils.centerCropBitmap(bd.getBitmap(),
						(int) context.getResources().getDimension(R.dimen.av_scaled_min_height),
						(int) context.getResources().getDimension(R.dimen.av_scaled_min_height));
				loadedDrawable = new BitmapDrawable(context.getResources(), b);
				message.attachment.icon = loadedDrawable;
			} else {
				loadedDrawable = null;
			}

			if (loadedDrawable != null) {
				holder.customImageView.setImageDrawable(loadedDrawable);
			}
			holder.customImageView.setOnClickListener(null);

			int status = message.attachment.pageIndex;
			// && binds tighter than ||: upload progress shows unless pageIndex is 3, 1000 or 4
			// together with flags2 1.
			if (status != 3 && status != 1000 && status != 4
					|| message.flags2 != 1) {
				holder.imageView.setVisibility(View.VISIBLE);
				holder.layoutE.setVisibility(View.GONE);
				holder.layoutD.setTag(Integer.valueOf(message.mode));
				TransactionQManager.getInstance().updateUploadView(
						message, message.sender, holder.layoutD);
				holder.layoutD.setVisibility(View.VISIBLE);
			} else {
				if (message.attachment.icon != null)
					holder.customImageView
							.setImageDrawable(message.attachment.icon);

				holder.imageView.setVisibility(View.INVISIBLE);

				message.flags2 = 1;
				holder.layoutB.setVisibility(View.VISIBLE);

				holder.imageView.setVisibility(View.VISIBLE);
				holder.imageView.setTag(message);
				holder.imageView.setOnClickListener(clickListener);
				if ((message.attachment.maxPage == 4)
						&& (loadedDrawable == null))
					holder.layoutE.setVisibility(View.VISIBLE);
			}
			holder.layoutE.setVisibility(View.GONE);
			bindImageClicks(holder.imageView, holder.customImageView,
					message);
		} else {

			bindLabel(message, holder.titleView);
			bindTextAt(holder.titleView,holder.layoutF,position);
			bindLongActions(holder.titleView);
			bindLongActions(holder.titleView);

			Drawable d = message.attachment.icon;
			String thumbUrl = message.attachment.description;
			if (d != null) {
				holder.customImageView.setImageDrawable(d);
				// pageIndex 2 with maxPage -1 gets AttachmentClickHandler and may queue an
				// automatic download.
				if (message.attachment.pageIndex == 2
						&& message.attachment.maxPage == -1) {
					cachedImageView = new SoftReference<CustomImageView>(
							holder.customImageView);
					holder.customImageView.setTag(message);
					AttachmentClickHandler clickListener = new AttachmentClickHandler(
							this);
					holder.customImageView.setOnClickListener(clickListener);

					try {
						if (thumbUrl != null && thumbUrl.trim().length() != 0) {

							// Here DocumentCache is keyed by itemId, and the first bind registers
							// this attachment.
							DocumentItem docItem = (DocumentItem) DocumentCache.itemsById.get(message.attachment.itemId);
							if(docItem==null) {
								docItem = message.attachment;
								DocumentCache.itemsById.put(docItem.itemId, docItem);
							}
							// Automatic download needs storage ready and isBoxLoggedIn false. When
							// connected: maxPage below 0 or equal to 3, and not locked. When not
							// connected: maxPage below 0, file present, and not locked. Storage
							// permission is needed to queue in either case.
							if (Utility.isStorageReady(context)
									&& !Utility.isBoxLoggedIn(context)) {

								if (Utility.isNetworkConnected2(context)
										&& (docItem.maxPage < 0 || docItem.maxPage == 3)
										&& docItem.isLocked == false) {

									if (PermissionUtils.hasStoragePermission(context)) {
										TypedRequest m = createRequest(
												message, cachedImageView, true);

										TransactionQManager.getInstance()
												.addDownloadAttachment
														(m, conversation);
									}
								} else if (!Utility.isNetworkConnected2(
										context)
										&& docItem.maxPage < 0
										&& docItem.fileExists
										&& docItem.isLocked == false) {

									if (PermissionUtils.hasStoragePermission(context)) {
										TypedRequest m = createRequest(
												message, cachedImageView, true);

										TransactionQManager.getInstance()
												.addDownloadAttachment
														(m, conversation);
									}

								}
							}
						}
					}
					catch (Exception ex) {
						// Failures are logged and the placeholder is shown.
						ErrorLogger.logError(ex);
						holder.customImageView.setImageDrawable(placeholderDrawable);
					}
				}

			} else {
				cachedImageView = new SoftReference<CustomImageView>(
						holder.customImageView);
				holder.customImageView.setImageDrawable(null);
				holder.customImageView.setImageDrawable(placeholderDrawable);
				holder.customImageView.setVisibility(View.VISIBLE);
				holder.customImageView.setTag(message);
				try {
					if (thumbUrl != null && thumbUrl.trim().length() != 0) {

						DocumentItem docItem = (DocumentItem) DocumentCache.itemsById.get(message.attachment.itemId);

						if(docItem==null) {
							docItem = message.attachment;
							DocumentCache.itemsById.put(docItem.itemId, docItem);
						}

						if (Utility.isStorageReady(context)
								&& !Utility.isBoxLoggedIn(context)) {

							if (Utility.isNetworkConnected2(context)
									&& (docItem.maxPage < 0 || docItem.maxPage == 3)
									&& docItem.isLocked == false) {

								if (PermissionUtils.hasStoragePermission(context)) {
									TypedRequest m = createRequest(
											message, cachedImageView, true);

									TransactionQManager.getInstance().addDownloadAttachment
											(m, conversation);
								}
							} else if (!Utility.isNetworkConnected2(context)
									&& docItem.fileExists
									&& docItem.maxPage < 0
									&& docItem.isLocked == false) {

								if (PermissionUtils.hasStoragePermission(context)) {
									TypedRequest m = createRequest(
											message, cachedImageView, true);

									TransactionQManager.getInstance().addDownloadAttachment
											(m, conversation);
								}
							}
						}
					}
				}
				catch (Exception ex) {
					ErrorLogger.logError(ex);
					holder.customImageView.setImageDrawable(placeholderDrawable);
				}
			}

			// maxPage -1 hides progress. maxPage 1 hides it when the file exists or pageIndex is
			// 2, and otherwise shows download progress. Other values show the retry view (layoutE)
			// only for maxPage 4 with no icon.
			if (message.attachment.maxPage == -1) {
				holder.imageView.setVisibility(View.INVISIBLE);
				holder.layoutD.setVisibility(View.GONE);
				attachListeners(holder.customImageView, message);

			} else if (message.attachment.maxPage == 1) {
				holder.layoutE.setVisibility(View.GONE);
				if (message.attachment.fileExists) {
					holder.imageView.setVisibility(View.INVISIBLE);
					holder.layoutD.setVisibility(View.GONE);
					holder.layoutB.setVisibility(View.VISIBLE);
				} else if (message.attachment.pageIndex == 2) {
					holder.imageView.setVisibility(View.INVISIBLE);
					holder.layoutD.setVisibility(View.GONE);
					holder.layoutB.setVisibility(View.VISIBLE);
				} else {
					holder.imageView.setVisibility(View.VISIBLE);
					holder.layoutB.setVisibility(View.VISIBLE);
					holder.layoutD.setTag(Integer.valueOf(message.mode));
					TransactionQManager.getInstance().updateDownloadView(
							message, message.sender, holder.layoutD);
					holder.layoutD.setVisibility(View.VISIBLE);
					bindImageView(message, holder.imageView);

				}
				attachListeners(holder.customImageView, message);

			} else {
				if ((message.attachment.maxPage == 4)
						&& (message.attachment.icon == null))
					holder.layoutE.setVisibility(View.VISIBLE);
				else
					holder.layoutE.setVisibility(View.GONE);
				holder.imageView.setVisibility(View.INVISIBLE);
				holder.layoutB.setVisibility(View.VISIBLE);
				holder.imageView.setVisibility(View.VISIBLE);
				holder.customImageView.setVisibility(View.VISIBLE);
				holder.customImageView.setTag(message);

				attachListeners(holder.customImageView, message);
			}
		}
		if(message.viewType == 1) {
			holder.layoutG.setVisibility(View.VISIBLE);
		} else {
			holder.layoutG.setVisibility(View.GONE);
		}
	}
    /**
     * Placeholder built lazily by bindContentHolder from ChatDataManager's image placeholder, and
     * used by bindMediaHolder as its fallback.
     */
    Drawable defaultDrawable = null;
    /**
     * When true, a tap on a stopped video resets the other rows with resetStates and sets progress
     * 0, which bindMediaHolder then plays. When false, resetProgress runs and progress 1 is what
     * plays.
     */
    private boolean continuePlayback = false;
    protected TypingIndicatorHandler isTyping;

    /**
     * Tags the view with the message and gives it the shared click, long-click and touch handlers.
     * Calling it again on the same view replaces those listeners.
     */
    private void attachListeners(View itemView, ChatMessage dateItem) {
        itemView.setTag(dateItem);
        itemView.setOnClickListener(new ConnectionCheckClickHandler(this));
        itemView.setOnLongClickListener(new ItemDeleteLongClickHandler(this));
        itemView.setOnTouchListener(new ItemDeleteTouchHandler(this));
    }

   /**
    * Redraws the row of a message if it is on screen, and otherwise schedules a full refresh.
    */
   public final void scrollToMessage(ChatMessage msgItem) {

      boolean foundVisible = false;
      View itemView;
      int position = -1;
      RecyclerView.ViewHolder viewHolder;
      layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

      int lastVisible = layoutManager.findLastVisibleItemPosition();
      int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
      // Scans from the first completely visible position to the last visible one and matches tags
      // by reference, so a row only partly visible at the top is not scanned. A match posts
      // ItemChangedRunnable for that position.
      for (int i = firstVisible; i <= lastVisible; i++) {
         viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
         if (viewHolder != null) {
             itemView = viewHolder.itemView;
            if ((ChatMessage) itemView.getTag() == msgItem) {
               foundVisible = true;
               position = i;
            }
         }
      }
      if (position != -1) {
         final int finalPosition = position;
         recyclerView.post(new ItemChangedRunnable(this, finalPosition));
      } else {

         if (!foundVisible) {
           // Not found on screen: the whole list is refreshed on the next pass of the message
           // loop.
           scheduleRefresh();
         }

      }
   }

/**
 * Stops media in visible rows. Audio rows (15, 16) at progress 1 and any video rows (17, 18) are
 * matched, videos are set to progress 2, playback views are cleared and the row is redrawn through
 * ItemRefreshRunnable.
 */
public final void updateVisibleMedia() {

    View itemView;
    int position = -1;
    RecyclerView.ViewHolder viewHolder;
    layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

    int lastVisible = layoutManager.findLastVisibleItemPosition();
    // Unlike scrollToMessage, this scan starts at the first partly visible position.
    int firstVisible = layoutManager.findFirstVisibleItemPosition();
    for (int i = firstVisible; i <= lastVisible; i++) {
        ChatMessage mItem;
        viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
        if (viewHolder != null) {
            itemView = viewHolder.itemView;
            if ((mItem = (ChatMessage) itemView.getTag()) != null && mItem.progress == 1 &&
                    (mItem.layoutType == 16 ||
                            mItem.layoutType == 15)) {
                position = i;
            } else if (
                    mItem != null && (mItem.layoutType == 18
                            ||
                            mItem.layoutType == 17)

            ) {

                mItem.progress = 2;
                position = i;
            }

            if (position != -1) {
                clearPlaybackViews(false);

                final int finalPosition = position;
                recyclerView.post(new ItemRefreshRunnable(this, finalPosition));
            }
        }

    }
}

   /**
    * Binds a video message row.
    */
    private void bindMediaHolder(VideoItemHolder holder, ChatMessage item, int visibleAt) {
        // Video message row keyed on deleteFlag, awaitingMedia and downloadStatus. Playback starts
        // from continuePlayback or progress, as in bindVideoItem, and taps open the full-screen
        // player.
        String summary;
        Colleague colleague = null;

        // Cancels any transfer tied to the card's previous message.
        cancelDownload(holder.cardView);
        if (item.deleteFlag) {
            holder.rootView.setVisibility(View.GONE);
            return;
        }
        holder.rootView.setTag(item);

        holder.rootView.setVisibility(View.VISIBLE);

        bindSelectableGroup(item, (ViewGroup) holder.rootView, holder.selectCheckBox);
        bindSelectableGroup(item, holder.playerView, holder.selectCheckBox);

        if (item.senderId != null) {
            ColleagueCache.getInstance();
            colleague = ColleagueCache.getColleague(item.senderId);
        }

        loadImage(item, holder.avatarView, colleague);


        updateDocumentLayout(item, holder.durationView, holder.titleView,
                holder.divider, holder.menuRow);


        bindMessageViews(item,
                visibleAt,
                holder.menuRow,
                holder.headerRow,
                holder.statusView,
                holder.durationView,
                holder.rootView,
                holder.titleView,
                holder.leftRow,
                holder.rightRow,
                holder.bottomRow,
                holder.loadingBar2, holder.cardView);

        bindSenderName(holder.dateView, item);
        bindLabel(item, holder.captionView);
        bindForwardAction(item, holder.contentRow, holder.titleView, holder.rootView);

        holder.menuRow.setVisibility(View.VISIBLE);

        cachedImageView = new SoftReference<CustomImageView>(holder.thumbnailView);
        bindClickListeners(holder.titleView, item);
        bindTextAt(holder.titleView, holder.menuRow, visibleAt);
        bindLongActions(holder.titleView);


        // A known stream URI, or awaitingMedia false, shows the thumbnail icon. Otherwise the
        // overlay and progress bar show and the holder forgets its URI. onItemClick sets
        // awaitingMedia when a video is tapped before its summary is known.
        if (item.attachment.timeZone != null && item.attachment.timeZone.length() != 0 || !item.awaitingMedia) {

            holder.overlayRow.setVisibility(View.GONE);
            holder.thumbIconView.setVisibility(View.VISIBLE);

            holder.progressBar.setVisibility(View.GONE);

        } else {
            holder.videoUri = null;

            holder.overlayRow.setVisibility(View.VISIBLE);
            holder.thumbIconView.setVisibility(View.GONE);

            holder.progressBar.setVisibility(View.VISIBLE);
        }


        summary = item.attachment.summary;
        String id = item.attachment.id;
        Drawable icon = item.attachment.icon;
        if (icon == null) {
            // Without a cached icon, the video placeholder drawable is shown.
            icon = activity.getResources().getDrawable((ViewIds.videoPlaceholder));
        }
        holder.thumbnailView.setImageDrawable(icon);
        // request the thumbnail once per attachment while no stream is known yet
        if (Utility.indexOfIgnoreCase(((MAComposeScreen) activity).pendingMessageIds, id) == -1
                && (item.attachment.timeZone == null || item.attachment.timeZone.length() == 0)) {
            ((MAComposeScreen) activity).pendingMessageIds.add(id);
            // pendingMessageIds holds ids that already have a request, compared ignoring case
            // here, so the thumbnail fetch runs once per id.
            RequestUtility.fetchVideoThumbnail(this.callback2, item);
        }


        // icon must be a BitmapDrawable for this cast to succeed.
        final Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
        final Bitmap thumbnail = ((BitmapDrawable) activity.getResources().getDrawable(ViewIds.videoPlaceholder)).getBitmap();

        // The preview is loaded by URL, with spaces encoded as %20, only while the icon is still
        // the placeholder bitmap and a summary URL exists. A malformed URL falls back to
        // defaultDrawable.
        if (summary != null && summary.length() != 0 && bitmap != null && thumbnail != null && (bitmap.equals(thumbnail) || bitmap == thumbnail)) {

            holder.thumbnailView.setTag(item);

            ImageInfo2 info = new ImageInfo2(item.attachment.id);

            String oid = (summary != null) ? summary.replaceAll(" ", "%20") : summary;
            try {

                URL url = new URL(oid);
                holder.thumbnailView.setImageURL( url, oid, true,
                        defaultDrawable, cachedListener.get(), info, cachedImageView.get(), true, "");
                holder.thumbnailView.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                holder.thumbnailView.setImageDrawable(defaultDrawable);
                holder.thumbnailView.setVisibility(View.VISIBLE);
            }

        } else if (icon != null) {
            holder.thumbnailView.setImageDrawable(icon);
            holder.thumbnailView.setVisibility(View.VISIBLE);
        }

        // With continuePlayback, rows at progress 0 play once a stream URI is known; otherwise
        // only progress 1 plays. Every other case hides the player and shows the thumbnail and its
        // icon.
        if (continuePlayback) {
            if (item.progress == 0) {
                if (item.attachment.timeZone != null && item.attachment.timeZone.length() != 0) {
                    lastPosition2 = visibleAt;
                    clearPlaybackViews(false);
                    mediaType = VideoFormat.M3U8;
                    Uri videoUri = Uri.parse(item.attachment.timeZone);
                    holder.videoUri = videoUri;
                    holder.item = item;

                    holder.playerView.setVisibility(View.VISIBLE);
                    holder.thumbIconView.setVisibility(View.GONE);
                    // The player view gets the shared tag and attachment listeners.
                    attachListeners(holder.playerView, item);
                } else {
                    holder.videoUri = null;
                    holder.playerView.setVisibility(View.GONE);
                    holder.playerView.getVideoSurfaceView().setVisibility(View.GONE);
                    holder.thumbnailView.setVisibility(View.VISIBLE);

                }
            } else {
                holder.videoUri = null;
                holder.playerView.setVisibility(View.GONE);
                holder.playerView.getVideoSurfaceView().setVisibility(View.GONE);
                holder.thumbnailView.setVisibility(View.VISIBLE);
                holder.thumbIconView.setVisibility(View.VISIBLE);

            }
        } else if (item.progress == 1) {
            if (item.attachment.timeZone != null && item.attachment.timeZone.length() != 0) {
                item.progress = 1;
                lastPosition2 = visibleAt;
                clearPlaybackViews(false);
                Uri videoUri = Uri.parse(item.attachment.timeZone);
                mediaType = VideoFormat.M3U8;
                holder.videoUri = videoUri;
                holder.item = item;

                holder.playerView.setVisibility(View.VISIBLE);
                holder.thumbIconView.setVisibility(View.GONE);
                attachListeners(holder.playerView, item);
            } else {
                holder.videoUri = null;
                holder.playerView.setVisibility(View.GONE);
                holder.playerView.getVideoSurfaceView().setVisibility(View.GONE);
                holder.thumbnailView.setVisibility(View.VISIBLE);
                holder.thumbIconView.setVisibility(View.VISIBLE);

            }
        } else {
            holder.videoUri = null;
            holder.playerView.setVisibility(View.GONE);
            holder.playerView.getVideoSurfaceView().setVisibility(View.GONE);
            holder.thumbnailView.setVisibility(View.VISIBLE);
            holder.thumbIconView.setVisibility(View.VISIBLE);
        }


        // A tap on the thumbnail or its play icon opens the video full screen (in selection or
        // action mode it goes to the row); download statuses -1 and 1 take the row listeners below.
        View.OnClickListener open = v -> { if (selectionMode || actionsEnabled) holder.rootView.performClick(); else openStreamingView(item); };
        // The thumbnail and the icon share one lambda; in selection or action mode it clicks the
        // row instead of opening the player.
        holder.thumbnailView.setOnClickListener(open);
        holder.thumbIconView.setOnClickListener(open);
        if (item.attachment.downloadStatus == -1) {

            attachListeners(holder.thumbnailView, item);
            return;

        }
        if (item.attachment.downloadStatus == 1) {

            attachListeners(holder.thumbnailView, item);
        }
    }

    /**
     * List row with a thumbnail, keyed on deleteFlag, sourceType and downloadStatus. It may queue
     * an automatic download for sourceType 2, or for an item that has no icon yet.
     */
    private void bindContentHolder(ListItemHolder holder, ChatMessage item, int visibleAt) {
        Colleague colleague = null;

        cancelDownload(holder.cardView);
        if (item.deleteFlag) {
            holder.rootView.setVisibility(View.GONE);
            return;
        }


        holder.rootView.setVisibility(View.VISIBLE);
        bindSelectableGroup(item, (ViewGroup) holder.rootView, holder.selectCheckBox);


        if (item.senderId != null) {

            ColleagueCache.getInstance();
            colleague = ColleagueCache.getColleague(item.senderId);

        }


        loadImage(item, holder.avatarView, colleague);

        updateDocumentLayout(item, holder.timeView, holder.titleView, holder.divider, holder.leftRow);

        bindMessageViews(
                item,
                visibleAt,
                holder.leftRow,
                holder.headerRow,
                holder.statusView,
                holder.timeView,
                holder.rootView,
                holder.titleView,
                holder.mediaRow,
                holder.actionRow,
                holder.bottomRow,
                holder.loadingBar, holder.cardView);

        bindSenderName(holder.dateView, item);
        bindLabel(item, holder.captionView);
        bindForwardAction(item, holder.contentRow, holder.titleView, holder.rootView);

        bindClickListeners(holder.titleView, item);

        holder.rootView.setTag(item);

        // menuRow is hidden here and reappears below only for a download in progress.
        holder.menuRow.setVisibility(View.GONE);


        holder.leftRow.setVisibility(View.VISIBLE);

        // The placeholder drawable is built once, on first use.
        if (defaultDrawable == null) {
            defaultDrawable = new BitmapDrawable(context.getResources(), ChatDataManager.getImagePlaceholder(context));
        }
        bindTextAt(holder.titleView, holder.leftRow, visibleAt);
        bindLongActions(holder.titleView);
        Drawable icon = item.attachment.icon;
        String dsc = item.attachment.subtitle;


        if (icon != null) {
            holder.thumbnailView.setImageDrawable(icon);

            // With an icon present, only sourceType 2 at downloadStatus -1 is wired for opening
            // and automatic download.
            if (item.attachment.sourceType == 2 && item.attachment.downloadStatus == -1) {

                cachedImageView = new SoftReference<CustomImageView>(holder.thumbnailView);
                holder.thumbnailView.setTag(item);
                holder.thumbnailView.setOnClickListener(new AttachmentOpenClickHandler(this));
                if (dsc != null && dsc.trim().length() != 0) {
                    try {
                        DocumentItem documentItem = (DocumentItem) DocumentCache.itemsById.get(item.attachment.id);
                        if (documentItem == null) {
                            documentItem = item.attachment;
                            DocumentCache.itemsById.put(documentItem.id, documentItem);
                        }


                        // Automatic download needs a network and isBoxLoggedIn false. On Wi-Fi it
                        // runs when status is below 0 or equal to 3 and the item is not queued.
                        // Off Wi-Fi it runs only when status is below 0, the item is local and not
                        // queued. PermissionUtils.hasPermissions must hold.
                        if (Utility.isNetworkAvailable(context) && !Utility.isBoxLoggedIn(context)) {
                            if (Utility.isOnWifi(context) && (documentItem.downloadStatus < 0 || documentItem.downloadStatus == 3) && !documentItem.downloadQueued) {
                                if (PermissionUtils.hasPermissions(context)) {
                                    TypedRequest img = createRequest(item, cachedImageView, true);
                                    TransactionQManager.getInstance().addDownloadAttachment(img, conversation);
                                }
                            } else if (!Utility.isOnWifi(context) && documentItem.downloadStatus < 0 && documentItem.isLocal && !documentItem.downloadQueued) {
                                if (PermissionUtils.hasPermissions(context)) {
                                    TypedRequest img = createRequest(item, cachedImageView, true);
                                    TransactionQManager.getInstance().addDownloadAttachment(img, conversation);
                                }
                            }
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                        holder.thumbnailView.setImageDrawable(defaultDrawable);
                    }
                }
            }
        } else {

            cachedImageView = new SoftReference<CustomImageView>(holder.thumbnailView);
            holder.thumbnailView.setImageDrawable(defaultDrawable);
            holder.thumbnailView.setVisibility(View.VISIBLE);
            holder.thumbnailView.setTag(item);

            if (dsc != null && dsc.trim().length() != 0) {
                try {
                    DocumentItem documentItem = (DocumentItem) DocumentCache.itemsById.get(item.attachment.id);
                    if (documentItem == null) {
                        documentItem = item.attachment;
                        DocumentCache.itemsById.put(documentItem.id, documentItem);
                    }
                    if (Utility.isNetworkAvailable(context) && !Utility.isBoxLoggedIn(context)) {
                        if (Utility.isOnWifi(context) && (documentItem.downloadStatus < 0 || documentItem.downloadStatus == 3) && !documentItem.downloadQueued) {
                            if (PermissionUtils.hasPermissions(context)) {
                                TypedRequest img = createRequest(item, cachedImageView, true);
                                TransactionQManager.getInstance().addDownloadAttachment(img, conversation);
                            }
                        } else if (!Utility.isOnWifi(context) && documentItem.isLocal && documentItem.downloadStatus < 0 && !documentItem.downloadQueued) {
                            if (PermissionUtils.hasPermissions(context)) {
                                TypedRequest img = createRequest(item, cachedImageView, true);
                                TransactionQManager.getInstance().addDownloadAttachment(img, conversation);
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    holder.thumbnailView.setImageDrawable(defaultDrawable);
                }
            }
        }


        // downloadStatus -1 only wires listeners. Status 1 shows progress unless the item is local
        // or sourceType 2. Other values show the loading bar for status 4 with no icon.
        if (item.attachment.downloadStatus == -1) {

            attachListeners(holder.thumbnailView, item);
            return;

        }
        if (item.attachment.downloadStatus == 1) {
            holder.loadingBar.setVisibility(View.GONE);

            if (item.attachment.isLocal) {
                holder.iconView.setVisibility(View.INVISIBLE);
                holder.menuRow.setVisibility(View.GONE);
                holder.contentRow.setVisibility(View.VISIBLE);
            } else if (item.attachment.sourceType == 2) {
                holder.iconView.setVisibility(View.INVISIBLE);
                holder.menuRow.setVisibility(View.GONE);
                holder.contentRow.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.contentRow.setVisibility(View.VISIBLE);
                // menuRow is tagged with itemIndex before updateDownloadView receives it.
                holder.menuRow.setTag(Integer.valueOf(item.itemIndex));

                TransactionQManager.getInstance();
                TransactionQManager.updateDownloadView(item, item.sender, holder.menuRow);

                holder.menuRow.setVisibility(View.VISIBLE);

            }
            bindImageView(item, holder.iconView);
            attachListeners(holder.thumbnailView, item);
            return;

        }
        if (item.attachment.downloadStatus == 4 && item.attachment.icon == null) {
            holder.loadingBar.setVisibility(View.VISIBLE);
        } else {
            holder.loadingBar.setVisibility(View.GONE);
        }

        holder.iconView.setVisibility(View.GONE);
        holder.contentRow.setVisibility(View.VISIBLE);
        attachListeners(holder.thumbnailView, item);
    }

    /**
     * Shows the view, tags it with the message and sends taps on it to ViewClickHandler.
     */
    private void bindImageView(ChatMessage item, View thumbnail) {

        thumbnail.setVisibility(View.VISIBLE);
        thumbnail.setTag(item);
        thumbnail.setOnClickListener(new ViewClickHandler(this));
    }

    /** A read message shows the read icon and the time it was read; an unread one shows neither. */
    private void bindReadStatus(ChatMessage message, ImageView icon, TextView text) {
        if (message.read) {
            icon.setVisibility(View.VISIBLE);
            setFormattedTime(text, message.readTime);
            text.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
        }
    }

    /** While the message's upload runs, a tap on its overlay cancels the upload. */
    private void bindMediaOverlay(LinearLayout overlay, CustomImageView image, ChatMessage message) {
        overlay.setTag(message);
        // The method reference calls cancelTagTransaction with the tapped overlay, whose tag is
        // the message set just above.
        overlay.setOnClickListener(ChatMessageAdapter2::cancelTagTransaction);
        image.setTag(message);
    }

    /** A preview whose icon is loaded shows it in place of the play layout. */
    private void bindThumbnail(ImageView thumbView, LinearLayout playLayout, ChatMessage message) {
        // With no icon yet, the views stay as the caller left them.
        if (message.attachment.icon != null) {
            thumbView.setImageDrawable(message.attachment.icon);
            thumbView.setVisibility(View.VISIBLE);
            playLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A playing audio row shows its seek controls in place of the play layout, and is remembered as
     * the playing row, as playAudio does.
     */
    private void bindAudioControls(LinearLayout seekLayout, LinearLayout playLayout, View playButton, ChatMessage message,
                                   int layoutType, RecyclerView.ViewHolder holder) {
        seekLayout.setVisibility(View.VISIBLE);
        playLayout.setVisibility(View.GONE);
        playButton.setTag(message);
        lastViewHolder = holder;
        playingMessage = message;
        // headerPosition keeps the row's layoutType for clearPlaybackViews.
        headerPosition = layoutType;
    }


    protected static void cancelDownload(View itemView) {

        // Only a ChatMessage tag leads to cancelDownloadAsync; views with no tag or another kind
        // of tag are ignored.
        if (itemView.getTag() != null && itemView.getTag() instanceof ChatMessage) {

            ChatMessage dateItem = (ChatMessage) itemView.getTag();
            TransactionQManager.getInstance().cancelDownloadAsync(dateItem);

        }
    }

    /**
     * A tapped attachment is downloaded through the transfer queue, or storage permission is asked
     * for first.
     */
    static void startDownload(ChatMessageAdapter2 adapter, ChatMessage message) {
        // Queues a user-started download (last flag false, no image reference) when permission is
        // held; otherwise asks for permission through the context cast to BaseActivity.
        if (PermissionUtils.hasPermissions(adapter.context)) {
            TypedRequest req = adapter.createRequest(message, null, false);
            TransactionQManager.getInstance().addDownloadAttachment(req, adapter.conversation);
            return;
        }
        PermissionUtils.requestPermissions((BaseActivity) adapter.context);
    }

    /**
     * Central tap handler for image, layout and waveform views tagged with a message; other views
     * and tags are ignored.
     */
    protected final void onItemClick(View view) {

        if ((view instanceof ImageView || view instanceof LinearLayout || view instanceof WaveFormView) && view.getTag() != null && view.getTag() instanceof ChatMessage) {


            if (recyclerView != null) {
                // The host records the first visible position before anything opens or redraws.
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                ((MAComposeScreen) activity).firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            }

            ChatMessage item = (ChatMessage) view.getTag();


            // When isBoxLoggedIn is true, any attachment opens in MAWebView at an https address
            // built from Engage.domain and Engage.serverUrl, with the attachment id as file_id.
            // With no attachment, a toast says it is unavailable.
            if (Utility.isBoxLoggedIn(context)) {
                if (item.attachment != null) {
                    Intent intent = new Intent(context, MAWebView.class);
                    intent.putExtra("url", "https://" + Engage.domain + "." + Engage.serverUrl + "/mobile/files/box_viewer?file_id=" + item.attachment.id);
                    intent.putExtra("title", item.attachment.name);
                    if (BaseActivity.activityReference != null && BaseActivity.activityReference.get() != null) {
                        (BaseActivity.activityReference.get()).isLaunchingExternal = true;
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return;
                }
                Toast.makeText(context, context.getResources().getString(StringIds.attachmentUnavailable), Toast.LENGTH_LONG).show();
                return;
            }


            // Video with a summary: the tap toggles playback. Playing (progress 1) goes to 2;
            // otherwise progress becomes 0 under continuePlayback or 1 without it, after every
            // other row is reset. With no summary, awaitingMedia is set so the row shows its
            // processing views. Either way a full refresh follows.
            if (Utility.isVideoItem(item.attachment)) {
                if (item.attachment.summary != null && item.attachment.summary.length() != 0) {
                    boolean playing = item.progress == 1;
                    mediaType = VideoFormat.M3U8;
                    if (continuePlayback) {
                        resetStates();
                    } else {
                        resetProgress();
                    }
                    if (playing) {
                        item.progress = 2;
                    } else {
                        if (continuePlayback) {
                            item.progress = 0;
                        } else {
                            item.progress = 1;
                        }
                    }

                } else {

                    item.awaitingMedia = true;

                }
                scheduleRefresh();
                return;
            }


            // The attachment is looked up in DocumentCache by id and registered there on first
            // use.
            DocumentItem documentItem = (DocumentItem) DocumentCache.itemsById.get(item.attachment.id);

            if (documentItem == null) {
                documentItem = item.attachment;
                DocumentCache.itemsById.put(documentItem.id, documentItem);
            }
            // rating (the content type) may be null here. A local image with a path opens
            // directly when permission is held.
            if (documentItem.rating != null && documentItem.rating.startsWith("image") && documentItem.localPath != null && documentItem.localPath.length() > 0 && documentItem.isLocal) {
                // Local images open directly through MediaFileUtils.openFileByPath when permission
                // is held; the current BaseActivity is flagged as launching something external.
                if (BaseActivity.activityReference != null && BaseActivity.activityReference.get() != null) {
                    (BaseActivity.activityReference.get()).isLaunchingExternal = true;
                }
                if (PermissionUtils.hasPermissions(context)) {
                    String path = documentItem.localPath;

                    MediaFileUtils.getFileExtension(documentItem.name);
                    MediaFileUtils.openFileByPath(path, context, null);
                    return;
                }
                PermissionUtils.requestPermissions((BaseActivity) context);
                return;
            }
            // Audio with a local path toggles playback. Progress 1 pauses: the position is saved
            // in retryCount and views are cleared while keeping progress. Progress 2 or any other
            // value plays (progress 1) after every row is reset. The refresh rebinds the row, and
            // because the reset released the player, the bind calls playAudio.
            if (documentItem != null && documentItem.rating != null && documentItem.rating.contains("audio")) {

                if (documentItem.localPath != null && !documentItem.localPath.isEmpty()) {

                    if (item.progress == 1) {
                        // The position is read before the reset releases the player.
                        int progress = 0;
                        if (mediaPlayer != null) {
                            progress = mediaPlayer.getCurrentPosition();
                        }
                        if (continuePlayback) {
                            resetStates();
                        } else {
                            resetProgress();
                        }
                        item.progress = 2;
                        item.retryCount = progress;
                        clearPlaybackViews(true);
                    } else if (item.progress == 2) {
                        if (continuePlayback) {
                            resetStates();
                        } else {
                            resetProgress();
                        }
                        if (continuePlayback) {
                            resetStates();
                        } else {
                            resetProgress();
                        }

                        item.progress = 1;
                    } else {
                        if (continuePlayback) {
                            resetStates();
                        } else {
                            resetProgress();
                        }
                        item.progress = 1;
                    }


                    scheduleRefresh();
                    return;
                }
                // Audio without a local file is downloaded first, as a user-started request with
                // no image reference.
                if (BaseActivity.activityReference != null && BaseActivity.activityReference.get() != null) {
                    (BaseActivity.activityReference.get()).isLaunchingExternal = true;
                }
                if (PermissionUtils.hasPermissions(context)) {
                    TypedRequest req = createRequest(item, null, false);
                    TransactionQManager.getInstance().addDownloadAttachment(req, conversation);
                    return;
                }
                PermissionUtils.requestPermissions((BaseActivity) context);
                return;
            }

            // Any other attachment is downloaded through the queue when permission is held;
            // otherwise permission is requested.
            if (BaseActivity.activityReference != null && BaseActivity.activityReference.get() != null) {
                (BaseActivity.activityReference.get()).isLaunchingExternal = true;
            }
            if (PermissionUtils.hasPermissions(context)) {
                TypedRequest req = createRequest(item, null, false);
                TransactionQManager.getInstance().addDownloadAttachment(req, conversation);
                return;
            }
            PermissionUtils.requestPermissions((BaseActivity) context);
        }

    }

    /**
     * Acknowledgement holder variant keyed on ackStatus: 3 download, 1 open and 5 preview, each
     * with its own label. The avatar comes from the author's Colleague.
     */
    private void bindAckHolder(MessageViewHolder messageViewHolder, ChatMessage item) {
        Colleague colleague;

        // Cancels any transfer tied to the container's previous message.
        cancelDownload(messageViewHolder.container);

        messageViewHolder.itemView.setVisibility(View.VISIBLE);

        messageViewHolder.itemView.setTag(item);


        bindSelectableGroup(item, (ViewGroup) messageViewHolder.itemView, messageViewHolder.checkBox);


        bindLabel(item, messageViewHolder.senderView);
        bindSenderName(messageViewHolder.timeView, item);


        if (item.author != null) {
            ColleagueCache.getInstance();
            colleague = ColleagueCache.getColleague(item.author);
        } else {
            colleague = null;
        }


        loadImage(item, messageViewHolder.avatarView, colleague);

        messageViewHolder.progressView.stop();
        messageViewHolder.progressView.setVisibility(View.INVISIBLE);

        messageViewHolder.container.setTag(item);
        new StringBuilder("setAckReceivedMessageAndUpdateUI: ").append(item.ackStatus);
        new StringBuilder("setAckReceivedMessageAndUpdateUI: ").append(item.caption);

        if (item.ackStatus == 3) {
            messageViewHolder.ackIcon.setVisibility(View.GONE);
            messageViewHolder.container.setOnClickListener(new ItemDownloadClickHandler(this, item, messageViewHolder));
            messageViewHolder.ackLabel.setText(context.getString(StringIds.ackLabel));
        } else if (item.ackStatus == 1) {
            messageViewHolder.ackIcon.setVisibility(View.GONE);
            messageViewHolder.container.setOnClickListener(new ItemOpenClickHandler(this, item, messageViewHolder));
            messageViewHolder.ackLabel.setText(context.getString(StringIds.ackConfirmLabel));
        } else if (item.ackStatus == 5) {
            messageViewHolder.ackIcon.setVisibility(View.GONE);
            messageViewHolder.container.setOnClickListener(new ItemPreviewClickHandler(this, item, messageViewHolder));
            messageViewHolder.ackLabel.setText(context.getString(StringIds.ackConfirmLabel));
        }
        messageViewHolder.container.setOnLongClickListener(new ItemContextLongClickHandler(this));
        messageViewHolder.container.setOnTouchListener(new ItemContextTouchHandler(this));
    }


    private void sendChatMessage(ChatMessage ack) {
        // Sends the acknowledgement through RequestUtility with an empty extra argument; the reply
        // goes to the host through callback2.
        RequestUtility.acknowledgeMessage(conversation.id, ack, "", callback2);
    }

    /**
     * Compact status block keyed on messageType, senderEmail, pending and ackCount. Unlike
     * bindLeftView, it compares senderEmail with the current user id.
     */
    private void bindViewHolder(final ChatMessage message, ChatCompactViewHolder chatCompactViewHolder, int position)
    {
        chatCompactViewHolder.contentLayout.setAlpha(1);

        if(message.messageType != 0)
        {
            chatCompactViewHolder.metaLayout.setVisibility(View.VISIBLE);
            chatCompactViewHolder.timeText.setVisibility(View.GONE);
            chatCompactViewHolder.actionContainer.setVisibility(View.VISIBLE);
            // actionContainer carries the message name for the shared clickListener.
            chatCompactViewHolder.actionContainer.setTag(message.name);

            if(message.senderEmail != null && !message.senderEmail.equals(Engage.currentUserId))
            {
                if(message.messageType == 3)
                {
                    chatCompactViewHolder.downloadLayout.setVisibility(View.GONE);
                    startCountdown(chatCompactViewHolder.actionButton, message, chatCompactViewHolder.countdownView, position);
                    chatCompactViewHolder.actionButton.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.countdownIcon, 0, 0);
                    chatCompactViewHolder.actionButton.setVisibility(View.VISIBLE);
                    chatCompactViewHolder.statusText.setText(context.getString(StringIds.countdownStatus));
                    chatCompactViewHolder.statusText.setVisibility(View.VISIBLE);
                    fitTextWidth(message, chatCompactViewHolder.metaLayout, chatCompactViewHolder.messageText,
                            chatCompactViewHolder.statusText);
                    chatCompactViewHolder.actionButton.setSelected(false);
                    chatCompactViewHolder.viewButton.setVisibility(View.GONE);
                    chatCompactViewHolder.timeContainer.setVisibility(View.GONE);
                    chatCompactViewHolder.cancelButton.setVisibility(View.GONE);
                    chatCompactViewHolder.actionContainer.setOnClickListener(null);
                    chatCompactViewHolder.ackText.setVisibility(View.GONE);


                }
                else if(message.messageType == 1)
                {
                    chatCompactViewHolder.actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    chatCompactViewHolder.actionButton.setVisibility(View.GONE);
                    chatCompactViewHolder.viewButton.setVisibility(View.GONE);

                    // A message that is not pending shows the cancel button with
                    // ProgressClickHandler; a pending one shows acknowledgement status.
                    if(!message.pending)
                    {
                        chatCompactViewHolder.actionContainer.setOnClickListener(null);
                        chatCompactViewHolder.downloadLayout.setVisibility(View.GONE);
                        chatCompactViewHolder.cancelButton.setVisibility(View.VISIBLE);
                        chatCompactViewHolder.cancelButton.setTag(message);
                        chatCompactViewHolder.ackText.setVisibility(View.GONE);
                        chatCompactViewHolder.cancelButton.setOnClickListener(new ProgressClickHandler(this, chatCompactViewHolder));
                    }
                    else
                    {
                        chatCompactViewHolder.ackText.setVisibility(View.VISIBLE);
                        chatCompactViewHolder.actionButton.setVisibility(View.GONE);
                        chatCompactViewHolder.cancelButton.setVisibility(View.GONE);
                        chatCompactViewHolder.downloadLayout.setVisibility(View.GONE);

                        if(conversation.readOnly)
                        {
                            chatCompactViewHolder.actionContainer.setOnClickListener(this.clickListener);
                            chatCompactViewHolder.ackText.setVisibility(View.VISIBLE);
                            chatCompactViewHolder.timeText.setVisibility(View.GONE);

                            // readOnly: ackCount equal to conversation.rank shows the
                            // all-acknowledged text; 2 of 5 shows the count label, a line break
                            // and "2/5".
                            if(message.ackCount == conversation.rank)
                            {
                                chatCompactViewHolder.ackText.setText(context.getString(StringIds.allAcknowledged));
                            }
                            else if(message.ackCount >= 0)
                            {
                                chatCompactViewHolder.ackText.setText(context.getString(StringIds.acknowledgedCount) + "\n" + message.ackCount + "/" + conversation.rank);
                            }
                            else
                            {
                                chatCompactViewHolder.ackText.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            chatCompactViewHolder.actionContainer.setOnClickListener(null);

                            if(message.sentTime != 0)
                            {
                                chatCompactViewHolder.ackText.setText(context.getString(StringIds.sentAt));
                                chatCompactViewHolder.timeText.setVisibility(View.VISIBLE);
                                chatCompactViewHolder.timeText.setText(DateTimeUtils.formatTimeOrDate(message.sentTime));
                            }
                        }
                    }

                    chatCompactViewHolder.timeContainer.setVisibility(View.VISIBLE);
                    chatCompactViewHolder.messageText.measure(0, 0);
                    chatCompactViewHolder.senderText.measure(0, 0);
                    chatCompactViewHolder.timeContainer.measure(0, 0);
                    ViewGroup.MarginLayoutParams rpBody = (ViewGroup.MarginLayoutParams) chatCompactViewHolder.messageText.getLayoutParams();
                    ViewGroup.MarginLayoutParams rpFooter = (ViewGroup.MarginLayoutParams) chatCompactViewHolder.messageText.getLayoutParams();
                    ViewGroup.MarginLayoutParams spSender = (ViewGroup.MarginLayoutParams) chatCompactViewHolder.senderText.getLayoutParams();
                    float mesageBodyWidth = chatCompactViewHolder.messageText.getMeasuredWidth() + rpBody.leftMargin + rpBody.rightMargin;
                    float containerWidth = chatCompactViewHolder.timeContainer.getMeasuredWidth() + rpFooter.leftMargin + rpFooter.rightMargin;
                    float senderWidth = chatCompactViewHolder.senderText.getMeasuredWidth() + spSender.leftMargin + spSender.rightMargin;
                    float textToMeasure = senderWidth < mesageBodyWidth ? mesageBodyWidth : senderWidth;

                    // The footer wraps its content unless the body or sender line is wider than it
                    if(textToMeasure <= containerWidth)
                    {
                        // For example, body 200, sender 150 and footer 220 gives 200, not above
                        // 220, so the footer wraps; with a footer of 180 it would match the
                        // parent.
                        chatCompactViewHolder.timeContainer.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    else
                    {
                        chatCompactViewHolder.timeContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                }
                else
                {
                    chatCompactViewHolder.metaLayout.setVisibility(View.GONE);
                }
            }

        }
        else
        {
            chatCompactViewHolder.downloadLayout.setVisibility(View.GONE);
            chatCompactViewHolder.timeContainer.setVisibility(View.GONE);
            chatCompactViewHolder.metaLayout.setVisibility(View.GONE);
            chatCompactViewHolder.ackText.setVisibility(View.GONE);
            chatCompactViewHolder.actionContainer.setVisibility(View.GONE);
            chatCompactViewHolder.actionButton.setVisibility(View.GONE);
            chatCompactViewHolder.viewButton.setVisibility(View.GONE);
            chatCompactViewHolder.cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shared status block for attachment rows. For messages from others, messageType 3 shows a
     * countdown or a no-countdown status, and messageType 1 shows a cancel button when not
     * pending. messageType 0 hides everything.
     */
    private void bindMessageViews(final ChatMessage message, int position, LinearLayout messageContainer, LinearLayout statusContainer, TextView actionButton, TextView statusText, View timer, TextView messageText, LinearLayout container3, LinearLayout container2, LinearLayout cancelButton, ProgressBar progressIndicator, CardView cardView)
    {

        // The card is reset to full opacity, undoing any dimming left from a previous bind.
        cardView.setAlpha(1);

        if(message.messageType != 0)
        {
            messageContainer.setVisibility(View.VISIBLE);
            statusContainer.setVisibility(View.VISIBLE);
            statusContainer.setTag(message.name);
            actionButton.setTextColor(context.getResources().getColor(ColorIds.actionText));

            if(message.senderEmail != null && !message.senderEmail.equals(Engage.currentUserId))
            {
                if(message.messageType == 3)
                {
                    container3.setVisibility(View.GONE);

                    if(message.attachment != null)
                    {

                        // A countdown runs for attachment kind 2 outside layoutType 15, kind 5 in
                        // any layout, and kind 6 in layoutTypes 15 and 17; other kinds show the
                        // no-countdown text.
                        if((message.layoutType != 15 && message.attachment.kind == 2) || message.attachment.kind == 5 || ((message.layoutType == 15 || message.layoutType == 17) && message.attachment.kind == 6))
                        {
                            startCountdown(actionButton, message, timer, position);
                            actionButton.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.countdownIcon, 0, 0);
                            actionButton.setVisibility(View.VISIBLE);
                            statusText.setText(context.getString(StringIds.countdownStatus));
                            statusText.setVisibility(View.VISIBLE);
                            actionButton.setSelected(false);
                            actionButton.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            statusText.setText(context.getString(StringIds.noCountdownStatus));
                            statusText.setVisibility(View.VISIBLE);
                            actionButton.setVisibility(View.GONE);
                        }

                        // Width fitting is skipped for layoutType 13.
                        if(message.layoutType != 13)
                        {
                            fitTextWidth(message, messageContainer, messageText, statusText);
                        }
                    }

                    container2.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);

                }
                else if(message.messageType == 1)
                {
                    container3.setVisibility(View.GONE);
                    actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    actionButton.setVisibility(View.GONE);
                    statusText.setVisibility(View.GONE);
                    container2.setVisibility(View.VISIBLE);

                    if(!message.pending)
                    {
                        cancelButton.setTag(message);
                        cancelButton.setVisibility(View.VISIBLE);
                        // CardClickHandler receives the cancel button, the card and the progress
                        // bar.
                        cancelButton.setOnClickListener(new CardClickHandler(this, cancelButton, cardView, progressIndicator));
                    }
                    else
                    {
                        cancelButton.setVisibility(View.GONE);
                        progressIndicator.setVisibility(View.GONE);
                    }
                }

                // Messages from others lose any status tap.
                statusContainer.setOnClickListener(null);
            }

        }
        else
        {
            messageContainer.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            statusContainer.setVisibility(View.GONE);
            container2.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);

            // Resetting the width undoes any WRAP_CONTENT that a previous fit left on a recycled
            // container.
            messageContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            container3.setVisibility(View.GONE);
        }
    }

    /** Lets the holders and listeners outside this body reach the private startCountdown. */
    static void access$2800(ChatMessageAdapter2 adapter, TextView textView, ChatMessage message, View rowView, int position) {
        adapter.startCountdown(textView, message, rowView, position);
    }

    private void startCountdown(final TextView mTextField, final ChatMessage msg, final View root, final int position)
    {
        // A null tag starts a new timer with timeoutMillis; otherwise the tag is read as the
        // running PlaybackCountdownTimer.
        if(mTextField.getTag() == null)
        {
            PlaybackCountdownTimer cdt = new PlaybackCountdownTimer(this, msg.timeoutMillis, mTextField, msg, root, position);
            cdt.start();
        }
        else
        {
            PlaybackCountdownTimer cdt1 = (PlaybackCountdownTimer) mTextField.getTag();

            // A tagged timer for the same message name is left running; only a different message
            // causes the timers to be swapped.
            if(!android.text.TextUtils.equals(cdt1.item.name, msg.name))
            {
                // The previous message is stamped with the current time as its readTime before its
                // timer is cancelled.
                cdt1.item.readTime = System.currentTimeMillis();
                Log.e("stop at for message", cdt1.item.toString() + " value " + cdt1.item.readTime);


                cdt1.cancel();

                // The new message resumes from its own readTime. A timeout of 30000 ms read 12000
                // ms ago leaves 18000 ms, which becomes timeoutMillis and starts a new timer; 0 or
                // less expires the message.
                if(msg.readTime > 0)
                {
                    Log.e("calculation ", (System.currentTimeMillis() - msg.readTime) + "  msg.countDownTime==" + msg.timeoutMillis + "  main calculation" + ((System.currentTimeMillis() - msg.readTime) - msg.timeoutMillis) + " message" + msg.toString());

                    long elapsed = (System.currentTimeMillis() - msg.readTime);
                    long timeLeft = msg.timeoutMillis - elapsed;

                    if(timeLeft > 0)
                    {
                        msg.timeoutMillis = timeLeft;
                        PlaybackCountdownTimer cdt = new PlaybackCountdownTimer(this, msg.timeoutMillis, mTextField, msg, root, position);
                        cdt.start();
                    }
                    else
                    {
                        // Expiry clears the tag, zeroes the timeout, marks the message expired,
                        // removes it from the folder and from the adapter list, and schedules a
                        // refresh.
                        mTextField.setTag(null);
                        msg.timeoutMillis = 0;
                        msg.expired = true;

                        conversation.items.remove(msg);
                        items.remove(msg);
                        scheduleRefresh();

                        try
                        {
                            // The file named after the attachment in attachmentDir is deleted if
                            // present; any failure here is ignored.
                            File file = MediaFileUtils.getFreshFile(this.attachmentDir, msg.attachment.fileName);

                            if(file.exists())
                            {
                                file.delete();
                            }
                        }
                        catch(Exception e)
                        {
                        }

                        SQLiteDatabase db = null;

                        try
                        {
                            // The message row is deleted by parent name and message name; the
                            // database is closed in finally even when the delete fails.
                            db = new PulseDatabaseHelper(context).getWritableDatabase();
                            MessageTable.deleteMessage(db, msg.parent.name, msg.name);
                        }
                        catch(Exception e)
                        {
                            ErrorLogger.logException(e);
                        }
                        finally
                        {
                            if(db != null)
                            {
                                db.close();
                            }
                        }

                        this.conversation.items.remove(msg.name);
                    }
                }
                else
                {
                    // No stop time recorded: restart the timer with the stored duration
                    PlaybackCountdownTimer cdt = new PlaybackCountdownTimer(this, msg.timeoutMillis, mTextField, msg, root, position);
                    cdt.start();
                }
            }
        }
    }

    private void scrollToMessage2(ChatMessage message)
    {
        // indexOfMessage results are clamped: -1 scrolls to 0, and an index above items.size()
        // becomes the last position.
        int position = conversation.indexOfMessage(message);

        if(position < 0)
        {
            position = 0;
        }
        else if(position > items.size())
        {
            position = items.size() - 1;
        }

        recyclerView.scrollToPosition(position);
    }

    /**
     * Saves the top of every child except the given one, keyed by item id, then hands the map to
     * PreDrawAnimationListener on the list's view tree observer.
     */
    private void preserveItemPositions(EmptyRecyclerView recyclerView, View child)
    {

        layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();

        HashMap<Long, Integer> topPositions = new HashMap<>();
        int firstChildPosition = layoutManager.findFirstVisibleItemPosition();

        for(int i = 0; i < recyclerView.getChildCount(); i++)
        {
            View childView = recyclerView.getChildAt(i);

            if(childView == child)
            {
                continue;
            }

            // Ids assume the children map to consecutive adapter positions, starting at the first
            // visible one.
            long childId = getItemId(firstChildPosition + i);
            int top = childView.getTop();
            topPositions.put(childId, top);
        }
        final ViewTreeObserver observer = recyclerView.getViewTreeObserver();
        observer.addOnPreDrawListener(new PreDrawAnimationListener(this, observer, recyclerView, topPositions));

    }


    /**
     * Sets the avatar for a row. A known Colleague gives a default-avatar placeholder and uses its
     * email field, with spaces encoded, as the image URI; deleted or email-less colleagues show
     * only the placeholder. Without one, a Colleague is built from senderEmail and senderName and
     * stored with putByJid, and the message's imageUrl is used unless it is the default image.
     */
    private void loadImage(ChatMessage imageMessage, SimpleDraweeView photoSv, Colleague colleagueModel)
    {
        if(colleagueModel != null)
        {
            photoSv.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContactDefault(context, colleagueModel));

            if(!colleagueModel.isDeleted)
            {
                if(colleagueModel.email != null)
                {
                    String tmpImgUrl = colleagueModel.email.replaceAll(" ", "%20");
                    photoSv.setImageURI(Uri.parse(tmpImgUrl));
                }
                else
                {
                    photoSv.setImageURI(Uri.EMPTY);
                }
            }
            else
            {
                photoSv.setImageURI(Uri.EMPTY);
            }
        }
        else
        {
            colleagueModel = new Colleague(imageMessage.senderEmail, imageMessage.senderName);

            ColleagueCache.getInstance().putByJid(colleagueModel);
            photoSv.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContactDefault(context, colleagueModel));

            if(imageMessage.imageUrl != null)
            {
                if(!Utility.isDefaultImage(imageMessage.imageUrl))
                {
                    // The message's imageUrl is rewritten with %20 for spaces, so later binds
                    // reuse the encoded form.
                    imageMessage.imageUrl = imageMessage.imageUrl.replaceAll(" ", "%20");
                    photoSv.setImageURI(Uri.parse(imageMessage.imageUrl));
                }
                else
                {
                    photoSv.setImageURI(Uri.EMPTY);
                }
            }
            else
            {
                photoSv.setImageURI(Uri.EMPTY);
            }
        }
    }

	public final void updateLabelText(){
		if (conversation.readOnly){
			labelText = Engage.readOnlyLabel;
		}else{
			labelText = Engage.defaultLabel;
		}
	}

	public final void setSelectionMode(boolean selectionMode){
		// Only stores the flag; rows change when they are rebound.
		this.selectionMode = selectionMode;
	}

	/** Adds the message to the selected ones; the caller redraws the list. */
	public final void selectMessage(ChatMessage message){
		// No duplicate check is made: adding the same message twice keeps two entries.
		engageMessages.add(message);
	}

	public final void setCollapsed(boolean actionsEnabled){
		// Stores the flag that the next bind reads as actionsEnabled.
		this.actionsEnabled = actionsEnabled;
	}

	public final void clearItems(){
		// Clears only the selection; the rows in items stay.
		engageMessages.clear();
	}

	public final void setLoading(boolean autoPlayEnabled){
		// Stores the flag that bindVideoItem reads as autoPlayEnabled.
		this.autoPlayEnabled = autoPlayEnabled;
	}

	/**
	 * Image load callback; only info.state -1 is handled. When the colleague list is loaded,
	 * info.url is a colleague key whose photo is set, also on the current user's copy, and the
	 * method returns whether or not a colleague matched. Otherwise info.localPath keys a
	 * conversation whose icon is set when it is not readOnly.
	 */
	@Override
	public final void onImageLoaded(ImageInfo2 info, Drawable photo) {
		if (info == null || info.state != -1)
			return;

		if (ColleagueCache.getInstance().allColleagues != null && ColleagueCache.getInstance().allColleagues.size() > 0
				&& info != null && info.url != null) {
			Colleague colleague = ColleagueCache.getInstance().getColleague(info.url);
			if (colleague != null) {
				colleague.photo = photo;
				if (colleague.name.equals(Engage.currentUserId) && Engage.pendingIntentData != null)
					Engage.pendingIntentData.photo = photo;
				scheduleRefresh();
			}
			return;
		}

		if (info == null || info.localPath == null){
			return;
		}
		Folder folder = ConversationCache.getInstance().conversationsById.get(info.localPath);
		if (folder != null && !folder.readOnly){
			((ThumbnailItem) folder).icon = photo;
			scheduleRefresh();
		}

	}

	/**
	 * Only state -100 is handled. The DocumentItem keyed by info.url gets an avatarSize square
	 * icon decoded from filePath and center-cropped; the decoded bitmap is recycled after
	 * cropping, and a refresh follows.
	 */
	@Override
	public final void onImageError(ImageInfo2 info, String filePath) {

		if (info == null || info.state != -100)
			return;

		final DocumentItem item = (DocumentItem) DocumentCache.itemsById.get(info.url);
		if (item == null || filePath == null)
			return;

		Bitmap thumb = MediaFileUtils.decodeSampledFile(filePath, avatarSize, avatarSize);
		if (thumb != null){
			Bitmap cropped = MediaFileUtils.centerCropBitmap(thumb, avatarSize, avatarSize);
			item.icon = new BitmapDrawable(this.context.getResources(), cropped);
			thumb.recycle();
			scheduleRefresh();
		}
	}

	/**
	 * Upload progress callback. The sender must be an ImageRequest2 whose transaction message is a
	 * ChatMessage, and valueObject must be an Integer. pageIndex becomes 1, mode takes the value
	 * and sender keeps the request, so the next bind's updateUploadView can track it.
	 */
	@Override
	public final void onUpdate(Object sender, Object valueObject) {

		ImageRequest2 imageSender = (ImageRequest2) sender;
		final ChatMessage msgItem = (ChatMessage) imageSender.transaction.getMessage();
		final int value = (int) valueObject;
		msgItem.attachment.pageIndex = 1;
		msgItem.mode = value;
		msgItem.sender = imageSender;

		sendRefreshMessage2();

	}

	private void sendRefreshMessage2(){
		// Posts what 2 with both args -132.
		final Message msg = handler.obtainMessage(2, -132, -132);
		handler.sendMessage(msg);
	}

	private void sendSelectMessage(ChatMessage item){
		// Posts what 2 with args -214 and, as the object, the folder's copy of the message found
		// by name.
		final Message msg = handler.obtainMessage(2, -214, -214, (ChatMessage) conversation.findItem(item.name));
		handler.sendMessage(msg);
	}

	@Override
	public final void resetModes() {

		sendRefreshMessage2();
	}

	/**
	 * Status block shared by the card rows, keyed on kind, flags2 and count. It shows only for a
	 * non-zero kind with flags2 2 or 3. readOnly conversations show counts out of
	 * conversation.rank; others show the other party's first name or a time.
	 */
	private void bindCardLayout(ChatMessage item, LinearLayout cardDetails,
								TextView content, LinearLayout footer, final TextView timestamp, TextView permalinkView, TextView messageDate) {

		// footer carries the message name for clickListener.
		footer.setTag(item.name);

		if (item.kind != 0 && (item.flags2 == 2 || item.flags2 == 3)){
			cardDetails.setVisibility(View.VISIBLE);

			if (conversation.readOnly) {
				footer.setOnClickListener(clickListener);
				// readOnly: nothing is shown when both count and conversation.rank are 0.
				if (item.count != 0 || conversation.rank != 0){
					if (footer.getVisibility() != View.VISIBLE)
						footer.setVisibility(View.VISIBLE);

					if (content.getVisibility() != View.VISIBLE)
						content.setVisibility(View.VISIBLE);

					TextView viewText = content;
					if (item.kind == 3){
						messageDate.setVisibility(View.GONE);
						// count equal to rank shows the all text with the vote icon; 2 of 5 shows
						// "2/5" with the pending icon; 0 of 5 shows "0/5".
						if (item.count == conversation.rank){
							// voted for all
							viewText.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.voteIcon, 0, 0);
							viewText.setSelected(true);
							viewText.setText(context.getString(StringIds.completedByAll));
							timestamp.setText(context.getString(StringIds.respondedSubtitle));
							timestamp.setVisibility(View.VISIBLE);
						}else if (item.count > 0){
							viewText.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.votePendingIcon, 0, 0);
							viewText.setSelected(false);
							viewText.setText(item.count + "/" + conversation.rank);
							timestamp.setText(context.getString(StringIds.awaitingSubtitle));
						}else{
							viewText.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.voteIcon, 0, 0);
							viewText.setSelected(false);
							viewText.setText(item.count + "/" + conversation.rank);
							timestamp.setText(context.getString(StringIds.awaitingSubtitle));
						}
						timestamp.setVisibility(View.VISIBLE);

					}else if (item.kind == 1){
						cardDetails.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
						content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						if (item.count == conversation.rank){
							// all have approved
							content.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.approvedIcon, 0, 0);
							viewText = content;
							viewText.setText(context.getString(StringIds.completedByAll));
						}else if (item.count > 0){
							viewText = content;
							viewText.setText(context.getString(StringIds.completedByPrefix) + "\n" + item.count + "/" + conversation.rank);
						}else if (item.timestamp != 0){
							viewText = content;
							viewText.setText(context.getString(StringIds.requestedLabel));
							messageDate.setVisibility(View.VISIBLE);
							messageDate.setText(DateTimeUtils.formatTimeOrDate(item.timestamp));
						}
						timestamp.setVisibility(View.GONE);

					}else if (item.kind == 5){
						cardDetails.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
						content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						viewText = content;
						viewText.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.acknowledgeIcon, 0, 0);
						viewText.setSelected(true);
						if (item.count == conversation.rank){
							// acknowledged by all
							viewText.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.acknowledgedIcon, 0, 0);
							viewText = content;
							viewText.setText(context.getString(StringIds.completedByAll));
						}else if (item.count > 0){
							viewText = content;
							viewText.setText(context.getString(StringIds.completedByPrefix) + "\n" + item.count + "/" + conversation.rank);
						}else if (item.timestamp != 0){
							viewText = content;
							viewText.setText(context.getString(StringIds.requestedLabel));
							messageDate.setVisibility(View.VISIBLE);
							messageDate.setText(DateTimeUtils.formatTimeOrDate(item.timestamp));
						}
						timestamp.setVisibility(View.GONE);
					}
				}else{
					content.setVisibility(View.GONE);
				}
			}else{

				if (footer.getVisibility() != View.VISIBLE)
					footer.setVisibility(View.VISIBLE);

				if (item.kind == 3){
					messageDate.setVisibility(View.GONE);
					footer.setOnClickListener(clickListener);

					timestamp.setVisibility(View.VISIBLE);
					content.setVisibility(View.VISIBLE);
					content.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.voteIcon, 0, 0);
					if (item.count != 0){
						content.setSelected(true);
						// senderId must be non-null here; the current user's messages show the
						// first word of conversation.name2.
						content.setText(context.getString(StringIds.completedByPrefix) + (item.senderId.equals(Engage.currentUserId) ? Utility.firstWordOf(conversation.name2) : context.getString(StringIds.otherParticipantLabel)));
						timestamp.setText(context.getString(StringIds.respondedSubtitle));
						timestamp.setVisibility(View.VISIBLE);
					}else{
						timestamp.setText(context.getString(StringIds.notRespondedSubtitle));
						content.setSelected(false);
						timestamp.setVisibility(View.VISIBLE);
						content.setText(item.count + "/1");
					}
				}else if (item.kind == 1){
					footer.setOnClickListener(null);
					cardDetails.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

					timestamp.setVisibility(View.GONE);
					content.setVisibility(View.VISIBLE);
					content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					if (item.count != 0){
						if (item.sentTime != 0){
							content.setText(context.getString(StringIds.completedByPrefix) + "\n" + Utility.firstWordOf(conversation.name2));
							messageDate.setVisibility(View.VISIBLE);
							messageDate.setText(DateTimeUtils.formatTimeOrDate(item.sentTime));
						}
					}else{
						content.setSelected(false);
						// With count 0, flags2 2 shows the requested time; otherwise
						// timestampText, parsed as epoch milliseconds, shows the scheduled time.
						if (item.flags2 == 2){
							if (item.timestamp != 0){
								content.setText(context.getString(StringIds.requestedLabel));
								messageDate.setVisibility(View.VISIBLE);
								messageDate.setText(DateTimeUtils.formatTimeOrDate(item.timestamp));
							}
						}else{
							if (item.timestampText != null && item.timestampText.length() != 0){
								content.setText(context.getString(StringIds.scheduledLabel));
								messageDate.setVisibility(View.VISIBLE);
								messageDate.setText(DateTimeUtils.formatTimeOrDate(Long.parseLong(item.timestampText)));
							}
						}
					}

				}else if (item.kind == 5){
					footer.setOnClickListener(null);
					cardDetails.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

					timestamp.setVisibility(View.GONE);
					content.setVisibility(View.VISIBLE);
					content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

					content.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.acknowledgeIcon, 0, 0);
					if (item.count != 0){
						if (item.sentTime != 0){
							content.setText(context.getString(StringIds.completedByPrefix) + "\n" + Utility.firstWordOf(conversation.name2));
							content.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.acknowledgedIcon, 0, 0);
							messageDate.setVisibility(View.VISIBLE);
							messageDate.setText(DateTimeUtils.formatTimeOrDate(item.sentTime));
						}
					}else{
						content.setSelected(false);
						if (item.flags2 == 2){
							if (item.timestamp != 0){
								content.setText(context.getString(StringIds.requestedLabel));
								messageDate.setVisibility(View.VISIBLE);
								messageDate.setText(DateTimeUtils.formatTimeOrDate(item.timestamp));
							}
						}else{
							if (item.timestampText != null && item.timestampText.length() != 0){
								content.setText(context.getString(StringIds.scheduledLabel));
								messageDate.setVisibility(View.VISIBLE);
								messageDate.setText(DateTimeUtils.formatTimeOrDate(Long.parseLong(item.timestampText)));
							}
						}
					}
				}
			}
		}else{
			// Other kinds and flags2 values hide the block and clear the footer tap.
			messageDate.setVisibility(View.GONE);

			footer.setOnClickListener(null);

			cardDetails.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

			cardDetails.setVisibility(View.GONE);
			footer.setVisibility(View.GONE);
		}

		// kind 3 outside layoutTypes 13 and 14 fits cardDetails to the text and time widths.
		if (item.kind == 3 && item.layoutType != 14 && item.layoutType != 13) {
			fitTextWidth(item, cardDetails, permalinkView, timestamp);
		}
	}

	/**
	 * ContactItemViewHolder version of bindCardLayout, with the same rules and with dateView,
	 * timeView and textView as the text slots.
	 */
	private void bindViewHolder(ChatMessage item, final ContactItemViewHolder holder) {

		holder.textView.setVisibility(View.GONE);
		holder.layoutA.setTag(item.name);

		if (item.kind != 0 && (item.flags2 == 2 || item.flags2 == 3)){
			holder.layoutB.setVisibility(View.VISIBLE);

			if (conversation.readOnly) {
				holder.layoutA.setOnClickListener(clickListener);
				holder.layoutA.setVisibility(View.VISIBLE);
				holder.dateView.setVisibility(View.VISIBLE);

				if (item.kind == 3){
					holder.textView.setVisibility(View.GONE);
					holder.layoutE.setVisibility(View.GONE);
					holder.layoutD.setVisibility(View.GONE);
					TextView viewText = holder.dateView;
					if (item.count == conversation.rank){
						// voted for all
						viewText.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.voteIcon, 0, 0);
						viewText.setSelected(true);
						viewText.setText(context.getString(StringIds.completedByAll));
						holder.timeView.setText(context.getString(StringIds.respondedSubtitle));
						holder.timeView.setVisibility(View.VISIBLE);
					}else if (item.count > 0){
						viewText.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.votePendingIcon, 0, 0);
						viewText.setSelected(false);
						viewText.setText(item.count + "/" + conversation.rank);
						holder.timeView.setText(context.getString(StringIds.awaitingSubtitle));
					}else{
						viewText.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.voteIcon, 0, 0);
						viewText.setSelected(false);
						viewText.setText(item.count + "/" + conversation.rank);
						holder.timeView.setText(context.getString(StringIds.awaitingSubtitle));
					}
					holder.timeView.setVisibility(View.VISIBLE);

				}else if (item.kind == 1){
					holder.layoutE.setVisibility(View.VISIBLE);
					holder.layoutD.setVisibility(View.GONE);
					holder.layoutB.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
					TextView viewText = holder.dateView;
					viewText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					if (item.count == conversation.rank){
						// all have approved
						viewText.setVisibility(View.VISIBLE);
						viewText = holder.dateView;
						viewText.setText(context.getString(StringIds.completedByAll));
					}else if (item.count > 0){
						viewText.setVisibility(View.VISIBLE);
						viewText = holder.dateView;
						viewText.setText(context.getString(StringIds.completedByPrefix) + "\n" + item.count + "/" + conversation.rank);
					}else if (item.timestamp != 0){
						viewText.setVisibility(View.VISIBLE);
						viewText = holder.dateView;
						viewText.setText(context.getString(StringIds.requestedLabel));
						holder.textView.setVisibility(View.VISIBLE);
						holder.textView.setText(DateTimeUtils.formatTimeOrDate(item.timestamp));
					}
					holder.timeView.setVisibility(View.GONE);

				}else if (item.kind == 5){
					holder.layoutE.setVisibility(View.GONE);
					holder.layoutD.setVisibility(View.GONE);
					holder.layoutB.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
					TextView viewText = holder.dateView;
					viewText.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.acknowledgeIcon, 0, 0);
					viewText.setSelected(true);
					if (item.count == conversation.rank){
						// acknowledged by all
						viewText.setVisibility(View.VISIBLE);
						viewText = holder.dateView;
						viewText.setText(context.getString(StringIds.completedByAll));
						viewText.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.acknowledgedIcon, 0, 0);
					}else if (item.count > 0){
						viewText.setVisibility(View.VISIBLE);
						viewText = holder.dateView;
						viewText.setText(context.getString(StringIds.completedByPrefix) + "\n" + item.count + "/" + conversation.rank);
					}else if (item.timestamp != 0){
						viewText.setVisibility(View.VISIBLE);
						viewText = holder.dateView;
						viewText.setText(context.getString(StringIds.requestedLabel));
						holder.textView.setVisibility(View.VISIBLE);
						holder.textView.setText(DateTimeUtils.formatTimeOrDate(item.timestamp));
					}
					holder.timeView.setVisibility(View.GONE);
				}
			}else{
				holder.layoutA.setVisibility(View.VISIBLE);
				if (item.kind == 3){
					holder.layoutA.setOnClickListener(clickListener);
					holder.textView.setVisibility(View.GONE);
					holder.layoutD.setVisibility(View.GONE);
					holder.layoutE.setVisibility(View.GONE);
					holder.timeView.setVisibility(View.VISIBLE);
					holder.dateView.setVisibility(View.VISIBLE);

					holder.dateView.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.voteIcon, 0, 0);
					if (item.count != 0){
						holder.dateView.setSelected(true);
						holder.dateView.setText(context.getString(StringIds.completedByPrefix) + (item.senderId.equals(Engage.currentUserId) ? Utility.firstWordOf(conversation.name2) : context.getString(StringIds.otherParticipantLabel)));
						holder.timeView.setText(context.getString(StringIds.respondedSubtitle));
						holder.timeView.setVisibility(View.VISIBLE);
					}else{
						holder.timeView.setText(context.getString(StringIds.notRespondedSubtitle));
						holder.dateView.setSelected(false);
						holder.timeView.setVisibility(View.VISIBLE);
						holder.dateView.setText(item.count + "/1");
					}
				}else if (item.kind == 1){
					holder.layoutA.setOnClickListener(null);
					holder.layoutE.setVisibility(View.VISIBLE);
					holder.layoutD.setVisibility(View.GONE);
					holder.layoutB.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

					holder.timeView.setVisibility(View.GONE);
					holder.dateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					if (item.count != 0){
						if (item.sentTime != 0){
							holder.dateView.setVisibility(View.VISIBLE);
							holder.dateView.setText(context.getString(StringIds.completedByPrefix) + "\n" + Utility.firstWordOf(conversation.name2));
							holder.textView.setVisibility(View.VISIBLE);
							holder.textView.setText(DateTimeUtils.formatTimeOrDate(item.sentTime));
						}
					}else{
						if (item.flags2 == 2){
							if (item.timestamp != 0){
								holder.dateView.setVisibility(View.VISIBLE);
								holder.dateView.setText(context.getString(StringIds.requestedLabel));
								holder.textView.setVisibility(View.VISIBLE);
								holder.textView.setText(DateTimeUtils.formatTimeOrDate(item.timestamp));
							}
						}else{
							if (item.timestampText != null && item.timestampText.length() != 0){
								holder.dateView.setVisibility(View.VISIBLE);
								holder.dateView.setText(context.getString(StringIds.scheduledLabel));
								holder.textView.setVisibility(View.VISIBLE);
								holder.textView.setText(DateTimeUtils.formatTimeOrDate(Long.parseLong(item.timestampText)));
							}
						}
					}

				}else if (item.kind == 5){
					holder.layoutA.setOnClickListener(null);
					holder.layoutE.setVisibility(View.GONE);
					holder.layoutD.setVisibility(View.GONE);
					holder.layoutB.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

					holder.timeView.setVisibility(View.GONE);
					holder.dateView.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.acknowledgeIcon, 0, 0);
					holder.dateView.setSelected(true);
					if (item.count != 0){
						if (item.sentTime != 0){
							holder.dateView.setVisibility(View.VISIBLE);
							holder.dateView.setText(context.getString(StringIds.completedByPrefix) + "\n" + Utility.firstWordOf(conversation.name2));
							holder.dateView.setCompoundDrawablesWithIntrinsicBounds(0, ViewIds.acknowledgedIcon, 0, 0);
							holder.textView.setVisibility(View.VISIBLE);
							holder.textView.setText(DateTimeUtils.formatTimeOrDate(item.sentTime));
						}
					}else{
						if (item.flags2 == 2){
							if (item.timestamp != 0){
								holder.dateView.setVisibility(View.VISIBLE);
								holder.dateView.setText(context.getString(StringIds.requestedLabel));
								holder.textView.setVisibility(View.VISIBLE);
								holder.textView.setText(DateTimeUtils.formatTimeOrDate(item.timestamp));
							}
						}else{
							if (item.timestampText != null && item.timestampText.length() != 0){
								holder.dateView.setVisibility(View.VISIBLE);
								holder.dateView.setText(context.getString(StringIds.scheduledLabel));
								holder.textView.setVisibility(View.VISIBLE);
								holder.textView.setText(DateTimeUtils.formatTimeOrDate(Long.parseLong(item.timestampText)));
							}
						}
					}
				}
			}
		}else{
			holder.textView.setVisibility(View.GONE);

			if (item.kind == 1){
				holder.layoutE.setVisibility(View.VISIBLE);
			}else{
				holder.layoutE.setVisibility(View.GONE);
			}
			holder.layoutD.setVisibility(View.GONE);
			holder.layoutB.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			holder.layoutB.setVisibility(View.GONE);
			holder.layoutA.setVisibility(View.GONE);
		}

		if (item.kind == 3 && item.layoutType != 14 && item.layoutType != 13)
			fitTextWidth(item, holder.layoutB, holder.titleView, holder.timeView);
	}

	/**
	 * Rounds the card by 12 dp, converted through UiUtils.dpToPixels, from API 21 on; older
	 * versions get square corners.
	 */
	private void applyCardRadius(CardView cardView) {
		if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT )
			cardView.setRadius(UiUtils.dpToPixels(context, 12.0F));
		else
			cardView.setRadius(0);
	}

	@Override
	public final void onStatus(String tag) {
		sendRefreshMessage2();
	}
    /**
     * Resets progress to 0 for video rows (layoutTypes 17 and 18) only; audio rows are left
     * untouched.
     */
    protected final void clearUploadStates() {
        for (FileItem item : items) {
            ChatMessage message = (ChatMessage) item;
            if (message.layoutType == 17 || message.layoutType == 18) {
                message.progress = 0;
            }
        }
    }

    /**
     * Upload result callback. _ob must be the ChatMessage and _data its status string. "2" sends
     * the chat message unless checksum is already 3; "0" and "3" record a failure in checksum.
     * Every status other than "2" ends with flags2 1 and a refresh.
     */
    @Override
    public final void onChange(Object _ob, Object _data) {

        ChatMessage engageMessage = (ChatMessage) _ob;
        new StringBuilder().append("onUploadFileHandled() engageMessage: ").append(engageMessage).toString();

        String status = (String) _data;

        if (engageMessage != null) {
            if (status.equals("2")) {

                // A checksum of 3 at this point ends upload handling with flags2 1 and no send.
                if (engageMessage.attachment.checksum == 3) {
                    engageMessage.flags2 = 1;
                    engageMessage.attachment.checksum = 3;
                    return;
                }

                engageMessage.attachment.checksum = 2;
                engageMessage.modifiedAt = System.currentTimeMillis();

                MAComposeScreen.resetRecorder();

                boolean emSend = false;
                String msgType = "";
                // revision 1, 3 and 5 mark the send with the letters T, D and R and set emSend;
                // any non-zero revision also marks the message as encrypted.
                if (engageMessage.revision == 1) {
                    emSend = true;
                    msgType = "T";
                } else if (engageMessage.revision == 3) {
                    emSend = true;
                    msgType = "D";
                } else if (engageMessage.revision == 5){
                    emSend = true;
                    msgType = "R";
                }

                if(engageMessage.revision != 0){
                    engageMessage.encrypted = true;
                }

                if (engageMessage.data != null && engageMessage.data.length > 0) {
                    // The ten strings are: user id, target name (parent or conversation), domain,
                    // "chat" for a non-readOnly target or "groupchat" otherwise, message name,
                    // user name, data decoded with the platform default charset, emSend as text,
                    // the type letter, and the attachment name. Null or empty data sends nothing.
                    Utility.sendChatMessage(new String[]{Engage.userId, engageMessage.parent != null ? engageMessage.parent.name : conversation.name, Engage.domain, !(engageMessage.parent != null ? engageMessage.parent : conversation).readOnly ? "chat":"groupchat", engageMessage.name, Engage.userName, new String(engageMessage.data), emSend ? "true":"false", msgType, engageMessage.attachment.name}, engageMessage, callback2);
                }

                // Call sync runs only when it is enabled and the message type is 16.
                if (Utility.isCallSyncEnabled(context) && engageMessage.type == 16) {
                    Utility.syncCallMessage(engageMessage, conversation.name, context);
                }

                if (engageMessage.parent != null) {
                    if (engageMessage.parent.readOnly)
                        AnalyticsTracker.trackEvent("a_team_conversation", "attachment", "server_response_success", "attachment_upload_success");
                    else
                        AnalyticsTracker.trackEvent("a_coworker_conversation", "attachment", "server_response_success", "attachment_upload_success");
                }

                // Redraws the message row, or the whole list when the row is off screen.
                scrollToMessage(engageMessage);

            } else {

                // "0" sets checksum 3 and "3" sets checksum 4; other statuses leave it unchanged.
                if (status.equals("0"))
                {
                    engageMessage.attachment.checksum = 3;

                } else if (status.equals("3"))
                {
                    engageMessage.attachment.checksum = 4;
                }

                if (engageMessage.parent != null) {
                    if (engageMessage.parent.readOnly)
                        AnalyticsTracker.trackEvent("a_team_conversation", "attachment", "server_response_failure", "attachment_upload_failure");
                    else
                        AnalyticsTracker.trackEvent("a_coworker_conversation", "attachment", "server_response_failure", "attachment_upload_failure");
                }

                engageMessage.flags2 = 1;

                sendRefreshMessage2();
            }

        }
    }

    /**
     * Download progress callback. The HTTP request's tag is the payload array from createRequest
     * with the message first; downloadState becomes 1, mode takes the progress value, and the
     * request is kept as sender.
     */
    @Override
    public final void onResult(Object sender, Object data) {
        ImageRequest2 dl = (ImageRequest2) sender;

        ChatMessage m = (ChatMessage) ((Object[]) dl.transaction.getHttpRequest().tag)[0];
        m.attachment.downloadState = 1;
        m.mode = (Integer) data;
        m.sender = dl;

        sendRefreshMessage2();
    }

    /**
     * Start and cancel of a transfer only ask the host for a redraw.
     */
    @Override
    public final void onStart2() {
        sendRefreshMessage2();
    }

    @Override
    public final void onCancel2() {
        sendRefreshMessage2();
    }

    /**
     * Statuses "1003" and "3" post what -1 and arg1 -162 with the network or attachment error
     * text; every status then requests a redraw.
     */
    @Override
    public final void onPlaybackAction(String action) {
        if (action.equals("1003")) {
            Message m = handler.obtainMessage(-1, -162, 0, context.getString(R.string.networkError));
            handler.sendMessage(m);
        } else if (action.equalsIgnoreCase("3")) {
            Message m = handler.obtainMessage(-1, -162, 0, context.getString(R.string.attachmentLoadError));
            handler.sendMessage(m);
        }

        sendRefreshMessage2();
    }

    /**
     * Download result callback. _ob is the payload array from createRequest: the message at index
     * 0 and the soft image reference at 1. Status 2 marks the download done and puts
     * attachment.drawable into the image view if it is still referenced. 3, 1 and 1003 set state 3
     * and may post an error; 4 and 5 are stored as they are. Non-numeric statuses are logged.
     */
    @Override
    public final void onError(Object _ob, String _data) {

        Object[] data = (Object[]) _ob;
        ChatMessage engageMessage = (ChatMessage) data[0];

        new StringBuilder().append("onFileHandled() engageMessage: ").append(engageMessage).toString();

        String status = _data;

        if (status != null) {
            try {
                if (Integer.parseInt(status) == 2) {
                    engageMessage.attachment.downloadState = 2;
                    if (data[1] != null) {
                        SoftReference ref = (SoftReference) data[1];
                        if (ref != null && ref.get() != null) {
                            CustomImageView crop = (CustomImageView) ref.get();

                            if (engageMessage.attachment != null) {

                                crop.setImageDrawable(engageMessage.attachment.drawable);

                            }
                            crop.setTag(engageMessage);

                        }
                    }

                    if (engageMessage.parent != null) {
                        if (engageMessage.parent.readOnly)
                            AnalyticsTracker.trackEvent("a_team_conversation", "attachment", "server_response_success", "attachment_download_success");
                        else
                            AnalyticsTracker.trackEvent("a_coworker_conversation", "attachment", "server_response_success", "attachment_download_success");
                    }
                }
                // For example, "1003" sets downloadState 3 and posts the network error, while "1"
                // sets 3 without posting any error.
                if (Integer.parseInt(status) == 3 || Integer.parseInt(status) == 1 || Integer.parseInt(status) == 1003) {
                    engageMessage.attachment.downloadState = 3;

                    if (engageMessage.parent != null) {
                        if (engageMessage.parent.readOnly)
                            AnalyticsTracker.trackEvent("a_team_conversation", "attachment", "server_response_failure", "attachment_download_failure");
                        else
                            AnalyticsTracker.trackEvent("a_coworker_conversation", "attachment", "server_response_failure", "attachment_download_failure");
                    }

                    if (status.equals("1003")) {
                        Message m = handler.obtainMessage(-1, -162, 0, context.getString(R.string.networkError));
                        handler.sendMessage(m);
                    } else if (status.equalsIgnoreCase("3")) {
                        Message m = handler.obtainMessage(-1, -162, 0, context.getString(R.string.attachmentLoadError));
                        handler.sendMessage(m);
                    }
                }
                if (Integer.parseInt(status) == 4) {
                    engageMessage.attachment.downloadState = 4;
                }
                if (Integer.parseInt(status) == 5) {
                    engageMessage.attachment.downloadState = 5;
                }
            } catch (NumberFormatException e) {
                ErrorLogger.log(e);
            }
        }

        // Whatever the status, the host is sent the folder's copy of the message.
        sendSelectMessage(engageMessage);
    }

    /**
     * Resets playback state on the current items, swaps the conversation, and posts
     * ListUpdateRunnable with the new folder to run later on the list's message queue.
     */
    public final void setConversation(Folder cb) {
        resetProgress();
        conversation = null;
        conversation = cb;
        recyclerView.post(new ListUpdateRunnable(this, cb));
    }

    /**
     * Replaces items with the folder's items without notifying the list, so the caller must
     * trigger a redraw.
     */
    public final void updateConversation(Folder cb) {
        conversation = null;
        conversation = cb;
        if (items == null) items = new Vector<>();
        items.clear();
        items.addAll(cb.items);
    }

    /**
     * Every message goes back to progress 0 and retryCount 0, then playback views are cleared
     * without preserving progress.
     */
    protected final void resetProgress() {
        for (FileItem item : items) {
            ChatMessage message = (ChatMessage) item;
            message.progress = 0;
            message.retryCount = 0;
        }
        clearPlaybackViews(false);
    }

    /**
     * Audio rows (15, 16) go to progress 0 and retryCount 0, and video rows (17, 18) to progress
     * 2; other rows keep their values. Playback views are then cleared.
     */
    private void resetStates() {
        for (FileItem item : items) {
            ChatMessage message = (ChatMessage) item;
            if (message.layoutType == 15 || message.layoutType == 16) {
                message.progress = 0;
                message.retryCount = 0;
            } else if (message.layoutType == 17 || message.layoutType == 18) {
                message.progress = 2;
            }
        }
        clearPlaybackViews(false);
    }

    public final ArrayList<ChatMessage> getEngageMessages() {
        // Returns the live selection list, so a caller's changes affect the adapter directly.
        return engageMessages;
    }

    public final void addMessage(ChatMessage message) {
        engageMessages.add(message);
    }

    /**
     * Sets the text to 14 sp and the label to 10 sp, fills the text, measures both unbounded and
     * compares widths, with padding and the text's margins included. If the text is not wider than
     * the label, attachment rows with layoutType 9, 10, 17 or 18 match the parent and others wrap;
     * a wider text matches the parent. For example, text 120 px and label 140 px on layoutType 5
     * wraps.
     */
    private void fitTextWidth(ChatMessage message, LinearLayout root, TextView unused, TextView label) {

        label.setTextSize(10);
        unused.setTextSize(14);
        bindMessageText(message, unused);
        unused.measure(0, 0);
        label.measure(0, 0);

        int textWidth = unused.getMeasuredWidth();
        ViewGroup.MarginLayoutParams textLayoutParams = (ViewGroup.MarginLayoutParams) unused.getLayoutParams();

        float parentWidth = (textWidth + unused.getPaddingLeft() + unused.getPaddingRight() + textLayoutParams.leftMargin + textLayoutParams.rightMargin);
        float dimension = label.getMeasuredWidth() + label.getPaddingLeft() + label.getPaddingRight();

        if (parentWidth <= dimension) {
            if (message.attachment != null && (message.layoutType == 10 || message.layoutType == 9 || message.layoutType == 17 || message.layoutType == 18))
                root.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            else
                root.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

        } else root.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Takes the wider of message and info, margins included, and compares it with root's own
     * measured width. Message 90, info 110 and root 130 gives 110, not above 130, so root wraps; a
     * root of 100 would match the parent.
     */
    private static void fitLayoutWidth(LinearLayout root, TextView message, LinearLayout info) {
        message.measure(0, 0);
        root.measure(0, 0);
        info.measure(0, 0);

        int sentAtWidth = message.getMeasuredWidth();
        ViewGroup.MarginLayoutParams sentAtLayoutParams = (ViewGroup.MarginLayoutParams) message.getLayoutParams();
        ViewGroup.MarginLayoutParams infoLayoutParams = (ViewGroup.MarginLayoutParams) info.getLayoutParams();
        ViewGroup.MarginLayoutParams rootLayoutParams = (ViewGroup.MarginLayoutParams) root.getLayoutParams();

        float sentAtMeasuredWidth = (sentAtWidth + sentAtLayoutParams.leftMargin + sentAtLayoutParams.rightMargin);
        float measuredWidth = info.getMeasuredWidth() + infoLayoutParams.leftMargin + infoLayoutParams.rightMargin;

        if (sentAtMeasuredWidth < measuredWidth)
            sentAtMeasuredWidth = measuredWidth;

        float dimension2 = root.getMeasuredWidth() + rootLayoutParams.leftMargin + rootLayoutParams.rightMargin;

        if (sentAtMeasuredWidth <= dimension2) root.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        else root.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Like fitTextWidth, but an info row also decides. A text no wider than the label matches the
     * parent when info is 0 wide or at least the label's width. A text wider than the label
     * matches only when info is at least the text width. For example, text 200, label 150 and info
     * 220 matches, while info 180 wraps.
     */
    private void fitCardWidth(ChatMessage message, LinearLayout root, TextView unused, TextView label, LinearLayout info) {

        label.setTextSize(10);
        unused.setTextSize(14);
        bindMessageText(message, unused);
        unused.measure(0, 0);
        label.measure(0, 0);

        int textWidth = unused.getMeasuredWidth();
        ViewGroup.MarginLayoutParams textLayoutParams = (ViewGroup.MarginLayoutParams) unused.getLayoutParams();

        float parentWidth = (textWidth + unused.getPaddingLeft() + unused.getPaddingRight() + textLayoutParams.leftMargin + textLayoutParams.rightMargin);
        float dimension = label.getMeasuredWidth() + label.getPaddingLeft() + label.getPaddingRight();

        info.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.MarginLayoutParams infoLayoutParams = (ViewGroup.MarginLayoutParams) info.getLayoutParams();

        float measuredWidth = info.getMeasuredWidth() + info.getPaddingLeft() + info.getPaddingRight() + infoLayoutParams.leftMargin + infoLayoutParams.rightMargin;

        if (parentWidth <= dimension) {
            if (measuredWidth != 0) {
                if (measuredWidth >= dimension)
                    root.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                else
                    root.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else
                root.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            if (measuredWidth != 0) {
                if (measuredWidth >= parentWidth)
                    root.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                else root.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else root.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Fills a text view with the display text. Type 16 and layoutType 3 count as empty, and empty
     * text hides the view. flags 21 shows a join prompt until an hour after the start time held in
     * name, then shows the formatted start time. The view gets the message tag, linkified text and
     * the reply listeners.
     */
    private void bindMessageText(ChatMessage message, TextView unused) {
        String value = Utility.getDisplayText(message.toString());
        if (value == null || message.type == 16 ||
                message.layoutType == 3)
            value = "";

        if (value.length() == 0) {
            unused.setText("");
            unused.setVisibility(View.GONE);
        } else {
            // video call message: name holds the call start time in milliseconds
            if (message.flags == 21) {
                // A start at 10:00 shows the join text at 10:30; from 11:00 on, the start time is
                // shown instead.
                if (!isCallExpired(message.name)) {
                    unused.setText("Click on join to connect with me over a video call");
                } else {
                    String startTime = message.name;
                    Date date = new Date(Long.valueOf(startTime));
                    // SimpleDateFormat uses the default locale and time zone, giving for example
                    // "Mar 5, 02:07 PM" in an English locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM d, hh:mm aaa");
                    unused.setText("Call Started at " + sdf.format(date));
                }
                unused.setVisibility(View.VISIBLE);
            } else {
                unused.setText(value);
                unused.setVisibility(View.VISIBLE);
            }
        }
        unused.setTag(message);

        // Linkify.ALL turns web, email, phone and map text into link spans, after the text has
        // been set.
        Linkify.addLinks(unused, Linkify.ALL);
        unused.setOnClickListener(new ReplyClickHandler(this));
        unused.setOnLongClickListener(new ReplyLongClickHandler(this));
        unused.setOnTouchListener(new ReplyTouchHandler(this));
    }

    private static boolean isCallExpired(String startTime) {
        // The call counts as expired once now is at least the start plus 3600000 ms. The start
        // must be a numeric millisecond string, or Long.valueOf throws.
        Calendar cal = Calendar.getInstance();
        long millis = cal.getTimeInMillis();

        // one hour after the start time
        return (Long.valueOf(startTime) + 3600000L) <= millis;
    }

    /**
     * Same pattern as the call-start text, using the default locale and time zone.
     */
    private static String formatTimestamp(String startTime) {
        Date date = new Date(Long.valueOf(startTime));
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, hh:mm aaa");
        return sdf.format(date);
    }

    private static void setFormattedTime(TextView textView, long time) {
        textView.setText(DateTimeUtils.getRelativeOrDate(time));
    }

    /**
     * Shows the container, gives actionView a ForwardClickHandler only in selection or action
     * mode, and fills contentView with the message text.
     */
    private void bindForwardAction(ChatMessage message, LinearLayout container, TextView contentView, View actionView) {
        container.setVisibility(View.VISIBLE);
        if (selectionMode || actionsEnabled) {
            actionView.setOnClickListener(new ForwardClickHandler(this));
        } else
            actionView.setOnClickListener(null);
        bindMessageText(message, contentView);
    }

    /**
     * Status icon by flags2. 0 or 4 shows the upload drawable and dims audio or video cards to
     * half opacity. 1 shows no icon but makes container visible and tappable. 3 shows the double
     * tick and 2 the single tick, both at full opacity. Other values change nothing.
     */
    private void bindStatusIcon(ChatMessage message, ImageView targetView, LinearLayout container, CardView cardView) {
        if (message.flags2 == 0 || message.flags2 == 4) {
            if (message.attachment != null && message.attachment.mimeType != null && (message.attachment.mimeType.contains("audio") || message.attachment.mimeType.startsWith("video")))
                cardView.setAlpha(0.5f);

            container.setVisibility(View.GONE);
            targetView.setImageDrawable(context.getResources().getDrawable(com.ms.engage.R.drawable.upload_notification));
        } else if (message.flags2 == 1) {
            targetView.setImageResource(0);
            container.setTag(message);
            container.setVisibility(View.VISIBLE);
            container.setOnClickListener(clickListener);
        } else if (message.flags2 == 3) {
            container.setVisibility(View.GONE);
            targetView.setImageDrawable(context.getResources().getDrawable(com.ms.engage.R.drawable.tiny_double_tick));
            cardView.setAlpha(1f);
        } else if (message.flags2 == 2) {
            cardView.setAlpha(1f);
            container.setVisibility(View.GONE);
            if (conversation.readOnly)
                targetView.setImageDrawable(context.getResources().getDrawable(com.ms.engage.R.drawable.tiny_single_tick));
            else targetView.setImageDrawable(context.getResources().getDrawable(com.ms.engage.R.drawable.tiny_single_tick));
        }
    }

    /**
     * Cancels the upload of the message in the view's tag; other tags are ignored.
     */
    protected static void cancelTagTransaction(View targetView) {
        if (targetView.getTag() != null && targetView.getTag() instanceof ChatMessage) {
            ChatMessage message = (ChatMessage) targetView.getTag();
            TransactionQManager.getInstance();
            TransactionQManager.cancelMessageUpload(message);
        }
    }

    /**
     * Opens MessageViewScreen with the path and heading, marks the current BaseActivity as opening
     * a child screen, and applies the enter transition after starting the activity.
     */
    private void openMessageViewer(String attachmentPath, String heading) {
        Intent intent = new Intent(activity, MessageViewScreen.class);
        intent.putExtra("message", attachmentPath);
        intent.putExtra("headerName", heading);
        if (BaseActivity.currentActivityRef != null && BaseActivity.currentActivityRef.get() != null) {
            BaseActivity.currentActivityRef.get().isChildScreenOpened = true;
        }
        activity.startActivity(intent);

        UiUtils.applyEnterTransition(activity);
    }

    /**
     * Sets click behaviour by line count once the text has a layout. Two or more lines give
     * ShareClickHandler on the text and ShareOnlyClickHandler on deleteAction. One line clears the
     * text tap and wires DeleteClickHandler only in selection or action mode.
     */
    private void bindTextAt(TextView target, View deleteAction, int pos) {
        // The position is stored first and is replaced by the message only when a layout exists.
        target.setTag(pos);
        Layout textLayout = target.getLayout();
        if (textLayout != null) {
            ChatMessage item = getItem(pos);
            target.setTag(item);
            if (textLayout.getLineCount() >= 2) {
                target.setOnClickListener(new ShareClickHandler(this));
                deleteAction.setTag(item);
                deleteAction.setOnClickListener(new ShareOnlyClickHandler(this));
            } else {
                target.setOnClickListener(null);
                if (selectionMode || actionsEnabled) {
                    deleteAction.setTag(item);
                    deleteAction.setOnClickListener(new DeleteClickHandler(this));
                } else deleteAction.setOnClickListener(null);
            }
        } else {
            // not laid out yet: bind again once the view has been laid out
            if ((Integer) target.getTag() == 0) {
                // At position 0, the text view is also kept in titleView.
                titleView = target;
            }
            // Not laid out yet: BindItemRunnable is posted to the view so the binding is tried
            // again later.
            target.post(new BindItemRunnable(this, pos, target, target, deleteAction));
        }
    }

    /**
     * Builds a transfer request. The two strings are requestUrl and attachmentDir, the payload is
     * the message and image reference that onError and onResult read back at indexes 0 and 1, and
     * the last of the five flags is z. Automatic downloads pass true and taps pass false.
     */
    private TypedRequest createRequest(ChatMessage message, SoftReference<CustomImageView> imageRef, boolean z) {
        String[] requestUrls = {requestUrl, attachmentDir};
        boolean[] modes = {false, false, true, false, z};
        Object[] payload = {message, imageRef};
        return new TypedRequest(requestUrls, callback, payload, modes);
    }

    /**
     * actionView opens through AdapterRootClickListener in every mode; targetView gets selection
     * listeners only in selection or action mode.
     */
    private void bindImageClicks(final ImageView actionView, CustomImageView targetView, ChatMessage message) {
        actionView.setTag(message);
        actionView.setOnClickListener(new AdapterRootClickListener(this));

        if (selectionMode || actionsEnabled) {
            targetView.setTag(message);
            targetView.setOnClickListener(new ItemTagClickListener(this));
            targetView.setOnLongClickListener(new ItemLongPressListener(this));
            targetView.setOnTouchListener(new ItemTouchListener2(this));
        }
    }

    /**
     * Long click and touch on the text go to the flag listeners.
     */
    private void bindLongActions(TextView target) {
        target.setOnLongClickListener(new ItemLongPressFlagListener(this));
        target.setOnTouchListener(new ItemTouchFlagListener(this));
    }

    /**
     * type 2 shows the message text, type 16 a hidden blank, and any other type the attachment
     * label.
     */
    private void bindLabel(ChatMessage message, TextView unused) {
        if (message.type == 2) {
            bindMessageText(message, unused);
        } else if (message.type == 16) {
            unused.setText(" ");
            unused.setVisibility(View.GONE);
        } else {
            unused.setText(message.attachment.label);
            unused.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the label and the size in brackets; a null size hides the size view. Any exception,
     * such as a missing attachment, is swallowed and leaves the views as they were.
     */
    private static void bindFileName(ChatMessage message, TextView primary, TextView secondary) {
        try {
            String fileSize = MediaFileUtils.getFileSizeText(message.attachment.path);
            primary.setText(message.attachment.label);

            if (fileSize == null) {
                secondary.setVisibility(View.GONE);
                return;
            }

            secondary.setText("(" + fileSize + ")");
            secondary.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Starts audio for a row. It decrypts the local file, records the row's views for
     * clearPlaybackViews, then plays the file with a fresh MediaPlayer. A decryption failure shows
     * the play icon and returns before any state changes.
     */
    private void playAudio(WaveFormView selectionView, CustomImageView selectedView, ImageView targetView, ChatMessage message, int limit, RecyclerView.ViewHolder holder) {

        File source;
        try {
            String dest = MediaFileUtils.decryptFile(new File(message.attachment.localPath), context);
            source = new File(dest);
        } catch (Throwable e) {
            targetView.setImageResource(R.drawable.ind_play);
            ErrorLogger.log(e);
            return;
        }

        // The row's views are recorded before the permission check, so clearPlaybackViews can
        // restore them even if playback does not start.
        lastViewHolder = holder;
        playingMessage = message;
        waveFormView = selectionView;
        waveFormView.setVisibility(View.VISIBLE);
        coverView = selectedView;
        waveFormView.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.GONE);
        avatarView = targetView;
        headerPosition = limit;

        try {

            // Without permission the method stops here, after the waveform has already been shown.
            if (!PermissionUtils.checkPermission(context))
                return;

            boolean exists = source.exists();
            Uri fileToInstall;

            // From API 24, file URIs cannot be handed to other apps, so a FileProvider URI is used
            // instead.
            if (Build.VERSION.SDK_INT > 23) {
                fileToInstall = Utility.getFileProviderUri(context, source);
            } else {
                fileToInstall = Uri.fromFile(source);
            }

            // Any visualizer timer is stopped first; a cancelled timer is not reused.
            if (playbackTimer != null) {
                playbackTimer.purge();
                playbackTimer.cancel();
            }

            // An existing player is released and replaced, so only one player is active.
            if (mediaPlayer == null)
                mediaPlayer = new MediaPlayer();
            else {
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
            }

            mediaPlayer.setDataSource(context, fileToInstall);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare() is synchronous and start() follows at once; the listeners are attached
            // after playback has begun.
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnPreparedListener(new MediaPreparedListener2(this));
            mediaPlayer.setOnCompletionListener(new MediaCompletionListener2(this));
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }

	/**
	 * The Visualizer needs the record-audio permission. Without it, the permission is requested
	 * and no visualizer starts.
	 */
	public final void startVisualizer(MediaPlayer player) {
		boolean resolution = PermissionUtils.hasAudioPermission(context);
		if (resolution) {
			Visualizer visualizer = new Visualizer(player.getAudioSessionId());
			visualizer.setScalingMode(Visualizer.SCALING_MODE_AS_PLAYED);
			// The capture size can only change while the visualizer is disabled, so it is
			// disabled, set to the smallest supported size, then enabled again.
			visualizer.setEnabled(false);
			visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
			visualizer.setEnabled(true);
			playbackTimer = new Timer();
			// VisualizerUpdateTask runs at once and then every 100 ms on the timer's thread.
			playbackTimer.scheduleAtFixedRate(new VisualizerUpdateTask(this, visualizer), 0, 100);
		} else {
			PermissionUtils.requestAudioPermission((BaseActivity) activity);
		}
	}
	/**
	 * Same setup as startVisualizer, without the permission check.
	 */
	private void setupVisualizer(MediaPlayer player) {
		Visualizer visualizer = new Visualizer(player.getAudioSessionId());
		visualizer.setScalingMode(Visualizer.SCALING_MODE_AS_PLAYED);
		visualizer.setEnabled(false);
		visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
		visualizer.setEnabled(true);
		playbackTimer = new Timer();

		playbackTimer.scheduleAtFixedRate(new VisualizerUpdateTask(this, visualizer), 0, 100);
	}

	/**
	 * Restores the playing row's views, stops and releases the player, cancels the visualizer
	 * timer and, unless preserveProgress is true, resets the playing message's progress to 0.
	 */
	public final void clearPlaybackViews(boolean preserveProgress) {
		if (waveFormView != null) {
			waveFormView.setVisibility(View.INVISIBLE);
			waveFormView = null;
		}
		if (avatarView != null) {
			avatarView.setImageResource(ViewIds.playIcon);
			avatarView.setImageResource(ViewIds.playIcon);
		}
		if (coverView != null) {
			// layoutType 16 rows get the overlay icon without tint; other rows get it tinted.
			if (headerPosition == 16) {
				coverView.setImageResource(ViewIds.playOverlayIcon);
					coverView.clearColorFilter();
			} else {
				coverView.setImageResource(ViewIds.playOverlayIcon);
				coverView.setColorFilter(ContextCompat.getColor(context, ColorIds.playOverlayTint));
			}
			coverView.setVisibility(View.VISIBLE);
			coverView = null;
		}
		if (mediaPlayer != null) {
			// stop() and reset() run only while playing. release() runs whenever a player exists,
			// and the field is then nulled, which lets the audio binds call playAudio again.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (playbackTimer != null) {
			playbackTimer.purge();
			playbackTimer.cancel();
		}
		// preserveProgress true keeps the paused state that onItemClick set.
		if (!preserveProgress && playingMessage != null) {
			playingMessage.progress = 0;
		}
	}


	/**
	 * Sends a redirect request for the attachment's downloadLink when it is non-empty; a null or
	 * empty link sends nothing.
	 */
	private static void fetchAttachment(ChatMessage message, ResponseHandler callback) {
		String link = message.attachment.downloadLink;
		if (link != null && !link.isEmpty()) {
			HttpRequestThread httpRequestThread = new HttpRequestThread();
			httpRequestThread.sendRedirectRequest(message.attachment.fileName, message.attachment.contentType, link, callback);
		}
	}

	/**
	 * Outside selection and action mode, the view loses its tap, touch and long-press listeners
	 * and is made unclickable. In those modes it is tagged and given the selection listeners.
	 */
	private void bindClickListeners(View view, ChatMessage message) {
		if (!selectionMode && !actionsEnabled) {
			view.setOnClickListener(null);
			view.setClickable(false);
			view.setOnClickListener(null);
			view.setOnTouchListener(null);
			view.setOnLongClickListener(null);
		} else {
			view.setTag(message);
			view.setOnClickListener(new ItemTagClickListener2(this));
			view.setOnClickListener(new ItemTagClickListener3(this));
			view.setOnLongClickListener(new ItemLongPressFlagListener2(this));
			view.setOnTouchListener(new ItemTouchFlagListener2(this));
		}
	}

	/**
	 * Registers the row for the context menu, sets its click listeners, then shows or hides the
	 * checkbox. In selection mode, the row fades children in over 300 ms and the checkbox is
	 * checked when the message is in engageMessages.
	 */
	private void bindSelectableGroup(ChatMessage message, ViewGroup layout, CheckBox checkbox) {
		((Activity) context).registerForContextMenu(layout);
		bindClickListeners(layout, message);
		if (selectionMode) {
			layoutTransition = new LayoutTransition();
			layoutTransition.setDuration(LayoutTransition.APPEARING, 300);
			layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);
			layout.setLayoutTransition(layoutTransition);
			checkbox.setVisibility(View.VISIBLE);
			if (engageMessages.contains(message))
				checkbox.setChecked(true);
			else
				checkbox.setChecked(false);
			// The checkbox is tagged with message.id, and tapping it goes to
			// ItemTagBindClickListener with the message.
			checkbox.setTag(message.id);
			checkbox.setOnClickListener(new ItemTagBindClickListener(this, message));
		} else {
			layoutTransition = new LayoutTransition();
			layoutTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 300);
			layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
			layout.setLayoutTransition(layoutTransition);
			// Outside selection mode, the checkbox hides and layout transitions are removed from
			// both the row and the list, so no layout animation runs.
			checkbox.setVisibility(View.GONE);
			layout.setLayoutTransition(null);
			recyclerView.setLayoutTransition(null);
			layoutTransition.addTransitionListener(new LayoutTransitionEndListener(this));
		}
	}

	private boolean isTopHidden() {
		// cachedBounds.top above 0 means the top of itemView is cut off.
		return cachedBounds.top > 0;
	}

	/**
	 * Returns the percentage of itemView on screen. Height 200 with 50 cut off at the top gives
	 * 150 * 100 / 200 = 75; a visible bottom at 120 gives 60; a fully visible view gives 100.
	 * Integer division truncates.
	 */
	public final int getVisiblePercentage() {
		cachedBounds = new Rect();
		itemView.getLocalVisibleRect(cachedBounds);
		int viewHeight = itemView.getHeight();
		if (isTopHidden()) {
			int visibleHeight = viewHeight - cachedBounds.top;
			return visibleHeight * 100 / viewHeight;
		}
		if (isBottomHidden(viewHeight)) {
			int visibleHeight = cachedBounds.bottom;
			return visibleHeight * 100 / viewHeight;
		}
		return 100;
	}

	private boolean isBottomHidden(int viewHeight) {
		Log.e("", "viewIsPartiallyHiddenBottom: viewIsPartiallyHiddenBottom");
		// The bottom counts as cut off when the visible rect ends between 0 and the view height.
		return cachedBounds.bottom > 0 && cachedBounds.bottom < viewHeight;
	}

	/**
	 * Posting defers notification to the list's message queue, so callers inside a bind or scroll
	 * pass do not notify while RecyclerView computes a layout, which RecyclerView rejects with an
	 * exception.
	 */
	final void scheduleRefresh() {recyclerView.post(new DataSetChangedRunnable(this));}

	final void refreshMessage(ChatMessage message) {
		// The header shifts positions by one. A message not in items gives indexOf -1, so the
		// position is -1, or 0 (the header row) when the header is shown.
		notifyItemChanged(hasHeader ? items.indexOf(message) + 1 : items.indexOf(message));
	}

	/**
	 * The share button hides once an hour has passed since the start time held in message.id.
	 * Status icons show for type 3, width fitting runs for type 1, and a non-empty effect shows
	 * the effect button.
	 */
	private void bindTextHolder(ProfileItemViewHolder holder, ChatMessage message) {
		applyCardRadius(holder.cardView);
		holder.rootLayout.setVisibility(View.VISIBLE);
		holder.rootLayout.setTag(message);
		holder.shareButton.setVisibility(View.VISIBLE);
		// message.id must be a numeric millisecond string for isCallExpired.
		if(isCallExpired(message.id))
			holder.shareButton.setVisibility(View.GONE);
		else
			holder.shareButton.setVisibility(View.VISIBLE);
		holder.shareButton.setOnClickListener(new ShareItemClickListener(this, message));
		Colleague colleague = null;
		bindSelectableGroup(message,(ViewGroup) holder.rootLayout,holder.selectCheckBox);
		if (message.senderId != null) {
			colleague = Engage.currentUser;
		}
		updateTextVisibility(message,holder.textContainer,holder.messageText,holder.rootLayout);
		setFormattedTime(holder.timeText,message.time);
		holder.messageText.setMaxLines(Integer.MAX_VALUE);

		bindStatusIcon(message, holder.mediaImage, holder.mediaLayout, holder.cardView);
		switch(message.type){
			case 3:
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusLabel.setVisibility(View.VISIBLE);
				break;
			default:
				holder.statusIcon.setVisibility(View.GONE);
				holder.statusLabel.setVisibility(View.GONE);
				break;
		}

		if(message.type == 1){
			fitLayoutWidth(holder.bubbleLayout,holder.messageText,holder.textContainer);
		}
		// A non-empty effect shows the effect button, half transparent while dimmed; tapping it
		// goes to ItemThirdActionListener.
		if(message.effect != null){
			if(!message.effect.equals("")){
				holder.effectButton.setVisibility(View.VISIBLE);
				if(dimmed){
					holder.effectButton.setAlpha(0.5f);
				}
				else holder.effectButton.setAlpha(1f);
				holder.effectButton.setOnClickListener(new ItemThirdActionListener(this, message));
			}
			else holder.effectButton.setVisibility(View.GONE);
		}
		else holder.effectButton.setVisibility(View.GONE);


	}


	final void playAnimation(ChatMessage message){
		// Hands the effect string to animationHelper.
		animationHelper.onValue(message.effect);
	}

	/**
	 * Same share-button rule as bindTextHolder; then the sender, avatar and text are filled unless
	 * the message is hidden.
	 */
	private void bindAttachmentHolder(ChatViewHolder holder, ChatMessage message) {
		applyCardRadius(holder.cardView);
		holder.shareButton.setVisibility(View.VISIBLE);
		if(isCallExpired(message.id))
			holder.shareButton.setVisibility(View.GONE);
		else
			holder.shareButton.setVisibility(View.VISIBLE);
		holder.shareButton.setOnClickListener(new ItemFourthActionListener(this,message));
		if (message.hidden) {
			holder.rootLayout.setVisibility(View.GONE);
		} else {
			Colleague colleague = null;
			if (message.senderId != null) {
				ColleagueCache.getInstance();
				colleague = ColleagueCache.getColleague(message.senderId);
			}
			updateTextVisibility(message,holder.textContainer,holder.messageText,holder.rootLayout);
			setFormattedTime(holder.timeText,message.time);
			holder.rootLayout.setVisibility(View.VISIBLE);
			holder.rootLayout.setTag(message);
			bindSelectableGroup(message,(ViewGroup) holder.rootLayout,holder.selectCheckBox);
			loadImage(message,holder.avatarImage,colleague);
			holder.rootLayout.setTag(message);

			holder.messageText.setMaxLines(Integer.MAX_VALUE);
			holder.statusIcon.setVisibility(View.VISIBLE);

				// statusIcon was just made visible; type 1 hides it, and other types keep it.
				switch(message.type){
					case 3:
						holder.statusIcon.setVisibility(View.VISIBLE);
						break;
					case 1:
						holder.statusIcon.setVisibility(View.GONE);
						break;
				}

			bindSenderName(holder.senderName,message);
		}
	}
	/**
	 * Opens the attachment in an external viewer. The file URL from Utility.getFileUrl gets the
	 * request token appended as another query parameter with an ampersand.
	 */
	final void openAttachment(ChatMessage message){
		Uri uri = Uri.parse(Utility.getFileUrl(message.toString()) +
				"&request_token="+Engage.requestToken);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}

	// Plays the effect of the newest message once, remembering it as the conversation's last animated message.
	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		// Only the last message's non-empty effect plays, and only when the saved last-animated id
		// for its conversation is absent or different; after playing, the id is saved.
		// ChatViewHolder rows qualify for any flags2 value, ProfileItemViewHolder rows only for
		// flags2 2.
		try {
			// The header shifts positions by one. A holder without a position reports -1, which
			// fails the range check below.
			int position = hasHeader ? holder.getAdapterPosition() - 1 : holder.getAdapterPosition();
			if (position >= 0 && position < items.size()) {
				ChatMessage message = (ChatMessage) items.get(position);
				if(message.effect != null && position == items.size()-1 && !message.effect.equals("")){
					if(holder instanceof ChatViewHolder) {
						if (Utility.getLastAnimatedMessageId(message.conversation, ((ChatViewHolder) holder).itemView.getContext()) == null) {
							animationHelper.onValue(message.effect);
							lastAnimatedMessageId = message.id;
							message.conversation.lastMessageId = lastAnimatedMessageId;
							Utility.saveLastAnimatedMessageId(message.conversation, ((ChatViewHolder) holder).itemView.getContext());
						} else if (!Utility.getLastAnimatedMessageId(message.conversation, ((ChatViewHolder) holder).itemView.getContext()).equals(message.id)) {
							animationHelper.onValue(message.effect);
							lastAnimatedMessageId = message.id;
							message.conversation.lastMessageId = lastAnimatedMessageId;
							Utility.saveLastAnimatedMessageId(message.conversation, ((ChatViewHolder) holder).itemView.getContext());
						}
					}
					if(holder instanceof ProfileItemViewHolder && message.flags2 == 2) {
						if (Utility.getLastAnimatedMessageId(message.conversation, ((ProfileItemViewHolder) holder).rootView.getContext()) == null) {
							animationHelper.onValue(message.effect);
							lastAnimatedMessageId = message.id;
							message.conversation.lastMessageId = lastAnimatedMessageId;
							Utility.saveLastAnimatedMessageId(message.conversation, ((ProfileItemViewHolder) holder).rootView.getContext());
						} else if (!Utility.getLastAnimatedMessageId(message.conversation, ((ProfileItemViewHolder) holder).rootView.getContext()).equals(message.id)) {
							animationHelper.onValue(message.effect);
							lastAnimatedMessageId = message.id;
							message.conversation.lastMessageId = lastAnimatedMessageId;
							Utility.saveLastAnimatedMessageId(message.conversation, ((ProfileItemViewHolder) holder).rootView.getContext());
						}
					}

				}


			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// An index error is logged and the attach continues.
			ErrorLogger.log(e);
		}
		// The superclass hook runs after the effect check in every case.
		super.onViewAttachedToWindow(holder);
	}
	@Override
	public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
	}

	/**
	 * dimmed true makes reply and effect controls half transparent on the full redraw;
	 * disableAnimations sets them back to full opacity.
	 */
	public final void enableAnimations() { dimmed = true; notifyDataSetChanged(); }
	public final void disableAnimations() { dimmed = false; notifyDataSetChanged(); }

	/**
	 * Static form of showHideActions2 for the listener classes: toggles the selection, updates the
	 * host menu and sends the -211 refresh.
	 */
	static void handleActionClick(ChatMessageAdapter2 adapter, ChatMessage message) {
		if (adapter.engageMessages.contains(message)) {
			adapter.engageMessages.remove(message);
			((MAComposeScreen) adapter.activity).updateMenuForSelection();
		} else {
			adapter.engageMessages.add(message);
			((MAComposeScreen) adapter.activity).updateMenuForItem(message);
		}
		adapter.sendRefreshMessage();
	}

	/**
	 * Static form of pin2 for the listener classes, except that it redraws through refreshMessage
	 * instead of scrollToMessage.
	 */
	static void toggleSelection(ChatMessageAdapter2 adapter, ChatMessage message) {
		if (message.flags2 == 2 || message.flags2 == 3 || message.flags2 == 1) {
			if (adapter.engageMessages.contains(message)) {
				adapter.engageMessages.remove(message);
			} else {
				adapter.engageMessages.add(message);
			}
		}
		adapter.refreshMessage(message);
		adapter.sendRefreshMessage();
	}

	/**
	 * Runs the message action through MessageActionUtils with an empty extra argument; the reply
	 * goes to the host.
	 */
	static void handleAction(ChatMessageAdapter2 adapter, ChatMessage message) {
		MessageActionUtils.performAction(adapter.conversation.id, message, "", adapter.callback2);
	}

	/**
	 * Same redirect request as fetchAttachment, exposed for the listener classes.
	 */
	static void requestAttachmentLink(ChatMessage message, ResponseHandler callback) {
		String link = message.attachment.downloadLink;
		if (link != null && !link.isEmpty()) {
			new HttpRequestThread().sendRedirectRequest(message.attachment.fileName, message.attachment.contentType, link, callback);
		}
	}

	/**
	 * Static form of openMessageViewer. It also records the first visible position on the host and
	 * uses ActivityTransitionUtils for the transition.
	 */
	static void openMessageView(ChatMessageAdapter2 adapter, String message, String headerName) {
		if (adapter.recyclerView != null) {
			adapter.layoutManager = (LinearLayoutManager) adapter.recyclerView.getLayoutManager();
			((MAComposeScreen) adapter.activity).firstVisiblePosition = adapter.layoutManager.findFirstVisibleItemPosition();
		}
		Intent intent = new Intent(adapter.activity, MessageViewScreen.class);
		intent.putExtra("message", message);
		intent.putExtra("headerName", headerName);
		if (BaseActivity.currentActivity != null && BaseActivity.currentActivity.get() != null) {
			BaseActivity.currentActivity.get().isInternalNavigation = true;
		}
		adapter.activity.startActivity(intent);
		ActivityTransitionUtils.applyOpenTransition(adapter.activity);
	}

	public static void doNothing() {}

	public static void doNothingStatic() {}



	/**
	 * These interface callbacks need no work in this adapter.
	 */
	@Override
	public final void onFinish() {}

	@Override
	public final void setupPopup() {}

}
