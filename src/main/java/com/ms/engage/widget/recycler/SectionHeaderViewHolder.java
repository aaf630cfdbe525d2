package com.ms.engage.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ms.engage.ViewIds2;

/**
 * A section header showing its letter in a text view: the layout's section_title view, or one
 * added to the layout when it has none.
 */
final class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

    final TextView textView;

    SectionHeaderViewHolder(View itemView) {
        super(itemView);
        TextView text = itemView instanceof TextView ? (TextView) itemView
                : (TextView) itemView.findViewById(ViewIds2.section_title);
        if (text == null) {
            text = new TextView(itemView.getContext());
            int padding = (int) (8 * itemView.getResources().getDisplayMetrics().density);
            text.setPadding(padding * 2, padding / 2, padding, padding / 2);
            ((ViewGroup) itemView).addView(text);
        }
        text.setVisibility(View.VISIBLE); // the shared header layout keeps its section_title gone
        textView = text;
    }
}
