/*
 * Runnable that calls notifyDataSetChanged on the given ContactAdapter each time it runs, so the
 * adapter redraws its bound rows.
 */
package com.ms.engage.ui;

final class AdapterRefreshRunnable implements Runnable {
    final ContactAdapter adapter;

    AdapterRefreshRunnable(ContactAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
