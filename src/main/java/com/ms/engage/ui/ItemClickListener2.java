/*
 * Handles a tap on a campaign row. It stores the row's campaignId as the activity's selection,
 * checks the radio button and refreshes the list. It then returns the id under the "ideaCampId"
 * extra with RESULT_OK and finishes the activity. The position is fixed when the row is bound, so
 * it indexes adapter.items as that list stood at bind time.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class ItemClickListener2 implements View.OnClickListener {
	final IdeaCampaignAdapter adapter;
	final int position;
	final IdeaCampaignViewHolder holder;

	ItemClickListener2(IdeaCampaignAdapter adapter, final int position, IdeaCampaignViewHolder holder) {
		super();
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}
	@Override
	public final  void onClick(View v) {


		adapter.campaign.selectedId = adapter.items.get(position).campaignId;
		holder.radioButton.setChecked(true);
		if(adapter.campaign.adapter != null) {
			adapter.campaign.adapter.notifyDataSetChanged();
		}

		if(adapter.campaign.selectedId != null) {
            Intent i = new Intent();
            i.putExtra("ideaCampId", adapter.campaign.selectedId);
            adapter.campaign.setResult(Activity.RESULT_OK, i);
            // Set before finishing, together with the result.
            adapter.campaign.closedByUser = true;
            adapter.campaign.finish();
        }
	}
}
