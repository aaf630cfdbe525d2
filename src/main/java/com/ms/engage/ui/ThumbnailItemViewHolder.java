/*
 * Caches the child views of one thumbnail row, including image, caption, overlay, progress, retry,
 * read-indicator and delivery-status views, so the adapter can rebind it without further lookups.
 * Each view field is resolved once in the constructor from the given row. Absent ids give nulls,
 * and type mismatches throw ClassCastException during construction.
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

public final class ThumbnailItemViewHolder extends RecyclerView.ViewHolder {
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
    TextView timeView;
    TextView textView;
    View dividerView;
    ImageView imageView;
    ImageView imageView2;
    /**
     * Typed TextView despite its name, so thumbnail_image_3 must hold a TextView or subclass.
     */
    TextView imageView3;
    CheckBox checkBox;
    CardView cardView;
    /**
     * customImageView and mediaImage are both CustomImageView, read from thumbnail_custom_image
     * and thumbnail_media_image respectively.
     */
    CustomImageView customImageView;

    LinearLayout attachmentLayout;
    TextView captionView;
    LinearLayout contentLayout;
    LinearLayout headerLayout;
    CustomImageView mediaImage;
    /**
     * Typed ImageView, not a layout, so thumbnail_media_layout must resolve to an ImageView or
     * subclass.
     */
    ImageView mediaLayout;
    LinearLayout overlayLayout;
    /**
     * progressView, readIndicator and retryView are plain Views, so no cast constrains their
     * widget type.
     */
    View progressView;
    View readIndicator;
    View retryView;
    LinearLayout statusButtonLayout;
    ImageView statusIcon;
    TextView statusLabel;
    LinearLayout statusLayout;
    /**
     * statusTimeView and statusView come from thumbnail_status_time_view and
     * thumbnail_status_view, not from the profile_status ids that ContactItemViewHolder reads.
     */
    TextView statusTimeView;
    TextView statusView;

    public ThumbnailItemViewHolder(ChatMessageAdapter2 adapter, View view) {
        super(view);
        this.adapter = adapter;
        // rootView repeats itemView, and all lookups search from it.
        this.rootView = view;
        titleView = (TextView) rootView.findViewById(ViewIds2.thumbnail_title);
        subtitleView = (TextView) rootView.findViewById(ViewIds2.thumbnail_subtitle);
        detailView = (TextView) rootView.findViewById(ViewIds2.thumbnail_detail);
        timeView = (TextView) rootView.findViewById(ViewIds2.thumbnail_time);
        layoutA = (LinearLayout) rootView.findViewById(ViewIds2.thumbnail_layout_a);
        // layoutB uses the unprefixed content_layout id, which AvatarItemViewHolder also reads
        // into its layoutA. Every other lookup here uses a thumbnail_ id.
        layoutB = (LinearLayout) rootView.findViewById(ViewIds2.content_layout);
        layoutC = (LinearLayout) rootView.findViewById(ViewIds2.thumbnail_layout_c);
        imageView = (ImageView) rootView.findViewById(ViewIds2.thumbnail_image);
        dividerView = rootView.findViewById(ViewIds2.thumbnail_divider);
        customImageView = (CustomImageView) rootView.findViewById(ViewIds2.thumbnail_custom_image);
        layoutD = (LinearLayout) rootView.findViewById(ViewIds2.thumbnail_layout_d);
        imageView2 = (ImageView) rootView.findViewById(ViewIds2.thumbnail_image_2);
        layoutE = (LinearLayout) rootView.findViewById(ViewIds2.thumbnail_layout_e);
        layoutF = (LinearLayout) rootView.findViewById(ViewIds2.thumbnail_layout_f);
        checkBox = (CheckBox) rootView.findViewById(ViewIds2.thumbnail_checkbox);
        cardView = (CardView) rootView.findViewById(ViewIds2.thumbnail_card);
        imageView3 = (TextView) rootView.findViewById(ViewIds2.thumbnail_image_3);
        layoutG = (LinearLayout) rootView.findViewById(ViewIds2.thumbnail_layout_g);
        textView = (TextView) rootView.findViewById(ViewIds2.thumbnail_text);
        // From here the lookups fill the second block of fields, the ones declared after
        // customImageView.
        attachmentLayout = (LinearLayout) rootView.findViewById(ViewIds2.thumbnail_attachment_layout);
        captionView = (TextView) rootView.findViewById(ViewIds2.thumbnail_caption_view);
        contentLayout = (LinearLayout) rootView.findViewById(ViewIds2.thumbnail_content_layout);
        headerLayout = (LinearLayout) rootView.findViewById(ViewIds2.thumbnail_header_layout);
        mediaImage = (CustomImageView) rootView.findViewById(ViewIds2.thumbnail_media_image);
        mediaLayout = (ImageView) rootView.findViewById(ViewIds2.thumbnail_media_layout);
        overlayLayout = (LinearLayout) rootView.findViewById(ViewIds2.thumbnail_overlay_layout);
        progressView = rootView.findViewById(ViewIds2.thumbnail_progress_view);
        readIndicator = rootView.findViewById(ViewIds2.thumbnail_read_indicator);
        retryView = rootView.findViewById(ViewIds2.thumbnail_retry_view);
        // statusButtonLayout, statusIcon, statusLabel and statusLayout are separate ids, so each
        // status part is a view of its own.
        statusButtonLayout = (LinearLayout) rootView.findViewById(ViewIds2.thumbnail_status_button_layout);
        statusIcon = (ImageView) rootView.findViewById(ViewIds2.thumbnail_status_icon);
        statusLabel = (TextView) rootView.findViewById(ViewIds2.thumbnail_status_label);
        statusLayout = (LinearLayout) rootView.findViewById(ViewIds2.thumbnail_status_layout);
        statusTimeView = (TextView) rootView.findViewById(ViewIds2.thumbnail_status_time_view);
        statusView = (TextView) rootView.findViewById(ViewIds2.thumbnail_status_view);
    }

}
