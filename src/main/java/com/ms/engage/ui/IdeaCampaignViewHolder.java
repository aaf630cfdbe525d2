/*
 * Holds a campaign row's title and radio button. The constructor hides the secondary view and the
 * divider and shows the radio button, so every row looks like a single-choice option. The adapter
 * reference is kept alongside the views.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ms.engage.ViewIds2;

final class IdeaCampaignViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;

    View divider;
    RadioButton radioButton;
    final IdeaCampaignAdapter adapter;

    IdeaCampaignViewHolder(IdeaCampaignAdapter adapter, View view){
        super(view);
        this.adapter = adapter;
        titleView = (TextView) view.findViewById(ViewIds2.titleText);
        divider = view.findViewById(ViewIds2.divider);
        radioButton = (RadioButton) view.findViewById(ViewIds2.radioButton);
        view.findViewById(ViewIds2.secondaryView).setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        radioButton.setVisibility(View.VISIBLE);
    }
}
