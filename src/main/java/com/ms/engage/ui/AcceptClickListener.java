/*
 * Click handler that sets the task details screen's refreshRequired flag and then opens its
 * comment dialog with the "Accept" action and the two strings it was built with.
 */
package com.ms.engage.ui;

import android.view.View;

final class AcceptClickListener implements View.OnClickListener {
    final AdvancedTaskDetails details;
    final String eventAction;
    final String eventLabel;

	AcceptClickListener(AdvancedTaskDetails ad, String string, String string2) {
        details = ad;
        eventAction = string;
        eventLabel = string2;
    }

	public final void onClick(View v) {
	     details.refreshRequired = true;
	     details.showCommentDialog("Accept", eventAction, eventLabel);
	}

}
