/*
 * Caches the views of one colleague row, so the adapter's bind step can set the name, status,
 * subtitle, presence, badge, photo, avatar and divider without looking them up again.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

final class ColleagueItemViewHolder extends RecyclerView.ViewHolder {

    final TextView name;
    final TextView subtitle;
    final TextView status;
    final ImageView presence;
    final ImageView badge;
    View divider;
    final SimpleDraweeView photo;
    final SimpleDraweeView avatar;

    ColleagueItemViewHolder(View view) {
        super(view);
        name = (TextView) view.findViewById(com.ms.engage.ViewIds2.name);
        presence = (ImageView) view.findViewById(com.ms.engage.ViewIds2.presence);
        // findViewById returns null when the inflated layout has no such view; the adapter checks
        // badge for null before hiding it.
        badge = (ImageView) view.findViewById(com.ms.engage.ViewIds2.badge);
        avatar = (SimpleDraweeView) view.findViewById(com.ms.engage.ViewIds2.avatar);
        photo = (SimpleDraweeView) view.findViewById(com.ms.engage.ViewIds2.photo);
        subtitle = (TextView) view.findViewById(com.ms.engage.ViewIds2.subtitle);
        status = (TextView) view.findViewById(com.ms.engage.ViewIds2.status);
        // The adapter uses this view as the row's click target and tags it with the row position.
        divider = view.findViewById(com.ms.engage.ViewIds2.divider);
    }
}
