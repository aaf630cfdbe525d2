/*
 * Background thread that, while holding ChatDataManager.dbLock, empties the open compose screen's
 * cached conversation items and DocumentCache.itemsById, then clears local storage, logging any
 * exception instead of rethrowing it.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.os.Process;

import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.MAComposeScreen;

import unnamed.ChatDataManager;
import unnamed.DocumentCache;
import unnamed.ErrorLogger;

final class ClearCachedDataThread extends Thread {
    final Context context;

    ClearCachedDataThread(final Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try {
            // Holding dbLock keeps this clearing from interleaving with the other threads in this
            // package that take the same lock for database work.
            synchronized (ChatDataManager.dbLock) {
                final Object current = BaseActivity.currentActivityRef != null
                        ? BaseActivity.currentActivityRef.get() : null;
                // Only an open compose screen with a loaded conversation has its cached items
                // cleared; any other current screen, or none, skips this step.
                if (current instanceof MAComposeScreen
                        && ((MAComposeScreen) current).conversation != null) {
                    ((MAComposeScreen) current).conversation.cachedItems.clear();
                }

                DocumentCache.itemsById.clear();
                Utility.clearLocalStorage(context);
            }
        } catch (final Exception localException) {
            ErrorLogger.log(localException);
        }
    }
}
