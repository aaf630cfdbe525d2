package com.ms.engage.ui;

final class NotifyAdapterRunnable implements Runnable
{
    final RecyclerScrollListener listener;
    NotifyAdapterRunnable(RecyclerScrollListener r) {
        listener = r;
    }

    @Override
    public final void run()
    {
        // Runs on a later message-loop pass, after the scroll callback has returned.
        listener.host.notifyDataSetChanged();
    }
}
