/*
 * Caches the child views of one full chat row, looking each up once in the constructor by chat_*
 * ids from ViewIds2. Its first group of fields matches ChatCompactViewHolder's chat_* lookups one
 * for one. It then adds extraText and a few row parts of its own. Unlike the other holders in this
 * package, it is package-private.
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

final class ChatViewHolder extends RecyclerView.ViewHolder {
	View itemView;
	TextView nameText, timeText, subtitleText, messageText, labelText, detailText, dateText;
	LinearLayout leftContainer, rightContainer, bubbleContainer, replyContainer, footerContainer, quoteContainer;
	CardView cardView;
	SimpleDraweeView avatarView;
	TextView statusText;
	TextView extraText;
	CheckBox selectCheckBox;
	ImageView attachIcon;
	ProgressBar progressBar;
	
	final ChatMessageAdapter2 adapter;
	/**
	 * These extra row parts are looked up from their own chat_* ids after the shared group.
	 * avatarImage is a second SimpleDraweeView, separate from avatarView.
	 */
	SimpleDraweeView avatarImage;
	LinearLayout rootLayout;
	TextView senderName;
	View shareButton;
	ImageView statusIcon;
	LinearLayout textContainer;


	/**
	 * RecyclerView.ViewHolder rejects a null itemView, so the row must be inflated first. The
	 * class's own itemView field then mirrors the inherited one.
	 */
	public ChatViewHolder(ChatMessageAdapter2 adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		this.itemView = itemView;
		// Each lookup searches only this row. An absent id yields null, and a view of another type
		// makes the cast throw ClassCastException at construction.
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
		selectCheckBox = (CheckBox) itemView.findViewById(ViewIds2.chat_check_box);
		attachIcon = (ImageView) itemView.findViewById(ViewIds2.chat_attach_icon);
		replyContainer = (LinearLayout) itemView.findViewById(ViewIds2.chat_reply_container);
		footerContainer = (LinearLayout) itemView.findViewById(ViewIds2.chat_footer_container);
		quoteContainer = (LinearLayout) itemView.findViewById(ViewIds2.chat_quote_container);
		progressBar = (ProgressBar) itemView.findViewById(ViewIds2.chat_progress_bar);
		labelText = (TextView) itemView.findViewById(ViewIds2.chat_label);
		detailText = (TextView) itemView.findViewById(ViewIds2.chat_detail);
		// chat_extra is looked up only by this holder, not by ChatCompactViewHolder.
		extraText = (TextView) itemView.findViewById(ViewIds2.chat_extra);
		avatarImage = (SimpleDraweeView) itemView.findViewById(ViewIds2.chat_avatar_image);
		rootLayout = (LinearLayout) itemView.findViewById(ViewIds2.chat_root_layout);
		senderName = (TextView) itemView.findViewById(ViewIds2.chat_sender_name);
		shareButton = itemView.findViewById(ViewIds2.chat_share_button);
		statusIcon = (ImageView) itemView.findViewById(ViewIds2.chat_status_icon);
		textContainer = (LinearLayout) itemView.findViewById(ViewIds2.chat_text_container);
	}
}
