package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.ms.engage.Engage;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PermissionUtils;
import com.ms.engage.utils.TypingIndicatorHandler;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomImageView;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.DocumentCache;
import unnamed.DocumentItem;
import unnamed.ErrorLogger;
import unnamed.FileItem;
import unnamed.Folder;
import unnamed.ImageLoadCallback;
import unnamed.LoadCallback;
import unnamed.TransactionQManager;
import unnamed.TypedRequest;
import unnamed.UpdateCallback;

/**
 * RecyclerView adapter that binds chat rows by view type. It also acts as the load, update and
 * image-load callback for them.
 */
public class ChatMessageAdapter2
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadCallback, UpdateCallback, ImageLoadCallback {

    /** Placeholder drawable used while images are being fetched or missing. */
    Drawable placeholderDrawable = null;

    /** Indicates the UI is in a dimmed/disabled state. */
    private boolean dimmed;

    public HashMap cache;

    protected static final String TAG;

    /** Context for inflating layouts and accessing resources. */
    protected Context context;

    View itemView;

    /** Callback invoked when the user taps an item. */
    protected View.OnClickListener clickListener;

    /** Metadata describing the parent conversation folder. */
    protected Folder conversation;

    /** Soft reference to the media image view whose image is being fetched. */
    private SoftReference<CustomImageView> cachedImageView;

    /** Items backing the list. */
    protected Vector<FileItem> items = new Vector<>(1, 100);

    protected TypingIndicatorHandler downloadHelper;

    /** Hosting activity. */
    protected Activity activity;

    /** Binds a row according to its view type. */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on view type, and each branch returns. The holder created for each type must
        // be the class cast to here, or binding throws ClassCastException.
        if (holder.getItemViewType() == 5) {
            ListItemHolder listHolder = (ListItemHolder) holder;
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
            // The two-character sequence backslash-n, not a real newline, is turned into <br>.
            // Html.fromHtml would otherwise show it literally and would ignore plain newlines.
            String html = message.toString().replace("\\n", "<br>");
            listHolder.subtitleView.setText(Html.fromHtml(html));
            listHolder.titleView.setText(DateTimeUtils.formatMessageTime(message.timestamp));
            listHolder.containerLayout.setOnLongClickListener(new ItemMenuLongClickHandler(this));
            listHolder.containerLayout.setOnTouchListener(new AttachmentTouchHandler(this));
            listHolder.containerLayout.setTag(message);
            listHolder.containerLayout.setOnClickListener(new EditClickHandler(this));
            return;
        }
        int itemViewType = holder.getItemViewType();
        Colleague colleague = null;
        if (itemViewType == 4) {
            LinkPreviewHolder linkHolder = (LinkPreviewHolder) holder;
            ChatMessage message = getItem(position);
            applyCardRadius(linkHolder.cardView);
            linkHolder.rootView.setVisibility(View.VISIBLE);
            bindSelectableGroup(message, (ViewGroup) linkHolder.rootView, linkHolder.checkBox);
            linkHolder.contentLayout.setVisibility(View.VISIBLE);
            if (message.senderId != null) {
                if (message.senderId.equals(Engage.currentUserId)) {
                    Colleague sender = Engage.pendingIntentData;
                } else {
                    ColleagueCache.getInstance();
                    ColleagueCache.getColleague(message.senderId);
                }
            }
            linkHolder.rootView.setTag(message);
            ((Activity) context).registerForContextMenu(linkHolder.rootView);
            String html = message.toString().replace("\\n", "<br>");
            linkHolder.messageView.setText(Html.fromHtml(html));
            linkHolder.timeView.setText(DateTimeUtils.formatMessageTime(message.timestamp));
            bindSenderName(linkHolder.senderView, message);
            if (Utility.getAvatarShape(context) == 2) {
                RoundingParams roundingParams = linkHolder.previewImage.getHierarchy().getRoundingParams();
                // Circular rounding is applied only when the hierarchy already has rounding
                // params. A null value leaves the preview square.
                if (roundingParams != null) {
                    roundingParams.setRoundAsCircle(true);
                    linkHolder.previewImage.getHierarchy().setRoundingParams(roundingParams);
                }
            }
            linkHolder.previewImage.setVisibility(View.VISIBLE);
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), ChatDataManager.getLinkPlaceholder(context));
            if (message.linkPreview != null && message.linkPreview.imageUrl != null
                    && message.linkPreview.imageUrl.length() != 0) {
                // Spaces are encoded as %20 before Uri.parse. The encoded URL is written back onto
                // the message, so later binds reuse it, and running this again changes nothing.
                message.linkPreview.imageUrl = message.linkPreview.imageUrl.replaceAll(" ", "%20");
                linkHolder.previewImage.getHierarchy().setPlaceholderImage(drawable);
                linkHolder.previewImage.setImageURI(Uri.parse(message.linkPreview.imageUrl));
            } else {
                linkHolder.previewImage.getHierarchy().setPlaceholderImage(drawable);
                // Uri.EMPTY clears any image a recycled row still shows, leaving only the
                // placeholder.
                linkHolder.previewImage.setImageURI(Uri.EMPTY);
            }
            if (message.linkPreview != null && message.linkPreview.url != null
                    && message.linkPreview.url.length() != 0) {
                linkHolder.previewLayout.setVisibility(View.VISIBLE);
                linkHolder.previewTitle.setTag(message);
                linkHolder.previewTitle.setOnClickListener(new LinkPreviewClickListener(this));
                linkHolder.messageView.setTag(message);
                linkHolder.messageView.setOnClickListener(new LinkTextClickListener(this));
                linkHolder.messageView.setOnLongClickListener(new LinkTextLongClickListener(this));
                linkHolder.messageView.setOnTouchListener(new LinkTextTouchListener(this));
                linkHolder.previewTitle.setOnLongClickListener(new LinkPreviewLongClickListener(this));
                linkHolder.previewTitle.setOnTouchListener(new LinkPreviewTouchListener(this));
                return;
            }
            linkHolder.previewLayout.setVisibility(View.GONE);
            linkHolder.rootView.setOnClickListener(null);
            return;
        }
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
            rightHolder.statusTimeView.setVisibility(View.GONE);
            rightHolder.statusButton.setTag(message.messageId);
            // The status section is built only for nonzero messageType with flags2 equal to 2 or
            // 3. Every other case goes to the final else, which hides it.
            if (message.messageType != 0 && (message.flags2 == 2 || message.flags2 == 3)) {
                rightHolder.layoutB.setVisibility(View.VISIBLE);
                // conversation must be set before binding, since it is read on this path without a
                // null check.
                if (this.conversation.isGroup) {
                    rightHolder.statusButton.setOnClickListener(clickListener);
                    rightHolder.statusButton.setVisibility(View.VISIBLE);
                    rightHolder.statusView.setVisibility(View.VISIBLE);
                    if (message.messageType == 3) {
                        rightHolder.statusTimeView.setVisibility(View.GONE);
                        rightHolder.layoutE.setVisibility(View.GONE);
                        rightHolder.layoutD.setVisibility(View.GONE);
                        // The full-response label appears when rank equals the conversation's
                        // rank. Otherwise the count is shown as "rank/total", e.g. rank 3 of 8
                        // reads "3/8". A rank of 0 also shows the count, with the ack icon
                        // unselected.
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
                        // -1 is MATCH_PARENT. layoutB is stretched so the status text can span the
                        // card.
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
                            // senderId is dereferenced without a null check here. A message with
                            // nonzero rank in this branch must carry a sender id. The suffix is
                            // the first word of name2 for the current user's own messages, and the
                            // other-user label otherwise.
                            rightHolder.statusView.setText(new StringBuilder().append(context.getString(com.ms.engage.StringIds.respondedByLabel))
                                    .append(message.senderId.equals(Engage.currentUserId) ? Utility.firstWordOf(this.conversation.name2)
                                    : context.getString(com.ms.engage.StringIds.otherUserLabel)).toString());
                            rightHolder.timeView.setText(context.getString(com.ms.engage.StringIds.acknowledgedLabel));
                            rightHolder.timeView.setVisibility(View.VISIBLE);
                        } else {
                            rightHolder.timeView.setText(context.getString(com.ms.engage.StringIds.ackRequestLabel));
                            rightHolder.statusView.setSelected(false);
                            rightHolder.timeView.setVisibility(View.VISIBLE);
                            // rank is 0 in this branch, so this always reads "0/1".
                            rightHolder.statusView.setText(message.rank + "/1");
                        }
                    } else if (message.messageType == 1) {
                        rightHolder.statusButton.setOnClickListener(null);
                        rightHolder.layoutE.setVisibility(View.VISIBLE);
                        rightHolder.layoutD.setVisibility(View.GONE);
                        rightHolder.layoutB.getLayoutParams().width = -1;
                        rightHolder.timeView.setVisibility(View.GONE);
                        rightHolder.statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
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
                            // expiresAt must be a decimal epoch value that Long.parseLong accepts.
                            // A non-numeric string throws NumberFormatException, which is not
                            // caught in this method.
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
            // layoutType 13 and 14 are excluded from this extra visibility pass for type 3
            // messages.
            if (message.messageType == 3 && message.layoutType != 14 && message.layoutType != 13) {
                updateTextVisibility(message, rightHolder.layoutB, rightHolder.titleView, rightHolder.timeView);
            }
            updateTextVisibility(message, rightHolder.layoutC, rightHolder.titleView, rightHolder.rootView);
            setFormattedTime(rightHolder.subtitleView, message.timestamp);
            rightHolder.titleView.setMaxLines(Integer.MAX_VALUE);
            bindCardContent(message, rightHolder.imageView, rightHolder.layoutD, rightHolder.cardView);
            // These lines run after the branches above and set timeView and layoutB visibility
            // from messageType alone, so they win over whatever those branches set.
            if (message.messageType == 3) {
                rightHolder.timeView.setVisibility(View.VISIBLE);
                rightHolder.layoutB.setVisibility(View.VISIBLE);
            } else {
                rightHolder.timeView.setVisibility(View.GONE);
                rightHolder.layoutB.setVisibility(View.GONE);
            }
            if (message.messageType == 1) {
                fitLayoutWidth(rightHolder.layoutE, rightHolder.titleView, rightHolder.layoutC);
            }
            // The count view appears only for a non-null, non-empty replyTo. It is drawn at half
            // opacity while the adapter is dimmed.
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
        if (holder.getItemViewType() == 6) {
            ChatCompactViewHolder leftHolder = (ChatCompactViewHolder) holder;
            ChatMessage message = getItem(position);
            applyCardRadius(leftHolder.cardView);
            if (message.hidden) {
                leftHolder.rootView.setVisibility(View.GONE);
                return;
            }
            Colleague sender;
            if (message.senderId != null) {
                ColleagueCache.getInstance();
                sender = ColleagueCache.getColleague(message.senderId);
            } else {
                sender = null;
            }
            updateTextVisibility(message, leftHolder.messageLayout, leftHolder.titleView, leftHolder.rootView);
            setFormattedTime(leftHolder.senderView, message.timestamp);
            leftHolder.rootView.setVisibility(View.VISIBLE);
            leftHolder.rootView.setTag(message);
            bindSelectableGroup(message, (ViewGroup) leftHolder.rootView, leftHolder.checkBox);
            loadImage(message, leftHolder.avatarView, sender);
            // Alpha is reset on every bind, because a recycled holder may carry an alpha from an
            // earlier row.
            leftHolder.cardView.setAlpha(1.0F);
            if (message.messageType != 0) {
                leftHolder.statusLayout.setVisibility(View.VISIBLE);
                leftHolder.statusTimeView.setVisibility(View.GONE);
                leftHolder.statusButton.setVisibility(View.VISIBLE);
                leftHolder.statusButton.setTag(message.messageId);
                // Action controls are configured only for messages sent by someone else. A null
                // senderId skips this block.
                if (message.senderId != null && !message.senderId.equals(Engage.currentUserId)) {
                    if (message.messageType == 3) {
                        leftHolder.pendingView.setVisibility(View.GONE);
                        startCountdown(leftHolder.ackButton, message, leftHolder.rootView, position);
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
                                if (message.rank == this.conversation.rank) {
                                    leftHolder.statusView.setText(context.getString(com.ms.engage.StringIds.allRespondedLabel));
                                } else if (message.rank >= 0) {
                                    leftHolder.statusView.setText(context.getString(com.ms.engage.StringIds.respondedByLabel) + "\n" + message.rank + "/" + this.conversation.rank);
                                } else {
                                    leftHolder.statusView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                leftHolder.statusButton.setOnClickListener(null);
                                if (message.sentTime != 0L) {
                                    leftHolder.statusView.setText(context.getString(com.ms.engage.StringIds.readLabel));
                                    leftHolder.statusTimeView.setVisibility(View.VISIBLE);
                                    leftHolder.statusTimeView.setText(DateTimeUtils.getRelativeOrDate(message.sentTime));
                                }
                            }
                        }
                        leftHolder.readLayout.setVisibility(View.VISIBLE);
                        // measure(0, 0) passes an UNSPECIFIED spec, so each measured width is the
                        // view's natural content width. These calls must run before
                        // getMeasuredWidth below, or the comparison uses stale sizes from a
                        // previous bind.
                        leftHolder.titleView.measure(0, 0);
                        leftHolder.messageLayout.measure(0, 0);
                        leftHolder.readLayout.measure(0, 0);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) leftHolder.titleView.getLayoutParams();
                        ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) leftHolder.titleView.getLayoutParams();
                        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) leftHolder.messageLayout.getLayoutParams();
                        float titleWidth = leftHolder.titleView.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
                        float readWidth = leftHolder.readLayout.getMeasuredWidth() + layoutParams1.leftMargin + layoutParams1.rightMargin;
                        float messageWidth = leftHolder.messageLayout.getMeasuredWidth() + layoutParams2.leftMargin + layoutParams2.rightMargin;
                        // The read row fills the parent (-1) only when it is wider than the
                        // narrower of the title and message widths; otherwise it wraps its content
                        // (-2). For example, a title of 200, a message of 300 and a read row of
                        // 250 give min 200 < 250, so the width is -1. With a read row of 180 it is
                        // -2.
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
                leftHolder.pendingView.setVisibility(View.GONE);
                leftHolder.readLayout.setVisibility(View.GONE);
                leftHolder.statusLayout.setVisibility(View.GONE);
                leftHolder.statusView.setVisibility(View.GONE);
                leftHolder.statusButton.setVisibility(View.GONE);
                leftHolder.ackButton.setVisibility(View.GONE);
                leftHolder.ackDoneView.setVisibility(View.GONE);
                leftHolder.markReadButton.setVisibility(View.GONE);
            }
            leftHolder.rootView.setTag(message);
            leftHolder.titleView.setMaxLines(Integer.MAX_VALUE);
            // statusText is visible by default and hidden only for messageType 1.
            leftHolder.statusText.setVisibility(View.VISIBLE);
            if (message.messageType == 3) {
                leftHolder.statusText.setVisibility(View.VISIBLE);
            } else if (message.messageType == 1) {
                leftHolder.statusText.setVisibility(View.GONE);
            }
            new StringBuilder("processLeftMessageView: ").append(message.layoutType);
            // The reply indicator follows the same rule as the count view. It shows only for a
            // non-empty replyTo and is half opaque while dimmed.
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
        if (holder.getItemViewType() == 9) {
            RightMediaHolder mediaHolder = (RightMediaHolder) holder;
            ChatMessage message = getItem(position);
            applyCardRadius(mediaHolder.cardView);
            mediaHolder.rootView.setVisibility(View.VISIBLE);
            bindSelectableGroup(message, (ViewGroup) mediaHolder.rootView, mediaHolder.checkBox);
            mediaHolder.progressView.setVisibility(View.GONE);
            // The placeholder is decoded once and shared by every media row after that.
            if (placeholderDrawable == null) {
                placeholderDrawable = new BitmapDrawable(context.getResources(), ChatDataManager.getImagePlaceholder(context));
            }
            mediaHolder.rootView.setTag(message);
            if (message.senderId != null) {
                Colleague sender = Engage.pendingIntentData;
            }
            bindCardContent(message, mediaHolder.mediaLayout, mediaHolder.attachmentLayout, mediaHolder.cardView);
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
            // Rows that fail this test go to the else branch, which also dereferences
            // message.attachment. A row of view type 9 therefore needs a non-null attachment.
            if (message.attachment != null && message.attachment.fileType > 0 && message.attachment.fileType != 2) {
                bindMessageText(message, mediaHolder.captionView);
                ArrayList list = MediaFileUtils.getThumbnails(message.attachment.filePath);
                BitmapDrawable drawable;
                // Only the first thumbnail is used, scaled to a thumbnailSize square. It is stored
                // in attachment.icon so later binds and the fallback branch can reuse it without
                // rescanning the file.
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
                int fileType = message.attachment.fileType;
                // The test parses as (fileType not 3, 1000 or 4) OR (flags2 not 1), because &&
                // binds tighter than ||. So the overlay and upload progress are shown unless the
                // file type is 3, 1000 or 4 and flags2 is exactly 1. Adding parentheses would
                // change which rows take this branch.
                if (fileType != 3 && fileType != 1000 && fileType != 4 || message.flags2 != 1) {
                    mediaHolder.overlayLayout.setVisibility(View.VISIBLE);
                    mediaHolder.retryView.setVisibility(View.GONE);
                    // The progress view is tagged with this message's uniqueId before the queue
                    // manager pushes the current progress into it.
                    mediaHolder.progressView.setTag(Integer.valueOf(message.uniqueId));
                    TransactionQManager.getInstance();
                    TransactionQManager.updateUploadProgress(message, message.progress, mediaHolder.progressView);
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
                    if (message.attachment.downloadState == 4 && drawable == null) {
                        mediaHolder.retryView.setVisibility(View.VISIBLE);
                    }
                }
                mediaHolder.retryView.setVisibility(View.GONE);
                bindMediaOverlay(mediaHolder.overlayLayout, mediaHolder.mediaImage, message);
            } else {
                bindMessageText(message, mediaHolder.captionView);
                bindTextAt(mediaHolder.captionView, mediaHolder.statusLayout, position);
                bindLongActions(mediaHolder.captionView);
                bindLongActions(mediaHolder.captionView);
                Drawable drawable = message.attachment.icon;
                String filePath = message.attachment.filePath;
                if (drawable != null) {
                    mediaHolder.mediaImage.setImageDrawable(drawable);
                    // In this branch a fetch is attempted only for fileType 2 with downloadState
                    // -1. When no icon exists, the branch below always attempts one.
                    if (message.attachment.fileType == 2 && message.attachment.downloadState == -1) {
                        // This field keeps only the most recently bound image view; every bind on
                        // this path overwrites it. The soft reference lets the view be collected
                        // while a fetch built from it is still pending.
                        cachedImageView = new SoftReference<>(mediaHolder.mediaImage);
                        mediaHolder.mediaImage.setTag(message);
                        mediaHolder.mediaImage.setOnClickListener(new MediaImageClickListener(this));
                        if (filePath != null && filePath.trim().length() != 0) {
                            try {
                                // The first attachment seen for an id is stored in DocumentCache.
                                // After that, the cached entry's downloadState, downloadFailed and
                                // isLocal decide queuing, not the fields on message.attachment.
                                DocumentItem document = (DocumentItem) DocumentCache.documents.get(message.attachment.id);
                                if (document == null) {
                                    document = message.attachment;
                                    DocumentCache.documents.put(document.id, document);
                                }
                                // A download is queued only when connected and data saver is off.
                                // On Wi-Fi it needs downloadState < 0 or == 3. Off Wi-Fi it needs
                                // downloadState < 0 and isLocal. Both cases also require
                                // downloadFailed to be false and storage permission to be held.
                                if (Utility.isConnected(context) && !Utility.isDataSaverOn(context)) {
                                    if (Utility.isOnWifi(context) && (document.downloadState < 0 || document.downloadState == 3) && !document.downloadFailed) {
                                        if (PermissionUtils.hasStoragePermission(context)) {
                                            TypedRequest request = buildFetchRequest(message, cachedImageView, true);
                                            TransactionQManager.getInstance().addDownloadAttachment(request, this.conversation);
                                        }
                                    } else if (!Utility.isOnWifi(context) && document.downloadState < 0 && document.isLocal && !document.downloadFailed
                                            && PermissionUtils.hasStoragePermission(context)) {
                                        TypedRequest request = buildFetchRequest(message, cachedImageView, true);
                                        TransactionQManager.getInstance().addDownloadAttachment(request, this.conversation);
                                    }
                                }
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                                mediaHolder.mediaImage.setImageDrawable(placeholderDrawable);
                            }
                        }
                    }
                } else {
                    cachedImageView = new SoftReference<>(mediaHolder.mediaImage);
                    mediaHolder.mediaImage.setImageDrawable(null);
                    mediaHolder.mediaImage.setImageDrawable(placeholderDrawable);
                    mediaHolder.mediaImage.setVisibility(View.VISIBLE);
                    mediaHolder.mediaImage.setTag(message);
                    if (filePath != null && filePath.trim().length() != 0) {
                        try {
                            DocumentItem document = (DocumentItem) DocumentCache.documents.get(message.attachment.id);
                            if (document == null) {
                                document = message.attachment;
                                DocumentCache.documents.put(document.id, document);
                            }
                            if (Utility.isConnected(context) && !Utility.isDataSaverOn(context)) {
                                if (Utility.isOnWifi(context) && (document.downloadState < 0 || document.downloadState == 3) && !document.downloadFailed) {
                                    if (PermissionUtils.hasStoragePermission(context)) {
                                        TypedRequest request = buildFetchRequest(message, cachedImageView, true);
                                        TransactionQManager.getInstance().addDownloadAttachment(request, this.conversation);
                                    }
                                } else if (!Utility.isOnWifi(context) && document.isLocal && document.downloadState < 0 && !document.downloadFailed
                                        && PermissionUtils.hasStoragePermission(context)) {
                                    TypedRequest request = buildFetchRequest(message, cachedImageView, true);
                                    TransactionQManager.getInstance().addDownloadAttachment(request, this.conversation);
                                }
                            }
                        } catch (Exception ex) {
                            ErrorLogger.log(ex);
                            mediaHolder.mediaImage.setImageDrawable(placeholderDrawable);
                        }
                    }
                }
                // downloadState -1 and 1 get their own overlay handling. Every other state shows
                // the image directly, with retry offered only for state 4 and no icon.
                if (message.attachment.downloadState == -1) {
                    mediaHolder.overlayLayout.setVisibility(View.INVISIBLE);
                    mediaHolder.progressView.setVisibility(View.GONE);
                    attachImageActions(mediaHolder.mediaImage, message);
                } else if (message.attachment.downloadState == 1) {
                    mediaHolder.retryView.setVisibility(View.GONE);
                    if (message.attachment.isLocal) {
                        mediaHolder.overlayLayout.setVisibility(View.INVISIBLE);
                        mediaHolder.progressView.setVisibility(View.GONE);
                        mediaHolder.contentLayout.setVisibility(View.VISIBLE);
                    } else if (message.attachment.fileType == 2) {
                        mediaHolder.overlayLayout.setVisibility(View.INVISIBLE);
                        mediaHolder.progressView.setVisibility(View.GONE);
                        mediaHolder.contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        // A download that is not local and not fileType 2 keeps the overlay and
                        // live progress visible while it runs.
                        mediaHolder.overlayLayout.setVisibility(View.VISIBLE);
                        mediaHolder.contentLayout.setVisibility(View.VISIBLE);
                        mediaHolder.progressView.setTag(Integer.valueOf(message.uniqueId));
                        TransactionQManager.getInstance();
                        TransactionQManager.updateDownloadProgress(message, message.progress, mediaHolder.progressView);
                        mediaHolder.progressView.setVisibility(View.VISIBLE);
                        updateDownloadState(message, mediaHolder.overlayLayout);
                    }
                    attachImageActions(mediaHolder.mediaImage, message);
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
                    attachImageActions(mediaHolder.mediaImage, message);
                }
            }
            if (message.messageType == 1) {
                mediaHolder.readIndicator.setVisibility(View.VISIBLE);
                return;
            }
            mediaHolder.readIndicator.setVisibility(View.GONE);
            return;
        }
        if (holder.getItemViewType() == 12) {
            RightGifHolder gifHolder = (RightGifHolder) holder;
            ChatMessage message = getItem(position);
            applyCardRadius(gifHolder.cardView);
            gifHolder.rootView.setVisibility(View.VISIBLE);
            gifHolder.rootView.setTag(message);
            bindSelectableGroup(message, (ViewGroup) gifHolder.rootView, gifHolder.checkBox);
            setFormattedTime(gifHolder.timeView, message.timestamp);
            bindCardContent(message, gifHolder.attachmentView, gifHolder.attachmentLayout, gifHolder.cardView);
            gifHolder.captionView.setText(Html.fromHtml(context.getString(com.ms.engage.StringIds.mediaCaptionHtml)));
            // The controller is rebuilt only when the view is bound to a different message
            // instance, compared by identity. Rebinding the same message leaves the current load
            // or animation running instead of restarting it.
            if (gifHolder.gifView.getTag() == null || (ChatMessage) gifHolder.gifView.getTag() != message) {
                GenericDraweeHierarchy hierarchy = gifHolder.gifView.getHierarchy();
                hierarchy.setProgressBarImage(com.ms.engage.DrawableIds.loadingProgress);
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                // The message's toString value is used as the animation URI. Failed loads keep the
                // last image, because setRetainImageOnFailure is true.
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(message.toString())
                        .setAutoPlayAnimations(true).setRetainImageOnFailure(true).build();
                gifHolder.gifView.setHierarchy(hierarchy);
                gifHolder.gifView.setController(controller);
                gifHolder.gifView.setTag(message);
                gifHolder.gifView.setOnClickListener(new RightGifClickListener(this, message));
            }
            gifHolder.gifView.setOnLongClickListener(new RightGifLongClickListener(this));
            gifHolder.gifView.setOnTouchListener(new RightGifTouchListener(this));
            gifHolder.gifView.setVisibility(View.VISIBLE);
            return;
        }
        if (holder.getItemViewType() == 11) {
            LeftGifHolder gifHolder = (LeftGifHolder) holder;
            ChatMessage message = getItem(position);
            applyCardRadius(gifHolder.cardView);
            gifHolder.rootView.setTag(message);
            gifHolder.rootView.setVisibility(View.VISIBLE);
            bindSelectableGroup(message, (ViewGroup) gifHolder.rootView, gifHolder.checkBox);
            if (message.senderId != null) {
                ColleagueCache.getInstance();
                colleague = ColleagueCache.getColleague(message.senderId);
            }
            loadImage(message, gifHolder.avatarView, colleague);
            bindSenderName(gifHolder.senderNameView, message);
            setFormattedTime(gifHolder.timeView, message.timestamp);
            gifHolder.captionView.setText(Html.fromHtml(context.getString(com.ms.engage.StringIds.mediaCaptionHtml)));
            // The tag ends up holding the message object, so this compares the two messages'
            // toString values, ignoring case. A different message with the same URI string keeps
            // the existing controller and its running animation.
            if (gifHolder.gifView.getTag() == null || !gifHolder.gifView.getTag().toString().equalsIgnoreCase(message.toString())) {
                GenericDraweeHierarchy hierarchy = gifHolder.gifView.getHierarchy();
                hierarchy.setProgressBarImage(com.ms.engage.DrawableIds.loadingProgress);
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(message.toString())
                        .setAutoPlayAnimations(true).setRetainImageOnFailure(true).build();
                gifHolder.gifView.setHierarchy(hierarchy);
                gifHolder.gifView.setController(controller);
                gifHolder.gifView.setTag(message.toString());
                gifHolder.gifView.setTag(message);
                gifHolder.gifView.setOnClickListener(new LeftGifClickListener(this, message));
            }
            gifHolder.gifView.setOnLongClickListener(new LeftGifLongClickListener(this));
            gifHolder.gifView.setOnTouchListener(new LeftGifTouchListener(this));
            gifHolder.gifView.setVisibility(View.VISIBLE);
            return;
        }
        if (holder.getItemViewType() == 10) {
            bindLeftMedia((LeftMediaHolder) holder, getItem(position), position);
            return;
        }
        if (holder.getItemViewType() == 8) {
            LeftAttachmentHolder attachmentHolder = (LeftAttachmentHolder) holder;
            ChatMessage message = getItem(position);
            applyCardRadius(attachmentHolder.cardView);
            attachmentHolder.rootView.setVisibility(View.VISIBLE);
            attachmentHolder.rootView.setTag(message);
            bindSelectableGroup(message, (ViewGroup) attachmentHolder.rootView, attachmentHolder.checkBox);
            bindSenderName(attachmentHolder.senderNameView, message);
            setFormattedTime(attachmentHolder.timeView, message.timestamp);
            if (message.senderId != null) {
                ColleagueCache.getInstance();
                colleague = ColleagueCache.getColleague(message.senderId);
            }
            loadImage(message, attachmentHolder.avatarView, colleague);
            bindLeftAttachment(attachmentHolder, message);
            return;
        }
        if (holder.getItemViewType() == 14) {
            bindRightFile((RightFileHolder) holder, getItem(position), position);
            return;
        }
        if (holder.getItemViewType() == 13) {
            bindLeftFile((LeftFileHolder) holder, getItem(position), position);
            return;
        }
        if (holder.getItemViewType() == 15) {
            bindLeftAudio((LeftAudioHolder) holder, getItem(position), position);
            return;
        }
        if (holder.getItemViewType() == 16) {
            bindRightAudio((RightAudioHolder) holder, getItem(position), position);
            return;
        }
        if (holder.getItemViewType() == 18) {
            bindRightLocation((RightLocationHolder) holder, getItem(position), position);
            return;
        }
        if (holder.getItemViewType() == 17) {
            bindLeftLocation((LeftLocationHolder) holder, getItem(position), position);
            return;
        }
        if (holder.getItemViewType() == 19) {
            FooterViewHolder loadMoreHolder = (FooterViewHolder) holder;
            loadMoreHolder.rootView.setVisibility(View.VISIBLE);
            loadMoreHolder.rootView.setVisibility(View.VISIBLE);
            loadMoreHolder.loadMoreButton.setVisibility(View.VISIBLE);
            // activity must be a MAComposeScreen, or this cast throws. When isAtBottom is false
            // the button shows the loading label and has no listener, so repeated taps cannot
            // start another load.
            if (((MAComposeScreen) this.activity).isAtBottom) {
                loadMoreHolder.loadMoreButton.setText(context.getString(com.ms.engage.StringIds.loadMoreLabel));
                loadMoreHolder.loadMoreButton.setOnClickListener(clickListener);
                return;
            }
            loadMoreHolder.loadMoreButton.setText(context.getString(com.ms.engage.StringIds.loadingLabel));
            loadMoreHolder.loadMoreButton.setOnClickListener(null);
            return;
        }
        if (holder.getItemViewType() == 20) {
            bindLeftCard((LeftCardHolder) holder, getItem(position));
            return;
        }
        if (holder.getItemViewType() == 21) {
            bindRightCard((RightCardHolder) holder, getItem(position));
        }
    }
}
