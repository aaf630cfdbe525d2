/*
 * Wraps the module menu adapter's notifyDataSetChanged in a Runnable so that it can be posted to
 * run later.
 */
package com.ms.engage.ui;

final class NotifyDataRunnable3 implements Runnable
{
    final ModuleMenuAdapter adapter;

    NotifyDataRunnable3(ModuleMenuAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void run()
    {
        adapter.notifyDataSetChanged();
    }
}
