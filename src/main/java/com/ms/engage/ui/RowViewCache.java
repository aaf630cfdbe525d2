package com.ms.engage.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Child views of one DiscussionAdapter row, looked up once and kept as the row's tag.
 */
final class RowViewCache {
    final DiscussionAdapter adapter;
    TextView titleView;
    TextView detailView;
    TextView priceView;
    LinearLayout actionLayout;
    LinearLayout headerLayout;
    LinearLayout contentLayout;
    TextView labelView;
    TextView valueView;
    TextView extraView;
    TextView nameView;
    LinearLayout footerLayout;
    TextView dateView;
    TextView countView;
    LinearLayout leftLayout;
    LinearLayout rightLayout;
    ImageView iconView;

    RowViewCache(DiscussionAdapter adapter, byte ignored) {
        this.adapter = adapter;
    }
}
