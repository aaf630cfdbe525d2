/*
 * Caches the child views of one avatar row so the adapter that owns it can rebind the row without
 * searching the view tree again. The constructor runs each findViewById once on the row passed in.
 * An id absent from that layout leaves its field null, and a view of another type makes the cast
 * throw ClassCastException while the holder is built.
 */
package com.ms.engage.ui;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds2;

public final class AvatarItemViewHolder extends RecyclerView.ViewHolder {
    final ChatMessageAdapter2 adapter;
    View rootView;
    LinearLayout layoutA;
    LinearLayout layoutB;
    TextView titleView;
    TextView textView;
    ImageView imageView;
    ImageView imageView2;
    SimpleDraweeView avatarView;
    CheckBox checkBox;
    CardView cardView;

    public AvatarItemViewHolder(ChatMessageAdapter2 adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.rootView = view;
        titleView = (TextView) rootView.findViewById(ViewIds2.avatar_title);
        // content_layout is a shared id: ThumbnailItemViewHolder reads the same id into its
        // layoutB.
        layoutA = (LinearLayout) rootView.findViewById(ViewIds2.content_layout);
        layoutB = (LinearLayout) rootView.findViewById(ViewIds2.avatar_layout_b);
        imageView = (ImageView) rootView.findViewById(ViewIds2.avatar_image);
        avatarView = (SimpleDraweeView) rootView.findViewById(ViewIds2.avatar_view);
        textView = (TextView) rootView.findViewById(ViewIds2.avatar_text);
        checkBox = (CheckBox) rootView.findViewById(ViewIds2.avatar_checkbox);
        cardView = (CardView) rootView.findViewById(ViewIds2.avatar_card);
        imageView2 = (ImageView) rootView.findViewById(ViewIds2.avatar_image_2);
    }

}
