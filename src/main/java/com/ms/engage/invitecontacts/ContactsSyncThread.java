/*
 * Background thread that saves the Google colleagues through ColleagueCache while holding
 * ChatDataManager.lockS, which serialises the save with other code synchronising on that lock.
 */
package com.ms.engage.invitecontacts;

import android.os.Process;

import unnamed.ChatDataManager;
import unnamed.ColleagueCache;

final class ContactsSyncThread extends Thread {

	final SelectColleaguesScreen screen;

	ContactsSyncThread(SelectColleaguesScreen selectcolleaguesscreen) {
		super();
		screen = selectcolleaguesscreen;
	}

	public final void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		synchronized (ChatDataManager.lockS) {
			ColleagueCache.getInstance().saveGoogleColleagues();
		}
	}
}
