/*
 * Handles the refresh entry in a BaseWebView popup list by repopulating the notification list and
 * closing popupWindow2; other lists and tags are ignored.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;

final class WebItemClickListener implements AdapterView.OnItemClickListener {
	
	final BaseWebView view;
	
	WebItemClickListener(BaseWebView view) {
		this.view = view;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int i, long l) {
		if (parent.getId() == ViewIds2.popupMenuList) {

			int tag = (Integer) view.getTag();

			if (tag == StringIds.menuRefresh) {
				// this.view is needed because the view parameter hides the field.
				this.view.populateNotificationList();
				this.view.popupWindow2.dismiss();
			}
		}
	}
}
