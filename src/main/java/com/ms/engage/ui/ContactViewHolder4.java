/*
 * Plain holder for a contact row's views, filled once by ContactsAdapter.getView and stored as the
 * row's tag for reuse.
 */
package com.ms.engage.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public final class ContactViewHolder4 {

	public TextView titleView;

	public TextView subtitleView;

	public SimpleDraweeView avatar;

	public ImageView badge;
	public TextView extraView;

	public ContactViewHolder4() {
	}
}
