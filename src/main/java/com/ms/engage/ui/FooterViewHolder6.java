/*
 * Footer row for SelectableFeedAdapter, created for view type 2. It sets its loading text once, in
 * the constructor, and reads the adapter's context to do so, so the adapter needs a context before
 * any footer is created.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;

final class FooterViewHolder6 extends RecyclerView.ViewHolder
{
    final TextView footerText;
    final SelectableFeedAdapter adapter;
    public FooterViewHolder6(SelectableFeedAdapter selectablefeedadapter, View view)
    {
        super(view);
        adapter = selectablefeedadapter;
        footerText = (TextView)view.findViewById(ViewIds2.footerText);
        footerText.setText(selectablefeedadapter.context.getString(StringIds.loadingMore));
    }
}
