/*
 * Caches the views of one feed_item2 row, looked up once when the holder is created, so binding
 * does not search the layout again. FeedAdapter2 fills these fields, and ItemClickListener5
 * changes highlightContainer and progressBar when the row is tapped. Each cast assumes the view
 * with that id has the matching type in the layout.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.R;

public final class FeedViewHolder2 extends RecyclerView.ViewHolder {
    SimpleDraweeView avatar;
    TextView contentText;
    TextView titleText;
    TextView dateText;
    TextView actionText;
    LinearLayout itemContainer;
    LinearLayout highlightContainer;
    ProgressBar progressBar;

    /**
     * Kept so FeedAdapter2 can set a tag and a click listener on the whole row.
     */
    View rootView;

    public FeedViewHolder2(View rootView) {
        super(rootView);
        this.rootView = rootView;
        avatar = (SimpleDraweeView) rootView.findViewById(R.id.avatar);
        contentText = (TextView) rootView.findViewById(R.id.content_text);
        dateText = (TextView) rootView.findViewById(R.id.date_text);
        titleText = (TextView) rootView.findViewById(R.id.title_text);
        itemContainer = (LinearLayout) rootView.findViewById(R.id.item_container);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        actionText = (TextView) rootView.findViewById(R.id.action_text);
        highlightContainer = (LinearLayout) rootView.findViewById(R.id.highlight_container);
    }
}
