/*
 * Holder for ContactListAdapter's footer row; it finds the footer label and fills it with the
 * footer string once, when the holder is created rather than on each bind.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;

final class FooterViewHolder4 extends RecyclerView.ViewHolder {
    final ContactListAdapter owner;
    final TextView footerText;

    public FooterViewHolder4(ContactListAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;
        this.footerText = (TextView) itemView.findViewById(ViewIds2.footer_text);
        // The string is read through the owning adapter's context, which must already be set.
        this.footerText.setText(owner.context.getString(StringIds.footer_label));
    }
}
