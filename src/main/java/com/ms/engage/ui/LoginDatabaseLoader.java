/*
 * Runs off the UI thread to load image paths from the profile database into the shared
 * ImageLoader.pathByUrl map. The database is closed in finally even if the read fails.
 */
package com.ms.engage.ui;

import android.database.sqlite.SQLiteDatabase;

import unnamed.ImageLoader;
import unnamed.ImagePathTable;
import unnamed.ProfileDbHelper;

final class LoginDatabaseLoader implements Runnable {
   final LoginView owner;

   @Override
   public final void run() {
      SQLiteDatabase database = null;
      try {
         database = new ProfileDbHelper(this.owner.getApplicationContext()).getReadableDatabase();
         this.owner.getApplicationContext();
         ImageLoader.pathByUrl = ImagePathTable.getImagePaths(database);
         new StringBuilder().append(ImageLoader.pathByUrl);
      } catch (Exception e) {
         // Failures are ignored.
      } finally {
         if(database != null) {
            database.close();
         }
      }
   }

   LoginDatabaseLoader(LoginView owner) {
      this.owner = owner;
   }
}
