/*
 * Posted by ContactListAdapter with a delay so notifyDataSetChanged runs outside the bind that
 * scheduled it.
 */
package com.ms.engage.ui;

final class NotifyDataChangedRunnable implements Runnable {
    final ContactListAdapter adapter;

    NotifyDataChangedRunnable(ContactListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        adapter.notifyDataSetChanged();
    }
}
