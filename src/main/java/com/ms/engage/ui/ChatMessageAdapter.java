/*
 * Turns a conversation's messages into ListView rows. Each row view holds four sub-rows (info,
 * link preview, incoming bubble, outgoing bubble); getView shows one of them, and the bind methods
 * fill it with text, attachment, unsupported or action content, plus read status and selection
 * check boxes. The adapter is also the listener for attachment uploads and downloads queued
 * through TransactionQManager. Those callbacks update status fields on the message and its
 * attachment, then post a refresh message to the activity's handler rather than redrawing rows
 * themselves. Audio plays through one MediaPlayer and streamed video through one static ExoPlayer;
 * rows start playback by setting a message's progress field and calling notifyDataSetChanged, and
 * the next bind starts the player.
 */
package com.ms.engage.ui;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.InputFilter;
import android.text.Layout;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.LayoutIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.ResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.HttpRequestThread;
import com.ms.engage.communication.ImageRequest2;
import com.ms.engage.utils.AnalyticsTracker;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.TypingIndicatorHandler;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomImageView;
import com.ms.engage.widget.WaveFormView;
import com.ms.engage.widget.exoplyer2.VideoPlayerController;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.Vector;

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.Contact;
import unnamed.ConversationCache;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import unnamed.DocumentCache;
import unnamed.DocumentItem;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import unnamed.ErrorLogger;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import unnamed.FileItem;
import unnamed.Folder;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.SimpleExoPlayer;
import unnamed.ImageInfo2;
import unnamed.ImageLoadCallback;
import unnamed.LoadCallback;
import unnamed.MessageTable;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import unnamed.ModelParser;
import unnamed.ResponseHandler;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.util.Util;
import unnamed.PulseDatabaseHelper;
import unnamed.RequestProcessor;
import unnamed.Response2;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.text.TextOutput;
import unnamed.ThumbnailItem;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import unnamed.TransactionQManager;
import unnamed.TypedRequest;
import unnamed.UpdateCallback;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public class ChatMessageAdapter extends BaseAdapter implements Player.EventListener, LoadCallback, UpdateCallback, ResponseHandler, ImageLoadCallback {

    /**
     * Log tag for the player error messages written in onPlayerError.
     */
    protected static final String TAG = "aex";
    public static int sMediaMode;
    /**
     * The single video player. Because it is static, every adapter instance shares it. playVideo
     * replaces it, and releasePlayer, parse and onPlayerError release it and set it back to null.
     */
    static SimpleExoPlayer sExoPlayer;
    /**
     * One bandwidth meter shared by every player that playVideo builds. It feeds both the adaptive
     * track selection factory and the data source factory used for chunk downloads.
     */
    private static final DefaultBandwidthMeter sBandwidthMeter = new DefaultBandwidthMeter();
    private static final int bufferSize = 65536;
    /**
     * Remembered by bindTextClick when the text view of position 0 has no layout yet and its click
     * binding has to be deferred.
     */
    TextView firstTextView;
    /**
     * Waveform image view of the row whose clip is playing. startAudioPlayback hides it, and
     * stopAudioPlayback restores it and clears the reference.
     */
    CustomImageView audioImageView;
    /**
     * Message whose clip the MediaPlayer was last started for. bindAttachmentView compares it with
     * the message being bound, so a rebind of the playing row does not restart the clip.
     */
    ChatMessage audioMessage;
    ImageView audioIconView;
    /**
     * Despite its name, this holds the row view id (outgoing or incoming) of the playing clip's
     * row, not a list position. stopAudioPlayback uses it to pick the matching icon set and tint.
     */
    int audioPosition;
    /**
     * Timer that polls the audio visualizer. It is cancelled before each new clip starts and
     * whenever playback stops.
     */
    Timer visualizerTimer;
    /**
     * Attachment layout of the row that currently shows video. Player state changes, redirect
     * results and error fallbacks all look up the loader and player views through it, so it must
     * be set before those callbacks arrive.
     */
    public View playingView;
    /**
     * Message whose video the static player is showing. releasePlayer resets its progress to 0 so
     * that its row binds as idle afterwards.
     */
    ChatMessage playingMessage;
    /**
     * Fallback stage of the current video. handleAttachmentClick sets it to M3U8, and each
     * onPlayerError moves it one step along to MP4 and then STATUS_LAST.
     */
    VideoFormat videoFormat;
    /**
     * Filled by getVisiblePercent. The two visibility checks read it, so they are only meaningful
     * after that method has run.
     */
    Rect visibleRect;
    private ImageLoader imageLoader;
    private PopupWindow popupWindow;
    private LayoutTransition layoutTransition;
    /**
     * Soft reference to the media icon of the row being bound. It is handed to download requests
     * so onError can set the downloaded thumbnail if the view still exists.
     */
    private SoftReference<CustomImageView> imageViewRef;
    int selectedIndex;
    /**
     * Waveform view of the playing clip. stopAudioPlayback makes it invisible and clears the
     * reference.
     */
    WaveFormView waveFormView;
    private View audioItemView;
    int audioItemPosition;
    boolean isBusy;
    /**
     * Video listener built by playVideo for the current player. Media sources take it as their
     * event listener, and releasePlayer clears it.
     */
    private VideoPlayerController exoListener;
    private DefaultTrackSelector exoPlayerSource;
    private Handler playerHandler;
    /**
     * Data source factory, with the bandwidth meter attached, created by playVideo. Both playVideo
     * and createMediaSource read it when building sources, so a player must have been set up
     * first.
     */
    private DataSource.Factory dataSourceFactory;
    protected int[] rowTypes;
    protected int[] rowIds;
    int layoutMode;
    int displayMode;
    int paddingMode;
    int dimen;
    /**
     * Private copy of the conversation's items. getCount, getMessage and stopAllAudio read this
     * copy rather than the folder. It starts with capacity 1 and grows by 100 entries at a time.
     */
    protected Vector<FileItem> items = new Vector<FileItem>(1, 100);
    /**
     * Content layout (text, small or medium attachment) chosen by the last bindRowContent call.
     * bindReadStatus reads labels from it afterwards, which is why bindRowView always binds
     * content before read status.
     */
    protected View expandedView = null;
    String lastImageUrl = "";
    /**
     * Sub-row id chosen by the latest getView call. The bind methods receive it as a parameter,
     * but getView reads this field back after each step.
     */
    protected int rowViewId = 0;
    boolean isFirstLoad = false;
    /**
     * Deletion permission value copied from Engage, chosen by conversation.readOnly.
     * toggleSelection and bindCheckBoxes compare it with "A" and "U"; any other value disables
     * selection.
     */
    String chatType = "";
    /**
     * When true, rows show check boxes and clicks toggle selection instead of opening content.
     */
    boolean selectionMode = false;
    /**
     * List position of the row whose video was last started from a bind.
     */
    public int playingPosition = 0;
    /**
     * Default file image, built on the first bindAttachmentView call and reused after that. Rows
     * show it when a thumbnail is missing or fails to load.
     */
    Drawable fallbackDrawable = null;
    /**
     * Handler that receives messages meant for the audio visualizer.
     */
    Handler uiHandler = new VisualizerHandler(this);
    private int lastSelected = -1;
    protected Folder conversation;
    protected Context context;
    /**
     * Row layouts passed in by the screen. Only the first entry is inflated in this adapter.
     */
    protected int[] itemLayouts;
    ListView listView;
    protected View.OnClickListener itemClickListener;
    protected Activity activity;
    protected Handler activityHandler;
    /**
     * Upload and download listeners. Both constructors point them at the adapter itself, so
     * transfer callbacks arrive in onUpdate, onChange, onResult and onError.
     */
    protected LoadCallback uploadListener;
    protected UpdateCallback downloadListener;
    /**
     * The activity cast to RequestProcessor. Read status, video info and chat message requests
     * report back to it.
     */
    protected RequestProcessor screenListener;
    protected LayoutInflater inflater;
    /**
     * Soft reference to the adapter as an image load callback. It is passed to remote thumbnail
     * loads so they reach onImageLoaded and onImageError.
     */
    private SoftReference<ImageLoadCallback> selfRef;
    public HashMap idMap;
    /**
     * Strings passed to every transfer request built by buildRequest. subtitleText also names the
     * folder in which startCountdown looks for the file to delete.
     */
    protected String titleText;
    protected String subtitleText;
    /**
     * Thumbnail size in pixels. onImageError uses thumbWidth for both sides of the square crop.
     */
    protected int thumbWidth;
    protected int thumbHeight;
    protected float bubbleMarginLeft;
    protected float bubbleMarginRight;
    protected TypingIndicatorHandler settings;
    /**
     * Messages picked in selection mode. toggleSelection adds and removes entries, and
     * bindCheckBoxes checks each row's box against this list.
     */
    ArrayList<ChatMessage> selectedMessages;
    /**
     * Player for audio attachments. stopAudioPlayback releases it and sets it to null, and
     * startAudioPlayback builds a new one for each clip.
     */
    MediaPlayer mediaPlayer;

    /**
     * Static entry that lets the row helper classes start a read countdown through the private
     * startCountdown.
     */
    static void access$2600(ChatMessageAdapter adapter, TextView textView, ChatMessage message, View rowView, int position) {
        adapter.startCountdown(textView, message, rowView, position);
    }

    /**
     * Static entry used by the helper classes to replay a video. playBack is true, so playVideo
     * builds a fresh player even for the message that is already playing.
     */
    static void access$2700(ChatMessageAdapter adapter, SimpleExoPlayerView player, String url, ChatMessage message, View footerView) {
        adapter.playVideo(player, url, message, true, footerView, true);
    }

    @Override
    public Object getItem(int position) {
        // Same object as getMessage, typed as Object for the adapter contract.
        return getMessage(position);
    }

    /**
     * Shorter constructor. It sets up only the item copy, the callbacks, the inflater and the id
     * map; the strings, dimensions, selection list, chat type and MediaPlayer keep their field
     * defaults. The activity is cast to both RequestProcessor and MAComposeScreen, so a non-null
     * activity must implement both.
     */
    private ChatMessageAdapter(ListView listView, Context context, Folder conversation, int[] rowLayouts, View.OnClickListener listener, Activity activity, Handler handler) {
        this.conversation = conversation;
        // Copies the folder's items so that later changes to the folder do not reach the list
        // until setConversation reloads them.
        this.items.addAll(conversation.items);
        this.context = context;
        this.itemLayouts = rowLayouts;
        this.listView = listView;
        this.itemClickListener = listener;
        this.activity = activity;
        this.activityHandler = handler;
        this.uploadListener = this;
        this.downloadListener = this;
        this.screenListener = (RequestProcessor) activity;
        inflater = LayoutInflater.from(context);
        if (this.activity != null)
            ((MAComposeScreen) this.activity).pendingMessageIds.clear();
        this.selfRef = new SoftReference<ImageLoadCallback>(this);
        this.idMap = new HashMap();
    }

    /**
     * Full constructor. Besides the shorter constructor's setup, it reads the request title
     * strings and bubble and thumbnail dimensions from resources, keeps the typing indicator
     * settings, creates the selection list and the MediaPlayer, and derives chatType from the
     * conversation.
     */
    private ChatMessageAdapter(ListView listView, Context context, Folder conversation, int[] rowLayouts, View.OnClickListener listener, Activity activity, Handler handler, TypingIndicatorHandler settings) {
        this.conversation = conversation;
        this.items.addAll(conversation.items);
        this.context = context;
        this.itemLayouts = rowLayouts;
        this.listView = listView;
        this.itemClickListener = listener;
        this.activity = activity;
        this.activityHandler = handler;
        this.uploadListener = this;
        this.downloadListener = this;
        this.screenListener = (RequestProcessor) activity;
        inflater = LayoutInflater.from(context);
        // These strings travel with every transfer request; subtitleText also serves as the folder
        // for the file removed when a countdown expires.
        titleText = context.getString(StringIds.attachmentRequestTitle);
        subtitleText = context.getString(StringIds.attachmentFolder);
        thumbWidth = (int) context.getResources().getDimension(ResourceIdsPrimary.thumbnailSize);
        thumbHeight = (int) context.getResources().getDimension(ResourceIdsPrimary.thumbnailHeight);
        bubbleMarginLeft = context.getResources().getDimension(ResourceIdsPrimary.bubbleMarginLeft);
        bubbleMarginRight = context.getResources().getDimension(ResourceIdsPrimary.bubbleMarginRight);

        this.settings = settings;
        if (this.activity != null)
            ((MAComposeScreen) this.activity).pendingMessageIds.clear();
        this.selfRef = new SoftReference<ImageLoadCallback>(this);
        this.idMap = new HashMap();
        selectedMessages = new ArrayList<>();

        // Team conversations (readOnly) use the team deletion permission and other conversations
        // use the chat one. updateChatType applies the same rule again.
        if (conversation.readOnly) {
            chatType = Engage.teamDeletePermission;
        } else {
            chatType = Engage.chatDeletePermission;
        }
        mediaPlayer = new MediaPlayer();
    }

    /**
     * Recomputes chatType from conversation.readOnly. Call it after that flag changes;
     * setConversation does not call it.
     */
    private void updateChatType() {
        if (conversation.readOnly) {
            chatType = Engage.teamDeletePermission;
            return;
        }
        chatType = Engage.chatDeletePermission;
    }

    private void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    private ArrayList<ChatMessage> getSelectedMessages() {
        // Hands out the live list, not a copy, so callers that change it change the selection
        // shown by the check boxes.
        return selectedMessages;
    }

    private void clearSelectedMessages() {
        selectedMessages.clear();
    }

    private void addSelectedMessage(ChatMessage message) {
        selectedMessages.add(message);
    }

    @Override
    public int getCount() {
        // Counts the copied items, including hidden ones; hidden messages still take up a row that
        // getView collapses.
        return items.size();
    }

    private ChatMessage getMessage(int position) {
        // Each item must be a ChatMessage; any other FileItem in the list throws
        // ClassCastException here and in every caller.
        return (ChatMessage) this.items.get(position);
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        if (rowView == null) {
            // Inflated without a parent, so the XML root's layout params are dropped; the row's
            // AbsListView.LayoutParams are set further down.
            rowView = inflater.inflate(itemLayouts[0], null);
        }
        // Pick the row layout: info row, link row, outgoing or incoming bubble
        if (getMessage(position).kind == 1) {
            // Kind 1 messages with subType 17 become link rows and other kind 1 messages become
            // info rows. Each branch also hides the three sub-rows it does not use.
            if (getMessage(position).subType == 17) {
                rowView.findViewById(ViewIds2.linkRow).setVisibility(View.VISIBLE);
                rowView.findViewById(ViewIds2.infoRow).setVisibility(View.GONE);
                rowView.findViewById(ViewIds2.incomingRow).setVisibility(View.GONE);
                rowView.findViewById(ViewIds2.outgoingRow).setVisibility(View.GONE);
                this.rowViewId = ViewIds2.linkRow;
            } else {
                rowView.findViewById(ViewIds2.infoRow).setVisibility(View.VISIBLE);
                rowView.findViewById(ViewIds2.linkRow).setVisibility(View.GONE);
                rowView.findViewById(ViewIds2.incomingRow).setVisibility(View.GONE);
                rowView.findViewById(ViewIds2.outgoingRow).setVisibility(View.GONE);
                this.rowViewId = ViewIds2.infoRow;
            }
        } else {
            // The outgoing bubble is used only when Engage.pendingIntentData is set and the sender
            // is the current user; every other message, including ones with a null sender, gets
            // the incoming bubble.
            if (Engage.pendingIntentData != null && TextUtils.equals(getMessage(position).senderJid, Engage.currentUserId)) {
                rowView.findViewById(ViewIds2.infoRow).setVisibility(View.GONE);
                rowView.findViewById(ViewIds2.incomingRow).setVisibility(View.GONE);
                rowView.findViewById(ViewIds2.linkRow).setVisibility(View.GONE);
                rowView.findViewById(ViewIds2.outgoingRow).setVisibility(View.VISIBLE);
                this.rowViewId = ViewIds2.outgoingRow;
            } else {
                rowView.findViewById(ViewIds2.infoRow).setVisibility(View.GONE);
                rowView.findViewById(ViewIds2.incomingRow).setVisibility(View.VISIBLE);
                rowView.findViewById(ViewIds2.outgoingRow).setVisibility(View.GONE);
                rowView.findViewById(ViewIds2.linkRow).setVisibility(View.GONE);
                this.rowViewId = ViewIds2.incomingRow;
            }
        }

        // Hidden messages, such as those whose countdown has expired, collapse to a 1 pixel high,
        // gone row with no padding, and are returned before any content binding.
        if (getMessage(position).hidden) {
            rowView.findViewById(ViewIds2.infoRow).setVisibility(View.GONE);
            rowView.findViewById(ViewIds2.linkRow).setVisibility(View.GONE);
            rowView.findViewById(ViewIds2.incomingRow).setVisibility(View.GONE);
            rowView.findViewById(ViewIds2.outgoingRow).setVisibility(View.GONE);
            rowView.findViewById(ViewIds2.rowContainer).setVisibility(View.GONE);
            rowView.findViewById(ViewIds2.rowContainer).setPadding(0, 0, 0, 0);
            rowView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            rowView.setVisibility(View.GONE);
            return rowView;
        }
        // Undoes the collapse that a recycled hidden row may still carry, so the row measures to
        // its content again.
        rowView.setVisibility(View.VISIBLE);
        rowView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rowView.findViewById(ViewIds2.rowContainer).setVisibility(View.VISIBLE);
        if (this.rowViewId == ViewIds2.incomingRow) {
            rowView.findViewById(ViewIds2.rowContainer).setPadding(0, 5, 0, 5);
        } else if (this.rowViewId == ViewIds2.outgoingRow) {
            rowView.findViewById(ViewIds2.rowContainer).setPadding(0, 2, 0, 2);
        }

        // Link rows get 5 pixels of vertical padding; this sets every other sub-row's container to
        // no padding.
        if (this.rowViewId == ViewIds2.linkRow) {
            rowView.findViewById(ViewIds2.rowContainer).setPadding(0, 5, 0, 5);
        } else {
            rowView.findViewById(ViewIds2.rowContainer).setPadding(0, 0, 0, 0);
        }
        ((ViewGroup) rowView.findViewById(ViewIds2.rowContainer)).setLayoutTransition(null);
        ((ViewGroup) rowView.findViewById(ViewIds2.infoRow)).setLayoutTransition(null);

        ChatMessage localEngageMessage = getMessage(position);
        int rowViewId = this.rowViewId;
        // Check boxes are bound before content, so any layout transition set on the containers is
        // already in place when the content's visibility changes.
        bindCheckBoxes(localEngageMessage, rowView, rowViewId);

        // The sub-row found by id is passed as the row, so all view lookups in the bind methods
        // search inside that sub-row.
        bindRowView(rowView.findViewById(this.rowViewId), this.rowViewId, getMessage(position), position);

        ChatMessage messageItem = getMessage(position);
        int mRowViewId = this.rowViewId;
        // In selection mode the whole row, and for outgoing rows the bubble as well, routes clicks
        // to selection. The message tag on the row lets the listener find the item.
        if (selectionMode) {
            rowView.setTag(messageItem);
            rowView.setOnClickListener(new SelectionClickListener5(this));
            if (mRowViewId == ViewIds2.outgoingRow) {
                rowView.findViewById(ViewIds2.outgoingBubble).setOnClickListener(new SelectionClickListener6(this));
                rowView.findViewById(ViewIds2.outgoingBubble).setOnLongClickListener(new LongClickFlagListener3(this));
                rowView.findViewById(ViewIds2.outgoingBubble).setOnTouchListener(new TouchFlagListener3(this));
            }
        } else {
            // Outside selection mode the listeners are removed so that a recycled row cannot
            // toggle selection.
            rowView.setOnClickListener(null);
            rowView.setClickable(false);
            rowView.findViewById(ViewIds2.outgoingBubble).setOnClickListener(null);
            rowView.findViewById(ViewIds2.outgoingBubble).setOnTouchListener(null);
            rowView.findViewById(ViewIds2.outgoingBubble).setOnLongClickListener(null);
        }
        return rowView;
    }

    /**
     * Sets both dimensions to WRAP_CONTENT on the view's existing params. A view with no params
     * would throw NullPointerException here.
     */
    private static void wrapContent(View convertView) {
        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        convertView.setLayoutParams(params);
    }

    /**
     * Chooses the sender's contact, then hands off by sub-row: incoming rows get an avatar,
     * content and read status; outgoing rows get content and read status; link and info rows use
     * their own binders. Each bound view is tagged with the message and registered for the
     * activity's context menu, which requires context to be an Activity.
     */
    private void bindRowView(View rowView, int rowViewId, ChatMessage message, int currentSelectedIndex) {
        Contact contactData;
        // The current user's contact is Engage.pendingIntentData and other senders come from
        // ColleagueCache. A null sender id leaves the contact null, so the avatar is built from
        // the message fields.
        if (message.senderJid != null) {
            if (message.senderJid.equals(Engage.currentUserId)) {
                contactData = Engage.pendingIntentData;
            } else {
                ColleagueCache.getInstance();
                contactData = ColleagueCache.getColleague(message.senderJid);
            }
        } else {
            contactData = null;
        }

        if (rowViewId == ViewIds2.incomingRow) {
            rowView.findViewById(ViewIds2.incomingBubble).setTag(message);
            ((Activity) context).registerForContextMenu(rowView.findViewById(ViewIds2.incomingBubble));
            SimpleDraweeView imageView = (SimpleDraweeView) rowView.findViewById(ViewIds2.profileImage);
            imageView.setVisibility(View.VISIBLE);
            // A known contact gets its default avatar as the placeholder. The contact's email
            // field is parsed as the image URI with spaces written as %20; deleted contacts and a
            // missing value use the empty URI, so only the placeholder shows.
            if (contactData != null) {
                imageView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContactDefault(context, contactData));
                if (!contactData.isDeleted) {
                    if (contactData.email != null)
                        imageView.setImageURI(Uri.parse(contactData.email.replaceAll(" ", "%20")));
                    else
                        imageView.setImageURI(Uri.EMPTY);
                } else {
                    imageView.setImageURI(Uri.EMPTY);
                }
            } else {
                // Unknown sender: a Colleague is built from the message's id and name and stored
                // in the cache, so later rows and the dialog find it. Its avatar comes from
                // message.avatarUrl.
                Colleague c = new Colleague(message.senderJid, message.senderName);
                ColleagueCache.getInstance();
                ColleagueCache.putByJid(c);
                imageView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContactDefault(context, c));
                if (message.avatarUrl != null) {
                    // Default avatar addresses are not loaded, so the generated placeholder stays
                    // visible. Other addresses are stored back on the message with spaces escaped.
                    if (!Utility.isDefaultImage(message.avatarUrl)) {
                        message.avatarUrl = message.avatarUrl.replaceAll(" ", "%20");
                        imageView.setImageURI(Uri.parse(message.avatarUrl));
                    } else {
                        imageView.setImageURI(Uri.EMPTY);
                    }
                } else {
                    imageView.setImageURI(Uri.EMPTY);
                }
            }
            bindRowContent(rowView, message, contactData, rowViewId, currentSelectedIndex);
            bindReadStatus(message, rowView, currentSelectedIndex);
            return;
        }
        if (rowViewId == ViewIds2.outgoingRow) {
            rowView.findViewById(ViewIds2.outgoingBubble).setTag(message);
            ((Activity) context).registerForContextMenu(rowView.findViewById(ViewIds2.outgoingBubble));
            bindRowContent(rowView, message, contactData, rowViewId, currentSelectedIndex);
            bindReadStatus(message, rowView, currentSelectedIndex);
            return;
        }
        if (rowViewId == ViewIds2.linkRow) {
            rowView.findViewById(ViewIds2.linkRow).setTag(message);
            ((Activity) context).registerForContextMenu(rowView.findViewById(ViewIds2.linkRow));
            bindLinkRow(rowView, message);
            return;
        }
        if (rowViewId == ViewIds2.infoRow) {
            rowView.findViewById(ViewIds2.infoRow).setTag(message);
            ((Activity) context).registerForContextMenu(rowView.findViewById(ViewIds2.infoRow));
            bindInfoRow(rowView, message);
        }
    }

    private void bindLinkRow(View rowView, ChatMessage message) {
        // Replaces each literal backslash-n pair in the text (not real newline characters) with an
        // HTML line break before the text is rendered with Html.fromHtml.
        String item = message.toString().replace("\\n", "<br>");
        ((TextView) rowView.findViewById(ViewIds2.messageText)).setText(Html.fromHtml(item));
        setTimeText(rowView, message.timestamp);
        bindSenderLabel(rowView, message);
        SimpleDraweeView imageView = (SimpleDraweeView) rowView.findViewById(ViewIds2.profileImage);
        // Shape type 2 rounds the image as a circle, but only when the hierarchy already has
        // rounding params to change.
        if (Utility.getImageShapeType(context) == 2) {
            RoundingParams roundingParams = imageView.getHierarchy().getRoundingParams();
            if (roundingParams != null) {
                roundingParams.setRoundAsCircle(true);
                imageView.getHierarchy().setRoundingParams(roundingParams);
            }
        }
        imageView.setVisibility(View.VISIBLE);
        // The app logo is the placeholder. quote.third, when non-empty, is loaded over it with
        // spaces escaped as %20.
        BitmapDrawable image = new BitmapDrawable(context.getResources(), ChatDataManager.getLogo(context));
        if (message.quote != null && message.quote.third != null && message.quote.third.length() != 0) {
            message.quote.third = message.quote.third.replaceAll(" ", "%20");
            imageView.getHierarchy().setPlaceholderImage(image);
            imageView.setImageURI(Uri.parse(message.quote.third));
        } else {
            imageView.getHierarchy().setPlaceholderImage(image);
            imageView.setImageURI(Uri.EMPTY);
        }

        // A non-empty quote.first means there is a link to preview. The preview and the message
        // text are tagged and get click, long click and touch listeners; without a link the
        // preview is hidden and the row's click listener is cleared.
        if (message.quote != null && message.quote.first != null && message.quote.first.length() != 0) {
            rowView.findViewById(ViewIds2.linkPreviewLayout).setVisibility(View.VISIBLE);
            rowView.findViewById(ViewIds2.linkPreview).setTag(message);
            rowView.findViewById(ViewIds2.linkPreview).setOnClickListener(new SelectableItemClickListener(this, message));
            rowView.findViewById(ViewIds2.messageText).setTag(message);
            rowView.findViewById(ViewIds2.messageText).setOnClickListener(new SelectionClickListener3(this, message));
            rowView.findViewById(ViewIds2.messageText).setOnLongClickListener(new LongClickFlagListener5(this));
            rowView.findViewById(ViewIds2.messageText).setOnTouchListener(new TouchFlagListener7(this));
            rowView.findViewById(ViewIds2.linkPreview).setOnLongClickListener(new LongClickFlagListener11(this));
            rowView.findViewById(ViewIds2.linkPreview).setOnTouchListener(new RecyclerTouchListener2(this));
            return;
        }
        rowView.findViewById(ViewIds2.linkPreviewLayout).setVisibility(View.GONE);
        rowView.setOnClickListener(null);
    }

    /**
     * Fills the action footer of an unanswered incoming action message. The text and the progress
     * and file info views are hidden, and messageType decides what the bubble click does: 3 shows
     * the pending label, 2 shows a file share icon on a full-width wrapper, and 1 shows the text
     * action label. Other types keep no bubble click listener.
     */
    private void bindMessageStatus(View footerView, View message, ChatMessage messageItem) {
        message.findViewById(ViewIds2.messageText).setVisibility(View.GONE);
        message.findViewById(ViewIds2.footerLayout).setVisibility(View.VISIBLE);
        message.findViewById(ViewIds2.markReadProgress).setVisibility(View.GONE);
        message.findViewById(ViewIds2.fileInfoLayout).setVisibility(View.GONE);
        // Cleared first because recycled bubbles may hold the listener of another message type;
        // types other than 1, 2 and 3 keep it cleared.
        footerView.findViewById(ViewIds2.incomingBubble).setOnClickListener(null);

        if (messageItem.messageType == 3) {
            footerView.findViewById(ViewIds2.incomingBubble).setOnClickListener(new ItemMenuClickListener(this, messageItem, message));
            footerView.findViewById(ViewIds2.actionIndicator).setVisibility(View.VISIBLE);
            message.findViewById(ViewIds2.mediaIcon).setVisibility(View.GONE);
            message.findViewById(ViewIds2.animatedImage).setVisibility(View.GONE);
            message.findViewById(ViewIds2.actionLabel).setVisibility(View.VISIBLE);
            ((TextView) message.findViewById(ViewIds2.actionLabel)).setText(context.getString(StringIds.actionPending));
        } else if (messageItem.messageType == 2) {
            message.findViewById(ViewIds2.actionLabel).setVisibility(View.GONE);
            footerView.findViewById(ViewIds2.actionIndicator).setVisibility(View.GONE);
            footerView.findViewById(ViewIds2.messageWrapper).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            CustomImageView item = (CustomImageView) message.findViewById(ViewIds2.mediaIcon);
            item.setVisibility(View.VISIBLE);
            // The media icon shrinks to its drawable size, and both the icon and the bubble get
            // action listeners for this message.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) item.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            item.setLayoutParams(layoutParams);
            item.setOnClickListener(new ItemActionClickListener2(this, messageItem, message));
            footerView.findViewById(ViewIds2.incomingBubble).setOnClickListener(new ItemActionAltClickListener(this, messageItem, message));
            item.setImageResource(ResourceIds.icFileShare);
        } else if (messageItem.messageType == 1) {
            footerView.findViewById(ViewIds2.incomingBubble).setOnClickListener(new ItemTextActionClickListener(this, messageItem, message));
            message.findViewById(ViewIds2.mediaIcon).setVisibility(View.GONE);
            message.findViewById(ViewIds2.animatedImage).setVisibility(View.GONE);
            footerView.findViewById(ViewIds2.actionIndicator).setVisibility(View.VISIBLE);
            message.findViewById(ViewIds2.actionLabel).setVisibility(View.VISIBLE);
            ((TextView) message.findViewById(ViewIds2.actionLabel)).setText(context.getString(StringIds.textActionLabel));
        }

        // Long click and touch listeners are attached for every message type, including those that
        // got no click listener.
        footerView.findViewById(ViewIds2.incomingBubble).setOnLongClickListener(new ItemLongClickListener(this));
        footerView.findViewById(ViewIds2.incomingBubble).setOnTouchListener(new ItemTouchListener(this));
    }

    /**
     * Shows a reply dialog, but only for messages not yet sent (isSent false). The dialog has no
     * title, a transparent window and closes on outside touch. Its input accepts letters only,
     * upper-cased, two at most. The focus and text listeners are attached after show, and
     * ReplyTextWatcher gets the row view, message and dialog to act on the reply.
     */
    protected final void showUserDialog(View view, ChatMessage message) {
        if (!message.isSent) {
            Dialog dialog = new Dialog(context);
            // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before
            // setContentView.
            dialog.requestWindowFeature(1);
            dialog.setContentView(LayoutIds.replyDialog);
            dialog.setCanceledOnTouchOutside(true);
            EditText replyInput = (EditText) dialog.findViewById(ViewIds2.replyInput);
            replyInput.setHint(StringIds.replyHint);
            // Reply accepts at most two upper-case characters
            replyInput.setFilters(new InputFilter[]{new LetterOnlyInputFilter(this), new InputFilter.AllCaps(), new InputFilter.LengthFilter(2)});
            TextView senderName = (TextView) dialog.findViewById(ViewIds2.senderName);
            bindNameText(senderName, message);
            bindDialogAvatar(dialog, message);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
            replyInput.setOnFocusChangeListener(new SoftInputFocusListener(this, dialog));
            replyInput.addTextChangedListener(new ReplyTextWatcher(this, replyInput, view, message, dialog));
        }
    }

    /**
     * Same contact choice as bindRowView, but with the full avatar drawable from avatarForContact
     * rather than the default one. Each case returns as soon as the image URI is set.
     */
    private void bindDialogAvatar(Dialog dialog, ChatMessage message) {
        Contact contactData;
        if (message.senderJid != null) {
            if (message.senderJid.equals(Engage.currentUserId)) {
                contactData = Engage.pendingIntentData;
            } else {
                ColleagueCache.getInstance();
                contactData = ColleagueCache.getColleague(message.senderJid);
            }
        } else {
            contactData = null;
        }
        SimpleDraweeView imageView = (SimpleDraweeView) dialog.findViewById(ViewIds2.profileImage);
        imageView.setVisibility(View.VISIBLE);
        if (contactData != null) {
            imageView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(context, contactData));
            if (!contactData.isDeleted) {
                if (contactData.email != null) {
                    imageView.setImageURI(Uri.parse(contactData.email.replaceAll(" ", "%20")));
                    return;
                }
                imageView.setImageURI(Uri.EMPTY);
                return;
            }
            imageView.setImageURI(Uri.EMPTY);
            return;
        }
        Colleague c = new Colleague(message.senderJid, message.senderName);
        ColleagueCache.getInstance();
        ColleagueCache.putByJid(c);
        imageView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(context, c));
        if (message.avatarUrl != null) {
            // The avatar address is stored in the new colleague's email field, the field known
            // contacts read their image address from.
            c.email = message.avatarUrl;
            if (!Utility.isDefaultImage(message.avatarUrl)) {
                message.avatarUrl = message.avatarUrl.replaceAll(" ", "%20");
                imageView.setImageURI(Uri.parse(message.avatarUrl));
                return;
            }
            imageView.setImageURI(Uri.EMPTY);
            return;
        }
        imageView.setImageURI(Uri.EMPTY);
    }

    private void markAsRead(ChatMessage message, View view) {
        // Sends a read status only when online and the message has not been sent yet; otherwise
        // nothing happens. Both a progress dialog and the row's small progress view are shown, and
        // the answer goes to screenListener.
        if (Utility.isNetworkAvailable(context) && !message.isSent) {
            Utility.showProgressDialog(activity);
            view.findViewById(ViewIds2.markReadProgress).setVisibility(View.VISIBLE);
            RequestUtility.sendReadStatus(conversation.conversationId, message, "", screenListener);
        }
    }

    /**
     * Info rows render their text as HTML with literal backslash-n pairs turned into line breaks,
     * show the time, and route click, long click and touch to the row's listeners.
     */
    private void bindInfoRow(View rowView, ChatMessage message) {
        String item = message.toString().replace("\\n", "<br>");
        ((TextView) rowView.findViewById(ViewIds2.infoText)).setText(Html.fromHtml(item));
        setTimeText(rowView, message.timestamp);
        rowView.findViewById(ViewIds2.infoRow).setOnLongClickListener(new LongClickFlagListener1(this));
        rowView.findViewById(ViewIds2.infoRow).setOnTouchListener(new TouchFlagListener1(this));
        rowView.findViewById(ViewIds2.infoRow).setOnClickListener(new SelectionClickListener1(this, message));
    }

    /**
     * Sets the outgoing status icon from flags2. 0 and 4 show the pending icon and dim audio or
     * video footers to half opacity; 1 hides the icon and shows the retry layout, tagged so
     * itemClickListener knows the message; 3 shows the read icon; 2 shows the sent icon. Other
     * values change nothing.
     */
    private void bindStatusIcon(ChatMessage message, View rowView, View footerView) {
        ImageView statusPendingView = (ImageView) footerView.findViewById(ViewIds2.statusIcon);
        View pView = rowView.findViewById(ViewIds2.retryLayout);
        if (message.flags2 != 0 && message.flags2 != 4) {
            if (message.flags2 == 1) {
                statusPendingView.setImageResource(0);
                pView.setTag(message);
                pView.setVisibility(View.VISIBLE);
                pView.setOnClickListener(itemClickListener);
                return;
            }
            // Both 2 and 3 restore full opacity, undoing the dimming a recycled footer may carry
            // from the pending state.
            if (message.flags2 == 3) {
                pView.setVisibility(View.GONE);
                statusPendingView.setImageDrawable(context.getResources().getDrawable(ResourceIds.icStatusRead));
                setTimeText(footerView, message.timestamp);
                footerView.setAlpha(1.0f);
                return;
            }
            if (message.flags2 == 2) {
                footerView.setAlpha(1.0f);
                pView.setVisibility(View.GONE);
                // Team and one-to-one conversations show the same sent icon and time here.
                if (conversation.readOnly) {
                    statusPendingView.setImageDrawable(context.getResources().getDrawable(ResourceIds.icStatusSent));
                    setTimeText(footerView, message.timestamp);
                    return;
                }
                statusPendingView.setImageDrawable(context.getResources().getDrawable(ResourceIds.icStatusSent));
                setTimeText(footerView, message.timestamp);
            }
        } else {
            if (message.attachment != null && message.attachment.mimeType != null
                    && (message.attachment.mimeType.contains("audio") || message.attachment.mimeType.startsWith("video"))) {
                footerView.setAlpha(0.5f);
            }
            pView.setVisibility(View.GONE);
            statusPendingView.setImageDrawable(context.getResources().getDrawable(ResourceIds.icStatusPending));
        }
    }

    private void bindReadStatus(ChatMessage message, View rowView, int position) {
        // The read status block is shown only for non-zero message types that came from someone
        // else, or that are the user's own with flags2 2 or 3. It depends on expandedView from
        // bindRowContent and calls equals on senderJid, so the sender id must not be null.
        View readStatusLayout = rowView.findViewById(ViewIds2.readStatusLayout);
        if (message.messageType != 0 && (!message.senderJid.equals(Engage.currentUserId) || message.flags2 == 2 || message.flags2 == 3)) {
            readStatusLayout.setVisibility(View.VISIBLE);
            readStatusLayout.setTag(message.messageId);
            TextView countdownText = (TextView) rowView.findViewById(ViewIds2.readStatusText);
            countdownText.setVisibility(View.GONE);
            // Unsent messages keep the block but clear its text and return before any count or
            // label is set.
            if (!message.isSent) {
                rowView.findViewById(ViewIds2.readStatusText).setVisibility(View.GONE);
                countdownText.setText("");
                return;
            }
            ((TextView) rowView.findViewById(ViewIds2.readStatusText))
                    .setTextColor(context.getResources().getColor(ColorIds.readStatusText));
            // The action label lives in the content layout picked by bindRowContent, not in this
            // row lookup, so content must be bound first.
            TextView actionLabel = (TextView) expandedView.findViewById(ViewIds2.actionLabel);
            TextView statusText = (TextView) rowView.findViewById(ViewIds2.readStatusText);
            // Incoming messages: the user is a recipient. The countdown starts and the label
            // changes only once the attachment has downloaded (downloadStatus 2), or at once when
            // there is no attachment.
            if (message.senderJid != null && !message.senderJid.equals(Engage.currentUserId)) {
                if (message.messageType == 3) {
                    if (message.attachment != null) {
                        // Status 2 is what onError stores after a successful download, so viewing
                        // the file is what starts the countdown for that message.
                        if (message.attachment.downloadStatus == 2) {
                            startCountdown(countdownText, message, rowView, position);
                            statusText.setCompoundDrawablesWithIntrinsicBounds(0, ResourceIds.icActionDone, 0, 0);
                            countdownText.setVisibility(View.VISIBLE);
                            actionLabel.setText(context.getString(StringIds.actionAcknowledged));
                            bindTextCount(rowView, message, expandedView);
                            // Audio action messages widen the wrapper, waveform and icon to 220 dp
                            // so the waveform fills the bubble.
                            if (message.attachment != null && message.attachment.mimeType != null && message.attachment.mimeType.contains("audio") && message.messageType != 0) {
                                rowView.findViewById(ViewIds2.messageWrapper).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                                rowView.findViewById(ViewIds2.mediaIcon).getLayoutParams().width = UiUtils.convertDpToPixel(context, 220.0F);
                                rowView.findViewById(ViewIds2.waveForm).getLayoutParams().width = UiUtils.convertDpToPixel(context, 220.0F);
                            }
                        } else {
                            actionLabel.setText(context.getString(StringIds.actionPending));
                            bindTextCount(rowView, message, expandedView);
                        }
                    } else {
                        startCountdown(countdownText, message, rowView, position);
                        statusText.setCompoundDrawablesWithIntrinsicBounds(0, ResourceIds.icActionDone, 0, 0);
                        countdownText.setVisibility(View.VISIBLE);
                        actionLabel.setText(context.getString(StringIds.actionAcknowledged));
                        actionLabel.setVisibility(View.VISIBLE);
                        bindTextCount(rowView, message, expandedView);
                    }
                    statusText.setSelected(false);
                } else if (message.messageType == 1) {
                    // Text action messages show who acknowledged them. The name is cut at the
                    // first space, so "Ann Lee" becomes "Ann". The countdown view's tag is cleared
                    // so no old timer is tied to it.
                    rowView.findViewById(ViewIds2.messageWrapper).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    statusText.setVisibility(View.GONE);
                    if (message.isAcknowledged && message.senderName.length() > 0) {
                        int index = message.senderName.indexOf(" ");
                        String name = index != -1 ? message.senderName.substring(0, index) : message.senderName;
                        countdownText.setTag(null);
                        countdownText.setText(String.format(context.getString(StringIds.acknowledgedByFormat), name));
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setCompoundDrawablesWithIntrinsicBounds(0, ResourceIds.icAcknowledged, 0, 0);
                    }
                }
                // Incoming read status is not clickable. The user's own messages fall through and
                // get itemClickListener instead.
                readStatusLayout.setOnClickListener(null);
                return;
            }
            readStatusLayout.setOnClickListener(itemClickListener);
            // Team conversations report counts against memberCount. With readCount 0 and
            // memberCount 0 the status is hidden.
            if (conversation.readOnly) {
                if (message.readCount == 0 && conversation.memberCount == 0) {
                    statusText.setVisibility(View.GONE);
                    return;
                }
                statusText.setVisibility(View.VISIBLE);
                if (message.messageType == 3) {
                    // For messageType 3, a count equal to the member count shows "read by all" and
                    // the completed label; otherwise the text is "readCount/memberCount", for
                    // example 3/5, with the partial icon when at least one member has read it.
                    if (message.readCount == conversation.memberCount) {
                        statusText.setCompoundDrawablesWithIntrinsicBounds(0, ResourceIds.icReadMedia, 0, 0);
                        statusText.setSelected(true);
                        statusText.setText(context.getString(StringIds.readByAll));
                        actionLabel.setText(context.getString(StringIds.actionCompleted));
                        bindTextCount(rowView, message, expandedView);
                        actionLabel.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (message.readCount > 0) {
                        statusText.setCompoundDrawablesWithIntrinsicBounds(0, ResourceIds.icReadPartialMedia, 0, 0);
                        statusText.setSelected(false);
                        statusText.setText(message.readCount + "/" + conversation.memberCount);
                        actionLabel.setText(context.getString(StringIds.actionRequested));
                        bindTextCount(rowView, message, expandedView);
                        return;
                    }
                    statusText.setCompoundDrawablesWithIntrinsicBounds(0, ResourceIds.icReadMedia, 0, 0);
                    statusText.setSelected(false);
                    statusText.setText(message.readCount + "/" + conversation.memberCount);
                    actionLabel.setText(context.getString(StringIds.actionRequested));
                    bindTextCount(rowView, message, expandedView);
                    return;
                }
                // Same as type 3 but with text icons and no action label: all members gives "read
                // by all", otherwise the count such as 2/6.
                if (message.messageType == 1) {
                    rowView.findViewById(ViewIds2.messageWrapper).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    statusText.setCompoundDrawablesWithIntrinsicBounds(0, ResourceIds.icReadText, 0, 0);
                    if (message.readCount == conversation.memberCount) {
                        statusText.setCompoundDrawablesWithIntrinsicBounds(0, ResourceIds.icReadText, 0, 0);
                        statusText.setSelected(true);
                        statusText.setText(context.getString(StringIds.readByAll));
                        return;
                    }
                    if (message.readCount > 0) {
                        statusText.setCompoundDrawablesWithIntrinsicBounds(0, ResourceIds.icReadPartialText, 0, 0);
                        statusText.setSelected(false);
                        statusText.setText(message.readCount + "/" + conversation.memberCount);
                        return;
                    }
                    statusText.setCompoundDrawablesWithIntrinsicBounds(0, ResourceIds.icReadText, 0, 0);
                    statusText.setSelected(false);
                    statusText.setText(message.readCount + "/" + conversation.memberCount);
                    return;
                }
                // Type 2 shows a confirmed count such as "confirmed by" plus 4/9, and switches to
                // the completed colour and text when every member has confirmed.
                if (message.messageType == 2) {
                    rowView.findViewById(ViewIds2.messageWrapper).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    statusText.setCompoundDrawablesWithIntrinsicBounds(0, ResourceIds.icConfirmed, 0, 0);
                    if (message.readCount != conversation.memberCount) {
                        statusText.setText(context.getString(StringIds.confirmedBy) + message.readCount + "/" + conversation.memberCount);
                        statusText.setTextColor(context.getResources().getColor(ColorIds.readStatusText));
                    } else {
                        statusText.setTextColor(context.getResources().getColor(ColorIds.readStatusComplete));
                        statusText.setText(context.getString(StringIds.confirmedByAll));
                    }
                    return;
                }
            } else {
                // One-to-one conversations count against a single reader. Once read, the text
                // names the other person by the first name of the conversation name when the user
                // sent the message, or "you" otherwise; before that it shows 0/1.
                if (message.messageType == 3) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setCompoundDrawablesWithIntrinsicBounds(0, ResourceIds.icReadMedia, 0, 0);
                    if (message.readCount != 0) {
                        statusText.setSelected(true);
                        statusText.setText(new StringBuilder().append(context.getString(StringIds.readByPrefix))
                                .append(message.senderJid.equals(Engage.currentUserId) ? Utility.getFirstName(conversation.name) : context.getString(StringIds.you))
                                .toString());
                        actionLabel.setText(context.getString(StringIds.actionCompleted));
                        bindTextCount(rowView, message, rowView);
                        actionLabel.setVisibility(View.VISIBLE);
                        return;
                    }
                    actionLabel.setText(context.getString(StringIds.actionAwaited));
                    bindTextCount(rowView, message, rowView);
                    statusText.setSelected(false);
                    actionLabel.setVisibility(View.VISIBLE);
                    statusText.setText(message.readCount + "/1");
                    return;
                }
                if (message.messageType == 1) {
                    rowView.findViewById(ViewIds2.messageWrapper).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setCompoundDrawablesWithIntrinsicBounds(0, ResourceIds.icReadText, 0, 0);
                    if (message.readCount != 0) {
                        statusText.setSelected(true);
                        statusText.setText(new StringBuilder().append(context.getString(StringIds.readByPrefix))
                                .append(message.senderJid.equals(Engage.currentUserId) ? Utility.getFirstName(conversation.name) : context.getString(StringIds.you))
                                .toString());
                        return;
                    }
                    statusText.setSelected(false);
                    statusText.setText(message.readCount + "/1");
                    return;
                }
                if (message.messageType == 2) {
                    rowView.findViewById(ViewIds2.messageWrapper).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setTextColor(context.getResources().getColor(ColorIds.readStatusText));
                    statusText.setCompoundDrawablesWithIntrinsicBounds(0, ResourceIds.icConfirmed, 0, 0);
                    if (message.readCount != 0) {
                        statusText.setText(new StringBuilder().append(context.getString(StringIds.confirmedBy)).append(" ")
                                .append(message.senderJid.equals(Engage.currentUserId) ? Utility.getFirstName(conversation.name) : context.getString(StringIds.you))
                                .toString());
                        return;
                    }
                    statusText.setText(context.getString(StringIds.confirmedBy) + " " + message.readCount + "/1");
                }
            }
            return;
        }
        // No read status: text and non-action rows still get a full-width wrapper before the block
        // is hidden.
        if (message.messageType == 1 || message.messageType == 0) {
            rowView.findViewById(ViewIds2.messageWrapper).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        readStatusLayout.setVisibility(View.GONE);
    }

    /**
     * Fills a bubble's content. Unsent incoming action messages get the text layout with an action
     * footer; otherwise layoutType picks the medium attachment (1), the unsupported content with
     * an animated image (3), the small file attachment (2), or plain text (anything else). Each
     * branch stores its layout in expandedView and hides the others, and outgoing rows finish with
     * their status icon.
     */
    private void bindRowContent(View rowView, ChatMessage message, Contact contact, int rowViewId, int currentSelectedIndex) {
        if (!message.isSent && message.messageType != 0 && rowViewId == ViewIds2.incomingRow) {
            // Unanswered action message shown with its action footer
            if (rowViewId == ViewIds2.incomingRow) {
                rowView.findViewById(ViewIds2.smallAttachmentLayout).setVisibility(View.GONE);
                rowView.findViewById(ViewIds2.mediumAttachmentLayout).setVisibility(View.GONE);
                rowView.findViewById(ViewIds2.bubbleContent).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                rowView.findViewById(ViewIds2.messageWrapper).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                ((TextView) rowView.findViewById(ViewIds2.messageText)).setMaxLines(3);
                rowView.findViewById(ViewIds2.actionDivider).setVisibility(View.GONE);
                this.expandedView = rowView.findViewById(ViewIds2.textMessageLayout);
                this.expandedView.setVisibility(View.VISIBLE);
                this.expandedView.findViewById(ViewIds2.actionLabel).setVisibility(View.VISIBLE);
                this.expandedView.findViewById(ViewIds2.progressLayout).setVisibility(View.GONE);
                // The bubble row is passed as the footer so the status binder can attach the
                // action click to the bubble itself.
                bindMessageStatus(rowView, this.expandedView, message);
                setTimeText(rowView, message.timestamp);
                bindSenderLabel(rowView, message);
                return;
            }
        } else {
            // The incoming bubble's click is removed outside selection mode. In selection mode,
            // incoming bubbles toggle selection.
            if (rowView.findViewById(ViewIds2.incomingBubble) != null && !selectionMode) {
                rowView.findViewById(ViewIds2.incomingBubble).setOnClickListener(null);
            } else if (rowViewId == ViewIds2.incomingRow) {
                rowView.findViewById(ViewIds2.incomingBubble).setOnClickListener(new SelectionClickListener7(this));
            }
            if (message.layoutType == 1) {
                rowView.findViewById(ViewIds2.textMessageLayout).setVisibility(View.GONE);
                rowView.findViewById(ViewIds2.smallAttachmentLayout).setVisibility(View.GONE);
                expandedView = rowView.findViewById(ViewIds2.mediumAttachmentLayout);
                expandedView.findViewById(ViewIds2.progressLayout).setVisibility(View.GONE);
                expandedView.findViewById(ViewIds2.videoPlayer).setVisibility(View.GONE);
                expandedView.setVisibility(View.VISIBLE);
                bindCountState(rowView, message, expandedView);
                wrapContent(expandedView);
                expandedView.findViewById(ViewIds2.animatedImage).setVisibility(View.GONE);
                bindAttachmentView(message, rowView, this.expandedView, rowViewId, currentSelectedIndex);
                // Outgoing non-video attachments get the outgoing background. Videos and incoming
                // rows get the incoming one, so a video frame keeps the same background on both
                // sides.
                if (rowViewId == ViewIds2.outgoingRow && (message.attachment == null || message.attachment.mimeType == null || !message.attachment.mimeType.startsWith("video"))) {
                    this.expandedView.setBackgroundResource(ResourceIds.bgOutgoingAttachment);
                    this.expandedView.findViewById(ViewIds2.videoLoader).setVisibility(View.GONE);
                } else {
                    this.expandedView.setBackgroundResource(ResourceIds.bgIncomingAttachment);
                }
                this.expandedView.findViewById(ViewIds2.unsupportedText).setVisibility(View.GONE);
            } else if (message.layoutType == 3) {
                rowView.findViewById(ViewIds2.textMessageLayout).setVisibility(View.GONE);
                rowView.findViewById(ViewIds2.smallAttachmentLayout).setVisibility(View.GONE);
                expandedView = rowView.findViewById(ViewIds2.mediumAttachmentLayout);
                expandedView.findViewById(ViewIds2.videoPlayer).setVisibility(View.GONE);
                expandedView.findViewById(ViewIds2.videoLoader).setVisibility(View.GONE);
                expandedView.setBackgroundResource(0);
                expandedView.findViewById(ViewIds2.progressLayout).setVisibility(View.GONE);
                expandedView.setVisibility(View.VISIBLE);
                bindCountState(rowView, message, expandedView);
                wrapContent(expandedView);
                setTimeText(expandedView, message.timestamp);
                TextView unknownContent = (TextView) expandedView.findViewById(ViewIds2.unsupportedText);
                unknownContent.setVisibility(View.VISIBLE);
                unknownContent.setText(Html.fromHtml(context.getString(StringIds.unsupportedMessage)));
                expandedView.findViewById(ViewIds2.unsupportedText).setVisibility(View.VISIBLE);
                if (rowViewId == ViewIds2.incomingRow)
                    bindSenderLabel(rowView, message);
                expandedView.findViewById(ViewIds2.videoPlayIcon).setVisibility(View.GONE);
                expandedView.findViewById(ViewIds2.videoLoadingLayout).setVisibility(View.GONE);
                expandedView.findViewById(ViewIds2.downloadButton).setVisibility(View.INVISIBLE);
                expandedView.findViewById(ViewIds2.mediaIcon).setVisibility(View.GONE);
                SimpleDraweeView imageView = (SimpleDraweeView) expandedView.findViewById(ViewIds2.animatedImage);
                // The image view's tag holds the address it was built for. A new controller is
                // made only when the address changes, so rebinding the same row does not restart
                // loading or the animation.
                if (imageView.getTag() == null || !imageView.getTag().toString().equalsIgnoreCase(message.toString())) {
                    GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
                    hierarchy.setProgressBarImage(ResourceIds.imageProgress);
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                    // Animations play automatically, and a failed load keeps the last image
                    // instead of clearing it.
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(message.toString())
                            .setAutoPlayAnimations(true)
                            .setRetainImageOnFailure(true)
                            .build();
                    imageView.setHierarchy(hierarchy);
                    imageView.setController(controller);
                    imageView.setTag(message.toString());
                    expandedView.setTag(message);
                    expandedView.setOnClickListener(new SelectionClickListener4(this));
                }
                expandedView.setOnLongClickListener(new LongClickFlagListener2(this));
                expandedView.setOnTouchListener(new TouchFlagListener2(this));
                imageView.setVisibility(View.VISIBLE);
                bindMessageText(message, (TextView) expandedView.findViewById(ViewIds2.messageText));
            } else if (message.layoutType == 2) {
                rowView.findViewById(ViewIds2.textMessageLayout).setVisibility(View.GONE);
                rowView.findViewById(ViewIds2.mediumAttachmentLayout).setVisibility(View.GONE);
                expandedView = rowView.findViewById(ViewIds2.smallAttachmentLayout);
                expandedView.findViewById(ViewIds2.progressLayout).setVisibility(View.GONE);
                expandedView.setVisibility(View.VISIBLE);
                expandedView.findViewById(ViewIds2.animatedImage).setVisibility(View.GONE);
                bindCountState(rowView, message, expandedView);
                wrapContent(expandedView);
                if (rowViewId == ViewIds2.outgoingRow) {
                    this.expandedView.setBackgroundResource(ResourceIds.bgOutgoingAttachment);
                } else {
                    this.expandedView.setBackgroundResource(ResourceIds.bgIncomingAttachment);
                }
                bindAttachmentView(message, rowView, this.expandedView, rowViewId, currentSelectedIndex);
            } else {
                ((LinearLayout) rowView.findViewById(ViewIds2.statusFooter)).setVisibility(View.VISIBLE);
                TextView mTextField = (TextView) rowView.findViewById(ViewIds2.messageText);
                // In the text branch, selection mode makes the whole row a selection toggle.
                if (selectionMode) {
                    rowView.setOnClickListener(new ItemSelectClickListener(this, message));
                } else {
                    rowView.setOnClickListener(null);
                }
                bindMessageText(message, mTextField);
                setTimeText(rowView, message.timestamp);
                if (rowViewId == ViewIds2.incomingRow)
                    bindSenderLabel(rowView, message);

                rowView.findViewById(ViewIds2.smallAttachmentLayout).setVisibility(View.GONE);
                rowView.findViewById(ViewIds2.mediumAttachmentLayout).setVisibility(View.GONE);
                expandedView = rowView.findViewById(ViewIds2.textMessageLayout);
                expandedView.setTag(message);
                expandedView.setVisibility(View.VISIBLE);
                expandedView.findViewById(ViewIds2.actionDivider).setVisibility(View.GONE);
                expandedView.findViewById(ViewIds2.progressLayout).setVisibility(View.GONE);
                ((TextView) expandedView.findViewById(ViewIds2.messageText)).setMaxLines(Integer.MAX_VALUE);
                rowView.findViewById(ViewIds2.footerLayout).setVisibility(View.GONE);

                // Received action messages that have been sent: type 3 keeps the action label,
                // while types 1 and 2 hide it and widen the wrapper for their read status.
                if (message.isSent && message.messageType != 0 && !message.senderJid.equals(Engage.currentUserId)) {
                    TextView item = (TextView) expandedView.findViewById(ViewIds2.actionLabel);
                    item.setVisibility(View.VISIBLE);
                    expandedView.findViewById(ViewIds2.actionLabel).setVisibility(View.VISIBLE);
                    if (message.messageType == 3) {
                        item.setVisibility(View.VISIBLE);
                    } else if (message.messageType == 1) {
                        rowView.findViewById(ViewIds2.messageWrapper).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        item.setVisibility(View.GONE);
                    } else if (message.messageType == 2) {
                        rowView.findViewById(ViewIds2.messageWrapper).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        item.setVisibility(View.GONE);
                    }
                } else if (message.messageType == 3) {
                    expandedView.findViewById(ViewIds2.actionLabel).setVisibility(View.VISIBLE);
                } else {
                    expandedView.findViewById(ViewIds2.actionLabel).setVisibility(View.GONE);
                }

                if (rowViewId == ViewIds2.outgoingRow) {
                    this.expandedView.setBackgroundResource(ResourceIds.bgOutgoingAttachment);
                } else {
                    this.expandedView.setBackgroundResource(ResourceIds.bgIncomingAttachment);
                }
                wrapContent(expandedView);
            }
            // Only outgoing rows show the delivery icon, which lives in the content layout chosen
            // above.
            if (rowViewId == ViewIds2.outgoingRow) {
                bindStatusIcon(message, rowView, this.expandedView);
            }
        }
    }

    /**
     * Applies the same selection listeners as the end of getView: the row and the outgoing bubble
     * toggle selection in selection mode, and all are cleared otherwise.
     */
    private void bindSelection(View rowView, ChatMessage messageItem, int aid) {
        if (selectionMode) {
            rowView.setTag(messageItem);
            rowView.setOnClickListener(new SelectionClickListener5(this));
            if (aid == ViewIds2.outgoingRow) {
                rowView.findViewById(ViewIds2.outgoingBubble).setOnClickListener(new SelectionClickListener6(this));
                rowView.findViewById(ViewIds2.outgoingBubble).setOnLongClickListener(new LongClickFlagListener3(this));
                rowView.findViewById(ViewIds2.outgoingBubble).setOnTouchListener(new TouchFlagListener3(this));
            }
        } else {
            rowView.setOnClickListener(null);
            rowView.setClickable(false);
            rowView.findViewById(ViewIds2.outgoingBubble).setOnClickListener(null);
            rowView.findViewById(ViewIds2.outgoingBubble).setOnTouchListener(null);
            rowView.findViewById(ViewIds2.outgoingBubble).setOnLongClickListener(null);
        }
    }

    /**
     * Fills an attachment layout (footerView) inside a bubble row. An upload in progress
     * (uploadStatus above 0 and not 2) gets the local preview and upload progress. A stored
     * attachment with an id gets a thumbnail, a waveform, a file icon or a video player, may start
     * an auto download or playback, and then shows download state by downloadStatus. index is the
     * list position, used for text click binding, playback position and the audio row.
     */
    private void bindAttachmentView(ChatMessage message, View rowView, View footerView, int row, int index) {
        setTimeText(footerView, message.timestamp);
        TextView mediaText = (TextView) footerView.findViewById(ViewIds2.messageText);
        ImageView statusPendingView;
        // Only incoming rows show a sender label, and only outgoing rows have a delivery icon;
        // statusPendingView stays null otherwise, and later code checks for that.
        if (row == ViewIds2.incomingRow) {
            bindSenderLabel(rowView, message);
            statusPendingView = null;
        } else if (row == ViewIds2.outgoingRow) {
            statusPendingView = (ImageView) footerView.findViewById(ViewIds2.statusIcon);
        } else {
            statusPendingView = null;
        }

        CustomImageView mediaIcon = (CustomImageView) footerView.findViewById(ViewIds2.mediaIcon);

        if (message.attachment != null) {
            int status = message.attachment.uploadStatus;
            new StringBuilder("message: ").append(message).append(" , message ackStatus: ").append(message.flags2)
                    .append(", fileUploadStatus: ").append(status);
        }
        if (fallbackDrawable == null) {
            fallbackDrawable = new BitmapDrawable(context.getResources(), ChatDataManager.getDefaultFileBitmap(context));
        }

        // Attachment still uploading
        if (message.attachment != null && message.attachment.uploadStatus > 0 && message.attachment.uploadStatus != 2) {
            if (message.attachment != null) {
                // The upload branch calls startsWith on mimeType directly, so an uploading
                // attachment must have a mime type.
                if (message.attachment.mimeType.startsWith("video")) {
                    footerView.findViewById(ViewIds2.videoPlayIcon).setVisibility(View.VISIBLE);
                    footerView.findViewById(ViewIds2.videoLoadingLayout).setVisibility(View.GONE);
                    footerView.findViewById(ViewIds2.videoLoader).setVisibility(View.GONE);
                } else {
                    footerView.findViewById(ViewIds2.videoPlayIcon).setVisibility(View.GONE);
                }
                // kind 2 shows the message text, kind 16 shows none, and any other kind shows the
                // attachment title.
                if (message.kind == 2) {
                    bindMessageText(message, mediaText);
                } else if (message.kind == 16) {
                    mediaText.setText("");
                    mediaText.setVisibility(View.GONE);
                } else {
                    mediaText.setText(Utility.unescapeHtml2(message.attachment.title));
                    mediaText.setVisibility(View.VISIBLE);
                }
                bindMediaInfo(message, footerView);
                Drawable image;
                if (message.attachment != null) {
                    image = message.attachment.thumbnail;
                    if (message.layoutType != 2) {
                        // The attachment description is used as the local image path. Its first
                        // decoded bitmap is center-cropped to a thumbnailSize square and stored as
                        // the thumbnail, so the uploading row previews the local file.
                        ArrayList bitmapList = MediaFileUtils.loadImageWithRotation(message.attachment.description);
                        if (bitmapList.size() > 0) {
                            Bitmap modifiedBitmap = MediaFileUtils.centerCropBitmap(((BitmapDrawable) new BitmapDrawable(context.getResources(),
                                    (Bitmap) bitmapList.get(0))).getBitmap(),
                                    (int) context.getResources().getDimension(ResourceIdsPrimary.thumbnailSize),
                                    (int) context.getResources().getDimension(ResourceIdsPrimary.thumbnailSize));
                            BitmapDrawable imageMedia = new BitmapDrawable(context.getResources(), modifiedBitmap);
                            message.attachment.thumbnail = imageMedia;
                            image = imageMedia;
                        }
                    }
                } else {
                    image = null;
                }

                mediaIcon.setTag(message);
                if (image != null) {
                    mediaIcon.setImageDrawable(image);
                    mediaIcon.setVisibility(View.VISIBLE);
                    footerView.findViewById(ViewIds2.downloadButton).setVisibility(View.INVISIBLE);
                    // Small file layouts keep the icon at its own size with 20 dp on the left and
                    // no waveform or play icon.
                    if (message.layoutType == 2) {
                        mediaIcon.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        mediaIcon.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        mediaIcon.setImageDrawable(message.attachment.thumbnail);
                        mediaIcon.setPadding(UiUtils.convertDpToPixel(context, 20.0F), 0, 10, 0);
                        footerView.findViewById(ViewIds2.audioPlayIcon).setVisibility(View.GONE);
                        footerView.findViewById(ViewIds2.waveForm).setVisibility(View.GONE);
                        mediaIcon.clearColorFilter();
                    } else {
                        mediaIcon.setPadding(0, 0, 0, 0);
                    }
                } else {
                    mediaIcon.setPadding(0, 0, 0, 0);
                    // Audio without a thumbnail shows the waveform image: 220 dp wide for
                    // messageType 3 and 180 dp otherwise, always 60 dp high. Incoming rows tint it
                    // and outgoing rows do not.
                    if (message.attachment != null && message.attachment.mimeType != null && message.attachment.mimeType.contains("audio")) {
                        mediaIcon.setImageResource(ResourceIds.audioWaveform);
                        if (row == ViewIds2.outgoingRow) {
                            mediaIcon.clearColorFilter();
                        } else {
                            mediaIcon.setColorFilter(ContextCompat.getColor(context, ColorIds.audioTint));
                        }
                        mediaIcon.setVisibility(View.VISIBLE);
                        if (message.messageType == 3) {
                            footerView.findViewById(ViewIds2.waveForm).getLayoutParams().width = UiUtils.convertDpToPixel(context, 220.0F);
                            mediaIcon.getLayoutParams().width = UiUtils.convertDpToPixel(context, 220.0F);
                        } else {
                            footerView.findViewById(ViewIds2.waveForm).getLayoutParams().width = UiUtils.convertDpToPixel(context, 180.0F);
                            mediaIcon.getLayoutParams().width = UiUtils.convertDpToPixel(context, 180.0F);
                        }
                        mediaIcon.getLayoutParams().height = UiUtils.convertDpToPixel(context, 60.0F);
                        footerView.findViewById(ViewIds2.waveForm).setVisibility(View.GONE);
                        footerView.findViewById(ViewIds2.audioPlayIcon).setVisibility(View.GONE);
                        footerView.findViewById(ViewIds2.downloadButton).setVisibility(View.GONE);
                    }
                }
                mediaIcon.setOnClickListener(null);
                if (message.layoutType == 2) {
                    footerView.findViewById(ViewIds2.fileLayout).setOnClickListener(null);
                }
                this.lastImageUrl = message.attachment.description;
                LinearLayout footer = (LinearLayout) footerView.findViewById(ViewIds2.progressLayout);
                LinearLayout statusFooter = (LinearLayout) footerView.findViewById(ViewIds2.statusFooter);

                // With no caption, the status footer gets a 30 dp left margin so it does not sit
                // at the bubble's edge.
                if (mediaText.getVisibility() == View.GONE) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusFooter.getLayoutParams();
                    params.setMargins(Utility.dpToPx(context, 30), Utility.dpToPx(context, 2), Utility.dpToPx(context, 4), 2);
                    statusFooter.setLayoutParams(params);
                }

                int uploadStatus = message.attachment.uploadStatus;
                // Because && binds tighter than ||, this branch runs unless the upload status is
                // 3, 1000 or 4 and flags2 is 1 at the same time. For example, uploadStatus 3 with
                // flags2 0 still shows upload progress.
                if (uploadStatus != 3 && uploadStatus != 1000 && uploadStatus != 4 || message.flags2 != 1) {
                    // Files other than audio and video show the upload progress view, tagged with
                    // the transfer mode and refreshed by TransactionQManager from the message's
                    // sender request.
                    if (!message.attachment.mimeType.startsWith("video") && !message.attachment.mimeType.startsWith("audio")) {
                        footerView.findViewById(ViewIds2.downloadButton).setVisibility(View.VISIBLE);
                        footerView.findViewById(ViewIds2.downloadFailedIcon).setVisibility(View.GONE);
                        footer.setTag(Integer.valueOf(message.mode));
                        TransactionQManager.getInstance();
                        TransactionQManager.updateUploadView(message, message.sender, footer);
                        footer.setVisibility(View.VISIBLE);
                    } else {
                        footerView.findViewById(ViewIds2.downloadButton).setVisibility(View.GONE);
                        footerView.findViewById(ViewIds2.downloadFailedIcon).setVisibility(View.GONE);
                        footer.setVisibility(View.GONE);
                    }
                } else {
                    // Stopped upload: progress is hidden, flags2 is set to 1, and on outgoing rows
                    // the status icon's parent becomes clickable through itemClickListener, tagged
                    // with the message.
                    footerView.findViewById(ViewIds2.downloadButton).setVisibility(View.INVISIBLE);
                    footer.setVisibility(View.GONE);
                    message.flags2 = 1;
                    if (statusPendingView != null) {
                        statusFooter.setVisibility(View.VISIBLE);
                        statusPendingView.setVisibility(View.VISIBLE);
                        footerView.findViewById(ViewIds2.statusIcon).setTag(message);
                        ((View) statusPendingView.getParent()).setOnClickListener(itemClickListener);
                    }
                    footerView.findViewById(ViewIds2.downloadFailedIcon).setVisibility(View.GONE);
                    // An image with downloadStatus 4 and no thumbnail shows the failure icon.
                    if (message.attachment.mimeType.startsWith("image") && message.attachment.downloadStatus == 4 && image == null) {
                        footerView.findViewById(ViewIds2.downloadFailedIcon).setVisibility(View.VISIBLE);
                    }
                }
                footerView.findViewById(ViewIds2.downloadButton).setTag(message);
                footerView.findViewById(ViewIds2.downloadButton).setOnClickListener(new ViewClickListener1(this, footerView));
                // In selection mode the media icon also toggles selection, instead of having no
                // click listener.
                if (selectionMode) {
                    mediaIcon.setTag(message);
                    mediaIcon.setOnClickListener(new SelectionClickListener2(this));
                    mediaIcon.setOnLongClickListener(new LongClickFlagListener4(this));
                    mediaIcon.setOnTouchListener(new TouchFlagListener4(this));
                }
                return;
            }
            mediaIcon.setOnClickListener(null);
            return;
        }

        // Stored attachment with a non-empty id. attachment.id must not be null here, since length
        // is called on it.
        if (message.attachment != null && message.attachment.id.length() != 0) {
            if (message.kind == 2) {
                bindMessageText(message, mediaText);
            } else if (message.kind == 16) {
                mediaText.setText(" ");
                mediaText.setVisibility(View.GONE);
            } else {
                mediaText.setText(message.attachment.title);
                mediaText.setVisibility(View.VISIBLE);
            }
            View wrapper = footerView.findViewById(ViewIds2.messageWrapper);
            // Text click behaviour depends on how many lines the caption takes; see bindTextClick.
            bindTextClick(mediaText, wrapper, index);
            mediaText.setOnLongClickListener(new LongClickFlagListener6(this));
            mediaText.setOnTouchListener(new TouchFlagListener5(this));

            String fileUrl = "";
            Drawable drawable;
            if (message.attachment != null) {
                drawable = message.attachment.thumbnail;
                fileUrl = message.attachment.description;
                // Videos never use the stored thumbnail here (drawable becomes null), so the video
                // branch below chooses between placeholder, thumbnail and player. A selected video
                // without a thumbnail address shows the loading views.
                if (message.attachment.mimeType != null && message.attachment.mimeType.startsWith("video")) {
                    if (message.attachment.thumbnailUrl.length() == 0 && message.isSelected) {
                        footerView.findViewById(ViewIds2.videoLoadingLayout).setVisibility(View.VISIBLE);
                        footerView.findViewById(ViewIds2.videoPlayIcon).setVisibility(View.GONE);
                        footerView.findViewById(ViewIds2.videoLoader).setVisibility(View.VISIBLE);
                    } else {
                        footerView.findViewById(ViewIds2.videoLoadingLayout).setVisibility(View.GONE);
                        footerView.findViewById(ViewIds2.videoPlayIcon).setVisibility(View.GONE);
                        footerView.findViewById(ViewIds2.videoLoader).setVisibility(View.GONE);
                    }
                    drawable = null;
                } else {
                    footerView.findViewById(ViewIds2.videoPlayIcon).setVisibility(View.GONE);
                    footerView.findViewById(ViewIds2.videoLoadingLayout).setVisibility(View.GONE);
                }
                bindMediaInfo(message, footerView);
            } else {
                drawable = null;
            }

            if (drawable != null) {
                mediaIcon.setImageDrawable(drawable);
                mediaIcon.setVisibility(View.VISIBLE);
                // An uploaded image (uploadStatus 2) that has not been downloaded (downloadStatus
                // -1) gets a click that opens it and may queue an automatic download.
                if (message.attachment.uploadStatus == 2 && message.attachment.downloadStatus == -1) {
                    imageViewRef = new SoftReference<>(mediaIcon);
                    String mimeType = message.attachment.mimeType;
                    if (mimeType != null && mimeType.startsWith("image")) {
                        mediaIcon.setTag(message);
                        mediaIcon.setOnClickListener(new ItemPlayClickListener2(this, message));
                        if (fileUrl != null && fileUrl.trim().length() != 0) {
                            footerView.findViewById(ViewIds2.videoPlayIcon).setVisibility(View.GONE);
                            footerView.findViewById(ViewIds2.videoLoadingLayout).setVisibility(View.GONE);
                            footerView.findViewById(ViewIds2.videoLoader).setVisibility(View.GONE);
                            try {
                                // DocumentCache keeps one item per attachment id. If none is
                                // cached yet, this message's attachment becomes the shared entry,
                                // so download state set by one row is seen by the others.
                                DocumentItem doc2 = (DocumentItem) DocumentCache.itemsById.get(message.attachment.id);
                                if (doc2 == null) {
                                    doc2 = message.attachment;
                                    DocumentCache.itemsById.put(doc2.id, doc2);
                                }
                                // Auto download runs only when the setting is on and
                                // isBoxViewerEnabled is off. Online, it queues when the status is
                                // below 0 or equals 3 and no download is running; offline, only an
                                // available file with status below 0 that is not downloading is
                                // queued.
                                if (Utility.isAutoDownloadEnabled(context) && !Utility.isBoxViewerEnabled(context)) {
                                    if (Utility.isNetworkAvailable(context) && ((doc2.downloadStatus < 0 || doc2.downloadStatus == 3) && !doc2.isDownloading)) {
                                        TypedRequest request = buildRequest(message, imageViewRef, true);
                                        TransactionQManager.getInstance().addDownloadAttachment(request, conversation);
                                    } else if (!Utility.isNetworkAvailable(context) && doc2.downloadStatus < 0 && doc2.isAvailable && !doc2.isDownloading) {
                                        TypedRequest request = buildRequest(message, imageViewRef, true);
                                        TransactionQManager.getInstance().addDownloadAttachment(request, conversation);
                                    }
                                }
                            } catch (Exception ex) {
                                ErrorLogger.logException(ex);
                                mediaIcon.setImageDrawable(this.fallbackDrawable);
                            }
                        }
                    }
                }
            } else if (message.attachment != null) {
                // No thumbnail: the type decides. Non-image, non-video files go to the audio or
                // file icon path, videos to the player path, and images to the fallback icon with
                // possible auto download.
                imageViewRef = new SoftReference<>(mediaIcon);
                String mimeType = message.attachment.mimeType;
                if (mimeType != null && !mimeType.startsWith("image") && !mimeType.startsWith("video")) {
                    ImageView audioPlayIcon = (ImageView) footerView.findViewById(ViewIds2.audioPlayIcon);
                    if (mimeType != null && mimeType.contains("audio")) {
                        mediaIcon.setPadding(0, 0, 0, 0);
                        if (message.messageType == 3) {
                            footerView.findViewById(ViewIds2.waveForm).getLayoutParams().width = UiUtils.convertDpToPixel(context, 220.0F);
                            mediaIcon.getLayoutParams().width = UiUtils.convertDpToPixel(context, 220.0F);
                        } else {
                            footerView.findViewById(ViewIds2.waveForm).getLayoutParams().width = UiUtils.convertDpToPixel(context, 180.0F);
                            mediaIcon.getLayoutParams().width = UiUtils.convertDpToPixel(context, 180.0F);
                        }
                        mediaIcon.setImageResource(ResourceIds.audioWaveform);
                        mediaIcon.getLayoutParams().height = UiUtils.convertDpToPixel(context, 60.0F);
                        // By De Morgan, a download is queued (else branch) only when flags2 is 2
                        // or 3, the device is online, downloadStatus is below 0 or equals 3,
                        // nothing is downloading, and there is no local audio path. In every other
                        // case the local clip, if any, is shown.
                        if (message.flags2 != 2 && message.flags2 != 3 || !Utility.isNetworkAvailable(context)
                                || message.attachment.downloadStatus >= 0 && message.attachment.downloadStatus != 3 || message.attachment.isDownloading
                                || message.attachment.localAudioPath != null && !message.attachment.localAudioPath.isEmpty()) {
                            if (message.attachment.localAudioPath != null && !message.attachment.localAudioPath.isEmpty()) {
                                audioPlayIcon.setVisibility(View.VISIBLE);
                                // progress 1 is the playing state set by handleAttachmentClick;
                                // the icon switches to pause and the waveform view takes the
                                // image's place.
                                if (message.progress == 1) {
                                    mediaIcon.setImageResource(0);
                                    mediaIcon.setImageDrawable(null);
                                    mediaIcon.setVisibility(View.GONE);
                                    if (row == ViewIds2.outgoingRow) {
                                        audioPlayIcon.setImageResource(ResourceIds.icAudioPauseOutgoing);
                                    } else {
                                        audioPlayIcon.setImageResource(ResourceIds.icAudioPause);
                                    }
                                    // handleAttachmentClick only sets progress and calls
                                    // notifyDataSetChanged, so audio actually starts here when the
                                    // row is rebound with progress 1 and the clip is not already
                                    // playing. Any video player is released first, so audio and
                                    // video never play together.
                                    releasePlayer();
                                    if (audioMessage != message || mediaPlayer == null || !mediaPlayer.isPlaying()) {
                                        startAudioPlayback(footerView, message, row);
                                    }
                                    this.audioItemPosition = index;
                                } else if (message.progress != 2) {
                                    if (row == ViewIds2.outgoingRow) {
                                        audioPlayIcon.setImageResource(ResourceIds.icAudioPlayOutgoing);
                                    } else {
                                        audioPlayIcon.setImageResource(ResourceIds.icAudioPlay);
                                    }
                                    if (row == ViewIds2.outgoingRow) {
                                        mediaIcon.clearColorFilter();
                                    } else {
                                        mediaIcon.setColorFilter(ContextCompat.getColor(context, ColorIds.audioTint));
                                    }
                                    mediaIcon.setVisibility(View.VISIBLE);
                                    footerView.findViewById(ViewIds2.waveForm).setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // Audio is downloaded without an image reference because it has no
                            // thumbnail to fill in.
                            TypedRequest request = buildRequest(message, null, true);
                            TransactionQManager.getInstance().addDownloadAttachment(request, conversation);
                            if (row == ViewIds2.outgoingRow) {
                                mediaIcon.clearColorFilter();
                            } else {
                                mediaIcon.setColorFilter(ContextCompat.getColor(context, ColorIds.audioTint));
                            }
                            mediaIcon.setVisibility(View.VISIBLE);
                            footerView.findViewById(ViewIds2.waveForm).setVisibility(View.GONE);
                            audioPlayIcon.setVisibility(View.GONE);
                        }
                        footerView.findViewById(ViewIds2.videoPlayIcon).setVisibility(View.GONE);
                        footerView.findViewById(ViewIds2.videoLoadingLayout).setVisibility(View.GONE);
                    } else {
                        // Other files show a label icon chosen from the title's file type. It is
                        // stored as the attachment thumbnail and shown at its own size.
                        mediaIcon.clearColorFilter();
                        mediaIcon.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        mediaIcon.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        footerView.findViewById(ViewIds2.waveForm).setVisibility(View.GONE);
                        footerView.findViewById(ViewIds2.audioPlayIcon).setVisibility(View.GONE);
                        mediaIcon.setImageResource(0);
                        message.attachment.thumbnail = activity.getResources().getDrawable(MediaFileUtils.getFileTypeLabelRes(message.attachment.title));
                        mediaIcon.setImageDrawable(message.attachment.thumbnail);
                        mediaIcon.setVisibility(View.VISIBLE);
                        footerView.findViewById(ViewIds2.videoPlayIcon).setVisibility(View.GONE);
                        footerView.findViewById(ViewIds2.videoLoadingLayout).setVisibility(View.GONE);
                    }
                } else if (mimeType != null && mimeType.startsWith("video")) {
                    String thumbnailUrl = message.attachment.thumbnailUrl;
                    String attachmentId = message.attachment.id;
                    Drawable thumbnail = message.attachment.thumbnail;
                    // Videos start from their own thumbnail or, when none is stored, the
                    // placeholder drawable. The drawable is later cast to BitmapDrawable, so both
                    // must be bitmap drawables.
                    drawable = thumbnail == null ? activity.getResources().getDrawable(ResourceIds.videoPlaceholder) : thumbnail;
                    if (message.attachment.thumbnailUrl != null && message.attachment.thumbnailUrl.length() == 0 && message.isSelected) {
                        footerView.findViewById(ViewIds2.videoLoadingLayout).setVisibility(View.VISIBLE);
                        footerView.findViewById(ViewIds2.videoPlayIcon).setVisibility(View.GONE);
                        footerView.findViewById(ViewIds2.videoLoader).setVisibility(View.VISIBLE);
                    } else {
                        footerView.findViewById(ViewIds2.videoLoadingLayout).setVisibility(View.GONE);
                        footerView.findViewById(ViewIds2.videoPlayIcon).setVisibility(View.GONE);
                        footerView.findViewById(ViewIds2.videoLoader).setVisibility(View.GONE);
                    }
                    // Requests video info once per attachment id while no thumbnail address is
                    // known. The id goes into the screen's pending list (matched ignoring case) so
                    // later binds do not send the request again until the list is cleared.
                    if (Utility.indexOfIgnoreCase(((MAComposeScreen) activity).pendingMessageIds, attachmentId) == -1 && thumbnailUrl.length() == 0) {
                        ((MAComposeScreen) activity).pendingMessageIds.add(attachmentId);
                        if (message.isSelected) {
                            footerView.findViewById(ViewIds2.videoLoadingLayout).setVisibility(View.VISIBLE);
                            footerView.findViewById(ViewIds2.videoLoader).setVisibility(View.VISIBLE);
                            footerView.findViewById(ViewIds2.videoPlayIcon).setVisibility(View.GONE);
                        } else {
                            footerView.findViewById(ViewIds2.videoPlayIcon).setVisibility(View.VISIBLE);
                        }
                        RequestUtility.requestVideoInfo(screenListener, message);
                    } else if (message.attachment.thumbnailUrl != null && message.attachment.thumbnailUrl.length() == 0 && message.isSelected) {
                        footerView.findViewById(ViewIds2.videoLoadingLayout).setVisibility(View.VISIBLE);
                        footerView.findViewById(ViewIds2.videoPlayIcon).setVisibility(View.GONE);
                        footerView.findViewById(ViewIds2.videoLoader).setVisibility(View.VISIBLE);
                    } else {
                        footerView.findViewById(ViewIds2.videoLoadingLayout).setVisibility(View.GONE);
                        footerView.findViewById(ViewIds2.videoPlayIcon).setVisibility(View.VISIBLE);
                        footerView.findViewById(ViewIds2.videoLoader).setVisibility(View.GONE);
                    }
                    Bitmap bitmap1 = ((BitmapDrawable) drawable).getBitmap();
                    Bitmap b1 = ((BitmapDrawable) activity.getResources().getDrawable(ResourceIds.videoPlaceholder)).getBitmap();
                    // Still showing the placeholder: load the remote thumbnail
                    if (thumbnailUrl.length() != 0 && bitmap1 != null && b1 != null && (bitmap1.equals(b1) || bitmap1 == b1)) {
                        mediaIcon.setTag(message);
                        ImageInfo2 info = new ImageInfo2(message.attachment.id);
                        if (thumbnailUrl != null) {
                            thumbnailUrl = thumbnailUrl.replaceAll(" ", "%20");
                        }
                        try {
                            mediaIcon.setImageURL(new URL(thumbnailUrl), thumbnailUrl, true, this.fallbackDrawable, this.selfRef.get(), info, imageViewRef.get(), true, "");
                            mediaIcon.setVisibility(View.VISIBLE);
                        } catch (Exception ex) {
                            mediaIcon.setImageDrawable(this.fallbackDrawable);
                            mediaIcon.setVisibility(View.VISIBLE);
                        }
                    } else if (drawable != null) {
                        mediaIcon.setImageDrawable(drawable);
                        mediaIcon.setVisibility(View.VISIBLE);
                    }

                    SimpleExoPlayerView player = (SimpleExoPlayerView) footerView.findViewById(ViewIds2.videoPlayer);
                    // progress 1 means play. Without a stream address, video info is requested
                    // once. With one, any audio stops, the player starts, the thumbnail hides and
                    // the pause button is tagged with the message.
                    if (message.progress == 1) {
                        if (Utility.indexOfIgnoreCase(((MAComposeScreen) activity).pendingMessageIds, attachmentId) == -1 && message.attachment.streamUrl != null
                                && message.attachment.streamUrl.length() == 0) {
                            ((MAComposeScreen) activity).pendingMessageIds.add(attachmentId);
                            RequestUtility.requestVideoInfo(screenListener, message);
                        } else if (message.attachment.streamUrl != null && message.attachment.streamUrl.length() != 0) {
                            playingPosition = index;
                            stopAudioPlayback(false);
                            playVideo(player, message.attachment.streamUrl, message, true, footerView, false);
                            player.setVisibility(View.VISIBLE);
                            mediaIcon.setVisibility(View.GONE);
                            footerView.findViewById(ViewIds2.videoPlayIcon).setVisibility(View.GONE);
                            player.requestFocus();
                            player.findViewById(ViewIds2.videoPauseButton).setVisibility(View.VISIBLE);
                            player.findViewById(ViewIds2.videoPauseButton).setTag(message);
                            player.getVideoSurfaceView().setVisibility(View.VISIBLE);
                            player.findViewById(ViewIds2.videoPauseButton).setOnClickListener(new StreamOpenClickListener2(this));
                        } else {
                            player.setVisibility(View.GONE);
                        }
                    } else if (message.progress == 2) {
                        player.setVisibility(View.GONE);
                        mediaIcon.setVisibility(View.VISIBLE);
                        footerView.findViewById(ViewIds2.videoPlayIcon).setVisibility(View.GONE);
                    } else if (message.isSelected && message.attachment.thumbnailUrl != null && message.attachment.thumbnailUrl.length() != 0) {
                        message.isSelected = false;
                        playingPosition = index;
                        stopAudioPlayback(false);
                        playVideo(player, message.attachment.streamUrl, message, true, footerView, false);
                        message.progress = 1;
                        player.setVisibility(View.VISIBLE);
                        mediaIcon.setVisibility(View.GONE);
                        footerView.findViewById(ViewIds2.videoPlayIcon).setVisibility(View.GONE);
                        player.requestFocus();
                        player.findViewById(ViewIds2.videoPauseButton).setVisibility(View.VISIBLE);
                        player.findViewById(ViewIds2.videoPauseButton).setTag(message);
                        player.getVideoSurfaceView().setVisibility(View.VISIBLE);
                        player.findViewById(ViewIds2.videoPauseButton).setOnClickListener(new StreamOpenClickListener3(this));
                    } else {
                        player.setVisibility(View.GONE);
                        player.getVideoSurfaceView().setVisibility(View.GONE);
                        mediaIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Unknown types (image mime with no thumbnail, or no mime type) show the
                    // fallback icon and follow the same auto download rules as images above.
                    mediaIcon.setImageDrawable(this.fallbackDrawable);
                    mediaIcon.setVisibility(View.VISIBLE);
                    mediaIcon.setTag(message);
                    if (fileUrl != null && fileUrl.trim().length() != 0) {
                        footerView.findViewById(ViewIds2.videoPlayIcon).setVisibility(View.GONE);
                        footerView.findViewById(ViewIds2.videoLoadingLayout).setVisibility(View.GONE);
                        try {
                            DocumentItem doc2 = (DocumentItem) DocumentCache.itemsById.get(message.attachment.id);
                            if (doc2 == null) {
                                doc2 = message.attachment;
                                DocumentCache.itemsById.put(doc2.id, doc2);
                            }
                            if (Utility.isAutoDownloadEnabled(context) && !Utility.isBoxViewerEnabled(context)) {
                                if (Utility.isNetworkAvailable(context) && (doc2.downloadStatus < 0 || doc2.downloadStatus == 3) && !doc2.isDownloading) {
                                    TypedRequest request = buildRequest(message, imageViewRef, true);
                                    TransactionQManager.getInstance().addDownloadAttachment(request, conversation);
                                } else if (!Utility.isNetworkAvailable(context) && doc2.isAvailable && doc2.downloadStatus < 0 && !doc2.isDownloading) {
                                    TypedRequest request = buildRequest(message, imageViewRef, true);
                                    TransactionQManager.getInstance().addDownloadAttachment(request, conversation);
                                }
                            }
                        } catch (Exception ex) {
                            ErrorLogger.logException(ex);
                            mediaIcon.setImageDrawable(this.fallbackDrawable);
                        }
                    }
                }
            }

            LinearLayout footer = (LinearLayout) footerView.findViewById(ViewIds2.progressLayout);
            LinearLayout statusFooter = (LinearLayout) footerView.findViewById(ViewIds2.statusFooter);

            if (mediaText.getVisibility() == View.GONE) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusFooter.getLayoutParams();
                params.setMargins(Utility.dpToPx(context, 30), Utility.dpToPx(context, 2), Utility.dpToPx(context, 4), 2);
                statusFooter.setLayoutParams(params);
            }

            // downloadStatus -1: nothing downloaded and no transfer shown. The icon click goes to
            // SelectionClickListener8 with the row and position, and small file layouts get a type
            // icon and their own listeners.
            if (message.attachment.downloadStatus == -1) {
                footer.setVisibility(View.GONE);
                statusFooter.setVisibility(View.VISIBLE);
                if (statusPendingView != null) {
                    statusPendingView.setVisibility(View.VISIBLE);
                }
                mediaIcon.setTag(message);
                mediaIcon.setOnClickListener(new SelectionClickListener8(this, message, rowView, index));
                mediaIcon.setOnLongClickListener(new LongClickFlagListener7(this));
                mediaIcon.setOnTouchListener(new TouchFlagListener6(this));
                if (message.layoutType == 2) {
                    String mimeType = message.attachment.mimeType;
                    if (mimeType != null && !mimeType.contains("audio")) {
                        mediaIcon.clearColorFilter();
                        mediaIcon.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        mediaIcon.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        footerView.findViewById(ViewIds2.waveForm).setVisibility(View.GONE);
                        footerView.findViewById(ViewIds2.audioPlayIcon).setVisibility(View.GONE);
                        mediaIcon.setImageResource(0);
                        message.attachment.thumbnail = activity.getResources().getDrawable(MediaFileUtils.getFileTypeLabelRes(message.attachment.title));
                        mediaIcon.setImageDrawable(message.attachment.thumbnail);
                        mediaIcon.setPadding(UiUtils.convertDpToPixel(context, 20.0F), 0, 10, 0);
                        mediaIcon.setVisibility(View.VISIBLE);
                    }
                    footerView.findViewById(ViewIds2.fileLayout).setTag(message);
                    footerView.findViewById(ViewIds2.fileLayout).setOnClickListener(new SelectionClickListener9(this, footerView));
                    footerView.findViewById(ViewIds2.fileLayout).setOnLongClickListener(new LongClickFlagListener8(this));
                    footerView.findViewById(ViewIds2.fileLayout).setOnTouchListener(new TouchFlagListener8(this));
                }
                footerView.findViewById(ViewIds2.downloadButton).setVisibility(View.GONE);
                footerView.findViewById(ViewIds2.downloadButton).setTag(message);
                footerView.findViewById(ViewIds2.downloadButton).setOnClickListener(new ViewClickListener2(this, footerView));
            } else if (message.attachment.downloadStatus == 1) {
                footerView.findViewById(ViewIds2.downloadFailedIcon).setVisibility(View.GONE);
                if (message.attachment.mimeType != null && message.attachment.mimeType.startsWith("image") && message.attachment.isAvailable) {
                    footerView.findViewById(ViewIds2.downloadButton).setVisibility(View.INVISIBLE);
                    footer.setVisibility(View.GONE);
                    statusFooter.setVisibility(View.VISIBLE);
                    if (statusPendingView != null) {
                        statusPendingView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (message.attachment.ownerId.equals(Engage.currentUserId) && message.attachment.uploadStatus == 2
                            && message.attachment.mimeType != null && message.attachment.mimeType.startsWith("image")) {
                        footerView.findViewById(ViewIds2.downloadButton).setVisibility(View.INVISIBLE);
                        footer.setVisibility(View.GONE);
                        statusFooter.setVisibility(View.VISIBLE);
                        if (statusPendingView != null) {
                            statusPendingView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (message.attachment.mimeType != null && message.attachment.mimeType.contains("audio")) {
                            footerView.findViewById(ViewIds2.downloadButton).setVisibility(View.GONE);
                            // Progress padding: none for audio, 20 pixels on the left for small
                            // file layouts, none otherwise.
                            footer.setPadding(0, 0, 0, 0);
                        } else if (message.layoutType == 2) {
                            footer.setPadding(20, 0, 0, 0);
                        } else {
                            footer.setPadding(0, 0, 0, 0);
                        }
                        footerView.findViewById(ViewIds2.downloadButton).setVisibility(View.VISIBLE);
                        statusFooter.setVisibility(View.VISIBLE);
                        footer.setTag(Integer.valueOf(message.mode));
                        TransactionQManager.getInstance();
                        TransactionQManager.updateDownloadView(message, message.sender, footer);
                        footer.setVisibility(View.VISIBLE);
                    }
                    if (message.layoutType == 2) {
                        String mimeType = message.attachment.mimeType;
                        if (mimeType != null && !mimeType.contains("audio")) {
                            mediaIcon.clearColorFilter();
                            mediaIcon.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            mediaIcon.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            footerView.findViewById(ViewIds2.waveForm).setVisibility(View.GONE);
                            footerView.findViewById(ViewIds2.audioPlayIcon).setVisibility(View.GONE);
                            mediaIcon.setImageResource(0);
                            message.attachment.thumbnail = activity.getResources().getDrawable(MediaFileUtils.getFileTypeLabelRes(message.attachment.title));
                            mediaIcon.setImageDrawable(message.attachment.thumbnail);
                            mediaIcon.setPadding(UiUtils.convertDpToPixel(context, 20.0F), 0, 10, 0);
                            mediaIcon.setVisibility(View.VISIBLE);
                        } else {
                            mediaIcon.setPadding(0, 0, 0, 0);
                            if (message.messageType == 3) {
                                footerView.findViewById(ViewIds2.waveForm).getLayoutParams().width = UiUtils.convertDpToPixel(context, 220.0F);
                                mediaIcon.getLayoutParams().width = UiUtils.convertDpToPixel(context, 220.0F);
                            } else {
                                footerView.findViewById(ViewIds2.waveForm).getLayoutParams().width = UiUtils.convertDpToPixel(context, 180.0F);
                                mediaIcon.getLayoutParams().width = UiUtils.convertDpToPixel(context, 180.0F);
                            }
                            mediaIcon.setImageResource(ResourceIds.audioWaveform);
                            mediaIcon.getLayoutParams().height = UiUtils.convertDpToPixel(context, 60.0F);
                            footerView.findViewById(ViewIds2.audioPlayIcon).setVisibility(View.GONE);
                            if (row == ViewIds2.outgoingRow) {
                                mediaIcon.clearColorFilter();
                            } else {
                                mediaIcon.setColorFilter(ContextCompat.getColor(context, ColorIds.audioTint));
                            }
                            mediaIcon.setVisibility(View.VISIBLE);
                            footerView.findViewById(ViewIds2.waveForm).setVisibility(View.GONE);
                            footerView.findViewById(ViewIds2.videoPlayIcon).setVisibility(View.GONE);
                        }
                    }
                }
                footerView.findViewById(ViewIds2.downloadButton).setTag(message);
                footerView.findViewById(ViewIds2.downloadButton).setOnClickListener(new ViewClickListener3(this, footerView));
                mediaIcon.setTag(message);
                // While downloading, the icon only reacts in selection mode.
                if (selectionMode) {
                    mediaIcon.setOnClickListener(new SelectionClickListener10(this));
                    mediaIcon.setOnLongClickListener(new LongClickFlagListener9(this));
                    mediaIcon.setOnTouchListener(new TouchFlagListener9(this));
                } else {
                    mediaIcon.setOnClickListener(null);
                }
            } else {
                // Any other status (such as 2 after a finished download) shows the file as ready.
                // Only an image with status 4 and no thumbnail shows the failure icon.
                footerView.findViewById(ViewIds2.downloadFailedIcon).setVisibility(View.GONE);
                if (message.attachment.downloadStatus == 4 && message.attachment.mimeType.startsWith("image") && drawable == null) {
                    footerView.findViewById(ViewIds2.downloadFailedIcon).setVisibility(View.VISIBLE);
                }
                footerView.findViewById(ViewIds2.downloadButton).setVisibility(View.GONE);
                footer.setVisibility(View.GONE);
                statusFooter.setVisibility(View.VISIBLE);
                if (statusPendingView != null) {
                    statusPendingView.setVisibility(View.VISIBLE);
                }
                mediaIcon.setVisibility(View.VISIBLE);
                mediaIcon.setTag(message);
                mediaIcon.setOnClickListener(new SelectionClickListener11(this, footerView));
                mediaIcon.setOnLongClickListener(new LongClickFlagListener10(this));
                mediaIcon.setOnTouchListener(new TouchFlagListener10(this));
                if (message.layoutType == 2) {
                    String mimeType = message.attachment.mimeType;
                    if (mimeType != null && !mimeType.contains("audio")) {
                        mediaIcon.clearColorFilter();
                        mediaIcon.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        mediaIcon.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        footerView.findViewById(ViewIds2.waveForm).setVisibility(View.GONE);
                        footerView.findViewById(ViewIds2.audioPlayIcon).setVisibility(View.GONE);
                        mediaIcon.setImageResource(0);
                        message.attachment.thumbnail = activity.getResources().getDrawable(MediaFileUtils.getFileTypeLabelRes(message.attachment.title));
                        mediaIcon.setImageDrawable(message.attachment.thumbnail);
                        mediaIcon.setPadding(UiUtils.convertDpToPixel(context, 20.0F), 0, 10, 0);
                        mediaIcon.setVisibility(View.VISIBLE);
                    }
                    footerView.findViewById(ViewIds2.fileLayout).setTag(message);
                    // Small file layouts open the file from the whole file area when it is ready.
                    footerView.findViewById(ViewIds2.fileLayout).setOnClickListener(new StreamOpenClickListener1(this, message));
                    footerView.findViewById(ViewIds2.fileLayout).setOnLongClickListener(new LongClickFlagListener12(this));
                    footerView.findViewById(ViewIds2.fileLayout).setOnTouchListener(new ListTouchResetListener(this));
                }
                footerView.findViewById(ViewIds2.downloadButton).setTag(message);
                footerView.findViewById(ViewIds2.downloadButton).setOnClickListener(new FindViewClickListener(this, footerView));
            }
            String mimeType = message.attachment.mimeType;
            // A playing video (progress 1) keeps the icon hidden so the player surface shows;
            // everything else ends with the icon visible.
            if (mimeType != null && mimeType.startsWith("video")) {
                if (message.progress == 1) {
                    mediaIcon.setVisibility(View.GONE);
                    return;
                }
                mediaIcon.setVisibility(View.VISIBLE);
                return;
            }
            mediaIcon.setVisibility(View.VISIBLE);
            return;
        }
        // Neither an upload nor a stored attachment with an id: the caption is cleared.
        mediaText.setText("");
    }

    /**
     * Shows unescaped message text, or hides the view when there is none. kind 16 and layoutType 3
     * never show text, since their text is not a caption. Links are added after the text is set,
     * and the listeners go last so the custom touch handling replaces any set earlier.
     */
    private void bindMessageText(ChatMessage message, TextView mTextField) {
        String text = Utility.unescapeHtml2(message.toString());
        if (text == null || message.kind == 16 || message.layoutType == 3) {
            text = "";
        }
        if (text.length() == 0) {
            mTextField.setText("");
            mTextField.setVisibility(View.GONE);
        } else {
            mTextField.setText(text);
            mTextField.setVisibility(View.VISIBLE);
        }
        mTextField.setTag(message);
        Linkify.addLinks(mTextField, Linkify.ALL);
        mTextField.setOnClickListener(new TagSelectClickListener(this));
        mTextField.setOnLongClickListener(new LongPressFlagListener(this));
        mTextField.setOnTouchListener(new ScrollTouchListener(this));
    }

    /**
     * Shows the file name and the formatted size in parentheses for attachments that are not
     * video, image or audio. A null size result hides the size view. Any exception, such as a null
     * attachment, is swallowed and leaves the views as they were.
     */
    private static void bindMediaInfo(ChatMessage messageItem, View rowView) {
        try {
            if (messageItem.attachment.mimeType != null && messageItem.attachment.mimeType.startsWith("video")) {
                rowView.findViewById(ViewIds2.fileInfoLayout).setVisibility(View.GONE);
                return;
            }
            if (messageItem.attachment.mimeType != null && messageItem.attachment.mimeType.startsWith("image")) {
                rowView.findViewById(ViewIds2.fileInfoLayout).setVisibility(View.GONE);
                return;
            }
            if (messageItem.attachment.mimeType != null && messageItem.attachment.mimeType.startsWith("audio")) {
                rowView.findViewById(ViewIds2.fileInfoLayout).setVisibility(View.GONE);
                return;
            }
            rowView.findViewById(ViewIds2.fileInfoLayout).setVisibility(View.VISIBLE);
            rowView.findViewById(ViewIds2.fileName).setVisibility(View.VISIBLE);
            String fileSize = MediaFileUtils.formatFileSize("" + messageItem.attachment.size);
            ((TextView) rowView.findViewById(ViewIds2.fileName)).setText(messageItem.attachment.title);
            if (fileSize == null) {
                rowView.findViewById(ViewIds2.fileSize).setVisibility(View.GONE);
                return;
            }
            ((TextView) rowView.findViewById(ViewIds2.fileSize)).setText("(" + fileSize + ")");
            rowView.findViewById(ViewIds2.fileSize).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // file info is optional
        }
    }

    /**
     * The same text binding the plain text branch of bindRowContent performs: status footer,
     * selection click, message text, time and, for incoming rows, the sender label.
     */
    private void bindTextMessageView(View rowView, ChatMessage message, int row) {
        ((LinearLayout) rowView.findViewById(ViewIds2.statusFooter)).setVisibility(View.VISIBLE);
        TextView mTextField = (TextView) rowView.findViewById(ViewIds2.messageText);
        if (selectionMode) {
            rowView.setOnClickListener(new ItemSelectClickListener(this, message));
        } else {
            rowView.setOnClickListener(null);
        }
        bindMessageText(message, mTextField);
        setTimeText(rowView, message.timestamp);
        if (row == ViewIds2.incomingRow)
            bindSenderLabel(rowView, message);
    }

    /**
     * Time is formatted by DateTimeUtils. Every row layout passed in must contain the time text
     * view, or this throws NullPointerException.
     */
    private static void setTimeText(View rowView, long time) {
        ((TextView) rowView.findViewById(ViewIds2.timeText)).setText(DateTimeUtils.formatTime(time));
    }

    private void bindSenderLabel(View rowView, ChatMessage message) {
        // Sender names are only shown in team conversations
        if (conversation != null) {
            if (conversation.readOnly) {
                // The name colour comes from the per-user colour map in ConversationCache, with a
                // default colour for users not in it. The user's own messages say "you" in the
                // self colour. Other names are cut at the first space, and an empty name shows the
                // framework's unknown name string. senderName must not be null.
                TextView senderName = (TextView) rowView.findViewById(ViewIds2.senderName);
                senderName.setVisibility(View.VISIBLE);
                ConversationCache.getInstance();
                if (ConversationCache.colorsByUser.containsKey(message.senderJid)) {
                    ConversationCache.getInstance();
                    senderName.setTextColor(ConversationCache.colorsByUser.get(message.senderJid).intValue());
                } else {
                    senderName.setTextColor(context.getResources().getColor(ColorIds.senderNameDefault));
                }
                if (message.senderJid != null && message.senderJid.equals(Engage.currentUserId)) {
                    senderName.setText(context.getString(StringIds.you));
                    senderName.setTextColor(context.getResources().getColor(ColorIds.senderNameSelf));
                    return;
                }
                if (message.senderName.length() > 0) {
                    int index = message.senderName.indexOf(" ");
                    String name = message.senderName;
                    senderName.setText(index != -1 ? message.senderName.substring(0, index) : name);
                    return;
                }
                senderName.setText(context.getResources().getString(android.R.string.unknownName));
                return;
            }
            rowView.findViewById(ViewIds2.senderName).setVisibility(View.GONE);
            return;
        }
        rowView.findViewById(ViewIds2.senderName).setVisibility(View.GONE);
    }

    /**
     * Team label built from a contact rather than a message: colour and text come from
     * contact.userId, and the "you" check compares the contact's jid. Non-team conversations and a
     * null conversation hide the label.
     */
    private void bindTeamLabel(View rowView, Contact contact) {
        if (conversation != null) {
            if (conversation.readOnly) {
                TextView senderName = (TextView) rowView.findViewById(ViewIds2.senderName);
                senderName.setVisibility(View.VISIBLE);
                ConversationCache.getInstance();
                if (ConversationCache.colorsByUser.containsKey(contact.userId)) {
                    ConversationCache.getInstance();
                    senderName.setTextColor(ConversationCache.colorsByUser.get(contact.userId).intValue());
                } else {
                    senderName.setTextColor(context.getResources().getColor(ColorIds.senderNameDefault));
                }
                if (contact.userId != null && contact.jid.equals(Engage.currentUserId)) {
                    senderName.setText(context.getString(StringIds.you));
                    senderName.setTextColor(context.getResources().getColor(ColorIds.senderNameSelf));
                    return;
                }
                senderName.setText(contact.userId);
                return;
            }
            rowView.findViewById(ViewIds2.senderName).setVisibility(View.GONE);
            return;
        }
        rowView.findViewById(ViewIds2.senderName).setVisibility(View.GONE);
    }

    /**
     * Same colour and name rules as bindSenderLabel, but applied to any text view and without the
     * team check. It is used for the reply dialog's title.
     */
    private void bindNameText(TextView senderName, ChatMessage message) {
        ConversationCache.getInstance();
        if (ConversationCache.colorsByUser.containsKey(message.senderJid)) {
            ConversationCache.getInstance();
            senderName.setTextColor(ConversationCache.colorsByUser.get(message.senderJid).intValue());
        } else {
            senderName.setTextColor(context.getResources().getColor(ColorIds.senderNameDefault));
        }
        if (message.senderJid != null && message.senderJid.equals(Engage.currentUserId)) {
            senderName.setText(context.getString(StringIds.you));
            senderName.setTextColor(context.getResources().getColor(ColorIds.senderNameSelf));
            return;
        }
        if (message.senderName.length() > 0) {
            int spaceIndex = message.senderName.indexOf(" ");
            String userName = message.senderName;
            senderName.setText(spaceIndex != -1 ? message.senderName.substring(0, spaceIndex) : userName);
            return;
        }
        senderName.setText(context.getResources().getString(android.R.string.unknownName));
    }

    /**
     * Packs a transfer request: the two title strings, five flags whose last entry is isUpload,
     * and an object array whose slot 0 is the message and slot 1 the soft image reference.
     * onResult and onError read those slots back in that order. uploadListener, the adapter
     * itself, receives the callbacks.
     */
    private TypedRequest buildRequest(ChatMessage msg, SoftReference<CustomImageView> imageView, boolean isUpload) {
        String[] arrayOfString = {titleText, subtitleText};
        boolean[] arrayOfBoolean = {false, false, true, false, isUpload};
        Object[] arrayOfObject = {msg, imageView};
        return new TypedRequest(arrayOfString, uploadListener, arrayOfObject, arrayOfBoolean);
    }

    /** Queues the download of the message's file and shows the progress of its row (view). */
    final void startFileDownload(ChatMessage message, View view) {
        view.findViewById(ViewIds2.markReadProgress).setVisibility(View.VISIBLE);
        // No image reference is passed, so onError has no icon to update for this request.
        TypedRequest request = buildRequest(message, null, false);
        TransactionQManager.getInstance().addDownloadAttachment(request, conversation);
    }

    /**
     * Opens the image page with the message text as image_url. The current activity's isForeground
     * flag is set before leaving, as the other launch paths in this adapter do.
     */
    protected final void openImageComposer(ChatMessage message) {
        Intent intent = MAComposeScreen.newImagePageIntent(context);
        intent.putExtra("name", "");
        intent.putExtra("image_url", message.toString());
        intent.putExtra("fromChat", true);
        if (BaseActivity.currentActivityRef != null && BaseActivity.currentActivityRef.get() != null)
            BaseActivity.currentActivityRef.get().isForeground = true;
        context.startActivity(intent);
    }

    /**
     * Reacts to taps on tagged ImageView or LinearLayout attachment views; other views do nothing.
     * Depending on settings and type it opens the box viewer page, starts or pauses inline video
     * or audio through progress and a rebind, opens a local image, or queues a download.
     */
    protected final void handleAttachmentClick(View view) {
        if ((view instanceof ImageView || view instanceof LinearLayout) && view.getTag() != null
                && view.getTag() instanceof ChatMessage) {
            ListView list = this.listView;
            int currPosition = 0;
            // Mode 0 is TRANSCRIPT_MODE_DISABLED, so the refresh that follows does not jump to the
            // newest message. The first visible position is saved on the screen.
            list.setTranscriptMode(0);
            if (this.listView != null) {
                ((MAComposeScreen) activity).firstVisiblePosition = this.listView.getFirstVisiblePosition();
            }
            ChatMessage msg = (ChatMessage) view.getTag();
            // With isBoxViewerEnabled on, every attachment opens in the web view at an address
            // built from the domain prefix, domain suffix and attachment id, in a new task. A
            // message without an attachment only shows the network error toast.
            if (Utility.isBoxViewerEnabled(context)) {
                if (msg.attachment != null) {
                    Intent intent = new Intent(context, MAWebView.class);
                    intent.putExtra("url",
                            "https://" + Engage.domainPrefix + "." + Engage.domainSuffix + "/mobile/files/box_viewer?file_id=" + msg.attachment.id);
                    intent.putExtra("title", msg.attachment.title);
                    if (BaseActivity.currentActivityRef != null && BaseActivity.currentActivityRef.get() != null)
                        BaseActivity.currentActivityRef.get().isForeground = true;
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return;
                }
                Toast.makeText(context, context.getResources().getString(StringIds.networkError), Toast.LENGTH_LONG).show();
                return;
            }
            // Streamable video: with a thumbnail address, other media stop and progress becomes 1,
            // so the next bind plays it starting from the M3U8 stage. Without one, isSelected
            // marks it to start once video info arrives.
            if (Utility.isStreamableVideo(msg.attachment)) {
                if (msg.attachment.thumbnailUrl != null && msg.attachment.thumbnailUrl.length() != 0) {
                    stopAllAudio();
                    videoFormat = VideoFormat.M3U8;
                    Log.e("play start", "set");
                    msg.progress = 1;
                } else {
                    msg.isSelected = true;
                }
                notifyDataSetChanged();
                return;
            }
            DocumentItem doc = (DocumentItem) DocumentCache.itemsById.get(msg.attachment.id);
            if (doc == null) {
                doc = msg.attachment;
                DocumentCache.itemsById.put(doc.id, doc);
            }
            // A downloaded image that is available on disk opens directly from its local path.
            if (doc.mimeType != null && doc.mimeType.startsWith("image") && doc.localPath != null && doc.localPath.length() > 0 && doc.isAvailable) {
                if (BaseActivity.currentActivityRef != null && BaseActivity.currentActivityRef.get() != null)
                    BaseActivity.currentActivityRef.get().isForeground = true;
                String filePath = doc.localPath;
                MediaFileUtils.getFileExtension(doc.title);
                MediaFileUtils.openFileByPath(filePath, context, null);
                return;
            }
            if (doc != null && doc.mimeType != null && doc.mimeType.contains("audio")) {
                this.listView.setTranscriptMode(0);
                // Local audio toggles through progress. Playing (1) becomes paused (2): the
                // position is read before the player is released and saved in retryCount, which
                // startAudioPlayback seeks to. Paused becomes playing again. Idle clears every
                // other message's state first. For example, pausing at 12000 ms resumes at 12000
                // ms.
                if (doc.localAudioPath != null && !doc.localAudioPath.isEmpty()) {
                    if (msg.progress == 1) {
                        int position = mediaPlayer != null ? mediaPlayer.getCurrentPosition() : currPosition;
                        stopAllAudio();
                        msg.progress = 2;
                        msg.retryCount = position;
                        stopAudioPlayback(true);
                    } else if (msg.progress == 2) {
                        msg.progress = 1;
                    } else {
                        stopAllAudio();
                        msg.progress = 1;
                    }
                    notifyDataSetChanged();
                    return;
                }
                if (BaseActivity.currentActivityRef != null && BaseActivity.currentActivityRef.get() != null)
                    BaseActivity.currentActivityRef.get().isForeground = true;
                // Audio without a local file is downloaded, and the row then binds with its local
                // path.
                TypedRequest request = buildRequest(msg, null, false);
                TransactionQManager.getInstance().addDownloadAttachment(request, conversation);
                return;
            }
            if (BaseActivity.currentActivityRef != null && BaseActivity.currentActivityRef.get() != null)
                BaseActivity.currentActivityRef.get().isForeground = true;
            TypedRequest request = buildRequest(msg, null, false);
            TransactionQManager.getInstance().addDownloadAttachment(request, conversation);
        }
    }

    /**
     * Resets progress and the saved resume position of every item, then releases the video player.
     * The MediaPlayer is not touched; stopAudioPlayback handles that.
     */
    private void stopAllAudio() {
        for (FileItem fileItem : items) {
            ChatMessage message = (ChatMessage) fileItem;
            message.progress = 0;
            message.retryCount = 0;
        }
        releasePlayer();
    }

    /**
     * Cancels the queued download of the message tagged on the view; untagged views are ignored.
     */
    protected static void cancelDownload(View attachmentView) {
        if (attachmentView.getTag() != null && attachmentView.getTag() instanceof ChatMessage) {
            ChatMessage messageItem = (ChatMessage) attachmentView.getTag();
            TransactionQManager.getInstance().cancelDownloadAsync(messageItem);
        }
    }

    /**
     * Despite its name, this asks TransactionQManager to cancel the upload of the message tagged
     * on the view.
     */
    protected static void startDownload(View downloadView) {
        if (downloadView.getTag() != null && downloadView.getTag() instanceof ChatMessage) {
            ChatMessage messageItem = (ChatMessage) downloadView.getTag();
            TransactionQManager.getInstance();
            TransactionQManager.cancelMessageUpload(messageItem);
        }
    }

    /**
     * Switches the list to another conversation: stops media, replaces the copied items with the
     * new folder's, and rebinds. chatType keeps its old value unless updateChatType is called.
     */
    private void setConversation(Folder conversation) {
        stopAllAudio();
        releasePlayer();
        this.conversation = null;
        this.conversation = conversation;
        if (this.items == null)
            this.items = new Vector<FileItem>();
        this.items.clear();
        this.items.addAll(conversation.items);
        notifyDataSetChanged();
    }

    /**
     * Image callback. state -1 first tries to store the icon as a colleague photo, using the
     * request url as the lookup key (and on Engage.pendingIntentData for the user). When the cache
     * is empty or the url is null, localPath is treated as a conversation id and the icon is set
     * on that non-team folder. Each change triggers a rebind.
     */
    @Override
    public final void onImageLoaded(ImageInfo2 requestInfo, Drawable icon) {
        if (requestInfo != null && requestInfo.state == -1) {
            ColleagueCache.getInstance();
            if (ColleagueCache.allColleagues != null) {
                ColleagueCache.getInstance();
                if (ColleagueCache.allColleagues.size() > 0 && requestInfo != null && requestInfo.url != null) {
                    ColleagueCache.getInstance();
                    Contact cachedContact = ColleagueCache.getColleague(requestInfo.url);
                    if (cachedContact != null) {
                        cachedContact.photo = icon;
                        if (cachedContact.jid.equals(Engage.currentUserId) && Engage.pendingIntentData != null) {
                            Engage.pendingIntentData.photo = icon;
                        }
                        notifyDataSetChanged();
                    }
                    // Returns even when no colleague matched, so the conversation lookup runs only
                    // when the colleague cache is empty or the url is null.
                    return;
                }
            }
            if (requestInfo != null && requestInfo.localPath != null) {
                ConversationCache.getInstance();
                Folder cachedFolder = ConversationCache.conversationsById.get(requestInfo.localPath);
                if (cachedFolder != null && !cachedFolder.readOnly) {
                    ((ThumbnailItem) cachedFolder).icon = icon;
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Thumbnail recovery: for state -100 the file at path is decoded to at most thumbWidth by
     * thumbWidth and center-cropped to that square, then stored on the cached document named by
     * the request url. The decoded bitmap is recycled once the crop exists.
     */
    @Override
    public final void onImageError(ImageInfo2 requestInfo, String path) {
        if (requestInfo != null && requestInfo.state == -100) {
            DocumentItem docItem = (DocumentItem) DocumentCache.itemsById.get(requestInfo.url);
            if (docItem != null && path != null) {
                Bitmap bmp = MediaFileUtils.decodeSampledFile(path, thumbWidth, thumbWidth);
                if (bmp != null) {
                    Bitmap cropped = MediaFileUtils.centerCropBitmap(bmp, thumbWidth, thumbWidth);
                    docItem.thumbnail = new BitmapDrawable(context.getResources(), cropped);
                    bmp.recycle();
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Upload progress callback. The HTTP request tag is the message itself, not the object array
     * used for downloads. uploadStatus becomes 1 and the mode and sender are kept so the row can
     * draw progress.
     */
    @Override
    public final void onUpdate(Object p, Object obj) {
        ImageRequest2 sender = (ImageRequest2) p;
        ChatMessage messageItem = (ChatMessage) sender.transaction.getHttpRequest().tag;
        int mode = (Integer) obj;
        messageItem.attachment.uploadStatus = 1;
        messageItem.mode = mode;
        messageItem.sender = sender;
        refreshList();
    }

    @Override
    public final void resetModes() {
        refreshList();
    }

    @Override
    public final void setupPopup() {
        refreshList();
    }

    @Override
    public final void onStatus(String statusCode) {
        refreshList();
    }

    /**
     * Upload result. "2" marks the upload done and sends the chat message, unless uploadStatus is
     * already 3. "0" sets uploadStatus 3 and "3" sets 4; any status other than "2" also logs a
     * failure and sets flags2 to 1 so the row offers a retry. The success path rebinds directly,
     * while failures go through the handler.
     */
    @Override
    public final void onChange(Object modelRequest, Object sender) {
        ChatMessage engageMessage = (ChatMessage) modelRequest;
        new StringBuilder("onUploadFileHandled() engageMessage: ").append(engageMessage);
        String statusCode = (String) sender;
        if (engageMessage != null) {
            if (statusCode.equals("2")) {
                // An upload already marked failed stays failed even if the server reports success;
                // nothing is sent.
                if (engageMessage.attachment.uploadStatus == 3) {
                    engageMessage.flags2 = 1;
                    engageMessage.attachment.uploadStatus = 3;
                    return;
                }
                engageMessage.attachment.uploadStatus = 2;
                engageMessage.timestamp = System.currentTimeMillis();
                MAComposeScreen.resetRecorder();
                int eventType = engageMessage.messageType;
                String pri1StatusTypeString;
                int pri;
                // Message types map to a status letter and a priority flag: 1 gives "T", 3 gives
                // "D" and 5 gives "R", each with priority true. Every other type gives an empty
                // letter and false.
                if (eventType == 1) {
                    pri1StatusTypeString = "T";
                    pri = 1;
                } else if (eventType == 3) {
                    pri1StatusTypeString = "D";
                    pri = 1;
                } else if (eventType != 5) {
                    pri1StatusTypeString = "";
                    pri = 0;
                } else {
                    pri1StatusTypeString = "R";
                    pri = 1;
                }
                if (eventType != 0) {
                    engageMessage.isSent = true;
                }
                // The chat message goes out only with a non-empty payload. It carries the type
                // prefix, conversation and user ids, "chat" for non-team or "groupchat" for team
                // conversations, the message id, the payload as a string, the priority and status
                // letter, and the attachment id.
                if (engageMessage.payload != null && engageMessage.payload.length > 0) {
                    Utility.sendChatMessage(new String[]{Engage.messageTypePrefix, engageMessage.conversation.conversationId, Engage.currentUserId,
                            engageMessage.conversation != null && !engageMessage.conversation.readOnly ? "chat" : "groupchat", engageMessage.messageId, Engage.TAG2,
                            new String(engageMessage.payload), pri != 0 ? "true" : "false", pri1StatusTypeString, engageMessage.attachment.id}, engageMessage, screenListener);
                }
                if (Utility.isCarouselEnabled(context) && engageMessage.kind == 16) {
                    Utility.syncCarouselMessage(engageMessage, conversation.conversationId, context);
                }
                if (engageMessage.conversation != null) {
                    if (engageMessage.conversation.readOnly) {
                        AnalyticsTracker.logEvent("a_team_conversation", "attachment",
                                "server_response_success", "attachment_upload_success");
                    } else {
                        AnalyticsTracker.logEvent("a_coworker_conversation", "attachment",
                                "server_response_success", "attachment_upload_success");
                    }
                }
                notifyDataSetChanged();
                return;
            }
            if (statusCode.equals("0")) {
                engageMessage.attachment.uploadStatus = 3;
            } else if (statusCode.equals("3")) {
                engageMessage.attachment.uploadStatus = 4;
            }
            if (engageMessage.conversation != null) {
                if (engageMessage.conversation.readOnly) {
                    AnalyticsTracker.logEvent("a_team_conversation", "attachment",
                            "server_response_failure", "attachment_upload_failure");
                } else {
                    AnalyticsTracker.logEvent("a_coworker_conversation", "attachment",
                            "server_response_failure", "attachment_upload_failure");
                }
            }
            engageMessage.flags2 = 1;
            refreshList();
        }
    }

    /**
     * Download progress callback. The request tag is the object array from buildRequest, whose
     * slot 0 is the message. downloadStatus becomes 1 and the mode and sender are kept for the
     * progress view.
     */
    @Override
    public final void onResult(Object modelData1, Object modelData2) {
        ImageRequest2 request = (ImageRequest2) modelData1;
        ChatMessage engageMessage = (ChatMessage) ((Object[]) request.transaction.getHttpRequest().tag)[0];
        engageMessage.attachment.downloadStatus = 1;
        engageMessage.mode = (Integer) modelData2;
        engageMessage.sender = request;
        listView.setTranscriptMode(0);
        refreshList();
    }

    @Override
    public final void onStart2() {
        refreshList();
    }

    @Override
    public final void onCancel2() {
        refreshList();
    }

    @Override
    public final void onFinish() {
        refreshList();
    }

    /**
     * Status "1003" and "3" each post an error text to the activity (what -1, arg1 -162) before
     * the list refreshes; other codes only refresh.
     */
    @Override
    public final void onPlaybackAction(String code) {
        if (code.equals("1003")) {
            Message msgObj = activityHandler.obtainMessage(-1, -162, 0, context.getString(StringIds.networkError));
            activityHandler.sendMessage(msgObj);
        } else if (code.equalsIgnoreCase("3")) {
            Message msgObj = activityHandler.obtainMessage(-1, -162, 0, context.getString(StringIds.fileUnavailable));
            activityHandler.sendMessage(msgObj);
        }
        refreshList();
    }

    /**
     * Download result. The request is the object array from buildRequest. Status 2 marks success
     * and puts the thumbnail on the icon if its soft reference still holds a view. Statuses 1, 3
     * and 1003 mark failure as 3, and 1003 and 3 also post an error text. Statuses 4 and 5 are
     * copied as they are. Non-numeric status is logged. The list refreshes in every case.
     */
    @Override
    public final void onError(Object request, String status) {
        Object[] array = (Object[]) request;
        ChatMessage engageMessage = (ChatMessage) array[0];
        new StringBuilder("onFileHandled() engageMessage: ").append(engageMessage);
        if (status != null) {
            try {
                int statusCode = Integer.parseInt(status);
                if (statusCode == 2) {
                    engageMessage.attachment.downloadStatus = 2;
                    if (array[1] != null) {
                        SoftReference sRef = (SoftReference) array[1];
                        if (sRef != null && sRef.get() != null) {
                            CustomImageView mediaItemIcon = (CustomImageView) sRef.get();
                            if (engageMessage.attachment != null)
                                mediaItemIcon.setImageDrawable(engageMessage.attachment.thumbnail);
                            mediaItemIcon.setTag(engageMessage);
                        }
                    }
                    if (engageMessage.conversation != null) {
                        if (engageMessage.conversation.readOnly) {
                            AnalyticsTracker.logEvent("a_team_conversation", "attachment",
                                    "server_response_success", "attachment_download_success");
                        } else {
                            AnalyticsTracker.logEvent("a_coworker_conversation", "attachment",
                                    "server_response_success", "attachment_download_success");
                        }
                    }
                }
                if (statusCode == 3 || statusCode == 1 || statusCode == 1003) {
                    engageMessage.attachment.downloadStatus = 3;
                    if (engageMessage.conversation != null) {
                        if (engageMessage.conversation.readOnly) {
                            AnalyticsTracker.logEvent("a_team_conversation", "attachment",
                                    "server_response_failure", "attachment_download_failure");
                        } else {
                            AnalyticsTracker.logEvent("a_coworker_conversation", "attachment",
                                    "server_response_failure", "attachment_download_failure");
                        }
                    }
                    if (status.equals("1003")) {
                        Message msgObj = activityHandler.obtainMessage(-1, -162, 0, context.getString(StringIds.networkError));
                        activityHandler.sendMessage(msgObj);
                    } else if (status.equalsIgnoreCase("3")) {
                        Message msgObj = activityHandler.obtainMessage(-1, -162, 0, context.getString(StringIds.fileUnavailable));
                        activityHandler.sendMessage(msgObj);
                    }
                }
                if (statusCode == 4) {
                    engageMessage.attachment.downloadStatus = 4;
                }
                if (statusCode == 5) {
                    engageMessage.attachment.downloadStatus = 5;
                }
            } catch (NumberFormatException e) {
                ErrorLogger.logException(e);
            }
        }
        refreshList();
    }

    /**
     * Asks the activity's handler to refresh (what 2, both arguments -132) instead of rebinding
     * here, so the refresh runs on the handler's thread.
     */
    private void refreshList() {
        Message msgObj = activityHandler.obtainMessage(2, -132, -132);
        activityHandler.sendMessage(msgObj);
    }

    /** A message expired while off screen: the list is refreshed without it. */
    final void updateItemState(ChatMessage message) {
        // The message is not used; this is only a refresh.
        refreshList();
    }

    final void sendUpdateMessage() {
        // Posts a selection update (what 2, both arguments -211) to the activity; toggleSelection
        // calls it after each change.
        Message msgObj = activityHandler.obtainMessage(2, -211, -211);
        activityHandler.sendMessage(msgObj);
    }

    private UpdateCallback getDownloadListener() {
        return this.downloadListener;
    }

    /**
     * Opens the full message screen with the text and the header name, marks the current activity
     * as foreground, and applies the open transition.
     */
    final void openMessageView(String firstWord, String senderName) {
        Intent i = new Intent(activity, MessageViewScreen.class);
        i.putExtra("message", firstWord);
        i.putExtra("headerName", senderName);
        if (BaseActivity.currentActivityRef != null && BaseActivity.currentActivityRef.get() != null)
            BaseActivity.currentActivityRef.get().isForeground = true;
        activity.startActivity(i);
        UiUtils.applyOpenTransition(activity);
    }

    /**
     * Binds the caption's click once its layout exists. Two or more lines make the text open the
     * full message and the wrapper play or open the item. Shorter text has no text click, and in
     * selection mode its wrapper toggles selection. The position must be a valid index into items.
     */
    private void bindTextClick(TextView item, View wrapper, int position) {
        item.setTag(Integer.valueOf(position));
        Layout l = item.getLayout();
        if (l != null) {
            ChatMessage m = (ChatMessage) items.get(position);
            if (l.getLineCount() >= 2) {
                item.setOnClickListener(new ItemOpenClickListener(this, m));
                wrapper.setOnClickListener(new ItemPlayClickListener(this, m));
                return;
            }
            item.setOnClickListener(null);
            if (selectionMode) {
                wrapper.setOnClickListener(new ItemToggleClickListener(this, m));
                return;
            }
            wrapper.setOnClickListener(null);
            return;
        }
        // Layout not ready yet: bind once the text has been laid out
        if ((Integer) item.getTag() == 0)
            firstTextView = item;
        // Retries after the view is laid out, when the line count is known.
        item.post(new DelayedLayoutRunnable(this, position, item, item, wrapper));
    }

    private void scrollToMessage(ChatMessage message) {
        // Finds the message in the folder. A missing message (-1) scrolls to the top, and an index
        // greater than the item count is pulled back to the last row.
        int offset = this.conversation.indexOfItem(message);
        if (offset < 0) {
            offset = 0;
        } else if (offset > this.items.size()) {
            offset = this.items.size() - 1;
        }
        this.listView.setSelection(offset);
    }

    /**
     * Runs the read countdown for a message. The running ItemCountdownTimer is read back from the
     * text view's tag. With no tag, a timer for the full timeoutMillis starts. If the tag belongs
     * to another message, as with a recycled row, that timer is stopped and its readTime stamped,
     * and this message resumes from its own readTime. A tag for the same message leaves the timer
     * running.
     */
    private void startCountdown(TextView footerTextView, ChatMessage engageMessage, View rowView, int position) {
        new StringBuilder("Countdown: mTextField.getTag() ").append(footerTextView.getTag());
        if (footerTextView.getTag() == null) {
            new StringBuilder("Countdown: msg.countDownTime ").append(engageMessage.timeoutMillis);
            new ItemCountdownTimer(this, engageMessage.timeoutMillis, footerTextView, engageMessage, rowView, position).start();
            return;
        }
        ItemCountdownTimer cdt = (ItemCountdownTimer) footerTextView.getTag();
        new StringBuilder("else Countdown: cdt.messageDeleteType.id ").append(cdt.item.messageId).append(" msg.id ")
                .append(engageMessage.messageId);
        if (!TextUtils.equals(cdt.item.messageId, engageMessage.messageId)) {
            // Stamping the old message's readTime lets it resume with the right remaining time
            // when its row is bound again.
            cdt.item.readTime = System.currentTimeMillis();
            cdt.cancel();
            new StringBuilder("else Countdown: msg.countDownStoppedAt ").append(engageMessage.readTime);
            if (engageMessage.readTime > 0L) {
                new StringBuilder("else Countdown: System.currentTimeMillis() ").append(System.currentTimeMillis());
                // Example: now 60000, readTime 40000, timeoutMillis 30000 gives 10000, so a new
                // 10000 ms timer starts. With now at 100000 the result is -30000 and the message
                // expires below.
                long timeoutMillis = engageMessage.timeoutMillis - (System.currentTimeMillis() - engageMessage.readTime);
                if (timeoutMillis > 0L) {
                    engageMessage.timeoutMillis = timeoutMillis;
                    new ItemCountdownTimer(this, engageMessage.timeoutMillis, footerTextView, engageMessage, rowView, position).start();
                    return;
                }
                // Countdown elapsed: hide the message and remove its file and database row
                footerTextView.setTag(null);
                // The timeout is zeroed and the message hidden, so later binds collapse its row.
                engageMessage.timeoutMillis = 0L;
                engageMessage.hidden = true;
                notifyDataSetChanged();
                try {
                    // The local copy is looked up by attachment title in the subtitleText folder;
                    // a missing attachment or file throws, and the exception is ignored.
                    File file = MediaFileUtils.getFreshFile(subtitleText, engageMessage.attachment.title);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception ex) {
                    // nothing to delete
                }
                SQLiteDatabase db = null;
                try {
                    // The message row is deleted from local storage, and the database is closed in
                    // finally even if the delete throws.
                    db = new PulseDatabaseHelper(context).getWritableDatabase();
                    MessageTable.deleteMessage(db, engageMessage.conversation.conversationId, engageMessage.messageId);
                } catch (Exception ex) {
                    ErrorLogger.logException(ex);
                } finally {
                    if (db != null) {
                        db.close();
                    }
                }
                return;
            }
            // A readTime of 0 means the message was never stamped, so its full timeout starts
            // again.
            new ItemCountdownTimer(this, engageMessage.timeoutMillis, footerTextView, engageMessage, rowView, position).start();
        }
    }

    /**
     * Sets the action label, divider and line limit for attachment and unsupported layouts. Sent
     * messages from others: type 3 gets the pending label and two lines, while types 1 and 2 widen
     * the wrapper and hide the label. The user's own type 3 gets the requested label; any other
     * case hides the label and allows three lines.
     */
    private void bindCountState(View rowView, ChatMessage message, View messageView) {
        String text = Utility.unescapeHtml2(message.toString());
        TextView tv = (TextView) messageView.findViewById(ViewIds2.actionLabel);
        TextView mTextField = (TextView) messageView.findViewById(ViewIds2.messageText);
        View viewLine = messageView.findViewById(ViewIds2.actionDivider);
        if (message.isSent && message.messageType != 0 && !message.senderJid.equals(Engage.currentUserId)) {
            mTextField.setMaxLines(2);
            if (message.messageType == 3) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(context.getString(StringIds.actionPending));
                bindTextCount(rowView, message, messageView);
                // The divider separates the label from the caption, so it shows only when there is
                // caption text and the kind is not 16.
                if (text != null && text.length() != 0 && message.kind != 16) {
                    viewLine.setVisibility(View.VISIBLE);
                    return;
                }
                viewLine.setVisibility(View.GONE);
                return;
            }
            if (message.messageType == 1) {
                rowView.findViewById(ViewIds2.messageWrapper).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                tv.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
                return;
            }
            if (message.messageType == 2) {
                rowView.findViewById(ViewIds2.messageWrapper).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                tv.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
            }
        } else {
            if (message.messageType == 3) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(context.getString(StringIds.actionRequested));
                bindTextCount(rowView, message, messageView);
                mTextField.setMaxLines(2);
                if (text != null && text.length() != 0 && message.kind != 16) {
                    viewLine.setVisibility(View.VISIBLE);
                    return;
                }
                viewLine.setVisibility(View.GONE);
                return;
            }
            tv.setVisibility(View.GONE);
            mTextField.setMaxLines(3);
            viewLine.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the link preview's address (quote.first) in the web view, titled with quote.fourth and
     * without refresh.
     */
    public final void openLinkUrl(ChatMessage msg) {
        Intent intent = new Intent(context, MAWebView.class);
        intent.putExtra("url", msg.quote.first);
        intent.putExtra("title", msg.quote.fourth);
        intent.putExtra("isRefresh", false);
        context.startActivity(intent);
        if (BaseActivity.currentActivityRef != null && BaseActivity.currentActivityRef.get() != null)
            BaseActivity.currentActivityRef.get().isForeground = true;
    }

    /**
     * Records the top of every visible child except the expanded one, keyed by item id (the
     * position, see getItemId). PreDrawAnimator compares these tops before the next frame is
     * drawn.
     */
    private void animateListChange(ListView list, View expandedView) {
        HashMap itemIdTopMap = new HashMap();
        int firstVisiblePosition = list.getFirstVisiblePosition();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child != expandedView) {
                itemIdTopMap.put(getItemId(firstVisiblePosition + i), child.getTop());
            }
        }
        ViewTreeObserver observer = list.getViewTreeObserver();
        observer.addOnPreDrawListener(new PreDrawAnimator(this, observer, list, itemIdTopMap));
    }

    /**
     * Sizes the bubble from the natural widths of the caption and the action label, measured with
     * an unspecified spec (0) at 14 sp and 10 sp. If the caption is no wider than the label, the
     * bubble wraps; otherwise it fills. Audio then forces 220 dp media, and small files compare
     * their file layout width. For example, a caption of 80 px and a label of 120 px takes the
     * wrap path.
     */
    private void bindTextCount(View rowView, ChatMessage messageItem, View messageView) {
        TextView item = (TextView) messageView.findViewById(ViewIds2.messageText);
        TextView wordCount = (TextView) messageView.findViewById(ViewIds2.actionLabel);
        wordCount.setTextSize(10.0F);
        item.setTextSize(14.0F);
        bindMessageText(messageItem, item);
        item.measure(0, 0);
        wordCount.measure(0, 0);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) item.getLayoutParams();
        float mesTextWidth = item.getMeasuredWidth() + item.getPaddingLeft() + item.getPaddingRight()
                + layoutParams.leftMargin + layoutParams.rightMargin;
        float wordCountwidth = wordCount.getMeasuredWidth() + wordCount.getPaddingLeft() + wordCount.getPaddingRight();

        if (mesTextWidth <= wordCountwidth) {
            rowView.findViewById(ViewIds2.bubbleContent).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (messageItem.attachment != null && messageItem.attachment.mimeType != null && messageItem.attachment.mimeType.contains("audio") && messageItem.messageType != 0) {
                rowView.findViewById(ViewIds2.messageWrapper).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                rowView.findViewById(ViewIds2.mediaIcon).getLayoutParams().width = UiUtils.convertDpToPixel(context, 220.0F);
                rowView.findViewById(ViewIds2.waveForm).getLayoutParams().width = UiUtils.convertDpToPixel(context, 220.0F);
                return;
            }
            if (messageItem.layoutType == 2) {
                messageView.findViewById(ViewIds2.fileLayout).setVisibility(View.VISIBLE);
                LinearLayout item1 = (LinearLayout) messageView.findViewById(ViewIds2.fileLayout);
                item1.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                float pwidth2 = item1.getMeasuredWidth() + item1.getPaddingLeft() + item1.getPaddingRight();
                // A file layout narrower than the label (and not zero) lets the wrapper wrap;
                // otherwise the wrapper fills so the label fits.
                if (pwidth2 != 0.0 && !(pwidth2 >= wordCountwidth)) {
                    rowView.findViewById(ViewIds2.messageWrapper).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    return;
                }
                rowView.findViewById(ViewIds2.messageWrapper).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                return;
            }
            rowView.findViewById(ViewIds2.messageWrapper).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            return;
        }
        rowView.findViewById(ViewIds2.bubbleContent).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (messageItem.attachment != null && messageItem.attachment.mimeType != null && messageItem.attachment.mimeType.contains("audio") && messageItem.messageType != 0) {
            rowView.findViewById(ViewIds2.mediaIcon).getLayoutParams().width = UiUtils.convertDpToPixel(context, 220.0F);
            rowView.findViewById(ViewIds2.waveForm).getLayoutParams().width = UiUtils.convertDpToPixel(context, 220.0F);
        } else if (messageItem.layoutType == 2) {
            LinearLayout item1 = (LinearLayout) messageView.findViewById(ViewIds2.fileLayout);
            item1.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            float pwidth = item1.getMeasuredWidth() + item1.getPaddingLeft() + item1.getPaddingRight();
            // A file layout that measures zero or narrower than the caption lets the wrapper wrap;
            // one as wide as the caption or wider fills.
            if (pwidth == 0.0) {
                rowView.findViewById(ViewIds2.messageWrapper).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                return;
            }
            if (!(pwidth >= mesTextWidth)) {
                rowView.findViewById(ViewIds2.messageWrapper).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                return;
            }
        }
        rowView.findViewById(ViewIds2.messageWrapper).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /** The selection toggle as the row listeners call it, with the adapter first. */
    static void toggleSelection(ChatMessageAdapter adapter, ChatMessage messageItem) {
        adapter.toggleSelection(messageItem);
    }

    /**
     * Toggles a message's selection. "A" lets admins or the user stored in conversation.note
     * select messages with flags2 1, 2 or 3. "U" allows the same states for those users in team
     * conversations, or for the message's own sender. Other cases change nothing, but the update
     * message is always posted and transcript mode turned off.
     */
    final void toggleSelection(ChatMessage messageItem) {
        if (chatType.equals("A") && (Engage.isAdmin || conversation.note != null && conversation.note.equals(Engage.currentUserId))) {
            if (messageItem.flags2 == 2 || messageItem.flags2 == 3 || messageItem.flags2 == 1) {
                if (selectedMessages.contains(messageItem)) {
                    selectedMessages.remove(messageItem);
                } else {
                    selectedMessages.add(messageItem);
                }
            }
        } else if (chatType.equals("U") && (messageItem.flags2 == 2 || messageItem.flags2 == 3 || messageItem.flags2 == 1) && (conversation.readOnly
                && (Engage.isAdmin || conversation.note != null && conversation.note.equals(Engage.currentUserId)) || messageItem.senderJid.equals(Engage.currentUserId)
                || messageItem.senderJid.equals(Engage.currentUserId))) {
            if (selectedMessages.contains(messageItem)) {
                selectedMessages.remove(messageItem);
            } else {
                selectedMessages.add(messageItem);
            }
        }
        sendUpdateMessage();
        listView.setTranscriptMode(0);
    }

    /**
     * Shows and checks the selection box that fits the row and the permission rules of
     * toggleSelection. Kind 1 rows other than subType 17 use the info row's box and all others the
     * row box. Rows that cannot be selected, and every row outside selection mode, have both boxes
     * hidden.
     */
    private void bindCheckBoxes(ChatMessage message, View rowView, int rowViewId) {
        if (selectionMode) {
            if (chatType.equals("A") && (Engage.isAdmin || conversation.note != null && conversation.note.equals(Engage.currentUserId))) {
                if (message.flags2 != 2 && message.flags2 != 3 && message.flags2 != 1) {
                    rowView.findViewById(ViewIds2.infoRow).findViewById(ViewIds2.infoCheckBox).setVisibility(View.GONE);
                    rowView.findViewById(ViewIds2.selectionCheckBox).setVisibility(View.GONE);
                    return;
                }
                // Type 2 is LayoutTransition.APPEARING. It is set only on non-outgoing rows whose
                // box is still gone, so the box animates in once when selection mode starts and
                // not on every rebind.
                layoutTransition = new LayoutTransition();
                layoutTransition.setDuration(2, 300L);
                layoutTransition.setStartDelay(2, 0L);
                if (rowViewId != ViewIds2.outgoingRow && ((rowViewId == ViewIds2.incomingRow || rowViewId == ViewIds2.linkRow
                        || rowViewId == ViewIds2.linkRow) && rowView.findViewById(ViewIds2.selectionCheckBox).getVisibility() == View.GONE
                        || rowViewId == ViewIds2.infoRow
                        && rowView.findViewById(ViewIds2.infoRow).findViewById(ViewIds2.infoCheckBox).getVisibility() == View.GONE)) {
                    ((ViewGroup) rowView.findViewById(ViewIds2.rowContainer)).setLayoutTransition(layoutTransition);
                    ((ViewGroup) rowView.findViewById(ViewIds2.infoRow)).setLayoutTransition(layoutTransition);
                } else {
                    ((ViewGroup) rowView.findViewById(ViewIds2.rowContainer)).setLayoutTransition(null);
                    ((ViewGroup) rowView.findViewById(ViewIds2.infoRow)).setLayoutTransition(null);
                }
                CheckBox cb;
                if (message.kind == 1 && message.subType != 17) {
                    cb = (CheckBox) rowView.findViewById(ViewIds2.infoRow).findViewById(ViewIds2.infoCheckBox);
                    cb.setVisibility(View.VISIBLE);
                    rowView.findViewById(ViewIds2.selectionCheckBox).setVisibility(View.GONE);
                    if (selectedMessages.contains(message)) {
                        cb.setChecked(true);
                    } else {
                        cb.setChecked(false);
                    }
                } else {
                    cb = (CheckBox) rowView.findViewById(ViewIds2.selectionCheckBox);
                    rowView.findViewById(ViewIds2.infoRow).findViewById(ViewIds2.infoCheckBox).setVisibility(View.GONE);
                    cb.setVisibility(View.VISIBLE);
                    if (selectedMessages.contains(message)) {
                        cb.setChecked(true);
                    } else {
                        cb.setChecked(false);
                    }
                }
                // "A" rows tag the box with the message id and give the listener the message; "U"
                // rows tag the box with the message itself for the tag-reading listener.
                cb.setTag(message.messageId);
                cb.setOnClickListener(new SelectionToggleListener(this, message));
                return;
            }
            if (chatType.equals("U")) {
                if (message.flags2 != 2 && message.flags2 != 3 && message.flags2 != 1) {
                    rowView.findViewById(ViewIds2.infoRow).findViewById(ViewIds2.infoCheckBox).setVisibility(View.GONE);
                    rowView.findViewById(ViewIds2.selectionCheckBox).setVisibility(View.GONE);
                    return;
                }
                // Under "U", team admins or the note's user may select any eligible message, and
                // other users only their own.
                if (conversation.readOnly && (Engage.isAdmin || conversation.note != null && conversation.note.equals(Engage.currentUserId))
                        || message.senderJid.equals(Engage.currentUserId) || message.senderJid.equals(Engage.currentUserId)) {
                    layoutTransition = new LayoutTransition();
                    layoutTransition.setDuration(2, 300L);
                    layoutTransition.setStartDelay(2, 0L);
                    if (rowViewId != ViewIds2.outgoingRow && ((rowViewId == ViewIds2.incomingRow || rowViewId == ViewIds2.linkRow)
                            && rowView.findViewById(ViewIds2.selectionCheckBox).getVisibility() == View.GONE || rowViewId == ViewIds2.infoRow
                            && rowView.findViewById(ViewIds2.infoRow).findViewById(ViewIds2.infoCheckBox).getVisibility() == View.GONE)) {
                        ((ViewGroup) rowView.findViewById(ViewIds2.rowContainer)).setLayoutTransition(layoutTransition);
                        ((ViewGroup) rowView.findViewById(ViewIds2.infoRow)).setLayoutTransition(layoutTransition);
                    } else {
                        ((ViewGroup) rowView.findViewById(ViewIds2.rowContainer)).setLayoutTransition(null);
                        ((ViewGroup) rowView.findViewById(ViewIds2.infoRow)).setLayoutTransition(null);
                    }
                    CheckBox cb;
                    if (message.kind == 1 && message.subType != 17) {
                        cb = (CheckBox) rowView.findViewById(ViewIds2.infoRow).findViewById(ViewIds2.infoCheckBox);
                        cb.setVisibility(View.VISIBLE);
                        rowView.findViewById(ViewIds2.selectionCheckBox).setVisibility(View.GONE);
                        if (selectedMessages.contains(message)) {
                            cb.setChecked(true);
                        } else {
                            cb.setChecked(false);
                        }
                    } else {
                        cb = (CheckBox) rowView.findViewById(ViewIds2.selectionCheckBox);
                        rowView.findViewById(ViewIds2.infoRow).findViewById(ViewIds2.infoCheckBox).setVisibility(View.GONE);
                        cb.setVisibility(View.VISIBLE);
                        if (selectedMessages.contains(message)) {
                            cb.setChecked(true);
                        } else {
                            cb.setChecked(false);
                        }
                    }
                    cb.setTag(message);
                    cb.setOnClickListener(new TagSelectionToggleListener(this));
                    return;
                }
                rowView.findViewById(ViewIds2.infoRow).findViewById(ViewIds2.infoCheckBox).setVisibility(View.GONE);
                rowView.findViewById(ViewIds2.selectionCheckBox).setVisibility(View.GONE);
                return;
            }
            ((CheckBox) rowView.findViewById(ViewIds2.infoRow).findViewById(ViewIds2.infoCheckBox)).setVisibility(View.GONE);
            ((CheckBox) rowView.findViewById(ViewIds2.selectionCheckBox)).setVisibility(View.GONE);
            return;
        }
        // Outside selection mode both boxes are hidden and the container and list transitions
        // cleared, so rebinds of normal rows do not animate.
        layoutTransition = new LayoutTransition();
        layoutTransition.setDuration(1, 300L);
        layoutTransition.setStartDelay(1, 0L);
        if (rowViewId != ViewIds2.outgoingRow && ((rowViewId == ViewIds2.incomingRow || rowViewId == ViewIds2.linkRow || rowViewId == ViewIds2.linkRow)
                && rowView.findViewById(ViewIds2.selectionCheckBox).getVisibility() == View.VISIBLE || rowViewId == ViewIds2.infoRow
                && rowView.findViewById(ViewIds2.infoRow).findViewById(ViewIds2.infoCheckBox).getVisibility() == View.VISIBLE)) {
            ((ViewGroup) rowView.findViewById(ViewIds2.rowContainer)).setLayoutTransition(layoutTransition);
            ((ViewGroup) rowView.findViewById(ViewIds2.infoRow)).setLayoutTransition(layoutTransition);
        } else {
            ((ViewGroup) rowView.findViewById(ViewIds2.rowContainer)).setLayoutTransition(null);
            ((ViewGroup) rowView.findViewById(ViewIds2.infoRow)).setLayoutTransition(null);
        }
        rowView.findViewById(ViewIds2.infoRow).findViewById(ViewIds2.infoCheckBox).setVisibility(View.GONE);
        rowView.findViewById(ViewIds2.selectionCheckBox).setVisibility(View.GONE);
        ((ViewGroup) rowView.findViewById(ViewIds2.rowContainer)).setLayoutTransition(null);
        ((ViewGroup) rowView.findViewById(ViewIds2.infoRow)).setLayoutTransition(null);
        listView.setLayoutTransition(null);
        layoutTransition.addTransitionListener(new TransitionEndListener(this));
    }

    /**
     * Plays a downloaded clip in the given attachment layout. The waveform view replaces the
     * waveform image and the views are remembered for stopAudioPlayback. The stored file is
     * decrypted to a path, and on API 24 and above the URI comes from Utility.getFileUri. A fresh
     * MediaPlayer is prepared synchronously, moved to retryCount milliseconds when that is above
     * 0, and started. IOException is logged and leaves the row in its playing look.
     */
    private void startAudioPlayback(View attachmentView, ChatMessage messageItem, int rowViewId) {
        audioMessage = messageItem;
        audioItemView = attachmentView;
        waveFormView = (WaveFormView) audioItemView.findViewById(ViewIds2.waveForm);
        waveFormView.setVisibility(View.VISIBLE);
        audioImageView = (CustomImageView) audioItemView.findViewById(ViewIds2.mediaIcon);
        waveFormView.setVisibility(View.VISIBLE);
        audioImageView.setVisibility(View.GONE);
        audioIconView = (ImageView) audioItemView.findViewById(ViewIds2.audioPlayIcon);
        // The parameter is the row view id, kept so stopAudioPlayback can restore the icons for
        // the right side.
        audioPosition = rowViewId;
        try {
            File dFile = new File(MediaFileUtils.decryptFile(new File(messageItem.attachment.localAudioPath), context));
            dFile.exists();
            Uri uri = Build.VERSION.SDK_INT > 23 ? Utility.getFileUri(context, dFile) : Uri.fromFile(dFile);
            if (visualizerTimer != null) {
                visualizerTimer.purge();
                visualizerTimer.cancel();
            }
            // Any earlier player is released and a new one built, so every call starts the clip
            // from the paused position stored in retryCount, or from the beginning.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.setDataSource(context, uri);
            // Stream type 3 is AudioManager.STREAM_MUSIC, and it must be set before prepare.
            mediaPlayer.setAudioStreamType(3);
            mediaPlayer.prepare();
            if (messageItem.retryCount > 0) {
                mediaPlayer.seekTo((int) messageItem.retryCount);
            }
            mediaPlayer.start();
            mediaPlayer.setOnPreparedListener(new MediaPreparedListener(this));
            mediaPlayer.setOnCompletionListener(new MediaCompletionListener(this));
        } catch (IOException e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Attaches a visualizer to the player's audio session, scaled as played (mode 1), with the
     * smallest capture size. Capture size can only change while the visualizer is disabled, hence
     * the disable and re-enable around it. VisualizerTimerTask then runs every 100 ms with no
     * initial delay.
     */
    private void startVisualizer(MediaPlayer player) {
        Visualizer visualizer = new Visualizer(player.getAudioSessionId());
        visualizer.setScalingMode(1);
        visualizer.setEnabled(false);
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
        visualizer.setEnabled(true);
        visualizerTimer = new Timer();
        visualizerTimer.scheduleAtFixedRate(new VisualizerTimerTask(this, visualizer), 0L, 100L);
    }

    /**
     * Stops the clip and puts its row back in the idle look: waveform view hidden, play icon and
     * tinted waveform image restored for the remembered side. The player is released and nulled,
     * and the visualizer timer cancelled. isPausePlay true keeps the message's progress, since the
     * caller has just set it to paused; false resets it to 0.
     */
    public final void stopAudioPlayback(boolean isPausePlay) {
        if (waveFormView != null) {
            waveFormView.setVisibility(View.INVISIBLE);
            waveFormView = null;
        }
        if (audioIconView != null) {
            if (audioPosition == ViewIds2.outgoingRow)
                audioIconView.setImageResource(ResourceIds.icAudioPlayOutgoing);
            else
                audioIconView.setImageResource(ResourceIds.icAudioPlay);
        }
        if (audioImageView != null) {
            if (audioPosition == ViewIds2.outgoingRow) {
                audioImageView.setImageResource(ResourceIds.audioWaveform);
                audioImageView.clearColorFilter();
            } else {
                audioImageView.setImageResource(ResourceIds.audioWaveform);
                audioImageView.setColorFilter(ContextCompat.getColor(context, ColorIds.audioTint));
            }
            audioImageView.setVisibility(View.VISIBLE);
            audioImageView = null;
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (visualizerTimer != null) {
            visualizerTimer.purge();
            visualizerTimer.cancel();
        }
        if (!isPausePlay && audioMessage != null) {
            audioMessage.progress = 0;
        }
    }

    /**
     * The activity's Application must be EngageApp. The bandwidth meter is attached only when
     * asked, so manifest loads go without it.
     */
    private DataSource.Factory getDataSourceFactory(boolean useBandwidthMeter) {
        return ((EngageApp) activity.getApplication()).buildDataSourceFactory(useBandwidthMeter ? sBandwidthMeter : null);
    }

    /**
     * Builds a player for a message unless the same message is already playing and playBack is
     * false; a rebind of the playing row therefore keeps the running video. The old player is
     * released, the loader shows until the ready state, and playback begins as soon as the source
     * is prepared. An empty or null address leaves a player attached with no source.
     */
    final void playVideo(SimpleExoPlayerView player, String url, ChatMessage message, boolean urlType, View footerView, boolean playBack) {
        if (message != playingMessage || playBack) {
            releasePlayer();
            this.dataSourceFactory = getDataSourceFactory(true);
            playingView = footerView;
            if (footerView != null) {
                footerView.findViewById(ViewIds2.videoLoader).setVisibility(View.VISIBLE);
            }
            playingMessage = message;
            playerHandler = new Handler();
            DefaultAllocator allocator = new DefaultAllocator(false);
            DefaultLoadControl loadControl = new DefaultLoadControl(allocator, 30000, 45000, 1500L);
            // No DRM session manager, and mode 0 leaves extension renderers off.
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(activity, null, 0);
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(sBandwidthMeter);
            exoPlayerSource = new DefaultTrackSelector(videoTrackSelectionFactory);
            sExoPlayer = ExoPlayerFactory.newSimpleInstance(renderersFactory, exoPlayerSource, loadControl);
            exoListener = new VideoPlayerController(exoPlayerSource);
            sExoPlayer.addVideoListener((VideoRendererEventListener) exoListener);
            sExoPlayer.addAudioListener((AudioRendererEventListener) exoListener);
            sExoPlayer.addMetadataListener((MetadataOutput) exoListener);
            sExoPlayer.addTextListener((TextOutput) exoListener);
            sExoPlayer.addListener(this);
            player.setPlayer(sExoPlayer);
            sExoPlayer.setPlayWhenReady(true);
            if (url != null && url.length() != 0) {
                new StringBuilder().append(url).append("urlType===>").append(videoFormat);
                Uri uri = Uri.parse(url);
                int type = Util.inferContentType(uri);
                MediaSource mediaSource;
                // The content type is inferred from the address. Each of the four supported types
                // builds its own source; chunked sources use the metered factory for chunks and an
                // unmetered one for the manifest. Any other type throws IllegalStateException.
                switch (type) {
                    case 0:
                        mediaSource = new SsMediaSource(uri, getDataSourceFactory(false), new DefaultSsChunkSource.Factory(dataSourceFactory), playerHandler, exoListener);
                        break;
                    case 1:
                        mediaSource = new DashMediaSource(uri, getDataSourceFactory(false), new DefaultDashChunkSource.Factory(dataSourceFactory), playerHandler, exoListener);
                        break;
                    case 2:
                        mediaSource = new HlsMediaSource(uri, dataSourceFactory, playerHandler, exoListener);
                        break;
                    case 3:
                        mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(), playerHandler, exoListener);
                        break;
                    default:
                        throw new IllegalStateException("Unsupported type: " + type);
                }
                // Both reset flags are false, so the new source is prepared without resetting
                // position or state.
                sExoPlayer.prepare(mediaSource, false, false);
                player.setDefaultArtwork(ChatDataManager.getDefaultFileBitmap(context));
            }
        }
    }

    /**
     * Builds the same sources as playVideo for an address. It relies on dataSourceFactory,
     * playerHandler and exoListener, which only playVideo sets, so it must run after a player has
     * been built.
     */
    private MediaSource createMediaSource(Uri uri) {
        int type = Util.inferContentType(uri);
        switch (type) {
            case 0:
                return new SsMediaSource(uri, getDataSourceFactory(false), new DefaultSsChunkSource.Factory(dataSourceFactory), playerHandler, exoListener);
            case 1:
                return new DashMediaSource(uri, getDataSourceFactory(false), new DefaultDashChunkSource.Factory(dataSourceFactory), playerHandler, exoListener);
            case 2:
                return new HlsMediaSource(uri, dataSourceFactory, playerHandler, exoListener);
            case 3:
                return new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(), playerHandler, exoListener);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Releases the static player and its selector and listener, then resets the playing message's
     * progress to 0 so its row binds with the thumbnail again.
     */
    public final void releasePlayer() {
        if (sExoPlayer != null) {
            sExoPlayer.release();
            sExoPlayer = null;
            exoPlayerSource = null;
            exoListener = null;
        }
        if (playingMessage != null) {
            Log.e("engage message", playingMessage.toString());
            playingMessage.progress = 0;
            playingMessage = null;
        }
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // State 4 is Player.STATE_ENDED: a finished video is released and rows rebind as idle.
        // State 3 is STATE_READY, which hides the loader of the playing row.
        if (playbackState == 4) {
            new StringBuilder().append(playbackState);
            releasePlayer();
            notifyDataSetChanged();
            return;
        }
        if (playingView != null && playbackState == 3) {
            playingView.findViewById(ViewIds2.videoLoader).setVisibility(View.GONE);
        }
    }

    /**
     * Asks for the redirect address of an attachment; parse receives the result. An empty or null
     * redirect address sends nothing.
     */
    private void requestFileInfo(ChatMessage messageItem) {
        String redirectUrl = messageItem.attachment.redirectUrl;
        if (redirectUrl != null && !redirectUrl.isEmpty()) {
            new HttpRequestThread().sendRedirectRequest(messageItem.attachment.title, messageItem.attachment.mimeType, redirectUrl, this);
        }
    }

    /**
     * Handles the redirect answer. A "304" upload status reads the info value and does nothing
     * further. Otherwise the address under key "200" is played on a fresh player, posted to the
     * video view so it runs on that view's thread; without an address the playing message returns
     * to idle. playingView must be set. Always returns null.
     */
    @Override
    public final Response2 parse(HashMap data) {
        if (data.containsKey("200")) {
            String responseData = "" + data.get("response_code");
            if (MediaFileUtils.getUploadStatus(responseData).equals("304")) {
                MediaFileUtils.getJsonValue(responseData, "info");
            } else {
                String redirectedUrl = "" + data.get("200");
                if (redirectedUrl != null && redirectedUrl.length() != 0) {
                    if (sExoPlayer != null) {
                        sExoPlayer.release();
                        sExoPlayer = null;
                    }
                    ((SimpleExoPlayerView) playingView.findViewById(ViewIds2.videoPlayer)).post(new PlayerAttachRunnable(this, redirectedUrl));
                } else {
                    if (playingMessage != null) {
                        playingMessage.progress = 0;
                    }
                    notifyDataSetChanged();
                }
            }
        }
        return null;
    }

    @Override
    public final void onPlayerError(ExoPlaybackException error) {
        // Fall back from HLS to MP4, then to the redirect URL
        if (videoFormat == VideoFormat.M3U8) {
            videoFormat = VideoFormat.MP4;
            if (sExoPlayer != null) {
                sExoPlayer.release();
                sExoPlayer = null;
            }
            // Without a fallback address or a playing view the video is reset to idle instead.
            // playingMessage must be set here.
            if (playingMessage != null && playingMessage.attachment != null && playingMessage.attachment.fallbackUrl != null && playingView != null) {
                playVideo((SimpleExoPlayerView) playingView.findViewById(ViewIds2.videoPlayer), playingMessage.attachment.fallbackUrl, playingMessage, true, playingView, true);
            } else {
                playingMessage.progress = 0;
                notifyDataSetChanged();
            }
            Log.e(TAG, "onPlayerError: M3U8 fail to play ");
            return;
        }
        if (videoFormat == VideoFormat.MP4) {
            videoFormat = VideoFormat.STATUS_LAST;
            if (playingMessage != null) {
                ChatMessage message = playingMessage;
                String redirectUrl = message.attachment.redirectUrl;
                if (redirectUrl != null && !redirectUrl.isEmpty()) {
                    new HttpRequestThread().sendRedirectRequest(message.attachment.title, message.attachment.mimeType, redirectUrl, this);
                }
                return;
            }
            notifyDataSetChanged();
            return;
        }
        Toast.makeText(context, "Sorry, this video cannot be played", Toast.LENGTH_LONG).show();
        releasePlayer();
        notifyDataSetChanged();
        Log.e(TAG, "onPlayerError: fail in all case ");
    }

    /**
     * Reads the rectangle from the last getVisiblePercent call, which must run first. The view's
     * bottom counts as visible when it lies inside the given height.
     */
    private boolean isBottomVisible(int screenHeight) {
        return visibleRect.bottom > 0 && visibleRect.bottom < screenHeight;
    }

    private boolean isTopVisible() {
        return visibleRect.top > 0;
    }

    /**
     * Measures how much of the playing view shows on screen. A view clipped at the top by 100 px
     * out of 400 gives (400 - 100) * 100 / 400 = 75; a view showing only its top 100 px gives 25;
     * a fully shown view gives 100.
     */
    private int getVisiblePercent() {
        visibleRect = new Rect();
        playingView.getLocalVisibleRect(visibleRect);
        int totalHeight = playingView.getHeight();
        int percent = 100;
        if (visibleRect.top > 0) {
            percent = (totalHeight - visibleRect.top) * 100 / totalHeight;
        } else if (visibleRect.bottom > 0 && visibleRect.bottom < totalHeight) {
            percent = visibleRect.bottom * 100 / totalHeight;
        }
        return percent;
    }

    /**
     * Static entries that let the row helper classes reach private selection, read, open,
     * animation and scroll methods.
     */
    static void access$3700(ChatMessageAdapter adapter, ChatMessage message) {
        adapter.toggleSelection(message);
    }

    static void access$3800(ChatMessageAdapter adapter, ChatMessage message, View view) {
        adapter.markAsRead(message, view);
    }

    static void access$3900(ChatMessageAdapter adapter, String message, String headerName) {
        adapter.openMessageView(message, headerName);
    }

    static void access$4000(ChatMessageAdapter adapter, ListView list, View expandedView) {
        adapter.animateListChange(list, expandedView);
    }

    static void access$4100(ChatMessageAdapter adapter, ChatMessage message) {
        adapter.scrollToMessage(message);
    }

    /**
     * Reports touch handling as enabled in every case.
     */
    private static boolean isTouchEnabled() {
        return true;
    }

    private static void onIdle() {
    }

    /**
     * Player events the adapter does not act on; only state changes and errors drive the rows.
     */
    @Override
    public final void onSeekProcessed() {
    }

    @Override
    public final void onPlayerReleased() {
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, Object manifest) {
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

    @Override
    public final void onPositionDiscontinuity() {
    }

    /**
     * Uses the position as the id, so animateListChange keys its recorded tops by position and ids
     * change when items shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
