package com.ms.engage.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Child views of one row, kept in the row view's tag so they are found only once per inflate.
 */
final class ViewHolder {
	ImageView statusIcon;// to hold status icons(sent, delivered, seen) for outgoing messages
	SimpleDraweeView avatar;
	ImageView presenceIcon;
	public ImageView extraIcon;
	ImageView mobileIcon;
	ImageView flagIcon;
	TextView titleText,detailText,timeText;
}
