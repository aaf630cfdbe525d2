/*
 * Forwards a click to the adapter's onItemClick with the bound position and holder, but only while
 * the adapter's muted flag is false.
 */
package com.ms.engage.ui;

import android.view.View;

final class GuardedClickListener implements View.OnClickListener
{
    final AttachmentAdapter2 host;
    final int position;
    final PlayerViewHolder holder;
    GuardedClickListener(AttachmentAdapter2 host, int i, PlayerViewHolder h) {
        this.host = host;
        position = i;
        holder = h;
    }

    @Override
    public final void onClick(View v)
    {
        if (!host.muted)
            host.onItemClick(v, position, holder);
    }
}
