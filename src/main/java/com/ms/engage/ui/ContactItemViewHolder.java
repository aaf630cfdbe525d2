/*
 * Caches the child views of one contact row for reuse by its adapter. The constructor resolves
 * each view field once with findViewById on the given row. The first fifteen lookups use the same
 * profile_* ids as ProfileItemViewHolder, and the last six reach status, body, caption and
 * acknowledgement views that ProfileItemViewHolder does not read. A missing id leaves its field
 * null, and a view of a different type makes the cast throw ClassCastException.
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

public final class ContactItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * The owning adapter is final, so the holder keeps the same adapter reference for its whole
     * life, including when it is rebound to other items.
     */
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
    ImageView iconView;
    ImageView imageView;
    CheckBox checkBox;
    CardView cardView;
    TextView textView;
    TextView statusView;
    TextView statusTimeView;
    ImageView statusButton;
    TextView bodyView;
    TextView captionView;
    TextView ackMembersView;

    public ContactItemViewHolder(ChatMessageAdapter2 adapter, View view) {
        super(view);
        this.adapter = adapter;
        // rootView repeats the view that super(view) stores as itemView, and every lookup below
        // searches from it.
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
        statusView = (TextView) rootView.findViewById(ViewIds2.profile_status);
        statusTimeView = (TextView) rootView.findViewById(ViewIds2.profile_status_time);
        // statusButton is held as an ImageView, so the layout must place an ImageView or subclass
        // under profile_status_button or construction fails.
        statusButton = (ImageView) rootView.findViewById(ViewIds2.profile_status_button);
        bodyView = (TextView) rootView.findViewById(ViewIds2.profile_body);
        captionView = (TextView) rootView.findViewById(ViewIds2.profile_caption);
        ackMembersView = (TextView) rootView.findViewById(ViewIds2.profile_ack_members);
    }

}
