/*
 * Waits five seconds, then sets the handler's shared typing state to idle and reports it through
 * sendStatus2. The text watcher replaces this task with a new one on each change in length.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.TimerTask;

final class DelayedStateTask extends TimerTask{
	/**
	 * TimerTask.cancel cannot stop a run that is already sleeping, so this flag is what stops a
	 * superseded task from setting idle afterwards.
	 */
	public boolean cancelled = false;
    final TypingIndicatorHandler typingIndicatorHandler;

    DelayedStateTask(TypingIndicatorHandler typingIndicatorHandler) {
        this.typingIndicatorHandler = typingIndicatorHandler;
    }

    @Override
    public final void run() {
		
		// Any exception here, including an interrupted sleep, ends the wait early and goes
		// straight to the state check.
		try {
			SharedPreferences sharedPreferences = this.typingIndicatorHandler.contextRef.get().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
            TypingIndicatorHandler.sendInProgress = sharedPreferences.getBoolean("hyper_real_time", false);

			Thread.sleep(5 * 1000);
		} catch (Exception e) {

		}
		// After the delay, mark the user as idle unless already idle, empty or cancelled
		if ( typingIndicatorHandler.typingState != 10002 
				&& typingIndicatorHandler.typingState != 10003 && cancelled ==false) {
			
			 typingIndicatorHandler.typingState = 10002;
			 typingIndicatorHandler.sendStatus2();
		}
	}
}
