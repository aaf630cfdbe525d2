/*
 * Hands a tap to DiscussionAdapter.itemClickListener. It passes a null parent, the tapped view,
 * the stored position and the adapter's item id for that position.
 */
package com.ms.engage.ui;

import android.view.View;

final class ListItemTapListener
        implements View.OnClickListener
{
    final int position;
    final DiscussionAdapter adapter;

    ListItemTapListener(DiscussionAdapter discussionadapter, int i)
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
