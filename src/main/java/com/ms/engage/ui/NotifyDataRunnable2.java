/*
 * Runnable that AttachmentListAdapter posts from its footer bind to refresh every row later, once
 * hasMore is cleared, so the footer slot disappears.
 */
package com.ms.engage.ui;

final class NotifyDataRunnable2 implements Runnable
{
    final AttachmentListAdapter adapter;

    NotifyDataRunnable2(AttachmentListAdapter attachmentListAdapter)
    {
        this.adapter = attachmentListAdapter;
    }

    @Override
    public final void run()
    {
        adapter.notifyDataSetChanged();
    }
}
