/*
 * Row holder for ContactListAdapter's contact rows that looks up the avatar image and name text
 * once, when the row is inflated.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds2;

final class ContactItemViewHolder2 extends RecyclerView.ViewHolder {
    final ContactListAdapter owner;
    SimpleDraweeView avatar;
    TextView titleView;

    public ContactItemViewHolder2(ContactListAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;
        // Both lookups happen only here, so onBindViewHolder just sets content on these fields for
        // each recycled row.
        this.avatar = (SimpleDraweeView) itemView.findViewById(ViewIds2.avatar_image);
        this.titleView = (TextView) itemView.findViewById(ViewIds2.name_text);
    }
}
