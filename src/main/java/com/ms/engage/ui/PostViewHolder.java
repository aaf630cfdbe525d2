/*
 * Caches the views of one post row for PostFeedAdapter and wires the icon to the activity's click
 * handler. Creating a holder also stores dp-based paddings on the adapter for onBindViewHolder to
 * read; they are always set before a post row is bound, because RecyclerView creates each holder
 * before binding it.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.engage.DrawableIds;
import com.ms.engage.ViewIds;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.widget.TextAwesome;

final class PostViewHolder extends RecyclerView.ViewHolder
{
    final PostFeedAdapter adapter;
    final TextView titleView;
    final TextView subtitleView;
    final RelativeLayout container;
    final TextView countView;
    final TextView secondaryView;
    ImageView iconView;
    TextAwesome actionIcon;
    CheckBox checkBox;
    
    public PostViewHolder(final PostFeedAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        this.titleView = (TextView)view.findViewById(ViewIds.post_title);
        this.subtitleView = (TextView)view.findViewById(ViewIds.post_subtitle);
        this.container = (RelativeLayout)view.findViewById(ViewIds.post_container);
        this.iconView = (ImageView)view.findViewById(ViewIds.post_icon);
        this.countView = (TextView)view.findViewById(ViewIds.reply_count);
        this.secondaryView = (TextView)view.findViewById(ViewIds.reply_secondary);
        this.checkBox = (CheckBox)view.findViewById(ViewIds.select_checkbox);
        this.actionIcon = (TextAwesome)view.findViewById(ViewIds.action_icon);
        // The activity held by activityRef must implement View.OnClickListener, or this cast
        // fails. Bind sets this listener again for post rows and clears it for folder rows.
        this.iconView.setOnClickListener((View.OnClickListener)adapter.postView.activityRef.get());
        this.container.setBackgroundResource(DrawableIds.list_item_background);
        // Converted from 10, 8 and 2 dp for the current display; each new holder recomputes the
        // same values.
        adapter.paddingTop = UiUtils.dpToPixels((Context)adapter.postView.activityRef.get(), 10.0f);
        adapter.paddingSide = UiUtils.dpToPixels((Context)adapter.postView.activityRef.get(), 8.0f);
        adapter.paddingBottom = UiUtils.dpToPixels((Context)adapter.postView.activityRef.get(), 2.0f);
    }
}
