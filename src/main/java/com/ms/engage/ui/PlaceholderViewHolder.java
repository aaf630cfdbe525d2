/*
 * Row holder for FeedListAdapter2 that shows a fixed placeholder message. The label text and the
 * hidden divider are set once in the constructor, so every bind of this holder shows the same
 * content.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;

final class PlaceholderViewHolder extends RecyclerView.ViewHolder
{

	final View divider;
	final TextView label;
	final FeedListAdapter2 adapter;

    public PlaceholderViewHolder(FeedListAdapter2 paramView, View paramView1) {

        super(paramView1);
        this.adapter = paramView;
        this.label = (TextView)paramView1.findViewById(ViewIds2.placeholder_text);
        this.divider = paramView1.findViewById(ViewIds2.placeholder_divider);

        // The message string is resolved through the adapter's contextRef when the holder is
        // built.
        this.label.setText(adapter.contextRef.get().getString(StringIds.placeholder_message));
        this.divider.setVisibility(View.GONE);
    }
}
