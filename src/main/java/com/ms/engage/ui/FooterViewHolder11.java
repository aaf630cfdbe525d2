/*
 * View holder for IdeaListAdapter's loading footer: it finds the loadingText view and sets its
 * text once, because binding the footer never touches it.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.R;

final class FooterViewHolder11 extends RecyclerView.ViewHolder
{   
    TextView footerText;
    final IdeaListAdapter adapter;

    public FooterViewHolder11(IdeaListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        footerText = itemView.findViewById(R.id.loadingText);
        footerText.setText(R.string.laltol);
    }
}
