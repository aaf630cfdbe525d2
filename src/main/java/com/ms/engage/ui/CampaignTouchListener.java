/*
 * Hides the soft keyboard whenever the view is touched, and returns false so the touch still
 * reaches the view's normal scroll and click handling.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class CampaignTouchListener implements View.OnTouchListener {

	final SelectIdeaCampaign campaign;

	CampaignTouchListener(SelectIdeaCampaign campaign) {
		this.campaign = campaign;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		campaign.hideKeyboard();
		return false;
	}
}
