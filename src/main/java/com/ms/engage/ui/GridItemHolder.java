/*
 * Holds the views of a grid-style row, looked up once by ViewIds2 ids when the row is inflated, so
 * binding code can set the title, the two images, time, checkbox and badge directly. Unlike the
 * feed and list holders, it keeps no adapter reference.
 */
package com.ms.engage.ui;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds2;

public final class GridItemHolder extends RecyclerView.ViewHolder {
    View rootView;
    LinearLayout bodyRow;
    ImageView badgeView;
    TextView subtitleView;
    CheckBox checkBox;
    TextView timeView;
    SimpleDraweeView imageView2;
    SimpleDraweeView imageView1;
    LinearLayout footerRow;
    CardView cardView;
    TextView titleView;

    /**
     * An id missing from the inflated layout leaves its field null. A widget of a different class
     * than the cast throws ClassCastException during construction.
     */
    public GridItemHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        titleView = (TextView) itemView.findViewById(ViewIds2.gridTitle);
        bodyRow = (LinearLayout) itemView.findViewById(ViewIds2.gridBodyRow);
        imageView1 = (SimpleDraweeView) itemView.findViewById(ViewIds2.gridImage1);
        subtitleView = (TextView) itemView.findViewById(ViewIds2.gridSubtitle);
        imageView2 = (SimpleDraweeView) itemView.findViewById(ViewIds2.gridImage2);
        timeView = (TextView) itemView.findViewById(ViewIds2.gridTime);
        checkBox = (CheckBox) itemView.findViewById(ViewIds2.gridCheckBox);
        cardView = (CardView) itemView.findViewById(ViewIds2.gridCard);
        badgeView = (ImageView) itemView.findViewById(ViewIds2.gridBadge);
        footerRow = (LinearLayout) itemView.findViewById(ViewIds2.gridFooterRow);
    }
}
