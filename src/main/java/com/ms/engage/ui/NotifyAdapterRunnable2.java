/*
 * Posted from the recycler scroll callback; when run, it calls notifyDataSetChanged on that
 * listener's adapter.
 */
package com.ms.engage.ui;

final class NotifyAdapterRunnable2 implements Runnable
{
    final RecyclerScrollListener listener;
    NotifyAdapterRunnable2(RecyclerScrollListener r) {
        listener = r;
    }

    @Override
    public final void run()
    {
        listener.host.notifyDataSetChanged();
    }
}
