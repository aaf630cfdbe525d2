/*
 * Footer row shown below the notification list while more entries load; its only view is a text
 * set once, when the holder is created, to the loading string read through the adapter's context
 * reference.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;

final class FooterViewHolder2 extends RecyclerView.ViewHolder {
	final NotificationAdapter adapter;
	final TextView titleView;

	public FooterViewHolder2(NotificationAdapter adapter, View view) {
		super(view);
		this.adapter = adapter;
		titleView = (TextView) view.findViewById(ViewIds2.footer_text);
		titleView.setText(adapter.contextRef.get().getString(StringIds.loading));
	}
}
