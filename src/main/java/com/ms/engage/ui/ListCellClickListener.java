/*
 * Forwards a tap on one DiscussionAdapter row to its itemClickListener. It passes a null parent,
 * the tapped view, the position fixed at creation and that position's item id.
 */
package com.ms.engage.ui;

import android.view.View;

final class ListCellClickListener
        implements View.OnClickListener
{
    final int position;
    final DiscussionAdapter adapter;

    ListCellClickListener(DiscussionAdapter discussionadapter, int i)
    {
        adapter = discussionadapter;
        position = i;
    }

    @Override
    public final void onClick(View view)
    {
        adapter.itemClickListener.onItemClick(null, view, position, adapter.getItemId(position));
    }
}
