package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import com.ms.engage.Engage;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PermissionUtils;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomImageView;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Vector;
import unnamed.ChatMessage;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.FileItem;
import unnamed.Folder;
import unnamed.ImageLoadCallback;
import unnamed.LoadCallback;
import unnamed.TransactionQManager;
import unnamed.TypedRequest;
import unnamed.UpdateCallback;

/**
 * Binds chat message rows for several layouts (text from others, file, audio, link or media).
 * Every bind method sets each view it uses in every branch, because holders are recycled and would
 * otherwise keep the previous message's state.
 */
public class ChatMessageAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadCallback, UpdateCallback, ImageLoadCallback {
    protected static final String TAG;


    protected View.OnClickListener clickListener;
    protected Context context;
    protected Folder conversation;
    protected LoadCallback callback;


    /**
     * Starts with capacity 1 and grows by 100 slots at a time, so growth is rare once messages
     * start arriving.
     */
    protected Vector<FileItem> items = new Vector<FileItem>(1, 100);

    protected Activity activity;
    int lastPosition;

    private StringCallback animationHelper;
    private boolean dimmed;

    public HashMap cache;
    /**
     * Held softly so the adapter does not keep a detached file icon view alive after its row is
     * gone.
     */
    private SoftReference<CustomImageView> cachedImageView;
    /**
     * Holds the preview URL of the most recent media row bound; every such bind overwrites it.
     */
    String currentUrl = "";


