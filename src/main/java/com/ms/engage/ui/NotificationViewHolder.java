/*
 * Holds the views of one notification row, looked up once when the holder is created so that
 * binding does not search the layout again. NotificationAdapter sets every visibility and listener
 * on each bind, because one holder is reused for different entries. The container of the
 * confirmation buttons is not kept here and is still found by id at bind time.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds2;

final class NotificationViewHolder extends RecyclerView.ViewHolder {
    final NotificationAdapter adapter;
    TextView titleView = null;
    TextView timeView = null;
    SimpleDraweeView imageView = null;
    ImageView iconView = null;
    ImageView deleteView = null;
    TextView confirmationView = null;
    TextView acceptView = null;
    TextView declineView = null;
    /**
     * Shown for entries whose category is neither "B" nor "WA"; deleteView covers those two
     * categories.
     */
    View remoteDeleteView; //Remote Delete Button
    View unreadView;

    public NotificationViewHolder(NotificationAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        titleView = (TextView) view.findViewById(ViewIds2.notification_title);
        timeView = (TextView) view.findViewById(ViewIds2.notification_time);
        imageView = (SimpleDraweeView) view.findViewById(ViewIds2.notification_image);
        iconView = (ImageView) view.findViewById(ViewIds2.notification_icon);
        deleteView = (ImageView) view.findViewById(ViewIds2.delete_button);
        remoteDeleteView = view.findViewById(ViewIds2.remote_delete_button);
        unreadView = view.findViewById(ViewIds2.unread_indicator);
        confirmationView = (TextView) view.findViewById(ViewIds2.confirmation_text);
        acceptView = (TextView) view.findViewById(ViewIds2.accept_button);
        declineView = (TextView) view.findViewById(ViewIds2.decline_button);
    }
}
