/*
 * On each text change, reloads the campaign adapter with the activity's filtered campaign list and
 * then runs a new filter with the trimmed text. As a result, every keystroke searches the full
 * list rather than the previous result.
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class CampaignSearchWatcher implements TextWatcher {

	final SelectIdeaCampaign campaign;

	CampaignSearchWatcher(SelectIdeaCampaign campaign) {

		this.campaign = campaign;
	}

	@Override
	public final void afterTextChanged(Editable searchString) {

	}

	@Override
	public final void beforeTextChanged(CharSequence searchString, int start,
			int count, int after) {

	}

	@Override
	public final void onTextChanged(CharSequence searchString, int start, int before, int count) {
		if (searchString != null) {
			if (campaign.adapter != null) {
				// setItems refills both items and allItems, so the filter below starts from the
				// complete campaign set.
				campaign.adapter.setItems(campaign.filterCampaigns(campaign.campaigns));
				campaign.adapter.createFilter().filter(searchString.toString().trim());
			}
		}
	}
}
