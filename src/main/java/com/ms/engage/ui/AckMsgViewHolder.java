/*
 * Caches one acknowledgement row's title and check views and its checked flag, so a recycled row
 * is rebound without new lookups.
 */
package com.ms.engage.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class AckMsgViewHolder
{
	public TextView title;
	public ImageView check;
	public boolean checked;
	
	final com.ms.engage.ui.AckMsgAdapter owner;


	public AckMsgViewHolder(com.ms.engage.ui.AckMsgAdapter paramAckMsgAdapter)
	{
		owner = paramAckMsgAdapter;
	}
}
