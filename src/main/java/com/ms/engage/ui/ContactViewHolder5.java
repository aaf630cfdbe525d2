/*
 * Caches the five text views of one row in ResultListAdapter so binding does not repeat
 * findViewById. The holder only looks up the views; setting text and visibility is left to the
 * adapter.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.ViewIds2;

final class ContactViewHolder5
        extends RecyclerView.ViewHolder {
    final ResultListAdapter owner;
    TextView nameText;
    TextView titleText;
    TextView valueText;
    TextView labelText;
    TextView detailText;

    /**
     * Each result_* id must exist in the row layout, or the matching field stays null.
     */
    public ContactViewHolder5(ResultListAdapter resultListAdapter,View view) {
        super(view);
        owner = resultListAdapter;
        nameText = view.findViewById(ViewIds2.result_name_text);
        titleText = view.findViewById(ViewIds2.result_title_text);
        valueText = view.findViewById(ViewIds2.result_value_text);
        labelText = view.findViewById(ViewIds2.result_label_text);
        detailText = view.findViewById(ViewIds2.result_detail_text);
    }
}
