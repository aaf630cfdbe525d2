/*
 * Caches the child views of one media row, covering text, thumbnail, play, waveform, download and
 * delivery-status parts, for reuse by the owning adapter. Every view field is resolved once in the
 * constructor by findViewById on the given row, in two groups: the general media_* views first,
 * then the bubble, link, seek and status views. Ids the inflated layout lacks leave nulls, so
 * binding code for a layout without some parts has to null-check those fields. A type mismatch
 * throws ClassCastException during construction.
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
import com.ms.engage.widget.CustomImageView;
import com.ms.engage.widget.WaveFormView;

public final class MediaItemViewHolder extends RecyclerView.ViewHolder {
    final ChatMessageAdapter2 adapter;
    View rootView;
    LinearLayout layoutA;
    LinearLayout layoutB;
    LinearLayout layoutC;
    LinearLayout layoutD;
    LinearLayout layoutE;
    LinearLayout layoutF;
    LinearLayout layoutG;
    TextView titleView;
    TextView subtitleView;
    TextView detailView;
    TextView durationView;
    TextView captionView;
    View dividerView;
    ImageView iconView;
    ImageView thumbView;
    ImageView playIconView;
    ImageView statusIconView;
    CheckBox checkBox;
    /**
     * WaveFormView and CustomImageView are project widgets, and their casts need exactly those
     * classes or subclasses under media_waveform and media_image.
     */
    WaveFormView waveFormView;
    CardView cardView;
    CustomImageView mediaImageView;

    /**
     * This second group of fields is filled by the lookups that follow media_caption in the
     * constructor.
     */
    LinearLayout bubbleLayout;
    LinearLayout container;
    LinearLayout contentLayout;
    /**
     * downloadProgress and sentIndicator are plain Views, so any widget type may sit under their
     * ids.
     */
    View downloadProgress;
    LinearLayout headerLayout;
    /**
     * linkLayout and statusLayout are typed TextView, not a layout class, so their ids must point
     * at TextViews.
     */
    TextView linkLayout;
    TextView linkText;
    TextView messageText;
    LinearLayout playLayout;
    LinearLayout seekLayout;
    View sentIndicator;
    TextView statusLayout;
    TextView timeText;

    public MediaItemViewHolder(ChatMessageAdapter2 adapter, View view) {
        // super(view) registers the row as itemView with RecyclerView, and rootView keeps the same
        // reference for the lookups.
        super(view);
        this.adapter = adapter;
        this.rootView = view;
        titleView = (TextView) rootView.findViewById(ViewIds2.media_title);
        subtitleView = (TextView) rootView.findViewById(ViewIds2.media_subtitle);
        detailView = (TextView) rootView.findViewById(ViewIds2.media_detail);
        durationView = (TextView) rootView.findViewById(ViewIds2.media_duration);
        layoutA = (LinearLayout) rootView.findViewById(ViewIds2.media_layout_a);
        layoutB = (LinearLayout) rootView.findViewById(ViewIds2.media_layout_b);
        layoutC = (LinearLayout) rootView.findViewById(ViewIds2.media_layout_c);
        iconView = (ImageView) rootView.findViewById(ViewIds2.media_icon);
        dividerView = rootView.findViewById(ViewIds2.media_divider);
        layoutD = (LinearLayout) rootView.findViewById(ViewIds2.media_layout_d);
        thumbView = (ImageView) rootView.findViewById(ViewIds2.media_thumb);
        layoutE = (LinearLayout) rootView.findViewById(ViewIds2.media_layout_e);
        mediaImageView = (CustomImageView) rootView.findViewById(ViewIds2.media_image);
        // extra_layout has no media_ prefix, and GridItemViewHolder also reads it into its own
        // layoutF.
        layoutF = (LinearLayout) rootView.findViewById(ViewIds2.extra_layout);
        playIconView = (ImageView) rootView.findViewById(ViewIds2.media_play_icon);
        waveFormView = (WaveFormView) rootView.findViewById(ViewIds2.media_waveform);
        checkBox = (CheckBox) rootView.findViewById(ViewIds2.media_checkbox);
        cardView = (CardView) rootView.findViewById(ViewIds2.media_card);
        statusIconView = (ImageView) rootView.findViewById(ViewIds2.media_status_icon);
        layoutG = (LinearLayout) rootView.findViewById(ViewIds2.media_layout_g);
        captionView = (TextView) rootView.findViewById(ViewIds2.media_caption);
        bubbleLayout = (LinearLayout) rootView.findViewById(ViewIds2.media_bubble_layout);
        container = (LinearLayout) rootView.findViewById(ViewIds2.media_container);
        contentLayout = (LinearLayout) rootView.findViewById(ViewIds2.media_content_layout);
        downloadProgress = rootView.findViewById(ViewIds2.media_download_progress);
        headerLayout = (LinearLayout) rootView.findViewById(ViewIds2.media_header_layout);
        linkLayout = (TextView) rootView.findViewById(ViewIds2.media_link_layout);
        linkText = (TextView) rootView.findViewById(ViewIds2.media_link_text);
        messageText = (TextView) rootView.findViewById(ViewIds2.media_message_text);
        playLayout = (LinearLayout) rootView.findViewById(ViewIds2.media_play_layout);
        seekLayout = (LinearLayout) rootView.findViewById(ViewIds2.media_seek_layout);
        sentIndicator = rootView.findViewById(ViewIds2.media_sent_indicator);
        statusLayout = (TextView) rootView.findViewById(ViewIds2.media_status_layout);
        // timeText and durationView come from different ids, media_time_text and media_duration,
        // so they are separate views.
        timeText = (TextView) rootView.findViewById(ViewIds2.media_time_text);
    }

}
