package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.ViewIds2;

/**
 * The type Footer view holder.
 *
 */
public final class FooterViewHolder extends RecyclerView.ViewHolder {
	/**
	 * The Item view.
	 */
	View itemView;
	/**
	 * The Footer text.
	 */
	TextView footerText;
	final ChatMessageAdapter2 adapter;

	LinearLayout footerLayout;

	/**
	 * Instantiates a new Footer view holder.
	 *
	 * @param adapter the adapter
	 * @param itemView the item view
	 */
	public FooterViewHolder(ChatMessageAdapter2 adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		this.itemView = itemView;
		footerText = (TextView) itemView.findViewById(ViewIds2.footer_text);
		footerLayout = (LinearLayout) itemView.findViewById(ViewIds2.footer_footer_layout);
	}
}
