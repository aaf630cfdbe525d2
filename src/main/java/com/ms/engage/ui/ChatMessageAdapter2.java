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
import unnamed.AudioRecorder;
import unnamed.AudioWaveTask;
import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ConversationCache;
import unnamed.EmptyHolderFactory;
import unnamed.FileItem;
import unnamed.Folder;
import unnamed.ImageCache;
import unnamed.ImageLoadCallback;
import unnamed.LoadCallback;
import unnamed.RequestProcessor;
import unnamed.UpdateCallback;

/**
 * Adapter for a conversation's message list. The adapter is its own LoadCallback, UpdateCallback
 * and ImageLoadCallback. When the header row is shown it sits at adapter position 0, and every
 * message position is shifted up by one.
 */
public class ChatMessageAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LoadCallback, UpdateCallback, ImageLoadCallback {
    private static final EmptyHolderFactory sEmptyDataHolder = new EmptyHolderFactory();
    protected static final String TAG = "ahx";
    public int lastPosition2 = 0;
    public HashMap cache;
    public static int viewTypeCount = 0;
    boolean isLoading;
    Timer playbackTimer;
    Rect cachedBounds;
    protected Context context;
    protected Folder conversation;
    /**
     * Starts with capacity 1 and grows by 100 slots at a time.
     */
    protected Vector<FileItem> items = new Vector<FileItem>(1, 100);
    protected View.OnClickListener clickListener;
    protected Activity activity;
    protected Handler handler;
    protected int thumbSize;
    protected String requestUrl;
    protected String attachmentDir;
    protected float cornerRadius;
    protected float borderWidth;
    protected int avatarSize;
    protected RequestProcessor callback2;
    protected UpdateCallback eventListener;
    protected LoadCallback callback;
    protected TypingIndicatorHandler downloadHelper;
    ArrayList<ChatMessage> engageMessages;
    String currentUrl = "";
    ChatMessage playingMessage;
    Drawable placeholderDrawable = null;
    View itemView;
    TextView titleView;
    WaveFormView waveFormView;
    boolean selectionMode = false;
    boolean actionsEnabled = false;
    private SoftReference<CustomImageView> cachedImageView;
    private SoftReference<ImageLoadCallback> cachedListener;
    private StringCallback animationHelper;
    LinearLayoutManager layoutManager;
    EmptyRecyclerView recyclerView;
    private MediaPlayer mediaPlayer;
    private VideoPlayerController videoPlayerView;
    private AudioRecorder audioRecorder;
    private boolean hasHeader = false;
    private boolean isEnabled = true;
    private LayoutInflater inflater;
    private CustomImageView coverView;
    int lastPosition = 0;
    private String labelText = "";
    private boolean autoPlayEnabled = false;
    private Map<View, String> viewSenderMap = new HashMap<>();
    private String lastAnimatedMessageId = "";
    Handler uiHandlerBackup = new LayoutPositionHandler(this);
    private boolean dimmed;
    private AudioWaveTask audioWaveTask;
    private Handler uiHandler;
    RecyclerView.ViewHolder lastViewHolder;
    VideoFormat mediaType;
    int headerPosition, scrollPosition;
    boolean isExpanded = false;
    private ImageView avatarView;
    private LayoutTransition layoutTransition;
    static ImageCache mediaController;
    private static final int MODE_DEFAULT = 0x00010000;

