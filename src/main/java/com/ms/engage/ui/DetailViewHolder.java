/*
 * Holder for the header, detail, footer and action views of a ThreadExpandableAdapter row. The
 * constructor sets only the owning adapter, so every view field is null until something assigns
 * it.
 */
package com.ms.engage.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class DetailViewHolder
{
    LinearLayout actionRow;
    LinearLayout footerRow;
    LinearLayout headerRow;
    TextView countText;
    TextView dateText;
    TextView statusText;
    TextView detailText;
    TextView timeText;
    TextView nameText;
    TextView headerText;
    LinearLayout likeRow;
    LinearLayout shareRow;
    LinearLayout moreRow;

    final ThreadExpandableAdapter owner;

    TextView titleText = null;
    TextView subtitleText = null;
    ImageView iconView = null;

    DetailViewHolder(ThreadExpandableAdapter paramThreadExpandableAdapter, byte mode)
    {
        owner = paramThreadExpandableAdapter;
    }
}
