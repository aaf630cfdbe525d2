package com.ms.engage.ui;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds2;

/**
 * The type Contact view holder.
 *
 */
public final class ContactViewHolder extends RecyclerView.ViewHolder {
	/**
	 * The Item view.
	 */
	View itemView;
	/**
	 * The Container.
	 */
	LinearLayout container;
	/**
	 * The Name view.
	 */
	TextView nameView;
	/**
	 * The Title view.
	 */
	TextView titleView;
	/**
	 * The Detail view.
	 */
	TextView detailView;
	/**
	 * The Status icon.
	 */
	ImageView statusIcon;
	/**
	 * The Action row.
	 */
	LinearLayout actionRow;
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
	final ChatMessageAdapter2 adapter;

	LinearLayout attachmentLayout;
	View attachButton;
	TextView timeText;
	TextView senderNameView;
	View cancelButton;

	/**
	 * Instantiates a new Contact view holder.
	 *
	 * @param adapter the adapter
	 * @param itemView the item view
	 */
	public ContactViewHolder(ChatMessageAdapter2 adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		this.itemView = itemView;
		container = (LinearLayout) itemView.findViewById(ViewIds2.contact_container);
		nameView = (TextView) itemView.findViewById(ViewIds2.contact_name);
		titleView = (TextView) itemView.findViewById(ViewIds2.contact_title);
		avatarView = (SimpleDraweeView) itemView.findViewById(ViewIds2.contact_avatar);
		actionRow = (LinearLayout)itemView.findViewById(ViewIds2.contact_action_row);
		statusIcon = (ImageView) itemView.findViewById(ViewIds2.contact_status_icon);
		detailView = (TextView) itemView.findViewById(ViewIds2.contact_detail);
		checkBox = (CheckBox) itemView.findViewById(ViewIds2.contact_check_box);
		cardView = (CardView) itemView.findViewById(ViewIds2.contact_card);
		attachmentLayout = (LinearLayout) itemView.findViewById(ViewIds2.contact_attachment_layout);
		attachButton = itemView.findViewById(ViewIds2.contact_attach_button);
		timeText = (TextView) itemView.findViewById(ViewIds2.contact_time_text);
		senderNameView = (TextView) itemView.findViewById(ViewIds2.contact_sender_name_view);
		cancelButton = itemView.findViewById(ViewIds2.contact_cancel_button);
	}
}