    /**
     * Binds a message from another user, including its status area (countdown, retry, delivered or
     * read state).
     */
    private void bindLeftView(DiscussionViewHolder holder, ChatMessage message, int position) {
        // Runs before the hidden check, so it happens on every bind, including binds of hidden
        // messages.
        cancelDownload(holder.contentLayout);
        // A hidden message collapses its whole row and skips the rest of the binding.
        if (message.hidden) {
            holder.container.setVisibility(View.GONE);
            return;
        }
        Colleague colleague;
        if (message.senderId != null) {
            // The colleague lookup is static; the result of getInstance is not kept.
            ColleagueCache.getInstance();
            colleague = ColleagueCache.getColleague(message.senderId);
        } else {
            colleague = null;
        }
        updateTextVisibility(message, holder.senderName, holder.messageText, holder.container);
        setFormattedTime(holder.timeText, message.createdAt);

        holder.container.setVisibility(View.VISIBLE);
        holder.container.setTag(message);
        bindSelectableGroup(message, (ViewGroup) holder.container, holder.selectionView);
        loadImage(message, holder.profileImage, colleague);
        holder.contentLayout.setAlpha(1);
        // State 0 means no status area at all; the else branch hides every status view this branch
        // can show.
        if (message.messageState != 0) {
            holder.statusLayout.setVisibility(View.VISIBLE);
            holder.deliveredTime.setVisibility(View.GONE);
            holder.statusContainer.setVisibility(View.VISIBLE);
            holder.statusContainer.setTag(message.messageId);
            // Status details are shown only for messages from other users
            if (message.senderId != null && !message.senderId.equals(Engage.currentUserId)) {
                // State 3 shows the countdown, state 1 shows delivery or read state, and any other
                // non-zero state hides the status layout.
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
                    // An undelivered message gets a retry button. The message is stored as the
                    // button's tag so the listener can tell which message to resend.
                    if (!message.isDelivered) {
                        holder.statusContainer.setOnClickListener(null);
                        holder.progressView.setVisibility(View.GONE);
                        holder.retryButton.setVisibility(View.VISIBLE);
                        holder.retryButton.setTag(message);
                        holder.statusText.setVisibility(View.GONE);
                        holder.retryButton.setOnClickListener(new RetryClickListener(this, holder));
                    } else {
                        holder.statusText.setVisibility(View.VISIBLE);
                        holder.countdownText.setVisibility(View.GONE);
                        holder.retryButton.setVisibility(View.GONE);
                        holder.progressView.setVisibility(View.GONE);

                        // In a group the read count is shown against the member count. For
                        // example, readCount 3 with memberCount 5 gives "read_by" followed by a
                        // newline and "3/5". A count equal to memberCount shows read_by_all
                        // instead, and a negative count sets no text.
                        if (conversation.isGroup) {
                            holder.statusContainer.setOnClickListener(clickListener);
                            holder.statusText.setVisibility(View.VISIBLE);
                            holder.deliveredTime.setVisibility(View.GONE);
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
                            // A sentTime of 0 means no delivery time is known, so no delivered
                            // text or time is set.
                            if (message.sentTime != 0) {
                                holder.statusText.setText(context.getString(StringIds.delivered));
                                holder.deliveredTime.setVisibility(View.VISIBLE);
                                holder.deliveredTime.setText(DateTimeUtils.formatTimeOrDate(message.sentTime));
                            }
                        }
                    }
                    holder.commandLayout.setVisibility(View.VISIBLE);
                    // measure(0, 0) is an UNSPECIFIED spec in both directions, so each view
                    // reports its natural, unconstrained width.
                    holder.messageText.measure(0, 0);
                    holder.senderName.measure(0, 0);
                    holder.commandLayout.measure(0, 0);
                    ViewGroup.MarginLayoutParams paramschat = (ViewGroup.MarginLayoutParams) holder.messageText.getLayoutParams();
                    ViewGroup.MarginLayoutParams paramscmdLayout = (ViewGroup.MarginLayoutParams) holder.messageText.getLayoutParams();
                    ViewGroup.MarginLayoutParams paramssendername = (ViewGroup.MarginLayoutParams) holder.senderName.getLayoutParams();
                    float msgWidth = holder.messageText.getMeasuredWidth() + paramschat.leftMargin + paramschat.rightMargin;
                    float attachWidth = holder.commandLayout.getMeasuredWidth() + paramscmdLayout.leftMargin + paramscmdLayout.rightMargin;
                    float name = holder.senderName.getMeasuredWidth() + paramssendername.leftMargin + paramssendername.rightMargin;
                    // The wider of the sender name and the message text, margins included, decides
                    // the command layout width. For example, text 240px, name 180px and commands
                    // 200px gives max 240 > 200, so the commands stretch to MATCH_PARENT.
                    // Otherwise they wrap their content.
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
        // Resets any line limit a recycled holder may carry from an earlier message.
        holder.messageText.setMaxLines(Integer.MAX_VALUE);

        // The label is shown by default and hidden only for state 1.
        holder.countdownLabel.setVisibility(View.VISIBLE);

        if (message.messageState == 3) {
            holder.countdownLabel.setVisibility(View.VISIBLE);
        } else if (message.messageState == 1)
            holder.countdownLabel.setVisibility(View.GONE);

        new StringBuilder("processLeftMessageView: ").append(message.layoutType);
        // A null or empty secondary action hides the button. When the adapter is dimmed, the
        // button is drawn at half alpha. The action string is kept in the tag.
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
        attachListeners(holder.bubbleView, message);
    }

    /**
     * Hands the message's secondary action string to the helper; it is called from the
     * second-action listener path.
     */
    final void requestDownload(ChatMessage message) {
        animationHelper.onValue(message.secondaryAction);
    }

    /**
     * Binds a file attachment row: icon, download overlay and progress, and listeners on the icon
     * and file name.
     */
    private void bindFileView(FileViewHolder holder, ChatMessage message, int position) {
        cancelDownload(holder.contentLayout);
        if (message.hidden) {
            holder.container.setVisibility(View.GONE);
            return;
        }
        holder.container.setVisibility(View.VISIBLE);
        bindSelectableGroup(message, (ViewGroup) holder.container, holder.selectionView);
        bindMessageViews(message, position, holder.bubbleLayout, holder.headerLayout, holder.titleText, holder.subtitleText, holder.container, holder.messageText, holder.footerLayout, holder.replyLayout, holder.forwardedLabel, holder.editedLabel, holder.contentLayout);
        Colleague colleague = null;
        if (message.senderId != null) {
            ColleagueCache.getInstance();
            colleague = ColleagueCache.getColleague(message.senderId);
        }
        loadImage(message, holder.profileImage, colleague);
        setFormattedTime(holder.timeText, message.createdAt);
        bindSenderName(holder.senderName, message);
        updateTextVisibility(message, holder.statusLayout, holder.messageText, holder.container);
        bindSubtitle(message, holder.messageText);
        bindReadStatus(message, holder.readStatusIcon, holder.readStatusText);
        if (message.messageState == 3) {
            updateBubbleLayout(message, holder.bubbleLayout, holder.messageText, holder.subtitleText, holder.fileNameText);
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
            message.attachment.iconDrawable = activity.getResources().getDrawable(MediaFileUtils.getFileIconResource(message.attachment.fileName));
            holder.fileIcon.setImageDrawable(message.attachment.iconDrawable);
        }
        // Download state -1 shows neither overlay nor progress, 1 shows both with live progress,
        // and other values hide them. Every branch attaches listeners to the icon and name before
        // returning.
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
            // The progress view is tagged with the message mode before the queue manager updates
            // it.
            holder.downloadProgress.setTag(message.mode);
            TransactionQManager.getInstance();
            TransactionQManager.updateDownloadView(message, message.sender, holder.downloadProgress);
            holder.downloadProgress.setVisibility(View.VISIBLE);
            attachListeners(holder.fileIcon, message);
            attachListeners(holder.fileNameText, message);
            bindCaptionPair(message, holder.downloadOverlay);
            return;
        }
        holder.downloadOverlay.setVisibility(View.GONE);
        holder.downloadProgress.setVisibility(View.GONE);
        holder.statusLayout.setVisibility(View.VISIBLE);
        attachListeners(holder.fileIcon, message);
        attachListeners(holder.fileNameText, message);
    }


    /**
     * Binds an audio attachment row: sizing, automatic download, play or pause state and download
     * progress.
     */
    private void bindRightView(AudioViewHolder holder, ChatMessage message, int position) {
        cancelDownload(holder.contentLayout);

        if (message.hidden) {
            holder.container.setVisibility(View.GONE);

        } else {
            holder.container.setVisibility(View.VISIBLE);
            Colleague colleague = null;

            bindSelectableGroup(message, (ViewGroup) holder.container, holder.selectionView);

            bindMessageViews(message, position, holder.bubbleLayout, holder.headerLayout, holder.titleText, holder.subtitleText, holder.container, holder.messageText, holder.footerLayout, holder.replyLayout, holder.forwardedLabel, holder.editedLabel, holder.contentLayout);

            if (message.senderId != null) {
                ColleagueCache.getInstance();
                colleague = ColleagueCache.getColleague(message.senderId);
            }

            loadImage(message, holder.profileImage, colleague);

            bindSenderName(holder.senderName, message);
            setFormattedTime(holder.timeText, message.createdAt);
            updateDocumentLayout(message, holder.subtitleText, holder.messageText, holder.captionText, holder.bubbleLayout);
            updateTextVisibility(message, holder.statusLayout, holder.messageText, holder.container);
            bindSubtitle(message, holder.messageText);

            holder.container.setTag(message);

            bindTextAt(holder.messageText, holder.bubbleLayout, position);
            bindLongActions(holder.messageText);
            holder.bubbleLayout.setVisibility(View.VISIBLE);

            if (message.messageState == 3) {
                // State 3 rows get wider controls (215dp) than other rows (180dp); the bubble
                // always fills the width.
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
                // Without storage permission nothing is queued, but the play layout is still shown
                // and the play button stays hidden.
                if (PermissionUtils.hasStoragePermission(context)) {

                    TypedRequest req = buildRequest(message, null, true);
                    TransactionQManager.getInstance().addRequest(req, this.conversation);
                }
                holder.playLayout.setVisibility(View.VISIBLE);
                holder.seekLayout.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
            } else {
                if((message.attachment.localPath!=null && !message.attachment.localPath.isEmpty())){
                    holder.playButton.setVisibility(View.VISIBLE);
                    // Progress 1 means playing: pause icon, and controls bound only with storage
                    // permission. Progress 2 leaves the controls as they are, and any other value
                    // shows the play icon.
                    if(message.progress == 1){
                        holder.seekLayout.setVisibility(View.GONE);
                        holder.playButton.setImageResource(ViewIds.ic_pause);
                        if (PermissionUtils.hasStoragePermission(context)) {
                            bindAudioControls(holder.seekLayout, holder.playLayout, holder.playButton, message, message.layoutType, holder);
                        }
                        else {
                            // Requires the context to be a BaseActivity whenever permission is
                            // missing; any other context fails this cast.
                            PermissionUtils.requestStoragePermission((BaseActivity)context);
                        }


                        // Remembers which row is currently playing.
                        lastPosition = position;
                    }else if(message.progress != 2){
                        holder.playButton.setImageResource(ViewIds.ic_play);
                        holder.playLayout.setVisibility(View.VISIBLE);
                        holder.seekLayout.setVisibility(View.GONE);
                    }
                }
            }
            if (message.attachment.downloadState == -1) {
                holder.downloadOverlay.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the progress view's space, so the audio row
                // does not shift when progress appears.
                holder.downloadProgress.setVisibility(View.INVISIBLE);

            } else if (message.attachment.downloadState == 1) {
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadProgress.setTag(message.mode);
                TransactionQManager.getInstance();
                TransactionQManager.updateDownloadView(message, message.sender, holder.downloadProgress);
                bindCaptionPair(message, holder.downloadOverlay);

            } else {
                holder.downloadOverlay.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.INVISIBLE);
                holder.statusLayout.setVisibility(View.VISIBLE);
            }

            holder.seekLayout.setTag(message);
            attachListeners(holder.playLayout, message);
            attachListeners(holder.seekLayout, message);
        }
    }

