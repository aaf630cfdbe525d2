/*
 * Carries out a confirmed status delete: it removes the status at the given position from the
 * database, then from ChatDataManager.labelTagList, and redraws the adapter. If that status equals
 * Engage.myStatus, it also clears the user's status and sets the activity result to OK.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.ms.engage.Engage;
import com.ms.engage.utils.Utility;

import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.PulseDatabaseHelper;
import unnamed.StatusTable;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final int position;
	final SelectableRecyclerAdapter adapter;

		ConfirmDeleteListener(SelectableRecyclerAdapter selectableRecyclerAdapter, int position) {
			adapter = selectableRecyclerAdapter;
			this.position = position;
		}

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			
				// Database work runs under ChatDataManager.dbLock; a failed open or delete is only
				// logged, and the in-memory removal below still happens.
				synchronized (ChatDataManager.dbLock) {
					SQLiteDatabase db = null;
					try {
							db = new PulseDatabaseHelper(adapter.context).getWritableDatabase();
							StatusTable.deleteStatus(db,ChatDataManager.labelTagList.get(position));
												
					} catch (Exception e) {
						ErrorLogger.log(e);
					} finally {
						if (db != null) {
							db.close();
						}
					}
				}
			
			
			if(ChatDataManager.labelTagList.get(position).toString().equals(Engage.myStatus))
			{
				Utility.updateStatus(Engage.pendingIntentData.userId,"",adapter.activity,adapter.listener);
				adapter.activity.setResult(Activity.RESULT_OK);
			}
			// The removal comes after the myStatus check because that check reads the same index.
			ChatDataManager.labelTagList.remove(position);
			adapter.notifyDataSetChanged();
		}
	}
