/*
 * Holds a TextView and a counter for one BaseActivity; the view starts unset and the counter at
 * zero.
 */
package com.ms.engage.ui;

import android.widget.TextView;

final class ActivityViewState {
	TextView textView;
	Integer count;

	final BaseActivity activity;

	ActivityViewState(BaseActivity activity) {
		this.activity = activity;

		textView = null;
		count = 0;
	}
}
