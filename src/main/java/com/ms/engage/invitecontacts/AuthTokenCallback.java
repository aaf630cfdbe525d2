/*
 * Handles the result of an AccountManager auth-token request. When the result bundle carries no
 * intent, the token is saved to the task's AuthPreferences and the Google contacts sync runs at
 * once on the callback's thread; any failure is only logged.
 */
package com.ms.engage.invitecontacts;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Intent;
import android.os.Bundle;

import unnamed.ErrorLogger;

 final class AuthTokenCallback implements AccountManagerCallback<Bundle> {

	  final GoogleContactsTask task;

	  private AuthTokenCallback(GoogleContactsTask task) {
	    this.task = task;
	  }

	  public final void run(AccountManagerFuture<Bundle> future) {
	    try  {
	      Bundle bundle = future.getResult();
	      Intent intent = (Intent) bundle.get(AccountManager.KEY_INTENT);
	      // A non-null KEY_INTENT means the account still needs user action, so nothing is saved
	      // or synced.
	      if (intent == null) {
	        // Extract the auth token and save it
	        String token = bundle.getString(AccountManager.KEY_AUTHTOKEN);
	        task.tokenHelper.saveToken(token);
	        task.syncGoogleContacts();
	      }
	    } catch (Exception e) {
	      ErrorLogger.log(e);
	    }
	  }
	}
