/*
 * Each run shows a short toast of one fixed string resource, using the context given at
 * construction.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.widget.Toast;

import com.ms.engage.StringIds;

final class ToastRunnable implements Runnable
{
	final Context context;

	ToastRunnable(Context context)
	{
		this.context = context;
	}
	@Override
	public final void run()
	{
		Toast.makeText(context, context.getString(StringIds.toast_message),
				Toast.LENGTH_SHORT)
				.show();
	}
}
