/*
 * Handles taps in NotificationListView's options popup, taking the chosen entry's string resource
 * id from the row's tag. Mark all as read gathers ids, while clear all sets the all flag and sends
 * no ids. Any unmatched entry also reaches the request below, with an empty id list and all false.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;

import unnamed.ContactInfo;
import unnamed.RequestProcessor;

import com.ms.engage.utils.RequestUtility;

/**
 * Popup menu actions for NotificationListView. Notification options opens the notification
 * settings; every other click in its options_list ends by sending
 * markNotificationsRead with a comma-joined id list.
 */
final class NotificationListItemClickListener implements AdapterView.OnItemClickListener {
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (adapterView.getId() == ViewIds2.options_list) {
			int index = (Integer) view.getTag();
			ArrayList<String> ids = new ArrayList<>();
			boolean all = false;
			if (index == StringIds.mark_all_as_read) {
				// Collects only items whose isVisible is false. For example, a (false), b (true)
				// and c (false) give "a,c".
				for (ContactInfo contact : listView.items) {
					if (!contact.isVisible) {
						ids.add(contact.uniqueId);
					}
				}
			} else if (index == StringIds.notification_options) {
				// Options returns early, so no read request is sent and the toolbar popup is not
				// dismissed.
				listView.popupWindow5.dismiss();
				listView.startActivity(new Intent(listView, NotificationsPreferences.class));
				return;
			} else if (index == StringIds.clear_all) {
				listView.popupWindow5.dismiss();
				all = true;
			}
			listView.toolbarHelper.dismissPopup();

			// The ids are comma-joined, and an empty list gives an empty string.
			RequestUtility.markNotificationsRead((RequestProcessor) listView.activityRef.get(), TextUtils.join(",", ids), all);
			listView.popupWindow5.dismiss();
		}
	}

	private final NotificationListView listView;

	private NotificationListItemClickListener(NotificationListView notificationListView) {
		super();
		this.listView = notificationListView;
	}

	NotificationListItemClickListener(NotificationListView notificationListView,
			byte ignored) {
		this(notificationListView);
	}
}
