/*
 * Holds the footer row of AttachmentListAdapter. It finds the footer's text view and sets its text
 * once, at creation, to two strings from the adapter's context joined by a space, so rebinding
 * never changes it.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;

final class FooterViewHolder7 extends RecyclerView.ViewHolder
{
    final AttachmentListAdapter adapter;
    final TextView titleText;

    public FooterViewHolder7(AttachmentListAdapter attachmentListAdapter, View paramView)
    {
        super(paramView);
        this.adapter = attachmentListAdapter;
        this.titleText = ((TextView)paramView.findViewById(ViewIds2.CQ));
        this.titleText.setText(attachmentListAdapter.context.getString(StringIds.aUC)+ " " + attachmentListAdapter.context.getString(StringIds.U));
    }
}
