/*
 * Background thread that calls ColleagueCache.saveGoogleColleagues once.
 */
package com.ms.engage.ui;

import android.os.Process;

import unnamed.ChatDataManager;
import unnamed.ColleagueCache;

final class ConversationThread extends Thread {
    final MAConversationScreen conversationScreen;

    ConversationThread(MAConversationScreen conversationScreen) {
        this.conversationScreen = conversationScreen;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // Holding ChatDataManager.lockS keeps this save from running at the same time as other
        // code that locks on the same object.
        synchronized(ChatDataManager.lockS) {
            ColleagueCache.saveGoogleColleagues();
        }
    }
}
