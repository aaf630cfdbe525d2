/*
 * Background task for an AdvanceTaskView: its background step calls onRefreshChanged(false) on the
 * owning view and then returns a null result.
 */
package com.ms.engage.ui;

import android.os.AsyncTask;

final class AdvanceTaskRunner extends AsyncTask<Void, Void, String[]> {
	final AdvanceTaskView owner;

	private AdvanceTaskRunner(AdvanceTaskView owner) {
		this.owner = owner;
	}

	AdvanceTaskRunner(AdvanceTaskView owner, byte marker) {
		this(owner);
	}
	
	private String[] runTask() {
		owner.onRefreshChanged(false);
		return null;
	}
	
	private void postResult(String[] nMails) {
		super.onPostExecute(nMails);

	}

	@Override
	protected String[] doInBackground(Void[] voids) {
		owner.onRefreshChanged(false);
		return null;
	}
}
