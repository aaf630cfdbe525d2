/*
 * Tap handler for one DiscussionAdapter row that keeps that row's position, view and parent.
 */
package com.ms.engage.ui;

import android.view.View;
import android.view.ViewGroup;

final class ItemViewClickListener
        implements View.OnClickListener
{
    final ViewGroup group;
    final int position;
    final View view;

    final DiscussionAdapter adapter;

    ItemViewClickListener(DiscussionAdapter adapter, int i, View view1, ViewGroup viewgroup)
    {
        this.adapter = adapter;
        position = i;
        view = view1;
        group = viewgroup;
    }

    @Override
    public final void onClick(View view1)
    {
        // The clicked view is ignored. The captured view is rebound through getView, and the
        // result goes to onItemClick with a null parent.
        adapter.itemClickListener.onItemClick(null, adapter.getView(position, view, group), position, adapter.getItemId(position));
    }
}
