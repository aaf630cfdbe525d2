/*
 * Row holder for the colleague list that finds the name and detail text views once, so binding a
 * recycled row skips findViewById.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.ViewIds2;

final class ColleagueViewHolder extends RecyclerView.ViewHolder {
    TextView nameView;
    TextView detailView;

    public ColleagueViewHolder(final View v) {
        super(v);
        nameView = (TextView) v.findViewById(ViewIds2.colleagueName);
        detailView = (TextView) v.findViewById(ViewIds2.colleagueDetail);
    }
}
