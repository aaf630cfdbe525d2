/*
 * Caches the child views of one grid cell so its adapter can rebind the cell without new lookups.
 * Each view field is filled once in the constructor from the given view. Absent ids leave nulls,
 * and mismatched types throw ClassCastException at construction.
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

public final class GridItemViewHolder extends RecyclerView.ViewHolder {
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
    TextView textView;
    TextView textView2;
    TextView textView3;
    /**
     * Declared as a plain View, so grid_divider may be any view type and no cast can fail for it.
     */
    View dividerView;
    ImageView imageView;
    ImageView thumbView;
    /**
     * Typed TextView despite its name, so the cast on grid_image_2 succeeds only if a TextView or
     * subclass sits under that id.
     */
    TextView imageView2;
    CheckBox checkBox;
    CardView cardView;
    CustomImageView customImageView;

    public GridItemViewHolder(ChatMessageAdapter2 adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.rootView = view;
        titleView = (TextView) rootView.findViewById(ViewIds2.grid_title);
        subtitleView = (TextView) rootView.findViewById(ViewIds2.grid_subtitle);
        detailView = (TextView) rootView.findViewById(ViewIds2.grid_detail);
        durationView = (TextView) rootView.findViewById(ViewIds2.grid_duration);
        layoutA = (LinearLayout) rootView.findViewById(ViewIds2.grid_layout_a);
        layoutB = (LinearLayout) rootView.findViewById(ViewIds2.grid_layout_b);
        layoutC = (LinearLayout) rootView.findViewById(ViewIds2.grid_layout_c);
        imageView = (ImageView) rootView.findViewById(ViewIds2.grid_image);
        dividerView = rootView.findViewById(ViewIds2.grid_divider);
        layoutD = (LinearLayout) rootView.findViewById(ViewIds2.grid_layout_d);
        thumbView = (ImageView) rootView.findViewById(ViewIds2.grid_thumb);
        layoutE = (LinearLayout) rootView.findViewById(ViewIds2.grid_layout_e);
        // Cast to the project's CustomImageView, so a plain ImageView under grid_custom_image
        // would fail the cast.
        customImageView = (CustomImageView) rootView.findViewById(ViewIds2.grid_custom_image);
        textView = (TextView) rootView.findViewById(ViewIds2.grid_text);
        textView2 = (TextView) rootView.findViewById(ViewIds2.grid_text_2);
        // extra_layout is the one lookup without a grid_ prefix, and MediaItemViewHolder reads the
        // same id into its own layoutF.
        layoutF = (LinearLayout) rootView.findViewById(ViewIds2.extra_layout);
        checkBox = (CheckBox) rootView.findViewById(ViewIds2.grid_checkbox);
        cardView = (CardView) rootView.findViewById(ViewIds2.grid_card);
        imageView2 = (TextView) rootView.findViewById(ViewIds2.grid_image_2);
        layoutG = (LinearLayout) rootView.findViewById(ViewIds2.grid_layout_g);
        // Each findViewById is independent of the others, so the order of these lookups does not
        // change any result.
        textView3 = (TextView) rootView.findViewById(ViewIds2.grid_text_3);
    }

}
