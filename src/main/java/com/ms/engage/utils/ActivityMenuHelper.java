/*
 * Rebuilds an activity's options menu, but only above Honeycomb and only for a non-null activity.
 */
package com.ms.engage.utils;

import android.app.Activity;
import android.os.Build;

public final class ActivityMenuHelper
{
	public static void invalidateOptionsMenuIfSupported(Activity activity)
	{
		if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) && (activity != null)) {
			activity.invalidateOptionsMenu();
		}
	}
}
