/*
 * Enables the notification's reply button, with the enabled background, whenever the text has any
 * non-whitespace character, and disables it otherwise, rechecking on every change.
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.ms.engage.ViewIds;

 final class NotificationTextWatcher  implements TextWatcher {
	 
	final CustomNotification notification;

		NotificationTextWatcher(CustomNotification customNotification) {
			notification = customNotification;
		}

		public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

		}

		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

			String str = s.toString();
			// Example: "  " trims to empty and disables the button, while " ok" enables it.
			if (str.trim().length() > 0) {
					notification.replyButton.setEnabled(true);
					notification.replyButton.setBackgroundResource(ViewIds.btn_enabled_bg);
				} 
				else{
					notification.replyButton.setEnabled(false);
					notification.replyButton.setBackgroundResource(ViewIds.btn_disabled_bg);
				}
		}

		public void afterTextChanged(Editable s) {
		}
	}
