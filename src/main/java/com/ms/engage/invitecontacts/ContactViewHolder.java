/*
 * Holds the views of one inflated invite-contact row, so that InviteContactsAdapter can keep the
 * holder in the row's tag and rebind a recycled row without finding its views again.
 */
package com.ms.engage.invitecontacts;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public final class ContactViewHolder {
    final InviteContactsAdapter adapter;
    public CheckBox checkBox;
    public SimpleDraweeView avatar;
    public TextView nameText;
    public TextView detailText;
    public TextView subtitleText;
    public ImageView iconView;
    public ImageView presenceIcon;

    public ContactViewHolder(InviteContactsAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
