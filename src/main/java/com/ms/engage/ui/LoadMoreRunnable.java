/*
 * Refreshes the campaign adapter when run; the adapter posts it with a delay so the footer row is
 * removed after binding ends.
 */
package com.ms.engage.ui;

final class LoadMoreRunnable implements Runnable {
    final IdeaCampaignAdapter adapter;

    LoadMoreRunnable(IdeaCampaignAdapter adapter) {

        this.adapter = adapter;
    }

    @Override
    public final void run() {
        adapter.notifyDataSetChanged();
    }
}
