/*
 * Deletes a notification on the server when its remote delete button is tapped, and does nothing
 * while the network is not connected.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import java.util.HashMap;

import unnamed.ChatDataManager;
import unnamed.ContactInfo;
import unnamed.HttpRequest;
import unnamed.RequestProcessor;
import unnamed.TransactionQManager;

final class NotificationRemoteDeleteListener implements View.OnClickListener {
	final int position;
	final NotificationAdapter adapter;

	NotificationRemoteDeleteListener(NotificationAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		if (Utility.isNetworkConnected2(adapter.activity)) {
			// Flags the adapter so that the next footer attach does not request more data.
			adapter.moreRequested = true;
			final int position = this.position;
			// The row leaves the list before the request is sent, using the position captured at
			// bind time.
			ContactInfo item = adapter.items.remove(position);
			adapter.notifyItemRemoved(position);
			adapter.notifyItemRangeChanged(position, adapter.getItemCount());
			// The activity must implement RequestProcessor, because it is passed to the request as
			// its processor.
			RequestProcessor processor  = (RequestProcessor) adapter.activity;
			// Sends a DELETE to users/notifications/<id>.json under BASE_URL; for example, id 42
			// gives users/notifications/42.json.
			HttpRequest request = new HttpRequest(1, "DELETE", PrefKeys.BASE_URL + "users/notifications/" + item.id + ".json", Utility.getRequestHeaders(), 413,null, ChatDataManager.engageComm, processor, null, 1);
			HashMap<String, Object> hash = new HashMap<>();
			hash.put("notification", item);
			hash.put("position", position);
			// The tag carries the removed entry and its position, so the response handling can
			// tell which entry was deleted.
			request.tag = hash;
			TransactionQManager.getInstance().addToSecondaryQueue(request);
		}
	}
}
