/*
 * Holds the value text and divider of a footer row in ColleagueInfoRecyclerAdapter. Both are
 * looked up once in the constructor and left for the adapter to fill.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.TextView;

import unnamed.FooterViewHolderBase;

final class ColleagueFooterViewHolder extends FooterViewHolderBase {
    final ColleagueInfoRecyclerAdapter owner;
    TextView valueText;
    View dividerView;

    public ColleagueFooterViewHolder(ColleagueInfoRecyclerAdapter adapter, View view) {
        super(view);
        owner = adapter;
        valueText = view.findViewById(com.ms.engage.ViewIds2.value_text);
        dividerView = view.findViewById(com.ms.engage.ViewIds2.divider_view);
    }
}
