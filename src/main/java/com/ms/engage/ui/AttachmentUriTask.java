/*
 * Decrypts local files on a worker thread, turns each one into a Uri and hands the list to the
 * compose screen for sharing. onPreExecute shows the screen's progress, and doInBackground reads
 * its list argument and fills the fields. onPostExecute hides the progress and passes code, title,
 * uris and flag to sendShareIntent, so the fields are complete only after doInBackground returns.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.Utility;

import java.io.File;
import java.util.ArrayList;

final class AttachmentUriTask extends AsyncTask
{
	AttachmentUriTask(MAComposeScreen composescreen)
	{
		screen = composescreen;
		uris = new ArrayList<Uri>();
		flag = false;
		paths = new ArrayList<String>();
		code = 0;
	}
	protected final void onPostExecute(Object obj)
	{
		screen.hideProgress();
		screen.sendShareIntent(code, title, uris, flag);
		super.onPostExecute(obj);
	}

	protected final void onPreExecute()
	{
		super.onPreExecute();
		screen.showProgress();
	}

	protected final Object doInBackground(Object aobj[])
	{
		Object obj = null;
		// Expects a list with at least six entries: index 0 is not read, 1 is the title, 2 a Uri
		// list, 3 a Boolean, 4 the path list and 5 an Integer code.
		ArrayList arraylist = (ArrayList)aobj[0];
		title = (String)arraylist.get(1);
		// The Uris passed in are kept and appended to, so the result is the given Uris followed by
		// one Uri per decrypted path.
		uris = (ArrayList)arraylist.get(2);
		flag = ((Boolean)arraylist.get(3)).booleanValue();
		paths = (ArrayList)arraylist.get(4);
		code = ((Integer)arraylist.get(5)).intValue();
		int i = 0;
		for(; i <= -1 + paths.size(); i++)
		{
			File file = new File(MediaFileUtils.decryptFile(new File(paths.get(i)), screen.activityRef.get()));
			Uri uri;
			// Above API 23 the Uri comes from Utility.getFileUri; on API 23 and lower a plain file
			// Uri is built.
			if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M)
				uri = Utility.getFileUri((Context)screen.activityRef.get(), file);
			else
				uri = Uri.fromFile(file);
			uris.add(uri);
		}

		return obj;
	}

	boolean flag;
	String title;
	ArrayList<Uri> uris;
	ArrayList<String> paths;
	int code;
	final MAComposeScreen screen;
}
