package com.ms.engage.ui;

import android.widget.TextView;

/**
 * Child row views of ExpandableItemAdapter: up to four title and detail pairs, looked up once and
 * kept as the row's tag.
 */
final class ExpandableChildViewHolder {
    final ExpandableItemAdapter adapter;
    TextView titleOne;
    TextView titleTwo;
    TextView titleThree;
    TextView titleFour;
    TextView detailOne;
    TextView detailTwo;
    TextView detailThree;
    TextView detailFour;

    ExpandableChildViewHolder(ExpandableItemAdapter adapter) {
        this.adapter = adapter;
    }
}
