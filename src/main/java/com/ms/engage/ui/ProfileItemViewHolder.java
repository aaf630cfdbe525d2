/*
 * Caches the child views of one profile-style row for its adapter, resolved once in the
 * constructor. The first fifteen lookups share profile_* ids with ContactItemViewHolder. The rest
 * cover a badge, a message bubble, media, share and effect controls, a second checkbox and status
 * views. Missing ids leave nulls, and type mismatches throw ClassCastException at construction.
 */
package com.ms.engage.ui;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms.engage.ViewIds2;

/**
 * Package-private, so only code in com.ms.engage.ui can refer to this type, even though its
 * constructor is public.
 */
final class ProfileItemViewHolder extends RecyclerView.ViewHolder {
    final ChatMessageAdapter2 adapter;
    View rootView;
    LinearLayout layoutA;
    LinearLayout layoutB;
    LinearLayout layoutC;
    LinearLayout layoutD;
    LinearLayout layoutE;
    TextView titleView;
    TextView subtitleView;
    TextView timeView;
    TextView dateView;
    TextView countView;
    TextView badgeView;
    ImageView iconView;
    ImageView imageView;
    CheckBox checkBox;
    CardView cardView;
    TextView textView;

    /**
     * The fields below are filled from profile_bubble_layout onward, and ContactItemViewHolder
     * reads none of these ids.
     */
    LinearLayout bubbleLayout;
    /**
     * effectButton and shareButton are plain Views, so any widget type may sit under their ids.
     */
    View effectButton;
    ImageView mediaImage;
    LinearLayout mediaLayout;
    TextView messageText;
    LinearLayout rootLayout;
    /**
     * selectCheckBox comes from profile_select_check_box and is distinct from checkBox, which
     * reads profile_checkbox.
     */
    CheckBox selectCheckBox;
    View shareButton;
    ImageView statusIcon;
    TextView statusLabel;
    LinearLayout textContainer;
    TextView timeText;

    public ProfileItemViewHolder(ChatMessageAdapter2 adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.rootView = view;
        titleView = (TextView) rootView.findViewById(ViewIds2.profile_title);
        subtitleView = (TextView) rootView.findViewById(ViewIds2.profile_subtitle);
        timeView = (TextView) rootView.findViewById(ViewIds2.profile_time);
        dateView = (TextView) rootView.findViewById(ViewIds2.profile_date);
        layoutA = (LinearLayout) rootView.findViewById(ViewIds2.profile_layout_a);
        iconView = (ImageView) rootView.findViewById(ViewIds2.profile_icon);
        layoutB = (LinearLayout) rootView.findViewById(ViewIds2.profile_layout_b);
        layoutC = (LinearLayout) rootView.findViewById(ViewIds2.profile_layout_c);
        layoutD = (LinearLayout) rootView.findViewById(ViewIds2.profile_layout_d);
        imageView = (ImageView) rootView.findViewById(ViewIds2.profile_image);
        checkBox = (CheckBox) rootView.findViewById(ViewIds2.profile_checkbox);
        cardView = (CardView) rootView.findViewById(ViewIds2.profile_card);
        layoutE = (LinearLayout) rootView.findViewById(ViewIds2.profile_layout_e);
        textView = (TextView) rootView.findViewById(ViewIds2.profile_text);
        countView = (TextView) rootView.findViewById(ViewIds2.profile_count);
        // profile_badge is the one lookup among the first sixteen that ContactItemViewHolder does
        // not perform.
        badgeView = (TextView) rootView.findViewById(ViewIds2.profile_badge);
        bubbleLayout = (LinearLayout) rootView.findViewById(ViewIds2.profile_bubble_layout);
        effectButton = rootView.findViewById(ViewIds2.profile_effect_button);
        mediaImage = (ImageView) rootView.findViewById(ViewIds2.profile_media_image);
        mediaLayout = (LinearLayout) rootView.findViewById(ViewIds2.profile_media_layout);
        messageText = (TextView) rootView.findViewById(ViewIds2.profile_message_text);
        // rootLayout is a child found under profile_root_layout, not the row itself, which is
        // rootView.
        rootLayout = (LinearLayout) rootView.findViewById(ViewIds2.profile_root_layout);
        selectCheckBox = (CheckBox) rootView.findViewById(ViewIds2.profile_select_check_box);
        shareButton = rootView.findViewById(ViewIds2.profile_share_button);
        statusIcon = (ImageView) rootView.findViewById(ViewIds2.profile_status_icon);
        statusLabel = (TextView) rootView.findViewById(ViewIds2.profile_status_label);
        textContainer = (LinearLayout) rootView.findViewById(ViewIds2.profile_text_container);
        timeText = (TextView) rootView.findViewById(ViewIds2.profile_time_text);
    }

}
