/*
 * Caches the views of one AttachmentListAdapter item row, found once at creation so binding needs
 * no further lookups. The adapter puts the formatted date line in sizeText, the detail plus a
 * fixed suffix string in subtitleText, the entry name in titleText, and the joined type labels in
 * tagsText.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds2;

final class ItemViewHolder5 extends RecyclerView.ViewHolder
{
    final AttachmentListAdapter adapter;
    SimpleDraweeView image;
    TextView sizeText;
    TextView subtitleText;
    TextView titleText;
    TextView tagsText;

    public ItemViewHolder5(AttachmentListAdapter attachmentListAdapter, View paramView)
    {
        super(paramView);
        this.adapter = attachmentListAdapter;
        this.image = ((SimpleDraweeView)paramView.findViewById(ViewIds2.FX));
        this.sizeText = ((TextView)paramView.findViewById(ViewIds2.Wi));
        this.titleText = ((TextView)paramView.findViewById(ViewIds2.Bt));
        this.subtitleText = ((TextView)paramView.findViewById(ViewIds2.Tu));
        this.tagsText = ((TextView)paramView.findViewById(ViewIds2.Eu));
    }
}
