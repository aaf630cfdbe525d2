/*
 * Loads contacts for the invite screen. It shows the empty view first on the UI thread, then calls
 * ensureContacts on a worker thread. It fills the contact list once loading ends.
 */
package com.ms.engage.ui;

import android.os.AsyncTask;

final class InviteLoadTask extends AsyncTask {
   final MAAddInviteColleagueScreen owner;

   private Void loadInBackground() {
      this.owner.ensureContacts();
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
      this.owner.ensureContacts();
      return null;
   }

   @Override
   protected final void onPostExecute(Object result) {
      // The cast is always to a null Void, because doInBackground returns null.
      Void value = (Void)result;
      // The owner's input field may be null when the task finishes, and then populating is
      // skipped.
      if(this.owner.inputField != null) {
         this.owner.populateContacts();
      }
      super.onPostExecute(value);
   }

   @Override
   protected final void onPreExecute() {
      this.owner.showEmptyView();
   }

   InviteLoadTask(MAAddInviteColleagueScreen owner) {
      this.owner = owner;
   }
}
