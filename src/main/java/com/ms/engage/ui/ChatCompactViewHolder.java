/*
 * Caches the child views of one compact chat row, finding each once in the constructor so binding
 * needs no further tree searches. Lookups use two id groups from ViewIds2: chat_* ids, which match
 * the ones ChatViewHolder uses for its shared fields, and compact_* ids for the rest. Several
 * roles appear in both groups, such as selection check box, avatar image, sender name and progress
 * view. A given layout may therefore fill only some of these fields and leave the others null.
 * Fields are package-private, so the adapter and listeners in this package use them directly.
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

public final class ChatCompactViewHolder extends RecyclerView.ViewHolder {
	/**
	 * The Item view.
	 */
	View itemView;
	/**
	 * The Name text.
	 */
	TextView nameText, timeText, subtitleText;
	/**
	 * The Message text.
	 */
	TextView messageText, labelText, detailText, dateText;
	/**
	 * The Left container.
	 */
	LinearLayout leftContainer;
	/**
	 * The Right container.
	 */
	LinearLayout rightContainer, bubbleContainer, replyContainer, footerContainer, quoteContainer;
	/**
	 * The Card view.
	 */
	CardView cardView;
	/**
	 * The Avatar view.
	 */
	SimpleDraweeView avatarView;
	/**
	 * The Status text.
	 */
	TextView statusText;
	/**
	 * The Select check box.
	 */
	CheckBox selectCheckBox;
	/**
	 * The Attach icon.
	 */
	ImageView attachIcon;
	/**
	 * The Progress bar.
	 */
	ProgressBar progressBar;
	/**
	 * The owning adapter, set once in the constructor and never reassigned.
	 */
	final ChatMessageAdapter2 adapter;

	/**
	 * These undocumented row parts are filled from chat_* ids. Each declared type fixes the cast
	 * that its lookup must pass.
	 */
	LinearLayout contentLayout;
	LinearLayout metaLayout;
	LinearLayout actionContainer;
	LinearLayout downloadLayout;
	LinearLayout timeContainer;
	LinearLayout readLayout;
	TextView actionButton;
	TextView ackButton;
	TextView ackText;
	TextView statusView;
	TextView statusTimeView;
	TextView senderText;
	TextView senderView;
	TextView senderNameView;
	TextView messageLayout;
	TextView statusLayout;
	TextView titleView;
	/**
	 * These are declared as plain View, so callers have only View methods such as setVisibility or
	 * setOnClickListener unless they cast further.
	 */
	View countdownView;
	View viewButton;
	View cancelButton;
	View markReadButton;
	View statusButton;
	View replyIndicator;
	View pendingView;
	View ackDoneView;
	View actionsView;
	ImageView thumbnailView;

	/**
	 * These fields are filled from compact_* ids. Some overlap in role with chat_* fields above,
	 * for example selectionView with selectCheckBox and profileImage with avatarView.
	 */
	LinearLayout actionLayout;
	View bubbleView;
	LinearLayout commandLayout;
	LinearLayout container;
	TextView countdownLabel;
	TextView countdownText;
	TextView deliveredTime;
	SimpleDraweeView profileImage;
	View progressView;
	View retryButton;
	View secondActionButton;
	CheckBox selectionView;
	TextView senderName;
	View statusContainer;

	/**
	 * Instantiates a new Chat compact view holder.
	 *
	 * @param adapter the adapter
	 * @param itemView the item view
	 */
	public ChatCompactViewHolder(ChatMessageAdapter2 adapter, View itemView) {
		// RecyclerView.ViewHolder rejects a null itemView, so the row must already be inflated.
		super(itemView);
		this.adapter = adapter;
		// This class's own itemView field hides the inherited one; both are given the same root
		// view.
		this.itemView = itemView;
		// Lookups search only this row's subtree. An absent id gives null, and a view of a
		// different type under an id makes the cast fail with ClassCastException when the holder
		// is built.
		nameText = (TextView) itemView.findViewById(ViewIds2.chat_name);
		timeText = (TextView) itemView.findViewById(ViewIds2.chat_time);
		dateText = (TextView) itemView.findViewById(ViewIds2.chat_date);
		subtitleText = (TextView) itemView.findViewById(ViewIds2.chat_subtitle);
		messageText = (TextView) itemView.findViewById(ViewIds2.chat_message);
		leftContainer = (LinearLayout) itemView.findViewById(ViewIds2.chat_left_container);
		rightContainer = (LinearLayout) itemView.findViewById(ViewIds2.chat_right_container);
		bubbleContainer = (LinearLayout) itemView.findViewById(ViewIds2.chat_bubble_container);
		cardView = (CardView) itemView.findViewById(ViewIds2.chat_card);
		avatarView = (SimpleDraweeView) itemView.findViewById(ViewIds2.chat_avatar);
		statusText = (TextView) itemView.findViewById(ViewIds2.chat_status);
		// chat_check_box here and compact_selection_view below are looked up independently, and
		// the constructor does not reconcile them.
		selectCheckBox = (CheckBox) itemView.findViewById(ViewIds2.chat_check_box);
		attachIcon = (ImageView) itemView.findViewById(ViewIds2.chat_attach_icon);
		replyContainer = (LinearLayout) itemView.findViewById(ViewIds2.chat_reply_container);
		footerContainer = (LinearLayout) itemView.findViewById(ViewIds2.chat_footer_container);
		quoteContainer = (LinearLayout) itemView.findViewById(ViewIds2.chat_quote_container);
		progressBar = (ProgressBar) itemView.findViewById(ViewIds2.chat_progress_bar);
		labelText = (TextView) itemView.findViewById(ViewIds2.chat_label);
		detailText = (TextView) itemView.findViewById(ViewIds2.chat_detail);
		contentLayout = (LinearLayout) itemView.findViewById(ViewIds2.chat_content_layout);
		metaLayout = (LinearLayout) itemView.findViewById(ViewIds2.chat_meta_layout);
		actionContainer = (LinearLayout) itemView.findViewById(ViewIds2.chat_action_container);
		downloadLayout = (LinearLayout) itemView.findViewById(ViewIds2.chat_download_layout);
		timeContainer = (LinearLayout) itemView.findViewById(ViewIds2.chat_time_container);
		readLayout = (LinearLayout) itemView.findViewById(ViewIds2.chat_read_layout);
		actionButton = (TextView) itemView.findViewById(ViewIds2.chat_action_button);
		ackButton = (TextView) itemView.findViewById(ViewIds2.chat_ack_button);
		ackText = (TextView) itemView.findViewById(ViewIds2.chat_ack_text);
		statusView = (TextView) itemView.findViewById(ViewIds2.chat_status_view);
		statusTimeView = (TextView) itemView.findViewById(ViewIds2.chat_status_time_view);
		senderText = (TextView) itemView.findViewById(ViewIds2.chat_sender_text);
		senderView = (TextView) itemView.findViewById(ViewIds2.chat_sender_view);
		senderNameView = (TextView) itemView.findViewById(ViewIds2.chat_sender_name_view);
		// Both of these are cast to TextView, so the views under these ids must be TextViews or
		// subclasses of TextView.
		messageLayout = (TextView) itemView.findViewById(ViewIds2.chat_message_layout);
		statusLayout = (TextView) itemView.findViewById(ViewIds2.chat_status_layout);
		titleView = (TextView) itemView.findViewById(ViewIds2.chat_title_view);
		countdownView = itemView.findViewById(ViewIds2.chat_countdown_view);
		viewButton = itemView.findViewById(ViewIds2.chat_view_button);
		cancelButton = itemView.findViewById(ViewIds2.chat_cancel_button);
		markReadButton = itemView.findViewById(ViewIds2.chat_mark_read_button);
		statusButton = itemView.findViewById(ViewIds2.chat_status_button);
		replyIndicator = itemView.findViewById(ViewIds2.chat_reply_indicator);
		pendingView = itemView.findViewById(ViewIds2.chat_pending_view);
		ackDoneView = itemView.findViewById(ViewIds2.chat_ack_done_view);
		actionsView = itemView.findViewById(ViewIds2.chat_actions_view);
		thumbnailView = (ImageView) itemView.findViewById(ViewIds2.chat_thumbnail_view);
		// From here on, compact_* ids fill the second group of fields. The order does not matter
		// because no lookup depends on an earlier result.
		actionLayout = (LinearLayout) itemView.findViewById(ViewIds2.compact_action_layout);
		bubbleView = itemView.findViewById(ViewIds2.compact_bubble_view);
		commandLayout = (LinearLayout) itemView.findViewById(ViewIds2.compact_command_layout);
		container = (LinearLayout) itemView.findViewById(ViewIds2.compact_container);
		countdownLabel = (TextView) itemView.findViewById(ViewIds2.compact_countdown_label);
		countdownText = (TextView) itemView.findViewById(ViewIds2.compact_countdown_text);
		deliveredTime = (TextView) itemView.findViewById(ViewIds2.compact_delivered_time);
		// profileImage is a SimpleDraweeView like avatarView, so the same image-loading calls
		// apply to either.
		profileImage = (SimpleDraweeView) itemView.findViewById(ViewIds2.compact_profile_image);
		progressView = itemView.findViewById(ViewIds2.compact_progress_view);
		retryButton = itemView.findViewById(ViewIds2.compact_retry_button);
		secondActionButton = itemView.findViewById(ViewIds2.compact_second_action_button);
		selectionView = (CheckBox) itemView.findViewById(ViewIds2.compact_selection_view);
		senderName = (TextView) itemView.findViewById(ViewIds2.compact_sender_name);
		// statusContainer is a plain View, unlike the LinearLayout-typed containers, so the layout
		// may put any view type under this id.
		statusContainer = itemView.findViewById(ViewIds2.compact_status_container);
	}
}