    /**
     * The host activity must implement RequestProcessor and, when non-null, must be an
     * MAComposeScreen, or the casts below throw ClassCastException.
     */
    ChatMessageAdapter2(final EmptyRecyclerView listView, Context pContext, Folder pConversation,
                        View.OnClickListener actionListener, Activity host, Handler handler,
                        TypingIndicatorHandler helper, StringCallback animationHelper) {
        context = pContext;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conversation = pConversation;
        this.animationHelper = animationHelper;
        // Messages are copied once here, so later changes to pConversation.items do not appear in
        // this list.
        items.addAll(pConversation.items);
        recyclerView = listView;
        clickListener = actionListener;
        activity = host;
        this.handler = handler;
        callback = this;
        eventListener = this;
        callback2 = (RequestProcessor) activity;
        requestUrl = pContext.getString(StringIds.request_url);
        attachmentDir = pContext.getString(StringIds.attachment_dir);
        avatarSize = (int) pContext.getResources().getDimension(ResourceIdsPrimary.avatar_size);
        thumbSize = (int) pContext.getResources().getDimension(ResourceIdsPrimary.thumb_size);
        cornerRadius = pContext.getResources().getDimension(ResourceIdsPrimary.corner_radius);
        borderWidth = pContext.getResources().getDimension(ResourceIdsPrimary.border_width);
        downloadHelper = helper;
        if (activity != null) {
            MAComposeScreen host1 = (MAComposeScreen) activity;
            // Pending message ids on the host screen are cleared each time a new adapter is built.
            host1.pendingMessageIds.clear();
        }
        cachedListener = new SoftReference<ImageLoadCallback>(this);
        cache = new HashMap();
        engageMessages = new ArrayList<>();
        updateLabelText();
        mediaPlayer = new MediaPlayer();
        lastAnimatedMessageId = "";
    }

