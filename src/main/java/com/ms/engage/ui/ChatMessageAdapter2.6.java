package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.ms.engage.Engage;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PermissionUtils;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.TypingIndicatorHandler;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomImageView;
import com.ms.engage.widget.WaveFormView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.ColleagueCache;
import unnamed.Contact;
import unnamed.DocumentCache;
import unnamed.DocumentItem;
import unnamed.ErrorLogger;
import unnamed.Folder;
import unnamed.ImageInfo2;
import unnamed.ImageLoadCallback;
import unnamed.LoadCallback;
import unnamed.RequestProcessor;
import unnamed.TransactionQManager;
import unnamed.TypedRequest;
import unnamed.UpdateCallback;

/*
 * Chat message list adapter: attaches row listeners, fills the video, list-item
 * and acknowledgement holders, and handles clicks that open attachments,
 * start playback or open the viewer.
 */
public class ChatMessageAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements LoadCallback, UpdateCallback, ImageLoadCallback
{
    protected static final String TAG;
    protected RequestProcessor callback2;

    private SoftReference<CustomImageView> cachedImageView;
    private SoftReference<ImageLoadCallback> cachedListener;

    LinearLayoutManager layoutManager;
    EmptyRecyclerView recyclerView;

    protected Activity activity;
    protected Context context;
    protected LoadCallback callback;
    protected UpdateCallback eventListener;

    private MediaPlayer mediaPlayer;
    public int lastPosition2 = 0;
    Drawable defaultDrawable = null;
    private boolean continuePlayback = false;
    protected TypingIndicatorHandler isTyping;

    public HashMap cache;
    VideoFormat mediaType;

    protected Folder conversation;

    /**
     * The message goes into the tag first, because all three handlers read it back from the view.
     */
    private void attachListeners(View itemView, ChatMessage dateItem) {
        itemView.setTag(dateItem);
        itemView.setOnClickListener(new ConnectionCheckClickHandler(this));
        itemView.setOnLongClickListener(new ItemDeleteLongClickHandler(this));
        itemView.setOnTouchListener(new ItemDeleteTouchHandler(this));
    }

   /**
    * Only rows that are laid out right now are searched, starting from the first completely
    * visible one. A partly visible top row is skipped.
    */
   public final void scrollToMessage(ChatMessage msgItem) {

      boolean foundVisible = false;
      View itemView;
      int position = -1;
      RecyclerView.ViewHolder viewHolder;
      layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

      int lastVisible = layoutManager.findLastVisibleItemPosition();
      int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
      for (int i = firstVisible; i <= lastVisible; i++) {
         viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
         if (viewHolder != null) {
             itemView = viewHolder.itemView;
            // Matching is by reference, so only this exact ChatMessage instance counts, not an
            // equal copy.
            if ((ChatMessage) itemView.getTag() == msgItem) {
               foundVisible = true;
               position = i;
            }
         }
      }
      if (position != -1) {
         final int finalPosition = position;
         // Posting defers the work to a later pass of the main thread instead of running it inside
         // this call.
         recyclerView.post(new ItemChangedRunnable(this, finalPosition));
      } else {

         if (!foundVisible) {
           scheduleRefresh();
         }

      }
   }

/**
 * Scans partly visible rows too. Playing video rows (progress 1, layout 15 or 16) and every layout
 * 17 or 18 row are selected for a refresh.
 */
public final void updateVisibleMedia() {

    View itemView;
    int position = -1;
    RecyclerView.ViewHolder viewHolder;
    layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

    int lastVisible = layoutManager.findLastVisibleItemPosition();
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

                // Rows of layout 17 or 18 are forced to progress 2 whatever their previous state.
                mItem.progress = 2;
                position = i;
            }

