/*
 * RecyclerView holder for a ResultListAdapter row that looks up its title and subtitle text views
 * once, when the holder is created.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

final class TextViewHolder extends RecyclerView.ViewHolder {

    final ResultListAdapter owner;
    TextView titleView;
    TextView subtitleView;

    public TextViewHolder(ResultListAdapter owner, View view) {
        super(view);
        this.owner = owner;
        // Both ids come from ViewIds2; if the layout lacks one, findViewById leaves that field
        // null.
        titleView = (TextView) view.findViewById(com.ms.engage.ViewIds2.result_title);
        subtitleView = (TextView) view.findViewById(com.ms.engage.ViewIds2.result_subtitle);
    }

}