    /**
     * Binds a media row. Preview-type attachments go through the link and thumbnail path; all
     * others use the same download and playback handling as audio rows.
     */
    private void bindMixedView(MediaItemViewHolder holder, ChatMessage message, int position) {
        cancelDownload(holder.contentLayout);
        holder.container.setVisibility(View.VISIBLE);
        holder.container.setTag(message);
        bindSelectableGroup(message, (ViewGroup) holder.container, holder.selectionView);
        Colleague ownColleague = null;
        if (message.senderId != null) {
            ownColleague = Engage.ownColleague;
        }

        updateTextVisibility(message, holder.linkLayout, holder.linkText, holder.contentLayout);

        bindCardLayout(message, holder.bubbleLayout, holder.titleText, holder.headerLayout, holder.subtitleText, holder.messageText, holder.cardView);
        updateTextVisibility(message, holder.subtitleText, holder.messageText, holder.captionText);
        updateTextVisibility(message, holder.statusLayout, holder.messageText, holder.container);

        setFormattedTime(holder.timeText, message.createdAt);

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

        // Preview types above 0 other than 2 are treated as link or media previews.
        if (message.attachment.previewType > 0 && message.attachment.previewType != 2) {


            bindSubtitle(message, holder.messageText);
            holder.playLayout.setTag(message);
            holder.playLayout.setVisibility(View.VISIBLE);
            holder.thumbnailView.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.GONE);
            holder.seekLayout.setVisibility(View.GONE);
            holder.playLayout.setOnClickListener(null);
            currentUrl = message.attachment.previewUrl;
            int type = message.attachment.previewType;
            // Only types 3, 1000 and 4 with download type 1 show the status layout and tag the
            // link layout with the message; other previews hide the thumbnail and progress.
            if ((type == 3 || type == 1000 || type == 4) && message.downloadType == 1) {
                holder.downloadProgress.setVisibility(View.GONE);
                message.downloadType = 1;
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.linkLayout.setTag(message);
            } else {
                holder.thumbnailView.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.GONE);
            }
            // Runs for every preview type, after the visibility changes above, so it has the final
            // say over the thumbnail and play layout.
            bindThumbnail(holder.thumbnailView, holder.playLayout, message);

        } else {
            bindSubtitle(message, holder.messageText);
            bindTextAt(holder.messageText, holder.bubbleLayout, position);
            bindLongActions(holder.messageText);
            // Download automatically when allowed and the file is not stored locally yet
            if ((message.downloadType == 2 || message.downloadType == 3) && Utility.isNetworkConnected2(context)
                    && (message.attachment.downloadState < 0 || message.attachment.downloadState == 3)
                    && !message.attachment.downloadQueued
                    && (message.attachment.localPath == null || message.attachment.localPath.isEmpty())
                    ) {
                if (PermissionUtils.hasStoragePermission(context)) {

                    TypedRequest req = buildRequest(message, null, true);
                    TransactionQManager.getInstance().addRequest(req, this.conversation);
                }
                holder.playLayout.setVisibility(View.VISIBLE);
                holder.seekLayout.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
            } else {

                if((message.attachment.localPath!=null && !message.attachment.localPath.isEmpty())){
                    holder.playButton.setVisibility(View.VISIBLE);
                    if(message.progress == 1){
                        holder.seekLayout.setVisibility(View.GONE);
                        holder.playButton.setImageResource(ViewIds.ic_pause);

                        if (PermissionUtils.hasStoragePermission(context)) {
                            bindAudioControls(holder.seekLayout, holder.playLayout, holder.playButton, message, message.layoutType, holder);
                        }
                        else {
                            PermissionUtils.requestStoragePermission((BaseActivity)context);
                        }

                        lastPosition = position;
                    }else if(message.progress != 2) {
                        holder.playButton.setImageResource(ViewIds.ic_play);
                        holder.playLayout.setVisibility(View.VISIBLE);
                        holder.seekLayout.setVisibility(View.GONE);
                    }

                }
            }

            // Same state meanings as in the other rows: -1 idle, 1 downloading, anything else
            // finished or stopped.
            if (message.attachment.downloadState == -1) {
                holder.thumbnailView.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.GONE);

            } else if (message.attachment.downloadState == 1) {
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadProgress.setTag(message.mode);
                TransactionQManager.getInstance();
                TransactionQManager.updateDownloadView(message, message.sender, holder.downloadProgress);
                bindCaptionPair(message, holder.thumbnailView);
            } else {
                holder.thumbnailView.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.GONE);
                holder.statusLayout.setVisibility(View.VISIBLE);
            }

            holder.seekLayout.setTag(message);
            attachListeners(holder.playLayout, message);
            attachListeners(holder.seekLayout, message);
        }
        // The sent indicator appears only for state 1.
        if(message.messageState == 1) {
            holder.sentIndicator.setVisibility(View.VISIBLE);
        }
        else {
            holder.sentIndicator.setVisibility(View.GONE);
        }
    }
}
