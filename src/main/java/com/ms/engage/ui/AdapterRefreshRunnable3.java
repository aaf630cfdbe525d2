/*
 * Runs notifyDataSetChanged on its IdeaListAdapter; the adapter posts this after a delay so that
 * its footer row disappears.
 */
package com.ms.engage.ui;

final class AdapterRefreshRunnable3 implements Runnable
{
    final IdeaListAdapter adapter;

    AdapterRefreshRunnable3(IdeaListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
