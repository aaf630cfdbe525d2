/*
 * Runs MAComposeScreen.loadMoreMessages for the given screen on a worker thread and passes any
 * thrown exception to ErrorLogger instead of failing the task. doInBackground returns null, so
 * onPostExecute receives null and only calls the base AsyncTask handler.
 */
package com.ms.engage.ui;

import android.os.AsyncTask;

import unnamed.ErrorLogger;

final class BackgroundLoadTask extends AsyncTask<Void, Void, String[]>
{
	private BackgroundLoadTask(MAComposeScreen composescreen)
	{
		screen = composescreen;
	}
	BackgroundLoadTask(MAComposeScreen composescreen, byte ignored)
	{
		this(composescreen);
	}
	private String[] fetchData()
	{
		String s = MAComposeScreen.TAG23;
		try
		{
			MAComposeScreen.loadMoreMessages(screen);
		}
		catch(Exception exception)
		{
			ErrorLogger.log(exception);
		}
		s = MAComposeScreen.TAG23;
		return null;
	}
	private void notifyResult(String as[])
	{
		String s = MAComposeScreen.TAG23;
		super.onPostExecute(as);
		s = MAComposeScreen.TAG23;
	}

	protected final String[] doInBackground(Void... avoid)
	{
		return fetchData();
	}

	protected final void onPostExecute(String as[])
	{
		notifyResult(as);
	}

	final MAComposeScreen screen;
}