            if (position != -1) {
                // Playback views are cleared before the refresh is posted.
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
        String summary;
        Contact colleague = null;

        // A recycled card still carries the message from its previous bind in its tag, so that
        // message's queued transfer is cancelled before the row is reused. A card without a
        // ChatMessage tag is left alone.
        cancelDownload(holder.cardView);
        if (item.deleteFlag) {
            holder.rootView.setVisibility(View.GONE);
            return;
        }
        holder.rootView.setTag(item);

        holder.rootView.setVisibility(View.VISIBLE);

        bindSelectableGroup(item, (ViewGroup) holder.rootView, holder.selectCheckBox);
        bindSelectableGroup(item, holder.playerView, holder.selectCheckBox);

        if (item.author != null) {
            ColleagueCache.getInstance();
            colleague = ColleagueCache.getColleague(item.author);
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

        bindSenderName(holder.dateView, item.sender);
        bindCaption(holder.captionView, item);
        bindContentRow(item, holder.contentRow, holder.titleView, holder.rootView);

        holder.menuRow.setVisibility(View.VISIBLE);

        cachedImageView = new SoftReference<CustomImageView>(holder.thumbnailView);
        bindClickListeners(item, holder.titleView);
        bindTextAt(holder.titleView, holder.menuRow, visibleAt);
        bindLongActions(holder.titleView);


        // && binds tighter than ||, so the overlay and spinner appear only when no stream URL is
        // known and the message is still awaiting media. Otherwise the play icon shows.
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
            icon = activity.getResources().getDrawable((ViewIds.videoPlaceholder));
        }
        holder.thumbnailView.setImageDrawable(icon);
        // request the thumbnail once per attachment while no stream is known yet
        if (Utility.indexOfIgnoreCase(((MAComposeScreen) activity).pendingMessageIds, id) == -1
                && (item.attachment.timeZone == null || item.attachment.timeZone.length() == 0)) {
            ((MAComposeScreen) activity).pendingMessageIds.add(id);
            // The id is added to pendingMessageIds before the request, so each attachment asks for
            // its thumbnail at most once while it has no stream URL.
            RequestUtility.fetchVideoThumbnail(this.callback2, item);
        }


        // The icon must be a BitmapDrawable here, or the cast throws.
        final Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
        final Bitmap thumbnail = ((BitmapDrawable) activity.getResources().getDrawable(ViewIds.videoPlaceholder)).getBitmap();

        // Drawables loaded from the same resource share one cached bitmap. This test is therefore
        // true only while the row still shows the placeholder, and only then is the real thumbnail
        // fetched from the summary URL.
        if (summary.length() != 0 && bitmap != null && thumbnail != null && (bitmap.equals(thumbnail) || bitmap == thumbnail)) {

            holder.thumbnailView.setTag(item);

            ImageInfo2 info = new ImageInfo2(item.attachment.id);

            // Spaces are encoded so the URL parses; "a b.jpg" becomes "a%20b.jpg".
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

        // In continuous mode a row with progress 0 and a stream URL takes the player as soon as it
        // is bound. lastPosition2 records its adapter position, and other playback views are
        // cleared before this row attaches its listeners.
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
                    attachListeners(holder.playerView, item);
                } else {
                    holder.videoUri = null;
                    holder.playerView.setVisibility(View.GONE);
                    holder.playerView.getController().setVisibility(View.GONE);
                    holder.thumbnailView.setVisibility(View.VISIBLE);

                }
            } else {
                holder.videoUri = null;
                holder.playerView.setVisibility(View.GONE);
                holder.playerView.getController().setVisibility(View.GONE);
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
                holder.playerView.getController().setVisibility(View.GONE);
                holder.thumbnailView.setVisibility(View.VISIBLE);
                holder.thumbIconView.setVisibility(View.VISIBLE);

            }
        } else {
            holder.videoUri = null;
            holder.playerView.setVisibility(View.GONE);
            holder.playerView.getController().setVisibility(View.GONE);
            holder.thumbnailView.setVisibility(View.VISIBLE);
            holder.thumbIconView.setVisibility(View.VISIBLE);
        }


        // Only download statuses -1 and 1 attach the row listeners to the thumbnail.
        if (item.attachment.downloadStatus == -1) {

            attachListeners(holder.thumbnailView, item);
            return;

        }
        if (item.attachment.downloadStatus == 1) {

            attachListeners(holder.thumbnailView, item);
        }
    }

    private void bindContentHolder(ListItemHolder holder, ChatMessage item, int visibleAt) {
        Contact colleague = null;

        cancelDownload(holder.cardView);
        if (item.deleteFlag) {
            holder.rootView.setVisibility(View.GONE);
            return;
        }


        holder.rootView.setVisibility(View.VISIBLE);
        bindSelectableGroup(item, (ViewGroup) holder.rootView, holder.selectCheckBox);


        if (item.author != null) {

            ColleagueCache.getInstance();
            colleague = ColleagueCache.getColleague(item.author);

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

        bindSenderName(holder.dateView, item.sender);
        bindCaption(holder.captionView, item);
        bindContentRow(item, holder.contentRow, holder.titleView, holder.rootView);

        bindClickListeners(item, holder.titleView);

        holder.rootView.setTag(item);

        holder.menuRow.setVisibility(View.GONE);


        holder.leftRow.setVisibility(View.VISIBLE);

        // The avatar fallback is built once and shared by every row that later falls back to
        // defaultDrawable.
        if (defaultDrawable == null) {
            defaultDrawable = new BitmapDrawable(context.getResources(), ChatDataManager.getAvatar(context));
        }
        bindTextAt(holder.titleView, holder.leftRow, visibleAt);
        bindLongActions(holder.titleView);
        Drawable icon = item.attachment.icon;
        String dsc = item.attachment.subtitle;


        if (icon != null) {
            holder.thumbnailView.setImageDrawable(icon);

            // Only source type 2 with download status -1 is considered for an automatic download,
            // and only when a subtitle is present.
            if (item.attachment.sourceType == 2 && item.attachment.downloadStatus == -1) {

                cachedImageView = new SoftReference<CustomImageView>(holder.thumbnailView);
                holder.thumbnailView.setTag(item);
                holder.thumbnailView.setOnClickListener(new AttachmentOpenClickHandler(this));
                if (dsc != null && dsc.trim().length() != 0) {
                    try {
                        // DocumentCache is keyed by attachment id. The first message seen stores
                        // its own attachment, so later binds and clicks share that instance and
                        // its downloadQueued and downloadStatus flags.
                        DocumentItem documentItem = (DocumentItem) DocumentCache.itemsById.get(item.attachment.id);
                        if (documentItem == null) {
                            documentItem = item.attachment;
                            DocumentCache.itemsById.put(documentItem.id, documentItem);
                        }


                        // Auto-download rules: network up and no Box login. On Wi-Fi, status below
                        // 0 or equal to 3, and not queued. Off Wi-Fi, only local items with status
                        // below 0, not queued. Without storage permission nothing is requested
                        // here and no prompt is shown.
                        if (Utility.isNetworkAvailable(context) && !Utility.isBoxLoggedIn(context)) {
                            if (Utility.isOnWifi(context) && (documentItem.downloadStatus < 0 || documentItem.downloadStatus == 3) && !documentItem.downloadQueued) {
                                if (PermissionUtils.hasPermissions(context)) {
                                    TypedRequest img = createDownloadRequest(item, cachedImageView, true);
                                    TransactionQManager.getInstance().enqueue(img, conversation);
                                }
                            } else if (!Utility.isOnWifi(context) && documentItem.downloadStatus < 0 && documentItem.isLocal && !documentItem.downloadQueued) {
                                if (PermissionUtils.hasPermissions(context)) {
                                    TypedRequest img = createDownloadRequest(item, cachedImageView, true);
                                    TransactionQManager.getInstance().enqueue(img, conversation);
                                }
                            }
                        }
                    } catch (Exception e) {
                        ErrorLogger.a(e);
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
                                TypedRequest img = createDownloadRequest(item, cachedImageView, true);
                                TransactionQManager.getInstance().enqueue(img, conversation);
                            }
                        } else if (!Utility.isOnWifi(context) && documentItem.isLocal && documentItem.downloadStatus < 0 && !documentItem.downloadQueued) {
                            if (PermissionUtils.hasPermissions(context)) {
                                TypedRequest img = createDownloadRequest(item, cachedImageView, true);
                                TransactionQManager.getInstance().enqueue(img, conversation);
                            }
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.a(e);
                    holder.thumbnailView.setImageDrawable(defaultDrawable);
                }
            }
        }


        if (item.attachment.downloadStatus == -1) {

            attachListeners(holder.thumbnailView, item);
            return;

        }
        // Status 1: local or source-type-2 items hide the icon and progress row. Other items show
        // transfer progress in menuRow.
        if (item.attachment.downloadStatus == 1) {
            holder.progressBar.setVisibility(View.GONE);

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
                // menuRow is tagged with the message index before it is handed to updateProgress.
                holder.menuRow.setTag(Integer.valueOf(item.itemIndex));

                TransactionQManager.getInstance();
                TransactionQManager.updateProgress(item, item.transferProgress, holder.menuRow);

                holder.menuRow.setVisibility(View.VISIBLE);

            }
            bindImageView(item, holder.iconView);
            attachListeners(holder.thumbnailView, item);
            return;

        }
        // The spinner shows only for status 4 while no icon has arrived yet.
        if (item.attachment.downloadStatus == 4 && item.attachment.icon == null) {
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }

        holder.iconView.setVisibility(View.GONE);
        holder.contentRow.setVisibility(View.VISIBLE);
        attachListeners(holder.thumbnailView, item);
    }

    private void bindImageView(ChatMessage item, ImageView thumbnail) {

        thumbnail.setVisibility(View.VISIBLE);
        thumbnail.setTag(item);
        thumbnail.setOnClickListener(new ViewClickHandler(this));
    }


    /**
     * Only views tagged with a ChatMessage have a transfer cancelled. Any other tag, or none, is
     * ignored.
     */
    protected static void cancelDownload(View itemView) {

        if (itemView.getTag() != null && itemView.getTag() instanceof ChatMessage) {

            ChatMessage dateItem = (ChatMessage) itemView.getTag();
            TransactionQManager.getInstance().cancel(dateItem);

        }
    }

    /**
     * Handles taps on image, linear-layout and waveform views tagged with a ChatMessage. Any other
     * view is ignored. The first visible position is stored on the screen before any action is
     * taken.
     */
    protected final void onItemClick(View view) {

        if ((view instanceof ImageView || view instanceof LinearLayout || view instanceof WaveFormView) && view.getTag() != null && view.getTag() instanceof ChatMessage) {


            if (recyclerView != null) {
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                ((MAComposeScreen) activity).firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            }

            ChatMessage item = (ChatMessage) view.getTag();


            // With a Box login every attachment opens in the web viewer instead of being played or
            // downloaded. A message without an attachment shows a toast.
            if (Utility.isBoxLoggedIn(context)) {
                if (item.attachment != null) {
                    Intent intent = new Intent(context, MAWebView.class);
                    intent.putExtra("url", "https://" + Engage.subdomain + "." + Engage.domain + "/mobile/files/box_viewer?file_id=" + item.attachment.id);
                    intent.putExtra("title", item.attachment.name);
                    // The current screen is flagged as launching something external before the new
                    // activity starts. A missing or collected reference is skipped.
                    if (BaseActivity.activityReference != null && BaseActivity.activityReference.get() != null) {
                        (BaseActivity.activityReference.get()).isLaunchingExternal = true;
                    }
                    // Starting an activity from a non-Activity context throws unless
                    // FLAG_ACTIVITY_NEW_TASK is set.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return;
                }
                Toast.makeText(context, context.getResources().getString(StringIds.attachmentUnavailable), Toast.LENGTH_LONG).show();
                return;
            }


            // Video taps toggle the progress state. A playing row (1) becomes 2. Any other row
            // becomes 0 in continuous mode, which the next bind turns into playback, or 1
            // otherwise. Without a stream summary the message is marked awaiting media, so the
            // next bind shows the overlay and spinner.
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


            // This is the same id-keyed cache the bind path fills, so both see one shared download
            // state.
            DocumentItem documentItem = (DocumentItem) DocumentCache.itemsById.get(item.attachment.id);

            if (documentItem == null) {
                documentItem = item.attachment;
                DocumentCache.itemsById.put(documentItem.id, documentItem);
            }
            // mimeType must be non-null here. A local image with a path opens directly when
            // permission is held.
            if (documentItem.mimeType.startsWith("image") && documentItem.localPath != null && documentItem.localPath.length() > 0 && documentItem.isLocal) {
                if (BaseActivity.activityReference != null && BaseActivity.activityReference.get() != null) {
                    (BaseActivity.activityReference.get()).isLaunchingExternal = true;
                }
                if (PermissionUtils.hasPermissions(context)) {
                    String path = documentItem.localPath;

                    MediaFileUtils.getFileExtension(documentItem.name);
                    MediaFileUtils.openFileByPath(path, context, null);
                    return;
                }
                // Without permission only the prompt is shown, and the user must tap again
                // afterwards. The context must be a BaseActivity for this cast.
                PermissionUtils.requestPermissions((BaseActivity) context);
                return;
            }
            if (documentItem != null && documentItem.mimeType != null && documentItem.mimeType.contains("audio")) {

                if (documentItem.mediaPath != null && !documentItem.mediaPath.isEmpty()) {

                    // Audio with a local media path toggles in place. Pausing (1 to 2) saves the
                    // player position in retryCount, in milliseconds: stopping at 12.5 s stores
                    // 12500. A paused row (2) or an idle row goes back to 1.
                    if (item.progress == 1) {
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
                if (BaseActivity.activityReference != null && BaseActivity.activityReference.get() != null) {
                    (BaseActivity.activityReference.get()).isLaunchingExternal = true;
                }
                // Audio without a local media path is downloaded through the transfer queue
                // instead, if permission is held.
                if (PermissionUtils.hasPermissions(context)) {
                    TypedRequest req = createDownloadRequest(item, null, false);
                    TransactionQManager.getInstance().enqueue(req, conversation);
                    return;
                }
                PermissionUtils.requestPermissions((BaseActivity) context);
                return;
            }

            if (BaseActivity.activityReference != null && BaseActivity.activityReference.get() != null) {
                (BaseActivity.activityReference.get()).isLaunchingExternal = true;
            }
            // Every other attachment type goes through the transfer queue, or prompts for
            // permission.
            if (PermissionUtils.hasPermissions(context)) {
                TypedRequest req = createDownloadRequest(item, null, false);
                TransactionQManager.getInstance().enqueue(req, conversation);
                return;
            }
            PermissionUtils.requestPermissions((BaseActivity) context);
        }

    }

    /**
     * Binds an acknowledgement row. Ack statuses 3, 1 and 5 each get their own click handler and
     * label. Any other status sets no click handler or label here.
     */
    private void bindAckHolder(MessageViewHolder messageViewHolder, ChatMessage item) {
        Contact colleague;

        cancelDownload(messageViewHolder.ackContainer);

        messageViewHolder.rootView.setVisibility(View.VISIBLE);

        messageViewHolder.rootView.setTag(item);


        bindSelectableGroup(item, (ViewGroup) messageViewHolder.rootView, messageViewHolder.contentRow);


        bindCaption(messageViewHolder.senderView, item);
        bindSenderName(messageViewHolder.timeView, item.sender);


        if (item.author != null) {
            ColleagueCache.getInstance();
            colleague = ColleagueCache.getColleague(item.author);
        } else {
            colleague = null;
        }


        loadImage(item, messageViewHolder.avatarView, colleague);

        // The check view is reset and hidden on every bind, so no state carries over from a
        // recycled row.
        messageViewHolder.checkView.reset();
        messageViewHolder.checkView.setVisibility(View.INVISIBLE);

        messageViewHolder.ackContainer.setTag(item);
        new StringBuilder("setAckReceivedMessageAndUpdateUI: ").append(item.ackStatus);
        new StringBuilder("setAckReceivedMessageAndUpdateUI: ").append(item.caption);

        if (item.ackStatus == 3) {
            messageViewHolder.ackIcon.setVisibility(View.GONE);
            messageViewHolder.ackContainer.setOnClickListener(new ItemDownloadClickHandler(this, item, messageViewHolder));
            messageViewHolder.statusView.setText(context.getString(StringIds.ackLabel));
        } else if (item.ackStatus == 1) {
            messageViewHolder.ackIcon.setVisibility(View.GONE);
            messageViewHolder.ackContainer.setOnClickListener(new ItemOpenClickHandler(this, item, messageViewHolder));
            messageViewHolder.statusView.setText(context.getString(StringIds.ackConfirmLabel));
        } else if (item.ackStatus == 5) {
            messageViewHolder.ackIcon.setVisibility(View.GONE);
            messageViewHolder.ackContainer.setOnClickListener(new ItemPreviewClickHandler(this, item, messageViewHolder));
            messageViewHolder.statusView.setText(context.getString(StringIds.ackConfirmLabel));
        }
        messageViewHolder.ackContainer.setOnLongClickListener(new ItemContextLongClickHandler(this));
        messageViewHolder.ackContainer.setOnTouchListener(new ItemContextTouchHandler(this));
    }


    /**
     * conversation must be set before this call, because its id identifies the conversation being
     * acknowledged.
     */
    private void sendChatMessage(ChatMessage ack) {
        RequestUtility.acknowledgeMessage(conversation.id, ack, "", callback2);
    }

}
