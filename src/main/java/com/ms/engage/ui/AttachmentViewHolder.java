/*
 * Keeps one attachment row's thumbnail and title views, looked up once when the holder is built,
 * so binding can set them without searching the row's view tree again.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.ViewIds2;
import com.facebook.drawee.view.SimpleDraweeView;

final class AttachmentViewHolder extends RecyclerView.ViewHolder {
    SimpleDraweeView thumbnail;
    TextView title;
    final AttachmentAdapter adapter;

    public AttachmentViewHolder(AttachmentAdapter owner, View v) {
        super(v);
        adapter = owner;
        thumbnail = (SimpleDraweeView) v.findViewById(ViewIds2.attachment_thumbnail);
        title = (TextView) v.findViewById(ViewIds2.attachment_title);
    }
}
