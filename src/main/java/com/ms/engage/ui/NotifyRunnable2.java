/*
 * Posted with a 200 ms delay when the footer is dropped, so the adapter can refresh its row count.
 */
package com.ms.engage.ui;

final class NotifyRunnable2 implements Runnable
{

    final SelectableFeedAdapter adapter;

    NotifyRunnable2(SelectableFeedAdapter adapter1)
    {
        adapter = adapter1;
    }

    @Override
    public final void run()
    {
        adapter.notifyDataSetChanged();
    }
}
