package com.ms.engage.ui;

import android.os.AsyncTask;

/**
 * Loading shows on the UI thread before contacts load in the background. Results are populated
 * only if inputField is still non-null.
 */
final class InviteLoadTask extends AsyncTask {
   final MAAddInviteColleagueScreen owner;

   private Void loadInBackground() {
      MAAddInviteColleagueScreen.loadContacts(this.owner);
      return null;
   }

   private void onPostExecuteResult(Void result) {
      if(this.owner.inputField != null) {
         this.owner.populateContacts();
      }
      super.onPostExecute(result);
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      MAAddInviteColleagueScreen.loadContacts(this.owner);
      return null;
   }

   @Override
   protected final void onPostExecute(Object result) {
      Void value = (Void)result;
      if(this.owner.inputField != null) {
         this.owner.populateContacts();
      }
      super.onPostExecute(value);
   }

   @Override
   protected final void onPreExecute() {
      MAAddInviteColleagueScreen.showLoading(this.owner);
   }

   InviteLoadTask(MAAddInviteColleagueScreen owner) {
      this.owner = owner;
   }
}
