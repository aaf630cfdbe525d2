/*
 * Caches the child views of a feed-style chat row so ChatMessageAdapter2 can bind data without
 * searching the view tree on every bind. The constructor runs once per inflated row. It keeps the
 * adapter and the root view, then resolves two groups of views by their ViewIds2 ids into
 * package-private fields that the adapter reads and writes directly. Nothing is bound, shown or
 * hidden here; content and visibility are left to the adapter.
 */
package com.ms.engage.ui;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds2;
import com.ms.engage.widget.CustomImageView;

/**
 * Each field holds the view found for one id. findViewById returns null when the inflated layout
 * has no such id, so a field may be null for layouts that lack that child, and binding code must
 * check before use.
 */
public final class FeedItemHolder extends RecyclerView.ViewHolder {
    /**
     * Set once in the constructor and final, so a holder stays tied to the adapter that created
     * it.
     */
    final ChatMessageAdapter2 owner;
    View rootView;
    LinearLayout actionRow;
    ImageView badgeView;
    TextView captionView;
    LinearLayout commentRow;
    TextView countView;
    LinearLayout mediaRow;
    LinearLayout thumbRow;
    SimpleDraweeView avatarView;
    CheckBox selectCheckBox;
    TextView subtitleView;
    LinearLayout authorRow;
    ProgressBar loadingBar;
    TextView timeView;
    LinearLayout footerRow;
    CustomImageView thumbnailView;
    LinearLayout bottomRow;
    LinearLayout extraRow;
    TextView authorView;
    ImageView iconView;
    View divider;
    TextView dateView;
    TextView titleView;
    CardView cardView;

    /**
     * Second group of cached views, resolved from the feed_item_ ids after the first group in the
     * same constructor.
     */
    LinearLayout bubbleLayout;
    LinearLayout container;
    CardView contentLayout;
    View downloadOverlay;
    View downloadProgress;
    ProgressBar editedLabel;
    CustomImageView fileIcon;
    TextView fileNameText;
    LinearLayout footerLayout;
    LinearLayout forwardedLabel;
    LinearLayout headerLayout;
    TextView messageText;
    SimpleDraweeView profileImage;
    ImageView readStatusIcon;
    TextView readStatusText;
    LinearLayout replyLayout;
    CheckBox selectionView;
    TextView senderName;
    LinearLayout statusLayout;
    TextView subtitleText;
    TextView timeText;
    TextView titleText;

    /**
     * Must be given the view inflated for this row type. Each cast below assumes the layout
     * declares that id with a matching widget class; a mismatch throws ClassCastException here
     * rather than later during binding.
     */
    public FeedItemHolder(ChatMessageAdapter2 adapter, View itemView) {
        // The base ViewHolder keeps itemView for RecyclerView recycling, and rootView below stores
        // the same reference for the adapter's own use.
        super(itemView);
        owner = adapter;
        rootView = itemView;
        titleView = (TextView) itemView.findViewById(ViewIds2.feedTitle);
        dateView = (TextView) itemView.findViewById(ViewIds2.feedDate);
        authorView = (TextView) itemView.findViewById(ViewIds2.feedAuthor);
        authorRow = (LinearLayout) itemView.findViewById(ViewIds2.feedAuthorRow);
        countView = (TextView) itemView.findViewById(ViewIds2.feedCount);
        commentRow = (LinearLayout) itemView.findViewById(ViewIds2.feedCommentRow);
        // Looked up without a cast, so any View subclass is accepted as the divider.
        divider = itemView.findViewById(ViewIds2.feedDivider);
        thumbRow = (LinearLayout) itemView.findViewById(ViewIds2.feedThumbRow);
        iconView = (ImageView) itemView.findViewById(ViewIds2.feedIcon);
        mediaRow = (LinearLayout) itemView.findViewById(ViewIds2.feedMediaRow);
        thumbnailView = (CustomImageView) itemView.findViewById(ViewIds2.feedThumbnail);
        captionView = (TextView) itemView.findViewById(ViewIds2.feedCaption);
        subtitleView = (TextView) itemView.findViewById(ViewIds2.feedSubtitle);
        footerRow = (LinearLayout) itemView.findViewById(ViewIds2.feedFooterRow);
        avatarView = (SimpleDraweeView) itemView.findViewById(ViewIds2.feedAvatar);
        timeView = (TextView) itemView.findViewById(ViewIds2.feedTime);
        selectCheckBox = (CheckBox) itemView.findViewById(ViewIds2.feedSelect);
        cardView = (CardView) itemView.findViewById(ViewIds2.feedCard);
        badgeView = (ImageView) itemView.findViewById(ViewIds2.feedBadge);
        actionRow = (LinearLayout) itemView.findViewById(ViewIds2.feedActionRow);
        extraRow = (LinearLayout) itemView.findViewById(ViewIds2.feedExtraRow);
        bottomRow = (LinearLayout) itemView.findViewById(ViewIds2.feedBottomRow);
        loadingBar = (ProgressBar) itemView.findViewById(ViewIds2.feedProgress);
        // Lookups run only here. When RecyclerView recycles the row, the same view objects are
        // reused and the adapter only rebinds their content.
        bubbleLayout = (LinearLayout) itemView.findViewById(ViewIds2.feed_item_bubble_layout);
        container = (LinearLayout) itemView.findViewById(ViewIds2.feed_item_container);
        contentLayout = (CardView) itemView.findViewById(ViewIds2.feed_item_content_layout);
        downloadOverlay = itemView.findViewById(ViewIds2.feed_item_download_overlay);
        downloadProgress = itemView.findViewById(ViewIds2.feed_item_download_progress);
        editedLabel = (ProgressBar) itemView.findViewById(ViewIds2.feed_item_edited_label);
        fileIcon = (CustomImageView) itemView.findViewById(ViewIds2.feed_item_file_icon);
        fileNameText = (TextView) itemView.findViewById(ViewIds2.feed_item_file_name_text);
        footerLayout = (LinearLayout) itemView.findViewById(ViewIds2.feed_item_footer_layout);
        forwardedLabel = (LinearLayout) itemView.findViewById(ViewIds2.feed_item_forwarded_label);
        headerLayout = (LinearLayout) itemView.findViewById(ViewIds2.feed_item_header_layout);
        messageText = (TextView) itemView.findViewById(ViewIds2.feed_item_message_text);
        profileImage = (SimpleDraweeView) itemView.findViewById(ViewIds2.feed_item_profile_image);
        readStatusIcon = (ImageView) itemView.findViewById(ViewIds2.feed_item_read_status_icon);
        readStatusText = (TextView) itemView.findViewById(ViewIds2.feed_item_read_status_text);
        replyLayout = (LinearLayout) itemView.findViewById(ViewIds2.feed_item_reply_layout);
        selectionView = (CheckBox) itemView.findViewById(ViewIds2.feed_item_selection_view);
        senderName = (TextView) itemView.findViewById(ViewIds2.feed_item_sender_name);
        statusLayout = (LinearLayout) itemView.findViewById(ViewIds2.feed_item_status_layout);
        subtitleText = (TextView) itemView.findViewById(ViewIds2.feed_item_subtitle_text);
        timeText = (TextView) itemView.findViewById(ViewIds2.feed_item_time_text);
        titleText = (TextView) itemView.findViewById(ViewIds2.feed_item_title_text);
    }
}
