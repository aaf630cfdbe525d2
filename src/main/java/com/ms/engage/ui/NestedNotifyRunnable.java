/*
 * Calls notifyDataSetChanged on the scroll listener's adapter when this posted runnable runs.
 */
package com.ms.engage.ui;

final class NestedNotifyRunnable implements Runnable
{
    final NestedScrollListener listener;
    NestedNotifyRunnable(NestedScrollListener instance) {
        listener = instance;
    }

    @Override
    public final void run()
    {
        listener.host.notifyDataSetChanged();
    }
}
