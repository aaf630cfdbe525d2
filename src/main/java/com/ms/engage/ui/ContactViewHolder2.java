/*
 * Holder for a generic option row that caches every sub-view a binder may need: text labels, a
 * checkbox and a radio button, and several layouts. All lookups happen once in the constructor, so
 * binding code reads the fields directly instead of searching the row each time. A layout that
 * lacks one of these ids leaves the matching field null, so callers using a layout without, for
 * example, the radio button must check that field before touching it.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.engage.ViewIds2;

final class ContactViewHolder2 extends RecyclerView.ViewHolder {
    View itemView;
    TextView nameView;
    CheckBox checkBox;
    RadioButton radioButton;
    RelativeLayout contentLayout;
    LinearLayout avatarLayout;
    TextView titleView;
    TextView subtitleView;
    LinearLayout leftLayout;
    LinearLayout rightLayout;
    TextView valueView;
    TextView detailView;

    public ContactViewHolder2(View itemView) {
        super(itemView);
        // Keeps its own reference to the row view alongside the one the base ViewHolder stores.
        this.itemView = itemView;
        this.nameView = (TextView) itemView.findViewById(ViewIds2.option_text);
        this.checkBox = (CheckBox) itemView.findViewById(ViewIds2.option_checkbox);
        this.radioButton = (RadioButton) itemView.findViewById(ViewIds2.option_radio);
        this.contentLayout = (RelativeLayout) itemView.findViewById(ViewIds2.option_layout);
        this.avatarLayout = (LinearLayout) itemView.findViewById(ViewIds2.main_layout);
        this.titleView = (TextView) itemView.findViewById(ViewIds2.title_text);
        this.subtitleView = (TextView) itemView.findViewById(ViewIds2.subtitle_text);
        this.leftLayout = (LinearLayout) itemView.findViewById(ViewIds2.left_layout);
        this.rightLayout = (LinearLayout) itemView.findViewById(ViewIds2.right_layout);
        this.valueView = (TextView) itemView.findViewById(ViewIds2.value_text);
        this.detailView = (TextView) itemView.findViewById(ViewIds2.detail_text);
    }
}
