package com.ms.engage.ui;

import android.support.v7.widget.CardView;
import android.widget.ImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds2;
import com.ms.engage.widget.DottedProgressBar;

/**
 * The type Message view holder.
 *
 */
public final class MessageViewHolder extends RecyclerView.ViewHolder {
	/**
	 * The Item view.
	 */
	View itemView;
	/**
	 * The Container.
	 */
	LinearLayout container;
	/**
	 * The Title view.
	 */
	TextView titleView;
	/**
	 * The Subtitle view.
	 */
	TextView subtitleView;
	/**
	 * The Time view.
	 */
	TextView timeView;
	/**
	 * The Progress view.
	 */
	DottedProgressBar progressView;
	/**
	 * The Card view.
	 */
	CardView cardView;
	/**
	 * The Avatar view.
	 */
	SimpleDraweeView avatarView;
	/**
	 * The Check box.
	 */
	CheckBox checkBox;
	/**
	 * The Left container.
	 */
	LinearLayout leftContainer;
	/**
	 * The Right container.
	 */
	LinearLayout rightContainer;
	final ChatMessageAdapter2 adapter;

	ImageView ackIcon;
	TextView ackLabel;
	TextView senderView;

	/**
	 * Instantiates a new Message view holder.
	 *
	 * @param adapter the adapter
	 * @param itemView the item view
	 */
	public MessageViewHolder(ChatMessageAdapter2 adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		this.itemView = itemView;
		titleView = (TextView) itemView.findViewById(ViewIds2.message_title);
		subtitleView = (TextView) itemView.findViewById(ViewIds2.message_subtitle);
		leftContainer = (LinearLayout) itemView.findViewById(ViewIds2.message_left_container);
		rightContainer = (LinearLayout) itemView.findViewById(ViewIds2.chat_bubble_container);
		avatarView = (SimpleDraweeView) itemView.findViewById(ViewIds2.message_avatar);
		cardView = (CardView) itemView.findViewById(ViewIds2.message_card);
		timeView = (TextView) itemView.findViewById(ViewIds2.message_time);
		progressView = (DottedProgressBar) itemView.findViewById(ViewIds2.message_progress);
		checkBox = (CheckBox) itemView.findViewById(ViewIds2.message_check_box);
		container = (LinearLayout) itemView.findViewById(ViewIds2.message_container);
		ackIcon = (ImageView) itemView.findViewById(ViewIds2.message_ack_icon);
		ackLabel = (TextView) itemView.findViewById(ViewIds2.message_ack_label);
		senderView = (TextView) itemView.findViewById(ViewIds2.message_sender_view);
	}
}
