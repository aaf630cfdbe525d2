/*
 * Holds the campaign list's footer row, which the adapter creates for the extra row shown while
 * hasMore is set. The constructor sets the footer text once from the activity's footer message
 * string.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;

final class LoadingViewHolder extends RecyclerView.ViewHolder {
    final TextView textView;
    final IdeaCampaignAdapter adapter;

    public LoadingViewHolder(IdeaCampaignAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        textView = (TextView) view.findViewById(ViewIds2.footerText);
        textView.setText(adapter.campaign.getString(StringIds.footerMessage));
    }

}
