/*
 * Calls notifyDataSetChanged on the adapter when run. The footer binding posts it through a
 * Handler so the refresh happens after the current bind instead of inside it.
 */
package com.ms.engage.ui;

final class NotifyDataSetChangedRunnable5 implements Runnable {

final CompanyNewsAdapter adapter;
NotifyDataSetChangedRunnable5(CompanyNewsAdapter adapter) {
    this.adapter = adapter;
}
@Override
public final void run() {
    adapter.notifyDataSetChanged();
}
}
