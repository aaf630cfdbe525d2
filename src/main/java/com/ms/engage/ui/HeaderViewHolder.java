/*
 * Holds the load-more footer row that PostFeedAdapter creates for its extra last position. The
 * label is set once here, because the adapter's bind step never touches this row's text.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;

final class HeaderViewHolder extends RecyclerView.ViewHolder
{
    final PostFeedAdapter adapter;
    final TextView headerText;
    
    public HeaderViewHolder(final PostFeedAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        this.headerText = (TextView)view.findViewById(ViewIds.load_more_text);
        this.headerText.setText(adapter.postView.getString(StringIds.load_more_label));
    }
}
