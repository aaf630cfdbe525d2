/*
 * Runs once a posted delay ends. It hides the keyboard, shows the send progress indicator, sends
 * an acknowledgement for the dialog's message with the captured text, and then closes the dialog.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.ViewIds;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;

final class DelayedSearchRunnable implements Runnable {
    final String query;

    DelayedSearchRunnable(SearchTextWatcher watcher, String query) {
        this.watcher = watcher;
        this.query = query;
    }

    final SearchTextWatcher watcher;

    @Override
    public void run() {
        Utility.hideKeyboard(watcher.adapter.activity);
        watcher.rootView.findViewById(ViewIds.sendProgress).setVisibility(View.VISIBLE);
        // idMap is keyed by message name, so a second run for the same message skips the request.
        // The dialog still closes in that case.
        if (!watcher.adapter.idMap.containsKey(watcher.item.name)) {
            watcher.adapter.idMap.put(watcher.item.name, watcher.item.name);
            RequestUtility.acknowledgeMessage(watcher.adapter.conversation.name, watcher.item, query, watcher.adapter.screenListener);
        }
        watcher.dialog.dismiss();
    }
}
