/*
 * Holds the views of one list-view contact row plus its sort key. ContactListAdapter3 fills the
 * fields after inflating the row and stores the holder as the view's tag for reuse.
 */
package com.ms.engage.ui;

import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Holds GUI elements in a single list item
 */
public final class ListItemHolder2
{
    public SimpleDraweeView avatar;
	public TextView header;
	
	public TextView name;	
	public String sortKey;
	public RadioButton radio;
	final ContactListAdapter3 adapter;

	public ListItemHolder2(ContactListAdapter3 adapter2) {
		adapter = adapter2;
	}

}
