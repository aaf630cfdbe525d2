/*
 * Plain holder for the views of one contact row: checkbox, avatar, title, icon and subtitle. Its
 * public fields are assigned by callers, and it keeps the adapter it was made for.
 */
package com.ms.engage.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public final class ItemViewHolder2 {

    public CheckBox checkBox;

    public SimpleDraweeView avatarView;

    public TextView titleView;

    public ImageView iconView;

    public TextView subtitleView;

    final ContactListAdapter2 adapter;

    public ItemViewHolder2(ContactListAdapter2 adapter) {

        this.adapter = adapter;
    }

}