    @Override
    public int getItemCount() {
        // The header adds one row, so an empty list with the header shown still has a count of 1.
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
        // Header position 0 returns before getItem is reached, so getItem never gets an index of
        // -1.
        if (hasHeader && position == 0)
            return 19;
        // A layoutType of 0 is shown with view type 7. Any other value is used as the view type
        // directly.
        return (getItem(position).layoutType == 0) ? 7 : getItem(position).layoutType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type not listed here returns null. Every layoutType a message carries, and the
        // header's 19, must therefore map to a branch below.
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
     * Full bind for a recycled holder. It restores visibility, selection state and context-menu
     * registration before setting the content.
     */
    private void bindTextMessage(ListItemViewHolder holder, ChatMessage entry) {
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
        holder.containerLayout.setTag(entry);
        ((Activity) context).registerForContextMenu(holder.containerLayout);
        // This replaces the two-character sequence backslash-n, not real newline characters. For
        // example, the text a\nb becomes a<br>b before HTML parsing.
        String html = entry.toString().replace("\\n", "<br>");
        holder.subtitleView.setText(Html.fromHtml(html));
        holder.titleView.setText(DateTimeUtils.getRelativeOrDate(entry.timestamp));
        // The long-click, touch and click handlers all read the entry back from the container's
        // tag.
        holder.containerLayout.setOnLongClickListener(new ItemMenuLongClickHandler(this));
        holder.containerLayout.setOnTouchListener(new AttachmentTouchHandler(this));
        holder.containerLayout.setTag(entry);
        holder.containerLayout.setOnClickListener(new EditClickHandler(this));
    }

    /**
     * Content-only rebind. Unlike bindTextMessage, it leaves visibility, selection and
     * context-menu registration untouched.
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

    private void bindImageMessage(ContactViewHolder holder, ChatMessage entry) {
        // This runs first on the recycled holder, before any new content is bound to it.
        cancelDownload(holder.cancelButton);
        holder.rootView.setVisibility(View.VISIBLE);
        bindSelectableGroup(entry, (ViewGroup) holder.rootView, holder.checkBox);
        holder.container.setVisibility(View.VISIBLE);
        if (entry.senderId != null) {
            if (entry.senderId.equals(Engage.currentUserId)) {
                Colleague item = Engage.currentUser;
            } else {
                ColleagueCache.getInstance();
                ColleagueCache.getColleague(entry.senderId);
            }
        }
        holder.rootView.setTag(entry);
        ((Activity) context).registerForContextMenu(holder.rootView);
        String html = entry.toString().replace("\\n", "<br>");
        holder.nameText.setText(Html.fromHtml(html));
        holder.timeText.setText(DateTimeUtils.getRelativeOrDate(entry.timestamp));
        bindSenderName(holder.senderNameView, entry);
        // A photo shape of 2 makes the avatar circular. This only happens when the hierarchy
        // already has rounding params, and other shapes keep them as they are.
        if (Utility.getPhotoShape(context)==2) {
            RoundingParams roundingParams = holder.avatarView.getHierarchy().getRoundingParams();
            if (roundingParams != null) {
                roundingParams.setRoundAsCircle(true);
                holder.avatarView.getHierarchy().setRoundingParams(roundingParams);
            }
        }
        holder.avatarView.setVisibility(View.VISIBLE);
       // The app logo is the placeholder while the quote image loads, and it is also shown when
       // there is no quote image.
       BitmapDrawable drawable = new BitmapDrawable(context.getResources(), ChatDataManager.getLogo(context));
        if (entry.quote != null && entry.quote.imageUrl != null && entry.quote.imageUrl.length() != 0) {
            // Spaces are encoded and written back into the message, so later binds see the encoded
            // URL. For example, "a b.png" becomes "a%20b.png". Running it again changes nothing.
            entry.quote.imageUrl = entry.quote.imageUrl.replaceAll(" ", "%20");
            holder.avatarView.getHierarchy().setPlaceholderImage(drawable);
            holder.avatarView.setImageURI(Uri.parse(entry.quote.imageUrl));

        } else {
            holder.avatarView.getHierarchy().setPlaceholderImage(drawable);
            // Uri.EMPTY clears any image left from the message this recycled view showed before.
            holder.avatarView.setImageURI(Uri.EMPTY);
        }
        // Link handlers are attached only when the quote has a non-empty link URL. Without one,
        // the attachment row is hidden and the root click listener is removed.
        if (entry.quote != null && entry.quote.linkUrl != null && entry.quote.linkUrl.length() != 0) {
            holder.attachmentLayout.setVisibility(View.VISIBLE);
            holder.attachButton.setTag(entry);
            holder.attachButton.setOnClickListener(new ItemSelectClickListener2(this));
            holder.nameText.setTag(entry);
            holder.nameText.setOnClickListener(new ItemSelectClickListener22(this));
            holder.nameText.setOnLongClickListener(new ItemLongPressFlagListener3(this));
            holder.nameText.setOnTouchListener(new ItemTouchFlagListener3(this));
            holder.attachButton.setOnLongClickListener(new ItemLongPressFlagListener4(this));
            holder.attachButton.setOnTouchListener(new RecyclerTouchListener22(this));
        } else {
            holder.attachmentLayout.setVisibility(View.GONE);
            holder.rootView.setOnClickListener(null);
        }
    }

    /**
     * Content-only counterpart of bindImageMessage. It skips cancelDownload, visibility, selection
     * and context-menu registration.
     */
    private void bindImageMessageContent(ContactViewHolder holder, ChatMessage entry) {
        String html = entry.toString().replace("\\n", "<br>");
        holder.nameText.setText(Html.fromHtml(html));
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
        if (entry.quote != null && entry.quote.imageUrl != null && entry.quote.imageUrl.length() != 0) {
            entry.quote.imageUrl = entry.quote.imageUrl.replaceAll(" ", "%20");
            holder.avatarView.getHierarchy().setPlaceholderImage(drawable);
            holder.avatarView.setImageURI(Uri.parse(entry.quote.imageUrl));

        } else {
            holder.avatarView.getHierarchy().setPlaceholderImage(drawable);
            holder.avatarView.setImageURI(Uri.EMPTY);
        }

        if (entry.quote != null && entry.quote.linkUrl != null && entry.quote.linkUrl.length() != 0) {
            holder.attachmentLayout.setVisibility(View.VISIBLE);
            holder.attachButton.setTag(entry);
            holder.attachButton.setOnClickListener(new ItemSelectClickListener2(this));
            holder.nameText.setTag(entry);
            holder.nameText.setOnClickListener(new ItemSelectClickListener22(this));
            holder.nameText.setOnLongClickListener(new ItemLongPressFlagListener3(this));
            holder.nameText.setOnTouchListener(new ItemTouchFlagListener3(this));
            holder.attachButton.setOnLongClickListener(new ItemLongPressFlagListener4(this));
            holder.attachButton.setOnTouchListener(new RecyclerTouchListener22(this));
        } else {
            holder.attachmentLayout.setVisibility(View.GONE);
            holder.rootView.setOnClickListener(null);
        }
    }

    /**
     * Only messages with flags2 of 1, 2 or 3 can be toggled in or out of the selection. The scroll
     * and refresh happen for every entry.
     */
    private void toggleItem(ChatMessage entry) {
        if (entry.flags2 == 2 || entry.flags2 == 3 || entry.flags2 == 1) {
            if (engageMessages.contains(entry))
                engageMessages.remove(entry);
            else engageMessages.add(entry);
        }
        scrollToMessage(entry);
        sendRefreshMessage();
    }

    /**
     * Removing a message refreshes the menu for the remaining selection. Adding one updates the
     * menu for that message. Either way the activity must be an MAComposeScreen.
     */
    private void toggleItemSelection(ChatMessage entry) {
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

    /**
     * Message what is 2 with both args set to -211. The handler passed to the constructor decides
     * what this refresh does.
     */
    final void sendRefreshMessage() {
        Message obMessage = handler.obtainMessage(2, -211, -211);
        handler.sendMessage(obMessage);
    }

    /**
     * Sender names are shown only in read-only conversations. Otherwise the view is INVISIBLE
     * rather than GONE, so it keeps its space in the layout.
     */
    private void bindSenderName(TextView nameText, ChatMessage entry) {
        if (conversation != null) {
            if (conversation.readOnly) {
                nameText.setVisibility(View.VISIBLE);
                ConversationCache.getInstance();
                // The per-user colour is unboxed from the map, so a sender id stored with a null
                // colour would throw here.
                if (ConversationCache.colorsByUser.containsKey(entry.senderId)) {
                    ConversationCache.getInstance();
                    nameText.setTextColor(ConversationCache.colorsByUser.get(entry.senderId));
                } else
                    nameText.setTextColor(context.getResources().getColor(ColorIds.sender_name_default));
                // For the current user, this overrides the colour chosen above with the self label
                // and self colour.
                if (entry.senderId != null && entry.senderId.equals(Engage.currentUserId)) {
                    nameText.setText(context.getString(StringIds.sender_self));
                    nameText.setTextColor(context.getResources().getColor(ColorIds.sender_name_self));
                } else {
                    // displayName must be non-null. Only the first word is shown, so "Ann Lee"
                    // shows as "Ann". An empty name falls back to the platform's unknown-name
                    // string.
                    if (entry.displayName.length() > 0) {
                        int space = entry.displayName.indexOf(" ");
                        String name = entry.displayName;
                        nameText.setText((space != -1) ? entry.displayName.substring(0, space) : name);
                    } else
                        nameText.setText(context.getResources().getString(android.R.string.unknownName));
                }
            } else
                nameText.setVisibility(View.INVISIBLE);
        } else
            nameText.setVisibility(View.INVISIBLE);
    }

    /**
     * item.quote must be non-null. The link opens in MAWebView with refresh turned off.
     */
    public final void openLink(ChatMessage item) {
        Intent intent = new Intent(context, MAWebView.class);
        intent.putExtra("url", item.quote.linkUrl);
        intent.putExtra("title", item.quote.linkTitle);
        intent.putExtra("isRefresh", false);
        context.startActivity(intent);
        // This marks the current BaseActivity as having started a child activity, if a live
        // reference exists.
        if ((BaseActivity.activityReference != null && BaseActivity.activityReference.get() != null))
            BaseActivity.activityReference.get().childActivityStarted = true;
    }

    /**
     * Adapter position to message. When the header is shown, valid positions are 1..size, so
     * position 0 must never be passed here.
     */
    private ChatMessage getItem(int position) {
        // When the header row is shown it takes position 0.
        if (hasHeader) {
            return (ChatMessage) items.get(position - 1);
        }

        return (ChatMessage) items.get(position);
    }

    private ChatMessage getLastItem() {
        // Throws ArrayIndexOutOfBoundsException when the list is empty. This ignores the header
        // offset and always returns the last message.
        return (ChatMessage) items.get(items.size() - 1);
    }

}
